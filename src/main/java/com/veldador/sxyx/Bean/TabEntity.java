/*
 * Wraps a fixed title for a tab layout; the constructor sets it once and nothing changes it.
 */
package com.veldador.sxyx.Bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab with a title only, for CommonTabLayout.
 */
public class TabEntity implements CustomTabEntity {
    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
