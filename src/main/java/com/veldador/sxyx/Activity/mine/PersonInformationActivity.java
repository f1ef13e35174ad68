/*
 * Shows the signed-in user's profile and lets the user replace the head picture, while other
 * fields are edited on separate screens. getInfo posts to the user-message endpoint and fills the
 * text views. onEvent updates single views from EventBus events, or refetches everything for a
 * bank-card event. A new head picture flows through the temp field: the camera writes into it or a
 * gallery pick is copied into it, a system crop then rewrites it in place, uploadImage compresses
 * and uploads it, and updateUserHead stores the returned path. onActivityResult drives that chain
 * by request code, so temp must name the current image before each step runs.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.PersonInformationResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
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

public class PersonInformationActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Plain launcher with no extras; unlike the password screen it sets no task flag, so the
     * context is expected to be able to start activities directly.
     */
    public static void start(Context context) {

        context.startActivity(new Intent(context, PersonInformationActivity.class));
    }

    private TextView tv_username, tv_job, tv_introduction,tv_phone,tv_invite_code;
    private TextView tv_nick,tv_bank;
    private ImageView iv_head;

    /**
     * Last profile loaded by getInfo; it is replaced on every successful fetch and kept when a
     * response has no data.
     */
    private PersonInformationResponse.PersonInformation personInformation;
    /**
     * Request codes for the camera and crop results; onActivityResult matches on them to move the
     * image to its next step.
     */
    private final int CODE_CAMERA = 6,CODE_CROP=8;
    /**
     * Created lazily on the first head tap in selectImage and reused afterwards, so its listener
     * is set only once.
     */
    private SelectPopupWindow popupWindow;
    /**
     * Current head image file shared by camera, crop, uploadImage and updateUserHead; each step
     * reads whatever file it names at the time the step runs.
     */
    private File temp;
    private TextView tv_wechat;

    @Override
    public int getLayoutId() {

        // As on other screens, the status bar is coloured white with the light-bar flag while the
        // layout id is supplied.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        return R.layout.activity_person_information;
    }

    @Override
    protected void initViews() {

        ((TextView) $(R.id.tv_title)).setText(R.string.userinfo);

        $(R.id.iv_back).setOnClickListener(this);

        iv_head = (ImageView) $(R.id.iv_head);

        tv_phone = (TextView) $(R.id.tv_phone);
        tv_username = (TextView) $(R.id.tv_username);
        tv_nick = (TextView) $(R.id.tv_nick);
        tv_job = (TextView) $(R.id.tv_job);
        tv_wechat = (TextView) $(R.id.tv_wechat);
        tv_introduction = (TextView) $(R.id.tv_introduction);
        tv_invite_code = (TextView) $(R.id.tv_invite_code);
        tv_bank = (TextView) $(R.id.tv_bank);

        $(R.id.layout_user_head).setOnClickListener(this);
        $(R.id.layout_modify_username).setOnClickListener(this);

        $(R.id.layout_modify_job).setOnClickListener(this);

        $(R.id.layout_modify_introduction).setOnClickListener(this);
        $(R.id.layout_modify_bank).setOnClickListener(this);
        $(R.id.layout_modify_wechat).setOnClickListener(this);

        // Profile data is loaded once here; later changes arrive through onEvent instead of a
        // reload on resume.
        getInfo();
    }

    @Override
    protected boolean needEventBus() {

        // Returning true opts this screen into the EventBus events handled in onEvent.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:

                onBackPressed();
                break;


            case R.id.layout_modify_username:
                ModifyUsernameActivity.start(this);
                break;
            case R.id.layout_modify_bank:
                BankCardActivity.start(this);
                break;
            case R.id.layout_modify_job:
                // The same editor screen serves position, wechat and introduction, chosen by the
                // string key passed.
                ModifyJonActivity.start(this,"position");
                break;
            case R.id.layout_modify_wechat:
                ModifyJonActivity.start(this,"wechat");
                break;
            case R.id.layout_modify_introduction:
                ModifyJonActivity.start(this,"introduction");
                break;

            case R.id.layout_user_head:

                selectImage();
                break;
        }
    }

    private void getInfo() {

        // The spinner is shown before the request and every callback clears it, including the
        // success path that finds no data.
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETUSERMESSAGE)
                .execute(new HttpManager.ResponseCallback<PersonInformationResponse>() {
                    @Override
                    public void onFail() {

                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {

                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(PersonInformationResponse pageResponse) {
                            loading(false);
                        // A null response or null data leaves all views showing their previous
                        // values.
                        if (pageResponse == null || pageResponse.data == null){
                            return;
                        }
                        personInformation = pageResponse.data;


                        tv_phone.setText(personInformation.user_phone);
                        tv_username.setText(personInformation.login_name);
                        tv_nick.setText(personInformation.user_name);
                        tv_job.setText(personInformation.position);
                        tv_wechat.setText(personInformation.wechat);
                        tv_introduction.setText(personInformation.introduction);
                        // The invite-code view is filled from user_phone, the same value shown in
                        // tv_phone.
                        tv_invite_code.setText(personInformation.user_phone);
                        tv_bank.setText(personInformation.binding);

                        // The head picture is loaded from the server URL here, while
                        // updateUserHead later shows the local temp file instead.
                        ImageLoaderImpl.getInstance().displayCircle(personInformation.user_headPicture_url, iv_head);
                    }
                });
    }

    private void selectImage() {

        if (popupWindow == null) {

            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // The gallery opens only when the permission helper returns true; otherwise
                    // this tap does nothing further.
                    if(PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(PersonInformationActivity.this)){

                        // The picker's result comes back through onActivityResult, which handles
                        // PictureConfig.CHOOSE_REQUEST results.
                        PictureUtil.getInstance().fromGallery(PersonInformationActivity.this,1);
                    }
                }

                @Override
                public void onCamera() {
                    if(PermissionsUntils.REQUEST_CAMERA_PERMISSION(PersonInformationActivity.this)){

                        camera();
                    }
                }
            });
        }
        // Shown at the bottom of the decor view with no offset, each time the head row is tapped.
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }

    private void camera(){

        // A fresh random name per shot, for example "<uuid>.png" in the external cache, so no
        // earlier capture is overwritten.
        temp = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".png");


        Uri uri;

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", temp);
        } else {
            uri = Uri.fromFile(temp);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The grant flags let the camera app write its picture into this content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Because the picture is written to the given URI, the result intent carries no image and
        // onActivityResult continues from temp.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CODE_CAMERA);
    }

    /**
     * Starts a square crop of the given file; input and output share one URI, so the cropped
     * picture overwrites that file in place and uploadImage later reads it through temp.
     */
    private void crop(File file){

        Uri uri = null;

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Log.e("PhotoCrop---","1"+uri);

        Intent photoPickerIntent = new Intent("com.android.camera.action.CROP");

        photoPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        photoPickerIntent.setDataAndType(uri, "image/*");
        photoPickerIntent.putExtra("crop", "true");


        // An aspect ratio of 1 to 1 keeps the crop square, matching the circular head display.
        photoPickerIntent.putExtra("aspectX", 1);
        photoPickerIntent.putExtra("aspectY", 1);

        photoPickerIntent.putExtra("scale", true);
        photoPickerIntent.putExtra("noFaceDetection", true);

        photoPickerIntent.putExtra("return-data", false);
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);


        startActivityForResult(photoPickerIntent, CODE_CROP);
    }

    /**
     * Compresses temp into a new ".jpg" in the external cache, uploads that copy, and hands the
     * path the upload returns to updateUserHead.
     */
    private void uploadImage(){


        loading(true);
        File destImage = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".jpg");
        ImageCompressHelper.process(temp, destImage, new ImageCompressHelper.OnCompletionListener() {
            @Override
            public void onSuccess(File destImage) {

                Log.e("ImageCompress", "onSuccess() "+destImage);
                HttpManager.getInstance().uploadFile("http://img.example/", destImage, new HttpManager.ResponseCallback() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }

                    // An upload error only clears the spinner, with no message, unlike onFail.
                    @Override
                    public void onError(String error) {

                        loading(false);
                    }

                    @Override
                    public void onSuccess(Object filePath) {

                        loading(false);
                        // The upload result is cast to String and used as a path relative to the
                        // image host.
                        updateUserHead((String)filePath);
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

    /**
     * Saves the uploaded path as the user's head picture on the server, then updates local state
     * once the server accepts it.
     */
    private void updateUserHead(String headPicturepath){

        loading(true);
        HttpManager.post()
                .url(WebAPI.UPDATELOGO)
                .addParams("user_headPicture_url",headPicturepath)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {

                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {

                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        loading(false);
                        try {

                            // The cached user gets the full URL, formed by prefixing the image
                            // host to the relative path that was sent.
                            UserInfoCache.getInstance().getUserInfo().userheadPictureurl= "http://img.example/"+headPicturepath;
                            // The local temp file is shown directly, so the new head appears
                            // without downloading it again.
                            ImageLoaderImpl.getInstance().displayCircle(temp, iv_head);

                            // Other screens learn of the new head through EVENT_REFRESH_HEAD,
                            // which carries the same full URL stored in the cache.
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_REFRESH_HEAD, "http://img.example/"+headPicturepath));
                        } catch (Exception e) {
                            // Any exception from these steps is printed and dropped; the spinner
                            // is already cleared above.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }


   @Override
    public void onEvent(EventCenter eventCenter) {
        // The base class handles the event first, then each type below is checked on its own.
        super.onEvent(eventCenter);

        if(eventCenter.type==EventCenter.EVENT_UPDATE_USERNAME){
            // The username is read from the user cache, not from the event argument, so the cache
            // must be updated before this event arrives.
            tv_nick.setText(UserInfoCache.getInstance().getUserInfo().username);
        }
        if(eventCenter.type==EventCenter.EVENT_UPDATE_JOB){
            // Job, introduction and wechat events carry the new text as a String argument, which
            // is cast and shown directly.
            tv_job.setText((String) eventCenter.arg);
        }
        if(eventCenter.type==EventCenter.EVENT_UPDATE_INTRODUCE){
            tv_introduction.setText((String) eventCenter.arg);
        }
        if(eventCenter.type==EventCenter.EVENT_UPDATE_WECHAT){
            tv_wechat.setText((String) eventCenter.arg);
        }
        if(eventCenter.type==EventCenter.EVENT_UPDATE_BANK){
            //刷新个人信息
            getInfo();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImageSelectHelper receives every result, whatever its code, before the branches below.
        super.onActivityResult(requestCode, resultCode, data);
        ImageSelectHelper
                .getInstance()
                .onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving temp and the head picture unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                List<String> paths = new ArrayList<>();
                // Later checks overwrite earlier ones, so a compressed path beats a cut path,
                // which beats the original. For example, path "a.jpg", cut path "a_c.jpg" and an
                // empty compress path give "a_c.jpg".
                String path="";
                for(int i=0;i<selectList.size();i++){
                    if(!TextUtils.isEmpty(selectList.get(i).getPath())){
                        path=selectList.get(i).getPath();
                    }
                    if(!TextUtils.isEmpty(selectList.get(i).getCutPath())){
                        path=selectList.get(i).getCutPath();
                    }
                    if(!TextUtils.isEmpty(selectList.get(i).getCompressPath())){
                        path=selectList.get(i).getCompressPath();
                    }
                    paths.add(path);
                }
                // The first pick is copied into a fresh cache file so the crop step, which writes
                // back to its input, edits the copy rather than the picked file.
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(paths.get(0));
                    temp = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".jpg");
                    out = new FileOutputStream(temp);
                    // Copies in 4096-byte chunks until read returns -1 at the end of the file.
                    byte[] buffer = new byte[4096];
                    int len = in.read(buffer);
                    while (len != -1) {
                        out.write(buffer, 0, len);
                        len = in.read(buffer);
                    }
                    out.flush();
                } catch (Exception e) {
                    // external cache failed, retry in the internal cache
                    try {
                        in = new FileInputStream(paths.get(0));
                        // If anything in the external-cache copy throws, the same copy is repeated
                        // into the internal cache dir with a new name, and temp is reassigned to
                        // it.
                        temp = new File(getCacheDir(), UUID.randomUUID().toString()+".jpg");
                        out = new FileOutputStream(temp);
                        byte[] buffer = new byte[4096];
                        int len = in.read(buffer);
                        while (len != -1) {
                            out.write(buffer, 0, len);
                            len = in.read(buffer);
                        }
                        out.flush();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    e.printStackTrace();
                } finally {
                    // Whichever streams were opened last are closed here, and close failures are
                    // ignored.
                    if (in != null) {
                        try {
                            in.close();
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
                try {
                    // The crop starts on whatever file temp names after the copy, and any
                    // exception from it is printed and dropped.
                    crop(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera and crop results move the image to its next step: a capture goes to crop, and
            // a finished crop goes to upload.
            if(resultCode == RESULT_OK){
                switch (requestCode){
                    case CODE_CAMERA:
                        crop(temp);
                        break;
                    case CODE_CROP:
                        uploadImage();
                        break;
                }
            }
        }
    }
}
