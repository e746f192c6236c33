/*
 * Runs the invoice application screen: it shows the largest amount that may be invoiced, checks
 * the amount the user types and submits it with a remark. onCreate inflates the layout, binds the
 * views and reads the stored phone. It then asks InvoiceApplyPresenter for the maximum, which
 * comes back through showMaxApplyMoney into max_money. The submit handler reads that text back as
 * the upper bound before calling createReceipt. The record link opens HistoryRecordActivity, and
 * both the back key and backAction finish with a slide-out animation.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.InvoiceApplyPresenter;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.InvoicApplyViewInterface;

/**
 * 发票申请页面
 * **/
public class InvoiceApplyActivity extends BaseActivity implements InvoicApplyViewInterface {

    @InjectView(R.id.edit_money)
    EditText edit_money;//发票金额

    @InjectView(R.id.to_history_record)
    TextView to_history_record;//去发票申请记录

    @InjectView(R.id.remark)
    EditText remark;//发票备注

    @InjectView(R.id.btn_to_invoice)
    Button btn_to_invoice;//立即申请发票

    @InjectView(R.id.max_money)
    TextView max_money;//最大可开发票金额

    /**
     * Created once in onCreate, with this activity as both the context and the view callback.
     */
    private InvoiceApplyPresenter presenter;

    /**
     * Read from preferences in onCreate; the same value goes to the maximum query and to each
     * receipt request.
     */
    String phone;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_apply);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout; every injected field is null until then.
        ButterKnife.inject(this);
        preferences = getMyPreferences();
        presenter = new InvoiceApplyPresenter(this,this);
        // An empty string is used when no phone has been stored.
        phone = preferences.getString("phone","");
        presenter.queryMemberAlreadyMoney(phone);
        btn_to_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input and text that is not a plain decimal number (a lone decimal point) are
                // caught first, so the parse on the right only runs on a number; a value of zero or
                // below counts as invalid.
                if(StringUtils.isBlank(edit_money.getText().toString()) || !edit_money.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(edit_money.getText().toString())<=0){
                    ToastUtil.showMessage(InvoiceApplyActivity.this,"请填写有效金额");
                }else{
                    //判断申请金额是否大于可申请金额
                    if(Double.parseDouble(edit_money.getText().toString())>Double.parseDouble(max_money.getText().toString())){
                        ToastUtil.showMessage(InvoiceApplyActivity.this,"申请发票金额必须小于可开票金额");
                    }else{
                        // The remark is sent exactly as typed, including when it is empty.
                        presenter.createReceipt(phone,edit_money.getText().toString(),remark.getText().toString());
                    }
                }
            }
        });
        to_history_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToRecordHistory();
            }
        });
    }

    @Override
    public void showMaxApplyMoney(String money) {
        // The submit check parses this text as a number, so this is the value the entered amount
        // is compared against.
        max_money.setText(money);
    }


    @Override
    public void intentToRecordHistory() {
        Intent intent = new Intent();
        intent.setClass(InvoiceApplyActivity.this, HistoryRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void backAction(View view) {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same slide transition as backAction; the method then
        // returns false whatever the key.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }
        return false;
    }
}
