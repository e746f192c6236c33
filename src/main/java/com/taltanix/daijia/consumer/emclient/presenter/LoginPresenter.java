/*
 * Runs the phone login flow: getCode asks the server to send a verification code and records
 * whether the number belongs to a new member. loginNow then checks the code, stores the returned
 * member in preferences and in the local Member store, and binds the push client id to the phone.
 * Results reach the view through one Handler: 4 shows loading, 0 and 1 report on the code request,
 * 2 marks the login in preferences and asks the view to fetch the app setting, and 5 shows an
 * error. The location is read once in the constructor and sent with every code request, so values
 * saved later are not picked up by this instance.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.LoginViewInterface;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {

    LoginViewInterface loginViewInterface;
    Context context;
    Handler handler;
    private SharedPreferences preferences;
    private double lat;
    private double lng;
    public boolean isNewMember;

    public LoginPresenter(LoginViewInterface loginViewInterface, Context context) {
        this.loginViewInterface = loginViewInterface;
        this.context = context;
        this.preferences = getMyPreferences(context);
        // Coordinates are stored as floats and widened to double. -1 is the value used when none
        // has been saved, and it is sent to the server unchanged.
        lat = preferences.getFloat("lat", -1);
        lng = preferences.getFloat("lng", -1);
        // One editor is created here and reused by every Handler message; case 2 writes the login
        // flags with it.
        final SharedPreferences.Editor edit = preferences.edit();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://获取验证码成功
                        loginViewInterface.hideLoading( context);
                        loginViewInterface.showMessage("验证码发送成功，请注意查收");
                        loginViewInterface.countDown();
                        break;
                    case 1://获取验证码失败
                        loginViewInterface.hideLoading( context);
                        loginViewInterface.showMessage("获取验证码失败");
                        break;
                    case 2://登录验证成功
                        // The phone written here comes from msg.obj, which loginNow sets to the
                        // untrimmed phone, so it overwrites the trimmed value that loginNow stored
                        // earlier under the same key.
                        edit.putBoolean("login", true);
                        edit.putString("phone", (String) msg.obj);
                        edit.putBoolean("isAgreed", true);
                        edit.apply();
                        loginViewInterface.hideLoading( context);
                        loginViewInterface.getAppSetting((String) msg.obj);//验证成功获取appSetting
                        break;
                    case 4:
                        loginViewInterface.showLoading( context);
                        break;
                    case 5://请求出错
                        edit.apply();
                        loginViewInterface.hideLoading( context);
                        loginViewInterface.showMessage((String) msg.obj);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * 获取验证码
     *
     * @param phone
     */
    public void getCode(String phone) {
        // Loading is posted only once the phone is given, as loginNow does after its checks.
        if (phone.equals("")) {
            loginViewInterface.showMessage( "手机号不能为空");
        } else {
            handler.sendEmptyMessage(4);
            LogUtil.e("datadata","lat----->"+lat+"   lng---->"+lng);
            Api.getInstance().sendVerifyCode(phone, lat, lng, new Api.ApiCallbackJSON2() {
                @Override
                public void doSuccess(String data) {
                    LogUtil.e("datadata",data);
                    // isNewMember is a public field set before code 0 is posted, so it already
                    // holds this answer when the view reacts to the success. It is true only when
                    // the success data is exactly newMember.
                    if(data.equals("newMember")){
                        isNewMember = true;
                    }else{
                        isNewMember = false;
                    }
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void doError(String message) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }

                @Override
                public void connErr() {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "网络连接失败";
                    handler.sendMessage(msg);
                }
            });
        }
    }


    /**
     * 登录验证
     *
     * @param phone
     * @param code
     * @param realName
     * @param gender
     */
    public void loginNow(final String phone, String code, String realName, String gender) {

        // Both fields are checked before any loading is shown, so an empty phone or code only
        // shows a message and sends no request.
        if (phone.equals("")) {
            loginViewInterface.showMessage("手机号不能为空");
            return;
        }
        if (code.equals("")) {
            loginViewInterface.showMessage("验证码不能为空");
            return;
        }

        handler.sendEmptyMessage(4);
        // The version name is read from the package manager on every login attempt and sent to the
        // server with the code.
        String appversion = getVersionName();
        Api.getInstance().loginNow(phone, code, appversion, realName, gender, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject jb = new JSONObject(data);
                    Gson gson = new Gson();
                    // Round-trips through JSONObject only to check the JSON; a malformed body is
                    // caught below and reported as an error.
                    Member member = gson.fromJson(jb.toString(), Member.class);
                    String phoneNumber = StringUtils.trimToEmpty(phone);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("phone", phoneNumber);
                    editor.putString("orderPhone", phoneNumber);
                    // memberId and memberCompanyId come from the parsed member. commit writes them
                    // synchronously, before the local store and push binding below use the same
                    // member.
                    editor.putLong("memberID", member.memberId);
                    editor.putLong("companyID", member.memberCompanyId);
                    editor.putBoolean("isAgreed", true);
                    editor.commit();

                    // Both branches end in save; when a row with this memberId already exists it
                    // is deleted first, so the server's copy takes its place.
                    Member dbM = Member.findOne(member.memberId);
                    if (dbM == null) {
                        member.save();
                    } else {
                        Member.deleteByID(member.memberId);
                        member.save();
                    }
                    // The push client id may not exist yet. Binding is skipped when it is null,
                    // and the login still succeeds.
                    String clientId = PushManager.getInstance().getClientid(context);
                    if (clientId != null) {
                        bindDevice(phone, clientId);
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    // The untrimmed phone goes to the Handler, which stores it and passes it to
                    // getAppSetting.
                    msg.obj = phone;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // Only JSONException is caught, so the Handler shows the format message when
                    // the body is not a JSON object.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "数据格式不正确";
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 绑定客户端cilentid，失败时每秒重试
     *
     * @param phone
     * @param cilentId
     */
    public void bindDevice(final String phone, final String cilentId) {
        // Each error or connection failure schedules the same call again after 1000 ms on the main
        // looper, with no limit on attempts. It keeps trying until doSuccess records bindDevice as
        // true.
        Api.getInstance().bindDevice(cilentId, phone, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("bindDevice", true);
                // The preference write goes through ApiAdapterFactory's adapter rather than
                // calling commit or apply directly.
                ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
            }

            @Override
            public void doError(String message) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindDevice(phone, cilentId);
                    }
                }, 1000);
            }

            @Override
            public void connErr() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindDevice(phone, cilentId);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取app的版本号
     */
    public String getVersionName() {
        // Looks up this app's own package with no extra flags and returns its versionName, which
        // loginNow sends to the server.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packInfo.versionName;
    }


}
