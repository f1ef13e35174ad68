/*
 * Shows a bottom popup where the user picks one value for each of a product's specification kinds
 * and a quantity, then adds the product to the cart or starts a direct purchase. show builds the
 * views and fills them from the product bean; the nested adapter draws one row of tags per kind
 * and reports each choice back through two callbacks. Those callbacks fill goodsSelectMap (kind
 * title to spec id) and checkMap (kind title to selected count). The purchase paths read both maps
 * to find the matching price entry. Its id is sent to the cart endpoint or packed into an order
 * item.
 */
package com.veldador.sxyx.Activity.JFen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.Bean.GoodsDeatilsBean;
import com.veldador.sxyx.Bean.GoodsDetailBean;
import com.veldador.sxyx.Bean.ShoppingCartBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.KJDSEventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KjdsAPI;
import com.veldador.sxyx.widget.QuantityChooseView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one popup at a time; show must run before any click handler, because the maps, adapter and
 * window it creates are read without null checks elsewhere.
 */
public class GoodsSelectPopWindow implements View.OnClickListener, QuantityChooseView.OnAmountChangeListener {


    private final Activity context;
    private PopupWindow mPopWindow;
    private TextView tv_goods_price;
    private TextView tv_goods_price1;
    private TextView tv_inventory;
    private TextView tv_type_tips;
    private RecyclerView mRecyclerView;
    private View mView;
    private Button bt_commit;
    private Button bt_immediately_buy;
    private Button bt_add_shopcart;
    private LinearLayout ll_buy_type;
    /**
     * The click type passed to show picks the buttons: CHOOSE_TYPE reveals the two-button bar (buy
     * now and add to cart), while BUY_TYPE_BUYNOW and BUY_TYPE_ADDSHOPCART reveal the single
     * commit button that onClick routes by clickType.
     */
    public static final int CHOOSE_TYPE = 1;
    public static final int BUY_TYPE_BUYNOW = 2;
    public static final int BUY_TYPE_ADDSHOPCART = 3;
    private int clickType;
    private OnDialogClickListener onDialogClickListener;
    private QuantityChooseView chooseView;
    private int goodsCount = 1;
    private GoodsSelectAdapter mAdapter;
    private GoodsDeatilsBean bean;
    private ImageView iv_goods_pic;
    /**
     * Spec kind title to the id of the chosen spec value, overwritten on each tag click; created
     * in show.
     */
    private LinkedHashMap<String, String> goodsSelectMap;
    /**
     * Spec kind title to how many tags are selected in that row; a zero means the user cleared
     * that kind.
     */
    private LinkedHashMap<String, Integer> checkMap;
    private boolean isCheckAll = false;
    private ImageView iv_del_window;

    /**
     * getType receives the adapter's row-position-to-value map when the popup closes with every
     * kind chosen, or after an add to cart; onNoDefAddress receives the single-item order when no
     * default address is known.
     */
    public interface OnDialogClickListener {
        void getType(LinkedHashMap<Integer, String> type, int quantity);
        void onNoDefAddress(List<ShoppingCartBean.DataBean> shopList);
    }

    public GoodsSelectPopWindow(Activity context) {
        this.context = context;

    }

