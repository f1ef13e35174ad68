/*
 * Shows a year of user-registration statistics as a list of month sections, each of which can be
 * expanded into per-platform rows that carry a strip of avatars. initViews sets up the
 * pull-to-refresh header and list, then calls getData, which fetches the response, tags every user
 * entry with its section's info and hands the section list to UserYearStatisticsAdapter. The
 * adapter puts an empty Space row at position 0; its attach and detach set isTop, which
 * checkCanDoRefresh reads to allow pulling only at the top. Tapping a section inserts or removes
 * its entries in the adapter's shared list, and tapping a platform row opens
 * UserStatisticsDetailActivity with a year, month and platform taken from that entry.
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
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.SquareImageViewHorizontal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserYearStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Puts the title into the "title" extra, which initViews reads back into tv_title.
     */
    public static void start(Context context,String title) {

        Intent intent = new Intent(context, UserYearStatisticsActivity.class);

        intent.putExtra("title", title);

        context.startActivity(intent);

    }

    private FixPtrFrameLayout ptrFrameLayout;
    private UserYearStatisticsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initViews() {

        ((TextView)$(R.id.tv_title)).setText(getIntent().getStringExtra("title"));


        $(R.id.iv_back).setOnClickListener(this);

        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);

        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);

        // The header animates the given string while pulling; adding it as a UI handler as well as
        // the header view lets it follow the pull progress.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");

        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed while the empty header row at adapter position 0 is
                // attached, i.e. the list is scrolled to the top, or while no data has loaded yet.
                // The adapter is assigned further down in initViews, before any pull can happen.
                return adapter.isTop || adapter.list == null;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getData();

            }
        });

        recyclerView.setHasFixedSize(true);

        // View type 1 is a section row and type 2 a platform row (see getItemViewType); these set
        // how many detached holders of each type the pool keeps for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1,12);

        recyclerView.getRecycledViewPool().setMaxRecycledViews(2,9);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new UserYearStatisticsAdapter());


        // First load; each getData callback calls loading(false) and refreshComplete whether or
        // not a refresh was started.
        getData();

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void onClick(View v) {


        if(v.getId() == R.id.iv_back){
            onBackPressed();
        }

    }

    private void getData(){

        HttpManager.getInstance().get(WebAPI.USERYEARSTATISTICS, new HttpManager.ResponseCallback<UserYearStatisticsResponse>() {

            @Override
            public void onError(String msg) {

                loading(false);
                ptrFrameLayout.refreshComplete();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(UserYearStatisticsResponse response) {

                loading(false);

                try {

                    // each user entry remembers the month section it belongs to
                    for (UserYearStatisticsResponse.UserYearStatisticsInfo yearStatisticsInfo : response.data){

                        // Sections with a null or empty info list have no entries to tag and
                        // cannot be expanded later.
                        if(yearStatisticsInfo.info == null || yearStatisticsInfo.info.size() <= 0 ){
                            continue;
                        }

                        for (UserYearStatisticsResponse.UserStatisticsInfo statisticsInfo : yearStatisticsInfo.info){

                            // UserViewHolder.onClick later parses belong_date.time to get the year
                            // and month for the detail screen, so every entry must be tagged
                            // before it can be shown.
                            statisticsInfo.belong_date = yearStatisticsInfo.sectionInfo;
                        }

                    }


                    // The adapter keeps this same list object and later inserts and removes user
                    // entries in it, so response.data changes as sections open and close.
                    adapter.setData(response.data);

                    // The pull-to-refresh indicator is released here and also in onError and
                    // onFail.
                    ptrFrameLayout.refreshComplete();

                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {

                loading(false);
                ptrFrameLayout.refreshComplete();

            }


        });

    }


    /**
     * Holds one flat list that mixes UserYearStatisticsInfo sections and the UserStatisticsInfo
     * entries of expanded sections, shown one position lower because of the header row.
     */
    private class UserYearStatisticsAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Maps a platform type ("Android", "ios", "PC") to its row icon; a type outside these
         * three gives null here.
         */
        private Map<String,Integer> map = new HashMap<>(3);
        /**
         * Maps the same platform types to display labels, used when building the detail screen
         * title.
         */
        private Map<String,String> platform_map = new HashMap<>(3);

        private List list;

        /**
         * True while the header row is attached, that is while the list is scrolled to the top.
         */
        private boolean isTop;

        private UserYearStatisticsAdapter() {
            map.put("Android" , R.mipmap.statistics_android);
            map.put("ios" , R.mipmap.statistics_ios);
            map.put("PC" , R.mipmap.statistics_pc);
            platform_map.put("Android" , "安卓端");
            platform_map.put("ios" , "苹果端");
            platform_map.put("PC" , "电脑端");
        }

        private void setData(List list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);

            if(holder instanceof SpaceViewHolder){
                isTop = true;
            }
        }

        /**
         * Scrolling the header off screen detaches it and turns isTop off, so pull-to-refresh is
         * blocked until it comes back.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);

            if(holder instanceof SpaceViewHolder){
                isTop = false;
            }

        }

        /**
         * Maps adapter position to list index minus one; e.g. with list [S1, U1, U2, S2], position
         * 0 is the header (0), 1 and 4 are sections (1), and 2 and 3 are user entries (2).
         */
        @Override
        public int getItemViewType(int position) {

            // position 0 is an empty header used to detect the top of the list
            if(position == 0){
                return 0;
            } else if(list.get(position-1) instanceof UserYearStatisticsResponse.UserYearStatisticsInfo){
                return 1;
            } else {
                return 2;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            if(viewType == 0){

                return new SpaceViewHolder(new Space(parent.getContext()));

            } else if(viewType == 1){

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics_month, parent, false);

                return new SectionViewHolder(view);

            } else {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo, parent, false);
                return new UserViewHolder(view);

            }

        }

        /**
         * The expand and collapse code sends range changes with an "open" or "close" payload;
         * those calls land here with a non-empty payload and are skipped, so visible rows keep
         * their current content and only full binds reach the two-argument method.
         */
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {

            try {

                if(payloads == null || payloads.size() == 0){
                    super.onBindViewHolder(holder, position, payloads);
                }

            } catch (Exception e){
                e.printStackTrace();
            }


        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {

            try {

                // Position 0 is the header and has no data; every other position reads list index
                // position - 1.
                if(position > 0) {
                    holder.bindData(list.get(position - 1));
                }

            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The extra item is the header row; with no data yet the count is 0, which is why
            // checkCanDoRefresh also accepts list == null.
            return list == null ? 0 : list.size() + 1;
        }


        private class SpaceViewHolder extends VH {

            private SpaceViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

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
            public void bindData(Object data) {

                UserYearStatisticsResponse.UserYearStatisticsInfo info = (UserYearStatisticsResponse.UserYearStatisticsInfo) data ;

                tv_month.setText(info.sectionInfo.date);
                tv_num.setText(info.sectionInfo.count);
                // iv_down marks an open section and iv_up a closed one; onClick sets the same icon
                // after toggling.
                iv_state.setBackgroundResource(info.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);

            }

            @Override
            public void onClick(View v) {

                try {

                    // Converts the adapter position back to the section's index in list by
                    // removing the header offset.
                    int position = getAdapterPosition() - 1;

                    UserYearStatisticsResponse.UserYearStatisticsInfo info = (UserYearStatisticsResponse.UserYearStatisticsInfo) list.get(position);

                    if (info.info != null && info.info.size() > 0) {

                        if (info.isOpen) {

                            // collapse: remove the section's entries that follow it
                            for (int i = list.size() - 1; i >= 0; i--) {

                                if (i <= position || i > position + info.info.size()) {
                                    continue;
                                }

                                list.remove(i);
                            }


                            // List index position + 1 is adapter position position + 2 because of
                            // the header, so the removed range starts there.
                            notifyItemRangeRemoved(position + 2, info.info.size());

                            // The payload means rows already on screen skip rebinding (see the
                            // payload overload); only newly shown rows are fully bound.
                            notifyItemRangeChanged(1, list.size(), "close");

                        } else {


                            // The entries go directly after their section; with the section at
                            // index 2 they take indices 3 onward, which are adapter positions 4
                            // onward.
                            list.addAll(position + 1, info.info);

                            notifyItemRangeInserted(position + 2, info.info.size());

                            notifyItemRangeChanged(1, list.size(), "open");

                        }

                    }

                    // The flag flips even for a section without entries, so only its arrow
                    // changes.
                    info.isOpen = !info.isOpen;

                    iv_state.setBackgroundResource(info.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);

                } catch (Exception e){

                    e.printStackTrace();
                }

            }



        }

        /**
         * Each platform row owns its own horizontal avatar list and adapter, created once with the
         * holder and given new data on each bind.
         */
        private class UserViewHolder extends VH implements View.OnClickListener {

            ImageView iv_icon = (ImageView) $(R.id.iv_icon);
            TextView tv_num = (TextView) $(R.id.tv_num);

            RecyclerView rv_user = (RecyclerView) $(R.id.rv_user);
            StatisticsUserInfoAdapter adapter = new StatisticsUserInfoAdapter();

            UserViewHolder(@NonNull View itemView) {
                super(itemView);

                rv_user.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
                rv_user.setAdapter(adapter);
                
                itemView.setOnClickListener(this);

            }

            @Override
            public void bindData(Object data) {


                UserYearStatisticsResponse.UserStatisticsInfo info = (UserYearStatisticsResponse.UserStatisticsInfo) data;

                // The icon comes from the type-to-icon map, keyed by the entry's platform type.
                iv_icon.setBackgroundResource(map.get(info.type));

                tv_num.setText(info.count);

                adapter.setData(info.userMess);

            }

            @Override
            public void onClick(View v) {


                try {

                    // Reads the entry at this row's list index, which is the adapter position
                    // minus the header.
                    UserYearStatisticsResponse.UserStatisticsInfo statisticsInfo = (UserYearStatisticsResponse.UserStatisticsInfo) list.get(getAdapterPosition() - 1);

                    // A count of "0" means there is nothing to show, so no detail screen is
                    // opened.
                    if("0".equals(statisticsInfo.count)){
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    // belong_date.time must be in yyyy-MM-dd form; if parsing fails the exception
                    // is caught below and nothing opens.
                    Date date = format.parse(statisticsInfo.belong_date.time);


                    Calendar calendar = Calendar.getInstance();

                    calendar.setTimeInMillis(date.getTime());


                    params.put("year", String.valueOf(calendar.get(Calendar.YEAR)));
                    // Calendar months start at 0, so one is added; a date in March gives "3".
                    params.put("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
                    params.put("platform", statisticsInfo.type);



                    StringBuilder builder = new StringBuilder();

                    // The title joins the year, the platform's display label and a fixed suffix
                    // text.
                    builder.append(calendar.get(Calendar.YEAR)).append("年").append(platform_map.get(statisticsInfo.type)).append("新增注册用户");

                    UserStatisticsDetailActivity.start(v.getContext(), builder.toString(), params);



                } catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        
        

    }


    /**
     * Shows at most max_count avatars for a platform row, and when the list is large enough it
     * adds one "more" tile at the end.
     */
    static class StatisticsUserInfoAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Starts at 4 and rises to 5 when the screen is wider than 1080 pixels, checked as the
         * adapter is attached to a RecyclerView.
         */
        private int max_count = 4;
        private List list;

        public void setData(List list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            int width = recyclerView.getContext().getResources().getDisplayMetrics().widthPixels;

            if(width > 1080){
                max_count += 1;
            }

        }

        @Override
        public int getItemViewType(int position) {

            // The "more" tile is the last slot when the count is capped; e.g. with max_count 4 and
            // 7 users, positions 0 to 3 are avatars and position 4 is type 1.
            if(getItemCount() == max_count + 1 && position == max_count){
                return 1;
            }
            return 0;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            // Every tile is a square image with a 16-pixel right margin; the "more" tile gets its
            // picture here because it is never bound.
            SquareImageViewHorizontal imageView = new SquareImageViewHorizontal(parent.getContext());


            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.rightMargin = 16;

            imageView.setLayoutParams(layoutParams);

            if(viewType == 1){

                imageView.setBackgroundResource(R.mipmap.statistics_more);

                return new MoreViewHolder(imageView);

            } else {



                return new ViewHolder(imageView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {


            try{


                // Only avatar tiles read data; the "more" tile has no list index to bind.
                if(holder instanceof ViewHolder){
                    holder.bindData(list.get(position));
                }

            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Once the list reaches max_count, the count is capped at max_count + 1, so exactly 4
            // users with max_count 4 still show 4 avatars plus the "more" tile.
            return list == null ? 0 : list.size() >= max_count ? max_count + 1 : list.size();
        }

        private class ViewHolder extends VH {

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
            }


            @Override
            public void bindData(Object data) {

                UserYearStatisticsResponse.UserStatisticsUserInfo userInfo = (UserYearStatisticsResponse.UserStatisticsUserInfo) data;

                // The avatar URL is loaded into the tile as a circle; the item view itself is the
                // ImageView made in onCreateViewHolder.
                ImageLoaderImpl.getInstance().displayCircle(userInfo.user_headPicture_url , (ImageView) itemView);

            }


        }


        private class MoreViewHolder extends VH {

            private MoreViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }


        }

    }

}
