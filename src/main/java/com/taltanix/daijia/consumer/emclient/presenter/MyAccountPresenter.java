/*
 * Loads the logged-in phone's account records page by page into a list adapter. queryAccount sends
 * the phone saved in preferences along with the page argument. On success it replaces or extends
 * accounts, depending on whether the page is the first, and posts 1 or 2 to hide or show
 * load-more. It then posts 0 carrying page.totalElements, and the Handler stops the list refresh,
 * hides loading and gives the list to the adapter. Errors arrive as 5 with a text to show.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.MyAccountAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.AccountRecord;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyAccountViewInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class MyAccountPresenter extends BasePresenter {

    Context context;
    MyAccountViewInterface view;
    Handler handler;
    public MyAccountAdapter adapter;
    public List<AccountRecord> accounts;

    public MyAccountPresenter(MyAccountViewInterface accountViewInterface,Context context){
            this.context=context;
            this.view = accountViewInterface;
            adapter = new MyAccountAdapter(context);
            accounts = new ArrayList<>();
            handler=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    switch (msg.what){
                        case 0://查询账户成功
                            view.xlistStopRefresh();
                            view.hideLoading(context);
                            // The cast requires msg.obj to be a Long; queryAccount fills it from
                            // page.totalElements.
                            long totalAmount = (Long) msg.obj;
                            // Calling notifyDataSetChanged after setList redraws the rows even
                            // when accounts is the same list that addAll changed in place.
                            adapter.setList(accounts);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            view.hideLoadMore();//隐藏加载更多
                            break;
                        case 2:
                            view.showLoadMore();//显示加载更多
                            break;
                        case 5://请求出错
                            view.xlistStopRefresh();
                            view.hideLoading(context);
                            view.showMessage(context, (String) msg.obj);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
    }

    /**
     * 获取电子账单信息
     * @param page--分页
     */
    public void queryAccount(String page){
        // An empty phone is sent when none is saved. The page is passed through as a string,
        // unlike the int used by the notice and coupon presenters.
        String phone = getMyPreferences(context).getString("phone","");
        view.showLoading(context);
        Api.getInstance().queryMyAccount(phone, page, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                Page page = gson.fromJson(data,Page.class);
                List<AccountRecord> myAccounts = page.getContent(AccountRecord.class);
                // Example: a first page of 10 records replaces accounts, and the next page of 10
                // more brings it to 20. The last page also posts 1 to hide load-more.
                if(page.first){
                    accounts = myAccounts;
                }else{
                    accounts.addAll(myAccounts);
                }
                if(page.last){
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(2);
                }
                // obtainMessage takes a pooled message already targeted at this handler, so
                // sendToTarget needs no explicit Handler.
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = page.totalElements;
                message.sendToTarget();
            }
            @Override
            public void doError(String message) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = message;
                msg.sendToTarget();
            }

            @Override
            public void connErr() {
                Message message = handler.obtainMessage();
                message.what = 5;
                message.obj = context.getResources().getString(R.string.conn_error);
                message.sendToTarget();
            }
        });
    }

}
