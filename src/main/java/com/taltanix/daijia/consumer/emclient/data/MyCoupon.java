package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;

/**
 * Serializable holder for one of the member's coupons: its id, title, amounts, type and validity
 * span.
 */
public class MyCoupon implements Serializable {
    private static final long serialVersionUID = 2002380327851699067L;

    public long couponId;
    public  String couponTitle;
    public double couponDiscount;
    public double couponMoney;
    public  int couponType;
    public long startTime;
    public long endTime;
}
