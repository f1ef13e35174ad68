// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves; see the class comment.
package com.youth.banner.transformer;

import android.view.View;

/**
 * Stand-in for Banner 1.4.x (com.youth.banner, not served at 1.4.x by any registry): the plain slide, leaving each page where the pager puts it. It serves both the androidx
 * and the support ViewPager, as the app uses both.
 */
public class DefaultTransformer implements androidx.viewpager.widget.ViewPager.PageTransformer,
        android.support.v4.view.ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
