/*
 * Wires PayTypeDialog's annotated members to views found in a source: the wheel picker field, plus
 * debounced click listeners on the sure and cancel views that both call the target's onClick. The
 * returned unbinder keeps those two views so its unbind can detach the listeners and null the
 * field. Unbind may be called only once.
 */
package com.dorvelin.user.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvelin.chgstation.R;

public class PayTypeDialog$$ViewBinder<T extends com.dorvelin.user.dialog.PayTypeDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent, so the layout has to contain wheelView, sure
    // and cancel.
    view = finder.findRequiredView(source, R.id.wheelView, "field 'wheelView'");
    target.wheelView = finder.castView(view, R.id.wheelView, "field 'wheelView'");
    view = finder.findRequiredView(source, R.id.sure, "method 'onClick'");
    unbinder.view2131493008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    unbinder.view2131493091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.dorvelin.user.dialog.PayTypeDialog> implements Unbinder {
    private T target;

    View view2131493091;

    View view2131493008;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is set to null after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.wheelView = null;

      view2131493008.setOnClickListener(null);
      view2131493091.setOnClickListener(null);
    }
  }
}
