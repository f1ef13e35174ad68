/*
 * Shows the signed-in user's merchant orders as a paged list with pull-to-refresh and load-more,
 * plus edit and delete actions on each row. initViews connects the refresh header and the
 * adapter's load-more listener to getOrderList, which builds each page URL with the cached user
 * token and feeds the response into MyOrderAdapter. The field cur holds the last page that came
 * back with items; a refresh resets it to 1, and load-more asks for cur + 1, which advances cur
 * only when that page has items. Deletion goes through a confirmation dialog in the row holder,
 * then delete posts the order id and removes the row locally on success.
 */
package com.veldador.kdb.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.kdb.activity.BillActivity;
import com.veldador.kdb.bean.BillInfo;
import com.veldador.kdb.bean.BillList;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantFragment extends BaseFragment {

    public static MerchantFragment newInstance() {
        Bundle args = new Bundle();

        MerchantFragment fragment = new MerchantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PtrFrameLayout ptrFrameLayout;
    private MyOrderAdapter adapter;
    /**
     * Last page number whose request returned items; it starts at 1 and is set back to 1 on each
     * pull-to-refresh.
     */
    private int cur;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_order;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);

        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setTextColor(Color.BLACK);
        header.setPadding(0,20,0,20);
        header.initWithString("EXAMPLE");

        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // Pull-to-refresh is allowed only while the adapter's isTop reports true; a started
        // refresh reloads page 1 and calls notifyLoadMoreCompleted(false), the opposite flag to
        // the one the empty-page path passes.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cur = 1;
                getOrderList(cur);
                adapter.notifyLoadMoreCompleted(false);
            }
        });

        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_order);
        adapter = new MyOrderAdapter();
        adapter.setEmptyView(R.layout.layout_empty_order);
        recyclerView.setItemViewCacheSize(25);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Requests cur + 1 without changing cur, so a page that fails or errors is asked for again
        // next time: with cur at 3 the call requests page 4, and cur becomes 4 only after page 4
        // returns items.
        adapter.setOnLoadMoreListener(() -> {
            int index = cur + 1;
            getOrderList(index);
        });
        cur = 1;
        getOrderList(cur);
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Loads one page of 20 orders; index 1 means a fresh list that ends the pull-to-refresh, and
     * any higher index appends through the adapter. The loading indicator is shown only for page 1
     * but is hidden in every callback.
     */
    private void getOrderList(int index){
        if(index == 1)
            loading(true);

        // Every filter except page and token is fixed in the query string; the token is read from
        // UserInfoCache on each call.
        String format = "%s?state=0&payState=0&pageSize=20&page=%d&token=%s&is_wait=0&pay_role=0";
        String url = String.format(
                format, KdbAPI.ORDER_LIST,
                index,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BillList>() {
            // On failure or error the pending UI state is closed by the same index rule: page 1
            // ends the refresh header, later pages end the load-more state, and cur stays
            // unchanged.
            @Override
            public void onFail() {
                loading(false);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                }else{
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);

                ToastUtil.showToast(msg);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(BillList data) {
                loading(false);
                // A page with items either replaces the list (page 1) or is appended and advances
                // cur by one.
                if(data != null && data.data.size() != 0) {
                    if (index == 1) {
                        ptrFrameLayout.refreshComplete();
                        adapter.setData(data.data);
                    } else {
                        if (data != null && data.data.size() > 0) {
                            adapter.addData(data.data);
                            cur++;
                        } else {
                            adapter.notifyLoadMoreCompleted(true);
                        }
                    }
                }else{
                    // An empty or null page ends the refresh header, clears the list when it was
                    // page 1, and passes true to notifyLoadMoreCompleted for any index.
                    ptrFrameLayout.refreshComplete();
                    if (index == 1) {
                        adapter.setData(new ArrayList<>());
                    }
                    adapter.notifyLoadMoreCompleted(true);
                }
            }
        });
    }

    /**
     * Load-more adapter over BillInfo rows; setData sets the list, addData grows it, and map turns
     * each order's state code into its displayed label for codes "0" through "4".
     */
    private class MyOrderAdapter extends BaseLoadMoreAdapter<VH> {

        private List<BillInfo> list;

        private Map<String, String> map = new HashMap<>();

        private MyOrderAdapter(){
            map.put("0", "全部");map.put("1", "未付款");map.put("2", "待发货");
            map.put("3", "部分付款");map.put("4", "已付款");
        }

        private void setData(List<BillInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * addData needs setData to have run first, because it appends to the existing list; an
         * empty or null batch only closes the load-more state.
         */
        private void addData(List<BillInfo> list) {
            if(list == null || list.size() == 0) {
                notifyLoadMoreCompleted();
                return;
            }
            int start = this.list.size();
            this.list.addAll(list);
            // The insert range starts at start + 1 because adapter positions sit one above list
            // indices, the same offset the delete confirmation takes away: with 20 rows loaded and
            // 20 more appended, positions 21 through 40 are announced.
            notifyItemRangeInserted(start + 1,list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_myorder, parent, false));
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            return 0;
        }

        @Override
        protected int getItemCountImpl() {
            return list == null ? 0 : list.size();
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Only holders of the inner ViewHolder type are bound; any other holder the base
            // adapter passes in is left as is.
            if(holder instanceof ViewHolder){
                holder.bindData(list.get(position));
            }
        }

        /**
         * bindData stores the BillInfo in the item view's tag and onClick reads it back, so a
         * click always acts on the order last bound to that row.
         */
        private class ViewHolder extends VH implements View.OnClickListener {

            private TextView tv_name = (TextView) $(R.id.tv_name);
            private TextView tv_state = (TextView) $(R.id.tv_state);
            private TextView tv_count = (TextView) $(R.id.tv_count);
            private TextView tv_money = (TextView) $(R.id.tv_money);
            private TextView tv_time = (TextView) $(R.id.tv_time);
            private TextView tv_order_code = (TextView) $(R.id.tv_order_code);

            public ViewHolder(View view){
                super(view);

                $(R.id.tv_edit).setOnClickListener(this);
                $(R.id.tv_preview).setOnClickListener(this);
                $(R.id.tv_delete).setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                BillInfo data = (BillInfo) itemView.getTag();
                Context context = itemView.getContext();
                switch (v.getId()){
                    case R.id.tv_delete:
                        // Deleting asks for confirmation first; cancelling does nothing.
                        DialogHelper.show(itemView.getContext(), "确定删除此条订单?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // The position is read when the user confirms, not when the dialog
                                // opened; the adapter's leading space row comes before the list's.
                                delete(getAdapterPosition() - 1, data.id);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    case R.id.tv_edit:
                        BillActivity.start(context, data);
                        break;
                }
            }

            @Override
            public void bindData(Object obj) {
                BillInfo d = (BillInfo) obj;

                itemView.setTag(d);

                tv_name.setText(d.customer_name);
                tv_state.setText(map.get(d.state));
                tv_count.setText(getString(R.string.kdb_order_count, d.total_num));
                // The amount gets the currency sign in front before StringUtil.changTVsize turns
                // it into the displayed text.
                tv_money.setText(StringUtil.changTVsize("\u00A5"+d.total_money, 1.0f));
                tv_time.setText(d.event_time);
                tv_order_code.setText("订单编号: " + d.order_no);
            }
        }

    }

    /**
     * pos is a list index, already one below the adapter position; on success that entry is
     * removed and the whole list is redrawn, while failure and error only hide the loading
     * indicator and leave the row in place.
     */
    private void delete(int pos, String id){
        loading(true);
        HttpManager.post().url(KdbAPI.DELETE_ORDER)
                .addParams("id", id)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(String data) {
                loading(false);
                adapter.list.remove(pos);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
            }
        });

    }
}
