/*
 * Loads the logged-in phone's coupons ten per request into coupons and a list adapter.
 * queryAllCoupons shows loading and clears the list when asked for page 0. On success it replaces
 * the list with a first page or appends a later one, posts 2 or 3 to hide or show load-more, and
 * then posts 1 to stop the refresh and pass the list to the adapter. Errors post 5 with the server
 * text or a fixed network message. The codes here differ from the other presenters: 1 means
 * success and 3 shows more.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.adapter.MyCouponAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.taltanix.daijia.consumer.emclient.data.PersonalCoupon;
import com.taltanix.daijia.consumer.emclient.viewInterface.CouponSelectInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class MyCouponPresenter extends BasePresenter {

    Context context;
    CouponSelectInterface viewInterface;
    Handler handler;
    public List<PersonalCoupon> coupons;
    public MyCouponAdapter adapter;

    public MyCouponPresenter(CouponSelectInterface viewInterface, Context context){
        this.context = context;
        this.viewInterface = viewInterface;
        coupons = new ArrayList<>();
        adapter = new MyCouponAdapter(context);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){

                    case 1: //查询优惠券成功，开始适配
                        viewInterface.hideLoading(context);
                        viewInterface.xlistStopRefresh();
                        // The adapter is handed coupons after every load, because a first page
                        // puts a new list object in the field.
                        adapter.setList(coupons);
                        break;
                    case 2://隐藏加载更多
                        viewInterface.hideLoadMore();
                        break;
                    case 3://显示加载更多
                        viewInterface.showHaveMore();
                        break;
                    case 5://请求出错
                        viewInterface.hideLoading(context);
                        viewInterface.xlistStopRefresh();
                        viewInterface.showMessage(context,String.valueOf(msg.obj));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 分页查询当前登录用户的优惠券，每页10条
     * @param page
     */
    public void queryAllCoupons(int page){
        viewInterface.showLoading(context);
        String phone = getMyPreferences(context).getString("phone","");
        // Clearing on page 0 empties the shown list at once when refreshing. The null check covers
        // the public field, which outside code can reassign.
        if(page==0&&coupons!=null){
            coupons.clear();
        }
        // The page size is fixed at 10, and the page number is sent as given, with 0 treated as
        // the start by the clear above.
        Api.getInstance().queryCoupons(phone, page, 10, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                Page page = gson.fromJson(data,Page.class);
                // Example: page 0 with first true replaces coupons with its items, up to 10, and
                // page 1 appends its items, giving up to 20.
                if(page.first){
                    coupons = page.getContent(PersonalCoupon.class);

                }else{
                    coupons.addAll(page.getContent(PersonalCoupon.class));
                }
                if (page.last){
                    handler.sendEmptyMessage(2);
                }else{
                    handler.sendEmptyMessage(3);
                }
                handler.sendEmptyMessage(1);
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
