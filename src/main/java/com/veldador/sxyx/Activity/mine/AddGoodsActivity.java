/*
 * Collects a new product's photos and details and posts them to the server. Photos come from the
 * gallery picker, or from the camera followed by a crop step, and are held in an
 * ImageSelectAdapter capped at three. Save and publish both run check(), which validates the form
 * and then calls uploadImage(): every photo is compressed, every compressed file is uploaded, and
 * once each upload has returned a URL, submit() posts the form with those URLs joined by commas.
 * On success an EventBus event carries either a result Intent (when type is 1) or type_id, and the
 * screen closes. The publish flag, the price mode, the source index and the camera temp file live
 * in fields that these steps share.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.GoodsClassificationActivity;
import com.veldador.sxyx.Activity.GoodsTypeActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.Bean.AddGoodsResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AddGoodsActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SELECT = 1;
    /**
     * Camera capture result; it is routed to crop(), and the crop result then adds the temp file
     * to the adapter.
     */
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;
    /**
     * Result carrying a TypeInfo list; its first entry sets type_id and the category label.
     */
    private static final int REQUEST_CODE_TYPE = 9;

    /**
     * Holds the chosen images; its images list is what check() requires to be non-empty and what
     * uploadImage() compresses and uploads.
     */
    private ImageSelectAdapter adapter;
    private SelectPopupWindow popupWindow;
    /**
     * Count reported by the adapter when its add cell is tapped; it is passed to the gallery
     * picker and compared with 3 to decide whether gallery results replace or extend the adapter's
     * data.
     */
    private int mCount;
    /**
     * Sent as product_isgrounding: "0" for save and "1" for publish, set just before check() runs.
     */
    private String is_publish = "0";

    private EditText et_describle, et_goods_name, et_goods_no, et_spec, et_color, et_material, et_store, et_length, et_width, et_height, et_weight, et_count, et_price;
    private TextView btn_fixed;
    private TextView btn_negotiation;
    private TextView tv_type, tv_source, tv_price_unit, tv_store_unit;

    /**
     * Which of the two price-mode buttons is active; it starts as btn_fixed. When it is
     * btn_negotiation, submit() sends the price as "-1".
     */
    private TextView btn_selected;
    private List<String> price_list, source_list, store_unit_list;

    /**
     * Index chosen in the source picker, following source_list order (0 spot, 1 customize, 2
     * clearance); it is sent as a number and stays 0 if the picker is never used.
     */
    private int source;

    /**
     * Launch mode from start(); 1 adds a confirm dialog before upload and makes the success event
     * carry an Intent with the new goods id and name.
     */
    private int type;
    /**
     * Set from the first TypeInfo entry of a REQUEST_CODE_TYPE result and put into the success
     * event.
     */
    private String type_id;
    /**
     * Filled by onNewIntent and sent as product_goods_type.
     */
    private String label_sys_id;

    /**
     * Opens the screen with the launch mode that initViews reads back into type (0 if absent).
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AddGoodsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Tints the status bar white with dark icons (the true flag) before the layout id is
        // returned.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_add_goods;
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("type", 0);
        final TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(R.string.add_goods);
        $(R.id.iv_back).setOnClickListener(this);
        final RecyclerView recyclerView = (RecyclerView) $(R.id.rv_image);
        et_describle = (EditText) $(R.id.et_describle);
        btn_negotiation = (TextView) $(R.id.btn_negotiation);
        btn_fixed = (TextView) $(R.id.btn_fixed);
        et_goods_name = (EditText) $(R.id.et_goods_name);
        et_goods_no = (EditText) $(R.id.et_goods_no);
        tv_type = (TextView) $(R.id.tv_type);
        tv_source = (TextView) $(R.id.tv_source);
        tv_price_unit = (TextView) $(R.id.tv_price_unit);
        et_price = (EditText) $(R.id.et_price);
        et_spec = (EditText) $(R.id.et_spec);
        et_color = (EditText) $(R.id.et_color);
        et_material = (EditText) $(R.id.et_material);
        et_store = (EditText) $(R.id.et_store);
        tv_store_unit = (TextView) $(R.id.tv_store_unit);
        et_length = (EditText) $(R.id.et_length);
        et_width = (EditText) $(R.id.et_width);
        et_height = (EditText) $(R.id.et_height);
        et_weight = (EditText) $(R.id.et_weight);
        et_count = (EditText) $(R.id.et_count);
        final TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.layout_type).setOnClickListener(this);
        $(R.id.layout_source).setOnClickListener(this);

        $(R.id.layout_price_unit).setOnClickListener(this);
        $(R.id.layout_store_unit).setOnClickListener(this);

        $(R.id.btn_save).setOnClickListener(this);
        $(R.id.btn_publish).setOnClickListener(this);

        // Fixed price is the initial mode, so the first tap on negotiation goes through select()
        // and disables the price field.
        btn_selected = btn_fixed;
        btn_negotiation.setOnClickListener(this);
        btn_fixed.setOnClickListener(this);

        price_list = new ArrayList<>();
        source_list = new ArrayList<>();
        store_unit_list = new ArrayList<>();

        // List order defines the picker index, so reordering these entries changes what each index
        // means.
        price_list.add(getString(R.string.dollar));
        price_list.add(getString(R.string.rmb));
        price_list.add(getString(R.string.euro));

        // The index chosen here is stored in source and sent to the server, so this order is part
        // of the request.
        source_list.add(getString(R.string.spot));
        source_list.add(getString(R.string.customize));
        source_list.add(getString(R.string.clearance));

        store_unit_list.add(getString(R.string.a));
        store_unit_list.add(getString(R.string.box));
        store_unit_list.add(getString(R.string.set));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImageSelectAdapter();
        // At most three images can be held.
        adapter.setMaxCount(3);
        recyclerView.setAdapter(adapter);
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                AddGoodsActivity.this.mCount = count;
                selectImage();
            }

            @Override
            public void onPreview(int position) {
                final ArrayList<String> images = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo imageInfo : AddGoodsActivity.this.adapter.images) {
                    images.add(imageInfo.image);
                }
                // All image paths are passed with start index 0.
                ImageShowActivity.newInstance(images, 0, AddGoodsActivity.this);
            }
        });

        et_describle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        et_describle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows remaining characters out of the 500 allowed by the length filter; for
                // example, 120 typed characters show 380/500.
                tv_count.setText((500 - editable.length()) + "/500");
            }
        });
    }

    /**
     * Reads the category text and label_sys_id delivered through a new intent; the text fills
     * tv_type, which check() requires and submit() sends as product_category.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent()", "intent: " + intent);
        final String classification = intent.getStringExtra("classification");
        tv_type.setText(classification);
        label_sys_id = intent.getStringExtra("label_sys_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_type:
                GoodsClassificationActivity.start(this, 3, 0, null);
                break;
            case R.id.layout_source:
                // Keeps both the label and the index; the index is the value submit() sends.
                select(source_list, (OptionsPickerView.OnOptionsSelectListener) (options1, option2, options3, options4) -> {
                    tv_source.setText(source_list.get(options1));
                    source = options1;
                });
                break;
            case R.id.layout_price_unit:
                // Only the label is kept; submit() sends it as text.
                select(price_list, (OptionsPickerView.OnOptionsSelectListener) (options1, option2, options3, options4) -> tv_price_unit.setText(price_list.get(options1)));
                break;
            case R.id.layout_store_unit:
                select(store_unit_list, (OptionsPickerView.OnOptionsSelectListener) (options1, option2, options3, options4) -> tv_store_unit.setText(store_unit_list.get(options1)));
                break;
            case R.id.btn_fixed:
                select(btn_fixed);
                break;
            case R.id.btn_negotiation:
                select(btn_negotiation);
                // Clears any typed price, since negotiation mode disables the field and sends -1
                // instead.
                et_price.setText(null);
                break;
            case R.id.btn_save:
                // Save and publish differ only in this flag; both go through the same validation
                // and upload.
                is_publish = "0";
                check();
                break;
            case R.id.btn_publish:
                is_publish = "1";
                check();
                break;
        }
    }

    /**
     * Swaps the highlight between the two price-mode buttons and enables the price field only in
     * fixed mode; tapping the button that is already active does nothing. The new button gets
     * white text and no background, and the old one gets blue text on white.
     */
    private void select(TextView textView) {
        if (btn_selected != textView) {
            if (textView == btn_fixed) {
                et_price.setEnabled(true);
            } else {
                et_price.setEnabled(false);
            }
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundDrawable(null);
            btn_selected.setTextColor(0xff2c83f2);
            btn_selected.setBackgroundColor(Color.WHITE);
            btn_selected = textView;
        }
    }

    /**
     * Builds and shows a one-column picker over list; the listener receives the chosen index as
     * options1. The default selection is index 1, so with the three-entry lists the middle entry
     * starts selected.
     */
    private void select(List<?> list, OptionsPickerView.OnOptionsSelectListener selectListener) {
        // 条件选择器初始化
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(this, selectListener)
                .setSubmitText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancle))
                .setTitleText(getString(R.string.please_select))
                .setTitleSize(20)//标题文字大小
                .setSubCalSize(18)
                .setContentTextSize(18)
                .setTitleColor(0xff1a1a1a)
                .setSubmitColor(0xff1a1a1a)
                .setCancelColor(0xff1a1a1a)
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)
                .setLabels("", "", "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)
                .setSelectOptions(1, 1, 1)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .build();
        pvCustomOptions.setPicker(list);//添加数据
        pvCustomOptions.show();
    }

    /**
     * Validates in this order and stops at the first failure with a toast: at least one image,
     * name, description, category, a price when fixed mode is active, and a price unit. Every
     * other field is optional and sent as typed, possibly empty.
     */
    private void check() {
        if (adapter.images.size() == 0) {
            ToastUtil.showToast(R.string.at_least_one_pic);
            return;
        }
        if (isEmpty(et_goods_name.getText().toString())) {
            ToastUtil.showToast(R.string.please_input_goods_name);
            return;
        }
        if (isEmpty(et_describle.getText().toString())) {
            ToastUtil.showToast(R.string.please_input_goods_description);
            return;
        }
        if (isEmpty(tv_type.getText())) {
            ToastUtil.showToast(R.string.select_goods_type_tip);
            return;
        }
        if (btn_selected == btn_fixed && isEmpty(et_price.getText())) {
            ToastUtil.showToast(R.string.select_goods_price_tip);
            return;
        }
        if (isEmpty(tv_price_unit.getText())) {
            ToastUtil.showToast(R.string.select_goods_price_unit_tip);
            return;
        }
        // In mode 1 the upload waits for the confirm dialog; cancelling leaves the form as it is.
        if (type == 1) {
            DialogHelper.show(this, R.string.add_goods_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    uploadImage(adapter.images);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            uploadImage(adapter.images);
        }
    }

    /**
     * Server URLs of uploaded images; reset at the start of each uploadImage() and filled as
     * uploads succeed.
     */
    private List<String> iamge_url;

    private void submit() {
        // Joins the URLs with commas; for example, [a, b, c] becomes "a,b,c", and an empty or null
        // list gives "".
        String url = "";
        if (iamge_url != null && iamge_url.size() > 0) {
            for (int i = 0; i < iamge_url.size(); i++) {
                if (i > 0) {
                    url += ",";
                }
                url += iamge_url.get(i);
            }
        }
        // Negotiation mode sends "-1" in place of a price.
        final String price = btn_selected == this.btn_fixed ? et_price.getText().toString() : "-1";
        HttpManager.post()
                .url(WebAPI.ADDGOODS)
                .addParams("picture", url)//图片
                .addParams("product_name", et_goods_name.getText().toString())//商品名
                .addParams("product_desc", et_describle.getText().toString())//商品描述
                .addParams("product_category", tv_type.getText().toString())//商品分类
                .addParams("product_goods_type", label_sys_id)//商品类型
                .addParams("product_price", price)//商品价格
                .addParams("product_price_unit", tv_price_unit.getText().toString())//价格单位
                .addParams("product_code", et_goods_no.getText().toString())//货号
                .addParams("product_standard", et_spec.getText().toString())//规格
                .addParams("product_color", et_color.getText().toString())//花色
                .addParams("product_material", et_material.getText().toString())//材质
                .addParams("product_source_type", source + "")//货源类型
                .addParams("product_inventory_number", et_store.getText().toString())//库存个数
                .addParams("product_inventory_unit", tv_store_unit.getText().toString())//包装单位
                .addParams("product_length", et_length.getText().toString())//单品长度
                .addParams("product_width", et_width.getText().toString())//单品宽度
                .addParams("product_higth", et_height.getText().toString())//单品高度
                .addParams("product_weight", et_weight.getText().toString())//商品重量
                .addParams("product_one_number", et_count.getText().toString())//最小起订量
                .addParams("product_isgrounding", is_publish)
                .execute(new HttpManager.ResponseCallback<AddGoodsResponse>() {
                    @Override
                    public void onSuccess(AddGoodsResponse addGoodsResponse) {
                        // Turns off the loading state that uploadImage() turned on.
                        loading(false);
                        ToastUtil.showToast(R.string.publish_success);
                        Intent data = null;
                        // Only mode 1 builds an Intent, holding type_id plus the new goods id and
                        // name from the response.
                        if (type == 1) {
                            AddGoodsResponse.AddGoodsInfo goodsInfo = addGoodsResponse.data;
                            data = new Intent();
                            data.putExtra("type_id", type_id);
                            data.putExtra("id", goodsInfo.id);
                            data.putExtra("name", goodsInfo.product_name);
                        }
                        // The event payload is the Intent in mode 1 and the type_id string
                        // otherwise.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_GOODS_SUCCESS, type == 1 ? data : type_id));
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }

    /**
     * Compresses each image into a new UUID-named jpg in the external cache dir, applying its
     * stored rotation. The shared listener counts finished compressions and starts the uploads
     * only when that count equals the number of images; each successful upload then adds its URL,
     * and the last one triggers submit(). With three images: three compressions, then three
     * uploads, then one submit.
     */
    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> list) {
        loading(true);
        iamge_url = new ArrayList<>();
        final List<File> compressList = new ArrayList<>();
        final ImageCompressHelper.OnCompletionListener onCompletionListener = new ImageCompressHelper.OnCompletionListener() {
            @Override
            public void onSuccess(File file) {
                compressList.add(file);
                Log.e("ImageCompress", "onSuccess() " + file + " " + compressList.size() + " " + String.valueOf(compressList));
                // Compressions finish independently, so only the callback that completes the set
                // starts the uploads.
                if (compressList.size() == list.size()) {
                    for (File file1 : compressList) {
                        HttpManager.getInstance().uploadFile("http://images.example/", file1, new HttpManager.ResponseCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The upload callback's result is used as the image URL string.
                                iamge_url.add((String) o);
                                // submit() runs once, when the URL count reaches the number of
                                // compressed files.
                                if (iamge_url.size() == compressList.size()) {
                                    submit();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // Turns loading off and shows the server's error text.
                                loading(false);
                                ToastUtil.showToast(error);
                            }

                            @Override
                            public void onFail() {
                                loading(false);
                                ToastUtil.showToast(R.string.upload_fail);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.showToast(R.string.upload_fail);
            }
        };
        for (int i = 0; i < list.size(); i++) {
            final ImageSelectAdapter.ImageInfo imageInfo = list.get(i);
            // The rotation recorded in the adapter is applied during compression.
            final float rotation = imageInfo.rotation;
            final File des = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(new File(imageInfo.image), des, rotation, onCompletionListener);
        }
    }

    /**
     * Creates the gallery/camera popup once and reuses it on later taps.
     */
    private void selectImage() {
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // The gallery opens only when the permission helper returns true, and it is
                    // passed mCount.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(AddGoodsActivity.this)) {
                        PictureUtil.getInstance().fromGallery(AddGoodsActivity.this, mCount);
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

    private File temp;

    /**
     * Creates a UUID-named png in the external cache dir as the capture target and keeps it in
     * temp, since the capture returns no data and both the crop step and the final addData read
     * this file.
     */
    private void camera() {
        temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        // From Android N, file URIs can't be shared with other apps, so a FileProvider content URI
        // under the package name plus ".fileprovider" is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", temp);
        } else {
            uri = Uri.fromFile(temp);
        }

        Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startCamera.putExtra("return-data", false);
        startCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(startCamera, REQUEST_CODE_CAMERA);
    }

    /**
     * Asks a crop activity to edit the captured image in place; the output URI equals the input,
     * so the cropped result overwrites temp.
     */
    private void crop(Uri uri) {
        final Intent startCrop = new Intent("com.android.camera.action.CROP");
        startCrop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startCrop.setDataAndType(uri, "image/*");
        startCrop.putExtra("crop", "true");
        startCrop.putExtra("scale", true);
        startCrop.putExtra("noFaceDetection", true);
        startCrop.putExtra("return-data", false);
        startCrop.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(startCrop, REQUEST_CODE_CROP);
    }

    private ArrayList<GoodsTypeActivity.GoodsTypeInfo> list;

    /**
     * Every result goes to ImageSelectHelper first; only OK results go on to the branches below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE_CAMERA) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Rebuilds the same URI for temp that camera() gave the capture intent.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", temp);
            } else {
                uri = Uri.fromFile(temp);
            }
            crop(uri);
        } else if (requestCode == REQUEST_CODE_CROP) {
            // The crop wrote into temp, so its path is what gets added.
            adapter.addData(temp.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_TYPE) {
            // Only the first entry is used; an empty or missing list clears the category text.
            list = data.getParcelableArrayListExtra("TypeInfo");
            if (list != null && list.size() > 0) {
                GoodsTypeActivity.GoodsTypeInfo goodsTypeInfo = list.get(0);
                type_id = goodsTypeInfo.id;
                tv_type.setText(goodsTypeInfo.type);
            } else {
                tv_type.setText(null);
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // result of the PictureSelector gallery
            List<String> list = new ArrayList<>();
            // Each path prefers the compressed file, then the cropped one, then the original; if
            // none is set the path is "".
            final List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < localMediaList.size(); i++) {
                String path = "";
                if (!TextUtils.isEmpty(localMediaList.get(i).getPath())) {
                    path = localMediaList.get(i).getPath();
                }
                if (!TextUtils.isEmpty(localMediaList.get(i).getCutPath())) {
                    path = localMediaList.get(i).getCutPath();
                }
                if (!TextUtils.isEmpty(localMediaList.get(i).getCompressPath())) {
                    path = localMediaList.get(i).getCompressPath();
                }
                list.add(path);
            }
            // When mCount is 3 the picked images replace the adapter's data; any other count
            // appends them.
            if (mCount == 3) {
                List<ImageSelectAdapter.ImageInfo> list1 = new ArrayList<>();
                for (String image : list) {
                    // Gallery images start with rotation 0.
                    list1.add(new ImageSelectAdapter.ImageInfo(image, 0));
                }
                adapter.setData(list1);
            } else {
                List<ImageSelectAdapter.ImageInfo> list1 = new ArrayList<>();
                for (String image : list) {
                    list1.add(new ImageSelectAdapter.ImageInfo(image, 0));
                }
                adapter.addData(list1);
            }
        }
    }

    /**
     * Required by BaseActivity; no action here.
     */
    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }
}
