// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): the constants the app reads.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of the picker; the app also writes it as the literal 188. */
    public static final int CHOOSE_REQUEST = 188;
    /** Multiple selection; the app also writes it as selectionMode(2). */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
