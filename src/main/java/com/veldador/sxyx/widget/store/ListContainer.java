/*
 * Lays out two vertical RecyclerViews side by side, categories at a quarter of the width and
 * dishes at three quarters, both fed from the lists given to setData. The dish list is held by
 * reference, and its beans are shared with each row's AddWidget, which changes their selectCount
 * in place. Tapping a category scrolls to the first dish of that type, so dishes must be grouped
 * in category order. upDetailData keeps the list's beans in step with counts changed elsewhere.
 */
package com.veldador.sxyx.widget.store;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's menu: the categories on the left, the dishes on the right (each with its AddWidget).
 * Tapping a category scrolls to its first dish; tapping a dish reports it to the item listener.
 */
public class ListContainer extends LinearLayout {
    public interface OnItemClick {
        void onItemClick(FoodBean bean);
    }

    /**
     * Public and replaced by setData rather than copied, so the caller's list and this one are the
     * same object.
     */
    public List<FoodBean> foodBeanList = new ArrayList<>();
    public FoodAdapter foodAdapter;
    /**
     * Copied on setData, unlike the dishes, so later changes to the caller's list do not reach the
     * categories.
     */
    private final List<String> types = new ArrayList<>();
    private final RecyclerView rv_type, rv_food;
    private AddWidget.OnAddClick addClick;
    private OnItemClick onItemClick;

    public ListContainer(Context context) {
        this(context, null);
    }

    public ListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        rv_type = new RecyclerView(context);
        rv_food = new RecyclerView(context);
        rv_type.setLayoutManager(new LinearLayoutManager(context));
        rv_food.setLayoutManager(new LinearLayoutManager(context));
        addView(rv_type, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Width 0 with weights 1 and 3 splits the row: on 400px the categories get 100px and the
        // dishes 300px.
        addView(rv_food, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        rv_type.setAdapter(new TypeAdapter());
        foodAdapter = new FoodAdapter();
        rv_food.setAdapter(foodAdapter);
    }

    /** The category names and the dishes of all categories in the same order. */
    public void setData(List<String> types, List<FoodBean> foods) {
        this.types.clear();
        this.types.addAll(types);
        foodBeanList = foods;
        rv_type.getAdapter().notifyDataSetChanged();
        foodAdapter.notifyDataSetChanged();
    }

    public void setAddClick(AddWidget.OnAddClick addClick) {
        this.addClick = addClick;
        // Rebinds every row so each AddWidget gets the new listener.
        foodAdapter.notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** Takes the count of a dish changed elsewhere (the detail page) into the list's dish. */
    public void upDetailData(FoodBean food) {
        for (FoodBean bean : foodBeanList) {
            // Copies the count into every list bean with the same id except the passed object
            // itself; if food is the list's own bean, nothing is copied and only the redraw
            // matters.
            if (bean.getId() == food.getId() && bean != food) bean.setSelectCount(food.getSelectCount());
        }
        foodAdapter.notifyDataSetChanged();
    }

    /** The list's dish with this id, one more of it taken when it is already in the cart; null if none. */
    public FoodBean upDetailData(int id) {
        for (FoodBean bean : foodBeanList) {
            if (bean.getId() == id) {
                // A dish already at 2 goes to 3; one at 0 is returned unchanged, so this never
                // puts a dish into the cart by itself.
                if (bean.getSelectCount() > 0) bean.setSelectCount(bean.getSelectCount() + 1);
                foodAdapter.notifyDataSetChanged();
                return bean;
            }
        }
        return null;
    }

    private TextView text(Context context) {
        TextView tv = new TextView(context);
        // 10dp on every side, shared by the category cells and the dish name and price cells.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(text(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String type = types.get(position);
            ((TextView) holder.itemView).setText(type);
            holder.itemView.setOnClickListener(v -> {
                // Linear search for the first dish of that type; with no match the list does not
                // move.
                for (int i = 0; i < foodBeanList.size(); i++) {
                    if (type.equals(foodBeanList.get(i).getType())) {
                        ((LinearLayoutManager) rv_food.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }

    public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView tv_name, tv_price;
            final AddWidget addWidget;

            Holder(LinearLayout row) {
                super(row);
                tv_name = text(row.getContext());
                tv_price = text(row.getContext());
                tv_price.setTextColor(Color.parseColor("#F43A49"));
                addWidget = new AddWidget(row.getContext());
                // The name takes all the width left after the price and AddWidget, which wrap
                // their content.
                row.addView(tv_name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(tv_price);
                row.addView(addWidget);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FoodBean bean = foodBeanList.get(position);
            holder.tv_name.setText(bean.getSale() == null ? bean.getName() : bean.getName() + "\n" + bean.getSale());
            holder.tv_price.setText(bean.getPrice() == null ? "" : "¥" + bean.getPrice());
            // Rebinding a reused row points its AddWidget at this row's bean and shows this bean's
            // count.
            holder.addWidget.setData(addClick, bean);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClick != null) onItemClick.onItemClick(bean);
            });
        }

        @Override
        public int getItemCount() {
            // A null dish list counts as empty.
            return foodBeanList == null ? 0 : foodBeanList.size();
        }
    }
}
