/*
 * Builds and submits a company membership form, either new or, when editing, prefilled from the
 * server. Text fields and a single-choice package checkbox pair feed submit(). Up to three photos
 * (ID front, ID back, licence) go into three slots indexed 0 to 2. Photos come from the gallery or
 * from camera plus crop, and their results arrive as EventImageBean events rather than through
 * onActivityResult. On save, uploadImage() compresses and uploads every locally picked photo and
 * then calls submit(), which merges server paths with new URLs, validates, and posts to the add or
 * edit endpoint.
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

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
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
 * Slot index 0, 1 or 2 is the shared key across temp, images, cur_type, setImage, deleteImage,
 * preview and the upload maps.
 */
public class MemberCompanyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Slot that the current pick targets; selectImage sets it, and the later result event and
     * setImage read it, so one pick must finish before another slot is chosen.
     */
    private int cur_type;

    private EditText et_company, et_name, et_tel, et_address, et_business, et_idcard;
    private TextView tv_address;
    private CheckBox cb_member1, cb_member2, cb_member3;
    private ImageView iv_idcard_front_select, iv_idcard_front, iv_idcard_front_del,
            iv_idcard_back_select, iv_idcard_back, iv_idcard_back_del, iv_licence_select, iv_licence, iv_licence_delete;
    private Button btn_save;
    private LinearLayout ll_web;

    private File[] temp = new File[3];    //图片本地路径
    // File the camera writes into; it moves into temp only once the crop has finished.
    private File cameraFile;
    private String[] images = new String[3];  //图片上传至服务器后，返回图片路径

    private SelectPopupWindow popupWindow;
    /**
     * Request codes matched against EventImageBean.getRequestCode() in MesssageEventBus.
     */
    private static final int CODE_CAMERA = 6;
    private static final int CODE_CROP = 8;

    /**
     * Empty means no package chosen, which submit rejects; the member1 and member2 checkboxes set
     * it to "1" or "2".
     */
    private String packageType = "";
    /**
     * Stays empty when adding; getInfo fills it from the server record so the edit request names
     * the record.
     */
    private String membersId = "";
    private boolean isAdd = false;  //true:新增，false：修改

    private AddressSelectHelper helper;

    /**
     * The flag travels in the arguments under "isAdd" so initViews can read it back after the
     * fragment is recreated.
     */
    public static MemberCompanyFragment newInstance(boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd", isAdd);
        MemberCompanyFragment fragm = new MemberCompanyFragment();
        fragm.setArguments(bundle);
        return fragm;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_company;
    }

    @Override
    public void initViews() {
        // Read before anything else because it decides whether getInfo runs at the end of this
        // method.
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
        iv_idcard_back.    setOnClickListener(this);
        iv_idcard_back_del.setOnClickListener(this);
        iv_licence_select.setOnClickListener(this);
        iv_licence.setOnClickListener(this);
        iv_licence_delete.setOnClickListener(this);

        // The preview image views start unclickable; setImage or getInfo enables one once its slot
        // holds a picture, so preview never runs on an empty slot.
        iv_idcard_front.setClickable(false);
        iv_idcard_back.setClickable(false);
        iv_licence.setClickable(false);

        // In add mode the form starts blank and membersId stays empty.
        if (!isAdd) {
            getInfo();  //修改时，获取原数据
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:   // 选择地址
                selectAddress();
                break;
            // member1 and member2 act as a single choice: checking one unchecks the other and
            // records its package number. cb_member3 has a click listener but no case here; only
            // submit reads its state.
            case R.id.cb_member1:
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
            // Saving always goes through uploadImage first, which ends in submit once any new
            // photos are uploaded.
            case R.id.btn_save: //保存
                uploadImage();
                break;
            case R.id.ll_web:
                startActivity(new Intent(getActivity(), MemberWebActivity.class));
                break;
            case R.id.iv_idcard_front_select:   //选择身份证正面照片
                selectImage(0);
                break;
            case R.id.iv_idcard_front:  //身份证正面照片预览
                preview(0);
                break;
            case R.id.iv_idcard_front_del:  //删除身份证正面照片
                deleteImage(0);
                break;
            case R.id.iv_idcard_back_select:   //选择身份证背面照片
                selectImage(1);
                break;
            case R.id.iv_idcard_back:  //身份证背面照片预览
                preview(1);
                break;
            case R.id.iv_idcard_back_del:  //删除身份证背面照片
                deleteImage(1);
                break;
            case R.id.iv_licence_select:   //选择营业执照照片
                selectImage(2);
                break;
            case R.id.iv_licence:  // 营业执照照片预览
                preview(2);
                break;
            case R.id.iv_licence_delete:  //删除营业执照照片
                deleteImage(2);
                break;
        }
    }

    /**
     * The helper is created once and reused. The chosen names are joined with no separator, e.g.
     * "A", "B", "C" shows as "ABC", and submit sends that text as "provinces".
     */
    private void selectAddress() {
        if (helper == null) {
            helper = AddressSelectHelper.newInstance(getActivity());
        }
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(AddressSelectHelper.Province.Town province, AddressSelectHelper.Province.Town city, AddressSelectHelper.Province.Town area) {
                tv_address.setText(province.name + city.name + area.name);
            }
        });
    }

    /**
     * One flag covers all three slots: any pick sets it and any delete clears it.
     */
    private boolean isSelect;

    /**
     * 预览图片
     */
    private void preview(int position) {
        // This local list shadows the images field, so the server path is read through
        // this.images.
        ArrayList<String> images = new ArrayList<>();
        // A locally picked file wins over a server path, so a replaced photo previews as the new
        // picture before it is uploaded.
        if (temp[position] != null) {
            images.add(temp[position].getAbsolutePath());
        } else {
            images.add(this.images[position]);
        }
        ImageShowActivity.newInstance(images, 0, getActivity());

    }

    /**********************************选择图片**************************************/

    private void selectImage(final int type) {
        // Recorded before the popup opens because the result comes back later through an event
        // that carries no slot.
        cur_type = type;

        // The popup and its listener are built once; the listener calls camera or gallery, which
        // act on whatever cur_type holds at result time.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(getActivity());
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {

                    // Each action runs only when its permission helper returns true.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(getActivity())) {
                        gallery();
                    }
                }

                @Override
                public void onCamera() {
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

    /**
     * 图库
     */
    private void gallery() {
        // Starts the picker via PictureUtil with a count argument of 1; only the first entry of
        // the result is read below.
        PictureUtil.getInstance().fromGallery(getActivity(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MesssageEventBus(EventImageBean imageBean) {
        // Events are ignored while MemberActivity.position is 0, so this handler acts only when
        // that field holds another value.
        if (MemberActivity.position == 0) {
            return;
        }
        int requestCode = imageBean.getRequestCode();
        // Cancelled or failed results are dropped, which leaves the slot as it was.
        if (imageBean.getResultCode() == Activity.RESULT_OK) {

            switch (requestCode) {
                // The camera wrote into cameraFile; the photo is cropped in place and then shown
                // from temp[cur_type].
                case CODE_CAMERA:
                    crop(cameraFile);
                    break;
                case CODE_CROP:
                    temp[cur_type] = cameraFile;
                    setImage();
                    break;
                // Later checks overwrite earlier ones, so the compressed path wins over the
                // cropped path, which wins over the original path. An entry with only a path and a
                // cut path yields the cut file.
                case PictureConfig.CHOOSE_REQUEST:   //图库选择结果
                    List<LocalMedia> sList = PictureSelector.obtainMultipleResult(imageBean.getData());
                    File file = null;
                    if (!TextUtils.isEmpty(sList.get(0).getPath())) {
                        file = new File(sList.get(0).getPath());
                    }
                    if (!TextUtils.isEmpty(sList.get(0).getCutPath())) {
                        file = new File(sList.get(0).getCutPath());
                    }
                    if (!TextUtils.isEmpty(sList.get(0).getCompressPath())) {
                        file = new File(sList.get(0).getCompressPath());
                    }
                    // If all three paths are empty the slot is left unchanged.
                    if (file != null) {
                        temp[cur_type] = file;
                        setImage();
                    }
                    break;
            }
        }
    }

    /**
     * 图片设置
     */
    private void setImage() {
        // Swaps the target slot from its select button to the picture and delete button, and makes
        // the picture clickable for preview.
        isSelect = true;
        ImageView imageSelect = null;
        ImageView imageView = null;
        ImageView imageDelete = null;
        switch (cur_type) {
            case 0:
                imageView = iv_idcard_front;
                imageDelete = iv_idcard_front_del;
                imageSelect = iv_idcard_front_select;
                break;
            case 1:
                imageView = iv_idcard_back;
                imageDelete = iv_idcard_back_del;
                imageSelect = iv_idcard_back_select;
                break;
            case 2:
                imageView = iv_licence;
                imageDelete = iv_licence_delete;
                imageSelect = iv_licence_select;
                break;
        }
        imageDelete.setVisibility(View.VISIBLE);
        imageSelect.setVisibility(View.GONE);
        imageView.setClickable(true);

        // Shows the local file from temp, so the view reflects the picked or cropped photo, not a
        // server copy.
        ImageLoaderImpl.getInstance().display(temp[cur_type], imageView);
    }

    /**
     * 删除图片
     */
    private void deleteImage(int position) {
        ImageView imageSelect = null;
        ImageView imageView = null;
        ImageView imageDelete = null;
        switch (position) {
            case 0:
                imageView = iv_idcard_front;
                imageDelete = iv_idcard_front_del;
                imageSelect = iv_idcard_front_select;
                break;
            case 1:
                imageView = iv_idcard_back;
                imageDelete = iv_idcard_back_del;
                imageSelect = iv_idcard_back_select;
                break;
            case 2:
                imageView = iv_licence;
                imageDelete = iv_licence_delete;
                imageSelect = iv_licence_select;
                break;
        }
        // Clearing both temp and images empties the slot in every sense submit checks, so saving
        // without a new pick reports that photo as missing.
        temp[position] = null;
        images[position] = null;
        isSelect = false;

        // Resets the slot's views to the state initViews leaves them in.
        imageView.setImageDrawable(null);
        imageView.setClickable(false);
        imageDelete.setVisibility(View.GONE);
        imageSelect.setVisibility(View.VISIBLE);

    }

    /**
     * 相机
     *
     * @throws IOException
     */
    private void camera() throws IOException {
        // The timestamp only prefixes the name; createTempFile adds its own unique part and
        // creates the empty file in the public Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        cameraFile = File.createTempFile("member_image_" + timeStamp, ".jpg", storageDir);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //判断版本是否在7.0以上
            uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The grant flags let the camera app write into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // Started from the activity, not the fragment, so the result reaches this fragment only as
        // an EventImageBean with CODE_CAMERA.
        getActivity().startActivityForResult(intent, CODE_CAMERA);
    }

    /**
     * 裁剪
     */
    private void crop(File file) {
        // Uses the same URI choice as camera(), for the same version reason.
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //判断版本是否在7.0以上
            uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // Input and output share one URI, so the cropped result overwrites the captured file,
        // which the CODE_CROP result then puts into temp[cur_type].
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);

        // Its result returns as an EventImageBean with CODE_CROP, and the handler then puts
        // cameraFile into temp[cur_type].
        getActivity().startActivityForResult(intent, CODE_CROP);
    }

    /**
     * Slot-keyed maps for one save: image_upload holds files to send (first the originals, then
     * the compressed copies), and iamge_url holds the returned URLs. count is how many
     * compressions are still pending.
     */
    private SparseArray<File> image_upload;
    private SparseArray<String> iamge_url;
    private int count;

    /**
     * 上传图片
     */
    private void uploadImage() {

        // Rebuilt on every save, so each press compresses and uploads every slot that still holds
        // a local file.
        image_upload = new SparseArray<>();
        iamge_url = new SparseArray<>();
        count = 0;
        // Only slots with a local file are queued. For example, a new front photo and licence with
        // a server back photo queue keys 0 and 2 and set count to 2.
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null) {
                //上传的数组
                count++;
                image_upload.put(i, temp[i]);
            }
        }

        //为空
        if (image_upload.size() == 0) {
            submit();
        } else {
            for (int i = image_upload.size() - 1; i >= 0; i--) {
                // Each compressed copy gets a random name in the external cache dir, so copies
                // from different slots or saves don't collide.
                File out = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                final int finalI = image_upload.keyAt(i);
                // Compressions run in parallel. Each success replaces its slot's file with the
                // compressed copy, and only the last one, with count reaching 0, starts the
                // uploads, so all uploads send compressed files.
                ImageCompressHelper.process(image_upload.valueAt(i), out, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        count--;
                        image_upload.put(finalI, file);
                        // Uploads are sent only after every compression has succeeded. If one
                        // compression fails, count never reaches 0, nothing is uploaded and submit
                        // is not reached.
                        if (count == 0) {
                            for (int i = 0; i < image_upload.size(); i++) {
                                // The slot key is captured per request because replies can arrive
                                // in any order.
                                final int key = image_upload.keyAt(i);
                                HttpManager.getInstance().uploadFile("https://img.example/", image_upload.valueAt(i), new HttpManager.ResponseCallback() {
                                    @Override
                                    public void onFail() {
                                        ToastUtil.showToast(R.string.upload_fail);
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        // Each URL is filed under its slot. When the URL count
                                        // equals the queued file count, every upload has answered
                                        // with success and submit runs. A failed upload shows a
                                        // toast and keeps that count from being reached.
                                        iamge_url.put(key, (String) o);
                                        if (iamge_url.size() == image_upload.size()) {//上传数量等于要上传的数量
                                            submit();
                                        }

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


    /**
     * Field checks run after the image merge, so a rejected form has already rewritten images.
     */
    private void submit() {

        //1.先取图片名
        for (int i = 0; i < images.length; i++) {
            try {
                if (!TextUtils.isEmpty(images[i])) {
                    images[i] = images[i].substring(images[i].lastIndexOf('/') + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //最后再从上传成功的中取出地址赋值给对应位置
        for (int i = 0; i < iamge_url.size(); i++) {
            images[iamge_url.keyAt(i)] = iamge_url.valueAt(i);
        }


        // Checks stop at the first failure and show one message, in form order, then the three
        // photos, the package and the agreement box.
        if (TextUtils.isEmpty(et_company.getText().toString().trim())) {
            ToastUtil.showToast("请填写公司名称");
            return;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtil.showToast("请填写法人代表");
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
            ToastUtil.showToast("请填写统一社会信用代码");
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
            ToastUtil.showToast("请选择统一社会信用代码照片");
            return;
        }
        if (packageType.equals("")) {
            ToastUtil.showToast("请选择套餐");
            return;
        }
        if (!cb_member3.isChecked()) {
            ToastUtil.showToast("请选择已阅读协议");
            return;
        }

        loading(true);
        // Edit mode posts to the edit endpoint with the membersId from getInfo; add mode posts to
        // the add endpoint with membersId empty. The type is always sent as "公司".
        HttpManager.post()
                .url(isAdd ? WebAPI.ADDMEMBER : WebAPI.EDITMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .addParams("membersId", membersId)
                .addParams("idcardPicFront", images[0])
                .addParams("idcardPicBack", images[1])
                .addParams("businessLicensePic", images[2])
                .addParams("type", "公司")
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
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        if (isAdd) {
                            ToastUtil.showToast("新增成功");
                        } else {
                            ToastUtil.showToast("修改成功");
                        }
                        ((MemberActivity) getActivity()).finish();
                    }
                });
    }

    /**
     * 获取原来的数据，修改时使用
     */
    private void getInfo() {
        // Runs only in edit mode and fills the form in place when the reply arrives.
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<MemberDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(MemberDetailResponse memberDetailResponse) {
                        loading(false);
                        // A missing body or data leaves the form blank and membersId empty.
                        if (memberDetailResponse == null || memberDetailResponse.getData() == null) {
                            return;
                        }
                        // membersId is taken before the type check, so it is set even when the
                        // record's type is not "公司" and no fields are filled.
                        membersId = memberDetailResponse.getData().getId();
                        if (memberDetailResponse.getData().getType().equals("公司")) {
                            et_company.setText(memberDetailResponse.getData().getCompany_name());
                            et_name.setText(memberDetailResponse.getData().getName());
                            et_tel.setText(memberDetailResponse.getData().getPhone());
                            tv_address.setText(memberDetailResponse.getData().getProvinces());
                            et_address.setText(memberDetailResponse.getData().getAddress());
                            et_business.setText(memberDetailResponse.getData().getBusiness_license());
                            et_idcard.setText(memberDetailResponse.getData().getIdcard());

                            // Server paths go into images, not temp, so preview uses them,
                            // uploadImage skips them, and submit cuts them to their file name.
                            images[0] = memberDetailResponse.getData().getIdcard_pic_front();
                            images[1] = memberDetailResponse.getData().getIdcard_pic_back();
                            images[2] = memberDetailResponse.getData().getBusiness_license_pic();

                            // For each non-empty server photo, the slot's views are set up as
                            // setImage would set them for a local pick, so delete and preview work
                            // the same either way.
                            if (!memberDetailResponse.getData().getIdcard_pic_front().equals("")) {
                                ImageLoaderImpl.getInstance().display(memberDetailResponse.getData().getIdcard_pic_front(), iv_idcard_front);
                                iv_idcard_front.setClickable(true);
                                iv_idcard_front_select.setVisibility(View.GONE);
                                iv_idcard_front_del.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(memberDetailResponse.getData().getIdcard_pic_back())) {
                                ImageLoaderImpl.getInstance().display(memberDetailResponse.getData().getIdcard_pic_back(), iv_idcard_back);
                                iv_idcard_back.setClickable(true);
                                iv_idcard_back_select.setVisibility(View.GONE);
                                iv_idcard_back_del.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(memberDetailResponse.getData().getBusiness_license_pic())) {
                                ImageLoaderImpl.getInstance().display(memberDetailResponse.getData().getBusiness_license_pic(), iv_licence);
                                iv_licence.setClickable(true);
                                iv_licence_select.setVisibility(View.GONE);
                                iv_licence_delete.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Left empty; this fragment handles results in its own request callbacks.
     */
    @Override
    public void error(Object... os) {
    }

    @Override
    public void success(Object... os) {
    }
}
