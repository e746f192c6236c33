/*
 * Shows the member's personal centre, with avatar, member-type badge, name and gender, balance,
 * coupon amount, phone and accumulated mileage, and sends taps on its rows to other screens.
 * onCreate sets the layout, injects the views, creates the presenter, registers with AppManager
 * and builds a Volley queue and image loader. onResume asks the presenter to load the member for
 * the phone stored in preferences. showBasic and finishActivity are the view-interface callbacks
 * that either fill the screen from a Member or close it with a message. onDestroy stops the queue
 * built in onCreate.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.presenter.PersonalCenterPresenter;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.PersonalCenterViewInterface;

/**
 * 个人中心界面
 */
public class PersonalCenter extends BaseActivity implements View.OnClickListener,PersonalCenterViewInterface {
    /**
     * Each annotated field is filled by ButterKnife.inject in onCreate from the matching layout
     * id. The RelativeLayout rows all get this activity as their click listener.
     */
    @InjectView(R.id.my_tuiguang)
    RelativeLayout my_tuiguang;
    @InjectView(R.id.backAction)
    RelativeLayout backAction;
    @InjectView(R.id.my_account)
    RelativeLayout my_account;
    @InjectView(R.id.my_coupons)
    RelativeLayout my_coupons;
    @InjectView(R.id.recharge)
    RelativeLayout recharge;
    @InjectView(R.id.invoice_apply)
    RelativeLayout invoice_apply;
    @InjectView(R.id.vip_apply)
    RelativeLayout vip_apply;
    @InjectView(R.id.history_order)
    RelativeLayout history_order;
    @InjectView(R.id.to_order_list)
    RelativeLayout to_order_list;
    @InjectView(R.id.message_notification)
    RelativeLayout message_notification;
    @InjectView(R.id.set_up)
    RelativeLayout set_up;
    /**
     * Display-only views, written by showBasic.
     */
    @InjectView(R.id.p_center_balance)
    TextView balance;
    @InjectView(R.id.p_center_coupon)
    TextView coupon;
    @InjectView(R.id.p_center_head)
    ImageView headPhoto;
    @InjectView(R.id.p_center_huiyuan)
    ImageView customerType;
    @InjectView(R.id.p_center_name)
    TextView nameAndGender;
    @InjectView(R.id.accumulative_km)
    TextView accumulativeKm;
    @InjectView(R.id.current_phone)
    TextView phone;

    /**
     * Built in onCreate with this activity passed as both arguments, then used in onResume to load
     * the member.
     */
    PersonalCenterPresenter presenter;

    /**
     * imageLoader sends its requests through requestQueue and keeps bitmaps in a BitmapCache; both
     * exist from onCreate until onDestroy stops the queue.
     */
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Injection must come after setContentView, because the ids are looked up in the layout
        // just set. The setOnClickListener calls below rely on these fields being non-null.
        ButterKnife.inject(this);
        presenter = new PersonalCenterPresenter(this,this);
        AppManager.getAppManager().addActivity(this);
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        backAction.setOnClickListener(this);
        my_tuiguang.setOnClickListener(this);
        my_account.setOnClickListener(this);
        my_coupons.setOnClickListener(this);
        recharge.setOnClickListener(this);
        invoice_apply.setOnClickListener(this);
        vip_apply.setOnClickListener(this);
        history_order.setOnClickListener(this);
        to_order_list.setOnClickListener(this);
        set_up.setOnClickListener(this);
        message_notification.setOnClickListener(this);

        //个人信息
        findViewById(R.id.p_center_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalCenter.this, ThePersonalDataActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shown data is fetched again each time the screen returns to
        // view. With no saved phone, an empty string is passed.
        presenter.loadMember(getMyPreferences().getString("phone",""));
    }

