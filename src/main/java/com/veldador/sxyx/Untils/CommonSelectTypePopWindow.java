/*
 * Builder for a bottom-anchored popup that lists OrderTypesBean entries and reports the tapped
 * row's position. Callers set the title, data, preselection and listener, then call show(parent),
 * which builds a new PopupWindow every time. show dims the activity window, and the popup's
 * dismiss listener restores it. A row tap goes from the row's click handler to the adapter's click
 * callback, then to the caller's itemClick, after which the popup closes.
 */
package com.veldador.sxyx.Untils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.OrderTypesBean;
import com.veldador.sxyx.R;

import java.util.List;

/**
 * The setters only store values, so they must be called before show, which reads them once.
 */
public class CommonSelectTypePopWindow {

    private       Activity           context;
    private       TextView           tv_title;
    private       RecyclerView       rv_items;
    private       String             title, preText;
    private       List<OrderTypesBean> mList;
    private       itemClick          itemClick;

    public CommonSelectTypePopWindow setOnItemClickListener(CommonSelectTypePopWindow.itemClick itemClickListener) {
        itemClick = itemClickListener;
        return this;
    }

    public CommonSelectTypePopWindow(Activity context) {
        this.context = context;
    }

    public CommonSelectTypePopWindow setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonSelectTypePopWindow setData(List<OrderTypesBean> mList) {
        this.mList = mList;
        return this;
    }

    public CommonSelectTypePopWindow setPreselection(String preText) {
        this.preText = preText;
        return this;
    }

    /**
     * No window is kept in a field. Each call builds and shows a separate popup from the current
     * settings.
     */
    public CommonSelectTypePopWindow show(View parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_common_select_type_window, null, false);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, giving a full-width popup
        // sized to its content.
        PopupWindow selectTypeWindow = new PopupWindow(inflate, -1, -2);
        tv_title = (TextView) inflate.findViewById(R.id.title);
        rv_items = (RecyclerView) inflate.findViewById(R.id.rv_items);
        if (title != null) tv_title.setText(title);

        // With no data, no adapter is attached and the popup shows only the title.
        if (mList != null) {
            SimpleAdapter simpleAdapter = new SimpleAdapter();
            rv_items.setLayoutManager(new LinearLayoutManager(context));
            rv_items.setAdapter(simpleAdapter);
            simpleAdapter.setData(mList);
            simpleAdapter.setPreText(preText);
            simpleAdapter.setClick(position -> {
                // Without a listener, a row tap does nothing and the popup stays open until an
                // outside tap.
                if (itemClick != null) {
                    itemClick.itemClickListener(position);
                    selectTypeWindow.dismiss();
                }
            });
        }
        // The dim is applied before the popup appears. The dismiss listener set after showing sets
        // alpha back to 1.0.
        changeWindowAlfa(0.5f);
        selectTypeWindow.setBackgroundDrawable(new ColorDrawable());
        // Outside-touch closing needs the background drawable set on the previous line.
        selectTypeWindow.setOutsideTouchable(true);//点击外部关闭
        selectTypeWindow.setTouchable(true);
        selectTypeWindow.setAnimationStyle(R.style.animTranslate);
        selectTypeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        selectTypeWindow.setOnDismissListener(() -> changeWindowAlfa(1.0f));

        UIHelper.hintKeyBoard(context);
        return this;
    }

    /**
     * Changes only the activity window's alpha. Unlike the SKU popup, it does not toggle
     * FLAG_DIM_BEHIND.
     */
    private void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alfa;
        context.getWindow().setAttributes(layoutParams);
    }

    private static class SimpleAdapter extends RecyclerView.Adapter<VH> {

        private List<OrderTypesBean> mList;
        private click                click;
        private String               preText;
        private Context              context;

        public void setData(List<OrderTypesBean> mList) {
            this.mList = mList;
        }

        public void setClick(click click) {
            this.click = click;
        }

        public void setPreText(String preText) {
            this.preText = preText;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new viewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_select_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Always true, since onCreateViewHolder creates only viewHolder.
            if (holder instanceof viewHolder) {
                holder.bindData(mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        class viewHolder extends VH {
            private TextView       textView;
            private RelativeLayout rl_content;

            public viewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_type_name);
                rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            }

            @Override
            public void bindData(Object data) {
                OrderTypesBean typesBean = (OrderTypesBean) data;
                textView.setText(typesBean.getMsg());
                rl_content.setOnClickListener(v -> {
                    // getAdapterPosition is read when the row is tapped, not when it was bound, so
                    // it reflects the row's position at that moment.
                    if (click != null) click.Click(getAdapterPosition());
                });
            }
        }

        public interface click {
            void Click(int position);
        }
    }

    public interface itemClick {
        void itemClickListener(int position);
    }
}
