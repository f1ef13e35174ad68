// Server stand-in (not part of the app): the order centre, statistics and purchasing quote routes.
package standin.server;

import com.veldador.sxyx.net.WebAPI;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Orders of the order centre, user / business / purchase statistics computed from the stored
 * records, customer records, and purchasing requests with their quotes. Records live in the
 * store's tables named by the constants below (a test or another part's route stores them there).
 */
public class OrderStatisticsRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401;
    /** Users as the statistics see them: user_id, user_name, user_headPicture_url, platform (Android/ios/PC), model, region, reg_time, active (list of yyyy-MM-dd). */
    public static final String STAT_USERS = "stat_users";
    /** The listings the publish screens store (home part): kind 1 demand, 2 supply, 3 service, 4 service need; user_id, time (ms), closed. */
    public static final String LISTINGS = "home.listing";
    /** The business statistics' type of each listing kind: 1 service needs, 2 services, 3 goods wanted, 4 goods supplied. */
    static final String[] TYPE_OF_KIND = {"", "3", "4", "2", "1"};
    /** Buyers' work records: type Customermodel/Product/Suppliersadmin/Planorder/Temporder, u_id, create_time and the fields of that type. */
    public static final String PURCHASE_RECORDS = "purchase_records";
    /** Departments (dept_id, dept_name) and staff (u_id, u_name, u_truename, u_truepic, dept_id). */
    public static final String DEPTS = "purchase_depts", STAFF = "purchase_staff";
    /** Orders of the order centre: order_id, order_type (1-5), state (1-7), detail, title, order_time, order_sum, order_money, order_number, pics, ucenterid (owner), info (the detail screen's fields). */
    public static final String ORDERS = "orders";
    /**
     * Purchasing requests: id, name, description, class_name, add_date, closing_date (yyyy-MM-dd),
     * xunjia_type ("公开询价" shows every quote's price), temp_order_id, buyer, buyer_id, pro_number,
     * color, material, size, unit, package, quantity, box_quantity, total_quantity, img (list),
     * add_userinfo {u_id, u_truename, u_tel}.
     */
    public static final String PURCHASING = "purchasing";
    /** Quotes on them (temp_pro_id, the quoting user's supplier_id, the form's fields, onlysave, is_baojia). */
    public static final String QUOTES = "purchasing_quotes";
    /** Per user and request: look (read), roof (pinned), deleted (out of the user's lists). */
    public static final String MARKS = "purchasing_marks";
    /** Products shown beside the requests: id, name, remark, class_name, price, true_pic (list) and the detail fields. */
    public static final String PRODUCTS = "purchasing_products";
    /** Buyers' customer records (the cus_* fields the customer form sends, cus_file_name as a list). */
    public static final String CUSTOMERS = "customers";
    /** Choices of the customer form: type (1 business type, ...) and cus_coop_type (the text offered). */
    public static final String CUSTOMER_CHOICES = "customer_choices";
    /** Product lines a customer can be given: id, class_name. */
    public static final String PRODUCT_LINES = "product_lines";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] PLATFORMS = {"Android", "ios", "PC"};

    Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        // orders
        s.on(WebAPI.GETORDERCENTER, this::orderList);
        s.on(WebAPI.ORDERSUPPLY, r -> withOrder(r, false));
        s.on(WebAPI.ORDERDEL, r -> withOrder(r, true));
        // purchasing requests and quotes
        s.on("GET", WebAPI.PURCHASING, this::purchasingList);
        s.on("POST", WebAPI.PURCHASING, r -> withUser(r, u -> saveQuote(r, u, null)));
        s.onPrefix("GET", WebAPI.PURCHASING + "/", this::purchasingDetail);
        s.onPrefix("PUT", WebAPI.PURCHASING + "/", r -> withUser(r, u -> "upbaojia".equals(r.param("type")) ? saveQuote(r, u, lastSegment(r)) : mark(r, u)));
        s.onPrefix("DELETE", WebAPI.PURCHASING + "/", r -> withUser(r, u -> mark(r, u)));
        s.on("GET", WebAPI.PURCHASINGPRODUCT, r -> Reply.ok(products(null)));
        s.onPrefix("GET", WebAPI.PURCHASINGPRODUCT + "/", r -> {
            List<Map<String, Object>> one = products(lastSegment(r));
            return one.isEmpty() ? Reply.fail(BAD, "商品不存在") : Reply.ok(one.get(0));
        });
        // customer records
        s.on(WebAPI.ADDCLIENT, r -> withUser(r, u -> saveCustomer(r, u, false)));
        s.on(WebAPI.UPDATECLIENT, r -> withUser(r, u -> saveCustomer(r, u, true)));
        s.on(WebAPI.GETCLIENTSDETIALS, r -> withUser(r, u -> {
            Map<String, Object> c = store.table(CUSTOMERS).get(r.param("cus_id", ""));
            return c == null ? Reply.fail(BAD, "客户不存在") : Reply.ok(c);
        }));
        s.on(WebAPI.GETCUSTOMERCHOICE, r -> Reply.ok(rows(store.table(CUSTOMER_CHOICES).values(), c -> r.param("type", "").equals(str(c.get("type"))))));
        s.on(WebAPI.GETPRODUCTLINE, r -> Reply.ok(new ArrayList<>(store.table(PRODUCT_LINES).values())));
        // user statistics
        s.on(WebAPI.ALLUSERSTATISTICS, r -> Reply.ok(userOverview()));
        s.on(WebAPI.USERDAYSTATISTICS, r -> Reply.ok(byPlatform(registered(LocalDate.now()), null)));
        s.on(WebAPI.USERMONTHSTATISTICS, r -> Reply.ok(userSections(false, false)));
        s.on(WebAPI.USERYEARSTATISTICS, r -> Reply.ok(userSections(true, false)));
        s.on(WebAPI.TODAYACTIVEUSERSTATISTICS, r -> Reply.ok(byPlatform(active(LocalDate.now()), null)));
        s.on(WebAPI.RECENTMONTHACTIVEUSERSTATISTICS, r -> Reply.ok(userSections(false, true)));
        s.on(WebAPI.GETACTIVEUSERBYPLATFORM, r -> Reply.ok(usersOf(r, true)));
        s.on(WebAPI.GETINCREASEUSERBYPLATFORM, r -> Reply.ok(usersOf(r, false)));
        s.on(WebAPI.GETMODELINFO, r -> Reply.ok(shares(r, "model")));
        s.on(WebAPI.GETREGIONALINFO, r -> Reply.ok(shares(r, "region")));
        // business statistics
        s.on(WebAPI.ALLBUSINESSSTATISTICS, r -> Reply.ok(businessOverview()));
        s.on(WebAPI.BUSINESSSTATISTICS, this::businessByDate);
        // purchase statistics
        s.on(WebAPI.GETPURCHASETODAYDATA, r -> Reply.ok(purchaseToday()));
        s.on(WebAPI.GETDEPTSTAFFS, r -> Reply.ok(map("department", rows(store.table(DEPTS).values(), x -> true), "personal", staffRows())));
        s.on(WebAPI.SEARCHSTATISTICS, this::searchStatistics);
        s.on(WebAPI.GETPURCHASEDETAIL, this::purchaseDetail);
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static List<Map<String, Object>> rows(Collection<Map<String, Object>> all, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all) if (keep.test(m)) out.add(m);
        return out;
    }

    static LocalDate dayOf(Object time) {
        String t = str(time);
        return t.length() >= 10 ? LocalDate.parse(t.substring(0, 10), DAY) : null;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    User caller(Request r) {
        return store.userByToken(r.token());
    }

    // ---- orders ----

    /** The caller's orders, newest first, filtered by type, state and keyword, one page. */
    private Object orderList(Request r) {
        User u = caller(r);
        if (u == null) return Reply.fail(NO_TOKEN, "请先登录");
        String type = r.param("order_type", ""), state = r.param("state", ""), keyword = r.param("keyword", "");
        List<Map<String, Object>> mine = rows(store.table(ORDERS).values(), o -> u.ucenterid.equals(str(o.get("ucenterid")))
                && (type.isEmpty() || type.equals(str(o.get("order_type"))))
                && (state.isEmpty() || state.equals(str(o.get("state"))))
                && (keyword.isEmpty() || (str(o.get("detail")) + str(o.get("title")) + str(o.get("order_number"))).contains(keyword)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> row = new LinkedHashMap<>(mine.get(i));
            row.remove("info");
            out.add(row);
        }
        int page = r.intParam("page", 1), size = r.intParam("pageSize", 20);
        int from = Math.min((page - 1) * size, out.size()), to = Math.min(from + size, out.size());
        return Reply.ok(map("total", out.size(), "data", new ArrayList<>(out.subList(from, to))));
    }

    /**
     * The order a detail screen asks for (type 1 + ordertype 1: logistics, type 1 + ordertype 2:
     * purchase, type 2: supply) when it is the caller's: its info, or deleted.
     */
    private Object withOrder(Request r, boolean delete) {
        User u = caller(r);
        String type = r.param("type", ""), orderType = r.param("ordertype", "");
        String want = "2".equals(type) ? "5" : "1".equals(orderType) ? "4" : "3";
        String id = r.param("id", "");
        for (Map.Entry<String, Map<String, Object>> e : store.table(ORDERS).entrySet()) {
            Map<String, Object> o = e.getValue();
            if (!id.equals(str(o.get("order_id"))) || !want.equals(str(o.get("order_type")))) continue;
            if (u != null && !u.ucenterid.equals(str(o.get("ucenterid")))) return Reply.fail(BAD, "无权操作该订单");
            if (!delete) return Reply.ok(o.get("info"));
            store.table(ORDERS).remove(e.getKey());
            return Reply.ok("删除成功", null);
        }
        return Reply.fail(BAD, "订单不存在");
    }

    // ---- purchasing requests and quotes ----

    interface UserAction {
        Object run(User u) throws Exception;
    }

    Object withUser(Request r, UserAction action) throws Exception {
        User u = caller(r);
        return u == null ? Reply.fail(NO_TOKEN, "请先登录") : action.run(u);
    }

    static String lastSegment(Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    Map<String, Object> marks(User u, String requestId) {
        return store.table(MARKS).computeIfAbsent(u.userid + ":" + requestId, k -> new LinkedHashMap<>(map("look", 0, "roof", 0, "deleted", false)));
    }

    /** The user's quote on a request, drafts included (null when none). */
    Map<String, Object> quoteOf(User u, String requestId) {
        for (Map<String, Object> q : store.table(QUOTES).values()) {
            if (requestId.equals(str(q.get("temp_pro_id"))) && u.userid.equals(str(q.get("supplier_id")))) return q;
        }
        return null;
    }

    static boolean submitted(Map<String, Object> q) {
        return q != null && "1".equals(str(q.get("onlysave")));
    }

    static String remainTime(Map<String, Object> req) {
        LocalDate close = dayOf(req.get("closing_date"));
        if (close == null) return "";
        long days = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), close);
        return days < 0 ? "已截止" : "剩余" + days + "天";
    }

    static String times(Object price, Object count) {
        try {
            return String.valueOf(Double.parseDouble(str(price)) * Double.parseDouble(str(count)));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** Requests to quote on (haveno) or quoted (havedo) by the caller: pinned first, newest first, filtered, one page. */
    private Object purchasingList(Request r) throws Exception {
        return withUser(r, u -> {
            String type = r.param("type", "haveno"), keyword = r.param("keyword", ""), timeType = r.param("time_type", "");
            String start = r.param("startdate", ""), end = r.param("enddate", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> req : store.table(PURCHASING).values()) {
                String id = str(req.get("id"));
                Map<String, Object> mark = marks(u, id);
                Map<String, Object> quote = quoteOf(u, id);
                LocalDate added = dayOf(req.get("add_date"));
                if (Boolean.TRUE.equals(mark.get("deleted")) || submitted(quote) != "havedo".equals(type)) continue;
                if (!keyword.isEmpty() && !str(req.get("name")).contains(keyword)) continue;
                if ("today".equals(timeType) && !LocalDate.now().equals(added)) continue;
                if (!start.isEmpty() && (added == null || added.isBefore(LocalDate.parse(start.length() == 10 ? start : normalise(start), DAY)))) continue;
                if (!end.isEmpty() && (added == null || added.isAfter(LocalDate.parse(end.length() == 10 ? end : normalise(end), DAY)))) continue;
                int offers = 0;
                for (Map<String, Object> q : store.table(QUOTES).values()) if (id.equals(str(q.get("temp_pro_id"))) && submitted(q)) offers++;
                @SuppressWarnings("unchecked") List<Object> img = (List<Object>) req.get("img");
                Map<String, Object> row = map("id", id, "name", req.get("name"), "add_date", str(req.get("add_date")), "remain_time", remainTime(req),
                        "list_phone", img == null || img.isEmpty() ? "" : img.get(0), "off_count", String.valueOf(offers),
                        "temp_order_id", str(req.get("temp_order_id")), "my_buyer_id", str(req.get("buyer_id")), "my_buyer_name", str(req.get("buyer")),
                        "my_supplier_id", u.userid, "my_supplier_name", u.username, "is_look", mark.get("look"), "is_roof", mark.get("roof"),
                        "add_userinfo", req.get("add_userinfo"));
                if (quote != null) {
                    row.put("my_buyprice_id", str(quote.get("id")));
                    row.put("buy_price", str(quote.get("buy_price")));
                    row.put("all_buymoney", times(quote.get("buy_price"), quote.get("all_count")));
                }
                out.add(row);
            }
            out.sort(Comparator.<Map<String, Object>>comparingInt(m -> -(Integer) m.get("is_roof"))
                    .thenComparing(m -> str(m.get("add_date")), Comparator.reverseOrder())
                    .thenComparing(m -> Long.parseLong(str(m.get("id"))), Comparator.reverseOrder()));
            int page = r.intParam("page", 1), size = r.intParam("pageSize", 20);
            int from = Math.min((page - 1) * size, out.size()), to = Math.min(from + size, out.size());
            return Reply.ok(map("hasmore", to < out.size(), "total", out.size(), "data", new ArrayList<>(out.subList(from, to))));
        });
    }

    /** A date the app's picker wrote as yyyy-M-d, as yyyy-MM-dd. */
    static String normalise(String d) {
        String[] p = d.split("-");
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** A request seen by the caller (myself) with the others' submitted quotes; type=after: the caller's own quote instead. */
    private Object purchasingDetail(Request r) throws Exception {
        return withUser(r, u -> {
            String id = lastSegment(r);
            Map<String, Object> req = null;
            for (Map<String, Object> m : store.table(PURCHASING).values()) if (id.equals(str(m.get("id")))) req = m;
            if (req == null) return Reply.fail(BAD, "采购单不存在");
            boolean open = "公开询价".equals(str(req.get("xunjia_type")));
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> q : store.table(QUOTES).values()) {
                if (!id.equals(str(q.get("temp_pro_id"))) || !submitted(q) || u.userid.equals(str(q.get("supplier_id")))) continue;
                Map<String, Object> o = quoteView(q);
                o.put("buyer", q.get("supplier"));
                o.put("look_price", open ? "look" : "nolook");
                others.add(o);
            }
            Map<String, Object> myself;
            if ("after".equals(r.param("type"))) {
                Map<String, Object> mine = quoteOf(u, id);
                myself = mine == null ? new LinkedHashMap<>() : quoteView(mine);
                if (mine != null) myself.put("look_price", "look");
            } else {
                myself = new LinkedHashMap<>(req);
                myself.put("remain_time", remainTime(req));
                myself.put("supplier_id", u.userid);
                myself.put("supplier", u.username);
                marks(u, id).put("look", 1);
            }
            return Reply.ok(map("myself", myself, "other_price", others));
        });
    }

    static final String[] QUOTE_FIELDS = {"temp_order_id", "temp_pro_id", "supplier_id", "supplier", "buy_price", "name", "img", "pro_number",
            "package", "material", "color", "size", "unit", "box_quantity", "quantity", "all_count", "description", "pluspl", "minuspl", "onlysave"};

    static Map<String, Object> quoteView(Map<String, Object> q) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", str(q.get("id")));
        for (String f : QUOTE_FIELDS) v.put(f, str(q.get(f)));
        // the quote form sends its uploads' names joined by "|" and splits img the same way to show each as a picture
        List<String> pics = new ArrayList<>();
        for (String p : str(q.get("img")).split("\\|")) pics.add(Store.fileAddress("http://img.upload.example/", p));
        v.put("img", String.join("|", pics));
        v.put("is_baojia", str(q.getOrDefault("is_baojia", "0")));
        return v;
    }

    /** Stores a new quote (one a user and request), or changes the caller's quote; a confirmed quote stays as it is. */
    private Object saveQuote(Request r, User u, String quoteId) {
        String requestId = r.param("temp_pro_id", "");
        boolean known = false;
        for (Map<String, Object> m : store.table(PURCHASING).values()) known |= requestId.equals(str(m.get("id")));
        if (!known) return Reply.fail(BAD, "采购单不存在");
        if (empty(r.param("buy_price"))) return Reply.fail(BAD, "请填写单价");
        Map<String, Object> q = quoteOf(u, requestId);
        if (quoteId == null && q != null) return Reply.fail(BAD, "已报过价，请修改报价");
        if (quoteId != null && (q == null || !quoteId.equals(str(q.get("id"))))) return Reply.fail(BAD, "报价不存在");
        if (q != null && "1".equals(str(q.get("is_baojia")))) return Reply.fail(BAD, "报价已确认，无法修改");
        if (q == null) {
            q = new LinkedHashMap<>(map("id", store.nextId(), "is_baojia", "0", "add_time", now()));
            store.table(QUOTES).put(str(q.get("id")), q);
        }
        for (String f : QUOTE_FIELDS) if (r.param(f) != null) q.put(f, r.param(f));
        q.put("supplier_id", u.userid);
        q.put("supplier", u.username);
        return Reply.ok("1".equals(str(q.get("onlysave"))) ? "报价成功" : "保存成功", quoteView(q));
    }

    /** Marks the requests in ids (comma separated) for the caller: look, roof, unroof, or (DELETE) out of the lists. */
    private Object mark(Request r, User u) {
        String ids = r.param("ids", "");
        if (ids.isEmpty()) return Reply.fail(BAD, "请选择采购单");
        String type = r.param("type", "");
        if (!r.method.equals("DELETE") && !type.matches("look|roof|unroof")) return Reply.fail(BAD, "操作类型错误");
        for (String id : ids.split(",")) {
            Map<String, Object> m = marks(u, id.trim());
            if (r.method.equals("DELETE")) m.put("deleted", true);
            else if (type.equals("look")) m.put("look", 1);
            else m.put("roof", type.equals("roof") ? 1 : 0);
        }
        return Reply.ok("操作成功", null);
    }

    /** The products of the stored requests (id, name, remark, class_name, true_pic ...), or the one with the id. */
    List<Map<String, Object>> products(String id) {
        return rows(store.table(PRODUCTS).values(), p -> id == null || id.equals(str(p.get("id"))));
    }

    // ---- customer records ----

    static final String[] CUSTOMER_FIELDS = {"cus_cards", "cus_coop_type", "cus_full_name", "cus_tel", "cus_source", "cus_class", "cus_final",
            "cus_finalmonth", "cus_finalday", "cooperate_time", "cus_status", "cus_country", "cus_head_pic"};

    /** Adds a customer (counted as the caller's new customer in the purchase statistics) or changes one. */
    private Object saveCustomer(Request r, User u, boolean update) {
        if (empty(r.param("cus_full_name")) || empty(r.param("cus_tel"))) return Reply.fail(BAD, "请填写客户名称和联系电话");
        Map<String, Object> c;
        if (update) {
            c = store.table(CUSTOMERS).get(r.param("id", ""));
            if (c == null) return Reply.fail(BAD, "客户不存在");
        } else {
            String id = store.nextId();
            c = new LinkedHashMap<>(map("cus_id", id, "create_time", now(), "cus_charger_uid", u.userid, "cus_charger", u.username,
                    "linkman", new ArrayList<>()));
            store.table(CUSTOMERS).put(id, c);
            store.table(PURCHASE_RECORDS).put(store.nextId(), new LinkedHashMap<>(map("type", "Customermodel", "u_id", u.userid,
                    "cus_id", id, "cus_full_name", r.param("cus_full_name"), "cus_charger", u.username, "cus_charger_uid", u.userid,
                    "create_time", c.get("create_time"))));
        }
        for (String f : CUSTOMER_FIELDS) if (r.param(f) != null) c.put(f, r.param(f));
        List<String> files = new ArrayList<>();
        for (String f : r.param("cus_file_name", "").split("\\|")) if (!f.isEmpty()) files.add(f);
        c.put("cus_file_name", files);
        return Reply.ok(update ? "修改成功" : "添加成功", null);
    }

    // ---- users ----

    /** The statistics users: stored ones, plus every account of the store (registered and active the day it is first seen). */
    synchronized List<Map<String, Object>> statUsers() {
        Map<String, Map<String, Object>> t = store.table(STAT_USERS);
        for (User u : store.users()) {
            boolean known = false;
            for (Map<String, Object> m : t.values()) known |= u.userid.equals(m.get("user_id"));
            if (!known) {
                List<String> active = new ArrayList<>();
                active.add(LocalDate.now().format(DAY));
                t.put(store.nextId(), new LinkedHashMap<>(map("user_id", u.userid, "user_name", u.username,
                        "user_headPicture_url", u.userheadPictureurl, "platform", "Android", "model", "", "region", "",
                        "reg_time", now(), "active", active)));
            }
        }
        return new ArrayList<>(t.values());
    }

    @SuppressWarnings("unchecked")
    static boolean activeOn(Map<String, Object> u, LocalDate d) {
        Object a = u.get("active");
        return a instanceof List && ((List<Object>) a).contains(d.format(DAY));
    }

    List<Map<String, Object>> registered(LocalDate d) {
        return rows(statUsers(), u -> d.equals(dayOf(u.get("reg_time"))));
    }

    List<Map<String, Object>> active(LocalDate d) {
        return rows(statUsers(), u -> activeOn(u, d));
    }

    List<Map<String, Object>> activeSince(LocalDate from) {
        return rows(statUsers(), u -> {
            for (LocalDate d = from; !d.isAfter(LocalDate.now()); d = d.plusDays(1)) if (activeOn(u, d)) return true;
            return false;
        });
    }

    static Map<String, Object> userMess(Map<String, Object> u) {
        return map("user_id", u.get("user_id"), "user_name", u.get("user_name"), "user_headPicture_url", u.get("user_headPicture_url"));
    }

    /** One row a platform: its type, count and users. */
    static List<Map<String, Object>> byPlatform(List<Map<String, Object>> users, Map<String, Object> section) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String p : PLATFORMS) {
            List<Map<String, Object>> mess = new ArrayList<>();
            for (Map<String, Object> u : users) if (p.equalsIgnoreCase(str(u.get("platform")))) mess.add(userMess(u));
            Map<String, Object> row = map("type", p, "username", p, "count", String.valueOf(mess.size()), "userMess", mess);
            if (section != null) row.put("belong_date", section);
            out.add(row);
        }
        return out;
    }

    /** Counted descending by a field (model or region) over the users. */
    static List<Map<String, Object>> counted(List<Map<String, Object>> users, String field) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (Map<String, Object> u : users) {
            String v = str(u.get(field));
            if (!v.isEmpty()) n.merge(v, 1, Integer::sum);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        n.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> out.add(map(field, e.getKey(), "count", e.getValue())));
        return out;
    }

    List<Map<String, Object>> userOverview() {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> all = statUsers();
        int day = 0, month = 0, year = 0;
        for (Map<String, Object> u : all) {
            LocalDate d = dayOf(u.get("reg_time"));
            if (d == null) continue;
            if (d.equals(today)) day++;
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) month++;
            if (d.getYear() == today.getYear()) year++;
        }
        List<Map<String, Object>> recent = activeSince(today.minusDays(29));
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(map("type", "increase", "totalCountUser", String.valueOf(all.size()), "presentDayIncreasedUser", day,
                "presentMonthIncreasedUser", month, "presentYEARIncreasedUser", year));
        out.add(map("type", "active", "presentDayActiveUser", active(today).size(), "presentThirtyDayActiveUser", recent.size()));
        out.add(map("type", "model", "model", counted(recent, "model")));
        out.add(map("type", "regional", "regional", counted(all, "region")));
        return out;
    }

    /** Sections (days of this month, months of this year, or the last 30 days of activity), newest first. */
    List<Map<String, Object>> userSections(boolean months, boolean activity) {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> out = new ArrayList<>();
        if (months) {
            for (int m = today.getMonthValue(); m >= 1; m--) {
                final int month = m;
                List<Map<String, Object>> users = rows(statUsers(), u -> {
                    LocalDate d = dayOf(u.get("reg_time"));
                    return d != null && d.getYear() == today.getYear() && d.getMonthValue() == month;
                });
                Map<String, Object> section = map("date", m + "月", "time", today.withDayOfMonth(1).withMonth(m).format(DAY), "count", String.valueOf(users.size()));
                out.add(map("sectionInfo", section, "info", byPlatform(users, null)));
            }
            return out;
        }
        LocalDate first = activity ? today.minusDays(29) : today.withDayOfMonth(1);
        for (LocalDate d = today; !d.isBefore(first); d = d.minusDays(1)) {
            List<Map<String, Object>> users = activity ? active(d) : registered(d);
            Map<String, Object> section = map("date", d.getMonthValue() + "月" + d.getDayOfMonth() + "日", "time", d.format(DAY), "count", String.valueOf(users.size()));
            out.add(map("sectionInfo", section, "info", byPlatform(users, null)));
        }
        return out;
    }

    /** The users of one platform registered (or active) on the day, in the month, or in the year given. */
    List<Map<String, Object>> usersOf(Request r, boolean activeUsers) {
        String platform = r.param("platform", "");
        int year = r.intParam("year", 0), month = r.intParam("month", 0), day = r.intParam("day", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : statUsers()) {
            if (!platform.equalsIgnoreCase(str(u.get("platform")))) continue;
            boolean hit = false;
            if (activeUsers) {
                if (day > 0) hit = activeOn(u, LocalDate.of(year, month, day));
            } else {
                LocalDate d = dayOf(u.get("reg_time"));
                hit = d != null && d.getYear() == year && (month == 0 || d.getMonthValue() == month) && (day == 0 || d.getDayOfMonth() == day);
            }
            if (hit) out.add(userMess(u));
        }
        return out;
    }

    /**
     * Model (of active users) or region (of registered users) counts over the period the app asks
     * for (type 1 the last 7 days, 3 the last 30, 5 the last 365), each compared with the period
     * before it: compare 1 up, 2 down, 0 the same.
     */
    List<Map<String, Object>> shares(Request r, String field) {
        int type = r.intParam("type", 1);
        int days = type == 1 ? 7 : type == 3 ? 30 : 365;
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> now = counted(within(field, today.minusDays(days - 1), today), field);
        List<Map<String, Object>> before = counted(within(field, today.minusDays(2L * days - 1), today.minusDays(days)), field);
        for (Map<String, Object> row : now) {
            int prev = 0;
            for (Map<String, Object> b : before) if (row.get(field).equals(b.get(field))) prev = (Integer) b.get("count");
            int n = (Integer) row.get("count");
            row.put("compare", n > prev ? 1 : n < prev ? 2 : 0);
        }
        return now;
    }

    List<Map<String, Object>> within(String field, LocalDate from, LocalDate to) {
        return rows(statUsers(), u -> {
            if (field.equals("model")) {
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (activeOn(u, d)) return true;
                return false;
            }
            LocalDate d = dayOf(u.get("reg_time"));
            return d != null && !d.isBefore(from) && !d.isAfter(to);
        });
    }

    // ---- business ----

    /** The stored listings as the business statistics count them: type, day, valid, publisher. */
    List<Map<String, Object>> listings() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.table(LISTINGS).values()) {
            int kind = rec.get("kind") instanceof Number ? ((Number) rec.get("kind")).intValue() : 0;
            if (kind < 1 || kind > 4 || !(rec.get("time") instanceof Number)) continue;
            User u = store.user(str(rec.get("user_id")));
            LocalDate day = java.time.Instant.ofEpochMilli(((Number) rec.get("time")).longValue()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            out.add(map("type", TYPE_OF_KIND[kind], "day", day, "valid", !Boolean.TRUE.equals(rec.get("closed")),
                    "user_id", str(rec.get("user_id")), "user_name", u == null ? "" : u.username,
                    "user_headPicture_url", u == null ? "" : u.userheadPictureurl));
        }
        return out;
    }

    List<Map<String, Object>> businessOverview() {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> all = listings();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            String t = String.valueOf(type);
            int count = 0, valid = 0, day = 0, month = 0, year = 0;
            for (Map<String, Object> m : all) {
                if (!t.equals(m.get("type"))) continue;
                LocalDate d = (LocalDate) m.get("day");
                count++;
                if (Boolean.TRUE.equals(m.get("valid"))) valid++;
                if (d.equals(today)) day++;
                if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) month++;
                if (d.getYear() == today.getYear()) year++;
            }
            out.add(map("type", t, "all", count, "valid", valid, "day", day, "month", month, "year", year));
        }
        return out;
    }

    /** Per user on a day; per day of a month and per month of a year: sections whose rows are the users who posted then. */
    private Object businessByDate(Request r) {
        String type = r.param("type");
        if (empty(type)) return Reply.fail(BAD, "缺少类型");
        int year = r.intParam("year", 0), month = r.intParam("month", 0), day = r.intParam("day", 0);
        if (year == 0) return Reply.fail(BAD, "缺少年份");
        List<Map<String, Object>> of = rows(listings(), m -> type.equals(m.get("type")) && ((LocalDate) m.get("day")).getYear() == year);
        if (day > 0) {
            LocalDate date = LocalDate.of(year, month, day);
            return Reply.ok(perUser(rows(of, m -> m.get("day").equals(date)), year, month, day));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (month > 0) {
            LocalDate first = LocalDate.of(year, month, 1);
            LocalDate last = first.plusMonths(1).minusDays(1);
            if (last.isAfter(LocalDate.now())) last = LocalDate.now();
            for (LocalDate d = last; !d.isBefore(first); d = d.minusDays(1)) {
                final LocalDate dd = d;
                List<Map<String, Object>> users = perUser(rows(of, m -> m.get("day").equals(dd)), year, month, d.getDayOfMonth());
                out.add(map("sectionInfo", map("date", month + "月" + d.getDayOfMonth() + "日", "count", String.valueOf(total(users))), "isOpen", false, "info", users));
            }
            return Reply.ok(out);
        }
        int lastMonth = year == LocalDate.now().getYear() ? LocalDate.now().getMonthValue() : 12;
        for (int m = lastMonth; m >= 1; m--) {
            final int mm = m;
            List<Map<String, Object>> inMonth = rows(of, x -> ((LocalDate) x.get("day")).getMonthValue() == mm);
            out.add(map("sectionInfo", map("date", m + "月", "count", String.valueOf(inMonth.size())), "isOpen", false, "info", perUser(inMonth, year, m, 0)));
        }
        return Reply.ok(out);
    }

    static int total(List<Map<String, Object>> rows) {
        int n = 0;
        for (Map<String, Object> m : rows) n += Integer.parseInt(str(m.get("count")));
        return n;
    }

    static List<Map<String, Object>> perUser(List<Map<String, Object>> listings, int year, int month, int day) {
        Map<String, Map<String, Object>> by = new LinkedHashMap<>();
        for (Map<String, Object> m : listings) {
            Map<String, Object> row = by.computeIfAbsent(str(m.get("user_id")), k -> map("year", String.valueOf(year), "month", String.valueOf(month),
                    "day", String.valueOf(day), "count", "0", "user_id", m.get("user_id"), "user_name", m.get("user_name"),
                    "user_headPicture_url", str(m.get("user_headPicture_url"))));
            row.put("count", String.valueOf(Integer.parseInt(str(row.get("count"))) + 1));
        }
        return new ArrayList<>(by.values());
    }

    // ---- purchase statistics ----

    static final String[][] PURCHASE_TYPES = {
            {"order", "Temporder", "新增订购单"}, {"planorder", "Planorder", "新增意向单"}, {"sup", "Suppliersadmin", "新增商铺"},
            {"cus", "Customermodel", "新增客户"}, {"pro", "Product", "新增商品"}};

    static String shortType(String type) {
        for (String[] t : PURCHASE_TYPES) if (t[1].equalsIgnoreCase(type)) return t[0];
        return null;
    }

    List<Map<String, Object>> purchaseToday() {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] t : PURCHASE_TYPES) {
            List<Map<String, Object>> all = rows(store.table(PURCHASE_RECORDS).values(), m -> t[1].equalsIgnoreCase(str(m.get("type"))));
            int count = rows(all, m -> today.equals(dayOf(m.get("create_time")))).size();
            out.add(map("icon", "", "type", t[0], "name", t[2], "count", count, "totalcount", all.size()));
        }
        return out;
    }

    List<Map<String, Object>> staffRows() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : store.table(STAFF).values()) {
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.put("dept_name", deptName(str(s.get("dept_id"))));
            out.add(row);
        }
        return out;
    }

    String deptName(String deptId) {
        for (Map<String, Object> d : store.table(DEPTS).values()) if (deptId.equals(str(d.get("dept_id")))) return str(d.get("dept_name"));
        return "";
    }

    Map<String, Object> staff(String uid) {
        for (Map<String, Object> s : store.table(STAFF).values()) if (str(uid).equals(str(s.get("u_id")))) return s;
        return null;
    }

    /** The records of the period (both days included), of a department (-1 all) or one person, and of one type (none: all). */
    List<Map<String, Object>> purchaseRecords(Request r) {
        LocalDate start = LocalDate.parse(r.param("starttime"), DAY), end = LocalDate.parse(r.param("endtime"), DAY);
        String dept = r.param("dept_id", "-1"), uid = r.param("u_id", ""), type = r.param("type", "");
        return rows(store.table(PURCHASE_RECORDS).values(), m -> {
            LocalDate d = dayOf(m.get("create_time"));
            if (d == null || d.isBefore(start) || d.isAfter(end)) return false;
            if (!type.isEmpty() && !type.equalsIgnoreCase(str(m.get("type")))) return false;
            Map<String, Object> s = staff(str(m.get("u_id")));
            if (!uid.isEmpty()) return uid.equals(str(m.get("u_id")));
            return "-1".equals(dept) || (s != null && dept.equals(str(s.get("dept_id"))));
        });
    }

    List<Map<String, Object>> queryInfos(List<Map<String, Object>> records, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] t : PURCHASE_TYPES) {
            if (!empty(type) && !t[1].equalsIgnoreCase(type)) continue;
            int n = rows(records, m -> t[1].equalsIgnoreCase(str(m.get("type")))).size();
            out.add(map("icon", "", "type", t[0], "name", t[2], "count", n, "totalcount", n));
        }
        return out;
    }

    private Object searchStatistics(Request r) {
        if (empty(r.param("starttime")) || empty(r.param("endtime"))) return Reply.fail(BAD, "请选择时间");
        List<Map<String, Object>> records = purchaseRecords(r);
        String time = r.param("starttime") + "至" + r.param("endtime");
        String dept = r.param("dept_id", "-1"), uid = r.param("u_id", "");
        List<Map<String, Object>> persons = new ArrayList<>();
        for (Map<String, Object> s : store.table(STAFF).values()) {
            boolean in = uid.isEmpty() ? ("-1".equals(dept) || dept.equals(str(s.get("dept_id")))) : uid.equals(str(s.get("u_id")));
            if (in) persons.add(map("dept_id", s.get("dept_id"), "u_id", s.get("u_id"), "u_truepic", str(s.get("u_truepic")),
                    "u_dept", deptName(str(s.get("dept_id"))), "time", time, "u_truename", s.get("u_truename")));
        }
        String name = uid.isEmpty() ? ("-1".equals(dept) ? "全部" : deptName(dept)) : persons.isEmpty() ? "" : str(persons.get(0).get("u_truename"));
        return Reply.ok(map("person", persons, "department", map("time", time, "name", name, "detail", queryInfos(records, r.param("type")))));
    }

    /** The records of one type grouped by the person who made them, under the type's short key. */
    private Object purchaseDetail(Request r) {
        if (empty(r.param("starttime")) || empty(r.param("endtime"))) return Reply.fail(BAD, "请选择时间");
        String key = shortType(r.param("type"));
        if (key == null) return Reply.fail(BAD, "类型错误");
        Map<String, List<Map<String, Object>>> byUser = new LinkedHashMap<>();
        List<Map<String, Object>> records = purchaseRecords(r);
        for (Map<String, Object> m : records) {
            // the app's rows keep their own "type" (header, title, data), so the record's kind stays out
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.remove("type");
            byUser.computeIfAbsent(str(m.get("u_id")), k -> new ArrayList<>()).add(row);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byUser.entrySet()) {
            Map<String, Object> s = staff(e.getKey());
            String dept = s == null ? "" : deptName(str(s.get("dept_id")));
            String name = s == null ? "" : str(s.get("u_truename"));
            groups.add(map("user", map("u_dept", dept, "u_id", e.getKey()), "create_name", name, "cus_charger", name,
                    "count", String.valueOf(e.getValue().size()), "details", e.getValue()));
        }
        return Reply.ok(map(key, map("detail", groups, "count", String.valueOf(records.size()))));
    }
}
