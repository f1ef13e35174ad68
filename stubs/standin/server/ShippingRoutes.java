// Server stand-in (not part of the app): the shipping host's freight quotes (api host /offers,
// /enquirys, /enquirycarousels, /enqhitlog, /messages, /ports, /shippings, /CountryPort, /athentications,
// /payorder, /dcwts).
package standin.server;

import com.veldador.sxyx.net.WebAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Enquiries (询价) that shippers post and forwarders quote on, the forwarders' freight quotes (offers),
 * read and hidden marks per user, agent certification, the paid unlock of an enquiry's price details
 * (paid with WeChat: it stays unpaid until {@link #markPaid}), booking entrustments and their printable letter, and
 * the port, carrier and country lists the pickers search.
 */
public class ShippingRoutes implements Routes {
    public static final String ENQUIRIES = "shipping_enquiry", OFFERS = "shipping_offer", MARKS = "shipping_mark",
            CERTS = "shipping_cert", UNLOCKS = "shipping_unlock", BOOKINGS = "shipping_booking", CACHE = "shipping_cache",
            PORTS = "shipping_port", CARRIERS = "shipping_carrier", PREPAY = "shipping_prepay";
    /** What unlocking an enquiry's current-price details costs when the enquiry names no price. */
    public static final BigDecimal UNLOCK_PRICE = new BigDecimal("10.00");
    static final String NOT_AGENT = "你不是货代公司，不能报价，请联系公司分配账号";
    static final String[] BOXES = {"boxmoney20", "boxmoney40", "boxmoney40HQ", "boxmoney45"};
    static final String[] BOX_LABELS = {"20GP", "40GP", "40HQ", "45HQ"};
    static final String[] BOX_KEYS = {"20", "40", "40HQ", "45"};
    /** No price for a box type, per type as the comparison screen reads it (20/40: "0.00", 40HQ/45: ""). */
    static final String[] NO_PRICE = {"0.00", "0.00", "", ""};
    static final String[] OFFER_FIELDS = {"riseport", "riseportid", "goalport", "goalportid", "shippinghouse", "shippinghouseid",
            "validitydate", "saildate", "boxmoney20", "boxmoney40", "boxmoney40HQ", "boxmoney45", "offertype", "sailperiod",
            "wharf", "tranport", "sailday", "startday", "endday", "bjtype", "bz"};
    static final String[] ENQUIRY_FIELDS = {"riseport", "riseportid", "goalport", "goalportid", "shippinghouse", "shippinghouseid",
            "validitydate", "saildate", "bontype", "offertype", "closeday", "country_na", "country_en", "detail"};
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        seedReference(store);
        s.on(WebAPI.SXSHIPPING, r -> withUser(r, this::home));
        s.on("GET", WebAPI.ENQUIRYS, r -> withUser(r, u -> enquiries(r, u)));
        s.on("POST", WebAPI.ENQUIRYS, r -> withUser(r, u -> postEnquiry(r, u)));
        s.on("GET", WebAPI.ENQUIRYCAROUSELS, r -> withUser(r, u -> enquiries(r, u)));
        s.on("GET", WebAPI.GETOFFERPH, r -> withUser(r, u -> ranking(r, u)));
        s.onPrefix("GET", WebAPI.GETOFFERPH + "/", r -> withUser(r, u -> ranking(r, u)));
        s.onPrefix("GET", WebAPI.ENQUIRYS + "/", r -> withUser(r, u -> enquiry(r, u)));
        s.on("GET", WebAPI.SXSHIPPINGDETAIL, r -> withUser(r, u -> myOffers(r, u)));
        s.on("POST", WebAPI.SXSHIPPINGDETAIL, r -> withUser(r, u -> saveOffer(r, u)));
        s.on("GET", WebAPI.GETCACHE, r -> withUser(r, u -> cache(r, u)));
        s.on("GET", WebAPI.GETOFFERBYPRICE, r -> withUser(r, u -> offerByPrice(r, u)));
        s.onPrefix("GET", WebAPI.SXSHIPPINGDETAIL + "/", r -> withUser(r, u -> offer(r, u)));
        s.onPrefix("DELETE", WebAPI.SXSHIPPINGDETAIL + "/", r -> withUser(r, u -> deleteOffer(r, u)));
        s.on("POST", WebAPI.ENQHITLOG, r -> withUser(r, u -> mark(r, u)));
        s.onPrefix("DELETE", WebAPI.ENQHITLOG + "/", r -> withUser(r, u -> unhide(r, u)));
        s.on(WebAPI.SXSHIPPINGCHOICE1, r -> withUser(r, u -> carriers(r)));
        s.on(WebAPI.SXSHIPPINGCHOICE2, r -> withUser(r, u -> ports(r)));
        s.on(WebAPI.SHIPCOUNTRY, r -> withUser(r, u -> countries(r)));
        s.on("GET", WebAPI.ATHENTICATIONS, r -> withUser(r, this::certification));
        s.on("POST", WebAPI.ATHENTICATIONS, r -> withUser(r, u -> certify(r, u)));
        s.on("POST", WebAPI.PAYORDER, r -> withUser(r, u -> payUnlock(r, u)));
        s.on("GET", WebAPI.DCWTS, r -> withUser(r, u -> bookings(r, u)));
        s.on("POST", WebAPI.DCWTS, r -> withUser(r, u -> Reply.ok(addBooking(store, u, r.form))));
        s.on("GET", WebAPI.PRINTMB, r -> withUser(r, u -> printable(r, u)));
    }

    interface UserAction {
        Object run(User u) throws Exception;
    }

    private Object withUser(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(AccountRoutes.NO_TOKEN, "无效token") : action.run(u);
    }

    // ---- data entry (the web side's enquiries and bookings; also used by tests) ----

    /** Stores an enquiry of the user from the given fields (ENQUIRY_FIELDS, zdprice); returns it. */
    public static Map<String, Object> addEnquiry(Store store, User by, Map<String, String> fields) {
        Map<String, Object> e = new LinkedHashMap<>();
        String id = store.nextId();
        e.put("id", id);
        for (String f : ENQUIRY_FIELDS) e.put(f, text(fields.get(f)));
        e.put("applyuid", by.userid);
        e.put("applyuname", by.username);
        e.put("ucenterid", by.ucenterid);
        e.put("date", now());
        e.put("zdprice", money(fields.get("zdprice"), UNLOCK_PRICE).toPlainString());
        store.table(ENQUIRIES).put(id, e);
        return e;
    }

    /** Stores a booking entrustment addressed to the user (its ports, loading date, carrier, boxes). */
    public static Map<String, Object> addBooking(Store store, User to, Map<String, String> fields) {
        Map<String, Object> b = new LinkedHashMap<>();
        String id = store.nextId();
        b.put("bnote_id", id);
        for (String f : new String[]{"bnote_sport", "bnote_eport", "bnote_lportdate", "bnote_shipcompany", "bnote_busfeature", "bnote_boxtype"}) {
            b.put(f, text(fields.get(f)));
        }
        b.put("createtime", now().substring(0, 10));
        b.put("touid", to.userid);
        store.table(BOOKINGS).put(id, b);
        return b;
    }

    /** The payment service's notice that a WeChat prepay order was paid: the unlock it names is then paid. */
    public static synchronized boolean markPaid(Store store, String prepayId) {
        // The prepay id is taken as given. Real WeChat Pay payment notices come signed and are
        // checked before use, but nothing is checked here. A repeated notice for the same id
        // returns false, so the unlock is recorded only once.
        Map<String, Object> p = store.table(PREPAY).get(prepayId);
        if (p == null || Boolean.TRUE.equals(p.get("paid"))) return false;
        p.put("paid", true);
        Map<String, Object> unlock = new LinkedHashMap<>(p);
        unlock.put("date", now());
        store.table(UNLOCKS).put(p.get("uid") + ":" + p.get("enquiryid") + ":" + p.get("type"), unlock);
        return true;
    }

    private Object postEnquiry(Request r, User u) {
        if (empty(r.param("riseport")) || empty(r.param("goalport"))) return Reply.fail(AccountRoutes.BAD, "请选择起运港和目的港");
        if (empty(r.param("bontype"))) return Reply.fail(AccountRoutes.BAD, "请选择箱型");
        return Reply.ok("成功", addEnquiry(store, u, r.form.isEmpty() ? r.query : r.form));
    }

    // ---- the shipping home ----

    private Object home(User u) {
        String today = now().substring(0, 10);
        int offers = 0, open = 0;
        for (Map<String, Object> o : store.table(OFFERS).values()) {
            if (u.userid.equals(o.get("uid")) && String.valueOf(o.get("date")).startsWith(today)) offers++;
        }
        for (Map<String, Object> e : store.table(ENQUIRIES).values()) {
            if (!hidden(u, e) && myOffer(u, e) == null) open++;
        }
        List<Map<String, Object>> bookings = new ArrayList<>();
        for (Map<String, Object> b : store.table(BOOKINGS).values()) {
            if (u.userid.equals(b.get("touid")) && today.equals(b.get("createtime"))) bookings.add(b);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("offersum", offers);
        d.put("bookingsum", bookings.size());
        d.put("koffersum", open);
        d.put("bookinglist", bookings);
        return Reply.ok("成功", d);
    }

    // ---- enquiries ----

    /**
     * isoffer 2: the enquiries the user has not quoted on yet; 1: those quoted on; else all. isyc 1
     * lists the hidden ones only (otherwise they are left out); ismy 1 the user's own. Field filters
     * match by containment (offertype and saildate exactly), keyword searches every text field.
     */
    private Object enquiries(Request r, User u) {
        String isoffer = r.param("isoffer", "");
        boolean hiddenOnly = "1".equals(r.param("isyc"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : newestFirst(store.table(ENQUIRIES).values())) {
            if (hidden(u, e) != hiddenOnly) continue;
            if ("1".equals(r.param("ismy")) && !u.userid.equals(e.get("applyuid"))) continue;
            boolean quoted = myOffer(u, e) != null;
            if ("2".equals(isoffer) && quoted || "1".equals(isoffer) && !quoted) continue;
            if (!contains(e, "riseport", r.param("riseport")) || !contains(e, "goalport", r.param("goalport"))
                    || !contains(e, "shippinghouse", r.param("shippinghouse")) || !contains(e, "applyuname", r.param("applyuname"))
                    || !contains(e, "country_na", r.param("country_na"))) continue;
            if (!empty(r.param("offertype")) && !r.param("offertype").equals(e.get("offertype"))) continue;
            if (!empty(r.param("saildate")) && !sameDay(r.param("saildate"), String.valueOf(e.get("saildate")))) continue;
            if (!empty(r.param("keyword")) && !matchesKeyword(e, r.param("keyword"))) continue;
            out.add(listItem(u, e));
        }
        return Reply.page(out, r.intParam("page", 1), r.intParam("pageSize", 10));
    }

    private Map<String, Object> listItem(User u, Map<String, Object> e) {
        Map<String, Object> m = new LinkedHashMap<>(e);
        List<Map<String, Object>> offers = offersOn(e);
        int mine = 0, valid = 0;
        String today = now().substring(0, 10);
        for (Map<String, Object> o : offers) {
            if (u.userid.equals(o.get("uid"))) mine++;
            String end = String.valueOf(o.get("endday"));
            if (end.isEmpty() || dayKey(end).compareTo(today) >= 0) valid++;
        }
        Map<String, Object> mark = store.table(MARKS).get(u.userid + ":" + e.get("id"));
        m.put("isread", mark != null && Boolean.TRUE.equals(mark.get("read")) ? 1 : 0);
        m.put("offersum", offers.size());
        m.put("yxoffersum", String.valueOf(valid));
        m.put("bdmyoffer", String.valueOf(mine));
        m.put("bdalloffer", String.valueOf(offers.size()));
        m.remove("zdprice");
        return m;
    }

    /**
     * One enquiry with the caller's own offer (empty fields while there is none), the offers made on
     * it (ismy 1: only the caller's; orderkey and sort order them by a box price), the
     * lowest/highest/average price per box type, whether the caller unlocked its current-price
     * details (zdpay) and what that costs (zdprice). A caller without agent certification gets the
     * data with the not-an-agent message.
     */
    private Object enquiry(Request r, User u) {
        Map<String, Object> e = store.table(ENQUIRIES).get(lastSegment(r));
        if (e == null) return Reply.fail(404, "询价不存在");
        Map<String, Object> d = new LinkedHashMap<>(e);
        Map<String, Object> mine = myOffer(u, e);
        Map<String, Object> my = new LinkedHashMap<>();
        for (String f : new String[]{"shippinghouse", "shippinghouseid", "saildate"}) my.put(f, mine == null ? "" : mine.get(f));
        List<Map<String, Object>> offers = new ArrayList<>();
        for (Map<String, Object> o : offersOn(e)) {
            if (!"1".equals(r.param("ismy")) || u.userid.equals(o.get("uid"))) offers.add(offerView(o));
        }
        String key = r.param("orderkey", "");
        if (Arrays.asList(BOXES).contains(key) && ("1".equals(r.param("sort")) || "2".equals(r.param("sort")))) {
            Comparator<BigDecimal> order = "2".equals(r.param("sort")) ? Comparator.reverseOrder() : Comparator.naturalOrder();
            offers.sort(Comparator.comparing(m -> money(String.valueOf(m.get(key)), null), Comparator.nullsLast(order)));
        }
        Map<String, Object> stats = new LinkedHashMap<>();
        for (int i = 0; i < BOXES.length; i++) {
            String own = mine == null ? "" : price(mine.get(BOXES[i]));
            my.put(BOXES[i], own.isEmpty() ? NO_PRICE[i] : own);
            BigDecimal min = null, max = null, sum = BigDecimal.ZERO;
            int n = 0;
            for (Map<String, Object> o : offersOn(e)) {
                BigDecimal p = money(String.valueOf(o.get(BOXES[i])), null);
                if (p == null || p.signum() <= 0) continue;
                min = min == null || p.compareTo(min) < 0 ? p : min;
                max = max == null || p.compareTo(max) > 0 ? p : max;
                sum = sum.add(p);
                n++;
            }
            stats.put("min" + BOX_KEYS[i], min == null ? NO_PRICE[i] : min.setScale(2).toPlainString());
            stats.put("max" + BOX_KEYS[i], max == null ? NO_PRICE[i] : max.setScale(2).toPlainString());
            stats.put("avg" + BOX_KEYS[i], n == 0 ? NO_PRICE[i] : sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP).toPlainString());
        }
        d.put("myoffer", my);
        d.put("offerlist", offers);
        d.put("applist", java.util.Collections.singletonList(stats));
        d.put("zdpay", unlocked(u, e, "zdbj") ? 1 : 0);
        d.put("zdprice", Double.parseDouble(String.valueOf(e.get("zdprice"))));
        d.put("zgpay", 1);
        d.put("zgprice", 0);
        putCompany(d, store.user(String.valueOf(e.get("applyuid"))));
        return Reply.ok(agent(u) == null ? NOT_AGENT : "成功", d);
    }

    /** The offers on an enquiry ranked by their price for one box type (phtype 20GP...), cheapest first; paid unlock needed. */
    private Object ranking(Request r, User u) {
        Map<String, Object> e = store.table(ENQUIRIES).get(lastSegment(r));
        if (e == null) return Reply.fail(404, "询价不存在");
        if (!unlocked(u, e, "zdbj")) return refused("请先支付查看报价详情");
        int box = Math.max(0, Arrays.asList(BOX_LABELS).indexOf(r.param("phtype", "20GP")));
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map<String, Object> o : offersOn(e)) {
            BigDecimal p = money(String.valueOf(o.get(BOXES[box])), null);
            if (p == null || p.signum() <= 0) continue;
            Map<String, Object> m = offerView(o);
            m.put("price", p.setScale(2).toPlainString());
            m.put("ismy", u.userid.equals(o.get("uid")) ? "1" : "0");
            ranked.add(m);
        }
        ranked.sort(Comparator.comparing(m -> new BigDecimal(String.valueOf(m.get("price")))));
        int page = r.intParam("page", 1), size = r.intParam("pageSize", 10);
        int from = Math.min(Math.max(page - 1, 0) * size, ranked.size());
        Map<String, Object> d = new LinkedHashMap<>(e);
        d.remove("zdprice");
        d.put("offerlist", new ArrayList<>(ranked.subList(from, Math.min(from + size, ranked.size()))));
        return Reply.ok("成功", d);
    }

    /** The details of the offer on the enquiry quoting the given price for a box type (paid unlock needed). */
    private Object offerByPrice(Request r, User u) {
        Map<String, Object> e = store.table(ENQUIRIES).get(r.param("enquiryid"));
        if (e == null) return Reply.fail(404, "询价不存在");
        if (!unlocked(u, e, "zdbj")) return refused("请先支付查看当前价格");
        for (String box : BOXES) {
            BigDecimal want = money(r.param(box), null);
            if (want == null) continue;
            for (Map<String, Object> o : offersOn(e)) {
                BigDecimal p = money(String.valueOf(o.get(box)), null);
                if (p != null && p.compareTo(want) == 0) return Reply.ok("成功", offerView(o));
            }
        }
        return refused("没有该价格的报价");
    }

    /** Marks enquiries (comma-separated ids) read (type 1) or hidden (no type) for the caller. */
    private Object mark(Request r, User u) {
        String ids = r.param("id");
        if (empty(ids)) return Reply.fail(AccountRoutes.BAD, "请选择询价");
        for (String id : ids.split(",")) {
            if (!store.table(ENQUIRIES).containsKey(id.trim())) return Reply.fail(404, "询价不存在");
        }
        for (String id : ids.split(",")) markOf(u, id.trim()).put("1".equals(r.param("type")) ? "read" : "hidden", true);
        return Reply.ok("成功", null);
    }

    private Object unhide(Request r, User u) {
        Map<String, Object> m = store.table(MARKS).get(u.userid + ":" + lastSegment(r));
        if (m == null || !Boolean.TRUE.equals(m.get("hidden"))) return Reply.fail(404, "该询价没有隐藏");
        m.put("hidden", false);
        return Reply.ok("成功", null);
    }

    // ---- offers (freight quotes) ----

    /** Creates (no id) or edits (own id) a quote, on an enquiry (enquiryid) or on its own; agents only. */
    private Object saveOffer(Request r, User u) {
        if (agent(u) == null) return Reply.fail(AccountRoutes.BAD, NOT_AGENT);
        Map<String, Object> o;
        String id = r.param("id");
        if (!empty(id)) {
            o = store.table(OFFERS).get(id);
            if (o == null || !u.userid.equals(o.get("uid"))) return Reply.fail(404, "报价不存在");
        } else {
            o = new LinkedHashMap<>();
            o.put("id", store.nextId());
            o.put("uid", u.userid);
            o.put("ucenterid", u.ucenterid);
            o.put("date", now());
            o.put("enquiryid", "");
        }
        String enquiryid = r.param("enquiryid");
        if (!empty(enquiryid) && !store.table(ENQUIRIES).containsKey(enquiryid)) return Reply.fail(404, "询价不存在");
        boolean priced = false;
        for (String box : BOXES) {
            String v = r.param(box, "");
            if (!v.isEmpty() && (money(v, null) == null || money(v, null).signum() < 0)) return Reply.fail(AccountRoutes.BAD, "价格格式不正确");
            priced |= !v.isEmpty() && money(v, null).signum() > 0;
        }
        if (!priced) return Reply.fail(AccountRoutes.BAD, "必须填写一个价格");
        if (empty(r.param("riseport")) || empty(r.param("goalport"))) return Reply.fail(AccountRoutes.BAD, "请选择起运港和目的港");
        for (String f : OFFER_FIELDS) o.put(f, r.param(f, ""));
        if (!empty(enquiryid)) o.put("enquiryid", enquiryid);
        o.put("update", now());
        store.table(OFFERS).put(String.valueOf(o.get("id")), o);
        remember(u, "wharf", r.param("wharf"));
        remember(u, "tranport", r.param("tranport"));
        return Reply.ok("成功", offerView(o));
    }

    /** The caller's quotes, filtered by ports and carrier (containment) and by date, sorted by a box price. */
    private Object myOffers(Request r, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : newestFirst(store.table(OFFERS).values())) {
            if (!u.userid.equals(o.get("uid"))) continue;
            if (!contains(o, "riseport", r.param("riseport")) || !contains(o, "goalport", r.param("goalport"))
                    || !contains(o, "shippinghouse", r.param("shippinghouse"))) continue;
            String day = dayKey(String.valueOf(o.get("date")));
            if (!empty(r.param("start_time")) && day.compareTo(dayKey(r.param("start_time"))) < 0) continue;
            if (!empty(r.param("end_time")) && day.compareTo(dayKey(r.param("end_time"))) > 0) continue;
            Map<String, Object> m = offerView(o);
            m.put("typecode", empty(String.valueOf(o.get("enquiryid"))) ? "海运" : "询价");
            out.add(m);
        }
        String key = r.param("orderkey", "");
        if (Arrays.asList(BOXES).contains(key) && ("1".equals(r.param("sort")) || "2".equals(r.param("sort")))) {
            Comparator<Map<String, Object>> byPrice = Comparator.comparing(m -> money(String.valueOf(m.get(key)), null),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            if ("2".equals(r.param("sort"))) byPrice = Comparator.comparing((Map<String, Object> m) -> money(String.valueOf(m.get(key)), null),
                    Comparator.nullsLast(Comparator.reverseOrder()));
            out.sort(byPrice);
        }
        return Reply.page(out, r.intParam("page", 1), r.intParam("pageSize", 10));
    }

    /** One quote with its enquiry (who asked, when, closing day) and the quoting company's details. */
    private Object offer(Request r, User u) {
        Map<String, Object> o = store.table(OFFERS).get(lastSegment(r));
        if (o == null) return Reply.fail(404, "报价不存在");
        Map<String, Object> d = offerView(o);
        Map<String, Object> e = store.table(ENQUIRIES).get(String.valueOf(o.get("enquiryid")));
        d.put("enquiryuname", e == null ? "" : e.get("applyuname"));
        d.put("enquirydate", e == null ? "" : e.get("date"));
        d.put("closeday", e == null ? "" : e.get("closeday"));
        d.put("country_na", e == null ? "" : e.get("country_na"));
        d.put("bontype", e == null ? "" : e.get("bontype"));
        d.put("isenquiry", e == null ? "0" : "1");
        putCompany(d, store.user(String.valueOf(o.get("uid"))));
        return Reply.ok(agent(u) == null ? NOT_AGENT : "成功", d);
    }

    private Object deleteOffer(Request r, User u) {
        Map<String, Object> o = store.table(OFFERS).get(lastSegment(r));
        if (o == null || !u.userid.equals(o.get("uid"))) return Reply.fail(404, "报价不存在");
        store.table(OFFERS).remove(String.valueOf(o.get("id")));
        return Reply.ok("删除成功", null);
    }

    /** The wharves or transfer ports (type) the caller entered in earlier quotes, latest first. */
    private Object cache(Request r, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = newestFirst(store.table(CACHE).values());
        for (Map<String, Object> c : all) {
            if (u.userid.equals(c.get("uid")) && r.param("type", "").equals(c.get("type"))) out.add(c);
        }
        return Reply.ok("成功", out);
    }

    private void remember(User u, String type, String value) {
        if (empty(value)) return;
        store.table(CACHE).values().removeIf(c -> u.userid.equals(c.get("uid")) && type.equals(c.get("type")) && value.equals(c.get("cache")));
        Map<String, Object> c = new LinkedHashMap<>();
        String id = store.nextId();
        c.put("id", id);
        c.put("uid", u.userid);
        c.put("type", type);
        c.put("cache", value);
        store.table(CACHE).put(id, c);
    }

    // ---- certification and payment ----

    /** The caller's certification; its code is 201 while there is none (the Mine tab then opens the form). */
    private Object certification(User u) {
        Map<String, Object> c = agent(u);
        Map<String, Object> d = c == null ? new LinkedHashMap<>() : new LinkedHashMap<>(c);
        d.put("code", c == null ? 201 : Reply.OK);
        return Reply.ok(c == null ? "未认证" : "成功", d);
    }

    private Object certify(Request r, User u) {
        if (empty(r.param("name"))) return Reply.fail(AccountRoutes.BAD, "请填写货代名称");
        if (empty(r.param("tel"))) return Reply.fail(AccountRoutes.BAD, "请填写联系电话");
        if (empty(r.param("linkman"))) return Reply.fail(AccountRoutes.BAD, "请填写联系人");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", u.userid);
        for (String f : new String[]{"name", "linkman", "tel", "wechat", "addr", "addrss", "faxes"}) c.put(f, r.param(f, ""));
        store.table(CERTS).put(u.userid, c);
        return Reply.ok("提交成功", c);
    }

    /**
     * An unlock (type zdbj) of an enquiry (id) paid with WeChat, as the pay window sends it: the amount
     * must be the enquiry's price; the answer is the prepay order the app hands to WeChat. No payment
     * service answers here, so nothing is charged and the unlock waits for {@link #markPaid}.
     */
    private Object payUnlock(Request r, User u) {
        Map<String, Object> e = store.table(ENQUIRIES).get(r.param("id"));
        if (e == null) return Reply.fail(404, "询价不存在");
        String type = r.param("type", "");
        if (!"zdbj".equals(type)) return Reply.fail(AccountRoutes.BAD, "不支持的支付类型");
        if (unlocked(u, e, type)) return Reply.ok("已支付", null);
        BigDecimal price = money(String.valueOf(e.get("zdprice")), UNLOCK_PRICE);
        BigDecimal paid = money(r.param("money"), null);
        if (paid == null || paid.compareTo(price) != 0) return Reply.fail(AccountRoutes.BAD, "支付金额不正确");
        String id = store.nextId();
        Map<String, Object> prepay = new LinkedHashMap<>();
        prepay.put("uid", u.userid);
        prepay.put("enquiryid", e.get("id"));
        prepay.put("type", type);
        prepay.put("money", price.toPlainString());
        prepay.put("pay_type", r.param("pay_type", ""));
        prepay.put("paid", false);
        store.table(PREPAY).put(id, prepay);
        Map<String, Object> req = new LinkedHashMap<>();
        // The appid and mch_id are fixed strings and the sign is random digits. A real WeChat Pay
        // prepay order instead carries the merchant's app and merchant ids and a sign computed
        // over its other fields with the merchant key.
        req.put("appid", "wx-standin");
        req.put("mch_id", "standin");
        req.put("prepay_id", "prepay" + id);
        req.put("nonce_str", store.digits(16));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", store.digits(32));
        return Reply.ok(req);
    }

    // ---- bookings ----

    private Object bookings(Request r, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : newestFirst(store.table(BOOKINGS).values())) {
            if (u.userid.equals(b.get("touid"))) out.add(b);
        }
        return Reply.page(out, r.intParam("page", 1), r.intParam("pageSize", 10));
    }

    /** The booking's release letter (电放委托书) as an HTML page. */
    private Object printable(Request r, User u) {
        Map<String, Object> b = store.table(BOOKINGS).get(r.param("id", ""));
        if (b == null || !u.userid.equals(b.get("touid"))) return refused("委托书不存在");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>电放委托书</h3><table>");
        String[][] rows = {{"起运港", "bnote_sport"}, {"目的港", "bnote_eport"}, {"装船日期", "bnote_lportdate"},
                {"船公司", "bnote_shipcompany"}, {"业务类型", "bnote_busfeature"}, {"箱型", "bnote_boxtype"}, {"委托日期", "createtime"}};
        for (String[] row : rows) {
            html.append("<tr><td>").append(row[0]).append("</td><td>").append(escape(String.valueOf(b.get(row[1])))).append("</td></tr>");
        }
        html.append("</table></body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.toString());
    }

    // ---- pickers ----

    private Object ports(Request r) {
        String k = r.param("keyword", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.table(PORTS).values()) {
            if (containsAny(p, k, "port_e_cod", "port_c_cod", "port_code", "country_na", "country_en")) out.add(p);
        }
        return Reply.page(out, r.intParam("page", 1), r.intParam("pageSize", 20));
    }

    private Object carriers(Request r) {
        String k = r.param("keyword", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table(CARRIERS).values()) {
            if (containsAny(c, k, "ship_shortname", "ship_fullname", "ship_ename")) out.add(c);
        }
        return Reply.page(out, r.intParam("page", 1), r.intParam("pageSize", 20));
    }

    /** The countries of the ports, once each. */
    private Object countries(Request r) {
        String k = r.param("keyword", "");
        Set<String> seen = new LinkedHashSet<>();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.table(PORTS).values()) {
            if (!containsAny(p, k, "country_na", "country_en") || !seen.add(String.valueOf(p.get("country_na")))) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", p.get("country_en"));
            c.put("country_na", p.get("country_na"));
            c.put("country_en", p.get("country_en"));
            out.add(c);
        }
        return Reply.page(out, 1, Math.max(out.size(), 1));
    }

    /** The ports and carriers the pickers search: what the shipping host keeps as reference data. */
    private static void seedReference(Store store) {
        String[][] ports = {{"SHANGHAI", "上海", "CNSHA", "中国", "CHINA"}, {"NINGBO", "宁波", "CNNGB", "中国", "CHINA"},
                {"SHENZHEN", "深圳", "CNSZX", "中国", "CHINA"}, {"QINGDAO", "青岛", "CNTAO", "中国", "CHINA"},
                {"LOS ANGELES", "洛杉矶", "USLAX", "美国", "UNITED STATES"}, {"LONG BEACH", "长滩", "USLGB", "美国", "UNITED STATES"},
                {"HAMBURG", "汉堡", "DEHAM", "德国", "GERMANY"}, {"ROTTERDAM", "鹿特丹", "NLRTM", "荷兰", "NETHERLANDS"},
                {"SINGAPORE", "新加坡", "SGSIN", "新加坡", "SINGAPORE"}, {"TOKYO", "东京", "JPTYO", "日本", "JAPAN"},
                {"BUSAN", "釜山", "KRPUS", "韩国", "KOREA"}, {"JEBEL ALI", "杰贝阿里", "AEJEA", "阿联酋", "UNITED ARAB EMIRATES"}};
        for (String[] p : ports) {
            Map<String, Object> m = new LinkedHashMap<>();
            String id = store.nextId();
            m.put("id", id);
            m.put("port_e_cod", p[0]);
            m.put("port_c_cod", p[1]);
            m.put("port_code", p[2]);
            m.put("country_na", p[3]);
            m.put("country_en", p[4]);
            store.table(PORTS).put(id, m);
        }
        String[][] carriers = {{"MAERSK", "马士基航运", "MAERSK LINE"}, {"MSC", "地中海航运", "MEDITERRANEAN SHIPPING"},
                {"COSCO", "中远海运集运", "COSCO SHIPPING LINES"}, {"CMA CGM", "达飞轮船", "CMA CGM"},
                {"EVERGREEN", "长荣海运", "EVERGREEN MARINE"}, {"ONE", "海洋网联船务", "OCEAN NETWORK EXPRESS"},
                {"HAPAG-LLOYD", "赫伯罗特", "HAPAG-LLOYD"}};
        for (String[] c : carriers) {
            Map<String, Object> m = new LinkedHashMap<>();
            String id = store.nextId();
            m.put("id", id);
            m.put("ship_id", id);
            m.put("ship_shortname", c[0]);
            m.put("ship_fullname", c[1]);
            m.put("ship_ename", c[2]);
            store.table(CARRIERS).put(id, m);
        }
    }

    // ---- helpers ----

    private Map<String, Object> agent(User u) {
        return store.table(CERTS).get(u.userid);
    }

    private boolean unlocked(User u, Map<String, Object> e, String type) {
        return store.table(UNLOCKS).containsKey(u.userid + ":" + e.get("id") + ":" + type);
    }

    private boolean hidden(User u, Map<String, Object> e) {
        Map<String, Object> m = store.table(MARKS).get(u.userid + ":" + e.get("id"));
        return m != null && Boolean.TRUE.equals(m.get("hidden"));
    }

    private Map<String, Object> markOf(User u, String enquiryId) {
        return store.table(MARKS).computeIfAbsent(u.userid + ":" + enquiryId, k -> new LinkedHashMap<>());
    }

    private List<Map<String, Object>> offersOn(Map<String, Object> e) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : store.table(OFFERS).values()) {
            if (String.valueOf(e.get("id")).equals(o.get("enquiryid"))) out.add(o);
        }
        return out;
    }

    /** The user's latest offer on the enquiry, or null. */
    private Map<String, Object> myOffer(User u, Map<String, Object> e) {
        Map<String, Object> mine = null;
        for (Map<String, Object> o : offersOn(e)) if (u.userid.equals(o.get("uid"))) mine = o;
        return mine;
    }

    /** An offer as the app reads it: box prices with two decimals ("" when not quoted). */
    private static Map<String, Object> offerView(Map<String, Object> o) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        m.remove("uid");
        for (String box : BOXES) m.put(box, price(o.get(box)));
        return m;
    }

    private void putCompany(Map<String, Object> d, User u) {
        Map<String, Object> c = u == null ? null : agent(u);
        d.put("name", c == null ? (u == null ? "" : u.username) : c.get("name"));
        d.put("linkman", c == null ? "" : c.get("linkman"));
        d.put("tel", c == null ? (u == null ? "" : u.userphone) : c.get("tel"));
    }

    private static String price(Object v) {
        BigDecimal p = money(v == null ? null : String.valueOf(v), null);
        return p == null ? "" : p.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal money(String v, BigDecimal fallback) {
        if (v == null || v.trim().isEmpty() || "null".equals(v)) return fallback;
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private static MockResponse refused(String msg) {
        return new MockResponse().setResponseCode(403).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(msg);
    }

    private static List<Map<String, Object>> newestFirst(java.util.Collection<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    private static boolean contains(Map<String, Object> m, String field, String want) {
        return empty(want) || String.valueOf(m.get(field)).toLowerCase(Locale.ROOT).contains(want.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean containsAny(Map<String, Object> m, String want, String... fields) {
        if (empty(want)) return true;
        for (String f : fields) if (contains(m, f, want)) return true;
        return false;
    }

    private static boolean matchesKeyword(Map<String, Object> e, String keyword) {
        return containsAny(e, keyword, "riseport", "goalport", "shippinghouse", "country_na", "country_en", "applyuname", "offertype", "detail");
    }

    /** yyyy-M-d (as the app's date pickers write it) and yyyy-MM-dd... compared as one day. */
    private static boolean sameDay(String a, String b) {
        return dayKey(a).equals(dayKey(b));
    }

    private static String dayKey(String date) {
        String[] p = date.trim().split("[^0-9]+");
        if (p.length < 3) return date.trim();
        return String.format(Locale.ROOT, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static String lastSegment(Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** Unset: missing, blank, or the "null" an unset field gives in the app's query strings. */
    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
