/*
 * Binds MainActivity's views through ButterKnife's Finder. Each view is looked up by id, cast and
 * stored in the activity's field. The four tab views also get a debouncing click listener that
 * forwards to target.onClick. bind returns an InnerUnbinder that keeps the tab views, so unbind
 * can detach those listeners and null every bound field. An unbinder can be used only once; a
 * second unbind call throws IllegalStateException.
 */
package com.dorvelin.chgstation.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.view.NetInfoView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  /**
   * The quoted descriptions name the field, and the method where there is one, for the Finder's
   * error when a required view is missing or has the wrong type.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.vwMainNetInfo, "field 'vwMainNetInfo'");
    target.vwMainNetInfo = finder.castView(view, R.id.vwMainNetInfo, "field 'vwMainNetInfo'");
    view = finder.findRequiredView(source, R.id.tab_near, "field 'tabNear' and method 'onClick'");
    target.tabNear = finder.castView(view, R.id.tab_near, "field 'tabNear'");
    // The unbinder keeps its own reference because unbind nulls target.tabNear but still has to
    // clear the listener on this view.
    unbinder.tabNearView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap on a
    // tab reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_chager, "field 'tabChager' and method 'onClick'");
    target.tabChager = finder.castView(view, R.id.tab_chager, "field 'tabChager'");
    unbinder.tabChagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_maopao, "field 'tabMaopao' and method 'onClick'");
    target.tabMaopao = finder.castView(view, R.id.tab_maopao, "field 'tabMaopao'");
    unbinder.tabMaopaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_me, "field 'tabMe' and method 'onClick'");
    target.tabMe = finder.castView(view, R.id.tab_me, "field 'tabMe'");
    unbinder.tabMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a binder for a subclass of MainActivity can return its own InnerUnbinder
   * subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View tabNearView;

    View tabChagerView;

    View tabMaopaoView;

    View tabMeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared, which makes a second unbind fail
      // instead of running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are detached through the saved views, so they end up cleared even though the
     * matching activity fields are nulled here as well.
     */
    protected void unbind(T target) {
      target.container = null;
      target.vwMainNetInfo = null;

      tabNearView.setOnClickListener(null);
      target.tabNear = null;

      tabChagerView.setOnClickListener(null);
      target.tabChager = null;

      tabMaopaoView.setOnClickListener(null);
      target.tabMaopao = null;

      tabMeView.setOnClickListener(null);
      target.tabMe = null;
    }
  }
}
