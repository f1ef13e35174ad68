/*
 * Shows a paged list of demand posts in three row layouts: a single-picture row, a three-picture
 * row and an ad banner. The layout for each item is picked from its type and picture count. Items
 * live in mList; setData replaces it and addData appends a page, then ends the load-more state.
 * Each picture row starts a countdown toward the item's end_time when bound and again when
 * attached to the window, and stops it on detach. Image loading is paused while the list scrolls,
 * and clicking a picture row opens the detail screen for the post_id stored in the row's tag.
 */
package com.veldador.sxyx.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Bean.HomeDemandResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class DemandAdapter extends BaseLoadMoreAdapter<VH> {
    /**
     * Backing list. setData adopts the caller's list object itself, so later addData calls append
     * into that same object.
     */
    private List<HomeDemandResponse.DemandInfo> mList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolderImpl and handed to CountDownHelper, so it is only
     * set once a holder has been created.
     */
    private Context context;
    /**
     * A value of 2 hides the category tag in both picture rows; the no-argument constructor leaves
     * it at 0.
     */
    private int mType;

    public DemandAdapter(int stype) {
        mType = stype;
    }

    public DemandAdapter() {

    }

    /**
     * Returns the live list rather than a copy, so changes made through it bypass the change
     * notifications.
     */
    public List<HomeDemandResponse.DemandInfo> getData() {
        return mList;
    }

    public void setData(List<HomeDemandResponse.DemandInfo> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    public void addData(List<HomeDemandResponse.DemandInfo> data) {//数据变动在这里

        // The old size is read before addAll so that it marks where the new rows begin.
        int length = mList.size();
        mList.addAll(data);
        // The inserted range starts one past the old size. onViewAttachedToWindow subtracts one
        // from the layout position, so both treat adapter positions as one ahead of mList indices.
        notifyItemRangeInserted(length + 1, data.size());
        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        List<HomeDemandResponse.ImageInfo> pics = mList.get(position).pic_urls;
        if (mList.get(position).type == 0) {
        } else if (mList.get(position).type == 3) {
            return 2;
        }

        if (pics == null || pics.size() < 3) {//图片少于3张展示单图布局
            return 0;
        } else {//多图布局
            return 1;
        }
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The shared image loader is paused while the list is dragged or flung and resumes once
        // scrolling stops, so rows passed over quickly start no downloads.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//不滑动 ；恢复图片加载
                    ImageLoaderImpl.getInstance().resume();
                } else { //其他状态暂停加载
                    ImageLoaderImpl.getInstance().pause();
                }
            }
        });
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Each branch also stores the parent's context for the countdown helper. Any view type
        // other than 0 or 1 falls through to the ad layout.
        if (viewType == 0) {
            context = parent.getContext();
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_supply_single1, parent, false);
            return new SingleViewHolder(inflate);
        } else if (viewType == 1) {
            context = parent.getContext();
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_supply_multi1, parent, false);
            return new ViewHolder(inflate);
        } else {
            context = parent.getContext();
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommendall_ad, parent, false);
            return new AdViewHolder(inflate);

        }
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        // An exception thrown while binding is printed and not rethrown, so one bad item does not
        // stop the list from laying out.
        try {
            holder.bindData(mList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks the item up by mList index; the overload below takes the item directly and is used
     * from bindData.
     */
    private void startTimer(CountdownView countdownView, TextView contentTextView, int position) {
        CountDownHelper.start(countdownView, contentTextView, mList.get(position).end_time, context);

    }

    private void startTimer(CountdownView countdownView, TextView contentTextView, HomeDemandResponse.DemandInfo supplyInfo) {
        CountDownHelper.start(countdownView, contentTextView, supplyInfo.end_time, context);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Converts the layout position to an mList index using the same one-row shift as addData.
        // Example: layout position 4 reads mList.get(3).
        int position = holder.getLayoutPosition() - 1;
        if (holder instanceof SingleViewHolder) {//单图布局
            SingleViewHolder viewHolder = (SingleViewHolder) holder;
            startTimer(viewHolder.countdownView_day, viewHolder.tipslayout, position);
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            startTimer(viewHolder.countdownView_day, viewHolder.tipsLayout, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the countdown of a row that leaves the screen, so it does not keep ticking while
        // off screen.
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof SingleViewHolder) {//单图布局
            SingleViewHolder viewHolder = (SingleViewHolder) holder;
            viewHolder.countdownView_day.stop();

        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.countdownView_day.stop();
        }
    }

    public void onDestroy() {

    }

    /**
     * Feeds the thumbnail grid inside the multi-picture row. Its own ViewHolder below is a
     * separate inner class from the outer multi-picture ViewHolder.
     */
    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener { //图片item
        List<HomeDemandResponse.ImageInfo> list;

        void setData(List<HomeDemandResponse.ImageInfo> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iv_asshole, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onClick(View v) {
            ((View) v.getParent().getParent()).performClick();
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // Shows at most three thumbnails. Example: 5 pictures give 3 cells, 2 give 2, and null
            // gives 0.
            return list == null ? 0 : list.size() > 3 ? 3 : list.size();
        }

        private class ViewHolder extends VH {
            ImageView iv_image;

            ViewHolder(View itemView) {
                super(itemView);
                // The inflated layout's root is used as the ImageView itself, so that layout must
                // be a bare ImageView.
                iv_image = (ImageView) itemView;
            }

            @Override
            public void bindData(Object object) {
                HomeDemandResponse.ImageInfo imageInfo = (HomeDemandResponse.ImageInfo) object;
                ImageLoaderImpl.getInstance().display(imageInfo.thumbnail_pic, iv_image);
            }
        }
    }

    private class SingleViewHolder extends VH implements View.OnClickListener { //单图布局

        /**
         * These lookups are field initializers, so they run right after the super(inflate) call
         * and before the constructor body.
         */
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


        SingleViewHolder(View inflate) {
            super(inflate);
            // The chat icon, the category tag and the whole row all go to the same onClick, so any
            // of them opens the detail screen.
            iv_chat.setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            inflate.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The item comes from the row's tag, which bindData sets. Before the first bind the
            // tag is null and the click is ignored.
            HomeDemandResponse.DemandInfo info = (HomeDemandResponse.DemandInfo) itemView.getTag();
            if (info == null) {
                return;
            }
            v.getId();
            DemandDetailActivity.start(itemView.getContext(), info.post_id);
        }

        @Override
        public void bindData(Object object) {
            HomeDemandResponse.DemandInfo supplyInfo = (HomeDemandResponse.DemandInfo) object;

            // The tag is set here so that later clicks find the item bound to this row.
            itemView.setTag(supplyInfo);
            tv_title.setText(supplyInfo.title);

            tv_description.setText(supplyInfo.remark);

            tv_shop.setText(supplyInfo.user_name);

            // Concatenation with "" turns count into text for setText.
            tv_info.setText(supplyInfo.count + "");
            // An empty price falls back to a fixed price-negotiable label.
            tv_money.setText(StringUtil.isEmpty(supplyInfo.payMoney) ? "价格面议" : supplyInfo.payMoney);

            // The countdown is restarted on every bind as well as on attach, so a recycled row
            // switches to the new item's end time at once.
            startTimer(countdownView_day, tipslayout, supplyInfo);

            // Shows the first picture. A row without one clears the image left by a recycled row.
            String image1 = supplyInfo.pic_urls == null || supplyInfo.pic_urls.isEmpty()
                    ? null : supplyInfo.pic_urls.get(0).thumbnail_pic;
            if (!StringUtil.isEmpty(image1)) {
                ImageLoaderImpl.getInstance().display(image1, iv_image);
            } else {
                iv_image.setImageDrawable(null);
            }
            // The tag stays hidden when mType is 2 or the item has no product_type_one. Otherwise
            // it shows "#" followed by the type in small #ff9160 text, built as HTML and rendered
            // by Html.fromHtml. Example: product_type_one "Repair" shows "#Repair".
            if (mType == 2 || StringUtil.isEmpty(supplyInfo.product_type_one)) {
                tv_service_type.setVisibility(View.GONE);

            } else {
                String serviceTypeStr = "<font color='#ff9160'><small>#</small></font>" +
                        "<font color='#ff9160'><small>" + supplyInfo.product_type_one + "</small></font>";
                Spanned serviceType = Html.fromHtml(serviceTypeStr);
                tv_service_type.setText(serviceType);
                tv_service_type.setVisibility(View.VISIBLE);
            }
        }

    }

    private class ViewHolder extends VH implements View.OnClickListener { //多图布局

        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        TextView tv_money = (TextView) $(R.id.tv_money);
        ImageView iv_chat = (ImageView) $(R.id.iv_chat);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        TextView tipsLayout = (TextView) $(R.id.content);
        ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
        ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
        ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);


        ImageAdapter adapter;

        ViewHolder(View inflate) {
            super(inflate);
            // The thumbnails are laid out as a three-column grid with 15 and 15 spacing between
            // cells.
            GridLayoutManager manager = new GridLayoutManager(inflate.getContext(), 3);
            rv_image.setLayoutManager(manager);
            rv_image.addItemDecoration(new SpacingDecoration(15, 15));
            adapter = new ImageAdapter();
            rv_image.setAdapter(adapter);
            // Nested scrolling is turned off, so the grid does not scroll on its own inside the
            // outer list.
            rv_image.setNestedScrollingEnabled(false);
            $(R.id.iv_chat).setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            // All three click targets share one handler, which opens the detail screen for the
            // bound post.
            inflate.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            HomeDemandResponse.DemandInfo info = (HomeDemandResponse.DemandInfo) itemView.getTag();
            if (info == null) {
                return;
            }
            v.getId();
            DemandDetailActivity.start(itemView.getContext(), info.post_id);
        }

        @Override
        public void bindData(Object object) {
            HomeDemandResponse.DemandInfo supplyInfo = (HomeDemandResponse.DemandInfo) object;
            tv_title.setText(supplyInfo.title);

            tv_shop.setText(supplyInfo.user_name);

            // The grid receives the full picture list; ImageAdapter caps what it shows at the
            // first three.
            adapter.setData(supplyInfo.pic_urls);

            tv_info.setText(supplyInfo.count + "");//数量
            tv_money.setText(StringUtil.isEmpty(supplyInfo.payMoney) ? "价格面议" : supplyInfo.payMoney);


            startTimer(countdownView_day, tipsLayout, supplyInfo);
            itemView.setTag(supplyInfo);

            if (mType == 2 || StringUtil.isEmpty(supplyInfo.product_type_one)) {
                tv_service_type.setVisibility(View.GONE);

            } else {
                String serviceTypeStr = "<font color='#ff9160'><small>#</small></font>" +
                        "<font color='#ff9160'><small>" + supplyInfo.product_type_one + "</small></font>";
                Spanned serviceType = Html.fromHtml(serviceTypeStr);
                tv_service_type.setText(serviceType);
                tv_service_type.setVisibility(View.VISIBLE);
            }
            // Indices 0 to 2 exist because getItemViewTypeImpl only picks this layout when
            // pic_urls holds at least three entries.
            ImageLoaderImpl.getInstance().display(supplyInfo.pic_urls.get(0).thumbnail_pic, iv_icon_1);
            ImageLoaderImpl.getInstance().display(supplyInfo.pic_urls.get(1).thumbnail_pic, iv_icon_2);
            ImageLoaderImpl.getInstance().display(supplyInfo.pic_urls.get(2).thumbnail_pic, iv_icon_3);

        }
    }

    /**
     * Shows a single ad picture with its title hidden.
     */
    private class AdViewHolder extends VH implements View.OnClickListener {
        ImageView iv_image = (ImageView) $(R.id.iv_image);
        TextView tv_title = (TextView) $(R.id.tv_title);

        AdViewHolder(View inflate) {
            super(inflate);
            inflate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void bindData(Object object) {
            HomeDemandResponse.DemandInfo demandInfo = (HomeDemandResponse.DemandInfo) object;
            tv_title.setText(demandInfo.title);
            // The title text is still set, but the view is hidden, so only the picture is visible.
            tv_title.setVisibility(View.GONE);
            // Expects at least one ad picture. A null or empty ad_pics throws, and
            // onBindViewHolderImpl catches and prints that exception.
            ImageLoaderImpl.getInstance().display(demandInfo.ad_pics.get(0), iv_image);

        }
    }
}
