/*
 * Shows one finished order, which arrives in the launching Intent under "order". onCreate fills
 * the driver, fare, time, route and rating views in a single pass. It also starts loading the
 * driver photo through a Volley queue backed by an image cache. When the fare explanation is
 * tapped, ExplainCash opens with the order's fare breakdown. How the route is shown depends on the
 * order type: type 2 uses the waypoint list, and other types use the start and end addresses plus
 * the prepaid budget. The request queue lives from onCreate until onDestroy stops it.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.FreightOrderJingAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * brief: 代驾订单完成详情
 */
public class OrderDetailOver extends BaseActivity implements View.OnClickListener{
    /**
     * Each annotated field is filled from the id in its annotation during ButterKnife.inject. A
     * declared type that differs from the bound view's kind fails at that point.
     */
    @InjectView(R.id.driver_name)
    TextView driverName;
    @InjectView(R.id.driver_head_photo)
    ImageView driverHeadPhoto;
    @InjectView(R.id.driver_no)
    TextView driverNo;
    @InjectView(R.id.all_pay)
    TextView allPay;
    @InjectView(R.id.explain_should_cash)
    LinearLayout explainShouldCash;

    @InjectView(R.id.pre_pay)
    TextView prePay;
    @InjectView(R.id.appoint_time)
    TextView appointTime;
    @InjectView(R.id.out_set_place)
    TextView outSetPlace;
    @InjectView(R.id.to_place)
    TextView toPlace;
    @InjectView(R.id.driver_phone)
    TextView driverPhone;
    @InjectView(R.id.order_review_1)
    TextView orderReview1;
    /**
     * The driver stars show employScore, and the review stars further down show orderScore.
     */
    @InjectView(R.id.driver_star_1)
    ImageView driverStar1;
    @InjectView(R.id.driver_star_2)
    ImageView driverStar2;
    @InjectView(R.id.driver_star_3)
    ImageView driverStar3;
    @InjectView(R.id.driver_star_4)
    ImageView driverStar4;
    @InjectView(R.id.driver_star_5)
    ImageView driverStar5;
    @InjectView(R.id.review_star_1)
    ImageView reviewStar1;
    @InjectView(R.id.review_star_2)
    ImageView reviewStar2;
    @InjectView(R.id.review_star_3)
    ImageView reviewStar3;
    @InjectView(R.id.review_star_4)
    ImageView reviewStar4;
    @InjectView(R.id.review_star_5)
    ImageView reviewStar5;


