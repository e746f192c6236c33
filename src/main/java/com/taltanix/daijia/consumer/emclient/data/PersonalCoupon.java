/*
 * Plain holder for a coupon id, an integer status and a CouponRule reference, with no logic of its
 * own.
 */
package com.taltanix.daijia.consumer.emclient.data;

public class PersonalCoupon {

    public long id;
    public int status;
    public CouponRule couponRule;
}
