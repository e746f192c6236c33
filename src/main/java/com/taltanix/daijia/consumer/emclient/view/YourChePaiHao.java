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
 * Edits the member's plate number (memberCarId) and saves it to the server, as YourName does
 * the name.
 */
public class YourChePaiHao extends BaseActivity {

    private EditText editCarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_che_pai_hao);
        editCarId = (EditText) findViewById(R.id.edit_car_id);
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0L));
        if (member != null && member.memberCarId != null && !"null".equals(member.memberCarId)) {
            editCarId.setText(member.memberCarId);
        }
        findViewById(R.id.save_car_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String carId = StringUtils.trimToEmpty(editCarId.getText().toString());
        if (StringUtils.isBlank(carId)) {
            showMessage(this, "请输入车牌号码");
            return;
        }
        showLoading(this);
        String phone = getMyPreferences().getString("phone", "");
        String appKey = "YOUR_APP_KEY";
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        param.put("carId", carId);
        param.put("appKey", appKey);
        param.put("timestamp", timestamp);
        ApiService apiService = RetrofitUtils.create(ApiService.class);
        apiService.updateCarId(phone, carId, appKey, timestamp, SecurityUtils.getToken(param), new retrofit.Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                hideLoading(YourChePaiHao.this);
                if (apiResult.code == 0) {
                    showMessage(YourChePaiHao.this, "车牌号码修改成功");
                    finish();
                } else {
                    showMessage(YourChePaiHao.this, apiResult.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading(YourChePaiHao.this);
                showMessage(YourChePaiHao.this, getResources().getString(R.string.conn_error));
            }
        });
    }
}
