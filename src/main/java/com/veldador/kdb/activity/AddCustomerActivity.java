/*
 * Form screen that creates or edits a customer record: start() passes an optional CustomerInfo,
 * initViews() fills the fields from it, and the OK button posts the form to the add or update
 * endpoint depending on whether a customer id was received. A head image is picked from the
 * gallery or shot with the camera into a cache file held in image_temp, sent to the system crop
 * activity, shown, then compressed and uploaded; the returned id is kept in file_id and sent with
 * the next submit. onActivityResult drives this chain by request code, so each step runs only
 * after the previous activity returns RESULT_OK. After a successful save or delete an EventBus
 * event is posted and the screen closes.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.kdb.bean.CustomerInfo;
import com.veldador.kdb.bean.UploadImageInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Empty; the results of this screen's requests arrive in the inline callbacks of submit,
     * delete and uploadImage instead.
     */
    @Override
    public void error(Object... args) {
    }

    @Override
    public void success(Object... args) {
    }

    private ImageView iv_head;
    private EditText et_customer;
    private EditText et_contact;
    private EditText et_phone;
    private EditText et_qq;
    private EditText et_wechat;
    private EditText et_email;
    private EditText et_company;
    private EditText et_job;
    private EditText et_address;
    private EditText et_note;

    private SelectPopupWindow popupWindow;
    private final int REQUEST_CODE_SELECT = 1;
    /**
     * Camera and crop codes are matched in the second switch of onActivityResult; they must differ
     * from PictureConfig.CHOOSE_REQUEST, or a result would also run the gallery branch of the
     * first switch.
     */
    private final int REQUEST_CODE_CAMERA = 6;
    private final int REQUEST_CODE_CROP = 8;
    /**
     * Working image shared by the capture, copy, crop, display and upload steps; each gallery pick
     * or camera launch replaces it with a fresh random-named .jpg file.
     */
    private File image_temp;

    /**
     * Stays unset for a new customer; its emptiness picks the add or update endpoint and the event
     * code in submit.
     */
    private String customer_id;//客户id
    /**
     * Starts from the edited customer's cover_id and is replaced by the id returned from a
     * successful image upload.
     */
    private String file_id;//文件id

    /**
     * 客户信息
     */
    public static void start(Context context, CustomerInfo info) {
        // The "info" key must match the one read in initViews; passing no info opens the form in
        // add mode.
        Intent intent = new Intent(context, AddCustomerActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Also tints the status bar white, with the true flag asking for dark status-bar icons so
        // they stay visible on white.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_addcustomer;
    }

    @Override
    protected void initViews() {
        iv_head = (ImageView) $(R.id.iv_head);
        et_customer = (EditText) $(R.id.et_customer);
        et_contact = (EditText) $(R.id.et_contact);
        et_phone = (EditText) $(R.id.et_phone);
        et_qq = (EditText) $(R.id.et_qq);
        et_wechat = (EditText) $(R.id.et_wechat);
        et_email = (EditText) $(R.id.et_email);
        et_company = (EditText) $(R.id.et_company);
        et_job = (EditText) $(R.id.et_job);
        et_address = (EditText) $(R.id.et_address);
        et_note = (EditText) $(R.id.et_note);
        final TextView tv_count = (TextView) $(R.id.tv_count);

        // Caps the remark at 100 characters so the counter below can never pass "/100".
        et_note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        et_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText in show(); for example 12 typed
                // characters display "(12/100)".
                tv_count.setText("(" + s.length() + "/100)");
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_ok).setOnClickListener(this);
        $(R.id.iv_head).setOnClickListener(this);
        $(R.id.tv_delete).setOnClickListener(this);

        Intent intent = getIntent();
        CustomerInfo info = (CustomerInfo) intent.getParcelableExtra("info");
        // Edit mode: shows the delete row and keeps both ids so submit updates this record and
        // keeps its cover unless a new image is uploaded.
        if (info != null) {
            $(R.id.layout_delete).setVisibility(View.VISIBLE);
            customer_id = info.id;
            file_id = info.cover_id;
            show(info);
        } else {
            iv_head.setImageResource(R.mipmap.default_image);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_head:
                selectImage();
                break;
            case R.id.tv_ok:
                check();
                break;
            case R.id.tv_delete:
                // Deletion runs only from the dialog's confirm button; cancel leaves everything
                // unchanged.
                DialogHelper.show(AddCustomerActivity.this, "确定要删除此客户吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        delete();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * Forwards straight to submit; no field is validated before sending.
     */
    private void check() {
        submit();
    }

    private void submit() {
        loading(true);
        // Every field is read at send time, so the current text is posted; isEmpty(customer_id)
        // selects ADD_CUSTOMER, otherwise UPDATE_CUSTOMER, and both ids go out as they stand.
        HttpManager.post().url(isEmpty(customer_id) ? KdbAPI.ADD_CUSTOMER : KdbAPI.UPDATE_CUSTOMER).addParams("id", customer_id).addParams("cover_id", file_id).addParams("name", et_customer.getText().toString()).addParams("linkman", et_contact.getText().toString()).addParams("telephone", et_phone.getText().toString()).addParams("wechat", et_wechat.getText().toString()).addParams("qq", et_qq.getText().toString()).addParams("email", et_email.getText().toString()).addParams("company", et_company.getText().toString()).addParams("position", et_job.getText().toString()).addParams("address", et_address.getText().toString()).addParams("remark", et_note.getText().toString()).exec(new HttpManager.ResponseCallbackWrapper<String>() {
            @Override
            public void onSuccess(String response) {
                loading(false);
                // The same test picks event 26 after an add and 27 after an update; finish() runs
                // only on success, so a failed request keeps the form and its input.
                EventBus.getDefault().post(EventCenter.create(isEmpty(customer_id) ? 26 : 27));
                finish();
            }

            @Override
            public void onError(int status, String message) {
                // The loading state is cleared on every outcome, so neither an error status nor a
                // failure leaves it showing.
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    private void delete() {
        loading(true);
        // Sends only the customer id; on success it posts the same event code as an update.
        HttpManager.post().url(KdbAPI.DELETE_CUSTOMER).addParams("id", customer_id).exec(new HttpManager.ResponseCallbackWrapper<String>() {
            @Override
            public void onSuccess(String response) {
                loading(false);
                EventBus.getDefault().post(EventCenter.create(27));
                finish();
            }

            @Override
            public void onError(int status, String message) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    private void show(CustomerInfo info) {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("编辑联系人信息");
        et_customer.setText(info.name);
        et_contact.setText(info.linkman);
        et_phone.setText(info.telephone);
        et_qq.setText(info.qq);
        et_wechat.setText(info.wechat);
        et_email.setText(info.email);
        et_company.setText(info.company);
        et_job.setText(info.position);
        et_address.setText(info.address);
        et_note.setText(info.remark);
        // The stored head image path is joined to KDB_HOST and drawn cropped to a circle.
        ImageLoaderImpl.getInstance().displayCircle(WebAPI.KDB_HOST + info.headimg, iv_head);
    }

    /**
     * Fetched lazily on the first image selection and then reused.
     */
    private InputMethodManager imm;

    private void selectImage() {
        // Hides the soft keyboard before the popup opens at the bottom; any exception is only
        // printed so the picker still appears.
        try {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            View localView = getCurrentFocus();
            if (localView != null) {
                IBinder localIBinder = localView.getWindowToken();
                if (localIBinder != null) {
                    imm.hideSoftInputFromWindow(localIBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The popup and its listener are created once and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // The gallery opens only when the permission helper returns true; otherwise
                    // this tap launches nothing.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(AddCustomerActivity.this)) {
                        PictureUtil.getInstance().fromGallery(AddCustomerActivity.this, 1);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(AddCustomerActivity.this)) {
                        camera();
                    }
                }
            });
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void camera() {
        Uri outputFileUri;
        try {
            // A new random name per capture keeps earlier images from being overwritten; if the
            // external cache throws, the internal cache is used instead.
            image_temp = new File(getExternalCacheDir(), java.util.UUID.randomUUID().toString() + ".jpg");
        } catch (Exception e) {
            image_temp = new File(getCacheDir(), java.util.UUID.randomUUID().toString() + ".jpg");
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 24) {
            outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            outputFileUri = Uri.fromFile(image_temp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app access to the URI so it can write the photo into image_temp.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With return-data false the picture is written to EXTRA_OUTPUT instead of coming back as
        // a bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void crop(File imageFile) {
        Uri outputFileUri;
        // The same file is used as input and as EXTRA_OUTPUT, so the cropped image overwrites
        // imageFile in place.
        if (Build.VERSION.SDK_INT >= 24) {
            outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        } else {
            outputFileUri = Uri.fromFile(imageFile);
        }
        // Asks the system crop activity for a 1:1 square crop, scaled, without face detection,
        // saved as JPEG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(outputFileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void uploadImage() {
        loading(true);
        // Source and destination are the same file, so the compressed image replaces image_temp
        // before it is uploaded.
        ImageCompressHelper.process(image_temp, image_temp, new ImageCompressHelper.OnCompletionListener() {
            @Override
            public void onSuccess(File file) {
                Log.e("ImageCompress", "onSuccess() " + file);
                List<File> filelist = new ArrayList<>(1);
                filelist.add(file);
                HttpManager.getInstance().uploadFile(KdbAPI.UPLOAD_IMAGE, "fileList", filelist, new HttpManager.UploadImageCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        loading(false);
                        // The parsed id is stored only; it reaches the server with the next
                        // submit, so leaving without saving drops the new image.
                        UploadImageInfo info = HttpManager.getInstance().parse((String) o, UploadImageInfo.class);
                        file_id = info.getId();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }
                });
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.showToast(R.string.upload_fail);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Confirmation guards every back action, including the back arrow.
        DialogHelper.show(AddCustomerActivity.this, "确定要退出编辑?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                // Qualified super call so leaving does not re-enter this override and show the
                // dialog again.
                AddCustomerActivity.super.onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 拍照完成裁剪图片后的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, capture or crop leaves image_temp and the current head image
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Later non-empty paths override earlier ones, so the compressed path wins over the
            // cut path, which wins over the original.
            case PictureConfig.CHOOSE_REQUEST://选择头像
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                String imageid = "";
                if (!TextUtils.isEmpty(list.get(0).getPath())) {
                    imageid = list.get(0).getPath();
                }
                if (!TextUtils.isEmpty(list.get(0).getCutPath())) {
                    imageid = list.get(0).getCutPath();
                }
                if (!TextUtils.isEmpty(list.get(0).getCompressPath())) {
                    imageid = list.get(0).getCompressPath();
                }

                // Copying into an app cache file means the crop, which overwrites its input,
                // changes the copy and not the user's picked file.
                InputStream input = null;
                OutputStream out = null;
                try {
                    input = new FileInputStream(imageid);
                        image_temp = new File(getExternalCacheDir(), java.util.UUID.randomUUID().toString() + ".jpg");
                        out = new FileOutputStream(image_temp);
                        // Copies in 4096-byte chunks until read returns -1 at end of file.
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = input.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                } catch (Exception e) {
                    try {
                        input = new FileInputStream(imageid);
                        image_temp = new File(getCacheDir(), java.util.UUID.randomUUID().toString() + ".jpg");
                        out = new FileOutputStream(image_temp);
                        byte[] buf = new byte[4096];
                        int len = 0;
                        while ((len = input.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // Failures starting the crop activity are printed instead of ending the result
                // handling.
                try {
                    crop(image_temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Separate from the first switch, so camera and crop codes are checked after the gallery
        // branch has finished.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA://拍摄照片
                // The camera wrote straight into image_temp, so that file goes to the crop step
                // with no copy.
                crop(image_temp);
                break;
            case REQUEST_CODE_CROP://裁剪过头像
                // The cropped file is shown locally as a circle first, then uploaded, so the
                // preview does not wait for the server.
                ImageLoaderImpl.getInstance().displayCircle(image_temp, iv_head);
                uploadImage();
                break;
        }
    }
}
