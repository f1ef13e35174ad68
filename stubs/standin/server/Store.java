// Server stand-in (not part of the app): the in-memory data the stand-in's routes share.
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/** Users, tokens, codes, chat messages and kept files, plus named tables other parts keep their records in. */
public class Store {
    /** A user as the app reads it (LoginResponse.UserInfo names); transient fields stay on the server. */
    public static class User {
        public String userid, ucenterid, username, userphone, userphonecode, tid = "";
        public int usertype, lastlogintype, identity, state = 1, isdown = 1;
        public String userCenterToken, sxyxUserToken, token, rongyunToken;
        public String userheadPictureurl = "", authorizeStr = "00", remindDomian = "1";
        public String wechat, wx_cover, wx_openid, qq_openid;
        transient String password, inviteCode, pushId;
    }

    /** A chat message as relayed (the flat frame the client reads), with its delivery state. */
    public static class Message {
        public final Map<String, Object> frame;
        public final String toUid;
        public volatile boolean delivered, read;

        Message(Map<String, Object> frame, String toUid) {
            this.frame = frame;
            this.toUid = toUid;
        }
    }

    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> imageKeyOfPhone = new HashMap<>();
    private final Set<String> verifiedPhones = ConcurrentHashMap.newKeySet();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> tables = new ConcurrentHashMap<>();

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- users and tokens ----

    public synchronized User addUser(String username, String phone, String phoneCode, String md5Password) {
        User u = new User();
        u.userid = nextId();
        u.ucenterid = nextId();
        u.username = username;
        u.userphone = phone;
        u.userphonecode = phoneCode;
        u.password = md5Password;
        u.rongyunToken = UUID.randomUUID().toString();
        users.put(u.userid, u);
        return u;
    }

    public synchronized User user(String userid) {
        return userid == null ? null : users.get(userid);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.userphone)) return u;
        return null;
    }

    /** By user name or phone number, as the login form's one account field allows. */
    public synchronized User userByAccount(String account) {
        for (User u : users.values()) if (account != null && account.equals(u.username)) return u;
        return userByPhone(account);
    }

    public synchronized User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (openid != null && (openid.equals(u.wx_openid) || openid.equals(u.qq_openid))) return u;
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Issues a new token for the user (the three token fields carry it); older tokens stay valid. */
    public synchronized String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        u.token = u.sxyxUserToken = u.userCenterToken = t;
        byToken.put(t, u);
        return t;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public synchronized void revokeTokens(User u) {
        byToken.values().removeIf(x -> x == u);
    }

    public synchronized boolean checkPassword(User u, String md5Password) {
        return u.password != null && u.password.equalsIgnoreCase(md5Password == null ? "" : md5Password);
    }

    public synchronized void setPassword(User u, String md5Password) {
        u.password = md5Password;
    }

    public synchronized void setInviteCode(User u, String code) {
        u.inviteCode = code;
    }

    /** Binds (openid) or unbinds (null) a WeChat ("0") or QQ (other) login; authorizeStr tells which are bound. */
    public synchronized void bindOpenid(User u, String platform, String openid) {
        if ("0".equals(platform)) u.wx_openid = openid;
        else u.qq_openid = openid;
        u.authorizeStr = (u.wx_openid == null ? "0" : "1") + (u.qq_openid == null ? "0" : "1");
    }

    public synchronized void setPushId(User u, String pushId) {
        u.pushId = pushId;
    }

    public synchronized String pushId(User u) {
        return u.pushId;
    }

    // ---- codes ----

    /** "Sends" an SMS code: a new 4-digit code (the app's code fields take four) for the phone, kept for tests. */
    public synchronized String sendSms(String phone) {
        String code = digits(4);
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True once for the right code; the code is then used up. */
    public synchronized boolean useSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** A new 4-digit image code under a new key; returns the key. */
    public synchronized String newImageCode(String phone) {
        String key = UUID.randomUUID().toString();
        imageCodes.put(key, digits(4));
        if (phone != null) imageKeyOfPhone.put(phone, key);
        return key;
    }

    public synchronized String imageCode(String key) {
        return imageCodes.get(key);
    }

    public synchronized String lastImageCode(String phone) {
        return imageCodes.get(imageKeyOfPhone.get(phone));
    }

    /** True once for the right code under the key (case ignored); the key is then used up. */
    public synchronized boolean useImageCode(String key, String code) {
        String want = key == null ? null : imageCodes.remove(key);
        return want != null && want.equalsIgnoreCase(code);
    }

    /** A phone whose SMS code was checked may register or reset its password once. */
    public void markVerified(String phone) {
        verifiedPhones.add(phone);
    }

    public boolean useVerified(String phone) {
        return phone != null && verifiedPhones.remove(phone);
    }

    // ---- chat ----

    public synchronized Message addMessage(Map<String, Object> frame, String toUid) {
        Message m = new Message(frame, toUid);
        messages.add(m);
        return m;
    }

    public synchronized Message message(String flagId, String toUid) {
        for (Message m : messages) {
            if (m.toUid.equals(toUid) && flagId != null && flagId.equals(m.frame.get("flag_id"))) return m;
        }
        return null;
    }

    public synchronized List<Message> undelivered(String toUid) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (m.toUid.equals(toUid) && !m.delivered) out.add(m);
        return out;
    }

    public synchronized int unreadCount(String toUid) {
        int n = 0;
        for (Message m : messages) if (m.toUid.equals(toUid) && !m.read) n++;
        return n;
    }

    /** The members (user ids) of a chat group; the set is live and thread-safe. */
    public Set<String> groupMembers(String groupId) {
        return groups.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet());
    }

    // ---- files ----

    /** The table of kept files: name to its "id" (the name), "bytes" and content "type". */
    public static final String FILES = "files";

    /** Keeps a file (an upload, or one the server makes) under a new name, which it returns. */
    public String keepFile(byte[] bytes, String type) {
        String id = nextId();
        Map<String, Object> f = new HashMap<>();
        f.put("id", id);
        f.put("bytes", bytes);
        f.put("type", type);
        table(FILES).put(id, f);
        return id;
    }

    /**
     * A picture as an answer names it: a bare file name (what an upload to a host that answers
     * names gave the screen) becomes its address on that host (http, as the app loads them);
     * an address, or nothing, stays as it is.
     */
    public static String fileAddress(String host, Object name) {
        String s = name == null ? "" : name.toString().trim();
        return s.isEmpty() || s.startsWith("http") ? s : host + s;
    }

    // ---- other parts' records ----

    /** A named table of records by id (ids from nextId() sort in creation order), for a part's own data. */
    public Map<String, Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentSkipListMap<>());
    }
}
