package com.taltanix.daijia.consumer.emclient.data;

public class CouponRule {
   public String couponType; //包车券类型描述
   public double money;//满多少可用
   public double discount;//最大抵扣
   /**
    * The type is 0 for daily and 1 for long term; start and end bound the window in which the
    * coupon can be used.
    */
   public int type;//包车类型：0：每日，1：长期
   public long start; //优惠可用时间
   public long end;  //优惠失效时间
   public boolean lapsed;  //是否失效
}
