/*
 * Binds the fourteen view fields of ExplainCash to views in its inflated layout, and clears them
 * on reset. Thirteen of them are TextViews, and one is the wait_container layout. inject looks up
 * each resource id through the finder, casts the view to the field's declared type and stores it
 * on the target. reset nulls those same fields.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * The fields are written directly from the same package, so ExplainCash keeps them non-private.
 */
public class ExplainCash$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.ExplainCash> implements ButterKnife.Injector<T> {
  /**
   * If an id is absent from the layout, findRequiredView throws with the quoted field description.
   * The fields after that id then stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = finder.castView(view, R.id.total, "field 'total'");
    view = finder.findRequiredView(source, R.id.qb_fee, "field 'qb_fee'");
    target.qb_fee = finder.castView(view, R.id.qb_fee, "field 'qb_fee'");
    view = finder.findRequiredView(source, R.id.lc_fee, "field 'lc_fee'");
    target.lc_fee = finder.castView(view, R.id.lc_fee, "field 'lc_fee'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.xs_time, "field 'xs_time'");
    target.xs_time = finder.castView(view, R.id.xs_time, "field 'xs_time'");
    view = finder.findRequiredView(source, R.id.xs_fee, "field 'xs_fee'");
    target.xs_fee = finder.castView(view, R.id.xs_fee, "field 'xs_fee'");
    view = finder.findRequiredView(source, R.id.word_yuji_licheng, "field 'word_yuji_licheng'");
    target.word_yuji_licheng = finder.castView(view, R.id.word_yuji_licheng, "field 'word_yuji_licheng'");
    view = finder.findRequiredView(source, R.id.word_yuji_sj, "field 'word_yuji_sj'");
    target.word_yuji_sj = finder.castView(view, R.id.word_yuji_sj, "field 'word_yuji_sj'");
    view = finder.findRequiredView(source, R.id.recharge_detail, "field 'recharge_detail'");
    target.recharge_detail = finder.castView(view, R.id.recharge_detail, "field 'recharge_detail'");
    view = finder.findRequiredView(source, R.id.paotui_price_explain, "field 'paotui_price_explain'");
    target.paotui_price_explain = finder.castView(view, R.id.paotui_price_explain, "field 'paotui_price_explain'");
    view = finder.findRequiredView(source, R.id.yue, "field 'yue'");
    target.yue = finder.castView(view, R.id.yue, "field 'yue'");
    // This yields the RelativeLayout that ExplainCash makes visible only for a finished order.
    view = finder.findRequiredView(source, R.id.wait_container, "field 'wait_container'");
    target.wait_container = finder.castView(view, R.id.wait_container, "field 'wait_container'");
    view = finder.findRequiredView(source, R.id.wait_time, "field 'wait_time'");
    target.wait_time = finder.castView(view, R.id.wait_time, "field 'wait_time'");
    view = finder.findRequiredView(source, R.id.wait_fee, "field 'wait_fee'");
    target.wait_fee = finder.castView(view, R.id.wait_fee, "field 'wait_fee'");
  }

  /**
   * Releases the activity's view references and touches nothing else on the target.
   */
  @Override public void reset(T target) {
    target.total = null;
    target.qb_fee = null;
    target.lc_fee = null;
    target.distance = null;
    target.xs_time = null;
    target.xs_fee = null;
    target.word_yuji_licheng = null;
    target.word_yuji_sj = null;
    target.recharge_detail = null;
    target.paotui_price_explain = null;
    target.yue = null;
    target.wait_container = null;
    target.wait_time = null;
    target.wait_fee = null;
  }
}
