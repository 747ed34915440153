/*
 * Binds the four view fields of an FmCharge to views found by resource id, and clears them again
 * later. bind fills header, edtId, btnScan and btnChg through the Finder, then returns an
 * InnerUnbinder that holds the target. Calling unbind on that object nulls the same four fields
 * once. A second call throws.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvelin.chgstation.R;
import com.tool.ui.Header;

public class FmCharge$$ViewBinder<T extends FmCharge> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder comes from createUnbinder, so a subclass can return its own InnerUnbinder
        // subtype that clears extra fields in its unbind(T) override.
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // findRequiredView raises an error when the id is missing from the layout, so bind never
        // returns with a field left unset.
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        view = finder.findRequiredView(source, R.id.edtChargeId, "field 'edtId'");
        target.edtId = finder.castView(view, R.id.edtChargeId, "field 'edtId'");
        view = finder.findRequiredView(source, R.id.btnChargeScan, "field 'btnScan'");
        target.btnScan = finder.castView(view, R.id.btnChargeScan, "field 'btnScan'");
        view = finder.findRequiredView(source, R.id.btnCharge, "field 'btnChg'");
        target.btnChg = finder.castView(view, R.id.btnCharge, "field 'btnChg'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends FmCharge> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is set to null after the first unbind, so a repeat call ends up here and
            // never touches a released fragment.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbind(target);

            target = null;
        }

        protected void unbind(T target) {
            target.header = null;
            target.edtId = null;
            target.btnScan = null;
            target.btnChg = null;
        }
    }
}
