/*
 * Lets the user write a post, attach up to nine images from the gallery or the camera, and publish
 * them together. Picked or captured images pass through the image picker's grid, crop and preview
 * screens, and onActivityResult turns what comes back into adapter entries. On publish, the
 * adapter's images are copied into waitUploadImages. uploadImage then handles them one at a time:
 * it compresses each image, uploads it and appends the returned name to urls. Once every image is
 * done, it posts the text and the names. uploadedUrls maps local paths to returned names across
 * publish attempts, so a later attempt skips images that already uploaded.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.AddMailPhotosAdapter;
import com.veldador.sxyx.Bean.AddMailPhoto;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AddMailActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SELECT=6;
    private static final int REQUEST_CODE_CAMERA=8;
    private Button btn_publish;
    private EditText et_content;
    private RecyclerView rv_photos;

    /**
     * Holds the add tile and the attached photos. Its getImages list sets the picker's remaining
     * selection limit, feeds the preview screen and is the source of the upload queue.
     */
    private AddMailPhotosAdapter mAdapter;

    /**
     * Same value as REQUEST_CODE_SELECT; onActivityResult tests it together with
     * RESULT_OK for this request.
     */
    private static final int CODE_CAMERA = 6;

    /**
     * Created on the first tap of the add tile and reused for every later tap, so its listener is
     * registered only once.
     */
    private SelectPopupWindow mPopupWindow;


    /**
     * Snapshot of the adapter's images taken when publish is tapped. The entry at index
     * urls.size() is always the next one to upload, and urls never grows past this list's size.
     */
    protected List<ImageItem> waitUploadImages = new ArrayList<>();
    /**
     * Local file path mapped to the name the upload call returned. It is never cleared, so when a
     * publish fails partway, the images that already finished are reused on the next tap instead
     * of being sent again.
     */
    protected HashMap<String,String> uploadedUrls=new HashMap<>();
    /**
     * Returned names in the same order as waitUploadImages; cleared at the start of each publish
     * and read by the final post request.
     */
    protected List<String> urls = new ArrayList<>();

    public static void startIntent(Context context){
        context.startActivity(new Intent(context,AddMailActivity.class));
    }

    @Override
    public int getLayoutId() {
        // The final true asks StatusBarCompat for dark status bar icons, so they stay visible on
        // the white bar.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_add_mail;
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    protected void initViews() {
        btn_publish = (Button)$(R.id.btn_publish);
        et_content = (EditText)$(R.id.et_content);
        rv_photos = (RecyclerView) $(R.id.rv_photos);
        mAdapter=new AddMailPhotosAdapter();
        // An entry with viewType 0 is the add tile and opens the source chooser. Any other entry
        // opens the picker's preview screen, where images can be deleted.
        mAdapter.setOnPhotoItemClickListener(new AddMailPhotosAdapter.OnPhotoItemClickListener() {

            @Override
            public void onClick(AddMailPhoto photo, List<AddMailPhoto> datas, int position) {
                // 开启添加图片界面
                if ( photo.getViewType()==0 ){
                    if ( mPopupWindow==null ){
                        mPopupWindow=new SelectPopupWindow(AddMailActivity.this);
                        mPopupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                            @Override
                            public void onGallery() {
                                // The gallery opens only when the permission helper returns true.
                                // Otherwise nothing happens in this callback.
                                if ( PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(AddMailActivity.this) ) {
                                    // The crop frame of 800x533 and the output of 1000x667 both
                                    // keep a 3:2 ratio, so cropped images scale without
                                    // distortion.
                                    ImagePicker.getInstance().setFocusWidth(800);
                                    ImagePicker.getInstance().setFocusHeight(533);
                                    ImagePicker.getInstance().setOutPutX(1000);
                                    ImagePicker.getInstance().setOutPutY(667);
                                    ImagePicker.getInstance().setMultiMode(true);
                                    ImagePicker.getInstance().setShowCamera(false);
                                    // Caps the new selection so the total stays at nine; for
                                    // example, with 4 images attached the picker allows 5 more.
                                    ImagePicker.getInstance().setSelectLimit(9-mAdapter.getImages().size());
                                    Intent intent = new Intent(AddMailActivity.this, ImageGridActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                                }
                            }

                            @Override
                            public void onCamera() {
                                if ( PermissionsUntils.REQUEST_CAMERA_PERMISSION(AddMailActivity.this) ) {
                                    camera();
                                }
                            }
                        });
                    }
                    mPopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(AddMailActivity.this, ImagePreviewDelActivity.class);
                    // Passes the current image list so the preview can remove items. The survivors
                    // come back with RESULT_CODE_BACK under REQUEST_CODE_PREVIEW.
                    intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mAdapter.getImages());
                    intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);
                }
            }
        });
        // Publish is enabled only while at least one photo is attached, so a post cannot be sent
        // with text alone.
        mAdapter.setOnImageCountChangeListener(new AddMailPhotosAdapter.OnImageCountChangeListener() {
            @Override
            public void onChange(int total) {
                // 照片数量改变
                changePublishBtnEnabled( total>0 );
            }
        });

        rv_photos.setHasFixedSize(true);
        //减少重绘时间和回收视图的时间
        // 设置layoutManager
        rv_photos.setLayoutManager(new GridLayoutManager(this, 3));

        // 设置Adapter
        rv_photos.setAdapter(mAdapter);

        // The add tile is given to the adapter apart from the photo list, which starts empty.
        AddMailPhoto photo=new AddMailPhoto();
        photo.setViewType(0);
        photo.setAddPhotoDrawable(R.drawable.ic_add_photo_picker);
        mAdapter.setAddMailPhoto(photo);
        mAdapter.setData(new ArrayList<AddMailPhoto>());

        btn_publish.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);

    }

    /**
     * File the camera writes to. It is kept as a field, and saved in instance state, because the
     * capture result arrives later in onActivityResult.
     */
    File files = null;
    /**
     * 开始拍照
     */
    private void camera() {

        // A random UUID name in the external cache directory gives each capture its own file.
        files = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(this, authority, files);
        } else {
            uri = Uri.fromFile(files);
        }
        Intent intent;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT set, the camera app writes the full image to the Uri instead of
        // returning a thumbnail in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, CODE_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture path if the activity is destroyed while the camera is open, so
        // onRestoreInstanceState can point files at the same image.
        if ( files!=null )
            outState.putString("camera_file", files.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path=savedInstanceState.getString("camera_file");
        if ( path!=null )
            files=new File(path);
    }

    /**
     * Handles three flows. A camera capture leads to the crop screen; picker and crop results
     * append photos; preview results replace the whole photo list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a capture, the file becomes the picker's only selected image and the crop screen
        // opens. The cropped image returns as RESULT_CODE_ITEMS under REQUEST_CODE_CROP, which the
        // next branch handles.
        if (resultCode == RESULT_OK && requestCode == CODE_CAMERA) {
            try {
                ImageItem item = new ImageItem();

                item.path = files.getAbsolutePath().toString();

                // Clearing first makes the crop screen work on the new capture alone, not on
                // images left selected in the shared picker instance.
                ImagePicker.getInstance().clearSelectedImages();
                ImagePicker.getInstance().addSelectedImageItem(0, item, true);

                Intent intent = new Intent(AddMailActivity.this, ImageCropActivity.class);
                startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP);
            } catch (Exception e) {
            }
        }
        // Exceptions in these branches are swallowed, so a malformed result leaves the photo list
        // unchanged.
        if ( resultCode==ImagePicker.RESULT_CODE_ITEMS ){
            // 选择图片返回来的结果
            try {
                if ( data!=null && (requestCode==REQUEST_CODE_SELECT || requestCode==ImagePicker.REQUEST_CODE_CROP)){
                    // Each returned ImageItem is wrapped as a viewType 1 photo and appended; for
                    // example, 3 attached plus 2 chosen gives 5 photos.
                    ArrayList<ImageItem> images=(ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    List<AddMailPhoto> mailPhotos=new ArrayList<>();
                    for ( int i=0;i<images.size();i++ ){
                        AddMailPhoto photo=new AddMailPhoto();
                        photo.setViewType(1);
                        photo.setImageItem(images.get(i));
                        mailPhotos.add(photo);
                    }
                    if ( mailPhotos.size()>0 )
                        mAdapter.addData(mailPhotos);
                }
            } catch (Exception e) {

            }

        } else if ( resultCode==ImagePicker.RESULT_CODE_BACK ){
            // 全屏预览图片返回来的结果
            try {
                // The preview returns the images left after deletions. They replace the adapter
                // data outright, and a null list leaves no photos at all.
                if ( resultCode==ImagePicker.RESULT_CODE_BACK && data!=null && requestCode==ImagePicker.REQUEST_CODE_PREVIEW ){
                    ArrayList<ImageItem> images=(ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    List<AddMailPhoto> mailPhotos=new ArrayList<>();
                    if ( images!=null ){
                        for ( int i=0;i<images.size();i++ ){
                            AddMailPhoto photo=new AddMailPhoto();
                            photo.setViewType(1);
                            photo.setImageItem(images.get(i));
                            mailPhotos.add(photo);
                        }
                    }
                    mAdapter.setData(mailPhotos);
                }
            } catch (Exception e) {

            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
            {
                // Disabling the button blocks a second publish while uploads run. Every failure
                // path enables it again.
                loading(true);
                btn_publish.setEnabled(false);
                // urls is rebuilt from scratch, but uploadedUrls is kept, so images uploaded in an
                // earlier failed attempt are filled in from it without network calls.
                urls.clear();
                waitUploadImages.clear();
                waitUploadImages.addAll(mAdapter.getImages());
                uploadImage();

            } break;
            case R.id.iv_back:{
                finish();
            } break;
        }

    }

    /**
     * Each call handles the image at index urls.size(). Once urls has caught up with the queue,
     * the else branch sends the post itself.
     */
    private void uploadImage(){
        if ( waitUploadImages.size()>urls.size() ){
            String path=waitUploadImages.get(urls.size()).path;
            // On a cache hit the saved name is reused and the method recurses at once to the next
            // index.
            if ( uploadedUrls.containsKey(path) ){
                urls.add(uploadedUrls.get(path));
                uploadImage();
                return;
            }
            // Compresses into a fresh .jpg in the cache directory; the original image file is left
            // untouched.
            File outFile=new File(getExternalCacheDir(),java.util.UUID.randomUUID().toString()+".jpg");
            ImageCompressHelper.process(new File(path), outFile, 0.0F,new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(final File outFile) {
                    HttpManager.getInstance().uploadFile("http://img.example/", outFile,
                            new HttpManager.ResponseCallback() {
                                @Override
                                public void onFail() {
                                    // 网络异常
                                    loading(false);
                                    btn_publish.setEnabled(true);
                                    ToastUtil.showToast("无网络");
                                }

                                @Override
                                public void onError(String message) {

                                    // 接口返回错误信息
                                    loading(false);
                                    btn_publish.setEnabled(true);
                                    ToastUtil.showToast("无网络");

                                }

                                @Override
                                public void onSuccess(Object response) {
                                    try{
                                        String url=(String)response;
                                        // The path is read at urls.size() before the add, so it is
                                        // still the image that was just uploaded.
                                        uploadedUrls.put(waitUploadImages.get(urls.size()).path,url);
                                        urls.add(url);
                                        // The next step is posted 100 ms later on the button's
                                        // handler, so it starts from the main thread and not from
                                        // inside this callback.
                                        btn_publish.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadImage();
                                            }
                                        },100);
                                    } catch (Exception e){
                                    }
                                }
                            });
                }

                @Override
                public void onFail() {
                    loading(false);
                    btn_publish.setEnabled(true);
                    ToastUtil.showToast("无网络");
                }
            });
        } else {
            // Builds 1-based keys with the image host base prepended; for example, urls [a, b]
            // become picture1 and picture2.
            Map<String,String> params=new ArrayMap<>();
            for ( int i=0;i<urls.size();i++ ){
                params.put("picture"+(i+1),"http://img.example/"+urls.get(i));
            }
            HttpManager.post().url(WebAPI.FRIENDCIRCLE_PUBLISH)
                    .addParams("user_id",UserInfoCache.getInstance().getUserID())
                    .addParams("information",et_content.getText().toString())
                    .addParamsList(params)
                    .execute(new HttpManager.ResponseCallback<Object>() {
                        @Override
                        public void onFail() {
                            // 网络异常
                            loading(false);
                            btn_publish.setEnabled(true);
                        }

                        @Override
                        public void onError(String message) {

                            // 接口返回错误信息
                            loading(false);
                            btn_publish.setEnabled(true);

                        }

                        @Override
                        public void onSuccess(Object response) {
                            // Asks subscribers of the friend circle refresh event to reload, then
                            // closes this screen.
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_FRIENDCIRCLE_REFRESH));
                            finish();
                        }
                    });
        }
    }

    private void changePublishBtnEnabled(boolean enabled){
        btn_publish.setEnabled(enabled);
    }

}
