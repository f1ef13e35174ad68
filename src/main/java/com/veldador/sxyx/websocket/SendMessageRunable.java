/*
 * Sends one chat message, held as a ChatItemEntry, over the shared WebSocket and records the
 * outcome: status 2 on success and 3 on failure, each written to the database and posted on
 * EventBus. run picks the path by chat type. Type 0 is sent directly, and types 32 and 48 are sent
 * directly if they already have a data URI. Otherwise their local file is uploaded first (type 32
 * after compression), and the returned URL is stored before sending. When the socket refuses the
 * text, send retries it on the socket every 1.5 s and then falls back to HTTP posts, with retryMap
 * counting attempts and httpRetryMap linking each envelope's JSON text back to its map.
 */
package com.veldador.sxyx.websocket;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.kjds.utils.ImageCompressHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.utils.ChatConfigs;

import org.greenrobot.eventbus.EventBus;

public class SendMessageRunable implements Runnable {

    /**
     * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that builds this object, and every delayed retry runs there.
     */
    private Handler mHandler = new Handler();
    private ChatItemEntry chatItemEntry;
    /**
     * Keyed both by envelope JSON text for socket retries and by flag_id for HTTP retries; both
     * kinds of key share this one map.
     */
    private HashMap<String, Integer> retryMap = new HashMap<>();
    private HashMap<String, Map<String, Object>> httpRetryMap = new HashMap<>();

    public SendMessageRunable(ChatItemEntry chatItemEntry) {
        this.chatItemEntry = chatItemEntry;
    }

