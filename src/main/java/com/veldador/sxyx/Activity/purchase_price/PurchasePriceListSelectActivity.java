/*
 * Shows a paged list of purchase-price rows with checkboxes. The user selects rows and marks them
 * read, pins or unpins them, or deletes them, either in bulk from the bottom bar or from a
 * long-press menu. init wires the views and starts getlist, which fetches one page and hands it to
 * the adapter; pull-to-refresh and load-more go through the same call, gated by isRefresh and
 * isLoadMore. After each load the field data points at the adapter's own list, so binding and the
 * bulk actions read the same rows. Each action fills ids and put_type; then putselect or delselect
 * sends them and reloads page 1.
 */
package com.veldador.sxyx.activity.purchase_price;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.PurchasingListBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.MyTopRightMenu;
import com.zaaach.toprightmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PurchasePriceListSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView iv_back, tv_right1;
    private TextView tv_title;
    /**
     * Comes from the intent extra "type". It is sent as the list filter, and the value "havedo"
     * hides the read and top actions, switches to the shorter long-press menu and shows price
     * fields.
     */
    private String type;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refresh;
    /**
     * isRefresh and isLoadMore mark which request is in flight, so the response is routed to
     * setDatas or addDatas. A new refresh or load-more is refused while either is set.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * One-based page index sent to the server. It is incremented before a load-more and
     * decremented again if that request fails.
     */
    int currentPage = 1;
    /**
     * Holds every row shown in the adapter. The bulk actions build their ids from this list.
     */
    List<PurchasingListBean.DataBeanX.DataBean> data = new ArrayList<PurchasingListBean.DataBeanX.DataBean>();
    private LinearLayout ll_delete, ll_read, ll_top;
    /**
     * Operation name sent by putselect: "look" marks rows read, "roof" pins them and "unroof"
     * unpins them.
     */
    private String put_type;
    private TextView tv_top;
    /**
     * Comma-separated ids of the rows an action applies to. It is rebuilt before every action and
     * read by putselect and delselect.
     */
    private String ids;
    /**
     * Number of checked rows, shown in tv_title. Select-all sets it to the row count, and each
     * checkbox tap moves it by one.
     */
    private int select_number = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right1:
                mDynamicHomeAdapter.getData();
                // Select-all checks every row in the adapter and shows the row count as the title.
                select_number = mDynamicHomeAdapter.getData().size();
                tv_title.setText(mDynamicHomeAdapter.getData().size() + "");
                for (int i = 0; i < mDynamicHomeAdapter.getData().size(); i++) {
                    mDynamicHomeAdapter.getData().get(i).setCheck(true);
                }
                mDynamicHomeAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_delete:
                DialogHelper.show(PurchasePriceListSelectActivity.this, R.string.delete_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        // Joins the ids of checked rows with commas, for example checked ids 5 and
                        // 9 give "5,9". With nothing checked, ids stays empty and is still sent.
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
                        delselect();

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ll_read:
                // Same id joining as for delete, then the checked rows are marked read.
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
                // The label was set during binding from the checked rows, so it decides between
                // pinning and unpinning the whole selection.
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
    protected int getLayout() {
        return R.layout.activity_purchase_price_list_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        iv_back = $(R.id.iv_back);
        tv_right1 = $(R.id.tv_right1);
        iv_back.setOnClickListener(this);
        tv_right1.setOnClickListener(this);
        tv_title = $(R.id.tv_title);
        recyclerView = $(R.id.recyclerView);
        // A grid with one span lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(PurchasePriceListSelectActivity.this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        refresh = $(R.id.refresh);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Ignored while another request is pending, so two responses never race over the
                // adapter data.
                if (isRefresh || isLoadMore) {
                    return;
                }
                currentPage = 1;
                isRefresh = true;
                getlist(type);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isRefresh || isLoadMore) {
                    refresh.finishLoadmore();
                    return;
                }
                // isHaseMore holds the hasmore flag from the last successful response.
                if (!isHaseMore) {
                    ToastUtil.getInstance().show("没有更多数据了");
                    refresh.finishLoadmore();
                    return;
                }
                isLoadMore = true;
                currentPage++;
                getlist(type);
            }
        });
        ll_delete = $(R.id.ll_delete);
        ll_read = $(R.id.ll_read);
        ll_top = $(R.id.ll_top);
        tv_top = $(R.id.tv_top);
        ll_delete.setOnClickListener(this);
        ll_read.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        // First load runs with both flags false, so success takes the plain setDatas branch.
        getlist(type);
        if (type.equals("havedo")) {
            ll_read.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a GET such as "?page=2&pageSize=20&type=<type>&token=<token>" on WebAPI.PURCHASING.
     * On success it parses the body with Gson, stores hasmore and routes the page by whichever
     * flag is set.
     */
    private void getlist(String type) {
        OKHttpUitls ok = new OKHttpUitls();
        ok.get(String.format("%s?page=%s&pageSize=%s&type=%s&token=%s", WebAPI.PURCHASING,
                currentPage, "20", type, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        ok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.getInstance().show(error);
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    // The failed page was already counted in onLoadMore, so it is undone here and
                    // the next load-more asks for the same page again.
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String json) {
                PurchasingListBean purchasingListBean = new Gson().fromJson(json, PurchasingListBean.class);
                isHaseMore = purchasingListBean.getData().isHasmore();
                // At this point data holds only the page just received.
                data = purchasingListBean.getData().getData();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data);
                    refresh.finishRefreshing();
                    // A refresh always lands on the first page, so the counter restarts there.
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(data);
                }
                // Rebinding to the adapter's list means data covers every loaded page after an
                // append, not just the last one.
                data = mDynamicHomeAdapter.getData();
            }
        });
    }

    /**
     * Stays false until the first successful response, so a load-more before then only shows the
     * no-more-data toast.
     */
    private boolean isHaseMore = false;

    /**
     * Sends a PUT to WebAPI.PURCHASING + "/1" with the token, the current ids and put_type as
     * "type". Success triggers a reload of page 1.
     */
    private void putselect() {
        HttpManager.post()
                .url(WebAPI.PURCHASING + "/1")
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", ids)
                .addParams("type", put_type)
                .put(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loading(false);
                        // Reloads the first page with no flag set, so the response replaces the adapter's rows.
                        currentPage = 1;
                        getlist(type);
                        // getlist only starts an asynchronous request, so this loop clears the
                        // check flags on the rows that were loaded before the reload.
                        for (int j = 0; j < data.size(); j++) {
                            data.get(j).setCheck(false);
                        }
                        select_number = 0;
                    }

                    @Override
                    public void onError(int errno, String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    //删除
    private void delselect() {
        // Sends the current ids with execDel to the same URL as putselect, with no type parameter.
        // Success shows a toast and reloads page 1 the same way.
        com.veldador.sxyx.net.HttpManager.post(PurchasePriceListSelectActivity.this)
                .url(WebAPI.PURCHASING + "/1")
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", ids)
                .execDel(new com.veldador.sxyx.net.HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        loading(false);
                        ToastUtil.getInstance().show("删除成功");
                        currentPage = 1;
                        getlist(type);
                        for (int j = 0; j < data.size(); j++) {
                            data.get(j).setCheck(false);
                        }
                        select_number = 0;
                    }

                    @Override
                    public void onError(int errno, String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    /**
     * Binds each row from mDatas. It also keeps the activity's top button label and selection
     * count in step with the check flags, and opens the per-row long-press menus.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private List<PurchasingListBean.DataBeanX.DataBean> mDatas = new ArrayList<>();
        private Context mContext;
        private MyTopRightMenu mTopRightMenu;
        /**
         * showIcon, dimBg and needAnim are passed unchanged to every popup menu this adapter
         * builds.
         */
        private boolean showIcon = false;
        private boolean dimBg = true;
        private boolean needAnim = true;

        @Override
        public DynamicHomeAdapter.DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent's context is kept for inflating rows. The row is inflated without a
            // parent.
            mContext = parent.getContext();
            return new DynamicHolder(View.inflate(mContext, R.layout.purchase_price_item_select, null));
        }

        @Override
        public void onBindViewHolder(final DynamicHomeAdapter.DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);
            final PurchasingListBean.DataBeanX.DataBean d = mDatas.get(position);
            holder.product_name.setText(d.getName());
            holder.tv_num.setText(d.getOff_count() + "家");
            holder.tv_date.setText(d.getRemain_time());
            ImageLoaderImpl.getInstance().display(d.getList_phone(), holder.imag4);
            // Any checked item that is not on top yet switches the button to "set on top"
            for (int i = 0; i < data.size(); i++) {
                // This loop runs over every row on each bind. Example: rows [checked, pinned] then
                // [checked, not pinned]: the first pass writes 取消置顶, the second writes 设置置顶 and
                // stops. With no such row the label ends as 取消置顶, and an empty list leaves it
                // unchanged.
                if (data.get(i).isCheck() && data.get(i).getIs_roof() == 0) {
                    tv_top.setText("设置置顶");
                    break;
                }
                tv_top.setText("取消置顶");
            }

            // The listener uses the position captured at bind time. "havedo" lists get the
            // two-item menu without read or pin actions.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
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
                public void onClick(View view) {
                    // Toggles this row's flag and moves select_number by one. notifyDataSetChanged
                    // rebinds every row, which also recomputes the top button label.
                    if (getData().get(position).isCheck()) {
                        getData().get(position).setCheck(false);
                        select_number = select_number - 1;
                    } else {
                        getData().get(position).setCheck(true);
                        select_number = select_number + 1;
                    }
                    tv_title.setText(select_number + "");
                    notifyDataSetChanged();
                }
            });
            // The checkbox is set from the model on every bind, so recycled views never keep
            // another row's state.
            if (d.isCheck()) {
                holder.check_box.setChecked(true);
            } else {
                holder.check_box.setChecked(false);
            }
            // imag3 is hidden in both branches; only the read icon follows is_look (1 means read).
            if (d.getIs_look() == 1) {
                holder.imag3.setVisibility(View.GONE);
                holder.read.setImageResource(R.mipmap.read);
            } else {
                holder.imag3.setVisibility(View.GONE);
                holder.read.setImageResource(R.mipmap.unread);
            }
            if (d.getIs_roof() == 1) {
                holder.imag2.setVisibility(View.VISIBLE);
            } else {
                holder.imag2.setVisibility(View.GONE);
            }

            // A date header is shown only when add_date differs from the row above. Example: dates
            // A, A, B show headers on rows 0 and 2 only.
            String head_time = d.getAdd_date();
            holder.tv_head_time.setText(d.getAdd_date());
            if (position > 0) {
                String old_time = mDatas.get(position - 1).getAdd_date();
                if (head_time.equals(old_time)) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }
            // "havedo" rows never show the pin or imag3 markers, and instead show the user's total
            // offer and unit price.
            if (type.equals("havedo")) {
                holder.imag2.setVisibility(View.GONE);
                holder.imag3.setVisibility(View.GONE);
                holder.allprice.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.VISIBLE);
                holder.allprice.setText("我的报价:" + d.getAll_buymoney());
                holder.price.setText("单价:" + d.getBuy_price());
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
         * Empties the current list, then adopts the passed list object itself, so a later addDatas
         * appends into that same object.
         */
        public void setDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            this.mDatas.clear();
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends a page to the current list and redraws every row.
         */
        public void addDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, so callers that change check flags change what gets
         * bound.
         */
        public List<PurchasingListBean.DataBeanX.DataBean> getData() {
            return mDatas;
        }

        /**
         * Builds a four-item popup under the row. The item index picks the action: select rows
         * from the same publisher, mark read, toggle pin, or delete.
         */
        private void topRightMenu(LinearLayout ll_main, String id, String name, int is_top) {
            mTopRightMenu = new MyTopRightMenu(PurchasePriceListSelectActivity.this, R.layout.trm_popup_menu);
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(0, "同一发布人"));
            menuItems.add(new MenuItem(0, "标为已读"));
            // The third label follows the row's pin state, and case 2 below chooses the matching
            // put_type.
            if (is_top == 1) {
                menuItems.add(new MenuItem(0, "取消置顶"));
            } else {
                menuItems.add(new MenuItem(0, "设置置顶"));
            }

            menuItems.add(new MenuItem(0, "列表中删除"));
            mTopRightMenu
                    .setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                    .showIcon(showIcon)     //显示菜单图标
                    .dimBackground(dimBg)           //背景变暗
                    .needAnimationStyle(needAnim)   //显示动画
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //动画效果
                    .addMenuList(menuItems)
                    .changeBackground(getResources().getColor(R.color.white), getResources().getColor(R.color.gray))
                    .setOnMenuItemClickListener(new MyTopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            switch (position) {
                                case 0:
                                    // Checks every row whose publisher u_id equals the
                                    // long-pressed row's, and unchecks all other rows.
                                    for (int j = 0; j < mDatas.size(); j++) {
                                        if (mDatas.get(j).getAdd_userinfo().getU_id().equals(name)) {
                                            mDatas.get(j).setCheck(true);
                                        } else {
                                            mDatas.get(j).setCheck(false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    break;
                                case 1:
                                    // Single-row actions set ids to one id with no comma, then
                                    // reuse the same request methods as the bulk actions.
                                    ids = id;
                                    put_type = "look";
                                    putselect();
                                    break;
                                case 2:
                                    if (is_top == 1) {
                                        put_type = "unroof";
                                    } else {
                                        put_type = "roof";
                                    }
                                    ids = id;
                                    putselect();
                                    break;
                                case 3:
                                    ids = id;
                                    delselect();
                                    break;
                            }
                        }
                    })
                    .showAsDropDown(ll_main, 200, 20);
        }

        /**
         * Two-item variant for "havedo" lists: index 0 selects rows from the same publisher and
         * index 1 deletes the long-pressed row.
         */
        private void topRightMenu1(LinearLayout ll_main, String id, String name) {
            mTopRightMenu = new MyTopRightMenu(PurchasePriceListSelectActivity.this, R.layout.trm_popup_menu);
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(0, "同一发布人"));
            menuItems.add(new MenuItem(0, "列表中删除"));
            mTopRightMenu
                    .setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                    .showIcon(showIcon)     //显示菜单图标
                    .dimBackground(dimBg)           //背景变暗
                    .needAnimationStyle(needAnim)   //显示动画
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //动画效果
                    .addMenuList(menuItems)
                    .changeBackground(getResources().getColor(R.color.white), getResources().getColor(R.color.gray))
                    .setOnMenuItemClickListener(new MyTopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            switch (position) {
                                case 0:
                                    for (int j = 0; j < mDatas.size(); j++) {
                                        if (mDatas.get(j).getAdd_userinfo().getU_id().equals(name)) {
                                            mDatas.get(j).setCheck(true);
                                        } else {
                                            mDatas.get(j).setCheck(false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    break;
                                case 1:
                                    ids = id;
                                    delselect();
                                    break;
                            }
                        }
                    })
                    .showAsDropDown(ll_main, 200, 20);
        }

        /**
         * Looks up each row's child views once, so binding does not search the view tree again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            ImageView imag4, read, imag2, imag1, imag3;
            TextView product_name, price, tv_date, allprice, tv_num, tv_head_time;
            CheckBox check_box;
            LinearLayout ll_main, l_image, l_head_time;

            public DynamicHolder(View v) {
                super(v);
                ll_main = v.findViewById(R.id.ll_main);
                allprice = v.findViewById(R.id.allprice);
                price = v.findViewById(R.id.price);
                product_name = v.findViewById(R.id.product_name);
                tv_date = v.findViewById(R.id.tv_date);
                tv_num = v.findViewById(R.id.tv_num);
                l_image = v.findViewById(R.id.l_image);
                imag1 = v.findViewById(R.id.imag1);
                imag2 = v.findViewById(R.id.imag2);
                imag3 = v.findViewById(R.id.imag3);
                imag4 = v.findViewById(R.id.imag4);
                read = v.findViewById(R.id.read);
                check_box = v.findViewById(R.id.check_box);
                l_head_time = v.findViewById(R.id.l_head_time);
                tv_head_time = v.findViewById(R.id.tv_head_time);
            }
        }

    }

}
