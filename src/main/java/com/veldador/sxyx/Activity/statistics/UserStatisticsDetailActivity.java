/*
 * Lists the users behind one statistic, with the request parameters passed in through the intent
 * as a serializable map. getData chooses an endpoint by whether an isActive key is present, posts
 * every map entry as a parameter, and hands the returned user list to the adapter. As on the month
 * screen, a spacer row at position 0 tells the pull-to-refresh handler when the list is at its
 * top. Each user row shows a name and a round avatar, and tapping the avatar opens an image viewer
 * on that avatar's URL.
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
import com.veldador.sxyx.Bean.UserStatisticsDetailResponse;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserStatisticsDetailActivity extends BaseActivity implements View.OnClickListener {

    private FixPtrFrameLayout ptrFrameLayout;
    private UserListAdapter adapter;

    /**
     * HashMap is Serializable, so the map travels as an intent extra. getData reads it back on
     * every load and refresh, so it must not be null.
     */
    public static void start(Context context, String title, HashMap<String, String> params) {
        Intent intent = new Intent(context, UserStatisticsDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("params", params);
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
                // As on the month screen, refresh is allowed while the spacer row is attached or
                // while there are no rows.
                return adapter.isTop || adapter.getItemCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each fail, error or success callback in getData calls loading(false) again.
                loading(true);
                getData();
            }
        });
        rv_statistics.setHasFixedSize(true);
        rv_statistics.setLayoutManager(new LinearLayoutManager(this));
        rv_statistics.setAdapter(adapter = new UserListAdapter());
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
        // The month screen sends year, month, day and platform keys here.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        String url = null;
        // Only whether the key is present matters here; its value is never read.
        if (params.get("isActive") != null) {
            url = WebAPI.GETACTIVEUSERBYPLATFORM;
        } else {
            url = WebAPI.GETINCREASEUSERBYPLATFORM;
        }
        HttpManager.Builder builder = HttpManager.post().url(url).addParams("platform", params.get("platform"));
        // Every entry is sent, including platform and isActive when present.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        builder.execute(new HttpManager.ResponseCallback<UserStatisticsDetailResponse>() {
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
            public void onSuccess(UserStatisticsDetailResponse response) {
                loading(false);
                try {
                    // Each item of response.data is cast to
                    // UserYearStatisticsResponse.UserStatisticsUserInfo in bindData.
                    adapter.setData(response.data);
                    ptrFrameLayout.refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class UserListAdapter extends RecyclerView.Adapter<VH> {
        private boolean isTop;
        /**
         * The items are shown behind a spacer at position 0, so adapter position equals index + 1.
         */
        private List list;

        private void setData(List list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the spacer, and every other position is a user row.
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SpaceViewHolder(new Space(parent.getContext()));
            } else {
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_userinfo_detail, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                // The spacer at position 0 has no item to bind.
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
            // With no data there are no rows, so isTop stays false.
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

        private class UserViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_name = (TextView) $(R.id.tv_name);

            UserViewHolder(@NonNull View itemView) {
                super(itemView);
                // Only the avatar is clickable, not the whole row.
                iv_image.setOnClickListener(this);
            }

            @Override
            public void bindData(Object o) {
                UserYearStatisticsResponse.UserStatisticsUserInfo userStatisticsUserInfo = (UserYearStatisticsResponse.UserStatisticsUserInfo) o;
                tv_name.setText(userStatisticsUserInfo.user_name);
                // The URL is stored on the view because holders are recycled, so onClick reads the
                // URL of whichever user was bound last.
                iv_image.setTag(R.id.image_key, userStatisticsUserInfo.user_headPicture_url);
                ImageLoaderImpl.getInstance().displayCircle(userStatisticsUserInfo.user_headPicture_url, iv_image);
            }

            @Override
            public void onClick(View v) {
                ArrayList<String> images = new ArrayList<>();
                // The viewer gets a one-image list and opens at index 0.
                images.add((String) iv_image.getTag(R.id.image_key));
                ImageShowActivity.newInstance(images, 0, UserStatisticsDetailActivity.this);
            }
        }
    }
}
