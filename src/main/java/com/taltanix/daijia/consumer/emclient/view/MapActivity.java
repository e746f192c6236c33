/*
 * Runs the main map screen, where a passenger picks one of several services ("代驾", "专车", "货运",
 * "跑腿"), sets start and destination points, sees nearby drivers, gets a price estimate and then
 * places or pays for an order. Switching services toggles the visibility of prebuilt layouts and
 * selector rows, while currentServiceType, isFreight and isPaotui record which service is active.
 * Map drags, place pickers started for a result and a main-thread Handler all feed the shared
 * start and end fields. estimateThePrice then runs a driving route search, whose callback passes
 * distance and time to MapPresenter, and the price comes back through showShouldCash. MapPresenter
 * does the network and map work and calls back through the MapViewInterface methods. onCreate must
 * initialise the map SDK before inflating the layout, and must load the type lists before building
 * the service selector.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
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
import com.taltanix.daijia.consumer.emclient.adapter.DriverSelecterPagerAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.GetViewAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.adapter.ServiceTypeAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.CarType;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.data.FreightType;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.data.MyCoupon;
import com.taltanix.daijia.consumer.emclient.data.PaotuiType;
import com.taltanix.daijia.consumer.emclient.presenter.MapPresenter;
import com.taltanix.daijia.consumer.emclient.presenter.SplashPresenter;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MapViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.HorizontalListView;
import com.taltanix.daijia.consumer.emclient.widget.InputRemarkDialog;
import com.taltanix.daijia.consumer.emclient.widget.TimePickerDialog;
import com.gauss.widget.MySpeexRecord;
import com.gauss.widget.RecordButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图页面，主页面
 * 代驾、专车、货运、跑腿等服务之间的切换主要通过视图的Visible来完成
 */

