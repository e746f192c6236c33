/*
 * Drives the invoice application screen: it asks the server how much has already been applied for
 * and submits new invoice requests, showing a loading indicator while each call runs. Each Api
 * callback turns its outcome into a Message with a numeric code and posts it to one Handler, whose
 * callback updates the view. Code 0 means the request was created, 1 carries the amount and 5
 * carries error text. The Handler is built on the constructor thread's looper, so view updates run
 * on that thread.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.viewInterface.InvoicApplyViewInterface;

public class InvoiceApplyPresenter extends BasePresenter {

    InvoicApplyViewInterface viewInterface;
    Context context;
    Handler handler;

    public InvoiceApplyPresenter(InvoicApplyViewInterface view, Context context) {
        viewInterface = view;
        this.context = context;
        // Every case hides the loading indicator that the request methods show. Returning false
        // lets the Handler's own handleMessage run as well, and for a plain Handler that does
        // nothing.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://申请成功
                        viewInterface.hideLoading( context);
                        viewInterface.showMessage(context,"申请成功");
                        // Case 0 carries no payload: success only informs the user and then hands
                        // navigation to the view.
                        viewInterface.intentToRecordHistory();
                        break;
                    case 1://查询可申请正常成功
                        viewInterface.hideLoading( context);
                        // The amount arrives as a string already normalized by
                        // queryMemberAlreadyMoney.
                        viewInterface.showMaxApplyMoney(String.valueOf(msg.obj));
                        break;
                    case 5://请求出错
                        viewInterface.hideLoading( context);
                        viewInterface.showMessage(context,String.valueOf(msg.obj));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 创建发票
     *
     * @param phone
     * @param amount
     * @param billInfo
     */
    public void createReceipt(String phone, String amount, String billInfo) {
        // The loading indicator shown here is hidden only by the Handler, once one of the three
        // callbacks posts its message.
        viewInterface.showLoading( context);
        Api.getInstance().createReceipt(phone, amount, billInfo, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void doError(String message) {
                // The server's error text is dropped here and a fixed failure message is shown
                // instead, whereas queryMemberAlreadyMoney passes the server message through.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "申请失败";
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 查询已申请金额
     *
     * @param phone
     */
    public void queryMemberAlreadyMoney(String phone) {
        viewInterface.showLoading( context);
        Api.getInstance().queryMemberAlreadyMoney(phone, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                Message msg = new Message();
                msg.what = 1;
                // A literal string null from the server is shown as 0. For example, data "null"
                // gives obj "0", while data "150" passes on as "150".
                if (data.equals("null")) {
                    msg.obj = "0";
                } else {
                    msg.obj = data;
                }
                handler.sendMessage(msg);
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
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }
}
