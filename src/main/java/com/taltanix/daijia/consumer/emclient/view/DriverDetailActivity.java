/*
 * Shows one driver's profile, star rating and paged customer reviews, and lets the user pick a
 * coupon and order that driver. onCreate reads the Driver from the launching Intent into the
 * static driver field and builds a DriverDetailPresenter. It then asks the presenter for the basic
 * info, the head photo and the first review page, and the presenter updates the views through the
 * DriverDetailViewInterface callbacks. Pull-to-refresh and load-more on the review list change the
 * page index start and query the presenter again after one second. A chosen coupon comes back
 * through onActivityResult and reaches the screen through a Handler message.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.presenter.DriverDetailPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.DriverDetailViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

public class DriverDetailActivity extends BaseActivity
        implements DriverDetailViewInterface,
        XListView.IXListViewListener {

    @InjectView(R.id.driver_detail_head)
    ImageView headPhoto;
    @InjectView(R.id.driver_detail_name)
    TextView driverName;
    @InjectView(R.id.driver_detail_customer_eva)
    XListView customerEva;
    @InjectView(R.id.driver_detail_daijiacishu)
    TextView daijiacishu;
    @InjectView(R.id.driver_detail_distance)
    TextView distance;
    @InjectView(R.id.driver_detail_jialing)
    TextView jialing;
    @InjectView(R.id.driver_detail_start_1)
    ImageView start1;
    @InjectView(R.id.driver_detail_start_2)
    ImageView start2;
    @InjectView(R.id.driver_detail_start_3)
    ImageView start3;
    @InjectView(R.id.driver_detail_start_4)
    ImageView start4;
    @InjectView(R.id.driver_detail_start_5)
    ImageView start5;
    @InjectView(R.id.driver_detail_ordered_now)
    Button orderNow;
    @InjectView(R.id.driver_detail_coupon_money)
    TextView coupon_txt;
    /**
     * These are filled only from a CouponSelectActivity result. couponId stays 0 until a coupon is
     * chosen, so an order placed without one sends the string "0".
     */
    String couponTitle, couponMoney;
    long couponId;
    @InjectView(R.id.driver_detail_total_eva)
    TextView totalEva;

    /**
     * Holds the HUD from the most recent showLoading call. hideLoading dismisses only this one,
     * and does nothing if none was shown.
     */
    private ProgressHUD dialog;
    /**
     * Review page index passed to the presenter; onLoadMore increments it and onRefresh resets it
     * to the first page.
     */
    private int start = 0;
    private DriverDetailPresenter mPresenter;
    private Handler mHandler;

    /**
     * Used both as the requestCode extra and as the startActivityForResult code. onActivityResult
     * acts only on results carrying this value.
     */
    public static int SELECTED_COUPON = 22;
    /**
     * Because the field is static, it is shared by all instances and outlives the activity. Each
     * onCreate overwrites it with the driver from its own Intent.
     */
    public static Driver driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        // Must run after setContentView, because the views exist only once the layout is inflated.
        // It must also run before any bound field is used below.
        ButterKnife.inject(this);

        mHandler = new Handler();
        // The caller must put a Serializable Driver under the "driver" key. driver.driverHead is
        // read directly a few lines below.
        driver = (Driver) this.getIntent().getSerializableExtra("driver");
        mPresenter = new DriverDetailPresenter(this, this);
        // Placed after the presenter is built, because it hands the presenter's evaAdapter to the
        // review list.
        initConsumerEva();
        mPresenter.showBasic();
        mPresenter.loadHeadPhoto(driver.driverHead, headPhoto);

        mPresenter.loadCoustomerEva(driver, start);

        // The login flag is read once here and captured by the click listener. The coupon button
        // therefore acts on the login state from when the activity was created.
        final boolean isLogin = getMyPreferences().getBoolean("login", false);

        findViewById(R.id.coupons_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(DriverDetailActivity.this, CouponSelectActivity.class);
                    intent.putExtra("requestCode", SELECTED_COUPON);
                    startActivityForResult(intent, SELECTED_COUPON);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DriverDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        orderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.orderNow(driver, String.valueOf(couponId));
            }
        });
    }

    private void initConsumerEva() {
        // Load-more stays off until the presenter calls showLoadMore.
        customerEva.setPullLoadEnable(false);
        customerEva.setAdapter(mPresenter.evaAdapter);
        customerEva.setXListViewListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == SELECTED_COUPON ){
            couponMoney = data.getStringExtra("couponMoney");
            // If the couponId extra is missing, the id falls back to 0.
            couponId = data.getLongExtra("couponId",0);
            couponTitle = data.getStringExtra("couponTitle");
            // The label is not set here directly; message 1 on handler writes it.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void showDriverBasic() {
        driverName.setText(driver.driverName);
        daijiacishu.setText("次数: " + driver.driverTimes + "次");
        jialing.setText("驾龄: " + driver.driverJialing + "年");
        distance.setText("距离: " + driver.driverDistance);
        // Example: a driverStar of 3.6 gives star 3, so start1 to start3 get the full image.
        // Because 0.6 is at least 0.5, start4 gets the half image. A driverStar of 3.4 gives three
        // full stars and no half star.
        ImageView[] starts = new ImageView[]{start1, start2, start3, start4, start5};
        Double starLevel = driver.driverStar;
        if (starLevel != null) {
            // Only a rating of exactly 0.0 resets all five images to empty. A null rating leaves
            // every image unchanged.
            if(starLevel == 0.0){
                start1.setImageResource(R.drawable.list_empty_start);
                start2.setImageResource(R.drawable.list_empty_start);
                start3.setImageResource(R.drawable.list_empty_start);
                start4.setImageResource(R.drawable.list_empty_start);
                start5.setImageResource(R.drawable.list_empty_start);
            }
            // intValue truncates toward zero, so this is the count of whole stars.
            int star = starLevel.intValue();
            for(int j =0; j < star; j++){
                starts[j].setImageResource(R.drawable.list_full_start);
            }
            if(starLevel - star >= 0.5){
                starts[star].setImageResource(R.drawable.list_half_start);
            }
        }
    }

    @Override
    public void showDriverEva() {
    }

    @Override
    public void showLoading() {
        dialog = ProgressHUD.show(this, "加载中..", false, false, null);
    }

    @Override
    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void hideLoadMore() {
        customerEva.setPullLoadEnable(false);
    }

    @Override
    public void showLoadMore() {
        customerEva.setPullLoadEnable(true);
    }

    @Override
    public void showEvaNumber(long number) {
        totalEva.setText("客户评价:（" + number + "）");
    }

    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity.
     * Message 1 writes the coupon title, the amount and a ¥ sign into coupon_txt. It returns false
     * for every message.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    coupon_txt.setText(couponTitle + couponMoney + "¥");
                }break;
            }
            return false;
        }
    });

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    public void xListStopRefresh() {
        // Formats the current time as year-month-day hour:minute for the list's last-refresh
        // label.
        String date = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        // Both the header refresh and the footer load-more are stopped, because this one callback
        // ends either kind of load.
        customerEva.stopRefresh();
        customerEva.stopLoadMore();
        customerEva.setRefreshTime(date);
    }

    @Override
    public void onRefresh() {
        // The review list is emptied at once, so the old reviews vanish during the one-second wait
        // before the reload.
        mPresenter.evas.clear();
        mPresenter.evaAdapter.notifyDataSetChanged();
        start = 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadCoustomerEva(driver, start);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Example: after page 0, the first pull-up requests page 1 and the next requests page 2.
        start++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadCoustomerEva(driver, start);
            }
        }, 1000);
    }
}
