/*
 * Holds a response made of a code string, a msg string and a list of RecentChatsDataBean entries.
 * Each entry holds eight strings: group id, number, type, name and avatar, plus chat_time,
 * chat_uid and content. All are behind plain getters and setters. Only the entry class implements
 * Serializable, so entries can go through Java serialization on their own while the outer response
 * cannot.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are package-private, so classes in com.veldador.sxyx.Bean can reach them without the
 * accessors.
 */
public class RecentChats {

    /**
     * code is a String here, unlike the int codes of PriceDetailBean and QuotationListBean, so
     * compare it with equals rather than ==.
     */
    String code;
    String msg;
    /**
     * getData returns this same list and setData keeps the caller's list, so changes through
     * either reference show in the bean.
     */
    List<RecentChatsDataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RecentChatsDataBean> getData() {
        return data;
    }

    public void setData(List<RecentChatsDataBean> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
     * removing or retyping a field changes it, and entries serialized earlier then fail to
     * deserialize.
     */
    public static class RecentChatsDataBean implements Serializable {
        String chat_group_id;
        String chat_group_no;
        String chat_group_type;
        /**
         * chat_time is a string with no enforced format; sorting entries by it as text matches
         * time order only if every value shares one fixed-width layout.
         */
        String chat_time;
        String chat_uid;
        String content;
        String chat_group_name;
        String chat_group_avatar;

        public String getChat_group_id() {
            return chat_group_id;
        }

        public void setChat_group_id(String chat_group_id) {
            this.chat_group_id = chat_group_id;
        }

        public String getChat_group_no() {
            return chat_group_no;
        }

        public void setChat_group_no(String chat_group_no) {
            this.chat_group_no = chat_group_no;
        }

        public String getChat_group_type() {
            return chat_group_type;
        }

        public void setChat_group_type(String chat_group_type) {
            this.chat_group_type = chat_group_type;
        }

        public String getChat_time() {
            return chat_time;
        }

        public void setChat_time(String chat_time) {
            this.chat_time = chat_time;
        }

        public String getChat_uid() {
            return chat_uid;
        }

        public void setChat_uid(String chat_uid) {
            this.chat_uid = chat_uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getChat_group_name() {
            return chat_group_name;
        }

        public void setChat_group_name(String chat_group_name) {
            this.chat_group_name = chat_group_name;
        }

        public String getChat_group_avatar() {
            return chat_group_avatar;
        }

        public void setChat_group_avatar(String chat_group_avatar) {
            this.chat_group_avatar = chat_group_avatar;
        }
    }
}
