/*
 * Binds the twelve views of the payment-detail screen into a PostPaid instance and clears them
 * again. inject looks each view up in source by its resource id through the finder, which fails
 * when a required view is missing, then casts it to the field's type and stores it. reset sets
 * every one of those same fields back to null.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

public class PostPaid$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.PostPaid> implements ButterKnife.Injector<T> {

    /**
     * The order of lookups does not matter, since each view is found and stored independently. The
     * quoted text names the field in the error raised when its view cannot be found or cast.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.all_cash, "field 'all_cash'");
        target.all_cash = finder.castView(view, R.id.all_cash, "field 'all_cash'");
        // The view with id shuold_pay is stored in the field should_pay. Resource id and field
        // name are each used as they stand.
        view = finder.findRequiredView(source, R.id.shuold_pay, "field 'should_pay'");
        target.should_pay = finder.castView(view, R.id.shuold_pay, "field 'should_pay'");
        view = finder.findRequiredView(source, R.id.guolu_fee, "field 'guolu_fee'");
        target.guolu_fee = finder.castView(view, R.id.guolu_fee, "field 'guolu_fee'");
        // The view with id lc_fee is stored in the field yc_fee. The description text names the
        // field, not the id.
        view = finder.findRequiredView(source, R.id.lc_fee, "field 'yc_fee'");
        target.yc_fee = finder.castView(view, R.id.lc_fee, "field 'yc_fee'");
        view = finder.findRequiredView(source, R.id.other_fee, "field 'other_fee'");
        target.other_fee = finder.castView(view, R.id.other_fee, "field 'other_fee'");
        view = finder.findRequiredView(source, R.id.pre_pay, "field 'pre_pay'");
        target.pre_pay = finder.castView(view, R.id.pre_pay, "field 'pre_pay'");
        view = finder.findRequiredView(source, R.id.pay_type_wechat, "field 'pay_type_wechat'");
        target.pay_type_wechat = finder.castView(view, R.id.pay_type_wechat, "field 'pay_type_wechat'");
        view = finder.findRequiredView(source, R.id.pay_type_alipay, "field 'pay_type_alipay'");
        target.pay_type_alipay = finder.castView(view, R.id.pay_type_alipay, "field 'pay_type_alipay'");
        view = finder.findRequiredView(source, R.id.pay_type_balance, "field 'pay_type_balance'");
        target.pay_type_balance = finder.castView(view, R.id.pay_type_balance, "field 'pay_type_balance'");
        view = finder.findRequiredView(source, R.id.pay_type_sign, "field 'pay_type_sign'");
        target.pay_type_sign = finder.castView(view, R.id.pay_type_sign, "field 'pay_type_sign'");
        view = finder.findRequiredView(source, R.id.pay_now, "field 'pay_now'");
        target.pay_now = finder.castView(view, R.id.pay_now, "field 'pay_now'");
        view = finder.findRequiredView(source, R.id.coupon_money, "field 'coupon_money'");
        target.coupon_money = finder.castView(view, R.id.coupon_money, "field 'coupon_money'");
    }

    /**
     * After reset, the activity must not touch these fields until inject runs again, or it reads
     * null.
     */
    @Override public void reset(T target) {
        target.all_cash = null;
        target.should_pay = null;
        target.guolu_fee = null;
        target.yc_fee = null;
        target.other_fee = null;
        target.pre_pay = null;
        target.pay_type_wechat = null;
        target.pay_type_alipay = null;
        target.pay_type_balance = null;
        target.pay_type_sign = null;
        target.pay_now = null;
        target.coupon_money = null;
    }
}
