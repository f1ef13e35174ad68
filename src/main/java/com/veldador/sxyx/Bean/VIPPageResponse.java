/*
 * Holds a response whose data field is a plain list of strings, on top of the base response
 * fields.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.util.List;

public class VIPPageResponse extends BaseResponse {

    public List<String> data;
}
