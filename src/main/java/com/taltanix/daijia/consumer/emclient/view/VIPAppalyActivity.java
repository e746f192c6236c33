/*
 * Collects a VIP application (name, phone, email, memo, company name and applicant type) and hands
 * it to VipApplyPresenter. Views are bound by ButterKnife in onCreate, after setContentView. The
 * submit button checks name, phone and email in that order, shows a toast for the first empty one
 * and sends nothing in that case.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.VipApplyPresenter;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;

/**
 * vip申请
 */
public class VIPAppalyActivity extends BaseActivity
{

    @InjectView(R.id.edit_name)
    EditText edit_name;
    @InjectView(R.id.edit_phone)
    EditText edit_phone;
    @InjectView(R.id.edit_email)
    EditText edit_email;
    @InjectView(R.id.edit_vip_apply)
    EditText edit_vip_apply;
    @InjectView(R.id.btn_tijiao)
    Button btn_tijiao;
    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;
    @InjectView(R.id.type_company)
    RadioButton type_company;
    @InjectView(R.id.type_personal)
    RadioButton type_personal;
    @InjectView(R.id.edit_company_name)
    EditText edit_company_name;

    String type;
    String memo;
    String agencyName;
    VipApplyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_apply);
        // Must follow setContentView so the annotated fields can be found; a missing view makes
        // binding fail here.
        ButterKnife.inject(this);
        presenter = new VipApplyPresenter(this, this, this);
        // Personal is preselected, so one of the two types is checked from the start.
        type_personal.setChecked(true);
        type_company.setChecked(false);
        btn_tijiao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an exactly empty string is rejected, so text made of spaces passes; memo
                // and company name are optional and are sent as typed, even when empty.
                if (edit_name.getText().toString().equals(""))
                {
                    ToastUtil.showMessage(VIPAppalyActivity.this, "请填写姓名");
                } else if (edit_phone.getText().toString().equals(""))
                {
                    ToastUtil.showMessage(VIPAppalyActivity.this, "请填写电话号码");

                } else if (edit_email.getText().toString().equals(""))
                {
                    ToastUtil.showMessage(VIPAppalyActivity.this, "请填写邮箱");
                } else
                {
                    // The type code is "2" for a personal application and "1" for a company
                    // application.
                    if (type_personal.isChecked())
                    {
                        type = "2";
                    } else if (type_company.isChecked())
                    {
                        type = "1";
                    }
                    memo = edit_vip_apply.getText().toString();
                    agencyName = edit_company_name.getText().toString();
                    // Arguments go in the presenter's order: phone, name, memo, type, company
                    // name, email.
                    presenter.memberApplyByApp(edit_phone.getText()
                            .toString(), edit_name.getText().toString(), memo, type, agencyName, edit_email.getText().toString());
                }
            }
        });
    }

    @Override
    public void backAction(View v)
    {
        finish();
        // The slide animations replace the default close transition; the hardware back key uses
        // the same pair.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes with the slide animation instead of the default handling; every key
        // returns false, so none is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
