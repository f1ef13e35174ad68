/*
 * Implements dagger.MembersInjector for BaseActivity. injectMembers first runs the injector given
 * for the supertype, then takes a MainActivityPresent from its provider and stores it in
 * mActivityPresent, so each injection gets whatever the provider hands out at that moment.
 * create() is the factory that builds it from a supertype injector and a provider.
 */
package com.veldador.sxyx.APP;

import androidx.appcompat.app.AppCompatActivity;

import com.veldador.sxyx.net.MainActivityPresent;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BaseActivity's injected field after the supertype's members, as BaseFragment_MembersInjector
 * does for fragments.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<MainActivityPresent> mActivityPresentProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<MainActivityPresent> mActivityPresentProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mActivityPresentProvider = mActivityPresentProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A null instance fails at once with this message, before any supertype injection runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mActivityPresent = mActivityPresentProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<? super BaseActivity> supertypeInjector,
      Provider<MainActivityPresent> mActivityPresentProvider) {
    // The cast is unchecked, but it holds at run time because injectMembers only ever passes a
    // BaseActivity, which is an AppCompatActivity.
    @SuppressWarnings("unchecked")
    MembersInjector<AppCompatActivity> injector = (MembersInjector<AppCompatActivity>) supertypeInjector;
    return new BaseActivity_MembersInjector(injector, mActivityPresentProvider);
  }
}
