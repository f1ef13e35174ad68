/*
 * Lists order records (client name, order code and creation day) grouped by creator, loaded with a
 * query passed in through the intent. start stores a QueryParam in the intent, and initViews sets
 * up the title, the pull-to-refresh header and the RecyclerView, then calls getData. getData posts
 * the query fields to the purchase-detail endpoint. On success it flattens each group in
 * data.order.detail into a header row, a column-title placeholder and the group's detail rows for
 * InnerStatisticsAdapter. The adapter keeps an empty Space at position 0, and attaching or
 * detaching that spacer toggles the isTop flag the refresh handler checks.
 */
package com.veldador.sxyx.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.PurchaseStatisticsDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.fragm.MyPurchaseStatisticsFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must exist before getData returns, because the success callback fills it and the refresh
     * check reads it.
     */
    private InnerStatisticsAdapter adapter;
    /**
     * A field so the network callbacks can end the pull animation.
     */
    private FixPtrFrameLayout ptrFrameLayout;

    /**
     * The query travels under the key "param", and getData reads that extra on every load, so a
     * launch without it has nothing to post.
     */
    public static void start(Context context, MyPurchaseStatisticsFragment.QueryParam param){
        Intent intent = new Intent(context, OrderStatisticsActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("新增订购单");
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rvStatistics = (RecyclerView) $(R.id.rv_statistics);
        rvStatistics.setBackgroundColor(0xfff0f0f0);

        // Used both as the header view and as a UI handler, so the drawn string animates with the
        // pull.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(0xff000000);
        int topMargin = 20;
        header.setPadding(0, topMargin, 0, topMargin);
        header.initWithString("EXAMPLECO");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start while the spacer row at position 0 is attached, which
                // happens only when the list is scrolled to its top, or while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Repeats the load with the unchanged intent query.
                getData();
            }
        });

        rvStatistics.setHasFixedSize(true);
        rvStatistics.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InnerStatisticsAdapter();
        rvStatistics.setAdapter(adapter);

        // First load, made once the adapter is attached.
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            onBackPressed();
        }
    }

    /**
     * Turns on the loading indicator and re-reads the query from the intent; every callback turns
     * it off again and ends any running refresh.
     */
    private void getData(){
        loading(true);
        final MyPurchaseStatisticsFragment.QueryParam queryParam = (MyPurchaseStatisticsFragment.QueryParam) getIntent().getParcelableExtra("param");
        HttpManager.post()
                .url(WebAPI.GETPURCHASEDETAIL)
                .addParams("starttime", queryParam.start)
                .addParams("endtime", queryParam.end)
                .addParams("dept_id", queryParam.dept_id)
                .addParams("u_id", queryParam.u_id)
                .addParams("type", queryParam.type)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        // A failure with no message just stops the indicator and the refresh.
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                        // Error text from the callback is shown as a toast.
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(PurchaseStatisticsDetailResponse response) {
                        loading(false);
                        // A null response, a null data or order, or an empty detail list skips
                        // setData, so the current rows stay.
                        if (response != null){
                            try {
                                if (response.data != null && response.data.order != null) {
                                    PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderDetail data = response.data.order;
                                    if (data.detail != null && data.detail.size() > 0) {
                                        // Example: groups with 2 and 3 details become [H, T, d, d,
                                        // H, T, d, d, d], which is 9 entries, and with the spacer
                                        // the adapter shows 10 items.
                                        List dataList = new ArrayList();
                                        for (PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo orderInfo: data.detail){
                                            // 0 makes getItemViewType choose the header layout for
                                            // this group row.
                                            orderInfo.type = 0;
                                            dataList.add(orderInfo);

                                            // Carries only type 1 for the column-title row, whose
                                            // bindData reads nothing.
                                            PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo t = new PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo();
                                            t.type = 1;
                                            dataList.add(t);

                                            // Detail rows keep their own type, and any value
                                            // except -1, 0 or 1 selects the data layout.
                                            dataList.addAll(orderInfo.details);
                                        }

                                        adapter.setData(dataList);
                                    }
                                }
                            }catch (Exception e){
                                // Any exception while flattening is logged and skips setData,
                                // leaving the earlier rows.
                                e.printStackTrace();
                            }
                        }
                        // Placed after the try block, so the pull ends whether or not the response
                        // produced rows, and it runs after the new list is set.
                        ptrFrameLayout.refreshComplete();
                    }
                });
    }

    /**
     * The flattened list is offset by one for the spacer, so a list index is the adapter position
     * minus 1.
     */
    private class InnerStatisticsAdapter extends RecyclerView.Adapter<VH>{
        /**
         * Set while the spacer is attached and cleared when it detaches.
         */
        private boolean isTop;
        /**
         * Every element, whether header, placeholder or detail, is cast to
         * PurchaseStatisticsOrderInfo.
         */
        private List list;

        /**
         * A single formatter is shared by all data rows.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        /**
         * Swaps in the new list and redraws everything.
         */
        private void setData(List list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);

            if (holder instanceof HeaderViewHolder) {
                // Recycled headers can land at position 1 or later, so both branches are needed on
                // each attach: the first header gets no top margin, and later headers get 10 to
                // separate groups.
                if (holder.getAdapterPosition() > 1) {
                    ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).itemView.getLayoutParams()).topMargin = 10;
                } else {
                    ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).itemView.getLayoutParams()).topMargin = 0;
                }
            }else if (holder instanceof  VH.SpaceViewHolder){
                // Being attached means position 0 is laid out, which means the list is scrolled to
                // its top.
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);

            if (holder instanceof VH.SpaceViewHolder){
                isTop = false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                // The spacer sits at position 0 whatever the list holds.
                return -1;
            }
            // Skips the spacer, and the cast needs each element to be PurchaseStatisticsOrderInfo.
            return ((PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo)list.get(position - 1)).type;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1){
                return new VH.SpaceViewHolder(new Space(parent.getContext()));
            }else if (viewType == 0){
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_header, parent, false));
            }else if (viewType == 1){
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_title, parent, false));
            }

            // Any type other than -1, 0 or 1 gets the data-row layout.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_data, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Nothing is bound for the spacer, and each row's binding errors are logged on their
            // own.
            if (position > 0) {
                try {
                    holder.bindData(list.get(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getItemCount() {
            // While list is null the RecyclerView lays out nothing, so the spacer never attaches
            // and isTop stays false until data arrives.
            return list == null ? 0 : list.size() + 1;
        }

        private class HeaderViewHolder extends VH {
            TextView tv_name, tv_total;
            HeaderViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) $(R.id.tv_name);
                tv_total = (TextView) $(R.id.tv_total);
            }

            @Override
            public void bindData(Object data) {
                PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo info = (PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo) data;
                // Shows the creator's name with the department in parentheses, and the group count
                // in the second field.
                tv_name.setText(info.create_name + "(" + info.user.u_dept + ")");
                tv_total.setText(info.count);
            }
        }

        private class TitleViewHolder extends VH {
            TextView tv_column1, tv_column2, tv_column3;
            TitleViewHolder(View itemView) {
                super(itemView);
                tv_column1 = (TextView) $(R.id.tv_column1);
                tv_column2 = (TextView) $(R.id.tv_column2);
                tv_column3 = (TextView) $(R.id.tv_column3);

                // Column labels are set once, because title rows are never bound with data.
                tv_column1.setText("客户名称");
                tv_column2.setText("订购单号");
                tv_column3.setText("创建时间");
            }

            @Override
            public void bindData(Object data) {

            }
        }

        private class ViewHolder extends VH {
            TextView tv_column1, tv_column2, tv_column3;
            ViewHolder(View itemView) {
                super(itemView);
                tv_column1 = (TextView) $(R.id.tv_column1);
                tv_column2 = (TextView) $(R.id.tv_column2);
                tv_column3 = (TextView) $(R.id.tv_column3);
            }

            @Override
            public void bindData(Object data) {
                try {
                    PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo info = (PurchaseStatisticsDetailResponse.PurchaseStatisticsOrderInfo) data;
                    tv_column1.setText(info.client_name);
                    tv_column2.setText(info.order_code);
                    // Parsing and formatting with the yyyy-MM-dd pattern keeps only the leading
                    // day part, because parse need not read the whole string. A value that cannot
                    // be parsed is caught, and the column keeps its earlier text.
                    tv_column3.setText(format.format(format.parse(info.create_time)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
