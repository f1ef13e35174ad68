/*
 * Drives a home-screen RecyclerView made of thirteen fixed sections, one per position. Every
 * section's holder is built once in onAttachedToRecyclerView, and because getItemViewType returns
 * the position, onCreateViewHolder simply hands back the holder stored at that index. Callers fill
 * a section through setData(position, object), which stores the object in the data array and
 * rebinds that row; the holder's bindData then casts it to the type it expects. The four tabbed
 * sections at positions 4 to 7 each nest a ViewPager of RecyclerViews whose per-tab lists live in
 * the public goods_list and service_list arrays, and a tab's list is requested over HTTP whenever
 * its page is shown while its entry is null or empty. Window attach and detach callbacks refresh
 * some of those pagers and start or stop banner auto-play, and many tap handlers open detail
 * screens, several only after checkLogin succeeds.
 */
package com.veldador.sxyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

import cn.iwgang.countdownview.CountdownView;

import com.flyco.tablayout.SlidingTabLayout;
import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.widget.cardview.QMUIRelativeLayout;
import com.veldador.kdb.activity.KDBHomeActivity;
import com.veldador.kdb.activity.yxsc.SCHomeAct;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.kjds.activity.KJDSGoodsDetailAct;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.sxyx.Bean.NewGoodsBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxt.activity.ReceiptAct;
import com.veldador.sxt.activity.SXTHomeAct;
import com.veldador.sxt.activity.SettlementAct;
import com.veldador.sxt.bean.SXTHomeResponse;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.DemandDetailActivity;
import com.veldador.sxyx.Activity.HeadLineDetailActivity;
import com.veldador.sxyx.Activity.NewsActivity;
import com.veldador.sxyx.Activity.PublishHeadLineActivity;
import com.veldador.sxyx.activity.home.RealTimeExchangeRateActivity;
import com.veldador.sxyx.Activity.ServiceDemandDetailActivity;
import com.veldador.sxyx.Activity.ServiceDetailActivity;
import com.veldador.sxyx.Activity.ServiceListActivity;
import com.veldador.sxyx.Activity.SupplyDetailActivity;
import com.veldador.sxyx.activity.home.WebActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.activity.mine.mypurchase.GoodsDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MyPurchaseActivity;
import com.veldador.sxyx.Activity.shipping.ShippingBaojiaListActivity;
import com.veldador.sxyx.Activity.shipping.WLBHomeActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.BannerResponse;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.Bean.HomeHotServiceInfo;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.Bean.HotSearchResponse;
import com.veldador.sxyx.Bean.KDBStatisticsBean;
import com.veldador.sxyx.Bean.MyGoodsResponse;
import com.veldador.sxyx.Bean.ServiceTypeResponse;
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.AppointmentTipDialogFragment;
import com.veldador.sxyx.fragment.RecommendFragment_V1;
import com.veldador.sxyx.dialog.ServiceTypeDialogFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.tool.RongCloudHelper;
import com.veldador.sxyx.util.CountDownHelper;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.widget.AutoPollRecyclerView;
import com.veldador.sxyx.widget.GradientProgressBarView;
import com.veldador.sxyx.widget.RoundedImageView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.youth.banner.transformer.DefaultTransformer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeAdapter_V3 extends RecyclerView.Adapter<VH> {

    /**
     * Context of the RecyclerView this adapter is attached to. It is assigned at the top of
     * onAttachedToRecyclerView before any holder is built, because holder constructors, nested
     * adapters and click handlers all use it to inflate views, build layout managers or start
     * activities.
     */
    private Context context;
    /**
     * Per-tab cache of goods lists for the section at position 6, indexed by tab.
     * GoodsPagerAdapter.setData replaces it with a new array of null entries sized to the tab
     * count, and each GoodsAdapter page reads its entry when shown; a null or empty entry makes
     * that page request the list again.
     */
    public List[] goods_list;
    /**
     * Same role as goods_list for the section at position 7: GoodsPagerAdapter1.setData allocates
     * it and GoodsAdapter1 pages read and fill it.
     */
    public List[] goods_list1;
    /**
     * Per-tab service lists for the section at position 4, allocated by
     * ServicePagerAdapter.setData and read by ServiceAdapter pages; entries stay null until a
     * request fills one.
     */
    public List[] service_list;
    /**
     * Per-tab service lists for the section at position 5, allocated by
     * ServicePagerAdapter1.setData and read by ServiceAdapter1 pages.
     */
    public List[] service_list1;

    /**
     * 顶部空白
     */
    final static int TYPE_SPAGE = 0;
    /**
     * 搜索
     */
    final static int TYPE_SEARCH = 2;
    /**
     * 洋货
     */
    final static int TYPE_BANNER = 3;
    /**
     * 头条
     */
    final static int TYPE_HEADLINE = 1;
    /**
     * 提供服务
     */
    final static int TYPE_SERVICE_INFO = 4;
    /**
     * 供应商品
     */
    final static int TYPE_GOODS_INFO = 6;
    /**
     * These constants, like every TYPE_ value here, serve at once as view type, row position and
     * index into data and viewHolder, so all values must stay distinct and between 0 and 12 to fit
     * both 13-slot arrays.
     */
    final static int TYPE_SERVICE_INFO1 = 5;
    final static int TYPE_GOODS_INFO1 = 7;
    final static int TYPE_LATEST_ORDER = 8;
    final static int TYPE_FOREIGNGOODS = 9;

    /**
     * 其他人在寻找的热门信息
     */
    final static int TYPE_OTHER_HOT_SERVICE = 11;
    /**
     * 咨询顾问
     */
    final static int TYPE_CONSULTANT = 12;
    /**
     * 实时汇率
     */
    final static int TYPE_EXCHANGE_RATE = 10;

    /**
     * One payload per row, indexed by position. getItemCount returns its length, so the list
     * always has 13 rows, including rows whose slot is still null because setData has not yet been
     * called for them.
     */
    private final Object[] data = new Object[13];
    /**
     * Holders for all 13 view types, created once when the adapter is attached. onCreateViewHolder
     * returns these same instances, so each section keeps one holder and its nested views for as
     * long as the adapter stays attached.
     */
    private final VH[] viewHolder = new VH[13];
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter. The four tab list adapters post their onShow runnables through it, so the cache
     * lookup or request runs after the current pager call has returned.
     */
    private final Handler handler = new Handler();
    /**
     * Pool configured in the constructor to keep up to 13 recycled holders of view type 0.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Stores a section's payload and rebinds only that row. The object is also passed as the
     * change payload, but this adapter does not override the payload-taking onBindViewHolder,
     * whose default falls back to the two-argument version, which reads data[position] again. A
     * position outside 0 to 12 throws ArrayIndexOutOfBoundsException before any notify happens.
     */
    public void setData(int position, Object object) {
        data[position] = object;
        notifyItemChanged(position, object);
    }

    /**
     * Fragment hosting the list, supplied through setAttachParent. The consultant section uses its
     * child fragment manager for the service-type and appointment dialogs and its loading
     * indicator around the appointment request, so it must be set before those taps can happen.
     */
    private BaseFragment mAttachParent;

    public HomeAdapter_V3() {
        recycledViewPool.setMaxRecycledViews(0, 13);
    }

    public void setAttachParent(BaseFragment parent){
        mAttachParent = parent;
    }

    //每个位置对应一个固定的ViewHolder
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Context has to be captured before the holders below are built, since constructors such
        // as ExchangeRateViewHolder's read this field to create layout managers and item
        // decorations.
        context = recyclerView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(recyclerView.getContext());

        // Row 0 is a bare Space. Every other row inflates its layout with the RecyclerView as
        // parent but attachToRoot false, so the XML layout params are honoured while adding the
        // view to the hierarchy is left to the RecyclerView.
        viewHolder[TYPE_SPAGE] = new VH.SpaceViewHolder(new Space(context));
        viewHolder[TYPE_SEARCH] = new HotSearchViewHolder(layoutInflater.inflate(R.layout.item_home_hot_search, recyclerView, false));
        // Position 3 is served by BannerViewHolder_new, the grid of four foreign goods images, not
        // by BannerViewHolder.
        viewHolder[TYPE_BANNER] = new BannerViewHolder_new(layoutInflater.inflate(R.layout.foreign_goods_new, recyclerView, false));
        viewHolder[TYPE_HEADLINE] = new HeadlineViewHolder(layoutInflater.inflate(R.layout.item_home_headline, recyclerView, false));
        viewHolder[TYPE_SERVICE_INFO] = new ServiceInfoViewHolder(layoutInflater.inflate(R.layout.item_home_service_info, recyclerView, false));
        viewHolder[TYPE_SERVICE_INFO1] = new ServiceInfoViewHolder1(layoutInflater.inflate(R.layout.item_home_service_info1, recyclerView, false));
        viewHolder[TYPE_GOODS_INFO] = new GoodsInfoViewHolder(layoutInflater.inflate(R.layout.item_home_goods_info, recyclerView, false));
        viewHolder[TYPE_GOODS_INFO1] = new GoodsInfoViewHolder1(layoutInflater.inflate(R.layout.item_home_goods_info1, recyclerView, false));

        viewHolder[TYPE_EXCHANGE_RATE] = new ExchangeRateViewHolder(layoutInflater.inflate(R.layout.item_exchange_rate, recyclerView, false));
        viewHolder[TYPE_CONSULTANT] = new ConsultantViewHolder(layoutInflater.inflate(R.layout.item_home_consultant_new, recyclerView, false));
        viewHolder[TYPE_OTHER_HOT_SERVICE] = new OtherHotServiceViewHolder(layoutInflater.inflate(R.layout.item_other_service, recyclerView, false));
        viewHolder[TYPE_LATEST_ORDER] = new LatestOrderViewHolder(layoutInflater.inflate(R.layout.item_new_platform_order, recyclerView, false));
        viewHolder[TYPE_FOREIGNGOODS] = new ForeignGoodsViewHolder(layoutInflater.inflate(R.layout.item_foreigngoods, recyclerView, false));
    }

    /**
     * Always 13, one row per data slot, whether or not the slot has been filled yet.
     */
    @Override
    public int getItemCount() {
        return data.length;
    }

    /**
     * Each position is its own view type, so RecyclerView never asks one holder to display another
     * row's data and never reuses one section's holder for another section.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns the prebuilt holder for the type instead of inflating; this depends on
     * onAttachedToRecyclerView having run, which RecyclerView does as soon as the adapter is set
     * on it.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolder[viewType];
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Any exception from a section's bindData, such as a failed cast, a still-null slot or an
        // unparsable number, is caught and printed here, so a bad payload leaves that row partly
        // or wholly unbound instead of propagating out of the layout pass.
        try {
            holder.bindData(data[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time a row comes back into the window. The sections at positions 4 and 6 re-notify
     * their tab pager, which rebuilds every live tab page and re-runs its load, and the hot list
     * at position 11 is redrawn; the holders at positions 5 and 7 are different classes and are
     * not matched by these checks.
     */
    @Override
    public void onViewAttachedToWindow(VH holder) {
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
     * Stops banner auto-play while the row is off screen; onViewAttachedToWindow restarts it for
     * the same holder class, so the two checks stay paired.
     */
    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).banner.stopAutoPlay();
        }
    }

    //商翔通部分
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels added below every item; the caller converts from dp, as
         * ShangXiangTongViewHolder does with 12dp.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Items get no side insets and a bottom gap of space pixels, so consecutive items are
         * separated by exactly that gap and nothing is added above the first item.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = 0;
            }
        }
    }
    /**
     *实时汇率
     */
    class MarginDecoration extends RecyclerView.ItemDecoration {
        /**
         * Ten dp converted to pixels once, at construction. It is applied on all four sides of
         * every cell, so two neighbouring cells in the exchange-rate grid end up 20dp apart while
         * cells at the outer edge keep 10dp to the border.
         */
        private int margin;
        private MarginDecoration(Context context) {
            margin = DisplayUtil.dp2px(context,10);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

    //实时汇率
    private class ExchangeRateViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 10; its payload is a List handed unchanged to
         * ExchangeRateTopAdapter.
         */
        private TextView title;
        private RelativeLayout rl_root;
        ImageView iv_titile;
        private RecyclerView recyclerView;
        private ExchangeRateTopAdapter rateadapter;

        /**
         * Replaces the text title with an image title and lays the rates out in a three-column
         * grid spaced by MarginDecoration; the whole root area opens RealTimeExchangeRateActivity.
         */
        ExchangeRateViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            title = itemView.findViewById(R.id.tv_title);
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.real_time_exchange_rate);
            recyclerView = itemView.findViewById(R.id.rv_top_module);
            rateadapter = new ExchangeRateTopAdapter();
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(new MarginDecoration(context));
            recyclerView.setAdapter(rateadapter);
            rl_root.setOnClickListener(this);
        }

        /**
         * The title text is still written on each bind, but the constructor hid that view, so the
         * image title is what appears on screen.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            List list = (List) object;
            rateadapter.setData(list);
            title.setText("实时汇率");
        }

        @Override
        public void onClick(View v) {
            // Only the root is registered with this listener, so the id check passes for every
            // click that reaches here.
            if (v.getId() == R.id.rl_root) {
                RealTimeExchangeRateActivity.start(context);
            }
        }
    }

    /**
     * 物流报价（列表形式）
     */
    private class OrderAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Quote list shown by this strip; it is read only in onBindViewHolder.
         */
        private List<ShippingBaojiaListBean.DataBean> mData;

        public void setData(List<ShippingBaojiaListBean.DataBean> mData) {
            this.mData = mData;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_platform_order_items_news, parent, false));
        }

        /**
         * Rows cycle through the quotes without end: getItemCount reports Integer.MAX_VALUE and
         * the position is folded onto the list by modulo, so with 5 quotes row 12 shows quote 12 %
         * 5 = 2. A null or empty list skips binding, which also avoids a modulo by zero.
         */
        @Override
        public void onBindViewHolder(VH holder, int position) {
            if (holder instanceof ViewHolder) {
                if (mData != null && mData.size() > 0) {
                    holder.bindData(mData.get(position % mData.size()));
                }
            }
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * One quote summary row; the list_value area sends logged-in users to the full quote list
         * and others to login.
         */
        class ViewHolder extends VH {
            private TextView content;
            private TextView riseport;
            private TextView goalport;
            private TextView saildate;
            private TextView offertype;
            private TextView shippinghouse;
            private LinearLayout list_value;

            public ViewHolder(View itemView) {
                super(itemView);
                content = itemView.findViewById(R.id.content);
                riseport = itemView.findViewById(R.id.riseport);
                goalport = itemView.findViewById(R.id.goalport);
                saildate = itemView.findViewById(R.id.saildate);
                offertype = itemView.findViewById(R.id.offertype);
                shippinghouse = itemView.findViewById(R.id.shippinghouse);
                list_value = itemView.findViewById(R.id.list_value);
                // Login gate: logged-in users go to ShippingBaojiaListActivity, others to
                // LoginActivity with true as its second argument.
                list_value.setOnClickListener((view) -> {
                    if (AppApplication.isLogin()) {
                        context.startActivity(new Intent(context, ShippingBaojiaListActivity.class));
                    } else {
                        LoginActivity.start(context, true);
                    }
                });
            }

            @Override
            public void bindData(Object object) {
                // Builds one summary line from a quote. Port names keep only the text after the
                // first '(' with every ')' removed, so 'AB(CD)' becomes 'CD' and 'A(B)C' becomes
                // 'BC'; a name lacking either bracket is used whole. Both port getters must return
                // non-null strings, since contains is called on them directly.
                ShippingBaojiaListBean.DataBean dataBean = (ShippingBaojiaListBean.DataBean) object;
                String riseports = "";
                if (dataBean.getRiseport().contains("(") && dataBean.getRiseport().contains(")")) {
                    riseports = dataBean.getRiseport().substring(dataBean.getRiseport().indexOf("(") + 1).replace(")", "");
                } else {
                    riseports = dataBean.getRiseport();
                }
                String goalports = "";
                if (dataBean.getGoalport().contains("(") && dataBean.getGoalport().contains(")")) {
                    goalports = dataBean.getGoalport().substring(dataBean.getGoalport().indexOf("(") + 1).replace(")", "");
                } else {
                    goalports = dataBean.getGoalport();
                }
                // Container codes arrive joined by '|', which split needs escaped because it takes
                // a regular expression. Each recognised code maps to a display label and labels
                // are rejoined with '|', so 'boxmoney20|boxmoney40HQ' gives '20GP|40HQ';
                // unrecognised codes are dropped and a null field leaves the label empty.
                String bontypes = "";
                if (dataBean.getBontype() != null) {
                    String names[] = dataBean.getBontype().split("\\|");
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals("boxmoney20")) {
                            // The empty check decides whether a separator is needed, so the first
                            // label never gets a leading '|'.
                            if (bontypes.equals("")) {
                                bontypes = "20GP";
                            } else {
                                bontypes = bontypes + "|" + "20GP";
                            }
                        }
                        if (names[i].equals("boxmoney40")) {
                            if (bontypes.equals("")) {
                                bontypes = "40GP";
                            } else {
                                bontypes = bontypes + "|" + "40GP";
                            }
                        }
                        if (names[i].equals("boxmoney40HQ")) {
                            if (bontypes.equals("")) {
                                bontypes = "40HQ";
                            } else {
                                bontypes = bontypes + "|" + "40HQ";
                            }
                        }
                        if (names[i].equals("boxmoney45")) {
                            if (bontypes.equals("")) {
                                bontypes = "45HQ";
                            } else {
                                bontypes = bontypes + "|" + "45HQ";
                            }
                        }
                    }
                }
                // The line is assembled as a fixed bracketed prefix, the sail date, a fixed word,
                // origin and destination joined by '-', then the offer type and the container
                // labels, separated by commas.
                content.setText("【海运询价】" + dataBean.getSaildate() + "开航，" + riseports + "-" + goalports + "," + dataBean.getOffertype() + "," + bontypes);
            }
        }
    }

    /**
     * 物流报价
     */
    private class OrderAdapter1 extends PagerAdapter {
        /**
         * Quotes shown six per page; replaced and re-notified through setList.
         */
        private List<ShippingBaojiaListBean.DataBean> list;

        private void setList(List<ShippingBaojiaListBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Six quotes per page, rounded up: 13 quotes give 13 / 6 + 1 = 3 pages, 12 give
            // exactly 2, and a null list gives 0, so instantiateItem never runs without a list.
            if (list == null){
                return 0;
            }
            return list.size() % 6 == 0 ? list.size() / 6 : list.size() / 6 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the root's XML layout params are ignored and the pager
            // supplies its own; the layout offers six text slots, content through content5.
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_new_platform_order_items_news, null);
            TextView title1 = (TextView) itemView.findViewById(R.id.content);
            TextView title2 = (TextView) itemView.findViewById(R.id.content1);
            TextView title3 = (TextView) itemView.findViewById(R.id.content2);
            TextView title4 = (TextView) itemView.findViewById(R.id.content3);
            TextView title5 = (TextView) itemView.findViewById(R.id.content4);
            TextView title6 = (TextView) itemView.findViewById(R.id.content5);

            // Tapping anywhere on the page applies the same login gate as the quote rows.
            itemView.setOnClickListener((view)->{
                if (AppApplication.isLogin()) {
                    context.startActivity(new Intent(context, ShippingBaojiaListActivity.class));
                } else {
                    LoginActivity.start(context, true);
                }
            });

            // Fills slots starting at index position * 6, each nested check stopping at the end of
            // the list. On the last page of 13 quotes the start is 12, so only the first slot gets
            // text and the other five keep the layout's own text.
            int startindex = position * 6;
            if (startindex < list.size()) {
                String str = detail(list.get(startindex));
                title1.setText(str);
                if (startindex + 1 < list.size()) {
                    String str1 = detail(list.get(startindex + 1));
                    title2.setText(str1);
                    if (startindex + 2 < list.size()) {
                        String str2 = detail(list.get(startindex + 2));
                        title3.setText(str2);
                        if (startindex + 3 < list.size()) {
                            String str3 = detail(list.get(startindex + 3));
                            title4.setText(str3);
                            if (startindex + 4 < list.size()) {
                                String str4 = detail(list.get(startindex + 4));
                                title5.setText(str4);
                                if (startindex + 5 < list.size()) {
                                    String str5 = detail(list.get(startindex + 5));
                                    title6.setText(str5);
                                }
                            }
                        }
                    }
                }
            }
            // The page is added and returned as its own key object, which isViewFromObject matches
            // by identity.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are not cached; instantiateItem inflates a fresh page every time.
            container.removeView((LinearLayout) object);
        }
        /**
         * Produces the same summary text as OrderAdapter's row binding, with the same port
         * trimming and container-code mapping.
         */
        private String detail(ShippingBaojiaListBean.DataBean dataBean) {
            String riseports = "";
            if (dataBean.getRiseport().contains("(") && dataBean.getRiseport().contains(")")) {
                riseports = dataBean.getRiseport().substring(dataBean.getRiseport().indexOf("(") + 1).replace(")", "");
            } else {
                riseports = dataBean.getRiseport();
            }
            String goalports = "";
            if (dataBean.getGoalport().contains("(") && dataBean.getGoalport().contains(")")) {
                goalports = dataBean.getGoalport().substring(dataBean.getGoalport().indexOf("(") + 1).replace(")", "");
            } else {
                goalports = dataBean.getGoalport();
            }
            String bontypes = "";
            if (dataBean.getBontype() != null) {
                String names[] = dataBean.getBontype().split("\\|");
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals("boxmoney20")) {
                        if (bontypes.equals("")) {
                            bontypes = "20GP";
                        } else {
                            bontypes = bontypes + "|" + "20GP";
                        }
                    }
                    if (names[i].equals("boxmoney40")) {
                        if (bontypes.equals("")) {
                            bontypes = "40GP";
                        } else {
                            bontypes = bontypes + "|" + "40GP";
                        }
                    }
                    if (names[i].equals("boxmoney40HQ")) {
                        if (bontypes.equals("")) {
                            bontypes = "40HQ";
                        } else {
                            bontypes = bontypes + "|" + "40HQ";
                        }
                    }
                    if (names[i].equals("boxmoney45")) {
                        if (bontypes.equals("")) {
                            bontypes = "45HQ";
                        } else {
                            bontypes = bontypes + "|" + "45HQ";
                        }
                    }
                }
            }

            String str = "【海运询价】"+dataBean.getSaildate() + "开航，" + riseports + "-" + goalports + "," + dataBean.getOffertype() + "," + bontypes;
            return str;
        }
    }

    /**
     * 求购商品
     */
    private class GoodsAdapter1 extends RecyclerView.Adapter<VH> {
        /**
         * Rows currently shown on this tab page, set from the goods_list1 cache or from the
         * response of getGoodsInfo.
         */
        List list;
        /**
         * Tab index this page currently represents. onShow writes it and the posted runnable reads
         * it later, so if onShow runs twice before the runnable does, both runs see the newer
         * index.
         */
        private int at_position;

        /**
         * Shows the cached list for the tab when it has items; a null or empty entry triggers a
         * request instead, so a tab whose last request brought back an empty list asks again every
         * time it is shown.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List goods = goods_list1[at_position];
                if (goods == null || goods.size() == 0) {
                    getGoodsInfo(at_position);
                } else {
                    setData(goods);
                }
            }
        };

        /**
         * Called by GoodsPagerAdapter1 whenever a page view is instantiated or reused for a tab.
         * Posting through handler defers the cache lookup or request until instantiateItem has
         * returned.
         */
        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        /**
         * Replaces the rows and redraws the whole list; a null list shows no rows because
         * getItemCount returns 0.
         */
        void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_item, parent, false));
        }

        /**
         * Position of the row being bound, shared by every holder of this adapter.
         * onBindViewHolder writes it immediately before bindData reads it, which holds because the
         * two calls run back to back on one thread.
         */
        private int positon_1 = 0;

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Exceptions from bindData, for example Float.parseFloat on a price that is not a
            // number, are caught so one bad item leaves only its own row incomplete.
            try {
                positon_1 = position;
                holder.bindData(list.get(position));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Posts to the require-goods endpoint with no parameters. On success the response list is
         * stored in slot 0 of goods_list1 and shown on this page; the error and failure callbacks
         * do nothing, so the page keeps whatever list it had, or none.
         */
        private void getGoodsInfo(int position) {
            HttpManager.post().url(WebAPI.RECOMMEND_SHOWREQUIRE_BYAPP).execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(HomeServiceResponse response) {
                    goods_list1[0] = response.data;
                    setData(response.data);
                }
            });
        }

        /**
         * Hands the countdown view, its tip text and the item's end_time to CountDownHelper, which
         * runs the timer.
         */
        private void startTimer(CountdownView cdv_timer, TextView tipslayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(cdv_timer, tipslayout, info.end_time, context);
        }

        /**
         * Holds two alternative layouts from item_goods_item: ll_0 with one large image,
         * description and price, and ll_1 with three thumbnails; bindData makes exactly one of
         * them visible.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = $(R.id.ll_0);
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_type = $(R.id.tv_type);
            TextView tv_price = $(R.id.tv_price);
            TextView tv_description = $(R.id.tv_description);
            TextView tv_name = $(R.id.tv_name);
            CountdownView countdownview = $(R.id.cdv_timer);
            TextView tipslayout = $(R.id.content);

            LinearLayout ll_1 = $(R.id.ll_1);
            ImageView iv_icon_1 = $(R.id.iv_icon_1);
            ImageView iv_icon_2 = $(R.id.iv_icon_2);
            ImageView iv_icon_3 = $(R.id.iv_icon_3);
            TextView tv_title1 = $(R.id.tv_title1);
            TextView tv_name1 = $(R.id.tv_name1);
            TextView tv_type1 = $(R.id.tv_type1);
            TextView tv_price1 = $(R.id.tv_price1);
            CountdownView countdownview1 = $(R.id.cdv_timer1);
            TextView tipslayout1 = $(R.id.content1);


            ViewHolder(View itemView) {
                super(itemView);
                // The whole row is clickable; the click opens DemandDetailActivity for the post_id
                // of the item that bindData stored as the view's tag.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                DemandDetailActivity.start(itemView.getContext(), info.post_id);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                // Row 1 (positon_1 - 1 == 0) gets the single-image layout ll_0; every other row,
                // row 0 included, gets the thumbnail layout ll_1.
                if ((positon_1 - 1) == 0) {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title.setText(info.title);
                    // The description prefers hRRemark when it is non-null and non-empty, and
                    // falls back to remark otherwise.
                    tv_description.setText(info.hRRemark != null && info.hRRemark.length() != 0 ? info.hRRemark : info.remark);
                    // The category label is '#' followed by product_type_one, or by product_type
                    // when product_type_one is empty; the span covers index 0 to 1, so only the
                    // '#' is coloured.
                    String type = "#" + (StringUtil.isEmpty(info.product_type_one) ? info.product_type : info.product_type_one);
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type.setText(spanString);
                    tv_name.setText(info.user_name);
                    startTimer(countdownview, tipslayout, info);
                    // The large image shows the first picture's thumbnail, or is hidden when there
                    // are no pictures.
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                    // A price is written only when present: '12.5' is formatted as '¥12.50' and
                    // passed to StringUtil.changTVsize with 0.857 and 8; an empty price leaves
                    // whatever text the view already had.
                    if (!StringUtil.isEmpty(info.price)) {
                        tv_price.setText(com.veldador.sxyx.Untils.StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(info.price)), 0.857f, 8));
                    }

                } else {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title1.setText(info.title);
                    String type = "#" + (StringUtil.isEmpty(info.product_type_one) ? info.product_type : info.product_type_one);
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type1.setText(spanString);
                    tv_name1.setText(info.user_name);
                    startTimer(countdownview1, tipslayout1, info);
                    // One thumbnail request per available picture URL, up to three, so with two
                    // URLs only iv_icon_1 and iv_icon_2 are loaded.
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 1) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 2) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }
                    if (!StringUtil.isEmpty(info.price)) {
                        tv_price1.setText(com.veldador.sxyx.Untils.StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(info.price)), 0.857f, 8));
                    }
                }

            }
        }
    }

    /**
     * Pages one GoodsAdapter1 list per tab title, reusing page views through view_cache and
     * forcing every live page to be rebuilt on each notify.
     */
    private class GoodsPagerAdapter1 extends PagerAdapter {
        /**
         * Countdown of live pages still to be rebuilt after the last notifyDataSetChanged;
         * getItemPosition spends it.
         */
        private int mChildCount = 0;
        private String[] titles;
        /**
         * Page views removed by destroyItem, kept together with their RecyclerView and
         * GoodsAdapter1 so instantiateItem can reuse them instead of inflating again.
         */
        LinkedList<LinearLayout> view_cache = new LinkedList<>();

        /**
         * Order matters: titles first, then a fresh array of null entries sized to the tab count,
         * then the notify, so any page built afterwards finds a slot for its tab. Reallocating
         * discards every cached tab list, so each rebind of the section refetches on the next
         * show. A null titles array throws at titles.length.
         */
        public void setData(String[] titles) {
            this.titles = titles;
            goods_list1 = new ArrayList[titles.length];
            notifyData();
        }

        @Override
        public int getCount() {
            // Zero until setData supplies titles, so no page and no GoodsAdapter1 runnable exists
            // before goods_list1 has been allocated.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Takes a cached page view when one is available; only a freshly inflated page gets a
            // new GoodsAdapter1 and LinearLayoutManager, and in both cases the adapter is told
            // which tab it now shows.
            LinearLayout itemView = view_cache.pollFirst();
            if (itemView == null) {
                itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);
                RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
                GoodsAdapter1 adapter = new GoodsAdapter1();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
            }
            RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
            ((GoodsAdapter1) recyclerView.getAdapter()).onShow(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LinearLayout itemView = (LinearLayout) object;
            container.removeView(itemView);
            // The removed page is cached rather than dropped, keeping its adapter and rows for the
            // next instantiateItem.
            view_cache.add(itemView);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Public entry used by the owning holder; it goes through the overridden
         * notifyDataSetChanged so the rebuild counter is reset first.
         */
        public void notifyData() {
            notifyDataSetChanged();
        }

        /**
         * Every notify, whether from setData or from a holder's notifyData, resets the counter to
         * the tab count before the pager re-queries its live pages.
         */
        @Override
        public void notifyDataSetChanged() {
            //获取所有的子页面个数
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Example: with 3 tabs and 3 live pages the counter starts at 3, the pager asks once about
         * each live page and gets POSITION_NONE three times, destroys them into view_cache and
         * instantiates them again, which re-runs onShow; once the counter reaches 0, later calls
         * get the default POSITION_UNCHANGED.
         */
        @Override
        public int getItemPosition(Object object) {
            //判断是否还用这个页面 子页面数量大于0就说明不用 这时就返回-2 -2代表更新 会从新调用instantiateItem(ViewGroup container, int position)
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    //求购商品
    private class GoodsInfoViewHolder1 extends VH implements View.OnClickListener {
        /**
         * Holder for position 7. Its payload is a String[] of tab titles; each tab page lists
         * items through GoodsAdapter1, and an image replaces the hidden text title.
         */
        TextView title = $(R.id.tv_title);
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        GoodsPagerAdapter1 adapter;
        ImageView iv_titile;

        GoodsInfoViewHolder1(View itemView) {
            super(itemView);
            title.setText("求购商品");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.merchandise_wanted);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = $(R.id.tablayout);
            vp_service = $(R.id.vp_service);
            adapter = new GoodsPagerAdapter1();
            vp_service.setAdapter(adapter);
        }

        /**
         * The pager adapter is given the titles before the tab strip is linked, so the strip,
         * which takes the same array, already sees a page count that matches it.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((String[]) object);
            tablayout.setViewPager(vp_service, (String[]) object);
        }

        /**
         * Tapping the header switches MainActivity to tab 1 and calls
         * RecommendFragment_V1.newInstance with (0, 4), the same pair the sbtv_4 shortcut in
         * HotSearchViewHolder uses.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                MainActivity.select1(1);
                RecommendFragment_V1.newInstance(0, 4);
            }
        }

        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }
    }




    /**
     * Tab page list for the section at position 5, built like GoodsAdapter1 but backed by
     * service_list1 and the supply-services endpoint; rows open ServiceDemandDetailActivity.
     */
    private class ServiceAdapter1 extends RecyclerView.Adapter<VH> {
        List list;
        private int at_position;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List services = service_list1[at_position];
                if (services == null || services.size() == 0) {
                    getServiceInfo(at_position);
                } else {
                    setData(services);
                }
            }
        };

        /**
         * Called by ServicePagerAdapter1 for each page instantiated or reused; the tab index is
         * read only when the posted runnable runs.
         */
        private void onShow(int position) {
            this.at_position = position;
            handler.post(runnable);
        }

        void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_item, parent, false));
        }

        /**
         * Row position shared by all holders, written by onBindViewHolder right before bindData
         * reads it.
         */
        private int positon_1 = 0;

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                positon_1 = position;
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Posts to the supply-services endpoint, the same one ServiceInfoViewHolder1 uses for its
         * title strip, stores the result in slot 0 of service_list1 and shows it; error and
         * failure leave the page unchanged.
         */
        private void getServiceInfo(int position) {
            HttpManager.post().url(WebAPI.RECOMMEND_SERVICESSUPPLY_BYAPP).execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(HomeServiceResponse response) {
                    service_list1[0] = response.data;
                    setData(response.data);
                }
            });
        }

        private void startTimer(CountdownView cdv_timer, TextView tipslayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(cdv_timer, tipslayout, info.end_time, context);
        }

        /**
         * Same two-layout row as the goods pages, but with no type or price views.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = $(R.id.ll_0);
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_description = $(R.id.tv_description);
            TextView tv_name = $(R.id.tv_name);
            CountdownView countdownview = $(R.id.cdv_timer);
            TextView tipslayout = $(R.id.content);

            LinearLayout ll_1 = $(R.id.ll_1);
            ImageView iv_icon_1 = $(R.id.iv_icon_1);
            ImageView iv_icon_2 = $(R.id.iv_icon_2);
            ImageView iv_icon_3 = $(R.id.iv_icon_3);
            TextView tv_title1 = $(R.id.tv_title1);
            TextView tv_name1 = $(R.id.tv_name1);
            CountdownView countdownview1 = $(R.id.cdv_timer1);
            TextView tipslayout1 = $(R.id.content1);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Opens ServiceDemandDetailActivity with the id of the item bindData stored as the
             * tag.
             */
            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                ServiceDemandDetailActivity.start(itemView.getContext(), info.id);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                // Row 1 gets the single-image layout ll_0 and every other row the thumbnail layout
                // ll_1, as in GoodsAdapter1.
                if ((positon_1 - 1) == 0) {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title.setText(info.title);
                    tv_description.setText(info.hRRemark != null && info.hRRemark.length() != 0 ? info.hRRemark : info.remark);
                    String type = "#" + info.service_type;
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name.setText(info.user_name);
                    startTimer(countdownview, tipslayout, info);
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                } else {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title1.setText(info.title);
                    String type = "#" + info.service_type;
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name1.setText(info.user_name);
                    startTimer(countdownview1, tipslayout1, info);
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 1) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 2) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }
                }
            }
        }
    }

    /**
     * Same page caching and rebuild counter as GoodsPagerAdapter1, with ServiceAdapter1 pages and
     * service_list1 as the tab cache.
     */
    private class ServicePagerAdapter1 extends PagerAdapter {
        private int mChildCount = 0;
        private String[] titles;
        LinkedList<LinearLayout> view_cache = new LinkedList<>();

        /**
         * Allocates service_list1 before notifying, so pages created by the notify find a slot for
         * their tab; previously cached lists are discarded.
         */
        public void setData(String[] titles) {
            this.titles = titles;
            service_list1 = new ArrayList[titles.length];
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout itemView = view_cache.pollFirst();
            if (itemView == null) {
                itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);
                RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
                ServiceAdapter1 adapter = new ServiceAdapter1();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
            }
            RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
            ((ServiceAdapter1) recyclerView.getAdapter()).onShow(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LinearLayout itemView = (LinearLayout) object;
            container.removeView(itemView);
            view_cache.add(itemView);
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
            //获取所有的子页面个数
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            //判断是否还用这个页面 子页面数量大于0就说明不用 这时就返回-2 -2代表更新 会从新调用instantiateItem(ViewGroup container, int position)
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    //需求服务
    private class ServiceInfoViewHolder1 extends VH implements View.OnClickListener {
        /**
         * Holder for position 5: tabbed service pages from ServicePagerAdapter1, plus an
         * auto-scrolling strip of titles filled from the network.
         */
        TextView title = $(R.id.tv_title);
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        ServicePagerAdapter1 adapter;
        ImageView iv_titile;

        ServiceInfoViewHolder1(View itemView) {
            super(itemView);
            title.setText("需求服务");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.demand_service);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = $(R.id.tablayout);
            vp_service = $(R.id.vp_service);
            adapter = new ServicePagerAdapter1();
            vp_service.setAdapter(adapter);
            // The strip is requested at construction rather than on bind, so it loads once per
            // holder, that is once each time the adapter is attached and its holders are rebuilt.
            getServiceInfo();
        }

        /**
         * Titles reach the pager adapter before the tab strip is linked, as in
         * GoodsInfoViewHolder1.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((String[]) object);
            tablayout.setViewPager(vp_service, (String[]) object);
        }

        private HeadLineViewPager_xq adapter_xq;
        private UltraViewPager ultraViewPager;

        /**
         * On success the strip view is looked up, given a HeadLineViewPager_xq over the response
         * list, kept three pages off screen, looped endlessly and auto-scrolled every 3000 ms;
         * error and failure leave the strip without an adapter.
         */
        private void getServiceInfo() {
            HttpManager.post().url(WebAPI.RECOMMEND_SERVICESSUPPLY_BYAPP).execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(HomeServiceResponse response) {
                    ultraViewPager = $(R.id.ultra_viewpager_head);
                    ultraViewPager.setId(getAdapterPosition() + 1);
                    adapter_xq = new HeadLineViewPager_xq(response.data);
                    ultraViewPager.setAdapter(adapter_xq);
                    ultraViewPager.setOffscreenPageLimit(3);
                    ultraViewPager.setInfiniteLoop(true);
                    ultraViewPager.setAutoScroll(3000);
                }
            });
        }

        /**
         * Header tap switches MainActivity to tab 1 with RecommendFragment_V1.newInstance(0, 2),
         * the pair the sbtv_2 shortcut uses.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                MainActivity.select1(1);
                RecommendFragment_V1.newInstance(0, 2);
            }
        }

        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }
    }

    /**
     * Title-only pages for the supply-services strip; tapping a title opens
     * ServiceDemandDetailActivity for that item.
     */
    private class HeadLineViewPager_xq extends PagerAdapter {
        private List<HomeServiceResponse.ServiceInfo> list;

        public HeadLineViewPager_xq(List<HomeServiceResponse.ServiceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Each page is freshly inflated without a parent; nothing is cached, and destroyItem
            // simply removes it.
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);
            HomeServiceResponse.ServiceInfo info = list.get(position);
            container.setTag(info);
            TextView title = (TextView) itemView.findViewById(R.id.tv_title);
            // The click lambda captures this page's own item, so it does not depend on the
            // container's tag.
            title.setOnClickListener((view) -> {
                HomeServiceResponse.ServiceInfo info1 = info;
                ServiceDemandDetailActivity.start(container.getContext(), info1.id);
            });

            title.setText(info.title);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }


    /**
     * Tab page list for the section at position 6, backed by goods_list and the show-supply
     * endpoint; rows open SupplyDetailActivity with the item's supply_id.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<VH> {
        List list;
        private int at_position;

        /**
         * Same cache-or-request choice as in GoodsAdapter1, but against goods_list.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List goods = goods_list[at_position];
                if (goods == null || goods.size() == 0) {
                    getGoodsInfo(at_position);
                } else {
                    setData(goods);
                }
            }
        };

        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_item, parent, false));
        }

        private int positon_1 = 0;

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                positon_1 = position;
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Posts to the show-supply endpoint, stores the result in slot 1 of goods_list and shows
         * it on this page; the error and failure callbacks are empty.
         */
        private void getGoodsInfo(int position) {
            HttpManager.post().url(WebAPI.RECOMMEND_SHOWSUPPLY_BYAPP).execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(HomeServiceResponse response) {
                    goods_list[1] = response.data;
                    setData(response.data);
                }
            });
        }

        private void startTimer(CountdownView cdv_timer, TextView tipslayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(cdv_timer, tipslayout, info.end_time, context);
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = $(R.id.ll_0);
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_type = $(R.id.tv_type);
            TextView tv_price = $(R.id.tv_price);
            TextView tv_description = $(R.id.tv_description);
            TextView tv_name = $(R.id.tv_name);
            CountdownView countdownview = $(R.id.cdv_timer);
            TextView tipslayout = $(R.id.content);

            LinearLayout ll_1 = $(R.id.ll_1);
            ImageView iv_icon_1 = $(R.id.iv_icon_1);
            ImageView iv_icon_2 = $(R.id.iv_icon_2);
            ImageView iv_icon_3 = $(R.id.iv_icon_3);
            TextView tv_title1 = $(R.id.tv_title1);
            TextView tv_name1 = $(R.id.tv_name1);
            TextView tv_type1 = $(R.id.tv_type1);
            TextView tv_price1 = $(R.id.tv_price1);
            CountdownView countdownview1 = $(R.id.cdv_timer1);
            TextView tipslayout1 = $(R.id.content1);


            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Opens SupplyDetailActivity with the supply_id of the tagged item.
             */
            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                SupplyDetailActivity.start(itemView.getContext(), info.supply_id);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                // The layouts are swapped relative to GoodsAdapter1: row 1 gets the thumbnail
                // layout ll_1 and every other row the single-image layout ll_0 with description
                // and price.
                if ((positon_1 - 1) == 0) {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title1.setText(info.title);
                    String type = "#" + (StringUtil.isEmpty(info.product_type_one) ? info.product_type : info.product_type_one);
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type1.setText(spanString);
                    tv_name1.setText(info.user_name);
                    startTimer(countdownview1, tipslayout1, info);
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 1) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 2) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }
                    if (!StringUtil.isEmpty(info.price)) {
                        tv_price1.setText(com.veldador.sxyx.Untils.StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(info.price)), 0.857f, 8));
                    }

                } else {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title.setText(info.title);
                    tv_description.setText(info.hRRemark != null && info.hRRemark.length() != 0 ? info.hRRemark : info.remark);
                    String type = "#" + (StringUtil.isEmpty(info.product_type_one) ? info.product_type : info.product_type_one);
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_type.setText(spanString);
                    tv_name.setText(info.user_name);
                    startTimer(countdownview, tipslayout, info);
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                    if (!StringUtil.isEmpty(info.price)) {
                        tv_price.setText(com.veldador.sxyx.Untils.StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(info.price)), 0.857f, 8));
                    }
                }

            }
        }
    }

    /**
     * Same page caching and rebuild counter as GoodsPagerAdapter1, paging GoodsAdapter lists
     * backed by goods_list.
     */
    private class GoodsPagerAdapter extends PagerAdapter {
        private int mChildCount = 0;
        private String[] titles;
        LinkedList<LinearLayout> view_cache = new LinkedList<>();

        /**
         * Allocates goods_list sized to the titles before notifying; every rebind of the section
         * therefore clears each tab's cached goods.
         */
        public void setData(String[] titles) {
            this.titles = titles;
            goods_list = new ArrayList[titles.length];
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout itemView = view_cache.pollFirst();
            if (itemView == null) {
                itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);
                RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
                GoodsAdapter adapter = new GoodsAdapter();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
            }
            RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
            ((GoodsAdapter) recyclerView.getAdapter()).onShow(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LinearLayout itemView = (LinearLayout) object;
            container.removeView(itemView);
            view_cache.add(itemView);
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
            //获取所有的子页面个数
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            //判断是否还用这个页面 子页面数量大于0就说明不用 这时就返回-2 -2代表更新 会从新调用instantiateItem(ViewGroup container, int position)
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    //供应商品
    private class GoodsInfoViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 6: tabs from a String[] payload with GoodsAdapter pages; unlike the
         * two service sections it has no title strip and loads nothing at construction.
         */
        TextView title = $(R.id.tv_title);
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        GoodsPagerAdapter adapter;
        ImageView iv_titile;

        GoodsInfoViewHolder(View itemView) {
            super(itemView);
            title.setText("供应商品");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.supply_of_goods);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = $(R.id.tablayout);
            vp_service = $(R.id.vp_service);
            adapter = new GoodsPagerAdapter();
            vp_service.setAdapter(adapter);
        }

        /**
         * Titles reach the pager adapter before the tab strip is linked, so both agree on the page
         * count.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((String[]) object);
            tablayout.setViewPager(vp_service, (String[]) object);
        }

        /**
         * Header tap switches MainActivity to tab 1 with newInstance(0, 3), the pair the sbtv_3
         * shortcut uses.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                MainActivity.select1(1);
                RecommendFragment_V1.newInstance(0, 3);
            }
        }

        /**
         * Called from onViewAttachedToWindow, so each return to the window rebuilds and re-shows
         * the live tab pages.
         */
        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }

    }

    /**
     * Tab page list for position 4, backed by service_list and the services-require endpoint; rows
     * open ServiceDetailActivity by id.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<VH> {
        List list;
        private int at_position;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List services = service_list[at_position];
                if (services == null || services.size() == 0) {
                    getServiceInfo(at_position);
                } else {
                    setData(services);
                }
            }
        };

        private void onShow(int position) {
            at_position = position;
            handler.post(runnable);
        }

        void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_item, parent, false));
        }

        private int positon_1 = 0;

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                positon_1 = position;
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Posts to the services-require endpoint, stores the result in slot 1 of service_list and
         * shows it; error and failure callbacks are empty.
         */
        private void getServiceInfo(int position) {
            HttpManager.post().url(WebAPI.RECOMMEND_SERVICESREQUIRE_BYAPP).execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(HomeServiceResponse response) {
                    service_list[1] = response.data;
                    setData(response.data);
                }
            });
        }

        private void startTimer(CountdownView cdv_timer, TextView tipslayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(cdv_timer, tipslayout, info.end_time, context);
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            LinearLayout ll_0 = $(R.id.ll_0);
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_description = $(R.id.tv_description);
            TextView tv_name = $(R.id.tv_name);
            CountdownView countdownview = $(R.id.cdv_timer);
            TextView tipslayout = $(R.id.content);

            LinearLayout ll_1 = $(R.id.ll_1);
            ImageView iv_icon_1 = $(R.id.iv_icon_1);
            ImageView iv_icon_2 = $(R.id.iv_icon_2);
            ImageView iv_icon_3 = $(R.id.iv_icon_3);
            TextView tv_title1 = $(R.id.tv_title1);
            TextView tv_name1 = $(R.id.tv_name1);
            CountdownView countdownview1 = $(R.id.cdv_timer1);
            TextView tipslayout1 = $(R.id.content1);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Opens ServiceDetailActivity with the id of the tagged item.
             */
            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                ServiceDetailActivity.start(itemView.getContext(), info.id);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                // As in GoodsAdapter, row 1 gets the thumbnail layout ll_1 and every other row the
                // single-image layout ll_0.
                if ((positon_1 - 1) == 0) {
                    ll_0.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    ll_1.setVisibility(View.VISIBLE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title1.setText(info.title);
                    String type = "#" + info.service_type;
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name1.setText(info.user_name);
                    startTimer(countdownview1, tipslayout1, info);
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_icon_1);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 1) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(1).thumbnail_pic, iv_icon_2);
                    }
                    if (info.pic_urls != null && info.pic_urls.size() > 2) {
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(2).thumbnail_pic, iv_icon_3);
                    }

                } else {
                    ll_0.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    ll_1.setVisibility(View.GONE);
                    HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                    tv_title.setText(info.title);
                    tv_description.setText(info.hRRemark != null && info.hRRemark.length() != 0 ? info.hRRemark : info.remark);
                    String type = "#" + info.service_type;
                    SpannableString spanString = new SpannableString(type);
                    spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_name.setText(info.user_name);
                    startTimer(countdownview, tipslayout, info);
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        iv_image.setVisibility(View.VISIBLE);
                        com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_urls.get(0).thumbnail_pic, iv_image);
                    } else {
                        iv_image.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Same page caching and rebuild counter as GoodsPagerAdapter1, with ServiceAdapter pages and
     * service_list as the tab cache.
     */
    private class ServicePagerAdapter extends PagerAdapter {
        private int mChildCount = 0;
        private String[] titles;
        LinkedList<LinearLayout> view_cache = new LinkedList<>();

        /**
         * Allocates service_list before notifying, so newly built pages find their slot; old
         * cached lists are dropped.
         */
        public void setData(String[] titles) {
            this.titles = titles;
            service_list = new ArrayList[titles.length];
            notifyData();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout itemView = view_cache.pollFirst();
            if (itemView == null) {
                itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_service_adapter, null);
                RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
                ServiceAdapter adapter = new ServiceAdapter();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
            }
            RecyclerView recyclerView = itemView.findViewById(R.id.rv_service);
            ((ServiceAdapter) recyclerView.getAdapter()).onShow(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LinearLayout itemView = (LinearLayout) object;
            container.removeView(itemView);
            view_cache.add(itemView);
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
            //获取所有的子页面个数
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            //判断是否还用这个页面 子页面数量大于0就说明不用 这时就返回-2 -2代表更新 会从新调用instantiateItem(ViewGroup container, int position)
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    //提供服务
    private class ServiceInfoViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 4: tabbed ServiceAdapter pages plus a title strip fed from the
         * services-require endpoint, the same one its tab pages use.
         */
        TextView title = $(R.id.tv_title);
        private RelativeLayout rl_root;
        SlidingTabLayout tablayout;
        ViewPager vp_service;
        ServicePagerAdapter adapter;
        ImageView iv_titile;

        ServiceInfoViewHolder(View itemView) {
            super(itemView);
            title.setText("提供服务");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.provide_services);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            tablayout = $(R.id.tablayout);
            vp_service = $(R.id.vp_service);
            adapter = new ServicePagerAdapter();
            vp_service.setAdapter(adapter);
            // Requested once per holder at construction, not on each bind.
            getServiceInfo();
        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((String[]) object);
            tablayout.setViewPager(vp_service, (String[]) object);
        }

        private HeadLineViewPager_fw adapter_fw;
        private UltraViewPager ultraViewPager;

        /**
         * On success the strip gets a HeadLineViewPager_fw over the response list, three
         * off-screen pages, an endless loop and auto-scroll every 2000 ms; error and failure leave
         * it without an adapter.
         */
        private void getServiceInfo() {
            HttpManager.post().url(WebAPI.RECOMMEND_SERVICESREQUIRE_BYAPP).execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(HomeServiceResponse response) {
                    ultraViewPager = $(R.id.ultra_viewpager_head);
                    ultraViewPager.setId(getAdapterPosition() + 1);
                    adapter_fw = new HeadLineViewPager_fw(response.data);
                    ultraViewPager.setAdapter(adapter_fw);
                    ultraViewPager.setOffscreenPageLimit(3);
                    ultraViewPager.setInfiniteLoop(true);
                    ultraViewPager.setAutoScroll(2000);
                }
            });
        }

        /**
         * Header tap switches MainActivity to tab 1 with newInstance(0, 1), the pair the sbtv_1
         * shortcut uses.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                MainActivity.select1(1);
                RecommendFragment_V1.newInstance(0, 1);
            }
        }

        /**
         * Called from onViewAttachedToWindow to rebuild the live tab pages on each reattach.
         */
        public void notifyData() {
            if (adapter != null) {
                adapter.notifyData();
            }
        }
    }

    /**
     * Title-only strip pages like HeadLineViewPager_xq, but a title tap opens
     * ServiceDetailActivity.
     */
    private class HeadLineViewPager_fw extends PagerAdapter {
        private List<HomeServiceResponse.ServiceInfo> list;

        public HeadLineViewPager_fw(List<HomeServiceResponse.ServiceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);
            HomeServiceResponse.ServiceInfo info = list.get(position);
            container.setTag(info);
            TextView title = (TextView) itemView.findViewById(R.id.tv_title);
            title.setOnClickListener((view) -> {
                HomeServiceResponse.ServiceInfo info1 = info;
                ServiceDetailActivity.start(container.getContext(), info1.id);
            });

            title.setText(info.title);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Endless horizontal strip of foreign goods for ForeignGoodsViewHolder: getItemCount is
     * Integer.MAX_VALUE and rows wrap by modulo, so with 4 goods row 9 shows item 1.
     */
    private class GoodsListAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsBean> mList;

        public void setData(List<GoodsBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // A null list throws NullPointerException and an empty one ArithmeticException from
            // the modulo; both are caught here and the row stays unbound.
            try {
                if (holder instanceof ViewHolder)
                    holder.bindData(mList.get(position % mList.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            TextView tv_title = $(R.id.tv_title);
            TextView tv_price = $(R.id.tv_price);
            TextView tv_pay_number1 = $(R.id.tv_pay_number1);
            TextView tv_pay_number = $(R.id.tv_pay_number);
            ImageView iv_icon = $(R.id.iv_icon);

            public ViewHolder(View itemView) {
                super(itemView);
                // Image height comes from the screen width in pixels: a 1080-pixel display gives
                // (1080 - 80) / 2 = 500, computed in int before widening to double, so a
                // 1081-pixel width also gives 500.
                WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
                int w = wm.getDefaultDisplay().getWidth();
                double h = (w - 80) / 2;
                ViewGroup.LayoutParams linearParams = iv_icon.getLayoutParams();
                linearParams.height = (int) h;
                iv_icon.setLayoutParams(linearParams);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops a tap that follows another too closely, so a quick
                // double tap opens the detail screen once.
                if (UIHelper.isFastDoubleClick()) {
                    return;
                }
                GoodsBean goodsBean = (GoodsBean) itemView.getTag();
                KJDSGoodsDetailAct.start(itemView.getContext(), goodsBean.getId());
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                GoodsBean goodsBean = (GoodsBean) object;
                // The sale price is shown as given; the original price gets a fixed prefix and is
                // drawn struck through.
                tv_title.setText(goodsBean.getTitle());
                tv_price.setText(goodsBean.getPrice());
                tv_pay_number1.setText("原价:￥" + goodsBean.getOriginal_price());
                tv_pay_number1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                // Both prices are parsed as doubles; when the sale price exceeds the original, the
                // original-price view is hidden. A non-numeric price throws NumberFormatException,
                // which onBindViewHolder catches, leaving sales count and image unset.
                if (Double.valueOf(goodsBean.getPrice()) > Double.valueOf(goodsBean.getOriginal_price())) {
                    tv_pay_number1.setVisibility(View.GONE);                //当前价格高于原价时不显示原价
                }
                String SellNumber = goodsBean.getSells();
                // The sold count is formatted into the pay_number string resource.
                tv_pay_number.setText(context.getString(R.string.pay_number, SellNumber));
                if (goodsBean.getPics() != null)
                    ImageLoaderImpl.getInstance().display(context, goodsBean.getPics(), iv_icon);
            }
        }
    }

    /**
     * Endless product strip for one store: getItemCount is Integer.MAX_VALUE and each row shows
     * the product at position modulo the store's product count.
     */
    private class GoodsListitemAdapter extends RecyclerView.Adapter<VH> {
        private SCStoreInfo storeInfo;

        void setData(SCStoreInfo store) {
            storeInfo = store;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            if (holder instanceof ViewHolder) {
                List<GoodsInfo> products_list = storeInfo.getProducts_list();
                holder.bindData(products_list.get(position % products_list.size()));
            }
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            TextView tv_title = $(R.id.tv_title);
            TextView tv_price = $(R.id.tv_price);
            ImageView iv_icon = $(R.id.iv_icon);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Forwards the tap to the row's grandparent view; bindData later replaces this
             * listener.
             */
            @Override
            public void onClick(View v) {
                ((View) v.getParent().getParent()).performClick();
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                GoodsInfo goodsInfo = (GoodsInfo) object;
                tv_title.setText(goodsInfo.name);
                // The untaxed price is parsed and formatted to two decimals, so '8' becomes
                // '¥8.00'.
                tv_price.setText(String.format("¥%.2f", Float.parseFloat(goodsInfo.untax_price)));
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(goodsInfo.defaultImg, iv_icon);
                // Replaces the listener set in the constructor, so once bound, a tap checks login
                // and opens SCHomeAct instead of forwarding to the grandparent.
                itemView.setOnClickListener((v) -> {
                    if (!checkLogin())
                        return;
                    SCHomeAct.start(context);
                });
            }
        }
    }


    /**
     * Restaurant section: cover image, shop name and monthly sales, with a horizontal
     * AutoPollRecyclerView of the shop's products; a root tap opens SCHomeAct after the login
     * check.
     */
    private class RestaurantViewHolder extends VH implements View.OnClickListener {
        private TextView title;
        private RelativeLayout rl_root;
        private RoundedImageView imageView;
        private TextView tv_restaurant_name;
        private TextView tv_sell_count;
        private AutoPollRecyclerView recyclerView;
        GoodsListitemAdapter adapter;
        SCStoreInfo info;

        RestaurantViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            rl_root = itemView.findViewById(R.id.rl_root);
            imageView = itemView.findViewById(R.id.iv_icon);
            tv_restaurant_name = itemView.findViewById(R.id.tv_content);
            tv_sell_count = itemView.findViewById(R.id.tv_sales);
            recyclerView = itemView.findViewById(R.id.recyclerView_goods);
            adapter = new GoodsListitemAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            // start() is called once here, before any store has been bound.
            recyclerView.start();
            title.setText("餐厅");
            rl_root.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            SCStoreInfo storeInfo = (SCStoreInfo) object;
            tv_restaurant_name.setText(storeInfo.getShop_name());
            tv_sell_count.setText(String.format("月售%d笔", storeInfo.getMonth_num()));
            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(storeInfo.getCover_url(), imageView);
            // The whole store is handed to the product strip, which reads its product list afresh
            // on every row bind.
            adapter.setData(storeInfo);
        }

        @Override
        public void onClick(View v) {
            if (!checkLogin())
                return;
            if (v.getId() == R.id.rl_root) {
                SCHomeAct.start(context);
            }
        }
    }

    //外贸商品
    private class ForeignGoodsViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 9; its payload is a List of GoodsBean shown in an endless horizontal
         * strip.
         */
        private TextView title;
        private RelativeLayout rl_root;
        ImageView iv_titile;
        private AutoPollRecyclerView rv_goods_list;
        private GoodsListAdapter adapter;

        ForeignGoodsViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            title = itemView.findViewById(R.id.tv_title);
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.foreign_goods);
            rv_goods_list = itemView.findViewById(R.id.rv_goods_list);
            adapter = new GoodsListAdapter();
            rv_goods_list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_goods_list.setAdapter(adapter);
            rv_goods_list.start();
            rl_root.setOnClickListener(this);

        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            List<GoodsBean> goodsBeans = (List<GoodsBean>) object;
            adapter.setData(goodsBeans);
            title.setText("洋货");
        }

        /**
         * Root tap switches MainActivity to tab 4, the same target as lx1 and lx2 in
         * BannerViewHolder_new.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                MainActivity.select1(4);
            }
        }

    }

    /**
     * Consultants shown three per page; setData only stores the list, and ConsultantViewHolder
     * notifies the pager afterwards.
     */
    private class ConsultantViewPager extends PagerAdapter {
        private List<HomeHotServiceInfo> list;

        public void setData(List<HomeHotServiceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Pages are rounded up: 7 consultants give 7 / 3 + 1 = 3 pages, 6 give 2, and a null
            // list gives 0.
            if (list == null) {
                return 0;
            }
            return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_consultant_adapter, null);
            // The first slot is always filled from index position * 3; the second and third only
            // when the list reaches that far, so the last page of 7 shows only index 6 and the
            // other two slots keep the layout's own content.
            HomeHotServiceInfo info = list.get(position * 3);
            TextView tv_title = itemView.findViewById(R.id.tv_title);
            TextView tv_name = itemView.findViewById(R.id.tv_name);
            TextView tv_content = itemView.findViewById(R.id.tv_content);
            ImageView iv_head = itemView.findViewById(R.id.iv_head);
            TextView tv_consultant = itemView.findViewById(R.id.tv_consultant);
            tv_title.setText(info.user_name);
            tv_name.setText(info.position);
            tv_content.setText(info.introduction);
            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url, iv_head);
            // Contact button: logged-in users start a customer-service chat through
            // RongCloudHelper with the consultant's id, name and avatar URL; others are sent to
            // login.
            tv_consultant.setOnClickListener((v) -> {
                if (AppApplication.isLogin()) {
                    if (info != null) {
                        RongCloudHelper.startCustomService(context, info.user_id, info.user_name, info.user_headPicture_url);
                    }
                } else {
                    LoginActivity.start(context, true);
                }
            });
            if (list.size() > position * 3 + 1) {
                HomeHotServiceInfo info1 = list.get(position * 3 + 1);
                TextView tv_title2 = itemView.findViewById(R.id.tv_title2);
                TextView tv_name2 = itemView.findViewById(R.id.tv_name2);
                TextView tv_content2 = itemView.findViewById(R.id.tv_content2);
                ImageView iv_head2 = itemView.findViewById(R.id.iv_head2);
                TextView tv_consultant2 = itemView.findViewById(R.id.tv_consultant2);
                tv_title2.setText(info1.user_name);
                tv_name2.setText(info1.position);
                tv_content2.setText(info1.introduction);
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayCircle(info1.user_headPicture_url, iv_head2);
                tv_consultant2.setOnClickListener((v) -> {
                    if (AppApplication.isLogin()) {
                        if (info1 != null) {
                            RongCloudHelper.startCustomService(context, info1.user_id, info1.user_name, info1.user_headPicture_url);
                        }
                    } else {
                        LoginActivity.start(context, true);
                    }
                });
            }
            if (list.size() > position * 3 + 2) {
                HomeHotServiceInfo info2 = list.get(position * 3 + 2);
                TextView tv_title3 = itemView.findViewById(R.id.tv_title3);
                TextView tv_name3 = itemView.findViewById(R.id.tv_name3);
                TextView tv_content3 = itemView.findViewById(R.id.tv_content3);
                ImageView iv_head3 = itemView.findViewById(R.id.iv_head3);
                TextView tv_consultant3 = itemView.findViewById(R.id.tv_consultant3);
                tv_title3.setText(info2.user_name);
                tv_name3.setText(info2.position);
                tv_content3.setText(info2.introduction);
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayCircle(info2.user_headPicture_url, iv_head3);
                tv_consultant3.setOnClickListener((v) -> {
                    if (AppApplication.isLogin()) {
                        if (info2 != null) {
                            RongCloudHelper.startCustomService(context, info2.user_id, info2.user_name, info2.user_headPicture_url);
                        }
                    } else {
                        LoginActivity.start(context, true);
                    }
                });

            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    //咨询顾问
    private class ConsultantViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 12: a paged, auto-scrolling consultant carousel with a dot
         * indicator, plus an appointment form of service type, phone and name.
         */
        private TextView title = $(R.id.tv_title);
        ImageView iv_choose;
        private UltraViewPager ultraViewPager;
        private ConsultantViewPager adapter;
        ImageView iv_titile;
        TextView et_service;
        EditText et_phone;
        EditText et_name;
        /**
         * Last service type picked in the dialog; handed back to the dialog as its current choice
         * so reopening it preselects that type.
         */
        ServiceTypeResponse.ServiceTypeInfo select_serviceType;
        /**
         * Created on the first tap of the service field and reused on later taps.
         */
        ServiceTypeDialogFragment serviceTypeFragment;


        ConsultantViewHolder(View itemView) {
            super(itemView);
            title.setText("咨询顾问");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.consultant);

            iv_choose = itemView.findViewById(R.id.iv_choose);
            iv_choose.setVisibility(View.GONE);
            ultraViewPager = $(R.id.ultra_viewpager);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultraViewPager.setOffscreenPageLimit(3);
            // The indicator uses two mipmap images for selected and unselected dots, horizontal
            // and centred at the bottom with padding 10; build() is called last, after the adapter
            // has been set.
            ultraViewPager.initIndicator();
            ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusResId(R.mipmap.home_fenyexuanzhong)
                    .setNormalResId(R.mipmap.home_fenyeweixuanzhong)
                    .setIndicatorPadding(10);
            ultraViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(2000);
            adapter = new ConsultantViewPager();
            ultraViewPager.setAdapter(adapter);
            ultraViewPager.getIndicator().build();

            et_service = $(R.id.et_service);
            et_phone = (EditText) $(R.id.et_phone);
            et_name = (EditText) $(R.id.et_name);
            et_service.setOnClickListener(this);
            $(R.id.btn_appointment).setOnClickListener(this);

        }

        /**
         * setData does not notify, so the adapter that the inner ViewPager holds is notified here
         * after the list is replaced.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((List<HomeHotServiceInfo>) object);
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Fields are checked in the order service, phone, name; the first empty one shows its
            // own toast and stops, so appointment runs only when all three have text.
            if (id == R.id.btn_appointment) {
                if (BaseActivity.isEmpty(et_service.getText().toString())) {
                    ToastUtil.getInstance().show(R.string.toast_need_service);
                    return;
                }
                if (BaseActivity.isEmpty(et_phone.getText().toString())) {
                    ToastUtil.getInstance().show(R.string.toast_phone);
                    return;
                }
                if (BaseActivity.isEmpty(et_name.getText().toString())) {
                    ToastUtil.getInstance().show(R.string.toast_name);
                    return;
                }
                appointment();

            } else if (id == R.id.et_service) {
                // The dialog is created lazily and kept for later opens.
                if (serviceTypeFragment == null) {
                    serviceTypeFragment = ServiceTypeDialogFragment.newInstance();
                }
                // The listener is set again on each open; a choice stores the type and writes its
                // service_name into the service field.
                serviceTypeFragment.setOnChooseListener(new ServiceTypeDialogFragment.OnChooseListener() {
                    @Override
                    public void onChoose(Object object) {
                        select_serviceType = (ServiceTypeResponse.ServiceTypeInfo) object;
                        et_service.setText(select_serviceType.service_name);

                    }
                });
                serviceTypeFragment.setCurrent(select_serviceType);
                // Needs mAttachParent, so setAttachParent must have been called before the service
                // field is tapped.
                serviceTypeFragment.show(mAttachParent.getChildFragmentManager(), "home_service_type");

            }
        }

        /**
         * Shows the host's loading indicator, then posts name, phone and the service field's text
         * as trade_type. Every callback hides the indicator; failure also shows a network-error
         * toast, success opens AppointmentTipDialogFragment, and an error response shows nothing
         * more.
         */
        private void appointment() {
            mAttachParent.loading(true);
            HttpManager.post().url(WebAPI.SUBSCRIBESERVICE)
                    .addParams("name", et_name.getText().toString())
                    .addParams("phone", et_phone.getText().toString())
                    .addParams("trade_type", et_service.getText().toString())
                    .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                        @Override
                        public void onError(int code, String msg) {
                           mAttachParent.loading(false);
                        }

                        @Override
                        public void onFail() {
                            mAttachParent.loading(false);
                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onSuccess(Object user) {
                            mAttachParent.loading(false);
                            AppointmentTipDialogFragment.newInstance().show(mAttachParent.getChildFragmentManager(), "appointment");
                        }
                    });

        }
    }


    /**
     * Plain vertical list of service items; unlike the tab pages it has one layout and reads a
     * single pic_url string instead of a picture list.
     */
    private class OtherHotServiceAdapter extends RecyclerView.Adapter<VH> {
        List list;

        void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_service_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private void startTimer(CountdownView cdv_timer, TextView tipslayout, HomeServiceResponse.ServiceInfo info) {
            CountDownHelper.start(cdv_timer, tipslayout, info.end_time, context);
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_description = $(R.id.tv_description);
            TextView tv_type = $(R.id.tv_type);
            TextView tv_name = $(R.id.tv_name);
            CountdownView countdownview = $(R.id.cdv_timer);
            TextView tipslayout = $(R.id.content);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Opens ServiceDetailActivity with the id of the tagged item.
             */
            @Override
            public void onClick(View v) {
                HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) itemView.getTag();
                ServiceDetailActivity.start(itemView.getContext(), info.id);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                HomeServiceResponse.ServiceInfo info = (HomeServiceResponse.ServiceInfo) object;
                tv_title.setText(info.title);
                tv_description.setText(info.hRRemark != null && info.hRRemark.length() != 0 ? info.hRRemark : info.remark);
                String type = "#" + info.service_type;
                SpannableString spanString = new SpannableString(type);
                spanString.setSpan(new ForegroundColorSpan(0xFFFF9160), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_type.setText(spanString);
                tv_name.setText(info.user_name);
                startTimer(countdownview, tipslayout, info);
                // The image is shown only when pic_url is non-empty, and hidden otherwise so a
                // reused row does not keep an old picture.
                if (info.pic_url != null && info.pic_url.length() > 0) {
                    iv_image.setVisibility(View.VISIBLE);
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic_url, iv_image);
                } else {
                    iv_image.setVisibility(View.GONE);
                }
            }
        }
    }

    //其他人在寻找的热门部分
    private class OtherHotServiceViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 11; its payload is a List of ServiceInfo, and onViewAttachedToWindow
         * redraws its list on each attach.
         */
        TextView tv_title;
        private RelativeLayout rl_root;
        RecyclerView recyclerView;
        OtherHotServiceAdapter adapter;
        private ImageView iv_ad;
        ImageView iv_titile;

        OtherHotServiceViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.hot_information_others_are_looking_for);
            iv_ad = itemView.findViewById(R.id.iv_ad);
            recyclerView = itemView.findViewById(R.id.rv_other_service);
            adapter = new OtherHotServiceAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            rl_root.setOnClickListener(this);
            iv_ad.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            List<HomeServiceResponse.ServiceInfo> list = (List<HomeServiceResponse.ServiceInfo>) object;
            adapter.setData(list);
            tv_title.setText("其他人在寻找的热门信息");
        }

        /**
         * A root tap opens ServiceListActivity with null and true; the ad image opens
         * PublishHeadLineActivity with the cached user info.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_root) {
                ServiceListActivity.start(context, null, true);

            } else if (id == R.id.iv_ad) {
                PublishHeadLineActivity.start(context, UserInfoCache.getInstance().getUserInfo());
            }
        }
    }


    /**
     * Holder for position 2: a horizontal hot-search list plus six text shortcuts and five image
     * shortcuts.
     */
    private class HotSearchViewHolder extends VH implements View.OnClickListener {
        RecyclerView recyclerView;
        HotSearchAdapter adapter;
        Runnable runnable;
        public TextView sbtv_0;
        public TextView sbtv_1;
        public TextView sbtv_2;
        public TextView sbtv_3;
        public TextView sbtv_4;
        public TextView sbtv_5;
        public ImageView iv_cg;
        public ImageView iv_sd;
        public ImageView iv_dc;
        public ImageView iv_sj;
        public ImageView iv_more;

        HotSearchViewHolder(View itemView) {
            super(itemView);
            recyclerView = $(R.id.rv_hot_search);
            // Turns off nested scrolling for the inner list, so its scrolls are not passed to the
            // outer list as nested scroll events.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new HotSearchAdapter();
            recyclerView.setAdapter(adapter);
            // The runnable reads the payload from the item view's tag when it runs, not when it is
            // posted, so if two binds happen before it runs, both runs show the newer payload.
            runnable = () -> {
                adapter.setData((HotSearchResponse) itemView.getTag());
                adapter.notifyDataSetChanged();
            };
            sbtv_0 = $(R.id.sbtv_0);
            sbtv_1 = $(R.id.sbtv_1);
            sbtv_2 = $(R.id.sbtv_2);
            sbtv_3 = $(R.id.sbtv_3);
            sbtv_4 = $(R.id.sbtv_4);
            sbtv_5 = $(R.id.sbtv_5);
            sbtv_0.setOnClickListener(this);
            sbtv_1.setOnClickListener(this);
            sbtv_2.setOnClickListener(this);
            sbtv_3.setOnClickListener(this);
            sbtv_4.setOnClickListener(this);
            sbtv_5.setOnClickListener(this);
            iv_cg = $(R.id.iv_cg);
            iv_sd = $(R.id.iv_sd);
            iv_dc = $(R.id.iv_dc);
            iv_sj = $(R.id.iv_sj);
            iv_more = $(R.id.iv_more);
            iv_cg.setOnClickListener(this);
            iv_sd.setOnClickListener(this);
            iv_dc.setOnClickListener(this);
            iv_sj.setOnClickListener(this);
            iv_more.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            // Posting defers the inner adapter update to the view's message queue, after the
            // current bind has returned.
            itemView.post(runnable);
        }

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            // Each text shortcut highlights itself and resets the other five to the default
            // colour. sbtv_0 to sbtv_4 switch MainActivity to tab 1 with
            // RecommendFragment_V1.newInstance(0, n), n being 5, 1, 2, 3 and 4 in that order;
            // sbtv_5 opens NewsActivity instead.
            switch (resId) {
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
                case R.id.sbtv_2:
                    sbtv_2.setTextColor(0xFFF43A47);
                    sbtv_1.setTextColor(0xFF333333);
                    sbtv_0.setTextColor(0xFF333333);
                    sbtv_3.setTextColor(0xFF333333);
                    sbtv_4.setTextColor(0xFF333333);
                    sbtv_5.setTextColor(0xFF333333);
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 2);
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
                    NewsActivity.start(context);
                    break;
                // Image shortcuts: iv_sj goes to tab 1 with (0, 0), iv_dc opens WLBHomeActivity,
                // iv_sd opens KDBHomeActivity, iv_more switches to tab 3 and iv_cg opens
                // MyPurchaseActivity.
                case R.id.iv_sj:
                    MainActivity.select1(1);
                    RecommendFragment_V1.newInstance(0, 0);
                    break;
                case R.id.iv_dc:
                    WLBHomeActivity.start(context);
                    break;
                case R.id.iv_sd:
                    KDBHomeActivity.start(context);
                    break;
                case R.id.iv_more:
                    MainActivity.select1(3);
                    break;
                case R.id.iv_cg:
                    MyPurchaseActivity.start(context);
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Image carousel whose items are BannerInfo objects; its auto-play is started and stopped by
     * the adapter's window attach and detach callbacks.
     */
    private class BannerViewHolder extends VH {
        Banner banner = $(R.id.banner);
        List<BannerResponse.BannerInfo> banner_list;

        BannerViewHolder(View itemView) {
            super(itemView);
            // Style 1, auto-play, 3000 ms between slides. The image loader receives each
            // BannerInfo as its path, since those objects are what bindData hands to setImages,
            // and loads its banner_url stretched to fill the view.
            banner.setBannerStyle(1)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            // A path of any other type fails the cast; the exception is caught and
                            // that slide stays blank.
                            try {
                                BannerResponse.BannerInfo info = (BannerResponse.BannerInfo) path;
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(info.banner_url, imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public void bindData(Object object) {
            // Non-list payloads, null included, are ignored. Auto-play is stopped before the
            // images are replaced and the carousel restarted; the off-screen limit is one less
            // than the banner count, so 4 banners keep 3 neighbours.
            if (object != null && object instanceof List) {
                banner_list = (List<BannerResponse.BannerInfo>) object;
                banner.stopAutoPlay();
                banner.setImages(banner_list).setOffscreenPageLimit(banner_list.size() - 1).start();
            }
        }
    }


    /**
     * Holder for position 3: four product images in two groups, with the group names and two
     * prices. It fills from the bound payload and again from its own request on each bind.
     */
    private class BannerViewHolder_new extends VH implements View.OnClickListener {
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView img4;
        private TextView lx1;
        private TextView lx2;
        private QMUIRelativeLayout qmuiRelativeLayout;
        private TextView price1;
        private TextView price2;
        private QMUIRelativeLayout qmuiRelativeLayout1;
        List<NewGoodsBean.DataBeanX> new_goods;
        /**
         * Groups behind the four images; image taps read product ids from it, and whichever of the
         * bound payload or the response was applied last is kept.
         */
        private List<NewGoodsBean.DataBeanX> re;

        BannerViewHolder_new(View itemView) {
            super(itemView);
            img1 = $(R.id.img1);
            img2 = $(R.id.img2);
            img3 = $(R.id.img3);
            img4 = $(R.id.img4);
            img1.setOnClickListener(this);
            img2.setOnClickListener(this);
            img3.setOnClickListener(this);
            img4.setOnClickListener(this);
            lx1 = $(R.id.lx1);
            lx1.setOnClickListener(this);
            lx2 = $(R.id.lx2);
            lx2.setOnClickListener(this);
            price1 = $(R.id.price1);
            price2 = $(R.id.price2);
            qmuiRelativeLayout = $(R.id.qm1);
            qmuiRelativeLayout1 = $(R.id.qm2);
        }


        @Override
        public void bindData(Object object) {
            // The request starts on every bind; its response later overwrites the views and re
            // that the payload fills below.
            getForeignGoods();
            List<NewGoodsBean.DataBeanX> newGoodsBeanXS = (List<NewGoodsBean.DataBeanX>) object;
            // Mapping: img1 and img2 show items 0 and 1 of group 0, img3 and img4 items 0 and 1 of
            // group 1, lx1 and lx2 the two group names, and price1 and price2 the prices of items
            // 0 and 1 of group 0. The list therefore needs at least two groups with at least two
            // items each. Image paths are relative and prefixed with KjdsAPI.HOST; null paths skip
            // the load.
            if (newGoodsBeanXS != null && newGoodsBeanXS.size() > 0) {
                re = newGoodsBeanXS;
                if ((newGoodsBeanXS.get(0).getData().get(0)).getPics() != null)
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (newGoodsBeanXS.get(0).getData().get(0)).getPics(), img1);
                if ((newGoodsBeanXS.get(0).getData().get(1)).getPics() != null)
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (newGoodsBeanXS.get(0).getData().get(1)).getPics(), img2);
                if ((newGoodsBeanXS.get(1).getData().get(0)).getPics() != null)
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (newGoodsBeanXS.get(1).getData().get(0)).getPics(), img3);
                if ((newGoodsBeanXS.get(1).getData().get(1)).getPics() != null)
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (newGoodsBeanXS.get(1).getData().get(1)).getPics(), img4);
                lx1.setText(newGoodsBeanXS.get(0).getName());
                lx2.setText(newGoodsBeanXS.get(1).getName());
                price1.setText(newGoodsBeanXS.get(0).getData().get(0).getPrice());
                price2.setText(newGoodsBeanXS.get(0).getData().get(1).getPrice());
            }
        }

        private void getForeignGoods() {

            // Asks the commodity endpoint for the first page of 30 items, sorted by sells.
            String url = String.format("%s?by=sells&pageIndex=1&pageSize=30", KjdsAPI.COMMODITY);
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<NewGoodsBean.DataBeanX>>() {
                @Override
                public void onError(int code, String msg) {

                }


                @Override
                public void onSuccess(List<NewGoodsBean.DataBeanX> goods_list1) {
                    // Applies the same mapping as bindData; the error and failure callbacks do
                    // nothing, leaving the payload's values on screen.
                    if (goods_list1 != null && goods_list1.size() > 0) {
                        re = goods_list1;
                        if ((goods_list1.get(0).getData().get(0)).getPics() != null)
                            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (goods_list1.get(0).getData().get(0)).getPics(), img1);
                        if ((goods_list1.get(0).getData().get(1)).getPics() != null)
                            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (goods_list1.get(0).getData().get(1)).getPics(), img2);
                        if ((goods_list1.get(1).getData().get(0)).getPics() != null)
                            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (goods_list1.get(1).getData().get(0)).getPics(), img3);
                        if ((goods_list1.get(1).getData().get(1)).getPics() != null)
                            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(KjdsAPI.HOST + (goods_list1.get(1).getData().get(1)).getPics(), img4);
                        lx1.setText(goods_list1.get(0).getName());
                        lx2.setText(goods_list1.get(1).getName());
                        price1.setText(goods_list1.get(0).getData().get(0).getPrice());
                        price2.setText(goods_list1.get(0).getData().get(1).getPrice());
                    }
                }

                @Override
                public void onFail() {

                }
            });

        }


        /**
         * Image taps open KJDSGoodsDetailAct for the matching group and item in re; both group
         * names switch MainActivity to tab 4.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img1:
                    KJDSGoodsDetailAct.start(itemView.getContext(), re.get(0).getData().get(0).getId());
                    break;

                case R.id.img2:
                    KJDSGoodsDetailAct.start(itemView.getContext(), re.get(0).getData().get(1).getId());
                    break;
                case R.id.img3:
                    KJDSGoodsDetailAct.start(itemView.getContext(), re.get(1).getData().get(0).getId());
                    break;
                case R.id.img4:
                    KJDSGoodsDetailAct.start(itemView.getContext(), re.get(1).getData().get(1).getId());
                    break;
                case R.id.lx1:
                case R.id.lx2:
                    MainActivity.select1(4);
                    break;
            }
        }
    }

    //跨境头条
    private class HeadlineViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 1: one headline list drives two UltraViewPagers, a vertical one of
         * full cards and a horizontal one of titles, both looping and auto-scrolling every 3000
         * ms.
         */
        private TextView title;
        private RelativeLayout rl_root;
        private UltraViewPager ultraViewPager;
        private UltraViewPager ultraViewPager_head;
        private HeadLineViewPager adapter;
        private HeadLineViewPager1 adapter1;
        ImageView iv_titile;

        HeadlineViewHolder(View itemView) {
            super(itemView);
            title = $(R.id.tv_title);
            title.setText("跨境头条");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.cross_border_headlines);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            ultraViewPager = $(R.id.ultra_viewpager);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            ultraViewPager.setOffscreenPageLimit(3);
            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(3000);

            ultraViewPager_head = $(R.id.ultra_viewpager_head);
            ultraViewPager_head.setId(getAdapterPosition() + 1);
            ultraViewPager_head.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultraViewPager_head.setOffscreenPageLimit(3);
            ultraViewPager_head.setInfiniteLoop(true);
            ultraViewPager_head.setAutoScroll(3000);

        }

        /**
         * Each bind builds new adapters for both pagers over the same list, then notifies the
         * adapter each inner ViewPager holds.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            List<HeadlineListResponse.HeadlineInfo> list = (List<HeadlineListResponse.HeadlineInfo>) object;
            adapter = new HeadLineViewPager(list);
            ultraViewPager.setAdapter(adapter);
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();
            adapter1 = new HeadLineViewPager1(list);
            ultraViewPager_head.setAdapter(adapter1);
            ultraViewPager_head.getViewPager().getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Header tap opens NewsActivity.
            if (v.getId() == R.id.rl_root) {
                NewsActivity.start(context);
            }
        }
    }

    /**
     * Full headline cards: up to three images, title, type name, author, view count and a time
     * derived by TimeUtil.convertTime from post_date; tapping the card routes through
     * startNewsDetail.
     */
    private class HeadLineViewPager extends PagerAdapter {
        private List<HeadlineListResponse.HeadlineInfo> list;

        public HeadLineViewPager(List<HeadlineListResponse.HeadlineInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter, null);
            HeadlineListResponse.HeadlineInfo info = list.get(position);
            RelativeLayout rl_content = itemView.findViewById(R.id.rl_content);
            ImageView iv_icon_1 = itemView.findViewById(R.id.iv_icon_1);
            ImageView iv_icon_2 = itemView.findViewById(R.id.iv_icon_2);
            ImageView iv_icon_3 = itemView.findViewById(R.id.iv_icon_3);
            TextView tv_title = itemView.findViewById(R.id.tv_title);
            TextView tv_type = itemView.findViewById(R.id.tv_type);
            TextView tv_source = itemView.findViewById(R.id.tv_source);
            TextView tv_comment = itemView.findViewById(R.id.tv_comment);
            TextView tv_time = itemView.findViewById(R.id.tv_time);
            rl_content.setOnClickListener((view) -> {
                startNewsDetail(info);
            });
            // One image request per available picture URL, up to three, each loaded without
            // cropping.
            if (info.pic_urls != null && info.pic_urls.size() > 0)
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(info.pic_urls.get(0), iv_icon_1);
            if (info.pic_urls != null && info.pic_urls.size() > 1)
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(info.pic_urls.get(1), iv_icon_2);
            if (info.pic_urls != null && info.pic_urls.size() > 2)
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().displayNoCrop(info.pic_urls.get(2), iv_icon_3);
            tv_title.setText(info.title);
            tv_type.setText(info.news_type_name);
            tv_source.setText(info.user_name);
            tv_comment.setText(info.count + " 浏览");
            // The raw post_date is converted for display by TimeUtil.convertTime with the
            // adapter's context.
            tv_time.setText(TimeUtil.convertTime(context, info.post_date));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * Chooses the screen by info.type: 0 opens HeadLineDetailActivity without a video URL,
         * using img_thumb or else the first picture; 1 opens WebActivity on h5_url with the
         * promotion title; 2 opens HeadLineDetailActivity with video_url, using img_thumb or else
         * video_pic; 3 opens WebActivity on h5_url with share info. Types 0 and 2 need a non-empty
         * news_id and type 3 a non-empty h5_url; other types and null info do nothing.
         */
        private void startNewsDetail(HeadlineListResponse.HeadlineInfo info) {
            if (info == null)
                return;

            switch (info.type) {
                case 0:
                    if (info.news_id != null && info.news_id.length() > 0) {
                        String imgUrl = info.img_thumb;
                        if (StringUtil.isEmpty(imgUrl)) {
                            if (info.pic_urls != null && info.pic_urls.size() > 0) {
                                imgUrl = info.pic_urls.get(0);
                            }
                        }
                        HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), info.news_type_name, info.title, info.news_id, info.post_date, null, info.video_pic, imgUrl, info.ad_type);
                    }
                    break;
                case 1:
                    WebActivity.start(context, context.getString(R.string.promotion), info.h5_url);
                    break;
                case 2:
                    if (info.news_id != null && info.news_id.length() > 0) {
                        String imgUrl = com.veldador.sxyx.Untils.StringUtil.isEmpty(info.img_thumb) ? info.video_pic : info.img_thumb;
                        HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), info.news_type_name, info.title, info.news_id, info.post_date, info.video_url, info.video_pic, imgUrl, info.ad_type);
                    }
                    break;
                case 3:
                    if (info.h5_url != null && info.h5_url.length() > 0) {
                        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                        shareInfo.title = info.title;
                        shareInfo.description = "";
                        // The share link is a fixed prefix followed by news_id, then '&ad_type='
                        // and the ad type; the description is empty and the image is the first
                        // picture when one exists.
                        shareInfo.url = String.format("%s%s&ad_type=%s", "http://m.newsportal.example/#/share/newsdetail?id=", info.news_id, info.ad_type);
                        if (info.pic_urls != null && info.pic_urls.size() > 0)
                            shareInfo.image_url = info.pic_urls.get(0);
                        WebActivity.start(context, context.getString(R.string.ad_title), info.h5_url, shareInfo);
                    }
                    break;
            }
        }
    }


    /**
     * Title-only pages over the same headline list; a title tap goes through this class's
     * startNewsDetail, which routes exactly like HeadLineViewPager's.
     */
    private class HeadLineViewPager1 extends PagerAdapter {
        private List<HeadlineListResponse.HeadlineInfo> list;

        public HeadLineViewPager1(List<HeadlineListResponse.HeadlineInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head, null);
            HeadlineListResponse.HeadlineInfo info = list.get(position);
            TextView title = (TextView) itemView.findViewById(R.id.tv_title);
            title.setOnClickListener((view) -> {
                startNewsDetail(info);
            });

            title.setText(info.title);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * Same routing by type as HeadLineViewPager.startNewsDetail, duplicated so each adapter is
         * self-contained.
         */
        private void startNewsDetail(HeadlineListResponse.HeadlineInfo info) {
            if (info == null)
                return;

            switch (info.type) {
                case 0:
                    if (info.news_id != null && info.news_id.length() > 0) {
                        String imgUrl = info.img_thumb;
                        if (StringUtil.isEmpty(imgUrl)) {
                            if (info.pic_urls != null && info.pic_urls.size() > 0) {
                                imgUrl = info.pic_urls.get(0);
                            }
                        }
                        HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), info.news_type_name, info.title, info.news_id, info.post_date, null, info.video_pic, imgUrl, info.ad_type);
                    }
                    break;
                case 1:
                    WebActivity.start(context, context.getString(R.string.promotion), info.h5_url);
                    break;
                case 2:
                    if (info.news_id != null && info.news_id.length() > 0) {
                        String imgUrl = com.veldador.sxyx.Untils.StringUtil.isEmpty(info.img_thumb) ? info.video_pic : info.img_thumb;
                        HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), info.news_type_name, info.title, info.news_id, info.post_date, info.video_url, info.video_pic, imgUrl, info.ad_type);
                    }
                    break;
                case 3:
                    if (info.h5_url != null && info.h5_url.length() > 0) {
                        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                        shareInfo.title = info.title;
                        shareInfo.description = "";
                        shareInfo.url = String.format("%s%s&ad_type=%s", "http://m.newsportal.example/#/share/newsdetail?id=", info.news_id, info.ad_type);
                        if (info.pic_urls != null && info.pic_urls.size() > 0)
                            shareInfo.image_url = info.pic_urls.get(0);
                        WebActivity.start(context, context.getString(R.string.ad_title), info.h5_url, shareInfo);
                    }
                    break;
            }
        }
    }

    /**
     * ViewPager driven by vertical gestures: each touch point is remapped so a vertical drag
     * reaches the horizontal paging logic as a horizontal one.
     */
    public class VerticalViewPager extends ViewPager {
        public VerticalViewPager(Context context) {
            this(context, null);
        }

        public VerticalViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Installs DefaultTransformer from the banner library; true asks for pages to be drawn
            // from last to first.
            setPageTransformer(true, new DefaultTransformer());
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Interception sees the swapped event, and the second call swaps it back because the
            // same MotionEvent goes on to children when not intercepted. In a 1000 by 500 view,
            // (300, 50) becomes (50 / 500 * 1000, 300 / 1000 * 500) = (100, 150), and swapping
            // again gives (150 / 500 * 1000, 100 / 1000 * 500) = (300, 50).
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Here the event is consumed by this view, so it is not swapped back.
            return super.onTouchEvent(swapXY(ev));
        }

        //交换触摸事件的横纵坐标，让横向滑动变为纵向滑动
        private MotionEvent swapXY(MotionEvent ev) {
            // Each coordinate is scaled by the ratio of the two sides, so a point keeps its
            // relative place while moving to the other axis; the event is changed in place and
            // returned.
            float width = getWidth();
            float height = getHeight();
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
            return ev;
        }
    }

    /**
     * 最新平台订单
     */
    private class LatestOrderViewHolder extends VH implements View.OnClickListener {
        /**
         * Holder for position 8: a vertically scrolling pager of quote pages, six quotes each,
         * looping endlessly and moving every 2000 ms.
         */
        private QMUIRelativeLayout rl_content;
        /**
         * Field initialisers run after super(itemView) has returned, so itemView is already set
         * when this lookup runs.
         */
        private TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        private UltraViewPager ultraViewPager;
        private OrderAdapter1 orderAdapter1;
        private RelativeLayout rl_root;
        ImageView iv_titile;
        private AutoPollRecyclerView recyclerview;
        private LinearLayout l_all;

        LatestOrderViewHolder(View itemView) {
            super(itemView);
            tv_title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.latest_platform_order);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);

            l_all = itemView.findViewById(R.id.all);
            l_all.setOnClickListener(this);
            ultraViewPager = $(R.id.ultra_viewpager_order);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
            ultraViewPager.setOffscreenPageLimit(3);
            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(2000);
            orderAdapter1 = new OrderAdapter1();
            ultraViewPager.setAdapter(orderAdapter1);
        }

        /**
         * setList notifies OrderAdapter1 itself; the adapter that the inner ViewPager holds is
         * then notified as well.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            ShippingBaojiaListBean bean = (ShippingBaojiaListBean) object;
            tv_title.setText("最新平台订单");
            orderAdapter1.setList(bean.getData());
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();

        }

        /**
         * Only the l_all view uses this listener; it applies the same login gate as each quote
         * page.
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
     * Grid rows of goods for one PurchaseViewPager page; a tap checks login and opens
     * GoodsDetailActivity with the product id and "1".
     */
    private class PurchaseAdapter extends RecyclerView.Adapter<VH> {
        private List list;

        void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }


        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_icon = $(R.id.iv_icon);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_address = $(R.id.tv_address);
            TextView tv_price = $(R.id.tv_price);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * checkLogin already opens the login screen when it fails, so the handler only has to
             * return.
             */
            @Override
            public void onClick(View v) {
                if (!checkLogin())
                    return;

                MyGoodsResponse.MyGoodsInfo info = (MyGoodsResponse.MyGoodsInfo) itemView.getTag();
                GoodsDetailActivity.start(context, info.product_id, "1");
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                MyGoodsResponse.MyGoodsInfo info = (MyGoodsResponse.MyGoodsInfo) object;
                tv_title.setText(info.name);
                tv_price.setText(String.format("¥%s", info.price));
                // The first picture is loaded when the picture list is non-null; an empty list
                // throws IndexOutOfBoundsException, caught by onBindViewHolder.
                if (info.pic != null) {
                    com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic.get(0), iv_icon);
                }
                // Shows the shop's full name, or an empty string when the item has no shop.
                tv_address.setText(info.shop == null ? "" : info.shop.cus_full_name);
            }
        }
    }

    /**
     * Four goods per page in a two-column grid: 10 goods give 10 / 4 + 1 = 3 pages, and page 2
     * shows subList(8, min(12, 10)), that is items 8 and 9.
     */
    private class PurchaseViewPager extends PagerAdapter {
        private List<MyGoodsResponse.MyGoodsInfo> list;

        public void setData(List<MyGoodsResponse.MyGoodsInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }
            return list.size() % 4 == 0 ? list.size() / 4 : list.size() / 4 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own layout, grid and PurchaseAdapter; nothing is cached
            // between pages.
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_purchase_adapter, null);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            PurchaseAdapter adapter = new PurchaseAdapter();
            recyclerView.setAdapter(adapter);
            if (position * 4 < list.size()) {
                adapter.setData(list.subList(position * 4, Math.min((position + 1) * 4, list.size())));
            } else {
                adapter.setData(list.subList(position * 4, list.size() - 1));
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    //采购宝
    private class PurchaseViewHolder extends VH implements View.OnClickListener {
        /**
         * Purchase section: a paged carousel with a dot indicator, looping and auto-scrolling
         * every 2000 ms; the header opens MyPurchaseActivity only for logged-in users.
         */
        private TextView title = $(R.id.tv_title);
        private RelativeLayout rl_root;
        private UltraViewPager ultraViewPager;
        private PurchaseViewPager adapter;
        ImageView iv_titile;

        PurchaseViewHolder(View itemView) {
            super(itemView);
            title.setText("采购宝");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.purchasing_treasure);

            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
            ultraViewPager = $(R.id.purchase_viewpager);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultraViewPager.setOffscreenPageLimit(3);
            ultraViewPager.initIndicator();
            ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusResId(R.mipmap.home_fenyexuanzhong)
                    .setNormalResId(R.mipmap.home_fenyeweixuanzhong)
                    .setIndicatorPadding(10);
            ultraViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
            ultraViewPager.setInfiniteLoop(true);
            ultraViewPager.setAutoScroll(2000);
            adapter = new PurchaseViewPager();
            ultraViewPager.setAdapter(adapter);
            ultraViewPager.getIndicator().build();
        }

        /**
         * setData already notifies PurchaseViewPager; the adapter held by the inner ViewPager is
         * then notified too.
         */
        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((List<MyGoodsResponse.MyGoodsInfo>) object);
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                if (checkLogin()) {
                    MyPurchaseActivity.start(context);
                }
            }
        }
    }

    //热门服务
    private class HotServicesViewHolder extends VH implements View.OnClickListener {
        /**
         * Hot services carousel of one service per page, horizontal and looping, with a
         * multi-screen ratio of 0.7 and no automatic height measuring.
         */
        private TextView title = $(R.id.tv_title);
        private ImageView iv_choose;
        private UltraViewPager ultraViewPager;
        private HotServicesViewPager adapter;
        private ImageView iv_titile;

        HotServicesViewHolder(View itemView) {
            super(itemView);
            title.setText("热门服务");
            title.setVisibility(View.GONE);
            iv_titile = $(R.id.iv_titile);
            iv_titile.setVisibility(View.VISIBLE);
            iv_titile.setImageResource(R.mipmap.hot_service);
            iv_choose = itemView.findViewById(R.id.iv_choose);
            iv_choose.setVisibility(View.GONE);
            ultraViewPager = $(R.id.hot_viewpager);
            ultraViewPager.setId(getAdapterPosition() + 1);
            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            adapter = new HotServicesViewPager();
            ultraViewPager.setAdapter(adapter);
            ultraViewPager.setMultiScreen(0.7f);
            ultraViewPager.setAutoMeasureHeight(false);
            ultraViewPager.setInfiniteLoop(true);
        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            adapter.setData((List<HomeHotServiceInfo>) object);
            ultraViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * One service per page; setData does not notify, HotServicesViewHolder does so after calling
     * it.
     */
    private class HotServicesViewPager extends PagerAdapter {
        private List<HomeHotServiceInfo> list;

        public void setData(List<HomeHotServiceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_hot_services_adapter, null);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_type = view.findViewById(R.id.tv_type);
            TextView tv_price = view.findViewById(R.id.tv_price);
            TextView tv_content = view.findViewById(R.id.tv_content);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            HomeHotServiceInfo info = list.get(position);
            tv_title.setText(info.title);
            tv_type.setText("#" + info.service_type);
            // Shows payMoney, or a fixed price-negotiable text when it is empty.
            tv_price.setText(StringUtil.isEmpty(info.payMoney) ? "价格面议" : info.payMoney);
            tv_content.setText(info.remark);
            com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(info.pic, iv_icon);
            // A tap on the page opens ServiceDetailActivity for the captured item's id.
            view.setOnClickListener((v) -> {
                ServiceDetailActivity.start(context, info.id);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    //商翔通
    private class SXTItemAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Vertical list of items, each with a go_into button whose target depends on the item's
         * funcid.
         */
        private List<SXTHomeResponse> list;

        public void setData(List<SXTHomeResponse> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sxt_items, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            if (holder instanceof ViewHolder) {
                holder.bindData(list.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }


        class ViewHolder extends VH implements View.OnClickListener {
            private RoundedImageView imageView;
            private TextView title;
            private TextView description;
            private TextView go_into;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                title = itemView.findViewById(R.id.title);
                description = itemView.findViewById(R.id.description);
                go_into = itemView.findViewById(R.id.go_into);
                go_into.setOnClickListener(this);
            }

            @Override
            public void bindData(Object object) {
                itemView.setTag(object);
                SXTHomeResponse sxtHomeResponse = (SXTHomeResponse) object;
                com.veldador.sxyx.Untils.glide.ImageLoaderImpl.getInstance().display(sxtHomeResponse.getIcon(), imageView, R.mipmap.bg_img);
                title.setText(sxtHomeResponse.getTitle());
                description.setText(sxtHomeResponse.getContent());
            }

            /**
             * Login is checked first; funcid 0 opens SettlementAct, 2 opens ReceiptAct, and any
             * other value does nothing.
             */
            @Override
            public void onClick(View v) {
                SXTHomeResponse sxtHomeResponse = (SXTHomeResponse) itemView.getTag();
                if (!checkLogin())
                    return;

                if (v.getId() == R.id.go_into) {
                    if (sxtHomeResponse.getFuncid() == 0) {
                        SettlementAct.start(itemView.getContext());
                    } else if (sxtHomeResponse.getFuncid() == 2) {
                        ReceiptAct.start(itemView.getContext());
                    }
                }
            }
        }
    }

    private class ShangXiangTongViewHolder extends VH implements View.OnClickListener {
        /**
         * Section listing items with 12dp gaps from SpacesItemDecoration; its header opens
         * SXTHomeAct after the login check.
         */
        private TextView title;
        private RelativeLayout rl_root;
        private RecyclerView recyclerView;
        private SXTItemAdapter adapter;


        ShangXiangTongViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            title = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.rv_items);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dp2px(context, 12)));
            adapter = new SXTItemAdapter();
            recyclerView.setAdapter(adapter);
            rl_root.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            itemView.setTag(object);
            List<SXTHomeResponse> sxtHomeResponse = (List<SXTHomeResponse>) object;
            adapter.setData(sxtHomeResponse);
            title.setText("商翔通");
        }

        @Override
        public void onClick(View v) {
            if (!checkLogin())
                return;
            if (v.getId() == R.id.rl_root) {
                SXTHomeAct.start(context);
            }
        }
    }


    //商单宝
    private class ShangChanBaoViewHolder extends VH implements View.OnClickListener {
        /**
         * Statistics section with three gradient progress bars and three totals; its header opens
         * KDBHomeActivity after the login check.
         */
        private TextView title;
        private RelativeLayout rl_root;
        /**
         * Field initialisers run after super(itemView), so itemView is already set for these
         * lookups.
         */
        private GradientProgressBarView view1 = itemView.findViewById(R.id.view1);
        private GradientProgressBarView view2 = itemView.findViewById(R.id.view2);
        private GradientProgressBarView view3 = itemView.findViewById(R.id.view3);
        private TextView content1 = itemView.findViewById(R.id.content1);
        private TextView content2 = itemView.findViewById(R.id.content2);
        private TextView content3 = itemView.findViewById(R.id.content3);

        ShangChanBaoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            rl_root = itemView.findViewById(R.id.rl_root);
            rl_root.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object) {
            KDBStatisticsBean kdbStatisticsBean = (KDBStatisticsBean) object;
            itemView.setTag(object);
            title.setText("商单宝");

            // Gradient colours are set on every bind, before the null check, so both branches draw
            // with the same colours.
            view1.setBackgroundShader("#FFD0C4", "#FFECE6");
            view1.setAngleShader("#FFBF8D", "#FF7753");

            view2.setBackgroundShader("#CBDAFF", "#EDF9FF");
            view2.setAngleShader("#8FDAFF", "#004BFF");

            view3.setBackgroundShader("#FFC8D5", "#FFECF6");
            view3.setAngleShader("#FF9ED0", "#FF2858");

            // A null payload shows zeros everywhere: 0 progress, '0%' labels, '￥0' for the money
            // total and '0' for the other two.
            if (kdbStatisticsBean == null) {
                view1.setProgress(0);
                view1.setTextAndColor("#FF7753", "0%");

                view2.setProgress(0);
                view2.setTextAndColor("#004BFF", "0%");

                view3.setProgress(0);
                view3.setTextAndColor("#FF2858", "0%");

                content1.setText("￥0");
                content2.setText("0");
                content3.setText("0");
            } else {

                // The percent fields must be integer strings; anything else throws
                // NumberFormatException, caught by onBindViewHolder. The bar labels show the raw
                // strings with '%' appended, so '45' becomes '45%'.
                float f1 = Integer.parseInt(kdbStatisticsBean.getToday_order_money_percent()) / 100;
                float f2 = Integer.parseInt(kdbStatisticsBean.getToday_order_total_percent()) / 100;
                float f3 = Integer.parseInt(kdbStatisticsBean.getToday_customer_total_percent()) / 100;

                view1.setProgress(f1);
                view1.setTextAndColor("#FF7753", kdbStatisticsBean.getToday_order_money_percent() + "%");

                view2.setProgress(f2);
                view2.setTextAndColor("#004BFF", kdbStatisticsBean.getToday_order_total_percent() + "%");

                view3.setProgress(f3);
                view3.setTextAndColor("#FF2858", kdbStatisticsBean.getToday_customer_total_percent() + "%");

                content1.setText(String.format("￥%s", kdbStatisticsBean.getToday_order_money()));
                content2.setText(kdbStatisticsBean.getToday_order_total());
                content3.setText(kdbStatisticsBean.getToday_customer_total());
            }


        }

        @Override
        public void onClick(View v) {
            if (!checkLogin())
                return;
            if (v.getId() == R.id.rl_root) {
                KDBHomeActivity.start(context);
            }
        }
    }

    /**
     * Returns true when logged in; otherwise opens LoginActivity with true and returns false, so
     * callers simply return.
     */
    private boolean checkLogin() {
        if (!AppApplication.isLogin()) {
            LoginActivity.start(context, true);
            return false;
        }
        return true;
    }
}
