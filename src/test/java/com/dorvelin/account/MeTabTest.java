/*
 * Robolectric tests of the main screen's account tab in its two states. With no login, each
 * account entry routes to the login screen, except news. After logging in, the header shows the
 * seeded user's profile and each entry opens its own screen. Every tap is checked with started()
 * before the next tap, so a wrong route fails at the entry that caused it.
 */
package com.dorvelin.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AboutActivity;
import com.dorvelin.chgstation.ui.activity.ChgRecordActivity;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.ui.activity.MoneyRecordActivity;
import com.dorvelin.pay.activity.BuyEnergyActivity;
import com.dorvelin.station.activity.StationCollectActivity;
import com.dorvelin.user.activity.InvoiceSearchActivity;
import com.dorvelin.user.activity.OwerMaopaoActivity;
import com.dorvelin.user.activity.UserAttentionActivity;
import com.dorvelin.user.activity.UserLoginActivity;
import com.dorvelin.user.activity.UserNewsActivity;
import com.dorvelin.user.activity.UserSettingActivity;
import com.tool.photopick.PhotoPagerActivity;

import org.junit.Test;

public class MeTabTest extends AccountHarness {

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        MainActivity main = meTab();
        assertEquals("未登录", text(main, R.id.nick_text));
        assertEquals("请点击登录", text(main, R.id.right_mask));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.funs_follwer_view).getVisibility());
        // The header, avatar, charge history and balance entries all need a login. Each is checked
        // inside the loop, so a missed redirect fails at its own entry.
        for (int id : new int[] {R.id.user_info_layout, R.id.iv_head, R.id.charger_history, R.id.my_balence}) {
            tap(main, id);
            started(UserLoginActivity.class);
        }
        gear(main);
        started(UserLoginActivity.class);
        // News is the one entry checked here that opens without a login.
        tap(main, R.id.news_layout);
        started(UserNewsActivity.class);
    }

    @Test
    public void loggedInTheTabShowsTheUserAndOpensEachEntry() throws Exception {
        // The nick, motto and the fan and follow counts (2 and 1) come from the user the test
        // server holds for PHONE.
        loginAs(PHONE);
        MainActivity main = meTab();
        assertEquals("车主小王", text(main, R.id.nick_text));
        assertEquals("绿色出行,从我做起", text(main, R.id.right_mask));
        assertEquals("粉丝 2", text(main, R.id.funs_text));
        assertEquals("关注 1", text(main, R.id.follow_text));
        ImageView sex = main.findViewById(R.id.sex_img);
        assertEquals(R.drawable.sex_male, shadowOf(sex.getDrawable()).getCreatedFromResId());
        // ids and screens are parallel arrays: index i of one pairs with index i of the other, so
        // fans and follows both open the attention screen. An entry added to one array must go in
        // at the same index of the other.
        int[] ids = {R.id.funs_text, R.id.follow_text, R.id.chongzhi_history, R.id.charger_history,
                R.id.fapiao_shenqing, R.id.my_balence, R.id.my_collect, R.id.my_maopao, R.id.news_layout,
                R.id.about_us};
        Class<?>[] screens = {UserAttentionActivity.class, UserAttentionActivity.class, MoneyRecordActivity.class,
                ChgRecordActivity.class, InvoiceSearchActivity.class, BuyEnergyActivity.class,
                StationCollectActivity.class, OwerMaopaoActivity.class, UserNewsActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(main, ids[i]);
            started(screens[i]);
        }
        gear(main);
        started(UserSettingActivity.class);
        // Once logged in, the avatar opens the photo viewer instead of login, with a URI built
        // from the base URL and the phone, e.g. upload/head_ followed by PHONE and .png.
        tap(main, R.id.iv_head);
        assertEquals(server.baseUrl() + "upload/head_" + PHONE + ".png",
                started(PhotoPagerActivity.class).getStringExtra("extra_photo_uri"));
    }
}
