/*
 * Robolectric tests of three screens reached from the account tab: the news list with its banner
 * and the page it opens, the about screen with its asset pages and update check, and settings with
 * feedback and logout. Each test starts at meTab(), taps an entry, then launches the intent that
 * tap started, so every screen is driven from the one before it. The test server supplies the news
 * items, the version code and the feedback endpoint count.
 */
package com.dorvelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AboutActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.ui.activity.WebActivity;
import com.dorvelin.user.activity.UserNewsActivity;
import com.dorvelin.user.activity.UserSettingActivity;
import com.dorvelin.user.activity.UserSuggestActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;

public class NewsAboutSettingsTest extends AccountHarness {

    /**
     * News and about pages alike hold their WebView under R.id.web.
     */
    private static WebView web(Activity a) {
        return a.findViewById(R.id.web);
    }

    @Test
    public void newsBannerAndListOpenTheirPagesAndBackStepsThroughThePage() {
        MainActivity main = meTab();
        tap(main, R.id.news_layout);
        Activity news = launch(started(UserNewsActivity.class));
        CommonListView<?> items = news.findViewById(R.id.lvCommon);
        // Asking for row 2 before counting lets the first load fill the list.
        row(news, 2);
        assertEquals(3, items.getListData().size());
        ListView list = items.getmLv();
        // After scrolling to the end the count must stay at three, and the last row's message text
        // shows the list has reached its end.
        scrollToEnd(items);
        View end = list.getAdapter().getView(list.getCount() - 1, null, list);
        waitFor("the end of the news", () -> "没有更多了".equals(((TextView) end.findViewById(R.id.tvMsg)).getText().toString()));
        assertEquals(3, items.getListData().size());
        // The banner view wraps a ViewPager as its first child, whose adapter holds two pages;
        // clicking page 0 opens news/2.html.
        ViewPager banner = (ViewPager) ((ViewGroup) news.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "news/2.html", started(WebActivity.class).getStringExtra("extra_url"));
        // the banner's row, the list's header, is no news item
        list.performItemClick((View) news.findViewById(R.id.banner).getParent(), 0, 0);
        // Clicking the header at position 0 must start no screen.
        assertNull(nextStarted());

        // News rows start after the header, so position getHeaderViewsCount() is the first news
        // item, which opens news/5.html.
        list.performItemClick(row(news, 0), list.getHeaderViewsCount(), 0);
        WebActivity page = launch(started(WebActivity.class));
        WebView web = web(page);
        ShadowWebView engine = shadowOf(web);
        assertEquals(server.baseUrl() + "news/5.html", engine.getLastLoadedUrl());
        // Robolectric's WebView keeps no history by itself, so each load is pushed by hand to
        // build a back stack of 5.html then 4.html.
        engine.pushEntryToHistory(engine.getLastLoadedUrl());
        // a link in the page: the page's client keeps it in the view, whose engine records it
        engine.getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "news/4.html");
        engine.pushEntryToHistory(engine.getLastLoadedUrl());
        // The first back returns the view to 5.html and keeps the screen open; the second, with no
        // history left, finishes it.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(server.baseUrl() + "news/5.html", web.getOriginalUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionItsPagesAndChecksForUpdates() throws Exception {
        // The update dialog checked at the end depends on the server reporting version code 2.
        server.setVersionCode(2);
        MainActivity main = meTab();
        tap(main, R.id.about_us);
        Activity about = launch(started(AboutActivity.class));
        assertEquals("当前版本: 1.0", text(about, R.id.tvAboutVersion));
        // items, pages and titles are parallel arrays: each entry opens a local asset page under
        // its own toolbar title.
        int[] items = {R.id.itemAboutClou, R.id.itemLicense, R.id.itemAboutSoft};
        String[] pages = {"aboutClou.html", "aboutprivicy.html", "aboutChargeHotel.html"};
        String[] titles = {"关于公司", "软件许可", "关于星桩"};
        for (int i = 0; i < items.length; i++) {
            tap(about, items[i]);
            Activity page = launch(started(WebActivity.class));
            assertEquals(titles[i], ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web(page)).getLastLoadedUrl());
            // Opening the asset directly proves the file exists and is not empty, which the loaded
            // URL alone does not show.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(pages[i])) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
        tap(about, R.id.itemCheckUpdate);
        // The dialog comes after a server reply, so it is waited for rather than read at once.
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void settingsSendFeedbackAndLogOut() throws Exception {
        loginAs(PHONE);
        MainActivity main = meTab();
        gear(main);
        Activity settings = launch(started(UserSettingActivity.class));
        tap(settings, R.id.itemFeedback);
        Activity feedback = launch(started(UserSuggestActivity.class));
        // 250 characters are typed but the field holds 200, so input is capped at 200.
        type(feedback, R.id.edtContent, "充".repeat(250));
        assertEquals(200, ((TextInputLayout) feedback.findViewById(R.id.edtContent)).getEditText().length());
        menu(feedback, R.id.menu_done);
        toast("反馈成功");
        assertTrue(feedback.isFinishing());
        // Exactly one feedback request reaches the server.
        assertEquals(1, server.hits("csApp_addFeedback"));

        // Logout finishes settings, clears the logged-in user and puts the main screen on the near
        // tab; going back to the account tab then shows the logged-out name.
        tap(settings, R.id.btnLogout);
        assertTrue(settings.isFinishing());
        assertNull(MyApp.getLoginUser());
        assertTrue(main.findViewById(R.id.tab_near).isSelected());
        backToMain();
        tap(main, R.id.tab_me);
        assertEquals("未登录", text(main, R.id.nick_text));
    }
}
