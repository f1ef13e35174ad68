/*
 * Shows the customer order list in a pull-to-refresh RecyclerView, loaded 20 orders per page from
 * a GET endpoint. The field cur is the last page that loaded. Pull-to-refresh and every successful
 * action (ship, delete, approve refund) reset it to 1 and reload, which replaces the list.
 * Load-more requests cur + 1 and advances cur only when that page returns rows. Each response also
 * drives a banner with the count of unshipped orders. An order-status-change event from the event
 * center triggers the same reload from page 1.
 */
package com.veldador.kdb.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.kdb.adapter.CustomerOrderAdapter;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.Bean.SCOrderListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.DisplayUtil;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

public class CustomerOrderFragment extends BaseFragment {
    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_message;
    private TextView tv_unsend_number;
    private CustomerOrderAdapter adapter;
    /**
     * Last page loaded successfully. A failed or empty load-more leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int cur;

    public static CustomerOrderFragment newInstance() {
        Bundle args = new Bundle();
        CustomerOrderFragment fragment = new CustomerOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_message = (RecyclerView) $(R.id.rv_order);
        tv_unsend_number = (TextView) $(R.id.tv_unsend_number);

        // The adapter and refresh handler must exist before syncData runs, because its callbacks
        // call methods on both.
        initAdapter();
        cur = 1;
        syncData(1);
    }

    private void initAdapter() {
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("STOREFRONT");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the adapter reports it is scrolled to the top,
                // so pulling mid-list scrolls instead of refreshing.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Shows the indicator here because syncData shows it only when the field cur is
                // above 1.
                loading(true);
                cur = 1;
                syncData(cur);
            }
        });


        adapter = new CustomerOrderAdapter(getActivity());
        adapter.setEmptyView(R.layout.layout_empty_order);
        // Keeps up to 25 off-screen rows bound, so scrolling back does not rebind them.
        rv_message.setItemViewCacheSize(25);
        rv_message.setHasFixedSize(true);
        rv_message.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_message.setAdapter(adapter);

        adapter.setOnAdapterClickListener(new CustomerOrderAdapter.OnAdapterClickListener() {
            @Override
            public void onDelete(int position, String id) {
                deleteOrder(id);
            }

            @Override
            public void onDelivery(String id) {
                send(id);
            }

            @Override
            public void onAgreeRefund(String id) {
                checkOrder(id);
            }

            @Override
            public void onRefuseRefund(String id) {

            }
        });

        // Asks for the next page without touching cur; only a non-empty success in syncData
        // advances it.
        adapter.setOnLoadMoreListener(() -> syncData(cur + 1));

    }

    private void showTips(String unsend_number) {
        // Example: unsend_number "3" gives "还有 3 单待发货". indexOf finds "3" at index 3, so the span
        // covers [3, 4) and renders it at 16dp in red. The prefix has no digits, so the first
        // match is always the inserted count.
        String str = String.format("还有 %s 单待发货", unsend_number);
        Spannable ss = new SpannableString(str);
        int start = str.indexOf(unsend_number);
        int end = start + unsend_number.length();
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dp2px(getActivity(), 16)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f84c44")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_unsend_number.setVisibility(View.VISIBLE);
        tv_unsend_number.setText(ss);
    }

    private void hideTips() {
        tv_unsend_number.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field: the bare name cur below is the requested page, while
     * this.cur is the last loaded page.
     */
    private void syncData(final int cur) {
        // Shows the indicator only once pages beyond the first have been loaded. Reloads that
        // reset the field to 1 first skip it.
        if (this.cur > 1) {
            loading(true);
        }

        // Example for page 2: "<GETCUSTOMERORDER>?token=<token>&page=2&pageSize=20&pay_role=1".
        // Page size and pay_role are fixed.
        String url = String.format("%s?token=%s&page=%s&pageSize=20&pay_role=%s",
                KdbAPI.GETCUSTOMERORDER, UserInfoCache.getInstance().getUserInfo().userCenterToken, cur, "1"
        );
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<SCOrderListBean>() {
            @Override
            public void onError(int status, String errorMsg) {
                loading(false);
                ToastUtil.showToast(errorMsg);
                // The requested page decides which spinner to stop: page 1 came from a refresh or
                // reload, any other page from load-more.
                if (cur == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onFail() {
                loading(false);
                if (cur == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(SCOrderListBean response) {

                List<OrderDetailsBean> data = response.getData();
                loading(false);
                // The banner is shown for any count other than null or "0"; otherwise it is
                // hidden. This is re-evaluated on every page, not only page 1.
                if (response.getUnsend_number() != null && !response.getUnsend_number().equals("0")) {
                    showTips(response.getUnsend_number());
                } else {
                    hideTips();
                }

                // Page 1 replaces the list and leaves cur at 1.
                if (cur == 1) {
                    ptrFrameLayout.refreshComplete();
                    adapter.setData(data);
                } else if (data != null && data.size() > 0) {
                    adapter.addData(data);
                    // Advances the field only after rows were appended, so the next load-more
                    // requests the following page.
                    CustomerOrderFragment.this.cur++;
                } else {
                    // A null or empty later page ends load-more with true, unlike the failure
                    // paths, which call it without arguments.
                    adapter.notifyLoadMoreCompleted(true);
                }
            }
        });
    }


    private void send(String orderId) {
        // Posts token, order id and send_status "1". On success it reloads from page 1 so the
        // changed order and the unshipped count are refreshed.
        HttpManager.post().url(KdbAPI.SEND).addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", orderId)
                .addParams("send_status", "1")
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int status, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showToast("处理成功");
                        // Reloads from page 1, which replaces the list rather than appending.
                        cur = 1;
                        syncData(cur);
                    }
                });
    }

    private void deleteOrder(String orderId) {
        // Sends only the order id; unlike send and checkOrder, no token is added.
        HttpManager.post().url(KdbAPI.DELETE_ORDER).addParams("id", orderId)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int status, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showToast("删除成功");
                        // Reset before the call so syncData loads page 1 and replaces the list.
                        cur = 1;
                        syncData(cur);
                    }
                });
    }

    private void checkOrder(String orderId) {
        // Called for an agreed refund. Posts token, order id and pass_status "1", then reloads
        // from page 1 on success.
        HttpManager.post().url(KdbAPI.CHECKORDER).addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", orderId)
                .addParams("pass_status", "1")
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int status, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showToast("设置成功");
                        cur = 1;
                        syncData(cur);
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_order;
    }

    @Override
    protected boolean needEventBus() {
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // Other event types are left to the base class; only an order status change reloads the
        // list from page 1.
        if (eventCenter.type == EventCenter.EVENT_SC_ORDER_STATUS_CHANGE) {
            cur = 1;
            syncData(cur);
        }
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }


}
