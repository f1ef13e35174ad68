/*
 * Shows a pull-to-refresh list of business statistics: a spacer row followed by four category
 * rows, each with a valid/total figure and day, month and year counts. initViews sets up the
 * refresh header, whose handler allows a pull only while the spacer row is attached, then starts
 * the first load. getData POSTs with pageSize 20, and every outcome ends the refresh. Rows map the
 * item's type code to a label and an icon, and tapping a non-zero count opens the day, month or
 * year detail screen with that type and label.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.statistics.BusinessDayStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.BusinessMonthStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.BusinessYearStatisticsActivity;
import com.veldador.sxyx.Bean.BusinessStatisticsAllResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessStatisticsFragment extends BaseFragment {

    private RecyclerView rv_statistics;
    private BusinessStatisticsAdapter adapter;

    public static BusinessStatisticsFragment newInstance() {

        Bundle args = new Bundle();

        BusinessStatisticsFragment fragment = new BusinessStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FixPtrFrameLayout ptrFrameLayout;

    @Override
    public void initViews() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);

        rv_statistics = (RecyclerView) $(R.id.rv_statistics);

        //下拉刷新功能
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        // This string is the text StoreHouseHeader draws while pulling.
        header.initWithString("EXAMPLE");

        ptrFrameLayout.setHeaderView(header);
        // The header is also registered as a UI handler so it receives the pull and refresh events
        // that animate it.
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header1) {
                // isTop is true only while the spacer at position 0 is attached, so a pull starts
                // a refresh only when the list is scrolled to the top.
                return adapter.isTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every callback in getData calls loading(false), which closes this loading(true).
                loading(true);
                getData();
            }
        });

        rv_statistics.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusinessStatisticsAdapter();
        rv_statistics.setAdapter(adapter);

        // The first load runs without a pull, and refreshComplete is still called in each
        // callback.
        getData();
    }

    private void getData() {
        HttpManager
                .post()
                .url(WebAPI.ALLBUSINESSSTATISTICS)
                .addParams("pageSize","20")
                .execute(new HttpManager.ResponseCallback<BusinessStatisticsAllResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(BusinessStatisticsAllResponse response) {
                        loading(false);

                        // The new list replaces the old one; rows read it with a one-position
                        // offset for the spacer.
                        adapter.setData(response.data);

                        ptrFrameLayout.refreshComplete();
                    }
                });
    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_business_statistics;
    }

    @Override
    public void success(Object... params) {

    }

    private class BusinessStatisticsAdapter extends RecyclerView.Adapter<VH>{

        private List list;
        private boolean isTop;
        /**
         * Maps type codes to labels: codes 1 and 2 are service needs and supply, and codes 3 and 4
         * are goods wanted and goods supplied.
         */
        private Map<String,String> map = new HashMap<>(4);
        /**
         * Maps the same type codes to icon resources; a code missing here gives null.
         */
        private Map<String,Integer> icon_map = new HashMap<>(4);

        private BusinessStatisticsAdapter(){
            map.put("1","需求服务");map.put("2","提供服务");map.put("3","求购商品");map.put("4","供应商品");

            icon_map.put("1",R.mipmap.statistics_service_needs);
            icon_map.put("2",R.mipmap.statistics_service_supply);
            icon_map.put("3",R.mipmap.statistics_product_needs);
            icon_map.put("4",R.mipmap.statistics_product_supply);
        }

        private void setData(List data) {
            this.list = data;
            notifyDataSetChanged();
        }

        /**
         * Attaching the spacer marks the list as at the top. Data rows get a top margin of 16 px;
         * the last row (position 4, since the count is fixed at 5) gets a bottom margin of 20 px
         * and the others get 0, which resets margins left on recycled views.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);

            if(holder instanceof SpaceViewHolder){
                isTop = true;
            }

            final int pos = holder.getAdapterPosition();
            // getAdapterPosition can return -1 when there is no position, and pos > 0 also
            // excludes the spacer, so neither case gets margins.
            if(pos > 0){
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.topMargin = 16;

                if(pos == getItemCount() - 1){
                    layoutParams.bottomMargin = 20;
                }else{
                    layoutParams.bottomMargin = 0;
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            // When the spacer scrolls out, isTop drops to false and pulling is blocked.
            super.onViewDetachedFromWindow(holder);

            if(holder instanceof SpaceViewHolder){
                isTop = false;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if(viewType == 0){
                // View type 0 is a bare Space, so the spacer takes no content and only signals
                // whether the list is at the top.
                return new SpaceViewHolder(new Space(parent.getContext()));
            }

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                // Position 1 reads list index 0. Before data arrives the rows stay unbound, and if
                // the list holds fewer than four entries, for example 3, position 4 calls get(3),
                // which throws; the catch prints it and leaves that row unbound.
                if(list != null && position > 0){
                    holder.bindData(list.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Always five rows, one spacer and four categories, whatever the response length.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {

            if(position == 0){
                return 0;
            }else{
                return 1;
            }
        }

        private class ViewHolder extends VH implements View.OnClickListener{

            /**
             * Java runs these field initializers right after super(itemView), so the lookups are
             * done before the constructor body adds the listeners.
             */
            ImageView iv_icon = (ImageView) $(R.id.iv_icon);

            TextView tv_name = (TextView) $(R.id.tv_name);

            TextView tv_total_count = (TextView) $(R.id.tv_total_count);
            TextView tv_today_count = (TextView) $(R.id.tv_today_count);
            TextView tv_month_count = (TextView) $(R.id.tv_month_count);
            TextView tv_year_count = (TextView) $(R.id.tv_year_count);

            View layout_today = $(R.id.layout_today);
            View layout_month = $(R.id.layout_month);
            View layout_year = $(R.id.layout_year);

            private ViewHolder(View itemView){
                super(itemView);

                layout_today.setOnClickListener(this);
                layout_month.setOnClickListener(this);
                layout_year.setOnClickListener(this);

                // The three areas start disabled, and bindData enables only those with a count
                // above zero.
                layout_today.setEnabled(false);
                layout_month.setEnabled(false);
                layout_year.setEnabled(false);
            }

            @Override
            public void onClick(View v) {
                // The tag comes from bindData, so the click acts on the row's current item.
                BusinessStatisticsAllResponse.BusinessStatisticsAllInfo info = (BusinessStatisticsAllResponse.BusinessStatisticsAllInfo) itemView.getTag();

                String type = info.type;
                switch (v.getId()){
                    case R.id.layout_today:
                        //今日新增
                        if(info.day > 0){
                            BusinessDayStatisticsActivity.start(v.getContext(),type,map.get(type));
                        }
                        break;

                    case R.id.layout_month:
                        //本月新增
                        if(info.month > 0){
                            BusinessMonthStatisticsActivity.start(v.getContext(),type,map.get(type));
                        }

                        break;

                    case R.id.layout_year:
                        //本年新增
                        if(info.year > 0){
                            BusinessYearStatisticsActivity.start(v.getContext(),type,map.get(type));
                        }

                        break;
                }
            }

            @Override
            public void bindData(Object object) {

                BusinessStatisticsAllResponse.BusinessStatisticsAllInfo info = (BusinessStatisticsAllResponse.BusinessStatisticsAllInfo) object;
                itemView.setTag(info);

                tv_name.setText(map.get(info.type));
                // icon_map.get returns an Integer, and unboxing a null for an unknown type throws;
                // onBindViewHolder catches it, so the row keeps the name already set but gets no
                // counts.
                iv_icon.setBackgroundResource(icon_map.get(info.type));

                // Shows valid over total, for example 12 valid of 30 as "12/30".
                tv_total_count.setText(info.valid + "/" + info.all);
                tv_today_count.setText(info.day + "");
                tv_month_count.setText(info.month + "");
                tv_year_count.setText(info.year + "");

                // Enabled state is reset on each bind, because a recycled row may carry a previous
                // item's state.
                layout_today.setEnabled(info.day > 0);
                layout_month.setEnabled(info.month > 0);
                layout_year.setEnabled(info.year > 0);
            }
        }

        /**
         * The spacer needs no binding; its only role is the attach and detach tracking that drives
         * isTop.
         */
        private class SpaceViewHolder extends VH{

            private SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object object) {

            }
        }
    }
}