public class MapActivity extends BaseActivity implements View.OnClickListener, MapViewInterface,
        OnMarkerClickListener, OnGetRoutePlanResultListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches each one to decide
     * how to read the returned Intent. The place codes expect lat, lng, business and detail
     * extras, CALL expects orderPhone, TOLOGIN expects phone and TO_COUPON expects the coupon
     * fields. They are public, non-final statics, so each must stay distinct or two results would
     * run the same branch.
     */
    public static int OUTSET_REQUESTCODE = 16;
    public static int TOPLACE_REQUESTCODE = 17;
    public static int CALL_REQUESTCODE = 18;
    public static int NEAR_DERVER_REQUESTCODE = 19;
    public static int TOLOGIN = 20;
    public static int TO_COUPON = 21;
    public static int PT_START_PLACE = 22;
    public static int PT_END_PLACE = 23;
    /**
     * Static flag set by the first back press in exitBy2Click and cleared by a timer two seconds
     * later; because it is static, every instance of this activity shares it.
     */
    private static Boolean isExit = false;
    /**
     * The views below are bound by ButterKnife.inject in onCreate, so none of them may be used
     * before that call runs.
     */
    @InjectView(R.id.ads_viewPager)
    ViewPager ads_pager;
    @InjectView(R.id.adv_dispear)
    RelativeLayout adv_dispear;
    @InjectView(R.id.adv_show)
    RelativeLayout adv_show;
    @InjectView(R.id.bottom_invisible)
    LinearLayout bottomInvisible;
    @InjectView(R.id.center_visible)
    LinearLayout centerVisible;
    @InjectView(R.id.customer_phone)
    EditText customerPhone;
    @InjectView(R.id.customer_phone_container)
    RelativeLayout customerPhoneContainer;
    @InjectView(R.id.driver_viewpager)
    ViewPager driverViewPager;
    @InjectView(R.id.driver_viewpager_container)
    LinearLayout driverViewpagerContainer;
    @InjectView(R.id.get_price_again)
    TextView get_price_again;
    @InjectView(R.id.img_personal)
    ImageView imgPersonal;
    @InjectView(R.id.img_refresh)
    ImageView img_refresh;
    @InjectView(R.id.img_refresh_2)
    ImageView img_refresh_2;
    @InjectView(R.id.pt_img_refresh)
    ImageView img_refresh_3;
    @InjectView(R.id.layout_adv)
    RelativeLayout layout_adv;
    @InjectView(R.id.line)
    ImageView line;
    @InjectView(R.id.loading_cash)
    ImageView loading_cash;
    @InjectView(R.id.loading_cash_container)
    LinearLayout loading_cash_container;
    @InjectView(R.id.normal_routes)
    TextView normalRoutes;
    @InjectView(R.id.out_set_place_container)
    RelativeLayout outSetPlaceContainer;
    @InjectView(R.id.personal_center)
    RelativeLayout personal_center;
    @InjectView(R.id.refresh)
    RelativeLayout refresh;
    @InjectView(R.id.refresh_2)
    RelativeLayout refresh_2;
    @InjectView(R.id.should_cash)
    TextView should_cash;
    @InjectView(R.id.title_map)
    RelativeLayout title_map;
    @InjectView(R.id.to_place)
    RelativeLayout toPlaceContainer;
    @InjectView(R.id.txt_out_set_place)
    TextView outSetPlace;
    @InjectView(R.id.txt_to_place)
    TextView txtToPlace;
    @InjectView(R.id.voice_key_img)
    ImageView voiceKeyimg;
    @InjectView(R.id.map_center_point)
    ImageView map_center_point;
    @InjectView(R.id.pager_top)
    View pagerTop;
    @InjectView(R.id.pager_bottom)
    View pagerBottom;
    @InjectView(R.id.zhuanche_detail_detail)
    RelativeLayout detailContainer;
    @InjectView(R.id.driver_map_view)
    MapView driver_map_view;
    @InjectView(R.id.explain_should_cash)
    RelativeLayout explainShouldCash;
    @InjectView(R.id.collect_out_set_place)
    RelativeLayout collectOutSetPlace;
    @InjectView(R.id.collect_to_place)
    RelativeLayout collectOueSetPlace;
    @InjectView(R.id.txt_need)
    TextView txt_need;
    @InjectView(R.id.record_btn)
    RecordButton recordButton;
    @InjectView(R.id.call_car)
    Button btn_call_car;
    @InjectView(R.id.coupon_txt)
    TextView couponTxt;
    @InjectView(R.id.no_scroll_service_type)
    LinearLayout noScrollContainer;
    @InjectView(R.id.cash_container)
    LinearLayout cashContainer;
    @InjectView(R.id.freight_layout)
    LinearLayout freight_layout;
    @InjectView(R.id.xiadan_layout)
    LinearLayout xiadan_layout;
    @InjectView(R.id.freight_out_set_time)
    TextView freight_out_set_time;
    @InjectView(R.id.paotui_layout)
    LinearLayout paotuiLayout;
    @InjectView(R.id.freight_btn)
    Button freight_btn;
    @InjectView(R.id.call_paotui)
    Button callPt;
    @InjectView(R.id.freight_out_set_time_con)
    LinearLayout freight_out_set_time_con;
    @InjectView(R.id.freight_out_set_place_con)
    LinearLayout freight_out_set_place_con;
    @InjectView(R.id.freight_out_place)
    TextView freightOutPlace;
    @InjectView(R.id.out_set_time)
    TextView outSetTime;
    @InjectView(R.id.top_invisible)
    LinearLayout topInvisible;
    @InjectView(R.id.pt_top_invisible)
    LinearLayout pt_top_invisible;
    @InjectView(R.id.rotate_btn)
    FrameLayout rotateBtn;
    @InjectView(R.id.rotate_top)
    ImageView rotateTop;
    @InjectView(R.id.rotate_bottom)
    ImageView rotateBottom;
    @InjectView(R.id.carrying_capacity)
    TextView carrying_capacity;
    @InjectView(R.id.len_width_height)
    TextView len_width_height;
    @InjectView(R.id.pt_refresh)
    RelativeLayout pt_refresh;
    @InjectView(R.id.collect_to_pt_place)
    RelativeLayout collect_to_pt_place;

    /**
     * Bound to the pt_start_place view, yet the code writes the paotui destination hint and the
     * chosen destination into it, and a tap on it opens the picker with PT_END_PLACE.
     */
    @InjectView(R.id.pt_start_place)
    TextView pt_end_place;
    @InjectView(R.id.pt_out_set_time)
    TextView pt_out_set_time;
    @InjectView(R.id.pt_rotate_btn)
    FrameLayout ptRotateBtn;
    @InjectView(R.id.pt_rotate_top)
    ImageView ptRotateTop;
    @InjectView(R.id.pt_rotate_bottom)
    ImageView ptRotateBottom;
    /**
     * Car types read once in initData; zhuancheDetailStr holds their names at the same indexes,
     * and the click handlers rely on that match when they look up CarType.findAll() by position.
     */
    List<CarType> carTypes;
    /**
     * Adapter of whichever type row initDetail built last; it is replaced on every service switch,
     * so singleChoice calls always act on the row now shown.
     */
    ServiceTypeAdapter horListAdapter;
    DriverSelecterPagerAdapter driverAdapter;
    private GetViewAdapter gVadapter;
    /**
     * Freight labels; each is the type name plus "入城" when that type's cangointotown is set, and
     * index i matches index i of freightTypes.
     */
    String[] freightDetailStr;
    String[] paotuiDetailStr;
    private List<PaotuiType> paotuiTypes;
    private List<FreightType> freightTypes;
    String[] zhuancheDetailStr;
    List<String> listServiceTypes;
    LayoutInflater inflater;
    SplashPresenter splashPresenter;
    // 地图是否加载完成
    private boolean isMapLoaded;
    /**
     * True until the first onResume, which then skips relocating because onCreate has just centred
     * the map on the saved position.
     */
    private boolean isFirstIn;
    /**
     * Set when the price breakdown screen opens so that the next onResume keeps the current place
     * instead of relocating; that onResume clears it.
     */
    private boolean isFromPriceDetail;
    private BaiduMap mBaiduMap;
    // 动画
    private Animation fade_in, fade_out, rotate;
    // 驾车路线检索，用于估算价格
    private RoutePlanSearch mSearch;
    // 存储当前的位置信息
    private String startAddress, endAddress, lastAddress, startDetailAddress, endDetailAddress;
    // 此类负责大部分的api链接和数据逻辑
    private MapPresenter mapPresenter;
    /**
     * Start and end coordinates shared by the map listeners, the result handlers and price
     * estimation. A value of 0 counts as not set: estimateThePrice needs both start values
     * non-zero, and it uses the route search only when both end values are non-zero.
     */
    private double startLat, startLng, endLat, endLng;
    private boolean isToPerson;
    // 存储passengerId
    private long passengerId;
    /**
     * Last bubble built by showDriverNumber, ptShowStartAddr or showNoDriver; each of those calls
     * replaces it before showing the new one.
     */
    private InfoWindow nearDriverNumInfoWindow;
    private InfoWindow mInfoWindow;
    private SharedPreferences prefrence;
    /**
     * Created by showPayDialog; hidePayDialog dismisses it only when it exists and is showing.
     */
    private AlertDialog payDialog;
    /**
     * Set when a relocation starts, either from a refresh button or from onResume. The next
     * onMapStatusChangeFinish consumes it and skips the moved-centre check once, so the map move
     * that follows a relocation is not treated as a drag.
     */
    private boolean isRefreshOnClick;
    /**
     * Spinner started by showLoadingDriver and stopped by hideLoadingDriver; only one is tracked,
     * namely whichever refresh icon was started last.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Price spinner started in loadingCash and stopped in showShouldCash.
     */
    private AnimationDrawable cashAnimationDrawable;
    private String hint = "这是提示";
    /**
     * Runs on the main thread and applies results to views and fields. Message 3 queries drivers
     * around a picked point, 4 sets the destination, 6 sets the start, 7 shows an order phone, 8
     * shows the chosen coupon and 9 clears coupon state. Senders pass coordinates and addresses in
     * a Bundle under lat, lng, business and detail.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3://附近加载司机
                    Bundle data = msg.getData();
                    double lat = data.getDouble("lat", 0d);
                    double lng = data.getDouble("lng", 0d);
                    // Only "代驾" and "专车" query drivers here; the other services query from their
                    // own selection paths.
                    if (currentServiceType.equals("代驾")) {
                        mapPresenter.queryDaijiaDriver(String.valueOf(lat), String.valueOf(lng));
                    } else if (currentServiceType.equals("专车")) {
                        mapPresenter.queryZhuancheDrivers(lng, lat, carTypeId);
                    }
                    break;
                case 4://获取目的地
                    Bundle data3 = msg.getData();
                    // Stores the picked destination and shows its business name, or the detail
                    // when that is blank. It then reveals the destination section and
                    // re-estimates; with non-zero end values the estimate takes the route-search
                    // path.
                    endLat = data3.getDouble("lat", 0d);
                    endLng = data3.getDouble("lng", 0d);
                    endAddress = data3.getString("business");
                    endDetailAddress = data3.getString("detail");
                    txtToPlace.setText(endAddress);
                    if (StringUtils.isBlank(endAddress)) {
                        txtToPlace.setText(endDetailAddress);
                    }
                    bottomShow();
                    estimateThePrice();
                    break;
                case 6://出发地点
                    Bundle data2 = msg.getData();
                    startLat = data2.getDouble("lat", 0d);
                    startLng = data2.getDouble("lng", 0d);
                    startAddress = data2.getString("business");
                    // A detail of "未获取到位置信息" is stored as empty, so later blank checks see a start
                    // with no detail text.
                    if (data2.getString("detail").equals("未获取到位置信息")) {
                        startDetailAddress = "";
                    } else {
                        startDetailAddress = data2.getString("detail");
                    }
                    // Drivers are re-queried for the new start before the labels update; freight
                    // and paotui drivers are not queried here.
                    if (currentServiceType.equals("代驾")) {
                        mapPresenter.queryDaijiaDriver(String.valueOf(startLat), String.valueOf(startLng));
                    } else if (currentServiceType.equals("专车")) {
                        mapPresenter.queryZhuancheDrivers(startLng, startLat, carTypeId);
                    }
                    outSetPlace.setText(startAddress);
                    if (StringUtils.isBlank(startAddress)) {
                        outSetPlace.setText(startDetailAddress);
                    }
                    // The freight start label shows the same text as the main start label, with
                    // the same fallback to the detail.
                    freightOutPlace.setText(startAddress);
                    if (StringUtils.isBlank(startAddress)) {
                        freightOutPlace.setText(startDetailAddress);
                    }
                    estimateThePrice();
                    break;
                case 7://电话
                    String phone = (String) msg.obj;
                    customerPhone.setText(phone);
                    customerPhone.setTextColor(getResources().getColor(R.color.gray));
                    break;
                case 8://设置优惠券显示
                    // couponType 1 is an amount coupon shown with couponMoney, and 0 is a discount
                    // coupon shown with couponDiscount; a zero value leaves the text unchanged.
                    if (couponType == 1 && couponMoney != 0) {
                        couponTxt.setText("已选择" + couponMoney + "元优惠券");
                    } else if (couponType == 0 && couponDiscount != 0) {
                        couponTxt.setText("已选择" + couponDiscount + "折优惠券");
                    }
                    break;
                case 9://没有优惠券
                    // Sets every coupon field to 0, so showShouldCash and the pay dialog apply no
                    // reduction, and makes the coupon text unclickable.
                    couponId = 0;
                    couponMoney = 0;
                    couponDiscount = 0;
                    couponType = 0;
                    couponTxt.setClickable(false);
                    couponTxt.setText("暂无优惠券可使用");
                    break;
            }
            return false;
        }
    });
    /**
     * Set when the coupon picker returns a choice. The next onResume clears it instead of calling
     * loadCoupon, which would replace the choice with the coupon at clickPosition.
     * onActivityResult runs before onResume, so the flag is set in time.
     */
    private boolean isFromCouponActivity;
    private long couponId;
    /**
     * 0 marks a discount coupon and 1 a fixed-amount coupon, as read in showShouldCash and
     * showPayDialog; after a reset it is also 0, and couponDiscount 0 then means no coupon.
     */
    private int couponType;
    private double couponMoney;
    private double couponDiscount;
    /**
     * Besides the four methods, showPayDialog sets the value 4, which means nothing has been
     * chosen yet.
     */
    private int payType;// 0.微信1.支付宝2余额3签单
    private long companyId;
    private String companyName;
    private long carTypeId;
    private String carTypeStr;
    private long freightId;
    private String freightTypeStr;
    private long paotuiId;
    private String paotuiTypeStr;
    private String channelName;// 渠道名
    /**
     * Set in the call_car branch just before the order is created.
     */
    private long serverTime;// 下单时间，为0、此刻时间或预约时间
    private String passengerName;
    private String passengerPhone; // 乘客手机号
    private double budgetPay;
    private String remarkStr;
    private boolean isFromManually;
    /**
     * Index of the coupon to apply in the fetched list. It is reset to 0 when a service is
     * selected, taken from the coupon picker's result, and set back to 0 by loadCoupon when the
     * list is shorter.
     */
    private int clickPosition;
    ImageView pay_type_wechat, pay_type_alipay, pay_type_balance, pay_type_sign;
    /**
     * Prompts from the selected PaotuiType; endHint already carries the "请选择" prefix and startHint
     * does not, so callers add the prefix where needed.
     */
    private String startHint, endHint;
    private long areaId;
    /**
     * When true, the up-arrow image shows and topInvisible is hidden; the rotate animation's end
     * listener flips both together.
     */
    private boolean arrowTop;// 判断箭头是否开口向上
    private boolean ptArrowTop;// 判断跑腿的箭头是否开口向上

    /**
     * 标识从哪一步跳转到地图页面
     */
    private boolean isFromSplash;
    /**
     * One of "代驾", "专车", "货运" or "跑腿". onMapLoaded sets it to the first offered service and each
     * selector click changes it; it decides driver queries, coupon URLs, price requests and order
     * creation.
     */
    String currentServiceType;
    // 判断用户是否点击了服务
    boolean isServiceOnclick;
    /**
     * Last chosen row in each type list, so switching back to a service selects the same type
     * again; onCreate starts each at 0.
     */
    private int lastFreightClickPos;
    private int lastCarClickPos;
    private int lastPtClickPos;
    /**
     * Decide which refresh icon showLoadingDriver and hideLoadingDriver animate; after any
     * selector click at most one of them is true.
     */
    boolean isFreight;
    boolean isPaotui;

    /**
     * Builds the screen in a fixed order. The map SDK is initialised before setContentView so the
     * MapView in the layout can be created, and views are bound right after. initData must run
     * before initServiceView because addPaotui builds its type row at once from paotuiDetailStr.
     * initView then registers onMapLoaded, which picks the first service from listServiceTypes.
     * fillOrderParams later overwrites the companyId read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        ButterKnife.inject(this);
        isFreight = false;
        isPaotui = false;
        isFirstIn = true;
        isFromSplash = true;
        isServiceOnclick = false;
        lastFreightClickPos = 0;
        lastCarClickPos = 0;
        lastPtClickPos = 0;
        //录音
        recordButton.setAudioRecord(new MySpeexRecord());

        // Volley queue and image cache for the driver photos that onMarkerClick loads; they must
        // exist before any marker can be tapped.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        mBaiduMap = driver_map_view.getMap();
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        splashPresenter = new SplashPresenter(this);
        inflater = LayoutInflater.from(this);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        isToPerson = true;

        // MapPresenter gets this activity in several roles plus the map; it runs the queries and
        // reports back through the MapViewInterface methods below.
        mapPresenter = new MapPresenter(this, this, mBaiduMap, this);
        //首页地图显示自己的位置
        showMyLocation();

        //缓存
        prefrence = getMyPreferences();
        isMapLoaded = false;

        // Route search whose results come back to onGetDrivingRouteResult in this activity; only
        // estimateThePrice starts searches.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        companyId = getMyPreferences().getLong("companyID", 0);
        initData();
        //初始化地图下方可切换服务的view
        initServiceView();
        initView();
        setLisenter();
        setMapLinsenter();
        initXiadan();
    }

    /**
     * Loads the passenger's name, company and phone for an order. passengerId is read from
     * preferences in onResume, and Member.findOne must find a row for it. budgetPay is set to zero
     * here; the call_car branch sets it from mapPresenter.money right after.
     */
    private void fillOrderParams() {
        //从数据库取出乘客信息
        Member member = Member.findOne(passengerId);
        passengerName = member.memberName;
        passengerPhone = prefrence.getString("phone", "");
        companyId = member.memberCompanyId;
        companyName = member.memberCompanyName;
        channelName = "APP预约";
        budgetPay = 0;
    }

    /**
     * Fills the order phone from saved preferences and wires the two arrow buttons. Both buttons
     * share the single rotate animation. Its end listener, not the click, flips the arrow images
     * and shows or hides the extra panel, and it uses currentServiceType to tell which pair to
     * flip.
     */
    private void initXiadan() {
        arrowTop = true;
        ptArrowTop = true;

        customerPhone.setText(getMyPreferences().getString("phone", ""));
        customerPhone.setTextColor(getResources().getColor(R.color.gray));

        rotate.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With "跑腿" active, the paotui arrow and pt_top_invisible toggle; otherwise the
                // shared arrow and topInvisible do. For example, with arrowTop true, the rotation
                // ends by showing the down arrow and topInvisible, and arrowTop becomes false.
                if (currentServiceType.equals("跑腿")) {
                    if (ptArrowTop) {
                        ptRotateTop.setVisibility(View.GONE);
                        ptRotateBottom.setVisibility(View.VISIBLE);
                        ptArrowTop = false;
                        pt_top_invisible.setVisibility(View.VISIBLE);
                    } else {
                        ptRotateBottom.setVisibility(View.GONE);
                        ptRotateTop.setVisibility(View.VISIBLE);
                        ptArrowTop = true;
                        pt_top_invisible.setVisibility(View.GONE);
                    }
                } else {
                    if (arrowTop) {
                        rotateTop.setVisibility(View.GONE);
                        rotateBottom.setVisibility(View.VISIBLE);
                        topInvisible.setVisibility(View.VISIBLE);
                        arrowTop = false;
                    } else {
                        rotateBottom.setVisibility(View.GONE);
                        rotateTop.setVisibility(View.VISIBLE);
                        topInvisible.setVisibility(View.GONE);
                        arrowTop = true;
                    }
                }

            }
        });
        // Animates whichever arrow image is visible now; the state changes only when the animation
        // ends.
        rotateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (arrowTop) {
                    rotateTop.startAnimation(rotate);
                } else {
                    rotateBottom.startAnimation(rotate);
                }
            }
        });

        ptRotateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ptArrowTop) {
                    ptRotateTop.startAnimation(rotate);
                } else {
                    ptRotateBottom.startAnimation(rotate);
                }
            }
        });
    }

    /**
     * Reads the car, freight and paotui types from the local database and builds a label array for
     * each, where label i describes list entry i. An empty table gives an empty array, and the
     * selector handlers guard against that with size checks.
     */
    private void initData() {
        //从数据库读取车型
        carTypes = CarType.findAll();
        zhuancheDetailStr = new String[carTypes.size()];
        for (int i = 0; i < carTypes.size(); i++) {
            zhuancheDetailStr[i] = carTypes.get(i).getName();
        }
        //货运类型列表
        freightTypes = FreightType.findAll();

        freightDetailStr = new String[freightTypes.size()];
        for (int i = 0; i < freightTypes.size(); i++) {
            String cangotoTown = "";
            if (freightTypes.get(i).cangointotown) {
                cangotoTown = "入城";
            }
            freightDetailStr[i] = freightTypes.get(i).getTypeName() + cangotoTown;
        }
        //跑腿类型列表
        paotuiTypes = PaotuiType.findAll();
        paotuiDetailStr = new String[paotuiTypes.size()];
        for (int i = 0; i < paotuiTypes.size(); i++) {
            paotuiDetailStr[i] = paotuiTypes.get(i).typeName;
        }
    }

    /**
     * Builds the horizontal type list for the service key "zhuanche", "freight" or "paotui" and
     * puts it into detailContainer. The width is the measured width of an empty item times the
     * item count plus the summed label widths. For example, items measuring 80 px with labels of
     * 40, 50 and 60 px give 240 + 150 = 390. The chosen-type strings of the other two services are
     * cleared, so only the active one is non-empty.
     */
    private void initDetail(final String serviceType) {
        View detailView = inflater.inflate(R.layout.item_service_type, null);
        TextView txt = (TextView) detailView.findViewById(R.id.service_type);
        HorizontalListView listView = new HorizontalListView(this);
        int width = 0;
        Paint paint = new Paint();

        paint.setTextSize(txt.getTextSize());
        float txtWidth = 0;
        if (serviceType.equals("zhuanche")) {//专车
            width = getViewWidth(detailView) * zhuancheDetailStr.length;
            for (int i =0 ; i < zhuancheDetailStr.length;i ++) {
                txtWidth += paint.measureText(zhuancheDetailStr[i]);
            }
            // The compound assignment narrows the float total back to int, which drops any
            // fractional pixel.
            width += txtWidth;
        } else if (serviceType.equals("freight")) {//货运
            width = getViewWidth(detailView) * freightDetailStr.length;
            for (int i =0 ; i < freightDetailStr.length;i ++) {
                txtWidth += paint.measureText(freightDetailStr[i]);
            }
            width += txtWidth;
        } else if (serviceType.equals("paotui")) {//跑腿
            width = getViewWidth(detailView) * paotuiDetailStr.length;
            for (int i =0 ; i < paotuiDetailStr.length;i ++) {
                txtWidth += paint.measureText(paotuiDetailStr[i]);
            }
            width += txtWidth;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LogUtil.e("abcd","screenWidth--->" + screenWidth + "--width--->" + width);
        // A fixed width centred in detailContainer keeps a short list in the middle rather than at
        // the left edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        listView.setLayoutParams(params);
        if (serviceType.equals("zhuanche")) {
            horListAdapter = new ServiceTypeAdapter(MapActivity.this, zhuancheDetailStr);
            freightTypeStr = "";
            paotuiTypeStr = "";
        } else if (serviceType.equals("freight")) {
            horListAdapter = new ServiceTypeAdapter(MapActivity.this, freightDetailStr);
            carTypeStr = "";
            paotuiTypeStr = "";
        } else if (serviceType.equals("paotui")) {
            horListAdapter = new ServiceTypeAdapter(MapActivity.this, paotuiDetailStr);
            carTypeStr = "";
            freightTypeStr = "";
        }
        listView.setAdapter(horListAdapter);
        // Records the tapped position for the service so its selector click can restore it, then
        // applies the type. A car type re-estimates and queries drivers of that type. A freight
        // type updates capacity and dimensions and queries freight drivers. A paotui type
        // refreshes both hints and queries paotui drivers. Each lookup calls findAll() again by
        // position, relying on the table order matching the label arrays.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("datadata", "position-->" + position + "---id--->" + id);
                if (serviceType.equals("zhuanche")) {
                    lastCarClickPos = position;
                } else if (serviceType.equals("freight")) {
                    lastFreightClickPos = position;
                } else if (serviceType.equals("paotui")) {
                    lastPtClickPos = position;
                }
                isServiceOnclick = true;
                if (serviceType.equals("zhuanche")) {
                    carTypeStr = zhuancheDetailStr[position];
                    carTypeId = CarType.findAll().get(position).carTypeId;
                    horListAdapter.singleChoice(position);
                    estimateThePrice();
                    mapPresenter.queryZhuancheDrivers(startLng,startLat,carTypeId);
                } else if (serviceType.equals("freight")) {
                    freightTypeStr = freightDetailStr[position];
                    freightId = FreightType.findAll().get(position).getId();
                    horListAdapter.singleChoice(position);
                    mapPresenter.queryFreightDriver(startLat, startLng, freightId);
                    // Capacity and length*width*height come from the in-memory freightTypes list
                    // at the same position.
                    carrying_capacity.setText("载重：" + freightTypes.get(position).getCarryingCapacity() + "吨");
                    len_width_height.setText("长*宽*高："
                            + freightTypes.get(position).getLen() + "*"
                            + freightTypes.get(position).getWidth() + "*"
                            + freightTypes.get(position).getHeight()
                    );
                } else if (serviceType.equals("paotui")) {
                    paotuiId = PaotuiType.findAll().get(position).id;
                    paotuiTypeStr = paotuiDetailStr[position];
                    // The start hint is kept for the start bubble and the picker prompt; only the
                    // end hint is shown on the destination label at once.
                    startHint = PaotuiType.findAll().get(position).startHint;
                    endHint = "请选择" + PaotuiType.findAll().get(position).endHint;
                    pt_end_place.setText(endHint);
                    horListAdapter.singleChoice(position);
                    mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
                }
            }
        });
        // Removing first keeps exactly one type row in the container across repeated service
        // switches.
        detailContainer.removeAllViews();//去除之前的布局
        detailContainer.addView(listView);
    }

    /**
     * Adds a selector entry for each service enabled in preferences, in the order paotui, daijia,
     * zhuanche, zuche, freight; the first one added becomes the default in onMapLoaded. With zero
     * or one service the selector row is hidden. With only "代驾" the type row is hidden too, since
     * addDaijia never builds one.
     */
    private void initServiceView() {
        SharedPreferences preferences = getMyPreferences();
        boolean daijia = preferences.getBoolean("daijia", false);
        boolean zhuanche = preferences.getBoolean("zhuanche", false);
        boolean zuche = preferences.getBoolean("zuche", false);
        boolean paotui = preferences.getBoolean("paotui", false);
        boolean freight = preferences.getBoolean("freight", false);
        listServiceTypes = new ArrayList<>();
        addPaotui(paotui);
        addDaijia(daijia);
        addZhuanche(zhuanche);
        addZuche(zuche);
        addFreight(freight);
        if (listServiceTypes.size() <= 1) {
            noScrollContainer.setVisibility(View.GONE);
            if (listServiceTypes.size() == 1 && listServiceTypes.get(0).equals("代驾")) {
                detailContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The MapView must receive lifecycle events; onResume and onPause forward theirs the same way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        driver_map_view.onDestroy();
    }

    /**
     * Adds the "代驾" entry. A tap shows the order layout and marks the service as current. A
     * logged-in user gets a coupon refresh, after which loadCoupon re-estimates; otherwise the
     * login link shows and the price is estimated directly. It then highlights only this entry,
     * moves the type row back to translationY 0 because this service has no type row, and queries
     * daijia drivers at the current start.
     */
    private void addDaijia(boolean daijia) {
        if (daijia) {
            listServiceTypes.add("代驾");
            View daijiaService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtdaijia = (TextView) daijiaService.findViewById(R.id.service_type);
            txtdaijia.setText("代驾");
            txtdaijia.setTextColor(getResources().getColor(R.color.black_bg));
            txtdaijia.setBackgroundDrawable(null);
            noScrollContainer.addView(daijiaService);
            daijiaService.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isServiceOnclick = true;
                    xiadan_layout.setVisibility(View.VISIBLE);
                    freight_layout.setVisibility(View.GONE);
                    paotuiLayout.setVisibility(View.GONE);
                    isFreight = false;
                    isPaotui = false;
                    currentServiceType = "代驾";
                    btn_call_car.setText("呼叫代驾");
                    if (getMyPreferences().getBoolean("login", false)) {
                        clickPosition = 0;
                        loadCoupon();
                    } else {
                        couponTxt.setText(Html.fromHtml("<u>登陆后优惠可见(点击登录)</u>"));
                        estimateThePrice();
                    }
                    // Clears every entry's highlight before setting this one, so exactly one entry
                    // looks selected; each child must contain a service_type TextView.
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtdaijia.setTextColor(getResources().getColor(R.color.white));
                    ObjectAnimator.ofFloat(detailContainer, "translationY", 0).setDuration(500).start();

                    //查询中心点附近的代驾司机
                    mapPresenter.queryDaijiaDriver(String.valueOf(startLat), String.valueOf(startLng));
                }
            });
        }
    }

    /**
     * Adds the "专车" entry; a tap rebuilds the car type row and restores lastCarClickPos.
     * Everything after the highlight is skipped when there are no car types, since lastCarClickPos
     * would then index an empty array.
     */
    private void addZhuanche(boolean zhuanche) {
        if (zhuanche) {
            listServiceTypes.add("专车");
            final View zhuancheService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtzhuanche = (TextView) zhuancheService.findViewById(R.id.service_type);
            txtzhuanche.setText("专车");
            txtzhuanche.setTextColor(getResources().getColor(R.color.black_bg));
            txtzhuanche.setBackgroundDrawable(null);
            noScrollContainer.addView(zhuancheService);
            zhuancheService.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    initDetail("zhuanche");
                    isServiceOnclick = true;
                    xiadan_layout.setVisibility(View.VISIBLE);
                    freight_layout.setVisibility(View.GONE);
                    paotuiLayout.setVisibility(View.GONE);
                    isFreight = false;
                    isPaotui = false;
                    currentServiceType = "专车";
                    btn_call_car.setText("呼叫专车");
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtzhuanche.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtzhuanche.setTextColor(getResources().getColor(R.color.white));
                    if (carTypes.size() != 0) {
                        // Moves the type row down by the selector row's height so the two do not
                        // overlap.
                        ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
                        carTypeStr = zhuancheDetailStr[lastCarClickPos];
                        carTypeId = CarType.findAll().get(lastCarClickPos).carTypeId;
                        // Restores the row's highlight to the previously chosen car type, because
                        // initDetail just built a fresh adapter.
                        horListAdapter.singleChoice(lastCarClickPos);
                        if (getMyPreferences().getBoolean("login", false)) {
                            clickPosition = 0;
                            loadCoupon();
                        } else {
                            couponTxt.setText(Html.fromHtml("<u>登陆后优惠可见(点击登录)</u>"));
                            estimateThePrice();
                        }
                        mapPresenter.queryZhuancheDrivers(startLng,startLat,carTypeId);
                    }
                }
            });
        }
    }

    /**
     * Adds the "货运" entry. A tap switches to freight_layout and, when freight types exist, shows
     * the last chosen type's capacity and dimensions, stores its id and label, and queries freight
     * drivers. No coupon or price is requested for freight.
     */
    private void addFreight(boolean freight) {
        if (freight) {
            listServiceTypes.add("货运");
            View freightService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtfreight = (TextView) freightService.findViewById(R.id.service_type);
            txtfreight.setText("货运");
            txtfreight.setTextColor(getResources().getColor(R.color.black_bg));
            txtfreight.setBackgroundDrawable(null);
            noScrollContainer.addView(freightService);
            freightService.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    initDetail("freight");
                    isServiceOnclick = true;
                    xiadan_layout.setVisibility(View.GONE);
                    freight_layout.setVisibility(View.VISIBLE);
                    paotuiLayout.setVisibility(View.GONE);
                    isFreight = true;
                    isPaotui = false;
                    currentServiceType = "货运";
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtfreight.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtfreight.setTextColor(getResources().getColor(R.color.white));
                    if (freightTypes.size() != 0) {
                        carrying_capacity.setText("载重：" + freightTypes.get(lastFreightClickPos).getCarryingCapacity() + "吨");
                        len_width_height.setText("长*宽*高：" + freightTypes.get(lastFreightClickPos).getLen() + "*"
                                + freightTypes.get(lastFreightClickPos).getWidth() + "*"
                                + freightTypes.get(lastFreightClickPos).getHeight());
                        ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
                        freightId = freightTypes.get(lastFreightClickPos).getId();
                        freightTypeStr = freightDetailStr[lastFreightClickPos];
                        horListAdapter.singleChoice(lastFreightClickPos);
                        mapPresenter.queryFreightDriver(startLat, startLng, freightId);
                    }
                }
            });
        }
    }

    private void addZuche(boolean zuche) {
    }

    /**
     * Adds the "跑腿" entry and, unlike the others, applies its selection at once: it builds the
     * paotui type row, shows paotuiLayout and highlights the entry. Because it is added first in
     * initServiceView, when enabled it is also listServiceTypes.get(0), so onMapLoaded makes it
     * the current service. A tap repeats the selection and restores lastPtClickPos.
     */
    private void addPaotui(boolean paotui) {
        if (paotui) {
            listServiceTypes.add("跑腿");
            View ptService = inflater.inflate(R.layout.item_service_type, null);
            TextView txtpaotui = (TextView) ptService.findViewById(R.id.service_type);
            txtpaotui.setText("跑腿");
            isPaotui = true;
            initDetail("paotui");
            xiadan_layout.setVisibility(View.GONE);
            freight_layout.setVisibility(View.GONE);
            paotuiLayout.setVisibility(View.VISIBLE);
            txtpaotui.setTextColor(getResources().getColor(R.color.white));
            txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            noScrollContainer.addView(ptService);
            ptService.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isServiceOnclick = true;
                    initDetail("paotui");
                    xiadan_layout.setVisibility(View.GONE);
                    freight_layout.setVisibility(View.GONE);
                    paotuiLayout.setVisibility(View.VISIBLE);
                    isFreight = false;
                    isPaotui = true;
                    currentServiceType = "跑腿";
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtpaotui.setTextColor(getResources().getColor(R.color.white));
                    // Type-dependent state and the slide of the type row are applied only when
                    // paotui types exist.
                    if (paotuiTypes.size() != 0) {
                        paotuiId = paotuiTypes.get(lastPtClickPos).id;
                        startHint = PaotuiType.findAll().get(lastPtClickPos).startHint;
                        endHint = "请选择" + PaotuiType.findAll().get(lastPtClickPos).endHint;
                        pt_end_place.setText(endHint);
                        paotuiTypeStr = paotuiDetailStr[lastPtClickPos];
                        horListAdapter.singleChoice(lastPtClickPos);
                        mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
                        ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
                    }
                }
            });
        }
    }

    /**
     * Relocates and re-queries when the user returns to this screen, except on the first resume
     * and on returns from a place picker or the price breakdown; this method clears those flags
     * for next time. passengerId is read again each time, since a login may have happened
     * meanwhile. Coupons refresh only once the map has loaded, and a return from the coupon picker
     * keeps the user's choice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        driver_map_view.onResume();
        if (!isFirstIn && !isFromManually && !isFromPriceDetail) {
            mapPresenter.locateMeAndQuery(this);
            isRefreshOnClick = true;
        }
        isFromManually = false;
        isFirstIn = false;
        isFromPriceDetail = false;
        passengerId = prefrence.getLong("memberID", 0);
        //地图加载完成后刷新优惠券显示
        if (isMapLoaded) {
            if (!getMyPreferences().getBoolean("login", false)) {
                couponTxt.setText(Html.fromHtml("<u>登陆后优惠可见(点击登录)</u>"));
            } else {
                if (isFromCouponActivity) {
                    isFromCouponActivity = false;
                } else {
                    loadCoupon();
                }
            }
        }
    }

    /**
     * Sends every listed view's clicks to onClick, which dispatches on view id, and makes this
     * activity the marker click handler.
     */
    private void setLisenter() {
        pagerTop.setOnClickListener(this);
        pagerBottom.setOnClickListener(this);
        adv_dispear.setOnClickListener(this);
        adv_show.setOnClickListener(this);
        personal_center.setOnClickListener(this);
        refresh.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        outSetTime.setOnClickListener(this);
        customerPhoneContainer.setOnClickListener(this);
        outSetPlaceContainer.setOnClickListener(this);
        collectOutSetPlace.setOnClickListener(this);
        couponTxt.setOnClickListener(this);
        collectOueSetPlace.setOnClickListener(this);
        toPlaceContainer.setOnClickListener(this);
        explainShouldCash.setOnClickListener(this);
        btn_call_car.setOnClickListener(this);
        refresh_2.setOnClickListener(this);
        freight_out_set_time_con.setOnClickListener(this);
        freight_out_set_place_con.setOnClickListener(this);
        freight_btn.setOnClickListener(this);
        normalRoutes.setOnClickListener(this);
        callPt.setOnClickListener(this);
        pt_top_invisible.setOnClickListener(this);
        txt_need.setOnClickListener(this);
        voiceKeyimg.setOnClickListener(this);
        pt_end_place.setOnClickListener(this);
        pt_refresh.setOnClickListener(this);
        collect_to_pt_place.setOnClickListener(this);
    }

    /**
     * Finds and hides the MapView's ZoomControls child, then registers onMapLoaded. That callback
     * sets isMapLoaded, which onResume checks before touching coupons. It also makes the first
     * entry of listServiceTypes the current service, setting its button text, driver query, type
     * row selection and coupon or estimate.
     */
    private void initView() {
        //隐藏百度地图的放大缩小按钮
        int childCount = driver_map_view.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = driver_map_view.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);

        //地图加载完成之后再查询优惠券
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
                // With no enabled service, currentServiceType stays unset.
                if (listServiceTypes == null || listServiceTypes.size() == 0) return;
                if (listServiceTypes.get(0).equals("代驾")) {
                    //查询中心点附近的代驾司机
                    currentServiceType = "代驾";
                    btn_call_car.setText("呼叫代驾");
                    mapPresenter.queryDaijiaDriver(String.valueOf(startLat), String.valueOf(startLng));
                    if (getMyPreferences().getBoolean("login", false)) {
                        clickPosition = 0;
                        loadCoupon();
                    } else {
                        couponTxt.setText(Html.fromHtml("<u>登陆后优惠可见(点击登录)</u>"));
                        estimateThePrice();
                    }
                } else if (listServiceTypes.get(0).equals("专车")) {
                    currentServiceType = "专车";
                    btn_call_car.setText("呼叫专车");
                    if (CarType.findAll().size() != 0) {
                        carTypeId = CarType.findAll().get(0).carTypeId;
                        mapPresenter.queryZhuancheDrivers(startLng,startLat,carTypeId);
                        // The car type row is built here only if no car type has been chosen yet,
                        // so a choice made before the map loaded is kept.
                        if (StringUtils.isBlank(carTypeStr)) {
                            initDetail("zhuanche");
                            carTypeStr = zhuancheDetailStr[0];
                            horListAdapter.singleChoice(0);
                        }
                        if (getMyPreferences().getBoolean("login", false)) {
                            clickPosition = 0;
                            loadCoupon();
                        } else {
                            couponTxt.setText(Html.fromHtml("<u>登陆后优惠可见(点击登录)</u>"));
                            estimateThePrice();
                        }
                        // The type row moves down only when the selector row is shown, which
                        // initServiceView allows only with more than one service.
                        if (listServiceTypes.size() > 1) {
                            ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
                        }
                    }
                } else if (listServiceTypes.get(0).equals("货运")) {
                    currentServiceType = "货运";
                    if (FreightType.findAll().size() != 0) {
                        if (listServiceTypes.size() > 1) {
                            ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
                        }
                        if (freightTypes != null && freightTypes.size() != 0) {
                            freightId = freightTypes.get(0).getId();
                            mapPresenter.queryFreightDriver(startLat, startLng, freightId);
                            if (StringUtils.isBlank(freightTypeStr)) {
                                carrying_capacity.setText("载重：" + freightTypes.get(0).getCarryingCapacity() + "吨");
                                len_width_height.setText("长*宽*高：" + freightTypes.get(0).getLen() + "*"
                                        + freightTypes.get(0).getWidth() + "*"
                                        + freightTypes.get(0).getHeight());
                                initDetail("freight");
                                freightTypeStr = freightDetailStr[0];
                                horListAdapter.singleChoice(0);
                            }
                        }
                    }
                } else if (listServiceTypes.get(0).equals("跑腿")) {
                    currentServiceType = "跑腿";
                    if (PaotuiType.findAll().size() != 0) {
                        if (listServiceTypes.size() > 1) {
                            ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
                        }
                        if (paotuiTypes != null && paotuiTypes.size() != 0) {
                            paotuiId = paotuiTypes.get(0).id;
                            startHint = PaotuiType.findAll().get(0).startHint;
                            endHint = "请选择" + PaotuiType.findAll().get(0).endHint;
                            pt_end_place.setText(endHint);
                            mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
                            if (StringUtils.isBlank(paotuiTypeStr)) {
                                paotuiTypeStr = paotuiDetailStr[0];
                                horListAdapter.singleChoice(0);
                            }
                        }
                    }
                }
            }
        });
    }

    //加载优惠券
    private void loadCoupon() {
        // Fetches the coupons for "代驾" or "专车" and applies the one at clickPosition; other
        // services send message 9, which clears coupon state. Gson parses each array element into
        // a MyCoupon. An empty list zeroes the coupon fields and says none are available. Only the
        // success path calls estimateThePrice, after updating the text on the UI thread.
        couponTxt.setClickable(true);
        String url = null;
        if (!currentServiceType.equals("代驾") && !currentServiceType.equals("专车")) {
            handler.sendEmptyMessage(9);
            return;
        } else if (currentServiceType.equals("代驾")) {
            url = "http://server.example:80/api/daijia";
        } else if (currentServiceType.equals("专车")) {
            url = "http://server.example:80/api/zhuanche";
        }
        Api.getInstance().queryAllCoupons(url, getMyPreferences().getLong("memberID", 0), new Api.ApiCallbackJson1() {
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
                MyCoupon firstCoupon = null;//记录当前优惠卷
                if (coupons.size() > 0) {
                    // For example, clickPosition 3 with only two coupons falls back to index 0.
                    if (clickPosition > coupons.size() - 1) {
                        clickPosition = 0;
                    }
                    firstCoupon = coupons.get(clickPosition);
                    couponId = firstCoupon.couponId;
                    couponMoney = firstCoupon.couponMoney;
                    couponType = firstCoupon.couponType;
                    couponDiscount = firstCoupon.couponDiscount;
                    couponTxt.setClickable(true);
                }
                final MyCoupon finalFirstCoupon = firstCoupon;
                // The coupon fields are already set above; only the view changes and the
                // re-estimate run on the UI thread.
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
                        estimateThePrice();
                    }
                });
            }

            @Override
            public void doError(String message) {
                // Both an error and a connection failure clear coupon state through the handler
                // without re-estimating.
                handler.sendEmptyMessage(9);
            }

            @Override
            public void connErr() {
                handler.sendEmptyMessage(9);
            }
        });
    }

    private void showMyLocation() {
        SharedPreferences preferences = getMyPreferences();
        // Position is saved as floats in preferences and widened to double here. With nothing
        // saved both values are 0, which estimateThePrice treats as having no start.
        double lat = preferences.getFloat("lat", 0);
        double lng = preferences.getFloat("lng", 0);
        float direction = preferences.getFloat("direction", 0);
        startLat = lat;
        startLng = lng;
        MyLocationData locData = new MyLocationData.Builder().direction(direction).latitude(lat).longitude(lng).build();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
    }

    //显示多少司机在服务控件
    @Override
    public void showDriverNumber(String number, String unitTxt, String msg, double lat, double lng) {
        // Shows a bubble with the nearby driver count at the given point; number is parsed as
        // HTML. The negative offset, the centre pin's height plus 10, lifts the bubble above the
        // pin image.
        View v = LayoutInflater.from(this).inflate(R.layout.map_pop_have_driver, null);
        TextView driverNumber = (TextView) v.findViewById(R.id.driver_number);
        TextView hereService = (TextView) v.findViewById(R.id.service_here);
        TextView unit = (TextView) v.findViewById(R.id.unit);
        driverNumber.setText(Html.fromHtml(number));
        hereService.setText(msg);
        unit.setText(unitTxt);
        nearDriverNumInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), new LatLng(lat, lng), -(map_center_point.getHeight() + 10), null);
        mBaiduMap.showInfoWindow(nearDriverNumInfoWindow);
    }

    @Override
    public void hidePayDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * Lets MapPresenter set the two flags that decide, in onMapStatusChangeStart, whether the
     * start labels show "正在获取位置...".
     */
    @Override
    public void flowCompelete(boolean isFromSplash, boolean isServiceOnclick) {
        this.isFromSplash = isFromSplash;
        this.isServiceOnclick = isServiceOnclick;
    }

    @Override
    public long getFreightId() {
        return freightId;
    }

    /**
     * Shows the paotui start bubble with startHint and the start name, or the detail when the name
     * is blank. A tap opens the place picker with PT_START_PLACE, whose result replaces the start
     * and re-queries paotui drivers.
     */
    @Override
    public void ptShowStartAddr(double lat, double lng) {
        View v = LayoutInflater.from(this).inflate(R.layout.pt_pop_win, null);
        TextView startPos = (TextView) v.findViewById(R.id.start_pos);
        TextView posTxt = (TextView) v.findViewById(R.id.pos_txt);
        posTxt.setText(startHint);
        if (StringUtils.isNotBlank(startAddress)) {
            startPos.setText(startAddress);
        } else {
            startPos.setText(startDetailAddress);
        }
        nearDriverNumInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), new LatLng(lat, lng), -(map_center_point.getHeight() + 10), new OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {
                Intent ptPlaceIntent = new Intent(MapActivity.this, ManuallyLocateActivity.class);
                ptPlaceIntent.putExtra("hint", "请选择" + startHint + "位置");
                startActivityForResult(ptPlaceIntent, PT_START_PLACE);
            }
        });
        LogUtil.e("ptShowStartAddr", "ptShowInfoWindow");
        mBaiduMap.showInfoWindow(nearDriverNumInfoWindow);
    }

    /**
     * Dispatches every click registered in setLisenter. Actions that need an account first check
     * the "login" preference and otherwise open LoginActivity with TOLOGIN. Place and phone
     * pickers are started for a result and handled in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences preferences = getMyPreferences();
        switch (v.getId()) {
            case R.id.freight_out_set_time_con:
                showTimeDialog();
                break;
            case R.id.personal_center:
                if (preferences.getBoolean("login", false)) {
                    // 已登录，跳转到个人中心页面
                    Intent intent = new Intent(this, PersonalCenter.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            case R.id.adv_show:
                //活动的页面
                Intent eventIntent = new Intent(this, EventActivity.class);
                startActivity(eventIntent);
                break;
            case R.id.adv_dispear:
                mapPresenter.hideAdv();
                break;
            case R.id.pager_top:
                hideSelectDriverContainer();
                break;
            case R.id.pager_bottom:
                hideSelectDriverContainer();
                break;
            // Opens the coupon picker with the current service's coupon URL and clickPosition; its
            // result sets the coupon fields and isFromCouponActivity.
            case R.id.coupon_txt:
                if (!getMyPreferences().getBoolean("login", false)) {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    String url = null;
                    if (currentServiceType.equals("代驾")) {
                        url = "http://server.example:80/api/daijia";
                    } else if (currentServiceType.equals("专车")) {
                        url = "http://server.example:80/api/zhuanche";
                    }
                    Intent intentCoupon = new Intent(this, CouponSelectActivity.class);
                    intentCoupon.putExtra("url", url);
                    intentCoupon.putExtra("clickPosition", clickPosition);
                    startActivityForResult(intentCoupon, TO_COUPON);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            // Passes MapPresenter's last price breakdown to the detail screen and sets
            // isFromPriceDetail so the return does not relocate.
            case R.id.explain_should_cash: {
                //跳转到查看价格明细
                Intent intent = new Intent(this, ExplainCash.class);
                intent.putExtra("total", mapPresenter.money);
                intent.putExtra("qb_fee", mapPresenter.startPrice);
                intent.putExtra("lc_fee", mapPresenter.mileagePrice);
                intent.putExtra("distance", mapPresenter.mileage);
                intent.putExtra("xs_fee", mapPresenter.travelTimePrice);
                intent.putExtra("xs_time", mapPresenter.travelTime);
                intent.putExtra("txt_price", mapPresenter.pay_detail);
                startActivity(intent);
                isFromPriceDetail = true;
                break;
            }
            case R.id.to_place:
                Intent intentToPlace = new Intent(this, ManuallyLocateActivity.class);
                intentToPlace.putExtra("hint", "请输入目的地位置");
                startActivityForResult(intentToPlace, TOPLACE_REQUESTCODE);
                break;
            // Swaps the record button and the typed remark, changing the icon with each swap.
            case R.id.voice_key_img:
                if (recordButton.getVisibility() == View.VISIBLE) {
                    recordButton.setVisibility(View.GONE);
                    txt_need.setVisibility(View.VISIBLE);
                    voiceKeyimg.setImageResource(R.drawable.voice_icon);
                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    txt_need.setVisibility(View.GONE);
                    voiceKeyimg.setImageResource(R.drawable.key_board_icon);
                }
                break;
            case R.id.txt_need:
                // The dialog opens with the current remarkStr; confirming copies the edited text
                // to both the label and remarkStr, which call_paotui passes on later.
                final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
                inputBuilder.setEditStr(remarkStr);
                inputBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        txt_need.setText(inputBuilder.getEditStr());
                        remarkStr = inputBuilder.getEditStr();
                    }
                });
                InputRemarkDialog dialog = inputBuilder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            // This view is the one held in pt_end_place; it picks the paotui destination through
            // PT_END_PLACE.
            case R.id.pt_start_place:
                Intent ptPlaceIntent = new Intent(this, ManuallyLocateActivity.class);
                ptPlaceIntent.putExtra("hint", endHint + "位置");
                startActivityForResult(ptPlaceIntent, PT_END_PLACE);
                break;
            // Relocates, shows the spinner and sets isRefreshOnClick so the next map-move finish
            // is not handled as a drag.
            case R.id.refresh_2:
                mapPresenter.locateMeAndQuery(this);
                mapPresenter.showLoadingDriver();
                isRefreshOnClick = true;
                break;
            // Builds the start JingInfo from the position, the member name or "", the detail and
            // business address, and the saved orderPhone. It then opens the common-routes screen
            // with the chosen freight type and time, or stops with a message when no freight types
            // exist.
            case R.id.normal_routes:
                //跳转到常用路线
                if (preferences.getBoolean("login", false)) {
                    JingInfo startInfo = new JingInfo();
                    Member member = Member.findOne(getMyPreferences().getLong("memberID", 0));
                    startInfo.lat = startLat;
                    startInfo.lng = startLng;
                    if (member != null) {
                        startInfo.contacts = member.memberName;
                    } else {
                        startInfo.contacts = "";
                    }
                    startInfo.address = startDetailAddress + "  " + startAddress;
                    if (freightTypes.size() == 0) {
                        ToastUtil.showMessage(this, getResources().getString(R.string.tips_freight));
                        return;
                    }
                    startInfo.phone = preferences.getString("orderPhone", "");
                    Intent intentImprove = new Intent(this, CommonLineActivity.class);
                    intentImprove.putExtra("startInfo", (Serializable) startInfo);
                    intentImprove.putExtra("carCategory", freightTypes.get(lastFreightClickPos).getTypeName());//车型
                    intentImprove.putExtra("areaId", freightTypes.get(lastFreightClickPos).areaId);
                    intentImprove.putExtra("outSetTime", freight_out_set_time.getText().toString());
                    intentImprove.putExtra("dayStr", dayStr);
                    intentImprove.putExtra("hourStr", hourStr);
                    intentImprove.putExtra("minStr", minStr);
                    startActivity(intentImprove);
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            case R.id.freight_out_set_place_con:
                Intent intentPlace2 = new Intent(this, ManuallyLocateActivity.class);
                intentPlace2.putExtra("hint", "请输入出发地位置");
                startActivityForResult(intentPlace2, OUTSET_REQUESTCODE);
                break;
            // Builds the same start info as normal_routes, but also stops when the joined address
            // is blank before opening the order form.
            case R.id.freight_btn:
                //发送订单
                if (preferences.getBoolean("login", false)) {
                    JingInfo startInfo = new JingInfo();
                    Member member = Member.findOne(getMyPreferences().getLong("memberID", 0));
                    startInfo.lat = startLat;
                    startInfo.lng = startLng;
                    if (member != null) {
                        startInfo.contacts = member.memberName;
                    } else {
                        startInfo.contacts = "";
                    }
                    startInfo.address = startDetailAddress + "  " + startAddress;
                    //跳转到下单页
                    if (StringUtils.isBlank(startInfo.address)) {
                        ToastUtil.showMessage(MapActivity.this, "起始地点位置信息不明确，请点击出发地选择附近其他地点");
                    } else if (freightTypes.size() == 0) {
                        ToastUtil.showMessage(this, getResources().getString(R.string.tips_freight));
                    } else {
                        startInfo.phone = preferences.getString("orderPhone", "");
                        Intent intentImprove = new Intent(this, ImproveOrder.class);
                        intentImprove.putExtra("startInfo", (Serializable) startInfo);
                        intentImprove.putExtra("carCategory", freightTypes.get(lastFreightClickPos).getTypeName());
                        intentImprove.putExtra("areaId", freightTypes.get(lastFreightClickPos).areaId);
                        intentImprove.putExtra("dayStr", dayStr);
                        intentImprove.putExtra("hourStr", hourStr);
                        intentImprove.putExtra("minStr", minStr);
                        startActivity(intentImprove);
                    }
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            case R.id.out_set_place_container:
                Intent intentPlace = new Intent(this, ManuallyLocateActivity.class);
                intentPlace.putExtra("hint", "请输入出发地位置");
                startActivityForResult(intentPlace, OUTSET_REQUESTCODE);
                break;
            case R.id.pt_top_invisible:
                showTimeDialog();
                break;
            case R.id.collect_to_pt_place:
                if (!getMyPreferences().getBoolean("login", false)) {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    Intent intentAddr2 = new Intent(this, CommonDestination.class);
                    startActivityForResult(intentAddr2, PT_END_PLACE);
                }
                break;
            // Needs non-zero start coordinates and at least one non-blank start text; otherwise it
            // asks for the start using startHint. A logged-in user then gets the paotui confirm
            // screen with the chosen time, the remark, the start, the end (name or detail) and the
            // type index lastPtClickPos.
            case R.id.call_paotui:
                if (startLat != 0d && startLng != 0d
                        && !(StringUtils.isBlank(startAddress) && StringUtils.isBlank(startDetailAddress))) {
                    if (getMyPreferences().getBoolean("login", false)) {
                        Intent ptIntent = new Intent(this, PaotuiVerifyActivity.class);
                        ptIntent.putExtra("dayStr", dayStr);
                        ptIntent.putExtra("hourStr", hourStr);
                        ptIntent.putExtra("minStr", minStr);
                        ptIntent.putExtra("remarkStr", remarkStr);
                        ptIntent.putExtra("lat", startLat);
                        ptIntent.putExtra("lng", startLng);
                        if (StringUtils.isNotBlank(startAddress)) {
                            ptIntent.putExtra("addr", startAddress);
                        } else {
                            ptIntent.putExtra("addr", startDetailAddress);
                        }
                        ptIntent.putExtra("endLat", endLat);
                        ptIntent.putExtra("endLng", endLng);
                        if (StringUtils.isNotBlank(endAddress)) {
                            ptIntent.putExtra("endAddr", endAddress);
                        } else {
                            ptIntent.putExtra("endAddr", endDetailAddress);
                        }
                        ptIntent.putExtra("index", lastPtClickPos);
                        startActivity(ptIntent);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent, TOLOGIN);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                } else {
                    ToastUtil.showMessage(MapActivity.this, "请选择" + startHint + "位置");
                }
                break;
            case R.id.pt_refresh:
                mapPresenter.locateMeAndQuery(this);
                mapPresenter.showLoadingDriver();
                isRefreshOnClick = true;
                break;
            case R.id.refresh:// 刷新按钮，重新定位并查找司机
                mapPresenter.locateMeAndQuery(this);
                mapPresenter.showLoadingDriver();
                isRefreshOnClick = true;
                break;
            // Creates a "代驾" or "专车" order. serverTime is the current time for "代驾" now, 0 for
            // "专车" now, and otherwise the value PaotuiVerifyActivity.getTime builds from dayStr,
            // hourStr and minStr. The estimate in mapPresenter.money becomes budgetPay. The order
            // stops with a message when the phone or the start text is blank.
            case R.id.call_car:
                SharedPreferences preferences1 = getMyPreferences();
                if (preferences1.getBoolean("login", false)) {
                    //下单参数较多，先统一赋值
                    fillOrderParams();
                    if (outSetTime.getText().equals("现在") && getServiceType().equals("代驾")) {
                        serverTime = System.currentTimeMillis();
                    } else if (outSetTime.getText().equals("现在") && getServiceType().equals("专车")) {
                        serverTime = 0;
                    } else {
                        serverTime = PaotuiVerifyActivity.getTime(dayStr, hourStr, minStr);
                    }
                    //预估金额
                    budgetPay = mapPresenter.money;

                    String orderPhone = customerPhone.getText().toString();
                    if (StringUtils.isBlank(orderPhone)) {
                        ToastUtil.showMessage(this, "请填写电话号码");
                        return;
                    } else if (StringUtils.isBlank(startAddress + startDetailAddress)) {
                        ToastUtil.showMessage(MapActivity.this, "起始地点位置信息不明确，请点击出发地选择附近其他地点");
                        return;
                    }
                    // The where_you_go placeholder set by bottomHide, or a missing destination, is
                    // sent as an empty string, and a null detail is handled the same way.
                    if (endAddress != null && endAddress.equals(getResources().getString(R.string.where_you_go))) {
                        endAddress = "";
                    } else if (endAddress == null) {
                        endAddress = "";
                    }
                    if (endDetailAddress == null) {
                        endDetailAddress = "";
                    }
                    if (currentServiceType.equals("代驾")) {
                        mapPresenter.createDaijia(passengerId, passengerName, passengerPhone,
                                companyId, channelName, startAddress, startLat, startLng, endAddress,
                                endLat, endLng, serverTime, budgetPay, couponId,
                                startDetailAddress, endDetailAddress, orderPhone
                        );
                    } else if (currentServiceType.equals("专车")) {
                        mapPresenter.createZhuanche(passengerId, passengerName, passengerPhone,
                                companyId, companyName, carTypeId, channelName, startAddress, startLat, startLng,
                                endAddress, endLat, endLng, serverTime, budgetPay, mapPresenter.startPrice, mapPresenter.mileagePrice, mapPresenter.travelTimePrice,
                                mapPresenter.travelTime, mapPresenter.mileage,
                                startDetailAddress, endDetailAddress, orderPhone, couponId
                        );
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            case R.id.out_set_time:
                showTimeDialog();
                break;
            // The picked phone comes back through CALL_REQUESTCODE, is shown via message 7 and is
            // saved as orderPhone.
            case R.id.customer_phone_container:
                Intent intentPhone = new Intent(this, CallActivity.class);
                startActivityForResult(intentPhone, CALL_REQUESTCODE);
                break;
            // Common places need a login; a chosen place returns through OUTSET_REQUESTCODE like a
            // picked start.
            case R.id.collect_out_set_place:
                if (!getMyPreferences().getBoolean("login", false)) {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    Intent intentAddr = new Intent(this, CommonDestination.class);
                    startActivityForResult(intentAddr, OUTSET_REQUESTCODE);
                }
                break;
            case R.id.collect_to_place:
                if (!getMyPreferences().getBoolean("login", false)) {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, TOLOGIN);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    Intent intentAddr2 = new Intent(this, CommonDestination.class);
                    startActivityForResult(intentAddr2, TOPLACE_REQUESTCODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns "现在" when the hourStr field is "现在", and otherwise day + hour + min + "分". The
     * dialog's confirm sets hourStr just before each call, so the field and the hour argument
     * agree there.
     */
    private String showTime(String day, String hour, String min) {
        if (hourStr.equals("现在")) {
            return "现在";
        } else {
            return day + hour + min + "分";
        }
    }

    /**
     * Order time parts, starting as today and "现在". showTimeDialog updates them; call_car,
     * call_paotui and the freight screens read them.
     */
    private String dayStr = "今天";
    private String hourStr = "现在";
    private String minStr = "";
    /**
     * Confirming stores the three parts and writes the same formatted time to the daijia/zhuanche,
     * freight and paotui time labels, so all services share one chosen time.
     */
    private void showTimeDialog() {
        TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder(this);
        timeBuilder.setTitle("请选择时间");
        timeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        timeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dayStr = timeBuilder.getDayStr();
                hourStr = timeBuilder.getHourStr();
                minStr = timeBuilder.getMinStr();

                outSetTime.setText(showTime(dayStr, hourStr, minStr));
                freight_out_set_time.setText(showTime(dayStr, hourStr, minStr));
                pt_out_set_time.setText(showTime(dayStr, hourStr, minStr));
                dialog.dismiss();
            }
        });
        timeBuilder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        driver_map_view.onPause();
    }

    /**
     * Acts only on RESULT_OK. Each request-code branch reads its extras and mostly hands them to
     * the handler, so view updates happen in one place. Place results set isFromManually so the
     * onResume that follows keeps the picked place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Saves the picked point to preferences, with lat and lng as floats, animates the map
            // there and sends message 3 to query drivers around it. Missing coordinates default to
            // -1 here, while the other branches use 0.
            if (requestCode == NEAR_DERVER_REQUESTCODE) {
                double lat = data.getDoubleExtra("lat", -1);
                double lng = data.getDoubleExtra("lng", -1);
                String detail = data.getStringExtra("detail");
                String business = data.getStringExtra("business");
                //手动定位的时候先把detail和Business以及lat lng存到preference
                SharedPreferences.Editor editor = getPreferencesEditor();
                if (editor != null) {
                    editor.putString("detail", detail);
                    editor.putString("business", business);
                    editor.putFloat("lat", (float) lat);
                    editor.putFloat("lng", (float) lng);
                    ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
                }
                LatLng latLng = new LatLng(lat, lng);
                if (mBaiduMap != null && driver_map_view != null) {
                    SharedPreferences preferences = getMyPreferences();
                    float direction = preferences.getFloat("direction", 0);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                    //动画移动
                    mBaiduMap.animateMapStatus(u);
                    MyLocationData locData = new MyLocationData.Builder().direction(direction).latitude(lat).longitude(lng).build();
                    mBaiduMap.setMyLocationData(locData);
                }
                //然后显示出来
                Message message = handler.obtainMessage();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("detail", detail);
                bundle.putString("business", business);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                message.setData(bundle);
                message.sendToTarget();
            }
            if (requestCode == OUTSET_REQUESTCODE) {
                isFromManually = true;
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                String detail = data.getStringExtra("detail");
                String business = data.getStringExtra("business");
                Message message = handler.obtainMessage();
                message.what = 6;
                Bundle bundle = new Bundle();
                bundle.putString("business", business);
                bundle.putString("detail", detail);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                message.setData(bundle);
                message.sendToTarget();
            }
            // The raw phone is shown through message 7, while the stored orderPhone has "-" and
            // spaces removed, so "12-34 56" becomes "123456". commit writes synchronously.
            if (requestCode == CALL_REQUESTCODE) {
                String phone = data.getStringExtra("orderPhone");
                Message message = handler.obtainMessage();
                message.what = 7;
                message.obj = phone;
                message.sendToTarget();
                phone = phone.replaceAll("-", "").replaceAll(" ", "");
                SharedPreferences.Editor editor = getPreferencesEditor();
                editor.putString("orderPhone", phone);
                editor.commit();
            }
            if (requestCode == TOPLACE_REQUESTCODE) {
                isFromManually = true;
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                String detail = data.getStringExtra("detail");
                String business = data.getStringExtra("business");
                //设置目的地并重新计算价格
                Message message = handler.obtainMessage();
                message.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("business", business);
                bundle.putString("detail", detail);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                message.setData(bundle);
                message.sendToTarget();
            }
            if (requestCode == TOLOGIN) {
                String phone = data.getStringExtra("phone");
                Message message = handler.obtainMessage();
                message.what = 7;
                message.obj = phone;
                message.sendToTarget();
            }
            // Copies the chosen coupon into the fields and shows it through message 8.
            // isFromCouponActivity stops the next onResume from reloading coupons over this
            // choice.
            if (requestCode == TO_COUPON) {
                isFromCouponActivity = true;
                couponId = data.getLongExtra("couponId", 0);
                couponMoney = data.getDoubleExtra("couponMoney", 0);
                couponDiscount = data.getDoubleExtra("couponDiscount", 0);
                couponType = data.getIntExtra("couponType", 0);
                clickPosition = data.getIntExtra("clickPosition", 0);
                handler.sendEmptyMessage(8);
            }
            // Sets the destination directly, without a handler message, and shows its name or,
            // when that is blank, the detail.
            if (requestCode == PT_END_PLACE) {
                isFromManually = true;
                endLat = data.getDoubleExtra("lat", 0);
                endLng = data.getDoubleExtra("lng", 0);
                endAddress = data.getStringExtra("business");
                endDetailAddress = data.getStringExtra("detail");
                if (StringUtils.isNotBlank(endAddress)) {
                    pt_end_place.setText(endAddress);
                } else {
                    pt_end_place.setText(endDetailAddress);
                }
            }
            // Sets the start directly and re-queries paotui drivers; the start labels stay as they
            // are.
            if (requestCode == PT_START_PLACE) {
                isFromManually = true;
                startLat = data.getDoubleExtra("lat", 0);
                startLng = data.getDoubleExtra("lng", 0);
                startAddress = data.getStringExtra("business");
                startDetailAddress = data.getStringExtra("detail");
                mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
            }
        }
    }

    /**
     * 显示底部目的地相关视图
     */
    private void bottomShow() {
        if (bottomInvisible.getVisibility() != View.VISIBLE) {
            bottomInvisible.setVisibility(View.VISIBLE);
        }
    }

    //显示刷新提示动画
    @Override
    public void showLoadingDriver() {
        // Starts the spinner on the refresh icon of the active layout: freight, paotui, or the one
        // shared by daijia and zhuanche. The spinner drawable must be an AnimationDrawable for the
        // cast to work.
        if (isFreight) {
            img_refresh_2.setImageResource(R.drawable.spinner);
            img_refresh_2.setBackgroundResource(R.color.progress_no_corner);
            animationDrawable = (AnimationDrawable) img_refresh_2.getDrawable();
            animationDrawable.start();
        } else if (isPaotui) {
            img_refresh_3.setImageResource(R.drawable.spinner);
            img_refresh_3.setBackgroundResource(R.color.progress_no_corner);
            animationDrawable = (AnimationDrawable) img_refresh_3.getDrawable();
            animationDrawable.start();
        } else {
            img_refresh.setImageResource(R.drawable.spinner);
            img_refresh.setBackgroundResource(R.color.progress_no_corner);
            animationDrawable = (AnimationDrawable) img_refresh.getDrawable();
            animationDrawable.start();
        }
    }

    //取消刷新提示动画
    @Override
    public void hideLoadingDriver() {
        // Stops the tracked spinner and restores the refresh icon of the layout that is active
        // now.
        LogUtil.e("datadata", "oopljjkklllll");
        if (animationDrawable != null) {
            LogUtil.e("datadata", "adsad");
            animationDrawable.stop();
        }
        if (isFreight) {
            img_refresh_2.setImageResource(R.drawable.refresh);
        } else if (isPaotui) {
            img_refresh_3.setImageResource(R.drawable.refresh);
        } else {
            img_refresh.setImageResource(R.drawable.refresh);
        }
    }

    @Override
    public void showAdv() {
        // Shows the ad pager with a darkened backdrop. adv_dispear is unclickable while either
        // animation runs, so a hide cannot start in the middle of a show.
        adv_show.setVisibility(View.GONE);
        adv_dispear.setVisibility(View.VISIBLE);
        adv_dispear.setClickable(true);
        layout_adv.setBackgroundColor(getResources().getColor(R.color.black_bg));
        layout_adv.setClickable(true);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                adv_dispear.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adv_dispear.setClickable(true);
            }
        });
        line.startAnimation(anim);
        line.setVisibility(View.VISIBLE);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.disappear_bottom_right_in);
        anim2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                adv_dispear.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adv_dispear.setClickable(true);
            }
        });
        ads_pager.startAnimation(anim2);
        ads_pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAdv() {
        // Works in two stages. First the pager slides out; when that ends, the backdrop clears and
        // the line fades. When the fade ends, the line hides and the show button returns.
        final Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        anim3.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                adv_dispear.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                line.setVisibility(View.GONE);
                adv_show.setVisibility(View.VISIBLE);
                adv_dispear.setVisibility(View.GONE);
            }
        });
        Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.disappear_bottom_right_out);
        ads_pager.startAnimation(anim4);
        anim4.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ads_pager.setVisibility(View.GONE);
                layout_adv.setBackgroundColor(getResources().getColor(R.color.none));
                layout_adv.setClickable(false);
                line.startAnimation(anim3);
            }
        });
    }

    @Override
    public void showNoDriver(double lat, double lng) {
        // Records the point as the new start and shows a bubble that, when tapped, calls the
        // customer number from SplashPresenter. The text differs only for "跑腿", and "货运" keeps the
        // layout's default text.
        startLng = lng;
        startLat = lat;
        View v = LayoutInflater.from(this).inflate(R.layout.map_pop_no_driver, null);
        TextView noDriver = (TextView) v.findViewById(R.id.no_driver);
        if (currentServiceType.equals("代驾")) {
            noDriver.setText("附近暂无司机，点\n击拨打客服电话");
        } else if (currentServiceType.equals("专车")) {
            noDriver.setText("附近暂无司机，点\n击拨打客服电话");
        } else if (currentServiceType.equals("跑腿")) {
            noDriver.setText("附近暂无服务人员，点\n击拨打客服电话");
        }
        nearDriverNumInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), new LatLng(lat, lng), -(map_center_point.getHeight() + 10), new OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {
                Utils.call(MapActivity.this, SplashPresenter.loadCallNumber(MapActivity.this));
            }
        });
        mBaiduMap.showInfoWindow(nearDriverNumInfoWindow);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    public void xListStopRefresh() {
        DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    @Override
    public void hideSelectDriverContainer() {
        driverViewpagerContainer.setVisibility(View.GONE);
    }

    @Override
    public void showSelectDriverContainer() {
        driverViewpagerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirmOrderContainer() {
    }

    /**
     * Stores a resolved start and shows its business name, or the detail when that is blank, on
     * both start labels.
     */
    @Override
    public void showCurrentPlace(String business, String detail) {
        startAddress = business;
        startDetailAddress = detail;
        if (StringUtils.isNotBlank(business)) {
            outSetPlace.setText(business);
            freightOutPlace.setText(business);
        } else {
            outSetPlace.setText(detail);
            freightOutPlace.setText(detail);
        }
    }

    @Override
    public void showShouldCash(double cash) {
        // Shows a price result and stops the price spinner. A value of -1 means failure: the price
        // area hides and get_price_again appears, which re-runs estimateThePrice on tap. With a
        // coupon chosen, a discount of 8 on a price of 100 shows 80.0 and passes the 20.0 saved
        // through Utils.toLong for the coupon text. An amount coupon of 50 on a price of 30 sets
        // the shown price to 0 and uses the price itself as the reduction.
        DecimalFormat df = new DecimalFormat("0.0");
        if (cashAnimationDrawable != null) {
            cashAnimationDrawable.stop();
        }
        if (couponId != 0) {//选择优惠券
            double showCash = 0;
            if (cash != -1) {
                if (couponType == 0) {//打折优惠
                    if (couponDiscount != 0) {
                        // couponDiscount counts in tenths, hence the 0.1 factor: 8 keeps 8 * 0.1
                        // of the price.
                        showCash = Double.parseDouble(df.format(couponDiscount * cash * 0.1));
                        long jianmianMoney = Utils.toLong(cash - showCash);
                        couponTxt.setText("已使用" + couponDiscount + "折优惠券抵扣" + df.format(jianmianMoney) + "元");
                        showCash = cash - jianmianMoney;
                    }
                } else {//金额优惠券
                    showCash = Double.parseDouble(df.format(cash - couponMoney));
                    long jianmianMoney = Utils.toLong(couponMoney);
                    if (showCash <= 0) {
                        showCash = 0;
                        jianmianMoney = Utils.toLong(cash);
                    }
                    couponTxt.setText("已使用" + couponMoney + "元优惠券减免" + df.format(jianmianMoney) + "元");
                }
                should_cash.setText(String.valueOf(df.format(showCash)));
            }
        } else {
            should_cash.setText(String.valueOf(df.format(cash)));
            if (getMyPreferences().getBoolean("login", false)) {
                couponTxt.setText("暂无优惠券可使用");
            }
        }
        loading_cash_container.setVisibility(View.GONE);
        if (cash != -1) {
            cashContainer.setVisibility(View.VISIBLE);
            get_price_again.setVisibility(View.GONE);
        } else {
            cashContainer.setVisibility(View.GONE);
            get_price_again.setVisibility(View.VISIBLE);
            get_price_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //再次请求网络获取金额
                    estimateThePrice();
                }
            });
        }
    }

    /**
     * Hides the retry link and starts the price spinner; the next showShouldCash stops it and
     * hides its container.
     */
    @Override
    public void loadingCash() {
        get_price_again.setVisibility(View.GONE);
        loading_cash_container.setVisibility(View.VISIBLE);
        loading_cash.setImageResource(R.drawable.b_spinner);
        loading_cash.setBackgroundResource(R.drawable.corners_no_bg);
        cashAnimationDrawable = (AnimationDrawable) loading_cash.getDrawable();
        cashAnimationDrawable.start();
    }

    /**
     * MapPresenter reports a fresh location; storing it before estimating makes the estimate use
     * the new start.
     */
    @Override
    public void refreshLocOver(double startLat, double startLng) {
        this.startLat = startLat;
        this.startLng = startLng;
        estimateThePrice();
    }

    /**
     * 展示支付弹窗
     */
    @Override
    public void showPayDialog(double money, boolean aliPay, boolean weixinPay, boolean overdraw) {
        // Builds the pay dialog for the created order, subtracting the coupon from the amount
        // shown. A discount of 8 on 100 subtracts Utils.toLong of 20.0, leaving 80. An amount
        // coupon of 150 on 100 is limited to the order amount, leaving 0. Icons hidden by the
        // flags cannot be picked, and payType starts at 4, meaning nothing chosen.
        LayoutInflater inflater = LayoutInflater.from(this);
        payDialog = new AlertDialog.Builder(this).create();
        payDialog.show();
        payDialog.setContentView(inflater.inflate(R.layout.pay_dialog, null));
        payDialog.getWindow().setContentView(inflater.inflate(R.layout.pay_dialog, null));
        TextView pay_money = (TextView) payDialog.getWindow().findViewById(R.id.pay_money);
        pay_type_wechat = (ImageView) payDialog.getWindow().findViewById(R.id.pay_type_wechat);
        pay_type_alipay = (ImageView) payDialog.getWindow().findViewById(R.id.pay_type_alipay);
        pay_type_balance = (ImageView) payDialog.getWindow().findViewById(R.id.pay_type_balance);
        pay_type_sign = (ImageView) payDialog.getWindow().findViewById(R.id.pay_type_sign);

        TextView coupon_money = (TextView) payDialog.findViewById(R.id.coupon_money);
        long innerCouponMoney = Utils.toLong(couponMoney);
        if (innerCouponMoney > money)
            innerCouponMoney = Utils.toLong(money);
        double showMoney;
        DecimalFormat df = new DecimalFormat("0.0");
        if (couponType == 0 && couponDiscount != 0) {
            showMoney = money - Utils.toLong(Double.parseDouble(df.format(money - couponDiscount * money * 0.1)));
        } else {
            showMoney = money - innerCouponMoney;
        }
        if (showMoney < 0) showMoney = 0;//保护性处理
        pay_money.setText(df.format(showMoney));

        // The coupon line hides when the current coupon reduces nothing, and otherwise names the
        // amount or the discount.
        if ((innerCouponMoney == 0 && couponType == 1) || (couponDiscount == 0 && couponType == 0)) {
            coupon_money.setVisibility(View.GONE);
        } else if (couponType == 1) {
            coupon_money.setText(Html.fromHtml("（已使用优惠券支付<font color='red'>" + innerCouponMoney + "</font>元）"));
        } else {
            coupon_money.setText(Html.fromHtml("（已使用优惠券打<font color='red'>" + couponDiscount + "</font>折）"));
        }
        if (!aliPay) {
            pay_type_alipay.setVisibility(View.GONE);
        }
        if (!weixinPay) {
            pay_type_wechat.setVisibility(View.GONE);
        }
        if (!overdraw) {
            pay_type_sign.setVisibility(View.GONE);
        }
        pay_type_wechat.setOnClickListener(new payDialogTypeClick(0));
        pay_type_alipay.setOnClickListener(new payDialogTypeClick(1));
        pay_type_balance.setOnClickListener(new payDialogTypeClick(2));
        pay_type_sign.setOnClickListener(new payDialogTypeClick(3));
        resetPayType();
        payType = 4;
        Button pay_now = (Button) payDialog.getWindow().findViewById(R.id.pay_now);
        // Sends the chosen method to MapPresenter for mapPresenter.orderId; getPricePayType 1
        // selects the zhuanche endpoints and 0 the daijia ones. Only the payType 0 branch also
        // saves the endpoint, order id and budget in preferences under the rePay keys.
        pay_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == 4) {
                    ToastUtil.showMessage(MapActivity.this, "请选择支付方式");
                } else if (payType == 0) {
                    SharedPreferences preferences = getMyPreferences();
                    SharedPreferences.Editor editor = preferences.edit();
                    if (mapPresenter.getPricePayType == 1) {
                        mapPresenter.wxPrepay("http://pay.example/api/zhuanche/wxprepay?", mapPresenter.orderId, mapPresenter.budgetPay);
                        editor.putString("rePayUrl", "http://pay.example/api/zhuanche/wxprepay?");
                    } else if (mapPresenter.getPricePayType == 0) {
                        mapPresenter.wxPrepay("http://pay.example/api/daijia/wxprepay?", mapPresenter.orderId, mapPresenter.budgetPay);
                        editor.putString("rePayUrl", "http://pay.example/api/daijia/wxprepay?");
                    }
                    editor.putLong("rePayOrderId", mapPresenter.orderId);
                    editor.putFloat("rePayBudgetPay", (float) mapPresenter.budgetPay);
                    editor.apply();
                } else if (payType == 1) {
                    if (mapPresenter.getPricePayType == 1) {
                        mapPresenter.aliPrepay("http://pay.example/api/zhuanche/aliprepay?", mapPresenter.orderId, mapPresenter.budgetPay);
                    } else if (mapPresenter.getPricePayType == 0) {
                        mapPresenter.aliPrepay("http://pay.example/api/daijia/aliprepay?", mapPresenter.orderId, mapPresenter.budgetPay);
                    }
                } else if (payType == 2) {
                    if (mapPresenter.getPricePayType == 0) {
                        mapPresenter.balanceOrSignPrepay("http://pay.example/api/daijia/balanceSignPay?", mapPresenter.orderId, passengerId, "balance");
                    } else if (mapPresenter.getPricePayType == 1) {
                        mapPresenter.balanceOrSignPrepay("http://pay.example/api/zhuanche/balanceSignPay?", mapPresenter.orderId, passengerId, "balance");
                    }
                } else if (payType == 3) {
                    if (mapPresenter.getPricePayType == 0) {
                        mapPresenter.balanceOrSignPrepay("http://pay.example/api/daijia/balanceSignPay?", mapPresenter.orderId, passengerId, "sign");
                    } else if (mapPresenter.getPricePayType == 1) {
                        mapPresenter.balanceOrSignPrepay("http://pay.example/api/zhuanche/balanceSignPay?", mapPresenter.orderId, passengerId, "sign");
                    }
                }
            }
        });
    }

    @Override
    public String getServiceType() {
        return currentServiceType;
    }

    @Override
    public long getCarTypeId() {
        return carTypeId;
    }

    /**
     * Returns all four icons to their normal images; payDialogTypeClick calls it before
     * highlighting one.
     */
    public void resetPayType() {
        pay_type_alipay.setImageResource(R.drawable.normal_alipay);
        pay_type_wechat.setImageResource(R.drawable.normal_wechat);
        pay_type_balance.setImageResource(R.drawable.normal_balance);
        pay_type_sign.setImageResource(R.drawable.normal_sign);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * Converts the first route's distance and time into kilometres with one decimal and whole
     * minutes for getPrice. For example, 12345 m becomes 12.3 km, and 1530 s becomes 25 min by
     * integer division. With no route lines both stay 0, which asks for the base price.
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
            double disKm = Double.parseDouble(df.format((double) dis / 1000));
            int timeMin = time / 60;
            getPrice(disKm, timeMin);
        } else {
            // No route found: the price fails, and the link to estimate again shows.
            showShouldCash(-1);
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * For "代驾", finds the tapped driver in mapPresenter.drivers at the marker's z-index minus one,
     * so each marker must carry its list position plus one. It fills a popup with the name, trip
     * count, years driving and stars. Once the photo or its error arrives, it shows the popup
     * above the driver; a tap on the popup opens the profile or the login.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        mBaiduMap.hideInfoWindow();
        if (getServiceType().equals("代驾")) {
            showDrivers = mapPresenter.drivers;
            int zIndex = marker.getZIndex() - 1;
            final Driver onClickDriver = showDrivers.get(zIndex);
            View infoView = inflater.inflate(R.layout.driver_infowindow, null);
            final ImageView driverPhoto = (ImageView) infoView.findViewById(R.id.driver_photo);
            TextView driverName = (TextView) infoView.findViewById(R.id.driver_name);
            TextView driverDetail = (TextView) infoView.findViewById(R.id.driver_detail);
            ImageView star01 = (ImageView) infoView.findViewById(R.id.driver_star_1);
            ImageView star02 = (ImageView) infoView.findViewById(R.id.driver_star_2);
            ImageView star03 = (ImageView) infoView.findViewById(R.id.driver_star_3);
            ImageView star04 = (ImageView) infoView.findViewById(R.id.driver_star_4);
            ImageView star05 = (ImageView) infoView.findViewById(R.id.driver_star_5);
            driverName.setText(onClickDriver.driverName);
            driverDetail.setText("代驾" + onClickDriver.driverTimes + "次" + "  " + "驾龄" + onClickDriver.driverJialing + "年");
            ImageView[] starts = {star01, star02, star03, star04, star05};
            double starLevel = onClickDriver.driverStar;
            // A rating of 0 lights all five stars. Otherwise the whole part lights that many
            // stars, and a remainder of at least 0.5 half-lights the next one, so 3.6 lights three
            // stars and half-lights the fourth.
            if (starLevel == 0) {
                star01.setImageResource(R.drawable.map_info_bright_star);
                star02.setImageResource(R.drawable.map_info_bright_star);
                star03.setImageResource(R.drawable.map_info_bright_star);
                star04.setImageResource(R.drawable.map_info_bright_star);
                star05.setImageResource(R.drawable.map_info_bright_star);
            }
            int star = (int) starLevel;
            for (int i = 0; i < star; i++) {
                ImageView imageView = starts[i];
                imageView.setImageResource(R.drawable.map_info_bright_star);
            }
            if (starLevel - star >= 0.5) {
                ImageView imageView = starts[star];
                imageView.setImageResource(R.drawable.map_info_ban_star);
            }
            // A tap on the window hides it and opens the driver's profile, or the login first.
            final OnInfoWindowClickListener openDriver = new OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    mBaiduMap.hideInfoWindow();
                    Intent intent = new Intent();
                    if (getMyPreferences().getBoolean("login", false)) {
                        intent.setClass(MapActivity.this, DriverDetailActivity.class);
                        intent.putExtra("driver", (Serializable) onClickDriver);
                    } else {
                        intent.setClass(MapActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                }
            };
            // Volley's ImageLoader calls onResponse at once with a null bitmap when the photo is
            // not cached, and again once it loads, so the popup may first appear with the default
            // head image. Loaded photos are cropped round with radius 60.
            imageLoader.get(onClickDriver.driverHead, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                        driverPhoto.setImageBitmap(bitmap);
                    } else {
                        driverPhoto.setImageResource(R.drawable.use_male3);
                    }
                    // The offset is the marker image's height, so the popup sits above the driver
                    // icon rather than over it.
                    InfoWindow busyInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), new LatLng(onClickDriver.driverLat, onClickDriver.driverLng), -getBitmapHeight(), openDriver);
                    mBaiduMap.showInfoWindow(busyInfoWindow);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    driverPhoto.setImageResource(R.drawable.use_male3);
                    InfoWindow busyInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), new LatLng(onClickDriver.driverLat, onClickDriver.driverLng), -getBitmapHeight(), openDriver);
                    mBaiduMap.showInfoWindow(busyInfoWindow);
                }
            });
        }
        return true;
    }

    /**
     * Sets the start by dragging the map. When a move starts, the start label is saved and may be
     * replaced by a loading text. When it finishes, the new centre is compared with the start to
     * four decimals; if it changed, the place is reverse geocoded and re-estimated, and the centre
     * pin bounces. A tap on the map closes any bubble.
     */
    private void setMapLinsenter() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                lastAddress = outSetPlace.getText().toString();
                // The loading text is skipped when isFromSplash is set, when the presenter reports
                // drivers placed on the map, or after a service tap.
                if (isFromSplash || mapPresenter.isDriverAddtoMap || isServiceOnclick) {
                    //do nothing
                } else {
                    outSetPlace.setText("正在获取位置...");
                    freightOutPlace.setText("正在获取位置...");
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                LogUtil.e("datadata", "startLat--->" + startLat + "--startLng--->" + startLng);
                LogUtil.e("datadata", "target.lat-->" + status.target.latitude + "----target.lng--->" + status.target.longitude);
                DecimalFormat df = new DecimalFormat("0.0000");
                if (!isRefreshOnClick) {
                    // For example, a start of 31.23456 and a centre of 31.23461 both format to
                    // 31.2346, so the place is kept and lastAddress is restored.
                    if (Double.parseDouble(df.format(startLat)) != Double.parseDouble(df.format(status.target.latitude))
                            || Double.parseDouble(df.format(startLng)) != Double.parseDouble(df.format(status.target.longitude))) {
                        updateTarger(status);
                    } else {//位置未变，恢复原地址
                        outSetPlace.setText(lastAddress);
                        freightOutPlace.setText(lastAddress);
                        return;
                    }
                } else {
                    isRefreshOnClick = false;
                }
                // Bounces the centre pin up 10 px with overshoot once a move has been accepted.
                slideview(0, 0, 0, -10, map_center_point);
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                // The zoom is cast to int, so 15.7 uses case 15; levels outside 3 to 19 keep the
                // previous zoomDistance.
                zoomLevel = (int) mBaiduMap.getMapStatus().zoom;
                switch (zoomLevel) {
                    case 3:
                        zoomDistance = 2000;
                        break;
                    case 4:
                        zoomDistance = 1000;
                        break;
                    case 5:
                        zoomDistance = 500;
                        break;
                    case 6:
                        zoomDistance = 200;
                        break;
                    case 7:
                        zoomDistance = 100;
                        break;
                    case 8:
                        zoomDistance = 50;
                        break;
                    case 9:
                        zoomDistance = 25;
                        break;
                    case 10:
                        zoomDistance = 20;
                        break;
                    case 11:
                        zoomDistance = 10;
                        break;
                    case 12:
                        zoomDistance = 5;
                        break;
                    case 13:
                        zoomDistance = 2;
                        break;
                    case 14:
                        zoomDistance = 1;
                        break;
                    case 15:
                        zoomDistance = 0.5;
                        break;
                    case 16:
                        zoomDistance = 0.2;
                        break;
                    case 17:
                        zoomDistance = 0.1;
                        break;
                    case 18:
                        zoomDistance = 0.05;
                        break;
                    case 19:
                        zoomDistance = 0.02;
                        break;
                }
                Log.d("zoomDistance", "" + zoomDistance);

                DecimalFormat df = new DecimalFormat("0.0000");
                if (Double.parseDouble(df.format(startLat)) != Double.parseDouble(df.format(status.target.latitude))
                        || Double.parseDouble(df.format(startLng)) != Double.parseDouble(df.format(status.target.longitude))) {
                    LogUtil.e("MapStatusChange", "MapStatusChangeHideInfoWindow");
                }
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    //在View中获得宽度的方法
    public int getViewWidth(View v) {
        // Measures with UNSPECIFIED specs so a view that was never attached still reports its
        // natural width, which initDetail needs before the list exists.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return (v.getMeasuredWidth());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exitBy2Click; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * Resets the destination to the where_you_go placeholder, which call_car turns back into an
     * empty string, and hides the destination section.
     */
    private void bottomHide() {
        endLat = 0;
        endLng = 0;
        endAddress = getResources().getString(R.string.where_you_go);
        endDetailAddress = "";
        txtToPlace.setText(endAddress);
        bottomInvisible.setVisibility(View.GONE);
    }

    /**
     * The first back press sets isExit and shows a toast; a second press within 2000 ms finishes
     * the activity and ends the process. The Timer clears the flag on its own thread.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Uses the new map centre as the start: it sends a reverse geocode through
     * mapPresenter.geoCoder, stores the coordinates and re-estimates the price.
     */
    private void updateTarger(MapStatus status) {
        LatLng mCenterLatLng = status.target;
        mapPresenter.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
        startLat = mCenterLatLng.latitude;
        startLng = mCenterLatLng.longitude;
        estimateThePrice();
    }

    /**
     * Plays a 500 ms overshooting translation on the view. A TranslateAnimation keeps no end
     * position by default, so the view springs back, which gives the pin its bounce.
     */
    public void slideview(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, View view) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Created in onCreate and shared by every driver photo load.
     */
    private ImageLoader imageLoader;
    /**
     * Snapshot of mapPresenter.drivers, taken again on each marker tap.
     */
    private List<Driver> showDrivers;

    //获取Bitmap的高度的方法，在画InfoWindow的时候使用
    private int getBitmapHeight() {
        // Returns the height of the driver marker image, used as the popup offset; the resource is
        // decoded on every call.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.driver_icon);
        return bitmap.getHeight();
    }

    //查询价格的接口请求封装
    private void getPrice(double disKm, int timeMin) {
        // Requests a price from MapPresenter for the current service. "专车" needs a chosen car
        // type, whose areaId comes from the CarType row with that name; this is a local, not the
        // field. "代驾" sends the passenger and the start. Distance 0 and time 0 ask for the base
        // price, and other services request nothing.
        if (0 != startLat && 0 != startLat) {
            if (StringUtils.isNotBlank(currentServiceType)
                    && currentServiceType.equals("专车") && StringUtils.isNotBlank(carTypeStr)) {
                long areaId = CarType.findOne(carTypeStr).getAreaId();
                mapPresenter.getPrice(areaId, timeMin, disKm);
            }
            if (StringUtils.isNotBlank(currentServiceType)
                    && currentServiceType.equals("代驾")) {
                mapPresenter.getDaijiaPrice(passengerId, startLat, startLng, timeMin, disKm);
            }
        }
    }

    /**
     * 请求网络获取预估金额
     */
    public void estimateThePrice() {
        //显示计算价格圆圈
        loadingCash();
        // 有终点时先做驾车检索，否则直接估价
        if (startLat != 0 && startLng != 0) {
            // The search is asynchronous: the result arrives later in onGetDrivingRouteResult,
            // which calls getPrice or shows the retry link, while the spinner started above keeps
            // running until then.
            if (endLat != 0 && endLng != 0) {
                PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
                PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));
                List<PlanNode> passBys = new ArrayList<>();
                mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
            } else {
                //显示基础价格
                getPrice(0, 0);
            }
        }
    }

    /**
     * Set from the integer zoom level in onMapStatusChange and only logged.
     */
    double zoomDistance;
    int zoomLevel;

    /**
     * Volley listener that shows a photo, cropped round with radius 40, in the given view, or the
     * default head image when the bitmap is null or loading fails.
     */
    private class MyImageLoadListener extends ImageLoadListener {
        private ImageView imageView;

        public MyImageLoadListener(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean b) {
            Bitmap bitmap = response.getBitmap();
            if (bitmap != null) {
                bitmap = Utils.getCroppedRoundBitmap(bitmap, 40);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.use_male3);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            imageView.setImageResource(R.drawable.use_male3);
        }
    }

    /**
     * Click listener bound to one pay method: 0, 1, 2 or 3, as in payType. A tap stores the method
     * and leaves only its icon highlighted; pay_now reads payType later.
     */
    class payDialogTypeClick implements OnClickListener {
        private int type;

        public payDialogTypeClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            payType = type;
            if (payType == 0) {
                resetPayType();
                pay_type_wechat.setImageResource(R.drawable.click_wechat);
            } else if (payType == 1) {
                resetPayType();
                pay_type_alipay.setImageResource(R.drawable.click_alipay);
            } else if (payType == 2) {
                resetPayType();
                pay_type_balance.setImageResource(R.drawable.click_balance);
            } else if (payType == 3) {
                resetPayType();
                pay_type_sign.setImageResource(R.drawable.click_sign);
            }
        }

    }
}
