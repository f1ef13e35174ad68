/*
 * Immutable result of one push command, Serializable so it can travel as XPushReceiver.EXTRA_DATA
 * in a broadcast intent. Only type, result code and content have getters; extraMsg and error are
 * readable only through toString, which is what the base receiver logs.
 */
package com.veldador.pushlibrary.entity;

import java.io.Serializable;

/**
 * The result of a push command: the command type (2000 register, 2001 unregister, 2002 add tags,
 * 2003 delete tags, 3000 push token registration), result code 0 for success, and its content
 * (for register, the token).
 */
public class XPushCommand implements Serializable {
    private int mType;
    private int mResultCode;
    private String mContent;
    private String mExtraMsg;
    private String mError;

    /**
     * No checks are made: any type code and null strings are kept as given.
     */
    public XPushCommand(int type, int resultCode, String content, String extraMsg, String error) {
        this.mType = type;
        this.mResultCode = resultCode;
        this.mContent = content;
        this.mExtraMsg = extraMsg;
        this.mError = error;
    }

    public int getmType() {
        return mType;
    }

    public int getmResultCode() {
        return mResultCode;
    }

    public String getmContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "XPushCommand{type=" + mType + ", resultCode=" + mResultCode + ", content='" + mContent
                + "', extraMsg='" + mExtraMsg + "', error='" + mError + "'}";
    }
}
