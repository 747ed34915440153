/*
 * Shows a paged, cached list of posts fetched from the server and lets the user publish, like,
 * comment on and delete posts and comments in place. Each list row is bound by small area helpers
 * (owner, buttons, content, likes, comments) that are created once per row view and cached as view
 * tags. Every row operation sends its request through one shared MaopaoOptHelper, which reads the
 * request tag when the response arrives and edits the adapter's list data directly before
 * refreshing the list. Results from the add and detail activities, and MaopaoEventBusFlag events,
 * also update the list or trigger a reload from the first page. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.dorvelin.maopao.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.entity.Maopao;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.ContentArea;
import com.dorvelin.maopao.MaopaoAnim;
import com.dorvelin.maopao.MaopaoUtil;
import com.dorvelin.maopao.OptMaopaoArea;
import com.dorvelin.maopao.OwnerArea;
import com.dorvelin.maopao.activity.MaopaoAddActivity;
import com.dorvelin.maopao.activity.MaopaoDetailActivity;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are Maopao.MaopaoEntity items; each page request is parsed into a Maopao.MaopaoListEntity
 * by the helper from getVolleyHelper.
 */
public class FmMaopaoList extends FmAbsCacheList<Maopao.MaopaoEntity, Maopao.MaopaoListEntity> {

    /** 所有的冒泡 */
    public static final int MAOPAO_ALL = 1;
    /** 热门冒泡 */
    public static final int MAOPAO_HOT = 2;
    /** 我的好友的冒泡 */
    public static final int MAOPAO_FRIENDS = 3;

