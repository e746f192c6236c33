/*
 * Loads the member's notices page by page and feeds them to a list adapter owned by the presenter.
 * pageNotice reads memberID from preferences; on success it replaces activeNoticeInfos with a
 * first page or appends a later one. It then posts 1 or 2 to the Handler to hide or show
 * load-more, depending on whether the page is the last, and finally 0 to stop the refresh and hand
 * the list to the adapter. Errors post 5 with the server text or the conn_error string.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.ActiveNoticeAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.ActiveNoticeInfo;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.taltanix.daijia.consumer.emclient.viewInterface.MessageNotifiViewInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifiPresenter extends BasePresenter {

    MessageNotifiViewInterface view;
    Context context;
    /**
     * handler, activeNoticeInfos and adapter are public, so code outside this class can reach the
     * same list the adapter is given.
     */
    public Handler handler;
    public List<ActiveNoticeInfo> activeNoticeInfos;
    public ActiveNoticeAdapter adapter;
    public MessageNotifiPresenter(MessageNotifiViewInterface view, Context context){
        this.view = view;
        this.context = context;
        this.activeNoticeInfos = new ArrayList<>();
        adapter = new ActiveNoticeAdapter(context);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 0://通知信息成功
                        view.hideLoading(context);
                        view.xListStopRefresh();
                        // The adapter receives the current list object. A first page replaces the
                        // field with a new list, so setList is called after every load to keep the
                        // adapter on the current list.
                        adapter.setList(activeNoticeInfos);
                        break;
                    case 1://隐藏加载更多
                        view.hideLoadMore();
                        break;
                    case 2://显示加载更多
                        view.showLoadMore();
                        break;
                    case 5://请求出错
                        view.hideLoading(context);
                        view.xListStopRefresh();
                        view.showMessage(context,String.valueOf(msg.obj));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 获取通知信息
     * @param page
     */
    public void pageNotice(int page){
        view.showLoading(context);
        // 0 is sent when no memberID is saved; loginNow is what stores this key.
        long memberId = getMyPreferences(context).getLong("memberID",0);
        Api.getInstance().pageNotice(memberId,page,new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                Page page = gson.fromJson(data,Page.class);
                // Example: a page with first true sets the list to its items, and a following page
                // with first false adds its items to the end. Pages therefore have to be requested
                // in order to keep the list in server order.
                if (page.first){
                    activeNoticeInfos = page.getContent(ActiveNoticeInfo.class);
                }else{
                    activeNoticeInfos.addAll(page.getContent(ActiveNoticeInfo.class));
                }
                if (page.last){
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(2);
                }
                // Posted after the load-more message, so the Handler toggles load-more before
                // refreshing the list; messages sent from one thread to one Handler are handled in
                // the order sent.
                handler.sendEmptyMessage(0);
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
                msg.obj = context.getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

}
