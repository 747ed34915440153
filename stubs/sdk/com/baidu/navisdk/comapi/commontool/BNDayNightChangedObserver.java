/*
 * Stand-in for the Baidu navigation SDK's day/night observer
 * (com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver): type 1 notifications carry
 * event 2 for day and 3 for night.
 */
package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNObserver;

public interface BNDayNightChangedObserver extends BNObserver {
}
