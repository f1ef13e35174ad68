/*
 * Binds a list of supply records to three row layouts: a single-picture row, a three-picture row
 * and an advertisement row, chosen for each record from its type and picture count. Records come
 * in through setData, which replaces the list, or addData, which appends a page and also ends the
 * load-more state of the base adapter. Each holder's bindData fills its views and stores the
 * record in the item view's tag so that its click handler can read it back. Countdown timers start
 * on bind, start again when a row is attached to the window, and stop when it is detached. The
 * Context these timers use is captured in onCreateViewHolderImpl, so a holder must have been
 * created before any timer starts.
 */
package com.veldador.sxyx.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.HomeSupplyResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class SupplyAdapter extends BaseLoadMoreAdapter<VH> {

    /**
     * Backing list. setData swaps in the caller's list reference, and later addData calls append
     * into that same list.
     */
    private List<HomeSupplyResponse.SupplyInfo> mList = new ArrayList<>();
    /**
     * Set from the parent each time a holder is created and passed to CountDownHelper by
     * startTimer.
     */
    private Context context;
    /**
     * Row flavour given to the constructor; the no-argument constructor leaves it 0, and the value
     * 2 hides the product-type tag in both picture rows.
     */
    private int mType;

    public SupplyAdapter() { }

    public SupplyAdapter(int type) {
        mType = type;
    }

    public List<HomeSupplyResponse.SupplyInfo> getData() {
        return mList;
    }

    /**
     * Redraws every row; a null list makes getItemCountImpl report 0.
     */
    public void setData(List<HomeSupplyResponse.SupplyInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(List<HomeSupplyResponse.SupplyInfo> list) {
        int start = mList.size();
        mList.addAll(list);
        // The inserted range starts one past the old size, the same one-row offset that
        // onViewAttachedToWindow removes with getLayoutPosition() - 1. Example: with 10 records,
        // adding 5 reports positions 11 to 15 as inserted.
        notifyItemRangeInserted(start + 1, list.size());
        notifyLoadMoreCompleted();
    }

    /**
     * Picks the layout. A record of type 3 gives 2 (ad row). Otherwise a null picture list or
     * fewer than three pictures gives 0 (single row), and three or more give 1 (multi row).
     * Example: type 1 with 4 pictures returns 1, and type 3 with 4 pictures returns 2.
     */
    @Override
    protected int getItemViewTypeImpl(int position) {
        List<HomeSupplyResponse.ImageInfo> list = mList.get(position).pic_urls;
        int type = mList.get(position).type;
        if (type != 0) {
            if (mList.get(position).type == 3) {
                return 2;
            }
        }
        if (list == null || list.size() < 3) {
            return 0;
        }
        return 1;
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pauses image requests while the list is moving and resumes them when it comes to rest,
        // so rows that only fly past do not start loads.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().resume();
                }else{
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().pause();
                }
            }
        });
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // View type 0 is the single-picture row, 1 the three-picture row, and anything else the ad
        // row.
        if (viewType == 0) {
            context = parent.getContext();
            return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_single1, parent, false));
        }
        else if(viewType == 1){
            context = parent.getContext();
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_multi1, parent, false));
        }
        else{
            // 广告
            context = parent.getContext();
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendall_ad, parent, false));
        }
    }


    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        // A record that throws while binding only logs its stack trace. The row keeps whatever was
        // already bound, and the list does not crash.
        try {
            holder.bindData(mList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position-based variant, used from onViewAttachedToWindow, where only the holder's layout
     * position is known.
     */
    private void startTimer(CountdownView countdownView, TextView tipslayout, int position) {
        CountDownHelper.start(countdownView,tipslayout,mList.get(position).end_time,context);
    }

    private void startTimer(CountdownView countdownView, TextView tipslayout, HomeSupplyResponse.SupplyInfo model) {
        CountDownHelper.start(countdownView,tipslayout,model.end_time,context);
    }

    /**
     * Restarts the countdown each time a picture row comes on screen, because
     * onViewDetachedFromWindow stopped it when the row left.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Converts the layout position to a list index with the same one-row offset as addData.
        // Example: the row at layout position 1 reads mList.get(0).
        int position = holder.getLayoutPosition() - 1;
        if (holder instanceof SingleViewHolder) {
            SingleViewHolder viewHolder = (SingleViewHolder) holder;
            startTimer(viewHolder.countdownView_day, viewHolder.tipslayout, position);
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            startTimer(viewHolder.countdownView_day, viewHolder.tipsLayout, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the countdown of a row leaving the screen. Ad rows have no timer and are skipped.
        if (holder instanceof SingleViewHolder) {
            SingleViewHolder viewHolder = (SingleViewHolder) holder;
            viewHolder.countdownView_day.stop();
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.countdownView_day.stop();
        }
    }

    /**
     * 多张图
     */
    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        TextView tv_money = (TextView) $(R.id.tv_money);
        /**
         * Inner grid that shows up to three thumbnails of the record.
         */
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        ImageView iv_chat = (ImageView) $(R.id.iv_chat);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        TextView tipsLayout = (TextView) $(R.id.content);
        ImageAdapter adapter;
        ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
        ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
        ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);

        ViewHolder(View itemView) {
            super(itemView);
            // Three columns with spacing. Nested scrolling is turned off so the inner grid does
            // not take scroll gestures from the outer list.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            rv_image.setLayoutManager(layoutManager);
            rv_image.addItemDecoration(new SpacingDecoration(15, 15));
            adapter = new ImageAdapter();
            rv_image.setAdapter(adapter);
            rv_image.setNestedScrollingEnabled(false);
            iv_chat.setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Record stored by bindData; before the first bind it is null, and the click is
            // ignored.
            HomeSupplyResponse.SupplyInfo model = (HomeSupplyResponse.SupplyInfo) itemView.getTag();
            if (model == null) {
                return;
            }
            // Every registered view, including the chat icon and the type tag, opens the detail
            // screen for supply_id.
            switch (v.getId()) {
                default:
                    SupplyDetailActivity.start(itemView.getContext(), model.supply_id);
                    break;
            }

        }

        @Override
        public void bindData(Object obj) {
            HomeSupplyResponse.SupplyInfo model = (HomeSupplyResponse.SupplyInfo) obj;
            tv_shop.setText(model.user_name);
            tv_title.setText(model.title);
            tv_info.setText(model.count + "");
            // An empty payMoney shows a fixed placeholder text instead of a price.
            tv_money.setText(StringUtil.isEmpty(model.payMoney) ? "价格面议":model.payMoney);
            startTimer(countdownView_day, tipsLayout, model);
            adapter.setData(model.pic_urls);
            itemView.setTag(model);
                // The tag shows only when mType is not 2 and product_type is not empty. It is
                // rendered through Html.fromHtml as a small '#' followed by the type, both in
                // colour #ff9160.
                if (mType != 2 && !StringUtil.isEmpty(model.product_type)) {
                    String content01 = "<font color='#ff9160'><small>#</small></font>"
                            + "<font color='#ff9160'><small>" + model.product_type + "</small></font>";
                    tv_service_type.setText(Html.fromHtml(content01));
                    tv_service_type.setVisibility(View.VISIBLE);
                } else {
                    tv_service_type.setVisibility(View.GONE);
                }
                // Indexes 0 to 2 exist because this holder is only created for view type 1, and
                // getItemViewTypeImpl returns 1 only when pic_urls has at least three entries.
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(model.pic_urls.get(0).thumbnail_pic,iv_icon_1);
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(model.pic_urls.get(1).thumbnail_pic,iv_icon_2);
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(model.pic_urls.get(2).thumbnail_pic,iv_icon_3);
        }
    }


    /**
     * 单张图
     */
    private class SingleViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_description = (TextView) $(R.id.tv_description);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        TextView tv_money = (TextView) $(R.id.tv_money);
        ImageView iv_image = (ImageView) $(R.id.iv_image);
        ImageView iv_chat = (ImageView) $(R.id.iv_chat);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        TextView tipslayout = (TextView) $(R.id.content);

        SingleViewHolder(View itemView) {
            super(itemView);
            iv_chat.setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Record stored by bindData; a click before any bind does nothing.
            HomeSupplyResponse.SupplyInfo model = (HomeSupplyResponse.SupplyInfo) itemView.getTag();
            if (model == null) {
                return;
            }
            // The chat icon opens a chat with the poster using user_id, user_name and
            // user_logo_url. Any other registered view opens the detail screen.
            if (v.getId() != R.id.iv_chat) {
                SupplyDetailActivity.start(itemView.getContext(), model.supply_id);
            } else {
                ChatActivity.startChat(model.user_id, model.user_name, model.user_logo_url, v.getContext());
            }
        }

        @Override
        public void bindData(Object obj) {
            HomeSupplyResponse.SupplyInfo model = (HomeSupplyResponse.SupplyInfo) obj;
            // The tag is set first, so clicks see this record even if a later line throws and the
            // exception is swallowed in onBindViewHolderImpl.
            itemView.setTag(model);
            tv_shop.setText(model.user_name);
            tv_title.setText(model.title);
            tv_description.setText(model.remark);
            tv_info.setText(model.count + "");
            tv_money.setText(StringUtil.isEmpty(model.payMoney) ? "价格面议":model.payMoney);
            startTimer(countdownView_day, tipslayout, model);
            if (mType != 2 && !StringUtil.isEmpty(model.product_type)) {
                String content01 = "<font color='#ff9160'><small>#</small></font>"
                        + "<font color='#ff9160'><small>" + model.product_type + "</small></font>";
                tv_service_type.setText(Html.fromHtml(content01));
                tv_service_type.setVisibility(View.VISIBLE);
            } else {
                tv_service_type.setVisibility(View.GONE);
            }
            // A null or empty picture list clears the image, so the picture from the previous
            // item does not stay.
            if (model.pic_urls == null || model.pic_urls.isEmpty()) {
                iv_image.setImageDrawable(null);
            } else {
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(model.pic_urls.get(0).thumbnail_pic, iv_image);
            }
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener {
        List<HomeSupplyResponse.ImageInfo> list;

        /**
         * Replaces the picture list and redraws the grid. getItemCount limits the grid to three
         * cells.
         */
        void setData(List<HomeSupplyResponse.ImageInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflated root itself is used as the image view; the holder below casts it.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iv_asshole, parent, false));
        }

        @Override
        public void onClick(View v) {
            View temp = (View) v.getParent().getParent();
            temp.performClick();
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(list.get(position));
        }

        private class ViewHolder extends VH {
            private ImageView iv_image;

            private ViewHolder(View view) {
                super(view);
                // Relies on the layout root being an ImageView; any other root type fails the
                // cast.
                iv_image = (ImageView) view;
            }

            @Override
            public void bindData(Object obj) {
                HomeSupplyResponse.ImageInfo info = (HomeSupplyResponse.ImageInfo) obj;
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.thumbnail_pic, iv_image);


            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at three cells: 5 pictures give 3 cells, 2 give 2, and null gives 0.
            return list == null ? 0 : (list.size() > 3 ? 3 : list.size());
        }
    }


    private class AdViewHolder extends VH implements View.OnClickListener {
        ImageView iv_image = (ImageView) $(R.id.iv_image);
        TextView tv_title = (TextView) $(R.id.tv_title);

        AdViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }


        @Override
        public void bindData(Object obj) {
            // The title is filled in but kept hidden, so only the first ad picture shows. ad_pics
            // must hold at least one entry.
            HomeSupplyResponse.SupplyInfo info = (HomeSupplyResponse.SupplyInfo) obj;
            tv_title.setText(info.title);
            tv_title.setVisibility(View.GONE);
            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.ad_pics.get(0), iv_image);
        }
    }
}
