/*
 * Shows the goods of one order as a list and, while the order is in status 10 and not yet
 * reviewed, lets the user rate each product with one of three radio buttons and type a comment. A
 * rating goes two places: it is recorded per product id in itemStates so a recycled row can
 * restore it, and the id is put into exactly one of three id lists that callers read through the
 * getters. Comments are written straight into each bean as the text changes. Callers should call
 * setData before the list is shown, and read the id lists and getOrderId after the user has rated.
 */
package com.veldador.sxyx.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGoodsAdapter extends RecyclerView.Adapter<VH> {

    /**
     * order_id is set only when a rating changes, so it holds the order id of the last rated item
     * and stays 0 until then; is_review comes from setData.
     */
    int order_id ,is_review;

    /**
     * Rating per product id: 0 for rb_nc, 1 for rb_yb, 2 for rb_hc, and -1 or no entry for
     * unrated. It lives in the adapter, not the row, so it survives view recycling.
     */
    Map<Integer, Integer> itemStates = new HashMap<>();
    private List<OrderDetailsBean.OrderDetailBean> beanList;
    private Context context;
    /**
     * The three lists hold product ids as strings; the checked-change listener removes an id from
     * all three before adding it, so each id sits in at most one list.
     */
    List<String> like_item_ids = new ArrayList<>();
    List<String> normal_item_ids = new ArrayList<>();
    List<String> unlike_item_ids = new ArrayList<>();
    private int status;

    /**
     * Ratings and id lists are kept across calls, so ratings for products that are still present
     * are restored on rebind.
     */
    public void setData(List<OrderDetailsBean.OrderDetailBean> beanList, int status, int is_review) {
        this.beanList = beanList;
        this.status = status;
        this.is_review = is_review;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for ImageLoaderImpl in bindData; it is set only when a holder is created.
        this.context = parent.getContext();
        return new orderGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof orderGoodsHolder)
            holder.bindData(beanList.get(position));
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    public List<OrderDetailsBean.OrderDetailBean> getData() {
        return beanList;
    }

    public List<String> getLike_item_ids() {
        return like_item_ids;
    }

    public List<String> getNormal_item_ids() {
        return normal_item_ids;
    }

    public List<String> getUnlike_item_ids() {
        return unlike_item_ids;
    }

    public String getOrderId() {
        return String.valueOf(order_id);
    }

    private class orderGoodsHolder extends VH {

        TextView  tv_title, tv_price_unit, tv_type,tv_count ,tv_refund;
        RoundedImageView iv_image;
        View view_line;
        LinearLayout ll_haochi_ma;
        RadioGroup radioGroup;

        EditText ping_ed;
        TextWatcher pingWatcher;
        orderGoodsHolder(@NonNull View itemView) {
            super(itemView);
            ping_ed = (EditText) $(R.id.ping_ed);
            iv_image = (RoundedImageView) $(R.id.iv_image);
            tv_title = (TextView) $(R.id.tv_title);
            tv_price_unit = (TextView) $(R.id.tv_price_unit);
            tv_type = (TextView) $(R.id.tv_type);
            tv_count = (TextView) $(R.id.tv_count);
            tv_refund = (TextView) $(R.id.tv_refund);
            view_line = $(R.id.view_line);
            ll_haochi_ma = (LinearLayout) $(R.id.ll_haochi_ma);
            radioGroup = (RadioGroup) $(R.id.radioGroup);
        }

        @Override
        public void bindData(Object data) {

            OrderDetailsBean.OrderDetailBean goodsBean = (OrderDetailsBean.OrderDetailBean) data;
            tv_type.setText(goodsBean.getSize());
            tv_title.setText(goodsBean.getName());
            // The untaxed price arrives as a string and is shown with two decimals, e.g. "12.5"
            // becomes "¥12.50"; a non-numeric string makes Float.parseFloat throw
            // NumberFormatException.
            tv_price_unit.setText(String.format("¥%.2f",Float.parseFloat(goodsBean.getUntax_price())));
            tv_count.setText(String.format("x%s",goodsBean.getProduct_num()));

            // The watcher from the row's previous bean is detached before setText, otherwise that
            // call would write this item's text into the previous bean.
            if (pingWatcher != null) {
                ping_ed.removeTextChangedListener(pingWatcher);
            }
            ping_ed.setText(goodsBean.getPing_ed());
            pingWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The trimmed text is stored in the bean, so the comment is restored when the
                    // row is recycled and rebound.
                    goodsBean.setPing_ed(editable.toString().trim());
                }
            };
            ping_ed.addTextChangedListener(pingWatcher);

            // Let the edit box scroll its own text instead of the parent list
            ping_ed.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override

                public boolean onTouch(View v, MotionEvent event) {

                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // The action is masked so pointer-index bits don't hide an ACTION_UP; on
                    // release the parent may intercept again, and returning false leaves the
                    // EditText's own touch handling intact.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

                        v.getParent().requestDisallowInterceptTouchEvent(false);

                    }

                    return false;

                }

            });

            ImageLoaderImpl.getInstance().display(context, goodsBean.getDefaultImg(), iv_image);

            // Only the last row hides its divider, e.g. with 3 items the row at position 2.
            int position = getAdapterPosition();
            if (position == beanList.size() - 1) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }

            // Rating buttons and the comment box show only for status 10 with is_review 0;
            // otherwise both are hidden and no listener is attached.
            if (status == 10 && is_review == 0) {
                ll_haochi_ma.setVisibility(View.VISIBLE);
                ping_ed.setVisibility(View.VISIBLE);

                // A product with no entry yet defaults to -1, the unrated case.
                int currentState = itemStates.getOrDefault(goodsBean.getProduct_id(), -1);

                // The listener is detached first because check() and clearCheck() would otherwise
                // fire the listener left by the row's previous item and change that item's rating
                // and lists.
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.clearCheck();
                switch (currentState) {
                    case -1:
                        radioGroup.clearCheck();
                        break;
                    case 0:
                        radioGroup.check(R.id.rb_nc);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_yb);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_hc);
                        break;
                }
                // getCheckedRadioButtonId returns -1 when nothing is checked, which leaves every
                // button with the unchecked icon.
                updateRadioButtonDrawable(radioGroup, radioGroup.getCheckedRadioButtonId());

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Removing the id from all three lists first keeps it in at most one list,
                        // whichever button is picked.
                        if (like_item_ids.contains(String.valueOf(goodsBean.getProduct_id()))) {
                            like_item_ids.remove(String.valueOf(goodsBean.getProduct_id()));
                        }
                        if (normal_item_ids.contains(String.valueOf(goodsBean.getProduct_id()))) {
                            normal_item_ids.remove(String.valueOf(goodsBean.getProduct_id()));
                        }
                        if (unlike_item_ids.contains(String.valueOf(goodsBean.getProduct_id()))) {
                            unlike_item_ids.remove(String.valueOf(goodsBean.getProduct_id()));
                        }


                        // Reset to unrated so a checkedId that matches no case, such as -1 from
                        // clearCheck, leaves the product unrated and in no list.
                        itemStates.put(goodsBean.getProduct_id(), -1);

                        switch (checkedId) {
                            case R.id.rb_nc:
                                unlike_item_ids.add(Integer.toString(goodsBean.getProduct_id()));
                                itemStates.put(goodsBean.getProduct_id(), 0);
                                break;
                            case R.id.rb_yb:
                                normal_item_ids.add(Integer.toString(goodsBean.getProduct_id()));
                                itemStates.put(goodsBean.getProduct_id(), 1);
                                break;
                            case R.id.rb_hc:
                                like_item_ids.add(Integer.toString(goodsBean.getProduct_id()));
                                itemStates.put(goodsBean.getProduct_id(), 2);
                                break;
                        }

                        updateRadioButtonDrawable(radioGroup, checkedId);
                        order_id = goodsBean.getOrder_id();
                    }
                });
            } else {
                ll_haochi_ma.setVisibility(View.GONE);
                ping_ed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three buttons are reset to R.mipmap.w, then only the one matching checkedId gets
     * R.mipmap.x; -1 or an unknown id leaves all three on R.mipmap.w.
     */
    private void updateRadioButtonDrawable(RadioGroup radioGroup, int checkedId) {


        RadioButton radioButton1 = radioGroup.findViewById(R.id.rb_hc);
        RadioButton radioButton2 = radioGroup.findViewById(R.id.rb_yb);
        RadioButton radioButton3 = radioGroup.findViewById(R.id.rb_nc);

        radioButton1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.w, 0, 0, 0);
        radioButton2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.w, 0, 0, 0);
        radioButton3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.w, 0, 0, 0);


        switch (checkedId) {
            case R.id.rb_hc:
                radioButton1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.x, 0, 0, 0);
                break;
            case R.id.rb_yb:
                radioButton2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.x, 0, 0, 0);
                break;
            case R.id.rb_nc:
                radioButton3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.x, 0, 0, 0);
                break;
        }

    }
}
