/*
 * Shows the legal representative, contact and account details of the cached user. When the view is
 * created, it binds seven edit fields and five text views, then requests the same endpoint as
 * CertificationFragment1 with the cached token and parses the reply as Certification1Response. A
 * reply that has data fills the fields; it chooses between two sources for the name field and
 * derives an account status text. Errors only show a toast.
 */
package com.veldador.sxt.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.Certification1Response;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

public class CertificationFragment2 extends BaseFragment {
    private EditText tv_certification1;
    private EditText tv_certification2;
    private EditText tv_certification3;
    private EditText tv_certification4;
    private EditText tv_certification5;
    private EditText tv_certification6;
    private EditText tv_certification7;
    private TextView tv_certification8;
    private TextView tv_certification9;
    private TextView tv_certification10;
    private TextView tv_certification11;
    private TextView tv_certification12;
    /**
     * Creates the fragment with an empty argument bundle; it takes no arguments.
     */
    public static CertificationFragment2 newInstance() {
        Bundle args = new Bundle();

        CertificationFragment2 fragment = new CertificationFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All twelve fields must be bound before getdetail runs, because its success callback writes
     * to them.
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
        tv_certification8=(TextView)$(R.id.tv_certification8);
        tv_certification9=(TextView)$(R.id.tv_certification9);
        tv_certification10=(TextView)$(R.id.tv_certification10);
        tv_certification11=(TextView)$(R.id.tv_certification11);
        tv_certification12=(TextView)$(R.id.tv_certification12);
        getdetail();
    }

    private void getdetail() {
        OKHttpUitls mok = new OKHttpUitls();
        String url=SxtAPI.CERTIFICATION1;
        // The token travels as the only query parameter, so endpoint "u" and token "t" give
        // "u?token=t".
        mok.get(String.format("%s?token=%s", url, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMsg) {
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void success(String msg) {
                // A response without data, such as an error reply, leaves the fields as they are.
                Certification1Response mCertification1Response=new Gson().fromJson(msg, Certification1Response.class);
                if (mCertification1Response.getData() == null) {
                    return;
                }
                // Fields 3, 7 and 11 are bound but never written by this callback, so they keep
                // the text the layout gives them.
                tv_certification1.setText(mCertification1Response .getData().getUser().getFaren_name());
                tv_certification2.setText(mCertification1Response .getData().getUser().getFaren_code());
                tv_certification4.setText(mCertification1Response .getData().getUser().getEmail());
                tv_certification5.setText(mCertification1Response .getData().getUser().getTel());
                tv_certification6.setText(mCertification1Response .getData().getUser().getPhone());
                // A user_type of "0" puts the person's true name in field 8; any other value puts
                // the company name there instead.
                if(mCertification1Response.getData().getUser().getUser_type().equals("0")){
                    tv_certification8.setText(mCertification1Response .getData().getUser().getTruename());
                }else{
                    tv_certification8.setText(mCertification1Response .getData().getUser().getCompany_name());
                }
                tv_certification9.setText(mCertification1Response .getData().getUser().getVirtual_account());
                tv_certification10.setText(mCertification1Response .getData().getUser().getVirtual_eur_account());
                // Field 12 derives a status from the virtual account that field 9 shows: an empty
                // string gives the not-opened text, and any other value gives the opened text.
                if(mCertification1Response .getData().getUser().getVirtual_account().equals("")){
                    tv_certification12.setText("未开户");
                }else{
                    tv_certification12.setText("已开户");
                }
            }
        });}

    /**
     * Layout resource holding the twelve views bound above.
     */
    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_frag1_detail2;
    }
}
