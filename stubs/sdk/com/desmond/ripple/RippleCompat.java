/*
 * Stand-in for the RippleCompat library (com.desmond.ripple.RippleCompat): a touch ripple of a
 * colour over a view's background, drawn by the platform's RippleDrawable.
 */
package com.desmond.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public class RippleCompat {

    /** The platform ripple needs no setup. */
    public static void init(Context context) {
    }

    public static void apply(View view, int rippleColor) {
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), view.getBackground(),
                new ColorDrawable(Color.WHITE)));
    }
}
