// Server stand-in (not part of the app): the points shop host (WebAPI.HOSTjfen: /userinfo, /jfadd,
// /jfpay, /goods, /address, /orders).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * The points shop: each user's points (the balance is the sum of the user's point records: grants
 * add, paid exchanges take), the goods with their specs and stock, delivery addresses, and orders
 * that are created unpaid and paid with points (refused when the balance is short). The screens
 * that read code and data themselves get the whole answer ({code, msg, data, ...}); the others get
 * their data as is.
 */
public class PointsRoutes implements Routes {
    public static final String GOODS = "jf_goods", RECORDS = "jf_record", ADDRESSES = "jf_address", ORDERS = "jf_order";
    /** The shop's service phone, the contact an order names (the server's own configuration). */
    static final String SERVICE_TEL = "4008001234";
    static final int BAD = 400, NO_TOKEN = 401, NOT_FOUND = 404;
    /** The region table the app's picker reads (codes of 2, 4 and 6 digits, sent right-padded to 6). */
    static final File REGIONS = new File("src/main/assets/city.json");
    private Store store;
    private final Map<String, String> regionNames = new HashMap<>();

    @Override
    public void register(StandInServer s) {
        store = s.store;
        loadRegions();
        s.on("GET", WebAPI.JFEN, r -> withUser(r, u -> Reply.ok(map("integral", plain(balance(store, u))))));
        s.on("GET", WebAPI.jfadd, r -> withUser(r, u -> records(r, u, "add")));
        s.on("GET", WebAPI.jfpay, r -> withUser(r, u -> records(r, u, "pay")));
        s.on("GET", WebAPI.goods, r -> withUser(r, u -> goodsList(r)));
        s.onPrefix("GET", WebAPI.goodsDetails, r -> withUser(r, u -> goodsDetail(r, u)));
        s.on("GET", WebAPI.ADDRESSDEFAULT, r -> withUser(r, u -> Reply.ok(defaultAddress(u))));
        s.on("GET", WebAPI.GETADDRESSLIST, r -> withUser(r, u -> Reply.ok(addresses(u))));
        s.on("POST", WebAPI.GETADDRESSLIST, r -> withUser(r, u -> saveAddress(r, u, null)));
        s.onPrefix("PUT", WebAPI.GETADDRESSLIST, r -> withUser(r, u -> saveAddress(r, u, lastSegment(r))));
        s.onPrefix("DELETE", WebAPI.GETADDRESSLIST, r -> withUser(r, u -> deleteAddress(r, u)));
        s.on("GET", WebAPI.jfORDERSCREATE, r -> withUser(r, u -> preview(r, u)));
        s.on("POST", WebAPI.jforders, r -> withUser(r, u -> createOrder(r, u)));
        s.onPrefix("GET", WebAPI.jforders + "/", r -> withUser(r, u -> orderDetail(r, u)));
        s.onPrefix("GET", WebAPI.jfpayzhifu, r -> withUser(r, u -> pay(r, u)));
    }

    interface UserAction {
        Object run(User u) throws Exception;
    }

