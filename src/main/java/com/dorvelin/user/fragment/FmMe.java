/*
 * Shows the logged-in user's profile on the personal page and sends taps on its entries to other
 * screens. The user is re-read from MyApp.getLoginUser and redrawn by setUserToui in three places:
 * when the views are set up, on every onResume, and when an EventBusLoginData event arrives.
 * onClick reads the cached mUser, so it acts on whatever the last refresh found. The EventBus
 * registration made in onCreate is removed in onDestroy.
 */
package com.dorvelin.user.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.AboutActivity;
import com.dorvelin.chgstation.ui.activity.ChgRecordActivity;
import com.dorvelin.chgstation.ui.activity.MoneyRecordActivity;
import com.dorvelin.common.LoginUtil;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.pay.activity.BuyEnergyActivity;
import com.dorvelin.station.activity.StationCollectActivity;
import com.dorvelin.user.activity.InvoiceSearchActivity;
import com.dorvelin.user.activity.OwerMaopaoActivity;
import com.dorvelin.user.activity.UserAttentionActivity;
import com.dorvelin.user.activity.UserLoginActivity;
import com.dorvelin.user.activity.UserNewsActivity;
import com.dorvelin.user.activity.UserSettingActivity;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.ui.BaseFragment;
import com.tool.ui.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FmMe extends BaseFragment {

	@BindView(R.id.me_header)
	Header header;

	/**
	 * Request code used when the station collection screen is opened for a result.
	 */
	public static final int REQUEST_MY_STATION = 2;

	@BindView(R.id.iv_head)
	CircleImageView ivHead;
	@BindView(R.id.funs_text)
	TextView funsText;
	@BindView(R.id.follow_text)
	TextView followText;
	@BindView(R.id.right_mask)
	TextView rightMask;
	@BindView(R.id.sex_img)
	ImageView sexImg;
	@BindView(R.id.nick_text)
	TextView nickText;
	@BindView(R.id.funs_follwer_view)
	View funsFlollwerView;
	/**
	 * Last user read from MyApp. Null means nobody is logged in, and it selects both the
	 * logged-out display and the login redirect in onClick.
	 */
	UserEntity mUser;

	@Override
	protected int getLayoutId() {
		return R.layout.fm_me;
	}

	@Override
	protected void initViews(View v) {

		// The user is read before super.initViews and drawn at the end, after the header has been
		// set up.
		mUser = MyApp.getLoginUser();

		super.initViews(v);
		header.setCenterText("我的", R.color.white, null);
		header.setRightIcon(R.drawable.icon_setting, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same login check as the entries in onClick.
				if(LoginUtil.isLogin(getActivity())) {
					openActivity(UserSettingActivity.class);
				}
			}
		});

		setUserToui(mUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each return to the fragment, so a login or profile edit made in another
		// screen shows up even when no event was posted.
		mUser = MyApp.getLoginUser();
		setUserToui(mUser);
	}

	/**
	 * Draws one user, or the logged-out state when user is null. In the logged-out state the fans
	 * and follows row is made INVISIBLE, which keeps its space in the layout.
	 */
	private void setUserToui(UserEntity user) {
		if (user == null) {
			// not logged in
			ivHead.setImageResource(R.drawable.avatar_default);
			sexImg.setImageDrawable(null);
			nickText.setText("未登录");
			rightMask.setText("请点击登录");
			funsFlollwerView.setVisibility(View.INVISIBLE);
		} else {
			// logged in
			funsFlollwerView.setVisibility(View.VISIBLE);
			Resources res = getResources();
			String path = user.getmHead();
			// A missing or empty avatar path falls back to the bundled default image.
			if (!TextUtils.isEmpty(path)) {
				AppToolUtil.loadHeadImage(ivHead, path);
			} else
				ivHead.setImageResource(R.drawable.avatar_default);

			nickText.setText(user.getUserName());

			String motto = user.getmMotto();
			// An empty motto and the literal value "未设置" are both replaced with a prompt to fill
			// in the profile text.
			if (TextUtils.isEmpty(motto) || "未设置".equals(motto)) {
				motto = "您还没有填写个人简介，快去设置一下吧！";
			}
			rightMask.setText(motto);
			// The counts go into the tvFans and tvFollows string resources as format arguments.
			funsText.setText(res.getString(R.string.tvFans, user.getmFans()));
			followText.setText(res.getString(R.string.tvFollows, user.getmFollows()));

			String loc = user.getmLocation();
			if (TextUtils.isEmpty(loc)) {
			}

			int sex = user.getmSex();
			// -1 marks a sex value that is neither SEX_MAN nor SEX_WOMAN; in that case
			// setImageResource is skipped and sexImg keeps whatever it showed before.
			int resSex = -1;
			if (sex == UserEntity.SEX_MAN) {
				resSex = R.drawable.sex_male;
			} else if (sex == UserEntity.SEX_WOMAN) {
				resSex = R.drawable.sex_female;
			}

			if (resSex != -1) {
				sexImg.setImageResource(resSex);
			}

		}
	}

	/**
	 * One handler for every clickable entry, bound through the generated binder, with the branch
	 * chosen by view id. Most entries act only when LoginUtil.isLogin returns true, while the news
	 * and about entries open without a login check.
	 */
	@OnClick({ R.id.user_info_layout, R.id.iv_head, R.id.funs_text, R.id.follow_text, R.id.chongzhi_history,
			R.id.charger_history, R.id.fapiao_shenqing, R.id.my_balence, R.id.my_collect, R.id.my_maopao,
			R.id.news_layout, R.id.about_us })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_info_layout:
			// The profile row only leads to the login screen; when a user is already cached it
			// does nothing.
			if (mUser == null) {
				openActivity(UserLoginActivity.class);
			}
			break;
		case R.id.iv_head:
			if(LoginUtil.isLogin(getActivity())) {
				new OnClickPhotoPagerListener(getActivity(), mUser.getmHead()).onClick(v);
			}
			break;
		case R.id.funs_text: {
			if(LoginUtil.isLogin(getActivity())) {
				Bundle b1 = new Bundle();
				b1.putSerializable("userentity", mUser);
				// attentiontype tells UserAttentionActivity which list to show: 0 here for the
				// fans entry and 1 below for the follows entry, with the same user passed as
				// userentity in both.
				b1.putInt("attentiontype", 0);
				openActivity(UserAttentionActivity.class, b1);
			}
			break;
		}
		case R.id.follow_text:
			if(LoginUtil.isLogin(getActivity())) {
				Bundle b2 = new Bundle();
				b2.putSerializable("userentity", mUser);
				b2.putInt("attentiontype", 1);
				openActivity(UserAttentionActivity.class, b2);
			}
			break;
		case R.id.chongzhi_history:
			if(LoginUtil.isLogin(getActivity())) {
				openActivity(MoneyRecordActivity.class);
			}
			break;
		case R.id.charger_history:
			if(LoginUtil.isLogin(getActivity())) {
				openActivity(ChgRecordActivity.class);
			}
			break;
		case R.id.fapiao_shenqing:
			if(LoginUtil.isLogin(getActivity())) {
				openActivity(InvoiceSearchActivity.class);
			}
			break;
		case R.id.my_balence:
			if(LoginUtil.isLogin(getActivity())) {
				openActivity(BuyEnergyActivity.class);
			}
			break;
		case R.id.my_collect:
			if(LoginUtil.isLogin(getActivity())) {
				// Opened with request code REQUEST_MY_STATION (2), unlike the other entries, which
				// are opened without a result.
				openActivityForResult(StationCollectActivity.class, REQUEST_MY_STATION);
			}
			break;
		case R.id.my_maopao:
			if(LoginUtil.isLogin(getActivity())) {
				Bundle b = new Bundle();
				b.putSerializable("extra_maopao_zhe", mUser);
				openActivity(OwerMaopaoActivity.class, b);
			}
			break;
		case R.id.news_layout:
			openActivity(UserNewsActivity.class);
			break;
		case R.id.about_us:
			openActivity(AboutActivity.class);
			break;
		}
	}

	/**
	 * Empty marker event: posting one on the default EventBus makes helloEventBus reload and
	 * redraw the user.
	 */
	public static class EventBusLoginData {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy; without that call the bus would keep this
		// fragment reachable after it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void helloEventBus(EventBusLoginData login) {
		mUser = MyApp.getLoginUser();
		setUserToui(mUser);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