    /**
     * The type argument is a space-separated list of values, one per spec row in row order, used
     * to preselect tags; null or the placeholder label leaves the first tag of each row selected.
     */
    public GoodsSelectPopWindow show(View view, int isClickType, GoodsDeatilsBean d, String type) {
        this.bean = d;
        mView = LayoutInflater.from(context).inflate(R.layout.popwindow_goods_select11, null, false);
        bt_commit = mView.findViewById(R.id.bt_commit);
        bt_immediately_buy = mView.findViewById(R.id.bt_immediately_buy);
        bt_add_shopcart = mView.findViewById(R.id.bt_add_shopcart);
        ll_buy_type = mView.findViewById(R.id.ll_buy_type);
        mRecyclerView = mView.findViewById(R.id.rv_goods_select);
        chooseView = mView.findViewById(R.id.qt_chooseCountView);
        tv_goods_price = mView.findViewById(R.id.tv_goods_price);
        tv_goods_price1 = mView.findViewById(R.id.tv_goods_price1);
        tv_inventory = mView.findViewById(R.id.tv_inventory);
        iv_del_window = mView.findViewById(R.id.iv_del_window);
        tv_type_tips = mView.findViewById(R.id.tv_type_tips);
        iv_goods_pic = mView.findViewById(R.id.iv_goods_pic);
        // Any exception while filling the views is printed and skipped, and the popup is still
        // shown with whatever was set up.
        try {
            iv_del_window.setOnClickListener(this);
            tv_goods_price.setText(d.getData().getPrice());

            tv_goods_price1.setText("原价:￥" + d.getData().getOriginal_price());
            tv_goods_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through original price is hidden when it is empty or the current price is
            // higher. Another non-numeric price throws here and is caught by the outer try.
            if (TextUtils.isEmpty(d.getData().getOriginal_price())
                    || Double.valueOf(d.getData().getPrice()) > Double.valueOf(d.getData().getOriginal_price())) {
                tv_goods_price1.setVisibility(View.GONE);
            }
            tv_inventory.setText(String.format(context.getResources().getString(R.string.inventory), d.getData().getStock()));
            try {
                // A product without price combinations shows a stock of 0; a null list throws
                // inside the inner try and gets the same text.
                if (d.getData().getAttr_price().size() == 0) {
                    tv_inventory.setText(String.format(context.getResources().getString(R.string.inventory), "0"));
                }
            } catch (Exception e) {
                tv_inventory.setText(String.format(context.getResources().getString(R.string.inventory), "0"));
            }

            // Builds the hint from every spec kind name followed by a space, for example "Color
            // Size ".
            StringBuilder attrs = new StringBuilder();
            for (int i = 0; i < d.getData().getAttr().size(); i++) {
                attrs.append(d.getData().getAttr().get(i).getSpec_kind()).append(" ");
            }
            tv_type_tips.setText(String.format(context.getResources().getString(R.string.choose_type), attrs.toString()));
            // Only the first picture is shown, so an empty picture list throws here and the rest
            // of the setup is skipped.
            ImageLoaderImpl.getInstance().displayRound(context, d.getData().getPics().get(0), iv_goods_pic, 8);
            mAdapter = new GoodsSelectAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setData(d.getData().getAttr());
            if (type != null && !type.equals("选择规格")) {
                String[] split = type.split(" ");
                mAdapter.restoreData(split);
            }
            chooseView.setAmount(1);
            try {
                // The quantity chooser's upper bound is the product-level stock; a stock that
                // isn't an integer leaves the bound unset.
                chooseView.setGoods_storage(Integer.parseInt(d.getData().getStock()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            clickType = isClickType;
            if (isClickType == BUY_TYPE_BUYNOW || isClickType == BUY_TYPE_ADDSHOPCART) {
                bt_commit.setVisibility(View.VISIBLE);
                bt_commit.setOnClickListener(this);

            } else if (isClickType == CHOOSE_TYPE) {
                ll_buy_type.setVisibility(View.VISIBLE);
                bt_immediately_buy.setOnClickListener(this);
                bt_add_shopcart.setOnClickListener(this);

            }
            // RecyclerView binds its rows on a later layout pass, after these listeners are set,
            // so the default selections made in onBindViewHolder reach both maps and trigger the
            // first price refresh.
            goodsSelectMap = new LinkedHashMap<>();
            mAdapter.setOnTagClickListener(new GoodsSelectAdapter.OnTagClickListener() {
                @Override
                public void onTagClick(String title, String id) {
                    goodsSelectMap.put(title, id);
                    refreshPriceAndStock(goodsSelectMap, d);
                }
            });
            checkMap = new LinkedHashMap<>();
            mAdapter.setIsTagClick(new GoodsSelectAdapter.isTagClick() {
                @Override
                public void isTagClick(String title, int size) {
                    checkMap.put(title, size);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last argument makes the popup focusable, so it takes key and touch input ahead of
        // the activity.
        mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Dims the activity window while the popup is open; the dismiss listener below restores
        // full opacity however the popup closes.
        changeWindowAlfa(0.5f);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setTouchable(true);
        mPopWindow.setAnimationStyle(R.style.animTranslate);
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlfa(1f);
            }
        });
        return this;
    }

    /**
     * Joins the chosen spec ids in the order of the product's attribute list, not click order, and
     * looks for the price combination whose aids string matches. With kinds Color then Size and
     * ids 12 and 34 chosen, the key is "12,34". A match replaces the hint, price, stock text and
     * quantity bound; no match leaves the previous values showing.
     */
    private void refreshPriceAndStock(LinkedHashMap<String, String> goodsSelectMap, GoodsDeatilsBean d) {
        StringBuilder attrs = new StringBuilder();
        for (GoodsDeatilsBean.AttrBean attr : d.getData().getAttr()) {
            if (goodsSelectMap.get(attr.getSpec_kind()) != null) {
                attrs.append(goodsSelectMap.get(attr.getSpec_kind())).append(",");
            }
        }
        if (attrs.toString() != null) {
            // Drops the trailing comma left by the loop above.
            String json = attrs.toString().substring(0, attrs.toString().length() - 1);

            for (GoodsDeatilsBean.AttrPriceBean price : d.getData().getAttr_price()) {
                if (price.getAids().equals(json)) {
                    tv_type_tips.setText(getAttrs());
                    tv_goods_price.setText(price.getPrice());
                    tv_inventory.setText(String.format(context.getResources().getString(R.string.inventory), price.getStock()));
                    try {
                        chooseView.setGoods_storage(Integer.parseInt(price.getStock()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * 背景变暗
     *
     * @param value
     */
    void changeWindowAlfa(float value) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = value;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Returns true only when every spec kind has an entry in checkMap with a nonzero count; a
     * product with no spec kinds passes, and a missing map (show failed early) fails.
     */
    private boolean isCheckAll() {
        isCheckAll = true;
        if (checkMap == null) {
            return false;
        }
        for (GoodsDeatilsBean.AttrBean attr : bean.getData().getAttr()) {
            if (checkMap.get(attr.getSpec_kind()) == null) {
                return false;
            } else if (checkMap.get(attr.getSpec_kind()) == 0) {
                return false;
            }
        }
        return isCheckAll;
    }

    @Override
    public void onClick(View view) {
        // The close icon reports the chosen values to the listener only when every kind is
        // selected, and dismisses either way.
        int id = view.getId();
        if (id == R.id.bt_commit) {
            if (clickType == BUY_TYPE_BUYNOW) {

                immediatelyToBuy();
            } else if (clickType == BUY_TYPE_ADDSHOPCART) {
                add_shopCart();
            }
        } else if (id == R.id.bt_immediately_buy) {
            immediatelyToBuy();
        } else if (id == R.id.bt_add_shopcart) {
            add_shopCart();
        } else if (id == R.id.iv_del_window) {
            if (isCheckAll()) {
                CallbackChooseType();
            }
            mPopWindow.dismiss();


        }
    }

    /**
     * Products with spec kinds need a resolved combination id; when getPid returns empty it has
     * already shown a toast and nothing is sent. Products without kinds use "0" as the combination
     * id.
     */
    private void add_shopCart() {
        if (bean.getData().getAttr() != null && bean.getData().getAttr().size() > 0) {
            String pid = getPid();
            if (StringUtil.isEmpty(pid)) {
                return;
            }
            addToShopCart(pid, bean.getData().getId(), chooseView.getAmount());
            // The listener gets the chosen values at once, before the network reply arrives.
            CallbackChooseType();
        } else {
            String pid = "0";
            addToShopCart(pid, bean.getData().getId(), chooseView.getAmount());
            CallbackChooseType();

        }

    }

    /**
     * Sends nothing when no row has a selection yet or no listener is set; a quantity text that
     * isn't an integer is printed and dropped.
     */
    private void CallbackChooseType() {
        if (mAdapter.getType() != null) {
            if (onDialogClickListener != null) {
                try {
                    onDialogClickListener.getType(mAdapter.getType(), Integer.parseInt(chooseView.getAmount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onAmountChange(View view, int amount) {
        goodsCount = amount;
    }


    /**
     * Draws one row per spec kind, each a tag flow of that kind's values, and reports selections
     * through two callbacks that show must set before rows bind.
     */
    private static class GoodsSelectAdapter extends RecyclerView.Adapter<GoodsSelectAdapter.GoodsSelectHolder> {
        private List<GoodsDeatilsBean.AttrBean> beanList;
        private Context mContext;
        private OnTagClickListener listener;
        /**
         * Row position to the displayed value of the tag last chosen in that row.
         */
        final LinkedHashMap<Integer, String> typeMap = new LinkedHashMap<>();
        private TagAdapter tagAdapter;
        private isTagClick tagClick;
        /**
         * Values to preselect, indexed by row position; must hold at least as many entries as
         * there are rows.
         */
        private String[] kind;

        public GoodsSelectAdapter() {
        }

        public void setData(List<GoodsDeatilsBean.AttrBean> list) {
            this.beanList = list;
            notifyDataSetChanged();
        }

        /**
         * Rebinds every row so onBindViewHolder can apply the saved values.
         */
        public void restoreData(String[] type) {
            kind = type;
            notifyDataSetChanged();
        }


        /**
         * Returns null rather than an empty map, so callers can tell that nothing has been chosen
         * yet.
         */
        public LinkedHashMap<Integer, String> getType() {
            if (typeMap.keySet().size() == 0) {
                return null;
            }
            return typeMap;
        }

        @Override
        public GoodsSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            return new GoodsSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_select, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull GoodsSelectHolder holder, int position) {
            // Each bind makes a new tag adapter for the row, preselects one tag, and reports that
            // choice through both callbacks and typeMap as if the user had clicked it. Rebinding a
            // row therefore resets it to the saved or first value.
            GoodsDeatilsBean.AttrBean attr = beanList.get(position);
            holder.tv_Goods_type.setText(attr.getSpec_kind());
            List<GoodsDetailBean.AttrBean.SpecBean> spec = beanList.get(position).getSpec();
            // Overwritten on every bind, so the field holds only the most recently bound row's tag
            // adapter.
            tagAdapter = new TagAdapter<GoodsDetailBean.AttrBean.SpecBean>(spec) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsDetailBean.AttrBean.SpecBean type) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_goods_select_type,
                            holder.mFlowlayout, false);
                    tv.setText(type.getAvalue());
                    return tv;
                }
            };
            holder.mFlowlayout.setAdapter(tagAdapter);
            // Selects the tag whose displayed value equals the saved word for this row; a row
            // whose saved word matches no tag gets no selection and no callbacks.
            if (kind != null) {
                for (int i = 0; i < attr.getSpec().size(); i++) {
                    if (kind[position].equals(attr.getSpec().get(i).getAvalue())) {
                        //设置默认选中样式
                        tagAdapter.setSelectedList(new int[]{i});
                        tagClick.isTagClick(attr.getSpec_kind(), 1);
                        typeMap.put(position, (spec.get(i).getAvalue()));
                        listener.onTagClick(attr.getSpec_kind(), spec.get(i).getId());
                    }
                }
            } else {
                //设置默认选中样式
                tagAdapter.setSelectedList(new int[]{0});
                // With no saved values the first tag is preselected, so every spec list must have
                // at least one entry.
                tagClick.isTagClick(attr.getSpec_kind(), 1);
                typeMap.put(position, (spec.get(0).getAvalue()));
                listener.onTagClick(attr.getSpec_kind(), spec.get(0).getId());
            }
            // Fires on select and deselect; a count of 0 marks the kind as unchosen for
            // isCheckAll.
            holder.mFlowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    tagClick.isTagClick(attr.getSpec_kind(), selectPosSet.size());
                }
            });
            // Records the clicked value and spec id even when the click cleared the selection, so
            // typeMap and goodsSelectMap may keep a value the select listener has counted as 0.
            holder.mFlowlayout.setOnTagClickListener((view, pos, parent) -> {
                typeMap.put(position, spec.get(pos).getAvalue());
                listener.onTagClick(attr.getSpec_kind(), spec.get(pos).getId());
                return true;
            });


        }

        @Override
        public int getItemCount() {
            return beanList == null ? 0 : beanList.size();
        }

        public void setIsTagClick(isTagClick tagClick) {
            this.tagClick = tagClick;
        }

        public interface isTagClick {
            void isTagClick(String title, int size);
        }

        public void setOnTagClickListener(OnTagClickListener listener) {
            this.listener = listener;
        }

        public interface OnTagClickListener {
            void onTagClick(String title, String typeId);
        }

        class GoodsSelectHolder extends RecyclerView.ViewHolder {
            TextView tv_Goods_type;
            TagFlowLayout mFlowlayout;

            public GoodsSelectHolder(@NonNull View itemView) {
                super(itemView);
                tv_Goods_type = itemView.findViewById(R.id.tv_Goods_type);
                mFlowlayout = itemView.findViewById(R.id.id_flowlayout);

            }
        }
    }

    /**
     * Returns the id of the price combination that matches the chosen spec ids, or null. A toast
     * is shown when some kind is unchosen; no toast is shown when all kinds are chosen but no
     * combination matches.
     */
    public String getPid() {
        String json = null;
        if (isCheckAll()) {
            StringBuilder attrs = new StringBuilder();
            for (GoodsDeatilsBean.AttrBean attr : bean.getData().getAttr()) {
                if (goodsSelectMap.get(attr.getSpec_kind()) != null) {
                    attrs.append(goodsSelectMap.get(attr.getSpec_kind())).append(",");
                }
            }
            if (attrs.toString() != null) {
                json = attrs.toString().substring(0, attrs.toString().length() - 1);

                // Same key as refreshPriceAndStock: spec ids in attribute order joined by commas,
                // compared with each entry's aids.
                for (GoodsDeatilsBean.AttrPriceBean price : bean.getData().getAttr_price()) {
                    if (price.getAids().equals(json)) {
                        return price.getId();
                    }
                }
            } else {
                ToastUtil.showToast("参数有误");
            }
        } else {
            ToastUtil.showToast("请完善商品种类信息");
        }
        return null;
    }

    //合并类型

    private String getAttrs() {
        // Reads typeMap by keys 0 to size minus 1, so it relies on every row from 0 up having a
        // value. The result is space-separated with a trailing space, the same form show splits to
        // restore a selection.
        Set<Integer> typeSet = mAdapter.getType().keySet();
        StringBuilder attrs = new StringBuilder();
        for (int i = 0; i < typeSet.size(); i++) {
            attrs.append(mAdapter.getType().get(i)).append(" ");
        }
        return attrs.toString();
    }

    /**
     * Posts the user token, combination id, product id and quantity to the add-to-cart endpoint.
     */
    private void addToShopCart(String pid, String id, final String choosenum) {
        HttpManager.post(context).url(KjdsAPI.ADDSHOPCART)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("pid", pid)
                .addParams("gid", id)
                .addParams("num", choosenum)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Only code 200 counts as success: it shows a toast, posts two events for
                        // the cart list and count, and closes the popup. Any other code and onFail
                        // do nothing, so the popup stays open.
                        if (response.getCode() == 200) {
                            ToastUtil.showToast("加入购物车成功");
                            //刷新购物车数据
                            EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_ADD_CARD));
                            EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_CARD_SIZE));
                            mPopWindow.dismiss();
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onError(String err) {
                        ToastUtil.showToast(err);
                    }
                });
    }

    /**
     * Shape of the add-to-cart reply; only code is read here.
     */
    class BaseResponse {
        private int code;
        private int data;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Builds a single order item from the product and the current choices and either opens order
     * confirmation or hands the item to the listener when no default address is known. The popup
     * is closed only in the second case.
     */
    private void immediatelyToBuy() {

        List<ShoppingCartBean.DataBean> shopList = new ArrayList<>();
        ShoppingCartBean.DataBean dataBean = new ShoppingCartBean.DataBean();
        dataBean.setScid("");
        dataBean.setId(bean.getData().getId());
        dataBean.setTitle(bean.getData().getTitle());
        dataBean.setPics(bean.getData().getPics());
        // The price comes from the displayed text, which refreshPriceAndStock has already set to
        // the matching combination's price.
        dataBean.setPrice(tv_goods_price.getText().toString());
        dataBean.setNum(chooseView.getAmount());
        if (bean.getData().getAttr() != null && bean.getData().getAttr().size() > 0) {

            // Returns early without building the item when the selection is incomplete or matches
            // no combination; getPid runs again below for the stored id.
            String pid = getPid();
            if (StringUtil.isEmpty(pid)) {
                return;
            }

            dataBean.setPid(getPid());
            dataBean.setAttrs(getAttrs());
        } else {
            dataBean.setPid("0");
            dataBean.setAttrs("");
        }

        shopList.add(dataBean);
        // A flag held by the details activity decides the route.
        if (GoodsDetailsActivity.haveDefAddress) {
            OrderSureAct.start(context, shopList);
        } else {
            mPopWindow.dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onNoDefAddress(shopList);
            }

        }

    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
