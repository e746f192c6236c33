/*
 * Launch screen that locates the device, turns the position into an address, loads server
 * configuration and then opens MapActivity. onCreate creates the GeoCoder and, on first run, adds
 * a launcher shortcut before locateMe starts the location client. The first accepted fix stops the
 * client, stores coordinates in preferences and requests a reverse geocode. That callback stores
 * address details and chains getCompany, getAppSetting and, when enabled, the truck and paotui
 * type loads. A failure in that chain posts to handler, which toasts and finishes the screen a
 * second later.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.SplashPresenter;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;

import java.util.List;

public class SplashActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private LocationClient locationClient;
    private GeoCoder geoCoder;
	/**
	 * Read from the isFirst preference, which defaults to true and which createShut sets to false.
	 */
	private boolean isFrist;
	private SplashPresenter splashPresenter;
	/**
	 * Completion flags for the two optional loads; whichever success callback finds the other flag
	 * already set calls GoHome.
	 */
	boolean isFreSucc = false;
	boolean isPtSucc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFrist = getMyPreferences().getBoolean("isFirst",true);
		setContentView(R.layout.activity_splash);
		isGreaterThanKITKAT();
		splashPresenter = new SplashPresenter(this);
		// The geocoder is created once and answers through this activity's
		// onGetReverseGeoCodeResult.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
		}
		if (isFrist){
			createShut();
		}

		locateMe();

	}
    /**
     * Message 0 reports a failed company, settings or type request, and 1 a reverse geocode result
     * without a location. Both toast and then finish after a delay; other codes do nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(SplashActivity.this, "配置信息加载失败，请稍后再试");
					delayFinish();
                    break;
                case 1:
                    ToastUtil.showMessage(SplashActivity.this, "定位失败，请检测是否开启网络");
					delayFinish();
                    break;
            }
            return false;
        }
    });

	@Override
	protected void onDestroy() {
		// Stops the client only if it is still running, which a successful fix already prevents,
		// and releases the geocoder before the base class tears down.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}

    private void GoHome() {
        Intent intent = new Intent(this, MapActivity.class);
		// MapActivity receives isNewRun set to true, and finish removes the splash from the back
		// stack.
		intent.putExtra("isNewRun", true);
		startActivity(intent);
		finish();
    }

	public void createShut(){
		// Broadcasts the launcher's install-shortcut action with the app name, icon and an intent
		// that reopens this activity.
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		String title = getResources().getString(R.string.app_name);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.lg_launcher);   //获取快捷键的图标
		Intent myIntent = new Intent(this, SplashActivity.class);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		sendBroadcast(addIntent);
		// commit writes synchronously, so isFirst is already false the next time onCreate reads it
		// and the shortcut is not broadcast again.
		SharedPreferences.Editor editor = getPreferencesEditor();
		editor.putBoolean("isFirst",false);
		editor.commit();
	}

    /**
     * 调用百度地图SDK进行定位
     */
    private void locateMe() {
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption locationClientOption = new LocationClientOption();
            // Asks for bd09ll coordinates with GPS on and no address from the location service,
            // since the address comes from the later reverse geocode.
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setOpenGps(true);
            locationClientOption.setIsNeedAddress(false);
            locationClientOption.setNeedDeviceDirect(true);
            // Requests a fix every 1000 ms until an accepted one arrives and the listener stops
            // the client.
            locationClientOption.setScanSpan(1000);
            locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient = new LocationClient(this);
            locationClient.setLocOption(locationClientOption);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        // Only these location types are accepted; any other result, or null, is
                        // ignored and the client keeps scanning.
                        if (location.getLocType() == 61 || location.getLocType() == 161 ||
                                location.getLocType() == 65 || location.getLocType() == 66){
							// Stopping first keeps later periodic fixes from starting more geocode
							// requests.
							locationClient.stop();
                            double lat = location.getLatitude();
                            double lng = location.getLongitude();
                            float accuracy = location.getRadius();
                            float	direction = location.getDirection();
							ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
							reverseGeoCodeOption.location(new LatLng(lat,lng));
							geoCoder.reverseGeoCode(reverseGeoCodeOption);

							SharedPreferences.Editor editor = getPreferencesEditor();
                            // SharedPreferences has no double type, so latitude and longitude are
                            // cast to float.
                            editor.putFloat("lat",(float)location.getLatitude());
                            editor.putFloat("lng",(float)location.getLongitude());
							editor.putFloat("accuracy",accuracy);
							editor.putFloat("direction",direction);
							editor.apply();
							LogUtil.e("location", "location success!");
                        }
                    }
                }
            });
        }
		// Starts scanning even when the client already existed from an earlier call.
		locationClient.start();
    }


	/**
	 *  geocode接口回调
	 * @param geoCodeResult 地址查找经纬度结果
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {  //地址查找经纬度
	}

	/**
	 * ReverseGeocode接口回调
	 * @param reverseGeoCodeResult 经纬度查找地址结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {   //经纬度查找地址
		// latLng from the result drives the configuration requests below; a null one sends message
		// 1 instead.
		final LatLng latLng = reverseGeoCodeResult.getLocation();          // 获取反向地址编码结果
		ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();// 获取反向地址编码详细地址信息结果
        List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();           // 获取附近地址集合
		if (addressComponent != null) {
			// Address is built as street, then street number, then a space and the first POI name.
			// For example "Main St" + "12" + " Park" gives "Main St12 Park". Without a street, the
			// number is left out.
			String address = "未获取到位置信息";
			// city is stored only when non-blank, so an earlier stored city stays in place
			// otherwise.
			SharedPreferences.Editor editor =getMyPreferences().edit();
			String city = addressComponent.city;
			if (StringUtils.isNotBlank(city)) {
				editor.putString("city", city);
			}
			String street = addressComponent.street;
			if (StringUtils.isNotBlank(street)) {
				address = String.format("%s", street);
			}
			String streetNumber = addressComponent.streetNumber;
			// With a blank street the address keeps the fallback text; for example, no street and
			// a first POI named Park gives the fallback text followed by " Park".
			if (StringUtils.isNotBlank(street) && StringUtils.isNotBlank(streetNumber)) {
				address = String.format("%s%s", address, streetNumber);
			}
            if (poiInfoList != null && poiInfoList.size() != 0){
                String poi = poiInfoList.get(0).name;
                if (StringUtils.isNotBlank(poi)){
                    // business and detail are written only when the first POI has a non-blank
                    // name, and detail is the address before the POI is appended.
                    editor.putString("business",poi);
					editor.putString("detail",address);
                    address = String.format("%s%s", address, " "+ poi);
                }
            }
			editor.putString("address",address);
            // The editor is handed to the adapter from ApiAdapterFactory rather than applied here.
            ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
			LogUtil.e("onGetReverseGeoCodeResult", "onGetReverseGeoCodeResult success!");
		}
		if (latLng != null){
            // The requests run in order: company, then app settings, then the type loads; each
            // onError sends message 0.
            splashPresenter.getCompany(latLng.latitude, latLng.longitude, false, new SplashPresenter.Listener() {
    			@Override
    			public void onSuccess() {
                    //3.进行配置获取
                    splashPresenter.getAppSetting(latLng.latitude, latLng.longitude, new SplashPresenter.Listener() {
                        @Override
                        public void onSuccess() {
                            // The freight and paotui preferences are read after getAppSetting
                            // succeeds; when both are false GoHome runs at once.
                            if (getMyPreferences().getBoolean("freight", false) || getMyPreferences().getBoolean("paotui", false)) {
                                //4.获取车型信息
								if (getMyPreferences().getBoolean("freight", false)) {
									splashPresenter.findTruckType(latLng.latitude, latLng.longitude, new SplashPresenter.Listener() {
										@Override
										public void onSuccess() {
											isFreSucc = true;
											if (isPtSucc){
												GoHome();
											}
										}

										@Override
										public void onError() {
											handler.sendEmptyMessage(0);
										}
									});
								}else {
									// A disabled load counts as done, so only the enabled
									// request's success has to call GoHome; with both enabled, the
									// second success to arrive does it.
									isFreSucc = true;
								}
								if (getMyPreferences().getBoolean("paotui", false)) {
									splashPresenter.getPaotuiType(new SplashPresenter.Listener() {
										@Override
										public void onSuccess() {
											isPtSucc = true;
											if (isFreSucc){
												GoHome();
											}
										}

										@Override
										public void onError() {
											handler.sendEmptyMessage(0);
										}
									});
								}else {
									isPtSucc=true;
								}

                            } else {
                                GoHome();
                            }
                        }

                        @Override
                        public void onError() {
                            handler.sendEmptyMessage(0);
                        }
                    });
    			}

    			@Override
    			public void onError() {
                    handler.sendEmptyMessage(0);
    			}
    		});
		}else {
            handler.sendEmptyMessage(1);

		}
	}

	/**
	 * Finishes one second later through the same handler, leaving the failure toast on screen
	 * until then.
	 */
	private void delayFinish(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		},1000);
	}


}
