/*
 * Shows today's active users in a pull-to-refresh list, one row per platform group with an icon, a
 * count and a horizontal strip of users, plus heading rows for other entries. initViews builds the
 * refresh header, installs the adapter and makes the first request, and each pull calls getData
 * again. The callbacks call loading(false) and mark the refresh complete. The adapter keeps the
 * response list behind a leading spacer row, so adapter position n shows list item n-1. Tapping a
 * platform row whose count is not "0" opens UserStatisticsDetailActivity with today's date, the
 * platform, the row's username and an "isActive" value of "1".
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
import com.veldador.sxyx.Bean.UserDayStatisticsResponse;
import com.veldador.sxyx.bean.UserYearStatisticsResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayActiveUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in a field so the network callbacks can end the pull animation.
     */
    private FixPtrFrameLayout ptrFrameLayout;
    private UserDayStatisticsAdapter adapter;

    /**
     * Starts the screen with a bare Intent; the screen reads no extras, so callers pass nothing.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,TodayActiveUserActivity.class));
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("今日活跃用户");
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics= (RecyclerView) $(R.id.rv_statistics);
        // The header draws the given string as its pull animation, in black with 20 px of top and
        // bottom padding; registering it as a UI handler lets it follow the pull progress.
        StoreHouseHeader header=new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("BRANDCO");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the spacer row is attached, meaning the list sits
                // at its very top, or while there are no rows at all, so a screen whose first load
                // brought no data can still be pulled.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loading(true) is set before the request, and the callbacks turn it off again.
                loading(true);
                getData();
            }
        });
        rv_statistics.setHasFixedSize(true);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned before getData runs, because the callbacks and checkCanDoRefresh
        // both read it.
        rv_statistics.setAdapter(adapter=new UserDayStatisticsAdapter());
        getData();
    }

    @Override
    public void error(Object... os) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    public void success(Object... os) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Fetches WebAPI.TODAYACTIVEUSERSTATISTICS with no parameters and hands the response's data
     * list to the adapter; the first load and every pull use this same path.
     */
    private void getData(){
        HttpManager.getInstance().get(WebAPI.TODAYACTIVEUSERSTATISTICS, new HttpManager.ResponseCallback<UserDayStatisticsResponse>() {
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
            public void onSuccess(UserDayStatisticsResponse response) {
                loading(false);
                try {
                    // setData replaces the whole list and redraws, so a refresh shows only the
                    // latest response.
                    adapter.setData(response.data);
                    ptrFrameLayout.refreshComplete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private class UserDayStatisticsAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Maps a platform type to its row icon and its display label, which goes into the detail
         * screen title; the keys are "Android", "ios" and "PC".
         */
        private Map<String,Integer> map=new HashMap<>(3);
        private Map<String,String> platform_map=new HashMap<>(3);

        /**
         * Raw list; each item is cast to UserYearStatisticsResponse.UserStatisticsInfo when read.
         */
        private List list;

        /**
         * True while the spacer row is attached to the window, which only happens when the list is
         * scrolled to the top.
         */
        private boolean isTop;

        private UserDayStatisticsAdapter() {
            map.put("Android", R.mipmap.statistics_android);
            map.put("ios",R.mipmap.statistics_ios);
            map.put("PC",R.mipmap.statistics_pc);
            platform_map.put("Android","安卓端");
            platform_map.put("ios","苹果端");
            platform_map.put("PC","电脑端");
        }

        private void setData(List list){
            this.list=list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof SpaceViewHolder){
                isTop=true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof SpaceViewHolder){
                isTop=false;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the spacer (type 0). For later positions, item position-1 with
            // type "ios" gives type 1, a platform row; an item with any other type, such as a
            // heading, gives type 2.
            if (position==0){
                return 0;
            }
            if ("Android".equals(((UserYearStatisticsResponse.UserStatisticsInfo)list.get(position-1)).type) || "ios".equals(((UserYearStatisticsResponse.UserStatisticsInfo)list.get(position-1)).type) || "PC".equals(((UserYearStatisticsResponse.UserStatisticsInfo)list.get(position-1)).type)){
                return 1;
            }else {
                return 2;
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 becomes an empty Space view, type 2 a title row, and anything else a platform
            // row with its nested user list.
            if (viewType==0){
                return new SpaceViewHolder(new Space(parent.getContext()));
            }else if (viewType==2){
                return new UserTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo_title,parent,false));
            }else{
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo,parent,false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            try {
                // Only full binds go on, through the super call, to the two-argument
                // onBindViewHolder; a bind with payloads leaves the row unchanged.
                if (payloads==null || payloads.size()==0){
                    super.onBindViewHolder(holder,position,payloads);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                // The spacer has no data, so binding starts at position 1 and reads list item
                // position-1; an exception is printed and the row is left as it was.
                if (position>0){
                    holder.bindData(list.get(position-1));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives no rows at all, not even the spacer.
            if (list==null){
                return 0;
            }
            return list.size()+1;
        }

        private class SpaceViewHolder extends VH{
            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object iData) {

            }
        }

        private class UserTitleViewHolder extends VH{
            private TextView tv_user_title;

            UserTitleViewHolder(View itemView) {
                super(itemView);
                tv_user_title=(TextView) $(R.id.tv_user_title);
            }

            @Override
            public void bindData(Object iData) {
                UserYearStatisticsResponse.UserStatisticsInfo info= (UserYearStatisticsResponse.UserStatisticsInfo) iData;
                // The entry's type string is shown as the heading text itself.
                tv_user_title.setText(info.type);
            }
        }

        private class UserViewHolder extends VH implements View.OnClickListener {

            private ImageView iv_icon;
            private TextView tv_num;
            private RecyclerView rv_user;
            private UserYearStatisticsActivity.StatisticsUserInfoAdapter adapter;

            UserViewHolder(View itemView) {
                super(itemView);
                iv_icon=(ImageView) $(R.id.iv_icon);
                tv_num=(TextView) $(R.id.tv_num);
                rv_user=(RecyclerView) $(R.id.rv_user);
                adapter=new UserYearStatisticsActivity.StatisticsUserInfoAdapter();
                rv_user.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
                rv_user.setAdapter(adapter);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // The adapter position is shifted back by one to skip the spacer: position 2
                    // reads list index 1.
                    UserYearStatisticsResponse.UserStatisticsInfo info= (UserYearStatisticsResponse.UserStatisticsInfo) list.get(getAdapterPosition()-1);
                    // A row with no active users opens nothing.
                    if ("0".equals(info.count)){
                        return;
                    }
                    HashMap<String,String> map=new HashMap<>();
                    Calendar calendar=Calendar.getInstance();
                    map.put("year",Integer.toString(calendar.get(Calendar.YEAR)));
                    // Calendar.MONTH counts from zero, so March gives 2 and is sent as "3".
                    map.put("month",Integer.toString(calendar.get(Calendar.MONTH)+1));
                    map.put("day",Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                    map.put("platform",info.type);
                    map.put("isActive","1");
                    map.put("username",info.username);
                    // The title joins "今日", the platform label from platform_map and "活跃用户"; the
                    // map is the detail screen's query.
                    UserStatisticsDetailActivity.start(v.getContext(),"今日"+platform_map.get(info.type)+"活跃用户",map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object iData) {
                UserYearStatisticsResponse.UserStatisticsInfo info= (UserYearStatisticsResponse.UserStatisticsInfo) iData;
                // getItemViewType routes only "Android", "ios" and "PC" entries to this holder, so
                // the icon lookup always finds a key.
                iv_icon.setBackgroundResource(map.get(info.type));
                tv_num.setText(info.count);
                // The nested horizontal list shows the entry's userMess users through the adapter
                // shared with the yearly statistics screen.
                adapter.setData(info.userMess);
            }
        }
    }
}
