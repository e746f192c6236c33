package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;

/**
 * Serializable holder for one driver's profile, status and position, with public fields and no
 * logic.
 */
public class Driver implements Serializable {
    private static final long serialVersionUID = 3802049567248720050L;
    public Long driverId;
    public String driverName;
    public String driverHead;  //司机头像
    public String driverUserName;  //司机用户名
    public int driverTimes;  //司机代驾次数
    public int driverStatus;  //司机状态 1:空闲，2:服务，3:下班，4:休假，5:休息
    public int  driverJialing;  //司机加领
    public double driverStar; //司机星级
    public double driverLat; //司机纬度
    public double driverLng; //司机经度
    /**
     * Distance is kept as display text here, while driverMeter below holds a number.
     */
    public String  driverDistance; //预计距离
    public double  driverMeter;  //预计米数
    public String  carNumber; // 车牌号
}
