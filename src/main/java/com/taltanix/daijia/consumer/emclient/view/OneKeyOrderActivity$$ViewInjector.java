package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * Binds each view ID to its field. findRequiredView fails if the layout lacks any of these IDs, so
 * every field is non-null after inject.
 */
public class OneKeyOrderActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.OneKeyOrderActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.number, "field 'number'");
        target.number = (TextView) finder.castView(view, R.id.number, "field 'number'");
        view = (View) finder.findRequiredView(source, R.id.subtract, "field 'subtract'");
        target.subtract = (ImageButton) finder.castView(view, R.id.subtract, "field 'subtract'");
        view = (View) finder.findRequiredView(source, R.id.add, "field 'add'");
        target.add = (ImageButton) finder.castView(view, R.id.add, "field 'add'");
        view = (View) finder.findRequiredView(source, R.id.onekey_order, "field 'onekey_order'");
        target.onekey_order = (Button) finder.castView(view, R.id.onekey_order, "field 'onekey_order'");
        view = (View) finder.findRequiredView(source, R.id.rel_order_phone, "field 'rel_order_phone'");
        target.rel_order_phone = (RelativeLayout) finder.castView(view, R.id.rel_order_phone, "field 'rel_order_phone'");
        view = (View) finder.findRequiredView(source, R.id.edit_order_phone, "field 'edit_order_phone'");
        target.edit_order_phone = (EditText) finder.castView(view, R.id.edit_order_phone, "field 'edit_order_phone'");
        // Field and ID names differ here and on the next pair: relDestination is bound to
        // edit_destination and relAppointTime to edit_appoint_time. Renaming either side must keep
        // the pairing.
        view = (View) finder.findRequiredView(source, R.id.edit_destination, "field 'relDestination'");
        target.relDestination = (RelativeLayout) finder.castView(view, R.id.edit_destination, "field 'relDestination'");
        view = (View) finder.findRequiredView(source, R.id.edit_appoint_time, "field 'relAppointTime'");
        target.relAppointTime = (RelativeLayout) finder.castView(view, R.id.edit_appoint_time, "field 'relAppointTime'");
        view = (View) finder.findRequiredView(source, R.id.one_key_appoint_time, "field 'one_key_appoint_time'");
        target.one_key_appoint_time = (TextView) finder.castView(view, R.id.one_key_appoint_time, "field 'one_key_appoint_time'");
        view = (View) finder.findRequiredView(source, R.id.destination_detail, "field 'destination_detail'");
        target.destination_detail = (TextView) finder.castView(view, R.id.destination_detail, "field 'destination_detail'");
        view = (View) finder.findRequiredView(source, R.id.select_coupons, "field 'select_coupons'");
        target.select_coupons = (RelativeLayout) finder.castView(view, R.id.select_coupons, "field 'select_coupons'");
        view = (View) finder.findRequiredView(source, R.id.coupon_txt, "field 'coupon_txt'");
        target.coupon_txt = (TextView) finder.castView(view, R.id.coupon_txt, "field 'coupon_txt'");
    }

    /**
     * Clears every injected field so views are not held after reset. Any access after this point
     * sees null.
     */
    @Override public void reset(T target) {
        target.number = null;
        target.subtract = null;
        target.add = null;
        target.onekey_order = null;
        target.rel_order_phone = null;
        target.edit_order_phone = null;
        target.relDestination = null;
        target.relAppointTime = null;
        target.one_key_appoint_time = null;
        target.destination_detail = null;
        target.select_coupons = null;
        target.coupon_txt = null;
    }
}
