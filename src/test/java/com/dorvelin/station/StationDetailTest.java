/*
 * Drives the station detail screen, favourites and comments through the running app under
 * Robolectric, reusing the map and list helpers of StationMapTest and StationListTest. Each test
 * either starts from startMain or launches StationInfoActivity directly with a station_id extra.
 * It then pumps the main looper with waitFor until server answers arrive, and asserts on views,
 * toasts and started intents. openDetail and openComments wrap the tap-then-wait steps so that
 * their callers get lists that are already loaded. Tests that call loginAs first see actions go
 * through, and tests without it expect UserLoginActivity to start instead.
 */
package com.dorvelin.station;

import static com.dorvelin.station.StationMapTest.page;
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
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

/** Station detail, favourites and comments. */
public class StationDetailTest extends AppHarness {

    /**
     * Goes from a map marker to the detail screen: tapMarker waits for the card, btnDetail starts
     * StationInfoActivity, and that intent is launched by hand because Robolectric only records
     * started activities. Returns once the gun page (page 0) has rows, so callers can read it
     * without waiting again.
     */
    static StationInfoActivity openDetail(MainActivity main, String name) {
        tapMarker(main, name);
        main.findViewById(R.id.viewMapInfo).findViewById(R.id.btnDetail).performClick();
        StationInfoActivity info = launch(nextStarted());
        waitFor("the guns", () -> page(info, 0).getListData().size() > 0);
        return info;
    }

    /** A row as the list builds it. */
    static View row(CommonListView<?> lv, int position) {
        // Adapter positions count header views, so the header count is added; with one header, row
        // 0 is adapter position 1. A null convertView makes a fresh view, so the row need not be
        // on screen.
        ListView v = lv.getmLv();
        return v.getAdapter().getView(position + v.getHeaderViewsCount(), null, v);
    }

