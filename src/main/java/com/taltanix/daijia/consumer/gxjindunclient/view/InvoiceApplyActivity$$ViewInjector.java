/*
 * Binds the invoice-apply screen's five widgets onto an InvoiceApplyActivity and clears them
 * again. inject looks up each id in source through the finder, casts the view to the field's type
 * and assigns it. reset sets the same five fields back to null, so the activity must not touch
 * them after reset.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.gxjindunclient.R;

public class InvoiceApplyActivity$$ViewInjector<T extends InvoiceApplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name is what
    // its error reports.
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
   * reset nulls exactly the fields inject filled, so the two methods must change together.
   */
  @Override public void reset(T target) {
    target.edit_money = null;
    target.to_history_record = null;
    target.remark = null;
    target.btn_to_invoice = null;
    target.max_money = null;
  }
}
