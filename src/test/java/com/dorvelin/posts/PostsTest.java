/*
 * Robolectric tests for the posts feed and its three pages, paging and pull to refresh, adding
 * posts with text, emoji and photos, likes, comments, replies, deletion, links to user detail, and
 * the photo picker. Gallery answers the picker's MediaStore queries from rows that photos()
 * inserts, each backed by a small PNG written to the cache directory. call() posts form requests
 * straight to the server to seed or change data behind the app's back. feed() opens a page and
 * waits for its posts. row() scrolls a position into view and returns its child view. pick() runs
 * the picker that the add screen started and relays its result back.
 */
package com.dorvelin.posts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.entity.Maopao.MaopaoEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.maopao.activity.MaopaoAddActivity;
import com.dorvelin.maopao.activity.MaopaoDetailActivity;
import com.dorvelin.maopao.activity.TestActivity;
import com.dorvelin.maopao.fragment.FmMaopao;
import com.dorvelin.maopao.fragment.FmMaopaoList;
import com.dorvelin.testing.AppHarness;
import com.dorvelin.user.activity.OwerMaopaoActivity;
import com.dorvelin.user.activity.UserDetailActivity;
import com.tool.commonlist.CommonListView;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;
import com.tool.photopick.PhotoListActivity;
import com.tool.photopick.PhotoPagerActivity;
import com.tool.photopick.PhotoPickActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The posts (maopao) feed, its posts, likes and comments, emoji and the photo picker. */
public class PostsTest extends AppHarness {
    /**
     * Phone numbers of two other accounts, used as post authors, commenters and likers besides the
     * logged-in PHONE.
     */
    private static final String LI = "13900000002", ANON = "13700000003";

    /** The device gallery: the MediaStore images table, newest first, filtered by folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Rows are kept newest first, because insert adds each new row at index 0.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // The id is the count before adding plus one, so the first row gets 1 and the second
            // 2; the returned Uri ends with the new size, which equals that id.
            v.put(Media._ID, rows.size() + 1);
            rows.add(0, v);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues v : rows) {
                // Only args[0] is used, as a folder (bucket) name; the where text and the sort
                // order are ignored, and rows come out newest first as stored.
                if (args != null && !args[0].equals(v.getAsString(Media.BUCKET_DISPLAY_NAME))) continue;
                Object[] row = new Object[cols.length];
                // A requested column the row does not hold comes out as null.
                for (int i = 0; i < cols.length; i++) row[i] = v.get(cols[i]);
                c.addRow(row);
            }
            return c;
        }

        /** MediaStore.scanFile: the file (arg) becomes a gallery row, named by its content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            ContentValues v = new ContentValues();
            v.put(Media.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, v));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports a PNG type, matching the files photos() writes.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String where, String[] args) {
            return 0;
        }
    }

    /**
     * Created on the first photos() call of a test and reused by later calls, so several folders
     * share one gallery.
     */
    private Gallery gallery;

