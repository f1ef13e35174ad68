// Stand-in for KeepLive (com.fanjun.keeplive, not served): the keep-alive notification's content.
package com.fanjun.keeplive.config;

/**
 * Unlike KeepLive's class, this stub stores the values without getters.
 */
public class ForegroundNotification {
    private final String title;
    private final String description;
    private final int iconRes;
    private final ForegroundNotificationClickListener clickListener;

    public ForegroundNotification(String title, String description, int iconRes,
                                  ForegroundNotificationClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
