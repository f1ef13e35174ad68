/*
 * Shows one supplier's goods to a purchaser (cus_id) as a paged, searchable list in which items
 * can be ticked, given quantities and sent to the cart in one batch. Each full reload,
 * getGoodsAndCart, starts two asynchronous requests: goods page 1 and the purchaser's cart. Each
 * successful response calls showData, which renders only once both have arrived. It then ticks
 * goods already in the cart, copies their cart quantity and sets the cart badge. Later pages reuse
 * the stored cart and append to the adapter, while shop picks, new intents, add/edit events and
 * result code 1123 trigger reloads.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.Activity.mine.mypurchase.AddGoodsActivity;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MyGoodsResponse;
import com.veldador.sxyx.Bean.MyShopResponse;
import com.veldador.sxyx.bean.ShoppingCartResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.DoublyLinkedListImpl;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 市场
 */
public class MarketActicity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MarketActicity";
    /**
     * Request code passed to MyShopActivity and matched in onActivityResult to read the chosen
     * shop.
     */
    private static final int REQUESTCODE_SHOP = 6;
    private EditText et_search;

    /**
     * Appended to in onActivityResult with (supplier_id, name) each time a shop different from the
     * current one is picked.
     */
    private DoublyLinkedListImpl<Pair<String/* supplier_id */ , String/* name */>> linkedList = new DoublyLinkedListImpl<>();
    private DoublyLinkedListImpl.Node node;

    private TextView tv_shop;
    private View layout_empty;
    private FixPtrFrameLayout ptrFrameLayout;
    private GoodsAdapter adapter;

    /**
     * 普通商品列表的页数索引
     */
    private int cur;

    /**
     * 搜索条件下商品列表的页数索引
     */
    private int search_cur;

    private TextView tvCartCount;
    private ShoppingCartResponse.ShoppingCartData cartData;

    /**
     * Number of successful responses counted in the current round; showData renders only from the
     * second one on, and getGoodsAndCart resets it to 0.
     */
    private int count = 0;

    private String cus_id; // 采购商id
    private String supplier_id;  // 店铺id
    private String filter;        // 搜索关键词
    /**
     * Holds only the most recent page returned by getGoods, not the whole list shown; the adapter
     * keeps the accumulated list.
     */
    private List<MyGoodsResponse.MyGoodsInfo> goodsInfos = new ArrayList<>();   // 商品数据

    /**
     * 是否需要在onResume时重新加载商品和购物车
     */
    private boolean needRefresh;

    private View iv_clear;

    /**
     * Only cus_id is put in the intent, so a launch through here leaves supplier_id null in init.
     */
    public static void start(Context context, String cus_id) {
        Intent intent = new Intent(context, MarketActicity.class);
        intent.putExtra("cus_id", cus_id);
        context.startActivity(intent);
    }

    /**
     * Called when the activity is brought back with a new intent: switches to the supplier and
     * name it carries and reloads goods and cart from page 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        supplier_id = intent.getStringExtra("supplier_id");
        String name = intent.getStringExtra("name");
        Log.e("onNewIntent()", "Intent: " + intent + " supplier_id: " + supplier_id +" name: " +name);
        tv_shop.setText(name);
        loading(true);
        getGoodsAndCart();
    }

    /**
     * Reads the purchaser and optional supplier from the launch intent, wires the pull-to-refresh
     * header, list, load-more and search listeners, then starts the first goods-and-cart load.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        cus_id = getIntent().getStringExtra("cus_id");
        supplier_id = getIntent().getStringExtra("supplier_id");
        Log.d(TAG, "init: whit cus_id = " + cus_id + " supplier_id = "+supplier_id);

        et_search = $(R.id.et_search);
        iv_clear = $(R.id.iv_clear);
        tv_shop = $(R.id.tv_shop);
        layout_empty = $(R.id.layout_empty);
        RecyclerView recyclerView = $(R.id.rv_goods);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        tvCartCount = $(R.id.tv_cart_count);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.rgb(239, 239, 244));
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");

        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is only allowed while the list is scrolled to its top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getGoodsAndCart();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsAdapter();
        recyclerView.setAdapter(adapter);

        /** 上拉加载更多 */
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Picks the page counter that matches the current mode: with no filter the plain
                // list counter, otherwise the search counter. For example, with cur = 3 and no
                // filter, page 4 is requested, and cur becomes 4 only if that page is non-empty.
                int cur;
                if (isEmpty(filter)) {
                    cur = MarketActicity.this.cur;
                } else {
                    cur = search_cur;
                }
                getGoods(cur + 1);
            }
        });

        /** 返回 */
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_clear).setOnClickListener(this);

        /** 选择店铺 */
        $(R.id.layout_choose).setOnClickListener(this);

        /** 添加商品 */
        $(R.id.tv_add).setOnClickListener(this);

        $(R.id.ll_shop_cart).setOnClickListener(this);
        $(R.id.tv_add_cart).setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("onEditorAction()", "v: " + v.getText() +" KeyEvent:" + event);
                // Any editor action with non-empty text starts a search: the trimmed text becomes
                // the filter and the search counter is reset to page 1. Because count is not
                // reset, showData renders this response right away if the first round already
                // finished. The cart stored then is reused.
                if (!isEmpty(v.getText())) {
                    MarketActicity.this.filter = v.getText().toString().trim();
                    getGoods(search_cur = 1);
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
                // The clear icon is only visible while the search box has text.
                iv_clear.setVisibility(isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        // The click-count request is skipped for a null, empty or "0" purchaser id.
        if (cus_id != null && cus_id.length() > 0 && !"0".equals(cus_id))
            count(cus_id);

        getGoodsAndCart();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.acticity_market;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set in onActivityResult for result code 1123. Android delivers that result
        // before onResume, so the reload happens once on return and the flag is then cleared.
        if (needRefresh) {
            getGoodsAndCart();
            needRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Clearing the search drops the filter and reloads the plain list and cart from page
            // 1.
            case R.id.iv_clear:
                et_search.setText(null);
                filter = null;
                getGoodsAndCart();
                break;
            case R.id.layout_choose:    // 选择店铺
                MyShopActivity.start(this, REQUESTCODE_SHOP, true);
                break;
            case R.id.tv_add: // 添加商品
                AddGoodsActivity.start(this, null, true);
                break;
            case R.id.tv_add_cart: // 添加到购物车
                // Collects every ticked item across all pages in the adapter list. A ticked item
                // with quantity 0 shows a dialog and aborts the whole batch before any request.
                // With nothing ticked, addToCart still runs with an empty list.
                List<MyGoodsResponse.MyGoodsInfo> goodsInfos = new ArrayList<>();
                for (MyGoodsResponse.MyGoodsInfo temp : adapter.list) {
                    if (temp.isChecked) {
                        if (temp.num == 0) {
                            DialogHelper.show(this, "商品数量至少为1", "确定");
                            return;
                        }
                        goodsInfos.add(temp);
                    }
                }

                addToCart(goodsInfos);
                break;
            case R.id.ll_shop_cart: // 购物车
                // Returns result code 100 to the caller and closes this screen.
                setResult(100, new Intent());
                finish();
                break;
        }
    }

    /**
     * Posts the purchaser id to the click-count endpoint; every callback is empty, so the outcome
     * does not affect the screen.
     */
    private void count(String cus_id) {
        HttpManager.post()
                .url(WebAPI.CLICKCLIENT)
                .addParams("cus_id", cus_id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * Page number of the most recent getGoods call; showData uses it to choose between replacing
     * the list (1) and appending to it.
     */
    private int index;

    private void getGoodsAndCart() {
        // Every full reload restarts both the response counter and the plain page counter. The
        // search counter and filter are kept, so a reload with an active filter reloads page 1 of
        // the search.
        count = 0;   // 商品和购物车两个请求都返回后, showData() 才会显示数据
        cur = 1;

        getGoods(cur);
        getCart(); // 该方法虽然在getGoods()之后, 但是是异步加载的
    }

    /**
     * Requests one page of 50 goods for the current supplier and filter. The filter is sent as
     * "mess" and may be null after a clear.
     */
    private void getGoods(final int index) {

        Log.d(TAG, "getGoods() called with: index = [" + index + "]");
        if (index == 1)
            loading(true);
        // Stored before the request so that showData, called from the callback, knows which page
        // arrived; with overlapping requests it reflects the last one started.
        this.index = index;

        HttpManager.post()
                .url(WebAPI.GETPRODUCTS)
                .addParams("supId", supplier_id)
                .addParams("mess", filter)
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyGoodsResponse>() {
                    @Override
                    public void onFail() {
                        // Failure paths never call showData, so a round in which this request
                        // fails stays below two counted responses until the next getGoodsAndCart.
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(MyGoodsResponse response) {
                        // Replaces the field with this page only; showData merges it into the
                        // adapter.
                        MarketActicity.this.goodsInfos = response.data;
                        showData();
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.getInstance().show(error);
                    }
                });
    }

    private void getCart() {

        // Shows the loading state unconditionally, while getGoods does so only for page 1.
        loading(true);

        HttpManager.post()
                .url(WebAPI.GETSHOPCARS)
                .addParams("cus_id", cus_id)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<ShoppingCartResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(ShoppingCartResponse response) {
                        // Kept after rendering so that later pages and searches are still matched
                        // against this cart.
                        cartData = response.data;
                        showData();
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.getInstance().show(error);
                    }
                });
    }

    private void showData() {

        // The pre-increment inside this log call is what advances count, so the call cannot be
        // removed without breaking the two-response gate.
        Log.d(TAG, "showData() called with count = " + (++count) + " index = " + index);

        // After getGoodsAndCart, the first of the two responses stops here; the second passes. For
        // example, goods then cart gives counts 1 and 2, and only the cart callback renders.
        if (count < 2) return;

        loading(false);
        ptrFrameLayout.refreshComplete();

        // The loading state and refresh indicator are already cleared, so a null page only ends
        // the spinner.
        if (goodsInfos == null) return;

        // Flattens the products of every shop in the cart into one list. The badge shows the
        // number of product entries, not the sum of their counts.
        if (cartData != null && cartData.shop != null) {
            List<ShoppingCartResponse.ShoppingCartProduct> temps = new ArrayList<>();
            for (ShoppingCartResponse.ShoppingCartShop shop : cartData.shop) {
                temps.addAll(shop.products);
            }
            int pro_nums = temps.size();
            if (pro_nums < 1) {
                tvCartCount.setVisibility(View.GONE);
            } else {
                tvCartCount.setVisibility(View.VISIBLE);
                tvCartCount.setText(Integer.toString(pro_nums));
            }
            boolean hava ;
            // Each goods item found in the cart by product_id is ticked and takes the cart
            // quantity. Items not in the cart keep their own isChecked and num.
            for (MyGoodsResponse.MyGoodsInfo goodsInfo : goodsInfos) {
                hava = false;
                for (ShoppingCartResponse.ShoppingCartProduct temp : temps) {
                    hava = goodsInfo.product_id.equals(temp.product_id);
                    if (hava) {
                        goodsInfo.isChecked = true;
                        goodsInfo.num = temp.count;
                    }
                }
            }
        }

        List<MyGoodsResponse.MyGoodsInfo> goodsInfos = this.goodsInfos ;

        // Page 1 replaces the adapter data, or only shows the empty layout when the page has no
        // items.
        if (this.index == 1) {  // 第一次加载数据
            if (goodsInfos == null || goodsInfos.size() == 0) {
                layout_empty.setVisibility(View.VISIBLE);
            } else {
                layout_empty.setVisibility(View.GONE);
                adapter.setData(goodsInfos);
            }
        } else {
            adapter.addData(goodsInfos);
            // The page counter of the current mode advances only when the appended page had items,
            // so an empty page leaves it unchanged and load-more retries the same next page.
            if (goodsInfos != null && goodsInfos.size() > 0)
                if (isEmpty(filter))
                    cur++;
                else
                    search_cur++;
        }
    }

    /**
     * Sends the given items as a JSON array of supplier_id, product_id and count objects with type
     * "1". A JSON error is printed and the partly built array is still sent.
     */
    private void addToCart(final List<MyGoodsResponse.MyGoodsInfo> list) {

        loading(true);
        JSONArray goods = new JSONArray();
        try {
            for (MyGoodsResponse.MyGoodsInfo info : list) {
                JSONObject good = new JSONObject();
                good.put("supplier_id", info.supplier_id);
                good.put("product_id", info.product_id);
                good.put("count", info.num);
                goods.put(good);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post()
                .url(WebAPI.ADD_ALL_SHOP_2_CART)
                .addParams("cus_id", cus_id)
                .addParams("goods", goods.toString())
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show("添加失败");
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        if (response.code == 200) {
                            ToastUtil.getInstance().show("添加成功");
                            // On code 200 the badge is set to the number of items just sent,
                            // replacing the earlier cart count. For example, sending 3 items shows
                            // "3", and an empty batch hides the badge.
                            int pro_nums = list.size();
                            if (pro_nums < 1) {
                                tvCartCount.setVisibility(View.GONE);
                            } else {
                                tvCartCount.setVisibility(View.VISIBLE);
                                tvCartCount.setText(Integer.toString(pro_nums));
                            }
                        } else {
                            ToastUtil.getInstance().show("添加失败: "+response.msg);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.getInstance().show("添加时出现错误: " + error);
                    }
                });
    }


    /**
     * List adapter for the goods rows. The load-more machinery comes from BaseLoadMoreAdapter, and
     * this class supplies the item list, row creation and binding.
     */
    private class GoodsAdapter extends BaseLoadMoreAdapter<VH> {

        public List<MyGoodsResponse.MyGoodsInfo> list;  // 所有商品列表

        /**
         * Keeps the given list object itself, so later addData calls append into the page-1
         * response list.
         */
        private void setData(List<MyGoodsResponse.MyGoodsInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * An empty or null page calls notifyLoadMoreCompleted with true and adds nothing;
         * otherwise the items are appended and notifyLoadMoreCompleted is called without the flag.
         */
        private void addData(List<MyGoodsResponse.MyGoodsInfo> list) {
            if (list == null || list.size() == 0) {
                notifyLoadMoreCompleted(true);
                return;
            }
            int lastPosition = this.list.size();
            this.list.addAll(list);
            // The start position passed here is one past the old size, the same one-position shift
            // that ViewHolder.onClick applies with getAdapterPosition() - 1.
            notifyItemRangeInserted(lastPosition + 1, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shop_goods, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Binding errors, such as a position outside the list, are printed instead of thrown,
            // leaving that row's views as they were.
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getItemCountImpl() {
            return list == null ? 0 : list.size();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // A single row type is used for every goods item.
            return 0;
        }

        class ViewHolder extends VH implements View.OnClickListener {

            /**
             * The item last bound to this row; the checkbox and quantity listeners write their
             * changes into it.
             */
            private MyGoodsResponse.MyGoodsInfo goodsInfo;

            ImageView iv_image;
            TextView tv_name;
            TextView tv_price;
            TextView tv_shop;
            CheckBox cbSelected;
            EditText et_number;
            RelativeLayout rlCb;

            public ViewHolder(final View itemView) {
                super(itemView);
                this.iv_image = $(R.id.iv_image);
                this.tv_name = $(R.id.tv_name);
                this.tv_price = $(R.id.tv_price);
                this.tv_shop = $(R.id.tv_shop);
                this.rlCb = $(R.id.rl_check);
                this.rlCb.setOnClickListener(this);
                this.cbSelected = $(R.id.cb_select);
                this.cbSelected.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes the tick state back to the bound item and tints the row. Ticking
                        // also rewrites the quantity box from the item's num.
                        goodsInfo.isChecked = isChecked;
                        if (isChecked) {
                            itemView.setBackgroundDrawable(getResources().getDrawable(R.color.ffdadd));
                            et_number.setText(Integer.toString(goodsInfo.num));
                        } else {
                            itemView.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                        }
                    }
                });
                this.et_number = $(R.id.et_number);
                this.et_number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Text that does not parse, such as an empty box, gives 0, so clearing the
                        // box sets the item's quantity to 0. A negative value such as "-3" is
                        // logged and leaves the quantity unchanged.
                        int num = 0;
                        try {
                            num = Integer.parseInt(et_number.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (num >= 0) {
                            goodsInfo.num = num;
                        } else {
                            Log.i(TAG, "onTextChanged: num 不可小于0");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                $(R.id.iv_minus).setOnClickListener(this);
                $(R.id.iv_plus).setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object data) {
                MyGoodsResponse.MyGoodsInfo goodsInfo = (MyGoodsResponse.MyGoodsInfo) data;
                // Assigned before setting the text and tick state, because those calls fire the
                // listeners above, which must update this item and not the previously bound one.
                this.goodsInfo = goodsInfo;
                this.tv_name.setText(goodsInfo.name);
                this.tv_price.setText(goodsInfo.price);
                if (goodsInfo.shop != null)
                    this.tv_shop.setText(goodsInfo.shop.cus_full_name);
                this.et_number.setText(Integer.toString(goodsInfo.num));
                this.cbSelected.setChecked(goodsInfo.isChecked);

                // Uses the first picture when it exists and is non-empty; otherwise the
                // placeholder image is shown.
                if (goodsInfo.pic == null || goodsInfo.pic.size() <= 0 || isEmpty(goodsInfo.pic.get(0)))
                    ImageLoaderImpl.getInstance().display(R.mipmap.iv_empty, iv_image);
                else
                    ImageLoaderImpl.getInstance().display(goodsInfo.pic.get(0), iv_image, R.mipmap.iv_empty);
            }

            @Override
            public void onClick(View v) {
                // Takes the item from the list by adapter position minus one rather than the bound
                // field. The current number comes from the box, or from the item when the box is
                // empty.
                MyGoodsResponse.MyGoodsInfo goodsInfo = list.get(getAdapterPosition() - 1);
                int num = isEmpty(et_number.getText()) ? goodsInfo.num : Integer.parseInt(et_number.getText().toString());
                int id = v.getId();
                if (id == R.id.iv_minus) { // 减
                    // Decrements only while the shown number is above 0, so minus never goes below
                    // 0.
                    if (num > 0) et_number.setText(Integer.toString(--goodsInfo.num));
                } else if (id == R.id.iv_plus) {  // 加
                    // Plus raises the quantity and also ticks the item; for example, from 0 it
                    // becomes 1 and checked.
                    et_number.setText(Integer.toString(++goodsInfo.num));
                    goodsInfo.isChecked = true;
                    cbSelected.setChecked(goodsInfo.isChecked);
                } else if (id == R.id.rl_check) {//rl_check
                    // Tapping the checkbox area toggles it, which runs the checked-change
                    // listener.
                    cbSelected.setChecked(!cbSelected.isChecked());
                } else { // 商品名, 进入详情
                    // Any other click, such as on the row itself, opens the goods detail page.
                    GoodsDetailActivity.start(v.getContext(), goodsInfo.product_id,true,false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful shop pick is handled here; the other recognised result is 1123.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_SHOP) {
                MyShopResponse.MyShopInfo shopInfo = data.getParcelableExtra("ShopInfo");

                Log.e("onActivityResult()", "shopInfo: " + shopInfo);
                // A result without ShopInfo keeps the current supplier and does not reload.
                if (shopInfo == null) return;
                if (!isEmpty(shopInfo.supplier_id)) {
                    // Only a non-empty supplier id that differs from the current one is added to
                    // the linked list.
                    if (!shopInfo.supplier_id.equals(supplier_id)) {
                        // 添加当前的店铺到双向链表
                        Pair<String, String> pair = new Pair<>(shopInfo.supplier_id, shopInfo.cus_full_name);
                        linkedList.addLast(pair);
                    }
                }

                // The supplier is switched even when the returned id is empty, and the list is
                // reloaded with that value.
                supplier_id = shopInfo.supplier_id;
                tv_shop.setText(shopInfo.cus_full_name);
                getGoodsAndCart();
            }
        }else if(resultCode==1123){
            // Deferred to onResume instead of reloading here.
            needRefresh = true;
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        try {
            // Adding or editing goods elsewhere reloads goods and cart from page 1; other event
            // types are ignored.
            if (event.type==EventCenter.EVENT_MYPURCHASE_ADD_GOODS || event.type==EventCenter.EVENT_MYPURCHASE_EDIT_GOODS)
            getGoodsAndCart();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
