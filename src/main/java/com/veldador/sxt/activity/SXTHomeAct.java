/*
 * Builds a home screen with two lists: a four-column grid of function entries filled from a POST
 * to SxtAPI.GETFUNCTIONOPEN, and a one-column list of up to five recent orders fetched as raw JSON
 * through OKHttpUitls and parsed with Gson. Both requests start at the end of init, after both
 * adapters are attached, so every callback finds an adapter to fill. A receipt click from the grid
 * runs getUserTypes, which opens ReceiptAct only when the server returns code 1 and shows a toast
 * for codes 0, 2 and 3. The more link opens SXTHomeMoreAct, which pages through the same order
 * data.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.SXTHomeAdapter;
import com.veldador.sxt.bean.ReceiptUserTypeResponse;
import com.veldador.sxt.bean.SXTHomeResponse;
import com.veldador.sxt.bean.SxtHomeMoreResponse;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SXTHomeAct extends BaseActivity implements View.OnClickListener {
    /**
     * Grid adapter for the function entries; getData replaces its contents only when the server
     * returns a non-empty list.
     */
    private SXTHomeAdapter adapter;
    /**
     * Adapter for the short order list; filled once by getlist when the screen opens.
     */
    private DynamicHomeAdapter mDynamicHomeAdapter;

    /**
     * Opens this screen from any context; no extras are passed.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SXTHomeAct.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        ((TextView) $(R.id.tv_title)).setText("聚达通");

        RecyclerView recycleView = $(R.id.recycleView);
        // Four columns, so the function entries wrap into rows of four.
        recycleView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new SXTHomeAdapter(getApplicationContext());
        // The adapter only reports the receipt click; navigation waits for the server's answer in
        // getUserTypes.
        adapter.setOnReceiptClickListener(new SXTHomeAdapter.OnReceiptClickListener() {
            @Override
            public void onReReceiptClick() {
                //跳转到结汇之前先网络请求判断当前用户是否可以跳转
               getUserTypes();
            }
        });
        recycleView.setAdapter(adapter);


        RecyclerView rv_order = $(R.id.rv_order);
        // A one-column GridLayoutManager lays the orders out as a plain vertical list.
        rv_order.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        rv_order.setAdapter(mDynamicHomeAdapter);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_more).setOnClickListener(this);

        // The two requests run at the same time and fill separate adapters, so the order in which
        // they finish does not matter.
        getData();
        getlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_more:
                SXTHomeMoreAct.start(this);
                break;
        }
    }

    /**
     * Shows the loading indicator and hides it again in all three callbacks; a server error is
     * silent, a network failure shows the network-error toast, and a null or empty list leaves the
     * grid as it was.
     */
    public void getData() {
        loading(true);
        HttpManager.post().url(SxtAPI.GETFUNCTIONOPEN).exec(new HttpManager.ResponseCallbackWrapper<List<SXTHomeResponse>>() {

            @Override
            public void onError(int code, String msg) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);

                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(List<SXTHomeResponse> response) {
                loading(false);

                if (response != null && response.size() > 0) {
                    adapter.setData(response);
                }
            }
        });
    }



