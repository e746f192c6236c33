/*
 * Shows the bill of a finished order and lets the customer pay it by WeChat, Alipay, account
 * balance or signed bill. onCreate reads the order id and an orderType from 0 to 3, which picks
 * the server base URL used by every request here. It then starts two requests: loadInfo fetches
 * the amounts and allowed methods, and checkTask polls every two seconds until the server reports
 * the order settled. Every network callback reports only by sending a numbered message to the one
 * handler, which updates the views. A settled poll or a finished balance or sign payment leads to
 * startReview, which loads the order and opens OrderDetailReview. The fields runnable and paused
 * are shared by the poll, onPause and onResume.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.content.Context;
import android.content.Intent;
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
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.Result;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPaid extends BaseActivity {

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
    @InjectView(R.id.coupon_money)
    TextView coupon_money;


    /**
     * Filled by loadInfo with org.json optDouble, which gives NaN for a missing or non-numeric
     * key, so these can hold NaN when message 13 shows them.
     */
    private double allCash,guoluFee,ycFee,otherFee;
    /**
     * Boxed so isNaN can be called on them; loadInfo turns NaN into 0.0 for these two only.
     */
    private Double prePay,couponMoney;
    private double shouldPay;
    /**
     * Set from optBoolean, which gives false for a missing key, so an absent flag hides that
     * payment icon.
     */
    private boolean canWxPay, canAliPay,canSign;
    /**
     * Chosen method: 0 WeChat, 1 Alipay, 2 balance, 3 sign, and 4 for none chosen, which initView
     * sets.
     */
    private int payType;

    /**
     * Defaults to 0 when the intent carries no "orderId" extra.
     */
    private long orderId;
    /**
     * Selects the API base URL everywhere: 0 daijia, 1 zhuanche, 2 freight, 3 errand. Any other
     * value makes onCreate start no request.
     */
    private int orderType;

    /**
     * The one pending delayed poll. Message 6 replaces it, and messages 7 and 10 and onPause
     * remove it.
     */
    private Runnable runnable;
    /** True from onPause to onResume: a settlement answer that comes meanwhile schedules no new poll. */
    private boolean paused;

    /**
     * The activity itself, used for the loading indicator, toasts and the WeChat API.
     */
    private Context context;

    /**
     * Set in findOne's callback before message 14 reads it and passes it to the review screen.
     */
    private ShenBuOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.inject(this);

        context = this;

        orderId = getIntent().getLongExtra("orderId", 0);
        // A missing "orderType" extra gives 0, so the daijia URLs are used.
        orderType = getIntent().getIntExtra("orderType", 0);

        // Each branch starts both the settlement poll and the bill load for the same base URL.
        // Their answers arrive later through handler as messages 6 or 7, and 13 or 5.
        if (orderType == 0) {
            checkTask("https://pay.example/api/daijia");
            loadInfo("https://pay.example/api/daijia");
        } else if (orderType == 1) {
            checkTask("https://pay.example/api/zhuanche");
            loadInfo("https://pay.example/api/zhuanche");
        } else if (orderType == 2) {
            checkTask("https://pay.example/api/freight");
            loadInfo("https://pay.example/api/freight");
        }else if (orderType == 3) {
            checkTask("https://pay.example/api/errand/v2/orders");
            loadInfo("https://pay.example/api/errand/v2/orders");
        }

    }

    /**
     * 获取订单支付信息
     */
    private void loadInfo(String url) {
        // Success parses the bill into the fields and sends 13. doError and connErr send 5, which
        // hides the loading indicator and shows the text.
        Api.getInstance().clientPayData(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    LogUtil.e("datadata", data);
                    // The JSONObject constructor throws when data is not a JSON object. The opt
                    // getters after it never throw, so a parse failure stops before any field is
                    // set.
                    JSONObject jb = new JSONObject(data);
                    allCash = jb.optDouble("realCash");
                    guoluFee = jb.optDouble("guoluMoney");
                    ycFee = jb.optDouble("yuanchengMoney");
                    otherFee = jb.optDouble("otherMoney");
                    // The primitive result is autoboxed into the Double field so the NaN check
                    // below can run.
                    prePay = jb.optDouble("preyMoney");
                    if (prePay.isNaN()) {
                        prePay = 0.0;
                    }
                    couponMoney = jb.optDouble("couponMoney");
                    if (couponMoney.isNaN()) {
                        couponMoney = 0.0;
                    }
                    // The amount to pay is taken as sent; it is not recomputed from the other
                    // amounts.
                    shouldPay = jb.optDouble("payMoney");
                    canWxPay = jb.optBoolean("weixinPay");
                    canAliPay = jb.optBoolean("aliPay");
                    canSign = jb.optBoolean("overdraw");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so message 13 is sent even when parsing failed and the screen
                // shows the values the fields already held.
                handler.sendEmptyMessage(13);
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
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 查询订单是否完成
     */
    private void checkTask(String url) {
        // The callback turns the server's answer into a message. Message 7 means settled; message
        // 6 schedules the next poll.
        Api.getInstance().checkTask(url, orderId,
                  new Api.ApiCallbackJSON3() {
                      @Override
                      public void doSuccess(boolean data) {

                          if (data) {//订单完成
                              // runnable is still null when the first answer arrives before any
                              // poll was scheduled.
                              if (runnable != null) {
                                  handler.removeCallbacks(runnable);
                              }
                              handler.sendEmptyMessage(7);
                          } else {
                              // Not finished, a server error and a connection error are all
                              // handled the same way. Each schedules another check in 2 seconds,
                              // so polling continues until success, a payment here or onPause.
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
     * 更新支付信息
     */
    public void initView(double money, boolean aliPay,
                         boolean weixinPay) {
        // Icons are only ever hidden here, never shown again, and message 13 has already applied
        // the same rules.
        if (!aliPay) {
            pay_type_alipay.setVisibility(View.GONE);
        }
        if (!weixinPay) {
            pay_type_wechat.setVisibility(View.GONE);
        }

        // Each icon gets its own listener holding the code that the pay button dispatches on.
        pay_type_wechat.setOnClickListener(new payDialogTypeClick(0));//微信支付
        pay_type_alipay.setOnClickListener(new payDialogTypeClick(1));//支付宝支付
        pay_type_balance.setOnClickListener(new payDialogTypeClick(2));//余额支付
        pay_type_sign.setOnClickListener(new payDialogTypeClick(3));//签单支付
        // All icons show their normal image and payType becomes 4, so pressing pay before choosing
        // only shows the pay_way toast.
        resetPayType();
        payType = 4;

        // Overwrites the text message 13 set with the same value, for example 35.5 shown as
        // "35.5".
        should_pay.setText(String.valueOf(money));

        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches first on the chosen method, then on orderType to pick the URL. An
                // orderType outside 0 to 3 sends no request.
                if (payType == 4) {
                    ToastUtil.showMessage(PostPaid.this, getResources().getString(R.string.pay_way));
                }
                else if (payType == 0) {//微信支付
                    // The WeChat path also stores what a later re-payment needs: the matching
                    // wxprepay URL, the order id and the amount. apply writes them in the
                    // background.
                    SharedPreferences preferences = getMyPreferences();
                    SharedPreferences.Editor editor = preferences.edit();

                    if (orderType == 1) {
                        wxAfterPay("https://pay.example/api/zhuanche/wxAfterPay?", orderId);
                        editor.putString("rePayUrl", "https://pay.example/api/zhuanche/wxprepay?");
                    } else if (orderType == 0) {
                        wxAfterPay("https://pay.example/api/daijia/wxAfterPay?", orderId);
                        editor.putString("rePayUrl", "https://pay.example/api/daijia/wxprepay?");
                    } else if (orderType == 2) {
                        wxAfterPay("https://pay.example/api/freight/wxAfterPay?", orderId);
                        editor.putString("rePayUrl", "https://pay.example/api/freight/wxprepay?");
                    }else if (orderType == 3) {
                        wxAfterPay("https://pay.example/api/errand/v2/orders/wxAfterPay?", orderId);
                        editor.putString("rePayUrl", "https://pay.example/api/errand/v2/orders/wxprepay?");
                    }

                    // Stored even when orderType matched no branch above, in which case no
                    // rePayUrl is written.
                    editor.putLong("rePayOrderId", orderId);
                    // Stored as float, so large or very precise amounts lose digits; 35.5 stays
                    // 35.5.
                    editor.putFloat("rePayBudgetPay",(float) shouldPay);
                    editor.apply();
                } else if (payType == 1) {//支付宝支付
                    if (orderType == 1) {
                        aliAfterPay("https://pay.example/api/zhuanche/aliAfterPay?", orderId);
                    } else if (orderType == 0) {
                        aliAfterPay("https://pay.example/api/daijia/aliAfterPay?", orderId);
                    } else if (orderType == 2) {
                        aliAfterPay("https://pay.example/api/freight/aliAfterPay?", orderId);
                    }else if (orderType == 3) {
                        aliAfterPay("https://pay.example/api/errand/v2/orders/aliAfterPay?", orderId);
                    }
                }
                else if (payType == 2) {//余额支付
                    // Balance and sign payments go to the same base URLs as the poll, with the
                    // method passed as the string "balance" or "sign".
                    if (orderType == 0) {
                        finishTask("https://pay.example/api/daijia", "balance", orderId);
                    } else if (orderType == 1) {
                        finishTask("https://pay.example/api/zhuanche", "balance", orderId);
                    } else if (orderType == 2) {
                        finishTask("https://pay.example/api/freight", "balance", orderId);
                    } else if (orderType == 3) {
                        finishTask("https://pay.example/api/errand/v2/orders", "balance", orderId);
                    }

                } else if (payType == 3) {//签单支付
                    if (orderType == 0) {
                        finishTask("https://pay.example/api/daijia", "sign", orderId);
                    } else if (orderType == 1) {
                        finishTask("https://pay.example/api/zhuanche", "sign", orderId);
                    } else if (orderType == 2) {
                        finishTask("https://pay.example/api/freight", "sign", orderId);
                    } else if (orderType == 3) {
                        finishTask("https://pay.example/api/errand/v2/orders", "sign", orderId);
                    }
                }
            }
        });
    }



    //支付方式切换
    class payDialogTypeClick implements View.OnClickListener {
        /**
         * Code of the method this icon selects, fixed when the listener is built in initView.
         */
        private int type;

        public payDialogTypeClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            // The shared field is updated first. The icons are then reset so only the chosen one
            // shows its clicked image.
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

    //重置payType icon
    public void resetPayType() {
        // Sets all four icons to their normal image; every selection calls this before
        // highlighting one icon.
        pay_type_alipay.setImageResource(R.drawable.normal_alipay);
        pay_type_wechat.setImageResource(R.drawable.normal_wechat);
        pay_type_balance.setImageResource(R.drawable.normal_balance);
        pay_type_sign.setImageResource(R.drawable.normal_sign);
    }

    /**
     * 微信重支付
     */
    public void wxAfterPay(String url, long orderId) {
        // The loading indicator stays up until message 12 or 5 hides it.
        showLoading(context);
        Api.getInstance().afterPay(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A "retcode" key marks an error reply whose "retmsg" is shown; otherwise the
                    // reply carries the fields of a WeChat payment request.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();

                        // getString throws JSONException for any missing key, which the catch
                        // below only prints.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";

                        // The WeChat API is created with the app id taken from the server's reply.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
                        // Message 12 only hides the loading indicator before WeChat takes over.
                        // The payment result is not handled in this class.
                        handler.sendEmptyMessage(12);
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", getResources().getString(R.string.error) + json.getString("retmsg"));
                        handler.sendEmptyMessage(12);
                        Toast.makeText(context, getResources().getString(R.string.error) + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                // A connection failure shows the pay_fail text rather than conn_error.
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 支付宝重支付
     */
    public void aliAfterPay(String url, long orderId) {
        showLoading(context);

        Api.getInstance().afterPay(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject jb = new JSONObject(data);
                    // The server's "url" value is handed on unchanged as the argument PayTask.pay
                    // receives in message 4.
                    final String url = jb.optString("url");

                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = url;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON is shown as a payment failure instead of leaving
                    // the loading indicator up.
                    handler.sendMessage(handler.obtainMessage(5, getResources().getString(R.string.pay_fail)));
                }
            }

            @Override
            public void doError(String message) {
                // The server's message is dropped and the generic pay_fail text is shown instead.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 余额支付 签单支付 完成订单
     */
    public void finishTask(String url, String payType, long orderId) {
        // The parameter payType is the method name sent to the server and hides the int field of
        // the same name.
        showLoading(context);

        Api.getInstance().finishTask(context, url, orderId, payType, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {

                // The reply body is not read; any success counts as paid and sends message 10.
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
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }
        });
    }


    //处理handler消息

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {

                case 0://支付宝支付回调处理
                    // Result parses the Alipay result string; a null status shows the
                    // system_exception toast.
                    Result result = new Result((String) message.obj);
                    if (result.resultStatus == null) {
                        Toast.makeText(PostPaid.this, getResources().getString(R.string.system_exception), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only status 9000 counts as success and closes the screen. The listed
                        // failure codes show their own toast, and any other code shows nothing and
                        // leaves the screen open.
                        if (result.resultStatus.equals("9000")) {
                            Toast.makeText(context, getResources().getString(R.string.pay_succeed), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (result.resultStatus.equals("4000")) {
                            Toast.makeText(context, getResources().getString(R.string.system_exception), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4001")) {
                            Toast.makeText(context, getResources().getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4003")) {
                            Toast.makeText(context, getResources().getString(R.string.alipay_error), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4004")) {
                            Toast.makeText(context, getResources().getString(R.string.un_bind), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4005")) {
                            Toast.makeText(context, getResources().getString(R.string.bind_error), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4006")) {
                            Toast.makeText(context, getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("4010")) {
                            Toast.makeText(context, getResources().getString(R.string.re_bind), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("6000")) {
                            Toast.makeText(context, getResources().getString(R.string.pay_update), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("6001")) {
                            Toast.makeText(context, getResources().getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                        } else if (result.resultStatus.equals("7001")) {
                            Toast.makeText(context, getResources().getString(R.string.web_pay_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 4:
                    final String url = (String) message.obj;
                    hideLoading(context);

                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread
                    // and posts its result back as message 0.
                    Thread payThread = new Thread() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PostPaid.this);
                            String result = alipay.pay(url);

                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    payThread.start();
                    break;
                case 5:
                    hideLoading(context);
                    ToastUtil.showMessage(context, String.valueOf(message.obj));
                    break;
                case 6:
                    // While paused no poll is scheduled; onResume sends 6 again.
                    if (paused) {
                        break;
                    }
                    // Removing the old runnable first keeps at most one poll waiting. If onResume
                    // and a checkTask reply both send 6, the later one replaces the earlier.
                    handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same URL choice as onCreate, so each poll repeats the first
                            // check.
                            if (orderType == 0) {
                                checkTask("https://pay.example/api/daijia");
                            } else if (orderType == 1) {
                                checkTask("https://pay.example/api/zhuanche");
                            } else if (orderType == 2) {
                                checkTask("https://pay.example/api/freight");
                            } else if (orderType == 3) {
                                checkTask("https://pay.example/api/errand/v2/orders");
                            }
                        }
                    };
                    // The next check runs 2000 ms after this answer, not on a fixed schedule.
                    handler.postDelayed(runnable, 2000);
                    break;
                case 7:
                    // Message 7 is not gated by paused, so a check already sent before onPause can
                    // still open the review.
                    ToastUtil.showMessage(PostPaid.this, getResources().getString(R.string.settlement_complete));
                    startReview();
                    break;
                case 10:
                    // Paid: the settlement poll is stopped, so it cannot start the review again.
                    handler.removeCallbacks(runnable);
                    hideLoading(context);
                    Toast.makeText(context, getResources().getString(R.string.pay_succeed), Toast.LENGTH_SHORT).show();
                    startReview();
                    break;
                case 12:
                    hideLoading(context);
                    break;
                case 13:
                    hideLoading(context);

                    if (!canSign) {
                        pay_type_sign.setVisibility(View.GONE);
                    }
                    if (!canAliPay) {
                        pay_type_alipay.setVisibility(View.GONE);
                    }
                    if (!canWxPay) {
                        pay_type_wechat.setVisibility(View.GONE);
                    }

                    // String concatenation, for example 35.5 shows as "35.5".
                    should_pay.setText("" + shouldPay);
                    // Subtraction runs before the concatenation, so realCash 50, yuanchengMoney 5
                    // and otherMoney 3 show "42.0元". guoluMoney is not subtracted.
                    all_cash.setText(allCash - ycFee - otherFee + "元");
                    guolu_fee.setText(guoluFee + "元");
                    yc_fee.setText(ycFee + "元");
                    pre_pay.setText(String.valueOf(prePay) +"元");
                    coupon_money.setText(String.valueOf(couponMoney) +"元");
                    other_fee.setText(otherFee + "元");

                    // Listeners are attached only after the bill arrives, so no method can be
                    // chosen before then.
                    initView(shouldPay, canAliPay, canWxPay);
                    break;
                case 14:
                    Intent intent = new Intent();
                    // The order that findOne parsed goes to the review screen, and this screen
                    // finishes so Back does not return to it.
                    intent.putExtra("order", order);
                    intent.setClass(PostPaid.this, OrderDetailReview.class);
                    startActivity(intent);
                    finish();
                    hideLoading(context);
                    break;
                case 15:
                    // On a failed order load the screen just closes; the message text is not
                    // shown.
                    finish();
                    hideLoading(context);
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onResume() {
        // On the first resume after onCreate, paused is false, so the poll started there simply
        // continues.
        super.onResume();
        // The poll stopped at pause starts again.
        if (paused) {
            paused = false;
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops polling while the screen is hidden; onResume starts it again.
        paused = true;
        // Only the waiting runnable is removed; a check already sent still answers later.
        handler.removeCallbacks(runnable);
    }

    private void startReview() {
        // The freight type uses findByOrderId instead of findOne; an orderType outside 0 to 3
        // loads nothing.
        if (orderType == 0) {
            findOne("https://pay.example/api/daijia/findOne?", orderId, orderType);
        } else if (orderType == 1) {
            findOne("https://pay.example/api/zhuanche/findOne?", orderId, orderType);
        } else if (orderType == 2) {
            findOne("https://pay.example/api/freight/findByOrderId?", orderId, orderType);
        }
        else if (orderType == 3) {
            findOne("https://pay.example/api/errand/v2/orders/findOne?", orderId, orderType);
        }

    }

    //获取订单详情
    private void findOne(String urlHost, long orderId,  final int type) {
        // Shows loading, which message 14 or 15 hides.
        showLoading(this);
        Api.getInstance().findOne(urlHost, orderId,  new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();

                // Gson maps the JSON into a ShenBuOrder, and setType records which API it came
                // from before message 14 passes it on.
                order = gson.fromJson(data, ShenBuOrder.class);
                order.setType(type);

                handler.sendEmptyMessage(14);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }


}
