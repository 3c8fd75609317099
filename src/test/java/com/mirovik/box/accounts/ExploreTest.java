package com.mirovik.box.accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mirovik.box.FromStart;

import standin.host.Screens;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        Screens s = FromStart.toMainScreen();
        s.tap("账号");
        s.run(3000);
        System.out.println("TAP " + s.tap("重新体检"));
        s.run(8000);
        s.printCurrent();
        s.printWindows();
        s.current().finish();
        s.run(2000);
        System.out.println("TAP " + s.tapItem("player_one"));
        s.run(5000);
        s.printCurrent();
        s.printWindows();
    }
}
