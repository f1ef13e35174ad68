/*
 * Form for creating or editing a supplier. If it is started with a SupplierInfo extra, it fills
 * the fields and keeps the record id; otherwise it starts blank with a default avatar. Tapping the
 * avatar opens a gallery/camera chooser, and the chosen image ends up in the cache file held by
 * image_temp (copied there from the gallery, or written there by the camera). That file goes to
 * the system crop screen, then is compressed and uploaded, and the id the server returns is stored
 * in head_url. Submitting checks that head_url and three text fields are filled, posts the form to
 * the add or update endpoint depending on supplier_id, posts an EventBus event and closes.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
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
import com.veldador.kdb.bean.SupplierInfo;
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
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AddSupplierActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_head;
    private EditText et_supplier, et_contact, et_phone, et_wechat, et_email, et_address, et_note;
    /**
     * head_url holds the uploaded image's id sent as cover_id, not a URL; supplier_id stays null
     * in add mode, which is what submit uses to pick the endpoint.
     */
    private String head_url, supplier_id;
    /**
     * The one working image file shared by camera, crop, compress and upload; each new gallery
     * pick or capture replaces it with a freshly named UUID file.
     */
    private File image_temp;
    private SelectPopupWindow popupWindow;
    private InputMethodManager imm;
    private final int REQUEST_CODE_SELECT = 1, REQUEST_CODE_CAMERA = 6, REQUEST_CODE_CROP = 8;

    /**
     * Passing a null info opens the screen in add mode, because initViews then reads a null "info"
     * extra.
     */
    public static void start(Context context, SupplierInfo info) {
        Intent intent = new Intent(context, AddSupplierActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_addsupplier;
    }

    @Override
    protected void initViews() {
        iv_head = (ImageView) $(R.id.iv_head);
        et_supplier = (EditText) $(R.id.et_supplier);
        et_contact = (EditText) $(R.id.et_contact);
        et_phone = (EditText) $(R.id.et_phone);
        et_wechat = (EditText) $(R.id.et_wechat);
        et_email = (EditText) $(R.id.et_email);
        et_address = (EditText) $(R.id.et_address);
        et_note = (EditText) $(R.id.et_note);
        TextView tv_count = (TextView) $(R.id.tv_count);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_ok).setOnClickListener(this);
        $(R.id.iv_head).setOnClickListener(this);
        // The 100-character filter also applies to text put in by show, so a longer stored remark
        // is cut to 100 characters.
        et_note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        et_note.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 做处理：动态显示已输入字符
                tv_count.setText("(" + s.length() + "/" + 100 + ")");
            }
        });
        // A present extra switches the screen to edit mode: the id is kept and the form is filled.
        SupplierInfo info = getIntent().getParcelableExtra("info");
        if (info != null) {
            supplier_id = info.id;
            show(info);
        } else {
            iv_head.setImageResource(R.mipmap.kdb_default_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                selectImage();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_ok:
                check();
                break;
        }
    }

    private void check() {
        // The photo is checked first, then name, contact and phone; each failed check shows one
        // toast and returns, so only the first missing item is reported, while WeChat, email,
        // address and note stay optional.
        if (isEmpty(head_url)) {
            ToastUtil.showToast("请选择照片");
            return;
        }
        if (isEmpty(et_supplier.getText())) {
            ToastUtil.showToast("请填写供货商名称");
            return;
        }
        if (isEmpty(et_contact.getText())) {
            ToastUtil.showToast("请填写联系人");
            return;
        }
        if (isEmpty(et_phone.getText())) {
            ToastUtil.showToast("请填写手机号");
            return;
        }
        submit();
    }

    private void show(SupplierInfo info) {
        if (info == null) {
            return;
        }
        // The title changes only in edit mode; add mode keeps the layout's title.
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("编辑供货商信息");
        // Taking head_url from cover_id lets an edit pass check without picking a new photo, while
        // the avatar itself is loaded from headimg on KDB_HOST.
        head_url = info.cover_id;
        et_supplier.setText(info.name);
        et_contact.setText(info.linkman);
        et_phone.setText(info.telephone);
        et_wechat.setText(info.wechat);
        et_email.setText(info.email);
        et_address.setText(info.address);
        et_note.setText(info.remark);
        ImageLoaderImpl.getInstance().displayCircle(WebAPI.KDB_HOST + info.headimg, iv_head);
    }

    private void submit() {
        loading(true);
        // The add and update endpoints get the same parameters; in add mode "id" carries the null
        // supplier_id.
        String url = isEmpty(supplier_id) ? KdbAPI.ADD_SUPPLIER : KdbAPI.UPDATE_SUPPLIER;
        HttpManager.post().url(url)
                .addParams("id", supplier_id)
                .addParams("name", et_supplier.getText().toString())
                .addParams("linkman", et_contact.getText().toString())
                .addParams("telephone", et_phone.getText().toString())
                .addParams("wechat", et_wechat.getText().toString())
                .addParams("email", et_email.getText().toString())
                .addParams("address", et_address.getText().toString())
                .addParams("remark", et_note.getText().toString())
                .addParams("cover_id", head_url)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        loading(false);
                        // The event is posted before finish so subscribers learn of the saved
                        // supplier while this screen closes.
                        EventBus.getDefault().post(EventCenter.create(28));
                        finish();
                    }
                });
    }

    private void selectImage() {
        // Hides the soft keyboard first so it does not cover the bottom chooser; any exception is
        // only logged, so the chooser still appears.
        try {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The chooser and its listener are built once on first tap and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // The gallery opens only when the permission helper returns true; otherwise
                    // this tap does nothing further here.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(AddSupplierActivity.this)) {
                        PictureUtil.getInstance().fromGallery(AddSupplierActivity.this, REQUEST_CODE_SELECT);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(AddSupplierActivity.this)) {
                        camera();
                    }
                }
            });
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void camera() {
        try {
            // Each capture gets a new UUID-named file in the external cache; if that throws, the
            // internal cache is used instead.
            image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
        } catch (Exception e) {
            image_temp = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");
            e.printStackTrace();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write into the content URI it is given.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        camera.putExtra("return-data", false);
        camera.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With EXTRA_OUTPUT the camera writes the full image into image_temp, so onActivityResult
        // ignores the returned data and reads that file.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(camera, REQUEST_CODE_CAMERA);
    }

    /**
     * Input and output URIs are the same, so the cropped square (aspect 1:1) overwrites the given
     * file in place, and image_temp still points at the result.
     */
    private void crop(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent camera = new Intent("com.android.camera.action.CROP");
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        camera.setDataAndType(uri, "image/*");
        camera.putExtra("crop", "true");
        camera.putExtra("aspectX", 1);
        camera.putExtra("aspectY", 1);
        camera.putExtra("scale", true);
        camera.putExtra("noFaceDetection", true);
        camera.putExtra("return-data", false);
        camera.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(camera, REQUEST_CODE_CROP);
    }

    private void uploadImage() {
        loading(true);
        // Compresses image_temp onto itself, then uploads it as a one-element list under
        // "fileList"; the loading state covers both steps and is cleared on every outcome.
        ImageCompressHelper.process(image_temp, image_temp, new ImageCompressHelper.OnCompletionListener() {
            @Override
            public void onSuccess(File file) {
                Log.e("ImageCompress", "onSuccess() " + file);
                List<File> list = new ArrayList<>(1);
                list.add(file);
                HttpManager.getInstance().uploadFile(KdbAPI.UPLOAD_IMAGE, "fileList", list, new HttpManager.UploadImageCallback() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        loading(false);
                        UploadImageInfo uploadImageInfo = HttpManager.getInstance().parse((String) obj, UploadImageInfo.class);
                        // head_url changes only when an upload succeeds; after a failure it keeps
                        // whatever value it had before.
                        head_url = uploadImageInfo.getId();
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
        // Back, from the system key or from iv_back, always asks for confirmation, and only
        // onConfirm calls the superclass method that leaves the screen.
        DialogHelper.show(this, "确定要退出编辑?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                AddSupplierActivity.super.onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving image_temp and head_url unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // For each picked item the path taken is the compressed one if set, else the
                // cropped one, else the original, because later non-empty values overwrite earlier
                // ones; e.g. with original and crop set, the crop path wins.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<String> images = new ArrayList<>();
                String path = "";
                for (int i = 0; i < selectList.size(); i++) {
                    if (!TextUtils.isEmpty(selectList.get(i).getPath()))
                        path = selectList.get(i).getPath();
                    if (!TextUtils.isEmpty(selectList.get(i).getCutPath()))
                        path = selectList.get(i).getCutPath();
                    if (!TextUtils.isEmpty(selectList.get(i).getCompressPath()))
                        path = selectList.get(i).getCompressPath();
                    images.add(path);
                }
                // Copies the first picked image into a new UUID cache file in 4 KB chunks so the
                // crop screen works on a private copy; if anything fails, the whole copy is
                // retried into the internal cache, and both streams are closed in finally.
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(images.get(0));
                    image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                    os = new FileOutputStream(image_temp);
                    int len = -1;
                    byte[] buf = new byte[1024 * 4];
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                } catch (Exception e) {
                    // external cache not usable, fall back to the internal cache
                    try {
                        is = new FileInputStream(images.get(0));
                        image_temp = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");
                        os = new FileOutputStream(image_temp);
                        int len = -1;
                        byte[] buf = new byte[1024 * 4];
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                        os.flush();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (os != null)
                            os.close();
                    } catch (IOException e) {
                    }
                }
                // A failing crop launch is only logged, so the screen stays as it was.
                try {
                    crop(image_temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This chain is separate from the gallery branch above: a camera result goes to
            // cropping, and a crop result is shown as a circular preview and then uploaded.
            if (requestCode == REQUEST_CODE_CAMERA) {
                crop(image_temp);
            } else if (requestCode == REQUEST_CODE_CROP) {
                ImageLoaderImpl.getInstance().displayCircle(image_temp, iv_head);
                uploadImage();
            }
        }
    }

    /**
     * The BaseActivity result hooks are unused here because requests are handled in their own
     * callbacks.
     */
    @Override
    public void success(Object... params) {
    }

    @Override
    public void error(Object... params) {
    }
}
