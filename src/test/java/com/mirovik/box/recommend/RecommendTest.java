package com.mirovik.box.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.activity.recommend.RecommendNewDetailActivity_;
import com.mirovik.box.activity.recommend.RecommendSeriesActivity_;
import com.mirovik.box.business.SaveFile2SdcardUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInProcess;
import standin.host.Screens;

/** The recommend tab: the games list with its banner, a game's detail, its pictures and video, following, sharing, downloading. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    private static Screens toGameDetail() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("推荐"));
        assertTrue("games list", s.waitFor("RecommendMobileGamesActivity_", 5000));
        assertTrue(s.waitForText("星海远征", 10000));
        assertTrue(s.tap("星海远征"));
        assertTrue("game detail", s.waitFor("RecommendGameDetailActivity_", 5000));
        // The download count shown in the detail marks its data as loaded.
        assertTrue(s.waitForText("9999次下载", 10000));
        return s;
    }

    @Test
    public void gamesListShowsTheBannerAndTheGames() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("推荐"));
        assertTrue(s.waitFor("RecommendMobileGamesActivity_", 5000));
        assertTrue(s.waitForText("棋牌大厅", 10000));
        assertTrue(s.waitForText("星海远征", 0));
        // visible counts only views that are shown along with every ancestor: one ivThumbPic and
        // two tvName here.
        assertEquals(1, visible(s.current().getWindow().getDecorView(), R.id.ivThumbPic));
        assertEquals(2, visible(s.current().getWindow().getDecorView(), R.id.tvName));
        String state = StandInProcess.call("state");
        // (?s) lets . cross line breaks, and [^}]* keeps the match inside the getGames request's
        // own params object.
        assertTrue(state, state.matches("(?s).*getGames\",\"params\":\\{[^}]*\"game_type\":\"1\".*"));
    }

    @Test
    public void gameDetailFollowsSharesAndOpensItsAssistant() throws Exception {
        Screens s = toGameDetail();
        assertTrue(s.waitForText("角色扮演", 0));
        s.current().findViewById(R.id.ivLike).performClick();
        s.run(1500);
        String state = StandInProcess.call("state");
        assertTrue(state, state.contains("\"focused\":[\"101\"]"));
        assertTrue(state.contains("\"focus_count\":121"));

        s.current().findViewById(R.id.ivRepost).performClick();
        s.run(300);
        // The last intent sent outside the app is the share chooser that wraps the text intent.
        Intent share = s.outside().get(s.outside().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // String.valueOf turns a missing text into "null", so the check fails instead of throwing.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), String.valueOf(sent.getStringExtra(Intent.EXTRA_TEXT)).contains("驾驶星舰"));

        assertTrue(s.waitForText("新手入门与舰队搭配", 5000));
        assertTrue(s.tap("新手入门与舰队搭配"));
        assertTrue(s.waitFor("RecommendGameAssistantDetailActivity_", 5000));
        assertTrue(s.waitForText("星海攻略", 5000));
    }

    @Test
    public void downloadSavesTheGameAndOpensTheInstaller() throws Exception {
        Screens s = toGameDetail();
        assertTrue(s.tap("下载"));
        assertTrue(s.runUntil(() -> install(s) != null, 15000));
        File apk = new File(install(s).getData().getPath());
        assertEquals("starsea 1.2.0 package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The raised count of 10000 downloads is shown in the detail as 1万.
        assertTrue(s.waitForText("1万次下载", 5000));
        assertTrue(StandInProcess.call("state").contains("\"download_count\":10000"));
    }

    @Test
    public void screenshotShowsFullScreen() throws Exception {
        Screens s = toGameDetail();
        ViewGroup gallery = s.current().findViewById(R.id.llGamePicGallery);
        // The gallery holds two items: item 0 opens the screenshots and item 1 the video.
        assertTrue(s.runUntil(() -> gallery.getChildCount() == 2, 5000));
        gallery.getChildAt(0).performClick();
        assertTrue(s.waitFor("GameScreenshotsActivity_", 5000));
        ViewPager pager = s.current().findViewById(R.id.vpImageView);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void videoPlaysInItsScreen() throws Exception {
        Screens s = toGameDetail();
        ViewGroup gallery = s.current().findViewById(R.id.llGamePicGallery);
        assertTrue(s.runUntil(() -> gallery.getChildCount() == 2, 5000));
        gallery.getChildAt(1).performClick();
        assertTrue(s.waitFor("RecommendVideoViewActivity_", 5000));
        ShadowVideoView video = shadowOf((VideoView) s.current().findViewById(R.id.videoView));
        assertEquals("https://static.example/games/starsea-trailer.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void downloadShowsItsProgressInANotification() throws Exception {
        // Deletes any package of this name left by an earlier download before the test starts.
        new File(SaveFile2SdcardUtil.getSaveFileRootDirectory(), "com.example.starsea-1.2.0.apk").delete();
        Screens s = toGameDetail();
        // a package longer than one read, so that the download tells its progress before it ends
        StandInProcess.call("set", "path", "recommend.games.0.file", "value", "\"" + "x".repeat(20000) + "\"");
        // Taken before the tap so that the notification can be read while the download runs.
        ShadowNotificationManager notes = shadowOf((NotificationManager) s.current().getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(s.tap("下载"));
        // the app's steps one at a time, to see the notification before the download ends
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time until a notification appears or 15 seconds pass;
        // when the looper is idle, it sleeps 10 ms so the download thread can post more.
        for (long end = System.currentTimeMillis() + 15000; notes.size() == 0 && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // Inflates the notification's RemoteViews against the current screen to read its progress
        // bar and label.
        View shown = notes.getAllNotifications().get(0).contentView.apply(s.current(), null);
        int progress = ((ProgressBar) shown.findViewById(R.id.pbDownloadProgress)).getProgress();
        assertTrue(String.valueOf(progress), progress < 100);
        // The label is the progress with a percent sign and a trailing space; for example, 37
        // becomes "37% ".
        assertEquals(progress + "% ", ((TextView) shown.findViewById(R.id.tvProgressPercent)).getText().toString());
        assertTrue(s.runUntil(() -> install(s) != null, 15000));
        // Once the installer is offered, the notification has been removed.
        assertEquals(0, notes.size());
    }

    @Test
    public void seriesScreenListsTheTopicsGames() throws Exception {
        Screens s = FromStart.toMainScreen();
        Activity from = s.current();
        // Started straight from the main screen with topic_id 9 and the topic name, which the
        // screen then shows.
        from.startActivity(new Intent(from, RecommendSeriesActivity_.class).putExtra("topic_id", "9").putExtra("topic_name", "新游推荐"));
        assertTrue(s.waitFor("RecommendSeriesActivity_", 3000));
        assertTrue(s.waitForText("星海远征", 5000));
        assertTrue(s.waitForText("棋牌大厅", 0));
        assertTrue(s.waitForText("新游推荐", 0));
    }

    @Test
    public void newDetailScreenShowsTheGameAndItsTabs() throws Exception {
        Screens s = FromStart.toMainScreen();
        Activity from = s.current();
        // gameid 101 is the id that the follow test records for the same game.
        from.startActivity(new Intent(from, RecommendNewDetailActivity_.class).putExtra("gameid", "101"));
        assertTrue(s.waitFor("RecommendNewDetailActivity_", 3000));
        assertTrue(s.waitForText("星海远征", 5000));
        assertTrue(s.waitForText("礼包", 0));
    }

    @Test
    public void failedDownloadSaysSoAndInstallsNothing() throws Exception {
        new File(SaveFile2SdcardUtil.getSaveFileRootDirectory(), "com.example.starsea-1.2.0.apk").delete();
        Screens s = toGameDetail();
        // Sets the game's file to JSON null, for which the test expects a failure toast and no
        // install.
        StandInProcess.call("set", "path", "recommend.games.0.file", "value", "null");
        assertTrue(s.tap("下载"));
        assertTrue(s.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // Runs half a second past the toast so that a late installer intent would still be caught.
        s.run(500);
        assertEquals(null, install(s));
    }

    private static Intent install(Screens s) {
        // Returns the first intent that views data of the APK mime type, or null if none was sent.
        for (Intent i : s.outside()) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
                return i;
            }
        }
        return null;
    }

    private static int visible(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, so nothing below it is counted.
        if (v.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                n += visible(g.getChildAt(i), id);
            }
        }
        return n;
    }
}
