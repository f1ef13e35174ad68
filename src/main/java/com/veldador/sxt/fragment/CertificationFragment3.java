/*
 * Shows invoice details for the cached user. After binding nine edit fields, it sends one GET to
 * CERTIFICATION1 with the cached token and parses the reply as Certification1Response. It copies
 * the invoice block of data into the fields in this order: name, identification number, address,
 * telephone, bank name, bank account, receipt address, recipient and recipient phone. Request
 * errors surface only as a toast.
 */
package com.veldador.sxt.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.Certification1Response;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

/**
 * 实名认证页面
 */

public class CertificationFragment3 extends BaseFragment {
    private EditText tv_certification1;
    private EditText tv_certification2;
    private EditText tv_certification3;
    private EditText tv_certification4;
    private EditText tv_certification5;
    private EditText tv_certification6;
    private EditText tv_certification7;
    private EditText tv_certification8;
    private EditText tv_certification9;
    /**
     * Creates the fragment with an empty argument bundle; it takes no arguments.
     */
    public static CertificationFragment3 newInstance() {
        Bundle args = new Bundle();

        CertificationFragment3 fragment = new CertificationFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binding comes before getdetail so the callback never writes to an unbound field.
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
        getdetail();
    }

    /**
     * Unlike the pages that read data.user, this one reads data.invoice, even though the endpoint
     * and the response type are the same.
     */
    private void getdetail() {
        OKHttpUitls mok = new OKHttpUitls();
        String url=SxtAPI.CERTIFICATION1;
        // The query string is the endpoint followed by ?token= and the cached token; for example,
        // "u" and "t" give "u?token=t".
        mok.get(String.format("%s?token=%s", url, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMsg) {
                // A failed request only shows its message; fields already filled are not cleared.
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void success(String msg) {
                // A successful response may lack data; data and invoice are both checked
                // for null below.
                Certification1Response mCertification1Response=new Gson().fromJson(msg, Certification1Response.class);
               // When data or invoice is absent, all nine fields keep their layout values and no message
               // is shown.
               if(mCertification1Response.getData() != null && mCertification1Response.getData().getInvoice()!= null){
                   // Each of the nine fields takes exactly one invoice property, so every bound
                   // field is written when the invoice is present.
                   tv_certification1.setText(mCertification1Response .getData().getInvoice().getName());
                   tv_certification2.setText(mCertification1Response.getData().getInvoice().getIdentification_num());
                   tv_certification3.setText(mCertification1Response.getData().getInvoice().getAddress());
                   tv_certification4.setText(mCertification1Response.getData().getInvoice().getTelephone());
                   tv_certification5.setText(mCertification1Response.getData().getInvoice().getBankname());
                   tv_certification6.setText(mCertification1Response.getData().getInvoice().getBankaccount());
                   tv_certification7.setText(mCertification1Response.getData().getInvoice().getInvoice_receipt_addr());
                   tv_certification8.setText(mCertification1Response.getData().getInvoice().getInvoice_recipient());
                   tv_certification9.setText(mCertification1Response.getData().getInvoice().getRecipient_call());
               }
            }
        });}

    /**
     * Layout resource holding the nine invoice fields.
     */
    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_frag1_detail3;
    }
}
