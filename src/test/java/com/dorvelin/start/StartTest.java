/*
 * Tests the launch path through the splash screen: AppStartActivity finishes itself and starts
 * either the three-page guide, on a first start, or the main screen. The splash() helper builds
 * the splash, polls the harness for the next started intent and returns it. Stations fetched on
 * the first start are written to a file, and a later start reads them back instead of asking the
 * server. A rotated splash or a stopped server still leads to exactly one main screen.
 */
package com.dorvelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.map.MapView;
import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AppStartActivity;
import com.dorvelin.chgstation.ui.activity.GuideActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.entity.ChgStationMapEntity;
import com.dorvelin.testing.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppHarness {

    /** Starts the app as the launcher does and returns the screen the splash opens. */
    private static Intent splash() {
        Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // A one-element array lets the polling lambda hand the found intent back, since it can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("the splash to finish", () -> (next[0] = nextStarted()) != null);
        assertTrue(start.isFinishing());
        return next[0];
    }

    @Test
    public void firstStartShowsTheGuideThenMainAndLaterStartsReadTheCachedStations() {
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = launch(next);
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages (index 2) without animation, where the next button
        // is clicked.
        pager.setCurrentItem(2, false);
        idle(100);
        pager.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one screen was started by the button.
        assertNull(nextStarted());
        assertTrue(guide.isFinishing());

        // A later start in a new process: the stations come from the cache file.
        waitFor("the station cache", () -> RuntimeEnvironment.getApplication().fileList().length > 0);
        // Empties the in-memory stations, so the six checked below can only come from the cache
        // file.
        MyApp.setChgStations(new ChgStationMapEntity());
        next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Still one request in total: the second start did not ask the server.
        assertEquals(1, server.hits("csApp_initStations"));
        assertEquals(6, MyApp.getChgStations().getMaps().size());
        MapView map = launch(next).findViewById(R.id.mMapView);
        waitFor("the station markers", () -> map.getChildCount() == 6);
    }

    @Test
    public void turningThePhoneOnTheSplashStillReachesMainOnce() {
        AppConfig.getInstance().setFirstStart(false);
        // the phone turns before the stations come: they answer the splash that was turned away
        Robolectric.buildActivity(AppStartActivity.class).create().start().recreate().resume().visible();
        Intent[] next = new Intent[1];
        waitFor("the splash to finish", () -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Two more seconds bring no second start, so the old splash's answer did not open main
        // again.
        idle(2000);
        assertNull(nextStarted());
    }

    @Test
    public void aServerThatIsDownGivesTheNetworkErrorAndStillReachesMain() {
        AppConfig.getInstance().setFirstStart(false);
        server.stop();
        Intent next = splash();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With the server down, no stations are kept and no cache file is written.
        assertEquals(0, MyApp.getChgStations().getMaps().size());
        assertEquals(0, RuntimeEnvironment.getApplication().fileList().length);
    }
}
