/*
 * Collects a company member application: text fields, a package choice, an agreement checkbox and
 * three photos (id card front, id card back, licence). It then posts them to an add or edit
 * endpoint, chosen by the isAdd argument. Photos come from a gallery picker, or from a camera
 * capture followed by a crop whose results arrive as an EventBus event. Each photo slot keeps a
 * local file in temp and a server value in images. On save, uploadImage compresses and uploads
 * every local file, and submit runs once all uploads have succeeded; submit merges the results,
 * validates and posts. In edit mode, getInfo first fills the form from the server.
 */
package com.veldador.sxyx.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.bean.EventImageBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.home.MemberWebActivity;
import com.veldador.sxyx.Activity.mine.MemberActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.MemberDetailResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.kjds.utils.AddressSelectHelper;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.util.dialog.SelectPopupWindow;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberCompanyFragment extends BaseFragment implements View.OnClickListener {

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

    private LinearLayout ll_web;
    private AddressSelectHelper helper;

    private ImageView iv_idcard_front_select;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_front_del;
    private ImageView iv_idcard_back_select;
    private ImageView iv_idcard_back;
    private ImageView iv_idcard_back_del;
    private ImageView iv_licence_select;
    private ImageView iv_licence;
    private ImageView iv_licence_delete;

    private SelectPopupWindow popupWindow;
    /**
     * Slot index (0, 1 or 2) that the current pick targets. selectImage sets it, and the later
     * gallery, camera and crop callbacks read it, so the result goes to whichever slot was chosen
     * last.
     */
    private int cur_type;
    /**
     * Set when a local file is shown and cleared on delete. One flag serves all three slots.
     */
    private boolean isSelect;

    /**
     * Used both as the permission request code and as the camera activity request code;
     * onPermissionsGranted and the event subscriber each compare against it.
     */
    private static final int CODE_CAMERA = 6;
    private static final int CODE_CROP = 8;

    // Index 0: id card front, 1: id card back, 2: business licence
    private File[] temp = new File[3];
    // File the camera writes into; it moves into temp only once the crop has finished.
    private File cameraFile;
    /**
     * Server-side value per slot, indexed like temp. getInfo fills it, and submit cuts it down to
     * the text after the last '/' or replaces it with an upload response.
     */
    private String[] images = new String[3];

    /**
     * Number of compressions still pending in the current save; it reaches zero when the last
     * compression succeeds.
     */
    private int count;
    /**
     * Maps slot index to the file to upload: the picked file at first, then replaced by its
     * compressed copy under the same key.
     */
    private SparseArray<File> image_upload;
    /**
     * Maps slot index to the upload response string. Once its size matches image_upload, submit is
     * called.
     */
    private SparseArray<String> iamge_url;
    /**
     * Empty means no package has been chosen, and submit refuses to send; the first two checkboxes
     * set it to "1" or "2".
     */
    private String packageType = "";

    /**
     * Stays empty when adding. getInfo sets it from the server record, and submit always sends it.
     */
    private String membersId = "";

    /**
     * isAdd true gives a blank form posted to the add endpoint; false loads the existing record in
     * onViewCreated and posts to the edit endpoint.
     */
    public static MemberCompanyFragment newInstance(boolean isAdd){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd", isAdd);
        MemberCompanyFragment fragment = new MemberCompanyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isAdd = false;
    @Override
    protected int getLayout() {
        return R.layout.activity_member_company;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the arguments bundle, so the fragment has to be created through newInstance.
        isAdd = getArguments().getBoolean("isAdd");

        et_company = $(R.id.et_company);
        et_name = $(R.id.et_name);
        et_tel = $(R.id.et_tel);
        tv_address = $(R.id.tv_address);
        et_address = $(R.id.et_address);
        et_business = $(R.id.et_business);
        et_idcard = $(R.id.et_idcard);
        tv_address.setOnClickListener(this);

        cb_member1 = $(R.id.cb_member1);
        cb_member2 = $(R.id.cb_member2);
        cb_member3 = $(R.id.cb_member3);
        cb_member1.setOnClickListener(this);
        cb_member2.setOnClickListener(this);
        cb_member3.setOnClickListener(this);
        btn_save = $(R.id.btn_save);
        btn_save.setOnClickListener(this);

        ll_web = $(R.id.ll_web);
        ll_web.setOnClickListener(this);

        iv_idcard_front_select = $(R.id.iv_idcard_front_select);
        iv_idcard_front = $(R.id.iv_idcard_front);
        iv_idcard_front_del = $(R.id.iv_idcard_front_del);
        iv_idcard_back_select = $(R.id.iv_idcard_back_select);
        iv_idcard_back = $(R.id.iv_idcard_back);
        iv_idcard_back_del = $(R.id.iv_idcard_back_del);
        iv_licence_select = $(R.id.iv_licence_select);
        iv_licence = $(R.id.iv_licence);
        iv_licence_delete = $(R.id.iv_licence_delete);
        
        iv_idcard_front_select.setOnClickListener(this);
        iv_idcard_front.setOnClickListener(this);
        iv_idcard_front_del.setOnClickListener(this);
        iv_idcard_back_select.setOnClickListener(this);
        iv_idcard_back.setOnClickListener(this);
        iv_idcard_back_del.setOnClickListener(this);
        iv_licence_select.setOnClickListener(this);
        iv_licence.setOnClickListener(this);
        iv_licence_delete.setOnClickListener(this);
        // Preview views start unclickable; setImage or getInfo enable them once a picture is
        // shown, and deleteImage disables them again.
        iv_idcard_front.setClickable(false);
        iv_idcard_back.setClickable(false);
        iv_licence.setClickable(false);

        // In add mode nothing is loaded and membersId stays empty.
        if(!isAdd){
            getInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Checking one of the first two boxes unchecks the other and records its package;
            // unchecking a box leaves packageType unchanged.
            case R.id.cb_member1:
                if(cb_member1.isChecked()){
                    packageType = "1";
                    cb_member2.setChecked(false);
                }
                break;
            case R.id.cb_member2:
                if(cb_member2.isChecked()){
                    packageType = "2";
                    cb_member1.setChecked(false);
                }
                break;
            // Validation happens inside submit, after any locally picked pictures have been
            // compressed and uploaded.
            case R.id.btn_save:
                uploadImage();
                break;
            case R.id.ll_web:
                startActivity(new Intent(getActivity(), MemberWebActivity.class));
                break;
            case R.id.tv_address:
                selectAddress();
                break;
            case R.id.iv_idcard_front_select:
                selectImage(0);
                break;
            case R.id.iv_idcard_front_del:
                deleteImage(0);
                break;
            case R.id.iv_idcard_front:
                preview(0);
                break;
            case R.id.iv_idcard_back_select:
                selectImage(1);
                break;
            case R.id.iv_idcard_back_del:
                deleteImage(1);
                break;
            case R.id.iv_idcard_back:
                preview(1);
                break;
            case R.id.iv_licence_select:
                selectImage(2);
                break;
            case R.id.iv_licence_delete:
                deleteImage(2);
                break;
            case R.id.iv_licence:
                preview(2);
                break;
        }
    }
    /**
     * The helper is created on first use and reused. The three parts are joined with no separator,
     * so "A", "B", "C" shows "ABC", and that text is sent as provinces.
     */
    private void selectAddress(){
        if(helper == null) helper = AddressSelectHelper.newInstance(getActivity());
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(String province, String city, String district) {
                tv_address.setText(province + city + district);
            }
        });
    }

    /**
     * Prefers the local file over the server value, so a newly picked picture is what gets
     * previewed; the list always has one entry, shown from position 0.
     */
    private void preview(int index){
        ArrayList<String> list = new ArrayList<>();
        if(temp[index] != null){
            list.add(temp[index].getAbsolutePath());
        }else{
            list.add(images[index]);
        }

        ImagePreviewFragment.newInstance(list, 0).show(getFragmentManager(), "view");
    }

    /**
     * The popup and its listener are built once and reused; the listener reads cur_type only when
     * a result comes back, so this assignment decides the slot.
     */
    private void selectImage(int cur_type){
        this.cur_type = cur_type;
        if(this.popupWindow == null){
            popupWindow = new SelectPopupWindow(getActivity());
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    gallery();
                }

                @Override
                public void onCamera() {
                    // The camera is opened from onPermissionsGranted, not here, so it only starts
                    // after the permission is granted.
                    requestPermission(CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }
            });
        }
        this.popupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks for a single image; the first returned path becomes the local file of the current slot.
     */
    private void gallery(){
        ImageSelectHelper.getInstance().select(getActivity(), 1, new ImageSelectHelper.OnSelectListener() {
            @Override
            public void onComplete(List<String> result) {
                temp[cur_type] = new File(result.get(0));
                setImage();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Shows temp[cur_type] in its slot, swaps the add button for the delete button and enables
     * preview; cur_type must be 0, 1 or 2.
     */
    private void setImage(){
        isSelect = true;
        ImageView target = null;
        View add = null, del = null;
        switch (cur_type){
            case 0:
                target = iv_idcard_front;
                add = iv_idcard_front_select;
                del = iv_idcard_front_del;
                break;
            case 1:
                target = iv_idcard_back;
                add = iv_idcard_back_select;
                del = iv_idcard_back_del;
                break;
            case 2:
                target = iv_licence;
                add = iv_licence_select;
                del = iv_licence_delete;
                break;
        }
        del.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
        target.setClickable(true);
        ImageLoaderImpl.getInstance().display(temp[cur_type], target);
    }

    /**
     * Clears both the local file and the server value, so submit treats the slot as empty and asks
     * for a picture.
     */
    private void deleteImage(int index){
        ImageView target = null;
        View add = null, del = null;
        switch (index){
            case 0:
                target = iv_idcard_front;
                add = iv_idcard_front_select;
                del = iv_idcard_front_del;
                break;
            case 1:
                target = iv_idcard_back;
                add = iv_idcard_back_select;
                del = iv_idcard_back_del;
                break;
            case 2:
                target = iv_licence;
                add = iv_licence_select;
                del = iv_licence_delete;
                break;
        }
        temp[index] = null;
        images[index] = null;
        isSelect = false;
        target.setImageDrawable(null);
        target.setClickable(false);
        del.setVisibility(View.GONE);
        add.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if(requestCode == CODE_CAMERA){
            camera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if(requestCode == CODE_CAMERA){
            // Confirming the explanation dialog requests the permission again, so the user can
            // keep retrying until it is granted or they cancel.
            DialogHelper.show(getActivity(), R.string.request_camera_permission_tip, R.string.ok, R.string.empty, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    requestPermission(CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MesssageEventBus(EventImageBean event){
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();

        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, event.getData());

        if(resultCode == Activity.RESULT_OK){
            if(requestCode == CODE_CAMERA) {
                crop(cameraFile);
            }else if(requestCode == CODE_CROP){
                // The crop writes its output to the same URI it read, so cameraFile now holds the
                // cropped image.
                temp[cur_type] = cameraFile;
                setImage();
            }
        }
    }

    private void camera(){
        // A random name in the external cache directory keeps each capture from overwriting an
        // earlier one.
        cameraFile = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri imageUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        }else{
            imageUri = Uri.fromFile(cameraFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write the picture through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CODE_CAMERA);
    }

    private void crop(File file){
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        }else{
            uri = Uri.fromFile(file);
        }

        // Input and output are the same URI, so the crop overwrites the captured file in place.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CODE_CROP);
    }

    /**
     * Works in two phases: first compress every local picture, then upload all the compressed
     * files together once every compression has succeeded.
     */
    private void uploadImage(){
        image_upload = new SparseArray<>();
        iamge_url = new SparseArray<>();
        count = 0;
        // Collects only slots holding a local file; count starts at that number.
        for (int i = 0; i < temp.length; i++) {
            if(temp[i] != null) {
                count++;
                image_upload.put(i, temp[i]);
            }
        }
        // With no new pictures, nothing is uploaded and submit uses the server values already in
        // images.
        if(image_upload.size() == 0){
            submit();
        }else {
            // Each picture is compressed into a fresh jpg in the cache; position captures the slot
            // key for the asynchronous callback.
            for (int i = image_upload.size() - 1; i >= 0; i--) {
                File file = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                final int position = image_upload.keyAt(i);
                ImageCompressHelper.process(image_upload.valueAt(i), file, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File result) {
                        count--;
                        // Putting to an existing key keeps the size and key order unchanged, so
                        // the upload loop below sees the same slots.
                        image_upload.put(position, result);
                        // Uploads begin only when the last compression succeeds. For example,
                        // picks in slots 0 and 2 give count 2, the first success makes it 1 and
                        // the second makes it 0; if a compression fails, count stays above zero
                        // and nothing is uploaded.
                        if (count == 0) {
                            for (int i = 0; i < image_upload.size(); i++) {
                                final int key = image_upload.keyAt(i);
                                // Each response is stored under its slot key, so results can come
                                // back in any order.
                                HttpManager.getInstance().uploadFile("https://img.upload-host.example/", image_upload.valueAt(i), new HttpManager.ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        iamge_url.put(key, response);
                                        // Submits when every upload has succeeded: with two files,
                                        // the second success makes both sizes 2. A failed upload
                                        // only shows a toast, so submit never runs for that save.
                                        if (iamge_url.size() == image_upload.size()) {
                                            submit();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.getInstance().show(R.string.upload_fail);
                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().show(R.string.upload_fail);
                    }
                });
            }
        }
    }

    /**
     * Merges server values and upload results into images, validates the form in a fixed order and
     * posts it.
     */
    private void submit(){
        // Cuts each server value to the text after its last '/', e.g. "a/b/c.jpg" becomes "c.jpg";
        // a value with no '/' stays whole, since lastIndexOf gives -1 and the substring starts at
        // 0.
        for (int j = 0; j < images.length; j++) {
            try {
                if (!BaseActivity.isEmpty(images[j])) {
                    images[j] = images[j].substring(images[j].lastIndexOf('/') + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Upload responses overwrite the slots that had newly picked pictures.
        for (int i = 0; i < iamge_url.size(); i++) {
            images[iamge_url.keyAt(i)] = iamge_url.valueAt(i);
        }

        // Each check shows its own toast and returns at the first missing item, so no request is
        // sent until all pass.
        if(BaseActivity.isEmpty(et_company.getText().toString().trim())){
            ToastUtil.getInstance().show("请填写公司名称");
            return;
        }
        if(BaseActivity.isEmpty(et_name.getText().toString().trim())){
            ToastUtil.getInstance().show("请填写法人代表");
            return;
        }
        if(BaseActivity.isEmpty(et_tel.getText().toString().trim())){
            ToastUtil.getInstance().show("请填写联系电话");
            return;
        }
        if(BaseActivity.isEmpty(tv_address.getText().toString().trim())){
            ToastUtil.getInstance().show("请选择省市区");
            return;
        }
        if(BaseActivity.isEmpty(et_address.getText().toString().trim())){
            ToastUtil.getInstance().show("请填写地址");
            return;
        }
        if(BaseActivity.isEmpty(et_business.getText().toString().trim())){
            ToastUtil.getInstance().show("请填写统一社会信用代码");
            return;
        }
        if(BaseActivity.isEmpty(et_idcard.getText().toString().trim())){
            ToastUtil.getInstance().show("请填写身份证");
            return;
        }
        if(BaseActivity.isEmpty(images[0])){
            ToastUtil.getInstance().show("请选择身份证正面照片");
            return;
        }
        if(BaseActivity.isEmpty(images[1])){
            ToastUtil.getInstance().show("请选择身份证背面照片");
            return;
        }
        if(BaseActivity.isEmpty(images[2])){
            ToastUtil.getInstance().show("请选择统一社会信用代码照片");
            return;
        }
        if(packageType.equals("")){
            ToastUtil.getInstance().show("请选择套餐");
            return;
        }

        // The third checkbox is the agreement acknowledgement and must be checked.
        if(!cb_member3.isChecked()){
            ToastUtil.getInstance().show("请选择已阅读协议");
            return;
        }

        // The loading indicator is hidden again in each of the three callbacks.
        loading(true);
        // isAdd picks the endpoint; the "type" literal is the same value getInfo compares against
        // when loading.
        HttpManager.post().url(isAdd?WebAPI.ADDMEMBER:WebAPI.EDITMEMBER)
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
                    public void onSuccess(BaseResponse response) {
                        // Closes the host activity, which this cast requires to be a
                        // MemberActivity.
                        loading(false);
                        if(isAdd){
                            ToastUtil.getInstance().show("新增成功");
                        }else{
                            ToastUtil.getInstance().show("修改成功");
                        }

                        ((MemberActivity)getActivity()).finish();
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }
                });
    }

    /**
     * Loads the user's current member record by token; the form is filled only when the record's
     * type equals the company literal.
     */
    private void getInfo(){
        loading(true);
        HttpManager.post().url(WebAPI.GETMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<MemberDetailResponse>() {
                    @Override
                    public void onSuccess(MemberDetailResponse response) {
                        loading(false);
                        if(response == null || response.getData() == null){
                            return;
                        }
                        // membersId is stored before the type check, so it is set for any returned
                        // record.
                        membersId = response.getData().getId();
                        if(response.getData().getType().equals("公司")) {
                            et_company.setText(response.getData().getCompany_name());
                            et_name.setText(response.getData().getName());
                            et_tel.setText(response.getData().getPhone());
                            tv_address.setText(response.getData().getProvinces());
                            et_address.setText(response.getData().getAddress());
                            et_business.setText(response.getData().getBusiness_license());
                            et_idcard.setText(response.getData().getIdcard());

                            // Keeps the server values so submit can send them again when no new
                            // picture is chosen for a slot.
                            images[0] = response.getData().getIdcard_pic_front();
                            images[1] = response.getData().getIdcard_pic_back();
                            images[2] = response.getData().getBusiness_license_pic();
                            // A picture is shown only when its value is not empty; showing it
                            // swaps add for delete and enables preview, as setImage does.
                            if(!response.getData().getIdcard_pic_front().equals("")) {
                                ImageLoaderImpl.getInstance().display(response.getData().getIdcard_pic_front(), iv_idcard_front);
                                iv_idcard_front.setClickable(true);
                                iv_idcard_front_select.setVisibility(View.GONE);
                                iv_idcard_front_del.setVisibility(View.VISIBLE);
                            }
                            if(!BaseActivity.isEmpty(response.getData().getIdcard_pic_back())) {
                                ImageLoaderImpl.getInstance().display(response.getData().getIdcard_pic_back(), iv_idcard_back);
                                iv_idcard_back.setClickable(true);
                                iv_idcard_back_select.setVisibility(View.GONE);
                                iv_idcard_back_del.setVisibility(View.VISIBLE);
                            }
                            if(!BaseActivity.isEmpty(response.getData().getBusiness_license_pic())) {
                                ImageLoaderImpl.getInstance().display(response.getData().getBusiness_license_pic(), iv_licence);
                                iv_licence.setClickable(true);
                                iv_licence_select.setVisibility(View.GONE);
                                iv_licence_delete.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }
                });
    }
}
