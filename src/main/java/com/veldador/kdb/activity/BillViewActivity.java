/*
 * Shows one bill passed in as a parcelable: header fields, product count, total price and its list
 * of goods, plus a button that opens the PDF preview for the same bill id. init binds the views,
 * sets a zero-count tip, reads the "info" extra and calls show when it is present. show fills the
 * header and hands order_detail to BillAdapter. The adapter keeps the goods list and a map from
 * product id to the position where each item was last bound; its addData overloads use that map to
 * raise the quantity of goods already listed instead of adding duplicates, and they send the new
 * quantity as a payload so only the number field is redrawn.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kdb.R;
import com.veldador.kdb.bean.BillInfo;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_bill_no;
    private AutoCompleteTextView tv_customer;
    private TextView tv_bill_date;
    private TextView tv_delivery_date;
    private TextView tv_sale_date;
    private TextView tv_tip;
    private TextView tv_price;
    private TextView tv_detail;
    private View tv_preview;
    private BillAdapter adapter;
    /**
     * Read from the intent in init; if it is null, show never runs and the preview button does
     * nothing.
     */
    private BillInfo billInfo;//缓存一个订单信息下来
    private String bill_id;
    private String customer_id;

    /**
     * The bill is sent as a parcelable extra and read back with getParcelableExtra in init.
     */
    public static void start(Context context, BillInfo info) {
        Intent intent = new Intent(context, BillViewActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_preview:
                if (billInfo != null) {
                    // Only the id is passed; the preview screen fetches the PDF for it.
                    BillPreviewActivity.start(BillViewActivity.this, billInfo.id);//跳转到pdf页面来看pdf的
                }

                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_bill_no = $(R.id.tv_bill_no);
        tv_customer = $(R.id.tv_customer);
        tv_bill_date = $(R.id.tv_bill_date);
        tv_delivery_date = $(R.id.tv_delivery_date);
        tv_sale_date = $(R.id.tv_sale_date);
        tv_tip = $(R.id.tv_tip);
        tv_price = $(com.veldador.sxt.R.id.tv_price);
        tv_detail = $(R.id.tv_detail);
        tv_preview = $(R.id.tv_preview);

        RecyclerView rv_goods = $(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillAdapter();
        rv_goods.setAdapter(adapter);

        $(R.id.iv_back).setOnClickListener(this);
        tv_preview.setOnClickListener(this);


        // Placeholder that stays shown when no bill was passed; show replaces it with the real
        // count.
        tv_tip.setText("本订单共0款产品");
        billInfo = getIntent().getParcelableExtra("info");
        if (billInfo != null) {
            show();
        }
    }
    /**
     * Copies the bill into the header views and the adapter. count_2 is the number of detail
     * lines, 0 when order_detail is null, and it is used for both the tip and the detail text.
     */
    private void show() {
        try {
            bill_id = billInfo.id;
            customer_id = billInfo.customer_id;
            tv_preview.setVisibility(View.VISIBLE);
            tv_bill_no.setText(billInfo.order_no);
            tv_customer.setText(billInfo.customer_name);
            tv_bill_date.setText(billInfo.event_time);
            tv_delivery_date.setText(billInfo.origin_send_time);
            tv_sale_date.setText(billInfo.origin_pay_time);


            int count_2 = 0;
            if (billInfo.order_detail != null) {
                count_2 = billInfo.order_detail.size();
                for (GoodsInfo item : billInfo.order_detail) {
                    // The adapter's map and GoodsDetailActivity key goods by id, so product_id is
                    // copied into id first.
                    item.id = item.product_id;
                }
            }
            tv_tip.setText(String.format("本订单共%s款产品", count_2));
            // total_money is parsed as a float with two decimals, so "12.5" shows "¥12.50". A
            // non-numeric value throws NumberFormatException, which leaves only the price unset.
            try {
                tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(billInfo.total_money)), 0.857f));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Example: 3 detail lines with total_num "10" shows "3种10件", the line count followed
            // by the piece count.
            tv_detail.setText(String.format("%s种%s件", count_2, billInfo.total_num));

            // setData appends instead of replacing, so calling show more than once would list the
            // goods twice.
            adapter.setData(billInfo.order_detail);//显示商品信息
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.kdb_activity_bill_view;
    }

    private class BillAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsInfo> list = new ArrayList<>();
        /**
         * Filled only in onBindViewHolder, so an item is found here only after its row has been
         * bound at least once; unbound items count as new in addData.
         */
        private Map<String, Integer> map = new HashMap<>();//用来存放就得下标数据// key 为商品id

        private void setData(List<GoodsInfo> data) {
            // A null list adds nothing but still refreshes the whole view.
            if (data != null) {
                this.list.addAll(data);
            }
            notifyDataSetChanged();
        }

        public List<GoodsInfo> getList() {
            return list;
        }

        /**
         * Splits incoming goods into known and new by the map. Each known item gets product_num +
         * 1 per occurrence and a payload refresh; new items are appended together. Example: with A
         * and B bound and data [B, C], B goes from 2 to 3, C is appended and the tip reads 3.
         */
        private void addData(List<GoodsInfo> data) {
            List<GoodsInfo> add_list = new ArrayList<>();//不重复的商品信息添加用的
            List<Integer> param_list = new ArrayList<>();//重复的商品信息添加时,手动刷新用的

            for (GoodsInfo item : data) {
                Integer integer = map.get(item.id);
                if (integer == null) {
                    add_list.add(item);//不重复的商品信息就只添加
                } else {
                    param_list.add(integer);//重复的商品信息添加时,手动刷新用的
                }
            }
            if (param_list.size() > 0) {
                for (Integer integer : param_list) {
                    GoodsInfo goodsInfo = list.get(integer);
                    // Increments product_num in place; the new value is also the payload that
                    // onBindViewHolder writes into et_number.
                    goodsInfo.product_num = ++goodsInfo.product_num;//重复的商品信息数量加1
                    notifyItemChanged(integer, goodsInfo.product_num);//局部刷新重复的商品是数量
                }
            }
            if (add_list.size() > 0) {
                int size = getItemCount();
                list.addAll(add_list);//不重复的商品信息就只添加
                notifyItemRangeInserted(size + 1, add_list.size());
            }

            // The tip counts rows, not quantities, so raising a known item's quantity leaves it
            // unchanged.
            tv_tip.setText(String.format("本订单共%d款产品", getItemCount()));
        }

        /**
         * Single-item form of the list overload, with the same known-or-new rule, but it does not
         * update the tip.
         */
        private void addData(GoodsInfo info) {
            Integer integer = map.get(info.id);
            if (integer == null) {
                int size = getItemCount();
                list.add(info);//不重复的商品信息就只添加
                notifyItemInserted(size + 1);//局部刷新
            } else {
                GoodsInfo goodsInfo = list.get(integer);
                goodsInfo.product_num = ++goodsInfo.product_num;//重复的商品信息数量加1
                notifyItemChanged(integer, goodsInfo.product_num);//局部刷新重复的商品是数量
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_order_goods_a, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            // A non-empty payload carries only the new quantity, so just et_number is reset. With
            // no payload, the base call ends in the two-argument onBindViewHolder below, which
            // rebinds the full row.
            if (payloads != null && payloads.size() != 0) {//局部刷新
                Log.e("onBindViewHolder()", "局部刷新 position: " + position);
                ((ViewHolder) holder).et_number.setText(String.valueOf(payloads.get(0)));
            } else {//正常的全部刷新,默认是走这个方法
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {//绑定数据
            try {
                GoodsInfo item = list.get(position);
                // Records where this id was last bound, for addData lookups; a failed bind is only
                // logged.
                map.put(item.id, position);
                holder.bindData(item);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Row holder; bindData stores the bound GoodsInfo as itemView's tag so onClick can get it
         * back.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            private ImageView iv_image;
            private TextView tv_name;
            private EditText et_price;
            private EditText et_number;
            private TextView tv_sum;
            private CardView card;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = $(R.id.iv_image);
                tv_name = $(com.veldador.sxt.R.id.tv_name);
                et_price = $(R.id.et_price);
                et_number = $(R.id.et_number);
                tv_sum = $(R.id.tv_sum);
                card = $(R.id.card);

                $(R.id.iv_minus).setOnClickListener(this);
                $(R.id.iv_plus).setOnClickListener(this);
                card.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                GoodsInfo item = (GoodsInfo) itemView.getTag();
                switch (v.getId()) {
                    case R.id.card:
                        // Opens the goods detail screen by the item's id, which show copied from
                        // product_id.
                        GoodsDetailActivity.start(itemView.getContext(), item.id);
                        break;
                    case R.id.iv_minus://减法
                        // Minus stops at 1 and shows a toast instead. Both buttons write
                        // product_num − 1 or + 1 into et_number; product_num itself is not changed
                        // here.
                        if (item.product_num > 1) {
                            et_number.requestFocus();
                            et_number.setText(String.valueOf(item.product_num - 1));
                        } else {
                            ToastUtil.getInstance().show("不能再减小了");
                        }
                        break;
                    case R.id.iv_plus://加法
                        et_number.requestFocus();
                        et_number.setText(String.valueOf(item.product_num + 1));
                        break;
                }
            }


            @Override
            public void bindData(Object obj) {
                itemView.setTag(obj);
                GoodsInfo item = (GoodsInfo) obj;
                tv_name.setText(item.product_name);
                // An empty price or exactly "0" leaves the price field blank.
                if (StringUtil.isEmpty(item.untax_price) || item.untax_price.equals("0")) {
                    et_price.setText("");
                } else {
                    et_price.setText("单价: ¥" + item.untax_price);
                }
                et_number.setText(String.valueOf(item.product_num));
                // The sum is product_num × untax_price, so 3 × 12.5 gives 37.5. An empty price
                // leaves the sum blank.
                if (StringUtil.isEmpty(item.untax_price)) {
                    tv_sum.setText("");
                } else {
                    // Unlike the price field, a price of "0" still gives a sum of 0. A non-numeric
                    // price throws here; the catch in onBindViewHolder logs it, and the row's
                    // image is not loaded.
                    tv_sum.setText(getString(R.string.kdb_sum, (item.product_num * Double.parseDouble(item.untax_price))));
                }

                // Image order: first product image, then defaultImg, then a placeholder drawable.
                if (item.product_imgs != null && item.product_imgs.size() > 0) {
                    ImageLoaderImpl.getInstance().display(item.product_imgs.get(0).img, iv_image);
                } else if (!StringUtil.isEmpty(item.defaultImg)) {
                    ImageLoaderImpl.getInstance().display(item.defaultImg, iv_image);
                } else {
                    ImageLoaderImpl.getInstance().display(R.drawable.shape_default_bg, iv_image);
                }
            }

        }

    }
}
