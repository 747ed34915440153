package com.dorvelin.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.testing.AppHarness;
import com.tool.commonlist.CommonListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

/** Taps, typing and screens the account tests share. */
abstract class AccountHarness extends AppHarness {

    private static ActivityController<MainActivity> main;

    static MainActivity main() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** The main screen on the Me tab. */
    static MainActivity meTab() {
        MainActivity main = main();
        tap(main, R.id.tab_me);
        return main;
    }

    /** Taps the gear of the Me tab's header. */
    static void gear(MainActivity main) {
        idle(1100);
        ((ViewGroup) main.findViewById(R.id.me_header)).getChildAt(1).performClick();
        idle(100);
    }

    /** The main screen comes to the front again, as when the screen above it closes. */
    static void backToMain() {
        main.pause().stop().restart().start().resume();
        idle(100);
    }

    /** The user as the server holds it, read without the app. */
    static JSONObject serverUser(String phone) throws Exception {
        String url = server.baseUrl() + "userManageAction_getUserInfo?phoneNum=" + phone;
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("rows").getJSONObject(0);
        }
    }

    static <T extends Activity> T open(Class<T> c) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    private static final Map<View, Long> tapped = new WeakHashMap<>();

    /**
     * Taps the view and runs what it posts. Some buttons drop a second tap within a second of the
     * wall clock (and ButterKnife's within one looper turn): a second tap waits as a user would.
     */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        long last = tapped.getOrDefault(v, 0L);
        waitFor("a second to pass", () -> System.currentTimeMillis() - last > 1000);
        v.performClick();
        tapped.put(v, System.currentTimeMillis());
        idle(100);
    }

    /** Picks the toolbar's menu item and lets its spin end. */
    static void menu(Activity a, int id) {
        idle(100);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle(1100);
    }

    /** The next screen the app asks for (after the server's answer, if it waits for one), of the class. */
    static Intent started(Class<?> c) {
        Intent[] next = new Intent[1];
        waitFor(c.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(c.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static void type(Activity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    /** The row of a list screen's CommonListView at the position, scrolled into view. */
    static View row(Activity a, int pos) {
        CommonListView<?> list = a.findViewById(R.id.lvCommon);
        waitFor("the list", () -> list.getListData().size() > pos);
        ListView lv = list.getmLv();
        int at = pos + lv.getHeaderViewsCount();
        lv.setSelection(at);
        idle(100);
        return lv.getChildAt(at - lv.getFirstVisiblePosition());
    }

    static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the toast and clears it, so the next wait sees only a new one. */
    static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(100);
    }

    static DatePicker picker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker p = picker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }
}
