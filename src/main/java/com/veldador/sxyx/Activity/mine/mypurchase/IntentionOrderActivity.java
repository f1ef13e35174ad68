/*
 * Lists the current user's intention orders from a single WebAPI.GETWISHLIST request, with no
 * paging or refresh. The answer goes straight into the inner adapter. Each row keeps its bean as
 * the view tag so that a click can open IntentionOrderDetailActivity with that order's customer
 * and code. The loading indicator turned on in init is turned off by every callback.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.kjds.bean.CGBOrderBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

/**
 * The user's intention orders, newest first. A row opens the order.
 */
public class IntentionOrderActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, IntentionOrderActivity.class));
    }

    /**
     * Created and attached in init before the request starts, so the callbacks always have it to
     * fill.
     */
    private OrderAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText("意向单");
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv_list = $(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        rv_list.setAdapter(adapter);
        loading(true);
        HttpManager.post().url(WebAPI.GETWISHLIST)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<List<CGBOrderBean.DataBeanX.DataBean>>() {
                    @Override
                    public void onSuccess(List<CGBOrderBean.DataBeanX.DataBean> list) {
                        loading(false);
                        // The answer's list is used as is. A null list is allowed and shows no
                        // rows, since getItemCount treats null as empty.
                        adapter.list = list;
                        adapter.notifyDataSetChanged();
                        // The empty view depends only on this answer: it shows for a null or empty
                        // list and hides otherwise.
                        $(R.id.layout_empty).setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        // On an error, the earlier rows and the empty view stay as they were.
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    private class OrderAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Null until the first successful answer.
         */
        private List<CGBOrderBean.DataBeanX.DataBean> list;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_row, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Only reached for positions under getItemCount, so the list is non-null here.
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            /**
             * Field initializers run right after super(itemView) returns, so these lookups search
             * the row passed in.
             */
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_desc = $(R.id.tv_desc);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object obj) {
                // The holder is reused for other rows, so onClick reads the bean from the tag
                // rather than keeping the first one bound.
                itemView.setTag(obj);
                CGBOrderBean.DataBeanX.DataBean bean = (CGBOrderBean.DataBeanX.DataBean) obj;
                tv_title.setText("客户：" + bean.getClient_name());
                // For example, a count of 3 and a total of 120 gives "共3件商品 ￥120".
                tv_desc.setText("共" + bean.getOrder_product_count() + "件商品 ￥" + bean.getAll_money());
                // Every row shows the default image; the bean supplies no picture here.
                iv_image.setImageResource(R.mipmap.def);
            }

            @Override
            public void onClick(View v) {
                CGBOrderBean.DataBeanX.DataBean bean = (CGBOrderBean.DataBeanX.DataBean) itemView.getTag();
                // Passes the customer name, the order code and the type 6.
                // IntentionOrderDetailActivity reads only the order code.
                IntentionOrderDetailActivity.start(v.getContext(), bean.getClient_name(), bean.getOrder_code(), 6);
            }
        }
    }
}
