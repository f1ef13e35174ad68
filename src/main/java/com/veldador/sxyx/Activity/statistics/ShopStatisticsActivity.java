/*
 * Lists newly added shops, grouped under header rows, from one POST request whose filters come
 * from the QueryParam given to start. getData reads that parameter from the intent on every load,
 * sends it, and flattens the response into one list of header, column-title and data rows. Each
 * row's layout is chosen by its element's type field. The adapter puts a Space row at position 0,
 * so list index is adapter position minus one. Attaching and detaching that row sets isTop, which
 * the pull-to-refresh handler checks before a refresh may start.
 */
package com.veldador.sxyx.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * 新增商铺
 */

public class ShopStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private InnerStatisticsAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;

    /**
     * QueryParam goes into the intent as a Parcelable under "param", the key getData reads back
     * with getParcelableExtra.
     */
    public static void start(Context context, MyPurchaseStatisticsFragment.QueryParam queryParam) {
        Intent intent = new Intent(context,ShopStatisticsActivity.class);
        intent.putExtra("param",queryParam);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((TextView)$(R.id.tv_title)).setText("新增商铺");
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);
        // Light gray behind the rows; header rows after the first sit 10 pixels apart on it.
        recyclerView.setBackgroundColor(0xfff0f0f0);
        // header
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View o1) {
                // Pull-to-refresh starts while the leading Space row is attached, that is, at the
                // top of the list, or while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh repeats the request with the same intent parameters.
                getData();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new InnerStatisticsAdapter());
        getData();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back)onBackPressed();
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    private void getData(){
        loading(true);
        // Re-read on every load, so start must have put this extra before the activity opens.
        MyPurchaseStatisticsFragment.QueryParam queryParam = getIntent().getParcelableExtra("param");
        HttpManager.post()
                .url(WebAPI.GETPURCHASEDETAIL)
                .addParams("starttime",queryParam.start)
                .addParams("endtime",queryParam.end)
                .addParams("dept_id",queryParam.dept_id)
                .addParams("u_id",queryParam.u_id)
                .addParams("type",queryParam.type)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(PurchaseStatisticsDetailResponse response) {
                        loading(false);
                        // A null response skips parsing and goes straight to refreshComplete
                        // below.
                        if(response != null){
                            try {
                                if(response.data != null && response.data.sup != null){
                                    PurchaseStatisticsDetailResponse.PurchaseStatisticsShopDetail shopDetail = response.data.sup;
                                    // A missing or empty detail list leaves the rows already shown
                                    // in place.
                                    if(shopDetail.detail != null && shopDetail.detail.size() > 0){
                                        List list = new ArrayList();
                                        // Flattens each shop group into a header (type 0), a
                                        // column-title row (type 1) and its detail rows. Example:
                                        // two groups with 3 and 2 details give 9 list elements and
                                        // 10 adapter rows.
                                        for(PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo info : shopDetail.detail){
                                            info.type = 0;
                                            list.add(info);

                                            // A blank placeholder whose only purpose is type 1;
                                            // TitleViewHolder ignores its fields.
                                            PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo info1 = new PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo();
                                            info1.type = 1;
                                            list.add(info1);
                                            // Detail rows keep the type they were parsed with, and
                                            // getItemViewType uses that value as their view type.
                                            list.addAll(info.details);
                                        }
                                        adapter.setData(list);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Placed after the try, so the refresh ends even after a null response, an
                        // empty list or a caught exception.
                        ptrFrameLayout.refreshComplete();
                    }
                });
    }

    private class InnerStatisticsAdapter extends RecyclerView.Adapter<VH>{
        /**
         * Flat rows from getData; element i shows at adapter position i + 1.
         */
        private List list;
        /**
         * True while the leading Space row is attached, that is, while the list shows its top.
         */
        private boolean isTop;
        /**
         * Shared by every data row to normalize create_time.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        private void setData(List list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            if(holder instanceof HeaderViewHolder){
                // Headers after the first get a 10-pixel gap above them. The first header sits at
                // adapter position 1, right after the Space, and gets none; the margin is reset on
                // attach because holders are recycled between positions.
                if(holder.getAdapterPosition() > 1){
                    ((RecyclerView.LayoutParams)((HeaderViewHolder)holder).itemView.getLayoutParams()).topMargin = 10;
                }else{
                    ((RecyclerView.LayoutParams)((HeaderViewHolder)holder).itemView.getLayoutParams()).topMargin = 0;
                }
            }else if(holder instanceof VH.SpaceViewHolder){
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            if(holder instanceof VH.SpaceViewHolder){
                isTop = false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // -1 marks the leading Space row; other rows use the type set in getData or parsed
            // from the response.
            if(position == 0)return -1;
            return ((PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo)list.get(position - 1)).type;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == -1)return new VH.SpaceViewHolder(new Space(parent.getContext()));
            if(viewType == 0)return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_header,parent,false));
            if(viewType == 1)return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_title,parent,false));
            // Any type other than -1, 0 or 1 falls through to the data row layout.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_data,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Position 0 is the Space row and has no list element to bind.
            if(position > 0){
                try {
                    holder.bindData(list.get(position - 1));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // No Space row exists before data arrives, so isTop stays false and the empty-list
            // check in checkCanDoRefresh allows the pull instead.
            return list == null ? 0 : list.size() + 1;
        }

        private class HeaderViewHolder extends VH{
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_total = (TextView) $(R.id.tv_total);

            HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
                PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo info = (PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo) data;
                // Shows the charger and, in parentheses, the department of the group's user, with
                // the group total beside it.
                tv_name.setText(info.cus_charger + "(" + info.user.u_dept + ")");
                tv_total.setText(info.count);
            }
        }

        private class TitleViewHolder extends VH{
            TextView tv_column1 = (TextView) $(R.id.tv_column1);
            TextView tv_column3 = (TextView) $(R.id.tv_column3);

            TitleViewHolder(@NonNull View itemView) {
                super(itemView);
                // Title and data rows share a three-column layout; both hide the middle column, so
                // only name and creation time show.
                $(R.id.tv_column2).setVisibility(View.GONE);
                tv_column1.setText("供应商名称");
                tv_column3.setText("创建时间");
            }

            @Override
            public void bindData(Object data) {

            }
        }

        private class ViewHolder extends VH{
            TextView tv_column1 = (TextView) $(R.id.tv_column1);
            TextView tv_column3 = (TextView) $(R.id.tv_column3);

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                $(R.id.tv_column2).setVisibility(View.GONE);
            }

            @Override
            public void bindData(Object data) {
                try {
                    PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo info = (PurchaseStatisticsDetailResponse.PurchaseStatisticsShopInfo) data;
                    tv_column1.setText(info.cus_full_name);
                    // Parsing with yyyy-MM-dd reads just the leading date, and formatting it again
                    // drops any time part that follows; a string that does not parse throws and is
                    // printed.
                    tv_column3.setText(format.format(format.parse(info.create_time)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
