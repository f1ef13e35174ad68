// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): the constants the app reads.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of the picker. */
    public static final int CHOOSE_REQUEST = 188;
    /** Multiple selection. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
