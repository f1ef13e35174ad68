/*
 * Loads up to 100 orders of one state with the shop token and filters them through keep. It shows
 * them in a RecyclerView whose adapter reads the shared list field. syncData is the only writer of
 * list: on success it clears and refills it, then notifies the adapter and toggles the empty text,
 * so the rows stay as they were on error or network failure. Each row's holder stores its order as
 * the view tag, and its click handler reads the tag to open the details screen. Subclasses narrow
 * a tab by overriding keep.
 */
package com.veldador.kjds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.activity.KJDSOrderDetailsActivity;
import com.veldador.kjds.bean.KJDSOrderBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.util.EventCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of my orders: 0 all, 1 to pay, 2 to send, 3 to receive, 4 finished. A tap opens the
 * order; event 46 (an order changed) reloads the list.
 */
public class KJDSOrderListFrament extends BaseFragment {
    /**
     * Set from the arguments in onViewCreated, so syncData only has a valid state once the view
     * exists.
     */
    private int state;
    private TextView tv_empty;
    /**
     * Final and read by the adapter directly; it changes only in syncData's success callback,
     * which always follows with notifyDataSetChanged.
     */
    private final List<KJDSOrderBean.DataBean> list = new ArrayList<>();
    private OrderAdapter adapter;

    public static KJDSOrderListFrament newInstance(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        KJDSOrderListFrament fragment = new KJDSOrderListFrament();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_kjds_order_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is non-null here because newInstance always sets a bundle.
        state = getArguments().getInt("state");
        tv_empty = $(R.id.tv_empty);
        RecyclerView recyclerview = $(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new OrderAdapter();
        recyclerview.setAdapter(adapter);
        // The adapter is attached before the first load because the success callback notifies it.
        syncData();
    }

    private void syncData() {
        // Example: state 2 gives ORDERS?token=<token>&state=2&pageIndex=1&pageSize=100; only page
        // 1 is requested, so at most 100 orders are listed.
        String url = String.format("%s?token=%s&state=%d&pageIndex=1&pageSize=100", KjdsAPI.ORDERS, KJDSHomeAct.userToken, state);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<KJDSOrderBean.DataBean>>() {
            @Override
            public void onSuccess(List<KJDSOrderBean.DataBean> data) {
                // Clearing first makes a reload replace the rows rather than append; a null body
                // leaves the list empty and shows tv_empty.
                list.clear();
                if (data != null) {
                    for (KJDSOrderBean.DataBean bean : data) {
                        // keep decides per order; with the default every order stays.
                        if (keep(bean)) list.add(bean);
                    }
                }
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    /** Whether an order the server returned is listed on this tab; all are. */
    protected boolean keep(KJDSOrderBean.DataBean bean) {
        return true;
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        // Reloads only on the order-refresh event and only while mContent is non-null; all other
        // events are ignored.
        if (eventCenter.type == KJDSEventCenter.KJDS_EVENT_REFRESH_ORDER && mContent != null) syncData();
    }

    private static String stateText(View v, String state) {
        // A null state is mapped to "" because a switch on a null String throws; any code outside
        // 1 to 5, including 0, shows no text.
        switch (state == null ? "" : state) {
            case "1":
                return v.getContext().getString(R.string.kjds_order_to_payment);
            case "2":
                return v.getContext().getString(R.string.kjds_order_to_send);
            case "3":
                return v.getContext().getString(R.string.kjds_order_wait_goods);
            case "4":
                return v.getContext().getString(R.string.kjds_order_finish);
            case "5":
                return v.getContext().getString(R.string.kjds_order_canceled);
        }
        return "";
    }

    /**
     * Inner rather than static so it can read the fragment's list without a copy.
     */
    private class OrderAdapter extends RecyclerView.Adapter<VH> {
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kjds_order, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Inner so bindData and onClick can use the fragment's getString and mActivity.
     */
    private class Holder extends VH implements View.OnClickListener {
        TextView tv_order_number = $(R.id.tv_order_number);
        TextView tv_order_state = $(R.id.tv_order_state);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);

        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object obj) {
            KJDSOrderBean.DataBean bean = (KJDSOrderBean.DataBean) obj;
            // The order is kept as the row's tag so onClick opens the order currently bound, since
            // holders are recycled between positions.
            itemView.setTag(bean);
            tv_order_number.setText(String.format(getString(R.string.kjds_order_number), bean.getNumber()));
            tv_order_state.setText(stateText(itemView, bean.getState()));
            StringBuilder titles = new StringBuilder();
            if (bean.getGoods() != null) {
                for (KJDSOrderBean.DataBean.GoodsBean g : bean.getGoods()) {
                    // The separator goes only between entries; e.g. goods A with num 2 and B with
                    // num 1 render as "A x2、B x1".
                    if (titles.length() > 0) titles.append("、");
                    titles.append(g.getTitle()).append(" x").append(g.getNum());
                }
            }
            tv_title.setText(titles.toString());
            // The payment text is placed into the currency format string as it comes from the
            // server.
            tv_price.setText(String.format(getString(R.string.symbol), bean.getPayment()));
        }

        @Override
        public void onClick(View v) {
            // Opens details with the id of the order last bound to this row.
            KJDSOrderDetailsActivity.start(mActivity, ((KJDSOrderBean.DataBean) itemView.getTag()).getId());
        }
    }
}
