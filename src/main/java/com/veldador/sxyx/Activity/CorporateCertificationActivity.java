/*
 * A form for entering or editing an enterprise supply record: company name, business type,
 * enterprise type and up to four images in slots 0 to 3. initViews wires the views and starts two
 * requests, getInfo for existing records and getchoosetype for the type list. Picking an image
 * sets cur_type, then onActivityResult fills temp[cur_type] and calls setImage. Save runs
 * uploadImage, which compresses and uploads each local image, collects the results in iamge_url
 * and then calls submit. submit posts to the add or change endpoint depending on isAdd, and
 * refreshUserInfo then updates the cached user and closes the screen.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.CorporateCertificationListResponse;
import com.veldador.sxyx.Bean.CorporateListBean;
import com.veldador.sxyx.Bean.InitResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.shipping.AddressSelectHelper;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CorporateCertificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to chain a camera capture into the crop step and
     * the crop result into setImage.
     */
    private static final int CODE_CAMERA = 0x06;
    private static final int CODE_CROP = 0x08;
    private static final int REQUEST_CODE_SDCARD = 5;

    private EditText et_name;
    private EditText et_idcard;
    private EditText et_people;
    private EditText et_phone;
    private EditText et_telphone;
    private TextView tv_address;
    private EditText et_address_detail;
    private EditText et_company;
    private EditText et_business;
    private EditText et_bank;
    private EditText et_bank_name;
    private EditText et_bank_number;
    private LinearLayout ll_read;
    private EditText et_adddata;
    private EditText et_remark;
    private TextView tv_star1;
    private TextView tv_star2;
    private TextView tv_type;

    private ImageView iv_type;
    private ImageView iv_idcard_front_select;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_front_del;
    private ImageView iv_idcard_back_select;
    private ImageView iv_idcard_back;
    private ImageView iv_idcard_back_del;
    private ImageView iv_licence_select;
    private ImageView iv_licence;
    private ImageView iv_licence_delete;
    private ImageView iv_logo_select;
    private ImageView iv_logo;
    private ImageView iv_logo_delete;
    private Button btn_save;
    private SelectPopupWindow popupWindow;
    private ChoosePopupWindow popupWindow1;

    //0：身份证正面1：身份证反面2：营业执照3：logo
    private int cur_type;
    private int state;
    /**
     * Selects which record from the GETSUPPLYMESS list is loaded into the form, and is sent back
     * on submit; it is 0 when the extra is absent, which also makes the back arrow go through the
     * quit dialog.
     */
    private int supply_id;
    /**
     * Local image file for each slot, set from the picker or the camera and cleared by
     * deleteImage; every non-null entry is compressed and uploaded by uploadImage.
     */
    private File[] temp = new File[4];
    /**
     * Server value for each slot; getInfo fills slot 2 with the licence URL, and submit reduces
     * the entries to file names and then overlays freshly uploaded results.
     */
    private String[] images = new String[4];
    /**
     * One flag shared by all slots: setImage sets it and any deleteImage clears it, so after one
     * delete, preview falls back to images for every slot.
     */
    private boolean isSelect;
    private AddressSelectHelper helper;
    private List<LocalMedia> select;
    /**
     * Sent as the enterprise type id; set from the chosen CorporateListBean id, forced to 2 when
     * shipping is 1, and otherwise left at 0.
     */
    private int enterprise_type;
    /**
     * Picks ADDSUPPLYMESS (true) or CHANGESUPPLYMESS (false); getInfo sets it to false only for a
     * matching record whose state is 2.
     */
    private boolean isAdd = true;
    private int shipping;
    /**
     * Type options from getchoosetype; null until that request succeeds.
     */
    private List<CorporateListBean.DataBean> choose;
    @Override
    public int getLayoutId() {
        // Tints the status bar white before the layout id is returned; the true argument asks for
        // dark status bar icons.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_corporate_certification;
    }

    /**
     * Only "state" is put here, so supply_id and shipping fall back to 0 in initViews.
     */
    public static void start(Context context,int state){
        Intent intent = new Intent(context,CorporateCertificationActivity.class);
        intent.putExtra("state",state);
        context.startActivity(intent);
    }
    @Override
    protected void initViews() {
        // Each missing extra reads as 0.
        state = getIntent().getIntExtra("state",0);
        supply_id = getIntent().getIntExtra("supply_id",0);
        shipping = getIntent().getIntExtra("shipping",0);
        TextView tv_title = $(R.id.tv_title);
        tv_title.setText(R.string.enterprise_id);
        $(R.id.iv_back).setOnClickListener(this);
        et_name = $(R.id.et_name);
        et_idcard = $(R.id.et_idcard);
        et_people = $(R.id.et_people);
        et_phone = $(R.id.et_phone);
        et_telphone = $(R.id.et_telphone);
        tv_address = $(R.id.tv_address);
        et_address_detail = $(R.id.et_address_detail);
        et_company = $(R.id.et_company);
        et_business = $(R.id.et_business);
        et_bank = $(R.id.et_bank);
        et_bank_name = $(R.id.et_bank_name);
        et_bank_number = $(R.id.et_bank_number);
        ll_read = $(R.id.ll_read);
        et_adddata = $(R.id.et_adddata);
        et_remark = $(R.id.et_remark);
        tv_star1 = $(R.id.tv_star1);
        tv_star2 = $(R.id.tv_star2);
        tv_type = $(R.id.tv_type);
        iv_type = $(R.id.iv_type);
        iv_idcard_front_select = $(R.id.iv_idcard_front_select);
        iv_idcard_front = $(R.id.iv_idcard_front);
        iv_idcard_front_del = $(R.id.iv_idcard_front_del);
        iv_idcard_back_select = $(R.id.iv_idcard_back_select);
        iv_idcard_back = $(R.id.iv_idcard_back);
        iv_idcard_back_del = $(R.id.iv_idcard_back_del);
        iv_licence_select = $(R.id.iv_licence_select);
        iv_licence = $(R.id.iv_licence);
        iv_licence_delete = $(R.id.iv_licence_delete);
        iv_logo_select = $(R.id.iv_logo_select);
        iv_logo = $(R.id.iv_logo);
        iv_logo_delete = $(R.id.iv_logo_delete);
        btn_save = $(R.id.btn_save);

        tv_type.setOnClickListener(this);
        iv_idcard_front_select.setOnClickListener(this);
        iv_idcard_front.setOnClickListener(this);
        iv_idcard_front_del.setOnClickListener(this);
        iv_idcard_back_select.setOnClickListener(this);
        iv_idcard_back.setOnClickListener(this);
        iv_idcard_back_del.setOnClickListener(this);
        iv_licence_select.setOnClickListener(this);
        iv_licence.setOnClickListener(this);
        iv_licence_delete.setOnClickListener(this);
        iv_logo_select.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        iv_logo_delete.setOnClickListener(this);
        $(R.id.layout_address).setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // Previews start unclickable because there is nothing to show; setImage, or getInfo for
        // the licence, enables them.
        iv_idcard_front.setClickable(false);
        iv_idcard_back.setClickable(false);
        iv_licence.setClickable(false);
        iv_logo.setClickable(false);
        // Both requests are asynchronous, so the form can be used before either returns.
        getInfo();
        getchoosetype();
        // Fixes the label and id to the freight forwarding type; if getInfo later matches a
        // record, it overwrites the label text but not enterprise_type.
        if (shipping==1){
            tv_type.setText("货运代理");
            enterprise_type =2;
        }
    }

    @Override
    public void onClick(View v) {
        // Slot indices are shared with temp, images and the view triples: 0 is the ID front, 1 the
        // ID back, 2 the licence and 3 the logo.
        switch (v.getId()){
            case R.id.iv_back:
                // With a supply_id the back arrow finishes at once; without one it goes through
                // the confirm dialog in onBackPressed.
                if (supply_id != 0) {
                    finish();
                }else {
                    onBackPressed();
                }
                break;
            // Save starts the upload chain; the form is posted only after every pending image has
            // been uploaded.
            case R.id.btn_save:{
                uploadImage();
            }
                break;
            case R.id.layout_address:{
                selectAddress();
            }
                break;
            case R.id.tv_type:{
                choosetype();
            }
            break;
            case R.id.iv_idcard_front_select:{
                selectImage(0);
            }
            break;
            case R.id.iv_idcard_front:{
                preview(0);
            }
            break;
            case R.id.iv_idcard_back_select:{
                selectImage(1);
            }
            break;
            case R.id.iv_idcard_back:{
                preview(1);
            }
            break;
            case R.id.iv_licence_select:{
                selectImage(2);
            }
            break;
            case R.id.iv_licence:{
                preview(2);
            }
            break;
            case R.id.iv_logo_select:{
                selectImage(3);
            }
            break;
            case R.id.iv_logo:{
                preview(3);
            }
            break;
            case R.id.iv_idcard_front_del:{
                deleteImage(0);
            }
            break;
            case R.id.iv_idcard_back_del:{
                deleteImage(1);
            }
            break;
            case R.id.iv_licence_delete:{
                deleteImage(2);
            }
            break;
            case R.id.iv_logo_delete:{
                deleteImage(3);
            }
            break;

        }
    }

    /**
     * Requires the legal name, contact phone and company name, toasting the first one that is
     * empty and stopping; only when all three are set does it start uploadImage.
     */
    private void check(){
        if (TextUtils.isEmpty(et_name.getText())){
            ToastUtil.showToast(R.string.please_input_legal_name);
            return;
        }
        if (TextUtils.isEmpty(et_phone.getText())){
            ToastUtil.showToast(R.string.please_input_contact);
            return;
        }
        if (TextUtils.isEmpty(et_company.getText())){
            ToastUtil.showToast(R.string.please_input_enterprise);
            return;
        }

        uploadImage();
    }

    /**
     * Fetches every supply record for the user token and applies only a record whose id equals
     * supply_id. State 2 keeps the form editable, switches to the change endpoint and allows
     * deleting the licence. Any other state locks the fields and hides save. With no match the
     * form stays empty and isAdd stays true.
     */
    private void getInfo(){
        HttpManager.post().url(WebAPI.GETSUPPLYMESS)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<CorporateCertificationListResponse>() {
                    @Override
                    public void onSuccess(CorporateCertificationListResponse response) {
                        List<CorporateCertificationListResponse.DataBean> data = response.getData();
                        // Every entry is checked, so if several records match, the last one wins.
                        for (int i = 0; i <data.size() ; i++) {
                            if (data.get(i).getSupply_id()==supply_id){
                                et_company.setText(data.get(i).getEnterprise_name());
                                tv_type.setText(data.get(i).getEnterprise_type());
                                et_business.setText(data.get(i).getEnterprise_business_type());
                                ll_read.setVisibility(View.VISIBLE);
                                et_adddata.setText(data.get(i).getPost_time());
                                et_remark.setText(data.get(i).getDetail());
                                if (!TextUtils.isEmpty(data.get(i).getEnterprise_business_license_url())) {
                                    ImageLoaderImpl.getInstance().display(data.get(i).getEnterprise_business_license_url(),iv_licence);
                                    iv_licence_select.setVisibility(View.GONE);
                                    iv_licence.setClickable(true);
                                    // Kept for preview and for submit, which reduces it to the
                                    // part after the last '/'.
                                    images[2] = data.get(i).getEnterprise_business_license_url();
                                }
                                if (data.get(i).getState() == 2) {
                                    isAdd = false;
                                    iv_licence_delete.setVisibility(View.VISIBLE);
                                }else {
                                    et_company.setFocusable(false);
                                    tv_type.setClickable(false);
                                    et_business.setFocusable(false);
                                    btn_save.setVisibility(View.GONE);
                                    iv_type.setVisibility(View.GONE);
                                    tv_star1.setVisibility(View.GONE);
                                    tv_star2.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    /**
     * The helper is created once and reused; the picked address is only shown in tv_address and is
     * not part of the submit request.
     */
    private void selectAddress(){
        if (null == helper){
            helper = AddressSelectHelper.newInstance(this);
        }
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(AddressSelectHelper.Province.Town province, AddressSelectHelper.Province.Town city, AddressSelectHelper.Province.Town district) {
                // Names are joined with no separator, so "A", "B" and "C" display as "ABC".
                tv_address.setText(province.name+city.name+district.name);
            }
        });
    }

    /**
     * Builds a one-item list for the viewer: the local file when isSelect is set and the slot has
     * one, otherwise the server value. For example, a licence loaded only by getInfo previews
     * images[2].
     */
    private void preview(int type){
        // This local list shadows the field, which is why the field is reached through this.images
        // below.
        ArrayList<String> images = new ArrayList<>();
        if (isSelect && temp[type] != null) {
            images.add(temp[type].getAbsolutePath());
        }else {
            images.add(this.images[type]);
        }
        ImageShowActivity.newInstance(images,0,this);
    }

    private void selectImage(int type){
        // Must be set before the popup shows, because the picker and camera results are written to
        // temp[cur_type] when they arrive.
        cur_type = type;
        if (null == popupWindow){
            popupWindow = new SelectPopupWindow(this);
            // The listener is attached only once, but it reads cur_type when an option is tapped,
            // so reusing the popup still targets the latest slot.
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // Each option continues only when its permission helper returns true.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(CorporateCertificationActivity.this)) {
                        gallery();
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(CorporateCertificationActivity.this)) {
                        camera();
                    }
                }
            });
        }

        popupWindow.show(getWindow().getDecorView(),Gravity.BOTTOM,0,0);
    }

    private void gallery(){
        // Requests a single image; onActivityResult handles the picker result under
        // PictureConfig.CHOOSE_REQUEST.
        PictureUtil.getInstance().fromGallery(this,1);
    }

    private void camera(){
        // Each capture gets a new random file in the external cache, stored before launch so the
        // CODE_CAMERA result can hand it to crop.
        temp[cur_type] = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".png");  //将要保存图片的路径

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", temp[cur_type]);
        }else {
            uri =  Uri.fromFile(temp[cur_type]);
        }

        Intent rotateIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write into this app's URI.
        rotateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        rotateIntent.putExtra("return-data", false);
        // EXTRA_OUTPUT makes the camera write the full image to the file; with return-data false,
        // no bitmap is returned in the result intent.
        rotateIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(rotateIntent,CODE_CAMERA);
    }

    /**
     * Uses the same URI for input and output, so the cropped image overwrites the captured file
     * and setImage can show temp[cur_type] unchanged after CODE_CROP.
     */
    private void crop(File file){
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", file);
        }else {
            uri = Uri.fromFile(file);
        }
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("noFaceDetection",true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("output", uri);
        startActivityForResult(cropIntent,CODE_CROP);
    }

    /**
     * Shows temp[cur_type] in the slot's preview, hides the select button, shows delete and
     * enables preview. cur_type must be 0 to 3 because the switch has no default and the views
     * would stay null.
     */
    private void setImage(){
        isSelect = true;

        ImageView iv = null;
        ImageView iv_select = null;
        ImageView iv_delete = null;
        switch (cur_type){
            case 0:{
                iv = iv_idcard_front;
                iv_select = iv_idcard_front_select;
                iv_delete = iv_idcard_front_del;
            }
            break;
            case 1:{
                iv = iv_idcard_back;
                iv_select = iv_idcard_back_select;
                iv_delete = iv_idcard_back_del;
            }
            break;
            case 2:{
                iv = iv_licence;
                iv_select = iv_licence_select;
                iv_delete = iv_licence_delete;
            }
            break;
            case 3:{
                iv = iv_logo;
                iv_select = iv_logo_select;
                iv_delete = iv_logo_delete;
            }
            break;
        }
        iv_delete.setVisibility(View.VISIBLE);
        iv_select.setVisibility(View.GONE);
        iv.setClickable(true);
        ImageLoaderImpl.getInstance().display(temp[cur_type],iv);
    }

    /**
     * Clears both the local file and the server value for the slot, so a deleted licence is no
     * longer submitted with its earlier value, then restores the empty-slot look. type must be 0
     * to 3.
     */
    private void deleteImage(int type){
        ImageView iv = null;
        ImageView iv_select = null;
        ImageView iv_delete = null;
        switch (type){
            case 0:{
                iv = iv_idcard_front;
                iv_select = iv_idcard_front_select;
                iv_delete = iv_idcard_front_del;
            }
            break;
            case 1:{
                iv = iv_idcard_back;
                iv_select = iv_idcard_back_select;
                iv_delete = iv_idcard_back_del;
            }
            break;
            case 2:{
                iv = iv_licence;
                iv_select = iv_licence_select;
                iv_delete = iv_licence_delete;
            }
            break;
            case 3:{
                iv = iv_logo;
                iv_select = iv_logo_select;
                iv_delete = iv_logo_delete;
            }
            break;
        }
        temp[type] = null;
        images[type] = null;
        isSelect = false;
        iv.setImageDrawable(null);
        iv.setClickable(false);
        iv_delete.setVisibility(View.GONE);
        iv_select.setVisibility(View.VISIBLE);
    }

    /**
     * Number of compressions still pending in the current uploadImage run.
     */
    private int count;
    /**
     * Maps slot to file for the current save: first the picked file, then its compressed copy.
     */
    private SparseArray<File> image_upload;
    /**
     * Maps slot to the upload response string; its size reaching that of image_upload is what
     * triggers submit.
     */
    private SparseArray<String> iamge_url;
    /**
     * Reduces each non-empty images entry to the text after its last '/', overlays the upload
     * results, then posts the form.
     */
    private void submit(){
        for (int i = 0 ; i < images.length; i++){
            try {
                if (!TextUtils.isEmpty(images[i])) {
                    // For example "a/b/lic.jpg" becomes "lic.jpg"; a value with no '/' gives
                    // lastIndexOf -1, so substring(0) keeps it whole.
                    images[i] = images[i].substring(images[i].lastIndexOf('/') + 1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs after the stripping, so upload responses are sent exactly as returned and replace
        // the older value for their slot.
        for (int i = 0 ; i < iamge_url.size(); i++){
            images[iamge_url.keyAt(i)] = iamge_url.valueAt(i);
        }
        loading(true);
        // Only images[2] goes into the request; supply_id is sent in both modes and is "0" for a
        // new record.
        HttpManager.post().url(isAdd ? WebAPI.ADDSUPPLYMESS : WebAPI.CHANGESUPPLYMESS)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .addParams("supply_id",""+supply_id)
                .addParams("enterprise_business_license_url",images[2])
                .addParams("enterprise_name",et_company.getText().toString())
                .addParams("enterprise_business_type",et_business.getText().toString())
                .addParams("enterprise_type",""+enterprise_type)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        // The screen closes only after refreshUserInfo succeeds.
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    /**
     * Reloads the user and copies identity and state into the cached user object in place, then
     * toasts and finishes. Its error and failure callbacks do nothing, so the screen stays open.
     */
    private void refreshUserInfo(){
        HttpManager.post()
                .url(WebAPI.REFRESHUSERMESS)
                .execute(new HttpManager.ResponseCallback<InitResponse>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(InitResponse response) {
                        LoginResponse.UserInfo userInfo = response.data;
                        LoginResponse.UserInfo oldInfo = UserInfoCache.getInstance().getUserInfo();
                        oldInfo.identity = userInfo.identity;
                        oldInfo.state = userInfo.state;
                        ToastUtil.showToast("提交成功");
                        finish();
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }
    /**
     * Counts the non-null temp slots; if there are none, it goes straight to submit. Otherwise
     * each file is compressed, and once all are done every file is uploaded and submit runs after
     * the last response. For example, with slots 0 and 2 picked, count is 2, there are two
     * compressions and two uploads, and one submit.
     */
    private void uploadImage(){
        loading(true);
        count = 0;
        image_upload = new SparseArray<>();
        iamge_url = new SparseArray<>();
        for (int i = 0; i < temp.length; i++ ){
            if (temp[i] != null){
                count ++;
                image_upload.put(i,temp[i]);
            }
        }
        if (image_upload.size() == 0){
            submit();
            return;
        }
        // Keys already exist, so put(position, file) in the callback only replaces values and
        // never shifts the indices used here.
        for (int i = image_upload.size() - 1 ; i >= 0 ; i--){
            File file = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".jpg");
            final int position = image_upload.keyAt(i);
            ImageCompressHelper.process(image_upload.valueAt(i), file, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    count--;
                    // The compressed copy replaces the original under the same slot key, so the
                    // upload step sends compressed files.
                    image_upload.put(position,file);
                    // If a compression reports onFail, count never reaches 0, so no upload or
                    // submit happens for that save.
                    if (count == 0){
                        for ( int x = 0 ; x < image_upload.size(); x++){
                            final int key = image_upload.keyAt(x);
                            HttpManager.getInstance().uploadFile("https://img.upload.example/", image_upload.valueAt(x),
                                    new HttpManager.ResponseCallback() {

                                        @Override
                                        public void onSuccess(Object response) {
                                            // The response is stored as a String keyed by slot; a
                                            // repeated key would replace its entry rather than add
                                            // to the size.
                                            iamge_url.put(key, ((String)response));
                                            if (iamge_url.size() == image_upload.size()){
                                                submit();
                                            }
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            loading(false);
                                            ToastUtil.showToast(msg);
                                        }

                                        @Override
                                        public void onFail() {
                                            ToastUtil.showToast(R.string.upload_fail);
                                        }

                                    });
                        }

                    }
                }

                @Override
                public void onFail() {
                    ToastUtil.showToast(R.string.upload_fail);
                }
            });
        }
    }


    /**
     * Leaving goes through a confirm dialog; only confirm continues, through onBackPressedSuper,
     * and cancel keeps the screen.
     */
    @Override
    public void onBackPressed() {

        DialogHelper.show(this, R.string.quit_edit_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                onBackPressedSuper();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Inside the dialog callback, super would mean the callback's own superclass, so this helper
     * reaches the activity's default back handling and skips the dialog.
     */
    private void onBackPressedSuper(){
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    select = PictureSelector.obtainMultipleResult(data);
                    // The checks run from path to cut path to compress path, and the last
                    // non-empty one wins, so compressed beats cropped and cropped beats the
                    // original. At least one item is expected, since the picker asks for one.
                    if (!TextUtils.isEmpty(select.get(0).getPath())){
                        temp[cur_type] = new File(select.get(0).getPath());
                    }
                    if (!TextUtils.isEmpty(select.get(0).getCutPath())){
                        temp[cur_type] =new File(select.get(0).getCutPath());
                    }
                    if (!TextUtils.isEmpty(select.get(0).getCompressPath())){
                        temp[cur_type] =new File(select.get(0).getCompressPath());
                    }
                    setImage();
                    break;
            }
        }
        // Every result is also passed to ImageSelectHelper, whatever its request code.
        ImageSelectHelper.getInstance().onActivityResult(requestCode,resultCode,data);
        if (resultCode == RESULT_OK){
            // The camera result is cropped into the same file, and the crop result then shows it.
            if (requestCode == CODE_CAMERA){
                crop(temp[cur_type]);
            }else if (requestCode == CODE_CROP){
                setImage();
            }
        }
    }


    /**
     * Empty overrides of the base callbacks; this screen handles its requests through its own
     * callbacks.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Loads the type list with a GET request and parses it with Gson into CorporateListBean,
     * copying its data into a new choose list that replaces any earlier one.
     */
    private void getchoosetype(){
        OKHttpUitls http = new OKHttpUitls();
        http.get(WebAPI.GETSUPPLYMESSTYPE);
        http.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String err) {
                ToastUtil.showToast(err);
            }

            @Override
            public void success(String response) {
                Gson gson = new Gson();
                CorporateListBean typeBean = gson.fromJson(response, CorporateListBean.class);
                choose = new ArrayList<>();
                for (int i=0;i<typeBean.getData().size();i++){
                    choose.add(typeBean.getData().get(i));
                }
            }
        });
    }
    /**
     * The popup is created once, but its listener and data are set again on each open so that it
     * uses the current choose list.
     */
    private void choosetype(){
        if (null == popupWindow1){
            popupWindow1 = new ChoosePopupWindow(this);
        }
        popupWindow1.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object object) {
                // The clicked object is an index into choose; its type text becomes the label and
                // its id becomes enterprise_type.
                int position = (int)object;
                tv_type.setText(choose.get(position).getType());
                enterprise_type =choose.get(position).getId();
            }
        });
        popupWindow1.setData1(choose);
        popupWindow1.show(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }

}
