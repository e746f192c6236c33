/*
 * Lets the user complete a freight order and shows an estimated price before handing everything on
 * to FreightVerifyActivity. The order covers a start point, intermediate stops, an end point, a
 * departure time, three service toggles, a remark and a coupon. Point edits go out to
 * FreightFillMsg, CommonLineActivity, FreightRemark and CouponSelectActivity, and come back
 * through onActivityResult. That method updates startInfo, endInfo or jingInfoList and calls
 * estimateThePrice. The estimate takes two steps: a Baidu driving route search supplies duration
 * and distance, then loadMoney asks the server for the price and posts the result to handler. The
 * handler applies the coupon state on the UI thread; loadCoupon, onActivityResult and the handler
 * all share that state (couponId, couponType, couponMoney, couponDiscount).
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.JingAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.MyCoupon;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.widget.FillMoneyDialog;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenu;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuCreator;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuItem;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;
import com.taltanix.daijia.consumer.emclient.widget.TimePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善下单信息activity
 *
 */
public class ImproveOrder extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    /**
     * These views are bound by ButterKnife.inject in onCreate. They are null before that call, and
     * the listener setup, the list setup and the start point display in onCreate all need them
     * bound first.
     */
    @InjectView(R.id.add_jing_txt)
    TextView addJingTxt;
    @InjectView(R.id.jing_list)
    SwipeMenuListView jingList;
    @InjectView(R.id.scroll_view)
    ScrollView scrollView;
    @InjectView(R.id.next_step)
    Button nextStep;
    @InjectView(R.id.need_move)
    LinearLayout needMove;
    @InjectView(R.id.need_receipt)
    LinearLayout needReceipt;
    @InjectView(R.id.need_return_money)
    LinearLayout needReturnMoney;
    @InjectView(R.id.loc_detail_msg_rel)
    RelativeLayout detailMsgIconRel;
    @InjectView(R.id.loc_detail_msg)
    TextView detailMsg;
    @InjectView(R.id.loc_detail_msg_icon)
    ImageView detailMsgIcon;
    @InjectView(R.id.to_remark_rel)
    RelativeLayout toRemarkRel;
    @InjectView(R.id.start_rel)
    RelativeLayout startRel;
    @InjectView(R.id.start_place)
    TextView startPlace;
    @InjectView(R.id.start_phone)
    TextView startPhone;
    @InjectView(R.id.end_rel)
    RelativeLayout endRel;
    @InjectView(R.id.end_place)
    TextView endPlace;
    @InjectView(R.id.end_phone)
    TextView endPhone;
    @InjectView(R.id.comm_txt)
    TextView commTxt;
    @InjectView(R.id.should_cash)
    TextView shouldCashTxt;
    @InjectView(R.id.explain_should_cash)
    RelativeLayout explainShouldCash;
    @InjectView(R.id.estimate_con)
    LinearLayout estimateCon;
    @InjectView(R.id.huikuan_money)
    TextView huikuanTxt;
    @InjectView(R.id.yugu_failed)
    TextView yuguFailed;
    /**
     * freight_out_set_time_con is the tap area that opens the time picker. freight_out_set_time
     * holds the time text that next_step forwards as outSetTime.
     */
    @InjectView(R.id.freight_out_set_time_con)
    RelativeLayout freight_out_set_time_con;
    @InjectView(R.id.freight_out_set_time)
    TextView freight_out_set_time;
    @InjectView(R.id.coupon_txt)
    TextView coupon_txt;
    /**
     * Made visible by the handler after a price response arrives, whether it succeeded or failed.
     */
    @InjectView(R.id.estimate_frame)
    FrameLayout estimate_frame;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the returning screens apart
     * only by these values, so each must stay distinct.
     */
    public static int CODE_REMARK = 23;
    public static int CODE_JINGMSG = 25;
    public static int CODE_COMMlINE = 32;
    public static int CODE_COUPON = 33;

    JingAdapter adapter;
    private String outSetTime;//订单时间
    private String carCategory;
    /**
     * Sent to getFreightPrice with every estimate. It defaults to 0 when the starting intent has
     * no areaId.
     */
    private long areaId;
    /**
     * Flags for the three service options. onClick flips each one together with its background,
     * and next_step forwards them unchanged.
     */
    private boolean isNeedMove;
    private boolean isNeedReceipt;
    private boolean isNeedReturnMoney;
    /**
     * Stays 0 unless an amount was confirmed in the return-money dialog. Turning the option off
     * resets it to 0.
     */
    private double payMount;//回款金额
    /**
     * Holds the intermediate stops only; startInfo and endInfo are kept apart. adapter displays
     * this same list, so every change is followed by setList or notifyDataSetChanged.
     */
    private List<JingInfo> jingInfoList;
    private JingInfo startInfo;
    private JingInfo endInfo;
    /**
     * Starts from the intent and is replaced by CommonLineActivity's result. It is forwarded in
     * next_step.
     */
    private boolean useComm;

    /**
     * money and the price parts below are written by loadMoney's server callback. The handler
     * reads them, and they are forwarded under the same keys to ExplainCash and to
     * FreightVerifyActivity.
     */
    public double money;
    // 起步费
    public double startPrice;
    // 里程费
    public double mileagePrice;
    // 小时费
    public double travelTimePrice;
    // 里程
    public double mileage;
    // 行驶时间
    public long travelTime;
    /**
     * Price text from the server, forwarded under the key txt_price.
     */
    public String pay_detail;
    /**
     * Parts of the departure time, taken first from the intent and later from the time picker.
     * showTime joins them for display, and next_step forwards them.
     */
    private String dayStr;
    private String hourStr;
    private String minStr;
    /**
     * The amount the coupon takes off, as a whole number from Utils.toLong. Only the handler
     * assigns it, and only when a coupon applies; next_step sends it as jianmianMoney.
     */
    long jianmianMoney;

    /**
     * Index of the chosen coupon. loadCoupon takes coupons.get(clickPosition),
     * CouponSelectActivity receives it as an extra, and a coupon result replaces it.
     */
    private int clickPosition;
    private double couponDiscount;
    /**
     * Read by the handler: type 0 means couponDiscount is a rating that multiplies money by rating
     * × 0.1, and any other type means couponMoney is subtracted. couponId 0 means no coupon
     * applies.
     */
    private int couponType;
    private double couponMoney;
    private long couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_order_information);
        // Binds every @InjectView field. All view access below needs this call first.
        ButterKnife.inject(this);
        adapter = new JingAdapter(this);
        jingInfoList = new ArrayList<>();
        jingList.setAdapter(adapter);
        adapter.setList(jingInfoList);

        // Extras from the previous screen. areaId defaults to 0 and useComm to false when absent.
        // startInfo is dereferenced a few lines down, so the caller has to supply it.
        outSetTime = getIntent().getStringExtra("outSetTime");
        carCategory = getIntent().getStringExtra("carCategory");
        areaId = getIntent().getLongExtra("areaId", 0);
        startInfo = (JingInfo) getIntent().getSerializableExtra("startInfo");
        useComm = getIntent().getBooleanExtra("useComm", false);
        dayStr = getIntent().getStringExtra("dayStr");
        hourStr = getIntent().getStringExtra("hourStr");
        minStr = getIntent().getStringExtra("minStr");
        // The full route, ordered start, stops, end. It is null when no route was sent, and then
        // doGetJingList does nothing.
        List<JingInfo> getJingList = getIntent().getParcelableArrayListExtra("waypoints");
        startPhone.setText(startInfo.phone);
        startPlace.setText(startInfo.address);
        freight_out_set_time.setText(outSetTime);
        // The label shows the three time parts, joined by showTime.
        freight_out_set_time.setText(showTime(dayStr, hourStr, minStr));

        initSwipe();
        setLinsenter();
        isNeedMove = false;
        isNeedReceipt = false;
        isNeedReturnMoney = false;
        // mSearch must exist and have this activity as its listener before doGetJingList runs.
        // doGetJingList can start a route search through estimateThePrice.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        doGetJingList(getJingList);
        // The coupon request runs on its own, separately from the price estimate. Both it and the
        // handler write coupon_txt, so the later of the two sets the label.
        loadCoupon();
    }

    /**
     * Returns the literal "现在" when the hour part equals it. Otherwise it concatenates day, hour
     * and minute and appends "分"; for example, day "A", hour "B" and minute "30" give "AB30分".
     */
    private String showTime(String dayStr, String hourStr, String minStr) {
        String txt = "";
        if ("现在".equals(hourStr)) {
            txt = "现在";
        } else {
            txt = dayStr + hourStr + minStr + "分";
        }
        return txt;
    }

    /**
     * Every view listed here goes to the single onClick switch, which dispatches on view id. A
     * view added here needs a matching case there.
     */
    private void setLinsenter() {
        addJingTxt.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        needMove.setOnClickListener(this);
        needReceipt.setOnClickListener(this);
        needReturnMoney.setOnClickListener(this);
        detailMsgIconRel.setOnClickListener(this);
        toRemarkRel.setOnClickListener(this);
        startRel.setOnClickListener(this);
        endRel.setOnClickListener(this);
        commTxt.setOnClickListener(this);
        explainShouldCash.setOnClickListener(this);
        yuguFailed.setOnClickListener(this);
        freight_out_set_time_con.setOnClickListener(this);
        coupon_txt.setOnClickListener(this);
    }

    /**
     * 加载优惠券
     */
    private void loadCoupon() {
        coupon_txt.setClickable(true);
        String url = "http://api.example:80/api/freight";
        // Fetches the member's coupons and preselects one, copying its id, type, amount and
        // discount into the shared coupon fields. memberID falls back to 0 when it is not stored
        // in preferences.
        Api.getInstance().queryAllCoupons(url, getMyPreferences().getLong("memberID", 0), new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                // The data is read as a JSON array, and Gson maps each element to a MyCoupon.
                JsonArray jsonArray = data.getAsJsonArray();
                Gson gson = new Gson();
                List<MyCoupon> coupons = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement jsonElement = jsonArray.get(i);
                    MyCoupon coupon = gson.fromJson(jsonElement, MyCoupon.class);
                    coupons.add(coupon);
                }

                final MyCoupon finalFirstCoupon;
                MyCoupon firstCoupon = null;
                // The coupon at clickPosition becomes the current choice; clickPosition is 0 until
                // a coupon result changes it. The index has to be within the list.
                if (coupons.size() > 0) {
                    firstCoupon = coupons.get(clickPosition);
                    couponId = firstCoupon.couponId;
                    couponMoney = firstCoupon.couponMoney;
                    couponType = firstCoupon.couponType;
                    couponDiscount = firstCoupon.couponDiscount;
                    coupon_txt.setClickable(true);
                }
                finalFirstCoupon = firstCoupon;
                // The coupon fields are set inside the callback, but all label changes are posted
                // to the UI thread through runOnUiThread.
                ImproveOrder.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != finalFirstCoupon) {
                            // Type 0 is a discount coupon, labelled by its rating and only when
                            // that rating is non-zero. Any other type is labelled by its amount.
                            if (couponType == 0) {
                                if (couponDiscount != 0) {
                                    coupon_txt.setText(Html.fromHtml("已选择<font color='#fa6d25'>" + couponDiscount + "</font>折优惠券"));
                                }
                            } else {
                                coupon_txt.setText("已选择" + couponMoney + "元优惠券");
                                coupon_txt.setText(Html.fromHtml("已选择<font color='#fa6d25'>" + couponMoney + "</font>元优惠券"));
                            }
                        } else {
                            // No coupons: couponId 0 tells the handler and next_step that none
                            // applies, and the label stops being tappable.
                            couponId = 0;
                            coupon_txt.setClickable(false);
                            coupon_txt.setText("暂无优惠券可使用");
                        }
                    }
                });
            }

            @Override
            public void doError(String errMsg) {
                handler.sendEmptyMessage(9);
            }

            @Override
            public void connErr() {
                handler.sendEmptyMessage(9);
            }
        });
    }

    private void initSwipe() {
        // Gives each row one swipe menu item, a red delete button 60 dp wide. Its index is 0,
        // which is the case the click listener below handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Utils.dp2px(60, ImproveOrder.this));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        jingList.setMenuCreator(creator);
        jingList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Only menu index 0 exists. The list height is measured again after
                        // removal because the list sits inside a ScrollView, and the route without
                        // the stop is priced again.
                        jingInfoList.remove(position);
                        adapter.setList(jingInfoList);
                        setListViewHeightBasedOnChildren(jingList);
                        estimateThePrice();
                        break;
                }
            }
        });
        // Tapping a stop opens FreightFillMsg for it. itemNo keeps the row index so that
        // onActivityResult writes the returned point back at that position. The current stop is
        // passed only when its address is not blank.
        jingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemNo = i;
                Intent intent = new Intent(ImproveOrder.this, FreightFillMsg.class);
                if (StringUtils.isNotBlank(jingInfoList.get(i).address)) {
                    intent.putExtra("jingInfo", (Serializable) jingInfoList.get(i));
                }
                // pos is "jing" for stops here, and "start" or "end" for the end points in
                // onClick.
                intent.putExtra("pos", "jing");
                startActivityForResult(intent, CODE_JINGMSG);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id. Cases that open a screen for a result first set
        // itemNo or use a request code, so onActivityResult can place the answer.
        switch (view.getId()) {
            case R.id.freight_out_set_time_con:
                // The picked time is shown and stored only on confirm; cancel leaves dayStr,
                // hourStr and minStr unchanged. Picking a time does not start a new estimate.
                final TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder(this);
                timeBuilder.setTitle("请选择时间");
                timeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                timeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        freight_out_set_time.setText(showTime(timeBuilder.getDayStr(), timeBuilder.getHourStr(), timeBuilder.getMinStr()));
                        dayStr = timeBuilder.getDayStr();
                        hourStr = timeBuilder.getHourStr();
                        minStr = timeBuilder.getMinStr();
                        dialogInterface.dismiss();
                    }
                });
                timeBuilder.create().show();
                break;
            case R.id.start_rel://出发点信息
                // itemNo -1 marks the start point for onActivityResult. -2 marks the end point,
                // and values from 0 up mark stops.
                itemNo = -1;
                Intent intent = new Intent(this, FreightFillMsg.class);
                if (null != startInfo)
                    intent.putExtra("jingInfo", (Serializable) startInfo);
                intent.putExtra("pos", "start");
                startActivityForResult(intent, CODE_JINGMSG);
                break;
            case R.id.end_rel://目的地信息
                itemNo = -2;
                Intent endIntent = new Intent(this, FreightFillMsg.class);
                if (null != endInfo)
                    endIntent.putExtra("jingInfo", (Serializable) endInfo);
                endIntent.putExtra("pos", "end");
                startActivityForResult(endIntent, CODE_JINGMSG);
                break;
            case R.id.add_jing_txt:
                // Adds a placeholder stop while fewer than ten exist, so this button never makes
                // the list longer than ten; at ten, a dialog explains the limit. estimateThePrice
                // and next_step skip any stop whose lat or lng is 0.
                if (jingInfoList.size() < 10) {
                    JingInfo jingInfo = new JingInfo();
                    jingInfo.address = "请选择途径地地址";
                    jingInfoList.add(jingInfo);
                    adapter.setList(jingInfoList);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("最多只能添加十个途径点")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                // Runs in both branches, so the list inside the ScrollView is resized to its
                // current rows.
                setListViewHeightBasedOnChildren(jingList);
                break;
            case R.id.coupon_txt:
                // The coupon screen gets the same endpoint as loadCoupon plus the current
                // clickPosition. Its answer arrives under CODE_COUPON.
                Intent intentCoupon = new Intent(this, CouponSelectActivity.class);
                intentCoupon.putExtra("url", "http://api.example:80/api/freight");
                intentCoupon.putExtra("clickPosition", clickPosition);
                startActivityForResult(intentCoupon, CODE_COUPON);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.explain_should_cash://应付现金 解释
                // Passes the current price breakdown. Before any estimate arrives, the numbers are
                // 0 and pay_detail is null.
                Intent explainIntent = new Intent(this, ExplainCash.class);
                explainIntent.putExtra("total", money);
                explainIntent.putExtra("qb_fee", startPrice);
                explainIntent.putExtra("lc_fee", mileagePrice);
                explainIntent.putExtra("distance", mileage);
                explainIntent.putExtra("xs_fee", travelTimePrice);
                explainIntent.putExtra("xs_time", travelTime);
                explainIntent.putExtra("txt_price", pay_detail);
                startActivity(explainIntent);
                break;
            case R.id.need_move://挪车
                // Each tap flips the flag and swaps between the selected and unselected
                // backgrounds.
                if (isNeedMove) {
                    needMove.setBackgroundResource(R.drawable.freight_unclick);
                    isNeedMove = false;
                } else {
                    needMove.setBackgroundResource(R.drawable.freight_onclick);
                    isNeedMove = true;
                }
                break;
            case R.id.need_receipt://开发票
                if (isNeedReceipt) {
                    needReceipt.setBackgroundResource(R.drawable.freight_unclick);
                    isNeedReceipt = false;
                } else {
                    needReceipt.setBackgroundResource(R.drawable.freight_onclick);
                    isNeedReceipt = true;
                }
                break;
            case R.id.need_return_money://取回款
                // Turning the option off also clears the amount and hides the amount label.
                if (isNeedReturnMoney) {
                    needReturnMoney.setBackgroundResource(R.drawable.freight_unclick);
                    isNeedReturnMoney = false;
                    payMount = 0d;
                    huikuanTxt.setVisibility(View.GONE);
                } else {
                    // Turning the option on goes through the amount dialog. The flag and
                    // background change only when the user confirms.
                    final FillMoneyDialog.Builder builder = new FillMoneyDialog.Builder(this);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The amount is set only when the user confirms; the dialog calls this
                            // only with a number. Above 10000 the dialog stays open.
                            if (Double.parseDouble(builder.getEditStr()) > 10000) {
                                ToastUtil.showMessage(ImproveOrder.this, "回款金额最高10000元");
                                return;
                            }
                            payMount = Double.parseDouble(builder.getEditStr());
                            needReturnMoney.setBackgroundResource(R.drawable.freight_onclick);
                            isNeedReturnMoney = true;
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setMessage("请输入回款金额,最高10000元");
                    FillMoneyDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                break;
            case R.id.comm_txt://常用路线
                // CommonLineActivity returns a whole route under CODE_COMMlINE. The current start
                // point is passed along when one is set.
                Intent commIntent = new Intent(this, CommonLineActivity.class);
                if (null != startInfo)
                    commIntent.putExtra("startInfo", (Serializable) startInfo);
                startActivityForResult(commIntent, CODE_COMMlINE);
                break;
            case R.id.loc_detail_msg_rel://查看详细下单信息
                // Shows or hides the detail text and flips the arrow icon to match.
                if (detailMsg.getVisibility() == View.VISIBLE) {
                    detailMsg.setVisibility(View.GONE);
                    detailMsgIcon.setImageResource(R.drawable.bottom_row);
                } else {
                    detailMsg.setVisibility(View.VISIBLE);
                    detailMsgIcon.setImageResource(R.drawable.top_row);
                }
                break;
            case R.id.to_remark_rel://备注
                Intent intent1 = new Intent(this, FreightRemark.class);
                // The current remark is passed in. The answer under CODE_REMARK replaces it.
                intent1.putExtra("remark", remark);
                startActivityForResult(intent1, CODE_REMARK);
                break;
            case R.id.yugu_failed:
                // Retry after a failed estimate: runs the route search and the pricing again.
                estimateThePrice();
                break;
            case R.id.next_step:
                // Both end points are required. Each missing one stops here with its own toast.
                if (startInfo == null) {
                    ToastUtil.showMessage(this, "请选择出发地");
                    return;
                }
                if (endInfo == null) {
                    ToastUtil.showMessage(this, "请选择目的地");
                    return;
                } else {
                    // Builds the full route in order: start, stops, end. Stops without a latitude,
                    // longitude or address are left out, so start S, stops [A without coordinates,
                    // B] and end E give S, B, E.
                    List<JingInfo> lists = new ArrayList<>();
                    lists.add(startInfo);
                    for (JingInfo info : jingInfoList) {
                        if (info.lat == 0 || info.lng == 0 || !StringUtils.isNotBlank(info.address))
                            continue;
                        lists.add(info);
                    }
                    lists.add(endInfo);
                    Intent intent2 = new Intent(this, FreightVerifyActivity.class);
                    intent2.putParcelableArrayListExtra("infos", (ArrayList<? extends Parcelable>) lists);
                    intent2.putExtra("outSetTime", freight_out_set_time.getText().toString());
                    intent2.putExtra("carCategory", carCategory);
                    intent2.putExtra("remark", remark);
                    intent2.putExtra("isNeedMove", isNeedMove);
                    intent2.putExtra("isNeedReceipt", isNeedReceipt);
                    intent2.putExtra("isNeedReturnMoney", isNeedReturnMoney);
                    // The price values go out under the same keys used for ExplainCash.
                    intent2.putExtra("total", money);
                    intent2.putExtra("qb_fee", startPrice);
                    intent2.putExtra("lc_fee", mileagePrice);
                    intent2.putExtra("distance", mileage);
                    intent2.putExtra("xs_fee", travelTimePrice);
                    intent2.putExtra("xs_time", travelTime);
                    intent2.putExtra("txt_price", pay_detail);
                    intent2.putExtra("payMount", payMount);
                    intent2.putExtra("useComm", useComm);//是否使用常用路线
                    intent2.putExtra("couponId", couponId);
                    intent2.putExtra("jianmianMoney", jianmianMoney);
                    intent2.putExtra("dayStr", dayStr);
                    intent2.putExtra("hourStr", hourStr);
                    intent2.putExtra("minStr", minStr);
                    // Forwards the amount as shown on screen. That is empty after a failed
                    // estimate and the coupon-adjusted figure after a successful one.
                    intent2.putExtra("yuguMoney", shouldCashTxt.getText().toString());
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Starts empty and is never null, because onActivityResult stores blank results as the empty
     * string.
     */
    String remark = "";
    /**
     * Target of the next CODE_JINGMSG result: -1 for the start, -2 for the end, otherwise an index
     * into jingInfoList. Each tap sets it before the edit screen opens.
     */
    private int itemNo = 0;

    /**
     * Applies only RESULT_OK results; a cancelled screen leaves all state as it was. Each branch
     * reads from data without checking it for null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_REMARK) {//备注
                if (StringUtils.isNotBlank(data.getStringExtra("remark"))) {
                    remark = data.getStringExtra("remark");
                } else {
                    remark = "";
                }
            } else if (requestCode == CODE_JINGMSG) {//获取地点信息 新加地点，修改地点
                // The returned point goes into the slot that itemNo names.
                JingInfo info = (JingInfo) data.getSerializableExtra("jingInfo");
                if (itemNo == -1) {// 点击上边出发地
                    startInfo = info;
                    startPlace.setText(startInfo.address);
                    startPhone.setText(startInfo.phone);
                } else if (itemNo == -2) {
                    // An end point with a zero latitude or longitude counts as unset, so next_step
                    // asks for a destination again.
                    if (info.lat != 0 && info.lng != 0) {
                        endInfo = info;
                        endPlace.setText(endInfo.address);
                        endPhone.setText(endInfo.phone);
                        endPhone.setVisibility(View.VISIBLE);
                    } else {
                        endInfo = null;
                    }
                } else {
                    // Replaces the tapped stop in place. itemNo must still index that row.
                    jingInfoList.set(itemNo, info);
                    adapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(jingList);
                }
                // Every point change starts a new estimate, which returns at once while either end
                // point is missing.
                estimateThePrice();
            } else if (requestCode == CODE_COMMlINE) {
                // A common route replaces the start, the end and all stops together.
                useComm = data.getBooleanExtra("useComm", false);
                List<JingInfo> getJingList = data.getParcelableArrayListExtra("waypoints");
                doGetJingList(getJingList);
            } else if (requestCode == CODE_COUPON) {
                // Copies the chosen coupon into the shared fields, then posts message 0. The
                // handler then applies the coupon to the current money.
                couponId = data.getLongExtra("couponId", 0);
                couponMoney = data.getDoubleExtra("couponMoney", 0.0);
                clickPosition = data.getIntExtra("clickPosition", 0);
                couponDiscount = data.getDoubleExtra("couponDiscount", 0.0);
                couponType = data.getIntExtra("couponType", 0);

                Message message = handler.obtainMessage();
                message.what = 0;
                message.arg1 = 1;
                message.sendToTarget();
            }
        }
    }

    private void doGetJingList(List<JingInfo> getJingList) {
        // Splits a route into start (first item), end (last item) and the stops in between. For
        // [A, B, C, D], start is A, end is D and jingInfoList becomes [B, C]. A one-item list
        // makes the same point both start and end, with no stops. Afterwards the list is resized
        // and priced again.
        if (getJingList != null) {
            startInfo = getJingList.get(0);
            endInfo = getJingList.get(getJingList.size() - 1);
            if (null != startInfo) {
                startPlace.setText(startInfo.address);
                startPhone.setText(startInfo.phone);
            }
            if (null != endInfo) {
                endPlace.setText(endInfo.address);
                endPhone.setText(endInfo.phone);
                endPhone.setVisibility(View.VISIBLE);
            }
            // Clears the old stops first, so a new route never mixes with the previous one.
            jingInfoList.clear();
            for (int i = 0; i < getJingList.size(); i++) {
                if (i == 0 || i == getJingList.size() - 1) {
                    continue;
                } else {
                    JingInfo jingInfo = getJingList.get(i);
                    jingInfoList.add(jingInfo);
                }
            }
            adapter.setList(jingInfoList);
            setListViewHeightBasedOnChildren(jingList);
            estimateThePrice();
        }
    }

    /**
     * 根据所有子项设置ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sizes a ListView to show every row at once, which this screen needs because the list
        // sits inside a ScrollView. It returns without changes when the view or its adapter is
        // null.
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Builds each row fresh and measures it with unspecified constraints (measure(0, 0)),
            // so every row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows. For example, three rows of 50 px
        // with a 2 px divider give 150 + 2 × 2 = 154.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    //预估费用
    private void estimateThePrice() {
        // Does nothing until both end points are set. Otherwise it runs a driving search from
        // start through every stop that has coordinates to end, and the answer arrives in
        // onGetDrivingRouteResult. The loading indicator shown here is hidden by the handler.
        if (startInfo == null || endInfo == null) return;
        PlanNode startNode = PlanNode.withLocation(new LatLng(startInfo.lat, startInfo.lng));
        PlanNode endNode = PlanNode.withLocation(new LatLng(endInfo.lat, endInfo.lng));
        List<PlanNode> passByNodes = new ArrayList<>();
        for (JingInfo jingInfo : jingInfoList) {
            if (jingInfo.lat == 0 || jingInfo.lng == 0) continue;
            PlanNode passNode = PlanNode.withLocation(new LatLng(jingInfo.lat, jingInfo.lng));
            passByNodes.add(passNode);
        }
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).passBy(passByNodes).to(endNode));
        showLoading(this);
    }

    /**
     * Created in onCreate with this activity as its result listener.
     */
    private RoutePlanSearch mSearch;

    /**
     * Only driving searches are started, so the walking, transit and biking callbacks have nothing
     * to handle.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        int time = 0;
        int dis = 0;
        // A missing or failed search still asks for a price, with time and distance both 0.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            loadMoney(time, dis);
            return;
        }
        List<DrivingRouteLine> routeLines = result.getRouteLines();
        // Only the first route line is used.
        if (routeLines != null && routeLines.size() != 0) {
            dis = routeLines.get(0).getDistance();
            time = routeLines.get(0).getDuration();
        }
        // Scales the values for the price request. Duration 725 becomes 12, since integer division
        // drops the remainder, and distance 12345 becomes 12.345.
        loadMoney(time / 60, dis / 1000.0);
    }


    @Override
    public void onGetBikingRouteResult(final BikingRouteResult bikingRouteResult) {

    }

    private void loadMoney(int time, double dis) {
        // Asks the server to price a trip in areaId with the given time and distance. On success,
        // the fields are stored and message 0 is posted; on an error or connection failure,
        // message 1 carries the text to show. If the JSON cannot be parsed, the stack trace is
        // printed and no message is posted.
        Api.getInstance().getFreightPrice(areaId, time, dis, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                JSONObject jb;
                try {
                    jb = new JSONObject(data);
                    money = jb.getDouble("money");
                    startPrice = jb.getDouble("startPrice");
                    mileagePrice = jb.getDouble("mileagePrice");
                    travelTimePrice = jb.getDouble("travelTimePrice");
                    mileage = jb.getDouble("mileage");
                    travelTime = jb.getInt("travelTime");
                    pay_detail = jb.getString("pay_detail");
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void doError(String err) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = err;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 1;
                // The connection error text comes from resources, so it goes through the same
                // message 1 path as server errors.
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }

        });
    }


    /**
     * Bound to the looper of the thread that constructs the activity, so messages run on the UI
     * thread and may touch views. Message 0 applies the price and coupon, message 1 shows a failed
     * estimate, and any other code falls through with no effect.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With no end point there is no price to show, so only the coupon label is
                    // refreshed. A coupon change made before a destination exists takes this path.
                    if (endInfo == null) {
                        if (couponId != 0) {
                            if (couponType == 0) {
                                if (couponDiscount != 0) {
                                    coupon_txt.setText("已选择" + couponDiscount + "折优惠券");
                                }
                            } else {
                                coupon_txt.setText("已选择" + couponMoney + "元优惠券");
                            }
                            coupon_txt.setTextColor(getResources().getColor(R.color.orange));
                        } else {
                            coupon_txt.setTextColor(getResources().getColor(R.color.gray));
                            coupon_txt.setText("暂无优惠券可使用");
                        }
                        break;
                    }
                    estimate_frame.setVisibility(View.VISIBLE);
                    hideLoading(ImproveOrder.this);
                    estimateCon.setVisibility(View.VISIBLE);
                    yuguFailed.setVisibility(View.GONE);
                    shouldCashTxt.setText(money + "");

                    // Amounts are shown with one decimal place, so 85 becomes "85.0".
                    DecimalFormat df = new DecimalFormat("0.0");
                    if (couponId != 0) {
                        long dueAfterCoupon = 0;
                        if (couponType == 0) {
                            if (couponDiscount != 0) {
                                // Discount coupon: couponDiscount 8 on money 100 gives 100 × 8 ×
                                // 0.1, about 80, as the amount due. The reduction is money minus
                                // that, about 20, and both pass through Utils.toLong.
                                dueAfterCoupon = Utils.toLong(money * couponDiscount * 0.1);
                                jianmianMoney = Utils.toLong(money - dueAfterCoupon);

                                coupon_txt.setText(Html.fromHtml("已使用<font color='#fa6d25'>" + couponDiscount + "</font>折优惠券抵扣" + "<font color='#fa6d25'>" + df.format(jianmianMoney) + "</font>元"));
                            }
                        } else {
                            // Fixed coupon: money 100 with couponMoney 15 gives 85 due and 15 off,
                            // both through Utils.toLong.
                            dueAfterCoupon = Utils.toLong(money - couponMoney);
                            jianmianMoney = Utils.toLong(couponMoney);
                            coupon_txt.setText(Html.fromHtml("已使用<font color='#fa6d25'>" + couponMoney + "</font>元优惠券减免" + "<font color='#fa6d25'>" + df.format(jianmianMoney) + "</font>元"));
                        }
                        shouldCashTxt.setText(df.format(dueAfterCoupon) + "");
                    } else {
                        // No coupon: the plain money amount is shown, and the label turns gray.
                        coupon_txt.setTextColor(getResources().getColor(R.color.gray));
                        shouldCashTxt.setText(df.format(money) + "");
                        coupon_txt.setText("暂无优惠券可使用");
                    }
                    break;
                case 1:
                    // Failed estimate: shows the message text, clears the amount and reveals the
                    // yugu_failed retry label in place of the breakdown.
                    estimate_frame.setVisibility(View.VISIBLE);
                    ToastUtil.showMessage(ImproveOrder.this, (String) msg.obj);
                    hideLoading(ImproveOrder.this);
                    shouldCashTxt.setText("");
                    yuguFailed.setVisibility(View.VISIBLE);
                    estimateCon.setVisibility(View.GONE);
            }
            // Returning false lets Handler fall back to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });


}
