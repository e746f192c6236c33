/*
 * Shows a freight order summary built from Intent extras, lets the user add a tip and submits the
 * order. onCreate copies the extras into fields, fills the views through initView and the waypoint
 * adapter, and wires the two buttons. createOrder sends those fields and the tip through Api. The
 * API callbacks only post messages to handler, which hides the loading view and then either offers
 * to save the route, shows an error toast or opens the order list. tip is the one pricing value
 * that changes after onCreate.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.FreightType;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.widget.FillMoneyDialog;
import com.taltanix.daijia.consumer.emclient.widget.MySwipeMenuListView;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FreightVerifyActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.fre_appoint_time)
    TextView freAppointTime;
    @InjectView(R.id.fre_car_category)
    TextView freCarCategory;
    @InjectView(R.id.yugu_money)
    TextView estimateMoney;     //预估费用
    @InjectView(R.id.xiao_fee)
    TextView xiaoFee;           //小费
    @InjectView(R.id.remark)
    TextView remarkTxt;         //备注
    @InjectView(R.id.jing_list)
    MySwipeMenuListView listView;
    @InjectView(R.id.need_move)
    LinearLayout needMove;
    @InjectView(R.id.need_receipt)
    LinearLayout needReceipt;
    @InjectView(R.id.need_return_money)
    LinearLayout needReturnMoney;
    @InjectView(R.id.return_money)
    TextView returnMoney;
    @InjectView(R.id.create_order_now)
    Button createOrderNow;
    @InjectView(R.id.add_xiao_fee)
    ImageView addXiaoFee;
    private List<JingInfo> jingInfos;
    private VerifyAdapter adapter;
    private String remark;
    private String yuguMoney;
    private String outSetTime;
    private String carCategory;
    private String dayStr;
    private String hourStr;
    private String minStr;
    /**
     * Read from the "total" extra and sent to createFreightOrder as the budget amount.
     */
    private double budgetPay;
    private double totalMoney;
    /**
     * Set only by the tip dialog; zero or negative input is stored as 0, and the value is sent
     * with createOrder.
     */
    private double tip;
    private boolean isNeedMove;
    private boolean isNeedReceipt;
    private boolean isNeedReturnMoney;
    private long freightId;
    private double payMount;
    /**
     * Shown in the estimate text only when non-zero.
     */
    private long jianmianMoney;
    private double preStartPrice;
    private double preMileage;
    private double preRunTimePrice;
    private double preMileagePrice;
    private int preRunTime;
    private String payDetail;
    private long couponId;
    /**
     * When true, a successful order skips the "add to common routes" prompt and goes straight to
     * the order list.
     */
    private boolean useComm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freight_order_confirm);
        ButterKnife.inject(this);

        // The adapter starts with an empty list so listView can be bound before the extras are
        // read; setList replaces that list later.
        adapter = new VerifyAdapter(this);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        // The "infos" extra must be present, because adapter.getCount and list2Json both call
        // size() on this list.
        jingInfos = intent.getParcelableArrayListExtra("infos");
        outSetTime = intent.getStringExtra("outSetTime");
        carCategory = intent.getStringExtra("carCategory");
        yuguMoney = intent.getStringExtra("yuguMoney");
        remark = intent.getStringExtra("remark");
        isNeedMove = intent.getBooleanExtra("isNeedMove", false);
        isNeedReceipt = intent.getBooleanExtra("isNeedReceipt", false);
        isNeedReturnMoney = intent.getBooleanExtra("isNeedReturnMoney", false);

        // Extra keys differ from field names (qb_fee, distance, xs_fee, total, lc_fee, xs_time);
        // any missing number defaults to 0.
        preStartPrice = intent.getDoubleExtra("qb_fee", 0);
        preMileage = intent.getDoubleExtra("distance", 0);
        preRunTimePrice = intent.getDoubleExtra("xs_fee", 0);
        budgetPay = intent.getDoubleExtra("total", 0);
        preMileagePrice = intent.getDoubleExtra("lc_fee", 0);
        preRunTime = intent.getIntExtra("xs_time", 0);
        payMount = intent.getDoubleExtra("payMount", 0);
        jianmianMoney = intent.getLongExtra("jianmianMoney", 0);
        payDetail = intent.getStringExtra("txt_price");
        couponId = intent.getLongExtra("couponId", 0);
        // The three time parts are kept as strings and only combined into a start time inside
        // createOrder.
        dayStr = getIntent().getStringExtra("dayStr");
        hourStr = getIntent().getStringExtra("hourStr");
        minStr = getIntent().getStringExtra("minStr");
        useComm = intent.getBooleanExtra("useComm",false);

        // Each option row is made visible only when its flag is true; otherwise it keeps the
        // visibility set in the layout.
        if (isNeedMove) {
            needMove.setVisibility(View.VISIBLE);
        }
        if (isNeedReceipt) {
            needReceipt.setVisibility(View.VISIBLE);
        }
        if (isNeedReturnMoney) {
            needReturnMoney.setVisibility(View.VISIBLE);
            // With payMount 50 the label reads "（50.0元）", since a double is concatenated with its
            // decimal part.
            returnMoney.setText("（" + payMount + "元）");
        }
        // Looks up the freight type by the car category name; its id is sent as freightId when the
        // order is created.
        freightId = FreightType.findOne(carCategory).getId();
        initView();
        adapter.setList(jingInfos);
        // Runs after setList so the rows it works from are already filled.
        ImproveOrder.setListViewHeightBasedOnChildren(listView);
        createOrderNow.setOnClickListener(this);
        addXiaoFee.setOnClickListener(this);
    }

    private void initView() {
        freAppointTime.setText(outSetTime);
        freCarCategory.setText(carCategory);

        // Blank estimate shows "0元". Otherwise, yuguMoney "120" with jianmianMoney 20 shows
        // "120元(已减免20元)", and with jianmianMoney 0 just "120元".
        if (StringUtils.isBlank(yuguMoney)) {
            estimateMoney.setText("0元");
        } else {
            if(jianmianMoney!=0){
                estimateMoney.setText(yuguMoney + "元(已减免" + jianmianMoney + "元)");
            }else {
                estimateMoney.setText(yuguMoney + "元");
            }
        }
        remarkTxt.setText(remark);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.create_order_now:
                createOrder();
                break;
            case R.id.add_xiao_fee:
                final FillMoneyDialog.Builder builder = new FillMoneyDialog.Builder(this);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The entered text is parsed with Double.parseDouble, so it must be a
                        // number.
                        tip = Double.parseDouble(builder.getEditStr());
                        // Input 5 shows "（+5.0元小费）"; input 0 or -3 hides the label and resets tip
                        // to 0.
                        if (tip <= 0) {
                            xiaoFee.setVisibility(View.GONE);
                            tip = 0;
                        } else {
                            xiaoFee.setVisibility(View.VISIBLE);
                            xiaoFee.setText("（+" + tip + "元小费）");
                        }
                        dialog.dismiss();
                    }
                });
                builder.setMessage("请输入小费金额");
                FillMoneyDialog fillMoneyDialog = builder.create();
                fillMoneyDialog.setCanceledOnTouchOutside(false);
                fillMoneyDialog.show();
                break;
        }
    }

    private void createOrder() {
        // The member is found by the memberID saved in preferences, defaulting to 0; its id, name
        // and company go into the order.
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0));
        long passengerId = member.memberId;
        String passengerName = member.memberName;
        String passengerPhone = getMyPreferences().getString("phone", "");
        long companyId = member.memberCompanyId;
        String companyName = member.memberCompanyName;
        // Builds the start time from the day, hour and minute strings passed in the Intent.
        long startTime = PaotuiVerifyActivity.getTime(dayStr, hourStr, minStr);
        String waypoints = list2Json(jingInfos);
        // Every callback path posts a message whose handler case calls hideLoading, so the loading
        // view is closed on success and on each failure.
        showLoading(this);
        // Arguments are positional: the literal 0.0 sits between preMileagePrice and tip, and
        // payMount travels with the return-money flag.
        Api.getInstance().createFreightOrder(passengerName, passengerPhone, freightId, carCategory,
                waypoints, startTime, preStartPrice, preMileage, preRunTime, preRunTimePrice, budgetPay, passengerId,
                companyId, companyName, remark, isNeedMove, isNeedReceipt, isNeedReturnMoney, payMount,
                preMileagePrice, 0.0, tip, payDetail, couponId, new Api.ApiCallbackJSON2() {
                    @Override
                    public void doSuccess(String data) {
                        // Callbacks post to handler instead of touching views, so dialogs and
                        // toasts run on the thread that created the handler, which is the thread
                        // that built the activity.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void doError(String message) {
                        // Message 1 carries the server's error text in obj; connErr below sends
                        // the conn_error string the same way.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void connErr() {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = getResources().getString(R.string.conn_error);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Message codes: 0 is order created, 1 is an error whose text is in obj, and 2 is route saved.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading(FreightVerifyActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(FreightVerifyActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("是否将该路线加入常用路线");
                    // Both buttons are set up before the useComm check, but when useComm is true
                    // the dialog is never shown.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            toMyOrder();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(FreightVerifyActivity.this, AddLineActivity.class);
                            // The cast is needed for putParcelableArrayListExtra; jingInfos came
                            // from getParcelableArrayListExtra, which returns an ArrayList.
                            intent.putParcelableArrayListExtra("jingInfos", (ArrayList) jingInfos);
                            intent.putExtra("isFromVerifyActivity", true);
                            startActivity(intent);
                            // After starting AddLineActivity, this finishes the freight
                            // create-order screens through AppManager instead of opening the order
                            // list.
                            AppManager.getAppManager().finishFreightCreateOrderActivity();
                        }
                    });
                    if(useComm){
                        toMyOrder();
                        break;
                    }
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                case 1:
                    hideLoading(FreightVerifyActivity.this);
                    ToastUtil.showMessage(FreightVerifyActivity.this, String.valueOf(msg.obj));
                    break;
                case 2:
                    hideLoading(FreightVerifyActivity.this);
                    toMyOrder();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Opens the order list filtered by the "货运" service type and closes the freight order screens
     * through AppManager.
     */
    private void toMyOrder() {
        Intent intent = new Intent(FreightVerifyActivity.this, MyOrderActivity.class);
        intent.putExtra("serviceType", "货运");
        startActivity(intent);
        AppManager.getAppManager().finishFreightCreateOrderActivity();
    }

    /**
     * Saves the current waypoints as JSON under addressName for the stored member; success posts
     * message 2, which hides loading and opens the order list.
     */
    private void saveRoadLine(String addressName) {
        showLoading(this);
        long passengerId = getMyPreferences().getLong("memberID", 0);
        Api.getInstance().saveRoadLine(passengerId, list2Json(jingInfos), addressName,
                new Api.ApiCallbackJson1() {
                    @Override
                    public void doSuccess(JsonElement data) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void doError(String message) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void connErr() {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = getResources().getString(R.string.conn_error);
                        handler.sendMessage(msg);
                    }
                });
    }


    /**
     * Joins each JingInfo.JsonStr() into a JSON array by hand; one element gives "[x]". An empty
     * list gives "".
     */
    public static String list2Json(List<JingInfo> infos) {
        // Trace with items a, b, c: i=0 gives "[a,", i=1 gives "[a,b,", and i=2 gives "[a,b,c]".
        String jsonStr = "";
        for (int i = 0; i < infos.size(); i++) {
            if (i == 0) {
                jsonStr = "[" + infos.get(i).JsonStr() + (infos.size() == 1 ? "]" : ",");
            } else if (i == (infos.size() - 1)) {
                jsonStr = jsonStr + infos.get(i).JsonStr() + "]";
            } else {
                jsonStr = jsonStr + infos.get(i).JsonStr() + ",";
            }
        }
        return jsonStr;
    }

    /**
     * Lists the waypoints, labelling each row by its position as start, stop or destination.
     */
    class VerifyAdapter extends BaseAdapter {
        private List<JingInfo> addrs;
        private Context context;
        private LayoutInflater inflater;

        public VerifyAdapter(Context context) {
            this.context = context;
            // Starts empty so getCount returns 0 until setList is called.
            addrs = new LinkedList<JingInfo>();
            inflater = LayoutInflater.from(context);
        }

        public void setList(List<JingInfo> addrs) {
            // Keeps the caller's list itself, then asks the list view to redraw.
            this.addrs = addrs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addrs.size();
        }

        @Override
        public Object getItem(int i) {
            return addrs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id; the items have no id of their own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when none is offered for reuse; its child views are
            // cached in a ViewHolder tag so reused rows skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.item_fre_jing_verify, null);
                ViewHolder holder = new ViewHolder();
                holder.jingPhone = (TextView) view.findViewById(R.id.jing_verify_phone);
                holder.jingPlace = (TextView) view.findViewById(R.id.jing_verify_place);
                holder.jingName = (TextView) view.findViewById(R.id.jing_verify_name);
                holder.jingPhoneCon = (LinearLayout) view.findViewById(R.id.jing_verify_phone_con);
                holder.jingNameCon = (LinearLayout) view.findViewById(R.id.jing_verify_name_con);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            JingInfo addr = addrs.get(i);
            // A blank phone or contact only clears the text; the container's visibility is left
            // unchanged in that branch.
            if (StringUtils.isBlank(addr.phone)) {
                holder.jingPhone.setText("");
            } else {
                holder.jingPhoneCon.setVisibility(View.VISIBLE);
                holder.jingPhone.setText(addr.phone);
            }
            if (StringUtils.isBlank(addr.contacts)) {
                holder.jingName.setText("");
            } else {
                holder.jingNameCon.setVisibility(View.VISIBLE);
                holder.jingName.setText(addr.contacts);
            }
            // Position decides the label: with one item, row 0 is "始发地"; with three, rows are 始发地,
            // 途经地 and 目的地.
            if (i == 0) {
                holder.jingPlace.setText("始发地：" + addr.address);
            } else if (i == (addrs.size() - 1)) {
                holder.jingPlace.setText("目的地：" + addr.address);
            } else {
                holder.jingPlace.setText("途经地：" + addr.address);
            }
            return view;
        }

        class ViewHolder {
            TextView jingPhone;
            TextView jingPlace;
            TextView jingName;
            LinearLayout jingPhoneCon;
            LinearLayout jingNameCon;
        }
    }
}
