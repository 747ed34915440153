/*
 * Robolectric tests of the charge record and money record screens, whose records sit in four tab
 * pages numbered 0 to 3. Page 2 takes a picked start date and page 3 a start and a stop date. Each
 * test first creates records by calling server actions directly, then opens the screen and selects
 * a page by its indicator title. It waits for the list to reach an exact row count and builds rows
 * through the adapter to read their fields.
 */
package com.dorvelin.account;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.ChgRecordActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.ui.activity.MoneyRecordActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

public class RecordsTest extends AccountHarness {

    /** A request as the app's charging and recharging screens send it. */
    private static void call(String action, String query) throws Exception {
        // The whole reply is read so the request finishes at the server before the test goes on;
        // the body is thrown away, and the query is sent without encoding.
        try (InputStream in = new URL(server.baseUrl() + action + "?" + query).openStream()) {
            in.readAllBytes();
        }
    }

    /** Taps the page's title and returns the page's fragment. */
    private static Fragment page(FragmentActivity records, int type) {
        ((ViewGroup) records.findViewById(R.id.indicator)).getChildAt(type).performClick();
        // The indicator's children are in page order, so child index equals page type. The pause
        // lets the page switch before the visible fragment whose extra_type matches is looked up;
        // if none matches, the method throws an AssertionError.
        idle(100);
        for (Fragment f : records.getSupportFragmentManager().getFragments())
            if (f.isMenuVisible() && f.getArguments().getInt("extra_type") == type) return f;
        throw new AssertionError("no page " + type);
    }

    private static CommonListView<?> list(Fragment page, int rows) {
        CommonListView<?> list = page.getView().findViewById(R.id.lvCommon);
        // The wait is for an exact count, so a list holding more rows than expected also fails to
        // match.
        waitFor(rows + " records", () -> list.getListData().size() == rows);
        return list;
    }

    private static void pickDate(Fragment page, int view, int daysAgo) {
        page.getView().findViewById(view).performClick();
        idle(100);
        // Counting back from today, daysAgo 10 sets the picker to ten days before the test runs;
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker(dialog().getWindow().getDecorView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static String row(CommonListView<?> list, int pos, int id) {
        // Building the row through the adapter lets rows off screen be read too.
        View row = list.getmAdapter().getView(pos, null, list.getmLv());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeRecordsListTheChargesOfEachRange() throws Exception {
        loginAs(PHONE);
        // Starting and then billing a charge at SZ102 gun 1 gives today's page one record with
        // zero energy and zero time.
        call("csApp_opearChargepole", "qrcode=SZ102&gunId=1&phoneNum=" + PHONE);
        call("csApp_payBilling", "poleId=SZ102&gunId=1&phoneNum=" + PHONE);
        MainActivity main = meTab();
        tap(main, R.id.charger_history);
        FragmentActivity records = launch(started(ChgRecordActivity.class));
        CommonListView<?> today = list(page(records, 0), 1);
        assertEquals("充电电量: 0.00度", row(today, 0, R.id.tvRecordItemAmount));
        assertEquals("充电时长: 0秒钟", row(today, 0, R.id.tvRecordItemSpan));
        assertEquals("充电电量: 14.00度", row(list(page(records, 1), 3), 1, R.id.tvRecordItemAmount));
        Fragment day = page(records, 2);
        // The day and range pages load only after a date is picked and the query menu item is
        // pressed.
        pickDate(day, R.id.tvRecordStartDate, 10);
        menu(records, R.id.menu_query);
        assertEquals("充电金额: 48.00元", row(list(day, 1), 0, R.id.tvRecordItemMoney));
        Fragment range = page(records, 3);
        pickDate(range, R.id.tvRecordStartDate, 12);
        pickDate(range, R.id.tvRecordStopDate, 2);
        menu(records, R.id.menu_query);
        assertEquals("充电电量: 30.00度", row(list(range, 2), 0, R.id.tvRecordItemAmount));
    }

    @Test
    public void moneyRecordsListRechargesAndPayments() throws Exception {
        loginAs(PHONE);
        // A recharge of 50 today makes the first record, with a balance of 252.20 after it: 202.20
        // before plus 50.
        call("csApp_rechargePhone", "money=50&phoneNum=" + PHONE);
        MainActivity main = meTab();
        tap(main, R.id.chongzhi_history);
        FragmentActivity records = launch(started(MoneyRecordActivity.class));
        CommonListView<?> today = list(page(records, 0), 1);
        assertEquals("充值金额: 50.00元", row(today, 0, R.id.tvMoney));
        assertEquals("充值后余额: 252.20元", row(today, 0, R.id.tvMoneyBalance));
        Fragment range = page(records, 3);
        // Reaching back 13 days, the range page lists five money records.
        pickDate(range, R.id.tvRecordStartDate, 13);
        menu(records, R.id.menu_query);
        list(range, 5);
    }
}
