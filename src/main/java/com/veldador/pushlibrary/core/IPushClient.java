/*
 * Contract for one vendor's push channel. A caller inits it with a context, then registers and
 * manages alias and tags. Results arrive later, not as return values, and getPushToken reads the
 * token saved under getPlatformName.
 */
package com.veldador.pushlibrary.core;

import android.content.Context;

/**
 * One vendor's push channel. XPush picks the client for the device; results come back through
 * XPush.transmitCommandResult and XPush.transmitConnectStatusChanged.
 */
public interface IPushClient {

    void init(Context context);

    void register();

    void unRegister();

    void bindAlias(String alias);

    void getAlias();

    void unBindAlias(String alias);

    void addTags(String... tags);

    void getTags();

    void deleteTags(String... tags);

    /**
     * The token saved for this client's platform, or "" when none is saved.
     */
    String getPushToken();

    int getPlatformCode();

    String getPlatformName();
}