    /** Puts n small PNG files of a folder into the gallery; returns their paths, oldest first. */
    private List<String> photos(String folder, int n) throws Exception {
        // Registered under the "media" authority, which is MediaStore's, so content resolver calls
        // on Media.EXTERNAL_CONTENT_URI reach this provider.
        if (gallery == null) gallery = Robolectric.setupContentProvider(Gallery.class, "media");
        List<String> paths = new ArrayList<>();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + i + ".png");
            // Each image is 40x30 with one red pixel at (i, i), so the files differ from each
            // other; i must stay below 30, the image height, or setRGB is out of bounds.
            BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            img.setRGB(i, i, 0xFF0000);
            ImageIO.write(img, "png", f);
            ContentValues v = new ContentValues();
            v.put(Media.DATA, f.getPath());
            v.put(Media.BUCKET_DISPLAY_NAME, folder);
            // The stored width and height match the written image, 40 by 30.
            v.put(Media.WIDTH, 40);
            v.put(Media.HEIGHT, 30);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
            paths.add(f.getPath());
        }
        // Paths are oldest first, the reverse of the gallery's newest-first order: the last path
        // returned is the first row a folder lists.
        return paths;
    }

    /** A request to the server stand-in as the app sends it (values encoded twice). */
    private static JSONObject call(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(URLEncoder.encode(kv[i + 1], "UTF-8"), "UTF-8"));
        // setDoOutput(true) makes HttpURLConnection send a POST with the form body written below.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole response body is read and parsed as one JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the posts tab and the page of the indicator's title; waits for its posts. */
    private static FmMaopaoList feed(MainActivity main, int page) {
        main.findViewById(R.id.tab_maopao).performClick();
        idle(100);
        FmMaopao tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FmMaopao) tab = (FmMaopao) f;
        ((ViewGroup) tab.getView().findViewById(R.id.indicator)).getChildAt(page).performClick();
        idle(500);
        FmMaopaoList fm = (FmMaopaoList) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        // Waits for the page's first load; a page that stays empty keeps this waiting.
        waitFor("the posts", () -> !fm.getmLv().getListData().isEmpty());
        idle(100);
        return fm;
    }

    private static List<Integer> ids(CommonListView<MaopaoEntity> lv) {
        List<Integer> ids = new ArrayList<>();
        for (MaopaoEntity m : lv.getListData()) ids.add(m.getmId());
        return ids;
    }

    /** The list row that shows the item at the position, scrolled into view. */
    private static View row(CommonListView<?> list, int pos) {
        ListView lv = list.getmLv();
        int at = pos + lv.getHeaderViewsCount();
        lv.setSelection(at);
        idle(100);
        return lv.getChildAt(at - lv.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Polls until an Intent is started and returns it, for screens that start asynchronously.
     */
    private static Intent started(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /**
     * Resets the toast record after a match, so a later wait for the same text needs a new toast.
     */
    private static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Checks that the newest dialog is showing with the expected title before handing it back for
     * a button click.
     */
    private static AlertDialog dialog(String title) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        return d;
    }

    /**
     * Uses the view holder bound at the adapter position; a position not laid out yet has no
     * holder, and this then throws.
     */
    private static View cell(View activity, int rv, int pos) {
        return ((RecyclerView) activity.findViewById(rv)).findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void feedTabListsItsThreePagesRefreshesAndLoadsTheNextPage() throws Exception {
        loginAs(PHONE);
        // Eight more posts by LI follow the three existing ones, giving ids 1 to 11, more than one
        // page of ten.
        for (int i = 1; i <= 8; i++) call("mpApp_addMaopao", "phoneNum", LI, "mContent", "第" + i + "条");
        MainActivity main = main();
        FmMaopaoList hot = feed(main, 1);
        // The hot page (index 1) orders posts differently from the latest page: 1, 2, then 11.
        assertEquals(List.of(1, 2, 11), ids(hot.getmLv()).subList(0, 3));
        View post1 = row(hot.getmLv(), 0);
        assertEquals("电动阿李", text(post1, R.id.tvAuthor));
        assertEquals("来自Xiaomi Redmi ", text(post1, R.id.tvDevice));
        assertEquals("今天在福田中心充电站一个小时就充满了,推荐!", text(post1, R.id.tvContent));
        // Post 1 shows its second picture cell and hides the third.
        assertEquals(View.VISIBLE, post1.findViewById(R.id.iv2).getVisibility());
        assertEquals(View.GONE, post1.findViewById(R.id.iv3).getVisibility());
        // Likers are joined by commas; an account without a nickname appears as its masked phone,
        // e.g. 1370****003.
        assertEquals("1370****003,车主小王", text(post1, R.id.tvLikes));
        assertEquals("确实很快,我也常去。", text(post1.findViewById(R.id.comment1), R.id.tvContent));
        assertEquals(View.GONE, post1.findViewById(R.id.comment2).getVisibility());
        // Tapping the second picture opens the picture list at index 1.
        post1.findViewById(R.id.iv2).performClick();
        Intent pager = nextStarted();
        assertEquals(PhotoListActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("extra_index", -1));

        assertEquals("我的冒泡", ((TextView) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2)).getText());
        FmMaopaoList mine = feed(main, 2);
        // The third page lists only the logged-in user's posts, here post 2.
        assertEquals(List.of(2), ids(mine.getmLv()));

        FmMaopaoList latest = feed(main, 0);
        CommonListView<MaopaoEntity> lv = latest.getmLv();
        // The latest page shows the first ten of eleven posts, newest first, so id 11 heads it and
        // id 1 waits for the next page.
        assertEquals(10, lv.getListData().size());
        assertEquals(11, lv.getListData().get(0).getmId());
        ListView list = lv.getmLv();
        int asked = server.hits("mpApp_getAllMaopaos");
        // Two scrolls to the end are made before the wait, and exactly one more list request may
        // result.
        scrollToEnd(lv);
        scrollToEnd(lv);
        waitFor("the next page", () -> lv.getListData().size() == 11);
        assertEquals(1, lv.getListData().get(10).getmId());
        assertEquals(asked + 1, server.hits("mpApp_getAllMaopaos"));
        scrollToEnd(lv);
        // Past the last page, the footer row shows the no-more message.
        assertEquals("没有更多了", text(list.getAdapter().getView(list.getCount() - 1, null, list), R.id.tvMsg));

        // A new post by ANON, id 12, exists on the server only, until the feed refreshes.
        call("mpApp_addMaopao", "phoneNum", ANON, "mContent", "刚发的");
        list.setSelection(0);
        idle(100);
        SwipeRefreshLayout pull = latest.getView().findViewById(R.id.lytRefresh);
        long t = System.currentTimeMillis();
        // Fakes a pull-down drag from y 20 to y 600 in 40-pixel steps, then a release, which
        // starts the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(pull.isRefreshing());
        // The spinner's settle animation ends on a drawn frame, which Robolectric does not draw.
        ReflectionHelpers.callInstanceMethod(pull.getChildAt(pull.indexOfChild(list) == 0 ? 1 : 0), "onAnimationEnd");
        // The refresh reloads the first page: id 12 heads it and the size returns to ten instead
        // of growing.
        waitFor("the refreshed page", () -> lv.getListData().get(0).getmId() == 12);
        assertEquals(10, lv.getListData().size());
    }

    @Test
    public void aPageCancelledByLeavingTheAppIsAskedForAgainOnReturn() throws Exception {
        loginAs(PHONE);
        for (int i = 1; i <= 8; i++) call("mpApp_addMaopao", "phoneNum", LI, "mContent", "第" + i + "条");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        CommonListView<MaopaoEntity> lv = feed(home.get(), 0).getmLv();
        scrollToEnd(lv);
        // Stopping the activity while the next-page request is out cancels it; the scroll after
        // resuming must ask again and still append post 1.
        home.pause().stop(); // before the page's answer
        home.restart().resume();
        scrollToEnd(lv);
        waitFor("the next page", () -> lv.getListData().size() == 11);
        assertEquals(1, lv.getListData().get(10).getmId());
    }

    @Test
    public void addPostSendsTextEmojiAndPhotosAndHeadsTheFeed() throws Exception {
        UserEntity me = loginAs(PHONE);
        // Three photos in the Camera folder give the picker something to pick.
        photos("Camera", 3);
        MainActivity main = main();
        FmMaopaoList fm = feed(main, 0);
        fm.getView().findViewById(R.id.fbtnAdd).performClick();
        idle(400);
        MaopaoAddActivity add = launch(started("the add screen"));
        idle(100);
        MenuItem send = ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_maopao_add);
        EditText edt = ((TextInputLayout) add.findViewById(R.id.edtContent)).getEditText();
        // The send item stays hidden while the text is empty.
        assertFalse(send.isVisible());
        // 600 characters are cut to 500, which still counts as text, so send shows.
        edt.setText(new String(new char[600]).replace('\0', '长'));
        assertEquals(500, edt.length());
        assertTrue(send.isVisible());
        edt.setText("");
        assertFalse(send.isVisible());
        edt.setText("充电真快");
        // The cursor is moved to the end so that the emoji tag is appended after the text.
        edt.setSelection(edt.length());
        add.findViewById(R.id.cbEmoji).performClick();
        ViewGroup panel = add.findViewById(R.id.lytEmojiPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.getChildAt(0).performClick();
        // The edit text's plain string keeps the emoji as its img tag markup.
        assertEquals("充电真快<img src=\"emoji_1\">", edt.getText().toString());

        add.findViewById(R.id.ibtnPhoto).performClick();
        // The first pick checks grid cell 1, the first photo after the camera cell.
        pick(add, 1);
        // Cell 1 of the add screen's grid, after the one picked photo, opens the picker again,
        // which is handed that one photo as already picked.
        cell(add.getWindow().getDecorView(), R.id.rvPickPhoto, 1).performClick();
        assertEquals(1, pick(add, 2, 3));
        RecyclerView rv = add.findViewById(R.id.rvPickPhoto);
        // Three picked photos plus the cell that opens the picker make four items; cancelling one
        // leaves three, and the post below carries two pictures.
        assertEquals(4, rv.getAdapter().getItemCount());
        cell(add.getWindow().getDecorView(), R.id.rvPickPhoto, 1).findViewById(R.id.ivCancel).performClick();
        idle(500);
        assertEquals(3, rv.getAdapter().getItemCount());

        add.onOptionsItemSelected(send);
        // The three existing posts hold ids 1 to 3, so the new post gets id 4 and heads the feed.
        waitFor("the post", () -> fm.getmLv().getListData().get(0).getmId() == 4);
        assertTrue(add.isFinishing());
        MaopaoEntity post = fm.getmLv().getListData().get(0);
        assertEquals(me.getUserId(), post.getmOwnerId());
        assertEquals(2, post.getmPictures().size());
        // The uploaded picture is fetched back and must keep its 40x30 size.
        try (InputStream in = new URL(post.getmPictures().get(1)).openStream()) {
            BufferedImage img = ImageIO.read(in);
            assertEquals("40x30", img.getWidth() + "x" + img.getHeight());
        }
        View top = row(fm.getmLv(), 0);
        Spanned shown = (Spanned) ((TextView) top.findViewById(R.id.tvContent)).getText();
        assertEquals("充电真快", shown.toString().substring(0, 4));
        // The feed renders the emoji tag as an ImageSpan whose source is the emoji name.
        assertEquals("emoji_1", shown.getSpans(0, shown.length(), ImageSpan.class)[0].getSource());
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv2).getVisibility());
    }

    @Test
    public void aPickedPhotoThatDoesNotDecodeIsSentAsItIsAndOneGoneFailsThePost() throws Exception {
        loginAs(PHONE);
        File shot = new File(photos("Camera", 1).get(0));
        byte[] raw = "no picture inside".getBytes(StandardCharsets.UTF_8);
        // The photo file now holds plain text, which does not decode as an image.
        Files.write(shot.toPath(), raw);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a device decodes such a file to null
        FmMaopaoList fm = feed(main(), 0);
        send(addWithTheFirstPhoto(fm));
        waitFor("the post", () -> fm.getmLv().getListData().get(0).getmId() == 4);
        try (InputStream in = new URL(fm.getmLv().getListData().get(0).getmPictures().get(0)).openStream()) {
            // The bytes that do not decode are uploaded unchanged.
            assertArrayEquals(raw, in.readAllBytes());
        }

        MaopaoAddActivity add = addWithTheFirstPhoto(fm);
        // A picked file deleted before sending makes the post fail with the network error toast;
        // the add screen stays open and the feed head stays post 4.
        assertTrue(shot.delete());
        send(add);
        toast("网络异常");
        assertFalse(add.isFinishing());
        assertEquals(4, fm.getmLv().getListData().get(0).getmId());
    }

    /** Opens the add screen from the feed, types a text and picks the gallery's first photo. */
    private static MaopaoAddActivity addWithTheFirstPhoto(FmMaopaoList fm) {
        fm.getView().findViewById(R.id.fbtnAdd).performClick();
        idle(400);
        MaopaoAddActivity add = launch(started("the add screen"));
        idle(100);
        ((TextInputLayout) add.findViewById(R.id.edtContent)).getEditText().setText("扫描件");
        add.findViewById(R.id.ibtnPhoto).performClick();
        pick(add, 1);
        return add;
    }

    private static void send(MaopaoAddActivity add) {
        add.onOptionsItemSelected(((Toolbar) add.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_maopao_add));
    }

    /**
     * In the picker the add screen opened, checks the grid cells (after the camera) and returns;
     * gives the number of photos the picker was handed as already picked.
     */
    private static int pick(MaopaoAddActivity add, int... cells) {
        Intent request = started("the picker");
        List<?> given = (List<?>) request.getSerializableExtra("extra_picked_photos");
        int handed = given == null ? 0 : given.size();
        PhotoPickActivity picker = launch(request);
        View root = picker.getWindow().getDecorView();
        waitFor("the gallery", () -> ((RecyclerView) root.findViewById(R.id.rvPickPhoto)).getAdapter() != null);
        idle(100);
        for (int c : cells) cell(root, R.id.rvPickPhoto, c).findViewById(R.id.cbCheck).performClick();
        shadowOf(picker).clickMenuItem(R.id.menu_photo_pick);
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
        return handed;
    }

    @Test
    public void tappingAPostOpensItsDetailWithAllComments() throws Exception {
        loginAs(PHONE);
        // Six comments plus the one post 1 already has give seven, which the feed row offers to
        // show in full.
        for (int i = 1; i <= 6; i++) call("mpApp_addMaopaoComment", "mMaopaoId", "1", "mOwnerId", LI, "mContent", "评论" + i);
        FmMaopaoList fm = feed(main(), 0);
        // Row 2 is post 1, because the feed lists ids 3, 2, 1.
        View post1 = row(fm.getmLv(), 2);
        assertEquals("查看全部7条评论", text(post1, R.id.tvCommentMore));
        post1.findViewById(R.id.tvContent).performClick();
        Intent detail = nextStarted();
        assertEquals(MaopaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        MaopaoDetailActivity act = launch(detail);
        CommonListView<?> comments = act.findViewById(R.id.lvCommon);
        waitFor("the comments", () -> comments.getListData().size() == 7);
        // The detail lists comments newest first: the last added is row 0 and the oldest is row 6;
        // row -1 is the header with the post itself.
        assertEquals("评论6", text(row(comments, 0), R.id.tvContent));
        assertEquals("确实很快,我也常去。", text(row(comments, 6), R.id.tvContent));
        View head = row(comments, -1);
        assertEquals("电动阿李", text(head, R.id.tvAuthor));
        assertEquals("今天在福田中心充电站一个小时就充满了,推荐!", text(head, R.id.tvContent));
    }

    @Test
    public void theLikeBoxLikesAndUnlikesAndAFailurePutsItBack() throws Exception {
        loginAs(PHONE);
        FmMaopaoList fm = feed(main(), 0);
        View post3 = row(fm.getmLv(), 0);
        CheckBox like = post3.findViewById(R.id.cbLike);
        assertFalse(like.isChecked());
        like.performClick();
        // After liking, post 3's likes line shows the current user's name and the entity counts
        // one like marked as liked.
        waitFor("the like", () -> text(row(fm.getmLv(), 0), R.id.tvLikes).equals("车主小王"));
        MaopaoEntity m = fm.getmLv().getListData().get(0);
        assertEquals(1, m.getmLikes());
        assertTrue(m.ismLiked());
        // The row is looked up again, because the list rebinds its views after the change.
        like = row(fm.getmLv(), 0).findViewById(R.id.cbLike);
        assertTrue(like.isChecked());
        like.performClick();
        waitFor("the unlike", () -> fm.getmLv().getListData().get(0).getmLikes() == 0);
        assertEquals(View.GONE, row(fm.getmLv(), 0).findViewById(R.id.tvLikes).getVisibility());
        // Unliking sends one delete-like request and hides the empty likes line.
        assertEquals(1, server.hits("mpApp_delMaopaoLikes"));

        // ANON deletes post 3 on the server; the row still shows it, so the next like fails with a
        // not-found toast, and the box and the count are put back.
        call("mpApp_delMaopao", "mId", "3", "mOwnerId", ANON);
        CheckBox box = row(fm.getmLv(), 0).findViewById(R.id.cbLike);
        box.performClick();
        toast("冒泡不存在!");
        assertFalse(box.isChecked());
        assertEquals(0, fm.getmLv().getListData().get(0).getmLikes());
    }

    @Test
    public void commentReplyAndDeleteTheOwnComment() throws Exception {
        loginAs(PHONE);
        // ANON's comment on post 2 gives a foreign comment to reply to.
        call("mpApp_addMaopaoComment", "mMaopaoId", "2", "mOwnerId", ANON, "mContent", "几点去?");
        FmMaopaoList fm = feed(main(), 0);
        View bar = fm.getView().findViewById(R.id.lytEmojiArea);
        EditText edt = fm.getView().findViewById(R.id.edtEmoji);
        assertEquals(View.GONE, bar.getVisibility());
        // Row 1 is post 2; its comment button shows the hidden input bar with the post-comment
        // hint.
        row(fm.getmLv(), 1).findViewById(R.id.btnComment).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("评论冒泡", edt.getHint().toString());
        edt.setText("明天去看看");
        fm.getView().findViewById(R.id.btnEmojiSend).performClick();
        toast("提交评论成功");
        assertEquals(View.GONE, bar.getVisibility());
        // The newest comment is shown first, in the comment1 slot.
        assertEquals("明天去看看", text(row(fm.getmLv(), 1).findViewById(R.id.comment1), R.id.tvContent));

        row(fm.getmLv(), 1).findViewById(R.id.comment2).performClick();
        // Tapping ANON's comment, now second, switches the hint to a reply to that user's masked
        // phone.
        assertEquals("回复:1370****003", edt.getHint().toString());
        edt.setText("谢谢");
        fm.getView().findViewById(R.id.btnEmojiSend).performClick();
        // Post 2's count goes from one existing comment plus the two added here to four with the
        // reply.
        waitFor("the reply", () -> fm.getmLv().getListData().get(1).getmComments() == 4);
        View c1 = row(fm.getmLv(), 1).findViewById(R.id.comment1);
        assertEquals("@1370****003: 谢谢", text(c1, R.id.tvContent));
        // ANON's comment, now third, offers no delete to this user.
        assertEquals(View.GONE, row(fm.getmLv(), 1).findViewById(R.id.comment3).findViewById(R.id.tvDelete).getVisibility());

        c1.findViewById(R.id.tvDelete).performClick();
        // Tapping delete only asks; no request is sent until the dialog is confirmed.
        assertEquals(0, server.hits("mpApp_delMaopaoComment"));
        dialog("删除评论").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除评论成功");
        assertEquals(3, fm.getmLv().getListData().get(1).getmComments());
        assertEquals("明天去看看", text(row(fm.getmLv(), 1).findViewById(R.id.comment1), R.id.tvContent));
        // The server confirms three comments left on post 2.
        assertEquals(3, call("mpApp_getAllMaopaoComments", "mId", "2").getJSONArray("rows").length());
    }

    @Test
    public void deletingAnOwnPostAsksFirstThenRemovesIt() throws Exception {
        loginAs(PHONE);
        call("mpApp_addMaopao", "phoneNum", PHONE, "mContent", "要删的");
        MainActivity main = main();
        FmMaopaoList fm = feed(main, 0);
        // The post by PHONE gets id 4; row 1 is post 3 by another user and offers no delete, while
        // row 2, post 2, belongs to PHONE.
        assertEquals(List.of(4, 3, 2, 1), ids(fm.getmLv()));
        assertEquals(View.GONE, row(fm.getmLv(), 1).findViewById(R.id.btnDelete).getVisibility());
        row(fm.getmLv(), 2).findViewById(R.id.btnDelete).performClick();
        // The negative button closes the dialog without any delete request.
        dialog("删除冒泡").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(0, server.hits("mpApp_delMaopao"));
        row(fm.getmLv(), 2).findViewById(R.id.btnDelete).performClick();
        dialog("删除冒泡").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除冒泡成功");
        assertEquals(List.of(4, 3, 1), ids(fm.getmLv()));
    }

    @Test
    public void deletingFromTheDetailAfterTheNextPageReloadsTheFirstPage() throws Exception {
        loginAs(PHONE);
        for (int i = 1; i <= 8; i++) call("mpApp_addMaopao", "phoneNum", LI, "mContent", "第" + i + "条");
        CommonListView<MaopaoEntity> lv = feed(main(), 0).getmLv();
        scrollToEnd(lv);
        waitFor("the next page", () -> lv.getListData().size() == 11);
        // With all eleven loaded, row 9 is post 2 (ids run 11 down to 1).
        row(lv, 9).performClick();
        MaopaoDetailActivity detail = launch(nextStarted());
        CommonListView<?> comments = detail.findViewById(R.id.lvCommon);
        // Waits for the detail's one comments request and its header row before using the header's
        // delete button.
        waitFor("the detail", () -> server.hits("mpApp_getAllMaopaoComments") == 1 && row(comments, -1) != null);
        row(comments, -1).findViewById(R.id.btnDelete).performClick();
        dialog("删除冒泡").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除冒泡成功");
        assertTrue(detail.isFinishing());
        // Deleting from the detail finishes it, and the feed reloads its first page rather than
        // dropping the row: ten ids, without 2.
        waitFor("the feed reload", () -> ids(lv).equals(List.of(11, 10, 9, 8, 7, 6, 5, 4, 3, 1)));
    }

    @Test
    public void authorHeadNameAndLikerOpenTheUserDetail() throws Exception {
        loginAs(PHONE);
        FmMaopaoList fm = feed(main(), 0);
        // The head of post 3 (row 0) opens ANON's detail, and the name of post 1 (row 2) opens
        // LI's.
        row(fm.getmLv(), 0).findViewById(R.id.ivHead).performClick();
        Intent user = started("the author");
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(ANON, ((UserEntity) user.getSerializableExtra("userEntity")).getUserId());
        row(fm.getmLv(), 2).findViewById(R.id.tvAuthor).performClick();
        assertEquals(LI, ((UserEntity) started("the author").getSerializableExtra("userEntity")).getUserId());
        TextView likes = row(fm.getmLv(), 2).findViewById(R.id.tvLikes);
        Spanned s = (Spanned) likes.getText();
        // The first clickable span in post 1's likes line is ANON's, so clicking it opens that
        // user's detail.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(likes);
        user = started("the liker");
        assertEquals(ANON, ((UserEntity) user.getSerializableExtra("userEntity")).getUserId());
        UserDetailActivity detail = launch(user);
        assertEquals("1370****003", text(detail.getWindow().getDecorView(), R.id.tvName));
    }

    @Test
    public void myPostsListTheUsersOwnPostsUnderItsName() throws Exception {
        loginAs(ANON);
        MainActivity main = main();
        main.findViewById(R.id.tab_me).performClick();
        idle(100);
        main.findViewById(R.id.my_maopao).performClick();
        OwerMaopaoActivity mine = launch(nextStarted());
        CommonListView<MaopaoEntity> lv = mine.findViewById(R.id.lvCommon);
        waitFor("the posts", () -> !lv.getListData().isEmpty());
        // ANON's own posts are only post 3, and the title is the masked phone followed by the
        // posts suffix.
        assertEquals(List.of(3), ids(lv));
        assertEquals("1370****003冒泡", ((Toolbar) mine.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void emojiAreaTogglesItsPanelAndPutsImagesInTheText() {
        TestActivity act = Robolectric.buildActivity(TestActivity.class).setup().get();
        CheckBox toggle = act.findViewById(R.id.cbEmojiToggle);
        ViewGroup panel = act.findViewById(R.id.lytEmojiPanel);
        EditText edt = act.findViewById(R.id.edtEmoji);
        assertEquals(View.GONE, panel.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel holds eight emoji; child 2 inserts the third one's tag as one ImageSpan.
        assertEquals(8, panel.getChildCount());
        panel.getChildAt(2).performClick();
        assertEquals("<img src=\"emoji_3\">", edt.getText().toString());
        assertEquals(1, edt.getText().getSpans(0, edt.length(), ImageSpan.class).length);
        act.findViewById(R.id.btnEmojiSend).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        toggle.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void anEmptyGalleryShowsTheCameraCellWhosePhotoEndsThePick() throws Exception {
        // Zero photos still sets up the empty gallery provider.
        photos("Camera", 0);
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class).setup().get();
        View root = picker.getWindow().getDecorView();
        RecyclerView grid = root.findViewById(R.id.rvPickPhoto);
        waitFor("the gallery", () -> grid.getAdapter() != null);
        idle(100);
        // An empty gallery gives one cell, the camera, and no folders.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.rvPickFolder)).getAdapter().getItemCount());
        cell(root, R.id.rvPickPhoto, 0).performClick();
        Intent camera = started("the camera");
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result of RESULT_OK with null data still ends the pick, with one photo as the
        // result.
        shadowOf(picker).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(1, ((List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("extra_picked_photos")).size());
    }

    @Test
    public void photoPickerFoldersGridPagerAndViewer() throws Exception {
        loginAs(PHONE);
        photos("Camera", 4);
        List<String> shots = photos("Screenshots", 3);
        MaopaoAddActivity add = Robolectric.buildActivity(MaopaoAddActivity.class).setup().get();
        add.findViewById(R.id.ibtnPhoto).performClick();
        Intent request = started("the picker");
        // The add screen lets the picker take up to six photos.
        assertEquals(6, request.getIntExtra("extra_max_picks", 0));
        PhotoPickActivity picker = launch(request);
        View root = picker.getWindow().getDecorView();
        RecyclerView grid = root.findViewById(R.id.rvPickPhoto);
        // Seven photos plus the camera cell make eight grid cells.
        waitFor("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8);
        idle(100);
        RecyclerView folders = root.findViewById(R.id.rvPickFolder);
        assertEquals(View.GONE, folders.getVisibility());
        root.findViewById(R.id.tvPick).performClick();
        idle(600);
        // The folder list holds all photos with their total of 7, then Screenshots, inserted last
        // and so newest, then Camera with 4.
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals("所有图片 7张", text(cell(root, R.id.rvPickFolder, 0), R.id.tvFolderName) + " "
                + text(cell(root, R.id.rvPickFolder, 0), R.id.tvFolderNum));
        assertEquals("Screenshots 3张", text(cell(root, R.id.rvPickFolder, 1), R.id.tvFolderName) + " "
                + text(cell(root, R.id.rvPickFolder, 1), R.id.tvFolderNum));
        assertEquals("4张", text(cell(root, R.id.rvPickFolder, 2), R.id.tvFolderNum));
        root.findViewById(R.id.tvPick).performClick();
        idle(600);
        assertEquals(View.GONE, folders.getVisibility());
        // The camera cell, 0, has no check box.
        assertEquals(View.GONE, cell(root, R.id.rvPickPhoto, 0).findViewById(R.id.cbCheck).getVisibility());

        // Cells 1 to 6 fill the limit of six, so checking the seventh is refused with a toast and
        // stays unchecked.
        for (int c = 1; c <= 6; c++) cell(root, R.id.rvPickPhoto, c).findViewById(R.id.cbCheck).performClick();
        CheckBox seventh = cell(root, R.id.rvPickPhoto, 7).findViewById(R.id.cbCheck);
        seventh.performClick();
        assertEquals("你最多只能选择6张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(seventh.isChecked());
        assertEquals("预览(6/6)", text(root, R.id.tvPreview));

        root.findViewById(R.id.tvPick).performClick();
        idle(600);
        assertEquals(View.VISIBLE, folders.getVisibility());
        cell(root, R.id.rvPickFolder, 1).performClick();
        // A single folder's grid holds only its three photos, with no camera cell.
        waitFor("the folder", () -> grid.getAdapter().getItemCount() == 3);
        idle(600);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Screenshots", text(root, R.id.tvPick));
        // Back to all photos, where the camera cell takes a cell that showed a picked photo.
        root.findViewById(R.id.tvPick).performClick();
        idle(600);
        cell(root, R.id.rvPickFolder, 0).performClick();
        waitFor("all photos", () -> grid.getAdapter().getItemCount() == 8);
        idle(600);
        assertEquals(View.GONE, cell(root, R.id.rvPickPhoto, 0).findViewById(R.id.ivForce).getVisibility());
        root.findViewById(R.id.tvPick).performClick();
        idle(600);
        cell(root, R.id.rvPickFolder, 1).performClick();
        waitFor("the folder", () -> grid.getAdapter().getItemCount() == 3);
        idle(600);
        // Cell 0 of Screenshots is its newest photo, shots.get(2), which was one of the six
        // picked, so the pager opens at index 0 with the box checked.
        cell(root, R.id.rvPickPhoto, 0).performClick();
        Intent pagerRequest = started("the pager");
        assertEquals(0, pagerRequest.getIntExtra("extra_index", -1));
        PhotoListActivity pager = launch(pagerRequest);
        assertEquals("1/3", ((Toolbar) pager.findViewById(R.id.toolbar)).getTitle());
        CheckBox box = pager.findViewById(R.id.cbCheck);
        assertTrue(box.isChecked());
        box.performClick();
        shadowOf(pager).clickMenuItem(R.id.menu_photo_pick);
        shadowOf(picker).receiveResult(pagerRequest, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        // Unchecking it in the pager and confirming leaves five of six picked.
        assertEquals("预览(5/6)", text(root, R.id.tvPreview));
        shadowOf(picker).clickMenuItem(R.id.menu_photo_pick);
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("extra_picked_photos");
        assertEquals(5, picked.size());
        // The unchecked screenshot is the one missing from the picker's result.
        assertFalse(picked.contains(PhotoInfo.newLocalInstance(shots.get(2), 40, 30)));

        MainActivity main = main();
        main.findViewById(R.id.tab_me).performClick();
        idle(100);
        // The Me tab's head opens the photo viewer on the account's avatar, uploaded under the
        // server's upload path.
        main.findViewById(R.id.iv_head).performClick();
        Intent viewer = nextStarted();
        assertEquals(PhotoPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("extra_photo_uri").startsWith(server.baseUrl() + "upload/"));
        launch(viewer);
    }
}
