package com.dorvelin;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.dorvelin.app.AppConfig;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AppStartActivity;
import com.dorvelin.testing.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command of the README: the app in its host, Robolectric, against the server
 * stand-in. Prints each screen it reaches and the station markers of the map tab.
 */
public class StartRun extends AppHarness {

    @Test
    public void start() {
        AppConfig.getInstance().setFirstStart(false);
        Activity screen = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        Intent[] next = new Intent[1];
        waitFor("the splash to finish", () -> (next[0] = nextStarted()) != null);
        Activity main = launch(next[0]);
        System.out.println("screen: " + main.getClass().getSimpleName());
        MapView map = main.findViewById(R.id.mMapView);
        waitFor("the station markers", () -> map.getChildCount() > 0);
        System.out.println("map tab markers: " + map.getChildCount());
    }
}
