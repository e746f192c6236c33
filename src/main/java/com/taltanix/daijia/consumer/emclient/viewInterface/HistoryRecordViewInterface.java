/*
 * View contract for a paged history list, adding an empty-state callback to the refresh and
 * load-more control.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface HistoryRecordViewInterface extends BaseViewInterface {

    void xListStopRefresh();

    void hideLoadMore();

    void showNoRecord();

    void showLoadMore();
}
