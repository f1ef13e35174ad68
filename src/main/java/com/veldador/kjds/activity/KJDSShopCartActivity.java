/*
 * Shows the shopping cart by placing a new cart fragment into the root container when the screen
 * is set up. Each time the screen is destroyed, it broadcasts an add-card event on the default
 * EventBus.
 */
package com.veldador.kjds.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.kjds.R;
import com.veldador.kjds.fragment.KJDSCartFragment;
import com.veldador.kjds.utils.KJDSEventCenter;

import org.greenrobot.eventbus.EventBus;

public class KJDSShopCartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.activity_shopcart;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.root_main, KJDSCartFragment.newInstance());
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy on every destroy, so subscribers get it whether the user
        // left or the system recreated the screen.
        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_ADD_CARD));
    }

    @Override
    public void onClick(View v) {

    }
}
