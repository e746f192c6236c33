/*
 * Tops up the member's balance in two steps. First a prepay request sends the member id and amount
 * to the server, which answers with JSON whose url field holds the order string. pay then hands
 * that string to PayTask on a worker thread and returns to the UI thread to read the status. Only
 * status 9000 shows success and closes the screen.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.utils.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tops up the member's balance through Alipay: the server makes the order string for the amount,
 * PayTask pays it, and only status 9000 counts as paid.
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Endpoint given to Api.prepay together with the member id and amount.
     */
    private static final String RECHARGE_URL = "http://pay.example/api/recharge/aliprepay?";
    private EditText editMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        editMoney = (EditText) findViewById(R.id.recharge_money);
        findViewById(R.id.recharge_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        double money;
        try {
            // Text that is not a number, including an empty box, falls to 0 and is refused below;
            // "12.5" becomes 12.5.
            money = Double.parseDouble(editMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Zero and negative amounts stop here, before the loading indicator or any request starts.
        if (money <= 0) {
            showMessage(this, "请输入充值金额");
            return;
        }
        showLoading(this);
        // Member id from preferences, 0 if none was stored.
        long memberId = getMyPreferences().getLong("memberID", 0);
        Api.getInstance().prepay(RECHARGE_URL, memberId, money, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                // Each of the three callbacks hides the loading indicator, so every outcome ends
                // it.
                hideLoading(RechargeActivity.this);
                try {
                    // Only a body that is not JSON fails here; if the url field is missing,
                    // optString passes an empty string to pay.
                    pay(new JSONObject(data).optString("url"));
                } catch (JSONException e) {
                    showMessage(RechargeActivity.this, "充值失败");
                }
            }

            @Override
            public void doError(String message) {
                hideLoading(RechargeActivity.this);
                showMessage(RechargeActivity.this, message);
            }

            @Override
            public void connErr() {
                hideLoading(RechargeActivity.this);
                // Network failure shows the shared conn_error string.
                showMessage(RechargeActivity.this, getResources().getString(R.string.conn_error));
            }
        });
    }

    private void pay(final String orderInfo) {
        // PayTask.pay blocks until the payment app is done, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread; its answer is only read back on the UI thread below.
                final String result = new PayTask(RechargeActivity.this).pay(orderInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than "9000" leaves the screen open with the amount
                        // still entered, so the user can try again.
                        if ("9000".equals(new Result(result).resultStatus)) {
                            showMessage(RechargeActivity.this, "充值成功");
                            finish();
                        } else {
                            showMessage(RechargeActivity.this, "充值未完成");
                        }
                    }
                });
            }
        }.start();
    }
}
