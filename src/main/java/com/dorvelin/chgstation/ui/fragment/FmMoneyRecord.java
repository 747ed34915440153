/*
 * List fragment that shows money records, one row per MoneyRecordEntity with date, amount and
 * balance. It follows the same pattern as the charge record list. newInstance stores the type and
 * URL as arguments, the query URL is used both for the first load and for refresh, and
 * MoneyRecordListHelper parses each response.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.os.Bundle;

import com.dorvelin.chgstation.R;
import com.dorvelin.entity.MoneyRecordEntity;
import com.dorvelin.entity.MoneyRecordListEntity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

public class FmMoneyRecord extends FmAbsRecord<MoneyRecordEntity, MoneyRecordListEntity> {
    /**
     * Kept public and empty so the system can recreate the fragment. Use newInstance to supply
     * arguments.
     */
    public FmMoneyRecord() {
    }

    public static FmMoneyRecord newInstance(String url,int type) {
        FmMoneyRecord fm = new FmMoneyRecord();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        bundle.putString("extra_url", url);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void setListAdapter(CommonListView<MoneyRecordEntity> listView) {
        listView.setListAdapter(R.layout.item_money, new CommonListView.CommonListViewListener<MoneyRecordEntity>() {
            @Override
            public void convert(ViewHolder holder, MoneyRecordEntity data) {
                // The date text comes from the record tag's display string, and each value fills
                // its own string resource template.
                holder.setText(R.id.tvMoneyDate,resource.getString(R.string.tvMoneyDate,data.getTag().getDisplayStr()));
                holder.setText(R.id.tvMoney,resource.getString(R.string.tvMoney,data.getMoney()));
                holder.setText(R.id.tvMoneyBalance,resource.getString(R.string.tvMoneyBalance,data.getBalance()));
            }

            @Override
            public void refresh() {
                // Refresh requests the same query URL again instead of moving to another page.
                requestData(getQueryUrl());
            }
        });
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    @Override
    protected String getUrl() {
        return getQueryUrl();
    }

    @Override
    protected VolleyHelper<MoneyRecordListEntity, ?> getVolleyHelper(VolleyDataListener<MoneyRecordListEntity> dataListener) {
        // The helper parses responses into MoneyRecordListEntity and reports to the listener the
        // base class passes in.
        return new MoneyRecordListEntity.MoneyRecordListHelper(dataListener);
    }
}
