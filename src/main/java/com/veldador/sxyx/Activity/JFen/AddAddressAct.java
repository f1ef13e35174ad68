/*
 * Creates or edits one shipping address and can delete it. Callers open it through start, passing
 * an AddressBean to edit or null to add, or through startToOrder with a cart selection. initViews
 * reads the extras. When a bean is present, showInfo fills the form and seeds the province, city
 * and area fields, and selectAddress later replaces those three from AddressSelectHelper.
 * saveAddress needs all three set before it sends the form to the address endpoint, while del
 * removes the edited address; both close the screen on success.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.AddressBean;
import com.veldador.sxyx.Bean.ShoppingCartBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.shipping.AddressSelectHelper;
import com.veldador.sxyx.Untils.KJDSEventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddAddressAct extends BaseActivity implements View.OnClickListener {

    /**
     * Null in add mode and non-null in edit mode; this one choice decides the title, whether
     * delete is shown, the request URL and which exec call saveAddress uses.
     */
    private AddressBean addressBean;
    private TextView tv_del;
    /**
     * Created on the first selectAddress call and reused for every later one.
     */
    private AddressSelectHelper helper;
    private Switch switch1;
    private TextView tv_right;
    private TextView tv_address;
    private EditText ed_consignee;
    private EditText ed_address_detail;
    private EditText ed_phone;
    /**
     * Region chosen for the address; together with city and area it must be non-null before
     * saveAddress will send anything.
     */
    private AddressSelectHelper.Province.Town province;
    private List<ShoppingCartBean.DataBean> selList;

    public static void start(Context context, AddressBean addressBean) {
        Intent starter = new Intent(context, AddAddressAct.class);
        starter.putExtra("bean", addressBean);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    public static void startToOrder(Context context, List<ShoppingCartBean.DataBean> selList) {
        Intent starter = new Intent(context, AddAddressAct.class);
        // The list is cast to Serializable so it can travel as an extra; its elements must then be
        // serializable as well.
        starter.putExtra("selList", (Serializable) selList);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.act_kjds_add_address;
    }

    @Override
    protected void initViews() {
        // Either extra may be absent, in which case the cast simply yields null.
        addressBean = (AddressBean) getIntent().getSerializableExtra("bean");
        selList = (List<ShoppingCartBean.DataBean>) getIntent().getSerializableExtra("selList");
        tv_right = (TextView) $(R.id.tv_right);
        tv_right.setText(R.string.kjds_save);
        tv_right.setVisibility(View.VISIBLE);
        tv_address = (TextView) $(R.id.tv_address);
        ed_consignee = (EditText) $(R.id.ed_consignee);
        ed_phone = (EditText) $(R.id.ed_phone);
        ed_address_detail = (EditText) $(R.id.ed_address_detail);
        switch1 = (Switch) $(R.id.switch1);
        tv_del = (TextView) $(R.id.tv_del);
        // Edit mode reveals the delete button and prefills the form through showInfo.
        if (addressBean == null) {
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText(R.string.kjds_address_add);
        } else {
            tv_del.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText(R.string.kjds_address_edit);
            showInfo();
        }

        tv_del.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.rl_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that UIHelper judges too close to the previous one are dropped, so a double tap
        // does not send save or delete twice.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            saveAddress();
        } else if (id == R.id.rl_address) {
            // The keyboard is hidden before the region picker opens.
            UIHelper.hintKeyBoard(this);
            selectAddress();
        } else if (id == R.id.tv_del) {
            // Deletion happens only after the user confirms in the dialog; cancelling does
            // nothing.
            DialogHelper.show(this, R.string.sure_del, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    del();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void saveAddress() {
        // Without a full region, a save tap opens the picker instead, and the user must tap save
        // again after choosing.
        if (province == null || city == null || area == null) {
            UIHelper.hintKeyBoard(this);
            selectAddress();
            return;
        }
        String token = UserInfoCache.getInstance().getUserInfo().token;
        loading(true);
        // Add mode uses the base address URL, and edit mode appends the address id to it.
        String url = (addressBean == null ? WebAPI.GETADDRESSLIST: (WebAPI.GETADDRESSLIST + addressBean.getId()));
        HttpManager.Builder builder = HttpManager.post(getApplicationContext())
                .url(url)
                .addParams("token", token)
                .addParams("province", addZeroForNum(province.code, 6))
                .addParams("city", addZeroForNum(city.code, 6))
                .addParams("town", addZeroForNum(area.code, 6))
                .addParams("address", ed_address_detail.getText().toString().trim())
                .addParams("phone", ed_phone.getText().toString().trim())
                .addParams("consignee", ed_consignee.getText().toString().trim())
                .addParams("isdefault", switch1.isChecked() ? "1" : "0");

        HttpManager.ResponseCallbackWrapper callback = new HttpManager.ResponseCallbackWrapper<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> addressBeans) {
                // Every callback path clears the loading indicator started above, but only success
                // closes the screen.
                loading(false);
                ToastUtil.showToast(R.string.kjds_save_success);
                AddAddressAct.this.finish();
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        };

        // A new address goes through exec, while an edit also sends its id as a parameter and goes
        // through execPut.
        if (addressBean == null) {
            builder.exec(callback);
        } else {
            builder.addParams("id", addressBean.getId());
            builder.execPut(callback);
        }
    }

    private void del() {
        String token = UserInfoCache.getInstance().getUserInfo().token;
        // Reached only in edit mode, because the delete button is made visible only when
        // addressBean is non-null.
        HttpManager.post(this).url(WebAPI.GETADDRESSLIST + addressBean.getId())
                .addParams("token", token)
                .execDel(new HttpManager.ResponseCallbackWrapper<List<AddressBean>>() {
                    @Override
                    public void onSuccess(List<AddressBean> addressBeans) {
                        loading(false);
                        ToastUtil.showToast(R.string.kjds_del_success);
                        // After a delete, an event is posted on the default EventBus so
                        // subscribers can react to the changed set of addresses.
                        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_HAVE_ADDRESS));
                        AddAddressAct.this.finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);

                    }
                });
    }

    @Override
    public void success(Object... obj) {

    }

    /**
     * Set together with province, either by showInfo or by the picker callback.
     */
    private AddressSelectHelper.Province.Town city, area;

    /**
     * Appends "0" until str reaches strLength, and returns a string of equal or greater length
     * unchanged. For example, ("3201", 6) gives "320100" and ("320100", 6) gives "320100". str
     * must not be null.
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        while (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append(str).append("0");//右补0
            str = sb.toString();
            strLen = str.length();
        }
        return str;
    }

    /**
     * Seeds the three region fields from the bean so an edit can be saved without reopening the
     * picker; the displayed address is the three names joined with no separator.
     */
    private void showInfo() {
        province = new AddressSelectHelper.Province.Town();
        city = new AddressSelectHelper.Province.Town();
        area = new AddressSelectHelper.Province.Town();
        province.name = addressBean.getProvince_name();
        province.code = addressBean.getProvince();
        city.name = addressBean.getCity_name();
        city.code = addressBean.getCity();
        area.name = addressBean.getTown_name();
        area.code = addressBean.getTown();
        ed_consignee.setText(addressBean.getConsignee());
        ed_phone.setText(addressBean.getPhone());
        tv_address.setText(province.name + city.name + area.name);
        ed_address_detail.setText(addressBean.getAddress());
        switch1.setChecked(addressBean.getIsdefault() == 1);
    }

    private void selectAddress() {
        if (helper == null) {
            helper = AddressSelectHelper.newInstance(this);
        }
        // Each selection overwrites all three region fields and the displayed text.
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(AddressSelectHelper.Province.Town province, AddressSelectHelper.Province.Town city, AddressSelectHelper.Province.Town area) {
                AddAddressAct.this.province = province;
                AddAddressAct.this.city = city;
                AddAddressAct.this.area = area;
                tv_address.setText(province.name + city.name + area.name);
                Log.d("====-====", province.code + "--" + city.code + "--" + area.code);
            }
        });
    }

    @Override
    public void error(Object... obj) {

    }
}
