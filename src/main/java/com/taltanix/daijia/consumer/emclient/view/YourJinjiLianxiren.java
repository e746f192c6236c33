package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edits the member's emergency contact, name (memberEcn) and phone (memberEcp), and saves both
 * to the server, as YourName does the name.
 */
public class YourJinjiLianxiren extends BaseActivity {

    private EditText editEcn, editEcp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_jinji_lianxiren);
        editEcn = (EditText) findViewById(R.id.edit_ecn);
        editEcp = (EditText) findViewById(R.id.edit_ecp);
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0L));
        if (member != null) {
            if (member.memberEcn != null && !"null".equals(member.memberEcn)) {
                editEcn.setText(member.memberEcn);
            }
            if (member.memberEcp != null && !"null".equals(member.memberEcp)) {
                editEcp.setText(member.memberEcp);
            }
        }
        findViewById(R.id.save_emergency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String ecn = StringUtils.trimToEmpty(editEcn.getText().toString());
        String ecp = StringUtils.trimToEmpty(editEcp.getText().toString());
        if (StringUtils.isBlank(ecn) || StringUtils.isBlank(ecp)) {
            showMessage(this, "请输入紧急联系人姓名和电话");
            return;
        }
        showLoading(this);
        String phone = getMyPreferences().getString("phone", "");
        String appKey = "YOUR_APP_KEY";
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        param.put("ecn", ecn);
        param.put("ecp", ecp);
        param.put("appKey", appKey);
        param.put("timestamp", timestamp);
        ApiService apiService = RetrofitUtils.create(ApiService.class);
        apiService.updateEmergency(phone, ecn, ecp, appKey, timestamp, SecurityUtils.getToken(param), new retrofit.Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                hideLoading(YourJinjiLianxiren.this);
                if (apiResult.code == 0) {
                    showMessage(YourJinjiLianxiren.this, "紧急联系人修改成功");
                    finish();
                } else {
                    showMessage(YourJinjiLianxiren.this, apiResult.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading(YourJinjiLianxiren.this);
                showMessage(YourJinjiLianxiren.this, getResources().getString(R.string.conn_error));
            }
        });
    }
}
