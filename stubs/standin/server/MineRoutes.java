// Server stand-in (not part of the app): the mine tab's endpoints (icon grid, counters, balance and
// fund log, addresses, bank cards, customer service, personal information, labels, QR share,
// membership, enterprise certification, quota, my goods, app update, receive-money QR code).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Each user's records live in the store's tables, keyed by the user id: "mine.icons.ID" (icon id to
 * "1"/"0"), "mine.address.ID", "mine.bank.ID", "mine.fundlog.ID", "mine.wallet" (balance by user),
 * "mine.interest.ID" (label id to "1"/"0"), "mine.supply.ID" (certifications); "mine.member"
 * (membership by user), "mine.goods" (goods by id, with their owner), "sxt.quotas" (settlement quota
 * by user), "pos.codes" (receive-money codes) and "app.versions" (published app versions by package,
 * with the address of the package file, which the store keeps with the uploaded files). The pay
 * password is in the kdb wallet ("kdb_wallet"), where KdbRoutes checks it. The icon catalogue, the
 * labels, the enterprise types and the customer service contacts are the server's own configuration.
 */
public class MineRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401;
    /** Modules of the mine grid: name, then icon id and label pairs (ids as MineFragment_V3.chooseFun reads them). */
    static final String[][] MODULES = {
            {"常用功能", "6", "企业认证", "7", "商品管理", "17", "付款单", "4", "统计", "30", "我的订单", "5", "发布资讯", "22", "发布管理"},
            {"应用", "21", "开单宝", "26", "物流宝", "39", "积分商城", "25", "商户店铺"},
            {"服务", "11", "联系客服", "14", "设置", "15", "我的收藏", "36", "帮助中心", "38", "关于我们"},
    };
    /** Icons selected until the user saves a choice. */
    static final String DEFAULT_SELECTED = ",4,6,7,11,14,15,21,26,30,39,";
    private Store store;

    interface UserAction {
        Object run(User u) throws Exception;
    }

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on(WebAPI.GETMYICON, r -> withUser(r, this::icons));
        s.on(WebAPI.UPDMYICON, r -> withUser(r, u -> saveIcons(r, u)));
        s.on(WebAPI.GETSTATISTICALINFO, r -> withUser(r, this::statistics));
        s.on(WebAPI.GETORDERSUM, r -> withUser(r, this::orderSum));
        s.on(com.veldador.sxyx.net.KdbAPI.GETTOKEN, r -> withUser(r, u -> map("code", 200, "msg", "success", "token", u.token)));
        s.on(com.veldador.sxyx.net.KdbAPI.GETUSERCURRENCY, r -> withUser(r, u -> Reply.ok(map("money", money(balance(u)), "ucenterid", u.ucenterid))));
        // the pay password is kept in the kdb wallet (KdbRoutes' GETPAYSETTING, SETNEEDPASSWORD and
        // balance pay read it); setting it is answered here first, as a change must name the old
        // one, and a reset needs the phone's SMS code checked
        s.on(com.veldador.sxyx.net.KdbAPI.SETPASSWORD, r -> withUser(r, u -> setPayPassword(r, u)));
        s.on(com.veldador.sxyx.net.KdbAPI.RESETPAYPASSWORD, r -> withUser(r, u -> {
            if (!store.useVerified(u.userphone)) return Reply.fail(BAD, "请先验证手机号");
            return storePayPassword(u, r.param("password"));
        }));
        s.on(WebAPI.SXMONERYLOGS, r -> withUser(r, u -> fundLog(r, u)));
        s.on(WebAPI.GETADDRESS, r -> withUser(r, u -> Reply.ok(rows("mine.address." + u.userid))));
        s.on(WebAPI.ADDADDRESS, r -> withUser(r, u -> addAddress(r, u)));
        s.on(WebAPI.DELADDRESS, r -> withUser(r, u -> delete("mine.address." + u.userid, r.param("address_id"))));
        s.on(WebAPI.SELECTUSERBANKINFO, r -> withUser(r, u -> Reply.ok(rows("mine.bank." + u.userid))));
        s.on(WebAPI.ADDUSERBANKINFO, r -> withUser(r, u -> addBank(r, u)));
        s.on(WebAPI.DELECTUSERBANKINFO, r -> withUser(r, u -> "1".equals(r.param("isdel"))
                ? delete("mine.bank." + u.userid, r.param("id")) : Reply.fail(BAD, "参数错误")));
        s.on(WebAPI.GETCONTACTSERVICE, r -> withUser(r, u -> Reply.ok(contacts())));
        s.on(WebAPI.GETUSERMESSAGE, r -> withUser(r, this::person));
        s.on(WebAPI.UPDATELOGO, r -> withUser(r, u -> {
            if (empty(r.param("user_headPicture_url"))) return Reply.fail(BAD, "请上传头像");
            u.userheadPictureurl = Store.fileAddress("http://img.example/", r.param("user_headPicture_url"));
            return Reply.ok("修改成功", null);
        }));
        s.on(WebAPI.SETWECHATINFO, r -> withUser(r, u -> {
            if (empty(r.param("wechatNumber"))) return Reply.fail(BAD, "请输入微信号");
            u.wechat = r.param("wechatNumber").trim();
            return Reply.ok("修改成功", null);
        }));
        s.on(WebAPI.SHAREQRCODE, r -> withUser(r, u -> Reply.ok(HOME + "qrcode/" + u.userid + ".png")));
        s.onPrefix("GET", HOME + "qrcode/", this::qrImage);
        s.on(WebAPI.GETUSERINTEREST, r -> withUser(r, u -> interests(r, u)));
        s.on(WebAPI.BINDINGUSERINTEREST, r -> withUser(r, u -> bindInterests(r, u)));
        s.on(SxtAPI.QUOTAS, r -> withUser(r, u -> Reply.ok(store.table("sxt.quotas").get(u.userid))));
        // membership and enterprise certification
        s.on(WebAPI.GETMEMBER, r -> withUser(r, u -> Reply.ok(member(u))));
        s.on(WebAPI.ADDMEMBER, r -> withUser(r, u -> saveMember(r, u, true)));
        s.on(WebAPI.EDITMEMBER, r -> withUser(r, u -> saveMember(r, u, false)));
        s.on(WebAPI.GETSUPPLYMESSTYPE, r -> Reply.ok(types()));
        s.on(WebAPI.GETSUPPLYMESS, r -> withUser(r, u -> Reply.ok(rows("mine.supply." + u.userid))));
        s.on(WebAPI.ADDSUPPLYMESS, r -> withUser(r, u -> saveSupply(r, u, true)));
        s.on(WebAPI.CHANGESUPPLYMESS, r -> withUser(r, u -> saveSupply(r, u, false)));
        // my goods
        s.on(WebAPI.ADDGOODS, r -> withUser(r, u -> addGoods(r, u)));
        s.on(WebAPI.GETPRODUCTSBYNAME, r -> withUser(r, this::goodsByType));
        s.on(WebAPI.GETPRODUCTDETAIL, r -> goodsDetail(r.param("product_id")));
        s.on(WebAPI.DELGOODS, r -> withUser(r, u -> deleteGoods(r, u)));
        s.on(WebAPI.CHANGEGOODSGROUNDING, r -> withUser(r, u -> {
            Map<String, Object> g = ownGoods(u, r.param("id"));
            if (g == null) return Reply.fail(BAD, "商品不存在");
            g.put("product_isgrounding", "1".equals(r.param("product_isgrounding")) ? "1" : "0");
            return Reply.ok("修改成功", null);
        }));
        s.on("POST", "http://images.example/", r -> withUser(r, u -> Reply.ok(saveFile(r))));
        s.serveFiles("http://images.example/");
        // app update: the version check and the download of the package file
        s.on(WebAPI.HOST + "/appManager/getAppManagerByApp_package", this::appVersion);
        s.serveFiles(APK);
        s.on(WebAPI.GETALLAPPMESS, r -> withUser(r, u -> appList(r)));
        // payment slips (made by the ERP side; the app lists, views and voids them)
        s.on(WebAPI.PAYMENTLIST, r -> withUser(r, u -> slips(r, u)));
        s.on(WebAPI.PAYMENTVIEW, r -> withUser(r, u -> {
            Map<String, Object> slip = ownSlip(u, r.param("id"));
            return slip == null ? Reply.fail(BAD, "付款单不存在") : Reply.ok(slip);
        }));
        s.onPrefix("POST", WebAPI.PAYMENTDELETE + "/", r -> withUser(r, u -> {
            Map<String, Object> slip = ownSlip(u, r.path.substring(r.path.lastIndexOf('/') + 1));
            if (slip == null) return Reply.fail(BAD, "付款单不存在");
            if (!"0".equals(String.valueOf(slip.get("yw_state")))) return Reply.fail(BAD, "付款单审批中，不能作废");
            store.table("mine.payments").remove(String.valueOf(slip.get("id")));
            return Reply.ok("作废成功", null);
        }));
        // receive-money QR code
        s.on(WebAPI.VELDADOR_EWM_HOST, r -> withUser(r, u -> {
            String code = "28" + store.digits(16);
            store.table("pos.codes").put(code, map("auth_code", code, "userid", u.userid, "payed", "0"));
            return Reply.ok(map("auth_code", code));
        }));
        s.on(WebAPI.VELDADOR_get_state_HOST, r -> withUser(r, u -> {
            Map<String, Object> c = store.table("pos.codes").get(r.param("auth_code", ""));
            if (c == null || !u.userid.equals(c.get("userid"))) return Reply.fail(BAD, "付款码不存在");
            return Reply.ok(map("auth_code", c.get("auth_code"), "payed", c.get("payed")));
        }));
    }

    static final String HOME = "http://p.tradehub.example/hzxf/";
    /** Where a published package file is served from (the stand-in's own address, by path). */
    static final String APK = "http://download.standin.example/apk/";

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

    private List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(store.table(table).values());
    }

    private Object delete(String table, String id) {
        if (empty(id) || store.table(table).remove(id) == null) return Reply.fail(BAD, "记录不存在");
        return Reply.ok("删除成功", null);
    }

    // ---- icon grid ----

    private Object icons(User u) {
        Map<String, Map<String, Object>> chosen = store.table("mine.icons." + u.userid);
        List<Object> modules = new ArrayList<>();
        for (int m = 0; m < MODULES.length; m++) {
            List<Object> cats = new ArrayList<>();
            for (int i = 1; i < MODULES[m].length; i += 2) {
                String id = MODULES[m][i];
                Map<String, Object> saved = chosen.get(id);
                String select = saved != null ? (String) saved.get("is_select") : DEFAULT_SELECTED.contains("," + id + ",") ? "1" : "0";
                cats.add(map("icon_id", id, "pic_name", MODULES[m][i + 1], "my_icon_id", id, "is_select", select,
                        "property", 1, "type", 1, "pic_urls", ""));
            }
            modules.add(map("id", String.valueOf(m + 1), "model_name", MODULES[m][0], "cats", cats));
        }
        return Reply.ok(modules);
    }

    /** types: [{my_icon_id, is_select}] for every icon; unknown ids are refused. */
    private Object saveIcons(Request r, User u) {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(r.param("types", ""));
        } catch (RuntimeException e) {
            return Reply.fail(BAD, "参数错误");
        }
        if (!parsed.isJsonArray() || ((JsonArray) parsed).size() == 0) return Reply.fail(BAD, "参数错误");
        Map<String, Map<String, Object>> chosen = store.table("mine.icons." + u.userid);
        for (JsonElement e : (JsonArray) parsed) {
            JsonObject o = e.getAsJsonObject();
            String id = o.has("my_icon_id") ? o.get("my_icon_id").getAsString() : null;
            if (!known(id)) return Reply.fail(BAD, "图标不存在: " + id);
            String select = o.has("is_select") && "1".equals(o.get("is_select").getAsString()) ? "1" : "0";
            chosen.put(id, map("is_select", select));
        }
        return Reply.ok("保存成功", null);
    }

    private static boolean known(String id) {
        for (String[] module : MODULES) {
            for (int i = 1; i < module.length; i += 2) if (module[i].equals(id)) return true;
        }
        return false;
    }

    // ---- counters ----

    private int count(String table, String field, String value) {
        int n = 0;
        for (Map<String, Object> row : store.table(table).values()) {
            if (value.equals(String.valueOf(row.get(field)))) n++;
        }
        return n;
    }

    private Object statistics(User u) {
        return Reply.ok(map("ordernum", count("orders", "ucenterid", u.ucenterid),
                "collection", store.table("home.collect." + u.userid).size(),
                "amount", (int) balance(u),
                "paylognum", count("mine.payments", "ucenterid", u.ucenterid)));
    }

    /** Badges of the order states 2..6 (unpaid, pending, shipped, confirmed, refunded, as the order list names them) of the user's orders. */
    private Object orderSum(User u) {
        String[] names = {"unpaid", "pending", "shipped", "confirmed", "refunded"};
        Map<String, Object> data = new LinkedHashMap<>();
        int over = 0;
        for (int i = 0; i < names.length; i++) data.put(names[i], "0");
        for (Map<String, Object> row : store.table("orders").values()) {
            if (!u.ucenterid.equals(String.valueOf(row.get("ucenterid")))) continue;
            int state;
            try {
                state = Integer.parseInt(String.valueOf(row.get("state")));
            } catch (NumberFormatException e) {
                continue;
            }
            if (state >= 2 && state <= names.length + 1) {
                data.put(names[state - 2], String.valueOf(Integer.parseInt((String) data.get(names[state - 2])) + 1));
            } else {
                over++;
            }
        }
        data.put("over", String.valueOf(over));
        return Reply.ok(data);
    }

    // ---- balance and fund log ----

    double balance(User u) {
        return balance(store, u);
    }

    static double balance(Store store, User u) {
        Map<String, Object> row = store.table("mine.wallet").get(u.userid);
        return row == null ? 0 : ((Number) row.get("money")).doubleValue();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Adds (or with a negative amount takes) money from the user's balance and logs it; false when it would go below 0. */
    public static boolean move(Store store, User u, double amount, String detail) {
        synchronized (store) {
            double now = balance(store, u) + amount;
            if (now < 0) return false;
            store.table("mine.wallet").put(u.userid, map("money", now));
            store.table("mine.fundlog." + u.userid).put(store.nextId(), map(
                    "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()),
                    "type", amount < 0 ? "减少" : "增加", "money", money(Math.abs(amount)), "detail", detail));
            return true;
        }
    }

    /** Newest first, page/pageSize as the app sends them. */
    private Object fundLog(Request r, User u) {
        List<Map<String, Object>> all = rows("mine.fundlog." + u.userid);
        java.util.Collections.reverse(all);
        return Reply.page(all, r.intParam("page", 1), r.intParam("pageSize", 10));
    }

    // ---- addresses and bank cards ----

    private Object addAddress(Request r, User u) {
        String name = r.param("consignee_name"), phone = r.param("phone"), others = r.param("address_others");
        if (empty(name) || empty(phone) || empty(others) || empty(r.param("address_province"))) return Reply.fail(BAD, "请填写完整地址");
        Map<String, Map<String, Object>> table = store.table("mine.address." + u.userid);
        boolean select = "1".equals(r.param("is_select")) || table.isEmpty();
        if (select) for (Map<String, Object> row : table.values()) row.put("is_select", "0");
        String id = store.nextId();
        table.put(id, map("address_id", id, "consignee_name", name, "phone", phone,
                "address_province", r.param("address_province"), "address_city", r.param("address_city", ""),
                "address_area", r.param("address_area", ""), "address_others", others, "is_select", select ? "1" : "0"));
        return Reply.ok("添加成功", null);
    }

    private Object addBank(Request r, User u) {
        String bank = r.param("bankname"), number = r.param("cardnumber"), holder = r.param("accountname");
        if (empty(bank) || empty(number) || empty(holder)) return Reply.fail(BAD, "请填写完整银行卡信息");
        number = number.replace(" ", "");
        if (!number.matches("\\d{12,19}")) return Reply.fail(BAD, "银行卡号格式不正确");
        Map<String, Map<String, Object>> table = store.table("mine.bank." + u.userid);
        for (Map<String, Object> row : table.values()) {
            if (number.equals(row.get("cardnumber"))) return Reply.fail(BAD, "该银行卡已绑定");
        }
        String id = store.nextId();
        table.put(id, map("id", Integer.parseInt(id), "bankname", bank, "cardnumber", number, "accountname", holder));
        return Reply.ok("添加成功", null);
    }

    // ---- customer service and personal information ----

    private static List<Object> contacts() {
        List<Object> list = new ArrayList<>();
        list.add(map("type_name", "客服电话", "action_type", "1", "action_str", "4000-000-000", "image_url", "", "user_id", "", "num", "4000-000-000"));
        list.add(map("type_name", "客服微信", "action_type", "2", "action_str", "service01", "image_url", "", "user_id", "", "num", "service01"));
        return list;
    }

    /** Position and introduction as the personal-info screen stores them (HomeRoutes, "home.job"); binding: the number of bank cards. */
    private Object person(User u) {
        Map<String, Map<String, Object>> banks = store.table("mine.bank." + u.userid);
        Map<String, Object> bank = banks.isEmpty() ? null : banks.values().iterator().next();
        Map<String, Object> job = store.table("home.job").get(u.userid);
        return Reply.ok(map("user_id", u.userid, "user_name", u.username, "login_name", u.username,
                "user_phone", u.userphone, "wechat", u.wechat, "user_headPicture_url", u.userheadPictureurl,
                "position", job == null ? null : job.get("position"), "introduction", job == null ? null : job.get("introduction"),
                "binding", String.valueOf(banks.size()),
                "bankname", bank == null ? null : bank.get("bankname"),
                "cardnumber", bank == null ? null : bank.get("cardnumber"),
                "accountname", bank == null ? null : bank.get("accountname")));
    }

    // ---- payment slips ("mine.payments": id, ucenterid, launch in seconds, yw_state, ...) ----

    private Map<String, Object> ownSlip(User u, String id) {
        Map<String, Object> slip = id == null ? null : store.table("mine.payments").get(id.trim());
        return slip != null && u.ucenterid.equals(String.valueOf(slip.get("ucenterid"))) ? slip : null;
    }

    /** The user's slips in one state, launched between stime and etime (seconds), newest first. */
    private Object slips(Request r, User u) {
        long from = Long.parseLong(r.param("stime", "0")), to = Long.parseLong(r.param("etime", String.valueOf(Long.MAX_VALUE)));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> slip : store.table("mine.payments").values()) {
            long launch = ((Number) slip.get("launch")).longValue();
            if (u.ucenterid.equals(String.valueOf(slip.get("ucenterid"))) && r.param("yw_state", "").equals(String.valueOf(slip.get("yw_state")))
                    && launch >= from && launch <= to) all.add(0, slip);
        }
        return Reply.page(all, r.intParam("pageIndex", 1), r.intParam("pageSize", 50));
    }

    // ---- pay password (in the kdb wallet, as KdbRoutes checks it) ----

    private Map<String, Object> wallet(User u) {
        return wallet(store, u);
    }

    static Map<String, Object> wallet(Store store, User u) {
        return store.table("kdb_wallet").computeIfAbsent(u.userid, k -> map("uid", k, "money", "0.00", "need_password", "1"));
    }

    private Object setPayPassword(Request r, User u) {
        Object old = wallet(u).get("pay_password");
        if (old != null && (empty(r.param("old_password")) || !old.equals(md5(r.param("old_password").trim())))) {
            return Reply.fail(BAD, "原支付密码错误");
        }
        return storePayPassword(u, r.param("password"));
    }

    private Object storePayPassword(User u, String pwd) {
        if (empty(pwd) || !pwd.trim().matches("\\d{6}")) return Reply.fail(BAD, "请输入6位支付密码");
        wallet(u).put("pay_password", md5(pwd.trim()));
        return Reply.ok("设置成功", null);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- avatar, QR share, labels ----

    /** The user's share QR code: a PNG with the user id drawn in it. */
    private Object qrImage(Request r) throws Exception {
        String id = r.path.replaceFirst(".*/", "").replace(".png", "");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(java.awt.Color.BLACK);
        // Each character of the id is drawn as a column of up to four bars, one bar for each set
        // low bit of its digit value. For example, '5' (binary 0101) fills rows 0 and 2 of its
        // column. The image therefore follows the QR code standard in neither layout nor error
        // correction, so a QR scanner will not read it.
        for (int i = 0; i < id.length(); i++) {
            int d = id.charAt(i) - '0';
            for (int k = 0; k < 4; k++) if ((d >> k & 1) != 0) g.fillRect(10 + i * 10, 10 + k * 25, 8, 20);
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
    }

    /** The labels: group, then domain id, tag (group name) and name triples. */
    static final String[][] LABELS = {
            {"1", "101", "行业", "五金", "102", "行业", "纺织", "103", "行业", "电子"},
            {"2", "201", "产品", "废铜", "202", "产品", "钢材", "203", "产品", "塑料"},
    };

    /** The two label groups with the user's choice; the first visit (remindDomian 0) is remembered. */
    private Object interests(Request r, User u) {
        if ("0".equals(r.param("remindDomian"))) u.remindDomian = "1";
        Map<String, Map<String, Object>> chosen = store.table("mine.interest." + u.userid);
        List<Object> groups = new ArrayList<>();
        for (String[] group : LABELS) {
            List<Object> items = new ArrayList<>();
            for (int i = 1; i < group.length; i += 3) {
                Map<String, Object> c = chosen.get(group[i]);
                items.add(map("domain_id", group[i], "tag", group[i + 1], "type_name", group[i + 2],
                        "type", Integer.parseInt(group[0]), "is_select", c == null ? 0 : c.get("is_select")));
            }
            groups.add(items);
        }
        return Reply.ok(groups);
    }

    /** content: [{domain_id, is_select}] of the labels that changed. */
    private Object bindInterests(Request r, User u) {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(r.param("content", ""));
        } catch (RuntimeException e) {
            return Reply.fail(BAD, "参数错误");
        }
        if (!parsed.isJsonArray() || ((JsonArray) parsed).size() == 0) return Reply.fail(BAD, "请选择标签");
        Map<String, Map<String, Object>> chosen = store.table("mine.interest." + u.userid);
        for (JsonElement e : (JsonArray) parsed) {
            JsonObject o = e.getAsJsonObject();
            String id = o.has("domain_id") && !o.get("domain_id").isJsonNull() ? o.get("domain_id").getAsString() : "";
            if (!knownLabel(id)) return Reply.fail(BAD, "标签不存在: " + id);
            chosen.put(id, map("is_select", o.has("is_select") && o.get("is_select").getAsInt() == 1 ? 1 : 0));
        }
        return Reply.ok("保存成功", null);
    }

    private static boolean knownLabel(String id) {
        for (String[] group : LABELS) {
            for (int i = 1; i < group.length; i += 3) if (group[i].equals(id)) return true;
        }
        return false;
    }

    // ---- membership and enterprise certification ----

    private static final String[] MEMBER_FIELDS = {"idcardPicFront", "idcard_pic_front", "idcardPicBack", "idcard_pic_back",
            "businessLicensePic", "business_license_pic", "type", "type", "companyName", "company_name", "name", "name",
            "phone", "phone", "provinces", "provinces", "address", "address", "businessLicense", "business_license",
            "idcard", "idcard", "packageType", "package_type"};

    /**
     * The user's membership application; a photo kept by its name (as the forms send an upload's
     * answer, or the name of a photo they keep) is answered as its address on the picture host.
     */
    private Map<String, Object> member(User u) {
        Map<String, Object> m = store.table("mine.member").get(u.userid);
        if (m == null) return null;
        Map<String, Object> out = new LinkedHashMap<>(m);
        for (String f : new String[]{"idcard_pic_front", "idcard_pic_back", "business_license_pic"}) {
            if (out.get(f) != null) out.put(f, Store.fileAddress("http://img.example/", out.get(f)));
        }
        return out;
    }

    /** A membership application (one a user), back to review (status 0) on every change. */
    private Object saveMember(Request r, User u, boolean add) {
        Map<String, Map<String, Object>> table = store.table("mine.member");
        Map<String, Object> m = table.get(u.userid);
        if (add && m != null) return Reply.fail(BAD, "已提交过会员申请");
        if (!add && (m == null || !String.valueOf(m.get("id")).equals(r.param("membersId")))) return Reply.fail(BAD, "会员信息不存在");
        if (empty(r.param("name")) || empty(r.param("phone")) || empty(r.param("type"))) return Reply.fail(BAD, "请填写完整信息");
        if (m == null) m = map("id", store.nextId());
        for (int i = 0; i < MEMBER_FIELDS.length; i += 2) m.put(MEMBER_FIELDS[i + 1], r.param(MEMBER_FIELDS[i], ""));
        m.put("status", 0);
        m.put("message", "");
        table.put(u.userid, m);
        return Reply.ok("提交成功", null);
    }

    /** The enterprise types one may certify as. */
    static final String[] TYPES = {"生产厂家", "货运代理", "贸易公司"};

    private static List<Object> types() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) list.add(map("id", i + 1, "type", TYPES[i]));
        return list;
    }

    /** A certification to review (state 0); a change is taken only for a refused one (state 2). */
    private Object saveSupply(Request r, User u, boolean add) {
        String name = r.param("enterprise_name"), business = r.param("enterprise_business_type");
        int type = r.intParam("enterprise_type", 0);
        if (empty(name) || empty(business)) return Reply.fail(BAD, "请填写完整企业信息");
        // a change keeps the stored type unless another is picked (the form shows it without its id)
        if ((add || type != 0) && (type < 1 || type > TYPES.length)) return Reply.fail(BAD, "请选择企业类型");
        Map<String, Map<String, Object>> table = store.table("mine.supply." + u.userid);
        Map<String, Object> rec;
        if (add) {
            String id = store.nextId();
            rec = map("supply_id", Integer.parseInt(id));
            table.put(id, rec);
        } else {
            rec = table.get(r.param("supply_id", ""));
            if (rec == null) return Reply.fail(BAD, "认证信息不存在");
            if (((Number) rec.get("state")).intValue() != 2) return Reply.fail(BAD, "认证审核中，不能修改");
        }
        String license = r.param("enterprise_business_license_url", "");
        rec.put("enterprise_name", name);
        rec.put("enterprise_business_type", business);
        if (type != 0) rec.put("enterprise_type", TYPES[type - 1]);
        rec.put("enterprise_business_license_url", Store.fileAddress("http://img.upload.example/", license));
        rec.put("state", 0);
        rec.put("detail", "");
        rec.put("post_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return Reply.ok("提交成功", null);
    }

    // ---- my goods ----

    private static final String[] GOODS_FIELDS = {"product_name", "product_desc", "product_category", "product_goods_type",
            "product_price", "product_price_unit", "product_code", "product_standard", "product_color", "product_material",
            "product_inventory_number", "product_inventory_unit", "product_length", "product_width", "product_higth",
            "product_weight", "product_one_number"};

    private Object addGoods(Request r, User u) {
        if (empty(r.param("product_name"))) return Reply.fail(BAD, "请输入商品名称");
        if (empty(r.param("product_category"))) return Reply.fail(BAD, "请选择商品分类");
        try {
            if (Double.parseDouble(r.param("product_price", "")) < 0) return Reply.fail(BAD, "价格不正确");
        } catch (NumberFormatException e) {
            return Reply.fail(BAD, "请输入商品价格");
        }
        String id = store.nextId();
        Map<String, Object> g = map("product_id", id, "user_id", u.userid);
        for (String f : GOODS_FIELDS) g.put(f, r.param(f, ""));
        List<String> pics = new ArrayList<>();
        for (String p : r.param("picture", "").split(",")) if (!p.trim().isEmpty()) pics.add(Store.fileAddress("http://images.example/", p));
        g.put("pictures", pics);
        g.put("product_source_type", r.intParam("product_source_type", 0));
        g.put("product_isgrounding", "1".equals(r.param("product_isgrounding")) ? "1" : "0");
        store.table("mine.goods").put(id, g);
        return Reply.ok("添加成功", map("id", id, "product_name", g.get("product_name")));
    }

    private Map<String, Object> ownGoods(User u, String id) {
        Map<String, Object> g = id == null ? null : store.table("mine.goods").get(id.trim());
        return g != null && u.userid.equals(g.get("user_id")) ? g : null;
    }

    /** The user's goods grouped by category, in the order they were added. */
    private Object goodsByType(User u) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> g : store.table("mine.goods").values()) {
            if (!u.userid.equals(g.get("user_id"))) continue;
            String title = String.valueOf(g.get("product_category"));
            Map<String, Object> group = groups.computeIfAbsent(title, k -> map("title", k, "type_id", g.get("product_goods_type"), "goods", new ArrayList<>()));
            @SuppressWarnings("unchecked") List<Object> goods = (List<Object>) group.get("goods");
            @SuppressWarnings("unchecked") List<String> pics = (List<String>) g.get("pictures");
            goods.add(map("user_id", u.userid, "product_id", g.get("product_id"), "product_name", g.get("product_name"),
                    "product_picture_one", pics.isEmpty() ? "" : pics.get(0), "product_isgrounding", g.get("product_isgrounding")));
        }
        return Reply.ok(new ArrayList<>(groups.values()));
    }

    private Object goodsDetail(String id) {
        Map<String, Object> g = id == null ? null : store.table("mine.goods").get(id.trim());
        if (g == null) return Reply.fail(BAD, "商品不存在");
        User owner = store.user(String.valueOf(g.get("user_id")));
        Map<String, Object> out = new LinkedHashMap<>(g);
        @SuppressWarnings("unchecked") List<String> pics = (List<String>) g.get("pictures");
        List<Object> urls = new ArrayList<>();
        for (String p : pics) urls.add(map("thumbnail_pic", p));
        out.remove("pictures");
        out.put("prcUrlArray", urls);
        out.put("product_picture_one", pics.isEmpty() ? "" : pics.get(0));
        out.put("product_isgrounding", "1".equals(g.get("product_isgrounding")));
        out.put("user_name", owner == null ? "" : owner.username);
        out.put("user_phone", owner == null ? "" : owner.userphone);
        out.put("user_headPicture_url", owner == null ? "" : owner.userheadPictureurl);
        return Reply.ok(out);
    }

    /** id: one id or several, comma separated; only the user's own goods. */
    private Object deleteGoods(Request r, User u) {
        List<String> ids = new ArrayList<>();
        for (String id : r.param("id", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (ownGoods(u, id) == null) return Reply.fail(BAD, "商品不存在");
            ids.add(id.trim());
        }
        if (ids.isEmpty()) return Reply.fail(BAD, "请选择商品");
        for (String id : ids) store.table("mine.goods").remove(id);
        return Reply.ok("删除成功", null);
    }

    /** Keeps an uploaded file; data is its name. */
    private String saveFile(Request r) {
        if (r.files.isEmpty()) throw new IllegalArgumentException("no file");
        return store.keepFile(r.files.get(0), "image/jpeg");
    }

    // ---- app update ----

    /** Publishes a version of a package: its number, update type (0 none, 1 optional, 2 forced), text and file. */
    public static void publishApp(Store store, String pkg, int version, String type, String text, byte[] apk) {
        String name = store.keepFile(apk, "application/vnd.android.package-archive");
        store.table("app.versions").put(pkg, map("app_package", pkg, "app_version", String.valueOf(version),
                "app_updata_type", type, "app_updataText", text, "app_url", APK + name));
    }

    /** The platform's apps: every published package, with where to download it. */
    private Object appList(Request r) {
        List<Object> android = new ArrayList<>();
        for (Map<String, Object> v : store.table("app.versions").values()) {
            android.add(map("app_name", v.get("app_package"), "icon_url", "", "message", v.get("app_updataText"),
                    "package_name", v.get("app_package"), "url", selfUrl(r, v)));
        }
        return Reply.ok(map("android", android));
    }

    /** The package file's address on the stand-in itself: the file is fetched by a client of its own. */
    private static String selfUrl(Request r, Map<String, Object> v) {
        okhttp3.HttpUrl self = r.raw.getRequestUrl();
        return String.valueOf(v.get("app_url")).replace("http://download.standin.example", "http://" + self.host() + ":" + self.port());
    }

    /** The newest published version of the package (the reply's code is a string here). */
    private Object appVersion(Request r) {
        Map<String, Object> v = store.table("app.versions").get(r.param("app_package", ""));
        if (v == null) return map("code", "404", "msg", "暂无版本信息", "data", null);
        Map<String, Object> out = new LinkedHashMap<>(v);
        out.put("app_url", selfUrl(r, v));
        List<Object> list = new ArrayList<>();
        list.add(out);
        return map("code", "200", "msg", "success", "data", list);
    }
}
