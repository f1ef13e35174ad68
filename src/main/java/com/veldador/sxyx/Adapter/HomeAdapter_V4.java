/*
 * Feeds a RecyclerView home screen with twelve fixed sections, one per position, and
 * onAttachedToRecyclerView builds one holder for each section once. Payloads arrive through
 * setData(position, data), are kept in the data array, and the holder at that position casts them;
 * several holders also start their own HTTP requests from the constructor or from bindData and
 * redraw from the callbacks. Tabbed sections pair a PagerAdapter that caches destroyed page views
 * with a per-page RecyclerView adapter. That adapter takes a tab's items from one of the shared
 * List arrays (service_list, service_list1, goods_list, goods_list1), or requests them when the
 * slot is empty, after a load posted to the shared Handler. UltraViewPager tickers show one title
 * or card per page, and taps open detail, web, chat or list screens, some only after a login
 * check. Holder constructors read the Context captured on attach, and the consultant form needs
 * the parent fragment from setAttachParent before it is used.
 */
package com.veldador.sxyx.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Activity.HeadLineDetailActivity;
import com.veldador.sxyx.Activity.JFen.GoodsDetailsActivity;
import com.veldador.sxyx.Activity.JFen.JiFenShopActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.NewsActivity;
import com.veldador.sxyx.Activity.PublishHeadLineActivity;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Activity.ServiceListActivity;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.Activity.WebActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Activity.shipping.ShippingBaojiaListActivity;
import com.veldador.sxyx.Bean.BannerResponse;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.Bean.HomeHotServiceInfo;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.Bean.HotSearchResponse;
import com.veldador.sxyx.Bean.NewGoodsBean;
import com.veldador.sxyx.Bean.OtherWebResponse;
import com.veldador.sxyx.Bean.ServiceTypeResponse;
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CountDownHelper;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.AppointmentTipDialogFragment;
import com.veldador.sxyx.dialog.ServiceTypeDialogFragment;
import com.veldador.sxyx.fragm.RecommendFragment_V1;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.AutoPollRecyclerView;
import com.veldador.sxyx.widget.cardview.QMUIRelativeLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.youth.banner.transformer.DefaultTransformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every position is its own view type with a single holder, and onCreateViewHolder hands that
 * holder back instead of inflating a new one, so each rebind of a section reaches the same views,
 * pagers and loaded state. Most nested classes are inner (non-static) classes that read the outer
 * context, handler and cache arrays directly.
 */
public class HomeAdapter_V4 extends RecyclerView.Adapter<VH> {
    /**
     * Payload per section, indexed by position and bound to viewHolder[position]. Each slot must
     * hold the type its holder casts to: a List of headlines at 1, a HotSearchResponse at 2, a
     * String[] of tab titles at 4 to 7, a ShippingBaojiaListBean at 8 and Lists at 9 to 11. Slot 3
     * is ignored by its holder. A null slot is still passed to bindData, and any exception that
     * causes is swallowed in onBindViewHolder.
     */
    private final Object[] data = new Object[12];
    /**
     * Holder cache filled by onAttachedToRecyclerView; the index is both the adapter position and
     * the view type.
     */
    private final VH[] viewHolder = new VH[12];
    private Context context;
    /**
     * Uses the looper of the thread that creates the adapter. The tab list adapters post their
     * load runnables here, so a page's list is filled after instantiateItem has returned rather
     * than during it.
     */
    private final Handler handler = new Handler();
    /**
     * Allows up to twelve spare views of view type 0; the limit is applied in the constructor.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Assigned by ServicePagerAdapter.setData to the ticker it is given, and reassigned each time
     * the service section is bound.
     */
    public UltraViewPager ultraViewPager;
    /**
     * Assigned by ServicePagerAdapter1.setData in the same way for the demand service section.
     */
    public UltraViewPager ultraViewPager1;

    /**
     * Fragment that the consultant section uses to show the service-type picker and the
     * appointment dialog through its child fragment manager, and to switch its loading state
     * around the request.
     */
    private BaseFragment mAttachParent;

    /**
     * Stores the payload for one section and asks for a rebind of that position only; a position
     * outside 0 to 11 throws ArrayIndexOutOfBoundsException before anything is notified. The
     * payload also travels as the change payload, but only the two-argument onBindViewHolder is
     * overridden, so the bind reads data[position] again.
     */
    public void setData(int position, Object _data) {
        data[position] = _data;
        notifyItemChanged(position, _data);
    }

    /**
     * Must run before the consultant section's picker or appointment button is used, because both
     * call methods on this parent.
     */
    public void setAttachParent(BaseFragment parent) {
        mAttachParent = parent;
    }

    /**
     * Only configures the pool: holders cannot be built here because there is no Context until the
     * adapter is attached to a RecyclerView.
     */
    public HomeAdapter_V4() {
        recycledViewPool.setMaxRecycledViews(0, 12);
    }

    /**
     * Builds every section holder up front. Attaching again, for example to a second RecyclerView,
     * replaces the context and all twelve holders, and it starts the constructor requests of the
     * hot-search and points-goods sections again.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Must be set before the holders below are created: the headline and other-hot-services
        // constructors read this field.
        context = recyclerView.getContext();

        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());

        // Position 0 is a bare Space with no layout of its own.
        viewHolder[0] = new VH.SpaceViewHolder(new Space(context));
        // Layouts are inflated with the RecyclerView as parent for their layout params but are not
        // attached to it; the RecyclerView adds them when it lays out each position.
        viewHolder[1] = new HeadlineViewHolder(inflater.inflate(R.layout.item_home_headline, recyclerView, false));
        viewHolder[2] = new HotSearchViewHolder(inflater.inflate(R.layout.item_home_hot_search, recyclerView, false));
        viewHolder[3] = new BannerViewHolder_new(inflater.inflate(R.layout.foreign_goods_new, recyclerView, false));
        viewHolder[4] = new ServiceInfoViewHolder(inflater.inflate(R.layout.item_home_service_info, recyclerView, false));
        viewHolder[5] = new ServiceInfoViewHolder1(inflater.inflate(R.layout.item_home_service_info1, recyclerView, false));
        viewHolder[6] = new GoodsInfoViewHolder(inflater.inflate(R.layout.item_home_goods_info, recyclerView, false));
        viewHolder[7] = new GoodsInfoViewHolder1(inflater.inflate(R.layout.item_home_goods_info1, recyclerView, false));
        viewHolder[8] = new LatestOrderViewHolder(inflater.inflate(R.layout.item_new_platform_order, recyclerView, false));
        viewHolder[9] = new ForeignGoodsViewHolder(inflater.inflate(R.layout.item_foreigngoods, recyclerView, false));
        viewHolder[10] = new OtherHotServiceViewHolder(inflater.inflate(R.layout.item_other_service, recyclerView, false));
        viewHolder[11] = new ConsultantViewHolder(inflater.inflate(R.layout.item_home_consultant_new, recyclerView, false));
    }

    /**
     * Always twelve, whether or not setData has filled a slot, so every section is laid out and
     * bound even before its data arrives.
     */
    @Override
    public int getItemCount() {
        return data.length;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Looks up the prebuilt holder; viewType equals position because of getItemViewType below.
        return viewHolder[viewType];
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int position) {
        // Any cast or bind failure inside a holder is dropped here, so that section keeps whatever
        // it showed before.
        try {
            Object _data = data[position];
            viewHolder.bindData(_data);
        } catch (Exception e) {

        }
    }

    /**
     * Re-runs work when a section comes back on screen: the hot-services list is notified, and the
     * first service and first goods sections rebuild their tab pages, which makes every rebuilt
     * page reload its list through onShow.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).banner.startAutoPlay();
        }
        if (holder instanceof OtherHotServiceViewHolder) {
            ((OtherHotServiceViewHolder) holder).adapter.notifyDataSetChanged();
        }
        if (holder instanceof ServiceInfoViewHolder) {
            ((ServiceInfoViewHolder) holder).notifyData();
        }

        if (holder instanceof GoodsInfoViewHolder) {
            ((GoodsInfoViewHolder) holder).notifyData();
        }
    }

    /**
     * Stops autoplay for holders of the BannerViewHolder type when their view leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).banner.stopAutoPlay();
        }
    }

    /**
     * One type per position, which is what allows onCreateViewHolder to index the holder array by
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Hot-search section at position 2. The bound HotSearchResponse reaches the horizontal list
     * through the item view's tag and a posted runnable. Six text labels and several icons switch
     * MainActivity tabs or open screens, and a GIF entry and an activities banner use an
     * OtherWebResponse that the constructor requests.
     */
    private class HotSearchViewHolder extends VH implements View.OnClickListener {
        RecyclerView recyclerView;
        HotSearchAdapter adapter;
        Banner bannerActivities;
        Runnable runnable;
        TextView sbtv_0, sbtv_1, sbtv_2, sbtv_3, sbtv_4, sbtv_5;
        ImageView iv_cg, iv_sd, iv_dc, iv_sj, iv_more;
        GifImageView iv_web;

        HotSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) $(R.id.rv_hot_search);
            // Nested scrolling is off so the horizontal list does not take part in the outer
            // list's nested scroll handling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new HotSearchAdapter();
            recyclerView.setAdapter(adapter);
            // Reads the payload back from the item view's tag when it runs, not from a captured
            // value, so if bindData is called twice before the first post runs, both runs show the
            // latest payload.
            runnable = () -> {
                HotSearchResponse response = (HotSearchResponse) itemView.getTag();
                adapter.setData(response);
                adapter.notifyDataSetChanged();
            };

            sbtv_0 = (TextView) $(R.id.sbtv_0);
            sbtv_1 = (TextView) $(R.id.sbtv_1);
            sbtv_2 = (TextView) $(R.id.sbtv_2);
            sbtv_3 = (TextView) $(R.id.sbtv_3);
            sbtv_4 = (TextView) $(R.id.sbtv_4);
            sbtv_5 = (TextView) $(R.id.sbtv_5);
            // The six labels share one listener; onClick recolours them as a group.
            sbtv_0.setOnClickListener(this);
            sbtv_1.setOnClickListener(this);
            sbtv_2.setOnClickListener(this);
            sbtv_3.setOnClickListener(this);
            sbtv_4.setOnClickListener(this);
            sbtv_5.setOnClickListener(this);

            iv_cg = (ImageView) $(R.id.iv_cg);
            iv_sd = (ImageView) $(R.id.iv_sd);
            iv_dc = (ImageView) $(R.id.iv_dc);
            iv_sj = (ImageView) $(R.id.iv_sj);
            iv_more = (ImageView) $(R.id.iv_more);
            // iv_cg, iv_sd, iv_dc, iv_sj and iv_more share the listener as well and are told apart
            // by view id.
            iv_cg.setOnClickListener(this);
            iv_sd.setOnClickListener(this);
            iv_dc.setOnClickListener(this);
            iv_sj.setOnClickListener(this);
            iv_more.setOnClickListener(this);
            // The GIF entry opens the first web entry that getInfo stored.
            iv_web = (GifImageView) $(R.id.iv_web);
            iv_web.setOnClickListener(this);

