/*
 * Shows today's newly registered users in a pull-to-refresh list, one row per platform with an
 * icon, a count and a horizontal strip of users. initViews sets up the refresh header and adapter
 * and then loads data; later loads come from pulls, which call getData again. The callbacks call
 * loading(false) and mark the refresh complete. Every list item is drawn as a platform row behind
 * a spacer at position 0, so position n shows item n-1. Tapping a row whose count is not "0" opens
 * UserStatisticsDetailActivity for today's date and that platform.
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

public class UserDayStatisticsActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Field so the request callbacks can finish the pull.
     */
    private FixPtrFrameLayout ptrFrameLayout;
    private UserDayStatisticsAdapter adapter;

    /**
     * Opens the screen with an Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserDayStatisticsActivity.class));
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("今日新增注册用户");
        $(R.id.iv_back).setOnClickListener(this);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_statistics = (RecyclerView) $(R.id.rv_statistics);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        // The header animates this string in black with 20 px vertical padding and follows the
        // pull through its UI-handler registration.
        header.initWithString("BRANDCO");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the spacer is attached (list at the top) or when no
                // data has arrived, because a null list gives zero rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                getData();
            }
        });
        rv_statistics.setHasFixedSize(true);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        // Assigned before getData so that the callbacks and checkCanDoRefresh never see an unset
        // adapter.
        rv_statistics.setAdapter(adapter = new UserDayStatisticsAdapter());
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
     * Requests WebAPI.USERDAYSTATISTICS with no parameters; the first load and every pull go
     * through here.
     */
    private void getData() {
        HttpManager.getInstance().get(WebAPI.USERDAYSTATISTICS, new HttpManager.ResponseCallback<UserDayStatisticsResponse>() {
            @Override
            public void onFail() {
                // A failure only ends loading and the refresh; onError also shows the message as a
                // toast.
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
            public void onSuccess(UserDayStatisticsResponse response) {
                loading(false);
                try {
                    // Replaces the adapter's list with the new data and redraws it.
                    adapter.setData(response.data);
                    ptrFrameLayout.refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class UserDayStatisticsAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Icon resources and display labels keyed by platform type ("Android", "ios", "PC"); the
         * labels go into the detail screen title.
         */
        private Map<String,Integer> map=new HashMap<>(3);
        private Map<String,String> platform_map=new HashMap<>(3);

        private List list;

        /**
         * Set while the spacer row is on screen, which tells checkCanDoRefresh that the list is at
         * the top.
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

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 is the empty spacer; every other type is a platform row.
            if (viewType == 0) {
                return new SpaceViewHolder(new Space(parent.getContext()));
            } else {
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
            try {
                // Payload binds are dropped; only full binds reach bindData through the super
                // call.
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
                // Position 0 is the spacer and binds nothing; position 3, for example, binds list
                // index 2. Exceptions are printed and leave the row as it was.
                if (position > 0) {
                    holder.bindData(list.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Without data there are no rows, not even the spacer.
            if (list == null) {
                return 0;
            }
            // One extra row for the spacer: 3 platforms give 4 rows.
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position after the spacer is a platform row, whatever its type string.
            if (position==0){
                return 0;
            }
            return 1;
        }

        private class SpaceViewHolder extends VH {
            SpaceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object iData) {

            }
        }

        private class UserViewHolder extends VH implements View.OnClickListener {

            private ImageView iv_icon;
            private TextView tv_num;
            private RecyclerView rv_user;
            private UserYearStatisticsActivity.StatisticsUserInfoAdapter adapter;

            UserViewHolder(View itemView) {
                super(itemView);
                iv_icon = (ImageView) $(R.id.iv_icon);
                tv_num = (TextView) $(R.id.tv_num);
                rv_user = (RecyclerView) $(R.id.rv_user);
                adapter = new UserYearStatisticsActivity.StatisticsUserInfoAdapter();
                rv_user.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                rv_user.setAdapter(adapter);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // Subtracting one skips the spacer to reach the tapped entry.
                    UserYearStatisticsResponse.UserStatisticsInfo info = (UserYearStatisticsResponse.UserStatisticsInfo) list.get(getAdapterPosition() - 1);
                    // An entry with a count of "0" opens nothing.
                    if ("0".equals(info.count)) {
                        return;
                    }
                    HashMap<String,String> map=new HashMap<>();
                    Calendar calendar=Calendar.getInstance();
                    map.put("year",Integer.toString(calendar.get(Calendar.YEAR)));
                    // Calendar.MONTH starts at 0, so one is added to send a 1-based month.
                    map.put("month",Integer.toString(calendar.get(Calendar.MONTH)+1));
                    map.put("day",Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                    map.put("platform",info.type);
                    // The detail title is "今日", the platform label and "新增注册用户"; the map holds
                    // today's date and the platform as the detail screen's query.
                    UserStatisticsDetailActivity.start(v.getContext(),"今日"+platform_map.get(info.type)+"新增注册用户",map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object iData) {
                UserYearStatisticsResponse.UserStatisticsInfo info = (UserYearStatisticsResponse.UserStatisticsInfo) iData;
                // The icon is looked up by the entry's type.
                iv_icon.setBackgroundResource(map.get(info.type));
                tv_num.setText(info.count);
                // The horizontal strip shows this platform's userMess users through the adapter
                // shared with the yearly statistics screen.
                adapter.setData(info.userMess);
            }
        }
    }
}
