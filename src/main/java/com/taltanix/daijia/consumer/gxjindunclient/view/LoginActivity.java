/*
 * Runs phone and auth-code sign-in, then loads app settings before opening the map screen. Every
 * click goes through onClick, which shows or hides the region picker, requests a code through
 * LoginPresenter, toggles agreement or logs in. Members the presenter marks as new first fill in
 * name and gender in FillMessageActivity and come back through onActivityResult. getAppSetting
 * chains SplashPresenter requests whose outcomes end in GoHome. State that callbacks share lives
 * in isAgreed, current, isFreSucc and isPtSucc.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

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

import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.AgreementActivity;
import com.taltanix.daijia.consumer.emclient.view.FillMessageActivity;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.presenter.LoginPresenter;
import com.taltanix.daijia.consumer.gxjindunclient.presenter.SplashPresenter;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.LoginViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginViewInterface {
    @InjectView(R.id.img_country_select)
    ImageView img_country_select ;
    @InjectView(R.id.edit_phone_number)
    EditText edit_phone_number ;
    @InjectView(R.id.edit_auth_code)
    EditText edit_auth_code ;
    @InjectView(R.id.get_code)
    TextView get_code ;
    @InjectView(R.id.login_button)
    Button login ;
    @InjectView(R.id.button_cancle)
    Button cancle_button ;
    @InjectView(R.id.show_select)
    RelativeLayout show_select ;
    @InjectView(R.id.china_select)
    RelativeLayout china_select ;
    @InjectView(R.id.hongkong_select)
    RelativeLayout hongkong_select ;
    @InjectView(R.id.macao_select)
    RelativeLayout macao_select ;
    @InjectView(R.id.quhao)
    TextView quhao ;
    @InjectView(R.id.country_select)
    LinearLayout country_select ;
    @InjectView(R.id.img_accept_agreement)
    ImageView img_accept_agreement ;
    @InjectView(R.id.txt_accept_agreement)
    TextView txt_accept_agreement ;
    @InjectView(R.id.img_accept_agreement_container)
    RelativeLayout img_accept_agreement_container;
    /**
     * Seconds left in the code-request countdown: countDown sets it to 120 and each tick lowers it
     * by one.
     */
    long current ;

    /**
     * Request code for FillMessageActivity, matched again in onActivityResult.
     */
    public static int FILL_NAME_CODE=23 ;
    private LoginPresenter presenter ;
    boolean isFilled ;
    /**
     * true allows login; onCreate starts it true and the agreement container flips it.
     */
    boolean isAgreed ;
    String name,gender ;
    private ProgressHUD dialog;
    private SplashPresenter splashPresenter;
    /**
     * Set when the freight and paotui lookups in getAppSetting succeed or are skipped; GoHome
     * waits for both.
     */
    boolean isFreSucc = false;
    boolean isPtSucc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        presenter=new LoginPresenter(this,this);
        isFilled=false ;
        isAgreed=true ;
        splashPresenter = new SplashPresenter(this);
        // inject has to precede setListener, which calls methods on the bound fields.
        ButterKnife.inject(this);
        setListener();
    }

    private void setListener(){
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
        // These are separate ifs on view identity, but a click matches one branch at most because
        // every compared field is a distinct view.
        if(v == country_select){
            show_select.setVisibility(View.VISIBLE);
        }
        if(v == get_code){
            // The phone text goes to the presenter as typed, without the quhao prefix.
            presenter.getCode(edit_phone_number.getText().toString());
        }
        if(v == login){
            // The agreement check comes first and returns, so a user who has not agreed sees the
            // agree message even with an empty code.
            if(!isAgreed){
                showMessage(getResources().getString(R.string.agree));
                return ;
            }
            if(StringUtils.isBlank(edit_auth_code.getText().toString())){
                showMessage(getResources().getString(R.string.input_code));
            }else if(!presenter.isNewMember){
                presenter.loginNow(edit_phone_number.getText().toString(), edit_auth_code.getText().toString(), "", "");
            }
            else{
                Intent intent = new Intent(LoginActivity.this,FillMessageActivity.class);
                // isNewMember is true in this branch, so this extra is always true.
                intent.putExtra("isHaveIntroducer",presenter.isNewMember) ;
                startActivityForResult(intent,FILL_NAME_CODE);
            }
        }
        if(v == china_select){
            // Each region row sets the prefix text and flag, then hides the picker; cancel only
            // hides it.
            quhao.setText("+86");
            img_country_select.setBackgroundResource(R.mipmap.login_china_titny);
            show_select.setVisibility(View.GONE);
        }
        if(v == hongkong_select){
            quhao.setText("+852");
            img_country_select.setBackgroundResource(R.mipmap.login_hongkong);
            show_select.setVisibility(View.GONE);
        }
        if(v == macao_select){
            quhao.setText("+853");
            img_country_select.setBackgroundResource(R.mipmap.login_macao);
            show_select.setVisibility(View.GONE);
        }
        if(v == cancle_button){
            show_select.setVisibility(View.GONE);
        }
        if(v == img_accept_agreement_container ){
            // The toggle keeps isAgreed, the login button's clickability and the checkbox image in
            // step. Starting from the true set in onCreate, the first tap disables login.
            if(!isAgreed)
            {
                LogUtil.e("datadata",1+""+isAgreed);
                login.setClickable(true);
                isAgreed = true ;
                img_accept_agreement.setImageResource(R.mipmap.accept_agreement_onclick);
            }
            else
            {
                LogUtil.e("datadata",2+""+isAgreed);
                login.setClickable(false);
                isAgreed = false ;
                img_accept_agreement.setImageResource(R.mipmap.accept_agreement_unclick);
            }
        }
        if(v == txt_accept_agreement)
        {
            Intent intent = new Intent(LoginActivity.this,AgreementActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the user on this screen with nothing sent. On OK, the name and
        // gender extras are joined with the current phone and code text.
        if(resultCode==RESULT_OK&&requestCode==FILL_NAME_CODE){
            isFilled=true;
            name=data.getStringExtra("name");
            gender=data.getStringExtra("gender");
            presenter.loginNow(edit_phone_number.getText().toString(), edit_auth_code.getText().toString(),name,gender);
        }
    }

    @Override
    public void showLoading() {
        // setCanceledOnTouchOutside(true) lets a tap outside close the dialog. Each call replaces
        // dialog, so hideLoading dismisses only the latest one.
        dialog = com.taltanix.daijia.consumer.emclient.widget.ProgressHUD.show(this, getResources().getString(R.string.please_wait),false,false,null);
        dialog.setCanceledOnTouchOutside(true);
    }
    @Override
    public void hideLoading() {

        // The null check covers hideLoading arriving before any showLoading.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(this, message) ;
    }

    @Override
    public void navToHome(String phone) {
        // The intent goes back to the caller as result data carrying the phone; MapActivity is not
        // started here, unlike in GoHome.
        Intent intent = new Intent(this,MapActivity.class);
        intent.putExtra("phone", phone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void countDown() {
        // The first tick, one second in, shows "119s". The 120th tick shows the get_code string
        // again and re-enables the button.
        current = 120 ;
        // 每隔一秒刷新
        final Handler delayedHandler = new Handler();
        delayedHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After current reaches 0 one more post still happens. That run fails this test
                // and does not repost, which ends the chain.
                if (current > 0) {
                    current--;
                    get_code.setText(current + "s");
                    get_code.setClickable(false);
                    if(current == 0){
                        get_code.setText(getResources().getString(R.string.get_code));
                        get_code.setClickable(true);
                    }
                    delayedHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void getAppSetting(final String phone){
        // Coordinates come from float preferences, default to 0 when missing, and are widened to
        // double.
        final double lat = getMyPreferences().getFloat("lat", 0);
        final double lng = getMyPreferences().getFloat("lng", 0);
        showLoading();
        // A company lookup failure still goes home; settings load only after it succeeds, and a
        // settings failure just hides the loading dialog and stays here.
        splashPresenter.getCompany(lat, lng, true, false, new SplashPresenter.Listener() {
            @Override
            public void onSuccess() {
                splashPresenter.getAppSetting(lat, lng, new SplashPresenter.Listener() {
                    @Override
                    public void onSuccess() {
                        // With neither flag set there is nothing more to load, so GoHome runs at
                        // once.
                        if (getMyPreferences().getBoolean("freight", false) || getMyPreferences().getBoolean("paotui", false)){
                            if (getMyPreferences().getBoolean("freight", false)){
                                splashPresenter.findTruckType(lat, lng, new SplashPresenter.Listener() {
                                    @Override
                                    public void onSuccess() {
                                        isFreSucc = true;
                                        // Whichever lookup succeeds last sees the other flag true
                                        // and calls GoHome; errors only post message 0.
                                        if (isPtSucc)
                                            GoHome();
                                    }

                                    @Override
                                    public void onError() {
                                        handler.sendEmptyMessage(0);
                                    }
                                });
                            }else {
                                // A skipped side marks its flag true without a request, so the
                                // other side's success check can pass.
                                isFreSucc = true;
                            }
                            if (getMyPreferences().getBoolean("paotui", false)){
                                splashPresenter.getPaotuiType(new SplashPresenter.Listener() {
                                    @Override
                                    public void onSuccess() {
                                        isPtSucc = true;
                                        if (isFreSucc)
                                            GoHome();
                                    }

                                    @Override
                                    public void onError() {
                                        handler.sendEmptyMessage(0);
                                    }
                                });
                            }else {
                                isPtSucc=true;
                            }
                        }else {
                            GoHome();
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
     * Message 0 toasts conn_error. Returning false lets the Handler's own handleMessage run
     * afterwards as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    ToastUtil.showMessage(LoginActivity.this, getResources().getString(R.string.conn_error));
                    break;
            }
            return false;
        }
    });

    private void GoHome(){
        hideLoading(this);
        // AppManager's finishMap runs before a new MapActivity starts with isNewRun true; finish
        // then drops this screen.
        AppManager.getAppManager().finishMap();
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("isNewRun",true);
        startActivity(intent);
        finish();
    }
}
