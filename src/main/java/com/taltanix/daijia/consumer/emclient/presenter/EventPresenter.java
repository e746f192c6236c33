/*
 * Loads the events near a point, page by page, into events and the adapter, and reports through
 * MyAccountViewInterface. Every request shows the loading indicator, and success and error both
 * hide it and stop the list refresh. A page the server marks as first replaces the list, and any
 * other page is appended. load-more is hidden once the last page arrives.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.EventAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyAccountViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the events near the member, paged from the server (page from 1).
 */
public class EventPresenter extends BasePresenter {

    Context context;
    MyAccountViewInterface view;
    public EventAdapter adapter;
    /**
     * The single list handed to the adapter after each page; it holds every page loaded since the
     * last first page.
     */
    public List<Event> events;

    public EventPresenter(MyAccountViewInterface view, Context context) {
        this.view = view;
        this.context = context;
        adapter = new EventAdapter(context);
        events = new ArrayList<>();
    }

    /**
     * @param type the service whose events are asked for; "" for all
     */
    public void queryEvent(int page, String type, double lat, double lng) {
        // The indicator is shown for each page, including the next-page loads.
        view.showLoading(context);
        Api.getInstance().queryEvent(page, type, lat, lng, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                view.hideLoading(context);
                Page result = new Gson().fromJson(data, Page.class);
                // Asking for page 1 again after pages 1 and 2 clears both, so events shows only
                // the fresh page.
                if (result.first) {
                    events.clear();
                }
                events.addAll(result.getContent(Event.class));
                adapter.setList(events);
                if (result.last) {
                    view.hideLoadMore();
                } else {
                    view.showLoadMore();
                }
                // The refresh is stopped only after the list and load-more state have been
                // updated.
                view.xlistStopRefresh();
            }

            @Override
            public void doError(String message) {
                view.hideLoading(context);
                view.xlistStopRefresh();
                view.showMessage(context, message);
            }

            @Override
            public void connErr() {
                // A connection failure reuses doError with the conn_error text, which hides the
                // loading indicator and stops the refresh too.
                doError(context.getResources().getString(R.string.conn_error));
            }
        });
    }
}
