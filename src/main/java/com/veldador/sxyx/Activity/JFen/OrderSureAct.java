/*
 * Points-shop checkout confirmation. start() passes the chosen cart items in the intent, and
 * initViews closes the screen if there are none; otherwise it lists them and serializes each
 * item's gid, pid, num and scid into goodsJsonData. syncDefAddress loads the default address, then
 * setAddress shows it and syncOrder fetches the order total. Picking another address in
 * AddressManageAct returns through onActivityResult and repeats that pair. Submitting posts the
 * address and goods JSON, and the returned order id goes to getPay. On code "200"
 * PayFinishActivity opens with that id and this screen closes.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.AddressBean;
import com.veldador.sxyx.Bean.OrderPreBean;
import com.veldador.sxyx.Bean.ShoppingCartBean;
import com.veldador.sxyx.Bean.zhifuBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderSureAct extends BaseActivity implements View.OnClickListener {
    /**
     * Links the AddressManageAct launch to the address-selection branch in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    private List<ShoppingCartBean.DataBean> list;
    private TextView tv_name, tv_phone, tv_address, tv_sum_price, tv_cancle;
    private RelativeLayout rl_address;
    private AddressBean addressBean;
    private KJDSOrderAdapter adapter;

    private String goodsJsonData;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,  getResources().getColor(R.color.white), true);
        return R.layout.act_kjds_order_sure1;
    }

    public static void start(Context context, List<ShoppingCartBean.DataBean> data) {
        Intent intent = new Intent(context, OrderSureAct.class);
        // The cast throws ClassCastException unless the list object itself implements
        // Serializable, as ArrayList does.
        intent.putExtra("list", (Serializable) data);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.kjds_sure_order);
        rl_address = (RelativeLayout) $(R.id.rl_address);
        tv_sum_price = (TextView) $(R.id.tv_sum_price);
        tv_name = (TextView) $(R.id.tv_name);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_address = (TextView) $(R.id.tv_address);
        this.list = (List<ShoppingCartBean.DataBean>) getIntent().getSerializableExtra("list");
        // A missing or empty list closes the screen before any listeners are set or requests are
        // sent.
        if (this.list == null || this.list.size() <= 0) {
            finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new KJDSOrderAdapter(this, this.list));
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_submit).setOnClickListener(this);
        $(R.id.rl_address).setOnClickListener(this);
        $(R.id.tv_cancle).setOnClickListener(this);
        StringBuffer ids = new StringBuffer();
        List<OrderPreBean.Order> orederList = new ArrayList<>();
        // Each cart item becomes one order entry, so two items give a JSON array of two objects.
        for (ShoppingCartBean.DataBean itemBean : this.list) {
            OrderPreBean.Order order = new OrderPreBean.Order();
            order.setGid(itemBean.getId());
            order.setPid(itemBean.getPid());
            order.setNum(itemBean.getNum());
            order.setScid(itemBean.getScid());
            orederList.add(order);
        }
        // Built once and reused unchanged by both syncOrder and publish, so the preview and the
        // submission describe the same goods.
        goodsJsonData = new Gson().toJson(orederList);
        // Starts the request chain: default address, then order preview.
        syncDefAddress();
    }

    @Override
    public void success(Object... params) {
    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // Returns early when UIHelper.isFastDoubleClick reports a rapid repeat tap, so a double
        // tap does not submit twice.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_address) {
            AddressManageAct.startForResult(this, REQUEST_CODE_SELECT);
        } else if (id == R.id.tv_submit) {
            publish();
        } else if (id == R.id.tv_cancle) {
            finish();
        }
    }

    /**
     * 获取默认地址
     */
    private void syncDefAddress() {
        loading(true);
        String token = UserInfoCache.getInstance().getUserInfo().token;
        String url = WebAPI.ADDRESSDEFAULT;
        url += ("?token=" + token);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<AddressBean>() {
            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(AddressBean bean) {
                loading(false);
                // If no address comes back, addressBean stays null: no preview is fetched, and
                // publish sends the user to the address picker instead.
                if (bean != null) {
                    OrderSureAct.this.addressBean = bean;
                    setAddress();
                    // syncOrder reads addressBean.getId(), so it runs only after the address has
                    // been stored.
                    syncOrder();
                }

            }
        });
    }

    /**
     * 获取订单信息
     */
    private void syncOrder() {
        loading(true);
        String token = UserInfoCache.getInstance().getUserInfo().token;
        String url = WebAPI.jfORDERSCREATE;
        // Sends the same token, address id and goods JSON that publish later posts, but as query
        // parameters of a GET.
        url = url + "?token=" + token
                + "&address=" + addressBean.getId()
                + "&data=" + goodsJsonData;

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderPreBean>() {
            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(OrderPreBean bean) {
                loading(false);
                if(bean != null){
                    // The total is shown exactly as the server returns it, with no unit added.
                    tv_sum_price.setText(bean.getSum());
                }
            }
        });
    }


    /**
     * 提交购买
     */
    private void publish() {
        // Submitting without an address opens the address picker. Choosing one there triggers a
        // new preview, and the user must tap submit again.
        if (addressBean == null) {
            AddressManageAct.startForResult(this, REQUEST_CODE_SELECT);
            return;
        }
        loading(true);
        String token = UserInfoCache.getInstance().getUserInfo().token;
        HttpManager.post(this)
                .url(WebAPI.jforders)
                .addParams("token", token)
                .addParams("address", addressBean.getId())
                .addParams("data", goodsJsonData)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String s) {
                        loading(false);
                        // The response body is used as the new order id; an empty body stops the
                        // flow with the loading indicator already hidden.
                        if(!StringUtil.isEmpty(s)){
                            getPay(s);
                        }
                    }
                });
    }

    //支付
    private void getPay(String orderId){
        loading(true);
        String url = WebAPI.jfpayzhifu;
        String token = UserInfoCache.getInstance().getUserInfo().token;
        // The order id is appended directly after the base URL with no "/" in between. For
        // example, id 88 gives jfpayzhifu88?language=0&token=... for a non-Chinese locale.
        url = url + orderId + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        url += "&token=" + token;
        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<zhifuBean>() {
            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(zhifuBean zhifuBean) {
                loading(false);
                // The server message is shown for every response; only code "200" moves on to the
                // finish screen.
                ToastUtil.showToast(zhifuBean.getMsg());
                if(zhifuBean.getCode().equals("200")){
                    startActivity(new Intent(OrderSureAct.this, PayFinishActivity.class).putExtra("orderId", orderId));
                    // Closing this screen keeps Back on PayFinishActivity from returning to an
                    // already submitted confirmation.
                    finish();
                }
            }
        });
    }

    /*
     * 设置地址
     */
    private void setAddress() {
        this.tv_name.setText(String.format("收货人：%s", addressBean.getConsignee()));
        this.tv_phone.setText(addressBean.getPhone());
        this.tv_address.setText(String.format("收货地址：%s%s%s%s", addressBean.getProvince_name(), addressBean.getCity_name(), addressBean.getTown_name(), addressBean.getAddress()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the address picker replaces the address; a cancelled pick
        // keeps the current one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT) {
            addressBean = (AddressBean) data.getSerializableExtra("address");
            if (addressBean != null) {
                setAddress();
                syncOrder();
            }
        }
    }

    /**
     * Declared as an inner class so its rows can call the enclosing activity's startActivity.
     */
    class KJDSOrderAdapter extends RecyclerView.Adapter<VH> {
        private List list;
        private Context context;

        public KJDSOrderAdapter(Context context, List list) {
            this.context = context;
            this.list = list;
        }

        void setData(List data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_kjds11, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Any exception thrown while binding is printed and swallowed, leaving that row with
            // its previous contents.
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            TextView tv_title, tv_price, tv_content, tv_count;
            RoundedImageView iv_icon;

            ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) $(R.id.tv_title);
                tv_price = (TextView) $(R.id.tv_price);
                tv_content = (TextView) $(R.id.tv_content);
                tv_count = (TextView) $(R.id.tv_count);
                iv_icon = (RoundedImageView) $(R.id.iv_icon);
                // Set once per holder; the clicked item is read from the view tag written in
                // bindData, so a recycled row opens the item currently bound to it.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (UIHelper.isFastDoubleClick()) {
                    return;
                }
                ShoppingCartBean.DataBean bean = (ShoppingCartBean.DataBean) itemView.getTag();
                try {
                    startActivity(new Intent(OrderSureAct.this, GoodsDetailsActivity.class)
                            .putExtra("id", bean.getId())
                            .putExtra("isGONE", true));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void bindData(Object o) {
                itemView.setTag(o);
                ShoppingCartBean.DataBean bean = (ShoppingCartBean.DataBean) o;
                tv_title.setText(bean.getTitle());
                tv_content.setText(bean.getAttrs());
                tv_price.setText(bean.getPrice());
                tv_count.setText(String.format("x%s", bean.getNum()));
                // Only the first picture is loaded. A null list skips image loading, and an empty
                // list makes get(0) throw, which onBindViewHolder catches.
                if(bean.getPics() != null){
                    ImageLoaderImpl.getInstance().display(context, bean.getPics().get(0), iv_icon);
                }
            }
        }
    }
}
