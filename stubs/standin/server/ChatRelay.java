// Server stand-in (not part of the app): the chat WebSocket, relaying messages between connected users.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.veldador.sxyx.net.WebAPI;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * A client connects with token, uid, ucenterid, time and sign = md5("sxim_uid_ucenterid_time_sxim");
 * a wrong token or sign gets "token_expired". Chat frames ({"class":"Chat","type":"single_chat"|
 * "group_chat","data":{...}}) go to the addressed user, or to every other member of the group, as
 * "res_single_chat"/"res_group_chat"; ones for a user not connected wait until that user connects.
 * Chat frames can also come by HTTP (POST IM_APP_HOST/single_chat, with the sender's token).
 * "message_recv" marks a message delivered, "message_read" marks it read and tells its sender.
 */
public class ChatRelay implements Routes {
    private final Map<String, Set<WebSocket>> online = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("GET", WebAPI.IM_HOST, this::connect);
        s.on("POST", WebAPI.IM_APP_HOST + "/single_chat", this::post);
    }

    /** The app's HTTP fallback for a chat frame: the frame's fields as form fields, its data as JSON. */
    private Object post(Request r) {
        User u = store.userByToken(r.param("token"));
        if (u == null) return Reply.fail(401, "无效token");
        JsonObject in = new JsonObject();
        in.addProperty("type", r.param("type", ""));
        in.add("data", new JsonParser().parse(r.param("data", "{}")));
        handle(u.userid, in.toString());
        return Reply.ok(null);
    }

    /** How many sockets the user has open. */
    public int connections(String uid) {
        Set<WebSocket> set = online.get(uid);
        return set == null ? 0 : set.size();
    }

    private Object connect(Request r) {
        final String uid = r.param("uid", "");
        User u = store.userByToken(r.param("token"));
        String sign = md5("sxim_" + uid + "_" + r.param("ucenterid", "") + "_" + r.param("time", "") + "_sxim");
        final boolean valid = u != null && uid.equals(u.userid) && sign.equalsIgnoreCase(r.param("sign", ""));
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                if (!valid) {
                    socket.send(gson.toJson(frame("token_expired", "msg", "无效token")));
                    socket.close(1000, "token_expired");
                    return;
                }
                online.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(socket);
                for (Store.Message m : store.undelivered(uid)) socket.send(gson.toJson(m.frame));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                if (valid) handle(uid, text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                drop(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                drop(socket);
            }

            private void drop(WebSocket socket) {
                Set<WebSocket> set = online.get(uid);
                if (set != null) set.remove(socket);
            }
        });
    }

    private void handle(String uid, String text) {
        JsonObject in;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = in.has("type") ? in.get("type").getAsString() : "";
        JsonObject data = in.has("data") && in.get("data").isJsonObject() ? in.getAsJsonObject("data") : new JsonObject();
        String flagId = data.has("flag_ids") ? data.get("flag_ids").getAsString() : null;
        if (type.equals("single_chat") || type.equals("group_chat")) {
            Map<String, Object> out = gson.fromJson(data, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            Map<String, Object> from = new LinkedHashMap<>();
            if (out.get("from") instanceof Map) from.putAll((Map<String, Object>) out.get("from"));
            from.put("uid", uid);
            out.put("from", from);
            out.put("type", "res_" + type);
            out.put("create_microtime", System.currentTimeMillis());
            out.put("read_time", 0);
            if (type.equals("single_chat")) {
                Object to = out.get("to");
                if (to instanceof Map && ((Map<?, ?>) to).get("uid") != null) deliver(String.valueOf(((Map<?, ?>) to).get("uid")), out);
            } else {
                Set<String> members = store.groupMembers(String.valueOf(out.get("chat_group_id")));
                if (!members.contains(uid)) return;
                for (String member : members) if (!member.equals(uid)) deliver(member, out);
            }
        } else if (type.equals("message_recv")) {
            Store.Message m = store.message(flagId, uid);
            if (m != null) m.delivered = true;
        } else if (type.equals("message_read")) {
            Store.Message m = store.message(flagId, uid);
            if (m == null) return;
            m.delivered = m.read = true;
            String sender = data.has("msg_from_uid") ? data.get("msg_from_uid").getAsString() : "";
            send(sender, frame("event_res_message_read", "flag_ids", flagId));
        }
    }

    private void deliver(String toUid, Map<String, Object> frame) {
        store.addMessage(frame, toUid);
        send(toUid, frame);
    }

    private void send(String uid, Map<String, Object> frame) {
        Set<WebSocket> set = online.get(uid);
        if (set == null) return;
        String text = gson.toJson(frame);
        for (WebSocket socket : set) socket.send(text);
    }

    private static Map<String, Object> frame(String type, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put(key, value);
        return m;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
