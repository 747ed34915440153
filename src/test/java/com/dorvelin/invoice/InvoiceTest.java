/*
 * Robolectric tests that drive the invoice search screen and the address list and edit screens
 * through clicks, dialogs and toolbar menu items, then check the texts they show, the toasts they
 * raise and how often the server was called. Each test logs in through the harness and launches a
 * screen. It then moves on by taking the next started Intent and launching it. Results from child
 * screens are handed back with receiveResult, because Robolectric does not deliver them by itself.
 * The helpers idle the looper after each action so that asynchronous answers land before the
 * assertions run.
 */
package com.dorvelin.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.testing.AppHarness;
import com.dorvelin.user.activity.AddressEditActivity;
import com.dorvelin.user.activity.AddressManageActivity;
import com.dorvelin.user.activity.ConsumeDetActivity;
import com.dorvelin.user.activity.InvoiceSearchActivity;
import com.dorvelin.user.activity.UserSetInfoActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Invoices (query, consume detail, pay type, apply) and delivery addresses, issue 6. */
public class InvoiceTest extends AppHarness {

    @Test
    public void queryFromMeTabSumsThePaidChargesOfTheDateRange() throws Exception {
        loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the Me tab first, because the invoice entry is reached from there.
        tap(main, R.id.tab_me);
        tap(main, R.id.fapiao_shenqing);
        Activity a = launch(nextStarted());
        assertTrue(a instanceof InvoiceSearchActivity);
        // The screen opens with a default range from three months before today up to today,
        // printed in the same yyyy-MM-dd form that day() builds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        assertEquals("开始日期: " + day(c), text(a, R.id.starttime));
        assertEquals("结束日期: " + day(Calendar.getInstance()), text(a, R.id.endtime));
        // The whole default range is expected to hold three paid charges for this account; their
        // total is kept to compare against the narrower range below.
        query(a);
        assertEquals("3", text(a, R.id.order_count));
        double all = Double.parseDouble(text(a, R.id.total_money));

        c = Calendar.getInstance();
        // Moving the start to two days ago leaves one of the three charges, so its sum must be
        // above zero and below the three-month total.
        c.add(Calendar.DAY_OF_MONTH, -2);
        pickStart(a, c);
        assertEquals("开始日期: " + day(c), text(a, R.id.starttime));
        query(a);
        assertEquals("1", text(a, R.id.order_count));
        double last = Double.parseDouble(text(a, R.id.total_money));
        assertTrue(last > 0 && last < all);
    }

