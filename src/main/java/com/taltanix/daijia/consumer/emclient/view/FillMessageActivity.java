/*
 * Collects a name and a gender choice and hands them back as a RESULT_OK result through
 * intentToLogin. confirm guards that step. A blank name opens a dialog. A non-empty introducer
 * phone typed into a visible field is first looked up with Api.loadMemberInfo, and the result is
 * returned only if that lookup succeeds. The view-interface methods wrap the base-class helpers so
 * the callbacks can call them without a context argument.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.FillMessageViewInterface;

/**
 * Sign-up form of a new member: name, gender ("先生" or "女士") and, when isHaveIntroducer, the
 * phone of the member who introduced them, which must be a known member. Returns name and gender
 * to the login screen, which then logs in.
 */
public class FillMessageActivity extends BaseActivity implements FillMessageViewInterface {

    private EditText editName;
    private EditText editIntroducer;
    private RadioButton genderMr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_message);
        editName = (EditText) findViewById(R.id.fill_name);
        editIntroducer = (EditText) findViewById(R.id.fill_introducer);
        genderMr = (RadioButton) findViewById(R.id.gender_mr);
        // Without the isHaveIntroducer extra, or with it false, the introducer row is hidden.
        // confirm then skips the lookup because the field is not shown.
        if (!getIntent().getBooleanExtra("isHaveIntroducer", false)) {
            findViewById(R.id.introducer_container).setVisibility(View.GONE);
        }
        findViewById(R.id.fill_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // The name is checked before any network call, so a lookup never starts without a name.
        if (StringUtils.isBlank(editName.getText().toString())) {
            showFillHalfDialog();
            return;
        }
        String introducer = editIntroducer.getText().toString().trim();
        // isShown is false while the container is gone, so text in a hidden field is ignored. A
        // blank introducer in a visible field is allowed too and needs no lookup.
        if (editIntroducer.isShown() && StringUtils.isNotBlank(introducer)) {
            showLoading();
            Api.getInstance().loadMemberInfo(introducer, new Api.ApiCallbackJSON2() {
                @Override
                public void doSuccess(String data) {
                    hideLoading(FillMessageActivity.this);
                    intentToLogin();
                }

                @Override
                public void doError(String message) {
                    // Any error reply from the lookup is treated as an unknown introducer, and the
                    // user stays on the form.
                    hideLoading(FillMessageActivity.this);
                    showNotExistIntroducerDialog();
                }

                @Override
                public void connErr() {
                    hideLoading(FillMessageActivity.this);
                    showMessage(getResources().getString(R.string.conn_error));
                }
            });
        } else {
            intentToLogin();
        }
    }

    @Override
    public void intentToLogin() {
        Intent data = new Intent();
        data.putExtra("name", editName.getText().toString().trim());
        // The second gender value is returned whenever gender_mr is unchecked, including when no
        // button is checked at all.
        data.putExtra("gender", genderMr.isChecked() ? "先生" : "女士");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showFillHalfDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("请填写您的称谓")
                .setPositiveButton("确定", null).show();
    }

    @Override
    public void showNotExistIntroducerDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("推荐人不存在，请核对手机号或不填")
                .setPositiveButton("确定", null).show();
    }

    @Override
    public void showMessage(String message) {
        showMessage(this, message);
    }

    @Override
    public void showLoading() {
        showLoading(this);
    }
}
