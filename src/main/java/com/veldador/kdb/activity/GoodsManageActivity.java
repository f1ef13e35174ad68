/*
 * Shows the signed-in user's products in a pull-to-refresh, paged RecyclerView and lets the user
 * filter them by shelf state, sort them, search them, and change them on the server. Each query
 * change resets the page counter to 1 and calls getData, whose success callback either replaces
 * the adapter list or appends to it. Load-more asks for cur + 1, and addData advances cur only
 * when a page actually brings items. The bottom bar's visibility doubles as the edit-mode flag
 * that row binding and row clicks read, while the choose extra turns the screen into a picker that
 * returns checked goods to its caller. Shelf toggles and deletes run through HttpManager and then
 * either reload page 1 or redraw the rows in place.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxyx.Bean.GoodSKUResponse;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.kdb.bean.GoodsList;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.Bean.OrderTypesBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ChooseSKUPopupWindow;
import com.veldador.sxyx.Untils.CommonSelectTypePopWindow;
import com.veldador.sxyx.Untils.DropPopupWindow;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class GoodsManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True when the screen is opened through start(Activity, int) as a picker; read once in
     * initViews and by every ViewHolder to show quantity fields, hide the edit toggle and change
     * what a row tap does.
     */
    private boolean choose;
    private View layout_top;
    private TextView tv_select, tv_edit;
    private PtrFrameLayout ptrFrameLayout;
    private CheckBox cb_all;
    private LinearLayout ll_bottom;
    private EditText et_search;
    private GoodsManageAdapter adapter;
    /**
     * cur is the last page merged into the adapter; state and list_sort are the popup positions
     * sent as the state and list_sort query values, both 0 until the user picks from a popup.
     */
    private int cur, state, list_sort;
    /**
     * Trimmed search text; when it is null or empty, getData adds no searchKey parameter.
     */
    private String filter;
    /**
     * Flag flipped by each change of the select-all checkbox and pushed to every real row; getData
     * sets it back to false after each successful load.
     */
    private boolean selectAll;
    private DropPopupWindow type_popupWindow, sort_popupWindow;
    private List<String> type_list, sort_list;
    private CommonSelectTypePopWindow bottomDialog;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a Context that is not an
     * Activity; no choose extra is set, so it opens in management mode.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GoodsManageActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Opens the screen as a picker: the choose extra makes tv_ok visible, and on confirm the
     * checked goods come back to the caller's onActivityResult under "select_goods" with
     * RESULT_OK.
     */
    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, GoodsManageActivity.class);
        starter.putExtra("choose", true);
        activity.startActivityForResult(starter, requestCode);
    }


    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_goods_manage;
    }

    @Override
    protected void initViews() {
        // Must be read before any ViewHolder is built, since each holder checks choose in its
        // constructor.
        choose = getIntent().getBooleanExtra("choose", false);
        layout_top = $(R.id.layout_top);
        tv_select = (TextView) $(R.id.tv_select);
        tv_edit = (TextView) $(R.id.tv_edit);
        ll_bottom = (LinearLayout) $(R.id.ll_bottom);
        cb_all = (CheckBox) $(R.id.cb_all);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_goods = (RecyclerView) $(R.id.rv_goods);

        // The header draws the given text as its refresh animation; it is registered both as the
        // header view and as a UI handler so it receives pull progress.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only while the adapter reports the list is at its top, so
                // dragging down mid-list scrolls instead of refreshing.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from page 1, so onSuccess replaces the list and calls
                // refreshComplete to close the header.
                loading(true);
                cur = 1;
                getData(cur);
            }
        });

        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        rv_goods.setHasFixedSize(true);
        adapter = new GoodsManageAdapter();
        rv_goods.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new TempletAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after cur; cur itself only advances inside addData for a
                // non-empty page, so it stays put when that page fails or comes back empty.
                getData(cur + 1);
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_add).setOnClickListener(this);
        $(R.id.layout_select).setOnClickListener(this);
        $(R.id.layout_sort).setOnClickListener(this);
        $(R.id.tv_obtained).setOnClickListener(this);
        $(R.id.tv_shelf).setOnClickListener(this);

        et_search = (EditText) $(R.id.et_search);
        View iv_clear = $(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("onEditorAction()", "v: " + v.getText() + " KeyEvent:" + event);
                // Empty input is ignored, so submitting an empty box keeps the previous filter; a
                // non-empty query is trimmed and loaded from page 1. Returning true consumes the
                // editor action whatever its id.
                if (!isEmpty(v.getText())) {
                    filter = v.getText().toString().trim();
                    cur = 1;
                    getData(cur);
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
                // Shows the clear button only while there is text; this runs both for typing and
                // for the setText(null) done by the clear button.
                iv_clear.setVisibility(isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        View tv_ok = $(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        // In picker mode only the confirm button is shown; otherwise only the edit toggle is shown
        // and wired, so a screen offers one or the other.
        if (choose) {
            tv_ok.setVisibility(View.VISIBLE);
        } else {
            tv_edit.setVisibility(View.VISIBLE);
            tv_edit.setOnClickListener(this);
            selectAll = false;
        }

        cb_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each change of the box flips selectAll and applies it to every non-sentinel row; for
            // example, checking the box turns false into true and marks all goods checked.
            selectAll = !selectAll;
            adapter.setCheckAll(selectAll);
        });

        // Positions here are what the type popup reports: 0, 1 and 2 go to the server as state and
        // also pick the label shown in tv_select.
        type_list = new ArrayList<>();
        type_list.add("全部");
        type_list.add("上架");
        type_list.add("下架");

        // The position of the chosen entry, 0 to 6, is sent unchanged as list_sort.
        sort_list = new ArrayList<>();
        sort_list.add("默认降序");
        sort_list.add("按库存降序");
        sort_list.add("按库存升序");
        sort_list.add("按货号降序");
        sort_list.add("按货号升序");
        sort_list.add("按售价降序");
        sort_list.add("按售价升序");
        // Initial load; it runs after all listeners and views are set so the page-1 callback can
        // use cb_all, adapter and ptrFrameLayout.
        cur = 1;
        getData(cur);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                showBottomDialog();
                break;
            case R.id.iv_clear:
                // Clears the stored filter and the box but does not reload; the next fetch,
                // whether from a refresh, a sort or a filter change, goes out without searchKey.
                filter = null;
                et_search.setText(null);
                break;
            case R.id.layout_select:
                selectType();
                break;
            case R.id.layout_sort:
                sort();
                break;
            case R.id.tv_edit:
                // Toggling the bottom bar's visibility is how edit mode switches; the full rebind
                // then shows or hides each row's checkbox and status label, which bindData decides
                // from this visibility.
                if (ll_bottom.getVisibility() == View.GONE) {
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_edit.setText("取消编辑");
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    tv_edit.setText("编辑");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_obtained:
                // Sends the comma-joined ids of checked rows with status "0" and then reloads page
                // 1; tv_shelf below does the same with "1".
                putAway(adapter.getSelectId(), "0", true);
                break;
            case R.id.tv_shelf:
                putAway(adapter.getSelectId(), "1", true);
                break;
            case R.id.tv_ok:
                // Picker confirm: keeps only non-null, checked rows with an id, copies id and name
                // into product_id and product_name for the caller, and refuses to finish with an
                // empty selection.
                ArrayList<GoodsInfo> goodsInfoArrayList = new ArrayList<>();
                for (GoodsInfo goodsInfo : adapter.list) {
                    if (goodsInfo != null) {
                        if (goodsInfo.id != null) {
                            if (goodsInfo.check) {
                                goodsInfo.product_id = goodsInfo.id;
                                goodsInfo.product_name = goodsInfo.name;
                                goodsInfoArrayList.add(goodsInfo);
                            }
                        }
                    }
                }
                if (goodsInfoArrayList.size() < 1) {
                    ToastUtil.showToast("请至少选择一个商品");
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("select_goods", goodsInfoArrayList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }

    /**
     * Builds the query for one page of 50 items from state, list_sort, the cached user token and
     * the optional search key. Page 1 shows the loading indicator and, on success, replaces the
     * adapter data; later pages append through addData. On failure or error, page 1 closes the
     * refresh header while other pages end the load-more state.
     */
    private void getData(final int page) {
        if (page == 1) {
            loading(true);
        }
        String url = String.format("%s?page=%d&pageSize=50&state=%d&list_sort=%d&token=%s", KdbAPI.PRODUCT_LIST,
                page, state, list_sort, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        if (filter != null && filter.length() > 0) {
            // Uri.encode percent-escapes spaces, ampersands and non-ASCII characters, so a query
            // such as "a&b" stays one parameter value.
            url += "&searchKey=" + Uri.encode(filter);
        }
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<GoodsList>() {
            @Override
            public void onFail() {
                loading(false);
                if (page == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(GoodsList data) {
                loading(false);
                if (page == 1) {
                    // setData wraps this list with sentinel rows and keeps the same list object,
                    // so data.data becomes adapter.list.
                    adapter.setData(data.data);
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.addData(data.data);
                }
                // If the box was checked, unchecking it runs its listener, which flips the flag
                // and writes it to the freshly loaded rows; setting selectAll to false afterwards
                // pins the flag to the unchecked state either way.
                cb_all.setChecked(false);
                selectAll = false;
            }

            @Override
            public void onError(int error, String msg) {
                loading(false);
                if (page == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }
        });
    }


    /**
     * position is the adapter position, which equals the list index because the leading sentinel
     * is stored in the list itself; on success that entry is removed and the list redrawn, and on
     * failure the list is left as it was.
     */
    private void delete(String id, int position) {
        loading(true);
        HttpManager.post().url(KdbAPI.DELETE_PRODUCT)
                .addParams("id", id)
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        adapter.list.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        loading(false);
                    }
                });
    }

    /**
     * product_ids is a single id or a comma-joined list from getSelectId, and status is "0" or
     * "1". With isRefresh the list is reloaded from page 1 so server ordering and filters apply;
     * without it rows are only rebound, relying on the caller having already changed the row's
     * status locally.
     */
    private void putAway(String product_ids, String status, boolean isRefresh) {
        loading(true);
        HttpManager.post().url(KdbAPI.PUTAWAY)
                .addParams("product_ids", product_ids)
                .addParams("status", status)
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        if (isRefresh) {
                            cur = 1;
                            getData(cur);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(int error, String msg) {
                        loading(false);
                    }
                });
    }

    //选择状态
    private void selectType() {
        // The popup is built once and reused; later opens only show it again below layout_top.
        if (type_popupWindow == null) {
            type_popupWindow = new DropPopupWindow(this);
            type_popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
                @Override
                public void onClick(View view, Object data) {
                    // The reported value is used as a position: it becomes the state query value
                    // and indexes type_list for the label, so it must stay within 0 to 2.
                    state = (int) data;
                    cur = 1;
                    getData(cur);
                    tv_select.setText(type_list.get(state));
                }
            });
            type_popupWindow.setData(type_list);
        }
        type_popupWindow.showAsDropDown(layout_top, 0, 0);
    }

    //排序方式
    private void sort() {
        if (sort_popupWindow == null) {
            sort_popupWindow = new DropPopupWindow(this);
            sort_popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
                @Override
                public void onClick(View view, Object data) {
                    // Unlike the type filter, no label changes here; only the query value changes,
                    // followed by a page-1 reload.
                    list_sort = (int) data;
                    cur = 1;
                    getData(cur);
                }
            });
            sort_popupWindow.setData(sort_list);
        }
        sort_popupWindow.showAsDropDown(layout_top, 0, 0);
    }

    /**
     * Built once on first use with two choices: position 0 opens GoodsSampleActivity, and any
     * other position opens AddGoodsActivity with null and 0.
     */
    private void showBottomDialog() {
        if (bottomDialog == null) {
            List<OrderTypesBean> list = new ArrayList<>();
            list.add(new OrderTypesBean("从产品库新建产品"));
            list.add(new OrderTypesBean("新建产品"));
            bottomDialog = new CommonSelectTypePopWindow(this)
                    .setTitle("新建")
                    .setData(list)
                    .setOnItemClickListener((position) -> {
                        if (position == 0) {
                            GoodsSampleActivity.start(this);
                        } else {
                            AddGoodsActivity.start(this, null, 0);
                        }
                    });
        }
        bottomDialog.show(ll_bottom);
    }

    @Override
    public void error(Object... params) {

    }

    /**
     * Opting into the event bus is what lets onEvent receive the add/edit broadcast below.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        switch (eventCenter.type) {
            // After a product is added or edited elsewhere, reloads page 1 so the list shows the
            // change.
            case EventCenter.EVENT_ADD_EDIT_GOODS:
                cur = 1;
                getData(cur);
                break;
        }
    }

    @Override
    public void success(Object... params) {

    }

    /**
     * Last quantity confirmed in the SKU popup; written by publishHeadline and only used to fill
     * that row's quantity field.
     */
    int total1;

    /**
     * Keeps one GoodsInfo list whose first and last entries are type -1 sentinels, so real goods
     * sit at positions 1 to size-2. getItemViewType gives those two ends their own view types, and
     * addData always inserts just before the trailing sentinel.
     */
    private class GoodsManageAdapter extends TempletAdapter {
        private List<GoodsInfo> list;

        /**
         * Takes the given list and mutates it: one sentinel object is inserted at both ends. For 3
         * goods the list becomes [S, a, b, c, S] with size 5.
         */
        private void setData(List<GoodsInfo> list) {
            this.list = list;
            GoodsInfo more = new GoodsInfo();
            more.type = -1;
            this.list.add(0, more);
            this.list.add(more);
            notifyDataSetChanged();

        }

        private void addData(List<GoodsInfo> list) {
            // A null or empty page tells the base adapter loading has finished through
            // notifyLoadMoreCompleted(true), and cur is left alone.
            if (list == null || list.size() == 0) {
                notifyLoadMoreCompleted(true);
            } else {
                // Inserts before the trailing sentinel. For [S, a, b, c, S] and 2 new goods,
                // startPosition is 5, so they go in at index 4, giving [S, a, b, c, d, e, S] and
                // an inserted range of (4, 2); cur then moves to the page just shown.
                int startPosition = this.list.size();
                this.list.addAll(startPosition - 1, list);
                notifyItemRangeInserted(startPosition - 1, list.size());
                cur++;
                notifyLoadMoreCompleted();
            }
        }

        private void setCheckAll(boolean check) {
            // Sentinels are skipped so only real goods get the check flag; the full redraw then
            // updates the visible checkboxes.
            for (GoodsInfo goodsInfo : list) {
                if (goodsInfo.type != -1) {
                    goodsInfo.check = check;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Joins the ids of checked real goods with commas and drops the trailing one: checked ids
         * 12 and 15 give "12,15", and no checked rows give an empty string.
         */
        private String getSelectId() {
            StringBuffer selectId = new StringBuffer();
            for (GoodsInfo goodsInfo : list) {
                if (goodsInfo.type != -1) {
                    if (goodsInfo.check) {
                        selectId.append(goodsInfo.id).append(",");
                    }
                }
            }
            String ids = selectId.toString();
            if (ids.endsWith(",")) {
                ids = selectId.deleteCharAt(ids.length() - 1).toString();
            }
            return ids;
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first successful load, while list is still null.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is tested first, so the leading sentinel gets 660, only the trailing
            // sentinel reaches the 666 branch, and real goods get 0.
            GoodsInfo goodsInfo = list.get(position);
            if (position == 0) {
                return 660;
            } else if (goodsInfo.type == -1) {
                return 666;
            }
            return 0;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // Every view type is inflated here from the same goods row layout.
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kdb_item_goods_manage1, parent, false));
        }

        /**
         * Binds one goods row and handles its quantity buttons, row tap, swipe button and, outside
         * picker mode, long-press delete. The bound GoodsInfo is read back from itemView's tag,
         * which bindData sets, so handlers act on the row's current item.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            private CheckBox cb = (CheckBox) $(R.id.cb);
            private ImageView iv_image = (ImageView) $(R.id.iv_image);
            private TextView tv_goods = (TextView) $(R.id.tv_goods);
            private TextView tv_no = (TextView) $(R.id.tv_no);
            private TextView tv_market_price = (TextView) $(R.id.tv_market_price);
            private TextView tv_price = (TextView) $(R.id.tv_price);
            private TextView tv_count = (TextView) $(R.id.tv_count);
            private TextView btn_delete_item = (TextView) $(R.id.btn_delete_item);
            private RelativeLayout item_content = (RelativeLayout) $(R.id.item_content);
            private SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) $(R.id.swipeMenuLayout);
            /**
             * Replaced with a new chooser each time publishHeadline runs.
             */
            private ChooseSKUPopupWindow popupWindow;
            private TextView tv_status = (TextView) $(R.id.tv_status);
            private LinearLayout layout_number = (LinearLayout) $(R.id.layout_number);
            private EditText et_number = (EditText) $(R.id.et_number);

            ViewHolder(View itemView) {
                super(itemView);
                // Quantity controls appear only in picker mode; the choice is fixed when the
                // holder is created.
                if (choose) {
                    layout_number.setVisibility(View.VISIBLE);
                } else {
                    layout_number.setVisibility(View.GONE);
                }
                $(R.id.iv_minus).setOnClickListener(this);
                $(R.id.iv_plus).setOnClickListener(this);
                item_content.setOnClickListener(this);
                btn_delete_item.setOnClickListener(this);
                item_content.setClickable(true);
                item_content.setFocusable(true);
                // Long-press delete is wired only in management mode.
                if (!choose) {
                    item_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            DialogHelper.show(itemView.getContext(), "确定要删除此商品吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    // The item and position are read when the user confirms, not
                                    // when the long press starts, so they reflect the row's
                                    // binding at that moment.
                                    GoodsInfo goodsInfo = (GoodsInfo) itemView.getTag();
                                    delete(goodsInfo.id, getAdapterPosition());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // Returning true consumes the long press, so the click handler
                            // does not also run on release.
                            return true;
                        }
                    });
                }


            }

            @Override
            public void onClick(View v) {
                GoodsInfo goodsInfo = (GoodsInfo) itemView.getTag();
                switch (v.getId()) {
                    case R.id.iv_minus:
                        // requestFocus must come before setText, because the quantity watcher
                        // writes product_num only while the field has focus; for product_num 3 the
                        // text becomes "2" and the model follows. At 0 a toast is shown instead,
                        // so this button never takes the quantity below zero.
                        if (goodsInfo.product_num > 0) {
                            et_number.requestFocus();
                            et_number.setText(String.valueOf(goodsInfo.product_num - 1));
                        } else {
                            ToastUtil.showToast("不能再减小了");
                        }
                        break;
                    case R.id.iv_plus:
                        et_number.requestFocus();
                        // Raising the quantity also marks the row checked, both in the model and
                        // on the visible checkbox; from 0 the text becomes "1".
                        et_number.setText(String.valueOf(goodsInfo.product_num + 1));
                        goodsInfo.check = true;
                        cb.setChecked(true);
                        break;
                    case R.id.item_content:
                        // With no picker and no edit mode a tap opens the detail page; otherwise
                        // it toggles the row's check state, and a row that becomes checked opens
                        // the SKU chooser for that product.
                        if (!choose && ll_bottom.getVisibility() != View.VISIBLE) {
                            GoodsDetailActivity.start(itemView.getContext(), goodsInfo.id);
                        } else {
                            goodsInfo.check = !cb.isChecked();
                            cb.setChecked(goodsInfo.check);
                            if (cb.isChecked()) {
                                publishHeadline(goodsInfo.id);
                            }
                        }
                        break;
                    case R.id.btn_delete_item:
                        // Sends the opposite of the current shelf status: "0" sends "1" and any
                        // other value sends "0". The local status flips right away, and with
                        // isRefresh false a successful call rebinds the rows, so this button's
                        // label then swaps.
                        putAway(goodsInfo.id, "0".equals(goodsInfo.status) ? "1" : "0", false);
                        goodsInfo.status = "0".equals(goodsInfo.status) ? "1" : "0";
                        break;
                }
            }

            /**
             * Opens a new SKU chooser for the given product id at the bottom of the window.
             * Confirming stores the chosen SKU list and quantity on the row's item and shows that
             * quantity in et_number.
             */
            private void publishHeadline(String string) {
                GoodsInfo goodsInfo = (GoodsInfo) itemView.getTag();
                popupWindow = new ChooseSKUPopupWindow(GoodsManageActivity.this, string);
                popupWindow.setYesOnclickListener(new ChooseSKUPopupWindow.onYesOnclickListener() {
                    @Override
                    public void onYesClick(List<GoodSKUResponse.DataBean.SkuDataBean> dataBeanList, int product_num) {
                        goodsInfo.setSku_data(dataBeanList);
                        goodsInfo.product_num = product_num;
                        total1 = product_num;
                        et_number.setText(total1 + "");
                    }
                });
                popupWindow.show(GoodsManageActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void bindData(Object d) {
                // d is the row position, used to fetch the item and store it as the tag that the
                // click handlers read.
                GoodsInfo goodsInfo = GoodsManageAdapter.this.list.get((int) d);
                itemView.setTag(goodsInfo);
                // A checkbox appears in picker mode or edit mode, and its saved state is restored
                // only in those modes.
                if (choose || ll_bottom.getVisibility() == View.VISIBLE) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }
                if (choose || ll_bottom.getVisibility() == View.VISIBLE) {
                    cb.setChecked(goodsInfo.check);
                }
                // "0" shows 下架 and any other status shows 上架; the label is visible only in edit
                // mode.
                tv_status.setText("0".equals(goodsInfo.status) ? "下架" : "上架");
                tv_status.setVisibility(ll_bottom.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                tv_goods.setText(goodsInfo.name);
                tv_no.setText(getString(R.string.kdb_goods_no, goodsInfo.product_no));
                et_number.setText(String.valueOf(goodsInfo.product_num));
                // A watcher is added on each bind; it reads the item from itemView's tag when the
                // text changes, so it writes to whatever item the holder shows at that moment.
                et_number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only typing while the field has focus reaches the model; binding
                        // shows the stored product_num, so it never overwrites it with another
                        // value.
                        if (et_number.hasFocus()) {
                            if (!isEmpty(s)) {
                                ((GoodsInfo)itemView.getTag()).product_num = Integer.valueOf(et_number.getText().toString().trim());
                            }
                        }
                    }
                });
                // untax_price and cost_price must parse as floats and are shown with two decimals,
                // so "12.5" becomes "12.50". The span from the first ¥ in the formatted resource
                // text to its end is tinted and enlarged 1.25 times, setting the amount apart from
                // its label.
                String marketPrice = getString(R.string.kdb_goods_market_price, String.format("%.2f", Float.parseFloat(goodsInfo.untax_price)));
                SpannableString spannableString = new SpannableString(marketPrice);
                RelativeSizeSpan adj = new RelativeSizeSpan(1.25f);
                spannableString.setSpan(new ForegroundColorSpan(0xfff8645e),
                        marketPrice.indexOf('¥'), marketPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(adj, marketPrice.indexOf('¥'), marketPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_market_price.setText(spannableString);
                String price = getString(R.string.kdb_goods_price, String.format("%.2f", Float.parseFloat(goodsInfo.cost_price)));
                SpannableString spannableString1 = new SpannableString(price);
                RelativeSizeSpan adj1 = new RelativeSizeSpan(1.25f);
                spannableString1.setSpan(new ForegroundColorSpan(0xfff8645e),
                        price.indexOf('¥'), price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString1.setSpan(adj1, price.indexOf('¥'), price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_price.setText(spannableString1);
                // The string resource receives box_amount and storage_cur_num as its two format
                // arguments.
                tv_count.setText(getString(R.string.kdb_goods_count_store, goodsInfo.box_amount, goodsInfo.storage_cur_num));
                // The swipe button offers the opposite action to the current status: 上架 when
                // status is "0", otherwise 下架.
                btn_delete_item.setText("0".equals(goodsInfo.status) ? "上架" : "下架");
                // Falls back to defaultImg when the item has no product images.
                if (goodsInfo.product_imgs != null && goodsInfo.product_imgs.size() > 0) {
                    ImageLoaderImpl.getInstance().display(goodsInfo.product_imgs.get(0).img, iv_image);
                } else {
                    ImageLoaderImpl.getInstance().display(goodsInfo.defaultImg, iv_image);
                }
            }
        }

    }
}
