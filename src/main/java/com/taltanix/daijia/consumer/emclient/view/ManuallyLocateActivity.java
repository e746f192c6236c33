/*
 * Shows a map, takes one device fix when the screen resumes, and turns the map centre into an
 * address and a list of nearby points of interest; the user can instead type a keyword to search
 * points of interest in the current city. Location fixes and finished map drags both request a
 * reverse geocode, whose callback fills the shared fields detail, business, city and poiInfos,
 * then posts message 0 to the handler to refresh the label and rebuilds the list adapter. Keyword
 * results from poiListener replace the same poiInfos list, so whichever answer arrives last is
 * what the list and its item clicks use. Picking a list row or tapping the current-position label
 * ends the screen through setResult with extras lat, lng, detail and business. A city chosen in
 * CityActivity comes back through onActivityResult, and a district search then moves the map to
 * that city's centre.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.adapter.SeachAdpter;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click, geocoder and district-search listener; every Intent it builds for
 * MapActivity is only passed to setResult and never started.
 */
public class ManuallyLocateActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener,
        OnGetDistricSearchResultListener {
    /**
     * MapView 是地图主控件
     */
    MapView mMapView;
    /**
     * 用BaiduMap完成地图控制
     */
    BaiduMap mBaiduMap;
    /**
     * 定位按钮
     */
    private ImageView rightRefreshLight;//亮刷新定位按钮
    /**
     * The light and dark refresh images are always toggled as a pair: light while idle, dark while
     * a fix is pending or the map is moving.
     */
    private ImageView rightRefreshDark; //暗刷新定位按钮
    /**
     * Bounced by slideview after every finished map move, so it marks the point that the
     * map-centre reverse geocode uses.
     */
    private ImageView centerPoint;//地图中心点标注
    private LinearLayout city_container;//点击选择城市
    private TextView city_name;// 城市名称
    /**
     * 定位
     */
    public LocationClient mLocClient;
    /**
     * One listener instance, registered again with mLocClient on each initLoc call.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    GeoCoder mSearch = null; // 地理编码搜索模块
    /**
     * Applied once in onCreate; later fixes only move the centre and keep the user's zoom.
     */
    private float zoomLevel = 14.5f;
    /**
     * 定位的经纬度
     */
    double myCentureLatitude = 0d;
    /**
     * Coordinates returned by the current-position click; set by each fix and by each
     * reverse-geocoded map centre, and 0,0 until either happens.
     */
    double myCentureLongitude = 0d;
    /**
     * Set by a refresh tap so that the move finish caused by animating to the new fix skips its
     * own reverse geocode, because the fix listener already sent one; every move finish clears it.
     */
    private boolean isOnclick;
    /**
     * Lets onResume skip relocating once after CityActivity returns, so the map can stay at the
     * chosen city centre.
     */
    private boolean isFromCity;// 是否是跳转到了选择城市界面
    /**
     * Street plus street number from the latest reverse geocode, or the fallback text when the
     * street is empty.
     */
    private String detail;//地图上显示的最详细到哪个位置
    /**
     * Name of the first point of interest from the latest reverse geocode; an empty string makes
     * the label fall back to detail.
     */
    private String business;//请求到的第一个兴趣点
    /**
     * Keyword search results replace poiInfos, keeping only entries with a location and a
     * non-blank address; a null or failed result leaves the list as it was.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                poiInfos.clear();
                poiAddStrs.clear();
                for (PoiInfo poiInfo : result.getAllPoi()) {
                    if (poiInfo.location != null) {
                        if (StringUtils.isNotBlank(poiInfo.address)) {
                            poiInfos.add(poiInfo);
                        }
                    }
                }
                adapter = new SeachAdpter(ManuallyLocateActivity.this, poiInfos);
                // The list view is only touched inside runOnUiThread, whatever thread delivers the
                // search result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        listPosition.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };
    private PoiSearch mPoiSearch;
    /**
     * Shared by keyword search and reverse geocode; each clears it before refilling, and item
     * clicks index into it by row position.
     */
    private List<PoiInfo> poiInfos;
    private List<String> poiAddStrs;
    private SeachAdpter adapter;
    private DistrictSearch mDistrictSearch;//行政区域检索
    /**
     * Scope for keyword searches: starts from preferences, then each reverse geocode and each
     * city-picker result overwrite it.
     */
    private String city;
    private ListView listPosition;
    private EditText edText;//搜索框
    private String hint;//搜索框的提示文字
    private FrameLayout mapContainer;
    private TextView cancle;//取消编辑
    /**
     * Runs on the main thread and handles three codes: 0 refreshes the current-position label, 1
     * hides the map and shows cancel for search mode, 2 restores the map, hides cancel and closes
     * the keyboard.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    // A non-blank business wins over detail; for example business "Library" with
                    // detail "Main Road8" gives the fixed prefix followed by "Library".
                    if (StringUtils.isNotBlank(business)) {
                        currentPosition.setText("当前位置：" + business);
                    } else {

                        currentPosition.setText("当前位置：" + detail);
                    }
                }
                break;

                case 1: {
                    mapContainer.setVisibility(View.GONE);
                    cancle.setVisibility(View.VISIBLE);
                }
                break;
                case 2: {
                    //隐藏软键盘
                    mapContainer.setVisibility(View.VISIBLE);
                    cancle.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                }
                break;
            }
            return true;
        }
    });
    /**
     * 地图是否发生了移动
     */
    private boolean isFinish;
    /**
     * 当前位置布局
     */
    private TextView currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_locates);
        AppManager.getAppManager().addActivity(this);
        isFromCity = false;
        poiInfos = new ArrayList<>();
        poiAddStrs = new ArrayList<>();
        // Optional extra; the search box keeps its layout hint unless this one is non-blank.
        hint = getIntent().getStringExtra("hint");
        //隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rightRefreshLight = (ImageView) findViewById(R.id.refreshlight);
        rightRefreshDark = (ImageView) findViewById(R.id.refreshdark);
        centerPoint = (ImageView) findViewById(R.id.center_point);
        city_container = (LinearLayout) findViewById(R.id.city_container);
        city_name = (TextView) findViewById(R.id.city_name);
        SharedPreferences sp = getMyPreferences();
        // Empty string when no city was stored; that value is shown and used as the search scope
        // until a reverse geocode replaces it.
        city_name.setText(city = sp.getString("city", ""));
        // 初始化地理编码搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Geocoder and district search answer through this activity's callbacks; both must exist
        // before the first fix, because the fix listener calls mSearch.
        mSearch.setOnGetGeoCodeResultListener(this);
        mDistrictSearch = DistrictSearch.newInstance();
        mDistrictSearch.setOnDistrictSearchListener(this);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        //开启建筑物图层
        mMapView.getMap().setBuildingsEnabled(true);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.setMapStatus(msu1);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Needs mBaiduMap assigned above, since the status listener is attached to it.
        setLinstener();
        initRefreshButton();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        listPosition = (ListView) findViewById(R.id.listposition);
        currentPosition = (TextView) findViewById(R.id.current_position);
        currentPosition.setOnClickListener(this);
        edText = (EditText) findViewById(R.id.location_search);//输入目的地控件
        if (StringUtils.isNotBlank(hint)) {
            edText.setHint(hint);
        }
        cancle = (TextView) findViewById(R.id.cancle_edit);//搜索框取消按钮
        mapContainer = (FrameLayout) findViewById(R.id.map_container);//地图布局
        // Only gaining focus enters search mode; leaving it goes through the cancel button and
        // message 2.
        edText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // Returns false so the touch is not consumed; only ACTION_UP sends message 2, so a press
        // that never lifts does not leave search mode.
        cancle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendEmptyMessage(2);
                }
                return false;
            }
        });
        city_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManuallyLocateActivity.this, CityActivity.class);
                isFromCity = true;
                // isFromCity is set before leaving, so the onResume that follows the return skips
                // relocation.
                startActivityForResult(intent, CITY_CODE);
            }
        });
        adapter = new SeachAdpter(this, poiInfos);
        listPosition.setAdapter(adapter);
        listPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works on a copy of poiInfos; the size check drops a position past the current
                // list, for example row 5 when only 3 entries remain.
                List<PoiInfo> infos = new LinkedList<PoiInfo>();
                infos.addAll(poiInfos);
                if (infos.size() > position) {
                    PoiInfo poiInfo = infos.get(position);
                    // A row with no location is answered with a toast and the screen stays open.
                    if (poiInfo != null && poiInfo.location != null) {
                        Intent intent = new Intent(ManuallyLocateActivity.this, MapActivity.class);
                        intent.putExtra("lat", poiInfo.location.latitude);
                        intent.putExtra("lng", poiInfo.location.longitude);
                        intent.putExtra("detail", poiInfo.address);
                        intent.putExtra("business", poiInfo.name);
                        // The extras use the same keys as the current_position
                        // path: lat, lng, detail and business.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {

                        ToastUtil.showMessage(ManuallyLocateActivity.this, "很抱歉，该位置信息有误，请选择其他地方");
                    }
                }
            }
        });
        //实时更改手动定位界面的搜索框中的内容
        edText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit with non-empty text sends a new search for the whole text in the
                // current city; results arrive later in poiListener.
                if (!TextUtils.isEmpty(editable.toString())) {
                    SharedPreferences sp = getMyPreferences();
                    float lat = sp.getFloat("lat", -1);
                    float lng = sp.getFloat("lng", -1);
                    LatLng latLng = new LatLng(lat, lng);
                    PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
                    // Asks only for the first page, with up to 20 results.
                    poiCitySearchOption.pageNum(0);
                    poiCitySearchOption.city(city);
                    poiCitySearchOption.pageCapacity(20);
                    poiCitySearchOption.keyword(editable.toString());
                    // The boolean only tells whether the request was sent; it is logged and not
                    // acted on.
                    boolean isSuccess = mPoiSearch.searchInCity(poiCitySearchOption);
                    LogUtil.e("datadata", isSuccess + "");
                } else {
                    // Emptying the box empties the shared list and refreshes the adapter, so no
                    // rows remain.
                    poiInfos.clear();
                    poiInfos.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 刷新定位按钮的初始化
     */
    private void initRefreshButton() {

        // Starts idle: light button shown, dark hidden.
        rightRefreshLight.setVisibility(View.VISIBLE);
        rightRefreshDark.setVisibility(View.GONE);
        rightRefreshLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must be set before initLoc, so that the map animation caused by the coming fix
                // does not send a second reverse geocode.
                isOnclick = true;
                initLoc();
                rightRefreshLight.setVisibility(View.GONE);
                rightRefreshDark.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView must receive the activity lifecycle calls (onResume, onPause, onDestroy) to
        // manage its own resources. A fix or search answer still on its way reaches nothing.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // These three are always created in onCreate and need no null check, unlike mLocClient,
        // which exists only after initLoc.
        mSearch.destroy();
        mPoiSearch.destroy();
        mDistrictSearch.destroy();
        mMapView.onDestroy();
    }

    @Override
    public void backAction(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Back ends the screen at once with no result set and reports the key as handled; other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true;
            ManuallyLocateActivity.this.finish();
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * 地址反查的时候将所有返回的地址放入集合。
     * 在当前位置控件中显示当前位置
     *
     * @param reverseGeoCodeResult 反地理编码
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed result changes nothing, so the label and list keep their previous
        // contents.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Both are reset first so that a name or address from an earlier centre cannot outlive
            // this result.
            detail = "";
            business = "";//为空表示还没有获取的请求到
            ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
            List<PoiInfo> poiInfos1 = reverseGeoCodeResult.getPoiList();
            // Worked example: street "Main Road" and number "8" give "Main Road8" with no
            // separator; a first point of interest named "Library" then makes addr "Main Road8
            // Library".
            String addr = "未获取到位置信息";
            String street = addressComponent.street;
            // The keyword search scope follows the city of the map centre, not the one picked by
            // hand.
            city = addressComponent.city;
            city_name.setText(city);
            //拼当前位置下方地址，街道＋门牌号
            if (!TextUtils.isEmpty(street)) {
                addr = String.format("%s", street);
            }
            String streetNumber = addressComponent.streetNumber;
            if (!TextUtils.isEmpty(streetNumber)) {
                addr = String.format("%s%s", addr, streetNumber);
            }
            // Taken before the point-of-interest name is appended, so detail holds only street and
            // number.
            detail = addr;
            poiAddStrs.clear();
            poiInfos.clear();
            // Uses the same filter as the keyword path: an entry needs a location and a non-blank
            // address.
            if (poiInfos1 != null && poiInfos1.size() != 0) {
                if (StringUtils.isNotBlank(poiInfos1.get(0).name)) {
                    business = poiInfos1.get(0).name;
                    addr = String.format("%s%s", addr, " " + poiInfos1.get(0).name);
                }
                for (PoiInfo poiInfo : poiInfos1) {
                    if (poiInfo.location != null) {
                        if (StringUtils.isNotBlank(poiInfo.address)) {
                            LogUtil.e("datadata", "inininini");
                            poiInfos.add(poiInfo);
                        }
                    }
                }
            }
            // The handler builds the label from the business and detail fields set above.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = addr;
            message.sendToTarget();
            // A new adapter is bound to the list each time, rather than refreshing the old one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LogUtil.e("datadata", "runOnUiThread");
                    adapter = new SeachAdpter(ManuallyLocateActivity.this, poiInfos);
                    listPosition.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns the last centre coordinates with the detail and business fields from the
            // latest reverse geocode.
            case R.id.current_position: {
                double lat = myCentureLatitude;
                double lng = myCentureLongitude;
                String detail = currentPosition.getText().toString();
                Intent intent = new Intent(ManuallyLocateActivity.this, MapActivity.class);
                intent.putExtra("lat", Double.valueOf(lat));
                intent.putExtra("lng", Double.valueOf(lng));
                intent.putExtra("detail", this.detail);
                intent.putExtra("business", business);
                setResult(RESULT_OK, intent);
                ManuallyLocateActivity.this.finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // Relocates on every resume except the first one after the city picker, which clears the
        // flag instead.
        if (!isFromCity) {
            initLoc();
        } else {
            isFromCity = false;
        }
        // Page and session tracking calls are paired with the ones in onPause.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Moves the map centre to the district's centre point and names the city in a toast; a
        // null or failed result does nothing.
        if (districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng cityCenterLatLng = districtResult.getCenterPt();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cityCenterLatLng);
            mBaiduMap.animateMapStatus(u);
            ToastUtil.showMessage(ManuallyLocateActivity.this, "已切换到" + districtResult.getCityName());
        }
    }

    /**
     * Handles one fix and then stops the client, so a new fix needs another initLoc from a resume
     * or a refresh tap.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The refresh buttons go back to idle even when the fix is null.
            rightRefreshLight.setVisibility(View.VISIBLE);
            rightRefreshDark.setVisibility(View.GONE);
            if (location == null || mMapView == null)
                return;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            myCentureLatitude = location.getLatitude();
            myCentureLongitude = location.getLongitude();

            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            // Asks for the address of the fix right away instead of waiting for the animation to
            // finish.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            mBaiduMap.animateMapStatus(u);

            // Feeds the location layer enabled in onCreate with the fix's position and direction.
            MyLocationData locData = new MyLocationData.Builder().accuracy((float) location.getAltitude()).direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mLocClient.stop();

        }

    }

    /**
     * Creates the client on the first call only; the options ask for bd09ll coordinates, GPS, high
     * accuracy and device direction, with no address.
     */
    public void initLoc() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.registerLocationListener(myListener);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll"); // 设置坐标类型
        locationClientOption.setOpenGps(true);
        locationClientOption.setIsNeedAddress(false);
        locationClientOption.setNeedDeviceDirect(true);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(locationClientOption);
        mLocClient.start();
        // Runs on every locate request, so the zoom controls stay hidden whenever the map rebuilds
        // them.
        hideZoomControls();
    }

    /**
     * 隐藏地图缩放按钮
     */
    public void hideZoomControls() {
        // Looks only at the direct children of the map view; it hides a ZoomControls child but
        // leaves it taking up its layout space.
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置地图监听
     */
    public void setLinstener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {


            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                rightRefreshLight.setVisibility(View.GONE);
                rightRefreshDark.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A user drag sends onMapStatusChange, so isFinish is true and isOnclick false,
                // and the new centre is reverse-geocoded; right after a refresh tap isOnclick is
                // true and the lookup is skipped.
                if (isFinish && !isOnclick) {
                    updateMapState(mapStatus);
                }
                rightRefreshLight.setVisibility(View.VISIBLE);
                rightRefreshDark.setVisibility(View.GONE);
                // Moves the marker 10 pixels up and back with an overshoot over 500 ms; fillAfter
                // is not set, so it ends where it started.
                slideview(0, 0, 0, -10, centerPoint);
                isFinish = false;
                isOnclick = false;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                isFinish = true;
            }
        });

    }

    /**
     * Records the map centre as the coordinates to return, then requests its address; the answer
     * arrives in onGetReverseGeoCodeResult.
     */
    private void updateMapState(MapStatus status) {
        LatLng mCenterLatLng = status.target;
        myCentureLatitude = mCenterLatLng.latitude;
        myCentureLongitude = mCenterLatLng.longitude;
        LatLng ptCenter = new LatLng(myCentureLatitude, myCentureLongitude);
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * The offsets are absolute pixel deltas from the view's laid-out position.
     */
    public void slideview(float fromX, float toX, float fromY, float toY, View view) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }


    /**
     * Request code that ties the city picker launch to its handling in onActivityResult.
     */
    public static final int CITY_CODE = 33;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored; on a match the returned city sets the label
        // and search scope, and the district search then moves the map to that city.
        if (resultCode == RESULT_OK && requestCode == CITY_CODE) {
            city = data.getStringExtra("city");
            city_name.setText(city);

            mDistrictSearch.searchDistrict(new DistrictSearchOption()
                    .cityName(city));
        }

    }
}