    @Override
    public void onClick(View view) {
        // The separate ifs compare the clicked view by identity with each row. Each match starts
        // its screen and then applies the same slide_right_in / slide_left_out transition.
        if (view == my_tuiguang) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, QrCodeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        // Back finishes this screen, yet plays the same animation pair used when opening the other
        // screens.
        if (view == backAction) {
            finish();
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        if (view == my_account) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, MyAccount.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        if (view == my_coupons) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, MyCouponsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        if (view == recharge) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, RechargeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        if (view == invoice_apply) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, InvoiceApplyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        if (view == vip_apply) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, VIPAppalyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }

        if(view == to_order_list){
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, MyOrderActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }

        if (view == message_notification) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, MessageNotifiActionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }

        if (view == set_up) {
            Intent intent = new Intent();
            intent.setClass(PersonalCenter.this, SetUpActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);

        }
    }

    @Override
    public void showBasic(Member member){
        // Both Java null and the literal string "null" count as missing, here and in the checks
        // below. A missing avatar skips the request and leaves the current image in place.
        if(member.memberHead !=null && !"null".equals(member.memberHead)){
            imageLoader.get(member.memberHead, new ImageLoadListener(headPhoto) {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    // A bitmap that arrives is cropped round by Utils.getCroppedRoundBitmap with
                    // argument 60. A null bitmap, which Volley's ImageLoader can pass in its
                    // immediate first callback before the download finishes, shows the default
                    // head image instead.
                    Bitmap bitmap = imageContainer.getBitmap();
                    if(bitmap != null){
                        bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                        imageView.setImageBitmap(bitmap);
                    }else{
                        imageView.setImageResource(R.drawable.list_img_head);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    imageView.setImageResource(R.drawable.list_img_head);
                }
            });
        }
        // memberType is compared without a null check, so it must be non-null here. A value
        // matching none of the three labels leaves the badge as it was.
        if(member.memberType.equals("个人用户")){
            customerType.setImageResource(R.drawable.huiyuan);;
        }else if(member.memberType.equals("VIP用户")){
            customerType.setImageResource(R.drawable.vip);
        }else if(member.memberType.equals("企业用户")){
            customerType.setImageResource(R.drawable.qiye);
        }
        // Example: name "X", gender "男" and memberCanSign true give "X  男（签单用户）". A missing name
        // gives two leading spaces before the gender.
        String text = ((member.memberName!=null && !"null".equals(member.memberName)) ? member.memberName:"") +"  "+member.memberGender;
        if(member.memberCanSign){
            text += "（签单用户）";
        }
        nameAndGender.setText(text);
        // A missing balance or coupon shows 0.0. For example, a memberBalance of "25.5" displays
        // as 余额:  25.5元.
        if(member.memberBalance != null && !"null".equals(member.memberBalance)){
            balance.setText("余额:  "+member.memberBalance+"元");
        }else{
            balance.setText("余额:  "+"0.0"+"元");
        }

        if(member.memberCoupon != null && !"null".equals(member.memberCoupon)){
            coupon.setText("优惠券:  "+member.memberCoupon+"元");
        }else{
            coupon.setText("优惠券:  "+"0.0"+"元 ");
        }

        // The phone shown is read from preferences, the same key onResume used to request this
        // member, and not from the Member object.
        phone.setText(getMyPreferences().getString("phone", ""));
        // Example: a memberMileage of "120" shows "120 公里", and a missing value shows "0 公里".
        if(member.memberMileage!=null && !"null".equals(member.memberMileage)){
            accumulativeKm.setText(member.memberMileage +" 公里");
        }else{
            accumulativeKm.setText("0 公里");
        }
    }

    /**
     * Shows a toast saying the member does not exist, then closes the screen.
     */
    @Override
    public void finishActivity() {
        ToastUtil.showMessage(this,"会员信息不存在");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the slide animation. Returning false for every
        // key, back included, reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in onCreate, so queued requests such as the avatar
        // download are no longer processed after the activity is destroyed.
        requestQueue.stop();
    }
}
