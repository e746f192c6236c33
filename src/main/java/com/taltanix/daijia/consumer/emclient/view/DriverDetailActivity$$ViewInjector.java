/*
 * Binds the fourteen view fields of DriverDetailActivity to the views in its inflated layout, and
 * clears them again. ButterKnife finds this class from the activity's class name plus the
 * $$ViewInjector suffix. When the activity calls ButterKnife.inject(this), inject looks up each
 * resource id through the finder, casts the view to the field's declared type and stores it on the
 * activity. reset sets those same fields back to null.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

/**
 * The type bound limits target to DriverDetailActivity or a subclass. Because this class writes
 * the fields directly from the same package, the activity's bound fields cannot be private.
 */
public class DriverDetailActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.DriverDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * For an activity, source is the activity itself. If an id is missing from the layout,
   * findRequiredView throws with a message quoting the given field description. Injection then
   * stops there, and the fields after that id stay unassigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view only until castView converts it and stores it in the
    // matching field.
    View view;
    view = finder.findRequiredView(source, R.id.driver_detail_head, "field 'headPhoto'");
    target.headPhoto = finder.castView(view, R.id.driver_detail_head, "field 'headPhoto'");
    view = finder.findRequiredView(source, R.id.driver_detail_name, "field 'driverName'");
    target.driverName = finder.castView(view, R.id.driver_detail_name, "field 'driverName'");
    view = finder.findRequiredView(source, R.id.driver_detail_customer_eva, "field 'customerEva'");
    target.customerEva = finder.castView(view, R.id.driver_detail_customer_eva, "field 'customerEva'");
    view = finder.findRequiredView(source, R.id.driver_detail_daijiacishu, "field 'daijiacishu'");
    target.daijiacishu = finder.castView(view, R.id.driver_detail_daijiacishu, "field 'daijiacishu'");
    view = finder.findRequiredView(source, R.id.driver_detail_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.driver_detail_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.driver_detail_jialing, "field 'jialing'");
    target.jialing = finder.castView(view, R.id.driver_detail_jialing, "field 'jialing'");
    // The five star images are bound in order from start1 to start5. showDriverBasic fills them
    // left to right in that order.
    view = finder.findRequiredView(source, R.id.driver_detail_start_1, "field 'start1'");
    target.start1 = finder.castView(view, R.id.driver_detail_start_1, "field 'start1'");
    view = finder.findRequiredView(source, R.id.driver_detail_start_2, "field 'start2'");
    target.start2 = finder.castView(view, R.id.driver_detail_start_2, "field 'start2'");
    view = finder.findRequiredView(source, R.id.driver_detail_start_3, "field 'start3'");
    target.start3 = finder.castView(view, R.id.driver_detail_start_3, "field 'start3'");
    view = finder.findRequiredView(source, R.id.driver_detail_start_4, "field 'start4'");
    target.start4 = finder.castView(view, R.id.driver_detail_start_4, "field 'start4'");
    view = finder.findRequiredView(source, R.id.driver_detail_start_5, "field 'start5'");
    target.start5 = finder.castView(view, R.id.driver_detail_start_5, "field 'start5'");
    view = finder.findRequiredView(source, R.id.driver_detail_ordered_now, "field 'orderNow'");
    target.orderNow = finder.castView(view, R.id.driver_detail_ordered_now, "field 'orderNow'");
    view = finder.findRequiredView(source, R.id.driver_detail_coupon_money, "field 'coupon_txt'");
    target.coupon_txt = finder.castView(view, R.id.driver_detail_coupon_money, "field 'coupon_txt'");
    view = finder.findRequiredView(source, R.id.driver_detail_total_eva, "field 'totalEva'");
    target.totalEva = finder.castView(view, R.id.driver_detail_total_eva, "field 'totalEva'");
  }

  /**
   * Drops only the view references that inject assigned. Coupon, driver and presenter state on the
   * activity is left as it is.
   */
  @Override public void reset(T target) {
    target.headPhoto = null;
    target.driverName = null;
    target.customerEva = null;
    target.daijiacishu = null;
    target.distance = null;
    target.jialing = null;
    target.start1 = null;
    target.start2 = null;
    target.start3 = null;
    target.start4 = null;
    target.start5 = null;
    target.orderNow = null;
    target.coupon_txt = null;
    target.totalEva = null;
  }
}
