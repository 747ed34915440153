/*
 * Stand-in for the Baidu map SDK's error "no map app able to navigate"
 * (com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException).
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
