/*
 * Hosts CGBCartFragment in fl_container of act_cgb_container. start puts a "cus_id" extra on the
 * intent, but the fragment is created without arguments. The activity also forwards permission
 * results to that fragment.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cgb.CGBCartFragment;

import java.util.List;

/**
 * The purchase cart of a customer ("0": no customer), shown by CGBCartFragment.
 */
public class ShoppingCartActicity extends BaseActivity {

    public static void start(Context context, String cus_id) {
        Intent intent = new Intent(context, ShoppingCartActicity.class);
        intent.putExtra("cus_id", cus_id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_container;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Only on first creation. After recreation the fragment manager restores the existing
        // cart, and adding another would stack a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, CGBCartFragment.newInstance()).commit();
        }
    }

    /** The cart asks for permissions through this screen; the answer goes back to it. */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // super runs first so the base activity's own permission handling still happens.
        super.onPermissionsGranted(requestCode, perms);
        // Looks up whatever fragment is in fl_container. The null check covers the case where none
        // is attached yet.
        CGBCartFragment cart = (CGBCartFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (cart != null) {
            cart.onPermissionsGranted(requestCode, perms);
        }
    }
}
