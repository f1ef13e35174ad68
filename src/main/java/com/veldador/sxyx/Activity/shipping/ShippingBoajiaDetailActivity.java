/*
 * Shows a quote form for a shipping enquiry, fills it from the server and posts the quote back.
 * initViews reads the intent extras, starts two suggestion-list requests for the wharf and
 * transfer-port fields, and loads either the enquiry (getShipDetail) or an existing quote
 * (getShipDetail1), depending on the jk extra. Those loaders fill the form, decide which
 * container-price rows are visible, and set the port and carrier name/id fields that submission
 * later sends. The submit button is validated in onClick, which then calls NewShip or NewShip1
 * using the same jk test. Choosers, a date picker and onActivityResult write their picks straight
 * into text fields.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.CorporateCertificationActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.GetCacheBean;
import com.veldador.sxyx.Bean.ShippingBaojiaDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * 报价
 */
public class ShippingBoajiaDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_1;
    private TextView tv_ship1;
    private RelativeLayout rl_2;
    private TextView tv_ship2;
    private RelativeLayout rl_3;
    private TextView tv_ship3;
    /**
     * tv_ship5 to tv_ship9 are the editable sail date and the 20', 40', 40HQ and 45' prices, in
     * the same order that NewShip and NewShip1 send them as saildate and boxmoney20 through
     * boxmoney45.
     */
    private EditText tv_ship5;
    private EditText tv_ship6;
    private EditText tv_ship7;
    private EditText tv_ship8;
    private EditText tv_ship9;
    /**
     * Opens the offer-type chooser (publishHeadline), whose pick lands in tv_ship10 and is sent as
     * offertype.
     */
    private RelativeLayout rl_5;
    private TextView tv_ship10;
    private TextView tv_ship11;
    private TextView tv_ship12;
    private TextView tv_ship13;
    private TextView bt_yes;
    /**
     * Each container-price row here is shown or hidden together with its matching v_ divider view
     * by the detail loaders, never one without the other.
     */
    private RelativeLayout re_45;
    private RelativeLayout re_40hq;
    private RelativeLayout re_40;
    private RelativeLayout re_20;
    private TextView tv_county;
    private EditText et_cq;
    private AutoCompleteTextView et_mt;
    private AutoCompleteTextView et_zzg;
    private EditText tv_hc;
    private TextView tv_right;
    private TextView tv_yx_starttime;
    private TextView tv_yx_endtime;
    private RelativeLayout re_starttime;
    private RelativeLayout re_endtime;

    /**
     * Port and carrier names with their ids. They are set only by the detail loaders or
     * onActivityResult and are sent as they stand by NewShip and NewShip1, so they stay null if
     * neither has run.
     */
    private String riseport;
    private String riseportid;
    private String goalport;
    private String goalportid;
    private String shippinghouse;
    private String shippinghouseid;
    private boolean isadd;
    /**
     * Both choosers are created on first use and then reused, so each option list is built only
     * once per screen.
     */
    private ChoosePopupWindow popupWindow;
    private ChoosePopupWindow popupWindow1;
    private List<String> choose;
    private List<String> choose1;
    private int edit = 0;
    /**
     * Value of the "id" extra, also used as the path segment of both detail URLs. NewShip sends it
     * as enquiryid, while NewShip1 sends it as id and sends enquiry as enquiryid instead.
     */
    private String mId = "";
    private String enquiry = "";
    /**
     * Written by both suggestion callbacks, so it holds whichever response parsed last; each
     * callback reads it only right after parsing its own result.
     */
    private GetCacheBean getCacheBean;
    private TextView tv_xx;
    private ImageView iv_xx;
    /**
     * Stays null until a detail load succeeds; onClick checks for null first, so the carrier
     * chooser and the container-price checks are skipped while loading.
     */
    private ShippingBaojiaDetailBean shippingChoiceBean;
    /**
     * Replaced by the intent extra in initViews and may become null there; getShipDetail compares
     * it with Objects.equals, so null takes the non-"2" branch.
     */
    private String isoffer = "1";
    private View v_20;
    private View v_40;
    private View v_40hq;
    private View v_45;
    private EditText et_bz;
    private TextView tv_ship20;
    private RelativeLayout rl_10;
    /**
     * The value "SXSHIPPINGDETAIL" puts the screen in quote-editing mode: details come from
     * getShipDetail1, container-price checks are skipped and submit goes through NewShip1. Any
     * other value, including null, takes the enquiry path.
     */
    private String jk="";
    private TextView tv_ship21;


    @Override
    public void error(Object... errors) {
    }

    @Override
    public void success(Object... objects) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Preferences.saveString("isFromFinish", "1");
                finish();
                break;

            case R.id.rl_3:
                // The carrier chooser opens only when the loaded detail carries an empty carrier.
                // It is started with request code 1, but onActivityResult routes on the result
                // code, so the chooser must finish with 3 for the carrier to be stored.
                if (shippingChoiceBean != null && Objects.equals(shippingChoiceBean.getData().getShippinghouse(), "")) {
                Intent intent1 = new Intent(this, ShippingChoiceActivity.class);
                intent1.putExtra("type", 3);
                startActivityForResult(intent1, 1);
                }
                break;

            case R.id.rl_5:
                publishHeadline();
                break;

            case R.id.re_starttime:

                // Both date rows share one picker method and pass in the TextView that should
                // receive the picked date.
                onOptionPicker(tv_yx_starttime);
                break;

            case R.id.re_endtime:

                onOptionPicker(tv_yx_endtime);
                break;

            case R.id.rl_10:

                publishHeadline1();
                break;

            case R.id.bt_yes:
                // Checks run top to bottom and stop at the first empty field with a toast, so the
                // carrier is always reported before any other missing value.
                if (Objects.equals(tv_ship3.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写船公司");
                    return;
                }
                // Container prices are required only outside editing mode and only once a detail
                // with a non-null bontype has loaded; each check requires the price box for a type
                // listed in bontype.
                if ((jk == null || !jk.equals("SXSHIPPINGDETAIL"))
                        && shippingChoiceBean != null
                        && shippingChoiceBean.getData().getBontype() != null) {
                        // The 20', 40HQ and 45' checks use plain substring matching on the
                        // pipe-separated bontype, so "boxmoney20|boxmoney45" requires tv_ship6 and
                        // tv_ship9 and nothing else.
                        if (shippingChoiceBean.getData().getBontype().contains("boxmoney20")) {
                            if (Objects.equals(tv_ship6.getText().toString(), "")) {
                                ToastUtil.showToast("必须填写20'");
                                return;
                            }
                        }
                        // Wrapping bontype in pipes keeps "boxmoney40HQ" from also demanding a 40'
                        // price. For "boxmoney20|boxmoney40HQ", the string
                        // "|boxmoney20|boxmoney40HQ|" has no "|boxmoney40|", although a plain
                        // contains("boxmoney40") would be true.
                        if (("|" + shippingChoiceBean.getData().getBontype() + "|").contains("|boxmoney40|")) {
                            if (Objects.equals(tv_ship7.getText().toString(), "")) {
                                ToastUtil.showToast("必须填写40'");
                                return;
                            }

                        }
                        if (shippingChoiceBean.getData().getBontype().contains("boxmoney40HQ")) {
                            if (Objects.equals(tv_ship8.getText().toString(), "")) {
                                ToastUtil.showToast("必须填写40HQ");
                                return;
                            }

                        }
                        if (shippingChoiceBean.getData().getBontype().contains("boxmoney45")) {
                            if (Objects.equals(tv_ship9.getText().toString(), "")) {
                                ToastUtil.showToast("必须填写45'");
                                return;
                            }

                        }
                }
                // These fields are required in every mode. Only the raw text is compared with "",
                // so a field holding only spaces passes here and is then sent as "" after the trim
                // in NewShip.
                if (Objects.equals(et_cq.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写船期");
                    return;
                }
                if (Objects.equals(et_mt.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写码头");
                    return;
                }
                if (Objects.equals(et_zzg.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写中转港");
                    return;
                }
                if (Objects.equals(tv_hc.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写航程（天）");
                    return;
                }
                if (Objects.equals(tv_yx_starttime.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写有效起始日期");
                    return;
                }

                if (Objects.equals(tv_yx_endtime.getText().toString(), "")) {
                    ToastUtil.showToast("必须填写有效截止日期");
                    return;
                }
                // Repeats the jk test from initViews, so the submit variant matches the loader
                // that filled the form; a null jk uses NewShip.
                if (jk!=null) {
                    if (jk.equals("SXSHIPPINGDETAIL")) {
                        NewShip1();
                    } else {
                        NewShip();
                    }
                } else {
                    NewShip();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes on resultCode rather than requestCode. The chooser is expected to finish with 1,
        // 2 or 3 for the rise port, goal port or carrier, and any other code, including
        // RESULT_CANCELED (0) and RESULT_OK (-1), changes nothing.
        switch (resultCode) {
            case 1:
                // Both the name and its id are kept because submit sends the id alongside the
                // shown name; only the name is displayed.
                riseport = data.getStringExtra("riseport");
                riseportid = data.getStringExtra("riseportid");
                tv_ship1.setText(riseport);

                break;
            case 2:
                goalport = data.getStringExtra("goalport");
                goalportid = data.getStringExtra("goalportid");
                tv_ship2.setText(goalport);
                break;
            case 3:
                shippinghouse = data.getStringExtra("shippinghouse");
                shippinghouseid = data.getStringExtra("shippinghouseid");
                tv_ship3.setText(shippinghouse);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons as a side effect before returning the layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shipping_baojia_detail;
    }

    @Override
    protected void initViews() {
        // These requests, and the detail load below, start before any view is looked up. Their
        // callbacks write to et_mt, et_zzg and the form fields, so they rely on being delivered
        // after this method has finished binding the views.
        getcache_tranport();
        getcache_wharf();
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so mId, enquiry, isoffer and jk can all
        // be null from here on.
        mId = intent.getStringExtra("id");
        enquiry = intent.getStringExtra("enquiry");
        isoffer = intent.getStringExtra("isoffer");
        isadd = intent.getBooleanExtra("isadd", false);
        jk = intent.getStringExtra("jk");
        // Chooses the loader by the same rule onClick later uses to choose the submit call, so the
        // form and the post always belong to the same mode.
        if (jk != null) {
            if (jk.equals("SXSHIPPINGDETAIL")) {
                getShipDetail1();
            } else {
                getShipDetail();
            }
        } else {
            getShipDetail();
        }

        tv_title.setText("报价");
        rl_1 = (RelativeLayout) $(R.id.rl_1);
        tv_ship1 = (TextView) $(R.id.tv_ship1);
        rl_2 = (RelativeLayout) $(R.id.rl_2);
        tv_ship2 = (TextView) $(R.id.tv_ship2);
        rl_3 = (RelativeLayout) $(R.id.rl_3);
        tv_ship3 = (TextView) $(R.id.tv_ship3);
        tv_ship5 = (EditText) $(R.id.tv_ship5);
        tv_ship6 = (EditText) $(R.id.tv_ship6);
        tv_ship7 = (EditText) $(R.id.tv_ship7);
        tv_ship8 = (EditText) $(R.id.tv_ship8);
        tv_ship9 = (EditText) $(R.id.tv_ship9);
        rl_5 = (RelativeLayout) $(R.id.rl_5);
        tv_ship10 = (TextView) $(R.id.tv_ship10);
        tv_ship11 = (TextView) $(R.id.tv_ship11);
        tv_ship12 = (TextView) $(R.id.tv_ship12);
        tv_ship13 = (TextView) $(R.id.tv_ship13);
        bt_yes = (TextView) $(R.id.bt_yes);
        tv_right = (TextView) $(R.id.tv_right);

        tv_right.setText("提交");

        iv_back.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        bt_yes.setOnClickListener(this);
        re_45 = (RelativeLayout) $(R.id.re_45);
        re_40hq = (RelativeLayout) $(R.id.re_40hq);
        re_40 = (RelativeLayout) $(R.id.re_40);
        re_20 = (RelativeLayout) $(R.id.re_20);
        v_20 = $(R.id.v_20);
        v_40 = $(R.id.v_40);
        v_40hq = $(R.id.v_40hq);
        v_45 = $(R.id.v_45);

        tv_county = (TextView) $(R.id.tv_county);
        et_cq = (EditText) $(R.id.et_cq);
        et_mt = (AutoCompleteTextView) $(R.id.et_mt);
        et_zzg = (AutoCompleteTextView) $(R.id.et_zzg);
        et_mt.setThreshold(1);//设置输入一个字符 提示，默认为2
        et_zzg.setThreshold(1);//设置输入一个字符 提示，默认为2
        tv_hc = (EditText) $(R.id.tv_hc);
        tv_yx_starttime = (TextView) $(R.id.tv_yx_starttime);
        tv_yx_endtime = (TextView) $(R.id.tv_yx_endtime);
        re_starttime = (RelativeLayout) $(R.id.re_starttime);
        re_endtime = (RelativeLayout) $(R.id.re_endtime);
        re_starttime.setOnClickListener(this);
        re_endtime.setOnClickListener(this);

        tv_xx = (TextView) $(R.id.tv_xx);
        iv_xx = (ImageView) $(R.id.iv_xx);


        tv_ship20 = (TextView) $(R.id.tv_ship20);
        rl_10 = (RelativeLayout) $(R.id.rl_10);
        rl_10.setOnClickListener(this);

        tv_ship21 = (TextView) $(R.id.tv_ship21);
        et_bz = (EditText) $(R.id.et_bz);

    }

    /**
     * Builds the offer-type chooser and its two options once. The item listener and the data are
     * set again on every open; picking an entry writes its text into tv_ship10.
     */
    private void publishHeadline() {
        if (popupWindow == null) {
            popupWindow = new ChoosePopupWindow(ShippingBoajiaDetailActivity.this);
            choose = new ArrayList<>();
            choose.add("整柜");
            choose.add("拼柜");

        }

        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                // The chooser passes the tapped position as the data object, which is unboxed to
                // int and used to index choose, so 0 gives the first option and 1 the second.
                int index = (int) data;
                tv_ship10.setText(choose.get(index));


            }
        });

        popupWindow.setData(choose);

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same pattern as publishHeadline, for the value shown in tv_ship20 and sent as bjtype;
     * getShipDetail1 puts the first of these options there when the server has none.
     */
    private void publishHeadline1() {
        if (popupWindow1 == null) {
            popupWindow1 = new ChoosePopupWindow(ShippingBoajiaDetailActivity.this);
            choose1 = new ArrayList<>();
            choose1.add("套约");
            choose1.add("不套约");

        }

        popupWindow1.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                int index = (int) data;
                tv_ship20.setText(choose1.get(index));


            }
        });

        popupWindow1.setData(choose1);

        popupWindow1.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Today's date is kept here and refreshed each time the picker opens; it is used only to
     * preselect the picker.
     */
    private int year1 = 0;
    private int month1 = 0;
    private int day;

    public void onOptionPicker(final TextView timeText) {

        Calendar calendar = Calendar.getInstance();
        // With the zone fixed, the preselected day follows GMT+8 whatever the device zone is: at
        // 20:00 UTC the picker already shows the next calendar day.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));//获取东八区时间
        year1 = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give the picker 1 to 12; March comes back
        // as 2 and is passed as 3.
        month1 = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);// 获取日
        DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setRangeStart(2010, 10, 14);
        picker.setRangeEnd(2029, 11, 11);
        picker.setSelectedItem(year1, month1, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker's strings are joined with hyphens, and this same text is later posted
                // as startday or endday without any parsing.
                timeText.setText(year + "-" + month + "-" + day + "");
            }
        });
        picker.show();
    }

    private void NewShip() {
        // The loading indicator is turned off again in all three callbacks below: fail, error and
        // success.
        loading(true);
        // Posts a new quote. Form values are read straight from the views at call time, while the
        // ports and carrier come from the fields filled by the detail loader or onActivityResult.
        HttpManager.post().url(WebAPI.SXSHIPPINGDETAIL)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("enquiryid", mId)
                .addParams("riseport", riseport)
                .addParams("riseportid", riseportid)
                .addParams("goalport", goalport)
                .addParams("goalportid", goalportid)
                .addParams("shippinghouse", shippinghouse)
                .addParams("shippinghouseid", shippinghouseid)
                .addParams("validitydate", "2019-8-17")
                .addParams("saildate", tv_ship5.getText().toString().trim())
                .addParams("boxmoney20", tv_ship6.getText().toString().trim())
                .addParams("boxmoney40", tv_ship7.getText().toString().trim())
                .addParams("boxmoney40HQ", tv_ship8.getText().toString().trim())
                .addParams("boxmoney45", tv_ship9.getText().toString().trim())
                .addParams("offertype", tv_ship10.getText().toString().trim())
                .addParams("sailperiod", "" + et_cq.getText().toString().trim())
                .addParams("wharf", "" + et_mt.getText().toString().trim())
                .addParams("tranport", "" + et_zzg.getText().toString().trim())
                .addParams("sailday", "" + tv_hc.getText().toString().trim())
                .addParams("startday", tv_yx_starttime.getText().toString().trim())
                .addParams("endday", tv_yx_endtime.getText().toString().trim())
                .addParams("bjtype", tv_ship20.getText().toString().trim())
                .addParams("bz", et_bz.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        // The server message is always shown. When it contains the not-a-forwarder
                        // text, a dialog also offers to open CorporateCertificationActivity with
                        // shipping=1; cancelling the dialog does nothing.
                        loading(false);
                        ToastUtil.showToast(msg);
                        if (msg.contains("你不是货代公司，不能报价，请联系公司分配账号")) {
                            DialogHelper.show(ShippingBoajiaDetailActivity.this, "您还不是货代暂时不能报价?",
                                    "注册货代", "取消", new DialogHelper.DialogHelperCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(ShippingBoajiaDetailActivity.this, CorporateCertificationActivity.class);
                                            intent.putExtra("shipping", 1);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        loading(false);
                        // The success toast appears for any parsed response, but the screen closes
                        // only when code is 200, so other codes leave the form open.
                        ToastUtil.showToast("成功");

                        if (baseResponse.code == 200) {
                            finish();

                        }
                    }
                });
    }

    //修改
    private void NewShip1() {
        // Posts to the same URL as NewShip with the same fields. The only differences are the
        // added id (mId) and enquiryid taken from the enquiry extra instead of mId.
        loading(true);
        HttpManager.post().url(WebAPI.SXSHIPPINGDETAIL)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("enquiryid", enquiry)
                .addParams("id", mId)
                .addParams("riseport", riseport)
                .addParams("riseportid", riseportid)
                .addParams("goalport", goalport)
                .addParams("goalportid", goalportid)
                .addParams("shippinghouse", shippinghouse)
                .addParams("shippinghouseid", shippinghouseid)
                .addParams("validitydate", "2019-8-17")
                .addParams("saildate", tv_ship5.getText().toString().trim())
                .addParams("boxmoney20", tv_ship6.getText().toString().trim())
                .addParams("boxmoney40", tv_ship7.getText().toString().trim())
                .addParams("boxmoney40HQ", tv_ship8.getText().toString().trim())
                .addParams("boxmoney45", tv_ship9.getText().toString().trim())
                .addParams("offertype", tv_ship10.getText().toString().trim())
                .addParams("sailperiod", "" + et_cq.getText().toString().trim())
                .addParams("wharf", "" + et_mt.getText().toString().trim())
                .addParams("tranport", "" + et_zzg.getText().toString().trim())
                .addParams("sailday", "" + tv_hc.getText().toString().trim())
                .addParams("startday", tv_yx_starttime.getText().toString().trim())
                .addParams("endday", tv_yx_endtime.getText().toString().trim())
                .addParams("bjtype", tv_ship20.getText().toString().trim())
                .addParams("bz", et_bz.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                        if (msg.contains("你不是货代公司，不能报价，请联系公司分配账号")) {
                            DialogHelper.show(ShippingBoajiaDetailActivity.this, "您还不是货代暂时不能报价?",
                                    "注册货代", "取消", new DialogHelper.DialogHelperCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(ShippingBoajiaDetailActivity.this, CorporateCertificationActivity.class);
                                            intent.putExtra("shipping", 1);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        loading(false);
                        ToastUtil.showToast("成功");

                        // As in NewShip, the screen closes only on code 200; the success toast is
                        // shown before that check either way.
                        if (baseResponse.code == 200) {
                            finish();

                        }
                    }
                });
    }

    /**
     * Loads the enquiry from ENQUIRYS/{mId} with the token as a query parameter and fills the form
     * from it. The listener is attached after get() is called, so it relies on the result being
     * delivered after this method returns.
     */
    private void getShipDetail() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s/%s?token=%s", WebAPI.ENQUIRYS, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void success(String result) {
                // The raw body is tested before parsing, so an invalid-token reply sends the user
                // to LoginActivity and never reaches Gson or the form.
                if (result.contains("无效token")) {
                    ToastUtil.showToast("无效token");
                    LoginActivity.start(ShippingBoajiaDetailActivity.this, false);
                    return;
                }
                Gson gson = new Gson();
                shippingChoiceBean = gson.fromJson(result, ShippingBaojiaDetailBean.class);
                // The not-a-forwarder message hides tv_xx and iv_xx and shows the registration
                // dialog. Any other message that is neither empty nor the success text is only
                // toasted, and in both cases the form is still filled below.
                if (shippingChoiceBean.getMsg().contains("你不是货代公司，不能报价，请联系公司分配账号")) {
                    tv_xx.setVisibility(View.GONE);
                    iv_xx.setVisibility(View.INVISIBLE);
                    DialogHelper.show(ShippingBoajiaDetailActivity.this, "您还不是货代暂时不能报价?",
                            "注册货代", "取消", new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ShippingBoajiaDetailActivity.this, CorporateCertificationActivity.class);
                                    intent.putExtra("shipping", 1);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    if (!shippingChoiceBean.getMsg().equals("") && !shippingChoiceBean.getMsg().equals("成功")) {
                        ToastUtil.showToast(shippingChoiceBean.getMsg());

                    }
                }
                if (shippingChoiceBean.getData().getBontype() != null) {
                    // split takes a regular expression, so the pipe must be escaped;
                    // "boxmoney20|boxmoney40HQ" becomes ["boxmoney20", "boxmoney40HQ"].
                    String[] bontype = shippingChoiceBean.getData().getBontype().split("\\|");
                    boolean has20 = false;
                    boolean has40 = false;
                    boolean has40hq = false;
                    boolean has45 = false;
                    // Each token is matched exactly, so "boxmoney40HQ" sets has40hq but not has40.
                    // For the example above, the 20' and 40HQ rows are shown and the 40' and 45'
                    // rows are hidden.
                    for (int i = 0; i < bontype.length; i++) {
                        if (bontype[i].equals("boxmoney20")) {
                            has20 = true;
                        }
                        if (bontype[i].equals("boxmoney40")) {
                            has40 = true;

                        }
                        if (bontype[i].equals("boxmoney40HQ")) {
                            has40hq = true;

                        }
                        if (bontype[i].equals("boxmoney45")) {
                            has45 = true;

                        }
                    }

                    // When bontype is null this whole block is skipped and every row keeps the
                    // visibility it has in the layout.
                    if (has20) {
                        re_20.setVisibility(View.VISIBLE);
                        v_20.setVisibility(View.VISIBLE);
                    } else {
                        re_20.setVisibility(View.GONE);
                        v_20.setVisibility(View.GONE);
                    }
                    if (has40) {
                        re_40.setVisibility(View.VISIBLE);
                        v_40.setVisibility(View.VISIBLE);

                    } else {
                        re_40.setVisibility(View.GONE);
                        v_40.setVisibility(View.GONE);

                    }
                    if (has40hq) {
                        re_40hq.setVisibility(View.VISIBLE);
                        v_40hq.setVisibility(View.VISIBLE);

                    } else {
                        re_40hq.setVisibility(View.GONE);
                        v_40hq.setVisibility(View.GONE);

                    }
                    if (has45) {
                        re_45.setVisibility(View.VISIBLE);
                        v_45.setVisibility(View.VISIBLE);

                    } else {
                        re_45.setVisibility(View.GONE);
                        v_45.setVisibility(View.GONE);

                    }
                }

                // bz is copied only when it is non-null, while closeday is set on tv_ship21
                // whatever its value.
                if (shippingChoiceBean.getData().getBz() != null) {
                    et_bz.setText(shippingChoiceBean.getData().getBz());

                }

                tv_ship21.setText(shippingChoiceBean.getData().getCloseday());

                // An empty or null bjtype leaves tv_ship20 with its layout text rather than
                // clearing it.
                if (shippingChoiceBean.getData().getBjtype() != null) {
                    if (!shippingChoiceBean.getData().getBjtype().equals("")) {
                        tv_ship20.setText(shippingChoiceBean.getData().getBjtype());
                    }
                }


                tv_county.setText(shippingChoiceBean.getData().getCountry_na());
                et_cq.setText(shippingChoiceBean.getData().getSailperiod());
                et_mt.setText(shippingChoiceBean.getData().getWharf());
                et_zzg.setText(shippingChoiceBean.getData().getTranport());
                tv_hc.setText(shippingChoiceBean.getData().getSailday());
                tv_yx_starttime.setText(shippingChoiceBean.getData().getStartday());
                tv_yx_endtime.setText(shippingChoiceBean.getData().getEndday());

                // With isoffer "2", every quote field, including the carrier and its id, comes
                // from the detail itself. Otherwise only the ports come from the detail, and the
                // prices, carrier and sail date come from myoffer when it is present.
                if (Objects.equals(isoffer, "2")) {
                    tv_ship1.setText(shippingChoiceBean.getData().getRiseport());
                    tv_ship2.setText(shippingChoiceBean.getData().getGoalport());
                    tv_ship3.setText(shippingChoiceBean.getData().getShippinghouse());

                    tv_ship5.setText(shippingChoiceBean.getData().getSaildate());

                    tv_ship6.setText(shippingChoiceBean.getData().getBoxmoney20());
                    tv_ship7.setText(shippingChoiceBean.getData().getBoxmoney40());

                    tv_ship8.setText(shippingChoiceBean.getData().getBoxmoney40HQ());
                    tv_ship9.setText(shippingChoiceBean.getData().getBoxmoney45());

                    tv_ship10.setText(shippingChoiceBean.getData().getOffertype());
                    riseport = shippingChoiceBean.getData().getRiseport();
                    riseportid = shippingChoiceBean.getData().getRiseportid();
                    goalport = shippingChoiceBean.getData().getGoalport();
                    goalportid = shippingChoiceBean.getData().getGoalportid();
                    shippinghouse = shippingChoiceBean.getData().getShippinghouse();
                    shippinghouseid = shippingChoiceBean.getData().getShippinghouseid();

                    tv_ship3.setText(shippingChoiceBean.getData().getShippinghouse());

                    // tv_ship11 shows the logged-in user's name from the cache; tv_ship12 shows
                    // the applicant name from the response.
                    tv_ship11.setText(UserInfoCache.getInstance().getUserInfo().username);
                    tv_ship12.setText(shippingChoiceBean.getData().getApplyuname());
                    tv_ship13.setText(shippingChoiceBean.getData().getDate());
                } else {
                    tv_ship1.setText(shippingChoiceBean.getData().getRiseport());
                    tv_ship2.setText(shippingChoiceBean.getData().getGoalport());

                    // Without myoffer, the price boxes, sail date and carrier fields keep their
                    // current values, so shippinghouse and shippinghouseid stay null unless a
                    // chooser result has set them.
                    if (shippingChoiceBean.getData().getMyoffer() != null) {
                        tv_ship6.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney20());
                        tv_ship7.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney40());
                        tv_ship8.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney40HQ());
                        tv_ship9.setText(shippingChoiceBean.getData().getMyoffer().getBoxmoney45());
                        shippinghouse = shippingChoiceBean.getData().getMyoffer().getShippinghouse();
                        shippinghouseid = shippingChoiceBean.getData().getMyoffer().getShippinghouseid();
                        tv_ship3.setText(shippingChoiceBean.getData().getMyoffer().getShippinghouse());

                        tv_ship5.setText(shippingChoiceBean.getData().getMyoffer().getSaildate());
                    }


                    tv_ship10.setText(shippingChoiceBean.getData().getOffertype());
                    riseport = shippingChoiceBean.getData().getRiseport();
                    riseportid = shippingChoiceBean.getData().getRiseportid();
                    goalport = shippingChoiceBean.getData().getGoalport();
                    goalportid = shippingChoiceBean.getData().getGoalportid();
                    tv_ship11.setText(UserInfoCache.getInstance().getUserInfo().username);
                    tv_ship12.setText(shippingChoiceBean.getData().getApplyuname());
                    tv_ship13.setText(shippingChoiceBean.getData().getDate());
                }
            }
        });
    }


    /**
     * Loads an existing quote from SXSHIPPINGDETAIL/{mId} for editing. Unlike getShipDetail it has
     * no invalid-token check, and it decides row visibility from the price values rather than from
     * bontype.
     */
    private void getShipDetail1() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s/%s?token=%s", WebAPI.SXSHIPPINGDETAIL, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                shippingChoiceBean = gson.fromJson(result, ShippingBaojiaDetailBean.class);
                if (shippingChoiceBean.getMsg().contains("你不是货代公司，不能报价，请联系公司分配账号")) {
                    tv_xx.setVisibility(View.GONE);
                    iv_xx.setVisibility(View.INVISIBLE);
                    DialogHelper.show(ShippingBoajiaDetailActivity.this, "您还不是货代暂时不能报价?",
                            "注册货代", "取消", new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(ShippingBoajiaDetailActivity.this, CorporateCertificationActivity.class);
                                    intent.putExtra("shipping", 1);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    if (!shippingChoiceBean.getMsg().equals("") && !shippingChoiceBean.getMsg().equals("成功")) {
                        ToastUtil.showToast(shippingChoiceBean.getMsg());

                    }
                }


                // A row is shown when its price is neither "0.00" nor "": boxmoney20 "1200.00"
                // shows the 20' row, while "0.00" or an empty string hides it.
                if (!shippingChoiceBean.getData().getBoxmoney20().equals("0.00") && !shippingChoiceBean.getData().getBoxmoney20().equals("")) {
                    re_20.setVisibility(View.VISIBLE);
                    v_20.setVisibility(View.VISIBLE);

                } else {
                    re_20.setVisibility(View.GONE);
                    v_20.setVisibility(View.GONE);

                }
                if (!shippingChoiceBean.getData().getBoxmoney40().equals("0.00") && !shippingChoiceBean.getData().getBoxmoney40().equals("")) {
                    re_40.setVisibility(View.VISIBLE);
                    v_40.setVisibility(View.VISIBLE);

                } else {
                    re_40.setVisibility(View.GONE);
                    v_40.setVisibility(View.GONE);

                }
                if (!shippingChoiceBean.getData().getBoxmoney40HQ().equals("0.00") && !shippingChoiceBean.getData().getBoxmoney40HQ().equals("")) {
                    re_40hq.setVisibility(View.VISIBLE);
                    v_40hq.setVisibility(View.VISIBLE);

                } else {
                    re_40hq.setVisibility(View.GONE);
                    v_40hq.setVisibility(View.GONE);

                }
                if (!shippingChoiceBean.getData().getBoxmoney45().equals("0.00") && !shippingChoiceBean.getData().getBoxmoney45().equals("")) {
                    re_45.setVisibility(View.VISIBLE);
                    v_45.setVisibility(View.VISIBLE);
                } else {
                    re_45.setVisibility(View.GONE);
                    v_45.setVisibility(View.GONE);

                }

                if (shippingChoiceBean.getData().getBz() != null) {
                    et_bz.setText(shippingChoiceBean.getData().getBz());

                }
                tv_ship21.setText(shippingChoiceBean.getData().getCloseday());

                // A missing or empty bjtype falls back to the first option offered by
                // publishHeadline1, so tv_ship20 always holds a value in editing mode.
                if (shippingChoiceBean.getData().getBjtype() != null
                        && !shippingChoiceBean.getData().getBjtype().equals("")) {
                        tv_ship20.setText(shippingChoiceBean.getData().getBjtype());

                } else {
                    tv_ship20.setText("套约");

                }

                tv_county.setText(shippingChoiceBean.getData().getCountry_na());
                et_cq.setText(shippingChoiceBean.getData().getSailperiod());
                et_mt.setText(shippingChoiceBean.getData().getWharf());
                et_zzg.setText(shippingChoiceBean.getData().getTranport());
                tv_hc.setText(shippingChoiceBean.getData().getSailday());
                tv_yx_starttime.setText(shippingChoiceBean.getData().getStartday());
                tv_yx_endtime.setText(shippingChoiceBean.getData().getEndday());



                // Every quote field is filled from the detail itself, with no myoffer fallback,
                // and all six port and carrier values are stored for NewShip1.
                tv_ship1.setText(shippingChoiceBean.getData().getRiseport());
                tv_ship2.setText(shippingChoiceBean.getData().getGoalport());
                tv_ship3.setText(shippingChoiceBean.getData().getShippinghouse());

                tv_ship5.setText(shippingChoiceBean.getData().getSaildate());

                tv_ship6.setText(shippingChoiceBean.getData().getBoxmoney20());
                tv_ship7.setText(shippingChoiceBean.getData().getBoxmoney40());

                tv_ship8.setText(shippingChoiceBean.getData().getBoxmoney40HQ());
                tv_ship9.setText(shippingChoiceBean.getData().getBoxmoney45());

                tv_ship10.setText(shippingChoiceBean.getData().getOffertype());
                riseport = shippingChoiceBean.getData().getRiseport();
                riseportid = shippingChoiceBean.getData().getRiseportid();
                goalport = shippingChoiceBean.getData().getGoalport();
                goalportid = shippingChoiceBean.getData().getGoalportid();
                shippinghouse = shippingChoiceBean.getData().getShippinghouse();
                shippinghouseid = shippingChoiceBean.getData().getShippinghouseid();

                tv_ship11.setText(UserInfoCache.getInstance().getUserInfo().username);
                // The name shown in tv_ship12 comes from enquiryuname here, while getShipDetail
                // uses applyuname.
                tv_ship12.setText(shippingChoiceBean.getData().getEnquiryuname());
                tv_ship13.setText(shippingChoiceBean.getData().getDate());

            }
        });
    }


    /**
     * Fetches cached wharf names (GETCACHE with type=wharf) and turns each entry's cache string
     * into a suggestion for et_mt. Because of the threshold of 1 set in initViews, the suggestions
     * appear after one typed character.
     */
    private void getcache_wharf() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s?token=%s&type=%s", WebAPI.GETCACHE, UserInfoCache.getInstance().getUserInfo().userCenterToken, "wharf"));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                getCacheBean = gson.fromJson(result, GetCacheBean.class);
                List<String> list = new ArrayList<>();
                // Suggestions keep the order of the response; an empty data list gives an empty
                // adapter, so no dropdown appears.
                for (int i = 0; i < getCacheBean.getData().size(); i++) {
                    list.add(getCacheBean.getData().get(i).getCache());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ShippingBoajiaDetailActivity.this, R.layout.simple_dropdown_item, list);
                et_mt.setAdapter(adapter);

            }
        });
    }


    /**
     * Same flow as getcache_wharf with type=tranport, feeding the et_zzg suggestions.
     */
    private void getcache_tranport() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s?token=%s&type=%s", WebAPI.GETCACHE, UserInfoCache.getInstance().getUserInfo().userCenterToken, "tranport"));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                // Overwrites the same getCacheBean field as getcache_wharf; this list is built
                // from it right away, before returning.
                getCacheBean = gson.fromJson(result, GetCacheBean.class);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < getCacheBean.getData().size(); i++) {
                    list.add(getCacheBean.getData().get(i).getCache());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ShippingBoajiaDetailActivity.this, R.layout.simple_dropdown_item, list);
                et_zzg.setAdapter(adapter);
            }
        });
    }

}