            bannerActivities = (Banner) $(R.id.banner_activities);
            // Autoplays with a 3000 ms delay between pages; the image loader expects each image
            // object to be an OtherWebResponse.DataBean.
            bannerActivities
                    .setBannerStyle(0)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context1, Object o, ImageView imageView) {
                            // The banner hands over whatever objects it was given; a wrong type is
                            // caught and only its stack trace is printed, leaving that page's
                            // image blank.
                            try {
                                OtherWebResponse.DataBean data = (OtherWebResponse.DataBean) o;
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Images are stretched to the view with FIT_XY and loaded without
                                // cropping.
                                ImageLoaderImpl.getInstance().displayNoCrop(context1, data.getPic_url(), imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            bannerActivities.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Taps are ignored while there is no response, no data list, or when the
                    // tapped index lies past the end of the list.
                    if (otherWebResponse == null || otherWebResponse.getData() == null || otherWebResponse.getData().size() <= position) {
                        return;
                    }
                    OtherWebResponse.DataBean data = otherWebResponse.getData().get(position);
                    // Only jump URLs starting with http are followed. An inApp value of "1" opens
                    // the URL in WebActivity with the entry's title; any other value passes it to
                    // the system with ACTION_VIEW.
                    if (!TextUtils.isEmpty(data.getJump_url()) && data.getJump_url().startsWith("http")) {
                        if (TextUtils.equals(data.getInApp(), "1")) {
                            WebActivity.start(context, data.getTitle(), data.getJump_url());
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data.getJump_url()));
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // The request starts as soon as the holder is built, before bindData has run for this
            // position.
            getInfo();
        }

        /**
         * Although this initializer is written after the constructor, Java runs it before the
         * constructor body, so getInfo and the click handlers start from an empty response rather
         * than null; onSuccess replaces it, possibly with null.
         */
        OtherWebResponse otherWebResponse = new OtherWebResponse();

        /**
         * POSTs to the web-entry endpoint with no parameters; an error message is shown as a toast
         * and a plain failure is ignored.
         */
        private void getInfo() {

            HttpManager.post()
                    .url(WebAPI.GETWEBURL)
                    .execute(new HttpManager.ResponseCallback<OtherWebResponse>() {
                        @Override
                        public void onError(String error) {
                            ToastUtil.showToast(error);

                        }

                        @Override
                        public void onSuccess(OtherWebResponse response) {
                            // Stored before any checks, so the click handlers use exactly what
                            // arrived, including a null response.
                            otherWebResponse = response;
                            if (response != null && response.getData() != null) {
                                if (response.getData().size() > 0) {
                                    String id = "";
                                    for (Object item : response.getData()) {
                                        id = ((OtherWebResponse.DataBean) item).getId() + "_";
                                    }
                                    int i = Preferences.getInt(id, 0);
                                    if (i >= 2) {
                                        try {
                                            TextUtils.equals(Preferences.getString(id + "time"), TimeUtil.getNowTime());
                                        } catch (Exception e) {

                                        }
                                    }

                                }
                                // Whenever the response and its data list are non-null, the
                                // activities banner is hidden and its autoplay stopped, whether or
                                // not the list has entries.
                                bannerActivities.setVisibility(View.GONE);
                                bannerActivities.stopAutoPlay();
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * The tapped label gets the highlight colour 0xFFF43A47 and the other five get 0xFF333333.
         * Labels 0 to 4 then select MainActivity index 1 and call
         * RecommendFragment_V1.newInstance(0, n), with n = 5 for label 0 and n equal to the label
         * number for labels 1 to 4.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sbtv_0:
                    sbtv_0.setTextColor(0xFFF43A47);
                    sbtv_1.setTextColor(0xFF333333);
                    sbtv_2.setTextColor(0xFF333333);
                    sbtv_3.setTextColor(0xFF333333);
                    sbtv_4.setTextColor(0xFF333333);
                    sbtv_5.setTextColor(0xFF333333);
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 5);
                    break;
                case R.id.sbtv_1:
                    sbtv_1.setTextColor(0xFFF43A47);
                    sbtv_0.setTextColor(0xFF333333);
                    sbtv_2.setTextColor(0xFF333333);
                    sbtv_3.setTextColor(0xFF333333);
                    sbtv_4.setTextColor(0xFF333333);
                    sbtv_5.setTextColor(0xFF333333);
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 1);
                    break;
                case R.id.sbtv_2:
                    sbtv_2.setTextColor(0xFFF43A47);
                    sbtv_0.setTextColor(0xFF333333);
                    sbtv_1.setTextColor(0xFF333333);
                    sbtv_3.setTextColor(0xFF333333);
                    sbtv_4.setTextColor(0xFF333333);
                    sbtv_5.setTextColor(0xFF333333);
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 2);
                    break;
                case R.id.sbtv_3:
                    sbtv_3.setTextColor(0xFFF43A47);
                    sbtv_0.setTextColor(0xFF333333);
                    sbtv_1.setTextColor(0xFF333333);
                    sbtv_2.setTextColor(0xFF333333);
                    sbtv_4.setTextColor(0xFF333333);
                    sbtv_5.setTextColor(0xFF333333);
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 3);
                    break;
                case R.id.sbtv_4:
                    sbtv_4.setTextColor(0xFFF43A47);
                    sbtv_0.setTextColor(0xFF333333);
                    sbtv_1.setTextColor(0xFF333333);
                    sbtv_2.setTextColor(0xFF333333);
                    sbtv_3.setTextColor(0xFF333333);
                    sbtv_5.setTextColor(0xFF333333);
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 4);
                    break;
                case R.id.sbtv_5:
                    sbtv_5.setTextColor(0xFFF43A47);
                    sbtv_0.setTextColor(0xFF333333);
                    sbtv_1.setTextColor(0xFF333333);
                    sbtv_2.setTextColor(0xFF333333);
                    sbtv_3.setTextColor(0xFF333333);
                    sbtv_4.setTextColor(0xFF333333);
                    // The sixth label opens the news list instead of a recommend tab, after the
                    // same recolouring.
                    NewsActivity.start(context);
                    break;
                // iv_sj selects MainActivity index 1 with recommend index 0; iv_more selects index
                // 3 with no recommend call.
                case R.id.iv_sj:
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 0);
                    break;
                case R.id.iv_more:
                    MainActivity.select1(3);

                    break;
                case R.id.iv_web:
                    // Does nothing until a response with at least one entry has arrived; then
                    // opens the first entry's jump URL with its title.
                    if (otherWebResponse == null || otherWebResponse.getData() == null || otherWebResponse.getData().isEmpty()) {
                        break;
                    }

                    WebActivity.start(context, otherWebResponse.getData().get(0).getTitle(), otherWebResponse.getData().get(0).getJump_url());
                    break;

            }
        }

        /**
         * Stores the payload on the view and defers the list update to the runnable, which runs
         * once the item view handles its posted message.
         */
        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            itemView.post(runnable);
        }
    }

    /**
     * Image banner section for a list of BannerResponse.BannerInfo; the banner view starts hidden,
     * and the constructor sets it to autoplay every 3000 ms.
     */
    private class BannerViewHolder extends VH {
        Banner banner;
        List<BannerResponse.BannerInfo> banner_list;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = (Banner) $(R.id.banner);
            banner.setVisibility(View.GONE);
            banner
                    .setBannerStyle(1)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object o, ImageView imageView) {
                            try {
                                BannerResponse.BannerInfo bannerInfo = (BannerResponse.BannerInfo) o;
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Each banner page loads its BannerInfo's banner_url, stretched
                                // with FIT_XY; a wrong object type is caught and printed.
                                ImageLoaderImpl.getInstance().displayNoCrop(bannerInfo.banner_url, imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


        }


        /**
         * Null and non-List payloads are ignored. For a list, autoplay is stopped, the images are
         * swapped and the banner restarted; the offscreen limit is list size minus one, so three
         * images give a limit of 2.
         */
        @Override
        public void bindData(Object _data) {
            if (_data == null) {
                return;
            }
            if (_data instanceof List) {
                banner_list = (List<BannerResponse.BannerInfo>) _data;
                banner.stopAutoPlay();
                banner.setImages(banner_list)
                        .setOffscreenPageLimit(banner_list.size() - 1)
                        .start();
            }
        }
    }

    /**
     * Points-goods section at position 3: two categories, each with a name, two images and prices.
     * The constructor fills everything from one request, bindData does nothing, and so setData for
     * position 3 does not affect what it shows.
     */
    private class BannerViewHolder_new extends VH implements View.OnClickListener {
        private ImageView img1, img2, img3, img4;
        private TextView lx1, lx2;
        private TextView price1, price2;
        private QMUIRelativeLayout qmuiRelativeLayout, qmuiRelativeLayout1;
        List<NewGoodsBean.DataBeanX> new_goods;

        BannerViewHolder_new(@NonNull View itemView) {
            super(itemView);
            img1 = (ImageView) $(R.id.img1);
            img2 = (ImageView) $(R.id.img2);
            img3 = (ImageView) $(R.id.img3);
            img4 = (ImageView) $(R.id.img4);
            img1.setOnClickListener(this);
            img2.setOnClickListener(this);
            img3.setOnClickListener(this);
            img4.setOnClickListener(this);
            lx1 = (TextView) $(R.id.lx1);
            lx1.setOnClickListener(this);
            lx2 = (TextView) $(R.id.lx2);
            lx2.setOnClickListener(this);
            price1 = (TextView) $(R.id.price1);
            price2 = (TextView) $(R.id.price2);
            qmuiRelativeLayout = (QMUIRelativeLayout) $(R.id.qm1);
            qmuiRelativeLayout1 = (QMUIRelativeLayout) $(R.id.qm2);
            // Runs once per holder; rebinding this position never reloads the goods.
            getForeignGoods();
        }


        /**
         * Query asks for goods sorted by sells, first page, 30 per page; the callback receives a
         * list of categories, each with its own goods list.
         */
        private void getForeignGoods() {
            String url = String.format("%s?by=sells&pageIndex=1&pageSize=30", WebAPI.COMMODITY);
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<NewGoodsBean.DataBeanX>>() {
                @Override
                public void onSuccess(List<NewGoodsBean.DataBeanX> response) {
                    // A null or empty result leaves the placeholders. A single category is kept in
                    // re but not drawn, because drawing needs categories 0 and 1.
                    if (response == null || response.size() <= 0) {
                        return;
                    }

                    try {
                        // Kept for onClick, so image taps can open the goods shown; it is the same
                        // list that the padding below modifies.
                        re = response;
                        if (response.size() < 2) {
                            return;
                        }
                        // A category with exactly one goods item gets that item appended again, so
                        // index 1 exists and both image slots show it: data [A] becomes [A, A].
                        // size keeps the count from before the append, so the size > 0 check still
                        // sees 1.
                        int size = response.get(0).getData().size();
                        if (size == 1) {
                            response.get(0).getData().add(response.get(0).getData().get(0));
                        }
                        if (size > 0) {
                            if (response.get(0).getData().get(0).getPics() != null) {
                                // Picture paths from this endpoint are relative and are prefixed
                                // with WebAPI.HOSTjfen; a null path leaves that image unchanged.
                                ImageLoaderImpl.getInstance().displayNoCrop(WebAPI.HOSTjfen + response.get(0).getData().get(0).getPics(), img1);
                            }
                            if (response.get(0).getData().get(1).getPics() != null) {
                                ImageLoaderImpl.getInstance().displayNoCrop(WebAPI.HOSTjfen + response.get(0).getData().get(1).getPics(), img2);
                            }

                        }

                        // Same one-item padding for the second category, which fills img3 and
                        // img4.
                        int size1 = response.get(1).getData().size();
                        if (size1 == 1) {
                            response.get(1).getData().add(response.get(1).getData().get(0));
                        }
                        if (size1 > 0) {
                            if (response.get(1).getData().get(0).getPics() != null) {
                                ImageLoaderImpl.getInstance().displayNoCrop(WebAPI.HOSTjfen + response.get(1).getData().get(0).getPics(), img3);
                            }
                            if (response.get(1).getData().get(1).getPics() != null) {
                                ImageLoaderImpl.getInstance().displayNoCrop(WebAPI.HOSTjfen + response.get(1).getData().get(1).getPics(), img4);
                            }
                        }

                        // Names come from both categories, but both prices are read from the first
                        // category's two goods. Any index that does not exist throws, and the
                        // empty catch leaves the fields after it unchanged.
                        lx1.setText(response.get(0).getName());
                        lx2.setText(response.get(1).getName());
                        price1.setText(response.get(0).getData().get(0).getPrice() + "积分");
                        price2.setText(response.get(0).getData().get(1).getPrice() + "积分");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(int status, String error) {

                }

                @Override
                public void onFail() {

                }
            });
        }

        @Override
        public void bindData(Object _data) {
        }

        /**
         * Categories from the last successful load, with the padding applied; null until then,
         * which sends every image tap to the points shop.
         */
        List<NewGoodsBean.DataBeanX> re;

        /**
         * Every tap first requires login and otherwise opens the login screen. Category names open
         * the points shop. Each image opens GoodsDetailsActivity for the goods at its category and
         * index (img1 is category 0 item 0, img4 is category 1 item 1), and falls back to the
         * points shop when re is null or that index does not exist.
         */
        @Override
        public void onClick(View view) {
            try {
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(itemView.getContext(), true);
                    return;
                }
                switch (view.getId()) {
                    case R.id.lx1:
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
                        break;
                    case R.id.lx2:
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
                        break;
                    case R.id.img1:
                        try {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), GoodsDetailsActivity.class).putExtra("id", re.get(0).getData().get(0).getId()).putExtra("isGONE", false));
                        } catch (Exception e) {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
                        }

                        break;
                    case R.id.img2:
                        try {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), GoodsDetailsActivity.class).putExtra("id", re.get(0).getData().get(1).getId()).putExtra("isGONE", false));
                        } catch (Exception e) {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
                        }

                        break;
                    case R.id.img3:
                        try {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), GoodsDetailsActivity.class).putExtra("id", re.get(1).getData().get(0).getId()).putExtra("isGONE", false));
                        } catch (Exception e) {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
                        }

                        break;
                    case R.id.img4:
                        try {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), GoodsDetailsActivity.class).putExtra("id", re.get(1).getData().get(1).getId()).putExtra("isGONE", false));
                        } catch (Exception e) {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
                        }
                        break;
                }
            } catch (Exception e) {
                itemView.getContext().startActivity(new Intent(itemView.getContext(), JiFenShopActivity.class));
            }
        }
    }

    /**
     * Horizontal ticker that shows one headline title per page; tapping the title routes by
     * headline.type. It is static, so it keeps its own Context.
     */
    public static class HeadLineViewPager_head extends PagerAdapter {
        private List<HeadlineListResponse.HeadlineInfo> list;
        private Context context;

        public HeadLineViewPager_head(List<HeadlineListResponse.HeadlineInfo> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list, as passed at construction before headlines arrive, gives zero pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent, so the root layout params in the XML are not applied;
            // every page gets a freshly inflated view.
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);
            HeadlineListResponse.HeadlineInfo headline = list.get(position);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            tv_title.setText(headline.title);
            // The lambda captures this page's headline, so each page opens its own item no matter
            // which page is current.
            tv_title.setOnClickListener(v -> startNewsDetail_head(headline));
            container.addView(convertView);
            return convertView;
        }

        /**
         * Pages are not reused; the removed view is simply dropped.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }

        /**
         * Types 0 and 2 need a non-empty news_id and open HeadLineDetailActivity with the current
         * language and cached user. Type 1 opens h5_url in WebActivity under the promotion title.
         * Type 3 needs a non-empty h5_url and opens it with share info. A null headline or any
         * other type does nothing.
         */
        private void startNewsDetail_head(HeadlineListResponse.HeadlineInfo headline) {
            if (headline == null) {
                return;
            }
            switch (headline.type) {
                case 0:
                    if (headline.news_id == null || headline.news_id.length() <= 0) {
                        return;
                    }
                    // Type 0 passes no video URL; its image is img_thumb, or the first pic URL
                    // when img_thumb is empty and pics exist.
                    String pic = headline.img_thumb;
                    if (StringUtil.isEmpty(pic) && headline.pic_urls != null && headline.pic_urls.size() > 0) {
                        pic = headline.pic_urls.get(0);
                    }
                    HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), headline.news_type_name, headline.title, headline.news_id, headline.post_date, null, headline.video_pic, pic, headline.ad_type);
                    break;
                case 1://外链活动type（1）
                    WebActivity.start(context, context.getString(R.string.promotion), headline.h5_url);
                    break;
                case 2:
                    if (headline.news_id == null || headline.news_id.length() <= 0) {
                        return;
                    }
                    // Type 2 passes video_url, and its image falls back from img_thumb to
                    // video_pic.
                    String image = StringUtil.isEmpty(headline.img_thumb) ? headline.video_pic : headline.img_thumb;
                    HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), headline.news_type_name, headline.title, headline.news_id, headline.post_date, headline.video_url, headline.video_pic, image, headline.ad_type);
                    break;
                case 3:
                    if (headline.h5_url == null || headline.h5_url.length() <= 0) {
                        return;
                    }
                    ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                    shareInfo.title = headline.title;
                    shareInfo.description = "";
                    // The share link joins a fixed prefix, news_id and ad_type; the share image is
                    // the first pic URL when there is one, otherwise it is left unset.
                    shareInfo.url = String.format("%s%s&ad_type=%s", "http://m.news-share.example/#/share/newsdetail?id=", headline.news_id, headline.ad_type);
                    if (headline.pic_urls != null && headline.pic_urls.size() > 0) {
                        shareInfo.image_url = headline.pic_urls.get(0);
                    }
                    WebActivity.start(context, context.getString(R.string.ad_title), headline.h5_url, shareInfo);
                    break;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Vertical pager of headline cards with up to three images, type, author, view count and time.
     * As an inner class it reads the adapter's context field for time formatting and navigation.
     */
    public class HeadLineViewPager extends PagerAdapter {
        private List<HeadlineListResponse.HeadlineInfo> list;

        public HeadLineViewPager(List<HeadlineListResponse.HeadlineInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh view is inflated for every page without a parent; destroyItem does not keep
            // it.
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter, null);

            HeadlineListResponse.HeadlineInfo headline = list.get(position);
            RelativeLayout rl_content = convertView.findViewById(R.id.rl_content);
            ImageView iv_1 = convertView.findViewById(R.id.iv_icon_1);
            ImageView iv_2 = convertView.findViewById(R.id.iv_icon_2);
            ImageView iv_3 = convertView.findViewById(R.id.iv_icon_3);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            TextView tv_type = convertView.findViewById(R.id.tv_type);
            TextView tv_source = convertView.findViewById(R.id.tv_source);
            TextView tv_comment = convertView.findViewById(R.id.tv_comment);
            TextView tv_time = convertView.findViewById(R.id.tv_time);

            // The whole content area opens the headline; routing matches startNewsDetail_head in
            // HeadLineViewPager_head.
            rl_content.setOnClickListener(v -> startNewsDetail(headline));

            // Only as many of the three icons are loaded as there are pic URLs: two URLs fill
            // iv_icon_1 and iv_icon_2 and leave the third icon as inflated.
            if (headline.pic_urls != null && headline.pic_urls.size() > 0) {
                ImageLoaderImpl.getInstance().displayNoCrop(headline.pic_urls.get(0), iv_1);
            }
            if (headline.pic_urls != null && headline.pic_urls.size() > 1) {
                ImageLoaderImpl.getInstance().displayNoCrop(headline.pic_urls.get(1), iv_2);
            }
            if (headline.pic_urls != null && headline.pic_urls.size() > 2) {
                ImageLoaderImpl.getInstance().displayNoCrop(headline.pic_urls.get(2), iv_3);
            }

            tv_title.setText(headline.title);
            tv_type.setText(headline.news_type_name);
            tv_source.setText(headline.user_name);
            tv_comment.setText(headline.count + " 浏览");
            // post_date is converted to display text by TimeUtil.convertTime with the adapter's
            // context.
            tv_time.setText(TimeUtil.convertTime(context, headline.post_date));


            container.addView(convertView);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }

        /**
         * Same routing rules as startNewsDetail_head, using the outer adapter's context instead of
         * a stored one.
         */
        private void startNewsDetail(HeadlineListResponse.HeadlineInfo headline) {
            if (headline == null) {
                return;
            }
            switch (headline.type) {
                case 0:
                    if (headline.news_id == null || headline.news_id.length() <= 0) {
                        return;
                    }
                    String pic = headline.img_thumb;
                    if (StringUtil.isEmpty(pic) && headline.pic_urls != null && headline.pic_urls.size() > 0) {
                        pic = headline.pic_urls.get(0);
                    }
                    HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), headline.news_type_name, headline.title, headline.news_id, headline.post_date, null, headline.video_pic, pic, headline.ad_type);
                    break;
                case 1://外链活动type（1）
                    WebActivity.start(context, context.getString(R.string.promotion), headline.h5_url);
                    break;
                case 2:
                    if (headline.news_id == null || headline.news_id.length() <= 0) {
                        return;
                    }
                    String image = StringUtil.isEmpty(headline.img_thumb) ? headline.video_pic : headline.img_thumb;
                    HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), headline.news_type_name, headline.title, headline.news_id, headline.post_date, headline.video_url, headline.video_pic, image, headline.ad_type);
                    break;
                case 3:
                    if (headline.h5_url == null || headline.h5_url.length() <= 0) {
                        return;
                    }
                    ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                    shareInfo.title = headline.title;
                    shareInfo.description = "";
                    shareInfo.url = String.format("%s%s&ad_type=%s", "http://m.news-share.example/#/share/newsdetail?id=", headline.news_id, headline.ad_type);
                    if (headline.pic_urls != null && headline.pic_urls.size() > 0) {
                        shareInfo.image_url = headline.pic_urls.get(0);
                    }
                    WebActivity.start(context, context.getString(R.string.ad_title), headline.h5_url, shareInfo);
                    break;
            }
        }
    }

    /**
     * Headline section at position 1: a vertical card pager and a horizontal title pager over the
     * same headline list. The title bar opens the news list.
     */
    private class HeadlineViewHolder extends VH implements View.OnClickListener {
        private TextView title;
        private ImageView iv_titile;
        private RelativeLayout rl_root;
        private UltraViewPager ultraViewPager, ultraViewPager_head;
        private HeadLineViewPager adapter;
        private HeadLineViewPager_head adapter_head;

        HeadlineViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) $(R.id.tv_title);
            title.setText("跨境头条");
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.cross_border_headlines);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            ultraViewPager = (UltraViewPager) $(R.id.ultra_viewpager);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            ultraViewPager.setOffscreenPageLimit(3);
            ultraViewPager.setInfiniteLoop(false);
            ultraViewPager.disableAutoScroll();
            // Starts with an empty adapter, no loop and no auto-scroll, so nothing moves before
            // headlines arrive.
            ultraViewPager.setAdapter(new HeadLineViewPager(null));

            ultraViewPager_head = (UltraViewPager) $(R.id.ultra_viewpager_head);
            ultraViewPager_head.setId(getAdapterPosition() + 1);
            ultraViewPager_head.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultraViewPager_head.setOffscreenPageLimit(3);
            ultraViewPager_head.setInfiniteLoop(false);
            ultraViewPager_head.disableAutoScroll();
            // Reads the adapter's context, which onAttachedToRecyclerView sets before it builds
            // this holder.
            ultraViewPager_head.setAdapter(new HeadLineViewPager_head(null, context));

        }


        /**
         * A null list leaves both pagers as built. Otherwise both get new adapters over the same
         * list, then infinite looping and a 3000 ms auto-scroll, and refresh is called last on
         * each.
         */
        @Override
        public void bindData(Object _data) {
            itemView.setTag(_data);
            // Unchecked cast: a payload of another type fails only when the pagers use its
            // elements, not here.
            List<HeadlineListResponse.HeadlineInfo> data = (List<HeadlineListResponse.HeadlineInfo>) _data;
            if (data == null || data.equals("")) {
                return;
            }
            adapter = new HeadLineViewPager(data);
            ultraViewPager.setAdapter(adapter);

            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(3 * 1000);

            ultraViewPager.refresh();

            adapter_head = new HeadLineViewPager_head(data, context);
            ultraViewPager_head.setAdapter(adapter_head);

            ultraViewPager_head.setInfiniteLoop(true);
            ultraViewPager_head.setAutoScroll(3 * 1000);

            ultraViewPager_head.refresh();

        }

        /**
         * Only the title bar is registered, and it opens the news list.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_root:
                    NewsActivity.start(context);
                    break;
            }
        }
    }

    /**
     * Service section at position 4. The bound String[] gives the tab titles, each tab page is a
     * list run by ServiceAdapter, and a vertical ticker above the tabs is filled by its own
     * request on each bind.
     */
    private class ServiceInfoViewHolder extends VH implements View.OnClickListener {
        private TextView title;
        private ImageView iv_titile;
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        ServicePagerAdapter adapter;
        private UltraViewPager ultraViewPager_head;
        private HeadLineViewPager_head2 adapter_head;

        ServiceInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) $(R.id.tv_title);
            title.setText("提供服务");
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.provide_services);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = (SlidingTabLayout) $(R.id.tablayout);
            vp_service = (ViewPager) $(R.id.vp_service);
            // The pager adapter is set before any titles exist, so it starts with zero pages.
            adapter = new ServicePagerAdapter();
            vp_service.setAdapter(adapter);
            ultraViewPager_head = (UltraViewPager) $(R.id.ultra_viewpager_head);
            ultraViewPager_head.setId(getAdapterPosition() + 1);
            ultraViewPager_head.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            ultraViewPager_head.setOffscreenPageLimit(3);
            ultraViewPager_head.setInfiniteLoop(false);
            ultraViewPager_head.disableAutoScroll();
            // The ticker starts empty and still, and it is replaced once getServiceInfo1 succeeds.
            ultraViewPager_head.setAdapter(new HeadLineViewPager_head2(null));
        }

        /**
         * A payload that is not a String[] fails the cast and the exception is swallowed by
         * onBindViewHolder, so the tabs stay as they were.
         */
        @Override
        public void bindData(Object o) {
            itemView.setTag(o);
            String[] data = (String[]) o;

            // setData reallocates service_list with one null slot per title, dropping any cached
            // tab items, and then rebuilds the pages; two titles give two empty slots, so each
            // page requests its data again.
            adapter.setData(data, ultraViewPager_head);
            // Titles are handed to the tab strip as well, so tab labels and pager pages come from
            // the same array.
            tablayout.setViewPager(vp_service, data);

            // The ticker is requested again on every bind.
            getServiceInfo1();
        }


        /**
         * POSTs to the recommended-services endpoint. A null response, null data or null ticker
         * are ignored; otherwise the ticker gets infinite looping, a 3000 ms auto-scroll and a new
         * HeadLineViewPager_head2 over the data.
         */
        private void getServiceInfo1() {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SERVICESREQUIRE_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            if (response == null || response.data == null) {
                                return;
                            }
                            if (ultraViewPager_head == null) {
                                return;
                            }
                            try {
                                ultraViewPager_head.setInfiniteLoop(true);
                                ultraViewPager_head.setAutoScroll(3 * 1000);

                                adapter_head = new HeadLineViewPager_head2(response.data);
                                ultraViewPager_head.setAdapter(adapter_head);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Selects MainActivity index 1 and recommend index 1.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_root:
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 1);
                    break;
            }
        }

        /**
         * Called from onViewAttachedToWindow; a null adapter is skipped, otherwise every tab page
         * is rebuilt and reloads through onShow.
         */
        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }
    }

    /**
     * Ticker of service titles; tapping one opens ServiceDemandDetailActivity with that item's id.
     * The raw list must hold only HomeServiceResponse.ServiceInfo objects.
     */
    private class HeadLineViewPager_head1 extends PagerAdapter {
        private List list;

        public HeadLineViewPager_head1(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);

            HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) list.get(position);
            // The container tag ends up holding the item of the page built most recently; the
            // click handler uses the captured item, not this tag.
            container.setTag(serviceInfo);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            tv_title.setText(serviceInfo.title);

            container.addView(convertView);

            // Captures this page's item, so a tap opens that item even after the container tag has
            // changed.
            tv_title.setOnClickListener(v -> {
                HomeServiceResponse.ServiceInfo tag = serviceInfo;
                ServiceDemandDetailActivity.start(container.getContext(), tag.id);
            });
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }

    }

    /**
     * Same ticker as HeadLineViewPager_head1, but a tap opens ServiceDetailActivity instead.
     */
    private class HeadLineViewPager_head2 extends PagerAdapter {
        private List list;

        public HeadLineViewPager_head2(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);

            HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) list.get(position);
            container.setTag(serviceInfo);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            tv_title.setText(serviceInfo.title);

            container.addView(convertView);

            // Uses the captured item and the container's context to open the service detail.
            tv_title.setOnClickListener(v -> {
                HomeServiceResponse.ServiceInfo tag = serviceInfo;
                ServiceDetailActivity.start(container.getContext(), tag.id);
            });
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }

    }

    /**
     * Tab pager for the service section. Destroyed page views go into view_cache and are reused by
     * instantiateItem; each carries its own RecyclerView and ServiceAdapter, which onShow points
     * at the tab index the page now shows.
     */
    private class ServicePagerAdapter extends PagerAdapter {
        /**
         * Detached page views waiting for reuse; it grows by one each time a page is destroyed
         * without being reused.
         */
        LinkedList<LinearLayout> view_cache = new LinkedList<>();
        private String[] titles;
        /**
         * Number of getItemPosition calls still to answer POSITION_NONE after a change;
         * notifyDataSetChanged sets it to the page count.
         */
        private int mChildCount = 0;

        /**
         * data must not be null: its length sizes service_list. The resulting page count drives
         * both this pager and the tab strip.
         */
        public void setData(String[] data, UltraViewPager ultraViewPager) {
            titles = data;
            // new ArrayList[n] creates an array of n null slots, not n lists; the tab adapters
            // treat null as not loaded yet.
            service_list = new ArrayList[data.length];
            // The parameter shadows the outer field of the same name, so the qualified form is
            // needed to set the outer field.
            HomeAdapter_V4.this.ultraViewPager = ultraViewPager;
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = null;
            // Takes the oldest cached view when there is one; a reused view already has its
            // RecyclerView and ServiceAdapter, so only new views are given them.
            if (view_cache.size() > 0) {
                convertView = view_cache.pollFirst();
            }

            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);
                RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
                ServiceAdapter adapter = new ServiceAdapter();
                rv_service.setLayoutManager(new LinearLayoutManager(context));
                rv_service.setAdapter(adapter);
            }

            RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
            // The adapter is read back from the RecyclerView so that reused and new views follow
            // the same path.
            ServiceAdapter adapter = (ServiceAdapter) rv_service.getAdapter();
            // onShow only posts the load, so the list is filled after this page has been added to
            // the container.
            adapter.onShow(position);

            container.addView(convertView);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
            // The view is kept for reuse rather than discarded, and its list keeps its old items
            // until its next onShow.
            view_cache.add(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must already be set; the tab strip reads titles through this method.
            return titles[position];
        }

        /**
         * Named entry point used by the holder; it goes through the override below so the rebuild
         * counter is reset.
         */
        public void notifyData() {
            notifyDataSetChanged();
        }

        /**
         * The counter is reset before the base call, because the base call asks getItemPosition
         * for every current page.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged, the first mChildCount calls answer POSITION_NONE, which
         * makes the ViewPager destroy and recreate that many pages; later calls return the default
         * POSITION_UNCHANGED. With two tabs, two calls answer POSITION_NONE and the counter ends
         * at 0.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    //服务一二供求服务的值获取
    private class ServiceAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Items of the tab this list shows; null until setData, which makes getItemCount return 0.
         */
        List list;
        /**
         * Tab index from the latest onShow. The runnable reads it when it runs, so two onShow
         * calls before it runs both load the later tab.
         */
        private int at_position;
        /**
         * Uses the cached items for the tab when there are any, otherwise requests them.
         * at_position is a page index below the title count, and service_list has that same
         * length, so the lookup stays in range.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List data = service_list[at_position];

                if (data == null || data.size() == 0) {
                    getServiceInfo(at_position);
                } else {
                    setData(data);
                }
            }
        };

        /**
         * Deferred through the outer handler; reposting the same Runnable while one is queued
         * queues it again.
         */
        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH viewHolder, int position) {
            try {
                // positon_1 is written just before bindData so the holder can read which position
                // it is bound to; it is a single field, so it is only valid during this call.
                positon_1 = position;
                Object o = list.get(position);
                viewHolder.bindData(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows nothing rather than throwing.
            return list == null ? 0 : list.size();
        }

        private int positon_1;

        /**
         * Replaces the list reference without copying and redraws every row.
         */
        void setData(List data) {
            list = data;
            notifyDataSetChanged();
        }

        /**
         * POSTs to the recommended-services endpoint; errors and failures are ignored, and a null
         * response or data list leaves the current items.
         */
        private void getServiceInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SERVICESREQUIRE_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            if (response == null || response.data == null) {
                                return;
                            }
                            try {
                                service_list[1] = response.data;
                                setData(response.data);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Row with two layout variants: ll_0 holds title, description, author, countdown and one
         * image, and ll_1 holds title, author, countdown and up to three icons.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = (LinearLayout) $(R.id.ll_0);
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_description = (TextView) $(R.id.tv_description);
            TextView tv_name = (TextView) $(R.id.tv_name);
            CountdownView countdownview = (CountdownView) $(R.id.cdv_timer);
            TextView tipslayout = (TextView) $(R.id.content);

            LinearLayout ll_1 = (LinearLayout) $(R.id.ll_1);
            ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
            ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
            ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);
            TextView tv_title1 = (TextView) $(R.id.tv_title1);
            TextView tv_name1 = (TextView) $(R.id.tv_name1);
            CountdownView countdownview1 = (CountdownView) $(R.id.cdv_timer1);
            TextView tipslayout1 = (TextView) $(R.id.content1);

            /**
             * The whole row is clickable and opens the item that bindData stored in the tag.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * A row tapped before it is bound has a null tag, and the cast then fails with a
             * NullPointerException on tag.id.
             */
            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                ServiceDetailActivity.start(itemView.getContext(), tag.id);
            }

            @Override
            public void bindData(Object _data) {
                itemView.setTag(_data);
                // Only the row at index 1 (positon_1 - 1 == 0) uses the icon variant; rows 0, 2, 3
                // and later use the single-image variant.
                if (positon_1 - 1 == 0) {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);

                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title1.setText(serviceInfo.title);
                    String type1 = "#" + serviceInfo.service_type;
                    SpannableString typeColor1 = new SpannableString(type1);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor1.setSpan(colorSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name1.setText(serviceInfo.user_name);
                    startTimer(countdownview1, tipslayout1, serviceInfo);
                    // Icons load only up to the number of pic URLs; on a reused row the remaining
                    // icons keep the images of its previous item.
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 1) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 2) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }

                } else {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);


                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title.setText(serviceInfo.title);
                    // The description prefers hRRemark and falls back to remark when hRRemark is
                    // null or empty.
                    tv_description.setText((serviceInfo.hRRemark == null || serviceInfo.hRRemark.length() == 0) ? serviceInfo.remark : serviceInfo.hRRemark);

                    String type = "#" + serviceInfo.service_type;
                    SpannableString typeColor = new SpannableString(type);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor.setSpan(colorSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name.setText(serviceInfo.user_name);
                    startTimer(countdownview, tipslayout, serviceInfo);

                    // With no pic URLs the single image is hidden again, even though it was shown
                    // at the start of this branch.
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                }
            }
        }


        /**
         * Hands end_time, the two views and the adapter's context to CountDownHelper.start.
         */
        private void startTimer(CountdownView countdownView, TextView tipsLayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(countdownView, tipsLayout, info.end_time, context);
        }
    }

    //服务一二 显示值
    private class ServicePagerAdapter1 extends PagerAdapter {
        /**
         * Page cache and rebuild scheme are the same as in ServicePagerAdapter, but pages hold
         * ServiceAdapter1 and the item cache is service_list1.
         */
        LinkedList<LinearLayout> view_cache = new LinkedList<>();
        private String[] titles;
        private int mChildCount = 0;

        /**
         * data must not be null; service_list1 is reallocated with one null slot per title, and
         * the ticker goes to the outer ultraViewPager1 field.
         */
        public void setData(String[] data, UltraViewPager ultraViewPager1) {
            titles = data;
            service_list1 = new ArrayList[data.length];
            HomeAdapter_V4.this.ultraViewPager1 = ultraViewPager1;
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = null;
            if (view_cache.size() > 0) {
                convertView = view_cache.pollFirst();
            }

            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);
                RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
                ServiceAdapter1 adapter = new ServiceAdapter1();
                rv_service.setLayoutManager(new LinearLayoutManager(context));
                rv_service.setAdapter(adapter);
            }

            RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
            // Cast to ServiceAdapter1: a view from this pager's cache always carries one, because
            // only this method creates views for it.
            ServiceAdapter1 adapter = (ServiceAdapter1) rv_service.getAdapter();
            adapter.onShow(position);

            container.addView(convertView);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
            // Destroyed pages wait in view_cache for the next instantiateItem.
            view_cache.add(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void notifyData() {
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Same countdown rule as ServicePagerAdapter: mChildCount calls return POSITION_NONE after
         * a change.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Demand service section at position 5, built like ServiceInfoViewHolder but with
     * ServicePagerAdapter1 and a HeadLineViewPager_head1 ticker fed from the supply endpoint; its
     * title bar selects recommend index 2.
     */
    private class ServiceInfoViewHolder1 extends VH implements View.OnClickListener {
        private TextView title;
        private ImageView iv_titile;
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        ServicePagerAdapter1 adapter;
        private UltraViewPager ultraViewPager_head_a;
        private HeadLineViewPager_head1 adapter_head;

        ServiceInfoViewHolder1(@NonNull View itemView) {
            super(itemView);
            title = (TextView) $(R.id.tv_title);
            title.setText("需求服务");
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.demand_service);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = (SlidingTabLayout) $(R.id.tablayout);
            vp_service = (ViewPager) $(R.id.vp_service);
            adapter = new ServicePagerAdapter1();
            vp_service.setAdapter(adapter);

            // Unlike the service section's ticker, this one gets its offscreen limit only after
            // data arrives.
            ultraViewPager_head_a = (UltraViewPager) $(R.id.ultra_viewpager_head);
            ultraViewPager_head_a.setId(getAdapterPosition() + 1);
            ultraViewPager_head_a.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            ultraViewPager_head_a.setInfiniteLoop(false);
            ultraViewPager_head_a.disableAutoScroll();
            ultraViewPager_head_a.setAdapter(new HeadLineViewPager_head1(null));


        }

        /**
         * The title array resets the tab cache and rebuilds pages, then the ticker is requested
         * again; a non-array payload fails the cast and is swallowed by onBindViewHolder.
         */
        @Override
        public void bindData(Object o) {
            itemView.setTag(o);
            String[] data = (String[]) o;

            adapter.setData(data, ultraViewPager_head_a);
            tablayout.setViewPager(vp_service, data);
            getServiceInfo(1);
        }

        /**
         * POSTs to the supply endpoint; a null response, null data or null ticker are ignored. The
         * new adapter is set first, and then the offscreen limit, infinite loop and 3000 ms
         * auto-scroll.
         */
        private void getServiceInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SERVICESSUPPLY_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            if (response == null || response.data == null) {
                                return;
                            }
                            if (ultraViewPager_head_a==null){
                                return;
                            }
                            try {
                                adapter_head = new HeadLineViewPager_head1(response.data);
                                ultraViewPager_head_a.setAdapter(adapter_head);
                                ultraViewPager_head_a.setOffscreenPageLimit(3);
                                ultraViewPager_head_a.setInfiniteLoop(true);
                                ultraViewPager_head_a.setAutoScroll(3 * 1000);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Selects MainActivity index 1 and recommend index 2.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_root:
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 2);
                    break;
            }
        }

        /**
         * Rebuilds this section's tab pages; onViewAttachedToWindow does not call it, because it
         * checks only the first service and goods holder types.
         */
        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }
    }

    //服务一二供求服务的值获取
    private class ServiceAdapter1 extends RecyclerView.Adapter<VH> {
        /**
         * Items of the tab this list shows; setData replaces the reference without copying, and
         * null gives zero rows.
         */
        List list;

        void setData(List data) {
            list = data;
            notifyDataSetChanged();
        }

        /**
         * Tab index from the latest onShow; service_list1 is sized to the title count, so it stays
         * in range.
         */
        private int at_position;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Cached items are used when present, otherwise the supply endpoint is asked.
                List data = service_list1[at_position];

                if (data == null || data.size() == 0) {
                    getServiceInfo(at_position);
                } else {
                    setData(data);
                }
            }
        };

        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH viewHolder, int position) {
            try {
                positon_1 = position;
                Object o = list.get(position);
                viewHolder.bindData(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private int positon_1;

        /**
         * POSTs to the supply endpoint; a null response or data list leaves the current items, and
         * errors are ignored.
         */
        private void getServiceInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SERVICESSUPPLY_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            if (response == null || response.data == null) {
                                return;
                            }
                            try {
                                service_list1[0] = response.data;
                                setData(response.data);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Row for the demand list. Its layout choice is the reverse of ServiceAdapter's, and a tap
         * opens ServiceDemandDetailActivity with the tagged item's id.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = (LinearLayout) $(R.id.ll_0);
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_description = (TextView) $(R.id.tv_description);
            TextView tv_name = (TextView) $(R.id.tv_name);
            CountdownView countdownview = (CountdownView) $(R.id.cdv_timer);
            TextView tipslayout = (TextView) $(R.id.content);

            LinearLayout ll_1 = (LinearLayout) $(R.id.ll_1);
            ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
            ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
            ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);
            TextView tv_title1 = (TextView) $(R.id.tv_title1);
            TextView tv_name1 = (TextView) $(R.id.tv_name1);
            CountdownView countdownview1 = (CountdownView) $(R.id.cdv_timer1);
            TextView tipslayout1 = (TextView) $(R.id.content1);

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                ServiceDemandDetailActivity.start(itemView.getContext(), tag.id);
            }

            @Override
            public void bindData(Object _data) {
                itemView.setTag(_data);
                // Index 1 gets the single-image variant here; every other index gets the icon
                // variant.
                if (positon_1 - 1 == 0) {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);

                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title.setText(serviceInfo.title);
                    tv_description.setText((serviceInfo.hRRemark == null || serviceInfo.hRRemark.length() == 0) ? serviceInfo.remark : serviceInfo.hRRemark);

                    String type = "#" + serviceInfo.service_type;
                    SpannableString typeColor = new SpannableString(type);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor.setSpan(colorSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name.setText(serviceInfo.user_name);
                    startTimer(countdownview, tipslayout, serviceInfo);

                    // The single image is shown only when there is at least one pic URL, and
                    // hidden otherwise.
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }


                } else {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);


                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title1.setText(serviceInfo.title);

                    String type1 = "#" + serviceInfo.service_type;
                    SpannableString typeColor1 = new SpannableString(type1);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor1.setSpan(colorSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name1.setText(serviceInfo.user_name);
                    startTimer(countdownview1, tipslayout1, serviceInfo);

                    // Icons load up to the number of pic URLs; the rest keep their earlier content
                    // on a reused row.
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 1) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 2) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }
                }
            }
        }


        private void startTimer(CountdownView countdownView, TextView tipsLayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(countdownView, tipsLayout, info.end_time, context);
        }
    }

    /**
     * Latest-orders section at position 8: a vertical ticker of shipping quote lines, six per
     * page, with an area that opens the quote list.
     */
    private class LatestOrderViewHolder extends VH implements View.OnClickListener {

        private TextView tv_title;
        private ImageView iv_titile;
        private RelativeLayout rl_root;
        private UltraViewPager ultraViewPager;
        private OrderAdapter1 orderAdapter1;

        private LinearLayout l_all;

        LatestOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.latest_platform_order);
            rl_root = itemView.findViewById(R.id.rl_root);
            l_all = itemView.findViewById(R.id.all);
            l_all.setOnClickListener(this);
            // Unlike the other tickers, this one loops and auto-scrolls every 2000 ms from
            // construction on, before any data is set.
            ultraViewPager = (UltraViewPager) $(R.id.ultra_viewpager_order);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            ultraViewPager.setOffscreenPageLimit(3);
            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(2000);

            // One OrderAdapter1 for the holder's lifetime; bindData only swaps its list.
            orderAdapter1 = new OrderAdapter1();
            ultraViewPager.setAdapter(orderAdapter1);

        }


        /**
         * The payload must be a ShippingBaojiaListBean; its data list goes to OrderAdapter1, which
         * notifies itself, and the adapter of the ViewPager returned by getViewPager is notified
         * as well, so the page count is recomputed.
         */
        @Override
        public void bindData(Object _data) {
            itemView.setTag(_data);
            ShippingBaojiaListBean shippingBaojiaListBean = (ShippingBaojiaListBean) _data;
            tv_title.setText("最新平台订单");
            orderAdapter1.setList(shippingBaojiaListBean.getData());
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        }

        /**
         * Needs login: logged-in users open the quote list, others get the login screen.
         */
        @Override
        public void onClick(View v) {
            if (AppApplication.isLogin()) {
                context.startActivity(new Intent(context, ShippingBaojiaListActivity.class));
            } else {
                LoginActivity.start(context, true);
            }
        }
    }

    /**
     * Tab list for the supply goods section: the same cache-or-fetch pattern as ServiceAdapter,
     * over goods_list and with the goods row layout.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<VH> {
        List list;
        private int at_position;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // goods_list is sized by GoodsPagerAdapter.setData to the title count, so the page
                // index stays in range.
                List data = goods_list[at_position];

                if (data == null || data.size() == 0) {
                    getGoodsInfo(at_position);
                } else {
                    setData(data);
                }
            }
        };

        /**
         * Posting defers the fetch or rebind until the page has been added.
         */
        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH viewHolder, int position) {
            try {
                positon_1 = position;
                Object o = list.get(position);
                viewHolder.bindData(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private int positon_1;

        void setData(List data) {
            list = data;
            notifyDataSetChanged();
        }

        /**
         * POSTs to the supply-goods endpoint; a null response throws inside the try and is
         * ignored, leaving the current rows.
         */
        private void getGoodsInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SHOWSUPPLY_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            try {
                                goods_list[1] = response.data;
                                setData(response.data);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Goods row with the same two variants as the service rows plus type and price fields; a
         * tap opens SupplyDetailActivity with the tagged item's supply_id.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = (LinearLayout) $(R.id.ll_0);
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_type = (TextView) $(R.id.tv_type);
            TextView tv_price = (TextView) $(R.id.tv_price);
            TextView tv_description = (TextView) $(R.id.tv_description);
            TextView tv_name = (TextView) $(R.id.tv_name);
            CountdownView countdownview = (CountdownView) $(R.id.cdv_timer);
            TextView tipslayout = (TextView) $(R.id.content);

            LinearLayout ll_1 = (LinearLayout) $(R.id.ll_1);

            ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
            ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
            ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);

            TextView tv_title1 = (TextView) $(R.id.tv_title1);
            TextView tv_name1 = (TextView) $(R.id.tv_name1);
            TextView tv_type1 = (TextView) $(R.id.tv_type1);
            TextView tv_price1 = (TextView) $(R.id.tv_price1);

            CountdownView countdownview1 = (CountdownView) $(R.id.cdv_timer1);
            TextView tipslayout1 = (TextView) $(R.id.content1);
            LinearLayout ll_image = (LinearLayout) $(R.id.ll_image);
            ImageView iv_imageAdd = (ImageView) $(R.id.iv_imageAdd);

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                SupplyDetailActivity.start(itemView.getContext(), tag.supply_id);
            }

            @Override
            public void bindData(Object _data) {
                itemView.setTag(_data);
                // Index 1 uses the icon variant; every other index uses the single-image variant.
                if (positon_1 - 1 == 0) {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);


                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title1.setText(serviceInfo.title);
                    // The type label prefers product_type_one and falls back to product_type; only
                    // the leading # is coloured, from character 0 up to 1.
                    String type1 = "#" + (StringUtil.isEmpty(serviceInfo.product_type_one) ? serviceInfo.product_type : serviceInfo.product_type_one);
                    SpannableString typeColor1 = new SpannableString(type1);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor1.setSpan(colorSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type1.setText(typeColor1);
                    tv_name1.setText(serviceInfo.user_name);
                    startTimer(countdownview1, tipslayout1, serviceInfo);
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 1) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 2) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }
                    // Price is parsed as a float and formatted with two decimals after the
                    // currency sign, so "12.5" becomes ¥12.50; a non-numeric price throws and
                    // onBindViewHolder catches it. An empty price leaves the previous text.
                    if (!StringUtil.isEmpty(serviceInfo.price)) {
                        tv_price1.setText(StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(serviceInfo.price)), 0.857f, 8));
                    }

                } else {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);

                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title.setText(serviceInfo.title);
                    tv_description.setText((serviceInfo.hRRemark == null || serviceInfo.hRRemark.length() == 0) ? serviceInfo.remark : serviceInfo.hRRemark);

                    String type = "#" + (StringUtil.isEmpty(serviceInfo.product_type_one) ? serviceInfo.product_type : serviceInfo.product_type_one);
                    SpannableString typeColor = new SpannableString(type);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor.setSpan(colorSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type.setText(typeColor);
                    tv_name.setText(serviceInfo.user_name);
                    startTimer(countdownview, tipslayout, serviceInfo);


                    // The second image is shown only with at least two pic URLs and when both the
                    // title and the displayed description are under 8 characters: a 5-character
                    // title with a 7-character description shows it, and a 9-character title hides
                    // it.
                    boolean isShowMore = false;
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_image);

                        if (serviceInfo.pic_urls.size() > 1) {
                            int length1 = serviceInfo.title == null ? 0 : serviceInfo.title.length();
                            // The length is read from the TextView after setText above, so it
                            // measures the description actually shown, hRRemark or remark.
                            int length2 = tv_description.getText() == null ? 0 : tv_description.getText().toString().length();
                            if (length1 < 8 && length2 < 8) {
                                ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_imageAdd);
                                isShowMore = true;
                            }
                        }
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                    try {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_0.getLayoutParams();
                        if (isShowMore) {
                            // The extra image container is visible only together with the second
                            // image.
                            ll_image.setVisibility(View.VISIBLE);
                            if (layoutParams.weight != 1) {
                                layoutParams.weight = 2;
                                ll_0.setLayoutParams(layoutParams);
                            }
                        } else {
                            ll_image.setVisibility(View.GONE);
                            if (layoutParams.weight == 1) {
                                layoutParams.weight = 2;
                                ll_0.setLayoutParams(layoutParams);
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (!StringUtil.isEmpty(serviceInfo.price)) {
                        tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(serviceInfo.price)), 0.857f, 8));
                    }
                }
            }
        }


        private void startTimer(CountdownView countdownView, TextView tipsLayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(countdownView, tipsLayout, info.end_time, context);
        }
    }

    //商品
    private class GoodsPagerAdapter extends PagerAdapter {
        /**
         * Tab pager for the supply goods section: the same caching and rebuild scheme as
         * ServicePagerAdapter, with GoodsAdapter pages over goods_list; setData does not touch the
         * outer ticker fields.
         */
        LinkedList<LinearLayout> view_cache = new LinkedList<>();
        private String[] titles;
        private int mChildCount = 0;

        /**
         * data must not be null: goods_list is reallocated with one null slot per title before the
         * pages are rebuilt.
         */
        public void setData(String[] data) {
            titles = data;
            goods_list = new ArrayList[data.length];
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = null;
            if (view_cache.size() > 0) {
                convertView = view_cache.pollFirst();
            }

            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);

                RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
                GoodsAdapter adapter = new GoodsAdapter();
                rv_service.setLayoutManager(new LinearLayoutManager(context));

                rv_service.setAdapter(adapter);
            }

            RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
            GoodsAdapter adapter = (GoodsAdapter) rv_service.getAdapter();
            adapter.onShow(position);


            container.addView(convertView);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
            view_cache.add(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void notifyData() {
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Cached rows per tab for the supply goods section; GoodsPagerAdapter.setData reallocates it,
     * and GoodsAdapter reads and fills it.
     */
    public List[] goods_list;
    /**
     * Cached rows per tab for the wanted goods section; GoodsPagerAdapter1.setData reallocates it,
     * and GoodsAdapter1 reads and fills it.
     */
    public List[] goods_list1;

    //商品页
    private class GoodsInfoViewHolder extends VH implements View.OnClickListener {
        /**
         * Supply goods section at position 6: tabs from the bound String[] with GoodsAdapter
         * lists, plus a vertical ticker that setHeadData fills after each bind's request.
         */
        TextView title;
        ImageView iv_titile;
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        GoodsPagerAdapter adapter;
        UltraViewPager goodsUltraViewPager;

        GoodsInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) $(R.id.tv_title);
            title.setText("供应商品");
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.supply_of_goods);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = (SlidingTabLayout) $(R.id.tablayout);
            vp_service = (ViewPager) $(R.id.vp_service);
            adapter = new GoodsPagerAdapter();

            // Starts with an empty HeadLineViewPager_goods, so the ticker shows nothing until
            // setHeadData replaces it.
            goodsUltraViewPager = (UltraViewPager) $(R.id.ultra_viewpager_head);
            goodsUltraViewPager.setAdapter(new HeadLineViewPager_goods());
            // A fixed resource id, different from the wanted goods ticker's, so the two goods
            // tickers do not share an id.
            goodsUltraViewPager.setId(R.id.home_ultra_view_pager);
            goodsUltraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            goodsUltraViewPager.setOffscreenPageLimit(3);

            vp_service.setAdapter(adapter);
        }

        /**
         * Resets the tab cache, attaches the titles to the tab strip and refreshes the ticker on
         * every bind.
         */
        @Override
        public void bindData(Object o) {
            itemView.setTag(o);
            String[] data = (String[]) o;
            adapter.setData(data);
            tablayout.setViewPager(vp_service, data);
            getGoodsInfo(0);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_root:
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 3);
                    break;
            }
        }

        /**
         * Called from onViewAttachedToWindow; rebuilds every tab page, which reloads each page
         * through onShow.
         */
        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }

        /**
         * POSTs to the supply-goods endpoint; the position argument does not change the request.
         */
        private void getGoodsInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SHOWSUPPLY_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            // A null response or data list makes setHeadData throw, and the ticker
                            // keeps its earlier adapter.
                            try {
                                setHeadData(response.data);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Installs a new adapter over a copy of the list and turns looping on; auto-scroll every
         * 3000 ms only when the list has items, otherwise it is disabled. A null list throws from
         * the adapter constructor's addAll.
         */
        private void setHeadData(List<HomeServiceResponse.ServiceInfo> list) {
            if (goodsUltraViewPager == null) {
                return;
            }
            HeadLineViewPager_goods pager_goods = new HeadLineViewPager_goods(list);
            goodsUltraViewPager.setAdapter(pager_goods);
            goodsUltraViewPager.setInfiniteLoop(true);
            if (list.size() > 0) {
                goodsUltraViewPager.setAutoScroll(3 * 1000);
            } else {
                goodsUltraViewPager.disableAutoScroll();
            }
        }
    }


    /**
     * Tab list for the wanted goods section: the same cache-or-fetch pattern over goods_list1 and
     * the wanted-goods endpoint; rows open DemandDetailActivity.
     */
    private class GoodsAdapter1 extends RecyclerView.Adapter<VH> {
        List list;
        private int at_position;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // goods_list1 has one slot per title from GoodsPagerAdapter1.setData, so the page
                // index stays in range.
                List data = goods_list1[at_position];

                if (data == null || data.size() == 0) {
                    getGoodsInfo(at_position);
                } else {
                    setData(data);
                }
            }
        };

        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH viewHolder, int position) {
            try {
                positon_1 = position;
                Object o = list.get(position);
                viewHolder.bindData(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private int positon_1;

        void setData(List data) {
            list = data;
            notifyDataSetChanged();
        }

        /**
         * POSTs to the wanted-goods endpoint; a null response throws inside the try and is
         * ignored.
         */
        private void getGoodsInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SHOWREQUIRE_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            try {
                                goods_list1[0] = response.data;
                                setData(response.data);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        /**
         * Goods row whose variant choice is the reverse of GoodsAdapter's; a tap opens
         * DemandDetailActivity with the tagged item's post_id.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = (LinearLayout) $(R.id.ll_0);
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_type = (TextView) $(R.id.tv_type);
            TextView tv_price = (TextView) $(R.id.tv_price);
            TextView tv_description = (TextView) $(R.id.tv_description);
            TextView tv_name = (TextView) $(R.id.tv_name);
            CountdownView countdownview = (CountdownView) $(R.id.cdv_timer);
            TextView tipslayout = (TextView) $(R.id.content);

            LinearLayout ll_1 = (LinearLayout) $(R.id.ll_1);

            ImageView iv_icon_1 = (ImageView) $(R.id.iv_icon_1);
            ImageView iv_icon_2 = (ImageView) $(R.id.iv_icon_2);
            ImageView iv_icon_3 = (ImageView) $(R.id.iv_icon_3);

            TextView tv_title1 = (TextView) $(R.id.tv_title1);
            TextView tv_name1 = (TextView) $(R.id.tv_name1);
            TextView tv_type1 = (TextView) $(R.id.tv_type1);
            TextView tv_price1 = (TextView) $(R.id.tv_price1);

            CountdownView countdownview1 = (CountdownView) $(R.id.cdv_timer1);
            TextView tipslayout1 = (TextView) $(R.id.content1);
            LinearLayout ll_image = (LinearLayout) $(R.id.ll_image);
            ImageView iv_imageAdd = (ImageView) $(R.id.iv_imageAdd);

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                DemandDetailActivity.start(itemView.getContext(), tag.post_id);
            }

            @Override
            public void bindData(Object _data) {
                itemView.setTag(_data);
                // Index 1 takes the single-image variant with description and optional second
                // image; every other index takes the icon variant.
                if (positon_1 - 1 == 0) {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);

                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title.setText(serviceInfo.title);
                    tv_description.setText((serviceInfo.hRRemark == null || serviceInfo.hRRemark.length() == 0) ? serviceInfo.remark : serviceInfo.hRRemark);

                    String type = "#" + (StringUtil.isEmpty(serviceInfo.product_type_one) ? serviceInfo.product_type : serviceInfo.product_type_one);
                    SpannableString typeColor = new SpannableString(type);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor.setSpan(colorSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type.setText(typeColor);
                    tv_name.setText(serviceInfo.user_name);
                    startTimer(countdownview, tipslayout, serviceInfo);


                    // Same rule as the supply row: the second image needs two pic URLs and a title
                    // and description each under 8 characters.
                    boolean isShowMore = false;
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_image);

                        if (serviceInfo.pic_urls.size() > 1) {
                            int length1 = serviceInfo.title == null ? 0 : serviceInfo.title.length();
                            int length2 = tv_description.getText() == null ? 0 : tv_description.getText().toString().length();
                            if (length1 < 8 && length2 < 8) {
                                ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_imageAdd);
                                isShowMore = true;
                            }
                        }
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                    try {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_0.getLayoutParams();
                        if (isShowMore) {
                            ll_image.setVisibility(View.VISIBLE);
                            if (layoutParams.weight != 1) {
                                layoutParams.weight = 2;
                                ll_0.setLayoutParams(layoutParams);
                            }
                        } else {
                            ll_image.setVisibility(View.GONE);
                            if (layoutParams.weight == 1) {
                                layoutParams.weight = 2;
                                ll_0.setLayoutParams(layoutParams);
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (!StringUtil.isEmpty(serviceInfo.price)) {
                        tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(serviceInfo.price)), 0.857f, 8));
                    }
                } else {
                    // Icon variant: the type label and price are filled in, and icons load up to
                    // the number of pic URLs.
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);


                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title1.setText(serviceInfo.title);

                    String type1 = "#" + (StringUtil.isEmpty(serviceInfo.product_type_one) ? serviceInfo.product_type : serviceInfo.product_type_one);
                    SpannableString typeColor1 = new SpannableString(type1);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor1.setSpan(colorSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type1.setText(typeColor1);
                    tv_name1.setText(serviceInfo.user_name);
                    startTimer(countdownview1, tipslayout1, serviceInfo);
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 0) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 1) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (serviceInfo.pic_urls != null && serviceInfo.pic_urls.size() > 2) {
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }
                    // A non-numeric price throws at parseFloat and the row stops here;
                    // onBindViewHolder catches the exception.
                    if (!StringUtil.isEmpty(serviceInfo.price)) {
                        tv_price1.setText(StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(serviceInfo.price)), 0.857f, 8));
                    }
                }
            }
        }


        private void startTimer(CountdownView countdownView, TextView tipsLayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(countdownView, tipsLayout, info.end_time, context);
        }
    }

    //商品页1
    private class GoodsPagerAdapter1 extends PagerAdapter {
        /**
         * Tab pager for the wanted goods section, with the same page caching and rebuild rules,
         * GoodsAdapter1 pages and goods_list1.
         */
        LinkedList<LinearLayout> view_cache = new LinkedList<>();
        private String[] titles;
        private int mChildCount = 0;

        /**
         * data must not be null; its length sizes goods_list1 before the pages are rebuilt.
         */
        public void setData(String[] data) {
            titles = data;
            goods_list1 = new ArrayList[data.length];
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = null;
            if (view_cache.size() > 0) {
                convertView = view_cache.pollFirst();
            }

            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);

                RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
                GoodsAdapter1 adapter = new GoodsAdapter1();
                rv_service.setLayoutManager(new LinearLayoutManager(context));

                rv_service.setAdapter(adapter);
            }

            RecyclerView rv_service = convertView.findViewById(R.id.rv_service);
            GoodsAdapter1 adapter = (GoodsAdapter1) rv_service.getAdapter();
            adapter.onShow(position);


            container.addView(convertView);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
            view_cache.add(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void notifyData() {
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    //商品页1
    private class GoodsInfoViewHolder1 extends VH implements View.OnClickListener {
        /**
         * Wanted goods section at position 7: tabs from the bound String[] with GoodsAdapter1
         * lists, and a vertical ticker filled from the wanted-goods request on each bind.
         */
        TextView title;
        ImageView iv_titile;
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        GoodsPagerAdapter1 adapter;
        UltraViewPager goodsUltraViewPager;

        GoodsInfoViewHolder1(@NonNull View itemView) {
            super(itemView);
            title = (TextView) $(R.id.tv_title);
            title.setText("求购商品");
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.merchandise_wanted);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = (SlidingTabLayout) $(R.id.tablayout);
            vp_service = (ViewPager) $(R.id.vp_service);
            adapter = new GoodsPagerAdapter1();

            // Starts empty; a successful non-empty response replaces the adapter.
            goodsUltraViewPager = (UltraViewPager) $(R.id.ultra_viewpager_head);
            goodsUltraViewPager.setAdapter(new HeadLineViewPager_goods());
            goodsUltraViewPager.setId(R.id.home_ultra_demand_view_pager);
            goodsUltraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            goodsUltraViewPager.setOffscreenPageLimit(3);

            vp_service.setAdapter(adapter);
        }

        /**
         * A non-array payload fails the cast and is swallowed by onBindViewHolder.
         */
        @Override
        public void bindData(Object o) {
            itemView.setTag(o);
            String[] data = (String[]) o;
            adapter.setData(data);
            tablayout.setViewPager(vp_service, data);
            getGoodsInfo(1);
        }

        /**
         * Selects MainActivity index 1 and recommend index 4.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_root:
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 4);
                    break;
            }
        }

        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }

        /**
         * POSTs to the wanted-goods endpoint; the position argument does not change the request.
         */
        private void getGoodsInfo(int position) {
            HttpManager.post()
                    .url(WebAPI.RECOMMEND_SHOWREQUIRE_BYAPP)
                    .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                        @Override
                        public void onSuccess(HomeServiceResponse response) {
                            try {
                                // A null ticker, a null or empty list, or a null response (which
                                // throws inside the try) all leave the current ticker in place.
                                if (goodsUltraViewPager == null) {
                                    return;
                                }
                                List<HomeServiceResponse.ServiceInfo> serviceInfos = response.data;
                                if (serviceInfos == null || serviceInfos.size() == 0) {
                                    return;
                                }

                                HeadLineViewPager_goods pager_goods = new HeadLineViewPager_goods(serviceInfos);
                                goodsUltraViewPager.setAdapter(pager_goods);
                                goodsUltraViewPager.setInfiniteLoop(true);
                                if (serviceInfos.size() > 0) {
                                    goodsUltraViewPager.setAutoScroll(3 * 1000);
                                } else {
                                    goodsUltraViewPager.disableAutoScroll();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    /**
     * Cached rows per tab for the service section, sized by ServicePagerAdapter.setData;
     * ServiceAdapter's runnable reads it.
     */
    public List[] service_list;

    /**
     * Ticker over its own copy of service items. A tap opens SupplyDetailActivity when supply_id
     * is set, otherwise DemandDetailActivity when post_id is set, and otherwise does nothing.
     */
    private class HeadLineViewPager_goods extends PagerAdapter {
        private List<HomeServiceResponse.ServiceInfo> list = new ArrayList<>();

        public HeadLineViewPager_goods() {
        }

        /**
         * Copies the references into its own list, so later changes to the caller's list do not
         * change the page count; a null list throws.
         */
        public HeadLineViewPager_goods(List<HomeServiceResponse.ServiceInfo> list) {
            this.list.clear();
            this.list.addAll(list);
        }

        /**
         * Replaces the items in place and notifies; an empty list makes getItemPosition drop every
         * page.
         */
        public void setData(List<HomeServiceResponse.ServiceInfo> data) {
            list.clear();
            this.list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * When empty, every existing page is reported as removed so the ViewPager discards it;
         * otherwise the default POSITION_UNCHANGED keeps pages where they are.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (list == null || list.size() == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);

            HomeServiceResponse.ServiceInfo serviceInfo = list.get(position);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            tv_title.setText(serviceInfo.title);

            container.addView(convertView);

            // The item is stored on the title view, and the click handler reads it back from the
            // tag at tap time.
            tv_title.setTag(serviceInfo);
            // A view without a tag makes the handler throw, and the exception is swallowed, so the
            // tap does nothing.
            tv_title.setOnClickListener(v -> {
                try {
                    HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) v.getTag();
                    if (!TextUtils.isEmpty(tag.supply_id)) {
                        SupplyDetailActivity.start(v.getContext(), tag.supply_id);
                    } else if (!TextUtils.isEmpty(tag.post_id)) {
                        DemandDetailActivity.start(v.getContext(), tag.post_id);
                    }
                } catch (Exception e) {

                }
            });
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }
    }

    /**
     * Other-hot-services section at position 10: a list and a vertical ticker over the same items.
     * The title bar opens the service list, and the ad image opens the publish screen with the
     * cached user.
     */
    private class OtherHotServiceViewHolder extends VH implements View.OnClickListener {
        private TextView tv_title;
        private ImageView iv_titile;
        private RelativeLayout rl_root;
        private RecyclerView recyclerView;
        OtherHotServiceAdapter adapter;
        private UltraViewPager mUltraViewPager;
        private ImageView iv_ad;

        OtherHotServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.hot_information_others_are_looking_for);
            iv_ad = itemView.findViewById(R.id.iv_ad);
            // The layout manager uses the adapter's context, which is set before this holder is
            // built.
            recyclerView = itemView.findViewById(R.id.rv_other_service);
            adapter = new OtherHotServiceAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);

            // Starts with an empty ticker, a fixed resource id and no auto-scroll until bindData
            // has items.
            mUltraViewPager = (UltraViewPager) $(R.id.ultra_viewpager_head);
            mUltraViewPager.setAdapter(new HeadLineViewPager_OtherHotService());
            mUltraViewPager.setId(R.id.home_ultra_hot_service_view_pager);
            mUltraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            mUltraViewPager.setOffscreenPageLimit(3);
            mUltraViewPager.disableAutoScroll();
            rl_root.setOnClickListener(this);
            iv_ad.setOnClickListener(this);
        }

        /**
         * The list goes to the recycler list unchanged. The ticker gets a new adapter with looping
         * and a 3000 ms auto-scroll only when there are items; otherwise looping and auto-scroll
         * are turned off and the previous ticker adapter stays in place. A wrong payload type is
         * caught here.
         */
        @Override
        public void bindData(Object _data) {
            try {
                itemView.setTag(_data);
                List<HomeServiceResponse.ServiceInfo> serviceInfos = (List<HomeServiceResponse.ServiceInfo>) _data;
                adapter.setData(serviceInfos);
                if (serviceInfos != null && serviceInfos.size() > 0) {
                    mUltraViewPager.setAdapter(new HeadLineViewPager_OtherHotService(serviceInfos));
                    mUltraViewPager.setInfiniteLoop(true);
                    mUltraViewPager.setAutoScroll(3 * 1000);
                } else {
                    mUltraViewPager.setInfiniteLoop(false);
                    mUltraViewPager.disableAutoScroll();
                }
                tv_title.setText("其他人在寻找的热门信息");
            } catch (Exception e) {

            }

        }

        /**
         * iv_ad and rl_root are the only views registered with this listener.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_ad:
                    PublishHeadLineActivity.start(context, UserInfoCache.getInstance().getUserInfo());
                    break;
                case R.id.rl_root:
                    ServiceListActivity.start(context, null, true);
                    break;
            }
        }

        /**
         * Plain list of the bound items; setData keeps the caller's list reference and redraws
         * everything.
         */
        private class OtherHotServiceAdapter extends RecyclerView.Adapter<VH> {
            List list;

            void setData(List data) {
                list = data;
                notifyDataSetChanged();
            }

            @Override
            public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_service_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull VH viewHolder, int position) {
                try {
                    viewHolder.bindData(list.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                return list == null ? 0 : list.size();
            }

            /**
             * Row with title, description, coloured type tag, author, countdown and one image; a
             * tap opens ServiceDetailActivity with the tagged item's id.
             */
            private class ViewHolder extends VH implements View.OnClickListener {
                ImageView iv_image = (ImageView) $(R.id.iv_image);
                TextView tv_title = (TextView) $(R.id.tv_title);
                TextView tv_description = (TextView) $(R.id.tv_description);
                TextView tv_type = (TextView) $(R.id.tv_type);
                TextView tv_name = (TextView) $(R.id.tv_name);
                CountdownView countdownview = (CountdownView) $(R.id.cdv_timer);
                TextView tipslayout = (TextView) $(R.id.content);

                ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                    ServiceDetailActivity.start(itemView.getContext(), tag.id);
                }

                @Override
                public void bindData(Object _data) {
                    itemView.setTag(_data);

                    HomeServiceResponse.ServiceInfo serviceInfo = (HomeServiceResponse.ServiceInfo) _data;
                    tv_title.setText(serviceInfo.title);
                    // The description prefers hRRemark and falls back to remark.
                    tv_description.setText((serviceInfo.hRRemark == null || serviceInfo.hRRemark.length() == 0) ? serviceInfo.remark : serviceInfo.hRRemark);

                    String type = "#" + serviceInfo.service_type;
                    SpannableString typeColor = new SpannableString(type);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xFFFF9160);
                    typeColor.setSpan(colorSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type.setText(typeColor);
                    tv_name.setText(serviceInfo.user_name);
                    startTimer(countdownview, tipslayout, serviceInfo);

                    // Uses the single pic_url string here, unlike the other rows, which read
                    // pic_urls; an empty value hides the image.
                    if (serviceInfo.pic_url != null && serviceInfo.pic_url.length() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().display(serviceInfo.pic_url, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Same countdown call as the other rows, using the adapter's context.
             */
            private void startTimer(CountdownView countdownView, TextView tipsLayout, HomeServiceResponse.ServiceInfo info) {
                CountDownHelper.start(countdownView, tipsLayout, info.end_time, context);
            }
        }
    }

    /**
     * Foreign goods section at position 9: a horizontal auto-polling strip of GoodsBean cards that
     * wraps round the bound list.
     */
    private class ForeignGoodsViewHolder extends VH implements View.OnClickListener {
        private TextView title;
        private ImageView iv_titile;
        private RelativeLayout rl_root;
        private GoodsListAdapter adapter;
        private AutoPollRecyclerView rv_goods_list;

        ForeignGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            title = itemView.findViewById(R.id.tv_title);
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.foreign_goods);
            rv_goods_list = itemView.findViewById(R.id.rv_goods_list);

            adapter = new GoodsListAdapter();
            rv_goods_list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_goods_list.setAdapter(adapter);
            // start() is called once at construction, before any goods have been bound.
            rv_goods_list.start();
            rl_root.setOnClickListener(this);
        }

        /**
         * Unchecked cast: a payload of another type fails only when a card binds an element.
         */
        @Override
        public void bindData(Object _data) {
            itemView.setTag(_data);

            List<GoodsBean> list = (List<GoodsBean>) _data;

            adapter.setData(list);

            title.setText("洋货");
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Adapter for the strip: it reports Integer.MAX_VALUE rows and maps each one back onto the
         * list.
         */
        private class GoodsListAdapter extends RecyclerView.Adapter<VH> {
            private List<GoodsBean> mList;

            /**
             * Keeps the caller's list reference and redraws; a later null or empty list makes
             * every card bind throw and be caught.
             */
            public void setData(List<GoodsBean> list) {
                mList = list;
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull VH holder, int position) {
                try {
                    if (holder instanceof ViewHolder) {
                        // Position is taken modulo the list size, so position 7 of a 3-item list
                        // shows item 1. A null or empty list throws here (NullPointerException or
                        // division by zero) and the catch leaves the card unbound.
                        holder.bindData(mList.get(position % mList.size()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public int getItemCount() {
                // Integer.MAX_VALUE rows, so the strip can scroll a very long way in one direction
                // before it reaches an end; the real size is applied in onBindViewHolder.
                return Integer.MAX_VALUE;
            }

            /**
             * Goods card with title, price, struck-through original price, sales count and a
             * square-ish image.
             */
            private class ViewHolder extends VH implements View.OnClickListener {

                private TextView tv_title;
                private TextView tv_price;
                private TextView tv_pay_number1;
                private TextView tv_pay_number;
                private ImageView iv_icon;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_title = (TextView) $(R.id.tv_title);
                    tv_price = (TextView) $(R.id.tv_price);
                    tv_pay_number1 = (TextView) $(R.id.tv_pay_number1);
                    tv_pay_number = (TextView) $(R.id.tv_pay_number);
                    iv_icon = (ImageView) $(R.id.iv_icon);

                    // The image height is half the display width after subtracting 80 pixels, so a
                    // 1080-pixel-wide display gives (1080 - 80) / 2 = 500 pixels.
                    WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
                    int width = (wm.getDefaultDisplay().getWidth() - 80) / 2;
                    ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
                    layoutParams.height = width;
                    iv_icon.setLayoutParams(layoutParams);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void bindData(Object _data) {
                    itemView.setTag(_data);
                    GoodsBean data = (GoodsBean) _data;
                    tv_title.setText(data.getTitle());
                    tv_price.setText(data.getPrice());
                    tv_pay_number1.setText("原价:￥" + data.getOriginal_price());
                    // The strike-through is set with setFlags, which replaces all of the paint's
                    // other flags.
                    tv_pay_number1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // Both prices are parsed as numbers; an empty original price is hidden. Another
                    // non-numeric value throws and onBindViewHolder catches it, so the sales count
                    // and image after this line are not updated.
                    if (TextUtils.isEmpty(data.getOriginal_price())
                            || Double.valueOf(data.getPrice()) > Double.valueOf(data.getOriginal_price())) {
                        tv_pay_number1.setVisibility(View.GONE);
                    }
                    // Sales count is formatted into the pay_number string resource using the
                    // adapter's context.
                    tv_pay_number.setText(context.getString(R.string.pay_number, data.getSells()));
                    // Loads only when getPics is non-null; otherwise a reused card keeps its
                    // previous image.
                    if (data.getPics() != null) {
                        ImageLoaderImpl.getInstance().display(context, data.getPics(), iv_icon);
                    }
                }

                @Override
                public void onClick(View v) {
                }
            }
        }
    }

    /**
     * Consultant section at position 11: a horizontal looping carousel of consultants, three per
     * page with an indicator, and an appointment form (service type, phone, name) submitted to the
     * subscribe endpoint.
     */
    private class ConsultantViewHolder extends VH implements View.OnClickListener {
        private TextView title;
        private ImageView iv_titile;
        private UltraViewPager ultraViewPager;
        private ConsultantViewPager adapter;

        ConsultantViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) $(R.id.tv_title);
            title.setText("咨询顾问");
            title.setVisibility(View.GONE);
            iv_titile = (ImageView) $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.consultant);
            // The choose icon in this layout is hidden.
            ImageView iv_choose = itemView.findViewById(R.id.iv_choose);
            iv_choose.setVisibility(View.GONE);
            ultraViewPager = (UltraViewPager) $(R.id.ultra_viewpager);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultraViewPager.setOffscreenPageLimit(3);
            ultraViewPager.initIndicator();
            ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusResId(R.mipmap.home_fenyexuanzhong)
                    .setNormalResId(R.mipmap.home_fenyeweixuanzhong)
                    .setIndicatorPadding(10);
            ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Loops and auto-scrolls every 2000 ms from construction on, even while the adapter
            // has no pages.
            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(2000);

            adapter = new ConsultantViewPager();
            // The indicator is built after the adapter is set and after its orientation, images,
            // padding and gravity are configured.
            ultraViewPager.setAdapter(adapter);
            ultraViewPager.getIndicator().build();


            et_service = itemView.findViewById(R.id.et_service);
            et_phone = itemView.findViewById(R.id.et_phone);
            et_name = itemView.findViewById(R.id.et_name);
            et_service.setOnClickListener(this);
            itemView.findViewById(R.id.btn_appointment).setOnClickListener(this);
        }

        /**
         * Assigned in the constructor above, although declared here. et_service is a TextView that
         * opens the service-type picker instead of taking typed input.
         */
        TextView et_service;
        EditText et_phone, et_name;

        /**
         * ConsultantViewPager.setData does not notify, so the inner ViewPager's adapter is
         * notified here to recompute the page count.
         */
        @Override
        public void bindData(Object _data) {
            itemView.setTag(_data);
            List<HomeHotServiceInfo> data = (List<HomeHotServiceInfo>) _data;
            adapter.setData(data);
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        }

        /**
         * The picker is created on first use and reused. Its listener is replaced on each tap, it
         * opens with the last choice preselected, and it is shown through mAttachParent's child
         * fragment manager, which must be set.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_service:
                    if (serviceTypeFragment == null) {
                        serviceTypeFragment = ServiceTypeDialogFragment.newInstance();
                    }
                    serviceTypeFragment.setOnChooseListener(new ServiceTypeDialogFragment.OnChooseListener() {
                        @Override
                        public void onChoose(Object _data) {
                            // Keeps the chosen type for the next opening of the picker and shows
                            // its name in et_service.
                            select_serviceType = (ServiceTypeResponse.ServiceTypeInfo) _data;
                            et_service.setText(select_serviceType.service_name);
                        }
                    });
                    serviceTypeFragment.setCurrent(select_serviceType);
                    serviceTypeFragment.show(mAttachParent.getChildFragmentManager(), "home_service_type");
                    break;
                case R.id.btn_appointment:
                    // All three fields must be non-empty; they are checked in the order service,
                    // phone, name, and the first empty one shows its toast and stops.
                    if (TextUtils.isEmpty(et_service.getText().toString())) {
                        ToastUtil.showToast(context.getResources().getString(R.string.toast_need_service));
                        return;
                    }
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        ToastUtil.showToast(context.getResources().getString(R.string.toast_phone));
                        return;
                    }
                    if (TextUtils.isEmpty(et_name.getText().toString())) {
                        ToastUtil.showToast(context.getResources().getString(R.string.toast_name));
                        return;
                    }
                    appointment();
                    break;
            }
        }

        /**
         * Last type chosen in the picker; only its name reaches the request, read back from
         * et_service.
         */
        ServiceTypeResponse.ServiceTypeInfo select_serviceType;
        /**
         * Created lazily on the first picker tap and kept for later taps.
         */
        ServiceTypeDialogFragment serviceTypeFragment;

        /**
         * Switches the parent's loading state on, POSTs name, phone and the service text as
         * trade_type, and switches it off on error, failure or success; success also shows the
         * appointment confirmation dialog.
         */
        private void appointment() {
            mAttachParent.loading(true);
            HttpManager.post()
                    .url(WebAPI.SUBSCRIBESERVICE)
                    .addParams("name", et_name.getText().toString())
                    .addParams("phone", et_phone.getText().toString())
                    .addParams("trade_type", et_service.getText().toString())
                    .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                        @Override
                        public void onError(int status, String error) {
                            mAttachParent.loading(false);

                        }

                        @Override
                        public void onFail() {
                            mAttachParent.loading(false);

                        }

                        @Override
                        public void onSuccess(Object response) {
                            try {
                                mAttachParent.loading(false);
                                // Showing the dialog can fail once the parent has left its host,
                                // and that exception is swallowed after loading is already off.
                                AppointmentTipDialogFragment.newInstance().show(mAttachParent.getChildFragmentManager(), "appointment");
                            } catch (Exception e) {

                            }
                        }
                    });
        }

        /**
         * Pager that lays out consultants three to a page and opens a chat with the tapped one.
         */
        private class ConsultantViewPager extends PagerAdapter {
            private List<HomeHotServiceInfo> list;

            /**
             * Keeps the list reference without notifying; bindData notifies afterwards.
             */
            public void setData(List<HomeHotServiceInfo> data) {
                list = data;
            }

            @Override
            public int getCount() {
                // Ceiling of size / 3: 7 consultants give 2 full pages plus one partial, so 3
                // pages, while 6 give exactly 2. A null list gives 0.
                return list == null ? 0 : list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }


            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_consultant_adapter, null);

                // Page p shows items 3p, 3p + 1 and 3p + 2. Item 3p always exists for p below
                // getCount, and the second and third columns are filled only when the list is long
                // enough, so with 7 items page 2 fills column one only.
                HomeHotServiceInfo hot = list.get(position * 3);
                TextView tv_title = convertView.findViewById(R.id.tv_title);
                TextView tv_name = convertView.findViewById(R.id.tv_name);
                TextView tv_content = convertView.findViewById(R.id.tv_content);
                ImageView iv_head = convertView.findViewById(R.id.iv_head);
                TextView tv_consultant = convertView.findViewById(R.id.tv_consultant);

                tv_title.setText(hot.user_name);
                tv_name.setText(hot.position);
                tv_content.setText(hot.introduction);

                ImageLoaderImpl.getInstance().displayCircle(hot.user_headPicture_url, iv_head);
                // Chat needs login; without it the login screen opens. The captured consultant
                // supplies id, name and avatar.
                tv_consultant.setOnClickListener(v -> {
                    if (AppApplication.isLogin()) {
                        if (hot != null) {
                            ChatActivity.startChat(hot.user_id, hot.user_name, hot.user_headPicture_url, context);
                        }
                    } else {
                        LoginActivity.start(context, true);
                    }
                });

                // Each page is inflated fresh, so a column with no item keeps the layout's default
                // content and has no chat listener.
                if (list.size() > position * 3 + 1) {
                    HomeHotServiceInfo hot2 = list.get(position * 3 + 1);
                    TextView tv_title_column_2 = convertView.findViewById(R.id.tv_title2);
                    TextView tv_name_column_2 = convertView.findViewById(R.id.tv_name2);
                    TextView tv_content_column_2 = convertView.findViewById(R.id.tv_content2);
                    ImageView iv_head_column_2 = convertView.findViewById(R.id.iv_head2);
                    TextView tv_consultant_column_2 = convertView.findViewById(R.id.tv_consultant2);

                    tv_title_column_2.setText(hot2.user_name);
                    tv_name_column_2.setText(hot2.position);
                    tv_content_column_2.setText(hot2.introduction);

                    ImageLoaderImpl.getInstance().displayCircle(hot2.user_headPicture_url, iv_head_column_2);
                    tv_consultant_column_2.setOnClickListener(v -> {
                        if (AppApplication.isLogin()) {
                            if (hot2 != null) {
                                ChatActivity.startChat(hot2.user_id, hot2.user_name, hot2.user_headPicture_url, context);
                            }
                        } else {
                            LoginActivity.start(context, true);
                        }
                    });
                }

                // Third column, filled under the same length check with index 3p + 2.
                if (list.size() > position * 3 + 2) {
                    HomeHotServiceInfo hot3 = list.get(position * 3 + 2);
                    TextView tv_title_column_3 = convertView.findViewById(R.id.tv_title3);
                    TextView tv_name_column_3 = convertView.findViewById(R.id.tv_name3);
                    TextView tv_content_column_3 = convertView.findViewById(R.id.tv_content3);
                    ImageView iv_head_column_3 = convertView.findViewById(R.id.iv_head3);
                    TextView tv_consultant_column_3 = convertView.findViewById(R.id.tv_consultant3);

                    tv_title_column_3.setText(hot3.user_name);
                    tv_name_column_3.setText(hot3.position);
                    tv_content_column_3.setText(hot3.introduction);

                    ImageLoaderImpl.getInstance().displayCircle(hot3.user_headPicture_url, iv_head_column_3);
                    tv_consultant_column_3.setOnClickListener(v -> {
                        if (AppApplication.isLogin()) {
                            if (hot3 != null) {
                                ChatActivity.startChat(hot3.user_id, hot3.user_name, hot3.user_headPicture_url, context);
                            }
                        } else {
                            LoginActivity.start(context, true);
                        }
                    });
                }


                container.addView(convertView);
                return convertView;
            }


            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                LinearLayout view = (LinearLayout) object;
                container.removeView(view);
            }
        }
    }

    /**
     * Pager of shipping quote orders, six formatted lines per page; any page opens the quote list
     * after a login check.
     */
    private class OrderAdapter1 extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling of size / 6: 13 orders give 3 pages, 12 give 2, and a null list gives 0.
            return list == null ? 0 : list.size() % 6 == 0 ? list.size() / 6 : list.size() / 6 + 1;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated fresh per page; destroyItem removes the view without keeping it.
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_new_platform_order_items_news, null);
            TextView content = convertView.findViewById(R.id.content);
            TextView content1 = convertView.findViewById(R.id.content1);
            TextView content2 = convertView.findViewById(R.id.content2);
            TextView content3 = convertView.findViewById(R.id.content3);
            TextView content4 = convertView.findViewById(R.id.content4);
            TextView content5 = convertView.findViewById(R.id.content5);
            convertView.setOnClickListener(v -> {
                if (AppApplication.isLogin()) {
                    context.startActivity(new Intent(context, ShippingBaojiaListActivity.class));
                } else {
                    LoginActivity.start(context, true);
                }
            });
            // Page p shows items 6p to 6p + 5. Each nested check stops at the end of the list, so
            // with 13 orders page 2 fills only the first line and leaves the other five as
            // inflated.
            int i = position * 6;
            if (i < list.size()) {
                content.setText(detail(list.get(i)));
                i++;
                if (i < list.size()) {
                    content1.setText(detail(list.get(i)));
                    i++;
                    if (i < list.size()) {
                        content2.setText(detail(list.get(i)));
                        i++;
                        if (i < list.size()) {
                            content3.setText(detail(list.get(i)));
                            i++;
                            if (i < list.size()) {
                                content4.setText(detail(list.get(i)));
                                i++;
                                if (i < list.size()) {
                                    content5.setText(detail(list.get(i)));
                                }
                            }
                        }
                    }
                }
            }


            container.addView(convertView);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Set through setList; until then getCount returns 0 and instantiateItem is not reached.
         */
        private List<ShippingBaojiaListBean.DataBean> list;

        /**
         * Replaces the list and notifies, so the page count follows the new size.
         */
        private void setList(List<ShippingBaojiaListBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Builds one display line per order: fixed prefix, sail date, departure and destination
         * ports, offer type and container labels. A null port throws here, and the exception
         * escapes to the pager.
         */
        private String detail(ShippingBaojiaListBean.DataBean entity) {
            // A port that contains both brackets keeps the text after the first '(' with every ')'
            // removed, so "Name(CODE)" becomes "CODE"; other ports are used whole.
            String riseport = entity.getRiseport().contains("(") && entity.getRiseport().contains(")") ? entity.getRiseport().substring(entity.getRiseport().indexOf("(") + 1).replace(")", "") : entity.getRiseport();
            String goalport = entity.getGoalport().contains("(") && entity.getGoalport().contains(")") ? entity.getGoalport().substring(entity.getGoalport().indexOf("(") + 1).replace(")", "") : entity.getGoalport();
            String boxType = "";
            if (entity.getBontype() != null) {
                // bontype is split on '|', each known box key becomes a container label, and the
                // labels are joined with '|' in input order while unknown keys are skipped;
                // "boxmoney40HQ|boxmoney20" gives "40HQ|20GP". A null bontype leaves the label
                // empty.
                String[] s = entity.getBontype().split("\\|");
                for (int i = 0; i < s.length; i++) {

                    if (s[i].equals("boxmoney20")) {
                        if (boxType.equals("")) {
                            boxType = "20GP";
                        } else {
                            boxType+="|20GP";
                        }
                    }
                    if (s[i].equals("boxmoney40")) {
                        if (boxType.equals("")) {
                            boxType = "40GP";
                        } else {
                            boxType+="|40GP";
                        }
                    }
                    if (s[i].equals("boxmoney40HQ")) {
                        if (boxType.equals("")) {
                            boxType = "40HQ";
                        } else {
                            boxType+="|40HQ";
                        }
                    }
                    if (s[i].equals("boxmoney45")) {
                        if (boxType.equals("")) {
                            boxType = "45HQ";
                        } else {
                            boxType+="|45HQ";
                        }
                    }
                }

            }


            // Parts are joined by plain string concatenation, so a null sail date or offer type
            // appears as the text "null".
            String x = "【海运询价】";
            x += entity.getSaildate() + "开航，";
            x += riseport + "-";
            x += goalport + ",";
            x += entity.getOffertype() + ",";
            x += boxType;
            return x;
        }
    }

    /**
     * Ticker over its own copy of service items, with the same copy and empty-list rules as
     * HeadLineViewPager_goods; a tap opens ServiceDetailActivity with the tagged item's id.
     */
    private class HeadLineViewPager_OtherHotService extends PagerAdapter {
        private List<HomeServiceResponse.ServiceInfo> list = new ArrayList<>();

        public HeadLineViewPager_OtherHotService() {
        }

        /**
         * Copies references into the private list; a null list throws from addAll.
         */
        public HeadLineViewPager_OtherHotService(List<HomeServiceResponse.ServiceInfo> list) {
            this.list.clear();
            this.list.addAll(list);
        }

        public void setData(List<HomeServiceResponse.ServiceInfo> data) {
            list.clear();
            this.list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * When empty, every existing page is reported as removed so the ViewPager discards it.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (list == null || list.size() == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);

            HomeServiceResponse.ServiceInfo serviceInfo = list.get(position);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            tv_title.setText(serviceInfo.title);

            container.addView(convertView);

            // Reads the item from the title view's tag at tap time; a failure there is swallowed
            // and the tap does nothing.
            tv_title.setOnClickListener(v -> {
                try {
                    HomeServiceResponse.ServiceInfo tag = (HomeServiceResponse.ServiceInfo) v.getTag();
                    ServiceDetailActivity.start(v.getContext(), tag.id);
                } catch (Exception e) {

                }
            });

            // The listener reads the tag only when tapped, so setting it after the listener still
            // gives each tap its own page's item.
            tv_title.setTag(serviceInfo);
            return convertView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        }
    }

    /**
     * Cached rows per tab for the demand service section, sized by ServicePagerAdapter1.setData;
     * ServiceAdapter1's runnable reads it.
     */
    public List[] service_list1;

    /**
     * ViewPager that swaps the touch axes, so a vertical drag reaches the base class as the
     * horizontal swipe it handles.
     */
    public class VerticalViewPager extends ViewPager {

        public VerticalViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Uses DefaultTransformer, with reverse drawing order set to true.
            setPageTransformer(true, new DefaultTransformer());
        }

        /**
         * Code-only constructor; passes null attributes to the two-argument form so the
         * transformer is set in both cases.
         */
        public VerticalViewPager(Context context) {
            this(context, null);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            //把swapTouchEvent的结果传入父类的方法
            boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
            // The MotionEvent is changed in place, so the second swap restores the original
            // coordinates before the event goes on to child views; swapping twice is the identity.
            swapTouchEvent(ev);
            return intercepted;
        }

        /**
         * The swapped coordinates are not restored here, because the event is consumed by this
         * view's own handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            //把swapTouchEvent的结果传入父类的方法
            return super.onTouchEvent(swapTouchEvent(ev));
        }

        /**
         * 返回一个交换过X、Y坐标的MotionEvent对象
         */
        private MotionEvent swapTouchEvent(MotionEvent event) {
            // Each axis is mapped onto the other by its fraction of the view size: in a 200 by 400
            // view, (20, 100) becomes (100 / 400 * 200, 20 / 200 * 400) = (50, 40), and swapping
            // again gives (20, 100). A zero width or height gives NaN or infinite coordinates.
            float width = getWidth();
            float height = getHeight();
            //交换X、Y轴坐标，并设置Location坐标。
            event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
            return event;
        }
    }
}
