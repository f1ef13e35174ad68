// Server stand-in (not part of the app): the purchasing assistant (cgb) routes.
package standin.server;

import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * The purchasing assistant on stored data: a user adds goods entries (pictures, voice note, form
 * fields) and edits his own, keeps shops, picks goods for a customer into a purchase cart, turns a
 * cart into an intention order and that into a purchase order. Tables: "cgb_product" (by product
 * id, with its owner), "cgb_shop" (by supplier id), "cgb_cart" (cart lines by id), "cgb_order"
 * (intention orders type 2, purchase orders type 1), "cgb_click" (taps on a customer); uploaded
 * pictures and voice notes are kept in the store's files and served back under IMG_HOST + "file/ID";
 * the customers are the ones the customer screens keep (OrderStatisticsRoutes.CUSTOMERS).
 */
public class CgbRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401, NOT_FOUND = 404;
    /** The picture host the goods screen uploads to. */
    static final String IMG_HOST = "http://img.shop.example/";
    /** The form fields a goods entry keeps. */
    static final String[] PRODUCT_FIELDS = {"pic", "audio_path", "audio_title", "audio_time", "audio_addtime", "name",
            "classify", "serial_no", "label_sys_id", "price", "supply_price", "box_quantity", "unit", "wechat",
            "supplier_id", "supplier_code", "size", "color", "material", "weight", "volume", "remark", "min_order",
            "package", "publishType"};
    private Store store;
    private StandInServer server;

    interface UserAction {
        Object run(User u) throws Exception;
    }

    @Override
    public void register(StandInServer s) {
        store = s.store;
        server = s;
        s.on("POST", IMG_HOST, this::uploadImage);
        s.serveFiles(IMG_HOST + "file/");
        s.on(WebAPI.UPLOAD_AUDIO, this::uploadAudio);
        s.on(WebAPI.ADDPRODUCT, r -> withUser(r, u -> saveProduct(r, u, null)));
        s.on(WebAPI.UPDATEPRODUCT, r -> withUser(r, u -> saveProduct(r, u, r.param("id"))));
        s.on(WebAPI.UPDATE_AUDIO, r -> withUser(r, u -> updateAudio(r, u)));
        s.on(WebAPI.GETPRODUCTDETAILS, r -> withUser(r, u -> productDetail(r, u)));
        s.on(WebAPI.GETORDERPRODUCTMESS, r -> withUser(r, u -> productDetail(r, u)));
        s.on(WebAPI.GETPRODUCTS, r -> withUser(r, u -> Reply.page(goodsInfos(u, p -> (empty(r.param("supId")) || r.param("supId").equals(p.get("supplier_id")))
                && contains(p.get("name"), r.param("mess"))), r.intParam("page", 1), r.intParam("pageSize", 20))));
        s.on(WebAPI.GETTODAYORMONTHGOODS, r -> withUser(r, u -> Reply.ok(goodsInfos(u, p -> inPeriod(p, r.param("type"))))));
        s.on("GET", WebAPI.GETCGBORDER, r -> withUser(r, u -> orderTwo(r, u)));
        s.on("GET", WebAPI.GETHEADLINE, r -> withUser(r, u -> headline(u)));
        s.on(WebAPI.NEWPURCHASEINDEX, r -> withUser(r, u -> Reply.ok(map(
                "today_product", products(u, p -> inPeriod(p, "1")).size(), "today_supplier", shops(u, x -> inPeriod(x, "1")).size(),
                "month_product", products(u, p -> inPeriod(p, "2")).size(), "month_supplier", shops(u, x -> inPeriod(x, "2")).size()))));
        // shops
        s.on(WebAPI.GETMYSHOPS, r -> withUser(r, u -> Reply.page(shopInfos(u, x -> contains(x.get("cus_full_name"), r.param("mess"))),
                r.intParam("page", 1), r.intParam("pageSize", 50))));
        s.on(WebAPI.GETTODAYORMONTHSHOP, r -> withUser(r, u -> {
            List<Map<String, Object>> all = shopInfos(u, x -> inPeriod(x, r.param("type")) && contains(x.get("cus_full_name"), r.param("mess")));
            List<Object> list = new ArrayList<>();
            list.add(map("list", Reply.page(all, r.intParam("page", 1), r.intParam("pageSize", 50)).get("data")));
            return Reply.ok(list);
        }));
        s.on(WebAPI.NAMEREPEAT, r -> withUser(r, u -> shops(u, x -> str(x.get("cus_full_name")).equals(r.param("name", "").trim())).isEmpty()
                ? Reply.ok(null) : Reply.fail(BAD, "店铺名称已存在")));
        s.on(WebAPI.ADDSTORE, r -> withUser(r, u -> saveShop(r, u, null)));
        s.on(WebAPI.UPDATESTORE, r -> withUser(r, u -> saveShop(r, u, r.param("id"))));
        s.on(WebAPI.GETSHOPTDETAIL, r -> withUser(r, u -> {
            Map<String, Object> shop = ownShop(u, r.param("supplier_id"));
            return shop == null ? Reply.fail(NOT_FOUND, "店铺不存在") : Reply.ok(shopInfo(shop));
        }));
        // customers
        s.on(WebAPI.GETCLIENTS, r -> withUser(r, u -> Reply.ok(customerGroups(u, "1".equals(r.param("type"))))));
        s.on(WebAPI.GETMYOFTENCLIENTS, r -> withUser(r, u -> Reply.ok(oftenCustomers(u))));
        s.on(WebAPI.CLICKCLIENT, r -> withUser(r, u -> {
            if (customer(r.param("cus_id")) == null) return Reply.fail(NOT_FOUND, "客户不存在");
            Map<String, Object> c = store.table("cgb_click").computeIfAbsent(u.userid + ":" + r.param("cus_id"),
                    k -> map("userid", u.userid, "cus_id", r.param("cus_id"), "times", 0));
            c.put("times", (Integer) c.get("times") + 1);
            return Reply.ok(null);
        }));
        // cart and orders
        s.on(WebAPI.GETSHOPCARS, r -> withUser(r, u -> Reply.ok(cart(u, r.param("cus_id", "0")))));
        s.on(WebAPI.ADDSHOPCARS, r -> withUser(r, u -> setCount(u, r.param("cus_id", "0"), r.param("product_id"), r.param("count"))));
        s.on(WebAPI.ADD_ALL_SHOP_2_CART, r -> withUser(r, u -> addAll(r, u)));
        s.on(WebAPI.REMOVESHOPCARS, r -> withUser(r, u -> {
            Map<String, Object> line = store.table("cgb_cart").get(r.param("shop_car_id", ""));
            if (line == null || !u.userid.equals(line.get("userid"))) return Reply.fail(NOT_FOUND, "商品不在采购车中");
            store.table("cgb_cart").remove(r.param("shop_car_id"));
            return Reply.ok(null);
        }));
        s.on(WebAPI.CREATEWISH, r -> withUser(r, u -> createWish(u, r.param("cus_id", "0"))));
        s.on(WebAPI.CREATORDER, r -> withUser(r, u -> {
            Map<String, Object> o = order(u, r.param("order_number"), "2");
            if (o == null) return Reply.fail(NOT_FOUND, "意向单不存在");
            o.put("type", "1");
            o.put("state", "1");
            return Reply.ok(null);
        }));
        s.on(WebAPI.GETWISHLIST, r -> withUser(r, u -> Reply.ok(orders(u, o -> "2".equals(o.get("type"))))));
        s.on(WebAPI.GETWISHMESS, r -> withUser(r, u -> orderReply(order(u, r.param("order_number"), "2"))));
        s.on(WebAPI.GETORDERMESS, r -> withUser(r, u -> orderReply(order(u, r.param("order_number"), "1"))));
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

    private static boolean empty(Object s) {
        return s == null || s.toString().trim().isEmpty();
    }

    // ---- goods entries ----

    /** Adds a goods entry (id null) or updates the caller's own entry of that id. */
    private Object saveProduct(Request r, User u, String id) {
        if (empty(r.param("name"))) return Reply.fail(BAD, "请填写商品名字");
        if (empty(r.param("pic"))) return Reply.fail(BAD, "请至少添加一张图片");
        Map<String, Map<String, Object>> products = store.table("cgb_product");
        Map<String, Object> product;
        if (id == null) {
            id = store.nextId();
            product = map("product_id", id, "userid", u.userid, "create_time", now());
        } else {
            product = products.get(id);
            if (product == null || !u.userid.equals(product.get("userid"))) return Reply.fail(NOT_FOUND, "商品不存在");
        }
        for (String f : PRODUCT_FIELDS) {
            String v = r.param(f);
            if (v != null) product.put(f, v);
        }
        if (!products.containsKey(id)) purchaseRecord(u, "Product", product, "name", "classify", "serial_no");
        products.put(id, product);
        return Reply.ok(map("product_id", id));
    }


    private Object updateAudio(Request r, User u) {
        Map<String, Object> p = store.table("cgb_product").get(r.param("product_id", ""));
        if (p == null || !u.userid.equals(p.get("userid"))) return Reply.fail(NOT_FOUND, "商品不存在");
        for (String f : new String[]{"audio_path", "audio_title", "audio_time", "audio_addtime"}) p.put(f, r.param(f));
        return Reply.ok(null);
    }

    // ---- reading goods entries ----

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static boolean contains(Object value, String keyword) {
        return empty(keyword) || str(value).contains(keyword.trim());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Type "1" is today, "2" this month (by create_time). */
    private static boolean inPeriod(Map<String, Object> row, String type) {
        String day = now().substring(0, 10);
        return str(row.get("create_time")).startsWith("2".equals(type) ? day.substring(0, 7) : day);
    }

    /** Newest first: ids are handed out in ascending order. */
    private static List<Map<String, Object>> newest(Collection<Map<String, Object>> rows, String idField, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) if (filter.test(row)) list.add(row);
        list.sort(Comparator.comparingLong((Map<String, Object> row) -> Long.parseLong(str(row.get(idField)))).reversed());
        return list;
    }

    private List<Map<String, Object>> products(User u, Predicate<Map<String, Object>> filter) {
        return newest(store.table("cgb_product").values(), "product_id", p -> u.userid.equals(p.get("userid")) && filter.test(p));
    }

    private static List<String> pics(Object joined, String separator) {
        List<String> list = new ArrayList<>();
        for (String s : str(joined).split(separator)) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    private List<Map<String, Object>> goodsInfos(User u, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : products(u, filter)) {
            Map<String, Object> shop = store.table("cgb_shop").get(str(p.get("supplier_id")));
            list.add(map("supplier_id", p.get("supplier_id"), "product_id", p.get("product_id"), "name", p.get("name"),
                    "price", p.get("price"), "supply_price", p.get("supply_price"), "pic", pics(p.get("pic"), ","),
                    "shop", shop == null ? null : map("cus_full_name", shop.get("cus_full_name"), "supplier_id", shop.get("supplier_id")),
                    "user", map("u_id", u.userid, "u_truename", u.username)));
        }
        return list;
    }

    private Object productDetail(Request r, User u) {
        Map<String, Object> p = store.table("cgb_product").get(r.param("product_id", ""));
        if (p == null) return Reply.fail(NOT_FOUND, "商品不存在");
        Map<String, Object> d = new LinkedHashMap<>(p);
        d.put("id", p.get("product_id"));
        d.put("pic", pics(p.get("pic"), ","));
        d.put("pack", p.get("package"));
        Map<String, Object> shop = store.table("cgb_shop").get(str(p.get("supplier_id")));
        if (shop != null) d.put("shop", map("cus_full_name", shop.get("cus_full_name"), "cus_id", shop.get("supplier_id")));
        User owner = store.user(str(p.get("userid")));
        if (owner != null) d.put("user_info", map("name", owner.username, "phone", owner.userphone, "avatar", owner.userheadPictureurl));
        return Reply.ok(d);
    }

    /** The cgb home and mine lists, told apart by listtype. */
    private Object orderTwo(Request r, User u) {
        String type = r.param("listtype", "");
        int page = r.intParam("page", 1), size = r.intParam("pageSize", 20);
        switch (type) {
            case "selproduct":
            case "tjproduct": {
                List<Map<String, Object>> found = products(u, p -> "tjproduct".equals(type)
                        || contains(p.get("name"), r.param("mess")) && (empty(r.param("proclass")) || r.param("proclass").equals(p.get("serial_no"))));
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> p : "tjproduct".equals(type) ? found.subList(0, Math.min(9, found.size())) : found) {
                    List<String> pic = pics(p.get("pic"), ",");
                    rows.add(map("id", p.get("product_id"), "name", p.get("name"), "price", p.get("price"), "true_img", pic.isEmpty() ? "" : pic.get(0)));
                }
                return Reply.ok(map("data", "tjproduct".equals(type) ? rows : Reply.page(rows, page, size).get("data"), "total", rows.size()));
            }
            case "myindex": {
                List<Object> types = new ArrayList<>();
                types.add(map("name", "全部", "serial_no", ""));
                Set<String> seen = new LinkedHashSet<>();
                for (Map<String, Object> p : products(u, p -> !empty(p.get("serial_no")))) {
                    if (seen.add(str(p.get("serial_no")))) types.add(map("name", empty(p.get("classify")) ? p.get("serial_no") : p.get("classify"), "serial_no", p.get("serial_no")));
                }
                return Reply.ok(types);
            }
            case "myorders": {
                String state = r.param("state", "3");
                List<Map<String, Object>> found = orders(u, o -> r.param("type", "1").equals(o.get("type")) && ("3".equals(state) || state.equals(o.get("state")))
                        && (contains(o.get("client_name"), r.param("mess")) || contains(o.get("order_code"), r.param("mess"))));
                return Reply.ok(map("data", Reply.page(found, page, size).get("data"), "total", found.size()));
            }
            default:
                return Reply.fail(BAD, "未知列表");
        }
    }

    private Object headline(User u) {
        int lines = 0, pieces = 0;
        for (Map<String, Object> line : cartLines(u, null)) {
            lines++;
            pieces += (Integer) line.get("count");
        }
        int wish = orders(u, o -> "2".equals(o.get("type"))).size(), purchase = orders(u, o -> "1".equals(o.get("type"))).size();
        List<String> goods = new ArrayList<>();
        goods.add("共有" + products(u, p -> true).size() + "个商品");
        goods.add("今日新增" + products(u, p -> inPeriod(p, "1")).size() + "个商品");
        List<String> quotes = new ArrayList<>();
        quotes.add("本月新增" + shops(u, x -> inPeriod(x, "2")).size() + "个店铺");
        return Reply.ok(map("my_shopcar", list("采购车中有" + lines + "种商品，共" + pieces + "件"),
                "my_ordersnum", list("订购单" + purchase + "个", "意向单" + wish + "个"), "my_product", goods, "my_baojia", quotes));
    }

    private static List<String> list(String... lines) {
        List<String> l = new ArrayList<>();
        for (String line : lines) l.add(line);
        return l;
    }

    // ---- shops ----

    private List<Map<String, Object>> shops(User u, Predicate<Map<String, Object>> filter) {
        return newest(store.table("cgb_shop").values(), "supplier_id", x -> u.userid.equals(x.get("create_uid")) && filter.test(x));
    }

    private Map<String, Object> ownShop(User u, String id) {
        Map<String, Object> shop = store.table("cgb_shop").get(id == null ? "" : id);
        return shop != null && u.userid.equals(shop.get("create_uid")) ? shop : null;
    }

    private static final String[] SHOP_FIELDS = {"cus_cards", "cus_full_name", "link_name", "cus_short_name", "cus_boss", "cus_boss_tel",
            "cus_status", "cus_cooprate_time", "cus_tel", "cus_picpath", "cus_email", "cus_addr"};

    private Object saveShop(Request r, User u, String id) {
        if (empty(r.param("cus_full_name"))) return Reply.fail(BAD, "请填写店铺名称");
        Map<String, Object> shop;
        if (id == null) {
            id = store.nextId();
            shop = map("supplier_id", id, "create_uid", u.userid, "create_name", u.username, "u_headpic", u.userheadPictureurl, "create_time", now());
        } else {
            shop = ownShop(u, id);
            if (shop == null) return Reply.fail(NOT_FOUND, "店铺不存在");
        }
        for (String f : SHOP_FIELDS) if (r.param(f) != null) shop.put(f, r.param(f));
        if (!store.table("cgb_shop").containsKey(id)) purchaseRecord(u, "Suppliersadmin", shop, "cus_full_name");
        store.table("cgb_shop").put(id, shop);
        return Reply.ok(map("supplier_id", id));
    }

    /** A new goods entry or shop, counted as the user's work in the purchase statistics (OrderStatisticsRoutes.PURCHASE_RECORDS). */
    private void purchaseRecord(User u, String type, Map<String, Object> from, String... fields) {
        Map<String, Object> rec = map("type", type, "u_id", u.userid, "create_uid", u.userid, "cus_charger", u.username,
                "cus_charger_uid", u.userid, "create_time", from.get("create_time"));
        for (String f : fields) rec.put(f, from.get(f));
        store.table(OrderStatisticsRoutes.PURCHASE_RECORDS).put(store.nextId(), rec);
    }

    /**
     * A shop as the list rows and the shop form read it: its pictures as a list, the card and the
     * pictures the form uploaded (kept by name) as their addresses on the upload host.
     */
    private static Map<String, Object> shopInfo(Map<String, Object> shop) {
        Map<String, Object> info = new LinkedHashMap<>(shop);
        List<String> files = new ArrayList<>();
        for (String p : pics(shop.get("cus_picpath"), "\\|")) files.add(Store.fileAddress("http://img.example/", p));
        if (shop.get("cus_cards") != null) info.put("cus_cards", Store.fileAddress("http://img.example/", shop.get("cus_cards")));
        info.put("cus_picpath", files);
        info.put("cus_file", files);
        info.put("link_phone", shop.get("cus_boss_tel"));
        info.put("date", str(shop.get("create_time")).length() >= 10 ? str(shop.get("create_time")).substring(0, 10) : "");
        return info;
    }

    private List<Map<String, Object>> shopInfos(User u, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> shop : shops(u, filter)) list.add(shopInfo(shop));
        return list;
    }

    // ---- customers ----

    private Map<String, Object> customer(String cus_id) {
        return store.table(OrderStatisticsRoutes.CUSTOMERS).get(cus_id == null ? "" : cus_id);
    }

    private List<Map<String, Object>> customers(User u) {
        return newest(store.table(OrderStatisticsRoutes.CUSTOMERS).values(), "cus_id", c -> u.userid.equals(c.get("cus_charger_uid")));
    }

    /** Customers with a purchase order are "deal" customers; the others are "wish" customers. Grouped by first letter. */
    private Object customerGroups(User u, boolean deal) {
        Map<String, List<Object>> groups = new TreeMap<>();
        for (Map<String, Object> c : customers(u)) {
            boolean hasOrder = !orders(u, o -> "1".equals(o.get("type")) && str(c.get("cus_id")).equals(o.get("cus_id"))).isEmpty();
            if (hasOrder != deal) continue;
            String name = str(c.get("cus_full_name"));
            char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
            String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            groups.computeIfAbsent(letter, k -> new ArrayList<>()).add(map("cus_id", c.get("cus_id"), "cus_name", name,
                    "cus_full_name", name, "mobile", c.get("cus_tel"), "type", 0));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) data.add(map("title", e.getKey(), "body", e.getValue()));
        return data;
    }

    private int clicks(User u, Object cus_id) {
        Map<String, Object> c = store.table("cgb_click").get(u.userid + ":" + cus_id);
        return c == null ? 0 : (Integer) c.get("times");
    }

    /** The customers tapped most often, at most ten. */
    private Object oftenCustomers(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : customers(u)) if (clicks(u, c.get("cus_id")) > 0) list.add(c);
        list.sort(Comparator.comparingInt((Map<String, Object> c) -> clicks(u, c.get("cus_id"))).reversed());
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> c : list.subList(0, Math.min(10, list.size()))) {
            data.add(map("cus_id", c.get("cus_id"), "cus_full_name", c.get("cus_full_name"), "cus_tel", c.get("cus_tel"),
                    "cus_cards", c.get("cus_cards"), "cus_head_pic", "", "cus_status", c.get("cus_status")));
        }
        return data;
    }

    // ---- cart ----

    /** The user's cart lines for one customer (null: all), oldest first. */
    private List<Map<String, Object>> cartLines(User u, String cus_id) {
        List<Map<String, Object>> list = newest(store.table("cgb_cart").values(), "shop_car_id",
                l -> u.userid.equals(l.get("userid")) && (cus_id == null || cus_id.equals(l.get("cus_id"))));
        java.util.Collections.reverse(list);
        return list;
    }

    /** Sets the count of one product in the customer's cart; a count of 0 or less takes it out. */
    private Object setCount(User u, String cus_id, String product_id, String count) {
        Map<String, Object> p = store.table("cgb_product").get(product_id == null ? "" : product_id);
        if (p == null) return Reply.fail(NOT_FOUND, "商品不存在");
        int n;
        try {
            n = Integer.parseInt(str(count).trim());
        } catch (NumberFormatException e) {
            return Reply.fail(BAD, "数量不正确");
        }
        Map<String, Object> line = null;
        for (Map<String, Object> l : cartLines(u, cus_id)) if (product_id.equals(l.get("product_id"))) line = l;
        if (n <= 0) {
            if (line != null) store.table("cgb_cart").remove(str(line.get("shop_car_id")));
            return Reply.ok(null);
        }
        if (line == null) {
            String id = store.nextId();
            line = map("shop_car_id", id, "userid", u.userid, "cus_id", cus_id, "product_id", product_id, "supplier_id", p.get("supplier_id"));
            store.table("cgb_cart").put(id, line);
        }
        line.put("count", n);
        return Reply.ok(null);
    }

    @SuppressWarnings("unchecked")
    private Object addAll(Request r, User u) {
        List<Map<String, Object>> goods;
        try {
            goods = server.gson.fromJson(r.param("goods", "[]"), List.class);
        } catch (RuntimeException e) {
            return Reply.fail(BAD, "商品数据不正确");
        }
        if (goods == null || goods.isEmpty()) return Reply.fail(BAD, "请选择商品");
        for (Map<String, Object> g : goods) {
            if (store.table("cgb_product").get(str(g.get("product_id"))) == null) return Reply.fail(NOT_FOUND, "商品不存在");
        }
        for (Map<String, Object> g : goods) {
            Object c = g.get("count");
            setCount(u, r.param("cus_id", "0"), str(g.get("product_id")), c instanceof Number ? String.valueOf(((Number) c).intValue()) : str(c));
        }
        return Reply.ok(null);
    }

    /** The customer at the head, then the cart's goods grouped by shop. */
    private Object cart(User u, String cus_id) {
        Map<String, Map<String, Object>> byShop = new LinkedHashMap<>();
        int pieces = 0;
        for (Map<String, Object> l : cartLines(u, cus_id)) {
            Map<String, Object> p = store.table("cgb_product").get(str(l.get("product_id")));
            if (p == null) continue;
            String sid = str(p.get("supplier_id"));
            Map<String, Object> shop = store.table("cgb_shop").get(sid);
            Map<String, Object> group = byShop.computeIfAbsent(sid, k -> map("link_name", shop == null ? null : shop.get("cus_full_name"),
                    "link_phone", shop == null ? null : shop.get("cus_boss_tel"), "cus_addr", shop == null ? null : shop.get("cus_addr"),
                    "products", new ArrayList<>()));
            @SuppressWarnings("unchecked") List<Object> products = (List<Object>) group.get("products");
            products.add(map("shop_car_id", l.get("shop_car_id"), "product_id", p.get("product_id"), "supplier_id", sid,
                    "name", p.get("name"), "unit", p.get("unit"), "price", empty(p.get("price")) ? "0" : p.get("price"),
                    "count", l.get("count"), "pic", pics(p.get("pic"), ","), "audio_path", p.get("audio_path"),
                    "audio_title", p.get("audio_title"), "audio_time", p.get("audio_time"), "audio_addtime", p.get("audio_addtime")));
            pieces += (Integer) l.get("count");
        }
        Map<String, Object> c = customer(cus_id);
        Map<String, Object> head = map("cus_id", cus_id, "cus_full_name", c == null ? null : c.get("cus_full_name"),
                "cus_tel", c == null ? null : c.get("cus_tel"), "cus_head_pic", "",
                "times", String.valueOf(orders(u, o -> "1".equals(o.get("type")) && cus_id.equals(o.get("cus_id"))).size()),
                "shop_count", String.valueOf(byShop.size()), "product_total_count", String.valueOf(pieces));
        return map("cus", head, "shop", new ArrayList<>(byShop.values()));
    }

    // ---- orders ----

    private List<Map<String, Object>> orders(User u, Predicate<Map<String, Object>> filter) {
        return newest(store.table("cgb_order").values(), "id", o -> u.userid.equals(o.get("userid")) && filter.test(o));
    }

    private Map<String, Object> order(User u, String code, String type) {
        for (Map<String, Object> o : orders(u, x -> type.equals(x.get("type")) && str(x.get("order_code")).equals(code))) return o;
        return null;
    }

    private static Object orderReply(Map<String, Object> o) {
        return o == null ? Reply.fail(NOT_FOUND, "订单不存在") : Reply.ok(o);
    }

    /** Makes an intention order of the customer's cart and empties that cart. */
    private Object createWish(User u, String cus_id) {
        List<Map<String, Object>> lines = cartLines(u, cus_id);
        if (lines.isEmpty()) return Reply.fail(BAD, "采购车是空的");
        List<Object> products = new ArrayList<>();
        int pieces = 0;
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (Map<String, Object> l : lines) {
            Map<String, Object> p = store.table("cgb_product").get(str(l.get("product_id")));
            int n = (Integer) l.get("count");
            String price = p == null || empty(p.get("price")) ? "0" : str(p.get("price"));
            List<String> pic = p == null ? new ArrayList<>() : pics(p.get("pic"), ",");
            products.add(map("product_id", l.get("product_id"), "name", p == null ? "" : p.get("name"), "price", price,
                    "img", pic.isEmpty() ? "" : pic.get(0), "count", String.valueOf(n)));
            pieces += n;
            total = total.add(new java.math.BigDecimal(price).multiply(java.math.BigDecimal.valueOf(n)));
            store.table("cgb_cart").remove(str(l.get("shop_car_id")));
        }
        Map<String, Object> c = customer(cus_id);
        String id = store.nextId();
        store.table("cgb_order").put(id, map("id", id, "order_code", "CGB" + store.digits(10), "userid", u.userid, "cus_id", cus_id,
                "client_name", c == null ? "暂无客户" : c.get("cus_full_name"), "type", "2", "state", "1", "create_time", now(),
                "order_product", products, "order_product_count", String.valueOf(pieces),
                "all_money", total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()));
        return Reply.ok(map("id", id));
    }

    // ---- files ----

    private Object uploadImage(Request r) {
        if (r.files.isEmpty()) return Reply.fail(BAD, "没有文件");
        return Reply.ok(keep(r, "image/jpeg"));
    }

    /** The voice-note upload answers its own {code, fileurl} inside data. */
    private Object uploadAudio(Request r) {
        if (r.files.isEmpty()) return Reply.fail(BAD, "没有文件");
        return Reply.ok(map("code", 200, "fileurl", keep(r, "audio/mp4")));
    }

    private String keep(Request r, String type) {
        return IMG_HOST + "file/" + store.keepFile(r.files.get(0), type);
    }
}
