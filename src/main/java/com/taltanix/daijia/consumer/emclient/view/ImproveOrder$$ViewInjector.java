/*
 * Binds the 27 view fields of ImproveOrder to the views with matching resource ids, and later
 * clears them again. When ImproveOrder.onCreate calls ButterKnife.inject(this), the lookup lands
 * here. inject finds each id in source through the supplied Finder, casts the view to the field's
 * declared type and stores it on the target. reset sets the same fields back to null, so the
 * target no longer refers to the views. Every field has to be assigned before ImproveOrder
 * registers listeners or sets up the stop list, because that code uses the fields directly.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;

/**
 * The type parameter lets one injector serve ImproveOrder or any subclass of it. The target fields
 * are package-private, so this class must stay in ImproveOrder's package to assign them.
 */
public class ImproveOrder$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.ImproveOrder> implements ButterKnife.Injector<T> {
    /**
     * Lookups run in the order the fields are declared, and one local view is reused between
     * steps. findRequiredView throws when the id is missing from source. Injection then stops at
     * that field, and every later field stays unset.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument is used only to build the error message. It must name the field that
        // the following assignment fills.
        view = finder.findRequiredView(source, R.id.add_jing_txt, "field 'addJingTxt'");
        target.addJingTxt = finder.castView(view, R.id.add_jing_txt, "field 'addJingTxt'");
        view = finder.findRequiredView(source, R.id.jing_list, "field 'jingList'");
        target.jingList = finder.castView(view, R.id.jing_list, "field 'jingList'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep'");
        target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
        view = finder.findRequiredView(source, R.id.need_move, "field 'needMove'");
        target.needMove = finder.castView(view, R.id.need_move, "field 'needMove'");
        view = finder.findRequiredView(source, R.id.need_receipt, "field 'needReceipt'");
        target.needReceipt = finder.castView(view, R.id.need_receipt, "field 'needReceipt'");
        view = finder.findRequiredView(source, R.id.need_return_money, "field 'needReturnMoney'");
        target.needReturnMoney = finder.castView(view, R.id.need_return_money, "field 'needReturnMoney'");
        // Here the field name differs from the id (detailMsgIconRel for loc_detail_msg_rel). The
        // description string follows the field, not the id.
        view = finder.findRequiredView(source, R.id.loc_detail_msg_rel, "field 'detailMsgIconRel'");
        target.detailMsgIconRel = finder.castView(view, R.id.loc_detail_msg_rel, "field 'detailMsgIconRel'");
        view = finder.findRequiredView(source, R.id.loc_detail_msg, "field 'detailMsg'");
        target.detailMsg = finder.castView(view, R.id.loc_detail_msg, "field 'detailMsg'");
        view = finder.findRequiredView(source, R.id.loc_detail_msg_icon, "field 'detailMsgIcon'");
        target.detailMsgIcon = finder.castView(view, R.id.loc_detail_msg_icon, "field 'detailMsgIcon'");
        view = finder.findRequiredView(source, R.id.to_remark_rel, "field 'toRemarkRel'");
        target.toRemarkRel = finder.castView(view, R.id.to_remark_rel, "field 'toRemarkRel'");
        view = finder.findRequiredView(source, R.id.start_rel, "field 'startRel'");
        target.startRel = finder.castView(view, R.id.start_rel, "field 'startRel'");
        view = finder.findRequiredView(source, R.id.start_place, "field 'startPlace'");
        target.startPlace = finder.castView(view, R.id.start_place, "field 'startPlace'");
        view = finder.findRequiredView(source, R.id.start_phone, "field 'startPhone'");
        target.startPhone = finder.castView(view, R.id.start_phone, "field 'startPhone'");
        view = finder.findRequiredView(source, R.id.end_rel, "field 'endRel'");
        target.endRel = finder.castView(view, R.id.end_rel, "field 'endRel'");
        view = finder.findRequiredView(source, R.id.end_place, "field 'endPlace'");
        target.endPlace = finder.castView(view, R.id.end_place, "field 'endPlace'");
        view = finder.findRequiredView(source, R.id.end_phone, "field 'endPhone'");
        target.endPhone = finder.castView(view, R.id.end_phone, "field 'endPhone'");
        view = finder.findRequiredView(source, R.id.comm_txt, "field 'commTxt'");
        target.commTxt = finder.castView(view, R.id.comm_txt, "field 'commTxt'");
        // Lookups go by resource id, not by field name: shouldCashTxt is bound to should_cash, and
        // huikuanTxt below to huikuan_money. Renaming a field only means changing the assignment
        // and its description.
        view = finder.findRequiredView(source, R.id.should_cash, "field 'shouldCashTxt'");
        target.shouldCashTxt = finder.castView(view, R.id.should_cash, "field 'shouldCashTxt'");
        view = finder.findRequiredView(source, R.id.explain_should_cash, "field 'explainShouldCash'");
        target.explainShouldCash = finder.castView(view, R.id.explain_should_cash, "field 'explainShouldCash'");
        view = finder.findRequiredView(source, R.id.estimate_con, "field 'estimateCon'");
        target.estimateCon = finder.castView(view, R.id.estimate_con, "field 'estimateCon'");
        view = finder.findRequiredView(source, R.id.huikuan_money, "field 'huikuanTxt'");
        target.huikuanTxt = finder.castView(view, R.id.huikuan_money, "field 'huikuanTxt'");
        view = finder.findRequiredView(source, R.id.yugu_failed, "field 'yuguFailed'");
        target.yuguFailed = finder.castView(view, R.id.yugu_failed, "field 'yuguFailed'");
        view = finder.findRequiredView(source, R.id.freight_out_set_time_con, "field 'freight_out_set_time_con'");
        target.freight_out_set_time_con = finder.castView(view, R.id.freight_out_set_time_con, "field 'freight_out_set_time_con'");
        view = finder.findRequiredView(source, R.id.freight_out_set_time, "field 'freight_out_set_time'");
        target.freight_out_set_time = finder.castView(view, R.id.freight_out_set_time, "field 'freight_out_set_time'");
        view = finder.findRequiredView(source, R.id.coupon_txt, "field 'coupon_txt'");
        target.coupon_txt = finder.castView(view, R.id.coupon_txt, "field 'coupon_txt'");
        view = finder.findRequiredView(source, R.id.estimate_frame, "field 'estimate_frame'");
        target.estimate_frame = finder.castView(view, R.id.estimate_frame, "field 'estimate_frame'");
    }

    /**
     * Nulls every field that inject assigned, in the same order. Afterwards any ImproveOrder code
     * that reads these fields gets null until inject runs again.
     */
    @Override public void reset(T target) {
        target.addJingTxt = null;
        target.jingList = null;
        target.scrollView = null;
        target.nextStep = null;
        target.needMove = null;
        target.needReceipt = null;
        target.needReturnMoney = null;
        target.detailMsgIconRel = null;
        target.detailMsg = null;
        target.detailMsgIcon = null;
        target.toRemarkRel = null;
        target.startRel = null;
        target.startPlace = null;
        target.startPhone = null;
        target.endRel = null;
        target.endPlace = null;
        target.endPhone = null;
        target.commTxt = null;
        target.shouldCashTxt = null;
        target.explainShouldCash = null;
        target.estimateCon = null;
        target.huikuanTxt = null;
        target.yuguFailed = null;
        target.freight_out_set_time_con = null;
        target.freight_out_set_time = null;
        target.coupon_txt = null;
        target.estimate_frame = null;
    }
}
