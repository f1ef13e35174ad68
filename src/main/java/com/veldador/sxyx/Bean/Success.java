/*
 * Two public fields and no accessors; code is a String, not an int.
 */
package com.veldador.sxyx.Bean;

/**
 * The admin service's plain answer: code "200" on success, and its message.
 */
public class Success {
    public String code;
    public String msg;
}
