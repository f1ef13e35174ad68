/*
 * Builds a home screen as a RecyclerView with eight fixed sections, where each position is its own
 * view type backed by one holder built up front. onAttachedToRecyclerView creates all eight
 * holders, and onCreateViewHolder hands back the holder for that position. setData stores one
 * section's payload and rebinds that position. The banner auto-scrolls only while it is on screen.
 * When the bottom spacer comes into view, the "like" section fetches the next page of goods sorted
 * by "hits" and appends it, but only after reFresh has enabled paging; an empty page turns paging
 * off again.
 */
package com.veldador.sxyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.activity.KJDSGoodsDetailAct;
import com.veldador.kjds.activity.KJDSGoodsListAct;
import com.veldador.kjds.adapter.HomeGoodsHotAdapter;
import com.veldador.kjds.adapter.HomeGoodsLikeAdapter;
import com.veldador.kjds.bean.BannerBean;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragment.KJDSHomeFragment1;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class KjdsHomeAdapter1 extends RecyclerView.Adapter<VH> {

    /**
     * Used to show and hide the loading indicator during paging; each use first checks isAdded so
     * a detached fragment is left alone.
     */
    private KJDSHomeFragment1 fragment;
    /**
     * Only widthPixels is read, to split the screen width among goods-type cells.
     */
    private DisplayMetrics dm;

    public KjdsHomeAdapter1(KJDSHomeFragment1 fragment, DisplayMetrics dm) {
        this.dm = dm;
        this.fragment = fragment;
    }

    /**
     * type is the section position from 0 to 7; any other value throws
     * ArrayIndexOutOfBoundsException. The data also goes in as a change payload, but it is never
     * read, because binding always goes through the two-argument onBindViewHolder, which reads
     * from the data array.
     */
    public void setData(int type, Object data) {
        this.data[type] = data;
        notifyItemChanged(type, data);
    }

    /**
     * One payload slot per section position. getItemCount always reports all 8 slots, so every
     * section is laid out even while its slot is still null.
     */
    private final Object[] data = new Object[8];
    /**
     * Each position has its own view type, so each holder instance is created once here and reused
     * instead of being inflated by onCreateViewHolder.
     */
    private final VH[] viewHolder = new VH[8];

    private Context context;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for image loading and for starting activities from the holders; it stays null until
        // the adapter is attached.
        context = recyclerView.getContext();
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        // Positions 0 and 7 are bare Space views with no content; the one at 7 exists so its
        // attach event can trigger paging.
        viewHolder[0] = new VH.SpaceViewHolder(new Space(context));
        viewHolder[1] = new BannerViewHolder(inflater.inflate(R.layout.item_home_banner, recyclerView, false));
        viewHolder[2] = new GoodsTypeHolder(inflater.inflate(R.layout.item_home_goods_type, recyclerView, false));
        viewHolder[3] = new ActivityHolder(inflater.inflate(R.layout.item_home_activity, recyclerView, false));
        viewHolder[4] = new GoodsNewHolder(inflater.inflate(R.layout.item_home_goods_new, recyclerView, false));
        viewHolder[5] = new GoodsHotHolder(inflater.inflate(R.layout.item_home_goods_hot, recyclerView, false));
        viewHolder[6] = new GoodsLiketHolder(inflater.inflate(R.layout.item_home_goods_like, recyclerView, false));
        viewHolder[7] = new BottomViewHolder(new Space(context));
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i equals the position because getItemViewType returns the position. The prebuilt holder
        // is returned, so onAttachedToRecyclerView must already have run, and each holder is only
        // ever used for its own single position.
        return viewHolder[i];
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // A payload of the wrong type makes a cast inside bindData throw; the exception is caught
        // and printed, and the section keeps whatever it last showed.
        try {
            vh.bindData(data[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // Auto-scroll runs only while the banner is attached, and is stopped again in
        // onViewDetachedFromWindow.
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).banner.startAutoPlay();
        } else if (holder instanceof BottomViewHolder) {
            ((GoodsLiketHolder) viewHolder[6]).syncData();
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).banner.stopAutoPlay();
        }
    }

    private class BannerViewHolder extends VH {
        Banner banner = $(R.id.banner);

        BannerViewHolder(View view) {
            super(view);

            banner.setFocusableInTouchMode(false);
            banner.requestFocus();

            // Pages advance every 3000 ms. The image list holds BannerBean objects rather than
            // URLs, so the loader below casts each entry back to a bean.
            banner.setBannerStyle(1)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {

                            try {
                                BannerBean bean = (BannerBean) path;
                                // FIT_XY stretches the image to fill the banner area, ignoring its
                                // aspect ratio.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                ImageLoaderImpl.getInstance().displayNoCrop(context, bean.getPic(), imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    try {
                        // This local name hides the Banner field; inside the listener it refers to
                        // the clicked BannerBean.
                        BannerBean banner;
                        // A URL that starts with "http" opens through ACTION_VIEW. Otherwise, for
                        // type "1" or the matching title, the URL text is read as a goods id:
                        // "125" opens the detail page for "125". Ids of zero or below are ignored,
                        // and non-numeric text throws NumberFormatException, which is caught
                        // below.
                        if (banner_list != null && (banner = banner_list.get(position)) != null && !TextUtils.isEmpty(banner.getUrl())) {
                            String url = banner.getUrl();
                            if (url.startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(banner.getUrl()));
                                context.startActivity(intent);
                            } else if (TextUtils.equals(banner.getType(), "1") || TextUtils.equals(banner.getTitle(), "手机幻灯片")) {
                                int id = Integer.valueOf(url);
                                if (id > 0) {
                                    KJDSGoodsDetailAct.start(context, String.valueOf(id));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Kept so a click position can be mapped back to its bean.
         */
        List<BannerBean> banner_list;

        @Override
        public void bindData(Object data) {
            if (data != null && data instanceof List) {
                // Auto-play is stopped before the images are swapped, and start() rebuilds and
                // restarts the banner. An offscreen limit of size minus one keeps every page
                // loaded at once.
                banner.stopAutoPlay();
                banner_list = (List<BannerBean>) data;
                banner.setImages(banner_list).setOffscreenPageLimit(banner_list.size() - 1).start();
            }
        }
    }

    private class GoodsTypeHolder extends VH {
        RecyclerView rc_goods_type = $(R.id.rc_goods_type);
        HomeGoodsTypeAdapter2 adapter;

        private GoodsTypeHolder(View view) {
            super(view);
            // NUM's field initializer has already run when this body executes, so the starting
            // cell width is one fifth of the screen.
            adapter = new HomeGoodsTypeAdapter2(view.getContext(), dm.widthPixels / NUM, 1);
            rc_goods_type.setNestedScrollingEnabled(false);
            rc_goods_type.setHorizontalScrollBarEnabled(false);
            rc_goods_type.setFocusableInTouchMode(false);
            rc_goods_type.requestFocus();
            // This 12-span grid is replaced on every bind by one whose span count matches the item
            // count.
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 12);
            rc_goods_type.setLayoutManager(layoutManager);
            rc_goods_type.setAdapter(adapter);
        }

        private int NUM = 5;

        @Override
        public void bindData(Object data) {
            if (data != null && data instanceof List) {
                List list = (List) data;
                int ln = 2;
                // Up to five items fit in one row, each getting an equal share: 4 items on a 1080
                // px screen give 270 px cells.
                if (list.size() <= NUM) {
                    ln = list.size();
                    adapter.setWidth(dm.widthPixels / ln);
                } else {

                    // two rows: half the items per row, rounded up
                    if (list.size() % 2 == 0) {
                        ln = list.size() / 2;
                    } else {
                        ln = list.size() / 2 + 1;
                    }

                    // From 6 to 10 items the grid is fixed at 5 columns: 7 items fill 5 then 2.
                    // Above 10 the rounded half is used, so 13 items give 7 columns. The cell
                    // width then follows the column count.
                    if (list.size() <= NUM * 2) {
                        ln = NUM;
                    }
                    adapter.setWidth(dm.widthPixels / ln);
                }

                // A new layout manager is set because the column count changes with the list size.
                rc_goods_type.setLayoutManager(new GridLayoutManager(itemView.getContext(), ln));
                adapter.setData(list);
            }
        }
    }

    private class ActivityHolder extends VH {
        ImageView iv_one = $(R.id.iv_one);
        ImageView iv_two = $(R.id.iv_two);

        private ActivityHolder(View view) {
            super(view);
        }

        List<BannerBean> banner_list;

        @Override
        public void bindData(Object data) {
            // Only the first two entries are shown. With a single entry, iv_two keeps whatever it
            // showed before.
            banner_list = (List<BannerBean>) data;

            if (banner_list != null && banner_list.size() > 0) {
                ImageLoaderImpl.getInstance().displayNoCrop(context, banner_list.get(0).getPic(), iv_one);
                if (banner_list.size() > 1) {
                    ImageLoaderImpl.getInstance().displayNoCrop(context, banner_list.get(1).getPic(), iv_two);
                }
            }
        }
    }

    private class GoodsNewHolder extends VH implements View.OnClickListener {
        TextView tv_more = $(R.id.tv_more);
        RecyclerView rv_goods_new;
        HomeGoodsNewAdapter1 adapter;

        private GoodsNewHolder(View view) {
            super(view);
            // "More" opens the full goods list sorted by "addtime".
            tv_more.setOnClickListener(this);
            rv_goods_new = $(R.id.rv_goods_new);
            adapter = new HomeGoodsNewAdapter1(view.getContext());
            rv_goods_new.setNestedScrollingEnabled(false);
            rv_goods_new.setFocusableInTouchMode(false);
            rv_goods_new.requestFocus();

            // New goods scroll horizontally in a single row.
            rv_goods_new.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_goods_new.setAdapter(adapter);
        }

        @Override
        public void onClick(View view) {
            KJDSGoodsListAct.start(itemView.getContext(), "addtime");
        }

        @Override
        public void bindData(Object data) {
            adapter.setData((List<GoodsBean>) data);
        }
    }

    private class GoodsHotHolder extends VH implements View.OnClickListener {
        TextView tv_more = $(R.id.tv_more);
        RecyclerView rv_goods_new;
        HomeGoodsHotAdapter adapter;

        private GoodsHotHolder(View view) {
            super(view);
            tv_more.setOnClickListener(this);
            rv_goods_new = $(R.id.rv_goods_new);
            adapter = new HomeGoodsHotAdapter(view.getContext());
            rv_goods_new.setNestedScrollingEnabled(false);
            rv_goods_new.setFocusableInTouchMode(false);
            rv_goods_new.requestFocus();
            // Hot goods sit in a 3-column grid, and "more" opens the list sorted by "sells".
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);
            rv_goods_new.setLayoutManager(layoutManager);
            rv_goods_new.setAdapter(adapter);
        }

        @Override
        public void onClick(View view) {
            KJDSGoodsListAct.start(itemView.getContext(), "sells");
        }

        @Override
        public void bindData(Object data) {
            adapter.setData((List<GoodsBean>) data);
        }
    }

    /**
     * Shows goods in a 2-column grid. bindData replaces the list, while paging appends to it
     * through addData.
     */
    private class GoodsLiketHolder extends VH {
        RecyclerView rv_goods_lke;
        HomeGoodsLikeAdapter adapter;
        /**
         * Set while a request is in flight, so repeated attaches of the bottom spacer cannot start
         * overlapping fetches.
         */
        private boolean syncing = false;

        public void syncData() {
            // caLoad starts false and only reFresh sets it, so nothing is fetched until reFresh
            // has been called. The requested page is the one after cur.
            if (caLoad && !syncing)
                syncData(cur + 1);
        }

        private GoodsLiketHolder(View view) {
            super(view);
            rv_goods_lke = $(R.id.rv_goods_like);
            adapter = new HomeGoodsLikeAdapter(view.getContext(), 1);

            // Keeps up to 20 off-screen item views so scrolling back does not rebind them.
            rv_goods_lke.setItemViewCacheSize(20);
            rv_goods_lke.setNestedScrollingEnabled(false);
            rv_goods_lke.setFocusableInTouchMode(false);
            rv_goods_lke.requestFocus();

            rv_goods_lke.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
            rv_goods_lke.setAdapter(adapter);
        }

        @Override
        public void bindData(Object data) {
            adapter.setData((List<GoodsBean>) data);
        }

        private void syncData(final int pageIndex) {
            // Set before the request and cleared in each of the three callbacks, so a failed
            // request does not block later ones.
            syncing = true;
            if (fragment != null && fragment.isAdded())
                fragment.loading(true);

            // With pageIndex 2 this yields GETGOODSLIST?by=hits&pageIndex=2&pageSize=20.
            String url = String.format("%s?by=%s&pageIndex=%d&pageSize=20", KjdsAPI.GETGOODSLIST, "hits", pageIndex);

            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {
                @Override
                public void onError(int code, String msg) {
                    syncing = false;
                    if (fragment != null && fragment.isAdded()) {
                        fragment.loading(false);
                        // Shows the server's message for an error response; onFail below shows the
                        // generic network-error toast instead.
                        ToastUtil.getInstance().show(msg);
                    }
                }

                @Override
                public void onFail() {
                    syncing = false;
                    if (fragment != null && fragment.isAdded()) {
                        fragment.loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                }

                @Override
                public void onSuccess(List<GoodsBean> data) {
                    syncing = false;
                    if (fragment != null && fragment.isAdded())
                        fragment.loading(false);
                    // A non-empty page is appended and cur advances to it. A null or empty page
                    // turns paging off until the next reFresh.
                    if (data != null && data.size() > 0) {
                        adapter.addData(data);
                        cur++;
                    } else {
                        caLoad = false;
                    }
                }
            });
        }
    }

    /**
     * Holds no data; its only role is the attach event handled in onViewAttachedToWindow.
     */
    public static class BottomViewHolder extends VH {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data) {

        }

    }

    /**
     * cur is the last page counted as loaded, and caLoad says whether another page may be fetched.
     * Both are shared with GoodsLiketHolder.
     */
    private int cur = 1;
    private boolean caLoad = false;

    /**
     * Existing items are not cleared and nothing is fetched here; the next time the bottom spacer
     * attaches, loading starts again.
     */
    public void reFresh() {
        cur = 1;
        caLoad = true;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own type is what lets onCreateViewHolder index the holder
        // array directly.
        return position;
    }
}
