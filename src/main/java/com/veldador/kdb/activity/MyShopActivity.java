/*
 * Shows the signed-in user's cached profile (head image, name, phone) above a list of the shops
 * bound to the account, loaded from KdbAPI.SHOPMANAGEMENT with the user's token. initViews binds
 * the views, wires the back and add clicks and then calls getData, which hands the response list
 * to the inner adapter. Adding a shop through the dialog, deleting a row and selecting a row each
 * post to the server. A successful add or delete calls getData again to refresh the rows, while a
 * successful select opens KDBHomeActivity and finishes this screen.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.MyShopBean;
import com.veldador.kdb.widget.ShowDialog_collection;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

/**
 * 我的店铺
 */

public class MyShopActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerview;
    private MyShopAdapter adapter;
    private ImageView iv_back;
    private ImageView mHeadimg;
    private TextView mUsername;
    private TextView mTel;
    private TextView tv_add;
    /**
     * Created on the first tap of the add button and set back to null after cancel or a successful
     * add, so the next tap builds a fresh dialog; after an error or failure the same instance
     * stays in place.
     */
    private ShowDialog_collection mShowDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a context that is not an Activity, such as
     * an application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MyShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Colours the status bar white, and the final true asks for dark status bar icons so they
        // stay visible on white, before returning the layout.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_kdb_shop;
    }


    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        mHeadimg = (ImageView) $(R.id.headimg);
        // Relies on a cached user being present; each profile line below reads getUserInfo() again
        // rather than holding one reference.
        String userheadPictureurl = UserInfoCache.getInstance().getUserInfo().userheadPictureurl;
        ImageLoaderImpl.getInstance().displayCircle(userheadPictureurl, mHeadimg, R.mipmap.iv_head);
        mUsername = (TextView) $(R.id.username);
        mUsername.setText(UserInfoCache.getInstance().getUserInfo().username);
        mTel = (TextView) $(R.id.tel);
        mTel.setText(UserInfoCache.getInstance().getUserInfo().userphone);
        tv_add = (TextView) $(R.id.tv_add);
        recyclerview = (RecyclerView) $(R.id.recyclerview);
        adapter = new MyShopAdapter();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the RecyclerView does not claim scroll gestures from a
        // scrolling parent.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setAdapter(adapter);
        // The adapter is assigned above before getData runs, so the success callback never reaches
        // a null adapter.
        initView();
        getData();

    }

    private void initView() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    /**
     * Left empty; each request in this class reports through its own callback instead.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                // Reuses the dialog kept from an earlier tap that did not clear it.
                if (mShowDialog == null) {
                    mShowDialog = new ShowDialog_collection(this);
                }
                // The dialog cannot be closed by back or an outside tap, only by its buttons. The
                // button set through setYesColor carries the cancel label and its listener only
                // dismisses. The one set through setCancleColor carries the confirm label, and its
                // listener, onNoClick, receives the entered name and password.
                mShowDialog.setDissmissByBack(false)
                        .setDissmissByOutside(false)
                        .setTitle("请输入您想要绑定的商铺信息", Color.parseColor("#303030"))
                        .setYesColor("取消", Color.parseColor("#303030"))
                        .setCancleColor("确认", Color.parseColor("#303030"))
                        .setYesOnclickListener(new ShowDialog_collection.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // Dismiss first, then drop the reference so the next add tap
                                // creates a new dialog.
                                MyShopActivity.this.mShowDialog.dismiss();
                                MyShopActivity.this.mShowDialog = null;
                            }
                        })
                        .setNoOnclickListener(new ShowDialog_collection.onNoOnclickListener() {
                            @Override
                            public void onNoClick(String username, String pwd) {
                                // Posts the entered name and password with the user's token; on
                                // error or failure the dialog stays open with the input still in
                                // it.
                                HttpManager.post().url(KdbAPI.SHOPMANAGEMENTADD)
                                        .addParams("username", username)
                                        .addParams("password", pwd)
                                        .addParams("token", UserInfoCache.getInstance().getUserInfo().token)
                                        .execute(new HttpManager.ResponseCallback<Object>() {
                                            @Override
                                            public void onError(String error) {
                                                loading(false);
                                                // Shows the error text that the callback passes in.
                                                ToastUtil.showToast(error);
                                            }

                                            @Override
                                            public void onSuccess(Object o) {
                                                loading(false);
                                                ToastUtil.showToast("添加成功");
                                                // Refreshes the list before the dialog is closed and
                                                // released.
                                                getData();
                                                MyShopActivity.this.mShowDialog.dismiss();
                                                MyShopActivity.this.mShowDialog = null;
                                            }

                                            @Override
                                            public void onFail() {
                                                loading(false);
                                            }
                                        });
                            }
                        })
                        .show();
                break;
        }
    }


    private void getData() {
        // With a token of abc this builds the SHOPMANAGEMENT URL followed by ?token=abc.
        String url = String.format("%s?token=%s", KdbAPI.SHOPMANAGEMENT, UserInfoCache.getInstance().getUserInfo().token);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<MyShopBean>() {
            @Override
            public void onError(String error) {
                // Only a toast; the rows already shown stay as they are. onFail below does nothing
                // at all.
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(MyShopBean myShopBean) {
                // A null bean leaves the rows already shown unchanged; an empty or null list shows
                // no rows.
                if (myShopBean != null) {
                    adapter.setData(myShopBean.getData());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Holds the list reference passed to setData and reads positions straight from it.
     */
    public class MyShopAdapter extends RecyclerView.Adapter<VH> {

        private Context context;
        private List<MyShopBean.DataBean> beanList;

        /**
         * Replaces the whole list and redraws every row; passing null makes getItemCount return 0.
         */
        public void setData(List<MyShopBean.DataBean> dataBeanList) {
            this.beanList = dataBeanList;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            return new orderGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kdb_myshop, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // onCreateViewHolder only ever returns orderGoodsHolder, so this check passes for
            // every row built here.
            if (holder instanceof orderGoodsHolder) {
                holder.bindData(beanList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return beanList == null ? 0 : beanList.size();
        }


        /**
         * Field initializers run right after super(item) returns, so these view lookups happen
         * once per holder, after VH's constructor has run.
         */
        private class orderGoodsHolder extends VH {

            RelativeLayout rl_select = (RelativeLayout) $(R.id.rl_select);
            TextView btn_delete_item = (TextView) $(R.id.btn_delete_item);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_type = (TextView) $(R.id.tv_type);
            ImageView iv1 = (ImageView) $(R.id.iv1);

            orderGoodsHolder(View item) {
                super(item);
            }

            @Override
            public void bindData(Object data) {
                // Tags the row view with its bean.
                itemView.setTag(data);
                MyShopBean.DataBean goodsBean = (MyShopBean.DataBean) data;
                tv_title.setText(goodsBean.getShop_uid_nickname());
                // For a today money of 120.5 and an order count of 3, the two values follow their
                // labels, with five spaces between the two parts.
                tv_type.setText("今日销售额:" + goodsBean.getToday_order_money() + "     今日开单数:" + goodsBean.getToday_order_num());
                // Only a shop flagged 1 as the current one shows iv1; a recycled row hides it again.
                if (goodsBean.getIs_cur_shop() == 1) {
                    iv1.setVisibility(View.VISIBLE);
                } else {
                    iv1.setVisibility(View.GONE);
                }
                // Listeners are set again on every bind and capture the bean for this position, so
                // a recycled row acts on the shop it now shows.
                btn_delete_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only the shop id, with no token, unlike the add and switch
                        // requests.
                        HttpManager.post().url(KdbAPI.SHOPMANAGEMENTDELETE)
                                .addParams("id", goodsBean.getId())
                                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                                    @Override
                                    public void onError(int code, String message) {
                                        loading(false);
                                        // Shows the message the wrapper passes; the code argument
                                        // is not used.
                                        ToastUtil.showToast(message);
                                    }

                                    @Override
                                    public void onSuccess(Object bean) {
                                        loading(false);
                                        ToastUtil.showToast("删除成功");
                                        // Reloads the list from the server instead of removing the
                                        // row locally.
                                        getData();
                                    }

                                    @Override
                                    public void onFail() {
                                        loading(false);
                                    }
                                });
                    }
                });
                rl_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the tapped shop as the one to use, sending its id with the user's
                        // token.
                        HttpManager.post().url(KdbAPI.SHOPMANAGEMENTREAD)
                                .addParams("id", goodsBean.getId())
                                .addParams("token", UserInfoCache.getInstance().getUserInfo().token)
                                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                                    @Override
                                    public void onError(int code, String message) {
                                        loading(false);
                                        ToastUtil.showToast(message);
                                    }

                                    @Override
                                    public void onSuccess(Object bean) {
                                        loading(false);
                                        ToastUtil.showToast("店铺切换成功");
                                        // Opens the home screen, and finish() removes this screen,
                                        // so back from home does not return to it.
                                        Intent intent = new Intent(MyShopActivity.this, KDBHomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFail() {
                                        // Only clears loading; no message is shown for this
                                        // outcome.
                                        loading(false);
                                    }
                                });
                    }
                });
            }
        }
    }

}
