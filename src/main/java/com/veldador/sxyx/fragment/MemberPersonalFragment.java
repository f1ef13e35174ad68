/*
 * Shows a form for applying for, or editing, an individual-business membership. It has text
 * fields, a province/city/district picker, two package checkboxes, an agreement checkbox and three
 * photo slots: ID card front, ID card back and business licence. In edit mode getInfo first loads
 * the existing application into the fields and slots. Photos come from the gallery or from the
 * camera followed by a crop, and results come back through an EventBus event. They land in temp
 * and setImage shows them. Saving runs uploadImage (compress, then upload) and then submit
 * (validate, then post). The shared field cur_type ties each asynchronous photo result to the slot
 * that asked for it.
 */
package com.veldador.sxyx.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class MemberPersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes shared by startActivityForResult and the EventBus result handler; CODE_CAMERA
     * also doubles as the camera permission request code.
     */
    private static final int CODE_CAMERA = 6;
    private static final int CODE_CROP = 8;

    private EditText et_company;
    private EditText et_name;
    private EditText et_tel;
    private EditText et_address;
    private EditText et_business;
    private TextView tv_address;
    private EditText et_idcard;
    private AddressSelectHelper helper;
    private CheckBox cb_member1;
    private CheckBox cb_member2;
    private CheckBox cb_member3;
    private Button btn_save;
    private LinearLayout ll_web;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_front_del;
    private ImageView iv_idcard_front_select;
    private ImageView iv_idcard_back;
    private ImageView iv_idcard_back_del;
    private ImageView iv_idcard_back_select;
    private ImageView iv_licence;
    private ImageView iv_licence_delete;
    private ImageView iv_licence_select;

    /**
     * Slot index 0, 1 or 2 being filled; selectImage sets it before the popup opens, and the
     * gallery and crop callbacks read it when their results arrive, so it must still hold the same
     * slot at that point.
     */
    private int cur_type;
    private boolean isSelect;
    /**
     * Local picture files per slot, indexed 0 ID front, 1 ID back, 2 licence; a non-null entry is
     * a new image that uploadImage will compress and upload on save.
     */
    private File[] temp = new File[3];
    // File the camera writes into; it moves into temp only once the crop has finished.
    private File cameraFile;
    /**
     * Server-side picture values per slot, same indexing as temp; getInfo fills them, submit cuts
     * them to their last path segment and then overwrites any slot that got a fresh upload.
     */
    private String[] images = new String[3];

    private SelectPopupWindow popupWindow;

    /**
     * Rebuilt on every save; keys are the slot indices that have local files, values start as the
     * original files and are replaced by the compressed copies.
     */
    private SparseArray<File> image_upload;
    /**
     * Upload responses keyed by slot; once its size equals image_upload's size every upload has
     * answered and submit runs.
     */
    private SparseArray<String> iamge_url;
    /**
     * Compressions still outstanding in the current save; the uploads start only when it drops to
     * zero.
     */
    private int count;//图片总数
    /**
     * Stays empty until package box 1 or 2 is checked, and submit refuses to post while it is
     * empty.
     */
    private String packageType = "";
    /**
     * Empty when adding; getInfo fills it in edit mode and submit always sends it.
     */
    private String membersId = "";//本个人入驻id
    private boolean isAdd = false;

    /**
     * Stores the mode in the arguments bundle, which onViewCreated reads back, so the fragment is
     * meant to be created through this factory.
     */
    public static MemberPersonalFragment newInstance(boolean isAdd) {
        Bundle args = new Bundle();
        args.putBoolean("isAdd", isAdd);
        MemberPersonalFragment fragment = new MemberPersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // true means a new application with blank fields; false means the existing one is loaded
        // for editing.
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

        // Preview views start non-clickable because every slot is empty; setImage or getInfo
        // enable a view only once it shows a picture.
        iv_idcard_front.setClickable(false);
        iv_idcard_back.setClickable(false);
        iv_licence.setClickable(false);

        // Only edit mode fetches existing data; add mode starts blank.
        if (!isAdd) {
            getInfo();
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_member_personal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                selectAddress();
                break;

            case R.id.ll_web:
                //入驻协议
                startActivity(new Intent(getActivity(), MemberWebActivity.class));
                break;

            // Boxes 1 and 2 behave like a radio pair: checking one unchecks the other and records
            // its package code. Box 3 has no case here because submit only reads its checked
            // state.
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

            // Saving always goes through uploadImage, which calls submit directly when there are
            // no local files and otherwise after every upload has answered.
            case R.id.btn_save:
                //提交
                uploadImage();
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

            case R.id.iv_idcard_front_select:
                selectImage(0);
                break;

            case R.id.iv_idcard_back_select:
                selectImage(1);
                break;

            case R.id.iv_licence_select:
                selectImage(2);
                break;

            case R.id.iv_idcard_front_del:
                deleteImage(0);
                break;

            case R.id.iv_idcard_back_del:
                deleteImage(1);
                break;

            case R.id.iv_licence_delete:
                deleteImage(2);
                break;
        }
    }

    /**
     * 选择省市区
     */
    private void selectAddress() {
        // The helper is created on first use and reused for later picks.
        if (helper == null) {
            helper = AddressSelectHelper.newInstance(getActivity());
        }
        helper.select(new AddressSelectHelper.OnSelectListener() {
            @Override
            public void onSelect(String provinces, String city, String district) {
                // The three parts are joined with no separator, and this text is what submit later
                // sends as provinces.
                tv_address.setText(provinces + city + district);
            }
        });
    }

    /**
     * 查看图片
     *
     * @param position 0-身份证正面照片 1-身份证反面  2-营业执照
     */
    private void preview(int position) {
        // When the slot has a local file in temp, the preview reads it; otherwise it reads the
        // server value in images.
        ArrayList<String> list = new ArrayList<>();
        // A newly picked local file takes precedence over the server value for the same slot.
        if (temp[position] != null) {
            list.add(temp[position].getAbsolutePath());
        } else {
            list.add(images[position]);
        }
        ImagePreviewFragment.newInstance(list, 0).show(getFragmentManager(), "view");
    }

    /**
     * 选择图片
     *
     * @param type 0-身份证正面照片 1-身份证反面  2-营业执照
     */
    private void selectImage(int type) {
        // Must be set before either path starts, because both finish asynchronously and look up
        // the slot from this field.
        cur_type = type;
        // The popup and its listener are built once; the listener reads cur_type when it fires, so
        // reusing it across slots works.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(getActivity());
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    gallery();
                }

                @Override
                public void onCamera() {
                    // The camera is opened only from onPermissionsGranted, so a denied permission
                    // never starts the capture.
                    requestPermission(CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }
            });
        }
        popupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 从相册中选择图片
     */
    private void gallery() {
        ImageSelectHelper.getInstance().select(getActivity(), 1, new ImageSelectHelper.OnSelectListener() {
            @Override
            public void onComplete(List<String> pathList) {
                // The helper is asked for one image, so only the first path is used.
                temp[cur_type] = new File(pathList.get(0));
                //更新Imageview 的图片
                setImage();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 更新Imageview 的图片
     */
    private void setImage() {
        isSelect = true;
        ImageView iv_normal = null;
        ImageView iv_select = null;
        View iv_delete = null;
        // selectImage only sets 0, 1 or 2, so one trio of views is always chosen.
        switch (cur_type) {
            case 0:
                iv_normal = iv_idcard_front;
                iv_select = iv_idcard_front_select;
                iv_delete = iv_idcard_front_del;
                break;

            case 1:
                iv_normal = iv_idcard_back;
                iv_select = iv_idcard_back_select;
                iv_delete = iv_idcard_back_del;
                break;

            case 2:
                iv_normal = iv_licence;
                iv_select = iv_licence_select;
                iv_delete = iv_licence_delete;
                break;
        }

        // Swaps the add button for the delete button, enables the preview and shows the local
        // file.
        iv_delete.setVisibility(View.VISIBLE);
        iv_select.setVisibility(View.GONE);
        iv_normal.setClickable(true);
        ImageLoaderImpl.getInstance().display(temp[cur_type], iv_normal);
    }

    /**
     * 取消选择图片
     */
    private void deleteImage(int type) {
        ImageView iv_normal = null;
        ImageView iv_select = null;
        View iv_delete = null;
        switch (type) {
            case 0:
                iv_normal = iv_idcard_front;
                iv_select = iv_idcard_front_select;
                iv_delete = iv_idcard_front_del;
                break;

            case 1:
                iv_normal = iv_idcard_back;
                iv_select = iv_idcard_back_select;
                iv_delete = iv_idcard_back_del;
                break;

            case 2:
                iv_normal = iv_licence;
                iv_select = iv_licence_select;
                iv_delete = iv_licence_delete;
                break;
        }
        // Clears both the local file and the server value. A loaded slot that is deleted therefore
        // fails submit's picture check; for example, deleting the front after getInfo gives the
        // toast asking for the front photo.
        temp[type] = null;
        images[type] = null;
        isSelect = false;
        iv_normal.setImageDrawable(null);
        iv_normal.setClickable(false);
        iv_delete.setVisibility(View.GONE);
        iv_select.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case CODE_CAMERA:
                camera();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case CODE_CAMERA:
                DialogHelper.show(getActivity(), R.string.request_camera_permission_tip, R.string.ok, R.string.empty,
                        new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                requestPermission(CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MesssageEventBus(EventImageBean messageEvent) {
        int requestCode = messageEvent.getRequestCode();
        int resultCode = messageEvent.getResultCode();
        Intent data = messageEvent.getData();
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_CAMERA) {
                crop(cameraFile);
            } else if (requestCode == CODE_CROP) {
                temp[cur_type] = cameraFile;
                setImage();
            }
        }

    }

    private void camera() {
        // A random name in the external cache directory keeps each capture from overwriting an
        // earlier one.
        cameraFile = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        // From Android N a content URI from FileProvider is used, and before that a plain file
        // URI. The authority is the package name plus ".fileprovider", so a provider with that
        // authority has to be declared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }

        Intent capture = new Intent();
        capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE); //指定开启系统相机的Action
        // Lets the camera app write into the URI it is handed.
        capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        capture.putExtra("return-data", false);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(capture, CODE_CAMERA);
    }

    /**
     * 裁剪
     */
    private void crop(File file) {
        Uri uri = null;
        // API level 24 is Android N, the same cut-off camera() uses for its FileProvider URI.
        if (Build.VERSION.SDK_INT >= 24) {
            // The same URI is used as the crop input and as EXTRA_OUTPUT. The cropped image
            // therefore replaces the captured file, and setImage can display that file without any
            // further path handling.
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        //Android 拍照时进行裁剪操作
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置 intent 的 Action 属性,这里选择裁剪的动作
        intent.setAction("com.android.camera.action.CROP");
        // The crop activity has to read the input and write the output through the same URI, so it
        // gets both grants.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //设置裁剪的 URI 和 type
        intent.setDataAndType(uri, "image/*");
        // Extras for the crop activity: enable cropping, allow scaling, skip face detection and
        // write to the given URI instead of returning a bitmap.
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        //取消人脸识别
        intent.putExtra("noFaceDetection", true);
        //设置为不返回数据
        intent.putExtra("return-data", false);
        //设置裁剪图片的保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CODE_CROP);
    }

    /**
     * 上传图片到服务器
     */
    private void uploadImage() {
        // Each save starts from fresh maps and a fresh counter, so a failed earlier attempt leaves
        // nothing behind.
        image_upload = new SparseArray<>();
        iamge_url = new SparseArray<>();
        count = 0;
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null) {
                count++;
                image_upload.put(i, temp[i]);
            }
        }

        // With no new local files the save goes straight to submit, which then relies entirely on
        // the server values already in images.
        if (image_upload.size() == 0) {
            submit();
        } else {
            //有图片需要压缩
            for (int i = image_upload.size() - 1; i >= 0; i--) {
                File compressFile = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                // The slot key is copied into a final local because the callback runs after this
                // loop has moved on.
                final int position = image_upload.keyAt(i);
                ImageCompressHelper.process(image_upload.valueAt(i), compressFile, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        count--;
                        // Replacing the value under the same key keeps the map size, so the upload
                        // loop and the size comparison later still line up.
                        image_upload.put(position, file);
                        if (count == 0) {
                            // Runs only in the callback that brings count to zero, so the uploads
                            // start exactly once per save.
                            for (int i = 0; i < image_upload.size(); i++) {
                                final int key = image_upload.keyAt(i);
                                //文件上传
                                HttpManager.getInstance().uploadFile("https://img.example/", image_upload.valueAt(i), new HttpManager.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        // The response is taken as the uploaded picture's URL
                                        // string and stored under its slot.
                                        iamge_url.put(key, (String) response);
                                        if (iamge_url.size() == image_upload.size()) {
                                            //图片数组设置
                                            submit();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {

                                    }

                                    @Override
                                    public void onFail() {
                                        // A failed upload shows a toast and submit is never
                                        // reached; pressing save again rebuilds the maps and
                                        // retries every local file.
                                        ToastUtil.getInstance().show(R.string.upload_fail);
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
     * 提交申请
     */
    private void submit() {
        // Cuts each server value to the text after its last "/", so "a/b/c.jpg" becomes "c.jpg". A
        // value without "/" stays whole because lastIndexOf gives -1 and the cut starts at 0.
        // Repeating the cut on a later attempt changes nothing.
        for (int i = 0; i < images.length; i++) {
            try {
                if (!BaseActivity.isEmpty(images[i])) {
                    images[i] = images[i].substring(images[i].lastIndexOf("/") + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }



        // Fresh upload results are copied in after the cut, so they are sent exactly as the upload
        // returned them.
        for (int i = 0; i < iamge_url.size(); i++) {
            images[iamge_url.keyAt(i)] = iamge_url.valueAt(i);
        }

        // Checks run in form order and stop at the first missing item with a toast, before any
        // request is made. The changes to images above have already been applied by then.
        if (BaseActivity.isEmpty(et_company.getText().toString().trim())) {
            ToastUtil.getInstance().show("请填写个体工商户名称");
            return;
        }

        if (BaseActivity.isEmpty(et_name.getText().toString().trim())) {
            ToastUtil.getInstance().show("请填写经营者");
            return;
        }

        if (BaseActivity.isEmpty(et_tel.getText().toString().trim())) {
            ToastUtil.getInstance().show("请填写联系电话");
            return;
        }
        if (BaseActivity.isEmpty(tv_address.getText().toString().trim())) {
            ToastUtil.getInstance().show("请选择省市区");
            return;
        }
        if (BaseActivity.isEmpty(et_address.getText().toString().trim())) {
            ToastUtil.getInstance().show("请填写地址");
            return;
        }
        if (BaseActivity.isEmpty(et_business.getText().toString().trim())) {
            ToastUtil.getInstance().show("请填写个体工商户营业执照");
            return;
        }
        if (BaseActivity.isEmpty(et_idcard.getText().toString().trim())) {
            ToastUtil.getInstance().show("请填写身份证");
            return;
        }

        // Each picture slot needs a value, either kept from the server or newly uploaded.
        if (BaseActivity.isEmpty(images[0])) {
            ToastUtil.getInstance().show("请选择身份证正面照片");
            return;
        }

        if (BaseActivity.isEmpty(images[1])) {
            ToastUtil.getInstance().show("请选择身份证背面照片");
            return;
        }

        if (BaseActivity.isEmpty(images[2])) {
            ToastUtil.getInstance().show("请选择个体工商户营业执照照片");
            return;
        }

        if (packageType.equals("")) {
            ToastUtil.getInstance().show("请选择套餐");
            return;
        }

        // The third checkbox is the agreement confirmation and must be checked to post.
        if (!cb_member3.isChecked()) {
            ToastUtil.getInstance().show("请选择已阅读协议");
            return;
        }

        // Shows the loading indicator until one of the three callbacks below hides it.
        loading(true);


        // The endpoint depends on the mode, and membersId stays empty when adding. The type is
        // always the individual-business value, and provinces carries the joined picker text.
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
            public void onSuccess(BaseResponse response) {
                // On success the host activity is closed; the cast means this fragment has to live
                // inside MemberActivity.
                loading(false);
                if (isAdd) {
                    ToastUtil.getInstance().show("新增成功");
                } else {
                    ToastUtil.getInstance().show("修改成功");
                }
                ((MemberActivity) getActivity()).finish();
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();

            }
        });
    }

    /**
     * 获取入驻信息
     */
    private void getInfo() {
        // Shows the loading indicator; each of the three callbacks below hides it.
        loading(true);
        HttpManager.post().url(WebAPI.GETMEMBER)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<MemberDetailResponse>() {
                    @Override
                    public void onSuccess(MemberDetailResponse response) {
                        loading(false);
                        // A missing response or missing data leaves the form blank.
                        if (response != null && response.getData() != null) {
                            membersId = response.getData().getId();
                            // Only an individual-business record fills the form; any other type
                            // only records membersId.
                            if (response.getData().getType().equals("个体工商户")) {
                                //个体
                                et_company.setText(response.getData().getCompany_name());
                                et_name.setText(response.getData().getName());
                                et_tel.setText(response.getData().getPhone());
                                tv_address.setText(response.getData().getProvinces());
                                et_address.setText(response.getData().getAddress());
                                et_business.setText(response.getData().getBusiness_license());
                                et_idcard.setText(response.getData().getIdcard());
                                // Server values are stored as returned so preview can show them;
                                // submit cuts them down before sending.
                                images[0] = response.getData().getIdcard_pic_front();
                                images[1] = response.getData().getIdcard_pic_back();
                                images[2] = response.getData().getBusiness_license_pic();
                                // An empty picture value leaves the slot in its add state; any
                                // other value is displayed and its delete button shown, as
                                // setImage does for local files.
                                if (!response.getData().getIdcard_pic_front().equals("")) {
                                    ImageLoaderImpl.getInstance().display(response.getData().getIdcard_pic_front(), iv_idcard_front);
                                    iv_idcard_front.setClickable(true);
                                    iv_idcard_front_select.setVisibility(View.GONE);
                                    iv_idcard_front_del.setVisibility(View.VISIBLE);
                                }

                                if (!"".equals(response.getData().getIdcard_pic_back())) {
                                    ImageLoaderImpl.getInstance().display(response.getData().getIdcard_pic_back(), iv_idcard_back);
                                    iv_idcard_back.setClickable(true);
                                    iv_idcard_back_select.setVisibility(View.GONE);
                                    iv_idcard_back_del.setVisibility(View.VISIBLE);
                                }


                                if (!"".equals(response.getData().getBusiness_license_pic())) {
                                    ImageLoaderImpl.getInstance().display(response.getData().getBusiness_license_pic(), iv_licence);
                                    iv_licence.setClickable(true);
                                    iv_licence_select.setVisibility(View.GONE);
                                    iv_licence_delete.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Error messages from the server are shown as they come, while onFail
                        // shows the generic network error.
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();

                    }
                });
    }
}
