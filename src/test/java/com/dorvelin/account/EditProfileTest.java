/*
 * Robolectric tests for profile editing against the server that the harness starts for each test.
 * The main test goes from the Me tab through the user's own posts and the author's detail screen
 * to the edit screen. It fills every field, saves, and checks the record the server holds. It then
 * hands the edit screen's result to the detail screen and checks both that screen and the Me tab.
 * Two shorter tests cover a birthday that was never set and the confirmation that back asks for
 * after unsaved changes.
 */
package com.dorvelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.user.activity.OwerMaopaoActivity;
import com.dorvelin.user.activity.UserDetailActivity;
import com.dorvelin.user.activity.UserEditActivity;
import com.dorvelin.user.activity.UserSetInfoActivity;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;
import com.tool.photopick.PhotoPickActivity;
import com.tool.ui.LvItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class EditProfileTest extends AccountHarness {

    /** Fills a text row through the screen it opens, which hands its text back. */
    private static void typeRow(Activity edit, int row, String value) {
        tap(edit, row);
        Intent asked = started(UserSetInfoActivity.class);
        Activity set = launch(asked);
        type(set, R.id.lytEdt, value);
        menu(set, R.id.menu_done);
        // Robolectric does not move a result between activities launched separately, so the set
        // screen's result code and intent are given back to the edit screen as the answer to the
        // intent it started.
        shadowOf(edit).receiveResult(asked, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
    }

    private static String right(Activity a, int id) {
        // Reads the right-hand text of an LvItemView row, where the edit screen shows each current
        // value.
        return ((LvItemView) a.findViewById(id)).getTvRight().getText().toString();
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        loginAs(PHONE);
        MainActivity main = meTab();
        tap(main, R.id.my_maopao);
        Activity posts = launch(started(OwerMaopaoActivity.class));
        // Tapping the avatar of the first of the user's own posts is the path to the user detail
        // screen.
        row(posts, 0).findViewById(R.id.ivHead).performClick();
        UserDetailActivity detail = launch(started(UserDetailActivity.class));
        menu(detail, R.id.menu_edit);
        Intent editing = started(UserEditActivity.class);
        UserEditActivity edit = launch(editing);

        // the head: the picker hands back the picked photo as a local file
        File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // The relative path reads a PNG from the source tree, so the test has to run with the
        // module directory as its working directory.
        Files.copy(Paths.get("src/main/res/drawable/sex_female.png"), head.toPath());
        tap(edit, R.id.itemHead);
        Intent pick = started(PhotoPickActivity.class);
        // The edit screen asks the photo picker for one photo at most.
        assertEquals(1, pick.getIntExtra("extra_max_picks", 0));
        List<PhotoInfo> picked = new ArrayList<>(List.of(PhotoInfo.newLocalInstance(head.getPath(), 96, 96)));
        // This plays the picker returning RESULT_OK with a Serializable list that holds the one
        // local photo.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("extra_picked_photos", (Serializable) picked));

        typeRow(edit, R.id.itemName, "小王同学");
        tap(edit, R.id.itemSex);
        ListView sexes = dialog().getListView();
        // This clicks the entry at index 1 of the sex list; the assertions below expect it to read
        // 女 and the server to store fsex 2.
        sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
        tap(edit, R.id.itemBirthday);
        // DatePicker months start at zero, so month 2 is March and the row shows 1991-03-15.
        picker(dialog().getWindow().getDecorView()).updateDate(1991, 2, 15);
        press(DialogInterface.BUTTON_POSITIVE);
        tap(edit, R.id.itemLoc);
        ((NumberPicker) dialog().findViewById(R.id.npCity)).setValue(2);
        press(DialogInterface.BUTTON_POSITIVE);
        typeRow(edit, R.id.itemMotto, "每天充满电");
        // The rows already show the new values before anything is saved.
        assertEquals("女", right(edit, R.id.itemSex));
        assertEquals("1991-03-15", right(edit, R.id.itemBirthday));
        assertEquals("广东 珠海", right(edit, R.id.itemLoc));

        menu(edit, R.id.menu_done);
        // The edit screen finishes only after the server has answered the save, and waitFor keeps
        // the main looper running while Volley replies on its own threads.
        waitFor("the save", edit::isFinishing);
        toast("保存个人信息成功!");
        JSONObject saved = serverUser(PHONE);
        assertEquals("小王同学", saved.getString("nickName"));
        assertEquals(2, saved.getInt("fsex"));
        assertEquals("广东 珠海", saved.getString("mlocation"));
        assertEquals("每天充满电", saved.getString("mmotto"));
        try (InputStream in = new URL(saved.getString("img")).openStream()) {
            byte[] jpeg = in.readAllBytes(); // the app sends the picked photo recompressed
            // Java bytes are signed, so & 0xFF removes sign extension: the bytes -1 and -40
            // combine to 0xFFD8, the JPEG start-of-image marker.
            assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        }

        // The edit screen's result is passed to the detail screen as the answer to the editing
        // intent, and the detail screen shows the new values from it.
        shadowOf(detail).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小王同学", text(detail, R.id.tvName));
        assertEquals("每天充满电", text(detail, R.id.tvMotto));
        assertEquals("广东 珠海", ((LvItemView) detail.findViewById(R.id.itemLoc)).getTvMiddle().getText().toString());
        assertEquals("1991-03-15", ((LvItemView) detail.findViewById(R.id.itemBirthday)).getTvMiddle().getText().toString());
        // The Me tab got no result intent, yet it shows the new nickname and the female icon as
        // well.
        assertEquals("小王同学", text(main, R.id.nick_text));
        ImageView sex = main.findViewById(R.id.sex_img);
        // getCreatedFromResId identifies which drawable resource the image view was given.
        assertEquals(R.drawable.sex_female, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBirthdayNeverGivenShowsAsUnknown() throws Exception {
        // The test depends on the server's user for this number having no birthday, which the row
        // shows as 未知.
        loginAs("13700000003");
        assertEquals("未知", right(open(UserEditActivity.class), R.id.itemBirthday));
    }

    @Test
    public void backWithChangesAsksFirst() throws Exception {
        loginAs(PHONE);
        UserEditActivity edit = open(UserEditActivity.class);
        // With nothing changed, back finishes the screen at once without asking.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        edit = open(UserEditActivity.class);
        typeRow(edit, R.id.itemName, "不保存");
        edit.onBackPressed();
        // After a change, back keeps the screen open and shows the confirmation dialog instead.
        assertFalse(edit.isFinishing());
        assertEquals("您的用户数据尚未提交,仍然要退出吗?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The negative button leaves without saving, so the server keeps its nickname 车主小王.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(edit.isFinishing());
        assertEquals("车主小王", serverUser(PHONE).getString("nickName"));

        edit = open(UserEditActivity.class);
        typeRow(edit, R.id.itemName, "提交了");
        edit.onBackPressed();
        // The positive button submits the change first, and the screen finishes only once the save
        // is done.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the save", edit::isFinishing);
        assertEquals("提交了", serverUser(PHONE).getString("nickName"));
    }
}
