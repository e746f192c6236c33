/*
 * Binds the views of the running-order layout to the matching fields of an OrderDetailRunning and
 * later clears them. As a ButterKnife.Injector it is reached through ButterKnife.inject(this) in
 * the activity's onCreate. inject then visits 29 layout ids in a fixed order, and reset sets the
 * same 29 fields back to null in the same order. The two lists must change together: a field left
 * out of inject stays null in the activity, and a field left out of reset keeps holding its view
 * after reset.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;

/**
 * The type bound lets one injector serve OrderDetailRunning or any subclass, since it only writes
 * fields that class declares. Those fields must stay non-private in the same package for these
 * direct assignments to compile.
 */
public class OrderDetailRunning$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning> implements ButterKnife.Injector<T> {

    /**
     * Each pair of lines first looks the id up under source with findRequiredView, which throws
     * when the layout has no view with that id and uses the quoted text to name the field in the
     * message. castView then casts the found View to the field's declared type, so a widget of the
     * wrong class also fails here, at injection, rather than at first use. The layout set just
     * before in onCreate must therefore contain all 29 ids.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text keeps the field's spelling, appointTtime. It only labels error messages;
        // the assignment below is what must name a real field.
        view = finder.findRequiredView(source, R.id.appoint_time, "field 'appointTtime'");
        target.appointTtime = finder.castView(view, R.id.appoint_time, "field 'appointTtime'");
        view = finder.findRequiredView(source, R.id.out_set_place, "field 'outSetPlace'");
        target.outSetPlace = finder.castView(view, R.id.out_set_place, "field 'outSetPlace'");
        view = finder.findRequiredView(source, R.id.to_place, "field 'toPlace'");
        target.toPlace = finder.castView(view, R.id.to_place, "field 'toPlace'");
        view = finder.findRequiredView(source, R.id.driver_phone_container, "field 'driver_phone_container'");
        target.driver_phone_container = finder.castView(view, R.id.driver_phone_container, "field 'driver_phone_container'");
        view = finder.findRequiredView(source, R.id.left_btn, "field 'leftBtn'");
        target.leftBtn = finder.castView(view, R.id.left_btn, "field 'leftBtn'");
        view = finder.findRequiredView(source, R.id.right_btn, "field 'rightBtn'");
        target.rightBtn = finder.castView(view, R.id.right_btn, "field 'rightBtn'");
        // The activity's initBaidu reads mapView's map and child views right after injection, so
        // this binding has to succeed before that call.
        view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.map_view, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.loc_refresh, "field 'loc_refresh'");
        target.loc_refresh = finder.castView(view, R.id.loc_refresh, "field 'loc_refresh'");
        view = finder.findRequiredView(source, R.id.btn_container, "field 'btn_container'");
        target.btn_container = finder.castView(view, R.id.btn_container, "field 'btn_container'");
        view = finder.findRequiredView(source, R.id.call_driver, "field 'callDriver'");
        target.callDriver = finder.castView(view, R.id.call_driver, "field 'callDriver'");
        view = finder.findRequiredView(source, R.id.accept_driver_name, "field 'acceptDriverName'");
        target.acceptDriverName = finder.castView(view, R.id.accept_driver_name, "field 'acceptDriverName'");
        // castView yields the custom SwipeMenuListView type here, and initView later gives it the
        // stop-list adapter.
        view = finder.findRequiredView(source, R.id.jing_list_view, "field 'jingListView'");
        target.jingListView = finder.castView(view, R.id.jing_list_view, "field 'jingListView'");
        view = finder.findRequiredView(source, R.id.rotate_btn, "field 'rotateBtn'");
        target.rotateBtn = finder.castView(view, R.id.rotate_btn, "field 'rotateBtn'");
        view = finder.findRequiredView(source, R.id.rotate_top, "field 'rotate_top'");
        target.rotate_top = finder.castView(view, R.id.rotate_top, "field 'rotate_top'");
        view = finder.findRequiredView(source, R.id.rotate_bottom, "field 'rotate_bottom'");
        target.rotate_bottom = finder.castView(view, R.id.rotate_bottom, "field 'rotate_bottom'");
        view = finder.findRequiredView(source, R.id.car_number, "field 'carNumber'");
        target.carNumber = finder.castView(view, R.id.car_number, "field 'carNumber'");
        view = finder.findRequiredView(source, R.id.line_container, "field 'line_container'");
        target.line_container = finder.castView(view, R.id.line_container, "field 'line_container'");
        view = finder.findRequiredView(source, R.id.driver_photo, "field 'driverPhoto'");
        target.driverPhoto = finder.castView(view, R.id.driver_photo, "field 'driverPhoto'");
        view = finder.findRequiredView(source, R.id.car_container, "field 'carContainer'");
        target.carContainer = finder.castView(view, R.id.car_container, "field 'carContainer'");
        view = finder.findRequiredView(source, R.id.detail_type, "field 'detail_type'");
        target.detail_type = finder.castView(view, R.id.detail_type, "field 'detail_type'");
        view = finder.findRequiredView(source, R.id.pt_hide_container, "field 'pt_hide_container'");
        target.pt_hide_container = finder.castView(view, R.id.pt_hide_container, "field 'pt_hide_container'");
        view = finder.findRequiredView(source, R.id.order_remark, "field 'order_remark'");
        target.order_remark = finder.castView(view, R.id.order_remark, "field 'order_remark'");
        view = finder.findRequiredView(source, R.id.detail_img_1, "field 'detail_img_1'");
        target.detail_img_1 = finder.castView(view, R.id.detail_img_1, "field 'detail_img_1'");
        view = finder.findRequiredView(source, R.id.detail_img_2, "field 'detail_img_2'");
        target.detail_img_2 = finder.castView(view, R.id.detail_img_2, "field 'detail_img_2'");
        view = finder.findRequiredView(source, R.id.detail_img_3, "field 'detail_img_3'");
        target.detail_img_3 = finder.castView(view, R.id.detail_img_3, "field 'detail_img_3'");
        view = finder.findRequiredView(source, R.id.detail_img_4, "field 'detail_img_4'");
        target.detail_img_4 = finder.castView(view, R.id.detail_img_4, "field 'detail_img_4'");
        view = finder.findRequiredView(source, R.id.detail_img_5, "field 'detail_img_5'");
        target.detail_img_5 = finder.castView(view, R.id.detail_img_5, "field 'detail_img_5'");
        view = finder.findRequiredView(source, R.id.big_imgs_container, "field 'big_imgs_container'");
        target.big_imgs_container = finder.castView(view, R.id.big_imgs_container, "field 'big_imgs_container'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
    }

    /**
     * Undoes inject field by field, so the activity stops referring to its views. Any code that
     * touches these fields after reset and before another inject gets a NullPointerException.
     */
    @Override public void reset(T target) {
        target.appointTtime = null;
        target.outSetPlace = null;
        target.toPlace = null;
        target.driver_phone_container = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.mapView = null;
        target.loc_refresh = null;
        target.btn_container = null;
        target.callDriver = null;
        target.acceptDriverName = null;
        target.jingListView = null;
        target.rotateBtn = null;
        target.rotate_top = null;
        target.rotate_bottom = null;
        target.carNumber = null;
        target.line_container = null;
        target.driverPhoto = null;
        target.carContainer = null;
        target.detail_type = null;
        target.pt_hide_container = null;
        target.order_remark = null;
        target.detail_img_1 = null;
        target.detail_img_2 = null;
        target.detail_img_3 = null;
        target.detail_img_4 = null;
        target.detail_img_5 = null;
        target.big_imgs_container = null;
        target.title = null;
    }
}
