// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves; see the class comment.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/** Stand-in for Banner 1.4.x (com.youth.banner, not served at 1.4.x by any registry): page animations for setBannerAnimation; this stand-in slides plainly for each. */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
    public static final Class<? extends ViewPager.PageTransformer> CubeOut = DefaultTransformer.class;
}
