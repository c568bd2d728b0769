// The project's stand-in server: a small working replacement for the app's backend (DriverApi paths, the order
// WebSocket) and its outside services (Baidu OAuth/face/OCR, the agreement page, the QR-share service).
// State lives in memory, seeded from seed.json. See README.md for the rules each stand-in follows.
package com.elvevik.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final ZoneId ZONE = ZoneId.systemDefault();

    // ---------------------------------------------------------------- state
    static final class Driver {
        String id = "", phone = "", password = "", flag = "A", name = "", sex = "男", device = "", token = "", tenantid = "";
        String provinceid = "", cityid = "", countyid = "", jobnumber = "", certificate = "", servgrade = "", safetytimes = "";
        String DRcode = "", face = "", x = "", y = "", balance = "0";
        JsonObject auth = new JsonObject(), bank = new JsonObject(), cards;
        transient Long listenStart;
        transient String currentOrder;
        transient long createUntil;
        transient Set<String> offered = new HashSet<>();
        transient List<String> workPhotos = new ArrayList<>();
    }

    /** Field names are those of the app's OrderResp; serviceId/tenantid/payway/cityname/countyid/cooperationpoint are kept too. */
    static final class Order {
        String id = "", orderCode = "", apX = "", apY = "", appointmentPlace = "", destination = "", destinationX = "", destinationY = "";
        String createTime = "", appointmentTime = "", customerName = "", customerTel = "", payment = "", payway = "", estimatedcost = "";
        String orderSource = "", remark = "", orderStatus = "A", servicestatus = "", servicestarttime = "", travelendtime = "";
        String totalAmount = "", actualMileage = "", mileageCost = "", basicmileage = "", startingprice = "", waitingCost = "";
        String drivingcost = "", beforetime = "", stoptime = "", otherCost = "", discountCost = "", driverCost = "";
        String serviceId = "", tenantid = "", cityname = "", countyid = "", cooperationpoint = "", residualdis = "";
        Integer minutesAgo;
        transient long dispatchedAt, lastSent;
        transient String ackedBy;
        transient boolean paid;
    }

    static final class Entry {
        String id = "", walletd = "", sourcebalance = "", amount = "", ptime = "", tenantid = "", dealnum = "", money = "", orderid = "";
        transient String userid;
        transient long time;
    }

    static final class Period {
        final String driverid;
        final long start, end;
        Period(String d, long s, long e) { driverid = d; start = s; end = e; }
    }

    final Object lock = new Object();
    final JsonObject seed;
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Period> periods = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final Map<String, String[]> sms = new LinkedHashMap<>();     // phone -> {code, purpose, issued ms}
    final List<String> smsLog = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<Map<String, String>> acks = new ArrayList<>();
    final List<JsonObject> insurance = new ArrayList<>(), reimbursements = new ArrayList<>(), trackPoints = new ArrayList<>();
    final Map<String, JsonObject> prepays = new LinkedHashMap<>();
    final Map<String, String> payLinks = new LinkedHashMap<>();
    final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    final Random random = new Random();
    int nextDriver = 2001, nextOrder = 10001, seq = 1;
    boolean autoDispatch;
    HttpServer http;
    Ws ws;
    ScheduledExecutorService timer;
    int port;

    // ---------------------------------------------------------------- start / stop
    public static StubServer start(int port) {
        return start(port, null);
    }

    public static StubServer start(int port, String seedPath) {
        StubServer s = new StubServer(readSeed(seedPath));
        s.bind(port);
        return s;
    }

    public int getPort() { return port; }

    public int getWsPort() { return port + 1; }

    public void stop() {
        if (timer != null) timer.shutdownNow();
        if (http != null) http.stop(0);
        try {
            if (ws != null) ws.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static JsonObject readSeed(String path) {
        try {
            String text;
            if (path != null) text = Files.readString(Path.of(path));
            else try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException("cannot read seed " + path, e);
        }
    }

    StubServer(JsonObject seed) {
        this.seed = seed;
        autoDispatch = !seed.has("autoDispatch") || seed.get("autoDispatch").getAsBoolean();
        long now = System.currentTimeMillis();
        for (JsonElement e : arr("drivers")) {
            Driver d = GSON.fromJson(e, Driver.class);
            if (d.tenantid.isEmpty()) d.tenantid = s("tenantid");
            if (d.flag.equals("D") && d.face.isEmpty()) {
                d.face = "face_" + d.id + ".png";
                files.put(d.face, Pics.face(d.phone));
            }
            if (d.cards != null) for (String side : d.cards.keySet())
                files.put("card_" + d.id + "_" + side + ".png", Pics.qr(d.cards.get(side).toString(), 360));
            drivers.put(d.id, d);
            if (num(d.balance) > 0) addEntry(d, "B", num(d.balance), "CZ" + d.id, now - 10L * 86400000L, "");
        }
        for (JsonElement e : arr("orders")) addWaiting(GSON.fromJson(e, Order.class));
        for (JsonElement e : arr("history")) {
            Order o = GSON.fromJson(e, Order.class);
            long end = now - (o.minutesAgo == null ? 60 : o.minutesAgo) * 60000L, start = end - 30 * 60000L;
            o.minutesAgo = null;
            o.tenantid = s("tenantid");
            o.createTime = o.appointmentTime = fmt(start - 20 * 60000L);
            o.servicestarttime = fmt(start);
            o.travelendtime = fmt(end);
            o.servicestatus = "K";
            JsonObject rule = ruleAt(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(start), ZONE).toLocalTime().toString().substring(0, 5));
            double fee = fee(num(o.actualMileage), rule);
            o.basicmileage = str(rule, "mileage");
            o.startingprice = str(rule, "mileagecost");
            o.mileageCost = money(fee);
            o.totalAmount = money(fee + num(o.waitingCost) + num(o.drivingcost) + num(o.otherCost));
            o.estimatedcost = o.totalAmount;
            orders.put(o.id, o);
            settle(o, o.payway, end);
        }
        for (JsonElement e : arr("listenHistory")) {
            JsonObject p = e.getAsJsonObject();
            long start = now - p.get("minutesAgo").getAsLong() * 60000L;
            periods.add(new Period(p.get("driverid").getAsString(), start, start + p.get("minutes").getAsLong() * 60000L));
        }
    }

    void bind(int wanted) {
        for (int attempt = 0; ; attempt++) {
            int p = wanted != 0 ? wanted : freePair();
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(p), 50);
                Ws w = new Ws(p + 1);
                w.start();
                if (!w.started.await(5, TimeUnit.SECONDS) || w.failed != null) {
                    h.stop(0);
                    throw new BindException("websocket port " + (p + 1) + ": " + w.failed);
                }
                h.createContext("/", this::handle);
                h.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
                h.start();
                http = h;
                ws = w;
                port = p;
                break;
            } catch (Exception e) {
                if (wanted != 0 || attempt > 20) throw new RuntimeException("cannot bind port " + p, e);
            }
        }
        timer = Executors.newSingleThreadScheduledExecutor(StubServer::daemon);
        timer.scheduleWithFixedDelay(() -> {
            try {
                synchronized (lock) { tick(); }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    static int freePair() {
        for (int i = 0; i < 50; i++) {
            try (ServerSocket a = new ServerSocket(0)) {
                int p = a.getLocalPort();
                if (p >= 65535) continue;
                try (ServerSocket b = new ServerSocket(p + 1)) {
                    return p;
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
        }
        throw new IllegalStateException("no free port pair");
    }

    // ---------------------------------------------------------------- small helpers
    JsonArray arr(String key) { return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray(); }

    String s(String key) { return seed.has(key) ? seed.get(key).getAsString() : ""; }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(String v) {
        try {
            return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) { return String.format("%.2f", Math.round(v * 100) / 100.0); }

    static String fmt(long ms) { return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZONE).format(TS); }

    static long parseTime(String v) {
        if (v == null || v.isBlank()) return -1;
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss"}) {
            try {
                return LocalDateTime.parse(v.trim(), DateTimeFormatter.ofPattern(p)).atZone(ZONE).toInstant().toEpochMilli();
            } catch (Exception ignored) {
            }
        }
        return v.trim().matches("\\d{12,}") ? Long.parseLong(v.trim()) : -1;
    }

    static long dayStart(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZONE).toLocalDate().atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static long monthStart(YearMonth m) { return m.atDay(1).atStartOfDay(ZONE).toInstant().toEpochMilli(); }

    static String hhmm(long ms) {
        long min = ms / 60000;
        return String.format("%02d:%02d", min / 60, min % 60);
    }

    static double km(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(num(lat1)), a2 = Math.toRadians(num(lat2));
        double dA = a2 - a1, dB = Math.toRadians(num(lng2) - num(lng1));
        double h = Math.sin(dA / 2) * Math.sin(dA / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dB / 2) * Math.sin(dB / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = msg(200, "成功");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> msg(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> fail(String msg) { return msg(500, msg); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    Driver byPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        return null;
    }

    Driver driver(Req r, String... keys) {
        String id = r.p(keys);
        Driver d = drivers.get(id);
        return d != null ? d : byPhone(id);
    }

    /** The fee rule whose band [startingtime, terminatiotime) holds the given "H:m" time; bands may wrap midnight. */
    JsonObject ruleAt(String time) {
        int t = minutes(time);
        JsonObject first = null;
        for (JsonElement e : arr("feeRules")) {
            JsonObject r = e.getAsJsonObject();
            if (first == null) first = r;
            int a = minutes(str(r, "startingtime")), b = minutes(str(r, "terminatiotime"));
            if (a <= b ? t >= a && t < b : t >= a || t < b) return r;
        }
        return first;
    }

    static int minutes(String hm) {
        String[] p = hm.split(":");
        try {
            return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The app's own mileage fee: the start price covers `mileage` km, every started km beyond adds `addfees`. */
    static double fee(double km, JsonObject rule) {
        double mileage = num(str(rule, "mileage")), start = num(str(rule, "mileagecost")), add = num(str(rule, "addfees"));
        return km < mileage ? start : start + Math.ceil(km - mileage) * add;
    }

    String nowHm() { return LocalDateTime.now().toLocalTime().toString().substring(0, 5); }

    String fileUrl(Req r, String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name == null ? "" : name;
        return r.base() + "/file/" + name;
    }

    // ---------------------------------------------------------------- HTTP plumbing
    static final class Raw {
        final byte[] bytes;
        final String type;
        final int status;
        Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
        static Raw html(String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class Req {
        String method, path, host;
        final Map<String, String> q = new LinkedHashMap<>();
        JsonElement body;
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        /** First non-empty value among the names: query/form parameters first, then JSON body fields. */
        String p(String... names) {
            for (String n : names) {
                String v = q.get(n);
                if (v != null && !v.isEmpty()) return v;
                if (body != null && body.isJsonObject()) {
                    JsonElement e = body.getAsJsonObject().get(n);
                    if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
                }
            }
            return "";
        }

        JsonObject json() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

        String base() { return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host); }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    static void parseMultipart(byte[] data, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int bodyStart = headEnd + 4, bodyEnd = next - 2;
            byte[] content = java.util.Arrays.copyOfRange(data, bodyStart, Math.max(bodyStart, bodyEnd));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) r.q.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    void handle(HttpExchange ex) {
        Object out;
        String path = ex.getRequestURI().getPath();
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            r.host = ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            byte[] data = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parseMultipart(data, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            else if (data.length > 0) {
                String text = new String(data, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    try {
                        r.body = JsonParser.parseString(text);
                    } catch (Exception e) {
                        parseForm(text, r.q);
                    }
                } else parseForm(text, r.q);
            }
            out = outside(r);
            if (out == null) synchronized (lock) { out = route(r); }
            if (out == null) out = new Raw(404, "text/plain; charset=utf-8", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误: " + e);
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.bytes);
            }
        } catch (Exception e) {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- backend routes
    Object route(Req r) {
        switch (r.path) {
            case "/login": return login(r);
            case "/message/send": return sendCode(r, "register");
            case "/message/uppwdsend": return sendCode(r, "password");
            case "/msg/send": return sendCode(r, "order");
            case "/message/updatePwd": return updatePassword(r);
            case "/servicepersonal/id": return authInfo(r);
            case "/servicepersonal/edit": return submitAuth(r);
            case "/servicepersonal/edit2": return clearDevice(r);
            case "/servicepersonal/bank": return bank(r);
            case "/carstate/out": return carOut(r);
            case "/listenwater/listennumber": return listenStart(r);
            case "/listenwater/stoplisten": return listenStop(r);
            case "/listenwater/info": return listenReport(r);
            case "/order/driver": return home(r);
            case "/order/receiving": return receiving(r);
            case "/order/id": return orderById(r);
            case "/order/costs": return costs(r);
            case "/order/driverCancel": return driverCancel(r);
            case "/order/edit": return editDestination(r);
            case "/order/create": return createWindow(r);
            case "/order/stop": return stopWindow(r);
            case "/order/serviceadd": return serviceAdd(r);
            case "/order/orderInfo/type": return ordersByType(r);
            case "/order/listByService": return ok(driverOrders(r.p("serviceId", "serviceid"), 0, Long.MAX_VALUE, false));
            case "/trajectory": return position(r);
            case "/trajectory/send": return tripReport(r);
            case "/trajectory/serviceid": return nearby(r);
            case "/wallet/userid": return wallet(r);
            case "/walletdetailed/walletd": return walletDetails(r);
            case "/wallet/selectDriverIncome": return incomeReport(r);
            case "/withdrawal": return withdraw(r);
            case "/shouqianba/sqbpay": return sqbPay(r);
            case "/order/pay": return prepay(r);
            case "/file/upload": return upload(r);
            case "/driverdf": insurance.add(r.json()); return msg(200, "报单成功");
            case "/driverdf/custid": return firstInsurance(r);
            case "/reimbursement": reimbursements.add(r.json()); return msg(200, "报销申请已提交");
            case "/relationship/recomid": return referralTotals(r);
            case "/relationship/selcetByRecomidInfo1": return ok(obj("cust", referrals(r.p("recomid"), false)));
            case "/relationship/selectRecord": return ok(referrals(r.p("recomid"), true));
            case "/personalgrade/Custdrivere": return ratings(r);
            case "/reason/list": return ok(arr("reasons"));
            case "/update/selectFlag": return ok(seed.get("version"));
            case "/parameter/parameter": return ok(seed.get("params"));
            case "/rule/lista": return ok(obj("lista", arr("feeRules")));
            case "/waitfor/lista": return ok(seed.get("waitRule"));
            case "/pushflow/invite": return Raw.html("<h3>邀请您使用代驾服务</h3><p>推荐人编号: " + esc(r.p("recomid")) + "</p>");
        }
        if (r.path.startsWith("/pay/")) return payPage(r.path.substring(5));
        return null;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ----- accounts
    Object login(Req r) {
        String phone = r.p("username", "custTel");
        if ("C".equals(r.p("login"))) return register(r, phone);
        Driver d = byPhone(phone);
        if (phone.isEmpty() || d == null) return loginFail("该手机号未注册");
        if (!d.password.equals(r.p("password"))) return loginFail("密码错误");
        String device = r.p("mobilelogo");
        if (!d.device.isEmpty() && !d.device.equals(device)) return loginFail("该账号已绑定其他设备，请在原设备上更换设备后再登录");
        if (d.device.isEmpty()) d.device = device;
        d.token = UUID.randomUUID().toString().replace("-", "");
        Order o = d.currentOrder == null ? null : orders.get(d.currentOrder);
        Map<String, Object> m = msg(200, "登录成功");
        m.put("tenantid", d.tenantid);
        m.put("userid", d.id);
        m.put("token", d.token);
        m.put("flag", d.flag);
        m.put("username", d.name);
        m.put("phone", d.phone);
        m.put("parm3", s("grabSeconds"));
        m.put("parms", s("kfphone"));
        m.put("certificate", d.certificate);
        m.put("balance", money(balance(d.id)));
        m.put("jobnumber", d.jobnumber);
        m.put("servgrade", d.servgrade);
        m.put("safetytimes", d.safetytimes);
        m.put("url", fileUrl(r, d.face));
        m.put("state", o == null ? "A" : o.servicestatus);
        m.put("workingstate", o != null ? "E" : d.listenStart != null ? "A" : "B");
        m.put("orderid", o == null ? "" : o.id);
        m.put("DRcode", d.DRcode);
        m.put("kfphone", s("kfphone"));
        return m;
    }

    /** A refused login: LoginResp's code and msg, its other fields empty. */
    static Object loginFail(String msg) {
        Map<String, Object> m = fail(msg);
        for (String k : "tenantid userid token flag username phone parm3 parms certificate balance jobnumber servgrade safetytimes url state workingstate orderid DRcode kfphone".split(" "))
            m.put(k, "");
        return m;
    }

    Object register(Req r, String phone) {
        if (phone.isEmpty()) return fail("请输入手机号");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        String err = checkCode(phone, "register", r.p("remark"));
        if (err != null) return fail(err);
        if (r.p("password").isEmpty()) return fail("请输入密码");
        Driver d = new Driver();
        d.id = String.valueOf(nextDriver++);
        d.phone = phone;
        d.password = r.p("password");
        d.flag = "A";
        d.tenantid = s("tenantid");
        d.cityid = r.p("cityid");
        d.countyid = r.p("countyid");
        d.jobnumber = "CS" + d.id;
        d.DRcode = "DR" + d.id;
        drivers.put(d.id, d);
        sms.remove(phone);
        log("registered driver " + d.id + " " + phone + " (flag A)");
        return msg(200, "注册成功");
    }

    Object sendCode(Req r, String purpose) {
        String phone = r.p("PhoneNumbers", "registerphone", "lb");
        if (phone.isEmpty()) return fail("手机号不能为空");
        if (purpose.equals("register") && byPhone(phone) != null) return fail("该手机号已注册，请直接登录");
        if (purpose.equals("password") && byPhone(phone) == null) return fail("该手机号未注册");
        // Unlike a real SMS gateway, no message leaves the process. The six-digit code is only
        // printed, added to smsLog for the "codes" command, and kept in sms for checkCode.
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new String[]{code, purpose, String.valueOf(System.currentTimeMillis())});
        String line = fmt(System.currentTimeMillis()) + " SMS to " + phone + ": " + code + " (" + purpose + ")";
        smsLog.add(line);
        System.out.println("[SMS] " + line);
        return msg(200, "发送成功");
    }

    String checkCode(String phone, String purpose, String code) {
        String[] c = sms.get(phone);
        if (c == null || !c[1].equals(purpose) || code.isEmpty() || !c[0].equals(code)) return "验证码错误";
        if (System.currentTimeMillis() - Long.parseLong(c[2]) > 10 * 60000L) return "验证码已过期";
        return null;
    }

    Object updatePassword(Req r) {
        String phone = r.p("phone", "PhoneNumbers", "custTel", "username", "tel", "mobile");
        Driver d = byPhone(phone);
        if (d == null) return fail("该手机号未注册");
        String err = checkCode(phone, "password", r.p("code", "yzm", "verifycode", "smscode", "remark"));
        if (err != null) return fail(err);
        String pwd = r.p("password", "newpassword", "newPassword", "pwd", "newpwd");
        if (pwd.isEmpty()) return fail("请输入新密码");
        d.password = pwd;
        sms.remove(phone);
        return msg(200, "密码修改成功");
    }

    Object authInfo(Req r) {
        Driver d = driver(r, "id");
        if (d == null) return fail("用户不存在");
        JsonObject a = d.auth.deepCopy();
        for (String k : new String[]{"cardurl", "backurl", "licenseurl", "licensebackurl"}) a.addProperty(k, fileUrl(r, str(a, k)));
        a.addProperty("id", d.id);
        return ok(a);
    }

    Object submitAuth(Req r) {
        Driver d = driver(r, "id", "userid", "userId", "serviceid");
        if (d == null) return fail("用户不存在");
        JsonObject body = r.json();
        for (String k : body.keySet()) d.auth.add(k, body.get(k));
        if (!str(body, "name").isEmpty()) d.name = str(body, "name");
        if (!str(body, "sex").isEmpty()) d.sex = str(body, "sex");
        d.flag = "B";
        log("driver " + d.phone + " submitted verification (flag B); approve with: approve " + d.phone);
        return msg(200, "提交成功，请等待审核");
    }

    Object clearDevice(Req r) {
        Driver d = driver(r, "id");
        if (d == null) return fail("用户不存在");
        d.device = "";
        d.token = "";
        return msg(200, "设备已解绑，请用新设备登录");
    }

    Object bank(Req r) {
        Driver d = driver(r, "id");
        if (d == null) return fail("用户不存在");
        return ok(obj("cardnumber", str(d.bank, "cardnumber"), "bank", str(d.bank, "bank"),
                "name", str(d.bank, "name").isEmpty() ? d.name : str(d.bank, "name")));
    }

    Object carOut(Req r) {
        Driver d = driver(r, "serviceId", "serviceid");
        if (d == null) return fail("用户不存在");
        stopListening(d);
        d.token = "";
        return msg(200, "退出成功");
    }

    // ----- listening
    Object listenStart(Req r) {
        Driver d = driver(r, "serviceid");
        if (d == null) return fail("用户不存在");
        if (!d.flag.equals("D")) return fail("账号未审核通过，不能听单");
        if (d.listenStart == null) d.listenStart = System.currentTimeMillis();
        if (!r.p("countyid").isEmpty()) d.countyid = r.p("countyid");
        return msg(200, "开始听单");
    }

    Object listenStop(Req r) {
        Driver d = driver(r, "serviceid");
        if (d == null) return fail("用户不存在");
        stopListening(d);
        return msg(200, "已停止听单");
    }

    void stopListening(Driver d) {
        if (d.listenStart != null) periods.add(new Period(d.id, d.listenStart, System.currentTimeMillis()));
        d.listenStart = null;
    }

    List<Period> periodsOf(String driverId) {
        List<Period> out = new ArrayList<>();
        for (Period p : periods) if (p.driverid.equals(driverId)) out.add(p);
        Driver d = drivers.get(driverId);
        if (d != null && d.listenStart != null) out.add(new Period(driverId, d.listenStart, System.currentTimeMillis()));
        return out;
    }

    long listened(String driverId, long from, long to) {
        long sum = 0;
        for (Period p : periodsOf(driverId)) sum += Math.max(0, Math.min(p.end, to) - Math.max(p.start, from));
        return sum;
    }

    Object listenReport(Req r) {
        String id = r.p("driverid", "serviceid");
        YearMonth m;
        try {
            m = YearMonth.parse(r.p("date").substring(0, 7));
        } catch (Exception e) {
            m = YearMonth.now();
        }
        long from = monthStart(m), to = monthStart(m.plusMonths(1));
        List<Period> list = periodsOf(id);
        list.removeIf(p -> p.end <= from || p.start >= to);
        list.sort(Comparator.comparingLong((Period p) -> p.start).reversed());
        int page = Math.max(1, (int) num(r.p("pageNo"))), size = Math.max(1, (int) (num(r.p("pageSize")) == 0 ? 10 : num(r.p("pageSize"))));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Period p = list.get(i);
            boolean open = drivers.containsKey(id) && drivers.get(id).listenStart != null && drivers.get(id).listenStart == p.start;
            rows.add(obj("driverid", id, "date", fmt(p.start).substring(0, 10), "starttime", fmt(p.start),
                    "endtime", open ? "" : fmt(p.end), "duration", hhmm(p.end - p.start)));
        }
        long total = listened(id, from, to) / 60000;
        return ok(obj("listenwaterList", rows, "monthtime", (total / 60) + "小时" + (total % 60) + "分钟"));
    }

    // ----- home and orders
    Object home(Req r) {
        Driver d = driver(r, "serviceid");
        if (d == null) return fail("用户不存在");
        long now = System.currentTimeMillis(), today = dayStart(now), month = monthStart(YearMonth.now());
        double dayIncome = 0, monthIncome = 0;
        int count = 0;
        for (Order o : orders.values()) {
            if (!o.serviceId.equals(d.id) || o.driverCost.isEmpty()) continue;
            long end = parseTime(o.travelendtime);
            if (end >= month) monthIncome += num(o.driverCost);
            if (end >= today) {
                dayIncome += num(o.driverCost);
                count++;
            }
        }
        return ok(obj("moath", money(monthIncome), "day", money(dayIncome), "num", String.valueOf(count), "score", score(d.id),
                "daytime", hhmm(listened(d.id, today, now))));
    }

    String score(String driverId) {
        double sum = 0;
        int n = 0;
        for (JsonElement e : arr("ratings")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "serviceid").equals(driverId)) {
                sum += num(str(o, "grade"));
                n++;
            }
        }
        return n == 0 ? "5.0" : String.format("%.1f", sum / n);
    }

    void addWaiting(Order o) {
        if (o.id.isEmpty()) o.id = String.valueOf(nextOrder++);
        if (o.orderCode.isEmpty()) o.orderCode = "DJ" + LocalDate.now().toString().replace("-", "") + o.id;
        if (o.createTime.isEmpty()) o.createTime = fmt(System.currentTimeMillis());
        if (o.appointmentTime.isEmpty()) o.appointmentTime = o.createTime;
        if (o.tenantid.isEmpty()) o.tenantid = s("tenantid");
        if (o.estimatedcost.isEmpty()) o.estimatedcost = estimate(o);
        o.orderStatus = "A";
        o.servicestatus = "";
        o.serviceId = "";
        orders.put(o.id, o);
    }

    /** Estimate: straight-line distance x 1.3 as the road distance, priced by the fee rule in force now. */
    String estimate(Order o) {
        double road = Math.round(km(o.apX, o.apY, o.destinationX, o.destinationY) * 1.3 * 10) / 10.0;
        return money(fee(road, ruleAt(nowHm())));
    }

    static final Map<String, String> FROM = Map.of(
            "C", "AF", "D", "AF", "E", "C", "H", "CE", "F", "CEH", "G", "FGN", "M", "FGN", "N", "M", "K", "FGMN");

    Object receiving(Req r) {
        Order o = orders.get(r.p("id"));
        String step = r.p("orderCc");
        Driver d = driver(r, "serviceId", "serviceid");
        if (o == null) return fail("订单不存在");
        if (d == null) return fail("用户不存在");
        if (o.orderStatus.equals("E")) return fail("订单已取消");
        if (!FROM.containsKey(step)) return fail("未知的订单步骤");
        boolean mine = o.serviceId.equals(d.id);
        if (o.orderStatus.equals("A") || o.orderStatus.equals("F")) {
            if (!step.equals("C") && !step.equals("D")) return fail("订单尚未接单");
            if (o.orderStatus.equals("F") && !mine) return fail("订单已派给其他司机");
            if (step.equals("C") && d.currentOrder != null && !d.currentOrder.equals(o.id)) return fail("正在服务中，请先结束服务");
        } else if (!mine) return fail("订单已被其他司机接单");
        String from = FROM.get(step), current = o.orderStatus.equals("B") ? o.servicestatus : "A";
        if (o.orderStatus.equals("F")) current = "F";
        boolean fresh = (step.equals("C") || step.equals("D")) ? (current.equals("A") || current.equals("F")) : from.contains(current);
        if (!fresh && !current.equals(step)) return fail("订单状态错误");
        long now = System.currentTimeMillis();
        switch (step) {
            case "D":
                o.orderStatus = "A";
                o.servicestatus = "";
                o.serviceId = "";
                o.ackedBy = null;
                d.offered.add(o.id);
                if (o.id.equals(d.currentOrder)) d.currentOrder = null;
                return msg(200, "已拒单");
            case "C":
                o.orderStatus = "B";
                o.serviceId = d.id;
                d.currentOrder = o.id;
                d.offered.add(o.id);
                break;
            case "G":
                if (o.servicestarttime.isEmpty()) o.servicestarttime = fmt(now);
                break;
            case "K":
                if (o.servicestarttime.isEmpty()) o.servicestarttime = fmt(now);
                o.travelendtime = fmt(now);
                break;
        }
        o.servicestatus = step;
        String tel = o.customerTel.replaceAll("\\D", "");
        Map<String, Object> m = ok(obj("custvirnum", tel.isEmpty() ? "" : "1709" + tel.substring(Math.max(0, tel.length() - 7))));
        m.put("msg", "操作成功");
        return m;
    }

    Object orderById(Req r) {
        Order o = orders.get(r.p("id"));
        return o == null ? fail("订单不存在") : ok(o);
    }

    Object costs(Req r) {
        Order o = orders.get(r.p("id"));
        if (o == null) return fail("订单不存在");
        if (!o.orderStatus.equals("B")) return fail(o.orderStatus.equals("E") ? "订单已取消" : "订单已结算");
        if (o.servicestatus.isEmpty() || !"FGMNK".contains(o.servicestatus)) return fail("订单尚未开始服务");
        JsonObject b = r.json();
        o.totalAmount = money(num(r.p("totalAmount")));
        for (String k : new String[]{"actualMileage", "mileageCost", "startingprice", "beforetime", "stoptime", "drivingcost", "waitingCost", "otherCost"})
            if (b.has(k) || r.q.containsKey(k)) setField(o, k, r.p(k));
        long now = System.currentTimeMillis();
        if (o.servicestarttime.isEmpty()) o.servicestarttime = fmt(now);
        o.basicmileage = str(ruleAt(o.servicestarttime.substring(11, 16)), "mileage");
        o.travelendtime = o.travelendtime.isEmpty() ? fmt(now) : o.travelendtime;
        o.servicestatus = "K";
        settle(o, r.p("payway"), now);
        Driver d = drivers.get(o.serviceId);
        if (d != null && o.id.equals(d.currentOrder)) d.currentOrder = null;
        return msg(200, "结算成功");
    }

    static void setField(Order o, String k, String v) {
        try {
            Order.class.getDeclaredField(k).set(o, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Settlement: the platform keeps commissionRate of the total, the driver earns the rest (driverCost).
     * Cash (payway A) is held by the driver, so the wallet is charged the commission (F); scan (B) and
     * no-collection (C) are collected by the platform, so the wallet is credited the driver's share (C).
     * Cash orders count as paid; scan orders only once the payment is marked paid (a test's markPaid); C stays unpaid.
     */
    void settle(Order o, String payway, long when) {
        double total = num(o.totalAmount), commission = Math.round(total * num(s("commissionRate")) * 100) / 100.0;
        o.driverCost = money(total - commission);
        o.payway = payway;
        o.payment = switch (payway) { case "A" -> "C"; case "B" -> "D"; default -> "A"; };
        o.orderStatus = payway.equals("A") || (payway.equals("B") && o.paid) ? "D" : "C";
        Driver d = drivers.get(o.serviceId);
        if (d == null) return;
        if (payway.equals("A")) addEntry(d, "F", commission, o.orderCode, when, o.id);
        else addEntry(d, "C", total - commission, o.orderCode, when, o.id);
    }

    Object driverCancel(Req r) {
        Order o = orders.get(r.p("id"));
        if (o == null) return fail("订单不存在");
        if (!o.orderStatus.equals("B")) return fail("订单当前不能取消");
        o.orderStatus = "E";
        Driver d = drivers.get(o.serviceId);
        if (d != null && o.id.equals(d.currentOrder)) d.currentOrder = null;
        return msg(200, "取消订单成功");
    }

    Object editDestination(Req r) {
        Order o = orders.get(r.p("id"));
        if (o == null) return fail("订单不存在");
        if (!o.orderStatus.equals("B")) return fail("订单当前不能修改");
        o.destinationX = r.p("destinationX");
        o.destinationY = r.p("destinationY");
        o.destination = r.p("destination");
        return msg(200, "修改成功");
    }

    Object createWindow(Req r) {
        Driver d = driver(r, "serviceid");
        if (d == null) return fail("用户不存在");
        if (!d.flag.equals("D")) return fail("账号未审核通过");
        if (d.currentOrder != null) return fail("正在服务中，请先结束服务");
        d.createUntil = System.currentTimeMillis() + 180_000L;
        return msg(200, "您有三分钟的创单时间");
    }

    Object stopWindow(Req r) {
        Driver d = driver(r, "serviceid");
        if (d == null) return fail("用户不存在");
        d.createUntil = 0;
        return msg(200, "已结束创单");
    }

    Object serviceAdd(Req r) {
        Driver d = driver(r, "serviceId", "serviceid");
        if (d == null) return fail("用户不存在");
        if (System.currentTimeMillis() > d.createUntil) return fail("创单时间已过，请重新创单");
        String tel = r.p("customerTel");
        String err = checkCode(tel, "order", r.p("code"));
        if (err != null) return fail(err);
        Order o = new Order();
        for (String k : new String[]{"customerTel", "appointmentPlace", "destination", "countyid", "cityname", "apX", "apY", "destinationX", "destinationY", "cooperationpoint"})
            setField(o, k, r.p(k));
        o.customerName = "客户" + tel.substring(Math.max(0, tel.length() - 4));
        o.orderSource = "I";
        o.payment = "C";
        addWaiting(o);
        o.orderStatus = "B";
        o.servicestatus = "F";
        o.serviceId = d.id;
        d.currentOrder = o.id;
        d.offered.add(o.id);
        d.createUntil = 0;
        sms.remove(tel);
        return ok(o);
    }

    List<Order> driverOrders(String driverId, long from, long to, boolean settledOnly) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.serviceId.equals(driverId) || (settledOnly && o.driverCost.isEmpty())) continue;
            long t = parseTime(settledOnly ? o.travelendtime : o.createTime);
            if (t >= from && t < to) out.add(o);
        }
        out.sort(Comparator.comparing((Order o) -> o.createTime).reversed());
        return out;
    }

    /** type "m": this month's settled orders, "d": today's settled orders, anything else: all the driver's orders. */
    Object ordersByType(Req r) {
        String id = r.p("serviceid", "serviceId");
        String type = r.p("type");
        long now = System.currentTimeMillis();
        if (type.equals("m")) return ok(driverOrders(id, monthStart(YearMonth.now()), Long.MAX_VALUE, true));
        if (type.equals("d")) return ok(driverOrders(id, dayStart(now), Long.MAX_VALUE, true));
        return ok(driverOrders(id, 0, Long.MAX_VALUE, false));
    }

    // ----- positions
    Object position(Req r) {
        Driver d = driver(r, "userid", "serviceTel");
        if (d == null) return fail("用户不存在");
        if (!r.p("serviceX").isEmpty()) {
            d.x = r.p("serviceX");
            d.y = r.p("serviceY");
        }
        return msg(200, "成功");
    }

    Object tripReport(Req r) {
        Order o = orders.get(r.p("orderid"));
        if (o == null) return fail("订单不存在");
        o.actualMileage = r.p("mileage");
        o.residualdis = r.p("residualdis");
        o.totalAmount = r.p("totalAmount");
        trackPoints.add(obj("orderid", o.id, "x", r.p("x"), "y", r.p("y"), "mileage", r.p("mileage"), "time", fmt(System.currentTimeMillis())));
        Driver d = drivers.get(o.serviceId);
        if (d != null && !r.p("x").isEmpty()) {
            d.x = r.p("x");
            d.y = r.p("y");
        }
        return msg(200, "成功");
    }

    Object nearby(Req r) {
        String self = r.p("serviceid");
        String x = r.p("newX"), y = r.p("newY");
        double radius = num(s("nearbyKm"));
        JsonArray list = new JsonArray();
        for (Driver d : drivers.values()) {
            if (d.id.equals(self) || !d.flag.equals("D") || d.x.isEmpty() || km(x, y, d.x, d.y) > radius) continue;
            list.add(obj("name", d.name, "otherServiceX", d.x, "otherServiceY", d.y, "url", fileUrl(r, d.face), "age", d.certificate));
        }
        return ok(obj("num", String.valueOf(list.size()), "listi", list));
    }

    // ----- money
    double balance(String driverId) {
        double b = 0;
        for (Entry e : ledger) if (e.userid.equals(driverId)) b += signed(e);
        return Math.round(b * 100) / 100.0;
    }

    static double signed(Entry e) {
        return ("AEF".contains(e.sourcebalance) ? -1 : 1) * num(e.amount);
    }

    void addEntry(Driver d, String code, double amount, String dealnum, long when, String orderId) {
        Entry e = new Entry();
        e.id = String.valueOf(seq++);
        e.userid = d.id;
        e.walletd = "W" + d.id;
        e.sourcebalance = code;
        e.amount = money(amount);
        e.time = when;
        e.ptime = fmt(when);
        e.tenantid = d.tenantid;
        e.dealnum = dealnum;
        e.orderid = orderId;
        ledger.add(e);
        ledger.sort(Comparator.comparingLong(x -> x.time));
        double run = 0;
        for (Entry x : ledger) if (x.userid.equals(d.id)) x.money = money(run += signed(x));
    }

    List<Entry> entries(String driverId, long from, long to) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : ledger) if (e.userid.equals(driverId) && e.time >= from && e.time < to) out.add(e);
        out.sort(Comparator.comparingLong((Entry e) -> e.time).reversed());
        return out;
    }

    Object wallet(Req r) {
        Driver d = driver(r, "userid");
        if (d == null) return fail("用户不存在");
        return ok(obj("id", "W" + d.id, "walletd", "W" + d.id, "userid", d.id, "balance", money(balance(d.id)), "money", money(balance(d.id)),
                "tenantid", d.tenantid));
    }

    Object walletDetails(Req r) {
        String w = r.p("walletd");
        Driver d = drivers.get(w.startsWith("W") ? w.substring(1) : w);
        if (d == null) return fail("钱包不存在");
        return ok(entries(d.id, 0, Long.MAX_VALUE));
    }

    Object incomeReport(Req r) {
        Driver d = driver(r, "userid");
        if (d == null) return fail("用户不存在");
        YearMonth m;
        try {
            m = YearMonth.parse(r.p("date").substring(0, 7));
        } catch (Exception e) {
            m = YearMonth.now();
        }
        long from = monthStart(m), to = monthStart(m.plusMonths(1));
        double income = 0, deduction = 0;
        for (Order o : driverOrders(d.id, from, to, true)) {
            income += num(o.driverCost);
            deduction += num(o.totalAmount) - num(o.driverCost);
        }
        return ok(obj("income", money(income), "deduction", money(deduction), "walletdetailed", GSON.toJsonTree(entries(d.id, from, to))));
    }

    Object withdraw(Req r) {
        Driver d = driver(r, "serviceid");
        if (d == null) return fail("用户不存在");
        double amount = num(r.p("money"));
        if (amount <= 0) return fail("请输入正确的提现金额");
        if (amount > balance(d.id)) return fail("可提余额不足");
        if (d.bank.size() == 0) d.bank = obj("cardnumber", r.p("cardnumber"), "bank", r.p("bank"), "name", r.p("name"));
        addEntry(d, "A", amount, "TX" + System.currentTimeMillis(), System.currentTimeMillis(), "");
        return msg(200, "提现申请已提交");
    }

    Object sqbPay(Req r) {
        Order o = orders.get(r.p("id"));
        if (o == null) return fail("订单不存在");
        if (o.paid) return fail("订单已支付");
        // The returned link leads to a local page that takes no payment. The order becomes paid
        // only through markPaid, which the console has no command for.
        payLinks.put(o.id, money(num(r.p("amount"))));
        return ok(obj("url", r.base() + "/pay/" + o.id));
    }

    Object payPage(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !payLinks.containsKey(orderId)) return Raw.html("<p>收款链接无效</p>");
        return Raw.html("<h3>订单 " + esc(o.orderCode) + "</h3><p>金额 ¥" + payLinks.get(orderId) + "</p><p>"
                + (o.paid ? "已支付" : "待支付（本地替身服务器不接收真实付款）") + "</p>");
    }

    Object prepay(Req r) {
        String id = "wx" + System.currentTimeMillis() + seq++;
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        prepays.put(id, obj("userid", r.p("userid"), "amount", r.p("amount"), "usertype", r.p("usertype"), "paid", "false"));
        // The sign is the hex of a Java string hash, not the merchant-key signature WeChat Pay
        // computes. appid and partnerid are fixed placeholders, so a real WeChat Pay client would
        // not accept these parameters. A wallet recharge is credited only when markPaid is called
        // with the prepay id.
        String sign = Integer.toHexString((id + nonce + ts).hashCode()).toUpperCase();
        return obj("code", 200, "msg", "待支付", "appid", "standin", "partnerid", "standin", "prepayid", id,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign);
    }

    Object firstInsurance(Req r) {
        String id = r.p("custid");
        Order o = orders.get(id);
        if (o == null) {
            for (Order x : orders.values()) if (x.customerTel.equals(id)) o = x;
        }
        if (o == null) return fail("未找到订单");
        return ok(obj("custid", id, "orderid", o.id, "ordercode", o.orderCode, "customerName", o.customerName, "customerTel", o.customerTel,
                "appointmentPlace", o.appointmentPlace, "destination", o.destination, "servicestarttime", o.servicestarttime,
                "travelendtime", o.travelendtime, "serviceid", o.serviceId));
    }

    // ----- referrals and ratings
    Object referralTotals(Req r) {
        JsonArray all = referrals(r.p("recomid"), false);
        int ok = 0;
        double commission = 0;
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "state").equals("A")) ok++;
            commission += num(str(e.getAsJsonObject(), "commission"));
        }
        return ok(obj("ommissiaccount", obj("balance", money(commission), "recomid", r.p("recomid")), "successnum", String.valueOf(ok), "peoplenum", String.valueOf(all.size())));
    }

    JsonArray referrals(String recomid, boolean asRecords) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("referrals")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "recomid").equals(recomid)) continue;
            if (!asRecords) out.add(o);
            else if (num(str(o, "commission")) > 0) out.add(obj("tDjRecommendation", obj("creationtime", str(o, "creationtime"),
                    "commission", str(o, "commission"), "custname", str(o, "custname"), "recomid", recomid)));
        }
        return out;
    }

    Object ratings(Req r) {
        String id = r.p("serviceid", "serviceId", "driverid", "id", "userid");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("ratings")) if (str(e.getAsJsonObject(), "serviceid").equals(id)) list.add(e);
        return ok(obj("rating", score(id), "tDjDriverevaluation", list));
    }

    // ----- files
    Object upload(Req r) {
        if (r.files.isEmpty()) return fail("未收到文件");
        String part = r.files.containsKey("file") ? "file" : r.files.keySet().iterator().next();
        String orig = r.fileNames.getOrDefault(part, "file").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = "up" + (seq++) + "_" + (orig.isEmpty() ? "file" : orig);
        files.put(name, r.files.get(part));
        Driver d = driver(r, "id");
        if (d != null && r.p("filetype").equals("B")) d.workPhotos.add(name);
        return ok(obj("name", fileUrl(r, name)));
    }

    // ---------------------------------------------------------------- outside services (no state lock needed)
    Object outside(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/file/") && r.method.equals("GET")) {
            byte[] b = files.get(p.substring(6));
            if (b == null) return new Raw(404, "text/plain", new byte[0]);
            String type = p.endsWith(".png") ? "image/png" : p.matches("(?i).*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
            return new Raw(200, type, b);
        }
        switch (p) {
            // Any request gets a fresh token here, whatever its grant type, client id or secret.
            // Baidu's token endpoint answers wrong or missing client credentials with an error
            // object instead. The expiry it reports is never enforced: no other route in this stub
            // checks a token.
            case "/oauth/2.0/token":
                return obj("access_token", "24." + UUID.randomUUID().toString().replace("-", ""), "expires_in", 2592000,
                        "refresh_token", "25." + UUID.randomUUID().toString().replace("-", ""), "scope", "public brain_all_scope",
                        "session_key", "standin", "session_secret", "standin");
            case "/rest/2.0/face/v3/match": return faceMatch(r);
            case "/rest/2.0/ocr/v1/idcard": return ocr(r, "back".equals(r.p("id_card_side")) ? "back" : "front");
            case "/rest/2.0/ocr/v1/driving_license": return ocr(r, "licence");
            case "/agreement": return Raw.html(s("agreement"));
            case "/pushflow/generatecodeshare": return shareQr(r);
        }
        return null;
    }

    /**
     * Unlike Baidu's face API, an image_type of FACE_TOKEN is not looked up as an earlier face. It
     * falls through to the Base64 decoder like any other string. Any image whose text starts with
     * "http" is fetched as a URL, whatever its type says. A URL pointing at this server's own
     * /file/ store is served from memory without a network call.
     */
    byte[] image(Req r, String data, String type) {
        if (data == null || data.isEmpty()) return null;
        if ("URL".equalsIgnoreCase(type) || data.startsWith("http")) {
            int i = data.indexOf("/file/");
            if (i >= 0 && files.containsKey(data.substring(i + 6))) return files.get(data.substring(i + 6));
            try {
                HttpResponse<byte[]> resp = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build()
                        .send(HttpRequest.newBuilder(URI.create(data)).timeout(Duration.ofSeconds(5)).build(), HttpResponse.BodyHandlers.ofByteArray());
                return resp.statusCode() == 200 ? resp.body() : null;
            } catch (Exception e) {
                return null;
            }
        }
        try {
            return Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", "").replace(' ', '+'));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike Baidu's match service, no access_token query parameter is required or checked. The
     * face_token values are hashes of the raw image bytes rather than tokens issued by a face
     * service. The only errors produced are 222001 for fewer than two entries and 222204 when a
     * picture cannot be read; other checks Baidu makes on image quality or face presence are not
     * made.
     */
    Object faceMatch(Req r) {
        JsonArray list = r.body != null && r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray();
        long logId = System.currentTimeMillis();
        if (list.size() < 2) return obj("error_code", 222001, "error_msg", "param[image] is null", "log_id", logId);
        byte[][] imgs = new byte[2][];
        for (int i = 0; i < 2; i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            imgs[i] = image(r, str(o, "image"), str(o, "image_type"));
            if (imgs[i] == null) return obj("error_code", 222204, "error_msg", "image_url_download_fail", "log_id", logId);
        }
        double score = Pics.faceScore(imgs[0], imgs[1]);
        JsonArray faces = new JsonArray();
        faces.add(obj("face_token", Integer.toHexString(java.util.Arrays.hashCode(imgs[0]))));
        faces.add(obj("face_token", Integer.toHexString(java.util.Arrays.hashCode(imgs[1]))));
        JsonObject out = obj("error_code", 0, "error_msg", "SUCCESS", "log_id", logId, "timestamp", logId / 1000, "cached", 0);
        out.add("result", obj("score", score, "face_list", faces));
        return out;
    }

    /**
     * OCR stand-in: a card picture carries its printed fields as a QR code (JSON of Baidu's Chinese keys);
     * the stand-in reads that QR code with zxing and answers in Baidu's words_result shape. A picture without
     * such a code is answered with an empty words_result and image_status "non_idcard"/"unknown".
     */
    Object ocr(Req r, String side) {
        // A multipart file is also accepted when neither image nor url yields bytes.
        byte[] img = image(r, r.p("image").isEmpty() ? r.p("url") : r.p("image"), r.p("image").isEmpty() ? "URL" : "BASE64");
        if (img == null && !r.files.isEmpty()) img = r.files.values().iterator().next();
        long logId = System.currentTimeMillis();
        if (img == null) return obj("error_code", 216201, "error_msg", "image format error", "log_id", logId);
        String text = Pics.readQr(img);
        JsonObject fields = null;
        try {
            if (text != null) fields = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception ignored) {
        }
        JsonObject words = new JsonObject();
        if (fields != null) for (String k : fields.keySet()) words.add(k, obj("words", str(fields, k)));
        JsonObject out = obj("log_id", logId, "words_result_num", words.size());
        if (!side.equals("licence")) {
            out.addProperty("image_status", fields == null ? "non_idcard" : "normal");
            out.addProperty("idcard_number_type", fields == null ? -1 : 1);
        }
        out.add("words_result", words);
        return out;
    }

    Object shareQr(Req r) {
        String id = r.p("recommendid");
        String link = r.base() + "/pushflow/invite?recomid=" + URLEncoder.encode(id, StandardCharsets.UTF_8)
                + "&tenantid=" + URLEncoder.encode(r.p("tenantid"), StandardCharsets.UTF_8) + "&flag=" + URLEncoder.encode(r.p("flag"), StandardCharsets.UTF_8);
        String name = "qr_share_" + id.replaceAll("[^A-Za-z0-9]", "_") + ".png";
        files.put(name, Pics.qr(link, 400));
        return msg(200, r.base() + "/file/" + name);
    }

    // ---------------------------------------------------------------- dispatch over the WebSocket
    final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failed;

        Ws(int port) {
            super(new InetSocketAddress(port));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake hs) {
            String path = hs.getResourceDescriptor();
            int i = path.lastIndexOf("/WebSocket/");
            if (i < 0) {
                conn.close(1008, "path must end with /WebSocket/<phone>");
                return;
            }
            String phone = path.substring(i + 11).replaceAll("[?#].*", "");
            conn.setAttachment(phone);
            sockets.put(phone, conn);
            log("websocket open for " + phone);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            synchronized (lock) { recordAck(conn.getAttachment(), message); }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String phone = conn.getAttachment();
            if (phone != null) sockets.remove(phone, conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failed = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    void recordAck(String phone, String message) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("phone", String.valueOf(phone));
        a.put("time", fmt(System.currentTimeMillis()));
        a.put("raw", message);
        try {
            JsonObject o = JsonParser.parseString(message).getAsJsonObject();
            a.put("code", str(o, "code"));
            for (String k : o.keySet()) {
                JsonElement v = o.get(k);
                if (!k.equals("code") && v.isJsonPrimitive() && orders.containsKey(v.getAsString())) a.put("orderId", v.getAsString());
            }
        } catch (Exception ignored) {
        }
        acks.add(a);
        Order o = orders.get(a.getOrDefault("orderId", ""));
        if (o != null && "01".equals(a.get("code"))) o.ackedBy = phone;
        log("ack from " + phone + ": " + message);
    }

    boolean send(String phone, Object payload) {
        WebSocket c = phone == null ? null : sockets.get(phone);
        if (c == null || !c.isOpen()) return false;
        c.send(GSON.toJson(payload));
        return true;
    }

    void push(Driver d, Order o) {
        Map<String, Object> m = msg(0, "您有新的订单");
        m.put("code", "01");
        m.put("data", GSON.toJson(o));
        if (send(d.phone, m)) o.lastSent = System.currentTimeMillis();
    }

    /**
     * Every second: resend a dispatched order until the app acknowledges it, release it when the grab
     * countdown (parm3) plus 15 s runs out, and dispatch the nearest waiting order to each listening,
     * connected, approved driver that has no order and no open creation window. An order the driver
     * acknowledged, refused or let time out is not pushed to that driver again (the app ignores a repeat of
     * its last order id); the operator's push command clears that memory.
     */
    void tick() {
        long now = System.currentTimeMillis(), grab = (long) (num(s("grabSeconds")) + 15) * 1000;
        for (Order o : orders.values()) {
            if (!o.orderStatus.equals("F")) continue;
            Driver d = drivers.get(o.serviceId);
            if (d == null || now - o.dispatchedAt > grab) {
                o.orderStatus = "A";
                o.servicestatus = "";
                o.serviceId = "";
                o.ackedBy = null;
                if (d != null && o.id.equals(d.currentOrder)) d.currentOrder = null;
                log("order " + o.id + " not taken in time; back to waiting");
            } else if (o.ackedBy == null && now - o.lastSent >= 5000) push(d, o);
        }
        if (!autoDispatch) return;
        for (Driver d : drivers.values()) {
            if (!d.flag.equals("D") || d.listenStart == null || d.currentOrder != null || now < d.createUntil || !sockets.containsKey(d.phone)) continue;
            String[] at = d.x.isEmpty() ? new String[]{arr("location").get(0).getAsString(), arr("location").get(1).getAsString()} : new String[]{d.x, d.y};
            Order best = null;
            for (Order o : orders.values())
                if (o.orderStatus.equals("A") && !d.offered.contains(o.id)
                        && (best == null || km(at[0], at[1], o.apX, o.apY) < km(at[0], at[1], best.apX, best.apY))) best = o;
            if (best != null) dispatch(d, best);
        }
    }

    void dispatch(Driver d, Order o) {
        o.orderStatus = "F";
        o.servicestatus = "B";
        o.serviceId = d.id;
        o.dispatchedAt = System.currentTimeMillis();
        o.ackedBy = null;
        d.currentOrder = o.id;
        d.offered.add(o.id);
        log("dispatch order " + o.id + " to " + d.phone);
        push(d, o);
    }

    // ---------------------------------------------------------------- operator actions (console and tests)
    public boolean approve(String phone) {
        synchronized (lock) {
            Driver d = byPhone(phone);
            if (d == null) return false;
            d.flag = "D";
            if (d.face.isEmpty()) {
                String card = str(d.auth, "cardurl");
                d.face = card.contains("/file/") ? card.substring(card.indexOf("/file/") + 6) : card;
            }
            return true;
        }
    }

    public boolean reject(String phone) {
        synchronized (lock) {
            Driver d = byPhone(phone);
            if (d == null) return false;
            d.flag = "C";
            return true;
        }
    }

    /** Customer cancelled: the order is cancelled and its driver gets {"code":"25","msg":orderId}. */
    public boolean cancelOrder(String orderId) {
        synchronized (lock) {
            Order o = orders.get(orderId);
            if (o == null) return false;
            o.orderStatus = "E";
            Driver d = drivers.get(o.serviceId);
            if (d != null) {
                if (o.id.equals(d.currentOrder)) d.currentOrder = null;
                Map<String, Object> m = msg(0, o.id);
                m.put("code", "25");
                m.put("data", "");
                send(d.phone, m);
            }
            return true;
        }
    }

    /** Payment completed: an order (scan payment) or a prepay id (wallet recharge) is marked paid; an order's driver gets "23". */
    public boolean markPaid(String id) {
        synchronized (lock) {
            JsonObject pre = prepays.get(id);
            if (pre != null) {
                if (str(pre, "paid").equals("true")) return false;
                pre.addProperty("paid", "true");
                Driver d = drivers.get(str(pre, "userid"));
                if (d != null) addEntry(d, "B", num(str(pre, "amount")), id, System.currentTimeMillis(), "");
                return true;
            }
            Order o = orders.get(id);
            if (o == null) return false;
            o.paid = true;
            if (o.orderStatus.equals("C") && o.payway.equals("B")) o.orderStatus = "D";
            String amount = payLinks.getOrDefault(id, o.totalAmount);
            Map<String, Object> m = msg(0, "客户已扫码支付" + amount + "元");
            m.put("code", "23");
            m.put("data", o.id);
            Driver d = drivers.get(o.serviceId);
            if (d != null) send(d.phone, m);
            return true;
        }
    }

    /** Put an order (back) up for dispatch: it waits again and every driver may be offered it. */
    public boolean pushOrder(String orderId) {
        synchronized (lock) {
            Order o = orders.get(orderId);
            if (o == null || !(o.orderStatus.equals("A") || o.orderStatus.equals("F"))) return false;
            Driver holder = drivers.get(o.serviceId);
            if (holder != null && o.id.equals(holder.currentOrder)) holder.currentOrder = null;
            for (Driver d : drivers.values()) d.offered.remove(o.id);
            o.orderStatus = "A";
            o.servicestatus = "";
            o.serviceId = "";
            o.ackedBy = null;
            tick();
            return true;
        }
    }

    /** A new waiting order; returns its id. */
    public String createOrder(String apX, String apY, String place, String destination, String destX, String destY, String customerTel) {
        synchronized (lock) {
            Order o = new Order();
            o.apX = apX;
            o.apY = apY;
            o.appointmentPlace = place;
            o.destination = destination;
            o.destinationX = destX;
            o.destinationY = destY;
            o.customerTel = customerTel;
            o.customerName = "客户" + customerTel.substring(Math.max(0, customerTel.length() - 4));
            o.orderSource = "A";
            o.payment = "C";
            addWaiting(o);
            tick();
            return o.id;
        }
    }

    /** The last SMS code issued to a phone, or null. */
    public String smsCode(String phone) {
        synchronized (lock) {
            String[] c = sms.get(phone);
            return c == null ? null : c[0];
        }
    }

    public List<Map<String, String>> acks() {
        synchronized (lock) { return new ArrayList<>(acks); }
    }

    public String orderJson(String id) {
        synchronized (lock) { return orders.containsKey(id) ? GSON.toJson(orders.get(id)) : null; }
    }

    public String driverFlag(String phone) {
        synchronized (lock) {
            Driver d = byPhone(phone);
            return d == null ? null : d.flag;
        }
    }

    public void setAutoDispatch(boolean on) {
        synchronized (lock) { autoDispatch = on; }
    }

    public void setParam(String key, String value) {
        synchronized (lock) { seed.getAsJsonObject("params").addProperty(key, value); }
    }

    /** Publishes an app version: what /update/selectFlag answers. */
    public void setVersion(String version) {
        synchronized (lock) { seed.getAsJsonObject("version").addProperty("version", version); }
    }

    /** Puts a file into the store served at /file/<name> (e.g. a registered face photo) and returns its name. */
    public String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return name;
    }

    /** The bytes served at /file/<name>, or null. */
    public byte[] file(String name) { return files.get(name); }

    static final String HELP = String.join("\n",
            "approve <phone>        verification passed: flag D",
            "reject <phone>         verification refused: flag C",
            "cancel <orderId>       customer cancels: order cancelled, driver gets ws code 25",
            "push <orderId>         put an order (back) up for dispatch to listening drivers",
            "order <lat> <lng> <place> <dest> <destLat> <destLng> [customerTel]   new waiting order",
            "dispatch on|off        automatic dispatch of waiting orders",
            "param <name> <value>   set an admin parameter (e.g. param paraname10 A)",
            "version <n>            publish app version n (the update check offers it when above the app's)",
            "codes                  SMS codes issued",
            "drivers | orders | acks   show state",
            "help | quit");

    /** One operator command line; returns what the console prints. */
    public String command(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty()) return "";
        String arg = a.length > 1 ? a[1] : "";
        switch (a[0]) {
            case "approve": return approve(arg) ? arg + " approved (flag D)" : "no driver " + arg;
            case "reject": return reject(arg) ? arg + " rejected (flag C)" : "no driver " + arg;
            case "cancel": return cancelOrder(arg) ? "order " + arg + " cancelled" : "no order " + arg;
            case "push": return pushOrder(arg) ? "order " + arg + " waiting for dispatch" : "order " + arg + " is not waiting";
            case "order":
                if (a.length < 7) return "usage: order <lat> <lng> <place> <dest> <destLat> <destLng> [customerTel]";
                return "order " + createOrder(a[1], a[2], a[3], a[4], a[5], a[6], a.length > 7 ? a[7] : "13900000000") + " created";
            case "dispatch": setAutoDispatch(arg.equals("on")); return "auto dispatch " + (arg.equals("on") ? "on" : "off");
            case "version": setVersion(arg); return "app version " + arg;
            case "param": if (a.length < 3) return "usage: param <name> <value>"; setParam(arg, a[2]); return arg + "=" + a[2];
            case "help": return HELP;
        }
        synchronized (lock) {
            StringBuilder sb = new StringBuilder();
            switch (a[0]) {
                case "codes": smsLog.forEach(l -> sb.append(l).append('\n')); break;
                case "drivers":
                    for (Driver d : drivers.values())
                        sb.append(String.format("%s %s pwd=%s flag=%s %s listening=%s order=%s ws=%s balance=%s%n", d.id, d.phone, d.password, d.flag,
                                d.name, d.listenStart != null, d.currentOrder, sockets.containsKey(d.phone), money(balance(d.id))));
                    break;
                case "orders":
                    for (Order o : orders.values())
                        sb.append(String.format("%s %s status=%s step=%s driver=%s %s -> %s total=%s paid=%s%n", o.id, o.orderCode, o.orderStatus,
                                o.servicestatus, o.serviceId, o.appointmentPlace, o.destination, o.totalAmount, o.paid));
                    break;
                case "acks": acks.forEach(x -> sb.append(x).append('\n')); break;
                default: return "unknown command; type help";
            }
            return sb.toString().trim();
        }
    }

    static void log(String s) { System.out.println("[server] " + s); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Stand-in server: HTTP on " + s.getPort() + ", WebSocket on " + s.getWsPort() + ". Type help for operator commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("quit") || line.trim().equals("exit")) {
                s.stop();
                System.exit(0);
            }
            String out = s.command(line);
            if (!out.isEmpty()) System.out.println(out);
        }
        Thread.currentThread().join(); // standard input closed: keep serving until killed
    }
}
