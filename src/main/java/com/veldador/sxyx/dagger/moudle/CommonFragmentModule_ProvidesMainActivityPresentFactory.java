/*
 * Adapts CommonFragmentModule to a Factory. Each get() asks the module for a fresh
 * MainActivityPresent and rejects a null result. create() is the static entry point the component
 * uses to build this factory.
 */
package com.veldador.sxyx.dagger.moudle;

import com.veldador.sxyx.net.MainActivityPresent;

import dagger.internal.Factory;

public final class CommonFragmentModule_ProvidesMainActivityPresentFactory
    implements Factory<MainActivityPresent> {
  private final CommonFragmentModule module;

  public CommonFragmentModule_ProvidesMainActivityPresentFactory(CommonFragmentModule module) {
    this.module = module;
  }

  @Override
  public MainActivityPresent get() {
    MainActivityPresent mainActivityPresent =
        module.providesMainActivityPresent();
    // A null from the module surfaces here as a NullPointerException, not later where the
    // presenter is injected.
    if (mainActivityPresent == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return mainActivityPresent;
  }

  public static Factory<MainActivityPresent> create(CommonFragmentModule module) {
    return new CommonFragmentModule_ProvidesMainActivityPresentFactory(module);
  }
}
