/*
 * Narrows the parent order list to one review state by overriding keep, which the parent's load
 * loop calls for each order the server returns.
 */
package com.veldador.kjds.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.veldador.kjds.bean.KJDSOrderBean;

/**
 * A tab of the review screen: finished orders (state 4) whose goods still wait for a review
 * (type 1, comment "1") or are reviewed (type 2). A tap opens the order, where it is reviewed.
 */
public class KJDSEvaluteOrderListFragment extends KJDSOrderListFrament {

    public static KJDSEvaluteOrderListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4);
        bundle.putInt("type", type);
        KJDSEvaluteOrderListFragment fragment = new KJDSEvaluteOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean keep(KJDSOrderBean.DataBean bean) {
        boolean pending = TextUtils.equals(bean.getComment(), "1");
        // Any type other than 1 keeps the complement, so an order whose comment is null or any
        // value but "1" lands on that tab.
        return getArguments().getInt("type") == 1 ? pending : !pending;
    }
}
