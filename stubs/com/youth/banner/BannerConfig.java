// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves; see the class comment.
package com.youth.banner;

/** Stand-in for Banner 1.4.x (com.youth.banner, not served at 1.4.x by any registry): banner style values. */
public class BannerConfig {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
