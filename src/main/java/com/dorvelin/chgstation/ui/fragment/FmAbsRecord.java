/*
 * Base for charge-record list screens whose query covers a date range. The fragment arguments give
 * a record type and a base URL. The type decides which date rows are shown and how getQueryUrl
 * sets the start and stop tags before adding beginTime, endTime and phoneNum as GET parameters.
 * Today and seven-day records load in initDatas; day and slot records wait until the query menu
 * item is tapped, which spins the item and then requests the built URL. The stop picker's earliest
 * date is the chosen start; outside day mode, the start picker's latest date is the chosen stop.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.animation.Animator;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.timetag.FmDatepick;
import com.dorvelin.chgstation.timetag.TimeTag;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.entity.UserEntity;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 充电记录
 *
 * @param <E>
 * @param <L>
 */
public abstract class FmAbsRecord<E extends Serializable, L extends CacheListEntity<E>>
		extends FmAbsCacheList<E, L> implements View.OnClickListener {
	/**
	 * Argument keys read in initViews; callers put the record type and the base query URL under
	 * them.
	 */
	protected static final String EXTRA_TYPE = "extra_type",
			EXTRA_URL = "extra_url";
	public static final int TYPE_TODAY_RECORD = 0;// 当日记录
	public static final int TYPE_SEVEN_RECORD = 1;// 最近七天
	public static final int TYPE_DAY_RECORD = 2;// 按天
	public static final int TYPE_SLOT_RECORD = 3;// 时间段

	private TimeTag startTag, stopTag;
	private TextView tvDateStart, tvDateStop;
	private LinearLayout lytStart, lytStop;
	private UserEntity mUser;
	protected Resources resource;
	private int mType;
	private String mUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.fm_chg_record;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		tvDateStart = (TextView) view.findViewById(R.id.tvRecordStartDate);
		tvDateStop = (TextView) view.findViewById(R.id.tvRecordStopDate);

		lytStart = (LinearLayout) view.findViewById(R.id.lytRecordStart);
		lytStop = (LinearLayout) view.findViewById(R.id.lytRecordStop);

		resource = getResources();

		mUser = MyApp.getLoginUser();
		// Both tags start at NOW_TAG and are shown as the initial dates before any query runs.
		startTag = stopTag = TimeTag.NOW_TAG;

		tvDateStart.setText(resource.getString(R.string.tvRecordStartDate,
				startTag));
		tvDateStop.setText(resource.getString(R.string.tvRecordStopDate,
				stopTag));

		// getArguments must not be null here; a missing type reads as 0, which is
		// TYPE_TODAY_RECORD.
		mType = getArguments().getInt(EXTRA_TYPE);
		mUrl = getArguments().getString(EXTRA_URL);

		initWithType();

		tvDateStart.setOnClickListener(this);
		tvDateStop.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		// Day and slot records send nothing until the user picks dates and taps the query menu
		// item.
		if (mType != TYPE_DAY_RECORD && mType != TYPE_SLOT_RECORD) {
			initRequestData(getQueryUrl());// 请求数据
		}
	}

	/**
	 * 根据类型初始化部分显示
	 */
	private void initWithType() {
		switch (mType) {
		case TYPE_TODAY_RECORD:
		case TYPE_SEVEN_RECORD:
			lytStart.setVisibility(View.GONE);
			lytStop.setVisibility(View.GONE);
			break;
		case TYPE_DAY_RECORD:// 日清单只显示开始日期
			lytStart.setVisibility(View.VISIBLE);
			lytStop.setVisibility(View.GONE);
			break;
		case TYPE_SLOT_RECORD:
			// 电找桩记录交互界面为时间段选择，菜单为查询，点击菜单按钮发送请求
			lytStart.setVisibility(View.VISIBLE);
			lytStop.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestData(String strUrl, Map<String, String> param,
			boolean autoRefresh) {
		super.requestData(strUrl, param, autoRefresh);
	}

	@Override
	public void onStop() {
		if (mRequest != null) {
			mRequest.cancel();
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRecordStartDate:
			setStartTimetag();
			break;
		case R.id.tvRecordStopDate:
			setStopTimetag();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取数据请求链接
	 *
	 * @return
	 */
	protected String getQueryUrl() {
		Map<String, String> querys = new HashMap<String, String>();
		TimeTag today = TimeTag.currentTag();
		switch (mType) {
		case TYPE_TODAY_RECORD:
			// Today's record uses the same tag for both ends, so the range is the single current
			// day.
			startTag = stopTag = today;
			break;
		case TYPE_SEVEN_RECORD:// 一周内
			// The start gets its own currentTag result moved back with increaseDay(-7), and the
			// stop is today; run on the 10th, the range is the 3rd to the 10th.
			startTag = TimeTag.currentTag();
			startTag.increaseDay(-7);
			stopTag = today;
			break;
		case TYPE_DAY_RECORD:
			// A day record covers one day, so the stop copies the start the user picked.
			stopTag = startTag;
			break;
		// Slot records keep both tags exactly as picked.
		default:
			break;
		}

		querys.put("beginTime", startTag.toString());
		querys.put("endTime", stopTag.toString());
		querys.put("phoneNum", mUser.getUserId());

		// The map entries become the query string appended to the base URL from the arguments.
		return mUrl + VolleyClient.paramToGet(querys);
	}

	private void setStartTimetag() {
		// 日清单中开始日期最晚可选到今天
		TimeTag stop = stopTag;
		if (mType == TYPE_DAY_RECORD) {
			stop = TimeTag.currentTag();
		}
		FmDatepick fm = FmDatepick.newInstance(startTag.getMillis(),
				TimeTag.START_TAG.getMillis(), stop.getMillis());
		fm.setmDateSetListener(new FmDatepick.DateSetListener() {
			@Override
			public void onDateSet(int year, int month, int day) {
				startTag = new TimeTag(year, month, day);
				tvDateStart.setText(resource.getString(
						R.string.tvRecordStartDate, startTag));
			}
		});
		fm.show(getActivity().getSupportFragmentManager(), "startdatepick");
	}

	private void setStopTimetag() {
		// The stop picker opens on the current stop, with the chosen start as its earliest date
		// and now as its latest.
		FmDatepick fm = FmDatepick.newInstance(stopTag.getMillis(),
				startTag.getMillis(), TimeTag.NOW_TAG.getMillis());
		fm.setmDateSetListener(new FmDatepick.DateSetListener() {
			@Override
			public void onDateSet(int year, int month, int day) {
				stopTag = new TimeTag(year, month, day);
				tvDateStop.setText(resource.getString(
						R.string.tvRecordStopDate, stopTag));
			}
		});
		fm.show(getActivity().getSupportFragmentManager(), "stopdatepick");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_query:
			AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
				@Override
				public void onAnimEnd(Animator animation) {
					// The request goes out only when the spin ends, with the URL rebuilt from the
					// tags chosen at that moment.
					requestData(getQueryUrl(), true);
				}
			});
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the record menu, which holds the query item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.record, menu);
	}

}
