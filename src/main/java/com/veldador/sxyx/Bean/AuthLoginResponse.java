/*
 * A response telling whether an account is related, with LoginResponse.UserInfo login details.
 */
package com.veldador.sxyx.Bean;

public class AuthLoginResponse extends BaseResponse{
    public AuthLoginInfo data;

    public static class AuthLoginInfo{
        public boolean related;
        public LoginResponse.UserInfo loginMess;
    }
}
