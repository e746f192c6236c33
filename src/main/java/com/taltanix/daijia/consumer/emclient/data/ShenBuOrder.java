/*
 * Carries one order as a mutable, Serializable set of public fields: addresses and coordinates,
 * driver details, price parts, timing and vehicle data. toString prints a subset of these fields.
 * getStatus turns the pair of type and status into a display label, and reads treatment and review
 * to split some states. The type field picks which status table getStatus uses; setType and
 * getType only write and read it.
 */
package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable means every field type must also serialize, including the JingInfo elements in
 * wayPoints, or writing the object fails.
 */
public class ShenBuOrder  implements Serializable{
    public long id;
    public long orderId;// 跑腿订单号
    public String startAddress;
    public double startLat;
    public double startLng;
    public String endAddress;
    public double endLat;
    public double endLng;
    public String orderNo;
    public int status;
    /**
     * The boxed Long fields, unlike the primitive ones, can hold null when no value was set.
     */
    public Long employId;
    public String employName;//代驾人员
    public String employPhone;// 电话
    public Long serverTime;
    public boolean review;//是否已评价
    public String employNo;
    public double mileagePrice;// 里程费
    public Long startdriveTime;//开车时间
    public double startPrice;//起步价
    public double realPay;// 订单总价
    public double employScore;
    public double budgetPay;
    public double runTimePrice;
    public double orderScore;
    public String employPhoto;
    public List<JingInfo> wayPoints;
    public String orderType;
    public int runTime;//订单时长
    public boolean treatment;
    public double waitPrice;
    public int type;//订单类型
    public String carName;
    public String carNumber;
    public String carTypeName;



    public String imgs;        //图片信息
    public String payDetail;    //订单支付详情
    public String orderContent; //订单内容  
    public long waitTime;       //等待时长
    public String content; //订单内容（任务内容）
    public double mileage;      //运营里程
    public String truckName;
    public String truckNumber;
    public String truckTypeName;


    @Override
    public String toString() {
        // Only some fields appear; wayPoints, waitPrice, the timing fields and the truck and
        // content fields are left out.
        return "ShenBuOrder{" +
                "id=" + id +
                ", startAddress='" + startAddress + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", status=" + status +
                ", employName='" + employName + '\'' +
                ", serverTime=" + serverTime +
                ", employPhone='" + employPhone + '\'' +
                ", endAddress='" + endAddress + '\'' +
                ", review=" + review +
                ", employId=" + employId +
                ", employNo='" + employNo + '\'' +
                ", runTime=" + runTime +
                ", mileagePrice=" + mileagePrice +
                ", startPrice=" + startPrice +
                ", employScore=" + employScore +
                ", realPay=" + realPay +
                ", budgetPay=" + budgetPay +
                ", runTimePrice=" + runTimePrice +
                ", orderSscore=" + orderScore +
                ", employPhoto='" + employPhoto + '\'' +
                ", startLat=" + startLat +
                ", startLng=" + startLng +
                ", endLat=" + endLat +
                ", endLng=" + endLng +
                ", treatment=" + treatment +
                ", type=" + type +
                ", carNumber=" + carNumber +
                '}';
    }

    public String getStatus() {
        // Stays empty for any type outside 0 to 3 and for any status a branch does not list, such
        // as type 0 with status 4 or type 3 with status 6.
        String status = "";
        // Types 1 and 2 use identical seven-step tables, with arrival at 3, in progress at 4,
        // finished at 5 and cancelled at 6.
        if (type == 1) {
            if (this.status == 0) {
                status = "新单";
            } else if (this.status == 1) {
                status = "已派单";
            } else if (this.status == 2) {
                status = "已接单";
            } else if (this.status == 3) {
                status = "到达预约地";
            } else if (this.status == 4) {
                // treatment true shows unpaid; otherwise the order is in progress.
                status = treatment ? "未支付" : "执行中";
            } else if (this.status == 5) {
                status = review ? "已完成" : "未评价";
            } else if (this.status == 6) {
                status = "已销单";
            }
        } else if (type == 0) {
            // Type 0 has no accept or arrival step: status 2 covers serving or unpaid, both 3 and
            // 6 mean finished, and 5 is cancelled.
            if (this.status == 0) {//新单
                status = "新单";
            } else if (this.status == 1) {//已派单
                status = "已派单";
            } else if (this.status == 2) {//服务中或未支付
                status = treatment ? "未支付" : "服务中";
            } else if (this.status == 3||this.status==6) {//已完成或未评价
                // Example: type 0, status 6 and review false give 未评价; with review true the label
                // is 已完成.
                status = review ? "已完成" : "未评价";
            } else if (this.status == 5) {//已销单
                status = "已销单";
            }
        } else if (type == 2) {
            if (this.status == 0) {
                status = "新单";
            } else if (this.status == 1) {
                status = "已派单";
            } else if (this.status == 2) {
                status = "已接单";
            } else if (this.status == 3) {
                status = "到达预约地";
            } else if (this.status == 4) {
                status = treatment ? "未支付" : "执行中";
            } else if (this.status == 5) {
                status = review ? "已完成" : "未评价";
            } else if (this.status == 6) {
                status = "已销单";
            }
        } else if (type == 3) {
            // Type 3 has an accept step but no arrival step, so in progress is 3, finished is 4
            // and cancelled is 5.
            if (this.status == 0) {//新单
                status = "新单";
            } else if (this.status == 1) {//已派单
                status = "已派单";
            } else if (this.status == 2) {//已接单
                status = "已接单";
            } else if (this.status == 3) {//执行中或未支付
                status = treatment ? "未支付" : "执行中";
            } else if (this.status == 4) {//已完成或未评价
                status = review ? "已完成" : "未评价";
            } else if (this.status == 5) {//已销单
                status = "已销单";
            }
        }

        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
