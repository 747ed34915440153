/*
 * Robolectric tests of the user detail page opened from the account tab's lists: the logged-in
 * user's own page, another user's page, and following then unfollowing. Each test logs in as
 * PHONE, walks from the main screen to a list, taps a view in a row, and launches the detail page
 * that tap started. The follow test also reads the server's copy of a user, so both sides of a
 * follow are checked.
 */
package com.dorvelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.ChgRecordActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.user.activity.OwerMaopaoActivity;
import com.dorvelin.user.activity.UserAttentionActivity;
import com.dorvelin.user.activity.UserDetailActivity;
import com.tool.ui.LvItemView;

import org.junit.Test;

public class ProfileTest extends AccountHarness {
    /**
     * Phone numbers of two other users on the test server; ANON starts with no fans and is not
     * followed by PHONE.
     */
    private static final String LI = "13900000002", ANON = "13700000003";

    /** Taps the row's view (a head or a name), which asks the server for the user, and opens the page. */
    private static UserDetailActivity openUser(View rowView) {
        rowView.performClick();
        return launch(started(UserDetailActivity.class));
    }

    /**
     * The detail page shows values such as location and birthday in an LvItemView's middle text.
     */
    private static String middle(Activity a, int id) {
        return ((LvItemView) a.findViewById(id)).getTvMiddle().getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ownPageFromAPostShowsTheOwnEntries() throws Exception {
        loginAs(PHONE);
        MainActivity main = meTab();
        tap(main, R.id.my_maopao);
        Activity posts = launch(started(OwerMaopaoActivity.class));
        UserDetailActivity me = openUser(row(posts, 0).findViewById(R.id.tvAuthor));
        assertEquals("个人主页", title(me));
        assertEquals("车主小王", text(me, R.id.tvName));
        assertEquals("绿色出行,从我做起", text(me, R.id.tvMotto));
        assertEquals("粉丝 2", text(me, R.id.tvFans));
        assertEquals("关注 1", text(me, R.id.tvFollows));
        assertEquals("广东 深圳", middle(me, R.id.itemLoc));
        assertEquals("1990-05-20", middle(me, R.id.itemBirthday));
        // On one's own page all five private entries show, while the follow box and the posts
        // entry stay hidden.
        for (int id : new int[] {R.id.itemPurse, R.id.itemChgRecord, R.id.itemMomeyRecord, R.id.itemStation, R.id.iteminvoice})
            assertTrue(shown(me, id));
        assertFalse(shown(me, R.id.cbFollowed) || shown(me, R.id.itemMao));
        tap(me, R.id.itemChgRecord);
        started(ChgRecordActivity.class);
        tap(me, R.id.tvFollows);
        started(UserAttentionActivity.class);
    }

    @Test
    public void anotherUsersPageHasTheFollowBoxAndTheirPosts() throws Exception {
        loginAs(PHONE);
        MainActivity main = meTab();
        tap(main, R.id.follow_text);
        Activity follows = launch(started(UserAttentionActivity.class));
        assertEquals("关注列表", title(follows));
        // Row 0 of the follow list is the one user PHONE follows at the start, so the page has the
        // follow box ticked and hides the private entries.
        UserDetailActivity li = openUser(row(follows, 0).findViewById(R.id.ivHead));
        assertEquals("好友页面", title(li));
        assertEquals("电动阿李", text(li, R.id.tvName));
        assertEquals("广东 广州", middle(li, R.id.itemLoc));
        assertTrue(((CheckBox) li.findViewById(R.id.cbFollowed)).isChecked());
        assertFalse(shown(li, R.id.itemPurse) || shown(li, R.id.itemChgRecord));
        tap(li, R.id.itemMao);
        Activity his = launch(started(OwerMaopaoActivity.class));
        assertEquals("电动阿李冒泡", title(his));
        assertEquals("电动阿李", ((TextView) row(his, 0).findViewById(R.id.tvAuthor)).getText().toString());
        // That user's post list holds exactly one post.
        assertEquals(1, ((com.tool.commonlist.CommonListView<?>) his.findViewById(R.id.lvCommon)).getListData().size());
    }

    @Test
    public void theFollowBoxFollowsAndUnfollows() throws Exception {
        loginAs(PHONE);
        MainActivity main = meTab();
        tap(main, R.id.funs_text);
        Activity fans = launch(started(UserAttentionActivity.class));
        assertEquals("粉丝列表", title(fans));
        assertEquals("电动阿李", ((TextView) row(fans, 0).findViewById(R.id.tvName)).getText().toString());
        // Row 1 of the fan list is ANON, whom PHONE does not follow yet.
        CheckBox anon = row(fans, 1).findViewById(R.id.cbFollowed);
        assertFalse(anon.isChecked());
        anon.performClick();
        // The follow is sent in the background. The wait ends when the local follow count goes
        // from 1 to 2, and the server then gives ANON one fan.
        waitFor("the follow", () -> MyApp.getLoginUser().getmFollows() == 2);
        assertEquals(1, serverUser(ANON).getInt("mfans"));
        // Back on the main screen, the header has picked up the new follow count.
        backToMain();
        assertEquals("关注 2", text(main, R.id.follow_text));
        tap(main, R.id.follow_text);
        Activity follows = launch(started(UserAttentionActivity.class));
        // ANON is now row 1 of the follow list, after the user followed at the start.
        UserDetailActivity page = openUser(row(follows, 1).findViewById(R.id.tvName));
        assertEquals("粉丝 1", text(page, R.id.tvFans));
        // Unticking the box unfollows: the page's fan count falls from 1 to 0, and both the local
        // follow count and the server's fan count go back.
        tap(page, R.id.cbFollowed);
        waitFor("the unfollow", () -> text(page, R.id.tvFans).equals("粉丝 0"));
        assertEquals(1, MyApp.getLoginUser().getmFollows());
        assertEquals(0, serverUser(ANON).getInt("mfans"));
    }
}
