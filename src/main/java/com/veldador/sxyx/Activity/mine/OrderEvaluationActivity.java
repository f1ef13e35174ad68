/*
 * Screen where a user writes evaluations for the goods of one order and posts them in one request.
 * Goods arrive either as a parcelable list in the intent or, given an order id, from the
 * order-details endpoint, and a GoodEvaluateAdapter holds and edits them. A photo tap records the
 * good's gid, offers camera or gallery, passes the file through a system crop, and adds the path
 * to that good; the adapter then hands new paths to a background queue (onlyUploadImage) that
 * uploads them one at a time and caches path-to-URL results. Submitting walks the filled-in goods
 * in order, reuses cached URLs or uploads missing images, and finally posts everything through
 * submitAll.
 */
package com.veldador.sxyx.Activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.GoodEvaluateAdapter;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.KJDSEventCenter;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.kdbBean.bean.GoodEvaluateBean;
import com.veldador.kjds.bean.OrderDetailsBean;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KjdsAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class OrderEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SELECT = 1;
    /**
     * Result codes for the camera and crop steps in onActivityResult; gallery results arrive under
     * PictureConfig.CHOOSE_REQUEST instead.
     */
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;
    /**
     * Checked only when opening the gallery: a good that already holds three pending images gets
     * no gallery. The camera path does not check it.
     */
    private static final int MAX_SELECT_IMAGE_COUNT = 3;
    /**
     * Keys of the small maps queued in waitUploadImages: the local file path and its uploaded URL,
     * which stays "" until the upload succeeds.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_URL = "url";
    /**
     * Keys under which selectedGid and the cameraTemp path are kept in the saved state.
     */
    private static final String KEY_SELECTED_GID = "selected_gid";
    private static final String KEY_CAMERA_TEMP = "camera_temp";
    /**
     * An image is retried while its fail count is at most 5. Counts 1 through 5 still pass the
     * check, so only the sixth failure moves it on.
     */
    private static final int FAIL_MAX = 5;
    /**
     * Intent extra keys, public so callers can build the intent themselves.
     */
    public static final String ORDER_TYPE = "order_type";
    public static final String GOOD_DETAIL = "good_detail";
    public static final String ORDER_ID = "order_id";

    /**
     * Read from the intent and 0 when absent; together with an empty order id and no goods it
     * closes the screen.
     */
    protected int orderType;
    protected List<GoodEvaluateBean> goodEvaluateBeans = new ArrayList<>();
    protected String orderId;
    protected View vBack;
    protected RecyclerView rvEvaluation;
    protected GoodEvaluateAdapter adapter;
    /**
     * Gid of the good whose photo button was tapped last. It decides which good gets the cropped
     * picture and is kept across recreation.
     */
    protected String selectedGid = "0";
    /**
     * Blocks a second submit while one is running. Every failure path and the success path set it
     * back to false.
     */
    protected boolean isSubmiting = false;

    /**
     * Goods still to process in the current submit. waitUploadlinkBeans receives each good once
     * all its images have URLs, and submitAll drains it.
     */
    protected LinkedList<GoodEvaluateBean> linkBeans = new LinkedList<>();
    protected LinkedList<GoodEvaluateBean> waitUploadlinkBeans = new LinkedList<>();
    /**
     * Good whose images are being uploaded during submit; read by the upload callbacks.
     */
    protected GoodEvaluateBean uploadingBean;
    /**
     * Background upload queue. The front entry is the one in flight and is removed only after its
     * URL has been recorded.
     */
    protected LinkedList<HashMap<String, String>> waitUploadImages = new LinkedList<>();
    /**
     * Path-to-URL cache filled by the background queue; submit reads it so an image uploaded
     * earlier is not sent again.
     */
    protected HashMap<String, String> uploadedUrls = new HashMap<>();
    protected HashMap<String, Integer> uploadFailCounts = new HashMap<>();
    /**
     * True while one background upload is in flight, so only one runs at a time.
     */
    protected boolean isUploading = false;
    private SelectPopupWindow popupWindow;
    /**
     * File that the crop step reads and overwrites. It is the new camera file, or the file picked
     * from the gallery.
     */
    private File cameraTemp;


    /**
     * Starts the screen from any context with a goods list; FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it.
     */
    public static void start(Context context, int orderType, ArrayList<GoodEvaluateBean> goodDetail) {
        if (context != null) {
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra(ORDER_TYPE, orderType);
            intent.putParcelableArrayListExtra(GOOD_DETAIL, goodDetail);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Variant for callers that want a result: after a successful post the screen finishes with
     * result code 7.
     */
    public static void start(Activity context, int orderType, ArrayList<GoodEvaluateBean> goodDetail, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra(ORDER_TYPE, orderType);
            intent.putParcelableArrayListExtra(GOOD_DETAIL, goodDetail);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passes only an order id; the goods are fetched in syncOrderDetailsInfo.
     */
    public static void startNoResult(Context context, int orderType, String orderId) {
        if (context != null) {
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra(ORDER_TYPE, orderType);
            intent.putExtra(ORDER_ID, orderId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        // Colors the status bar white before the layout id is handed back.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_order_evaluation;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = intent.getIntExtra(ORDER_TYPE, 0);
            goodEvaluateBeans = intent.getParcelableArrayListExtra(GOOD_DETAIL);
            // The intent may lack the goods extra; an empty list keeps later size() calls and the
            // adapter working.
            if (null == goodEvaluateBeans) {
                goodEvaluateBeans = new ArrayList<>();
            }
            orderId = intent.getStringExtra(ORDER_ID);
        }

        // With no order id, type 0 and no goods there is nothing to evaluate. finish() only asks
        // for the screen to close, so the rest of the method still runs.
        if (TextUtils.isEmpty(orderId) && orderType == 0 && goodEvaluateBeans.size() == 0) {
            finish();
        }

        vBack = $(R.id.iv_back);
        rvEvaluation = (RecyclerView) $(R.id.rv_evaluation);
        rvEvaluation.setHasFixedSize(true);
        rvEvaluation.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodEvaluateAdapter(goodEvaluateBeans);
        adapter.setSelectPhotoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The photo button's tag holds the good's gid. A missing tag throws, the
                    // exception is swallowed and no popup opens.
                    selectedGid = v.getTag().toString();
                    selectPicture();
                } catch (Exception e) {
                    //ignore
                }
            }
        });
        // When the adapter reports new image paths, each one is queued with an empty URL and the
        // background upload is started, so images may already be uploaded by the time submit runs.
        adapter.setAfterUploadImageCallback(new GoodEvaluateAdapter.AfterUploadImageCallback() {
            @Override
            public void afterUpload(List<String> imagePaths) {
                if (null != imagePaths && imagePaths.size() > 0) {
                    for (String path : imagePaths) {
                        HashMap<String, String> images = new HashMap<>();
                        images.put(KEY_PATH, path);
                        images.put(KEY_URL, "");
                        waitUploadImages.addLast(images);
                    }
                    onlyUploadImage();
                }
            }
        });
        rvEvaluation.setAdapter(adapter);

        vBack.setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);

        // Goods are fetched only when an order id was passed; otherwise the intent list stays in
        // the adapter.
        if (!TextUtils.isEmpty(orderId)) {
            syncOrderDetailsInfo(orderId);
        }
    }

    // The camera or crop screen may return to a recreated screen: the photo's file and its good
    // come back from the saved state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SELECTED_GID, selectedGid);
        if (cameraTemp != null) {
            outState.putString(KEY_CAMERA_TEMP, cameraTemp.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to "0" when no gid was saved.
        selectedGid = savedInstanceState.getString(KEY_SELECTED_GID, "0");
        String cameraPath = savedInstanceState.getString(KEY_CAMERA_TEMP);
        if (cameraPath != null) {
            cameraTemp = new File(cameraPath);
        }
    }

    private void syncOrderDetailsInfo(String orderId) {
        loading(true);
        // Request path is the details endpoint plus the order id, with the user-center token as a
        // query parameter.
        String url = KjdsAPI.GETORDERDETAILSINFO + orderId + "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<OrderDetailsBean>() {
            @Override
            public void onFail() {
                loading(false);
                ToastUtil.showToast("无网络");
            }

            @Override
            public void onError(String errorMsg) {
                loading(false);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(OrderDetailsBean data) {
                loading(false);
                // Only a body with code 200 and non-null data is used; other replies just stop the
                // loading indicator.
                if (null != data && data.getCode() == 200 && data.getData() != null) {
                    List<OrderDetailsBean.DataBean.GoodsBean> goods = data.getData().getGoods();
                    if (goods.size() > 0) {
                        ArrayList<GoodEvaluateBean> submitBeans = new ArrayList<>();
                        for (OrderDetailsBean.DataBean.GoodsBean good : goods) {
                            //去除重复的商品
                            GoodEvaluateBean evaluateBean = new GoodEvaluateBean(2, good.getGid(), good.getPic(), good.getTitle(), good.getAttrs(), good.getNum(), good.getId());
                            // Only goods still waiting for their evaluation (comment "1") are
                            // listed. Duplicate goods are removed by gid, keeping the first
                            // occurrence. For gids [7, 9, 7] the rows are [7, 9].
                            boolean isAdd = TextUtils.equals(good.getComment(), "1");
                            for (GoodEvaluateBean bean : submitBeans) {
                                if (TextUtils.equals(bean.getGid(), evaluateBean.getGid())) {
                                    isAdd = false;
                                    break;
                                }
                            }

                            if (isAdd) {
                                submitBeans.add(evaluateBean);
                            }
                        }

                        // The adapter's rows are replaced only when at least one good is still
                        // waiting for an evaluation, so the list from the intent is not replaced
                        // with an empty one.
                        if (submitBeans.size() > 0 && adapter != null) {
                            adapter.setBeans(submitBeans);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                // Taps that come too quickly after the previous one are dropped, on top of the
                // isSubmiting guard in submit.
                if (!UIHelper.isFastDoubleClick()) {
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop step writes back into the same uri it reads, so on crop success the picture is
        // taken from cameraTemp. cameraTemp must therefore still point at the captured or picked
        // file when the crop result arrives.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(OrderEvaluationActivity.this, getPackageName() + ".fileprovider", cameraTemp);
            } else {
                uri = Uri.fromFile(cameraTemp);
            }
            crop(uri);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CROP) {
            if (adapter != null) {
                List<String> images = new ArrayList<>();
                // The cropped picture has overwritten cameraTemp, so that path is added to the
                // good chosen by selectedGid.
                images.add(cameraTemp.getAbsolutePath());
                adapter.addUploadImages(selectedGid, images);
            }
        }

        // 188: picture selector result
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            File file = null;
            // Later non-empty paths win: the compressed path beats the cropped path, which beats
            // the original. With path and compress path both set, the compressed file is used.
            if (!TextUtils.isEmpty(result.get(0).getPath())) {
                file = new File(result.get(0).getPath());
            }
            if (!TextUtils.isEmpty(result.get(0).getCutPath())) {
                file = new File(result.get(0).getCutPath());
            }
            if (!TextUtils.isEmpty(result.get(0).getCompressPath())) {
                file = new File(result.get(0).getCompressPath());
            }
            // Kept in cameraTemp so the crop result branch can find the same file.
            cameraTemp = file;
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(OrderEvaluationActivity.this, getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            crop(uri);
        }
    }

    private void submit() {
        if (!isSubmiting && adapter != null) {
            linkBeans.clear();
            waitUploadlinkBeans.clear();
            List<GoodEvaluateBean> submitBeans = adapter.getBeans();
            for (GoodEvaluateBean bean : submitBeans) {
                // A good is sent if it has text, a pending image or any star rating above zero.
                // Untouched goods are skipped.
                if (!TextUtils.isEmpty(bean.getContent()) || bean.getWaitUploadImages().size() > 0 || bean.getLogisticsstarFloat() > 0 || bean.getGoodstarFlaot() > 0) {
                    linkBeans.addLast(bean);
                }
            }
            if (linkBeans.isEmpty()) {
                ToastUtil.showToast("请填写评价");
                return;
            }
            // From here on, every failure and the final success clear the flag and hide the
            // loading indicator.
            isSubmiting = true;
            loading(true);
            uploadOneBean();
        }
    }

    private void uploadOneBean() {
        try {
            // Goods are handled one by one: each one's images are finished before the next good is
            // taken.
            uploadingBean = linkBeans.removeFirst();
            uploadOneBeanImage();
        } catch (Exception e) {
            isSubmiting = false;
            loading(false);
        }
    }

    private void uploadOneBeanImage() {
        // A good is complete once it has as many URLs as pending images; then the next good is
        // taken, or submitAll runs after the last one.
        if (uploadingBean.getWaitUploadImages().size() == uploadingBean.getUploadedUrls().size()) {
            waitUploadlinkBeans.addLast(uploadingBean);
            if (linkBeans.isEmpty()) {
                submitAll();
            } else {
                uploadOneBean();
            }
        } else {
            try {
                // The next image to upload is the one at index equal to the number of URLs already
                // collected. With three images and one URL, index 1 goes next, so URLs stay in
                // image order.
                String imagePath = uploadingBean.getWaitUploadImages().get(uploadingBean.getUploadedUrls().size());
                // An image the background queue has already uploaded reuses its URL, and the
                // method runs again right away without a network call.
                if (uploadedUrls.containsKey(imagePath)) {
                    uploadingBean.addUploadUrl(uploadedUrls.get(imagePath));
                    uploadOneBeanImage();
                } else {
                    // Each upload first compresses the image into a new randomly named jpg in the
                    // external cache.
                    File files = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".jpg");
                    ImageCompressHelper.process(new File(imagePath), files, 0, new ImageCompressHelper.OnCompletionListener() {
                        @Override
                        public void onSuccess(File file) {
                            HttpManager.getInstance().uploadFile("https://img.example/", file, new HttpManager.ResponseCallback<String>() {
                                @Override
                                public void onFail() {
                                    // Any failure ends the whole submit. URLs already added to the
                                    // good stay on it, so the next submit continues from the next
                                    // missing image.
                                    loading(false);
                                    isSubmiting = false;
                                    ToastUtil.showToast("无网络");
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    loading(false);
                                    isSubmiting = false;
                                    ToastUtil.showToast("无网络");
                                }

                                @Override
                                public void onSuccess(String url) {
                                    try {
                                        uploadingBean.addUploadUrl(url);
                                        uploadOneBeanImage();
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            isSubmiting = false;
                            ToastUtil.showToast("无网络");
                        }
                    });

                }
            } catch (Exception e) {
                isSubmiting = false;
                loading(false);
            }
        }
    }

    private void submitAll() {
        // Builds one map per completed good, in the order the goods were processed.
        List<HashMap<String, Object>> list = new ArrayList<>();
        while (!waitUploadlinkBeans.isEmpty()) {
            GoodEvaluateBean bean = waitUploadlinkBeans.removeFirst();
            StringBuilder builder = new StringBuilder();
            List<String> urls = bean.getUploadedUrls();
            // URLs are joined with commas: ["a", "b"] gives "a,b", and no images gives "".
            if (null != urls && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append(urls.get(i));
                }
            }

            HashMap<String, Object> referenceBean = new HashMap<>();
            referenceBean.put("ogid", bean.getOgid());
            referenceBean.put("photos", builder.toString());
            referenceBean.put("logisticsstar", bean.getLogisticsstar());
            referenceBean.put("goodstar", bean.getGoodstar());
            referenceBean.put("content", bean.getContent());
            // Every evaluation is sent as anonymous.
            referenceBean.put("anonymous", "1");
            list.add(referenceBean);
        }

        if (list.size() > 0) {
            // The list is serialized to JSON and sent as the "list" form field together with the
            // user-center token.
            String json = HttpManager.getInstance().toJson(list);
            Log.e("o.o JSON", json);
            HttpManager.post(this).url(KjdsAPI.PUTEVALUTE)
                    .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                    .addParams("list", json)
                    .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                ToastUtil.showToast("评价成功");
                                // Posts a refresh event and a finish event so other screens can
                                // react to the new evaluations.
                                EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_REFRESH_EVALUTE_ORDER));
                                EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_FINISH));
                                isSubmiting = false;
                                loading(false);
                                // Result code 7 tells a caller using startActivityForResult that
                                // the evaluations were posted.
                                setResult(7, new Intent());
                                finish();
                            } catch (Exception e) {
                                //ignore
                            }
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            isSubmiting = false;
                            loading(false);
                            ToastUtil.showToast(errorMsg);
                        }

                        @Override
                        public void onFail() {
                            isSubmiting = false;
                            loading(false);
                            ToastUtil.showToast("无网络");
                        }
                    });
        }
    }

    private void selectPicture() {
        showSelectPicturePopupWindow();
    }

    private void showSelectPicturePopupWindow() {
        // The popup and its listener are created once and reused for every photo tap; the listener
        // reads selectedGid when an item is chosen.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (adapter == null) {
                        return;
                    }
                    GoodEvaluateBean goodEvaluateBean = adapter.getGoodEvaluateBeanByGid(selectedGid);
                    if (null == goodEvaluateBean) {
                        return;
                    }
                    // The gallery is refused without a message once the chosen good already has
                    // three pending images.
                    if (MAX_SELECT_IMAGE_COUNT - goodEvaluateBean.getWaitUploadImages().size() <= 0) {
                        return;
                    }
                    // The gallery opens only when the permission helper returns true.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(OrderEvaluationActivity.this)) {
                        PictureUtil.getInstance().fromGallery(OrderEvaluationActivity.this, 1);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(OrderEvaluationActivity.this)) {
                        camera();
                    }
                }
            });
        }

        try {
            // Closes the soft keyboard before the popup is shown at the bottom; failures are
            // ignored.
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rvEvaluation.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
            //ignore
        }

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void camera() {
        // Each capture gets a new randomly named png in the external cache, which replaces the
        // previous cameraTemp.
        cameraTemp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(OrderEvaluationActivity.this, getPackageName() + ".fileprovider", cameraTemp);
        } else {
            uri = Uri.fromFile(cameraTemp);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("return-data", false);
        // The full-size photo is written to the file, so the result intent carries no image data
        // and only cameraTemp is read afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void crop(Uri photoUri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        // The output URI is the input URI, so the crop overwrites the source file in place; the
        // crop result branch depends on this.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void onlyUploadImage() {
        // Only one upload runs at a time; new paths wait in the queue and are reached by the
        // recursion below.
        if (isUploading) {
            return;
        }
        isUploading = false;
        if (waitUploadImages.isEmpty()) {
            return;
        }

        // The front entry is only read here; it stays queued until its URL has been recorded or it
        // is moved on.
        HashMap<String, String> imageInfo = waitUploadImages.getFirst();
        String imagePath = imageInfo.get(KEY_PATH);
        String uploadedUrl = imageInfo.get(KEY_URL);

        Log.e("o.o" + "path:", imagePath);
        Log.e("o.o" + "url", uploadedUrl);

        // Entries without a path are dropped.
        if (TextUtils.isEmpty(imagePath)) {
            waitUploadImages.removeFirst();
            onlyUploadImage();
        } else if (!TextUtils.isEmpty(uploadedUrl)) {
            uploadedUrls.put(imagePath, uploadedUrl);
            waitUploadImages.removeFirst();
            onlyUploadImage();
        } else if (!uploadFailCounts.containsKey(imagePath) || uploadFailCounts.get(imagePath) <= FAIL_MAX) {
            isUploading = true;
            try {
                File files = new File(getExternalCacheDir(), UUID.randomUUID().toString()+ ".jpg");
                ImageCompressHelper.process(new File(imagePath), files, 0, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        HttpManager.getInstance().uploadFile("https://img.example/", file, new HttpManager.ResponseCallback<String>() {
                            @Override
                            public void onFail() {
                                handleUploadImageFail();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                handleUploadImageFail();
                            }

                            @Override
                            public void onSuccess(String data) {
                                isUploading = false;
                                try {
                                    // New paths are only appended at the back, so the front entry
                                    // is still the image that was just uploaded.
                                    waitUploadImages.getFirst().put(KEY_URL, data);
                                    onlyUploadImage();
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        handleUploadImageFail();
                    }
                });

            } catch (Exception e) {
                handleUploadImageFail();
            }
        } else {
            waitUploadImages.removeFirst();
            if (!waitUploadImages.isEmpty()) {
                waitUploadImages.addLast(imageInfo);
            }
            uploadFailCounts.remove(imagePath);
            onlyUploadImage();
        }
    }

    private void handleUploadImageFail() {
        // The flag is cleared first so the delayed retry is not blocked by the in-flight check.
        isUploading = false;
        if (waitUploadImages.isEmpty()) {
            return;
        }
        HashMap<String, String> imageInfo = waitUploadImages.getFirst();
        String imagePath = imageInfo.get(KEY_PATH);
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                // Counts failures per path for the front entry; onlyUploadImage compares this
                // count with FAIL_MAX.
                int count = 0;
                if (uploadFailCounts.containsKey(imagePath)) {
                    count = uploadFailCounts.get(imagePath);
                }
                count++;
                uploadFailCounts.put(imagePath, count);
            } catch (Exception e) {
                //ignore
            }
        }

        // 失败就2秒延迟重试
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                // The retry runs onlyUploadImage on the main thread again, not on the sleeping
                // worker thread.
                runOnUiThread(() -> onlyUploadImage());
            }
        }.start();
    }
}
