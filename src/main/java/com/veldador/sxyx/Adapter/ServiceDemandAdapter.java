/*
 * Renders a paged list of service demand entries in one of three row layouts, and runs a countdown
 * for each row only while that row is on screen. getItemViewTypeImpl picks the layout from each
 * entry and onCreateViewHolderImpl inflates it and records the context. Each holder's bindData
 * fills the views, stores the entry as the row's tag and starts the countdown.
 * onViewAttachedToWindow restarts that countdown and onViewDetachedFromWindow stops it, while a
 * scroll listener pauses image loading during scrolling. Rows with three or more pictures show
 * them through a nested three-column grid and three icon views, and tapping a picture row opens
 * the detail screen for the tagged entry's id.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class ServiceDemandAdapter extends BaseLoadMoreAdapter<VH> {

    private Context context;
    private final long maxDay = 86313600L;
    private final long minDay = 24*60*60*1000;

    /**
     * Backing list for all rows. setData keeps the caller's list object itself, so later addData
     * calls append to that same list.
     */
    private List<HomeServiceResponse.ServiceInfo> mList = new ArrayList<>();
    /**
     * Layout variant given at construction; the default constructor leaves it 0. When it is 2,
     * both picture row kinds hide the service type tag.
     */
    private int mType;

    public List<HomeServiceResponse.ServiceInfo> getData(){
        return mList;
    }

    public void setData(List<HomeServiceResponse.ServiceInfo> list){
        mList = list;
        notifyDataSetChanged();
    }

    public ServiceDemandAdapter(){
    }

    public ServiceDemandAdapter(int type){
        this.mType = type;
    }


    /**
     * Appends after the current last entry, then tells the base class that loading has finished.
     * Example: with 10 entries and 5 new ones, positionStart is 10 and the insert is reported at
     * 11 for 5 rows, the same one-row shift that onViewAttachedToWindow takes off with -1.
     */
    public void addData(List<HomeServiceResponse.ServiceInfo> list){
        int positionStart = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(positionStart+1, list.size());
        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemViewTypeImpl(int i) {
        // Type 3 always maps to the ad layout (2), whatever pictures it has. Other entries get the
        // single layout (0) when pic_urls is null or has fewer than three items, else the multi
        // layout (1). Example: type 1 with 2 pictures gives 0, type 1 with 4 gives 1, type 3 with
        // 5 gives 2.
        List<HomeServiceResponse.ImageInfo> pic_urls = mList.get(i).pic_urls;
        if(mList.get(i).type != 0 && mList.get(i).type == 3){
            return 2;
        }
        if(pic_urls == null || pic_urls.size() < 3){
            return 0;
        }
        return 1;
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pauses ImageLoaderImpl while the list is dragged or flinging and resumes it only once
        // scrolling settles to idle, so rows that scroll straight past do not start loads.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoaderImpl.getInstance().resume();       //恢复加载
                } else{
                    ImageLoaderImpl.getInstance().pause();
                }
            }
        });
    }



    @Override
    protected VH onCreateViewHolderImpl(@NonNull ViewGroup viewGroup, int viewType) {
        if(viewType == 0){
            // The context stored here is what startTimer passes to CountDownHelper, so timers can
            // only start after at least one holder has been created.
            context = viewGroup.getContext();
            return new SingleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_supply_single2, viewGroup, false));
        }
        if(viewType == 1){
            context = viewGroup.getContext();
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_supply_multi1, viewGroup, false));
        }
        context = viewGroup.getContext();
        return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommendall_ad, viewGroup, false));
    }

    @Override
    protected void onBindViewHolderImpl(@NonNull VH baseViewHolder, int i) {
        // Any exception from bindData, for example a failed cast or a missing picture, is printed
        // and the row keeps its previous content instead of crashing the list.
        try {
            baseViewHolder.bindData(mList.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both overloads hand the entry's end_time, the countdown view and the tip text to
     * CountDownHelper. This one finds the entry by list index, the other takes it directly from
     * bindData.
     */
    private void startTimer(CountdownView countdownView, TextView tipslayout, int position){
        CountDownHelper.start(countdownView, tipslayout , mList.get(position).end_time, context);
    }
    private void startTimer(CountdownView countdownView, TextView tipslayout, HomeServiceResponse.ServiceInfo serviceInfo){
        CountDownHelper.start(countdownView, tipslayout, serviceInfo.end_time, context);
    }



    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Layout position minus one is the index into mList, matching the +1 shift used in
        // addData. The timer is restarted here because detaching stopped it; ad rows have no
        // countdown and are skipped.
        int position = holder.getLayoutPosition() - 1;
        if(holder instanceof SingleViewHolder){
            SingleViewHolder singleViewHolder = (SingleViewHolder)holder;
            startTimer(singleViewHolder.countdownView_day, singleViewHolder.tipslayout,position);
        }else if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            startTimer(viewHolder.countdownView_day, viewHolder.tipsLayout, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Stops the countdown of a row leaving the screen; ad rows are left untouched.
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof SingleViewHolder){
            SingleViewHolder singleViewHolder = (SingleViewHolder)holder;
            singleViewHolder.countdownView_day.stop();
        }else if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.countdownView_day.stop();
        }

    }


    public void onDestroy(){

    }





    /**
     * Nested grid adapter that shows the thumbnails of a single entry inside a multi-picture row.
     */
    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener{

        List<HomeServiceResponse.ImageInfo> list;

        void setData(List<HomeServiceResponse.ImageInfo> listNew){
            list = listNew;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_iv_asshole, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH baseViewHolder, int i) {
            try {
                baseViewHolder.bindData(list.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at three cells: 5 images give 3, 2 give 2, and a null list gives 0.
            return list == null ? 0 : (list.size() > 3 ?  3 : list.size());
        }

        @Override
        public void onClick(View v) {
            View parent = (View) v.getParent().getParent(); //itemview
            parent.performClick();
        }



        private class ViewHolder extends VH {
            ImageView iv_image;
            ViewHolder(@NonNull View itemView) {
                super(itemView);

                // The root of the inflated layout is itself the ImageView, so itemView is cast
                // directly instead of looked up by id.
                iv_image = (ImageView) itemView;
            }

            @Override
            public void bindData(Object object) {
                ImageLoaderImpl.getInstance().display(((HomeServiceResponse.ImageInfo)object).thumbnail_pic, iv_image);
            }
        }

    }



    /**
     * Row for entries with fewer than three pictures, showing at most the first one.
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

        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_chat.setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }
        @Override
        public void onClick(View v) {
            // The entry is read back from the tag set in bindData. Before the first bind the tag
            // is null and the tap is ignored; the chat icon, service type tag and row all open the
            // same detail screen.
            HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) itemView.getTag();
            if (serviceInfo == null) {
                return;
            }
            v.getId();
            ServiceDemandDetailActivity.start(itemView.getContext(), serviceInfo.id);
        }
        @Override
        public void bindData(Object object) {
            HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo)object;
            itemView.setTag(serviceInfo);
            tv_title.setText(serviceInfo.title);
            // Prefers hRRemark and falls back to remark when hRRemark is null or empty.
            tv_description.setText(serviceInfo.hRRemark == null || serviceInfo.hRRemark.length() ==0 ? serviceInfo.remark : serviceInfo.hRRemark);
            tv_shop.setText(serviceInfo.user_name);
            // count is turned into text by string concatenation, because passing an int to setText
            // would be read as a resource id.
            tv_info.setText("" + serviceInfo.count);

            // Started on every bind, so a recycled holder counts down to the new entry's end time
            // and not the previous one's.
            startTimer(countdownView_day, tipslayout, serviceInfo);

            //图片
            if(serviceInfo.pic_urls ==null || serviceInfo.pic_urls.size() == 0){
                iv_image.setVisibility(View.GONE);
            }else{
                // Only the first picture is used. The image is hidden when the list is null or
                // empty or its first thumbnail URL is empty, so a recycled row never keeps an old
                // picture visible.
                String imgUrl = serviceInfo.pic_urls.get(0).thumbnail_pic;
                if(TextUtils.isEmpty(imgUrl)){
                    iv_image.setVisibility(View.GONE);
                }else {
                    iv_image.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(imgUrl, iv_image);
                }
            }

            //接单类型 "#+类型"
            if(!TextUtils.isEmpty(serviceInfo.service_type) && mType != 2) {
                // Builds a small "#" followed by the service type, both in #ff9160, and renders it
                // through Html.fromHtml. The tag is hidden when the type is empty or mType is 2.
                String serviceTypeHtml = "<font color='#ff9160'><small>#</small></font><font color='#ff9160'><small>" + serviceInfo.service_type + "</small></font>";
                tv_service_type.setText(Html.fromHtml(serviceTypeHtml));
                tv_service_type.setVisibility(View.VISIBLE);
            }else{
                tv_service_type.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Row for non-ad entries with three or more pictures, shown both in the nested grid and in
     * three icon views.
     */
    private class ViewHolder extends VH implements View.OnClickListener{

        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        ImageView iv_chat = (ImageView) $(R.id.iv_chat);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        TextView tipsLayout = (TextView) $(R.id.content);
        ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
        ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
        ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);

        ImageAdapter adapter;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Layout manager, decoration and adapter are set once per holder here. Adding the
            // decoration in bindData would stack a new spacing on every rebind. Nested scrolling
            // is turned off so the inner grid does not take scrolling from the outer list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
            rv_image.setLayoutManager(gridLayoutManager);
            rv_image.addItemDecoration(new SpacingDecoration(15,15));
            adapter = new ImageAdapter();
            rv_image.setAdapter(adapter);
            rv_image.setNestedScrollingEnabled(false);

            $(R.id.iv_chat).setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) itemView.getTag();
            if (serviceInfo == null) {
                return;
            }
            v.getId();
            ServiceDemandDetailActivity.start(itemView.getContext(), serviceInfo.id);
        }

        @Override
        public void bindData(Object object) {
            HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo)object;
            itemView.setTag(serviceInfo);
            tv_title.setText(serviceInfo.title);
            tv_shop.setText(serviceInfo.user_name);
            tv_info.setText("" + serviceInfo.count);

            // Hands the full picture list to the inner grid, which itself caps the display at
            // three cells.
            adapter.setData(serviceInfo.pic_urls);

            startTimer(countdownView_day, tipsLayout, serviceInfo);

            //接单类型 "#+类型"
            if(!StringUtil.isEmpty(serviceInfo.service_type) && mType != 2) {
                String serviceTypeHtml = "<font color='#ff9160'><small>#</small></font><font color='#ff9160'><small>" + serviceInfo.service_type + "</small></font>";
                tv_service_type.setText(Html.fromHtml(serviceTypeHtml));
                tv_service_type.setVisibility(View.VISIBLE);
            }else{
                tv_service_type.setVisibility(View.GONE);
            }

            // Indexes 0 to 2 are always present here, because getItemViewTypeImpl gives this
            // layout only to entries with at least three pictures.
            ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_icon_1);
            ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_icon_2);
            ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(2).thumbnail_pic, iv_icon_3);
        }
    }


    /**
     * Row for type 3 entries. Its title is filled in but kept hidden, and its click handler does
     * nothing.
     */
    private class AdViewHolder extends VH implements View.OnClickListener {

        ImageView iv_image = (ImageView) $(R.id.iv_image);
        TextView tv_title = (TextView) $(R.id.tv_title);

        AdViewHolder(@NonNull View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
        }
        @Override
        public void bindData(Object object) {
            HomeServiceResponse.ServiceInfo adInfo = (HomeServiceResponse.ServiceInfo) object;
            tv_title.setText(adInfo.title);
            tv_title.setVisibility(View.GONE);
            // Reads the first of ad_pics, so an ad entry with an empty or null list throws here,
            // and onBindViewHolderImpl catches and prints the exception.
            ImageLoaderImpl.getInstance().display(adInfo.ad_pics.get(0), iv_image);
        }
        @Override
        public void onClick(View v) {
        }
    }

}
