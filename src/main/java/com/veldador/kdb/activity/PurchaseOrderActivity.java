/*
 * Builds or edits a purchase order. The order passed in through the intent is shown, or a new
 * order number is fetched if there is none. The supplier and goods come back from other screens
 * through onActivityResult and are merged into PurchaseGoodsAdapter, which keys rows by goods id
 * so a repeated item raises its quantity instead of adding a row. The running totals total_num and
 * sum live on the activity. The adapter, the row text watchers and row deletion all change them,
 * and the header views show them. submit() turns the rows into a JSON array, posts it with the
 * order number and supplier id, sends an EventBus event and finishes.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.kdb.bean.PurchaseOrderInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购商品
 */
public class PurchaseOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order given to start(); when it is null or has no id, the screen treats it as a new order.
     */
    private PurchaseOrderInfo orderInfo;

    /**
     * The info extra may be null, and initViews then asks the server for a fresh order number
     * instead of showing an order.
     */
    public static void start(Context context, PurchaseOrderInfo info) {
        Intent intent = new Intent(context, PurchaseOrderActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets the white status bar here as a side effect, before the layout id is returned.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_purchase_order;
    }

    /**
     * These request codes let onActivityResult tell which launched screen is returning a result.
     */
    private final int REQUEST_CODE_SCAN = 233;
    private final int REQUEST_CODE_SUPPLIER = 666;
    private final int REQUEST_CODE_GOODS = 888;
    private TextView tv_order;
    private TextView tv_supplier;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_detail;
    private PurchaseGoodsAdapter adapter;
    /**
     * Filled from the loaded order or from the supplier picker and sent on submit; submit's
     * supplier check reads tv_supplier's text, not this field.
     */
    private String supplier_id;

    @Override
    protected void initViews() {
        tv_order = (TextView) $(R.id.tv_order);
        tv_supplier = (TextView) $(R.id.tv_supplier);
        tv_count = (TextView) $(R.id.tv_count);
        tv_price = (TextView) $(R.id.tv_price);
        tv_detail = (TextView) $(R.id.tv_detail);
        RecyclerView rv_goods = (RecyclerView) $(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field must be assigned before show() runs, because show() hands the order
        // lines to it.
        rv_goods.setAdapter(adapter = new PurchaseGoodsAdapter());

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_preview).setOnClickListener(this);
        $(R.id.layout_supplier).setOnClickListener(this);
        $(R.id.ll_scan).setOnClickListener(this);
        $(R.id.ll_selecte).setOnClickListener(this);
        $(R.id.tv_purchase).setOnClickListener(this);

        orderInfo = getIntent().getParcelableExtra("info");
        // An order without an id counts as new, so only the order number is requested and no lines
        // are loaded.
        if (orderInfo == null || orderInfo.id == null) {
            getOrderNo();
        } else {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Goes through the confirmation dialog in onBackPressed rather than closing at
                // once.
                onBackPressed();
                break;
            case R.id.layout_supplier:
                SupplierListActivity.start(this, REQUEST_CODE_SUPPLIER);
                break;
            case R.id.ll_scan:
                ScanQRCodeActivity.startFor(this, REQUEST_CODE_SCAN);
                break;
            case R.id.ll_selecte:
                GoodsManageActivity.start(this, REQUEST_CODE_GOODS);
                break;
            case R.id.tv_purchase:
                submit();
                break;
        }
    }

    /**
     * Any parse failure, such as a non-numeric total_money, is caught and printed, so the header
     * fields after it and the adapter data stay unset. Example: total_money "12.5" shows as
     * "¥12.50".
     */
    private void show() {
        try {
            if (orderInfo != null) {
                supplier_id = orderInfo.supplier_id;
                tv_order.setText(orderInfo.order_no);
                tv_supplier.setText(orderInfo.supplier_name);
                int size = orderInfo.order_detail == null ? 0 : orderInfo.order_detail.size();
                tv_count.setText(String.format("本订单共%d款产品", size));
                tv_price.setText(String.format("¥%.2f", Float.parseFloat(orderInfo.total_money)));
                tv_detail.setText(String.format("%d种%s件", size, orderInfo.total_num));
                if (orderInfo.order_detail != null) {
                    for (GoodsInfo goods : orderInfo.order_detail) {
                        // The adapter keys its map by id and submit sends id as product_id, so
                        // server lines need product_id copied into id.
                        goods.id = goods.product_id;
                        total_num += goods.product_num;
                        // Seeds the running totals that later text-watcher deltas adjust. The
                        // compound assignment narrows the double product to the float field, so 3
                        // units at "2.50" adds 7.5.
                        sum += goods.product_num * Double.parseDouble(goods.cost_price);
                    }
                }
                adapter.setData(orderInfo.order_detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new order number with the user token; the loading indicator is cleared on every
     * outcome, but tv_order is only set on success.
     */
    private void getOrderNo() {
        loading(true);
        String url = String.format("%s?token=%s", KdbAPI.GET_PURCHASE_ORDER_NO, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderNumber>() {
            @Override
            public void onSuccess(OrderNumber data) {
                loading(false);
                tv_order.setText(data.order_no);
            }

            @Override
            public void onError(int error, String msg) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    /**
     * Rejects the order unless a supplier name is shown and at least one line exists, then
     * serialises the lines and posts them.
     */
    private void submit() {
        if (isEmpty(tv_supplier.getText())) {
            ToastUtil.showToast("请选择供货商");
            return;
        }
        if (adapter.list.size() < 1) {
            ToastUtil.showToast("请添加商品");
            return;
        }
        loading(true);
        // Stays null if building the JSON throws, and the request is still sent with that value.
        String products = null;
        try {
            JSONArray products1 = new JSONArray();
            for (GoodsInfo info : adapter.list) {
                // One object per row, e.g. {"product_id":"7","product_num":2,"cost_price":"3.00"};
                // putOpt leaves out a key whose value is null.
                JSONObject object = new JSONObject();
                object.putOpt("product_id", info.id);
                object.putOpt("product_num", info.product_num);
                object.putOpt("cost_price", info.cost_price);
                products1.put(object);
            }
            products = products1.toString();
            // Logs the array pretty-printed with an indent of two spaces.
            Log.e("submit()", products1.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.Builder builder = HttpManager.post()
                .url(KdbAPI.UPDATE_PURCHASE_ORDER)
                .addParams("id", orderInfo == null ? "0" : orderInfo.id)
                .addParams("sb", "菜鸡")
                .addParams("order_no", tv_order.getText().toString())
                .addParams("supplier_id", supplier_id)
                .addParams("products", products);
        builder.exec(new HttpManager.ResponseCallbackWrapper<String>() {
            @Override
            public void onSuccess(String data) {
                loading(false);
                // Notifies subscribers that an order was added or changed before the screen
                // closes.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_ORDER));
                finish();
            }

            @Override
            public void onError(int error, String msg) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity only goes back when the dialog is confirmed; cancelling leaves it open.
        DialogHelper.show(this, "确定要退出吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                PurchaseOrderActivity.super.onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, and each branch expects its extra to be present in
        // data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SUPPLIER) {
                supplier_id = data.getStringExtra("supplier_id");
                String supplier_name = data.getStringExtra("supplier_name");
                tv_supplier.setText(supplier_name);
            } else if (requestCode == REQUEST_CODE_GOODS) {
                ArrayList<GoodsInfo> list = data.getParcelableArrayListExtra("select_goods");
                // The goods picker returns a list, which addData(List) merges by id.
                adapter.addData(list);
            } else if (requestCode == REQUEST_CODE_SCAN) {
                GoodsInfo goods = data.getParcelableExtra("goodsInfo");
                // A scan returns a single item, which addData(GoodsInfo) merges by id.
                adapter.addData(goods);
            }
        }
    }

    /**
     * Running totals are shared by show(), both addData methods, the row text watchers and row
     * deletion; each of them keeps these fields in step with the list.
     */
    private int total_num = 0;
    private float sum = 0f;

    /**
     * Holds the order lines in list, with map from goods id to row index so incoming goods can be
     * matched to existing rows.
     */
    private class PurchaseGoodsAdapter extends RecyclerView.Adapter<VH> {

        private List<GoodsInfo> list = new ArrayList<>();
        private Map<String, Integer> map = new HashMap<>();

        /**
         * Appends rather than replaces and then rebuilds the index; a null argument makes addAll
         * throw, which show() catches.
         */
        private void setData(List<GoodsInfo> data) {
            list.addAll(data);
            remap();
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the index from scratch after any insert or remove shifts positions; if two rows
         * share an id, the later index wins.
         */
        private void remap() {
            map.clear();
            for (int i = 0; i < list.size(); i++) {
                map.put(list.get(i).id, i);
            }
        }

        /**
         * Each incoming item already present adds one unit to its row; the rest are appended with
         * their own product_num. Totals are then recomputed over the whole list. Example: A(id 1,
         * num 2, price "1.5") exists and [A, B(num 1, price "4")] arrives, so A becomes 3, B is
         * added at index 1, total_num is 4 and sum is 8.5.
         */
        private void addData(List<GoodsInfo> data) {
            List<GoodsInfo> matchList = new ArrayList<>();
            List<Integer> indexList = new ArrayList<>();
            for (GoodsInfo goods : data) {
                Integer index = map.get(goods.id);
                if (index == null) {
                    matchList.add(goods);
                } else {
                    indexList.add(index);
                }
            }
            if (indexList.size() > 0) {
                for (Integer index : indexList) {
                    GoodsInfo info = list.get(index);
                    info.product_num++;
                    // The new quantity is passed as a payload so the partial bind path updates
                    // only the number field.
                    notifyItemChanged(index, info.product_num);
                }
            }
            if (matchList.size() > 0) {
                // The insert position is taken before addAll so the notified range starts at the
                // old end of the list.
                int position = getItemCount();
                list.addAll(matchList);
                remap();
                notifyItemRangeInserted(position, matchList.size());
            }
            // Recomputing from every row, rather than applying a delta, makes the totals match the
            // list exactly after this call.
            total_num = 0;
            sum = 0f;
            for (GoodsInfo goods : list) {
                total_num += goods.product_num;
                sum += goods.product_num * Double.parseDouble(goods.cost_price);
            }
            tv_count.setText(String.format("本订单共%d款产品", getItemCount()));
            tv_price.setText(String.format("¥%.2f", sum));
            tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
        }

        /**
         * Whichever branch runs, the totals grow by exactly one unit at the incoming item's price.
         * Example: sum 5.0 plus a scan priced "2.00" gives 7.0.
         */
        private void addData(GoodsInfo goods) {
            Integer index = map.get(goods.id);
            if (index != null) {
                GoodsInfo info = list.get(index);
                ++info.product_num;
                notifyItemChanged(index, info.product_num);
            } else {
                int position = getItemCount();
                list.add(goods);
                remap();
                notifyItemInserted(position);
            }
            total_num++;
            sum += Double.parseDouble(goods.cost_price);
            tv_price.setText(String.format("¥%.2f", sum));
            tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_order_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            // With no payload the default full bind runs; otherwise the first payload is the
            // quantity set by addData.
            if (payloads == null || payloads.size() == 0) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // partial refresh: only the quantity changed
                Log.e("onBindViewHolder()", "局部刷新 position: " + position);
                ViewHolder vh = (ViewHolder) holder;
                // This setText only changes the totals if et_number has focus, because its watcher
                // checks focus.
                vh.et_number.setText(String.valueOf(payloads.get(0)));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                GoodsInfo goods = list.get(position);
                // Rows are registered by id whenever the list changes, and again when bound.
                map.put(goods.id, position);
                holder.bindData(goods);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Each row edits price and quantity, has minus and plus buttons and deletes on long press;
         * the row's GoodsInfo is read from the itemView tag set in bindData.
         */
        private class ViewHolder extends VH implements View.OnClickListener {

            /**
             * Field initialisers run after super(itemView), so $ can already find the child views.
             */
            private ImageView iv_image = (ImageView) $(R.id.iv_image);
            private TextView tv_name = (TextView) $(R.id.tv_name);
            private EditText et_price = (EditText) $(R.id.et_price);
            private EditText et_number = (EditText) $(R.id.et_number);
            private TextView tv_sum = (TextView) $(R.id.tv_sum);

            public ViewHolder(View itemView) {
                super(itemView);
                $(R.id.iv_minus).setOnClickListener(this);
                $(R.id.iv_plus).setOnClickListener(this);
                et_price.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The focus check keeps setText from bindData, which runs without focus,
                        // from changing the totals; empty text is ignored.
                        if (et_price.hasFocus() && !isEmpty(s)) {
                            GoodsInfo goods = (GoodsInfo) itemView.getTag();
                            String old = goods.cost_price;
                            goods.cost_price = s.toString().trim();
                            double cost_price = Double.parseDouble(goods.cost_price);
                            // Only the price change times the quantity is added to sum: 2.00 to
                            // 2.50 on 4 units adds 2.0.
                            double delta = cost_price - Double.parseDouble(old);
                            sum += delta * goods.product_num;
                            // The row total uses the kdb_sum string resource with price times
                            // quantity.
                            tv_sum.setText(getString(R.string.kdb_sum, cost_price * goods.product_num));
                            tv_price.setText(String.format("¥%.2f", sum));
                        }
                    }
                });
                et_number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same focus and empty guard as the price field; the buttons below request
                        // focus first so their changes go through here.
                        if (et_number.hasFocus() && !isEmpty(s)) {
                            GoodsInfo goods = (GoodsInfo) itemView.getTag();
                            int old = goods.product_num;
                            goods.product_num = Integer.parseInt(s.toString().trim());
                            double cost_price = Double.parseDouble(goods.cost_price);
                            // Example: quantity 3 to 5 at price 1.2 adds 2 to total_num and 2.4 to
                            // sum.
                            int delta = goods.product_num - old;
                            total_num += delta;
                            sum += delta * cost_price;
                            tv_sum.setText(getString(R.string.kdb_sum, cost_price * goods.product_num));
                            tv_price.setText(String.format("¥%.2f", sum));
                            tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
                        }
                    }
                });
                // A long press asks for confirmation before the row is removed.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogHelper.show(itemView.getContext(), "确定要删除此商品吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // The position is read when the dialog is confirmed, so it
                                // reflects any moves since the press.
                                int index = getAdapterPosition();
                                GoodsInfo goods = list.remove(index);
                                notifyItemRemoved(index);
                                map.remove(goods.id);
                                // Re-indexes the rows after the removed one, which all moved up by
                                // one.
                                remap();
                                // Takes the whole row's quantity and value off the running totals.
                                total_num -= goods.product_num;
                                sum -= goods.product_num * Double.parseDouble(goods.cost_price);
                                tv_price.setText(String.format("¥%.2f", sum));
                                tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }

            @Override
            public void onClick(View v) {
                GoodsInfo goods = (GoodsInfo) itemView.getTag();
                switch (v.getId()) {
                    case R.id.iv_minus:
                        // The quantity cannot go below 1; the new value is written into et_number,
                        // and its watcher updates the goods and the totals.
                        if (goods.product_num > 1) {
                            // Focus is needed so the et_number watcher accepts this programmatic
                            // change.
                            et_number.requestFocus();
                            et_number.setText(String.valueOf(goods.product_num - 1));
                        } else {
                            ToastUtil.showToast("不能再减小了");
                        }
                        break;
                    case R.id.iv_plus:
                        et_number.requestFocus();
                        et_number.setText(String.valueOf(goods.product_num + 1));
                        break;
                }
            }

            @Override
            public void bindData(Object item) {
                // The tag is set first because the watchers and click handlers read the goods from
                // it.
                itemView.setTag(item);
                GoodsInfo goods = (GoodsInfo) item;
                tv_name.setText(goods.product_name);
                et_price.setText(goods.cost_price);
                et_number.setText(String.valueOf(goods.product_num));
                tv_sum.setText(getString(R.string.kdb_sum, goods.product_num * Double.parseDouble(goods.cost_price)));
                if (goods.product_imgs != null && goods.product_imgs.size() > 0) {
                    // Shows the first product image if there is one, otherwise the default
                    // background drawable.
                    ImageLoaderImpl.getInstance().display(goods.product_imgs.get(0).img, iv_image);
                } else {
                    ImageLoaderImpl.getInstance().display(R.drawable.shape_default_bg, iv_image);
                }
            }
        }
    }


    /**
     * Shape of the order-number response; only order_no is read.
     */
    private static class OrderNumber {
        private String order_no;
        private String user_id;
    }

    /**
     * BaseActivity callbacks that this screen leaves empty.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
