/*
 * Shows the company and certification details of the cached user and lets them attach up to three
 * images. When the view is created, it binds twelve text fields and three image slots. It asks for
 * storage read and write permissions on newer API levels, then fetches the user record with the
 * cached token and fills eleven of the fields. Each slot has a select button, an image view and a
 * delete button; pressing select stores the slot number in success and opens the gallery through
 * PictureUtil. The picked image arrives later as an EventImageBean on the main thread, and success
 * decides which slot shows it and which path field keeps it.
 */
package com.veldador.sxt.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.Certification1Response;
import com.veldador.sxt.bean.EventImageBean;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.ImagePreviewFragment;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.PictureUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证页面
 */

public class CertificationFragment1 extends BaseFragment implements View.OnClickListener {
/**
 * Twelve text fields are filled from data.user of the response; the first one is bound but never
 * given text by getdetail.
 */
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
    private EditText tv_certification11;
    private EditText tv_certification12;
    /**
     * Three image slots follow, each made of a select button, an image view and a delete button;
     * the suffixes none, 1 and 2 match slot numbers 1, 2 and 3 in success.
     */
    private ImageView iv_licence_select;
    private ImageView iv_licence;
    private ImageView iv_licence_delete;
    private ImageView iv_licence_select1;
    private ImageView iv_licence1;
    private ImageView iv_licence_delete1;
    private ImageView iv_licence_select2;
    private ImageView iv_licence2;
    private ImageView iv_licence_delete2;
    /**
     * Read only by showPop, which opens the gallery just while this is above zero; nothing in this
     * class changes it from 1.
     */
    private int mInt=1;
    private PopupWindow mPopupWindow;
    /**
     * Creates the fragment with an empty argument bundle; no values are passed in.
     */
    public static CertificationFragment1 newInstance() {

        Bundle args = new Bundle();

        CertificationFragment1 fragment = new CertificationFragment1();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds every view first, then registers this fragment as click listener for all nine image
     * views so onClick can tell them apart by id, and starts the detail request last, once each
     * field it writes is bound.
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
        tv_certification11=(EditText)$(R.id.tv_certification11);
        tv_certification12=(EditText)$(R.id.tv_certification12);
        iv_licence_select=(ImageView) $(R.id.iv_licence_select);
        iv_licence=(ImageView)$(R.id.iv_licence);
        iv_licence_delete=(ImageView)$(R.id.iv_licence_delete);
        iv_licence_select.setOnClickListener(this);
        iv_licence.setOnClickListener(this);
        iv_licence_delete.setOnClickListener(this);
        iv_licence_select1=(ImageView) $(R.id.iv_licence_select1);
        iv_licence1=(ImageView)$(R.id.iv_licence1);
        iv_licence_delete1=(ImageView)$(R.id.iv_licence_delete1);
        iv_licence_select1.setOnClickListener(this);
        iv_licence1.setOnClickListener(this);
        iv_licence_delete1.setOnClickListener(this);
        iv_licence_select2=(ImageView) $(R.id.iv_licence_select2);
        iv_licence2=(ImageView)$(R.id.iv_licence2);
        iv_licence_delete2=(ImageView)$(R.id.iv_licence_delete2);
        iv_licence_select2.setOnClickListener(this);
        iv_licence2.setOnClickListener(this);
        iv_licence_delete2.setOnClickListener(this);
        // Storage permissions are requested only above API level 16, with request code 5; the
        // detail request below runs either way and does not wait for the answer.
        if (Build.VERSION.SDK_INT > 16) {
            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            requestPermission(5, perms);
        }
        getdetail();
    }

