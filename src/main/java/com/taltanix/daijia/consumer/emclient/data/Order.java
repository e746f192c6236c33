package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;

/**
 * Serializable holder for one order with its driver details, times and addresses, with no logic.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 3931598145368598143L;

	public Long orderId;
	public String orderNumber;
	/**
	 * The number and flag fields here are boxed types, so each is null rather than 0 or false when
	 * no value was set.
	 */
	public Double orderTotalCost;
	public Double orderDriverLat;
	public Double orderDriverLng;
	public Long orderBookTime;
	public Long orderDriverId;
	public String orderDriverHead;
	public Double orderDriverStar;
	public String orderDriverName;
	public Integer orderDriverTimes;
	public Integer orderDriverJialing;
	public String orderDriverPhone;
	public String  orderTargetAddress; //目的地
	public String orderBookAddress;
	public Long orderDriverArrived; //司机到达  即司机接用户的时间
	public Long orderDriverAccept; //司机接单时间
	public Boolean orderIsRate; //是否评价
}
