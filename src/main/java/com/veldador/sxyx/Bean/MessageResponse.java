/*
 * Exposes public fields with no getters or setters. Readers and the list can therefore change
 * property and select on a row in place, and every holder of that same object sees the change.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * A page of system / recommendation messages. property marks the adapter's own rows (1 top
 * marker, -1 footer) and select the edit-mode choice; both are local.
 */
public class MessageResponse extends BaseResponse {

    public List<MessageInfo> data;

    public static class MessageInfo {
        public String id;
        public String title;
        public String message;
        public String classify;
        public String creatTime;
        /**
         * A long, unlike creatTime, which is a String, so it can be compared or sorted as a
         * number.
         */
        public long order_time;
        public String is_read;
        public String pic_url;
        public String system_user_url;
        public String parameter;
        public int type;
        public int property;
        /**
         * Starts false for every row, since boolean fields default to false.
         */
        public boolean select;
    }

    /** The JSON in MessageInfo.parameter: the id of the listing the message is about. */
    public static class MessageParameter implements java.io.Serializable {
        public String s_id;
        public String time;
    }
}
