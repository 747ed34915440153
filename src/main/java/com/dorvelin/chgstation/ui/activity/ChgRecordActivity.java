package com.dorvelin.chgstation.ui.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.ui.fragment.FmChgRecord;
import com.dorvelin.constant.ChgStationConst;
import com.dorvelin.http.MyUrl;

import java.util.List;

/**
 * Fills each record page with an FmChgRecord built from the same charging-record URL and its page
 * position. The indicator titles come from ChgStationConst.RECORD_TYPES.
 */
public class ChgRecordActivity extends AbsRecordActivity {



    @Override
    protected List<String> getIndicatorTitle() {
        return ChgStationConst.RECORD_TYPES;
    }

    @Override
    protected Fragment getFmItem(int pos) {
        return FmChgRecord.newInstance(MyUrl.GET_CHG_RECORD, pos);
    }

    @Override
    protected String getAppbarTitle() {
        return "充电记录";
    }
}
