/*
 * Lists newly added customers for a query that arrives as a Parcelable from the purchase
 * statistics screen, grouped under each group's header with a column-title row. getData reads the
 * query back from the Intent on every load and flattens the response into one list. In it each
 * group becomes a header (type 0), a title row (type 1) and then its detail entries. The adapter
 * adds a spacer row in front and picks each row's layout from the entry's type field. Tapping a
 * customer row opens that customer's detail screen.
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

public class CustomerStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private InnerStatisticsAdapter adapter;

    /**
     * The query is stored as a Parcelable extra under "param"; getData reads it back for every
     * request.
     */
    public static void start(Context context, MyPurchaseStatisticsFragment.QueryParam param) {
        Intent intent = new Intent(context, CustomerStatisticsActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public void success(Object... arg) {

    }

    @Override
    public void error(Object... arg) {

    }

    private FixPtrFrameLayout ptrFrameLayout;

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("新增客户");
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics = (RecyclerView) $(R.id.rv_statistics);
        // A light grey background sits behind the rows, so the top margin given to later group
        // headers shows as a gap between groups.
        rv_statistics.setBackgroundColor(0xFFF0F0F0);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed while the spacer row at position 0 is attached, or while
                // there are no rows, as before the first non-empty load.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // No loading call here, because getData shows the spinner itself on every load,
                // including the first.
                getData();
            }
        });
        rv_statistics.setHasFixedSize(true);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        rv_statistics.setAdapter(adapter = new InnerStatisticsAdapter());
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void getData() {
        loading(true);
        // A missing "param" extra gives null here, and the parameter reads below then throw.
        MyPurchaseStatisticsFragment.QueryParam param = getIntent().getParcelableExtra("param");
        HttpManager.post().url(WebAPI.GETPURCHASEDETAIL)
                .addParams("starttime", param.start)
                .addParams("endtime", param.end)
                .addParams("dept_id", param.dept_id)
                .addParams("u_id", param.u_id)
                .addParams("type", param.type)
                .execute(new HttpManager.ResponseCallback<PurchaseStatisticsDetailResponse>() {

                    @Override
                    public void onFail() {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String errormsg) {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.showToast(errormsg);
                    }

                    @Override
                    public void onSuccess(PurchaseStatisticsDetailResponse response) {
                        loading(false);
                        try {
                            // refreshComplete is reached only when the customer block is present,
                            // so another response leaves a pull-started header open.
                            if (response != null && response.data != null && response.data.cus != null) {
                                PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerDetail data = response.data.cus;
                                if (data.detail != null && data.detail.size() > 0) {
                                    List list = new ArrayList();
                                    // With two groups of 3 and 2 customers the flat list is
                                    // header, title, 3 rows, header, title, 2 rows: 9 entries and
                                    // 10 adapter rows with the spacer.
                                    for (PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo info : data.detail) {
                                        // The type field decides the view type, so the group
                                        // object itself is marked as a header before it is added.
                                        info.type = 0;
                                        list.add(info);
                                        // A blank entry whose only job is to make a column-title
                                        // row under the header.
                                        PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo title = new PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo();
                                        title.type = 1;
                                        list.add(title);
                                        // Detail entries are added unchanged, so their own type
                                        // value picks their layout; any value other than -1, 0 or
                                        // 1 gets the customer row.
                                        list.addAll(info.details);
                                    }
                                    adapter.setData(list);
                                }
                                ptrFrameLayout.refreshComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Position 0 is the spacer row and position p shows list element p - 1; every view type comes
     * from the entry's type field, except the spacer's -1.
     */
    private class InnerStatisticsAdapter extends RecyclerView.Adapter<VH> {
        private List list;
        /**
         * True while the spacer holder is attached; the refresh check reads it to allow a pull
         * only at the top of the list.
         */
        private boolean isTop;

        /**
         * Used to parse and then reformat the creation time, so only its date part is shown.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            // The margin is set each time a header attaches, because holders are reused. The first
            // header, at adapter position 1 straight after the spacer, gets 0. Later ones get 10
            // pixels so groups are spaced apart.
            if (holder instanceof HeaderViewHolder) {
                if (holder.getAdapterPosition() > 1) {
                    ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).itemView.getLayoutParams()).topMargin = 10;
                } else {
                    ((RecyclerView.LayoutParams) ((HeaderViewHolder) holder).itemView.getLayoutParams()).topMargin = 0;
                }
            } else if (holder instanceof VH.SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof VH.SpaceViewHolder) {
                isTop = false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return -1;
            } else {
                // Any entry that is not a PurchaseStatisticsCustomerInfo makes this cast throw.
                return ((PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo) list.get(position - 1)).type;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            if (type == -1)
                return new VH.SpaceViewHolder(new Space(parent.getContext()));
            else if (type == 0) {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_header, parent, false));
            } else if (type == 1) {
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_title, parent, false));
            } else {
                // Every type other than -1, 0 or 1 falls through to the customer data row.
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_statistics_data, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                // Exceptions from binding are caught, so one bad entry leaves its row showing its
                // previous content instead of crashing the list.
                if (position > 0)
                    holder.bindData(list.get(position - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count is one more than the list size because of the spacer; it is 0 until the
            // first non-empty load, and the refresh check depends on that.
            return list == null ? 0 : list.size() + 1;
        }

        private class HeaderViewHolder extends VH {
            TextView tv_name;
            TextView tv_total;

            HeaderViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) $(R.id.tv_name);
                tv_total = (TextView) $(R.id.tv_total);
            }

            @Override
            public void bindData(Object data) {
                PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo bean = (PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo) data;
                // The header shows the charger and department as "charger(dept)", with the group's
                // count on the right.
                tv_name.setText(bean.cus_charger + "(" + bean.user.u_dept + ")");
                tv_total.setText(bean.count);
            }
        }

        private class TitleViewHolder extends VH {
            TextView tv_column1;
            TextView tv_column3;

            TitleViewHolder(View itemView) {
                super(itemView);
                tv_column1 = (TextView) $(R.id.tv_column1);
                tv_column3 = (TextView) $(R.id.tv_column3);
                // The title and data rows share one three-column layout; hiding the middle column
                // lines the two labels up with the two values.
                $(R.id.tv_column2).setVisibility(View.GONE);
                tv_column1.setText("客户名称");
                tv_column3.setText("创建时间");
            }

            @Override
            public void bindData(Object data) {

            }
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            TextView tv_column1;
            TextView tv_column3;

            ViewHolder(View itemView) {
                super(itemView);
                tv_column1 = (TextView) $(R.id.tv_column1);
                $(R.id.tv_column2).setVisibility(View.GONE);
                tv_column3 = (TextView) $(R.id.tv_column3);
                tv_column1.setTextIsSelectable(false);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // The tag holds the bean bound last, so the click opens the customer the row
                    // is currently showing.
                    PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo tag = (PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo) itemView.getTag();
                    CustomerDetailActivity.start(itemView.getContext(), tag.cus_id, tag.cus_full_name, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object data) {
                try {
                    // The tag is set before parsing, so the row stays clickable even if the date
                    // below fails to parse.
                    itemView.setTag(data);
                    PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo bean = (PurchaseStatisticsDetailResponse.PurchaseStatisticsCustomerInfo) data;
                    tv_column1.setText(bean.cus_full_name);
                    // Parsing reads only the leading date, so trailing text in create_time is
                    // dropped. If parsing fails, the exception is caught and this column keeps its
                    // old text.
                    tv_column3.setText(format.format(format.parse(bean.create_time)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
