/*
 * Binds the twelve view fields of OneKeyOrderActivity to views found by id in a source, and clears
 * them again. inject runs when the activity calls ButterKnife.inject after setting its layout, and
 * reset nulls the same twelve fields. Each lookup is required, so a layout that lacks any of these
 * ids makes injection fail instead of leaving a null field. The description string names the field
 * in that failure.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

public class OneKeyOrderActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.OneKeyOrderActivity> implements ButterKnife.Injector<T> {
    /**
     * Each step finds the view by id and casts it to the field's type; the fields must be
     * non-private so they can be assigned directly.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.number, "field 'number'");
        target.number = finder.castView(view, R.id.number, "field 'number'");
        view = finder.findRequiredView(source, R.id.subtract, "field 'subtract'");
        target.subtract = finder.castView(view, R.id.subtract, "field 'subtract'");
        view = finder.findRequiredView(source, R.id.add, "field 'add'");
        target.add = finder.castView(view, R.id.add, "field 'add'");
        view = finder.findRequiredView(source, R.id.onekey_order, "field 'onekey_order'");
        target.onekey_order = finder.castView(view, R.id.onekey_order, "field 'onekey_order'");
        view = finder.findRequiredView(source, R.id.rel_order_phone, "field 'rel_order_phone'");
        target.rel_order_phone = finder.castView(view, R.id.rel_order_phone, "field 'rel_order_phone'");
        view = finder.findRequiredView(source, R.id.edit_order_phone, "field 'edit_order_phone'");
        target.edit_order_phone = finder.castView(view, R.id.edit_order_phone, "field 'edit_order_phone'");
        // The field relDestination is bound to the edit_destination id, and relAppointTime below
        // to edit_appoint_time, so these field names differ from their ids.
        view = finder.findRequiredView(source, R.id.edit_destination, "field 'relDestination'");
        target.relDestination = finder.castView(view, R.id.edit_destination, "field 'relDestination'");
        view = finder.findRequiredView(source, R.id.edit_appoint_time, "field 'relAppointTime'");
        target.relAppointTime = finder.castView(view, R.id.edit_appoint_time, "field 'relAppointTime'");
        view = finder.findRequiredView(source, R.id.one_key_appoint_time, "field 'one_key_appoint_time'");
        target.one_key_appoint_time = finder.castView(view, R.id.one_key_appoint_time, "field 'one_key_appoint_time'");
        view = finder.findRequiredView(source, R.id.destination_detail, "field 'destination_detail'");
        target.destination_detail = finder.castView(view, R.id.destination_detail, "field 'destination_detail'");
        view = finder.findRequiredView(source, R.id.select_coupons, "field 'select_coupons'");
        target.select_coupons = finder.castView(view, R.id.select_coupons, "field 'select_coupons'");
        view = finder.findRequiredView(source, R.id.coupon_txt, "field 'coupon_txt'");
        target.coupon_txt = finder.castView(view, R.id.coupon_txt, "field 'coupon_txt'");
    }

    /**
     * Drops every view reference that inject set.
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
