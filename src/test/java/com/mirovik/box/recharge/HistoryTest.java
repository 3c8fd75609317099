package com.mirovik.box.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mirovik.box.R;
import com.mirovik.box.mine.Online;

import standin.host.Screens;

/** Order history with continue-paying, and the transfer of points between the phone's accounts. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Kept in a field so that close can end the screens after a failed test too.
     */
    private Screens s;

    @After
    public void close() {
        // Clears the pay hook that RechargeTest can install, so that no hook carries over into the
        // next test.
        PayTask.setPaidForTest(null);
        if (s != null) {
            s.endAll();
        }
    }

    /** Accounts tab, page 2 (dianquan): the view of the first account's row. */
    private static android.view.View firstAccountRow(Screens s) {
        ListView list = s.current().findViewById(R.id.CoinPinnedHeaderListView);
        // Child 1 is the first account's row. getChildAt counts only rows laid out on screen,
        // which is why the second account's row is reached through the adapter.
        return list.getChildAt(1);
    }

    /** The view with the id in a popup window in front, or null. */
    private static android.view.View popupView(int id) {
        // Reads the window manager's list of root views by reflection. Later entries were added
        // later, so the loop walks back from the front-most window and skips roots that are no
        // longer attached.
        java.util.List<android.view.View> roots = org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View v = roots.get(i).findViewById(id);
            if (v != null && roots.get(i).isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    private static Screens toDianquan() throws Exception {
        Screens s = Online.toMainScreen();
        assertTrue(s.tap("账号"));
        s.current().findViewById(R.id.layoutAccountDqb).performClick();
        assertTrue(s.waitForText("player_one", 5000));
        return s;
    }

    @Test
    public void unpaidOrderFromTheHistoryIsPaidAgain() throws Exception {
        s = toDianquan();
        firstAccountRow(s).findViewById(R.id.llGcoinDetail).performClick();
        assertTrue(s.waitFor("RechargeTradingDetailActivity_", 3000));
        assertTrue(s.waitForText("当前账号：player_one", 5000));
        // Waits until the list holds more than two items, then clicks position 1, whose detail
        // shows order DQ901.
        assertTrue(s.runUntil(() -> ((ListView) s.current().findViewById(R.id.lvRechargeDetail)).getCount() > 2, 5000));
        ListView list = s.current().findViewById(R.id.lvRechargeDetail);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(s.waitFor("RechargeLogDetailActivity_", 3000));
        assertEquals("DQ901", ((TextView) s.current().findViewById(R.id.tvNoContent)).getText().toString());
        assertTrue(s.tap("继续支付"));
        assertTrue(s.waitFor("MineGcoinRechargeConfirmActivity_", 3000));
        assertTrue(s.waitForText("支付宝", 5000));
        RechargeTest.payWith(s, 0);
        assertTrue(s.runUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject order = RechargeTest.state().getAsJsonObject("recharge").getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("DQ901", order.get("orderId").getAsString());
        assertEquals(0, order.get("payStatus").getAsInt());
        // The server still holds two orders, with DQ901 second and unpaid, so paying again created
        // no new order.
        assertEquals(2, RechargeTest.state().getAsJsonObject("recharge").getAsJsonArray("orders").size());
    }

    @Test
    public void secondAccountsHistoryIsItsOwn() throws Exception {
        s = toDianquan();
        // the second account's row, below the screen's fold
        ListView accounts = s.current().findViewById(R.id.CoinPinnedHeaderListView);
        // Position 2 is built straight from the adapter, with no view to recycle, and its detail
        // button is clicked.
        accounts.getAdapter().getView(2, null, accounts).findViewById(R.id.llGcoinDetail).performClick();
        assertTrue(s.waitFor("RechargeTradingDetailActivity_", 3000));
        assertTrue(s.waitForText("当前账号：138****0000", 5000));
        // the first account has two orders, the second none
        assertTrue(s.waitForText("您近4个月内无交易记录", 5000));
    }

    @Test
    public void pointsAreTransferredAfterTheSmsCode() throws Exception {
        s = toDianquan();
        firstAccountRow(s).findViewById(R.id.ivTrans).performClick();
        assertTrue(s.waitFor("CommonTransferReciverActivity_", 3000));
        assertTrue(s.waitForText("player_one", 5000));
        ((TextView) s.current().findViewById(R.id.et_account_payee)).setText("138****0000");
        ((EditText) s.current().findViewById(R.id.et_roll_out)).setText("200");
        // The payee was typed as the masked phone number that the second account shows.
        s.current().findViewById(R.id.bt_next_transfer).performClick();
        // the confirmation comes in a popup window
        assertTrue(s.runUntil(() -> popupView(R.id.sms_et) != null, 5000));
        ((EditText) popupView(R.id.sms_et)).setText("246810");
        assertTrue(s.tapInWindows("立即转账"));
        assertTrue(s.waitFor("TransferResultActivity_", 5000));
        JsonObject state = RechargeTest.state();
        assertEquals(1000, state.getAsJsonArray("accounts").get(0).getAsJsonObject().get("dianquan").getAsInt());
        assertEquals(500, state.getAsJsonArray("accounts").get(1).getAsJsonObject().get("dianquan").getAsInt());
    }
}
