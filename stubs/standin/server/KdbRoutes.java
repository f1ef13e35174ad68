// Server stand-in (not part of the app): the kdb host (ordering and stock, the huahua shop).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.net.KdbAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * The kdb host on stored data. A merchant keeps customers, suppliers, goods, sales bills and
 * stock-in orders; stock goes up with stock-in and down with a sales bill. A buyer orders from a
 * shop (a merchant's on-shelf goods) and pays from the balance with the pay password; the
 * merchant ships, the buyer confirms receipt or asks for a refund, which the merchant grants back
 * into the buyer's balance. Today's figures and the statistics are summed from the stored bills.
 * A user may bind other shops (listing) and act for the one marked current. Tables: "kdb_customer",
 * "kdb_supplier", "kdb_product", "kdb_category", "kdb_order" (sales bills and customer orders),
 * "kdb_stock", "kdb_listing"; uploads and bill PDFs are the store's files; the pay password is in
 * "kdb_wallet", the balance in the mine tab's "mine.wallet" with its "mine.fundlog.ID".
 */
public class KdbRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401, NOT_FOUND = 404;
    /** Customer order states: to pay, to ship, cancelled, refunding, refunded, to receive, done. */
    static final int TO_PAY = 0, TO_SHIP = 1, CANCELLED = 2, REFUNDING = 3, REFUNDED = 4, TO_RECEIVE = 5, DONE = 10;
    private static final String[] STATE_NAMES = {"待付款", "待发货", "已取消", "退款中", "已退款", "待收货"};
    private final Gson gson = new Gson();
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on(KdbAPI.UPLOAD_IMAGE, this::upload);
        s.serveFiles(KdbAPI.HOST + "/upload/file/");
        // customers and suppliers
        s.on(KdbAPI.CUSTOMER_LIST, r -> contacts(r, "kdb_customer"));
        s.on(KdbAPI.COMMON_CUSTOMER, r -> common(r, "kdb_customer"));
        s.on(KdbAPI.CUSTOMER_CLICK, r -> click(r, "kdb_customer", "customer_id"));
        s.on(KdbAPI.CUSTOMER_DETAIL, r -> detail(r, "kdb_customer"));
        s.on(KdbAPI.ADD_CUSTOMER, r -> saveContact(r, "kdb_customer", CUSTOMER_FIELDS));
        s.on(KdbAPI.UPDATE_CUSTOMER, r -> saveContact(r, "kdb_customer", CUSTOMER_FIELDS));
        s.on(KdbAPI.DELETE_CUSTOMER, r -> delete(r, "kdb_customer"));
        s.on(KdbAPI.CUSTOMER_ADDRESS_LIST, this::addresses);
        s.on(KdbAPI.SUPPLIER_LIST, r -> contacts(r, "kdb_supplier"));
        s.on(KdbAPI.COMMON_SUPPLIER, r -> common(r, "kdb_supplier"));
        s.on(KdbAPI.SUPPLIER_CLICK, r -> click(r, "kdb_supplier", "supplier_id"));
        s.on(KdbAPI.SUPPLIER_DETAIL, r -> detail(r, "kdb_supplier"));
        s.on(KdbAPI.ADD_SUPPLIER, r -> saveContact(r, "kdb_supplier", SUPPLIER_FIELDS));
        s.on(KdbAPI.UPDATE_SUPPLIER, r -> saveContact(r, "kdb_supplier", SUPPLIER_FIELDS));
        s.on(KdbAPI.DELETE_SUPPLIER, r -> delete(r, "kdb_supplier"));
        // goods
        s.on(KdbAPI.ADD_PRODUCT, this::saveProduct);
        s.on(KdbAPI.UPDATE_PRODUCT, this::saveProduct);
        s.on(KdbAPI.PRODUCT_LIST, this::products);
        s.on(KdbAPI.PRODUCT_DETAIL, r -> withUser(r, u -> {
            Map<String, Object> p = own("kdb_product", r.param("id"), owner(u));
            return p == null ? Reply.fail(NOT_FOUND, "商品不存在") : Reply.ok(productView(p));
        }));
        s.on(KdbAPI.PRODUCT_BARCODE, this::barcode);
        s.on(KdbAPI.DELETE_PRODUCT, r -> delete(r, "kdb_product"));
        s.on(KdbAPI.PUTAWAY, this::putAway);
        s.on(KdbAPI.GET_GOOD_SKU, this::sku);
        s.on(KdbAPI.GETGOODSTYPE, this::categories);
        s.on(KdbAPI.ADDTYPE, this::addCategory);
        s.on(KdbAPI.INDEXPRODUCTCOMMON, this::productLibrary);
        // sales bills
        s.on(KdbAPI.GET_ORDER_NO, r -> withUser(r, u -> Reply.ok(map("user_id", owner(u), "order_no", number("XS")))));
        s.on(KdbAPI.ADD_ORDER, this::saveBill);
        s.on(KdbAPI.ORDER_LIST, this::orderList);
        s.on(KdbAPI.DELETE_ORDER, this::deleteOrder);
        s.on(KdbAPI.ORDER_PREVIEW, this::preview);
        s.on(KdbAPI.PRODUCTS_PRICE_BY_CUSTOMER, this::lastPrices);
        s.on(KdbAPI.GET_CUSTOMER_LAST_BUY_PRODUCTS, this::lastBought);
        s.on(KdbAPI.HOME_STATISTICS, this::today);
        s.on(KdbAPI.STATISTICS_GOODS, r -> shares(r, false));
        s.on(KdbAPI.STATISTICS_CUSTOMERS, r -> shares(r, true));
        s.on(KdbAPI.STATISTICS_ORDERS, this::orderTotals);
        // stock-in
        s.on(KdbAPI.GET_PURCHASE_ORDER_NO, r -> withUser(r, u -> Reply.ok(map("user_id", owner(u), "order_no", number("RK")))));
        s.on(KdbAPI.UPDATE_PURCHASE_ORDER, this::saveStock);
        s.on(KdbAPI.PURCHASE_ORDER_LIST, this::stockList);
        s.on(KdbAPI.PURCHASE_ORDER_DETAIL, r -> withUser(r, u -> {
            Map<String, Object> o = own("kdb_stock", r.param("id"), owner(u));
            return o == null ? Reply.fail(NOT_FOUND, "入库单不存在") : Reply.ok(stockView(o));
        }));
        s.on(KdbAPI.DELETE_PURCHASE_ORDER, this::deleteStock);
        // shops and customer orders
        s.on(KdbAPI.INDEXMERCHANT, this::shops);
        s.on(KdbAPI.INDEXPROCUCT, this::shopGoods);
        s.on(KdbAPI.ADDORDER, this::customerOrder);
        s.on(KdbAPI.GETORDERDETAILS, r -> orderDetail(r, false));
        s.on(KdbAPI.GETMERCHANTORDERDETAIL, r -> orderDetail(r, true));
        s.on(KdbAPI.GETORDERQR, this::orderQr);
        s.on(KdbAPI.GETUSERCURRENCY, r -> withUser(r, u -> Reply.ok(map("money", money(balance(u)), "ucenterid", u.ucenterid))));
        s.on(KdbAPI.GETTOKEN, r -> withUser(r, u -> {
            Map<String, Object> reply = Reply.ok(null);
            reply.put("token", u.token);
            return reply;
        }));
        s.on(KdbAPI.GETPAYSETTING, r -> withUser(r, u -> {
            Map<String, Object> w = wallet(u);
            return Reply.ok(map("has_password", w.get("pay_password") == null ? "0" : "1",
                    "has_status", "0".equals(w.get("need_password")) ? "1" : "0"));
        }));
        s.on(KdbAPI.SETPASSWORD, this::setPayPassword);
        s.on(KdbAPI.SETNEEDPASSWORD, this::setNeedPassword);
        s.on(KdbAPI.BALANCEPAY, this::balancePay);
        s.on(KdbAPI.PAY, this::outsidePay);
        s.on(KdbAPI.CUSTOMERORDERCHANGESAVE, this::changeOrder);
        s.on(KdbAPI.DELETEORDERBYID, this::customerDelete);
        s.on(KdbAPI.SEND, r -> step(r, true, TO_SHIP, TO_RECEIVE, "订单不是待发货状态"));
        s.on(KdbAPI.CONFIRMGOODS, r -> step(r, false, TO_RECEIVE, DONE, "订单不是待收货状态"));
        s.on(KdbAPI.POSTREFUNDSAVE, r -> step(r, false, TO_SHIP, REFUNDING, "订单不能退款"));
        s.on(KdbAPI.CHECKORDER, this::checkRefund);
        s.on(KdbAPI.SUBMITVOTEORDERPRODUCT, this::vote);
        s.on(KdbAPI.LASTWEEKUNREIEW, this::unreviewed);
        // bound shops
        s.on(KdbAPI.SHOPMANAGEMENT, this::listing);
        s.on(KdbAPI.SHOPMANAGEMENTADD, this::addListing);
        s.on(KdbAPI.SHOPMANAGEMENTDELETE, this::deleteListing);
        s.on(KdbAPI.SHOPMANAGEMENTREAD, this::currentListing);
    }

    // ---- helpers ----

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

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static BigDecimal dec(Object o) {
        try {
            return empty(str(o)) ? BigDecimal.ZERO : new BigDecimal(str(o).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static int num(Object o) {
        try {
            return empty(str(o)) ? 0 : new BigDecimal(str(o).trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + store.digits(6);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shop the user acts for: the bound shop marked current, else the user's own. */
    private String owner(User u) {
        for (Map<String, Object> l : store.table("kdb_listing").values()) {
            if (u.userid.equals(l.get("uid")) && "1".equals(str(l.get("is_cur_shop")))) return str(l.get("shop_uid"));
        }
        return u.userid;
    }

    private Map<String, Object> own(String table, String id, String owner) {
        Map<String, Object> rec = id == null ? null : store.table(table).get(id.trim());
        return rec != null && owner.equals(rec.get("owner")) ? rec : null;
    }

    private List<Map<String, Object>> owned(String table, String owner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.table(table).values()) if (owner.equals(rec.get("owner"))) out.add(rec);
        return out;
    }

    private static Map<String, Object> copy(Map<String, Object> rec) {
        Map<String, Object> out = new LinkedHashMap<>(rec);
        out.remove("owner");
        return out;
    }

    private JsonArray array(String json) {
        if (empty(json)) return new JsonArray();
        JsonElement e = new JsonParser().parse(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Object page(List<?> all, Request r, int perPage) {
        int page = Math.max(r.intParam("page", 1), 1);
        int size = Math.max(r.intParam("pageSize", perPage), 1);
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    // ---- images ----

    private Object upload(Request r) throws Exception {
        return withUser(r, u -> {
            if (r.files.isEmpty()) return Reply.fail(BAD, "请选择图片");
            String id = null;
            for (byte[] bytes : r.files) id = store.keepFile(bytes, "image/jpeg");
            return Reply.ok(map("fileid", id, "url", fileUrl(id)));
        });
    }

    private static String fileUrl(String id) {
        return KdbAPI.HOST + "/upload/file/" + id;
    }

    // ---- customers and suppliers ----

    static final String[] CUSTOMER_FIELDS = {"cover_id", "name", "linkman", "telephone", "wechat", "qq", "email", "company", "position", "address", "remark"};
    static final String[] SUPPLIER_FIELDS = {"cover_id", "name", "linkman", "telephone", "wechat", "email", "address", "remark"};

    private Object saveContact(Request r, String table, String[] fields) throws Exception {
        return withUser(r, u -> {
            if (empty(r.param("name"))) return Reply.fail(BAD, "请填写名称");
            String owner = owner(u);
            Map<String, Object> rec;
            if (empty(r.param("id"))) {
                String id = store.nextId();
                rec = map("id", id, "owner", owner, "clicks", 0, "create_time", now());
                store.table(table).put(id, rec);
            } else {
                rec = own(table, r.param("id"), owner);
                if (rec == null) return Reply.fail(NOT_FOUND, "记录不存在");
            }
            for (String f : fields) if (r.param(f) != null) rec.put(f, r.param(f));
            rec.put("headimg", empty(str(rec.get("cover_id"))) ? "" : "index/upload/file/" + rec.get("cover_id"));
            rec.put("update_time", now());
            return Reply.ok("保存成功", str(rec.get("id")));
        });
    }

    private Object contacts(Request r, String table) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : owned(table, owner(u))) out.add(copy(rec));
            out.sort(Comparator.comparing(m -> str(m.get("name"))));
            return Reply.ok(map("data", page(out, r, 1000)));
        });
    }

    /** The most visited contacts (clicked at least once), most visits first. */
    private Object common(Request r, String table) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : owned(table, owner(u))) if (num(rec.get("clicks")) > 0) out.add(copy(rec));
            out.sort((a, b) -> num(b.get("clicks")) - num(a.get("clicks")));
            return Reply.ok(map("data", out.subList(0, Math.min(out.size(), 5))));
        });
    }

    private Object click(Request r, String table, String idParam) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> rec = own(table, r.param(idParam), owner(u));
            if (rec == null) return Reply.fail(NOT_FOUND, "记录不存在");
            rec.put("clicks", num(rec.get("clicks")) + 1);
            return Reply.ok(null);
        });
    }

    private Object detail(Request r, String table) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> rec = own(table, r.param("id"), owner(u));
            return rec == null ? Reply.fail(NOT_FOUND, "记录不存在") : Reply.ok(copy(rec));
        });
    }

    private Object delete(Request r, String table) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> rec = own(table, r.param("id"), owner(u));
            if (rec == null) return Reply.fail(NOT_FOUND, "记录不存在");
            store.table(table).remove(str(rec.get("id")));
            return Reply.ok("删除成功", null);
        });
    }

    /** The delivery addresses given on the customer's bills, newest first, each once. */
    private Object addresses(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            List<Map<String, Object>> bills = owned("kdb_order", owner(u));
            for (int i = bills.size() - 1; i >= 0; i--) {
                Map<String, Object> b = bills.get(i);
                String a = str(b.get("send_address"));
                if (str(r.param("customer_id")).equals(str(b.get("customer_id"))) && !a.isEmpty() && seen.add(a)) out.add(map("address", a));
            }
            return Reply.ok(out);
        });
    }

    // ---- goods ----

    static final String[] PRODUCT_FIELDS = {"name", "product_no", "size", "colour", "untax_price", "cost_price", "texture", "package", "box_amount",
            "volume", "weight", "remark", "cover_ids", "status", "week_msg", "storage_cur_num", "supply_start_time", "supply_end_time", "category_id", "bcode"};

    private Object saveProduct(Request r) throws Exception {
        return withUser(r, u -> {
            if (empty(r.param("name"))) return Reply.fail(BAD, "请填写商品名称");
            String owner = owner(u);
            Map<String, Object> p;
            if (empty(r.param("id"))) {
                String id = store.nextId();
                p = map("id", id, "owner", owner, "storage_cur_num", "0", "status", "1", "create_time", now());
            } else {
                p = own("kdb_product", r.param("id"), owner);
                if (p == null) return Reply.fail(NOT_FOUND, "商品不存在");
            }
            for (String f : PRODUCT_FIELDS) if (r.param(f) != null) p.put(f, r.param(f));
            p.put("update_time", now());
            // a new product is listed only once it is whole
            store.table("kdb_product").put(str(p.get("id")), p);
            Map<String, Object> reply = Reply.ok("保存成功", str(p.get("id")));
            if ("1".equals(r.param("is_res_back_info"))) reply.put("res_back_info", productView(p));
            return reply;
        });
    }

    /** A product as the app's GoodsInfo reads it: images, category name, stock, supply weekdays. */
    private Map<String, Object> productView(Map<String, Object> p) {
        Map<String, Object> v = copy(p);
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (String id : str(p.get("cover_ids")).split(",")) {
            if (!id.trim().isEmpty()) imgs.add(map("id", id.trim(), "img", fileUrl(id.trim())));
        }
        v.put("product_imgs", imgs);
        v.put("defaultImg", imgs.isEmpty() ? "" : imgs.get(0).get("img"));
        v.put("product_id", str(p.get("id")));
        v.put("user_id", num(p.get("owner")));
        v.put("product_name", str(p.get("name")));
        v.put("box_amount", num(p.get("box_amount")));
        v.put("storage_cur_num", num(p.get("storage_cur_num")));
        Map<String, Object> c = store.table("kdb_category").get(str(p.get("category_id")));
        v.put("category_id", c == null ? "0" : str(c.get("id")));
        v.put("sku_data", skus(p, 1));
        v.put("category_name", c == null ? "其他" : c.get("name"));
        // the supply weekdays as the goods form reads them: their numbers, comma-separated ("1,3")
        List<String> days = new ArrayList<>();
        for (JsonElement d : array(str(p.get("week_msg")))) if (d.isJsonObject()) days.add(field(d.getAsJsonObject(), "week_status"));
        v.put("week_status", String.join(",", days));
        return v;
    }

    /** One SKU per product (its size) taking n pieces: a bill row's count is the sum of its SKUs. */
    private static List<Map<String, Object>> skus(Map<String, Object> p, int n) {
        String sku = empty(str(p.get("size"))) ? "默认" : str(p.get("size"));
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(map("id", str(p.get("id")), "sku", sku, "sku_num", num(p.get("storage_cur_num")), "product_num", n));
        return out;
    }

    private Object products(Request r) throws Exception {
        return withUser(r, u -> {
            int state = r.intParam("state", 0);
            String key = r.param("searchKey");
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> all = owned("kdb_product", owner(u));
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> p = all.get(i);
                String status = str(p.get("status"));
                if (state == 1 && !"1".equals(status) || state == 2 && !"0".equals(status)) continue;
                if (!empty(key) && !str(p.get("name")).contains(key) && !str(p.get("product_no")).contains(key)) continue;
                out.add(productView(p));
            }
            int sort = r.intParam("list_sort", 0);
            if (sort == 1) out.sort((a, b) -> num(b.get("storage_cur_num")) - num(a.get("storage_cur_num")));
            else if (sort == 2) out.sort((a, b) -> num(a.get("storage_cur_num")) - num(b.get("storage_cur_num")));
            return Reply.ok(map("data", page(out, r, 50)));
        });
    }

    private Object barcode(Request r) throws Exception {
        return withUser(r, u -> {
            String code = r.param("bcode");
            for (Map<String, Object> p : owned("kdb_product", owner(u))) {
                if (!empty(code) && (code.equals(p.get("bcode")) || code.equals(p.get("product_no")))) return Reply.ok(productView(p));
            }
            return Reply.ok(null);
        });
    }

    private Object putAway(Request r) throws Exception {
        return withUser(r, u -> {
            String status = "1".equals(r.param("status")) ? "1" : "0";
            int n = 0;
            for (String id : str(r.param("product_ids")).split(",")) {
                Map<String, Object> p = own("kdb_product", id, owner(u));
                if (p != null) {
                    p.put("status", status);
                    n++;
                }
            }
            return n == 0 ? Reply.fail(NOT_FOUND, "商品不存在") : Reply.ok("操作成功", null);
        });
    }

    /** One SKU per product: its whole stock; order_detail_id names a bill row whose quantity it starts with. */
    private Object sku(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> p = store.table("kdb_product").get(str(r.param("product_id")));
            if (p == null) return Reply.fail(NOT_FOUND, "商品不存在");
            String sku = empty(str(p.get("size"))) ? "默认" : str(p.get("size"));
            Map<String, Object> row = map("id", str(p.get("id")), "sku", sku, "sku_num", num(p.get("storage_cur_num")), "product_num", 0);
            return Reply.ok(map("product_info", map("product_name", p.get("name"), "product_no", p.get("product_no")), "sku_data", List.of(row)));
        });
    }

    private Object categories(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : owned("kdb_category", owner(u))) out.add(map("id", num(c.get("id")), "name", c.get("name")));
            return Reply.ok(out);
        });
    }

    private Object addCategory(Request r) throws Exception {
        return withUser(r, u -> {
            String name = r.param("name");
            if (empty(name)) return Reply.fail(BAD, "请输入分类名称");
            for (Map<String, Object> c : owned("kdb_category", owner(u))) {
                if (name.trim().equals(c.get("name"))) return Reply.fail(BAD, "分类已存在");
            }
            String id = store.nextId();
            store.table("kdb_category").put(id, map("id", id, "owner", owner(u), "name", name.trim()));
            return Reply.ok("添加成功", id);
        });
    }

    /** The sample library: the goods every shop has stored, to copy from. */
    private Object productLibrary(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : store.table("kdb_product").values()) out.add(productView(p));
            return Reply.ok(page(out, r, 100));
        });
    }

    // ---- sales bills ----

    /** Bill rows from the order_detail JSON: product, quantity, price; the stored product's name and number. */
    private List<Map<String, Object>> rows(String json, String owner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : array(json)) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String pid = field(o, "product_id");
            Map<String, Object> p = pid == null ? null : own("kdb_product", pid, owner);
            int n = num(field(o, "product_num"));
            if (p == null || n <= 0) continue;
            String price = field(o, "untax_price") == null ? str(p.get("untax_price")) : field(o, "untax_price");
            Map<String, Object> row = productView(p);
            row.put("product_num", n);
            row.put("untax_price", money(dec(price)));
            row.put("cost_price", field(o, "cost_price") == null ? str(p.get("cost_price")) : field(o, "cost_price"));
            row.put("sku_data", o.has("sku_data") ? gson.fromJson(o.get("sku_data"), List.class) : skus(p, n));
            out.add(row);
        }
        return out;
    }

    private void adjustStock(List<Map<String, Object>> rows, int sign) {
        for (Map<String, Object> row : rows) {
            Map<String, Object> p = store.table("kdb_product").get(str(row.get("product_id")));
            if (p != null) p.put("storage_cur_num", String.valueOf(num(p.get("storage_cur_num")) + sign * num(row.get("product_num"))));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> detailOf(Map<String, Object> order) {
        Object d = order.get("order_detail");
        return d instanceof List ? (List<Map<String, Object>>) d : new ArrayList<>();
    }

    private static void total(Map<String, Object> order) {
        int n = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> row : detailOf(order)) {
            n += num(row.get("product_num"));
            sum = sum.add(dec(row.get("untax_price")).multiply(BigDecimal.valueOf(num(row.get("product_num")))));
        }
        order.put("total_num", String.valueOf(n));
        order.put("total_money", money(sum));
    }

    private Object saveBill(Request r) throws Exception {
        return withUser(r, u -> {
            String owner = owner(u);
            boolean wait = "1".equals(r.param("is_wait"));
            List<Map<String, Object>> rows = rows(r.param("order_detail"), owner);
            if (!wait && empty(r.param("customer_name"))) return Reply.fail(BAD, "请选择或填写客户");
            if (!wait && rows.isEmpty()) return Reply.fail(BAD, "请添加商品");
            Map<String, Object> bill;
            if (empty(r.param("id"))) {
                String id = store.nextId();
                bill = map("id", id, "owner", owner, "kind", "bill", "create_time", now());
                store.table("kdb_order").put(id, bill);
            } else {
                bill = own("kdb_order", r.param("id"), owner);
                if (bill == null || !"bill".equals(bill.get("kind"))) return Reply.fail(NOT_FOUND, "订单不存在");
                if (!"1".equals(bill.get("is_wait"))) adjustStock(detailOf(bill), 1);
            }
            for (String f : new String[]{"order_no", "customer_id", "customer_name", "event_time", "origin_send_time", "pay_type", "imprest",
                    "pay_status", "remark", "send_address"}) {
                bill.put(f, str(r.param(f)));
            }
            if (empty(str(bill.get("order_no")))) bill.put("order_no", number("XS"));
            if (empty(str(bill.get("event_time")))) bill.put("event_time", today());
            bill.put("state", str(r.param("state", "1")));
            bill.put("is_wait", wait ? "1" : "0");
            bill.put("order_detail", rows);
            total(bill);
            if (!wait) adjustStock(rows, -1);
            return Reply.ok("保存成功", str(bill.get("id")));
        });
    }

    /** A customer order as OrderDetailsBean reads it (and the bill fields BillInfo reads). */
    private Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> v = copy(o);
        int status = num(o.get("status"));
        v.put("status", status);
        v.put("status_name", status == DONE ? "已完成" : status >= 0 && status < STATE_NAMES.length ? STATE_NAMES[status] : "");
        v.put("pay_status", num(o.get("pay_status")));
        v.put("pay_type", num(o.get("pay_type")));
        v.put("is_review", num(o.get("is_review")));
        v.put("total_num", str(o.get("total_num")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : detailOf(o)) {
            Map<String, Object> x = new LinkedHashMap<>(row);
            x.put("order_id", num(o.get("id")));
            x.put("product_id", num(row.get("product_id")));
            rows.add(x);
        }
        v.put("order_detail", rows);
        return v;
    }

    private Object orderList(Request r) throws Exception {
        return withUser(r, u -> {
            String owner = owner(u);
            boolean customerOrders = "1".equals(r.param("pay_role"));
            List<Map<String, Object>> out = new ArrayList<>();
            int unsent = 0;
            List<Map<String, Object>> all = new ArrayList<>(store.table("kdb_order").values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> o = all.get(i);
                if (!owner.equals(o.get("owner"))) continue;
                if (customerOrders != "customer".equals(o.get("kind"))) continue;
                if (!customerOrders && r.param("is_wait") != null && !r.param("is_wait").equals(o.get("is_wait"))) continue;
                String key = r.param("searchKey");
                if (!empty(key) && !str(o.get("customer_name")).contains(key) && !str(o.get("order_no")).contains(key)) continue;
                if (customerOrders && num(o.get("status")) == TO_SHIP) unsent++;
                out.add(customerOrders ? orderView(o) : copy(o));
            }
            Map<String, Object> data = map("data", page(out, r, 20));
            if (customerOrders) data.put("unsend_number", String.valueOf(unsent));
            return Reply.ok(data);
        });
    }

    private Object deleteOrder(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = own("kdb_order", r.param("id"), owner(u));
            if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
            int status = num(o.get("status"));
            if ("customer".equals(o.get("kind")) && status != CANCELLED && status != REFUNDED && status != DONE) {
                return Reply.fail(BAD, "订单未完成，不能删除");
            }
            if ("bill".equals(o.get("kind")) && !"1".equals(o.get("is_wait"))) adjustStock(detailOf(o), 1);
            store.table("kdb_order").remove(str(o.get("id")));
            return Reply.ok("删除成功", null);
        });
    }

    /** A bill's PDF, written from the stored bill: number, customer, rows and total. */
    private Object preview(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = own("kdb_order", r.param("id"), owner(u));
            if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
            List<String> lines = new ArrayList<>();
            lines.add("Bill " + o.get("order_no") + "  " + o.get("event_time"));
            for (Map<String, Object> row : detailOf(o)) {
                lines.add(row.get("product_no") + " x" + row.get("product_num") + " @ " + row.get("untax_price"));
            }
            lines.add("Total " + o.get("total_num") + " pcs  " + o.get("total_money"));
            return Reply.ok(map("pdf_path", "index/upload/file/" + store.keepFile(Pdf.of(lines), "application/pdf")));
        });
    }

    private Object lastPrices(Request r) throws Exception {
        return withUser(r, u -> {
            String customer = str(r.param("customer_name")).trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (String pid : str(r.param("product_ids")).split(",")) {
                String price = null;
                for (Map<String, Object> o : owned("kdb_order", owner(u))) {
                    if (!"bill".equals(o.get("kind")) || !customer.equals(o.get("customer_name"))) continue;
                    for (Map<String, Object> row : detailOf(o)) if (pid.trim().equals(str(row.get("product_id")))) price = str(row.get("untax_price"));
                }
                if (price != null) out.add(map("product_id", pid.trim(), "untax_price", price));
            }
            return Reply.ok(out);
        });
    }

    private Object lastBought(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> bills = owned("kdb_order", owner(u));
            for (int i = bills.size() - 1; i >= 0; i--) {
                Map<String, Object> o = bills.get(i);
                if (!"bill".equals(o.get("kind")) || !str(r.param("customer_id")).equals(str(o.get("customer_id")))) continue;
                for (Map<String, Object> row : detailOf(o)) {
                    out.add(map("product_name", row.get("name"), "product_no", row.get("product_no"), "product_num", row.get("product_num"),
                            "untax_price", row.get("untax_price"), "event_date", o.get("event_time"), "cover_id_url", row.get("defaultImg")));
                }
            }
            return Reply.ok(page(out, r, 20));
        });
    }

    private List<Map<String, Object>> billsBetween(String owner, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : owned("kdb_order", owner)) {
            String day = str(o.get("event_time"));
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if ("bill".equals(o.get("kind")) && !"1".equals(o.get("is_wait")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) out.add(o);
        }
        return out;
    }

    private Map<String, Object> figures(String owner) {
        BigDecimal sum = BigDecimal.ZERO;
        Set<String> customers = new HashSet<>();
        List<Map<String, Object>> bills = billsBetween(owner, today(), today());
        for (Map<String, Object> o : bills) {
            sum = sum.add(dec(o.get("total_money")));
            customers.add(empty(str(o.get("customer_id"))) ? str(o.get("customer_name")) : str(o.get("customer_id")));
        }
        return map("total_money_count", money(sum), "order_count", String.valueOf(bills.size()), "customer_id_count", String.valueOf(customers.size()));
    }

    private Object today(Request r) throws Exception {
        return withUser(r, u -> Reply.ok(figures(owner(u))));
    }

    /** Per goods (quantity share) or per customer (order share) over the month's bills. */
    private Object shares(Request r, boolean byCustomer) throws Exception {
        return withUser(r, u -> {
            Map<String, Map<String, Object>> items = new LinkedHashMap<>();
            int all = 0;
            for (Map<String, Object> o : billsBetween(owner(u), str(r.param("startDate")), str(r.param("endDate")))) {
                if (byCustomer) {
                    Map<String, Object> it = items.computeIfAbsent(str(o.get("customer_name")),
                            k -> map("customer_name", k, "order_count", 0, "total_money_count", "0.00"));
                    it.put("order_count", num(it.get("order_count")) + 1);
                    it.put("total_money_count", money(dec(it.get("total_money_count")).add(dec(o.get("total_money")))));
                    all++;
                } else {
                    for (Map<String, Object> row : detailOf(o)) {
                        Map<String, Object> it = items.computeIfAbsent(str(row.get("name")),
                                k -> map("product_name", k, "product_num_count", 0, "total_money_count", "0.00"));
                        int n = num(row.get("product_num"));
                        it.put("product_num_count", num(it.get("product_num_count")) + n);
                        it.put("total_money_count", money(dec(it.get("total_money_count"))
                                .add(dec(row.get("untax_price")).multiply(BigDecimal.valueOf(n)))));
                        all += n;
                    }
                }
            }
            List<Map<String, Object>> out = new ArrayList<>(items.values());
            for (Map<String, Object> it : out) {
                int n = num(it.get(byCustomer ? "order_count" : "product_num_count"));
                it.put("percent", all == 0 ? 0f : Math.round(n * 10000f / all) / 100f);
            }
            return Reply.ok(map("items", out));
        });
    }

    /** Bills and sales per day of the month, the best day and the month's sum. */
    private Object orderTotals(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
            BigDecimal sum = BigDecimal.ZERO;
            int count = 0;
            for (Map<String, Object> o : billsBetween(owner(u), str(r.param("startDate")), str(r.param("endDate")))) {
                String day = str(o.get("event_time")).substring(0, 10);
                Map<String, Object> it = days.computeIfAbsent(day, k -> map("label", k.substring(5), "total_num_count", "0", "total_money_count", "0.00"));
                it.put("total_num_count", String.valueOf(num(it.get("total_num_count")) + 1));
                it.put("total_money_count", money(dec(it.get("total_money_count")).add(dec(o.get("total_money")))));
                sum = sum.add(dec(o.get("total_money")));
                count++;
            }
            Map<String, Object> max = null;
            for (Map<String, Object> it : days.values()) {
                if (max == null || dec(it.get("total_money_count")).compareTo(dec(max.get("total_money_count"))) > 0) max = it;
            }
            Map<String, Object> summary = map("label", "合计", "total_num_count", String.valueOf(count), "total_money_count", money(sum));
            return Reply.ok(map("items", new ArrayList<>(days.values()), "max_money_item", max == null ? summary : max, "summary", summary));
        });
    }

    // ---- stock-in ----

    private Object saveStock(Request r) throws Exception {
        return withUser(r, u -> {
            String owner = owner(u);
            Map<String, Object> supplier = own("kdb_supplier", r.param("supplier_id"), owner);
            if (supplier == null) return Reply.fail(BAD, "请选择供应商");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : array(r.param("products"))) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> p = own("kdb_product", field(o, "product_id"), owner);
                int n = num(field(o, "product_num"));
                if (p == null || n <= 0) continue;
                Map<String, Object> row = productView(p);
                row.put("product_num", n);
                row.put("sku_data", skus(p, n));
                row.put("cost_price", money(dec(field(o, "cost_price") == null ? p.get("cost_price") : field(o, "cost_price"))));
                rows.add(row);
            }
            if (rows.isEmpty()) return Reply.fail(BAD, "请添加商品");
            Map<String, Object> order;
            if (empty(r.param("id")) || "0".equals(r.param("id"))) {
                String id = store.nextId();
                order = map("id", id, "owner", owner, "create_time", now(), "event_time", today());
                store.table("kdb_stock").put(id, order);
            } else {
                order = own("kdb_stock", r.param("id"), owner);
                if (order == null) return Reply.fail(NOT_FOUND, "入库单不存在");
                adjustStock(detailOf(order), -1);
            }
            order.put("order_no", empty(r.param("order_no")) ? number("RK") : r.param("order_no"));
            order.put("supplier_id", str(supplier.get("id")));
            order.put("supplier_name", supplier.get("name"));
            order.put("supplier_linkman", supplier.get("linkman"));
            order.put("supplier_telephone", supplier.get("telephone"));
            order.put("order_detail", rows);
            int n = 0, boxes = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> row : rows) {
                int q = num(row.get("product_num"));
                n += q;
                int box = num(row.get("box_amount"));
                boxes += box > 0 ? (q + box - 1) / box : 0;
                sum = sum.add(dec(row.get("cost_price")).multiply(BigDecimal.valueOf(q)));
            }
            order.put("total_num", String.valueOf(n));
            order.put("total_piece", String.valueOf(boxes));
            order.put("total_money", money(sum));
            order.put("update_time", now());
            adjustStock(rows, 1);
            return Reply.ok("保存成功", str(order.get("id")));
        });
    }

    private Map<String, Object> stockView(Map<String, Object> o) {
        return copy(o);
    }

    private Object stockList(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> all = owned("kdb_stock", owner(u));
            for (int i = all.size() - 1; i >= 0; i--) out.add(stockView(all.get(i)));
            return Reply.ok(map("data", page(out, r, 20)));
        });
    }

    private Object deleteStock(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = own("kdb_stock", r.param("id"), owner(u));
            if (o == null) return Reply.fail(NOT_FOUND, "入库单不存在");
            adjustStock(detailOf(o), -1);
            store.table("kdb_stock").remove(str(o.get("id")));
            return Reply.ok("删除成功", null);
        });
    }

    // ---- shops and customer orders ----

    private List<Map<String, Object>> onShelf(String shop) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : owned("kdb_product", shop)) if ("1".equals(str(p.get("status")))) out.add(productView(p));
        return out;
    }

    /** Every shop with goods on the shelf: the merchant's user id is the shop id. */
    private Object shops(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (User m : store.users()) {
                List<Map<String, Object>> goods = onShelf(m.userid);
                if (goods.isEmpty()) continue;
                int month = 0;
                for (Map<String, Object> o : owned("kdb_order", m.userid)) if ("customer".equals(o.get("kind"))) month++;
                out.add(map("id", num(m.userid), "shop_name", m.username + "的店铺", "shop_address", "", "shop_fixed_phone", str(m.userphone),
                        "shop_fax", "", "cover_id", 0, "cover_url", "", "products_list", goods, "month_num", month));
            }
            return Reply.ok(page(out, r, 20));
        });
    }

    private Object shopGoods(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Map<String, Object>> byCategory = new LinkedHashMap<>();
            for (Map<String, Object> p : onShelf(str(r.param("sys_cid")))) {
                String name = str(p.get("category_name"));
                Map<String, Object> c = byCategory.computeIfAbsent(name, k -> map("name", k, "product_list", new ArrayList<>()));
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) c.get("product_list");
                list.add(p);
            }
            return Reply.ok(new ArrayList<>(byCategory.values()));
        });
    }

    /** The buyer's rows at the shop's prices; null when a product is not on the shop's shelf. */
    private List<Map<String, Object>> shopRows(String shop, String json) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : array(json)) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> p = own("kdb_product", field(o, "product_id"), shop);
            int n = num(field(o, "product_num"));
            if (n <= 0) continue;
            if (p == null || !"1".equals(str(p.get("status")))) return null;
            Map<String, Object> row = productView(p);
            row.put("product_num", n);
            row.put("sku_data", skus(p, n));
            rows.add(row);
        }
        return rows;
    }

    private Object customerOrder(Request r) throws Exception {
        return withUser(r, u -> {
            String shop = str(r.param("sys_cid"));
            User merchant = store.user(shop);
            if (merchant == null) return Reply.fail(NOT_FOUND, "店铺不存在");
            List<Map<String, Object>> rows = shopRows(shop, r.param("order_detail"));
            if (rows == null) return Reply.fail(BAD, "商品已下架");
            if (rows.isEmpty()) return Reply.fail(BAD, "请选择商品");
            String id = store.nextId();
            Map<String, Object> o = map("id", id, "owner", shop, "kind", "customer", "buyer", u.userid, "order_no", number("DD"),
                    "serial_number", store.digits(4), "sys_cid", num(shop), "shop_name", merchant.username + "的店铺",
                    "telephone", str(merchant.userphone), "customer_name", u.username, "event_time", today(), "create_time", now(),
                    "status", TO_PAY, "pay_status", 0, "pay_type", 0, "is_review", 0, "order_detail", rows);
            total(o);
            o.put("payed", "0.00");
            o.put("unpayed", o.get("total_money"));
            store.table("kdb_order").put(id, o);
            return Reply.ok(map("id", id, "order_no", o.get("order_no")));
        });
    }

    /** The buyer sees his order; the merchant (or a scanned QR) sees the shop's. */
    private Object orderDetail(Request r, boolean asMerchant) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = store.table("kdb_order").get(str(r.param("id")));
            boolean mine = o != null && (u.userid.equals(o.get("buyer")) || owner(u).equals(o.get("owner")));
            if (!mine || !asMerchant && !"1".equals(r.param("is_scan")) && !u.userid.equals(o.get("buyer"))) {
                return Reply.fail(NOT_FOUND, "订单不存在");
            }
            return Reply.ok(orderView(o));
        });
    }

    /** A scanned order QR: the order when the scanner is its buyer or its shop; no order else. */
    private Object orderQr(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = store.table("kdb_order").get(str(r.param("id")));
            boolean mine = o != null && (u.userid.equals(o.get("buyer")) || owner(u).equals(o.get("owner")));
            return Reply.ok(mine ? orderView(o) : null);
        });
    }

    /** The pay password (md5, set on the mine tab's routes) and whether a payment asks for it ("1") or not ("0"). */
    private Map<String, Object> wallet(User u) {
        return store.table("kdb_wallet").computeIfAbsent(u.userid, k -> map("uid", k, "need_password", "1"));
    }

    /** The balance is the user's one wallet, "mine.wallet" ({money: number} by user id), as the mine tab keeps it. */
    private BigDecimal balance(User u) {
        Map<String, Object> row = store.table("mine.wallet").get(u.userid);
        return row == null ? BigDecimal.ZERO : dec(row.get("money"));
    }

    /** Adds (or, negative, takes) money from the wallet and logs it in the user's fund log. */
    private void move(User u, BigDecimal amount, String detail) {
        synchronized (store) {
            store.table("mine.wallet").put(u.userid, map("money", balance(u).add(amount).doubleValue()));
            store.table("mine.fundlog." + u.userid).put(store.nextId(), map("date", now(), "type", amount.signum() < 0 ? "减少" : "增加",
                    "money", money(amount.abs()), "detail", detail));
        }
    }

    private Object setPayPassword(Request r) throws Exception {
        return withUser(r, u -> {
            String pwd = r.param("password");
            if (empty(pwd) || pwd.trim().length() != 6) return Reply.fail(BAD, "请输入6位支付密码");
            wallet(u).put("pay_password", md5(pwd.trim()));
            return Reply.ok("设置成功", null);
        });
    }

    private Object setNeedPassword(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> w = wallet(u);
            if (w.get("pay_password") == null) return Reply.fail(BAD, "请先设置支付密码");
            if (empty(r.param("password")) || !md5(r.param("password").trim()).equals(w.get("pay_password"))) return Reply.fail(BAD, "支付密码错误");
            w.put("need_password", "0".equals(r.param("is_need_password")) ? "0" : "1");
            return Reply.ok("设置成功", null);
        });
    }

    /** Null when the password may be taken; else the refusal. */
    private Map<String, Object> checkPay(User u, String password) {
        Map<String, Object> w = wallet(u);
        if (w.get("pay_password") == null) return Reply.fail(BAD, "请先设置支付密码");
        if ("0".equals(w.get("need_password")) && empty(password)) return null;
        if (empty(password) || !md5(password.trim()).equals(w.get("pay_password"))) return Reply.fail(BAD, "支付密码错误");
        return null;
    }

    private Map<String, Object> buyerOrder(User u, String id) {
        Map<String, Object> o = id == null ? null : store.table("kdb_order").get(id.trim());
        return o != null && u.userid.equals(o.get("buyer")) ? o : null;
    }

    private Object balancePay(Request r) throws Exception {
        return withUser(r, u -> {
            synchronized (store) {
                Map<String, Object> o = buyerOrder(u, r.param("id"));
                if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
                if (num(o.get("status")) != TO_PAY) return Reply.fail(BAD, "订单不是待付款状态");
                Map<String, Object> refused = checkPay(u, r.param("password"));
                if (refused != null) return refused;
                BigDecimal due = dec(o.get("unpayed"));
                if (balance(u).compareTo(due) < 0) return Reply.fail(BAD, "余额不足");
                move(u, due.negate(), "订单支付 " + o.get("order_no"));
                o.put("payed", money(dec(o.get("payed")).add(due)));
                o.put("unpayed", "0.00");
                o.put("pay_status", 1);
                o.put("pay_type", 0);
                o.put("status", TO_SHIP);
                return Reply.ok("支付成功", null);
            }
        });
    }

    /** Alipay/WeChat go through an outside service this stand-in does not reach: a prepay that is never paid. */
    private Object outsidePay(Request r) throws Exception {
        return withUser(r, u -> {
            for (Map<String, Object> o : store.table("kdb_order").values()) {
                if (u.userid.equals(o.get("buyer")) && str(r.param("order_no")).equals(o.get("order_no"))) {
                    // The reply carries fixed "standin" values for appid and mch_id, a prepay_id
                    // built from the order id, and an empty sign. WeChat Pay's order call instead
                    // returns the merchant's own ids, a prepay_id it issued and a signature over
                    // the fields. Nothing here changes the order, so it stays in TO_PAY until the
                    // buyer pays from the balance.
                    return Reply.ok(map("appid", "standin", "mch_id", "standin", "prepay_id", "unpaid-" + o.get("id"),
                            "nonce_str", store.digits(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
                }
            }
            return Reply.fail(NOT_FOUND, "订单不存在");
        });
    }

    /** Exchange: the order takes the new rows; the difference is paid from or returned to the balance. */
    private Object changeOrder(Request r) throws Exception {
        return withUser(r, u -> {
            synchronized (store) {
                Map<String, Object> o = buyerOrder(u, r.param("id"));
                if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
                if (num(o.get("status")) != TO_SHIP) return Reply.fail(BAD, "订单不能换货");
                List<Map<String, Object>> rows = shopRows(str(o.get("owner")), r.param("order_detail"));
                if (rows == null) return Reply.fail(BAD, "商品已下架");
                if (rows.isEmpty()) return Reply.fail(BAD, "请选择商品");
                Map<String, Object> next = new LinkedHashMap<>(o);
                next.put("order_detail", rows);
                total(next);
                BigDecimal diff = dec(next.get("total_money")).subtract(dec(o.get("payed")));
                if (diff.signum() > 0) {
                    Map<String, Object> refused = checkPay(u, r.param("password"));
                    if (refused != null) return refused;
                    if (balance(u).compareTo(diff) < 0) return Reply.fail(BAD, "余额不足");
                }
                if (diff.signum() != 0) move(u, diff.negate(), "订单换货 " + o.get("order_no"));
                o.put("order_detail", rows);
                o.put("total_num", next.get("total_num"));
                o.put("total_money", next.get("total_money"));
                o.put("payed", next.get("total_money"));
                return Reply.ok("换货成功", null);
            }
        });
    }

    /** pay_status "2" cancels an unpaid order; "0" deletes a finished one. */
    private Object customerDelete(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = buyerOrder(u, r.param("id"));
            if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
            int status = num(o.get("status"));
            if ("2".equals(r.param("pay_status"))) {
                if (status != TO_PAY) return Reply.fail(BAD, "订单不能取消");
                o.put("status", CANCELLED);
                return Reply.ok("取消成功", null);
            }
            if (status != CANCELLED && status != REFUNDED && status != DONE) return Reply.fail(BAD, "订单未完成，不能删除");
            store.table("kdb_order").remove(str(o.get("id")));
            return Reply.ok("删除成功", null);
        });
    }

    /** Moves an order from one state to the next: the merchant's (ship) or the buyer's (receive, refund). */
    private Object step(Request r, boolean byMerchant, int from, int to, String refusal) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = store.table("kdb_order").get(str(r.param("id")));
            boolean allowed = o != null && "customer".equals(o.get("kind"))
                    && (byMerchant ? owner(u).equals(o.get("owner")) : u.userid.equals(o.get("buyer")));
            if (!allowed) return Reply.fail(NOT_FOUND, "订单不存在");
            if (num(o.get("status")) != from) return Reply.fail(BAD, refusal);
            o.put("status", to);
            return Reply.ok("操作成功", null);
        });
    }

    /** The merchant grants a refund: the paid amount goes back to the buyer's balance. */
    private Object checkRefund(Request r) throws Exception {
        return withUser(r, u -> {
            synchronized (store) {
                Map<String, Object> o = store.table("kdb_order").get(str(r.param("id")));
                if (o == null || !owner(u).equals(o.get("owner")) || !"customer".equals(o.get("kind"))) return Reply.fail(NOT_FOUND, "订单不存在");
                if (num(o.get("status")) != REFUNDING) return Reply.fail(BAD, "订单不是退款中状态");
                if (!"1".equals(r.param("pass_status"))) {
                    o.put("status", TO_SHIP);
                    return Reply.ok("已拒绝退款", null);
                }
                User buyer = store.user(str(o.get("buyer")));
                if (buyer != null) move(buyer, dec(o.get("payed")), "订单退款 " + o.get("order_no"));
                o.put("pay_status", 2);
                o.put("status", REFUNDED);
                return Reply.ok("退款成功", null);
            }
        });
    }

    private Object vote(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> o = buyerOrder(u, r.param("order_id"));
            if (o == null) return Reply.fail(NOT_FOUND, "订单不存在");
            if (num(o.get("status")) != DONE) return Reply.fail(BAD, "订单未完成");
            if (num(o.get("is_review")) == 1) return Reply.fail(BAD, "已评价");
            o.put("votes", map("like", r.param("like_product_ids"), "normal", r.param("normal_product_ids"),
                    "unlike", r.param("unlike_product_ids"), "comment", r.param("comment_data")));
            o.put("is_review", 1);
            return Reply.ok("评价成功", new LinkedHashMap<>());
        });
    }

    /** The buyer's orders of the last seven days that are done and not yet reviewed, newest first. */
    private Object unreviewed(Request r) throws Exception {
        return withUser(r, u -> {
            String since = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>(store.table("kdb_order").values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> o = all.get(i);
                if (u.userid.equals(o.get("buyer")) && num(o.get("status")) == DONE && num(o.get("is_review")) == 0
                        && str(o.get("event_time")).compareTo(since) >= 0) {
                    out.add(map("id", str(o.get("id"))));
                }
            }
            return Reply.ok(out);
        });
    }

    // ---- bound shops ----

    private Object listing(Request r) throws Exception {
        return withUser(r, u -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : store.table("kdb_listing").values()) {
                if (!u.userid.equals(l.get("uid"))) continue;
                User shop = store.user(str(l.get("shop_uid")));
                Map<String, Object> f = figures(str(l.get("shop_uid")));
                out.add(map("id", str(l.get("id")), "shop_uid_nickname", shop == null ? "" : shop.username, "today_order_money", f.get("total_money_count"),
                        "today_order_num", f.get("order_count"), "is_cur_shop", num(l.get("is_cur_shop"))));
            }
            return Reply.ok(out);
        });
    }

    private Object addListing(Request r) throws Exception {
        return withUser(r, u -> {
            if (empty(r.param("username")) || empty(r.param("password"))) return Reply.fail(BAD, "请输入账号和密码");
            User shop = store.userByAccount(r.param("username").trim());
            if (shop == null || !store.checkPassword(shop, md5(r.param("password").trim()))) return Reply.fail(BAD, "账号或密码错误");
            for (Map<String, Object> l : store.table("kdb_listing").values()) {
                if (u.userid.equals(l.get("uid")) && shop.userid.equals(l.get("shop_uid"))) return Reply.fail(BAD, "该商铺已绑定");
            }
            String id = store.nextId();
            store.table("kdb_listing").put(id, map("id", id, "uid", u.userid, "shop_uid", shop.userid, "is_cur_shop", "0"));
            return Reply.ok("添加成功", null);
        });
    }

    private Map<String, Object> ownListing(User u, String id) {
        Map<String, Object> l = id == null ? null : store.table("kdb_listing").get(id);
        return l != null && u.userid.equals(l.get("uid")) ? l : null;
    }

    private Object deleteListing(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> l = ownListing(u, r.param("id"));
            if (l == null) return Reply.fail(NOT_FOUND, "商铺不存在");
            store.table("kdb_listing").remove(str(l.get("id")));
            return Reply.ok("删除成功", null);
        });
    }

    private Object currentListing(Request r) throws Exception {
        return withUser(r, u -> {
            Map<String, Object> l = ownListing(u, r.param("id"));
            if (l == null) return Reply.fail(NOT_FOUND, "商铺不存在");
            for (Map<String, Object> x : store.table("kdb_listing").values()) if (u.userid.equals(x.get("uid"))) x.put("is_cur_shop", "0");
            l.put("is_cur_shop", "1");
            return Reply.ok("切换成功", null);
        });
    }
}
