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
 * Edits the member's usual destination (memberUsual) and saves it to the server, as YourName
 * does the name.
 */
public class YourChangYongMudidi extends BaseActivity {

    private EditText editUsual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_chang_yong_mudidi);
        editUsual = (EditText) findViewById(R.id.edit_usual);
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0L));
        if (member != null && member.memberUsual != null && !"null".equals(member.memberUsual)) {
            editUsual.setText(member.memberUsual);
        }
        findViewById(R.id.save_usual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String usual = StringUtils.trimToEmpty(editUsual.getText().toString());
        if (StringUtils.isBlank(usual)) {
            showMessage(this, "请输入常用目的地");
            return;
        }
        showLoading(this);
        String phone = getMyPreferences().getString("phone", "");
        String appKey = "YOUR_APP_KEY";
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        param.put("usual", usual);
        param.put("appKey", appKey);
        param.put("timestamp", timestamp);
        ApiService apiService = RetrofitUtils.create(ApiService.class);
        apiService.updateUsual(phone, usual, appKey, timestamp, SecurityUtils.getToken(param), new retrofit.Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                hideLoading(YourChangYongMudidi.this);
                if (apiResult.code == 0) {
                    showMessage(YourChangYongMudidi.this, "常用目的地修改成功");
                    finish();
                } else {
                    showMessage(YourChangYongMudidi.this, apiResult.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading(YourChangYongMudidi.this);
                showMessage(YourChangYongMudidi.this, getResources().getString(R.string.conn_error));
            }
        });
    }
}
