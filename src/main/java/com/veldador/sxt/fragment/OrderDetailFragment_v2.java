/*
 * Order detail fragment that only supplies the fragment_order_detail_v2 layout from the sxyx R
 * class.
 */
package com.veldador.sxt.fragment;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseFragment;

public class OrderDetailFragment_v2 extends BaseFragment {
    @Override
    protected int getLayout() {
        return R.layout.fragment_order_detail_v2;
    }
}
