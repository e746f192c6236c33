/*
 * View contract for a driver's profile. Besides the Context-taking base methods, it declares
 * no-argument message and loading overloads, list refresh and load-more control, the evaluation
 * count, and the basic and evaluation sections.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface DriverDetailViewInterface extends BaseViewInterface {
    public void showMessage(String message);

    public void showLoading();

    public void hideLoading();


    public void xListStopRefresh();

    public void hideLoadMore();

    public void showLoadMore();

    public void showEvaNumber(long evaNumber);

    public void showDriverBasic();

    public void showDriverEva();
}
