package com.veldador.pushlibrary.http.model;

/**
 * The push server's answer to report_push_token.
 */
public class RegisterTokenModel extends BaseModel {
}
