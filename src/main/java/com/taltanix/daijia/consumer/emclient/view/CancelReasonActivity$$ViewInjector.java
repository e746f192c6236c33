/*
 * Binds seven widgets of CancelReasonActivity's layout to its fields. inject looks up each id
 * through the Finder and casts the view to the field's type, and reset sets the same seven fields
 * back to null. Each lookup is required, so a layout that lacks any of these ids fails with the
 * quoted field description instead of leaving a field null.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

public class CancelReasonActivity$$ViewInjector<T extends CancelReasonActivity> implements ButterKnife.Injector<T> {
  /**
   * source is what the Finder searches, so for an activity this must run after its layout has been
   * set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_cancel_1, "field 'cancelReason1'");
    target.cancelReason1 = finder.castView(view, R.id.txt_cancel_1, "field 'cancelReason1'");
    view = finder.findRequiredView(source, R.id.txt_cancel_2, "field 'cancelReason2'");
    target.cancelReason2 = finder.castView(view, R.id.txt_cancel_2, "field 'cancelReason2'");
    view = finder.findRequiredView(source, R.id.txt_cancel_3, "field 'cancelReason3'");
    target.cancelReason3 = finder.castView(view, R.id.txt_cancel_3, "field 'cancelReason3'");
    view = finder.findRequiredView(source, R.id.txt_cancel_4, "field 'cancelReason4'");
    target.cancelReason4 = finder.castView(view, R.id.txt_cancel_4, "field 'cancelReason4'");
    view = finder.findRequiredView(source, R.id.ensure_cancel, "field 'ensureCancel'");
    target.ensureCancel = finder.castView(view, R.id.ensure_cancel, "field 'ensureCancel'");
    view = finder.findRequiredView(source, R.id.cancel_cancel, "field 'cancelCancel'");
    target.cancelCancel = finder.castView(view, R.id.cancel_cancel, "field 'cancelCancel'");
    view = finder.findRequiredView(source, R.id.edit_cancel, "field 'editCancel'");
    target.editCancel = finder.castView(view, R.id.edit_cancel, "field 'editCancel'");
  }

  /**
   * Clears every bound reference so the target no longer holds these views.
   */
  @Override public void reset(T target) {
    target.cancelReason1 = null;
    target.cancelReason2 = null;
    target.cancelReason3 = null;
    target.cancelReason4 = null;
    target.ensureCancel = null;
    target.cancelCancel = null;
    target.editCancel = null;
  }
}
