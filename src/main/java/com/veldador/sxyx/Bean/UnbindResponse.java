/*
 * Holds a value whose data is a single string, null until assigned.
 */
package com.veldador.sxyx.Bean;

public class UnbindResponse extends BaseResponse {
    public String data;
}
