/*
 * Robolectric tests of the charging flow: entering or scanning a pole code on the charge tab, the
 * gun screen that polls a running charge and stops it, the unpaid bill check, and paying a bill or
 * recharging the balance. Tests drive the app from the main screen, then cross-check it against
 * the test server by calling its actions directly through ask(), reading the open bill, the
 * balance and the amount due. Replies arrive in the background, so most steps wait for a dialog to
 * close, a toast text or a next started intent. Payment ways other than balance pass through
 * external pay screens that end cancelled and leave the bill unpaid.
 */
package com.dorvelin.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.wxapi.WXPayEntryActivity;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.pay.activity.BuyEnergyActivity;
import com.dorvelin.pay.activity.NoPayBillActivity;
import com.dorvelin.pay.activity.PaySelectActivity;
import com.dorvelin.pay.activity.RechargePaySelActivity;
import com.dorvelin.station.activity.ChgGunActivity;
import com.dorvelin.station.activity.StationCommentAddActivity;
import com.dorvelin.testing.AppHarness;
import com.dorvelin.user.activity.UserLoginActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Issue 4: starting a charge, watching and stopping it, paying the bill, recharging. */
public class ChargeTest extends AppHarness {
    /** The seeded user charging at SZ103 gun 3 (station 1) for 25 minutes. */
    private static final String CHARGING = "13900000002";
    /**
     * Several tests treat this toast text as the sign that a payment ended without paying.
     */
    private static final String UNPAID = "支付失败,请重新支付";

    @Test
    public void startChargeByCode() throws Exception {
        // With no login, the charge tab opens the login screen first.
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        main.findViewById(R.id.tab_chager).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        loginAs(PHONE);
        Intent gun = startCharge(main, "SZ101_3");
        assertEquals(ChgGunActivity.class.getName(), gun.getComponent().getClassName());
        ChgPayEntity charge = (ChgPayEntity) gun.getSerializableExtra("charge_entity");
        assertEquals("1号桩启动充电成功!", charge.getReason());
        // A just-started charge has flag 0 on the server's open bill; after stopping it reads 2.
        assertEquals(0, bill(PHONE).getInt("flag"));
    }

    @Test
    public void wrongCodesAreRefused() throws Exception {
        loginAs(PHONE);
        // Each pair is a code and the toast it must produce. Codes without exactly one underscore
        // fail the format check; the rest are refused by the server for a busy gun, a faulty gun,
        // an unknown pole or an unknown gun.
        for (String[] c : new String[][] {{"SZ101", "充电桩编号输入错误"}, {"SZ101_3_1", "充电桩编号输入错误"},
                {"SZ103_3", "充电枪正在使用中!"}, {"SZ202_1", "充电枪发生故障,无法充电!"},
                {"SZ999_1", "充电桩编号不存在!"}, {"SZ101_9", "充电枪编号不存在!"}}) {
            MainActivity main = chargeTab(); // the button takes one tap a second (wall clock)
            // A refused code starts no screen.
            assertNull(startCharge(main, c[0]));
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // Only the format errors also appear on the field; server refusals show as a toast
            // alone.
            if (c[1].startsWith("充电桩编号输入"))
                assertEquals(c[1], ((TextInputLayout) main.findViewById(R.id.edtChargeId)).getError());
        }
        // None of the refused starts left an open bill for PHONE.
        assertEquals("此卡无未支付信息!", ask("csApp_getNoPayBill", "phoneNum", PHONE).getString("reason"));
    }

    @Test
    public void startChargeByScan() throws Exception {
        loginAs(PHONE);
        MainActivity main = chargeTab();
        // A cancelled scan (null text) leaves the typed code in place, while a scanned text
        // replaces the field's content.
        codeField(main).setText("SZ101_1");
        assertEquals("SZ101_1", scan(main, null));
        assertEquals("SZ202_0", scan(chargeTab(), "SZ202_0"));
    }

