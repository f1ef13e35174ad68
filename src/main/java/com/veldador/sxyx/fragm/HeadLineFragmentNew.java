/*
 * Shows a paged, pull-to-refresh list of headline items for one news type, fetched by POST 50
 * items at a time. initViews reads the type id and name that newInstance put in the arguments,
 * wires the refresh header and the load-more listener, then requests page 1. Becoming visible and
 * publish-news events also reload page 1. getHeadline's callback replaces the adapter's list for
 * page 1 or appends for later pages, and only a non-empty later page advances the shared page
 * counter cur. The inner adapter picks one of six row layouts per item from its type and media
 * fields, and tapping a row opens a detail, web or dialer screen.
 */
package com.veldador.sxyx.fragm;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Activity.HeadLineDetailActivity;
import com.veldador.sxyx.Activity.WebActivity;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HeadLineFragmentNew extends BaseFragment {

    /**
     * news_type_id and name come from the fragment arguments. language is read from preferences
     * once in initViews. name and language are passed along to the detail screen on every tap.
     */
    private String news_type_id, language, name;
    /**
     * User info read from the cache once in initViews and handed unchanged to every detail-screen
     * launch.
     */
    private LoginResponse.UserInfo userInfo;

    private FixPtrFrameLayout ptrFrameLayout;
    private HeadLineAdapter adapter;

    /**
     * Stores the type id and name in the arguments Bundle so initViews can read them back; a
     * fragment created without this factory has no arguments, and initViews would throw on
     * getArguments().
     */
    public static HeadLineFragmentNew newInstance(String news_type_id, String name) {

        Bundle args = new Bundle();
        args.putString("news_type_id", news_type_id);
        args.putString("name", name);

        HeadLineFragmentNew fragment = new HeadLineFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void initViews() {
        news_type_id = getArguments().getString("news_type_id");
        name = getArguments().getString("name");
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView ptrLayoutContent = (RecyclerView) $(R.id.rv_demand);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0,20,0,20);
        header.initWithString("HEADLINES");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A pull is only allowed while the adapter reports it is scrolled to the top; a pull
        // resets cur to 1 and reloads page 1 with the loading dialog.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHeadline(cur = 1, true);
            }
        });

        // Keeps up to ten scrolled-off rows cached so they can come back without being rebound.
        ptrLayoutContent.setItemViewCacheSize(10);

        ptrLayoutContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ptrLayoutContent.setAdapter(adapter = new HeadLineAdapter());
        // Load-more asks for the page after cur but does not bump cur itself; cur only advances
        // when that page arrives with items, so a failed or empty fetch asks for the same page
        // again next time.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getHeadline(cur + 1, false);
            }
        });

        userInfo = UserInfoCache.getInstance().getUserInfo();
        language = Preferences.getLanguage();

        // Starts paging at page 1; of the automatic loads, this first one is the only one that
        // shows the loading dialog.
        cur = 1;
        getHeadline(1, true);
    }

    /**
     * Elapsed-realtime timestamp of the last visibility-triggered reload. It starts at 0, so the
     * first visible change reloads once more than a minute has passed since boot.
     */
    private long last;
    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible) {
            // elapsedRealtime counts from boot and ignores wall-clock changes, so changing the
            // device time cannot skip or force a reload.
            long now = SystemClock.elapsedRealtime();
            // refresh at most once a minute when the page becomes visible
            if (now - last > 60*1000) {
                cur = 1;
                getHeadline(1, false);
                last = now;
            }
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // Publishing news resets to page 1 and reloads without the dialog, so the new item appears
        // at the top.
        if (event.type == EventCenter.EVENT_PUBLISH_NEWS) {
            cur = 1;
            getHeadline(1, false);
        }
    }

    /**
     * Overwritten with the data of each successful response, whichever page it was.
     */
    private List<HeadlineListResponse.HeadlineInfo> headlineInfoList;

    /**
     * Highest page loaded so far. Every page-1 reload sets it to 1, and only a later page that
     * comes back with items increments it.
     */
    private int cur;

    /**
     * index is the page to request: 1 replaces the list, anything else appends. Example: with cur
     * at 2, load-more requests page 3. If 50 items come back, cur becomes 3 and the items are
     * appended. If the list is empty, load-more is marked finished and cur stays 2.
     */
    private void getHeadline(final int index, boolean showDialog){
        loading(showDialog);
        HttpManager.post()
                .url(WebAPI.GETUSERNEWS)
                .addParams("news_type_id", news_type_id)
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")
                .execute(new HttpManager.ResponseCallback<HeadlineListResponse>() {
                    // Both failure paths must end whichever indicator is running: the pull header
                    // for page 1, or the load-more footer otherwise. Skipping this would leave the
                    // indicator spinning.
                    @Override
                    public void onFail() {
                        loading( false);
                        if(index == 1){
                            if(ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if(adapter != null){
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading( false);
                        ToastUtil.showToast(msg);

                        if(index == 1){
                            if(ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if(adapter != null){
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HeadlineListResponse response) {
                        loading( false);
                        headlineInfoList = response.data;

                        // Page 1 replaces the whole list, even with null data, which
                        // getItemCountImpl shows as zero rows.
                        if(index == 1){
                            if(adapter != null){
                                adapter.setData(response.data);
                            }
                            if(ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if(adapter != null){
                                // An empty or null later page calls notifyLoadMoreCompleted(true)
                                // instead of appending, and leaves cur unchanged.
                                if(response.data != null && response.data.size() > 0){
                                    cur ++;
                                    adapter.addData(response.data);
                                } else {
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * No-op overrides; results arrive through the getHeadline callback instead.
     */
    @Override
    public void success(Object... obj) {
    }

    @Override
    public void error(Object... obj) {
    }


    /**
     * setData keeps the caller's list itself rather than a copy, so later addData calls append
     * into the list object received for page 1.
     */
    private class HeadLineAdapter extends BaseLoadMoreAdapter<com.veldador.sxyx.APP.VH> {

        List<HeadlineListResponse.HeadlineInfo> list;
        /**
         * Used by convertTime only for items two or more days old, which show the date alone.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        void setData(List<HeadlineListResponse.HeadlineInfo> list){
            this.list = list;
            notifyDataSetChanged();
        }

        void addData(List<HeadlineListResponse.HeadlineInfo> d){
            // Requires setData to have stored a non-null list first; otherwise list.size() throws.
            int start = list.size();
            list.addAll(d);
            notifyItemRangeInserted(start + 1, d.size());
            notifyLoadMoreCompleted();
        }

        /**
         * Maps each item to a view type. Type 1 gives 0 (ad). Type 0 with one or two pictures
         * gives 1 (single image), and with three or more gives 2 (three images). Type 2 with a
         * non-empty video_url gives 3 (video). Type 3 gives 5 (new ad). Anything else, such as
         * type 0 with no pictures or type 2 without a video, gives 4 (text only). Example: type 0
         * with four pictures gives 2, and only the first three are shown.
         */
        @Override
        protected int getItemViewTypeImpl(int position) {
            HeadlineListResponse.HeadlineInfo hi = list.get(position);
            if (hi.type == 1){
                return 0;
            } else if (hi.type == 0 && hi.pic_urls != null && hi.pic_urls.size() > 0){
                if (hi.pic_urls.size() < 3) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (hi.type == 2 && hi.video_url != null && hi.video_url.length() > 0){
                return 3;
            } else if (hi.type == 3) {
                return 5;
            } else {
                return 4;
            }
        }

        @Override
        protected com.veldador.sxyx.APP.VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            if (viewType == 0){
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_ad, parent, false));
            } else if (viewType == 1){
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_single, parent, false));
            } else if (viewType == 2) {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_mulity, parent, false));
            } else if (viewType == 3) {
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_video, parent, false));
            } else if(viewType == 5){
                return  new NewAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_ad_new, parent, false));
            } else {
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_text, parent, false));
            }
        }

        @Override
        protected void onBindViewHolderImpl(com.veldador.sxyx.APP.VH holder, int position) {
            // An exception while binding is caught and printed. One malformed item, such as an ad
            // with an empty pic_urls list, then leaves its row partly bound instead of crashing
            // the list.
            try{
                holder.bindData(list.get(position));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected int getItemCountImpl() {
            return list == null ? 0 : list.size();
        }

        /**
         * Row for view type 3. bindData stores the item as the itemView tag, and onClick reads it
         * back from there.
         */
        private class VideoViewHolder extends com.veldador.sxyx.APP.VH implements View.OnClickListener{

            TextView tv_title = (TextView) $(R.id.tv_title);

            TextView tv_tag = (TextView) $(R.id.tv_tag);
            TextView tv_recommend = (TextView) $(R.id.tv_recommend);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_time = (TextView) $(R.id.tv_time);

            ImageView iv_video = (ImageView) $(R.id.iv_video);

            private VideoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(VideoViewHolder.this);
            }

            @Override
            public void onClick(View view) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) view.getTag();
                if(hi != null && hi.news_id != null && hi.news_id.length() > 0){
                    // The share picture prefers img_thumb and falls back to the video's cover
                    // picture.
                    String share_pic = StringUtil.isEmpty(hi.img_thumb) ? hi.video_pic : hi.img_thumb;
                    HeadLineDetailActivity.load(itemView.getContext(), language, userInfo, name, hi.title, hi.news_id, hi.post_date, hi.video_url, hi.video_pic, share_pic, hi.ad_type);
                }
            }

            @Override
            public void bindData(Object data) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) data;
                itemView.setTag(hi);

                tv_title.setText(hi.title);

                // hotOrRecommend 1 shows the hot label and 0 hides the tag; any other value shows
                // the top label.
                tv_tag.setText(hi.hotOrRecommend == 1 ? R.string.hot : R.string.top);
                tv_tag.setVisibility(hi.hotOrRecommend == 0 ? View.GONE : View.VISIBLE);
                // The recommend badge appears only when push_level is exactly 1.
                tv_recommend.setVisibility(hi.push_level == 1 ? View.VISIBLE : View.GONE);
                tv_name.setText(hi.user_name);
                // Shows the comment count, the comment label, then the relative time, which begins
                // with the two spaces that convertTime prepends.
                tv_time.setText(hi.commentsCount + " " + getString(R.string.comment) + convertTime(hi.post_date));

                ImageLoaderImpl.getInstance().display(hi.video_pic, iv_video);
            }
        }

        private class ImageViewHolder extends com.veldador.sxyx.APP.VH {

            TextView tv_title = (TextView) $(R.id.tv_title);

            TextView tv_tag = (TextView) $(R.id.tv_tag);
            TextView tv_recommend = (TextView) $(R.id.tv_recommend);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_time = (TextView) $(R.id.tv_time);
            TextView tv_number = (TextView) $(R.id.tv_number);

            /**
             * The constructor fills these slots from the first three children of layout_image.
             */
            ImageView[] iv_image = new ImageView[3];

            ImageViewHolder(View itemView) {
                super(itemView);
                ViewGroup layout_image = (ViewGroup) $(R.id.layout_image);
                for (int i = 0; i < iv_image.length; i++) {
                    iv_image[i] = (ImageView) layout_image.getChildAt(i);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) v.getTag();
                        if(hi != null && hi.news_id != null && hi.news_id.length() > 0){
                            // The share picture falls back to the first picture; view type 2
                            // guarantees at least three. A null video URL is passed because this
                            // row has no video.
                            String share_pic = StringUtil.isEmpty(hi.img_thumb) ? hi.pic_urls.get(0) : hi.img_thumb;
                            HeadLineDetailActivity.load(itemView.getContext(), language, userInfo, name, hi.title, hi.news_id, hi.post_date, null, hi.video_pic, share_pic, hi.ad_type);
                        }
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) data;
                itemView.setTag(hi);

                tv_title.setText(hi.title);

                tv_tag.setText(hi.hotOrRecommend == 1 ? R.string.hot : R.string.top);
                tv_tag.setVisibility(hi.hotOrRecommend == 0 ? View.GONE : View.VISIBLE);
                tv_recommend.setVisibility(hi.push_level == 1 ? View.VISIBLE : View.GONE);
                tv_name.setText(hi.user_name);
                tv_time.setText(convertTime(hi.post_date));
                tv_number.setText(hi.count + "");

                // View type 2 guarantees at least three pictures, so every slot gets loaded and
                // any extra pictures are ignored.
                for (int i = 0; i < iv_image.length; i++) {
                    if(hi.pic_urls.size() > i){
                        ImageLoaderImpl.getInstance().display(hi.pic_urls.get(i), iv_image[i]);
                    }
                }
            }
        }

        /**
         * Row for view type 1, which shows only the first of the item's one or two pictures.
         */
        private class ViewHolder extends com.veldador.sxyx.APP.VH {

            TextView tv_title = (TextView) $(R.id.tv_title);

            TextView tv_tag = (TextView) $(R.id.tv_tag);
            TextView tv_recommend = (TextView) $(R.id.tv_recommend);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_time = (TextView) $(R.id.tv_time);
            TextView tv_number = (TextView) $(R.id.tv_number);

            ImageView iv_image = (ImageView) $(R.id.iv_image);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) v.getTag();
                        if(hi != null && hi.news_id != null && hi.news_id.length() > 0){
                            // View type 1 guarantees at least one picture, so get(0) has an
                            // element when img_thumb is empty.
                            String share_pic = StringUtil.isEmpty(hi.img_thumb) ? hi.pic_urls.get(0) : hi.img_thumb;
                            HeadLineDetailActivity.load(itemView.getContext(), language, userInfo, name, hi.title, hi.news_id, hi.post_date, null, hi.video_pic, share_pic, hi.ad_type);
                        }
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) data;
                itemView.setTag(hi);

                tv_title.setText(hi.title);

                tv_tag.setText(hi.hotOrRecommend == 1 ? R.string.hot : R.string.top);
                tv_tag.setVisibility(hi.hotOrRecommend == 0 ? View.GONE : View.VISIBLE);
                tv_recommend.setVisibility(hi.push_level == 1 ? View.VISIBLE : View.GONE);
                tv_name.setText(hi.user_name);
                tv_time.setText(convertTime(hi.post_date));
                tv_number.setText(hi.count + "");

                ImageLoaderImpl.getInstance().display(hi.pic_urls.get(0), iv_image);
            }
        }

        /**
         * Row for view type 4, with no picture. Its click passes null for both the video URL and
         * the share picture.
         */
        private class TextViewHolder extends com.veldador.sxyx.APP.VH {

            TextView tv_title = (TextView) $(R.id.tv_title);

            TextView tv_tag = (TextView) $(R.id.tv_tag);
            TextView tv_recommend = (TextView) $(R.id.tv_recommend);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_time = (TextView) $(R.id.tv_time);

            TextViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) v.getTag();
                        if(hi != null && hi.news_id != null && hi.news_id.length() > 0){
                            HeadLineDetailActivity.load(itemView.getContext(), language, userInfo, name, hi.title, hi.news_id, hi.post_date, null, hi.video_pic, null, hi.ad_type);
                        }
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) data;
                itemView.setTag(hi);

                tv_title.setText(hi.title);

                tv_tag.setText(hi.hotOrRecommend == 1 ? R.string.hot : R.string.top);
                tv_tag.setVisibility(hi.hotOrRecommend == 0 ? View.GONE : View.VISIBLE);
                tv_recommend.setVisibility(hi.push_level == 1 ? View.VISIBLE : View.GONE);
                tv_name.setText(hi.user_name);
                // This row uses count with the comment_new label, whereas the video row uses
                // commentsCount with the comment label.
                tv_time.setText(hi.count + " " + getString(R.string.comment_new) + convertTime(hi.post_date));
            }
        }

        /**
         * Row for view type 5, with two tap targets: the free-call button and the rest of the row.
         * Both are handled by the onClick below, which tells them apart by view id.
         */
        private class NewAdViewHolder extends com.veldador.sxyx.APP.VH implements View.OnClickListener{

            TextView tv_title = (TextView) $(R.id.tv_title);

            ImageView iv_image = (ImageView) $(R.id.iv_image);

            public NewAdViewHolder(View itemView) {
                super(itemView);
                $(R.id.tv_free_call).setOnClickListener(NewAdViewHolder.this);
                itemView.setOnClickListener(NewAdViewHolder.this);
            }

            @Override
            public void onClick(View v) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) itemView.getTag();
                // The call button first asks for confirmation. Confirming opens the dialer with
                // the item's number filled in; ACTION_DIAL does not place the call itself.
                // Failures such as a missing dialer app are caught.
                if(v.getId() == R.id.tv_free_call) {
                    DialogHelper.show(itemView.getContext(), R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                        @Override
                        public void onConfirm() {
                            try{
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hi.telphone));
                                startActivity(intent);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // Tapping a row with a null or empty h5_url does nothing.
                    if (hi.h5_url == null || hi.h5_url.length() <= 0){
                        return;
                    }

                    ShareHelper.ShareInfo si = new ShareHelper.ShareInfo();
                    si.title = hi.title;
                    si.description = "";
                    // Builds two share links from news_id and ad_type: url is the news-detail
                    // share page and url2 the advert page.
                    si.url = String.format("%s%s&ad_type=%s", "http://m.headline.example/#/share/newsdetail?id=", hi.news_id, hi.ad_type);
                    si.url2 = String.format("%s%s&ad_type=%s", "http://m.headline.example/#/APPadvert?id=", hi.news_id, hi.ad_type);
                    if (hi.pic_urls != null && hi.pic_urls.size() > 0) {
                        si.image_url = hi.pic_urls.get(0);
                    }

                    // An h5_url that does not start with "http" is replaced by url2. Example:
                    // "promo/1" opens the advert link, while a value starting with "https" passes
                    // the prefix check and opens as given.
                    String url = hi.h5_url;
                    if (!url.startsWith("http")){
                        url = si.url2;
                    }

                    WebActivity.start(itemView.getContext(), getString(R.string.ad_title), url, si);
                }
            }

            @Override
            public void bindData(Object data) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) data;
                itemView.setTag(hi);

                tv_title.setText(hi.title);

                // Shows only the first picture, so an item reaching this row with an empty
                // pic_urls list throws here and is caught in onBindViewHolderImpl.
                ImageLoaderImpl.getInstance().display(hi.pic_urls.get(0), iv_image, R.mipmap.bg_img);
            }
        }

        /**
         * Row for view type 0. Unlike the other rows, its tag holds the h5_url string rather than
         * the item, and onClick casts the tag back to String, so bindData and onClick must stay in
         * step.
         */
        private class AdViewHolder extends com.veldador.sxyx.APP.VH implements View.OnClickListener{

            TextView tv_title = (TextView) $(R.id.tv_title);

            ImageView iv_image = (ImageView) $(R.id.iv_image);

            AdViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(AdViewHolder.this);
            }

            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if(url != null && url.length() > 0){
                    WebActivity.start(itemView.getContext(), getString(R.string.promotion), url);
                }
            }

            @Override
            public void bindData(Object data) {
                HeadlineListResponse.HeadlineInfo hi = (HeadlineListResponse.HeadlineInfo) data;

                tv_title.setText(hi.title);

                ImageLoaderImpl.getInstance().display(hi.pic_urls.get(0), iv_image);

                itemView.setTag(hi.h5_url);
            }
        }

        /**
         * Turns an epoch-millisecond time into a relative label after two leading spaces. Example:
         * 90 minutes ago gives 5400 s, so 0 days, 1 hour and 30 minutes, and the label shows "1"
         * plus the hour_ago text, dropping the minutes. 30 seconds ago gives 0 minutes and just
         * the minute_ago text. 30 hours ago gives the yesterday text with the clock time, and
         * three days ago gives the yyyy-MM-dd date.
         */
        private String convertTime(long time){
            StringBuilder sb = new StringBuilder("  ");
            try{
                long time_diff = (System.currentTimeMillis() - time) / 1000;

                // The division is done in whole numbers before widening to double, so the day
                // count has no fraction; for example, 47 hours still counts as 1 day.
                double time_diff_day = time_diff / (24 * 60 * 60);
                int time_diff_hour = (int) ((time_diff % (24 * 60 * 60)) / (60 * 60));
                int time_diff_minute = (int) (((time_diff % (24 * 60 * 60)) % (60 * 60)) / 60);

                if (time_diff_day < 1) {
                    if (time_diff_hour == 0) {
                        if (time_diff_minute == 0) {
                            sb.append(getString(R.string.minute_ago));
                        } else {
                            sb.append(time_diff_minute).append(" ").append(getString(R.string.minute_ago));
                        }
                    } else {
                        sb.append(time_diff_hour).append(" ").append(getString(R.string.hour_ago));
                    }
                } else if (time_diff_day < 2) {
                    // Hours and minutes come from the post time in the device's default time zone.
                    // Minutes below 10 get a leading zero, so 9:05 is not shown as 9:5.
                    Date date = new Date(time);
                    sb.append(getString(R.string.yesterday)).append(" ").append(date.getHours()).append(":");
                    if (date.getMinutes() < 10) {
                        sb.append(0);
                    }
                    sb.append(date.getMinutes());
                } else {
                    sb.append(format.format(new Date(time)));
                }
            } catch (Exception e){
                sb.append(time);
                e.printStackTrace();
            }
            return sb.toString();
        }
    }
}
