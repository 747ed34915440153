/*
 * Card shown over the map for the selected charging station. updata fills the station area with
 * the model's fields and clears its dynamic data. It then requests that station's details from the
 * server and points the map helper at the station's coordinates. InfoHelper writes the first
 * returned row back into the same entity and redraws the area. The card grows in from 30% scale
 * and alpha when shown and shrinks away when hidden, ending as GONE. setActivity must come first:
 * updata and exit use the gather, and every click handler throws while no activity is set.
 */
package com.dorvelin.chgstation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapCalcUtil;
import com.dorvelin.baidumap.MapGather;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.station.StationItemArea;
import com.dorvelin.station.activity.StationInfoActivity;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapChgInfoView extends FrameLayout implements View.OnClickListener{

    private static final String JSON_AC = "acNum";
    private static final String JSON_DC = "dcNum";
    private static final String JSON_RATE = "rate";

    private View mDetail;
    private View mExit;
    private View btnNavi;

    private Activity mActivity;
    private StationItemArea mStationArea;
    private ChgStationEntity mStation;

    /**
     * Built with a null listener; InfoHelper handles the response and the error itself.
     */
    private InfoHelper mHelper;
    /**
     * Kept so that choosing another station cancels a request that is still pending.
     */
    private Request<?> mRequest;
    private MapGather gather;

    /**
     * Setting GONE at the end of the hide animation is what makes the next updata play the show
     * animation again.
     */
    private AnimatorListenerAdapter mAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
        }
    };

    private ChgStationEntity model;
    private LatLng position;

    public MapChgInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MapChgInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both values are needed before any other public call: clicks throw without the activity, and
     * updata and exit dereference the gather.
     */
    public void setActivity(Activity activity, MapGather gather){
        mActivity = activity;
        this.gather = gather;
    }

    private void initViews(){
        // Inflated without a parent and then added with addView below.
        View view = inflate(getContext(), R.layout.view_map_chginfo, null);
        btnNavi = view.findViewById(R.id.btnNavi);
        mDetail = view.findViewById(R.id.btnDetail);
        mExit = view.findViewById(R.id.ivExit);
        AppToolUtil.applyBtnRipple(mDetail, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null){
                    throw new UnsupportedOperationException("请使用setActivity方法设置本view所属的activity");
                }
                exit();
                StationInfoActivity.startAction(mActivity, model.getmId());
            }
        });
        AppToolUtil.applyBtnRipple(btnNavi, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null){
                    throw new UnsupportedOperationException("请使用setActivity方法设置本view所属的activity");
                }
                // The activity is cast to BaseActivity, so it has to be one for navigation to
                // start.
                MapCalcUtil.startNavi((BaseActivity) mActivity, position, model);
            }
        });
        mExit.setOnClickListener(this);
        addView(view);
        mStationArea = new StationItemArea(view);
        mHelper = new InfoHelper(null);
    }

    /**
     * A null model is ignored. Picking the station that is already on a visible card does nothing,
     * so no second request is sent. Picking it again after the card has been hidden refills the
     * card and sends a new request.
     */
    public void updata(ChgStationEntity model, LatLng position){
        if (model == null){
            return;
        }
        if (model.equals(mStation) && getVisibility() == VISIBLE){
            return;
        }
        mStation = model;
        // The card animates in only from GONE; a different station on a visible card just replaces
        // the contents.
        if (getVisibility() == GONE){
            showAnim();
        }
        this.model = model;
        this.position = position;
        // Old dynamic values are dropped before drawing, so the last station's figures do not show
        // while the new request is pending.
        model.clearDynamicData();
        mStationArea.setData(model);
        getPoleNum(model);
        // mY is passed as latitude and mX as longitude.
        gather.setPosition(new LatLng(model.getmY(), model.getmX()));
    }

    /**
     * Sends stationId and, when a user is logged in, that user's id as phoneNum; the answer
     * arrives later in InfoHelper.
     */
    private void getPoleNum(ChgStationEntity model){
        if(mRequest != null){
            mRequest.cancel();
        }
        Map<String, String> querys = new HashMap<>();
        querys.put("stationId", String.valueOf(model.getmId()));
        UserEntity user = MyApp.getLoginUser();
        if (user != null){
            querys.put("phoneNum", user.getUserId());
        }
        mRequest = VolleyClient.getInstance(MyApp.getContext()).
                getRequest(MyUrl.GET_STATION_INFO, querys, mHelper);
    }

    @Override
    public void onClick(View view) {
        // Even the exit button needs the activity set, or it throws.
        if (mActivity == null){
            throw new UnsupportedOperationException("请使用setActivity方法设置本view所属的activity");
        }
        switch (view.getId()){
            case R.id.ivExit:
                exit();
                break;
        }
    }

    private void exit() {
        hideAnim();
        // After the hide starts, the gather's clickMarkerNormol is called.
        gather.clickMarkerNormol();
    }

    /**
     * setListener(null) matters because a view's animator keeps its last listener; without it a
     * show that follows a hide would also end by setting GONE.
     */
    private void showAnim(){
        setAlpha(0.3f);
        setScaleX(0.3f);
        setScaleY(0.3f);
        setVisibility(VISIBLE);
        animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(500)
                .setListener(null)
                .start();
    }

    public void hideAnim(){
        animate()
                .alpha(0)
                .scaleX(0.3f)
                .scaleY(0.3f)
                .setDuration(500)
                .setListener(mAnimListener)
                .start();
    }


    private class InfoHelper extends VolleyJsonHelper<Object>{

        public InfoHelper(VolleyDataListener<Object> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            // A response that arrives after the card was hidden is dropped. Only the first element
            // of rows is read, and a JSONException, including an empty rows array, leaves the
            // dynamic fields cleared.
            if (getVisibility() == VISIBLE){
                try {
                    JSONArray jArray = response.getJSONArray("rows");
                    JSONObject jObj = (JSONObject) jArray.get(0);
                    mStation.setDynamicData(jObj);
                    mStationArea.setData(mStation);
                } catch (JSONException e) {
                }
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            // Any failed request only shows a short toast, and the card keeps its static data.
            T.showShort(mActivity, R.string.toast_http_err);
        }
    }




}
