/*
 * Shows the signed-in user's order list with a horizontal row of state tabs, a search box, a
 * pull-to-refresh header and a title menu that filters by order type. Three fields shape every
 * request: state, order_type and keyword, along with the page counter cur. Each tab or menu
 * choice, refresh, search edit, clear tap, event 46 and onResume resets cur to 1 and calls
 * getGoods, while reaching the list end increments cur. getGoods builds a GET query from those
 * fields and the cached user info; page 1 replaces the OrderAdapter's list and later pages append
 * to it. CGBGoodsTypeAdapter reports tab taps, and the binding of the preselected tab, through
 * OnItemClick, which maps the tab label to a state code.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.mine.OrderEvaluationActivity;
import com.veldador.kjds.bean.OrderCenterBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMyOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stores the tab index under "type", 0 to 5 as listed below; the new-task flag lets a context
     * that is not an Activity start this screen.
     */
    public static void start(Context context, int type) {

        Intent starter = new Intent(context, NewMyOrderActivity.class);

        starter.putExtra("type", type);//0：全部，1：待付款，2：待发货，3：待收货，4：待评价，5：退款/售后

        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(starter);

    }

    @Override
    public int getLayoutId() {

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);//状态栏变白色
        return R.layout.activity_order_home;

    }

    private ImageView iv_back;

    private TextView tv_ordertype;

    private ImageView iv_ordertype;

    private EditText et_search;

    private ImageView iv_clear;

    private FixPtrFrameLayout ptrFrameLayout;//下拉更新布局

    private OrderAdapter adapter;//订单适配器

    private RecyclerView recyclerview;

    private RecyclerView rv_type;

    private CGBGoodsTypeAdapter adapterType;

    private String keyword = "";//搜索关键字

    /**
     * Page number sent to the server. 1 means a fresh load that replaces the list and higher
     * values append; only the load-more listener increments it.
     */
    private int cur;//当前页码

    /**
     * Set from the launch type by adding one, so type 3 (待收货) becomes "4"; later rewritten from
     * the tapped tab label.
     */
    private String state = "";//""：全部，2：待付款，3：待发货，4：待收货，5：待评价，6：退款/售后

    /**
     * Sent as order_type except when state is "5", where getGoods sends it empty. The title menus
     * set it to "" or to "1" through "5".
     */
    private String order_type = "1";//1：餐厅，2：洋货

    /**
     * Six-option type menu, used when no state is selected; created on first show.
     */
    private ChoosePopupWindow popupWindow;

    /**
     * Three-option type menu, used when a state is selected; created on first show.
     */
    private ChoosePopupWindow popupWindow1;

    private List<String> choose;

    private List<String> choose1;

    /**
     * The tab click handler matches on these label texts, so a renamed label also needs its branch
     * there. noKjdsTabs drops 待评价.
     */
    private List<String> allTabs = Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价", "退款/售后");
    private List<String> noKjdsTabs = Arrays.asList("全部", "待付款", "待发货", "待收货", "退款/售后");

    @Override
    protected void initViews() {

        iv_back = (ImageView) $(R.id.iv_back);

        iv_back.setOnClickListener(this);

        tv_ordertype = (TextView) $(R.id.tv_ordertype);

        iv_ordertype = (ImageView) $(R.id.iv_ordertype);

        tv_ordertype.setOnClickListener(this);

        //0：全部，1：待付款，2：待发货，3：待收货，4：待评价，5：退款/售后
        int type = getIntent().getIntExtra("type", 0);
        // Type 0 leaves state empty, meaning all states; any other type maps to its code, e.g. 1
        // (待付款) gives "2".
        if (type != 0) {
            state = String.valueOf(getIntent().getIntExtra("type", 0) + 1);
        }
        // Must run after iv_ordertype and tv_ordertype are looked up, since it changes their
        // visibility.
        viewShowByState5();

        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        StoreHouseHeader header = new StoreHouseHeader(this);
        // 下拉控件配置
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);//背景白色
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the adapter reports the list at its top; before
                // initAdapter runs, adapter is null and pulling is refused.
                if (adapter == null) return false;
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(false);//刷新获取数据时候不显示菊花
                // Refresh restarts from page 1, and only the page-1 paths of getGoods call
                // refreshComplete to close the header.
                cur = 1;
                getGoods(cur);
            }
        });

        et_search = (EditText) $(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit reloads page 1 with the trimmed text, so typing a word sends one
                // request per changed character.
                keyword = et_search.getText().toString().trim();
                cur = 1;
                getGoods(cur);

            }

        });

        iv_clear = (ImageView) $(R.id.iv_clear);

        iv_clear.setOnClickListener(this);

        // initAdapter must come first because it creates adapterType; when the tabs bind, the tab
        // at the launch index selects itself and its callback sets state and loads page 1.
        initAdapter();
        cur = 1;
        adapterType.setData(allTabs);//全部+待付款+待发货+待收货+待评价+退款/售后
    }

    /**
     * 根据状态设置订单类型标题的显示
     */
    private void viewShowByState5() {
        if (TextUtils.equals(state, "5")) {
            iv_ordertype.setVisibility(View.GONE);
            tv_ordertype.setVisibility(View.GONE);
        } else {
            iv_ordertype.setVisibility(View.GONE);
            tv_ordertype.setVisibility(View.GONE);
        }
    }

    /**
     * 根据订单类型切换tab
     */
    private void tabsShowByOrderType() {
        // An empty type (全部) or "2" (洋货) shows all six tabs including 待评价; any other type shows
        // five. The null checks allow calls before initAdapter.
        if (TextUtils.isEmpty(order_type) || TextUtils.equals(order_type, "2")) {
            if (adapterType != null) {
                adapterType.setData(allTabs);//全部+待付款+待发货+待收货+待评价+退款/售后
            }
        } else {
            if (adapterType != null) {
                adapterType.setData(noKjdsTabs);
            }
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        if (event != null) {
            try {
                // Event 46 reloads page 1; any exception thrown here is swallowed.
                if (event.type == 46) {
                    cur = 1;
                    getGoods(cur);
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void success(Object... params) {
    }

    @Override
    public void error(Object... params) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // keyword is reset only through afterTextChanged, which setText(null) triggers
                // with empty text.
                et_search.setText(null);
                cur = 1;
                getGoods(cur);
                break;
            case R.id.tv_ordertype:
                // With no state selected the six-type menu opens; with any state, only 全部, 餐厅 and
                // 洋货 are offered.
                if (state.equals("")) {
                    //全部展示全部
                    publishHeadline(tv_ordertype);
                } else {
                    publishHeadline1(tv_ordertype);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns to the foreground, which also makes the
        // first load after initViews.
        cur = 1;
        getGoods(cur);
    }

    private void initAdapter() {
        recyclerview = (RecyclerView) $(R.id.recyclerview);

        adapter = new OrderAdapter(this);

        recyclerview.setItemViewCacheSize(20);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setFocusableInTouchMode(false);
        recyclerview.requestFocus();
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
        // BaseLoadMoreAdapter calls this when the list end is reached; cur is advanced before the
        // request is sent.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                cur++;
                getGoods(cur);

            }
        });

        rv_type = (RecyclerView) $(R.id.rv_type);

        rv_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        adapterType = new CGBGoodsTypeAdapter(this);

        rv_type.setAdapter(adapterType);

        adapterType.setOnItemClick(new CGBGoodsTypeAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, String type) {

                // Maps the label back to the server state code; a label not listed here leaves
                // state unchanged.
                if (type.equals("全部")) {
                    state = "";
                } else if (type.equals("待付款")) {
                    state = "2";
                } else if (type.equals("待发货")) {
                    state = "3";
                } else if (type.equals("待收货")) {
                    state = "4";
                } else if (type.equals("待评价")) {
                    state = "5";
                } else if (type.equals("退款/售后")) {
                    state = "6";
                }

                viewShowByState5();
                cur = 1;
                getGoods(cur);

            }
        });

        // Only stores the index to preselect; the selection takes effect when the tabs bind after
        // setData, and that bind fires onItemClick for the tab.
        adapterType.setSelPositon(getIntent().getIntExtra("type", 0));

    }

    /**
     * 点击标题展示菜单
     *
     * @param tv_title
     */
    private void publishHeadline(final TextView tv_title) {

        // The popup and its option list are built once; the listener is replaced on every show so
        // it always writes to the tv_title passed in.
        if (null == popupWindow) {

            popupWindow = new ChoosePopupWindow(this);

            choose = new ArrayList<>(6);

            choose.add("全部");
            choose.add("餐厅");
            choose.add("洋货");
            choose.add("采购");
            choose.add("物流");
            choose.add("供货");

        }

        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {

                // Row index 0 sets order_type to "" and index i sets it to the text of i, e.g. 3
                // (采购) gives "3"; each case then refreshes the tabs and reloads page 1.
                int position = (int) data;

                switch (position) {

                    case 0:
                        tv_title.setText("全部");
                        order_type = "";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 1:
                        tv_title.setText("餐厅");
                        order_type = "1";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 2:
                        tv_title.setText("洋货");
                        order_type = "2";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 3:
                        tv_title.setText("采购");
                        order_type = "3";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 4:
                        tv_title.setText("物流");
                        order_type = "4";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 5:
                        tv_title.setText("供货");
                        order_type = "5";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                }
            }
        });

        popupWindow.setData(choose);

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 点击标题展示菜单
     *
     * @param tv_title
     */
    private void publishHeadline1(final TextView tv_title) {

        // Keeps its own popup and list so the three-option menu never replaces the six-option one.
        if (null == popupWindow1) {

            popupWindow1 = new ChoosePopupWindow(this);

            choose1 = new ArrayList<>(3);

            choose1.add("全部");
            choose1.add("餐厅");
            choose1.add("洋货");

        }

        popupWindow1.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {

                // Same mapping as the six-option menu, limited to 全部, 餐厅 and 洋货.
                int position = (int) data;

                switch (position) {

                    case 0:
                        tv_title.setText("全部");
                        order_type = "";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 1:
                        tv_title.setText("餐厅");
                        order_type = "1";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                    case 2:
                        tv_title.setText("洋货");
                        order_type = "2";
                        tabsShowByOrderType();
                        cur = 1;
                        getGoods(cur);
                        break;
                }
            }
        });

        popupWindow1.setData(choose1);

        popupWindow1.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void getGoods(final int index) {

        // The query is built by string formatting and the cached user info supplies token and
        // ucenterid; pageSize is fixed at 2000. Example: state "5", order_type "1", page 1 sends
        // an empty order_type with state=5 and page=1.
        String url = String.format("%s?order_type=%s&token=%s&keyword=%s&state=%s&ucenterid=%s&page=%s&pageSize=%s",
                WebAPI.GETORDERCENTER, TextUtils.equals(state, "5") ? "" : order_type,
                UserInfoCache.getInstance().getUserInfo().userCenterToken,
                keyword,
                state,
                UserInfoCache.getInstance().getUserInfo().ucenterid,
                index, 2000);

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<OrderCenterBean>() {
            @Override
            public void onFail() {
                loading(false);
                // On page 1 only the refresh header needs closing; later pages re-render the
                // existing rows. Both paths then end the load-more state.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyLoadMoreCompleted();
            }

            @Override
            public void onError(String error) {
                loading(false);
                ToastUtil.showToast(error);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyLoadMoreCompleted();
            }

            @Override
            public void onSuccess(OrderCenterBean bean) {
                loading(false);
                // Page 1 replaces the list even when the result is empty, so a filter with no
                // matches clears old rows; later pages append only when they bring rows.
                if (index == 1) {
                    adapter.setData(bean.getData().getData());
                    ptrFrameLayout.refreshComplete();
                } else {
                    if (bean.getData().getData().size() > 0) {
                        adapter.addData(bean.getData().getData());
                    }
                }
                adapter.notifyLoadMoreCompleted();
            }
        });
    }

    //订单适配器
    public class OrderAdapter extends BaseLoadMoreAdapter<VH> {

        private Context context;

        /**
         * Holds the list reference passed to setData; addData appends to it, so a page-1 success
         * must have set it before any later page arrives.
         */
        private List<OrderCenterBean.DataBeanX.DataBean> list;//数据

        public OrderAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<OrderCenterBean.DataBeanX.DataBean> data) {
            this.list = data;
            this.notifyDataSetChanged();
        }

        /**
         * Appends the batch to the current list, then requests a full redraw and ends the
         * load-more state.
         */
        public void addData(List<OrderCenterBean.DataBeanX.DataBean> data) {
            int p = data.size();
            list.addAll(data);
            notifyItemRangeInserted(p + 1, list.size());
            notifyDataSetChanged();
            notifyLoadMoreCompleted();
        }

        @Override
        protected int getItemCountImpl() {
            // A list that was never set counts as zero rows.
            return null == list ? 0 : list.size();
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_order, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Bind errors, such as a bean with a null field, are printed and the row keeps its
            // previous content.
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private class CommentsViewHolder extends VH implements View.OnClickListener {

            TextView tv_type;
            TextView tv_state;
            ImageView iv_pic;
            TextView tv_name;
            TextView tv_remark;
            TextView tv_time;
            TextView tv_num;
            TextView tv_price;
            TextView tv_no;
            TextView tv_evaluation;//评价

            CommentsViewHolder(View itemView) {

                super(itemView);

                tv_type = (TextView) $(R.id.tv_type);
                tv_state = (TextView) $(R.id.tv_state);
                iv_pic = (ImageView) $(R.id.iv_pic);
                tv_name = (TextView) $(R.id.tv_name);
                tv_remark = (TextView) $(R.id.tv_remark);
                tv_time = (TextView) $(R.id.tv_time);
                tv_num = (TextView) $(R.id.tv_num);
                tv_price = (TextView) $(R.id.tv_price);
                tv_no = (TextView) $(R.id.tv_no);
                tv_evaluation = (TextView) $(R.id.tv_evaluation);

                // Row taps read the bean back from the item tag that bindData sets.
                itemView.setOnClickListener(this);

                //评价
                tv_evaluation.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // The order id comes from the tag bindData sets; any failure, such as
                            // a missing tag, is ignored.
                            String order_id = v.getTag().toString();
                            //type=2：洋货订单评价
                            OrderEvaluationActivity.startNoResult(OrderAdapter.this.context, 2, order_id);
                        } catch (Exception e) {

                        }

                    }
                });

            }

            @Override
            public void bindData(final Object data) {

                // The tag carries the bean for onClick, which runs later against whatever data was
                // last bound to this row.
                itemView.setTag(data);

                OrderCenterBean.DataBeanX.DataBean bean = (OrderCenterBean.DataBeanX.DataBean) data;

                // isForeignGoods must be set in the type check before the state check reads it:
                // only a 洋货 order in state "5" shows the evaluation button. Unknown type or state
                // codes leave whatever text the recycled views held.
                boolean isForeignGoods = false;

                boolean bEvaluation = false;

                if (bean.getOrder_type().equals("1")) {
                    tv_type.setText("餐厅");
                } else if (bean.getOrder_type().equals("2")) {
                    tv_type.setText("洋货");
                    isForeignGoods = true;
                } else if (bean.getOrder_type().equals("3")) {
                    tv_type.setText("采购");
                } else if (bean.getOrder_type().equals("4")) {
                    tv_type.setText("物流");
                } else if (bean.getOrder_type().equals("5")) {
                    tv_type.setText("供货");
                }

                if (bean.getState().equals("1")) {
                    tv_state.setText("交易成功");
                } else if (bean.getState().equals("2")) {
                    tv_state.setText("未付款");
                } else if (bean.getState().equals("3")) {
                    tv_state.setText("待发货");
                } else if (bean.getState().equals("4")) {
                    tv_state.setText("已发货");
                } else if (bean.getState().equals("5")) {
                    //只有待评价的洋货订单显示评价按钮
                    bEvaluation = isForeignGoods;
                    tv_state.setText("待评价");
                } else if (bean.getState().equals("6")) {
                    tv_state.setText("已退款");
                } else if (bean.getState().equals("7")) {
                    tv_state.setText("已评价");
                }

                tv_name.setText(bean.getDetail());
                tv_remark.setText("备注:" + bean.getTitle());
                tv_time.setText(bean.getOrder_time());
                tv_num.setText("共" + bean.getOrder_sum() + "件商品");
                tv_price.setText("￥" + bean.getOrder_money());
                tv_no.setText(bean.getOrder_number());

                // An empty pics string shows the default image; otherwise the image loader fetches
                // the given picture.
                if (bean.getPics().equals("")) {
                    iv_pic.setImageResource(R.mipmap.def);
                } else {
                    ImageLoaderImpl.getInstance().display(OrderAdapter.this.context, bean.getPics(), iv_pic);
                }

                // Visibility is set in both branches because rows are recycled between orders.
                if (bEvaluation) {
                    tv_evaluation.setVisibility(View.VISIBLE);
                } else {
                    tv_evaluation.setVisibility(View.GONE);
                }
                tv_evaluation.setTag(bean.getOrder_id());

            }

            @Override
            public void onClick(View v) {

                OrderCenterBean.DataBeanX.DataBean bean = (OrderCenterBean.DataBeanX.DataBean) itemView.getTag();

                // Only 餐厅 orders (type "1") open the details screen; taps on other types do
                // nothing.
                if (bean.getOrder_type().equals("1")) {
                    //进入订单详情
                    SCOrderDetailsActivity.start(OrderAdapter.this.context, bean.getOrder_id(), 1);
                }

            }
        }

    }

    /**
     * Horizontal tab strip that keeps the selected TextView in pre and its index in selPositon.
     * select marks a tab, clears the previous one and reports the tab through OnItemClick, but
     * only when the view differs from pre.
     */
    public static class CGBGoodsTypeAdapter extends RecyclerView.Adapter<VH> {

        private List<String> list;
        private OnItemClick onItemClick;
        private int selPositon;
        private TextView pre;
        private Context context;

        public CGBGoodsTypeAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<String> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_type, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            try {
                // Empty payloads fall through to the full bind; otherwise select is called with
                // the payload list's text.
                if (payloads == null || payloads.size() == 0)
                    super.onBindViewHolder(holder, position, payloads); // 完整绑定（必须调用）
                else
                    ((ViewHolder) holder).select(payloads.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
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
            return null == list ? 0 : list.size();
        }

        public void setOnItemClick(OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
        }

        /**
         * Stores the index to preselect and rebinds; the matching tab then selects itself in
         * bindData and fires the callback.
         */
        public void setSelPositon(int seltPosition) {
            this.selPositon = seltPosition;
            notifyDataSetChanged();
        }

        public interface OnItemClick {
            void onItemClick(int position, String content);
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            TextView tv_title;

            ViewHolder(View v) {
                super(v);
                tv_title = (TextView) $(R.id.tv_title);
                tv_title.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps pass the label stored in the item tag by bindData.
                select(itemView.getTag().toString());
            }

            @Override
            public void bindData(Object data) {

                itemView.setTag(data);
                String c = data.toString();
                tv_title.setText(c);
                tv_title.setTextSize(12);

                //选中默认位置
                if (selPositon == getAdapterPosition()) {
                    tv_title.setSelected(true);
                    select(c);
                } else {
                    tv_title.setSelected(false);
                }
            }

            public void select(String c) {
                // Selecting the same view again is ignored, so tapping the active tab or rebinding
                // it sends no new request. The listener must be set before the first bind or tap,
                // since it is called without a null check.
                if (null == pre || pre != tv_title) {
                    tv_title.setSelected(true);
                    if (null != pre)
                        pre.setSelected(false);
                    // Recording the position here keeps this tab selected when the strip is
                    // rebound.
                    selPositon = getAdapterPosition();
                    pre = tv_title;
                    onItemClick.onItemClick(getAdapterPosition(), c);
                }
            }
        }

    }
}
