// Server stand-in (not part of the app): the trade-service host's shipping-order list (the literal
// test address http://203.0.113.1:808/Sxtapi that the sxt home screens call, which reaches this
// server through the sxyx.server setting like every other host).
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Each user's shipping orders (export declarations). States: "0" draft, "1" under review,
 * "2" reviewed, "3" cancelled. The list is the newest first, paged by page/pageSize.
 */
public class SxtRoutes implements Routes {
    public static final String ORDERS = "sxt_order";
    /** The literal address the sxt home and its "more" list read their orders from. */
    public static final String SXTAPI = "http://203.0.113.1:808/Sxtapi";
    static final int BAD = 400, NO_TOKEN = 401;
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("GET", SXTAPI, this::sxtapi);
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
