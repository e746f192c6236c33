/*
 * Plain serializable holder for one promotional activity, with public fields and no logic.
 */
package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;

public class ActiveFavourableInfo implements Serializable {
    private static final long serialVersionUID = -2589523125459529855L;

    /**
     * This is a boxed Long, so it can be null when absent, while the primitive times below default
     * to 0.
     */
    public Long activityId;  //id
    public String activityTitle; //标题
    public String activityPicture;  //展示图片
    public String activityContent;  //活动内容
    public String publisher; //活动发布者
    public long startTime; //活动开始日期
    public long endTime; //活动结束日期
    public int activityStatus; //活动状态
}
