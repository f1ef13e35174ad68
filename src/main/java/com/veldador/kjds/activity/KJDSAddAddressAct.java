/*
 * Checks the entered fields and posts them as a new address. The default flag is chosen from the
 * order list and KJDSHomeAct's static haveDefAddress. On success it updates that flag, posts a
 * have-address event, and opens order confirmation when it came from checkout. It then finishes
 * with RESULT_OK so a caller waiting for a result can reload. Every request path clears the
 * loading state.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.bean.AddressBean;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Adds a delivery address. Opened with the goods being bought ("list"), the new address becomes the
 * default and the order confirmation opens with them.
 */
public class KJDSAddAddressAct extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_phone, et_province, et_city, et_town, et_address;
    /**
     * Null unless started through startToOrder; its presence decides both the default flag and
     * whether order confirmation opens after saving.
     */
    private List<ShoppingCartBean.DataBean> list;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KJDSAddAddressAct.class));
    }

    public static void startToOrder(Context context, List<ShoppingCartBean.DataBean> list) {
        Intent intent = new Intent(context, KJDSAddAddressAct.class);
        // The list must be Serializable at runtime, or this cast throws before the screen starts.
        intent.putExtra("list", (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_address_add;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText(R.string.kjds_add_address);
        // Null when the screen is started by start or by a plain Intent without the extra.
        list = (List<ShoppingCartBean.DataBean>) getIntent().getSerializableExtra("list");
        et_name = $(R.id.et_name);
        et_phone = $(R.id.et_phone);
        et_province = $(R.id.et_province);
        et_city = $(R.id.et_city);
        et_town = $(R.id.et_town);
        et_address = $(R.id.et_address);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Throttles both buttons, so a double tap cannot send the address twice or go back twice.
        if (UIHelper.isFastDoubleClick()) return;
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_save) {
            save();
        }
    }

    /**
     * The town is the only optional field. The checks run in order (name, then phone, then
     * province, city and address together), and the first failure shows its message and stops.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String province = et_province.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.getInstance().show(R.string.kjds_input_consignee);
            return;
        }
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.getInstance().show(R.string.kjds_input_phone);
            return;
        }
        if (StringUtil.isEmpty(province) || StringUtil.isEmpty(city) || StringUtil.isEmpty(address)) {
            ToastUtil.getInstance().show(R.string.kjds_input_address);
            return;
        }
        // The isdefault value is "1" when coming from checkout or when no default exists yet. For
        // example, a first address with haveDefAddress false is sent as default, and a later one
        // from the address screen is sent as "0".
        loading(true);
        HttpManager.post(mContext).url(KjdsAPI.GETADDRESSLIST)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("consignee", name)
                .addParams("phone", phone)
                .addParams("province_name", province)
                .addParams("city_name", city)
                .addParams("town_name", et_town.getText().toString().trim())
                .addParams("address", address)
                .addParams("isdefault", list != null || !KJDSHomeAct.haveDefAddress ? "1" : "0")
                .exec(new HttpManager.ResponseCallbackWrapper<AddressBean>() {
                    @Override
                    public void onSuccess(AddressBean data) {
                        loading(false);
                        // Only the server's answer sets the flag, so the home screen is told only
                        // when a default really exists.
                        if ("1".equals(data.getIsdefault())) {
                            KJDSHomeAct.haveDefAddress = true;
                            EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_HAVE_ADDRESS));
                        }
                        // The confirmation starts before this screen finishes, so going back from
                        // it skips the form.
                        if (list != null) {
                            KJDSOrderSureAct.start(KJDSAddAddressAct.this, list);
                        }
                        // KJDSAddressManageAct reloads its list only on this result code.
                        setResult(RESULT_OK);
                        finish();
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
}
