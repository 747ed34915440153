/*
 * Screen where the user types feedback of up to 200 characters and sends it from a menu action.
 * The done item stays hidden until the field holds text. Tapping it spins the item once, and only
 * after the spin does it post the login user's id and the content. On success the hosting activity
 * is finished and the main screen is told to show the map tab. On failure a toast shows the error
 * and the screen stays open.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.animation.Animator;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.tool.ui.BaseFragment;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class FmFeedback extends BaseFragment implements VolleyDataListener<ResultEntity> {
    private TextInputLayout edtContent;
    private MenuItem mMenuitemDone;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        edtContent = getViewByid(view, R.id.edtContent);
        // The length filter caps the input at 200 characters, including pasted text.
        edtContent.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edtContent.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows or hides the done item as the text goes from empty to non-empty and back.
                // mMenuitemDone is set in onCreateOptionsMenu, so this relies on the menu already
                // existing when the user types.
                if (s.length() > 0) {
                    mMenuitemDone.setVisible(true);
                } else {
                    mMenuitemDone.setVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_feedback;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feed_back, menu);
        mMenuitemDone = menu.findItem(R.id.menu_done);
        // Hidden at first because the field starts empty. The text watcher toggles it from then
        // on.
        mMenuitemDone.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.menu_done:
                // feedback runs in the animation's end callback, so the request starts only after
                // the 360-degree, 1000 ms rotation ends.
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator anim) {
                        feedback();
                    }
                });
                break;
            default:
                // Other items go to the base handler and its result is returned. menu_done always
                // reports that it was handled.
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void feedback() {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", MyApp.getLoginUser().getUserId());
        // The content is sent exactly as typed, with no trimming.
        params.put("mContent", edtContent.getEditText().getText().toString());
        VolleyClient.getInstance().postRequest(MyUrl.FEED_BACK, params, new ResultEntity.ResultEntityHelper(this));
        showProgressDialog(false);
    }

    @Override
    public void onDataChanged(ResultEntity resultEntity, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(getActivity(), "反馈成功");
        // Closes the hosting activity, then broadcasts for the main screen to switch to the map
        // tab.
        getActivity().finish();
        BroadCastUtil.setMainTab(getContext(),MainActivity.FM_MAP);
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        // Only the dialog is closed, so the typed text stays in place for another attempt.
        T.showShort(getActivity(), VolleyClient.errorToStr(code,msg));
    }
}
