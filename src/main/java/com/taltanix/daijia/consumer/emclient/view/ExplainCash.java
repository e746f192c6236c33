/*
 * Shows a fare breakdown built from the extras of the launching Intent: total, qb_fee, lc_fee,
 * distance, xs_fee, xs_time and txt_price. The same screen serves two cases. When orderOver is
 * true, the labels switch to actual mileage and time, the recharge_detail and yue rows are hidden,
 * and the waiting time and fee are added.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;

public class ExplainCash extends BaseActivity {

    @InjectView(R.id.total)
    TextView total;
    @InjectView(R.id.qb_fee)
    TextView qb_fee;
    @InjectView(R.id.lc_fee)
    TextView lc_fee;
    @InjectView(R.id.distance)
    TextView distance;
    @InjectView(R.id.xs_time)
    TextView xs_time;
    @InjectView(R.id.xs_fee)
    TextView xs_fee;
    @InjectView(R.id.word_yuji_licheng)
    TextView word_yuji_licheng;
    @InjectView(R.id.word_yuji_sj)
    TextView word_yuji_sj;
    @InjectView(R.id.recharge_detail)
    TextView recharge_detail;
    @InjectView(R.id.paotui_price_explain)
    TextView paotui_price_explain;
    @InjectView(R.id.yue)
    TextView yue;
    @InjectView(R.id.wait_container)
    RelativeLayout wait_container;
    @InjectView(R.id.wait_time)
    TextView wait_time;
    @InjectView(R.id.wait_fee)
    TextView wait_fee;

    private boolean isFromeOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_cash);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // Each numeric getter has a zero default, so a missing extra shows as 0.0, or as 0 minutes
        // for the times.
        total.setText("" + intent.getDoubleExtra("total", 0));
        qb_fee.setText(intent.getDoubleExtra("qb_fee", 0) + "元");
        lc_fee.setText(intent.getDoubleExtra("lc_fee", 0) + "元");
        distance.setText("(" + intent.getDoubleExtra("distance", 0) + "公里)");
        xs_fee.setText(intent.getDoubleExtra("xs_fee", 0) + "元");
        long minutes = intent.getLongExtra("xs_time", 0);
        // Minutes under 60 are printed as they are. Otherwise they are split into hours and
        // remaining minutes: 125 gives (2小时5分钟) and 60 gives (1小时0分钟).
        if (minutes < 60) {
            xs_time.setText("(" + minutes + "分钟)");
        } else {
            xs_time.setText("(" + (minutes / 60) + "小时" + minutes % 60 + "分钟)");
        }
        paotui_price_explain.setText(intent.getStringExtra("txt_price"));

        // Without the flag, the estimate labels stay, and wait_container keeps whatever visibility
        // the layout gives it.
        isFromeOver = intent.getBooleanExtra("orderOver", false);
        if (isFromeOver) {
            word_yuji_licheng.setText("行驶里程");
            word_yuji_sj.setText("行驶时间");
            recharge_detail.setVisibility(View.GONE);
            yue.setVisibility(View.GONE);
            wait_container.setVisibility(View.VISIBLE);
            // Uses the same hour and minute split as xs_time.
            long waitTime = getIntent().getLongExtra("wait_time", 0);
            if (waitTime < 60) {
                wait_time.setText("(" + waitTime + "分钟)");
            } else {
                wait_time.setText("(" + (waitTime / 60) + "小时" + waitTime % 60 + "分钟)");
            }
            wait_fee.setText(intent.getDoubleExtra("wait_fee", 0.0) + "元");
        }
    }

    @Override
    public void backAction(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Finishes on back, then still passes every key to the base class.
        return super.onKeyDown(keyCode, event);
    }
}
