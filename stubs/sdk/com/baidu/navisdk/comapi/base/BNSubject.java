/*
 * Stand-in for the Baidu navigation SDK's observable (com.baidu.navisdk.comapi.base.BNSubject).
 */
package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

public class BNSubject {
    private final List<BNObserver> mObservers = new ArrayList<>();

    public void addObserver(BNObserver observer) {
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void deleteObserver(BNObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers(int type, int event, Object arg) {
        for (BNObserver observer : new ArrayList<>(mObservers))
            observer.update(this, type, event, arg);
    }
}
