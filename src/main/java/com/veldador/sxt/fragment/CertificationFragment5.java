/*
 * Shows the person-related fields of data.pursData from the CERTIFICATION2 reply: company name,
 * certificate code, nationality, address, telephone, social account, birth date and sex. It binds
 * eight edit fields, requests the record with the cached token and parses the reply as
 * Certification2Response. All eight fields are filled only when data and pursData are both
 * present. Errors only show a toast.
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

public class CertificationFragment5 extends BaseFragment {
    private EditText tv_certification1;
    private EditText tv_certification2;
    private EditText tv_certification3;
    private EditText tv_certification4;
    private EditText tv_certification5;
    private EditText tv_certification6;
    private EditText tv_certification7;
    private EditText tv_certification8;
    /**
     * Creates the fragment with an empty argument bundle; it takes no arguments.
     */
    public static CertificationFragment5 newInstance() {
        Bundle args = new Bundle();

        CertificationFragment5 fragment = new CertificationFragment5();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All eight fields are bound before getdetail starts, since its callback writes to each of
     * them.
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
        getdetail();
    }

    private void getdetail() {
        OKHttpUitls mok = new OKHttpUitls();
        // Shares the CERTIFICATION2 endpoint and the response type with CertificationFragment4;
        // the two pages differ only in which pursData properties they show.
        String url=SxtAPI.CERTIFICATION2;
        // The cached token is appended as the sole query parameter, so endpoint "u" with token "t"
        // gives "u?token=t".
        mok.get(String.format("%s?token=%s", url, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMsg) {
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void success(String msg) {
                // A successful response may lack data or data.pursData; the fields then stay empty.
                Certification2Response mCertification1Response=new Gson().fromJson(msg, Certification2Response.class);
                if (mCertification1Response.getData() == null || mCertification1Response.getData().getPursData() == null) {
                    return;
                }
                // Nationality, social account, birth date and sex appear only on this page; the
                // other properties overlap with CertificationFragment4.
                tv_certification1.setText(mCertification1Response .getData().getPursData().getCompany_name());
                tv_certification2.setText(mCertification1Response .getData().getPursData().getCert_code());
                tv_certification3.setText(mCertification1Response .getData().getPursData().getNationality());
                tv_certification4.setText(mCertification1Response .getData().getPursData().getAddress());
                tv_certification5.setText(mCertification1Response .getData().getPursData().getTel());
                tv_certification6.setText(mCertification1Response .getData().getPursData().getSocial_account());
                tv_certification7.setText(mCertification1Response .getData().getPursData().getBirth_date());
                tv_certification8.setText(mCertification1Response .getData().getPursData().getSex());
            }
        });}

    /**
     * Layout resource holding the eight edit fields.
     */
    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_frag2_detail2;
    }
}
