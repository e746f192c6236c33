/*
 * Drives the map screen of a booking client: it locates the device with the Baidu location client,
 * reverse-geocodes the fix, stores the place in shared preferences and then queries nearby drivers
 * for the service type the view reports. Network callbacks do not update the view themselves; they
 * post numbered messages to one Handler, and its callback draws driver markers, shows counts,
 * prices and errors and runs the payment flow. The usual order is locateMeAndQuery, then
 * onGetReverseGeoCodeResult, then one query*Driver method, then message 0. Order creation, Alipay,
 * WeChat and balance payments follow the same post-to-handler path. State shared across these
 * steps includes drivers, the customer coordinates, the price fields, orderId and budgetPay.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.MapListDriverAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.marker.DriverOverlay;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.Result;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import android.app.Activity;
import com.taltanix.daijia.consumer.emclient.view.MyOrderActivity;
import com.taltanix.daijia.consumer.emclient.viewInterface.MapViewInterface;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.CloneUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the GeoCoder listener registered in the constructor, so each reverseGeoCode request made
 * in locateMeAndQuery comes back to onGetReverseGeoCodeResult here.
 */
public class MapPresenter extends BasePresenter implements OnGetGeoCoderResultListener {
    private Context context;
    private MapViewInterface mapViewInterface;
    private BaiduMap mBaidu;
    /**
     * Read once from the "login" preference at construction, defaulting to false; nothing here
     * refreshes it later.
     */
    public boolean isLogin;
    public MapListDriverAdapter listAdapter;
    /**
     * Each successful driver query replaces this list with the result of cloning a freshly parsed
     * list. Handler message 0 then reverses it in place before drawing, so any code that reads it
     * afterwards sees the reversed order.
     */
    public List<Driver> drivers;
    private ImageLoader imageLoader;
    /**
     * Set to true when a reverse geocode result starts a driver query, and back to false once
     * message 0 has drawn the result.
     */
    public boolean isDriverAddtoMap;
    private LocationClient locationClient;
    /**
     * Total from the last price request, or -1 after any failure of getPrice or getDaijiaPrice,
     * which the view learns through message 8.
     */
    public double money;
    /**
     * This field and the ones after it up to pay_detail are filled together by a successful price
     * response. They are public so the view can read the breakdown after message 6. A parse
     * failure partway through leaves the earlier fields updated and the later ones holding old
     * values.
     */
    public double startPrice;
    public double mileagePrice;
    public double travelTimePrice;
    public double mileage;
    public long travelTime;
    public String pay_detail;
    /**
     * Set by handler message 1 from the order-creation response; it is 0 when the bundle lacks the
     * key.
     */
    public long orderId;
    /**
     * The position the last driver query was made for. It is assigned before message 0 is sent,
     * because the handler uses it for the map bounds and for the view callbacks.
     */
    double customerLat;
    double customerLng;
    /**
     * Results of reverse geocoding arrive at onGetReverseGeoCodeResult, because the constructor
     * sets this presenter as the listener.
     */
    public GeoCoder geoCoder;
    /**
     * The prepay amount from the order-creation response, passed to the pay dialog by message 1.
     * It is NaN when the response lacks the key, since JSONObject.optDouble defaults to NaN.
     */
    public double budgetPay;
    /**
     * Every callback in this class reports through this handler instead of updating the view
     * directly.
     */
    private Handler handler;
    /**
     * Message code for an Alipay payment result, which the handler parses.
     */
    static final int RQF_PAY = 2;
    /**
     * 1 after getPrice and 0 after getDaijiaPrice, so it records which price request ran last.
     */
    public int getPricePayType;
    /**
     * Kept because the Alipay PayTask in message 4 needs an Activity rather than a plain Context.
     */
    Activity mapActivity;

