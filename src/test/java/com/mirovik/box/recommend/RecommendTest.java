package com.mirovik.box.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mirovik.box.FromStart;
import com.mirovik.box.R;
import com.mirovik.box.business.SaveFile2SdcardUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInProcess;
import standin.host.Screens;

/** The recommend tab: the games list with its banner, a game's detail, following, sharing, downloading. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    private static Screens toGameDetail() throws Exception {
        Screens s = FromStart.toMainScreen();
        assertTrue(s.tap("推荐"));
        assertTrue("games list", s.waitFor("RecommendMobileGamesActivity_", 5000));
        assertTrue(s.waitForText("星海远征", 10000));
        assertTrue(s.tap("星海远征"));
        assertTrue("game detail", s.waitFor("RecommendGameDetailActivity_", 5000));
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
        assertEquals(1, visible(s.current().getWindow().getDecorView(), R.id.ivThumbPic));
        assertEquals(2, visible(s.current().getWindow().getDecorView(), R.id.tvName));
        String state = StandInProcess.call("state");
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
        Intent share = s.outside().get(s.outside().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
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
        assertTrue(s.waitForText("1万次下载", 5000));
        assertTrue(StandInProcess.call("state").contains("\"download_count\":10000"));
    }

    @Test
    public void failedDownloadSaysSoAndInstallsNothing() throws Exception {
        new File(SaveFile2SdcardUtil.getSaveFileRootDirectory(), "com.example.starsea-1.2.0.apk").delete();
        Screens s = toGameDetail();
        StandInProcess.call("set", "path", "recommend.games.0.file", "value", "null");
        assertTrue(s.tap("下载"));
        assertTrue(s.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        s.run(500);
        assertEquals(null, install(s));
    }

    private static Intent install(Screens s) {
        for (Intent i : s.outside()) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
                return i;
            }
        }
        return null;
    }

    private static int visible(View v, int id) {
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