    /**
     * Gives the resource entry name of the left compound drawable (index 0), taken from
     * Robolectric's record of the id it was created from, so gun rows can be compared by icon name
     * such as gun_idle.
     */
    static String icon(TextView state) {
        return state.getResources().getResourceEntryName(shadowOf(state.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /**
     * Checks the fee and gun-count texts, then each gun row's name, state text and icon, then that
     * the phone number opens a dial intent and the navigation menu offers a three-item list.
     */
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
        CommonListView<?> guns = page(info, 0);
        assertEquals(5, guns.getListData().size());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View gun = row(guns, i);
            TextView state = gun.findViewById(R.id.tvGunState);
            // A gun name can span two lines with "\r\n", which becomes a space, so all five rows
            // fit one expected string with each row ending in '|'.
            shown.append(text(gun, R.id.tvGunItemName).replace("\r\n", " ")).append(' ').append(state.getText())
                    .append(' ').append(icon(state)).append('|');
        }
        assertEquals("1号桩 交直流桩A枪 待机 gun_idle|1号桩 交直流桩B枪 待机 gun_idle|2号桩 单交流桩A枪 待机 gun_idle|"
                + "3号桩 双直流桩A枪 充电 gun_charging|3号桩 双直流桩B枪 待机 gun_idle|", shown.toString());

        info.findViewById(R.id.tvTel).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-83000001", dial.getDataString());

        tapMenu(info, R.id.menu_navi);
        // Gives the menu action 1100 ms of looper time before the latest dialog is read.
        idle(1100);
        // Three entries, the same three navigation ways that navigateOffersThreeWays reads from
        // the map card.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    /**
     * Collects a station from its detail screen, finds it in the favourites list with two others,
     * removes another from that list, and taps a row's address to return to the map card for that
     * station.
     */
    @Test
    public void favouritesAddListRemoveAndShow() throws Exception {
        loginAs(PHONE);
        MainActivity main = startMain();
        StationInfoActivity info = openDetail(main, "会展中心充电站");
        CheckBox box = info.findViewById(R.id.cbCollect);
        assertFalse(box.isChecked());
        // The click sends a request and the answer arrives as a toast, so the test waits on the
        // toast text and only then checks the box.
        box.performClick();
        waitFor("the answer", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());

        // The "me" tab of the same MainActivity holds my_collect, which starts the favourites
        // list.
        main.findViewById(R.id.tab_me).performClick();
        idle(100);
        main.findViewById(R.id.my_collect).performClick();
        Activity mine = launch(nextStarted());
        CommonListView<ChgStationEntity> lv = mine.findViewById(R.id.lvCommon);
        // Three rows: two favourites the server already holds for this user plus the one just
        // added.
        waitFor("my stations", () -> lv.getListData().size() == 3);
        assertEquals("福田中心 华强北 会展中心 ", StationListTest.names(lv));
        idle(100);
        // shownRow is used instead of row because the click must reach an attached view that
        // carries the row's listeners.
        shownRow(lv, "华强北充电站").findViewById(R.id.cbCollect).performClick();
        // The list shrinking from 3 to 2 shows that the removal answer came back; the toast is
        // checked after that.
        waitFor("the removal", () -> lv.getListData().size() == 2);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        idle(100);
        // Tapping a row's address finishes the favourites screen and shows that station's card on
        // the map tab of the main screen.
        shownRow(lv, "会展中心充电站").findViewById(R.id.tvStationAddr).performClick();
        idle(100);
        assertTrue(mine.isFinishing());
        View card = main.findViewById(R.id.viewMapInfo);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("会展中心充电站", text(card, R.id.tvStationName));
    }

    /** The row on screen that names the station. */
    static View shownRow(CommonListView<?> lv, String name) {
        // Scans only the ListView's attached children, so a row scrolled off screen is not found,
        // and the method throws an AssertionError that names the station.
        for (int i = 0; i < lv.getmLv().getChildCount(); i++)
            if (text(lv.getmLv().getChildAt(i), R.id.tvStationName).equals(name)) return lv.getmLv().getChildAt(i);
        throw new AssertionError("no row for " + name);
    }

    /**
     * Without a login, collecting, adding a comment and replying each start UserLoginActivity
     * instead of acting.
     */
    @Test
    public void favouritesAndCommentsNeedLogin() {
        MainActivity main = startMain();
        CommonListView<ChgStationEntity> near = page(StationListTest.openList(main), 0);
        // The first visible row of the nearest-first tab.
        CheckBox box = near.getmLv().getChildAt(0).findViewById(R.id.cbCollect);
        box.performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The box stays unchecked, so the tap did not count as collecting.
        assertFalse(box.isChecked());

        // Launched straight from an intent with station_id 1; the comments do not need the map.
        StationInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), StationInfoActivity.class)
                .putExtra("station_id", 1));
        CommonListView<CommentEntity> comments = openComments(info);
        info.findViewById(R.id.fbtnAdd).performClick();
        // The same 400 ms that commentsAddAndReply allows before it reads the started intent.
        idle(400);
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Tapping a comment row opens the reply bar lytEmojiArea.
        comments.getmLv().getChildAt(0).performClick();
        View bar = info.findViewById(R.id.lytEmojiArea);
        ((TextView) bar.findViewById(R.id.edtEmoji)).setText("谢谢支持");
        bar.findViewById(R.id.btnEmojiSend).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        idle(100);
        // The server counted no reply calls, so the send stopped at the login check and posted
        // nothing.
        assertEquals(0, server.hits("csApp_setUpReply"));
    }

    /**
     * The second indicator title switches the pager to page 1, the comments. The method waits for
     * at least one comment and then idles 100 ms before callers read on-screen children.
     */
    static CommonListView<CommentEntity> openComments(StationInfoActivity info) {
        ((ViewGroup) info.findViewById(R.id.indicator)).getChildAt(1).performClick();
        CommonListView<CommentEntity> comments = page(info, 1);
        waitFor("the comments", () -> comments.getListData().size() > 0);
        idle(100);
        return comments;
    }

    /**
     * Reads the two comments already on the server, posts a new one with an emoji and a rating,
     * feeds its result back, and then replies to the new comment, which is now first.
     */
    @Test
    public void commentsAddAndReply() throws Exception {
        loginAs(PHONE);
        startMain();
        StationInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), StationInfoActivity.class)
                .putExtra("station_id", 1));
        CommonListView<CommentEntity> comments = openComments(info);
        assertEquals(2, comments.getListData().size());
        View first = row(comments, 0);
        assertEquals("电动阿李", text(first, R.id.tvAuthor));
        // The publish time is shown relative to now, so only its days-ago suffix is stable across
        // runs.
        assertTrue(text(first, R.id.tvPublishTime).endsWith("天前"));
        assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.rbStatNum)).getRating(), 0);
        assertEquals("停车费稍贵。", text(first, R.id.tvContent));
        // The first reply under the second comment; author and content are joined with one space
        // for the comparison.
        View reply = ((ViewGroup) row(comments, 1).findViewById(R.id.lytReply)).getChildAt(0);
        assertEquals("电动阿李 回复:同感,晚上也不用排队。", text(reply, R.id.tvAuthor) + " " + text(reply, R.id.tvContent));

        info.findViewById(R.id.fbtnAdd).performClick();
        idle(400);
        // The intent is kept because receiveResult below must be given the same request intent.
        Intent addIntent = nextStarted();
        StationCommentAddActivity add = launch(addIntent);
        idle(100);
        EditText edt = ((TextInputLayout) add.findViewById(R.id.edtContent)).getEditText();
        edt.setText("快充很方便");
        // Places the cursor at the end of the text, so the emoji picked below lands after it; it
        // reads back as U+FFFC, the object replacement character, at the end of the content.
        edt.setSelection(edt.length());
        add.findViewById(R.id.cbEmoji).performClick();
        ((ViewGroup) add.findViewById(R.id.lytEmojiPanel)).getChildAt(0).performClick();
        ((RatingBar) add.findViewById(R.id.rbStat)).setRating(4);
        tapMenu(add, R.id.menu_maopao_add);
        idle(1100);
        // The add screen finishes once the post succeeds; the success toast is checked after that.
        waitFor("the comment to post", add::isFinishing);
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between activities built separately, so the add
        // screen's result intent is delivered to the detail screen by hand; after that, row 0 is
        // the new comment.
        shadowOf(info).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle(100);
        first = row(comments, 0);
        assertEquals("车主小王", text(first, R.id.tvAuthor));
        assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.rbStatNum)).getRating(), 0);
        assertEquals("快充很方便\uFFFC", text(first, R.id.tvContent));

        // Replying to the new comment should add exactly one reply row under it and hide the reply
        // bar again.
        comments.getmLv().getChildAt(0).performClick();
        View bar = info.findViewById(R.id.lytEmojiArea);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((TextView) bar.findViewById(R.id.edtEmoji)).setText("谢谢支持");
        bar.findViewById(R.id.btnEmojiSend).performClick();
        waitFor("the reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup replies = row(comments, 0).findViewById(R.id.lytReply);
        assertEquals(1, replies.getChildCount());
        assertEquals("回复:谢谢支持", text(replies.getChildAt(0), R.id.tvContent));
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * With the server down, sending a reply shows a progress dialog at once, and the network-error
     * toast comes with that dialog dismissed.
     */
    @Test
    public void replyNetworkErrorClosesProgress() throws Exception {
        loginAs(PHONE);
        startMain();
        StationInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), StationInfoActivity.class)
                .putExtra("station_id", 1));
        CommonListView<CommentEntity> comments = openComments(info);
        comments.getmLv().getChildAt(0).performClick();
        View bar = info.findViewById(R.id.lytEmojiArea);
        ((TextView) bar.findViewById(R.id.edtEmoji)).setText("谢谢支持");
        // Stopped before the click so the request fails; AppHarness starts the server again before
        // the next test.
        server.stop();
        bar.findViewById(R.id.btnEmojiSend).performClick();
        // Checked straight after the click, before any looper time, so the dialog must be shown in
        // the click handler itself.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
