/*
 * Stand-in for the bike-share backend (…/bikeshare/ab_mapp), its pay endpoint (…/bikeshare/ab_pay/payController),
 * the session-renew endpoint (…/bike/ab_mapp) and the trade-record server (…/api/mapp), none of which can be had.
 * An HTTP server on 127.0.0.1 (ephemeral port) keeping its state in memory; the app reaches it through the
 * system property dc.server = url(). It answers {"method":..., "params":{...}} with {"result":..., "info":...},
 * result 0 for success and the codes of interfaces/message/DefaultMessages when something is refused.
 * The SMS gateway and the dock's code display are stood in by System.out; payment is billing, so an order
 * stays unpaid until a test calls markPaid.
 */
package com.velletor.dc.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendStub {
    private static final List<String> PATHS = Arrays.asList("/bikeshare/ab_mapp", "/bikeshare/ab_pay/payController",
            "/bike/ab_mapp", "/api/mapp");
    private static final String COOKIE = "JSESSIONID";
    private static final BigDecimal FOREGIFT = new BigDecimal("99.00"); // deposit a rider must have paid
    private static final BigDecimal FEE = new BigDecimal("1.00");       // per started half hour
    private static final String[][] PACKAGES = { // packageid, content, cost
            {"1", "月卡：30天内骑行免费", "20.00"}, {"2", "季卡：90天内骑行免费", "50.00"}};

    /**
     * All accounts, sessions, trades, orders and feedback are kept only in these in-memory
     * collections. They start empty on each start() and are lost at shutdown, so a test must
     * register, seed and inspect through the same BackendStub instance.
     */
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();  // phone -> SMS code
    private final Map<String, String> sessions = new HashMap<>();  // session id -> phone
    private final List<Station> stations = new ArrayList<>();
    private final List<Bike> bikes = new ArrayList<>();
    private final List<Trade> trades = new ArrayList<>();
    private final Set<String> records = new HashSet<>();           // uploaded lock records: trade no + type
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();

    private static class Account {
        String phone, devicenum, icnum, realname, idnum, packageId;
        BigDecimal balance = BigDecimal.ZERO, foregift = BigDecimal.ZERO, voucher = BigDecimal.ZERO;
        JsonObject token;
    }

    private static class Lock {
        String lockId, bikeId, state; // state "1" bike in, "0" empty, "2" reserved
    }

    private static class Station {
        String code, name;
        double lon, lat;
        List<Lock> locks = new ArrayList<>();
    }

    private static class Bike {
        String id;
        double lon, lat;
        boolean rented;
    }

    private static class Trade {
        int id;
        String tradeId, phone, bikeId, lockCode, rentLat, rentLon, returnLat, returnLon, fee;
        Station station;
        Lock lock;
        int state; // 0 requested at a dock, 1 riding, 2 returned
        boolean confirmed;
        long rentAt, returnAt;
    }

    private static class Order {
        String phone, type;
        BigDecimal amount;
        boolean paid;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The last SMS code sent to this phone (as printed). */
    public synchronized String captchaFor(String phone) {
        return captchas.get(phone);
    }

    /** The code the dock shows for this phone's pending dock rent (as printed). */
    public synchronized String lockCodeFor(String phone) {
        Trade t = trade(phone, 0);
        return t == null ? null : t.lockCode;
    }

    /** Every live session ends; the app's next call gets -903. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The newest pay order's id (RAlipay's outTradeNo). */
    public synchronized String lastOrderId() {
        String id = null;
        for (String k : orders.keySet()) id = k;
        return id;
    }

    /** Marks an unpaid order paid and credits the balance, the deposit or the package by its type. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        Account a = accounts.get(o.phone);
        if ("balance".equals(o.type)) a.balance = a.balance.add(o.amount);
        else if ("foregift".equals(o.type)) a.foregift = a.foregift.add(o.amount);
        else a.packageId = o.type;
        return true;
    }

    /** The params of this phone's last UpdateToken (pushId, pushType, terminalInfo), or null. */
    public synchronized JsonObject tokenOf(String phone) {
        Account a = accounts.get(phone);
        return a == null ? null : a.token;
    }

    /** Every SendFeedback's params (type, bikeno, content) plus "phone". */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        if (!PATHS.contains(request.getPath())) return new MockResponse().setResponseCode(404);
        String method;
        JsonObject p;
        try {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            method = body.get("method").getAsString();
            p = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
        } catch (RuntimeException e) {
            return reply(-901, null);
        }
        try {
            switch (method) {
                case "GetCaptcha": {
                    String phone = str(p, "phone");
                    if (!phone.matches("\\d{11}")) return reply(-18, null);
                    // The six-digit code is only printed to standard output and kept for
                    // captchaFor, and no text message is sent. A test reads it with captchaFor
                    // before posting UserRegister, which needs an exact match and then removes the
                    // code, so each code works once.
                    String code = String.format("%06d", random.nextInt(1000000));
                    captchas.put(phone, code);
                    System.out.println("BackendStub SMS to " + phone + ": " + code);
                    return reply(0, null);
                }
                case "UserRegister": {
                    String phone = str(p, "phone");
                    if (accounts.containsKey(phone)) return reply(-1, null);
                    if (!str(p, "captcha").equals(captchas.get(phone))) return reply(-3, null);
                    captchas.remove(phone);
                    Account a = new Account();
                    a.phone = phone;
                    a.devicenum = str(p, "devicenum");
                    accounts.put(phone, a);
                    return login(a, reply(0, map("foregift", money(a.foregift), "hasic", "0", "identitycheck", "0")));
                }
                case "UserLogin": { // also the session renewal, which posts the stored login payload
                    Account a = accounts.get(str(p, "phone"));
                    return a == null ? reply(-2, null) : login(a, reply(0, null));
                }
                case "BikeTradeRecord":
                    return record(p);
            }
            Account a = session(request);
            if (a == null) return reply(-903, null);
            switch (method) {
                case "UserLogout":
                    sessions.values().removeAll(Collections.singleton(a.phone));
                    return reply(0, null);
                case "GetBike":
                    return bikes(p);
                case "GetAroundStationInfo":
                    return aroundStations(p);
                case "GetStationInfo": {
                    Station s = station(str(p, "stationCode"));
                    return s == null ? reply(-901, null) : reply(0, map("locksList", locks(s)));
                }
                case "RentRequest":
                    return rentRequest(a, p);
                case "RentCaptcha":
                    return rentCaptcha(a, p);
                case "Rent":
                    return rent(a, p);
                case "GetUserTradeStatus": {
                    Trade t = null;
                    for (Trade x : trades) if (x.phone.equals(a.phone) && x.state > 0) t = x;
                    if (t == null) return reply(0, map("userTradeStatus", 0, "lastTradeTime", ""));
                    return reply(0, map("bikeNo", t.bikeId, "lastTradeTime", time(t.state == 2 ? t.returnAt : t.rentAt),
                            "tradeId", t.tradeId, "userTradeStatus", t.state == 1 ? 1 : 0, "usingKM", "0",
                            "usingTime", String.valueOf(((t.state == 2 ? t.returnAt : System.currentTimeMillis()) - t.rentAt) / 1000)));
                }
                case "GetVirtualStatus": {
                    Trade t = trade(a.phone, 1);
                    if (t == null) return reply(0, map("status", 0));
                    return reply(0, map("bikeId", t.bikeId, "lockId", t.lock == null ? null : t.lock.lockId,
                            "rentTime", String.valueOf((System.currentTimeMillis() - t.rentAt) / 1000),
                            "stationCode", t.station == null ? null : t.station.code, "status", 1, "tradeId", t.tradeId));
                }
                case "GetTradeRecord": {
                    List<Map<String, Object>> done = new ArrayList<>();
                    for (Trade t : trades) {
                        if (t.phone.equals(a.phone) && t.state == 2) {
                            done.add(0, map("ID", t.id, "bikeNo", t.bikeId, "rentTime", time(t.rentAt), "returnTime", time(t.returnAt),
                                    "tradeSum", t.fee, "rentLatitude", t.rentLat, "rentLongitude", t.rentLon,
                                    "returnLatitude", t.returnLat, "returnLongitude", t.returnLon));
                        }
                    }
                    int n = Math.max(1, p.has("recordNum") ? p.get("recordNum").getAsInt() : 10);
                    int from = Math.min(done.size(), n * (p.has("pageNum") ? p.get("pageNum").getAsInt() : 0));
                    return reply(0, map("recordList", done.subList(from, Math.min(done.size(), from + n)),
                            "total", (done.size() + n - 1) / n));
                }
                case "GetBalance":
                    return reply(0, map("balance", money(a.balance), "discount", "0", "foregift", money(a.foregift),
                            "packageinfo", pack(a.packageId), "voucher", money(a.voucher)));
                case "GetForegift":
                    return reply(0, map("foregift", money(FOREGIFT.subtract(a.foregift).max(BigDecimal.ZERO))));
                case "GetPackage": {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (String[] pk : PACKAGES) list.add(pack(pk[0]));
                    return reply(0, list);
                }
                case "GetICBinding":
                    return reply(0, map("cardlist", a.icnum == null ? Collections.emptyList()
                            : Collections.singletonList(map("cardnum", a.icnum)), "status", a.icnum == null ? 0 : 1));
                case "BindIC": {
                    String ic = str(p, "icnum");
                    if (ic.isEmpty()) return reply(-25, null);
                    for (Account o : accounts.values()) if (o != a && ic.equals(o.icnum)) return reply(-28, null);
                    if (a.realname != null && !(a.realname.equals(str(p, "realname")) && a.idnum.equals(str(p, "idnum")))) {
                        return reply(-30, null);
                    }
                    a.icnum = ic;
                    return reply(0, null);
                }
                case "UnbindIC":
                    if (a.icnum == null) return reply(-35, null);
                    a.icnum = null;
                    return reply(0, null);
                case "IdentityCheck":
                    if (str(p, "realname").isEmpty() || str(p, "idnum").isEmpty()) return reply(-901, null);
                    a.realname = str(p, "realname");
                    a.idnum = str(p, "idnum");
                    return reply(0, null);
                case "HasIDCheck":
                    return reply(0, a.realname == null ? null : map("idnum", a.idnum, "realname", a.realname));
                case "RevokeIdentityCheck":
                    a.realname = a.idnum = null;
                    return reply(0, null);
                case "CleanBalance":
                    a.balance = a.foregift = a.voucher = BigDecimal.ZERO;
                    a.packageId = null;
                    return reply(0, null);
                case "SendFeedback": {
                    JsonObject f = p.deepCopy();
                    f.addProperty("phone", a.phone);
                    feedbacks.add(f);
                    return reply(0, null);
                }
                case "UpdateToken":
                    a.token = p.deepCopy();
                    return reply(0, null);
                case "Withdrawals": {
                    BigDecimal amount = amount(str(p, "amount"));
                    if (amount == null) return reply(-20, null);
                    if (amount.compareTo(a.balance) > 0) return reply(-5, null);
                    a.balance = a.balance.subtract(amount);
                    return reply(0, null);
                }
                case "alipay": {
                    BigDecimal amount = amount(str(p, "amount"));
                    String type = str(p, "rechargeType");
                    Map<String, Object> pk = pack(type);
                    if (amount == null || !("balance".equals(type) || "foregift".equals(type)
                            || pk != null && amount.compareTo(new BigDecimal((String) pk.get("cost"))) == 0)) {
                        return reply(-37, null);
                    }
                    Order o = new Order();
                    o.phone = a.phone;
                    o.type = type;
                    o.amount = amount;
                    String id = "P" + System.currentTimeMillis() + orders.size();
                    orders.put(id, o);
                    // This orderString only imitates an Alipay order string: it carries no app id
                    // or signature and is never sent to Alipay. The order stays unpaid until a
                    // test passes outTradeNo to markPaid, which then credits the balance, the
                    // deposit or the package.
                    return reply(0, map("orderString", "out_trade_no=" + id + "&total_amount=" + money(amount)
                            + "&subject=" + type + "&trade_status=WAIT_BUYER_PAY", "outTradeNo", id));
                }
                default:
                    return reply(-902, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(-999, null);
        }
    }

    private MockResponse login(Account a, MockResponse response) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, a.phone);
        return response.addHeader("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
    }

    private Account session(RecordedRequest request) {
        String cookie = request.getHeader("Cookie");
        if (cookie == null) return null;
        for (String c : cookie.split(";\\s*")) {
            if (c.startsWith(COOKIE + "=") && sessions.containsKey(c.substring(COOKIE.length() + 1))) {
                return accounts.get(sessions.get(c.substring(COOKIE.length() + 1)));
            }
        }
        return null;
    }

    /** Seeds two docking stations and three BLE bikes around a point nobody has asked about yet. */
    private void seed(double lon, double lat) {
        // Docks and bikes are created on demand here rather than existing as a fixed fleet. The
        // first GetBike or GetAroundStationInfo near a point with no station within 0.01 degrees
        // on both axes creates two stations with four locks each (locks 01 to 03 hold a bike, lock
        // 04 is empty) and three free bikes. Later queries within that distance reuse them.
        for (Station s : stations) if (Math.abs(s.lon - lon) < 0.01 && Math.abs(s.lat - lat) < 0.01) return;
        double[][] offsets = {{0.002, 0.001}, {-0.0015, 0.0025}};
        for (double[] d : offsets) {
            Station s = new Station();
            s.code = String.format("%016d", stations.size() + 1); // 16 digits, as the app's station codes
            s.name = "站点" + (stations.size() + 1);
            s.lon = lon + d[0];
            s.lat = lat + d[1];
            for (int i = 1; i <= 4; i++) {
                Lock l = new Lock();
                l.lockId = s.code + String.format("%02d", i); // station code + lock number
                l.bikeId = i < 4 ? l.lockId : null;
                l.state = i < 4 ? "1" : "0";
                s.locks.add(l);
            }
            stations.add(s);
        }
        for (int i = 1; i <= 3; i++) {
            Bike b = new Bike();
            b.id = String.format("B1CE%08X", bikes.size() + 1);
            b.lon = lon - 0.001 * i;
            b.lat = lat + 0.0008 * i;
            bikes.add(b);
        }
    }

    private MockResponse bikes(JsonObject p) {
        double lon = Double.parseDouble(str(p, "longitude")), lat = Double.parseDouble(str(p, "latitude"));
        seed(lon, lat);
        List<Map<String, Object>> bs = new ArrayList<>(), ss = new ArrayList<>();
        for (Bike b : bikes) {
            if (!b.rented && Math.abs(b.lon - lon) < 0.02 && Math.abs(b.lat - lat) < 0.02) {
                bs.add(map("latitude", coord(b.lat), "longitude", coord(b.lon), "bikeno", b.id));
            }
        }
        for (Station s : stations) {
            if (Math.abs(s.lon - lon) < 0.02 && Math.abs(s.lat - lat) < 0.02) {
                int n = 0;
                for (Lock l : s.locks) if ("1".equals(l.state)) n++;
                ss.add(map("latitude", coord(s.lat), "longitude", coord(s.lon), "stationCode", s.code,
                        "stationName", s.name, "bikeNum", n));
            }
        }
        return reply(0, map("aroundbikes", bs, "aroundstations", ss));
    }

    private MockResponse aroundStations(JsonObject p) {
        double lon = Double.parseDouble(str(p, "longitude")), lat = Double.parseDouble(str(p, "latitude"));
        seed(lon, lat);
        Station nearest = null;
        List<Map<String, Object>> ss = new ArrayList<>();
        for (Station s : stations) {
            if (Math.abs(s.lon - lon) < 0.02 && Math.abs(s.lat - lat) < 0.02) {
                ss.add(map("stationCode", s.code, "stationName", s.name));
                if (nearest == null || dist(s, lon, lat) < dist(nearest, lon, lat)) nearest = s;
            }
        }
        if (nearest == null) return reply(-19, null);
        return reply(0, map("locksInfo", locks(nearest), "nearestStationCode", nearest.code,
                "nearestStationName", nearest.name, "stationsInfo", ss));
    }

    private MockResponse rentRequest(Account a, JsonObject p) {
        Station s = station(str(p, "stationCode"));
        Lock lock = null;
        if (s != null) for (Lock l : s.locks) if (l.lockId.equals(str(p, "lockId"))) lock = l;
        if (lock == null) return reply(-901, null);
        Trade pending = trade(a.phone, 0); // a new request replaces the rider's unfinished one
        if (pending != null) {
            pending.lock.state = "1";
            trades.remove(pending);
        }
        if (trade(a.phone, 1) != null) return reply(-9, null);
        if ("0".equals(lock.state)) return reply(-13, null);
        if ("2".equals(lock.state)) return reply(-14, null);
        if (!"1".equals(lock.state)) return reply(-7, null);
        if (a.balance.signum() < 0) return reply(-10, null);
        if (a.icnum == null && a.realname == null) return reply(-15, null);
        if (a.icnum == null && a.foregift.compareTo(FOREGIFT) < 0) return reply(-8, null);
        Trade t = newTrade(a);
        t.station = s;
        t.lock = lock;
        // The four-digit dock code is random and is only printed, since no dock shows it. A test
        // gets it from lockCodeFor and posts it as RentCaptcha's captcha together with the same
        // tradeId, stationCode and lockId.
        t.lockCode = String.format("%04d", random.nextInt(10000));
        lock.state = "2";
        System.out.println("BackendStub dock " + s.code + "/" + lock.lockId + " shows code " + t.lockCode);
        return reply(0, map("tradeId", t.tradeId));
    }

    private MockResponse rentCaptcha(Account a, JsonObject p) {
        Trade t = trade(a.phone, 0);
        if (t == null || !t.tradeId.equals(str(p, "tradeId")) || !t.station.code.equals(str(p, "stationCode"))
                || !t.lock.lockId.equals(str(p, "lockId"))) {
            return reply(-29, null);
        }
        if (!t.lockCode.equals(str(p, "captcha"))) return reply(-3, null);
        t.state = 1;
        t.rentAt = System.currentTimeMillis();
        t.bikeId = t.lock.bikeId;
        t.rentLat = coord(t.station.lat);
        t.rentLon = coord(t.station.lon);
        t.lock.bikeId = null;
        t.lock.state = "0";
        return reply(0, map("tradeId", t.tradeId, "bikeId", t.bikeId));
    }

    /** A BLE rent: the lock's MAC is the bike number. */
    private MockResponse rent(Account a, JsonObject p) {
        Bike bike = null;
        for (Bike b : bikes) if (b.id.equalsIgnoreCase(str(p, "MAC"))) bike = b;
        if (bike == null) return reply(-6, null);
        if (trade(a.phone, 1) != null) return reply(-9, null);
        if (bike.rented) return reply(-7, null);
        if (a.balance.signum() < 0) return reply(-10, null);
        if (a.icnum == null && a.foregift.compareTo(FOREGIFT) < 0) return reply(-8, null);
        Trade t = newTrade(a);
        t.state = 1;
        t.rentAt = System.currentTimeMillis();
        t.bikeId = bike.id;
        t.rentLat = coord(bike.lat);
        t.rentLon = coord(bike.lon);
        bike.rented = true;
        StringBuilder keys = new StringBuilder();
        // The keys and encryptionKey are random values that no physical lock holds, so they open
        // nothing. A BLE rent made here is confirmed and ended only by posting BikeTradeRecord:
        // first with orderType 00, then with any other type, which returns the bike and bills the
        // ride.
        for (int i = 0; i < 12; i++) keys.append(String.format("%02X", random.nextInt(256)));
        return reply(0, map("serverTime", (int) (t.rentAt / 1000), "tradeId", t.tradeId, "keys", keys.toString(),
                "encryptionKey", random.nextInt(256)));
    }

    /** A record the lock kept: type "00" confirms the rider's BLE rent, any other type returns the bike. */
    private MockResponse record(JsonObject p) {
        String phone = str(p, "phone");
        Account a = accounts.get(phone.substring(Math.max(0, phone.length() - 11)));
        if (a == null) return reply(-2, null);
        String key = a.phone + "/" + str(p, "bikeTradeId") + "/" + str(p, "orderType");
        Trade t = trade(a.phone, 1);
        boolean rent = "00".equals(str(p, "orderType"));
        if (t == null || t.lock != null || rent && t.confirmed) {
            return reply(records.contains(key) ? 1 : -29, null); // 1: booked before, the lock may delete it
        }
        if (rent) {
            t.confirmed = true;
        } else {
            Bike bike = null;
            for (Bike b : bikes) if (b.id.equals(t.bikeId)) bike = b;
            t.state = 2;
            t.returnAt = System.currentTimeMillis();
            t.returnLat = str(p, "lat").isEmpty() ? coord(bike.lat) : str(p, "lat");
            t.returnLon = str(p, "lon").isEmpty() ? coord(bike.lon) : str(p, "lon");
            long halfHours = Math.max(1, (t.returnAt - t.rentAt + 1799999) / 1800000);
            BigDecimal fee = a.packageId != null ? BigDecimal.ZERO : FEE.multiply(BigDecimal.valueOf(halfHours));
            t.fee = money(fee);
            a.balance = a.balance.subtract(fee);
            bike.rented = false;
            bike.lat = Double.parseDouble(t.returnLat);
            bike.lon = Double.parseDouble(t.returnLon);
        }
        records.add(key);
        return reply(0, null);
    }

    private Trade newTrade(Account a) {
        Trade t = new Trade();
        t.id = trades.size() + 1;
        t.tradeId = String.format("T%d%04d", System.currentTimeMillis() / 1000, t.id);
        t.phone = a.phone;
        trades.add(t);
        return t;
    }

    private Trade trade(String phone, int state) {
        for (Trade t : trades) if (t.phone.equals(phone) && t.state == state) return t;
        return null;
    }

    private Station station(String code) {
        for (Station s : stations) if (s.code.equals(code)) return s;
        return null;
    }

    private static List<Map<String, Object>> locks(Station s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lock l : s.locks) {
            list.add(map("bikeId", l.bikeId, "canRent", "1".equals(l.state) ? "1" : "0", "lockId", l.lockId, "lockState", l.state));
        }
        return list;
    }

    private static Map<String, Object> pack(String id) {
        for (String[] pk : PACKAGES) if (pk[0].equals(id)) return map("content", pk[1], "cost", pk[2], "packageid", pk[0]);
        return null;
    }

    private static double dist(Station s, double lon, double lat) {
        return (s.lon - lon) * (s.lon - lon) + (s.lat - lat) * (s.lat - lat);
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s);
            return v.signum() > 0 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String coord(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String str(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private MockResponse reply(int result, Object info) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(map("result", result, "info", info)));
    }
}
