/*
 * Lists all the member's coupons, paged from 0, in a pull-to-refresh list that shows the
 * presenter's adapter. onCreate and onRefresh request page 0 and onLoadMore the following page.
 * The presenter replies through xlistStopRefresh, showHaveMore and hideLoadMore, and its coupons
 * list drives the empty-state view.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.MyCouponPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.CouponSelectInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

/**
 * All the member's coupons, ten a page from page 0.
 */
public class MyCouponsActivity extends BaseActivity implements CouponSelectInterface, XListView.IXListViewListener {

    private XListView couponList;
    private MyCouponPresenter presenter;
    /**
     * Page last asked for: 0 after a refresh, one higher after each load-more.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        couponList = (XListView) findViewById(R.id.my_coupon_list);
        presenter = new MyCouponPresenter(this, this);
        couponList.setAdapter(presenter.adapter);
        // Off until the presenter calls showHaveMore, which here plays the part of showLoadMore.
        couponList.setPullLoadEnable(false);
        couponList.setXListViewListener(this);
        presenter.queryAllCoupons(page);
    }

    @Override
    public void xlistStopRefresh() {
        couponList.stopRefresh();
        couponList.stopLoadMore();
        couponList.setRefreshTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        // The empty-state view follows the presenter's coupon list after every answer, shown only
        // when it is empty.
        findViewById(R.id.no_my_coupon).setVisibility(presenter.coupons.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadMore() {
        couponList.setPullLoadEnable(false);
    }

    @Override
    public void showHaveMore() {
        couponList.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        page = 0;
        presenter.queryAllCoupons(page);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so page 1 is the first extra page after page 0.
        page++;
        presenter.queryAllCoupons(page);
    }
}
