/*
 * Shows the intent ("意向单") orders for the query handed over from the purchase statistics screen,
 * as a pull-to-refresh list grouped by person. getData posts the query and flattens each group
 * into three parts in order: a header row (type 0), a column-title row (type 1), then the group's
 * detail rows. It hands the flat list to InnerStatisticsAdapter. The adapter puts an empty Space
 * row at position 0. Attaching and detaching that row toggles isTop, and the refresh handler reads
 * it so a pull starts only at the top of the list. Every network outcome calls refreshComplete so
 * the pull header is released.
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
import java.util.Date;
import java.util.List;

public class PlanOrderStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private InnerStatisticsAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;

    /**
     * The query is stored as a Parcelable extra under "param" and read back by getData with the
     * same key.
     */
    public static void start(Context context, MyPurchaseStatisticsFragment.QueryParam param) {
        Intent starter = new Intent(context, PlanOrderStatisticsActivity.class);
        starter.putExtra("param", param);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("新增意向单");
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);

        recyclerView.setBackgroundColor(0xfff0f0f0);
        StoreHouseHeader storeHouseHeader = new StoreHouseHeader(this);
        storeHouseHeader.setTextColor(Color.BLACK);
        storeHouseHeader.setPadding(0, 20, 0, 20);
        storeHouseHeader.initWithString("VELDADOR");

        // The header is both the view and a UI handler, so it animates as the user pulls and while
        // the refresh runs.
        ptrFrameLayout.setHeaderView(storeHouseHeader);
        ptrFrameLayout.addPtrUIHandler(storeHouseHeader);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start while the spacer row at adapter position 0 is attached,
                // which means the list is scrolled to its top, or while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull repeats the same query from the intent, so a refresh reloads the same
                // period and filters.
                getData();
            }

        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned before the first load, because the callback and
        // checkCanDoRefresh both dereference it.
        recyclerView.setAdapter(adapter = new InnerStatisticsAdapter());
        // The first load starts without a pull and shows the loading indicator.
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
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void getData() {
        loading(true);
        Intent intent = getIntent();
        // The parameters are read from the intent on every call, not cached in a field.
        MyPurchaseStatisticsFragment.QueryParam param = intent.getParcelableExtra("param");
        HttpManager.post()
                .url(WebAPI.GETPURCHASEDETAIL)
                .addParams("starttime", param.start)
                .addParams("endtime", param.end)
                .addParams("dept_id", param.dept_id)
                .addParams("u_id", param.u_id)
                .addParams("type", param.type)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsDetailResponse>() {
                    @Override
                    public void onSuccess(PurchaseStatisticsDetailResponse result) {
                        loading(false);
                        if (result != null) {
                            try {
                                // A reply without data, without planorder, or with an empty detail
                                // list leaves the adapter untouched, so any earlier rows stay.
                                if (result.data != null && result.data.planorder != null) {
                                    PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderDetail planorder = result.data.planorder;
                                    if (planorder.detail != null && planorder.detail.size() > 0) {
                                        List<PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo> datas = new ArrayList<>();

                                        // Example: two groups with 2 and 3 details give 2+2+2+3 =
                                        // 9 rows, and the adapter reports 10 items including the
                                        // spacer.
                                        for (PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo h : planorder.detail) {
                                            // Type 0 makes this group object render as its header
                                            // row, with person, department and total.
                                            h.type = 0;
                                            datas.add(h);
                                            // 表头
                                            PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo orderInfo = new PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo();
                                            orderInfo.type = 1;
                                            datas.add(orderInfo);
                                            // Detail rows keep whatever type they were parsed
                                            // with; onCreateViewHolder renders any type other than
                                            // -1, 0 and 1 as a data row.
                                            datas.addAll(h.details);
                                        }
                                        adapter.setData(datas);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not the reply carried data, so the pull header always
                        // closes after a success callback.
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onFail() {
                        // A failure shows no message; it only clears both indicators.
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }
                });

    }

    /**
     * 统计详情  适配器
     */
    private class InnerStatisticsAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Holds rows without the spacer, so adapter position p maps to list index p - 1.
         */
        private List<PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo> list;
        /**
         * True while the spacer row at position 0 is attached, meaning the list is scrolled to its
         * top.
         */
        private boolean isTop;
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        private void setData(List<PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof HeaderViewHolder) {
                // Headers of later groups get a top margin of 10 to separate the groups, while the
                // first header at position 1 gets none. For example, with groups of 2 and 3
                // details, the second header sits at position 5 and gets the margin. The margin is
                // reset in both branches because holders are recycled.
                if (holder.getAdapterPosition() > 1) {
                    ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).itemView.getLayoutParams()).topMargin = 10;
                } else {
                    ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).itemView.getLayoutParams()).topMargin = 0;
                }
            } else if (holder instanceof VH.SpaceViewHolder) {
                // Only the spacer sets this flag; onViewDetachedFromWindow clears it when the
                // spacer scrolls off.
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof VH.SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the spacer (-1); every other row's view type is its own type field.
            if (position == 0) return -1;
            return list.get(position - 1).type;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                // An empty Space view gives the spacer its attach and detach events without any
                // visible content.
                return new VH.SpaceViewHolder(new Space(parent.getContext()));
            } else if (viewType == 0) {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_purchase_statistics_header, parent, false));
            } else if (viewType == 1) {
                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_purchase_statistics_title, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_purchase_statistics_data, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // The spacer has nothing to bind; binding errors on other rows are printed instead of
            // crashing the list.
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
            // With no data there is no spacer either, so isTop stays false.
            return list == null ? 0 : list.size() + 1;
        }

        private class HeaderViewHolder extends VH {
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_total = (TextView) $(R.id.tv_total);

            HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object o) {
                PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo info = (PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo) o;
                // Shows the group's person with the department in brackets; a missing user throws
                // here and is caught in onBindViewHolder.
                tv_name.setText(info.cus_charger + "(" + info.user.u_dept + ")");
                tv_total.setText(info.count);
            }

        }

        private class TitleViewHolder extends VH {
            TextView tv_column1 = (TextView) $(R.id.tv_column1);
            TextView tv_column2 = (TextView) $(R.id.tv_column2);
            TextView tv_column3 = (TextView) $(R.id.tv_column3);

            TitleViewHolder(View itemView) {
                super(itemView);
                // The column titles are fixed when the holder is created, so bindData has nothing
                // to do.
                tv_column1.setText("客户名称");
                tv_column2.setText("意向单号");
                tv_column3.setText("创建时间");
            }

            @Override
            public void bindData(Object o) {

            }
        }

        private class ViewHolder extends VH {
            TextView tv_column1 = (TextView) $(R.id.tv_column1);
            TextView tv_column2 = (TextView) $(R.id.tv_column2);
            TextView tv_column3 = (TextView) $(R.id.tv_column3);

            ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object o) {
                try {
                    PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo info = (PurchaseStatisticsDetailResponse.PurchaseStatisticsPlanOrderInfo) o;
                    tv_column1.setText(info.cus_full_name);
                    tv_column2.setText(info.order_number);
                    // Parsing with "yyyy-MM-dd" reads only the leading date part of create_time,
                    // and formatting it back keeps just that date.
                    Date parse = format.parse(info.create_time);
                    tv_column3.setText(format.format(parse));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
