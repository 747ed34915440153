/*
 * Stand-in for the Baidu LBS key-check callback (com.baidu.lbsapi.auth.LBSAuthManagerListener).
 */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    /** status 0 means the key is valid */
    void onAuthResult(int status, String msg);
}
