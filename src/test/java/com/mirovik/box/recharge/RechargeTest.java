package com.mirovik.box.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mirovik.box.R;
import com.mirovik.box.mine.Online;

import standin.StandInProcess;
import standin.host.HostStandIn;
import standin.host.Screens;

/** Buying points: amount, channel, order, payment (unpaid unless the test pays), captcha. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private Screens s;

    @After
    public void close() {
        PayTask.setPaidForTest(null);
        if (s != null) {
            s.endAll();
        }
    }

    static JsonObject state() throws Exception {
        return JsonParser.parseString(StandInProcess.call("state")).getAsJsonObject();
    }

    /** The orders this test created (the data file has none of its own from DQ1 on). */
    static JsonArray newOrders() throws Exception {
        JsonArray created = new JsonArray();
        for (JsonElement e : state().getAsJsonObject("recharge").getAsJsonArray("orders")) {
            // Keeps every order whose id does not start with DQ9, so a seeded order such as DQ901
            // is left out.
            if (!e.getAsJsonObject().get("orderId").getAsString().startsWith("DQ9")) {
                created.add(e);
            }
        }
        return created;
    }

    /** Accounts tab, page 2 (dianquan), the first account's recharge icon. */
    static Screens toRecharge() throws Exception {
        Screens s = Online.toMainScreen();
        assertTrue(s.tap("账号"));
        s.current().findViewById(R.id.layoutAccountDqb).performClick();
        assertTrue(s.waitForText("player_one", 5000));
        ListView list = s.current().findViewById(R.id.CoinPinnedHeaderListView);
        // Child 1 is the first account's row, so at least two children must be laid out before it
        // is clicked.
        assertTrue(s.runUntil(() -> list.getChildCount() > 1, 5000));
        list.getChildAt(1).findViewById(R.id.ivRecharge).performClick();
        assertTrue(s.waitFor("MineGcoinRechargeActivity_", 3000));
        return s;
    }

    /** Chooses the amount at the option's position, agrees, and goes on to the channels. */
    static void chooseAmount(Screens s, int option) {
        assertTrue(s.runUntil(() -> {
            RecyclerView rv = s.current().findViewById(R.id.amountRecyclerView);
            // Waits until the option exists in the adapter and its holder is bound;
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() > option
                    && rv.findViewHolderForAdapterPosition(option) != null;
        }, 5000));
        RecyclerView rv = s.current().findViewById(R.id.amountRecyclerView);
        rv.findViewHolderForAdapterPosition(option).itemView.performClick();
        // Ticks the agreement before Next, then waits for the confirm screen and its channel list.
        s.current().findViewById(R.id.ivChosen).performClick();
        s.current().findViewById(R.id.btnRechargeNext).performClick();
        assertTrue(s.waitFor("MineGcoinRechargeConfirmActivity_", 3000));
        assertTrue(s.waitForText("支付宝", 5000));
    }

    static void payWith(Screens s, int channelPosition) {
        ListView channels = s.current().findViewById(R.id.lvRecharge);
        // The row at channelPosition must be on screen, since getChildAt counts only laid-out
        // rows; the position is also passed as the item id.
        channels.performItemClick(channels.getChildAt(channelPosition), channelPosition, channelPosition);
        s.current().findViewById(R.id.btnPay).performClick();
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        s = toRecharge();
        chooseAmount(s, 0);
        payWith(s, 0);
        assertTrue(s.runUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("MineGcoinRechargeConfirmActivity_", s.current().getClass().getSimpleName());
        JsonObject order = newOrders().get(0).getAsJsonObject();
        assertEquals("1000001", order.get("sndaId").getAsString());
        // Option 0 makes an order of 1000 points for account 1000001, left at payStatus 0.
        assertEquals(1000, order.get("dqCount").getAsInt());
        assertEquals(0, order.get("payStatus").getAsInt());
    }

    @Test
    public void orderTheTestPaysShowsSuccess() throws Exception {
        s = toRecharge();
        chooseAmount(s, 1);
        // the test itself pays: it marks the order paid on the server before the payment answers
        PayTask.setPaidForTest(() -> {
            try {
                JsonArray all = state().getAsJsonObject("recharge").getAsJsonArray("orders");
                // Marks the newest order paid; with three orders, for example, the path is
                // recharge.orders.2.payStatus.
                StandInProcess.call("set", "path", "recharge.orders." + (all.size() - 1) + ".payStatus", "value", "5");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        payWith(s, 0);
        assertTrue(s.waitFor("RechargePayResultActivity_", 5000));
        assertTrue(s.waitForText("充值成功", 5000));
    }

    @Test
    public void largeOrderAsksForTheImageCaptchaFirst() throws Exception {
        s = toRecharge();
        // Option 4 is the amount large enough to bring up the image captcha.
        chooseAmount(s, 4);
        payWith(s, 0);
        assertTrue("captcha dialog", s.runUntil(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.et_input) != null;
        }, 5000));
        android.app.Dialog captcha = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.et_input)).setText("7K3P");
        assertTrue(s.tapInWindows("确定"));
        assertTrue(s.runUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonArray requests = state().getAsJsonArray("requests");
        String lastPayInfo = "";
        // Keeps the captchaInfo of the last dqOrder_getPayInfo request, or an empty string if that
        // request had none, so only the request sent after the captcha counts.
        for (JsonElement e : requests) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("params");
            if (p.has("method") && p.get("method").getAsString().endsWith("dqOrder_getPayInfo")) {
                lastPayInfo = p.has("captchaInfo") ? p.get("captchaInfo").getAsString() : "";
            }
        }
        assertEquals("{\"picCode\":\"7K3P\"}", lastPayInfo);
    }

    /** A large order while the server asks for Geetest: its dialog shows. */
    private void toGeetest() throws Exception {
        s = toRecharge();
        StandInProcess.call("set", "path", "recharge.captchaType", "value", "4");
        chooseAmount(s, 4);
        payWith(s, 0);
        assertTrue(s.waitForTextInWindows("拖动滑块完成验证", 5000));
    }

    @Test
    public void largeOrderPassesGeetestByTheSliderAndThenPays() throws Exception {
        toGeetest();
        assertTrue(s.slideAcross(SeekBar.class));
        // the server took the answer to its challenge and gave out the pay info
        assertTrue(s.runUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void geetestSliderLetGoHalfWayFailsAndSendsNothing() throws Exception {
        toGeetest();
        // Lets the slider go half way; a second later the dialog must still be up.
        assertTrue(s.slide(SeekBar.class, 0.5f));
        s.run(1000);
        assertTrue(s.waitForTextInWindows("拖动滑块完成验证", 100));
        // Counts occurrences. Split with limit -1 keeps trailing empty pieces, so "aXbX" split on
        // X gives three pieces and two matches. One request in all means the half slide sent
        // nothing.
        assertEquals(1, state().getAsJsonArray("requests").toString().split("dqOrder_getPayInfo", -1).length - 1);
    }

    @Test
    public void wechatGoesThroughTheHostWhichAnswersUnpaid() throws Exception {
        s = toRecharge();
        chooseAmount(s, 0);
        payWith(s, 1);
        assertTrue(s.runUntil(() -> HostStandIn.asked.stream().anyMatch(a -> a.requestId == 5), 5000));
        // Takes the data of the first host request 5; its prepayid must be "wx" followed by the
        // new order's id.
        String prepay = String.valueOf(HostStandIn.asked.stream().filter(a -> a.requestId == 5).findFirst().get().data);
        assertTrue(prepay, prepay.contains("\"prepayid\":\"wx" + newOrders().get(0).getAsJsonObject().get("orderId").getAsString()));
        s.run(1000);
        // A second later the app is still on the confirm screen.
        assertEquals("MineGcoinRechargeConfirmActivity_", s.current().getClass().getSimpleName());
    }

    @Test
    public void jdPayGoesThroughTheHostWhichAnswersUnpaid() throws Exception {
        s = toRecharge();
        chooseAmount(s, 0);
        payWith(s, 2);
        // Channel 2 leaves the app through a host intent whose class ends in MJDPayActivity, and a
        // failure toast follows.
        assertTrue(s.runUntil(() -> HostStandIn.hostIntents.stream().anyMatch(
                i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("MJDPayActivity")), 5000));
        assertTrue(s.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("MineGcoinRechargeConfirmActivity_", s.current().getClass().getSimpleName());
    }

    @Test
    public void webCheckoutOpensThePayPage() throws Exception {
        s = toRecharge();
        chooseAmount(s, 0);
        payWith(s, 3);
        assertTrue(s.waitFor("CommonHtmlContainerActivity_", 5000));
        // The web checkout only opens the page, and the new order stays at payStatus 0.
        assertEquals(0, newOrders().get(0).getAsJsonObject().get("payStatus").getAsInt());
    }
}
