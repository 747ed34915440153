/*
 * Wires FmMe's layout views into the fragment. bind looks up each required view by resource id
 * from the given source, stores the typed view in the matching FmMe field, and attaches a
 * debounced listener that forwards clicks to FmMe.onClick. Every view that gets a listener is also
 * kept in the InnerUnbinder so that listener can be removed later. The returned Unbinder can be
 * used once, and afterwards every bound field on the fragment is null again.
 */
package com.dorvelin.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvelin.chgstation.R;
import com.tool.ui.Header;

import de.hdodenhof.circleimageview.CircleImageView;

public class FmMe$$ViewBinder<T extends FmMe> implements ViewBinder<T> {
  /**
   * The text passed to each lookup names the field or method that needed the view, and Butter
   * Knife puts it in the error it raises when the id is missing from the inflated layout, so every
   * id listed here must exist in that layout.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view that gets a listener can be recorded on it
    // while the bindings are made.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.me_header, "field 'header'");
    target.header = finder.castView(view, R.id.me_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    // Kept so that unbind can clear this listener; the ivHead field on FmMe is nulled separately.
    unbinder.ivHeadView = view;
    // With Butter Knife's DebouncingOnClickListener, a click is dropped while another bound click
    // is still being handled, until it is re-enabled on the next frame, so a fast double tap does
    // not open two screens. Every listener here calls the same onClick, which chooses the action
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nick_text, "field 'nickText'");
    target.nickText = finder.castView(view, R.id.nick_text, "field 'nickText'");
    view = finder.findRequiredView(source, R.id.sex_img, "field 'sexImg'");
    target.sexImg = finder.castView(view, R.id.sex_img, "field 'sexImg'");
    view = finder.findRequiredView(source, R.id.funs_text, "field 'funsText' and method 'onClick'");
    target.funsText = finder.castView(view, R.id.funs_text, "field 'funsText'");
    unbinder.funsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.follow_text, "field 'followText' and method 'onClick'");
    target.followText = finder.castView(view, R.id.follow_text, "field 'followText'");
    unbinder.followTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right_mask, "field 'rightMask'");
    target.rightMask = finder.castView(view, R.id.right_mask, "field 'rightMask'");
    view = finder.findRequiredView(source, R.id.funs_follwer_view, "field 'funsFlollwerView'");
    // There is no cast here because the field is declared as a plain View.
    target.funsFlollwerView = view;
    // From here on the views have no field on FmMe: they are looked up only to attach a click
    // listener, and only the unbinder holds them.
    view = finder.findRequiredView(source, R.id.user_info_layout, "method 'onClick'");
    unbinder.userInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chongzhi_history, "method 'onClick'");
    unbinder.chongzhiHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charger_history, "method 'onClick'");
    unbinder.chargerHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fapiao_shenqing, "method 'onClick'");
    unbinder.fapiaoShenqingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_balence, "method 'onClick'");
    unbinder.myBalenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_collect, "method 'onClick'");
    unbinder.myCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_maopao, "method 'onClick'");
    unbinder.myMaopaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.news_layout, "method 'onClick'");
    unbinder.newsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_us, "method 'onClick'");
    unbinder.aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller keeps this object and calls unbind on it to release the bindings.
    return unbinder;
  }

  /**
   * Hook that lets a subclass binder supply its own InnerUnbinder; the default only wraps the
   * target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and every view that received a listener, which is all that unbind needs to
   * undo bind.
   */
  protected static class InnerUnbinder<T extends FmMe> implements Unbinder {
    private T target;

    View ivHeadView;

    View funsTextView;

    View followTextView;

    View userInfoLayoutView;

    View chongzhiHistoryView;

    View chargerHistoryView;

    View fapiaoShenqingView;

    View myBalenceView;

    View myCollectView;

    View myMaopaoView;

    View newsLayoutView;

    View aboutUsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the one-shot guard cannot be bypassed: a second call finds target null and throws
     * IllegalStateException instead of touching the views twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Mirrors bind in the same order. Listeners are set to null on the stored views and each
     * injected field on the fragment is reset, so no view keeps a reference to the fragment
     * through its listener and the fragment keeps no stale views.
     */
    protected void unbind(T target) {
      target.header = null;

      ivHeadView.setOnClickListener(null);
      target.ivHead = null;

      target.nickText = null;

      target.sexImg = null;

      funsTextView.setOnClickListener(null);
      target.funsText = null;

      followTextView.setOnClickListener(null);
      target.followText = null;

      target.rightMask = null;

      target.funsFlollwerView = null;

      userInfoLayoutView.setOnClickListener(null);

      chongzhiHistoryView.setOnClickListener(null);

      chargerHistoryView.setOnClickListener(null);

      fapiaoShenqingView.setOnClickListener(null);

      myBalenceView.setOnClickListener(null);

      myCollectView.setOnClickListener(null);

      myMaopaoView.setOnClickListener(null);

      newsLayoutView.setOnClickListener(null);

      aboutUsView.setOnClickListener(null);
    }
  }
}
