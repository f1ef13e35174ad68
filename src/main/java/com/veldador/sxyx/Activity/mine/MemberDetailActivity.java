/*
 * Shows the current user's membership signing record. initViews binds the views and then calls
 * getInfo, which posts the user token to GETMEMBER and fills every field from the response. The
 * three image URLs are stored in list in a fixed order (ID front, ID back, licence), so the
 * preview indices 0, 1 and 2 used by the image taps line up with them. The record's status sets
 * the review label in the title bar, the visibility of the edit button and the rejection reason.
 * Its type switches the field labels and is passed to MemberActivity when editing. Until the
 * response arrives, list is empty and type is "".
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.MemberDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;

public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView et_company,et_name,et_tel,et_address,et_business,tv_address,et_idcard;
    private TextView tv1,tv2,tv3,tv4;
    private ImageView iv_idcard_front,iv_idcard_back,iv_licence;
    private LinearLayout ll_reason;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_edit:
                // Opens the form in edit mode with the loaded type so it starts on the matching
                // tab. If tapped before loading finishes, type is "", and MemberActivity then
                // opens its company page.
                Intent intent = new Intent(this,MemberActivity.class);
                intent.putExtra("isAdd",false);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            case R.id.iv_idcard_front:
                preview(0);
                break;
            case R.id.iv_idcard_back:
                preview(1);
                break;
            case R.id.iv_licence:
                preview(2);
                break;
            case R.id.ll_web:
                // Opens MemberWebActivity with "isAdd" set to false, the same edit flag the form
                // screen uses.
                Intent intent2 = new Intent(this,MemberWebActivity.class);
                intent2.putExtra("isAdd",false);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_memberdetail;
    }

    private Button btn_edit;
    private LinearLayout ll_web;
    private TextView tv_reason;

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("会员签约");
        $(R.id.iv_back).setOnClickListener(this);
        btn_edit = (Button) $(R.id.btn_edit);
        btn_edit.setOnClickListener(this);

        et_company = (TextView) $(R.id.et_company);
        et_name = (TextView) $(R.id.et_name);
        et_tel = (TextView) $(R.id.et_tel);
        tv_address = (TextView) $(R.id.tv_address);
        et_address = (TextView) $(R.id.et_address);
        et_business = (TextView) $(R.id.et_business);
        et_idcard = (TextView) $(R.id.et_idcard);

        tv1 = (TextView) $(R.id.tv1);
        tv2 = (TextView) $(R.id.tv2);
        tv3 = (TextView) $(R.id.tv3);
        tv4 = (TextView) $(R.id.tv4);

        iv_idcard_front = (ImageView) $(R.id.iv_idcard_front);
        iv_idcard_back = (ImageView) $(R.id.iv_idcard_back);
        iv_licence = (ImageView) $(R.id.iv_licence);

        iv_idcard_front.setOnClickListener(this);
        iv_idcard_back.setOnClickListener(this);
        iv_licence.setOnClickListener(this);

        ll_reason = (LinearLayout) $(R.id.ll_reason);
        tv_reason = (TextView) $(R.id.tv_reason);
        ll_web = (LinearLayout) $(R.id.ll_web);
        ll_web.setOnClickListener(this);
        getInfo();
    }

    /**
     * Preview URLs, filled in onSuccess. A preview opened before loading finishes receives this
     * empty list.
     */
    ArrayList<String> list = new ArrayList<>();


    /**
     * currentItem is the index into list: 0 for ID front, 1 for ID back, 2 for licence.
     */
    private void preview(int currentItem){
        ImageShowActivity.newInstance(list, currentItem, this);
    }

    private String type = "";

    private void getInfo() {
        // The spinner is cleared in every callback, including the success path when the body has
        // no data.
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETMEMBER) // 路由
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken) 				// 参数
                .execute(new HttpManager.ResponseCallback<MemberDetailResponse>() {			// 回调
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String data) {
                        loading(false);
                        ToastUtil.showToast(data);
                    }

                    @Override
                    public void onSuccess(MemberDetailResponse data) {
                        loading(false);
                        // A null response or null inner data leaves every view unchanged, and only
                        // the spinner is hidden.
                        if(data!=null && data.getData()!=null){
                            // Builds a new list rather than appending, so a repeated load never
                            // doubles the preview entries.
                            list = new ArrayList<>();
                            list.add(data.getData().getIdcard_pic_front());//身份证正面
                            list.add(data.getData().getIdcard_pic_back());//身份证反面
                            list.add(data.getData().getBusiness_license_pic());//执照

                            if(data.getData()!=null){
                                // Status 0 and 1 set their label and hide the edit button. Status
                                // 2 sets its label, keeps editing possible and shows the reason
                                // row with the server message. Any other value changes none of
                                // these views.
                                if(data.getData().getStatus()==0){
                                    TextView tv_right = (TextView) $(R.id.tv_right);
                                    tv_right.setText("审核中");
                                    btn_edit.setVisibility(View.GONE);
                                } else if(data.getData().getStatus()==1){
                                    TextView tv_right = (TextView) $(R.id.tv_right);
                                    tv_right.setText("审核通过");
                                    btn_edit.setVisibility(View.GONE);
                                } else if(data.getData().getStatus()==2){
                                    TextView tv_right = (TextView) $(R.id.tv_right);
                                    tv_right.setText("审核不通过");
                                    ll_reason.setVisibility(View.VISIBLE);
                                    tv_reason.setText(data.getData().getMessage());
                                }
                            }


                            type = data.getData().getType();
                            // An exact match on the individual-business label gives the individual
                            // captions. Every other type gets the company captions, for example
                            // legal representative instead of operator.
                            if(data.getData().getType().equals("个体工商户")){
                                tv1.setText("个体工商户名称");
                                tv3.setText("经营者");
                                tv2.setText("个体工商户营业执照");
                                tv4.setText("个体工商户营业执照");
                            } else {
                                tv1.setText("公司名称");
                                tv3.setText("法人代表");
                                tv2.setText("统一社会信用代码");
                                tv4.setText("统一社会信用代码");
                            }

                            et_company.setText(data.getData().getCompany_name());
                            et_name.setText(data.getData().getName());
                            et_tel.setText(data.getData().getPhone());
                            tv_address.setText(data.getData().getProvinces());
                            et_address.setText(data.getData().getAddress());
                            et_business.setText(data.getData().getBusiness_license());
                            et_idcard.setText(data.getData().getIdcard());
                            // The same three URLs stored in list are loaded into the thumbnails,
                            // so a tapped thumbnail and its preview show the same image.
                            ImageLoaderImpl.getInstance().display(data.getData().getIdcard_pic_front(),iv_idcard_front);
                            ImageLoaderImpl.getInstance().display(data.getData().getIdcard_pic_back(),iv_idcard_back);
                            ImageLoaderImpl.getInstance().display(data.getData().getBusiness_license_pic(),iv_licence);
                        }
                    }
                });
    }

    @Override
    public void success(Object... o) {

    }

    @Override
    public void error(Object... o) {

    }
}
