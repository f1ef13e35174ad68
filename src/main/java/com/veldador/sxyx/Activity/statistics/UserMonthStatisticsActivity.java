/*
 * Shows per-month counts of new users split by platform, with month sections that expand to reveal
 * one row per platform. getData fetches the sections, copies each section's info into its platform
 * entries, and passes the section list to the adapter. The adapter shows that list behind a spacer
 * row at position 0, and the spacer's attach and detach tell the pull-to-refresh handler whether
 * the list is at its top. Tapping a section splices its platform entries into or out of that same
 * list. Tapping a platform row with a non-zero count opens UserStatisticsDetailActivity for that
 * day and platform.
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
import com.veldador.sxyx.bean.UserYearStatisticsResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMonthStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private FixPtrFrameLayout ptrFrameLayout;
    private UserMonthStatisticsAdapter adapter;

    /**
     * The title extra is read back in initViews as the header text.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, UserMonthStatisticsActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        $(R.id.iv_back).setOnClickListener(this);
        this.ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics = (RecyclerView) $(R.id.rv_statistics);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("EXAMPLE");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start while the spacer row is attached, which means the
                // list is scrolled to the top, or while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each fail, error or success callback in getData calls loading(false), so a
                // refresh always turns the indicator on before the request starts.
                loading(true);
                getData();
            }
        });
        rv_statistics.setHasFixedSize(true);
        // Pool sizes use the view types from getItemViewType: up to 30 section views (type 1) and
        // 9 platform rows (type 2) are kept for reuse.
        rv_statistics.getRecycledViewPool().setMaxRecycledViews(1, 30);
        rv_statistics.getRecycledViewPool().setMaxRecycledViews(2, 9);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        rv_statistics.setAdapter(adapter = new UserMonthStatisticsAdapter());
        // The first load does not call loading(true), though every callback still calls
        // loading(false).
        getData();
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void getData() {
        // The GET request has no parameters, and the response type is the same one the year screen
        // uses.
        HttpManager.getInstance().get(WebAPI.USERMONTHSTATISTICS, new HttpManager.ResponseCallback<UserYearStatisticsResponse>() {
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
            public void onSuccess(UserYearStatisticsResponse response) {
                loading(false);
                try {
                    // Each platform entry gets its parent's sectionInfo, so once the entry sits
                    // alone in the flat list its click handler can still find the month's date and
                    // label.
                    for (UserYearStatisticsResponse.UserYearStatisticsInfo yearStatisticsInfo : response.data) {
                        if (yearStatisticsInfo.info != null && yearStatisticsInfo.info.size() > 0) {
                            for (UserYearStatisticsResponse.UserStatisticsInfo statisticsInfo : yearStatisticsInfo.info) {
                                statisticsInfo.belong_date = yearStatisticsInfo.sectionInfo;
                            }
                        }
                    }
                    // At first the list holds only sections; platform entries join it only when a
                    // section is expanded.
                    adapter.setData(response.data);
                    ptrFrameLayout.refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * list is a flat mix of section objects and platform entries in display order, and adapter
     * position equals list index + 1 because of the spacer.
     */
    private class UserMonthStatisticsAdapter extends RecyclerView.Adapter<VH> {
        private List list;
        /**
         * Both maps are keyed by the platform type string and are case-sensitive, so a type
         * outside these three keys gets null for its icon and its label.
         */
        private Map<String, Integer> map = new HashMap<>(3);
        private Map<String, String> platform_map = new HashMap<>(3);
        /**
         * True while the spacer at position 0 is attached, that is, while the list is scrolled to
         * its top.
         */
        private boolean isTop;

        private UserMonthStatisticsAdapter() {
            map.put("Android", R.mipmap.statistics_android);
            map.put("ios", R.mipmap.statistics_ios);
            map.put("PC", R.mipmap.statistics_pc);
            platform_map.put("Android", "安卓端");
            platform_map.put("ios", "苹果端");
            platform_map.put("PC", "电脑端");
        }

        private void setData(List list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        /**
         * The type comes from the class of the list item. For example, with list [sectionA,
         * entry1, sectionB], position 2 reads list[1] and returns 2, and position 3 reads sectionB
         * and returns 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (list.get(position - 1) instanceof UserYearStatisticsResponse.UserYearStatisticsInfo) {
                return 1;
            } else {
                return 2;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SpaceViewHolder(new Space(parent.getContext()));
            } else if (viewType == 1) {
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics_month, parent, false));
            } else {
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo, parent, false));
            }

        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            try {
                // Binds carrying a payload, such as the "open" and "close" updates from a section
                // tap, are skipped, so those updates redraw nothing. Only binds without a payload
                // reach the full bind below.
                if (payloads == null || payloads.size() == 0) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                // Position 0 is the spacer, which has no item to bind.
                if (position > 0) {
                    holder.bindData(list.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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

        @Override
        public int getItemCount() {
            // Before data arrives there is not even a spacer, so isTop stays false.
            return list == null ? 0 : list.size() + 1;
        }

        private class SpaceViewHolder extends VH {

            SpaceViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object o) {

            }
        }

        private class SectionViewHolder extends VH implements View.OnClickListener {
            ImageView iv_state = (ImageView) $(R.id.iv_state);
            TextView tv_month = (TextView) $(R.id.tv_month);
            TextView tv_num = (TextView) $(R.id.tv_num);

            SectionViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object o) {
                UserYearStatisticsResponse.UserYearStatisticsInfo statisticsInfo = (UserYearStatisticsResponse.UserYearStatisticsInfo) o;
                // The section row's count TextView shows sectionInfo.count directly as text.
                tv_month.setText(statisticsInfo.sectionInfo.date);
                tv_num.setText(statisticsInfo.sectionInfo.count);
                // The arrow image reflects isOpen, which SectionViewHolder.onClick flips.
                iv_state.setBackgroundResource(statisticsInfo.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
            }

            @Override
            public void onClick(View v) {
                try {
                    // This is the section's index in list, one less than its adapter position.
                    int position = this.getAdapterPosition() - 1;
                    UserYearStatisticsResponse.UserYearStatisticsInfo yearStatisticsInfo = (UserYearStatisticsResponse.UserYearStatisticsInfo) list.get(position);
                    if (yearStatisticsInfo.info != null && yearStatisticsInfo.info.size() > 0) {
                        if (yearStatisticsInfo.isOpen) {
                            // Walking from the end means each removal cannot shift an index still
                            // to be checked. For a section at index 3 with 2 entries, indexes 5
                            // and then 4 are removed.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (i > position && i <= position + yearStatisticsInfo.info.size()) {
                                    list.remove(i);
                                }
                            }
                            // The removed entries were at list indexes position+1 onward, which is
                            // adapter position position+2 because of the spacer.
                            notifyItemRangeRemoved(position + 2, yearStatisticsInfo.info.size());
                            notifyItemRangeChanged(1, list.size(), "close");
                        } else {
                            // The entries are inserted right after their section, at the same
                            // indexes that the close branch later removes.
                            list.addAll(position + 1, yearStatisticsInfo.info);
                            notifyItemRangeInserted(position + 2, yearStatisticsInfo.info.size());
                            notifyItemRangeChanged(1, list.size(), "open");
                        }
                    }
                    // The flag flips even when the section has no entries, and then only the arrow
                    // image changes.
                    yearStatisticsInfo.isOpen = !yearStatisticsInfo.isOpen;
                    iv_state.setBackgroundResource(yearStatisticsInfo.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private class UserViewHolder extends VH implements View.OnClickListener {
            ImageView iv_icon = (ImageView) $(R.id.iv_icon);
            TextView tv_num = (TextView) $(R.id.tv_num);
            RecyclerView rv_user = (RecyclerView) $(R.id.rv_user);
            /**
             * Each platform row owns a horizontal list of users, driven by the year screen's
             * adapter.
             */
            UserYearStatisticsActivity.StatisticsUserInfoAdapter adapter = new UserYearStatisticsActivity.StatisticsUserInfoAdapter();

            UserViewHolder(@NonNull View itemView) {
                super(itemView);
                rv_user.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                rv_user.setAdapter(adapter);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object o) {
                UserYearStatisticsResponse.UserStatisticsInfo statisticsInfo = (UserYearStatisticsResponse.UserStatisticsInfo) o;
                // The icon is looked up by platform type in map. A type with no entry gives null,
                // unboxing it throws, and onBindViewHolder's catch leaves the row partly bound.
                iv_icon.setBackgroundResource(map.get(statisticsInfo.type));
                tv_num.setText(statisticsInfo.count);
                adapter.setData(statisticsInfo.userMess);
            }

            @Override
            public void onClick(View v) {
                try {
                    UserYearStatisticsResponse.UserStatisticsInfo statisticsInfo = (UserYearStatisticsResponse.UserStatisticsInfo) list.get(this.getAdapterPosition() - 1);
                    // Rows whose count is "0" do nothing when tapped.
                    if (!"0".equals(statisticsInfo.count)) {
                        HashMap<String, String> map = new HashMap<>();
                        String time = statisticsInfo.belong_date.time;
                        // belong_date.time must parse as yyyy-MM-dd. A ParseException lands in the
                        // catch below, and nothing opens.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = format.parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date.getTime());
                        map.put("year", Integer.toString(calendar.get(Calendar.YEAR)));
                        // Calendar.MONTH counts from 0 for January, so 1 is added to send the
                        // usual month number.
                        map.put("month", Integer.toString(calendar.get(Calendar.MONTH) + 1));
                        map.put("day", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                        map.put("platform", statisticsInfo.type);
                        // The map has no isActive key, so the detail screen requests the increase
                        // endpoint. The title joins the section date, the platform label and a
                        // fixed suffix.
                        UserStatisticsDetailActivity.start(v.getContext(), statisticsInfo.belong_date.date + platform_map.get(statisticsInfo.type) + "新增注册用户", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
