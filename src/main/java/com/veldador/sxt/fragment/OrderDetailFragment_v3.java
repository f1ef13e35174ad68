/*
 * Fragment whose only behaviour is handing the fragment_order_detail_v3 layout to BaseFragment.
 */
package com.veldador.sxt.fragment;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseFragment;

public class OrderDetailFragment_v3 extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_detail_v3;
    }

}
