/*
 * Lists the shop drafts stored on this device for the current user. init only wires the title,
 * back button and RecyclerView. onResume reads the drafts of type SHOP for the user's id from
 * DBManager and pushes them into LocalAdapter, which runs on every return to the screen. Tapping a
 * row opens ShopDetailActivity with the full draft object, so edits made there appear when this
 * screen resumes.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Bean.ShopDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.util.DBManager;

import java.util.List;

/**
 * The shop drafts saved on this device. A row opens the draft in the shop form.
 */
public class MyShopLocalActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyShopLocalActivity.class));
    }

    private LocalAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText("本地店铺");
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv_list = $(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // onResume calls adapter.setData, so the adapter has to be created here before the first
        // resume.
        adapter = new LocalAdapter();
        rv_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drafts change while the form is open, so the list is read again each time.
        List<ShopDetailResponse.ShopDetailInfo> list = DBManager.getInstance().get(
                UserInfoCache.getInstance().getUserInfo().userid, DBManager.Type.SHOP, ShopDetailResponse.ShopDetailInfo.class);
        // Replaces the whole list and redraws it each time. A draft that was deleted or added
        // elsewhere shows up without any diffing.
        adapter.setData(list);
        // Relies on DBManager.get returning a list, possibly empty. No drafts shows layout_empty.
        $(R.id.layout_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class LocalAdapter extends RecyclerView.Adapter<VH> {
        private List<ShopDetailResponse.ShopDetailInfo> list;

        void setData(List<ShopDetailResponse.ShopDetailInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_row, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_desc = $(R.id.tv_desc);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object obj) {
                // Each holder stores the draft it is bound to, so the click opens the row that is
                // showing.
                itemView.setTag(obj);
                ShopDetailResponse.ShopDetailInfo info = (ShopDetailResponse.ShopDetailInfo) obj;
                tv_title.setText(info.cus_full_name);
                tv_desc.setText(info.cus_addr);
                // Drafts always show the iv_empty placeholder. No image is loaded for local rows.
                iv_image.setImageResource(R.mipmap.iv_empty);
            }

            @Override
            public void onClick(View v) {
                // Passes the whole draft object, unlike MyShopActivity, which opens details by
                // name and supplier id.
                ShopDetailActivity.start(v.getContext(), (ShopDetailResponse.ShopDetailInfo) itemView.getTag());
            }
        }
    }
}
