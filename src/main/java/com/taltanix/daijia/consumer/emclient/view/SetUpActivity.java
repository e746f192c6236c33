/*
 * Settings screen with rows for price, sharing, feedback, about, agreement, hotline, update check
 * and logout. onCreate inflates the layout, lets ButterKnife fill the view fields, and routes
 * every row's clicks to the one onClick, which tells them apart by object identity. Most rows open
 * another screen with a slide-in animation. The update row asks UmengUpdateAgent for a new version
 * through a static listener that onDestroy clears. Logout wipes the stored login state and closes
 * the activities registered with AppManager.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.presenter.SplashPresenter;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Each field below is filled by ButterKnife.inject from the id in its annotation, and stays null
 * before that call and after a reset.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.service_price)
    RelativeLayout service_prvice; //服务价格
    @InjectView(R.id.share_friends)
    RelativeLayout share_friends;//分享好友
    @InjectView(R.id.feedback)
    RelativeLayout feedback;//反馈
    @InjectView(R.id.about_us)
    RelativeLayout about_us;//关于我们
    @InjectView(R.id.driving_agreement)
    RelativeLayout driving_agreement;//代驾协议
    @InjectView(R.id.service_hotline)
    RelativeLayout service_hotline;//客服热线
    @InjectView(R.id.new_versions)
    RelativeLayout new_versions;//新版本
    @InjectView(R.id.exit)
    Button exit;//退出
    @InjectView(R.id.service_phone)
    TextView hotline_txt;
    @InjectView(R.id.tx_new_versions)
    TextView tx_new_versions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the annotated ids up in
        // this content view.
        setContentView(R.layout.activity_set_up);

        // Registers this screen with AppManager, the same manager whose finishAllActivity the
        // logout confirmation calls.
        AppManager.getAppManager().addActivity(this);
        ButterKnife.inject(this);
        // Listeners are attached only after injection, since the fields are null until then; all
        // eight rows share this activity as listener.
        service_prvice.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        feedback.setOnClickListener(this);
        new_versions.setOnClickListener(this);
        service_hotline.setOnClickListener(this);
        driving_agreement.setOnClickListener(this);
        about_us.setOnClickListener(this);
        exit.setOnClickListener(this);
        // The hotline label shows the number SplashPresenter.loadCallNumber returns, and the
        // hotline row later dials whatever this label holds; the version label shows
        // Utils.getAppVersion.
        hotline_txt.setText(SplashPresenter.loadCallNumber(this));
        tx_new_versions.setText(Utils.getAppVersion(this));

    }

    @Override
    public void onClick(View v) {
        // Rows are matched by reference against the injected fields. The branches are separate
        // ifs, but a view can equal only one field, so at most one runs.
        if (v == service_prvice) {
            Intent intent = new Intent();
            intent.setClass(this, ServiceChargeActivity.class);
            startActivity(intent);
            // Forward navigation uses slide_right_in with slide_left_out; backAction and onKeyDown
            // use the reverse pair when leaving.
            overridePendingTransition(com.taltanix.daijia.consumer.emclient.R.anim.slide_right_in, com.taltanix.daijia.consumer.emclient.R.anim.slide_left_out);
        }
        if (v == share_friends) {
            Intent intent = new Intent();
            intent.setClass(this, MySpreadActivity.class);
            startActivity(intent);
            overridePendingTransition(com.taltanix.daijia.consumer.emclient.R.anim.slide_right_in, com.taltanix.daijia.consumer.emclient.R.anim.slide_left_out);
        }
        if (v == feedback) {
            Intent intent = new Intent();
            intent.setClass(this, FeedBackActivity.class);
            startActivity(intent);
            overridePendingTransition(com.taltanix.daijia.consumer.emclient.R.anim.slide_right_in, com.taltanix.daijia.consumer.emclient.R.anim.slide_left_out);
        }
        if (v == new_versions) {
            // Allows the check on any network, not only Wi-Fi, and installs the result listener
            // before update starts the request.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.forceUpdate(this);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    final Activity activity = SetUpActivity.this;
                    // Status 0 shows the library's update dialog with the returned info, 1 and 3
                    // show a short toast, and any other status is ignored.
                    switch (updateStatus) {
                        case 0: // has update
                            if (activity != null) {
                                UmengUpdateAgent.showUpdateDialog(SetUpActivity.this, updateInfo);
                            }
                            break;

                        case 1: // no update
                            if (activity != null) {
                                Toast.makeText(activity, "您使用的是最新版本，不需要更新", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3: // timeout
                            if (activity != null) {
                                Toast.makeText(activity, "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });
            if (this != null) {
                UmengUpdateAgent.update(this);
            }
        }

        if (v == service_hotline) {
            // Dials the text currently shown in hotline_txt, so changing that label changes the
            // number called.
            Utils.call(this,hotline_txt.getText().toString());
        }
        if (v == driving_agreement) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            startActivity(intent);
            overridePendingTransition(com.taltanix.daijia.consumer.emclient.R.anim.slide_right_in, com.taltanix.daijia.consumer.emclient.R.anim.slide_left_out);
        }
        if (v == about_us) {
            Intent intent = new Intent();
            intent.setClass(this, AboutUs.class);
            startActivity(intent);
            overridePendingTransition(com.taltanix.daijia.consumer.emclient.R.anim.slide_right_in, com.taltanix.daijia.consumer.emclient.R.anim.slide_left_out);
        }
        if (v == exit) {
             Dialog dialog = new AlertDialog.Builder(this).setTitle("提示信息").setMessage("你确定要退出吗？")
               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Clears the login flag and both stored phone numbers with apply, which
                       // writes in the background, before closing all activities AppManager holds.
                       SharedPreferences sharedPreferences = getMyPreferences();
                       SharedPreferences.Editor editor = sharedPreferences.edit();
                       editor.putBoolean("login",false);
                       editor.putString("phone","");
                       editor.putString("orderPhone","");
                       editor.apply();
                       AppManager.getAppManager().finishAllActivity();
                   }
               }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                   }
               }).create();
             dialog.show();

        }
    }

    /**
     * Title-bar back closes the screen with slide_left_in and slide_right_out, matching the
     * hardware back key below.
     */
    @Override
    public void backAction(View view) {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same animation as backAction; every key, back included, returns
        // false here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update listener is kept statically; it must not hold this screen once it is gone.
        UmengUpdateAgent.setUpdateListener(null);
    }
}
