/*
 * Lets the user pick a place and return it to the calling screen as "lat", "lng", "detail" and
 * "business" extras through setResult, then finish. A one-shot device fix, or the center left
 * after dragging the map, is reverse-geocoded; that result fills the current-position label and
 * rebuilds the candidate list. Typing runs a city POI search that replaces the list instead. Saved
 * history sites from the database lead the list, and a chosen POI is saved there unless one lies
 * within 100 of it. poiInfos backs the adapter, and detail, business and the center coordinates
 * are shared between the geocode callback, the handler and the click paths.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.CityActivity;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.adapter.SeachAdpter;
import com.taltanix.daijia.consumer.gxjindunclient.bean.HistorySite;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ManuallyLocateActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, OnGetDistricSearchResultListener {
	/**
	 * Request code for the city picker; onActivityResult acts only on this code with RESULT_OK.
	 */
	public static final int CITY_CODE = 33;
	/**
	 * 刷新按钮   （图片重用）
	 */
	private ImageView rightRefreshLight;
	/**
	 * Shown instead of rightRefreshLight while a fix is pending or the map is moving; the two
	 * icons are always toggled as a pair.
	 */
	private ImageView rightRefreshDark;

	private ImageView	centerPoint;

	/**
	 * Created lazily in initLoc, stopped after each received fix and again in onDestroy.
	 */
	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	MapView mMapView;
	BaiduMap mBaiduMap;
	GeoCoder mSearch = null;// 搜索模块
	private float zoomLevel = 14.5f;
	/**
	 * Center returned when the current-position label is tapped; set by a device fix or by a
	 * finished drag, and still 0.0 until one of them happens.
	 */
	double myCentureLatitude = 0.0;// 纬度
	double myCentureLongitude = 0.0;// 经度
	private PoiSearch mPoiSearch;
	private LinearLayout city_container;
	private TextView city_name;
	private String city;
	private DistrictSearch mDistrictSearch;
	private ListView listPosition;   //候选位置列表
	private TextView currentPosition;  //当前位置
	private SeachAdpter adapter;
	private List<String> poiAddStrs;
	/**
	 * Backing list for the adapter; holds HistorySite entries (a PoiInfo subtype, as the
	 * instanceof check shows) next to search and geocode results.
	 */
	private List<PoiInfo> poiInfos;
	private EditText edText;
	private String hint;
	/**
	 * Set by onMapStatusChange during a move and cleared after each finish, so a finish with no
	 * actual change does not trigger a reverse geocode.
	 */
	private boolean isFinish;
	private boolean isOnclick;  //判断是用户滑动弹簧的还是点击我的位置弹出的
	private TextView cancle;
	private FrameLayout mapContainer;
	/**
	 * True only between launching the city picker and the next onResume, so returning from it does
	 * not re-locate and override the picked city.
	 */
	private boolean isFromCity;
	List<HistorySite> historySites;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manually_locates);
		AppManager.getAppManager().addActivity(this);
		isFromCity = false;
		//初始化数据库数据
		historySites = HistorySite.findAllSite();
		poiInfos = new ArrayList<>();
		// History is added before any search runs, so saved sites are the first rows shown.
		addHistory();
		poiAddStrs = new ArrayList<>();
		hint = getIntent().getStringExtra("hint");
		// Keyboard stays hidden on entry, and the window pans rather than resizes when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		rightRefreshLight = (ImageView) findViewById(R.id.refreshlight);
		rightRefreshDark = (ImageView) findViewById(R.id.refreshdark);
		centerPoint = (ImageView) findViewById(R.id.center_point);
		city_container = (LinearLayout) findViewById(R.id.city_container);
		city_name = (TextView) findViewById(R.id.city_name);
		SharedPreferences sp = getMyPreferences();
		// Empty string when nothing is stored; this city scopes POI searches until a reverse
		// geocode or the picker replaces it.
		city_name.setText(city = sp.getString("city", ""));
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mDistrictSearch = DistrictSearch.newInstance();
		mDistrictSearch.setOnDistrictSearchListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getMap().setBuildingsEnabled(true); // 显示3D楼块效果
		mBaiduMap = mMapView.getMap();



		MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu1);
		mBaiduMap.setMyLocationEnabled(true);
		// Needs mBaiduMap assigned above, because the listener is registered on it.
		setLinstener();
		initRefreshButton();


		mPoiSearch = PoiSearch.newInstance();
		// poiListener is a field initializer, so it already exists when onCreate runs.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		listPosition = (ListView) findViewById(R.id.listposition);
		currentPosition = (TextView) findViewById(R.id.current_position);
		currentPosition.setOnClickListener(this);
		edText = (EditText) findViewById(R.id.location_search);
		if (StringUtils.isNotBlank(hint)){
			edText.setHint(hint);
		}

		cancle = (TextView) findViewById(R.id.cancle_edit);
		mapContainer = (FrameLayout) findViewById(R.id.map_container);
		// Focus hides the map (message 1) and the cancel touch restores it (message 2); both UI
		// changes go through the handler.
		edText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					handler.sendEmptyMessage(1);
				}
			}
		});
		//取消输入
		cancle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the view's normal handling.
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
				// Set before launching so that the onResume after the picker returns skips
				// initLoc.
				isFromCity = true;
				startActivityForResult(intent, CITY_CODE);
			}
		});

		adapter = new SeachAdpter(ManuallyLocateActivity.this, poiInfos);
		listPosition.setAdapter(adapter);
		listPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Works on a copy of poiInfos; the size check ignores a position past the end of
				// the current list.
				List<PoiInfo> infos = new LinkedList<>();
				infos.addAll(poiInfos);
				if (infos.size() > position) {
					PoiInfo poiInfo = infos.get(position);
					// Any entry with a location takes this branch, including a HistorySite whose
					// inherited location is set; save2Db then finds it within 100 of itself and
					// does not store it again.
					if (poiInfo != null && poiInfo.location != null){
						Intent intent = new Intent(ManuallyLocateActivity.this, MapActivity.class);
						intent.putExtra("lat", poiInfo.location.latitude);
						intent.putExtra("lng", poiInfo.location.longitude);
						intent.putExtra("detail", poiInfo.address);
						intent.putExtra("business", poiInfo.name);
						//存储到数据库
						save2Db(poiInfo);
						setResult(RESULT_OK, intent);
						finish();
					} else if (poiInfo instanceof HistorySite){
						HistorySite h = (HistorySite) poiInfo;
						Intent intent = new Intent(ManuallyLocateActivity.this, MapActivity.class);
						h.rate ++;
						h.updateRate(h.detailAddress);
						intent.putExtra("lat", h.latitude);
						intent.putExtra("lng", h.longitude);
						intent.putExtra("detail", h.address);
						intent.putExtra("business", h.detailAddress);
						setResult(RESULT_OK, intent);
						finish();
					}
					else {
						ToastUtil.showMessage(ManuallyLocateActivity.this, getResources().getString(R.string.position_error));
					}
				}
			}
		});

		//当输入框改变的时候
		edText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Searches the current city for the typed text, first page and up to 20 results;
				// answers arrive in poiListener.
				if (!TextUtils.isEmpty(editable.toString())) {
					SharedPreferences sp = getMyPreferences();
					float lat = sp.getFloat("lat", -1);
					float lng = sp.getFloat("lng", -1);
					LatLng latLng = new LatLng(lat, lng);
					PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
					poiCitySearchOption.pageNum(0);
					poiCitySearchOption.city(city);
					poiCitySearchOption.pageCapacity(20);
					poiCitySearchOption.keyword(editable.toString());

					boolean isSuccess = mPoiSearch.searchInCity(poiCitySearchOption);
					LogUtil.e("datadata", isSuccess + "");
				} else {
					// Emptying the box clears the data and tells the adapter, so the list shows no
					// rows until the next result.
					poiInfos.clear();
					poiInfos.clear();
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Stores nothing if any loaded history site lies within 100 of the chosen POI, for example 60
	 * away. With no history it always saves with rate 1, the POI name going into detailAddress and
	 * its address into address.
	 */
	private void save2Db(PoiInfo poiInfo) {
		for (HistorySite h : historySites){
			double dis = Utils.getDistance(poiInfo.location.latitude, poiInfo.location.longitude, h.latitude, h.longitude);
			//100米以内的相同地址 不存储
			if (Math.abs(dis) < 100){
				return;
			}
		}
		HistorySite historySite = new HistorySite();
		historySite.rate = 1;
		historySite.address = poiInfo.address;
		historySite.detailAddress = poiInfo.name;
		historySite.latitude = poiInfo.location.latitude;
		historySite.longitude = poiInfo.location.longitude;
		historySite.save();
	}

	/**
	 * Matches only exact coordinate equality; a site at 30.0,120.0 matches 30.0,120.0 but not
	 * 30.0000001,120.0.
	 */
	private boolean hasSiteByCoordinates(double latitude, double longitude) {
		if (historySites.isEmpty()) return false;

		for (HistorySite h : historySites){
			double lat = h.latitude;
			double lon = h.longitude;
			if (lat == latitude && lon == longitude) return true;
		}

		return false;
	}

	/**
	 * Compares against detailAddress, which save2Db fills from the POI name, so callers pass a POI
	 * name.
	 */
	private boolean hasSiteByAddress(String detailAddress) {
		if (historySites.isEmpty()) return false;

		for (HistorySite h : historySites){
			if (h.detailAddress != null && h.detailAddress.equals(detailAddress)) return true;
		}

		return false;
	}


	/**
	 * Appends every loaded site in stored order; callers clear poiInfos first, or history rows
	 * would repeat.
	 */
	private void addHistory() {
		if (!historySites.isEmpty()){
			for (HistorySite his : historySites){
				poiInfos.add(his);
				Log.i("Manually",his.address + "," + his.detailAddress + "热度：" + his.rate);
			}
		}
	}

	/**
	 * isOnclick is set before the fix is requested, so the map move caused by that fix does not
	 * start a second geocode from the drag path.
	 */
	private void initRefreshButton() {

		rightRefreshLight.setVisibility(View.VISIBLE);
		rightRefreshDark.setVisibility(View.GONE);
		rightRefreshLight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOnclick = true;
				initLoc();
				rightRefreshLight.setVisibility(View.GONE);
				rightRefreshDark.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * On a failed or null result the list is left as it was. Otherwise the list, history rows
	 * included, is replaced by POIs that have a location and a non-blank address.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {

			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			}else {
				poiInfos.clear();
				poiAddStrs.clear();
				for (PoiInfo poi: result.getAllPoi()) {
					if(poi.location != null && StringUtils.isNotBlank(poi.address)){
						poiInfos.add(poi);
					}
				}
				// A fresh adapter is bound on the UI thread via runOnUiThread.
				adapter = new SeachAdpter(ManuallyLocateActivity.this, poiInfos);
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
		public void onGetPoiDetailResult(PoiDetailResult result) {}
		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fix or search answer still on its way reaches nothing.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Assumes onCreate completed, since these objects are created there without null checks.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller gets RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// A failed geocode keeps the previous label, list and detail/business values.
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Cleared first so that the click path never returns values from an earlier position.
		detail = "";
		business = "";
		ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
		List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
		// The label reads street plus number, then a space and the first POI name, e.g. street
		// "Main St", number "12", POI "Cafe" gives "Main St12 Cafe"; with no street the
		// no_place_info text starts it.
		String addr = getResources().getString(R.string.no_place_info);
		String street = addressComponent.street;
		// The geocoded city replaces the picked one, so later searches use the city under the map
		// center.
		city = addressComponent.city;
		city_name.setText(city);
		if (!TextUtils.isEmpty(street))
			addr = String.format("%s", street);
		String streetNumber = addressComponent.streetNumber;
		if (!TextUtils.isEmpty(streetNumber))
			addr = String.format("%s%s", addr, streetNumber);
		detail  = addr;
		poiAddStrs.clear();
		// The list is rebuilt with history first, then POIs that have a location and an address
		// and whose name is not already a history detailAddress.
		poiInfos.clear();
		addHistory();
		if (poiList != null){
			if (poiList.size() != 0){
				if (StringUtils.isNotBlank(poiList.get(0).name)){
					business = poiList.get(0).name;
					addr = String.format("%s%s", addr, " " + poiList.get(0).name);
				}
				for (PoiInfo poi: poiList){
						if(poi.location != null && StringUtils.isNotBlank(poi.address)){
							LogUtil.e("datadata", "inininini");
							if (!hasSiteByAddress(poi.name)){
								poiInfos.add(poi);
							}
						}
				}
			}
		}

		// Message 0 makes the handler refresh the label from business, or from detail when
		// business is blank.
		Message message = handler.obtainMessage();
		message.what = 0;
		message.obj = addr;
		message.sendToTarget();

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

	private String detail;
	private String business;

	/**
	 * Created with the activity, so messages run on the main thread: 0 updates the label, 1 hides
	 * the map for search, and 2 restores it and hides the keyboard.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					if (StringUtils.isNotBlank(business)){
						currentPosition.setText(getResources().getString(R.string.current_position) + business);
					}else
					currentPosition.setText(getResources().getString(R.string.current_position) + detail);
					break;
				case 1:
					mapContainer.setVisibility(View.GONE);
					cancle.setVisibility(View.VISIBLE);
					break;
				case 2:
					mapContainer.setVisibility(View.VISIBLE);
					cancle.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edText.getWindowToken(), 0); //强制隐藏键盘
					break;
			}
			return true;
		}
	});

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.current_position :
				//选择此位置
				double lat = myCentureLatitude;
				double lng = myCentureLongitude;
				String s = currentPosition.getText().toString();
				Intent intent = new Intent(ManuallyLocateActivity.this, MapActivity.class);
				intent.putExtra("lat", Double.valueOf(lat));
				intent.putExtra("lng", Double.valueOf(lng));
				intent.putExtra("detail", detail);
				intent.putExtra("business", business);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Every resume starts a fresh one-shot fix, except the first one after the city picker,
		// where the flag is just reset.
		if (!isFromCity)
			initLoc();
		else isFromCity = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		if (districtResult == null
				|| districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Recenters the map on the picked city's center and names it in a toast.
		LatLng cityCenterLatLng = districtResult.getCenterPt();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cityCenterLatLng);
		mBaiduMap.animateMapStatus(u);
		ToastUtil.showMessage(ManuallyLocateActivity.this, getResources().getString(R.string.change_to) + districtResult.getCityName());
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Icons are reset before the null check, so the pending state ends even when no usable
			// fix arrives.
			rightRefreshLight.setVisibility(View.VISIBLE);
			rightRefreshDark.setVisibility(View.GONE);
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mBaiduMap == null)
				return;
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			myCentureLatitude = location.getLatitude();
			myCentureLongitude = location.getLongitude();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			// The fix is reverse-geocoded and the map is animated to it; the answer comes back in
			// onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			mBaiduMap.animateMapStatus(u);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy((float) location.getAltitude())
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Stopping after the first fix makes each initLoc call a single locate.
			mLocClient.stop();

		}
	}

	/**
	 * Reuses one client across calls and asks for high-accuracy bd09ll coordinates with GPS and
	 * heading but no address. Results come to myListener.
	 */
	public void initLoc() {
		if (mLocClient == null) {
			// 定位初始化
			mLocClient = new LocationClient(this);
		}
		mLocClient.registerLocationListener(myListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setCoorType("bd09ll");
		locationClientOption.setOpenGps(true);
		locationClientOption.setIsNeedAddress(false);// 不需要城市信息
		locationClientOption.setNeedDeviceDirect(true); // 定位时能够获取方向信息
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(locationClientOption);
		mLocClient.start();
		hideZoomControls();

	}

	// 隐藏地图加减号图标
	public void hideZoomControls() {
		mMapView.showZoomControls(false);
	}

	//地图拖动改变监听
	public void setLinstener() {
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				rightRefreshLight.setVisibility(View.GONE);
				rightRefreshDark.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Geocodes the new center only when the map moved and the move did not follow a
				// refresh tap; both flags are then reset for the next gesture.
				if (isFinish && !isOnclick) {
					updateMapState(status);
				}
				rightRefreshLight.setVisibility(View.VISIBLE);
				rightRefreshDark.setVisibility(View.GONE);
				//中心点弹簧
				slideview(0, 0, 0, -10, centerPoint);
				isFinish = false;
				isOnclick = false;

			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				isFinish = true;
			}
		});
	}

	// 每移动一次地图，就获取中心点的坐标，再根据坐标反向地理编码，获取地址，然后设置地址信息更新
	private void updateMapState(MapStatus status) {
		// 获取地图中心点坐标
		LatLng mCenterLatLng = status.target;
		// These become the coordinates returned by the current-position tap, even before the
		// geocode answers.
		myCentureLatitude = mCenterLatLng.latitude;
		myCentureLongitude = mCenterLatLng.longitude;
		LatLng ptCenter = new LatLng(myCentureLatitude, myCentureLongitude);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	//中心点弹簧
	public void slideview(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, View view) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CITY_CODE){
			// With RESULT_OK the picker is expected to supply an intent with a "city" extra.
			city = data.getStringExtra("city");
			city_name.setText(city);
			// The district answer arrives in onGetDistrictResult, which recenters the map.
			mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city));
		}
	}
}
