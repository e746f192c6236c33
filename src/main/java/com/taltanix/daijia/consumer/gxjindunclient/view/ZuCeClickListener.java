/*
 * Click handler for a zuche tab that makes str_zuCe the current service type on the given
 * MyOrderActivity. It repaints every tab in noScrollContainer plain, highlights txtZuce, empties
 * the presenter's list and hides load-more. Unlike the activity's own tabs, it requests no orders
 * and leaves page unchanged, and none of the activity's loading branches match str_zuCe.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.consumer.gxjindunclient.R;

class ZuCeClickListener implements View.OnClickListener {
    final MyOrderActivity activity;
    final TextView txtZuce;
    ZuCeClickListener(MyOrderActivity activity,TextView txtZuce){
      this.activity = activity;
      this.txtZuce = txtZuce;
    }

    @Override
    public void onClick(View v) {
        activity.currentServiceType = activity.str_zuCe;
        //clear others
        for (int i = 0; i < activity.noScrollContainer.getChildCount(); i++) {
            TextView txt = ((TextView) ((activity.noScrollContainer.getChildAt(i)).findViewById(R.id.service_type)));
            txt.setBackgroundDrawable(null);
            txt.setTextColor(activity.getResources().getColor(R.color.black_bg));
        }
        txtZuce.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.corners_service_type));
        txtZuce.setTextColor(activity.getResources().getColor(R.color.white));
        activity.presenter.currentOrders.clear();
        activity.presenter.adapter.setList(activity.presenter.currentOrders);
        activity.hideLoadMore();
    }
}
