/*
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView). No tiles are drawn:
 * each marker is a small ImageView of its icon, placed by a linear projection around the map
 * centre (256 * 2^zoom px per 360 degrees of longitude); tapping one reports that Marker to the
 * BaiduMap's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final BaiduMap mMap;
    private final Map<Marker, ImageView> mMarkerViews = new LinkedHashMap<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** There are no zoom controls to show. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing is rendered continuously, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered continuously, so there is nothing to pause. */
    public void onPause() {
    }

    void addMarker(final Marker marker) {
        ImageView view = new ImageView(getContext());
        view.setOnClickListener(v -> mMap.onMarkerTapped(marker));
        // children stay ordered by zIndex, so higher markers are drawn over lower ones
        int index = getChildCount();
        for (Map.Entry<Marker, ImageView> e : mMarkerViews.entrySet()) {
            if (e.getKey().zIndex > marker.zIndex)
                index = Math.min(index, indexOfChild(e.getValue()));
        }
        addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mMarkerViews.put(marker, view);
        updateMarker(marker);
    }

    void updateMarker(Marker marker) {
        ImageView view = mMarkerViews.get(marker);
        if (view != null) {
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            view.setImageBitmap(bitmap);
        }
    }

    void removeMarker(Marker marker) {
        ImageView view = mMarkerViews.remove(marker);
        if (view != null)
            removeView(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = mMap.getMapStatus();
        double pxPerDegLng = 256 * Math.pow(2, status.zoom) / 360
                * getResources().getDisplayMetrics().density;
        double pxPerDegLat = pxPerDegLng / Math.cos(Math.toRadians(status.target.latitude));
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        for (Map.Entry<Marker, ImageView> e : mMarkerViews.entrySet()) {
            View view = e.getValue();
            int x = cx + (int) Math.round((e.getKey().getPosition().longitude - status.target.longitude) * pxPerDegLng);
            int y = cy - (int) Math.round((e.getKey().getPosition().latitude - status.target.latitude) * pxPerDegLat);
            int w = view.getMeasuredWidth();
            // the icon's bottom centre sits on the point
            view.layout(x - w / 2, y - view.getMeasuredHeight(), x - w / 2 + w, y);
        }
    }
}
