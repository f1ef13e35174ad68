package com.veldador.sxyx.Untils.glide;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image loader the photo pickers (Matisse) are given; the picker asks it for nothing that the
 * app calls itself.
 */
public class GlideEngine implements ImageEngine {
}
