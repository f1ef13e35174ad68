/*
 * Keeps one process-wide WebSocket to the chat server and turns its incoming frames into stored
 * messages, conversation rows, EventBus events and system notifications. connect() signs a URL
 * from the cached user, the OkHttp listener callbacks track ConnectStatus, and onFailure schedules
 * reconnects with a growing delay. Each text frame is parsed on a new thread and routed by its
 * "type": one-to-one and group chats go through parseMessage then processMessage, pushed notices
 * go through parseNoticeMessage, and read receipts update stored messages. Outgoing chat messages
 * are queued on sendExecutor, while send() writes only when the status is Open. isAppPushMap
 * carries a flag from parseMessage to processMessage for messages the server marks with
 * is_app_push.
 */
package com.veldador.sxyx.websocket;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.message.ChatActivity;
import com.veldador.sxyx.activity.message.RecommendMessageAvtivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.receiver.CustomPushReceiver;
import com.veldador.sxyx.util.EventCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import jiguang.chat.application.JGApplication;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.database.NoticeMessage;
import jiguang.chat.database.ReceiveMessage;
import jiguang.chat.pickerimage.utils.MD5;
import jiguang.chat.utils.NotificationUtils;
import jiguang.chat.view.input.IUIKitCallBack;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SxWebSocketUtils extends WebSocketListener {

    /**
     * Value of is_app_push that suppresses the local notification for a chat message or a notice.
     */
    private static final String IS_APP_PUSH = "1";

    /**
     * Set by connect(), the listener callbacks and onFailure; send() requires Open, and
     * reConnect() does nothing while the status is Connecting.
     */
    public enum ConnectStatus {
        Connecting, // WebSocket连接中
        Open, // 连接已经打开
        Closing, // 连接正在关闭中
        Closed, // 连接已经关闭
        Canceled, // 取消连接（请求失败）
    }

    /**
     * Created lazily by getInstance(); until then the static helpers do nothing or return false.
     */
    private static SxWebSocketUtils instance;

    private static String TAG = SxWebSocketUtils.class.getSimpleName();

    private WebSocket webSocket;
    private ConnectStatus status;

    /**
     * Seconds between OkHttp pings; OkHttp fails the socket when a ping goes unanswered, which
     * leads to onFailure and the reconnect logic.
     */
    protected static final int PING_INTERVAL = 10;
    /**
     * Failures since the last open or received frame; onOpen and both onMessage overloads reset
     * it, and onFailure raises it and bases the retry delay on it.
     */
    private int retryNum = 0;
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance(), so delayed
     * reconnects run on that thread.
     */
    private Handler mHandler = new Handler();
    private Gson gson = new Gson();
    private OkHttpClient client = HttpManager.withServerSetting(new OkHttpClient.Builder())
            .pingInterval(PING_INTERVAL, TimeUnit.SECONDS)
            .build();
    /**
     * Last URL built by connect(); it embeds the token, time and sign, and reConnect() reuses the
     * request that carries it.
     */
    private String wsUrl;
    /**
     * Milliseconds of the last immediate reconnect; onFailure uses it to keep immediate reconnects
     * at least one second apart.
     */
    private long failTime = 0;
    /**
     * Chat ids (flag_ids) that parseMessage saw with is_app_push "1"; processMessage removes each
     * one and shows no notification for it.
     */
    private HashMap<String, String> isAppPushMap = new HashMap<>();

    /**
     * Outgoing chat messages are queued here through addRunable; the wrapped executor starts a new
     * thread for each runnable it is handed and ignores null.
     */
    private SerialExecutor sendExecutor = new SerialExecutor(new Executor() {
        @Override
        public void execute(Runnable r) {
            if (r != null){
                new Thread(r).start();
            }
        }
    });

    private SxWebSocketUtils(){}
    /**
     * Creates the single instance on the first call under the class lock; later calls return it
     * without locking.
     */
    public static SxWebSocketUtils getInstance() {
        if (instance == null){
            synchronized (SxWebSocketUtils.class){
                if (instance == null){
                    instance = new SxWebSocketUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Static shortcut for send(); returns false when no instance exists yet, or when send() does.
     */
    public static boolean sendMessage(String text){
        if (instance != null){
            return instance.send(text);
        }
        return false;
    }

    public ConnectStatus getStatus() {
        return status;
    }

    /**
     * Any previous socket is closed with code 1000 first, and the null field then lets that
     * socket's later close callbacks still set the status.
     */
    public void connect(){
        if (webSocket != null){
            close();
            webSocket = null;
        }

        // No connection is tried without a login and a cached token; the status is left as it was.
        if (!AppApplication.isLogin() || TextUtils.isEmpty(UserInfoCache.getInstance().getUserToken())){
            return;
        }
        final String userId = UserInfoCache.getInstance().getUserID();
        final String ucenterId = UserInfoCache.getInstance().getUcenterID();
        final String time = "" + System.currentTimeMillis();
        // sign is the MD5 of "sxim_", uid, ucenterid, time and "_sxim" joined by underscores; the
        // same uid, ucenterid and time go into the query, so they must be the values hashed here.
        final String pwdMd5 = MD5.getStringMD5("sxim_" + userId + "_" + ucenterId + "_" + time + "_" + "sxim");
        StringBuilder sb = new StringBuilder();
        sb.append("&uid=").append(userId);
        sb.append("&ucenterid=").append(ucenterId);
        sb.append("&time=").append(time);
        sb.append("&sign=").append(pwdMd5);
        // Query string is the token and appkey, followed by the uid, ucenterid, time and sign
        // pairs from sb, each of which starts with &.
        wsUrl = WebAPI.IM_HOST + "?token=" + UserInfoCache.getInstance().getUserToken()
                + "&appkey=sxim" + sb.toString();
        Log.e("websocket_url", WebAPI.IM_HOST);
        Request request = new Request.Builder().url(wsUrl).build();
        webSocket = client.newWebSocket(request, this);
        // Connecting makes reConnect() return at once until onOpen or onFailure changes the
        // status.
        status = ConnectStatus.Connecting;
        try {
            // 上报推送token
            new Thread(() -> CustomPushReceiver.reportTokenToService()).start();
        } catch (Exception ignored){}
    }

    /**
     * The lock on this turns the Connecting check and the socket replacement into one step for
     * concurrent callers. An existing socket is reopened with its previous request, so the URL's
     * time and sign are not rebuilt; only when there is no socket does connect() build a fresh
     * signed URL.
     */
    public void reConnect(){
        synchronized (this){
            if (status == ConnectStatus.Connecting){
                return;
            }
            if (webSocket != null){
                webSocket = client.newWebSocket(webSocket.request(), this);
            }else {
                connect();
            }
        }
    }

    /**
     * Sends the entry's read-report JSON straight through send(), so the report is dropped unless
     * the socket is Open; the false result is ignored.
     */
    public static void startSendReadReport(final ChatItemEntry messageEntry) {
        if (instance == null || messageEntry == null){
            return;
        }
        sendMessage(new Gson().toJson(messageEntry.toSendJsonReadReport()));
    }

    /**
     * Validates and queues a chat message; the callback gets onSuccess(1) once the message is
     * queued, not once it is sent. Error 6017 is reported for a null entry, or for a chat type
     * other than 0 that has no data path; with no instance nothing happens and the callback is not
     * called.
     */
    public static void startSendMessage(final ChatItemEntry messageEntry, IUIKitCallBack callBack) {
        if (instance == null){
            return;
        }

        if (messageEntry == null) {
            if (callBack != null){
                callBack.onError(TAG, 6017, "message is null!");
            }
            return;
        }

        if (messageEntry.getChatType() != 0 && TextUtils.isEmpty(messageEntry.getDataPath())) {
            if (callBack != null){
                callBack.onError(TAG, 6017, "message is null!");
            }
            return;
        }

        instance.addRunable(new SendMessageRunable(messageEntry));
        if (callBack != null){
            callBack.onSuccess(1);
        }
    }

    /**
     * Writes only while Open; a socket that is still Connecting, Closing or Canceled makes this
     * return false, and the text is not queued.
     */
    public boolean send(String text){
        if (webSocket != null && status == ConnectStatus.Open){
            return webSocket.send(text);
        }
        return false;
    }

    /**
     * Unlike send(), this checks only that a socket exists, not its status.
     */
    public boolean sendByteString(ByteString byteString){
        if (webSocket != null){
            return webSocket.send(byteString);
        }
        return false;
    }

    public void cancel() {
        if (webSocket != null){
            webSocket.cancel();
        }
    }

    /**
     * Code 1000 is the WebSocket normal-closure code; because the field is cleared at once,
     * onClosing and onClosed still accept this socket's callbacks until a replacement is assigned.
     */
    public void close() {
        if (webSocket != null){
            webSocket.close(1000, "close WebSocket");
            webSocket = null;
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // A successful open resets the backoff, so the next failure can reconnect at once again.
        retryNum = 0;
        status = ConnectStatus.Open;
        Log.e("websocket_open", response.body().toString());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        // Any received frame also resets retryNum.
        retryNum = 0;
        Log.e("websocket_message", text);
        // parseMessageHandle hands parsing to a new thread, so this callback returns at once.
        parseMessageHandle(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only logged; nothing is parsed from them.
        super.onMessage(webSocket, bytes);
        retryNum = 0;
        Log.e("websocket_message_byte", bytes.toString());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        // A socket that connect() has already replaced leaves the new one's status as it is.
        if (this.webSocket == null || this.webSocket == webSocket){
            status = ConnectStatus.Closing;
        }
        Log.e("websocket_closing", reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        // A socket that connect() has already replaced leaves the new one's status as it is.
        if (this.webSocket == null || this.webSocket == webSocket){
            status = ConnectStatus.Closed;
        }
        Log.e("websocket_closed", reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        // Canceled marks a failed connection, and this status lets reConnect() go ahead.
        status = ConnectStatus.Canceled;
        retryNum++;
        // 距上次失败超过1秒且重试次数未超限时立即重连，否则延时重连
        if (System.currentTimeMillis() - failTime > 1000 && retryNum < 20){
            Log.e("websocket_fail", "重新连接");
            reConnect();
            // failTime is updated only after an immediate reconnect, so another failure within one
            // second of it takes the delayed path.
            failTime = System.currentTimeMillis();
        }else {
            // Delay is retryNum*1000+2000 ms, or 30000 ms once retryNum passes 30: e.g. 5 failures
            // wait 7000 ms and 31 failures wait 30000 ms. The reconnect goes through the static
            // instance.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (instance != null){
                        instance.reConnect();
                    }
                }
            }, retryNum > 30 ? 30000 : retryNum * 1000 + 2000);
        }
        Log.e("websocket_fail", t == null || t.getMessage() == null ? "" : t.getMessage());
        if (response != null){
            Log.e("websocket_fail", response.body() == null ? "" : response.body().toString());
        }
    }

    /**
     * Parses each frame on a new thread, and the method's lock is held only while that thread is
     * started. Unknown types are ignored and malformed JSON is only logged.
     */
    private synchronized void parseMessageHandle(final String text) {
        new Thread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(text);
                final String type = jsonObject.optString("type", "");
                // An expired token closes the socket and posts a logout event carrying the
                // server's msg, which is null when absent; no reconnect is started here.
                if (TextUtils.equals(type, "token_expired")) {
                    getInstance().close();
                    final String msg = jsonObject.optString("msg", null);
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_LOGIN_OUT, msg));
                    return;
                 }

                if (TextUtils.equals(type, "event_res_message_read")) {
                    final String loginId = getLoginedUserId();
                    if (TextUtils.isEmpty(loginId)) {
                        return;
                    }
                    // The receipt names the message by flag_ids, which is looked up for the
                    // logged-in user; when the message is found, its user, other party, sender and
                    // order time go to updateToReadMessage and the read-report event carries the
                    // entry.
                    final String message_id = jsonObject.optString("flag_ids", "");
                    if (!TextUtils.isEmpty(message_id)) {
                        final ChatItemEntry messageEntry = ChatItemEntry.findMessageById(loginId, message_id);
                        if (messageEntry != null) {
                            ChatItemEntry.updateToReadMessage(messageEntry.getUserId(), messageEntry.getAnotherId(),
                                    messageEntry.getSendId(), messageEntry.getOrderTime());

                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_READ_REPORT, messageEntry));
                        }
                    }
                }else if (TextUtils.equals(type, "message_pull_sxapp_msg")) {
                    // 主动推送的运营消息
                    final String uid = jsonObject.optString("to_uid", "");
                    final String pushMessageNo = jsonObject.optString("push_message_no", "");
                    final String isAppPush = jsonObject.optString("is_app_push", "");
                    final String data = jsonObject.optString("data", "");
                    // data is itself a JSON string decoded as the notice; a null result ends
                    // handling. Top-level to_uid fills in a missing uid, and non-empty
                    // push_message_no and is_app_push replace the decoded values. Notices that
                    // still lack a uid or a type are dropped.
                    final NoticeMessage message = gson.fromJson(data, NoticeMessage.class);
                    if (message == null){
                        return;
                    }
                    if (TextUtils.isEmpty(message.getUid()) && !TextUtils.isEmpty(uid)){
                        message.setUid(uid);
                    }
                    if (!TextUtils.isEmpty(pushMessageNo)){
                        message.setPushMessageNo(pushMessageNo);
                    }
                    if (!TextUtils.isEmpty(isAppPush)){
                        message.setIsAppPush(isAppPush);
                    }
                    if (TextUtils.isEmpty(message.getUid()) || TextUtils.isEmpty(message.getType())){
                        return;
                    }
                    parseNoticeMessage(message);
                }else if (TextUtils.equals(type, "res_single_chat")){
                    // 点对点聊天
                    ChatItemEntry chatItemEntry = parseMessage(text, false);
                    // parseMessage returns null for duplicates, for malformed frames and for
                    // one-to-one messages in which this user is neither party.
                    if (chatItemEntry == null){
                        return;
                    }
                    processMessage(chatItemEntry);
                }else if (TextUtils.equals(type, "res_group_chat")) {
                    // 群聊
                    ChatItemEntry chatItemEntry = parseMessage(text, true);
                    if (chatItemEntry == null){
                        return;
                    }
                    processMessage(chatItemEntry);
                }
            } catch (JSONException e) {
                Log.e("websocket_parse_error", e.getMessage());
            }
        }).start();
    }

    /**
     * Stores one newly parsed chat message, updates or creates its conversation row, acknowledges
     * the message to the server, posts UI events and may notify. Only entries without a database
     * id (null or 0) are handled, so an entry that is already saved passes through untouched.
     */
    private void processMessage(final ChatItemEntry messageEntry) {
        if (messageEntry.getId() == null || messageEntry.getId() == 0){
            if (TextUtils.isEmpty(messageEntry.getUserId()) || TextUtils.isEmpty(messageEntry.getAnotherId())){
                return;
            }
            // 查询消息列表页是否有会话
            MessageItemEntry messageItemEntry = MessageItemEntry.getMessage(messageEntry.getUserId(), messageEntry.getAnotherId());
            // 1 for an unread message and 0 for one already read: isRead 0 gives 1, isRead 1 gives
            // 0.
            int unread = messageEntry.getIsRead() * -1 + 1;
            if (messageItemEntry == null) {
                // A new conversation starts with this message as its last content and an unread
                // count of 0 or 1.
                messageItemEntry = new MessageItemEntry(messageEntry.getUserId(), messageEntry.getAnotherId(),
                        messageEntry.getAnotherName(), messageEntry.getAnotherAvatar(), messageEntry.getContent(),
                        messageEntry.getSendTime(), unread, 1);
                messageItemEntry.setRemarkName(AppApplication.getChatUserRemarkName(messageEntry.getAnotherId()));
            } else {
                if (!TextUtils.isEmpty(messageEntry.getAnotherName())) {
                    messageItemEntry.setAnotherName(messageEntry.getAnotherName());
                }
                if (!TextUtils.isEmpty(messageEntry.getAnotherAvatar())) {
                    messageItemEntry.setAnotherAvatar(messageEntry.getAnotherAvatar());
                }

                messageItemEntry.setLastContent(messageEntry.getContent());
                messageItemEntry.setLastTime(messageEntry.getSendTime());
                // An existing conversation keeps its name and avatar unless the message brings
                // non-empty ones, and its unread count grows by 0 or 1.
                messageItemEntry.setUnread(messageItemEntry.getUnread() + unread);
                messageItemEntry.setStatus(1);
            }

            // A message that could not be kept is not acknowledged, so the server sends it again.
            try {
                messageItemEntry.save();
            } catch (Exception e) {
                return;
            }

            try {
                // The conversation row is saved before the message; if only the message save
                // fails, the row keeps the new last content and unread count.
                messageEntry.save();
            } catch (Exception e) {
                return;
            }

            // 上报消息已接收
            Map<String, Object> params = new HashMap<>();
            // The receipt is a message_recv frame of class Chat whose data.flag_ids is the
            // message's chat id; sendMessage drops it when the socket is not Open.
            params.put("class", "Chat");
            params.put("type", "message_recv");
            Map<String, String> data = new HashMap<>();
            data.put("flag_ids", messageEntry.getChatId());
            params.put("data", data);
            SxWebSocketUtils.sendMessage(gson.toJson(params));

            // These events are posted only after both saves succeed.
            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));
            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_ADD, messageItemEntry));
            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_CHAT_ADD, messageEntry));

            // 发送通知
            if (!isAppPushMap.containsKey(messageEntry.getChatId())){
                if (messageItemEntry.getNotDistrub() == 0) {
                    // 未开启免打扰
                    sendChatNotification(messageItemEntry, messageEntry.getAnotherName(), messageEntry.getContent(), messageEntry.getId());
                }
            }else {
                isAppPushMap.remove(messageEntry.getChatId());
            }
        }
    }

    /**
     * Turns a server notice into a stored message inside a per-type conversation whose other-party
     * id is notice_msg_ plus the notice type. The send time is taken now in seconds and the order
     * time now in milliseconds.
     */
    private synchronized void parseNoticeMessage(final NoticeMessage message) {
        final String anotherId = "notice_msg_" + message.getType();
        final String anotherName = message.getTitle();
        final Long nowTime = System.currentTimeMillis() / 1000;
        final ChatItemEntry messageEntry = new ChatItemEntry(message.getUid(), anotherId, anotherId, anotherName,
                message.getUserUrl(), message.getMessage(), nowTime, message.getIntType(), 0, 0, "", message.getGoodsPic(),
                message.getIntTag(), message.getIntId(), 0, "");
        messageEntry.setAnotherName(anotherName);
        messageEntry.setAnotherAvatar(message.getUserUrl());
        messageEntry.setOrderTime(System.currentTimeMillis());
        // The default chat id joins the user, the other-party id and the order time, e.g. user 7,
        // type 2 and order time 5000 give sxim_7_notice_msg_2_5000. A push_message_no replaces it
        // and is checked against stored messages, so a repeated push is skipped; notices without
        // one are never checked.
        String traceId = "sxim_" + (messageEntry.getUserId() + "_" + messageEntry.getAnotherId() +
                "_" + messageEntry.getOrderTime());
        if (!TextUtils.isEmpty(message.getPushMessageNo())){
            traceId = message.getPushMessageNo();
            // 判断运营推送消息id是否已经收到，已收到就跳过
            if (ChatItemEntry.findMessageById(messageEntry.getUserId(), traceId) != null){
                return;
            }
        }
        messageEntry.setChatId(traceId);
        // A notice or conversation row that could not be kept has no id for its notification.
        try {
            messageEntry.save();
        } catch (Exception e) {
            return;
        }

        // Unlike chat messages, each stored notice adds exactly 1 to the unread count.
        MessageItemEntry messageItemEntry = MessageItemEntry.getMessage(messageEntry.getUserId(), anotherId);
        if (messageItemEntry == null) {
            messageItemEntry = new MessageItemEntry(messageEntry.getUserId(), messageEntry.getAnotherId(),
                    messageEntry.getAnotherName(), messageEntry.getAnotherAvatar(), messageEntry.getContent(),
                    messageEntry.getSendTime(), 1, 1);
        } else {
            messageItemEntry.setAnotherName(messageEntry.getSendName());
            messageItemEntry.setAnotherAvatar(messageEntry.getSendAvatar());
            messageItemEntry.setLastContent(messageEntry.getContent());
            messageItemEntry.setLastTime(messageEntry.getSendTime());
            messageItemEntry.setUnread(messageItemEntry.getUnread() + 1);
            messageItemEntry.setStatus(1);
        }
        try {
            messageItemEntry.save();
        } catch (Exception e) {
            return;
        }
        // Events and the notification only happen when the notice belongs to the logged-in user;
        // both rows are saved either way.
        if (TextUtils.equals(getLoginedUserId(), messageItemEntry.getUserId())) {
            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));

            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_ADD, messageItemEntry));
            if (!TextUtils.equals(message.getIsAppPush(), IS_APP_PUSH)) {
                // The conversation row's id is the notification id, so under the same tag a later
                // notice on that row replaces the one already shown.
                sendMsgNotification(messageEntry,
                        Integer.parseInt(messageItemEntry.getId().toString()));
            }
        }
    }

    /**
     * Maps a chat frame to an unsaved ChatItemEntry seen from the logged-in user's side. Returns
     * null when required fields are missing, when a one-to-one message has neither party as this
     * user, or when its flag_ids is already stored.
     */
    private synchronized ChatItemEntry parseMessage(String text, boolean isGroup) {
        ChatItemEntry chatItemEntry = null;
        try {
            ReceiveMessage receiveMessage = gson.fromJson(text, ReceiveMessage.class);
            if (receiveMessage == null || receiveMessage.getFromUser() == null || receiveMessage.getToUser() == null ||
                    receiveMessage.getFlag_ids() == null) {
                return null;
            }
            final String loginUid = getLoginedUserId();
            if (!isGroup && !TextUtils.equals(loginUid, receiveMessage.getFromUser().getUid()) &&
                    !TextUtils.equals(loginUid, receiveMessage.getToUser().getUid())) {
                // 非群聊天，且发送者和接受者都不是自己，直接跳过
                return null;
            }

            chatItemEntry = ChatItemEntry.findMessageById(loginUid, receiveMessage.getFlag_ids());
            if (chatItemEntry != null) {
                return null;
            }

            String anotherId = null;
            String anotherName = null;
            String anotherAvatar = null;
            String sendId = null;
            String sendName = null;
            String sendAvatar = null;
            chatItemEntry = new ChatItemEntry();
            chatItemEntry.setChatId(receiveMessage.getFlag_ids());
            chatItemEntry.setUserId(loginUid);

            final ReceiveMessage.MessageUser fromUser = receiveMessage.getFromUser();
            final ReceiveMessage.MessageUser toUser = receiveMessage.getToUser();

            sendId = fromUser.getUid();
            sendName = fromUser.getNickname();
            sendAvatar = fromUser.getAvatar();
            // In a group the conversation is the group itself (group_ plus the target uid) and the
            // sender's remark name is stored; in a one-to-one chat the other party is whichever
            // side is not the logged-in user.
            if (isGroup) {
                // 群聊
                anotherId = "group_" + toUser.getUid();
                anotherName = toUser.getNickname();
                anotherAvatar = toUser.getAvatar();
                chatItemEntry.setRemarkName(AppApplication.getChatUserRemarkName(sendId));
            } else {
                // 个人聊天
                if (TextUtils.equals(loginUid, fromUser.getUid())) {
                    anotherId = toUser.getUid();
                    anotherName = toUser.getNickname();
                    anotherAvatar = toUser.getAvatar();
                }else {
                    anotherId = fromUser.getUid();
                    anotherName = fromUser.getNickname();
                    anotherAvatar = fromUser.getAvatar();
                    chatItemEntry.setRemarkName(AppApplication.getChatUserRemarkName(sendId));
                }
            }

            chatItemEntry.setAnotherId(anotherId);
            chatItemEntry.setAnotherName(anotherName);
            chatItemEntry.setAnotherAvatar(anotherAvatar);
            chatItemEntry.setSendId(sendId);
            chatItemEntry.setSendName(sendName);
            chatItemEntry.setSendAvatar(sendAvatar);
            chatItemEntry.setChatType(receiveMessage.getLocalChatType());

            final ReceiveMessage.MessageExtra extra = receiveMessage.getExtra();
            // Image and voice messages show placeholder text as their content and keep the media
            // URL in the data URI; other types use the frame's content as it is.
            switch (chatItemEntry.getChatType()) {
                case 32:
                    // 图片
                    chatItemEntry.setContent("[图片]");
                    chatItemEntry.setExtra(chatItemEntry.getContent());
                    if (extra != null && !TextUtils.isEmpty(extra.getUrl())){
                        chatItemEntry.setDataUri(extra.getUrl());
                        chatItemEntry.setImgWidth(extra.getWidth());
                        chatItemEntry.setImgHeight(extra.getHeight());
                    }
                    break;
                case 48:
                    // 语音
                    chatItemEntry.setContent("[语音]");
                    chatItemEntry.setExtra(chatItemEntry.getContent());
                    if (extra != null && !TextUtils.isEmpty(extra.getUrl())){
                        chatItemEntry.setDataUri(extra.getUrl());
                        chatItemEntry.setDuration(extra.getDuration());
                    }
                    break;
                default:
                    chatItemEntry.setContent(receiveMessage.getContent());
                    chatItemEntry.setExtra(receiveMessage.getContent());
                    break;
            }
            chatItemEntry.setSendTime(receiveMessage.getChatCreateTimeToSeconds());
            chatItemEntry.setOrderTime(receiveMessage.getChatCreateTime());
            // Without a millisecond create time, the order time is the send time in milliseconds
            // plus the current millisecond fraction, e.g. a send time of 100 s on a clock ending
            // in 345 ms gives 100345.
            if (chatItemEntry.getOrderTime() == 0L){
                Long time = System.currentTimeMillis();
                chatItemEntry.setOrderTime(time % 1000 + chatItemEntry.getSendTime() * 1000);
            }
            // A read time above 0 marks the message read, so processMessage adds nothing to the
            // unread count for it.
            if (receiveMessage.getReadTime() > 0){
                chatItemEntry.setIsRead(1);
            }
            // Recorded here so that processMessage suppresses the local notification for this chat
            // id.
            if (TextUtils.equals(receiveMessage.getIsAppPush(), IS_APP_PUSH)){
                isAppPushMap.put(chatItemEntry.getChatId(), receiveMessage.getIsAppPush());
            }
        } catch (Exception e) {
            Log.e("gson_err", e.getMessage());
        }
        return chatItemEntry;
    }

    /**
     * Prefers the cached user info, falls back to the JSON saved under "userinfo", and caches
     * whatever it finds; returns an empty string only when neither source yields an object.
     */
    private String getLoginedUserId() {
        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo == null) {
            String userinfo = Preferences.getString("userinfo", "{}");
            userInfo = new Gson().fromJson(userinfo, LoginResponse.UserInfo.class);
        }
        if (userInfo == null) {
            return "";
        }
        UserInfoCache.getInstance().setUserInfo(userInfo);
        return userInfo.userid;
    }

    /**
     * Recreates the executor if it is null; that fallback runs each runnable on the calling
     * thread, unlike the field's initial executor.
     */
    private void addRunable(Runnable runnable){
        if (sendExecutor == null) {
            sendExecutor = new SerialExecutor(new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    runnable.run();
                }
            });
        }
        sendExecutor.execute(runnable);
    }

    /**
     * 发送聊天消息的系统通知
     * @param entry
     * @param title
     * @param content
     * @param entryId
     */
    private void sendChatNotification(MessageItemEntry entry, String title, String content, Long entryId) {
        Context context = AppApplication.getInstance();
        if (context == null) {
            return;
        }
        // In the foreground no notification is shown when getIsChatActivityExit() returns 1; in
        // the background one is always built.
        if (!JGApplication.isAppInBackground(context)) {
            if (AppApplication.getInstance() != null && AppApplication.getInstance().getIsChatActivityExit() == 1) {
                return;
            }
        }
        NotificationCompat.Builder builder = NotificationUtils.getChatNotification(context);
        Intent intent = ChatActivity.startChatFromNotificationIntent(entry, context);
        // A request code taken from the current time gives each notification its own
        // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Content info is cut to 20 characters plus "...": a 25-character text shows its first 20
        // characters and then the dots.
        builder.setContentTitle(title)
                .setContentInfo(content.length() > 20 ? content.substring(0, 20) + "..." : content)
                .setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pIntent);

        // The notification id is the conversation id, so a new message in the same conversation
        // replaces that conversation's previous notification.
        NotificationManagerCompat.from(context).notify(Integer.parseInt("" + entry.getId()), builder.build());
    }

    /**
     * 系统通知点击跳转到Activity-根据不同类型处理
     */
    public static void sendMsgNotification(ChatItemEntry itemEntry, int itemEntryId) {
        Context context = AppApplication.getInstance();
        if (context == null) {
            return;
        }
        NotificationCompat.Builder builder = NotificationUtils.getChatNotification(context);
        // The target activity gets the entry id, the chat type and the sender name as extras.
        Intent intent = new Intent(context, RecommendMessageAvtivity.class);
        intent.putExtra("chatId", itemEntry.getId().toString());
        intent.putExtra("type", itemEntry.getChatType());
        intent.putExtra("message_title", itemEntry.getSendName());

        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String message = itemEntry.getContent();
        builder.setContentTitle(itemEntry.getSendName())
                .setContentInfo(message.length() > 20 ? message.substring(0, 20) + "..." : message)
                .setContentText(message)
                .setContentIntent(pIntent);
        // Each notice type gets its own tag, while all of them share one group key.
        String group = "notice_msg_" + itemEntry.getChatType();
        // 通知分组
        builder.setGroup("notice_msg_");
        // 加载消息图片
        String url = itemEntry.getSendAvatar();
        if (!TextUtils.isEmpty(itemEntry.getDataUri())) {
            url = itemEntry.getDataUri();
        }
        boolean isUrl = !TextUtils.isEmpty(url);
        if (isUrl) {
            String[] head = {"http://", "https://"};
            for (String str : head) {
                if (url.contains(str)) {
                    isUrl = true;
                    break;
                }else {
                    isUrl = false;
                }
            }
        }

        if (isUrl && AppApplication.getInstance() != null) {
            Bitmap bitmap = null;
            try {
                // get() blocks the calling thread until Glide loads the image at 200x200 or fails;
                // any failure leaves bitmap null.
                Bitmap source = Glide.with(AppApplication.getInstance())
                        .asBitmap()
                        .load(url)
                        .submit(200, 200)
                        .get();
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight());
            } catch (Exception ignored) {}
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
                NotificationManagerCompat.from(context).notify(group, itemEntryId, builder.build());
                return;
            }
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        NotificationManagerCompat.from(context).notify(group, itemEntryId, builder.build());
    }
}
