/*
 * Tests the station list opened from the map header: its nearest-first tab, the other two tabs
 * with their own orders, and the row tap to the detail screen. It also checks that toolbar menu
 * entries keep the map tab selected, and that the search screen shows a result on the map or a
 * message for a query with no match. openList and names are also used by StationDetailTest.
 */
package com.dorvelin.station;

import static com.dorvelin.station.StationMapTest.page;
import static com.dorvelin.station.StationMapTest.startMain;
import static com.dorvelin.station.StationMapTest.tapMenu;
import static com.dorvelin.station.StationMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.ui.activity.StationListActivity;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.station.activity.StationCollectActivity;
import com.dorvelin.station.activity.StationInfoActivity;
import com.dorvelin.station.activity.StationSearchActivity;
import com.dorvelin.testing.AppHarness;
import com.tool.commonlist.CommonListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The station list with its three tabs, and the search. */
public class StationListTest extends AppHarness {

    /**
     * The second child of map_header starts the list screen; the wait is for all six stations, the
     * same count that startMain waits for on the map.
     */
    static StationListActivity openList(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.map_header)).getChildAt(1).performClick();
        StationListActivity list = launch(nextStarted());
        waitFor("the rows", () -> page(list, 0).getListData().size() == 6);
        return list;
    }

    /**
     * Replaces the name suffix with a space, so each station reads as its short name plus one
     * space and the whole order fits one string; "华强北充电站" gives "华强北 ". A name without that suffix
     * runs into the next one.
     */
    static String names(CommonListView<ChgStationEntity> lv) {
        StringBuilder s = new StringBuilder();
        for (ChgStationEntity station : lv.getListData()) s.append(station.getmName().replace("充电站", " "));
        return s.toString();
    }

    @Test
    public void listSortedByDistanceOpensDetail() {
        StationListActivity list = openList(startMain());
        CommonListView<ChgStationEntity> near = page(list, 0);
        assertEquals("福田中心 市民中心 会展中心 华强北 车公庙 香蜜湖 ", names(near));
        View row = near.getmLv().getChildAt(0);
        assertEquals("0.38 km", text(row, R.id.tvStationRange));
        assertEquals("电价 1.20 元/度", text(row, R.id.tvStationRate));
        row.performClick();
        Intent detail = nextStarted();
        assertEquals(StationInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("station_id", -1));
    }

    @Test
    public void eachTabSortsByItsOwnKey() {
        StationListActivity list = openList(startMain());
        ViewGroup titles = list.findViewById(R.id.indicator);
        titles.getChildAt(1).performClick();
        assertEquals("市民中心 车公庙 会展中心 香蜜湖 福田中心 华强北 ", names(page(list, 1)));
        titles.getChildAt(2).performClick();
        assertEquals("福田中心 华强北 车公庙 会展中心 香蜜湖 市民中心 ", names(page(list, 2)));
    }

    @Test
    public void theToolbarMenuKeepsTheMapTab() throws Exception {
        loginAs(PHONE);
        MainActivity main = startMain();
        View map = main.findViewById(R.id.tab_near), me = main.findViewById(R.id.tab_me);
        tapMenu(main, R.id.menu_station_list);
        // 600 ms of looper time before the menu's started intent is read.
        idle(600);
        assertEquals(StationListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(map.isSelected());
        tapMenu(main, R.id.menu_station_search);
        idle(600);
        StationSearchActivity search = launch(nextStarted());
        assertTrue(map.isSelected());
        search.onBackPressed();
        idle(100);
        assertTrue(map.isSelected());
        me.performClick();
        idle(100);
        main.findViewById(R.id.my_collect).performClick();
        StationCollectActivity collect = launch(nextStarted());
        idle(100);
        assertTrue(me.isSelected());
        collect.onBackPressed();
        idle(100);
        // Coming back from the favourites list selects the map tab, although the list was opened
        // from the "me" tab.
        assertTrue(map.isSelected());
    }

    @Test
    public void searchShowsStationOnMap() {
        MainActivity main = startMain();
        tapMenu(main, R.id.menu_station_search);
        idle(600);
        StationSearchActivity search = launch(nextStarted());
        Toolbar bar = search.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.menu_station_search).getActionView()).setQuery("华强北路", true);
        CommonListView<ChgStationEntity> lv = search.findViewById(R.id.lvCommon);
        waitFor("the result", () -> lv.getListData().size() > 0);
        assertEquals("华强北 ", names(lv));
        idle(100);
        lv.getmLv().getChildAt(0).findViewById(R.id.tvStationAddr).performClick();
        idle(100);
        assertTrue(search.isFinishing());
        View card = main.findViewById(R.id.viewMapInfo);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("华强北充电站", text(card, R.id.tvStationName));
    }

    @Test
    public void unknownSearchSaysSo() {
        StationSearchActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), StationSearchActivity.class));
        Toolbar bar = search.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.menu_station_search).getActionView()).setQuery("火星", true);
        CommonListView<ChgStationEntity> lv = search.findViewById(R.id.lvCommon);
        waitFor("the answer", () -> text(lv, R.id.tvMsg).equals("没有找到相关的充电站"));
        assertEquals(View.VISIBLE, lv.findViewById(R.id.tvMsg).getVisibility());
        assertEquals(0, lv.getListData().size());
    }
}
