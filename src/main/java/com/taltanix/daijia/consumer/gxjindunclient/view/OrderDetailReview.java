/*
 * Shows a finished order's driver, route and score, and lets the user rate it and send a review.
 * onCreate reads the order from the launching intent and fills the header and the star row, plus a
 * collapsible list of middle stops for type 2 orders. It then wires all click and rating
 * listeners. The rating bar picks one of three label sets for the four tag views, and tapping a
 * tag toggles it as the single selection kept in eva. On upload, onClick joins eva with the typed
 * text and hands it to the presenter method that matches the order type; the presenter can close
 * the screen through viewFinish.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.ImproveOrder;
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
 * 评价订单页面
 */
public class OrderDetailReview extends BaseActivity implements OrderDetailViewInterface, View.OnClickListener {

    /**
     * These view fields are filled by the generated injector when ButterKnife.inject runs in
     * onCreate, and they are null before that.
     */
    @InjectView(R.id.driver_name)
    TextView driverName;
    @InjectView(R.id.driver_no)
    TextView driverNo;
    @InjectView(R.id.driver_phone)
    TextView driverPhone;
    @InjectView(R.id.out_set_place)
    TextView outSetPlace;
    @InjectView(R.id.to_place)
    TextView toPlace;
    @InjectView(R.id.review_rating_bar)
    RatingBar ratingBar;
    @InjectView(R.id.txt_review)
    TextView review;
    @InjectView(R.id.txt_review_1)
    TextView review1;
    @InjectView(R.id.txt_review_2)
    TextView review2;
    @InjectView(R.id.txt_review_3)
    TextView review3;
    @InjectView(R.id.txt_review_4)
    TextView review4;
    @InjectView(R.id.edit_review)
    EditText editReview;
    @InjectView(R.id.upload_review)
    Button uploadReview;
    @InjectView(R.id.driver_photo)
    ImageView driverPhoto;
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
    @InjectView(R.id.rotate_btn)
    FrameLayout rotateBtn;
    @InjectView(R.id.rotate_bottom)
    ImageView rotateBottom;
    @InjectView(R.id.rotate_top)
    ImageView rotateTop;
    @InjectView(R.id.jing_list_view)
    SwipeMenuListView jinListView;
    /**
     * Built only on the type 2 path in onCreate; it stays null otherwise, and nothing outside
     * onCreate reads it.
     */
    private FreightOrderJingAdapter adapter;

    private ShenBuOrder order;

    /**
     * Text of the selected tag view, or empty when no tag is selected. onCreate presets it to the
     * no_stay_time string, and every rating change clears it.
     */
    private String eva;

    private ImageLoader imageLoader;

    OrderDetailPresenter presenter;

