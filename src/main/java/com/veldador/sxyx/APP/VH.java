/*
 * Base item holder whose subclasses bind any object through bindData and look up child views with
 * the $ helper. SpaceViewHolder binds nothing.
 */
package com.veldador.sxyx.APP;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VH extends RecyclerView.ViewHolder {
    public VH(View itemView) {
        super(itemView);
    }
    //通过 view 的 id 获取对应的组件
    protected <T extends View> T $(int viewId) {
        // Casts the found view to the caller's type without checking it.
        return (T) itemView.findViewById(viewId);
    }
    //绑定数据到 item 上
    public abstract void bindData(Object obj);

    public interface OnItemClickListener {
        void onClick(View view, Object obj);
    }

    public static class SpaceViewHolder extends VH {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(Object obj) {

        }
    }
}