    private Object withUser(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(NO_TOKEN, "无效token") : action.run(u);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal number(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String lastSegment(Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    // ---- points ----

    /** The user's points: the sum of the changes of all the user's records. */
    public static synchronized BigDecimal balance(Store store, User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> rec : store.table(RECORDS).values()) {
            if (u.userid.equals(rec.get("uid"))) sum = sum.add((BigDecimal) rec.get("change"));
        }
        return sum;
    }

    /** Gives the user points (as an activity of the platform would), recorded with its remark. */
    public static Map<String, Object> grant(Store store, User u, int points, String remark) {
        return addRecord(store, u, "add", new BigDecimal(points), remark, null);
    }

    private static Map<String, Object> addRecord(Store store, User u, String type, BigDecimal change, String remark, Map<String, Object> order) {
        String id = store.nextId();
        Map<String, Object> rec = map("id", id, "uid", u.userid, "type", type, "change", change, "remark", remark,
                "create_time", now(), "order", order);
        store.table(RECORDS).put(id, rec);
        return rec;
    }

    /** One type of the user's records, newest first: grants ("add") or paid exchanges ("pay") with their goods. */
    private Object records(Request r, User u, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.table(RECORDS).values()) {
            if (!u.userid.equals(rec.get("uid")) || !type.equals(rec.get("type"))) continue;
            BigDecimal change = (BigDecimal) rec.get("change");
            List<Map<String, Object>> goods = new ArrayList<>();
            @SuppressWarnings("unchecked")
            Map<String, Object> order = (Map<String, Object>) rec.get("order");
            if (order != null) {
                for (Map<String, Object> line : lines(order)) {
                    goods.add(map("oid", order.get("id"), "pic", line.get("pic"), "title", line.get("title"),
                            "price", line.get("price"), "num", line.get("num"), "attrs", line.get("attrs")));
                }
            }
            out.add(0, map("remark", rec.get("remark"), "changenum", (change.signum() > 0 ? "+" : "") + plain(change),
                    "create_time", rec.get("create_time"), "goods", goods));
        }
        return Reply.ok(page(out, r));
    }

    /** pageIndex counts from 1 (0 is taken as the first page too), pageSize defaults to 10. */
    private static <T> List<T> page(List<T> all, Request r) {
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = Math.min((Math.max(1, r.intParam("pageIndex", 1)) - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- goods ----

    /** Adds a listed goods item (state "1") without specs; pics are picture addresses. */
    public static Map<String, Object> addGoods(Store store, String title, int price, int stock, String... pics) {
        String id = store.nextId();
        Map<String, Object> g = map("id", id, "title", title, "price", String.valueOf(price), "original_price", String.valueOf(price),
                "stock", String.valueOf(stock), "state", "1", "content", "<p>" + title + "</p>", "bz", "",
                "pics", new ArrayList<>(Arrays.asList(pics)), "attr", new ArrayList<Map<String, Object>>(),
                "attr_price", new ArrayList<Map<String, Object>>());
        store.table(GOODS).put(id, g);
        return g;
    }

    /** Adds a value of a spec kind (e.g. 颜色 / 红) to the goods; returns the value's id. */
    @SuppressWarnings("unchecked")
    public static String addSpec(Store store, Map<String, Object> goods, String kind, String value) {
        List<Map<String, Object>> attr = (List<Map<String, Object>>) goods.get("attr");
        Map<String, Object> a = null;
        for (Map<String, Object> x : attr) if (kind.equals(x.get("spec_kind"))) a = x;
        if (a == null) attr.add(a = map("spec_kind", kind, "spec", new ArrayList<Map<String, Object>>()));
        String id = store.nextId();
        ((List<Map<String, Object>>) a.get("spec")).add(map("id", id, "avalue", value));
        return id;
    }

    /** Adds a combination of spec values (one per kind, in the kinds' order) with its own price and stock; returns its id. */
    @SuppressWarnings("unchecked")
    public static String addCombination(Store store, Map<String, Object> goods, int price, int stock, String... specIds) {
        String id = store.nextId();
        ((List<Map<String, Object>>) goods.get("attr_price")).add(map("id", id, "aids", String.join(",", specIds),
                "price", String.valueOf(price), "stock", String.valueOf(stock)));
        return id;
    }

    /** Goods by keyword and price range (both bounds included, empty = open), sorted by price or id; maxprice is of all matching the keyword. */
    private Object goodsList(Request r) {
        String keyword = r.param("keyword", "");
        BigDecimal start = number(r.param("startprice", "")), end = number(r.param("endprice", ""));
        List<Map<String, Object>> found = new ArrayList<>();
        BigDecimal max = BigDecimal.ZERO;
        for (Map<String, Object> g : store.table(GOODS).values()) {
            if (!keyword.isEmpty() && !String.valueOf(g.get("title")).contains(keyword)) continue;
            BigDecimal price = number(g.get("price"));
            if (price.compareTo(max) > 0) max = price;
            if ((start != null && price.compareTo(start) < 0) || (end != null && price.compareTo(end) > 0)) continue;
            found.add(g);
        }
        Comparator<Map<String, Object>> order = "price".equals(r.param("by"))
                ? Comparator.comparing(g -> number(g.get("price")))
                : Comparator.comparing(g -> Long.parseLong((String) g.get("id")));
        found.sort("desc".equalsIgnoreCase(r.param("sort")) ? order.reversed() : order);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> g : page(found, r)) {
            List<?> pics = (List<?>) g.get("pics");
            data.add(map("id", g.get("id"), "title", g.get("title"), "price", g.get("price"),
                    "pics", pics.isEmpty() ? "" : pics.get(0), "state", g.get("state")));
        }
        Map<String, Object> out = Reply.ok(data);
        out.put("maxprice", plain(max));
        return out;
    }

    private Object goodsDetail(Request r, User u) {
        Map<String, Object> g = store.table(GOODS).get(lastSegment(r));
        if (g == null) return Reply.fail(NOT_FOUND, "商品不存在");
        Map<String, Object> out = Reply.ok(g);
        out.put("user", map("integral", plain(balance(store, u))));
        return out;
    }

    // ---- addresses ----

    private void loadRegions() {
        try {
            JsonObject all = new JsonParser().parse(new String(Files.readAllBytes(REGIONS.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            addRegions(all.getAsJsonArray("data"));
        } catch (Exception e) {
            // without the table, addresses show their codes
        }
    }

    private void addRegions(JsonArray list) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            regionNames.put(pad(o.get("code").getAsString()), o.get("name").getAsString());
            if (o.has("children")) addRegions(o.getAsJsonArray("children"));
        }
    }

    private static String pad(String code) {
        StringBuilder sb = new StringBuilder(code);
        while (sb.length() < 6) sb.append('0');
        return sb.toString();
    }

    private String regionName(String code) {
        String name = regionNames.get(pad(code));
        return name == null ? code : name;
    }

    private List<Map<String, Object>> addresses(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.table(ADDRESSES).values()) if (u.userid.equals(a.get("uid"))) out.add(a);
        return out;
    }

    private Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : addresses(u)) if (Integer.valueOf(1).equals(a.get("isdefault"))) return a;
        return null;
    }

    private Map<String, Object> address(User u, String id) {
        Map<String, Object> a = id == null ? null : store.table(ADDRESSES).get(id);
        return a != null && u.userid.equals(a.get("uid")) ? a : null;
    }

    /** Adds (id null) or changes one of the user's addresses; a new default clears the old one. Answers the user's addresses. */
    private synchronized Object saveAddress(Request r, User u, String id) {
        Map<String, Object> a = id == null ? new LinkedHashMap<>() : address(u, id);
        if (a == null) return Reply.fail(NOT_FOUND, "地址不存在");
        String consignee = r.param("consignee"), phone = r.param("phone"), detail = r.param("address");
        if (empty(consignee)) return Reply.fail(BAD, "请填写收货人");
        if (empty(phone)) return Reply.fail(BAD, "请填写手机号码");
        if (empty(r.param("province")) || empty(r.param("city")) || empty(r.param("town"))) return Reply.fail(BAD, "请选择所在地区");
        if (empty(detail)) return Reply.fail(BAD, "请填写详细地址");
        boolean isDefault = "1".equals(r.param("isdefault"));
        if (isDefault) for (Map<String, Object> other : addresses(u)) other.put("isdefault", 0);
        if (id == null) {
            id = store.nextId();
            a.put("id", id);
            a.put("uid", u.userid);
        }
        for (String level : new String[]{"province", "city", "town"}) {
            a.put(level, r.param(level));
            a.put(level + "_name", regionName(r.param(level)));
        }
        a.put("consignee", consignee.trim());
        a.put("phone", phone.trim());
        a.put("address", detail.trim());
        a.put("isdefault", isDefault ? 1 : 0);
        store.table(ADDRESSES).put(id, a);
        return Reply.ok("保存成功", addresses(u));
    }

    private synchronized Object deleteAddress(Request r, User u) {
        Map<String, Object> a = address(u, lastSegment(r));
        if (a == null) return Reply.fail(NOT_FOUND, "地址不存在");
        store.table(ADDRESSES).remove(a.get("id"));
        return Reply.ok("删除成功", addresses(u));
    }

    // ---- orders ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("goods");
    }

