/*
 * Lists the goods of one order in a RecyclerView and, when status is 10 and is_review is 0, shows
 * a three-choice rating group under each item. Each choice is kept in itemStates by product id, so
 * a recycled row gets its check back. The same choice is copied into one of three id lists that
 * callers read through the getters, with getOrderId giving the order of the last rated item.
 * setData supplies the rows, and onCreateViewHolder stores the Context that bindData later uses to
 * load images.
 */
package com.veldador.kdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

public class OrderGoodsAdapter extends RecyclerView.Adapter<VH>
{
    private List<OrderDetailsBean.OrderDetailBean> beanList;
    private Context context;
    private int status;
    /**
     * Holds the rating per product id: 2 means rb_hc, 1 means rb_yb and 0 means rb_nc. A missing
     * key or -1 means no choice.
     */
    Map<Integer, Integer> itemStates = new HashMap();
    /**
     * Holds product ids as strings. The listener first removes an id from all three lists, so each
     * product is in at most one of them.
     */
    List<String> like_item_ids = new ArrayList();
    List<String> normal_item_ids = new ArrayList();
    List<String> unlike_item_ids = new ArrayList();

    int is_review ;
    /**
     * Set to the order id of the item whose rating last changed. It stays 0 until any radio choice
     * is made.
     */
    int order_id;
    public OrderGoodsAdapter()
    {
    }

    /**
     * Replaces the rows and the two flags that decide whether rating groups show, then redraws
     * every row. Earlier choices in itemStates and in the id lists are kept.
     */
    public void setData(List<OrderDetailsBean.OrderDetailBean> paramList, int status,int is_review)
    {
        this.beanList = paramList;
        this.status = status;
        this.is_review = is_review;
        notifyDataSetChanged();
    }

