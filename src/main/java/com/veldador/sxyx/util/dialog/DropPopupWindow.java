/*
 * Displays a list of strings in a full-width popup and reports which row was tapped. The adapter
 * keeps the highlighted row in pre. Binding position 0 highlights that row; a click turns the
 * previous row grey, colors the tapped row with selectColor, notifies the listener with the
 * adapter position and dismisses. Showing dims the activity window to 0.6 alpha, and the dismiss
 * listener restores it to 1, so every way of closing undoes the dimming.
 */
package com.veldador.sxyx.util.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;

import java.util.List;

public class DropPopupWindow {
    private Activity activity;
    private PopupWindow popupWindow;

    private final Adapter adapter;
    private boolean right;
    /**
     * Highlight color read at bind and click time; setSelectColor affects rows bound or clicked
     * after the call.
     */
    private int selectColor = 0xffffa065;

    public DropPopupWindow(Activity activity) {
        this.activity = activity;

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(0xffffffff);
        recyclerView.setPadding(0, 20, 0, 20);

        popupWindow = new PopupWindow();
        popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable();
        // A non-null background, together with focusable and outsideTouchable, lets taps outside
        // the popup and back presses close it.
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

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    private VH.OnItemClickListener mListener;


    public void setOnItemClickListener(VH.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setData(List<String> list) {
        adapter.setData(list);
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        // Dimming is applied after showing; the dismiss listener is the only place that brings
        // alpha back to 1.
        setBackgroundAlpha(0.6f);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        setBackgroundAlpha(0.6f);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Changes the alpha of the whole activity window, not the popup's. FLAG_DIM_BEHIND is added on
     * every call and never cleared here.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private class Adapter extends RecyclerView.Adapter<VH> {

        private List<String> list;

        /**
         * The row currently drawn in selectColor, shared by bind and click so that only one row
         * stays highlighted.
         */
        TextView pre;

        /**
         * Keeps the caller's list reference and redraws every row; null is accepted and shows an
         * empty list.
         */
        private void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(0xff666666);
            // pxTodp treats 15 as dp and returns pixels, for example 30 at density 2.0.
            int padding = pxTodp(15);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Gravity is fixed when a row is created, so setRight only affects rows created after
            // the call.
            if (right)
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
                textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(layoutParams);
            return new ViewHolder(textView);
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

            TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView;
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pre != null)
                            pre.setTextColor(0xff666666);
                        tv_name.setTextColor(selectColor);
                        pre = tv_name;
                        // The listener receives the adapter position, which indexes the list
                        // passed to setData.
                        if (mListener != null)
                            mListener.onClick(v, getAdapterPosition());
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                // Position 0 is highlighted on every bind, which makes the first entry the default
                // selection.
                if (getAdapterPosition() == 0) {
                    pre = tv_name;
                    tv_name.setTextColor(selectColor);
                } else tv_name.setTextColor(0xff666666);
                tv_name.setText((String) data);
            }
        }
    }

    private int pxTodp(float pxValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, activity.getResources().getDisplayMetrics());
    }
}
