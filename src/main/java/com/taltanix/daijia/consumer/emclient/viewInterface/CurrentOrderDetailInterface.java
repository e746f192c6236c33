/*
 * View contract for a live order screen. It covers map positions for the user and the accepting
 * driver, the no-driver and accepted states, cancel-dialog and timer control, and order status by
 * id, state, type and driver. finishActivity repeats the base declaration, so one implementation
 * satisfies both.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface CurrentOrderDetailInterface extends BaseViewInterface {

    void showAcceptDriverOverlay(double latitude, double longitude);

    void setMyLocation(double latitude, double longitude);

    void showNoDriverAcceptOrder(double latitude, double longitude);

    void showDriverAcceptOrder();

    void hideCancleDialog();

    void finishActivity();

    void cancelTimer();

    void showOrderStatus(double latitude, double longitude, String orderId, String orderState, int orderType, String driverId);

}
