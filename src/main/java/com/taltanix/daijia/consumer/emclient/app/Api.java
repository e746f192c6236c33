/*
 * Wraps every server call of the app behind one singleton. Each public method packs its arguments
 * into an ordered string map with params and picks the target, either BASE plus a service path or
 * an address the caller gives. It also picks an Answer adapter that matches its callback type, and
 * hands all three to send. send adds appKey, timestamp and a token, runs the HTTP exchange on a
 * new daemon thread, and posts the parsed reply back through the main looper, where Answer.done
 * routes it to one callback method.
 */
package com.taltanix.daijia.consumer.emclient.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltanix.daijia.consumer.emclient.utils.IoUtils;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's calls to its server. Each method sends one HTTP request on a background thread to
 * /api/&lt;service&gt;/&lt;method&gt; (form parameters named after the Java parameters, signed with
 * appKey, timestamp and token) or, where the caller gives the address, to that address with the
 * query appended. The callback runs on the main thread: doSuccess with the reply's data when its
 * code is 0, doError with its message otherwise, connErr when no answer comes.
 */
public class Api {
    /** When this system property is set (e.g. http://127.0.0.1:34567), it replaces the scheme, host and port of every address. */
    public static final String SERVER_PROPERTY = "api.server";
    /**
     * post joins this base and a service path such as member/loadMemberInfo, so the request goes
     * to that service under /api/.
     */
    private static final String BASE = "http://api.example:80/api/";
    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");
    private static Api instance;

    /**
     * Gets data turned into text by asText, or the whole reply envelope from whole.
     */
    public interface ApiCallbackJSON2 {
        void doSuccess(String data);

        void doError(String message);

        void connErr();
    }

    /**
     * Gets data as parsed; a reply with code 0 and no data field arrives as JsonNull, not null.
     */
    public interface ApiCallbackJson1 {
        void doSuccess(JsonElement data);

        void doError(String message);

        void connErr();
    }

    /**
     * Filled by asBoolean, which turns anything but a JSON true into false.
     */
    public interface ApiCallbackJSON3 {
        void doSuccess(boolean data);

        void doError(String message);

        void connErr();
    }

