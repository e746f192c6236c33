/*
 * Binds the ten view fields of a SetUpActivity to views in its layout through ButterKnife, and
 * clears them again. inject looks each view up by resource id in the given source and casts it to
 * the field's type, and reset sets the same ten fields back to null.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * The type parameter lets the same binder fill a SetUpActivity or any subclass. Fields are written
 * directly, so they must stay non-private in that same-package class.
 */
public class SetUpActivity$$ViewInjector<T extends SetUpActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when the id is absent from source, so every one of these ids must exist
   * in the inflated layout. The quoted text names the field in that failure message, and castView
   * fails if the view is not of the field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.service_price, "field 'service_prvice'");
    target.service_prvice = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.service_price, "field 'service_prvice'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.share_friends, "field 'share_friends'");
    target.share_friends = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.share_friends, "field 'share_friends'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.feedback, "field 'feedback'");
    target.feedback = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.feedback, "field 'feedback'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.about_us, "field 'about_us'");
    target.about_us = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.about_us, "field 'about_us'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.driving_agreement, "field 'driving_agreement'");
    target.driving_agreement = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.driving_agreement, "field 'driving_agreement'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.service_hotline, "field 'service_hotline'");
    target.service_hotline = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.service_hotline, "field 'service_hotline'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.new_versions, "field 'new_versions'");
    target.new_versions = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.new_versions, "field 'new_versions'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.exit, "field 'exit'");
    target.exit = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.exit, "field 'exit'");
    // The service_phone view goes to hotline_txt, not to a field named after the id; this is the
    // text view whose content SetUpActivity dials.
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.service_phone, "field 'hotline_txt'");
    target.hotline_txt = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.service_phone, "field 'hotline_txt'");
    view = finder.findRequiredView(source, com.taltanix.daijia.consumer.emclient.R.id.tx_new_versions, "field 'tx_new_versions'");
    target.tx_new_versions = finder.castView(view, com.taltanix.daijia.consumer.emclient.R.id.tx_new_versions, "field 'tx_new_versions'");
  }

  /**
   * Clears exactly the fields inject set, so the activity no longer holds those views; reading
   * them afterwards gives null.
   */
  @Override public void reset(T target) {
    target.service_prvice = null;
    target.share_friends = null;
    target.feedback = null;
    target.about_us = null;
    target.driving_agreement = null;
    target.service_hotline = null;
    target.new_versions = null;
    target.exit = null;
    target.hotline_txt = null;
    target.tx_new_versions = null;
  }
}
