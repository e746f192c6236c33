/*
 * Runs the main map screen where a user picks a service, start and destination, sees nearby
 * drivers and an estimated price, and places an order. onCreate initialises the Baidu map, loads
 * local type tables and builds one tab per service enabled in preferences. The map-loaded callback
 * then selects the first tab's service; tab clicks, place pickers and map drags update the shared
 * start, destination, service and coupon fields. MapPresenter does the network work and reports
 * back through the MapViewInterface methods here. Place and phone results from other screens come
 * in through onActivityResult and mostly go on to the main-thread handler. Price work runs from
 * estimateThePrice through a driving route search, getPrice and the presenter, and ends in
 * showShouldCash.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.CallActivity;
import com.taltanix.daijia.consumer.emclient.view.CommonDestination;
import com.taltanix.daijia.consumer.emclient.view.CommonLineActivity;
import com.taltanix.daijia.consumer.emclient.view.CouponSelectActivity;
import com.taltanix.daijia.consumer.emclient.view.EventActivity;
import com.taltanix.daijia.consumer.emclient.view.ExplainCash;
import com.taltanix.daijia.consumer.emclient.view.ImproveOrder;
import com.taltanix.daijia.consumer.emclient.view.PaotuiVerifyActivity;
import com.taltanix.daijia.consumer.emclient.view.PersonalCenter;
import com.taltanix.daijia.consumer.emclient.view.WebBrowserActivity;
import com.taltanix.daijia.consumer.gxjindunclient.adapter.AdvertAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.adapter.DriverSelecterPagerAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.GetViewAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.adapter.ServiceTypeAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.CarType;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.data.FreightType;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.data.MyCoupon;
import com.taltanix.daijia.consumer.emclient.data.PaotuiType;
import com.taltanix.daijia.consumer.emclient.presenter.MapPresenter;
import com.taltanix.daijia.consumer.gxjindunclient.presenter.SplashPresenter;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MapViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.HorizontalListView;
import com.taltanix.daijia.consumer.gxjindunclient.widget.IndicatorView;
import com.taltanix.daijia.consumer.emclient.widget.InputRemarkDialog;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;
import com.taltanix.daijia.consumer.emclient.widget.TimePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for most bound views (dispatched by id in onClick), as the
 * presenter's view, as the map marker listener, and as the route planner's result listener, so
 * route, marker and presenter callbacks all land on this one instance.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, MapViewInterface,
		BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener {
	@InjectView(R.id.personal_center)
	RelativeLayout personal_center;
	@InjectView(R.id.vp_indicator)
	IndicatorView indicatorView;
	@InjectView(R.id.advert_vp)
	ViewPager advertVp;
	@InjectView(R.id.advert_layout)
	RelativeLayout advert_layout;
	/**
	 * 服务类型列表
	 */
	@InjectView(R.id.no_scroll_service_type)
	LinearLayout noScrollContainer;
	/**
	 * Shown by showAdv and hidden by hideAdv; clicking it asks the presenter to hide the advert
	 * strip, and it is made unclickable while the show animations run.
	 */
	@InjectView(R.id.adv_dispear)
	RelativeLayout adv_dispear;
	@InjectView(R.id.adv_show)
	RelativeLayout adv_show;
	@InjectView(R.id.call_car)
	Button btn_call_car;
	@InjectView(R.id.center_visible)
	LinearLayout centerVisible;
	/**
	 * 回到当前位置的按钮
	 */
	@InjectView(R.id.refresh)
	RelativeLayout refresh;
	/**
	 * Clicks go to the same relocate-and-requery branch as refresh and pt_refresh in onClick.
	 */
	@InjectView(R.id.refresh_2)
	RelativeLayout refresh_2;
	/**
	 * 金额加载中
	 */
	@InjectView(R.id.loading_cash_container)
	LinearLayout loading_cash_container;
	@InjectView(R.id.loading_cash)
	ImageView loading_cash;
	/**
	 * 显示金额
	 */
	@InjectView(R.id.cash_container)
	LinearLayout cashContainer;
	/**
	 * 底部详情
	 */
	@InjectView(R.id.zhuanche_detail_detail)
	RelativeLayout detailContainer;
	@InjectView(R.id.explain_should_cash)
	RelativeLayout explainShouldCash;
	/**
	 * Visible only after an estimate comes back as -1; showShouldCash gives it a listener that
	 * calls estimateThePrice again.
	 */
	@InjectView(R.id.get_price_again)
	TextView get_price_again;
	/**
	 * 优惠券
	 */
	@InjectView(R.id.coupon_txt)
	TextView couponTxt;
	@InjectView(R.id.title_map)
	RelativeLayout title_map;
	@InjectView(R.id.to_place)
	RelativeLayout toPlaceContainer;
	/**
	 * 底部弹出的布局
	 */
	@InjectView(R.id.bottom_invisible)
	LinearLayout bottomInvisible;
	@InjectView(R.id.driver_map_view)
	MapView driver_map_view;
	@InjectView(R.id.img_refresh)
	ImageView img_refresh;
	@InjectView(R.id.img_refresh_2)
	ImageView img_refresh_2;
	/**
	 * Bound to the pt_img_refresh view; showLoadingDriver and hideLoadingDriver use it while
	 * isPaotui is set.
	 */
	@InjectView(R.id.pt_img_refresh)
	ImageView img_refresh_3;
	@InjectView(R.id.voice_key_img)
	ImageView voiceKeyimg;
	@InjectView(R.id.call_paotui)
	Button callPt;
	@InjectView(R.id.img_personal)
	ImageView imgPersonal;
	@InjectView(R.id.map_webView)
	WebView map_webView;
	@InjectView(R.id.driver_viewpager)
	ViewPager driverViewPager;
	/**
	 * Bound to R.id.collect_to_place; its click opens CommonDestination for the destination, or
	 * the login screen when the user is not logged in.
	 */
	@InjectView(R.id.collect_to_place)
	RelativeLayout collectOueSetPlace;
	@InjectView(R.id.collect_to_pt_place)
	RelativeLayout collect_to_pt_place;
	/**
	 * pagerTop and pagerBottom both close the driver selection container when tapped.
	 */
	@InjectView(R.id.pager_top)
	View pagerTop;
	@InjectView(R.id.pager_bottom)
	View pagerBottom;
	@InjectView(R.id.root_view)
	FrameLayout rootView;

	/**
	 * 显示预估金额
	 */
	@InjectView(R.id.should_cash)
	TextView should_cash;
	@InjectView(R.id.xiadan_layout)
	LinearLayout xiadan_layout;
	/**
	 * 底部箭头按钮
	 */
	@InjectView(R.id.rotate_bottom)
	ImageView rotateBottom;

	/**
	 * 顶部箭头按钮
	 */
	@InjectView(R.id.rotate_top)
	ImageView rotateTop;

	/**
	 * 上下箭头触发区域
	 */
	@InjectView(R.id.rotate_btn)
	FrameLayout rotateBtn;

	/**
	 * 确认下单触发区域
	 */
	@InjectView(R.id.top_invisible)
	LinearLayout topInvisible;
	@InjectView(R.id.customer_phone_container)
	RelativeLayout customerPhoneContainer;
	@InjectView(R.id.customer_phone)
	EditText customerPhone;
	@InjectView(R.id.out_set_place_container)
	RelativeLayout outSetPlaceContainer;
	@InjectView(R.id.collect_out_set_place)
	RelativeLayout collectOutSetPlace;
	@InjectView(R.id.out_set_time)
	TextView outSetTime;
	@InjectView(R.id.txt_to_place)
	TextView txtToPlace;
	@InjectView(R.id.txt_need)
	TextView txt_need;
	/**
	 * 出发地点
	 */
	@InjectView(R.id.txt_out_set_place)
	TextView outSetPlace;
	@InjectView(R.id.ads_viewPager)
	ViewPager ads_pager;
	/**
	 * Its height sets the vertical offset of every info window anchored at the map centre, and it
	 * gets the small bounce from slideview after each map move.
	 */
	@InjectView(R.id.map_center_point)
	ImageView map_center_point;
	/**
	 * Created anew in showPayDialog and dismissed by hidePayDialog only if it is still showing.
	 */
	private AlertDialog payDialog;
	/**
	 * 控制箭头状态切换
	 */
	private Animation rotate;
	private Animation fade_out;
	private Animation fade_in;
	private BaiduMap mBaiduMap;
    /**
     * 存放CarType,FreightType,PaotuiType类型
     */
	List<CarType> carTypes;
	private List<FreightType> freightTypes;
	private List<PaotuiType> paotuiTypes;
	/**
	 * Driving route search created in onCreate; its results come back through
	 * onGetDrivingRouteResult on this activity.
	 */
	private RoutePlanSearch mSearch;

	private MapPresenter mapPresenter;

	private GetViewAdapter gVadapter;
	DriverSelecterPagerAdapter driverAdapter;
	LayoutInflater inflater;
	private AnimationDrawable animationDrawable;
	private AnimationDrawable cashAnimationDrawable;
	SplashPresenter splashPresenter;
	/**
	 * Cached in onCreate from getMyPreferences, and read in onResume for memberID and in
	 * fillOrderParams for the phone.
	 */
	private SharedPreferences prefrence;
	/**
	 * 默认是 true
	 */
	private boolean arrowTop;
	private ImageLoader imageLoader;
	private InfoWindow mInfoWindow;
	/**
	 * Reused by showDriverNumber, ptShowStartAddr and showNoDriver; each builds a new window and
	 * shows it on the map, which replaces the window shown before.
	 */
	private InfoWindow nearDriverNumInfoWindow;
	ServiceTypeAdapter horListAdapter;
	private String lastAddress;
	/**
	 * Request codes let onActivityResult tell results apart; CONTACT_REQUESTCODE is a compile-time
	 * constant so that it can be a case label in onRequestPermissionsResult.
	 */
	public static final int CONTACT_REQUESTCODE = 3;
	public static int OUTSET_REQUESTCODE = 16;
	public static int TOPLACE_REQUESTCODE = 17;
	public static int CALL_REQUESTCODE = 18;
	public static int NEAR_DERVER_REQUESTCODE = 19;
	public static int TOLOGIN = 20;
	public static int TO_COUPON = 21;
	public static int PT_START_PLACE = 22;
    public static int PT_END_PLACE = 23;

	/**
	 * Labels shown in the sub-type list for each service, built from the local type tables in
	 * initData.
	 */
	String[] zhuancheDetailStr;
	String[] freightDetailStr;
	String[] paotuiDetailStr;

	int zoomLevel;
	/**
	 * 关于地图的放大显示级别
	 */
	double zoomDistance;

	private double endLat, endLng;
	private String endAddress, endDetailAddress;
	private String startHint, endHint;

	private double startLat, startLng;
	private String startAddress, startDetailAddress;
	/**
	 * Holds one of the localized str_ labels and is compared with equals; it stays null until the
	 * map-loaded callback or a service tab click sets it, yet many paths call equals on it.
	 */
	String currentServiceType;

	private long paotuiId;
	/**
	 * Resource strings loaded in onCreate; hourStr starts as str_now, so showTime returns "now"
	 * until the user confirms a time in the picker.
	 */
	String str_zhuanCe, str_huoYun, str_daiJia, str_paoTui, str_zuCe;
	String str_now;
	private long carTypeId;
	private long freightId;
	/**
	 * 判断是否是从其他的界面返回
	 */
	private boolean isFromManually;
	private boolean isFromPriceDetail;
	/**
	 * Service key ("daijia", "zhuanche", "freight", "paotui") of the last advert request;
	 * advertReady uses it to drop stale responses and to build its preference keys.
	 */
	String currentQueryType;

	/**
	 * 是否由点击服务类型触发
	 */
	boolean isServiceOnclick;
	boolean isFreight;
	boolean isPaotui;
	/**
	 * Set by the map-loaded callback; onResume refreshes the coupon text only after this is true.
	 */
	private boolean isMapLoaded;
	/**
	 * Marks a map move caused by relocation; the next onMapStatusChangeFinish skips the
	 * moved-centre check and reverse geocoding, then clears it.
	 */
	private boolean isRefreshOnClick;
	private boolean isFromSplash;
	private List<Driver> showDrivers;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity and
	 * runs its messages there. Codes: 3 re-queries drivers at a point, 4 sets the destination, 6
	 * sets the start, 7 shows a phone number, 8 shows the chosen coupon and 9 clears the coupon.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Only daijia and zhuanche have a driver query here; for other services the point is
			// read and nothing else happens.
			case 3:
				Bundle data = msg.getData();
				double lat = data.getDouble("lat", 0d);
				double lng = data.getDouble("lng", 0d);

				if (currentServiceType.equals(str_daiJia)) {
					mapPresenter.queryDaijiaDriver(String.valueOf(lat), String.valueOf(lng));
				} else if (currentServiceType.equals(str_zhuanCe)) {
					mapPresenter.queryZhuancheDrivers(lng, lat, carTypeId);
				}

				break;
			// Stores the picked destination; the label shows the business name and falls back to
			// the detail text when that is blank.
			case 4:
				Bundle data3 = msg.getData();
				endLat = data3.getDouble("lat", 0d);
				endLng = data3.getDouble("lng", 0d);
				endAddress = data3.getString("business");
				endDetailAddress = data3.getString("detail");
				txtToPlace.setText(endAddress);
				if (StringUtils.isBlank(endAddress)) {
					txtToPlace.setText(endDetailAddress);
				}

				/**
				 * 选中新的目的地之后显示底部信息栏，并重新估算金额
				 */
				bottomShow();
				estimateThePrice();
				break;
			// Stores the picked start; the "no place info" placeholder detail becomes an empty
			// string so it is never sent as an address, and both the xiadan and freight start
			// labels are updated.
			case 6:
				Bundle data2 = msg.getData();
				startLat = data2.getDouble("lat", 0d);
				startLng = data2.getDouble("lng", 0d);
				startAddress = data2.getString("business");
				String detail = data2.getString("detail");
				if (detail != null && !detail.equals(getResources().getString(R.string.no_place_info))) {
					startDetailAddress = data2.getString("detail");
				} else {
					startDetailAddress = "";
				}
				if (currentServiceType.equals(str_daiJia)) {
					mapPresenter.queryDaijiaDriver(String.valueOf(startLat), String.valueOf(startLng));
				} else if (currentServiceType.equals(str_zhuanCe)) {
					mapPresenter.queryZhuancheDrivers(startLng, startLat, carTypeId);
				}
				outSetPlace.setText(startAddress);
				if (StringUtils.isBlank(startAddress)) {
					outSetPlace.setText(startDetailAddress);
				}
				/**
				 * 货运需要
				 */
				freightOutPlace.setText(startAddress);
				if (StringUtils.isBlank(startAddress)) {
					freightOutPlace.setText(startDetailAddress);
				}
				estimateThePrice();
				break;
			case 7:
				String phone = (String) msg.obj;
				customerPhone.setText(phone);
				customerPhone.setTextColor(getResources().getColor(R.color.gray));
				break;
			// couponType 1 is a fixed-amount coupon and 0 a discount; nothing changes when the
			// matching amount is zero.
			case 8:
				if (couponType == 1 && couponMoney != 0d) {
					couponTxt.setText(getResources().getString(R.string.choice) + couponMoney +getResources().getString(R.string.price2));
				} else if (couponType == 0 && couponDiscount != 0d) {
					couponTxt.setText(getResources().getString(R.string.choice) + couponDiscount + getResources().getString(R.string.price));
				}
				break;
			// Same reset as the empty-coupon branch in loadCoupon: id, amounts and type go to zero
			// and the coupon text stops taking clicks.
			case 9:
				// 切换服务后优惠券为空
				couponId = 0l;
				couponMoney = 0d;
				couponDiscount = 0d;
				couponType = 0;
				couponTxt.setClickable(false);
				couponTxt.setText(getResources().getString(R.string.no_price));
				break;
			default:
				break;
			}
			// Returning false still counts the message as delivered, because a Handler built with
			// a callback only calls its own handleMessage when the callback returns false, and
			// this handler has none of its own.
			return false;
		}
	});
	@InjectView(R.id.len_width_height)
	TextView len_width_height;
	@InjectView(R.id.carrying_capacity)
	TextView carrying_capacity;
	private String hint = "这是提示";
	/**
	 * Default day text sent with freight and paotui orders until the time picker replaces it;
	 * minStr starts empty.
	 */
	private String dayStr = "今天";
	private String minStr = "";
	/**
	 * Order time set in the call_car branch: current time for an immediate daijia, 0 for an
	 * immediate zhuanche, otherwise converted from the picker strings.
	 */
	private long serverTime;
	private double budgetPay;
	private String hourStr;
	/**
	 * Paotui counterpart of arrowTop, flipped by the same rotate listener when the current service
	 * is paotui.
	 */
	private boolean ptArrowTop;
	@InjectView(R.id.pt_rotate_bottom)
	ImageView ptRotateBottom;
	@InjectView(R.id.pt_rotate_top)
	ImageView ptRotateTop;
	@InjectView(R.id.pt_rotate_btn)
	FrameLayout ptRotateBtn;
	@InjectView(R.id.pt_top_invisible)
	LinearLayout pt_top_invisible;
	@InjectView(R.id.normal_routes)
	TextView normalRoutes;
	/**
	 * Set when coupon selection returns so the next onResume skips loadCoupon, which would
	 * otherwise replace the chosen coupon with the one at clickPosition.
	 */
	private boolean isFromCouponActivity;
	AdvertAdapter advertAdapter;

	@OnClick(R.id.advert_close)
	void closeAdvertLayout(){
		hideAdvert();
	}
	/**
	 * Setup order matters: the map SDK is initialised before the layout holding the MapView is
	 * inflated, views are injected before use, and initServiceView builds listServiceTypes before
	 * initView registers the map-loaded callback that reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		ButterKnife.inject(this);
		str_zhuanCe = getResources().getString(R.string.zhuance);
		str_huoYun = getResources().getString(R.string.huoyun);
		str_daiJia = getResources().getString(R.string.daijia);
		str_zuCe = getResources().getString(R.string.zuce);
		str_paoTui = getResources().getString(R.string.paoTui);
		str_now = getResources().getString(R.string.now);
		hourStr = getResources().getString(R.string.now);
		isFreight = false;
		isPaotui = false;
		// The first onResume sees isFirstIn and skips relocation; onResume then clears it.
		isFirstIn = true;
		isFromSplash = true;
		isServiceOnclick = false;
		lastFreightClickPos = 0;
        lastCarClickPos = 0;
        lastPtClickPos = 0;
		// Volley queue and bitmap cache used by onMarkerClick to load driver photos.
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
		// The presenter needs mBaiduMap, so it is built after the map is taken from the view and
		// before initAdvert and the tab handlers call it.
		mapPresenter = new MapPresenter(this, this, mBaiduMap, this);
		// Seeds startLat and startLng from the last saved location so the first driver queries and
		// estimates have a start point.
		showMyLocation();
		prefrence = getMyPreferences();
		isMapLoaded = false;
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		initData();
		initServiceView();
		initView();
		setLisenter();
		setMapLinsenter();
		initXiadan();
		initAdvert();
	}

	/**
	 * Sets up the advert pager and makes the first advert query with the "daijia" key, whatever
	 * the first service is. A page tap opens the browser only when the advert has a link, and page
	 * changes move the indicator.
	 */
	private void initAdvert() {
		advertAdapter = new AdvertAdapter(this);
		advertVp.setAdapter(advertAdapter);
		SharedPreferences preferences = getMyPreferences();
		float lat = preferences.getFloat("lat", 0f);
		float lng = preferences.getFloat("lng", 0f);
		currentQueryType = "daijia";
		mapPresenter.queryActivityByService("", currentQueryType, lat, lng);
		advertAdapter.setOnItemClickListener(new AdvertAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, String chainedUrl) {
				Intent intent = new Intent(MapActivity.this, WebBrowserActivity.class);
				intent.putExtra("title", getResources().getString(R.string.active));
				if (!StringUtils.isBlank(chainedUrl)) {
					intent.putExtra("url", chainedUrl);
					startActivity(intent);
				}
			}
		});
		advertVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrent(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	/**
	 * Records the type before the request so advertReady compares responses against the most
	 * recent request.
	 */
	private void queryAdvertType(String type) {
		currentQueryType = type;
		SharedPreferences preferences = getMyPreferences();
		float lat = preferences.getFloat("lat", 0f);
		float lng = preferences.getFloat("lng", 0f);
		mapPresenter.queryActivityByService("", type, lat, lng);
	}

	/**
	 * 方便确定是否是第一次启动app
	 */
	private boolean isFirstIn;
	private boolean isToPerson;

	/**
	 * Returns true once the current time is past midnight after the day stored under type +
	 * "showTime". For a stored time of 10:00 on day D the cut-off is 00:00:00 on D+1, so 23:59 on
	 * D gives false and 00:01 on D+1 gives true. With nothing stored the cut-off is the day after
	 * time 0, so the result is true.
	 */
	private boolean isNextDay(String type) {
		long t = System.currentTimeMillis();
		Date date = new Date(t);
		// 获取当前时间
		Calendar currentDay = Calendar.getInstance();
		currentDay.setTime(date);

		SharedPreferences preferences = getMyPreferences();
		long time = preferences.getLong(type + "showTime", 0l);
		Date date1 = new Date(time);
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(date1);
		yesterday.set(Calendar.YEAR, yesterday.get(Calendar.YEAR));
		yesterday.set(Calendar.MONTH, yesterday.get(Calendar.MONTH));
		// Adding one to DATE relies on the lenient Calendar to roll over, so the 31st of a month
		// becomes the 1st of the next.
		yesterday.set(Calendar.DATE, yesterday.get(Calendar.DATE) + 1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);
		return currentDay.after(yesterday);
	}

	/**
	 * Collects the order fields shared by both create calls: the member name from the local record
	 * for passengerId (set in onResume), the saved phone and company from preferences, and a fixed
	 * channel name. budgetPay is reset here and then set from the presenter's estimate in the
	 * call_car branch.
	 */
	private void fillOrderParams() {
		Member member = Member.findOne(passengerId);
		passengerName = member.memberName;
		passengerPhone = prefrence.getString("phone", "");
		companyId = getMyPreferences().getLong("companyID", 0l);
		companyName = getMyPreferences().getString("companyName", "");
		channelName = "APP预约";
		budgetPay = 0d;
	}

	/**
	 * Both arrow pairs start pointing up, and the order phone box is pre-filled in gray with the
	 * phone saved at login.
	 */
	private void initXiadan() {
		arrowTop = true;
		ptArrowTop = true;
		/**
		 * 加载保存的手机号
		 */
		customerPhone.setText(getMyPreferences().getString("phone", ""));
		customerPhone.setTextColor(getResources().getColor(R.color.gray));
		// The arrow swap happens at animation end, not on click, so the rotation plays on the
		// arrow being replaced; showing the lower arrow also shows the extra row (topInvisible or
		// pt_top_invisible).
		rotate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (currentServiceType.equals(str_paoTui)) {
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
				}else if (arrowTop) {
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
		});
		// Animates whichever arrow is visible now; the listener above then swaps visibility and
		// flips arrowTop.
		rotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrowTop) {
					rotateTop.startAnimation(rotate);
				} else {
					rotateBottom.startAnimation(rotate);
				}
			}
		});
		ptRotateBtn.setOnClickListener(new View.OnClickListener() {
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
	 * Builds the list labels from the local type tables; a freight type that may enter town gets
	 * 入城 after its type name.
	 */
	private void initData() {
		carTypes = CarType.findAll();
		zhuancheDetailStr = new String[carTypes.size()];
		for (int i = 0; i < carTypes.size(); i++) {
			zhuancheDetailStr[i] = carTypes.get(i).getName();
		}

		freightTypes = FreightType.findAll();
		freightDetailStr = new String[freightTypes.size()];
		for (int i = 0; i < freightTypes.size(); i++) {
			String cangotoTown = "";
			if (freightTypes.get(i).cangointotown) {
				cangotoTown = "入城";
			}
			freightDetailStr[i] = freightTypes.get(i).getTypeName() + cangotoTown;
		}

		paotuiTypes = PaotuiType.findAll();
		paotuiDetailStr = new String[paotuiTypes.size()];
		for (int i = 0; i < paotuiTypes.size(); i++) {
			paotuiDetailStr[i] = paotuiTypes.get(i).typeName;
		}
	}

	/**
	 * Builds a new horizontal sub-type list for the given key ("zhuanche", "freight" or "paotui")
	 * and puts it in detailContainer in place of the old one. Its width is one measured item view
	 * per label plus the summed text widths: three labels, a 40 px item and texts of 60, 48 and 72
	 * px give 120 + 180 = 300 px. An unknown key leaves the width at 0.
	 */
	private void initDetail(final String serviceType) {
		View detailView = inflater.inflate(R.layout.item_service_type, null);
		TextView txt = (TextView) detailView.findViewById(R.id.service_type);

		HorizontalListView listView = new HorizontalListView(this);
		int width = 0;
		Paint paint = new Paint();
		paint.setTextSize(txt.getTextSize());
		float txtWidth = 0f;
		if (serviceType.equals("zhuanche")) {
			width = getViewWidth(detailView) * zhuancheDetailStr.length;
			for (int i = 0; i < zhuancheDetailStr.length; i++) {
				txtWidth += paint.measureText(zhuancheDetailStr[i]);
			}
			width += txtWidth;
		} else if (serviceType.equals("freight")) {
			width = getViewWidth(detailView) * freightDetailStr.length;
			for (int i = 0; i < freightDetailStr.length; i++) {
				txtWidth += paint.measureText(freightDetailStr[i]);
			}
			width += txtWidth;
		} else if (serviceType.equals("paotui")) {
			width = getViewWidth(detailView) * paotuiDetailStr.length;
			for (int i = 0; i < paotuiDetailStr.length; i++) {
				txtWidth += paint.measureText(paotuiDetailStr[i]);
			}
			width += txtWidth;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LogUtil.e("abcd", "screenWidth--->" + screenWidth + "--width--->" + width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.topMargin = 3;// 顶部增加空隙
		listView.setLayoutParams(params);

		// horListAdapter is replaced on every call, so callers must run initDetail before they
		// call singleChoice for the same service. The type strings of the other two services are
		// cleared here.
		if (serviceType.equals("zhuanche")) {
			horListAdapter = new ServiceTypeAdapter(this, zhuancheDetailStr);
			freightTypeStr = "";
			paotuiTypeStr = "";
		} else if (serviceType.equals("freight")) {
			horListAdapter = new ServiceTypeAdapter(this, freightDetailStr);
			carTypeStr = "";
			paotuiTypeStr = "";
		} else if (serviceType.equals("paotui")) {
			horListAdapter = new ServiceTypeAdapter(this, paotuiDetailStr);
			carTypeStr = "";
			freightTypeStr = "";
		}
		listView.setAdapter(horListAdapter);
		// Stores the tapped position per service so that returning to the tab restores it, then
		// applies the choice: zhuanche re-estimates and queries drivers, freight shows load and
		// size, paotui updates hints and queries drivers.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				LogUtil.e("datadata", "position-->" + position + "---id--->" + id);
				// 记录最后一次的点击数据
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
					// Looks the type up again by position in a fresh findAll, which assumes the
					// same order as when initData built the labels.
					carTypeId = CarType.findAll().get(position).carTypeId;
					horListAdapter.singleChoice(position);
					estimateThePrice();
					mapPresenter.queryZhuancheDrivers(startLng, startLat, carTypeId);
				} else if (serviceType.equals("freight")) {
					freightTypeStr = freightDetailStr[position];
					freightId = FreightType.findAll().get(position).getId();
					horListAdapter.singleChoice(position);
					mapPresenter.queryFreightDriver(startLat, startLng, freightId);

					carrying_capacity.setText(String.format(getResources().getString(R.string.load_weight), String.valueOf(freightTypes.get(position).getCarryingCapacity()))); // 载重
					// Size text is the size label followed by length*width*height of the selected
					// freight type.
					len_width_height.setText(getResources().getString(R.string.size) + freightTypes.get(position).getLen() + "*" + freightTypes.get(position).getWidth() + "*" + freightTypes.get(position).getHeight()); // 长宽高
				} else if (serviceType.equals("paotui")) {
					paotuiId = PaotuiType.findAll().get(position).id;
					paotuiTypeStr = paotuiDetailStr[position];
					startHint = PaotuiType.findAll().get(position).startHint;
					endHint = getResources().getString(R.string.please_choice) + PaotuiType.findAll().get(position).endHint;
					pt_end_place.setText(endHint);
					horListAdapter.singleChoice(position);
					mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
				}
			}
		});

		detailContainer.removeAllViews();
		detailContainer.addView(listView);
	}

	/**
	 * Adds a tab for each service enabled in preferences, in the fixed order daijia, zhuanche,
	 * zuche, paotui, freight. A custom info tab is added when both the custom title and content
	 * are set, and the content is loaded as a URL into the web view.
	 */
	private void initServiceView() {

		SharedPreferences preferences = getMyPreferences();
		boolean daijia = preferences.getBoolean("daijia", false);
		boolean zhuanche = preferences.getBoolean("zhuanche", false);
		boolean zuche = preferences.getBoolean("zuche", false);
		boolean paotui = preferences.getBoolean("paotui", false);
		boolean freight = preferences.getBoolean("freight", false);

		listServiceTypes = new ArrayList<String>();
		addDaijia(daijia);
		addZhuanche(zhuanche);
		addZuche(zuche);
		addPaotui(paotui);
		addFreight(freight);
		String customTitle = preferences.getString("customTitle", "");
		String customContent = preferences.getString("customContent", "");
		if (!TextUtils.isEmpty(customTitle) && !TextUtils.isEmpty(customContent)) {
			addInform(customTitle);
			initWebView();
			loadUrl(customContent);
		}
		// With one tab or none the tab row is hidden; if the only service is daijia the sub-type
		// area is hidden too, because daijia builds no sub-type list.
		if (listServiceTypes.size() <= 1) {
			noScrollContainer.setVisibility(View.GONE);
			if (!listServiceTypes.isEmpty() && listServiceTypes.get(0).equals(str_daiJia)) {
				detailContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The MapView must get the activity's lifecycle calls; onResume and onPause forward them the
	 * same way.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		driver_map_view.onDestroy();
	}

	/**
	 * 从后台传过来的header和内容 规则：header列表生成，点击显示内容，添加WebView 并加载内容
	 *
	 * @param title
	 */
	private void addInform(final String title) {
		listServiceTypes.add(title);
		View infoService = inflater.inflate(R.layout.item_service_type, null);
		final TextView txtinfo = (TextView) infoService.findViewById(R.id.service_type);
		txtinfo.setText(title);
		txtinfo.setTextColor(getResources().getColor(R.color.black_bg));
		txtinfo.setBackgroundDrawable(null);
		noScrollContainer.addView(infoService);
		infoService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
					TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
					txt.setBackgroundDrawable(null);
					txt.setTextColor(getResources().getColor(R.color.black_bg));
				}
				txtinfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
				txtinfo.setTextColor(getResources().getColor(R.color.white));
				map_webView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * When a page finishes loading, the progress HUD shown by loadUrl is dismissed.
	 */
	private void initWebView() {
		map_webView.getSettings().setJavaScriptEnabled(true);
		if (map_webView != null) {
			map_webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Starts loading, shows a progress HUD that onPageFinished dismisses, and then reloads the
	 * view.
	 */
	public void loadUrl(String url) {
		if (map_webView != null) {
			map_webView.loadUrl(url);
			dialog = ProgressHUD.show(this, "Loading...", false, false, null);
			map_webView.reload();
		}
	}

	/**
	 * The daijia tab is created already highlighted with the xiadan layout showing, because daijia
	 * comes first in the tab order. Its click switches layouts and flags, sets the service label
	 * and the call button text, and refreshes coupon or price. It then highlights only this tab,
	 * slides the detail area back to 0 (daijia has no sub-type list), queries drivers at the start
	 * point and requests adverts.
	 */
	private void addDaijia(boolean daijia) {
		if (daijia) {
			listServiceTypes.add(str_daiJia);
			View daijiaService = inflater.inflate(R.layout.item_service_type, null);
			final TextView txtdaijia = (TextView) daijiaService.findViewById(R.id.service_type);
			txtdaijia.setText(str_daiJia);
			txtdaijia.setTextColor(getResources().getColor(R.color.white));
			txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
			xiadan_layout.setVisibility(View.VISIBLE);
			freight_layout.setVisibility(View.GONE);
			paotuiLayout.setVisibility(View.GONE);
			noScrollContainer.addView(daijiaService);
			daijiaService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map_webView.setVisibility(View.GONE);
					isServiceOnclick = true;
					xiadan_layout.setVisibility(View.VISIBLE);
					freight_layout.setVisibility(View.GONE);
					paotuiLayout.setVisibility(View.GONE);
					isFreight = false;
					isPaotui = false;
					currentServiceType = str_daiJia;
					btn_call_car.setText(getResources().getString(R.string.call_daijia));

					if (getMyPreferences().getBoolean("login", false)) {
						// Resetting to 0 makes loadCoupon pick the first coupon of the newly
						// chosen service.
						clickPosition = 0;
						loadCoupon();
					} else {
						couponTxt.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_tips) + "</u>"));
						estimateThePrice();
					}
					for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
						TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
						txt.setBackgroundDrawable(null);
						txt.setTextColor(getResources().getColor(R.color.black_bg));
					}
					txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
					txtdaijia.setTextColor(getResources().getColor(R.color.white));

					// A translationY of 0 undoes the shift that other tabs apply to make room for
					// their sub-type row.
					ObjectAnimator.ofFloat(detailContainer, "translationY", 0).setDuration(500).start();

					mapPresenter.queryDaijiaDriver(String.valueOf(startLat), String.valueOf(startLng));
					queryAdvertType("daijia");
				}
			});
		}
	}

	// 选中优惠券的下标
	private int clickPosition;

	/**
	 * The zhuanche click rebuilds the sub-type list first, then switches layouts and highlights.
	 * Only when car types exist does it restore the last chosen type, shift the detail area down
	 * by the tab row height, refresh coupon or price, query drivers and request adverts.
	 */
	private void addZhuanche(boolean zhuanche) {
		if (zhuanche) {
			listServiceTypes.add(str_zhuanCe);
			View zhuancheService = inflater.inflate(R.layout.item_service_type, null);
			final TextView txtzhuanche = (TextView) zhuancheService.findViewById(R.id.service_type);
			txtzhuanche.setText(str_zhuanCe);
			txtzhuanche.setTextColor(getResources().getColor(R.color.black_bg));
			txtzhuanche.setBackgroundDrawable(null);
			noScrollContainer.addView(zhuancheService);
			zhuancheService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map_webView.setVisibility(View.GONE);
					initDetail("zhuanche");
					isServiceOnclick = true;
					xiadan_layout.setVisibility(View.VISIBLE);
					freight_layout.setVisibility(View.GONE);
					paotuiLayout.setVisibility(View.GONE);
					isFreight = false;
					isPaotui = false;
					currentServiceType = str_zhuanCe;
					btn_call_car.setText(getResources().getString(R.string.call_zhuance));
					for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
						TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
						txt.setBackgroundDrawable(null);
						txt.setTextColor(getResources().getColor(R.color.black_bg));
					}
					txtzhuanche.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
					txtzhuanche.setTextColor(getResources().getColor(R.color.white));

					if (carTypes.size() != 0) {
						ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
						// Restores the car type last tapped in the list (0 at first start), so the
						// label, id and highlighted cell agree.
						carTypeStr = zhuancheDetailStr[lastCarClickPos];
						carTypeId = CarType.findAll().get(lastCarClickPos).carTypeId;
						horListAdapter.singleChoice(lastCarClickPos);
						if (getMyPreferences().getBoolean("login", false)) {
							clickPosition = 0;
							loadCoupon();
						} else {
							couponTxt.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_tips) + "</u>"));
							estimateThePrice();
						}
						mapPresenter.queryZhuancheDrivers(startLng, startLat, carTypeId);
						queryAdvertType("zhuanche");
					}
				}
			});
		}
	}

	/**
	 * The freight click rebuilds the list and shows the freight layout. With at least one freight
	 * type it restores the last chosen type's load and size, id and highlight, queries freight
	 * drivers and requests adverts; it loads no coupon and makes no price estimate.
	 */
	private void addFreight(boolean freight) {
		if (freight) {
			listServiceTypes.add(str_huoYun);
			View freightService = inflater.inflate(R.layout.item_service_type, null);
			final TextView txtfreight = (TextView) freightService.findViewById(R.id.service_type);
			txtfreight.setText(str_huoYun);
			txtfreight.setTextColor(getResources().getColor(R.color.black_bg));
			txtfreight.setBackgroundDrawable(null);
			noScrollContainer.addView(freightService);

			freightService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map_webView.setVisibility(View.GONE);
					initDetail("freight");
					isServiceOnclick = true;
					xiadan_layout.setVisibility(View.GONE);
					freight_layout.setVisibility(View.VISIBLE);
					paotuiLayout.setVisibility(View.GONE);
					isFreight = true;
					isPaotui = false;
					currentServiceType = str_huoYun;

					for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
						TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
						txt.setBackgroundDrawable(null);
						txt.setTextColor(getResources().getColor(R.color.black_bg));
					}
					txtfreight.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
					txtfreight.setTextColor(getResources().getColor(R.color.white));

					if (freightTypes.size() != 0) {
						carrying_capacity.setText(String.format(getResources().getString(R.string.load_weight), String.valueOf(freightTypes.get(lastFreightClickPos).getCarryingCapacity())));

						len_width_height.setText(getResources().getString(R.string.size) + freightTypes.get(lastFreightClickPos).getLen() + "*"
								+ freightTypes.get(lastFreightClickPos).getWidth() + "*" + freightTypes.get(lastFreightClickPos).getHeight());

						ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
						freightId = freightTypes.get(lastFreightClickPos).getId();
						freightTypeStr = freightDetailStr[lastFreightClickPos];
						horListAdapter.singleChoice(lastFreightClickPos);
						mapPresenter.queryFreightDriver(startLat, startLng, freightId);
						queryAdvertType("freight");
					}
				}
			});
		}
	}

	private void addZuche(boolean zuche) {
	}

	/**
	 * Last tapped sub-type position per service; each starts at 0 in onCreate and is kept across
	 * tab switches.
	 */
	private int lastPtClickPos;
	private int lastFreightClickPos;
	private int lastCarClickPos;
	/**
	 * The paotui click rebuilds the list, shows the paotui layout and, with at least one paotui
	 * type, restores the last chosen type's id, start and end hints and highlight, then queries
	 * paotui drivers near the start.
	 */
	private void addPaotui(boolean paotui) {
		if (paotui) {
			listServiceTypes.add(str_paoTui);
			View ptService = inflater.inflate(R.layout.item_service_type, null);
			final TextView txtpaotui = (TextView) ptService.findViewById(R.id.service_type);
			txtpaotui.setText(str_paoTui);
			txtpaotui.setTextColor(getResources().getColor(R.color.black_bg));
			txtpaotui.setBackgroundDrawable(null);
			noScrollContainer.addView(ptService);

			ptService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map_webView.setVisibility(View.GONE);
					isServiceOnclick = true;
					initDetail("paotui");
					xiadan_layout.setVisibility(View.GONE);
					freight_layout.setVisibility(View.GONE);
					paotuiLayout.setVisibility(View.VISIBLE);
					isFreight = false;
					isPaotui = true;
					currentServiceType = str_paoTui;

					for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
						TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
						txt.setBackgroundDrawable(null);
						txt.setTextColor(getResources().getColor(R.color.black_bg));
					}
					txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
					txtpaotui.setTextColor(getResources().getColor(R.color.white));

					if (paotuiTypes.size() != 0) {
						paotuiId = paotuiTypes.get(lastPtClickPos).id;
						startHint = PaotuiType.findAll().get(lastPtClickPos).startHint;
						endHint = getResources().getString(R.string.please_choice) + PaotuiType.findAll().get(lastPtClickPos).endHint;
						pt_end_place.setText(endHint);
						paotuiTypeStr = paotuiDetailStr[lastPtClickPos];
						horListAdapter.singleChoice(lastPtClickPos);
						mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
						queryAdvertType("paotui");
						ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
					}
				}
			});
		}
	}

	/**
	 * Relocation runs only on a resume that is not the first and not a return from a place picker
	 * or the price detail; each flag applies once and is cleared here. isRefreshOnClick stops the
	 * map move caused by relocation from being reverse geocoded as a manual drag.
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
		passengerId = prefrence.getLong("memberID", 0l);
		// After the map has loaded, a logged-out user sees the underlined login prompt; a
		// logged-in user gets coupons reloaded, except right after a return from coupon selection.
		if (isMapLoaded) {
			if (!getMyPreferences().getBoolean("login", false)) {
				couponTxt.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_tips) + "</u>"));
			} else {
				if (isFromCouponActivity) {
					isFromCouponActivity =false;
				} else {
					loadCoupon();
				}
			}
		}

	}

	private long companyId;
	private long areaId;
	private String passengerName;
	private String passengerPhone;
	private String companyName;
	private String channelName;
	private String carTypeStr;
	private String freightTypeStr;
	private String paotuiTypeStr;
	/**
	 * 0 means no coupon is applied; showShouldCash and the order calls rely on that value.
	 */
	private long couponId;
	@InjectView(R.id.freight_layout)
	LinearLayout freight_layout;
	@InjectView(R.id.freight_btn)
	Button freight_btn;
	@InjectView(R.id.freight_out_place)
	TextView freightOutPlace;// 货运中转处设置地点
	@InjectView(R.id.freight_out_set_place_con)
	LinearLayout freight_out_set_place_con;
	@InjectView(R.id.freight_out_set_time_con)
	LinearLayout freight_out_set_time_con; // 用时间

	@InjectView(R.id.freight_out_set_time)
	TextView freight_out_set_time; // 货运中转处显示出时间
	@InjectView(R.id.paotui_layout)
	LinearLayout paotuiLayout;
	/**
	 * Bound to the pt_start_place view but shows the paotui end hint and the chosen end address;
	 * its click opens the picker with PT_END_PLACE.
	 */
	@InjectView(R.id.pt_start_place)
	TextView pt_end_place;
	@InjectView(R.id.pt_out_set_time)
	TextView pt_out_set_time;
	@InjectView(R.id.pt_refresh)
	RelativeLayout pt_refresh;
	/**
	 * couponType 0 means a discount in couponDiscount, which is multiplied by 0.1 (8 gives 80% of
	 * the price); couponType 1 means a fixed reduction in couponMoney.
	 */
	private double couponMoney;
	private double couponDiscount;
	private int couponType;
	/**
	 * Tab labels in display order; element 0 picks the service the map-loaded callback starts
	 * with.
	 */
	List<String> listServiceTypes;
	@InjectView(R.id.driver_viewpager_container)
	LinearLayout driverViewpagerContainer;

	private long passengerId;

	/**
	 * onCreate方法中调用,设置点击监听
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
		pt_end_place.setOnClickListener(this);
		pt_refresh.setOnClickListener(this);
		collect_to_pt_place.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		driver_map_view.showZoomControls(false);

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				isMapLoaded = true;
				// 服务类型已经确定
				if ((listServiceTypes == null) || listServiceTypes.size() == 0) {
					// With no enabled services no service is chosen, so currentServiceType stays
					// null.
					return;
				}
				if (listServiceTypes.get(0).equals(str_daiJia)) {

					currentServiceType = str_daiJia;
					btn_call_car.setText(getResources().getString(R.string.call_daijia));
					mapPresenter.queryDaijiaDriver(String.valueOf(startLat), String.valueOf(startLng));

					if (getMyPreferences().getBoolean("login", false)) {
						clickPosition = 0;
						loadCoupon();
					} else {
						couponTxt.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_tips) + "</u>")); // 优惠券点击
						estimateThePrice();
					}
				} else if (listServiceTypes.get(0).equals(str_zhuanCe)) {

					currentServiceType = str_zhuanCe;
					initDetail("zhuanche");
					btn_call_car.setText(getResources().getString(R.string.call_zhuance));
					// The default car type is position 0 of CarType.findAll(), matching
					// zhuancheDetailStr[0]. horListAdapter is the one initDetail just built for
					// this service.
					if (CarType.findAll().size() != 0) {
						carTypeId = CarType.findAll().get(0).carTypeId;
						mapPresenter.queryZhuancheDrivers(startLng, startLat, carTypeId);

						if ((carTypeStr == null) || (StringUtils.isBlank(carTypeStr))) {
							carTypeStr = zhuancheDetailStr[0];
							horListAdapter.singleChoice(0);
						}
						if (getMyPreferences().getBoolean("login", false)) {
							clickPosition = 0;
							loadCoupon();
						} else {
							couponTxt.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_tips) + "</u>")); // 优惠券点击
							estimateThePrice();
						}
						if (listServiceTypes.size() > 1) {
							ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
						}
					}

				} else if (listServiceTypes.get(0).equals(str_huoYun)) {
					currentServiceType = str_huoYun;
					initDetail("freight");
					if (FreightType.findAll().size() != 0) {
						if (listServiceTypes.size() > 1) {
							ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
						}
						if (freightTypes != null && freightTypes.size() != 0) {
							freightId = freightTypes.get(0).getId();
							mapPresenter.queryFreightDriver(startLat, startLng, freightId);
							// The default freight type's load, size and highlight are applied only
							// when no freight label is set yet.
							if (StringUtils.isBlank(freightTypeStr)) {
								carrying_capacity.setText(String.format(getResources().getString(R.string.load_weight), freightTypes.get(0).getCarryingCapacity())); // 载重

								len_width_height.setText(getResources().getString(R.string.size) + freightTypes.get(0).getLen() + "*" + freightTypes.get(0).getWidth() + "*"
										+ freightTypes.get(0).getHeight()); // 长宽高

								freightTypeStr = freightDetailStr[0];
								horListAdapter.singleChoice(0);

							}
						}
					}
				} else if (listServiceTypes.get(0).equals(str_paoTui)) {
					currentServiceType = str_paoTui;
					initDetail("paotui");
					if (PaotuiType.findAll().size() != 0) {
						if (listServiceTypes.size() > 1) {
							ObjectAnimator.ofFloat(detailContainer, "translationY", noScrollContainer.getHeight()).setDuration(500).start();
						}
						if (paotuiTypes != null && paotuiTypes.size() != 0) {
							paotuiId = paotuiTypes.get(0).id;
							startHint = PaotuiType.findAll().get(0).startHint;
							endHint = getResources().getString(R.string.please_choice) + PaotuiType.findAll().get(0).endHint;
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

	/**
	 * Only daijia and zhuanche have coupons; for other services message 9 clears any coupon. The
	 * coupon list is parsed with Gson, and the coupon at clickPosition (reset to 0 when past the
	 * end: two coupons and position 3 give 0) is stored. The label is then updated on the UI
	 * thread and the price is estimated again with that coupon.
	 */
	private void loadCoupon() {
		couponTxt.setClickable(true);
		if (!currentServiceType.equals(str_daiJia) && !currentServiceType.equals(str_zhuanCe)) {
			// 没有优惠券
			handler.sendEmptyMessage(9);
		} else {
			String url = null;
			if (currentServiceType.equals(str_daiJia)) {
				url = "http://api.example:80/api/daijia";
			} else {
				url = "http://api.example:80/api/zhuanche";
			}
			Api.getInstance().queryAllCoupons(url, getMyPreferences().getLong("memberID", 0l), new Api.ApiCallbackJson1() {
				@Override
				public void doSuccess(JsonElement data) {
					// The response data is read as a JSON array of coupons.
					JsonArray ja = data.getAsJsonArray();
					Gson gson = new Gson();
					List<MyCoupon> coupons = new ArrayList<MyCoupon>();
					for (int i = 0; i < ja.size(); i++) {
						JsonElement jb = ja.get(i);
						MyCoupon myCoupon = gson.fromJson(jb, MyCoupon.class);
						coupons.add(myCoupon);
					}
					MyCoupon firstCoupon = null;
					if (coupons.size() > 0) {
						if (clickPosition > coupons.size() -1) {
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
					// The label and the re-estimate run on the UI thread because the API callback
					// may arrive on another thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (finalFirstCoupon != null) {
								if (couponType == 0 ) {
									couponTxt.setText(getResources().getString(R.string.choice)  + couponDiscount + getResources().getString(R.string.price));
								} else if (couponType == 1) {
									couponTxt.setText(getResources().getString(R.string.choice) + couponMoney + getResources().getString(R.string.price2));
								}
							} else {
								// 切换服务后优惠券为空
								couponId = 0l;
								couponMoney = 0d;
								couponDiscount = 0d;
								couponType = 0;
								couponTxt.setClickable(false);
								couponTxt.setText(getResources().getString(R.string.no_price));
							}
							estimateThePrice();
						}
					});
				}

				@Override
				public void doError(String message) {
					// Errors and connection failures clear the coupon through the handler but do
					// not start a new estimate.
					handler.sendEmptyMessage(9);
				}

				@Override
				public void connErr() {
					handler.sendEmptyMessage(9);
				}
			});
		}
	}

	/**
	 * Uses the last location saved in preferences (stored as floats) as the start point, the
	 * location marker and the map centre; with nothing saved all three are 0,0.
	 */
	private void showMyLocation() {
		SharedPreferences preferences = getMyPreferences();
		double lat = preferences.getFloat("lat", 0f);
		double lng = preferences.getFloat("lng", 0f);
		float direction = preferences.getFloat("direction", 0f);
		startLat = lat;
		startLng = lng;

		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().direction(direction).latitude(lat).longitude(lng).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));

	}

	/**
	 * The driver count is parsed as HTML; the window sits above the centre pin, offset by the
	 * pin's height plus 10 px.
	 */
	@Override
	public void showDriverNumber(String number, String unitTxt,  String msg, double lat, double lng) {
		View v = LayoutInflater.from(this).inflate(R.layout.map_pop_have_driver, null);
		TextView driverNumber = (TextView) v.findViewById(R.id.driver_number);

		TextView hereService = (TextView) v.findViewById(R.id.service_here);
		TextView unit = (TextView) v.findViewById(R.id.unit);
		driverNumber.setText(Html.fromHtml(number));
		hereService.setText(msg);
		unit.setText(unitTxt);
		nearDriverNumInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), new LatLng(lat, lng), -map_center_point.getHeight() - 10, null);
		mBaiduMap.showInfoWindow(nearDriverNumInfoWindow);

	}

	@Override
	public void hidePayDialog() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
	}

	/**
	 * Lets the presenter set the two flags that control whether onMapStatusChangeStart shows the
	 * "getting position" text.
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
	 * 显示跑腿起点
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

		nearDriverNumInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), new LatLng(lat, lng), -map_center_point.getHeight() - 10, new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				Intent ptPlaceIntent = new Intent(MapActivity.this, ManuallyLocateActivity.class);
				ptPlaceIntent.putExtra("hint", getResources().getString(R.string.please_choice) + startHint + getResources().getString(R.string.position));
				startActivityForResult(ptPlaceIntent, PT_START_PLACE);
			}
		});
		LogUtil.e("ptShowStartAddr", "ptShowInfoWindow");
		mBaiduMap.showInfoWindow(nearDriverNumInfoWindow);
	}

	/**
	 * Accepts a response only if it matches the current service, since the user may switch tabs
	 * while a request is pending; before any service is chosen every response is accepted. The
	 * strip is shown when an id is above the max stored for this type or a new day has begun since
	 * the last showing. Stored 12 and ids 10 and 15 give 15, so it shows and stores 15; the same
	 * list the next day shows again through isNextDay.
	 */
	@Override
	public void advertReady(List<Event> adverts) {
		if (adverts != null && !adverts.isEmpty()){

			//找出最大的id
			long max = 0;
			for (Event e :adverts) {
				if (e.id > max) {
					max = e.id;
				}
			}
			SharedPreferences preferences = getMyPreferences();
			long max_id = preferences.getLong(currentQueryType +"maxId", 0l);
			if (currentServiceType == null) {
				LogUtil.e("MapActivity","第一次拉取广告");
			} else {
				if ((currentServiceType.equals(str_daiJia) && !currentQueryType.equals("daijia")
						|| (currentServiceType.equals(str_zhuanCe) && !currentQueryType.equals("zhuanche"))
						|| (currentServiceType.equals(str_paoTui) && !currentQueryType.equals("paotui"))
						|| (currentServiceType.equals(str_huoYun) && !currentQueryType.equals("freight"))
						|| (currentServiceType.equals(str_zuCe) && !currentQueryType.equals("zuche")))) {
					return;
				}
			}
			if (max_id < max || isNextDay(currentQueryType)) {
				showAdvert();
				advertAdapter.setList(adverts);
				advertVp.setCurrentItem(0,false);
				indicatorView.setCount(adverts.size());
				SharedPreferences.Editor editor = getPreferencesEditor();
				editor.putLong(currentQueryType +"maxId", max);
				editor.putLong(currentQueryType +"showTime", System.currentTimeMillis());
				editor.apply();
			}
		} else {
			// An empty or null list hides the strip outright, without the scale animation.
			advert_layout.setVisibility(View.GONE);
		}
	}


	/**
	 * Click dispatch by view id; most order and saved-place actions first check the "login"
	 * preference and, when it is false, open the login screen with TOLOGIN.
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences preferences = getMyPreferences();
		switch (v.getId()) {
		// Both the paotui time row and the freight time row open the same picker, which updates
		// all three time labels.
		case R.id.pt_top_invisible:
		case R.id.freight_out_set_time_con:
			showTimeDialog();
			break;
		case R.id.personal_center:
			if (preferences.getBoolean("login", false)) {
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
			Intent eventIntent = new Intent(MapActivity.this, EventActivity.class);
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
		// A logged-in user opens coupon selection for the current service with the current
		// clickPosition, and the choice returns as TO_COUPON.
		case R.id.coupon_txt:
			if (!getMyPreferences().getBoolean("login", false)) {
				Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				String url = null;
				if (currentServiceType.equals(str_daiJia)) {
					url = "http://api.example:80/api/daijia";
				} else if (currentServiceType.equals(str_zhuanCe)) {
					url = "http://api.example:80/api/zhuanche";
				}
				Intent intentCoupon = new Intent(MapActivity.this, CouponSelectActivity.class);
				intentCoupon.putExtra("url", url);
				intentCoupon.putExtra("clickPosition", clickPosition);
				startActivityForResult(intentCoupon, TO_COUPON);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;
		case R.id.to_place:
			Intent intentToPlace = new Intent(this, ManuallyLocateActivity.class);
			intentToPlace.putExtra("hint", getResources().getString(R.string.input_end));
			startActivityForResult(intentToPlace, TOPLACE_REQUESTCODE);
			break;
		case R.id.txt_need:
			final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(this);
			inputBuilder.setEditStr(remarkStr);
			inputBuilder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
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
		case R.id.pt_start_place:
			Intent ptPlaceIntent = new Intent(this, ManuallyLocateActivity.class);
			ptPlaceIntent.putExtra("hint", endHint + getResources().getString(R.string.position));
			startActivityForResult(ptPlaceIntent, PT_END_PLACE);
			break;
		// Passes the presenter's last price breakdown; isFromPriceDetail stops the following
		// onResume from relocating.
		case R.id.explain_should_cash: // 展示价格详情
			Intent intent1 = new Intent(this, ExplainCash.class);
			intent1.putExtra("total", mapPresenter.money);
			intent1.putExtra("qb_fee", mapPresenter.startPrice);
			intent1.putExtra("lc_fee", mapPresenter.mileagePrice);
			intent1.putExtra("distance", mapPresenter.mileage);
			intent1.putExtra("xs_fee", mapPresenter.travelTimePrice);
			intent1.putExtra("xs_time", mapPresenter.travelTime);
			intent1.putExtra("txt_price", mapPresenter.pay_detail);
			startActivity(intent1);
			isFromPriceDetail = true;
			break;
		// Relocates, shows the spinner and marks the coming map move as a refresh so it is not
		// reverse geocoded; refresh and pt_refresh do the same.
		case R.id.refresh_2:
			mapPresenter.locateMeAndQuery(this);
			mapPresenter.showLoadingDriver();
			isRefreshOnClick = true;
			break;
		// Opens the common routes screen with the start point, the contact name (empty without a
		// local member), the saved order phone, the freight type last tapped with its area, and
		// the chosen time strings.
		case R.id.normal_routes:
			if (preferences.getBoolean("login", false)) {
				JingInfo startInfo = new JingInfo();
				Member member = Member.findOne(getMyPreferences().getLong("memberID", 0l));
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
				intentImprove.putExtra("startInfo", (java.io.Serializable) startInfo);
				// Uses the freight type at the last clicked position; with no freight types the
				// check above has already returned.
				intentImprove.putExtra("carCategory", freightTypes.get(lastFreightClickPos).getTypeName());
				intentImprove.putExtra("areaId", freightTypes.get(lastFreightClickPos).areaId);
				intentImprove.putExtra("outSetTime", freight_out_set_time.getText().toString());
				intentImprove.putExtra("dayStr", dayStr);
				intentImprove.putExtra("hourStr", hourStr);
				intentImprove.putExtra("minStr", minStr);
				startActivity(intentImprove);
			} else {
				Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;
		case R.id.freight_out_set_place_con:
			Intent intentPlace2 = new Intent(this, ManuallyLocateActivity.class);
			intentPlace2.putExtra("hint", getResources().getString(R.string.input_start));
			startActivityForResult(intentPlace2, OUTSET_REQUESTCODE);
			break;
		// Same data as normal_routes but opens ImproveOrder, and also refuses when the combined
		// start address is blank.
		case R.id.freight_btn:
			if (preferences.getBoolean("login", false)) {
				JingInfo startInfo = new JingInfo();
				Member member = Member.findOne(getMyPreferences().getLong("memberID", 0l));
				startInfo.lat = startLat;
				startInfo.lng = startLng;
				if (member != null) {
					startInfo.contacts = member.memberName;
				} else {
					startInfo.contacts = "";
				}
				startInfo.address = startDetailAddress + "  " + startAddress;
				// 增加提示
				if (StringUtils.isBlank(startInfo.address)) {
					ToastUtil.showMessage(this, getResources().getString(R.string.place_tips));
					return;
				}
				if (freightTypes.size() == 0) {
					ToastUtil.showMessage(this, getResources().getString(R.string.tips_freight));
					return;
				}
				startInfo.phone = preferences.getString("orderPhone", "");
				Intent intentImprove = new Intent(this, ImproveOrder.class);
				intentImprove.putExtra("startInfo", (java.io.Serializable) startInfo);
				intentImprove.putExtra("carCategory", freightTypes.get(lastFreightClickPos).getTypeName());
				intentImprove.putExtra("areaId", freightTypes.get(lastFreightClickPos).areaId);
				intentImprove.putExtra("dayStr", dayStr);
				intentImprove.putExtra("hourStr", hourStr);
				intentImprove.putExtra("minStr", minStr);
				startActivity(intentImprove);
			} else {
				Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;
		case R.id.out_set_place_container:
			Intent intentPlace = new Intent(this, ManuallyLocateActivity.class);
			intentPlace.putExtra("hint", getResources().getString(R.string.input_start));
			startActivityForResult(intentPlace, OUTSET_REQUESTCODE);
			break;
		// Needs a non-zero start point and some start address, else asks the user to choose the
		// start using the type's hint. When logged in and paotui types exist, it sends time,
		// remark, start, end and the type index to the verify screen.
		case R.id.call_paotui:

			if (startLat == 0 || startLng == 0 || (StringUtils.isBlank(startAddress) && StringUtils.isBlank(startDetailAddress))) {
				ToastUtil.showMessage(this, getResources().getString(R.string.please_choice) + startHint + getResources().getString(R.string.position));
			} else {
				SharedPreferences preferences1 = getMyPreferences();
				if (preferences1.getBoolean("login", false)) {
					if (paotuiTypes.size() == 0) {
						ToastUtil.showMessage(this, getResources().getString(R.string.tips_paotui));
					} else {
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
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, TOLOGIN);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
			}
			break;
		case R.id.collect_to_pt_place:
			if (!getMyPreferences().getBoolean("login", false)) {
				Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				Intent intentAddr2 = new Intent(MapActivity.this, CommonDestination.class);
				startActivityForResult(intentAddr2, PT_END_PLACE);
			}
			break;
		case R.id.pt_refresh:
			mapPresenter.locateMeAndQuery(this);
			mapPresenter.showLoadingDriver();
			isRefreshOnClick = true;
			break;
		case R.id.refresh:
			mapPresenter.locateMeAndQuery(this);
			mapPresenter.showLoadingDriver();
			isRefreshOnClick = true;
			break;
		case R.id.call_car:
			SharedPreferences preferences1 = getMyPreferences();
			if (preferences1.getBoolean("login", false)) {
				fillOrderParams();
				// Immediate daijia orders send the current time and immediate zhuanche orders send
				// 0; any other choice converts the day, hour and minute strings the picker stored.
				if (outSetTime.getText().equals(str_now) && getServiceType().equals(str_daiJia)) {
					serverTime = System.currentTimeMillis();
				} else if (outSetTime.getText().equals(str_now) && getServiceType().equals(str_zhuanCe)) {
					serverTime = 0l;
				} else {
					serverTime = PaotuiVerifyActivity.getTime(dayStr, hourStr, minStr);
				}
				budgetPay = mapPresenter.money;
				String orderPhone = customerPhone.getText().toString();

				if (StringUtils.isBlank(orderPhone)) {
					ToastUtil.showMessage(this, getResources().getString(R.string.input_phone3));
					return;
				}
				// Joining the two parts means one non-empty part is enough to pass.
				if (StringUtils.isBlank(startAddress + startDetailAddress)) {
					ToastUtil.showMessage(this, getResources().getString(R.string.place_tips));
					return;
				}
				// endAddress 不能传 null，未选择目的地时传空字符串
				if (endAddress != null &&  endAddress.equals(getResources().getString(R.string.where_you_go))) {
					endAddress = "";
				} else if (endAddress == null) {
					endAddress = "";
				}
				if (endDetailAddress == null) {
					endDetailAddress = "";
				}
				// 代驾 , 专车
				if (currentServiceType.equals(str_daiJia)) {
					mapPresenter.createDaijia(passengerId, passengerName, passengerPhone, companyId, channelName, startAddress, startLat, startLng, endAddress, endLat, endLng, serverTime,
							budgetPay, couponId, startDetailAddress, endDetailAddress, orderPhone);
					return;
				} else if (currentServiceType.equals(str_zhuanCe)) {
					// Zhuanche looks up the car type by its label to get the company id and name;
					// an unknown label shows a toast and places no order.
					CarType carType = CarType.findOne(carTypeStr);
					if (carType == null) {
						ToastUtil.showMessage(this, getResources().getString(R.string.tips_zhuance));
						return;
					}
					mapPresenter.createZhuanche(passengerId, passengerName, passengerPhone, carType.carTypeCompanyId, // 专车公司id
							carType.carTypeCompanyName, // 专车公司Name
							carTypeId, channelName, startAddress, startLat, startLng, endAddress, endLat, endLng, serverTime, budgetPay, mapPresenter.startPrice, // 起步价
							mapPresenter.mileagePrice, // 里程费
							mapPresenter.travelTimePrice, // 乘车时间费
							mapPresenter.travelTime, // 乘车时间
							mapPresenter.mileage, // 里程数
                            startDetailAddress, endDetailAddress, orderPhone, couponId);
				}
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}

			break;
		case R.id.out_set_time:

			showTimeDialog();

			break;
		case R.id.customer_phone_container:

			// Opens the contacts picker once READ_CONTACTS is granted; if the helper asks for it,
			// the answer comes back in onRequestPermissionsResult under CONTACT_REQUESTCODE.
			myCheckPermission(new String[]{"android.permission.READ_CONTACTS"}, getResources().getString(R.string.permission_contact_rationale), getResources().getString(R.string.permission_contact_refuse),
					CONTACT_REQUESTCODE, rootView, new PermissionCallback() {
						@Override
						public void perAccept() {
							Intent intentPhone = new Intent(MapActivity.this, CallActivity.class);
							startActivityForResult(intentPhone, CALL_REQUESTCODE);
						}
					});
			break;
		// A saved place chosen here comes back as OUTSET_REQUESTCODE, so it becomes the start
		// through handler message 6.
		case R.id.collect_out_set_place:
			if (!getMyPreferences().getBoolean("login", false)) {
				Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				Intent intentAddr = new Intent(MapActivity.this, CommonDestination.class);
				startActivityForResult(intentAddr, OUTSET_REQUESTCODE);
			}
			break;
		case R.id.collect_to_place:
			if (!getMyPreferences().getBoolean("login", false)) {
				Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
				startActivityForResult(intentLogin, TOLOGIN);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				Intent intentAddr2 = new Intent(MapActivity.this, CommonDestination.class);
				startActivityForResult(intentAddr2, TOPLACE_REQUESTCODE);
			}
			break;
		}
	}

	/**
	 * Decides by the hourStr field, which every caller also passes as hour; returns "now" when it
	 * equals str_now, otherwise joins day, hour and minute and adds 分.
	 */
	private String showTime(String day, String hour, String min) {
		if (hourStr.equals(str_now)) {
			return str_now;
		} else {
			return day + hour + min + "分";
		}
	}

	/**
	 * Confirming stores the picker's day, hour and minute and writes the same text to the xiadan,
	 * freight and paotui time labels, so all services share one time; cancelling changes nothing.
	 */
	private void showTimeDialog() {
		final TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder(this);
		timeBuilder.setTitle(getResources().getString(R.string.choice_time));
		timeBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		timeBuilder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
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

	private String remarkStr;

	/**
	 * Only RESULT_OK results are handled, and each request code branch is checked on its own. Most
	 * branches pass the data to the handler; the paotui place branches update the fields directly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == NEAR_DERVER_REQUESTCODE) {
				// Missing extras default to -1 here, whereas the other branches default to 0,
				// which estimateThePrice and call_paotui treat as unset.
				double lat = data.getDoubleExtra("lat", -1d);
				double lng = data.getDoubleExtra("lng", -1d);
				String detail = data.getStringExtra("detail");
				String business = data.getStringExtra("business");
				SharedPreferences.Editor editor = getPreferencesEditor();
				if (editor != null) {
					// Saves the chosen point as the new last location, moves the map and the
					// location dot there, and posts message 3 so drivers are queried at that
					// point.
					editor.putString("detail", detail);
					editor.putString("business", business);
					editor.putFloat("lat", (float) lat);
					editor.putFloat("lng", (float) lng);
					ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
				}

				LatLng latLng = new LatLng(lat, lng);
				if (mBaiduMap != null && driver_map_view != null) {
					SharedPreferences preferences = getMyPreferences();
					float direction = preferences.getFloat("direction", 0f);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
					mBaiduMap.animateMapStatus(u);

					// 构造定位数据
					MyLocationData locData = new MyLocationData.Builder().direction(direction).latitude(lat).longitude(lng).build();
					mBaiduMap.setMyLocationData(locData);

				}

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
				// onActivityResult runs before onResume, so this flag is already set when onResume
				// decides whether to relocate.
				isFromManually = true;
				double lat = data.getDoubleExtra("lat", 0d);
				double lng = data.getDoubleExtra("lng", 0d);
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
			if (requestCode == CALL_REQUESTCODE) {
				String phone = data.getStringExtra("orderPhone");

				Message message = handler.obtainMessage();
				message.what = 7;
				message.obj = phone;
				message.sendToTarget();

				// The label shows the raw number while the stored orderPhone drops dashes and
				// spaces: "123-456 789" is stored as "123456789".
				phone = phone.replaceAll("-", "").replaceAll(" ", "");
				SharedPreferences.Editor editor = getPreferencesEditor();
				editor.putString("orderPhone", phone);
				editor.commit();

			}
			if (requestCode == TOPLACE_REQUESTCODE) {
				isFromManually = true;
				double lat = data.getDoubleExtra("lat", 0d);
				double lng = data.getDoubleExtra("lng", 0d);
				String detail = data.getStringExtra("detail");
				String business = data.getStringExtra("business");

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
			// The chosen coupon replaces the current one; message 8 updates the label, and the
			// flag stops the next onResume from reloading coupons.
			if (requestCode == TO_COUPON) {
				isFromCouponActivity = true;
				couponId = data.getLongExtra("couponId", 0l);
				couponMoney = data.getDoubleExtra("couponMoney", 0d);
				couponDiscount = data.getDoubleExtra("couponDiscount", 0d);
				couponType = data.getIntExtra("couponType", 0);
				clickPosition = data.getIntExtra("clickPosition", 0);
				handler.sendEmptyMessage(8);
			}
			// The paotui destination is set straight into the end fields and its label, with no
			// price estimate.
			if (requestCode == PT_END_PLACE) {
				isFromManually = true;
				endLat = data.getDoubleExtra("lat", 0d);
				endLng = data.getDoubleExtra("lng", 0d);
				endAddress = data.getStringExtra("business");
				endDetailAddress = data.getStringExtra("detail");

				if (StringUtils.isNotBlank(endAddress)) {
					pt_end_place.setText(endAddress);
				} else {
					pt_end_place.setText(endDetailAddress);
				}
			}
			// A new paotui start replaces the start fields and re-queries paotui drivers there;
			// the start labels are left as they are.
			if (requestCode == PT_START_PLACE) {
				isFromManually = true;
				startLat = data.getDoubleExtra("lat", 0d);
				startLng = data.getDoubleExtra("lng", 0d);
				startAddress = data.getStringExtra("business");
				startDetailAddress = data.getStringExtra("detail");
				mapPresenter.queryPaotuiDriver(companyId, startLat, startLng);
			}
		}
	}

	/**
	 * Stores coordinates as floats and writes with commit, so the values are on disk before the
	 * method returns; saveStartSite does the same for the start keys.
	 */
	private void saveEndSite(double endLat, double endLng, String endAddress, String endDetailAddress) {
		SharedPreferences.Editor editor = getPreferencesEditor();
		editor.putFloat("mEndLat", (float) endLat);
		editor.putFloat("mEndLng", (float) endLng);
		editor.putString("mEndAddress", endAddress);
		editor.putString("mEndDetailAddress", endDetailAddress);
		editor.commit();
	}

	private void saveStartSite(double startLat, double startLng, String startAddress, String startDetailAddress) {
		SharedPreferences.Editor editor = getPreferencesEditor();
		editor.putFloat("mStartLat", (float) startLat);
		editor.putFloat("mStartLng", (float) startLng);
		editor.putString("mStartAddress", startAddress);
		editor.putString("mStartDetailAddress", startDetailAddress);
		editor.commit();
	}

	private void bottomShow() {
		if (bottomInvisible.getVisibility() != View.VISIBLE) {
			bottomInvisible.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts a spinner on the refresh image of the layout in use (freight, paotui, else xiadan)
	 * and keeps its drawable so hideLoadingDriver can stop it.
	 */
	@Override
	public void showLoadingDriver() {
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

	/**
	 * Stops the last spinner started and puts the refresh icon back on the image chosen by the
	 * current flags.
	 */
	@Override
	public void hideLoadingDriver() {
		LogUtil.e("datadata", "oopljjkklllll");
		if (animationDrawable != null) {
			LogUtil.e("datadata", "adsad");
			animationDrawable.stop();
		}
		if (isFreight) {
			img_refresh_2.setImageResource(R.mipmap.refresh);
		} else if (isPaotui) {
			img_refresh_3.setImageResource(R.mipmap.refresh);
		} else {
			img_refresh.setImageResource(R.mipmap.refresh);
		}
	}

	@InjectView(R.id.line)
	ImageView line;
	@InjectView(R.id.layout_adv)
	RelativeLayout layout_adv;

    /**
     * Shows the dark advert backdrop, fades in the line and slides in the pager; adv_dispear is
     * made unclickable when either animation starts and clickable again when it ends.
     */
    @Override
    public void showAdv() {
        adv_show.setVisibility(View.GONE);
        adv_dispear.setVisibility(View.VISIBLE);
        adv_dispear.setClickable(true);
        layout_adv.setBackgroundColor(getResources().getColor(R.color.black_bg));
        layout_adv.setClickable(true);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        anim.setAnimationListener(new Animation.AnimationListener() {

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
        anim2.setAnimationListener(new Animation.AnimationListener() {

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

    /**
     * Reverses showAdv in sequence: the pager slides out first, then on its end the backdrop
     * clears and the line fades, and when the fade ends the show button returns.
     */
    @Override
    public void hideAdv() {
        final Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        anim3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                adv_dispear.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                line.setVisibility(View.GONE);
                adv_show.setVisibility(View.VISIBLE);
                adv_dispear.setVisibility(View.GONE);
            }

        });
        Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.disappear_bottom_right_out);
        ads_pager.startAnimation(anim4);
        anim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ads_pager.setVisibility(View.GONE);
                layout_adv.setBackgroundColor(getResources().getColor(R.color.none));
                layout_adv.setClickable(false);
                line.startAnimation(anim3);
            }
        });
    }

	/**
	 * Also moves the start point to the given coordinates; the message depends on the service, and
	 * tapping the window calls the number loaded by SplashPresenter.
	 */
	@Override
	public void showNoDriver(double lat, double lng) {

		startLng = lng;
		startLat = lat;

		View v = LayoutInflater.from(this).inflate(R.layout.map_pop_no_driver, null);
		TextView noDriver = (TextView) v.findViewById(R.id.no_driver);
		if (currentServiceType.equals(str_daiJia)) {
			noDriver.setText(getResources().getString(R.string.call_service));
		} else if (currentServiceType.equals(str_zhuanCe)) {
			noDriver.setText(getResources().getString(R.string.call_service));
		} else if (currentServiceType.equals(str_paoTui)) {
			noDriver.setText(getResources().getString(R.string.call_service3));
		}
		nearDriverNumInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), new LatLng(lat, lng), -map_center_point.getHeight() - 10, new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				Utils.call(MapActivity.this, SplashPresenter.loadCallNumber(MapActivity.this));
			}
		});
		mBaiduMap.showInfoWindow(nearDriverNumInfoWindow);
	}

	@Override
	public void showMessage(String string) {
		ToastUtil.showMessage(this, string);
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
	 * Stores the geocoded start parts; both start labels show the business name, or the detail
	 * when it is blank.
	 */
	@Override
	public void showCurrentPlace(String business, String detail) {
		startAddress = business;
		startDetailAddress = detail;
		if (StringUtils.isNotBlank(business)) {
			outSetPlace.setText(business);
			freightOutPlace.setText(business);//货运中转出
		} else {
			outSetPlace.setText(detail);
			freightOutPlace.setText(detail);
		}
	}

	/**
	 * 显示预估价格
	 */
	@Override
	public void showShouldCash(double cash) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (cashAnimationDrawable != null) {
			cashAnimationDrawable.stop();
		}
		if (couponId != 0) {
			double showCash = 0d;
			if (cash != -1d) {
				if (couponType == 0) { // 折后
					if (couponDiscount != 0d) {
						showCash = Double.parseDouble(df.format(couponDiscount * cash * 0.1));
						long jianmianMoney = Utils.toLong((cash - showCash));
						couponTxt.setText(getResources().getString(R.string.use) + couponDiscount + getResources().getString(R.string.use_price) + df.format(jianmianMoney) + "元");
						showCash = cash - jianmianMoney;
					}
				} else {
					showCash = Double.parseDouble(df.format(cash - couponMoney));
					long jianmianMoney = Utils.toLong(couponMoney);
					if (showCash <= 0d) {
						showCash = 0d;
						jianmianMoney = Utils.toLong(cash);
					}
					couponTxt.setText(getResources().getString(R.string.use) + couponMoney + getResources().getString(R.string.use_price2) + df.format(jianmianMoney) + "元");
				}
				should_cash.setText(String.valueOf(df.format(showCash)));
			}
		} else {
			// Without a coupon the estimate is shown as it is, with one decimal.
			should_cash.setText(String.valueOf(df.format(cash)));
			if (getMyPreferences().getBoolean("login", false)) {
				couponTxt.setText(getResources().getString(R.string.no_price));
			}
		}
		loading_cash_container.setVisibility(View.GONE);
		if (cash != -1d) {
			cashContainer.setVisibility(View.VISIBLE);
			get_price_again.setVisibility(View.GONE);
		} else {
			cashContainer.setVisibility(View.GONE);
			get_price_again.setVisibility(View.VISIBLE);
			get_price_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					estimateThePrice();
				}
			});
		}
	}

	/**
	 * 显示费用加载中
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
	 * 刷新定位结束之后重新估价
	 * @param startLat
	 * @param startLng
     */
	@Override
	public void refreshLocOver(double startLat, double startLng) {
		this.startLat = startLat;
		this.startLng = startLng;
		estimateThePrice();
	}

	ImageView pay_type_wechat;
	ImageView pay_type_alipay;
	ImageView pay_type_balance;
	ImageView pay_type_sign;
	/**
	 * 支付类型
	 */
	private int payType;

	/**
	 * 展示支付界面
	 */
	@Override
	public void showPayDialog(double money, boolean aliPay, boolean weixinPay, boolean overdraw) {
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

		long couponMoneyTotal = Utils.toLong(couponMoney);
		if (couponMoneyTotal > money) {
			couponMoneyTotal = Utils.toLong(money);
		}
		DecimalFormat df = new DecimalFormat("0.0");
		if (couponType == 0 && couponDiscount != 0d) {
			money = money - Utils.toLong(Double.parseDouble(df.format(money - couponDiscount * money * 0.1)));
		} else {
			money -= couponMoneyTotal;
		}
		if (money < 0) {
			money = 0;
		}
		pay_money.setText(df.format(money));
		// The coupon note is hidden when the coupon of the current type has no effect; otherwise
		// it shows the amount or the discount in red.
		if ((couponMoneyTotal == 0  && couponType == 1) || (couponDiscount == 0 && couponType == 0)) {
			coupon_money.setVisibility(View.GONE);
		} else {
			if (couponType == 1) {
				coupon_money.setText(Html.fromHtml("（" + getResources().getString(R.string.used_price) + "<font color='red'>" + couponMoneyTotal + "</font>元）"));
			} else {
				coupon_money.setText(Html.fromHtml("（" + getResources().getString(R.string.used_price2) + "<font color='red'>" + couponDiscount + "</font>折）"));
			}
		}
		if (!aliPay) pay_type_alipay.setVisibility(View.GONE);
		if (!weixinPay) pay_type_wechat.setVisibility(View.GONE);
		if (!overdraw) pay_type_sign.setVisibility(View.GONE);

		pay_type_wechat.setOnClickListener(new payDialogTypeClick(0));
		pay_type_alipay.setOnClickListener(new payDialogTypeClick(1));
		pay_type_balance.setOnClickListener(new payDialogTypeClick(2));
		pay_type_sign.setOnClickListener(new payDialogTypeClick(3));

		resetPayType();
		// Starting at 4 makes pay_now ask for a payment method until an option is tapped.
		payType = 4;

		Button pay_now = (Button) payDialog.getWindow().findViewById(R.id.pay_now);
		pay_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Picks the daijia or zhuanche endpoint from the presenter's getPricePayType (0 or
				// 1). The WeChat path also stores the endpoint, order id and amount in preferences
				// under the rePay keys.
				if (payType == 4) {
					ToastUtil.showMessage(MapActivity.this, getResources().getString(R.string.pay_way));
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
	 * Puts all four options back to their unselected icons before one is highlighted.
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
	 * Failed searches are ignored. The first route's metres become kilometres with one decimal and
	 * its seconds become whole minutes, rounded down: 12345 m and 1530 s give 12.3 km and 25 min.
	 * With no route both are 0.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		List<DrivingRouteLine> routeLines = result.getRouteLines();
		int dis = 0;
		int time = 0;
		if (routeLines != null && routeLines.size() != 0) {
			dis = routeLines.get(0).getDistance();
			time = routeLines.get(0).getDuration();
		}
		DecimalFormat df = new DecimalFormat("0.0");
		double disKm = Double.parseDouble(df.format(dis / (double) 1000));
		int timeMin = (time / 60);
		getPrice(disKm, timeMin);
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}

	/**
	 * Only daijia markers open a card. The marker's z-index minus one indexes the presenter's
	 * driver list. A rating of 0 lights all five stars; otherwise the whole part lights stars and
	 * a fraction of 0.5 or more adds a half star, so 3.6 gives three full stars and a half. The
	 * card is shown only after the photo request answers, either way, and returning true consumes
	 * the click.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		mBaiduMap.hideInfoWindow();
		if (getServiceType().equals(str_daiJia)) {
			showDrivers = mapPresenter.drivers;
			int zIndex = marker.getZIndex() - 1;
			final Driver onClickDriver = showDrivers.get(zIndex);
			final View infoView = inflater.inflate(R.layout.driver_infowindow, null);

			final ImageView driverPhoto = (ImageView) infoView.findViewById(R.id.driver_photo);

			TextView driverName = (TextView) infoView.findViewById(R.id.driver_name);
			TextView driverDetail = (TextView) infoView.findViewById(R.id.driver_detail);

			ImageView star01 = (ImageView) infoView.findViewById(R.id.driver_star_1);
			ImageView star02 = (ImageView) infoView.findViewById(R.id.driver_star_2);
			ImageView star03 = (ImageView) infoView.findViewById(R.id.driver_star_3);
			ImageView star04 = (ImageView) infoView.findViewById(R.id.driver_star_4);
			ImageView star05 = (ImageView) infoView.findViewById(R.id.driver_star_5);

			driverName.setText(onClickDriver.driverName);
			driverDetail.setText(str_daiJia + onClickDriver.driverTimes + "次  " + getResources().getString(R.string.driving_years2) + onClickDriver.driverJialing + "年");
			ImageView[] starts = {star01, star02, star03, star04, star05};

			double starLevel = onClickDriver.driverStar;
			if (starLevel == 0d) {
				star01.setImageResource(R.mipmap.map_info_bright_star);
				star02.setImageResource(R.mipmap.map_info_bright_star);
				star03.setImageResource(R.mipmap.map_info_bright_star);
				star04.setImageResource(R.mipmap.map_info_bright_star);
				star05.setImageResource(R.mipmap.map_info_bright_star);
			}
			int star = (int) starLevel;
			ImageView imageView;
			for (int i = 0; i < star; i++){
				imageView = starts[i];
				imageView.setImageResource(R.mipmap.map_info_bright_star);
			}
			if ((starLevel - star) >= 0.5) {
				imageView = starts[star];
				imageView.setImageResource(R.mipmap.map_info_ban_star);
			}

			// The info window is built from a snapshot of the view, so it is created in both
			// callbacks after the photo or the fallback image is set.
			imageLoader.get(onClickDriver.driverHead, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean b) {
					Bitmap bitmap = response.getBitmap();
					if (bitmap != null) {
						bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
						driverPhoto.setImageBitmap(bitmap);
					} else {
						driverPhoto.setImageResource(R.mipmap.use_male3);
					}

					InfoWindow busyInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), new LatLng(onClickDriver.driverLat, onClickDriver.driverLng), -getBitmapHeight(), new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					});
					mBaiduMap.showInfoWindow(busyInfoWindow);

				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					driverPhoto.setImageResource(R.mipmap.use_male3);
					InfoWindow busyInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), new LatLng(onClickDriver.driverLat, onClickDriver.driverLng), -getBitmapHeight(), new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					});
					mBaiduMap.showInfoWindow(busyInfoWindow);
				}
			});
		}

		return true;
	}

	/**
	 * At drag start the start label is saved and, unless the move came from the splash flow,
	 * driver placement or a tab click, replaced by "getting position". At the end, unless it was a
	 * refresh, a centre within 4 decimals of the start (22.81742 and 22.81738 both give 22.8174)
	 * restores the label; any larger move geocodes the new centre and re-estimates the price.
	 */
	private void setMapLinsenter() {
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				lastAddress = outSetPlace.getText().toString();
				if (!isFromSplash && !mapPresenter.isDriverAddtoMap && !isServiceOnclick) {
					outSetPlace.setText(getResources().getString(R.string.get_position));
					/**
					 * 货运地址
					 */
					freightOutPlace.setText(getResources().getString(R.string.get_position));
				}
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				LogUtil.e("datadata", "startLat--->" + startLat + "--startLng--->" + startLng);
				LogUtil.e("datadata", "target.lat-->" + status.target.latitude + "----target.lng--->" + status.target.longitude);
				DecimalFormat df = new DecimalFormat("0.0000");
				if (!isRefreshOnClick) {
					if (Double.parseDouble(df.format(startLat)) == Double.parseDouble(df.format(status.target.latitude)) && Double.parseDouble(df.format(startLng)) == Double.parseDouble(df.format(status.target.longitude))) {
						// 中心点未移动，恢复原地址
						outSetPlace.setText(lastAddress);
						freightOutPlace.setText(lastAddress);
						return;
					} else {
						updateTarger(status);
					}
				} else {
					isRefreshOnClick = false;
				}
				// Each finished move that reaches this point bounces the centre pin 10 px up; the
				// animation does not fill after, so the pin returns to place.
				slideview(0, 0, 0, -10, map_center_point);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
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
				default:
					break;
				}
				Log.d("zoomDistance", zoomDistance + "");
				DecimalFormat df = new DecimalFormat("0.0000");
				// Only logs when the centre has moved more than the 4-decimal rounding allows.
				if (Double.parseDouble(df.format(startLat)) != Double.parseDouble(df.format(status.target.latitude)) || Double.parseDouble(df.format(startLng)) != Double.parseDouble(df
						.format(status.target.longitude))) {
					LogUtil.e("MapStatusChange", "MapStatusChangeHideInfoWindow");
				}
			}
		});
		// A map tap closes any info window; POI taps are not consumed.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * Measuring with UNSPECIFIED gives the width the view wants even when it is not attached to a
	 * window, which initDetail needs for its freshly inflated item view.
	 */
	public int getViewWidth(View v) {
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(width, height);
		return v.getMeasuredWidth();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A visible WebView with history goes back a page; otherwise a double press is needed to
		// exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((map_webView.getVisibility() == View.VISIBLE) && map_webView.canGoBack()) {
				map_webView.goBack();
			} else {
				exitBy2Click();
			}
		}
		return false;
	}

	/**
	 * Resets the destination to the "where you go" placeholder, which the call_car branch turns
	 * into an empty string, and hides the lower row.
	 */
	private void bottomHide() {
		endLat = 0d;
		endLng = 0d;
		endAddress = getResources().getString(R.string.where_you_go);
		endDetailAddress = "";
		txtToPlace.setText(endAddress);
		bottomInvisible.setVisibility(View.GONE);
	}

	/**
	 * Static, so it is shared by every instance; the timer clears it after 2000 ms on a background
	 * thread. A second back press within that time finishes all activities and ends the process.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标记
		} else {
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}
	}

	/**
	 * The reverse geocode runs through the presenter's geocoder; the start coordinates change at
	 * once and the estimate starts before the address comes back.
	 */
	private void updateTarger(MapStatus status) {
		LatLng mCenterLatLng = status.target;
		mapPresenter.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
		startLat = mCenterLatLng.latitude;
		startLng = mCenterLatLng.longitude;
		estimateThePrice();

	}

	/**
	 * Plays a 500 ms overshoot translation on the given view; it does not keep its end state, so
	 * the view goes back to its layout position.
	 */
	public void slideview(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final View view) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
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
	 * Height of the driver marker icon, used as the upward offset of driver info windows so the
	 * card sits above the marker.
	 */
	private int getBitmapHeight() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		return BitmapFactory.decodeResource(getResources(), R.mipmap.driver_icon).getHeight();
	}

	/**
	 * 显示预估价格
	 *
	 * @param disKm
	 * @param timeMin
	 */
	private void getPrice(double disKm, int timeMin) {

		// 注意 由于地址信息可能为空 不能通过地址信息是否为空来处理
		if (0d != startLat && 0d != startLat && StringUtils.isNotBlank(currentServiceType) && currentServiceType.equals(str_zhuanCe) && StringUtils.isNotBlank(carTypeStr)) {
			long areaId = CarType.findOne(carTypeStr).getAreaId();
			mapPresenter.getPrice(areaId, timeMin, disKm);
		}
		if (0d != startLat && 0d != startLat && StringUtils.isNotBlank(currentServiceType) && currentServiceType.equals(str_daiJia)) {
			mapPresenter.getDaijiaPrice(passengerId, startLat, startLng, timeMin, disKm);
		}

	}

	/**
	 * Each payment option keeps its fixed code; a tap stores that code in payType and highlights
	 * only that option.
	 */
	class payDialogTypeClick implements View.OnClickListener{
		private int type;
		public payDialogTypeClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View view) {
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

	/**
	 * Shows the price spinner first. With a known start and destination it starts a driving route
	 * search that ends in onGetDrivingRouteResult and getPrice; with no destination it prices 0 km
	 * and 0 min at once. A start at 0,0 starts no request at all.
	 */
	public void estimateThePrice() {

		loadingCash();
		if (startLat != 0 && startLng != 0) {
			if (endLat != 0 && endLng != 0) {
				PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
				PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));
				List<PlanNode> passBy = new ArrayList<PlanNode>();
				mSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode));
			} else {
				getPrice(0d, 0);
			}
		}

	}

	/**
	 * On grant it opens the contacts picker, as the permission helper's accept callback does. On
	 * refusal a Snackbar offers to open this app's system settings page; if the package lookup
	 * fails the URI is built with an empty name.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case CONTACT_REQUESTCODE:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intentPhone = new Intent(MapActivity.this, CallActivity.class);
				startActivityForResult(intentPhone, CALL_REQUESTCODE);
			} else {
				Snackbar.make(rootView, R.string.permission_contact_refuse, Snackbar.LENGTH_LONG).setAction(R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PackageManager packageManager = getPackageManager();
						String packageName = "";
						try {
							PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
							packageName = packageInfo.packageName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						Uri packageURI = Uri.parse("package:" + packageName);
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
						startActivity(intent);
					}
				}).show();
			}
			break;

		}
	}

	/**
	 * 加载圆形头像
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
				imageView.setImageResource(R.mipmap.use_male3);
			}
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			imageView.setImageResource(R.mipmap.use_male3);
		}
	}

	/**
	 * 跳出效果
	 */
	private void hideAdvert() {
		Animation mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
				0.9f, Animation.RELATIVE_TO_SELF, 0.1f);
		mScaleAnimation.setDuration(400);// 指定了动画从开始到结束的持续时间
		mScaleAnimation.setFillAfter(false);// 设置是否应用动画结束时的状态
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				advert_layout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		advert_layout.startAnimation(mScaleAnimation);
	}

	/**
	 * The panel is made visible before it grows from zero size, and fill-after keeps it at full
	 * size once the animation ends.
	 */
	private void showAdvert() {
		advert_layout.setVisibility(View.VISIBLE);
		Animation mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
				0.9f, Animation.RELATIVE_TO_SELF, 0.1f);
		mScaleAnimation.setDuration(400);// 指定了动画从开始到结束的持续时间
		mScaleAnimation.setFillAfter(true);// 设置是否应用动画结束时的状态
		advert_layout.startAnimation(mScaleAnimation);
	}
}
