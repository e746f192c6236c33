/*
 * Fetches startup configuration from the server and caches it on the device for later screens.
 * getAppSetting stores the about, share and service flags in preferences and replaces the cached
 * car-type and phone rows. getCompany may store a company ID, and getPaotuiType and findTruckType
 * replace their cached type rows. Each network method ends in one of its Listener's two calls.
 * loadCallNumber reads the cached phone rows together with the stored "login", "companyID" and
 * "city" values. Because getCompany writes the "companyID" that getAppSetting and getPaotuiType
 * read, its result shapes their requests when it runs first.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.content.SharedPreferences;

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

public class SplashPresenter extends BasePresenter {
    /**
     * Used in every callback for preference access and toasts, so it must stay usable until the
     * last request returns.
     */
    private Context context;

    public SplashPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends the location and a company ID to the app-setting endpoint. On success it rebuilds the
     * local car-type and phone stores and writes about, share and service values to preferences,
     * then calls onSuccess. On failure it changes no local data. The listener may be null on both
     * paths.
     */
    public void getAppSetting(double lat, double lon, Listener listener) {
        long companyID;
        SharedPreferences preferences = getMyPreferences(context);
        boolean isLogin = preferences.getBoolean("login", false);
        // A logged-out user always sends 0, even if a company ID is stored. A logged-in user with
        // no stored ID also sends 0.
        if (isLogin) {
            companyID = preferences.getLong("companyID", 0);
        } else {
            companyID = 0;
        }
        ApiService apiService = RetrofitUtils.create(ApiService.class);
        apiService.loadAppSetting("", lat, lon, companyID, new Callback<ApiResult>() {

            @Override
            public void success(ApiResult apiResult, Response response) {
                // A share, about, tels or serviceType member that is absent or null is read as
                // null, and its defaults below apply.
                JsonObject data = apiResult.data.getAsJsonObject();
                JsonObject share = data.get("share") != null && !data.get("share").isJsonNull() ? data.get("share").getAsJsonObject() : null;
                JsonObject about = data.get("about") != null && !data.get("about").isJsonNull() ? data.get("about").getAsJsonObject() : null;
                JsonArray appTelsInfos = data.get("tels") != null && !data.get("tels").isJsonNull() ? data.get("tels").getAsJsonArray() : null;
                JsonObject serviceType = data.get("serviceType") != null && !data.get("serviceType").isJsonNull() ? data.get("serviceType").getAsJsonObject() : null;
                JsonArray carTypes = null;
                if (data.get("carTypes") != null && !data.get("carTypes").isJsonNull()) {
                    carTypes = data.get("carTypes").getAsJsonArray();
                }
                LogUtil.e("datadata", data.toString());
                // Clearing first means the store ends up holding only the entries from this
                // response. If "carTypes" is missing, the store is left empty.
                CarType.deletAll();
                Gson gson = new Gson();
                if (carTypes != null) {
                    for (int i = 0; i < carTypes.size(); i++) {
                        JsonElement carTypeJson = carTypes.get(i);
                        // Gson maps each element's fields onto a CarType. Elements that Gson turns
                        // into null, such as a JSON null, are skipped rather than saved.
                        CarType cartype = gson.fromJson(carTypeJson, CarType.class);
                        if (cartype != null) {
                            cartype.save();
                        }
                    }
                } else {
                    //为空的时候删除所有的车辆类型
                    CarType.deletAll();
                }
                // Uses the same clear-then-save pattern as car types. loadCallNumber later reads
                // these rows to choose a service number.
                AppTelsInfo.deletAll();
                if (appTelsInfos != null) {
                    for (int i = 0; i < appTelsInfos.size(); i++) {
                        JsonElement telJson = appTelsInfos.get(i);
                        AppTelsInfo appTelsInfo = gson.fromJson(telJson, AppTelsInfo.class);
                        if (appTelsInfo != null) {
                            appTelsInfo.save();
                        }
                    }
                }
                // These start as empty strings, so a missing about or share field overwrites the
                // previously stored value with "" instead of keeping the old one.
                String picUrl = "";
                String webUrl = "";
                String phoneNumber = "";
                if (about != null) {
                    if (about.get("image") != null && !about.get("image").isJsonNull()) {
                        picUrl = about.get("image").getAsString();
                    }
                    if (about.get("web") != null && !about.get("web").isJsonNull()) {
                        webUrl = about.get("web").getAsString();
                    }
                    if (about.get("tel") != null && !about.get("tel").isJsonNull()) {
                        phoneNumber = about.get("tel").getAsString();
                    }
                }
                String shareContent = "";
                String sharePic = "";
                String shareTitle = "";
                String shareUrl = "";
                if (share != null) {
                    if (share.get("content") != null && !share.get("content").isJsonNull()) {
                        shareContent = share.get("content").getAsString();
                    }
                    if (share.get("image") != null && !share.get("image").isJsonNull()) {
                        sharePic = share.get("image").getAsString();
                    }
                    if (share.get("title") != null && !share.get("title").isJsonNull()) {
                        shareTitle = share.get("title").getAsString();
                    }
                    if (share.get("shareURL") != null && !share.get("shareURL").isJsonNull()) {
                        shareUrl = share.get("shareURL").getAsString();
                    }
                }
                // This flag is false unless the response carries a non-null "errandFixPrice".
                boolean errandFixPrice = false;
                if (data.get("errandFixPrice") != null && !data.get("errandFixPrice").isJsonNull()) {
                    errandFixPrice = data.get("errandFixPrice").getAsBoolean();
                }
                // Each of the five service flags defaults to false. A response with no serviceType
                // object therefore stores all of them as disabled.
                boolean zuche = false;
                boolean paotui = false;
                boolean daijia = false;
                boolean zhuanche = false;
                boolean freight = false;
                if (serviceType != null) {
                    if (serviceType.get("zuche") != null && !serviceType.get("zuche").isJsonNull()) {
                        zuche = serviceType.get("zuche").getAsBoolean();
                    }
                    if (serviceType.get("paotui") != null && !serviceType.get("paotui").isJsonNull()) {
                        paotui = serviceType.get("paotui").getAsBoolean();
                    }
                    if (serviceType.get("daijia") != null && !serviceType.get("daijia").isJsonNull()) {
                        daijia = serviceType.get("daijia").getAsBoolean();
                    }
                    if (serviceType.get("zhuanche") != null && !serviceType.get("zhuanche").isJsonNull()) {
                        zhuanche = serviceType.get("zhuanche").getAsBoolean();
                    }
                    if (serviceType.get("freight") != null && !serviceType.get("freight").isJsonNull()) {
                        freight = serviceType.get("freight").getAsBoolean();
                    }
                }

                // All thirteen values go into one editor, which is handed to the adapter from
                // ApiAdapterFactory instead of being applied here.
                SharedPreferences.Editor editor = getMyPreferences(context).edit();
                editor.putString("aboutImage", picUrl);
                editor.putString("aboutWeb", webUrl);
                editor.putString("aboutTel", phoneNumber);
                editor.putString("shareContent", shareContent);
                editor.putString("shareImage", sharePic);
                editor.putString("shareTitle", shareTitle);
                editor.putString("shareURL", shareUrl);
                editor.putBoolean("errandFixPrice", errandFixPrice);
                editor.putBoolean("zuche", zuche);
                editor.putBoolean("paotui", paotui);
                editor.putBoolean("daijia", daijia);
                editor.putBoolean("zhuanche", zhuanche);
                editor.putBoolean("freight", freight);
                ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
                // Runs only after the preference changes have been handed off, so a listener that
                // reads preferences sees the new values.
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                // Cached rows and preferences keep whatever the last successful call wrote.
                error.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Contacts the server only when force is true or the user is logged out. A logged-in call
     * without force keeps the stored company ID and reports success at once. Unlike the other
     * methods, it calls the listener with no null check.
     */
    public void getCompany(double lat, double lon, boolean force, Listener listener) {
        SharedPreferences preferences = getMyPreferences(context);
        long companyID = preferences.getLong("companyID", 0);
        boolean login = preferences.getBoolean("login", false);
        if (force || !login) {
            Api.getInstance().getCompany(companyID, lat, lon, login, new Api.ApiCallbackJSON2() {
                @Override
                public void doSuccess(String data) {
                    LogUtil.e("getCompany", data);
                    try {
                        JSONObject jb = new JSONObject(data);
                        // optInt and optLong return 0 for a missing key. So a response lacking
                        // "code" is taken as success, and a missing "data" stores 0. For example,
                        // {"code":0,"data":12} stores 12.
                        if (jb.optInt("code") == 0) {
                            long id = jb.optLong("data");
                            SharedPreferences.Editor editor = getMyPreferences(context).edit();
                            editor.putLong("companyID", id);
                            // apply makes the new ID visible to later reads right away and writes
                            // it to disk in the background.
                            editor.apply();
                        } else {
                            // For a non-zero code, the server's message is shown and the stored ID
                            // is kept.
                            ToastUtil.showMessage(context, jb.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block whatever the code or parse result, so the caller
                    // continues even when the server reported an error or sent unparsable text.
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
        } else {
            listener.onSuccess();
        }
    }

    public void getPaotuiType(Listener listener) {
        SharedPreferences preferences = getMyPreferences(context);
        long companyID = preferences.getLong("companyID", 0);
        // Uses the stored company ID, or 0 if none is stored. The success payload must be a JSON
        // array.
        Api.getInstance().getPtOrderType(companyID, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                JsonArray ja = data.getAsJsonArray();
                Gson gson = new Gson();
                // The old rows are deleted only inside the success callback, so a failed request
                // keeps the previous paotui types.
                PaotuiType.deletAll();
                for (JsonElement je : ja) {
                    PaotuiType ptype = gson.fromJson(je, PaotuiType.class);
                    ptype.save();
                }
                if (listener != null) {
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
     * 加载客服电话
     */
    public static String loadCallNumber(final Context context) {
        // Chooses a customer-service number from the cached phone rows. A logged-in user's lookup
        // tries, in order, a same-city row for the same company, a same-city row with isMain "1",
        // another same-city row, and finally a main row from any city. A logged-out user's lookup
        // skips the company step. For example, take rows {city A, company 3, main 0, tel x} and
        // {city A, company 5, main 1, tel y} with city A. A logged-in user with company 5 gets y
        // from step one. The same user with company 9 gets y from the main step.
        AppTelsInfo appTelsInfo = null;
        //初始化电话
        String phone = "";

        SharedPreferences shpreference = context.getSharedPreferences("em", context.MODE_PRIVATE);
        Long companyID = shpreference.getLong("companyID", 0);
        boolean isLogin = shpreference.getBoolean("login", false);
        // The city defaults to "", so with no stored city the same-city steps match only rows
        // whose city is "". The any-city fallback still applies.
        String city = shpreference.getString("city", "");
        List<AppTelsInfo> appTels = AppTelsInfo.findAll();

        LogUtil.e("datadata", "appTels.size()---" + appTels.size());
        if (isLogin) {//如果登录上
            if (StringUtils.isBlank(phone)) {
                // At each step the first qualifying row in findAll's order wins, because of the
                // break. A row with a null tel is passed over.
                for (int i = 0; i < appTels.size(); i++) {
                    AppTelsInfo appTelsInfo1 = appTels.get(i);
                    if (appTelsInfo1.city.equals(city)) { //如果是同城 && 同公司 那么客服电话直接设置为当前公司电话
                        if (companyID == appTelsInfo1.companyID) {
                            if (appTelsInfo1.tel != null) {
                                phone = appTelsInfo1.tel;
                                break;
                            }
                        }
                    }
                }
                if (StringUtils.isBlank(phone)) {
                    //没有同公司的电话时 去找同城的主客服电话
                    for (int i = 0; i < appTels.size(); i++) {
                        AppTelsInfo appTelsInfo1 = appTels.get(i);
                        if (appTelsInfo1.city.equals(city)) {
                            // isMain is compared as the string "1". Any other value counts as
                            // non-main in the next step.
                            if (appTelsInfo1.isMain.equals("1")) {
                                if (appTelsInfo1.tel != null) {
                                    phone = appTelsInfo1.tel;
                                    break;
                                }
                            }
                        }
                    }
                    if (StringUtils.isBlank(phone)) {
                        //没有找到 主客服电话的情况下 去找同城其他 的客服电话
                        for (int i = 0; i < appTels.size(); i++) {
                            AppTelsInfo appTelsInfo1 = appTels.get(i);
                            if (appTelsInfo1.city.equals(city)) {
                                if (!appTelsInfo1.isMain.equals("1")) {
                                    if (appTelsInfo1.tel != null) {
                                        phone = appTelsInfo1.tel;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (appTelsInfo.tel != null) {
                    appTels = AppTelsInfo.findAll();
                    AppTelsInfo appTelsInfo1 = appTels.get(0);
                    phone = appTelsInfo1.tel;
                }
            }
            //如果没有成功 找任意城市的主客服电话
            if (StringUtils.isBlank(phone)) {
                for (int i = 0; i < appTels.size(); i++) {
                    appTelsInfo = appTels.get(i);
                    if (appTelsInfo.isMain.equals("1")) {
                        if (appTelsInfo.tel != null) {
                            phone = appTelsInfo.tel;
                            break;
                        }
                    }
                }
            }
        } else {
            //未登录的情况
            if (StringUtils.isBlank(phone)) {
                if (StringUtils.isBlank(phone)) {
                    //去找同城的主客服电话
                    for (int i = 0; i < appTels.size(); i++) {
                        AppTelsInfo appTelsInfo1 = appTels.get(i);
                        if (appTelsInfo1.city.equals(city)) {
                            if (appTelsInfo1.isMain.equals("1")) {
                                if (appTelsInfo1.tel != null) {
                                    phone = appTelsInfo1.tel;
                                    break;
                                }
                            }
                        }
                    }
                    if (StringUtils.isBlank(phone)) {
                        //没有找到 主客服电话的情况下 去找同城其他 的客服电话
                        for (int i = 0; i < appTels.size(); i++) {
                            AppTelsInfo appTelsInfo1 = appTels.get(i);
                            if (appTelsInfo1.city.equals(city)) {
                                if (!appTelsInfo1.isMain.equals("1")) {
                                    if (appTelsInfo1.tel != null) {
                                        phone = appTelsInfo1.tel;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (appTelsInfo.tel != null) {
                    appTels = AppTelsInfo.findAll();
                    AppTelsInfo appTelsInfo1 = appTels.get(0);
                    phone =appTelsInfo1. tel;
                }
            }
            //如果没有成功 找任意城市的主客服电话
            if (StringUtils.isBlank(phone)) {
                for (int i = 0; i < appTels.size(); i++) {
                    appTelsInfo = appTels.get(i);
                    if (appTelsInfo.isMain.equals("1")) {
                        if (appTelsInfo.tel != null) {
                            phone = appTelsInfo.tel;
                            break;
                        }
                    }
                }
            }
        }
        // Returns "" when no row qualifies, including when the store is empty.
        return phone;
    }

    /**
     * 获取货运车辆类别
     */
    public void findTruckType(double lat, double lon, Listener listener) {
        // Sends the location with an empty third argument. On success it replaces all cached
        // freight types with the returned array. Every path here checks the listener for null.
        Api.getInstance().findTruckType(lat, lon, "", new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                JsonArray ja = data.getAsJsonArray();
                Gson gson = new Gson();
                FreightType.deletAll();
                for (JsonElement je : ja) {
                    FreightType ftype = gson.fromJson(je, FreightType.class);
                    ftype.save();
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void doError(String message) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void connErr() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Each request that takes a Listener ends with a call to either onSuccess or onError.
     */
    public interface Listener {
        void onSuccess();

        void onError();
    }
}
