/*
 * Tests the map tab: markers and the station card, Back, refresh after the location changes,
 * sharing, and the three navigation choices. It also holds the helpers that the other station
 * tests import. startMain takes the app from its splash to a main screen with six markers.
 * tapMarker, page, tapMenu and chooseNavi each turn a user action into the tap plus the looper
 * time it needs before assertions can read the result. One test moves the location through the
 * system properties chgstation.lat and chgstation.lng and clears them in a finally block.
 */
package com.dorvelin.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dorvelin.app.AppConfig;
import com.dorvelin.baidumap.activity.BaiduNaviActivity;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AppStartActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.station.activity.StationInfoActivity;
import com.dorvelin.testing.AppHarness;
import com.tool.commonlist.CommonListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The map tab: markers, the station card, Back, refresh, share and navigation; helpers of the station tests. */
public class StationMapTest extends AppHarness {

    /** Runs the splash, which loads the stations, and opens the main screen once its markers show. */
    static MainActivity startMain() {
        // The splash is set up with the first-start flag off, and the activity it starts next is
        // the main screen launched below.
        AppConfig.getInstance().setFirstStart(false);
        Robolectric.buildActivity(AppStartActivity.class).setup();
        // A one-element array lets the lambda keep the intent, because lambdas capture only
        // effectively final locals. nextStarted removes the intent it returns, so the first
        // non-null one must be stored rather than asked for again.
        Intent[] next = new Intent[1];
        waitFor("the splash", () -> (next[0] = nextStarted()) != null);
        MainActivity main = launch(next[0]);
        MapView map = main.findViewById(R.id.mMapView);
        // The MapView's children are the markers, one for each of the six stations.
        waitFor("the markers", () -> map.getChildCount() == 6);
        return main;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps markers until the card names the station; returns that marker. */
    static View tapMarker(MainActivity main, String name) {
        // Clicks markers in child order and reads the card after each click. On a match, it waits
        // until the AC free-gun text no longer holds "获取", so the free-gun counts have arrived. It
        // throws if no marker brings up the named station.
        MapView map = main.findViewById(R.id.mMapView);
        View card = main.findViewById(R.id.viewMapInfo);
        for (int i = 0; i < map.getChildCount(); i++) {
            map.getChildAt(i).performClick();
            if (text(card, R.id.tvStationName).equals(name)) {
                waitFor("the free guns", () -> !text(card, R.id.tvStationAcFree).contains("获取"));
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker for " + name);
    }

    /** The list on the pager page at {@code index}, once the user has tapped that tab. */
    static <T> CommonListView<T> page(Activity a, int index) {
        // Pager children are not kept in page order, so page i is found by its left edge at i
        // times the pager width; page 2 of a 1080-pixel pager sits at 2160. The 100 ms idle lets
        // the pager settle after a tab tap. The method throws if that page has not been created.
        ViewPager pager = a.findViewById(R.id.viewpager);
        idle(100);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth())
                return pager.getChildAt(i).findViewById(R.id.lvCommon);
        throw new AssertionError("no page " + index);
    }

    static int iconWidth(View marker) {
        // The selected marker's icon is 40 wide, and it is 32 once the card closes.
        return ((ImageView) marker).getDrawable().getIntrinsicWidth();
    }

    /** Taps the item that the screen's toolbar shows. */
    static void tapMenu(Activity a, int id) {
        // A hidden item fails the assertion instead of being run silently; performIdentifierAction
        // runs the item as a tap would.
        idle(100);
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertTrue("the toolbar shows the item", bar.getMenu().findItem(id).isVisible());
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** The shown list dialog's labels, then taps the one at {@code which}. */
    static String chooseNavi(int which) {
        // Walks back from the last shown dialog to the newest AlertDialog, since dialogs of other
        // kinds may have shown after it. Labels are joined with a trailing '/', and the item is
        // clicked with a null view, then given 100 ms.
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        int last = shown.size() - 1;
        while (!(shown.get(last) instanceof AlertDialog)) last--;
        AlertDialog dialog = (AlertDialog) shown.get(last);
        ListView items = dialog.getListView();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) labels.append(items.getItemAtPosition(i)).append('/');
        items.performItemClick(null, which, which);
        idle(100);
        return labels.toString();
    }

    @Test
    public void mapTabShowsStationCard() {
        MainActivity main = startMain();
        MapView map = main.findViewById(R.id.mMapView);
        View card = main.findViewById(R.id.viewMapInfo);
        View marker = tapMarker(main, "福田中心充电站");
        assertEquals(40, iconWidth(marker));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("深圳市福田区深南大道6008号", text(card, R.id.tvStationAddr));
        assertEquals("0.38 km", text(card, R.id.tvStationRange));
        assertEquals("交流空闲 2", text(card, R.id.tvStationAcFree));
        assertEquals("直流空闲 2", text(card, R.id.tvStationDcFree));
        assertEquals("电价 1.20 元/度", text(card, R.id.tvStationRate));

        card.findViewById(R.id.ivExit).performClick();
        // 600 ms covers the card's hide, after which the marker icon is back to 32.
        idle(600);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(32, iconWidth(marker));

        // the device moves to Guangzhou: refresh locates again and redraws the markers from there
        System.setProperty("chgstation.lat", "23.1291");
        System.setProperty("chgstation.lng", "113.2644");
        try {
            main.findViewById(R.id.btnRefresh).performClick();
            idle(1100);
            // The old marker view is detached, so refresh builds new markers rather than moving
            // the old ones, and there are still six.
            assertFalse(marker.isAttachedToWindow());
            assertEquals(6, map.getChildCount());
            tapMarker(main, "福田中心充电站");
            // The distance on the card is worked out again from the new location.
            assertEquals("104.48 km", text(card, R.id.tvStationRange));
        } finally {
            // Clearing the properties in finally keeps the moved location from reaching the tests
            // that run next.
            System.clearProperty("chgstation.lat");
            System.clearProperty("chgstation.lng");
        }
    }

    @Test
    public void backClosesTheCardFirst() {
        MainActivity main = startMain();
        View card = main.findViewById(R.id.viewMapInfo);
        View marker = tapMarker(main, "会展中心充电站");
        // With the card open, Back only hides the card and shrinks the marker; the activity does
        // not finish.
        main.onBackPressed();
        idle(600);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(32, iconWidth(marker));
        assertFalse(main.isFinishing());
    }

    @Test
    public void navigateOffersThreeWays() {
        MainActivity main = startMain();
        View navi = main.findViewById(R.id.viewMapInfo).findViewById(R.id.btnNavi);
        tapMarker(main, "福田中心充电站");

        navi.performClick();
        assertEquals("内置导航/百度地图客户端导航/高德地图客户端导航/", chooseNavi(0));
        Intent started = nextStarted();
        assertEquals(BaiduNaviActivity.class.getName(), started.getComponent().getClassName());
        Activity route = launch(started);
        ViewGroup lines = (ViewGroup) ((ViewGroup) route.findViewById(R.id.lytNavi)).getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.getChildCount(); i++) shown.append(((TextView) lines.getChildAt(i)).getText()).append('\n');
        // Coordinates show six decimals, and the straight-line distance matches the 0.38 km on the
        // card.
        assertEquals("起点: .. (22.543100, 114.057900)\n终点: 深圳市福田区深南大道6008号 (22.544600, 114.061200)\n"
                + "直线距离: 0.38 公里\n", shown.toString());

        navi.performClick();
        chooseNavi(1);
        assertEquals("您尚未安装百度地图客户端,正在帮您启动网页版百度导航", ShadowToast.getTextOfLatestToast());
        String web = nextStarted().getDataString();
        assertTrue(web, web.startsWith("http://api.map.baidu.com/direction?origin=latlng:22.5431,114.0579"));

        navi.performClick();
        chooseNavi(2);
        String gaode = nextStarted().getDataString();
        assertTrue(gaode, gaode.startsWith("androidamap://navi?") && gaode.contains("&lat=22.5446&lon=114.0612"));
    }

    @Test
    public void detailNavigationNeedsALocation() {
        // the splash loads the stations; no location has been reported yet
        AppConfig.getInstance().setFirstStart(false);
        Robolectric.buildActivity(AppStartActivity.class).setup();
        // The splash's next intent is taken from the queue but never launched, so the main screen
        // that would report a location never runs.
        waitFor("the splash", () -> nextStarted() != null);
        Activity info = launch(new Intent(RuntimeEnvironment.getApplication(), StationInfoActivity.class)
                .putExtra("station_id", 1));
        // Without a location, the navigation item shows a toast after 1100 ms instead of a list of
        // choices.
        tapMenu(info, R.id.menu_navi);
        idle(1100);
        assertEquals("导航失败,请先完成定位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsNameAndMapLink() {
        MainActivity main = startMain();
        tapMarker(main, "福田中心充电站");
        main.findViewById(R.id.viewMapInfo).findViewById(R.id.ibtnShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("福田中心充电站", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("http://api.map.baidu.com/marker?location=22.5446,114.0612&title=福田中心充电站"));
    }
}