    @Test
    public void gunScreenShowsTheChargeAndStopsIt() throws Exception {
        // CHARGING already has a running charge, so the charge tab's bill check opens its gun
        // screen at once.
        loginAs(CHARGING);
        chargeTab();
        ChgGunActivity gun = launch(nextStarted());
        assertEquals("福田中心充电站", ((Toolbar) gun.findViewById(R.id.toolbar)).getTitle());
        assertEquals("双直流桩 A枪 103号", text(gun, R.id.tvGunType) + " " + text(gun, R.id.tvGunPort) + " "
                + text(gun, R.id.tvGunNum));
        // The pause lets the screen's poll run; values then come from the seeded 25-minute charge,
        // e.g. 25.0 units at 1.20 each gives 30.0 in money.
        idle(5000);
        waitFor("the gun data", () -> text(gun, R.id.tvStatus).equals("正常充电中..."));
        assertEquals("25 分钟", text(gun, R.id.tvGunTime));
        assertEquals("1.20 元/度", text(gun, R.id.tvRate));
        // Amount, money and SOC are matched by their leading digits only, since later digits are
        // not fixed.
        assertTrue(text(gun, R.id.tvGunAmount), text(gun, R.id.tvGunAmount).startsWith("25.0"));
        assertTrue(text(gun, R.id.tvGunMoney), text(gun, R.id.tvGunMoney).startsWith("30.0"));
        assertTrue(text(gun, R.id.tvGunSoc), text(gun, R.id.tvGunSoc).startsWith("61."));

        // Stopping turns the bill to flag 2 and opens the pay screen with the bill's money as
        // pay_price, and the gun screen finishes.
        gun.findViewById(R.id.btnStopCharge).performClick();
        Intent pay = waitForStarted();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject bill = bill(CHARGING);
        assertEquals(2, bill.getInt("flag"));
        assertEquals(bill.getDouble("money"), pay.getDoubleExtra("pay_price", 0), 0.001);
        assertTrue(gun.isFinishing());
    }

    @Test
    public void gunStatusLineFollowsTheReply() throws Exception {
        loginAs(PHONE);
        // Each pair is a station-2 code and the status line its poll must show; SZ301 gun 1 and
        // SZ202 gun 7 both show the offline text. None of them is charging, so the money line
        // keeps its empty text.
        for (String[] c : new String[][] {{"SZ202_1", "充电枪发生故障"}, {"SZ202_0", "充电枪待机中,请检查电枪是否插好"},
                {"SZ302_1", "充电枪已经被禁用"}, {"SZ301_1", "充电枪已经掉线,请检查"}, {"SZ202_7", "充电枪已经掉线,请检查"}}) {
            ChgGunActivity gun = gunScreen(c[0]);
            idle(5000);
            waitFor(c[1], () -> text(gun, R.id.tvStatus).equals(c[1]));
            assertEquals("暂无", text(gun, R.id.tvGunMoney));
        }
        ChgGunActivity gun = gunScreen("SZ202_0");
        // Stopping where PHONE has no order brings the server's refusal as a toast and opens no
        // pay screen.
        gun.findViewById(R.id.btnStopCharge).performClick();
        waitFor("the stop answer", () -> "没有找到您在该充电枪的充电订单!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // With the server stopped, the next poll fails and the status line shows the network error
        // text.
        server.stop();
        idle(5000);
        waitFor("the network error", () -> text(gun, R.id.tvStatus).equals("网络异常"));
    }

    @Test
    public void unpaidBillCheck() throws Exception {
        // With no open bill, the charge tab stays selected and nothing opens.
        loginAs(PHONE);
        MainActivity main = chargeTab();
        assertTrue(main.findViewById(R.id.tab_chager).isSelected());
        assertNull(nextStarted());

        // A running charge sends the user to the gun screen and puts the main screen back on the
        // near tab.
        loginAs(CHARGING);
        main = chargeTab();
        assertEquals(ChgGunActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.tab_near).isSelected());

        // Once stopped but unpaid, the check warns with a toast and opens the unpaid bill screen.
        // Its fields are compared as one joined string against the server's bill, with the money
        // formatted to two decimals.
        stop(CHARGING);
        chargeTab();
        assertEquals("有未支付的账单，请先支付账单", ShadowToast.getTextOfLatestToast());
        NoPayBillActivity screen = launch(nextStarted());
        JSONObject bill = bill(CHARGING);
        assertEquals("福田中心充电站 3号桩 3 " + String.format("%.2f", bill.getDouble("money")) + " "
                        + bill.getString("tradeNo"), text(screen, R.id.tvStationName) + " " + text(screen, R.id.tvPoleId)
                        + " " + text(screen, R.id.tvGunId) + " " + text(screen, R.id.tvMoney) + " " + text(screen, R.id.tvtradeNo));
        // Confirming the bill screen opens the pay screen for the bill's money.
        done(screen);
        Intent pay = nextStarted();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(bill.getDouble("money"), pay.getDoubleExtra("pay_price", 0), 0.001);
    }

