/*
 * Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
 * that answers the paths the app's network classes call (Api, ApiService, HttpSender), keeping
 * members, verify codes, orders, coupons, account records, notices, invoices, VIP applications and
 * uploaded photos in memory. Its starting data (companies, drivers, car, truck and errand types,
 * tariffs, coupons, app settings) is data.json beside this file. Every answer is computed from the
 * request and what earlier requests stored.
 *
 * Paths: /api/<service>/<method> (service daijia, zhuanche, freight, errand, member, company, driver,
 * recharge or v3; .../errand/v2/orders/<method> too), parameters from the query and the form body. Replies are
 * {code, message, data}: code 0 success, 1 refused. Also: /img/<name> (photos), GET /stub/code?phone=
 * (the last verify code sent) and POST /stub/driver/{accept|arrive|start|finish}?orderId=&type=&fee=
 * (what a driver does to an order; type 0 daijia, 1 zhuanche, 2 freight, 3 errand). What a driver does
 * is also kept as a push message {type, title, description, data: orderId} for the client id the
 * member bound (bindDevice); GET /stub/push?cid= hands over and clears those, as the push service would.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    /** The order types in the app's numbering: 0 daijia, 1 zhuanche, 2 freight, 3 errand. */
    static final String[] KINDS = {"daijia", "zhuanche", "freight", "errand"};
    static final String[] PREFIX = {"DJ", "ZC", "HY", "PT"};
    /** Order phases: new, accepted, arrived, started, finished (unpaid), settled, cancelled. */
    static final int NEW = 0, ACCEPTED = 1, ARRIVED = 2, STARTED = 3, FINISHED = 4, SETTLED = 5, CANCELLED = 6;
    /** The status code the app shows for each phase, per order type (see ShenBuOrder.getStatus). */
    static final int[][] STATUS = {{0, 1, 1, 2, 2, 3, 5}, {0, 2, 3, 4, 4, 5, 6}, {0, 2, 3, 4, 4, 5, 6}, {0, 2, 2, 3, 3, 4, 5}};

    interface Handler {
        Object handle(String service, Map<String, String> p) throws Exception;
    }

    /** A refusal: answered with code 1 and this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private static final Gson GSON = new Gson();
    private final Random random = new Random();
    private HttpServer http;
    private String base;
    private JsonObject data;
    private long seq = 1000;
    /** When this server started: the events run from then. */
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, JsonObject> members = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> codes = new HashMap<String, JsonObject>();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<Long, JsonObject>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** Push messages not yet handed over, by client id. */
    private final Map<String, JsonArray> pushes = new HashMap<String, JsonArray>();
    /** The push type the app knows for each driver action (accept, arrive, start, finish) and order type; null: none. */
    static final String[][] PUSH_TYPES = {{"ORDER_ACCEPT", "ORDER_ACCEPT_ZHUANCHE", "ORDER_ACCEPT_FREIGHT", "ORDER_ACCEPT_ERRAND"},
            {"ARRIVE_PLACE", null, "WAIT_ORDER_FREIGHT", null}, {null, null, null, "RUN_ORDER_ERRAND"},
            {"ORDER_CONFIRM", "ORDER_CONFIRM_ZHUAN", "ORDER_CONFIRM_FREIGHT", "ORDER_CONFIRM_ERRAND"}};

    public StubServer() {
        memberHandlers();
        settingHandlers();
        orderHandlers();
        payHandlers();
        driverHandlers();
        eventHandlers();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server: http://127.0.0.1:" + port + "  (run the app with -Dapi.server=http://127.0.0.1:" + port + ")");
    }

    /** Starts on a free port and returns it. */
    public int start() throws IOException {
        return start(0);
    }

    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", base);
        in.close();
        data = JsonParser.parseString(text).getAsJsonObject();
        Matcher m = Pattern.compile("/img/([\\w.]+)").matcher(text);
        while (m.find()) {
            images.put(m.group(1), png());
        }
        http.createContext("/", this::serve);
        http.start();
        return port();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** This server's address, http://127.0.0.1:port. */
    public String address() {
        return base;
    }

    // ---------------- dispatch ----------------

    private void on(String names, Handler h) {
        for (String name : names.split(" ")) {
            handlers.put(name, h);
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            Handler h = null;
            if (seg.length >= 2 && seg[0].equals("api")) {
                h = handlers.get(seg[seg.length - 1]);
            } else if (seg.length >= 2 && seg[0].equals("stub")) {
                h = handlers.get("stub/" + seg[seg.length - 1]);
            }
            if (seg.length == 2 && seg[0].equals("img") && images.containsKey(seg[1])) {
                body = images.get(seg[1]);
                type = "image/png";
            } else if (h == null) {
                status = 404;
                body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            } else {
                Map<String, String> p = params(ex);
                JsonObject reply = new JsonObject();
                try {
                    checkToken(p);
                    p.put("_method", seg[seg.length - 1]);
                    JsonElement result = GSON.toJsonTree(h.handle(seg[1], p));
                    reply.addProperty("code", 0);
                    reply.addProperty("message", "成功");
                    reply.add("data", result);
                } catch (Refused r) {
                    reply.addProperty("code", 1);
                    reply.addProperty("message", r.getMessage());
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query and form body parameters together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : new String[]{query, form}) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** A request that carries a token must carry the right one: SHA-1 of its other values and the salt, sorted. */
    private static void checkToken(Map<String, String> p) throws Exception {
        if (!p.containsKey("token")) {
            return;
        }
        List<String> values = new ArrayList<String>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("token")) {
                values.add(e.getValue());
            }
        }
        values.add("YOUR_TOKEN_SALT");
        Collections.sort(values);
        if (!sha1(values.toString()).equals(p.get("token"))) {
            throw new Refused("签名错误");
        }
    }

    // ---------------- members ----------------

    private void memberHandlers() {
        on("sendVerifyCode", (s, p) -> {
            String phone = str(p, "phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Refused("手机号格式不正确");
            }
            codes.put(phone, obj("code", String.valueOf(1000 + random.nextInt(9000)), "lat", toDouble(p, "lat"), "lng", toDouble(p, "lng")));
            return members.containsKey(phone) ? "member" : "newMember";
        });
        on("stub/code", (s, p) -> {
            JsonObject code = codes.get(str(p, "phone"));
            if (code == null) {
                throw new Refused("没有发给该手机号的验证码");
            }
            return code.get("code");
        });
        on("stub/push", (s, p) -> {
            JsonArray out = pushes.remove(str(p, "cid"));
            return out == null ? new JsonArray() : out;
        });
        on("loginNow", (s, p) -> {
            String phone = str(p, "phone");
            JsonObject code = codes.get(phone);
            if (code == null || !code.get("code").getAsString().equals(str(p, "code"))) {
                throw new Refused("验证码错误");
            }
            codes.remove(phone);
            JsonObject m = members.get(phone);
            if (m == null) {
                m = newMember(phone, opt(p, "realName"), opt(p, "gender"), code);
            } else if (!opt(p, "realName").isEmpty()) {
                m.addProperty("memberName", opt(p, "realName"));
                m.addProperty("memberGender", opt(p, "gender"));
            }
            m.addProperty("appVersion", opt(p, "appVersion"));
            return view(m);
        });
        on("bindDevice", (s, p) -> {
            JsonObject m = member(p);
            m.addProperty("clientId", p.containsKey("cid") ? p.get("cid") : str(p, "clientId"));
            return null;
        });
        on("loadMemberInfo", (s, p) -> view(member(p)));
        on("updateNameGender", (s, p) -> {
            JsonObject m = member(p);
            if (str(p, "name").trim().isEmpty()) {
                throw new Refused("请输入您的称谓");
            }
            m.addProperty("memberName", str(p, "name").trim());
            m.addProperty("memberGender", str(p, "gender"));
            return view(m);
        });
        on("updateCarId", (s, p) -> update(p, "请输入车牌号码", "carId", "memberCarId"));
        on("updateEmergency", (s, p) -> update(p, "请输入紧急联系人姓名和电话", "ecn", "memberEcn", "ecp", "memberEcp"));
        on("updateUsual", (s, p) -> update(p, "请输入常用目的地", "usual", "memberUsual"));
        on("feedBack", (s, p) -> {
            JsonObject m = member(p);
            if (opt(p, "content").trim().isEmpty()) {
                throw new Refused("请输入您的意见");
            }
            list(m, "feedbacks").add(obj("content", opt(p, "content").trim(), "created", System.currentTimeMillis()));
            return null;
        });
        on("memberApplyByApp", (s, p) -> {
            JsonObject m = member(p);
            if (str(p, "name").trim().isEmpty()) {
                throw new Refused("请填写姓名");
            }
            for (JsonElement a : list(m, "vip")) {
                if (a.getAsJsonObject().get("status").getAsInt() == 0) {
                    throw new Refused("您的申请正在审核中");
                }
            }
            list(m, "vip").add(obj("name", opt(p, "name"), "memo", opt(p, "memo"), "type", opt(p, "type"), "agencyName",
                    opt(p, "agencyName"), "email", opt(p, "email"), "status", 0, "created", System.currentTimeMillis()));
            return null;
        });
        on("queryMyAccount", (s, p) -> page(list(member(p), "records"), toLong(p, "page"), 10));
        on("queryCoupons", (s, p) -> {
            JsonArray coupons = list(member(p), "coupons");
            for (JsonElement c : coupons) {
                JsonObject rule = c.getAsJsonObject().getAsJsonObject("couponRule");
                rule.addProperty("lapsed", rule.get("end").getAsLong() < System.currentTimeMillis());
            }
            return page(coupons, toLong(p, "page"), toLong(p, "size"));
        });
        on("pageNotice", (s, p) -> page(list(memberById(toLong(p, "memberId")), "notices"), toLong(p, "page"), 10));
        on("queryMemberAlreadyMoney", (s, p) -> claimable(member(p)));
        on("createReceipt", (s, p) -> {
            JsonObject m = member(p);
            double amount = toDouble(p, "amount");
            double max = claimable(m);
            if (amount <= 0) {
                throw new Refused("请输入开票金额");
            } else if (amount > max) {
                throw new Refused("开票金额不能超过" + max + "元");
            }
            long now = System.currentTimeMillis();
            list(m, "invoices").add(obj("memberId", m.get("memberId"), "memberName", m.get("memberName"), "memberPhone",
                    m.get("memberAccount"), "money", amount, "created", now, "updated", now, "status", 0,
                    "type", m.get("memberType").getAsString().equals("2") ? "企业" : "个人", "billingDesc", opt(p, "billInfo")));
            return null;
        });
        on("queryReceipt", (s, p) -> page(list(member(p), "invoices"), toLong(p, "page"), 10));
        on("uploadPhoto", (s, p) -> {
            JsonObject m = member(p);
            byte[] png = bytes(str(p, "head"));
            if (png.length == 0) {
                throw new Refused("图片为空");
            }
            String name = "head" + m.get("memberId").getAsLong() + "_" + (++seq) + ".png";
            images.put(name, png);
            m.addProperty("memberHead", base + "/img/" + name);
            return m.get("memberHead");
        });
        on("shareSuccess", (s, p) -> {
            JsonArray shares = list(member(p), "shares");
            shares.add(obj("platform", opt(p, "sharePlatform"), "created", System.currentTimeMillis()));
            return shares.size();
        });
    }

    private JsonObject newMember(String phone, String name, String gender, JsonObject at) {
        JsonObject company = company(0, at.get("lat").getAsDouble(), at.get("lng").getAsDouble());
        JsonObject start = data.getAsJsonObject("newMember");
        JsonObject m = obj("memberId", ++seq, "memberAccount", phone, "memberName", name, "memberGender", gender,
                "memberBalance", "0.00", "memberCanSign", start.get("canSign"),
                "memberCompanyId", company == null ? 0 : company.get("companyId"),
                "memberCompanyName", company == null ? "" : company.get("companyName"), "memberType", "1",
                "memberHead", "null", "memberMileage", "0", "memberCarId", "", "memberEcn", "", "memberEcp", "", "memberUsual", "");
        members.put(phone, m);
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject c = t.deepCopy();
            long end = now + t.get("days").getAsLong() * 86400000L;
            c.addProperty("id", ++seq);
            c.addProperty("couponId", seq);
            c.addProperty("status", 0);
            c.addProperty("startTime", now);
            c.addProperty("endTime", end);
            // the rule as the app reads it: the service's key, 1 = money off (money 元) or else a discount (discount 折)
            String key = t.get("service").getAsString().equals("errand") ? "paotui" : t.get("service").getAsString();
            c.add("couponRule", obj("couponType", key, "money", t.get("couponMoney"), "discount",
                    t.get("couponDiscount"), "type", t.get("couponType"), "start", now, "end", end, "lapsed", false));
            list(m, "coupons").add(c);
        }
        pay(m, -start.get("balance").getAsDouble(), "", "新用户赠送余额", "赠送");
        notice(m, "欢迎使用，已为您发放" + list(m, "coupons").size() + "张优惠券和" + start.get("balance").getAsDouble() + "元余额。");
        return m;
    }

    /** The member as the app reads it, with the money value (元) of its usable coupons. */
    private JsonObject view(JsonObject m) {
        double n = 0;
        for (JsonElement c : list(m, "coupons")) {
            JsonObject o = c.getAsJsonObject();
            n += o.get("status").getAsInt() == 0 && o.get("endTime").getAsLong() > System.currentTimeMillis() ? o.get("couponMoney").getAsDouble() : 0;
        }
        m.addProperty("memberCoupon", String.valueOf(money(n)));
        JsonObject out = m.deepCopy();
        for (String k : new String[]{"coupons", "records", "notices", "invoices", "vip", "shares", "roadLines", "feedbacks"}) {
            out.remove(k);
        }
        return out;
    }

    /** Sets the member's fields from the parameters (pairs of parameter and field), refusing a blank value. */
    private JsonObject update(Map<String, String> p, String blank, String... paramsAndFields) {
        JsonObject m = member(p);
        for (int i = 0; i < paramsAndFields.length; i += 2) {
            if (opt(p, paramsAndFields[i]).trim().isEmpty()) {
                throw new Refused(blank);
            }
        }
        for (int i = 0; i < paramsAndFields.length; i += 2) {
            m.addProperty(paramsAndFields[i + 1], opt(p, paramsAndFields[i]).trim());
        }
        return view(m);
    }

    private JsonObject member(Map<String, String> p) {
        JsonObject m = members.get(str(p, "phone"));
        if (m == null) {
            throw new Refused("用户不存在，请先登录");
        }
        return m;
    }

    private JsonObject memberById(long id) {
        for (JsonObject m : members.values()) {
            if (m.get("memberId").getAsLong() == id) {
                return m;
            }
        }
        throw new Refused("用户不存在，请先登录");
    }

    private static JsonArray list(JsonObject m, String name) {
        if (!m.has(name)) {
            m.add(name, new JsonArray());
        }
        return m.getAsJsonArray(name);
    }

    /** Moves money out of (amount > 0) or into (amount < 0) the balance and writes the account record (money out negative). */
    private void pay(JsonObject m, double amount, String orderNo, String memo, String payType) {
        double balance = money(Double.parseDouble(m.get("memberBalance").getAsString()) - amount);
        m.addProperty("memberBalance", String.format("%.2f", balance));
        list(m, "records").add(obj("recordId", ++seq, "recirdOrderNo", orderNo, "recordMemo", memo,
                "recordMoney", money(-amount), "recordFollowNo", orderNo, "recordBalance", String.format("%.2f", balance),
                "recordType", amount > 0 ? 0 : 1, "recordPayType", payType,
                "recordCreatedStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    private double balance(JsonObject m) {
        return Double.parseDouble(m.get("memberBalance").getAsString());
    }

    private void notice(JsonObject m, String content) {
        list(m, "notices").add(obj("id", ++seq, "content", content, "url", "", "created", System.currentTimeMillis()));
    }

    /** What the member paid from the balance for orders (less refunds), less what was already invoiced. */
    private double claimable(JsonObject m) {
        double sum = 0;
        for (JsonElement e : list(m, "records")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("recirdOrderNo").getAsString().isEmpty()) {
                sum -= r.get("recordMoney").getAsDouble();
            }
        }
        for (JsonElement e : list(m, "invoices")) {
            sum -= e.getAsJsonObject().get("money").getAsDouble();
        }
        return money(sum);
    }

    // ---------------- companies, settings, types, drivers, prices ----------------

    private void settingHandlers() {
        on("getCompany", (s, p) -> serving(p).get("companyId"));
        on("getCompanyInfo", (s, p) -> {
            JsonObject c = serving(p);
            return obj("companyId", c.get("companyId"), "companyName", c.get("companyName"));
        });
        on("loadAppSetting", (s, p) -> {
            JsonObject c = company(toLong(p, "companyId"), toDouble(p, "lat"), toDouble(p, "lng"));
            JsonObject out = data.getAsJsonObject("settings").deepCopy();
            out.add("carTypes", only(data.getAsJsonArray("carTypes"), "carTypeCompanyId", c));
            return out;
        });
        on("getPtOrderType", (s, p) -> {
            long id = toLong(p, "companyId");
            return id == 0 ? data.getAsJsonArray("errandTypes") : only(data.getAsJsonArray("errandTypes"), "companyId", company(id, 0, 0));
        });
        on("findTruckType", (s, p) -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : only(data.getAsJsonArray("truckTypes"), "companyId", company(0, toDouble(p, "lat"), toDouble(p, "lng")))) {
                if (t.getAsJsonObject().get("typeName").getAsString().contains(opt(p, "typeName"))) {
                    out.add(t);
                }
            }
            return out;
        });
        on("queryDriver queryNearZhuancheDriver findDrivers queryErrandDriver", (s, p) -> {
            long filter = p.containsKey("typeId") ? toLong(p, "typeId") : p.containsKey("carTypeId") ? toLong(p, "carTypeId") : 0;
            long companyId = p.containsKey("companyId") ? toLong(p, "companyId") : 0;
            double lat = toDouble(p, "lat"), lng = toDouble(p, "lng");
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("drivers")) {
                JsonObject d = e.getAsJsonObject();
                double meter = km(lat, lng, d.get("driverLat").getAsDouble(), d.get("driverLng").getAsDouble()) * 1000;
                if (d.get("service").getAsString().equals(s) && d.get("driverStatus").getAsInt() == 1
                        && meter <= data.get("driverRadiusKm").getAsDouble() * 1000
                        && (filter == 0 || d.get("typeId").getAsLong() == filter)
                        && (companyId == 0 || d.get("companyId").getAsLong() == companyId)) {
                    JsonObject o = d.deepCopy();
                    o.addProperty("driverMeter", Math.round(meter));
                    o.addProperty("driverDistance", meter < 1000 ? Math.round(meter) + "米" : String.format("%.1f公里", meter / 1000));
                    near.add(o);
                }
            }
            near.sort((a, b) -> Double.compare(a.get("driverMeter").getAsDouble(), b.get("driverMeter").getAsDouble()));
            return near;
        });
        on("getDriverPlace getPtDriverPlace getFreightDriverPlace", (s, p) -> {
            JsonObject d = driver(toLong(p, "driverId"));
            String[] keys = s.equals("errand") ? new String[]{"employAddress", "employLat", "employLng"}
                    : s.equals("freight") ? new String[]{"place", "Lat", "Lng"} : new String[]{"place", "lat", "lng"};
            return obj(keys[0], d.get("place"), keys[1], d.get("driverLat"), keys[2], d.get("driverLng"));
        });
        on("getPrice getDaijiaPrice getFreightPrice getPtPrice", (s, p) -> {
            double mileage = toDouble(p, "mileage");
            int time = (int) toLong(p, "time");
            if (mileage < 0 || time < 0) {
                throw new Refused("里程或时间不正确");
            }
            return price(tariff(s, p.containsKey("areaId") ? toLong(p, "areaId") : 0), mileage, time);
        });
    }

    /** The company asked for (when logged in and known) or the one serving the point. */
    private JsonObject serving(Map<String, String> p) {
        JsonObject c = company(Boolean.parseBoolean(opt(p, "login")) ? toLong(p, "companyId") : 0, toDouble(p, "lat"), toDouble(p, "lng"));
        if (c == null) {
            throw new Refused("当前城市暂未开通服务");
        }
        return c;
    }

    /** The company with this id, else the nearest one within the service radius of the point, else null. */
    private JsonObject company(long id, double lat, double lng) {
        JsonObject best = null;
        double bestKm = data.get("serviceRadiusKm").getAsDouble();
        for (JsonElement e : data.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (id != 0 && c.get("companyId").getAsLong() == id) {
                return c;
            }
            double d = km(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d <= bestKm) {
                best = c;
                bestKm = d;
            }
        }
        return best;
    }

    private static JsonArray only(JsonArray all, String key, JsonObject company) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (company != null && e.getAsJsonObject().get(key).getAsLong() == company.get("companyId").getAsLong()) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject driver(long id) {
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            if (e.getAsJsonObject().get("driverId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("司机不存在");
    }

    /** The tariff of the type's area, else the service's own. */
    private JsonObject tariff(String kind, long areaId) {
        JsonObject all = data.getAsJsonObject("tariffs");
        return all.has(String.valueOf(areaId)) ? all.getAsJsonObject(String.valueOf(areaId)) : all.getAsJsonObject(kind);
    }

    private static JsonObject price(JsonObject t, double mileage, int minutes) {
        double start = t.get("startPrice").getAsDouble();
        double byKm = money(Math.max(0, mileage - t.get("startKm").getAsDouble()) * t.get("kmPrice").getAsDouble());
        double byTime = money(Math.max(0, minutes - t.get("freeMinutes").getAsInt()) * t.get("minutePrice").getAsDouble());
        return obj("money", money(start + byKm + byTime), "startPrice", start, "mileagePrice", byKm, "travelTimePrice", byTime,
                "mileage", mileage, "travelTime", minutes, "pay_detail", String.format("%s起步价%.2f元(含%s公里)，里程费%.2f元，时长费%.2f元",
                        t.get("name").getAsString(), start, t.get("startKm").getAsString(), byKm, byTime));
    }

    // ---------------- orders ----------------

    private void orderHandlers() {
        on("create", (s, p) -> {
            JsonObject o = newOrder("zhuanche", p, "passengerId", "startAddress", "startLatitude", "startLongitude",
                    "endAddress", "endLatitude", "endLongitude", "serviceTime", "budgetPay");
            o.addProperty("typeId", toLong(p, "levelId"));
            o.addProperty("carTypeName", "");
            for (JsonElement t : only(data.getAsJsonArray("carTypes"), "carTypeCompanyId", company(toLong(p, "companyId"), 0, 0))) {
                if (t.getAsJsonObject().get("carTypeId").getAsLong() == toLong(p, "levelId")) {
                    o.add("carTypeName", t.getAsJsonObject().get("name"));
                }
            }
            o.addProperty("startPrice", toDouble(p, "pickPrice"));
            o.addProperty("mileagePrice", toDouble(p, "distancePrice"));
            o.addProperty("runTimePrice", toDouble(p, "waitPrice"));
            o.addProperty("runTime", toLong(p, "waitTime"));
            o.addProperty("mileage", toDouble(p, "distance"));
            o.addProperty("orderContent", opt(p, "pickAddress") + " → " + opt(p, "destinationAddress"));
            return created(o, false);
        });
        on("createDaijia", (s, p) -> {
            JsonObject o = newOrder("daijia", p, "customerId", "reservedAddress", "reservedLatitude", "reservedLongitude",
                    "endNode", "endNodeLatitude", "endNodeLongitude", "reservedTime", "suggestPrice");
            o.addProperty("orderType", opt(p, "cityName"));
            o.addProperty("orderContent", opt(p, "planCity") + " → " + opt(p, "planDistrict"));
            return created(o, true);
        });
        on("createFreightOrder", (s, p) -> {
            JsonArray points = waypoints(p);
            if (points.size() < 2) {
                throw new Refused("请填写起点和终点");
            }
            JsonObject first = points.get(0).getAsJsonObject(), last = points.get(points.size() - 1).getAsJsonObject();
            p.put("startAddress", first.get("address").getAsString());
            p.put("startLat", first.get("lat").getAsString());
            p.put("startLng", first.get("lng").getAsString());
            p.put("endAddress", last.get("address").getAsString());
            p.put("endLat", last.get("lat").getAsString());
            p.put("endLng", last.get("lng").getAsString());
            JsonObject o = newOrder("freight", p, "passengerId", "startAddress", "startLat", "startLng",
                    "endAddress", "endLat", "endLng", "startTime", "budgetPay");
            o.add("wayPoints", points);
            o.addProperty("typeId", toLong(p, "freightId"));
            o.addProperty("truckTypeName", opt(p, "carCategory"));
            o.addProperty("startPrice", toDouble(p, "preStartPrice"));
            o.addProperty("mileage", toDouble(p, "preMileage"));
            o.addProperty("runTime", toLong(p, "preRunTime"));
            o.addProperty("runTimePrice", toDouble(p, "preRunTimePrice"));
            o.addProperty("mileagePrice", toDouble(p, "preMileagePrice"));
            o.addProperty("waitPrice", toDouble(p, "preWaitPrice"));
            o.addProperty("tip", toDouble(p, "tip"));
            o.addProperty("payDetail", opt(p, "payDetail"));
            o.addProperty("orderContent", opt(p, "remark") + (Boolean.parseBoolean(opt(p, "isNeedMove")) ? " 需搬运" : "")
                    + (Boolean.parseBoolean(opt(p, "isNeedReceipt")) ? " 需回单" : "")
                    + (Boolean.parseBoolean(opt(p, "isNeedReturnMoney")) ? " 需代收货款" + toDouble(p, "payMount") + "元" : ""));
            return created(o, false);
        });
        on("createPtOrder", (s, p) -> {
            JsonObject o = newOrder("errand", p, "passengerId", "startAddr", "startLat", "startLng",
                    "endAddr", "endLat", "endLng", "startTime", "shouldPay");
            o.addProperty("orderType", opt(p, "channelName"));
            o.addProperty("typeId", toLong(p, "orderTypeId"));
            o.addProperty("startPrice", toDouble(p, "startPrice"));
            o.addProperty("mileagePrice", toDouble(p, "mileagePrice"));
            o.addProperty("runTimePrice", toDouble(p, "travelTimePrice"));
            o.addProperty("mileage", toDouble(p, "mileage"));
            o.addProperty("runTime", toLong(p, "travelTime"));
            o.addProperty("content", opt(p, "content"));
            o.addProperty("orderContent", opt(p, "content"));
            StringBuilder imgs = new StringBuilder();
            String[] photos = opt(p, "imgs").isEmpty() ? new String[0] : opt(p, "imgs").split(",");
            for (int i = 0; i < photos.length && i < 5; i++) {
                String name = "pt" + o.get("id").getAsLong() + "_" + i + ".png";
                images.put(name, bytes(photos[i]));
                imgs.append(i > 0 ? "," : "").append("img/").append(name).append("-img/").append(name);
            }
            o.addProperty("imgs", imgs.toString());
            return created(o, false);
        });
        on("saveRoadLine", (s, p) -> {
            JsonArray lines = list(memberById(toLong(p, "passengerId")), "roadLines");
            lines.add(obj("id", ++seq, "addressName", opt(p, "addressName"), "waypoints", waypoints(p)));
            return lines.size();
        });
        on("queryRoadLine", (s, p) -> list(memberById(toLong(p, "passengerId")), "roadLines"));
        on("findOne findByOrderId", (s, p) -> order(toLong(p, "orderId"), s));
        on("findOrders", (s, p) -> {
            long memberId = toLong(p, "memberId");
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject o : orders.values()) {
                if (o.get("kind").getAsString().equals(s) && o.get("memberId").getAsLong() == memberId) {
                    mine.add(0, o);
                }
            }
            int rows = (int) toLong(p, "rows"), from = (int) Math.max(0, (toLong(p, "page") - 1) * rows);
            return obj("total", mine.size(), "rows", mine.subList(Math.min(from, mine.size()), Math.min(from + rows, mine.size())));
        });
        on("cancelZhuancheOrder cancelDaijiaOrder freightCancel paotuiUpdateStatus", (s, p) -> {
            JsonObject o = order(toLong(p, "id"), s);
            if (p.containsKey("action") && !p.get("action").equals("cancel")) {
                throw new Refused("不支持的操作");
            }
            if (phase(o) > ARRIVED) {
                throw new Refused(phase(o) == CANCELLED ? "订单已取消" : "订单已开始服务，不能取消");
            }
            JsonObject m = memberById(o.get("memberId").getAsLong());
            if (o.get("preyMoney").getAsDouble() > 0 && o.get("prepaidBy").getAsString().equals("balance")) {
                pay(m, -o.get("preyMoney").getAsDouble(), o.get("orderNo").getAsString(), "取消订单退款", "余额");
            }
            JsonObject coupon = coupon(o);
            if (coupon != null) {
                coupon.addProperty("status", 0);
            }
            freeDriver(o, false);
            o.addProperty("cancelCause", opt(p, "caseCause"));
            setPhase(o, CANCELLED);
            notice(m, "订单" + o.get("orderNo").getAsString() + "已取消");
            return null;
        });
        on("uploadZhuancheReview uploadDaijiaReview freightReview paotuiReview", (s, p) -> {
            JsonObject o = order(toLong(p, "orderId"), s);
            double rating = toDouble(p, "ratingValue");
            if (phase(o) != SETTLED) {
                throw new Refused("订单未完成，不能评价");
            } else if (o.get("review").getAsBoolean()) {
                throw new Refused("订单已评价");
            } else if (rating < 1 || rating > 5) {
                throw new Refused("请选择评分");
            } else if (p.containsKey("employId") && o.get("employId").getAsLong() != toLong(p, "employId")) {
                throw new Refused("司机与订单不符");
            }
            o.addProperty("review", true);
            o.addProperty("orderScore", rating);
            o.addProperty("comment", opt(p, "comment"));
            o.addProperty("orderContent", opt(p, "comment"));
            return null;
        });
        on("cuiyicui cuiyicuiDaijia freightReminder paotuiReminder", (s, p) -> {
            JsonObject o = order(toLong(p, "orderId"), s);
            if (phase(o) >= FINISHED) {
                throw new Refused("订单已结束");
            }
            o.addProperty("reminds", o.get("reminds").getAsInt() + 1);
            return o.get("reminds");
        });
    }

    /** The stops in the waypoints parameter, a JSON array of JingInfo (a one-stop list may end in "," instead of "]"). */
    private static JsonArray waypoints(Map<String, String> p) {
        String text = str(p, "waypoints").trim();
        try {
            return JsonParser.parseString(text.endsWith(",") ? text.substring(0, text.length() - 1) + "]" : text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("途经点格式不正确");
        }
    }

    /** A new order of the kind from the request; the named parameters give passenger, start, end, time and budget. */
    private JsonObject newOrder(String kind, Map<String, String> p, String passenger, String startAddr, String startLat,
                                String startLng, String endAddr, String endLat, String endLng, String time, String budget) {
        JsonObject m = memberById(toLong(p, passenger));
        double budgetPay = toDouble(p, budget);
        if (budgetPay < 0) {
            throw new Refused("订单金额不正确");
        }
        long now = System.currentTimeMillis();
        int type = Arrays.asList(KINDS).indexOf(kind);
        JsonObject o = new JsonObject();
        o.addProperty("id", ++seq);
        o.addProperty("orderId", seq);
        o.addProperty("orderNo", PREFIX[type] + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + seq);
        o.addProperty("type", type);
        o.addProperty("kind", kind);
        o.add("memberId", m.get("memberId"));
        o.addProperty("companyId", p.containsKey("companyId") ? toLong(p, "companyId") : p.containsKey("corpId") ? toLong(p, "corpId") : 0);
        o.addProperty("passengerPhone", m.get("memberAccount").getAsString());
        o.addProperty("showPhone", p.containsKey("showPhone") ? p.get("showPhone") : m.get("memberAccount").getAsString());
        o.addProperty("startAddress", str(p, startAddr));
        o.addProperty("startLat", toDouble(p, startLat));
        o.addProperty("startLng", toDouble(p, startLng));
        o.addProperty("endAddress", opt(p, endAddr));
        o.addProperty("endLat", p.containsKey(endLat) ? toDouble(p, endLat) : 0);
        o.addProperty("endLng", p.containsKey(endLng) ? toDouble(p, endLng) : 0);
        o.addProperty("serverTime", toLong(p, time) == 0 ? now : toLong(p, time));
        o.addProperty("budgetPay", budgetPay);
        for (String k : new String[]{"startPrice", "mileagePrice", "runTimePrice", "waitPrice", "mileage", "realPay",
                "orderScore", "employScore", "preyMoney", "waitTime", "runTime", "reminds", "couponId"}) {
            o.addProperty(k, 0);
        }
        o.addProperty("prepaidBy", "");
        o.addProperty("review", false);
        setPhase(o, NEW);
        long couponId = p.containsKey("couponId") ? toLong(p, "couponId") : 0;
        if (couponId != 0) {
            JsonObject c = null;
            for (JsonElement e : list(m, "coupons")) {
                c = e.getAsJsonObject().get("id").getAsLong() == couponId ? e.getAsJsonObject() : c;
            }
            if (c == null || c.get("status").getAsInt() != 0 || !c.get("service").getAsString().equals(kind)
                    || c.get("endTime").getAsLong() < now) {
                throw new Refused("优惠券不可用");
            }
            c.addProperty("status", 1);
            o.addProperty("couponId", couponId);
        }
        orders.put(seq, o);
        return o;
    }

    /** What the app reads after creating an order: whether and how to pay ahead. */
    private JsonObject created(JsonObject o, boolean withOverdraw) {
        JsonObject c = company(o.get("companyId").getAsLong(), o.get("startLat").getAsDouble(), o.get("startLng").getAsDouble());
        JsonObject out = obj("orderId", o.get("id"), "prePay", c != null && c.get("prePay").getAsBoolean(),
                "aliPay", c != null && c.get("aliPay").getAsBoolean(), "weixinPay", c != null && c.get("weixinPay").getAsBoolean());
        if (withOverdraw) {
            out.add("overdraw", memberById(o.get("memberId").getAsLong()).get("memberCanSign"));
        }
        out.add("budgetPay", o.get("budgetPay"));
        return out;
    }

    private JsonObject order(long id, String service) {
        JsonObject o = orders.get(id);
        if (o == null || !o.get("kind").getAsString().equals(service)) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private static int phase(JsonObject o) {
        return o.get("phase").getAsInt();
    }

    private static void setPhase(JsonObject o, int phase) {
        o.addProperty("phase", phase);
        o.addProperty("status", STATUS[o.get("type").getAsInt()][phase]);
        o.addProperty("treatment", phase == FINISHED);
    }

    private JsonObject coupon(JsonObject o) {
        for (JsonElement e : list(memberById(o.get("memberId").getAsLong()), "coupons")) {
            if (e.getAsJsonObject().get("id").getAsLong() == o.get("couponId").getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the order's coupon takes off this amount. */
    private double couponOff(JsonObject o, double amount) {
        JsonObject c = coupon(o);
        if (c == null || amount < c.get("minMoney").getAsDouble()) {
            return 0;
        }
        double cap = c.get("couponMoney").getAsDouble();
        double off = c.get("couponType").getAsInt() == 1 ? cap : amount * (1 - c.get("couponDiscount").getAsDouble() / 10);
        return money(Math.min(amount, cap > 0 ? Math.min(off, cap) : off));
    }

    // ---------------- paying ----------------

    private void payHandlers() {
        on("wxprepay aliprepay", (s, p) -> {
            if (s.equals("recharge")) {
                JsonObject m = memberById(toLong(p, "orderId"));
                if (toDouble(p, "cash") <= 0) {
                    throw new Refused("请输入充值金额");
                }
                return payRequest(obj("orderNo", "CZ" + m.get("memberId").getAsLong()), money(toDouble(p, "cash")), p.get("_method").startsWith("wx"));
            }
            JsonObject o = order(toLong(p, "orderId"), s);
            if (phase(o) != NEW || o.get("preyMoney").getAsDouble() > 0) {
                throw new Refused("订单已支付或已开始服务");
            }
            double amount = money(o.get("budgetPay").getAsDouble() - couponOff(o, o.get("budgetPay").getAsDouble()));
            if (Math.abs(toDouble(p, "cash") - o.get("budgetPay").getAsDouble()) > 0.01) {
                throw new Refused("支付金额与订单不符");
            }
            return payRequest(o, amount, p.get("_method").startsWith("wx"));
        });
        on("wxAfterPay aliAfterPay", (s, p) -> {
            JsonObject o = order(toLong(p, "orderId"), s);
            if (phase(o) != FINISHED) {
                throw new Refused(phase(o) == SETTLED ? "订单已结算" : "订单尚未结束");
            }
            return payRequest(o, settlement(o).get("payMoney").getAsDouble(), p.get("_method").startsWith("wx"));
        });
        on("balanceSignPay", (s, p) -> {
            JsonObject o = order(toLong(p, "orderId"), s);
            JsonObject m = memberById(o.get("memberId").getAsLong());
            if (m.get("memberId").getAsLong() != toLong(p, "passengerId")) {
                throw new Refused("订单不属于该用户");
            } else if (phase(o) != NEW || o.get("preyMoney").getAsDouble() > 0) {
                throw new Refused("订单已支付或已开始服务");
            }
            double amount = money(o.get("budgetPay").getAsDouble() - couponOff(o, o.get("budgetPay").getAsDouble()));
            charge(m, o, amount, str(p, "payWay"), "订单预付");
            o.addProperty("preyMoney", amount);
            o.addProperty("prepaidBy", str(p, "payWay"));
            return null;
        });
        on("clientPayData", (s, p) -> {
            JsonObject o = order(toLong(p, "orderId"), s);
            if (phase(o) != FINISHED && phase(o) != SETTLED) {
                throw new Refused("订单尚未结束");
            }
            return settlement(o);
        });
        on("checkTask", (s, p) -> phase(order(toLong(p, "orderId"), s)) == SETTLED);
        on("finishTask", (s, p) -> {
            JsonObject o = order(toLong(p, "orderId"), s);
            if (phase(o) != FINISHED) {
                throw new Refused(phase(o) == SETTLED ? "订单已结算" : "订单尚未结束");
            }
            JsonObject m = memberById(o.get("memberId").getAsLong());
            charge(m, o, settlement(o).get("payMoney").getAsDouble(), str(p, "payType"), "订单结算");
            setPhase(o, SETTLED);
            notice(m, "订单" + o.get("orderNo").getAsString() + "已结算，欢迎评价");
            return null;
        });
        on("queryAllCoupons", (s, p) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list(memberById(toLong(p, "memberId")), "coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("status").getAsInt() == 0 && c.get("service").getAsString().equals(s)
                        && c.get("endTime").getAsLong() > System.currentTimeMillis()) {
                    out.add(c);
                }
            }
            return out;
        });
    }

    /** The bill of a finished order: its fee, what was paid ahead, the coupon and what is left to pay. */
    private JsonObject settlement(JsonObject o) {
        double real = o.get("realPay").getAsDouble(), prey = o.get("preyMoney").getAsDouble();
        double off = prey > 0 ? 0 : couponOff(o, real);
        JsonObject c = company(o.get("companyId").getAsLong(), o.get("startLat").getAsDouble(), o.get("startLng").getAsDouble());
        return obj("realCash", real, "guoluMoney", 0, "yuanchengMoney", 0, "otherMoney", 0, "preyMoney", prey,
                "couponMoney", off, "payMoney", money(Math.max(0, real - prey - off)),
                "weixinPay", c != null && c.get("weixinPay").getAsBoolean(), "aliPay", c != null && c.get("aliPay").getAsBoolean(),
                "overdraw", memberById(o.get("memberId").getAsLong()).get("memberCanSign"));
    }

    /** Pays from the balance (refused when it is short) or by sign (refused unless the member may sign). */
    private void charge(JsonObject m, JsonObject o, double amount, String way, String memo) {
        if (way.equals("balance")) {
            if (amount > balance(m)) {
                throw new Refused("余额不足");
            }
            pay(m, amount, o.get("orderNo").getAsString(), memo, "余额");
        } else if (way.equals("sign")) {
            if (!m.get("memberCanSign").getAsBoolean()) {
                throw new Refused("您的账户不能签单");
            }
            o.addProperty("signed", true);
        } else {
            throw new Refused("不支持的支付方式");
        }
    }

    /** The request a pay app needs for this amount (WeChat or Alipay form); paying itself happens in the pay app. */
    private JsonObject payRequest(JsonObject o, double amount, boolean wx) {
        String tradeNo = o.get("orderNo").getAsString() + "_" + (++seq);
        if (amount <= 0) {
            return obj("retcode", -1, "retmsg", "订单无需支付");
        } else if (wx) {
            // The prepayid, noncestr and sign are made up here. With WeChat Pay, the prepayid is
            // issued by WeChat's unified order API, and the sign is an MD5 or HMAC-SHA256 over the
            // sorted fields and the merchant key.
            JsonObject out = obj("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_WX_PARTNER_ID", "prepayid", "wx" + tradeNo,
                    "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay");
            out.addProperty("sign", sha1(out.toString() + amount));
            return out;
        }
        // This order string is signed with a bare SHA-1 hex digest, whereas Alipay's app payment
        // expects an RSA signature together with a sign_type field.
        String order = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + o.get("orderNo").getAsString()
                + "\"&total_fee=\"" + String.format("%.2f", amount) + "\"";
        return obj("url", order + "&sign=\"" + sha1(order) + "\"");
    }

    // ---------------- events, reviews of a driver, ordering a chosen driver ----------------

    private void eventHandlers() {
        on("queryEvent", (s, p) -> {
            String type = opt(p, "type");
            long now = System.currentTimeMillis();
            JsonArray found = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("events")) {
                JsonObject ev = e.getAsJsonObject();
                long end = startedAt + ev.get("days").getAsLong() * 86400000L;
                if (end > now && (type.isEmpty() || ev.get("service").getAsString().equals(type))) {
                    found.add(obj("id", ev.get("id"), "start", startedAt, "end", end,
                            "chainedAddress", ev.get("chainedAddress"), "centreActivityImage", ev.get("centreActivityImage")));
                }
            }
            return page(found, toLong(p, "page") - 1, 10);
        });
        on("queryDriverEva", (s, p) -> {
            long driverId = toLong(p, "driverId");
            JsonArray evas = new JsonArray();
            for (JsonObject o : orders.values()) {
                if (o.get("review").getAsBoolean() && o.has("employId") && o.get("employId").getAsLong() == driverId) {
                    JsonObject m = memberById(o.get("memberId").getAsLong());
                    evas.add(obj("id", o.get("id"), "orderId", o.get("id"), "orderNumber", o.get("orderNo"), "driverId", driverId,
                            "driverName", o.get("employName"), "memberId", m.get("memberId"), "memberName", m.get("memberName"),
                            "content", o.get("comment"), "starLevel", o.get("orderScore"), "created", o.get("serverTime")));
                }
            }
            return page(evas, toLong(p, "page"), 10);
        });
        on("orderDriver", (s, p) -> {
            JsonObject d = driver(toLong(p, "driverId"));
            if (d.get("driverStatus").getAsInt() != 1) {
                throw new Refused("司机正忙，请选择其他司机");
            }
            p.put("serverTime", "0");
            JsonObject o = newOrder("daijia", p, "passengerId", "startAddress", "startLat", "startLng",
                    "endAddress", "endLat", "endLng", "serverTime", "budgetPay");
            JsonObject out = created(o, true);
            Map<String, String> accept = new HashMap<String, String>();
            accept.put("orderId", o.get("id").getAsString());
            accept.put("driverId", d.get("driverId").getAsString());
            accept.put("_method", "accept");
            handlers.get("stub/accept").handle("stub", accept);
            return out;
        });
    }

    // ---------------- the driver's side ----------------

    private void driverHandlers() {
        on("stub/accept stub/arrive stub/start stub/finish", (s, p) -> {
            JsonObject o = orders.get(toLong(p, "orderId"));
            if (o == null || (p.containsKey("type") && o.get("type").getAsInt() != toLong(p, "type"))) {
                throw new Refused("订单不存在");
            }
            String action = p.get("_method");
            JsonObject m = memberById(o.get("memberId").getAsLong());
            String said;
            if (action.equals("accept")) {
                if (phase(o) != NEW) {
                    throw new Refused("订单已被接或已取消");
                }
                JsonObject d = p.containsKey("driverId") ? driver(toLong(p, "driverId")) : nearestIdle(o);
                d.addProperty("driverStatus", 2);
                o.add("employId", d.get("driverId"));
                o.add("employName", d.get("driverName"));
                o.add("employPhone", d.get("driverPhone"));
                o.add("employNo", d.get("driverUserName"));
                o.add("employPhoto", d.get("driverHead"));
                o.add("employScore", d.get("driverStar"));
                o.add(o.get("type").getAsInt() == 2 ? "truckNumber" : "carNumber", d.get("carNumber"));
                o.add(o.get("type").getAsInt() == 2 ? "truckName" : "carName", d.get("carName"));
                setPhase(o, ACCEPTED);
                said = "司机" + d.get("driverName").getAsString() + "已接单，订单" + o.get("orderNo").getAsString();
                notice(m, said);
            } else if (action.equals("arrive")) {
                step(o, ACCEPTED, ARRIVED);
                JsonObject d = driver(o.get("employId").getAsLong());
                d.add("driverLat", o.get("startLat"));
                d.add("driverLng", o.get("startLng"));
                d.add("place", o.get("startAddress"));
                said = "司机" + d.get("driverName").getAsString() + "已到达" + o.get("startAddress").getAsString();
            } else if (action.equals("start")) {
                if (phase(o) == ACCEPTED) {
                    setPhase(o, ARRIVED);
                }
                step(o, ARRIVED, STARTED);
                o.addProperty("startdriveTime", System.currentTimeMillis());
                said = "订单" + o.get("orderNo").getAsString() + "已开始服务";
            } else {
                step(o, STARTED, FINISHED);
                int minutes = (int) ((System.currentTimeMillis() - o.get("startdriveTime").getAsLong()) / 60000);
                double fee = p.containsKey("fee") ? toDouble(p, "fee")
                        : price(tariff(o.get("kind").getAsString(), 0), o.get("mileage").getAsDouble(), minutes).get("money").getAsDouble();
                o.addProperty("realPay", money(fee));
                o.addProperty("runTime", minutes);
                freeDriver(o, true);
                said = "订单" + o.get("orderNo").getAsString() + "已完成，费用" + money(fee) + "元，请支付";
                notice(m, said);
            }
            String type = PUSH_TYPES[Arrays.asList("accept", "arrive", "start", "finish").indexOf(action)][o.get("type").getAsInt()];
            if (type != null && m.has("clientId")) {
                pushes.computeIfAbsent(m.get("clientId").getAsString(), k -> new JsonArray())
                        .add(obj("type", type, "title", "订单消息", "description", said, "data", o.get("id")));
            }
            return o;
        });
    }

    private static void step(JsonObject o, int from, int to) {
        if (phase(o) != from) {
            throw new Refused("订单状态不允许此操作");
        }
        setPhase(o, to);
    }

    private JsonObject nearestIdle(JsonObject o) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            long typeId = o.has("typeId") && o.get("type").getAsInt() != 3 ? o.get("typeId").getAsLong() : 0;
            double km = km(o.get("startLat").getAsDouble(), o.get("startLng").getAsDouble(),
                    d.get("driverLat").getAsDouble(), d.get("driverLng").getAsDouble());
            if (d.get("service").getAsString().equals(o.get("kind").getAsString()) && d.get("driverStatus").getAsInt() == 1
                    && (typeId == 0 || d.get("typeId").getAsLong() == typeId) && km < bestKm) {
                best = d;
                bestKm = km;
            }
        }
        if (best == null) {
            throw new Refused("附近没有空闲司机");
        }
        return best;
    }

    /** Sets the order's driver idle again, at the order's end when it was carried out. */
    private void freeDriver(JsonObject o, boolean atEnd) {
        if (!o.has("employId")) {
            return;
        }
        JsonObject d = driver(o.get("employId").getAsLong());
        d.addProperty("driverStatus", 1);
        if (atEnd && o.get("endLat").getAsDouble() != 0) {
            d.add("driverLat", o.get("endLat"));
            d.add("driverLng", o.get("endLng"));
            d.add("place", o.get("endAddress"));
        }
    }

    // ---------------- helpers ----------------

    /** A JSON object from keys and values. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) {
            throw new Refused("缺少参数" + key);
        }
        return v;
    }

    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v;
    }

    private static double toDouble(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            throw new Refused("参数" + key + "不正确");
        }
    }

    private static long toLong(Map<String, String> p, String key) {
        return (long) toDouble(p, key);
    }

    /** Page of a list, newest first, in the {totalPages, totalElements, number, first, last, content} form. */
    private static JsonObject page(JsonArray all, long page, long size) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonElement e : all) {
            items.add(0, e);
        }
        size = Math.max(1, size);
        long pages = Math.max(1, (items.size() + size - 1) / size);
        JsonArray content = new JsonArray();
        for (long i = page * size; i >= 0 && i < Math.min(items.size(), (page + 1) * size); i++) {
            content.add(items.get((int) i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalPages", pages);
        out.addProperty("totalElements", items.size());
        out.addProperty("number", page);
        out.addProperty("first", page <= 0);
        out.addProperty("last", page >= pages - 1);
        out.add("content", content);
        return out;
    }

    private static byte[] bytes(String base64) {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Refused("图片格式不正确");
        }
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tiny generated picture (8x8, one colour) for the photo addresses the data names. */
    private byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0x3F8FD2);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
