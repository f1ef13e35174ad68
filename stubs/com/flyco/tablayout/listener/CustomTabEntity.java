// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: only what the app calls.
package com.flyco.tablayout.listener;

/**
 * A tab of CommonTabLayout.
 */
public interface CustomTabEntity {
    String getTabTitle();
}
