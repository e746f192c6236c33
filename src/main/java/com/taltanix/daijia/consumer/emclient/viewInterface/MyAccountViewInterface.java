/*
 * View contract for the account screen's paged list, with refresh stop and load-more toggling.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface MyAccountViewInterface extends BaseViewInterface {

    void xlistStopRefresh();

    //隐藏底部加载更多
    void hideLoadMore();

    void showLoadMore();
}