    @Test
    public void orderInfoListsEachChargeOfTheRange() throws Exception {
        Activity a = invoiceScreen();
        query(a);
        tap(a, R.id.order_info);
        Activity det = launch(nextStarted());
        assertTrue(det instanceof ConsumeDetActivity);
        ListView lv = list(det);
        // The detail list fills asynchronously, so the test waits until the adapter reaches the
        // three rows of the range.
        waitFor("the deposit slips", () -> lv.getAdapter().getCount() == 3);
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            String money = text(row, R.id.tvMoney);
            assertTrue(money, money.endsWith("元"));
            // The money text carries the currency suffix, which is stripped before parsing, e.g.
            // "12.50元" becomes 12.5.
            sum += Double.parseDouble(money.replace("元", ""));
            assertEquals("余额支付", text(row, R.id.tvtype));
            // Each row's time must be a full timestamp of the form yyyy-MM-dd HH:mm:ss.
            assertTrue(text(row, R.id.tvtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        // The rows must add up to the screen's total; the 0.001 delta absorbs rounding in the
        // double sum.
        assertEquals(Double.parseDouble(text(a, R.id.total_money)), sum, 0.001);
    }

    @Test
    public void payTypeRowOpensTheWheelAndShowsTheChoice() throws Exception {
        Activity a = invoiceScreen();
        tap(a, R.id.pay_type_layout);
        Dialog d = ShadowDialog.getLatestDialog();
        // The wheel is a ListView with two pay types, and the first one is the balance payment
        // shown by default.
        ListView wheel = d.findViewById(R.id.wheelView);
        assertEquals(2, wheel.getAdapter().getCount());
        assertEquals("余额支付", wheel.getAdapter().getItem(0));
        // Choosing item 1 alone does not change the screen; only the sure button applies the
        // choice and closes the dialog.
        wheel.performItemClick(wheel.getAdapter().getView(1, null, wheel), 1, 1);
        d.findViewById(R.id.sure).performClick();
        idle(100);
        assertFalse(d.isShowing());
        assertEquals("货到付款", text(a, R.id.pay_type));
    }

    @Test
    public void applyWithAChosenAddressAndTitleIsStored() throws Exception {
        Activity a = invoiceScreen();
        query(a);
        // A start date picked after the query leaves the queried range and sum to apply for.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -2);
        pickStart(a, c);
        // Tapping the address row starts the address list, which this launches from the started
        // Intent.
        AddressManageActivity m = launch(nextAfterTap(a, R.id.address_info_layout));
        ListView lv = list(m);
        waitFor("the addresses", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Picking a row and then the toolbar's menu_mo item finishes the list with a result, which
        // is handed to the invoice screen by hand on the next line.
        menu(m, R.id.menu_mo);
        assertTrue(m.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, AddressManageActivity.class), shadowOf(m).getResultCode(),
                shadowOf(m).getResultIntent());
        assertEquals("收货人：王先生", text(a, R.id.connectN));
        assertEquals("收货地址：广东 深圳福田区深南大道6008号", text(a, R.id.contaddr));
        ((EditText) a.findViewById(R.id.company_edt)).setText("深圳某科技有限公司");
        tap(a, R.id.company_radio);
        tap(a, R.id.sure);
        // The apply request is asynchronous, so the test waits for the success toast before
        // checking that the screen finished.
        waitFor("the apply answer", () -> "申请发票成功，请耐心等待！".equals(toast()));
        assertTrue(a.isFinishing());

        // The charges are invoiced now; a new screen keeps the chosen address.
        a = invoiceScreen();
        assertEquals("收货人：王先生", text(a, R.id.connectN));
        query(a);
        // A fresh query over the same range finds no charges, because the ones just applied for
        // are no longer offered.
        assertEquals("0", text(a, R.id.order_count));
    }

    @Test
    public void applyRefusesNoChargesNoAddressAndAnEmptyTitle() throws Exception {
        Activity a = invoiceScreen();
        // With no address chosen, the receiver line shows the placeholder prompt instead of a
        // name.
        assertEquals("请点击进行地址编辑", text(a, R.id.connectN));
        // The checks run in this order: no queried charges first, then no address, then an empty
        // title; each refusal is only a toast.
        tap(a, R.id.sure);
        assertEquals("没有可申请的消费记录!", toast());
        query(a);
        tap(a, R.id.sure);
        assertEquals("地址不能为空，请选择地址!", toast());

        // Tapping an address and going back hands it to the invoice screen as well.
        AddressManageActivity m = launch(nextAfterTap(a, R.id.address_info_layout));
        ListView lv = list(m);
        waitFor("the addresses", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        m.onBackPressed();
        idle(100);
        assertEquals("收货人：王先生", text(a, R.id.connectN));
        tap(a, R.id.sure);
        assertEquals("发票抬头不能为空！", toast());
        // None of the three refusals may reach the server's invoice request.
        assertEquals(0, server.hits("bill_addInvoice"));
    }

    @Test
    public void anAddressWithoutADetailPartIsListed() throws Exception {
        // This account's one address has no detail part, so the list row shows only the region
        // text.
        loginAs("13700000003");
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceSearchActivity.class));
        AddressManageActivity m = launch(nextAfterTap(a, R.id.address_info_layout));
        ListView lv = list(m);
        waitFor("the address", () -> lv.getAdapter().getCount() == 1);
        assertEquals("深圳市福田区福中三路1号", text(lv.getAdapter().getView(0, null, lv), R.id.address));
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        Activity a = invoiceScreen();
        AddressManageActivity m = launch(nextAfterTap(a, R.id.address_info_layout));
        ListView lv = list(m);
        waitFor("the addresses", () -> lv.getAdapter().getCount() == 1);
        // With a single address the add button stays visible.
        assertEquals(View.VISIBLE, m.findViewById(R.id.addadress).getVisibility());

        AddressEditActivity e = launch(nextAfterTap(m, R.id.addadress));
        type(e, R.id.contName, "李四");
        type(e, R.id.contPhone, "13912345678");
        // Tapping the region row opens a picker dialog; its positive button accepts the region
        // preselected there.
        tap(e, R.id.contaddr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) e.findViewById(R.id.addmin)).setText("朝阳区建国路1号");
        // save() waits for the list reopened after saving to hold two rows.
        m = save(e, R.id.menu_done, 2);
        ListView lv2 = list(m);
        View row = lv2.getAdapter().getView(1, null, lv2);
        assertEquals("李四", text(row, R.id.connectN));
        // The list masks the phone, keeping the first three and last four digits: 13912345678
        // becomes 139****5678.
        assertEquals("139****5678", text(row, R.id.connectP));
        // The row joins the picked region and the typed detail part.
        assertEquals("北京 东城区朝阳区建国路1号", text(row, R.id.address));

        // Selecting the row before menu_edit is what makes the edit screen open with that
        // address's data.
        lv2.performItemClick(row, 1, 1);
        e = launch(nextAfterMenu(m, R.id.menu_edit));
        assertEquals("朝阳区建国路1号", ((EditText) e.findViewById(R.id.addmin)).getText().toString());
        ((EditText) e.findViewById(R.id.addmin)).setText("朝阳区建国路2号");
        m = save(e, R.id.menu_done, 2);
        ListView lv3 = list(m);
        assertEquals("北京 东城区朝阳区建国路2号", text(lv3.getAdapter().getView(1, null, lv3), R.id.address));

        lv3.performItemClick(lv3.getAdapter().getView(1, null, lv3), 1, 1);
        e = launch(nextAfterMenu(m, R.id.menu_edit));
        // Deleting from the edit screen leads back to a list of one row.
        save(e, R.id.menu_dele, 1);
    }

