/*
 * Shows the logged-in user's saved addresses as a list, lets the user tick one, and hands the
 * ticked contact back to the screen that opened it. initArgumentDatas takes any previously chosen
 * contact from the "address_check" argument. onDataChanged replaces contacts with the fetched list
 * and finds that contact's row, while onListItemClick changes both contactEntity and itemSlect,
 * which convert reads to place the check mark. The options menu either opens AddressEditActivity
 * on the chosen contact or returns it as the activity result, and the back key broadcasts it
 * locally instead.
 */
package com.dorvelin.user.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.entity.ContactEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.user.activity.AddressEditActivity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.util.StringUtils;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 * 
 */
public class FmAddManage extends
		FmAbsCacheList<ContactEntity, ContactEntity.ContactList> {
	/**
	 * Uses the caller's bundle as arguments; initArgumentDatas expects the selected contact under
	 * "address_check".
	 */
	public static FmAddManage getInstance(Bundle bundle) {
		FmAddManage fmAddManage = new FmAddManage();
		fmAddManage.setArguments(bundle);
		return fmAddManage;
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	/**
	 * Ignores the requested flag and always forwards false to the base class.
	 */
	@Override
	public void setIsSave(boolean isSave) {
		super.setIsSave(false);
	}

	private Button addAdress;
	private Resources resources;
	private List<ContactEntity> contacts;
	/**
	 * The currently chosen contact: it starts from the arguments, follows list taps, and is what
	 * the menu actions and the back key pass on; it is null when none was given or tapped.
	 */
	private ContactEntity contactEntity;
	private ContactEntity.ContactList contactList;
	// 选中的item
	private int itemSlect = -1;

	@Override
	protected void initViews(View initRootView) {
		addAdress = (Button) initRootView.findViewById(R.id.addadress);
		resources = getResources();
		// contacts is created here so that onErrorHappend can check its size even before any data
		// has arrived.
		contacts = new ArrayList<ContactEntity>();
		super.initViews(initRootView);
	}

	@Override
	protected void initArgumentDatas(Bundle argument) {
		contactEntity = (ContactEntity) argument
				.getSerializable("address_check");
	}

	@Override
	protected void setListAdapter(CommonListView<ContactEntity> mLv) {
		mLv.setListAdapter(R.layout.item_address,
				contacts, new CommonListView.CommonListViewListener<ContactEntity>() {
					@Override
					public void convert(ViewHolder holder,
							ContactEntity data) {
						holder.setText(R.id.connectN, data.getContactName());// 收货人姓名
						holder.setText(R.id.connectP,StringUtils.hidePhoneMiddleNum(data.getContactNum()));// 手机号码
						holder.setText(R.id.address,data.getAddress() + data.getDeaddress());// 详细地址
						// Rows are matched by adapter position, so -1 leaves every row unticked;
						// for example, itemSlect 1 ticks only the second row.
						if (itemSlect == holder.getPosition()) {
							holder.setVisiable(R.id.check, View.VISIBLE);
						} else {
							holder.setVisiable(R.id.check, View.GONE);
						}
					}

					@Override
					public void refresh() {
						// Resets load-more before re-requesting the same address URL.
						setLoadMore(false);
						requestData(getUrl());
					}
				});

	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		itemSlect = position;
		contactEntity = contacts.get(position);
		// Redrawing the adapter makes convert move the check mark to the tapped row.
		getmLv().getmAdapter().notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_address_manage;
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		addAdress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the editor without a contact bundle and closes this screen rather than
				// waiting for a result.
				openActivity(AddressEditActivity.class);
				getActivity().finish();
			}
		});
		initRequestData(getUrl(), true);
	}

	@Override
	protected String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		// The address query is keyed by the logged-in user's id, sent as phoneNum.
		params.put("phoneNum", MyApp.getLoginUser().getUserId());
		return MyUrl.QUERY_ADDR + VolleyClient.paramToGet(params);
	}

	@Override
	protected VolleyHelper<ContactEntity.ContactList, ?> getVolleyHelper(
			VolleyDataListener<ContactEntity.ContactList> mVolleyDatalistener) {
		return new ContactEntity.ContactList.ContactListHelper(this);
	}

	@Override
	public void onDataChanged(ContactEntity.ContactList t, VolleyTag tag) {
		super.onDataChanged(t, tag);
		if (t != null) {
			contacts = t.getLists();
			// When a contact was passed in, its row is looked up in the fresh list so the tick
			// survives a reload.
			if (contactEntity != null) {
				itemSlect = ContactEntity.getPosition(contacts, contactEntity);
			}
		} else {
			// A null result becomes an empty list so the size check below cannot throw.
			contacts = new ArrayList<ContactEntity>();
		}
		// Fewer than three addresses reveal the add button (2 gives visible); this code never
		// hides it, so with three it stays as it was.
		if (contacts.size() < 3) {
			addAdress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onErrorHappend(int code, String msg, VolleyTag tag) {
		super.onErrorHappend(code, msg, tag);
		// On error, the count from the last successful load, or the empty initial list, decides
		// whether the add button appears.
		if (contacts.size() < 3) {
			addAdress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.address_edit, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onOptionsItemSelected = false;
		switch (item.getItemId()) {
		// 编辑
		case R.id.menu_edit:
			// The navigation runs in onAnimEnd, after the icon's rotation ends, and only if a
			// contact is chosen; the method itself reports the item as handled at once.
			AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
				@Override
				public void onAnimEnd(Animator animation) {
					if (contactEntity != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("address_check",
								contactEntity);
						openActivity(AddressEditActivity.class, bundle);
						getActivity().finish();
					}
				}
			});
			onOptionsItemSelected = true;
			break;
		case R.id.menu_mo:
			AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
				@Override
				public void onAnimEnd(Animator animation) {
					if (contactEntity != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("address_check", contactEntity);
						intent.putExtras(bundle);
						// The chosen contact goes back to the calling activity under
						// "address_check" and is also stored through AppConfig before this screen
						// closes.
						getActivity().setResult(Activity.RESULT_OK, intent);
						AppConfig.getInstance().saveContact(contactEntity);
						getActivity().finish();
					}
				}
			});
			onOptionsItemSelected = true;
			break;
		default:
			onOptionsItemSelected = super.onOptionsItemSelected(item);
			break;
		}
		return onOptionsItemSelected;
	}
	/**
	 *返回时广播当前选中的联系人
	 */
	@Override
	public boolean onBackPressed() {
		// The broadcast carries the current contact under "address_check" even when it is null,
		// and the base back handling still runs afterwards.
		Intent intent = new Intent("action_cont");
		intent.putExtra("address_check", contactEntity);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent); //发送广播
		return super.onBackPressed();
	}
}
