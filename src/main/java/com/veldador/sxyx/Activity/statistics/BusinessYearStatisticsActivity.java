/*
 * Shows the current year's newly added business statistics for one type as a pull-to-refresh list
 * of months, each of which can expand to show its day rows. initViews reads the type and title
 * from the launching Intent, wires the refresh header and adapter, and starts the first load.
 * getData posts the type and current year; a non-empty result is copied into a new list and handed
 * to the adapter. The adapter puts a spacer row before the data. Tapping a month splices that
 * month's day entries into or out of the adapter's list, and its open flag records which state it
 * is in.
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

import androidx.annotation.NonNull;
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

public class BusinessYearStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private BusinessYearStatisticsAdapter adapter;

    /**
     * The type and title travel as Intent extras; initViews reads them back, and type is then sent
     * with every request.
     */
    public static void start(Context activity, String type, String title) {
        Intent intent = new Intent(activity, BusinessYearStatisticsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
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

    /**
     * Request filter taken from the "type" extra; it is null when the extra is missing.
     */
    private String type;
    /**
     * The list from the last non-empty response. The adapter works on a separate copy, so
     * expanding months never inserts day rows here.
     */
    private List<BusinessStatisticsResponse.BusinessMonthStatisticsInfo> allInfoList;
    private FixPtrFrameLayout ptrFrameLayout;

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) $(R.id.tv_title);
        // The current year from the device calendar, then a fixed label, then the title; a missing
        // title adds nothing.
        tv_title.setText(Calendar.getInstance().get(Calendar.YEAR) + "年新增" + (title == null ? "" : title));
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics = (RecyclerView) $(R.id.rv_statistics);
        // The same header object is both the drawn refresh view and a UI handler, so it can
        // animate its text while the user pulls.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // isTop is true only while the spacer row at adapter position 0 is attached.
                // Before the first non-empty load the list is null, so there are no rows and no
                // spacer; a pull is then allowed while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The spinner is shown here only; the first load at the end of initViews runs
                // without it.
                loading(true);
                getData();
            }
        });
        rv_statistics.setHasFixedSize(true);
        // View type 2 is the day row, so up to 36 day-row holders can be pooled when expanding or
        // collapsing a month removes many rows at once.
        rv_statistics.getRecycledViewPool().setMaxRecycledViews(2, 36);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        rv_statistics.setAdapter(adapter = new BusinessYearStatisticsAdapter());
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * The year is read when each request is built, so a refresh after the year changes asks for
     * the new year.
     */
    private void getData() {
        HttpManager.post().url(WebAPI.BUSINESSSTATISTICS)
                .addParams("type", type)
                .addParams("year", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)))
                .execute(new HttpManager.ResponseCallback<BusinessStatisticsResponse>() {

                    @Override
                    public void onFail() {
                        // refreshComplete is needed on every outcome, or a pull-started refresh
                        // header stays open.
                        loading(false);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onError(String errormsg) {
                        loading(false);
                        ToastUtil.showToast(errormsg);
                        ptrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(BusinessStatisticsResponse response) {
                        loading(false);
                        try {
                            // An empty or null data list leaves the adapter's current rows as they
                            // are, so old rows stay on screen.
                            if (response.data != null && response.data.size() > 0) {
                                allInfoList = response.data;
                                // A fresh raw list holding the same month objects, so the adapter
                                // can insert and remove day rows without touching allInfoList.
                                List list = new ArrayList();
                                list.addAll(allInfoList);
                                adapter.setData(list);
                            }
                            // This sits inside the try, so if an exception is thrown above, the
                            // refresh header is not completed.
                            ptrFrameLayout.refreshComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adapter position 0 is a Space row. Every later position p shows list element p - 1, which is
     * why positions and list indices differ by one throughout.
     */
    private class BusinessYearStatisticsAdapter extends RecyclerView.Adapter<VH> {
        private List list;
        /**
         * Set and cleared only by attach and detach events of the spacer holder; the refresh check
         * reads it to tell whether the list is scrolled to the top.
         */
        private boolean isTop;

        private void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof SpaceViewHolder) {
                isTop = false;
            }
        }

        /**
         * Month objects get type 1 and every other list element gets type 2. Day entries spliced
         * in by a month tap therefore get the day layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                if (list.get(position - 1) instanceof BusinessStatisticsResponse.BusinessMonthStatisticsInfo) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            if (type == 0) {
                Space space = new Space(parent.getContext());
                return new SpaceViewHolder(space);
            } else if (type == 1) {
                return new MonthViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics_month, parent, false));
            } else {
                return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics_day, parent, false));
            }
        }

        /**
         * The expand and collapse notifications carry a payload, so for them this skips binding
         * and the existing row views keep their content. Only payload-free updates reach the
         * two-argument bind.
         */
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            try {
                if (payloads == null || payloads.size() == 0)
                    super.onBindViewHolder(holder, position, payloads);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The spacer at position 0 has nothing to bind. Any exception thrown while binding is
         * caught, so the row keeps its previous content.
         */
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                if (position > 0)
                    holder.bindData(list.get(position - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count is one more than the list size because of the spacer row; it is 0 before
            // data arrives, so no spacer exists then either.
            return list == null ? 0 : list.size() + 1;
        }

        private class SpaceViewHolder extends VH {
            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }
        }

        private class MonthViewHolder extends VH implements View.OnClickListener {
            TextView tv_month;
            TextView tv_num;
            ImageView iv_state;

            MonthViewHolder(View itemView) {
                super(itemView);
                tv_month = (TextView) $(R.id.tv_month);
                tv_num = (TextView) $(R.id.tv_num);
                iv_state = (ImageView) $(R.id.iv_state);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // Converts the adapter position to a list index; a month at adapter position 4
                    // is list index 3.
                    int adapterPosition = getAdapterPosition() - 1;
                    BusinessStatisticsResponse.BusinessMonthStatisticsInfo bean = (BusinessStatisticsResponse.BusinessMonthStatisticsInfo) list.get(adapterPosition);
                    if (bean.info != null && bean.info.size() > 0) {
                        if (bean.isOpen) {
                            // Walking backwards means each removal does not shift the indices
                            // still to be checked. For a month at index 3 with 2 days, list
                            // indices 5 and then 4 are removed.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (i > adapterPosition && i <= (bean.info.size() + adapterPosition)) {
                                    list.remove(i);
                                }
                            }
                            // The removed list indices 4 and 5 are adapter positions 5 and 6, so
                            // the range starts at index + 2 with the day count, here (5, 2).
                            notifyItemRangeRemoved(adapterPosition + 2, bean.info.size());
                            // Covers every data row, positions 1 to list.size(); the payload means
                            // bind skips them.
                            notifyItemRangeChanged(1, list.size(), "close");
                        } else {
                            // Day entries go right after the month in list order; the matching
                            // adapter position is one higher again, hence + 2 in the insert
                            // notice.
                            list.addAll(adapterPosition + 1, bean.info);
                            notifyItemRangeInserted(adapterPosition + 2, bean.info.size());
                            notifyItemRangeChanged(1, list.size(), "open");
                        }
                    }
                    // The flag is flipped even when the month has no day entries, so only its icon
                    // changes then. Open shows iv_down and closed shows iv_up, matching bindData.
                    bean.isOpen = !bean.isOpen;
                    iv_state.setBackgroundResource(bean.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object data) {
                BusinessStatisticsResponse.BusinessMonthStatisticsInfo bean = (BusinessStatisticsResponse.BusinessMonthStatisticsInfo) data;
                tv_month.setText(bean.sectionInfo.date);
                tv_num.setText(bean.sectionInfo.count);
                iv_state.setBackgroundResource(bean.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
            }
        }

        private class DayViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image;
            TextView tv_name;
            TextView tv_num;

            DayViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                tv_num = (TextView) $(R.id.tv_num);
                iv_image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // The URL was stored on the image view during bind, so the viewer opens that
                    // single picture at index 0.
                    imageUrls.add((String) iv_image.getTag(R.id.image_key));
                    ImageShowActivity.newInstance(imageUrls, 0, BusinessYearStatisticsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object data) {
                BusinessStatisticsResponse.BusinessDayStatisticsInfo bean = (BusinessStatisticsResponse.BusinessDayStatisticsInfo) data;
                // The tag lets the click handler find the bound URL without keeping a reference to
                // the bean.
                iv_image.setTag(R.id.image_key, bean.user_headPicture_url);
                tv_name.setText(bean.user_name);
                tv_num.setText(bean.count);
                ImageLoaderImpl.getInstance().displayCircle(bean.user_headPicture_url, iv_image);
            }
        }
    }
}
