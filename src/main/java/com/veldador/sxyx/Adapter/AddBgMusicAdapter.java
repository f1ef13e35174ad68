/*
 * Binds a list of strings through BaseQuickAdapter with the given row layout and keeps the host
 * activity.
 */
package com.veldador.sxyx.Adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AddBgMusicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    Activity mActivity;

    public AddBgMusicAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A non-recyclable holder is never reused for another position, so each row keeps its own
        // view.
        helper.setIsRecyclable(false);
    }
}
