/*
 * View contract for a paged order list that also reports its service type to callers.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface MyOrderViewInterface extends BaseViewInterface{
    void hideLoadMore();
    void showLoadMore();
    void xListStopRefresh();
    String serviceType();
}