//跳转到结汇之前先网络请求判断当前用户是否可以跳转
    public void getUserTypes() {
        // Builds the base URL followed by "?&token=" and the user-center token, read from
        // UserInfoCache at click time rather than when the screen opened.
        String content = String.format("%s?&token=%s",
                SxtAPI.GETUSERTYPES, UserInfoCache.getInstance().getUserInfo().userCenterToken);

        HttpManager.getInstance().get(content, new HttpManager.ResponseCallbackWrapper<ReceiptUserTypeResponse>() {
            // A network failure here shows nothing and does not navigate.
            @Override
            public void onFail() {

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onSuccess(ReceiptUserTypeResponse response) {
                if (response == null) return;
                // Codes other than 0 to 3 fall through the switch with no navigation and no
                // message.
                switch (response.getCode()) {
                    case 0://异常

                        ToastUtil.getInstance().show(getString(R.string.sxt_receipt_user_type0));
                        break;
                    case 1://该用户为聚达通-->可以跳转
                        ReceiptAct.start(SXTHomeAct.this);
                        break;
                    case 2://该用户并非聚达通-->弹窗

                        ToastUtil.getInstance().show(getString(R.string.sxt_receipt_user_type2));
                        break;
                    case 3://该用户一没有权限-->弹窗

                        ToastUtil.getInstance().show(getString(R.string.sxt_receipt_user_type3));
                        break;
                }
            }
        });
    }


    private void getlist() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Asks for page 1 with page size 5 of type "order", so this list shows at most the first
        // five orders.
        String content = String.format("%s?token=%s&type=%s&page=%s&pageSize=%s",
                "http://203.0.113.1:808/Sxtapi", UserInfoCache.getInstance().getUserInfo().userCenterToken, "order", "1", "5");

        okHttpUitls.get(content);

        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void success(String result) {

                // A null response or a response without a data object leaves the list unchanged.
                SxtHomeMoreResponse response = new Gson().fromJson(result, SxtHomeMoreResponse.class);
                if (response == null || response.getData() == null) {
                    return;
                }

                // The order array sits inside the data object of the response, hence the two
                // nested getData calls.
                mDynamicHomeAdapter.setDatas(response.getData().getData());

            }
        });
    }


    /**
     * Adapter for the recent-order rows; its list is replaced wholesale by setDatas.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {

        private Context mContext;
        private List<SxtHomeMoreResponse.DataBeanX.DataBean> mDatas = new ArrayList<>();

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the parent when the first holder is created and is then
            // used to inflate each row.
            mContext = parent.getContext();
            View view = View.inflate(mContext, R.layout.item_sxt_home, null);
            return new DynamicHolder(view);
        }

        @Override
        public void onBindViewHolder(final DynamicHolder holder, int position) {

            // Each row is tagged with its adapter position.
            holder.itemView.setTag(position);
            final SxtHomeMoreResponse.DataBeanX.DataBean po = mDatas.get(position);
            holder.tv1.setText(po.getOrder_code());
            holder.tv2.setText(po.getCreate_time());
            holder.tv3.setText(po.getDeclare_port());
            // Status codes map to labels: "2" approved, shown in red; "1" under review; "0" draft;
            // "3" cancelled; any other value leaves tv4 as it was.
            if (po.getStatus().equals("2")){
                holder.tv4.setText("已审核");
                holder.tv4.setTextColor(getResources().getColor(R.color.red));
            }else if (po.getStatus().equals("1")){
                holder.tv4.setText("审核中");
            }else if (po.getStatus().equals("0")){
                holder.tv4.setText("草稿");
            }else if (po.getStatus().equals("3")){
                holder.tv4.setText("取消");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Empties the old list object, then adopts the given list itself, so the adapter and the
         * caller share one list from then on.
         */
        public void setDatas(List<SxtHomeMoreResponse.DataBeanX.DataBean> datas) {
            mDatas.clear();
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends to whichever list is current and redraws every row.
         */
        public void addDatas(List<SxtHomeMoreResponse.DataBeanX.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<SxtHomeMoreResponse.DataBeanX.DataBean> getData() {
            return mDatas;
        }

        /**
         * Looks up the four text views and the image view once per row view, so binding does no
         * lookups.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv1, tv2, tv3, tv4;
            ImageView iv_yi;

            public DynamicHolder(View view) {
                super(view);
                tv1 = (TextView) view.findViewById(R.id.tv1);
                tv2 = (TextView) view.findViewById(R.id.tv2);
                tv3 = (TextView) view.findViewById(R.id.tv3);
                tv4 = (TextView) view.findViewById(R.id.tv4);
                iv_yi = (ImageView) view.findViewById(R.id.iv_yi);
            }
        }
    }
}
