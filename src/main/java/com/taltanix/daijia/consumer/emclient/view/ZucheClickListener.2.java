package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * Tab click handler for 租车. It selects the tab and clears the list, but issues no fetch and does
 * not reset the activity's page.
 */
class ZucheClickListener implements View.OnClickListener {
    final MyOrderActivity activity;
    final TextView txtZuche;

    ZucheClickListener(MyOrderActivity activity, TextView txtZuche) {
        this.activity = activity;
        this.txtZuche = txtZuche;
    }

    @Override
    public void onClick(View v) {
        // The activity's resume, refresh and load-more branches do not handle this value, so they
        // load nothing while it is selected.
        activity.currentServiceType = "租车";
        for(int i = 0;i < activity.noScrollContainer.getChildCount();i ++){
            TextView txt = (TextView) activity.noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
            txt.setBackgroundDrawable(null);
            txt.setTextColor(activity.getResources().getColor(R.color.black_bg));
        }
        txtZuche.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.corners_service_type));
        txtZuche.setTextColor(activity.getResources().getColor(R.color.white));
        activity.presenter.currentOrders.clear();
        activity.presenter.adapter.setList(activity.presenter.currentOrders);
        activity.hideLoadMore();
    }
}