    /**
     * The order lines of the "data" JSON ([{gid, pid, num, scid}]) priced from the goods: pid "0" is
     * the goods itself, any other pid one of its spec combinations. Throws with the message to show.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orderLines(String data) {
        JsonArray items;
        try {
            items = new JsonParser().parse(data).getAsJsonArray();
        } catch (Exception e) {
            throw new IllegalArgumentException("商品信息有误");
        }
        if (items.size() == 0) throw new IllegalArgumentException("请选择商品");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Map<String, Object> g = store.table(GOODS).get(item.has("gid") ? item.get("gid").getAsString() : "");
            if (g == null) throw new IllegalArgumentException("商品不存在");
            if ("0".equals(g.get("state"))) throw new IllegalArgumentException(g.get("title") + " 已下架");
            BigDecimal num = item.has("num") ? number(item.get("num").getAsString()) : null;
            if (num == null || num.signum() <= 0 || num.scale() > 0) throw new IllegalArgumentException("数量有误");
            String pid = item.has("pid") ? item.get("pid").getAsString() : "0";
            Map<String, Object> priced = g;
            StringBuilder attrs = new StringBuilder();
            if (!"0".equals(pid)) {
                priced = null;
                for (Map<String, Object> c : (List<Map<String, Object>>) g.get("attr_price")) if (pid.equals(c.get("id"))) priced = c;
                if (priced == null) throw new IllegalArgumentException("请选择商品规格");
                List<String> aids = Arrays.asList(((String) priced.get("aids")).split(","));
                for (Map<String, Object> kind : (List<Map<String, Object>>) g.get("attr")) {
                    for (Map<String, Object> spec : (List<Map<String, Object>>) kind.get("spec")) {
                        if (aids.contains(spec.get("id"))) attrs.append(spec.get("avalue")).append(' ');
                    }
                }
            }
            if (number(priced.get("stock")).compareTo(num) < 0) throw new IllegalArgumentException(g.get("title") + " 库存不足");
            List<?> pics = (List<?>) g.get("pics");
            out.add(map("gid", g.get("id"), "pid", pid, "title", g.get("title"), "pic", pics.isEmpty() ? "" : pics.get(0),
                    "price", priced.get("price"), "num", plain(num), "attrs", attrs.toString().trim(), "stockOf", priced));
        }
        return out;
    }

    private static BigDecimal total(List<Map<String, Object>> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> l : lines) sum = sum.add(number(l.get("price")).multiply(number(l.get("num"))));
        return sum;
    }

    /** What the order would cost, for the confirm screen. */
    private Object preview(Request r, User u) {
        if (address(u, r.param("address")) == null) return Reply.fail(BAD, "请选择收货地址");
        try {
            return Reply.ok(map("sum", plain(total(orderLines(r.param("data", ""))))));
        } catch (IllegalArgumentException e) {
            return Reply.fail(BAD, e.getMessage());
        }
    }

