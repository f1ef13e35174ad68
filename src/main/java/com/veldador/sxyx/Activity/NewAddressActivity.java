/*
 * Form for adding a shipping address, started for a result. The region is chosen through
 * AddressSelectHelper; the callback stores the province, city and area names and shows them
 * together in tv_address. Saving validates four fields in order, then posts them with the default
 * flag from the checkbox. On success it sets RESULT_OK and closes, so the caller can tell a new
 * address was stored.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.shipping.AddressSelectHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

/**
 * 添加地址
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
    EditText username_ed;
    EditText phone_ed;//手机号
    CheckBox cb_address;
    private TextView tv_address;
    private EditText et_detail;
    /**
     * These three names are set only by the selection callback, at the same moment tv_address gets
     * its text, and stay null until a region is picked.
     */
    private String mProvince;
    private String mCity;
    private String mArea;
    /**
     * Created lazily on the first tap on the region row and reused for later picks.
     */
    private AddressSelectHelper helper;
    /**
     * The caller receives RESULT_OK for requestCode only after a successful save; leaving by back
     * press gives Android's default cancelled result.
     */
    public static void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, NewAddressActivity.class);
        context.startActivityForResult(starter,requestCode);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_newaddress;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) $(R.id.tv_title);
        tvTitle.setText(R.string.add_address);
        $(R.id.iv_back).setOnClickListener(this);
        username_ed=(EditText) $(R.id.username_ed);
        phone_ed=(EditText) $(R.id.phone_ed);
        cb_address=(CheckBox) $(R.id.cb_address);
        tv_address=(TextView) $(R.id.tv_address);

        et_detail = (EditText) $(R.id.et_detail);
        $(R.id.layout_select).setOnClickListener(this);
        $(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void success(Object... type) {

    }

    @Override
    public void error(Object... type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_select:
                selectAddress();
                break;
            case R.id.btn_save:
                submit();
                break;
        }
    }

    private void selectAddress() {
        if(null == helper) {
            helper = AddressSelectHelper.newInstance(this);
        }
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(AddressSelectHelper.Province.Town province, AddressSelectHelper.Province.Town city, AddressSelectHelper.Province.Town area) {
                mProvince = province.name;
                mCity = city.name;
                mArea = area.name;
                // Names are joined with no separator, e.g. "A", "B" and "C" are shown as "ABC".
                tv_address.setText(province.name + city.name + area.name);
            }
        });
    }

    /**
     * Checks run in order and the first empty field shows its message and stops, so only one
     * message appears per tap.
     */
    private void submit() {
        if (android.text.TextUtils.isEmpty(username_ed.getText())) {
            ToastUtil.showToast("请输入联系人");
            return;
        }
        if (android.text.TextUtils.isEmpty(phone_ed.getText())) {
            ToastUtil.showToast("请输入联系电话");
            return;
        }
        // The displayed region text stands in for the region check, because mProvince, mCity and
        // mArea are assigned together with it in onSelect.
        if(android.text.TextUtils.isEmpty(tv_address.getText())) {
            ToastUtil.showToast(R.string.please_select_location);
            return;
        }
        if(android.text.TextUtils.isEmpty(et_detail.getText())) {
            ToastUtil.showToast(R.string.please_input_location);
            return;
        }
        // The loading indicator is hidden again in each of the three callbacks below.
        loading(true);
        HttpManager.post()
                .url(WebAPI.ADDADDRESS)
                .addParams("address_province",mProvince)
                .addParams("address_city",mCity)
                .addParams("address_area",mArea)
                .addParams("address_others",et_detail.getText().toString())
                .addParams("consignee_name",username_ed.getText().toString())
                .addParams("phone",phone_ed.getText().toString())
                .addParams("is_select",cb_address.isChecked()?"1":"0")
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        ToastUtil.showToast(R.string.add_success);
                        // The result is set before finish so it is delivered to the caller's
                        // onActivityResult.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }
                    @Override
                    public void onFail() {
                        // A failure with no message only hides the loading indicator and leaves
                        // the form as it was, so the user can tap save again.
                        loading(false);
                    }
                });
    }
}
