// Server stand-in (not part of the app): the trade-service host (sxt.tradehub.example) behind the
// sxt screens: function tiles, receipts and the orders they are linked to, settlement records,
// quota applications, bank cards, merchant and purchaser filings, certification and preparation
// lists, plus the shipping-order list at the literal test address http://203.0.113.1:808/Sxtapi
// (which reaches this server through the sxyx.server setting like every other host).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.net.WebAPI;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Shipping orders (export declarations): "0" draft, "1" under review, "2" reviewed, "3" cancelled,
 * newest first, paged by page/pageSize. Receipt orders (payment slips) carry a currency and the
 * money still to receive; a submitted receipt takes its applied amounts off the orders it names.
 * A merchant or purchaser filing starts in review (2) and is approved (1) or refused (3) by the
 * service side ({@link #reviewRecord}); a filed user may apply for a quota, which the service side
 * grants ({@link #grantQuota}); a settlement takes its amount off the usable quota at the day's rate.
 */
public class SxtRoutes implements Routes {
    public static final String ORDERS = "sxt_order";
    /** The literal address the sxt home and its "more" list read their orders from. */
    public static final String SXTAPI = "http://203.0.113.1:808/Sxtapi";
    static final int BAD = 400, NO_TOKEN = 401;
    public static final String RECEIPTS = "sxt.receipts", PAY_ORDERS = "sxt.payorders", RECORDS = "sxt.records",
            OVERSEAS = "sxt.overseas", QUOTAS = "sxt.quotas", QUOTA_APPLIES = "sxt.quota_applies", CARDS = "sxt.cards",
            SETTLEMENTS = "sxt.settlements", PRODUCTS = "sxt.products", DRAWERS = "sxt.drawers",
            MERCHANTS = "sxt.merchants", SYNCED = "sxt.synced";
    static final String FILE_HOST = "http://sxt.tradehub.example/files/";
    /** The functions the sxt home offers (funcid: 0 settlement, 2 receipts, 5 prepare, 6 orders, 7 certification). */
    static final Object[][] FUNCTIONS = {{0, "结汇", "换汇结汇"}, {2, "收汇", "收汇申请"}, {5, "备货", "产品与开票人"},
            {6, "下单", "出口下单"}, {7, "认证", "认证信息"}};
    static final String[][] BUSINESS = {{"1", "一般贸易"}, {"2", "市场采购"}, {"3", "跨境电商"}};
    /** type code, name, ISO symbol, rate to yuan. */
    static final String[][] CURRENCIES = {{"1", "美元", "USD", "7.10"}, {"2", "欧元", "EUR", "7.80"}, {"3", "英镑", "GBP", "9.00"}};
    static final String[][] BANKS = {{"1", "中国银行"}, {"2", "建设银行"}, {"3", "工商银行"}};
    static final String[][] TRADE_COMPANIES = {{"T1", "宁波外贸服务有限公司"}, {"T2", "义乌市场采购服务公司"}};
    /** A receipt's state as shown, by its list type (0 unsubmitted, 1 applied, 2 received). */
    static final String[] RECEIPT_STATES = {"未提交", "已申请", "已收汇"};
    static final String[][] ORDER_TYPES = {{"HT", "合同"}, {"BGD", "报关单"}, {"TD", "提单"}};
    private Store store;

    interface UserAction {
        Object run(User u) throws Exception;
    }

    private Object withUser(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(NO_TOKEN, "请先登录") : action.run(u);
    }

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("GET", SXTAPI, this::sxtapi);
        s.on(SxtAPI.GETFUNCTIONOPEN, r -> withUser(r, u -> functions()));
        s.on("GET", SxtAPI.GETORDERTYPES, r -> withUser(r, u -> orderTypes(r.param("type", ""))));
        s.on("POST", SxtAPI.POSTNEWORDERS, r -> withUser(r, u -> saveOrder(r, u, null)));
        s.onPrefix(null, SxtAPI.GETORDERDETAILS, r -> withUser(r, u -> shippingOrder(r, u, tail(r))));
        s.on("GET", SxtAPI.ADDUSER, r -> withUser(r, u -> {
            store.table(SYNCED).put(u.userid, map("uid", u.userid));
            return Reply.ok(new ArrayList<>());
        }));
        s.on("GET", WebAPI.GETTYPE, r -> withUser(r, u -> types(r.param("type", ""))));
        // receipts
        s.on("GET", SxtAPI.NEWEXCHANGE, r -> withUser(r, u -> receipts(r, u)));
        s.on("POST", SxtAPI.NEWEXCHANGE, r -> withUser(r, u -> saveReceipt(r, u, null)));
        s.onPrefix(null, SxtAPI.NEWEXCHANGE + "/", r -> withUser(r, u -> receipt(r, u, tail(r))));
        // receipt orders (payment slips)
        s.on("GET", WebAPI.GETASSOCIATEDORDERLIST, r -> withUser(r, u -> payOrders(r, u)));
        s.on("POST", WebAPI.POSTNEWORDER, r -> withUser(r, u -> savePayOrder(r, u, null)));
        s.onPrefix(null, SxtAPI.NEWORDER, r -> withUser(r, u -> payOrder(r, u, tail(r))));
        s.on("POST", SxtAPI.UPLOADIMAGE, r -> withUser(r, u -> Reply.ok(String.join("|", saveFiles(r)))));
        s.on("POST", SxtAPI.UPLOAD_IMAGE, r -> withUser(r, u -> Reply.ok(map("url", saveFiles(r).get(0)))));
        s.serveFiles(FILE_HOST);
        // filings, identity, quota, bank cards, settlements
        s.on("GET", SxtAPI.GETUSERTYPES, r -> withUser(r, u -> Reply.ok(map("code", receiptUserType(u)))));
        s.on("GET", SxtAPI.GETIDENTITYTYPES, r -> withUser(r, u -> Reply.ok(identity(u))));
        s.on(SxtAPI.MERCHANTRECORDS, r -> withUser(r, u -> "GET".equals(r.method) ? merchantRecord(u) : saveRecord(r, u, RECORDS, false)));
        s.on("POST", SxtAPI.MERCHANTRECORDUPDATES, r -> withUser(r, u -> saveRecord(r, u, RECORDS, true)));
        s.on(SxtAPI.OVERSEASRECORDS, r -> withUser(r, u -> "GET".equals(r.method) ? overseasRecord(u) : saveRecord(r, u, OVERSEAS, false)));
        s.on("POST", SxtAPI.OVERSEASRECORDUPDATES, r -> withUser(r, u -> saveRecord(r, u, OVERSEAS, true)));
        s.on("GET", SxtAPI.GETCOMPANYS, r -> withUser(r, u -> Reply.ok(rows(TRADE_COMPANIES, "trade_id", "trade_name"))));
        s.on("GET", SxtAPI.COMPANYNAMES, r -> withUser(r, this::companyName));
        s.on("POST", SxtAPI.ADDQUOTAS, r -> withUser(r, u -> applyQuota(r, u)));
        s.on("GET", SxtAPI.EXCHANGEBANKS, r -> withUser(r, u -> Reply.ok(rows(BANKS, "id", "value"))));
        s.on("GET", SxtAPI.EXCHANGECURRENTS, r -> withUser(r, u -> Reply.ok(currencies())));
        s.on("GET", SxtAPI.BANKACCOUNTS, r -> withUser(r, u -> Reply.ok(own(CARDS, u))));
        s.on("POST", SxtAPI.ADDBANKS, r -> withUser(r, u -> addCard(r, u)));
        s.on("GET", SxtAPI.SETTLEMENTEXCHANGES_V2, r -> withUser(r, u -> settlementsV2(r, u)));
        s.on("GET", SxtAPI.SETTLEMENTEXCHANGES, r -> withUser(r, u -> settlements(r, u)));
        s.on("POST", SxtAPI.SETTLEMENTEXCHANGES, r -> withUser(r, u -> settle(r, u)));
        s.on("POST", SxtAPI.DELEXCHANGES, r -> withUser(r, u -> deleteSettlement(r, u)));
        // certification and preparation
        s.on("GET", SxtAPI.CERTIFICATION1, r -> withUser(r, u -> Reply.ok(certification(u))));
        s.on("GET", SxtAPI.CERTIFICATION2, r -> withUser(r, u -> Reply.ok(map("pursData", purchaser(u)))));
        s.on("GET", SxtAPI.PREPARE1, r -> withUser(r, u -> ownPage(r, u, PRODUCTS)));
        s.on("GET", SxtAPI.PREPARE2, r -> withUser(r, u -> ownPage(r, u, DRAWERS)));
        s.on("GET", SxtAPI.PREPARE3, r -> withUser(r, u -> ownPage(r, u, MERCHANTS)));
        s.onPrefix("GET", SxtAPI.PREPAREDETAIL1 + "/", r -> withUser(r, u -> ownOne(u, PRODUCTS, tail(r))));
        s.onPrefix("GET", SxtAPI.PREPAREDETAIL2 + "/", r -> withUser(r, u -> ownOne(u, DRAWERS, tail(r))));
        s.onPrefix("GET", SxtAPI.PREPAREDETAIL3 + "/", r -> withUser(r, u -> ownOne(u, MERCHANTS, tail(r))));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String tail(Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static List<Map<String, Object>> rows(String[][] table, String idKey, String nameKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] t : table) out.add(map(idKey, t[0], nameKey, t[1]));
        return out;
    }

    private List<Map<String, Object>> own(String table, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : store.table(table).values()) if (u.userid.equals(m.get("uid"))) out.add(m);
        return out;
    }

    private static <T> List<T> page(List<T> all, Request r, int defaultSize) {
        int page = Math.max(r.intParam("page", 1), 1), size = Math.max(r.intParam("pageSize", defaultSize), 1);
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static String[] currency(String typeOrSymbol) {
        for (String[] c : CURRENCIES) if (c[0].equals(typeOrSymbol) || c[2].equals(typeOrSymbol)) return c;
        return null;
    }

    private static BigDecimal money(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            return v.signum() > 0 ? v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object functions() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] f : FUNCTIONS) out.add(map("funcid", f[0], "title", f[1], "content", f[2], "icon", ""));
        return Reply.ok(out);
    }

    private Object types(String type) {
        if ("getbusiness".equals(type)) return Reply.ok(rows(BUSINESS, "type", "my_name"));
        if ("getcurrency".equals(type)) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String[] c : CURRENCIES) out.add(map("type", c[0], "cur_name", c[1], "cur_sym", c[2]));
            return Reply.ok(out);
        }
        return Reply.fail(BAD, "unknown type");
    }

    private List<Map<String, Object>> currencies() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] c : CURRENCIES) out.add(map("id", c[2], "value", c[1], "logo_pic", ""));
        return out;
    }

    // ---- files ----

    private List<String> saveFiles(Request r) {
        if (r.files.isEmpty()) throw new IllegalArgumentException("no file");
        List<String> urls = new ArrayList<>();
        for (byte[] bytes : r.files) urls.add(FILE_HOST + store.keepFile(bytes, "image/jpeg"));
        return urls;
    }

    // ---- receipt orders (payment slips) ----

    /** A receipt order of the user as the ERP side records one (type HT contract, BGD declaration, TD bill of lading). */
    public static Map<String, Object> addPayOrder(Store store, User u, String code, String cusname, String currencyType, String receivable) {
        String id = store.nextId();
        String[] c = currency(currencyType);
        Map<String, Object> o = map("order_id", id, "uid", u.userid, "order_code", code, "business_type", "1",
                "business_type_tran", BUSINESS[0][1], "order_type", "HT", "order_type_tran", ORDER_TYPES[0][1], "dy_number", code,
                "cusname", cusname, "currency", currencyType, "currency_tran", c == null ? "" : c[1],
                "receivable_money", receivable, "accepted_money", "0", "surplus_money", receivable, "paybank", "",
                "order_state", "未关联", "create_uid", u.userid, "create_uname", u.username,
                "create_time", String.valueOf(System.currentTimeMillis() / 1000), "enclosure", "");
        store.table(PAY_ORDERS).put(id, o);
        return o;
    }

    private Object payOrders(Request r, User u) {
        String kw = r.param("kw", ""), currency = r.param("currency_type", "");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : own(PAY_ORDERS, u)) {
            if (!kw.isEmpty() && !String.valueOf(o.get("order_code")).contains(kw) && !String.valueOf(o.get("cusname")).contains(kw)) continue;
            if (!currency.isEmpty() && !currency.equals(o.get("currency"))) continue;
            mine.add(o);
        }
        Collections.reverse(mine);
        return Reply.ok(page(mine, r, 20));
    }

    private Map<String, Object> ownPayOrder(User u, String id) {
        Map<String, Object> o = store.table(PAY_ORDERS).get(id);
        return o != null && u.userid.equals(o.get("uid")) ? o : null;
    }

    private Object payOrder(Request r, User u, String id) {
        if ("POST".equals(r.method) && id.isEmpty()) return savePayOrder(r, u, null);
        Map<String, Object> o = ownPayOrder(u, id);
        if (o == null) return Reply.fail(BAD, "订单不存在");
        if ("GET".equals(r.method)) return Reply.ok(o);
        if ("DELETE".equals(r.method)) {
            if (!"未关联".equals(o.get("order_state"))) return Reply.fail(BAD, "订单已关联收汇，不能删除");
            store.table(PAY_ORDERS).remove(id);
            return Reply.ok("删除成功", null);
        }
        if (!"PUT".equals(r.method)) return Reply.fail(BAD, "unsupported");
        return savePayOrder(r, u, o);
    }

    private Object savePayOrder(Request r, User u, Map<String, Object> old) {
        String business = r.param("business_type"), cusname = r.param("cusname");
        String type = r.param("order_type", old == null ? "HT" : String.valueOf(old.get("order_type")));
        String[] c = currency(r.param("currency", ""));
        BigDecimal receivable = money(r.param("receivable_money", ""));
        String typeName = null, businessName = null;
        for (String[] t : ORDER_TYPES) if (t[0].equals(type)) typeName = t[1];
        for (String[] b : BUSINESS) if (b[0].equals(business)) businessName = b[1];
        if (businessName == null) return Reply.fail(BAD, "请选择业务类型");
        if (typeName == null) return Reply.fail(BAD, "订单类型错误");
        if (empty(r.param("dy_number")) || empty(cusname)) return Reply.fail(BAD, "请填写完整信息");
        if (c == null) return Reply.fail(BAD, "请选择币种");
        if (receivable == null) return Reply.fail(BAD, "应收金额错误");
        Map<String, Object> o = old != null ? old : addPayOrder(store, u, "", cusname, c[0], receivable.toPlainString());
        BigDecimal accepted = new BigDecimal(String.valueOf(o.get("accepted_money")));
        if (receivable.compareTo(accepted) < 0) return Reply.fail(BAD, "应收金额不能小于已收金额");
        o.put("order_code", type + o.get("order_id"));
        o.put("business_type", business);
        o.put("business_type_tran", businessName);
        o.put("order_type", type);
        o.put("order_type_tran", typeName);
        o.put("dy_number", r.param("dy_number").trim());
        o.put("cusname", cusname.trim());
        o.put("currency", c[0]);
        o.put("currency_tran", c[1]);
        o.put("receivable_money", receivable.toPlainString());
        o.put("surplus_money", receivable.subtract(accepted).toPlainString());
        o.put("paybank", r.param("paybank", ""));
        o.put("enclosure", r.param("enclosure", ""));
        o.put("update_time", now());
        return Reply.ok(old == null ? "添加成功" : "修改成功", map("order_id", o.get("order_id")));
    }

    // ---- receipts ----

    /** The states a receipt list type shows: 0 unsubmitted, 1 applied, 2 received. */
    private Object receipts(Request r, User u) {
        String state = r.param("type", "1"), kw = r.param("kw", "");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> e : own(RECEIPTS, u)) {
            if (!state.equals(e.get("type"))) continue;
            if (!kw.isEmpty() && !String.valueOf(e.get("ex_huiru_liushui")).contains(kw) && !String.valueOf(e.get("ex_remit_man")).contains(kw)) continue;
            mine.add(e);
        }
        Collections.reverse(mine);
        return Reply.ok(page(mine, r, 20));
    }

    private Object receipt(Request r, User u, String id) {
        Map<String, Object> e = store.table(RECEIPTS).get(id);
        if (e == null || !u.userid.equals(e.get("uid"))) return Reply.fail(BAD, "收汇申请不存在");
        if ("GET".equals(r.method)) return Reply.ok(e);
        if (!"0".equals(e.get("type"))) return Reply.fail(BAD, "已提交的申请不能修改");
        if ("DELETE".equals(r.method)) {
            store.table(RECEIPTS).remove(id);
            return Reply.ok("删除成功", null);
        }
        if ("PUT".equals(r.method)) return saveReceipt(r, u, e);
        return Reply.fail(BAD, "unsupported");
    }

    /**
     * Creates (or edits an unsubmitted) receipt. ex_order_info is a JSON list of
     * {order_id, surplus_money, ex_apply_money} of the user's own orders in the receipt's currency; a
     * submitted receipt (is_submit 1) takes each applied amount off its order, which must have enough left.
     */
    private Object saveReceipt(Request r, User u, Map<String, Object> old) {
        String business = r.param("ex_yewu_type"), serial = r.param("ex_huiru_liushui"), man = r.param("ex_remit_man");
        String[] c = currency(r.param("ex_currency", ""));
        BigDecimal remit = money(r.param("ex_remit_money", ""));
        boolean submit = "1".equals(r.param("is_submit"));
        String businessName = null;
        for (String[] b : BUSINESS) if (b[0].equals(business)) businessName = b[1];
        if (submit && (businessName == null || empty(serial) || empty(man) || remit == null || c == null)) {
            return Reply.fail(BAD, "请填写完整信息");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        String info = r.param("ex_order_info");
        if (!empty(info)) {
            JsonElement parsed = new JsonParser().parse(info);
            JsonArray arr = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            for (JsonElement el : arr) {
                JsonObject line = el.getAsJsonObject();
                Map<String, Object> o = ownPayOrder(u, line.has("order_id") ? line.get("order_id").getAsString() : "");
                if (o == null) return Reply.fail(BAD, "关联订单不存在");
                BigDecimal apply = line.has("ex_apply_money") ? money(line.get("ex_apply_money").getAsString()) : null;
                if (apply == null) return Reply.fail(BAD, "请填写订单" + o.get("order_code") + "的申请金额");
                if (c != null && !c[0].equals(o.get("currency"))) return Reply.fail(BAD, "订单" + o.get("order_code") + "币种不符");
                if (submit && apply.compareTo(new BigDecimal(String.valueOf(o.get("surplus_money")))) > 0) {
                    return Reply.fail(BAD, "订单" + o.get("order_code") + "申请金额超过剩余金额");
                }
                total = total.add(apply);
                lines.add(map("order_id", o.get("order_id"), "order_code", o.get("order_code"),
                        "surplus_money", o.get("surplus_money"), "old_surplus_money", o.get("surplus_money"), "ex_applymoney", apply.toPlainString()));
            }
        }
        if (submit && lines.isEmpty()) return Reply.fail(BAD, "请添加关联订单");
        if (submit && total.compareTo(remit) > 0) return Reply.fail(BAD, "申请金额超过汇款金额");
        String id = old != null ? String.valueOf(old.get("ex_id")) : store.nextId();
        Map<String, Object> e = old != null ? old : map("ex_id", id, "uid", u.userid, "ex_apply_number", "SH" + id,
                "create_uid", u.userid, "create_uname", u.username, "create_time", now());
        e.put("ex_yewu_type", businessName == null ? "" : businessName);
        e.put("ex_bank", r.param("ex_bank", ""));
        e.put("ex_huiru_liushui", serial == null ? "" : serial.trim());
        e.put("ex_remit_man", man == null ? "" : man.trim());
        e.put("ex_remit_money", remit == null ? "" : remit.toPlainString());
        e.put("ex_currency", c == null ? "" : c[2]);
        e.put("ex_applymoney", total.toPlainString());
        e.put("ex_suramount", remit == null ? "" : remit.subtract(total).toPlainString());
        e.put("order_info", lines);
        e.put("type", submit ? "1" : "0");
        e.put("ex_state", RECEIPT_STATES[submit ? 1 : 0]);
        e.put("update_time", now());
        if (submit) {
            for (Map<String, Object> line : lines) {
                Map<String, Object> o = store.table(PAY_ORDERS).get(String.valueOf(line.get("order_id")));
                BigDecimal apply = new BigDecimal(String.valueOf(line.get("ex_applymoney")));
                BigDecimal surplus = new BigDecimal(String.valueOf(o.get("surplus_money"))).subtract(apply);
                o.put("surplus_money", surplus.toPlainString());
                o.put("accepted_money", new BigDecimal(String.valueOf(o.get("accepted_money"))).add(apply).toPlainString());
                o.put("order_state", "已关联");
                line.put("surplus_money", surplus.toPlainString());
            }
        }
        store.table(RECEIPTS).put(id, e);
        return Reply.ok(submit ? "提交成功" : "保存成功", map("ex_id", id));
    }

    /** A receipt of the user in a state (0 unsubmitted, 1 applied, 2 received) applying an amount to one order, in its currency. */
    public static Map<String, Object> addReceipt(Store store, User u, String state, String serial, String man, Map<String, Object> order, String apply) {
        String id = store.nextId();
        String[] c = currency(String.valueOf(order.get("currency")));
        Map<String, Object> e = map("ex_id", id, "uid", u.userid, "ex_apply_number", "SH" + id, "ex_yewu_type", BUSINESS[0][1],
                "ex_bank", "", "ex_huiru_liushui", serial, "ex_remit_man", man, "ex_remit_money", apply, "ex_currency", c[2],
                "ex_applymoney", apply, "ex_suramount", "0", "type", state, "ex_state", RECEIPT_STATES[Integer.parseInt(state)], "create_uid", u.userid, "create_uname", u.username,
                "create_time", now(), "order_info", new ArrayList<>(Collections.singletonList(map("order_id", order.get("order_id"),
                        "order_code", order.get("order_code"), "surplus_money", order.get("surplus_money"), "ex_applymoney", apply))));
        store.table(RECEIPTS).put(id, e);
        return e;
    }

    // ---- filings and identity ----

    private Object merchantRecord(User u) {
        Map<String, Object> rec = store.table(RECORDS).get(u.userid);
        if (rec == null) return Reply.ok(map("stateCode", 0, "data", null));
        return Reply.ok(map("stateCode", rec.get("stateCode"), "data", rec));
    }

    private Object overseasRecord(User u) {
        Map<String, Object> rec = store.table(OVERSEAS).get(u.userid);
        return rec == null ? Reply.fail(BAD, "暂无备案") : Reply.ok(rec);
    }

    static final String[] MERCHANT_FIELDS = {"company_name", "business_licence_num", "cert_code", "cert_capital", "reg_date", "faren_name", "faren_code", "tel",
            "contact_phone", "email", "address", "customs_code", "trade_name", "trade_id"};
    static final String[] OVERSEAS_FIELDS = {"company_name", "cert_code", "nationality", "address", "tel", "social_account", "birth_date", "sex"};

    /**
     * A new filing, or the resubmission of one: one filing a user, domestic or overseas; it goes
     * (back) to review. A new one is refused while one exists; an update needs one.
     */
    private Object saveRecord(Request r, User u, String table, boolean update) {
        Map<String, Object> rec = store.table(table).get(u.userid);
        String otherTable = RECORDS.equals(table) ? OVERSEAS : RECORDS;
        if (!update && (rec != null || store.table(otherTable).containsKey(u.userid))) return Reply.fail(BAD, "已提交备案");
        if (update && rec == null) return Reply.fail(BAD, "暂无备案");
        String[] fields = RECORDS.equals(table) ? MERCHANT_FIELDS : OVERSEAS_FIELDS;
        if (empty(r.param("company_name")) || empty(r.param("cert_code")) || empty(r.param("tel"))) return Reply.fail(BAD, "请填写完整信息");
        if (rec == null) rec = map("uid", u.userid, "create_time", now());
        for (String f : fields) rec.put(f, r.param(f, ""));
        // type 3 an overseas individual purchaser, 1 a domestic business
        rec.put("type", RECORDS.equals(table) ? "1" : "3");
        rec.put("stateCode", 2);
        store.table(table).put(u.userid, rec);
        return Reply.ok("提交成功", null);
    }

    /** A domestic merchant filing of the user, in a state (1 recorded, 2 in review, 3 refused). */
    public static Map<String, Object> addRecord(Store store, User u, String company, int stateCode) {
        Map<String, Object> rec = map("uid", u.userid, "company_name", company, "cert_code", "91330000" + u.userid, "tel", u.userphone,
                "type", "1", "stateCode", stateCode, "create_time", now());
        store.table(RECORDS).put(u.userid, rec);
        if (stateCode == 1) openQuota(store, u);
        return rec;
    }

    /** A recorded user has a quota account, empty until an application is granted. */
    private static void openQuota(Store store, User u) {
        store.table(QUOTAS).putIfAbsent(u.userid, map("quota", "0", "my_quota", "0"));
    }

    /** The service side's review of a user's filing: approved (1) or refused (3). */
    public static void reviewRecord(Store store, User u, boolean approve) {
        for (String t : new String[]{RECORDS, OVERSEAS}) {
            Map<String, Object> rec = store.table(t).get(u.userid);
            if (rec != null) rec.put("stateCode", approve ? 1 : 3);
        }
        if (approve) openQuota(store, u);
    }

    /** typeCode 0 no filing, 2 domestic merchant, 1 overseas purchaser; unlockCode 1 bank and credit, 2 also orders. */
    private Map<String, Object> identity(User u) {
        Map<String, Object> rec = store.table(RECORDS).get(u.userid);
        int type = rec != null ? 2 : 0;
        if (rec == null && (rec = store.table(OVERSEAS).get(u.userid)) != null) type = 1;
        int state = rec == null ? 0 : (Integer) rec.get("stateCode");
        int unlock = 0;
        if (state == 1) {
            Map<String, Object> q = store.table(QUOTAS).get(u.userid);
            unlock = q != null && new BigDecimal(String.valueOf(q.get("quota"))).signum() > 0 ? 2 : 1;
        }
        return map("typeCode", type, "state", state, "unlockCode", unlock);
    }

    private Map<String, Object> approvedRecord(User u) {
        for (String t : new String[]{RECORDS, OVERSEAS}) {
            Map<String, Object> rec = store.table(t).get(u.userid);
            if (rec != null && Integer.valueOf(1).equals(rec.get("stateCode"))) return rec;
        }
        return null;
    }

    /** Who may open the receipts: 1 a user with an approved filing, 3 one whose filing is not approved, 2 one without. */
    private int receiptUserType(User u) {
        if (approvedRecord(u) != null) return 1;
        return store.table(RECORDS).containsKey(u.userid) || store.table(OVERSEAS).containsKey(u.userid) ? 3 : 2;
    }

    private Object companyName(User u) {
        Map<String, Object> rec = approvedRecord(u);
        if (rec == null) return Reply.fail(BAD, "请先完成备案");
        return Reply.ok(map("company_name", rec.get("company_name"), "coop_name", rec.get("company_name")));
    }

    // ---- quota ----

    private Object applyQuota(Request r, User u) {
        if (approvedRecord(u) == null) return Reply.fail(BAD, "请先完成备案");
        BigDecimal amount = money(r.param("apply_money", ""));
        if (amount == null) return Reply.fail(BAD, "请输入正确的申请金额");
        for (Map<String, Object> a : own(QUOTA_APPLIES, u)) {
            if ("0".equals(a.get("state"))) return Reply.fail(BAD, "已有额度申请在审核中");
        }
        String id = store.nextId();
        store.table(QUOTA_APPLIES).put(id, map("id", id, "uid", u.userid, "apply_money", amount.toPlainString(), "state", "0", "create_time", now()));
        return Reply.ok("申请成功", null);
    }

    /** The service side grants the user's pending application: the amount is added to the quota and to what is usable. */
    public static void grantQuota(Store store, User u) {
        for (Map<String, Object> a : store.table(QUOTA_APPLIES).values()) {
            if (!u.userid.equals(a.get("uid")) || !"0".equals(a.get("state"))) continue;
            a.put("state", "1");
            BigDecimal amount = new BigDecimal(String.valueOf(a.get("apply_money")));
            openQuota(store, u);
            Map<String, Object> q = store.table(QUOTAS).get(u.userid);
            q.put("quota", new BigDecimal(String.valueOf(q.get("quota"))).add(amount).toPlainString());
            q.put("my_quota", new BigDecimal(String.valueOf(q.get("my_quota"))).add(amount).toPlainString());
        }
    }

    // ---- bank cards and settlements ----

    private Object addCard(Request r, User u) {
        Map<String, Object> rec = approvedRecord(u);
        if (rec == null) return Reply.fail(BAD, "请先完成备案");
        String bankName = null;
        for (String[] b : BANKS) if (b[0].equals(r.param("bank_id"))) bankName = b[1];
        String[] c = currency(r.param("currency_id", ""));
        String number = r.param("bank_account_no", "").replace(" ", "");
        if (bankName == null) return Reply.fail(BAD, "请选择银行");
        if (c == null) return Reply.fail(BAD, "请选择币种");
        if (empty(r.param("account_name"))) return Reply.fail(BAD, "请输入户名");
        if (!number.matches("\\d{8,30}")) return Reply.fail(BAD, "银行卡号格式错误");
        for (Map<String, Object> card : own(CARDS, u)) {
            if (number.equals(card.get("bank_account_no")) && c[2].equals(card.get("coin_code"))) return Reply.fail(BAD, "该卡已添加");
        }
        String id = store.nextId();
        store.table(CARDS).put(id, map("id", id, "uid", u.userid, "bank_name", bankName, "currency_name", c[1], "coin_code", c[2],
                "account_name", r.param("account_name").trim(), "company_name", rec.get("company_name"), "bank_account_no", number,
                "back_pic", "", "logo_pic", "", "state", "已绑定"));
        return Reply.ok("添加成功", null);
    }

    /** Settles an amount into one of the user's cards at the day's rate, out of the usable quota. */
    private Object settle(Request r, User u) {
        Map<String, Object> card = store.table(CARDS).get(r.param("bank_account_id", ""));
        if (card == null || !u.userid.equals(card.get("uid"))) return Reply.fail(BAD, "请选择银行卡");
        BigDecimal amount = money(r.param("settle_amount", ""));
        if (amount == null) return Reply.fail(BAD, "请输入正确的结汇金额");
        Map<String, Object> q = store.table(QUOTAS).get(u.userid);
        BigDecimal usable = q == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(q.get("my_quota")));
        if (amount.compareTo(usable) > 0) return Reply.fail(BAD, "可用额度不足");
        q.put("my_quota", usable.subtract(amount).toPlainString());
        String[] c = currency(String.valueOf(card.get("coin_code")));
        BigDecimal rate = new BigDecimal(c[3]);
        String id = store.nextId();
        long seconds = System.currentTimeMillis() / 1000;
        store.table(SETTLEMENTS).put(id, map("id", id, "uid", u.userid, "code", "0", "coop_name", card.get("company_name"),
                "coin_name", c[1], "coin_code", c[2], "settle_amount", amount.toPlainString(),
                "rmb_amount", amount.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "rate", c[3],
                "bank_name", card.get("bank_name"), "bank_account_no", card.get("bank_account_no"), "time", now(),
                "created", seconds));
        return Reply.ok("结汇成功", map("id", id));
    }

    private Object settlements(Request r, User u) {
        List<Map<String, Object>> mine = own(SETTLEMENTS, u);
        Collections.reverse(mine);
        return Reply.ok(page(mine, r, 20));
    }

    /** The settlement records in the home's shape (whole body {data:{data:[...]}}), up to the end date eTime (yyyy-MM-dd). */
    private Object settlementsV2(Request r, User u) {
        String s = r.param("sTime", ""), e = r.param("eTime", "");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> m : own(SETTLEMENTS, u)) {
            String day = String.valueOf(m.get("time")).substring(0, 10);
            if ((!s.isEmpty() && day.compareTo(s) < 0) || (!e.isEmpty() && day.compareTo(e) > 0)) continue;
            mine.add(map("id", m.get("id"), "recv_account", m.get("bank_account_no"), "recv_bank", m.get("bank_name"),
                    "middle_bank", m.get("bank_name"), "money_type", m.get("coin_code"), "recv_money", m.get("settle_amount"),
                    "hank_money", m.get("rmb_amount"), "exchange_rate", m.get("rate"), "jiehui_status", "1",
                    "create_time", String.valueOf(m.get("created"))));
        }
        Collections.reverse(mine);
        return Reply.ok(map("total", mine.size(), "data", page(mine, r, 10)));
    }

    private Object deleteSettlement(Request r, User u) {
        Map<String, Object> m = store.table(SETTLEMENTS).get(r.param("id", ""));
        if (m == null || !u.userid.equals(m.get("uid"))) return Reply.fail(BAD, "记录不存在");
        store.table(SETTLEMENTS).remove(String.valueOf(m.get("id")));
        return Reply.ok("删除成功", null);
    }

    // ---- certification and preparation ----

    static final String[] USER_FIELDS = {"company_name", "cert_code", "cert_capital", "reg_date", "faren_name", "faren_code", "linkman",
            "bank_name", "bank_card", "email", "address", "tel", "phone", "truename", "virtual_account", "virtual_eur_account"};

    /** The user's certification: the company of the approved filing (empty fields before one), the account holder and the invoice details. */
    private Map<String, Object> certification(User u) {
        Map<String, Object> rec = approvedRecord(u);
        Map<String, Object> user = new LinkedHashMap<>();
        for (String f : USER_FIELDS) user.put(f, rec != null && rec.get(f) != null ? rec.get(f) : "");
        user.put("user_type", rec == null ? "0" : "1");
        user.put("truename", u.username);
        user.put("phone", u.userphone);
        user.put("linkman", u.username);
        return map("user", user, "invoice", store.table("sxt.invoices").get(u.userid));
    }

    private Map<String, Object> purchaser(User u) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> rec = approvedRecord(u);
        for (String f : MERCHANT_FIELDS) out.put(f, rec != null && rec.get(f) != null ? rec.get(f) : "");
        for (String f : OVERSEAS_FIELDS) out.put(f, rec != null && rec.get(f) != null ? rec.get(f) : "");
        return out;
    }

    /** A product, invoice issuer or merchant number of the user (the prepare lists), as its service records it. */
    public static Map<String, Object> addPrepared(Store store, String table, User u, Object... kv) {
        String id = store.nextId();
        Map<String, Object> m = map(kv);
        m.put("id", id);
        m.put("uid", u.userid);
        store.table(table).put(id, m);
        return m;
    }

    private Object ownPage(Request r, User u, String table) {
        List<Map<String, Object>> mine = own(table, u);
        Collections.reverse(mine);
        return Reply.ok(page(mine, r, 10));
    }

    private Object ownOne(User u, String table, String id) {
        Map<String, Object> m = store.table(table).get(id);
        return m == null || !u.userid.equals(m.get("uid")) ? Reply.fail(BAD, "记录不存在") : Reply.ok(m);
    }

    /** A shipping order of a user, as the trade service records one from its declaration. */
    public static Map<String, Object> addOrder(Store store, User u, String code, String port, String status) {
        String id = store.nextId();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("uid", u.userid);
        o.put("order_code", code);
        o.put("declare_port", port);
        o.put("status", status);
        o.put("create_time", String.format("2026-01-%02d 10:00:00", 1 + Integer.parseInt(id) % 28));
        store.table(ORDERS).put(id, o);
        return o;
    }

    /** getOrderTypes: 1 customs clearance ways, 2 contract number kinds, 3 order (business) types; code, msg. */
    static final String[][][] ORDER_KINDS = {{{"1", "自行报关"}, {"2", "代理报关"}},
            {{"1", "客户提供合同号"}, {"2", "商检合同号"}}, {{"1", "综合出口订单"}, {"2", "市场采购订单"}}};

    private Object orderTypes(String type) {
        int i = "1".equals(type) ? 0 : "2".equals(type) ? 1 : "3".equals(type) ? 2 : -1;
        return i < 0 ? Reply.fail(BAD, "unknown type") : Reply.ok(rows(ORDER_KINDS[i], "code", "msg"));
    }

    private static String kindName(int kind, String code) {
        for (String[] k : ORDER_KINDS[kind]) if (k[0].equals(code)) return k[1];
        return null;
    }

    private Object shippingOrder(Request r, User u, String id) {
        Map<String, Object> o = store.table(ORDERS).get(id);
        if (o == null || !u.userid.equals(o.get("uid"))) return Reply.fail(BAD, "订单不存在");
        if ("GET".equals(r.method)) return Reply.ok(o);
        return "PUT".equals(r.method) ? saveOrder(r, u, o) : Reply.fail(BAD, "unsupported");
    }

    /**
     * A shipping order from its contract, declaration and bill of lading (codes and pictures). A new
     * one goes to review ("1") and joins the user's order list; a draft or one in review can be
     * changed, a reviewed or cancelled one not.
     */
    private Object saveOrder(Request r, User u, Map<String, Object> old) {
        if (old != null && !"0".equals(old.get("status")) && !"1".equals(old.get("status"))) return Reply.fail(BAD, "订单已审核，不能修改");
        String contract = r.param("contract", ""), contractKind = kindName(1, r.param("trade_order_type", ""));
        String orderType = kindName(2, r.param("order_type", "")), declareType = kindName(0, r.param("declare_type", ""));
        if (contract.isEmpty()) return Reply.fail(BAD, "请输入合同号");
        if (contractKind == null) return Reply.fail(BAD, "请选择合同类型");
        if (orderType == null) return Reply.fail(BAD, "请选择业务类型");
        if (empty(r.param("contract_pic"))) return Reply.fail(BAD, "请上传合同附件");
        Map<String, Object> o = old != null ? old : addOrder(store, u, "", "", "1");
        if (old == null) o.put("order_code", "EX" + o.get("id"));
        o.put("complete_code", o.get("order_code"));
        o.put("contract", contract);
        o.put("trade_order_type", r.param("trade_order_type"));
        o.put("trade_order_type_name", contractKind);
        o.put("zhiding_order_code", "1".equals(r.param("trade_order_type")) ? contract : "");
        o.put("shangjian_order_code", "2".equals(r.param("trade_order_type")) ? contract : "");
        o.put("order_type", r.param("order_type"));
        o.put("order_type_name", orderType);
        o.put("declare_type", declareType == null ? "0" : r.param("declare_type"));
        o.put("declare_type_name", declareType == null ? "" : declareType);
        for (String f : new String[]{"contract_pic", "pre_declar_doc", "lading_bill", "lading_code", "declaration_code"}) o.put(f, r.param(f, ""));
        return Reply.ok(old == null ? "提交成功" : "保存成功", map("id", o.get("id")));
    }

    private Object sxtapi(Request r) {
        User u = store.userByToken(r.token());
        if (u == null) return Reply.fail(NO_TOKEN, "请先登录");
        if (!"order".equals(r.param("type", ""))) return Reply.fail(BAD, "unknown type");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : store.table(ORDERS).values()) if (u.userid.equals(o.get("uid"))) mine.add(o);
        Collections.reverse(mine);
        int page = Math.max(r.intParam("page", 1), 1), size = Math.max(r.intParam("pageSize", 10), 1);
        int from = Math.min((page - 1) * size, mine.size()), to = Math.min(from + size, mine.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", mine.size());
        data.put("per_page", size);
        data.put("current_page", page);
        data.put("hasmore", to < mine.size());
        data.put("data", new ArrayList<>(mine.subList(from, to)));
        return Reply.ok(data);
    }
}
