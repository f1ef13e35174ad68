/*
 * Only getters exist. The values keep the snake_case names of the answer and are passed on
 * unchanged, with timestamp kept as text.
 */
package com.veldador.sxyx.Bean;

/** A WeChat prepay order as the pay endpoints send it, handed to the WeChat SDK's PayReq. */
public class WechatPayInfo {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
