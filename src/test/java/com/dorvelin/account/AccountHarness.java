package com.dorvelin.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.testing.AppHarness;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.WeakHashMap;

/** Taps, typing and screens the account tests share. */
abstract class AccountHarness extends AppHarness {

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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

    /** The screen the app asked for last, checked to be of the class. */
    static Intent started(Class<?> c) {
        Intent next = nextStarted();
        assertEquals(c.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static void type(Activity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the toast and clears it, so the next wait sees only a new one. */
    static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
