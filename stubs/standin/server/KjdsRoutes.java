// Server stand-in (not part of the app): the cross-border shop's host (KjdsAPI.HOST: /types, /ads,
// /goods, /search, /favorite, /shopcar, /address, /orders, /wxpay, /comment, /refund, /users) and the
// user-card lookup on the platform host (KjdsAPI.GETSXXYUSERINFO).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.kjds.http.KjdsAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * The shop: goods types (top level and their children), banners, goods (stock, sales, views),
 * favourites, each user's cart, delivery addresses (one default), orders (created unpaid from cart
 * lines with freight and tax; cancel, confirm receipt, delete), WeChat prepay records that never
 * complete (no payment service here, so an order stays unpaid until {@link #markPaid}), reviews of
 * received goods and after-sale requests. States of an order: 1 to pay, 2 to send, 3 to receive,
 * 4 finished, 5 cancelled; its comment flag is "1" while a received good waits for a review.
 */
public class KjdsRoutes implements Routes {
    public static final String TYPES = "kjds_type", GOODS = "kjds_goods", ADS = "kjds_ad", FAVORITES = "kjds_favorite",
            CART = "kjds_cart", ADDRESSES = "kjds_address", ORDERS = "kjds_order", COMMENTS = "kjds_comment",
            PREPAY = "kjds_prepay", REALNAME = "kjds_realname";
    /** The cross-border comprehensive tax: 9.1% of the goods' price. */
    static final BigDecimal TAX_RATE = new BigDecimal("0.091");
    static final int BAD = 400, NO_TOKEN = 401, NOT_FOUND = 404;
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("GET", KjdsAPI.TYPES, r -> Reply.ok(types("0")));
        s.onPrefix("GET", KjdsAPI.TYPES + "/", r -> Reply.ok(types(lastSegment(r).isEmpty() ? "0" : lastSegment(r))));
        s.on("GET", KjdsAPI.ADS, r -> Reply.ok(ads(r.param("type", ""))));
        s.on("GET", KjdsAPI.GETGOODSLIST, r -> goodsList(r));
        s.onPrefix("GET", KjdsAPI.GETGOODSINFO, r -> goodsDetail(r));
        s.on("GET", KjdsAPI.SEARCHGOODS, r -> search(r));
        s.on("POST", KjdsAPI.SHOPFAVORITE, r -> withUser(r, u -> favorite(r, u)));
        s.on("GET", KjdsAPI.ADDSHOPCART, r -> withUser(r, u -> Reply.ok(cart(u))));
        s.on("POST", KjdsAPI.ADDSHOPCART, r -> withUser(r, u -> addToCart(r, u)));
        s.on("GET", KjdsAPI.SHOPCARNUM, r -> withUser(r, u -> Reply.ok(map("total", cart(u).size()))));
        s.on("DELETE", KjdsAPI.REMOVEGOOGS, r -> withUser(r, u -> removeFromCart(r, u)));
        s.onPrefix("PUT", KjdsAPI.ADJUSTGOOGS, r -> withUser(r, u -> adjustCart(r, u)));
        s.on("GET", KjdsAPI.GETADDRESSLIST, r -> withUser(r, u -> Reply.ok(addresses(u))));
        s.on("POST", KjdsAPI.GETADDRESSLIST, r -> withUser(r, u -> addAddress(r, u)));
        s.on("GET", KjdsAPI.ADDRESSDEFAULT, r -> withUser(r, u -> Reply.ok(defaultAddress(u))));
        s.on("PUT", KjdsAPI.ADDRESSDEFAULT, r -> withUser(r, u -> setDefault(r, u)));
        s.on("GET", KjdsAPI.ORDERSCREATE, r -> withUser(r, u -> preview(r, u)));
        s.on("POST", KjdsAPI.ORDERS, r -> withUser(r, u -> createOrder(r, u)));
        s.on("GET", KjdsAPI.ORDERS, r -> withUser(r, u -> orders(r, u)));
        s.onPrefix("GET", KjdsAPI.GETORDERDETAILSINFO, r -> withUser(r, u -> orderDetail(r, u)));
        s.onPrefix("PUT", KjdsAPI.ORDERSCHANGE, r -> withUser(r, u -> changeOrder(r, u)));
        s.onPrefix("DELETE", KjdsAPI.GETORDERDETAILSINFO, r -> withUser(r, u -> deleteOrder(r, u)));
        s.onPrefix("GET", KjdsAPI.WXPAY, r -> withUser(r, u -> wxPrepay(r, u)));
        s.on("GET", KjdsAPI.GETEVALUTE, r -> comments(r));
        s.on("POST", KjdsAPI.PUTEVALUTE, r -> withUser(r, u -> addComments(r, u)));
        s.on("GET", KjdsAPI.GETREFUNDORDER, r -> withUser(r, u -> refunds(r, u)));
        s.onPrefix("GET", KjdsAPI.PUTREASON, r -> withUser(r, u -> refund(r, u)));
        s.onPrefix("PUT", KjdsAPI.PUTREASON, r -> withUser(r, u -> applyRefund(r, u)));
        s.on("POST", KjdsAPI.USERS, r -> withUser(r, u -> realName(r, u)));
        s.on("POST", KjdsAPI.GETSXXYUSERINFO, r -> userCard(r));
    }

    interface UserAction {
        Object run(User u) throws Exception;
    }

    private Object withUser(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(NO_TOKEN, "请先登录") : action.run(u);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String lastSegment(Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Object v) {
        try {
            return Integer.parseInt(str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(store.table(table).values());
    }

    private List<Map<String, Object>> mine(String table, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) if (u.userid.equals(row.get("uid"))) out.add(row);
        return out;
    }

    private static <T> List<T> page(List<T> all, Request r, int defaultSize) {
        int index = Math.max(r.intParam("pageIndex", 1), 1), size = Math.max(r.intParam("pageSize", defaultSize), 1);
        int from = Math.min((index - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    // ---- the shop's own data (the merchant side: tests and the start run add it) ----

    public static Map<String, Object> addType(Store store, String name, String parentId) {
        String id = store.nextId();
        Map<String, Object> t = map("id", id, "name", name, "pic", "http://img.platform-a.example/type/" + id + ".png",
                "parent", parentId == null ? "0" : parentId);
        store.table(TYPES).put(id, t);
        return t;
    }

    public static Map<String, Object> addAd(Store store, String type, String title, String url) {
        String id = store.nextId();
        Map<String, Object> ad = map("id", id, "pic", "http://img.platform-a.example/ad/" + id + ".png", "title", title,
                "type", type, "url", url);
        store.table(ADS).put(id, ad);
        return ad;
    }

    /** A good of a type (tid), with its price, per-line freight (yf) and stock; sales and views start at 0. */
    public static Map<String, Object> addGoods(Store store, String tid, String title, String price, String freight, int stock) {
        String id = store.nextId();
        Map<String, Object> g = map("id", id, "uid", "", "tid", tid, "title", title, "price", price, "original_price", price,
                "pics", new ArrayList<>(Arrays.asList("http://img.platform-a.example/goods/" + id + ".png")),
                "content", "<p>" + title + "</p>", "yf", freight, "bz", "", "merchant", "", "stock", stock,
                "sells", 0, "hits", 0, "addtime", Long.parseLong(id));
        store.table(GOODS).put(id, g);
        return g;
    }

    /** The payment service's notice that an order was paid: it then waits to be sent. */
    public static synchronized boolean markPaid(Store store, String orderId) {
        Map<String, Object> o = store.table(ORDERS).get(orderId);
        if (o == null || !"1".equals(o.get("state"))) return false;
        o.put("state", "2");
        o.put("paytype", "微信支付");
        return true;
    }

    /** The merchant sends a paid order with its express company and number. */
    public static synchronized boolean ship(Store store, String orderId, String express, String expressNo) {
        Map<String, Object> o = store.table(ORDERS).get(orderId);
        if (o == null || !"2".equals(o.get("state"))) return false;
        o.put("state", "3");
        o.put("express", express);
        o.put("expressno", expressNo);
        return true;
    }

    // ---- types, banners, goods ----

    private List<Map<String, Object>> types(String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : rows(TYPES)) {
            if (parent.equals(t.get("parent"))) out.add(map("id", t.get("id"), "name", t.get("name"), "pic", t.get("pic")));
        }
        return out;
    }

    private List<Map<String, Object>> ads(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ad : rows(ADS)) {
            if (type.equals(ad.get("type"))) out.add(map("pic", ad.get("pic"), "title", ad.get("title"), "type", ad.get("type"), "url", ad.get("url")));
        }
        return out;
    }

    /** A goods cell as the lists read it (first picture only). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> cell(Map<String, Object> g) {
        List<String> pics = (List<String>) g.get("pics");
        return map("id", g.get("id"), "title", g.get("title"), "price", g.get("price"), "original_price", g.get("original_price"),
                "sells", str(g.get("sells")), "pics", pics.isEmpty() ? "" : pics.get(0));
    }

    private static List<Map<String, Object>> cells(List<Map<String, Object>> goods) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : goods) out.add(cell(g));
        return out;
    }

    /** by=addtime (newest first), sells (best-selling) or hits (most viewed); paged. */
    private Object goodsList(Request r) {
        String by = r.param("by", "addtime");
        if (!Arrays.asList("addtime", "sells", "hits").contains(by)) return Reply.fail(BAD, "排序方式错误");
        List<Map<String, Object>> all = rows(GOODS);
        all.sort(Comparator.comparingLong((Map<String, Object> g) -> Long.parseLong(str(g.get(by)))).reversed());
        return Reply.ok(cells(page(all, r, 20)));
    }

    /** One good; each view counts; favorite tells whether the caller (if any) keeps it. */
    private synchronized Object goodsDetail(Request r) {
        Map<String, Object> g = store.table(GOODS).get(lastSegment(r));
        if (g == null) return Reply.fail(NOT_FOUND, "商品不存在");
        g.put("hits", num(g.get("hits")) + 1);
        User u = store.userByToken(r.token());
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("stock", str(g.get("stock")));
        out.put("favorite", u != null && favoriteOf(u, str(g.get("id"))) != null ? 1 : 0);
        return Reply.ok(out);
    }

    /** By type (tid: the type or its children; none or "0" is every type) and by a word in the title; paged. */
    private Object search(Request r) {
        String tid = r.param("tid"), keyword = r.param("keyword");
        boolean anyType = empty(tid) || "0".equals(tid);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : rows(GOODS)) {
            if (!anyType && !tid.equals(g.get("tid")) && !isChildOf(str(g.get("tid")), tid)) continue;
            if (!empty(keyword) && !str(g.get("title")).contains(keyword.trim())) continue;
            out.add(g);
        }
        return Reply.ok(cells(page(out, r, 20)));
    }

    private boolean isChildOf(String typeId, String parentId) {
        Map<String, Object> t = store.table(TYPES).get(typeId);
        return t != null && parentId.equals(t.get("parent"));
    }

    // ---- favourites ----

    private Map<String, Object> favoriteOf(User u, String gid) {
        for (Map<String, Object> f : mine(FAVORITES, u)) if (gid.equals(f.get("gid"))) return f;
        return null;
    }

    /** Keeps the good, or lets it go when it is already kept. */
    private synchronized Object favorite(Request r, User u) {
        String gid = r.param("id");
        if (empty(gid) || !store.table(GOODS).containsKey(gid)) return Reply.fail(NOT_FOUND, "商品不存在");
        Map<String, Object> f = favoriteOf(u, gid);
        if (f != null) {
            store.table(FAVORITES).remove(str(f.get("id")));
            return Reply.ok(map("favorite", 0));
        }
        String id = store.nextId();
        store.table(FAVORITES).put(id, map("id", id, "uid", u.userid, "gid", gid));
        return Reply.ok(map("favorite", 1));
    }

    // ---- cart ----

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> cart(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> line : mine(CART, u)) {
            Map<String, Object> g = store.table(GOODS).get(str(line.get("gid")));
            if (g == null) continue;
            out.add(map("scid", line.get("id"), "id", g.get("id"), "pid", line.get("pid"), "title", g.get("title"),
                    "pics", g.get("pics"), "price", g.get("price"), "num", str(line.get("num")), "stock", str(g.get("stock")),
                    "attrs", "", "check", false));
        }
        return out;
    }

    private Map<String, Object> cartLine(User u, String gid, String pid) {
        for (Map<String, Object> line : mine(CART, u)) {
            if (gid.equals(line.get("gid")) && pid.equals(line.get("pid"))) return line;
        }
        return null;
    }

    /** Adds num of a good; the same good again adds to its line; never more than the stock. */
    private synchronized Object addToCart(Request r, User u) {
        String gid = r.param("gid"), pid = r.param("pid", "0");
        int n = r.intParam("num", 0);
        Map<String, Object> g = gid == null ? null : store.table(GOODS).get(gid);
        if (g == null) return Reply.fail(NOT_FOUND, "商品不存在");
        if (n <= 0) return Reply.fail(BAD, "数量错误");
        Map<String, Object> line = cartLine(u, gid, pid);
        int total = n + (line == null ? 0 : num(line.get("num")));
        if (total > num(g.get("stock"))) return Reply.fail(BAD, "库存不足");
        if (line == null) {
            String id = store.nextId();
            store.table(CART).put(id, map("id", id, "uid", u.userid, "gid", gid, "pid", pid, "num", total));
        } else {
            line.put("num", total);
        }
        return Reply.ok(map("total", cart(u).size()));
    }

    /** Changes a line's count by num (signed); it stays between 1 and the stock. */
    private synchronized Object adjustCart(Request r, User u) {
        Map<String, Object> line = store.table(CART).get(lastSegment(r));
        if (line == null || !u.userid.equals(line.get("uid"))) return Reply.fail(NOT_FOUND, "购物车中没有该商品");
        int total = num(line.get("num")) + r.intParam("num", 0);
        Map<String, Object> g = store.table(GOODS).get(str(line.get("gid")));
        if (total < 1) return Reply.fail(BAD, "数量不能少于1");
        if (g == null || total > num(g.get("stock"))) return Reply.fail(BAD, "库存不足");
        line.put("num", total);
        return Reply.ok(map("num", total));
    }

    /** Removes the lines whose ids (scids, comma-separated) are given. */
    private synchronized Object removeFromCart(Request r, User u) {
        String scids = r.param("scids");
        if (empty(scids)) return Reply.fail(BAD, "请选择商品");
        int removed = 0;
        for (String id : scids.split(",")) {
            Map<String, Object> line = store.table(CART).get(id.trim());
            if (line != null && u.userid.equals(line.get("uid"))) {
                store.table(CART).remove(id.trim());
                removed++;
            }
        }
        return removed == 0 ? Reply.fail(NOT_FOUND, "购物车中没有该商品") : Reply.ok(map("total", cart(u).size()));
    }

    // ---- addresses ----

    private List<Map<String, Object>> addresses(User u) {
        return mine(ADDRESSES, u);
    }

    private Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : addresses(u)) if ("1".equals(a.get("isdefault"))) return a;
        return null;
    }

    /** A new address; with isdefault "1" (or as the first one) it becomes the default. */
    private synchronized Object addAddress(Request r, User u) {
        String consignee = r.param("consignee"), phone = r.param("phone"), address = r.param("address");
        if (empty(consignee)) return Reply.fail(BAD, "请填写收货人");
        if (empty(phone)) return Reply.fail(BAD, "请填写手机号码");
        if (empty(r.param("province_name")) || empty(r.param("city_name")) || empty(address)) return Reply.fail(BAD, "请填写详细地址");
        boolean isDefault = "1".equals(r.param("isdefault")) || defaultAddress(u) == null;
        if (isDefault) for (Map<String, Object> a : addresses(u)) a.put("isdefault", "0");
        String id = store.nextId();
        Map<String, Object> a = map("id", id, "uid", u.userid, "consignee", consignee.trim(), "phone", phone.trim(),
                "province_name", r.param("province_name").trim(), "city_name", r.param("city_name").trim(),
                "town_name", r.param("town_name", "").trim(), "address", address.trim(), "isdefault", isDefault ? "1" : "0");
        store.table(ADDRESSES).put(id, a);
        return Reply.ok(a);
    }

    private synchronized Object setDefault(Request r, User u) {
        Map<String, Object> a = store.table(ADDRESSES).get(str(r.param("id")));
        if (a == null || !u.userid.equals(a.get("uid"))) return Reply.fail(NOT_FOUND, "地址不存在");
        for (Map<String, Object> other : addresses(u)) other.put("isdefault", "0");
        a.put("isdefault", "1");
        return Reply.ok(a);
    }

    // ---- orders ----

    /** The order lines of the data JSON ([{gid, pid, num, scid}]) with their goods, checked against stock. */
    private List<Object[]> lines(Request r) {
        String data = r.param("data");
        if (empty(data)) throw new IllegalArgumentException("请选择商品");
        JsonElement parsed = new JsonParser().parse(data);
        if (!parsed.isJsonArray() || ((JsonArray) parsed).size() == 0) throw new IllegalArgumentException("请选择商品");
        List<Object[]> out = new ArrayList<>();
        for (JsonElement e : (JsonArray) parsed) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> g = store.table(GOODS).get(o.has("gid") ? o.get("gid").getAsString() : "");
            int n = o.has("num") ? num(o.get("num").getAsString()) : 0;
            if (g == null) throw new IllegalArgumentException("商品不存在");
            if (n <= 0) throw new IllegalArgumentException("数量错误");
            if (n > num(g.get("stock"))) throw new IllegalArgumentException(g.get("title") + " 库存不足");
            out.add(new Object[]{g, n, o.has("scid") && !o.get("scid").isJsonNull() ? o.get("scid").getAsString() : null});
        }
        return out;
    }

    /** Goods price, freight (each line's yf) and tax (9.1% of the goods price), and what is paid. */
    private static BigDecimal[] prices(List<Object[]> lines) {
        BigDecimal goods = BigDecimal.ZERO, freight = BigDecimal.ZERO;
        for (Object[] l : lines) {
            Map<?, ?> g = (Map<?, ?>) l[0];
            goods = goods.add(new BigDecimal(str(g.get("price"))).multiply(new BigDecimal((Integer) l[1])));
            freight = freight.add(new BigDecimal(str(g.get("yf")).isEmpty() ? "0" : str(g.get("yf"))));
        }
        BigDecimal tax = goods.multiply(TAX_RATE).setScale(2, RoundingMode.HALF_UP);
        return new BigDecimal[]{goods, freight, tax, goods.add(freight).add(tax)};
    }

    private Map<String, Object> ownAddress(Request r, User u) {
        Map<String, Object> a = store.table(ADDRESSES).get(str(r.param("address")));
        if (a == null || !u.userid.equals(a.get("uid"))) throw new IllegalArgumentException("请选择收货地址");
        return a;
    }

    private Object preview(Request r, User u) {
        try {
            ownAddress(r, u);
            BigDecimal[] p = prices(lines(r));
            return Reply.ok(map("sum", money(p[3]), "logistics", money(p[1]), "tax", money(p[2])));
        } catch (IllegalArgumentException e) {
            return Reply.fail(BAD, e.getMessage());
        }
    }

    /** An unpaid order: stock is taken, sales counted and the cart lines it came from removed; answers its id. */
    private synchronized Object createOrder(Request r, User u) {
        try {
            Map<String, Object> a = ownAddress(r, u);
            List<Object[]> lines = lines(r);
            BigDecimal[] p = prices(lines);
            String id = store.nextId();
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object[] l : lines) {
                @SuppressWarnings("unchecked") Map<String, Object> g = (Map<String, Object>) l[0];
                int n = (Integer) l[1];
                g.put("stock", num(g.get("stock")) - n);
                g.put("sells", num(g.get("sells")) + n);
                if (l[2] != null) store.table(CART).remove((String) l[2]);
                goods.add(map("id", store.nextId(), "oid", id, "gid", g.get("id"), "title", g.get("title"), "pic", cell(g).get("pics"),
                        "num", String.valueOf(n), "price", g.get("price"), "attrs", "", "comment", "0", "refund", "0", "state", "0"));
            }
            store.table(ORDERS).put(id, map("id", id, "uid", u.userid, "number", "KJ" + id, "state", "1",
                    "money", money(p[0]), "logistics", money(p[1]), "tax", money(p[2]), "payment", money(p[3]), "paytype", "",
                    "tel", "400-000-0000", "comment", "0", "express", "", "expressno", "",
                    "address", map("consignee", a.get("consignee"), "phone", a.get("phone"), "province", a.get("province_name"),
                            "city", a.get("city_name"), "town", a.get("town_name"), "address", a.get("address")),
                    "goods", goods));
            return Reply.ok(id);
        } catch (IllegalArgumentException e) {
            return Reply.fail(BAD, e.getMessage());
        }
    }

    private Map<String, Object> ownOrder(Request r, User u) {
        Map<String, Object> o = store.table(ORDERS).get(lastSegment(r));
        return o != null && u.userid.equals(o.get("uid")) ? o : null;
    }

    /** The user's orders, newest first; state 0 (or none) gives all of them. */
    private Object orders(Request r, User u) {
        String state = r.param("state", "0");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = mine(ORDERS, u);
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> o = all.get(i);
            if ("0".equals(state) || state.equals(o.get("state"))) out.add(o);
        }
        return Reply.ok(page(out, r, 20));
    }

    private Object orderDetail(Request r, User u) {
        Map<String, Object> o = ownOrder(r, u);
        return o == null ? Reply.fail(NOT_FOUND, "订单不存在") : Reply.ok(o);
    }

    /** state 1 cancels an unpaid order (its stock comes back), 2 reminds the merchant of a paid one, 3 confirms receipt. */
    @SuppressWarnings("unchecked")
    private synchronized Object changeOrder(Request r, User u) {
        Map<String, Object> o = ownOrder(r, u);
        if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
        String state = str(o.get("state")), action = r.param("state", "");
        switch (action) {
            case "1":
                if (!"1".equals(state)) return Reply.fail(BAD, "订单不能取消");
                for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) {
                    Map<String, Object> g = store.table(GOODS).get(str(line.get("gid")));
                    if (g != null) {
                        g.put("stock", num(g.get("stock")) + num(line.get("num")));
                        g.put("sells", num(g.get("sells")) - num(line.get("num")));
                    }
                }
                o.put("state", "5");
                return Reply.ok(o.get("id"));
            case "2":
                if (!"2".equals(state)) return Reply.fail(BAD, "订单不是待发货");
                o.put("reminded", true);
                return Reply.ok(o.get("id"));
            case "3":
                if (!"3".equals(state)) return Reply.fail(BAD, "订单不是待收货");
                o.put("state", "4");
                o.put("comment", "1");
                for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) line.put("comment", "1");
                return Reply.ok(o.get("id"));
            default:
                return Reply.fail(BAD, "操作错误");
        }
    }

    /** Only a cancelled or finished order can be deleted. */
    private synchronized Object deleteOrder(Request r, User u) {
        Map<String, Object> o = ownOrder(r, u);
        if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
        if (!"4".equals(o.get("state")) && !"5".equals(o.get("state"))) return Reply.fail(BAD, "订单不能删除");
        store.table(ORDERS).remove(str(o.get("id")));
        return Reply.ok(o.get("id"));
    }

    /** WeChat prepay parameters for an unpaid order; no payment service answers here, so it stays unpaid. */
    private synchronized Object wxPrepay(Request r, User u) {
        Map<String, Object> o = ownOrder(r, u);
        if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
        if (!"1".equals(o.get("state"))) return Reply.fail(BAD, "订单不是待付款");
        String id = store.nextId();
        store.table(PREPAY).put(id, map("id", id, "oid", o.get("id"), "paid", false));
        Map<String, Object> req = new LinkedHashMap<>();
        // The appid and partnerid here are fixed strings, and the sign is only a string from
        // store.digits rather than a signature computed over the other fields. WeChat Pay's app
        // payment instead expects the merchant's registered app id and merchant number, and checks
        // a sign derived from these fields with the merchant key.
        req.put("appid", "wx-standin");
        req.put("partnerid", "standin");
        req.put("prepayid", "prepay" + id);
        req.put("noncestr", store.digits(16));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        req.put("sign", store.digits(32));
        return Reply.ok(req);
    }

    // ---- reviews ----

    /** A good's reviews, newest first: type 0 all, 1 good (4-5 stars), 2 with photos, 4 middling (3), 5 poor (1-2). */
    private Object comments(Request r) {
        String gid = r.param("gid"), type = r.param("type", "0");
        List<Map<String, Object>> all = new ArrayList<>();
        BigDecimal stars = BigDecimal.ZERO;
        int count = 0;
        List<Map<String, Object>> rows = rows(COMMENTS);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> c = rows.get(i);
            if (gid == null || !gid.equals(c.get("gid"))) continue;
            float star = Float.parseFloat(str(c.get("goodstar")));
            stars = stars.add(new BigDecimal(str(c.get("goodstar"))));
            count++;
            boolean keep;
            switch (type) {
                case "1": keep = star >= 4; break;
                case "2": keep = !((List<?>) c.get("photos")).isEmpty(); break;
                case "4": keep = star >= 3 && star < 4; break;
                case "5": keep = star < 3; break;
                default: keep = true;
            }
            if (!keep) continue;
            // photos the review screen uploaded are kept by name: answered as their addresses
            Map<String, Object> shown = new LinkedHashMap<>(c);
            List<String> photos = new ArrayList<>();
            for (Object p : (List<?>) c.get("photos")) photos.add(Store.fileAddress("http://img.upload.example/", p));
            shown.put("photos", photos);
            all.add(shown);
        }
        String star = count == 0 ? "0" : stars.divide(new BigDecimal(count), 1, RoundingMode.HALF_UP).toPlainString();
        return Reply.ok(map("total", all.size(), "star", star, "data", page(all, r, 20)));
    }

    /** Reviews of received goods: a list [{ogid, goodstar, logisticsstar, content, photos, anonymous}] or one review. */
    @SuppressWarnings("unchecked")
    private synchronized Object addComments(Request r, User u) {
        List<Map<String, String>> items = new ArrayList<>();
        if (!empty(r.param("list"))) {
            for (JsonElement e : new JsonParser().parse(r.param("list")).getAsJsonArray()) {
                Map<String, String> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) m.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                items.add(m);
            }
        } else {
            items.add(new LinkedHashMap<>(Map.of("ogid", r.param("ogid", ""), "goodstar", r.param("star", "5"),
                    "logisticsstar", r.param("star", "5"), "content", r.param("content", ""), "photos", r.param("photos", ""),
                    "anonymous", r.param("anonymous", "0"))));
        }
        if (items.isEmpty()) return Reply.fail(BAD, "请填写评价");
        for (Map<String, String> item : items) {
            Map<String, Object>[] found = findLine(u, item.get("ogid"));
            if (found == null) return Reply.fail(NOT_FOUND, "订单商品不存在");
            if (!"1".equals(found[1].get("comment"))) return Reply.fail(BAD, "该商品不能评价");
        }
        for (Map<String, String> item : items) {
            Map<String, Object>[] found = findLine(u, item.get("ogid"));
            found[1].put("comment", "2");
            boolean pending = false;
            for (Map<String, Object> line : (List<Map<String, Object>>) found[0].get("goods")) pending |= "1".equals(line.get("comment"));
            found[0].put("comment", pending ? "1" : "2");
            List<String> photos = new ArrayList<>();
            for (String p : str(item.get("photos")).split(",")) if (!p.trim().isEmpty()) photos.add(p.trim());
            String id = store.nextId();
            boolean anonymous = "1".equals(item.get("anonymous"));
            store.table(COMMENTS).put(id, map("id", id, "gid", found[1].get("gid"), "ogid", item.get("ogid"), "uid", u.userid,
                    "ucenterid", anonymous ? "" : u.ucenterid, "nickname", anonymous ? "匿名用户" : u.username,
                    "content", str(item.get("content")).trim(), "addtime", String.valueOf(System.currentTimeMillis() / 1000), // in seconds, as the review list reads it
                    "anonymous", anonymous ? "1" : "0", "goodstar", str(item.getOrDefault("goodstar", "5")),
                    "logisticsstar", str(item.getOrDefault("logisticsstar", "5")), "photos", photos));
        }
        return Reply.ok(items.size());
    }

    /** The user's order and its line with this order-goods id. */
    @SuppressWarnings("unchecked")
    private Map<String, Object>[] findLine(User u, String ogid) {
        for (Map<String, Object> o : mine(ORDERS, u)) {
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) {
                if (line.get("id").equals(ogid)) return new Map[]{o, line};
            }
        }
        return null;
    }

    // ---- after-sale, real name, user cards ----

    /** The user's order lines with an after-sale request (oid is the line's id); paged. */
    @SuppressWarnings("unchecked")
    private Object refunds(Request r, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : mine(ORDERS, u)) {
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) {
                if (!"0".equals(line.get("refund"))) out.add(refundCell(line));
            }
        }
        return Reply.ok(page(out, r, 10));
    }

    private static Map<String, Object> refundCell(Map<String, Object> line) {
        return map("oid", line.get("id"), "title", line.get("title"), "pic", line.get("pic"), "num", line.get("num"),
                "refund", line.get("refund"), "state", line.get("state"));
    }

    private Object refund(Request r, User u) {
        Map<String, Object>[] found = findLine(u, lastSegment(r));
        if (found == null || "0".equals(found[1].get("refund"))) return Reply.fail(NOT_FOUND, "没有售后申请");
        return Reply.ok(refundCell(found[1]));
    }

    /** An after-sale request (refund 1, 2 or 3) with its reason on a good of a paid order, once. */
    private synchronized Object applyRefund(Request r, User u) {
        Map<String, Object>[] found = findLine(u, lastSegment(r));
        if (found == null) return Reply.fail(NOT_FOUND, "订单商品不存在");
        String refund = r.param("refund", "");
        if (!Arrays.asList("1", "2", "3").contains(refund)) return Reply.fail(BAD, "售后类型错误");
        if (empty(r.param("reason"))) return Reply.fail(BAD, "请填写申请原因");
        if ("1".equals(found[0].get("state")) || "5".equals(found[0].get("state"))) return Reply.fail(BAD, "订单未付款");
        if (!"0".equals(found[1].get("refund"))) return Reply.fail(BAD, "已申请售后");
        found[1].put("refund", refund);
        found[1].put("state", "1");
        found[1].put("reason", r.param("reason").trim());
        return Reply.ok(found[1].get("id"));
    }

    private synchronized Object realName(Request r, User u) {
        String name = r.param("realname"), idcard = r.param("idcard");
        if (empty(name) || empty(idcard)) return Reply.fail(BAD, "请填写实名信息");
        if (!idcard.trim().matches("\\d{17}[\\dXx]")) return Reply.fail(BAD, "身份证号错误");
        store.table(REALNAME).put(u.userid, map("uid", u.userid, "realname", name.trim(), "idcard", idcard.trim()));
        return Reply.ok(null);
    }

    /** A user's name and picture by user-centre id (the whole answer is read). */
    private Object userCard(Request r) {
        String id = r.param("userCenterId");
        for (User u : store.users()) {
            if (id != null && id.equals(u.ucenterid)) {
                return Reply.ok(map("user_id", u.userid, "user_name", u.username, "user_headPicture_url", u.userheadPictureurl));
            }
        }
        return Reply.fail(NOT_FOUND, "用户不存在");
    }
}
