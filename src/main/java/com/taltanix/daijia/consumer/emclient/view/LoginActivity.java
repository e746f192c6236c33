/*
 * Runs the phone sign-in screen: the user picks a dial-code region, requests a verification code,
 * accepts the agreement and logs in through LoginPresenter. One onClick handles every tap by
 * comparing the clicked view with the bound views. Known members log in at once. New members first
 * go to FillMessageActivity and log in from onActivityResult with the returned name and gender.
 * countDown locks the code button for 120 seconds. getAppSetting chains SplashPresenter requests
 * (company, app settings, then the freight and paotui lookups when their flags are set) and ends
 * in GoHome, which replaces the map screen.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.presenter.LoginPresenter;
import com.taltanix.daijia.consumer.emclient.presenter.SplashPresenter;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.LoginViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;

public class LoginActivity extends BaseActivity implements View.OnClickListener,LoginViewInterface{
    @InjectView(R.id.img_country_select)
    ImageView img_country_select;
    @InjectView(R.id.edit_phone_number)
    EditText edit_phone_number;
    @InjectView(R.id.edit_auth_code)
    EditText edit_auth_code;
    @InjectView(R.id.get_code)
    TextView get_code;
    @InjectView(R.id.login_button)
    Button login;
    @InjectView(R.id.button_cancle)
    Button cancle_button;
    @InjectView(R.id.show_select)
    RelativeLayout show_select;
    @InjectView(R.id.china_select)
    RelativeLayout china_select;
    @InjectView(R.id.hongkong_select)
    RelativeLayout hongkong_select;
    @InjectView(R.id.macao_select)
    RelativeLayout macao_select;
    @InjectView(R.id.quhao)
    TextView quhao;
    @InjectView(R.id.country_select)
    LinearLayout country_select;
    @InjectView(R.id.img_accept_agreement)
    ImageView img_accept_agreement;
    @InjectView(R.id.txt_accept_agreement)
    TextView txt_accept_agreement;
    @InjectView(R.id.img_accept_agreement_container)
    RelativeLayout img_accept_agreement_container;
    private LoginPresenter presenter;
    //加载框
    private ProgressHUD dialog;
    /**
     * Request code that links the FillMessageActivity result to onActivityResult.
     */
    public static int FILL_NAME_CODE = 23;
    private SplashPresenter splashPresenter;
    /**
     * Set to true once FillMessageActivity returns successfully.
     */
    boolean isFilled;
    /**
     * Starts true in onCreate and flips with each tap on the agreement box; login is refused while
     * it is false.
     */
    boolean isAgreed;
    /**
     * Seconds left in the code countdown.
     */
    long current;
    /**
     * Completion flags for the two optional lookups in getAppSetting; GoHome runs when the second
     * of them becomes true.
     */
    boolean isFreSucc = false;
    boolean isPtSucc = false;
    String name,gender;

    /**
     * Handles message 0, which the lookups in getAppSetting send on failure, by showing a
     * network-failure toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(LoginActivity.this, "网络连接失败");
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenter(this, this);
        isFilled = false;
        // Because this starts true, login works without touching the agreement box.
        isAgreed = true;
        splashPresenter = new SplashPresenter(this);
        // Must follow setContentView so the views exist, and must precede setListener, which
        // registers listeners on the bound fields.
        ButterKnife.inject(this);
        setListener();
    }

    private void setListener() {
        country_select.setOnClickListener(this);
        get_code.setOnClickListener(this);
        login.setOnClickListener(this);
        china_select.setOnClickListener(this);
        hongkong_select.setOnClickListener(this);
        macao_select.setOnClickListener(this);
        cancle_button.setOnClickListener(this);
        txt_accept_agreement.setOnClickListener(this);
        img_accept_agreement_container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate if checks rather than else-if, but each one matches by identity, so
        // at most one branch runs per tap.
        if (v == country_select) {
            show_select.setVisibility(View.VISIBLE);
        }
        if (v == get_code){
           presenter.getCode(edit_phone_number.getText().toString());
        }

        if (v == login){
            //未同意代驾协议
            if(!isAgreed){
                showMessage("您必须同意代驾协议");
            }else{
                if(StringUtils.isBlank(edit_auth_code.getText().toString())){
                    showMessage("请填写验证码");
                }else{
                    // When the presenter reports an existing member, the login is sent with empty
                    // name and gender.
                    if (!presenter.isNewMember){
                        presenter.loginNow(edit_phone_number.getText().toString(),edit_auth_code.getText().toString(),"","");
                    }
                    else {
                        // New members fill in their details first; the result comes back to
                        // onActivityResult under FILL_NAME_CODE.
                        Intent intent = new Intent(LoginActivity.this,FillMessageActivity.class);
                        intent.putExtra("isHaveIntroducer",presenter.isNewMember);
                        startActivityForResult(intent,FILL_NAME_CODE);
                    }
                }
            }
        }

        // Each region choice sets the dial code shown in quhao, swaps the flag image and closes
        // the picker; for example, Hong Kong gives +852.
        if (v == china_select){
            quhao.setText("+86");
            img_country_select.setBackgroundResource(R.drawable.login_china_titny);
            show_select.setVisibility(View.GONE);
        }

        if (v == hongkong_select){
            quhao.setText("+852");
            img_country_select.setBackgroundResource(R.drawable.login_hongkong);
            show_select.setVisibility(View.GONE);
        }

        if (v == macao_select){
            quhao.setText("+853");
            img_country_select.setBackgroundResource(R.drawable.login_macao);
            show_select.setVisibility(View.GONE);
        }

        if (v == cancle_button){
            show_select.setVisibility(View.GONE);
        }
        //同意代驾协议
        if(v == img_accept_agreement_container){
            // The toggle also enables or disables the login button, so while the agreement is
            // unaccepted the button ignores taps and the isAgreed check above is a second guard.
            if(!isAgreed){
                LogUtil.e("datadata","1"+isAgreed);
                login.setClickable(true);
                isAgreed = true;
                img_accept_agreement.setImageResource(R.drawable.accept_agreement_onclick);
            }else{
                LogUtil.e("datadata","2"+isAgreed);
                login.setClickable(false);
                isAgreed = false;
                img_accept_agreement.setImageResource(R.drawable.accept_agreement_unclick);
            }
        }
        //代驾协议
        if(v == txt_accept_agreement){
            Intent intent = new Intent(this,AgreementActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under FILL_NAME_CODE leads to login; a cancelled fill-in leaves the user
        // on this screen. This step reads the name and gender extras straight from data.
        if (resultCode == RESULT_OK){
            if (requestCode == FILL_NAME_CODE){
                isFilled = true;
                name = data.getStringExtra("name");
                gender = data.getStringExtra("gender");
                presenter.loginNow(edit_phone_number.getText().toString(),edit_auth_code.getText().toString(),name,gender);
            }
        }
    }

    @Override
    public void showLoading() {
        // Each call replaces dialog with a new HUD, and touching outside it dismisses it.
        dialog = ProgressHUD.show(this,"请稍候",false,false,null);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void hideLoading() {
        // Because of this guard, calling hideLoading with no dialog, or with one already closed,
        // does nothing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(this,message);
    }

    @Override
    public void navToHome(String phone) {
        // The intent serves only as result data for whoever started this screen; MapActivity is
        // not launched here.
        Intent intent =new Intent(LoginActivity.this,MapActivity.class);
        intent.putExtra("phone", phone);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void countDown() {
        // Traced: the first tick after one second turns 120 into 119 and shows "119s". On the tick
        // that reaches 0, the label and clickability are restored, and the one further post finds
        // current at 0 and stops.
        current = 120;
        // A local Handler, separate from the field of the same name.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(current>0){
                    current--;
                    get_code.setText(current + "s");
                    get_code.setClickable(false);
                    if(current==0){
                        get_code.setText("获取验证码");
                        get_code.setClickable(true);
                    }
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void getAppSetting(final String phone) {
        // The coordinates are stored as floats and widened to double; 0 is used when no location
        // has been saved.
        final double lat =getMyPreferences().getFloat("lat", 0);
        final double lng =getMyPreferences().getFloat("lng", 0);
        showLoading();
        // Even a failure to get the company still goes home; only a failure in the app-settings
        // step stays on this screen, just hiding the loader.
        splashPresenter.getCompany(lat, lng,true, new SplashPresenter.Listener() {
            @Override
            public void onSuccess() {
                splashPresenter.getAppSetting(lat,lng,new SplashPresenter.Listener() {
                    @Override
                    public void onSuccess() {
                        // When neither optional service is enabled, there is nothing more to
                        // fetch.
                        if (!getMyPreferences().getBoolean("freight",false)&&!getMyPreferences().getBoolean("paotui",false)){
                            GoHome();
                            return;
                        }else {
                            if (getMyPreferences().getBoolean("freight",false)){
                                splashPresenter.findTruckType(lat,lng,new SplashPresenter.Listener() {
                                    @Override
                                    public void onSuccess() {
                                        isFreSucc = true;
                                        if (isPtSucc){
                                            GoHome();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        // A failed lookup only shows the toast; its flag stays
                                        // false, so this chain never reaches GoHome.
                                        handler.sendEmptyMessage(0);
                                    }
                                });
                            }else {
                                // A disabled service counts as done, so the other lookup's success
                                // alone leads home.
                                isFreSucc = true;
                            }
                            if (getMyPreferences().getBoolean("paotui",false)){
                                splashPresenter.getPaotuiType(new SplashPresenter.Listener() {
                                    @Override
                                    public void onSuccess() {
                                        isPtSucc = true;
                                        if (isFreSucc){
                                            GoHome();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        handler.sendEmptyMessage(0);
                                    }
                                });
                            }else {
                                isPtSucc = true;
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onError() {
                GoHome();
            }
        });
    }

    /**
     * Hides the loader through the hideLoading overload that takes an activity, calls AppManager's
     * finishMap, then starts MapActivity with isNewRun set to true and finishes this screen.
     */
    private void GoHome(){
        hideLoading(LoginActivity.this);
        AppManager.getAppManager().finishMap();
        Intent intent =new Intent(LoginActivity.this,MapActivity.class);
        intent.putExtra("isNewRun",true);
        startActivity(intent);
        finish();
    }
}
