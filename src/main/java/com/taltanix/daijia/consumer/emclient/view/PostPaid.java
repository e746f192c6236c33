/*
 * Shows the amounts owed for a finished order and lets the user settle it by WeChat Pay, Alipay,
 * balance or sign. onCreate picks one API base from orderType (0 to 3) and starts two requests.
 * loadInfo fetches the amounts and the allowed payment options, and checkTask asks whether the
 * order is already settled. Every network callback reports back by sending a numbered message to
 * handler. The handler updates the views, polls checkTask every two seconds until it answers true,
 * and closes the screen on success. onPause and onResume stop and restart that poll through the
 * paused flag.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.Result;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付详情
 */

public class PostPaid extends BaseActivity {


    /**
     * Order id from the intent extra, or 0 when the extra is absent; it is passed to every API
     * call.
     */
    private long orderId;
    /**
     * The activity itself, used for toasts, the loading indicator and the WeChat API factory.
     */
    private Context context;

    @InjectView(R.id.all_cash)
    TextView all_cash;

    @InjectView(R.id.shuold_pay)
    TextView should_pay;

    @InjectView(R.id.guolu_fee)
    TextView guolu_fee;

    @InjectView(R.id.lc_fee)
    TextView yc_fee;

    @InjectView(R.id.other_fee)
    TextView other_fee;

    @InjectView(R.id.pre_pay)
    TextView pre_pay;

    @InjectView(R.id.coupon_money)
    TextView coupon_money;

    @InjectView(R.id.pay_type_wechat)
    ImageView pay_type_wechat;
    @InjectView(R.id.pay_type_alipay)
    ImageView pay_type_alipay;
    @InjectView(R.id.pay_type_balance)
    ImageView pay_type_balance;
    @InjectView(R.id.pay_type_sign)
    ImageView pay_type_sign;
    @InjectView(R.id.pay_now)
    Button pay_now;


    /**
     * Set from the loadInfo response, where optBoolean reads an absent key as false. In message 13
     * each false flag hides its payment icon.
     */
    private boolean canSign;
    private boolean canAliPay;
    private boolean canWxPay;
    /**
     * Selected payment: 0 WeChat, 1 Alipay, 2 balance, 3 sign. initView sets it to 4, which means
     * nothing is chosen yet.
     */
    private int payType;

    /**
     * Amounts filled by loadInfo. optDouble yields NaN for a missing key, and only prePay and
     * couponMoney are then turned into 0.0.
     */
    private double shouldPay;
    private double allCash;
    private double guoluFee;
    private double ycFee;
    private double otherFee;
    /**
     * Boxed so that isNaN() can be called on them directly.
     */
    private Double prePay;
    private Double couponMoney;

    /**
     * The poll queued by message 6. It is kept so that the next poll, a settled answer or onPause
     * can remove it from the handler.
     */
    private Runnable runnable;
    /** True from onPause to onResume: a settlement answer that comes meanwhile schedules no new poll. */
    private boolean paused;