    /**
     * Sets up the preferences, map, image loader and geocoder, asks the user to enable GPS when it
     * is off, and builds the message handler last. Any message sent before the constructor
     * finishes would find handler still null.
     */
    public MapPresenter(Context context, MapViewInterface mapViewInterface, BaiduMap mBaidu, Activity activity) {
        this.context = context;
        this.mapViewInterface = mapViewInterface;
        this.mBaidu = mBaidu;
        mapActivity = activity;
        // Shows the last cached place at once; on first run both strings are empty until a reverse
        // geocode result is stored.
        SharedPreferences preferences = getMyPreferences(context);
        isLogin = preferences.getBoolean("login", false);
        String business = preferences.getString("business", "");
        String detail = preferences.getString("detail", "");
        mapViewInterface.showCurrentPlace(business, detail);
        drivers = new ArrayList<Driver>();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        listAdapter = new MapListDriverAdapter(context);
        isDriverAddtoMap = false;
        // geoCoder is always null this early, so the GeoCoder is created exactly once, here, with
        // this presenter as its listener.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        // The dialog button checks GPS again when it is tapped. If GPS is still off, it shows a
        // toast on ZTE devices and opens the system location settings on all others. If starting
        // that screen throws, the toast is shown instead.
        if (!Utils.isGPSEnable(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("请开启GPS定位服务");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (!Utils.isGPSEnable(context)) {
                        try {
                            if ("ZTE".equalsIgnoreCase(Build.MANUFACTURER)) {
                                ToastUtil.showMessage(context, "为提高定位精确性，请开启GPS定位服务");
                            } else {
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(context, "为提高定位精确性，请开启GPS定位服务");
                        }
                    } else {
                        dialogInterface.dismiss();
                    }
                }
            });
            builder.show();
        }
        // Built with no explicit Looper, so it binds to the looper of the thread running the
        // constructor. Messages sent from background callbacks are therefore handled on that
        // thread, where view calls run.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what){
                    // A driver query succeeded; customerLat and customerLng were set just before
                    // this message. An empty list leads to the no-driver view, except for 跑腿,
                    // which still shows its start address.
                    case 0:
                        mapViewInterface.hideLoadingDriver();
                        mapViewInterface.xListStopRefresh();
                        if(drivers.size()!=0){
                            // Together with the rising zIndex, the reversal puts the server's
                            // first driver on top. For example, a list A,B,C becomes C,B,A with
                            // zIndex 1,2,3, so A is drawn above the others.
                            Collections.reverse(drivers);
                            int index = 0;
                            mBaidu.clear();
                            LatLng location = new LatLng(customerLat, customerLng);
                            // The camera is fitted to bounds built from the drivers and the
                            // customer position before the markers are added.
                            LatLngBounds llb = DriverOverlay.getBounds(drivers, location);
                            mBaidu.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(llb));
                            for (Driver d: drivers) {
                                // If the service type matches none of the four names, custom stays
                                // null and the marker gets a null icon.
                                BitmapDescriptor custom = null;
                                index++;
                                if(mapViewInterface.getServiceType().equals("代驾")){
                                    custom = BitmapDescriptorFactory.fromResource(R.drawable.daijia_driver_icon);
                                }else if(mapViewInterface.getServiceType().equals("专车")){
                                    custom = BitmapDescriptorFactory.fromResource(R.drawable.zhuanche_marker_icon);
                                }else if(mapViewInterface.getServiceType().equals("货运")){
                                    custom = BitmapDescriptorFactory.fromResource(R.drawable.freight_icon);
                                }else if(mapViewInterface.getServiceType().equals("跑腿")){
                                    custom = BitmapDescriptorFactory.fromResource(R.drawable.pt_icon);
                                }
                                MarkerOptions opStart = new MarkerOptions()
                                        .position(new LatLng(d.driverLat, d.driverLng))
                                        .icon(custom).zIndex(index);
                                mBaidu.addOverlay(opStart);

                            }
                            // Each service gets its own counter label: 代驾 counts drivers with 位师傅,
                            // while 专车 and 货运 use 辆车. 货运 also swaps the pickup label for 在这上货. 跑腿
                            // shows only its start address, without a count.
                            String serviceText = "在这上车";
                            if(mapViewInterface.getServiceType().equals("代驾")){
                                serviceText = "位师傅";
                                mapViewInterface.showDriverNumber(drivers.size() + "", serviceText, "在这上车", customerLat, customerLng);
                            }else if(mapViewInterface.getServiceType().equals("专车")){
                                serviceText = "辆车";
                                mapViewInterface.showDriverNumber(drivers.size() + "", serviceText, "在这上车", customerLat, customerLng);
                            }else if(mapViewInterface.getServiceType().equals("货运")){
                                serviceText = "辆车";
                                mapViewInterface.showDriverNumber(drivers.size() + "", serviceText, "在这上货", customerLat, customerLng);
                            }else if(mapViewInterface.getServiceType().equals("跑腿")){
                                mapViewInterface.ptShowStartAddr(customerLat, customerLng);
                            }
                        }else{
                            if(mapViewInterface.getServiceType().equals("跑腿")){
                                mapViewInterface.ptShowStartAddr(customerLat, customerLng);
                            }else{
                                mapViewInterface.showNoDriver(customerLat, customerLng);
                            }
                        }
                        // Cleared whether or not any drivers came back.
                        isDriverAddtoMap = false;
                        mapViewInterface.flowCompelete(false, false);
                        break;
                    // An order was created. When prePay is true, the pay dialog opens with
                    // budgetPay and the allowed methods; otherwise the user goes straight to the
                    // order list. Keys missing from the bundle read as false or 0.
                    case 1:
                        mapViewInterface.hideLoading(context);
                        Bundle data = msg.getData();
                        orderId = data.getLong("orderId", 0);
                        boolean usePre =data.getBoolean("prePay", false);
                         boolean aliPay = data.getBoolean("aliPay", false);
                         boolean weixinPay = data.getBoolean("weixinPay", false);
                         boolean overdraw = data.getBoolean("overdraw", false);
                        budgetPay = data.getDouble("budgetPay", 0);
                        if(usePre){
                            mapViewInterface.showPayDialog(budgetPay,aliPay, weixinPay, overdraw);
                        }else{
                            Intent order_intent = new Intent(context, MyOrderActivity.class);
                            order_intent.putExtra("serviceType", mapViewInterface.getServiceType());
                            context.startActivity(order_intent);
                        }
                        break;
                    // msg.obj is the raw string returned by PayTask.pay. Status "9000" takes the
                    // success path: it closes the dialog and opens the order list. Each other
                    // listed code shows its own toast, and a status not listed shows nothing and
                    // leaves the pay dialog open.
                    case RQF_PAY:
                        Result resultObj = new Result((String) msg.obj);
                        String resultStatus = resultObj.resultStatus;
                        if (resultStatus.equals("9000")) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            mapViewInterface.hidePayDialog();
                            Intent order_intent = new Intent(context, MyOrderActivity.class);
                            order_intent.putExtra("serviceType", mapViewInterface.getServiceType());
                            context.startActivity(order_intent);
                        } else {
                            if (resultStatus.equals("4000")) {
                                Toast.makeText(context, "系统异常", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("4001")) {
                                Toast.makeText(context, "数据格式不正确", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("4003")) {
                                Toast.makeText(context, "您绑定的支付宝账户被冻结或不允许支付", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("4004")) {
                                Toast.makeText(context, "您已解除绑定", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("4005")) {
                                Toast.makeText(context, "绑定失败或没有绑定", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("4006")) {
                                Toast.makeText(context, "订单支付失败", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("4010")) {
                                Toast.makeText(context, "请重新绑定账户", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("6000")) {
                                Toast.makeText(context, "支付服务正在进行升级操作", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("6001")) {
                                Toast.makeText(context, "您取消了支付操作", Toast.LENGTH_SHORT).show();
                            } else if (resultStatus.equals("7001")) {
                                Toast.makeText(context, "网页支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // msg.obj is the order string from aliPrepay's response, captured as final so
                    // the payment thread can use it.
                    case 4:
                        final String url = (String)msg.obj;
                        mapViewInterface.hideLoading(context);
                        new Thread(){
                            @Override
                            public void run() {
                                // PayTask.pay blocks until the user finishes in the payment app,
                                // so it runs on this background thread. Its raw result comes back
                                // through the handler as message RQF_PAY (2).
                                PayTask alipay = new PayTask(mapActivity);

                                String result = alipay.pay(url);

                                // This is a new local Message that shadows the handler's msg
                                // parameter; it carries the result back as RQF_PAY.
                                Message msg = new Message();
                                msg.what = RQF_PAY;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }.start();
                        break;
                    // Shared failure path for order creation and the prepay calls: it hides the
                    // loading dialog and shows the given text.
                    case 5:
                        mapViewInterface.hideLoading(context);
                        mapViewInterface.showMessage((String)msg.obj);
                        break;
                    // The price callbacks put money in obj as an autoboxed Double, and this cast
                    // unboxes it.
                    case 6:
                        double money = (double)msg.obj;
                        mapViewInterface.showShouldCash(money);
                        break;
                    case 7:
                        mapViewInterface.hideLoadingDriver();
                        mapViewInterface.showMessage((String)msg.obj);
                        break;
                    // -1 is the value the view receives when no price could be obtained.
                    case 8:
                        mapViewInterface.showShouldCash(-1);
                        break;
                    // Sent by the location listener for any fix whose type is not one of the
                    // accepted codes.
                    case 9:
                        ToastUtil.showMessage(context, "加载位置信息失败");
                        break;
                    // Balance or sign payment succeeded. The flow matches Alipay status 9000 and
                    // also hides the loading dialog.
                    case 10:
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        mapViewInterface.hidePayDialog();
                        mapViewInterface.hideLoading(context);
                        Intent order_intent = new Intent(context, MyOrderActivity.class);
                        order_intent.putExtra("serviceType", mapViewInterface.getServiceType());
                        context.startActivity(order_intent);
                        break;
                    // Sent just before the WeChat pay request goes out, so the dialog and the
                    // loading indicator are gone when the WeChat app opens.
                    case 11:
                        mapViewInterface.hidePayDialog();
                        mapViewInterface.hideLoading(context);
                        break;
                    // Sent when the WeChat prepay response carries a retcode field.
                    case 12:
                        mapViewInterface.hideLoading(context);
                        break;
                    // Hides only the driver loading indicator; none of the methods shown here
                    // sends this code.
                    case 13:
                        mapViewInterface.hideLoadingDriver();
                        break;
                }
                // Returning false means the message is not marked handled, so
                // Handler.handleMessage also runs, which does nothing on a plain Handler.
                return false;
            }
        });
    }

    public void showAdv(){
        mapViewInterface.showAdv();
    }

    public void hideAdv() {
        mapViewInterface.hideAdv();
    }

    public void showLoadingDriver(){
        mapViewInterface.showLoadingDriver();
    }

    /**
     * The coordinates arrive as strings and are parsed only on success; a non-numeric value would
     * throw NumberFormatException inside the callback, after the list was already cleared.
     */
    public void queryDaijiaDriver(String lat, String lng) {
        showLoadingDriver();
        // Markers are removed before the request, so the map stays empty until message 0 or
        // message 7 arrives.
        if(mBaidu != null){
            mBaidu.clear();
        }
        Api.getInstance().queryDriver(lat, lng, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                // The old list is cleared before it is replaced. If cloning then throws
                // CloneNotSupportedException, the error is only logged, drivers stays empty, no
                // message is sent and the loading indicator stays up.
                if (drivers != null) {
                    drivers.clear();
                }
                JsonArray jsonArray = data.getAsJsonArray();
                List<Driver> temp = new LinkedList<Driver>();
                // With no JSON array, temp stays empty and message 0 takes its no-driver branch.
                if (jsonArray != null && !jsonArray.isJsonNull()) {
                    for (JsonElement je : jsonArray) {
                        Gson gson = new Gson();
                        Driver driver = gson.fromJson(je, Driver.class);
                        temp.add(driver);
                    }
                }
                try {
                    drivers = (List<Driver>) CloneUtils.clone(temp);
                    // The customer position must be set before message 0 is sent, because the
                    // handler reads it for the bounds and the view callbacks.
                    customerLat = Double.parseDouble(lat);
                    customerLng = Double.parseDouble(lng);
                    handler.sendEmptyMessage(0);
                } catch (CloneNotSupportedException e) {
                    Log.d("datadata", e.toString());
                    e.printStackTrace();
                }
            }

            // Message 7 hides the driver loading indicator and shows the server's message.
            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Same flow as queryDaijiaDriver, but it takes numeric coordinates and a company id. The
     * reverse geocode handler reads that id from the "companyID" preference, so it is 0 when the
     * preference is absent.
     */
    public void queryPaotuiDriver(long companyId, double lat, double lng) {
        showLoadingDriver();
        if(mBaidu != null){
            mBaidu.clear();
        }
        Api.getInstance().queryErrandDriver(companyId, lat, lng, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                if (drivers != null) {
                    drivers.clear();
                }
                JsonArray jsonArray = data.getAsJsonArray();
                List<Driver> temp = new LinkedList<Driver>();
                if (jsonArray != null && !jsonArray.isJsonNull()) {
                    for (JsonElement je : jsonArray) {
                        Gson gson = new Gson();
                        Driver driver = gson.fromJson(je, Driver.class);
                        temp.add(driver);
                    }
                }
                try {
                    drivers = (List<Driver>) CloneUtils.clone(temp);
                    customerLat = lat;
                    customerLng = lng;
                    handler.sendEmptyMessage(0);
                } catch (CloneNotSupportedException e) {
                    Log.d("datadata", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * The client and its listener are built on the first call only; later calls just start it
     * again. The context parameter shadows the field, so the fix is written to the "em"
     * preferences file through this argument.
     */
    public void locateMeAndQuery(final Context context){
        if(locationClient == null){
            locationClient = new LocationClient(context);
            LocationClientOption locationClientOption = new LocationClientOption();
            // bd09ll coordinates match the Baidu map, so the fix can be drawn and geocoded without
            // conversion.
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setOpenGps(true);
            locationClientOption.setIsNeedAddress(false);
            locationClientOption.setNeedDeviceDirect(true);
            locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationClient = new LocationClient(context);
            locationClient.setLocOption(locationClientOption);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Only these four location types count as a usable fix; any other result, or
                    // null, sends message 9 and leaves the client started.
                    if (bdLocation != null && (bdLocation.getLocType() == 61 || bdLocation.getLocType() == 161
                            || bdLocation.getLocType() == 65 || bdLocation.getLocType() == 66)) {
                        double lat = bdLocation.getLatitude();
                        double lng = bdLocation.getLongitude();
                        float direction = bdLocation.getDirection();
                        // Reverse geocoding starts first. Its result arrives later at
                        // onGetReverseGeoCodeResult, which stores the address and starts the
                        // driver query.
                        if(geoCoder != null){
                            ReverseGeoCodeOption reverseGeoCode = new ReverseGeoCodeOption();

                            reverseGeoCode.location(new LatLng(lat, lng));
                            geoCoder.reverseGeoCode(reverseGeoCode);
                        }
                        if (mBaidu != null) {
                            MyLocationData locData = new MyLocationData.Builder()
                                    .direction(direction).latitude(lat)
                                    .longitude(lng).build();
                            mBaidu.setMyLocationData(locData);
                            mBaidu.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
                        }
                        // Storing as float rounds the coordinates. Near latitude 39.9 a float can
                        // only step by 2^-18, about 0.0000038 degrees, which is roughly 0.4 m.
                        SharedPreferences.Editor editor = context.getSharedPreferences("em", Context.MODE_PRIVATE).edit();
                        editor.putFloat("lat", (float) bdLocation.getLatitude());
                        editor.putFloat("lng", (float) bdLocation.getLongitude());
                        editor.putFloat("accuracy", bdLocation.getRadius());
                        editor.putFloat("direction", direction);
                        editor.apply();
                        mapViewInterface.refreshLocOver(lat, lng);
                        // Stopped after the first accepted fix, so each call to locateMeAndQuery
                        // produces at most one geocode and one driver query.
                        locationClient.stop();
                    } else {
                        handler.sendEmptyMessage(9);
                    }
                }
            });
        }
        locationClient.start();
    }

    /**
     * Forward geocoding is never requested here, so this callback is left empty.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Builds detail from the street and street number, and business from the first POI name. For
     * example, street "Main Rd", number "12" and POI "Plaza" give detail "Main Rd12" (no space)
     * and an address of "Main Rd12 Plaza".
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
        List<PoiInfo> poiList= reverseGeoCodeResult.getPoiList();
        if(addressDetail != null && addressDetail != null){
            String detail = "";
            String business = "";
            String street;
            String streetNumber;
            SharedPreferences.Editor editor = getMyPreferences(context).edit();
            String city = addressDetail.city;
            // The city is written only when it is not blank, so the previously stored city
            // survives an empty result.
            if(StringUtils.isNotBlank(city)){
                editor.putString("city", city);
            }
            street = addressDetail.street;
            if(StringUtils.isNotBlank(street)){
                detail = String.format("%s", street);
            }
            streetNumber = addressDetail.streetNumber;
            if(StringUtils.isNotBlank(streetNumber)){
                detail = String.format("%s%s", detail, streetNumber);
            }
            // Detail is always written, even when empty, and so overwrites the previous value.
            editor.putString("detail", detail);
            // the stored full address also carries the nearest POI name
            String address = detail;
            // Business is stored only for a non-blank first POI name. Otherwise the old stored
            // business remains, while the view is sent an empty business.
            if(poiList != null && poiList.size() != 0){
                if(StringUtils.isNotBlank(poiList.get(0).name)){
                    business = poiList.get(0).name;
                    editor.putString("business", poiList.get(0).name);
                    address = String.format("%s%s", address, " " + poiList.get(0).name);
                }
            }
            mapViewInterface.showCurrentPlace(business, detail);
            editor.putString("address", address);
            // The edits are applied through the ApiAdapter instead of calling commit or apply
            // here.
            ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
            isDriverAddtoMap = true;
            // Chooses the driver query from the view's service type. queryZhuancheDrivers takes
            // longitude first, unlike the other three; a type matching none of the names starts no
            // query.
            if(mapViewInterface.getServiceType().equals("代驾")){
                queryDaijiaDriver(String.valueOf(reverseGeoCodeResult.getLocation().latitude), String.valueOf(reverseGeoCodeResult.getLocation().longitude));
            }else if(mapViewInterface.getServiceType().equals("专车")){
                queryZhuancheDrivers(reverseGeoCodeResult.getLocation().longitude, reverseGeoCodeResult.getLocation().latitude, mapViewInterface.getCarTypeId());
            }else if(mapViewInterface.getServiceType().equals("货运")){
                queryFreightDriver(reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude, mapViewInterface.getFreightId());
            }else if(mapViewInterface.getServiceType().equals("跑腿")){
                queryPaotuiDriver(getMyPreferences(context).getLong("companyID", 0), reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude);
            }
        }
    }

    /**
     * Sets getPricePayType to 1. On success it fills every price field and sends message 6 with
     * the total. Any missing key, a failure or a connection error sets money to -1 and sends
     * message 8.
     */
    public void getPrice(long areaId, int time, double mileage){
        getPricePayType = 1;
        Api.getInstance().getPrice(areaId, time, mileage, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                LogUtil.e("datadata", "getPrice--->" + data);
                try {
                    JSONObject jb = new JSONObject(data);
                    money = jb.getDouble("money");
                    startPrice = jb.getDouble("startPrice");
                    mileagePrice = jb.getDouble("mileagePrice");
                    travelTimePrice = jb.getDouble("travelTimePrice");
                    // The qualified name is needed because the mileage parameter shadows the
                    // field.
                    MapPresenter.this.mileage = jb.getDouble("mileage");
                    // travelTime is read with getInt here but with getLong in getDaijiaPrice;
                    // either value fits the long field.
                    travelTime = jb.getInt("travelTime");
                    pay_detail = jb.getString("pay_detail");
                    Message msg = new Message();
                    msg.what = 6;
                    // Boxed to a Double here and unboxed again by handler case 6.
                    msg.obj = money;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    money = -1;
                    handler.sendEmptyMessage(8);
                    LogUtil.e("datadata", "getPrice exception--->" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                LogUtil.e("datadata", "getPrice message--->" + message);
                money = -1;
                handler.sendEmptyMessage(8);
            }

            @Override
            public void connErr() {
                LogUtil.e("datadata", "getPrice message---> connerr");
                money = -1;
                handler.sendEmptyMessage(8);
            }
        });
    }

    /**
     * Same parsing as getPrice, but the price comes from the passenger and the start point, and
     * getPricePayType is set to 0.
     */
    public void getDaijiaPrice(long passengerId, double startLatitude, double startLongitude, int time, double mileage){
        getPricePayType = 0;
        Api.getInstance().getDaijiaPrice(passengerId, startLatitude, startLongitude, time, mileage, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                LogUtil.e("datadata", "getPrice--->" + data);
                try {
                    JSONObject jb = new JSONObject(data);
                    money = jb.getDouble("money");
                    startPrice = jb.getDouble("startPrice");
                    mileagePrice = jb.getDouble("mileagePrice");
                    travelTimePrice = jb.getDouble("travelTimePrice");
                    MapPresenter.this.mileage = jb.getDouble("mileage");
                    travelTime = jb.getLong("travelTime");
                    pay_detail = jb.getString("pay_detail");
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = money;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    LogUtil.e("datadata", "getdaijiaPrice exception--->" + e.toString());
                    money = -1;
                    handler.sendEmptyMessage(8);
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                LogUtil.e("datadata", "getdaijiaPrice message--->" + message);
                money = -1;
                handler.sendEmptyMessage(8);
            }

            @Override
            public void connErr() {
                LogUtil.e("datadata", "getPrice message---> connerr");
                money = -1;
                handler.sendEmptyMessage(8);
            }
        });
    }
    /**
     * Same flow as the other driver queries. The reverse geocode handler passes the view's freight
     * id as carTypeId.
     */
    public void queryFreightDriver(double lat, double lng, long carTypeId){
        mapViewInterface.showLoadingDriver();
        if(mBaidu != null){
            mBaidu.clear();
        }
        Api.getInstance().findDrivers(lat, lng, carTypeId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {

                if (drivers != null) {
                    drivers.clear();
                }
                JsonArray jsonArray = data.getAsJsonArray();
                List<Driver> temp = new LinkedList<Driver>();
                if (jsonArray != null && !jsonArray.isJsonNull()) {
                    for (JsonElement je : jsonArray) {
                        Gson gson = new Gson();
                        Driver driver = gson.fromJson(je, Driver.class);
                        temp.add(driver);
                    }
                }
                try {
                    drivers = (List<Driver>) CloneUtils.clone(temp);
                    customerLat = lat;
                    customerLng = lng;
                    handler.sendEmptyMessage(0);
                } catch (CloneNotSupportedException e) {
                    Log.d("datadata", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the loading dialog and creates a 专车 order. The success branch copies prePay,
     * weixinPay, aliPay, orderId and budgetPay into message 1. overdraw is not copied, so the
     * handler reads it as false.
     */
    public void createZhuanche(long passengerId, String passengerName, String passengerPhone,long companyId, String companyName,  long levelId,
                               String levelName, String startAddress, double startLatitude, double startLongitude, String endAddress,double endLatitude,
                               double endLongitude, long serviceTime, double budgetPay, double pickPrice, double distancePrice, double waitPrice,
                               long waitTime, double distance, String pickAddress, String destinationAddress, String showPhone, long couponId){
        mapViewInterface.showLoading(context);
        Api.getInstance().create(passengerId, passengerName, passengerPhone, companyId, companyName, levelId, levelName, startAddress, startLatitude, startLongitude,
                endAddress, endLatitude, endLongitude, serviceTime, budgetPay, pickPrice, distancePrice, waitPrice, waitTime, distance, pickAddress, destinationAddress, showPhone,couponId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                Bundle bundle = new Bundle();
                JSONObject jb = null;
                try {
                    jb = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 1;
                // The opt getters default a missing boolean to false, orderId to 0 and budgetPay
                // to NaN.
                bundle.putBoolean("prePay",jb.optBoolean("prePay"));
                bundle.putBoolean("weixinPay",jb.optBoolean("weixinPay"));
                bundle.putBoolean("aliPay", jb.optBoolean("aliPay"));
                bundle.putLong("orderId",jb.optLong("orderId"));
                bundle.putDouble("budgetPay",jb.optDouble("budgetPay"));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                // The connection error text comes from a string resource rather than a literal.
                msg.obj = context.getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Same flow as createZhuanche, but the bundle also carries overdraw, which reaches the pay
     * dialog through message 1.
     */
    public void createDaijia(long customerId, String customerName, String customerPhone, long corpId, String cityName, String reservedAddress,
                             double reservedLatitude, double reservedLongitude, String endNode, double endNodeLatitude, double endNodeLongitude,
                             long reservedTime, double suggestPrice, long couponId,String planCity, String planDistrict, String showPhone){
        mapViewInterface.showLoading(context);
        Api.getInstance().createDaijia(customerId, customerName, customerPhone, corpId, cityName, reservedAddress, reservedLatitude,
                reservedLongitude, endNode, endNodeLatitude, endNodeLongitude, reservedTime, suggestPrice, couponId, planCity, planDistrict, showPhone,new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                Bundle bundle = new Bundle();
                JSONObject jb = null;
                try {
                    jb = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 1;
                bundle.putBoolean("prePay",jb.optBoolean("prePay"));
                bundle.putBoolean("aliPay",jb.optBoolean("aliPay"));
                bundle.putBoolean("weixinPay",jb.optBoolean("weixinPay"));
                bundle.putBoolean("overdraw",jb.optBoolean("overdraw"));
                bundle.putLong("orderId",jb.optLong("orderId"));
                bundle.putDouble("budgetPay",jb.optDouble("budgetPay"));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = context.getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The loading dialog is hidden before the request. On success the response's url (an empty
     * string if absent) goes to message 4, which runs PayTask on a background thread. A
     * JSONException sends no message at all.
     */
    public void aliPrepay(String corpId, long orderId, double cash){
        mapViewInterface.hideLoading(context);
        Api.getInstance().prepay(corpId, orderId, cash, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.optString("url");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = url;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Pays an existing order with the given payWay. Success needs no response body and just sends
     * message 10; failures send message 5.
     */
    public void balanceOrSignPrepay(String corpId, long orderId, long passengerId, String payWay){
        mapViewInterface.showLoading(context);
        Api.getInstance().balanceOrSignPrepay(corpId, orderId, passengerId, payWay, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                handler.sendEmptyMessage(10);
            }
            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Requests WeChat prepay parameters for the order. A response containing retcode counts as an
     * error. Otherwise a PayReq is built from the response fields and handed to the WeChat API.
     */
    public void wxPrepay(String corpId, long orderId, double cash){
        mapViewInterface.showLoading(context);
        Api.getInstance().prepay(corpId, orderId, cash, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    LogUtil.e("datadata", "wxPrepay  data--->" + data);
                    JSONObject json = new JSONObject(data);
                    // new JSONObject never returns null, so only a retcode field sends this
                    // branch; it hides the loading indicator through message 12 and shows retmsg
                    // in a toast.
                    if (json == null||json.has("retcode") ){
                        Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                        handler.sendEmptyMessage(12);
                        Toast.makeText(context, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }else {
                        PayReq req = new PayReq();
                        // Any of these keys missing throws JSONException, which is only printed.
                        // No message is sent, so the loading dialog shown at the start stays up.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData			= "app data";
                        // Message 11 goes out before sendReq, so the pay dialog and the loading
                        // indicator are dismissed as the WeChat app takes over.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
                        handler.sendEmptyMessage(11);
                        api.sendReq(req);
                        // Records in preferences that this WeChat payment came from MapActivity;
                        // commit writes it synchronously before the callback returns.
                        SharedPreferences.Editor editor = getMyPreferences(context).edit();
                        editor.putString("wxPayFrom", "MapActivity");
                        editor.commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = "支付失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Takes longitude before latitude, and onGetReverseGeoCodeResult passes them in that order.
     * typeId comes from the view's car type.
     */
    public void queryZhuancheDrivers(double longitude, double latitude, long typeId){
        showLoadingDriver();
        if(mBaidu != null){
            mBaidu.clear();
        }
        Api.getInstance().queryNearZhuancheDriver(longitude, latitude, typeId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                if (drivers != null) {
                    drivers.clear();
                }
                JsonArray jsonArray = data.getAsJsonArray();
                List<Driver> temp = new LinkedList<Driver>();
                if (jsonArray != null && !jsonArray.isJsonNull()) {
                    for (JsonElement je : jsonArray) {
                        Gson gson = new Gson();
                        Driver driver = gson.fromJson(je, Driver.class);
                        temp.add(driver);
                    }
                }
                try {
                    drivers = (List<Driver>) CloneUtils.clone(temp);
                    customerLat = latitude;
                    customerLng = longitude;
                    handler.sendEmptyMessage(0);
                } catch (CloneNotSupportedException e) {
                    Log.d("datadata", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = "网络连接失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The adverts of one service near the point, handed to the view's advertReady; a failure
     * hands on none.
     */
    public void queryActivityByService(String keyword, String type, float lat, float lng) {
        // The keyword argument is not forwarded; only the type and the coordinates reach
        // queryEvent.
        Api.getInstance().queryEvent(1, type, lat, lng, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                // The response is parsed as a Page, and its content is read as a list of Event
                // items for the view.
                mapViewInterface.advertReady(new Gson().fromJson(data, Page.class).getContent(Event.class));
            }

            @Override
            public void doError(String message) {
                LogUtil.e("MapPresenter", message);
                mapViewInterface.advertReady(null);
            }

            @Override
            public void connErr() {
                mapViewInterface.advertReady(null);
            }
        });
    }
}
