/*
 * Shows the details of one shipping quote and lets the user edit or delete it. initViews reads the
 * id, typecode and isto extras, starts the detail request and binds the views. getShipDetail
 * fetches the record over HTTP, parses it with Gson into ShippingDetailBean, keeps it in
 * shippingChoiceBean and copies its fields into the text views; onResume repeats that request. The
 * edit button picks its target screen from typecode, and the non-"海运" route needs the stored bean.
 * The delete button sends a delete to the same record path and closes the screen once it succeeds.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.ShippingDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class ShippingDetailActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title,tv_right,tv_ship1,tv_ship2,tv_ship3,tv_ship4,tv_ship5,tv_ship6,tv_ship7,tv_ship8,tv_ship9,tv_ship10;
    private TextView tv_ship11,tv_ship12,tv_ship13,tv_ship14,tv_ship15,tv_ship16,tv_ship17,tv_ship18,tv_ship19;
    private TextView tv_bjrq,tv_xjr,tv_xjrq,bj_type,et_bz,tv_jzbj;
    /**
     * Record id and category from the launching Intent; mId builds both the fetch and the delete
     * URLs, and typecode decides where the edit button leads.
     */
    private String mId,typecode;
    /**
     * Latest parsed detail response, replaced on every successful fetch and null until the first
     * one arrives.
     */
    private ShippingDetailBean shippingChoiceBean;
    private TextView bt_delete;
    /**
     * Overwritten from the isto extra; when true the delete button is made visible.
     */
    private boolean isto=false;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... obs) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Checking null first means a missing typecode extra takes the else branch instead
                // of throwing; only the exact string "海运" opens NewShippingActivity.
                if(null!=typecode && typecode.equals("海运")){
                    // The sea route needs only the record id from the Intent, passed with edit=1
                    // and isto=true, so it works before the detail response has arrived.
                    Intent intent = new Intent(this, NewShippingActivity.class);
                    intent.putExtra("id",mId);
                    intent.putExtra("edit",1);
                    intent.putExtra("isto",true);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(this,ShippingBoajiaDetailActivity.class);
                    // Reads shippingChoiceBean, which is assigned only in the detail request's
                    // success callback. This branch therefore does nothing until that response has
                    // arrived.
                    if(null==shippingChoiceBean || null==shippingChoiceBean.getData()){
                        break;
                    }
                    // The enquiry id is taken from the fetched record rather than from the
                    // launching Intent; the record id and the fixed jk value "SXSHIPPINGDETAIL"
                    // are sent with it.
                    intent.putExtra("enquiry",shippingChoiceBean.getData().getEnquiryid());
                    intent.putExtra("id",mId);
                    intent.putExtra("jk", "SXSHIPPINGDETAIL");
                    startActivity(intent);
                }

                break;
            case R.id.bt_delete:
                del();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shippingdetail1;
    }

    @Override
    protected void initViews(){
        // The extras are read first because mId must be set before getShipDetail builds its URL,
        // and isto before the delete button's visibility is decided below.
        Intent intent=getIntent();
        mId=intent.getStringExtra("id");
        typecode=intent.getStringExtra("typecode");
        isto=intent.getBooleanExtra("isto",false);
        getShipDetail();
        iv_back= (ImageView) $(R.id.iv_back);
        tv_title= (TextView) $(R.id.tv_title);
        tv_title.setText("报价详情");

        tv_right= (TextView) $(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("编辑");

        tv_ship1= (TextView) $(R.id.tv_ship1);
        tv_ship2= (TextView) $(R.id.tv_ship2);
        tv_ship3= (TextView) $(R.id.tv_ship3);
        tv_ship4= (TextView) $(R.id.tv_ship4);
        tv_ship5= (TextView) $(R.id.tv_ship5);
        tv_ship6= (TextView) $(R.id.tv_ship6);
        tv_ship7= (TextView) $(R.id.tv_ship7);
        tv_ship8= (TextView) $(R.id.tv_ship8);
        tv_ship9= (TextView) $(R.id.tv_ship9);
        tv_ship10= (TextView) $(R.id.tv_ship10);
        tv_ship11= (TextView) $(R.id.tv_ship11);
        tv_ship12= (TextView) $(R.id.tv_ship12);
        tv_ship13= (TextView) $(R.id.tv_ship13);
        tv_ship14= (TextView) $(R.id.tv_ship14);
        tv_ship15= (TextView) $(R.id.tv_ship15);
        tv_ship16= (TextView) $(R.id.tv_ship16);
        tv_ship17= (TextView) $(R.id.tv_ship17);
        tv_ship18= (TextView) $(R.id.tv_ship18);
        tv_ship19= (TextView) $(R.id.tv_ship19);

        bt_delete=(TextView) $(R.id.bt_delete);

        // Delete is made visible only when the caller passed isto=true; otherwise the button keeps
        // the visibility given by the layout.
        if(isto){
            bt_delete.setVisibility(View.VISIBLE);
        }

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        bt_delete.setOnClickListener(this);

        tv_bjrq=(TextView) $(R.id.tv_bjrq);
        tv_xjr=(TextView) $(R.id.tv_xjr);
        tv_xjrq=(TextView) $(R.id.tv_xjrq);
        bj_type=(TextView) $(R.id.bj_type);
        et_bz=(TextView) $(R.id.et_bz);
        tv_jzbj=(TextView) $(R.id.tv_jzbj);
    }

    private void getShipDetail(){
        OKHttpUitls oKHttpUitls=new OKHttpUitls();
        // Builds base/id?token=..., e.g. with mId "42" the request goes to SXSHIPPINGDETAIL +
        // "/42?token=" followed by the signed-in user's userCenterToken; String.format writes a
        // null mId as "null".
        oKHttpUitls.get(String.format("%s/%s?token=%s", WebAPI.SXSHIPPINGDETAIL,mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        oKHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String ex) {
                // A failed request only shows the error text; the views and shippingChoiceBean
                // keep their previous values.
                ToastUtil.showToast(ex);
            }

            @Override
            public void success(String body) {
                Gson gson=new Gson();
                // Each response replaces the stored bean, so the edit button's non-sea branch uses
                // the most recently loaded enquiry id.
                shippingChoiceBean=gson.fromJson(body, ShippingDetailBean.class);
                // Each label receives one field of the record's data object as returned, with no
                // formatting applied here.
                tv_ship1.setText(shippingChoiceBean.getData().getRiseport());
                tv_ship2.setText(shippingChoiceBean.getData().getGoalport());
                tv_ship3.setText(shippingChoiceBean.getData().getShippinghouse());
                tv_ship4.setText(shippingChoiceBean.getData().getValiditydate());
                tv_ship5.setText(shippingChoiceBean.getData().getSaildate());
                tv_ship6.setText(shippingChoiceBean.getData().getBoxmoney20());
                tv_ship7.setText(shippingChoiceBean.getData().getBoxmoney40());
                tv_ship8.setText(shippingChoiceBean.getData().getBoxmoney40HQ());
                tv_ship9.setText(shippingChoiceBean.getData().getBoxmoney45());
                tv_ship10.setText(shippingChoiceBean.getData().getName());
                tv_ship11.setText(shippingChoiceBean.getData().getLinkman());
                tv_ship12.setText(shippingChoiceBean.getData().getTel());
                tv_ship13.setText(shippingChoiceBean.getData().getOffertype());
                tv_ship14.setText(shippingChoiceBean.getData().getSailperiod());
                tv_ship15.setText(shippingChoiceBean.getData().getWharf());
                tv_ship16.setText(shippingChoiceBean.getData().getTranport());
                tv_ship17.setText(shippingChoiceBean.getData().getSailday());
                tv_ship18.setText(shippingChoiceBean.getData().getStartday());
                tv_ship19.setText(shippingChoiceBean.getData().getEndday());

                tv_bjrq.setText(shippingChoiceBean.getData().getDate());
                tv_xjr.setText(shippingChoiceBean.getData().getEnquiryuname());
                tv_xjrq.setText(shippingChoiceBean.getData().getEnquirydate());
                et_bz.setText(shippingChoiceBean.getData().getBz());
                bj_type.setText(shippingChoiceBean.getData().getBjtype());
                tv_jzbj.setText(shippingChoiceBean.getData().getCloseday());

            }
        });
    }

    private void del(){
        // Each of the three callbacks below calls loading(false), so the indicator started here is
        // cleared whether the delete succeeds, returns an error code or fails outright.
        loading(true);
        HttpManager.post(ShippingDetailActivity1.this)
                .url(WebAPI.SXSHIPPINGDETAIL+"/"+mId)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        ToastUtil.showToast("删除成功");
                        // Closing after a successful delete returns the user to the caller instead
                        // of leaving a screen for a removed record.
                        finish();
                    }

                    @Override
                    public void onError(int code, String err) {
                        loading(false);
                        ToastUtil.showToast(err);
                    }

                    @Override
                    public void onFail() {
                        // No message here, unlike onError; only the loading indicator is cleared.
                        loading(false);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Fetches again each time the screen returns to the foreground, so the record is reloaded
        // when the user comes back from the edit screens.
        getShipDetail();
        super.onResume();
    }
}
