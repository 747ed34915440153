/*
 * Robolectric tests of the main screen's four bottom tabs and its back button, run on the shared
 * AppHarness with its fake server and login. Each test builds a fully set-up MainActivity through
 * main() and clicks tabs through tap(). It then checks the result with assertTab, which demands
 * exactly one visible fragment in the container and exactly one selected button. Whether a user is
 * logged in decides if the posts and charge tabs switch the container or start the login screen.
 * With the second phone number, the charge tab falls back to the map and starts the gun screen.
 */
package com.dorvelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.dorvelin.baidumap.fragment.FmBaiduMap;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.ui.fragment.FmCharge;
import com.dorvelin.maopao.fragment.FmMaopao;
import com.dorvelin.station.activity.ChgGunActivity;
import com.dorvelin.testing.AppHarness;
import com.dorvelin.user.activity.UserLoginActivity;
import com.dorvelin.user.fragment.FmMe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends AppHarness {
    /**
     * Every tab button; assertTab walks all of them, so a stale selection on any other button
     * fails the test.
     */
    private static final int[] TABS = {R.id.tab_near, R.id.tab_chager, R.id.tab_maopao, R.id.tab_me};

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The one fragment the container shows is of the class, and only the button is selected. */
    private static void assertTab(MainActivity main, Class<?> fm, int button) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments outside the container and hidden ones are ignored. A second visible one
            // trips assertNull, and if none is visible, shown stays null and the class check below
            // throws NullPointerException.
            if (f.getId() == R.id.container && !f.isHidden()) {
                assertNull(shown);
                shown = f;
            }
        }
        assertEquals(fm, shown.getClass());
        // Passes only when the given button is selected and the other three are not.
        for (int tab : TABS) assertEquals(tab == button, main.findViewById(tab).isSelected());
    }

    private static void tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Every tap is followed by idle(100), so callers can assert straight after tap().
        idle(100);
    }

    @Test
    public void theTabsSwitchTheContainerAndTheSelectedButton() throws Exception {
        loginAs(PHONE);
        MainActivity main = main();
        assertTab(main, FmBaiduMap.class, R.id.tab_near);
        tap(main, R.id.tab_me);
        assertTab(main, FmMe.class, R.id.tab_me);
        tap(main, R.id.tab_maopao);
        assertTab(main, FmMaopao.class, R.id.tab_maopao);
        tap(main, R.id.tab_chager);
        // The charge tab shows a dialog until the unpaid-bill request answers, so the switch is
        // only checked once that dialog has closed.
        waitFor("the unpaid bill answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTab(main, FmCharge.class, R.id.tab_chager);
        tap(main, R.id.tab_near);
        assertTab(main, FmBaiduMap.class, R.id.tab_near);
    }

    @Test
    public void chargeWhileAChargeRunsGoesBackToTheMapAndOpensTheGun() throws Exception {
        loginAs("13900000002");
        MainActivity main = main();
        tap(main, R.id.tab_chager);
        waitFor("the unpaid bill answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTab(main, FmBaiduMap.class, R.id.tab_near);
        assertEquals(ChgGunActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNobodyLoggedInPostsAndChargeOpenTheLoginScreen() {
        MainActivity main = main();
        tap(main, R.id.tab_maopao);
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTab(main, FmBaiduMap.class, R.id.tab_near);
        tap(main, R.id.tab_chager);
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without a login, the charge tab never sends the unpaid-bill request.
        assertEquals(0, server.hits("csApp_getNoPayBill"));
    }

    @Test
    public void backOnceAsksAndTwiceExits() {
        MainActivity main = main();
        main.onBackPressed();
        // The first back only shows this toast and keeps the activity; the second one, made right
        // after, finishes it.
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
