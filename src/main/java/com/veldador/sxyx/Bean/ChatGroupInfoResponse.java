/*
 * Holds a parsed group: getData gives the group, and its member list holds ChatGroupMember
 * entries. Members have setters for the avatar and both names, so callers can fill or change them
 * after parsing. getShowName then picks the label to show.
 */
package com.veldador.sxyx.Bean;

import android.text.TextUtils;

import java.util.List;

/**
 * A chat group: its id, name and members. A member shows its name in the group, else its nickname.
 */
public class ChatGroupInfoResponse extends BaseResponse {

    private ChatGroupInfo data;

    public ChatGroupInfo getData() {
        return data;
    }

    public static class ChatGroupInfo {
        private String id;
        private String chat_group_name;
        private List<ChatGroupMember> member;

        public String getId() {
            return id;
        }

        public String getChat_group_name() {
            return chat_group_name;
        }

        /**
         * Not initialised, so it can be null.
         */
        public List<ChatGroupMember> getMember() {
            return member;
        }
    }

    public static class ChatGroupMember {
        private String user_id;
        private String nickname;
        private String nickname_in_group;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNickname_in_group(String nickname_in_group) {
            this.nickname_in_group = nickname_in_group;
        }

        public String getShowName() {
            // TextUtils.isEmpty treats null and "" alike, so an empty group name falls back to
            // nickname, which may itself be null.
            return TextUtils.isEmpty(nickname_in_group) ? nickname : nickname_in_group;
        }
    }
}
