// Server stand-in (not part of the app): the home feed, headlines and the marketplace (supplies,
// demands, services, service needs), their search, favourites, publications and bookings.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Listings are kept in the store's table "home.listing", each with its kind as the app numbers them
 * (1 demand, 2 supply, 3 service, 4 service need), its owner and the fields it was published with;
 * every answer names them the way the reading bean does. Headlines live in "home.news", their
 * comments in "home.comment", favourites in "home.collect.USERID", searches in "home.search.USERID"
 * and "home.search.hot", bookings in "home.booking", uploaded pictures in the store's files. The goods
 * categories, service types, news types, ports and exchange rates are the server's own configuration.
 */
public class HomeRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401;
    static final int DEMAND = 1, SUPPLY = 2, SERVICE = 3, SERVICE_NEED = 4;
    /** Goods categories: id, parent id ("" for the top), name. */
    static final String[][] CATEGORIES = {
            {"100", "", "服装鞋帽"}, {"101", "100", "男装"}, {"102", "100", "女装"},
            {"200", "", "电子产品"}, {"201", "200", "手机配件"}, {"202", "200", "电脑周边"},
            {"300", "", "食品饮料"}, {"301", "300", "休闲食品"},
    };
    /** Service types: id, parent id, name (16 is the employment type the need form knows). */
    static final String[][] SERVICE_TYPES = {
            {"1", "", "物流服务"}, {"11", "1", "海运"}, {"12", "1", "空运"},
            {"2", "", "报关服务"}, {"21", "2", "进口报关"},
            {"3", "", "人力服务"}, {"16", "3", "招聘"},
    };
    static final String[][] NEWS_TYPES = {{"1", "行业资讯"}, {"2", "政策法规"}, {"3", "展会活动"}};
    /** Ports: id, Chinese name, English name, country. */
    static final String[][] PORTS = {
            {"1", "上海", "SHANGHAI", "中国"}, {"2", "宁波", "NINGBO", "中国"}, {"3", "深圳", "SHENZHEN", "中国"},
            {"4", "洛杉矶", "LOS ANGELES", "美国"}, {"5", "汉堡", "HAMBURG", "德国"},
    };
    /** Exchange rates against the yuan: currency, name, rate. */
    static final String[][] RATES = {{"USD", "美元", "7.1"}, {"EUR", "欧元", "7.8"}, {"JPY", "日元", "0.048"}};
    static final String[] UPLOAD_HOSTS = {"http://img.demo-shop.example/", "http://img.upload-host.example/",
            "http://img.veldador.com/", "http://img.uploads.example/"};
    private Store store;

    interface UserAction {
        Object run(User u) throws Exception;
    }

    @Override
    public void register(StandInServer s) {
        store = s.store;
        // publishing and editing
        s.on(WebAPI.TOPUBLISHSUPPLY, r -> withUser(r, u -> publish(r, u, SUPPLY)));
        s.on(WebAPI.PUBLISHREQUIREMENT, r -> withUser(r, u -> publish(r, u, DEMAND)));
        s.on(WebAPI.ADDSERVICE, r -> withUser(r, u -> publish(r, u, SERVICE)));
        s.on(WebAPI.RECOMMEND_ADDSERVICE, r -> withUser(r, u -> publish(r, u, SERVICE_NEED)));
        // details
        s.on(WebAPI.SUPPLYDETAIL, r -> detail(r, SUPPLY, r.param("supply_id")));
        s.on(WebAPI.SINGLEREQUIREMENTDETAIL, r -> detail(r, DEMAND, r.param("post_id")));
        s.on(WebAPI.GETSERVICEDETAIL, r -> detail(r, SERVICE, r.param("serviceId")));
        s.on(WebAPI.RECOMMEND_SERVICEDETAIL, r -> detail(r, SERVICE_NEED, r.param("serviceId")));
        // lists by category or type, and the recommendation tabs
        s.on(WebAPI.SHOWSUPPLY, r -> list(r, SUPPLY, "currentPage", "label_sys_id"));
        s.on(WebAPI.SHOWREQUIRE, r -> list(r, DEMAND, "currentPage", "label_sys_id"));
        s.on(WebAPI.GETSERVICES, r -> list(r, SERVICE, "page", "service_type_id"));
        s.on(WebAPI.GETSERVICESSUPPLY, r -> list(r, SERVICE_NEED, "page", "service_type_id"));
        s.on(WebAPI.RECOMMEND_SHOWSUPPLY, r -> list(r, SUPPLY, "currentPage", null));
        s.on(WebAPI.RECOMMEND_SHOWREQUIRE, r -> list(r, DEMAND, "currentPage", null));
        s.on(WebAPI.RECOMMEND_SERVICESREQUIRE, r -> list(r, SERVICE, "page", null));
        s.on(WebAPI.RECOMMEND_SERVICESSUPPLY, r -> list(r, SERVICE_NEED, "page", null));
        s.on(WebAPI.RECOMMEND_SHOWSUPPLY_BYAPP, r -> latest(r, SUPPLY));
        s.on(WebAPI.RECOMMEND_SHOWREQUIRE_BYAPP, r -> latest(r, DEMAND));
        s.on(WebAPI.RECOMMEND_SERVICESSUPPLY_BYAPP, r -> latest(r, SERVICE_NEED));
        s.on(WebAPI.RECOMMEND_SERVICESREQUIRE_BYAPP, r -> latest(r, SERVICE));
        s.on(WebAPI.GETTOTALMESS, this::total);
        s.on(WebAPI.SB_GET_HOT_SERVICE, r -> Reply.ok(render(listings(SERVICE, null, null), null)));
        s.on(WebAPI.GETHOTINFO, r -> Reply.ok(head(render(listings(SERVICE, null, null), null), r.intParam("pageSize", 10))));
        // favourites
        s.on(WebAPI.ADDORCANCELCOLLECTION, r -> withUser(r, u -> collect(r, u)));
        s.on(WebAPI.MYCOLLECTION, r -> withUser(r, u -> collections(r, u)));
        s.on(WebAPI.CANCELCOLLECTIONS, r -> withUser(r, u -> cancelCollections(r, u)));
        // my publications
        s.on(WebAPI.GETALLPUBLISH, r -> withUser(r, u -> myPublications(r, u)));
        s.on(WebAPI.GETMYREQUIREMENT, r -> withUser(r, u -> mine(r, u, DEMAND)));
        s.on(WebAPI.GETMYSERVICES, r -> withUser(r, u -> mine(r, u, SERVICE)));
        s.on(WebAPI.CLOSESERVICE, r -> withUser(r, u -> close(u, SERVICE, r.param("serviceId"))));
        s.on(WebAPI.CLOSESERVICEREQUIRE, r -> withUser(r, u -> close(u, SERVICE_NEED, r.param("serviceId"))));
        s.on(WebAPI.CLOSEREQUIREMENT, r -> withUser(r, u -> close(u, DEMAND, r.param("post_id"))));
        s.on(WebAPI.CLOSEMYSUPPLY, r -> withUser(r, u -> close(u, SUPPLY, r.param("supply_id"))));
        s.on(WebAPI.DELMESSBYTYPE, r -> withUser(r, u -> delete(u, r.intParam("type", 0), r.param("id"))));
        // search
        s.on(WebAPI.HOMESERACH, this::search);
        s.on(WebAPI.HOMEHISTORYSERACH, this::searchTags);
        s.on(WebAPI.HOTSEARCH, this::hotTypes);
        // catalogues
        s.on(WebAPI.GETGOODSTYPE, r -> Reply.ok(categories("")));
        s.on(WebAPI.GETPRODUCTCATEGORY, r -> Reply.ok(categories(r.param("label_sys_id", ""))));
        s.on(WebAPI.GETPRODUCTALLS, r -> Reply.ok(categoryTree("")));
        s.on(WebAPI.GETPRODUCTTYPE, r -> Reply.ok(goodsTypes()));
        s.on(WebAPI.GETONESERVICETYPE, r -> Reply.ok(serviceTypes("", false)));
        s.on(WebAPI.SB_GETSERVICETYPE, r -> Reply.ok(serviceTypes("", true)));
        s.on(WebAPI.GETSERVICETYPE, r -> Reply.ok(serviceTypes("", true)));
        s.on(WebAPI.DEFAULT_PIC, this::defaultPictures);
        s.on(WebAPI.GETPORTS, this::ports);
        s.on(WebAPI.REALTIMEEXCHANGERATE, r -> Reply.ok(rates()));
        s.on(WebAPI.GETUSERINFO, r -> withUser(r, u -> job(r, u)));
        // booking a hot service
        s.on(WebAPI.SUBSCRIBESERVICE, r -> withUser(r, u -> book(r, u)));
        // headlines
        s.on(WebAPI.GETUSERNEWSTYPE, r -> withUser(r, this::newsTypes));
        s.on(WebAPI.UPDUSERSELECTNEWSTYPE, r -> withUser(r, u -> saveNewsTypes(r, u)));
        s.on(WebAPI.GETUSERNEWS, r -> Reply.ok(page(news(r.param("news_type_id", "0"), false), r.intParam("page", 1), r.intParam("pageSize", 20))));
        s.on(WebAPI.GETUSERNEWSMORE, r -> Reply.ok(head(news(r.param("news_type_id", "0"), true), 10)));
        s.on(WebAPI.PUBLISHNEWS, r -> withUser(r, u -> publishNews(r, u)));
        s.on(WebAPI.GETCOMMENT, this::comments);
        s.on(WebAPI.ADDCOMMENT, r -> withUser(r, u -> addComment(r, u)));
        s.on(WebAPI.GETBANNER, r -> Reply.ok(banners()));
        s.on(WebAPI.GETWEBURL, r -> Reply.ok(activities()));
        s.on("GET", WebAPI.COMMODITY, r -> Reply.ok(pointsGoodsByType(r.intParam("pageSize", 30))));
        // picture uploads of the publish screens
        for (String host : UPLOAD_HOSTS) {
            s.on("POST", host, r -> withUser(r, u -> upload(r, host)));
            s.serveFiles(host); // also the address a screen puts its host before
        }
    }

    // ---- helpers ----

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

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static <T> List<T> head(List<T> all, int n) {
        return new ArrayList<>(all.subList(0, Math.min(Math.max(n, 0), all.size())));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(Math.max(page - 1, 0) * Math.max(size, 1), all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + Math.max(size, 1), all.size())));
    }

    private Map<String, Map<String, Object>> listingTable() {
        return store.table("home.listing");
    }

    /** Open listings of a kind (null: all kinds), newest first, that pass the filter. */
    private List<Map<String, Object>> listings(Integer kind, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : listingTable().values()) {
            if (kind != null && !kind.equals(rec.get("kind"))) continue;
            if (Boolean.TRUE.equals(rec.get("closed"))) continue;
            if (field != null && !empty(value) && !"0".equals(value) && !value.equals(str(rec.get(field)))
                    && !value.equals(parentOf(str(rec.get(field))))) continue;
            out.add(rec);
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("time")).reversed());
        return out;
    }

    /** The parent of a goods category or service type; a listing shows under its own and its parent's tab. */
    private static String parentOf(String id) {
        for (String[][] table : new String[][][]{CATEGORIES, SERVICE_TYPES}) {
            for (String[] c : table) if (c[0].equals(id)) return c[1];
        }
        return null;
    }

    // ---- listings ----

    /** The fields each kind is published with; the first is its title, the second its description. */
    private static final String[][] FIELDS = {
            {},
            {"post_title", "remark", "product_type_one", "label_sys_id", "post_number", "wechat", "deliveryTime",
                    "post_spec", "post_color", "post_material", "trade_type", "budget", "post_address", "post_method",
                    "defray_method", "pay_method", "port_start", "port_end"},
            {"supply_title", "supply_descript", "product_type", "label_sys_id", "min_order", "wechat", "end_time",
                    "product_id", "deposit", "source_address", "min_cash", "accept_return"},
            {"title", "remark", "service_type", "service_type_id", "phone", "wechat", "pay_type", "payMoney", "end_time"},
            {"title", "remark", "service_type", "service_type_id", "phone", "wechat", "pay_type", "payMoney", "end_time",
                    "hRRemark", "job", "email"},
    };
    private static final String[] ID_PARAM = {"", "post_id", "supply_id", "id", "id"};
    private static final String[] PIC_PARAM = {"", "picUrlArray", "pic_urls", "pic_urls", "pic_urls"};

    private Object publish(Request r, User u, int kind) {
        String[] fields = FIELDS[kind];
        if (empty(r.param(fields[0]))) return Reply.fail(BAD, "请填写标题");
        String id = r.param(ID_PARAM[kind]);
        Map<String, Object> rec;
        if (!empty(id)) {
            rec = listingTable().get(id);
            if (rec == null || !kind_is(rec, kind)) return Reply.fail(BAD, "信息不存在");
            if (!u.userid.equals(rec.get("user_id"))) return Reply.fail(BAD, "无权修改");
        } else {
            rec = new LinkedHashMap<>();
            id = store.nextId();
            rec.put("id", id);
            rec.put("kind", kind);
            rec.put("user_id", u.userid);
        }
        for (String f : fields) {
            String v = r.param(f);
            if (v != null) rec.put(f, v);
        }
        String pics = r.param(PIC_PARAM[kind]);
        if (pics != null) {
            List<String> list = new ArrayList<>();
            // an edit sends the pictures it kept by file name only (what follows the last '/')
            for (String p : pics.split(",")) {
                if (!p.trim().isEmpty()) list.add(Store.fileAddress(UPLOAD_HOSTS[0] + "file/", p));
            }
            rec.put("pics", list);
        } else if (!rec.containsKey("pics")) {
            rec.put("pics", new ArrayList<String>());
        }
        // a new or re-sent listing is dated now and open again
        if (!rec.containsKey("time") || "1".equals(r.param("resendType"))) {
            rec.put("time", System.currentTimeMillis());
            rec.put("closed", false);
        }
        listingTable().put(id, rec);
        return Reply.ok("发布成功", map("id", id));
    }

    private static boolean kind_is(Map<String, Object> rec, int kind) {
        return Integer.valueOf(kind).equals(rec.get("kind"));
    }

    /** A listing under every name the beans of lists, details, search and favourites read. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> view(Map<String, Object> rec, User viewer) {
        int kind = (Integer) rec.get("kind");
        String[] fields = FIELDS[kind];
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields) m.put(f, str(rec.get(f)));
        if (kind == SERVICE || kind == SERVICE_NEED) {
            String type = str(rec.get("service_type_id"));
            m.put("service_type_id", type.matches("\\d+") ? Integer.parseInt(type) : 0);
        }
        String id = str(rec.get("id"));
        m.put("id", id);
        m.put("post_id", id);
        // the app takes a supply_id to mean a supply (the home feed's goods ticker opens one by it)
        if (kind == SUPPLY) m.put("supply_id", id);
        m.put("publish_id", id);
        // "type" 3 marks an advert row in the list beans; a favourite's "type" is its kind (set there)
        m.put("type", 0);
        m.put("publishType", kind);
        m.put("publish_type", kind);
        m.put("title", str(rec.get(fields[0])));
        m.put("post_title", str(rec.get(fields[0])));
        m.put("supply_title", str(rec.get(fields[0])));
        m.put("remark", str(rec.get(fields[1])));
        m.put("supply_descript", str(rec.get(fields[1])));
        String count = str(rec.get(kind == SUPPLY ? "min_order" : "post_number"));
        m.put("count", count);
        String price = str(rec.get(kind == SUPPLY ? "min_cash" : kind == DEMAND ? "budget" : "payMoney"));
        m.put("price", price);
        m.put("payMoney", price);
        m.put("product_type", str(rec.get(kind == DEMAND ? "product_type_one" : kind == SUPPLY ? "product_type" : "service_type")));
        m.put("product_type_one", m.get("product_type"));
        long t = (Long) rec.get("time");
        m.put("post_time", time(t));
        m.put("public_time", time(t));
        m.put("time", time(t));
        m.put("start_time", time(t));
        if (!m.containsKey("end_time")) m.put("end_time", str(rec.get("deliveryTime")));
        // a deadline picked as a day runs to the end of that day (the lists count down to it)
        if (str(m.get("end_time")).matches("\\d{4}-\\d{2}-\\d{2}")) m.put("end_time", m.get("end_time") + " 23:59:59");
        User owner = store.user(str(rec.get("user_id")));
        m.put("user_id", str(rec.get("user_id")));
        m.put("user_name", owner == null ? "" : owner.username);
        m.put("user_phone", owner == null ? "" : owner.userphone);
        m.put("user_logo_url", owner == null ? "" : owner.userheadPictureurl);
        m.put("user_headPicture_url", owner == null ? "" : owner.userheadPictureurl);
        List<String> pics = (List<String>) rec.get("pics");
        List<Object> thumbs = new ArrayList<>(), upper = new ArrayList<>();
        for (String p : pics) {
            thumbs.add(map("thumbnail_pic", p));
            upper.add(map("ThumbnailPic", p));
        }
        m.put("pic_urls", thumbs);
        m.put("pictures", upper);
        m.put("picList", pics);
        m.put("ad_pics", pics);
        m.put("image", pics);
        m.put("pic", pics.isEmpty() ? "" : pics.get(0));
        m.put("pic_url", m.get("pic"));
        boolean closed = Boolean.TRUE.equals(rec.get("closed"));
        m.put("status", closed ? 1 : 0);
        m.put("check_status", 1);
        m.put("check_type", 1);
        m.put("checkType", "1");
        m.put("overdue_type", 0);
        if (kind == DEMAND) {
            // the purchasing request (OrderStatisticsRoutes.PURCHASING) a demand was stored with, if any
            m.put("temp_product_id", str(rec.get("temp_product_id")));
            m.put("trade_type", empty(rec.get("trade_type")) ? 0 : Integer.parseInt(str(rec.get("trade_type"))));
            m.put("trade", map("budget", str(rec.get("budget")), "defray_method", str(rec.get("defray_method")),
                    "pay_method", str(rec.get("pay_method")), "post_address", str(rec.get("post_address")),
                    "port_start", str(rec.get("port_start")), "port_end", str(rec.get("port_end")),
                    "post_method", str(rec.get("post_method"))));
        }
        if (viewer != null) m.put("collectStatus", collectionOf(viewer, kind, id) == null ? 0 : 1);
        return m;
    }

    private List<Map<String, Object>> render(List<Map<String, Object>> recs, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : recs) out.add(view(rec, viewer));
        return out;
    }

    private Object detail(Request r, int kind, String id) {
        Map<String, Object> rec = empty(id) ? null : listingTable().get(id);
        if (rec == null || !kind_is(rec, kind)) return Reply.fail(BAD, "信息不存在");
        return Reply.ok(view(rec, store.userByToken(r.token())));
    }

    private Object list(Request r, int kind, String pageParam, String filter) {
        List<Map<String, Object>> all = listings(kind, filter, filter == null ? null : r.param(filter));
        return Reply.ok(render(page(all, r.intParam(pageParam, 1), r.intParam("pageSize", 20)), null));
    }

    private Object latest(Request r, int kind) {
        return Reply.ok(render(head(listings(kind, null, null), r.intParam("pageSize", 10)), null));
    }

    /** type 0 everything, 1 services and service needs, 2 supplies and demands. */
    private Object total(Request r) {
        int type = r.intParam("type", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> rec : listings(null, null, null)) {
            int kind = (Integer) rec.get("kind");
            boolean service = kind == SERVICE || kind == SERVICE_NEED;
            if (type == 0 || (type == 1) == service) all.add(rec);
        }
        return Reply.ok(map("result", render(page(all, r.intParam("page", 1), r.intParam("pageSize", 20)), null)));
    }

    // ---- favourites ----

    private Map<String, Object> collectionOf(User u, int kind, String publishId) {
        for (Map<String, Object> c : store.table("home.collect." + u.userid).values()) {
            if (kind_is(c, kind) && publishId.equals(c.get("publish_id"))) return c;
        }
        return null;
    }

    private Object collect(Request r, User u) {
        String id = r.param("publish_id");
        int kind = r.intParam("type", 0);
        Map<String, Object> rec = empty(id) ? null : listingTable().get(id);
        if (rec == null || !kind_is(rec, kind)) return Reply.fail(BAD, "信息不存在");
        Map<String, Object> existing = collectionOf(u, kind, id);
        if ("1".equals(r.param("add"))) {
            if (existing == null) {
                String cid = store.nextId();
                store.table("home.collect." + u.userid).put(cid, map("collection_id", cid, "kind", kind, "publish_id", id));
            }
            return Reply.ok("收藏成功", null);
        }
        if (existing != null) store.table("home.collect." + u.userid).remove(str(existing.get("collection_id")));
        return Reply.ok("取消收藏", null);
    }

    private Object collections(Request r, User u) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : store.table("home.collect." + u.userid).values()) {
            Map<String, Object> rec = listingTable().get(str(c.get("publish_id")));
            if (rec == null) continue;
            Map<String, Object> m = view(rec, u);
            m.put("collection_id", c.get("collection_id"));
            m.put("type", rec.get("kind"));
            m.put("overdue_type", Boolean.TRUE.equals(rec.get("closed")) ? 1 : 0);
            all.add(m);
        }
        Collections.reverse(all);
        return Reply.ok(map("totalCount", all.size(),
                "resultList", page(all, r.intParam("page", 1), r.intParam("pageSize", 20))));
    }

    private Object cancelCollections(Request r, User u) {
        String ids = r.param("collectionIds", "");
        int removed = 0;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && store.table("home.collect." + u.userid).remove(id.trim()) != null) removed++;
        }
        return removed == 0 ? Reply.fail(BAD, "请选择收藏") : Reply.ok("取消成功", null);
    }

    // ---- my publications ----

    /** publish_type as the management screen numbers kinds: 0 service, 1 service need, 2 demand, 3 supply. */
    private static final int[] MANAGE_TYPE = {-1, 2, 3, 0, 1};

    private Object myPublications(Request r, User u) {
        boolean finished = r.intParam("status", 0) == 1;
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> rec : listingTable().values()) {
            if (!u.userid.equals(rec.get("user_id")) || Boolean.TRUE.equals(rec.get("closed")) != finished) continue;
            Map<String, Object> m = view(rec, u);
            m.put("publish_type", MANAGE_TYPE[(Integer) rec.get("kind")]);
            mine.add(m);
        }
        Collections.reverse(mine);
        return Reply.ok(page(mine, r.intParam("page", 1), r.intParam("pageSize", 20)));
    }

    /** The caller's own listings of one kind, status 0 open or 1 closed, newest first. */
    private Object mine(Request r, User u, int kind) {
        boolean finished = r.intParam("status", 0) == 1;
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> rec : listingTable().values()) {
            if (kind_is(rec, kind) && u.userid.equals(rec.get("user_id")) && Boolean.TRUE.equals(rec.get("closed")) == finished) {
                mine.add(view(rec, u));
            }
        }
        Collections.reverse(mine);
        return Reply.ok(page(mine, r.intParam("page", 1), r.intParam("pageSize", 20)));
    }

    private Map<String, Object> own(User u, int kind, String id) {
        Map<String, Object> rec = empty(id) ? null : listingTable().get(id);
        return rec != null && kind_is(rec, kind) && u.userid.equals(rec.get("user_id")) ? rec : null;
    }

    private Object close(User u, int kind, String id) {
        Map<String, Object> rec = own(u, kind, id);
        if (rec == null) return Reply.fail(BAD, "信息不存在");
        rec.put("closed", true);
        return Reply.ok("关闭成功", null);
    }

    private Object delete(User u, int kind, String id) {
        if (own(u, kind, id) == null) return Reply.fail(BAD, "信息不存在");
        listingTable().remove(id);
        return Reply.ok("删除成功", null);
    }

    // ---- search ----

    private Object search(Request r) {
        String word = r.param("selectMess", "").trim();
        User u = store.userByToken(r.token());
        if (!word.isEmpty()) {
            Map<String, Map<String, Object>> hot = store.table("home.search.hot");
            Map<String, Object> h = hot.computeIfAbsent(word, k -> map("classify_name", k, "count", 0));
            h.put("count", (Integer) h.get("count") + 1);
            if (u != null) {
                Map<String, Map<String, Object>> history = store.table("home.search." + u.userid);
                history.values().removeIf(m -> word.equals(m.get("classify_name")));
                history.put(store.nextId(), map("classify_name", word));
            }
        }
        Predicate<Map<String, Object>> hit = m -> word.isEmpty() || (str(m.get("title")) + " " + str(m.get("remark"))
                + " " + str(m.get("product_type"))).contains(word);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : render(listings(null, null, null), null)) if (hit.test(m)) found.add(m);
        return Reply.ok(map("total", String.valueOf(found.size()),
                "result", page(found, r.intParam("page", 1), r.intParam("pageSize", 20))));
    }

    /** The most searched words, and the caller's own searches (newest first). */
    private Object searchTags(Request r) {
        int size = r.intParam("pageSize", 10);
        List<Map<String, Object>> hot = new ArrayList<>(store.table("home.search.hot").values());
        hot.sort(Comparator.comparing((Map<String, Object> m) -> (Integer) m.get("count")).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : head(hot, size)) list.add(map("classify_name", m.get("classify_name")));
        List<Object> history = new ArrayList<>();
        User u = store.userByToken(r.token());
        if (u != null) {
            List<Map<String, Object>> mine = new ArrayList<>(store.table("home.search." + u.userid).values());
            Collections.reverse(mine);
            history.addAll(head(mine, size));
        }
        return Reply.ok(map("list", list, "listHistory", history));
    }

    /** The goods or service types listed most often under one kind (type), as search tags. */
    private Object hotTypes(Request r) {
        String type = r.param("type");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> m : render(listings(empty(type) ? null : r.intParam("type", 0), null, null), null)) {
            String name = str(m.get("product_type"));
            if (!name.isEmpty()) counts.merge(name, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : head(sorted, 10)) out.add(map("classify_name", e.getKey()));
        return Reply.ok(out);
    }

    // ---- catalogues ----

    private List<Object> categories(String parent) {
        List<Object> out = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            if (!c[1].equals(parent)) continue;
            out.add(map("label_id", c[0], "label_sys_id", c[0], "title", c[2], "cate_sys_name_alias", c[2],
                    "level_no", parent.isEmpty() ? "1" : "2", "serial_no", c[0]));
        }
        return out;
    }

    private List<Object> categoryTree(String parent) {
        List<Object> out = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            if (!c[1].equals(parent)) continue;
            out.add(map("label_sys_id", c[0], "cate_sys_name_alias", c[2], "serial_no", c[0],
                    "level_no", parent.isEmpty() ? "1" : "2", "child", categoryTree(c[0])));
        }
        return out;
    }

    private List<Object> goodsTypes() {
        List<Object> out = new ArrayList<>();
        for (String[] c : CATEGORIES) if (!c[1].isEmpty()) out.add(map("id", c[0], "title", c[2]));
        return out;
    }

    private List<Object> serviceTypes(String parent, boolean nested) {
        List<Object> out = new ArrayList<>();
        for (String[] t : SERVICE_TYPES) {
            if (!t[1].equals(parent)) continue;
            out.add(map("id", t[0], "service_id", t[0], "service_name", t[2], "service_icon", "",
                    "client_type", "android", "level", parent.isEmpty() ? 1 : 2,
                    "list", nested ? serviceTypes(t[0], true) : new ArrayList<>()));
        }
        return out;
    }

    /** The pictures already used by services of this type, newest first. */
    @SuppressWarnings("unchecked")
    private Object defaultPictures(Request r) {
        String type = r.param("service_id", "");
        List<String> out = new ArrayList<>();
        for (Map<String, Object> rec : listings(null, "service_type_id", type)) {
            for (String p : (List<String>) rec.get("pics")) if (!out.contains(p)) out.add(p);
        }
        return Reply.ok(out);
    }

    private Object ports(Request r) {
        String word = r.param("selectMess", "").trim().toUpperCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (String[] p : PORTS) {
            if (!word.isEmpty() && !p[1].contains(word) && !p[2].contains(word)) continue;
            found.add(map("id", p[0], "port_c_cod", p[1], "port_e_cod", p[2], "ename", p[2], "country", p[3],
                    "country_en", p[3]));
        }
        return Reply.ok(map("data", page(found, r.intParam("page", 1), r.intParam("pageSize", 20))));
    }

    private List<Object> rates() {
        List<Object> out = new ArrayList<>();
        for (String[] rate : RATES) out.add(map("currency", rate[0], "name", rate[1], "rate", rate[2]));
        return out;
    }

    /** type 1: the caller's job title and introduction; a position or introduction given saves it. */
    private Object job(Request r, User u) {
        Map<String, Map<String, Object>> jobs = store.table("home.job");
        Map<String, Object> job = jobs.computeIfAbsent(u.userid, k -> map("user_id", Integer.parseInt(u.userid),
                "position", "", "introduction", ""));
        if (r.param("position") != null) job.put("position", r.param("position"));
        if (r.param("introduction") != null) job.put("introduction", r.param("introduction"));
        List<Object> out = new ArrayList<>();
        out.add(job);
        return Reply.ok(out);
    }

    private Object book(Request r, User u) {
        String name = r.param("name", ""), phone = r.param("phone", "");
        if (name.trim().isEmpty() || phone.trim().isEmpty()) return Reply.fail(BAD, "请填写姓名和电话");
        String id = store.nextId();
        store.table("home.booking").put(id, map("id", id, "user_id", u.userid, "name", name, "phone", phone,
                "trade_type", r.param("trade_type", ""), "time", time(System.currentTimeMillis())));
        return Reply.ok("预约成功", null);
    }

    // ---- headlines ----

    private Object newsTypes(User u) {
        Map<String, Map<String, Object>> chosen = store.table("home.newstype." + u.userid);
        List<Object> out = new ArrayList<>();
        for (String[] t : NEWS_TYPES) {
            Map<String, Object> saved = chosen.get(t[0]);
            out.add(map("id", t[0], "news_type_id", t[0], "news_type_name", t[1],
                    "is_select", saved == null ? 1 : saved.get("is_select")));
        }
        return Reply.ok(out);
    }

    /** types: [{id, is_select}]; unknown ids are refused. */
    private Object saveNewsTypes(Request r, User u) {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(r.param("types", ""));
        } catch (RuntimeException e) {
            return Reply.fail(BAD, "参数错误");
        }
        if (!parsed.isJsonArray() || ((JsonArray) parsed).size() == 0) return Reply.fail(BAD, "参数错误");
        Map<String, Map<String, Object>> chosen = store.table("home.newstype." + u.userid);
        for (JsonElement e : (JsonArray) parsed) {
            JsonObject o = e.getAsJsonObject();
            String id = o.has("id") && !o.get("id").isJsonNull() ? o.get("id").getAsString() : null;
            if (newsTypeName(id) == null) return Reply.fail(BAD, "类型不存在: " + id);
            chosen.put(id, map("is_select", o.has("is_select") ? o.get("is_select").getAsInt() : 0));
        }
        return Reply.ok("保存成功", null);
    }

    private static String newsTypeName(String id) {
        for (String[] t : NEWS_TYPES) if (t[0].equals(id)) return t[1];
        return null;
    }

    private Object publishNews(Request r, User u) {
        String title = r.param("title", ""), content = r.param("content", ""), type = r.param("news_type", "");
        if (title.trim().isEmpty() || content.trim().isEmpty()) return Reply.fail(BAD, "请填写标题和内容");
        if (newsTypeName(type) == null) return Reply.fail(BAD, "请选择类型");
        List<String> pics = new ArrayList<>();
        Matcher m = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(content);
        while (m.find()) pics.add(m.group(1));
        String id = store.nextId();
        store.table("home.news").put(id, map("news_id", id, "title", title, "content", content,
                "message", content.replaceAll("<[^>]*>", ""), "news_type", type, "news_type_name", newsTypeName(type),
                "type", r.intParam("type", 0), "user_id", u.userid, "user_name", r.param("publisher", u.username),
                "telphone", u.userphone, "post_date", System.currentTimeMillis(), "pic_urls", pics,
                "img_thumb", pics.isEmpty() ? "" : pics.get(0)));
        return Reply.ok("发布成功", map("news_id", id));
    }

    /** Headlines of a type ("0" or none: all), newest first; withPictures keeps those that have one. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> news(String type, boolean withPictures) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : store.table("home.news").values()) {
            if (!"0".equals(type) && !type.equals(n.get("news_type"))) continue;
            if (withPictures && ((List<String>) n.get("pic_urls")).isEmpty()) continue;
            Map<String, Object> v = new LinkedHashMap<>(n);
            v.put("commentsCount", comments(str(n.get("news_id"))).size());
            out.add(v);
        }
        Collections.reverse(out);
        return out;
    }

    private List<Map<String, Object>> comments(String newsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table("home.comment").values()) if (newsId.equals(c.get("news_id"))) out.add(c);
        return out;
    }

    /** orderBy "1": newest first; otherwise oldest first. */
    private Object comments(Request r) {
        String newsId = r.param("news_id", "");
        if (!store.table("home.news").containsKey(newsId)) return Reply.fail(BAD, "头条不存在");
        List<Map<String, Object>> all = comments(newsId);
        if ("1".equals(r.param("orderBy"))) Collections.reverse(all);
        return Reply.ok(map("totalCount", all.size(),
                "resultMap", page(all, r.intParam("page", 1), r.intParam("pageSize", 20))));
    }

    private Object addComment(Request r, User u) {
        String newsId = r.param("news_id", ""), content = r.param("content", "");
        if (!store.table("home.news").containsKey(newsId)) return Reply.fail(BAD, "头条不存在");
        if (content.trim().isEmpty()) return Reply.fail(BAD, "请输入评论内容");
        String id = store.nextId();
        store.table("home.comment").put(id, map("comment_id", id, "news_id", newsId, "content", content,
                "user_id", u.userid, "user_name", u.username, "user_headPicture_url", u.userheadPictureurl,
                "post_time", System.currentTimeMillis()));
        return Reply.ok("评论成功", null);
    }

    /** The newest headlines with a picture make the banners. */
    private List<Object> banners() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : head(news("0", true), 5)) {
            out.add(map("banner_url", n.get("img_thumb"), "http_url", "", "jump_type", 1, "news_id", n.get("news_id"),
                    "news_type_name", n.get("news_type_name"), "post_date", n.get("post_date"), "title", n.get("title"),
                    "publish_id", "", "publish_type", 0));
        }
        return out;
    }

    /** Activity pages: the newest headlines, each opening its page in the app. */
    private List<Object> activities() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : head(news("0", false), 5)) {
            out.add(map("id", n.get("news_id"), "title", n.get("title"), "content", n.get("message"), "pic_url", n.get("img_thumb"),
                    "jump_url", String.format(WebAPI.HEADLINA_WEB, n.get("news_id")), "inApp", "1"));
        }
        return out;
    }

    /**
     * The points shop's listed goods in groups by their type (goods without one are "积分商品"),
     * each group most exchanged first, at most size items a group.
     */
    @SuppressWarnings("unchecked")
    private List<Object> pointsGoodsByType(int size) {
        Map<String, Integer> sold = new LinkedHashMap<>();
        for (Map<String, Object> o : store.table(PointsRoutes.ORDERS).values()) {
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) {
                sold.merge(str(line.get("gid")), Integer.parseInt(str(line.get("num"))), Integer::sum);
            }
        }
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> g : store.table(PointsRoutes.GOODS).values()) {
            if (!"1".equals(g.get("state"))) continue;
            groups.computeIfAbsent(empty(g.get("type")) ? "积分商品" : str(g.get("type")), k -> new ArrayList<>()).add(g);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            List<Map<String, Object>> goods = e.getValue();
            goods.sort(Comparator.comparing((Map<String, Object> g) -> sold.getOrDefault(str(g.get("id")), 0)).reversed());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> g : head(goods, size)) {
                List<?> pics = (List<?>) g.get("pics");
                items.add(map("id", g.get("id"), "title", g.get("title"), "price", g.get("price"),
                        "pics", pics.isEmpty() ? "" : pics.get(0)));
            }
            out.add(map("name", e.getKey(), "data", items));
        }
        return out;
    }

    // ---- pictures ----

    private Object upload(Request r, String host) {
        if (r.files.isEmpty()) return Reply.fail(BAD, "没有文件");
        return Reply.ok(host + "file/" + store.keepFile(r.files.get(0), "image/jpeg"));
    }
}
