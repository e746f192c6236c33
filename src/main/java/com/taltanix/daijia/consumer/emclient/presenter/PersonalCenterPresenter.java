/*
 * Loads the signed-in member's profile from the server, stores it locally and tells
 * PersonalCenterViewInterface to show it, or logs out when no stored member is left. loadMember
 * runs the request, then posts code 0 after storing the record or code 5 with a message on any
 * failure. The Handler built in the constructor turns those codes into view calls. Both sides
 * locate the member through the "memberID" value in the shared preferences.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.PersonalCenterViewInterface;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterPresenter extends BasePresenter{
    private Context context;
    private PersonalCenterViewInterface view;
    SharedPreferences preferences;
    Handler handler;
    public PersonalCenterPresenter(final PersonalCenterViewInterface view, final Context context) {
        this.context=context;
        this.view=view;
        preferences=getMyPreferences(context);
        // The Handler is built in the constructor so its callback can use the final view and
        // context parameters. It binds to the constructing thread's Looper, so view calls made
        // here run on that thread.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        view.hideLoading(context);
                        // The member is looked up by the stored "memberID" preference, not taken
                        // from the parsed response. A null result means loadMember saved nothing,
                        // for example after a company-id change.
                        Member member=findMember();
                        if (member!=null){
                            view.showBasic(member);
                        }else {

                            // commit() writes synchronously, so the "login" flag is already false
                            // before finishActivity runs.
                            SharedPreferences.Editor editor=getMyPreferences(context).edit();
                            editor.putBoolean("login",false);
                            editor.commit();

                            view.finishActivity();
                        }
                        break;
                    case 5:
                        view.hideLoading(context);
                        view.showMessage(context, (String) msg.obj);

                        break;

                }
                return false;
            }
        });
    }

    public void loadMember(final String phone) {
        view.showLoading(context);


        Api.getInstance().loadMemberInfo(phone, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                try {
                    // The old record is read before parsing. If the body is not a JSON object, the
                    // JSONException thrown on the next line skips the delete below, so the stored
                    // member stays and code 5 reports the format error.
                    Member oldMember= Member.findOne(getMyPreferences(context).getLong("memberID",0));
                    JSONObject jsonObject = new JSONObject(json);
                    Gson gson = new Gson();
                    Member member=gson.fromJson(jsonObject.toString(),   Member.class);
                    // The stored record is always deleted, and it is saved again unless the
                    // company id has changed (no stored record counts as unchanged). On a mismatch
                    // nothing is saved, so case 0 finds no member and logs out.
                    Member.deleteByID(getMyPreferences(context).getLong("memberID",0));

                    if (oldMember!=null && !oldMember.memberCompanyId.equals(member.memberCompanyId)) {
                        ToastUtil.showMessage(context, "您的会员信息有所变化，请重新登录");

                    } else {
                        member.save();
                    }
                    // Code 0 is posted whether or not the member was saved; its handler case
                    // decides between showing the member and logging out.
                    Message message=handler.obtainMessage();
                    message.what=0;
                    message.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message=handler.obtainMessage();
                    message.obj="数据格式不正确";
                    message.what=5;
                    message.sendToTarget();
                }
            }

            @Override
            public void doError(String errorMsg) {
                Message message=handler.obtainMessage();
                message.obj=errorMsg;
                message.what=5;
                message.sendToTarget();
            }

            @Override
            public void connErr() {
                Message message=handler.obtainMessage();
                message.obj="网络连接失败";
                message.what=5;
                message.sendToTarget();
            }
        });
    }

    /**
     * Returns the locally stored member whose id is in the "memberID" preference, or whatever
     * Member.findOne yields when none matches.
     */
    public Member findMember(){
        long memberId=preferences.getLong("memberID",0);
        return Member.findOne(memberId);
    }
}
