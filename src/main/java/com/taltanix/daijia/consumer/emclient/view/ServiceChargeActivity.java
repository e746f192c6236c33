/*
 * Shows the designated-driving price for the member's stored position. It asks the server with the
 * member id and the last stored latitude and longitude, all from preferences and 0 when absent,
 * plus zero time and distance. The answer fills the start price and the server's text describing
 * how the price is made up. A loading indicator runs from the request until one of the three
 * callbacks hides it.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;

import org.json.JSONObject;

/**
 * The designated-driving price where the member last was: the start price and the server's
 * description of how the price is made up.
 */
public class ServiceChargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_charge);
        final TextView startPrice = (TextView) findViewById(R.id.start_price);
        final TextView priceDetail = (TextView) findViewById(R.id.price_detail);
        SharedPreferences sp = getMyPreferences();
        // Loading starts before the request, and doSuccess, doError and connErr each hide it.
        showLoading(this);
        // A trip of no time and no distance costs the start price.
        Api.getInstance().getDaijiaPrice(sp.getLong("memberID", 0), sp.getFloat("lat", 0f), sp.getFloat("lng", 0f),
                0, 0, new Api.ApiCallbackJSON2() {
                    @Override
                    public void doSuccess(String data) {
                        hideLoading(ServiceChargeActivity.this);
                        try {
                            // Only a body that is not JSON lands in the catch below; missing
                            // fields fall back to defaults.
                            JSONObject json = new JSONObject(data);
                            // optDouble gives 0 for a missing field; because a double is joined to
                            // the text, a price of 10 shows as "10.0".
                            startPrice.setText("起步价：" + json.optDouble("startPrice", 0) + "元");
                            // An empty string when the server sends no pay_detail.
                            priceDetail.setText(json.optString("pay_detail"));
                        } catch (Exception e) {
                            showMessage(ServiceChargeActivity.this, "价格读取失败");
                        }
                    }

                    @Override
                    public void doError(String message) {
                        hideLoading(ServiceChargeActivity.this);
                        // The server's own error message is shown as given.
                        showMessage(ServiceChargeActivity.this, message);
                    }

                    @Override
                    public void connErr() {
                        hideLoading(ServiceChargeActivity.this);
                        showMessage(ServiceChargeActivity.this, getResources().getString(R.string.conn_error));
                    }
                });
    }
}
