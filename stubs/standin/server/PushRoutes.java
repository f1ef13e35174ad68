// Server stand-in (not part of the app): the push server the push library reports to
// (pushlibrary.http.PushApiService on https://api.example).
package standin.server;

import org.bouncycastle.crypto.generators.OpenBSDBCrypt;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer.Request;

/**
 * register_push keeps an install (aaid, package name, vendor platform); report_push_token ties the
 * vendor's push token to an install. Both check the form's bcrypt token against its timestamp the
 * way ServiceManager makes it; a wrong or missing one is refused with 401.
 */
public class PushRoutes implements Routes {
    public static final String REGISTER_PUSH = "https://api.example/client/register_push";
    public static final String REPORT_PUSH_TOKEN = "https://api.example/client/report_push_token";
    /** The key ServiceManager signs with (its ENCRY_KEY). */
    static final String ENCRY_KEY = "YOUR_ENCRY_KEY";
    /** Installs by aaid / registration id: aaid, package_name, platform, platform_token. */
    public static final String TABLE = "push_installs";
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("POST", REGISTER_PUSH, this::registerPush);
        s.on("POST", REPORT_PUSH_TOKEN, this::reportToken);
    }

    private Object registerPush(Request r) {
        if (!signed(r)) return Reply.fail(401, "invalid token");
        String aaid = r.param("aaid");
        if (empty(aaid) || empty(r.param("package_name")) || empty(r.param("platform"))) {
            return Reply.fail(400, "aaid, package_name and platform are required");
        }
        Map<String, Object> install = install(aaid);
        install.put("package_name", r.param("package_name"));
        install.put("platform", r.param("platform"));
        return Reply.ok(null);
    }

    /** The vendor token can arrive before register_push has (both are sent at once), so it makes the install. */
    private Object reportToken(Request r) {
        if (!signed(r)) return Reply.fail(401, "invalid token");
        String id = r.param("registration_id");
        String token = r.param("platform_token");
        if (empty(id) || empty(token)) return Reply.fail(400, "registration_id and platform_token are required");
        install(id).put("platform_token", token);
        return Reply.ok(null);
    }

    private synchronized Map<String, Object> install(String aaid) {
        Map<String, Map<String, Object>> table = store.table(TABLE);
        Map<String, Object> install = table.get(aaid);
        if (install == null) {
            install = new LinkedHashMap<>();
            install.put("aaid", aaid);
            table.put(aaid, install);
        }
        return install;
    }

    private static boolean signed(Request r) {
        String timestamp = r.param("timestamp");
        String token = r.param("token");
        if (empty(timestamp) || empty(token)) return false;
        try {
            return OpenBSDBCrypt.checkPassword(token, (ENCRY_KEY + "_" + timestamp).toCharArray());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
