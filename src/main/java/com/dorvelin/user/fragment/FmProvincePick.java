/*
 * Dialog that picks a province and a city with two NumberPickers and reports the pair to a
 * DataSetListener. Provinces come from one string array, and the city list at the same index of a
 * second array is one space-separated string; changing the province reloads the city picker at its
 * first entry. The current address from the arguments preselects both values, and the confirm
 * button joins the names with one space. The cancel button and dismissing the dialog both report
 * onCancel.
 */
package com.dorvelin.user.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.dorvelin.chgstation.R;

/**
 * 省市选择,结果为"省 市"
 */
public class FmProvincePick extends DialogFragment {
    public static final String EXTRA_CUR_ADDRESS = "extra_cur_address";

    private DataSetListener mDataSetListener;
    private String[] mProvinces;
    /**
     * Cities of the selected province; setCities replaces it and the confirm button reads it, so
     * it matches what npCity shows.
     */
    private String[] mCities;

    public static FmProvincePick newInstance(String current) {
        FmProvincePick fm = new FmProvincePick();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CUR_ADDRESS, current);
        fm.setArguments(bundle);
        return fm;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_province_pick, null, false);
        final NumberPicker npProvince = (NumberPicker) view.findViewById(R.id.npProvince);
        final NumberPicker npCity = (NumberPicker) view.findViewById(R.id.npCity);

        final Resources res = getResources();
        mProvinces = res.getStringArray(R.array.provinces);
        final String[] cityLists = res.getStringArray(R.array.province_cities);

        String current = getArguments().getString(EXTRA_CUR_ADDRESS);
        // Example: "A B" gives parts A and B; null gives no parts and the first province. Names
        // not found fall back to index 0 through indexOf.
        String[] parts = current == null ? new String[0] : current.trim().split(" ");
        int province = parts.length > 0 ? indexOf(mProvinces, parts[0]) : 0;

        npProvince.setMinValue(0);
        npProvince.setMaxValue(mProvinces.length - 1);
        npProvince.setDisplayedValues(mProvinces);
        npProvince.setValue(province);
        // Cities are loaded before the city value is set, since setCities defines the picker's
        // range and resets it to 0.
        setCities(npCity, cityLists[province]);
        if (parts.length > 1) {
            npCity.setValue(indexOf(mCities, parts[1]));
        }
        npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setCities(npCity, cityLists[newVal]);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("地区选择");
        builder.setPositiveButton("确定选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDataSetListener != null) {
                    mDataSetListener.onDataSet(mProvinces[npProvince.getValue()] + " "
                            + mCities[npCity.getValue()]);
                }
            }
        });
        builder.setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDataSetListener != null) {
                    mDataSetListener.onCancel();
                }
            }
        });
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDataSetListener != null) {
            mDataSetListener.onCancel();
        }
    }

    private void setCities(NumberPicker npCity, String cities) {
        mCities = cities.split(" ");
        // Clearing the displayed values before changing the range keeps NumberPicker from indexing
        // the old, shorter array past its end when the range grows, e.g. from 3 cities to 10.
        npCity.setDisplayedValues(null);
        npCity.setMinValue(0);
        npCity.setMaxValue(mCities.length - 1);
        npCity.setDisplayedValues(mCities);
        npCity.setValue(0);
    }

    private static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        // Not found returns 0, the first entry, instead of -1, so an unknown name selects the
        // first item.
        return 0;
    }

    public void setmDataSetListener(DataSetListener mDataSetListener) {
        this.mDataSetListener = mDataSetListener;
    }

    public interface DataSetListener {
        void onDataSet(String address);

        void onCancel();
    }
}
