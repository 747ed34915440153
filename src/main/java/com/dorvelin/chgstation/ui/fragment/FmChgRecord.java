/*
 * List fragment that shows charge records, one row per ChgRecordEntity with amount, cost, start
 * time and duration. newInstance puts a type and a URL into the arguments. getUrl supplies the
 * query URL for loading, and the list's refresh callback requests the same URL again.
 * RecordListHelper, supplied through getVolleyHelper, parses each response.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.os.Bundle;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.timetag.TimeTag;
import com.dorvelin.entity.ChgRecordEntity;
import com.dorvelin.entity.ChgRecordListEntity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

public class FmChgRecord extends FmAbsRecord<ChgRecordEntity, ChgRecordListEntity> {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, which is
     * why arguments travel in the Bundle from newInstance.
     */
    public FmChgRecord() {
    }

    public static FmChgRecord newInstance(String url, int type) {
        FmChgRecord fm = new FmChgRecord();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        bundle.putString("extra_url", url);
        fm.setArguments(bundle);
        return fm;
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
    protected void setListAdapter(CommonListView<ChgRecordEntity> listView) {
        listView.setListAdapter(R.layout.item_chg_record, new CommonListView.CommonListViewListener<ChgRecordEntity>() {
            @Override
            public void convert(ViewHolder holder, ChgRecordEntity data) {
                // Each value goes into a string resource template, so the wording and units come
                // from resources, not from code.
                holder.setText(R.id.tvRecordItemAmount, resource.getString(R.string.tvRecordItemAmount, data.getChgAmount()));
                holder.setText(R.id.tvRecordItemMoney, resource.getString(R.string.tvRecordItemMoney, data.getChgMoney()));
                // A record with no start tag shows an empty start time instead of failing. Both
                // tags are handed to TimeTag.getSpanStr to build the duration text.
                String s = data.getStartTag() == null ? "" : data.getStartTag().getDisplayStr();
                String Strspan = TimeTag.getSpanStr(data.getStartTag(), data.getEndTag());
                holder.setText(R.id.tvRecordItemTime, resource.getString(R.string.tvRecordItemTime, s));
                holder.setText(R.id.tvRecordItemSpan, resource.getString(R.string.tvRecordItemSpan, Strspan));
            }

            @Override
            public void refresh() {
                // Refresh reloads from the same query URL, so it fetches the same data again and
                // does not page forward.
                requestData(getQueryUrl());
            }
        });
    }

    @Override
    protected VolleyHelper<ChgRecordListEntity, ?> getVolleyHelper(VolleyDataListener<ChgRecordListEntity> dataListener) {
        return new ChgRecordListEntity.RecordListHelper(dataListener);
    }
}
