/*
 * Shows and edits the current user's freight-forwarder certification: agent name, contact person,
 * phone, WeChat, fax, region and street address. On start, initViews binds the views and calls
 * getAthentications, which GETs the saved record with the cached user token and fills each field
 * the server returns. Tapping the region row opens AddressSelectHelper, whose callback writes the
 * chosen province, city and district names into tv_qu. Tapping commit checks the three required
 * fields, then setAthentications POSTs every field back to the same endpoint and closes the screen
 * on success.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.ShippingCertificationBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.Objects;

public class AdditionalCertificationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_dl;
    private TextView tv_qu;
    private TextView commit;
    private EditText et_lxr;
    private EditText et_wecat;
    private EditText et_cz;
    private EditText et_address;
    private EditText et_lxdh;
    private EditText et_dlname;
    private LinearLayout mL_dl;
    private LinearLayout l_qu;
    /**
     * Created on the first region tap and then kept, so the parsed address data and the built
     * picker are reused on later taps.
     */
    private AddressSelectHelper helper;

    //选择出的省
    private AddressSelectHelper.Province.Town province;
    //选择出的市
    private AddressSelectHelper.Province.Town city;
    //选择出的区县
    private AddressSelectHelper.Province.Town area;
    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_title;


    /**
     * Starts the screen with no extras; everything shown comes from the server, using the token
     * held in UserInfoCache.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, AdditionalCertificationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back, l_qu and commit get this listener in initViews, so only those ids reach
        // here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.l_qu:
                UIHelper.hintKeyBoard(this);
                selectAddress();
                break;
            case R.id.commit:
                // Checks run in this order: agent name, phone, contact person. Only the first
                // empty field gets a toast. Trimming means a field holding only spaces counts as
                // empty. WeChat, fax, region and street address are optional.
                if (Objects.equals(et_dlname.getText().toString().trim(), "")) {
                    ToastUtil.showToast("请填写货代名称！");

                } else if (Objects.equals(et_lxdh.getText().toString().trim(), "")) {
                    ToastUtil.showToast("请填写联系电话！");

                } else if (Objects.equals(et_lxr.getText().toString().trim(), "")) {
                    ToastUtil.showToast("请填写联系人！！");

                } else {

                    // Reached only when all three required fields hold text.
                    setAthentications();
                }
                break;
            default:
        }

    }

    @Override
    public int getLayoutId() {

        // Besides returning the layout, this sets a white status bar; the true flag asks for dark
        // status-bar icons so they stay visible on white.
        StatusBarCompat.setStatusBarColor(AdditionalCertificationActivity.this, getResources().getColor(R.color.white), true);
        return R.layout.activity_additional_certification;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title=(TextView) $(R.id.tv_title);
        tv_title.setText("我的认证");
        tv_right=(TextView) $(R.id.tv_right);
        // Empties the shared header's right-hand text, so no action shows there.
        tv_right.setText("");
        mL_dl = (LinearLayout) $(R.id.l_dl);
        et_dlname = (EditText) $(R.id.et_dlname);
        img_dl = (ImageView) $(R.id.img_dl);
        et_lxr = (EditText) $(R.id.et_lxr);
        et_wecat = (EditText) $(R.id.et_wecat);
        et_lxdh = (EditText) $(R.id.et_lxdh);
        et_cz = (EditText) $(R.id.et_cz);
        l_qu = (LinearLayout) $(R.id.l_qu);
        tv_qu = (TextView) $(R.id.tv_qu);
        et_address = (EditText) $(R.id.et_address);
        commit = (TextView) $(R.id.commit);
        l_qu.setOnClickListener(this);
        commit.setOnClickListener(this);

        /**
         * 请求网络
         */
        getAthentications();
    }


    //请求已有的认证信息
    private void getAthentications() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // The token goes in the query string, e.g. the ATHENTICATIONS URL plus "?token=abc".
        String url = String.format("%s?token=%s", WebAPI.ATHENTICATIONS,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.showToast( msg);
            }

            @Override
            public void success(String result) {
                // A field is overwritten only when the server sends a non-null value, so a missing
                // data object leaves the whole form blank. The region comes back as plain text in
                // tv_qu; the province, city and area fields stay null until the user picks again.
                ShippingCertificationBean data = new Gson().fromJson(result, ShippingCertificationBean.class);

                if (data.getData() != null) {
                    if (data.getData().getName() != null) {
                        et_dlname.setText(data.getData().getName());
                    }

                    if (data.getData().getLinkman() != null) {
                        et_lxr.setText(data.getData().getLinkman());
                    }
                    if (data.getData().getWechat() != null) {
                        et_wecat.setText(data.getData().getWechat());
                    }

                    if (data.getData().getTel() != null) {
                        et_lxdh.setText(data.getData().getTel());
                    }
                    if (data.getData().getAddr() != null) {
                        tv_qu.setText(data.getData().getAddr());
                    }
                    if (data.getData().getAddr() != null) {
                        tv_qu.setText(data.getData().getAddr());
                    }
                    if (data.getData().getAddrss() != null) {
                        et_address.setText(data.getData().getAddrss());
                    }
                    if (data.getData().getFaxes() != null) {
                        et_cz.setText(data.getData().getFaxes());
                    }
                }
            }
        });


    }

    //提交认证信息
    private void setAthentications() {
        // The loading indicator is hidden again in onFail and onError; on success the activity
        // finishes instead.
        loading(true);
        String token=UserInfoCache.getInstance().getUserInfo().userCenterToken;
        // Posts form parameters to the URL used for loading. "addr" carries the region text shown
        // in tv_qu and "addrss" the street address typed below it.
        HttpManager.post().url(WebAPI.ATHENTICATIONS)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("name", et_dlname.getText().toString().trim())
                .addParams("linkman", et_lxr.getText().toString().trim())
                .addParams("tel", et_lxdh.getText().toString().trim())
                .addParams("wechat", et_wecat.getText().toString().trim())
                .addParams("addr", tv_qu.getText().toString().trim())
                .addParams("addrss", et_address.getText().toString().trim())
                .addParams("faxes", et_cz.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        //修改成功
                        ToastUtil.showToast("提交成功");
                        // Closing here returns the user to the previous screen once the server
                        // accepts the data.
                        finish();
                    }
                });
    }

    private void selectAddress() {
        if (helper == null) helper = AddressSelectHelper.newInstance(this);
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(AddressSelectHelper.Province.Town mProvince, AddressSelectHelper.Province.Town mCity, AddressSelectHelper.Province.Town mArea) {
                province = mProvince;
                city = mCity;
                area = mArea;
                // The names are joined with no separator, e.g. "A" + "B" + "C" gives "ABC". When
                // the chosen city has no districts the helper sends an empty area name, so the
                // text is just "AB".
                tv_qu.setText(province.name + city.name + area.name);
                // Logs the three codes only; the codes are held in the fields but are not sent by
                // setAthentications.
                Log.d("====-====", province.code + "--" + city.code + "--" + area.code);
            }
        });

    }
    /**
     * Required by BaseActivity; this screen handles its results in its own HTTP callbacks.
     */
    @Override
    public void success(Object... data) {
    }

    @Override
    public void error(Object... data) {
    }
}
