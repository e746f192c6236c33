/*
 * Lists events for the user's stored location in a pull-to-refresh list and opens a tapped event's
 * link in WebBrowserActivity. onCreate builds an EventPresenter, attaches the presenter's adapter
 * to the list, reads lat and lng from preferences and queries page 1. The presenter answers
 * through the MyAccountViewInterface callbacks, which switch load-more on or off and end
 * refreshes. Refresh and load-more change page, then query again after two seconds.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.EventAdapter;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.presenter.EventPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyAccountViewInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

public class EventActivity extends BaseActivity implements MyAccountViewInterface,
        XListView.IXListViewListener {

    private XListView eventList;
    private TextView title;
    private TextView no_active;

    EventPresenter presenter;
    EventAdapter adapter;

    Handler mHandler;

    /**
     * Pages count from 1 here. A refresh goes back to 1, and each load-more adds one.
     */
    int page = 1;
    double lat;
    double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);

        eventList = (XListView) findViewById(R.id.my_account_xlist);
        title = (TextView) findViewById(R.id.title);
        no_active = (TextView) findViewById(R.id.no_active);

        title.setText("活动");

        mHandler = new Handler();
        presenter = new EventPresenter(this, this);
        adapter = presenter.adapter;

        initXList();

        SharedPreferences preferences = getMyPreferences();
        // The coordinates are stored as floats and widened to double. With no saved location both
        // are 0.0, and the query still runs with those values.
        lat = preferences.getFloat("lat", 0.0f);
        lng = preferences.getFloat("lng", 0.0f);

        // Every query in this class passes an empty string as the second argument.
        presenter.queryEvent(page,"",lat,lng);
    }

    private void initXList(){
        eventList.setAdapter(adapter);
        eventList.setPullLoadEnable(false);
        eventList.setAdapter(presenter.adapter);
        eventList.setXListViewListener(this);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is taken from the list's own adapter at the clicked position.
                Event event = (Event) eventList.getAdapter().getItem(position);
                Intent intent = new Intent(EventActivity.this, WebBrowserActivity.class);
                intent.putExtra("title", "活动");
                // If StringUtils.isBlank rejects the event's chainedAddress, the intent is built
                // but never started, so the tap opens nothing.
                if (!StringUtils.isBlank(event.chainedAddress)) {
                    intent.putExtra("url", event.chainedAddress);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void xlistStopRefresh() {
        String date = DateFormatUtils.format(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm");
        eventList.stopRefresh();
        eventList.stopLoadMore();
        eventList.setRefreshTime(date);
        // After each load ends, shows the no-events notice when the presenter's event list is
        // empty and hides it otherwise.
        if (presenter.events.size() == 0) {
            no_active.setVisibility(View.VISIBLE);
        } else {
            no_active.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadMore() {
        eventList.setPullLoadEnable(true);
    }

    @Override
    public void hideLoadMore() {
        eventList.setPullLoadEnable(false);
    }

    @Override
    public void onRefresh() {
        page = 1;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // page is read when the runnable runs, two seconds later. A load-more in between
                // therefore changes which page this fetches.
                presenter.queryEvent(page, "",lat,lng);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        page++;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                presenter.queryEvent(page, "",lat,lng);
            }
        }, 2000);
    }

    @Override
    public void backAction(View view) {
        // Closes the screen with the slide-left-in and slide-right-out transition.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Returns false for every key and never calls super, so the base Activity key handling is
        // skipped.
        return false;
    }
}
