/*
 * News list fragment with an auto-turning banner header, paged loading and a cache. Each response
 * or cached list is split by item type: banner items feed the header carousel and the rest fill
 * the list. The list is replaced on refresh or pull-down and appended to during load-more.
 * Responses that contain items are saved to the cache, and an empty cache read triggers a network
 * request. Tapping a list row or a banner page opens the item's URL in a web screen when it has
 * one.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dorvelin.app.AppToolUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.WebActivity;
import com.dorvelin.constant.ChgStationConst;
import com.dorvelin.entity.NewsEntity;
import com.dorvelin.entity.NewsListEntity;
import com.dorvelin.http.MyUrl;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.MulListSupport;
import com.tool.commonlist.ViewHolder;
import com.tool.ui.CacheFace;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmNewsList extends FmAbsCacheList<NewsEntity, NewsListEntity> {
    /**
     * Filled only on the first list processed. setBanner returns at once while this is non-null,
     * so later loads leave the banner as it is.
     */
    private List<NewsEntity> mBannerDatas;
    private ConvenientBanner banner;

    public FmNewsList() {
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        View head = getListHeadView();
        // The banner sits in the list header view, so it is looked up there and not in the
        // fragment root.
        banner = getViewByid(head, R.id.banner);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        openNews(getListView().getItem(position));
    }

    private void openNews(NewsEntity entity) {
        // A null item, or one with no URL, ignores the tap.
        if (entity != null && !TextUtils.isEmpty(entity.getmUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", entity.getmUrl());
            openActivity(WebActivity.class, bundle);
        }
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    @Override
    protected int getListHeadId() {
        return R.layout.item_news_head;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_news_list;
    }

    @Override
    protected void setListAdapter(CommonListView<NewsEntity> listView) {
        listView.setListAdapter(new CommonListView.CommonListViewListener<NewsEntity>() {
            @Override
            public void convert(ViewHolder holder, NewsEntity data) {
                holder.setText(R.id.tvTitle, data.getmTitle());
                loadImage(holder, data);
            }

            @Override
            public void refresh() {
                // Clearing load-more makes onDataChanged replace the list instead of appending to
                // it.
                setLoadMore(false);
                requestData(getUrl());
            }
        }, new MulListSupport<NewsEntity>() {
            @Override
            public int getViewTypeCount() {
                // Two row layouts. getItemViewType returns the item's own type value, and Android
                // list adapters expect view types in the range 0 to getViewTypeCount() - 1.
                return 2;
            }

            @Override
            public int getItemViewType(int position, NewsEntity newsEntity) {
                return newsEntity.getmType();
            }

            @Override
            public int getLayoutId(int position, NewsEntity newsEntity) {
                return newsEntity.getmType() == NewsEntity.NEWS_PICTURE ? R.layout.item_news_only_picture : R.layout.item_news;
            }
        });
        listView.setPulldownListener(new CommonListView.CommonListPullDownListener() {
            @Override
            public void pulldownRefresh() {
                // Pull-down also clears load-more, so its result replaces the list.
                setLoadMore(false);
                requestData(getUrl(),true);
            }
        });
        listView.setLoadMoreListener(new CommonListView.CommonListLoadMoreListener() {
            @Override
            public void loadMore(int currentCount, int lastVisibleItem) {
                // Setting load-more makes the next response append to the list instead of
                // replacing it.
                setLoadMore(true);
                requestData(getUrl(),true);
            }
        }, 20);
    }

    @Override
    public void onDataChanged(NewsListEntity t, VolleyTag tag) {
        // raws is kept to decide on caching: a page with no items at all, banners included, is not
        // saved.
        List<NewsEntity> raws = t.getLists();
        List<NewsEntity> news = dealListData(t);

        // The flag reflects the last trigger. Refresh and pull-down clear it, so their results
        // replace the rows, and load-more sets it, so its rows are appended.
        if (isLoadMore()) {
            getListView().addListLoadmoreData(news);
        } else {
            getListView().setListData(news);
        }
        if (raws != null && raws.size() > 0)
            saveCache(t);
    }

    @Override
    protected void onReadCacheFinish(CacheFace cache) {
        // A null cache means nothing is stored, so the first page is requested from the network.
        // Cache objects of other types are ignored.
        if (cache == null) {
            requestData(getUrl());
        } else if (cache instanceof CacheListEntity) {
            NewsListEntity listEntity = (NewsListEntity) cache;
            List<NewsEntity> news = dealListData(listEntity);
            getListView().setListData(news);
        }
    }

    private List<NewsEntity> dealListData(NewsListEntity t) {
        List<NewsEntity> raws = t.getLists();
        List<NewsEntity> news = new ArrayList<>();
        List<NewsEntity> banners = new ArrayList<>();
        // Example: items of types banner, news, banner give two banners and a one-item news list.
        // Order is kept within each group.
        for (NewsEntity entity : raws) {
            if (entity.getmType() == NewsEntity.NEWS_BANNER) {
                banners.add(entity);
            } else {
                news.add(entity);
            }
        }
        setBanner(banners);
        return news;
    }

    private void setBanner(List<NewsEntity> banners) {
        if (mBannerDatas == null) {
            mBannerDatas = new ArrayList<>();
            // At most BANNER_MAX_NUM banners are used. With fewer, all are used, and with none the
            // banner gets an empty page list.
            int size = Math.min(banners.size(), ChgStationConst.BANNER_MAX_NUM);
            for (int i = 0; i < size; i++) {
                mBannerDatas.add(banners.get(i));
            }
            banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                @Override
                public ImageHolderView createHolder() {
                    return new ImageHolderView();
                }
            }, mBannerDatas);
            banner.setPageIndicator(new int[]{R.drawable.indicator_unchecked, R.drawable.indicator_checked});
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions map straight into mBannerDatas, the same list passed to setPages.
                    openNews(mBannerDatas.get(position));
                }
            });
            // startTurning is given 1500 as its turn interval, so pages advance on their own.
            banner.startTurning(1500);
        }
    }

    @Override
    protected String getUrl() {
        Map<String, String> params = new HashMap<String, String>();
        // Page and page size are read from the list view at call time, so the URL follows the
        // list's current paging state.
        params.put("page", String.valueOf(getListView().getCurPage()));
        params.put("pageSize", String.valueOf(getListView().getPageSize()));
        return MyUrl.GET_NEWS_LIST + VolleyClient.paramToGet(params);
    }

    @Override
    protected VolleyHelper<NewsListEntity, ?> getVolleyHelper(VolleyDataListener<NewsListEntity> dataListener) {
        return new NewsListEntity.NewsListHelper(dataListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, it calls initRequestData with the URL for the list's
        // current page.
        initRequestData(getUrl());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadImage(ViewHolder holder, NewsEntity data) {
        String pic = data.getmPicture();
        // Rows with no picture URL skip image loading entirely.
        if (!TextUtils.isEmpty(pic)) {
            holder.setImageByUrl(R.id.ivNews, pic, new ViewHolder.ImageLoader() {
                @Override
                public void loadImage(ImageView iv, String url) {
                    AppToolUtil.loadImage(iv, url);
                }
            });
        }
    }

    /**
     * Holder for one banner page. createView builds an ImageView stretched with FIT_XY, and
     * UpdateUI loads the entity's picture into that view.
     */
    private class ImageHolderView implements Holder<NewsEntity> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, NewsEntity data) {
            AppToolUtil.loadImage(imageView, data.getmPicture());
        }
    }
}
