// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: only what the app calls.
package com.flyco.tablayout.listener;

/**
 * Told when a tab of CommonTabLayout is chosen, or chosen again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
