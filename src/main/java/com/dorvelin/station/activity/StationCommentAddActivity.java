/*
 * Lets a logged-in user write a rated comment on one charging station and post it to the server.
 * The station id comes from the Intent, the text from an emoji-capable input area, and the publish
 * menu item is visible only while that text is non-empty. Tapping the item spins it, then
 * postComment builds a CommentEntity, sends its fields as string POST parameters with the entity
 * carried in the request tag, and shows a progress dialog. When onDataChanged fires, that same
 * entity goes back to the caller as the activity result; on error only a toast is shown and the
 * screen stays open.
 */
package com.dorvelin.station.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.StationComment;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StationCommentAddActivity extends BaseActivity implements VolleyDataListener<ResultEntity>{

    private TextInputLayout edtContent;
    private CheckBox cbEmoji;
    private RatingBar rbStat;

    private EnterEmojiArea mEmojiArea;
    // 充电站id
    private int mStationId;
    /**
     * Assigned in onCreateOptionsMenu and used by the text watcher, so the options menu must exist
     * before the first text change.
     */
    private MenuItem mAddMenuItem;
    private ResultEntity.ResultEntityHelper mHelper;

    @Override
    protected void initIntent(Intent data) {
        super.initIntent(data);
        // Falls back to -1 when the caller passes no station id; postComment sends whatever value
        // is stored here.
        mStationId = data.getIntExtra("station_id",-1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        edtContent = (TextInputLayout)getViewByid(R.id.edtContent);
        cbEmoji = (CheckBox)getViewByid(R.id.cbEmoji);
        rbStat = (RatingBar)getViewByid(R.id.rbStat);

        // 初始化输入栏
        mEmojiArea = new EnterEmojiArea(getSupportFragmentManager(), getViewByid(R.id.lytMaopaoAdd), null,
                new EmojiImageGetter());
        // The watcher only toggles the publish item: any text, even one character, shows it, and
        // clearing the field hides it again.
        mEmojiArea.setEdtContent(edtContent.getEditText(), 500, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制App Bar的发布按钮可见性
                if (s.length() > 0) {
                    mAddMenuItem.setVisible(true);
                } else {
                    mAddMenuItem.setVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts with the emoji panel hidden, matching the checkbox's unchecked state, so the
        // first tap on the checkbox shows it.
        mEmojiArea.hide();
        cbEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = cbEmoji.isChecked();
                if (check){
                    // Emoji输入栏
                    mEmojiArea.show();
                }else{
                    // 键盘输入栏
                    mEmojiArea.hide();
                }
            }
        });

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Built with the field names state and reason and with this activity as its listener; it
        // is the callback handed to the post request, which leads to onDataChanged or
        // onErrorHappend.
        mHelper = new ResultEntity.ResultEntityHelper("state","reason",this);

    }

    // 发表评论
    private void postComment(){
        // The user must be logged in, because the author name and id prefix are read from this
        // object with no null check.
        UserEntity user = MyApp.getLoginUser();
        StationComment.CommentEntity comment = new StationComment.CommentEntity();
        comment.setmAuthor(user.getUserName());
        comment.setmContent(mEmojiArea.getContent());
        comment.setmStatNum(rbStat.getRating());
        comment.setmPublishTime(CalcUtil.DATA_FORMAT.format(new Date()));
        // id的命名规则： userId_当前时间毫秒数 
        comment.setmId(String.valueOf(user.getUserId() + "_" + Calendar.getInstance().getTimeInMillis()));
        comment.setmStationId(mStationId);
        // 加入请求参数
        // 请求参数必须均为 String类型的
        Map<String,String> params = new HashMap<>();
        params.put("stationId",String.valueOf(mStationId));
        params.put("comment_id",comment.getmId());
        params.put("comment_Name",comment.getmAuthor());
        params.put("comment_Text",comment.getmContent());
        params.put("comment_Time",comment.getmPublishTime());
        params.put("startNum",String.valueOf(comment.getmStatNum()));
        // 请求标志
        VolleyTag tag = new VolleyTag("",comment);
        VolleyClient.getInstance().postRequest(
                MyUrl.SEND_STATION_COMMENT,params,tag,mHelper,15000,1);
        // The dialog opens after the request is queued, and each of the two callbacks dismisses
        // it.
        showProgressDialog(false);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maopao_add, menu);
        mAddMenuItem = menu.getItem(0);
        mAddMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_maopao_add:
                // The comment is posted only after the 360-degree, 1000-unit rotation ends, not
                // when the item is tapped.
                AnimUtil.rotateMenuItem(item,360,1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                       postComment();
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_comment_add;
    }

    @Override
    protected String getAppbarTitle() {
        return "发表评论";
    }

    @Override
    public void onDataChanged(ResultEntity resultEntity, VolleyTag tag) {
        dismissProgressDialog();
        Intent data = new Intent();
        // tag.data is the CommentEntity set in postComment; it is cast to Serializable so it can
        // be stored as an Intent extra.
        data.putExtra("extra_station_comment",(Serializable) tag.data);
        setResult(Activity.RESULT_OK,data);
        T.showShort(this,"发表评论成功");
        finish();
    }

    @Override
    public void onErrorHappend(int what, String msg, VolleyTag tag) {
        dismissProgressDialog();
        // Only the dialog is closed; the typed text and rating stay in place, so the user can tap
        // publish again.
        T.showShort(this,"网络异常");
    }
}
