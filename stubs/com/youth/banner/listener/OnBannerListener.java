// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves; see the class comment.
package com.youth.banner.listener;

/** Stand-in for Banner 1.4.x (com.youth.banner, not served at 1.4.x by any registry): told which page was tapped. */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
