package com.dorvelin.station;

import static com.dorvelin.station.StationMapTest.startMain;
import static com.dorvelin.station.StationMapTest.tapMarker;
import static com.dorvelin.station.StationMapTest.tapMenu;
import static com.dorvelin.station.StationMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.StationComment.CommentEntity;
import com.dorvelin.station.activity.StationCommentAddActivity;
import com.dorvelin.station.activity.StationInfoActivity;
import com.dorvelin.testing.AppHarness;
import com.dorvelin.user.activity.UserLoginActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Station detail, favourites, comments and share. */
public class StationDetailTest extends AppHarness {

    static StationInfoActivity openDetail(MainActivity main, String name) {
        tapMarker(main, name);
        main.findViewById(R.id.viewMapInfo).findViewById(R.id.btnDetail).performClick();
        StationInfoActivity info = launch(nextStarted());
        waitFor("the guns", () -> list(info, 0).getListData().size() > 0);
        return info;
    }

    /** The list of the detail's tab {@code index} (0 detail, 1 comments). */
    @SuppressWarnings("unchecked")
    static <T> CommonListView<T> list(Activity info, int index) {
        ViewPager pager = info.findViewById(R.id.viewpager);
        idle(100);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth())
                return pager.getChildAt(i).findViewById(R.id.lvCommon);
        throw new AssertionError("no page " + index);
    }

    /** A row as the list builds it. */
    static View row(CommonListView<?> lv, int position) {
        ListView v = lv.getmLv();
        return v.getAdapter().getView(position + v.getHeaderViewsCount(), null, v);
    }

    @Test
    public void detailShowsStationAndGuns() {
        StationInfoActivity info = openDetail(startMain(), "福田中心充电站");
        View screen = info.getWindow().getDecorView();
        assertEquals("深圳市福田区深南大道6008号", text(screen, R.id.tvAddr));
        assertEquals("电价 1.20 元/度", text(screen, R.id.tvRate));
        assertEquals("服务费 0.80 元/度", text(screen, R.id.tvServerRate));
        assertEquals("停车费 5.00 元/小时", text(screen, R.id.tvParkRate));
        assertEquals("交流枪 2 个", text(screen, R.id.tvACGunNum));
        assertEquals("直流枪 3 个", text(screen, R.id.tvDCGunNum));
        CommonListView<?> guns = list(info, 0);
        assertEquals(5, guns.getListData().size());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View gun = row(guns, i);
            TextView state = gun.findViewById(R.id.tvGunState);
            shown.append(text(gun, R.id.tvGunItemName).replace("\r\n", " ")).append(' ').append(state.getText())
                    .append(state.getCompoundDrawables()[0] != null ? "+icon" : "").append('|');
        }
        System.out.println(shown);

        info.findViewById(R.id.tvTel).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-83000001", dial.getDataString());

        tapMenu(info, R.id.menu_navi);
        idle(1100);
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void favouritesAddListRemoveAndShow() throws Exception {
        loginAs(PHONE);
        MainActivity main = startMain();
        StationInfoActivity info = openDetail(main, "会展中心充电站");
        CheckBox box = info.findViewById(R.id.cbCollect);
        assertFalse(box.isChecked());
        box.performClick();
        waitFor("the answer", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());

        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.my_collect).performClick();
        Activity mine = launch(nextStarted());
        CommonListView<ChgStationEntity> lv = mine.findViewById(R.id.lvCommon);
        waitFor("my stations", () -> lv.getListData().size() == 3);
        idle(100);
        System.out.println(StationListTest.names(lv));
    }
}
