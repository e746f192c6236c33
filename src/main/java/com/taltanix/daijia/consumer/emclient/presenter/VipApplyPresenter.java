/*
 * Submits a membership application and reports the outcome on the view. The request starts after
 * the loading indicator is shown. Each API callback posts a Message to a Handler, where what 5
 * means success and what 6 means failure. The handler hides the loading indicator and shows the
 * message text, and on success it also closes the activity.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.view.VIPAppalyActivity;
import com.taltanix.daijia.consumer.emclient.viewInterface.BaseViewInterface;

public class VipApplyPresenter extends BasePresenter {

    BaseViewInterface view;
    Context context;
    VIPAppalyActivity activity;
    Handler handler;
    public VipApplyPresenter(BaseViewInterface view, Context context, VIPAppalyActivity activity) {
        this.view=view;
        this.context=context;
        this.activity=activity;
        // Built without a Looper argument, so the handler uses the constructing thread's Looper.
        // The presenter must therefore be created on a Looper thread, and view updates run there
        // whichever thread the callbacks use.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what){
                    // 申请成功
                    case 5:
                        view.hideLoading(context);
                        view.showMessage(context, (String)message.obj);
                        activity.finish();
                        break;
                    // 申请失败
                    case 6:
                        view.hideLoading(context);
                        view.showMessage(context, (String)message.obj);
                        break;
                }
                return false;
            }
        });

    }
    public void memberApplyByApp(String phone,String name,String memo,String type,
                                 String agencyName,String email){
        view.showLoading(context);
        Api.getInstance().memberApplyByApp(phone, name, memo, type, agencyName, email, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                // The success text comes from a string resource, and the server's response data is
                // ignored.
                Message msg=new Message();
                msg.what= 5;
                msg.obj=context.getResources().getString(R.string.vip_apply_success);
                handler.sendMessage(msg);
            }
            @Override
            public void doError(String message) {
                Message msg=new Message();
                msg.what=6;
                // A server-side error message is shown to the user exactly as received.
                msg.obj=message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg=new Message();
                msg.what=6;
                // A connection failure follows the same failure path as a server error, but with
                // the conn_error resource text.
                msg.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }
}
