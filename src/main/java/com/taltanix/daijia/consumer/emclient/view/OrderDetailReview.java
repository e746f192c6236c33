/*
 * Screen where the user rates an order. It shows the driver's name, number, phone, photo and score
 * stars, and the route. For type 2 orders it adds a collapsible list of the way points between
 * start and end. The star rating swaps four quick phrases between a low and a high set, and the
 * user may pick one phrase, type extra text, or both. onClick then joins the picked phrase (eva)
 * and the text box and passes them with ratingLevel to the OrderDetailPresenter upload method that
 * matches the order type. viewFinish, from OrderDetailViewInterface, closes the screen.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.FreightOrderJingAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.presenter.OrderDetailPresenter;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.OrderDetailViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class OrderDetailReview extends BaseActivity implements OrderDetailViewInterface, View.OnClickListener {
    /**
     * These fields are filled by OrderDetailReview$$ViewInjector when onCreate calls
     * ButterKnife.inject. They are package-visible so that the injector can assign them.
     */
    @InjectView(R.id.driver_name)
    TextView driverName;
    @InjectView(R.id.driver_no)
    TextView driverNo;
    @InjectView(R.id.out_set_place)
    TextView outSetPlace;       //出发地
    @InjectView(R.id.driver_phone)
    TextView driverPhone;

    @InjectView(R.id.review_rating_bar)
    RatingBar ratingBar;            //评分

    @InjectView(R.id.txt_review)
    TextView review;            //一般，满意，非常满意
    @InjectView(R.id.txt_review_1)
    TextView review1;           //选项1
    @InjectView(R.id.txt_review_2)
    TextView review2;           //选项2
    @InjectView(R.id.txt_review_3)
    TextView review3;           //选项3
    @InjectView(R.id.txt_review_4)
    TextView review4;           //选项4
    @InjectView(R.id.edit_review)
    EditText editReview;      //其他评价，输入框
    @InjectView(R.id.upload_review)
    Button uploadReview;         //上传评价结果

    @InjectView(R.id.driver_photo)
    ImageView driverPhoto;      //头像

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

    @InjectView(R.id.end_container)
    RelativeLayout endContainer;
    @InjectView(R.id.to_place)
    TextView toPlace;       //终点

    //途经点
    @InjectView(R.id.rotate_btn)
    FrameLayout rotateBtn;
    @InjectView(R.id.rotate_top)
    ImageView rotateTop;        //向上旋转箭头
    @InjectView(R.id.rotate_bottom)
    ImageView rotateBottom;     //向下旋转箭头
    @InjectView(R.id.jing_list_view)
    SwipeMenuListView jinListView;


    private ImageLoader imageLoader;
    OrderDetailPresenter presenter;
    /**
     * Holds the phrase to upload. It starts as a preset phrase and takes the text of a picked
     * phrase. It is empty when nothing is picked, and onClick then falls back to the text box
     * alone.
     */
    private String eva;

    private ShenBuOrder order;

    /**
     * Current star rating. A value of 0 blocks upload, values up to 3 select the low phrase icons,
     * and higher values select the high ones.
     */
    private double ratingLevel; //星级
    private FreightOrderJingAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.inject(this);

        // The intent must carry a ShenBuOrder under the key order, since every later step in
        // onCreate reads it.
        order = (ShenBuOrder) getIntent().getSerializableExtra("order");

        presenter = new OrderDetailPresenter(this, this);

        // Built before loadPhoto, which uses imageLoader. The BitmapCache serves as the Volley
        // loader's image cache.
        imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());

        loadPhoto();

        driverName.setText(order.employName);
        driverNo.setText(order.employNo);
        driverPhone.setText(order.employPhone);

        // Types other than 2 show the order's start and end addresses. Type 2 takes them from the
        // first and last way points instead. endContainer is made visible only when there is an
        // end to show, so a blank end address or a single way point leaves it as the layout set
        // it.
        if (order.getType() != 2) {
            outSetPlace.setText(order.startAddress);
            if (StringUtils.isNotBlank(order.endAddress)) {
                endContainer.setVisibility(View.VISIBLE);
                toPlace.setText(order.endAddress);
            } else {
                toPlace.setText("");
            }
        } else {  //货运途中点
            if (order.wayPoints != null && order.wayPoints.size() != 0) {
                outSetPlace.setText(order.wayPoints.get(0).address);
                if (order.wayPoints.size() >= 2) {
                    endContainer.setVisibility(View.VISIBLE);
                    // With way points A, B, C, the start row shows A and the end row shows C.
                    toPlace.setText(order.wayPoints.get(order.wayPoints.size() - 1).address);
                } else {
                    toPlace.setText("");
                }
            }
        }

        if (order.getType() == 2) { //货车
            if (order.wayPoints != null && order.wayPoints.size() >= 0) {
                adapter = new FreightOrderJingAdapter(this);
                jinListView.setAdapter(adapter);
                // The list starts with the down arrow shown and the up arrow hidden. onClick swaps
                // the arrows on each tap of rotateBtn.
                rotateBtn.setVisibility(View.VISIBLE);
                rotateBottom.setVisibility(View.VISIBLE);
                rotateTop.setVisibility(View.GONE);

                //只保留起点和终点之间的途经点
                adapter = new FreightOrderJingAdapter(this);
                jinListView.setAdapter(adapter);
                List<JingInfo> centerPoints = new ArrayList<>();

                // Keeps every point except the first and last, which already fill the start and
                // end rows. For example, A, B, C, D gives the list B, C, and two or fewer points
                // give an empty list.
                for (int i = 0; i < order.wayPoints.size(); i++) {
                    JingInfo jingInfo = order.wayPoints.get(i);
                    if (i == 0 || i == order.wayPoints.size() - 1) {

                    } else {
                        centerPoints.add(jingInfo);
                    }
                }
                adapter.setList(centerPoints);

                ImproveOrder.setListViewHeightBasedOnChildren(jinListView);
                rotateBtn.setOnClickListener(this);

            } else {
                rotateBtn.setVisibility(View.GONE);
                jinListView.setVisibility(View.GONE);
            }
        } else {
            rotateBtn.setVisibility(View.GONE);
            jinListView.setVisibility(View.GONE);
        }


        // Whole stars light up, and a fractional remainder adds one half star after them. A score
        // of 3.5 lights stars 0 to 2 and sets stars[3] to the half star, while 4.0 lights four
        // stars and adds none. The array has five slots, so the score stays within 0 to 5 and
        // below 5 whenever it has a fraction.
        int level = (int) order.employScore;
        ImageView[] stars = {driverStar1, driverStar2, driverStar3, driverStar4, driverStar5};
        for (int i = 0; i < level; i++) {
            stars[i].setImageResource(R.drawable.map_info_bright_star);
        }
        int vertifyLevel = (int) order.employScore;
        double temp = order.employScore - vertifyLevel;
        if (temp > 0) {
            stars[level].setImageResource(R.drawable.map_info_ban_star);
        }

        review1.setOnClickListener(this);
        review2.setOnClickListener(this);
        review3.setOnClickListener(this);
        review4.setOnClickListener(this);
        uploadReview.setOnClickListener(this);

        // The rating is set before the listener is attached, so the listener does not run for it
        // and eva keeps its preset phrase. An upload without touching the bar or the phrases
        // therefore sends 5 with that phrase.
        ratingBar.setRating(5);
        ratingLevel = 5;
        eva = "途中没有耽搁时间";
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingLevel = rating;
                // Rating bands: 0.5 to 3 gives the low label with complaint phrases. Above 3 up to
                // 4, and the remaining values, give the two higher labels with the same praise
                // phrases. A rating of 0 only shows the drag prompt and keeps the current phrases.
                if (ratingLevel <= 3 && ratingLevel >= 0.5) {
                    review.setText("一般");
                    Drawable draw = getResources().getDrawable(R.drawable.bad_onclick);
                    Drawable draw2 = getResources().getDrawable(R.drawable.bad);
                    review1.setCompoundDrawables(null, null, draw, null);
                    review2.setCompoundDrawables(null, null, draw2, null);
                    review3.setCompoundDrawables(null, null, draw2, null);
                    review4.setCompoundDrawables(null, null, draw2, null);

                    review1.setText("途中耽搁时间太久");
                    review2.setText("服务人员态度不好");
                    review3.setText("物品损坏");
                    review4.setText("办事效率不好");

                } else if (ratingLevel > 3 && ratingLevel <= 4) {
                    review.setText("满意");
                    Drawable draw = getResources().getDrawable(R.drawable.good_onclick);
                    Drawable draw2 = getResources().getDrawable(R.drawable.good);
                    review1.setCompoundDrawables(null, null, draw, null);
                    review2.setCompoundDrawables(null, null, draw2, null);
                    review3.setCompoundDrawables(null, null, draw2, null);
                    review4.setCompoundDrawables(null, null, draw2, null);

                    review1.setText("途中没有耽搁时间");
                    review2.setText("服务人员态度很好");
                    review3.setText("服务人员真诚");
                    review4.setText("办事效率高");

                } else if (ratingLevel == 0) {

                    review.setText("*拖动星星评价");

                } else {
                    review.setText("非常满意");
                    Drawable draw = getResources().getDrawable(R.drawable.good_onclick);
                    Drawable draw2 = getResources().getDrawable(R.drawable.good);
                    review1.setCompoundDrawables(null, null, draw, null);
                    review2.setCompoundDrawables(null, null, draw2, null);
                    review3.setCompoundDrawables(null, null, draw2, null);
                    review4.setCompoundDrawables(null, null, draw2, null);

                    review1.setText("途中没有耽搁时间");
                    review2.setText("服务人员态度很好");
                    review3.setText("服务人员真诚");
                    review4.setText("办事效率高");

                }
                // Any rating change drops the pick. Styles and tags return to unpicked,
                // resetTxtBackGround resets the icons from the new ratingLevel, and eva is
                // emptied. Upload then needs a new pick or typed text.
                resetTxtBackGround();
                resetTxtColor();
                review1.setTag(null);
                review2.setTag(null);
                review3.setTag(null);
                review4.setTag(null);
                eva = "";
            }
        });

    }

    /**
     * 加载头像
     */
    private void loadPhoto() {
        // With no photo URL, nothing is requested and driverPhoto stays unchanged.
        if (StringUtils.isNotBlank(order.employPhoto)) {
            imageLoader.get(order.employPhoto, new ImageLoadListener(driverPhoto) {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // A received bitmap is cropped round through Utils.getCroppedRoundBitmap with
                    // the argument 60. A null bitmap shows the default head image. Volley's
                    // ImageLoader can deliver a null bitmap on the immediate callback before the
                    // download ends. A failed request shows the same default image.
                    Bitmap b = response.getBitmap();
                    if (b != null) {
                        b = Utils.getCroppedRoundBitmap(b, 60);
                        imageView.setImageBitmap(b);
                    } else {
                        imageView.setImageResource(R.drawable.list_img_head);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    imageView.setImageResource(R.drawable.list_img_head);
                }
            });
        }
    }

    /**
     * Required by OrderDetailViewInterface and left empty on this screen.
     */
    @Override
    public void showDriver(double lat, double lng, String place) {

    }


    /**
     * 重置TextView背景
     */

    private void resetTxtBackGround() {
        // Uses the same ratingLevel <= 3 threshold as getTxtReview to choose the low or high icon.
        // setCompoundDrawables draws with the drawable's own bounds, so setBounds gives each icon
        // its minimum size first.
        review1.setBackgroundResource(R.drawable.item_review_bg_un);
        review2.setBackgroundResource(R.drawable.item_review_bg_un);
        review3.setBackgroundResource(R.drawable.item_review_bg_un);
        review4.setBackgroundResource(R.drawable.item_review_bg_un);
        if (ratingLevel <= 3) {
            Drawable draw2 = getResources().getDrawable(R.drawable.bad);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            review1.setCompoundDrawables(null, null, draw2, null);
            review2.setCompoundDrawables(null, null, draw2, null);
            review3.setCompoundDrawables(null, null, draw2, null);
            review4.setCompoundDrawables(null, null, draw2, null);
        } else {
            Drawable draw2 = getResources().getDrawable(R.drawable.good);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            review1.setCompoundDrawables(null, null, draw2, null);
            review2.setCompoundDrawables(null, null, draw2, null);
            review3.setCompoundDrawables(null, null, draw2, null);
            review4.setCompoundDrawables(null, null, draw2, null);
        }
    }

    /**
     * 重置TextView 颜色
     */
    private void resetTxtColor() {
        review1.setTextColor(getResources().getColor(R.color.gray));
        review2.setTextColor(getResources().getColor(R.color.gray));
        review3.setTextColor(getResources().getColor(R.color.gray));
        review4.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * 设置选中评价，状态
     */
    private void getTxtReview(TextView v) {
        //每次点击，都先重置TextView背景
        resetTxtBackGround();
        resetTxtColor();
        //如果原来点上的就是此TextView，则重置
        if (v.getTag() != null) {
            // Each tag holds a background resource id. item_review_bg_on marks the one picked
            // phrase, and item_review_bg_un or null marks an unpicked one. Tapping the picked
            // phrase again unpicks it, empties eva and returns, leaving the reset styles in place.
            int getTag = (int) v.getTag();
            if (getTag == (R.drawable.item_review_bg_on)) {
                eva = "";
                v.setTag(R.drawable.item_review_bg_un);
                return;
            } else {
                // Tapping any other phrase makes it the only one tagged as picked. It is then
                // styled orange with the selected icon, and its text is copied into eva.
                txtReviewSetTag(v);
            }
        } else {
            txtReviewSetTag(v);
        }
        v.setTextColor(getResources().getColor(R.color.orange));
        v.setBackgroundResource(R.drawable.item_review_bg_on);
        if (ratingLevel <= 3) {

            Drawable draw2 = getResources().getDrawable(R.drawable.bad_onclick);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            v.setCompoundDrawables(null, null, draw2, null);
        } else {

            Drawable draw2 = getResources().getDrawable(R.drawable.good_onclick);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            v.setCompoundDrawables(null, null, draw2, null);
        }
        eva = v.getText().toString();
    }

    /**
     * 设置选中评价
     */
    private void txtReviewSetTag(TextView view) {
        // view is one of the four phrases, so removing it leaves exactly three others to tag as
        // unpicked. At most one phrase ends up tagged item_review_bg_on.
        List<TextView> list = new ArrayList<>();
        list.add(review1);
        list.add(review2);
        list.add(review3);
        list.add(review4);
        list.remove(view);
        for (int i = 0; i < 3; i++) {
            list.get(i).setTag(R.drawable.item_review_bg_un);
        }
        view.setTag(R.drawable.item_review_bg_on);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but v can equal at most one of these views, so one tap runs
        // one branch.
        if (v == review1) {
            getTxtReview(review1);
        }
        if (v == review2) {
            getTxtReview(review2);
        }
        if (v == review3) {
            getTxtReview(review3);
        }
        if (v == review4) {
            getTxtReview(review4);
        }

        if (v == uploadReview) {
            // A rating of 0 stops the upload before any review text is read.
            if (ratingLevel == 0) {
                ToastUtil.showMessage(OrderDetailReview.this, "请拖动星星评价");
                return;
            }
            // With no option picked, the text box alone becomes the review, and an empty box stops
            // the upload. With an option picked, any box text is appended after a comma, for
            // example "办事效率高,准时". The review is built in a local copy of eva, so tapping
            // upload again sends the same text.
            String eva = this.eva;
            if (StringUtils.isBlank(eva)) {
                eva = editReview.getText().toString();
                if (StringUtils.isBlank(eva)) {
                    ToastUtil.showMessage(OrderDetailReview.this, "请选择或输入评价");
                } else {
                    // Order types map to upload calls. Types 1 and 2 send order.id. Type 0 also
                    // sends employId and the stored phone preference, or an empty string if none
                    // is stored. Type 3 sends order.orderId instead. Any other type sends nothing.
                    if (order.getType() == 1) {             //专车
                        presenter.uploadZhuancheReview(order.id, ratingLevel, eva);

                    } else if (order.getType() == 0) {      //代驾
                        presenter.uploadDaijiaReview(order.employId, getMyPreferences().getString("phone", ""),
                                order.id, ratingLevel, eva);
                    } else if (order.getType() == 2) {      //货车

                        presenter.uploadFreightReview(order.id, ratingLevel, eva);
                    } else if (order.getType() == 3) {      //跑腿
                        presenter.uploadPaotuiReview(order.orderId, ratingLevel, eva);
                    }


                }
            } else {
                if (StringUtils.isNotBlank(editReview.getText().toString())) {
                    eva += ("," + editReview.getText().toString());
                }

                if (order.getType() == 1) {//专车
                    presenter.uploadZhuancheReview(order.id, ratingLevel, eva);

                } else if (order.getType() == 0) {//代驾
                    presenter.uploadDaijiaReview(order.employId, getMyPreferences().getString("phone", ""),
                            order.id, ratingLevel, eva);

                } else if (order.getType() == 2) {//货车

                    presenter.uploadFreightReview(order.id, ratingLevel, eva);
                } else if (order.getType() == 3) {//跑腿
                    presenter.uploadPaotuiReview(order.orderId, ratingLevel, eva);
                }
            }
        } //if 上传评论

        // A visible up arrow means the list is open. A tap then hides the list and shows the down
        // arrow, and the next tap reverses this.
        if (v == rotateBtn) {
            if (rotateTop.getVisibility() == View.VISIBLE) {
                rotateTop.setVisibility(View.GONE);
                rotateBottom.setVisibility(View.VISIBLE);
                jinListView.setVisibility(View.GONE);
            } else {
                rotateTop.setVisibility(View.VISIBLE);
                rotateBottom.setVisibility(View.GONE);
                jinListView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void viewFinish() {
        finish();
    }

}
