/*
 * Shows the user's purchase orders or intention orders in a pull-to-refresh list. Pages come from
 * a web endpoint, filtered by keyword, state and order type. The page cursor, keyword, state and
 * type live in activity fields that every request reads. Each filter change resets the page to 1
 * and calls getData, which replaces the list on page 1 and appends on later pages. OrderAdapter
 * draws each order and nests a horizontal GoodsAdapter for its products. Tapping an order opens a
 * detail screen chosen by type, and the intention-order button posts a request that turns it into
 * a purchase order.
 */
package com.veldador.sxyx.cgb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.bean.CGBOrderBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.mypurchase.IntentionOrderDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.PurchaseOrderDetailActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class CGBOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * @param type 订单类型 1：订购单 2：意向单
     */
    public static void start(Context context, String type) {
        // The type is passed as the "type" extra and read back in init. Callers must pass a
        // non-null value, because init and the adapters call equals on it; "1" and "2" are the
        // values the branches handle.
        Intent intent = new Intent(context, CGBOrderActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private PullToRefreshLayout mRefresh;
    private RecyclerView rv_common;
    private EditText et_search;
    private LinearLayout ll_state;
    private ImageView iv_clear;
    private TextView tv_ordertype;
    private TextView tv_ordertype1;
    private OrderAdapter orderAdapter;
    private com.veldador.sxyx.dialog.ChoosePopupWindow popupWindow;
    private List<String> choose;
    private com.veldador.sxyx.dialog.ChoosePopupWindow popupWindow1;
    private List<String> choose1;
    /**
     * 1-based page number sent as the page parameter. Filter changes reset it to 1, and loadMore
     * raises it by one.
     */
    private int cur;
    /**
     * Trimmed search text, sent as the mess query parameter. It starts empty.
     */
    private String keyword = "";
    /**
     * 3：全部
     * 1：进行中
     * 2：完成
     * 全部用【3】
     */
    private String state = "3";
    /**
     * Order type sent with each request: "1" for purchase orders, "2" for intention orders. The
     * adapters read it again when binding and on clicks.
     */
    private String type = "1";
    @Override
    protected int getLayout() {
        return R.layout.act_cgb_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Replaces the default with the launching intent's value, so every call to getData uses
        // the caller's type.
        type = getIntent().getStringExtra("type");

        mRefresh = $(R.id.refresh);
        mRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh always restarts from page 1. The spinner is closed after a fixed 2
                // seconds, not when the response arrives.
                cur = 1;
                getData(cur);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //结束刷新
                        mRefresh.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void loadMore() {
                // The counter is advanced before the request, so the fetch asks for the next page.
                // The spinner closes after 1 second whatever the outcome.
                cur++;
                getData(cur);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //结束上拉
                        mRefresh.finishLoadMore();
                    }
                }, 1000);
            }
        });

        et_search = $(R.id.et_search);
        iv_clear = $(R.id.iv_clear);
        tv_ordertype = $(R.id.tv_ordertype);
        tv_ordertype1 = $(R.id.tv_ordertype1);
        ll_state = $(R.id.ll_state);

        $(R.id.iv_back).setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

        tv_ordertype.setOnClickListener(this);
        tv_ordertype1.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change sends a new page-1 request with the trimmed text. This
                // includes clearing through iv_clear.
                keyword = et_search.getText().toString().trim();
                getData(cur = 1);
            }
        });

        rv_common = $(R.id.rv_common);
        rv_common.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderAdapter = new OrderAdapter(this);
        rv_common.setAdapter(orderAdapter);
        // Only the intention type changes the label. For type "1" the text comes from the layout.
        if (type.equals("2")){
            tv_ordertype.setText("意向单");
        }
        cur = 1;
        getData(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Setting null text fires afterTextChanged, which resets keyword to empty and
                // reloads page 1.
                et_search.setText(null);
                break;
            case R.id.tv_ordertype:
                publishHeadline((TextView) v);
                break;

            case R.id.tv_ordertype1:
                publishHeadline1((TextView) v);
                break;
        }
    }

    private void publishHeadline(TextView textView) {
        // The popup and its option list are built once and reused. The item listener is set again
        // on each show so it updates the TextView that was just tapped.
        if (popupWindow == null) {
            popupWindow = new com.veldador.sxyx.dialog.ChoosePopupWindow(this);
            choose = new ArrayList<>(2);

            choose.add("订购单");
            choose.add("意向单");

        }
        popupWindow.setOnItemClickListener(new com.veldador.sxyx.APP.VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                // The value is used as the position in choose. Position 0 selects purchase orders
                // and position 1 selects intention orders.
                int type = (int) data;
                switch (type) {
                    case 0:
                        textView.setText("订购单");
                        // Makes the state filter visible again; state keeps whatever value it held
                        // before.
                        ll_state.setVisibility(View.VISIBLE);
                        CGBOrderActivity.this.type = "1";
                        getData(cur = 1);
                        break;
                    case 1:
                        // Intention orders hide the state filter and force state back to "3"
                        // (all), so the query is not narrowed by an earlier choice.
                        ll_state.setVisibility(View.INVISIBLE);
                        state = "3";
                        textView.setText("意向单");
                        CGBOrderActivity.this.type = "2";
                        getData(cur = 1);
                        break;
                }
            }
        });
        popupWindow.setData(choose);
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void publishHeadline1(TextView textView) {
        if (popupWindow1 == null) {
            popupWindow1 = new com.veldador.sxyx.dialog.ChoosePopupWindow(this);
            choose1 = new ArrayList<>(3);

            choose1.add("全部");
            choose1.add("进行中");
            choose1.add("已完成");

        }
        popupWindow1.setOnItemClickListener(new com.veldador.sxyx.APP.VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                // Maps the position to the server state code: 0 becomes "3", 1 becomes "1" and 2
                // becomes "2". For example, picking 进行中 (position 1) sends state=1.
                int type = (int) data;
                switch (type) {
                    case 0:
                        textView.setText("全部");
                        state = "3";
                        getData(cur = 1);
                        break;
                    case 1:
                        textView.setText("进行中");
                        state = "1";
                        getData(cur = 1);
                        break;
                    case 2:
                        textView.setText("已完成");
                        state = "2";
                        getData(cur = 1);
                        break;
                }
            }
        });
        popupWindow1.setData(choose1);
        popupWindow1.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void getData(final int cur) {
        // Builds the GET URL from the current fields and the cached user-center token, with the
        // page size fixed at 20. For example, page 2, state "3" and type "1" give
        // "...&page=2&pageSize=20&state=3&type=1".
        String format = String.format("%s?listtype=%s&token=%s&mess=%s&page=%s&pageSize=20&state=%s&type=%s",
                WebAPI.GETCGBORDER, "myorders", UserInfoCache.getInstance().getUserInfo().userCenterToken, keyword, cur, state,type);
        HttpManager.getInstance().get(format, new HttpManager.ResponseCallback<CGBOrderBean>() {
            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onError(String error) {
                loading(false);
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onSuccess(CGBOrderBean response) {
                loading(false);
                // Compares the page number captured when the request was made, not the field, to
                // decide between replacing and appending.
                if (cur == 1) {
                    // The order list sits two levels deep in the response, under
                    // getData().getData().
                    orderAdapter.setData(response.getData().getData());
                } else {
                    orderAdapter.addData(response.getData().getData());
                }
            }
        });
    }

    public class OrderAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Stays null until the first setData; getItemCount counts null as zero rows.
         */
        private List<CGBOrderBean.DataBeanX.DataBean> list;
        private Context context;

        public OrderAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<CGBOrderBean.DataBeanX.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addData(List<CGBOrderBean.DataBeanX.DataBean> list) {
            // A null page is ignored. If nothing is loaded yet, the page becomes the list.
            if (list == null) {
                return;
            }
            if (this.list == null) {
                setData(list);
                return;
            }
            // The start index of the new rows. With 20 rows loaded and 20 more arriving, rows 20
            // to 39 are inserted. addAll adds to the list object received earlier through setData.
            int poi = this.list.size();
            this.list.addAll(list);
            notifyItemRangeInserted(poi, list.size());
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type, so onCreateViewHolder ignores viewType.
            return 0;
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_order, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Binds only order holders; onCreateViewHolder creates nothing else.
            if (holder instanceof CommentsViewHolder) {
                holder.bindData(list.get(position));
            }
        }

        private class CommentsViewHolder extends VH implements View.OnClickListener {
            RecyclerView rv_goods = $(R.id.rv_goods);

            TextView tv_title = $(R.id.tv_title);
            TextView tv_time = $(R.id.tv_time);
            TextView tv_num = $(R.id.tv_num);
            TextView tv_price = $(R.id.tv_price);
            TextView tv_state1 = $(R.id.tv_state1);
            TextView tv_state2 = $(R.id.tv_state2);
            TextView tv_state3 = $(R.id.tv_state3);
            GoodsAdapter goodsAdapter;

            CommentsViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
                // Stores the bean on the row so onClick can get the bound order back after the
                // view is recycled.
                itemView.setTag(data);
                CGBOrderBean.DataBeanX.DataBean bean = (CGBOrderBean.DataBeanX.DataBean) data;
                tv_title.setText("客户：" + bean.getClient_name());
                tv_time.setText("创建日期：" + bean.getCreate_time());
                tv_num.setText("共" + bean.getOrder_product_count() + "件商品");
                tv_price.setText("￥" + bean.getAll_money());
                // The status views follow the activity's current type and state, not fields of the
                // bean. When state is "3", tv_state2 keeps the text it already had.
                if (type.equals("1")){
                    tv_state1.setVisibility(View.VISIBLE);
                    tv_state2.setVisibility(View.VISIBLE);
                    tv_state3.setVisibility(View.GONE);
                    if (state.equals("1")){
                        tv_state2.setText("进行中");
                    }
                    else if (state.equals("2")){
                        tv_state2.setText("已完成");
                    }
                }
                else if (type.equals("2")){
                    tv_state1.setVisibility(View.GONE);
                    tv_state2.setVisibility(View.GONE);
                    tv_state3.setVisibility(View.VISIBLE);
                }
                rv_goods.setOnClickListener(this);
                tv_state3.setOnClickListener(this);
                itemView.setOnClickListener(this);
                // Each bind creates a new layout manager and GoodsAdapter for the product strip,
                // then gives it this order's products.
                rv_goods.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                goodsAdapter = new GoodsAdapter(context);
                rv_goods.setAdapter(goodsAdapter);
                goodsAdapter.setData(bean.getOrder_product());
            }

            @Override
            public void onClick(View v) {
                // The bean comes from the tag set in bindData, so the click acts on the order now
                // shown in this row.
                CGBOrderBean.DataBeanX.DataBean bean = (CGBOrderBean.DataBeanX.DataBean) itemView.getTag();
                switch (v.getId()) {
                    // A tap on the product strip opens the same detail screen as a tap on the row.
                    // Type "1" opens the purchase detail with the id and code, and type "2" opens
                    // the intention detail with the client name and code.
                    case R.id.rv_goods:
                        if (type.equals("1")){
                            PurchaseOrderDetailActivity.start(CGBOrderActivity.this, bean.getId(),bean.getOrder_code());
                        }
                        else if (type.equals("2")){
                            IntentionOrderDetailActivity.start(CGBOrderActivity.this,bean.getClient_name(),bean.getOrder_code(),6);
                        }
                        break;
                    case R.id.tv_state3:
                        // tv_state3 is visible only for intention orders, so this branch runs only
                        // for type "2".
                        generateOrder(bean.getOrder_code());
                        break;
                    default:
                        if (type.equals("1")){
                            PurchaseOrderDetailActivity.start(CGBOrderActivity.this, bean.getId(),bean.getOrder_code());
                        }
                        else if (type.equals("2")){
                            IntentionOrderDetailActivity.start(CGBOrderActivity.this,bean.getClient_name(),bean.getOrder_code(),6);
                        }
                        break;
                }
            }

            private void generateOrder(String id) {
                // Posts the order code as order_number together with the user-center token.
                // Network failures and server errors close the loading state and show a toast.
                com.veldador.sxyx.net.HttpManager.post()
                        .url(WebAPI.CREATORDER)
                        .addParams("order_number", id)
                        .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                        .execute(new com.veldador.sxyx.net.HttpManager.ResponseCallback<com.veldador.sxyx.Bean.BaseResponse>() {
                            @Override
                            public void onFail() {
                                loading(false);
                                ToastUtil.getInstance().showNetError();
                            }

                            @Override
                            public void onError(String error) {
                                loading(false);
                                ToastUtil.getInstance().show(error);
                            }

                            @Override
                            public void onSuccess(com.veldador.sxyx.Bean.BaseResponse response) {
                                ToastUtil.getInstance().show("订购单生成成功");
                                // After a successful conversion, cur refers to the activity's page
                                // field: it is reset to 1 and the list is reloaded so the changed
                                // order shows up.
                                getData(cur = 1);
                            }
                        });
            }
        }
    }

    public class GoodsAdapter extends RecyclerView.Adapter<VH> {
        private Context context;
        private List<CGBOrderBean.DataBeanX.DataBean.OrderProductBean> list;

        public GoodsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creates GoodsAdapter's own CommentsViewHolder for each product row, using the
            // item_cgb_goods layout.
            return new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Any exception while binding a product is caught and printed, so the row keeps its
            // earlier content and the list keeps scrolling.
            try {
                holder.bindData(list.get(position));
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Replaces the product list and redraws it. A null list shows no rows.
         */
        public void setData(List<CGBOrderBean.DataBeanX.DataBean.OrderProductBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private class CommentsViewHolder extends VH {

            TextView tv_title = $(R.id.tv_title);
            TextView tv_price = $(R.id.tv_price);
            TextView tv_pay_number = $(R.id.tv_pay_number);
            TextView tv_pay_number1 = $(R.id.tv_pay_number1);
            ImageView iv_icon = $(R.id.iv_icon);

            CommentsViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
                // The product bean is stored as the row's tag, as the order rows do.
                itemView.setTag(data);
                CGBOrderBean.DataBeanX.DataBean.OrderProductBean bean = (CGBOrderBean.DataBeanX.DataBean.OrderProductBean) data;
                tv_title.setText(bean.getName());
                tv_price.setText(bean.getPrice());

                // An empty image string shows the default mipmap; any other value is loaded
                // through ImageLoaderImpl. A null image makes equals throw here, and the try in
                // onBindViewHolder catches it.
                if (!bean.getImg().equals("")){
                    String avatar = bean.getImg();
                    ImageLoaderImpl.getInstance().display(context, avatar, iv_icon);
                }
                else {
                    iv_icon.setImageResource(R.mipmap.def);
                }
            }
        }
    }
}
