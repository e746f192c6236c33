/*
 * Runs the errand order confirmation screen: the user picks a category, start and end places, an
 * appointment time, a remark, up to five photos and a coupon, sees a price estimate and submits
 * the order. onCreate reads the places, time, remark and category from the intent, binds views and
 * starts the coupon query. The query's answer, or message 9 on failure, starts estimateThePrice,
 * which runs a driving route search, turns the route into minutes and kilometres, and asks the
 * server through getPrice; the server's result reaches showShouldCash as message 6 on the handler.
 * Results from the place, photo and coupon screens return through onActivityResult, and a new
 * place reruns the estimate. The price fields of the last estimate are shared with the explain
 * screen and createOrder.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.data.MyCoupon;
import com.taltanix.daijia.consumer.emclient.data.PaotuiType;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.TimeUtil;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.widget.InputRemarkDialog;
import com.taltanix.daijia.consumer.emclient.widget.TimePickerDialog;
import com.gauss.widget.MySpeexRecord;
import com.gauss.widget.RecordButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own view clicks and for route results; the walking, transit and biking callbacks
 * are empty because only drivingSearch is issued.
 */
public class PaotuiVerifyActivity extends PaoTuiOverBookingBaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    private int windowWidth;
    @InjectView(R.id.pt_set_time_rel)
    RelativeLayout pt_set_time_rel;
    @InjectView(R.id.record_btn)
    RecordButton recordButton;
    @InjectView(R.id.txt_need)
    TextView txtNeed;
    @InjectView(R.id.pt_out_time)
    TextView pt_out_time;
    @InjectView(R.id.start_place_con)
    RelativeLayout startPlaceCon;
    @InjectView(R.id.end_place_con)
    RelativeLayout endPlaceCon;
    @InjectView(R.id.pt_start_place)
    TextView pt_start_place;
    @InjectView(R.id.pt_end_place)
    TextView pt_end_place;
    @InjectView(R.id.voice_key_img)
    ImageView voice_key_img;
    @InjectView(R.id.photo_5)
    ImageView photo_5;
    @InjectView(R.id.photo_4)
    ImageView photo_4;
    @InjectView(R.id.photo_3)
    ImageView photo_3;
    @InjectView(R.id.photo_2)
    ImageView photo_2;
    @InjectView(R.id.photo_1)
    ImageView photo_1;
    @InjectView(R.id.delet_1)
    LinearLayout delet_1;
    @InjectView(R.id.delet_2)
    LinearLayout delet_2;
    @InjectView(R.id.delet_3)
    LinearLayout delet_3;
    @InjectView(R.id.delet_4)
    LinearLayout delet_4;
    @InjectView(R.id.delet_5)
    LinearLayout delet_5;
    @InjectView(R.id.take_photo)
    ImageView takePhoto;
    @InjectView(R.id.hint_take_photo)
    TextView hintTakePhoto;
    @InjectView(R.id.get_price_again)
    TextView get_price_again;
    @InjectView(R.id.cash_container)
    LinearLayout cashContainer;
    @InjectView(R.id.should_cash)
    TextView should_cash;
    @InjectView(R.id.loading_cash)
    ImageView loading_cash;
    @InjectView(R.id.call_confirm)
    Button callConfirm;
    @InjectView(R.id.start_hint)
    TextView startHint;
    @InjectView(R.id.end_hint)
    TextView endHint;
    @InjectView(R.id.loading_cash_container)
    LinearLayout loading_cash_container;
    @InjectView(R.id.coupon_txt)
    TextView couponTxt;
    @InjectView(R.id.cate_picker)
    HorizontalPicker cate_picker;
    /**
     * Index of the selected category in paotuiTypes, taken from the intent's index extra and
     * updated by initCate; the arrows and the place hints read it.
     */
    private int lastClickPos = 0;
    @InjectView(R.id.left_arrow)
    ImageView leftArrow;
    @InjectView(R.id.right_arrow)
    ImageView rightArrow;
    @InjectView(R.id.explain_should_cash)
    RelativeLayout explain_should_cash;
    @InjectView(R.id.qiehuan_icon)
    ImageView qiehuan_icon;
    // 跳转到优惠券选择的标识
    public static int TO_COUPON = 50;
    /**
     * orderTypeId and areaId come from the selected PaotuiType in initCate; areaId prices the
     * estimate in getPrice and orderTypeId is sent with the order.
     */
    private long orderTypeId;
    private long areaId;
    private List<PaotuiType> paotuiTypes;
    private long passengerId;//乘客id
    private String passengerName;//乘客姓名
    private String passengerPhone;//乘客电话
    private long companyId;//所属公司
    private String companyName;//公司名字
    private String channelName;//订单渠道
    /**
     * Id of the chosen coupon, sent with the order; queryCoupon sets it to 0 when the member has
     * no coupons.
     */
    private long couponId;
    //预约时间
    private String dayStr;//日期
    private String hourStr;//小时
    private String minStr;//分
    //出发地
    private String startAddr;
    /**
     * A coordinate of exactly 0 counts as unset: with no start, estimateThePrice requests nothing,
     * and with no end it prices zero time and distance.
     */
    private double startLat, startLng;
    //目的地
    private String endAddr;
    private double endLat, endLng;
    /**
     * Cropped photos in the order they were added, at most five; photo i is shown in imgs[i], with
     * delets[i] visible.
     */
    List<Bitmap> bitmaps;
    private String content;

    /**
     * Request codes for the start and end place pickers; onActivityResult tells the two results
     * apart by them.
     */
    public static final int PT_START = 48;
    public static final int PT_END = 49;

    private RoutePlanSearch mSearch;

    private Bitmap bitmap;

    /**
     * Parallel lists built in initPhotos: slot i of imgs pairs with delete control i of delets.
     */
    List<ImageView> imgs;
    List<LinearLayout> delets;

    /**
     * Index of the chosen coupon in the member's coupon list; it is sent to and returned from the
     * coupon screen, and queryCoupon uses it to preselect.
     */
    private int clickPosition;

    private double couponMoney;
    /**
     * couponType 1 labels couponMoney as an amount and 0 labels couponDiscount as a discount rate;
     * the other value is ignored for the label.
     */
    private int couponType;
    private double couponDiscount;

    /**
     * rotate plays on the swap icon and swaps start and end when it ends; cashAnimationDrawable is
     * the running spinner frame animation, kept so showShouldCash can stop it.
     */
    private Animation rotate;
    private AnimationDrawable cashAnimationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView must come before ButterKnife.inject, the animation must be
        // loaded before initRotate attaches its listener, and the intent extras must be read
        // before initView shows them.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pt_xiadan);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        initRotate();
        ButterKnife.inject(this);
        clickPosition = 0;
        // The route search reports back to this activity's onGetDrivingRouteResult.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        recordButton.setAudioRecord(new MySpeexRecord());

        // Missing coordinate extras default to 0, the unset value.
        startLat = getIntent().getDoubleExtra("lat", 0);
        startLng = getIntent().getDoubleExtra("lng", 0);
        startAddr = getIntent().getStringExtra("addr");
        endLat = getIntent().getDoubleExtra("endLat", 0);
        endLng = getIntent().getDoubleExtra("endLng", 0);
        endAddr = getIntent().getStringExtra("endAddr");

        content = getIntent().getStringExtra("remarkStr");
        // The index extra selects the starting category; it must lie within the category list, or
        // initCate throws.
        lastClickPos = getIntent().getIntExtra("index", 0);

        dayStr = getIntent().getStringExtra("dayStr");
        hourStr = getIntent().getStringExtra("hourStr");
        minStr = getIntent().getStringExtra("minStr");

        // initView starts the coupon query, whose answer triggers the first estimate; that
        // estimate reads areaId, which initHorListView sets from the selected category.
        initView();
        initData();
        initHorListView();
        pt_set_time_rel.setOnClickListener(this);
        txtNeed.setOnClickListener(this);
        startPlaceCon.setOnClickListener(this);
        endPlaceCon.setOnClickListener(this);
        callConfirm.setOnClickListener(this);
        couponTxt.setOnClickListener(this);
        explain_should_cash.setOnClickListener(this);
        qiehuan_icon.setOnClickListener(this);
        voice_key_img.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        //删除照片的点击事件
        initPhotos();

    }

    /**
     * The swap is done in onAnimationEnd, so the places change only after the icon finishes
     * turning: start and end address and coordinates are exchanged through temporaries, shown,
     * then priced again.
     */
    private void initRotate() {
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String tempAddr = endAddr;
                double tempLat = endLat;
                double tempLng = endLng;
                endLat = startLat;
                endLng = startLng;
                endAddr = startAddr;
                startAddr = tempAddr;
                startLat = tempLat;
                startLng = tempLng;

                pt_start_place.setText(startAddr);
                pt_end_place.setText(endAddr);

                estimateThePrice();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initData() {
        // Member data comes from the local store by the memberID preference; only the phone number
        // is read from preferences directly.
        Member member = Member.findOne(getMyPreferences().getLong("memberID", 0));
        passengerId = member.memberId;
        passengerName = member.memberName;
        passengerPhone = getMyPreferences().getString("phone", "");
        companyId = member.memberCompanyId;
        companyName = member.memberCompanyName;
        // Every order from this screen carries the same fixed channel name.
        channelName = "APP预约";
    }


    private void initPhotos() {
        bitmaps = new ArrayList<>();
        imgs = new ArrayList<>();
        delets = new ArrayList<>();
        imgs.add(photo_1);
        imgs.add(photo_2);
        imgs.add(photo_3);
        imgs.add(photo_4);
        imgs.add(photo_5);
        delets.add(delet_1);
        delets.add(delet_2);
        delets.add(delet_3);
        delets.add(delet_4);
        delets.add(delet_5);
        for (int i = 0; i < delets.size(); i++) {
            final int index = i;
            // index is captured per listener, so each control removes the photo at its own slot
            // position.
            delets.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remove shifts later photos down, and the loops below clear every slot
                    // and refill from the list. For example, with three photos, deleting slot 0
                    // draws the old second and third in slots 0 and 1 and hides slot 2.
                    bitmaps.remove(index);
                    // The take-photo hint returns only once no photo is left.
                    if (bitmaps.size() == 0) {
                        hintTakePhoto.setVisibility(View.VISIBLE);
                    }
                    for (int j = 0; j < delets.size(); j++) {
                        imgs.get(j).setImageBitmap(null);
                        delets.get(j).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < bitmaps.size(); i++) {
                        imgs.get(i).setImageBitmap(bitmaps.get(i));
                        delets.get(i).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        takePhoto.setOnClickListener(this);
    }

    /**
     * hourStr must be non-null here, since showTime compares it; the end label and the remark keep
     * their layout text when their extras are blank.
     */
    private void initView() {
        pt_start_place.setText(startAddr);

        if (StringUtils.isNotBlank(endAddr)) {
            pt_end_place.setText(endAddr);
        }
        pt_out_time.setText(showTime(dayStr, hourStr, minStr));

        // The screen opens in text mode; voice_key_img toggles to the record button.
        recordButton.setVisibility(View.GONE);
        txtNeed.setVisibility(View.VISIBLE);

        if (StringUtils.isNotBlank(content)) {
            txtNeed.setText(content);
        }

        pt_start_place.setText(startAddr);

        queryCoupon();
    }

    //创建水平ListView

    private void initHorListView() {

        // Categories come from the local store; each one's typeName becomes the picker label at
        // the same index, so picker index and list index match.
        paotuiTypes = PaotuiType.findAll();

        CharSequence[] typeStrs = new CharSequence[paotuiTypes.size()];
        for (int i = 0; i < paotuiTypes.size(); i++) {
            typeStrs[i] = paotuiTypes.get(i).typeName;
        }
        cate_picker.setValues(typeStrs);
        cate_picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                initCate(index);
            }
        });
        // initCate is also called directly, so the fields and arrows are set for the initial index
        // whether or not the picker reports it.
        cate_picker.setSelectedItem(lastClickPos);
        initCate(lastClickPos);
    }

    /**
     * Applies the category at index: stores it as lastClickPos, copies its ids and its start and
     * end hint texts, and sets the arrows. The single-type case is checked first because index 0
     * is then also the last. With three types, index 0 hides the left arrow, index 2 hides the
     * right, and index 1 shows both.
     */
    private void initCate(int index) {

        lastClickPos = index;

        // paotuiTypes.get throws IndexOutOfBoundsException when index is outside the list,
        // including for an empty list.
        orderTypeId = paotuiTypes.get(index).id;
        areaId = paotuiTypes.get(index).areaId;
        startHint.setText(paotuiTypes.get(index).startHint);
        endHint.setText(paotuiTypes.get(index).endHint);

        if (paotuiTypes.size() == 1) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else if (index == paotuiTypes.size() - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else if (index == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the now value unchanged; otherwise joins day, hour and minute and appends the minute
     * unit, so the hour string is expected to carry its own unit.
     */
    private String showTime(String day, String hour, String min) {
        if (hour.equals("现在")) {
            return "现在";
        } else {
            return day + hour + min + "分";
        }
    }


    /**
     * Converts the picker strings to epoch milliseconds. The now value gives the current time.
     * Otherwise the hour's last character is dropped and the number parsed, hour and minute are
     * zero-padded, and the three relative day words map to today, today plus 24 hours and today
     * plus 48 hours. Any other day string is used as is and must already be in yyyy-MM-dd form.
     */
    public static long getTime(String day, String hour, String min) {
        // 日期转时间戳 -- 转Long型
        long currentTime = 0;
        if (hour.equals("现在")) {
            currentTime = System.currentTimeMillis();
            LogUtil.e("getTime", currentTime + DateFormatUtils.format(currentTime, "yyyy-MM--dd HH:mm"));
        } else {

            // Drops the one-character unit suffix; a non-numeric remainder or minute makes
            // parseInt throw NumberFormatException.
            int hourNum = Integer.parseInt(hour.substring(0, hour.length() - 1));
            int minNum = Integer.parseInt(min);
            String paddedHour = "";
            String paddedMinute = "";
            // Example: hour 9 and minute 5 become 09 and 05, so the parsed text is the date
            // followed by 09:05.
            if (hourNum < 10) {
                paddedHour = "0" + String.valueOf(hourNum);
            } else {
                paddedHour = String.valueOf(hourNum);
            }

            if (minNum < 10) {
                paddedMinute = "0" + String.valueOf(minNum);
            } else {
                paddedMinute = String.valueOf(minNum);
            }

            if (day.equals("今天")) {
                day = TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis());
            } else if (day.equals("明天")) {
                day = TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis() + 24L * 60 * 60 * 1000);
            } else if (day.equals("后天")) {
                day = TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000);
            }
            String timeStr = day + " " + paddedHour + ":" + paddedMinute;
            currentTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm", timeStr);
        }
        return currentTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // clickPosition lets the coupon screen mark the current choice; the answer comes back
            // in onActivityResult under TO_COUPON.
            case R.id.coupon_txt://优惠券
                Intent couponIntent = new Intent(PaotuiVerifyActivity.this, CouponSelectActivity.class);
                couponIntent.putExtra("url", "http://service.example:80/api/errand");
                couponIntent.putExtra("clickPosition", clickPosition);
                startActivityForResult(couponIntent, TO_COUPON);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.explain_should_cash://应付说明
                // Passes the fields of the last successful price response; until one arrives they
                // are still 0 or null.
                Intent explainIntent = new Intent(PaotuiVerifyActivity.this, ExplainCash.class);
                explainIntent.putExtra("total", shouldPay);
                explainIntent.putExtra("qb_fee", startPrice);
                explainIntent.putExtra("lc_fee", mileagePrice);
                explainIntent.putExtra("distance", mileage);
                explainIntent.putExtra("xs_fee", travelTimePrice);
                explainIntent.putExtra("xs_time", travelTime);
                explainIntent.putExtra("txt_price", pay_detail);
                startActivity(explainIntent);
                break;
            case R.id.voice_key_img:
                // Toggles between text and voice input; the icon shows the mode that the next tap
                // switches to.
                if (recordButton.getVisibility() == View.VISIBLE) {
                    recordButton.setVisibility(View.GONE);
                    txtNeed.setVisibility(View.VISIBLE);
                    voice_key_img.setImageResource(R.drawable.voice_icon);
                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    txtNeed.setVisibility(View.GONE);
                    voice_key_img.setImageResource(R.drawable.key_board_icon);
                }
                break;
            case R.id.txt_need:
                final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
                inputBuilder.setEditStr(content);
                // content changes only on confirm; closing the dialog by touching outside it keeps
                // the old remark.
                inputBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        txtNeed.setText(inputBuilder.getEditStr());
                        content = inputBuilder.getEditStr();
                    }
                });
                InputRemarkDialog dialog = inputBuilder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.pt_set_time_rel://预计时间
                final TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder(this);
                timeBuilder.setTitle("请选择时间");
                timeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //点击取消按钮处理代码
                        dialog.dismiss();
                    }
                });

                // The time fields change only on confirm, and the estimate is not rerun;
                // createOrder reads them through getTime.
                timeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //点击确定按钮处理代码
                        pt_out_time.setText(showTime(timeBuilder.getDayStr(), timeBuilder.getHourStr(), timeBuilder.getMinStr()));
                        dayStr = timeBuilder.getDayStr();
                        hourStr = timeBuilder.getHourStr();
                        minStr = timeBuilder.getMinStr();
                        dialog.dismiss();
                    }
                });
                TimePickerDialog orderTimeDialog = timeBuilder.create();
                orderTimeDialog.show();
                break;
            case R.id.start_place_con:
                Intent startIntent = new Intent(PaotuiVerifyActivity.this, ManuallyLocateActivity.class);
                // The picker's hint names the current category's start label; its answer arrives
                // under PT_START.
                startIntent.putExtra("hint", "请选择" + paotuiTypes.get(lastClickPos).startHint + "位置");
                startActivityForResult(startIntent, PT_START);
                break;
            case R.id.end_place_con:
                Intent endIntent = new Intent(PaotuiVerifyActivity.this, ManuallyLocateActivity.class);
                endIntent.putExtra("hint", "请选择" + paotuiTypes.get(lastClickPos).endHint + "位置");
                startActivityForResult(endIntent, PT_END);
                break;
            case R.id.take_photo:
                // Five matches the number of photo slots; the CROP result also refuses a sixth
                // bitmap.
                if (bitmaps.size() == 5) {
                    ToastUtil.showMessage(PaotuiVerifyActivity.this, "最多只能上传5张图片哦");
                } else {
                    showActionSheet();
                }
                break;
            case R.id.left_arrow:
                // initCate hides the arrow at each end of the list, which keeps lastClickPos minus
                // or plus 1 inside it.
                cate_picker.setSelectedItem(lastClickPos - 1);
                initCate(lastClickPos - 1);
                break;
            case R.id.right_arrow:
                cate_picker.setSelectedItem(lastClickPos + 1);
                initCate(lastClickPos + 1);
                break;
            case R.id.call_confirm:
                // The remark must be filled in, and must differ from the placeholder prompt text,
                // before an order is sent.
                if (StringUtils.isBlank(content) || content.equals("请描述下您的需求")) {
                    ToastUtil.showMessage(PaotuiVerifyActivity.this, "亲，描述下您的需求小的更容易帮到您");
                } else {
                    createOrder();
                }
                break;
            case R.id.qiehuan_icon:
                // Only starts the animation; the swap and the new estimate happen in the listener
                // set by initRotate.
                qiehuan_icon.startAnimation(rotate);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == PT_START) {
                String business = data.getStringExtra("business");
                String detail = data.getStringExtra("detail");
                startLat = data.getDoubleExtra("lat", 0);
                startLng = data.getDoubleExtra("lng", 0);
                // A named place is preferred over its detail address, for both the label and the
                // stored address.
                if (StringUtils.isNotBlank(business)) {
                    pt_start_place.setText(business);
                    startAddr = business;
                } else {
                    pt_start_place.setText(detail);
                    startAddr = detail;
                }
                estimateThePrice();
            } else if (requestCode == PT_END) {
                String business = data.getStringExtra("business");
                String detail = data.getStringExtra("detail");
                endLat = data.getDoubleExtra("lat", 0);
                endLng = data.getDoubleExtra("lng", 0);
                if (StringUtils.isNotBlank(business)) {
                    pt_end_place.setText(business);
                    endAddr = business;
                } else {
                    pt_end_place.setText(detail);
                    endAddr = detail;
                }
                estimateThePrice();
            } else if (requestCode == GALLERY) {
                // 从相册返回的数据
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // Gallery and camera images both go through a 200 by 200 crop, whose result
                    // arrives under CROP.
                    crop(uri, 200, 200);
                }

            } else if (requestCode == CAMERA) {
                // 从相机返回的数据

                if (hasSdcard()) {

                    // tempFile is where the camera photo is read from; without external storage a
                    // message is shown and nothing is added.
                    crop(Uri.fromFile(tempFile), 200, 200);

                } else {

                    Toast.makeText(PaotuiVerifyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    ToastUtil.showMessage(PaotuiVerifyActivity.this, "未找到存储卡，无法存储照片！");
                }

            } else if (requestCode == CROP) {
                // 从剪切图片返回的数据
                try {
                    // The cropped bitmap is read from the data extra. When five photos are already
                    // held, the new one is dropped, and the loop redraws every held photo in its
                    // slot.
                    bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        hintTakePhoto.setVisibility(View.GONE);
                        if (bitmaps.size() < 5) {
                            bitmaps.add(bitmap);
                        }
                    }

                    for (int i = 0; i < bitmaps.size(); i++) {
                        imgs.get(i).setImageBitmap(bitmaps.get(i));
                        delets.get(i).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == TO_COUPON) {
                // Stores the chosen coupon and its list position, then message 8 refreshes the
                // label; the price estimate is not rerun.
                couponId = data.getLongExtra("couponId", 0);
                couponMoney = data.getDoubleExtra("couponMoney", 0);
                couponDiscount = data.getDoubleExtra("couponDiscount", 0);
                couponType = data.getIntExtra("couponType", 0);
                clickPosition = data.getIntExtra("clickPosition", 0);
                handler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * Starts the spinner. With both ends set, it runs a driving route search whose answer feeds
     * getPrice; with only a start, it prices zero minutes and zero distance directly. With no
     * start, no request is made.
     */
    public void estimateThePrice() {
        loadingCash();
        if (startLat != 0 && startLng != 0) {
            if (endLat != 0 && endLng != 0) {
                PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
                PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(startNode).to(endNode));
            } else {//没有终点
                getPrice(0, 0);
            }
        }
    }

    public void loadingCash() {
        get_price_again.setVisibility(View.GONE);
        loading_cash_container.setVisibility(View.VISIBLE);
        loading_cash.setImageResource(R.drawable.b_spinner);
        loading_cash.setBackgroundResource(R.drawable.corners_no_bg);
        // The cast requires the spinner drawable to be a frame animation; the reference is kept so
        // showShouldCash can stop it.
        cashAnimationDrawable = (AnimationDrawable) loading_cash.getDrawable();
        cashAnimationDrawable.start();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * Price state shared by the route callback, getPrice, the explain screen and createOrder:
     * mileage in kilometres and travelTime in minutes come from the route, and the rest from the
     * last server price.
     */
    private double mileage;
    private double mileagePrice;
    private long travelTime;
    private double travelTimePrice;
    private double startPrice;
    private String pay_detail;
    private double shouldPay;

    /**
     * Uses the first route line. Distance becomes kilometres rounded to one decimal, and duration
     * becomes whole minutes by integer division; for example, 12345 and 1000 give 12.3 and 16. A
     * successful search with no lines prices zero distance and zero time.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<DrivingRouteLine> routeLines = result.getRouteLines();
            int dis = 0;
            int time = 0;
            if (routeLines != null && routeLines.size() != 0) {
                dis = routeLines.get(0).getDistance();
                time = routeLines.get(0).getDuration();
            }
            DecimalFormat df = new DecimalFormat("0.0");
            mileage = Double.parseDouble(df.format(0.0 + dis / 1000.0));
            travelTime = time / 60;
            getPrice((int) travelTime, mileage);
        } else {
            // No route found: the price fails, and the link to estimate again shows.
            showShouldCash(-1);
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Asks the server for a price in the selected area. Each answer goes to the handler as message
     * 6: the total on success, and -1.0 on an error or a connection failure. A response missing
     * any of the five fields only shows a toast and posts nothing.
     */
    public void getPrice(int time, double esMileage) {
        Api.getInstance().getPtPrice(areaId, time, esMileage, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    // 获取jsonObject字符串
                    JSONObject jb = new JSONObject(data);
                    shouldPay = jb.getDouble("money");
                    startPrice = jb.getDouble("startPrice");
                    mileagePrice = jb.getDouble("mileagePrice");
                    travelTimePrice = jb.getDouble("travelTimePrice");
                    pay_detail = jb.getString("pay_detail");
                    Message msg = new Message();
                    msg.what = 6;
                    // shouldPay is boxed as a Double, which handleMessage casts back.
                    msg.obj = shouldPay;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    ToastUtil.showMessage(PaotuiVerifyActivity.this, "解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 6;
                // -1.0 is the failure value that showShouldCash turns into the retry link.
                msg.obj = -1.0;
                handler.sendMessage(msg);
                ToastUtil.showMessage(PaotuiVerifyActivity.this, message);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 6;
                msg.obj = -1.0;
                handler.sendMessage(msg);
                ToastUtil.showMessage(PaotuiVerifyActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * A single handler on the main thread takes UI updates from network callbacks: 6 shows a
     * price, 8 refreshes the coupon label, and 9 reports a failed coupon query and prices without
     * a coupon.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // msg.obj must be a Double; both getPrice paths post one.
                    showShouldCash((double) msg.obj);
                    break;
                case 8:
                    // The label changes only when the selected coupon has a nonzero value of its
                    // type.
                    if (couponType == 1 && couponMoney != 0) {
                        couponTxt.setText("已选择" + couponMoney + "元优惠券");
                    } else if (couponType == 0 && couponDiscount != 0) {
                        couponTxt.setText("已选择" + couponDiscount + "折优惠券");
                    }
                    break;
                case 9:
                    ToastUtil.showMessage(PaotuiVerifyActivity.this, "查询优惠券失败");
                    // The screen's first estimate, without a coupon.
                    estimateThePrice();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing.
            return false;
        }
    });

    /**
     * Stops the spinner and shows the price to one decimal, for example 23.46 as 23.5. It then
     * shows either the price area or, for the -1 failure value, the retry link that reruns
     * estimateThePrice.
     */
    public void showShouldCash(double cash) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (cashAnimationDrawable != null) {
            cashAnimationDrawable.stop();
        }
        should_cash.setText(String.valueOf(df.format(cash)));
        loading_cash_container.setVisibility(View.GONE);
        if (cash != -1) {
            cashContainer.setVisibility(View.VISIBLE);
            get_price_again.setVisibility(View.GONE);
        } else {
            cashContainer.setVisibility(View.GONE);
            get_price_again.setVisibility(View.VISIBLE);
            // The listener is set again on each failure, replacing the previous one.
            get_price_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    estimateThePrice();

                }

            });
        }

    }

    /**
     * Requires a start address and nonzero start coordinates; the end may be empty. getTime turns
     * the picked day, hour and minute into milliseconds, and the price fields are those of the
     * last estimate. On success, the order list opens for the errand service and this screen
     * finishes.
     */
    public void createOrder() {
        if (!StringUtils.isBlank(startAddr) && startLng != 0 && startLat != 0) {
            showLoading(this);
            Api.getInstance().createPtOrder(couponId, passengerId, passengerName, passengerPhone, companyId, companyName,
                    channelName, startAddr, startLat, startLng, endAddr, endLat, endLng, getTime(dayStr, hourStr, minStr),
                    startPrice, mileagePrice, travelTimePrice, mileage, (int) travelTime, shouldPay, orderTypeId,
                    bitmaps, content, new Api.ApiCallbackJson1() {
                        @Override
                        public void doSuccess(JsonElement data) {
                            hideLoading(PaotuiVerifyActivity.this);
                            Intent intent = new Intent(PaotuiVerifyActivity.this, MyOrderActivity.class);
                            intent.putExtra("serviceType", "跑腿");
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void doError(final String message) {
                            // The error paths post to the UI thread before hiding the loading view
                            // and showing the message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading(PaotuiVerifyActivity.this);
                                    ToastUtil.showMessage(PaotuiVerifyActivity.this, message);
                                }
                            });
                        }

                        @Override
                        public void connErr() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading(PaotuiVerifyActivity.this);
                                    ToastUtil.showMessage(PaotuiVerifyActivity.this, "网络连接失败");
                                }
                            });
                        }
                    });
        } else {
            // The message uses the category's start label shown on screen.
            ToastUtil.showMessage(this, startHint.getText() + "不能为空");
        }
    }

    /**
     * Loads the member's coupons and preselects the one at clickPosition, falling back to index 0
     * when the list has shrunk; for example, position 3 with two coupons selects the first.
     */
    public void queryCoupon() {
        Api.getInstance().queryAllCoupons("http://service.example:80/api/errand",
                getMyPreferences().getLong("memberID", 0), new Api.ApiCallbackJson1() {
                    @Override
                    public void doSuccess(JsonElement data) {
                        JsonArray ja = data.getAsJsonArray();
                        Gson gson = new Gson();
                        List<MyCoupon> coupons = new ArrayList<>();
                        for (int i = 0; i < ja.size(); i++) {
                            JsonElement jb = ja.get(i);
                            MyCoupon myCoupon = gson.fromJson(jb, MyCoupon.class);
                            coupons.add(myCoupon);
                        }
                        MyCoupon firstCoupon = null;
                        if (coupons.size() > 0) {
                        	if(clickPosition > coupons.size() - 1) {
                        		clickPosition = 0;
							}
                            firstCoupon = coupons.get(clickPosition);
                            // These fields become the order's coupon and drive the label.
                            couponId = firstCoupon.couponId;
                            couponMoney = firstCoupon.couponMoney;
                            couponType = firstCoupon.couponType;
                            couponDiscount = firstCoupon.couponDiscount;
                            couponTxt.setClickable(true);
                        }
                        final MyCoupon finalFirstCoupon = firstCoupon;
                        // The label update and the reset run on the UI thread; with no coupons,
                        // the coupon fields are zeroed and the label is disabled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalFirstCoupon != null) {
                                    if (couponType == 0) {
                                        couponTxt.setText("已选择" + couponDiscount + "折优惠券");
                                    } else if (couponType == 1) {
                                        couponTxt.setText("已选择" + couponMoney + "元优惠券");
                                    }
                                } else {
                                    couponId = 0;
                                    couponMoney = 0;
                                    couponDiscount = 0;
                                    couponType = 0;
                                    couponTxt.setClickable(false);
                                    couponTxt.setText("暂无优惠券可使用");
                                }
                                // Pricing runs once the coupon query has answered (message 9 on
                                // failure). This is the first estimate made when the screen opens.
                                estimateThePrice();
                            }
                        });
                    }

                    @Override
                    public void doError(String message) {
                        // On either failure message 9 shows a toast and starts the first estimate.
                        handler.sendEmptyMessage(9);
                    }

                    @Override
                    public void connErr() {
                        handler.sendEmptyMessage(9);
                    }
                });

    }

}
