/*
 * Shows one store's products, keeps a shopping cart, and passes the cart to a payment window. It
 * opens either for a store or for an existing order. For an order, it rebuilds the store from the
 * order, fetches a token, then loads the products and pre-fills the cart from the order lines. The
 * cart lives in buyList, which is shared by the product list, the bottom-sheet adapter, the detail
 * screen and the pay windows. addFood recomputes the badge count and the total price after every
 * change. Events from other screens deliver detail updates, payment results and cart clears.
 */
package com.veldador.sxyx.fragm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.veldador.sxyx.activity.mine.NewMyOrderActivity;
import com.veldador.sxyx.Activity.SCFoodDetailAct;
import com.veldador.sxyx.Adapter.SCBottomSotreAdapter;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.Bean.GoodsListResponse;
import com.veldador.sxyx.Bean.KdbUserInfo;
import com.veldador.sxyx.Bean.MenuOrderBean;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.LastWeekMenuDialog;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.BalancePayWindow;
import com.veldador.sxyx.widget.PayWindow;
import com.veldador.sxyx.widget.store.AddWidget;
import com.veldador.sxyx.widget.store.FoodBean;
import com.veldador.sxyx.widget.store.ListContainer;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentVideoMain extends BaseActivity implements View.OnClickListener, AddWidget.OnAddClick {

    private long exitTime;
    /**
     * Set true by onSlide and false by onStateChanged. showBottomDialog ignores taps while it is
     * true, so a sheet that is still moving is not toggled again.
     */
    private boolean sheetScrolling;
    private BottomSheetBehavior behavior;
    private SCBottomSotreAdapter adapter;
    /**
     * Compared in onActivityResult, so only results from this request code are treated as scanned
     * products.
     */
    private final int REQUEST_CODE_SCAN = 1;
    private ListContainer listcontainer;
    private ImageView tv_card;

    private TopRightMenu mTopLeftMenu;
    /**
     * Set once in initViews. Its id is the sys_cid used for the product query, the detail screen
     * and both pay windows.
     */
    private SCStoreInfo storeInfo = null;
    private TextView tv_red_count;
    private TextView tv_price;
    /**
     * The cart, where each entry's selectCount is its quantity. The same list instance is handed
     * to the bottom-sheet adapter, so changes here appear there after notifyDataSetChanged.
     */
    private List<FoodBean> buyList = new ArrayList<>();
    /**
     * Non-null means the screen is editing an existing order. This changes loading, cart pre-fill
     * and which pay window is used.
     */
    private OrderDetailsBean selectInfo = null;

    /**
     * Only assigned on the new-order path; paySuccess dismisses it when present.
     */
    private PayWindow mPayWindow;

    /**
     * The store travels as a parcelable extra. initViews reads it only when no order extra is
     * present.
     */
    public static void start(Context mContext, SCStoreInfo info) {
        Intent intent = new Intent(mContext, FragmentVideoMain.class);
        intent.putExtra("storeInfo", info);
        mContext.startActivity(intent);
    }

    /**
     * The order travels as a serializable extra and takes precedence over a store in initViews.
     */
    public static void startFromOrder(Context mContext, OrderDetailsBean info) {
        Intent intent = new Intent(mContext, FragmentVideoMain.class);
        intent.putExtra("selectInfo", info);
        mContext.startActivity(intent);
    }

    /**
     * Tints the status bar white before returning the layout.
     */
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.fragmentvideomain;
    }

    /**
     * Loads a circle-cropped image decoded as RGB_565, with defaultF as both placeholder and error
     * image. A null or empty url loads the iv_head mipmap instead.
     */
    public void displayCircle(String url, ImageView imageView, int defaultF) {
        RequestOptions options = new RequestOptions()
                .dontAnimate().circleCrop()
                .priority(Priority.HIGH)
                .error(defaultF)
                .placeholder(defaultF)
                .format(DecodeFormat.PREFER_RGB_565);
        if (url == null || url.length() == 0) {
            Glide.with(AppApplication.getContext()).load(R.mipmap.iv_head).apply(options).into(imageView);
        } else
            Glide.with(AppApplication.getContext()).load(url).apply(options).into(imageView);
    }

    @Override
    public void initViews() {


        // The order extra is checked first. When present, the store is built from only the order's
        // sys_cid and shop name.
        selectInfo = (OrderDetailsBean) getIntent().getSerializableExtra("selectInfo");
        if (selectInfo != null) {
            storeInfo = new SCStoreInfo();
            storeInfo.setId(selectInfo.getSys_cid());
            storeInfo.setShop_name(selectInfo.getShop_name());
        } else
            storeInfo = getIntent().getParcelableExtra("storeInfo");
        // With neither extra, a toast is shown and the activity finishes before any view is bound.
        if (storeInfo == null) {
            ToastUtil.showToast("请选择商店");
            this.finish();
            return;
        }
        TextView toptitle = (TextView) $(R.id.tv_title);
        toptitle.setText(storeInfo.getShop_name());
        listcontainer = (ListContainer) $(R.id.listcontainer);
        tv_card = (ImageView) $(R.id.tv_card);
        tv_red_count = (TextView) $(R.id.tv_red_count);
        tv_price = (TextView) $(R.id.tv_price);
        tv_card.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_settle).setOnClickListener(this);

        $(R.id.rl_bottom).setOnClickListener(this);
        selectInfo = (OrderDetailsBean) getIntent().getSerializableExtra("selectInfo");

        // Sets up the sheet and its adapter, which holds buyList, before any product data arrives.
        initBottomDialog();
        // On the order path, getToken calls syncData after a successful token response. Otherwise
        // the products load at once.
        if(selectInfo!=null)
        {
            getToken();
        }else{
            syncData();
        }
        // A separate request whose failure is ignored. On code "200" with a non-empty list,
        // LastWeekMenuDialog is shown for the first entry's id.
        String url = KdbAPI.LASTWEEKUNREIEW + "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String getString = response.body().string();
                MenuOrderBean menuOrderBean =  HttpManager.getInstance().parse(getString, MenuOrderBean.class);
                if (menuOrderBean.getCode().equals("200")) {
                    // OkHttp calls back on a background thread, so the dialog is created on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(menuOrderBean.getData().size()>0) {
                                LastWeekMenuDialog weekMenu = new LastWeekMenuDialog(FragmentVideoMain.this, menuOrderBean.getData().get(0).getId());
                                weekMenu.show();
                            }
                        }
                    });
                }

            }
        });

    }

    public void initDatas() {

    }


    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps on any of the handled views.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Back collapses an expanded sheet first and only finishes when the sheet is not
            // expanded.
            case R.id.iv_back:
                if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                else this.finish();
                break;

            // The cart icon and the bottom bar both toggle the sheet, but only when the cart has
            // items.
            case R.id.tv_card:
            case R.id.rl_bottom:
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
                // Blocks a second balance request until getBalance's callback clears the flag.
                if (paying)
                    return;
                paying = true;
                getBalance();
                break;
        }
    }


    /**
     * Fetches a token for the user-center token. A non-empty token is saved under "userinfotoken",
     * then syncData loads the products. A non-successful response or a parse exception skips
     * syncData and leaves the list empty.
     */
    private void getToken() {
        loading(true);
        String url = String.format("%s?token=%s",
                KdbAPI.GETTOKEN,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading(false);
                ToastUtil.showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loading(false);
                if (null != response) {
                    try {
                        if (response.isSuccessful()) {
                            String getString = response.body().string();
                            KdbUserInfo data = HttpManager.getInstance().parse(getString, KdbUserInfo.class);
                            if(!TextUtils.isEmpty(data.token))
                                Preferences.saveString("userinfotoken", data.token);
                            syncData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Requests the store's product groups. The store id is formatted with %d, so it must be an
     * integral value. An empty or null result leaves the list as it was; failures only hide the
     * loading indicator.
     */
    private void syncData() {
        loading(true);
        String url = String.format("%s?sys_cid=%d&token=%s",
                KdbAPI.INDEXPROCUCT,
                storeInfo.getId(),
                UserInfoCache.getInstance().getUserInfo().userCenterToken);

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsListResponse>>() {

            @Override
            public void onSuccess(List<GoodsListResponse> listResponses) {
                loading(false);
                if (null != listResponses && listResponses.size() > 0) {
                    parseData(listResponses);
                }
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(int code, String message) {
                loading(false);
            }
        });

    }

    /**
     * Flattens the groups into category names and one FoodBean list for the list container. Groups
     * without products add no name, so every name has products behind it. product_id must be
     * numeric, because Integer.parseInt throws otherwise. The price is set only when untax_price
     * is non-empty.
     */
    private void parseData(List<GoodsListResponse> data) {
        List<String> products = new ArrayList<>();
        List<FoodBean> foodBeans = new ArrayList<>();
        for (GoodsListResponse alist : data) {
            if (null != alist.getProduct_list() && alist.getProduct_list().size() > 0) {
                products.add(alist.getName());
                for (GoodsInfo goods : alist.getProduct_list()) {
                    FoodBean bean = new FoodBean();
                    bean.setId(Integer.parseInt(goods.product_id));
                    bean.setName(goods.name);
                    if (!TextUtils.isEmpty(goods.untax_price)) {
                        // BigDecimal.valueOf keeps the decimal text of the double, so a price of
                        // 3.5 becomes 3.50. A price with more than two decimals is rounded half up
                        // to two.
                        bean.setPrice(BigDecimal.valueOf(Double.parseDouble(goods.untax_price)).setScale(2, RoundingMode.HALF_UP));
                    }

                    // Stock label built from storage_cur_num.
                    bean.setSale("还剩" + goods.storage_cur_num + "份");
                    bean.setType(goods.category_name);
                    bean.setIcon(goods.defaultImg);
                    List<String> urls = new ArrayList<>();
                    // product_imgs is iterated directly and must not be null.
                    for (GoodsInfo.GoodsImage url : goods.product_imgs) {
                        urls.add(url.img);
                    }
                    bean.setImges(urls);
                    bean.setSize(goods.size);
                    bean.setRemark(goods.remark);
                    bean.setSupply_start_time(goods.supply_start_time);
                    bean.setSupply_end_time(goods.supply_end_time);
                    // On the order path, a product matching an order line takes that line's
                    // quantity and is added to the cart. Only the first matching line is used. The
                    // same bean object goes into both the cart and the product list.
                    if (selectInfo != null) {
                        for (OrderDetailsBean.OrderDetailBean bt : selectInfo.getOrder_detail()) {
                            if (bean.getId() == bt.getProduct_id()) {
                                bean.setSelectCount(bt.getProduct_num());
                                buyList.add(bean);
                                break;
                            }
                        }
                    }
                    foodBeans.add(bean);
                }
            }
        }
        listcontainer.setData(products, foodBeans);
        listcontainer.setAddClick(this);
        // Item clicks open the detail screen with the cart and the store id.
        listcontainer.setOnItemClick(bean -> SCFoodDetailAct.start(FragmentVideoMain.this, bean, buyList, storeInfo.getId()));
        // The badge and price come from the order's own totals, not from a sum over buyList.
        if (selectInfo != null) {
            tv_red_count.setVisibility(View.VISIBLE);
            tv_red_count.setText(String.format("%d", selectInfo.getTotal_num()));
            tv_price.setText(String.format("¥%s", selectInfo.getTotal_money()));
        }
    }

    /**
     * Central cart update, where bean already carries its new selectCount from the widget. The
     * loop sums count and total over the cart, substituting bean for the entry with the same id,
     * so its new quantity is counted. A bean at zero is then removed. A bean not in the cart is
     * added with its count forced to 1. Example: with A at 2.50 × 2 in the cart, adding new B at
     * 3.00 gives count 3 and total 8.00.
     */
    private void addFood(FoodBean bean) {
        int count = 0;
        int index = -1;
        // Scale 2 makes an empty cart show 0.00. Scale-2 prices times integer counts keep two
        // decimals.
        BigDecimal total_price = BigDecimal.valueOf(0).setScale(2);
        for (int i = 0; i < buyList.size(); i++) {
            FoodBean food = buyList.get(i);
            if ((food.getId() == bean.getId())) {
                index = i;
                food = bean;
            }
            count = count + food.getSelectCount();
            total_price = total_price
                    .add(food.getPrice()
                            .multiply(BigDecimal.valueOf(food.getSelectCount())));
        }
        if (bean.getSelectCount() == 0 && index != -1) {
            buyList.remove(index);
        } else if (index == -1) {
            bean.setSelectCount(1);
            buyList.add(bean);
            count = count + 1;
            total_price = total_price.add(bean.getPrice());
        }

        // Adapters are refreshed only while the sheet is open. The sheet adapter is refreshed only
        // when an item drops to zero and leaves the cart. An empty cart collapses the sheet.
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            listcontainer.foodAdapter.notifyDataSetChanged();
            if (bean.getSelectCount() == 0)
                adapter.notifyDataSetChanged();
            if (count == 0) behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // The badge is hidden when nothing is in the cart.
        tv_red_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tv_red_count.setText(count + "");
        tv_price.setText("¥" + total_price);
    }

    /**
     * Toggles the sheet. It does nothing while the sheet slides or when the cart is empty, and it
     * refreshes the adapter before expanding so the sheet matches buyList.
     */
    private void showBottomDialog() {
        if (sheetScrolling) {
            return;
        }
        if (buyList.size() == 0) return;
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else {
            adapter.notifyDataSetChanged();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void initBottomDialog() {
        // Runs once: after behavior is set, later calls do nothing.
        if (behavior == null) {
            behavior = BottomSheetBehavior.from($(R.id.car_container));
            // The dim overlay's alpha follows slideOffset while sliding. It is hidden once the
            // sheet settles collapsed or hidden.
            final View blackView = $(R.id.blackview);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    sheetScrolling = false;
                    if ( newState == BottomSheetBehavior.STATE_COLLAPSED  || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        blackView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    sheetScrolling = true;
                    blackView.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(blackView, slideOffset);
                }
            });

            // Touching the overlay collapses the sheet and consumes the touch, so views beneath it
            // get nothing.
            blackView.setOnTouchListener((v, event) -> {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            });

            RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new SCBottomSotreAdapter();
            adapter.setData(buyList);
            adapter.setOnAddClick(new AddWidget.OnAddClick() {
                @Override
                public void onAddClick(View addView, FoodBean addBean) {
                    addFood(addBean);
                }

                @Override
                public void onSubClick(FoodBean subBean) {
                    // Copies the new count to the product-list bean with the same id, so the main
                    // list shows it, then updates the cart.
                    for (FoodBean beans : listcontainer.foodBeanList) {
                        if (subBean.getId() == beans.getId()) {
                            beans.setSelectCount(subBean.getSelectCount());
                            break;
                        }
                    }
                    addFood(subBean);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        return onKeyDown(this, keyCode, event);
    }

    public boolean onKeyDown(Activity activity, final int keyCode,
                             KeyEvent event) {
        // Back on key down collapses an open sheet or finishes, and the event is consumed. Other
        // keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            else
                activity.finish();
            return true;
        }

        return false;
    }




    @Override
    public void onAddClick(View addView, FoodBean addBean) {
        addFood(addBean);
        /**start the anim**/
        UIHelper.addTvAnim(addView, tv_card, this, (ViewGroup) mDecorView);

    }

    @Override
    public void onSubClick(FoodBean subBean) {
        addFood(subBean);
    }

    /**
     * Guards the settle button; see onClick and getBalance.
     */
    private boolean paying = false;
    AlertDialog alertDialog = null;
    /**
     * Fetches the user's balance, then opens a pay window with the displayed total, stripped of
     * the ¥ sign.
     */
    private void getBalance() {
        String url = String.format("%s?token=%s",
                KdbAPI.GETUSERCURRENCY,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {
            @Override
            public void onSuccess(BalanceBean balanceBean) {
                if(selectInfo==null) {
                    // New order: PayWindow creates the order from the cart and the store id.
                    mPayWindow = new PayWindow(FragmentVideoMain.this)
                            .setPrice(tv_price.getText().toString().trim().replace("¥", ""))
                            .setBalance(balanceBean.getMoney())
                            .setOnPayStatus(new PayWindow.PayStatus() {
                                @Override
                                public void OnSuccess() {
                                    paySuccess();
                                }

                                @Override
                                public void OnFail() {
                                    payFail();
                                }
                            })
                            .setAddOrder(true, buyList, storeInfo.getId())
                            .show(tv_price);
                }else {
                    // Order edit: BalancePayWindow gets the old order id and the difference
                    // between the new and old totals. Example: ¥18.00 shown and old total "15.5"
                    // gives 18.0 − 15.50 = 2.50. The old total must have at most two decimals,
                    // because setScale(2) without a rounding mode throws otherwise.
                    BalancePayWindow payWindow = new BalancePayWindow(FragmentVideoMain.this)
                            .setOrderList(buyList)
                            .setSys_cid(storeInfo.getId())
                            .setOldOrderId(selectInfo.getId())
                            .setPrice(tv_price.getText().toString().trim().replace("¥", ""))
                            .setDiffrentPrice(String
                                    .valueOf(BigDecimal.valueOf(Double.parseDouble(tv_price.getText().toString().trim().replace("¥", "")))
                                            .subtract(BigDecimal.valueOf(Double.parseDouble(selectInfo.getTotal_money())).setScale(2))))
                            .setBalance(balanceBean.getMoney())
                            .setOnPayStatus(new BalancePayWindow.PayStatus() {
                                @Override
                                public void OnSuccess() {
                                    paySuccess();
                                }

                                @Override
                                public void OnFail() {
                                    payFail();
                                }
                            })
                            .show(tv_price);
                }

                // Cleared once the window is shown, not when payment ends; onFail and onError
                // clear it too.
                paying = false;
            }

            @Override
            public void onFail() {
                paying = false;
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
                paying = false;
            }
        });
    }

    /**
     * Empties the cart, dismisses PayWindow if one exists, and opens NewMyOrderActivity with 0 on
     * either path.
     */
    private void paySuccess() {
        clearBuyCard();
        if (mPayWindow != null) {
            mPayWindow.dismiss();
        }

        if (selectInfo == null) {
            NewMyOrderActivity.start(FragmentVideoMain.this, 0);
        } else {
            NewMyOrderActivity.start(FragmentVideoMain.this, 0);
        }
    }

    /**
     * Works only on a non-empty cart. It zeroes the matching product-list counts before clearing,
     * so the list stops showing quantities. It then resets the badge and price, refreshes both
     * adapters and collapses an open sheet.
     */
    private void clearBuyCard() {
        if (null != buyList && buyList.size() > 0) {
            if (listcontainer != null && listcontainer.foodBeanList != null) {
                for (FoodBean bt : buyList) {
                    for (FoodBean btt : listcontainer.foodBeanList) {
                        if (bt.getId() == btt.getId()) {
                            btt.setSelectCount(0);
                            break;
                        }
                    }
                }
            }
            buyList.clear();
            if (tv_red_count != null)
                tv_red_count.setVisibility(View.GONE);
            if (tv_price != null)
                tv_price.setText("¥0.00");
            if (adapter != null) adapter.notifyDataSetChanged();
            if (listcontainer != null && listcontainer.foodAdapter != null)
                listcontainer.foodAdapter.notifyDataSetChanged();

            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    private void payFail() {
        ToastUtil.showToast("支付失败");
    }

    @Override
    protected boolean needEventBus() {
        return super.needEventBus();
    }

    /**
     * A detail update carries the edited FoodBean. upDetailData syncs the product list, then
     * addFood updates the cart. Payment and clear events map to the handlers above.
     */
    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        if (event.type == EventCenter.EVENT_SC_DETAIL_UPDATA) {
            FoodBean food = (FoodBean) event.arg;
            listcontainer.upDetailData(food);
            addFood(food);
        } else if (event.type == EventCenter.EVENT_PAYSUCCESS) {
            paySuccess();
        } else if (event.type == EventCenter.EVENT_PAYFAIL) {
            payFail();
        } else if (event.type == EventCenter.EVENT_CLEAR_BUY_CARD) {
            clearBuyCard();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a scanned product only when its user_id equals this store's id. The bean found
        // by upDetailData for the product id is added to the cart.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            GoodsInfo goods = data.getParcelableExtra("goodsInfo");
            if (storeInfo.getId() == goods.user_id) {
                addFood(listcontainer.upDetailData(Integer.parseInt(goods.product_id)));
                ToastUtil.showToast("添加成功");
            } else {
                ToastUtil.showToast("亲，不是本店商品，不能添加哦");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the cart list, which the bottom-sheet adapter also holds.
        buyList.clear();
    }

    /**
     * 获取软件版本号
     *
     * @return 版本名称
     */
    public static String getLocalVersionName(Context ctx) {
        // Stays empty when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            versionName = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
