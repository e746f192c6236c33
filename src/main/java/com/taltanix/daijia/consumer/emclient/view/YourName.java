/*
 * Screen where the signed-in member edits the name they are addressed by and picks one of two
 * gender labels, then sends both to the server. onCreate wires the views, reads the member id from
 * the "em" preferences and preloads the stored member's gender and name. The two toggle rows in
 * onClick set appellation to "0" or "1", and the save row calls updateMessage. updateMessage posts
 * the request through Retrofit, and both callbacks report back only through handler messages: what
 * 0 closes the screen and what 1 shows a toast.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.connector.HttpSender;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class YourName extends BaseActivity implements View.OnClickListener {

    private RelativeLayout save_respectful_name;
    private EditText respectful_name;
    private Member member;
    private LinearLayout mrButton, msButton;
    private ImageView img_boy, img_girl;
    /**
     * Stays null until the first submit creates it, which is why handler checks for null before
     * dismissing it.
     */
    private ProgressHUD progressDialog;
    /**
     * Selection code "0" or "1", set by the preload and the toggles. updateMessage replaces it
     * with the matching gender label before sending, so after a save attempt it holds that label
     * rather than a code.
     */
    private String appellation = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_name);
        AppManager.getAppManager().addActivity(this);
        save_respectful_name = (RelativeLayout) findViewById(R.id.save_respectful_name);
        save_respectful_name.setOnClickListener(this);
        respectful_name = (EditText) findViewById(R.id.respectful_name);
        mrButton = (LinearLayout) findViewById(R.id.personal_name_mr);
        mrButton.setOnClickListener(this);
        msButton = (LinearLayout) findViewById(R.id.personal_name_ms);
        msButton.setOnClickListener(this);
        img_boy = (ImageView) findViewById(R.id.img_boy);
        img_girl = (ImageView) findViewById(R.id.img_girl);

        SharedPreferences userInfo = getSharedPreferences("em",
                MODE_PRIVATE);
        // If no member is found for this id (for example 0 when none is stored), the null check
        // below leaves the defaults: code "0" and an empty name field.
        final Long memberId = userInfo.getLong("memberID", 0L);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                member = Member.findOne(memberId);
                if (member != null) {
                    // Only the image matching the stored label is changed. A gender matching
                    // neither label leaves appellation at "0" and both images untouched.
                    if (member.memberGender.equals("\u5148\u751f")) {
                        appellation = "0";
                        img_boy.setImageResource(R.drawable.boy);
                    } else if (member.memberGender.equals("\u5973\u58eb")) {
                        appellation = "1";
                        img_girl.setImageResource(R.drawable.girl);
                    }
                    // The literal string "null" is treated like a missing name, so it is not put
                    // into the field.
                    if (member.memberName != null && !"null".equals(member.memberName)) {
                        respectful_name.setText(member.memberName);
                    }

                }
            }
        });


    }

    @Override
    public void backAction(View v) {
        // Closes the screen without sending anything.
        this.finish();
    }

    //与服务器交互 上传称呼
    private void updateMessage() {
        SharedPreferences userInfo = getSharedPreferences("em",
                MODE_PRIVATE);
        // Phone comes from the same "em" preferences as the member id, and an absent entry sends
        // an empty phone.
        String phone = userInfo.getString("phone", "");
        String name = respectful_name.getText().toString();
        name = StringUtils.trimToEmpty(name);
        // The name is trimmed first, so input of only spaces counts as blank and only brings up
        // the prompt dialog, with no request made.
        if (StringUtils.isBlank(name)) {
            new AlertDialog.Builder(this).setTitle("\u63d0\u793a").setMessage("\u8bf7\u8f93\u5165\u60a8\u7684\u79f0\u8c13").
                    setPositiveButton("\u786e\u5b9a", null).show();
        } else {
            // Shown before the request starts; handler dismisses it on both outcomes.
            progressDialog = ProgressHUD.show(this, "\u8bf7\u7a0d\u5019..", false,
                    false, null);
            HttpSender.getTargetV3URL("updateNameGender");
            String appKey = "YOUR_APP_KEY";
            // Current time in milliseconds, as a decimal string.
            String timestamp = String.valueOf(System.currentTimeMillis());
            ApiService apiService = RetrofitUtils.create(ApiService.class);
            Map<String, String> param = new HashMap<String, String>();
            param.put("phone", phone);
            param.put("name", name);
            // Converts the code into the label the server receives: "0" becomes the first label
            // and "1" the second. The checks run in sequence, and because neither label equals
            // "1", the second check cannot undo the first conversion.
            if (appellation.equals("0")) {
                appellation = "\u5148\u751f";
            }
            if (appellation.equals("1")) {
                appellation = "\u5973\u58eb";
            }
            param.put("gender", appellation);
            param.put("appKey", appKey);
            param.put("timestamp", timestamp);
            // varify is computed from the map, which holds the same five values that are also
            // passed one by one to updateNameGender.
            String varify = SecurityUtils.getToken(param);
            apiService.updateNameGender(phone, name, appellation, appKey, timestamp, varify, new retrofit.Callback<ApiResult>() {
                @Override
                public void success(ApiResult apiResult, Response response) {
                    // Code 0 means success. Any other code passes the server's message text as
                    // msg.obj so it can be shown in a toast.
                    if (apiResult.code == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = apiResult.message;
                        handler.sendMessage(msg);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or conversion failures show the conn_error string resource instead
                    // of a server message.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = getResources().getString(R.string.conn_error);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Handles the two outcomes. Message 0 dismisses the overlay, shows the success toast and
     * finishes the screen. Message 1 dismisses the overlay and toasts msg.obj, leaving the screen
     * open for another try. Other what values are ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMessage(YourName.this, "\u79f0\u8c13\u4fee\u6539\u6210\u529f");
                    finish();
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMessage(YourName.this, (String) msg.obj);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {

        // The toggle rows only swap which image is in its selected form and record the code.
        // Nothing reaches the server until save is tapped.
        switch (v.getId()) {
            case R.id.save_respectful_name:
                updateMessage();
                break;
            case R.id.personal_name_mr:
                img_boy.setImageResource(R.drawable.boy);
                img_girl.setImageResource(R.drawable.girl_unselect);
                appellation = "0";
                break;
            case R.id.personal_name_ms:
                img_boy.setImageResource(R.drawable.boy_unselect);
                img_girl.setImageResource(R.drawable.girl);
                appellation = "1";
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired: start and resume here, end and pause in onPause,
        // using the same page name.
        MobclickAgent.onPageStart("YourName");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YourName");
        MobclickAgent.onPause(this);
    }
}
