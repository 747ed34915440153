/*
 * Wraps a pull-to-refresh ListView with a full-page loading or message overlay and an optional
 * paging footer. setListAdapter must run first, since it creates the list and adapter that the
 * data methods use. startRefresh resets paging and asks a listener for page 1. The caller answers
 * with setListData or addListData, or with showErrorMsg(msg, false). When the list settles with
 * its end in view, the next page is requested through the load-more listener. That reply goes to
 * addListLoadmoreData or showErrorMsg(msg, true). mLoadMoreWait stops duplicate page requests, and
 * mNoMore stops requests after a short page.
 */
package com.tool.commonlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dorvelin.chgstation.R;

import java.util.ArrayList;
import java.util.List;

public class CommonListView<T> extends FrameLayout {

	private ListView mLv;
	private CommonAdapter<T> mAdapter;
	/**
	 * Number of the page last requested; a failed load-more moves it back by one.
	 */
	private int mCurPage = START_PAGE;
	private int mPageSize;
	/**
	 * The same list instance the adapter displays, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<T> mDatas;
	private ScrollListener mScrollListener;
	public static final int START_PAGE = 1;
	private CommonListLoadMoreListener mLoadMoreListener;
	private CommonListViewListener<T> mListener;
	/**
	 * Full-page overlay for the first load, refresh and errors; it swaps out the refresh layout or
	 * list while visible.
	 */
	private Loadmore mLoading;
	/**
	 * Footer state view, created only when paging is enabled and an adapter has been set.
	 */
	private Loadmore mLoadmore;
	private Loadmore mHeadLoadMore;
	private SwipeRefreshLayout mLytRefresh;
	private boolean needLoading = true;
	private boolean needLoadMore = true;
	private boolean showErrorHasListhead = true;
	private CommonListPullDownListener mPullDownListener;
	/** Set while a load-more page is awaited. */
	private boolean mLoadMoreWait;
	/** Set after the last page; a refresh clears it. */
	private boolean mNoMore;

	public CommonAdapter<T> getmAdapter() {
		return mAdapter;
	}

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonListView(Context context) {
		this(context, null);
	}

	private void init(AttributeSet attrs) {
		final TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CommonListView);
		needLoading = t.getBoolean(R.styleable.CommonListView_clv_needLoading,true);
		// The attribute defaults to false here, overriding the field initializer.
		needLoadMore = t.getBoolean(R.styleable.CommonListView_clv_needLoadMore,false);
		showErrorHasListhead = t.getBoolean(R.styleable.CommonListView_clv_showErrorHasListhead,false);
		
