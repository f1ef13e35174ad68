/*
 * Shows one food item's detail page (image carousel, sale count, price, supply time, size, remark)
 * with a cart bar, a bottom-sheet cart list and checkout. The cart is the buyList passed in by the
 * caller. initViews reads the intent extras and then showData fills the views and totals. Quantity
 * changes from the page's AddWidget and from the sheet's adapter both go through addFood, which
 * updates buyList, recomputes the badge and total, and posts the changed item over EventBus.
 * Settling first fetches the user's balance and then opens a PayWindow priced from the displayed
 * total.
 */
package com.veldador.sxyx.Activity;

import com.veldador.sxyx.activity.mine.NewMyOrderActivity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.SCBottomSotreAdapter;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.PayWindow;
import com.veldador.sxyx.widget.store.AddWidget;
import com.veldador.sxyx.widget.store.FoodBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SCFoodDetailAct extends BaseActivity implements View.OnClickListener, AddWidget.OnAddClick {

    private Banner banner;
    private TextView tv_title;
    private TextView tv_count;
    private TextView tv_price_unit;
    private ImageView tv_card;
    private TextView tv_red_count;
    private TextView tv_price;
    private AddWidget addwidget;
    private TextView tv_time;
    private TextView tv_size;
    private TextView tv_detail;

    /**
     * Created lazily by the first showBottomDialog call, so it stays null until the cart is first
     * opened; every use elsewhere checks for null.
     */
    private BottomSheetBehavior behavior;
    private SCBottomSotreAdapter adapter;
    //是否正在滚动
    private boolean sheetScrolling;

    private FoodBean foodBean;
    /**
     * Cart entries, each carrying its own selectCount. After showBottomDialog runs, the sheet's
     * adapter is given this same list instance.
     */
    private List<FoodBean> buyList;
    /**
     * Defaults to 0 when the extra is absent; only handed on to PayWindow when an order is placed.
     */
    private int storeId;
    /**
     * The extra keys must match the ones initViews reads. The Serializable cast needs a list
     * implementation that is serializable, such as ArrayList.
     */
    public static void start(Context context, FoodBean bean, List<FoodBean> buyList, int storeId) {
        Intent intent = new Intent(context, SCFoodDetailAct.class);
        intent.putExtra("foodBean", bean);
        intent.putExtra("storeId", storeId);
        intent.putExtra("buyList", (Serializable) buyList);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.sc_act_food_detail;
    }

    @Override
    protected void initViews() {
        banner = (Banner) $(R.id.banner);
        tv_title = (TextView) $(R.id.tv_title);
        tv_count = (TextView) $(R.id.tv_count);
        tv_price_unit = (TextView) $(R.id.tv_price_unit);
        addwidget = (AddWidget) $(R.id.addwidget);
        tv_time = (TextView) $(R.id.tv_time);
        tv_size = (TextView) $(R.id.tv_size);
        tv_detail = (TextView) $(R.id.tv_detail);
        tv_card = (ImageView) $(R.id.tv_card);
        tv_red_count = (TextView) $(R.id.tv_red_count);
        tv_price = (TextView) $(R.id.tv_price);
        tv_card.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_settle).setOnClickListener(this);
        $(R.id.rl_bottom).setOnClickListener(this);
        // A missing foodBean finishes the activity and returns before showData, so no later code
        // sees a null bean. A missing buyList becomes an empty list so the size checks in onClick
        // cannot throw.
        foodBean = (FoodBean) getIntent().getSerializableExtra("foodBean");
        buyList = (List<FoodBean>) getIntent().getSerializableExtra("buyList");
        storeId = getIntent().getIntExtra("storeId", 0);
        if (foodBean == null) {
            finish();
            return;
        }
        if (buyList == null)
            buyList = new ArrayList<>();
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(foodBean.getName());

        showData();
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so the sheet is not toggled twice and the balance request is
        // not sent twice.
        if (UIHelper.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The cart icon and the bottom bar both toggle the cart sheet, but only when the cart
            // has items.
            case R.id.rl_bottom:
            case R.id.tv_card:
                if (buyList.size() == 0) {
                    ToastUtil.showToast("亲,快去挑个商品吧");
                    return;
                }
                showBottomDialog();
                break;
            case R.id.tv_settle:
                if (buyList.size() == 0) {
                    ToastUtil.showToast("亲,快去挑个商品吧");
                    return;
                }
                // Payment needs the balance first; the PayWindow is opened only from the balance
                // request's success callback.
                getBalance();
                break;

        }

    }

    /**
     * A null or empty url loads the local bg_img instead. RGB_565 decoding uses two bytes per
     * pixel instead of four. Loads are bound to the application context rather than this activity.
     */
    public static void displayNoCrop(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.mipmap.bg_img)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);
        if (url != null && url.length() != 0) {
            Glide.with(AppApplication.getContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(R.mipmap.bg_img)
                    .apply(options)
                    .into(imageView);

        }

    }

    private void showData() {

        banner.setBannerStyle(1)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The cast assumes every entry of the image list is a URL string.
                        SCFoodDetailAct.displayNoCrop((String) path, imageView);
                    }
                });
        // Opens the full-screen viewer at the tapped page. The cast assumes getImges returns an
        // ArrayList.
        banner.setOnBannerListener(position -> {
            ImageShowActivity.newInstance((ArrayList<String>) foodBean.getImges(), position, SCFoodDetailAct.this);
        });

        banner.setImages(foodBean.getImges())
                .setOffscreenPageLimit(foodBean.getImges().size() - 1)
                .start();
        addwidget.setData(this, foodBean);
        tv_title.setText(foodBean.getName());
        tv_count.setText(foodBean.getSale());
        tv_price_unit.setText(String.valueOf(foodBean.getPrice()));

        // Shows the placeholder only when both times are empty; if just one is set, the other is
        // still formatted into the range text.
        if (TextUtils.isEmpty(foodBean.getSupply_start_time()) && TextUtils.isEmpty(foodBean.getSupply_end_time()))
            tv_time.setText("暂无");
        else
            tv_time.setText(String.format("%s 至 %s", foodBean.getSupply_start_time(), foodBean.getSupply_end_time()));
        tv_size.setText(TextUtils.isEmpty(foodBean.getSize()) ? "暂无" : foodBean.getSize());
        tv_detail.setText(TextUtils.isEmpty(foodBean.getRemark()) ? "暂无" : foodBean.getRemark());

        // The total is the sum of price times selectCount, kept in BigDecimal to avoid float
        // rounding. For example, A at 3.50×2 plus B at 1.20×1 gives a badge of 3 and "¥8.20".
        BigDecimal allBigDecimal = BigDecimal.valueOf(0);
        int allCount = 0;
        for (int i = 0; i < buyList.size(); i++) {
            FoodBean bean = buyList.get(i);
            allCount += bean.getSelectCount();
            BigDecimal price = bean.getPrice();
            allBigDecimal = allBigDecimal.add(price.multiply(BigDecimal.valueOf(bean.getSelectCount())));
        }
        tv_red_count.setVisibility(allCount <= 0 ? View.GONE : View.VISIBLE);
        tv_red_count.setText(allCount + "");
        tv_price.setText("¥" + allBigDecimal);
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * After updating the cart, animates a marker from the tapped view to the cart icon inside the
     * decor view.
     */
    @Override
    public void onAddClick(View view, FoodBean bean) {
        addFood(bean);
        //动画
        UIHelper.addTvAnim(view, tv_card, getApplicationContext(), (ViewGroup) mDecorView);
    }

    /**
     * The widget has already set the new, lower count on the bean, so the same bookkeeping as
     * adding applies.
     */
    @Override
    public void onSubClick(FoodBean bean) {
        addFood(bean);
    }

    /**
     * The bean arrives with its new selectCount already set. The loop copies that count onto the
     * entry with the same id, remembers its index, and sums the totals from the updated counts. A
     * count of 0 removes that entry. A positive count for an item not yet in the list appends it
     * with count 1 and adds one unit price. For example, a cart of A at 5.00×2 plus a first tap on
     * B at 3.00 gives 10.00 from the loop, then 3 items and ¥13.00.
     */
    private void addFood(FoodBean bean) {
        BigDecimal allBigDecimal = BigDecimal.valueOf(0);
        int allCount = 0;
        int removePosition = -1;
        for (int i = 0; i < buyList.size(); i++) {
            FoodBean bean1 = buyList.get(i);
            if (bean1.getId() == bean.getId()) {
                bean1.setSelectCount(bean.getSelectCount());
                removePosition = i;
            }
            // While the sheet is open, a change made from a sheet row to this page's item is
            // mirrored onto the page's own widget.
            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED && foodBean.getId() == bean.getId()) {
                addwidget.expendAdd(bean.getSelectCount());
            }
            allCount += bean1.getSelectCount();
            BigDecimal price = bean1.getPrice();
            allBigDecimal = allBigDecimal.add(price.multiply(BigDecimal.valueOf(bean1.getSelectCount())));
        }
        if (bean.getSelectCount() == 0) {
            buyList.remove(removePosition);
        } else {
            if (removePosition == -1) {
                bean.setSelectCount(1);
                buyList.add(bean);
                allCount += 1;
                allBigDecimal = allBigDecimal.add(bean.getPrice());
            }
        }

        // The sheet is fully refreshed only when a row was removed; once the cart becomes empty
        // the sheet collapses.
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (bean.getSelectCount() == 0) {
                adapter.notifyDataSetChanged();
            }
            if (allCount == 0) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        tv_red_count.setVisibility(allCount <= 0 ? View.GONE : View.VISIBLE);
        tv_red_count.setText(allCount + "");
        tv_price.setText("¥" + allBigDecimal);

        // Broadcasts the changed item so other screens holding the same cart can sync their
        // counts.
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_DETAIL_UPDATA, bean));
    }

    /**
     * The first call wires the sheet behaviour, the dimming overlay and the adapter over buyList.
     * Every call then toggles the sheet between expanded and collapsed.
     */
    private void showBottomDialog() {
        if (behavior == null) {
            behavior = BottomSheetBehavior.from(findViewById(R.id.car_container));
            View blackView = findViewById(R.id.blackview);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Any settled state ends a slide; the overlay is hidden only in the collapsed
                    // or hidden state.
                    sheetScrolling = false;
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        blackView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    sheetScrolling = true;
                    blackView.setVisibility(View.VISIBLE);
                    // The overlay fades with the sheet: slideOffset runs from 0 when collapsed to
                    // 1 when expanded.
                    ViewCompat.setAlpha(blackView, slideOffset);
                }
            });
            // Touching the dimmed area collapses the sheet and consumes the touch, so views
            // underneath do not receive it.
            blackView.setOnTouchListener((view, motionEvent) -> {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            });
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new SCBottomSotreAdapter();
            adapter.setData(buyList);
            adapter.setOnAddClick(this);
            recyclerView.setAdapter(adapter);
        }
        // Toggle requests are ignored while the sheet is still sliding.
        if (sheetScrolling)
            return;
        if (buyList.size() == 0)
            return;
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // Refreshes before expanding so the rows show counts changed on the page since the
            // sheet was last open.
            adapter.notifyDataSetChanged();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 获取用户余额
     */
    private void getBalance() {
        // The token comes from the cached user info, so a logged-in user is required here.
        String url = String.format("%s?token=%s", KdbAPI.GETUSERCURRENCY,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {
            @Override
            public void onSuccess(BalanceBean bean) {
                PayWindow payWindow = new PayWindow(SCFoodDetailAct.this);
                // The charge amount is parsed from the displayed total, so "¥13.00" becomes
                // "13.00"; tv_price must always match buyList.
                payWindow.setPrice(tv_price.getText().toString().trim().replace("¥", "")).setBalance(bean.getMoney())
                        .setOnPayStatus(new PayWindow.PayStatus() {
                            @Override
                            public void OnSuccess() {
                                paySuccess();
                            }

                            @Override
                            public void OnFail() {
                                payFail();
                            }
                        }).setAddOrder(true, buyList, storeId).show(tv_price);

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(int httpStatus, String errorMessage) {
                // Shows the server's error message as a toast; onFail is left empty.
                ToastUtil.showToast(errorMessage);
            }
        });
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        // Posts the clear-cart event that onEvent handles by emptying the cart, then opens the
        // order list.
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CLEAR_BUY_CARD));
        ToastUtil.showToast("支付成功");
        //我的订单
        NewMyOrderActivity.start(this, 0);
    }


    private void payFail() {
        ToastUtil.showToast("支付失败");
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // The clear-cart event is the only one handled here beyond the base class.
        if (eventCenter.type == EventCenter.EVENT_CLEAR_BUY_CARD) {
            clearBuyCard();
        }

    }

    //清空购物车
    private void clearBuyCard() {
        // Does nothing when the cart is already empty. The null checks allow the event to arrive
        // whether or not the views and sheet have been built. It resets the page widget to 0 and
        // collapses an open sheet.
        if (buyList != null && buyList.size() > 0) {
            buyList.clear();
            if (tv_red_count != null) {
                tv_red_count.setVisibility(View.GONE);
            }
            if (tv_price != null) {
                tv_price.setText("¥0.00");
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (addwidget != null) {
                addwidget.expendAdd(0);
            }
            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An expanded sheet is collapsed, but the super call still runs, so the same back press
        // also leaves the activity.
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }

        super.onBackPressed();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
