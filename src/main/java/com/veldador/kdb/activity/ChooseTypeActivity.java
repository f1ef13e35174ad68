/*
 * Lists goods categories fetched from the server and returns the one the user taps. initViews
 * wires the back and add-category buttons, sets up SimpleAdapter and starts syncData. It then
 * registers the choose callback, which puts the category name and id into the result with
 * RESULT_OK and finishes. syncData requests the category list with the user's token and hands a
 * non-empty result to the adapter. onEvent runs syncData again when an event of type 51 arrives,
 * so the list can be reloaded while the screen is open.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.GoodsTypeBean;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout add_type;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private SimpleAdapter adapter;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_choose_type;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        add_type = (LinearLayout) $(R.id.add_type);
        recyclerView = (RecyclerView) $(R.id.rv_type_list);
        tv_title.setText("分类");
        iv_back.setOnClickListener(this);
        add_type.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleAdapter();
        recyclerView.setAdapter(adapter);
        syncData();
        // Registering after the request has started still works, because the callback is only
        // called from a row's click listener and no row can be tapped before it is bound.
        adapter.setOnChoose((name, id) -> {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void syncData() {
        // Gives for example GETGOODSTYPE?token=abc.
        String url = KdbAPI.GETGOODSTYPE + "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsTypeBean>>() {
            @Override
            public void onSuccess(List<GoodsTypeBean> list) {
                // A null or empty list returns early, which leaves any rows already shown in
                // place.
                if (list == null || list.size() == 0) {
                    return;
                }
                adapter.setData(list);
            }

            @Override
            public void onError(int code, String errInfo) {
                // Only server errors show a toast. onFail below does nothing, so the screen stays
                // as it was.
                ToastUtil.showToast(errInfo);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.add_type:
                AddTypeActivity.start(this);
                break;
        }
    }

    @Override
    protected boolean needEventBus() {
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // Only event type 51 triggers a reload. Every event is passed to the base class first.
        if (51 == eventCenter.type) {
            syncData();
        }
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    /**
     * Static, so it cannot reach the activity directly. The choice goes out through the Choose
     * callback set by setOnChoose.
     */
    private static class SimpleAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsTypeBean> mList;
        private Choose choose;
        private Context context;

        public void setData(List<GoodsTypeBean> data) {
            this.mList = data;
            notifyDataSetChanged();
        }

        public void setOnChoose(Choose choose) {
            this.choose = choose;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_list, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Binds only holders of this adapter's own ViewHolder type. Any other VH is left
            // unbound.
            if (holder instanceof ViewHolder) {
                holder.bindData(mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        class ViewHolder extends VH {
            private LinearLayout ll_choose;
            private TextView tv_name;
            private View line;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_choose = (LinearLayout) itemView.findViewById(R.id.ll_choose);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                line = itemView.findViewById(R.id.line);
            }

            @Override
            public void bindData(Object object) {
                final GoodsTypeBean bean = (GoodsTypeBean) object;
                tv_name.setText(bean.getName());
                ll_choose.setOnClickListener(v -> {
                    // Sends the displayed name with surrounding whitespace trimmed, together with
                    // the bean's id.
                    choose.Choose(tv_name.getText().toString().trim(), bean.getId());
                });
                // Hides the divider under the last row. With 4 categories, only position 3 loses
                // its line. The else branch restores the divider because holders are reused across
                // positions.
                if (getAdapterPosition() == mList.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The callback a tapped row uses to report its category's name and id.
         */
        interface Choose {
            void Choose(String name, int id);
        }
    }
}
