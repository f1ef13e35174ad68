// Server stand-in (not part of the app): the envelope the app's HttpManager parses.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** {"code":200,"msg":"...","data":...}; any code other than 200 is an error the app shows by msg. */
public final class Reply {
    public static final int OK = 200;

    private Reply() {
    }

    public static Map<String, Object> ok(Object data) {
        return of(OK, "success", data);
    }

    public static Map<String, Object> ok(String msg, Object data) {
        return of(OK, msg, data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return of(code, msg, null);
    }

    public static Map<String, Object> of(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** A list page in the shape the api host's list beans read (total, per_page, current_page, hasmore). */
    public static Map<String, Object> page(java.util.List<?> all, int page, int perPage) {
        int from = Math.min(Math.max(page - 1, 0) * perPage, all.size());
        int to = Math.min(from + perPage, all.size());
        Map<String, Object> m = ok(new java.util.ArrayList<>(all.subList(from, to)));
        m.put("total", all.size());
        m.put("per_page", perPage);
        m.put("current_page", page);
        m.put("hasmore", to < all.size());
        return m;
    }
}
