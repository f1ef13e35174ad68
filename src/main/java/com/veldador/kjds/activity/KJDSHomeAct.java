package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.base.BaseActivity;

/**
 * The cross-border shop's home. Its statics hold the shop session that every kjds screen reads
 * (the user's token and profile, the cart size, whether a default address exists); the
 * Application fills them from the saved login.
 */
public class KJDSHomeAct extends BaseActivity {
    public static String from_ucenterid;
    public static String userToken;
    public static String username;
    public static String userphone;
    public static String userHeadUrl;
    public static boolean haveDefAddress;
    public static int cardSize;

    public static void start(Context context) {
        Intent intent = new Intent(context, KJDSHomeAct.class);
        context.startActivity(intent);
    }

    /** Opens the login screen by its action when no shop token is held. */
    public static void toLogin(Context context) {
        if (StringUtil.isEmpty(userToken)) {
            Intent intent = new Intent();
            intent.setAction("com.veldador.sxyx.activity.login.LoginActivity");
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