    /** Creates an unpaid order (state 1) with the address as it is now; data is the order's id. */
    private synchronized Object createOrder(Request r, User u) {
        Map<String, Object> a = address(u, r.param("address"));
        if (a == null) return Reply.fail(BAD, "请选择收货地址");
        List<Map<String, Object>> lines;
        try {
            lines = orderLines(r.param("data", ""));
        } catch (IllegalArgumentException e) {
            return Reply.fail(BAD, e.getMessage());
        }
        String id = store.nextId();
        Map<String, Object> order = map("id", id, "uid", u.userid,
                "number", "JF" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + id,
                "state", "1", "paytype", "", "payment", plain(total(lines)), "money", "", "create_time", now(),
                "express", "", "expressno", "", "goods", lines,
                "address", map("consignee", a.get("consignee"), "phone", a.get("phone"), "province", a.get("province_name"),
                        "city", a.get("city_name"), "town", a.get("town_name"), "address", a.get("address")));
        store.table(ORDERS).put(id, order);
        return Reply.ok(id);
    }

    private Map<String, Object> order(User u, String id) {
        Map<String, Object> o = store.table(ORDERS).get(id);
        return o != null && u.userid.equals(o.get("uid")) ? o : null;
    }

    /** Pays an unpaid order with points: refused when the balance is short or the stock is gone; else the points and stock are taken. */
    private Object pay(Request r, User u) {
        synchronized (PointsRoutes.class) {
            Map<String, Object> o = order(u, lastSegment(r));
            if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
            if (!"1".equals(o.get("state"))) return Reply.fail(BAD, "订单已支付");
            BigDecimal cost = number(o.get("payment"));
            if (balance(store, u).compareTo(cost) < 0) return Reply.fail(BAD, "积分不足");
            for (Map<String, Object> l : lines(o)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> stockOf = (Map<String, Object>) l.get("stockOf");
                if (number(stockOf.get("stock")).compareTo(number(l.get("num"))) < 0) return Reply.fail(BAD, l.get("title") + " 库存不足");
            }
            for (Map<String, Object> l : lines(o)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> stockOf = (Map<String, Object>) l.get("stockOf");
                stockOf.put("stock", plain(number(stockOf.get("stock")).subtract(number(l.get("num")))));
            }
            o.put("state", "2");
            o.put("paytype", "3");
            o.put("money", o.get("payment"));
            addRecord(store, u, "pay", cost.negate(), "兑换商品：" + content(o), o);
            return Reply.ok("兑换成功", null);
        }
    }

    private static String content(Map<String, Object> o) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> l : lines(o)) sb.append(sb.length() == 0 ? "" : "、").append(l.get("title"));
        return sb.toString();
    }

    private Object orderDetail(Request r, User u) {
        Map<String, Object> o = order(u, lastSegment(r));
        if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> l : lines(o)) {
            goods.add(map("gid", l.get("gid"), "title", l.get("title"), "pic", l.get("pic"), "price", l.get("price"),
                    "num", l.get("num"), "attrs", l.get("attrs")));
        }
        return Reply.ok(map("id", o.get("id"), "number", o.get("number"), "state", o.get("state"), "paytype", o.get("paytype"),
                "payment", o.get("payment"), "money", o.get("money"), "content", content(o), "create_time", o.get("create_time"),
                "tel", SERVICE_TEL, "express", o.get("express"), "expressno", o.get("expressno"),
                "address", o.get("address"), "goods", goods));
    }
}
