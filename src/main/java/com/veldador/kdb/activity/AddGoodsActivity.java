/*
 * Collects a product's fields, images, supply days and supply window, then sends them to the
 * server to create or update the product. Starting from an optional GoodsInfo, show() fills the
 * form, and the tv_ok tap runs check() for validation. check() either uploads new local images
 * through uploadImage() or goes straight to submit(). submit() posts every field and afterwards
 * either returns the created product to the caller or broadcasts an add/edit event. Camera
 * capture, crop, gallery picks, category choice and supply-day choice all arrive back through
 * onActivityResult and update the shared adapter and labels.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.kdb.bean.GoodsBackInfo;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.kdb.bean.UploadImageInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Supply days move between screens as a space-separated string of Chinese weekday names, and
 * between this screen and the server as day numbers. statusToWeek and getWeekStatus convert
 * between the two forms.
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form inputs, mapped one-to-one onto the request parameters that submit() sends.
     */
    private EditText et_name, et_number, et_spec, et_color, et_sale_price, et_price,et_all_count,
            et_box_count, et_material, et_wrap,et_remark, et_volumn, et_weight;
    private RadioButton rb_up, rb_down;
    private LinearLayout ll_supply_time, ll_start_time, ll_end_time, ll_choose_type;
    private TextView tv_supply_time, tv_start_time, tv_end_time, tv_goods_type;
    /**
     * Stays 0 until a category comes from the product data or from the chooser, and is always sent
     * as a string.
     */
    private int category_id;
    private TimePickerView pickerView;
    /**
     * Count reported by the image adapter when the add cell is tapped, and later passed to the
     * gallery picker.
     */
    private int mCount;

    private static final int REQUEST_CODE = 1;

    /**
     * Opens the form preloaded with an existing product; a type of 1 makes submit() create a new
     * product from that data instead of updating it.
     */
    public static void start(Context context, GoodsInfo info, int type) {
        Intent intent = new Intent(context, AddGoodsActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the form in choose mode, so the saved product is handed back to the caller as
     * "select_goods" instead of being broadcast.
     */
    public static void start(Activity activity, int req) {
        Intent intent = new Intent(activity, AddGoodsActivity.class);
        intent.putExtra("choose", true);
        activity.startActivityForResult(intent, req);
    }


    private InputMethodManager imm;

    @Override
    public int getLayoutId() {
        // Sets a white status bar with the light-status-bar flag, so the icons stay visible
        // against it.
        StatusBarCompat.setStatusBarColor(AddGoodsActivity.this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_add_goods;
    }

    private boolean choose;

    @Override
    protected void initViews() {
        // Read before anything else, because submit() relies on this flag for both the request and
        // what happens after success.
        choose = getIntent().getBooleanExtra("choose", false);
        et_name = (EditText) $(R.id.et_name);
        et_number = (EditText) $(R.id.et_number);
        et_spec = (EditText) $(R.id.et_spec);
        et_sale_price = (EditText) $(R.id.et_sale_price);
        et_price = (EditText) $(R.id.et_price);
        et_box_count = (EditText) $(R.id.et_box_count);
        et_material = (EditText) $(R.id.et_material);
        et_color = (EditText) $(R.id.et_color);
        et_wrap = (EditText) $(R.id.et_wrap);
        et_volumn = (EditText) $(R.id.et_volumn);
        et_weight = (EditText) $(R.id.et_weight);
        et_remark = (EditText) $(R.id.et_remark);
        et_all_count = (EditText) $(R.id.et_all_count);
        rb_up = (RadioButton) $(R.id.rb_up);
        rb_down = (RadioButton) $(R.id.rb_down);
        ll_supply_time = (LinearLayout) $(R.id.ll_supply_time);
        ll_start_time = (LinearLayout) $(R.id.ll_start_time);
        ll_end_time = (LinearLayout) $(R.id.ll_end_time);
        tv_supply_time = (TextView) $(R.id.tv_supply_time);
        tv_start_time = (TextView) $(R.id.tv_start_time);
        tv_end_time = (TextView) $(R.id.tv_end_time);
        ll_choose_type = (LinearLayout) $(R.id.ll_choose_type);
        tv_goods_type = (TextView) $(R.id.tv_goods_type);

        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);

        ll_supply_time.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        ll_choose_type.setOnClickListener(this);

        rv_image.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImageSelectAdapter();
        rv_image.setAdapter(adapter);
        // The adapter drives image handling: tapping add opens the source chooser, and tapping a
        // thumbnail opens the full-screen viewer.
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {

            @Override
            public void onSelect(int count) {
                mCount = count;
                selectImage();
            }

            @Override
            public void onPreview(int position) {
                // The viewer takes plain path or URL strings, so each ImageInfo is reduced to its
                // image field, and the order is kept so that position still points at the tapped
                // item.
                ArrayList<String> images = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo info : adapter.images) {
                    images.add(info.image);
                }
                ImageShowActivity.newInstance(images, position, AddGoodsActivity.this);
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_ok).setOnClickListener(this);

        goodsInfo = getIntent().getParcelableExtra("info");
        // type is only read when product data was passed, so the choose-mode launch always leaves
        // it at 0 and edits or creates based on goodsInfo alone.
        if (goodsInfo != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        show(goodsInfo);
    }

    /**
     * Tells the shared date picker callback which label to fill: 0 is the start time and 1 is the
     * end time.
     */
    private int select_type = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_ok:
                check();
                break;
            case R.id.ll_supply_time:
                // With an empty label the day chooser opens blank; otherwise the current label
                // text is sent as weekdata so it can preselect those days.
                if (tv_supply_time.getText().toString().length() == 0 || tv_supply_time.getText().toString() == null) {
                    startActivityForResult(new Intent(this, ChooseSupplyTimeActivity.class), REQUEST_CODE_CHOOSESUPPLYTIME);
                } else {
                    Intent intent = new Intent(this, ChooseSupplyTimeActivity.class);
                    intent.putExtra("weekdata", tv_supply_time.getText().toString());
                    startActivityForResult(intent, REQUEST_CODE_CHOOSESUPPLYTIME);
                }

                break;
            case R.id.ll_start_time:
                // Both time rows use one cached picker, and the callback reads select_type at the
                // moment of selection, so the value must be set before show().
                select_type = 0;
                chooseData();
                break;
            case R.id.ll_end_time:
                select_type = 1;
                chooseData();
                break;
            case R.id.ll_choose_type:
                // REQUEST_CODE_SELECT and REQUEST_CODE are both 1, so the category result is
                // handled by the REQUEST_CODE branch in onActivityResult.
                startActivityForResult(new Intent(this, ChooseTypeActivity.class), REQUEST_CODE_SELECT);
                break;
            default:
                break;
        }
    }

    /**
     * Treats null, "" and the single character "0" as empty. Numeric fields the server leaves at
     * zero, such as box_amount 0, therefore leave the input blank instead of showing "0".
     */
    private boolean empty(CharSequence p) {
        return p == null || p.length() == 0 || "0".contentEquals(p);
    }


    private GoodsInfo goodsInfo;
    private int type;

    /**
     * Fills each input only when checkInfo accepts the value, so missing or "0" values keep the
     * layout defaults. The title shows whether the screen copies from the product library (type 1)
     * or edits.
     */
    private void show(GoodsInfo info) {
        if (info == null) {
            return;
        }

        TextView tv_title = (TextView) $(R.id.tv_title);
        if (type == 1) {
            tv_title.setText("从产品库新建产品");
        } else {
            tv_title.setText("编辑产品信息");
        }

        if (checkInfo(info.name)) {
            et_name.setText(info.name);
        }
        if (checkInfo(info.product_no)) {
            et_number.setText(info.product_no);
        }
        if (checkInfo(info.size)) {
            et_spec.setText(info.size);
        }
        if (checkInfo(info.category_name)) {
            tv_goods_type.setText(info.category_name);
        }
        if (checkInfo(info.untax_price)) {
            et_sale_price.setText(info.untax_price);
        }
        if (checkInfo(info.cost_price)) {
            et_price.setText(info.cost_price);
        }
        // box_amount and storage_cur_num are concatenated into strings so they pass the same
        // checks; a count of 0 becomes "0" and the field is left empty.
        if (checkInfo(info.box_amount + "")) {
            et_box_count.setText(info.box_amount + "");
        }
        if (checkInfo(info.texture)) {
            et_material.setText(info.texture);
        }
        if (checkInfo(info.colour)) {
            et_color.setText(info.colour);
        }
        if (checkInfo(info.pack)) {
            et_wrap.setText(info.pack);
        }
        if (checkInfo(info.volume)) {
            et_volumn.setText(empty(info.volume) ? null : info.volume);
        }

        if (checkInfo(info.weight)) {
            et_weight.setText(empty(info.weight) ? null : info.weight);
        }

        if (checkInfo(info.remark)) {
            et_remark.setText(info.remark);
        }
        if (checkInfo(info.storage_cur_num + "")) {
            et_all_count.setText(info.storage_cur_num + "");
        }
        if (checkInfo(info.supply_start_time)) {
            tv_start_time.setText(empty(info.supply_start_time) ? null : info.supply_start_time);
        }
        if (checkInfo(info.supply_end_time)) {
            tv_end_time.setText(empty(info.supply_end_time) ? null : info.supply_end_time);
        }
        if (checkInfo(info.week_status)){
            // week_status comes as comma-separated day numbers, for example "1,3", and is shown as
            // "周一 周三 ".
            tv_supply_time.setText(statusToWeek(info.week_status));
        }
        if (checkInfo(info.status)) {
            // Only "1" counts as listed; any other non-empty value selects the delisted button.
            boolean status = "1".equals(info.status);
            rb_up.setChecked(status);
            rb_down.setChecked(!status);
        }

        if (checkInfo(info.category_id)) {
            // parseInt runs only after checkInfo has rejected null, "" and "0", so a non-numeric
            // category_id is the only input that can still throw here.
            category_id = Integer.parseInt(info.category_id);
        }

        // cover_ids and product_imgs are read as parallel lists: ID i is paired with image i.
        // product_imgs must hold at least as many entries as there are comma-separated IDs. Each
        // entry is marked as a URL, so uploadImage reuses its ID instead of uploading it again.
        if (info.cover_ids != null && info.cover_ids.length() > 0) {
            String[] ids = info.cover_ids.split(",");
            List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                images.add(new ImageSelectAdapter.ImageInfo(ids[i], info.product_imgs.get(i).img, 0, true));
            }
            adapter.setData1(images);
        }
    }

    /**
     * The null test is already part of empty(); so a value passes only when it is non-null,
     * non-empty and not "0".
     */
    private boolean checkInfo(String val) {
        return val != null && !empty(val);
    }

    /**
     * Checks the required fields in a fixed order and stops at the first one missing, showing a
     * toast for it. Only after that does it choose between uploading images and submitting
     * directly.
     */
    private void check() {
        if (isEmpty(et_name.getText())) {
            ToastUtil.showToast("请填写品名");
            return;
        }
        if (isEmpty(et_number.getText())) {
            ToastUtil.showToast("请填写货号");
            return;
        }
        if (isEmpty(et_sale_price.getText())) {
            ToastUtil.showToast("请填写单价");
            return;
        }
        if (isEmpty(et_all_count.getText())) {
            ToastUtil.showToast("请填写总数量");
            return;
        }
        if (isEmpty(et_box_count.getText())) {
            ToastUtil.showToast("请填写装箱量");
            return;
        }
        if (isEmpty(tv_goods_type.getText())) {
            ToastUtil.showToast("请选择分类");
            return;
        }

        // uploadImage switches the loading state on by itself, so only the branch without images
        // does that here.
        if (adapter.images.size() > 0) {
            uploadImage(adapter.images);
        } else {
            loading(true);
            submit();
        }
    }

    /**
     * Hides the soft keyboard before showing the wheel picker so the keyboard does not cover it.
     * Any failure while hiding is printed and ignored, so the picker still appears.
     */
    private void chooseData() {
        try {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built once and reused, so the allowed range stays the one computed on the first opening,
        // even if the screen stays open across days.
        if (pickerView == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // selectable range: from now until 30 days ahead
            endDate.setTime(TimeUtil.toDate(TimeUtil.getBeforDay(-30)));

            // Results are formatted as "yyyy-MM-dd HH:mm", which matches the five visible wheels,
            // with seconds left off. The same text is later sent unchanged as supply_start_time or
            // supply_end_time.
            pickerView = new TimePickerView.Builder(this, (date, v) -> {
                if (select_type == 0) {
                    tv_start_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                } else if (select_type == 1) {
                    tv_end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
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
                    .setLabel("-", "-", "", ":", "", "")
                    .isCenterLabel(true)
                    .build();
        }
        // Showing the picker again keeps its last wheel position, because the builder's initial
        // date applies only when the picker is first created.
        pickerView.show();

    }


    /**
     * Shared list of selected images: show() fills it with server images, onActivityResult adds
     * local ones, and check() and uploadImage() read them back.
     */
    private ImageSelectAdapter adapter;

    private SelectPopupWindow popupWindow;

    /**
     * Hides the keyboard in the same way as chooseData, then shows a bottom popup that offers
     * gallery or camera. Each option goes ahead only when the matching permission helper returns
     * true.
     */
    private void selectImage() {
        try {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (popupWindow == null) {
            // The popup and its listener are created on first use and then reused, so the
            // listeners always point at this activity instance.
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(AddGoodsActivity.this)) {
                        PictureUtil.getInstance().fromGallery(AddGoodsActivity.this,mCount);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(AddGoodsActivity.this)) {
                        camera();
                    }
                }
            });
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared between camera() and onActivityResult: the capture writes into this file, the crop
     * reads and overwrites it, and its path is then added to the adapter.
     */
    private File image_temp;

    private void camera() {
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Sends the captured file to the system crop action, using the same URI as input and output.
     * On success the cropped image therefore replaces image_temp in place.
     */
    private void crop(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Collects every cover ID for submit(): existing server IDs go in first, then the IDs of new
     * uploads as their callbacks return.
     */
    private List<String> iamge_ids;

    /**
     * Kept server images add their IDs straight away, and local images are compressed and uploaded
     * one by one. submit() runs only when the number of collected IDs equals the full image count.
     * With 2 kept and 3 new, it fires after the third successful upload, when the size reaches 5.
     */
    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> images1) {
        loading(true);

        iamge_ids = new ArrayList<>();
        List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
        for (ImageSelectAdapter.ImageInfo image : images1) {
            try {
                if (image.is_url) {
                    iamge_ids.add(image.id);
                } else {
                    images.add(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When every image is already on the server, nothing is uploaded and the form is submitted
        // at once with the kept IDs.
        if (images.size() == 0) {
            submit();
            return;
        }

        for (int i = 0; i < images.size(); i++) {
            final ImageSelectAdapter.ImageInfo info = images.get(i);
            final float rotation = info.rotation;
            // Each compressed copy gets its own random .jpg name, so parallel compressions never
            // write to the same file.
            final File dst = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");

            // The stored rotation is passed to the compressor so the image is saved the right way
            // up before upload.
            ImageCompressHelper.process(new File(info.image), dst, rotation, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    Log.e("ImageCompress", "onSuccess() " + file);

                    List<File> files = new ArrayList<>();
                    files.add(file);

                    HttpManager.getInstance().uploadFile(KdbAPI.UPLOAD_IMAGE, "fileList", files, new HttpManager.UploadImageCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            UploadImageInfo uploadImageInfo = HttpManager.getInstance().parse((String) data, UploadImageInfo.class);
                            // IDs are added in the order the upload callbacks arrive, so cover
                            // order can differ from the order on screen.
                            iamge_ids.add(uploadImageInfo.getId());

                            if (iamge_ids.size() == images1.size()) {
                                submit();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // On a failed upload the loading state is cleared and a toast is
                            // shown. submit() never runs, because the ID count can no longer reach
                            // the total.
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }
                    });
                }


                @Override
                public void onFail() {
                    // A failed compression only clears the loading state. No toast is shown, and
                    // no submit happens for this attempt.
                    loading(false);
                }
            });
        }

    }


    /**
     * Holds the weekday objects produced by the latest getWeekStatus call, before they are turned
     * into JSON.
     */
    private List<weekStatus> mlist;//用于接收weekdata

    /**
     * Creates when there is no product or it has no id, and also always when type is 1. Otherwise
     * it updates the product with goodsInfo.id, while id stays null on create. The request carries
     * every field as raw text together with derived values such as status, choose mode, the
     * weekday JSON and category_id.
     */
    private void submit() {
        boolean create = goodsInfo == null || isEmpty(goodsInfo.id);
        if (type == 1) {
            create = true;
        }

        // Each ID is followed by a comma, so IDs 12 and 15 give "12,15,". With no IDs, including
        // when iamge_ids is still null, cover_ids is sent as "".
        StringBuilder sb = new StringBuilder();
        if (iamge_ids != null && iamge_ids.size() > 0) {
            for (String id : iamge_ids) {
                sb.append(id);
                sb.append(',');
            }
        }

        HttpManager.post().url(create ? KdbAPI.ADD_PRODUCT : KdbAPI.UPDATE_PRODUCT)
                .addParams("id", create ? null : goodsInfo.id)
                .addParams("name", et_name.getText().toString())
                .addParams("product_no", et_number.getText().toString())
                .addParams("size", et_spec.getText().toString())
                .addParams("colour", et_color.getText().toString())
                .addParams("untax_price", et_sale_price.getText().toString())
                .addParams("cost_price", et_price.getText().toString())
                .addParams("texture", et_material.getText().toString())
                .addParams("package", et_wrap.getText().toString())
                .addParams("box_amount", et_box_count.getText().toString())
                .addParams("volume", et_volumn.getText().toString())
                .addParams("weight", et_weight.getText().toString())
                .addParams("remark", et_remark.getText().toString())
                .addParams("cover_ids", sb.toString())
                .addParams("status", rb_up.isChecked() ? "1" : "0")
                .addParams("is_res_back_info",choose ? "1" : "0")
                .addParams("week_msg",getWeekStatus(tv_supply_time.getText().toString()))
                .addParams("storage_cur_num",et_all_count.getText().toString())
                .addParams("supply_start_time",tv_start_time.getText().toString())
                .addParams("supply_end_time",tv_end_time.getText().toString())
                .addParams("category_id", String.valueOf(category_id))
                .execute(new HttpManager.ResponseCallback<GoodsBackInfo>() {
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
                             public void onSuccess(GoodsBackInfo goodsBackInfo) {
                                 loading(false);
                                 // In choose mode the returned res_back_info, which may be null,
                                 // becomes the activity result. Otherwise an add/edit event is
                                 // posted so other screens can refresh. finish() runs in both
                                 // cases.
                                 if (choose) {
                                     try {
                                         GoodsInfo info = goodsBackInfo == null ? null : goodsBackInfo.res_back_info;
                                         Intent intent = new Intent();
                                         intent.putExtra("select_goods", info);
                                         setResult(RESULT_OK, intent);
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                 } else {
                                     EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_EDIT_GOODS));
                                 }
                                 finish();
                             }


                         }
                );

    }
    /**
     * Splits the label on spaces and maps each recognised weekday name to its number 1 to 7.
     * Unknown or empty tokens are dropped. "周一 周三 " becomes a JSON array of two objects with
     * week_status "1" and "3" and their names, and an empty label gives "[]".
     */
    private String getWeekStatus(String week){
        mlist = new ArrayList<>();
        String str[] = week.split(" ");
        for (int i = 0;i<str.length;i++){
            if (str[i].equals("周一")){
                mlist.add(new weekStatus("1",str[i]));
            }else if (str[i].equals("周二")){
                mlist.add(new weekStatus("2",str[i]));
            }else if (str[i].equals("周三")){
                mlist.add(new weekStatus("3",str[i]));
            }else if (str[i].equals("周四")){
                mlist.add(new weekStatus("4",str[i]));
            }else if (str[i].equals("周五")){
                mlist.add(new weekStatus("5",str[i]));
            }else if (str[i].equals("周六")){
                mlist.add(new weekStatus("6",str[i]));
            }else if(str[i].equals("周日")){
                mlist.add(new weekStatus("7",str[i]));
            }
        }
        Gson gson = new Gson();
        return gson.toJson(mlist);
    }

    /**
     * Reverse of getWeekStatus for the server form: "1,3" becomes "周一 周三 ". The trailing space is
     * harmless, because splitting on spaces drops trailing empty strings. Numbers outside 1 to 7
     * are skipped.
     */
    private String statusToWeek(String status){
        if(status == null) {
            return "";
        }else {
            StringBuilder week = new StringBuilder();
            String str[] = status.split(",");
            for (int i = 0;i<str.length;i++){
                if (str[i].equals("1")){
                    week.append("周一").append(" ");
                }else if (str[i].equals("2")){
                    week.append("周二").append(" ");
                }else if (str[i].equals("3")){
                    week.append("周三").append(" ");
                }else if (str[i].equals("4")){
                    week.append("周四").append(" ");
                }else if (str[i].equals("5")){
                    week.append("周五").append(" ");
                }else if (str[i].equals("6")){
                    week.append("周六").append(" ");
                }else if (str[i].equals("7")){
                    week.append("周日").append(" ");
                }
            }
            return week.toString();
        }
    }
    /**
     * Every exit, including the back arrow in the layout, first asks for confirmation. The real
     * back action runs only from onConfirm, so cancelling keeps the form and its state as they
     * are.
     */
    @Override
    public void onBackPressed() {
        DialogHelper.show(this, "确定要退出编辑?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                AddGoodsActivity.super.onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For each gallery pick the compressed path is preferred over the cropped path, and the
        // cropped path over the original, because each later non-empty check overwrites path.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> images = new ArrayList<>();
            String path = "";
            for (int i = 0;i < selectList.size();i++){
                if (!TextUtils.isEmpty(selectList.get(i).getPath())){
                    path = selectList.get(i).getPath();
                }
                if (!TextUtils.isEmpty(selectList.get(i).getCutPath())){
                    path = selectList.get(i).getCutPath();
                }
                if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())){
                    path = selectList.get(i).getCompressPath();
                }

                images.add(path);
            }
            List<ImageSelectAdapter.ImageInfo> imagInfos = new ArrayList<>();
            for (String str:images){
                imagInfos.add(new ImageSelectAdapter.ImageInfo(str,0));
            }
            adapter.addData1(imagInfos);
        }

        // Camera results go on to the crop step, and only a successful crop adds image_temp to the
        // adapter. If either step is cancelled, nothing is added.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                crop(image_temp);
            } else if (requestCode == REQUEST_CODE_CROP) {
                adapter.addData1(image_temp.getAbsolutePath());
            } else if (requestCode == REQUEST_CODE) {
                tv_goods_type.setText(data.getStringExtra("name"));
                // If the chooser sends no id, category_id becomes -1 while the label still shows
                // the returned name.
                category_id = data.getIntExtra("id",-1);
            } else if (requestCode == REQUEST_CODE_CHOOSESUPPLYTIME){
                    // The chooser sends back the space-separated weekday label that getWeekStatus
                    // expects when the form is submitted.
                    tv_supply_time.setText(data.getStringExtra("time"));
            }
            }

    }

    /**
     * BaseActivity callbacks left empty; this screen gets its network results through HttpManager
     * callbacks instead.
     */
    @Override
    public void error(Object... os) {
    }

    @Override
    public void success(Object... os) {
    }

    /**
     * Same value as REQUEST_CODE, which is why the category result is matched against
     * REQUEST_CODE.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CHOOSESUPPLYTIME = 2;
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;//裁剪
    /**
     * One element of the week_msg JSON array; Gson serialises its two fields, the day number and
     * the Chinese day name.
     */
    private class weekStatus{
        public weekStatus(String week_status,String week_name){
            setWeek_status(week_status);
            setWeek_name(week_name);
        }
        private String week_status;
        private String week_name;

        public String getWeek_status() {
            return week_status;
        }

        public void setWeek_status(String week_status) {
            this.week_status = week_status;
        }

        public String getWeek_name() {
            return week_name;
        }

        public void setWeek_name(String week_name) {
            this.week_name = week_name;
        }
    }
}
