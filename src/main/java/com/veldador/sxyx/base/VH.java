/*
 * Row holders extend this, find their child views through $ and get each row's object through
 * bindData, casting it themselves. The listener interfaces carry the clicked view and the row's
 * data back to whoever set them.
 */
package com.veldador.sxyx.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder that binds one untyped object per row (support-library generation; APP.VH is the
 * androidx one).
 */
public abstract class VH extends RecyclerView.ViewHolder {
    public VH(View itemView) {
        super(itemView);
    }

    //通过 view 的 id 获取对应的组件
    protected <T extends View> T $(int viewId) {
        // The cast is unchecked: a missing id gives null, and a wrong target type fails with a
        // ClassCastException where the result is assigned.
        return (T) itemView.findViewById(viewId);
    }

    //绑定数据到 item 上
    public abstract void bindData(Object obj);

    public interface OnItemClickListener {
        void onClick(View view, Object obj);
    }

    /** A tapped row of a filtered list: the filter state, the row's id and its position. */
    public interface OnItemClickListener1 {
        void onClick(View view, int state, int id, int position);
    }

    /**
     * Placeholder row with nothing to bind.
     */
    public static class SpaceViewHolder extends VH {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object obj) {
        }
    }
}
