/*
 * Collects the details of an individual-business member and either creates a new membership or
 * edits an existing one, including three photos: ID front, ID back and business licence. Slots 0,
 * 1 and 2 stand for those photos in every array, view switch and request parameter. A photo comes
 * from the gallery or from the camera followed by a crop, and the result arrives as an
 * EventImageBean handled on the main thread, which stores the file for the current slot. Saving
 * compresses each locally picked file, uploads it, merges the returned values with the server
 * values loaded by getInfo, validates the form and posts it.
 */
package com.veldador.sxyx.fragm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Activity.mine.MemberActivity;
import com.veldador.sxyx.Activity.mine.MemberWebActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.EventImageBean;
import com.veldador.sxyx.Bean.MemberDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.shipping.AddressSelectHelper;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handling for every interactive view is routed through the single onClick switch, keyed by
 * view id.
 */
public class MemberPersonalFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_company;
    private EditText et_name;
    private EditText et_tel;
    private TextView tv_address;
    private EditText et_address;
    private EditText et_business;
    private EditText et_idcard;
    private CheckBox cb_member1;
    private CheckBox cb_member2;
    private CheckBox cb_member3;
    private Button btn_save;
    private ImageView iv_idcard_front_select;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_front_del;
    private ImageView iv_idcard_back_select;
    private ImageView iv_idcard_back;
    private ImageView iv_idcard_back_del;
    private ImageView iv_licence_select;
    private ImageView iv_licence;
    private ImageView iv_licence_delete;
    private LinearLayout ll_web;
    /**
     * Locally picked files by slot; a non-null entry takes precedence over the server value in
     * images, both for preview and for upload on save.
     */
    private File[] temp = new File[3];
    // File the camera writes into; it moves into temp only once the crop has finished.
    private File cameraFile;

    /**
     * Request codes for the capture and crop activities; they share one switch with
     * PictureConfig.CHOOSE_REQUEST in the event handler, so the three must stay distinct.
     */
    private static final int CODE_CAMERA = 6;
    private static final int CODE_CROP = 8;

    private boolean isSelect;//是否选择了图片
    /**
     * Set by selectImage before the picker opens and read when the result event arrives, so it
     * must still hold the slot that was tapped; valid values are 0 to 2.
     */
    private int cur_type;//当前选择的图片位置
    /**
     * Counts down as each compression finishes; the uploads start only when it reaches zero.
     */
    private int count;//上传的图片数量
    /**
     * Rebuilt on each save: slot to file, first the picked file, then replaced by its compressed
     * output.
     */
    private SparseArray<File> image_upload;
    /**
     * Rebuilt on each save: slot to the value the upload returned; when its size equals
     * image_upload's, every upload has finished.
     */
    private SparseArray<String> iamge_url;
    /**
     * Server-side image values by slot, filled by getInfo in edit mode and cleared by deleteImage;
     * submit reduces them to the part after the last slash before sending.
     */
    private String[] images = new String[3];
    /**
     * Stays empty until a package checkbox is checked, and submit refuses to post while it is
     * empty.
     */
    private String packageType = "";//套餐类别

    private SelectPopupWindow popupWindow;
    /**
     * Empty when adding; getInfo fills it from the loaded record when editing.
     */
    private String membersId = "";//会员ID
    private boolean isAdd = false;
    private AddressSelectHelper helper;

    /**
     * The flag travels in the arguments Bundle under "isAdd" so that initViews can read it back;
     * getArguments is only set when the fragment is built here.
     */
    public static MemberPersonalFragment newInstance(boolean isAdd){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd",isAdd);
        MemberPersonalFragment memberPersonalFragment = new MemberPersonalFragment();
        memberPersonalFragment.setArguments(bundle);
        return memberPersonalFragment;
    }

    @Override
    public void success(Object... value) {

    }

    @Override
    public void error(Object... value) {

    }

    @Override
    public void initViews() {
        // true means a new member is being added, so no existing record is fetched; false triggers
        // getInfo below.
        isAdd = getArguments().getBoolean("isAdd");
        et_company = (EditText) $(R.id.et_company);
        et_name = (EditText) $(R.id.et_name);
        et_tel = (EditText) $(R.id.et_tel);
        tv_address = (TextView) $(R.id.tv_address);
        et_address = (EditText) $(R.id.et_address);
        et_business = (EditText) $(R.id.et_business);
        et_idcard = (EditText) $(R.id.et_idcard);

        tv_address.setOnClickListener(this);

        cb_member1 = (CheckBox) $(R.id.cb_member1);
        cb_member2 = (CheckBox) $(R.id.cb_member2);
        cb_member3 = (CheckBox) $(R.id.cb_member3);

        cb_member1.setOnClickListener(this);
        cb_member2.setOnClickListener(this);
        cb_member3.setOnClickListener(this);

        btn_save = (Button) $(R.id.btn_save);

        btn_save.setOnClickListener(this);
        ll_web = (LinearLayout) $(R.id.ll_web);
        ll_web.setOnClickListener(this);

        iv_idcard_front_select = (ImageView) $(R.id.iv_idcard_front_select);
        iv_idcard_front = (ImageView) $(R.id.iv_idcard_front);
        iv_idcard_front_del = (ImageView) $(R.id.iv_idcard_front_del);
        iv_idcard_back_select = (ImageView) $(R.id.iv_idcard_back_select);
        iv_idcard_back = (ImageView) $(R.id.iv_idcard_back);
        iv_idcard_back_del = (ImageView) $(R.id.iv_idcard_back_del);
        iv_licence_select = (ImageView) $(R.id.iv_licence_select);
        iv_licence = (ImageView) $(R.id.iv_licence);
        iv_licence_delete = (ImageView) $(R.id.iv_licence_delete);

        iv_idcard_front_select.setOnClickListener(this);
        iv_idcard_front.setOnClickListener(this);
        iv_idcard_front_del.setOnClickListener(this);
        iv_idcard_back_select.setOnClickListener(this);
        iv_idcard_back.setOnClickListener(this);
        iv_idcard_back_del.setOnClickListener(this);
        iv_licence_select.setOnClickListener(this);
        iv_licence.setOnClickListener(this);
        iv_licence_delete.setOnClickListener(this);

        // The image views start unclickable so that preview only opens once a slot holds a picked
        // or loaded image; setImage and getInfo turn clicking on.
        iv_idcard_front.setClickable(false);
        iv_idcard_back.setClickable(false);
        iv_licence.setClickable(false);

        if(!isAdd)   //编辑的话
        {
            getInfo();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_personal;
    }

    //监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                selectAddress();
                break;
            case R.id.cb_member1:
                // Checking one package clears the other, so at most one of the two stays checked;
                // unchecking does not reset packageType, which keeps the last checked value.
                if (cb_member1.isChecked()) {
                    packageType = "1";
                    cb_member2.setChecked(false);
                }
                break;
            case R.id.cb_member2:
                if (cb_member2.isChecked()) {
                    packageType = "2";
                    cb_member1.setChecked(false);
                }
                break;
            case R.id.btn_save:
                uploadImage();
                break;
            case R.id.ll_web:
                startActivity(new Intent(getActivity(), MemberWebActivity.class));
                break;
            case R.id.iv_idcard_front_select:
                selectImage(0);
                break;
            case R.id.iv_idcard_front:
                preview(0);
                break;
            case R.id.iv_idcard_front_del:
                deleteImage(0);
                break;
            case R.id.iv_idcard_back_select:
                selectImage(1);
                break;
            case R.id.iv_idcard_back:
                preview(1);
                break;
            case R.id.iv_idcard_back_del:
                deleteImage(1);
                break;
            case R.id.iv_licence_select:
                selectImage(2);
                break;
            case R.id.iv_licence:
                preview(2);
                break;
            case R.id.iv_licence_delete:
                deleteImage(2);
                break;
        }
    }

    private void selectAddress() {
        // The helper is created once and reused for later address picks.
        if (helper == null) {
            helper = AddressSelectHelper.newInstance(getActivity());
        }
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(AddressSelectHelper.Province.Town province, AddressSelectHelper.Province.Town city, AddressSelectHelper.Province.Town region) {
                // The three names are joined with no separator, so "A", "B" and "C" become "ABC";
                // submit sends this text as provinces.
                tv_address.setText(province.name + city.name + region.name);
            }
        });
    }

    //预览
    private void preview(int position) {
        ArrayList<String> images = new ArrayList<>();
        // When this slot has a locally picked file, previews read temp[position]. Otherwise they
        // read the server value in images.
        if (temp[position] != null) {
            images.add(temp[position].getAbsolutePath());
        } else {
            images.add(this.images[position]);
        }
        ImageShowActivity.newInstance(images, 0, getActivity());
    }

    //选择图片
    private void selectImage(int type) {
        // The popup listener below reads cur_type when an option is tapped, so creating the popup
        // once and reusing it is fine as long as this assignment runs first.
        cur_type = type;
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(getActivity());
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // The gallery opens only when the permission helper returns true; otherwise
                    // nothing happens on this tap.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(getActivity())) {
                        gallery();
                    }
                }

                @Override
                public void onCamera() {
                    // A failure to create the capture file is printed and the camera is not
                    // started.
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(getActivity())) {
                        try {
                            camera();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        popupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //调用图库
    private void gallery() {
        // Results come back as an EventImageBean with request code PictureConfig.CHOOSE_REQUEST,
        // which the handler below turns into temp[cur_type].
        PictureUtil.getInstance().fromGallery(getActivity(), 1);
    }

    //set图片
    private void setImage() {
        // cur_type must be 0, 1 or 2; any other value leaves the views null and the calls below
        // fail.
        isSelect = true;
        ImageView iv_selet = null;
        ImageView iv_item = null;
        ImageView iv_delete_1 = null;
        switch (cur_type) {
            case 0:
                iv_selet = iv_idcard_front_select;
                iv_item = iv_idcard_front;
                iv_delete_1 = iv_idcard_front_del;
                break;
            case 1:
                iv_selet = iv_idcard_back_select;
                iv_item = iv_idcard_back;
                iv_delete_1 = iv_idcard_back_del;
                break;
            case 2:
                iv_selet = iv_licence_select;
                iv_item = iv_licence;
                iv_delete_1 = iv_licence_delete;
                break;
        }
        // Shows the delete button, hides the add button and makes the thumbnail open a preview,
        // the reverse of deleteImage.
        iv_delete_1.setVisibility(View.VISIBLE);
        iv_selet.setVisibility(View.GONE);
        iv_item.setClickable(true);
        ImageLoaderImpl.getInstance().display(temp[cur_type], iv_item);
    }

    //删除图片
    private void deleteImage(int position) {
        ImageView iv_item = null;
        ImageView iv_select = null;
        ImageView iv_delete_1 = null;
        switch (position) {
            case 0:
                iv_item = iv_idcard_front;
                iv_select = iv_idcard_front_select;
                iv_delete_1 = iv_idcard_front_del;
                break;
            case 1:
                iv_item = iv_idcard_back;
                iv_select = iv_idcard_back_select;
                iv_delete_1 = iv_idcard_back_del;
                break;
            case 2:
                iv_item = iv_licence;
                iv_select = iv_licence_select;
                iv_delete_1 = iv_licence_delete;
                break;
        }
        // Clearing both the local file and the server value empties the slot for preview, upload
        // and the submit checks, so the user must pick a new image before saving.
        temp[position] = null;
        images[position] = null;
        isSelect = false;
        iv_item.setImageDrawable(null);
        iv_item.setClickable(false);
        iv_delete_1.setVisibility(View.GONE);
        iv_select.setVisibility(View.VISIBLE);
    }

    //处理选择图片回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MesssageEventBus(EventImageBean imageBean) {
        // The event is ignored whenever the host activity's static position is 1; any other value
        // lets this fragment consume it.
        if(MemberActivity.position == 1) {  //不是当前tab
            return;
        }
        switch (imageBean.getRequestCode()) {
            case PictureConfig.CHOOSE_REQUEST:
                if (imageBean.getResultCode() == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(imageBean.getData());
                    // Later assignments overwrite earlier ones, so the compressed path wins over
                    // the cropped path, which wins over the original; for example, with path and
                    // cut path set but no compress path, the cut path file is used.
                    File file = null;
                    if (!TextUtils.isEmpty(selectList.get(0).getPath())) {
                        file = new File(selectList.get(0).getPath());
                    }
                    if (!TextUtils.isEmpty(selectList.get(0).getCutPath())) {
                        file = new File(selectList.get(0).getCutPath());
                    }
                    if (!TextUtils.isEmpty(selectList.get(0).getCompressPath())) {
                        file = new File(selectList.get(0).getCompressPath());
                    }

                    // Only the first selected item is used, and a slot is filled only when at
                    // least one of the three paths is non-empty.
                    if (file != null) {
                        temp[cur_type] = file;
                        setImage();
                    }
                }
                break;
            case CODE_CAMERA:
                if (imageBean.getResultCode() == Activity.RESULT_OK) {
                    // Crop reads from and writes to the capture file, which the CODE_CROP branch
                    // then puts into temp[cur_type].
                    crop(cameraFile);
                }
                break;
            // By the time the crop finishes, cameraFile holds the cropped image, so it becomes the
            // slot's file.
            case CODE_CROP:
                if (imageBean.getResultCode() == Activity.RESULT_OK) {
                    temp[cur_type] = cameraFile;
                    setImage();
                }
                break;
        }
    }

    //拍照
    private void camera() throws IOException {
        // File.createTempFile adds its own unique part after this timestamped prefix, so two
        // captures within one second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        cameraFile = File.createTempFile("member_image_" + timeStamp, ".jpg", storageDir);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = androidx.core.content.FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The activity starts the capture, so its result reaches the activity rather than this
        // fragment; the event handler above matches CODE_CAMERA to continue with the crop.
        getActivity().startActivityForResult(intent, CODE_CAMERA);
    }

    //图片裁剪
    private void crop(File file) {
        Uri uri = null;
        // Same URI choice as in camera; the file is the one just captured.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = androidx.core.content.FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // Input and output are the same URI, so the crop replaces the capture file in place.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getActivity().startActivityForResult(intent, CODE_CROP);
    }

    //上传图片
    private void uploadImage() {
        // Both maps and the counter are reset so that each save starts from the current temp slots
        // only.
        image_upload = new SparseArray<>();
        iamge_url = new SparseArray<>();
        count = 0;
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null) {
                count++;
                image_upload.put(i, temp[i]);
            }
        }
        // With no local files, submit runs at once and relies only on the server values in images.
        if (image_upload.size() == 0) {
            submit();
        } else {
            // Each picked file is compressed into a new randomly named file in the external cache
            // directory; the loop order does not matter because results are stored by slot.
            for (int i = image_upload.size() - 1; i >= 0; i--) {
                File outputFile = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                final int position = image_upload.keyAt(i);
                ImageCompressHelper.process(image_upload.valueAt(i), outputFile, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File output) {
                        // For example, with slots 0 and 2 picked, count starts at 2 and the
                        // uploads begin after the second compression finishes; if a compression
                        // fails only a toast shows and count never reaches zero, so nothing is
                        // uploaded.
                        count--;
                        image_upload.put(position, output);
                        if (count == 0) {
                            for (int i = 0; i < image_upload.size(); i++) {
                                // This position shadows the outer one, so each upload callback
                                // stores its value under the slot of the file it sent.
                                int position = image_upload.keyAt(i);
                                HttpManager.getInstance().uploadFile("https://img.upload-host.example/", image_upload.valueAt(i), new HttpManager.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object value) {
                                        iamge_url.put(position, (String) value);
                                        // Submission waits until every upload has returned a
                                        // value; with slots 0 and 2 that is when both entries are
                                        // present, whatever order they finish in.
                                        if (iamge_url.size() == image_upload.size()) {
                                            submit();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.showToast(R.string.upload_fail);
                                    }

                                    @Override
                                    public void onError(String msg) {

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
    }

    //提交
    private void submit() {
        // Server values are cut to the part after the last slash, so "dir/sub/front.jpg" becomes
        // "front.jpg"; a value with no slash gives lastIndexOf -1, index 0, and stays whole, so a
        // second save leaves already cut values unchanged.
        for (int i = 0; i < images.length; i++) {
            try {
                if (!TextUtils.isEmpty(images[i])) {
                    images[i] = images[i].substring((images[i].lastIndexOf("/")) + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Newly uploaded values overwrite the server value of their slot and are sent as returned,
        // without the cutting above.
        for (int i = 0; i < iamge_url.size(); i++) {
            int position = iamge_url.keyAt(i);
            images[position] = iamge_url.valueAt(i);
        }
        // Checks run in form order and stop at the first failure with a toast, so only one missing
        // item is reported at a time; the image values are already updated by the steps above even
        // when a check fails.
        if (TextUtils.isEmpty(et_company.getText().toString().trim())) {
            ToastUtil.showToast("请填写个体工商户名称");
            return;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtil.showToast("请填写经营者");
            return;
        }
        if (TextUtils.isEmpty(et_tel.getText().toString().trim())) {
            ToastUtil.showToast("请填写联系电话");
            return;
        }
        if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            ToastUtil.showToast("请选择省市区");
            return;
        }
        if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            ToastUtil.showToast("请填写地址");
            return;
        }
        if (TextUtils.isEmpty(et_business.getText().toString().trim())) {
            ToastUtil.showToast("请填写个体工商户营业执照");
            return;
        }
        if (TextUtils.isEmpty(et_idcard.getText().toString().trim())) {
            ToastUtil.showToast("请填写身份证");
            return;
        }
        if (TextUtils.isEmpty(images[0])) {
            ToastUtil.showToast("请选择身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(images[1])) {
            ToastUtil.showToast("请选择身份证背面照片");
            return;
        }
        if (TextUtils.isEmpty(images[2])) {
            ToastUtil.showToast("请选择个体工商户营业执照照片");
            return;
        }
        if (packageType.equals("")) {
            ToastUtil.showToast("请选择套餐");
            return;
        }
        // The third checkbox must be checked before anything is sent.
        if (!cb_member3.isChecked()) {
            ToastUtil.showToast("请选择已阅读协议");
            return;
        }
        // The endpoint follows isAdd; membersId is empty when adding and holds the loaded id when
        // editing.
        loading(true);
        HttpManager.post()
                .url(isAdd ? WebAPI.ADDMEMBER : WebAPI.EDITMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .addParams("membersId", membersId)
                .addParams("idcardPicFront", images[0])
                .addParams("idcardPicBack", images[1])
                .addParams("businessLicensePic", images[2])
                .addParams("type", "个体工商户")
                .addParams("companyName", et_company.getText().toString())
                .addParams("name", et_name.getText().toString())
                .addParams("phone", et_tel.getText().toString())
                .addParams("provinces", tv_address.getText().toString())
                .addParams("address", et_address.getText().toString())
                .addParams("businessLicense", et_business.getText().toString())
                .addParams("idcard", et_idcard.getText().toString())
                .addParams("packageType", packageType)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse value) {
                        // Every callback path turns the loading indicator off again.
                        loading(false);
                        if(isAdd) {
                            ToastUtil.showToast("新增成功");
                        }else{
                            ToastUtil.showToast("修改成功");
                        }
                        ((MemberActivity) getActivity()).finish();
                    }
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }
                });
    }

    //获取会员信息
    private void getInfo() {
        // Runs only in edit mode, from initViews, with the user token as the only parameter.
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<MemberDetailResponse>() {
                    @Override
                    public void onSuccess(MemberDetailResponse value) {
                        loading(false);
                        if(value != null && value.getData() != null) {
                            // membersId is stored for any record type, but the form and images are
                            // filled only when the type is the same constant that submit sends.
                            membersId = value.getData().getId();
                            if (value.getData().getType().equals("个体工商户")) {

                                et_company.setText(value.getData().getCompany_name());
                                et_name.setText(value.getData().getName());
                                et_tel.setText(value.getData().getPhone());
                                tv_address.setText(value.getData().getProvinces());
                                et_address.setText(value.getData().getAddress());
                                et_business.setText(value.getData().getBusiness_license());
                                et_idcard.setText(value.getData().getIdcard());
                                // Keeping the server values in images lets preview show them and
                                // submit send them when no new file replaces a slot.
                                images[0] = value.getData().getIdcard_pic_front();
                                images[1] = value.getData().getIdcard_pic_back();
                                images[2] = value.getData().getBusiness_license_pic();
                                // Each loaded image shows the thumbnail, enables preview, hides
                                // the add button and shows the delete button, matching the state
                                // setImage produces for a picked file.
                                if (!value.getData().getIdcard_pic_front().equals("")) {
                                    ImageLoaderImpl.getInstance().display(value.getData().getIdcard_pic_front(), iv_idcard_front);
                                    iv_idcard_front.setClickable(true);
                                    iv_idcard_front_select.setVisibility(View.GONE);
                                    iv_idcard_front_del.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.isEmpty(value.getData().getIdcard_pic_back())) {
                                    ImageLoaderImpl.getInstance().display(value.getData().getIdcard_pic_back(), iv_idcard_back);
                                    iv_idcard_back.setClickable(true);
                                    iv_idcard_back_select.setVisibility(View.GONE);
                                    iv_idcard_back_del.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.isEmpty(value.getData().getBusiness_license_pic())) {
                                    ImageLoaderImpl.getInstance().display(value.getData().getBusiness_license_pic(), iv_licence);
                                    iv_licence.setClickable(true);
                                    iv_licence_select.setVisibility(View.GONE);
                                    iv_licence_delete.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        // The error message from the server is shown as is.
                        loading(false);
                        ToastUtil.showToast(msg);
                    }
                });
    }
}
