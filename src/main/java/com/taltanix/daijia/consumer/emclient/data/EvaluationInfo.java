package com.taltanix.daijia.consumer.emclient.data;

/**
 * Plain holder for one rating a member gave a driver for an order.
 */
public class EvaluationInfo {
   public String    content;  //评价内容
   public Long      orderId;
   public Long      driverId;//服务的司机id
    public String    driverName;
   public Long      id; //id
   public Long      memberId;//用户id
    public String    memberName;
    public String    memberPhone;
   /**
    * This is a boxed Double, so it is null rather than 0 when no value was set.
    */
   public Double    starLevel;//评价星数
   public String    title;//评价主题
   public String    orderNumber;
   public long  created; //时间
    public long  updated; //司机结束订单的时间  就是订单的完成时间
}
