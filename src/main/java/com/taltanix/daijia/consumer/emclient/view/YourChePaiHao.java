/*
 * Edits the member's plate number and saves it on the server. The box starts from the local Member
 * record for the stored member id, passed through the inherited shown. save trims the input and
 * rejects it when blank. It then reads phone, appKey, timestamp and token from the inherited
 * signed map and sends them, with the plate, to updateCarId. The inherited saved provides the
 * callback and its success message.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

import java.util.Map;


/**
 * Edits the member's plate number (memberCarId) and saves it to the server, as YourName does
 * the name.
 */
public class YourChePaiHao extends EditMemberActivity {

    private EditText editCarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_che_pai_hao);
        editCarId = (EditText) findViewById(R.id.edit_car_id);
        // Member id 0 when none is stored; if no record is found the box is left empty.
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0L));
        if (member != null) {
            editCarId.setText(shown(member.memberCarId));
        }
        findViewById(R.id.save_car_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Surrounding spaces are dropped, so "  A123 " is saved as "A123" and all-space input is
        // refused.
        String carId = StringUtils.trimToEmpty(editCarId.getText().toString());
        if (StringUtils.isBlank(carId)) {
            showMessage(this, "请输入车牌号码");
            return;
        }
        // signed gets the field name and value; the map is read for phone, appKey, timestamp and
        // token.
        Map<String, String> param = signed("carId", carId);
        RetrofitUtils.create(ApiService.class).updateCarId(param.get("phone"), carId, param.get("appKey"),
                param.get("timestamp"), param.get("token"), saved("车牌号码修改成功"));
    }
}