    /**
     * Waypoints other than the first and last appear here. The list is only made visible when
     * there are more than two.
     */
    @InjectView(R.id.jing_list_view)
    SwipeMenuListView jingListView;
    @InjectView(R.id.end_container)
    RelativeLayout endContainer;
    /**
     * The loader queues its requests on requestQueue, so both must stay alive together.
     */
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * The order is read once in onCreate and used again by onClick.
     */
    private ShenBuOrder order;
    /**
     * Only created for a type 2 order with more than two waypoints; otherwise it stays null.
     */
    private FreightOrderJingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_order);
        // Must follow setContentView, because the bound views are looked up in the content it
        // installs.
        ButterKnife.inject(this);
        requestQueue = Volley.newRequestQueue(this);
        // The loader checks BitmapCache before it queues a network request.
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // Precondition: the Intent must carry a ShenBuOrder under "order", because every line
        // below dereferences it.
        order = (ShenBuOrder) getIntent().getSerializableExtra("order");
        driverName.setText(order.employName);
        driverNo.setText(order.employNo);
        allPay.setText(String.valueOf(order.realPay));
        explainShouldCash.setOnClickListener(this);
        appointTime.setText(DateFormatUtils.format(order.serverTime.longValue(), "yyyy-MM-dd HH:mm"));
        driverPhone.setText(order.employPhone);
        // For type 2 the prepaid line is hidden. The first waypoint is the start, the last is the
        // destination, and the ones between go to the list.
        if(order.getType() == 2) {
            prePay.setVisibility(View.GONE);
            List<JingInfo> jingInfoList = order.wayPoints;
            if(jingInfoList !=null && jingInfoList.size() !=0){
                outSetPlace.setText(jingInfoList.get(0).address);
                // If there is exactly one waypoint, the destination is cleared.
                if(jingInfoList.size() >=2){
                    toPlace.setText(jingInfoList.get(jingInfoList.size()-1).address);
                    // Example: with 4 waypoints the start is index 0, the destination is index 3,
                    // and the list holds indices 1 and 2.
                    if(jingInfoList.size()>2){
                        jingListView.setVisibility(View.VISIBLE);
                        adapter = new FreightOrderJingAdapter(this);
                        jingListView.setAdapter(adapter);
                        List<JingInfo> infoList = new ArrayList<>();

                        // The loop skips only index 0 and the last index, so the list keeps the
                        // middle waypoints in their original order.
                        for(int i=0;i<order.wayPoints.size();i++){
                            JingInfo jingInfo = order.wayPoints.get(i);
                            if(i!=0&&i!=order.wayPoints.size()-1){
                                infoList.add(jingInfo);
                            }
                        }
                        adapter.setList(infoList);
                        // Runs after setList so the helper sees the filled adapter.
                        ImproveOrder.setListViewHeightBasedOnChildren(jingListView);
                    }
                }else{
                    toPlace.setText("");
                }
            }
        }else{
            // For other types the prepaid budget is shown as text. The destination is only set
            // when endAddress is not blank; otherwise the view keeps its layout text.
            prePay.setText("预先支付"+String.valueOf(order.budgetPay)+"元");
            outSetPlace.setText(order.startAddress);
            if(StringUtils.isNotBlank(order.endAddress)) {
                toPlace.setText(order.endAddress);
            }
        }
        orderReview1.setText(order.orderContent);
        // Truncating gives the number of full stars. Example: a score of 3.5 lights indices 0 to
        // 2, and the leftover 0.5 turns index 3 into a half star.
        int score = (int)order.employScore;
        ImageView[] views = new ImageView[]{driverStar1, driverStar2, driverStar3,driverStar4,driverStar5};
        //满星
        for (int i = 0; i < score; i++) {
            views[i].setImageResource(R.drawable.map_info_bright_star);
        }
        // Any fractional remainder adds exactly one half star after the full ones. A whole score
        // such as 5.0 leaves no remainder, so index 5 is never reached.
        if(order.employScore-score>0){
            views[score].setImageResource(R.drawable.map_info_ban_star);
        }
        // The order rating reuses the same full-star and half-star rule on the second row.
        score = (int)order.orderScore;
        ImageView[] views2 = new ImageView[]{reviewStar1, reviewStar2, reviewStar3,reviewStar4,reviewStar5};
        //满星
        for (int i = 0; i < score; i++) {
            views2[i].setImageResource(R.drawable.map_info_bright_star);
        }
        if(order.orderScore-score>0){
            views2[score].setImageResource(R.drawable.map_info_ban_star);
        }
        // With a blank URL nothing is requested, and the view keeps its layout image.
        if (StringUtils.isNotBlank(order.employPhoto)) {
            imageLoader.get(order.employPhoto, new ImageLoadListener(driverHeadPhoto) {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call onResponse at once with a null bitmap when the image is not
                    // cached. In that case the default photo is shown until a later callback
                    // brings the real image.
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        // A loaded bitmap is cropped round before it is set on the view.
                        bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.drawable.map_driver_photo);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // If the request fails, the default driver photo is used.
                    imageView.setImageResource(R.drawable.map_driver_photo);
                }

            });
        }

    }

    @Override
    public void onClick(View v) {
        // Only explainShouldCash is registered with this listener.
        if (v == explainShouldCash) {//应付金额说明
            Intent intent = new Intent(OrderDetailOver.this, ExplainCash.class);
            intent.putExtra("total", order.realPay);//合计
            intent.putExtra("qb_fee", order.startPrice);//起步
            intent.putExtra("lc_fee",  order.mileagePrice);
            intent.putExtra("distance", order.mileage);//里程
            intent.putExtra("xs_fee", order.runTimePrice);
            intent.putExtra("xs_time", order.runTime);//行驶时长
            intent.putExtra("wait_time", order.waitTime);
            intent.putExtra("wait_fee", order.waitPrice);
            // txt_price is only added when payDetail is not blank, so the receiver has to handle
            // the extra being absent.
            if(StringUtils.isNotBlank(order.payDetail)) {
                intent.putExtra("txt_price", order.payDetail);
            }
            // This marks the explanation as belonging to a completed order.
            intent.putExtra("orderOver", true);//已完成的订单
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending requests, such as the photo, from being dispatched
        // after the activity is gone.
        requestQueue.stop();
    }
}
