/*
 * Screen where the user picks or types a reason for cancelling an order, then sends it through
 * OrderDetailPresenter. Four preset TextViews act as single-choice options whose text goes into
 * cancelReason, and focusing the EditText clears that choice so typed text is used instead. The
 * confirm button sends the reason through a call chosen by the order's type, while the other
 * button returns to OrderDetailRunning with the same order. The order and passenger name arrive as
 * Intent extras.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.presenter.OrderDetailPresenter;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.OrderDetailViewInterface;

public class CancelReasonActivity extends BaseActivity implements OrderDetailViewInterface {
    @InjectView(R.id.txt_cancel_1)
    TextView cancelReason1;
    @InjectView(R.id.txt_cancel_2)
    TextView cancelReason2;
    @InjectView(R.id.txt_cancel_3)
    TextView cancelReason3;
    @InjectView(R.id.txt_cancel_4)
    TextView cancelReason4;
    @InjectView(R.id.ensure_cancel)
    Button ensureCancel;
    @InjectView(R.id.cancel_cancel)
    Button cancelCancel;
    @InjectView(R.id.edit_cancel)
    EditText editCancel;
    /**
     * Text of the chosen preset; it becomes empty once the edit box gains focus, which makes the
     * confirm button fall back to the typed text.
     */
    private String cancelReason;
    private OrderDetailPresenter presenter;
    private ShenBuOrder order;
    private String passengerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        // Must follow setContentView so the ids exist, and must precede the array below, which
        // would otherwise hold nulls.
        ButterKnife.inject(this);
        final TextView[] tvs = {cancelReason1, cancelReason2, cancelReason3, cancelReason4};
        // Starts with the first preset's text, so confirming without any tap submits that reason.
        cancelReason = cancelReason1.getText().toString();
        presenter = new OrderDetailPresenter(this, this);
        order = (ShenBuOrder) getIntent().getSerializableExtra("order");
        passengerName = getIntent().getStringExtra("passengerName");
        editCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs) {
                if (hasFoucs) {
                    resetCancelReason();
                    cancelReason = "";
                } else {
                    // Losing focus hides the soft keyboard for the edit box's window.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        ensureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen preset wins over typed text; the edit box is read only when the preset
                // text is blank, and if the box is blank too, a toast asks for a reason and
                // nothing is sent. Example: focus the box, type a reason and confirm, and since
                // cancelReason is "" the typed text is sent.
                String reason = cancelReason;
                if (StringUtils.isBlank(reason)) {
                    reason = editCancel.getText().toString();
                    if (StringUtils.isBlank(reason)) {
                        ToastUtil.showMessage(CancelReasonActivity.this, "请选择或输入取消理由");
                        return;
                    }
                }
                // Type 1 also sends passengerName, and type 3 uses order.orderId instead of id
                // along with the member name found by the saved "memberID" (0 when absent); any
                // other type sends nothing.
                if (order.getType() == 1) {
                    presenter.cancelZhuancheOrder(order.id, passengerName, reason);
                } else if (order.getType() == 0) {
                    presenter.canceDaijialOrder(order.id, reason);
                } else if (order.getType() == 2) {
                    presenter.canceFreightOrder(order.id, reason);
                } else if (order.getType() == 3) {
                    presenter.updatePaotuiStatus(order.orderId, "cancel",
                            Member.findOne(getMyPreferences().getLong("memberID", 0)).memberName,
                            reason);
                }
            }
        });
        cancelCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without cancelling reopens the detail screen with the same order and
                // closes this one.
                Intent intent = new Intent(CancelReasonActivity.this, OrderDetailRunning.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
            }
        });
        for (int i = 0; i < tvs.length; i++) {
            tvs[i].setOnClickListener(new CancelItemOnClickLinsenter(tvs[i]));
        }
    }

    private void resetCancelReason() {
        cancelReason1.setBackgroundResource(R.drawable.item_review_bg);
        cancelReason2.setBackgroundResource(R.drawable.item_review_bg);
        cancelReason3.setBackgroundResource(R.drawable.item_review_bg);
        cancelReason4.setBackgroundResource(R.drawable.item_review_bg);
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void showDriver(double lat, double lng, String place) {
    }

    private void resetTextColor() {
        cancelReason1.setTextColor(getResources().getColor(R.color.gray));
        cancelReason2.setTextColor(getResources().getColor(R.color.gray));
        cancelReason3.setTextColor(getResources().getColor(R.color.gray));
        cancelReason4.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * One listener per preset: it clears every preset's background and color, then highlights its
     * own view and stores that view's text as the reason.
     */
    class CancelItemOnClickLinsenter implements View.OnClickListener {
        private TextView txt;

        public CancelItemOnClickLinsenter(TextView txt) {
            this.txt = txt;
        }

        @Override
        public void onClick(View v) {
            resetCancelReason();
            resetTextColor();
            txt.setTextColor(getResources().getColor(R.color.orange));
            txt.setBackgroundResource(R.drawable.item_revie_bg_onclick);
            cancelReason = txt.getText().toString();
        }
    }
}
