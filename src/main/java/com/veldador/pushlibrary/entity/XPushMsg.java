/*
 * Immutable value that carries one pushed message through a broadcast to XPushReceiver; it is
 * Serializable so it fits in an intent extra.
 */
package com.veldador.pushlibrary.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One pushed message: a notification's title and content, a pass-through JSON msg, an extra JSON
 * string and key-value extras. Any part may be null.
 */
public class XPushMsg implements Serializable {
    private String mTitle;
    private String mContent;
    private String mMsg;
    private String mExtraMsg;
    /**
     * Declared as HashMap rather than Map because HashMap is Serializable, which the whole object
     * needs to be.
     */
    private HashMap<String, String> mKeyValue;

    public XPushMsg(String title, String content, String msg, String extraMsg, Map<String, String> keyValue) {
        this.mTitle = title;
        this.mContent = content;
        this.mMsg = msg;
        this.mExtraMsg = extraMsg;
        // The caller's map is copied, so later changes to it don't reach this message; a null map
        // stays null.
        this.mKeyValue = keyValue == null ? null : new HashMap<>(keyValue);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    /**
     * Returns the internal copy itself, so edits made through it change this message.
     */
    public Map<String, String> getKeyValue() {
        return mKeyValue;
    }

    @Override
    public String toString() {
        return "XPushMsg{title='" + mTitle + "', content='" + mContent + "', msg='" + mMsg
                + "', extraMsg='" + mExtraMsg + "', keyValue=" + mKeyValue + '}';
    }
}