    @Test
    public void payBillFromBalance() throws Exception {
        loginAs(CHARGING);
        // stop returns the amount due, and paying from the balance must lower the balance by
        // exactly that amount.
        double money = stop(CHARGING), balance = balance(CHARGING);
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        PaySelectActivity pay = payScreen(CHARGING);
        assertEquals(String.format("账户余额: %.2f元 (点击刷新)", balance), text(pay, R.id.tvBalance));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vwBalancePay).getVisibility());
        pay.findViewById(R.id.vwBalancePay).performClick();
        done(pay);
        waitFor("the payment", () -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance - money, balance(CHARGING), 0.001);
        idle(100);
        // After payment, the main screen is on the charge tab with a rating dialog showing;
        // accepting opens the comment screen for station 1, where the charge ran.
        assertTrue(main.findViewById(R.id.tab_chager).isSelected());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent comment = nextStarted();
        assertEquals(StationCommentAddActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(1, comment.getIntExtra("station_id", 0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balanceOptionOnlyAboveFiftyAndAChoiceIsNeeded() throws Exception {
        // This user charges at SZ101 gun 3, stops, then recharges 50. The balance ends at exactly
        // 50 yet still gets the refusal toast and a hidden balance option.
        String phone = "13700000003";
        loginAs(phone);
        ask("csApp_opearChargepole", "qrcode", "SZ101", "gunId", "3", "phoneNum", phone);
        stop(phone);
        ask("csApp_rechargePhone", "phoneNum", phone, "money", "50");
        PaySelectActivity pay = payScreen(phone);
        assertEquals("余额不足50元,无法使用余额支付", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pay.findViewById(R.id.vwBalancePay).getVisibility());
        // With the balance option gone, confirming with no way chosen, or after tapping the hidden
        // balance view, both ask for a choice, and the balance stays at 50.
        done(pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.vwBalancePay).performClick();
        done(pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(50, balance(phone), 0.001);
    }

    @Test
    public void billPaymentsThroughStandInsEndUnpaid() throws Exception {
        loginAs(CHARGING);
        stop(CHARGING);
        double balance = balance(CHARGING);
        PaySelectActivity pay = payScreen(CHARGING);
        // The three external ways are tried in turn. Each ends cancelled on the result screen with
        // the unpaid toast, which is reset first so each wait sees its own way's toast; the pay
        // screen stays open throughout.
        for (int way : new int[] {R.id.vwWxPay, R.id.vwAliPay, R.id.vwYinLian}) {
            ShadowToast.reset();
            assertEquals("支付已取消", text(payVia(pay, way), R.id.tvResult));
            waitFor("the pay result", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pay.isFinishing());
        }
        // After all three tries the bill is still flag 2 and the balance is unchanged.
        assertEquals(2, bill(CHARGING).getInt("flag"));
        assertEquals(balance, balance(CHARGING), 0.001);
    }

    @Test
    public void rechargeFromMe() throws Exception {
        loginAs(PHONE);
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        main.findViewById(R.id.tab_me).performClick();
        idle(100);
        main.findViewById(R.id.my_balence).performClick();
        BuyEnergyActivity buy = launch(nextStarted());
        waitFor("the balance", () -> text(buy, R.id.tvRechgBalance).equals("账户余额: 202.20元 (点击刷新)"));
        // The amount is confirmed under a German locale, where the decimal separator is a comma,
        // and must still arrive as 100.0. The old locale is restored in finally so later tests
        // keep theirs.
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        try {
            ((TextInputLayout) buy.findViewById(R.id.edtEnergy)).getEditText().setText("100");
            done(buy);
        } finally {
            Locale.setDefault(was);
        }
        Intent next = nextStarted();
        assertEquals(100.0, next.getDoubleExtra("pay_price", 0), 0.001);
        RechargePaySelActivity pay = launch(next);
        waitFor("the balance", () -> text(pay, R.id.tvBalance).startsWith("账户余额: 202.20"));
        // Recharging does not offer balance payment, even with 202.20 in the account.
        assertEquals(View.GONE, pay.findViewById(R.id.vwBalancePay).getVisibility());
        payVia(pay, R.id.vwAliPay);
        waitFor("the pay result", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(202.20, balance(PHONE), 0.001);
    }

    @Test
    public void wrongRechargeAmountsAreRefused() throws Exception {
        loginAs(PHONE);
        BuyEnergyActivity buy = launch(new Intent(app(), BuyEnergyActivity.class));
        TextInputLayout field = buy.findViewById(R.id.edtEnergy);
        // Amounts below 0.01 and negative ones get the minimum-amount text, while non-numbers and
        // empty input get the number text. Each text shows both as a toast and on the field, and
        // no case opens a screen.
        for (String[] c : new String[][] {{"0.004", "充值金额必须大于0.01"}, {"-5", "充值金额必须大于0.01"},
                {"abc", "请输入合法数字"}, {"", "请输入合法数字"}}) {
            field.getEditText().setText(c[0]);
            done(buy);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[1], field.getError());
        }
        assertNull(nextStarted());
    }

    @Test
    public void payResultScreen() throws Exception {
        loginAs(PHONE);
        // The screen is opened directly with a name and a price of 20.0, as a recharge passes
        // them, and its result broadcast is caught on the local broadcast manager.
        RechargePaySelActivity pay = launch(new Intent(app(), RechargePaySelActivity.class)
                .putExtra("pay_name", "充值").putExtra("pay_price", 20.0));
        // A one-element array lets the anonymous receiver store the intent it gets; after a
        // cancelled payment that intent carries pay_result 4.
        Intent[] sent = new Intent[1];
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("com.dorvelin.chgstation.pay.result"));
        WXPayEntryActivity result = payVia(pay, R.id.vwWxPay);
        assertEquals("支付已取消", text(result, R.id.tvResult));
        idle(100);
        assertEquals(4, sent[0].getIntExtra("pay_result", 0));
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        // The verify button closes the result screen.
        result.findViewById(R.id.btnVerify).performClick();
        assertTrue(result.isFinishing());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The code field is the EditText inside the TextInputLayout, which also carries the format
     * error.
     */
    private static TextView codeField(MainActivity main) {
        return ((TextInputLayout) main.findViewById(R.id.edtChargeId)).getEditText();
    }

    /** Opens the main screen and its charge tab, and waits for the unpaid bill check. */
    private static MainActivity chargeTab() {
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        main.findViewById(R.id.tab_chager).performClick();
        // The tab's bill check shows a dialog while it asks the server, so the wait lasts until
        // the latest dialog is no longer showing.
        waitFor("the bill check", () -> !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** Types the code on the charge tab, presses the charge button and waits for the answer. */
    private static Intent startCharge(MainActivity main, String code) {
        codeField(main).setText(code);
        main.findViewById(R.id.btnCharge).performClick();
        waitFor("the start answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Gives the screen the answer opened, or null when the code was refused.
        return nextStarted();
    }

    /** Scans with the scanner stand-in reading the text (null: cancelled); gives the code field after. */
    private static String scan(MainActivity main, String text) {
        // The scanner reads the chgstation.scan property, and with no property set the scan ends
        // cancelled. The property is cleared in finally so one scan's text never carries into the
        // next.
        if (text != null) System.setProperty("chgstation.scan", text);
        try {
            main.findViewById(R.id.btnChargeScan).performClick();
            Intent intent = nextStarted();
            Activity scanner = launch(intent);
            // The scanner's result is handed back to the main screen by hand, since Robolectric
            // does not deliver results between separately launched activities.
            shadowOf(main).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        } finally {
            System.clearProperty("chgstation.scan");
        }
        return codeField(main).getText().toString();
    }

    /** The gun screen for "<pole qrcode>_<gun id>" of station 2, as a started charge opens it. */
    private static ChgGunActivity gunScreen(String code) throws Exception {
        // The code splits at the underscore, e.g. SZ202_1 gives pole SZ202, device 202 and gun 1,
        // which go into an order for station 2.
        String[] c = code.split("_");
        JSONObject order = new JSONObject().put("poleId", c[0]).put("devId", c[0].substring(2)).put("gunId", c[1])
                .put("chargeType", 5).put("stationId", 2).put("csName", "会展中心充电站").put("poleName", "2号桩");
        return launch(new Intent(app(), ChgGunActivity.class).putExtra("charge_entity", new ChgPayEntity(order)));
    }

    /** The bill screen for the user's open order, as the bill check opens it. */
    private static PaySelectActivity payScreen(String phone) throws Exception {
        // The server's bill becomes the no_pay extra and its money the price. The wait ends once
        // the balance line has loaded.
        ChgPayEntity bill = new ChgPayEntity(bill(phone));
        PaySelectActivity pay = launch(new Intent(app(), PaySelectActivity.class).putExtra("no_pay", bill)
                .putExtra("pay_price", bill.getMoney()).putExtra("pay_name", "上次充电未支付账单"));
        waitFor("the balance", () -> text(pay, R.id.tvBalance).startsWith("账户余额"));
        return pay;
    }

    /** Pays by the given way and follows the stand-ins to the pay result screen. */
    private static WXPayEntryActivity payVia(Activity pay, int way) {
        // Follows each next screen until the pay result screen. An external pay screen's result is
        // handed back to the screen that started it, so the chain can go on.
        pay.findViewById(way).performClick();
        done(pay);
        Activity last = pay;
        while (true) {
            Intent next = waitForStarted();
            Activity screen = launch(next);
            if (screen instanceof WXPayEntryActivity) return (WXPayEntryActivity) screen;
            if (screen instanceof PayActivity)
                shadowOf(last).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            last = screen;
        }
    }

    private static void done(Activity a) {
        shadowOf(a).clickMenuItem(R.id.menu_done);
        // Each press is followed by a pause of just over one second, matching the one-tap-a-second
        // limit noted for the charge button.
        idle(1100);
    }

    private static Intent waitForStarted() {
        Intent[] next = new Intent[1];
        // The lambda stores each polled intent in the array, so the first non-null one is the one
        // returned.
        waitFor("the next screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Stops the user's charge at the server, as the gun screen does; gives the amount due. */
    private static double stop(String phone) throws Exception {
        // Uses the pole and gun of the user's open bill, and reads the amount due from the reason
        // field of the reply's first row.
        JSONObject order = bill(phone);
        return ask("csApp_payBilling", "phoneNum", phone, "poleId", order.getString("poleId"),
                "gunId", order.getString("gunId")).getJSONArray("rows").getJSONObject(0).getDouble("reason");
    }

    private static JSONObject bill(String phone) throws Exception {
        // The first row of the unpaid bill reply; flag, money, tradeNo, poleId and gunId are read
        // from it.
        return ask("csApp_getNoPayBill", "phoneNum", phone).getJSONArray("rows").getJSONObject(0);
    }

    private static double balance(String phone) throws Exception {
        return ask("csApp_getBalance", "phoneNum", phone).getJSONArray("rows").getJSONObject(0).getDouble("money");
    }

    /** Asks the server stand-in directly, encoding as the app does. */
    private static JSONObject ask(String action, String... keysAndValues) throws Exception {
        // Each value is URL-encoded twice, as the app does, e.g. "/" becomes %2F and then %252F. A
        // trailing & follows the last pair.
        StringBuilder url = new StringBuilder(server.baseUrl() + action + "?");
        for (int i = 0; i < keysAndValues.length; i += 2)
            url.append(keysAndValues[i]).append('=').append(URLEncoder.encode(
                    URLEncoder.encode(keysAndValues[i + 1], "UTF-8"), "UTF-8")).append('&');
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
