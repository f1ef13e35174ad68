/*
 * Builds the object graph for CommonFragmentComponent. A Builder collects the required
 * CommonFragmentModule, and build() hands it to the constructor. initialize() wraps a presenter
 * factory around that module and passes it to a members injector for BaseFragment. inject()
 * forwards each fragment to that injector. The module has to be set before build(), and the two
 * objects wired in initialize() are the component's only state.
 */
package com.veldador.sxyx.dagger.component;

import androidx.fragment.app.Fragment;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseFragment_MembersInjector;
import com.veldador.sxyx.dagger.moudle.CommonFragmentModule;
import com.veldador.sxyx.dagger.moudle.CommonFragmentModule_ProvidesMainActivityPresentFactory;
import com.veldador.sxyx.net.MainActivityPresent;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerCommonFragmentComponent implements CommonFragmentComponent {

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private Provider<MainActivityPresent> providesMainActivityPresentProvider;

  private DaggerCommonFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The presenter provider is assigned first because the fragment injector below is constructed
    // with it.
    this.providesMainActivityPresentProvider =
        CommonFragmentModule_ProvidesMainActivityPresentFactory.create(
            builder.commonFragmentModule);
    // The no-op injector stands in for the Fragment supertype's members; only BaseFragment's own
    // fields are set.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            MembersInjectors.<Fragment>noOp(), providesMainActivityPresentProvider);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  public static final class Builder {
    private CommonFragmentModule commonFragmentModule;

    private Builder() {}

    public CommonFragmentComponent build() {
      // A missing module is caught here, when the component is built, instead of when the first
      // fragment is injected.
      if (commonFragmentModule == null) {
        throw new IllegalStateException("commonFragmentModule must be set");
      }
      return new DaggerCommonFragmentComponent(this);
    }

    public Builder commonFragmentModule(CommonFragmentModule commonFragmentModule) {
      // A null argument throws at once, so the caller that passed it shows up in the stack trace.
      if (commonFragmentModule == null) {
        throw new NullPointerException("commonFragmentModule");
      }
      this.commonFragmentModule = commonFragmentModule;
      return this;
    }
  }
}
