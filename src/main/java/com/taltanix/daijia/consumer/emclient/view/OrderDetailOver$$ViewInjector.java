/*
 * Binds the views of an OrderDetailOver to its fields and unbinds them again. inject looks up each
 * id in source through the finder and casts the view to the field's type. The string passed with
 * each lookup names the field, so a failure message can say which field it was. reset sets the
 * same 23 fields back to null. inject has to run after the target's layout is in place, because
 * every lookup searches source.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;

/**
 * T is bounded by OrderDetailOver so the fields can be assigned directly. Those fields are
 * package-private and have no setters, which is why this class sits in the same package.
 */
public class OrderDetailOver$$ViewInjector<T extends OrderDetailOver> implements ButterKnife.Injector<T> {
  /**
   * Binds the fields in declaration order. Because each lookup goes through findRequiredView, a
   * missing id makes the finder fail instead of leaving that field null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is only used by the cast on the
    // following line.
    View view;
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driverName'");
    // castView checks the found view against the field's declared type, here TextView. A view of
    // another kind fails with the same field description.
    target.driverName = finder.castView(view, R.id.driver_name, "field 'driverName'");
    view = finder.findRequiredView(source, R.id.driver_head_photo, "field 'driverHeadPhoto'");
    target.driverHeadPhoto = finder.castView(view, R.id.driver_head_photo, "field 'driverHeadPhoto'");
    view = finder.findRequiredView(source, R.id.driver_no, "field 'driverNo'");
    target.driverNo = finder.castView(view, R.id.driver_no, "field 'driverNo'");
    view = finder.findRequiredView(source, R.id.all_pay, "field 'allPay'");
    target.allPay = finder.castView(view, R.id.all_pay, "field 'allPay'");
    view = finder.findRequiredView(source, R.id.explain_should_cash, "field 'explainShouldCash'");
    target.explainShouldCash = finder.castView(view, R.id.explain_should_cash, "field 'explainShouldCash'");
    view = finder.findRequiredView(source, R.id.pre_pay, "field 'prePay'");
    target.prePay = finder.castView(view, R.id.pre_pay, "field 'prePay'");
    view = finder.findRequiredView(source, R.id.appoint_time, "field 'appointTime'");
    target.appointTime = finder.castView(view, R.id.appoint_time, "field 'appointTime'");
    view = finder.findRequiredView(source, R.id.out_set_place, "field 'outSetPlace'");
    target.outSetPlace = finder.castView(view, R.id.out_set_place, "field 'outSetPlace'");
    view = finder.findRequiredView(source, R.id.to_place, "field 'toPlace'");
    target.toPlace = finder.castView(view, R.id.to_place, "field 'toPlace'");
    view = finder.findRequiredView(source, R.id.driver_phone, "field 'driverPhone'");
    target.driverPhone = finder.castView(view, R.id.driver_phone, "field 'driverPhone'");
    // Only the first of the order's review text fields exists, and it is bound like the others.
    view = finder.findRequiredView(source, R.id.order_review_1, "field 'orderReview1'");
    target.orderReview1 = finder.castView(view, R.id.order_review_1, "field 'orderReview1'");
    // The five driver star views are bound one by one. onCreate later groups them into an array
    // indexed from 0.
    view = finder.findRequiredView(source, R.id.driver_star_1, "field 'driverStar1'");
    target.driverStar1 = finder.castView(view, R.id.driver_star_1, "field 'driverStar1'");
    view = finder.findRequiredView(source, R.id.driver_star_2, "field 'driverStar2'");
    target.driverStar2 = finder.castView(view, R.id.driver_star_2, "field 'driverStar2'");
    view = finder.findRequiredView(source, R.id.driver_star_3, "field 'driverStar3'");
    target.driverStar3 = finder.castView(view, R.id.driver_star_3, "field 'driverStar3'");
    view = finder.findRequiredView(source, R.id.driver_star_4, "field 'driverStar4'");
    target.driverStar4 = finder.castView(view, R.id.driver_star_4, "field 'driverStar4'");
    view = finder.findRequiredView(source, R.id.driver_star_5, "field 'driverStar5'");
    target.driverStar5 = finder.castView(view, R.id.driver_star_5, "field 'driverStar5'");
    // The five review stars follow the same pattern and are grouped the same way for the order's
    // score.
    view = finder.findRequiredView(source, R.id.review_star_1, "field 'reviewStar1'");
    target.reviewStar1 = finder.castView(view, R.id.review_star_1, "field 'reviewStar1'");
    view = finder.findRequiredView(source, R.id.review_star_2, "field 'reviewStar2'");
    target.reviewStar2 = finder.castView(view, R.id.review_star_2, "field 'reviewStar2'");
    view = finder.findRequiredView(source, R.id.review_star_3, "field 'reviewStar3'");
    target.reviewStar3 = finder.castView(view, R.id.review_star_3, "field 'reviewStar3'");
    view = finder.findRequiredView(source, R.id.review_star_4, "field 'reviewStar4'");
    target.reviewStar4 = finder.castView(view, R.id.review_star_4, "field 'reviewStar4'");
    view = finder.findRequiredView(source, R.id.review_star_5, "field 'reviewStar5'");
    target.reviewStar5 = finder.castView(view, R.id.review_star_5, "field 'reviewStar5'");
    // The waypoint list is bound even when onCreate leaves it hidden, because every binding here
    // is required.
    view = finder.findRequiredView(source, R.id.jing_list_view, "field 'jingListView'");
    target.jingListView = finder.castView(view, R.id.jing_list_view, "field 'jingListView'");
    view = finder.findRequiredView(source, R.id.end_container, "field 'endContainer'");
    target.endContainer = finder.castView(view, R.id.end_container, "field 'endContainer'");
  }

  /**
   * Nulls exactly the fields that inject filled, so the two methods must be kept in step when a
   * binding is added or removed. After reset, no code may touch these views through the target.
   */
  @Override public void reset(T target) {
    target.driverName = null;
    target.driverHeadPhoto = null;
    target.driverNo = null;
    target.allPay = null;
    target.explainShouldCash = null;
    target.prePay = null;
    target.appointTime = null;
    target.outSetPlace = null;
    target.toPlace = null;
    target.driverPhone = null;
    target.orderReview1 = null;
    target.driverStar1 = null;
    target.driverStar2 = null;
    target.driverStar3 = null;
    target.driverStar4 = null;
    target.driverStar5 = null;
    target.reviewStar1 = null;
    target.reviewStar2 = null;
    target.reviewStar3 = null;
    target.reviewStar4 = null;
    target.reviewStar5 = null;
    target.jingListView = null;
    target.endContainer = null;
  }
}
