/*
 * Shows a paged list of purchase orders flattened into one RecyclerView: each order becomes a
 * header row, one row per goods item, and a footer row with totals and edit/delete buttons.
 * getData fetches pages of 20 from the server with any filter values from FilterActivity. Page 1
 * replaces the list (on start, pull-to-refresh, a filter result, an add-order event or a
 * near-empty list after a delete); later pages are appended by load-more, and cur tracks the last
 * page appended. Deleting a goods row posts the order without that item, then refetches the
 * order's totals before removing the row; deleting an order removes its header, goods and footer
 * rows from the shared adapter list by position. Goods and footer rows keep a belong reference to
 * the server's order object, which the delete and edit paths read.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.kdb.bean.PurchaseOrderInfo;
import com.veldador.kdb.bean.PurchaseOrderList;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code passed to FilterActivity and matched in onActivityResult to pick up the filter
     * values.
     */
    public final int REQUEST_CODE_FILTER = 6;

    /**
     * These three values are appended to the list URL only when non-empty. They stay in effect for
     * refreshes and later pages until the next filter result replaces them.
     */
    private String startTime;// 过滤开始时间
    private String endTime; // 过滤结束时间
    private String supplier_ids; // 供货商id

    private PurchaseListAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;
    /**
     * Last page number shown. It is reset to 1 before each full reload and advanced only by
     * addData when a later page brings rows, so a failed or empty load-more asks for the same next
     * page again.
     */
    private int cur = 1;

    public static void start(Context context){
        context.startActivity(new Intent(context,PurchaseListActivity.class));
    }

    @Override
    public int getLayoutId() {
        // Colours the status bar white before handing back the layout; the last argument asks
        // StatusBarCompat for dark icons so they stay visible on white.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.kdb_activity_purchase_list;
    }

    @Override
    protected void initViews() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        // Ignores horizontal drags so sideways swipes inside the content don't start a
        // pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");

        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the adapter reports the list is at its top, so
                // pulling down mid-list scrolls instead.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets cur while reloading, so later load-more requests count from page 1 again.
                getData(cur = 1);
            }
        });

        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_purchase_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PurchaseListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page without touching cur; addData bumps cur only after that
                // page arrives with rows.
                getData(cur+1);
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_add).setOnClickListener(this);
        $(R.id.tv_filter).setOnClickListener(this);
        // Initial load: page 1 shows the loading state and replaces the list.
        cur = 1;
        getData(cur);
    }

    private void getData( int page){
        // Only page 1 shows the loading state; every callback below turns it off again.
        if (page == 1) loading(true);
        // The page size is fixed at 20, and the token comes from the cached user.
        String url = KdbAPI.PURCHASE_ORDER_LIST + "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken + "&pageSize=20&page=" + page;

        if (!isEmpty(startTime)) url += "&startTime=" + startTime;
        if (!isEmpty(endTime)) url += "&endTime=" + endTime;
        if (!isEmpty(supplier_ids)) url += "&supplier_ids=" + supplier_ids;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<PurchaseOrderList>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(int i, String s) {

                loading(false);

            }

            @Override
            public void onSuccess(PurchaseOrderList res) {
                loading(false);
                // Stays null when the response or its data is null. setData then keeps the old
                // rows, and addData treats it as the end of the list.
                List<Object> data = null;
                try {
                    if (res != null && res.data != null) {
                        data = new ArrayList<>(20);
                        for (PurchaseOrderInfo info : res.data) {
                            // Each order is flattened into a fresh header object (type 0) carrying
                            // only its number and time, then its goods, then a footer object (type
                            // 1) pointing back at the order. For example, an order with 2 goods
                            // gives 4 rows.
                            PurchaseOrderInfo orderNumInfo = new PurchaseOrderInfo();
                            orderNumInfo.type = 0;
                            orderNumInfo.order_no = info.order_no;
                            orderNumInfo.event_time = info.event_time;
                            data.add(orderNumInfo);

                            if (info.order_detail != null && info.order_detail.size() > 0) {
                                for (GoodsInfo goods : info.order_detail) {
                                    // Goods rows keep the order they came from, so a long-press
                                    // delete can reach the order id, supplier and remaining goods.
                                    goods.belong = info;
                                    data.add(goods);
                                }
                            }

                            PurchaseOrderInfo bottomInfo = new PurchaseOrderInfo();
                            // The footer keeps the full order, so its view can show totals and
                            // pass the order to edit or delete.
                            bottomInfo.belong = info;
                            bottomInfo.type = 1;
                            data.add(bottomInfo);
                        }
                    }
                    // Only page 1 replaces the list and ends the pull-to-refresh animation; later
                    // pages are appended.
                    if (page == 1) {
                        adapter.setData(data);
                        ptrFrameLayout.refreshComplete();
                    }else{
                        adapter.addData(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取单据详情
    private void getOrderDetail(final int position, final GoodsInfo goodsInfo, final PurchaseOrderInfo orderNumInfo){
        // Refetches the order by id after an item was removed. It copies the supplier and totals
        // into the order object shared by the footer row, so the footer shows the new sums once
        // the list is redrawn.
        HttpManager.post().url(KdbAPI.PURCHASE_ORDER_DETAIL).addParams("id",orderNumInfo.id).exec(new HttpManager.ResponseCallbackWrapper<PurchaseOrderInfo>(){
            @Override
            public void onError(int i, String s) {
                loading(false);

            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(PurchaseOrderInfo info) {
                loading(false);

                orderNumInfo.supplier_name = info.supplier_name;
                orderNumInfo.total_money = info.total_money;
                orderNumInfo.total_num = info.total_num;
                orderNumInfo.total_piece = info.total_piece;

                // If other goods remain, only the goods row is removed. Otherwise the footer,
                // goods and header rows are removed from the highest index down so each lower
                // index stays valid; for example, header 4, goods 5 and footer 6 are removed as 6,
                // 5, 4.
                if (orderNumInfo.order_detail.size() > 1 ) {
                    orderNumInfo.order_detail.remove(goodsInfo);
                    adapter.list.remove(position);
                }else{
                    orderNumInfo.order_detail.remove(goodsInfo);
                    adapter.list.remove(position + 1);
                    adapter.list.remove(position);
                    adapter.list.remove(position - 1);
                }
                // A full redraw, since rows were removed without per-item notifications and the
                // footer totals changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 删除商品
    private void deleteGoods(final int position, final GoodsInfo goodsInfo, final PurchaseOrderInfo orderNumInfo){
        // The loading state set here is cleared by the update's failure callbacks or, on success,
        // by getOrderDetail.
        loading(true);

        // An order whose only item is this one is deleted as a whole; position + 1 is its footer
        // row, which delete expects.
        if (orderNumInfo.order_detail.size() <= 1) {
            delete(orderNumInfo, position + 1);
            return;
        }

        JSONArray jsonArray;
        String products = null;
        try {
            jsonArray = new JSONArray();
            // The products sent back are every item whose product_id differs from the removed one,
            // each with its count and cost price. For example, items A, B and C with B removed
            // sends A and C.
            for (GoodsInfo info : orderNumInfo.order_detail) {
                if (!info.product_id.equals(goodsInfo.product_id)){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("product_id", info.product_id);
                    jsonObject.putOpt("product_num", info.product_num);
                    jsonObject.putOpt("cost_price", info.cost_price);
                    jsonArray.put(jsonObject);
                }
            }
            products = jsonArray.toString();
           Log.i("PurchaseList", "deleteGoods: " + jsonArray.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the order again under its id, number and supplier with the reduced products list.
        // On success, getOrderDetail updates the totals and removes the row.
        HttpManager.post().url(KdbAPI.UPDATE_PURCHASE_ORDER)
                .addParams("id",orderNumInfo.id)
                .addParams("order_no",orderNumInfo.order_no)
                .addParams("supplier_id",orderNumInfo.supplier_id)
                .addParams("products", products)
                .exec(new HttpManager.ResponseCallbackWrapper<String>(){
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String s) {
                        getOrderDetail(position, goodsInfo, orderNumInfo);
                    }

                    @Override
                    public void onError(int i, String s) {
                        loading(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, add opens the order screen, and filter opens FilterActivity for
        // a result.
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // Passes no order, unlike the footer's edit button, which passes the order being
                // edited.
                PurchaseOrderActivity.start(this,null);
                break;
            case R.id.tv_filter: // 过滤
                FilterActivity.start(this,REQUEST_CODE_FILTER);
                break;
        }
    }

    // 删除方法
    private void delete(final PurchaseOrderInfo order, final int position){
        // position must be the order's footer row. On a reload the loading state is raised again
        // by getData; otherwise it is cleared here.
        loading(true);
        HttpManager.getInstance().post().url(KdbAPI.DELETE_PURCHASE_ORDER)
                .addParams("id",order.id)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<String>(){
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String s) {
                        try{
                            // Rows are removed from the footer upward: the footer, then each goods
                            // row, then the header. For example, a footer at 7 with 2 goods
                            // removes 7, 6 and 5, then the header at 7 - 2 - 1 = 4.
                            adapter.list.remove(position);
                            int total = order.order_detail.size();
                            for (int i = 1; i <= total; i++) {
                                adapter.list.remove(position - i);
                            }
                            adapter.list.remove(position - total - 1);
                            // Three rows or fewer means at most one row is left besides the two
                            // placeholders setData adds, so the first page is reloaded instead of
                            // redrawing.
                            if(adapter.list.size() <= 3){
                                getData(cur = 1);
                            }else{
                                loading(false);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        loading(false);
                        // Shows the server's error message as a toast.
                        ToastUtil.showToast(s);
                    }
                });
    }

    @Override
    public void success(Object... vals) {

    }

    @Override
    public void error(Object... vals) {

    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // An EVENT_ADD_ORDER event reloads the list from page 1.
        if(eventCenter.type == EventCenter.EVENT_ADD_ORDER){
            cur = 1;
            getData(1);
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen replaces all three filter values and reloads
        // from page 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                startTime = data.getStringExtra("startTime");
                endTime = data.getStringExtra("endTime");
                supplier_ids = data.getStringExtra("supplier_ids");
                cur = 1;
                getData(cur);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // adapter
    private class PurchaseListAdapter extends TempletAdapter{
        /**
         * Shared with the activity, which removes rows from it directly by position. setData wraps
         * the rows in a plain Object at each end, so real rows run from index 1 to size - 2.
         */
        private List<Object> list;
        private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        private void setData(List<Object> data){
            // Null or empty data leaves the current list in place and only redraws.
            if(data != null && data.size() > 0){
                this.list = data;
                // Placeholder objects at both ends give the first and last positions their own
                // view types, 660 and 666.
                list.add(0,new Object());
                list.add(new Object());
            }
            notifyDataSetChanged();
        }

        private void addData(List<Object> data){
            if(data != null && data.size() != 0) {
                int size = list.size();
                // New rows go before the trailing placeholder so it stays last.
                int nextInsertIndex = size - 1;
                list.addAll(nextInsertIndex, data);
                // The range covers the new rows plus the shifted placeholder. For example, size 12
                // and 6 new rows inserts at 11 and notifies 7 items starting at 11.
                notifyItemRangeChanged(nextInsertIndex, getItemCount() - size + 1);
                notifyLoadMoreCompleted();
                // cur advances only here, once a later page has actually added rows.
                cur++;
            }else{
                // An empty or null page finishes load-more with true instead, and cur stays put.
                notifyLoadMoreCompleted(true);
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The first and last positions are the placeholders. Other PurchaseOrderInfo rows use
            // their own type (0 for the header, 1 for the footer), and anything else, such as
            // goods, is 6.
            if(position == 0) return 660;
            if(position == getItemCount() - 1) return 666;
            Object o = list.get(position);
            if(o instanceof PurchaseOrderInfo){
                return ((PurchaseOrderInfo)o).type;
            }
            return 6;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Types 0 and 1 get the header and footer holders; every other type, goods included,
            // gets the goods holder.
            if(viewType == 0){
                return new GoodsNumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_purchase_list_goods_number,parent,false));
            }

            if(viewType == 1){
                return new BottomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_purchase_list_bottom,parent,false));
            }

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_purchase_list_goods,parent,false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position, List<Object> payloads) {
            super.onBindViewHolderImpl(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // Each holder casts the object itself; any exception from binding is printed
                // instead of being thrown out of the adapter.
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Header row showing the order number through a formatted string, and the event time as
         * received.
         */
        private class GoodsNumberViewHolder extends VH{
            private TextView tv_number;
            private TextView tv_date;

            GoodsNumberViewHolder(View itemView) {
                super(itemView);
                tv_number = (TextView) $(R.id.tv_number);
                tv_date = (TextView) $(R.id.tv_date);
            }

            @Override
            public void bindData(Object obj) {
                PurchaseOrderInfo info = (PurchaseOrderInfo) obj;
                tv_number.setText(PurchaseListActivity.this.getString(R.string.kdb_purchase_goods_no,info.order_no));
                tv_date.setText(info.event_time);
            }
        }

        /**
         * Goods row. The bound GoodsInfo is stored as the view tag so a long press can find it and
         * its order.
         */
        private class ViewHolder extends VH implements View.OnClickListener,View.OnLongClickListener{
            private ImageView iv_image;
            private TextView tv_name;
            private TextView tv_price;
            private TextView tv_goods_number;
            private TextView tv_buy_count;
            private TextView tv_box_count;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                tv_price = (TextView) $(R.id.tv_price);
                tv_goods_number =(TextView) $(R.id.tv_goods_number);
                tv_buy_count = (TextView) $(R.id.tv_buy_count);
                tv_box_count = (TextView) $(R.id.tv_box_count);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public boolean onLongClick(View v) {
               // A long press asks for confirmation, then removes the item through deleteGoods
               // using the row's adapter position at confirm time.
               DialogHelper.show(PurchaseListActivity.this,"确定要删除商品吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        GoodsInfo tag = (GoodsInfo) itemView.getTag();
                        if (tag != null) {
                           deleteGoods(getAdapterPosition(), tag,tag.belong);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Returning true consumes the long press so no click follows it.
                return true;
            }

            @Override
            public void bindData(Object obj) {
                itemView.setTag(obj);
                GoodsInfo info = (GoodsInfo) obj;
                tv_name.setText(PurchaseListActivity.this.getString(R.string.kdb_purchase_goods_name, info.product_name));
                tv_price.setText("¥" + info.cost_price);
                tv_goods_number.setText(PurchaseListActivity.this.getString(R.string.kdb_purchase_goods_num, info.product_no));
                tv_buy_count.setText("x" + info.product_num);
                tv_box_count.setText(PurchaseListActivity.this.getString(R.string.kdb_purchase_goods_box_count, info.box_amount));

                // 显示图片
                if (info.product_imgs != null && info.product_imgs.size() > 0) {
                    ImageLoaderImpl.getInstance().display(info.product_imgs.get(0).img, iv_image);
                } else {
                    ImageLoaderImpl.getInstance().display(R.drawable.shape_default_bg, iv_image);
                }
            }

            @Override
            public void onClick(View v) {
            }
        }

        private class BottomViewHolder extends VH implements View.OnClickListener{
            /**
             * These initializers run right after super(itemView) returns, so the views are looked
             * up in the footer before the constructor body runs.
             */
            TextView tv_total_price = (TextView) $(R.id.tv_total_price);
            TextView tv_total_count = (TextView)$(R.id.tv_total_count);
            TextView tv_supplier = (TextView)$(R.id.tv_supplier);
            BottomViewHolder(View itemView) {
                super(itemView);
                $(R.id.tv_edit).setOnClickListener(this);
                $(R.id.tv_delete).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tag holds the full order set in bindData, not the footer placeholder.
                final PurchaseOrderInfo info = (PurchaseOrderInfo) itemView.getTag();
                switch (v.getId()){
                    case R.id.tv_edit: // 编辑
                        PurchaseOrderActivity.start(itemView.getContext(),info);
                        break;
                    case R.id.tv_delete: // 删除
                        DialogHelper.show(itemView.getContext(), "确定删除此条订单?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // getAdapterPosition is the footer's position, which delete counts
                                // back from.
                                delete(info, getAdapterPosition());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        break;
                }
            }

            @Override
            public void bindData(Object obj) {
                // 订单统计信息
                PurchaseOrderInfo bottomInfo = (PurchaseOrderInfo) obj;
                // Stores the real order, which onClick passes to edit and delete.
                itemView.setTag(bottomInfo.belong);

                PurchaseOrderInfo info = bottomInfo.belong;
                // Totals come from the order object, which getOrderDetail updates in place after
                // an item is deleted.
                tv_total_price.setText("¥ " + info.total_money);
                tv_total_count.setText(PurchaseListActivity.this.getString(R.string.kdb_purchase_goods_total_count, info.total_piece, info.total_num));
                tv_supplier.setText(PurchaseListActivity.this.getString(R.string.kdb_purchase_goods_supplier, info.supplier_name));
            }
        }
    }
}
