/*
 * Builds outgoing chat entries for text, image and voice messages. Each builder starts from
 * getFillSendUserInfo, which copies the cached user's id, name and avatar. It then sets the
 * content and preview text, two timestamps and a numeric chat type: 0 for text, 32 for image and
 * 48 for voice. The entries are only built here, not stored or sent.
 */
package com.veldador.sxyx.util;

import android.net.Uri;

import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.cache.UserInfoCache;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.pickerimage.utils.ImageUtil;
import jiguang.chat.utils.FileUtils;

public class MessageInfoUtil {

    private final static String TAG = MessageInfoUtil.class.getSimpleName();

    /**
     * 创建文本消息
     * @param content
     * @return
     */
    public static ChatItemEntry buildTextMessage(String content){
        final ChatItemEntry chatItemEntry = getFillSendUserInfo();
        chatItemEntry.setContent(content);
        chatItemEntry.setExtra(content);
        // Order time is in milliseconds and send time in whole seconds, so a clock of 12,345 ms
        // gives an order time of 12345 and a send time of 12.
        chatItemEntry.setOrderTime(System.currentTimeMillis());
        chatItemEntry.setSendTime(System.currentTimeMillis()/1000);
        chatItemEntry.setChatType(0);
        return chatItemEntry;
    }

    /**
     * With no cached user the entry comes back with all sender fields unset; when a user exists,
     * both the user id and the send id get the same userid.
     */
    private static ChatItemEntry getFillSendUserInfo() {
        LoginResponse.UserInfo senderInfo = UserInfoCache.getInstance().getUserInfo();
        ChatItemEntry item = new ChatItemEntry();
        if (senderInfo != null) {
            item.setUserId(senderInfo.userid);
            item.setSendName(senderInfo.username);
            item.setSendAvatar(senderInfo.userheadPictureurl);
            item.setSendId(senderInfo.userid);
        }
        return item;
    }

    /**
     * Resolves a file path from the Uri and keeps the Uri string too; width and height come from
     * elements 0 and 1 of getImageSize. isOrig is not read.
     */
    public static ChatItemEntry buildImageMessage(Uri data, boolean isOrig) {
        final ChatItemEntry chatItemEntry = getFillSendUserInfo();
        String path = FileUtils.getPathFromUri(data);
        chatItemEntry.setLocalDataUri(data.toString());
        int[] size = ImageUtil.getImageSize(data);

        chatItemEntry.setDataPath(path);
        chatItemEntry.setImgWidth(size[0]);
        chatItemEntry.setImgHeight(size[1]);
        chatItemEntry.setExtra("[图片]");
        chatItemEntry.setContent("[图片]");
        chatItemEntry.setOrderTime(System.currentTimeMillis());
        chatItemEntry.setSendTime(System.currentTimeMillis()/1000);
        chatItemEntry.setChatType(32);
        return chatItemEntry;
    }

    /**
     * The string is used both as the stored data path and, once parsed, as the Uri for the local
     * URI and the size lookup.
     */
    public static ChatItemEntry buildImageMessage(String data, boolean isOrig){
        final ChatItemEntry chatItemEntry = getFillSendUserInfo();
        Uri uri=Uri.parse(data);
        chatItemEntry.setLocalDataUri(uri.toString());
        int[] size = ImageUtil.getImageSize(uri);

        chatItemEntry.setDataPath(data);
        chatItemEntry.setImgWidth(size[0]);
        chatItemEntry.setImgHeight(size[1]);
        chatItemEntry.setExtra("[图片]");
        chatItemEntry.setContent("[图片]");
        chatItemEntry.setOrderTime(System.currentTimeMillis());
        chatItemEntry.setSendTime(System.currentTimeMillis()/1000);
        chatItemEntry.setChatType(32);
        return chatItemEntry;
    }

    public static ChatItemEntry buildAudioMessage(String data, int duration){
        final ChatItemEntry chatItemEntry = getFillSendUserInfo();
        chatItemEntry.setDataPath(data);
        chatItemEntry.setExtra("[语音]");
        chatItemEntry.setContent("[语音]");
        // Converts milliseconds to whole seconds by truncation: 2,999 gives 2, and anything under
        // 1,000 gives 0.
        int duration_sec = duration / 1000;
        chatItemEntry.setDuration(duration_sec);
        chatItemEntry.setOrderTime(System.currentTimeMillis());
        chatItemEntry.setSendTime(System.currentTimeMillis()/1000);
        chatItemEntry.setChatType(48);
        return chatItemEntry;
    }

}
