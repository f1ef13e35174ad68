/*
 * Form for reviewing one ordered item, with the item picture, a star rating, a text box counted to
 * 150 characters, an anonymous checkbox and a grid of up to three photos. Photos come from the
 * gallery through ImageSelectHelper, or from the camera, where the shot goes through the system
 * crop screen before it is added. Submitting needs ogid. With photos, uploadImage keeps the ones
 * already remote by file name, compresses and uploads the local ones, and calls putEvaluate once
 * image_url holds as many entries as there are photos; without photos putEvaluate runs at once. On
 * success an EventBus event is posted and the screen closes, and back always asks for confirmation
 * first.
 */
package com.veldador.kjds.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.ImageSelectAdapter;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.kjds.utils.ImagePreviewFragment;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.sxyx.widget.RatingBar;
import com.veldador.sxyx.dialog.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class KJDSEvaluationProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes are shared by permission requests and activity results: 1 is storage before
     * picking, 6 is the camera permission and the capture result, and 8 is the crop result.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_tips;
    private EditText tv_content;
    private TextView tv_edit_count;
    private ImageView iv_goods_pic;
    private RecyclerView rv_image;
    private RatingBar rb_star;
    private CheckBox cb_select;


    private SelectPopupWindow popupWindow;
    /**
     * Set from the count the adapter reports in onSelect and passed to the gallery picker; the
     * value 9 makes the picked images replace the grid instead of being appended.
     */
    private int mCount;//最多传几张
    /**
     * File the camera writes to and the crop writes back into. camera(), crop() and
     * onActivityResult all share it, so it must be set before a capture result arrives.
     */
    private File image_temp;

    /**
     * Sent as the anonymous flag: "1" when checked, "0" when unchecked. It starts at "1", which is
     * why tv_tips is shown at start.
     */
    private String anonymous = "1";
    /**
     * Rating sent as text. It stays "5" if the bar is never touched; otherwise it is
     * String.valueOf of the float, so 4.0f becomes "4.0".
     */
    private String starCount = "5";
    private String picUrl;
    private ImageSelectAdapter adapter;

    private String ogid;

    /**
     * File names or returned upload values to attach, filled by uploadImage. It stays null until a
     * submit with photos, and putEvaluate treats null as no photos.
     */
    private  List<String> image_url;

    public static void start(Context context, String picUrl, String ogid) {
        Intent intent = new Intent(context, KJDSEvaluationProductActivity.class);
        intent.putExtra("picUrl",picUrl);
        intent.putExtra("ogid",ogid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_kjds_evaluation_product;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tv_title = $(R.id.tv_title);
        iv_back = $(R.id.iv_back);
        tv_right = $(R.id.tv_right);
        tv_content = $(R.id.tv_content);
        tv_edit_count = $(R.id.tv_edit_count);
        iv_goods_pic = $(R.id.iv_goods_pic);
        rv_image = $(R.id.rv_image);
        rb_star = $(R.id.rb_star);
        cb_select = $(R.id.cb_select);
        tv_tips = $(R.id.tv_tips);

        tv_tips.setVisibility(View.VISIBLE);

        tv_title.setText("发表评价");
        tv_edit_count.setText("(0/150)");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        picUrl = getIntent().getStringExtra("picUrl");
        ogid = getIntent().getStringExtra("ogid");

        ImageLoaderImpl.getInstance().displayRound(mContext,picUrl,iv_goods_pic,6);

        initPicSelectModule();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        tv_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates only up to 150. Beyond that, each change shows a "too many
                // characters" toast and the counter keeps its last value.
                if (s.length() <= 150){
                    tv_edit_count.setText("(" + s.length() + "/150)");
                }else {
                    ToastUtil.getInstance().show("超出字数限制");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rb_star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Example: a rating of 3.5 is sent as "3.5".
                starCount = String.valueOf(RatingCount);
            }
        });

        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    anonymous = "1";
                    tv_tips.setVisibility(View.VISIBLE);
                }else {
                    anonymous = "0";
                    tv_tips.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initPicSelectModule() {
        // Three columns, with setMaxCount below allowing at most three images.
        rv_image.setLayoutManager(new GridLayoutManager(this,3));
        adapter = new ImageSelectAdapter();
        rv_image.setAdapter(adapter);
        adapter.setMaxCount(3);
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                mCount = count;
                // Above API 16, storage permission is requested first and selectImage runs later
                // from onPermissionsGranted; older versions open the chooser directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
                    requestPermission(REQUEST_CODE_SELECT,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }else {
                    selectImage();
                }
            }

            @Override
            public void onPreview(int pos) {
                // Paths are collected in adapter order, so pos points at the same image in the
                // preview.
                ArrayList<String> images = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo info : adapter.images) {
                    images.add(info.image);
                }
                ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(images,pos);
                fragment.setImageInfo(adapter.images);
                fragment.show(getSupportFragmentManager(),"o.o");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            checkInfo();
        }
    }

    private void checkInfo() {
        // Only a missing ogid blocks submit; empty text is sent as it is.
        if (ogid == null){
            ToastUtil.getInstance().show("参数缺失");
            return;
        }
        // With photos, the upload path calls putEvaluate itself when it finishes.
        if (adapter.images.size() > 0){
            uploadImage(adapter.images);
        }else
            putEvaluate();
    }

    private void putEvaluate() {
        // Joins image_url with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; with no photos
        // "" is sent.
        String pic_url = "";
        if (image_url != null && image_url.size() > 0){
            for(int i = 0; i< image_url.size(); i++){
                if(i>0){ pic_url+=",";}
                pic_url+= image_url.get(i);
            }
        }
        HttpManager.post(mContext)
                .url(KjdsAPI.PUTEVALUTE)
                .addParams("token",KJDSHomeAct.userToken)
                .addParams("ogid",ogid)
                .addParams("photos",pic_url)
                .addParams("star",starCount)
                .addParams("content",tv_content.getText().toString())
                .addParams("anonymous",anonymous)
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtil.getInstance().show("评价成功");
                        // Posts KJDS_EVENT_REFRESH_EVALUTE_ORDER on the default EventBus so any
                        // subscriber can reload its lists.
                        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_REFRESH_EVALUTE_ORDER));
                        // Each callback calls loading(false) to clear the spinner that uploadImage
                        // turned on; on the no-photo path loading was never turned on.
                        loading(false);
                        finish();
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    //选择图片：相册或拍照
    private void selectImage() {
        // The popup is built once and reused on later calls.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    ImageSelectHelper.getInstance()
                            .select(KJDSEvaluationProductActivity.this, mCount, new ImageSelectHelper.OnSelectListener() {
                                @Override
                                public void onComplete(List<String> images) {
                                    // When mCount is 9 the picked list replaces the adapter data;
                                    // any other count appends to it. Each new ImageInfo gets 0 as
                                    // its second value.
                                    if (mCount == 9) {
                                        List<ImageSelectAdapter.ImageInfo> infos = new ArrayList<>();
                                        for (String image : images)
                                            infos.add(new ImageSelectAdapter.ImageInfo(image, 0));
                                        adapter.setData(infos);
                                    } else {
                                        List<ImageSelectAdapter.ImageInfo> infos = new ArrayList<>();
                                        for (String image : images)
                                            infos.add(new ImageSelectAdapter.ImageInfo(image, 0));
                                        adapter.addData(infos);
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                }

                @Override
                public void onCamera() {
                    // Camera permission is requested first, and camera() runs from
                    // onPermissionsGranted.
                    requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }
            });
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //提供给popwind访问相机需要的权限
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Routes by request code: a storage grant opens the chooser and a camera grant starts the
        // capture.
        if (requestCode == REQUEST_CODE_SELECT) {
            selectImage();
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            camera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only a camera denial shows a dialog, and its confirm button asks again; a storage denial
        // does nothing more.
        if (requestCode == REQUEST_CODE_CAMERA) {
            DialogHelper.show(this, R.string.ok, R.string.ok, R.string.empty,
                    new DialogHelper.DialogHelperCallback() {
                        @Override
                        public void onConfirm() {
                            requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }
    /**
     * 拍照
     */
    private void camera() {
        // Each shot gets a new random name in the external cache, kept in image_temp for the crop
        // step.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app read and write access on the Uri so it can write the photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
    private void crop(File image) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same Uri choice as camera(). EXTRA_OUTPUT below points at the same file, so the crop
            // writes over the original shot.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image);
        } else {
            uri = Uri.fromFile(image);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //指定裁剪的URI，及类型
        intent.setDataAndType(uri, "image/*");
        //打开相机应用可以进行裁剪
        intent.putExtra("crop", "true");
        //裁剪的比例是自由的
        intent.putExtra("scale", true);

        //取消人脸识别功能
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        //裁剪的图片文件类型
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ImageSelectHelper first for the gallery flow; the codes below
        // handle only the camera and the crop.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Order is capture (6), then crop (8). The file is added only after the crop, so a
            // cancelled capture or crop adds nothing.
            if (requestCode == REQUEST_CODE_CAMERA) {
                crop(image_temp);
            } else if (requestCode == REQUEST_CODE_CROP) {
                // image_temp still holds the shot's path, because the crop wrote back into it.
                adapter.addData(image_temp.getAbsolutePath());
            }
        }
    }

    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> images) {
        loading(true);
        // Paths starting with "http" are already remote and keep only the text after the last '/',
        // so a value ending in "/b.jpg" keeps "b.jpg". All other paths go to uploads.
        image_url = new ArrayList<>(images.size());

        final List<ImageSelectAdapter.ImageInfo> uploads = new ArrayList<>();
        for (ImageSelectAdapter.ImageInfo info : images) {
            try {
                if (info.image.startsWith("http")) {
                    image_url.add(info.image.substring(info.image.lastIndexOf('/') + 1));
                } else
                    uploads.add(info);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When every photo is remote there is nothing to upload, so the review is submitted at
        // once.
        if (uploads.size() == 0) {
            putEvaluate();
            return;
        }
        // Each local image is compressed into a new random cache file and then uploaded. The
        // uploads run independently and may finish in any order.
        for (int i = 0; i < uploads.size(); i++) {
            final ImageSelectAdapter.ImageInfo info = uploads.get(i);
            File image = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(new File(info.image), image, 0, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    HttpManager.getInstance()
                            .uploadFile("http://img.upload.example/", "file", file, new HttpManager.ResponseCallback() {
                                @Override
                                public void onFail() {
                                    loading(false);
                                    ToastUtil.getInstance().showNetError();
                                }

                                @Override
                                public void onError(String message) {
                                    loading(false);
                                    ToastUtil.getInstance().showNetError();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    loading(false);
                                    // The returned string is appended. Submit fires when the count
                                    // reaches the total photo count, remote plus uploaded; for
                                    // example, 1 remote and 2 local photos reach 3 after the
                                    // second upload returns.
                                    image_url.add((String) object);
                                    Log.e("pic_url",(String) object);
                                    if (image_url.size() == images.size()) {
                                        putEvaluate();
                                    }
                                }
                            });
                }

                @Override
                public void onFail() {
                    // A compression failure shows the same network-error toast as a failed upload.
                    loading(false);
                    ToastUtil.getInstance().showNetError();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always shows the quit-edit confirmation, and only confirming closes the screen.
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
     * Inside the anonymous callback, super would mean the callback's own superclass, so the
     * activity's super.onBackPressed is reached through this method.
     */
    private void onBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ImageCompressHelper.close();
        super.onDestroy();
    }
}
