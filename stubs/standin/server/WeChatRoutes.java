// Server stand-in (not part of the app): WeChat's sign-in web API (api.weixin.qq.com), where the
// app's WXEntryActivity trades the code of a WeChat sign-in for the user's openid and profile.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer.Request;

/**
 * The code WeChat hands the app names the WeChat user who signed in (a test chooses it): its
 * openid is "wx-" + code and it gets a fresh access token; userinfo answers only for a token it
 * gave out.
 */
public class WeChatRoutes implements Routes {
    public static final String ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String USER_INFO = "https://api.weixin.qq.com/sns/userinfo";
    private final Map<String, String> openidByToken = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer s) {
        s.on("GET", ACCESS_TOKEN, this::accessToken);
        s.on("GET", USER_INFO, this::userInfo);
    }

    private Object accessToken(Request r) {
        String code = r.param("code");
        // Only code and appid are checked here, while WeChat also requires secret and grant_type;
        // WeChat's answer also carries a refresh_token, which this stub never returns.
        if (code == null || code.isEmpty() || r.param("appid") == null) return error(40029, "invalid code");
        String openid = "wx-" + code;
        String token = UUID.randomUUID().toString();
        openidByToken.put(token, openid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        m.put("openid", openid);
        m.put("scope", "snsapi_userinfo");
        m.put("unionid", unionId(openid));
        return m;
    }

    private Object userInfo(Request r) {
        // Tokens never expire in this stub, though expires_in gives 7200 seconds, whereas WeChat
        // rejects them after that time.
        String openid = openidByToken.get(String.valueOf(r.param("access_token")));
        if (openid == null || !openid.equals(r.param("openid"))) return error(40001, "invalid access_token");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openid", openid);
        m.put("nickname", openid.substring(3));
        m.put("headimgurl", "file:///wechat/" + openid + ".png");
        m.put("unionid", unionId(openid));
        return m;
    }

    private static String unionId(String openid) {
        return UUID.nameUUIDFromBytes(("union:" + openid).getBytes()).toString();
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }
}
