/*
 * Fields are public and filled from the server reply; isSuccess looks only at code, so msg is
 * ignored when code is 200.
 */
package com.veldador.pushlibrary.http.model;

/**
 * The push server's answer envelope: code 200 is success, msg tells why otherwise.
 */
public class BaseModel {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "BaseModel{code=" + code + ", msg='" + msg + "'}";
    }
}
