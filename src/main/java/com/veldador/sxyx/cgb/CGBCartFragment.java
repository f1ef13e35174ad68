/*
 * Shows one customer's shopping cart and lets the user change it. The cart for the cus_id in the
 * host activity's intent is fetched, then flattened into a list: a customer header row first, then
 * one row per shop, each shop row holding its product rows. Quantity changes update a single row
 * through partial RecyclerView binding, while deletions and bus events reload the whole cart. Each
 * product row can also record, upload and play a voice note. Those voice features share
 * fragment-level state: one RecordPopupWindow, one MediaPlayer, and static clickPosition/itemIndex
 * that the voice and play buttons set before the popup save and player setup read them.
 */
package com.veldador.sxyx.cgb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.mypurchase.GoodsDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.IntentionOrderActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MarketActicity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.ShoppingCartResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.ExecutorHelper;
import com.veldador.sxyx.Untils.RecordHelper;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.RecordPopupWindow;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fragment that owns the cart list, the network calls that change the cart, and the recording
 * popup and media player used by every shop row's voice buttons.
 */
public class CGBCartFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ShoppingCartActicity";
    private View layout_root;
    private View layout_empty;
    private View space;
    /**
     * Customer whose cart is shown; every cart request sends it. It is read from the host
     * activity's intent, so it stays null when no "cus_id" extra was passed.
     */
    private String cus_id;
    /**
     * Request code for the record-audio permission request; onPermissionsGranted only opens the
     * record popup when the result carries this code.
     */
    private static final int REQUEST_CODE_RECORD = 10;
    private CartAdapter adapter;

    /**
     * Creates the fragment with an empty argument bundle; the customer id comes from the activity
     * intent, not from these arguments.
     */
    public static CGBCartFragment newInstance() {
        Bundle args = new Bundle();
        CGBCartFragment fragment = new CGBCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.acticity_shopping_cart;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Read here, before any request is made, because getCart and generateOrder send cus_id and
        // the empty check below decides whether a fetch happens at all.
        cus_id = getActivity().getIntent().getStringExtra("cus_id");
        RecyclerView rv_cart = (RecyclerView) $(R.id.rv_cart);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_cart.setLayoutManager(linearLayoutManager);
        adapter = new CartAdapter();
        rv_cart.setAdapter(adapter);
        // Keeps up to 15 off-screen shop rows cached, so scrolling back does not rebind them and
        // rebuild their product views.
        rv_cart.setItemViewCacheSize(15);

        layout_root = $(R.id.layout_root);
        space = $(R.id.space);
        layout_empty = $(R.id.layout_empty);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_add).setOnClickListener(this);
        $(R.id.tv_create).setOnClickListener(this);

        // Without a customer there is nothing to fetch, so the empty layout is shown and getCart
        // is skipped.
        if (BaseActivity.isEmpty(cus_id)) {
            layout_empty.setVisibility(View.VISIBLE);
            return;
        }

        getCart();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;

            case R.id.tv_add:
                Intent intent = new Intent(getActivity(), MarketActicity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.tv_create:
                generateOrder();
                break;
        }
    }

    /**
     * Loads the cart for cus_id with the stored user-center token. It is also called after a
     * delete and on add/edit goods events, so the list is always rebuilt from the server's state.
     */
    private void getCart() {
        loading(true);

        // Every callback turns the loading indicator off first. Only onSuccess touches the list,
        // by passing response.data to show.
        HttpManager.post().url(WebAPI.GETSHOPCARS).addParams("cus_id", cus_id).addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken).execute(new HttpManager.ResponseCallback<ShoppingCartResponse>() {
            @Override public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override public void onSuccess(ShoppingCartResponse response) {
                loading(false);
                show(response.data);
            }
        });
    }

    /**
     * Flattens the response into the adapter's list: the customer head (data.cus) at index 0 when
     * present, followed by the non-null shops in server order.
     */
    private void show(ShoppingCartResponse.ShoppingCartData data) {
        List list = null;
        if (data != null) {
            list = new ArrayList();
            if (data.cus != null) {
                list.add(data.cus);
            }
            if (data.shop != null) {
                for (ShoppingCartResponse.ShoppingCartShop shop : data.shop) {
                    if (shop != null) {
                        list.add(shop);
                    }
                }
            }
        }

        // A list holding a single entry counts as empty, since that entry is only the head. For
        // example, a present cus with an empty shop array gives size 1, so the empty layout shows
        // and the adapter keeps its old data.
        if (list == null || list.size() == 0 || list.size() == 1) {
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.GONE);
            adapter.setData(list);
        }
    }

    /**
     * Asks the server to create an order from this customer's cart.
     */
    private void generateOrder() {
        loading(true);

        HttpManager.post().url(WebAPI.CREATEWISH).addParams("cus_id", cus_id).addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken).execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override public void onSuccess(BaseResponse response) {
                loading(false);
                // On success opens the order screen and sets the host activity's result to 1123,
                // the same code every cart change in this fragment sets.
                IntentionOrderActivity.start(getActivity());
                getActivity().setResult(1123);
            }
        });
    }

    /**
     * Static, so these are shared by every shop row and every instance of this fragment. The voice
     * and play buttons store the tapped row's layout position and the product index inside that
     * shop; record save and initPlayer read them back later.
     */
    private static int clickPosition;
    private static int itemIndex;
    /**
     * Sends the new absolute quantity (type "1") for one product. Only after the server accepts it
     * is the row refreshed, through a partial bind that also writes the count into the model.
     */
    private void onChangeNumber(ShoppingCartResponse.ShoppingCartProduct product, int adapterPosition, int count, int index) {
        loading(true);
        HttpManager.post().url(WebAPI.ADDSHOPCARS)
                .addParams("cus_id", cus_id)
                .addParams("count", Integer.toString(count))
                .addParams("product_id", product.product_id)
                .addParams("supplier_id", product.supplier_id)
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        // Passes count and index as separate payloads; the partial
                        // onBindViewHolder reads them back as payload 0 and payload 1.
                        adapter.changeNumber(adapterPosition, count, index);
                        getActivity().setResult(1123);
                    }
                });
    }

    /**
     * Removes one cart entry by its shop_car_id. The adapterPosition argument is not used; the
     * cart is reloaded instead.
     */
    private void onDelete(String shop_car_id, int adapterPosition) {
        loading(true);
        HttpManager.post().url(WebAPI.REMOVESHOPCARS)
                .addParams("shop_car_id", shop_car_id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show("删除失败: " + msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The loading indicator is left on here; getCart turns it on again and its
                        // own callbacks switch it off.
                        getCart();
                        getActivity().setResult(1123);
                    }
                });
    }

    /**
     * The voice button of a product row asks for the record permission; once it is granted the
     * record popup that button made is shown.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // popupWindow is only created by a row's voice button, so a grant that arrives before any
        // voice tap shows nothing.
        if (requestCode == REQUEST_CODE_RECORD && popupWindow != null) {
            popupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Reloads the cart when goods are added or edited elsewhere; needEventBus returning true is
     * what subscribes this fragment to these events.
     */
    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        try {
            if (event.type == EventCenter.EVENT_MYPURCHASE_ADD_GOODS || event.type == EventCenter.EVENT_MYPURCHASE_EDIT_GOODS) {
                getCart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the mixed list from show: index 0 is bound as the customer head, every later
     * index as a shop.
     */
    private class CartAdapter extends RecyclerView.Adapter<VH> {
        private List list;

        /**
         * Replaces the list reference, without copying it, and rebinds everything.
         */
        void setData(final List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private void delete(int adapterPosition) {
            list.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
        }

        /**
         * Issues two notifications for the same position, count first and then index, matching the
         * order in which the payload bind reads them.
         */
        private void changeNumber(int adapterPosition, int count, int index) {
            notifyItemChanged(adapterPosition, count);
            notifyItemChanged(adapterPosition, index);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_head, parent, false));
            } else {
                return new ShopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_shop, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final VH holder, int position, List<Object> payloads) {
            try {
                if (payloads != null && payloads.size() != 0) {
                    //局部刷新
                    Log.d(TAG, "局部刷新 position:" + position + " payloads.size(): " + payloads.size() + " payloads: " + payloads);
                    // Casting relies on changeNumber's payload order: element 0 is the new count
                    // and element 1 is the product index within the shop.
                    int count = (int) payloads.get(0);
                    int index = (int) payloads.get(1);

                    ShoppingCartResponse.ShoppingCartShop shop = (ShoppingCartResponse.ShoppingCartShop) list.get(position);
                    // The model is updated here, so the recomputed total and later taps on minus
                    // or plus see the new count.
                    shop.products.get(index).count = count;

                    String countString = Integer.toString(count);

                    ShopHolder shopHolder = (ShopHolder) holder;
                    // Product views were added to container in the same order as shop.products, so
                    // the product index is also the child index.
                    View view = shopHolder.container.getChildAt(index);
                    ((EditText) view.findViewById(R.id.et_number)).setText(countString);
                    ((TextView) view.findViewById(R.id.tv_number)).setText("x " + countString);

                    // Recomputes kinds, pieces and total exactly as bindData does. For example,
                    // one product at "12.50" with count 2 makes total 25.00, split into "25" and
                    // "00", and shown as ￥25 with a small ".00".
                    int size = shop.products.size();
                    int c = 0;
                    BigDecimal bigDecimal = new BigDecimal("0");
                    for (ShoppingCartResponse.ShoppingCartProduct p : shop.products) {
                        c += p.count;
                        bigDecimal = bigDecimal.add(new BigDecimal(p.price).multiply(new BigDecimal(p.count)));
                    }
                    String[] s = bigDecimal.toString().split("\\.");
                    String text = String.format("共%s类%s件商品 合计：<font color='#F8645E'>￥%s<small>.%s</small></font>", size, c, s[0], s.length > 1 ? s[1] : "0");
                    shopHolder.tv_total.setText(Html.fromHtml(text));
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Full bind: each holder casts the item to its own type. Any exception is only printed, so
         * a bad item leaves that row as it was.
         */
        @Override public void onBindViewHolder(final VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Only the first position is a head. This matches show, which puts data.cus first when it
         * exists.
         */
        @Override public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        /**
         * Header row showing the customer's name, cooperation count, shop and product counts,
         * phone and avatar.
         */
        class HeadViewHolder extends VH {
            private ImageView iv_head;
            private TextView tv_cooperation;
            private TextView tv_phone;
            private TextView tv_company;
            private TextView tv_shop_count;
            private TextView tv_shop_type;

            HeadViewHolder(View itemView) {
                super(itemView);
                iv_head = (ImageView) $(R.id.iv_head);
                tv_cooperation = (TextView) $(R.id.tv_cooperation);
                tv_phone = (TextView) $(R.id.tv_phone);
                tv_company = (TextView) $(R.id.tv_company);
                tv_shop_count = (TextView) $(R.id.tv_shop_count);
                tv_shop_type = (TextView) $(R.id.tv_shop_type);
            }

            /**
             * Fills in the customer header. A missing name or phone is replaced in the model
             * itself with a placeholder text.
             */
            @Override public void bindData(Object data) {
                ShoppingCartResponse.ShoppingCartHead head = (ShoppingCartResponse.ShoppingCartHead) data;
                // A cus_id of "0" shows the "no customer selected" text and hides the cooperation
                // count.
                if ("0".equals(head.cus_id)) {
                    tv_company.setText("未选择客户");
                    tv_cooperation.setVisibility(View.GONE);
                } else {
                    if (BaseActivity.isEmpty(head.cus_full_name)) {
                        head.cus_full_name = "暂无信息";
                    }
                    tv_company.setText(head.cus_full_name);

                    tv_cooperation.setText(Html.fromHtml("已合作 <font color=#2c83f2>" + head.times + "</font> 次"));
                }

                tv_shop_count.setText("（ " + head.shop_count + " ）");
                tv_shop_type.setText("（ " + head.product_total_count + " ）");
                if (BaseActivity.isEmpty(head.cus_tel)) {
                    head.cus_tel = "暂无联系方式";
                }
                tv_phone.setText("联系电话: " + head.cus_tel);
                ImageLoaderImpl.getInstance().displayCircle(head.cus_head_pic, iv_head, R.mipmap.iv_head);
            }
        }

        /**
         * Shop row that builds one product view per product and handles every click inside it. The
         * product buttons, the edit toggle, and the record popup's controls (the popup is created
         * with this holder) all go through its onClick.
         */
        class ShopHolder extends VH implements View.OnClickListener {
            private TextView tv_name;
            private TextView tv_address;
            private TextView tv_total;
            private TextView tv_phone;
            private LinearLayout container;
            private ShoppingCartResponse.ShoppingCartShop shop;
            private TextView tvEdit;
            /**
             * Progress thread started by playRecord; playRecord, the completion listener and the
             * thread's own interrupt handling stop it by interrupting it.
             */
            private Thread updateSeekBarThread;

            ShopHolder(View itemView) {
                super(itemView);
                // Kept so resources and inflation in refreshContainer and bindData use the row's
                // own context.
                context = itemView.getContext();
                tv_name = (TextView) $(R.id.tv_name);
                tv_address = (TextView) $(R.id.tv_address);
                tv_total = (TextView) $(R.id.tv_total);
                tv_phone = (TextView) $(R.id.tv_phone);
                container = (LinearLayout) $(R.id.container);
                tvEdit = (TextView) $(R.id.tv_edit);
                tvEdit.setOnClickListener(this);
            }

            /**
             * Binds a shop. It writes placeholder texts back into the model, sums the products
             * into the total line, and always rebuilds the product views in normal (not edit)
             * mode.
             */
            @Override public void bindData(Object data) {
                shop = (ShoppingCartResponse.ShoppingCartShop) data;
                itemView.setTag(shop);
                if (BaseActivity.isEmpty(shop.link_name)) {
                    shop.link_name = "暂无商铺信息";
                }
                tv_name.setText(shop.link_name);

                if (BaseActivity.isEmpty(shop.cus_addr)) {
                    shop.cus_addr = "暂无地址信息";
                }
                tv_address.setText("" + shop.cus_addr);

                // Total is the sum of price × count in BigDecimal, so decimal prices add exactly.
                // A whole-number result such as "6" has no fraction part, and ".0" is shown after
                // it.
                int c = 0;
                BigDecimal bigDecimal = new BigDecimal("0");
                for (ShoppingCartResponse.ShoppingCartProduct p : shop.products) {
                    c += p.count;
                    bigDecimal = bigDecimal.add(new BigDecimal(p.price).multiply(new BigDecimal(p.count)));
                }
                String[] s = bigDecimal.toString().split("\\.");
                String text = String.format("共%s类%s件商品 合计：<font color='#F8645E'>￥%s<small>.%s</small></font>", shop.products.size(), c, s[0], s.length > 1 ? s[1] : "0");
                tv_total.setText(Html.fromHtml(text));

                String string = context.getResources().getString(R.string.link_phone);
                tv_phone.setText(string + (BaseActivity.isEmpty(shop.link_phone) ? "暂无" : shop.link_phone));

                // Rebuilding in normal mode means any rebind, such as the notifyItemChanged after
                // a record save, leaves edit mode.
                refreshContainer(false);
            }

            /**
             * Removes and re-inflates every product view, then shows either the edit controls
             * (quantity stepper, delete) or the normal ones (name, unit, count, voice). It also
             * sets the edit toggle's text to match.
             */
            private void refreshContainer(boolean isEdit) {
                container.removeAllViews();

                for (int i = 0; i < shop.products.size(); i++) {
                    final ShoppingCartResponse.ShoppingCartProduct product = shop.products.get(i);
                    // Inflated with a null parent and added to container in list order; the
                    // partial bind depends on that order when it finds a product's view by child
                    // index.
                    final View view = LayoutInflater.from(context).inflate(R.layout.item_cart_goods, null);
                    ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
                    if (product.pic != null && product.pic.size() > 0) {
                        ImageLoaderImpl.getInstance().display(product.pic.get(0), iv_image);
                    } else {
                        ImageLoaderImpl.getInstance().display(R.mipmap.iv_empty, iv_image);
                    }

                    TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                    LinearLayout ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
                    LinearLayout layoutNumber = (LinearLayout) view.findViewById(R.id.layout_number);
                    ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
                    TextView tvPriceInt = (TextView) view.findViewById(R.id.tv_price_int);
                    TextView tvPriceFloat = (TextView) view.findViewById(R.id.tv_price_float);

                    String tvEditString = context.getResources().getString(R.string.edit);
                    String tvFinishString = context.getResources().getString(R.string.finish);
                    if (isEdit) {
                        ll_voice.setVisibility(View.GONE);
                        layoutNumber.setVisibility(View.VISIBLE);
                        ivDelete.setVisibility(View.VISIBLE);
                        tvName.setVisibility(View.GONE);
                        tvUnit.setVisibility(View.GONE);
                        tv_number.setVisibility(View.GONE);
                        tvEdit.setText(tvFinishString);
                    } else {
                        ll_voice.setVisibility(View.VISIBLE);
                        layoutNumber.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.GONE);
                        tvName.setVisibility(View.VISIBLE);
                        tvUnit.setVisibility(View.VISIBLE);
                        tv_number.setVisibility(View.VISIBLE);
                        tvEdit.setText(tvEditString);
                    }
                    tvName.setText(product.name);
                    tvUnit.setText(context.getResources().getString(R.string.unit) + ":" + product.unit);
                    Log.d(TAG, "price "+product.price);
                    // Splits the price string at the first dot for separate integer and fraction
                    // styling. For example, "8.5" shows "8" and ".5", while "8" shows "8" and
                    // ".0".
                    String[] split = product.price.split("\\.");
                    if (split.length > 1) {
                        tvPriceInt.setText(split[0]);
                        tvPriceFloat.setText("." + split[1]);
                    } else {
                        tvPriceInt.setText(split[0]);
                        tvPriceFloat.setText(".0");
                    }
                    tv_number.setText("x" + product.count);

                    TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
                    tvDelete.setOnClickListener(this);
                    tvDelete.setTag(product);
                    ivDelete.setOnClickListener(this);
                    ivDelete.setTag(product);
                    EditText et_number = (EditText) view.findViewById(R.id.et_number);

                    ImageView iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
                    ImageView iv_plus = (ImageView) view.findViewById(R.id.iv_plus);

                    et_number.setText(Integer.toString(product.count));
                    iv_minus.setOnClickListener(this);
                    iv_plus.setOnClickListener(this);

                    // Minus and plus both carry the product and its index in shop.products.
                    // onClick sends that index through onChangeNumber to the partial bind.
                    Object[] objects = new Object[]{
                            product,
                            i
                    };
                    iv_minus.setTag(objects);
                    iv_plus.setTag(objects);


                    ImageView iv_shopping_voice = (ImageView) view.findViewById(R.id.iv_shopping_voice);
                    ImageView iv_shopping_voice_play = (ImageView) view.findViewById(R.id.iv_shopping_voice_play);

                    // The voice buttons only carry the product index; the shop comes from the
                    // row's layout position, read at click time.
                    iv_shopping_voice.setTag(i);
                    iv_shopping_voice_play.setTag(i);
                    iv_shopping_voice.setOnClickListener(this);
                    iv_shopping_voice_play.setOnClickListener(this);

                    // A product with an audio title looks for the local file named by
                    // RecordHelper. If it is present, the play button is revealed at once;
                    // otherwise the file is first downloaded from audio_path.
                    if (product.audio_title != null) { //传过来的录音文件名 要从本地获取
                        final File file = new File(RecordHelper.filePath(context, product.audio_title));
                        if (file.exists()) {
                            showPlayer(view, file.toString());
                        } else {
                            // 如果文件不存在 先下载 后展示
                            ExecutorHelper.getInstance().submit(new Runnable() {
                                @Override public void run() {
                                    InputStream inputStream = null;
                                    FileOutputStream fileOutputStream = null;
                                    try {
                                        // Runs on an ExecutorHelper thread and streams audio_path
                                        // into the local file in 4096-byte chunks. showPlayer then
                                        // hops back to the UI thread to reveal the play button.
                                        inputStream = new URL(product.audio_path).openStream();
                                        if (inputStream != null) {
                                            fileOutputStream = new FileOutputStream(file);
                                            byte[] buffer = new byte[4096];
                                            int len = 0;
                                            while ((len = inputStream.read(buffer)) != -1) {
                                                fileOutputStream.write(buffer, 0, len);
                                            }
                                            fileOutputStream.flush();

                                            Log.e("DownLoad", "size: " + file.length() / 1000 + "k");

                                            if (file.exists()) {
                                                showPlayer(view, file.toString());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any failure during the download deletes the file, so a
                                        // partial download is not later found by exists() and
                                        // treated as a complete recording.
                                        file.delete();
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (fileOutputStream != null) {
                                            try {
                                                fileOutputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Tapping the product body opens its goods detail screen.
                    RelativeLayout rl_item_main = (RelativeLayout) view.findViewById(R.id.rl_item_main);
                    rl_item_main.setTag(product);
                    rl_item_main.setOnClickListener(this);

                    container.addView(view);
                }
            }

            /**
             * Posts to the UI thread because it is also called from the download thread. The path
             * argument is not used; only the play button's visibility changes.
             */
            private void showPlayer(final View view, String toString) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView iv_shopping_voice_play = (ImageView) view.findViewById(R.id.iv_shopping_voice_play);
                        iv_shopping_voice_play.setVisibility(View.VISIBLE);
                    }
                });
            }

            private Context context;
            /**
             * Play buttons whose icon was switched by playRecord. stopPlayRecord resets each one
             * to the play icon and empties the list.
             */
            List<ImageView> imageViews = new ArrayList<>();

            /**
             * A single switch serves product-row buttons, the edit toggle, and the record popup's
             * controls. The popup cases rely on the static clickPosition and itemIndex set when
             * its voice button was tapped.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                    case R.id.tv_delete: {
                        ShoppingCartResponse.ShoppingCartProduct product = (ShoppingCartResponse.ShoppingCartProduct) v.getTag();
                        onDelete(product.shop_car_id, getAdapterPosition());
                    }
                    break;

                    case R.id.rl_item_main: {
                        ShoppingCartResponse.ShoppingCartProduct product = (ShoppingCartResponse.ShoppingCartProduct) v.getTag();
                        GoodsDetailActivity.start(v.getContext(), product.product_id, true, false);
                    }
                    break;

                    case R.id.iv_minus: {
                        Object[] os = (Object[]) v.getTag();
                        ShoppingCartResponse.ShoppingCartProduct product = (ShoppingCartResponse.ShoppingCartProduct) os[0];
                        int index = (int) os[1];
                        int count = product.count;
                        // Minus does nothing at a count of 1, so it never sends a count below 1.
                        // Plus has no upper bound.
                        if (count > 1) {
                            onChangeNumber(product, getAdapterPosition(), count - 1, index);
                        }
                    }
                    break;

                    case R.id.iv_plus: {
                        Object[] os = (Object[]) v.getTag();
                        ShoppingCartResponse.ShoppingCartProduct product = (ShoppingCartResponse.ShoppingCartProduct) os[0];
                        int index = (int) os[1];
                        int count = product.count;
                        onChangeNumber(product, getAdapterPosition(), count + 1, index);
                    }
                    break;
                    // Toggles edit mode by comparing the toggle's current text with the "edit"
                    // string. The row's product views are then rebuilt in the other mode.
                    case R.id.tv_edit:
                        TextView textView = (TextView) v;
                        String tvEditString = context.getResources().getString(R.string.edit);
                        String tvFinishString = context.getResources().getString(R.string.finish);
                        if (tvEditString.equalsIgnoreCase(textView.getText().toString())) {

                            refreshContainer(true);
                            textView.setText(tvFinishString);
                        } else {
                            refreshContainer(false);
                            textView.setText(tvEditString);
                        }
                        break;
                    case R.id.iv_shopping_voice:
                        //录音
                        clickPosition = getLayoutPosition();
                        itemIndex = (int) v.getTag();
                        // The popup is created once, with the current activity and this holder,
                        // and reused by every row.
                        if (popupWindow == null) {
                            popupWindow = new RecordPopupWindow(getActivity(), this);
                        }
                        // When the product already has a recording, the user must confirm
                        // overwriting it before the permission request. Granting it opens the
                        // popup through onPermissionsGranted.
                        if (!BaseActivity.isEmpty(((ShoppingCartResponse.ShoppingCartShop) CartAdapter.this.list.get(clickPosition)).products.get(itemIndex).audio_title)) {
                            DialogHelper.show(getActivity(), "是否覆盖已存在录音？", "是", "否", new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    requestPermission(REQUEST_CODE_RECORD, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"});
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            requestPermission(REQUEST_CODE_RECORD, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"});
                        }
                        break;
                    case R.id.tv_record_back:
                        //重录
                        popupWindow.back();
                        break;
                    case R.id.tv_record_save:
                        //保存 并上传音频
                        stopPlayRecord();
                        Object[] os = (Object[]) v.getTag();
                        boolean success = (boolean) os[0];
                        ToastUtil.getInstance().show("保存" + (success ? "成功" : "失败"));
                        if (success) {
                            ShoppingCartResponse.ShoppingCartShop clickedShop = (ShoppingCartResponse.ShoppingCartShop) CartAdapter.this.list.get(clickPosition);
                            uploadRecord((String) os[1], clickedShop.products.get(itemIndex));
                            // The title is set on the model right away, while the upload runs in
                            // the background. The rebind that follows then finds the local file
                            // and shows the play button.
                            clickedShop.products.get(itemIndex).audio_title = (String) os[1];
                            notifyItemChanged(clickPosition);
                            Log.e(TAG, "tv_record_save: ======" + clickPosition + "--" + itemIndex);
                        }
                        break;
                    case R.id.iv_pop_voice:
                        //关闭
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_pop_l:
                        //试听
                        initPlayer(true);
                        playRecord(true, (ImageView) v);
                        break;
                    case R.id.iv_pop_r:
                        //重命名
                        popupWindow.saveAndRename();
                        break;
                    case R.id.iv_pop_main_bt:
                        // The main popup button acts on the popup's state number: 0 starts, 1
                        // pauses, 2 resumes, and 3 stops playback before pausing.
                        switch (popupWindow.getState()) {
                            case 0:
                                popupWindow.startRecording();
                                break;
                            case 1:
                                popupWindow.pauseRecording();
                                break;
                            case 2:
                                popupWindow.resumeRecording();
                                break;
                            case 3:
                                stopPlayRecord();
                                popupWindow.pauseRecording();
                                break;
                        }
                        break;

                    case R.id.iv_shopping_voice_play:
                        //播放
                        clickPosition = getLayoutPosition();
                        itemIndex = (int) v.getTag();
                        if (!BaseActivity.isEmpty(((ShoppingCartResponse.ShoppingCartShop) CartAdapter.this.list.get(clickPosition)).products.get(itemIndex).audio_title)) {
                            initPlayer(false);
                            playRecord(false, (ImageView) v);
                        } else {
                            ToastUtil.getInstance().show("当前无录音");
                        }
                        break;
                }
            }

            /**
             * Uploads the named local recording. On a JSON reply whose "code" is 200, it stores
             * the returned "fileurl", title, time added and duration on the product, then sends
             * them with UPDATE_AUDIO.
             */
            private void uploadRecord(String fileName, ShoppingCartResponse.ShoppingCartProduct shoppingCartProduct) {
                if (BaseActivity.isEmpty(fileName)) {
                    return;
                }
                // The path uses the application context returned by JMRTCInternalUse;
                // RecordHelper.filePath turns the file name into the local path.
                File file = new File(RecordHelper.filePath(JMRTCInternalUse.getApplicationContext(), fileName));
                HttpManager.getInstance().uploadFile2(WebAPI.UPLOAD_AUDIO, "file", file, new HttpManager.ResponseCallback() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.upload_fail);
                        Log.d(TAG, "onFail---() called");
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.upload_fail);
                        Log.d(TAG, "onError() called with: msg = [" + msg + "]");

                    }

                    @Override
                    public void onSuccess(Object o) {
                        Log.d(TAG, "onSuccess() called with: o = [" + o + "]");
                        boolean success = false;
                        String audioPath = null;
                        // A null reply, a reply that is not JSON, and any code other than 200 all
                        // leave success false, so the upload-failed toast is shown.
                        if (o != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(o.toString());
                                int code = jsonObject.optInt("code");
                                if (code == 200) {
                                    audioPath = jsonObject.optString("fileurl");
                                    success = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (success) {
                            shoppingCartProduct.audio_path = audioPath;
                            shoppingCartProduct.audio_title = fileName;
                            // Time added is formatted as "yyyy/MM/dd HH:mm".
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                            shoppingCartProduct.audio_addtime = simpleDateFormat.format(new Date());

                            try {
                                // A temporary player opens the local file only to read its length
                                // in milliseconds, which is sent as audio_time. If this fails, the
                                // previous audio_time is kept and sent.
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(RecordHelper.filePath(context, fileName));
                                mediaPlayer.prepare();
                                shoppingCartProduct.audio_time = Integer.toString(mediaPlayer.getDuration());
                                mediaPlayer.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //录音文件上传成功 上传推荐信息
                            HttpManager.post().url(WebAPI.UPDATE_AUDIO)
                                    .addParams("product_id", shoppingCartProduct.product_id)
                                    .addParams("audio_path", shoppingCartProduct.audio_path)
                                    .addParams("audio_title", shoppingCartProduct.audio_title)
                                    .addParams("audio_time", shoppingCartProduct.audio_time)
                                    .addParams("audio_addtime", shoppingCartProduct.audio_addtime)
                                    .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                                        @Override public void onFail() {
                                            CGBCartFragment.this.loading(false);
                                            ToastUtil.getInstance().showNetError();
                                            Log.d(TAG, "onFail() called");
                                        }

                                        @Override public void onError(String msg) {
                                            CGBCartFragment.this.loading(false);
                                            ToastUtil.getInstance().show(msg);
                                            Log.d(TAG, "onError() called with: msg = [" + msg + "]");
                                        }

                                        @Override public void onSuccess(BaseResponse response) {
                                            CGBCartFragment.this.loading(false);
                                            ToastUtil.getInstance().show(R.string.upload_success);
                                            Log.d(TAG, "onSuccess() called with: response = [" + response + "]");
                                        }
                                    });
                        } else {
                            ToastUtil.getInstance().show(R.string.upload_fail);
                            Log.e(TAG, "onSuccess() called with: o2 = [" + o + "]");
                        }

                    }
                });
            }

            /**
             * Prepares the shared player. Current playback is stopped and recording paused, then
             * the file is chosen: the popup's merged recording when previewing, otherwise the
             * product's own title.
             */
            private void initPlayer(boolean isListener) {
                stopPlayRecord();
                String fileName = isListener ? RecordPopupWindow.mergedFileName : ((ShoppingCartResponse.ShoppingCartShop) CartAdapter.this.list.get(clickPosition)).products.get(itemIndex).audio_title;
                //停止录音
                if (popupWindow != null) {
                    popupWindow.pauseRecording();
                }
                Log.e(TAG, "initPlayer: ======" + clickPosition + "--" + itemIndex);
                // A product without a title falls back to the merged recording's name. A missing
                // file shows a toast and leaves the player unprepared.
                String filePath = RecordHelper.filePath(JMRTCInternalUse.getApplicationContext(), fileName == null ? RecordPopupWindow.mergedFileName : fileName);
                File file = new File(filePath);
                if (!file.exists()) {
                    ToastUtil.getInstance().show("文件不存在，无法播放");
                    Log.e(TAG, "initPlayer: " + filePath);
                    return;
                }

                Log.d(TAG, "initPlayer: file >> " + filePath);
                try {
                    // One fragment-level player is created lazily and reset before each new
                    // source, so only one recording plays at a time.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    } else {
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            /**
             * Toggles the shared player: a playing player is paused, otherwise it starts and the
             * progress thread begins. Any earlier progress thread is interrupted first, so at most
             * one runs.
             */
            private void playRecord(boolean isListen, ImageView imageView) {
                if (updateSeekBarThread != null) {
                    updateSeekBarThread.interrupt();
                }
                if (mediaPlayer == null) {
                    return;
                }
                // Icons differ by caller: previews update the popup's left button, while product
                // playback updates the tapped play icon.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (isListen) {
                        popupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_stop);
                    } else {
                        imageView.setImageResource(R.mipmap.shopping_vioce_play);
                    }
                } else {
                    if (isListen) {
                        popupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_play);
                    } else {
                        imageView.setImageResource(R.mipmap.voice);
                    }
                    // When playback finishes, the progress thread is stopped and the icon goes
                    // back to its idle image.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (updateSeekBarThread != null) {
                                updateSeekBarThread.interrupt();
                            }
                            if (isListen) {
                                popupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_stop);
                            } else {
                                imageView.setImageResource(R.mipmap.shopping_vioce_play);
                            }
                            Log.d(TAG, "onCompletion() called");
                        }
                    });
                    mediaPlayer.start();
                    updateSeekBar(isListen);
                }
                // The icon is tracked so stopPlayRecord can reset it; contains keeps each view in
                // the list once.
                if (!imageViews.contains(imageView)) {
                    imageViews.add(imageView);
                }
            }

            /**
             * Background loop that shows elapsed time on the popup roughly every second while
             * previewing. For product playback it only logs.
             */
            private void updateSeekBar(boolean isListen) {
                updateSeekBarThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends when interrupted, when the activity is gone, or when the player has
                        // been released (is null).
                        while (!Thread.currentThread().isInterrupted()) {
                            try {
                                // A 100 ms wait, a UI update, then 900 ms more, so the text
                                // changes about once per second.
                                Thread.sleep(100);
                                Activity activity = getActivity();
                                if (activity == null || mediaPlayer == null) {
                                    break;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer == null) {
                                            return;
                                        }
                                        int currentPosition = mediaPlayer.getCurrentPosition();
                                        Log.d(TAG, "run: ====" + currentPosition + "-" + mediaPlayer.getDuration());
                                        // Milliseconds become mm:ss. For example, 75300 ms gives
                                        // 75 s, which shows as "01:15".
                                        int totalSec = currentPosition / 1000;
                                        int minute = totalSec / 60;
                                        int second = totalSec % 60;
                                        String tvTimeString = (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
                                        if (isListen) {
                                            popupWindow.getTvTime().setText(tvTimeString);
                                        }
                                    }
                                });

                                Thread.sleep(900);
                            } catch (InterruptedException e) {
                                Log.d(TAG, "run() called end");
                                // Interruption lands here and ends the loop. If playback reached
                                // the end, the popup time is set to the full duration so it does
                                // not stop just short of it.
                                Activity activity = getActivity();
                                if (activity == null) {
                                    break;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer == null) {
                                            return;
                                        }
                                        if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 0) {//适应播放器的定位 有时seekbar距结尾有缝隙
                                            int minute = mediaPlayer.getDuration() / 1000 / 60;
                                            int second = mediaPlayer.getDuration() / 1000 % 60;
                                            String tvTimeString = (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
                                            if (isListen) {
                                                popupWindow.getTvTime().setText(tvTimeString);
                                            }
                                        }

                                    }
                                });
                                break;
                            }
                        }
                    }
                });
                updateSeekBarThread.setName("更新播放器进度条");
                updateSeekBarThread.start();
            }

            /**
             * Only acts while the player is playing: it stops and resets the player and returns
             * every tracked play icon to its idle image. A paused player is left as is.
             */
            private void stopPlayRecord() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();

                    Iterator<ImageView> iterator = imageViews.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setImageResource(R.mipmap.shopping_vioce_play);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Created on the first voice-button tap and kept for the fragment's lifetime, so every row
     * shares it.
     */
    private RecordPopupWindow popupWindow;
    /**
     * Shared by every shop row and used for both preview and product playback.
     */
    private MediaPlayer mediaPlayer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Releases the shared player and clears the field, which also makes a running progress thread
     * exit its loop.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
