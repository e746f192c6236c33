/*
 * Lists history records for the stored phone number, page by page, in a pull-to-refresh XListView.
 * The presenter loads each page and calls back through the view interface to show the empty state,
 * turn load-more on or off and stop the refresh animation. page holds the index to request:
 * refresh clears presenter.invoices and starts again at 0, and load-more moves to the next page.
 * Both wait one second before querying.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.HistroyRecordPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.HistoryRecordViewInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

public class HistoryRecordActivity extends BaseActivity implements HistoryRecordViewInterface,XListView.IXListViewListener {

    @InjectView(R.id.apply_record_xlist)
    XListView list;
    @InjectView(R.id.no_record_history)
    TextView noHistory;
    HistroyRecordPresenter presenter;
    SharedPreferences preferences;
    String phone;
    int page = 0;
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_history);
        ButterKnife.inject(this);
        // Load-more stays off until the presenter calls showLoadMore.
        list.setPullLoadEnable(false);
        presenter = new HistroyRecordPresenter(this,this);
        preferences = getMyPreferences();
        phone = preferences.getString("phone","");
        // The first page is requested before the adapter and listener are attached; handler is
        // created last because only the listener callbacks use it.
        presenter.queryReceipt(phone,String.valueOf(page));
        list.setAdapter(presenter.adapter);
        list.setXListViewListener(this);
        handler = new Handler();

    }

    @Override
    public void showNoRecord() {
        noHistory.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadMore() {
        list.setPullLoadEnable(false);
    }

    @Override
    public void showLoadMore() {
        list.setPullLoadEnable(true);
    }

    @Override
    public void xListStopRefresh() {
        // Formats the current time as, for example, "2000-01-31 14:05" for the list's last-refresh
        // label.
        String date = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(date);
    }

    @Override
    public void onRefresh() {
        // Records are cleared at once, but the new first page is fetched only after the one-second
        // delay.
        presenter.invoices.clear();
        page = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.queryReceipt(phone, String.valueOf(page));
            }
        },1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more is turned off right away so it cannot fire again until the presenter
        // re-enables it.
        page++;
        list.setPullLoadEnable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.queryReceipt(phone, String.valueOf(page));
            }
        },1000);
    }
}
