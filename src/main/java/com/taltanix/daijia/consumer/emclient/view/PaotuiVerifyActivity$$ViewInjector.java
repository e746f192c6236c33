/*
 * Binds the views of the verify screen's layout to the activity's package-private fields, and
 * clears them again. inject looks up each id through the ButterKnife Finder in the given source,
 * casts the view to the field's declared type and assigns it. reset sets the same thirty-five
 * fields back to null. The activity calls ButterKnife.inject after setContentView, so every id
 * here must exist in that layout by then, and no field may be read before that call or after
 * reset.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * The type parameter lets the same injector serve PaotuiVerifyActivity or any subclass of it,
 * since it only touches fields declared on PaotuiVerifyActivity.
 */
public class PaotuiVerifyActivity$$ViewInjector<T extends PaotuiVerifyActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls finds one view and assigns it. findRequiredView throws an exception naming
   * the field if the id is absent, so a layout change that drops or renames an id breaks the
   * screen when it is created instead of leaving a null field. The quoted text argument is used
   * only in that error message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it holds the latest found view only until its cast
    // result is stored.
    View view;
    view = finder.findRequiredView(source, R.id.pt_set_time_rel, "field 'pt_set_time_rel'");
    // castView converts the found View to the field's type, here RelativeLayout; a layout that
    // uses a different widget class for this id fails at this point.
    target.pt_set_time_rel = finder.castView(view, R.id.pt_set_time_rel, "field 'pt_set_time_rel'");
    view = finder.findRequiredView(source, R.id.record_btn, "field 'recordButton'");
    target.recordButton = finder.castView(view, R.id.record_btn, "field 'recordButton'");
    view = finder.findRequiredView(source, R.id.txt_need, "field 'txtNeed'");
    target.txtNeed = finder.castView(view, R.id.txt_need, "field 'txtNeed'");
    view = finder.findRequiredView(source, R.id.pt_out_time, "field 'pt_out_time'");
    target.pt_out_time = finder.castView(view, R.id.pt_out_time, "field 'pt_out_time'");
    view = finder.findRequiredView(source, R.id.start_place_con, "field 'startPlaceCon'");
    target.startPlaceCon = finder.castView(view, R.id.start_place_con, "field 'startPlaceCon'");
    view = finder.findRequiredView(source, R.id.end_place_con, "field 'endPlaceCon'");
    target.endPlaceCon = finder.castView(view, R.id.end_place_con, "field 'endPlaceCon'");
    view = finder.findRequiredView(source, R.id.pt_start_place, "field 'pt_start_place'");
    target.pt_start_place = finder.castView(view, R.id.pt_start_place, "field 'pt_start_place'");
    view = finder.findRequiredView(source, R.id.pt_end_place, "field 'pt_end_place'");
    target.pt_end_place = finder.castView(view, R.id.pt_end_place, "field 'pt_end_place'");
    view = finder.findRequiredView(source, R.id.voice_key_img, "field 'voice_key_img'");
    target.voice_key_img = finder.castView(view, R.id.voice_key_img, "field 'voice_key_img'");
    // The photo slots are bound from 5 down to 1, but the order here has no effect; the activity
    // lists them from 1 to 5 in its imgs list, and that list decides which slot shows which
    // picture.
    view = finder.findRequiredView(source, R.id.photo_5, "field 'photo_5'");
    target.photo_5 = finder.castView(view, R.id.photo_5, "field 'photo_5'");
    view = finder.findRequiredView(source, R.id.photo_4, "field 'photo_4'");
    target.photo_4 = finder.castView(view, R.id.photo_4, "field 'photo_4'");
    view = finder.findRequiredView(source, R.id.photo_3, "field 'photo_3'");
    target.photo_3 = finder.castView(view, R.id.photo_3, "field 'photo_3'");
    view = finder.findRequiredView(source, R.id.photo_2, "field 'photo_2'");
    target.photo_2 = finder.castView(view, R.id.photo_2, "field 'photo_2'");
    view = finder.findRequiredView(source, R.id.photo_1, "field 'photo_1'");
    target.photo_1 = finder.castView(view, R.id.photo_1, "field 'photo_1'");
    // Each delet_n container is the delete control for photo_n; the activity pairs them by list
    // position.
    view = finder.findRequiredView(source, R.id.delet_1, "field 'delet_1'");
    target.delet_1 = finder.castView(view, R.id.delet_1, "field 'delet_1'");
    view = finder.findRequiredView(source, R.id.delet_2, "field 'delet_2'");
    target.delet_2 = finder.castView(view, R.id.delet_2, "field 'delet_2'");
    view = finder.findRequiredView(source, R.id.delet_3, "field 'delet_3'");
    target.delet_3 = finder.castView(view, R.id.delet_3, "field 'delet_3'");
    view = finder.findRequiredView(source, R.id.delet_4, "field 'delet_4'");
    target.delet_4 = finder.castView(view, R.id.delet_4, "field 'delet_4'");
    view = finder.findRequiredView(source, R.id.delet_5, "field 'delet_5'");
    target.delet_5 = finder.castView(view, R.id.delet_5, "field 'delet_5'");
    view = finder.findRequiredView(source, R.id.take_photo, "field 'takePhoto'");
    target.takePhoto = finder.castView(view, R.id.take_photo, "field 'takePhoto'");
    view = finder.findRequiredView(source, R.id.hint_take_photo, "field 'hintTakePhoto'");
    target.hintTakePhoto = finder.castView(view, R.id.hint_take_photo, "field 'hintTakePhoto'");
    view = finder.findRequiredView(source, R.id.get_price_again, "field 'get_price_again'");
    target.get_price_again = finder.castView(view, R.id.get_price_again, "field 'get_price_again'");
    // cashContainer, should_cash, loading_cash and loading_cash_container make up the price area,
    // which the activity switches between spinner, price and retry states.
    view = finder.findRequiredView(source, R.id.cash_container, "field 'cashContainer'");
    target.cashContainer = finder.castView(view, R.id.cash_container, "field 'cashContainer'");
    view = finder.findRequiredView(source, R.id.should_cash, "field 'should_cash'");
    target.should_cash = finder.castView(view, R.id.should_cash, "field 'should_cash'");
    view = finder.findRequiredView(source, R.id.loading_cash, "field 'loading_cash'");
    target.loading_cash = finder.castView(view, R.id.loading_cash, "field 'loading_cash'");
    // callConfirm is the submit button; its click runs the order creation.
    view = finder.findRequiredView(source, R.id.call_confirm, "field 'callConfirm'");
    target.callConfirm = finder.castView(view, R.id.call_confirm, "field 'callConfirm'");
    view = finder.findRequiredView(source, R.id.start_hint, "field 'startHint'");
    target.startHint = finder.castView(view, R.id.start_hint, "field 'startHint'");
    view = finder.findRequiredView(source, R.id.end_hint, "field 'endHint'");
    target.endHint = finder.castView(view, R.id.end_hint, "field 'endHint'");
    view = finder.findRequiredView(source, R.id.loading_cash_container, "field 'loading_cash_container'");
    target.loading_cash_container = finder.castView(view, R.id.loading_cash_container, "field 'loading_cash_container'");
    view = finder.findRequiredView(source, R.id.coupon_txt, "field 'couponTxt'");
    target.couponTxt = finder.castView(view, R.id.coupon_txt, "field 'couponTxt'");
    // cate_picker is the HorizontalPicker of order categories; the activity fills its values after
    // injection.
    view = finder.findRequiredView(source, R.id.cate_picker, "field 'cate_picker'");
    target.cate_picker = finder.castView(view, R.id.cate_picker, "field 'cate_picker'");
    view = finder.findRequiredView(source, R.id.left_arrow, "field 'leftArrow'");
    target.leftArrow = finder.castView(view, R.id.left_arrow, "field 'leftArrow'");
    view = finder.findRequiredView(source, R.id.right_arrow, "field 'rightArrow'");
    target.rightArrow = finder.castView(view, R.id.right_arrow, "field 'rightArrow'");
    view = finder.findRequiredView(source, R.id.explain_should_cash, "field 'explain_should_cash'");
    target.explain_should_cash = finder.castView(view, R.id.explain_should_cash, "field 'explain_should_cash'");
    view = finder.findRequiredView(source, R.id.qiehuan_icon, "field 'qiehuan_icon'");
    target.qiehuan_icon = finder.castView(view, R.id.qiehuan_icon, "field 'qiehuan_icon'");
  }

  /**
   * Clears every field set by inject, in the same order, so the activity no longer holds its
   * views; code that reads any of these fields afterwards gets null.
   */
  @Override public void reset(T target) {
    target.pt_set_time_rel = null;
    target.recordButton = null;
    target.txtNeed = null;
    target.pt_out_time = null;
    target.startPlaceCon = null;
    target.endPlaceCon = null;
    target.pt_start_place = null;
    target.pt_end_place = null;
    target.voice_key_img = null;
    target.photo_5 = null;
    target.photo_4 = null;
    target.photo_3 = null;
    target.photo_2 = null;
    target.photo_1 = null;
    target.delet_1 = null;
    target.delet_2 = null;
    target.delet_3 = null;
    target.delet_4 = null;
    target.delet_5 = null;
    target.takePhoto = null;
    target.hintTakePhoto = null;
    target.get_price_again = null;
    target.cashContainer = null;
    target.should_cash = null;
    target.loading_cash = null;
    target.callConfirm = null;
    target.startHint = null;
    target.endHint = null;
    target.loading_cash_container = null;
    target.couponTxt = null;
    target.cate_picker = null;
    target.leftArrow = null;
    target.rightArrow = null;
    target.explain_should_cash = null;
    target.qiehuan_icon = null;
  }
}
