package com.mirovik.box.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mirovik.box.R;
import com.mirovik.box.activity.personalCentor.TXZModifyRemarkActivity_;
import com.mirovik.box.activity.personalCentor.TXZPersonalGamePermissionActivity_;
import com.mirovik.box.activity.personalCentor.TXZPersonalVipPermissionActivity_;

import standin.StandInProcess;
import standin.host.Screens;

/** Signature, the visibility switches and the avatar; the server keeps each change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Screens s;

    @After
    public void close() {
        if (s != null) {
            s.endAll();
        }
    }

    static JsonObject user() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject().getAsJsonObject("user");
    }

    /** Nothing in the app starts these screens; the test opens them over the main screen. */
    private void open(Class<?> screen, Intent extras) {
        Activity from = s.current();
        from.startActivity(new Intent(extras).setClass(from, screen));
        assertTrue(s.waitFor(screen.getSimpleName(), 3000));
    }

    @Test
    public void signatureIsKeptByTheServer() throws Exception {
        s = Online.toMainScreen();
        open(TXZModifyRemarkActivity_.class, new Intent());
        ((EditText) s.current().findViewById(R.id.mNameEditext)).setText("天天向上");
        s.current().findViewById(R.id.tv_rightbtn).performClick();
        assertTrue(s.runUntil(() -> "修改签名成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("天天向上", user().get("signature").getAsString());
    }

    @Test
    public void signatureRefusedByTheServerShowsItsMessage() throws Exception {
        s = Online.toMainScreen();
        StandInProcess.call("set", "path", "mine.sensitiveWords", "value", "[\"广告\"]");
        open(TXZModifyRemarkActivity_.class, new Intent());
        ((EditText) s.current().findViewById(R.id.mNameEditext)).setText("欢迎来看广告");
        s.current().findViewById(R.id.tv_rightbtn).performClick();
        assertTrue(s.runUntil(() -> "签名含有敏感词".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("TXZModifyRemarkActivity_", s.current().getClass().getSimpleName());
        assertEquals("", user().get("signature").getAsString());
    }

    @Test
    public void vipLevelSwitchSendsTheValueItSets() throws Exception {
        s = Online.toMainScreen();
        open(TXZPersonalVipPermissionActivity_.class, new Intent());
        ToggleButton sw = s.current().findViewById(R.id.vipPermissionSwitch);
        assertTrue(sw.isChecked());
        sw.performClick();
        assertTrue(s.runUntil(() -> {
            try {
                return user().get("isshowviplevel").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        s.run(500);
        assertFalse(((ToggleButton) s.current().findViewById(R.id.vipPermissionSwitch)).isChecked());
    }

    @Test
    public void gameListSwitchSendsTheValueItSets() throws Exception {
        s = Online.toMainScreen();
        open(TXZPersonalGamePermissionActivity_.class, new Intent()
                .putExtra("loginGameList", "").putExtra("allLoginGameListStr", "[]"));
        assertTrue(s.waitForText("您还没有登录过游戏", 1000));
        ((ToggleButton) s.current().findViewById(R.id.gamePermissionSwitch)).performClick();
        assertTrue(s.runUntil(() -> {
            try {
                return user().get("isshowlogingame").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        s.run(500);
        assertFalse(((ToggleButton) s.current().findViewById(R.id.gamePermissionSwitch)).isChecked());
    }

    /**
     * 我的 → avatar → the menu item: the device's picture (64x48 of one colour, cut square) is
     * uploaded, kept by the server under its address, and the tab shows it.
     */
    private void avatarFrom(String menuItem, int colour) throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        s.run(1000);
        s.current().findViewById(R.id.avatarImageview).performClick();
        s.run(200);
        assertTrue(s.tapInWindows(menuItem));
        assertTrue(s.runUntil(() -> "上传头像成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String photo = user().get("headphoto").getAsString();
        JsonObject uploads = JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject()
                .getAsJsonObject("mine").getAsJsonObject("uploads");
        assertTrue(photo, uploads.has(photo.replace("https://static.example/upload?id=", "")));
        ImageView avatar = s.current().findViewById(R.id.avatarImageview);
        assertTrue("the tab shows the picture", s.runUntil(() -> {
            Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            return shown.getWidth() == 48 && shown.getHeight() == 48 && near(shown.getPixel(24, 24), colour);
        }, 5000));
    }

    /** Each of red, green and blue within 16 (the picture went through JPEG). */
    private static boolean near(int pixel, int colour) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xff) - (colour >> shift & 0xff)) > 16) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        avatarFrom("拍照", 0x7ed321);
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
        avatarFrom("相册选择", 0xf5a623);
    }

    /** 我的 → avatar → 选择系统头像: the first page of the built-in avatars. */
    private GridView builtInAvatars() throws Exception {
        s = Online.toMainScreen();
        assertTrue(s.tap("我的"));
        s.run(1000);
        s.current().findViewById(R.id.avatarImageview).performClick();
        s.run(200);
        assertTrue(s.tapInWindows("选择系统头像"));
        assertTrue(s.waitFor("TXZChooseDefaultPortraitActivity_", 3000));
        assertTrue(s.runUntil(() -> ((ViewPager) s.current().findViewById(R.id.mViewPager)).getChildCount() > 0, 5000));
        return (GridView) ((ViewPager) s.current().findViewById(R.id.mViewPager)).getChildAt(0);
    }

    @Test
    public void builtInAvatarsShowTheirPictures() throws Exception {
        GridView page = builtInAvatars();
        assertEquals(12, page.getCount());
        // each cell shows the picture at its address (the server's avatars are blue)
        assertTrue(s.runUntil(() -> {
            for (int i = 0; i < page.getChildCount(); i++) {
                ImageView cell = page.getChildAt(i).findViewById(R.id.avatar_imageview);
                if (!(cell.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
                if (!near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 0x4a90e2)) {
                    return false;
                }
            }
            return page.getChildCount() > 0;
        }, 5000));
    }

    @Test
    public void builtInAvatarIsChosenFromTheMineTab() throws Exception {
        GridView page = builtInAvatars();
        page.performItemClick(page.getChildAt(2), 2, 2);
        s.current().findViewById(R.id.tv_rightbtn).performClick();
        assertTrue(s.runUntil(() -> "上传头像成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("https://static.example/avatar?id=3", user().get("headphoto").getAsString());
    }
}