		int listLayoutId = t.getResourceId(R.styleable.CommonListView_clv_listLayout,R.layout.def_common_list);
		t.recycle();
		View view = LayoutInflater.from(getContext()).inflate(listLayoutId,this,false);
		// A custom list layout may omit the refresh layout; every later use of mLytRefresh checks
		// for null.
		mLytRefresh = (SwipeRefreshLayout) view.findViewById(R.id.lytRefresh);
		mLv = (ListView) view.findViewById(R.id.lvVwCommon);
		if (mLytRefresh != null) {
			mLytRefresh.setColorSchemeResources(R.color.main_color,R.color.white);
			mLytRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					startRefresh(true);
				}
			});
		}
		addView(view);
		View loadView = view.findViewById(R.id.lytLoading);
		// The overlay hides this group while shown and restores it on hide; tapping the overlay
		// retries as a non-pull refresh.
		ViewGroup group = mLytRefresh != null ? mLytRefresh : mLv;
		mLoading = new Loadmore(loadView, group,new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh(false);
			}
		});
		// The empty-state message shows until data arrives.
		showErrorMsg("没有数据", false);
	}

	private void setListAdapter(int layoutId, List<T> items,
			final CommonListViewListener<T> listener,
			MulListSupport<T> mSupport) {
		mListener = listener;
		// Null or empty input gets a fresh list; otherwise the caller's list is shared with the
		// adapter.
		if (items == null || items.size() == 0) {
			mDatas = new ArrayList<T>();
		} else {
			mDatas = items;
		}
		if (mSupport != null) {
			mAdapter = new CommonAdapter<T>(getContext(), mSupport, mDatas) {
				@Override
				protected void convert(ViewHolder holder, T item) {
					// mListener is read at bind time, so a later setListAdapter call changes how
					// existing adapters bind rows.
					if (mListener != null) {
						mListener.convert(holder, item);
					}
				}
			};
		}else {
			mAdapter = new CommonAdapter<T>(getContext(), layoutId, mDatas) {
				@Override
				protected void convert(ViewHolder holder, T item) {
					if (mListener != null) {
						mListener.convert(holder, item);
					}
				}
			};
		}
		
		if (needLoadMore) {
			// The footer is added only once, so later setListAdapter calls keep the first footer
			// and its Loadmore.
			if (mLv.getFooterViewsCount() == 0) {
				View footView = LayoutInflater.from(getContext()).inflate(R.layout.view_loadmore,null,false);
				mLv.addFooterView(footView);
				mLoadmore = new Loadmore(footView);
				mLoadmore.hide();
			}
		}
		mLv.setAdapter(mAdapter);
		mLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
				// 获得最后一项的显示位置
				if (needLoadMore) {
					if (mLoadMoreListener != null) {
						// 当到达底部并且停止滚动的时候
						if (scrollState == SCROLL_STATE_IDLE) {
							// ListView positions include header and footer views: with no header
							// and 20 rows, rows are 0 to 19 and the footer is 20, so the request
							// fires once the footer is in view.
							if (!mLoadMoreWait && !mNoMore && view.getLastVisiblePosition() >= mDatas.size()) {
								// The page is increased before the request; a failed load moves it
								// back in showErrorMsg.
								mLoadMoreWait = true;
								mCurPage++;
								showLoading(true);
								mLoadMoreListener.loadMore(mCurPage, mPageSize);
							}else
								hideErrorMsg(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 设置列表数据适配器
	 * 
	 * @param data
	 *            列表数据
	 * @param listener
	 *            修饰item的Listener
	 * @param mSupport 
	 */
	public void setListAdapter(List<T> data,
			CommonListViewListener<T> listener, MulListSupport<T> mSupport) {
		setListAdapter(0, data, listener, mSupport);
	}

	/**
	 * 仅设置item修饰listener
	 * 
	 * @param listener
	 * @param mSupport 
	 */
	public void setListAdapter(CommonListViewListener<T> listener, MulListSupport<T> mSupport) {
		setListAdapter(0, null, listener, mSupport);
	}

	/**
	 * 设置列表数据适配器
	 * 
	 * @param layout
	 *            item layoutId
	 * @param data
	 *            列表数据
	 * @param listener
	 *            修饰item的Listener
	 */
	public void setListAdapter(int layout, List<T> data,
			CommonListViewListener<T> listener) {
		setListAdapter(layout, data, listener, null);
	}

	/**
	 * 仅设置item修饰listener和 item layoutId
	 * 
	 * @param layout
	 *            item layoutId
	 * @param listener
	 *            修饰item的Listener
	 */
	public void setListAdapter(int layout, CommonListViewListener<T> listener) {
		setListAdapter(layout, null, listener, null);
	}

	public void setListItemClickListener(AdapterView.OnItemClickListener listener) {
		mLv.setOnItemClickListener(listener);
	}

	public void setLoadMoreListener(CommonListLoadMoreListener loadMoreListener,
			int pageSize) {
		this.mLoadMoreListener = loadMoreListener;
		this.mPageSize = pageSize;
	}
	
	public void setPulldownListener(CommonListPullDownListener listener) {
		this.mPullDownListener = listener;
	}

	public void setOnScrollListener(ScrollListener listener) {
		this.mScrollListener = listener;
	}

	public T getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position >= mDatas.size() ? null : mDatas.get(position);
	}

	public List<T> getListData() {
		return mDatas;
	}

	public ListView getmLv() {
		return mLv;
	}

	public void addHeadView(View v) {
		if (v != null) {
			mLv.addHeaderView(v);
		}
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置列表数据
	 * 
	 * @param lists
	 */
	public void setListData(List<T> lists) {
		// When the new list is null or empty, the data ends up cleared and the no-data message is
		// shown.
		this.mDatas.clear();
		addListData(lists);
	}

	/**
	 * 添加列表数据
	 * 
	 * @param lists
	 */
	public void addListData(List<T> lists) {
		if (lists != null && lists.size() != 0) {
			hideErrorMsg(false);
			mDatas.addAll(lists);
			mAdapter.notifyDataSetChanged();
		} else {
			showErrorMsg("对不起,没有找到数据", false);
		}
	}

	public void addListData(T t) {
		hideErrorMsg(false);
		mDatas.add(t);
		mAdapter.notifyDataSetChanged();
		// Adding a single item also ends any pull-to-refresh spinner.
		setSrfRefresh(false);
	}

	/**
	 * 根据当前加载的页面类型显示错误信息
	 * 
	 * @param msg
	 * @param isLoadmore
	 *            如果为true，loadMore提示错误,否则为刷新所致
	 */
	public void showErrorMsg(String msg, boolean isLoadmore) {
		if (isLoadmore) {
			cancelLoadMore();
			// A load-more error first undoes the page advance so the same page is asked for again.
			mLoadmore.showMsg(msg);
		} else {
			// With headers present and showErrorHasListhead false, rows are cleared and the
			// overlay hidden so the headers stay visible instead of being covered.
			if (!showErrorHasListhead && mLv.getHeaderViewsCount() != 0) {
				mDatas.clear();
				notifyDataSetChanged();
				mLoading.hide();
			}else {
				mLoading.showMsg(msg);
			}
			setSrfRefresh(false);
		}
	}

	/** A load-more page that failed or was cancelled is asked for again at the next scroll to the end. */
	public void cancelLoadMore() {
		// Rolls back only while a request is pending, so repeated errors for one request move the
		// page back only once; e.g. page 3 fails, the page returns to 2, and the next scroll asks
		// for 3 again.
		if (mLoadMoreWait) {
			mLoadMoreWait = false;
			mCurPage--;
		}
	}

	public void showLoading(boolean isLoadmore) {
		if (isLoadmore) {
			mLoadmore.showLoading();
		} else {
			mLoading.showLoading();
			// Refreshing also disables the pull gesture via setSrfRefresh.
			setSrfRefresh(true);
		}
	}

	/**
	 * 根据页面类型隐藏
	 * 
	 * @param isLoadmore
	 *            true ：取消加载更多 、false：取消首次或者刷新加载
	 */
	public void hideErrorMsg(boolean isLoadmore) {
		if (isLoadmore) {
			mLoadmore.hide();
		} else {
			setSrfRefresh(false);
			mLoading.hide();
		}
	}

	/**
	 * 加载更多时尝试添加数据
	 * 
	 * @param lists
	 */
	public void addListLoadmoreData(List<T> lists) {
		// The pending flag is cleared first, so the showErrorMsg call below does not roll back the
		// page that just arrived.
		mLoadMoreWait = false;
		// A page shorter than the page size marks the end: with size 20, a reply of 7 items sets
		// mNoMore and shows the end message, and the 7 items are still appended.
		if (lists == null || lists.size() < mPageSize) {
			mNoMore = true;
			showErrorMsg("没有更多了", true);
		}else
			hideErrorMsg(true);
		if (lists != null) {
			mDatas.addAll(lists);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void startRefresh(boolean isPulldown) {
		// Paging state is reset before the listener runs, so the reply and later scrolls start
		// from page 1.
		mCurPage = START_PAGE;
		mLoadMoreWait = false;
		mNoMore = false;
		// A pull already shows the swipe spinner, so the overlay is shown only for other
		// refreshes.
		if (!isPulldown && needLoading) {
			showLoading(false);
		}
		// A pull goes to the pull-down listener when one is set; otherwise both kinds of refresh
		// reach the item listener's refresh.
		if (isPulldown && mPullDownListener != null) {
			mPullDownListener.pulldownRefresh();
		}else if (mListener != null) {
			mListener.refresh();
		}
	}

	private void setSrfRefresh(boolean b) {
		if (mLytRefresh != null) {
			mLytRefresh.setRefreshing(b);
			if (b) {
				// The swipe layout is disabled while refreshing so no second pull starts, and
				// re-enabled when refreshing stops.
				mLytRefresh.setEnabled(false);
			}else {
				mLytRefresh.setEnabled(true);
			}
		}
	}

	/**
	 * 重置数据
	 */
	public interface CommonListViewListener<T> {
		void convert(ViewHolder holder, T t);

		void refresh();// 重置数据的入口
	}

	public interface CommonListLoadMoreListener {
		void loadMore(int currentPage, int pageSize);
	}
	
	public interface CommonListPullDownListener {
		void pulldownRefresh();
	}

	public interface ScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	public int getCurPage() {
		return mCurPage;
	}

	public int getPageSize() {
		return mPageSize;
	}

	
}
