/*
 * Builds and submits a form for publishing a service offer, or for resending or editing an
 * existing one, with a title, description, contact details, pay type, deadline and up to nine
 * pictures. The screen fills itself from the launching intent, may load an existing record into
 * the fields, and fetches suggested default pictures for the service type. Publishing runs in
 * order: validate the fields, check the user's job info (possibly showing a dialog), upload any
 * local pictures, then send all fields to the server. The iamge_url list carries picture names
 * from the upload step into the final request.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.DefaultImageAdapter;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.DefaultPicResponse;
import com.veldador.sxyx.Bean.HomeServiceDetailResponse;
import com.veldador.sxyx.Bean.JobResponse;
import com.veldador.sxyx.Bean.ServiceTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.dialog.UpdateJobDialogFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ServiceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Opens the form for a new service of the given type; initViews reads the parcelable back and
     * shows its service_name.
     */
    public static void start(Context context, ServiceTypeResponse.ServiceTypeInfo typeInfo) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra("typeInfo", typeInfo);
        context.startActivity(intent);
    }

    /**
     * Opens the form for an existing service: initViews loads its details by service_id, and
     * isEdit decides whether the saved deadline is restored and whether a resend flag is sent.
     */
    public static void start(Context context, String service_id, String serviceType, boolean isEdit) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra("service_id", service_id);
        intent.putExtra("service_type_id", serviceType);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    /**
     * Request codes that onActivityResult compares to tell which started activity is returning;
     * the camera result leads to a crop request, and the crop result adds the picture.
     */
    private static final int REQUEST_SERVICE_TYPE = 9;
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;

    private static final String TAG = "ServiceActivity";

    /**
     * The three pay-type labels offered by the options picker; the chosen label is sent as text,
     * not as an index.
     */
    private List<String> pay_type_list;
    private TimePickerView pickerView;
    private SelectPopupWindow popupWindow;
    /**
     * Grid position last passed to the picture adapter's onSelect; it is handed to the gallery
     * picker, and a value of 9 makes the gallery result replace all pictures instead of appending.
     */
    private int mCount;
    private ServiceTypeResponse.ServiceTypeInfo typeInfo;
    /**
     * Camera output file, kept in a field because the camera and crop results arrive later in
     * onActivityResult and must find the same file.
     */
    private File image_temp;
    /**
     * File names of pictures for the request, filled by uploadImage and submit and joined into the
     * pic_urls parameter.
     */
    private List<String> iamge_url;
    private InputMethodManager imm;
    private EditText et_note;

    @Override
    public int getLayoutId() {
        // Sets a white status bar with the light-bar flag on before the layout id is handed back.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_service;
    }

    @Override
    protected void initViews() {
        // Present only when launched with a service type; it is null for the edit/resend entry,
        // which loads the type from the server instead.
        typeInfo = getIntent().getParcelableExtra("typeInfo");
        ((TextView) $(R.id.tv_title)).setText(R.string.provide_service);

        layout_root = $(R.id.layout_root);
        space = $(R.id.space);

        llDefPics = (LinearLayout) $(R.id.ll_def_pics);
        RecyclerView rv_def_image = (RecyclerView) $(R.id.rv_def_image);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        et_title = (EditText) $(R.id.et_title);
        et_note = (EditText) $(R.id.et_note);
        et_contact = (EditText) $(R.id.et_contact);
        et_wechat = (EditText) $(R.id.et_wechat);
        et_price = (EditText) $(R.id.et_price);
        tv_service_type = (TextView) $(R.id.tv_service_type);
        tv_data = (TextView) $(R.id.tv_data);
        tv_pay_type = (TextView) $(R.id.tv_pay_type);
        TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
        $(R.id.layout_service_type).setOnClickListener(this);
        $(R.id.layout_pay_type).setOnClickListener(this);
        $(R.id.layout_data).setOnClickListener(this);

        et_wechat.setText(UserInfoCache.getInstance().getUserInfo().wechat);

        rv_def_image.setLayoutManager(new GridLayoutManager(this, 4));
        defaultImageAdapter = new DefaultImageAdapter();
        rv_def_image.setAdapter(defaultImageAdapter);
        // Tapping a default picture does nothing here; which ones count is read later from each
        // image's isChose flag in publish and submit.
        defaultImageAdapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int pos) {
            }

            @Override
            public void onPreview(int pos) {
                // Preview gets the full list of default picture paths plus the tapped position, so
                // it can open at that picture.
                ArrayList<String> list = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo imageInfo : defaultImageAdapter.images) {
                    list.add(imageInfo.image);
                }
                ImageShowActivity.newInstance(list, pos, ServiceActivity.this);
            }
        });

        rv_image.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImageSelectAdapter();
        rv_image.setAdapter(adapter);
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int pos) {
                // Stores the tapped position before the popup opens, because the gallery call and
                // the result handler read mCount afterwards.
                mCount = pos;
                selectImage();
            }

            @Override
            public void onPreview(int pos) {
                ArrayList<String> list = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo imageInfo : adapter.images) {
                    list.add(imageInfo.image);
                }
                ImageShowActivity.newInstance(list, pos, ServiceActivity.this);
            }
        });


        // The 500-character cap must match the counter below; for 120 typed characters the counter
        // shows "380/500".
        et_note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        et_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_count.setText((500 - s.length()) + "/500");
            }
        });

        pay_type_list = new ArrayList<>();
        pay_type_list.add(getString(R.string.commission));
        pay_type_list.add(getString(R.string.single_fixed_price));
        pay_type_list.add(getString(R.string.other));

        if (typeInfo != null) {
            tv_service_type.setText(typeInfo.service_name);
        }

        // Show a spacer the height of the soft keyboard while it is open
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                layout_root.getWindowVisibleDisplayFrame(r);
                // The root view's height is the full screen, while the visible frame ends above
                // the keyboard, so their gap is the keyboard height.
                int screenHeight = layout_root.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom);

                // Treats the gap as a keyboard only when it is more than a third of the screen.
                // Example: screen 2400, visible bottom 1500, gap 900 > 800, so the spacer becomes
                // 900 high; with bottom 2300 the gap of 100 hides it.
                boolean visible = heightDifference > screenHeight / 3;
                if (visible) {
                    space.getLayoutParams().height = heightDifference;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }
            }
        };
        // The listener is kept in a field so onDestroy can remove it from the same observer.
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        et_title.requestFocus();

        // These extras are read before reqDefaultPicUrls runs at the end of this method, because
        // that request uses service_type_id when it is set.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        service_type_id = getIntent().getStringExtra("service_type_id");
        service_id = getIntent().getStringExtra("service_id");

        // A new service (no service_id) starts with empty fields; any id triggers a detail load
        // that overwrites them.
        if (!TextUtils.isEmpty(service_id)) {
            getDetail(service_id);
        }
        // Only the title and description get the focus listener, so only they are checked for
        // Chinese text when leaving the field.
        et_title.setOnFocusChangeListener(this);
        et_note.setOnFocusChangeListener(this);
        reqDefaultPicUrls();
    }

    /**
     * Fetches suggested pictures for the service type and shows the default-picture section only
     * if at least one URL comes back.
     */
    private void reqDefaultPicUrls() {
        loading(true);
        // Picks the type id in order: the service_type_id extra, then the service_id of the
        // launching type, then "1" when neither is present.
        String serviceId = service_type_id;
        if (TextUtils.isEmpty(serviceId)) {
            if (typeInfo != null) {
                serviceId = typeInfo.service_id;
            } else {
                serviceId = "1";
            }
        }
        HttpManager
                .post()
                .url(WebAPI.DEFAULT_PIC)
                .addParams("service_id", serviceId)
                .execute(new HttpManager.ResponseCallback<DefaultPicResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        Log.d(TAG, "onFail() called");
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        Log.d(TAG, "onError() called with: msg = [" + msg + "]");
                    }

                    @Override
                    public void onSuccess(DefaultPicResponse baseResponse) {
                        loading(false);
                        Log.d(TAG, "onSuccess() called with: baseResponse = [" + baseResponse + "]");
                        if (baseResponse != null
                                && baseResponse.data != null
                                && baseResponse.data.size() > 0) {
                            List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
                            for (String url : baseResponse.data) {
                                // Default pictures start with rotation 0; they are later sent by
                                // file name only and never uploaded.
                                images.add(new ImageSelectAdapter.ImageInfo(url, 0.0f));
                            }
                            defaultImageAdapter.setData(images);
                            llDefPics.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_publish:
                publish();
                break;
            case R.id.layout_pay_type:
                // Opens the options picker on the pay-type labels; the first wheel's index selects
                // the text written into the pay-type field.
                select(pay_type_list, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tv_pay_type.setText(pay_type_list.get(options1));
                    }
                });
                break;
            case R.id.layout_data:
                chooseData();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        Log.e("onFocusChange()", "v: " + view + " Focus: " + b);
        if (b) {
            cur_focus = (EditText) view;
        } else {
            checkChinese((EditText) view);
        }
    }

    /**
     * Returns true, after showing a toast, only when the app is not in Chinese mode and
     * AppUtil.containChinese reports Chinese in the field; publish uses the return value to stop.
     */
    private boolean checkChinese(EditText view) {
        boolean b = !AppApplication.getInstance().isChinese
                && AppUtil.containChinese(view.getText().toString());
        if (b) {
            ToastUtil.showToast(R.string.please_input_english);
            return true;
        }
        return b;
    }

    /**
     * Callback for the detail request, kept in a field and set to null in onDestroy.
     */
    private HttpManager.ResponseCallback<HomeServiceDetailResponse> callback;
    private boolean isEdit;
    private String service_id;
    private String service_type_id;
    private TextView tv_data;
    private TextView tv_pay_type;
    private TextView tv_service_type;
    private EditText et_contact, et_wechat, et_price, et_title;
    private View layout_root, space;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ImageSelectAdapter adapter;
    private EditText cur_focus;
    private DefaultImageAdapter defaultImageAdapter;
    private LinearLayout llDefPics;

    /**
     * Loads an existing service and copies its fields into the form; the loading dialog is made
     * non-cancelable until the request ends.
     */
    public void getDetail(String service_id) {
        loading(true).setCancelable(false);
        callback = new HttpManager.ResponseCallback<HomeServiceDetailResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(HomeServiceDetailResponse baseResponse) {
                loading(false);
                try {

                    HomeServiceDetailResponse.ServiceDetailInfo info = baseResponse.data;
                    et_title.setText(info.title);
                    et_note.setText(info.remark);
                    tv_service_type.setText(info.service_type);
                    // Replaces the type id from the intent, so a later submit sends the type id of
                    // the loaded record.
                    service_type_id = info.service_type_id;
                    et_contact.setText(info.phone);
                    et_wechat.setText(info.wechat);
                    tv_pay_type.setText(info.pay_type);
                    et_price.setText(info.payMoney);
                    // The saved deadline is restored only when editing; for a resend the date
                    // field stays empty and publish makes the user pick a new one.
                    if (isEdit) {
                        tv_data.setText(info.end_time);
                    }

                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
                        for (HomeServiceDetailResponse.ImageInfo image : info.pic_urls) {
                            // Existing pictures go into the user picture adapter as thumbnail
                            // URLs; because they start with "http", uploadImage keeps only their
                            // file names and does not upload them again.
                            images.add(new ImageSelectAdapter.ImageInfo(image.thumbnail_pic, 0.0f));
                        }
                        adapter.setData(images);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpManager
                .post()
                .url(WebAPI.GETSERVICEDETAIL)
                .addParams("serviceId", service_id)
                .execute(callback);
    }

    @Override
    public void success(Object... data) {

    }

    @Override
    public void error(Object... data) {

    }

    /**
     * Builds a fresh single-column picker for each call; setSelectOptions(1, 1, 1) preselects the
     * second entry, and the listener receives the chosen index.
     */
    private void select(List<?> list, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, listener)
                .setSubmitText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancle))
                .setTitleText(getString(R.string.please_select))
                .setTitleSize(20)
                .setSubCalSize(18)//确定和取消文字大小
                .setContentTextSize(18)//滚轮文字大小
                .setTitleColor(0xff1a1a1a)//标题文字颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setLabels("", "", "")
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(1, 1, 1)
                .setOutSideCancelable(true)
                .build();
        pickerView.setPicker(list);
        pickerView.show();
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast; only a fully
     * valid form continues to the job-info check.
     */
    private void publish() {


        // Counts the default pictures marked as chosen, because they share the nine-picture limit
        // with the user's own pictures.
        int count = 0;
        for (ImageSelectAdapter.ImageInfo image : defaultImageAdapter.images) {
            if (image.isChose) {
                count++;
            }
        }

        Log.d(TAG, "publish() called --- count = " + count + "  images = " + adapter.images.size());


        if ((adapter.images.size() == 0) && (count == 0)) {
            ToastUtil.showToast(getString(R.string.MIN_COUNT_PIC));
            return;
        }

        // Example: 7 own pictures plus 3 chosen defaults give 10, which is rejected; at least one
        // picture from either group is needed.
        if (adapter.images.size() + count > 9) {
            ToastUtil.showToast(R.string.MAX_COUNT_PIC);
            return;
        }
        if (TextUtils.isEmpty(et_title.getText())) {
            ToastUtil.showToast(R.string.input_title);
            return;
        }
        if (TextUtils.isEmpty(et_note.getText())) {
            ToastUtil.showToast(R.string.please_input_service_description);
            return;
        }
        if (TextUtils.isEmpty(tv_service_type.getText())) {
            ToastUtil.showToast(R.string.please_select_service_type);
            return;
        }
        if (TextUtils.isEmpty(et_contact.getText())) {
            ToastUtil.showToast(R.string.please_input_contact);
            return;
        }
        // The contact must be exactly 11 digits: a two-digit prefix starting with 1 from the
        // listed ranges, then eight more digits.
        if (!Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_contact.getText().toString())) {
            ToastUtil.showToast(R.string.phone_format_invalid);
            return;
        }
        if (TextUtils.isEmpty(tv_data.getText())) {
            ToastUtil.showToast(R.string.please_select_deadline);
            return;
        }

        // Language checks run last, so a title with Chinese text is reported only after every
        // required field is filled.
        if (checkChinese(et_title)) return;
        if (checkChinese(et_note)) return;
        syncIfShowDialog();
    }

    /**
     * Sends the final request. By this point iamge_url holds names of uploaded or already-remote
     * pictures, or is null; the chosen default pictures are appended here.
     */
    private void submit() {
        loading(true);
        for (ImageSelectAdapter.ImageInfo image : defaultImageAdapter.images) {
            if (iamge_url == null) iamge_url = new ArrayList<>();
            try {
                if (image.isChose) {
                    // Keeps only the part after the last slash, so "dir/abc.jpg" becomes
                    // "abc.jpg"; the server gets file names, not full paths.
                    iamge_url.add(image.image.substring(image.image.lastIndexOf('/') + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String pic_urls = "";
        if (iamge_url != null && iamge_url.size() > 0) {
            // Joins names with commas and no spaces: ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg";
            // with no names the parameter is left out.
            for (int i = 0; i < iamge_url.size(); i++) {
                if (i > 0) {
                    pic_urls += ",";
                }
                pic_urls += iamge_url.get(i);
            }
        }

        HttpManager.Builder builder = HttpManager
                .post()
                .url(WebAPI.ADDSERVICE)
                .addParams("title", et_title.getText().toString())
                .addParams("remark", et_note.getText().toString())
                .addParams("service_type", tv_service_type.getText().toString())
                .addParams("phone", et_contact.getText().toString())
                .addParams("wechat", et_wechat.getText().toString())
                .addParams("pay_type", tv_pay_type.getText().toString())
                .addParams("payMoney", et_price.getText().toString())
                .addParams("end_time", tv_data.getText().toString());
        // A type chosen at launch or through the type picker sends its own id.
        if (typeInfo != null) {
            builder.addParams("service_type_id", typeInfo.service_id);
        }
        // A non-empty service_id makes this a request on an existing record: the record id and
        // loaded type id are sent, and a resend (not an edit) also sends resendType "1".
        if (service_id != null && service_id.length() > 0) {
            builder.addParams("id", service_id);
            if (service_type_id != null) {
                builder.addParams("service_type_id", service_type_id);
            }
            if (!isEdit) {
                builder.addParams("resendType", "1");
            }
        }
        if (!TextUtils.isEmpty(pic_urls)) {
            builder.addParams("pic_urls", pic_urls);
        }
        builder.execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                loading(false);
                ToastUtil.showToast(R.string.publish_success);
                // After success, other screens listening on EventBus are told a service was
                // published, the list for this type name is opened, and this form is closed.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_PUBLISH_SERVICE_SUCCESS));
                ServiceListActivity.start(ServiceActivity.this, tv_service_type.getText().toString());
                finish();
            }
        });
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        // The popup is built once and reused; its listeners start the gallery or camera only when
        // the permission helpers return true.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(ServiceActivity.this)) {
                        PictureUtil.getInstance().fromGallery(ServiceActivity.this, mCount);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(ServiceActivity.this)) {
                        camera();
                    }
                }
            });

        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void camera() {
        // A random file name in the external cache stops one capture from overwriting another that
        // is still in use.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read and write grants let the camera app write its output into the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Asks a system crop activity to edit the captured file and write the result back to the same
     * URI, so image_temp holds the cropped picture when REQUEST_CODE_CROP returns.
     */
    private void crop(File source) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", source);
        } else {
            uri = Uri.fromFile(source);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");//发送裁剪信号

        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, REQUEST_CODE_CROP);
    }


    /**
     * Hides the soft keyboard before the date picker opens, so the picker is not covered; any
     * error while hiding is only logged.
     */
    private void chooseData() {
        try {
            if (imm == null)
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();
            if (v != null) {
                IBinder binder = v.getWindowToken();
                if (binder != null)
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The picker is built once. Its range starts at the current time and ends at the date
        // TimeUtil gives for -30; the listener writes the picked day as yyyy-MM-dd into the
        // deadline field.
        if (pickerView == null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();
            endDate.setTime(TimeUtil.toDate(TimeUtil.getBeforDay(-30)));

            TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    tv_data.setText(df.format(date));
                }
            };
            // The type flags show only year, month and day; hours, minutes and seconds are hidden.
            pickerView = new TimePickerView.Builder(this, timeSelectListener)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText(getString(R.string.cancle))
                    .setSubmitText(getString(R.string.ok))
                    .setContentSize(18)
                    .setTitleSize(20)
                    .setTitleText(getString(R.string.please_select))
                    .setOutSideCancelable(true)
                    .setTitleColor(0xff1a1a1a)//标题文字颜色
                    .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                    .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                    .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                    .setBgColor(0xffffffff)//滚轮背景颜色
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(true)
                    .build();
        }
        pickerView.show();
    }


    /**
     * Splits the user's pictures into remote ones, whose file names are kept as they are, and
     * local files, which are compressed and uploaded one by one; submit runs once iamge_url holds
     * as many names as paths has entries.
     */
    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> paths) {
        loading(true);
        // Starts a new list on each call so names from an earlier attempt are not counted toward
        // this one.
        iamge_url = new ArrayList<>(paths.size());
        List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
        for (ImageSelectAdapter.ImageInfo image : paths) {
            try {
                if (image.image.startsWith("http")) {
                    String imgUrl = image.image.substring(image.image.lastIndexOf('/') + 1);
                    iamge_url.add(imgUrl);
                } else {
                    images.add(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When every picture is already remote, nothing needs uploading and the request is sent
        // right away.
        if (images.size() == 0) {
            submit();
            return;
        }


        for (int i = 0; i < images.size(); i++) {
            ImageSelectAdapter.ImageInfo image = images.get(i);
            float rotation = image.rotation;
            // Each local file is compressed, using its stored rotation, into its own random .jpg
            // in the cache before upload.
            File temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(new File(image.image), temp, rotation, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    Log.e("ImageCompress", "onSuccess() " + file);
                    HttpManager.getInstance().uploadFile("http://img.upload-host.example/", file, new HttpManager.ResponseCallback() {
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
                        public void onSuccess(Object baseResponse) {
                            // The upload response is taken as the stored file name. Uploads may
                            // finish in any order, so whichever callback makes the count equal the
                            // total sends the form: with 3 pictures, 1 remote, the second upload
                            // brings the list to 3.
                            iamge_url.add((String) baseResponse);
                            if (iamge_url.size() == paths.size()) {
                                submit();
                            }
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
    }

    @Override
    public void onBackPressed() {
        // Leaving the form always asks for confirmation first; cancelling keeps the user on the
        // screen.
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
     * Calls the base class directly; calling onBackPressed here would show the confirmation dialog
     * again.
     */
    private void onBackPressedSuper(){
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int resultCode, int responseCode, Intent intent) {
        super.onActivityResult(resultCode, responseCode, intent);

        // ImageSelectHelper sees every result, including cancelled ones, before the RESULT_OK
        // check returns early.
        ImageSelectHelper.getInstance().onActivityResult(resultCode, responseCode, intent);

        if (responseCode != RESULT_OK) return;
        if (resultCode == REQUEST_CODE_CAMERA) {
            crop(image_temp);
        } else if (resultCode == REQUEST_CODE_CROP) {
            adapter.addData(image_temp.getAbsolutePath());
        } else if (resultCode == REQUEST_SERVICE_TYPE) {
            typeInfo = intent.getParcelableExtra("typeInfo");
            if (typeInfo != null) {
                tv_service_type.setText(typeInfo.service_name);
            }
        } else if (resultCode == PictureConfig.CHOOSE_REQUEST) {
            List<String> images = new ArrayList<>();
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);

            for (int i = 0; i < selectList.size(); i++) {
                // Later checks overwrite earlier ones, so the compressed path wins over the
                // cropped path, which wins over the original; with none set, an empty string is
                // added.
                String image = "";
                if (!TextUtils.isEmpty(selectList.get(i).getPath())) //原图
                    image = selectList.get(i).getPath();
                if (!TextUtils.isEmpty(selectList.get(i).getCutPath()))//裁剪
                    image = selectList.get(i).getCutPath();
                if (!TextUtils.isEmpty(selectList.get(i).getCompressPath()))//压缩
                    image = selectList.get(i).getCompressPath();

                images.add(image);
            }
            // A stored position of 9 replaces the whole picture list with the new selection; any
            // other position appends to it.
            if (mCount == 9) {
                List<ImageSelectAdapter.ImageInfo> infos = new ArrayList<>();
                for (String image : images) {
                    infos.add(new ImageSelectAdapter.ImageInfo(image, 0.0f));
                }
                adapter.setData(infos);
            } else {
                List<ImageSelectAdapter.ImageInfo> infos = new ArrayList<>();
                for (String image : images) {
                    infos.add(new ImageSelectAdapter.ImageInfo(image, 0.0f));
                }
                adapter.addData(infos);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener added in initViews, and shuts down the compression helper
        // before the base class finishes destroying.
        layout_root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        callback = null;
        ImageCompressHelper.close();
        super.onDestroy();
    }


    /**
     * Asks the server for the user's job info before publishing. Failures and errors still go on
     * to submit; a non-empty result submits at once; an empty one shows the job dialog and submits
     * when it is dismissed, so every path ends in realSubmit.
     */
    public void syncIfShowDialog() {
        loading(true);
        HttpManager
                .post()
                .url(WebAPI.GETUSERINFO)
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<JobResponse>() {

                    @Override
                    public void onFail() {
                        realSubmit();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                        realSubmit();
                    }

                    @Override
                    public void onSuccess(JobResponse baseResponse) {
                        if (baseResponse != null
                                && baseResponse.data != null
                                && baseResponse.data.size() > 0) {
                            realSubmit();
                        } else {
                            loading(false);
                            UpdateJobDialogFragment
                                    .newInstance()
                                    .setOnDialogDismissListener(new UpdateJobDialogFragment.OnDialogDismissListener() {
                                        @Override
                                        public void ondDissMiss() {
                                            realSubmit();
                                        }
                                    })
                                    .show(getSupportFragmentManager(), TAG);
                        }
                    }
                });

    }

    /**
     * Uploads the user's pictures first when there are any; otherwise clears iamge_url so that
     * submit sends only the chosen default pictures, not names left from an earlier attempt.
     */
    private void realSubmit() {
        if (adapter.images.size() > 0) {
            uploadImage(adapter.images);
        } else {
            iamge_url = null;
            submit();
        }
    }
}
