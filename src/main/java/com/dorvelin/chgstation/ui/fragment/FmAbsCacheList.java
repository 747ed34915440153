/*
 * Base for list screens that show cached data first and fall back to the network. When the cache
 * read finishes with nothing, the URL from getUrl is requested. The result arrives in
 * onDataChanged, which fills or appends to the CommonListView and caches non-empty results. The
 * isLoadMore flag, set by subclasses, decides both whether rows are appended or replaced and how
 * errors are shown. Subclasses supply the list view id, the adapter, the URL and the VolleyHelper
 * that turns responses into the list wrapper L; an optional header layout shifts click positions
 * by one.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.dorvelin.app.MyApp;
import com.tool.commonlist.CommonListView;
import com.tool.ui.BaseCacheFragment;
import com.tool.ui.CacheFace;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 列表显示，支持缓存
 *
 * @param <E>
 *            列表中的数据类型
 * @param <L>
 *            当前列表的封装
 */
public abstract class FmAbsCacheList<E extends Serializable, L extends CacheListEntity<E>>
		extends BaseCacheFragment implements VolleyDataListener<L> {
	private CommonListView<E> mLv;
	private VolleyHelper<L, ?> mHelper;
	private View mListHeadView;
	/**
	 * Holds the latest network request so onStop can cancel it; subclasses can read it too.
	 */
	protected Request<?> mRequest;
	/**
	 * isSave starts true and decides whether non-empty results are written to the cache;
	 * isLoadMore starts false, so the first result replaces the list.
	 */
	private boolean isLoadMore = false,isSave = true;

	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling keeps a response from being delivered after the fragment stops; if a
		// load-more was in progress, the list's load-more state is cancelled as well.
		if (mRequest != null) {
			mRequest.cancel();
			if (isLoadMore) {
				mLv.cancelLoadMore();
			}
		}
	}

	@Override
	public void onDataChanged(L data, VolleyTag tag) {
		// Results that arrive while the fragment is not attached are dropped.
		if (isAdded()) {
			List<E> list = data.getLists();
			if (isLoadMore) {
				mLv.addListLoadmoreData(list);
			} else {
				mLv.setListData(list);
			}
			// A null or empty list is never cached, so an empty answer does not overwrite an
			// earlier saved result.
			if (list != null && list.size() > 0) {
				if (isSave) {
					saveCache(data);
				}
			}
		}
	}

	@Override
	public void onErrorHappend(int code, String msg, VolleyTag tag) {
		if (isAdded()) {
			// During load-more every code produces a footer message and the existing rows stay.
			if (isLoadMore) {
				if (code == VolleyClient.ERROR_CODE_VOLLEY) {// 网络出现异常
					mLv.showErrorMsg("网络异常", true);
				} else if (code == VolleyClient.ERROR_CODE_NODATA) {
					mLv.showErrorMsg("没有更多数据了", true);
				} else {
					mLv.showErrorMsg(VolleyClient.errorToStr(code, msg), true);
				}
			} else {
				// Outside load-more, every code, including no-data, is shown through errorToStr.
				mLv.showErrorMsg(VolleyClient.errorToStr(code, msg), false);
			}
		}
	}

	protected final void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	protected final boolean isLoadMore() {
		return this.isLoadMore;
	}

	@Override
	protected void onReadCacheFinish(CacheFace cache) {
		// A null cache means nothing usable was read, so the data are fetched from getUrl; a cache
		// of any other type is ignored.
		if (cache == null) {
			requestData(getUrl());
		} else if (cache instanceof CacheListEntity) {
			@SuppressWarnings("unchecked")
			L listEntity = (L) cache;
			mLv.setListData(listEntity.getLists());
		}
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		// The cast is unchecked: the view with the getListViewId id must be a CommonListView
		// holding E.
		mLv = (CommonListView<E>) view.findViewById(getListViewId());
		int headId = getListHeadId();
		// -1 is the default from getListHeadId and means the list has no header.
		if (headId != -1) {
			mListHeadView = LayoutInflater.from(getActivity()).inflate(headId,
					null, false);
			if (mListHeadView != null) {
				mLv.addHeadView(mListHeadView);
			}
		}
		setListAdapter(mLv);
		mLv.setListItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 有列表头时，位置需减去头部
				if (getListHeadId() != -1) {
					position--;
				}
				// Clicks on the header, the load-more footer or beyond the data are dropped by
				// this bound check.
				if (position >= 0 && position < mLv.getListData().size()) {
					onListItemClick(parent, itemView, position, id);
				}
			}
		});
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	protected final CommonListView<E> getListView() {
		return mLv;
	}

	@Override
	protected void requestDataFromNetwork(String strUrl) {
		// The helper is built on first use and reused for every later request from this fragment.
		if (mHelper == null) {
			mHelper = getVolleyHelper(this);
		}
		mRequest = VolleyClient.getInstance(MyApp.getContext()).getRequest(
				strUrl, mHelper);
	}

	/**
	 * 在initDatas中请求数据
	 *
	 * @param strUrl
	 * @param param
	 * @param autoRefresh
	 */
	protected final void initRequestData(String strUrl,
			Map<String, String> param, boolean autoRefresh) {
		// mLv is null before initViews has run, and then the loading display is skipped and only
		// the request goes out.
		if (mLv != null) {
			mLv.showLoading(false);
		}
		requestData(strUrl, param, autoRefresh);
	}

	protected final void initRequestData(String strUrl,
			Map<String, String> param) {
		initRequestData(strUrl, param, false);
	}

	protected final void initRequestData(String strUrl, boolean autoRefresh) {
		initRequestData(strUrl, null, autoRefresh);
	}

	protected final void initRequestData(String strUrl) {
		initRequestData(strUrl, null, false);
	}

	/**
	 * 子类实现决定ListView 的item显示界面
	 *
	 * @param lv
	 */
	protected abstract void setListAdapter(CommonListView<E> lv);

	protected abstract int getListViewId();

	protected View getListHeadView() {
		return mListHeadView;
	}

	/**
	 * 如果没有特定的Listhead的view，只有一个Textview 用此方法，
	 * 再重写setListAdapter方法，设置listView里的item，可以实现效果 如果没有特殊的，不需要复写这个方法
	 * 
	 * @return
	 */
	protected int getListHeadId() {
		return -1;
	}

	/**
	 * 请求数据的url
	 *
	 * @return
	 */
	protected abstract String getUrl();

	/**
	 * 获取网络请求帮助类，不同的对象生成不同的 {@link VolleyHelper}
	 *
	 * @param listener
	 * @return
	 */
	protected abstract VolleyHelper<L, ?> getVolleyHelper(
			VolleyDataListener<L> listener);

	public CommonListView<E> getmLv() {
		return mLv;
	}

}
