/*
 * Shows a list of strings in a wheel picker inside a dialog that fills the screen, sits at the
 * bottom and has its own animation. create builds everything at once: createUI inflates the
 * layout, binds the wheel through ButterKnife and loads the list, and the result is wrapped in a
 * FrameLayout that becomes the dialog content. The sure and cancel buttons both reach onClick,
 * which tells the listener if one is set and then dismisses the dialog.
 */
package com.dorvelin.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvelin.chgstation.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class PayTypeDialog {


    private Dialog mDialog;
    private Activity mActivity;

    private List<String> mList ;


    @BindView(R.id.wheelView)
    WheelView<String> wheelView;

    private final ClickListener listener;

    /**
     * The fields are assigned before createUI runs, because createUI reads mActivity and mList.
     */
    private PayTypeDialog(Activity context,List<String>list,ClickListener listener) {

        this.mActivity = context;
        this.listener = listener;
        this.mList = list;

        FrameLayout root = new FrameLayout(mActivity);
        FrameLayout.LayoutParams fragmentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(createUI(), fragmentParams);

        mDialog = new Dialog(mActivity, R.style.PayDialog) {
            @Override
            public void dismiss() {
                super.dismiss();
            }

        };
        mDialog.setContentView(root);
        Window mWindow = mDialog.getWindow();
        // Clearing these flags lets the window take focus and work with the input method.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setWindowAnimations(R.style.PayDialogAnim);
    }



    public static PayTypeDialog create(Activity activity,List<String>list,ClickListener listener) {
        return new PayTypeDialog(activity,list,listener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public View createUI() {
        View mContentView = (View) mActivity.getLayoutInflater().inflate(R.layout.dialog_wheelview,
                null);

        ButterKnife.bind(this, mContentView);
        // The adapter is set before setWheelData so the list has an adapter to render it. The
        // selected item is drawn at text size 20 and the other items at 16.
        wheelView.setWheelAdapter(new ArrayWheelAdapter(mActivity));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(mList);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        wheelView.setStyle(style);
        return mContentView;
    }


    @OnClick({R.id.sure, R.id.cancel})
    public void onClick(View view) {

        int id  = view.getId();

        switch (id){
            case R.id.sure:
                if(listener != null){
                    // The wheel itself is passed, so the caller reads the chosen item from it.
                    listener.sure(wheelView);
                }
                dismiss();
                break;

            case R.id.cancel:
                if(listener != null){
                    listener.cancel();
                }
                dismiss();
                break;
        }

    }

    public interface  ClickListener{

        void  cancel();
        /**
         * sure receives the wheel rather than a value. Both callbacks run before the dialog is
         * dismissed.
         */
        void  sure(WheelView wheel);
    }


}
