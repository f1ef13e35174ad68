/*
 * Shows a pull-to-refresh list of four business statistic categories, each row with valid/all
 * totals and day, month and year counts that open detail screens when positive. onViewCreated sets
 * up the refresh header and the adapter, then requests data. getData posts one request and, on
 * every outcome, hides the loading state and ends the refresh. The adapter puts a blank spacer
 * before the category rows; while it is attached, the refresh handler may start a pull. Each row
 * binds a list entry shifted by one position, and the entry's type code picks its label and icon.
 */
package com.veldador.sxyx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.statistics.BusinessDayStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.BusinessMonthStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.BusinessYearStatisticsActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.BusinessStatisticsAllResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessStatisticsFragment extends BaseFragment {


    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_statistics;
    private BusinessStatisticsAdapter adapter;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static BusinessStatisticsFragment newInstance() {
        BusinessStatisticsFragment fragment = new BusinessStatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_business_statistics;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_statistics = (RecyclerView) $(R.id.rv_statistics);

        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // The adapter is created further down, but this handler reads it only when a pull happens,
        // after onViewCreated has finished. Pulling is allowed only while the spacer row is
        // attached, so a pull in the middle of the list does not start a refresh.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getData();
            }
        });

        rv_statistics.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusinessStatisticsAdapter();
        rv_statistics.setAdapter(adapter);

        // The first load runs without loading(true), unlike a pull refresh.
        getData();
    }

    private void getData() {
        // pageSize is fixed at "20". Each callback calls refreshComplete so the header retracts
        // whether the request failed (onFail), returned a server message (onError) or succeeded.
        HttpManager.post().url(WebAPI.ALLBUSINESSSTATISTICS).addParams("pageSize", "20").execute(new HttpManager.ResponseCallback<BusinessStatisticsAllResponse>() {
            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(BusinessStatisticsAllResponse response) {
                loading(false);
                // The response's data list replaces the adapter's list as a whole; rows read it by
                // index.
                adapter.setData(response.data);
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    private class BusinessStatisticsAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Holds the category entries from the response; it stays null until the first successful
         * load.
         */
        private List list;
        // true while the leading space item is attached, i.e. the list is scrolled to the top
        private boolean isTop;

        /**
         * Both maps are keyed by the type codes "1" to "4". map gives the label shown on each row
         * and passed to the detail screens; icon_map gives the row icon.
         */
        private Map<String, String> map = new HashMap<>(4);
        private Map<String, Integer> icon_map = new HashMap<>(4);

        private BusinessStatisticsAdapter() {
            map.put("1", "需求服务");
            map.put("2", "提供服务");
            map.put("3", "求购商品");
            map.put("4", "供应商品");

            icon_map.put("1", R.mipmap.statistics_service_needs);
            icon_map.put("2", R.mipmap.statistics_service_supply);
            icon_map.put("3", R.mipmap.statistics_product_needs);
            icon_map.put("4", R.mipmap.statistics_product_supply);
        }

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = true;
            }

            // With five items, positions 1 to 3 get a top margin of 16 and a bottom margin of 0,
            // and position 4, the last one, gets 16 and 20. Position 0, the spacer, is left alone.
            // The bottom margin is reset to 0 because a recycled holder may keep the 20 it was
            // given at the last position.
            int position = holder.getAdapterPosition();
            if (position > 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.topMargin = 16;
                if (position == getItemCount() - 1) {
                    params.bottomMargin = 20;
                } else {
                    params.bottomMargin = 0;
                }

            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            // Once the spacer scrolls off, isTop becomes false and pulls are refused until the
            // spacer comes back.
            if (holder instanceof SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns 0 only for position 0, so there is exactly one spacer.
            if (viewType == 0) {
                return new SpaceViewHolder(new Space(parent.getContext()));
            }
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                // Position 0 is the spacer, so list index = position - 1; position 1 shows
                // list.get(0). Until data arrives, rows stay unbound and keep their disabled click
                // areas. If binding throws, the exception is printed and the row keeps what it
                // showed before.
                if (list != null && position > 0) {
                    holder.bindData(list.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // One spacer plus four category rows. The count does not depend on the list's size.
            return 1 + 4;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        private class SpaceViewHolder extends VH {

            private SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            /**
             * Field initializers run after super(itemView) in the constructor returns, so the row
             * view is already passed to VH when these lookups run.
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

            private ViewHolder(View itemView) {
                super(itemView);
                layout_today.setOnClickListener(this);
                layout_month.setOnClickListener(this);
                layout_year.setOnClickListener(this);
                // The click areas start disabled; bindData enables each one only when its count is
                // positive.
                layout_today.setEnabled(false);
                layout_month.setEnabled(false);
                layout_year.setEnabled(false);
            }

            @Override
            public void onClick(View v) {
                // bindData stores the row's info as the itemView tag, so the handler knows which
                // category was tapped. The > 0 checks repeat the enabled-state rule before a
                // detail screen is opened.
                BusinessStatisticsAllResponse.BusinessStatisticsAllInfo tag = (BusinessStatisticsAllResponse.BusinessStatisticsAllInfo) itemView.getTag();
                String type = tag.type;
                switch (v.getId()) {
                    case R.id.layout_today:
                        if (tag.day > 0) {
                            BusinessDayStatisticsActivity.start(v.getContext(), type, map.get(type));
                        }
                        break;
                    case R.id.layout_month:
                        if (tag.month > 0) {
                            BusinessMonthStatisticsActivity.start(v.getContext(), type, map.get(type));
                        }
                        break;
                    case R.id.layout_year:
                        if (tag.year > 0) {
                            BusinessYearStatisticsActivity.start(v.getContext(), type, map.get(type));
                        }
                        break;
                }
            }

            @Override
            public void bindData(Object data) {
                BusinessStatisticsAllResponse.BusinessStatisticsAllInfo info = (BusinessStatisticsAllResponse.BusinessStatisticsAllInfo) data;
                itemView.setTag(info);
                tv_name.setText(map.get(info.type));
                iv_icon.setBackgroundResource(icon_map.get(info.type));
                // The total is shown as "valid/all"; valid 3 and all 10 give "3/10".
                tv_total_count.setText(info.valid + "/" + info.all);
                tv_today_count.setText("" + info.day);
                tv_month_count.setText("" + info.month);
                tv_year_count.setText("" + info.year);
                layout_today.setEnabled(info.day > 0);
                layout_month.setEnabled(info.month > 0);
                layout_year.setEnabled(info.year > 0);
            }

        }
    }
}
