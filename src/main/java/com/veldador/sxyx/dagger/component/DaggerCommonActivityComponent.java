/*
 * Builds the object graph for CommonActivityComponent. A Builder collects the required
 * CommonActivityModule, and build() passes it to the constructor. initialize() then wraps a
 * presenter factory around that module and feeds it into a members injector for BaseActivity.
 * inject() hands each activity to that injector. The module must be supplied before build(), and
 * the component holds no state beyond the two objects wired here.
 */
package com.veldador.sxyx.dagger.component;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseActivity_MembersInjector;
import com.veldador.sxyx.dagger.moudle.CommonActivityModule;
import com.veldador.sxyx.dagger.moudle.CommonActivityModule_ProvidesMainActivityPresentFactory;
import com.veldador.sxyx.net.MainActivityPresent;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerCommonActivityComponent implements CommonActivityComponent {

  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private Provider<MainActivityPresent> providesMainActivityPresentProvider;

  private DaggerCommonActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the presenter provider must exist before the injector is created, because the
   * injector is built around it.
   */
  private void initialize(final Builder builder) {
    this.providesMainActivityPresentProvider =
        CommonActivityModule_ProvidesMainActivityPresentFactory.create(
            builder.commonActivityModule);
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity>noOp(), providesMainActivityPresentProvider);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  public static final class Builder {
    private CommonActivityModule commonActivityModule;

    private Builder() {}

    public CommonActivityComponent build() {
      // Fails when the component is built, rather than at the first injection, if the module was
      // never supplied.
      if (commonActivityModule == null) {
        throw new IllegalStateException("commonActivityModule must be set");
      }
      return new DaggerCommonActivityComponent(this);
    }

    public Builder commonActivityModule(CommonActivityModule commonActivityModule) {
      // Rejects null at once, so a missing module is reported at the call that caused it.
      if (commonActivityModule == null) {
        throw new NullPointerException("commonActivityModule");
      }
      this.commonActivityModule = commonActivityModule;
      return this;
    }
  }
}
