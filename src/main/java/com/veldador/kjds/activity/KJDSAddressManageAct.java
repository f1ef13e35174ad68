/*
 * Loads the address list into a RecyclerView with an inline adapter and a Holder that shows each
 * row. syncData replaces the list and shows or hides the empty view. The select extra decides what
 * a tap does: in select mode the tapped address is returned, otherwise the tap calls setDefault,
 * which reloads the list on success. Adding goes through KJDSAddAddressAct for a result, and a
 * RESULT_OK answer triggers another sync.
 */
package com.veldador.kjds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.bean.AddressBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.net.HttpManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses. Opened for a result, a tap hands the address back ("address");
 * otherwise a tap makes it the default. "Add" opens KJDSAddAddressAct.
 */
public class KJDSAddressManageAct extends BaseActivity implements View.OnClickListener {
    /**
     * Marks the add-address request, so only its result triggers a reload.
     */
    private static final int REQUEST_ADD = 1;
    /**
     * True only when startForResult put the extra; it switches row taps from setting the default
     * to returning the address.
     */
    private boolean select;
    /**
     * Shared by the adapter and syncData. It is replaced in place, never reassigned, so the
     * adapter keeps the same reference.
     */
    private final List<AddressBean> list = new ArrayList<>();
    private RecyclerView.Adapter<VH> adapter;
    private TextView tv_empty;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KJDSAddressManageAct.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, KJDSAddressManageAct.class);
        intent.putExtra("select", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_address_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText(R.string.kjds_address_manage);
        // Missing extra means false, so start opens the plain management mode.
        select = getIntent().getBooleanExtra("select", false);
        tv_empty = $(R.id.tv_empty);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_add).setOnClickListener(this);
        RecyclerView recyclerview = $(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<VH>() {
            @Override
            public VH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kjds_address, parent, false));
            }

            @Override
            public void onBindViewHolder(VH holder, int position) {
                holder.bindData(list.get(position));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recyclerview.setAdapter(adapter);
        // The first load runs only after the adapter is attached, so notifyDataSetChanged has a
        // view to update.
        syncData();
    }

    /**
     * Clearing before adding means repeated calls never duplicate rows. A null answer leaves the
     * list empty and shows tv_empty.
     */
    private void syncData() {
        loading(true);
        HttpManager.getInstance().get(KjdsAPI.GETADDRESSLIST + "?token=" + KJDSHomeAct.userToken, new HttpManager.ResponseCallbackWrapper<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                loading(false);
                list.clear();
                if (data != null) list.addAll(data);
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    /**
     * Sent through execPut. On success it sets the home flag, posts the have-address event, and
     * fetches the list again so the default badge moves to the new row.
     */
    private void setDefault(AddressBean bean) {
        loading(true);
        HttpManager.post(mContext).url(KjdsAPI.ADDRESSDEFAULT)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("id", bean.getId())
                .execPut(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        KJDSHomeAct.haveDefAddress = true;
                        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_HAVE_ADDRESS));
                        syncData();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_add) {
            // No list extra is passed, so the add screen will not open order confirmation
            // afterwards.
            startActivityForResult(new Intent(this, KJDSAddAddressAct.class), REQUEST_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled add, leave the list as it is.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) syncData();
    }

    /**
     * The view fields are set in field initializers, which run after super(itemView). The tag
     * holds the address last bound to this row, so a tap always acts on the current item even
     * after the row is recycled.
     */
    private class Holder extends VH implements View.OnClickListener {
        TextView tv_name = $(R.id.tv_name);
        TextView tv_phone = $(R.id.tv_phone);
        TextView tv_address = $(R.id.tv_address);
        TextView tv_default = $(R.id.tv_default);

        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object obj) {
            AddressBean bean = (AddressBean) obj;
            itemView.setTag(bean);
            tv_name.setText(bean.getConsignee());
            tv_phone.setText(bean.getPhone());
            // The four parts are joined with no separator between them.
            tv_address.setText(bean.getProvince_name() + bean.getCity_name() + bean.getTown_name() + bean.getAddress());
            // Only the string "1" counts as default; any other value, null included, hides the
            // badge.
            tv_default.setVisibility("1".equals(bean.getIsdefault()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Reads the tag set in bindData, not a list position, so a tap during a reload still
            // gets a whole address.
            AddressBean bean = (AddressBean) itemView.getTag();
            if (select) {
                setResult(RESULT_OK, new Intent().putExtra("address", bean));
                finish();
            } else {
                setDefault(bean);
            }
        }
    }
}
