/*
 * Shows a paged list of purchasing entries and lets the user tick rows, then delete them, mark
 * them read, or pin or unpin them in one request. The list type comes from the launching intent
 * and is sent with every fetch to WebAPI.PURCHASING. Each DataBean's check flag holds the
 * selection. After every successful fetch the activity's data field and the adapter's mDatas point
 * at the same list, so loops over either see the same flags. Pull-to-refresh and load-more both go
 * through getlist, guarded by the isRefresh and isLoadMore flags. A long press on a row opens a
 * popup menu that acts on that row alone or on every row from the same publisher.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.bean.PurchasingListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.MyTopRightMenu;
import com.zaaach.toprightmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PurchasePriceListSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView iv_back;
    private TextView tv_right1;
    private TextView tv_title;
    private TextView tv_top;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refresh;//刷新的控件
    /**
     * isRefresh and isLoadMore mark which kind of getlist request is in flight. getlist's
     * callbacks read them to decide how the page is applied, then reset them.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Copied from the server's hasmore flag on each successful fetch; it decides whether load-more
     * fetches or only shows the no-more toast.
     */
    private boolean isHaseMore = false;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * Page number sent to the server, starting at 1. Load-more increments it before fetching, and
     * a failed load-more steps it back.
     */
    int currentPage = 1;
    /**
     * Starts as an empty list, so the id loops and the top-label scan do nothing before the first
     * fetch completes.
     */
    List<PurchasingListBean.DataBeanX.DataBean> data = new ArrayList<>();
    private LinearLayout ll_delete, ll_read, ll_top;
    /**
     * type comes from the intent extra and goes with every list request. ids is a comma-joined
     * string of entry ids, built just before each action. put_type is sent as the type parameter
     * of putselect.
     */
    private String type, ids, put_type;
    /**
     * Count of ticked rows shown in tv_title. The checkbox handler moves it by one, select-all
     * sets it to the list size, and a successful action resets it to 0.
     */
    private int select_number = 0;

    @Override
    public void error(Object... objs) {

    }

    @Override
    public void success(Object... objs) {

    }

    @Override
    public void onClick(View v) {
        // Handles the back button, select-all and the three bottom-bar actions. Each action
        // rebuilds ids from the shared list's check flags before sending.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right1:
                mDynamicHomeAdapter.getData();
                // Select-all ticks every row in the adapter's list, so the count equals its size,
                // e.g. 40 when two full pages of 20 are loaded.
                select_number = mDynamicHomeAdapter.getData().size();
                tv_title.setText(mDynamicHomeAdapter.getData().size() + "");
                for (int i = 0; i < mDynamicHomeAdapter.getData().size(); i++) {
                    mDynamicHomeAdapter.getData().get(i).setCheck(true);
                }
                mDynamicHomeAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_delete:
                // Deletion asks for confirmation first. ids is built and sent only once the user
                // confirms, and cancel leaves the selection as it is.
                DialogHelper.show(this, R.string.delete_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        ids = "";
                        // Joins the ids of ticked rows with commas and no trailing separator:
                        // ticked ids 7 and 9 give "7,9".
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).isCheck()) {
                                if (ids.equals("")) {
                                    ids = data.get(i).getId();
                                } else {
                                    ids = ids + "," + data.get(i).getId();
                                }
                            }
                        }
                        delselect();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.ll_read:
                // Same comma join as the delete branch, but it is sent straight away with no
                // confirmation, using put_type look.
                ids = "";
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck()) {
                        if (ids.equals("")) {
                            ids = data.get(i).getId();
                        } else {
                            ids = ids + "," + data.get(i).getId();
                        }
                    }
                }
                put_type = "look";
                putselect();
                break;
            case R.id.ll_top:
                ids = "";
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck()) {
                        if (ids.equals("")) {
                            ids = data.get(i).getId();
                        } else {
                            ids = ids + "," + data.get(i).getId();
                        }
                    }
                }
                // The tv_top label is set in onBindViewHolder. It reads "设置置顶" while any ticked
                // row is unpinned, and then the bulk action pins; any other label makes it unpin.
                if (tv_top.getText().toString().trim().equals("设置置顶")) {
                    put_type = "roof";
                } else {
                    put_type = "unroof";
                }
                putselect();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Tints the status bar white with dark icons as a side effect of returning the layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_purchase_price_list_select;
    }

    @Override
    protected void initViews() {
        // type must be present in the intent: it is compared with equals below and in the adapter,
        // so a missing extra throws a NullPointerException there.
        type = getIntent().getStringExtra("type");
        iv_back = (TextView) $(R.id.iv_back);
        tv_right1 = (TextView) $(R.id.tv_right1);
        iv_back.setOnClickListener(this);
        tv_right1.setOnClickListener(this);
        tv_title = (TextView) $(R.id.tv_title);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A one-column grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh or load-more already in flight makes this a no-op. The success and
                // error callbacks in getlist clear these flags.
                if (!isRefresh && !isLoadMore) {
                    currentPage = 1;
                    isRefresh = true;
                    getlist(type);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (!isRefresh && !isLoadMore) {
                    // With no more pages, the load-more spinner closes at once and a toast says
                    // so; the page number stays unchanged.
                    if (isHaseMore) {
                        isLoadMore = true;
                        currentPage++;
                        getlist(type);
                    } else {
                        ToastUtil.showToast("没有更多数据了");
                        refresh.finishLoadmore();
                    }
                } else {
                    // Another request is in flight, so this load-more is dropped and only its
                    // spinner is closed.
                    refresh.finishLoadmore();
                }
            }
        });
        ll_delete = (LinearLayout) $(R.id.ll_delete);
        ll_read = (LinearLayout) $(R.id.ll_read);
        ll_top = (LinearLayout) $(R.id.ll_top);
        tv_top = (TextView) $(R.id.tv_top);
        ll_delete.setOnClickListener(this);
        ll_read.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        // The first fetch runs with both flags false, so getlist takes its plain branch and
        // replaces the adapter's list.
        getlist(type);
        // For havedo lists the read and pin actions are hidden, leaving delete in the bottom bar.
        if (type.equals("havedo")) {
            ll_read.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a GET URL with the page, a fixed page size of 20, the list type and the user's token,
     * e.g. "...?page=2&pageSize=20&type=havedo&token=...". On success the branch depends on which
     * flag the caller set: refresh replaces the list, load-more appends, and neither replaces.
     */
    private void getlist(String type) {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        String params = String.format("%s?page=%s&pageSize=%s&type=%s&token=%s",
                WebAPI.PURCHASING, currentPage, "20", type, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        okHttpUitls.get(params);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                PurchasingListBean purchasingListBean = gson.fromJson(result, PurchasingListBean.class);
                // hasmore from this response decides whether the next load-more fetches or only
                // toasts.
                isHaseMore = purchasingListBean.getData().isHasmore();
                // This holds the fetched page until the adapter takes it, and then points at the
                // adapter's list of every page loaded so far. The id loops below and the top-label
                // scan in onBindViewHolder walk this field.
                data = purchasingListBean.getData().getData();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(data);
                }
                data = mDynamicHomeAdapter.getData();

            }

            @Override
            public void error(String result) {
                ToastUtil.showToast(result);
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                }
                if (isLoadMore) {
                    isLoadMore = false;
                    // A failed load-more steps the page back so the retry asks for the same page:
                    // page 3 fails, currentPage returns to 2, and the next load-more requests 3
                    // again.
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }
        });
    }

    /**
     * Sends a PUT to PURCHASING/1 with the comma-joined ids and put_type as type; callers set both
     * fields just before calling. Each of the three outcomes calls loading(false).
     */
    private void putselect() {
        HttpManager.post()
                .url(WebAPI.PURCHASING + "/1")
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", ids)
                .addParams("type", put_type)
                .put(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        // With isRefresh and isLoadMore both false, this reload takes the plain
                        // branch in getlist. Paging restarts at page 1, so the adapter is
                        // replaced by the first page and load-more continues from there.
                        currentPage = 1;
                        getlist(type);
                        // This loop runs right after getlist is started and clears the flags on
                        // whichever list the data field points at when it runs.
                        for (int i=0;i<PurchasePriceListSelectActivity.this.data.size();i++){
                            PurchasePriceListSelectActivity.this.data.get(i).setCheck(false);
                        }
                        select_number=0;
                    }


                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    private void delselect() {
        // Sends a DELETE for the joined ids to the same endpoint as putselect. On success it
        // toasts, reloads through getlist's plain branch and clears the check flags.
        HttpManager.post(this)
                .url(WebAPI.PURCHASING + "/1")
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", ids)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        ToastUtil.showToast("删除成功");
                        getlist(type);
                        for (int i=0;i<PurchasePriceListSelectActivity.this.data.size();i++){
                            PurchasePriceListSelectActivity.this.data.get(i).setCheck(false);
                        }
                        select_number=0;
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    /**
     * After setDatas, mDatas is the list passed in, not a copy, so this adapter and the activity's
     * data field share one list and one set of check flags.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private List<PurchasingListBean.DataBeanX.DataBean> mDatas = new ArrayList<>();
        /**
         * Popup settings shared by both long-press menus: no icons, a dimmed background and the
         * animation style.
         */
        private MyTopRightMenu mTopRightMenu;
        private boolean showIcon = false;
        private boolean dimBg = true;
        private boolean needAnim = true;

        private Context mContext;

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the parent on each creation and used to inflate the row
            // view.
            mContext = parent.getContext();
            View view = View.inflate(mContext, R.layout.purchase_price_item_select, null);
            return new DynamicHolder(view);
        }

        @Override
        public void onBindViewHolder(final DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);
            PurchasingListBean.DataBeanX.DataBean data = mDatas.get(position);
            holder.product_name.setText(data.getName());
            holder.tv_num.setText(data.getOff_count() + "家");
            holder.tv_date.setText(data.getRemain_time());
            ImageLoaderImpl.getInstance().display(data.getList_phone(), holder.imag4);//商品封面
            // Scans the activity's shared list to set the pin-bar label. The first ticked,
            // unpinned row sets "设置置顶" and stops; every other row sets "取消置顶". E.g. a ticked
            // pinned row followed by a ticked unpinned row ends on "设置置顶", and with nothing ticked
            // the last row leaves "取消置顶". An empty list leaves the label untouched.
            for (int i = 0; i < PurchasePriceListSelectActivity.this.data.size(); i++) {
                boolean isTop = PurchasePriceListSelectActivity.this.data.get(i).isCheck() && PurchasePriceListSelectActivity.this.data.get(i).getIs_roof() == 0;
                if (isTop) {
                    tv_top.setText("设置置顶");
                    break;
                } else {
                    tv_top.setText("取消置顶");
                }
            }
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // havedo lists get a menu with only same-publisher select and delete; other
                    // types also get mark-read and the pin toggle. position is the value captured
                    // when this row was bound.
                    if (type.equals("havedo")) {
                        topRightMenu1(holder.ll_main, mDatas.get(position).getId(), mDatas.get(position).getAdd_userinfo().getU_id());
                    } else {
                        topRightMenu(holder.ll_main, mDatas.get(position).getId(), mDatas.get(position).getAdd_userinfo().getU_id(), mDatas.get(position).getIs_roof());
                    }

                    return true;
                }
            });
            holder.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the row's flag through getData and keeps select_number in step, then
                    // rebinds every row so the checkboxes and the pin label refresh.
                    if (getData().get(position).isCheck()) {
                        getData().get(position).setCheck(false);
                        select_number--;
                    } else {
                        getData().get(position).setCheck(true);
                        select_number++;
                    }
                    tv_title.setText(select_number + "");
                    DynamicHomeAdapter.this.notifyDataSetChanged();
                }
            });
            // The box is set from the flag on every bind because a recycled holder keeps the
            // previous row's state; setChecked does not fire the click listener above.
            if (data.isCheck()) {
                holder.check_box.setChecked(true);
            } else {
                holder.check_box.setChecked(false);
            }
            // imag3 is hidden either way; only the read icon differs by is_look.
            if (data.getIs_look() == 1) {
                holder.imag3.setVisibility(View.GONE);
                holder.read.setImageResource(R.mipmap.read);
            } else {
                holder.imag3.setVisibility(View.GONE);
                holder.read.setImageResource(R.mipmap.unread);
            }
            if (data.getIs_roof() == 1) {
                holder.imag2.setVisibility(View.VISIBLE);
            } else {
                holder.imag2.setVisibility(View.GONE);
            }
            // A date header shows on the first row and on any row whose add date differs from the
            // row above, e.g. dates A, A, B show headers on rows 0 and 2.
            String head_time = data.getAdd_date();
            holder.tv_head_time.setText(data.getAdd_date());
            if (position > 0) {
                String last_time = mDatas.get(position - 1).getAdd_date();
                if (head_time.equals(last_time)) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }
            // Runs last, so for this type it overrides the pin badge set above and shows both
            // price lines.
            if (type.equals("havedo")) {//type==havedo我已报价
                holder.imag2.setVisibility(View.GONE);
                holder.imag3.setVisibility(View.GONE);
                holder.allprice.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.VISIBLE);
                holder.allprice.setText("我的报价:" + data.getAll_buymoney());
                holder.price.setText("单价:" + data.getBuy_price());
            } else {
                holder.allprice.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        /**
         * Looks up the row's child views once per holder so binding does not search the view tree
         * again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_main;
            TextView allprice, price;//我的报价
            TextView product_name;//产品名称
            TextView tv_date;//时间
            TextView tv_num;
            LinearLayout l_image;//图片
            ImageView imag1, imag2, imag3, imag4;//图片
            ImageView read;//已读
            CheckBox check_box;//选择框
            LinearLayout l_head_time;//头部时间的bar
            TextView tv_head_time;//头部时间的bar

            public DynamicHolder(View itemView) {
                super(itemView);
                ll_main = itemView.findViewById(R.id.ll_main);
                allprice = itemView.findViewById(R.id.allprice);
                price = itemView.findViewById(R.id.price);
                product_name = itemView.findViewById(R.id.product_name);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_num = itemView.findViewById(R.id.tv_num);
                l_image = itemView.findViewById(R.id.l_image);
                imag1 = itemView.findViewById(R.id.imag1);
                imag2 = itemView.findViewById(R.id.imag2);
                imag3 = itemView.findViewById(R.id.imag3);
                imag4 = itemView.findViewById(R.id.imag4);
                read = itemView.findViewById(R.id.read);
                check_box = itemView.findViewById(R.id.check_box);
                l_head_time = itemView.findViewById(R.id.l_head_time);
                tv_head_time = itemView.findViewById(R.id.tv_head_time);
            }
        }

        public void setDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            // clear empties the previous list object before the reference is swapped, so any other
            // holder of that old list sees it emptied.
            mDatas.clear();
            mDatas = datas;
            DynamicHomeAdapter.this.notifyDataSetChanged();
        }

        /**
         * Appends onto the current list, the same object the activity's data field points at, so
         * both see the new page.
         */
        public void addDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            mDatas.addAll(datas);
            DynamicHomeAdapter.this.notifyDataSetChanged();
        }

        public List<PurchasingListBean.DataBeanX.DataBean> getData() {
            return mDatas;
        }

        /**
         * Builds a four-entry popup for one row. Click positions follow the order entries are
         * added, so index 2 is the pin entry; its label and its action both come from is_roof when
         * the row was pressed.
         */
        private void topRightMenu(LinearLayout ll_main, String id, String userid, int is_roof) {
            mTopRightMenu = new MyTopRightMenu(PurchasePriceListSelectActivity.this, R.layout.trm_popup_menu);
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(0, "同一发布人"));
            menuItems.add(new MenuItem(0, "标为已读"));
            if (is_roof == 1) {
                menuItems.add(new MenuItem(0, "取消置顶"));
            } else {
                menuItems.add(new MenuItem(0, "设置置顶"));
            }
            menuItems.add(new MenuItem(0, "列表中删除"));


            mTopRightMenu
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .showIcon(showIcon)     //显示菜单图标
                    .dimBackground(dimBg)           //背景变暗
                    .needAnimationStyle(needAnim)   //显示动画
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                    .addMenuList(menuItems)
                    .changeBackground(getResources().getColor(R.color.white), getResources().getColor(R.color.gray))
                    .setOnMenuItemClickListener(new MyTopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            switch (position) {
                                case 0://同一发布人

                                    // Same-publisher replaces the whole selection: rows whose
                                    // publisher u_id matches become ticked, and every other row is
                                    // cleared.
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        if (mDatas.get(i).getAdd_userinfo().getU_id().equals(userid)) {
                                            mDatas.get(i).setCheck(true);
                                        } else {
                                            mDatas.get(i).setCheck(false);
                                        }
                                    }
                                    DynamicHomeAdapter.this.notifyDataSetChanged();
                                    break;
                                case 1://标为已读
                                    // Menu actions work on this one row: ids is set to the single
                                    // id, replacing any joined selection built from the ticks.
                                    ids = id;
                                    put_type = "look";
                                    putselect();
                                    break;
                                case 2://设置置顶/取消置顶

                                    if (is_roof == 1) {
                                        put_type = "unroof";
                                    } else {
                                        put_type = "roof";
                                    }
                                    ids = id;
                                    putselect();
                                    break;
                                case 3://列表中删除
                                    ids = id;
                                    delselect();
                                    break;

                            }
                        }
                    })
                    .showAsDropDown(ll_main, 200, 20);

        }


        /**
         * Two-entry variant for havedo lists. Index 0 selects by publisher, and index 1 deletes
         * the row without the confirmation dialog the bottom bar uses.
         */
        private void topRightMenu1(LinearLayout ll_main, String id, String userid) {
            mTopRightMenu = new MyTopRightMenu(PurchasePriceListSelectActivity.this, R.layout.trm_popup_menu);
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(0, "同一发布人"));
            menuItems.add(new MenuItem(0, "列表中删除"));


            mTopRightMenu
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .showIcon(showIcon)     //显示菜单图标
                    .dimBackground(dimBg)           //背景变暗
                    .needAnimationStyle(needAnim)   //显示动画
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                    .addMenuList(menuItems)
                    .changeBackground(getResources().getColor(R.color.white), getResources().getColor(R.color.gray))
                    .setOnMenuItemClickListener(new MyTopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            switch (position) {
                                case 0://同一发布人
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        if (mDatas.get(i).getAdd_userinfo().getU_id().equals(userid)) {
                                            mDatas.get(i).setCheck(true);
                                        } else {
                                            mDatas.get(i).setCheck(false);
                                        }
                                    }
                                    DynamicHomeAdapter.this.notifyDataSetChanged();
                                    break;
                                case 1://列表中删除
                                    ids = id;
                                    delselect();
                                    break;

                            }
                        }
                    })
                    .showAsDropDown(ll_main, 200, 20);

        }

    }
}