    @Override
    public void run() {
        // Any exception thrown while choosing or starting a path marks the message failed instead
        // of leaving the runnable.
        try {
            if (chatItemEntry != null) {
                switch (chatItemEntry.getChatType()) {
                    case 0:
                        send(chatItemEntry.toSendJsonMap());
                        updateLastMessage(chatItemEntry);
                        break;
                    case 32:
                    case 48:
                        // A non-empty data URI means the file is already uploaded, so only the
                        // message is sent.
                        if (!TextUtils.isEmpty(chatItemEntry.getDataUri())) {
                            send(chatItemEntry.toSendJsonMap());
                            updateLastMessage(chatItemEntry);
                        } else if (!TextUtils.isEmpty(chatItemEntry.getDataPath()) && HttpManager.getInstance() != null) {
                            final File file = new File(chatItemEntry.getDataPath());
                            if (file.exists()) {
                                // The suffix comes from the first of .png, .webp or .jpeg found
                                // anywhere in the path, otherwise .jpg. For example, "a.jpeg"
                                // gives ".jpeg", and "a.png.jpeg" gives ".png" because .png is
                                // tested first. The test is case-sensitive, so "a.PNG" gets
                                // ".jpg".
                                if (chatItemEntry.getChatType() == 32) {
                                    String dataPath = chatItemEntry.getDataPath();
                                    String suffix = ".jpg";
                                    if (dataPath.contains(".png")) {
                                        suffix = ".png";
                                    } else if (dataPath.contains(".webp")) {
                                        suffix = ".webp";
                                    } else if (dataPath.contains(".jpeg")) {
                                        suffix = ".jpeg";
                                    }

                                    // The compressed copy gets a fresh random name under
                                    // ChatConfigs.IMAGE_BASE_DIR and is uploaded with isDelete
                                    // true. The original file is not touched.
                                    File tempFile = new File(ChatConfigs.IMAGE_BASE_DIR, UUID.randomUUID().toString() + suffix);
                                    ImageCompressHelper.process(file, tempFile, new ImageCompressHelper.OnCompletionListener() {
                                        @Override
                                        public void onSuccess(File resultFile) {
                                            startUploadFile(resultFile, true);
                                        }

                                        @Override
                                        public void onFail() {
                                            sendFail();
                                        }
                                    });
                                } else {
                                    // Other types upload the original file, and isDelete false
                                    // keeps it on disk.
                                    startUploadFile(file, false);
                                }
                            } else {
                                sendFail();
                            }
                        } else {
                            sendFail();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            sendFail();
        }
    }

    /**
     * The upload reply must be a JSON string with data.src. That URL becomes the entry's data URI,
     * both in memory and in the data_uri column, before sending, so a later run with this entry
     * takes the direct-send branch. Any non-String result, a missing data object or a parse error
     * marks the message failed.
     */
    private void startUploadFile(File file, final boolean isDelete) {
        HttpManager.getInstance().uploadIMFile(WebAPI.IM_UPLOAD_URL, "file", file, new HttpManager.ResponseCallback() {
            @Override
            public void onFail() {
                sendFail();
            }

            @Override
            public void onError(String msg) {
                Log.e("upload_img", msg);
                sendFail();
            }

            @Override
            public void onSuccess(Object data) {
                Log.e("upload_success", data.toString());
                if (data instanceof String) {
                    //上传成功
                    try {
                        UploadFileResponse response = new Gson().fromJson(data.toString(), UploadFileResponse.class);
                        if (response != null && response.getData() != null) {
                            String url = response.getData().getSrc();
                            chatItemEntry.setDataUri(url);
                            ChatItemEntry.updateColumn(chatItemEntry.getId().toString(), new String[]{"data_uri"}, new String[]{chatItemEntry.getDataUri()});
                            send(chatItemEntry.toSendJsonMap());
                            updateLastMessage(chatItemEntry);
                            //删除缓存文件
                            if (isDelete && file != null) {
                                file.delete();
                            }
                        } else {
                            sendFail();
                        }
                    } catch (Exception e) {
                        sendFail();
                    }

                } else {
                    //上传失败
                    sendFail();
                }
            }
        });
    }

    /**
     * Copies the message's content and send time into the conversation row for this user and other
     * party, in memory and in the last_content and last_time columns, then posts EVENT_MESSAGE_ADD
     * with that row. It is called right after send(), before any socket or HTTP outcome is known.
     */
    private void updateLastMessage(ChatItemEntry itemEntry) {
        // 更新最后消息item
        MessageItemEntry chatEntry = MessageItemEntry.getMessage(itemEntry.getUserId(), itemEntry.getAnotherId());
        chatEntry.setLastContent(itemEntry.getContent());
        chatEntry.setLastTime(itemEntry.getSendTime());

        MessageItemEntry.updateColumn(chatEntry.getUserId(), chatEntry.getAnotherId(), new String[]{"last_content", "last_time"}, new String[]{itemEntry.getContent(), itemEntry.getSendTime().toString()});
        // 更新最后消息界面
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_ADD, chatEntry));
    }

    /**
     * A null or empty map returns without changing the status. The envelope holds class "Chat",
     * the user token, the data map, and type "group_chat" when the data has chat_group_id,
     * otherwise "single_chat".
     */
    private void send(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("class", "Chat");
        sendMap.put("type", map.containsKey("chat_group_id") ? "group_chat" : "single_chat");
        sendMap.put("token", UserInfoCache.getInstance().getUserToken());
        sendMap.put("data", map);

        String text = new Gson().toJson(sendMap);

        //socket通顺直接发送
        if (!TextUtils.isEmpty(text) && SxWebSocketUtils.sendMessage(text)) {
            sendSuccess();
        } else {
            //否侧直接尝试webSocket再次发送,失败则将将重试实体加入队尾,加入重试实体HashMap
            retrySend(text);
            // This runs after retrySend(text) has only posted a task delayed by 1.5 s, so the
            // mapping is in place when that task looks for the HTTP fallback.
            httpRetryMap.put(text, sendMap);
        }

    }

    /**
     * HTTP fallback. It needs a flag_id key in the envelope's data and fails at once without one.
     * It posts after 1 s and, on failure, comes back here, up to four posts.
     */
    private void retrySend(final Map<String, Object> sendMap) {
        final String flagId = (String) ((Map<?, ?>) sendMap.get("data")).get("flag_id");
        if (flagId == null) {
            sendFail();
            return;
        }

        if (retryMap.containsKey(flagId)) {
            int count = retryMap.get(flagId);
            //重试次数:2
            if (count > 2) {
                sendFail();
                return;
            }
        }
        // The test above runs before the increment, so a stored count of 3 is refused only on the
        // following call.
        retryMap.put(flagId, retryMap.containsKey(flagId) ? retryMap.get(flagId) + 1 : 0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posts the whole envelope map as parameters. Success marks the message sent,
                // while a failure or an error goes round again through retryHttpSend.
                HttpManager.post().url(String.format("%s/single_chat", WebAPI.IM_APP_HOST)).addParamsList2(sendMap).execute(new HttpManager.ResponseCallback<Object>() {

                    @Override
                    public void onFail() {
                        retryHttpSend(sendMap);
                    }

                    @Override
                    public void onError(String msg) {
                        retryHttpSend(sendMap);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        sendSuccess();
                    }
                });
            }
        }, 1000);
    }

    private void retryHttpSend(Map<String, Object> map) {
        retrySend(map);
    }

    /**
     * Socket retry loop that tries the same text every 1.5 s. The first failed retry stores 0, the
     * next ones store 1 and then 2. The fourth failed retry computes 3, which exceeds 2, so the
     * envelope map from httpRetryMap goes to the HTTP path, or the message fails if no map was
     * stored.
     */
    private void retrySend(final String sendText) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SxWebSocketUtils.sendMessage(sendText)) {
                    sendSuccess();
                    return;
                }

                int count = 0;
                if (retryMap.containsKey(sendText)) {
                    count = retryMap.get(sendText) + 1;
                }

                if (count > 2) {
                    if (httpRetryMap.containsKey(sendText)) {
                        retrySend(httpRetryMap.get(sendText));
                    } else {
                        sendFail();
                    }
                } else {
                    retryMap.put(sendText, count);
                    retrySend(sendText);
                }

            }
        }, 1500);
    }

    // 触发发送成功
    private void sendSuccess() {
        // Status 2 is written to the column and to the entry before the event is posted, so
        // listeners receive the updated entry.
        ChatItemEntry.updateColumn(chatItemEntry.getId().toString(), new String[]{"status"}, new String[]{"2"});
        chatItemEntry.setStatus(2);
        EventBus.getDefault().post(new EventCenter(EventCenter.EVENT_MESSAGE_CHAT_SEND_SUCCESS, chatItemEntry));
    }

    // 触发发送失败
    private void sendFail() {
        // Same order as sendSuccess, with status 3 and EVENT_MESSAGE_CHAT_SEND_FAIL.
        ChatItemEntry.updateColumn(chatItemEntry.getId().toString(), new String[]{"status"}, new String[]{"3"});
        chatItemEntry.setStatus(3);
        EventBus.getDefault().post(new EventCenter(EventCenter.EVENT_MESSAGE_CHAT_SEND_FAIL, chatItemEntry));
    }

    /**
     * Gson target for the upload reply. Only data.src is read in this class.
     */
    public class UploadFileResponse {

        private int code;
        private String msg;
        private FileData data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public FileData getData() {
            return data;
        }

        public void setData(FileData data) {
            this.data = data;
        }

        public class FileData {

            private String src;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }

}
