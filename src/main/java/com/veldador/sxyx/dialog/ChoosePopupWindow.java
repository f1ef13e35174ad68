/*
 * Presents a full-width list of strings in a PopupWindow over a dimmed activity. Callers fill the
 * list with setData, or with setData1, which takes each bean's type. They then register a listener
 * and call show. Tapping a row reports its adapter position to the listener and closes the popup,
 * while the cancel button only closes it. Every way of closing runs the dismiss listener, which
 * resets the activity window to full alpha.
 */
package com.veldador.sxyx.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.CorporateListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChoosePopupWindow {
    private Activity      activity;
    private PopupWindow   popupWindow;
    /**
     * Created once in the constructor; later setData calls only swap its list.
     */
    private final  MyAdapter adapter;

    /**
     * Optional; when null, tapping a row just closes the popup.
     */
    private VH.OnItemClickListener mListener;


    //创建popwindow对象
    public ChoosePopupWindow(Activity activity) {
        this.activity = activity;
        //引入窗口布局
        View             view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_list, null);
        //创建popupwindow对象，并指定宽高
        //设置背景颜色，一定要设置，要不然不能使用back键。
        //设置可以获取焦点
        //设置可以使用触摸
        //设置点击外部可以消失
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(0xFFCCCCCC, 1));

        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);


        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }

    public void setOnItemClickListener(VH.OnItemClickListener listener) {
        this.mListener = listener;
    }


    public void setData(List<String> list) {
        adapter.setData(list);
    }
    /**
     * Keeps the bean order, so a position reported to the listener indexes products directly; an
     * empty list leaves the popup with zero rows.
     */
    public void setData1(List<CorporateListBean.DataBean> products) {
        List<String>  list = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            list.add(products.get(i).getType());
        }
        adapter.setData(list);
    }
    //显示PopupWindow
    public void show(View v, int gravity, int x, int y) {
        popupWindow.showAtLocation(v, gravity, x, y);
        //设置背景透明度
        setBackgroundAlpha(0.4f);
    }

    /**
     * Closing this way still runs the dismiss listener, so the alpha is restored.
     */
    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * 设置窗口透明度
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Only an exact 1, as passed by the dismiss listener, clears the dim flag. Any other
        // value, such as the 0.4 from show(), keeps the window dimmed behind.
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    private class MyAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Holds the caller's list itself rather than a copy. It is null until setData is called,
         * and getItemCount reports that as zero rows.
         */
        private List<String> list;

        private void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_name, parent, false));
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
                // The item layout's root view must be a TextView, since itemView is cast to one
                // here.
                this.tv_name = (TextView) itemView;
                tv_name.setTextColor(0xFF2C83F2);
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it reflects the row's current
                        // place in the list. The popup closes whether or not a listener is set.
                        if (mListener != null)
                            mListener.onClick(v, getAdapterPosition());
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void bindData(Object object) {
                tv_name.setText((String) object);
            }

        }

    }
}
