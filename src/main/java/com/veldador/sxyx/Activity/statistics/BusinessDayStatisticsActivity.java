/*
 * Shows per-user counts for one statistics type for the current day, in a pull-to-refresh list.
 * start passes the type and a title through the Intent, and initViews reads them, wires the
 * refresh header and the list, then loads once. getData posts the type with today's year, month
 * and day, and hands the response's list to the adapter. Each callback clears the loading
 * indicator and then ends the refresh. The adapter puts an empty spacer row before the data rows.
 * It tracks whether that spacer is attached to the window, and this decides whether a pull may
 * start a refresh.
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
import com.veldador.sxyx.Bean.BusinessDayStatisticsResponse;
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

public class BusinessDayStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private String type;
    private FixPtrFrameLayout ptrFrameLayout;
    private BusinessDayStatisticsAdapter adapter;

    /**
     * The two extras written here are read back by initViews under the same keys "type" and
     * "title"; typeName may be null, which shows only the fixed title prefix.
     */
    public static void start(Context context, String type, String typeName){
        Intent intent = new Intent(context, BusinessDayStatisticsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", typeName);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // type is kept in a field because every later getData call, including each
        // pull-to-refresh, sends it again.
        type = getIntent().getStringExtra("type");
        String s = getIntent().getStringExtra("title");
        ((TextView)$(R.id.tv_title)).setText("今日新增" + (s == null ? "" : s));
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics = (RecyclerView) $(R.id.rv_statistics);
        // The StoreHouseHeader is both the visible header and a UI handler, so it is registered
        // twice: once as the view and once to receive pull-progress events for its animation.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With no data the adapter has zero items and the spacer is never attached, so a
                // pull is allowed while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getData();
            }
        });

        rv_statistics.setHasFixedSize(true);
        // Lets the recycled-view pool keep up to 36 spare holders of view type 2.
        rv_statistics.getRecycledViewPool().setMaxRecycledViews(2, 36);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        rv_statistics.setAdapter(adapter = new BusinessDayStatisticsAdapter());
        // The first load runs immediately without going through the refresh callback, so
        // loading(true) is not called for it.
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
     * Builds a POST to the statistics endpoint, and the reply arrives through the callback below.
     * Each parameter reads the clock through its own Calendar instance.
     */
    private void getData(){
        HttpManager.post()
                .url(WebAPI.BUSINESSSTATISTICS)
                .addParams("type", type)
                .addParams("year", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)))
                .addParams("month", Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1))
                .addParams("day", Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                .execute(new HttpManager.ResponseCallback<BusinessDayStatisticsResponse>() {
                    // Failure without a message only resets the loading indicator and the pull
                    // header, and the current rows stay on screen.
                    @Override
                    public void onFail() {
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                        ptrFrameLayout.refreshComplete();
                    }

                    // data.data is passed even when null. setData then stores null and
                    // getItemCount becomes 0, which empties the list and re-enables pulling. If
                    // setData throws, refreshComplete is skipped.
                    @Override
                    public void onSuccess(BusinessDayStatisticsResponse data) {
                        loading(false);
                        try {
                            adapter.setData(data.data);
                            ptrFrameLayout.refreshComplete();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    private class BusinessDayStatisticsAdapter extends RecyclerView.Adapter<VH> {
        // true while the leading spacer item is on screen, i.e. the list is scrolled to the top
        private boolean isTop;
        private List list;

        /**
         * Replaces the whole list reference rather than copying it, then redraws all rows. Row
         * positions are list index + 1 because of the spacer.
         */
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
        public VH onCreateViewHolder(final ViewGroup viewGroup, int i) {
            // View type 0 is only ever returned for position 0, the spacer, and every other
            // position gets an inflated day row.
            if(i == 0){
                return new SpaceViewHolder(new Space(viewGroup.getContext()));
            }else{
                return new DayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_business_statistics_day, viewGroup, false));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int i) {
            // Position 0 is the spacer and has nothing to bind. Data row i reads list[i - 1], so
            // position 1 shows the first entry.
            if(i > 0){
                try {
                    holder.bindData(list.get(i - 1));
                }catch (Exception e){ e.printStackTrace(); }
            }
        }

        /**
         * One extra item for the spacer, but only when a list has been set, so a null list shows
         * no spacer at all.
         */
        @Override public int getItemCount() { return list == null ? 0 : (list.size() + 1); }

        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return 0;
            }else{
                return 1;
            }
        }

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
                    ImageShowActivity.newInstance(images, 0, BusinessDayStatisticsActivity.this);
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
    }
}
