/*
 * Lets the user write a post with up to nine photos, upload each photo, then submit the post.
 * Photos come from the gallery picker or from the camera followed by the crop screen, and return
 * through onActivityResult to be appended to the adapter; the preview/delete screen returns a
 * whole replacement list. Publishing copies the adapter's images into waitUploadImages, and
 * uploadImage then runs as a chain of steps: each step handles the image at index urls.size(),
 * compresses and uploads it, and schedules the next step. Once every image has a server value, the
 * text and picture list are posted and a refresh event is broadcast. The image-count listener
 * enables publish only while at least one photo is present.
 */
package com.veldador.sxyx.activity.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.AddMailPhotosAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.AddMailPhoto;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jiguang.chat.activity.CameraActivity;
import jiguang.chat.utils.PermissionUtils;
import jiguang.chat.view.input.IUIKitCallBack;

import org.greenrobot.eventbus.EventBus;

public class AddMailActivity extends BaseActivity implements View.OnClickListener{

    private static final int REQUEST_CODE_CAMERA = 8;
    public static final int REQUEST_CODE_SELECT = 6;
    private AddMailPhotosAdapter mAdapter;
    private RecyclerView rv_photos;
    /**
     * Snapshot of the adapter's images taken when publish is pressed; its indexes line up with
     * urls.
     */
    protected List<ImageItem> waitUploadImages = new ArrayList<>();
    /**
     * Maps a local image path to the value the upload server returned. It is not cleared between
     * publish attempts, so after a failure a retry reuses images that were already uploaded.
     */
    protected HashMap<String, String> uploadedUrls = new HashMap<>();
    /**
     * Server values for waitUploadImages in the same order; its size is the index of the next
     * image to upload.
     */
    protected List<String> urls = new ArrayList<>();
    private EditText et_content;
    private Button btn_publish;
    private SelectPopupWindow mPopupWindow;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, AddMailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Wires the views, the adapter's click and count listeners and a three-column grid. It also
     * installs the view-type-0 "add" tile, then starts from an empty photo list.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        btn_publish = $(R.id.btn_publish);
        et_content = $(R.id.et_content);
        rv_photos = $(R.id.rv_photos);
        mAdapter = new AddMailPhotosAdapter();
        mAdapter.setOnPhotoItemClickListener(new AddMailPhotosAdapter.OnPhotoItemClickListener() {
            @Override
            public void onClick(AddMailPhoto addMailPhoto, List<AddMailPhoto> photos, int position) {
                // View type 0 is the add tile set up in init and opens the source popup; any other
                // type is an existing photo and opens the preview/delete screen at that position.
                if (addMailPhoto.getViewType() == 0) {
                    // The popup is built once and reused; its gallery handler reads mAdapter at
                    // click time, so the limit always reflects the current count.
                    if (mPopupWindow == null) {
                        mPopupWindow = new SelectPopupWindow(AddMailActivity.this);
                        mPopupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                            @Override
                            public void onGallery() {
                                ImagePicker.getInstance().setFocusWidth(800);//裁剪的宽度
                                ImagePicker.getInstance().setFocusHeight(533);//裁剪的高度
                                ImagePicker.getInstance().setOutPutX(1000);//保存文件的宽度
                                ImagePicker.getInstance().setOutPutY(667);//保存文件的高度
                                ImagePicker.getInstance().setMultiMode(true);
                                ImagePicker.getInstance().setShowCamera(false);
                                // Keeps the total at nine: with 4 photos already added, the picker
                                // allows 5 more.
                                ImagePicker.getInstance().setSelectLimit(9 - mAdapter.getImages().size());
                                Intent intent = new Intent(AddMailActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                            }

                            @Override
                            public void onCamera() {
                                if (PermissionUtils.checkPermission(AddMailActivity.this, Manifest.permission.CAMERA)) {
                                    Intent intent = new Intent(AddMailActivity.this, CameraActivity.class);
                                    intent.putExtra("camera_type", 257);
                                    // The camera hands its result through a static callback rather
                                    // than an activity result. The captured path becomes the
                                    // picker's only selected item, and the crop screen opens with
                                    // REQUEST_CODE_CROP, so its output arrives in onActivityResult
                                    // like a gallery pick.
                                    CameraActivity.mCallBack = new IUIKitCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            if (data == null || TextUtils.isEmpty(data.toString())) {
                                                Toast.makeText(AddMailActivity.this, "照片获取失败！", Toast.LENGTH_LONG).show();
                                            }
                                            try {
                                                ImageItem item = new ImageItem();
                                                item.path = data.toString();
                                                // Clears the picker's shared selection first, so the
                                                // crop screen sees only this one photo.
                                                ImagePicker.getInstance().clearSelectedImages();
                                                ImagePicker.getInstance().addSelectedImageItem(0, item, true);
                                                Intent intent = new Intent(AddMailActivity.this, ImageCropActivity.class);
                                                startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP);

                                            }catch (Exception e){

                                            }


                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {

                                        }
                                    };
                                    startActivity(intent);

                                }
                            }
                        });
                    }

                    mPopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                } else {
                    Intent intent = new Intent(AddMailActivity.this, ImagePreviewDelActivity.class);
                    // The cast requires getImages to return an ArrayList. The result comes back
                    // with REQUEST_CODE_PREVIEW and replaces the list.
                    intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mAdapter.getImages());
                    intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);
                }


            }
        });

        mAdapter.setOnImageCountChangeListener(new AddMailPhotosAdapter.OnImageCountChangeListener() {
            @Override
            public void onChange(int count) {

                changePublishBtnEnabled(count > 0);
            }
        });
        rv_photos.setHasFixedSize(true);
        rv_photos.setLayoutManager(new GridLayoutManager(this, 3));
        rv_photos.setAdapter(mAdapter);

        // The add tile is held by the adapter separately from the photo data, so setData and
        // addData do not remove it.
        AddMailPhoto photo = new AddMailPhoto();
        photo.setViewType(0);
        photo.setAddPhotoDrawable(R.drawable.ic_add_photo_picker);
        mAdapter.setAddMailPhoto(photo);

        mAdapter.setData(new ArrayList<>());

        btn_publish.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_mail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                // Gallery picks and crops both return RESULT_CODE_ITEMS. The new items are wrapped
                // as view type 1 and appended; an empty result adds nothing.
                if (data != null && (requestCode == REQUEST_CODE_SELECT || requestCode == ImagePicker.REQUEST_CODE_CROP)) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);


                    List<AddMailPhoto> addMailPhotos = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        AddMailPhoto photo = new AddMailPhoto();
                        photo.setViewType(1);
                        photo.setImageItem(images.get(i));
                        addMailPhotos.add(photo);
                    }
                    if (addMailPhotos.size()>0){
                        mAdapter.addData(addMailPhotos);
                    }

                }
            } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
                if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {


                    // The preview screen returns the photos left after deletions, and setData
                    // replaces the whole list. A missing extra therefore yields an empty list and
                    // clears every photo.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    List<AddMailPhoto> addMailPhotos = new ArrayList<>();
                    if (images != null) {
                        for (int i = 0; i < images.size(); i++) {
                            AddMailPhoto photo = new AddMailPhoto();
                            photo.setViewType(1);
                            photo.setImageItem(images.get(i));
                            addMailPhotos.add(photo);
                        }
                    }

                    mAdapter.setData(addMailPhotos);
                }
            }
        }catch (Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // Shows loading and disables the button so a second tap cannot start another
                // chain. It resets urls and re-snapshots the images, but keeps uploadedUrls.
                loading(true);
                btn_publish.setEnabled(false);
                urls.clear();
                waitUploadImages.clear();
                waitUploadImages.addAll(mAdapter.getImages());
                uploadImage();
                break;
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

    private void uploadImage() {
        // Example with three images: the calls upload indexes 0, 1 and 2 in turn. When urls.size()
        // reaches 3, the else branch submits the post.
        if (waitUploadImages.size() > urls.size()) {
            String path = waitUploadImages.get(urls.size()).path;
            // An image uploaded in an earlier attempt reuses its stored value and moves straight
            // on to the next index.
            if (uploadedUrls.containsKey(path)) {
                urls.add(uploadedUrls.get(path));
                uploadImage();
                return;
            }
            // The compressed copy gets a random name in the external cache directory, so repeated
            // attempts never overwrite each other.
            File compress = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(new File(path), compress, 0, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    HttpManager.getInstance().uploadFile("http://img.upload.example/", file, new HttpManager.ResponseCallback() {
                        @Override
                        public void onFail() {
                            // Any failure ends the chain and re-enables publish; the values
                            // already collected stay in uploadedUrls for the retry.
                            loading(false);
                            btn_publish.setEnabled(true);
                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);
                            btn_publish.setEnabled(true);
                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            try {
                                // urls.size() still points at the image just uploaded, because
                                // urls is appended only after this put.
                                uploadedUrls.put(waitUploadImages.get(urls.size()).path, (String) data);
                                urls.add((String) data);
                                // The next step is posted through the button's message queue after
                                // 100 ms instead of being called directly from this callback.
                                btn_publish.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadImage();
                                    }
                                }, 100);
                            } catch (Exception e) {

                            }


                        }
                    });
                }

                @Override
                public void onFail() {
                    loading(false);
                    btn_publish.setEnabled(true);
                    ToastUtil.getInstance().showNetError();
                }
            });

        } else {
            // Builds keys picture1..pictureN, prefixing each value with the upload base address.
            // With urls ["a.jpg","b.jpg"], picture1 ends in "a.jpg" and picture2 ends in "b.jpg";
            // with no photos the map is empty.
            Map<String, String> picMap = new ArrayMap<>();
             for (int i = 0; i < urls.size(); i++) {
                  picMap.put("picture"+(i + 1), "http://img.upload.example/" + urls.get(i));
             }

            HttpManager.post().url(WebAPI.FRIENDCIRCLE_PUBLISH)
                    .addParams("user_id", UserInfoCache.getInstance().getUserID())
                    .addParams("information", et_content.getText().toString())
                    .addParamsList(picMap)
                    .execute(new HttpManager.ResponseCallback<Object>() {
                        @Override
                        public void onFail() {
                            loading(false);
                            btn_publish.setEnabled(true);
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);
                            btn_publish.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(Object data) {
                               // Asks friend-circle screens to reload, then closes this one.
                               EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_FRIENDCIRCLE_REFRESH));
                               finish();
                        }
                    });
        }
    }

    private void changePublishBtnEnabled(boolean enabled) {
        btn_publish.setEnabled(enabled);
    }

}