    public VH onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
        // Stored here because bindData passes it to the image loader, so no row can bind before
        // one holder has been created.
        this.context = paramViewGroup.getContext();
        return new orderGoodsHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_order_goods2, paramViewGroup, false));
    }

    public void onBindViewHolder(VH paramViewHolder2, int paramInt)
    {
        if ((paramViewHolder2 instanceof OrderGoodsAdapter.orderGoodsHolder))
        {
            // Throws if setData was never called, but getItemCount returns 0 for a null list, so
            // no row reaches this point then.
            OrderDetailsBean.OrderDetailBean localOrderGoodsBean = (OrderDetailsBean.OrderDetailBean)this.beanList.get(paramInt);
            paramViewHolder2.bindData(localOrderGoodsBean);
        }
    }

    public int getItemCount()
    {
        if (this.beanList == null)
            return 0;
        return this.beanList.size();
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

    public String getOrderId()
    {
        // Gives "0" when no rating has been chosen since the adapter was created.
        return String.valueOf(this.order_id);
    }

    private class orderGoodsHolder extends VH{
        /**
         * Field initializers run after the VH constructor has set itemView, so these lookups find
         * the inflated views.
         */
        RoundedImageView iv_image = (RoundedImageView)$(R.id.iv_image);
        TextView tv_title = (TextView)$(R.id.tv_title);
        TextView tv_price_unit = (TextView)$(R.id.tv_price_unit);
        TextView tv_type = (TextView)$(R.id.tv_type);
        TextView tv_count = (TextView)$(R.id.tv_count);
        TextView tv_refund = (TextView)$(R.id.tv_refund);
        View view_line = $(R.id.view_line);
        LinearLayout ll_haochi_ma = (LinearLayout)$(R.id.ll_haochi_ma);
        RadioGroup radioGroup = (RadioGroup) $(R.id.radioGroup);
        orderGoodsHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(Object o) {
            OrderDetailsBean.OrderDetailBean goodsBean = (OrderDetailsBean.OrderDetailBean) o;
            tv_type.setText(goodsBean.getSize());

            tv_title.setText(goodsBean.getName());

            // The untaxed price string is parsed as a float and shown with two decimals, e.g.
            // "12.5" becomes "¥12.50". A non-numeric string throws NumberFormatException.
            tv_price_unit.setText(String.format("¥%.2f", Float.parseFloat(goodsBean.getUntax_price())));
            tv_count.setText(String.format("x%s", goodsBean.getProduct_num()));
            ImageLoaderImpl.getInstance().display(context,goodsBean.getDefaultImg(),iv_image);
            // Hides the divider under the last row only, e.g. position 4 of 5 items.
            if (getAdapterPosition() == beanList.size() - 1){
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (status == 10&is_review == 0){
                ll_haochi_ma.setVisibility(View.VISIBLE);
                // Reads the saved choice for this product, using -1 when there is none, so a
                // reused view shows this row's rating and not the last one it held.
                int state =  itemStates.getOrDefault(goodsBean.getProduct_id(), -1);
                radioGroup.clearCheck();
                switch (state) {
                    case 2:
                        radioGroup.check(R.id.rb_hc);
                        break;
                    case 1:
                        radioGroup  .check(R.id.rb_yb);
                        break;
                    case 0:
                        radioGroup  .check(R.id.rb_nc);
                        break;
                    default:
                        // 未选中任何选项或状态未知
                        radioGroup.clearCheck();
                        break;
                }
                radioGroup.setOnCheckedChangeListener(null);
                // A new listener is set on each bind, so the callback uses the goodsBean of the
                // row that is currently bound.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Takes the id out of every list before adding it again. Switching from
                        // rb_hc to rb_nc moves it from like_item_ids to unlike_item_ids.
                        if (like_item_ids.contains(String.valueOf(goodsBean.getProduct_id()))) {
                            like_item_ids.remove(String.valueOf(goodsBean.getProduct_id()));
                        }
                        if (normal_item_ids.contains(String.valueOf(goodsBean.getProduct_id()))) {
                            normal_item_ids.remove(String.valueOf(goodsBean.getProduct_id()));
                        }
                        if (unlike_item_ids.contains(String.valueOf(goodsBean.getProduct_id()))) {
                            unlike_item_ids.remove(String.valueOf(goodsBean.getProduct_id()));
                        }
                        // Cleared first, then overwritten by the matching case. A checkedId of -1,
                        // as clearCheck sends, leaves the state at -1 with the id in no list.
                        itemStates.put(goodsBean.getProduct_id(), -1);
                        switch (checkedId) {
                            case R.id.rb_hc:
                                like_item_ids.add(Integer.toString(goodsBean.getProduct_id()));
                                itemStates.put(goodsBean.getProduct_id(), 2);
                                break;

                            case R.id.rb_yb:
                                normal_item_ids.add(Integer.toString(goodsBean.getProduct_id()));
                                itemStates.put(goodsBean.getProduct_id(), 1);
                                break;

                            case R.id.rb_nc:
                                unlike_item_ids.add(Integer.toString(goodsBean.getProduct_id()));
                                itemStates.put(goodsBean.getProduct_id(), 0);
                                break;
                        }
                        // 更新所有RadioButton的样式
                        updateRadioButtonDrawable(radioGroup, checkedId);
                        order_id = goodsBean.getOrder_id();
                    }
                });
            }else {
                ll_haochi_ma.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives all three buttons the default left drawable, then gives only the button matching
     * checkedId the checked drawable. With -1 or any other id, all three keep the default.
     */
    private void updateRadioButtonDrawable(RadioGroup radioGroup,int checkedId){
        // 默认状态的Drawable ID
        int defaultDrawableId = R.mipmap.w;
        // 选中状态的Drawable ID
        int checkedDrawableId = R.mipmap.x;

        // 重置所有RadioButton的样式
        RadioButton rbHc = radioGroup.findViewById(R.id.rb_hc);
        rbHc.setCompoundDrawablesWithIntrinsicBounds(defaultDrawableId, 0, 0, 0);

        RadioButton rbYb = radioGroup.findViewById(R.id.rb_yb);
        rbYb.setCompoundDrawablesWithIntrinsicBounds(defaultDrawableId, 0, 0, 0);

        RadioButton rbNc = radioGroup.findViewById(R.id.rb_nc);
        rbNc.setCompoundDrawablesWithIntrinsicBounds( defaultDrawableId, 0, 0, 0);

        // 设置当前选中的RadioButton为选中样式
        switch (checkedId) {
            case R.id.rb_hc:
                rbHc.setCompoundDrawablesWithIntrinsicBounds(checkedDrawableId, 0, 0, 0);
                break;
            case R.id.rb_yb:
                rbYb.setCompoundDrawablesWithIntrinsicBounds(checkedDrawableId, 0, 0, 0);
                break;
            case R.id.rb_nc:
                rbNc.setCompoundDrawablesWithIntrinsicBounds(checkedDrawableId, 0, 0, 0);
                break;
        }
    }

}
