// Server stand-in (not part of the app): chat groups, contacts (friends, remarks), the friend circle
// and the system / recommendation notices.
package standin.server;

import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Records in the store's tables: "chat.groups" (group id to name; members in Store.groupMembers),
 * "chat.friends.UID" (friend id to the user's remark for them; friendship goes both ways),
 * "circle.posts" (post id to author, text, pictures, time, praising user ids, comments),
 * "circle.subject" (user id to cover picture) and "notice.UID" (the user's notices); uploaded
 * pictures are kept in the store's files and served back under the host they were sent to. A
 * friend circle list holds the user's own posts and those of their friends, newest first, 10 a page.
 */
public class ChatRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401, NOT_FOUND = 404;
    static final int PAGE_SIZE = 10;
    static final String IMG_HOST = "http://img.example/";
    private Store store;

    interface UserAction {
        Object run(User u) throws Exception;
    }

    @Override
    public void register(StandInServer s) {
        store = s.store;
        // chat groups (IM host, by token)
        s.on("POST", WebAPI.CREATE_CHAT_GROUP, r -> withToken(r, u -> createGroup(r, u)));
        s.onPrefix("GET", WebAPI.UPDATE_CHAT_GROUP, r -> withToken(r, u -> groupInfo(groupId(r), u)));
        s.onPrefix("PUT", WebAPI.UPDATE_CHAT_GROUP, r -> withToken(r, u -> renameGroup(r, groupId(r), u)));
        s.on(WebAPI.PUSH_UIDS_CHAT_GROUP, r -> withToken(r, u -> pushUids(r, u)));
        s.on(WebAPI.LEAVE_CHAT_GROUP, r -> withToken(r, u -> leaveGroup(r, u)));
        s.on(WebAPI.IM_UPLOAD_URL, r -> Reply.ok(map("src", IMG_HOST + saveUpload(r))));
        // uploads of pictures (the addresses the screens name): the answer is the file's name on that host
        for (String host : new String[]{IMG_HOST, "http://img.app.example/", "http://img.cdn-host.example/", "http://img.upload.example/"}) {
            s.on("POST", host, r -> Reply.ok(saveUpload(r)));
            s.serveFiles(host);
        }
        // contacts (by user id)
        s.on(WebAPI.GET_MAIL_USER, r -> withUser(r.param("userId"), u -> Reply.ok(friendItems(u))));
        s.on(WebAPI.FIND_MAIL_USER, r -> withUser(r.param("userId"), u -> findUsers(r, u)));
        s.on(WebAPI.UPDATE_MAIL_USER, r -> withUser(r.param("userId"), u -> updateFriend(r, u)));
        s.on(WebAPI.FRIENDCIRCLE_REMARK_UPDATE, r -> withUser(r.param("user_id"), u -> setRemark(r, u)));
        // friend circle
        s.on(WebAPI.FRIENDCIRCLE_LIST, r -> withUser(r.param("user_id"), u -> circlePage(r, circleAuthors(u), u)));
        s.on(WebAPI.FRIENDCIRCLE_FREENDCIRCLES, r -> withUser(r.param("friend_id"),
                f -> circlePage(r, Collections.singleton(f.userid), store.user(r.param("user_id")))));
        s.on(WebAPI.FRIENDCIRCLE_FRIENDINFO, r -> withUser(r.param("friend_id"), f -> friendInfo(f, store.user(r.param("user_id")))));
        s.on(WebAPI.FRIENDCIRCLE_PUBLISH, r -> withUser(r.param("user_id"), u -> publish(r, u)));
        s.on(WebAPI.FRIENDCIRCLE_DELETE, r -> withUser(r.param("user_id"), u -> deletePost(r, u)));
        s.on(WebAPI.FRIENDCIRCLE_PRAISE, r -> withUser(r.param("user_id"), u -> praise(r, u, true)));
        s.on(WebAPI.FRIENDCIRCLE_PRAISE_CANCEL, r -> withUser(r.param("user_id"), u -> praise(r, u, false)));
        s.on(WebAPI.FRIENDCIRCLE_COMMENT, r -> withUser(r.param("user_id"), u -> comment(r, u)));
        s.on(WebAPI.FRIENDCIRCLE_SUBJECT, r -> withUser(r.param("user_id"),
                u -> Reply.ok(map("subject_picture", subject(u.userid)))));
        s.on(WebAPI.FRIENDCIRCLE_SUBJECT_UPLOAD, r -> withUser(r.param("user_id"), u -> setSubject(r, u)));
        // system and recommendation notices (by token)
        s.on(WebAPI.GETMESSLISTNEW, r -> withToken(r, u -> notices(r, u, r.param("realType"))));
        s.on(WebAPI.GETMESSLIST, r -> withToken(r, u -> notices(r, u, null)));
        s.on(WebAPI.READMESS, r -> withToken(r, u -> readNotices(u, ids(r.param("id")))));
        s.on(WebAPI.READBATCHMESS, r -> withToken(r, u -> readNotices(u, ids(r.param("idStr")))));
        s.on(WebAPI.DELMESSAGE, r -> withToken(r, u -> deleteNotices(r, u)));
    }

    /** The notices the server keeps for a user (id to id, type, title, message, is_read, ...). */
    private Map<String, Map<String, Object>> notices(User u) {
        return store.table("notice." + u.userid);
    }

    /** One page of the user's notices of a type (all types when type is null), newest first. */
    private Object notices(Request r, User u, String type) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> n : notices(u).values()) {
            if (type == null || type.equals(String.valueOf(n.get("type")))) all.add(0, n);
        }
        int page = Math.max(r.intParam("page", 1), 1);
        int size = Math.max(r.intParam("pageSize", 20), 1);
        int from = Math.min((page - 1) * size, all.size());
        return Reply.ok(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    private Object readNotices(User u, List<String> ids) {
        if (ids.isEmpty()) return Reply.fail(BAD, "参数错误");
        for (String id : ids) {
            Map<String, Object> n = notices(u).get(id);
            if (n != null) n.put("is_read", "1");
        }
        return Reply.ok(null);
    }

    private Object deleteNotices(Request r, User u) {
        com.google.gson.JsonArray list;
        try {
            list = new com.google.gson.JsonParser().parse(r.param("message", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail(BAD, "参数错误");
        }
        for (com.google.gson.JsonElement e : list) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id")) notices(u).remove(e.getAsJsonObject().get("id").getAsString());
        }
        return Reply.ok("删除成功", null);
    }

    private Object withToken(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(NO_TOKEN, "无效token") : action.run(u);
    }

    private Object withUser(String userId, UserAction action) throws Exception {
        User u = store.user(userId);
        return u == null ? Reply.fail(NOT_FOUND, "用户不存在") : action.run(u);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private String saveUpload(Request r) {
        if (r.files.isEmpty()) throw new IllegalArgumentException("no file");
        return store.keepFile(r.files.get(0), "image/jpeg");
    }

    // ---- chat groups ----

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String id : csv.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    private static String groupId(Request r) {
        String path = r.path.replaceAll("/+$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private Object createGroup(Request r, User u) {
        List<String> uids = ids(r.param("uids"));
        uids.remove(u.userid);
        if (uids.isEmpty()) return Reply.fail(BAD, "请选择群成员");
        for (String id : uids) if (store.user(id) == null) return Reply.fail(NOT_FOUND, "用户不存在");
        String id = store.nextId();
        store.table("chat.groups").put(id, map("id", id, "chat_group_name", "", "owner", u.userid));
        Set<String> members = store.groupMembers(id);
        members.add(u.userid);
        members.addAll(uids);
        return Reply.ok(map("id", id));
    }

    /** The group if u is one of its members, else null. */
    private Map<String, Object> memberGroup(String id, User u) {
        Map<String, Object> g = store.table("chat.groups").get(id);
        return g != null && store.groupMembers(id).contains(u.userid) ? g : null;
    }

    private Object groupInfo(String id, User u) {
        Map<String, Object> g = memberGroup(id, u);
        if (g == null) return Reply.fail(NOT_FOUND, "群聊不存在");
        List<Map<String, Object>> members = new ArrayList<>();
        for (String uid : store.groupMembers(id)) {
            User m = store.user(uid);
            if (m != null) members.add(map("user_id", m.userid, "nickname", m.username,
                    "nickname_in_group", "", "avatar", m.userheadPictureurl));
        }
        return Reply.ok(map("id", id, "chat_group_name", g.get("chat_group_name"), "member", members));
    }

    private Object renameGroup(Request r, String id, User u) {
        Map<String, Object> g = memberGroup(id, u);
        if (g == null) return Reply.fail(NOT_FOUND, "群聊不存在");
        String name = r.param("chat_group_name");
        if (empty(name)) return Reply.fail(BAD, "请输入群聊名称");
        g.put("chat_group_name", name.trim());
        return Reply.ok(null);
    }

    private Object pushUids(Request r, User u) {
        String id = r.param("chat_group_id");
        if (memberGroup(id, u) == null) return Reply.fail(NOT_FOUND, "群聊不存在");
        List<String> uids = ids(r.param("uids"));
        if (uids.isEmpty()) return Reply.fail(BAD, "请选择群成员");
        for (String uid : uids) if (store.user(uid) == null) return Reply.fail(NOT_FOUND, "用户不存在");
        store.groupMembers(id).addAll(uids);
        return Reply.ok(null);
    }

    private Object leaveGroup(Request r, User u) {
        String id = r.param("chat_group_id");
        if (memberGroup(id, u) == null) return Reply.fail(NOT_FOUND, "群聊不存在");
        store.groupMembers(id).remove(u.userid);
        return Reply.ok(null);
    }

    // ---- contacts ----

    private Map<String, Map<String, Object>> friends(String uid) {
        return store.table("chat.friends." + uid);
    }

    private String remark(User viewer, String friendId) {
        if (viewer == null) return "";
        Map<String, Object> f = friends(viewer.userid).get(friendId);
        return f == null || f.get("remark") == null ? "" : (String) f.get("remark");
    }

    private Map<String, Object> item(User u, String remark) {
        return map("id", u.userid, "name", u.username, "remark", remark, "avatar", u.userheadPictureurl, "property", 0);
    }

    private List<Map<String, Object>> friendItems(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : friends(u.userid).keySet()) {
            User f = store.user(id);
            if (f != null) out.add(item(f, remark(u, id)));
        }
        return out;
    }

    /** Users other than u whose name, phone or id holds the words searched for. */
    private Object findUsers(Request r, User u) {
        String mess = r.param("mess");
        if (empty(mess)) return Reply.fail(BAD, "请输入用户名、工号或手机号");
        mess = mess.trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (User x : store.users()) {
            if (x.userid.equals(u.userid)) continue;
            if ((x.username != null && x.username.contains(mess)) || (x.userphone != null && x.userphone.contains(mess))
                    || x.userid.equals(mess)) {
                out.add(item(x, remark(u, x.userid)));
            }
        }
        return Reply.ok(out);
    }

    /** type 1 adds the friend (both ways), 0 deletes the friendship. */
    private Object updateFriend(Request r, User u) {
        User f = store.user(r.param("friendId"));
        if (f == null) return Reply.fail(NOT_FOUND, "用户不存在");
        if (f.userid.equals(u.userid)) return Reply.fail(BAD, "不能添加自己为好友");
        String type = r.param("type", "");
        if (type.equals("1")) {
            friends(u.userid).putIfAbsent(f.userid, map("remark", ""));
            friends(f.userid).putIfAbsent(u.userid, map("remark", ""));
            return Reply.ok("添加成功", null);
        } else if (type.equals("0")) {
            if (friends(u.userid).remove(f.userid) == null) return Reply.fail(NOT_FOUND, "对方不是你的好友");
            friends(f.userid).remove(u.userid);
            return Reply.ok("删除成功", null);
        }
        return Reply.fail(BAD, "参数错误");
    }

    private Object setRemark(Request r, User u) {
        User f = store.user(r.param("friend_id"));
        if (f == null) return Reply.fail(NOT_FOUND, "用户不存在");
        String remark = r.param("remark", "").trim();
        Map<String, Object> entry = friends(u.userid).get(f.userid);
        if (entry == null) return Reply.fail(NOT_FOUND, "对方不是你的好友");
        entry.put("remark", remark);
        return Reply.ok(null);
    }

    // ---- friend circle ----

    private String subject(String uid) {
        Map<String, Object> s = store.table("circle.subject").get(uid);
        return s == null ? "" : (String) s.get("subject_picture");
    }

    private Object setSubject(Request r, User u) {
        String subject = r.param("subject");
        if (empty(subject)) return Reply.fail(BAD, "请选择封面");
        store.table("circle.subject").put(u.userid, map("subject_picture", subject));
        return Reply.ok(null);
    }

    private Set<String> circleAuthors(User u) {
        Set<String> authors = new java.util.HashSet<>(friends(u.userid).keySet());
        authors.add(u.userid);
        return authors;
    }

    /** Posts by the authors, newest first, each as the app's FriendCircle record seen by viewer. */
    private List<Map<String, Object>> posts(Set<String> authors, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.table("circle.posts").values()) {
            if (authors.contains(p.get("user_id"))) out.add(0, record(p, viewer));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> record(Map<String, Object> p, User viewer) {
        User author = store.user((String) p.get("user_id"));
        String remark = remark(viewer, author.userid);
        List<Map<String, Object>> praises = new ArrayList<>();
        for (String uid : (List<String>) p.get("praises")) {
            User x = store.user(uid);
            if (x != null) praises.add(map("user_id", uid, "user_name", x.username));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) p.get("comments")) {
            User x = store.user((String) c.get("user_id"));
            comments.add(map("user_id", c.get("user_id"), "user_name", x == null ? "" : x.username, "comment", c.get("comment")));
        }
        return map("id", p.get("id"), "user_id", author.userid,
                "user_name", empty(remark) ? author.username : remark,
                "user_headPicture_url", author.userheadPictureurl, "information", p.get("information"),
                "pictures", p.get("pictures"), "create_time", p.get("create_time"),
                "praises", praises, "comments", comments);
    }

    private Object circlePage(Request r, Set<String> authors, User viewer) {
        List<Map<String, Object>> all = posts(authors, viewer);
        int page = Math.max(r.intParam("page", 1), 1);
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        return Reply.ok(map("records", new ArrayList<>(all.subList(from, to))));
    }

    private Object friendInfo(User f, User viewer) {
        List<Map<String, Object>> recent = posts(Collections.singleton(f.userid), viewer);
        Map<String, Object> info = map("user_name", f.username, "user_phone", f.userphone,
                "user_headPicture_url", f.userheadPictureurl, "subject_picture", subject(f.userid),
                "remark", remark(viewer, f.userid));
        return Reply.ok(map("friendInfo", info,
                "recentFriendCircleList", new ArrayList<>(recent.subList(0, Math.min(4, recent.size())))));
    }

    private Object publish(Request r, User u) {
        List<String> pictures = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            String pic = r.param("picture" + i);
            if (!empty(pic)) pictures.add(pic);
        }
        String text = r.param("information", "");
        if (empty(text) && pictures.isEmpty()) return Reply.fail(BAD, "内容不能为空");
        String id = store.nextId();
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("user_id", u.userid);
        post.put("information", text);
        post.put("pictures", pictures);
        post.put("create_time", now());
        post.put("praises", Collections.synchronizedList(new ArrayList<String>()));
        post.put("comments", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
        store.table("circle.posts").put(id, post);
        return Reply.ok(map("id", id));
    }

    /** The post if u may see it (their own or a friend's), else null. */
    private Map<String, Object> visiblePost(Request r, User u) {
        Map<String, Object> p = store.table("circle.posts").get(r.param("circle_id", ""));
        return p != null && circleAuthors(u).contains(p.get("user_id")) ? p : null;
    }

    private Object deletePost(Request r, User u) {
        Map<String, Object> p = store.table("circle.posts").get(r.param("circle_id", ""));
        if (p == null) return Reply.fail(NOT_FOUND, "朋友圈不存在");
        if (!u.userid.equals(p.get("user_id"))) return Reply.fail(BAD, "只能删除自己的朋友圈");
        store.table("circle.posts").remove(p.get("id"));
        return Reply.ok(null);
    }

    @SuppressWarnings("unchecked")
    private Object praise(Request r, User u, boolean on) {
        Map<String, Object> p = visiblePost(r, u);
        if (p == null) return Reply.fail(NOT_FOUND, "朋友圈不存在");
        List<String> praises = (List<String>) p.get("praises");
        praises.remove(u.userid);
        if (on) praises.add(u.userid);
        return Reply.ok(null);
    }

    @SuppressWarnings("unchecked")
    private Object comment(Request r, User u) {
        Map<String, Object> p = visiblePost(r, u);
        if (p == null) return Reply.fail(NOT_FOUND, "朋友圈不存在");
        String text = r.param("comment");
        if (empty(text)) return Reply.fail(BAD, "评论不能为空");
        ((List<Map<String, Object>>) p.get("comments")).add(map("user_id", u.userid, "comment", text.trim()));
        return Reply.ok(null);
    }
}
