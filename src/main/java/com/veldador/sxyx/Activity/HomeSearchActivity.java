/*
 * Runs a search screen made of a text box, a panel of hot and history keyword tags, and a paged
 * result list. On start it does one of two things: it searches the text passed as the "filter"
 * extra, or, when there is none, it fetches the tag lists. A search starts when the user presses
 * the editor action with text in the box or taps a tag, and it posts page 1 of the query;
 * scrolling to the end asks for the next page. HomeSearchAdapter puts a count header at position 0
 * and each result at position - 1. It picks a single-image or multi-picture layout per result and
 * runs a countdown on each row while it is on screen. The field cur holds the last page loaded and
 * is shared by search and the load-more listener.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.HomeSearchResponse;
import com.veldador.sxyx.Bean.HotHistoryResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.SpacingDecoration;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private View layout_empty;
    private RecyclerView rv_search;
    private HomeSearchAdapter adapter;
    /**
     * Last page that loaded successfully. A first-page success resets it to 1, and each non-empty
     * later page raises it by one.
     */
    private int cur = 1;
    private TagFlowLayout flow_hot,flow_history;
    /**
     * Set only by a successful hot/history fetch. The tag click listeners read the keyword at the
     * clicked position from it.
     */
    private HotHistoryResponse hotHistoryResponse;
    /**
     * Container of the hot/history panel. It is hidden while results are shown and shown again
     * when the box is cleared.
     */
    private LinearLayout ll_search;

    public static void start(Context mContext) {
        // With no filter the extra is null, so initViews fetches the hot and history tags instead
        // of searching.
        start(mContext, null);
    }

    public static void start(Context mContext, String filter) {
        // A non-empty filter is written into the search box and searched at once as page 1.
        Intent intent =new Intent(mContext,HomeSearchActivity.class);
        intent.putExtra("filter",filter);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Colours the status bar white as a side effect of providing the layout id. The true flag
        // asks StatusBarCompat for a light status bar style.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_home_search;
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }

    @Override
    protected void initViews() {
        et_search = (EditText) $(R.id.et_search);
        layout_empty = $(R.id.layout_empty);
        rv_search = (RecyclerView) $(R.id.rv_search);
        flow_hot = (TagFlowLayout) $(R.id.flow_hot);
        flow_history = (TagFlowLayout) $(R.id.flow_history);
        ll_search = (LinearLayout) $(R.id.ll_search);
        $(R.id.tv_cancle).setOnClickListener(this);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeSearchAdapter();
        rv_search.setAdapter(adapter);
        // Fetches page cur + 1 of the text currently in the box. With an empty box nothing is
        // requested, so the footer is not told to complete here.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(et_search.getText())) {
                    search(et_search.getText().toString().trim(), cur + 1);
                }
            }
        });
        // Any editor action with non-empty text starts a fresh page-1 search. Returning true
        // consumes the action even when the box is empty.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(v.getText())) {
                    loading(true);
                    search(v.getText().toString().trim(), 1);
                }
                return true;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to the tag panel and empties the adapter. setData(null)
                // makes the item count 0, so the header row disappears too.
                if (TextUtils.isEmpty(s)) {
                    ll_search.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                    rv_search.setVisibility(View.GONE);
                    adapter.setData(null);
                }
            }
        });
        // The filter decides the first screen: a results list for a non-empty filter, otherwise
        // the tag panel filled by getHotHistoryData.
        String filter = getIntent().getStringExtra("filter");
        if (!TextUtils.isEmpty(filter)) {
            et_search.setText(filter);
            search(filter, 1);
        }else{
            getHotHistoryData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancle) {
            finish();
        }
    }

    /**
     * Posts the query with the page number and a fixed page size of 20. It switches from the tag
     * panel to the result list before the reply arrives. The parameter cur shadows the field: the
     * parameter is the page requested, and the field changes only in onSuccess.
     */
    private void search(String key, final int cur) {
        loading(true);
        ll_search.setVisibility(View.GONE);
        rv_search.setVisibility(View.VISIBLE);
        HttpManager.post()
                .url(WebAPI.HOMESERACH)
                .addParams("selectMess", key)
                .addParams("page", Integer.toString(cur))
                .addParams("pageSize", "20")
                .execute(new HttpManager.ResponseCallback<HomeSearchResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(HomeSearchResponse response) {
                        loading(false);
                        // A page-1 reply with results replaces the adapter data wholesale and
                        // resets paging. An empty page-1 reply only shows the empty view.
                        if (cur == 1) {
                            if (response.data == null || response.data.result == null || response.data.result.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                layout_empty.setVisibility(View.GONE);
                                HomeSearchActivity.this.cur = 1;
                                adapter.setData(response.data);
                            }
                        } else {
                            // An empty later page tells the adapter there is nothing more to load
                            // (true). Otherwise cur advances, for example from 2 to 3 after page 3
                            // arrives, and the rows are appended.
                            if (response.data == null || response.data.result == null || response.data.result.size() == 0) {
                                adapter.notifyLoadMoreCompleted(true);
                            } else {
                                HomeSearchActivity.this.cur++;
                                adapter.addData(response.data.result);
                                adapter.notifyLoadMoreCompleted(false);
                            }
                        }
                    }
                });
    }
    /**
     * Posts with pageSize 10. On a non-null reply it keeps the response and builds both tag panels
     * from it.
     */
    public void getHotHistoryData(){
        HttpManager.post().url(WebAPI.HOMEHISTORYSERACH)
                .addParams("pageSize", "10")
                .execute(new HttpManager.ResponseCallback<HotHistoryResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(HotHistoryResponse response) {
                        loading(false);

                        if (response!=null){
                            hotHistoryResponse =response;
                            initFlowAdapter();
                        }
                    }
                });
    }

    /**
     * Assumes hotHistoryResponse.data is non-null. Both tag lists are read from it by the
     * TagAdapters and again by position in the click listeners, so the tapped label and the
     * searched keyword come from the same entry.
     */
    private void initFlowAdapter() {
        final LayoutInflater mInflater=LayoutInflater.from(this);
        flow_hot.setAdapter(new TagAdapter<HotHistoryResponse.HotListInfo>(hotHistoryResponse.data.list){
            @Override
            public View getView(FlowLayout parent, int position, HotHistoryResponse.HotListInfo hotListInfo) {
                // Inflated with attachToRoot false so the TagFlowLayout can add the returned view
                // itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_hot_history_tv,
                        flow_hot, false);
                tv.setText(hotListInfo.classify_name);
                return tv;
            }
        });
        flow_history.setAdapter(new TagAdapter<HotHistoryResponse.HotListInfo>(hotHistoryResponse.data.listHistory){
            @Override
            public View getView(FlowLayout parent, int position, HotHistoryResponse.HotListInfo hotListInfo) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_hot_history_tv,
                        flow_hot, false);
                tv.setText(hotListInfo.classify_name);
                return tv;
            }
        });
        flow_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The keyword is put in the box before searching. Later load-more requests read
                // the box, so they continue the same query.
                et_search.setText(hotHistoryResponse.data.list.get(position).classify_name);
                search(hotHistoryResponse.data.list.get(position).classify_name, 1);
                return true;
            }
        });
        flow_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                et_search.setText(hotHistoryResponse.data.listHistory.get(position).classify_name);
                search(hotHistoryResponse.data.listHistory.get(position).classify_name, 1);
                return true;
            }
        });
    }

    /**
     * Rows are laid out as follows: position 0 is a header showing searchData.total, and position
     * n ≥ 1 shows searchData.result[n - 1]. The view type chooses between a header, two
     * single-image layouts and a multi-picture layout.
     */
    private class HomeSearchAdapter extends BaseLoadMoreAdapter<VH> {
        private HomeSearchResponse.HomeSearchData searchData;
        /**
         * Captured from the parent when an item holder is created. startTimer passes it to
         * CountDownHelper.
         */
        private Context context;

        void setData(HomeSearchResponse.HomeSearchData data) {
            searchData = data;
            notifyDataSetChanged();
        }

        /**
         * Appends into searchData.result, so setData must have installed data with a non-null
         * result list first.
         */
        void addData(List<HomeSearchResponse.HomeSearchInfo> data) {
            int curSize = searchData.result.size();
            searchData.result.addAll(data);
            notifyItemRangeInserted(curSize + 2, data.size());
            notifyLoadMoreCompleted(false);
        }

        /**
         * Indexed by publishType. Values 1 to 4 map to the four label strings, and index 0 is a
         * blank entry.
         */
        private final int[] type = {R.string.empty, R.string.buy_goods, R.string.provide_goods, R.string.provide_service, R.string.need_service};

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Type 0 is the header. For a result, fewer than three pictures gives type 1 for
            // publishType 1 or 2, or type 2 otherwise. Three or more pictures give type 3. For
            // example, 2 pictures with publishType 3 gives 2, and 4 pictures gives 3 whatever the
            // publishType.
            if (position == 0) return 0;
            List<HomeSearchResponse.ImageInfo> imageDate = null;

            try {
                imageDate = searchData.result.get(position - 1).pictures;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageDate == null || imageDate.size() < 3) {
                if (searchData.result.get(position - 1).publishType == 1 || searchData.result.get(position - 1).publishType == 2)
                    return 1;
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        protected int getItemCountImpl() {
            // Adds one row for the header, so 20 results give 21 items. With no data or no result
            // list the count is 0.
            return searchData == null || searchData.result == null ? 0 : searchData.result.size() + 1;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup viewGroup, int i) {

            if (i == 0) {
                TextView tv = new TextView(viewGroup.getContext());
                tv.setGravity(Gravity.CENTER);
                // The header is 40dp tall, converted to pixels with the display density (120 px at
                // density 3), and spans the full width.
                tv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, viewGroup.getResources().getDisplayMetrics())));
                return new MessageViewHolder(tv);
            }
            // Types 1 and 2 share SingleViewHolder and differ only in the layout inflated.
            if (i == 1) {
                context = viewGroup.getContext();
                final RecyclerView.ViewHolder viewHolder =
                        new SingleViewHolder(
                                LayoutInflater.from(viewGroup.getContext())
                                        .inflate(R.layout.item_home_supply_single1, viewGroup, false));
                return (VH) viewHolder;
            } else if (i == 2) {
                context = viewGroup.getContext();
                final RecyclerView.ViewHolder viewHolder =
                        new SingleViewHolder(
                                LayoutInflater.from(viewGroup.getContext())
                                        .inflate(R.layout.item_home_supply_single2, viewGroup, false));
                return (VH) viewHolder;
            }
            // Every remaining type, in practice 3, gets the multi-picture holder.
            context = viewGroup.getContext();
            final RecyclerView.ViewHolder viewHolder =
                    new ViewHolder(
                            LayoutInflater.from(viewGroup.getContext())
                                    .inflate(R.layout.item_home_supply_multi1, viewGroup, false));
            return (VH) viewHolder;
        }

        @Override
        protected void onBindViewHolderImpl(VH viewHolder, int position) {
            // Any exception thrown while binding is printed, and the row keeps whatever it showed
            // before.
            try {
                if (position == 0) {
                    viewHolder.bindData(searchData.total);
                } else {
                    viewHolder.bindData(searchData.result.get(position - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Reads the expiry time of the result at index pos - 1 and hands it, with the stored
         * context, to CountDownHelper to drive the countdown and tip text.
         */
        private void startTimer(final CountdownView countdownView, final TextView tipslayout, final int pos) {
            CountDownHelper.start(countdownView, tipslayout, searchData.result.get(pos - 1).time, context);
        }
        private void startTimer(final CountdownView countdownView, final TextView tipslayout, final HomeSearchResponse.HomeSearchInfo info) {
            CountDownHelper.start(countdownView, tipslayout, info.time, context);
        }

        /**
         * Holder for results with fewer than three pictures. The whole row, the chat icon and the
         * type label all open the same detail screen.
         */
        private class SingleViewHolder extends VH implements View.OnClickListener {


            TextView tv_title,tv_description,tv_shop,tv_info,tv_money,tipslayout,tv_service_type;
            ImageView iv_image,iv_chat;
            CountdownView countdownView_day;

            SingleViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) $(R.id.tv_title);
                tv_description = (TextView) $(R.id.tv_description);
                tv_shop = (TextView) $(R.id.tv_shop);
                tv_info = (TextView) $(R.id.tv_info);
                tv_money = (TextView) $(R.id.tv_money);
                iv_image = (ImageView) $(R.id.iv_image);
                iv_chat = (ImageView) $(R.id.iv_chat);
                tv_service_type = (TextView) $(R.id.tv_service_type);
                countdownView_day = (CountdownView) $(R.id.cdv_timer);
                tipslayout = (TextView) $(R.id.content);
                iv_chat.setOnClickListener(this);
                tv_service_type.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }
            @Override
            public void bindData(Object obj) {
                HomeSearchResponse.HomeSearchInfo o = (HomeSearchResponse.HomeSearchInfo) obj;
                // The bound result is stored as the row tag, so onClick can read it without
                // looking up a position.
                itemView.setTag(o);
                tv_title.setText(o.title);
                tv_description.setText(o.remark);
                tv_shop.setText(o.user_name);
                tv_info.setText(o.count + "");
                // An empty price is replaced by a fixed placeholder text.
                tv_money.setText(StringUtil.isEmpty(o.price) ? "价格面议" : o.price);
                tipslayout.setText(o.time + "到期");
                tipslayout.setVisibility(View.VISIBLE);
                List<HomeSearchResponse.ImageInfo> pic = o.pictures;
                // Only the first picture's thumbnail is shown. The image is hidden when the list
                // is null or empty, or when that URL is empty.
                if (null != pic && pic.size() > 0) {
                    String url = pic.get(0).ThumbnailPic;
                    if (TextUtils.isEmpty(url)) {
                        iv_image.setVisibility(View.GONE);
                    } else {
                        iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().display(url, iv_image);
                    }
                } else {
                    iv_image.setVisibility(View.GONE);
                }
                // The label is "#" plus the string for publishType, which must be in 0 to 4 to
                // index type.
                tv_service_type.setText("#" + getResources().getString(type[o.publishType]));
                tv_service_type.setVisibility(View.VISIBLE);
            }
            @Override
            public void onClick(View v) {
                // publishType 1 to 4 each open a different detail screen with the result id. Any
                // other value opens nothing.
                Object tag = itemView.getTag();
                HomeSearchResponse.HomeSearchInfo info = (HomeSearchResponse.HomeSearchInfo) tag;
                if (info.publishType == 1) {
                    DemandDetailActivity.start(itemView.getContext(), info.id);
                } else if (info.publishType == 2) {
                    SupplyDetailActivity.start(itemView.getContext(), info.id);
                } else if (info.publishType == 3) {
                    ServiceDetailActivity.start(itemView.getContext(), info.id);
                } else if (info.publishType == 4) {
                    ServiceDemandDetailActivity.start(itemView.getContext(), info.id);
                }
            }
        }

        /**
         * Holder for results with at least three pictures. Its views are looked up in field
         * initializers, which Java runs right after super(itemView) returns, so the item view is
         * already set when $ runs.
         */
        private class ViewHolder extends VH implements View.OnClickListener {

            TextView tv_title = (TextView) $(R.id.tv_title),
                    tv_shop = (TextView) $(R.id.tv_shop),
                    tv_info = (TextView) $(R.id.tv_info),
                    tv_money = (TextView) $(R.id.tv_money);
            ImageView iv_chat = (ImageView) $(R.id.iv_chat);
            RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);

            CountdownView countdownView_day = (CountdownView) $(R.id.cdv_timer);
            TextView tipsLayout = (TextView) $(R.id.content);
            TextView tv_service_type = (TextView) $(R.id.tv_service_type);
            ImageView                 iv_icon_1                       = (ImageView) $(R.id.iv_icon_1);
            ImageView                 iv_icon_2                       = (ImageView) $(R.id.iv_icon_2);
            ImageView                 iv_icon_3                       = (ImageView) $(R.id.iv_icon_3);
            ImageAdapter adapter;

            public ViewHolder(View itemView) {
                super(itemView);
                // Three-column picture grid with 15/15 spacing. Nested scrolling is turned off so
                // the inner grid moves with the outer list.
                GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
                rv_image.setLayoutManager(layoutManager);
                rv_image.addItemDecoration(new SpacingDecoration(15, 15));
                adapter = new ImageAdapter();
                rv_image.setAdapter(adapter);
                rv_image.setNestedScrollingEnabled(false);
                $(R.id.iv_chat).setOnClickListener(this);
                tv_service_type.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }
            @Override
            public void bindData(Object obj) {
                HomeSearchResponse.HomeSearchInfo o = (HomeSearchResponse.HomeSearchInfo) obj;
                itemView.setTag(o);
                tv_title.setText(o.title);
                tv_shop.setText(o.user_name);
                // The grid adapter shows at most three of the pictures, the same ones drawn into
                // the three icons below.
                adapter.setData(o.pictures);
                tv_info.setText(o.count + "");
                tv_money.setText(StringUtil.isEmpty(o.price) ? "价格面议" : o.price);
                tipsLayout.setText(o.time + "到期");
                tipsLayout.setVisibility(View.VISIBLE);
                itemView.setTag(o);
                tv_service_type.setText("#" + getResources().getString(type[o.publishType]));
                tv_service_type.setVisibility(View.VISIBLE);

                // Indexes 0 to 2 exist here because this holder is created only for view type 3,
                // which needs at least three pictures.
                ImageLoaderImpl.getInstance().display(o.pictures.get(0).ThumbnailPic,iv_icon_1);
                ImageLoaderImpl.getInstance().display(o.pictures.get(1).ThumbnailPic,iv_icon_2);
                ImageLoaderImpl.getInstance().display(o.pictures.get(2).ThumbnailPic,iv_icon_3);
            }
            @Override
            public void onClick(View v) {
                Object tag = itemView.getTag();
                HomeSearchResponse.HomeSearchInfo info = (HomeSearchResponse.HomeSearchInfo) tag;
                if (info.publishType == 1) {
                    DemandDetailActivity.start(itemView.getContext(), info.id);
                } else if (info.publishType == 2) {
                    SupplyDetailActivity.start(itemView.getContext(), info.id);
                } else if (info.publishType == 3) {
                    ServiceDetailActivity.start(itemView.getContext(), info.id);
                } else if (info.publishType == 4) {
                    ServiceDemandDetailActivity.start(itemView.getContext(), info.id);
                }
            }
        }

        /**
         * Header row. bindData formats the result total into R.string.total_find.
         */
        private class MessageViewHolder extends VH {
            public MessageViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
                ((TextView) itemView).setText(getString(R.string.total_find, data));
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int pos = holder.getLayoutPosition();
            // Removes one for the header row before the value is passed to startTimer.
            pos--;
            if (holder instanceof SingleViewHolder) {
                SingleViewHolder viewHolder = (SingleViewHolder) holder;
                startTimer(viewHolder.countdownView_day, viewHolder.tipslayout, pos);
            } else if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                startTimer(viewHolder.countdownView_day, viewHolder.tipsLayout, pos);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof SingleViewHolder) {
                SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
                singleViewHolder.countdownView_day.stop();
            } else if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.countdownView_day.stop();
            }
        }
    }

    /**
     * Feeds the picture grid inside the multi-picture row, one thumbnail per cell.
     */
    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener {
        List<HomeSearchResponse.ImageInfo> list;

        void setData(List<HomeSearchResponse.ImageInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_iv_asshole, viewGroup, false));
        }

        @Override
        public void onClick(View v) {
            View p = (View) v.getParent().getParent();
            p.performClick();
        }

        @Override
        public void onBindViewHolder(VH viewHolder, int i) {
            viewHolder.bindData(list.get(i));
        }

        @Override
        public int getItemCount() {
            // Caps the grid at three cells: 5 pictures give 3, 2 give 2, and null gives 0.
            return list == null ? 0 : list.size() > 3 ? 3 : list.size();
        }

        private class ViewHolder extends VH {
            ImageView iv_image;

            ViewHolder(View itemView) {
                super(itemView);
                // The inflated item layout root is itself the ImageView, so no child lookup is
                // needed.
                iv_image = (ImageView) itemView;

            }
            @Override
            public void bindData(Object obj1) {
                HomeSearchResponse.ImageInfo info = (HomeSearchResponse.ImageInfo) obj1;
                // Loads the thumbnail URL of the picture at this cell's index into the cell.
                ImageLoaderImpl.getInstance().display(info.ThumbnailPic, iv_image);
            }
        }
    }
}
