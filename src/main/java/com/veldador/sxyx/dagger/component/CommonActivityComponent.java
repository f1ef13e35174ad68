/*
 * Declares the component that injects a BaseActivity using the providers built from its
 * CommonActivityModule.
 */
package com.veldador.sxyx.dagger.component;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.dagger.moudle.CommonActivityModule;

import dagger.Component;

@Component(modules = CommonActivityModule.class)
public interface CommonActivityComponent {

    void inject(BaseActivity activity);
}
