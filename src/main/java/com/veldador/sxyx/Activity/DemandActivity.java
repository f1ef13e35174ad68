/*
 * Collects a purchase demand and publishes it, or edits or reposts an existing one when a post id
 * arrives in the intent; in that case getDetail fills the form from the server first. Photos come
 * from the gallery picker, or from the camera followed by the system crop screen, and each result
 * reaches onActivityResult and lands in the shared ImageSelectAdapter. Publishing runs publish to
 * validate, then uploadImage to compress and upload local photos, and submit posts the form once
 * the collected image names match the photo count. Goods type, trade terms and deadline are picked
 * on other screens or in a date picker, and are kept in fields that submit reads.
 */
package com.veldador.sxyx.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HomeDemandDetailResponse;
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
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Function: 发布需求
 */
public class DemandActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Request code for the camera capture; its result hands image_temp to crop.
     */
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_SELECT = 1;
    /**
     * Request code for the system crop; its result adds image_temp to the adapter, so it relies on
     * camera having set image_temp first.
     */
    private static final int REQUEST_CODE_CROP = 8;
    /**
     * Request code passed to TradeTypeActivity; the returned TradeInfo is stored in tradeInfo and
     * shown in tv_trade.
     */
    private static final int REQUEST_TRADE_TYPE = 10;
    private static final int REQUEST_GOODS_TYPE = 9;
    /**
     * space is resized to the keyboard height by the layout listener so the form can scroll above
     * the keyboard; layout_root is the view whose visible frame is measured.
     */
    private View space, layout_root;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that initViews
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * 打开照相机拍摄出来的照片存储的File对象
     */
    private File image_temp;
    /**
     * Created lazily on the first selectImage call and reused afterwards.
     */
    private SelectPopupWindow popupWindow;
    /**
     * Count reported by the adapter's onSelect; it is passed to the gallery picker, and
     * onActivityResult checks it to decide whether picked images replace or extend the list.
     */
    private int mCount;

    private TextView tv_goods_type, tv_trade, tv_data;
    private EditText et_title, et_note;
    private EditText et_number, et_wechat;
    private EditText et_spec, et_color;
    private EditText cur_focus, et_material;//最近一次拥有焦点的控件
    /**
     * Built on the first chooseData call and reused, so the picker keeps its range and settings.
     */
    private TimePickerView pickerView;
    private InputMethodManager imm;

    /**
     * Opens a blank form; with no post_id extra, initViews skips getDetail.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DemandActivity.class));
    }

    /**
     * Opens the form for an existing post: initViews reads both extras, and isEdit decides whether
     * submit treats the post as an edit or as a repost.
     */
    public static void start(Context context, String post_id, boolean isEdit) {
        Intent intent = new Intent(context, DemandActivity.class);
        intent.putExtra("post_id", post_id);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The status bar is tinted as a side effect when the base class asks for the layout.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_demand;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.buy_goods);
        layout_root = $(R.id.layout_root);
        space = $(R.id.space);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        tv_goods_type = (TextView) $(R.id.tv_goods_type);
        tv_trade = (TextView) $(R.id.tv_trade);
        tv_data = (TextView) $(R.id.tv_data);
        et_title = (EditText) $(R.id.et_title);
        et_spec = (EditText) $(R.id.et_spec);
        et_color = (EditText) $(R.id.et_color);
        et_material = (EditText) $(R.id.et_material);
        et_number = (EditText) $(R.id.et_number);
        et_wechat = (EditText) $(R.id.et_wechat);
        et_note = (EditText) $(R.id.et_note);
        TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
        $(R.id.layout_goods_type).setOnClickListener(this);
        $(R.id.layout_trade).setOnClickListener(this);
        $(R.id.layout_data).setOnClickListener(this);

        // Prefills the WeChat field from the cached user; getDetail overwrites it when an existing
        // post is loaded.
        et_wechat.setText(UserInfoCache.getInstance().getUserInfo().wechat);
        // Photos are shown in a four-column grid.
        rv_image.setLayoutManager(new GridLayoutManager(this, 4));
        rv_image.setAdapter(adapter = new ImageSelectAdapter());
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                // Stores the count before the chooser opens, because onGallery reads mCount when
                // the user picks the gallery.
                mCount = count;
                selectImage();
            }

            @Override
            public void onPreview(int position) {
                ArrayList<String> list = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo info : adapter.images) list.add(info.image);
                // Sends the full list of image paths to the viewer.
                ImageShowActivity.newInstance(list, 0, DemandActivity.this);
            }
        });

        // Caps the description at 500 characters, which keeps the counter below from going
        // negative.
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
                // Shows the characters left; for example, 120 typed characters show "380/500".
                tv_count.setText((500 - s.length()) + "/500");
            }
        });

        // Detects the soft keyboard from layout changes, because the platform gives no direct show
        // or hide callback.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout_root.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout_root.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // Treats a gap over a third of the screen as a keyboard, so a navigation bar does
                // not count; on a 1920 px screen a 820 px gap passes the 640 threshold, while an
                // 80 px bar does not.
                boolean isKeyboardShown = keypadHeight > screenHeight / 3;
                if (isKeyboardShown) {
                    // The height is set before the view becomes visible, so the next layout pass
                    // uses it.
                    space.getLayoutParams().height = keypadHeight;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }
            }
        };
        // Removed again in onDestroy, so the listener does not outlive the activity.
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        et_title.requestFocus();

        // Both extras come from the two-argument start; with no extras, isEdit is false and
        // post_id is null.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        post_id = getIntent().getStringExtra("post_id");
        // Only posts with an id are loaded from the server; a new demand starts empty apart from
        // the WeChat field.
        if (!TextUtils.isEmpty(post_id)) getDetail(post_id);

        // The Chinese-text check on blur is registered only on these five EditText fields, which
        // is what lets onFocusChange cast its view.
        et_title.setOnFocusChangeListener(this);
        et_note.setOnFocusChangeListener(this);
        et_spec.setOnFocusChangeListener(this);
        et_color.setOnFocusChangeListener(this);
        et_material.setOnFocusChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent()", "intent: " + intent);

        String type = intent.getStringExtra("classification");
        tv_goods_type.setText(type);
        // Stored for submit, which sends it as the product type label id next to the displayed
        // name.
        label_sys_id = intent.getStringExtra("label_sys_id");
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
            case R.id.layout_goods_type:
                // The classification screen reports its choice back through onNewIntent.
                GoodsClassificationActivity.start(DemandActivity.this,0,0,null);
                break;
            case R.id.layout_trade:
                // Passes the current tradeInfo, which may be null, so the trade screen can show
                // earlier choices.
                TradeTypeActivity.start(this, REQUEST_TRADE_TYPE, tradeInfo);
                break;
            case R.id.layout_data:
                chooseData();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.e("onFocusChange()", "v: " + v + " Focus: " + hasFocus);
        // Gaining focus records the field in cur_focus; losing focus checks the text just typed.
        if (hasFocus) {
            cur_focus = (EditText) v;
        } else {
            checkChinese((EditText) v);
        }
    }

    //是否包含中文
    private boolean checkChinese(EditText view) {
        boolean contain_chinese = false;
        if (!AppApplication.getInstance().isChinese) {
            contain_chinese = AppUtil.containChinese(view.getText().toString());
        }
        if (contain_chinese) {
            ToastUtil.showToast(R.string.please_input_english);
        }
        return contain_chinese;
    }

    /**
     * Null until the user returns from the trade screen or getDetail loads a post that has trade
     * data; submit sends trade fields only when it is set.
     */
    private TradeTypeActivity.TradeInfo tradeInfo;//选择的贸易条款

    private boolean isEdit;//是否修改
    private String label_sys_id;
    private String post_id;

    private ArrayList<GoodsTypeActivity.GoodsTypeInfo> selected;
    private ImageSelectAdapter adapter;

    /**
     * Loads an existing post and copies its values into the form; the loading dialog cannot be
     * dismissed until a callback arrives.
     */
    public void getDetail(String post_id) {
        loading(true).setCancelable(false);
        // Held in a field so onDestroy can drop this activity's reference to it.
        callback = new HttpManager.ResponseCallback<HomeDemandDetailResponse>() {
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
            public void onSuccess(HomeDemandDetailResponse response) {
                loading(false);
                try {
                    HomeDemandDetailResponse.DemandDetailInfo data = response.data;
                    et_title.setText(data.post_title);
                    et_note.setText(data.remark);
                    et_number.setText(data.post_number);
                    et_wechat.setText(data.wechat);
                    et_spec.setText(data.post_spec);
                    et_color.setText(data.post_color);
                    et_material.setText(data.post_material);

                    // Keeps the current label and type text when the post has no label id.
                    if (data.label_sys_id != null && data.label_sys_id.length() > 0) {
                        label_sys_id = data.label_sys_id;
                        tv_goods_type.setText(data.product_type_one);
                    }
                    // The deadline is restored only when editing, so a repost needs a new deadline
                    // before publish lets it through.
                    if (isEdit) {
                        tv_data.setText(data.deliveryTime);
                    }

                    if (data.pic_urls != null && data.pic_urls.size() > 0) {
                        List<ImageSelectAdapter.ImageInfo> list = new ArrayList<>();
                        for (HomeDemandDetailResponse.ImageInfo info : data.pic_urls) {
                            // Server images go in as their thumbnail URLs with zero rotation;
                            // uploadImage later treats any path starting with http as already
                            // uploaded.
                            list.add(new ImageSelectAdapter.ImageInfo(info.thumbnail_pic, 0));
                        }
                        adapter.setData(list);
                    }

                    if (data.trade != null) {
                        tradeInfo = new TradeTypeActivity.TradeInfo();
                        tradeInfo.type = data.trade_type;
                        tradeInfo.budget = data.trade.budget;
                        tradeInfo.address = data.trade.post_address;
                        tradeInfo.dispatch = data.trade.post_method;
                        tradeInfo.exchange = data.trade.defray_method;
                        tradeInfo.pay_type = data.trade.pay_method;
                        tradeInfo.start = data.trade.port_start;
                        tradeInfo.end = data.trade.port_end;

                        // Trade types 1, 2 and 3 map to foreign trade, domestic trade and purchase
                        // agent; any other value shows the empty string.
                        int type = R.string.empty;
                        switch (tradeInfo.type) {
                            case 1:
                                type = R.string.foreign_trade;
                                break;
                            case 2:
                                type = R.string.domestic_trade;
                                break;
                            case 3:
                                type = R.string.agent_purchase;
                                break;
                        }
                        tv_trade.setText(type);
                    }
                } catch (Exception e) {
                    // A failure while copying stops the rest of the fill, so the form can be left
                    // partly filled without any message.
                    e.printStackTrace();
                }
            }
        };
        HttpManager.post().url(WebAPI.SINGLEREQUIREMENTDETAIL)
                .addParams("post_id", post_id)
                .execute(callback);
    }

    /**
     * Checks the required inputs in a fixed order and shows a toast only for the first one that
     * fails; uploading starts only when every check passes.
     */
    private void publish() {
        if (adapter.images.size() == 0) {
            ToastUtil.showToast(R.string.at_least_one_pic);
        } else if (TextUtils.isEmpty(et_title.getText())) {
            ToastUtil.showToast(R.string.input_title);
        } else if (TextUtils.isEmpty(et_note.getText())) {
            ToastUtil.showToast(R.string.please_input_demand_desc);
        } else if (TextUtils.isEmpty(tv_goods_type.getText())) {
            ToastUtil.showToast(R.string.select_goods_type_tip);
        } else if (TextUtils.isEmpty(et_number.getText())) {
            ToastUtil.showToast(R.string.please_input_buy_num);
        } else if (TextUtils.isEmpty(tv_data.getText())) {
            ToastUtil.showToast(R.string.please_select_deadline);
        } else if (checkChinese(et_title)) {// 判断中文
        } else if (checkChinese(et_note)) {// 判断中文
        } else if (!TextUtils.isEmpty(et_spec.getText()) && checkChinese(et_spec)) {// 判断中文
        } else if (!TextUtils.isEmpty(et_color.getText()) && checkChinese(et_color)) {// 判断中文
        } else if (!TextUtils.isEmpty(et_material.getText()) && checkChinese(et_material)) {// 判断中文
        } else {
            uploadImage(adapter.images);
        }
    }

    /**
     * Posts the whole form; it must run after uploadImage has filled iamge_url, and the loading
     * dialog shown by uploadImage is closed in each callback.
     */
    private void submit() {
        String picUrlArray = "";
        if (iamge_url != null && iamge_url.size() > 0) {
            for (int i = 0; i < iamge_url.size(); i++) {
                // Joins names with commas and no trailing comma; for example, a.jpg and b.jpg
                // become "a.jpg,b.jpg".
                if (i > 0) picUrlArray += ",";
                picUrlArray += iamge_url.get(i);
            }
        }
        HttpManager.Builder builder = HttpManager.post().url(WebAPI.PUBLISHREQUIREMENT)
                .addParams("picUrlArray", picUrlArray)//图片路径拼接数组
                .addParams("post_title", et_title.getText().toString())//需求标题
                .addParams("remark", et_note.getText().toString())//需求描述
                .addParams("product_type_one", tv_goods_type.getText().toString())//产品类型分类名称
                .addParams("label_sys_id", label_sys_id)//产品类型标签id
                .addParams("post_number", et_number.getText().toString())//需求数量
                .addParams("wechat", et_wechat.getText().toString())//wechat
                .addParams("deliveryTime", tv_data.getText().toString())//过期时间
                .addParams("post_spec", et_spec.getText().toString())//规格
                .addParams("post_color", et_color.getText().toString())//颜色
                .addParams("post_material", et_material.getText().toString());//材质
        // A post id means the demand already exists: with isEdit the post is updated, without it
        // the post is sent again with resendType 1.
        if (post_id != null && post_id.length() > 0) {
            builder.addParams("post_id", post_id);
            if (!isEdit) builder.addParams("resendType", "1");//重新发布增加的参数
        }

        if (tradeInfo != null) {
            builder.addParams("trade_type", "" + tradeInfo.type);//贸易类型（1国际贸易，2国内贸易，3采购代理）
            // Only trade type 1 sends the budget, address, delivery, payment and port fields;
            // other types send the type alone.
            if (tradeInfo.type == 1) {
                builder.addParams("budget", tradeInfo.budget)//贸易报价预算
                        .addParams("post_address", tradeInfo.address)//收货地址
                        .addParams("post_method", tradeInfo.dispatch)//配送方式
                        .addParams("defray_method", tradeInfo.exchange)
                        .addParams("pay_method", tradeInfo.pay_type)
                        .addParams("port_start", tradeInfo.start)//起运口岸
                        .addParams("port_end", tradeInfo.end);//目的口岸
            }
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
            public void onSuccess(BaseResponse response) {
                loading(false);
                ToastUtil.showToast(R.string.publish_success);
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_PUBLISH_DEMAND_SUCCESS));
                // The goods type text is split on ">" and its first part is passed to the demand
                // list; for example, "Apparel>Shirts" opens the list with "Apparel".
                String[] clas = tv_goods_type.getText().toString().split(">");
                if (clas.length > 0) {
                    DemandListActivity.start(DemandActivity.this, clas[0]);
                } else {
                    DemandListActivity.start(DemandActivity.this);
                }
                // The form closes after a successful publish, so back from the list does not
                // return to it.
                finish();
            }
        });
    }

    private void selectImage() {
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // Gallery access is checked for storage and camera permission, and camera
                    // access for camera permission only.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(DemandActivity.this)) {
                        PictureUtil.getInstance().fromGallery(DemandActivity.this, mCount);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(DemandActivity.this)) {
                        camera();
                    }
                }
            });
        }
        // The chooser is anchored to the decor view and shown at the bottom of the window.
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 打开照相机
     */
    private void camera() {
        // The photo path is stored in image_temp, because the camera result and the later crop
        // result both read that field.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        // From API 24 a file URI cannot be given to another app, so a FileProvider content URI is
        // used there, with authority set to the package name plus ".fileprovider".
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With EXTRA_OUTPUT the camera writes the full-size photo into image_temp, which the
        // result handler then crops.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 调用系统裁剪图片功能
     */
    private void crop(File f) {
        Uri uri;
        //如果是7.0及以上版本
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
        } else {
            uri = Uri.fromFile(f);
        }

        // Uses the implicit crop action, so the result depends on whichever app on the device
        // handles it.
        Intent crop_intent = new Intent("com.android.camera.action.CROP");
        crop_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        crop_intent.setDataAndType(uri, "image/*");
        crop_intent.putExtra("crop", "true");
        crop_intent.putExtra("scale", true);
        crop_intent.putExtra("noFaceDetection", true);
        crop_intent.putExtra("return-data", false);
        crop_intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        crop_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(crop_intent, REQUEST_CODE_CROP);
    }

    /**
     * Hides the keyboard before showing the date picker so the picker is not covered; a failure
     * there is logged and the picker still opens.
     */
    private void chooseData() {
        try {
            if (imm == null) //得到InputMethodManager的实例
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //隐藏软键盘
            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null)
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pickerView == null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();
            // The picker range runs from today to the date built from TimeUtil.getBeforDay(-30),
            // and it opens on today.
            endDate.setTime(TimeUtil.toDate(TimeUtil.getBeforDay(-30)));
            TimePickerView.OnTimeSelectListener listener = new TimePickerView.OnTimeSelectListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The chosen day is written as year, month and day joined by hyphens, which is
                    // the text publish requires and submit sends as deliveryTime.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    tv_data.setText(sdf.format(date));
                }
            };

            pickerView = new TimePickerView.Builder(this, listener)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText(getString(R.string.cancle))
                    .setSubmitText(getString(R.string.ok))
                    .setContentSize(18)
                    .setTitleSize(20)
                    .setTitleText(getString(R.string.please_select))
                    .setOutSideCancelable(true)
                    .setTitleColor(0xff1a1a1a)
                    .setSubmitColor(0xff1a1a1a)
                    .setCancelColor(0xff1a1a1a)
                    .setTitleBgColor(0xfff0f0f0)
                    .setBgColor(0xffffffff)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(true)
                    .build();
        }
        pickerView.show();
    }

    /**
     * Image names sent by submit; uploadImage refills it on each publish attempt.
     */
    private List<String> iamge_url;

    //上传本地图片
    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> list) {
        loading(true);
        iamge_url = new ArrayList<>();
        // 判断是否是远程地址
        List<ImageSelectAdapter.ImageInfo> tempUpload = new ArrayList<>();
        for (ImageSelectAdapter.ImageInfo img : list) {
            try {
                if (img.image.startsWith("http")) {
                    // Keeps only the part after the last slash, so a path ending in /dir/abc.jpg
                    // is stored as abc.jpg.
                    iamge_url.add(img.image.substring(img.image.lastIndexOf('/') + 1));
                } else {
                    tempUpload.add(img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no local files left, submit runs at once and no upload starts.
        if (tempUpload.size() == 0) {
            submit();
            return;
        }
        for (int i = 0; i < tempUpload.size(); i++) {
            ImageSelectAdapter.ImageInfo img = tempUpload.get(i);
            float rotation = img.rotation;
            // Each compressed copy gets its own random name in the external cache, so parallel
            // compressions do not overwrite each other.
            File out = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(new File(img.image), out, rotation, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    Log.e("ImageCompress", "onSuccess() " + file);
                    HttpManager httpManager = HttpManager.getInstance();
                    httpManager.uploadFile("http://img.example/", file, new HttpManager.ResponseCallback() {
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
                        public void onSuccess(Object response) {
                            // Names are added in the order uploads finish, not in photo order; for
                            // example, with one server image and two local files, the count
                            // reaches three after the second upload and submit runs.
                            iamge_url.add((String) response);
                            if (iamge_url.size() == list.size()) {
                                submit();
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                    // A compression failure closes the loading dialog and shows the upload error,
                    // and submit does not run for this attempt.
                    loading(false);
                    ToastUtil.showToast(R.string.upload_fail);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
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
     * Gives the dialog callback a way to reach the inherited back behaviour, since calling
     * onBackPressed would open the dialog again.
     */
    private void onBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to ImageSelectHelper first, whatever its request code.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_CAMERA) {
                // A successful capture goes straight to cropping; a cancelled capture adds
                // nothing.
                crop(image_temp);
            } else if (requestCode == REQUEST_CODE_CROP) {
                adapter.addData(image_temp.getAbsolutePath());
            } else if (requestCode == REQUEST_GOODS_TYPE) {
                // Joins the chosen type names with "/"; for example, Shoes and Bags become
                // "Shoes/Bags".
                selected = data.getParcelableArrayListExtra("TypeInfo");
                String str = "";
                for (int i = 0; i < selected.size(); i++) {
                    if (i > 0) str += "/";
                    str += selected.get(i).type;
                }
                tv_goods_type.setText(str);
            } else if (requestCode == REQUEST_TRADE_TYPE) {
                // The trade screen's choice replaces tradeInfo; a missing extra leaves tradeInfo
                // null, which clears the text and stops submit from sending trade fields.
                tradeInfo = data.getParcelableExtra("TradeInfo");
                int res = R.string.empty;
                if (tradeInfo != null) {
                    switch (tradeInfo.type) {
                        case 1:
                            res = R.string.foreign_trade;
                            break;
                        case 2:
                            res = R.string.domestic_trade;
                            break;
                        case 3:
                            res = R.string.agent_purchase;
                            break;
                    }
                }
                tv_trade.setText(res);
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<String> uploadimages = new ArrayList<>();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    // The later checks overwrite the earlier ones, so a compressed path wins over
                    // a cropped path, which wins over the original, and an item with none of them
                    // adds an empty string.
                    String filename = "";
                    if (!TextUtils.isEmpty(selectList.get(i).getPath())) {
                        filename = selectList.get(i).getPath();
                    }
                    if (!TextUtils.isEmpty(selectList.get(i).getCutPath())) {
                        filename = selectList.get(i).getCutPath();
                    }
                    if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                        filename = selectList.get(i).getCompressPath();
                    }
                    uploadimages.add(filename);
                }
                // When mCount is 9 the picked images replace the adapter's list; any other count
                // adds them to it.
                if (mCount == 9) {
                    List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
                    for (String path : uploadimages)
                        images.add(new ImageSelectAdapter.ImageInfo(path, 0));
                    adapter.setData(images);
                } else {
                    List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
                    for (String path : uploadimages)
                        images.add(new ImageSelectAdapter.ImageInfo(path, 0));
                    adapter.addData(images);
                }
            }
        }
    }

    private HttpManager.ResponseCallback<HomeDemandDetailResponse> callback;

    @Override
    protected void onDestroy() {
        // Removes the listener added in initViews, so layout passes no longer call into this
        // activity after it is gone.
        layout_root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Called on every destroy, including while a compression from uploadImage may still be
        // running.
        ImageCompressHelper.close();
        callback = null;
        super.onDestroy();
    }

    @Override
    public void error(Object... objects) {
    }

    @Override
    public void success(Object... objects) {
    }
}
