/*
 * Checks the main screen's network banner. With no active network, the banner is visible with its
 * message and a tap starts the system settings; after a connectivity broadcast reporting Wi-Fi, it
 * turns GONE.
 */
package com.dorvelin.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.testing.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkBannerTest extends AppHarness {

    @Test
    public void withoutANetworkTheBannerShowsAndOpensTheSettingsWithOneItHides() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Reports no active network at all.
        cm.setActiveNetworkInfo(null);
        // The system keeps the last connectivity change sticky, so a new receiver gets it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Built after the sticky broadcast, so the offline state is already in place when setup()
        // finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.vwMainNetInfo);
        TextView text = main.findViewById(R.id.tvNetInfo);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("当前网络不可用,请检查网络设置.", text.getText().toString());
        text.performClick();
        // Tapping the message starts the general settings screen.
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A plain broadcast this time: the activity's receiver is already registered, and idle
        // lets the banner update before the check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
