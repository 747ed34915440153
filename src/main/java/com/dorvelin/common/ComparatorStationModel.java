/*
 * Orders ChgStationEntity objects by one of three keys chosen by type: range ascending, rate
 * ascending, or free guns (DC plus AC) descending. setSortType changes the key for later
 * comparisons. Any other type makes every pair equal.
 */
package com.dorvelin.common;

import com.dorvelin.entity.ChgStationEntity;

import java.util.Comparator;

/**
 * 充电站的排序规则
 */
public class ComparatorStationModel implements Comparator {

    public final static int SORT_RANGE = 0;
    public final static int SORT_RATE = 1;
    public final static int SORT_GUN_NUM = 2;

    private int type;

    public ComparatorStationModel(int type) {
        this.type = type;
    }

    public void setSortType(int type) {
        this.type = type;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ChgStationEntity c1 = (ChgStationEntity) o1;
        ChgStationEntity c2 = (ChgStationEntity) o2;

        int res = 0;
        switch (type) {
            case SORT_RANGE:
                res = Double.compare(c1.getmRange(), c2.getmRange());
                break;
            case SORT_GUN_NUM:
                double gun1 = c1.getmDcFree() + c1.getmAcFree();
                double gun2 = c2.getmDcFree() + c2.getmAcFree();
                // Sorts in descending order by taking the difference cast to int: with 3 and 5
                // free guns the result is 2, so c2 comes first. A difference below 1 truncates to
                // 0.
                res = (int) (gun2 - gun1);
                break;
            case SORT_RATE:
                res = Double.compare(c1.getmRate(), c2.getmRate());
                break;
            default:
                // With every pair equal, Collections.sort, which is stable, keeps the list's
                // current order.
                res = 0;
                break;
        }

        return res;
    }
}
