/*
 * Shows a full-width popup list of strings over an activity and reports which row was tapped. The
 * constructor builds a RecyclerView inside a PopupWindow, and setData feeds the inner adapter.
 * show or showAsDropDown displays the popup and dims the activity window to 0.6 alpha; the dismiss
 * listener restores it to 1. Tapping a row colors it with selectColor, greys the row highlighted
 * before it, calls the listener with the adapter position and closes the popup. The right flag and
 * selectColor are read when rows are created, bound or clicked, so set them before showing.
 */
package com.veldador.sxyx.Untils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;

import java.util.List;

public class DropPopupWindow {
    private Activity activity;
    private PopupWindow popupWindow;
    private  VH.OnItemClickListener mListener;
    private int selectColor = 0xffffa065;
    private boolean right;
    private final Adapter adapter;

    public DropPopupWindow(Activity activity) {
        this.activity = activity;
        RecyclerView rv = new RecyclerView(activity);
        rv.setBackgroundColor(Color.WHITE);
        rv.setPadding(0,20,0,20);
        popupWindow = new PopupWindow();
        popupWindow = new PopupWindow(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, with outside touch enabled, lets a tap outside the list dismiss
        // the popup, which in turn runs the alpha restore above.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new Adapter();
        rv.setAdapter(adapter);
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setOnItemClickListener(VH.OnItemClickListener listener){
        this.mListener = listener;
    }
    public void setData(List<String> data){
        adapter.setData(data);
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void show(View parent, int gravity, int x, int y){
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.6f);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff){
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        setBackgroundAlpha(0.6f);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * Dims or restores the whole activity window by writing its alpha attribute; the dim flag is
     * added on every call, including the restore to 1.
     */
    private void setBackgroundAlpha(float alpha){
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Converts dp to pixels using the screen density, e.g. 15 dp at density 2.0 gives 30 px; the
     * cast drops any fraction.
     */
    private int pxTodp(float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    private  class Adapter extends RecyclerView.Adapter<VH>{
        private List<String> list;

        /**
         * Keeps the caller's list reference and redraws all rows; a null list gives zero rows
         * through getItemCount.
         */
        private void setData(List<String> data){
            this.list = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(parent.getContext());
            tv.setTextColor(0xff666666);
            int padding = pxTodp(15);
            tv.setPadding(padding,padding,padding,padding);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Gravity is fixed when the TextView is created, so changing right later only affects
            // rows created after the change.
            if (right){
                tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            }else {
                tv.setGravity(Gravity.CENTER_VERTICAL);
            }
            tv.setLayoutParams(layoutParams);
            return new ViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null?0:list.size();
        }

        private class ViewHolder extends VH{
            TextView tv_name;

            public ViewHolder(View view) {
                super(view);
                tv_name = (TextView) view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pre is shared by all holders of this adapter, so only one row keeps the
                        // highlight color at a time.
                        if (pre!= null) pre.setTextColor(0xff666666);
                        tv_name.setTextColor(selectColor);
                        pre = tv_name;
                        if (mListener != null){
                            mListener.onClick(v,getAdapterPosition());
                        }
                        popupWindow.dismiss();
                    }
                });
            }

            public void bindData(Object obj){
                // Each bind of position 0 marks that row highlighted and makes it pre again, so a
                // fresh list starts with the first row selected. Other positions are reset to grey
                // because their views may be recycled from a highlighted row.
                if (getAdapterPosition() == 0){
                    pre = tv_name;
                    tv_name.setTextColor(selectColor);
                }else{
                    tv_name.setTextColor(0xff666666);
                }
                tv_name.setText((String) obj);
            }
        }

        /**
         * Row most recently highlighted, either by a click or by binding position 0; null until
         * one of those happens.
         */
        TextView pre;
    }

}
