/*
 * Feeds a load-more RecyclerView of recommendation entries and picks one of four row layouts for
 * each entry from its type, its publish_type and how many pictures it has. setData replaces the
 * shared mList and addData appends to it; every binding and timer callback reads that list by
 * position. Each row holder binds its entry and stores it as the row's tag. A tap then opens a
 * detail screen chosen by publish_type, with publish_id passed along. Single- and multi-picture
 * rows carry a countdown that starts on bind and on attach and stops on detach, using the context
 * captured when holders are created.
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
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.Bean.RecommendAllResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class RecommendAllAdapter_V2 extends BaseLoadMoreAdapter<VH> {
    /**
     * Backing list that every callback reads by position. setData swaps the reference, so it can
     * become null, which getItemCountImpl handles by reporting zero rows.
     */
    private List<RecommendAllResponse.RecommendAllInfo> mList = new ArrayList<>();
    /**
     * Captured from the parent in onCreateViewHolderImpl and handed to CountDownHelper, so timers
     * can only start after at least one holder has been created.
     */
    private Context context;

    /**
     * Keeps the caller's list object itself, so later addData calls append into that same list.
     */
    public void setData(List<RecommendAllResponse.RecommendAllInfo> newList){
        mList = newList;
        notifyDataSetChanged();
    }

    public List<RecommendAllResponse.RecommendAllInfo> getData() {
        return mList;
    }

    /**
     * Appends, then reports the inserted range starting one past the old size. For example, with
     * 10 existing and 5 new entries it notifies 5 insertions from position 11. It finishes by
     * ending the load-more state.
     */
    public void addData(List<RecommendAllResponse.RecommendAllInfo> newList){
        int index = mList.size();
        mList.addAll(newList);
        notifyItemRangeInserted(index+1, newList.size());
        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        int HOTITEM = 0;
        int NORMALITEM = 1;
        int MULTITEM = 2;

        // Only entries with type 0 get a content layout and anything else becomes an ad row (3).
        // Three or more pictures win over publish_type. For example, type 0 with 2 pictures and
        // publish_type 3 falls through to NORMALITEM (1).
        if(mList.get(position).type==0){
            if(mList.get(position).picList!=null&&mList.get(position).picList.size()>=3){
                return MULTITEM;
            } else if (mList.get(position).publish_type == 1||mList.get(position).publish_type == 2) {
                return HOTITEM;
            } else {
                return NORMALITEM;
            }
        }else {
            return 3;
        }
    }

    @Override
    protected int getItemCountImpl() {
        // A null list counts as empty, so setData(null) shows no rows instead of failing here.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Image requests pause while the list is being dragged or flung and resume only when
        // scrolling goes idle, so offscreen rows passing by do not trigger loads.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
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
        int HOTITEM = 0;
        int NORMALITEM = 1;
        int MULTITEM = 2;
        // Types 0 and 1 share SingleViewHolder and differ only in layout, type 2 uses the
        // picture-grid ViewHolder, and any other value gets AdViewHolder.
        if(viewType==HOTITEM){
            context = parent.getContext();
            return  new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_single1,parent,false));
        }else if(viewType==NORMALITEM){
            context = parent.getContext();
            return  new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_single2,parent,false));
        }else if(viewType==MULTITEM){
            context = parent.getContext();
            return  new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_supply_multi1,parent,false));
        }else {
            context = parent.getContext();
            return  new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendall_ad,parent,false));
        }
    }

    @Override
    protected void onBindViewHolderImpl(@NonNull VH holder, int position) {
        // Any exception from binding, such as a cast failure or an ad entry with no pictures, is
        // printed and dropped, so the row keeps whatever it showed before.
        try {
            holder.bindData(mList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/******************************** 倒计时↓ ********************************/

    //设置倒计时
    private void startTimer(final CountdownView mCvCountdownView_day, final TextView mContentLayout, int position){
        // Looks the entry up by index, so the caller must pass an index into mList rather than a
        // raw adapter position.
        CountDownHelper.start(mCvCountdownView_day,mContentLayout,mList.get(position).end_time,context);
    }

    private void startTimer(final CountdownView mCvCountdownView_day, final TextView mContentLayout, final RecommendAllResponse.RecommendAllInfo item){
        // Same as the index overload but takes the entry directly; bindData uses this one.
        CountDownHelper.start(mCvCountdownView_day,mContentLayout,item.end_time,context);
    }

/******************************** 倒计时↑ ********************************/

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //只有在可见的时候才去设置倒计结束时间
        int layoutPosition = holder.getLayoutPosition()-1;
        // The index passed on is the layout position minus one, e.g. layout position 4 starts the
        // timer for mList.get(3). Ad rows match neither branch and start nothing.
        if(holder instanceof SingleViewHolder){
            SingleViewHolder singleViewHolder = (SingleViewHolder)holder;
            startTimer(singleViewHolder.countdownView_day,singleViewHolder.tipslayout,layoutPosition);
        }else if(holder instanceof  ViewHolder){
            ViewHolder multiItemViewHolder = (ViewHolder) holder;
            startTimer(multiItemViewHolder.countdownView_day,multiItemViewHolder.tipsLayout,layoutPosition);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        //当view从屏幕消失时候，停止倒计时。这里应该和ViewAttachedToWindow成对出现
        if(holder instanceof SingleViewHolder){
            // Only the two holder types that have a countdown are stopped; ad rows are left alone.
            SingleViewHolder singleViewHolder = (SingleViewHolder)holder;
            singleViewHolder.countdownView_day.stop();
        }else if(holder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.countdownView_day.stop();
        }
    }

    public void onDestroy() {
    }

/***
 *
 * 多图
 */
    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener {
        /**
         * Picture URLs for the grid, replaced as a whole by the multi-picture row on every bind.
         */
        List<String> list;

        void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iv_asshole, parent, false));
        }

        @Override
        public void onClick(View v) {
            // When invoked, climbs two levels up from the tapped view and calls performClick on
            // that ancestor.
            View parent = (View) v.getParent().getParent();
            parent.performClick();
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
            // Shows at most three pictures: a list of 5 gives 3, a list of 2 gives 2, and null
            // gives 0.
            return list == null ? 0 : list.size()<=3?list.size():3;
        }

        private class ViewHolder extends VH {
            ImageView iv_image = (ImageView) $(R.id.iv_image);

            ViewHolder(View view) {
                super(view);
            }

            @Override
            public void bindData(Object item) {
                // The bound item is a single URL string from the list.
                ImageLoaderImpl.getInstance().display((String) item, iv_image);
            }
        }
    }

    /****Adapter 结束 *****/

