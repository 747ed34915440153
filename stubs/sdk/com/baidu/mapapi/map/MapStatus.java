/*
 * Stand-in for the Baidu map SDK's camera state (com.baidu.mapapi.map.MapStatus): centre and zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** Fields left unset keep the map's current value when applied. */
        public MapStatus build() {
            return new MapStatus(target, Float.NaN);
        }
    }
}