    /**
     * The bar's current value, starting at 5.0. A value of 3.0 or less picks the bad icon set, and
     * 0 blocks upload.
     */
    private double ratingLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // Injection must come before any use of the view fields below.
        ButterKnife.inject(this);
        order = (ShenBuOrder) getIntent().getSerializableExtra("order");
        // Without the extra, the screen shows an error toast and closes. presenter and imageLoader
        // then stay null, so none of the setup below may run.
        if (order == null) {
            Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            presenter = new OrderDetailPresenter(this, this);
            // The loader is created before loadPhoto, which uses it.
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
            loadPhoto();
            driverName.setText(order.employName);
            driverNo.setText(order.employNo);
            driverPhone.setText(order.employPhone);
            // Types other than 2 carry explicit start and end addresses. Type 2 takes them from
            // the first and last waypoint.
            if (order.getType() != 2) {
                outSetPlace.setText(order.startAddress);
                // The end row is made visible only when an end address exists. Otherwise toPlace
                // is cleared and the row keeps its layout visibility.
                if (StringUtils.isNotBlank(order.endAddress)) {
                    endContainer.setVisibility(View.VISIBLE);
                    toPlace.setText(order.endAddress);
                } else {
                    toPlace.setText("");
                }
            } else {
                // With no waypoints, both place fields keep their layout text.
                if (order.wayPoints == null || order.wayPoints.size() == 0) {
                } else {
                    outSetPlace.setText(order.wayPoints.get(0).address);
                    // A single waypoint gives the start only. For example, with 3 waypoints, index
                    // 0 is the start, index 2 is the end and index 1 goes to the middle list
                    // below.
                    if (order.wayPoints.size() >= 2) {
                        endContainer.setVisibility(View.VISIBLE);
                        toPlace.setText(order.wayPoints.get(order.wayPoints.size() - 1).address);
                    } else {
                        toPlace.setText("");
                    }
                }
            }
            // Middle-stop list for type 2 orders. The arrow starts with rotateBottom shown and
            // rotateTop hidden, which onClick reads as the collapsed state.
            if (order.getType() == 2 && order.wayPoints != null && order.wayPoints.size() >= 0) {
                adapter = new FreightOrderJingAdapter(this);
                jinListView.setAdapter(adapter);
                rotateBtn.setVisibility(View.VISIBLE);
                rotateBottom.setVisibility(View.VISIBLE);
                rotateTop.setVisibility(View.GONE);
                adapter = new FreightOrderJingAdapter(this);
                jinListView.setAdapter(adapter);
                List<JingInfo> centerPoints = new ArrayList<JingInfo>();
                // Keeps every waypoint except the first and the last. With 4 waypoints, indices 1
                // and 2 are listed; with 1 or 2 waypoints the list is empty.
                for (int i = 0; i < order.wayPoints.size(); i++) {
                    JingInfo info = order.wayPoints.get(i);
                    if (i == 0 || i == order.wayPoints.size() - 1) {
                    } else {
                        centerPoints.add(info);
                    }
                }
                adapter.setList(centerPoints);
                // Runs after setList, so it measures the rows just set.
                ImproveOrder.setListViewHeightBasedOnChildren(jinListView);
                rotateBtn.setOnClickListener(this);
            } else {
                rotateBtn.setVisibility(View.GONE);
                jinListView.setVisibility(View.GONE);
            }
            // The whole part of the score gives the bright stars, and any fraction adds one half
            // star after them. For example, 3.5 gives bright stars at indices 0 to 2 and a half
            // star at index 3, while 4.0 gives four bright stars and no half. The remaining stars
            // keep the layout's image.
            int intEmployScore = (int) order.employScore;
            ImageView[] employStarts = {driverStar1, driverStar2, driverStar3, driverStar4, driverStar5};
            for (int i = 0; i < intEmployScore; i++) {
                employStarts[i].setImageResource(R.mipmap.map_info_bright_star);
            }
            if ((order.employScore - intEmployScore) > 0) {
                employStarts[intEmployScore].setImageResource(R.mipmap.map_info_ban_star);
            }

            // All four tag views, the upload button and the arrow share onClick, which tells them
            // apart by identity.
            review1.setOnClickListener(this);
            review2.setOnClickListener(this);
            review3.setOnClickListener(this);
            review4.setOnClickListener(this);
            uploadReview.setOnClickListener(this);

            // The rating is set before the listener is attached, so this call does not run the
            // listener and the preset eva survives. Until the user touches the bar or a tag,
            // upload sends the no_stay_time text.
            ratingBar.setRating(5.0F);
            ratingLevel = 5.0;
            eva = getResources().getString(R.string.no_stay_time);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Picks labels by band. From 0.5 to 3.0 it shows the common header with the
                    // bad tags and icons, and above 3.0 up to 4.0 it shows satisfaction with the
                    // good tags. Exactly 0 shows the start_rate prompt and leaves the tags as they
                    // were, and any other value gives very_good with the good tags. For example,
                    // 2.5 selects the bad set and 4.5 the very_good one.
                    ratingLevel = rating;
                    if (ratingLevel <= 3.0 && ratingLevel >= 0.5) {
                        review.setText(getResources().getString(R.string.common));
                        Drawable draw1 = getResources().getDrawable(R.mipmap.bad_onclick);
                        Drawable draw2 = getResources().getDrawable(R.mipmap.bad);
                        review1.setCompoundDrawables(null, null, draw1, null);
                        review2.setCompoundDrawables(null, null, draw2, null);
                        review3.setCompoundDrawables(null, null, draw2, null);
                        review4.setCompoundDrawables(null, null, draw2, null);

                        review1.setText(getResources().getString(R.string.spend_time));
                        review2.setText(getResources().getString(R.string.manner_bad));
                        review3.setText(getResources().getString(R.string.goods_bad));
                        review4.setText(getResources().getString(R.string.efficient_bad));
                    } else if (ratingLevel > 3.0 && ratingLevel <= 4.0) {
                        review.setText(getResources().getString(R.string.satisfaction));
                        Drawable draw1 = getResources().getDrawable(R.mipmap.good_onclick);
                        Drawable draw2 = getResources().getDrawable(R.mipmap.good);
                        review1.setCompoundDrawables(null, null, draw1, null);
                        review2.setCompoundDrawables(null, null, draw2, null);
                        review3.setCompoundDrawables(null, null, draw2, null);
                        review4.setCompoundDrawables(null, null, draw2, null);

                        review1.setText(getResources().getString(R.string.no_stay_time));
                        review2.setText(getResources().getString(R.string.manner_good));
                        review3.setText(getResources().getString(R.string.server_good));
                        review4.setText(getResources().getString(R.string.efficient_good));
                    } else if (ratingLevel == 0) {
                        review.setText("*" + getResources().getString(R.string.start_rate));
                    } else {
                        review.setText(getResources().getString(R.string.very_good));
                        Drawable draw1 = getResources().getDrawable(R.mipmap.good_onclick);
                        Drawable draw2 = getResources().getDrawable(R.mipmap.good);
                        review1.setCompoundDrawables(null, null, draw1, null);
                        review2.setCompoundDrawables(null, null, draw2, null);
                        review3.setCompoundDrawables(null, null, draw2, null);
                        review4.setCompoundDrawables(null, null, draw2, null);

                        review1.setText(getResources().getString(R.string.no_stay_time));
                        review2.setText(getResources().getString(R.string.manner_good));
                        review3.setText(getResources().getString(R.string.server_good));
                        review4.setText(getResources().getString(R.string.efficient_good));
                    }
                    // Any rating change clears the highlighted tag and eva, so a tag picked under
                    // the old band is never sent with the new rating.
                    resetTxtBackGround();
                    resetTxtColor();
                    eva = "";
                }
            });
        }
    }

    /**
     * 加载头像
     */
    private void loadPhoto() {
        // A blank photo address loads nothing, and the layout's image stays.
        if (StringUtils.isNotBlank(order.employPhoto)) {
            imageLoader.get(order.employPhoto, new ImageLoadListener(driverPhoto) {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    // Volley's ImageLoader may call onResponse first with no bitmap when the image
                    // is not cached. The default head image is shown then and replaced when the
                    // bitmap arrives.
                    Bitmap bitmap = imageContainer.getBitmap();
                    if (bitmap != null) {
                        // Utils crops the bitmap to a round shape before it is shown.
                        bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.mipmap.list_img_head);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed load also falls back to the default head image.
                    imageView.setImageResource(R.mipmap.list_img_head);
                }
            });
        }
    }

    /**
     * Puts all four tags into the unselected look. setCompoundDrawables draws a drawable only with
     * bounds already set, so each icon first gets its minimum size as bounds.
     */
    private void resetTxtBackGround() {
        review1.setBackgroundResource(R.mipmap.item_review_bg_un);
        review2.setBackgroundResource(R.mipmap.item_review_bg_un);
        review3.setBackgroundResource(R.mipmap.item_review_bg_un);
        review4.setBackgroundResource(R.mipmap.item_review_bg_un);
        // Uses the same 3.0 threshold as the rating listener; a rating of 0 also takes the bad
        // icon.
        if (ratingLevel <= 3.0) {
            Drawable draw2 = getResources().getDrawable(R.mipmap.bad);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            review1.setCompoundDrawables(null, null, draw2, null);
            review2.setCompoundDrawables(null, null, draw2, null);
            review3.setCompoundDrawables(null, null, draw2, null);
            review4.setCompoundDrawables(null, null, draw2, null);
        } else {
            Drawable draw2 = getResources().getDrawable(R.mipmap.good);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            review1.setCompoundDrawables(null, null, draw2, null);
            review2.setCompoundDrawables(null, null, draw2, null);
            review3.setCompoundDrawables(null, null, draw2, null);
            review4.setCompoundDrawables(null, null, draw2, null);
        }

    }

    /**
     * Gray marks an unselected tag; getTxtReview turns the chosen one orange.
     */
    private void resetTxtColor() {
        review1.setTextColor(getResources().getColor(R.color.gray));
        review2.setTextColor(getResources().getColor(R.color.gray));
        review3.setTextColor(getResources().getColor(R.color.gray));
        review4.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Toggles v as the single selected tag, with the view's tag object recording which background
     * it last had. If v was on, the tap clears eva, marks v off and returns with all four tags
     * reset. Otherwise txtReviewSetTag marks v on and the rest off, and v gets the orange text,
     * the on background and the clicked icon. For example, tapping review2 twice sets eva to its
     * text and then back to empty.
     */
    private void getTxtReview(TextView v) {
        // Resetting first leaves at most one tag highlighted after the call.
        resetTxtBackGround();
        resetTxtColor();
        if (v.getTag() != null) {
            int tag = (Integer) v.getTag();
            if (tag == R.mipmap.item_review_bg_on) {
                eva = "";
                v.setTag(R.mipmap.item_review_bg_un);
                return;
            } else {
                txtReviewSetTag(v);
            }
        } else {
            txtReviewSetTag(v);
        }
        v.setTextColor(getResources().getColor(R.color.orange));
        v.setBackgroundResource(R.mipmap.item_review_bg_on);
        // The clicked icon follows the rating band: bad for 3.0 or less, good above.
        if (ratingLevel <= 3.0) {
            Drawable draw2 = getResources().getDrawable(R.mipmap.bad_onclick);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            v.setCompoundDrawables(null, null, draw2, null);
        } else {
            Drawable draw2 = getResources().getDrawable(R.mipmap.good_onclick);
            draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
            v.setCompoundDrawables(null, null, draw2, null);
        }
        // eva takes the label as it is displayed, so it follows whatever text the rating listener
        // last set.
        eva = v.getText().toString();

    }

    /**
     * Removes textView from the list of the four tags and marks the three that remain as off. The
     * fixed count of 3 relies on textView being one of review1 to review4, which holds for every
     * call made from onClick.
     */
    private void txtReviewSetTag(TextView textView) {
        List<TextView> tvs = new ArrayList<TextView>();
        tvs.add(review1);
        tvs.add(review2);
        tvs.add(review3);
        tvs.add(review4);
        tvs.remove(textView);
        for (int i = 0; i < 3; i++) {
            tvs.get(i).setTag(R.mipmap.item_review_bg_un);
        }
        textView.setTag(R.mipmap.item_review_bg_on);
    }

    /**
     * Each check compares the clicked view by identity, so a click runs at most one branch.
     */
    @Override
    public void onClick(View v) {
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
        // A rating of 0 blocks upload. The text typed by the user is used only when no tag is
        // selected. When a tag is selected, the typed text is appended after a comma, for example
        // "tag,typed text". The review is built in a local copy of eva, so tapping upload again
        // sends the same text.
        if (v == uploadReview) {
            // A rating of 0 comes only from the user lowering the bar, since onCreate starts it at
            // 5.0.
            if (ratingLevel == 0) {
                ToastUtil.showMessage(OrderDetailReview.this, getResources().getString(R.string.start_rate));
            } else {
                String eva = this.eva;
                if (StringUtils.isBlank(eva)) {
                    eva = editReview.getText().toString();
                    // With neither a tag nor typed text, the user is asked to write something and
                    // nothing is sent.
                    if (StringUtils.isBlank(eva)) {
                        ToastUtil.showMessage(OrderDetailReview.this, getResources().getString(R.string.input_rate));
                    } else {
                        // The type code chooses the presenter call: 1, 0, 2 and 3 each have one,
                        // and any other type sends nothing and shows no message. Type 0 also sends
                        // the driver id and the phone saved in preferences, which defaults to
                        // empty. Type 3 uses orderId where the others use id.
                        if (order.getType() == 1) {
                            presenter.uploadZhuancheReview(order.id, ratingLevel, eva);
                        } else if (order.getType() == 0) {
                            presenter.uploadDaijiaReview(order.employId, getMyPreferences().getString("phone", ""), order.id, ratingLevel, eva);
                        } else if (order.getType() == 2) {
                            presenter.uploadFreightReview(order.id, ratingLevel, eva);
                        } else if (order.getType() == 3) {
                            presenter.uploadPaotuiReview(order.orderId, ratingLevel, eva);
                        }
                    }
                } else {
                    if (StringUtils.isNotBlank(editReview.getText().toString())) {
                        eva = eva + "," + editReview.getText().toString();
                    }
                    // Same type dispatch as above, now with the tag text and any appended input.
                    if (order.getType() == 1) {
                        presenter.uploadZhuancheReview(order.id, ratingLevel, eva);
                    } else if (order.getType() == 0) {
                        presenter.uploadDaijiaReview(order.employId, getMyPreferences().getString("phone", ""), order.id, ratingLevel, eva);
                    } else if (order.getType() == 2) {
                        presenter.uploadFreightReview(order.id, ratingLevel, eva);
                    } else if (order.getType() == 3) {
                        presenter.uploadPaotuiReview(order.orderId, ratingLevel, eva);
                    }
                }
            }
        }
        // rotateTop being shown means the list is open. A tap hides the list and flips the arrows,
        // and the next tap reverses it.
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

    /**
     * Required by the view interface; this screen ignores the driver's position.
     */
    @Override
    public void showDriver(double lat, double lng, String place) {

    }

    /**
     * Lets the presenter, which was given this activity as its view, close the screen.
     */
    @Override
    public void viewFinish() {
        finish();
    }
}