    @Test
    public void addressRefusesAnIncompleteOneAndAFourth() throws Exception {
        loginAs(PHONE);
        AddressEditActivity e = launch(new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class));
        type(e, R.id.contName, "李四");
        ((EditText) e.findViewById(R.id.addmin)).setText("朝阳区建国路1号");
        // With the phone and region missing, saving only raises the error toast and sends no add
        // request.
        menu(e, R.id.menu_done);
        assertEquals("信息编辑有误，请更改", toast());
        assertEquals(0, server.hits("bill_addBilladdr"));

        type(e, R.id.contPhone, "13912345678");
        tap(e, R.id.contaddr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AddressManageActivity m = save(e, R.id.menu_done, 2);
        e = launch(nextAfterTap(m, R.id.addadress));
        type(e, R.id.contName, "赵六");
        type(e, R.id.contPhone, "13700000009");
        tap(e, R.id.contaddr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) e.findViewById(R.id.addmin)).setText("海淀区中关村1号");
        m = save(e, R.id.menu_done, 3);
        // Once three addresses exist the add button is hidden, so a fourth cannot be started.
        assertEquals(View.GONE, m.findViewById(R.id.addadress).getVisibility());
    }

    private static Activity invoiceScreen() throws Exception {
        loginAs(PHONE);
        return launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceSearchActivity.class));
    }

    /**
     * Clears the total first so that the wait below sees only the new answer; a value left by an
     * earlier query would otherwise end the wait at once.
     */
    private static void query(Activity a) {
        TextView money = a.findViewById(R.id.total_money);
        money.setText("");
        tap(a, R.id.query_btn);
        waitFor("the invoice sum", () -> money.length() > 0);
    }

    /**
     * Picks the start date in the dialog's DatePicker; Calendar.MONTH is zero-based, which is the
     * form updateDate takes.
     */
    private static void pickStart(Activity a, Calendar c) {
        tap(a, R.id.starttime);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), DatePicker.class)
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Saves (or deletes) on the edit screen and opens the address list it goes back to. */
    private static AddressManageActivity save(Activity e, int item, int rows) {
        menu(e, item);
        Intent[] next = new Intent[1];
        waitFor("the saved address", () -> (next[0] = nextStarted()) != null);
        AddressManageActivity m = launch(next[0]);
        ListView lv = list(m);
        waitFor(rows + " addresses", () -> lv.getAdapter().getCount() == rows);
        return m;
    }

    /**
     * Tapping an edit row starts UserSetInfoActivity to enter the value; the test skips that
     * screen and returns the value under the "result" extra with RESULT_OK.
     */
    private static void type(Activity e, int row, String value) {
        tap(e, row);
        Intent asked = nextStarted();
        assertEquals(UserSetInfoActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(e).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("result", value));
    }

    /**
     * Idles before reaching the toolbar, and then for 1100 ms after the action so that work it
     * schedules has run before the caller checks toasts, finishing or the next Intent.
     */
    private static void menu(Activity a, int id) {
        idle(100);
        Toolbar bar = a.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(id, 0);
        idle(1100);
    }

    private static Intent nextAfterMenu(Activity a, int id) {
        menu(a, id);
        return nextStarted();
    }

    private static Intent nextAfterTap(Activity a, int id) {
        tap(a, id);
        return nextStarted();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    /**
     * CommonListView wraps a ListView; getmLv returns the inner one whose adapter the tests read.
     */
    private static ListView list(Activity a) {
        return ((CommonListView<?>) a.findViewById(R.id.lvCommon)).getmLv();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Uses the default locale to match the dates the screen is compared against.
     */
    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /**
     * Depth-first search that returns the first view of the class in child order, or null when the
     * tree has none.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }
}
