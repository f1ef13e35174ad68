/*
 * Shows the addresses saved for one customer and hands the tapped one back to the screen that
 * opened it. start launches the screen for a result, with the customer id as an extra. initViews
 * reads that id, sets up the list and the back and add buttons, then calls getData. getData
 * fetches the addresses for that id with the signed-in user's token and parses the JSON into
 * AdressListBean, whose entries feed CustomerAdapter. Tapping a row puts its address into the
 * result intent with RESULT_OK and closes the screen.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.kdb.bean.AdressListBean;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

public class AdressListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Uses startActivityForResult so the caller gets the chosen address back under the given
     * requestCode. The parameter is an Activity because that call exists on Activity, not on
     * Context.
     */
    public static void start(Activity context, int requestCode,String customer_id) {
        Intent intent = new Intent(context, AdressListActivity.class);
        intent.putExtra("customer_id",customer_id);
        context.startActivityForResult(intent, requestCode);
    }
    private String customer_id = "";
    private CustomerAdapter adapter;
    private RecyclerView rv_adress;
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.kdb_activity_adress;
    }

    @Override
    protected void initViews() {
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        customer_id = getIntent().getStringExtra("customer_id");
        rv_adress = (RecyclerView) $(R.id.rv_adress);
        // A grid with a span count of 1 lays the rows out as a single column.
        rv_adress.setLayoutManager(new GridLayoutManager(this,1));
        adapter = new CustomerAdapter();
        rv_adress.setAdapter(adapter);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_add).setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.iv_add://添加联系人
                // Passes null in place of a customer record.
                AddCustomerActivity.start(this,null);
                break;
        }
    }

    private void getData(){
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Gives for example CUSTOMER_ADDRESS_LIST?customer_id=12&token=abc. The values are
        // inserted as they are, without URL encoding.
        okHttpUitls.get(String.format("%s?customer_id=%s&token=%s",
                KdbAPI.CUSTOMER_ADDRESS_LIST,customer_id,UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String code) {
                ToastUtil.showToast(code);
            }

            @Override
            public void success(String json) {
                AdressListBean adressListBean = new Gson().fromJson(json,AdressListBean.class);
                loading(false);
                // A missing or empty data list leaves the adapter untouched, so rows already shown
                // stay rather than being cleared.
                if (adressListBean.getData() != null && adressListBean.getData().size() > 0){
                    adapter.setData(adressListBean.getData());
                }
            }
        });
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void success(Object... objects) {

    }
    /**
     * Holds the address entries from the last non-empty response and binds each one to a row that
     * shows only its address text.
     */
    private class CustomerAdapter extends RecyclerView.Adapter<VH>{
        private List<AdressListBean.DataBean> mList;
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_shippingchoiceitem,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(VH baseViewHolder, int position) {
            try {
                // A bind failure, such as a failed cast, is printed and the row keeps whatever it
                // showed before.
                baseViewHolder.bindData(mList.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setData has been called.
            return mList == null ? 0 : mList.size();
        }
        private void setData(List<AdressListBean.DataBean> mlist){
            this.mList = mlist;
            notifyDataSetChanged();
        }
        private class ViewHolder extends VH implements View.OnClickListener{
            TextView tv_name = (TextView) $(R.id.tv_name);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object object) {
                // Stores the bean on the row view so onClick can read back the entry that row
                // showed at the time of the tap.
                itemView.setTag(object);
                AdressListBean.DataBean info = (AdressListBean.DataBean)object;
                tv_name.setText(info.getAddress());
            }

            @Override
            public void onClick(View v) {
                // setResult and finish are called on the enclosing activity, so a tap ends the
                // whole screen with this address as the result.
                AdressListBean.DataBean info = (AdressListBean.DataBean) itemView.getTag();
                Intent intent = new Intent();
                intent.putExtra("address",info.getAddress());
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
}
