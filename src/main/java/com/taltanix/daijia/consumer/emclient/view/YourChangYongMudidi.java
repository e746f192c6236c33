/*
 * Edits the member's usual destination and saves it on the server. onCreate fills the box from the
 * local Member record for the stored member id, through the inherited shown. save trims the input
 * and refuses it when blank. It then takes phone, appKey, timestamp and token from the inherited
 * signed map and sends them with the value to updateUsual. The inherited saved supplies the
 * callback, carrying the success message.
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
 * Edits the member's usual destination (memberUsual) and saves it to the server, as YourName
 * does the name.
 */
public class YourChangYongMudidi extends EditMemberActivity {

    private EditText editUsual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_chang_yong_mudidi);
        editUsual = (EditText) findViewById(R.id.edit_usual);
        // The id is 0 when none is stored; with no matching record the box stays empty.
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0L));
        if (member != null) {
            editUsual.setText(shown(member.memberUsual));
        }
        findViewById(R.id.save_usual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // trimToEmpty makes input of only spaces empty, so it is refused below.
        String usual = StringUtils.trimToEmpty(editUsual.getText().toString());
        if (StringUtils.isBlank(usual)) {
            showMessage(this, "请输入常用目的地");
            return;
        }
        // The field name and value go to signed; the value itself is passed to updateUsual as its
        // own argument.
        Map<String, String> param = signed("usual", usual);
        RetrofitUtils.create(ApiService.class).updateUsual(param.get("phone"), usual, param.get("appKey"),
                param.get("timestamp"), param.get("token"), saved("常用目的地修改成功"));
    }
}
