/*
 * Feeds a RecyclerView with service entries in three row layouts: a plain row, a row with three
 * thumbnails, and an ad banner. getItemViewTypeImpl picks the layout for each entry. The entries
 * live in mList, which setData replaces and addData extends; addData also reports to the base
 * class that a load-more has finished. Each holder's bindData fills its views and tags the row
 * with its entry, and the shared click handler reads that tag to pass the entry's id to
 * ServiceDetailActivity.start. Countdown timers start on bind, restart when a row is reattached
 * and stop on detach, and image loading pauses while the list scrolls.
 */
package com.veldador.sxyx.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseLoadMoreAdapter<VH> {
    /**
     * setData stores the caller's list reference rather than a copy, so later addData calls append
     * into that same list object.
     */
    private List<HomeServiceResponse.ServiceInfo> mList = new ArrayList<>();

    /**
     * Set from the parent each time a holder is created, and passed to CountDownHelper by both
     * startTimer overloads.
     */
    private Context context;
    /**
     * When this is 2, both listing holders hide the service type label; the no-argument
     * constructor leaves it at 0.
     */
    private int mType;
    public ServiceAdapter() {
    }

    public ServiceAdapter(int type) {
        mType = type;
    }


    public List<HomeServiceResponse.ServiceInfo> getData() {
        return mList;
    }

    public void setData(List<HomeServiceResponse.ServiceInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(List<HomeServiceResponse.ServiceInfo> list) {
        // The inserted range is reported one position after the old size, the same offset that
        // onViewAttachedToWindow subtracts. For example, with 10 entries and 5 new ones, positions
        // 11 to 15 are announced.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start+1, list.size());
        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Type 3 maps to the ad layout (2). Otherwise, a null list or one with fewer than three
        // pictures gives the plain row (0), and three or more pictures give the image row (1).
        // ViewHolder.bindData relies on that threshold because it reads pic_urls at indexes 0, 1
        // and 2.
        List<HomeServiceResponse.ImageInfo> pic_urls = mList.get(position).pic_urls;
        if (mList.get(position).type != 0 && mList.get(position).type == 3) {
            return 2; //广告位
        }
        if (pic_urls == null || pic_urls.size() < 3) {
            return 0; //普通供需列表显示
        }
        return 1; //带图展示
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new listener is added on every attach. Images keep loading only while the list is idle
        // and are paused while dragging or settling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoaderImpl.getInstance().resume();
                } else {
                    ImageLoaderImpl.getInstance().pause();
                }
            }
        });
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // These view types mirror getItemViewTypeImpl: 0 is the plain row, 1 is the image row, and
        // any other value gets the ad layout. Each branch records the context before inflating.
        if (viewType == 0) {
            context = parent.getContext();
            return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_single2, parent, false));
        } else if (viewType == 1) {
            context = parent.getContext();
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_multi1, parent, false));
        } else {
            context = parent.getContext();
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendall_ad, parent, false));
        }
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        // Exceptions from bindData are printed and swallowed, so an entry that fails partway
        // leaves its row partly filled instead of ending the app.
        try{
            holder.bindData(mList.get(position));
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startTimer(CountdownView countdownView, TextView expiredLayout, int position) {
        // Out-of-range positions and null entries return silently. A position of -1, produced by
        // the offset in onViewAttachedToWindow, makes mList.get throw, and the empty catch absorbs
        // it.
        if (mList == null || position >= mList.size()) {
            return;
        }
        try {
            HomeServiceResponse.ServiceInfo info = mList.get(position);
            if (info == null) {
                return;
            }
            CountDownHelper.start(countdownView, expiredLayout, info.end_time, context);

        } catch (Exception e) {
        }

    }
    /**
     * This overload is used from bindData and does no checks, so info must be non-null.
     */
    private void startTimer(CountdownView countdownView, TextView expiredLayout, HomeServiceResponse.ServiceInfo info) {
        CountDownHelper.start(countdownView, expiredLayout, info.end_time, context);

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Subtracting one converts the layout position to an mList index, the same offset addData
        // uses. The timer restarts here because onViewDetachedFromWindow stops it when a recycled
        // row leaves the screen.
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
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Ad rows have no countdown, so only the two listing holders are stopped.
        if (holder instanceof SingleViewHolder) {
            ((SingleViewHolder) holder).countdownView_day.stop();
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.countdownView_day.stop();
        }
    }

    /**
     * Grid adapter for a row's thumbnails. Its click handler forwards a tap to the view two levels
     * above the clicked one.
     */
    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener{
        void setData(List<HomeServiceResponse.ImageInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        List<HomeServiceResponse.ImageInfo> list;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_iv_asshole, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onClick(View v) {
            ((View) v.getParent().getParent()).performClick();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try{
                holder.bindData(list.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Caps the grid at three cells: a list of 5 images shows 3, a list of 2 shows 2, and
            // null shows none.
            if (list == null) {
                return 0;
            }else if(list.size() > 3){
                return 3;
            }else{
                return list.size();
            }
        }

        private class ViewHolder extends VH {
            ImageView iv_image;

            ViewHolder(View itemView) {
                super(itemView);
                // The inflated layout's root must itself be an ImageView for this cast to work.
                iv_image = (ImageView) itemView;
            }

            @Override
            public void bindData(Object object) {
                HomeServiceResponse.ImageInfo info = (HomeServiceResponse.ImageInfo) object;
                ImageLoaderImpl.getInstance().display(info.thumbnail_pic, iv_image);
            }
        }
    }

    /**
     * Holder for the image row; its views are looked up through $ when the holder is constructed.
     */
    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        ImageView iv_chat = (ImageView) $(R.id.iv_chat);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        TextView tipsLayout = (TextView) $(R.id.content);
        ImageAdapter adapter;
        ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
        ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
        ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);

        ViewHolder(View itemView) {
            super(itemView);
            // Sets up a three-column grid with 15/15 spacing. Disabling nested scrolling keeps the
            // inner grid from scrolling on its own inside the outer list.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            rv_image.setLayoutManager(layoutManager);
            rv_image.addItemDecoration(new SpacingDecoration(15, 15));
            adapter = new ImageAdapter();
            rv_image.setAdapter(adapter);
            rv_image.setNestedScrollingEnabled(false);
            // The chat icon, the type label and the whole row share this listener, and the handler
            // opens the same detail screen whichever of them is tapped.
            $(R.id.iv_chat).setOnClickListener(this);
            $(R.id.tv_service_type).setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The entry comes from the tag that bindData sets, so a tap before the first bind
            // finds null and does nothing.
            HomeServiceResponse.ServiceInfo data = ((HomeServiceResponse.ServiceInfo) itemView.getTag());
            if (data == null) {
                return;
            }
            view.getId();
            ServiceDetailActivity.start(itemView.getContext(), data.id);
        }

        @Override
        public void bindData(Object object) {
            HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
            // The tag is stored first so the click handler can find the entry bound to this row.
            itemView.setTag(info);
            tv_title.setText(info.title);
            tv_shop.setText(info.user_name);
            // Concatenating with an empty string produces a String; passing the int directly would
            // select the setText overload that treats it as a resource id.
            tv_info.setText("" + info.count);
            adapter.setData(info.pic_urls);
            startTimer(countdownView_day, tipsLayout, info);
            // The label is hidden when the service type is empty or mType is 2. Otherwise it is
            // shown small and colored with a leading #, so "Repair" displays as "#Repair".
            if (StringUtil.isEmpty(info.service_type) || mType == 2) {
                tv_service_type.setVisibility(View.GONE);
            } else {
                String msg = "<font color='#ff9160'><small>#</small></font>" +
                        "<font color='#ff9160'><small>" + info.service_type + "</small></font>";
                tv_service_type.setText(Html.fromHtml(msg));
                tv_service_type.setVisibility(View.VISIBLE);
            }
            // These indexes are only reached for view type 1, which requires at least three
            // pictures.
            ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_icon_1);
            ImageLoaderImpl.getInstance().display(info.pic_urls.get(1).thumbnail_pic, iv_icon_2);
            ImageLoaderImpl.getInstance().display(info.pic_urls.get(2).thumbnail_pic, iv_icon_3);
        }
    }

    /**
     * Holder for the plain row, which shows text and at most one optional image.
     */
    private class SingleViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_description = (TextView) $(R.id.tv_description);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        ImageView iv_image = (ImageView) $(R.id.iv_image);
        ImageView iv_chat = (ImageView) $(R.id.iv_chat);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        TextView tipslayout = (TextView) $(R.id.content);

        SingleViewHolder(View itemView) {
            super(itemView);
            iv_chat.setOnClickListener(this);
            itemView.setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            HomeServiceResponse.ServiceInfo data = ((HomeServiceResponse.ServiceInfo) itemView.getTag());
            if (data == null) {
                return;
            }
            view.getId();
            ServiceDetailActivity.start(itemView.getContext(), data.id);
        }

        @Override
        public void bindData(Object object) {
            HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
            itemView.setTag(info);
            tv_title.setText(info.title);
            tv_description.setText(info.remark);
            tv_shop.setText(info.user_name);
            tv_info.setText("" + info.count);
            startTimer(countdownView_day, tipslayout, info);
            // The image is shown only when the first picture has a non-empty thumbnail URL.
            // Setting GONE in the other cases also clears a visible image left on a recycled
            // holder.
            if (info.pic_urls == null || info.pic_urls.size() == 0) {
                iv_image.setVisibility(View.GONE);
            } else {
                String url = info.pic_urls.get(0).thumbnail_pic;
                if(!TextUtils.isEmpty(url)) {
                    iv_image.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(url, iv_image);
                }else{
                    iv_image.setVisibility(View.GONE);
                }
            }

            // This uses the same hiding rule and # formatting as the image row.
            if (StringUtil.isEmpty(info.service_type) || mType == 2) {
                tv_service_type.setVisibility(View.GONE);
            } else {
                String msg = "<font color='#ff9160'><small>#</small></font>" +
                        "<font color='#ff9160'><small>" + info.service_type + "</small></font>";
                tv_service_type.setText(Html.fromHtml(msg));
                tv_service_type.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Holder for the ad banner; its click handler is empty, so tapping an ad does nothing.
     */
    private class AdViewHolder extends VH implements View.OnClickListener {
        ImageView iv_image = (ImageView) $(R.id.iv_image);

        TextView tv_title = (TextView) $(R.id.tv_title);

        AdViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            // The title is set but then hidden. Only the first ad picture is shown, and an empty
            // ad_pics throws, which onBindViewHolderImpl catches.
            HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
            tv_title.setText(info.title);
            tv_title.setVisibility(View.GONE);
            // 显示广告位
            ImageLoaderImpl.getInstance().display(info.ad_pics.get(0), iv_image);
        }
        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Has an empty body, so calling it neither stops timers nor releases anything.
     */
    public void onDestroy() {
    }
}
