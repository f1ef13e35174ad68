/*
 * Drives a shopping-cart list where each row has a selection checkbox, a swipe-to-delete menu and
 * a quantity stepper, and tapping the row opens the goods details. Edit mode turns off swiping and
 * details navigation. When the quantity changes, the row updates its local count at once and sends
 * the difference to the server. If the server rejects the change or the request fails, the count
 * is rolled back and the list is redrawn. The host learns of selection, quantity and delete events
 * through OnAdapterListener, which must be set before any row is used because the callbacks call
 * it without a null check.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.baselibrary.widget.RoundedImageView;
import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSGoodsDetailAct;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.widget.AmountView;

import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ShopCartViewHolder> {

    private List<ShoppingCartBean.DataBean> list;
    private OnAdapterListener onAdapterListener;
    private Context context;
    private boolean isEditType = false;


    /**
     * Redraws all rows so that each one picks up the new swipe and tap behaviour.
     */
    public void setEditType(boolean isEditType) {
        this.isEditType = isEditType;//设置显示类型
        notifyDataSetChanged();
    }

    /**
     * getList returns this same reference, so the host sees the check and num changes that the
     * rows write into the beans.
     */
    public void setData(List<ShoppingCartBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ShoppingCartBean.DataBean> getList() {
        return list;
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @Override
    public ShopCartViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ShopCartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShopCartViewHolder holder, final int position) {
        final ShoppingCartBean.DataBean dataBean = list.get(position);
        // Stops this holder from being recycled, so the listeners bound below, which capture this
        // position and bean, stay with this row.
        holder.setIsRecyclable(false);
        if (isEditType) {//显示编辑类型
            holder.item_main.setSwipeEnable(false);
        } else {//显示正常及结算类型
            holder.item_main.setSwipeEnable(true);
        }

        //商品描述
        holder.tv_goods_description.setText(dataBean.getTitle());
        //商品图片
        ImageLoaderImpl.getInstance().display(context, dataBean.getPics().get(0), holder.iv_goods_img);
        //商品价格
        holder.tv_goods_price.setText(String.format(context.getResources().getString(R.string.goods_price), String.valueOf(dataBean.getPrice())));
        //是否选中
        if (dataBean.isCheck()) {
            // The checked state is applied before the new listener is attached, so this assignment
            // does not report through the listener set below.
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the choice in the bean first so getList reflects it, then passes the
                // bean's pid to the host.
                dataBean.setCheck(isChecked);
                String pid = dataBean.getPid();
                onAdapterListener.onChangeRead(pid, isChecked);
            }
        });
        //删除商品
        holder.btn_delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured when the row was bound.
                onAdapterListener.onDelete(position);
            }
        });
        // Storage is set before the amount; if stock or num is not numeric, parseInt throws, the
        // error is only printed, and the stepper keeps its previous values.
        try {
            holder.at_goods_count.setGoods_storage(Integer.parseInt(dataBean.getStock()));
            holder.at_goods_count.setAmount(Integer.parseInt(dataBean.getNum()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置加减监听
        holder.at_goods_count.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // The change is a delta: with num "2", a new amount of 5 gives 3 and a new amount
                // of 1 gives -1; a delta of 0 means nothing changed, so no request is sent.
                int pos = amount - Integer.parseInt(dataBean.getNum());
                if (pos == 0) {//判断是否更改了
                    return;
                }
                adjustGoodsNum(dataBean.getScid(), pos);
                // The local count is updated before the server answers, so the host can recompute
                // totals at once; the error paths later undo it.
                dataBean.setNum(String.valueOf(amount));
                onAdapterListener.onAmountChange();

            }
        });
        holder.item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on the row does nothing.
                if (!isEditType) {
                    KJDSGoodsDetailAct.start(context,dataBean.getId());
                }
            }
        });

        holder.tv_goods_type.setText(dataBean.getAttrs());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /**
     * 调整货物数量
     *
     * @param scid
     * @param addnum
     */
    private void adjustGoodsNum(final String scid, final int addnum) {
        // Issues a PUT to the adjust endpoint with the cart id added to the path, sending the
        // token and the signed delta, for example num=3 or num=-1.
        HttpManager.post(context).url(KjdsAPI.ADJUSTGOOGS + scid)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("num", String.valueOf(addnum)).execPut(new HttpManager.ResponseCallbackWrapper<Object>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.getInstance().show(message);
                // Restores the local count and redraws the rows after the server rejects the change.
                revertGoodsNum(scid, addnum);
                notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                // A network failure rolls back the same way as a server error.
                ToastUtil.getInstance().showNetError();
                revertGoodsNum(scid, addnum);
                notifyDataSetChanged();

            }

            @Override
            public void onSuccess(Object data) {
                ToastUtil.getInstance().show("调整成功");

            }
        });
    }

    /**
     * Undoes a delta by subtracting it from the first bean whose scid matches, for example "5"
     * after +3 becomes "2"; if no bean matches, nothing changes, but the host is still told to
     * recompute.
     */
    private void revertGoodsNum(String scid, int addnum) {
        for (ShoppingCartBean.DataBean bean : list) {
            if (scid.equals(bean.getScid())) {
                bean.setNum(String.valueOf(Integer.parseInt(bean.getNum()) - addnum));
                break;
            }
        }
        onAdapterListener.onAmountChange();
    }


    /**
     * Callbacks the host implements to react to selection, quantity and delete events from the
     * rows.
     */
    public interface OnAdapterListener {
        //选择删除的商品
        void onChangeRead(String pid, boolean isChecked);

        //数量更改回调
        void onAmountChange();

        //删除商品
        void onDelete(int position);
    }

    class ShopCartViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_content;
        private CheckBox cb_select;
        private RoundedImageView iv_goods_img;
        private TextView tv_goods_description;
        private TextView tv_goods_price;
        private TextView tv_goods_type;
        private AmountView at_goods_count;
        private TextView btn_delete_item;
        private SwipeMenuLayout item_main;

        public ShopCartViewHolder(View itemView) {
            super(itemView);
            item_content = itemView.findViewById(R.id.item_content);
            cb_select = itemView.findViewById(R.id.cb_select);
            iv_goods_img = itemView.findViewById(R.id.iv_goods_img);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_goods_description = itemView.findViewById(R.id.tv_goods_description);
            tv_goods_type = itemView.findViewById(R.id.tv_goods_type);
            btn_delete_item = itemView.findViewById(R.id.btn_delete_item);
            at_goods_count = itemView.findViewById(R.id.at_goods_count);
            item_main = itemView.findViewById(R.id.item_main);
        }
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its current position.
        return position;
    }

}
