/*
 * Declares the component that injects a BaseFragment using the providers built from its
 * CommonFragmentModule.
 */
package com.veldador.sxyx.dagger.component;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.dagger.moudle.CommonFragmentModule;

import dagger.Component;

@Component(modules = CommonFragmentModule.class)
public interface CommonFragmentComponent {

    void inject(BaseFragment baseFragment);
}
