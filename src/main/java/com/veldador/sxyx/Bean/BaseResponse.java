/*
 * An int code and msg shared by the classes that extend this one. toString prints both.
 */
package com.veldador.sxyx.Bean;

public class BaseResponse {

    public int code;
    public String msg;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
