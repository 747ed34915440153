/*
 * Recharge-history screen: gives AbsRecordActivity the indicator titles from
 * ChgStationConst.RECORD_TYPES and, for each position, an FmMoneyRecord built from
 * MyUrl.GET_MONEY_RECORD and that position.
 */
package com.dorvelin.chgstation.ui.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.ui.fragment.FmMoneyRecord;
import com.dorvelin.constant.ChgStationConst;
import com.dorvelin.http.MyUrl;

import java.util.List;

public class MoneyRecordActivity extends AbsRecordActivity {

    @Override
    protected List<String> getIndicatorTitle() {
        return ChgStationConst.RECORD_TYPES;
    }

    @Override
    protected Fragment getFmItem(int pos) {
        return FmMoneyRecord.newInstance(MyUrl.GET_MONEY_RECORD, pos);
    }

    @Override
    protected String getAppbarTitle() {
        return "历史充值";
    }
}
