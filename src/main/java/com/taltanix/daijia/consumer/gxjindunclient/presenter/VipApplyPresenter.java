/*
 * Sends a VIP membership application and reports the outcome through the view: the call shows a
 * loading indicator, and each API callback posts a Message to a Handler that hides it and shows a
 * text. Message 5 means success, showing the success string and finishing the activity; message 6
 * covers server errors and connection failures and leaves the activity open so the user can try
 * again.
 */
package com.taltanix.daijia.consumer.gxjindunclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.presenter.BasePresenter;
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.view.VIPAppalyActivity;
import com.taltanix.daijia.consumer.emclient.viewInterface.BaseViewInterface;

public class VipApplyPresenter extends BasePresenter {
    Handler handler;
    BaseViewInterface view;
    Context context;
    VIPAppalyActivity activity;

    public VipApplyPresenter(BaseViewInterface view, Context context, final VIPAppalyActivity activity) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // the presenter must be created on a thread that has one, and the view and activity calls
        // run there whichever thread the Api calls back on.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        view.hideLoading(context);
                        view.showMessage(context, (String) msg.obj);
                        activity.finish();
                        break;
                    case 6:
                        view.hideLoading(context);
                        view.showMessage(context, (String) msg.obj);
                        break;
                }
                return false;
            }
        });
    }

    public void memberApplyByApp(String phone, String name, String memo, String type, String agencyName, String email) {
        view.showLoading(context);
        Api.getInstance().memberApplyByApp(phone, name, memo, type, agencyName, email, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = context.getResources().getString(R.string.vip_apply_success);
                handler.sendMessage(msg);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 6;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 6;
                // A connection failure has no server text, so the generic conn_error string is
                // shown instead.
                msg.obj = context.getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }
}