    /**
     * Synchronized so two threads asking at once still share one instance; the object itself holds
     * no state, so every call ends in the same send.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /**
     * The one place every address goes through: with the system property api.server set, its
     * scheme, host and port replace the address's own.
     */
    public static String url(String address) {
        // Read on every call, from the background thread in send, so setting the property affects
        // requests sent after that point; an empty value counts as unset.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return address;
        }
        Matcher m = ORIGIN.matcher(address);
        return m.find() ? server.replaceAll("/+$", "") + address.substring(m.end()) : address;
    }

    // ---------------- member ----------------

    public void sendVerifyCode(String phone, double lat, double lng, ApiCallbackJSON2 cb) {
        post("member/sendVerifyCode", params("phone", phone, "lat", lat, "lng", lng), asText(cb));
    }

    /**
     * Every parameter is sent even when null, as the text null.
     */
    public void loginNow(String phone, String code, String appVersion, String realName, String gender, ApiCallbackJSON2 cb) {
        post("member/loginNow", params("phone", phone, "code", code, "appVersion", appVersion, "realName", realName,
                "gender", gender), asText(cb));
    }

    public void bindDevice(String clientId, String phone, ApiCallbackJSON2 cb) {
        post("member/bindDevice", params("clientId", clientId, "phone", phone), asText(cb));
    }

    public void loadMemberInfo(String phone, ApiCallbackJSON2 cb) {
        post("member/loadMemberInfo", params("phone", phone), asText(cb));
    }

    public void memberApplyByApp(String phone, String name, String memo, String type, String agencyName, String email,
                                 ApiCallbackJSON2 cb) {
        post("member/memberApplyByApp", params("phone", phone, "name", name, "memo", memo, "type", type,
                "agencyName", agencyName, "email", email), asText(cb));
    }

    /** The member's feedback text. */
    public void feedBack(String phone, String content, ApiCallbackJSON2 cb) {
        post("member/feedBack", params("phone", phone, "content", content), asText(cb));
    }

    /**
     * page goes as the caller's text, unlike queryCoupons, which takes ints and sends them as
     * decimal text.
     */
    public void queryMyAccount(String phone, String page, ApiCallbackJson1 cb) {
        post("member/queryMyAccount", params("phone", phone, "page", page), asJson(cb));
    }

    public void queryCoupons(String phone, int page, int size, ApiCallbackJson1 cb) {
        post("member/queryCoupons", params("phone", phone, "page", page, "size", size), asJson(cb));
    }

    public void pageNotice(long memberId, int page, ApiCallbackJson1 cb) {
        post("member/pageNotice", params("memberId", memberId, "page", page), asJson(cb));
    }

    public void createReceipt(String phone, String amount, String billInfo, ApiCallbackJSON2 cb) {
        post("member/createReceipt", params("phone", phone, "amount", amount, "billInfo", billInfo), asText(cb));
    }

    /** The invoices asked for, a page of Invoice (page from 0). */
    public void queryReceipt(String phone, String page, ApiCallbackJson1 cb) {
        post("member/queryReceipt", params("phone", phone, "page", page), asJson(cb));
    }

    public void queryMemberAlreadyMoney(String phone, ApiCallbackJSON2 cb) {
        post("member/queryMemberAlreadyMoney", params("phone", phone), asText(cb));
    }

    public void uploadPhoto(String phone, Bitmap head, ApiCallbackJSON2 cb) {
        // The head image travels inside the form as base64 PNG text, or as an empty value when
        // head is null.
        post("member/uploadPhoto", params("phone", phone, "head", png(head)), asText(cb));
    }

    // ---------------- startup ----------------

    /** The whole reply goes to doSuccess: the caller reads code, message and data (the company id). */
    public void getCompany(long companyId, double lat, double lng, boolean login, ApiCallbackJSON2 cb) {
        // whole hands even a reply with a nonzero code to doSuccess, so doError is never called
        // here and the caller must check code itself.
        post("company/getCompany", params("companyId", companyId, "lat", lat, "lng", lng, "login", login), whole(cb));
    }

    /** As getCompany, but data is {companyId, companyName}. */
    public void getCompany(Context context, long companyId, double lat, double lng, boolean isLogin, ApiCallbackJSON2 cb) {
        // Same parameters as the overload above, but posted to company/getCompanyInfo; the context
        // is not sent.
        post("company/getCompanyInfo", params("companyId", companyId, "lat", lat, "lng", lng, "login", isLogin), whole(cb));
    }

    public void getPtOrderType(long companyId, ApiCallbackJson1 cb) {
        post("errand/getPtOrderType", params("companyId", companyId), asJson(cb));
    }

    /**
     * Delegates to the overload without a context.
     */
    public void getPtOrderType(Context context, long companyId, ApiCallbackJson1 cb) {
        getPtOrderType(companyId, cb);
    }

    public void findTruckType(double lat, double lng, String typeName, ApiCallbackJson1 cb) {
        post("freight/findTruckType", params("lat", lat, "lng", lng, "typeName", typeName), asJson(cb));
    }

    // ---------------- drivers and prices ----------------

    public void queryDriver(String lat, String lng, ApiCallbackJson1 cb) {
        // lat and lng are sent exactly as the caller's strings.
        post("daijia/queryDriver", params("lat", lat, "lng", lng), asJson(cb));
    }

    public void queryNearZhuancheDriver(double lng, double lat, long typeId, ApiCallbackJson1 cb) {
        post("zhuanche/queryNearZhuancheDriver", params("lng", lng, "lat", lat, "typeId", typeId), asJson(cb));
    }

    public void findDrivers(double lat, double lng, long carTypeId, ApiCallbackJson1 cb) {
        post("freight/findDrivers", params("lat", lat, "lng", lng, "carTypeId", carTypeId), asJson(cb));
    }

    /**
     * companyId goes along with the position, unlike the other driver searches.
     */
    public void queryErrandDriver(long companyId, double lat, double lng, ApiCallbackJson1 cb) {
        post("errand/queryErrandDriver", params("companyId", companyId, "lat", lat, "lng", lng), asJson(cb));
    }

    /**
     * The reply data reaches doSuccess as text, so a JSON object arrives as its JSON string.
     */
    public void getPrice(long areaId, int time, double mileage, ApiCallbackJSON2 cb) {
        post("zhuanche/getPrice", params("areaId", areaId, "time", time, "mileage", mileage), asText(cb));
    }

    public void getDaijiaPrice(long passengerId, double startLatitude, double startLongitude, int time, double mileage,
                               ApiCallbackJSON2 cb) {
        post("daijia/getDaijiaPrice", params("passengerId", passengerId, "startLatitude", startLatitude,
                "startLongitude", startLongitude, "time", time, "mileage", mileage), asText(cb));
    }

    /**
     * Same fields as getPrice and getPtPrice; only the service path differs.
     */
    public void getFreightPrice(long areaId, int time, double mileage, ApiCallbackJSON2 cb) {
        post("freight/getFreightPrice", params("areaId", areaId, "time", time, "mileage", mileage), asText(cb));
    }

    public void getPtPrice(long areaId, int time, double mileage, ApiCallbackJSON2 cb) {
        post("errand/getPtPrice", params("areaId", areaId, "time", time, "mileage", mileage), asText(cb));
    }

    // ---------------- orders ----------------

    /** Creates a zhuanche order. */
    public void create(long passengerId, String passengerName, String passengerPhone, long companyId, String companyName,
                       long levelId, String levelName, String startAddress, double startLatitude, double startLongitude,
                       String endAddress, double endLatitude, double endLongitude, long serviceTime, double budgetPay,
                       double pickPrice, double distancePrice, double waitPrice, long waitTime, double distance,
                       String pickAddress, String destinationAddress, String showPhone, long couponId, ApiCallbackJSON2 cb) {
        // Each of the twenty-four values becomes one form field in this order, ahead of the
        // appKey, timestamp and token that send adds.
        post("zhuanche/create", params("passengerId", passengerId, "passengerName", passengerName,
                "passengerPhone", passengerPhone, "companyId", companyId, "companyName", companyName, "levelId", levelId,
                "levelName", levelName, "startAddress", startAddress, "startLatitude", startLatitude,
                "startLongitude", startLongitude, "endAddress", endAddress, "endLatitude", endLatitude,
                "endLongitude", endLongitude, "serviceTime", serviceTime, "budgetPay", budgetPay, "pickPrice", pickPrice,
                "distancePrice", distancePrice, "waitPrice", waitPrice, "waitTime", waitTime, "distance", distance,
                "pickAddress", pickAddress, "destinationAddress", destinationAddress, "showPhone", showPhone,
                "couponId", couponId), asText(cb));
    }

    public void createDaijia(long customerId, String customerName, String customerPhone, long corpId, String cityName,
                             String reservedAddress, double reservedLatitude, double reservedLongitude, String endNode,
                             double endNodeLatitude, double endNodeLongitude, long reservedTime, double suggestPrice,
                             long couponId, String planCity, String planDistrict, String showPhone, ApiCallbackJSON2 cb) {
        // Uses reserved and endNode keys for the two ends, unlike the start and end names of
        // zhuanche/create.
        post("daijia/createDaijia", params("customerId", customerId, "customerName", customerName,
                "customerPhone", customerPhone, "corpId", corpId, "cityName", cityName, "reservedAddress", reservedAddress,
                "reservedLatitude", reservedLatitude, "reservedLongitude", reservedLongitude, "endNode", endNode,
                "endNodeLatitude", endNodeLatitude, "endNodeLongitude", endNodeLongitude, "reservedTime", reservedTime,
                "suggestPrice", suggestPrice, "couponId", couponId, "planCity", planCity, "planDistrict", planDistrict,
                "showPhone", showPhone), asText(cb));
    }

    public void createFreightOrder(String passengerName, String passengerPhone, long freightId, String carCategory,
                                   String waypoints, long startTime, double preStartPrice, double preMileage,
                                   int preRunTime, double preRunTimePrice, double budgetPay, long passengerId,
                                   long companyId, String companyName, String remark, boolean isNeedMove,
                                   boolean isNeedReceipt, boolean isNeedReturnMoney, double payMount,
                                   double preMileagePrice, double preWaitPrice, double tip, String payDetail,
                                   long couponId, ApiCallbackJSON2 cb) {
        // Booleans go as text, for example isNeedMove false becomes isNeedMove=false.
        post("freight/createFreightOrder", params("passengerName", passengerName, "passengerPhone", passengerPhone,
                "freightId", freightId, "carCategory", carCategory, "waypoints", waypoints, "startTime", startTime,
                "preStartPrice", preStartPrice, "preMileage", preMileage, "preRunTime", preRunTime,
                "preRunTimePrice", preRunTimePrice, "budgetPay", budgetPay, "passengerId", passengerId,
                "companyId", companyId, "companyName", companyName, "remark", remark, "isNeedMove", isNeedMove,
                "isNeedReceipt", isNeedReceipt, "isNeedReturnMoney", isNeedReturnMoney, "payMount", payMount,
                "preMileagePrice", preMileagePrice, "preWaitPrice", preWaitPrice, "tip", tip, "payDetail", payDetail,
                "couponId", couponId), asText(cb));
    }

    public void saveRoadLine(long passengerId, String waypoints, String addressName, ApiCallbackJson1 cb) {
        post("freight/saveRoadLine", params("passengerId", passengerId, "waypoints", waypoints,
                "addressName", addressName), asJson(cb));
    }

    /** The member's saved routes: an array of ItemLine {id, addressName, waypoints (JingInfo array)}. */
    public void queryRoadLine(long passengerId, ApiCallbackJson1 cb) {
        post("freight/queryRoadLine", params("passengerId", passengerId), asJson(cb));
    }

    /** Creates an errand order; the photos go as base64 PNG, comma-separated, in "imgs". */
    public void createPtOrder(long couponId, long passengerId, String passengerName, String passengerPhone,
                              long companyId, String companyName, String channelName, String startAddr, double startLat,
                              double startLng, String endAddr, double endLat, double endLng, long startTime,
                              double startPrice, double mileagePrice, double travelTimePrice, double mileage,
                              int travelTime, double shouldPay, long orderTypeId, List<Bitmap> bitmaps, String content,
                              ApiCallbackJson1 cb) {
        // A comma goes before each image once the text is non-empty, so two bitmaps give A,B; a
        // null list leaves imgs empty.
        StringBuilder imgs = new StringBuilder();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                imgs.append(imgs.length() > 0 ? "," : "").append(png(bitmap));
            }
        }
        // imgs is the StringBuilder itself; params turns it into its text with String.valueOf.
        post("errand/createPtOrder", params("couponId", couponId, "passengerId", passengerId,
                "passengerName", passengerName, "passengerPhone", passengerPhone, "companyId", companyId,
                "companyName", companyName, "channelName", channelName, "startAddr", startAddr, "startLat", startLat,
                "startLng", startLng, "endAddr", endAddr, "endLat", endLat, "endLng", endLng, "startTime", startTime,
                "startPrice", startPrice, "mileagePrice", mileagePrice, "travelTimePrice", travelTimePrice,
                "mileage", mileage, "travelTime", travelTime, "shouldPay", shouldPay, "orderTypeId", orderTypeId,
                "imgs", imgs, "content", content), asJson(cb));
    }

    /** The member's orders of one type (0 daijia, 1 zhuanche, 2 freight, 3 errand): {total, rows}, page from 1. */
    public void findOrders(int orderType, long memberId, int page, int rows, ApiCallbackJson1 cb) {
        // orderType picks the service from SERVICES, so 2 sends freight/findOrders; a value
        // outside 0 to 3 throws ArrayIndexOutOfBoundsException here, before any request.
        post(SERVICES[orderType] + "/findOrders", params("memberId", memberId, "page", page, "rows", rows), asJson(cb));
    }

    /**
     * The index order must stay in step with the order types listed for findOrders.
     */
    private static final String[] SERVICES = {"daijia", "zhuanche", "freight", "errand"};

    /** Events near the point, of one service ("" for all): a Page of Event, page from 1. */
    public void queryEvent(int page, String type, double lat, double lng, ApiCallbackJson1 cb) {
        post("event/queryEvent", params("page", page, "type", type, "lat", lat, "lng", lng), asJson(cb));
    }

    /** The reviews of a driver: a Page of EvaluationInfo, page from 0. */
    public void queryDriverEva(long driverId, int page, ApiCallbackJson1 cb) {
        // page starts from 0 here, but from 1 in findOrders and queryEvent, per their comments.
        post("driver/queryDriverEva", params("driverId", driverId, "page", page), asJson(cb));
    }

    /** A daijia order from the given place for this driver, who takes it at once. */
    public void orderDriver(long driverId, long passengerId, String startAddress, double startLat, double startLng,
                            long couponId, ApiCallbackJSON2 cb) {
        // budgetPay is always sent as 0 for this call.
        post("daijia/orderDriver", params("driverId", driverId, "passengerId", passengerId, "startAddress", startAddress,
                "startLat", startLat, "startLng", startLng, "couponId", couponId, "budgetPay", 0), asText(cb));
    }

    public void cancelZhuancheOrder(long id, String phone, String caseCause, ApiCallbackJSON2 cb) {
        post("zhuanche/cancelZhuancheOrder", params("id", id, "phone", phone, "caseCause", caseCause), asText(cb));
    }

    public void cancelDaijiaOrder(long id, String caseCause, ApiCallbackJSON2 cb) {
        post("daijia/cancelDaijiaOrder", params("id", id, "caseCause", caseCause), asText(cb));
    }

    /**
     * Unlike the zhuanche and daijia cancels, the freight and errand calls answer through the
     * parsed-JSON callback.
     */
    public void freightCancel(long id, String caseCause, ApiCallbackJson1 cb) {
        post("freight/freightCancel", params("id", id, "caseCause", caseCause), asJson(cb));
    }

    public void paotuiUpdateStatus(long id, String action, String operator, String caseCause, ApiCallbackJson1 cb) {
        post("errand/paotuiUpdateStatus", params("id", id, "action", action, "operator", operator,
                "caseCause", caseCause), asJson(cb));
    }

    public void uploadZhuancheReview(long orderId, double ratingValue, String comment, ApiCallbackJSON2 cb) {
        post("zhuanche/uploadZhuancheReview", params("orderId", orderId, "ratingValue", ratingValue,
                "comment", comment), asText(cb));
    }

    public void uploadDaijiaReview(String phone, long employId, long orderId, double ratingValue, String comment,
                                   ApiCallbackJSON2 cb) {
        post("daijia/uploadDaijiaReview", params("phone", phone, "employId", employId, "orderId", orderId,
                "ratingValue", ratingValue, "comment", comment), asText(cb));
    }

    public void freightReview(long orderId, String comment, double ratingValue, ApiCallbackJson1 cb) {
        post("freight/freightReview", params("orderId", orderId, "comment", comment, "ratingValue", ratingValue), asJson(cb));
    }

    public void paotuiReview(long orderId, String comment, double ratingValue, ApiCallbackJson1 cb) {
        post("errand/paotuiReview", params("orderId", orderId, "comment", comment, "ratingValue", ratingValue), asJson(cb));
    }

    /** {place, lat, lng} */
    public void getDriverPlace(long driverId, ApiCallbackJSON2 cb) {
        // The three driver-place calls differ in service and in the field names of their data,
        // listed in their comments, so each caller must read its own names.
        post("driver/getDriverPlace", params("driverId", driverId), asText(cb));
    }

    /** {employAddress, employLat, employLng} */
    public void getPtDriverPlace(long driverId, ApiCallbackJSON2 cb) {
        post("errand/getPtDriverPlace", params("driverId", driverId), asText(cb));
    }

    /** {place, Lat, Lng} */
    public void getFreightDriverPlace(long driverId, ApiCallbackJSON2 cb) {
        post("freight/getFreightDriverPlace", params("driverId", driverId), asText(cb));
    }

    /**
     * The zhuanche and daijia reminders use the text callback, while the freight and errand ones
     * use the JSON callback.
     */
    public void cuiyicui(long orderId, ApiCallbackJSON2 cb) {
        post("zhuanche/cuiyicui", params("orderId", orderId), asText(cb));
    }

    public void cuiyicuiDaijia(long orderId, ApiCallbackJSON2 cb) {
        post("daijia/cuiyicuiDaijia", params("orderId", orderId), asText(cb));
    }

    public void freightReminder(long orderId, ApiCallbackJson1 cb) {
        post("freight/freightReminder", params("orderId", orderId), asJson(cb));
    }

    public void paotuiReminder(long orderId, ApiCallbackJson1 cb) {
        post("errand/paotuiReminder", params("orderId", orderId), asJson(cb));
    }

    // ---------------- calls to an address the caller gives ----------------

    /** url ends with "?": .../{wxprepay|aliprepay}? */
    public void prepay(String url, long orderId, double cash, ApiCallbackJSON2 cb) {
        get(url, params("orderId", orderId, "cash", cash), asText(cb));
    }

    /** url ends with "?": .../balanceSignPay?; payWay is "balance" or "sign". */
    public void balanceOrSignPrepay(String url, long orderId, long passengerId, String payWay, ApiCallbackJSON2 cb) {
        get(url, params("orderId", orderId, "passengerId", passengerId, "payWay", payWay), asText(cb));
    }

    /** url ends with "?": .../findOne?, .../findByOrderId? */
    public void findOne(String url, long orderId, ApiCallbackJson1 cb) {
        get(url, params("orderId", orderId), asJson(cb));
    }

    /** url ends with "?": .../{wxAfterPay|aliAfterPay}? */
    public void afterPay(String url, long orderId, ApiCallbackJSON2 cb) {
        get(url, params("orderId", orderId), asText(cb));
    }

    /** baseUrl is a service's base, e.g. .../api/daijia. */
    public void clientPayData(String baseUrl, long orderId, ApiCallbackJSON2 cb) {
        get(baseUrl + "/clientPayData", params("orderId", orderId), asText(cb));
    }

    /** true once the order is settled. */
    public void checkTask(String baseUrl, long orderId, ApiCallbackJSON3 cb) {
        get(baseUrl + "/checkTask", params("orderId", orderId), asBoolean(cb));
    }

    /** Settles the order by balance or sign; payType is "balance" or "sign". */
    public void finishTask(String baseUrl, long orderId, String payType, ApiCallbackJSON2 cb) {
        // Posts a form to the caller's address rather than going through post, which would put
        // BASE in front of it; url can still rewrite its origin.
        send(baseUrl + "/finishTask", true, params("orderId", orderId, "payType", payType), asText(cb));
    }

    public void finishTask(Context context, String baseUrl, long orderId, String payType, ApiCallbackJSON2 cb) {
        // Delegates without using the context.
        finishTask(baseUrl, orderId, payType, cb);
    }

    /** The member's usable coupons for the service at baseUrl, an array of MyCoupon. */
    public void queryAllCoupons(String baseUrl, long memberId, ApiCallbackJson1 cb) {
        get(baseUrl + "/queryAllCoupons", params("memberId", memberId), asJson(cb));
    }

    // ---------------- transport ----------------

    private static Map<String, String> params(Object... keysAndValues) {
        // LinkedHashMap keeps the pairs in call order, so the encoded form lists them as written,
        // and the pairs send adds come last.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value: an odd count throws
            // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
            // Values go through String.valueOf, so 12L gives 12, 2.5 gives 2.5, true gives true
            // and null gives null.
            map.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return map;
    }

    private static String png(Bitmap bitmap) {
        // A missing bitmap becomes an empty field rather than an error.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the platform ignores the quality argument.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the text on one line; its +, / and = are percent-encoded later by encode.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void post(String path, Map<String, String> params, Answer answer) {
        send(BASE + path, true, params, answer);
    }

    /**
     * Sends a GET to the address as given; send appends the query.
     */
    private void get(String address, Map<String, String> params, Answer answer) {
        send(address, false, params, answer);
    }

    /**
     * Signs the parameters, then sends them (form body for POST, query for GET) on a background
     * thread and hands the parsed reply, or null when none came, to the answer on the main thread.
     */
    private void send(final String address, final boolean post, final Map<String, String> params, final Answer answer) {
        // These three are added to the caller's map after its own pairs, and token is computed
        // last, from a map that already holds appKey and timestamp; moving the token line up would
        // leave those two out of what SecurityUtils.getToken receives.
        params.put("appKey", "YOUR_APP_KEY");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("token", SecurityUtils.getToken(params));
        // Each request gets its own thread, named Api.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject body = null;
                try {
                    // Encoding sits inside the try, so its checked UnsupportedEncodingException
                    // ends like any other failure, in connErr.
                    String form = encode(params);
                    String target = url(address);
                    if (!post) {
                        // GET addresses that already end in ? take the query directly, so findOne
                        // with .../findOne? and orderId 5 gives .../findOne?orderId=5&appKey=...;
                        // otherwise a ? is inserted first.
                        target += (target.endsWith("?") ? "" : "?") + form;
                    }
                    // openConnection does not connect yet; the connection is made when the body is
                    // written or the status is read.
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    // A connect taking over 15 s or a read over 30 s throws, and the catch turns
                    // it into connErr.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (post) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        // The body must be written before the status is read: getResponseCode
                        // sends the request, after which the output stream can no longer be used.
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    // Any status other than 200 leaves body null, so the caller sees connErr, not
                    // doError.
                    if (conn.getResponseCode() == 200) {
                        // A reply that is not a JSON object throws here and also ends as connErr.
                        body = JsonParser.parseString(IoUtils.readInputStream(conn.getInputStream())).getAsJsonObject();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    body = null;
                }
                // A final copy is needed for the main-thread runnable to read it.
                final JsonObject reply = body;
                // Every callback runs on the main looper, so it may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.done(reply);
                    }
                });
            }
        }, "Api");
        // A daemon thread does not keep the Java runtime from exiting while a request is still
        // pending.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Joins key=value pairs with & in map order, with both sides percent-encoded.
     */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // URLEncoder applies form encoding over UTF-8: a b becomes a+b, and non-ASCII text
            // goes as its UTF-8 bytes in %XX form.
            sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** Turns a reply envelope (null when none came) into one callback call. */
    private abstract static class Answer {
        /**
         * Subclasses map these three outcomes onto one callback interface; done chooses which of
         * them runs.
         */
        abstract void success(JsonElement data);

        abstract void error(String message);

        abstract void none();

        /**
         * A null body means no usable reply. Otherwise code must be present and equal 0 for
         * success; a missing code, or any other value, goes to error with the message text, or
         * with an empty string when message is absent or JSON null.
         */
        void done(JsonObject body) {
            if (body == null) {
                none();
            } else if (body.has("code") && body.get("code").getAsInt() == 0) {
                // A success without data passes JsonNull, never null, so the adapters below can
                // call methods on it.
                success(body.has("data") ? body.get("data") : JsonNull.INSTANCE);
            } else {
                JsonElement message = body.get("message");
                error(message == null || message.isJsonNull() ? "" : message.getAsString());
            }
        }
    }

    /**
     * Passes data through unchanged, JsonNull included.
     */
    private static Answer asJson(final ApiCallbackJson1 cb) {
        return new Answer() {
            void success(JsonElement data) { cb.doSuccess(data); }
            void error(String message) { cb.doError(message); }
            void none() { cb.connErr(); }
        };
    }

    /** data as text: a string or number unquoted, JSON null as "null", objects and arrays as JSON. */
    private static Answer asText(final ApiCallbackJSON2 cb) {
        return new Answer() {
            void success(JsonElement data) {
                // For example "abc" gives abc, 12 gives 12, null gives the text null and {"a":1}
                // gives {"a":1}.
                cb.doSuccess(data.isJsonNull() ? "null" : data.isJsonPrimitive() ? data.getAsString() : data.toString());
            }
            void error(String message) { cb.doError(message); }
            void none() { cb.connErr(); }
        };
    }

    private static Answer asBoolean(final ApiCallbackJSON3 cb) {
        return new Answer() {
            // Only a primitive that Gson reads as true counts: true and the string "true" give
            // true, while 1, an object, an array or JSON null give false.
            void success(JsonElement data) { cb.doSuccess(data.isJsonPrimitive() && data.getAsBoolean()); }
            void error(String message) { cb.doError(message); }
            void none() { cb.connErr(); }
        };
    }

    /** The whole envelope as text, whatever its code. */
    private static Answer whole(final ApiCallbackJSON2 cb) {
        return new Answer() {
            // Overrides done itself, so the code check above is skipped: any parsed reply, even
            // one with a nonzero code, reaches doSuccess as its full JSON text, and only a missing
            // reply reaches connErr.
            void done(JsonObject body) {
                if (body == null) {
                    cb.connErr();
                } else {
                    cb.doSuccess(body.toString());
                }
            }
            // Never reached, since this done does not call them; they exist only to satisfy the
            // abstract class.
            void success(JsonElement data) { }
            void error(String message) { }
            void none() { }
        };
    }
}
