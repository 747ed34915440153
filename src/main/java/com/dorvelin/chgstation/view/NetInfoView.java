/*
 * Banner that stays hidden until a connectivity broadcast reports that no network is connected,
 * then shows a warning text. Tapping the text opens the system settings screen. Nothing is
 * received until register is called with an activity, which also stores the activity that the
 * click handler and unRegister use. Calls should therefore come in pairs, register followed by
 * unRegister.
 */
package com.dorvelin.chgstation.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.tool.util.NetUtil;

public class NetInfoView extends FrameLayout {

    private TextView tvNetInfo;
    private Activity mActivity;
    private NetworkReceiver networkReceiver;

    public NetInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Hidden from the start, so nothing shows until the first broadcast reports a lost
        // connection.
        setVisibility(GONE);
        // Passing this as the root attaches the layout straight into the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_net_info, this);
        tvNetInfo = (TextView) view.findViewById(R.id.tvNetInfo);

        networkReceiver = new NetworkReceiver();
        tvNetInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before register the tap does nothing, since there is no activity to start
                // settings from.
                if (mActivity != null){
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The receiver is registered on the given activity, so it lives only as long as that
     * registration.
     */
    public void register(Activity activity){
        mActivity = activity;
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, netFilter);
    }

    public void unRegister(){
        // Does nothing if register was never called.
        if (mActivity != null){
            mActivity.unregisterReceiver(networkReceiver);
        }
    }


    public class NetworkReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read again through NetUtil instead of from the intent's extras, and any
            // reported connection hides the banner.
            if (!NetUtil.isConnected(MyApp.getContext())){
                tvNetInfo.setText("当前网络不可用,请检查网络设置.");
                setVisibility(VISIBLE);
            }else{
                setVisibility(View.GONE);
            }
        }
    }
}
