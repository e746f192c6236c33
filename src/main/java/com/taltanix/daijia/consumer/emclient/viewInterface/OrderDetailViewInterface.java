/*
 * View contract for order detail: show a driver at coordinates with an address, and close the
 * view.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface OrderDetailViewInterface extends BaseViewInterface{
    void showDriver(double driverX,double driverY,String address);
    void viewFinish();
}
