/*
 * Shows the nearby charging-station map screen. initViews gets a MapGather for the MapView, sets
 * up its overlay and location, and wires the info panel, header and refresh button. If a station
 * came in the arguments, onInitFinish shows the overlay around the saved location and selects that
 * station. Otherwise it starts location, and onLocFinish saves the position and draws the overlay
 * once each time isLocNeedStation is re-armed. Lifecycle calls are forwarded to gather, marker
 * clicks fill vwInfo, and back hides vwInfo and deselects the marker.
 */
package com.dorvelin.baidumap.fragment;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapGather;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.chgstation.ui.activity.StationListActivity;
import com.dorvelin.chgstation.ui.fragment.FmAbsInit;
import com.dorvelin.chgstation.view.MapChgInfoView;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.ChgStationMapEntity;
import com.dorvelin.station.activity.StationSearchActivity;
import com.tool.ui.Header;

public class FmBaiduMap extends FmAbsInit implements MapGather.BaiduLocListener,
        MapGather.BaiduOverlayListener {



    public static final String TAG = FmBaiduMap.class.getSimpleName();
    private MapGather gather;
    private Header mHeader;
    private MapChgInfoView vwInfo;
    private View btnRefresh;
    public static FmBaiduMap newInstance(Bundle bundle) {
        FmBaiduMap fm = new FmBaiduMap();
        fm.setArguments(bundle);
        return fm;
    }

    /**
     * Set to true in onResume and after a refresh spin. The first visible onLocFinish clears it,
     * so later location fixes only save the position and do not redraw markers.
     */
    private boolean isLocNeedStation = true;// 定位返回后,是否需要显示充电站

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /* ================================变量区============================================*/
    private ChgStationEntity mStation;// 选择时传进来的
    /* ================================方法区================================================*/


    @Override
    protected void onInitFinish(ChgStationMapEntity result) {
        if (mStation == null) {
            gather.startLoc(this);
            showProgressDialog();
        } else {
            // Loaded with a null default, so locPos is null when no location has been saved yet.
            LatLng locPos = (LatLng) MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position, null);
            gather.showOverlay(locPos, this);
            gather.setOverlayClick(mStation);
            // The station is selected before vwInfo shows it, so the panel and the highlighted
            // marker match.
            vwInfo.updata(mStation, locPos);
            mStation = null;
        }
    }


    @Override
    protected void initArgumentDatas(Bundle data) {
        if (data != null) {
            mStation = (ChgStationEntity) data
                    .getSerializable("extra_station");
        }
    }

    /**
     * 展示传入的充电站(extra_station)
     */
    public void showStation(Bundle data) {
        initArgumentDatas(data);
        initStationList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_map;
    }

    @Override
    protected void initViews(View view) {
        MapView mapView = (MapView) view.findViewById(R.id.mMapView);
        btnRefresh = view.findViewById(R.id.btnRefresh);

        // gather is created here and used later by onStart, onResume and the callbacks, so
        // initViews has to run before them.
        gather = MapGather.getInstance(mapView);

        gather.initOverlay();
        gather.initLoc();

        vwInfo = (MapChgInfoView) view.findViewById(R.id.viewMapInfo);
        vwInfo.setActivity(getActivity(), gather);

        mHeader = (Header) view.findViewById(R.id.map_header);
        mHeader.setCenterText("附近", R.color.white, null);

        mHeader.setRightIcon(R.drawable.ic_station_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(StationListActivity.class);
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the spin ends, the station list is reloaded and the flag is re-armed, so
                // the next location fix redraws the overlay.
                AnimUtil.rotate(v, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        initStationList();
                        isLocNeedStation = true;
                    }

                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The station list is reloaded each time the fragment becomes started.
        initStationList();
    }

    @Override
    public void onStop() {
        gather.stopLoc();
        super.onStop();
    }

    @Override
    public void onResume() {
        // The flag is re-armed before location starts, so the first fix after resuming draws the
        // overlay. onStop stops location again.
        isLocNeedStation = true;
        gather.onResume();
        gather.startLoc(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        gather.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        gather.onDestory();
        super.onDestroyView();
    }

    /*==============================Listener区=====================================*/

    @Override
    public void onMarkerClick(LatLng position,
                              ChgStationEntity model) {//点击充电站

        vwInfo.updata(model, position);
    }

    @Override
    public void onLocFinish(LatLng position) {//定位完成

        dismissProgressDialog();
        MyApp.getApp().saveData(MyApp.KeyEnum.Loc_position, position);

        // While the fragment is hidden the flag stays set. A fix that arrives later, once it is
        // visible, then draws the overlay.
        if (isLocNeedStation && !isHidden()) {
            isLocNeedStation = false;
            gather.showOverlay(position, this);
        }
    }

    @Override
    public void onLocFail() {//定位失败
        dismissProgressDialog();
        // The retry button restarts location and shows the progress dialog again. The other button
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示信息")
                .setMessage("定位失败,您将无法使用某些功能")
                .setPositiveButton("重新定位",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                gather.startLoc(FmBaiduMap.this);
                                showProgressDialog();
                            }
                        })
                .setNegativeButton("以后再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }

                        });
        builder.create().show();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // While the info panel is visible, back closes it, restores the marker's normal icon and
        // reports the press as handled.
        if (vwInfo.getVisibility() == View.VISIBLE) {
            vwInfo.hideAnim();
            gather.clickMarkerNormol();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.baidu_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action runs only when its menu-item spin ends. Search spins 90 and then calls
        // setMainTab with 8 before opening StationSearchActivity. List spins 180 and calls
        // setMainTab with 4. The method returns the super result rather than true.
        switch (item.getItemId()) {
            case R.id.menu_station_search:
                AnimUtil.rotateMenuItem(item, 90, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_NONE);
                        openActivity(StationSearchActivity.class);
                    }
                });
                break;
            case R.id.menu_station_list:
                AnimUtil.rotateMenuItem(item, 180, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_STATION_LIST);
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
