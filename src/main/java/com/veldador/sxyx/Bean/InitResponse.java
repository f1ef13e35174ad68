/*
 * Reuses LoginResponse.UserInfo as its data, so an init reply fills the same user fields as a
 * login reply.
 */
package com.veldador.sxyx.Bean;

public class InitResponse extends BaseResponse{

    public LoginResponse.UserInfo data;
}
