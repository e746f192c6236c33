/*
 * Lists the member's account records in a pull-to-refresh list fed by the presenter's adapter, and
 * the activity only tracks which page to ask for. onCreate and onRefresh request page 0 and
 * onLoadMore the next one. The presenter reports back through xlistStopRefresh, showLoadMore and
 * hideLoadMore. Its accounts list decides whether the empty-state view shows.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.MyAccountPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyAccountViewInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

/**
 * The member's account records, paged from 0; a row opens AccountDetailActivity (the adapter
 * does that).
 */
public class MyAccount extends BaseActivity implements MyAccountViewInterface, XListView.IXListViewListener {

    private XListView accountList;
    private MyAccountPresenter presenter;
    /**
     * Page last requested; refresh sets it to 0 and each load-more raises it by one.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        accountList = (XListView) findViewById(R.id.account_list);
        presenter = new MyAccountPresenter(this, this);
        accountList.setAdapter(presenter.adapter);
        // Load-more stays off until the presenter says another page exists by calling
        // showLoadMore.
        accountList.setPullLoadEnable(false);
        accountList.setXListViewListener(this);
        presenter.queryAccount(String.valueOf(page));
    }

    @Override
    public void xlistStopRefresh() {
        accountList.stopRefresh();
        accountList.stopLoadMore();
        accountList.setRefreshTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        // The "no account" view shows only while the presenter holds no records.
        findViewById(R.id.no_account).setVisibility(presenter.accounts.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadMore() {
        accountList.setPullLoadEnable(false);
    }

    @Override
    public void showLoadMore() {
        accountList.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        page = 0;
        // queryAccount takes the page as text, so page 0 goes out as "0".
        presenter.queryAccount(String.valueOf(page));
    }

    @Override
    public void onLoadMore() {
        page++;
        // Raised before the call, so the first load-more after a refresh sends "1".
        presenter.queryAccount(String.valueOf(page));
    }
}
