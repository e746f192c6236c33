/*
 * Handles a tap on the zuCe service entry of MapActivity by setting the activity's mode flags and
 * view states directly. It hides the web view and records a service tap with str_zuCe as the
 * current type. It then clears the freight and paotui modes, un-highlights every service label and
 * highlights txtzuche.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.consumer.gxjindunclient.R;

class MapZuCeClickListener
  implements View.OnClickListener
{
  final MapActivity activity;
  final TextView txtzuche;

  MapZuCeClickListener(MapActivity activity, TextView txtzuche)
  {
    this.activity = activity;
    this.txtzuche = txtzuche;
  }

  public void onClick(View v)
  {
    // The web view is hidden and takes no layout space.
    this.activity.map_webView.setVisibility(View.GONE);
    this.activity.isServiceOnclick = true;
    this.activity.currentServiceType = this.activity.str_zuCe;
    // The ordering form is shown and the freight form is hidden.
    this.activity.xiadan_layout.setVisibility(View.VISIBLE);
    this.activity.freight_layout.setVisibility(View.GONE);
    this.activity.isFreight = false;
    this.activity.isPaotui = false;
    // The loop has no condition and exits only through the return after the last child. The
    // highlight is therefore applied after the reset and is not undone by it.
    for (int i = 0; ; i += 1)
    {
      if (i < this.activity.noScrollContainer.getChildCount())
      {
        View childView = this.activity.noScrollContainer.getChildAt(i);
        TextView serviceTypeText = (TextView)childView.findViewById(R.id.service_type);
        serviceTypeText.setBackgroundDrawable(null);
        serviceTypeText.setTextColor(this.activity.getResources().getColor(R.color.black_bg));
      }
      else
      {
        this.txtzuche.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.corners_service_type));
        this.txtzuche.setTextColor(this.activity.getResources().getColor(R.color.white));
        // Given a single value, ofFloat animates detailContainer from its current offset to 0 over
        // 500 ms.
        ObjectAnimator.ofFloat(this.activity.detailContainer, "translationY", new float[] { 0.0F }).setDuration(500L).start();
        return;
      }
    }
  }
}
