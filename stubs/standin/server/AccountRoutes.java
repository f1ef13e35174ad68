// Server stand-in (not part of the app): account endpoints (register, codes, login, user info).
package standin.server;

import com.veldador.sxyx.net.WebAPI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/** Registration, SMS and image codes, password and code login, third-party binding, user info. */
public class AccountRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401, BOUND = 205;
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on(WebAPI.GET_IMGVER, this::imageCode);
        s.on(WebAPI.GET_VERCODE, r -> sms(r, false, true));
        s.on(WebAPI.SENTSMS, r -> sms(r, false, false));
        s.on(WebAPI.SENTSMS_NEW, r -> sms(r, false, false));
        s.on(WebAPI.GETLOGINVERIFYCODE, r -> sms(r, true, false));
        s.on(WebAPI.GETBACKSMSVERIFICATION, r -> sms(r, true, false));
        s.on(WebAPI.SUBMIT_VERCODE, this::checkCode);
        s.on(WebAPI.AUTH_SUBMIT_VERCODE, this::checkCode);
        s.on(WebAPI.REG, this::register);
        s.on(WebAPI.AUTH_REG, this::register);
        s.on(WebAPI.UPDUSERNAME, this::rename);
        s.on(WebAPI.LOGIN, this::login);
        s.on(WebAPI.VERCODE_LOGIN, this::codeLogin);
        s.on(WebAPI.AUTHORIZE_LOGIN, this::authLogin);
        s.on(WebAPI.REFRESHUSERMESS, r -> withUser(r, u -> Reply.ok(u)));
        s.on(WebAPI.GETNOTREADMESSCOUNT, r -> withUser(r, u -> Reply.ok(store.unreadCount(u.userid))));
        s.on(WebAPI.GETRONGYUNTOKEN, r -> withUser(r, u -> Reply.ok(map("rongyunToken", u.rongyunToken))));
        s.on(WebAPI.UNBIND, r -> withUser(r, u -> {
            store.bindOpenid(u, r.param("platform"), null);
            return Reply.ok(u.authorizeStr);
        }));
        s.on(WebAPI.CHANGEPASSWORD, r -> withUser(r, u -> {
            if (!store.checkPassword(u, r.param("password"))) return Reply.fail(BAD, "原密码错误");
            store.setPassword(u, r.param("newpassword"));
            return Reply.ok("修改成功", null);
        }));
        s.on(WebAPI.GETBACKPASSWORD, this::resetPassword);
        s.on(WebAPI.REPORT_XPUSH_TOKEN, this::pushToken);
    }

    interface UserAction {
        Object run(User u) throws Exception;
    }

    private Object withUser(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(NO_TOKEN, "无效token") : action.run(u);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A new image code for the phone, drawn as seven-segment digits in a PNG. */
    private Object imageCode(Request r) throws Exception {
        String key = store.newImageCode(r.param("phone"));
        String code = store.imageCode(key);
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rect = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage img = new BufferedImage(80, 34, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 34);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int bits = seg[code.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) != 0) g.fillRect(6 + i * 18 + rect[k][0], 4 + rect[k][1], rect[k][2], rect[k][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return Reply.ok(map("imgBase64", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()), "key", key));
    }

    /** Sends an SMS code; the image code is checked when the caller sends one. */
    private Object sms(Request r, boolean mustExist, boolean mustBeNew) {
        String phone = r.param("phone");
        if (empty(phone)) return Reply.fail(BAD, "请输入手机号");
        if (r.param("imgkey") != null && !store.useImageCode(r.param("imgkey"), r.param("imgcode"))) {
            return Reply.fail(BAD, "图形验证码错误");
        }
        User u = store.userByPhone(phone);
        if (mustExist && u == null) return Reply.fail(BAD, "该手机号未注册");
        if (mustBeNew && u != null) return Reply.fail(BAD, "该手机号已注册");
        store.sendSms(phone);
        return Reply.ok("验证码已发送", "");
    }

    /** Checks the SMS code; with an openid, a phone that already has an account is bound and logged in (205). */
    private Object checkCode(Request r) {
        String phone = r.param("phone");
        if (!store.useSms(phone, r.param("code"))) return Reply.fail(BAD, "验证码错误");
        String openid = r.param("openid");
        User u = store.userByPhone(phone);
        if (!empty(openid) && u != null) {
            store.bindOpenid(u, r.param("platform"), openid);
            store.issueToken(u);
            return Reply.of(BOUND, "该手机号已绑定", map("related", true, "loginMess", u));
        }
        store.markVerified(phone);
        return Reply.ok("验证成功", "");
    }

    /** Creates the account of a phone whose code was checked; data is the new user's token. */
    private Object register(Request r) {
        String phone = r.param("phone"), name = r.param("username", phone), password = r.param("password");
        if (empty(phone) || empty(password)) return Reply.fail(BAD, "请输入手机号和密码");
        if (store.userByPhone(phone) != null) return Reply.fail(BAD, "该手机号已注册");
        if (store.userByAccount(name) != null) return Reply.fail(BAD, "用户名已存在");
        if (!store.useVerified(phone)) return Reply.fail(BAD, "请先验证手机号");
        User u = store.addUser(name, phone, r.param("user_phone_code", "+86"), password);
        store.setInviteCode(u, r.param("invite_code"));
        if (!empty(r.param("openid"))) store.bindOpenid(u, r.param("platform"), r.param("openid"));
        if (!empty(r.param("icon"))) u.userheadPictureurl = r.param("icon");
        return Reply.ok("注册成功", store.issueToken(u));
    }

    private Object rename(Request r) throws Exception {
        return withUser(r, u -> {
            String name = r.param("newUserName");
            if (empty(name)) return Reply.fail(BAD, "请输入昵称");
            User other = store.userByAccount(name);
            if (other != null && other != u) return Reply.fail(BAD, "用户名已存在");
            u.username = name;
            return Reply.ok("修改成功", null);
        });
    }

    private Object login(Request r) {
        User u = store.userByAccount(r.param("username"));
        if (u == null || !store.checkPassword(u, r.param("password"))) return Reply.fail(BAD, "用户名或密码错误");
        store.issueToken(u);
        return Reply.ok("登录成功", u);
    }

    private Object codeLogin(Request r) {
        String phone = r.param("phone");
        User u = store.userByPhone(phone);
        if (u == null) return Reply.fail(BAD, "该手机号未注册");
        if (!store.useSms(phone, r.param("code"))) return Reply.fail(BAD, "验证码错误");
        store.issueToken(u);
        return Reply.ok("登录成功", u);
    }

    /** Login by WeChat/QQ openid: related is false while no account holds it. */
    private Object authLogin(Request r) {
        User u = store.userByOpenid(r.param("openid"));
        if (u == null) return Reply.ok(map("related", false));
        store.issueToken(u);
        return Reply.ok("登录成功", map("related", true, "loginMess", u));
    }

    /** Sets a new password for a phone whose SMS code was checked; its old tokens stop working. */
    private Object resetPassword(Request r) {
        String phone = r.param("phone");
        User u = store.userByPhone(phone);
        if (u == null) return Reply.fail(BAD, "该手机号未注册");
        if (empty(r.param("password"))) return Reply.fail(BAD, "请输入密码");
        if (!store.useVerified(phone)) return Reply.fail(BAD, "请先验证手机号");
        store.setPassword(u, r.param("password"));
        store.revokeTokens(u);
        return Reply.ok("密码已重置", null);
    }

    /** Keeps the user's push id; an empty one (sent on logout) removes it. */
    private Object pushToken(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) u = store.userByToken(r.token());
        if (u == null) return Reply.fail(NO_TOKEN, "无效token");
        store.setPushId(u, empty(r.param("push_id")) ? null : r.param("push_id"));
        return Reply.ok(null);
    }
}
