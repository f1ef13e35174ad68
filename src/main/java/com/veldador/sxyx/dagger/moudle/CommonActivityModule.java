/*
 * Supplies a new MainActivityPresent on each call, built around the BaseView given to the
 * constructor, so every presenter from one module shares that view.
 */
package com.veldador.sxyx.dagger.moudle;

import com.veldador.sxyx.APP.BaseView;
import com.veldador.sxyx.net.MainActivityPresent;

import dagger.Module;
import dagger.Provides;

@Module
public class CommonActivityModule {


    BaseView context;
    public CommonActivityModule(BaseView baseView) {
        this.context = baseView;
    }

    @Provides
    public MainActivityPresent providesMainActivityPresent(){
        return new MainActivityPresent(context);
    }
}
