/*
 * The answer's data is a list of entries, each giving a user, a friend and the remark, all held as
 * text behind getters only; data stays null unless the parsed answer filled it.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.util.List;

/**
 * Answer of the friend remark list: the remark each friend has from the user.
 */
public class FriendRemarksResponse extends BaseResponse {

    private List<FriendRemarks> data;

    public List<FriendRemarks> getData() {
        return data;
    }

    public static class FriendRemarks {
        private String user_id;
        private String friend_id;
        private String remark;

        public String getUser_id() {
            return user_id;
        }

        public String getFriend_id() {
            return friend_id;
        }

        public String getRemark() {
            return remark;
        }
    }
}
