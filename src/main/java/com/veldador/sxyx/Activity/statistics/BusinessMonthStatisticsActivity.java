/*
 * Shows a collapsible list of month totals for one statistics type, where tapping a month inserts
 * or removes its per-user day entries directly below it. start passes the type and a title, and
 * initViews wires the pull-to-refresh header and the list, then loads once. getData posts the type
 * with the current year and month. A non-null reply replaces the adapter's list, and a null one
 * keeps the old rows. The adapter's list holds month entries and, while a month is expanded, that
 * month's day entries. A leading spacer row tracks whether the list is at the top, which gates
 * pull-to-refresh.
 */
package com.veldador.sxyx.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.BusinessStatisticsResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusinessMonthStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private String type;
    private FixPtrFrameLayout ptrFrameLayout;
    private BusinessMonthStatisticsAdapter adapter;

    /**
     * The two extras written here are read back by initViews under the same keys "type" and
     * "title"; a null typeName leaves just the month number and the fixed text in the title.
     */
    public static void start(Context context, String type, String typeName){
        Intent intent = new Intent(context, BusinessMonthStatisticsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", typeName);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("type");
        String s = getIntent().getStringExtra("title");

        ((TextView) $(R.id.tv_title)).setText((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月新增" + (s == null ? "" : s));
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics = (RecyclerView) $(R.id.rv_statistics);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The spacer row exists only once a load has produced a non-null list; before
                // that a pull is allowed while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getData();
            }
        });

        rv_statistics.setHasFixedSize(true);
        // Gives view type 2, the day rows that an expanding month inserts, a pool of up to 36
        // spare holders.
        rv_statistics.getRecycledViewPool().setMaxRecycledViews(2, 36);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        rv_statistics.setAdapter(adapter = new BusinessMonthStatisticsAdapter());
        getData();
    }

    @Override public int getLayoutId() { return R.layout.activity_statistics; }

    @Override public void success(Object... args) { }

    @Override public void error(Object... args) { }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            onBackPressed();
        }
    }

    /**
     * Unlike the day screen, no day parameter is sent, so the reply covers the current year and
     * month.
     */
    private void getData(){
        HttpManager.post()
                .url(WebAPI.BUSINESSSTATISTICS)
                .addParams("type", type)
                .addParams("year", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)))
                .addParams("month", Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1))
                .execute(new HttpManager.ResponseCallback<BusinessStatisticsResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BusinessStatisticsResponse data) {
                        loading(false);
                        try {
                            // A null data list is skipped, so the rows from the previous load stay
                            // visible after a refresh that returns nothing.
                            if(data.data != null){
                                adapter.setData(data.data);
                            }
                            ptrFrameLayout.refreshComplete();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The list is mutated in place by MonthViewHolder.onClick, so its contents depend on which
     * months are expanded. After a refresh, setData replaces it with the fresh reply.
     */
    private class BusinessMonthStatisticsAdapter extends RecyclerView.Adapter<VH> {
        // true while the leading spacer item is on screen, i.e. the list is scrolled to the top
        private boolean isTop;
        private List list;

        private void setData(List list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            if(holder instanceof SpaceViewHolder){
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            if(holder instanceof SpaceViewHolder){
                isTop = false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return 0;
            }else if(list.get(position - 1) instanceof BusinessStatisticsResponse.BusinessMonthStatisticsInfo){
                return 1;
            }else{
                return 2;
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
            if(i == 0){
                return new SpaceViewHolder(new Space(viewGroup.getContext()));
            }else if(i == 1){
                return new MonthViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_business_statistics_month, viewGroup, false));
            }else{
                return new DayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_business_statistics_day, viewGroup, false));
            }
        }

        // partial updates ("open"/"close" payloads) skip the full rebind
        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                // super.onBindViewHolder with an empty payload list calls the two-argument bind
                // below. With a payload, as sent from MonthViewHolder.onClick, nothing is rebound
                // and the row keeps its current contents.
                if (payloads == null || payloads.size() == 0) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int i) {
            // Position 0 is the spacer. Data row i reads list[i - 1], whether that entry is a
            // month or a day entry.
            if(i > 0){
                try {
                    holder.bindData(list.get(i - 1));
                }catch (Exception e){ e.printStackTrace(); }
            }
        }

        /**
         * The +1 counts the spacer, which exists only once a non-null list has been set.
         */
        @Override public int getItemCount() { return list == null ? 0 : (list.size() + 1); }

        private class SpaceViewHolder extends VH{

            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {}
        }

        private class DayViewHolder extends VH implements View.OnClickListener{
            ImageView iv_image;
            TextView tv_name, tv_num;

            DayViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                iv_image.setOnClickListener(this);
                tv_name = (TextView) $(R.id.tv_name);
                tv_num = (TextView) $(R.id.tv_num);
            }

            @Override
            public void onClick(View v) {
                try{
                    ArrayList<String> images = new ArrayList<>();
                    images.add((String) iv_image.getTag(R.id.image_key));
                    ImageShowActivity.newInstance(images, 0, BusinessMonthStatisticsActivity.this);
                }catch (Exception e){ e.printStackTrace(); }
            }

            @Override
            public void bindData(Object data) {
                BusinessStatisticsResponse.BusinessDayStatisticsInfo info = (BusinessStatisticsResponse.BusinessDayStatisticsInfo) data;
                iv_image.setTag(R.id.image_key, info.user_headPicture_url);
                tv_name.setText(info.user_name);
                tv_num.setText(info.count);
                ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url, iv_image);
            }
        }

        private class MonthViewHolder extends VH implements View.OnClickListener{
            TextView tv_month, tv_num;
            ImageView iv_state;

            MonthViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                tv_month = (TextView) $(R.id.tv_month);
                iv_state = (ImageView) $(R.id.iv_state);
                tv_num = (TextView) $(R.id.tv_num);
            }

            // expands or collapses the month's day entries directly below it
            @Override
            public void onClick(View v) {
                try{
                    // The adapter position minus the spacer gives the month's list index. For
                    // example, adapter position 3 is list index 2.
                    int index = getAdapterPosition() - 1;
                    BusinessStatisticsResponse.BusinessMonthStatisticsInfo monthStatisticsInfo = (BusinessStatisticsResponse.BusinessMonthStatisticsInfo) list.get(index);
                    if(monthStatisticsInfo.info != null && monthStatisticsInfo.info.size() > 0){
                        if(monthStatisticsInfo.isOpen){
                            // Walking backwards means each removal leaves the lower,
                            // still-to-remove indexes unshifted. With index 2 and 4 entries, list
                            // indexes 6, 5, 4 and 3 are removed in that order.
                            for(int i = list.size() - 1; i >= 0; i--){
                                if(i > index && i <= index + monthStatisticsInfo.info.size()){
                                    int temp = i;
                                    list.remove(temp);
                                }
                            }
                            // The removed rows start one position after the month row, which sits
                            // at index + 1. With index 2 and 4 entries, adapter positions 4 to 7
                            // go away.
                            notifyItemRangeRemoved(index + 2, monthStatisticsInfo.info.size());
                            // Marks every data row, positions 1 through list.size(), as changed
                            // with a payload, which the three-argument bind ignores, so no row is
                            // rebound here.
                            notifyItemRangeChanged(1, list.size(), "close");
                        }else{
                            // Inserts the month's own day objects right after it, so they are the
                            // same entries the collapse branch later removes by position.
                            list.addAll(index + 1, monthStatisticsInfo.info);
                            // With index 2 and 4 entries, the list gains indexes 3 to 6, which are
                            // adapter positions 4 to 7.
                            notifyItemRangeInserted(index + 2, monthStatisticsInfo.info.size());
                            notifyItemRangeChanged(1, list.size(), "open");
                        }
                    }
                    // The flag flips even when the month has no day entries, so the arrow still
                    // toggles with no rows added or removed. The arrow is set here directly
                    // because the payload-only updates above do not rebind this row.
                    monthStatisticsInfo.isOpen = !monthStatisticsInfo.isOpen;
                    iv_state.setBackgroundResource(monthStatisticsInfo.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
                }catch (Exception e){ e.printStackTrace(); }
            }

            @Override
            public void bindData(Object data) {
                BusinessStatisticsResponse.BusinessMonthStatisticsInfo info = (BusinessStatisticsResponse.BusinessMonthStatisticsInfo) data;
                tv_month.setText(info.sectionInfo.date);
                tv_num.setText(info.sectionInfo.count);
                iv_state.setBackgroundResource(info.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
            }
        }
    }
}
