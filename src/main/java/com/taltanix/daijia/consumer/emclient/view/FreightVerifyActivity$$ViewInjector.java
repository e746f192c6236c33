/*
 * Binds the twelve views of the freight order confirm screen to FreightVerifyActivity's fields and
 * clears them again. inject finds each id in the source with findRequiredView, then casts it to
 * the field's declared type with castView. reset sets the same twelve fields to null. The activity
 * calls ButterKnife.inject right after setContentView, so every id must already exist in
 * freight_order_confirm when inject runs.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.widget.MySwipeMenuListView;

public class FreightVerifyActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.FreightVerifyActivity> implements ButterKnife.Injector<T> {
  /**
   * Each quoted string names the target field and is used in the failure message when a required
   * view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fre_appoint_time, "field 'freAppointTime'");
    target.freAppointTime = finder.castView(view, R.id.fre_appoint_time, "field 'freAppointTime'");
    view = finder.findRequiredView(source, R.id.fre_car_category, "field 'freCarCategory'");
    target.freCarCategory = finder.castView(view, R.id.fre_car_category, "field 'freCarCategory'");
    // Ids and field names do not always match: yugu_money fills estimateMoney, remark fills
    // remarkTxt and jing_list fills listView.
    view = finder.findRequiredView(source, R.id.yugu_money, "field 'estimateMoney'");
    target.estimateMoney = finder.castView(view, R.id.yugu_money, "field 'estimateMoney'");
    view = finder.findRequiredView(source, R.id.xiao_fee, "field 'xiaoFee'");
    target.xiaoFee = finder.castView(view, R.id.xiao_fee, "field 'xiaoFee'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remarkTxt'");
    target.remarkTxt = finder.castView(view, R.id.remark, "field 'remarkTxt'");
    view = finder.findRequiredView(source, R.id.jing_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.jing_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.need_move, "field 'needMove'");
    target.needMove = finder.castView(view, R.id.need_move, "field 'needMove'");
    view = finder.findRequiredView(source, R.id.need_receipt, "field 'needReceipt'");
    target.needReceipt = finder.castView(view, R.id.need_receipt, "field 'needReceipt'");
    view = finder.findRequiredView(source, R.id.need_return_money, "field 'needReturnMoney'");
    target.needReturnMoney = finder.castView(view, R.id.need_return_money, "field 'needReturnMoney'");
    view = finder.findRequiredView(source, R.id.return_money, "field 'returnMoney'");
    target.returnMoney = finder.castView(view, R.id.return_money, "field 'returnMoney'");
    view = finder.findRequiredView(source, R.id.create_order_now, "field 'createOrderNow'");
    target.createOrderNow = finder.castView(view, R.id.create_order_now, "field 'createOrderNow'");
    // addXiaoFee is cast to the field's type, ImageView, while createOrderNow is a Button; both
    // get the activity as their click listener.
    view = finder.findRequiredView(source, R.id.add_xiao_fee, "field 'addXiaoFee'");
    target.addXiaoFee = finder.castView(view, R.id.add_xiao_fee, "field 'addXiaoFee'");
  }

  /**
   * Nulls exactly the fields that inject set, so no view reference stays held by the activity
   * after unbinding.
   */
  @Override public void reset(T target) {
    target.freAppointTime = null;
    target.freCarCategory = null;
    target.estimateMoney = null;
    target.xiaoFee = null;
    target.remarkTxt = null;
    target.listView = null;
    target.needMove = null;
    target.needReceipt = null;
    target.needReturnMoney = null;
    target.returnMoney = null;
    target.createOrderNow = null;
    target.addXiaoFee = null;
  }
}
