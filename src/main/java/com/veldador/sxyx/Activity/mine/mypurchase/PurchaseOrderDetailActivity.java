/*
 * Shows one purchase order: a header text in tv_info and its goods as rows. The work lives in the
 * static load so other screens can reuse it with their own title and endpoint. init passes the
 * title, GETORDERMESS and the order_code extra. load sets up the views and posts the order number
 * with the user token. On success it fills tv_info and gives the order's products to
 * ProductAdapter.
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
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

/**
 * One purchase order: its customer, date, total and goods.
 */
public class PurchaseOrderDetailActivity extends BaseActivity {

    public static void start(Context context, String id, String order_code) {
        Intent intent = new Intent(context, PurchaseOrderDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("order_code", order_code);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order is looked up by the "order_code" extra.
        load(this, "订购单详情", WebAPI.GETORDERMESS, getIntent().getStringExtra("order_code"));
    }

    /**
     * Fetches the order of that number from url and shows it on act_cgb_list.
     */
    static void load(final BaseActivity activity, String title, String url, String order_code) {
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        // Back closes the activity that was passed in, which load holds as a final reference for
        // the listeners.
        activity.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        RecyclerView rv_list = activity.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(activity));
        final ProductAdapter adapter = new ProductAdapter();
        rv_list.setAdapter(adapter);
        activity.loading(true);
        // The order_code argument is sent under the parameter name "order_number".
        HttpManager.post().url(url)
                .addParams("order_number", order_code)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<CGBOrderBean.DataBeanX.DataBean>() {
                    @Override
                    public void onSuccess(CGBOrderBean.DataBeanX.DataBean order) {
                        activity.loading(false);
                        // tv_info is made visible only once an order arrives, so failures leave
                        // the list without a header.
                        TextView tv_info = activity.findViewById(R.id.tv_info);
                        tv_info.setVisibility(View.VISIBLE);
                        // Builds four lines: customer, order number, creation time, then item
                        // count and total. For example, count 3 and total 45.5 give "共3件商品 ￥45.5".
                        // Java string concatenation prints any null field as "null".
                        tv_info.setText("客户：" + order.getClient_name() + "\n单号：" + order.getOrder_code()
                                + "\n创建日期：" + order.getCreate_time()
                                + "\n共" + order.getOrder_product_count() + "件商品 ￥" + order.getAll_money());
                        // Assigns the private field directly, which the enclosing class may do.
                        // Because no setter is involved, notifyDataSetChanged must follow or the
                        // rows stay stale.
                        adapter.list = order.getOrder_product();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String message) {
                        activity.loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        activity.loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    static class ProductAdapter extends RecyclerView.Adapter<VH> {
        private List<CGBOrderBean.DataBeanX.DataBean.OrderProductBean> list;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row gets an anonymous VH whose fields are looked up by $ against the newly
            // inflated item_cgb_row.
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_row, parent, false)) {
                ImageView iv_image = $(R.id.iv_image);
                TextView tv_title = $(R.id.tv_title);
                TextView tv_desc = $(R.id.tv_desc);

                @Override
                public void bindData(Object obj) {
                    CGBOrderBean.DataBeanX.DataBean.OrderProductBean bean = (CGBOrderBean.DataBeanX.DataBean.OrderProductBean) obj;
                    tv_title.setText(bean.getName());
                    // Price and count are joined as returned. Price 12.5 with count 3 shows "￥12.5
                    // x3".
                    tv_desc.setText("￥" + bean.getPrice() + " x" + bean.getCount());
                    // Null or empty image addresses show the def placeholder. Both branches set
                    // the image, so a recycled row is always refreshed.
                    if (bean.getImg() != null && !bean.getImg().equals("")) {
                        ImageLoaderImpl.getInstance().display(bean.getImg(), iv_image);
                    } else {
                        iv_image.setImageResource(R.mipmap.def);
                    }
                }
            };
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            // Null until the order loads, counted as 0 rows, so nothing binds before success.
            return list == null ? 0 : list.size();
        }
    }
}
