/*
 * Loads the member's orders page by page for one service kind and feeds the accumulated list to an
 * OrderAdapter. The four public find methods differ only in the kind number they pass to
 * findOrders, which marks the presenter busy, calls Api.findOrders and, in the callback, merges
 * the rows, refreshes the adapter and tells the view whether more pages remain. The busy flag lets
 * the screen avoid starting a second request while one is under way.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.OrderAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.data.ShenBuPage;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyOrderViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the member's order list: one page at a time of one kind of order (0 daijia,
 * 1 zhuanche, 2 freight, 3 errand), appended to currentOrders.
 */
public class MyOrderPresenter extends BasePresenter {

    Context context;
    MyOrderViewInterface view;
    public OrderAdapter adapter;
    /**
     * Orders of every page loaded since the last first page; a different kind also starts from
     * page 1, which clears it.
     */
    public List<ShenBuOrder> currentOrders;
    /**
     * Set before each request and cleared in both doSuccess and doError, which connErr also
     * reaches.
     */
    private boolean isLoadingOrder;

    public MyOrderPresenter(MyOrderViewInterface view, Context context) {
        this.view = view;
        this.context = context;
        adapter = new OrderAdapter(context);
        currentOrders = new ArrayList<>();
    }

    /**
     * Lets the screen check whether a request is still open, for example before it asks for the
     * next page on scroll.
     */
    public boolean getIsLoadingOrder() {
        return isLoadingOrder;
    }

    public void findDaijiaOrders(long memberId, int page, int size) {
        findOrders(0, memberId, page, size);
    }

    public void findZhuancheOrders(long memberId, int page, int size) {
        findOrders(1, memberId, page, size);
    }

    public void findFreightOrders(long memberId, int page, int size) {
        findOrders(2, memberId, page, size);
    }

    public void findPaotuiOrders(long memberId, int page, int size) {
        findOrders(3, memberId, page, size);
    }

    /**
     * page starts at 1; the first page replaces the list, later pages are appended.
     */
    private void findOrders(final int type, long memberId, final int page, final int size) {
        isLoadingOrder = true;
        view.showLoading(context);
        Api.getInstance().findOrders(type, memberId, page, size, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                isLoadingOrder = false;
                view.hideLoading(context);
                ShenBuPage shenBuPage = new Gson().fromJson(data, ShenBuPage.class);
                if (page == 1) {
                    currentOrders.clear();
                }
                // A reply without rows adds nothing, but the adapter and load-more state are still
                // updated.
                if (shenBuPage.rows != null) {
                    for (ShenBuOrder order : shenBuPage.rows) {
                        // Each row is stamped with the requested kind, so the adapter can tell the
                        // kind of every order in a mixed list.
                        order.setType(type);
                        currentOrders.add(order);
                    }
                }
                // The adapter receives the same list object each time, not a copy of it.
                adapter.setList(currentOrders);
                view.xListStopRefresh();
                // More pages are offered while the rows asked for so far are fewer than the total:
                // page 2 of size 10 with total 25 gives 20 < 25 and shows load more, while page 3
                // gives 30, which hides it.
                if (page * size < shenBuPage.total) {
                    view.showLoadMore();
                } else {
                    view.hideLoadMore();
                }
            }

            @Override
            public void doError(String message) {
                isLoadingOrder = false;
                view.hideLoading(context);
                view.xListStopRefresh();
                view.showMessage(context, message);
            }

            @Override
            public void connErr() {
                // A lost connection takes the error path, so the busy flag and spinner are reset
                // the same way.
                doError(context.getResources().getString(R.string.conn_error));
            }
        });
    }
}
