/*
 * Lets the user write a new maopao. The content editor is run by the emoji area, and picked photos
 * appear in a four-column grid. The send menu item is visible only while the content is non-empty.
 * Tapping it rotates the icon and, when the rotation ends, posts a multipart form. MaopaoAddHelper
 * handles the reply: on success it broadcasts the created entity over EventBus and closes the
 * screen, and on failure it shows a message.
 */
package com.dorvelin.maopao.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.entity.Maopao;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.MaopaoPhotoAdapter;
import com.dorvelin.maopao.MaopaoUtil;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.dorvelin.maopao.fragment.FmMaopaoList;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.photopick.PhotoPickConst;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyMulParam;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaopaoAddActivity extends BaseActivity {

    private TextInputLayout edtContent;
    private CheckBox cbEmoji;
    private ImageButton ibtnPhoto;
    private EnterEmojiArea mEmojiArea;
    private RecyclerView rvPhoto;
    private MaopaoPhotoAdapter mAdapter;
    private MenuItem mAddMenuItem;
    private MaopaoAddHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maopao_add;
    }

    @Override
    protected String getAppbarTitle() {
        return "发表冒泡";
    }

    @Override
    protected void initViews() {
        super.initViews();
        rvPhoto = (RecyclerView) getViewByid(R.id.rvPickPhoto);
        edtContent = (TextInputLayout) getViewByid(R.id.edtContent);
        cbEmoji = (CheckBox) getViewByid(R.id.cbEmoji);
        ibtnPhoto = (ImageButton) getViewByid(R.id.ibtnPhoto);
        mEmojiArea = new EnterEmojiArea(getSupportFragmentManager(), getViewByid(R.id.lytMaopaoAdd),
                null, new EmojiImageGetter());
        // Input is capped at MaopaoUtil.MAOPAO_MAX_CHARS. The watcher toggles the send item, which
        // is the mAddMenuItem assigned in onCreateOptionsMenu.
        mEmojiArea.setEdtContent(edtContent.getEditText(), MaopaoUtil.MAOPAO_MAX_CHARS, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // The emoji panel starts hidden, matching an unchecked emoji checkbox.
        mEmojiArea.hide();
        // The adapter is created only once, and the grid's height is fixed to the height the
        // adapter reports.
        if (mAdapter == null) {
            mAdapter = new MaopaoPhotoAdapter(this);
            ViewGroup.LayoutParams rvParams = rvPhoto.getLayoutParams();
            rvParams.height = mAdapter.getmHeight();
            rvPhoto.setLayoutParams(rvParams);
        }

        rvPhoto.setAdapter(mAdapter);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        rvPhoto.setItemAnimator(new DefaultItemAnimator());
        cbEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = cbEmoji.isChecked();
                if (check) {
                    mEmojiArea.show();
                } else {
                    mEmojiArea.hide();
                }
            }
        });
        ibtnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result comes back through onActivityResult.
                mAdapter.openPhotoPickActivity();
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mHelper = new MaopaoAddHelper();
    }

    private void postMaopao() {
        // The progress dialog is closed again in both helper callbacks, whether the request
        // succeeds or fails.
        showProgressDialog(false);
        VolleyMulParam params = new VolleyMulParam();
        // The device label is "来自", then the manufacturer, a space, the device name and a trailing
        // space; for manufacturer "M" and device "d" this gives "来自M d ".
        StringBuilder sb = new StringBuilder("来自");
        sb.append(Build.MANUFACTURER).append(" ").append(Build.DEVICE).append(" ");
        params.add(new VolleyMulParam.MulStringParam("mDevice", sb.toString()));
        params.add(new VolleyMulParam.MulStringParam("mContent", mEmojiArea.getContent().toString()));
        params.add(new VolleyMulParam.MulStringParam("phoneNum", MyApp.getLoginUser().getUserId()));
        List<PhotoInfoExtra.PhotoInfo> infos = mAdapter.getDatas();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                PhotoInfoExtra.PhotoInfo info = infos.get(i);
                // Each photo becomes its own "img" file part. The file name is the last segment
                // after splitting on "/", so "/sdcard/p/a.jpg" is sent as "a.jpg".
                String img = PhotoInfoExtra.PhotoInfo.getLocalFile(info.getmPath());
                String[] spits = img.split("/");
                String fileName = spits[spits.length - 1];
                params.add(new VolleyMulParam.MulFileParam("img", fileName, img, "image/*"));
            }
        }
        // The request is sent asynchronously, and its reply arrives at mHelper.
        VolleyClient.getInstance().postFormRequest(
                MyUrl.ADD_MAOPAO, params, mHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maopao_add, menu);
        // The first item of the maopao_add menu is the send action. It stays hidden until the text
        // watcher sees content.
        mAddMenuItem = menu.getItem(0);
        mAddMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_maopao_add:
                // Posting waits until the 360-degree rotation ends, so the upload starts only
                // after the animation finishes.
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        postMaopao();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including for request codes this switch does
        // not handle.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoPickConst.REQUEST_PHOTO_LIST:
                case PhotoPickConst.REQUEST_PHOTO_PICK:
                    List<PhotoInfoExtra.PhotoInfo> photos = (List<PhotoInfoExtra.PhotoInfo>) data
                            .getSerializableExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS);
                    // Both picker request codes replace the adapter's whole photo list with the
                    // returned list.
                    mAdapter.setDatas(photos);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void sendResult(Maopao.MaopaoEntity maopao) {
        // A null entity broadcasts nothing.
        if (maopao != null) {
            // The event carries OPT_ADD, so list subscribers can treat it as a newly added item.
            EventBus.getDefault().post(new FmMaopaoList.MaopaoEventBusFlag(maopao, MaopaoUtil.OPT_ADD));
        }
    }

    /**
     * 添加冒泡消息处理
     */
    private class MaopaoAddHelper extends VolleyJsonHelper<String> {
        public MaopaoAddHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            // The dialog is closed before parsing, so it goes away on every outcome.
            dismissProgressDialog();
            try {
                ResultEntity result = new ResultEntity(response, "state", "reason");
                // A state of 0 means success; any other state shows the server's reason text.
                if (result.getResult() == 0) {
                    // Only the first row is used. A missing "rows" array or an empty one throws
                    // JSONException, which leads to the generic failure toast.
                    JSONArray jarrayMaopao = response.getJSONArray("rows");
                    JSONObject jobjMaopao = jarrayMaopao.getJSONObject(0);
                    Maopao.MaopaoEntity maopao = new Maopao.MaopaoEntity(jobjMaopao);
                    sendResult(maopao);
                    // The screen closes only on success, so the user keeps the draft after a
                    // failure.
                    finish();
                } else {
                    T.showShort(MaopaoAddActivity.this, result.getMsg());
                }
            } catch (JSONException e) {
                T.showShort(MaopaoAddActivity.this, "添加冒泡失败");
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            // A transport error shows a network-error toast.
            T.showShort(MaopaoAddActivity.this, "网络异常");
        }
    }
}
