/*
 * Shows a popup with three mode tabs above a three-column grid of goods categories, and reports
 * the chosen mode together with the tapped item. Tab clicks only set state to 0, 1 or 2 and
 * recolor the tabs; nothing is reported until a grid item is tapped. At that point the listener
 * receives the current state, the item's id and its position, and the popup closes. The adapter
 * tracks the highlighted item in pre, defaulting to position 0 on bind. Showing dims the activity
 * to 0.6 alpha, and dismissal restores it.
 */
package com.veldador.sxyx.util.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.bean.goodsliest;

import java.util.List;

public class DropPopupWindow1 {
    private android.app.Activity activity;
    private android.widget.PopupWindow popupWindow;

    private final Adapter adapter;
    private boolean right;
    private int selectColor = 0xffffa065;
    /**
     * Selected tab index, 0 to 2, read when a grid item is clicked. It starts at 0 and is kept
     * across dismissal, since the same view is reused, so the last tab chosen is still in effect
     * when the popup opens again.
     */
    private int state=0;

    public DropPopupWindow1(Activity activity) {
        this.activity = activity;

        View view = View.inflate(activity, R.layout.pop_goods, null);
        TextView tv_0 = view.findViewById(R.id.tv_0);
        TextView tv_1 = view.findViewById(R.id.tv_1);
        TextView tv_2 = view.findViewById(R.id.tv_2);
        // Each tab sets state, colors itself with selectColor and turns the other two grey. The
        // popup stays open so that the user can pick a mode before choosing an item.
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state=0;
                tv_0.setTextColor(selectColor);
                tv_1.setTextColor(0xff666666);
                tv_2.setTextColor(0xff666666);

            }
        });
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state=1;
                tv_0.setTextColor(0xff666666);
                tv_1.setTextColor(selectColor);
                tv_2.setTextColor(0xff666666);

            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state=2;
                tv_0.setTextColor(0xff666666);
                tv_1.setTextColor(0xff666666);
                tv_2.setTextColor(selectColor);

            }
        });


        // The grid belongs to the pop_goods layout; it is looked up here but configured only after
        // the popup is built.
        RecyclerView recyclerView = view.findViewById(R.id.rv_goods);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        // Three columns in vertical orientation, so items fill rows of three from left to right.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,3, LinearLayoutManager.VERTICAL,false));

        // Making the grid focusable in touch mode lets its focus request succeed inside the
        // popup's view tree.
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.requestFocus();

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    private VH.OnItemClickListener1 mListener;


    public void setOnItemClickListener(VH.OnItemClickListener1 listener) {
        this.mListener = listener;
    }

    public void setData(List<goodsliest.DataBeanX.DataBean> list) {
        adapter.setData(list);
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.6f);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        setBackgroundAlpha(0.6f);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private class Adapter extends RecyclerView.Adapter<VH> {

        private List<goodsliest.DataBeanX.DataBean> list;
        /**
         * Overwritten with the id of whichever item was bound most recently.
         */
        private int category_id;

        TextView pre;

        private void setData(List<goodsliest.DataBeanX.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are inflated with the grid as parent so that item_pop_goods' layout params
            // apply, without attaching them.
            View inflate = LayoutInflater.from(activity).inflate( R.layout.item_pop_goods,parent,false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH {

            /**
             * Resolved during field initialization, which Java runs right after super(itemView)
             * returns and before the constructor body attaches the click listener.
             */
            TextView tv_name=$(R.id.tv_name);


            public ViewHolder(View itemView) {
                super(itemView);
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pre != null)
                            pre.setTextColor(0xff666666);

                        tv_name.setTextColor(selectColor);
                        pre = tv_name;
                        if (mListener != null)
                            mListener.onClick(v, state,list.get(getAdapterPosition()).getId(),getAdapterPosition());
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void bindData(Object data1) {
                // Requires the list given to setData to hold DataBean elements; any other type
                // fails this cast.
                goodsliest.DataBeanX.DataBean dataBean= (goodsliest.DataBeanX.DataBean) data1;
                if (getAdapterPosition() == 0) {
                    pre = tv_name;
                    tv_name.setTextColor(selectColor);
                } else tv_name.setTextColor(0xff666666);
                tv_name.setText(dataBean.getName());

                category_id = dataBean.getId();
            }
        }
    }

    private int pxTodp(float pxValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, activity.getResources().getDisplayMetrics());
    }
}
