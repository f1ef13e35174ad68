/*
 * Builds a purchasing "mine" screen: four counters, four shortcut panels, four auto-scrolling
 * headline tickers and a three-column grid of recommended goods. onViewCreated binds and
 * configures the views, then starts three independent HTTP requests: statistics, goods and
 * headlines. Each request's callbacks fill the views they own. Only getData calls loading(true),
 * while every callback of all three requests calls loading(false). Counters, shortcut panels and
 * headline pages all open the same set of activities, so a destination change must be made in both
 * onClick and HeadLineViewPager_head.
 */
package com.veldador.sxyx.cgb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.bean.CGBGoodsBean;
import com.veldador.kjds.bean.CGBHeadLineBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.mypurchase.MyGoodsActivity;
import com.veldador.sxyx.activity.mine.mypurchase.NewAddGoodsActivity;
import com.veldador.sxyx.activity.mine.mypurchase.NewAddShopActivity;
import com.veldador.sxyx.activity.mine.mypurchase.ShoppingCartActicity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceListActivity;
import com.veldador.sxyx.Bean.MyPurchaseStatisticsResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

public class CGBMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Per getData, this shows today_product, tv_goods_week shows today_supplier, and the two month
     * fields show month_product and month_supplier.
     */
    private TextView         tv_customer_week;
    private TextView         tv_goods_week;
    private TextView         tv_customer_month;
    private TextView         tv_goods_month;
    private LinearLayout     ll_cart;
    private LinearLayout     ll_order;
    private LinearLayout     ll_goods;
    private LinearLayout     ll_baojia;
    private UltraViewPager   ultraViewPager_head;
    private RecyclerView recyclerview;
    /**
     * Holds the goods list and receives replaced or appended data from getGoods.
     */
    private CGBHomeGoodsAdapter1 adapter;
    /**
     * Page number passed to getGoods; set to 1 before the first request so the first result
     * replaces the adapter's data.
     */
    private int cur;

    @Override
    protected int getLayout() {
        return R.layout.fragment_cgb_mine;
    }

    /**
     * The argument Bundle is empty, so the fragment carries no launch parameters.
     */
    public static CGBMineFragment newInstance() {
        Bundle args = new Bundle();
        CGBMineFragment fragment = new CGBMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Three more tickers besides ultraViewPager_head; getHeadLine gives each its own adapter over
     * a different headline list.
     */
    private UltraViewPager ultraViewPager_head1;
    private UltraViewPager ultraViewPager_head2;
    private UltraViewPager ultraViewPager_head3;

    /**
     * Every view must be bound here before the requests at the end start, because their callbacks
     * write straight into these fields without null checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_customer_week = $(R.id.tv_customer_week);
        tv_goods_week = $(R.id.tv_goods_week);
        tv_customer_month = $(R.id.tv_customer_month);
        tv_goods_month = $(R.id.tv_goods_month);
        tv_customer_week.setOnClickListener(this);
        tv_goods_week.setOnClickListener(this);
        tv_customer_month.setOnClickListener(this);
        tv_goods_month.setOnClickListener(this);

        ll_cart = $(R.id.ll_cart);
        ll_order = $(R.id.ll_order);
        ll_goods = $(R.id.ll_goods);
        ll_baojia = $(R.id.ll_baojia);
        ll_cart.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        ll_baojia.setOnClickListener(this);


        // All four tickers get the same setup: horizontal paging, three pages kept offscreen,
        // wrap-around looping and an auto-advance every 3000 ms.
        ultraViewPager_head = $(R.id.ultra_viewpager_head);
        ultraViewPager_head.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager_head.setOffscreenPageLimit(3);
        ultraViewPager_head.setInfiniteLoop(true);
        ultraViewPager_head.setAutoScroll(3000);


        ultraViewPager_head1 = $(R.id.ultra_viewpager_head1);
        ultraViewPager_head1.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager_head1.setOffscreenPageLimit(3);
        ultraViewPager_head1.setInfiniteLoop(true);
        ultraViewPager_head1.setAutoScroll(3000);


        ultraViewPager_head2 = $(R.id.ultra_viewpager_head2);
        ultraViewPager_head2.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager_head2.setOffscreenPageLimit(3);
        ultraViewPager_head2.setInfiniteLoop(true);
        ultraViewPager_head2.setAutoScroll(3000);


        ultraViewPager_head3 = $(R.id.ultra_viewpager_head3);
        ultraViewPager_head3.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager_head3.setOffscreenPageLimit(3);
        ultraViewPager_head3.setInfiniteLoop(true);
        ultraViewPager_head3.setAutoScroll(3000);


        // The adapter must exist before getGoods runs, because its success callback calls setData
        // or addData on it.
        initAdapter();
        getData();
        cur = 1;
        getGoods(cur);
        getHeadLine();

    }

    @Override
    public void onClick(View v) {
        // Week entries pass 1 and month entries pass 2 to the same activity. For example, tapping
        // tv_customer_month calls NewAddGoodsActivity.start with 2.
        switch (v.getId()) {
            case R.id.tv_customer_week:
                NewAddGoodsActivity.start(getActivity(), 1);
                break;
            case R.id.tv_goods_week:
                NewAddShopActivity.start(getActivity(), 1);
                break;
            case R.id.tv_customer_month:
                NewAddGoodsActivity.start(getActivity(), 2);
                break;
            case R.id.tv_goods_month:
                NewAddShopActivity.start(getActivity(), 2);
                break;
            case R.id.ll_cart:
                // The cart and orders panels pass string codes, "0" and "1", while goods and
                // quotes start their activities with a plain Intent.
                ShoppingCartActicity.start(getActivity(), "0");
                break;
            case R.id.ll_order:
                CGBOrderActivity.start(getActivity(), "1");
                break;
            case R.id.ll_goods:
                startActivity(new Intent(getActivity(), MyGoodsActivity.class));
                break;
            case R.id.ll_baojia:
                startActivity(new Intent(getActivity(), PurchasePriceListActivity.class));
                break;
        }
    }


    /**
     * Builds a three-column grid. Nested scrolling is turned off so the list does not run its own
     * nested scroll. Up to 20 off-screen item views are kept cached.
     */
    private void initAdapter() {
        recyclerview = $(R.id.recyclerview);
        adapter = new CGBHomeGoodsAdapter1(getActivity());
        recyclerview.setItemViewCacheSize(20);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setFocusableInTouchMode(false);
        recyclerview.requestFocus();
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerview.setAdapter(adapter);
    }

    /**
     * A pagenumber of 1 replaces the adapter contents; any other value appends the returned items.
     * The request asks for the "tjproduct" list type and sends the cached user-center token.
     */
    private void getGoods(int pagenumber) {
        String url = String.format("%s?listtype=%s&token=%s", WebAPI.GETCGBORDER, "tjproduct", UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<CGBGoodsBean>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onSuccess(CGBGoodsBean bean) {
                loading(false);
                // bean.getData().getData() is read without null checks, so a success with a
                // missing data object throws here.
                if (pagenumber == 1) {
                    adapter.setData(bean.getData().getData());
                } else {
                    adapter.addData(bean.getData().getData());
                }
            }
        });
    }

    /**
     * Reassigned four times in getHeadLine, so after a successful load it refers only to the
     * fourth ticker's adapter; each pager keeps its own adapter.
     */
    private HeadLineViewPager_head headLineAdapter;

    /**
     * One response fills all four tickers. The type passed to each adapter, 1 to 4, picks the
     * screen its pages open: cart, orders, my goods, price list.
     */
    private void getHeadLine() {
        String url = String.format("%s?token=%s", WebAPI.GETHEADLINE, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<CGBHeadLineBean>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);

            }

            @Override
            public void onSuccess(CGBHeadLineBean bean) {
                loading(false);
                headLineAdapter = new HeadLineViewPager_head(bean.getData().getMy_shopcar(), 1);
                ultraViewPager_head.setAdapter(headLineAdapter);

                headLineAdapter = new HeadLineViewPager_head(bean.getData().getMy_ordersnum(), 2);
                ultraViewPager_head1.setAdapter(headLineAdapter);

                headLineAdapter = new HeadLineViewPager_head(bean.getData().getMy_product(), 3);
                ultraViewPager_head2.setAdapter(headLineAdapter);

                headLineAdapter = new HeadLineViewPager_head(bean.getData().getMy_baojia(), 4);
                ultraViewPager_head3.setAdapter(headLineAdapter);
            }
        });
    }

    /**
     * t条数据统计
     */
    private void getData() {
        // This is the only loading(true) in the fragment. The loading(false) calls in this request
        // and in getGoods and getHeadLine all switch the same indicator off.
        loading(true);
        com.veldador.sxyx.net.HttpManager.post()
                .url(WebAPI.NEWPURCHASEINDEX)
                .execute(new com.veldador.sxyx.net.HttpManager.ResponseCallback<MyPurchaseStatisticsResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(MyPurchaseStatisticsResponse response) {
                        loading(false);
                        // Unlike the other two requests, this one checks for a null response and
                        // data, and leaves the counters unchanged when either is missing. Its
                        // onError shows no toast.
                        if (response != null && response.data != null) {
                            MyPurchaseStatisticsResponse.MyPurchaseStatisticsData data = response.data;
                            tv_customer_week.setText(String.valueOf(data.today_product));
                            tv_goods_week.setText(String.valueOf(data.today_supplier));

                            tv_customer_month.setText(String.valueOf(data.month_product));
                            tv_goods_month.setText(String.valueOf(data.month_supplier));
                        }
                    }
                });
    }

    /**
     * Pager adapter for a headline ticker. Each page is a title row whose click target is fixed by
     * type, the same destinations as the four shortcut panels in onClick.
     */
    private class HeadLineViewPager_head extends PagerAdapter {

        private List<String> list;
        /**
         * Only values 1 to 4 set a title and click listener. Any other value yields pages with no
         * text and no action.
         */
        private int type = 0;

        public HeadLineViewPager_head(List<String> list, int type) {
            this.list = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of failing; for example, a list of three titles
            // gives three pages.
            return null == list ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches by identity because instantiateItem returns the inflated view itself as the
            // page key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with a null parent and added to the container manually below, so the
            // container owns the view until destroyItem removes it.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_cgb_headline, null);
            TextView textView1 = linearLayout.findViewById(R.id.tv_title);
            if (type == 1) {
                textView1.setText(list.get(position));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShoppingCartActicity.start(getActivity(), "0");
                    }
                });
            } else if (type == 2) {
                textView1.setText(list.get(position));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CGBOrderActivity.start(getActivity(), "1");
                    }
                });
            } else if (type == 3) {
                textView1.setText(list.get(position));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), MyGoodsActivity.class));
                    }
                });
            } else if (type == 4) {
                textView1.setText(list.get(position));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), PurchasePriceListActivity.class));
                    }
                });
            }

            container.addView(linearLayout);

            return linearLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned, keeping the container
            // in step with the pages the pager holds.
            container.removeView((LinearLayout) object);
        }


    }
}
