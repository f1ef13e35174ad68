/*
 * Collects a supply listing (images, title, price, description, category, minimum order, deadline,
 * contact, address and a return flag) and publishes it, optionally prefilled from an existing
 * supply whose id arrives in the intent. Publishing runs in a fixed chain: check() validates the
 * form, syncIfShowDialog() queries user info and may show a profile dialog, realSubmit() passes
 * the adapter's images to uploadImage(), and uploadImage() compresses and uploads local files
 * before calling submit() once every image has a server name. Images come from a popup offering
 * the gallery or the camera followed by a crop, and onActivityResult routes each result by its
 * request code. A global layout listener pads a spacer view while the soft keyboard covers more
 * than a third of the screen.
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
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HomeSupplyDetailResponse;
import com.veldador.sxyx.Bean.JobResponse;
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
import com.veldador.sxyx.widget.SwitchButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SupplyActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Request codes that onActivityResult switches on; RESULT_CODE_ADD_GOODS, despite its name, is
     * used as the request code when SelectGoodsSupplyActivity is started.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;
    private static final int RESULT_CODE_ADD_GOODS = 0;
    private TextView tv_add;
    private ImageSelectAdapter adapter;
    private TextView tv_goods_type;
    private TextView tv_deadline;
    private SelectPopupWindow popupWindow;
    /**
     * Camera output file shared by camera(), crop() and the crop result, which adds this file's
     * path to the adapter.
     */
    private File image_temp;
    /**
     * Count reported by the adapter's select callback; it is passed to the gallery picker, and a
     * value of exactly 9 makes the gallery result replace all images instead of appending to them.
     */
    private int mCount;
    private EditText et_note;
    private TimePickerView pickerView;
    /**
     * Product type id returned by the goods picker and sent back to it on the next open, so the
     * picker can start from the previous choice.
     */
    private String type_id;
    private EditText et_number;
    private EditText et_downpayment;
    private EditText et_wechat;
    private EditText et_address;
    private EditText et_title;
    private SwitchButton switchButton;
    /**
     * Kept in a field so onDestroy can drop the detail callback.
     */
    private HttpManager.ResponseCallback<HomeSupplyDetailResponse> callback;
    /**
     * Id of the supply being prefilled; when present, submit() also sends it to the server.
     */
    private String supply_id;
    private String product_id;
    private EditText et_price;
    private ArrayList<GoodsTypeActivity.GoodsTypeInfo> selected;
    private static final int REQUEST_GOODS_TYPE = 9;
    /**
     * Server-side image names collected by uploadImage() and joined by submit(); rebuilt on every
     * publish attempt.
     */
    private List<String> iamge_url;
    /**
     * True when an existing supply is edited; false with a supply id means republishing, which
     * leaves the deadline blank and adds resendType.
     */
    private boolean isEdit;
    private View layout_root;
    private View space;
    /**
     * Held in a field so that onDestroy can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private EditText cur_focus;
    /**
     * Category id sent as label_sys_id; set by onNewIntent or by the loaded detail.
     */
    private String label_sys_id;
    private RecyclerView rv_image;

    /**
     * Opens an empty form with no supply id, so no detail is loaded.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SupplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the form prefilled from supplyID; isEdit decides whether this edits the supply or
     * republishes it as a copy.
     */
    public static void start(Context context, String supplyID, boolean isEdit) {
        Intent intent = new Intent(context, SupplyActivity.class);
        intent.putExtra("supply_id", supplyID);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent()", "intent: " + intent);

        String string = intent.getStringExtra("classification");
        tv_goods_type.setText(string);
        label_sys_id = intent.getStringExtra("label_sys_id");
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons as a side step of supplying the layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_supply;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.provide_goods);
        layout_root = $(R.id.layout_root);

        space = $(R.id.space);
        rv_image = (RecyclerView) $(R.id.rv_image);
        et_title = (EditText) $(R.id.et_title);
        tv_goods_type = (TextView) $(R.id.tv_goods_type);
        tv_deadline = (TextView) $(R.id.tv_deadline);
        et_number = (EditText) $(R.id.et_number);
        et_wechat = (EditText) $(R.id.et_wechat);
        et_downpayment = (EditText) $(R.id.et_downpayment);
        tv_add = (TextView) $(R.id.tv_add);
        et_address = (EditText) $(R.id.et_address);
        switchButton = (SwitchButton) $(R.id.switchButton);
        et_price = (EditText) $(R.id.et_price);

        et_note = (EditText) $(R.id.et_note);
        TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.layout_goods_type).setOnClickListener(this);
        $(R.id.layout_deadline).setOnClickListener(this);
        $(R.id.layout_add).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);

        // Prefills the contact field from the cached user; a loaded supply detail overwrites it
        // later.
        et_wechat.setText(UserInfoCache.getInstance().getUserInfo().wechat);

        // Selected images are shown four per row.
        rv_image.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImageSelectAdapter();
        rv_image.setAdapter(adapter);

        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                mCount = count;
                selectImage();
            }

            @Override
            public void onPreview(int position) {
                // Collects every image path in adapter order so the viewer can page through all of
                // them.
                ArrayList<String> data = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo image : adapter.images) {
                    data.add(image.image);
                }
                ImageShowActivity.newInstance(data, 0, SupplyActivity.this);
            }
        });

        // Caps the description at 500 characters; the counter shows what is left, e.g. 120 typed
        // characters shows "380/500".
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

        // Treats the keyboard as open when the hidden part below the visible frame exceeds a third
        // of the root height: with a root of 2000 px and r.bottom at 1200, the difference 800 is
        // above 666, so the spacer becomes 800 px tall and visible; with r.bottom at 1900 the
        // difference 100 hides it.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout_root.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout_root.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - (r.bottom);
                boolean visible = heightDifference > screenHeight / 3;

                if (visible) {
                    space.getLayoutParams().height = heightDifference;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }
            }
        };

        ViewTreeObserver viewTreeObserver = layout_root.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

        // Starts with the cursor in the title field.
        et_title.requestFocus();

        // Reads the mode flags before loading detail, because getDetail's callback checks isEdit
        // to decide whether to fill the deadline.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        supply_id = getIntent().getStringExtra("supply_id");
        if (!TextUtils.isEmpty(supply_id))
            getDetail(supply_id);

        // Only these three fields get the focus listener, and they are the same fields check()
        // later tests for Chinese text.
        et_title.setOnFocusChangeListener(this);
        et_note.setOnFocusChangeListener(this);
        et_address.setOnFocusChangeListener(this);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.e("onFocusChange()", "v: " + v + " Focus: " + hasFocus);
        if (hasFocus) {
            cur_focus = (EditText) v;
        } else {
            checkChinese((EditText) v);
        }
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_goods_type:
                GoodsClassificationActivity.start(this, 1, 0, null);
                break;
            case R.id.layout_deadline:
                // type 0 tells the shared picker listener to write into the deadline field.
                type = 0;
                chooseData();
                break;
            case R.id.layout_add:
                // Passes the current type and product so the goods picker can start from them; the
                // reply is handled under RESULT_CODE_ADD_GOODS.
                SelectGoodsSupplyActivity.start(this, type_id, product_id, RESULT_CODE_ADD_GOODS);
                break;
            case R.id.tv_publish:
                check();
                break;
        }
    }

    /**
     * 判断中文
     */
    private boolean checkChinese(EditText v) {
        // Returns true, after showing a toast, only when the app is not in Chinese mode and the
        // text contains Chinese; callers treat true as a reason to stop.
        boolean b = !AppApplication.getInstance().isChinese && AppUtil.containChinese(v.getText().toString());
        if (b) {
            ToastUtil.showToast(R.string.please_input_english);
        }
        return b;
    }

    public void getDetail(String supply_id) {
        // Shows a loading dialog that cannot be dismissed until the detail request answers.
        loading(true).setCancelable(false);
        callback = new HttpManager.ResponseCallback<HomeSupplyDetailResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String error) {
                loading(false);
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(HomeSupplyDetailResponse result) {
                loading(false);
                // Any exception while filling the form, such as a null data object, stops the rest
                // of the prefill after the stack trace is printed.
                try {
                    HomeSupplyDetailResponse.DemandDetailInfo info = result.data;

                    et_title.setText(info.supply_title);
                    et_note.setText(info.supply_descript);
                    et_number.setText(info.min_order);

                    et_wechat.setText(info.wechat);
                    et_downpayment.setText(info.deposit);
                    et_address.setText(info.source_address);
                    // Only the exact string "1" turns the switch on; anything else, including
                    // null, leaves it off.
                    switchButton.setChecked("1".equals(info.accept_return));

                    // The category is taken from the detail only when it carries a non-empty label
                    // id, so label and id stay paired.
                    if (info.label_sys_id != null && info.label_sys_id.length() > 0) {
                        label_sys_id = info.label_sys_id;
                        tv_goods_type.setText(info.product_type);
                    }
                    // When republishing, the old deadline is not copied, so the user has to pick a
                    // new one before check() passes.
                    if (isEdit)
                        tv_deadline.setText(info.end_time);

                    tv_add.setText(info.product_name);
                    product_id = info.product_id;

                    // Loaded thumbnails go into the adapter with rotation 0; when these paths
                    // start with "http", uploadImage() reuses them by name instead of uploading
                    // them again.
                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
                        for (HomeSupplyDetailResponse.ImageInfo imageInfo : info.pic_urls) {

                            images.add(new ImageSelectAdapter.ImageInfo(imageInfo.thumbnail_pic, 0));
                        }
                        adapter.setData(images);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpManager.post().url(WebAPI.SUPPLYDETAIL).addParams("supply_id", supply_id).execute(callback);

    }

    /**
     * Checks run in order and stop at the first failure with its own toast: images, title, price,
     * description, category, minimum order, deadline, then Chinese text in title and description;
     * contact and deposit are not required.
     */
    private void check() {
        if (adapter.images.size() == 0) {
            ToastUtil.showToast(R.string.at_least_one_pic);
            return;
        }
        if (TextUtils.isEmpty(et_title.getText())) {
            ToastUtil.showToast(R.string.input_title);
            return;
        }
        if (TextUtils.isEmpty(et_price.getText())) {
            ToastUtil.showToast(R.string.input_price);
            return;
        }

        if (TextUtils.isEmpty(et_note.getText())) {
            ToastUtil.showToast(R.string.please_input_supply_desc);
            return;
        }
        if (TextUtils.isEmpty(tv_goods_type.getText())) {
            ToastUtil.showToast(R.string.select_goods_type_tip);
            return;
        }

        if (TextUtils.isEmpty(et_number.getText())) {
            ToastUtil.showToast(R.string.input_moq);
            return;
        }

        if (TextUtils.isEmpty(tv_deadline.getText())) {
            ToastUtil.showToast(R.string.please_select_deadline);
            return;
        }

        if (checkChinese(et_title)) {
            return;
        }
        if (checkChinese(et_note)) {
            return;
        }
        // The address is optional, so it is checked for Chinese only when something was typed.
        if (!TextUtils.isEmpty(et_address.getText())) {
            if (checkChinese(et_address)) {
                return;
            }
        }
        // Validation passed; the user-info check runs next and leads to the upload.
        syncIfShowDialog();
    }

    private void submit() {
        // Joins image names with commas, e.g. ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg"; an empty
        // or null list sends an empty string.
        String images = "";
        if (iamge_url != null && iamge_url.size() > 0) {
            for (int i = 0; i < iamge_url.size(); i++) {
                if (i > 0) images += ",";
                images += iamge_url.get(i);
            }
        }
        loading(true);
        HttpManager.Builder builder = HttpManager.post().url(WebAPI.TOPUBLISHSUPPLY)
                .addParams("pic_urls", images)
                .addParams("supply_title", et_title.getText().toString())
                .addParams("supply_descript", et_note.getText().toString())
                .addParams("product_type", tv_goods_type.getText().toString())
                .addParams("label_sys_id", label_sys_id) //分类id
                .addParams("min_order", et_number.getText().toString())
                .addParams("wechat", et_wechat.getText().toString())
                .addParams("end_time", tv_deadline.getText().toString())
                .addParams("product_id", product_id)
                .addParams("deposit", et_downpayment.getText().toString())
                .addParams("source_address", et_address.getText().toString())
                .addParams("min_cash", et_price.getText().toString())
                .addParams("accept_return", switchButton.isChecked() ? "1" : "0");
        // A supply id means the request refers to an existing supply; without edit mode it is also
        // flagged with resendType "1".
        if (supply_id != null && supply_id.length() > 0) {
            builder.addParams("supply_id", supply_id);
            if (!isEdit)
                builder.addParams("resendType", "1");
        }
        builder.execute(new HttpManager.ResponseCallback<BaseResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String error) {
                loading(false);
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                loading(false);
                ToastUtil.showToast(R.string.publish_success);
                // Notifies EventBus subscribers that a supply was published before this screen
                // closes.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_PUBLISH_SUPPLY_SUCCESS));
                // Opens the supply list for the top-level part of the category, e.g. "Food>Fruit"
                // gives "Food"; a label without ">" is passed whole.
                String[] split = tv_goods_type.getText().toString().split(">");
                if (split.length > 0)
                    SupplyListActivity.start(SupplyActivity.this, split[0]);
                else
                    SupplyListActivity.start(SupplyActivity.this);
                finish();
            }
        });
    }

    private void selectImage() {
        // The popup is built once and reused; each option runs only when its permission check
        // returns true, so a denied check does nothing on that tap.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(SupplyActivity.this)) {
                        PictureUtil.getInstance().fromGallery(SupplyActivity.this, mCount);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(SupplyActivity.this)) {
                        camera();
                    }
                }
            });
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void camera() {
        // A fresh random file name in the external cache keeps each capture from overwriting an
        // earlier image.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        // From Android N on, a plain file URI given to another app throws, so the file is shared
        // through FileProvider with read and write grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * The same file is both crop input and output, so the cropped result replaces the capture and
     * onActivityResult can add image_temp's path.
     */
    private void crop(File temp) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", temp);
        } else {
            uri = Uri.fromFile(temp);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private InputMethodManager imm;
    /**
     * Selects which field the shared date picker writes into; only 0 is set, by the deadline row.
     */
    private int type;

    private void chooseData() {
        // Hides the keyboard before showing the picker; a failure here is printed and the picker
        // still opens.
        try {
            if (imm == null)
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) {
                IBinder token = focus.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The picker is built once, so its date range is fixed from the first time it is opened.
        if (pickerView == null) {
            // 时间选择器
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();
            //设置可选时间范围.
            endDate.setTime(TimeUtil.toDate(TimeUtil.getBeforDay(-30)));
            TimePickerView.OnTimeSelectListener onTimeSelectListener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (type == 0) {
                        // Keeps only year, month and day, matching the picker's type array, which
                        // hides hour, minute and second.
                        tv_deadline.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                    }
                }
            };
            pickerView = new TimePickerView.Builder(this, onTimeSelectListener)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText(getString(R.string.cancle))//取消按钮文字
                    .setSubmitText(getString(R.string.ok))//确认按钮文字
                    .setContentSize(18)//滚轮文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleText(getString(R.string.please_select))//标题文字
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .setTitleColor(0xff1a1a1a)//标题文字颜色
                    .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                    .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                    .setTitleBgColor(0xfff0f0f0)//标题背景颜色 Night mode
                    .setBgColor(0xffffffff)//滚轮背景颜色 Night mode
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate, endDate)//起始终止年月日设定
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .build();
        }
        pickerView.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The image helper sees every result first, including cancelled ones; this activity
        // handles only RESULT_OK.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
        Log.e("onActivityResult()", "requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_ADD_GOODS:
                    type_id = intent.getStringExtra("type_id");
                    product_id = intent.getStringExtra("product_id");
                    tv_add.setText(intent.getStringExtra("name"));
                    break;
                case REQUEST_CODE_CAMERA:
                    // A finished capture goes straight to cropping; the image is added only after
                    // the crop succeeds.
                    crop(image_temp);
                    break;
                case REQUEST_CODE_CROP:
                    adapter.addData(image_temp.getAbsolutePath());
                    break;
                case REQUEST_GOODS_TYPE:
                    // Joins the chosen type names with "/", e.g. [A, B] becomes "A/B"; this path
                    // sets only the label, not label_sys_id.
                    selected = intent.getParcelableArrayListExtra("TypeInfo");
                    String pingpai = "";
                    for (int i = 0; i < selected.size(); i++) {
                        if (i > 0) {
                            pingpai += "/";
                        }
                        GoodsTypeActivity.GoodsTypeInfo goodsTypeInfo = selected.get(i);
                        pingpai += goodsTypeInfo.type;
                    }

                    tv_goods_type.setText(pingpai);
                    break;
                case PictureConfig.CHOOSE_REQUEST:// PictureSelector 选择结果
                    // This local list shadows the field of the same name for the rest of this
                    // case.
                    List<String> selected = new ArrayList<>();
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(intent);
                    for (int i = 0; i < medias.size(); i++) {
                        // Prefers the compressed path, then the cropped one, then the original:
                        // with all three set the compressed path wins, with only the original set
                        // the original is used.
                        String selectPath = "";
                        if (!TextUtils.isEmpty(medias.get(i).getPath())) {
                            selectPath = medias.get(i).getPath();
                        }
                        if (!TextUtils.isEmpty(medias.get(i).getCutPath())) {
                            selectPath = medias.get(i).getCutPath();
                        }
                        if (!TextUtils.isEmpty(medias.get(i).getCompressPath())) {
                            selectPath = medias.get(i).getCompressPath();
                        }
                        selected.add(selectPath);
                    }

                    // A count of exactly 9 replaces the adapter's images with this selection; any
                    // other count appends to them.
                    if (mCount == 9) {
                        List<ImageSelectAdapter.ImageInfo> datas = new ArrayList<>();
                        for (String string : selected) {
                            ImageSelectAdapter.ImageInfo imageInfo = new ImageSelectAdapter.ImageInfo(string, 0);
                            datas.add(imageInfo);
                        }
                        adapter.setData(datas);
                    } else {
                        List<ImageSelectAdapter.ImageInfo> datas = new ArrayList<>();
                        for (String string : selected) {
                            ImageSelectAdapter.ImageInfo imageInfo = new ImageSelectAdapter.ImageInfo(string, 0);
                            datas.add(imageInfo);
                        }
                        adapter.addData(datas);
                    }
                    break;
            }
        }
    }

    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> dataList) {
        loading(true);
        // Starts a fresh name list so a retried publish does not repeat names from an earlier
        // attempt.
        iamge_url = new ArrayList<>();
        List<ImageSelectAdapter.ImageInfo> tmpList = new ArrayList<>();

        //去除已上传的图片
        for (ImageSelectAdapter.ImageInfo info : dataList) {
            try {
                // Images already on the server are reused by file name, e.g. a path ending in
                // "/abc.jpg" adds "abc.jpg"; only local files go on to be uploaded.
                if (info.image.startsWith("http")) {
                    iamge_url.add(info.image.substring(info.image.lastIndexOf('/') + 1));
                } else {
                    tmpList.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no local images there is nothing to upload, so the form is sent at once.
        if (tmpList.size() == 0) {
            submit();
            return;
        }

        // Each local image is compressed with its rotation into a new cache JPEG and uploaded;
        // these run independently, so names are appended in completion order, not adapter order.
        for (int i = 0; i < tmpList.size(); i++) {
            ImageSelectAdapter.ImageInfo info = tmpList.get(i);
            float rotation = info.rotation;
            File source = new File(info.image);
            final File target = new File(this.getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(source, target, rotation, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    Log.e("ImageCompress", "onSuccess() " + file);
                    HttpManager.getInstance().uploadFile("http://img.demo-shop.example/", file, new HttpManager.ResponseCallback() {
                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onError(String error) {
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            iamge_url.add((String) result);
                            // Sends the form only when names for all images exist, counting reused
                            // and uploaded ones; if any upload fails, the count never reaches the
                            // total and this attempt never submits.
                            if (iamge_url.size() == dataList.size()) {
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

    /**
     * 同步判断 如果为未完善资料的用户 则需要弹窗提示
     */
    public void syncIfShowDialog() {

        // Requests user info with type "1" and proceeds to upload in every outcome: at once on
        // failure, error or non-empty data, and after the dialog is dismissed when the data is
        // empty.
        HttpManager.post().url(WebAPI.GETUSERINFO)
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<JobResponse>() {
                    @Override
                    public void onFail() {
                        realSubmit();
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(error);
                        realSubmit();
                    }

                    @Override
                    public void onSuccess(JobResponse result) {
                        if (result != null && result.data != null && result.data.size() > 0) {
                            realSubmit();
                        } else {
                            UpdateJobDialogFragment dialogFragment = UpdateJobDialogFragment.newInstance();
                            dialogFragment
                                    .setOnDialogDismissListener(new UpdateJobDialogFragment.OnDialogDismissListener() {
                                        @Override
                                        public void ondDissMiss() {
                                            realSubmit();
                                        }
                                    })
                                    .show(getSupportFragmentManager(), "ServiceActivity");
                        }
                    }
                });
    }

    private void realSubmit() {
        // Hands over the adapter's list itself, so uploadImage() works on exactly the images
        // currently shown.
        uploadImage(adapter.images);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving, so unsaved input is not lost by a single back
        // press.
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

    private void onBackPressedSuper() {
        // Runs the default back behaviour directly, bypassing the overridden onBackPressed so the
        // confirm dialog is not shown again.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the same keyboard listener that initViews added, then releases the compress
        // helper and drops the detail callback before the activity is torn down.
        ViewTreeObserver viewTreeObserver = layout_root.getViewTreeObserver();
        viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        ImageCompressHelper.close();
        callback = null;
        super.onDestroy();
    }
}
