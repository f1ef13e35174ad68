/*
 * Builds outgoing chat entries for text, images and audio. Each entry starts pre-filled with the
 * cached user's id, name and avatar. Every builder stamps the order time in milliseconds and the
 * send time in seconds, and sets its own chat type number.
 */
package com.veldador.sxyx.Activity.chat;

import jiguang.chat.database.ChatItemEntry;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.cache.UserInfoCache;

public class MessageInfoUtil {

    private static final String TAG = MessageInfoUtil.class.getSimpleName();

    public static ChatItemEntry buildTextMessage(String content) {
        ChatItemEntry imInfoItem = getFillSendUserInfo();

        // Text goes into both content and extra; the image and audio builders put a fixed
        // placeholder label in both instead.
        imInfoItem.setContent(content);
        imInfoItem.setExtra(content);
        imInfoItem.setOrderTime(System.currentTimeMillis());
        imInfoItem.setSendTime(System.currentTimeMillis() /1000);

        imInfoItem.setChatType(0);
        return imInfoItem;
    }

    /**
     * With no cached user, the entry comes back without sender fields rather than failing.
     */
    private static ChatItemEntry getFillSendUserInfo() {
        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        ChatItemEntry imInfoItem = new ChatItemEntry();
        if (userInfo != null) {
            imInfoItem.setUserId(userInfo.userid);
            imInfoItem.setSendName(userInfo.username);
            imInfoItem.setSendAvatar(userInfo.userheadPictureurl);
            imInfoItem.setSendId(userInfo.userid);
        }
        return imInfoItem;
    }

    public static ChatItemEntry buildImageMessage(String localPath, boolean sendHD) {
        ChatItemEntry imInfoItem =  getFillSendUserInfo();

        // Only the local file path is recorded; sendHD does not change the entry.
        imInfoItem.setDataPath(localPath);
        imInfoItem.setExtra("[图片]");
        imInfoItem.setContent("[图片]");
        imInfoItem.setOrderTime(System.currentTimeMillis());
        imInfoItem.setSendTime(System.currentTimeMillis() /1000);

        imInfoItem.setChatType(32);

        return imInfoItem;
    }
    public static ChatItemEntry buildAudioMessage(String local, int duration) {
        ChatItemEntry imInfoItem = getFillSendUserInfo();
        imInfoItem.setDataPath(local);
        imInfoItem.setExtra("[语音]");
        imInfoItem.setContent("[语音]");
        // Milliseconds are truncated to whole seconds, so 1700 ms becomes 1.
        imInfoItem.setDuration(duration / 1000);
        imInfoItem.setOrderTime(System.currentTimeMillis());
        imInfoItem.setSendTime(System.currentTimeMillis() /1000);

        imInfoItem.setChatType(48);
        return imInfoItem;
    }
}