    /**
     * Sent to the server as the "ftype" query value; falls back to MAOPAO_ALL when the argument is
     * absent.
     */
    private int mMaopaoType;
    /**
     * When null, getUrl asks for posts of the logged-in user; otherwise for this user's id.
     */
    private UserEntity userEntity=null;
    /**
     * The bundle keys here must match the ones read back in initArgumentDatas; a null user means
     * the logged-in user is used.
     */
    public static FmMaopaoList newInstance(int maopaoType,UserEntity user) {
        FmMaopaoList fm = new FmMaopaoList();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_maopao_type", maopaoType);
        bundle.putSerializable("extra_maopao_zhe", user);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initArgumentDatas(Bundle data) {
        super.initArgumentDatas(data);
        mMaopaoType = data.getInt("extra_maopao_type", MAOPAO_ALL);
        userEntity = (UserEntity) data.getSerializable("extra_maopao_zhe");
    }

    /**
     * Floating add button; the scroll listener shows it only while the list's first row is at the
     * top.
     */
    private View mMaopaoAdd;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mMaopaoAdd = getViewByid(view, R.id.fbtnAdd);

        mMaopaoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen opens only once the button animation ends; its result comes back
                // to onActivityResult under REQUEST_ADD_MAOPAO.
                MaopaoAnim.playAddAnim(v, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 请求码 1:发布冒泡
                        openActivityForResult(MaopaoAddActivity.class, MaopaoUtil.REQUEST_ADD_MAOPAO);
                    }
                });
            }
        });

        // Must be created before the listeners below, since each of them is handed this one
        // helper.
        mOptHelper = new MaopaoOptHelper();

        // The emoji area is reached through a getter because mEmojiArea is only assigned on the
        // next statement; the listener reads it when a comment is sent, not now.
        mSendCommentListener = new MaopaoUtil.AddCommentListener(mOptHelper,
            new EnterEmojiArea.EmojiAreaGet() {
                @Override
                public EnterEmojiArea getEmojiArea() {
                    return mEmojiArea;
                }
            });
        mEmojiArea = new EnterEmojiArea(getFragmentManager(), view, mSendCommentListener,
            new EmojiImageGetter());
        // Stays hidden until the comment button of a row pops it open.
        mEmojiArea.hide();

        // The remaining listeners are shared by every row; setOptBtnArea and setCommentData attach
        // these same instances.
        mPopCommentListener = new MaopaoUtil.PopCommentListener(mEmojiArea);
        mClickLikeListener = new MaopaoUtil.ClickLikeListener(mOptHelper);
        mClickDeleteListener = new MaopaoUtil.ClickDeleteMaopaoListener(mOptHelper);
        mClickCommentDeleteListener = new MaopaoUtil.ClickCommentDeleteListener(mOptHelper);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // First load of the list, using the page values currently held by the list view.
        initRequestData(getUrl(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_maopao_list;
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    private MaopaoOptHelper mOptHelper;
    private View.OnClickListener mClickLikeListener;
    private View.OnClickListener mClickDeleteListener;
    private MaopaoUtil.AddCommentListener mSendCommentListener;
    private EnterEmojiArea mEmojiArea;
    private View.OnClickListener mPopCommentListener;
    private View.OnClickListener mClickCommentDeleteListener;

    @Override
    protected void setListAdapter(CommonListView<Maopao.MaopaoEntity> list) {
        list.setListAdapter(R.layout.item_maopao_list,
            new CommonListView.CommonListViewListener<Maopao.MaopaoEntity>() {
                @Override
                public void convert(ViewHolder holder, Maopao.MaopaoEntity data) {
                    // 设置当前的冒泡
                    holder.getConvertView().setTag(R.id.tag_comment_or_maopao, data);
                    // The content text also carries the post so that clickMaopaoContentListener
                    // finds it when the text itself, not the row, is tapped.
                    holder.setTag(R.id.tvContent, R.id.tag_comment_or_maopao, data);
                    // 设置冒泡点击事件,点击后打开冒泡详情
                    holder.getConvertView().setOnClickListener(clickMaopaoContentListener);
                    // 设置冒泡作者的信息
                    setOwnerArea(holder, data);
                    // 设置操作按钮区域(删除、赞、评论)
                    setOptBtnArea(holder, data);
                    // 设置赞区域的显示信息
                    MaopaoUtil.getInstance().setLikeAreaData((TextView)holder.getView(R.id.tvLikes), data);
                    // 设置冒泡内容
                    setContentArea(holder, data);
                    // 设置评论
                    MaopaoUtil.getInstance().setCommentData(holder.getConvertView(),
                            data,
                            mPopCommentListener,
                            mClickCommentDeleteListener);
                }

                @Override
                public void refresh() {
                    // Unlike pull-down, this refresh goes through initRequestData, the same call
                    // used for the first load.
                    setLoadMore(false);
                    initRequestData(getUrl(), true);
                }
            });

        list.setPulldownListener(new CommonListView.CommonListPullDownListener() {
            @Override
            public void pulldownRefresh() {
                setLoadMore(false);
                requestData(getUrl(), true);
            }
        });
        list.setLoadMoreListener(new CommonListView.CommonListLoadMoreListener() {
            @Override
            public void loadMore(int currentCount, int lastVisibleItem) {
                // The load-more flag is set before the request; getUrl then reads whatever page
                // the list view currently reports.
                setLoadMore(true);
                requestData(getUrl(), true);
            }
        }, 10);
        list.setOnScrollListener(new CommonListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state closes the comment input, so it is never left open
                // over rows that moved.
                mEmojiArea.hide();
                // The add button is visible only while row 0 is the first visible row; scrolling
                // past it hides the button.
                if (view.getFirstVisiblePosition() == 0) {
                    mMaopaoAdd.setVisibility(View.VISIBLE);
                } else {
                    mMaopaoAdd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    @Override
    protected String getUrl() {
        // Example: page 2, page size 10, no user passed and type MAOPAO_HOT gives page=2,
        // pageSize=10, mOwnerId=<logged-in id>, ftype=2, turned into a query string by
        // VolleyClient.paramToGet and appended to GET_MAOPAO_LIST.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(getListView().getCurPage()));
        params.put("pageSize", String.valueOf(getListView().getPageSize()));
        if(userEntity == null) {
            // Requires a logged-in user here, since getLoginUser() is dereferenced without a
            // check.
            params.put("mOwnerId", MyApp.getLoginUser().getUserId());
        }else {
            params.put("mOwnerId", userEntity.getUserId());
        }
        params.put("ftype", String.valueOf(mMaopaoType));
        return MyUrl.GET_MAOPAO_LIST + VolleyClient.paramToGet(params);
    }

    @Override
    protected VolleyHelper<Maopao.MaopaoListEntity, ?> getVolleyHelper(
        VolleyDataListener<Maopao.MaopaoListEntity> listener) {
        return new Maopao.MaopaoListHelper(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_OK is dropped here and does not reach the superclass
        // either.
        if (resultCode == Activity.RESULT_OK) {
           switch(requestCode) {
               case MaopaoUtil.REQUEST_ADD_MAOPAO: {
                   maopaoAddResult(data);
               }
               break;
               case MaopaoUtil.REQUEST_DETAIL_MAOPAO: {
                   maopaoDetailResult(data);
               }
               break;
               default:
                   super.onActivityResult(requestCode, resultCode, data);
           }
        }
    }

    @Override
    public boolean onBackPressed() {
        if(mEmojiArea != null && mEmojiArea.isShow()) {
            mEmojiArea.hide();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Applies what the detail screen returns: the edited post replaces the list entry with the
     * same id, or the returned post is removed from the list; the operation defaults to OPT_EDIT
     * when the extra is absent.
     */
    private void maopaoDetailResult(Intent data) {
        Maopao.MaopaoEntity chooseMaopao =
                (Maopao.MaopaoEntity) data.getSerializableExtra("extra_maopao");
        int opt = data.getIntExtra("extra_maopao_opt", MaopaoUtil.OPT_EDIT);
        switch (opt) {
            case MaopaoUtil.OPT_EDIT: {
                List<Maopao.MaopaoEntity> maopaoList = getListView().getListData();
                for(Maopao.MaopaoEntity m : maopaoList) {
                    // Posts are matched by id, not by object, because the returned post is a
                    // deserialized copy.
                    if(m.getmId() == chooseMaopao.getmId()) {
                        // The loop breaks right after the set, so only the first post with that id
                        // is replaced and iteration does not go on over the changed list.
                        int index = maopaoList.indexOf(m);
                        maopaoList.set(index, chooseMaopao);
                        getListView().notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case MaopaoUtil.OPT_DELETE: {
                // Removal goes through List.remove, which matches by the entity's equals.
                getListView().getListData().remove(chooseMaopao);
                getListView().notifyDataSetChanged();
            }
            break;
        }
    }

    private void maopaoAddResult(Intent data) {
        Maopao.MaopaoEntity addMaopao = (Maopao.MaopaoEntity) data.getSerializableExtra("extra_maopao");
        if(addMaopao != null) {
            // A newly published post is put at the top of the loaded list without reloading from
            // the server.
            getListView().getListData().add(0, addMaopao);
            getListView().notifyDataSetChanged();
        }
    }

    private void setContentArea(ViewHolder holder, Maopao.MaopaoEntity data) {
        // Helper cached on the row view: built on the first bind of a row view, then rebound with
        // new data each time the row is recycled.
        Object obj = holder.getTag(R.id.tvContent, R.id.tag_content_area);
        ContentArea area;
        if(obj == null) {
            area = new ContentArea(holder.getConvertView(), clickMaopaoContentListener,
                new OnClickPhotoPagerListener(getActivity()),
                new EmojiImageGetter(), null);
            holder.setTag(R.id.tvContent, R.id.tag_content_area, area);
        }else {
            area = (ContentArea) obj;
        }
        area.setData(data);
    }

    private void setOwnerArea(ViewHolder holder, Maopao.MaopaoEntity data) {
        // Same caching scheme as setContentArea, keyed on the name view and tag_owner_area.
        Object obj = holder.getTag(R.id.tvName, R.id.tag_owner_area);
        OwnerArea area;
        if(obj == null) {
            area = new OwnerArea(holder.getConvertView(), MaopaoUtil.getInstance().clickAuthorListener);
            holder.setTag(R.id.tvName, R.id.tag_owner_area, area);
        }else {
            area = (OwnerArea) obj;
        }
        area.setData(data);
    }

    private void setOptBtnArea(ViewHolder holder, Maopao.MaopaoEntity data) {
        // Same caching scheme, keyed on the like CheckBox; the helper wires the shared delete,
        // like and comment listeners into the row's buttons.
        Object obj = holder.getTag(R.id.cbLike, R.id.tag_opt_area);
        OptMaopaoArea area;
        if(obj == null) {
            area = new OptMaopaoArea(holder.getConvertView(), null,
                mClickDeleteListener, mClickLikeListener, mPopCommentListener);
            holder.setTag(R.id.cbLike, R.id.tag_opt_area, area);
        }else {
            area = (OptMaopaoArea) obj;
        }
        area.setData(data);
    }

    /** 点击单个冒泡的监听事件 */
    public final View.OnClickListener clickMaopaoContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in convert on both the row and its content text; views without a post
            // tag do nothing.
            Object obj = v.getTag(R.id.tag_comment_or_maopao);
            if(obj instanceof Maopao.MaopaoEntity) {
                Maopao.MaopaoEntity maopao = (Maopao.MaopaoEntity) obj;
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_maopao", maopao);
                // 请求码 2:查看冒泡详情
                openActivityForResult(MaopaoDetailActivity.class, MaopaoUtil.REQUEST_DETAIL_MAOPAO, bundle);
            }
        }
    };

    /**
     * One helper serves every row operation; mTag describes the request in flight, where tag names
     * the operation, data holds the affected post or comment and extra holds the like CheckBox,
     * and the response handler dispatches on that tag string.
     */
    private class MaopaoOptHelper extends VolleyJsonHelper<String> {
        public MaopaoOptHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            dismissProgressDialog();
            try {
                // The result code and message are read from the response's "state" and "reason"
                // keys; a missing key raises JSONException and ends up in the catch below.
                ResultEntity result = new ResultEntity(response, "state", "reason");
                String tag = mTag.tag;
                // A tag not listed here is ignored after the progress dialog has been dismissed.
                if(tag.equals("tag_add_like")) {
                    addOrDeleteLikeUser(result, true);
                }else if(tag.equals("tag_delete_like")) {
                    addOrDeleteLikeUser(result, false);
                }else if(tag.equals("tag_delete_maopao")) {
                    deleteMaopao(result);
                }else if(tag.equals("tag_add_comment")) {
                    addComment(response, result);
                }else if(tag.equals("tag_delete_comment")) {
                    deleteComment(result);
                }
            }catch(JSONException e) {
                // A parse failure reverts the like CheckBox as a network error would, then shows
                // the exception message.
                resetCbLike();
                T.showShort(getActivity(), e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            T.showShort(getActivity(), "网络异常");
            resetCbLike();
        }

        @Override
        public void showProgress(boolean cancel) {
            showProgressDialog(cancel);
        }

        @Override
        public void dismissProgress() {
            dismissProgressDialog();
        }

        /** 添加或者删除赞用户 */
        private void addOrDeleteLikeUser(ResultEntity result, boolean isAdd) {
            // Result 0 means success; the like count is then changed on the cached post without
            // reloading the list.
            if (result.getResult() == 0) { // 处理成功
                Maopao.MaopaoEntity maopao = (Maopao.MaopaoEntity) mTag.data;
                if(isAdd) maopao.plusOneLikeUser();
                else maopao.minusOneLikeUser();
                getListView().notifyDataSetChanged();
            } else { // 处理失败
                resetCbLike();
                T.showShort(getActivity(), result.getMsg());
            }
        }

        /** 删除冒泡 */
        private void deleteMaopao(ResultEntity result) {
            if(result.getResult() == 0) {
                Maopao.MaopaoEntity maopao = (Maopao.MaopaoEntity) mTag.data;
                // The post is removed by object from the list data, so the instance stored in mTag
                // must be the one the list holds.
                getListView().getListData().remove(maopao);
                getListView().notifyDataSetChanged();
                T.showShort(getActivity(), "删除冒泡成功");
            }else {
                T.showShort(getActivity(), result.getMsg());
            }
        }

        /** 提交评论 */
        private void addComment(JSONObject jsonObject, ResultEntity result) throws JSONException {
            if(result.getResult() == 0) {
               // 获取一下新发布的评论
                JSONArray array = jsonObject.getJSONArray("rows");
                JSONObject objComment = array.getJSONObject(0);
                Maopao.CommentEntity comment = new Maopao.CommentEntity(objComment);
                List<Maopao.MaopaoEntity> maopaoList = getListView().getListData();
                for(Maopao.MaopaoEntity maopao : maopaoList) {
                    // The comment goes to the first loaded post whose id matches; if none matches,
                    // nothing changes, no toast is shown and the input stays open.
                    if(maopao.getmId() == comment.getmMaopaoId()) {
                        maopao.addComment(comment);
                        getListView().notifyDataSetChanged();
                        // 清除mEmojiArea中的数据
                        if(mEmojiArea != null) {
                            // Input is cleared and hidden only after the server confirms, so a
                            // failed send keeps the typed text.
                            mEmojiArea.clearContent();
                            mEmojiArea.hide();
                        }
                        // 弹出提示
                        T.showShort(getActivity(), "提交评论成功");
                        return;
                    }
                }
            }else {
                T.showShort(getActivity(), result.getMsg());
            }
        }

        /** 删除评论 */
        private void deleteComment(ResultEntity result) {
            if(result.getResult() == 0) {
                // For comment deletion, mTag.data holds the comment, and its post id finds the
                // post that owns it.
                Maopao.CommentEntity comment = (Maopao.CommentEntity) mTag.data;
                List<Maopao.MaopaoEntity> maopaoList = getListView().getListData();
                for(Maopao.MaopaoEntity maopao : maopaoList) {
                   if(maopao.getmId() == comment.getmMaopaoId()) {
                       maopao.deleteComment(comment);
                       getListView().notifyDataSetChanged();
                       T.showShort(getActivity(), "删除评论成功");
                       return;
                   }
                }
            }else {
                T.showShort(getActivity(), result.getMsg());
            }
        }

        /** 赞/取消赞操作失败时,将赞的CheckBox恢复原状 */
        private void resetCbLike() {
            // Only like requests put a CheckBox in mTag.extra; flipping it back undoes the check
            // state the user's tap already changed, so the box matches the unchanged like state.
            if (mTag.tag.equals("tag_add_like")
                || mTag.tag.equals("tag_delete_like")) {
                CheckBox cb = (CheckBox) mTag.extra;
                cb.setChecked(!cb.isChecked());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; events can arrive for the
        // whole life of the fragment, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus runs this handler on the thread that posted the event.
     */
    @Subscribe
    public void refreshListEvent(MaopaoEventBusFlag maopaoEventBusFlag) {
        maopaoDetailResult(maopaoEventBusFlag.getMaopao(),maopaoEventBusFlag.getOpt());
    }
    /**
     * This event version updates in place for opt 1. Opts 2 and 3 reload from the first page, as
     * pull-to-refresh does, instead of editing the list.
     */
    private void maopaoDetailResult(Maopao.MaopaoEntity chooseMaopao,int opt) {
        switch (opt) {
            case MaopaoUtil.OPT_EDIT: {
                // Same id match and single replacement as the Intent version above.
                List<Maopao.MaopaoEntity> maopaoList = getListView().getListData();
                for(Maopao.MaopaoEntity m : maopaoList) {
                    if(m.getmId() == chooseMaopao.getmId()) {
                        int index = maopaoList.indexOf(m);
                        maopaoList.set(index, chooseMaopao);
                        getListView().notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case MaopaoUtil.OPT_DELETE: {
                // startRefresh reloads the list instead of locating the post, so the list reflects
                // server state after the change.
                getListView().startRefresh(true);
            }
            break;
            case MaopaoUtil.OPT_ADD: {
                getListView().startRefresh(true);
            }
            break;
        }
    }

    /**
     * EventBus payload: a post and the operation code used by maopaoDetailResult.
     */
    public static class MaopaoEventBusFlag{
        Maopao.MaopaoEntity maopao;
        int opt;

        public MaopaoEventBusFlag(Maopao.MaopaoEntity maopao, int opt) {
            this.maopao = maopao;
            this.opt = opt;
        }

        public Maopao.MaopaoEntity getMaopao() {
            return maopao;
        }

        public void setMaopao(Maopao.MaopaoEntity maopao) {
            this.maopao = maopao;
        }

        public int getOpt() {
            return opt;
        }

        public void setOpt(int opt) {
            this.opt = opt;
        }
    }
}
