/*
 * Defines the numeric event codes of this module and a subclass of EventCenter that carries one of
 * them together with a data object.
 */
package com.veldador.kjds.utils;

import com.veldador.sxyx.util.EventCenter;

/**
 * Event codes passed to EventCenter. A new code should not reuse 40–48, 74 or 76.
 */
public final class KJDSEventCenter extends EventCenter {
    public final static int KJDS_EVENT_LOGIN = 40;
    public final static int KJDS_EVENT_ADD_CARD = 41;
    public final static int KJDS_EVENT_REFRESH_MINE = 42;
    public final static int KJDS_EVENT_HAVE_ADDRESS = 43;
    public final static int KJDS_EVENT_PAY_SUCCESS = 44;
    public final static int KJDS_EVENT_PAY_FAIL = 45;
    public final static int KJDS_EVENT_REFRESH_ORDER = 46;
    public final static int KJDS_EVENT_REFRESH_EVALUTE_ORDER = 47;
    public final static int KJDS_EVENT_CARD_SIZE = 48;
    /**
     * 聊天模块
     */
    public final static int EVENT_MODULE_CHAT = 74;
    public final static int KJDS_EVENT_FINISH = 76;

    /**
     * Passes the code and payload straight to EventCenter; any int is accepted, not only the
     * constants.
     */
    public KJDSEventCenter(int eventCode, Object data) {
        super(eventCode, data);
    }
}
