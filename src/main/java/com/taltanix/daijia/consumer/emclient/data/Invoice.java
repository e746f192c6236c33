package com.taltanix.daijia.consumer.emclient.data;

/**
 * Plain holder for one invoice request: member, amount, times, status, type and description.
 */
public class Invoice {
   public Long memberId;
   public String memberName;
   public String memberPhone;
   public double money;
   public Long created;  //开票时间
   public Long updated;
   public Integer  status;  //开票状态
   public String type;  //开票类型//个人，企业
   public String    billingDesc; //开票描述
}
