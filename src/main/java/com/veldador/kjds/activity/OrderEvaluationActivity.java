/*
 * Lets the user rate and describe each good of an order, attach up to three photos per good from
 * the gallery or a cropped camera shot, and submit every filled-in evaluation in one request.
 * Goods arrive as intent extras, or are fetched from the order details when only an order id is
 * given. Photos added in the adapter go into a background queue that compresses and uploads one
 * path at a time, caches each returned URL by path, and retries failures after two seconds.
 * Submitting walks the filled-in goods one by one and uploads each good's missing images in order,
 * reusing cached URLs, then posts all of them as one JSON list. The flags isSubmiting and
 * isUploading keep each of these two chains to a single run at a time.
 */
package com.veldador.kjds.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.GoodEvaluateAdapter;
import com.veldador.sxyx.Bean.GoodEvaluateBean;
import com.veldador.kjds.bean.OrderDetailsBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class OrderEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen from any context with a ready goods list; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it, and a null context does nothing.
     */
    public static void start(Context context, int orderType, ArrayList<GoodEvaluateBean> goodEvaluateBeans) {
        if (context != null) {
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra(OrderEvaluationActivity.ORDER_TYPE, orderType);
            intent.putParcelableArrayListExtra(OrderEvaluationActivity.GOOD_DETAIL, goodEvaluateBeans);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the screen for a result and without the new-task flag; after a successful submit the
     * caller receives EVALUTE_SUCCESS_CODE for this request code.
     */
    public static void start(Activity context, int orderType, ArrayList<GoodEvaluateBean> goodEvaluateBeans, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra(OrderEvaluationActivity.ORDER_TYPE, orderType);
            intent.putParcelableArrayListExtra(OrderEvaluationActivity.GOOD_DETAIL, goodEvaluateBeans);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passes only an order id, so init fetches the goods through syncOrderDetailsInfo instead of
     * reading a list extra.
     */
    public static void startNoResult(Context context, int orderType, String orderId) {
        if (context != null) {
            Intent intent = new Intent(context, OrderEvaluationActivity.class);
            intent.putExtra(OrderEvaluationActivity.ORDER_TYPE, orderType);
            intent.putExtra(OrderEvaluationActivity.ORDER_ID, orderId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    public static final String ORDER_TYPE = "order_type";
    public static final String GOOD_DETAIL = "good_detail";
    public static final String ORDER_ID = "order_id";
    /**
     * Photo cap per good; the gallery picker is given the remaining room, e.g. a good with one
     * photo may pick 3 - 1 = 2 more.
     */
    private static final int MAX_SELECT_IMAGE_COUNT = 3;
    /**
     * Used only as a permission request code; onPermissionsGranted opens the photo source popup
     * for it.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    /**
     * Shared by the camera permission request and the capture result, which arrive in different
     * callbacks.
     */
    private static final int REQUEST_CODE_CAMERA = 6;
    /**
     * Result code of the crop step that follows a camera shot.
     */
    private static final int REQUEST_CODE_CROP = 8;
    /**
     * Keys of each waitUploadImages entry: the local file path, and the uploaded URL, which stays
     * empty until that path's upload succeeds.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_URL = "url";
    private static final String KEY_SELECTED_GID = "selected_gid";
    private static final String KEY_CAMERA_TEMP = "camera_temp";
    /**
     * A queued path is set aside once its failure count exceeds this, that is after the sixth
     * failed attempt (6 > 5).
     */
    private static final int FAIL_MAX = 5;

    protected int orderType;
    /**
     * Never null after init: a missing extra becomes an empty list.
     */
    protected List<GoodEvaluateBean> goodEvaluateBeans = new ArrayList<>();
    /**
     * Gid of the good whose photo button was tapped last; gallery, camera and crop results attach
     * their images to it, and it survives recreation through the saved state.
     */
    protected String selectedGid = "0";
    protected View vBack;
    protected RecyclerView rvEvaluation;
    protected GoodEvaluateAdapter adapter;
    /**
     * True from the start of submit until a failure or success callback; a second submit while it
     * is true does nothing.
     */
    protected boolean isSubmiting = false;
    /**
     * Goods still to process in the current submit, in adapter order.
     */
    protected LinkedList<GoodEvaluateBean> linkBeans = new LinkedList<>();
    /**
     * Goods whose images all have URLs, drained by submitAll.
     */
    protected LinkedList<GoodEvaluateBean> waitUploadlinkBeans = new LinkedList<>();
    /**
     * Background upload queue; only its head is worked on, and new paths are appended at the tail.
     */
    protected LinkedList<HashMap<String, String>> waitUploadImages = new LinkedList<>();
    /**
     * Path to URL cache filled by the background queue; submit reads it, so a photo already
     * uploaded is not sent again.
     */
    protected HashMap<String, String> uploadedUrls = new HashMap<>();
    /**
     * Failed attempts per path, raised in handleUploadImageFail and cleared when the path is set
     * aside.
     */
    protected HashMap<String, Integer> uploadFailCounts = new HashMap<>();
    protected String orderId;
    /**
     * Guards the background queue so that only one compress-and-upload is in flight.
     */
    protected boolean isUploading = false;
    /**
     * Good whose images the submit chain is uploading; the upload callbacks read this field rather
     * than a parameter.
     */
    protected GoodEvaluateBean uploadingBean;

    private SelectPopupWindow popupWindow;
    /**
     * File the camera writes and the crop overwrites; its path is saved so the results can find it
     * after recreation.
     */
    private File cameraTemp;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_evaluation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = intent.getIntExtra(OrderEvaluationActivity.ORDER_TYPE, 0);
            goodEvaluateBeans = intent.getParcelableArrayListExtra(OrderEvaluationActivity.GOOD_DETAIL);
            if (goodEvaluateBeans == null) {
                goodEvaluateBeans = new ArrayList<>();
            }
            orderId = intent.getStringExtra(OrderEvaluationActivity.ORDER_ID);
        }
        // The camera or crop screen may return to a recreated screen: the photo's file and its good
        // come back from the saved state.
        if (savedInstanceState != null) {
            selectedGid = savedInstanceState.getString(KEY_SELECTED_GID, "0");
            String cameraPath = savedInstanceState.getString(KEY_CAMERA_TEMP);
            if (cameraPath != null) {
                cameraTemp = new File(cameraPath);
            }
        }
        // With no order id, type 0 and no goods there is nothing to show; finish() does not return
        // from init, so the setup below still runs while the screen closes.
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
                    // The row tag holds its good's gid; a missing tag throws here, and the empty
                    // catch turns the tap into a no-op.
                    selectedGid = v.getTag().toString();
                    selectPicture();
                } catch (Exception e) {

                }
            }
        });
        adapter.setAfterUploadImageCallback(new GoodEvaluateAdapter.AfterUploadImageCallback() {
            @Override
            public void afterUpload(List<String> realUrls) {
                // Each path from the adapter is queued with an empty URL; if an upload is already
                // running, onlyUploadImage returns at once and the running chain reaches the new
                // entries when it continues.
                if (realUrls != null && realUrls.size() > 0) {
                    for (String url : realUrls) {
                        HashMap<String, String> temp = new HashMap<>();
                        temp.put(KEY_PATH, url);
                        temp.put(KEY_URL, "");
                        waitUploadImages.addLast(temp);
                    }
                    onlyUploadImage();
                }
            }
        });
        rvEvaluation.setAdapter(adapter);

        vBack.setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);

        // Fetched goods replace the extras' list in the adapter once the response arrives.
        if (!TextUtils.isEmpty(orderId)) {
            syncOrderDetailsInfo(orderId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SELECTED_GID, selectedGid);
        if (cameraTemp != null) {
            outState.putString(KEY_CAMERA_TEMP, cameraTemp.getAbsolutePath());
        }
    }

    private void syncOrderDetailsInfo(String orderId) {
        loading(true);
        // The order id is a path segment and the user token a query parameter of the details
        // request.
        String postUrl = KjdsAPI.GETORDERDETAILSINFO + orderId + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(postUrl, new HttpManager.ResponseCallback<OrderDetailsBean>() {
            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onSuccess(OrderDetailsBean o) {
                loading(false);
                // Only code 200 with data fills the list; any other successful response just hides
                // the loading state.
                if (o != null && o.getCode() == 200 && o.getData() != null) {
                    List<OrderDetailsBean.DataBean.GoodsBean> goods = o.getData().getGoods();
                    if (goods.size() > 0) {
                        ArrayList<GoodEvaluateBean> newEvaluates = new ArrayList<>();
                        for (OrderDetailsBean.DataBean.GoodsBean temp : goods) {
                            // Only goods still waiting for their evaluation (comment "1") are listed.
                            boolean isAdd = TextUtils.equals(temp.getComment(), "1");
                            GoodEvaluateBean goodEvaluateBean = new GoodEvaluateBean(2, temp.getGid(), temp.getPic(),
                                    temp.getTitle(), temp.getAttrs(), temp.getNum(), temp.getId());
                            // Only the first good per gid is kept: two order lines with the same
                            // gid give one row.
                            for (GoodEvaluateBean t : newEvaluates) {
                                if (TextUtils.equals(t.getGid(), goodEvaluateBean.getGid())) {
                                    isAdd = false;
                                    break;
                                }
                            }
                            if (isAdd) {
                                newEvaluates.add(goodEvaluateBean);
                            }
                        }
                        // If no good qualifies, the rows from the intent extras stay as they were.
                        if (newEvaluates.size() > 0 && adapter != null) {
                            adapter.setBeans(newEvaluates);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // Drops a second rapid tap on publish; isSubmiting then guards against repeats while
            // uploads run.
            if (UIHelper.isFastDoubleClick()) {
                return;
            }
            submit();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // The storage grant opens the photo source popup; the camera grant launches the capture.
        if (requestCode == REQUEST_CODE_SELECT) {
            showSelectPicturePopupWindow();
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            camera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only a camera denial is explained; confirming asks again, and a later grant comes back
        // through onPermissionsGranted. A denied storage request does nothing.
        if (requestCode == REQUEST_CODE_CAMERA) {
            DialogHelper.show(this, R.string.request_camera_permission_tip, R.string.ok, R.string.empty, new DialogHelper.DialogHelperCallback() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ImageSelectHelper before the camera and crop codes are
        // checked.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                Uri tempUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tempUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraTemp);
                } else {
                    tempUri = Uri.fromFile(cameraTemp);
                }
                // The crop writes back into the same file, so after REQUEST_CODE_CROP cameraTemp
                // holds the cropped image.
                crop(tempUri);
            } else if (requestCode == REQUEST_CODE_CROP) {
                if (adapter != null) {
                    List<String> paths = new ArrayList<>();
                    paths.add(cameraTemp.getAbsolutePath());
                    // The cropped file is attached to the good tapped last, as a one-item path
                    // list.
                    adapter.addUploadImages(selectedGid, paths);
                }
            }
        }
    }

    private void submit() {
        if (isSubmiting) {
            return;
        }
        if (adapter == null) {
            return;
        }
        linkBeans.clear();
        waitUploadlinkBeans.clear();
        // A good is sent if it has any input: text, a photo, or either star above 0; e.g. a good
        // with only a goods rating of 4 is sent, and an untouched good is skipped.
        for (GoodEvaluateBean temp : adapter.getBeans()) {
            if (!TextUtils.isEmpty(temp.getContent())
                    || temp.getWaitUploadImages().size() > 0
                    || temp.getLogisticsstarFloat() > 0
                    || temp.getGoodstarFlaot() > 0) {
                linkBeans.addLast(temp);
            }
        }
        // With nothing filled in, a prompt is shown and no request is made.
        if (linkBeans.isEmpty()) {
            ToastUtil.getInstance().show("请填写评价");
            return;
        }
        // Set before the chain starts; every failure callback and the final success reset it.
        isSubmiting = true;
        loading(true);
        uploadOneBean();
    }

    private void uploadOneBean() {
        try {
            // Taking from an empty list, or any synchronous failure while starting the images,
            // lands in the catch and ends the submission.
            uploadingBean = linkBeans.removeFirst();
            uploadOneBeanImage();
        } catch (Exception e) {
            isSubmiting = false;
            loading(false);
        }
    }

    private void uploadOneBeanImage() {
        // Progress is counted, not stored: the next image index equals the number of URLs already
        // gathered, e.g. 3 photos and 1 URL uploads photo index 1.
        if (uploadingBean.getWaitUploadImages().size() == uploadingBean.getUploadedUrls().size()) {
            // A complete good moves to the send list; after the last one submitAll runs, otherwise
            // the next good starts.
            waitUploadlinkBeans.addLast(uploadingBean);
            if (linkBeans.isEmpty()) {
                submitAll();
                return;
            }
            uploadOneBean();
        } else {
            try {
                String path = uploadingBean.getWaitUploadImages().get(uploadingBean.getUploadedUrls().size());
                // A path the background queue already uploaded reuses its URL without a network
                // call.
                if (uploadedUrls.containsKey(path)) {
                    uploadingBean.addUploadUrl(uploadedUrls.get(path));
                    uploadOneBeanImage();
                    return;
                }
                // The photo is compressed into a new, uniquely named file in the external cache,
                // and that file is what gets uploaded.
                File tar = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                ImageCompressHelper.process(new File(path), tar, 0, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File tarPath) {
                        HttpManager.getInstance().uploadFile("http://img.upload.example/", tarPath, new HttpManager.ResponseCallback() {
                            @Override
                            public void onFail() {
                                // On any failure the URLs already added stay on the goods, so
                                // tapping publish again resumes each good from its first missing
                                // image.
                                loading(false);
                                isSubmiting = false;
                                ToastUtil.getInstance().showNetError();
                            }

                            @Override
                            public void onError(String msg) {
                                loading(false);
                                isSubmiting = false;
                                ToastUtil.getInstance().showNetError();
                            }

                            @Override
                            public void onSuccess(Object o) {
                                try {
                                    // The response is taken as the image URL; appending it moves
                                    // the index on to the next photo.
                                    uploadingBean.addUploadUrl((String) o);
                                    uploadOneBeanImage();
                                } catch (Exception e) {

                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        isSubmiting = false;
                        ToastUtil.getInstance().showNetError();
                    }
                });
            } catch (Exception e) {
                isSubmiting = false;
                loading(false);
            }
        }
    }

    /**
     * Builds one map per good, in the order the goods finished uploading, and sends them all in a
     * single request.
     */
    private void submitAll() {
        List<Map<String, Object>> params = new ArrayList<>();
        while (!waitUploadlinkBeans.isEmpty()) {
            GoodEvaluateBean tempBean = waitUploadlinkBeans.removeFirst();
            StringBuilder sb = new StringBuilder();
            List<String> urls = tempBean.getUploadedUrls();
            // Photo URLs are joined by commas, e.g. [a, b] gives "a,b"; a good without photos
            // sends an empty string.
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(urls.get(i));
                }
            }
            Map<String, Object> temp = new HashMap<>();
            temp.put("ogid", tempBean.getOgid());
            temp.put("photos", sb.toString());
            temp.put("logisticsstar", tempBean.getLogisticsstar());
            temp.put("goodstar", tempBean.getGoodstar());
            temp.put("content", tempBean.getContent());
            temp.put("anonymous", "1");
            params.add(temp);
        }
        if (params.size() > 0) {
            // The list is serialized to JSON and sent as the form field list next to the token.
            String json = HttpManager.getInstance().toJson(params);
            Log.e("o.o JSON", json);

            HttpManager.post(this).url(KjdsAPI.PUTEVALUTE)
                    .addParams("token", KJDSHomeAct.userToken)
                    .addParams("list", json)
                    .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            try {
                                ToastUtil.getInstance().show("评价成功");
                                // Posts a refresh of evaluated orders and a finish event, then
                                // hands EVALUTE_SUCCESS_CODE back to a caller that started this
                                // screen for a result.
                                EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_REFRESH_EVALUTE_ORDER));
                                EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_FINISH));
                                isSubmiting = false;
                                loading(false);
                                setResult(KJDSOrderDetailsActivity.EVALUTE_SUCCESS_CODE, new Intent());
                                finish();
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFail() {
                            isSubmiting = false;
                            loading(false);
                            ToastUtil.getInstance().showNetError();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            isSubmiting = false;
                            loading(false);
                            ToastUtil.getInstance().show(msg);
                        }
                    });
        }
    }

    private void selectPicture() {
        // From API 17 the storage permissions are requested first and the popup opens from
        // onPermissionsGranted; older versions open it directly.
        if (Build.VERSION.SDK_INT > 16) {
            requestPermission(REQUEST_CODE_SELECT, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            showSelectPicturePopupWindow();
        }
    }

    private void showSelectPicturePopupWindow() {
        // The popup and its listener are built once; the listener reads selectedGid when an item
        // is tapped, so it serves the good tapped last.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (adapter == null) {
                        return;
                    }
                    GoodEvaluateBean temp = adapter.getGoodEvaluateBeanByGid(selectedGid);
                    if (temp == null) {
                        return;
                    }
                    // A good that already has three photos opens no picker; otherwise the picker's
                    // limit is the remaining room.
                    if (MAX_SELECT_IMAGE_COUNT - temp.getWaitUploadImages().size() <= 0) {
                        return;
                    }
                    ImageSelectHelper.getInstance().select(OrderEvaluationActivity.this, MAX_SELECT_IMAGE_COUNT - temp.getWaitUploadImages().size(), new ImageSelectHelper.OnSelectListener() {
                        @Override
                        public void onComplete(List<String> paths) {
                            if (paths.size() > 0) {
                                if (adapter != null) {
                                    adapter.addUploadImages(selectedGid, paths);
                                }
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                @Override
                public void onCamera() {
                    // The camera goes through the permission request first; camera() runs from
                    // onPermissionsGranted.
                    requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }
            });
        }
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden first; any failure doing so is ignored and the popup still
            // shows.
            imm.hideSoftInputFromWindow(rvEvaluation.getWindowToken(), 0);//强制隐藏键盘
        } catch (Exception e) {

        }

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void camera() {
        // Each shot gets a new png file in the external cache; onActivityResult and the saved
        // state rely on its path in cameraTemp.
        cameraTemp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri tempUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tempUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraTemp);
        } else {
            tempUri = Uri.fromFile(cameraTemp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grants let the camera app write through a FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With an EXTRA_OUTPUT target the image lands in that file rather than coming back in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void crop(Uri originalUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // Output goes to the input URI, so the crop overwrites the camera file in place.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Works only on the queue head and recurses until the queue is empty or an upload is in
     * flight. An empty path is dropped, a head with a URL is cached and dropped, a head past
     * FAIL_MAX is set aside, and anything else is compressed and uploaded.
     */
    private void onlyUploadImage() {
        if (isUploading) {
            return;
        }
        isUploading = false;
        if (waitUploadImages.isEmpty()) {
            return;
        }
        HashMap<String, String> nextItem = waitUploadImages.getFirst();
        String path = nextItem.get(KEY_PATH);
        String url = nextItem.get(KEY_URL);
        Log.e("o.opath:", path);
        Log.e("o.ourl", url);
        if (TextUtils.isEmpty(path)) {
            waitUploadImages.removeFirst();
            onlyUploadImage();
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The cache is keyed by path, so the same file chosen for two goods maps to one URL.
            uploadedUrls.put(path, url);
            waitUploadImages.removeFirst();
            onlyUploadImage();
            return;
        }
        if (uploadFailCounts.containsKey(path)) {
            try {
                int count = uploadFailCounts.get(path);
                // Setting aside moves the entry to the tail with its count reset when other
                // entries wait, so it is tried again later; when it is the only entry it is
                // dropped.
                if (count > FAIL_MAX) {
                    waitUploadImages.removeFirst();
                    if (!waitUploadImages.isEmpty()) {
                        waitUploadImages.addLast(nextItem);
                    }
                    uploadFailCounts.remove(path);
                    onlyUploadImage();
                    return;
                }
            } catch (Exception e) {

            }
        }
        // Set before the asynchronous work, so calls from afterUpload made meanwhile return at
        // once.
        isUploading = true;
        try {
            File tarPath = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(new File(path), tarPath, 0, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File tempFile) {
                    HttpManager.getInstance().uploadFile("http://img.upload.example/", tempFile, new HttpManager.ResponseCallback() {
                        @Override
                        public void onFail() {
                            handleUploadImageFail();
                        }

                        @Override
                        public void onError(String msg) {
                            handleUploadImageFail();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            isUploading = false;
                            try {
                                // The head is still the entry being uploaded, since new paths only
                                // go to the tail; the next pass sees its URL, caches it and
                                // removes it.
                                waitUploadImages.getFirst().put(KEY_URL, (String) o);
                                onlyUploadImage();
                            } catch (Exception e) {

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
    }

    /**
     * Counts one more failure for the head path, then calls onlyUploadImage again after 2000 ms.
     * That call is handed back to the main thread, which owns the queue, cache and counts.
     */
    private void handleUploadImageFail() {
        // Cleared first so the delayed call can start a new upload.
        isUploading = false;
        if (waitUploadImages.isEmpty()) {
            return;
        }
        // The failure is charged to the head path, which stays at the head, so the delayed call
        // retries the same file until its count passes FAIL_MAX.
        String temp = waitUploadImages.getFirst().get(KEY_PATH);
        if (!TextUtils.isEmpty(temp)) {
            try {
                int count = 0;
                if (uploadFailCounts.containsKey(temp)) {
                    count = uploadFailCounts.get(temp);
                }
                count++;
                uploadFailCounts.put(temp, count);
            } catch (Exception e) {

            }
        }
        // retry after a short delay
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                } catch (InterruptedException e) {

                }
                runOnUiThread(() -> onlyUploadImage());
            }
        }.start();
    }
}
