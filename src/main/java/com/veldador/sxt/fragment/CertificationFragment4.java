/*
 * Shows the company record held in data.pursData of the CERTIFICATION2 reply. It binds ten edit
 * fields, fetches the record with the cached token and parses it as Certification2Response. It
 * then fills nine fields in this order: company name, business licence number, certificate code,
 * legal representative name and code, contact phone, telephone, email and address. The tenth field
 * is bound but never written. Request errors only raise a toast with the message.
 */
package com.veldador.sxt.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.Certification2Response;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

public class CertificationFragment4 extends BaseFragment {
    private EditText tv_certification1;
    private EditText tv_certification2;
    private EditText tv_certification3;
    private EditText tv_certification4;
    private EditText tv_certification5;
    private EditText tv_certification6;
    private EditText tv_certification7;
    private EditText tv_certification8;
    private EditText tv_certification9;
    private EditText tv_certification10;
    /**
     * Creates the fragment with an empty argument bundle; it takes no arguments.
     */
    public static CertificationFragment4 newInstance() {
        Bundle args = new Bundle();

        CertificationFragment4 fragment = new CertificationFragment4();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds all ten fields before getdetail so the success callback finds every view it writes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_certification1=(EditText)$(R.id.tv_certification1);
        tv_certification2=(EditText)$(R.id.tv_certification2);
        tv_certification3=(EditText)$(R.id.tv_certification3);
        tv_certification4=(EditText)$(R.id.tv_certification4);
        tv_certification5=(EditText)$(R.id.tv_certification5);
        tv_certification6=(EditText)$(R.id.tv_certification6);
        tv_certification7=(EditText)$(R.id.tv_certification7);
        tv_certification8=(EditText)$(R.id.tv_certification8);
        tv_certification9=(EditText)$(R.id.tv_certification9);
        tv_certification10=(EditText)$(R.id.tv_certification10);
        getdetail();
    }

    private void getdetail() {
        OKHttpUitls mok = new OKHttpUitls();
        // This page and CertificationFragment5 read CERTIFICATION2, while the first three
        // certification pages read CERTIFICATION1.
        String url=SxtAPI.CERTIFICATION2;
        // The token is the only query parameter; endpoint "u" with token "t" becomes "u?token=t".
        mok.get(String.format("%s?token=%s", url, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMsg) {
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void success(String msg) {
                // Fields are filled only when the response carries data and data.pursData.
                Certification2Response mCertification1Response=new Gson().fromJson(msg, Certification2Response.class);
                if (mCertification1Response.getData() == null || mCertification1Response.getData().getPursData() == null) {
                    return;
                }
                // The business licence number goes to field 2 and the certificate code to field 3;
                // CertificationFragment5 reads the same block but puts the certificate code in
                // field 2.
                tv_certification1.setText(mCertification1Response .getData().getPursData().getCompany_name());
                tv_certification2.setText(mCertification1Response .getData().getPursData().getBusiness_licence_num());
                tv_certification3.setText(mCertification1Response .getData().getPursData().getCert_code());
                tv_certification4.setText(mCertification1Response .getData().getPursData().getFaren_name());
                tv_certification5.setText(mCertification1Response .getData().getPursData().getFaren_code());
                tv_certification6.setText(mCertification1Response .getData().getPursData().getContact_phone());
                tv_certification7.setText(mCertification1Response .getData().getPursData().getTel());
                tv_certification8.setText(mCertification1Response .getData().getPursData().getEmail());
                tv_certification9.setText(mCertification1Response .getData().getPursData().getAddress());
            }
        });}

    /**
     * Layout resource holding the ten edit fields bound above.
     */
    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_frag2_detail1;
    }
}
