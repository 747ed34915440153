/*
 * Helpers and click listeners for a feed of "maopao" posts with likes, comments and follows. Each
 * listener reads its subject, such as a post, comment or user, from the clicked view's tag, so
 * rows must set those tags before clicks. Listeners send a Volley POST and hand the result to the
 * VolleyHelper given at construction, marked with a VolleyTag naming the action.
 * PopCommentListener puts the target comment on the input field's tag, and AddCommentListener
 * later reads it there. The singleton holds the shared request used when an author's name is
 * tapped.
 */
package com.dorvelin.maopao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.Maopao.CommentEntity;
import com.dorvelin.entity.Maopao.MaopaoEntity;
import com.dorvelin.entity.Maopao.OwnerEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.dorvelin.user.activity.UserDetailActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class MaopaoUtil
{
    
    /**
     * Created lazily on first use and not synchronized, so getInstance is meant to be called from
     * one thread.
     */
    private static MaopaoUtil sInstance;
    /**
     * These three fields are created on the first author tap and reused. mUserRequest is the
     * latest user-info request, cancelled before a new one is sent.
     */
    private UserEntity.UserLoginAndInfoHelper mUserHelper;
    private UserInfoDataListener mUserDataListener;
    private Request<?> mUserRequest;
    public static final int MAOPAO_MAX_CHARS = 500;
    public static final int COMMENT_MAX_CHARS = 150;
    public static final String VOLLEY_TAG_ADD_ATTECTION = "tag_add_attection";
    public static final String VOLLEY_TAG_DELETE_ATTECTION = "tag_delete_attection";
    public static final String VOLLEY_TAG_ADD_LIKE = "tag_add_like";
    public static final String VOLLEY_TAG_DELETE_LIKE = "tag_delete_like";
    public static final String VOLLEY_TAG_DELETE_COMMENT = "tag_delete_comment";
    public static final String VOLLEY_TAG_ADD_COMMENT = "tag_add_comment";
    public static final String VOLLEY_TAG_DELETE_MAOPAO = "tag_delete_maopao";
    public static final String EXTRA_MAOPAO_OPT = "extra_maopao_opt";
    public static final String EXTRA_MAOPAO = "extra_maopao";
    public static final int OPT_EDIT = 1;
    public static final int OPT_DELETE = 2;
    public static final int OPT_ADD = 3;
    public static final String EXTRA_MAOPAO_TYPE = "extra_maopao_type";
    public static final String EXTRA_MAOPAO_ZHE = "extra_maopao_zhe";
    public static final int REQUEST_ADD_MAOPAO = 1;
    public static final int REQUEST_DETAIL_MAOPAO = 2;
    
    
    
    public static MaopaoUtil getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new MaopaoUtil();
        }
        return sInstance;
    }
    
    /**
     * Opens the user detail screen with the loaded user under the "userEntity" extra, or shows the
     * error as a short toast. The context is replaced before each request, so the latest tap's
     * context is the one used.
     */
    public static class UserInfoDataListener implements VolleyDataListener<UserEntity>
    {
        
        private Context context;
        
        public void setContext(Context c) {
            context = c;
        }
        
        @Override
        public void onDataChanged(UserEntity userEntity, VolleyTag tag) {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("userEntity", userEntity);
            context.startActivity(intent);
            
        }
        
        @Override
        public void onErrorHappend(int code, String msg, VolleyTag tag) {
            T.showShort(context, VolleyClient.errorToStr(code, msg));
        }
    }
    
    
    public static String encodeInput(String at, String input)
    {
        String strTo;
        if (at == null || at.isEmpty())
        {
            strTo = input;
        } else
        {
            strTo = String.format("@%s: %s", at,
                    input);
        }
        return strTo;
    }
    
    // 设置点赞区域数据
    public void setLikeAreaData(TextView tvLikes,
            MaopaoEntity data)
    {
        LikeUserArea likeArea;
        // One LikeUserArea is kept per TextView in its tag, so a recycled row reuses it and only
        // its data is replaced.
        Object objLike = tvLikes
                .getTag(R.id.tag_like_area);
        if (objLike == null)
        {
            likeArea = new LikeUserArea(
                    tvLikes.getContext(), tvLikes);
            tvLikes.setTag(R.id.tag_like_area, likeArea);
        } else
        {
            likeArea = (LikeUserArea) objLike;
        }
        
        likeArea.setDatas(data.getmLikeUserList());
    }
    
    // 设置评论区域数据
    public void setCommentData(View layout,
            MaopaoEntity data, final OnClickListener clickComment,
            final OnClickListener clickDelete)
    {
        CommentArea commentArea = createCommentArea(layout,
                clickComment, clickDelete);
        commentArea.setData(data);
    }
    
    private CommentArea createCommentArea(View layout,
            final OnClickListener clickComment,
            final OnClickListener clickDelete)
    {
        CommentArea commentArea;
        // The area is cached on the layout's tvContent child, which must exist. On later calls
        // with the same layout, the listeners passed in are ignored and the ones from the first
        // call remain.
        View content = layout
                .findViewById(R.id.tvContent);
        Object obj = content
                .getTag(R.id.tag_comment_area);
        if (obj == null)
        {
            // Author taps inside the comment area go to clickAuthorListener.
            commentArea = new CommentArea(layout,
                    clickComment, clickAuthorListener,
                    clickDelete,
                    new EmojiImageGetter(),
                    null);
            content.setTag(R.id.tag_comment_area,
                    commentArea);
        } else
        {
            commentArea = (CommentArea) obj;
        }
        return commentArea;
    }
    
    /**
     * Loads the tapped author's profile, then opens it through UserInfoDataListener. The view's
     * tag may be a UserEntity or an OwnerEntity, which differ only in how the id is read; any
     * other tag does nothing.
     */
    public final OnClickListener clickAuthorListener = new OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            Object obj = v.getTag();
            Context context = v.getContext();
            if (obj instanceof UserEntity)
            {
                UserEntity user = (UserEntity) obj;
                String url = MyUrl.USER_INFO;
                Map<String, String> params = new HashMap<String, String>();
                params.put("phoneNum", user.getUserId());
                params.put("mOwnerId", MyApp.getLoginUser().getUserId());
                // The helper and listener are built once and shared by all later author taps on
                // this instance.
                if (mUserHelper == null) {
                    mUserDataListener = new UserInfoDataListener();
                    mUserHelper = new UserEntity.UserLoginAndInfoHelper(mUserDataListener);
                }
    
                mUserDataListener.setContext(context);
                // Cancelling the previous request means quick taps on several authors open only
                // the last one's profile.
                if (mUserRequest != null) mUserRequest.cancel();
                mUserRequest = VolleyClient.getInstance()
                        .getRequest(
                                url,
                                params, mUserHelper
                        );
               return;
            } else if (obj instanceof OwnerEntity)
            {
                OwnerEntity owner = (OwnerEntity) obj;
                String url = MyUrl.USER_INFO;
                Map<String, String> params = new HashMap<String, String>();
                params.put("phoneNum", owner.getmUserId());
                params.put("mOwnerId", MyApp.getLoginUser().getUserId());
                if (mUserHelper == null) {
                    mUserDataListener = new UserInfoDataListener();
                    mUserHelper = new UserEntity.UserLoginAndInfoHelper(mUserDataListener);
                }
    
                mUserDataListener.setContext(context);
                if (mUserRequest != null) mUserRequest.cancel();
                mUserRequest = VolleyClient.getInstance()
                        .getRequest(
                                url,
                                params, mUserHelper
                        );
                return;
            }
        }
    };
    
    /** 点击关注回调 */
    public static class ClickAttentionListener implements OnClickListener
    {
        /**
         * Last request sent from this listener, cancelled before each new one so rapid toggles
         * leave only the latest request pending.
         */
        private Request<?> mRequest;
        private VolleyHelper mHelper;
        private CheckBox cb;
        
        public ClickAttentionListener(VolleyHelper helper)
        {
            mHelper = helper;
        }
        
        @Override
        public void onClick(View v)
        {
            // A view that is not a CheckBox makes the click return without sending anything.
            try {
                cb = (CheckBox)v;
            } catch (Exception e) {
               return;
            }
            UserEntity user = (UserEntity) v.getTag();
            cb = (CheckBox) v;
            // A CheckBox has already toggled when its click listener runs. A checked box therefore
            // means follow and is sent to the add URL; an unchecked box means unfollow and goes to
            // the delete URL.
            boolean action = cb.isChecked();
            String url = MyUrl.DELETE_ATTEATION;
            // The tag carries the followed user and the checkbox, so the helper's result handler
            // receives both along with the action name.
            VolleyTag tag = new VolleyTag();
            tag.tag = MaopaoUtil.VOLLEY_TAG_DELETE_ATTECTION;
            tag.data = user;
            tag.extra = cb;
            Map<String, String> params = new HashMap<String, String>();
            params.put("mOwnerId", String.valueOf(MyApp.getLoginUser()
                    .getUserId()));
            params.put("myouId", user.getUserId());
            if (action)
            {
                url = MyUrl.ADD_ATTEATION;
                tag.tag = MaopaoUtil.VOLLEY_TAG_ADD_ATTECTION;
            }
            if (mRequest != null)
            {
                mRequest.cancel();
            }
            mRequest = VolleyClient.getInstance().postRequest(
                    url,
                    params, tag, mHelper);
        }
        
    }
    
    /** 点赞回调 */
    public static class ClickLikeListener implements OnClickListener
    {
        private Request<?> mRequest;
        private VolleyHelper mHelper;
        
        public ClickLikeListener(VolleyHelper helper)
        {
            mHelper = helper;
        }
        
        @Override
        public void onClick(View v)
        {
            // The post comes from the checkbox's tag. As with following, the already-toggled
            // checked state picks add or remove.
            MaopaoEntity maopao = (MaopaoEntity) v.getTag();
            CheckBox cb = (CheckBox) v;
            boolean like = cb.isChecked();
            String url = MyUrl.DELETE_MAOPAO_LIKE;
            VolleyTag tag = new VolleyTag();
            tag.tag = MaopaoUtil.VOLLEY_TAG_DELETE_LIKE;
            tag.data = maopao;
            tag.extra = cb;
            Map<String, String> params = new HashMap<String, String>();
            UserEntity user = MyApp.getLoginUser();
            params.put(
                    "mMaopaoId",
                    String.valueOf(maopao.getmId()));
            params.put("mOwnerId",
                    user.getUserId());
            
            if (like)
            {
                // Only adding a like also sends the current user's head and nickname alongside the
                // post and owner ids.
                url = MyUrl.ADD_MAOPAO_LIKES;
                tag.tag = MaopaoUtil.VOLLEY_TAG_ADD_LIKE;
                params.put("mHead", user.getmHead());
                params.put("mNickName", user.getUserName());
            }
            if (mRequest != null)
            {
                mRequest.cancel();
            }
            mRequest = VolleyClient.getInstance()
                   .postRequest(
                            url,
                            params, tag, mHelper);
        }
        
    }
    
    /** 删除评论 */
    public static class ClickCommentDeleteListener implements OnClickListener
    {
        
        private VolleyHelper mHelper;
        
        public ClickCommentDeleteListener(VolleyHelper helper)
        {
            mHelper = helper;
        }
        
        @Override
        public void onClick(View v)
        {
            // The comment is read at click time and captured for the dialog's button, so the
            // request is sent only after the user confirms.
            final CommentEntity comment = (CommentEntity) v
                    .getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    v.getContext());
            builder.setTitle("删除评论")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which)
                        {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mId",
                                    String.valueOf(comment
                                            .getmId()));
                            params.put(
                                    "mMaopaoId",
                                    String.valueOf(comment
                                            .getmMaopaoId()));
                            
                            // The owner id sent is the comment's own owner, not the logged-in
                            // user.
                            params.put(
                                    "mOwnerId",
                                    comment.getmOwnerId());
                            VolleyTag tag = new VolleyTag(
                                    VOLLEY_TAG_DELETE_COMMENT,
                                    comment);
                            VolleyClient
                                    .getInstance()
                                    .postRequest(
                                            MyUrl.DELETE_MAOPAO_COMMENT,
                                            params, tag,
                                            mHelper);
                            mHelper.showProgress(false);
                        }
                    }).setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    
    /** 删除冒泡 */
    public static class ClickDeleteMaopaoListener implements OnClickListener
    {
        private VolleyHelper mHelper;
        
        public ClickDeleteMaopaoListener(VolleyHelper helper)
        {
            mHelper = helper;
        }
        
        @Override
        public void onClick(View v)
        {
            // Same confirm-then-post flow as comment deletion, sending the post's id and its owner
            // id.
            final MaopaoEntity maopao = (MaopaoEntity) v
                    .getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    v.getContext());
            builder.setTitle("删除冒泡")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which)
                        {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mId",
                                    String.valueOf(maopao
                                            .getmId()));
                            params.put("mOwnerId",
                                    maopao.getmOwnerId());
                            VolleyTag tag = new VolleyTag(
                                    VOLLEY_TAG_DELETE_MAOPAO,
                                    maopao);
                            VolleyClient
                                    .getInstance()
                                    .postRequest(
                                            MyUrl.DELETE_MAOPAO,
                                            params, tag, mHelper);
                            mHelper.showProgress(false);
                            
                        }
                    }).setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    
    /** 显示添加评论框回调 */
    public static class PopCommentListener implements OnClickListener
    {
        private EnterEmojiArea mEmojiArea;
        
        public PopCommentListener(EnterEmojiArea area)
        {
            mEmojiArea = area;
        }
        
        @Override
        public void onClick(View v)
        {
            // With no emoji area the click does nothing.
            if (mEmojiArea != null)
            {
                // A post tag starts a new top-level comment, and a comment tag starts a reply to
                // that comment. Either way the target comment goes on the input's tag for
                // AddCommentListener, and the hint names the action.
                Object o = v
                        .getTag(R.id.tag_comment_or_maopao);
                EditText edt = mEmojiArea
                        .getEdtContent();
                if (o instanceof MaopaoEntity)
                {
                    MaopaoEntity maopao = (MaopaoEntity) o;
                    CommentEntity comment = new CommentEntity(
                            maopao);
                    edt.setHint("评论冒泡");
                    edt.setTag(comment);
                } else if (o instanceof CommentEntity)
                {
                    CommentEntity comment = (CommentEntity) o;
                    edt.setHint("回复:"
                            + comment.getmOwner().getUsrName());
                    edt.setTag(comment);
                } else
                {
                    // Any other tag shows a toast and leaves the input hidden.
                    T.showShort(v.getContext(),
                            "无法评论,没找到对应冒泡");
                    return;
                }
                // Showing the area before requesting focus lets the field take focus once it is
                // visible.
                mEmojiArea.show();
                edt.requestFocus();
            }
        }
    }
    
    public static class AddCommentListener implements
            OnClickListener
    {
        private EnterEmojiArea.EmojiAreaGet mEmojiGet;
        private VolleyJsonHelper mHelper;
        public AddCommentListener(
                VolleyJsonHelper helper,
                EnterEmojiArea.EmojiAreaGet emojiGet)
        {
            mHelper = helper;
            mEmojiGet = emojiGet;
        }
        
        @Override
        public void onClick(View v)
        {
            // Reads the target comment that PopCommentListener left on the input's tag, so that
            // listener must run before this one.
            EditText edt = mEmojiGet
                    .getEmojiArea().getEdtContent();
            CommentEntity comment = (CommentEntity) edt
                    .getTag();
            Map<String, String> params = new HashMap<String, String>();
            params.put(
                    "mMaopaoId",
                    String.valueOf(comment
                            .getmMaopaoId()));
            params.put("mOwnerId",
                    MyApp.getLoginUser().getUserId());
            int id = comment.getmId();
            String content = edt.getText().toString();
            // A target whose mId is not 0 counts as a reply, and the text is prefixed with the
            // replied-to user's name. Replying to "Tom" with "ok" sends "@Tom: ok", while a target
            // with mId 0 sends the text as is.
            if (id != 0)
            {
                content = encodeInput(comment.getmOwner()
                        .getUsrName(), content);
            }
            params.put("mContent", content);
            // No data rides on this tag, so the result handler sees only the action name.
            VolleyTag tag = new VolleyTag(
                    VOLLEY_TAG_ADD_COMMENT, null);
            VolleyClient
                    .getInstance()
                    .postRequest(
                            MyUrl.ADD_MAOPAO_COMMENT,
                            params, tag, mHelper);
            mHelper.showProgress(false);
        }
    }
}
