/*
 * View contract for a paged notification list: stop the refresh and toggle the load-more footer.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface MessageNotifiViewInterface extends BaseViewInterface {

    void xListStopRefresh();

    void hideLoadMore();

    void showLoadMore();
}
