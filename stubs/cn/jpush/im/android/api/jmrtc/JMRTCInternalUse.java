// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api, not served): hands out the running
// application's context.
package cn.jpush.im.android.api.jmrtc;

import android.content.Context;

public final class JMRTCInternalUse {
    private JMRTCInternalUse() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