/**
 *
 * 单图
 */

    private class SingleViewHolder extends VH implements View.OnClickListener {
        /**
         * Child views are looked up once per holder through $ and reused on every bind.
         */
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_description = (TextView) $(R.id.tv_description);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        TextView tv_money = (TextView) $(R.id.tv_money);
        ImageView iv_image = (ImageView) $(R.id.iv_image),iv_chat=(ImageView) $(R.id.iv_chat);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tipslayout = (TextView) $(R.id.content);
        SingleViewHolder(View itemView) {
            super(itemView);
            // The chat icon, the service-type label and the whole row all share onClick, so each
            // of them opens the same detail screen.
            iv_chat.setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the entry stored by bindData; before the first bind the tag is null and the
            // tap is ignored.
            RecommendAllResponse.RecommendAllInfo tag = (RecommendAllResponse.RecommendAllInfo) itemView.getTag();
            if(tag==null)return;
            int id = v.getId();
            // publish_type 1 to 4 picks the demand, supply, service or service-demand detail
            // screen, each opened with publish_id; any other value does nothing.
            switch (tag.publish_type) {
                case 1:
                    DemandDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
                case 2:
                    SupplyDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
                case 3:
                    ServiceDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
                case 4:
                    ServiceDemandDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
            }
        }

        @Override
        public void bindData(Object item) {
            RecommendAllResponse.RecommendAllInfo info = (RecommendAllResponse.RecommendAllInfo) item;
            // The tag is what onClick reads, so it must be refreshed on every bind or a recycled
            // row would open the previous entry.
            itemView.setTag(info);
            tv_title.setText(info.title);
            tv_description.setText(info.remark);
            tv_shop.setText(info.user_name);
            tv_info.setText(info.count + "");
            // An empty payMoney is replaced by a fixed placeholder text instead of showing a blank
            // price.
            tv_money.setText(StringUtil.isEmpty(info.payMoney) ?"价格面谈" :info.payMoney);
            // The countdown is restarted on every bind as well as on attach.
            startTimer(countdownView_day,tipslayout,info);

            // Only the first picture is shown. The image is hidden when the list is null or empty
            // or when its first URL is empty, so a recycled row never keeps an old picture.
            if (info.picList != null&&info.picList.size()>0) {
                String pic = info.picList.get(0);
                if (!TextUtils.isEmpty(pic)) {
                    iv_image.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(pic, iv_image);
                } else {
                    iv_image.setVisibility(View.GONE);
                }
            }else {
                iv_image.setVisibility(View.GONE);
            }
            // service_type takes priority over product_type_one. Either one is shown as a small
            // coloured "#" followed by the value, e.g. "#X" for "X", and the label is hidden when
            // both are empty.
            if (!StringUtil.isEmpty(info.service_type)) {
                    String vvv="<font color='#ff9160'><small>#</small></font>";
                   vvv+="<font color='#ff9160'><small>"+info.service_type+"</small></font>";
                   tv_service_type.setText(Html.fromHtml(vvv));
                   tv_service_type.setVisibility(View.VISIBLE);
            }else if(!StringUtil.isEmpty(info.product_type_one)) {
                    String vvv="<font color='#ff9160'><small>#</small></font>";
                    vvv+="<font color='#ff9160'><small>"+info.product_type_one+"</small></font>";
                    tv_service_type.setText(Html.fromHtml(vvv));
                    tv_service_type.setVisibility(View.VISIBLE);
            }else  {
                tv_service_type.setVisibility(View.GONE);
            }
        }
    }

    /*****************
     *
     * 多图
     */

    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_shop = (TextView) $(R.id.tv_shop);
        TextView tv_info = (TextView) $(R.id.tv_info);
        TextView tv_money = (TextView) $(R.id.tv_money);
        ImageView  iv_chat = (ImageView) $(R.id.iv_chat);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
        TextView tipsLayout = (TextView) $(R.id.content);
        TextView tv_service_type = (TextView) $(R.id.tv_service_type);
        ImageView  iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
        ImageView  iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
        ImageView  iv_icon_3 = (ImageView) $(R.id.iv_icon_3);
        ImageAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            // Three columns with spacing, matching ImageAdapter's cap of three pictures.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
            rv_image.setLayoutManager(gridLayoutManager);
            rv_image.addItemDecoration(new SpacingDecoration(15, 15));
            adapter = new ImageAdapter();
            rv_image.setAdapter(adapter);
            // Nested scrolling is off so the inner grid does not scroll on its own inside the
            // outer list.
            rv_image.setNestedScrollingEnabled(false);


            // Same shared onClick wiring as SingleViewHolder: chat icon, label and row all lead to
            // the detail screen.
            $(R.id.iv_chat).setOnClickListener(this);
            tv_service_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RecommendAllResponse.RecommendAllInfo tag = (RecommendAllResponse.RecommendAllInfo) itemView.getTag();
            if(tag==null)return;
            int id = v.getId();
            switch (tag.publish_type) {
                case 1:
                    DemandDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
                case 2:
                    SupplyDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
                case 3:
                    ServiceDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
                case 4:
                    ServiceDemandDetailActivity.start(itemView.getContext(),tag.publish_id);
                    break;
            }
        }

        @Override
        public void bindData(Object item) {
            RecommendAllResponse.RecommendAllInfo info = (RecommendAllResponse.RecommendAllInfo) item;
            tv_title.setText(info.title);
            tv_shop.setText(info.user_name);
            // The grid adapter is created once per holder and only its data is swapped here, so a
            // recycled row reuses it.
            adapter.setData(info.picList);
            tv_info.setText(info.count + "");
            String payMoney = StringUtil.isEmpty(info.payMoney) ?"价格面谈" :info.payMoney;
            tv_money.setText(payMoney);
            startTimer(countdownView_day,tipsLayout,info);
            // The tag is set after the views are filled; onClick relies on it exactly as in
            // SingleViewHolder.
            itemView.setTag(info);

            if (!StringUtil.isEmpty(info.service_type)) {
                    String vvv="<font color='#ff9160'><small>#</small></font>";
                    vvv+="<font color='#ff9160'><small>"+info.service_type+"</small></font>";
                    tv_service_type.setText(Html.fromHtml(vvv));
                    tv_service_type.setVisibility(View.VISIBLE);
            }else if(!StringUtil.isEmpty(info.product_type_one)) {
                String vvv="<font color='#ff9160'><small>#</small></font>";
                vvv+="<font color='#ff9160'><small>"+info.product_type_one+"</small></font>";
                tv_service_type.setText(Html.fromHtml(vvv));
                    tv_service_type.setVisibility(View.VISIBLE);
            }else  {
                    tv_service_type.setVisibility(View.GONE);
            }
            // Reading indexes 0 to 2 works because this holder is only used for view type 2, which
            // requires at least three pictures.
            ImageLoaderImpl.getInstance().display(info.picList.get(0),iv_icon_1);
            ImageLoaderImpl.getInstance().display(info.picList.get(1),iv_icon_2);
            ImageLoaderImpl.getInstance().display(info.picList.get(2),iv_icon_3);
        }
    }

    /**
     * Row for entries whose type is not 0; it shows only the entry's first ad picture.
     */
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
        public void bindData(Object item) {
            RecommendAllResponse.RecommendAllInfo info = (RecommendAllResponse.RecommendAllInfo) item;
            tv_title.setText(info.title);
            // The title is written and then hidden, so only the picture is visible.
            tv_title.setVisibility(View.GONE);
            // Uses only the first ad picture; a null or empty ad_pics throws, and
            // onBindViewHolderImpl catches it.
            ImageLoaderImpl.getInstance().display(info.ad_pics.get(0), iv_image);
        }

    }
}
