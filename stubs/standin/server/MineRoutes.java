// Server stand-in (not part of the app): the mine tab's endpoints (icon grid, counters, balance and
// fund log, addresses, bank cards, customer service, personal information).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.net.KdbAPI;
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
 * "1"/"0"), "mine.address.ID", "mine.bank.ID", "mine.fundlog.ID" and "mine.wallet" (balance by user).
 * The icon catalogue and the customer service contacts are the server's own configuration.
 */
public class MineRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401;
    /** Modules of the mine grid: name, then icon id and label pairs (ids as MineFragment_V3.chooseFun reads them). */
    static final String[][] MODULES = {
            {"常用功能", "6", "企业认证", "7", "商品管理", "17", "付款单", "4", "统计"},
            {"服务", "11", "联系客服", "14", "设置", "15", "我的收藏", "36", "帮助中心", "38", "关于我们"},
    };
    /** Icons selected until the user saves a choice. */
    static final String DEFAULT_SELECTED = ",6,7,11,14,15,";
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
        s.on(KdbAPI.GETTOKEN, r -> withUser(r, u -> map("code", 200, "msg", "success", "token", u.token)));
        s.on(KdbAPI.GETUSERCURRENCY, r -> withUser(r, u -> Reply.ok(map("money", money(balance(u)), "ucenterid", u.ucenterid))));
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
                "collection", count("favourites", "userid", u.userid),
                "amount", (int) balance(u),
                "paylognum", store.table("mine.fundlog." + u.userid).size()));
    }

    /** Badges of the order states 1..5 (unpaid, pending, shipped, confirmed, refunded) of the user's orders. */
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
            if (state >= 1 && state <= names.length) {
                data.put(names[state - 1], String.valueOf(Integer.parseInt((String) data.get(names[state - 1])) + 1));
            } else {
                over++;
            }
        }
        data.put("over", String.valueOf(over));
        return Reply.ok(data);
    }

    // ---- balance and fund log ----

    double balance(User u) {
        Map<String, Object> row = store.table("mine.wallet").get(u.userid);
        return row == null ? 0 : ((Number) row.get("money")).doubleValue();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Adds (or with a negative amount takes) money from the user's balance and logs it; false when it would go below 0. */
    public synchronized boolean move(User u, double amount, String detail) {
        double now = balance(u) + amount;
        if (now < 0) return false;
        store.table("mine.wallet").put(u.userid, map("money", now));
        store.table("mine.fundlog." + u.userid).put(store.nextId(), map(
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()),
                "type", amount < 0 ? "减少" : "增加", "money", money(Math.abs(amount)), "detail", detail));
        return true;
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

    private Object person(User u) {
        Map<String, Map<String, Object>> banks = store.table("mine.bank." + u.userid);
        Map<String, Object> bank = banks.isEmpty() ? null : banks.values().iterator().next();
        return Reply.ok(map("user_id", u.userid, "user_name", u.username, "login_name", u.username,
                "user_phone", u.userphone, "wechat", u.wechat, "user_headPicture_url", u.userheadPictureurl,
                "position", null, "introduction", null, "binding", u.authorizeStr,
                "bankname", bank == null ? null : bank.get("bankname"),
                "cardnumber", bank == null ? null : bank.get("cardnumber"),
                "accountname", bank == null ? null : bank.get("accountname")));
    }
}
