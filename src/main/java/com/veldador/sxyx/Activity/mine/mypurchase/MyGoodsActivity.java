/*
 * Shows the user's goods from one WebAPI.GETPRODUCTS request for page 1 at up to 50 entries.
 * initList, GoodsCallback and GoodsAdapter are static and package-visible, so any activity using
 * the act_cgb_list layout can share the same title, list and response wiring. The adapter is
 * created and attached before the request starts. The callback then fills it and toggles
 * layout_empty on the activity it was given.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Bean.MyGoodsResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

/**
 * The purchase goods entries of the user. A row opens the entry's detail.
 */
public class MyGoodsActivity extends BaseActivity {
    private GoodsAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before the request so that the callback has an attached adapter to fill.
        adapter = initList(this, "我的商品");
        loading(true);
        // Only the first 50 entries are requested, and nothing loads further pages.
        HttpManager.post().url(WebAPI.GETPRODUCTS)
                .addParams("supId", "")
                .addParams("mess", "")
                .addParams("page", "1")
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new GoodsCallback(this, adapter));
    }

    /**
     * Sets the title, the back arrow and a goods adapter on the list of act_cgb_list.
     */
    static GoodsAdapter initList(final BaseActivity activity, String title) {
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        // The listener captures the activity passed in, which is why the parameter is final.
        activity.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The lookups search the activity's content view, so its layout must already be set, as it
        // is by the time init runs.
        RecyclerView rv_list = activity.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(activity));
        GoodsAdapter adapter = new GoodsAdapter();
        rv_list.setAdapter(adapter);
        return adapter;
    }

    /**
     * Shows the goods of the answer, or the empty view when there are none.
     */
    static class GoodsCallback extends HttpManager.ResponseCallback<MyGoodsResponse> {
        private final BaseActivity activity;
        private final GoodsAdapter adapter;

        GoodsCallback(BaseActivity activity, GoodsAdapter adapter) {
            // Keeps the activity so that the response can hide its indicator and reach its empty
            // view.
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public void onSuccess(MyGoodsResponse response) {
            activity.loading(false);
            // A null list is accepted and shows no rows.
            adapter.setData(response.data);
            // A null or empty answer shows the empty view; any entry hides it.
            boolean empty = response.data == null || response.data.isEmpty();
            activity.findViewById(R.id.layout_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(String msg) {
            activity.loading(false);
            ToastUtil.getInstance().show(msg);
        }

        @Override
        public void onFail() {
            activity.loading(false);
            ToastUtil.getInstance().showNetError();
        }
    }

    static class GoodsAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Null until setData is first called.
         */
        private List<MyGoodsResponse.MyGoodsInfo> list;

        void setData(List<MyGoodsResponse.MyGoodsInfo> list) {
            // The list is replaced, not copied, and the whole list is redrawn.
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_row, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Only reached for positions under getItemCount, so the list is non-null here.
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
                // The tag lets onClick find the entry of a reused holder.
                itemView.setTag(obj);
                MyGoodsResponse.MyGoodsInfo info = (MyGoodsResponse.MyGoodsInfo) obj;
                tv_title.setText(info.name);
                // For example, a price of 25 gives "￥25".
                tv_desc.setText("￥" + info.price);
                // Only the first picture is shown. A null or empty picture list falls back to the
                // default image, which also replaces any image left by a recycled row.
                if (info.pic != null && info.pic.size() > 0) {
                    ImageLoaderImpl.getInstance().display(info.pic.get(0), iv_image);
                } else {
                    iv_image.setImageResource(R.mipmap.def);
                }
            }

            @Override
            public void onClick(View v) {
                MyGoodsResponse.MyGoodsInfo info = (MyGoodsResponse.MyGoodsInfo) itemView.getTag();
                Context context = v.getContext();
                // Only the product id goes to the detail screen.
                GoodsDetailActivity.start(context, info.product_id);
            }
        }
    }
}
