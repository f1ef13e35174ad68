/*
 * Shows a bottom-anchored list popup for picking one string. The caller sets a title and list with
 * setContent and a Button_back callback with setClick, then calls show with any view in the host
 * activity. show inflates the layout, fills a RecyclerView through ChooseItemAdapter, and dims the
 * activity window to half alpha. The dismiss listener restores full alpha. Tapping a row passes
 * its string to the callback and closes the popup. dismiss works only after show has created the
 * window.
 */
package com.veldador.sxt.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;
import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxt.R;

import java.util.List;

/**
 * 自定义条件筛选PopupWindow
 */
public class SelectTypePopupWindow {

    private TextView tv_top_name;
    private RecyclerView recyclerView;
    private ChooseItemAdapter adapter;
    private PopupWindow window;

    private List<String> content;
    private String title;
    private Activity context;

    private Button_back click;

    public void setClick(Button_back click) {
        this.click = click;
    }

    public SelectTypePopupWindow(Activity context) {
        this.context = context;
    }

    public void dismiss() {
        window.dismiss();
    }

    public SelectTypePopupWindow setContent(String title, List<String> content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public SelectTypePopupWindow show(View view) {

        // The root is inflated with a null parent, so the popup's own width and height below set
        // its size.
        View window_layout = LayoutInflater.from(context).inflate(R.layout.pop_select_type, null, false);

        // Full screen width and a fixed 224dp height, converted to pixels for this display. The
        // last argument makes the popup focusable.
        window = new PopupWindow(window_layout, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 224), true);

        tv_top_name = window_layout.findViewById(R.id.tv_top_name);
        // title must not be null by this point, because it is compared with equals. An empty title
        // hides the header row instead of showing a blank one.
        if (title.equals("")) {
            tv_top_name.setVisibility(View.GONE);
        } else {
            tv_top_name.setText(title);
        }
        recyclerView = window_layout.findViewById(R.id.rv_choose_list);
        adapter = new ChooseItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        if (title != null && content != null) {
            adapter.setData(content);
        }
        adapter.setData(content);
        adapter.setOnItemClick(new ChooseItemAdapter.OnItemClick() {
            @Override
            public void onClick(String s) {
                // The row's string goes to the Button_back callback before the popup closes, so
                // setClick must have been called before any row can be tapped.
                click.click(s);
                window.dismiss();
            }
        });

        // Dims the whole host activity to 50% alpha while the popup is up. The dismiss listener
        // below sets it back to 1.
        changeWindowAlfa(0.5f);

        // Gives the popup a transparent ColorDrawable background, which it otherwise lacks.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(false);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        // Anchors the popup to the bottom of the window that holds view, with no offset.
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Runs however the popup closes, whether by a row tap, dismiss() or the back key, so the
        // dim never outlasts the popup.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlfa(1f);
            }
        });
        return this;
    }


    /**
     * Writes the alpha into the activity's window attributes and reapplies them. 0.5 dims the
     * window and 1 restores it.
     */
    private void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alfa;
        context.getWindow().setAttributes(layoutParams);
    }


    /**
     * Keeps the caller's list by reference. setData refreshes every row, and a null list shows no
     * rows.
     */
    private static class ChooseItemAdapter extends RecyclerView.Adapter<VH> {

        private List<String> item;
        private OnItemClick onItemClick;

        public void setData(List<String> item) {
            this.item = item;
            notifyDataSetChanged();
        }

        public void setOnItemClick(OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH vh, int i) {
            // Only rows built by this adapter's ViewHolder are bound to the string at their
            // position.
            if (vh instanceof ViewHolder) vh.bindData(item.get(i));
        }

        @Override
        public int getItemCount() {
            return item == null ? 0 : item.size();
        }

        private class ViewHolder extends VH {
            private TextView tv_type_name;
            private RelativeLayout rl_root;

            public ViewHolder(View view) {
                super(view);
                rl_root = view.findViewById(R.id.rl_root);
                tv_type_name = view.findViewById(R.id.tv_type_name);
            }

            @Override
            public void bindData(final Object o) {
                // Stores the item on the row view as its tag, alongside the displayed text.
                itemView.setTag(o);
                final String s = (String) o;
                tv_type_name.setText(s);
                // The listener is replaced on every bind, so a recycled row reports its current
                // string rather than the one it first showed.
                rl_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(s);
                    }
                });
            }
        }

        public interface OnItemClick {
            void onClick(String s);
        }
    }


    public interface Button_back {
        void click(String name);
    }


}
