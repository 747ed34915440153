/*
 * Binds the invoice search screen's views and click handlers to an InvoiceSearchActivity and later
 * undoes that binding. bind looks up each required view in the source, writes it into the
 * activity's package-visible fields, and routes every clickable view to the activity's single
 * onClick. The clickable views are also kept in an InnerUnbinder, so unbind can detach their
 * listeners before clearing the activity's fields. bind must run before unbind, and unbind may run
 * only once per binding.
 */
package com.dorvelin.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvelin.chgstation.R;

public class InvoiceSearchActivity$$ViewBinder<T extends InvoiceSearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is obtained through the overridable createUnbinder, so a subclass binder can
    // supply its own unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent from the source, and the description string names
    // the field and method in that error. The same view is then cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.starttime, "field 'starttime' and method 'onClick'");
    target.starttime = finder.castView(view, R.id.starttime, "field 'starttime'");
    // Only views that get a click listener are remembered, because unbind has to detach those
    // listeners.
    unbinder.starttimeView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before they are forwarded to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.endtime, "field 'endtime' and method 'onClick'");
    target.endtime = finder.castView(view, R.id.endtime, "field 'endtime'");
    unbinder.endtimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views get a field but no listener, so nothing about them is stored in the
    // unbinder.
    view = finder.findRequiredView(source, R.id.total_money, "field 'totalMoney'");
    target.totalMoney = finder.castView(view, R.id.total_money, "field 'totalMoney'");
    view = finder.findRequiredView(source, R.id.order_count, "field 'orderCount'");
    target.orderCount = finder.castView(view, R.id.order_count, "field 'orderCount'");
    view = finder.findRequiredView(source, R.id.myself_head_radio, "field 'myselfHeadRadio'");
    target.myselfHeadRadio = finder.castView(view, R.id.myself_head_radio, "field 'myselfHeadRadio'");
    view = finder.findRequiredView(source, R.id.company_radio, "field 'companyRadio'");
    target.companyRadio = finder.castView(view, R.id.company_radio, "field 'companyRadio'");
    view = finder.findRequiredView(source, R.id.invoice_head_group, "field 'invoiceHeadGroup'");
    target.invoiceHeadGroup = finder.castView(view, R.id.invoice_head_group, "field 'invoiceHeadGroup'");
    view = finder.findRequiredView(source, R.id.pay_type, "field 'payType'");
    target.payType = finder.castView(view, R.id.pay_type, "field 'payType'");
    view = finder.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = finder.castView(view, R.id.sure, "field 'sure'");
    unbinder.sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.company_edt, "field 'companyEdt'");
    target.companyEdt = finder.castView(view, R.id.company_edt, "field 'companyEdt'");
    view = finder.findRequiredView(source, R.id.connectN, "field 'connectN'");
    target.connectN = finder.castView(view, R.id.connectN, "field 'connectN'");
    view = finder.findRequiredView(source, R.id.connectP, "field 'connectP'");
    target.connectP = finder.castView(view, R.id.connectP, "field 'connectP'");
    view = finder.findRequiredView(source, R.id.contaddr, "field 'contaddr'");
    target.contaddr = finder.castView(view, R.id.contaddr, "field 'contaddr'");
    // These four views only route clicks; the activity has no field for them, so the unbinder is
    // the only holder of their reference.
    view = finder.findRequiredView(source, R.id.query_btn, "method 'onClick'");
    unbinder.queryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.order_info, "method 'onClick'");
    unbinder.orderInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_type_layout, "method 'onClick'");
    unbinder.payTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.address_info_layout, "method 'onClick'");
    unbinder.addressInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  /**
   * Factory hook used by bind; overriding it lets a subclass return an InnerUnbinder subclass that
   * clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity and every view that received a listener, so the binding can be torn
   * down later.
   */
  protected static class InnerUnbinder<T extends InvoiceSearchActivity> implements Unbinder {
    private T target;

    View starttimeView;
    View endtimeView;
    View sureView;
    View queryBtnView;
    View orderInfoView;
    View payTypeLayoutView;
    View addressInfoLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran; a second call throws rather than touching views
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target reference marks this unbinder as used and releases the activity.
      this.target = null;
    }

    /**
     * Detaches each click listener so the views no longer call into the activity, and nulls every
     * field that bind assigned.
     */
    protected void unbind(T target) {
      starttimeView.setOnClickListener(null);
      target.starttime = null;
      endtimeView.setOnClickListener(null);
      target.endtime = null;
      target.totalMoney = null;
      target.orderCount = null;
      target.myselfHeadRadio = null;
      target.companyRadio = null;
      target.invoiceHeadGroup = null;
      target.payType = null;
      sureView.setOnClickListener(null);
      target.sure = null;
      target.companyEdt = null;
      target.connectN = null;
      target.connectP = null;
      target.contaddr = null;
      queryBtnView.setOnClickListener(null);
      orderInfoView.setOnClickListener(null);
      payTypeLayoutView.setOnClickListener(null);
      addressInfoLayoutView.setOnClickListener(null);
    }
  }
}
