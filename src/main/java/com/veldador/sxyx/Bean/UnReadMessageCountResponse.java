/*
 * Holds a value whose data is a bare int, which reads 0 when never set.
 */
package com.veldador.sxyx.Bean;

/**
 * Function:获取未读消息对象
 */
public class UnReadMessageCountResponse extends BaseResponse {
    public int data;
}
