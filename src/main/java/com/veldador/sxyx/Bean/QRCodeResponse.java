/*
 * Extends BaseResponse with data as a single string and nothing else.
 */
package com.veldador.sxyx.Bean;

public class QRCodeResponse extends BaseResponse {

    public String data;
}
