// Stand-in for Matisse (com.zhihu.matisse, not served): the image loader the app hands to
// imageEngine(). The stand-in picker lists file names and draws no thumbnails, so it calls nothing
// on it.
package com.zhihu.matisse.engine;

/**
 * Empty in this stub; Matisse's ImageEngine declares the image loading calls.
 */
public interface ImageEngine {
}