    /**
     * Sends one GET for the user record and, on success, copies its fields into the text fields; a
     * failure only shows the error message as a toast and leaves the fields alone.
     */
    private void getdetail() {
        OKHttpUitls mok = new OKHttpUitls();
        String url=SxtAPI.CERTIFICATION1;
        // The token from UserInfoCache is appended as the only query parameter, so an endpoint "u"
        // with token "t" becomes "u?token=t".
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
                // Fields 2 through 12 take company name, certificate code, capital, registration
                // date, legal representative name and code, contact, bank name, bank card, email
                // and address from data.user, in that order.
                tv_certification2.setText(mCertification1Response.getData().getUser().getCompany_name());
                tv_certification3.setText(mCertification1Response.getData().getUser().getCert_code());
                tv_certification4.setText(mCertification1Response.getData().getUser().getCert_capital());
                tv_certification5.setText(mCertification1Response.getData().getUser().getReg_date());
                tv_certification6.setText(mCertification1Response.getData().getUser().getFaren_name());
                tv_certification7.setText(mCertification1Response.getData().getUser().getFaren_code());
                tv_certification8.setText(mCertification1Response.getData().getUser().getLinkman());
                tv_certification9.setText(mCertification1Response.getData().getUser().getBank_name());
                tv_certification10.setText(mCertification1Response.getData().getUser().getBank_card());
                tv_certification11.setText(mCertification1Response.getData().getUser().getEmail());
                tv_certification12.setText(mCertification1Response.getData().getUser().getAddress());
            }
        });
}

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_frag1_detail1;
    }

    @Override
    public void onClick(View view) {
        // Each slot's three buttons share this switch: select stores the slot number and opens the
        // gallery, the image opens the preview, and delete returns the slot to its select button.
        switch (view.getId()){
            //选择图片
            case R.id.iv_licence_select:
                // Set before the gallery opens so the later image event lands in slot 1; the other
                // select buttons do the same with 2 and 3.
                success=1;
                showPop();
                break;
            //预览
            case R.id.iv_licence:
                preview();
                break;
            //删除
            case R.id.iv_licence_delete:
                // Deleting only swaps visibility back; the stored path in success1 stays until a
                // new image for this slot replaces it.
                iv_licence_select.setVisibility(View.VISIBLE);
                iv_licence.setVisibility(View.GONE);
                iv_licence_delete.setVisibility(View.GONE);
                break;
            //选择图片
            case R.id.iv_licence_select1:
                success=2;
                showPop();
                break;
            //预览
            case R.id.iv_licence1:
                preview();
                break;
            //删除
            case R.id.iv_licence_delete1:
                iv_licence_select1.setVisibility(View.VISIBLE);
                iv_licence1.setVisibility(View.GONE);
                iv_licence_delete1.setVisibility(View.GONE);
                break;
            //选择图片
            case R.id.iv_licence_select2:
                success=3;
                showPop();
                break;
            //预览
            case R.id.iv_licence2:
                preview();
                break;
            //删除
            case R.id.iv_licence_delete2:
                iv_licence_select2.setVisibility(View.VISIBLE);
                iv_licence2.setVisibility(View.GONE);
                iv_licence_delete2.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Opens the gallery for a single picture unless mInt is zero or below, in which case a toast
     * says at most one may be added and nothing opens.
     */
    private void showPop(){
        if (mInt <= 0) {
            ToastUtil.getInstance().show("最多添加1张");
            return;
        }

        PictureUtil.getInstance().fromGallery(getActivity(), 1);
    }
    /**
     * Slot number of the last select press, 0 before any; it routes the next image event and the
     * preview. success1 to success3 hold the image paths shown in slots 1 to 3, empty until one
     * arrives.
     */
    private int success=0;
    private String success1="";
    private String success2="";
    private String success3="";
    /**
     * Only events with code 188 are handled; the image path goes to the slot named by success,
     * which is hidden from select and shown with its delete button. While success is still 0, no
     * slot changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void   MesssageEventBus(EventImageBean mMessageEvent){
        if (mMessageEvent.getCode() == 188) {
            if(success==1){
                iv_licence_select.setVisibility(View.GONE);
                iv_licence.setVisibility(View.VISIBLE);
                iv_licence_delete.setVisibility(View.VISIBLE);
                success1=mMessageEvent.getImage();
                ImageLoaderImpl.getInstance().display(success1,iv_licence);
            }else if (success==2){
                iv_licence_select1.setVisibility(View.GONE);
                iv_licence1.setVisibility(View.VISIBLE);
                iv_licence_delete1.setVisibility(View.VISIBLE);
                success2=mMessageEvent.getImage();
                ImageLoaderImpl.getInstance().display(success2,iv_licence1);
            }else if (success==3){
                iv_licence_select2.setVisibility(View.GONE);
                iv_licence2.setVisibility(View.VISIBLE);
                iv_licence_delete2.setVisibility(View.VISIBLE);
                success3=mMessageEvent.getImage();
                ImageLoaderImpl.getInstance().display(success3,iv_licence2);
            }
        }
    }

    /**
     * Builds a one-item list with the path of the slot named by success and opens the preview
     * dialog at index 0; if success is 0, the list is empty.
     */
    private void preview() {//图片预览
        ArrayList<String> list = new ArrayList<>();
        if(success==1){
            list.add(0, success1);
        }else if(success==2){
            list.add(0, success2);
        }else if(success==3){
            list.add(0, success3);
        }
        ImagePreviewFragment.newInstance(list, 0).show(getFragmentManager(),"view");

    }

}
