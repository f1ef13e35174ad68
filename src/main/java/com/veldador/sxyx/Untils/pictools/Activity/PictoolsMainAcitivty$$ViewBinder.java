/*
 * Connects the activity's viewPager and tabLo fields to the views with ids viewPager and tabLo
 * through the ButterKnife finder, and sets both back to null on unbind.
 */
package com.veldador.sxyx.Untils.pictools.Activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.R;

public class PictoolsMainAcitivty$$ViewBinder<T extends PictoolsMainAcitivty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field description is passed so that a lookup failure names the field that could
    // not be bound.
    target.viewPager = (ViewPager2) finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
    target.tabLo = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabLo, "field 'tabLo'"), R.id.tabLo, "field 'tabLo'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabLo = null;
  }
}
