package com.taltanix.daijia.consumer.emclient.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * Click handler for the rental service tab. On the map it switches the activity into rental mode and
 * restyles the service-type tabs so that only txtzuche looks selected.
 * Tab click handler for 租车 in the order list. It selects the tab and clears the list, but issues no
 * fetch and does not reset the activity's page.
 */
class ZucheClickListener implements View.OnClickListener {
    final MapActivity mapActivity;
    final TextView txtzuche;
    final MyOrderActivity activity;
    final TextView txtZuche;

    ZucheClickListener(MapActivity mapActivity, TextView txtzuche) {
        this.mapActivity = mapActivity;
        this.txtzuche = txtzuche;
        this.activity = null;
        this.txtZuche = null;
    }

    ZucheClickListener(MyOrderActivity activity, TextView txtZuche) {
        this.activity = activity;
        this.txtZuche = txtZuche;
        this.mapActivity = null;
        this.txtzuche = null;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            onOrderListClick();
            return;
        }
        mapActivity.isServiceOnclick = true;
        mapActivity.currentServiceType = "租车";
        mapActivity.xiadan_layout.setVisibility(View.VISIBLE);
        mapActivity.freight_layout.setVisibility(View.GONE);
        // Both flags are cleared so that no freight or errand mode stays active once rental is
        // chosen.
        mapActivity.isFreight = false;
        mapActivity.isPaotui = false;
        // Every child of noScrollContainer must contain a TextView with the service_type id. If a
        // child lacks one, txt is null and the call below throws; if the view is not a TextView,
        // the cast fails.
        for (int i = 0; i < mapActivity.noScrollContainer.getChildCount(); i++) {
            TextView txt = (TextView) (mapActivity.noScrollContainer.getChildAt(i).findViewById(R.id.service_type));
            txt.setBackgroundDrawable(null);
            txt.setTextColor(mapActivity.getResources().getColor(R.color.black_bg));
        }
        // The selected style is applied only after the loop has cleared every tab, so txtzuche
        // ends up as the only highlighted one.
        txtzuche.setBackgroundDrawable(mapActivity.getResources().getDrawable(R.drawable.corners_service_type));
        txtzuche.setTextColor(mapActivity.getResources().getColor(R.color.white));
        // 详情容器复位
        ObjectAnimator.ofFloat(mapActivity.detailContainer, "translationY", 0).setDuration(500).start();
    }

    private void onOrderListClick() {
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
