/*
 * Shows active-user statistics for the last 30 days, loaded by one GET request, in a
 * pull-to-refresh list of section rows that can be tapped to expand or collapse their per-platform
 * rows inline. getData fetches the response and stamps every child row with its section's info. It
 * then hands the section list to the adapter, whose leading Space row makes list index equal
 * adapter position minus one. Attaching and detaching that Space row flips the adapter's isTop
 * flag, which the refresh handler reads before a pull may start. Tapping a platform row whose
 * count is not "0" opens a detail screen with date, platform and username parameters taken from
 * that row.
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
import androidx.annotation.Nullable;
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

/**
 * 最近30日活跃用户
 */
public class RecentMonthActiveUserActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Also read by the refresh handler, through isTop and getItemCount, to decide whether a pull
     * may start.
     */
    private UserMonthStatisticsAdapter adapter;
    /**
     * The fail and error callbacks, and a successful bind, call refreshComplete on it so the pull
     * header retracts after a request.
     */
    private FixPtrFrameLayout ptrFrameLayout;

    /**
     * No extras are needed because the request URL in getData is fixed.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,RecentMonthActiveUserActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener in initViews.
        if(v.getId() == R.id.iv_back)onBackPressed();
    }

    /**
     * Left empty: results arrive through the HttpManager callback in getData instead.
     */
    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    private void getData(){
        loading(true);
        HttpManager.getInstance().get(WebAPI.RECENTMONTHACTIVEUSERSTATISTICS, new HttpManager.ResponseCallback<UserYearStatisticsResponse>() {
            @Override
            public void onFail() {
                loading(false);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(String message) {
                loading(false);
                ToastUtil.showToast(message);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(UserYearStatisticsResponse response) {
                loading(false);
                try {
                    // Copies the section's sectionInfo into belong_date of each child, so a child
                    // row still knows its section after being spliced into the flat adapter list;
                    // UserViewHolder.onClick reads belong_date.time and belong_date.date from it.
                    for(UserYearStatisticsResponse.UserYearStatisticsInfo monthInfo : response.data){
                        if(monthInfo.info != null && monthInfo.info.size() > 0){
                            for(UserYearStatisticsResponse.UserStatisticsInfo userInfo : monthInfo.info){
                                userInfo.belong_date = monthInfo.sectionInfo;
                            }
                        }
                    }

                    // response.data itself becomes the adapter's list and is later mutated in
                    // place by expand and collapse; a refresh swaps in the new response's list and
                    // rebinds everything.
                    adapter.setData(response.data);
                    ptrFrameLayout.refreshComplete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        ((TextView)$(R.id.tv_title)).setText("最近30日活跃用户");
        $(R.id.iv_back).setOnClickListener(this);

        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);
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
                // Pull-to-refresh starts while the leading Space row is attached, that is, while
                // the list is scrolled to its top, or while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loading(true);
                getData();
            }
        });

        recyclerView.getRecycledViewPool().setMaxRecycledViews(1,30);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(2,9);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned before getData runs, so the response callbacks and
        // checkCanDoRefresh can reach it.
        recyclerView.setAdapter(adapter = new UserMonthStatisticsAdapter());
        getData();
    }

    /**
     * Row 0 is a Space; each later row shows list element position - 1, which is a section (type
     * 1), a child with a known platform (type 2) or a child with any other type shown as a heading
     * (type 3).
     */
    private class UserMonthStatisticsAdapter extends RecyclerView.Adapter<VH>{
        /**
         * Holds sections and, once a section is expanded, its children right after it; element i
         * is shown at adapter position i + 1.
         */
        private List list;
        /**
         * Platform key to icon. These three keys are exactly the types getItemViewType routes to
         * UserViewHolder, so the lookup in its bindData finds an entry.
         */
        private Map<String,Integer> map = new HashMap<>(3);
        /**
         * Platform key to the label used in the detail screen's title.
         */
        private Map<String,String> platform_map = new HashMap<>(3);
        /**
         * True while the leading Space row is attached, that is, while the list shows its top.
         */
        private boolean isTop;
        {
            map.put("Android", R.mipmap.statistics_android);
            map.put("ios",R.mipmap.statistics_ios);
            map.put("PC",R.mipmap.statistics_pc);

            platform_map.put("Android","安卓端");
            platform_map.put("ios","苹果端");
            platform_map.put("PC","电脑端");
        }

        /**
         * Replaces the whole list and rebinds every row; no diffing is done.
         */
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

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            if(holder instanceof SpaceViewHolder){
                isTop = false;
            }
        }

        /**
         * Example: with list [section A, child Android, child "x"], position 0 gives 0, position 1
         * gives 1, position 2 gives 2, and position 3 gives 3.
         */
        @Override
        public int getItemViewType(int position) {
            // space
            if(position == 0)return 0;
            // section
            if(list.get(position - 1) instanceof UserYearStatisticsResponse.UserYearStatisticsInfo){
                return 1;
            }
            // title for types other than the known platforms
            if(!"Android".equals(((UserYearStatisticsResponse.UserStatisticsInfo)list.get(position - 1)).type) &&
                    !"ios".equals(((UserYearStatisticsResponse.UserStatisticsInfo)list.get(position - 1)).type) &&
                    !"PC".equals(((UserYearStatisticsResponse.UserStatisticsInfo)list.get(position - 1)).type)
            ){
                return 3;
            }
            return 2;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 is the Space, 1 a section, 3 a heading for an unknown platform; anything
            // else, in practice type 2, gets the platform row layout.
            if(viewType == 0){
                return new SpaceViewHolder(new Space(parent.getContext()));
            }else if(viewType == 1){
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_statistics_month,parent,false));
            }else if(viewType == 3){
                return new UserTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo_title,parent,false));
            }else{
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo,parent,false));
            }
        }

        /**
         * Only an empty or null payload list leads to a full bind through super; the
         * "open"/"close" payloads sent by section clicks make this override do nothing, so those
         * rows keep their current content.
         */
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @Nullable List<Object> payloads) {
            try {
                if(payloads == null || payloads.size() == 0){
                    super.onBindViewHolder(holder, position, payloads);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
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
            // Before the first response there is no Space row either, so isTop stays false.
            return list == null ? 0 : list.size() + 1;
        }

        private class SpaceViewHolder extends VH{
            SpaceViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
            }
        }

        /**
         * A section row; tapping it inserts or removes its children directly below it in the
         * shared list.
         */
        private class SectionViewHolder extends VH implements View.OnClickListener{
            ImageView iv_state = (ImageView) $(R.id.iv_state);
            TextView tv_month = (TextView) $(R.id.tv_month);
            TextView tv_num = (TextView) $(R.id.tv_num);

            SectionViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // Adapter positions are one ahead of list indices because of the Space row.
                    int pos = getAdapterPosition() - 1;
                    UserYearStatisticsResponse.UserYearStatisticsInfo info = (UserYearStatisticsResponse.UserYearStatisticsInfo) list.get(pos);
                    if(info.info != null && info.info.size() > 0){
                        if(info.isOpen){
                            // Removes indices pos + 1 through pos + size, walking down so that
                            // each removal leaves the lower indices still to be checked in place.
                            // Example: pos 2 with 3 children removes indices 5, 4 and 3.
                            for(int i=list.size()-1;i>=0;i--){
                                if(i <= pos || i > pos + info.info.size()){
                                    continue;
                                }
                                list.remove(i);
                            }
                            // Adapter positions run one past list indices, so the first removed
                            // child, at list index pos + 1, sits at adapter position pos + 2.
                            notifyItemRangeRemoved(pos + 2,info.info.size());
                            // The payload makes the payload-aware onBindViewHolder skip rebinding
                            // these rows.
                            notifyItemRangeChanged(1,list.size(),"close");
                        }else{
                            // Children go right after their section, at list index pos + 1,
                            // adapter position pos + 2.
                            list.addAll(pos + 1,info.info);
                            notifyItemRangeInserted(pos + 2,info.info.size());
                            notifyItemRangeChanged(1,list.size(),"open");
                        }
                    }
                    // Toggled even when the section has no children, so its arrow still flips on a
                    // tap.
                    info.isOpen =! info.isOpen;
                    iv_state.setBackgroundResource(info.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object data) {
                UserYearStatisticsResponse.UserYearStatisticsInfo info = (UserYearStatisticsResponse.UserYearStatisticsInfo) data;
                tv_month.setText(info.sectionInfo.date);
                tv_num.setText(info.sectionInfo.count);
                iv_state.setBackgroundResource(info.isOpen ? R.mipmap.iv_down : R.mipmap.iv_up);
            }
        }

        /**
         * A platform row showing its icon, its count and a horizontal strip of users; tapping it
         * opens the detail screen.
         */
        private class UserViewHolder extends VH implements View.OnClickListener{
            ImageView iv_icon = (ImageView) $(R.id.iv_icon);
            TextView tv_num = (TextView) $(R.id.tv_num);
            RecyclerView rv_user = (RecyclerView) $(R.id.rv_user);

            /**
             * Each holder owns its own inner adapter, so recycling a holder rebinds that strip
             * through setData.
             */
            UserYearStatisticsActivity.StatisticsUserInfoAdapter adapter = new UserYearStatisticsActivity.StatisticsUserInfoAdapter();

            UserViewHolder(@NonNull View itemView) {
                super(itemView);
                rv_user.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
                rv_user.setAdapter(adapter);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    UserYearStatisticsResponse.UserStatisticsInfo info = (UserYearStatisticsResponse.UserStatisticsInfo) list.get(getAdapterPosition() - 1);
                    // Rows whose count is the string "0" open nothing.
                    if(!"0".equals(info.count)){
                        HashMap<String,String> params = new HashMap<>();
                        // A belong_date.time that does not parse as yyyy-MM-dd throws, is caught
                        // below, and no screen opens.
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(info.belong_date.time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date.getTime());
                        params.put("year",Integer.toString(calendar.get(Calendar.YEAR)));
                        // Calendar.MONTH counts from zero, so January's 0 is sent as "1".
                        params.put("month",Integer.toString(calendar.get(Calendar.MONTH) + 1));
                        params.put("day",Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                        params.put("platform",info.type);
                        params.put("isActive","1");
                        params.put("username",info.username);

                        // The title joins the section's date text, the platform label from
                        // platform_map and the fixed suffix.
                        UserStatisticsDetailActivity.start(v.getContext(),info.belong_date.date + platform_map.get(info.type) + "活跃用户",params);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object data) {
                UserYearStatisticsResponse.UserStatisticsInfo info = (UserYearStatisticsResponse.UserStatisticsInfo) data;
                // iv_icon gets the icon picked from map by info.type.
                iv_icon.setBackgroundResource(map.get(info.type));
                tv_num.setText(info.count);
                adapter.setData(info.userMess);
            }
        }

        /**
         * A heading row for children whose type is not one of the three known platforms; it shows
         * the raw type text and does not react to taps.
         */
        private class UserTitleViewHolder extends VH{
            TextView tv_user_title = (TextView) $(R.id.tv_user_title);

            UserTitleViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
                UserYearStatisticsResponse.UserStatisticsInfo info = (UserYearStatisticsResponse.UserStatisticsInfo) data;
                tv_user_title.setText(info.type);
            }
        }
    }
}
