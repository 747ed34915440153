/*
 * Drives the favourite checkbox and share button of a charging-station layout. setData stores the
 * station on both views' tags and sets the checkbox state; a share click reads the station back
 * from its tag and hands it to MapCalcUtil. A checkbox click comes after Android has already
 * flipped the checkbox, and it sends an add or delete request chosen by that new state. One
 * CollectCsHelper instance handles every reply: success gives a toast and an optional listener
 * callback, and any failure flips the checkbox back. setData must run before either view is
 * clicked, because both click handlers cast their view's tag to the station.
 */
package com.dorvelin.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapCalcUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.LoginUtil;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.MaopaoAnim;
import com.tool.util.DensityUtil;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电站收藏与分享区域
 */
public class CollectAndShareCsArea {

    /**
     * Request tag values; addOrDelCollect compares against them to tell an add reply from a delete
     * reply.
     */
    public static final String VOLLEY_TAG_ADD_COLLECTION = "tag_add_collection";
    public static final String VOLLEY_TAG_DEL_COLLECTION = "tag_del_collection";

    /**
     * Optional; when null, replies only produce toasts.
     */
    private CollectCsListener mCollectListener;

    private CheckBox mCb;
    /**
     * View the like animation plays on; when it is null the animation is skipped.
     */
    private View vAnimLike;
    private View vShare;

    public CollectAndShareCsArea(View layout) {
        this(layout, null);
    }

    public CollectAndShareCsArea(View layout, CollectCsListener collectListener) {
        super();
        mCb = (CheckBox) AppToolUtil.getViewById(layout, R.id.cbCollect);
        vAnimLike = AppToolUtil.getViewById(layout, R.id.ivAnimLike);
        vShare = AppToolUtil.getViewById(layout, R.id.ibtnShare);
        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag stored by setData; a click before setData passes null here.
                ChgStationEntity station = (ChgStationEntity) v.getTag();
                MapCalcUtil.shareStationInfo(v.getContext(), station);
            }
        });
        mCollectListener = collectListener;
        // One click listener and one helper per area, so every collect request from this area
        // shares them.
        mCb.setOnClickListener(new ClickCollectCsListener(new CollectCsHelper()));
    }

    /**
     * isCollect only sets the starting state; later states come from clicks and from
     * resetCheckbox.
     */
    public void setData(ChgStationEntity station, boolean isCollect) {
        vShare.setTag(station);
        mCb.setTag(station);
        mCb.setChecked(isCollect);
    }

    public void setData(ChgStationEntity station) {
        setData(station, station.ismCollected());
    }

    private class ClickCollectCsListener implements View.OnClickListener {
        /**
         * Last request sent, kept so that a quick second click cancels the first one before
         * sending again.
         */
        private Request<?> mRequest;
        private VolleyHelper mHelper;

        public ClickCollectCsListener(VolleyHelper helper) {
            mHelper = helper;
        }

        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            // Android toggles a CheckBox before calling onClick, so isChecked() here is already
            // the new state; when logged out the toggle is undone and nothing is sent.
            if (!LoginUtil.isLogin(v.getContext())) {
                cb.setChecked(!cb.isChecked());
            } else {
                // 点赞了才需要动画
                if (vAnimLike != null && cb.isChecked()) {
                    Context c = v.getContext();
                    // The animation starts 16dp left and 72dp down, converted to pixels for the
                    // screen density, and runs for 1500 ms.
                    int offsetX = -DensityUtil.dp2px(c, 16);
                    int offsetY = DensityUtil.dp2px(c, 72);
                    MaopaoAnim.playLikeAnim(vAnimLike, cb, 1500,
                            offsetX, offsetY, -60);
                }

                // get csId
                ChgStationEntity station = (ChgStationEntity) cb.getTag();

                // get uri
                String strUrl = MyUrl.ADD_STATION_COLLECTION;
                VolleyTag tag = new VolleyTag();
                tag.data = station;
                tag.extra = cb;
                tag.tag = VOLLEY_TAG_ADD_COLLECTION;
                // Unchecked after the toggle means the user is removing the favourite, so both the
                // URL and the tag switch to the delete variants.
                if (!cb.isChecked()) {
                    strUrl = MyUrl.DEL_STATION_COLLECTION;
                    tag.tag = VOLLEY_TAG_DEL_COLLECTION;
                }

                // get query
                Map<String, String> params = new HashMap<String, String>();
                params.put("phoneNum", MyApp.getLoginUser().getUserId());
                params.put("csId", String.valueOf(station.getmId()));

                // request
                if (mRequest != null) {
                    mRequest.cancel();
                }
                // The tag carries the station and the checkbox so that the shared helper can find
                // them when the reply arrives.
                mRequest = VolleyClient.getInstance().postRequest(strUrl,
                        params, tag, mHelper, 15 * 1000, 1);
            }
        }
    }

    private class CollectCsHelper extends VolleyJsonHelper<String> {

        public CollectCsHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            try {
                // Reads the status from the "state" field and the message from "reason"; a
                // malformed reply falls into the catch and reverts the checkbox.
                ResultEntity result = new ResultEntity(response, "state",
                        "reason");
                addOrDelCollect(result);
            } catch (JSONException e) {
                resetCheckbox("操作失败");
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            resetCheckbox("网络异常");
        }

        private void addOrDelCollect(ResultEntity result) {
            CheckBox cb = (CheckBox) mTag.extra;
            Context c = cb.getContext();
            // 0 means success; any other code reverts the checkbox and shows the server's message.
            if (result.getResult() == 0) {
                if (mTag.tag.equals(VOLLEY_TAG_ADD_COLLECTION)) {
                    if (mCollectListener != null) {
                        mCollectListener.onAddCollectWin((ChgStationEntity) mTag.data);
                    }
                    T.showShort(c, "收藏成功");
                } else if (mTag.tag.equals(VOLLEY_TAG_DEL_COLLECTION)) {
                    if (mCollectListener != null) {
                        mCollectListener.onDeleteCsWin((ChgStationEntity) mTag.data);
                    }
                    T.showShort(c, "取消收藏成功");
                }
            } else {
                resetCheckbox(result.getMsg());
            }
        }

        private void resetCheckbox(String errMsg) {
            CheckBox cb = (CheckBox) mTag.extra;
            // Undoes the toggle made by the failed click; an empty message reverts the checkbox
            // without a toast.
            cb.setChecked(!cb.isChecked());
            if (!TextUtils.isEmpty(errMsg)) {
                T.showShort(cb.getContext(), errMsg);
            }
        }
    }

    /**
     * Callbacks that fire only after the server confirms an add or a delete.
     */
    public interface CollectCsListener {
        void onAddCollectWin(ChgStationEntity station);

        void onDeleteCsWin(ChgStationEntity station);
    }

    public void setmCollectListener(CollectCsListener mCollectListener) {
        this.mCollectListener = mCollectListener;
    }

}
