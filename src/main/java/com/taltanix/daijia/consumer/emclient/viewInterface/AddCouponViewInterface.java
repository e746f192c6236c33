/*
 * View contract for adding a coupon: the base feedback calls plus a finish callback.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface AddCouponViewInterface extends BaseViewInterface {
    void activityFinish();
}
