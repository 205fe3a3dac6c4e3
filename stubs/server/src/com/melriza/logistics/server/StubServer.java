// Stand-in for the logistics backend (the yz-logistics-app/... paths the app calls), the Baidu trace
// point service, the Aliyun OSS bucket and the app-update download: one in-memory state seeded from seed.json.
package com.melriza.logistics.server;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final String API = "/yz-logistics-app/";
    private static final Set<String> PUBLIC = Set.of("appLogin/login", "appSms/sendSms", "appUser/forgetPassword");
    // getTransportList status → the showStates of that tab (1 = all)
    private static final Map<Integer, List<Integer>> STATUS = Map.of(2, List.of(1, 20, 24), 3, List.of(21, 22, 23),
            4, List.of(2, 3, 4, 5, 9), 12, List.of(2, 5));

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject db;
    private final HttpServer http;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> smsChecked = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private int nextId = 10000;

    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    static class NotFound extends RuntimeException {
    }

    private StubServer(int port) throws IOException {
        Path seed = Paths.get("stubs/server/seed.json");
        try (Reader r = Files.exists(seed) ? Files.newBufferedReader(seed, UTF_8)
                : new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (String k : new ArrayList<>(db.keySet())) {
            if (k.endsWith("Base")) {
                for (JsonElement e : arr(k.substring(0, k.length() - 4))) {
                    db.getAsJsonObject(k).entrySet().forEach(b -> {
                        if (!e.getAsJsonObject().has(b.getKey())) e.getAsJsonObject().add(b.getKey(), b.getValue().deepCopy());
                    });
                }
            }
        }
        db.getAsJsonObject("oss").entrySet().forEach(e -> objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** For the app-update tests: the version the server offers and whether it is forced (1). */
    public synchronized void setAppVersion(String appVersion, int isUpdate) {
        app().addProperty("appVersion", appVersion);
        app().addProperty("isUpdate", isUpdate);
    }

    /** The live state (seed.json's collections as changed by the calls); lock on the server to read it. */
    public JsonObject state() {
        return db;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (path.startsWith(API)) {
                    api(ex, path.substring(API.length()), in);
                } else if (path.equals("/trace/points")) {
                    send(ex, 200, gson.toJson(trackPoints(ex.getRequestURI().getRawQuery())).getBytes(UTF_8), "application/json");
                } else if (path.equals(s(app(), "appUrl"))) {
                    download(ex);
                } else {
                    oss(ex, path, in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void api(HttpExchange ex, String op, byte[] in) throws IOException {
        JsonObject reply;
        int status = 200;
        Headers h = ex.getRequestHeaders();
        try {
            Integer uid = sessions.get(h.getFirst("securityCode"));
            if (!PUBLIC.contains(op) && (uid == null || !String.valueOf(uid).equals(h.getFirst("userId")))) {
                reply = obj("code", "-99", "msg", "登录已失效，请重新登录");
            } else {
                String body = new String(in, UTF_8).trim();
                Object data = call(op, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
                reply = obj("code", "200", "msg", "操作成功");
                if (data != null) reply.add("data", urls(gson.toJsonTree(data), "http://" + h.getFirst("Host")));
            }
        } catch (Refused e) {
            reply = obj("code", "500", "msg", e.getMessage());
        } catch (NotFound e) {
            status = 404;
            reply = obj("code", "404", "msg", "接口不存在");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = obj("code", "500", "msg", "服务器错误：" + e);
        }
        send(ex, status, gson.toJson(reply).getBytes(UTF_8), "application/json;charset=UTF-8");
    }

    private Object call(String op, JsonObject q) {
        JsonObject a = acc();
        switch (op) {
            case "appLogin/login": {
                if (!s(a, "phone").equals(s(q, "loginName")) || !s(a, "password").equals(s(q, "loginPass"))) throw new Refused("账号或密码错误");
                String code = UUID.randomUUID().toString().replace("-", "");
                sessions.put(code, n(a, "userId"));
                JsonObject u = user();
                u.addProperty("phoneVsid", code);
                return u;
            }
            case "appLogin/getAppVersion":
                return app();
            case "about-me/":
                return db.get("aboutMe");
            case "appUser/userInfo":
                return user();
            case "appUser/saveUserHeadImg": {
                // the upload is stored under bucket/key (path or virtual-host style) or key alone (custom-domain style)
                String key = s(q, "headImg"), full = objects.containsKey(s(db, "bucket") + "/" + key) ? s(db, "bucket") + "/" + key : key;
                if (key == null || !objects.containsKey(full)) throw new Refused("头像文件不存在，请重新上传");
                a.addProperty("headImg", "/" + full);
                return null;
            }
            case "appUser/saveFeedbackInfo": {
                if (empty(s(q, "idea"))) throw new Refused("请输入您的意见");
                arr("feedback").add(put(obj("createTime", now()), q, "idea"));
                return null;
            }
            case "appUser/updatePassword":
                if (!s(a, "password").equals(s(q, "oldPassword"))) throw new Refused("原密码错误");
                if (empty(s(q, "newPassword"))) throw new Refused("请输入新密码");
                checkSms(s(a, "phone"), s(q, "code"));
                a.add("password", q.get("newPassword"));
                return null;
            case "appUser/forgetPassword":
                if (!s(a, "phone").equals(s(q, "phone"))) throw new Refused("该手机号未注册");
                if (empty(s(q, "password"))) throw new Refused("请输入新密码");
                checkSms(s(q, "phone"), s(q, "code"));
                a.add("password", q.get("password"));
                return null;
            case "appSms/sendSms": {
                String phone = s(q, "phone");
                Integer type = n(q, "type");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Refused("请输入正确的手机号！");
                if ((type == null || type != 10) && !phone.equals(s(a, "phone"))) throw new Refused("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                return null;
            }
            case "appSms/checkCode":
                checkSms(s(q, "phone"), s(q, "code"));
                smsChecked.add(s(q, "phone"));
                return null;

            case "plan/queryBannerList":
                return arr("banners");
            case "plan/queryGoodsList":
                return arr("goodsNames");
            case "openBillArea/openBillAreaListByRelative": {
                // this list gives the oil-card shares in whole percent, getOilCardPerList as fractions
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("billAreas")) {
                    JsonObject v = e.getAsJsonObject().deepCopy();
                    JsonArray p = new JsonArray();
                    v.getAsJsonArray("oilCardPercent").forEach(x -> p.add(round(x.getAsDouble() * 100)));
                    v.add("oilCardPercent", p);
                    list.add(v);
                }
                return list;
            }
            case "transport/getTransportListCountForException":
                return obj("total", rows("waybills").filter(w -> n(w, "showState") == 24).count());
            case "oil-card_recharge-to-driver/query-account":
                return put(new JsonObject(), a, "userId", "totalAmount", "oilAmount");

            case "car-group/list":
                return page(rows("groups"), q);
            case "car-group/add": {
                JsonObject g = obj("id", nextId++, "driverIds", new JsonArray());
                group(g, s(q, "name"));
                arr("groups").add(g);
                return g;
            }
            case "car-group/edit":
                group(get("groups", n(q, "id"), "分组不存在"), s(q, "name"));
                return null;
            case "car-group/delete":
                arr("groups").remove(get("groups", n(q, "id"), "分组不存在"));
                return null;
            case "car-group/query-cars-from-group": {
                JsonArray ids = get("groups", n(q, "groupId"), "分组不存在").getAsJsonArray("driverIds");
                return page(cars(q).filter(c -> ids.contains(c.get("driverUserId"))), q);
            }
            case "car-group/remove-driver": {
                JsonObject v = find("vehicles", "id", n(q, "driverId"));
                if (!get("groups", n(q, "groupId"), "分组不存在").getAsJsonArray("driverIds").remove(v != null ? v.get("driverUserId") : q.get("driverId"))) {
                    throw new Refused("该车辆不在此分组");
                }
                return null;
            }
            case "vehicle/list":
                return page(cars(q), q);
            case "vehicle/add-car-to-group": {
                JsonPrimitive d = new JsonPrimitive(n(q, "driverId"));
                if (find("vehicles", "driverUserId", d.getAsInt()) == null) throw new Refused("车辆不存在");
                JsonArray gs = q.getAsJsonArray("groupIds");
                if (gs == null || gs.size() == 0) throw new Refused("请选择分组信息");
                for (JsonElement g : gs) {
                    JsonArray ids = get("groups", g.getAsInt(), "请选择分组信息").getAsJsonArray("driverIds");
                    if (ids.contains(d)) throw new Refused("该车辆已在此分组");
                    ids.add(d);
                }
                return null;
            }
            case "vehicle/delete": {
                JsonObject v = get("vehicles", n(q, "id"), "车辆不存在");
                arr("vehicles").remove(v);
                rows("groups").forEach(g -> g.getAsJsonArray("driverIds").remove(v.get("driverUserId")));
                return null;
            }
            case "vehicle/query-driver": {
                String k = s(q, "phoneOrCarNo");
                if (empty(k)) throw new Refused("不能输入为空");
                JsonObject d = rows("drivers").filter(x -> k.equals(s(x, "driverPhone")) || k.equalsIgnoreCase(s(x, "carNo"))).findFirst().orElse(null);
                if (d == null) return null;
                d = d.deepCopy();
                d.addProperty("existed", find("vehicles", "driverUserId", n(d, "driverUserId")) != null ? 1 : 0);
                return d;
            }
            case "vehicle/save": {
                Integer d = n(q, "driverId");
                if (find("drivers", "driverUserId", d) == null) throw new Refused("司机不存在");
                if (find("vehicles", "driverUserId", d) != null) throw new Refused("该车辆已添加");
                JsonObject v = obj("id", nextId++, "driverUserId", d);
                arr("vehicles").add(v);
                if (q.has("groupIds")) {
                    for (JsonElement g : q.getAsJsonArray("groupIds")) {
                        JsonObject group = find("groups", "id", g.getAsInt());
                        if (group != null) group.getAsJsonArray("driverIds").add(d);
                    }
                }
                return v;
            }

            case "receiveAndDeliverInfo/list":
                return page(rows("units").filter(u -> is(u, "corpType", q, "corpType")), q);
            case "receiveAndDeliverInfo/add": {
                JsonObject u = unit(q, obj("id", nextId++, "uid", a.get("userId")));
                arr("units").add(u);
                return u;
            }
            case "receiveAndDeliverInfo/edit":
                return unit(q, get("units", n(q, "id"), "单位不存在"));
            case "receiveAndDeliverInfo/delete":
                arr("units").remove(get("units", n(q, "id"), "单位不存在"));
                return null;

            case "plan/queryPlanList": {
                Integer st = n(q, "state");
                return page(rows("plans").filter(p -> (st == null || st.equals(n(p, "state"))) && areas(p, q, "fromdqid") && areas(p, q, "todqid")
                        && within(p, "createTime", q, "planshowdate1", "planshowdate2") && like(p, "goods", q, "goods") && like(p, "iname", q, "cername")), q);
            }
            case "plan/viewInfo":
                return planView(get("plans", n(q, "id"), "计划不存在"));
            case "plan/savePlan": {
                JsonObject t = q.getAsJsonObject("transportPlan");
                if (t == null) throw new Refused("计划信息不能为空");
                if (find("billAreas", "id", n(t, "openBillId")) == null) throw new Refused("请选择发票税率");
                Integer ys = n(t, "ysOrderInfoId");
                JsonObject cloud = ys == null || ys == 0 ? null : get("cloudOrders", ys, "云商订单不存在");
                JsonObject p = t.deepCopy();
                int id = nextId++;
                p.addProperty("id", id);
                p.addProperty("planno", "JH" + now().substring(0, 10).replace("-", "") + id);
                if (n(p, "state") == null) p.addProperty("state", 1);
                p.addProperty("sendcarnum", 0);
                p.addProperty("createTime", now());
                p.addProperty("planResource", cloud != null ? 102 : 101);
                p.addProperty("logisticsType", cloud != null ? n(cloud, "logisticsType") : 101);
                p.addProperty("iname", empty(s(p, "ownerCorpName")) ? s(p, "sendcorpname") : s(p, "ownerCorpName"));
                if (cloud != null) put(cloud, p, "planId=id", "planno");
                arr("plans").add(p);
                return p;
            }
            case "plan/savePaybasis": {
                JsonObject p = get("plans", n(q, "id"), "计划不存在");
                if (n(p, "paybasistodriver") != null) throw new Refused("结算方式已设置，不能更改");
                if (n(q, "paybasistodriver") == null) throw new Refused("请先选择结算方式");
                put(p, q, "paybasistodriver");
                return null;
            }
            case "oilCardServiceRate/getOilCardPerList": {
                JsonObject p = get("plans", n(q, "tranId"), "计划不存在");
                JsonObject area = find("billAreas", "id", n(p, "openBillId"));
                if (area == null) throw new Refused("计划未设置开票公司");
                return put(put(new JsonObject(), area, "txCorpFlag", "getOilCardPercent=oilCardPercent", "getServiceRatePercent=serviceRatePercent"),
                        p, "logisticType=logisticsType");
            }
            case "plan/sendCar": {
                JsonObject p = get("plans", n(q, "id"), "计划不存在");
                int st = n(p, "state");
                if (st != 1 && st != 2) throw new Refused("当前计划状态不能派车");
                if (n(p, "paybasistodriver") == null) throw new Refused("请先选择司机结算方式");
                JsonArray list = q.getAsJsonArray("sendCarList");
                if (list == null || list.size() == 0) throw new Refused("请选择车辆");
                if (sent(p).count() + list.size() > n(p, "needcarnum")) throw new Refused("派车数量超过计划所需车辆数");
                for (JsonElement e : list) freeCar(p, n(e.getAsJsonObject(), "driverid"));
                for (JsonElement e : list) {
                    dispatch(p, e.getAsJsonObject(), "driverid", "freight", "loadweight=loadWeight", "oilmoney=oilMoney", "oilmoney=oilMoneyFixed", "serviceRate", "times", "timeValid");
                }
                return null;
            }
            case "plan/changeSendCar": {
                JsonObject p = get("plans", n(q, "id"), "计划不存在");
                JsonObject d = sent(p).filter(x -> n(x, "id").equals(n(q, "changeid"))).findFirst().orElseThrow(() -> new Refused("派车记录不存在"));
                if (n(d, "state") != 1) throw new Refused("该车辆当前不能变更");
                JsonObject c = q.getAsJsonObject("transportDriver");
                if (c == null || c.get("freight") == null) throw new Refused("填入运输单价不能为空");
                freeCar(p, n(c, "driverid"));
                d.addProperty("changeType", 1);
                dispatch(p, c, "driverid", "freight", "loadweight", "oilmoney=oilMoney", "serviceRate");
                return null;
            }
            case "plan/deleteSendCar": {
                JsonObject t = q.getAsJsonObject("transportDriver");
                JsonObject d = get("dispatches", t == null ? null : n(t, "id"), "派车记录不存在");
                if (n(d, "state") != 0 || n(d, "changeType") != 0) throw new Refused("司机已接单，不能删除");
                arr("dispatches").remove(d);
                recount(get("plans", n(d, "tranid"), "计划不存在"));
                return null;
            }
            case "plan/querySendCarList":
                return rows("dispatches").filter(d -> n(d, "tranid").equals(n(q, "id"))).map(d -> put(d.deepCopy(), driver(n(d, "driverid")),
                        "drivername=driverName", "driverphone=driverPhone", "carno=carNo", "carInfo", "headimg=headImg")).collect(Collectors.toList());

            case "yszOrderInfo/getYszOrderInfoList": {
                Integer st = n(q, "planState");
                return page(rows("cloudOrders").map(this::cloudView).filter(o -> st == null || (st == 2) == Integer.valueOf(2).equals(n(o, "planState"))), q);
            }
            case "yszOrderInfo/dsOneCardOrder":
                return rows("dsOrders").filter(o -> like(o, "receiveUnitName", q, "corpname")).collect(Collectors.toList());

            case "goods-source/listOfGoodsInfoForConsignor":
                return page(rows("goods").filter(g -> n(g, "state") == 1 && !mine(g) && goodsMatch(g, q) && is(g, "cartype", q, "cartype") && like(g, "userName", q, "userName")).map(this::goodsView), q);
            case "goods-source/listOfGoodsInfo": {
                Integer st = n(q, "state");
                return page(rows("goods").filter(g -> mine(g) && (st == null || (st == 3 ? n(g, "state") != 0 : st.equals(n(g, "state")))) && goodsMatch(g, q))
                        .map(this::goodsView), q);
            }
            case "goods-source/goodsInfoById":
                return goodsView(get("goods", n(q, "id"), "货源不存在"));
            case "goods-source/saveGoodsSource": {
                JsonObject g = put(new JsonObject(), a, "uid2=userId", "userName", "phone", "headImg", "ownercomp=cername");
                g.addProperty("id", nextId++);
                g.addProperty("verifyedFlag", true);
                put(g, q, "planId=planid");
                JsonObject plan = find("plans", "id", n(q, "planid"));
                if (plan != null) put(g, plan, "logisticsType");
                arr("goods").add(goodsFields(q, g));
                return g;
            }
            case "goods-source/updateById": {
                JsonObject g = myGoods(q);
                if (n(g, "state") == 1) throw new Refused("已发布的货源不能修改");
                return goodsFields(q, g);
            }
            case "goods-source/updateState": {
                JsonObject g = myGoods(q);
                Integer st = n(q, "state");
                if (st == null || (st == 1) == (n(g, "state") == 1)) throw new Refused(st != null && st == 1 ? "货源已发布" : "货源未发布");
                g.addProperty("state", st);
                g.addProperty("upTime", now());
                return null;
            }
            case "goods-source/deleteById": {
                JsonObject g = myGoods(q);
                if (n(g, "state") == 1) throw new Refused("已发布的货源不能删除");
                arr("goods").remove(g);
                return null;
            }
            case "goods-source/askPriceList": {
                Integer st = n(q, "state");
                return page(rows("quotes").filter(x -> is(x, "goodsId", q, "goodsId") && mine(find("goods", "id", n(x, "goodsId")))
                        && (st == null || (st == 2 ? n(x, "state") != 0 : st.equals(n(x, "state"))))).map(x -> put(x.deepCopy(), driver(n(x, "driverUserId")),
                        "driverName", "driverPhone", "headImg", "carNo", "carTypeName", "carLength", "carLoadName")), q);
            }
            case "goods-source/updateAskPriceState": {
                JsonObject x = get("quotes", n(q, "id"), "报价不存在");
                Integer st = n(q, "state");
                if (n(x, "state") != 0) throw new Refused("该报价已处理");
                if (st == null || st != 1 && st != -1) throw new Refused("审核状态不正确");
                if (st == -1 && empty(s(q, "memo"))) throw new Refused("请选择拒绝原因");
                put(x, q, "state", "memo");
                return null;
            }

            case "transport/getTransportList": {
                Integer st = n(q, "status");
                return page(rows("waybills").map(this::waybillView).filter(w -> (st == null || st == 1 || STATUS.getOrDefault(st, List.of()).contains(n(w, "showState")))
                        && areas(w, q, "fromdqid") && areas(w, q, "todqid") && like(w, "goods", q, "goods") && like(w, "carNo", q, "carno")
                        && within(w, "createTime", q, "startDate", "endDate") && within(w, "loadDate", q, "startLoaddate", "endLoaddate")
                        && within(w, "confirmtime", q, "confirmtimeFrom", "confirmtimeEnd")), q);
            }
            case "transport/getTransportInfo":
            case "transport/getWaybillTracking":
                return waybillView(get("waybills", n(q, "id"), "运单不存在"));
            case "transport/getTransportBillInfo": {
                JsonObject w = get("waybills", n(q, "id"), "运单不存在");
                if (List.of(0, 1, 6, 20).contains(n(w, "showState"))) throw new Refused("司机尚未上传磅单");
                return put(w.getAsJsonObject("bill").deepCopy(), driver(n(w, "driverUserId")), "drivername=driverName", "driverphone=driverPhone");
            }
            case "transport/terminate": {
                JsonObject w = get("waybills", n(q, "id"), "运单不存在");
                if (n(w, "showState") != 1 || Integer.valueOf(1).equals(n(w, "applyEndStatus"))) throw new Refused("当前运单不能终止");
                if (empty(s(q, "endReason"))) throw new Refused("请选择终止原因");
                put(w, q, "endReason");
                w.addProperty("state", 6);
                show(w, 6, "已终止");
                return null;
            }
            case "transport/confirmBill": {
                JsonObject w = get("waybills", n(q, "id"), "运单不存在");
                int ss = n(w, "showState");
                if (ss < 21 || ss > 23) throw new Refused("当前运单不能确认磅单");
                JsonObject b = w.getAsJsonObject("bill");
                if (Integer.valueOf(1).equals(n(q, "isReject"))) {
                    if (n(q, "rejectType") == null) throw new Refused("请选择拒绝原因");
                    put(b, q, "rejectType");
                    show(w, 24, "磅单驳回");
                } else {
                    if (n(q, "realCash") == null) throw new Refused("输入实付电汇不能为空！");
                    put(b, q, "highSpeedMoney", "oneTwoMoney", "supervisedMoney", "loadmemo", "realCash", "realOil");
                    w.addProperty("payfreight", round(d(q, "realCash") + d(q, "realOil")));
                    w.addProperty("confirmtime", now());
                    show(w, 2, "待支付");
                    addTraceStep(w, 6);
                }
                return null;
            }
            case "transport/rejectTransport": {
                JsonArray ids = q.getAsJsonArray("rejectIdList");
                if (ids == null || ids.size() == 0) throw new Refused("请选择要驳回的运单！");
                List<JsonObject> ws = new ArrayList<>();
                for (JsonElement id : ids) ws.add(get("waybills", id.getAsInt(), "运单不存在"));
                if (ws.stream().anyMatch(w -> n(w, "showState") != 2)) throw new Refused("只能驳回待支付的运单");
                ws.forEach(w -> show(w, 24, "磅单驳回"));
                return null;
            }
            case "transport/judgeLToD": {
                JsonObject w = get("waybills", n(q, "tranId"), "运单不存在");
                if (n(w, "showState") != 3) throw new Refused("当前运单不能评价");
                put(w, q, "judgeDegree", "judgeRank");
                show(w, 4, "已评价");
                return null;
            }
            case "transport/totalSumForTransportPay": {
                List<JsonObject> ws = payable(empty(s(q, "transportIds")) ? batch(s(q, "batchNo")) : s(q, "transportIds"));
                return obj("totalPay", round(ws.stream().mapToDouble(w -> d(w, "payfreight")).sum()), "availableAmount", a.get("totalAmount"));
            }
            case "transport/repeatLogisticPayList": {
                String ids = batch(s(q, "batchNo"));
                if (ids.isEmpty()) throw new Refused("该批次没有待支付的运单");
                return obj("transportIds", ids);
            }
            case "payment_nj/pay_logistics_2_driver": {
                List<JsonObject> ws = payable(s(q, "transNos"));
                if (!s(a, "payPassword").equals(s(q, "safePass"))) throw new Refused("支付密码错误");
                double total = round(ws.stream().mapToDouble(w -> d(w, "payfreight")).sum());
                if (total > d(a, "totalAmount")) throw new Refused("可用余额不足");
                a.addProperty("totalAmount", round(d(a, "totalAmount") - total));
                String no = "PC" + now().replaceAll("\\D", "");
                for (JsonObject w : ws) {
                    w.addProperty("batchNo", no);
                    w.addProperty("state", 2);
                    put(w, q, "payRemark=remark");
                    show(w, 3, "已完成");
                }
                return obj("totalPay", total, "availableAmount", a.get("totalAmount"));
            }

            case "contract/list": {
                Integer st = n(q, "state");
                return page(rows("contracts").filter(c -> (st == null || st == 0 || (st == 1) == (n(c, "state") < 3)) && is(c, "contractType", q, "contractType")
                        && like(c, "contractNo", q, "contractNo") && like(c, "carNo", q, "carNo") && like(c, "signatory", q, "signatory")
                        && within(c, "upTime", q, "uptimeStart", "uptimeEnd")), q);
            }
            case "contract/sign": {
                JsonObject c = get("contracts", n(q, "contractId"), "合同不存在");
                int st = n(c, "state");
                if (st >= 3) throw new Refused("合同已签署");
                if (!smsChecked.remove(s(c, "phone"))) throw new Refused("请先完成短信验证");
                c.addProperty("state", st == 2 ? 4 : 3);
                c.addProperty("upTime", now());
                return null;
            }

            case "oil-card_recharge-to-driver/query-carNo":
                return page(cars(new JsonObject()).filter(c -> like(c, "carNo", q, "carNo")).map(c -> put(new JsonObject(), c, "id=driverUserId",
                        "carno=carNo", "drivername=driverName", "driverphone=driverPhone", "carInfo", "carlength=carLength", "headImg")), q);
            case "oil-card_recharge-to-driver/recharge": {
                if (find("vehicles", "driverUserId", n(q, "driverUid")) == null) throw new Refused("车辆不存在");
                if (!s(a, "payPassword").equals(s(q, "safePass"))) throw new Refused("支付密码错误");
                double money = d(q, "money");
                if (money <= 0) throw new Refused("请输入充值金额");
                boolean oil = Integer.valueOf(1).equals(n(q, "type"));
                String k = oil ? "oilAmount" : "totalAmount";
                if (money > d(a, k)) throw new Refused(oil ? "充值金额不能高于油气余额" : "充值金额不能高于可用余额");
                a.addProperty(k, round(d(a, k) - money));
                arr("oilHistory").add(put(obj("id", nextId++, "amount", money, "type", oil ? 1 : 0, "createTime", now(), "status", 1),
                        driver(n(q, "driverUid")), "carNo", "headImg"));
                return null;
            }
            case "oil-card_recharge-to-driver/appList":
                return page(rows("oilHistory"), q);

            case "carSource/list":
                return page(rows("carSources").filter(c -> is(c, "carType", q, "carType") && areas(c, q, "fromDqid") && areas(c, q, "toDqid")
                        && within(c, "startTime", q, "startTime", "endTime")), q);
            default:
                throw new NotFound();
        }
    }

    // ---- state helpers

    private JsonObject acc() {
        return db.getAsJsonObject("account");
    }

    private JsonObject app() {
        return db.getAsJsonObject("app");
    }

    private JsonArray arr(String k) {
        return db.getAsJsonArray(k);
    }

    /** The rows of a collection, newest (highest id) first. */
    private Stream<JsonObject> rows(String k) {
        return StreamSupport.stream(arr(k).spliterator(), false).map(JsonElement::getAsJsonObject)
                .sorted(Comparator.comparing((JsonObject o) -> n(o, "id") == null ? 0 : n(o, "id")).reversed());
    }

    private JsonObject find(String k, String key, Integer v) {
        return v == null ? null : rows(k).filter(o -> v.equals(n(o, key))).findFirst().orElse(null);
    }

    private JsonObject get(String k, Integer id, String missing) {
        JsonObject o = find(k, "id", id);
        if (o == null) throw new Refused(missing);
        return o;
    }

    private JsonObject user() {
        JsonObject u = acc().deepCopy();
        u.remove("password");
        u.remove("payPassword");
        return u;
    }

    private void checkSms(String phone, String code) {
        if (empty(code)) throw new Refused("请输入验证码");
        if (!code.equals(smsCodes.get(phone))) throw new Refused("验证码错误");
        smsCodes.remove(phone);
    }

    private JsonObject driver(Integer id) {
        JsonObject d = find("drivers", "driverUserId", id);
        return d == null ? new JsonObject() : d;
    }

    /** The company's cars (driver fields plus the vehicle id), filtered by phoneOrCarNo. */
    private Stream<JsonObject> cars(JsonObject q) {
        String k = s(q, "phoneOrCarNo");
        return rows("vehicles").map(v -> put(driver(n(v, "driverUserId")).deepCopy(), v, "id"))
                .filter(c -> empty(k) || s(c, "carNo").contains(k) || s(c, "driverPhone").contains(k));
    }

    private void group(JsonObject g, String name) {
        if (empty(name)) throw new Refused("分组名称不能为空");
        if (rows("groups").anyMatch(o -> o != g && name.equals(s(o, "name")))) throw new Refused("分组名称已存在");
        g.addProperty("name", name);
    }

    private JsonObject unit(JsonObject q, JsonObject u) {
        if (empty(s(q, "corpName"))) throw new Refused("单位名称不能为空");
        if (empty(s(q, "uname"))) throw new Refused("联系人不能输入为空");
        return put(u, q, "corpName", "uname", "uphone", "address", "t", "dqid1", "dqid2", "dqid3", "corpType");
    }

    private JsonObject planView(JsonObject p) {
        JsonObject v = p.deepCopy();
        String unit = Integer.valueOf(1).equals(n(p, "goodsweighttype")) ? "立方" : "吨";
        v.add("goodsForView", p.get("goods"));
        v.addProperty("goodsweightForView", fmt(d(p, "goodsweight")) + unit);
        v.addProperty("freightForView", fmt(d(p, "freight")) + "元/" + unit);
        v.addProperty("goodstypeForView", name("goodsType", n(p, "goodstype")));
        v.addProperty("paybasisForView", name("paybasis", n(p, "paybasis")));
        v.addProperty("lostminrateForView", fmt(d(p, "lostminrate")) + "%");
        for (String k : List.of("senddate", "senddateEnd", "arrivaldate", "arrivaldateEnd", "loaddate")) put(v, p, k + "ForView=" + k);
        v.addProperty("sendCarInfo", "已派" + n(p, "sendcarnum") + "车/需" + n(p, "needcarnum") + "车");
        JsonObject area = find("billAreas", "id", n(p, "openBillId"));
        return area == null ? v : put(v, area, "txCorpFlag");
    }

    /** Active dispatches of a plan (not replaced by a change). */
    private Stream<JsonObject> sent(JsonObject p) {
        return rows("dispatches").filter(d -> n(d, "tranid").equals(n(p, "id")) && n(d, "changeType") == 0);
    }

    private void freeCar(JsonObject p, Integer driverId) {
        JsonObject d = find("drivers", "driverUserId", driverId);
        if (d == null || find("vehicles", "driverUserId", driverId) == null) throw new Refused("车辆不存在");
        if (sent(p).anyMatch(x -> driverId.equals(n(x, "driverid")))) throw new Refused(s(d, "carNo") + "已派车，请勿重复派车");
    }

    /** A new dispatch of plan p with the given fields of the request's car entry c. */
    private void dispatch(JsonObject p, JsonObject c, String... fields) {
        arr("dispatches").add(put(obj("id", nextId++, "tranid", p.get("id"), "state", 0, "changeType", 0, "uptimeStr", now().substring(0, 16)), c, fields));
        recount(p);
    }

    private void recount(JsonObject p) {
        long n = sent(p).count();
        p.addProperty("sendcarnum", n);
        if (n(p, "state") == 1 || n(p, "state") == 2) p.addProperty("state", n > 0 ? 2 : 1);
    }

    private JsonObject cloudView(JsonObject o) {
        JsonObject v = o.deepCopy(), p = find("plans", "id", n(o, "planId"));
        int sent = p == null ? 0 : n(p, "sendcarnum");
        v.addProperty("assignedCarNum", sent);
        return p == null ? v : put(v, p, "planno", "paybasistodriver", "planState=state");
    }

    private boolean mine(JsonObject g) {
        return g != null && n(acc(), "userId").equals(n(g, "uid2"));
    }

    private JsonObject myGoods(JsonObject q) {
        JsonObject g = get("goods", n(q, "id"), "货源不存在");
        if (!mine(g)) throw new Refused("货源不存在");
        return g;
    }

    private boolean goodsMatch(JsonObject g, JsonObject q) {
        return areas(g, q, "fromdqid") && areas(g, q, "todqid") && within(g, "upTime", q, "uptimeStart", "uptimeEnd") && like(g, "goods", q, "goods");
    }

    private JsonObject goodsFields(JsonObject q, JsonObject g) {
        Integer st = n(q, "state");
        if (st == null || st != 0 && st != 1) throw new Refused("货源状态不正确");
        if (empty(s(q, "goods")) && empty(s(g, "goods"))) throw new Refused("请输入货物名称");
        q.entrySet().forEach(e -> {
            if (!List.of("id", "uid2", "planid", "userId").contains(e.getKey()) && !e.getValue().isJsonNull()) g.add(e.getKey(), e.getValue());
        });
        g.addProperty("goodstypename", name("goodsType", n(g, "goodstype")));
        g.addProperty("goodsWeightName", fmt(d(g, "goodsweight")) + "吨");
        g.addProperty("carInfoName", name("carType", n(g, "cartype")) + " " + fmt(d(g, "carlength")) + "米");
        g.addProperty("upTime", now());
        return g;
    }

    private JsonObject goodsView(JsonObject g) {
        return put(g.deepCopy(), g, "uptime=upTime", "headimg=headImg", "goodsTypeName=goodstypename", "sendCorpname=sendcorpname");
    }

    /** One view of a waybill for the list, detail and tracking models (each reads its own spelling). */
    private JsonObject waybillView(JsonObject w) {
        JsonObject v = w.deepCopy();
        v.remove("bill");
        put(v, driver(n(w, "driverUserId")), "driverName", "driverPhone", "carNo", "carTypeName", "carLength", "headImg", "verifyedFlag",
                "drivername=driverName", "driverphone=driverPhone", "carno=carNo", "headimg=headImg", "carModel=carInfo");
        return put(v, w, "tranno=tranNo", "fromaddress=fromAddress", "toaddress=toAddress", "acceptTime=accepttime");
    }

    private void show(JsonObject w, int showState, String name) {
        w.addProperty("showState", showState);
        w.addProperty("showStateName", name);
    }

    private void addTraceStep(JsonObject w, int state) {
        w.getAsJsonArray("traceList").add(obj("state", state, "uptime", now().substring(0, 10), "hourTime", now().substring(11, 16)));
    }

    /** Waybills named by ids or waybill numbers ("12,34,"), all payable. */
    private List<JsonObject> payable(String ids) {
        List<JsonObject> ws = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject w = rows("waybills").filter(x -> id.trim().equals(s(x, "id")) || id.trim().equals(s(x, "tranNo"))).findFirst()
                    .orElseThrow(() -> new Refused("运单不存在"));
            if (!STATUS.get(12).contains(n(w, "showState"))) throw new Refused("运单" + s(w, "tranNo") + "不可支付");
            ws.add(w);
        }
        if (ws.isEmpty()) throw new Refused("请选择要支付的运单！");
        return ws;
    }

    /** Ids of the unpaid waybills of a payment batch. */
    private String batch(String no) {
        return rows("waybills").filter(w -> no != null && no.equals(s(w, "batchNo")) && n(w, "showState") == 5).map(w -> s(w, "id"))
                .collect(Collectors.joining(","));
    }

    private String name(String table, Integer code) {
        JsonElement e = db.getAsJsonObject("names").getAsJsonObject(table).get(String.valueOf(code));
        return e == null ? "" : e.getAsString();
    }

    // ---- other services

    /** Baidu trace stand-in: the seed's points of car `entity` with start <= locTime <= end, ascending. */
    private JsonArray trackPoints(String query) {
        Map<String, String> p = new HashMap<>();
        for (String kv : (query == null ? "" : query).split("&")) {
            String[] x = kv.split("=", 2);
            if (x.length == 2) p.put(x[0], URLDecoder.decode(x[1], UTF_8));
        }
        long from = Long.parseLong(p.getOrDefault("start", "0")), to = Long.parseLong(p.getOrDefault("end", String.valueOf(Long.MAX_VALUE)));
        JsonArray all = db.getAsJsonObject("trackPoints").getAsJsonArray(p.get("entity")), r = new JsonArray();
        if (all != null) {
            StreamSupport.stream(all.spliterator(), false).map(JsonElement::getAsJsonObject).filter(t -> t.get("locTime").getAsLong() >= from
                    && t.get("locTime").getAsLong() <= to).sorted(Comparator.comparing(t -> t.get("locTime").getAsLong())).forEach(r::add);
        }
        return r;
    }

    /** The app-update file at app.appUrl: `size` bytes, with byte-range support. */
    private void download(HttpExchange ex) throws IOException {
        byte[] b = new byte[n(app(), "size")];
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = b.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, range != null ? 206 : 200, Arrays.copyOfRange(b, from, to + 1), "application/vnd.android.package-archive");
    }

    /** OSS stand-in: PUT stores an object, GET serves it; path-style /bucket/key or Host bucket.host with /key. */
    private void oss(HttpExchange ex, String path, byte[] in) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String key = host.contains(".") && !host.matches("[\\d.]+") ? host.substring(0, host.indexOf('.')) + path : path.substring(1);
        // Requests are served here without reading the Authorization header. Aliyun OSS checks the
        // request signature and answers 403 when it does not match.
        byte[] body = "PUT".equals(ex.getRequestMethod()) ? in : objects.get(key);
        if (body == null || !key.startsWith(s(db, "bucket") + "/")) { // no such object or bucket
            // A missing object or bucket gets a 404 with an empty body here. OSS sends an XML
            // error document instead, with a code such as NoSuchKey or NoSuchBucket.
            send(ex, 404, new byte[0], null);
            return;
        }
        StringBuilder md5 = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", x));
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if ("PUT".equals(ex.getRequestMethod())) {
            // Only the bytes are kept here, so the upload's Content-Type is dropped and a later
            // GET guesses the type from the key's file name. OSS stores the Content-Type sent with
            // the PUT and returns it on GET.
            objects.put(key, in);
            send(ex, 200, new byte[0], null);
        } else {
            send(ex, 200, body, URLConnection.guessContentTypeFromName(key));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- JSON helpers

    /** Server-relative paths ("/bucket/key") in a reply become URLs on this server. */
    private static JsonElement urls(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(urls(x.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, urls(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Copies src's values into dst; each spec is "key" or "dstKey=srcKey". */
    private static JsonObject put(JsonObject dst, JsonObject src, String... specs) {
        for (String spec : specs) {
            String[] k = spec.split("=");
            JsonElement e = src.get(k[k.length - 1]);
            if (e != null && !e.isJsonNull()) dst.add(k[0], e.deepCopy());
        }
        return dst;
    }

    private static JsonObject page(Stream<JsonObject> rows, JsonObject q) {
        List<JsonObject> all = rows.collect(Collectors.toList());
        int size = Math.max(1, n(q, "pageSize") == null ? 10 : n(q, "pageSize")), no = Math.max(1, n(q, "pageNo") == null ? 1 : n(q, "pageNo"));
        JsonArray part = new JsonArray();
        all.stream().skip((long) (no - 1) * size).limit(size).forEach(part::add);
        return obj("result", part, "list", part, "total", all.size(), "totalSize", all.size(), "totalPages", (all.size() + size - 1) / size,
                "currentPage", no, "pageSize", size, "size", part.size());
    }

    /** Request field qk (absent or 0 = any) equals row field rk. */
    private static boolean is(JsonObject row, String rk, JsonObject q, String qk) {
        Integer v = n(q, qk);
        return v == null || v == 0 || v.equals(n(row, rk));
    }

    private static boolean areas(JsonObject row, JsonObject q, String prefix) {
        return is(row, prefix + 1, q, prefix + 1) && is(row, prefix + 2, q, prefix + 2) && is(row, prefix + 3, q, prefix + 3);
    }

    private static boolean like(JsonObject row, String rk, JsonObject q, String qk) {
        String v = s(q, qk), x = s(row, rk);
        return empty(v) || x != null && x.contains(v.trim());
    }

    /** Row date rk lies within the request's [from, to], compared at the precision of the bounds. */
    private static boolean within(JsonObject row, String rk, JsonObject q, String from, String to) {
        String x = s(row, rk), a = s(q, from), b = s(q, to);
        if (empty(a) && empty(b)) return true;
        return x != null && (empty(a) || x.compareTo(a) >= 0) && (empty(b) || x.substring(0, Math.min(x.length(), b.length())).compareTo(b) <= 0);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer n(JsonObject o, String k) {
        String v = s(o, k);
        return empty(v) ? null : (int) Double.parseDouble(v);
    }

    private static double d(JsonObject o, String k) {
        String v = s(o, k);
        return empty(v) ? 0 : Double.parseDouble(v);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String fmt(double x) {
        return BigDecimal.valueOf(x).stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
