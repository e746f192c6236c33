/*
 * Binds HistoryRecordActivity's list and noHistory fields to apply_record_xlist and
 * no_record_history, each looked up as a required view and cast to the field's type; reset nulls
 * both.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

public class HistoryRecordActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.HistoryRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_record_xlist, "field 'list'");
    target.list = finder.castView(view, R.id.apply_record_xlist, "field 'list'");
    view = finder.findRequiredView(source, R.id.no_record_history, "field 'noHistory'");
    target.noHistory = finder.castView(view, R.id.no_record_history, "field 'noHistory'");
  }

  /**
   * Clears the same two fields that inject set.
   */
  @Override public void reset(T target) {
    target.list = null;
    target.noHistory = null;
  }
}
