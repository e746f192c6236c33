/*
 * Binds the views of an OrderDetailReview screen to that activity's fields, and clears them again.
 * inject looks up each view id in source through the ButterKnife Finder, casts the view to the
 * field's declared type and stores it on target. reset sets the same twenty-four fields back to
 * null. The two methods cover the same list of fields, so a binding added to one belongs in the
 * other as well.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;

/**
 * Typed on the activity, so every line below writes the activity's package-visible fields
 * directly, without reflection. Those fields must not be private for these writes to compile.
 */
public class OrderDetailReview$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.OrderDetailReview> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView fetches the view with that id from source, and it
   * fails with the quoted field description in its message if the id is absent. castView then
   * converts the view to the field's type, failing the same way when the view is of another type.
   * Here source is the activity passed to ButterKnife.inject(this).
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups run in field order and stop at the first failure, so a layout without
    // driver_name leaves every later field unset.
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driverName'");
    target.driverName = finder.castView(view, R.id.driver_name, "field 'driverName'");
    view = finder.findRequiredView(source, R.id.driver_no, "field 'driverNo'");
    target.driverNo = finder.castView(view, R.id.driver_no, "field 'driverNo'");
    view = finder.findRequiredView(source, R.id.out_set_place, "field 'outSetPlace'");
    target.outSetPlace = finder.castView(view, R.id.out_set_place, "field 'outSetPlace'");
    view = finder.findRequiredView(source, R.id.driver_phone, "field 'driverPhone'");
    target.driverPhone = finder.castView(view, R.id.driver_phone, "field 'driverPhone'");
    view = finder.findRequiredView(source, R.id.review_rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.review_rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.txt_review, "field 'review'");
    target.review = finder.castView(view, R.id.txt_review, "field 'review'");
    view = finder.findRequiredView(source, R.id.txt_review_1, "field 'review1'");
    target.review1 = finder.castView(view, R.id.txt_review_1, "field 'review1'");
    view = finder.findRequiredView(source, R.id.txt_review_2, "field 'review2'");
    target.review2 = finder.castView(view, R.id.txt_review_2, "field 'review2'");
    view = finder.findRequiredView(source, R.id.txt_review_3, "field 'review3'");
    target.review3 = finder.castView(view, R.id.txt_review_3, "field 'review3'");
    view = finder.findRequiredView(source, R.id.txt_review_4, "field 'review4'");
    target.review4 = finder.castView(view, R.id.txt_review_4, "field 'review4'");
    view = finder.findRequiredView(source, R.id.edit_review, "field 'editReview'");
    target.editReview = finder.castView(view, R.id.edit_review, "field 'editReview'");
    view = finder.findRequiredView(source, R.id.upload_review, "field 'uploadReview'");
    target.uploadReview = finder.castView(view, R.id.upload_review, "field 'uploadReview'");
    view = finder.findRequiredView(source, R.id.driver_photo, "field 'driverPhoto'");
    target.driverPhoto = finder.castView(view, R.id.driver_photo, "field 'driverPhoto'");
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
    view = finder.findRequiredView(source, R.id.end_container, "field 'endContainer'");
    target.endContainer = finder.castView(view, R.id.end_container, "field 'endContainer'");
    view = finder.findRequiredView(source, R.id.to_place, "field 'toPlace'");
    target.toPlace = finder.castView(view, R.id.to_place, "field 'toPlace'");
    view = finder.findRequiredView(source, R.id.rotate_btn, "field 'rotateBtn'");
    target.rotateBtn = finder.castView(view, R.id.rotate_btn, "field 'rotateBtn'");
    view = finder.findRequiredView(source, R.id.rotate_top, "field 'rotateTop'");
    target.rotateTop = finder.castView(view, R.id.rotate_top, "field 'rotateTop'");
    view = finder.findRequiredView(source, R.id.rotate_bottom, "field 'rotateBottom'");
    target.rotateBottom = finder.castView(view, R.id.rotate_bottom, "field 'rotateBottom'");
    // The id jing_list_view fills the field jinListView. The quoted description carries the field
    // name, so an error names the field rather than the id.
    view = finder.findRequiredView(source, R.id.jing_list_view, "field 'jinListView'");
    target.jinListView = finder.castView(view, R.id.jing_list_view, "field 'jinListView'");
  }

  /**
   * Nulls the same twenty-four fields that inject sets, dropping the activity's references to its
   * views.
   */
  @Override public void reset(T target) {
    target.driverName = null;
    target.driverNo = null;
    target.outSetPlace = null;
    target.driverPhone = null;
    target.ratingBar = null;
    target.review = null;
    target.review1 = null;
    target.review2 = null;
    target.review3 = null;
    target.review4 = null;
    target.editReview = null;
    target.uploadReview = null;
    target.driverPhoto = null;
    target.driverStar1 = null;
    target.driverStar2 = null;
    target.driverStar3 = null;
    target.driverStar4 = null;
    target.driverStar5 = null;
    target.endContainer = null;
    target.toPlace = null;
    target.rotateBtn = null;
    target.rotateTop = null;
    target.rotateBottom = null;
    target.jinListView = null;
  }
}
