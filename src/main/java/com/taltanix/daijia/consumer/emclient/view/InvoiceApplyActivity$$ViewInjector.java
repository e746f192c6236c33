/*
 * Binds the five views of InvoiceApplyActivity's invoice form to its fields, and clears them
 * again. inject finds each id in the given source through the Finder, casts the view to the
 * field's type and stores it on the target. reset sets the same fields back to null.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

public class InvoiceApplyActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.InvoiceApplyActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here, naming the quoted
   * field, instead of leaving a null field for later code to hit.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_money, "field 'edit_money'");
    target.edit_money = finder.castView(view, R.id.edit_money, "field 'edit_money'");
    view = finder.findRequiredView(source, R.id.to_history_record, "field 'to_history_record'");
    target.to_history_record = finder.castView(view, R.id.to_history_record, "field 'to_history_record'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.btn_to_invoice, "field 'btn_to_invoice'");
    target.btn_to_invoice = finder.castView(view, R.id.btn_to_invoice, "field 'btn_to_invoice'");
    view = finder.findRequiredView(source, R.id.max_money, "field 'max_money'");
    target.max_money = finder.castView(view, R.id.max_money, "field 'max_money'");
  }

  /**
   * Drops the target's references to the views; code that reads these fields afterwards gets null.
   */
  @Override public void reset(T target) {
    target.edit_money = null;
    target.to_history_record = null;
    target.remark = null;
    target.btn_to_invoice = null;
    target.max_money = null;
  }
}
