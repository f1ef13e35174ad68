/*
 * Shows the signed-in user's order list, either the normal set or the waiting set depending on the
 * "is_wait" extra, in a paged RecyclerView inside a pull-to-refresh frame. Every load goes through
 * getOrderList, which builds a GET URL from the page number, the current search filter and the
 * wait flag. Page 1 replaces the adapter data and any later page is appended. The field cur holds
 * the last page that loaded, and refresh, search and a new intent all reset it to 1 before
 * loading. A search bar flips in and out by animating its X rotation, and row buttons open edit or
 * preview screens, or delete an order after a confirm dialog.
 */
package com.veldador.kdb.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.BillInfo;
import com.veldador.kdb.bean.BillList;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Adapter.TempletAdapter;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyBillActivity extends BaseActivity implements View.OnClickListener {

    private PtrFrameLayout ptrFrameLayout;
    private MyOrderAdapter adapter;
    /**
     * Number of the last page shown. It is reset to 1 before each first-page load and raised only
     * in addData when a later page brings rows, so a failed or empty load-more asks for the same
     * page again next time.
     */
    private int cur;
    private View layout_title, layout_search;
    private EditText et_search;
    private ValueAnimator anim_in, anim_out;
    /**
     * Trimmed search text sent as searchKey; null or empty means no filter. It survives refreshes
     * and new intents until the clear button sets it to null.
     */
    private String filter;

    /**
     * Selects the waiting-order list (is_wait=1) instead of the normal one, and also decides the
     * title and whether a delete posts an event.
     */
    private boolean isWait;

    /**
     * Passes the wait flag as the "is_wait" extra that initViews and onNewIntent read.
     */
    public static void start(Context context, boolean isWait) {
        Intent intent = new Intent(context, MyBillActivity.class);
        intent.putExtra("is_wait", isWait);
        context.startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(getClass().getSimpleName(), "onNewIntent: " + intent);
        // The activity can be reused with a new intent, so the flag, title and list are rebuilt
        // here, while the search filter is kept.
        isWait = intent.getBooleanExtra("is_wait", false);
        ((TextView) $(R.id.tv_title)).setText(isWait ? "挂起订单" : "我的订单");
        cur = 1;
        getOrderList(1);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_myorder;
    }

    @Override
    protected void initViews() {
        isWait = getIntent().getBooleanExtra("is_wait", false);
        ((TextView) $(R.id.tv_title)).setText(isWait ? "挂起订单" : "我的订单");
        layout_title = $(R.id.layout_title);
        layout_search = $(R.id.layout_search);
        et_search = (EditText) $(R.id.et_search);
        View iv_clear = $(R.id.iv_clear);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        // The search bar starts folded edge-on at 90 degrees so that anim_in can turn it to 0 to
        // show it.
        layout_search.setRotationX(90);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("EXAMPLECO");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the adapter reports its list scrolled to the
                // top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets cur before requesting, so later load-more calls count from page 1 again.
                getOrderList(cur = 1);
            }
        });
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new MyOrderAdapter());
        // Asks for the page after cur; cur itself moves only once addData receives rows.
        adapter.setOnLoadMoreListener(() -> getOrderList(cur + 1));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text.
                iv_clear.setVisibility(isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box on the search action changes nothing, so the old filter stays in
                // force; any non-empty text replaces it and reloads page 1.
                if (!isEmpty(v.getText())) {
                    filter = v.getText().toString().trim();
                    getOrderList(cur = 1);
                }
                return true;
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_search).setOnClickListener(this);
        $(R.id.tv_cancle).setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        cur = 1;
        getOrderList(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                anim_in();
                break;
            case R.id.tv_cancle:
                anim_out();
                break;
            case R.id.iv_clear:
                // Clears the filter and the box but does not reload, so the list keeps the
                // filtered rows until the next refresh or search.
                filter = null;
                et_search.setText(null);
                break;
        }
    }

    private void anim_in() {
        // The animator is built once and reused. A running one is cancelled and restarted, so
        // repeated taps start again from the folded 90 degrees.
        if (anim_in == null) {
            anim_in = ValueAnimator.ofFloat(90, 0);
            anim_in.setDuration(300);
            anim_in.setInterpolator(new AccelerateDecelerateInterpolator());

            anim_in.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    layout_search.setRotationX(animatedValue);
                }
            });
        }
        if (anim_in.isRunning()) anim_in.cancel();
        // Made visible before rotating, because anim_out leaves the bar GONE.
        layout_search.setVisibility(View.VISIBLE);
        anim_in.start();
    }

    private void anim_out() {
        if (anim_out == null) {
            anim_out = ValueAnimator.ofFloat(0, 90);
            anim_out.setDuration(300);
            anim_out.setInterpolator(new AccelerateDecelerateInterpolator());

            anim_out.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    layout_search.setRotationX(animatedValue);
                }
            });

            anim_out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the bar only after it has turned fully edge-on, so it no longer takes
                    // layout space.
                    layout_search.setVisibility(View.GONE);
                }
            });
        }
        if (anim_out.isRunning()) anim_out.cancel();
        anim_out.start();

    }

    /**
     * Requests one page of 20 orders. Only page 1 shows the loading dialog and ends the
     * pull-to-refresh, and every callback hides loading. For example, with filter "ab", page 3 and
     * isWait false, the query ends page=3&token=...&searchKey=ab&is_wait=0.
     */
    private void getOrderList(final int index) {
        if (index == 1) {
            loading(true);
        }
        String url = String.format("%s?state=0&payState=0&pageSize=20&page=%d&token=%s", KdbAPI.ORDER_LIST, index, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        if (!isEmpty(filter)) {
            // Uri.encode escapes the filter so that spaces or '&' cannot break the query string.
            url += "&searchKey=" + Uri.encode(filter);
        }
        url += "&is_wait=" + (isWait ? "1" : "0");

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BillList>() {
            @Override
            public void onFail() {
                loading(false);
                if (index == 1) ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(BillList response) {
                loading(false);
                if (index == 1) {
                    // setData adds the header and footer entries into this same response list.
                    adapter.setData(response.data);
                    ptrFrameLayout.refreshComplete();
                } else adapter.addData(response.data);
            }

            @Override
            public void onError(int code, String errMessage) {
                loading(false);
                if (index == 1) ptrFrameLayout.refreshComplete();
            }
        });

    }

    /**
     * Deletes an order on the server and, on success, removes the row at position locally. The
     * position counts the null header at index 0, so it matches the index in adapter.list.
     */
    private void delete(final int position, String id) {
        loading(true);
        HttpManager.post().url(KdbAPI.DELETE_ORDER)
                .addParams("id", id)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        loading(false);
                        adapter.list.remove(position);
                        adapter.notifyDataSetChanged();
                        // Only deletes from the normal list post EVENT_ADD_ORDER_SUCCESS on the
                        // default EventBus, where other subscribers can react to it.
                        if (!isWait)
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_ORDER_SUCCESS));
                    }

                    @Override
                    public void onError(int code, String errMessage) {
                        loading(false);
                    }
                });
    }

    /**
     * The adapter's list holds a null placeholder at index 0 and a BillInfo with type -1 at the
     * end, with real orders between them. View types 660 and 666 mark those two slots, and 0 marks
     * an order.
     */
    private class MyOrderAdapter extends TempletAdapter {
        private List<BillInfo> list;
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * Maps an order's state code to its displayed label; a code outside "0" to "4" gives null.
         */
        private Map<String, String> map = new HashMap<>();

        private MyOrderAdapter() {
            map.put("0", "全部");
            map.put("1", "未付款");
            map.put("2", "待发货");
            map.put("3", "部分付款");
            map.put("4", "已付款");
        }

        /**
         * Replaces all rows. The given list is changed in place, so it must accept add. For three
         * orders a, b and c, the list becomes [null, a, b, c, footer] with size 5. A null list
         * leaves the adapter empty.
         */
        private void setData(List<BillInfo> list) {
            this.list = list;
            if (list != null) {
                this.list.add(0, null);
                BillInfo last = new BillInfo();
                last.type = -1;
                this.list.add(last);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends a later page before the footer. With size 5 and two new orders d and e, they go
         * in at index 4, giving [null, a, b, c, d, e, footer], and cur moves from 1 to 2. An empty
         * or null page instead signals that loading more is done and leaves cur alone. The list
         * built by setData must already exist.
         */
        private void addData(List<BillInfo> list) {
            if (list == null || list.size() == 0) notifyLoadMoreCompleted();
            else {
                int size = this.list.size();
                this.list.addAll(size - 1, list);
                notifyItemRangeInserted(size - 1, list.size());
                cur++;
            }
        }

        @Override
        public int getItemCount() {
            return this.list == null ? 0 : this.list.size();
        }

        @Override
        public int getItemViewType(int position) {
            BillInfo info = list.get(position);
            // Position is checked before info is used, because the entry at index 0 is null.
            if (position == 0) return 660;
            if (info.type == -1) return 666;
            return 0;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_myorder, parent, false));
        }

        private class ViewHolder extends VH implements View.OnClickListener {

            private TextView
                    tv_name = (TextView) $(R.id.tv_name),
                    tv_state = (TextView) $(R.id.tv_state),
                    tv_count = (TextView) $(R.id.tv_count),
                    tv_money = (TextView) $(R.id.tv_money),
                    tv_time = (TextView) $(R.id.tv_time),
                    tv_order_code = (TextView) $(R.id.tv_order_code);

            public ViewHolder(View itemView) {
                super(itemView);
                $(R.id.tv_edit).setOnClickListener(this);
                $(R.id.tv_preview).setOnClickListener(this);
                $(R.id.tv_delete).setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The bound BillInfo is read from the tag set in bindData, so clicks act on the
                // row's current order.
                final BillInfo info = (BillInfo) itemView.getTag();
                Context context = itemView.getContext();
                switch (v.getId()) {
                    case R.id.tv_edit:
                        BillActivity.start(context, info);
                        break;
                    case R.id.tv_preview:
                        BillViewActivity.start(context, info);
                        break;
                    case R.id.tv_delete:
                        DialogHelper.show(itemView.getContext(), "确定删除此条订单?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // The position is read when the dialog is confirmed, not when it
                                // opened.
                                delete(getAdapterPosition(), info.id);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                }
            }

            @Override
            public void bindData(Object data) {
                // data is the adapter position, used as an index into list.
                final BillInfo info = list.get((int) data);
                itemView.setTag(info);
                this.tv_name.setText(info.customer_name);
                this.tv_state.setText(map.get(info.state));
                this.tv_count.setText(getString(R.string.kdb_order_count, info.total_num));
                this.tv_money.setText(StringUtil.changTVsize("¥" + info.total_money, 1));
                this.tv_time.setText(info.event_time);
                this.tv_order_code.setText("订单编号: " + info.order_no);
            }
        }
    }


    @Override
    public void error(Object... msg) {

    }

    @Override
    public void success(Object... msg) {

    }
}
