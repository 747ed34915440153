/*
 * Map helpers for charging stations: sharing a station as a map link, choosing among three
 * navigation routes, computing each station's distance from a point, filtering and sorting by that
 * distance, and deriving a zoom level from it. The distance is written into each station in
 * kilometres with setmRange, and the comparators and getZoomLevel read that field back, so
 * calcRadius or getNearbyStation must run first on the same objects. Stations keep latitude in
 * getmY and longitude in getmX, the order every LatLng here uses.
 */
package com.dorvelin.baidumap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorvelin.baidumap.activity.BaiduNaviActivity;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.ChgStationEntity;
import com.tool.ui.BaseActivity;
import com.tool.util.AppUtil;
import com.tool.util.T;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCalcUtil {
    /**
     * The order must match the case numbers in startNavi's switch: 0 is built-in navigation, 1 the
     * Baidu client, 2 the androidamap URI route.
     */
    public static final String[] NAVI_TYPES = new String[]{"内置导航", "百度地图客户端导航", "高德地图客户端导航"};
    /**
     * The bounds that getZoomLevel clamps its result to.
     */
    private static final int MIN_LEVEL = 3, MAX_LEVEL = 18;
    /**
     * Distance thresholds in metres, compared in getZoomLevel against each station range; each
     * threshold a range exceeds adds one level.
     */
    private static final int[] MAP_RANGES = new int[]{50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000,
            200000, 500000, 1000000, 2000000// 16
    };
    /**
     * Meant for sortStationByDistance. Both comparators read getmRange, so ranges must be set
     * first.
     */
    public static final Comparator<ChgStationEntity> SORT_ASCENDING = new sortAscending();
    public static final Comparator<ChgStationEntity> SORT_DESCENDING = new sortDescending();

    private MapCalcUtil() {
    }


    /**
     * 分享充电站信息给第三方
     *
     * @param station 充电站对象
     */
    public static void shareStationInfo(Context c, ChgStationEntity station) {
        // The link puts latitude before longitude in location and carries the station's pole count
        // and rates as the marker content. The text is sent through a chooser, so the user picks
        // the receiving app.
        StringBuilder sb = new StringBuilder("http://api.map.baidu.com/marker?");
        String format = "充电桩个数:%s   充电费:%s  服务费:%s  停车费:%s";
        String content = String.format(format, station.getmPoleNum(), station.getmRate(), station.getmServerRate(), station.getmParkRate());
        sb.append("location=").append(station.getmY()).append(",").append(station.getmX())
                .append("&title=").append(station.getmName())
                .append("&content=").append(content)
                .append("&output=html")
                .append("&src=").append(AppUtil.getAppName(c));
        // 分享
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, station.getmName());
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        c.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 开始导航
     */
    public static void startNavi(final BaseActivity activity, final LatLng start, final ChgStationEntity station) {
        // A null station shows a toast and no dialog. start is not checked here and is only passed
        // on to the chosen route.
        if (station == null) {
            T.showShort(activity, "找不到目标坐标");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("导航方式选择").setItems(NAVI_TYPES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:// 内置导航
                            MapCalcUtil.builtinNavi(activity, start, station);
                            break;
                        case 1:// 百度地图
                            MapCalcUtil.baiduNavi(activity, start, station);
                            break;
                        case 2:// 高德地图
                            MapCalcUtil.gaodeNavi(activity, start, station);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * 使用内置导航
     */
    private static void builtinNavi(final BaseActivity activity, LatLng start, final ChgStationEntity station) {
        // 初始化引擎
        final MapNavi mapNavi = MapNavi.newInstance(activity);
        // The steps run in this order: engine init, an 800 ms pause with the progress dialog
        // shown, then startNavi with BaiduNaviActivity. An interruption is only logged, so
        // navigation still starts.
        mapNavi.initNavi();
        activity.showProgressDialog(false);
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.dismissProgressDialog();
        // 开始导航
        mapNavi.startNavi(start, station, BaiduNaviActivity.class);
    }

    /**
     * 使用百度导航
     */
    private static void baiduNavi(final Activity activity, LatLng start, final ChgStationEntity station) {
        // The Baidu client is tried first with the station as the end point.
        // BaiduMapAppNotSupportNaviException switches to a driving-route web page opened with
        // ACTION_VIEW, and if that fails too a second toast is shown.
        NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(new LatLng(station.getmY(), station.getmX())).startName("您的位置").endName(station.getmName());
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, activity);
        } catch (BaiduMapAppNotSupportNaviException e) {
            // 未安装百度地图客户端时改用网页版导航
            T.showShort(activity, "您尚未安装百度地图客户端,正在帮您启动网页版百度导航");
            StringBuilder sb = new StringBuilder("http://api.map.baidu.com/direction?");
            // The origin reads start's latitude and longitude, so start must not be null on this
            // path. Only the station name is URI-encoded.
            sb.append("origin=latlng:").append(start.latitude).append(",").append(start.longitude).append("|name:").append("当前位置")
                    .append("&destination=latlng:").append(station.getmY()).append(",").append(station.getmX()).append("|name:").append(Uri.encode(station.getmName()))
                    .append("&mode=driving").append("&output=html").append("&region=深圳").append("&src=").append(AppUtil.getAppName(activity));
            try {
                String url = sb.toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);//启动调用
            } catch (Exception e1) {
                T.showShort(activity, "发起导航失败");
            }
        }
    }

    /**
     * 使用高德导航
     */
    private static void gaodeNavi(Activity activity, LatLng start, final ChgStationEntity station) {
        try {
            StringBuilder gaodeSb = new StringBuilder("androidamap://navi?");
            gaodeSb.append("sourceApplication=").append(AppUtil.getAppName(activity))
                    .append("&poiname=").append(Uri.encode(station.getmName()))
                    .append("&lat=").append(station.getmY())
                    .append("&lon=").append(station.getmX())
                    .append("&dev=1&style=2");
            // Any exception, including when no app handles the androidamap scheme, is reported as
            // a missing client.
            Intent intent = Intent.parseUri(gaodeSb.toString(), 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            T.showShort(activity, "您尚未安装高德地图客户端,请安装客户端");
        }
    }

    /**
     * 根据周围充电站信息
     *
     * @param maps      充电站地图(key = stationId)
     * @param position  中心点坐标
     * @param nearRange 查询周边距离范围
     */
    public static Map<Integer, ChgStationEntity> getNearbyStation(Map<Integer, ChgStationEntity> maps,
                                                                  LatLng position, double nearRange) {
        Map<Integer, ChgStationEntity> newMap = new HashMap<>();
        // Every station gets its range updated, even one outside nearRange, because the objects in
        // the input map are changed in place. DistanceUtil gives metres, dividing by 1000 gives
        // km, and CalcUtil.twoDecimal is then applied. nearRange is in km and the test is strict,
        // so a station exactly at nearRange is left out. Stations with the same getmId collapse to
        // the last one seen.
        for (ChgStationEntity model : maps.values()) {
            LatLng p1 = new LatLng(model.getmY(), model.getmX());
            double distance = DistanceUtil.getDistance(p1, position) / 1000;// 单位：km
            distance = CalcUtil.twoDecimal(distance);
            model.setmRange(distance);
            if (distance < nearRange)  // 在查询范围内的
                newMap.put(model.getmId(), model);
        }
        return newMap;
    }

    /**
     * 计算中心点到周围充电站公里范围
     *
     * @param lists    充电站集合
     * @param position 定位坐标
     */
    public static void calcRadius(List<ChgStationEntity> lists, LatLng position) {
        // Same distance step as getNearbyStation, but for a list and with no filtering.
        for (ChgStationEntity model : lists) {
            LatLng p1 = new LatLng(model.getmY(), model.getmX());
            double distance = DistanceUtil.getDistance(p1, position) / 1000;// 单位：km
            distance = CalcUtil.twoDecimal(distance);
            model.setmRange(distance);
        }
    }

    /**
     * 对充电站进行距离排序
     *
     * @param lists 充电站集合
     * @param order 顺序function
     */
    public static List<ChgStationEntity> sortStationByDistance(List<ChgStationEntity> lists, Comparator<ChgStationEntity> order) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(lists, order);
        return lists;
    }

    /**
     * Each station's level counts the MAP_RANGES thresholds its range in metres exceeds, from 0 to
     * 16. The integer mean plus MIN_LEVEL is clamped to 3..18, and an empty list returns -1.
     * Example: ranges of 0.3 km (3 levels) and 3 km (6 levels) sum to 9; 9/2 is 4, plus 3 gives 7.
     * A single station beyond 2000 km gives 16 + 3 = 19, clamped to 18.
     */
    public static int getZoomLevel(List<ChgStationEntity> models) {
        int sumLevel = 0, resLevel = -1;
        if (models.size() > 0) {
            for (ChgStationEntity model : models) {
                double range = model.getmRange();
                int level = 0;
                for (int i = 0; i < MAP_RANGES.length; i++) {
                    // The range is in km, the thresholds in metres, e.g. range 3 (3000 m) exceeds
                    // the six thresholds up to 2000, giving level 6.
                    if (range * 1000 > MAP_RANGES[i])
                        level++;
                }
                sumLevel += level;
            }
            resLevel = sumLevel / models.size() + MIN_LEVEL;
            if (resLevel < MIN_LEVEL)
                resLevel = MIN_LEVEL;
            else if (resLevel > MAX_LEVEL)
                resLevel = MAX_LEVEL;
        }
        return resLevel;
    }

    private static class sortDescending implements Comparator<ChgStationEntity> {
        @Override
        public int compare(ChgStationEntity model1, ChgStationEntity model2) {
            // Larger range first.
            return Double.compare(model2.getmRange(), model1.getmRange());
        }
    }

    private static class sortAscending implements Comparator<ChgStationEntity> {
        @Override
        public int compare(ChgStationEntity model1, ChgStationEntity model2) {
            // Smaller range first.
            return Double.compare(model1.getmRange(), model2.getmRange());
        }
    }
}
