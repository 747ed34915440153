/*
 * Stand-in for the Baidu navigation SDK's observer (com.baidu.navisdk.comapi.base.BNObserver).
 */
package com.baidu.navisdk.comapi.base;

public interface BNObserver {
    void update(BNSubject subject, int type, int event, Object arg);
}
