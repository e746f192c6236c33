/*
 * Plain serializable holder for one account statement entry, with public fields and no logic.
 */
package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;

public class AccountRecord implements Serializable{
    private static final long serialVersionUID = 3443253535366L;

    public String recordPayType;
    public String recordCreatedStr;

    public Long recordId;//明细id
    public String recirdOrderNo;//订单号
    public String recordMemo;//订单描述
    /**
     * The amount is numeric, yet recordBalance below stays text and is never parsed here.
     */
    public double recordMoney;//支付金额
    public String recordFollowNo;//关联单据
    public String recordBalance;//余额
    public int recordType;//明细类型
}
