/*
 * View contract for a paged coupon list: stop the refresh, and hide or show the load-more footer.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface CouponSelectInterface extends BaseViewInterface {

    void hideLoadMore();

    void xlistStopRefresh();

    void showHaveMore();
}
