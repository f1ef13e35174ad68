/*
 * Extends HomeGoodsTypeAdapter1 with a width that can change after construction, appending of
 * categories, and a tap that jumps to KJDSHomeAct instead of the parent's click handling.
 */
package com.veldador.sxyx.adapter;

import android.content.Context;
import android.content.Intent;

import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.adapter.HomeGoodsTypeAdapter1;
import com.veldador.kjds.bean.GoodsTypeBean;

import java.util.List;

/**
 * The categories on the shop's home. A tap opens the category tab with that category selected
 * (the tab lists "全部" first, so category p is tab entry p + 1).
 */
public class HomeGoodsTypeAdapter2 extends HomeGoodsTypeAdapter1 {

    public HomeGoodsTypeAdapter2(Context context, int width, int type) {
        super(context, width, type);
    }

    public void setWidth(int width) {
        // Writes the parent's width field but does not redraw, so rows already bound keep their
        // old width until they are bound again.
        this.width = width;
    }

    public void addData(List<GoodsTypeBean> data) {
        // Appends to the end of the parent's list, which must already exist, and redraws
        // everything.
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void onTypeClick(int position, GoodsTypeBean bean) {
        Intent intent = new Intent(context, KJDSHomeAct.class);
        // Clears any activities above an existing KJDSHomeAct in the task, so the tap does not
        // stack another home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", 1);
        // The key is spelled "selPositon" and must match what KJDSHomeAct reads. Category 0 sends
        // 1, past the leading "全部" tab.
        intent.putExtra("selPositon", position + 1);
        context.startActivity(intent);
    }
}
