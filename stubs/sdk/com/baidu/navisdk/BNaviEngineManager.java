/*
 * Stand-in for the Baidu navigation SDK's engine manager (com.baidu.navisdk.BNaviEngineManager):
 * only its init callback is used.
 */
package com.baidu.navisdk;

public class BNaviEngineManager {

    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();
    }
}
