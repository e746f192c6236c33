/*
 * Fetches startup configuration from the server and caches it locally: app settings go into the
 * preferences returned by getMyPreferences, while car types, service phone numbers, errand types
 * and freight types are replaced wholesale in their local stores through deletAll followed by
 * save. Each network method takes a Listener and reports onSuccess or onError from inside its
 * callback, so callers chain the next step from there rather than from the return. getAppSetting
 * (when logged in) and getPaotuiType read the "companyID" preference that getCompany writes, so
 * their requests use whichever company that call last stored. loadCallNumber is a static reader
 * that picks one phone number out of the AppTelsInfo rows cached by getAppSetting.
 */
package com.taltanix.daijia.consumer.gxjindunclient.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltanix.daijia.consumer.emclient.presenter.BasePresenter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.data.AppTelsInfo;
import com.taltanix.daijia.consumer.emclient.data.CarType;
import com.taltanix.daijia.consumer.emclient.data.FreightType;
import com.taltanix.daijia.consumer.emclient.data.PaotuiType;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds only the Context, used to reach preferences, resources and the Api calls; no result is
 * returned directly, everything is delivered through Listener callbacks.
 */
public class SplashPresenter extends BasePresenter {

    private Context context;

	public SplashPresenter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Requests app settings for a position, sending the stored company id only when the "login"
	 * flag is true and 0 otherwise. On success it rewrites the cached car types, phone numbers and
	 * setting preferences before calling onSuccess; on failure it prints the stack trace and calls
	 * onError. The listener may be null in both paths.
	 */
	public void getAppSetting(double lat, double lng,final Listener listener){
        final SharedPreferences preferences = getMyPreferences(context);
        long companyId = 0;
        boolean isLogin = preferences.getBoolean("login",false);
        if(isLogin){
            companyId = preferences.getLong("companyID",0);
        }

        ApiService apiService = RetrofitUtils.create(ApiService.class);
        apiService.loadAppSetting("",lat,lng,companyId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                // A "share", "about", "tels", "serviceType", "customContent" or "customTitle" that
                // is absent or JSON null is read as null, and its defaults below apply.
                final JsonObject data = apiResult.data.getAsJsonObject();

                JsonObject shareMessage = data.get("share") != null && !data.get("share").isJsonNull() ? data.get("share").getAsJsonObject() : null;
                JsonObject ahoutMessage = data.get("about") != null && !data.get("about").isJsonNull() ? data.get("about").getAsJsonObject() : null;
                JsonArray telsMessage = data.get("tels") != null && !data.get("tels").isJsonNull() ? data.get("tels").getAsJsonArray() : null;
                JsonObject serviceType = data.get("serviceType") != null && !data.get("serviceType").isJsonNull() ? data.get("serviceType").getAsJsonObject() : null;
                final String customContent = data.get("customContent") != null && !data.get("customContent").isJsonNull() ? data.get("customContent").getAsString() : null;
                final String customTitle = data.get("customTitle") != null && !data.get("customTitle").isJsonNull() ? data.get("customTitle").getAsString() : null;
                // Unlike the fields read above, a missing carTypes is not an error: carTypes stays
                // null and the table is left empty by the deletions below.
                JsonArray carTypes = null;
                if(data.get("carTypes") != null && !data.get("carTypes").isJsonNull()) {
                    carTypes = data.get("carTypes").getAsJsonArray();
                }
                LogUtil.e("datadata",data.toString());

                // Clearing happens only inside success, so a failed request keeps the previous car
                // types; after a successful one the table holds exactly this response's types, or
                // none when carTypes is absent or null.
                CarType.deletAll();
                final Gson gson = new Gson();
                if(carTypes != null){
                    for (int i=0;i<carTypes.size();i++){
                        JsonElement carTypeJson = carTypes.get(i);
                        // A JSON null element deserializes to null and is skipped rather than
                        // saved, so the stored count can be lower than carTypes.size().
                        CarType carType = gson.fromJson(carTypeJson, CarType.class);
                        if(carType != null) carType.save();
                    }
                }else {
                    CarType.deletAll();
                }
                // These rows are the ones loadCallNumber searches, so after this step it only sees
                // numbers from the latest response.
                AppTelsInfo.deletAll();
                if(telsMessage != null){
                    for (int i=0;i<telsMessage.size();i++){
                        JsonElement telJson = telsMessage.get(i);
                        AppTelsInfo appTelsInfo = gson.fromJson(telJson,AppTelsInfo.class);
                        if(appTelsInfo != null) appTelsInfo.save();
                    }
                }

                // Defaults are empty strings so every about and share key is written on each
                // success, replacing values left from an earlier response even when the server
                // omits them.
                String aboutImage="";
                String aboutWeb="";
                String aboutTel="";
                if(ahoutMessage != null){
                    if(ahoutMessage.get("image") != null && !ahoutMessage.get("image").isJsonNull()) {
                        aboutImage = ahoutMessage.get("image").getAsString();
                    }
                    if(ahoutMessage.get("web") != null && !ahoutMessage.get("web").isJsonNull()) {
                        aboutWeb = ahoutMessage.get("web").getAsString();
                    }
                    if(ahoutMessage.get("tel") != null && !ahoutMessage.get("tel").isJsonNull()) {
                        aboutTel = ahoutMessage.get("tel").getAsString();
                    }
                }
                String shareContent="";
                String shareImage="";
                String shareTitle="";
                String shareURL="";
                if(shareMessage != null){

                    if(shareMessage.get("content") != null && !shareMessage.get("content").isJsonNull()) {
                        shareContent = shareMessage.get("content").getAsString();
                    }
                    if(shareMessage.get("image") != null && !shareMessage.get("image").isJsonNull()) {
                        shareImage = shareMessage.get("image").getAsString();
                    }
                    if(shareMessage.get("title") != null && !shareMessage.get("title").isJsonNull()) {
                        shareTitle = shareMessage.get("title").getAsString();
                    }
                    if(shareMessage.get("shareURL") != null && !shareMessage.get("shareURL").isJsonNull()) {
                        shareURL = shareMessage.get("shareURL").getAsString();
                    }
                }
                // Defaults to false when errandFixPrice is absent or JSON null.
                boolean errandFixPrice=false;
                if(data.get("errandFixPrice") != null && !data.get("errandFixPrice").isJsonNull()) {
                    errandFixPrice = data.get("errandFixPrice").getAsBoolean();
                }
                // Each service flag defaults to false, so a service missing from serviceType, or a
                // missing serviceType object, is stored as disabled.
                boolean zuche = false;
                boolean paotui = false;
                boolean daijia = false;
                boolean zhuanche = false;
                boolean freight = false;
                if(serviceType != null){
                    if(serviceType.get("zuche") != null && !serviceType.get("zuche").isJsonNull()) {
                        zuche = serviceType.get("zuche").getAsBoolean();
                    }
                    if(serviceType.get("paotui") != null && !serviceType.get("paotui").isJsonNull()) {
                        paotui = serviceType.get("paotui").getAsBoolean();
                    }
                    if(serviceType.get("daijia") != null && !serviceType.get("daijia").isJsonNull()) {
                        daijia = serviceType.get("daijia").getAsBoolean();
                    }
                    if(serviceType.get("zhuanche") != null && !serviceType.get("zhuanche").isJsonNull()) {
                        zhuanche = serviceType.get("zhuanche").getAsBoolean();
                    }
                    if(serviceType.get("freight") != null && !serviceType.get("freight").isJsonNull()) {
                        freight = serviceType.get("freight").getAsBoolean();
                    }
                }
                // customTitle and customContent can be null here; putString with null removes the
                // key, so a setting dropped by the server disappears instead of keeping its old
                // text.
                SharedPreferences.Editor editor = getMyPreferences(context).edit();
                editor.putString("aboutImage",aboutImage);
                editor.putString("aboutWeb",aboutWeb);
                editor.putString("aboutTel",aboutTel);
                editor.putString("shareContent",shareContent);
                editor.putString("shareImage",shareImage);
                editor.putString("shareTitle",shareTitle);
                editor.putString("shareURL",shareURL);
                editor.putBoolean("errandFixPrice",errandFixPrice);
                editor.putBoolean("zuche",zuche);
                editor.putBoolean("paotui",paotui);
                editor.putBoolean("daijia",daijia);
                editor.putBoolean("zhuanche",zhuanche);
                editor.putBoolean("freight",freight);
                editor.putString("customTitle",customTitle);
                editor.putString("customContent",customContent);
                // The editor is handed to the adapter instead of being applied here, so when the
                // values reach storage depends on applyPreferenceChanges.
                ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
                // Called only after both local tables and the preference changes have been handed
                // off, so the listener can read the new data.
                if(listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                if(listener != null){
                    listener.onError();
                }
            }
        });
    }

    /**
     * Asks the server for a company only when called from login, when the user is not logged in,
     * or when isNewCity is true. Example: fromLogin=false, logged in, isNewCity=false skips the
     * request and calls onSuccess at once, keeping the stored companyID. The listener is called
     * without a null check, so it must be non-null.
     */
    public void getCompany(double lat, double lng, boolean fromLogin, boolean isNewCity, final Listener listener){
        final SharedPreferences preferences = getMyPreferences(context);
        final long companyId = preferences.getLong("companyID",0);
        final boolean isLogin = preferences.getBoolean("login",false);
        if(fromLogin || !isLogin || isNewCity){
            Api.getInstance().getCompany(context, companyId, lat, lng, isLogin,new Api.ApiCallbackJSON2() {
                @Override
                public void doSuccess(String data) {
                    LogUtil.e("getCompany",data);
                    try {
                        JSONObject jb = new JSONObject(data);
                        // A code of 0 means success; any other code shows the server's message and
                        // leaves the stored company unchanged.
                        if (jb.optInt("code") == 0) {
                            //success
                            JSONObject dataJson = jb.optJSONObject("data");
                            // optLong gives 0 and optString gives "" when the keys are missing, so
                            // those defaults are what gets stored in that case.
                            long companyID = dataJson.optLong("companyId");
                            String companyName = dataJson.optString("companyName");

                            SharedPreferences.Editor editor = getMyPreferences(context).edit();

                            editor.putLong("companyID", companyID);
                            editor.putString("companyName", companyName);
                            // Applied directly here, unlike getAppSetting, which passes its editor
                            // to ApiAdapterFactory.
                            editor.apply();
                        } else {
                            ToastUtil.showMessage(context, jb.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after a nonzero code and after a JSON parse failure too, so the
                    // caller proceeds in those cases; only doError and connErr report onError.
                    listener.onSuccess();
                }

                @Override
                public void doError(String message) {
                    listener.onError();
                }

                @Override
                public void connErr() {
                    listener.onError();
                }
            });
        }else {
            listener.onSuccess();
        }
    }

    /**
     * Replaces the local PaotuiType rows with the server's list for the stored company. The
     * success path checks the listener for null but doError and connErr do not, so pass a non-null
     * listener.
     */
    public void getPaotuiType(final Listener listener){
        SharedPreferences preferences = getMyPreferences(context);
        long companyId = preferences.getLong("companyID", 0);
        Api.getInstance().getPtOrderType(context, companyId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                JsonArray ja = data.getAsJsonArray();
                Gson gson = new Gson();
                // The old rows are deleted only once data has arrived, so a failed request leaves
                // the previous errand types in place.
                PaotuiType.deletAll();

                for (JsonElement je : ja) {
                    PaotuiType paotuiType = gson.fromJson(je, PaotuiType.class);
                    paotuiType.save();
                }
                if(listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void doError(String message) {
                listener.onError();
            }

            @Override
            public void connErr() {
                listener.onError();
            }
        });
    }

    /**
     * Reads the "em" preferences by name from the given Context, so it needs no presenter
     * instance. It searches the cached rows in priority order, each step running only while the
     * number found so far is blank: for a logged-in user, the first row matching both the stored
     * city and companyID with a non-null tel, then a row in that city with isMain "1", then any
     * other row in that city; a logged-out user skips the company step. Example: city "A",
     * companyID 7, rows {A, 7, isMain "0", x} and {A, 3, isMain "1", y}: logged in gives x, logged
     * out gives y.
     */
    public static String loadCallNumber(Context context) {
        String phone = "";
        SharedPreferences sharedPreferences1 = context.getSharedPreferences("em", Context.MODE_PRIVATE);
        Long companyID = sharedPreferences1.getLong("companyID", 0);
        boolean isLogin = sharedPreferences1.getBoolean("login", false);
        // Defaults to "", so with no stored city the city steps only match rows whose city is "".
        String city = sharedPreferences1.getString("city", "");
        List<AppTelsInfo> appTelsInfos = AppTelsInfo.findAll();
        AppTelsInfo appTelsInfo;
        LogUtil.e("datadata","appTels.size()---"+appTelsInfos.size());
        if(isLogin){
            if(StringUtils.isBlank(phone)){
                for (int i=0;i<appTelsInfos.size();i++){
                    appTelsInfo = appTelsInfos.get(i);
                    if(appTelsInfo.city.equals(city) && companyID == appTelsInfo.companyID){
                        if(appTelsInfo.tel != null){
                            phone = appTelsInfo.tel;
                            break;
                        }
                    }
                }
                if(StringUtils.isBlank(phone)){
                    for (int i=0;i<appTelsInfos.size();i++){
                        appTelsInfo = appTelsInfos.get(i);
                        if(appTelsInfo.city.equals(city) && appTelsInfo.isMain.equals("1")){
                            if(appTelsInfo.tel != null){
                                phone = appTelsInfo.tel;
                                break;
                            }
                        }
                    }
                }
                if(StringUtils.isBlank(phone)){
                    for (int i=0;i<appTelsInfos.size();i++){
                        appTelsInfo = appTelsInfos.get(i);
                        if(appTelsInfo.city.equals(city) && !appTelsInfo.isMain.equals("1")){
                            if(appTelsInfo.tel != null){
                                phone = appTelsInfo.tel;
                                break;
                            }
                        }
                    }
                }
            }else {
                appTelsInfos = AppTelsInfo.findAll();
                if(appTelsInfos.size() > 0){
                    appTelsInfo = appTelsInfos.get(0);
                    phone = appTelsInfo.tel;
                }
            }
            // Last resort ignores the city: the first row anywhere with isMain "1" and a non-null
            // tel.
            if(StringUtils.isBlank(phone)){
                for (int i=0;i<appTelsInfos.size();i++){
                    appTelsInfo = appTelsInfos.get(i);
                    if(appTelsInfo.isMain.equals("1")){
                        if(appTelsInfo.tel != null){
                            phone = appTelsInfo.tel;
                            break;
                        }
                    }
                }
            }

        }else {
            if(StringUtils.isBlank(phone)){
                if(StringUtils.isBlank(phone)){
                    for (int i=0;i<appTelsInfos.size();i++){
                        appTelsInfo = appTelsInfos.get(i);
                        if(appTelsInfo.city.equals(city) && appTelsInfo.isMain.equals("1")){
                            if(appTelsInfo.tel != null){
                                phone = appTelsInfo.tel;
                                break;
                            }
                        }
                    }
                }
                if(StringUtils.isBlank(phone)){
                    for (int i=0;i<appTelsInfos.size();i++){
                        appTelsInfo = appTelsInfos.get(i);
                        if(appTelsInfo.city.equals(city) && !appTelsInfo.isMain.equals("1")){
                            if(appTelsInfo.tel != null){
                                phone = appTelsInfo.tel;
                                break;
                            }
                        }
                    }
                }
            }else {
                appTelsInfos = AppTelsInfo.findAll();
                if(appTelsInfos.size() > 0){
                    appTelsInfo = appTelsInfos.get(0);
                    phone = appTelsInfo.tel;
                }
            }
            // Same city-independent fallback as for a logged-in user.
            if(StringUtils.isBlank(phone)){
                for (int i=0;i<appTelsInfos.size();i++){
                    appTelsInfo = appTelsInfos.get(i);
                    if(appTelsInfo.isMain.equals("1")){
                        if(appTelsInfo.tel != null){
                            phone = appTelsInfo.tel;
                            break;
                        }
                    }
                }
            }
        }
		return phone;
	}

    /**
     * Fetches freight types for a position, passing an empty string as the third argument, and
     * replaces the local FreightType rows; every path checks the listener for null, so null is
     * allowed here. As with errand types, deletion happens only after data arrives, so failures
     * keep the old rows.
     */
    public void findTruckType(double lat,double lng,final Listener listener){
        Api.getInstance().findTruckType(lat, lng,"", new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                JsonArray ja = data.getAsJsonArray();
                Gson gson = new Gson();
                FreightType.deletAll();
                for (JsonElement je : ja) {
                    FreightType freightType = gson.fromJson(je, FreightType.class);
                    freightType.save();
                }
                if(listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void doError(String message) {
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void connErr() {
                if(listener != null){
                    listener.onError();
                }
            }
        });
    }

    /**
     * Completion contract for every method above: onSuccess when the step finished and the caller
     * may continue, onError when the request itself failed.
     */
    public interface Listener{
        void onSuccess();

        void onError();
    }
}