    /**
     * Read in onCreate and in every payment branch to pick the API base for the order kind. Any
     * value other than 0 to 3 starts no request, so nothing is loaded and pay_now never gets a
     * listener.
     */
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.inject(this);
        context = this;
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getIntExtra("orderType", 0);
        // checkTask and loadInfo run side by side against the same base, and either may answer
        // first.
        if (orderType == 0) {
            checkTask("http://api.service.example/api/daijia");
            loadInfo("http://api.service.example/api/daijia");
        } else if (orderType == 1) {
            checkTask("http://api.service.example/api/zhuanche");
            loadInfo("http://api.service.example/api/zhuanche");
        } else if (orderType == 2) {
            checkTask("http://api.service.example/api/freight");
            loadInfo("http://api.service.example/api/freight");
        } else if (orderType == 3){
            checkTask("http://api.service.example/api/errand/v2/orders");
            loadInfo("http://api.service.example/api/errand/v2/orders");
        }


    }

    /**
     * Fetches the order's amounts and allowed payment options and stores them in the fields. The
     * values are not drawn here; message 13 draws them on the handler.
     */
    private void loadInfo(String url) {
        Api.getInstance().clientPayData(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    LogUtil.e("datadata", data);
                    JSONObject jb = new JSONObject(data);
                    allCash = jb.optDouble("realCash");
                    guoluFee = jb.optDouble("guoluMoney");
                    ycFee = jb.optDouble("yuanchengMoney");
                    otherFee = jb.optDouble("otherMoney");
                    prePay = jb.optDouble("preyMoney");
                    // A missing preyMoney or couponMoney is shown as 0.0 instead of NaN.
                    if (prePay.isNaN()) {
                        prePay = 0.0;
                    }
                    couponMoney = jb.optDouble("couponMoney");
                    if (couponMoney.isNaN()) {
                        couponMoney = 0.0;
                    }
                    shouldPay = jb.optDouble("payMoney");
                    canWxPay = jb.optBoolean("weixinPay");
                    canAliPay = jb.optBoolean("aliPay");
                    canSign = jb.optBoolean("overdraw");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even when parsing throws, so message 13 still renders whatever the fields
                // hold at that point.
                handler.sendEmptyMessage(13);
            }

            // The server's own message goes to message 5. connErr shows the connection-error
            // string instead.
            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server whether the order is settled. This is the single step of the poll loop that
     * message 6 keeps re-arming.
     */
    private void checkTask(String url) {
        Api.getInstance().checkTask(url, orderId, new Api.ApiCallbackJSON3() {
            @Override
            public void doSuccess(boolean data) {
                if (data) {
                    // Removing the queued poll means no further check runs once message 7 closes
                    // the screen.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    handler.sendEmptyMessage(7);
                } else {
                    // An unsettled answer, a server error and a connection error all send 6. So
                    // the poll keeps retrying every two seconds until the server answers true.
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void doError(String message) {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void connErr() {
                handler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * Called from message 13 with the loaded amount and flags. It hides the unavailable icons
     * again, wires the icon and pay_now clicks, and clears any selection.
     */
    public void initView(final double money, final boolean aliPay, final boolean weixinPay) {
        if(!aliPay){
            pay_type_alipay.setVisibility(View.GONE);
        }
        if(!weixinPay){
            pay_type_wechat.setVisibility(View.GONE);
        }
        // Listeners go on all four icons, but a hidden icon cannot be tapped, so only offered
        // options can be chosen. The balance icon is never hidden here.
        pay_type_wechat.setOnClickListener(new payDialogTypeClick(0));
        pay_type_alipay.setOnClickListener(new payDialogTypeClick(1));
        pay_type_balance.setOnClickListener(new payDialogTypeClick(2));
        pay_type_sign.setOnClickListener(new payDialogTypeClick(3));
        resetPayType();
        // With 4, a tap on pay_now only shows the prompt until an icon has been tapped.
        payType = 4;
        // This replaces the text message 13 just set with the same value. For example 58.5 is
        // shown as "58.5" either way.
        should_pay.setText(String.valueOf(money));
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == 4) {
                    ToastUtil.showMessage(PostPaid.this, "请选择支付方式");
                }else if (payType == 0) {
                    // For WeChat, the wxprepay URL for this order type, the order id and the
                    // amount narrowed to float are stored under the rePay keys. This happens while
                    // wxAfterPay's request is already under way. For an orderType outside 0 to 3,
                    // no URL is written, but the id and amount still are.
                    SharedPreferences preferences=getMyPreferences();
                    SharedPreferences.Editor editor=preferences.edit();
                    if (orderType == 1) {
                        wxAfterPay("http://api.service.example/api/zhuanche/wxAfterPay?", orderId);
                        editor.putString("rePayUrl","http://api.service.example/api/zhuanche/wxprepay?");
                    } else if (orderType == 0) {
                        wxAfterPay("http://api.service.example/api/daijia/wxAfterPay?", orderId);
                        editor.putString("rePayUrl","http://api.service.example/api/daijia/wxprepay?");
                    } else if(orderType == 2){
                        wxAfterPay("http://api.service.example/api/freight/wxAfterPay?", orderId);
                        editor.putString("rePayUrl","http://api.service.example/api/freight/wxprepay?");
                    } else if (orderType == 3){
                        wxAfterPay("http://api.service.example/api/errand/v2/orders/wxAfterPay?", orderId);
                        editor.putString("rePayUrl","http://api.service.example/api/errand/v2/orders/wxprepay?");
                    }
                    editor.putLong("rePayOrderId", orderId);
                    editor.putFloat("rePayBudgetPay", (float) shouldPay);
                    editor.apply();
                } else if (payType == 1) {
                    // Alipay calls the aliAfterPay endpoint of the order type; the order string it
                    // returns is handed on through message 4.
                    if (orderType == 1) {
                        aliAfterPay("http://api.service.example/api/zhuanche/aliAfterPay?", orderId);
                    } else if (orderType == 0) {
                        aliAfterPay("http://api.service.example/api/daijia/aliAfterPay?", orderId);
                    } else if(orderType == 2){
                        aliAfterPay("http://api.service.example/api/freight/aliAfterPay?", orderId);
                    } else if (orderType == 3){
                        aliAfterPay("http://api.service.example/api/errand/v2/orders/aliAfterPay?", orderId);
                    }
                } else if (payType == 2) {
                    // Balance and sign both settle through finishTask and differ only in the
                    // payType string they send.
                    if (orderType == 0) {
                        finishTask("http://api.service.example/api/daijia", "balance", orderId);
                    } else if (orderType == 1) {
                        finishTask("http://api.service.example/api/zhuanche", "balance", orderId);
                    } else if(orderType == 2){
                        finishTask("http://api.service.example/api/freight", "balance", orderId);
                    } else if (orderType == 3){
                        finishTask("http://api.service.example/api/errand/v2/orders", "balance", orderId);
                    }
                } else if (payType == 3) {
                    if (orderType == 0) {
                        finishTask("http://api.service.example/api/daijia", "sign", orderId);
                    } else if (orderType == 1) {
                        finishTask("http://api.service.example/api/zhuanche", "sign", orderId);
                    } else if(orderType == 2){
                        finishTask("http://api.service.example/api/freight", "sign", orderId);
                    } else if (orderType == 3){
                        finishTask("http://api.service.example/api/errand/v2/orders", "sign", orderId);
                    }
                }
            }
        });
    }

    /**
     * Puts every icon back to its unselected image, so at most one icon is highlighted after a
     * click.
     */
    public void resetPayType() {
        pay_type_alipay.setImageResource(R.drawable.normal_alipay);
        pay_type_wechat.setImageResource(R.drawable.normal_wechat);
        pay_type_balance.setImageResource(R.drawable.normal_balance);
        pay_type_sign.setImageResource(R.drawable.normal_sign);
    }

    /**
     * Fetches WeChat prepay parameters and passes them to the WeChat app. The loading indicator
     * started here is hidden by message 12 or 5.
     */
    public void wxAfterPay(String url, long orderId) {
        showLoading(context);
        Api.getInstance().afterPay(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A retcode key marks a refusal, and its retmsg is then toasted. Without
                    // retcode, all seven fields must be present, or getString throws and message 5
                    // shows the failure text.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
                        // Loading is hidden before the request goes to the WeChat app. No result
                        // from WeChat is handled in this class, so the screen stays open until the
                        // settlement poll sees the order as paid.
                        handler.sendEmptyMessage(12);
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                        handler.sendEmptyMessage(12);
                        Toast.makeText(context, "返回错误" + json.getString("retmsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(5, "支付失败"));
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the Alipay order string. optString gives an empty string when url is missing, and
     * that still goes on to message 4. Unlike wxAfterPay, a server error shows fixed failure text
     * rather than the server's message.
     */
    public void aliAfterPay(String url, long orderId) {
        showLoading(context);
        Api.getInstance().afterPay(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.optString("url");

                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = url;
                    handler.sendMessage(msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(5, "支付失败"));
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Settles the order on the server with payType "balance" or "sign". The response body is
     * ignored, and any success goes to message 10, which closes the screen.
     */
    public void finishTask(String url, final String payType, long orderId) {
        showLoading(context);
        Api.getInstance().finishTask(url, orderId, payType, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                handler.sendEmptyMessage(10);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so every case runs there and
     * may touch views. Returning false only lets the Handler's own empty handleMessage run as
     * well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Takes the raw Alipay result string from case 4's thread. 9000 shows success and
                // closes the screen, and each listed failure code gets its own toast. Any other
                // code shows nothing and the screen stays open for another try.
                case 0:
                    Result result = new Result((String) message.obj);
                    if (result.resultStatus.equals("9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (result.resultStatus.equals("4000")) {
                            Toast.makeText(context, "系统异常", Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4001")) {
                            Toast.makeText(context, "数据格式不正确", Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4003")) {
                            Toast.makeText(context, "您绑定的支付宝账户被冻结或不允许支付", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.resultStatus.equals("4004")) {
                            Toast.makeText(context, "您已解除绑定", Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4005")) {
                            Toast.makeText(context, "绑定失败或没有绑定", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.resultStatus.equals("4006")) {
                            Toast.makeText(context, "订单支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.resultStatus.equals("4010")) {
                            Toast.makeText(context, "请重新绑定账户", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.resultStatus.equals("6000")) {
                            Toast.makeText(context, "支付服务正在进行升级操作", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.resultStatus.equals("6001")) {
                            Toast.makeText(context, "您取消了支付操作", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.resultStatus.equals("7001")) {
                            Toast.makeText(context, "网页支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its
                // result comes back to this handler as message 0.
                case 4:
                    final String url = (String) message.obj;
                    hideLoading(context);
                    new Thread() {
                        public void run() {
                            PayTask alipay = new PayTask(PostPaid.this);
                            String result = alipay.pay(url);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }.start();
                    break;
                // Shared failure path: it hides loading and toasts message.obj, which is either
                // the server's text or a fixed message.
                case 5:
                    hideLoading(context);
                    ToastUtil.showMessage(context, String.valueOf(message.obj));
                    break;
                // Poll step. It replaces any queued runnable with one that calls checkTask for the
                // current order type after 2000 ms, so at most one check waits at a time. Each
                // answer that is not true sends 6 again, which forms the loop.
                case 6:
                    if (paused) {
                        break;
                    }
                    handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (orderType == 0) {
                                checkTask("http://api.service.example/api/daijia");
                            } else if (orderType == 1) {
                                checkTask("http://api.service.example/api/zhuanche");
                            } else if (orderType == 2){
                                checkTask("http://api.service.example/api/freight");
                            } else if (orderType == 3){
                                checkTask("http://api.service.example/api/errand/v2/orders");
                            }
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                    break;
                // checkTask answered true, so the screen closes without any payment step being
                // taken here.
                case 7:
                    ToastUtil.showMessage(PostPaid.this, "结算完成");
                    finish();
                    break;
                // finish only schedules the close, so hideLoading after it still runs.
                case 10:
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    hideLoading(context);
                    break;
                case 12:
                    hideLoading(context);
                    break;
                // Renders the loadInfo result and hides each icon whose flag is false. The first
                // amount is realCash minus the yuancheng and other fees; for example 100.0 - 20.0
                // - 5.0 gives "75.0元". The guolu fee is not subtracted.
                case 13:
                    hideLoading(context);
                    if (canSign == false) {
                        pay_type_sign.setVisibility(View.GONE);
                    }
                    if (!canAliPay) {
                        pay_type_alipay.setVisibility(View.GONE);
                    }
                    if (!canWxPay) {
                        pay_type_wechat.setVisibility(View.GONE);
                    }

                    should_pay.setText(shouldPay + "");
                    all_cash.setText((allCash - ycFee - otherFee) + "元");
                    guolu_fee.setText(guoluFee + "元");
                    yc_fee.setText(ycFee + "元");
                    pre_pay.setText(prePay + "元");
                    coupon_money.setText(couponMoney + "元");
                    other_fee.setText(otherFee + "元");
                    // Payment clicks are wired only here, after the data has arrived, so pay_now
                    // does nothing before loadInfo answers.
                    initView(shouldPay, canAliPay, canWxPay);
                    break;
            }
            return false;
        }
    });

    /**
     * Listener for one payment icon. Its fixed type becomes payType, and only that icon gets its
     * highlighted image.
     */
    class payDialogTypeClick implements View.OnClickListener {
        private int type;

        public payDialogTypeClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            // Each listener is built in initView with 0 to 3, so one of the four branches below
            // always runs.
            payType = type;
            if (payType == 0) {
                resetPayType();
                pay_type_wechat.setImageResource(R.drawable.click_wechat);
            } else if (payType == 1) {
                resetPayType();
                pay_type_alipay.setImageResource(R.drawable.click_alipay);
            } else if (payType == 2) {
                resetPayType();
                pay_type_balance.setImageResource(R.drawable.click_balance);
            } else if (payType == 3) {
                resetPayType();
                pay_type_sign.setImageResource(R.drawable.click_sign);
            }
        }
    }

    /**
     * On the first resume after onCreate, paused is still false, so nothing is sent; onCreate has
     * already started the first check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The poll stopped at pause starts again.
        if (paused) {
            paused = false;
            // Message 6 queues the next check two seconds later rather than checking at once.
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Removing the queued runnable stops the loop. A checkTask answer still in flight may send 6
     * afterwards, and the paused flag makes that do nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        handler.removeCallbacks(runnable);
    }
}
