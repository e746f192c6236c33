/*
 * Fetches one page of the member's invoice applications and shows them as single text lines in a
 * plain ArrayAdapter. Each reply from Api.queryReceipt is parsed as a Page and added to the
 * invoices list, and the adapter is then rebuilt from that list, so the two always hold the same
 * rows in the same order. The view gets loading, refresh-stop, empty and load-more signals from
 * the callback.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Invoice;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.HistoryRecordViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the member's invoice applications, paged from the server by phone number
 * (page from 0).
 */
public class HistroyRecordPresenter extends BasePresenter {

    Context context;
    HistoryRecordViewInterface view;
    /**
     * Every invoice loaded since the last first page, in server order; the adapter's strings are
     * built from this list.
     */
    public List<Invoice> invoices;
    public ArrayAdapter<String> adapter;

    public HistroyRecordPresenter(HistoryRecordViewInterface view, Context context) {
        this.view = view;
        this.context = context;
        invoices = new ArrayList<>();
        // Rows use the platform one-line layout, so each invoice has to be flattened into one
        // string.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
    }

    public void queryReceipt(String phone, String page) {
        // The spinner is hidden in both doSuccess and doError, and connErr goes through doError,
        // so every outcome closes it.
        view.showLoading(context);
        Api.getInstance().queryReceipt(phone, page, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                view.hideLoading(context);
                view.xListStopRefresh();
                Page result = new Gson().fromJson(data, Page.class);
                // Only a reply marked first clears the list, so a refresh starts over while later
                // pages are appended to what is already shown.
                if (result.first) {
                    invoices.clear();
                }
                invoices.addAll(result.getContent(Invoice.class));
                // The adapter is cleared and refilled from the whole list rather than only the new
                // page, which keeps it from listing any invoice twice.
                adapter.clear();
                for (Invoice invoice : invoices) {
                    // Each row reads as date, type, ¥ amount and description, separated by two
                    // spaces.
                    adapter.add(DateFormatUtils.format(invoice.created, "yyyy-MM-dd") + "  " + invoice.type
                            + "  ¥" + invoice.money + "  " + invoice.billingDesc);
                }
                if (invoices.isEmpty()) {
                    view.showNoRecord();
                }
                // The server's last flag decides whether the list still offers loading more.
                if (result.last) {
                    view.hideLoadMore();
                } else {
                    view.showLoadMore();
                }
            }

            @Override
            public void doError(String message) {
                view.hideLoading(context);
                view.xListStopRefresh();
                view.showMessage(context, message);
            }

            @Override
            public void connErr() {
                // A lost connection is shown through the same path as a server error, with the
                // app's own connection message.
                doError(context.getResources().getString(R.string.conn_error));
            }
        });
    }
}
