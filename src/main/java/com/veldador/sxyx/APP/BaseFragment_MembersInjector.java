/*
 * Fills the injected field of a BaseFragment. injectMembers rejects a null instance, lets the
 * Fragment supertype injector run first, then assigns mActivityPresent from its provider. create
 * is a static factory over the same constructor.
 */
package com.veldador.sxyx.APP;

import androidx.fragment.app.Fragment;

import com.veldador.sxyx.net.MainActivityPresent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<MainActivityPresent> mActivityPresentProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<MainActivityPresent> mActivityPresentProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mActivityPresentProvider = mActivityPresentProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before this class's own field, following the class hierarchy
    // from the top down.
    supertypeInjector.injectMembers(instance);
    instance.mActivityPresent = mActivityPresentProvider.get();
  }

  public static MembersInjector<BaseFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<MainActivityPresent> mActivityPresentProvider) {
    return new BaseFragment_MembersInjector(supertypeInjector, mActivityPresentProvider);
  }
}
