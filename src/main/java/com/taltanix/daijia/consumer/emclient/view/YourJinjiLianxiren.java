/*
 * Edits the member's emergency contact, a name and a phone, and saves both on the server together.
 * Both boxes start from the local Member record for the stored member id, through the inherited
 * shown. save trims both values and refuses the pair if either is blank. The inherited signed
 * builds a map from both name-value pairs; its phone, appKey, timestamp and token go with both
 * values to updateEmergency. saved supplies the callback.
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
 * Edits the member's emergency contact, name (memberEcn) and phone (memberEcp), and saves both
 * to the server, as YourName does the name.
 */
public class YourJinjiLianxiren extends EditMemberActivity {

    private EditText editEcn, editEcp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_jinji_lianxiren);
        editEcn = (EditText) findViewById(R.id.edit_ecn);
        editEcp = (EditText) findViewById(R.id.edit_ecp);
        // Member id 0 when none is stored; no record leaves both boxes empty.
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0L));
        if (member != null) {
            editEcn.setText(shown(member.memberEcn));
            editEcp.setText(shown(member.memberEcp));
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
        // Both fields are required: a name without a phone, or the reverse, sends nothing.
        if (StringUtils.isBlank(ecn) || StringUtils.isBlank(ecp)) {
            showMessage(this, "请输入紧急联系人姓名和电话");
            return;
        }
        // Both pairs go to signed, in the order ecn then ecp.
        Map<String, String> param = signed("ecn", ecn, "ecp", ecp);
        RetrofitUtils.create(ApiService.class).updateEmergency(param.get("phone"), ecn, ecp, param.get("appKey"),
                param.get("timestamp"), param.get("token"), saved("紧急联系人修改成功"));
    }
}
