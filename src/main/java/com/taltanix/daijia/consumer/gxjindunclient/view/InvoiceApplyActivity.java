/*
 * Lets a member request an invoice for an amount no larger than a limit shown on screen. On
 * creation it binds the views, reads the stored phone and passes it to the presenter's
 * queryMemberAlreadyMoney. showMaxApplyMoney writes the limit into max_money. The submit button
 * checks the typed amount locally before handing phone, amount and remark to the presenter, and
 * the history link opens HistoryRecordActivity.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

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

import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.HistoryRecordActivity;
import com.taltanix.daijia.consumer.emclient.presenter.InvoiceApplyPresenter;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.InvoicApplyViewInterface;

public class InvoiceApplyActivity extends BaseActivity implements InvoicApplyViewInterface {

    @InjectView(R.id.edit_money)
    EditText edit_money ;
    @InjectView(R.id.to_history_record)
    TextView to_history_record ;
    @InjectView(R.id.remark)
    EditText remark ;
    @InjectView(R.id.btn_to_invoice)
    Button btn_to_invoice ;
    @InjectView(R.id.max_money)
    TextView max_money ;
    private  InvoiceApplyPresenter presenter ;
    String phone ;
    private SharedPreferences preferences ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_apply);
        // inject must follow setContentView, because the ids are looked up in the inflated layout.
        // It must also come before the listeners below, which use the bound fields.
        ButterKnife.inject(this);
        preferences=getMyPreferences();
        presenter= new InvoiceApplyPresenter(this,this);
        // A missing "phone" entry yields the empty string, which is still passed to the presenter.
        phone=preferences.getString("phone","");
        presenter.queryMemberAlreadyMoney(phone);
        btn_to_invoice.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The blank and number checks run first so an empty field or text such as
                        // "." never reaches Double.parseDouble; zero and negative amounts are
                        // rejected here.
                        if(StringUtils.isBlank(edit_money.getText().toString())||!edit_money.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")||Double.parseDouble(edit_money.getText().toString())<=0){
                            ToastUtil.showMessage(InvoiceApplyActivity.this,getResources().getString(R.string.input_valid_money));
                        }else if(Double.parseDouble(edit_money.getText().toString())>Double.parseDouble(max_money.getText().toString())){
                            ToastUtil.showMessage(InvoiceApplyActivity.this,getResources().getString(R.string.input_money_error));
                        }else{
                            // The amount is sent exactly as typed, so "12." reaches the presenter
                            // unchanged.
                            presenter.createReceipt(phone,edit_money.getText().toString(),remark.getText().toString());
                        }
                    }
                }
        );
        to_history_record.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentToRecordHistory();
                    }
                }
        );

    }

    /**
     * The text set here is the upper bound the submit check parses with Double.parseDouble, so it
     * needs to be a plain decimal string.
     */
    @Override
    public void showMaxApplyMoney(String money) {
        max_money.setText(money);
    }

    @Override
    public void intentToRecordHistory() {
        Intent intent =new Intent();
        intent.setClass(this,HistoryRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void backAction(View view) {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish runs before overridePendingTransition so the slide pair replaces the default exit
        // animation. Every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
