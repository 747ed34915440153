/*
 * Shows a dialog built around a DatePicker and reports the chosen date to a listener. newInstance
 * stores the optional current, minimum and maximum dates as millisecond values in the argument
 * bundle. onCreateDialog reads them back, treating a missing key as -1, and applies only the ones
 * present. The confirm button passes year, zero-based month and day to the DateSetListener set
 * through setmDateSetListener. That listener lives only in a field, not in the arguments.
 */
package com.dorvelin.chgstation.timetag;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dorvelin.chgstation.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class FmDatepick extends DialogFragment {
    public static final String EXTRA_NOW_DATE = "extra_cur_date";
    public static final String EXTRA_MAX_DATE = "extra_max_date";
    public static final String EXTRA_MIN_DATE = "extra_min_date";


    private DateSetListener mDateSetListener;

    /**
     * A null argument leaves its key out of the bundle, so onCreateDialog falls back to -1 for it.
     * An explicit value of -1 is treated the same as an absent one.
     */
    public static FmDatepick newInstance(Long now, Long min, Long max) {
        FmDatepick fm = new FmDatepick();
        Bundle bundle = new Bundle();
        if (now != null) {
            bundle.putLong(EXTRA_NOW_DATE, now);
        }

        if (max != null) {
            bundle.putLong(EXTRA_MAX_DATE, max);
        }

        if (min != null) {
            bundle.putLong(EXTRA_MIN_DATE, min);
        }

        fm.setArguments(bundle);
        return fm;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = (DatePicker) LayoutInflater.from(getActivity()).inflate(R.layout.fm_date_pick, null, false);

        Bundle bundle = getArguments();
        // A value of -1 means "not given". The matching picker setting is then skipped.
        long min = bundle.getLong(EXTRA_MIN_DATE, -1);
        long max = bundle.getLong(EXTRA_MAX_DATE, -1);
        long now = bundle.getLong(EXTRA_NOW_DATE, -1);
        // The bounds are applied before the date is set.
        if (min != -1) {
            picker.setMinDate(min);
        }
        if (max != -1) {
            picker.setMaxDate(max);
        }
        if (now != -1) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            // Calendar.MONTH is zero-based, which is the form updateDate takes, so the value needs
            // no shift.
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("日期选择");
        builder.setPositiveButton("确定选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, the click only closes the dialog. getMonth is zero-based,
                // so March arrives as 2.
                if (FmDatepick.this.mDateSetListener != null) {
                    FmDatepick.this.mDateSetListener.onDateSet(picker.getYear(),
                            picker.getMonth(),
                            picker.getDayOfMonth());
                }
            }
        });

        builder.setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FmDatepick.this.dismiss();
            }
        });


        builder.setView(picker);
        return builder.create();
    }

    public void setmDateSetListener(DateSetListener mDateSetListener) {
        this.mDateSetListener = mDateSetListener;
    }

    /**
     * 反射设置DatePick分割线的颜色
     */
    private void setDatePickerDividColor(DatePicker picker, int drawableId) {
        // Assumes the picker's first child is a LinearLayout whose first child holds the
        // NumberPicker spinners. Every NumberPicker found there gets the drawable.
        LinearLayout layoutParent = (LinearLayout) picker.getChildAt(0);
        LinearLayout layout = (LinearLayout) layoutParent.getChildAt(0);

        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof NumberPicker) {
                setNumberPicker((NumberPicker) v, drawableId);
            }
        }

    }

    private void setNumberPicker(NumberPicker spindle, int drawableId) {
        // Looks up the private field mSelectionDivider by name. Any exception while setting it is
        // swallowed, so on failure the divider stays as it was.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (!pf.getName().equals("mSelectionDivider")) {
                continue;
            }
            pf.setAccessible(true);

            try {
                pf.set(spindle, getResources().getDrawable(drawableId));
            } catch (Exception e) {

            }

            // Only one field carries that name, so the loop stops after the first match.
            break;
        }
    }

    public interface DateSetListener {
        /**
         * monthOfYear is zero-based, taken straight from DatePicker.getMonth.
         */
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }
}
