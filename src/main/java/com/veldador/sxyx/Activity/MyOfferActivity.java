/*
 * Shows a quotation form for one purchasing item, where the user fills in or revises their offer
 * (product attributes, unit price, total quantity, positive and negative deviation, remark and up
 * to three photos) and sends it to the PURCHASING endpoint. initViews reads the intent extras,
 * wires the views and fires two GET requests side by side. getdetail fills the form from the base
 * item detail while isbc is still false. getdetaillist asks for the "after" view; if the user
 * already has a quote there, it sets isbc, fills the form from that quote and records its id in
 * mIdbc. A submit then calls NewOffer (POST) when isbc is false, or EditOffer (PUT to
 * PURCHASING/mIdbc) when it is true, with onlysave "0" for a plain save and "1" for a confirmed
 * quote. Photos picked from the gallery pass through uploadImage, which builds the '|'-joined img
 * string sent with either request.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.PhotoAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.PurchasingDetailAfterBean;
import com.veldador.sxyx.bean.PurchasingDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that both displays and submits the current user's quote; the two inner adapters list
 * the other quotes returned with the detail.
 */
public class MyOfferActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;

    /**
     * Product number; it is a plain TextView, so it is display-only and is never compared during
     * validation.
     */
    private TextView tv_purchase1;
    /**
     * tv_purchase2..tv_purchase9 hold color, name, material, size, unit, package, quantity and box
     * quantity, in that order, as filled by getdetail and getdetaillist and sent by
     * NewOffer/EditOffer.
     */
    private EditText tv_purchase2;
    private EditText tv_purchase3;
    private EditText tv_purchase4;
    private EditText tv_purchase5;
    private EditText tv_purchase6;
    private EditText tv_purchase7;
    private EditText tv_purchase8;
    private EditText tv_purchase9;
    /**
     * Total quantity; its watcher multiplies it by et_money to fill et_allmoney.
     */
    private EditText tv_purchase10;
    private EditText et_remark;
    /**
     * Unit price; together with tv_purchase10 it drives et_allmoney through two TextWatchers.
     */
    private EditText et_money;
    /**
     * Derived total amount, always overwritten by the watchers and never sent to the server.
     */
    private EditText et_allmoney;

    /**
     * tv_notconfirm saves without validation (onlysave "0"); tv_confirm and iv_confirm validate
     * first and send onlysave "1".
     */
    private TextView tv_notconfirm;
    private TextView tv_confirm;
    private ImageView iv_confirm;

    private ImageView iv_photo;
    /**
     * Photo grid backed by mAdapter, which starts out wrapping selectList.
     */
    private GridView photos;
    private PhotoAdapter mAdapter;
    /**
     * Number of photos still allowed (3 minus the current count), passed to the gallery picker.
     */
    private int mInt;
    /**
     * Most recent batch returned by the picker in onActivityResult.
     */
    private List<LocalMedia> select;
    /**
     * Photos shown in the grid; getdetaillist replaces this list with one built from the stored
     * img string.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Minus and plus buttons for positive deviation (et_num1) and negative deviation (et_num2).
     */
    private LinearLayout ll_del1;
    private EditText et_num1;
    private LinearLayout ll_add1;
    private LinearLayout ll_del2;
    private EditText et_num2;
    private LinearLayout ll_add2;

    private ListView list;
    private RelativeLayout rl_list;

    /**
     * Adapter for other quotes from the "after" response (getdetaillist).
     */
    private ListAdapter mAdapter1;
    /**
     * Adapter for other quotes from the base detail response (getdetail).
     */
    private ListAdapter1 mAdapter2;

    /**
     * Counters changed by the plus and minus buttons and written into et_num1/et_num2;
     * getdetaillist loads them from the existing quote.
     */
    private int ass1=0;
    private int ass2=0;
    /**
     * mId is the temp_pro_id used in every GET and sent as temp_pro_id. mIdbc is the id of the
     * user's existing quote, used in the PUT URL.
     */
    private String mId="";
    private String mIdbc="";
    /**
     * True when an existing quote is being edited; it comes from the intent extra and
     * getdetaillist can switch it to true.
     */
    private boolean isbc;

    /**
     * Order and supplier fields sent with the offer; they start from intent extras and are
     * overwritten by whichever detail response fills the form.
     */
    private String temp_order_id="";
    private String buyer_id="";
    private String buyer="";
    private String supplier_id="";
    private String supplier="";
    /**
     * Uploaded image paths joined with '|', sent as the img parameter.
     */
    private String img="";

    /**
     * Base detail from getdetail; onClick compares the form fields against its "myself" values to
     * see whether the user changed any product attribute.
     */
    PurchasingDetailBean bean;
    /**
     * ismine makes the form read-only; ispic switches photo clicks to local preview after a
     * gallery pick; isyidaiban shows only the iv_confirm button.
     */
    private boolean ismine=false;
    private boolean ispic=false;
    private boolean isyidaiban=false;


    /**
     * Dispatches all button clicks: back, save, the two confirm variants, add photo and the four
     * deviation steppers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_notconfirm:
                // A plain save skips all validation and sends the form as it stands.
                onlysave="0";
                if (isbc){
                    EditOffer();
                }else {
                    NewOffer();
                }
                break;
            case R.id.tv_confirm:
                // Each boolN is true when the trimmed field text differs from the base detail
                // value. Changing color from "red" to "blue", for example, sets bool1 and so
                // requires a remark and a deviation before a confirmed submit.
                boolean bool1=!tv_purchase2.getText().toString().trim().equals(
                        bean.getData().getMyself().getColor());
                boolean bool2 =! tv_purchase3.getText().toString().trim().equals(
                        bean.getData().getMyself().getName());
                boolean bool3 =!tv_purchase4.getText().toString().trim().equals(
                        bean.getData().getMyself().getMaterial());
                boolean bool4 =!tv_purchase5.getText().toString().trim().equals(
                        bean.getData().getMyself().getSize());
                boolean bool5 =!tv_purchase6.getText().toString().trim().equals(
                        bean.getData().getMyself().getUnit());
                boolean bool6 =!tv_purchase7.getText().toString().trim().equals(
                        bean.getData().getMyself().getPackageX());
                boolean bool7 =!tv_purchase8.getText().toString().trim().equals(
                        bean.getData().getMyself().getQuantity());
                boolean bool8 =!tv_purchase9.getText().toString().trim().equals(
                        bean.getData().getMyself().getBox_quantity());
                // If any attribute was edited, the remark must be non-empty and et_num1 and
                // et_num2 must not both read exactly "0"; the first failing check shows a toast
                // and break stops the submit.
                if (bool1||bool2||bool3||bool4||bool5||bool6||bool7||bool8){
                    if ( et_remark.getText().toString().equals("")){
                        ToastUtil.showToast("备注必填");
                        break;
                    }else if (et_num1.getText().toString().equals("0")&&
                            et_num2.getText().toString().equals("0")){
                        ToastUtil.showToast("正负偏离必填");
                        break;
                    }
                }
                // Text comparison only: the submit is refused when the trimmed price is exactly
                // "0".
                if (et_money.getText().toString().trim().equals("0")){//0也报错
                    ToastUtil.showToast("单价不能为0");
                    break;
                }
                // Marks a confirmed quote; the response callbacks read onlysave to choose the
                // success message.
                onlysave="1";
                if (isbc){
                    EditOffer();
                }else {
                    NewOffer();
                }
                break;
            // Same validation and submit path as tv_confirm; this button is only made visible in
            // the isyidaiban case.
            case R.id.iv_confirm:
                boolean bool11 =! tv_purchase2.getText().toString().trim().equals(
                        bean.getData().getMyself().getColor());
                boolean bool21 =! tv_purchase3.getText().toString().trim().equals(
                        bean.getData().getMyself().getName());
                boolean bool31 =! tv_purchase4.getText().toString().trim().equals(
                        bean.getData().getMyself().getMaterial());
                boolean bool41 =! tv_purchase5.getText().toString().trim().equals(
                        bean.getData().getMyself().getSize());
                boolean bool51 =! tv_purchase6.getText().toString().trim().equals(
                        bean.getData().getMyself().getUnit());
                boolean bool61 =! tv_purchase7.getText().toString().trim().equals(
                        bean.getData().getMyself().getPackageX());
                boolean bool71 =! tv_purchase8.getText().toString().trim().equals(
                        bean.getData().getMyself().getQuantity());
                boolean bool81 =! tv_purchase9.getText().toString().trim().equals(
                        bean.getData().getMyself().getBox_quantity());
                if (bool11||bool21||bool31||bool41||bool51||bool61||bool71||bool81){
                    if ( et_remark.getText().toString().equals("")){
                        ToastUtil.showToast("备注必填");
                        break;
                    }else if (et_num1.getText().toString().equals("0")&&
                            et_num2.getText().toString().equals("0")){
                        ToastUtil.showToast("正负偏离必填");
                        break;
                    }
                }

                if (et_money.getText().toString().trim().equals("0")){//0也报错
                    ToastUtil.showToast("单价不能为0");
                    break;
                }
                onlysave="1";
                if (isbc){
                    EditOffer();
                }else {
                    NewOffer();
                }
                break;
            case R.id.iv_photo:
                // Remaining photo slots. With 1 photo already in the grid, mInt is 2, so the
                // picker is limited to 2 more; at 3 photos a toast is shown instead.
                mInt=3-mAdapter.getCount();
                if (mInt<=0){
                    ToastUtil.showToast("最多添加3张");
                }else {
                    PictureUtil.getInstance().fromGallery(this,mInt);
                }

                break;
            case R.id.ll_del1:
                // The minus button stops at 0. The steppers count from ass1/ass2, not from
                // whatever text is currently in et_num1/et_num2.
                if (ass1==0){
                    ToastUtil.showToast("无法减少");
                }else {
                    ass1=ass1-1;
                    et_num1.setText(""+ass1);
                }
                break;
            // Each tap adds one. For example, from ass1 = 2 a tap writes "3" into et_num1.
            case R.id.ll_add1:
                ass1=ass1+1;
                et_num1.setText(""+ass1);
                break;
            case R.id.ll_del2:
                if (ass2==0){
                    ToastUtil.showToast("无法减少");
                }else {
                    ass2=ass2-1;
                    et_num2.setText(""+ass2);
                }
                break;
            case R.id.ll_add2:
                ass2=ass2+1;
                et_num2.setText(""+ass2);
                break;
        }
    }

    /**
     * Sets the status bar to white as a side effect before returning the layout used by
     * BaseActivity.
     */
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_pur_my_offer;
    }

    @Override
    protected void initViews() {
        // Reads the launch parameters. A string extra that is absent comes back as null; isbc,
        // ismine and isyidaiban default to false.
        Intent intent=getIntent();
        mId=intent.getStringExtra("temp_pro_id");
        mIdbc=intent.getStringExtra("id");
        temp_order_id=intent.getStringExtra("temp_order_id");
        buyer_id=intent.getStringExtra("buyer_id");
        buyer=intent.getStringExtra("buyer");
        supplier_id=intent.getStringExtra("supplier_id");
        supplier=intent.getStringExtra("supplier");
        isbc=intent.getBooleanExtra("isbc",false);
        ismine=intent.getBooleanExtra("ismine",false);
        isyidaiban=intent.getBooleanExtra("isyidaiban",false);

        // $ looks up views by id; every click target is registered with this activity's onClick.
        tv_title=(TextView) $(R.id.tv_title);
        iv_back=(ImageView) $(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_purchase1=(TextView) $(R.id.tv_purchase1);
        tv_purchase2=(EditText) $(R.id.tv_purchase2);
        tv_purchase3=(EditText) $(R.id.tv_purchase3);
        tv_purchase4=(EditText) $(R.id.tv_purchase4);
        tv_purchase5=(EditText) $(R.id.tv_purchase5);
        tv_purchase6=(EditText) $(R.id.tv_purchase6);
        tv_purchase7=(EditText) $(R.id.tv_purchase7);
        tv_purchase8=(EditText) $(R.id.tv_purchase8);
        tv_purchase9=(EditText) $(R.id.tv_purchase9);
        tv_purchase10=(EditText) $(R.id.tv_purchase10);
        et_remark=(EditText) $(R.id.et_remark);
        et_money=(EditText) $(R.id.et_money);
        et_allmoney=(EditText) $(R.id.et_allmoney);
        // Recomputes the total whenever the total quantity changes. For example, price "2.5" and
        // quantity "4" give "10".
        tv_purchase10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes "0" when either field is empty or the price is a lone ".", since
                // Double.valueOf(".") would throw.
                if (TextUtils.isEmpty(et_money.getText().toString().trim())
                        ||et_money.getText().toString().trim().equals(".")
                        ||TextUtils.isEmpty(tv_purchase10.getText().toString().trim())){
                    et_allmoney.setText("0");
                }else {

                    // Grouping is turned off so 12000 prints as "12000" rather than "12,000". The
                    // default instance also limits output to three fraction digits and uses the
                    // device locale's decimal separator.
                    NumberFormat numberFormat= NumberFormat.getInstance();
                    numberFormat.setGroupingUsed(false);
                    et_allmoney.setText(""+numberFormat.format(Double.valueOf(et_money.getText().toString().trim()).doubleValue()*
                            Double.valueOf(tv_purchase10.getText().toString().trim()).doubleValue()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Recomputes the total whenever the unit price changes, using the same price times
        // quantity formula.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes "0" when either the price or the quantity is empty; otherwise both are
                // parsed as doubles.
                if (TextUtils.isEmpty(et_money.getText().toString().trim())
                        ||TextUtils.isEmpty(tv_purchase10.getText().toString().trim())){
                    et_allmoney.setText("0");
                }else {
                    NumberFormat numberFormat= NumberFormat.getInstance();
                    numberFormat.setGroupingUsed(false);
                    et_allmoney.setText(""+numberFormat.format(Double.valueOf(et_money.getText().toString().trim()).doubleValue()*
                            Double.valueOf(tv_purchase10.getText().toString().trim()).doubleValue()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_notconfirm=(TextView) $(R.id.tv_notconfirm);
        tv_confirm=(TextView) $(R.id.tv_confirm);
        iv_confirm=(ImageView) $(R.id.iv_confirm);
        tv_notconfirm.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);

        // Photo picking and display; mAdapter reports item taps and deletions through the listener
        // below.
        iv_photo=(ImageView) $(R.id.iv_photo);
        photos=(GridView) $(R.id.photos);
        mAdapter=new PhotoAdapter(selectList);
        photos.setAdapter(mAdapter);
        iv_photo.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Once photos come from the gallery (ispic), a tap previews the local media by
                // type: 1 opens the image pager, 2 plays video, 3 plays audio. Before that, the
                // photos came from the server's img string, so their cut paths are handed to
                // ImageShowActivity starting at index 0.
                if (selectList.size() > 0) {
                    if (ispic){
                        LocalMedia media = selectList.get(position);
                        String pictureType = media.getPictureType();
                        media.setCut(true);
                        int mediaType = PictureMimeType.pictureToVideo(pictureType);
                        switch (mediaType) {
                            case 1:
                                // 预览图片
                                PictureSelector.create(MyOfferActivity.this).externalPicturePreview(position, selectList);
                                break;
                            case 2:
                                // 预览视频
                                PictureSelector.create(MyOfferActivity.this).externalPictureVideo(media.getPath());
                                break;
                            case 3:
                                // 预览音频
                                PictureSelector.create(MyOfferActivity.this).externalPictureAudio(media.getPath());
                                break;
                        }
                    }else {
                        ArrayList<String> lists=new ArrayList<>();
                        for (int i=0;i<selectList.size();i++){
                            lists.add(selectList.get(i).getCutPath());
                        }
                        ImageShowActivity.newInstance(lists, 0, MyOfferActivity.this);
                    }

                }
            }

            @Override
            public void onDelete(int position, View view) {
                selectList.remove(position);
                mAdapter.setSelect(selectList);
                uploadImage();
            }
        });

        // Deviation steppers: the minus and plus buttons change ass1/ass2, and et_num1/et_num2
        // show the values.
        ll_del1=(LinearLayout) $(R.id.ll_del1);
        et_num1=(EditText) $(R.id.et_num1);
        ll_add1=(LinearLayout) $(R.id.ll_add1);
        ll_del2=(LinearLayout) $(R.id.ll_del2);
        et_num2=(EditText) $(R.id.et_num2);
        ll_add2=(LinearLayout) $(R.id.ll_add2);
        ll_del1.setOnClickListener(this);
        ll_add1.setOnClickListener(this);
        ll_del2.setOnClickListener(this);
        ll_add2.setOnClickListener(this);

        list=(ListView) $(R.id.list);
        rl_list=(RelativeLayout) $(R.id.rl_list);

        // Both requests run side by side, and either response may fill the form. getdetail fills
        // it only while isbc is false, and getdetaillist sets isbc when an existing quote is
        // found.
        getdetail();
        getdetaillist();

        // Viewing one's own quote: the fields are made non-focusable, the save, confirm and
        // add-photo controls are hidden, and false is passed to the photo adapter's gettype.
        if (ismine){//看自己
            tv_purchase2.setFocusable(false);
            tv_purchase3.setFocusable(false);
            tv_purchase4.setFocusable(false);
            tv_purchase5.setFocusable(false);
            tv_purchase6.setFocusable(false);
            tv_purchase7.setFocusable(false);
            tv_purchase8.setFocusable(false);
            tv_purchase9.setFocusable(false);
            tv_purchase10.setFocusable(false);
            et_remark.setFocusable(false);
            et_money.setFocusable(false);
            ll_del1.setFocusable(false);
            ll_add1.setFocusable(false);
            ll_del2.setFocusable(false);
            ll_add2.setFocusable(false);
            tv_notconfirm.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            iv_photo.setVisibility(View.GONE);
            mAdapter.gettype(false);
        }
        // In the isyidaiban case only the iv_confirm button stays visible for submitting.
        if (isyidaiban){
            tv_notconfirm.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            iv_confirm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles gallery results only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:// 图片选择结果
                    // Adds the picked media to the grid, uploads every photo in selectList and
                    // sets ispic so later taps preview locally.
                    select=PictureSelector.obtainMultipleResult(data);
                    mAdapter.addSelect(select);
                    uploadImage();
                    ispic=true;
                    break;


            }
        }

    }

    @Override
    public void success(Object... obj) {

    }

    @Override
    public void error(Object... obj) {

    }

    /**
     * Fetches PURCHASING/mId with the user token and parses it into bean. If isbc is still false,
     * it fills the form and the other-quotes list from the "myself" part. Any exception during
     * parsing or filling shows a toast asking the user to log in and closes the activity.
     */
    private void getdetail(){
        OKHttpUitls ok=new OKHttpUitls();
        ok.get(String.format("%s/%s?token=%s",WebAPI.PURCHASING,mId,UserInfoCache.getInstance().getUserInfo().userCenterToken));
        ok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String result) {
                try {
                    Gson gson=new Gson();
                    bean=gson.fromJson(result,PurchasingDetailBean.class);
                    if (!isbc){
                        tv_purchase1.setText(bean.getData().getMyself().getPro_number());
                        tv_purchase2.setText(bean.getData().getMyself().getColor());
                        tv_purchase3.setText(bean.getData().getMyself().getName());
                        tv_purchase4.setText(bean.getData().getMyself().getMaterial());
                        tv_purchase5.setText(bean.getData().getMyself().getSize());
                        tv_purchase6.setText(bean.getData().getMyself().getUnit());
                        tv_purchase7.setText(bean.getData().getMyself().getPackageX());
                        tv_purchase8.setText(bean.getData().getMyself().getQuantity());
                        tv_purchase9.setText(bean.getData().getMyself().getBox_quantity());
                        tv_purchase10.setText(bean.getData().getMyself().getTotal_quantity());
                        // The other-quotes section becomes visible only when the list is
                        // non-empty.
                        if (bean.getData().getOther_price().size()>0){
                            rl_list.setVisibility(View.VISIBLE);
                            list.setVisibility(View.VISIBLE);
                            mAdapter2=new ListAdapter1(bean.getData().getOther_price(),MyOfferActivity.this);
                            list.setAdapter(mAdapter2);
                        }
                        // Keeps the order and supplier ids from the detail so NewOffer can send
                        // them.
                        temp_order_id=bean.getData().getMyself().getTemp_order_id();
                        supplier_id=bean.getData().getMyself().getSupplier_id();
                        supplier=bean.getData().getMyself().getSupplier();
                    }
                }catch (Exception e){
                    ToastUtil.showToast("请登录账号！");
                    finish();
                }


            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Fetches the same item with type=after. A non-null myself id means the user already quoted
     * it, so the form switches to edit mode and is filled from that quote.
     */
    private void getdetaillist(){
        OKHttpUitls ok=new OKHttpUitls();
        ok.get(String.format("%s/%s?type=%s&token=%s",WebAPI.PURCHASING,mId,"after", UserInfoCache.getInstance().getUserInfo().userCenterToken));
        ok.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String result) {
                Gson gson=new Gson();
                PurchasingDetailAfterBean bean=gson.fromJson(result,PurchasingDetailAfterBean.class);
                // isbc is only ever set to true here, so the intent extra can be upgraded but
                // never cleared.
                if (bean.getData().getMyself().getId()!=null){
                    isbc=true;
                }
                if (isbc){
                    tv_title.setText("我的报价");
                    tv_purchase1.setText(bean.getData().getMyself().getPro_number());
                    tv_purchase2.setText(bean.getData().getMyself().getColor());
                    tv_purchase3.setText(bean.getData().getMyself().getName());
                    tv_purchase4.setText(bean.getData().getMyself().getMaterial());
                    tv_purchase5.setText(bean.getData().getMyself().getSize());
                    tv_purchase6.setText(bean.getData().getMyself().getUnit());
                    tv_purchase7.setText(bean.getData().getMyself().getPackageX());
                    tv_purchase8.setText(bean.getData().getMyself().getQuantity());
                    tv_purchase9.setText(bean.getData().getMyself().getBox_quantity());
                    // The existing quote stores the total quantity as all_count and the price as
                    // buy_price; setting these triggers the watchers, which recompute et_allmoney.
                    tv_purchase10.setText(bean.getData().getMyself().getAll_count());
                    et_money.setText(bean.getData().getMyself().getBuy_price());
                    et_remark.setText(bean.getData().getMyself().getDescription());
                    et_num1.setText(bean.getData().getMyself().getPluspl());
                    et_num2.setText(bean.getData().getMyself().getMinuspl());
                    img=bean.getData().getMyself().getImg();
                    // Each '|'-separated path becomes a LocalMedia whose cut path is used for
                    // viewing and whose compress path is used by uploadImage. A stored "a|b", for
                    // example, gives two entries.
                    if (!img.equals("")){
                        String[] array=img.split("\\|");
                        selectList=new ArrayList<>();
                        for (int i=0;i<array.length;i++){
                            LocalMedia localMedia=new LocalMedia();
                            localMedia.setCutPath(array[i]);
                            localMedia.setCompressPath(array[i]);
                            selectList.add(localMedia);
                        }
                        // The adapter update is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setSelect(selectList);
                            }
                        });
                        uploadImage();
                    }

                    // Loads the stepper counters from the stored deviations; Integer.valueOf
                    // throws on text that is not an integer.
                    ass1=Integer.valueOf(bean.getData().getMyself().getPluspl());
                    ass2=Integer.valueOf(bean.getData().getMyself().getMinuspl());
                    if (bean.getData().getOther_price().size()>0){
                        rl_list.setVisibility(View.VISIBLE);
                        list.setVisibility(View.VISIBLE);
                        mAdapter1=new ListAdapter(bean.getData().getOther_price(),MyOfferActivity.this);
                        list.setAdapter(mAdapter1);
                    }
                    // Keeps the quote id for the PUT URL in EditOffer.
                    mIdbc=bean.getData().getMyself().getId();
                    temp_order_id=bean.getData().getMyself().getTemp_order_id();
                    supplier_id=bean.getData().getMyself().getSupplier_id();
                    supplier=bean.getData().getMyself().getSupplier();
                }

            }

            @Override
            public void error(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Set to "0" or "1" by onClick just before NewOffer/EditOffer is called, and read again in
     * their success callbacks.
     */
    private String onlysave;
    /**
     * Creates a quote with a POST to PURCHASING, sending every form field, the img string and
     * state "1". Failure or error clears the loading indicator, while success shows a message
     * chosen by onlysave and closes the activity.
     */
    private void NewOffer(){
        loading(true);
        HttpManager.post()
                .url(WebAPI.PURCHASING)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("temp_order_id",temp_order_id)
                .addParams("temp_pro_id",mId)
                .addParams("supplier_id",supplier_id)
                .addParams("supplier",supplier)
                .addParams("buy_price",et_money.getText().toString().trim())
                .addParams("name",tv_purchase3.getText().toString().trim())
                .addParams("img",img)
                .addParams("state","1")
                .addParams("pro_number",tv_purchase1.getText().toString().trim())
                .addParams("package",tv_purchase7.getText().toString().trim())
                .addParams("material",tv_purchase4.getText().toString().trim())
                .addParams("color",tv_purchase2.getText().toString().trim())
                .addParams("size",""+tv_purchase5.getText().toString().trim())
                .addParams("unit",""+tv_purchase6.getText().toString().trim())
                .addParams("box_quantity",""+tv_purchase9.getText().toString().trim())
                .addParams("quantity",""+tv_purchase8.getText().toString().trim())
                .addParams("all_count",""+tv_purchase10.getText().toString().trim())
                .addParams("description",""+et_remark.getText().toString().trim())
                .addParams("pluspl",""+et_num1.getText().toString().trim())
                .addParams("minuspl",et_num2.getText().toString().trim())
                .addParams("onlysave",onlysave)

                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {//请求失败
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (onlysave.equals("0")){
                            ToastUtil.showToast("保存成功");
                        }else {
                            ToastUtil.showToast("报价成功");

                        }
                        finish();

                    }
                });
    }

    /**
     * Updates the existing quote with a PUT to PURCHASING/mIdbc and type "upbaojia"; unlike
     * NewOffer it sends no state. It handles failure, error and success the same way NewOffer
     * does.
     */
    private void EditOffer(){
        loading(true);
        HttpManager.post()
                .url(WebAPI.PURCHASING+"/"+mIdbc)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("temp_order_id",temp_order_id)
                .addParams("temp_pro_id",mId)
                .addParams("supplier_id",supplier_id)
                .addParams("supplier",supplier)
                .addParams("buy_price",et_money.getText().toString().trim())
                .addParams("name",tv_purchase3.getText().toString().trim())
                .addParams("img",img)
                .addParams("pro_number",tv_purchase1.getText().toString().trim())
                .addParams("package",tv_purchase7.getText().toString().trim())
                .addParams("material",tv_purchase4.getText().toString().trim())
                .addParams("color",tv_purchase2.getText().toString().trim())
                .addParams("size",""+tv_purchase5.getText().toString().trim())
                .addParams("unit",""+tv_purchase6.getText().toString().trim())
                .addParams("box_quantity",""+tv_purchase9.getText().toString().trim())
                .addParams("quantity",""+tv_purchase8.getText().toString().trim())
                .addParams("all_count",""+tv_purchase10.getText().toString().trim())
                .addParams("description",""+et_remark.getText().toString().trim())
                .addParams("pluspl",""+et_num1.getText().toString().trim())
                .addParams("minuspl",et_num2.getText().toString().trim())
                .addParams("onlysave",onlysave)
                .addParams("type","upbaojia")
                .put(new HttpManager.ResponseCallbackWrapper<BaseResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                if (onlysave.equals("0")){
                    ToastUtil.showToast("保存成功");
                }else {
                    ToastUtil.showToast("报价成功");

                }
                finish();
            }
        });
    }

    /**
     * Upload results collected by uploadImage; they are only ever appended to.
     */
    private List<String> img_list=new ArrayList<>();
    /**
     * Uploads each photo in selectList from its compress path. Each success appends the returned
     * string to img_list and may rebuild img.
     */
    private void uploadImage() {
        for (int i=0;i<selectList.size();i++){
            HttpManager manager=HttpManager.getInstance();
            manager.uploadFile("http://img.upload.example/", new File(selectList.get(i).getCompressPath()),new HttpManager.ResponseCallback() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(Object response) {
                    img_list.add((String) response);
                    // When the number of collected results equals the photo count, img becomes all
                    // results joined with '|'. For example, results "a" and "b" give "a|b".
                    if (img_list.size()==selectList.size()){
                        img="";
                        for (int i=0;i<img_list.size();i++){
                            if (i==0){
                                img=img_list.get(i);
                            }else {
                                img=img+"|"+img_list.get(i);
                            }
                        }
                    }else if (img_list.size()==(selectList.size()-1)){
                        if (!img.equals("")){
                            img="";
                            img=selectList.get(0).getCompressPath();
                            for (int i=0;i<img_list.size();i++){
                                img=img+"|"+img_list.get(i);
                            }
                        }
                    }else if (img_list.size()==(selectList.size()-2)){
                        if (!img.equals("")){
                            img="";
                            img=selectList.get(0).getCompressPath()+selectList.get(1).getCompressPath();
                            for (int i=0;i<img_list.size();i++){
                                img=img+"|"+img_list.get(i);
                            }
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * 我的报价适配器
     */
    public class ListAdapter1 extends BaseAdapter {
        List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate=new ArrayList<>();
        private Context mContext;  //上下文
        private LayoutInflater mInflater; //布局装载器对象
        ViewHolder holder;

        public ListAdapter1(List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate, Context context) {
            this.mDate = mDate;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is passed in; otherwise it reuses the cached
         * holder from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.purchase_price_item2, parent,false);
                holder.iv_eye=(ImageView)convertView.findViewById(R.id.iv_eye);
                holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_describle=(TextView)convertView.findViewById(R.id.tv_describle);
                holder.tv_describle1=(TextView)convertView.findViewById(R.id.tv_describle1);
                holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(mDate.get(position).getBuyer());
            String tv_describle;
            // An empty description shows the "none" remark text. Each deviation shows only when it
            // is not "0": pluspl "2" with minuspl "0" gives "正偏离2" followed by two spaces.
            String tv_describle1=mDate.get(position).getDescription().equals("")?
                    "备注:无":"备注:"+mDate.get(position).getDescription();
            String content1 =mDate.get(position).getPluspl().equals("0")?
                    "":"正偏离"+mDate.get(position).getPluspl();
            String content2=mDate.get(position).getMinuspl().equals("0")?
                    "":"负偏离"+mDate.get(position).getMinuspl();
            tv_describle=content1+"  "+content2;

            holder.tv_describle.setText(tv_describle);
            holder.tv_describle1.setText(tv_describle1);
            // "nolook" hides the amount and shows the eye icon instead; any other value shows
            // price times count.
            if (mDate.get(position).getLook_price().equals("nolook")){
                holder.iv_eye.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.GONE);
            }else {
                holder.iv_eye.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.VISIBLE);
                // Both values are parsed as doubles, so buy_price "3" and all_count "10" display
                // as "￥30.0". If either is empty, the row shows "￥0".
                if (!mDate.get(position).getBuy_price().equals("")&&!mDate.get(position).getAll_count().equals("")){
                    holder.tv_money.setText("￥"+Double.valueOf(mDate.get(position).getBuy_price()).doubleValue()*
                            Double.valueOf(mDate.get(position).getAll_count()).doubleValue());
                }else {
                    holder.tv_money.setText("￥"+0);
                }
            }

            return convertView;
        }

        /**
         * Caches the row's views so getView avoids repeated findViewById calls.
         */
        public class ViewHolder {
            ImageView iv_eye;
            TextView tv_name,tv_describle,tv_describle1,tv_money;
        }
    }

    /**
     * 已报价
     */
    public class ListAdapter extends BaseAdapter {
        List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate=new ArrayList<>();
        private Context mContext;  //上下文
        private LayoutInflater mInflater; //布局装载器对象
        ViewHolder holder;

        public ListAdapter(List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate, Context context) {
            this.mDate = mDate;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is passed in; otherwise it reuses the holder
         * stored in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.purchase_price_item2, parent,false);
                holder.iv_eye=(ImageView)convertView.findViewById(R.id.iv_eye);
                holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_describle=(TextView)convertView.findViewById(R.id.tv_describle);
                holder.tv_describle1=(TextView)convertView.findViewById(R.id.tv_describle1);
                holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(mDate.get(position).getBuyer());
            String tv_describle;
            // Builds the remark text and the deviation line. A "0" deviation is left out; both
            // labels are joined with two spaces.
            String tv_describle1=mDate.get(position).getDescription().equals("")?
                    "备注:无":"备注:"+mDate.get(position).getDescription();
            String content1 =mDate.get(position).getPluspl().equals("0")?
                    "":"正偏离"+mDate.get(position).getPluspl();
            String content2=mDate.get(position).getMinuspl().equals("0")?
                    "":"负偏离"+mDate.get(position).getMinuspl();
            tv_describle=content1+"  "+content2;

            holder.tv_describle.setText(tv_describle);
            holder.tv_describle1.setText(tv_describle1);
            // The amount is hidden behind the eye icon when look_price is "nolook".
            if (mDate.get(position).getLook_price().equals("nolook")){
                holder.iv_eye.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.GONE);
            }else {
                holder.iv_eye.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.VISIBLE);
                // Shows price times count as a double; if either string is empty, it shows "￥0".
                if (!mDate.get(position).getBuy_price().equals("")&&!mDate.get(position).getAll_count().equals("")){
                    holder.tv_money.setText("￥"+Double.valueOf(mDate.get(position).getBuy_price()).doubleValue()*
                            Double.valueOf(mDate.get(position).getAll_count()).doubleValue());
                }else {
                    holder.tv_money.setText("￥"+0);
                }
            }

            return convertView;
        }

        /**
         * Holder for the row's cached views.
         */
        public class ViewHolder {
            ImageView iv_eye;
            TextView tv_name,tv_describle,tv_describle1,tv_money;
        }
    }
}
