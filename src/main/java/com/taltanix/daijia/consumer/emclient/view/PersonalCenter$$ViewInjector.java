/*
 * Binds the personal-center views into the fields of a PersonalCenter instance, and later clears
 * those fields again. inject looks up each view by its resource id through the ButterKnife finder,
 * casts it to the field's type and stores it in the target. reset sets the same eighteen fields
 * back to null. inject therefore needs a source whose hierarchy already contains every listed id,
 * and reset is the matching call that drops those references.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * T is bounded to PersonalCenter so that its package-private view fields, declared in the same
 * package, can be assigned directly.
 */
public class PersonalCenter$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.PersonalCenter> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup: each pair of lines first finds the view in
        // source and then casts it to the declared type of the target field.
        View view;
        // The lookup is required. An id missing from source makes the lookup fail instead of
        // leaving the field null, and the quoted description names the field in that failure.
        view = finder.findRequiredView(source, R.id.my_tuiguang, "field 'my_tuiguang'");
        target.my_tuiguang = finder.castView(view, R.id.my_tuiguang, "field 'my_tuiguang'");
        view = finder.findRequiredView(source, R.id.backAction, "field 'backAction'");
        target.backAction = finder.castView(view, R.id.backAction, "field 'backAction'");
        view = finder.findRequiredView(source, R.id.my_account, "field 'my_account'");
        target.my_account = finder.castView(view, R.id.my_account, "field 'my_account'");
        view = finder.findRequiredView(source, R.id.my_coupons, "field 'my_coupons'");
        target.my_coupons = finder.castView(view, R.id.my_coupons, "field 'my_coupons'");
        view = finder.findRequiredView(source, R.id.recharge, "field 'recharge'");
        target.recharge = finder.castView(view, R.id.recharge, "field 'recharge'");
        view = finder.findRequiredView(source, R.id.invoice_apply, "field 'invoice_apply'");
        target.invoice_apply = finder.castView(view, R.id.invoice_apply, "field 'invoice_apply'");
        view = finder.findRequiredView(source, R.id.vip_apply, "field 'vip_apply'");
        target.vip_apply = finder.castView(view, R.id.vip_apply, "field 'vip_apply'");
        view = finder.findRequiredView(source, R.id.history_order, "field 'history_order'");
        target.history_order = finder.castView(view, R.id.history_order, "field 'history_order'");
        view = finder.findRequiredView(source, R.id.to_order_list, "field 'to_order_list'");
        target.to_order_list = finder.castView(view, R.id.to_order_list, "field 'to_order_list'");
        view = finder.findRequiredView(source, R.id.message_notification, "field 'message_notification'");
        target.message_notification = finder.castView(view, R.id.message_notification, "field 'message_notification'");
        view = finder.findRequiredView(source, R.id.set_up, "field 'set_up'");
        target.set_up = finder.castView(view, R.id.set_up, "field 'set_up'");
        // From here on, field names differ from the ids: p_center_balance goes to balance,
        // current_phone goes to phone, and so on. A rename on either side must keep both this pair
        // of strings and the id in step.
        view = finder.findRequiredView(source, R.id.p_center_balance, "field 'balance'");
        target.balance = finder.castView(view, R.id.p_center_balance, "field 'balance'");
        view = finder.findRequiredView(source, R.id.p_center_coupon, "field 'coupon'");
        target.coupon = finder.castView(view, R.id.p_center_coupon, "field 'coupon'");
        view = finder.findRequiredView(source, R.id.p_center_head, "field 'headPhoto'");
        target.headPhoto = finder.castView(view, R.id.p_center_head, "field 'headPhoto'");
        view = finder.findRequiredView(source, R.id.p_center_huiyuan, "field 'customerType'");
        target.customerType = finder.castView(view, R.id.p_center_huiyuan, "field 'customerType'");
        view = finder.findRequiredView(source, R.id.p_center_name, "field 'nameAndGender'");
        target.nameAndGender = finder.castView(view, R.id.p_center_name, "field 'nameAndGender'");
        view = finder.findRequiredView(source, R.id.accumulative_km, "field 'accumulativeKm'");
        target.accumulativeKm = finder.castView(view, R.id.accumulative_km, "field 'accumulativeKm'");
        view = finder.findRequiredView(source, R.id.current_phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.current_phone, "field 'phone'");
    }

    @Override
    public void reset(T target) {
        // Every field set in inject is nulled here, in the same set of eighteen. After reset, any
        // code that still touches these fields sees null, and the old view hierarchy is no longer
        // held through them.
        target.my_tuiguang = null;
        target.backAction = null;
        target.my_account = null;
        target.my_coupons = null;
        target.recharge = null;
        target.invoice_apply = null;
        target.vip_apply = null;
        target.history_order = null;
        target.to_order_list = null;
        target.message_notification = null;
        target.set_up = null;
        target.balance = null;
        target.coupon = null;
        target.headPhoto = null;
        target.customerType = null;
        target.nameAndGender = null;
        target.accumulativeKm = null;
        target.phone = null;
    }
}
