/*
 * Lets the user create or edit a shop record through a form: a required business-card image, up to
 * three photos, and text fields. The shop type and cooperation date come from picker dialogs. Mode
 * 0 starts blank. Mode 1 fills the form from a passed ShopDetailInfo, or fetches it by supplier_id
 * and then fills it. The save button validates the form and then takes one of two paths. Normally
 * it stores the form as JSON in the local DBManager. When force_submit is set, it compresses and
 * uploads every local image, then posts the resulting URLs with the fields to the add or update
 * endpoint. Image picking goes through a permission request, a gallery or camera chooser, and
 * onActivityResult, and mPosition and mCount carry the target slot between these steps.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.AddImageAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MyShopResponse;
import com.veldador.sxyx.Bean.ShopDetailResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.ImagePreviewFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.DBManager;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for its own clicks, so onClick dispatches on view id for every wired control.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * REQUEST_CODE_SELECT and REQUEST_CODE_CAMERA each serve as a permission request code.
     * REQUEST_CODE_CAMERA is also the startActivityForResult code for the capture intent.
     * onActivityResult checks REQUEST_CODE_CROP as well.
     */
    private static final int REQUEST_CODE_SELECT = 1, REQUEST_CODE_CAMERA = 6, REQUEST_CODE_CROP = 8;
    private TextView tv_title, tv_save, tv_type, tv_time;
    private View layout_root, iv_card_del;
    private EditText et_shop, et_name, et_phone, et_telphone, et_email, et_address, et_legal;
    /**
     * mode is 0 for a new shop and 1 for edit. mCount is the image limit handed to the gallery
     * picker. mPosition picks the target: 0 is the business-card slot and 1 is the photo grid, and
     * camera() also uses it as the index into image_temp.
     */
    private int mode, mCount, mPosition;//mCount 1 名片
    private AddImageAdapter adapter;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private List<String> customer_type;
    /**
     * Every date shown in tv_time uses this pattern, and chooseData parses tv_time back with the
     * same pattern, so the two must stay in sync.
     */
    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Captured when the activity is constructed and used as the lower bound of the date picker, so
     * dates before the screen opened cannot be picked.
     */
    Calendar start = Calendar.getInstance();
    /**
     * Selects UPDATESTORE rather than ADDSTORE in submit(). It is true whenever mode is non-zero.
     */
    private boolean isEdit;

    private ImageView iv_card, iv_card_select;
    private View layout_card;
    /**
     * Index 0 holds a locally picked or captured card image. camera() writes a photo for the grid
     * into index 1 before its path is appended to the adapter.
     */
    private File[] image_temp = new File[2];
    private SelectPopupWindow popupWindow;
    /**
     * card_url is the card path loaded from an existing record, cleared by the delete button.
     * pre_input is the last shop name already accepted, so query() is skipped when the name is
     * unchanged.
     */
    private String card_url, supplier_id, pre_input;
    private ShopDetailResponse.ShopDetailInfo shopDetailInfo;
    private TranslateAnimation shakeAnim;
    /**
     * Shared counter for uploadImage. It counts down as compressions finish, then counts up as
     * uploads succeed.
     */
    private int count;
    /**
     * Files waiting for compression or upload, keyed by adapter index, with key -1 reserved for
     * the business card.
     */
    private SparseArray<File> image_upload;
    /**
     * Remote URLs keyed the same way as image_upload. It gets entries that were already remote and
     * the results of uploads.
     */
    private SparseArray<String> iamge_url;
    /**
     * True only from the three-argument start(), where it sends the save button through
     * uploadImage() and the server instead of the local database.
     */
    private boolean force_submit;

    /**
     * Opens a blank form in mode 0. Back then asks for confirmation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("mode", 0);
        context.startActivity(intent);
    }

    /**
     * Opens in edit mode with the record already in hand. init() reads it back with
     * getParcelableExtra, so the record is shown without a network request.
     */
    public static void start(Context context, ShopDetailResponse.ShopDetailInfo info) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    /**
     * Opens in edit mode without a record. initViewForMode therefore calls getShopDetail() using
     * this supplier_id, and force_submit makes saving go to the server.
     */
    public static void start(Context context, String cus_full_name, String supplier_id) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("name", cus_full_name);
        intent.putExtra("supplier_id", supplier_id);
        intent.putExtra("force_submit", true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        // A missing extra defaults to 0, the new-shop mode.
        mode = getIntent().getIntExtra("mode", 0);
        return R.layout.activity_shop_detail_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class receives null rather than savedInstanceState, so it is given no saved
        // state to restore.
        super.onCreate(null);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Null when the activity was opened by the first or third start(). initViewForMode then
        // either leaves the form blank or fetches the record.
        shopDetailInfo = getIntent().getParcelableExtra("info");
        supplier_id = getIntent().getStringExtra("supplier_id");
        force_submit = getIntent().getBooleanExtra("force_submit", false);
        init();
    }

    /**
     * Normalises mode: 0 stays a new shop, and any other value becomes edit mode 1 with isEdit
     * true.
     */
    private void init() {
        if (mode == 0) {
            isEdit = false;
            mode = 0;
            initViewForMode(0);
        } else {
            isEdit = true;
            mode = 1;
            initViewForMode(1);
        }
    }

    /**
     * Binds every view and wires listeners, and installs the keyboard spacer. Only for a non-zero
     * flag does it then fill the form. The list order matters: select() preselects index 1 when
     * tv_type shows the second option.
     */
    private void initViewForMode(int flag) {
        customer_type = new ArrayList<>();
        customer_type.add("意向");
        customer_type.add("成交");
        final View space = $(R.id.space);
        layout_root = $(R.id.layout_root);
        tv_title = $(R.id.tv_title);
        tv_save = $(R.id.tv_save);
        iv_card_select = $(R.id.iv_card_select);
        layout_card = $(R.id.layout_card);
        iv_card = $(R.id.iv_card);
        iv_card_del = $(R.id.iv_card_del);
        et_shop = $(R.id.et_shop);
        et_name = $(R.id.et_name);
        et_phone = $(R.id.et_phone);
        et_telphone = $(R.id.et_telphone);
        et_email = $(R.id.et_email);
        et_address = $(R.id.et_address);
        et_legal = $(R.id.et_legal);
        tv_type = $(R.id.tv_type);
        tv_time = $(R.id.tv_time);
        // Starting with focus on the shop name means leaving the field fires the focus listener
        // below, which runs the duplicate-name check.
        et_shop.requestFocus();

        tv_save.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        iv_card.setOnClickListener(this);
        $(R.id.iv_card_select).setOnClickListener(this);
        $(R.id.iv_card_del).setOnClickListener(this);
        $(R.id.ll_type).setOnClickListener(this);
        $(R.id.ll_time).setOnClickListener(this);
        $(R.id.tv_good_store).setOnClickListener(this);
        // Today is the default date. show() later replaces it with the stored cooperation time in
        // edit mode.
        tv_time.setText(formater.format(new Date()));
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change to the contact name is copied into the legal-person field,
                // overwriting whatever it held.
                et_legal.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        RecyclerView rv_image = $(R.id.rv_image);
        // Four columns per row. With setMaxCount(3) the adapter is limited to three images.
        rv_image.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new AddImageAdapter();
        adapter.setMaxCount(3);
        rv_image.setAdapter(adapter);
        adapter.setEventListener(new AddImageAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                // The adapter supplies how many images may still be picked, and mPosition 1
                // targets the grid. Above API 16 storage permission is requested first, and
                // onPermissionsGranted then calls selectImage(mPosition).
                mCount = count;
                mPosition = 1;
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    requestPermission(REQUEST_CODE_SELECT, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    selectImage(1);
                }
            }

            @Override
            public void onPreview(ArrayList<String> array, int index) {
                ImagePreviewFragment.newInstance(array, index).show(getSupportFragmentManager(), "preview");
            }
        });
        // On blur, the name is checked only if it is non-blank and differs from pre_input. For
        // example, an edit-mode name left unchanged sends no request, because show() stored it in
        // pre_input.
        et_shop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    Editable editable = ((EditText) view).getText();
                    if (editable != null && editable.length() > 0 && editable.toString().trim().length() > 0 && !editable.toString().equals(pre_input)) {
                        query(editable.toString());
                    }
                }
            }
        });
        // Detects the soft keyboard by how much of the root view the visible frame loses. If the
        // root is 1920 px and r.bottom is 1100, keypadHeight is 820, which exceeds 640, so the
        // spacer grows to 820 and pushes the form up. A navigation bar of 120 px stays under the
        // third and hides the spacer.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout_root.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout_root.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                boolean isKeyboardShown = keypadHeight > screenHeight / 3;
                Log.e("onGlobalLayout()", r.bottom + "#" + screenHeight + "#" + isKeyboardShown + "#" + keypadHeight);
                if (isKeyboardShown) {
                    // keyboard is opened
                    space.getLayoutParams().height = keypadHeight;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }
            }
        };
        // onDestroy removes this listener again.
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // In edit mode, a record passed through the intent is shown at once. Otherwise it is
        // fetched by supplier_id and shown when the response arrives.
        if (flag != 0) {
            if (shopDetailInfo != null) {
                show();
            } else {
                getShopDetail();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                check();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_card:
                preview();
                break;
            case R.id.iv_card_select:
                // The card accepts a single image, and selectImage(0) targets the card slot.
                // Unlike the grid, this path opens the chooser without a storage permission
                // request first.
                mCount = 1;
                selectImage(0);
                break;
            case R.id.iv_card_del:
                // Clears both the remote URL and the local file, so check() rejects saving until a
                // new card is chosen.
                iv_card_del.setVisibility(View.GONE);
                layout_card.setVisibility(View.GONE);
                card_url = null;
                image_temp[0] = null;
                break;
            case R.id.ll_type:
                select(customer_type, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the index into customer_type, so tv_type always shows one of
                        // its two labels.
                        tv_type.setText(customer_type.get(options1));
                    }
                });
                break;
            case R.id.ll_time:
                chooseData(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_time.setText(formater.format(date));
                    }
                });
                break;
            case R.id.tv_good_store:
                // Passes the shop name as currently typed, not the saved one.
                ShopGoodsActivity.start(this, supplier_id, et_shop.getText().toString());
                break;
        }
    }

    /**
     * One animation is created lazily and reused. It offsets the view 10 px right and 8 px up and
     * runs three oscillations through CycleInterpolator(3) over 360 ms. Cancelling and clearing
     * first lets a repeated shake restart from the beginning.
     */
    private void shake(final View view) {
        if (shakeAnim == null) {
            shakeAnim = new TranslateAnimation(0, 10, 0, -8);
            shakeAnim.setDuration(360);
            shakeAnim.setInterpolator(new CycleInterpolator(3));
        }
        shakeAnim.cancel();
        view.clearAnimation();
        view.setAnimation(shakeAnim);
        shakeAnim.start();
    }

    private void showTip(String info) {
        ToastUtil.getInstance().show(info);
    }

    /**
     * The remote card_url takes precedence over a local file. With neither present, no preview
     * opens.
     */
    private void preview() {
        ArrayList<String> array = new ArrayList<>();
        if (!isEmpty(card_url)) {
            array.add(card_url);
        } else if (image_temp[0] != null) {
            array.add(image_temp[0].getAbsolutePath());
        }
        if (array.size() > 0)
            ImagePreviewFragment.newInstance(array, 0).show(getSupportFragmentManager(), "preview");
    }

    /**
     * Checks in order and stops at the first failure with a toast. The card may come from card_url
     * or a local file. The shop name is trimmed, so a blank name is rejected, while the other
     * required fields only need to be non-empty. Contact email, landline and address are optional.
     */
    private void check() {
        if (StringUtil.isEmpty(card_url) && (image_temp[0] == null || StringUtil.isEmpty(image_temp[0].getAbsolutePath()))) {
            ToastUtil.getInstance().show("请上传名片");
            return;
        }
        if (isEmpty(et_shop.getText()) || et_shop.getText().toString().trim().length() == 0) {
            ToastUtil.getInstance().show("请填写店铺名称");
            return;
        }
        if (isEmpty(et_name.getText())) {
            ToastUtil.getInstance().show("请填写联系人简称");
            return;
        }
        if (isEmpty(et_legal.getText())) {
            ToastUtil.getInstance().show("请填写法人");
            return;
        }
        if (isEmpty(et_phone.getText())) {
            ToastUtil.getInstance().show("请填写联系电话");
            return;
        }
        if (force_submit) {
            uploadImage();
        } else {
            save();
        }
    }

    /**
     * Stores the form locally and touches no network. The local variable shadows the field, so
     * this.shopDetailInfo is read only for its id. A newly picked card file wins over card_url,
     * and image paths are stored as they are. The record is serialized with Gson and saved under
     * the current userid, then EVENT_EDIT_SHOP is posted, the local list screen opens and this one
     * closes.
     */
    private void save() {
        loading(true);
        ShopDetailResponse.ShopDetailInfo shopDetailInfo = new ShopDetailResponse.ShopDetailInfo();
        shopDetailInfo.supplier_id = supplier_id;
        if (image_temp[0] == null) {
            shopDetailInfo.cus_cards = card_url;
        } else {
            shopDetailInfo.cus_cards = image_temp[0].getAbsolutePath();
        }
        shopDetailInfo.cus_picpath = adapter.images;
        shopDetailInfo.cus_full_name = et_shop.getText().toString();
        shopDetailInfo.link_name = et_name.getText().toString();
        shopDetailInfo.cus_boss_tel = et_phone.getText().toString();
        shopDetailInfo.cus_tel = et_telphone.getText().toString();
        shopDetailInfo.cus_email = et_email.getText().toString();
        shopDetailInfo.cus_cooprate_time = tv_time.getText().toString();
        shopDetailInfo.cus_status = tv_type.getText().toString();
        shopDetailInfo.cus_addr = et_address.getText().toString();
        shopDetailInfo.cus_boss = et_legal.getText().toString();
        String userid = UserInfoCache.getInstance().getUserInfo().userid;
        String data = new Gson().toJson(shopDetailInfo);
        // If the incoming record has an id, that row is updated. Otherwise a new row is added
        // under supplier_id.
        if (this.shopDetailInfo != null && this.shopDetailInfo.id != null) {
            DBManager.getInstance().update(userid, this.shopDetailInfo.id, data, DBManager.Type.SHOP);
        } else {
            DBManager.getInstance().add(userid, supplier_id, data, DBManager.Type.SHOP);
        }
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_EDIT_SHOP, shopDetailInfo));
        loading(false);
        ToastUtil.getInstance().show("保存成功!");
        MyShopLocalActivity.start(this);
        finish();
    }

    /**
     * Asks the server whether the name is acceptable. On success the current text becomes
     * pre_input, so it is not rechecked. On error the row containing the field shakes and the
     * server's message is shown. A network failure leaves pre_input unchanged, so the next blur
     * checks again.
     */
    private void query(final String name) {
        HttpManager.post().url(WebAPI.NAMEREPEAT)
                .addParams("name", name)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        pre_input = et_shop.getText().toString();
                    }

                    @Override
                    public void onError(String msg) {
                        shake((View) et_shop.getParent());
                        showTip(msg);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }


    /**
     * 提交门店信息
     */
    private void submit() {
        // Requires uploadImage() to have filled iamge_url. The card URL comes from key -1, falling
        // back to the stored card_url when no new card was uploaded.
        loading(true);
        StringBuilder s = new StringBuilder();
        String card = iamge_url.get(-1, null);
        if (isEmpty(card) && !isEmpty(card_url)) {
            card = card_url;
        }
        // SparseArray keeps keys ascending, so key -1 is always at index 0 and its skip never
        // leaves a stray separator. For keys {-1,0,1} with URLs c,a,b, x=1 appends "a|" and x=2
        // appends "b", giving "a|b".
        for (int x = 0; x < iamge_url.size(); x++) {
            if (iamge_url.keyAt(x) == -1)
                continue;
            s.append(iamge_url.valueAt(x));
            if (x < iamge_url.size() - 1)
                s.append('|');
        }
        // The contact name is sent as both link_name and cus_short_name, and supplier_id is sent
        // as id.
        HttpManager.post().url(isEdit ? WebAPI.UPDATESTORE : WebAPI.ADDSTORE)
                .addParams("id", supplier_id)
                .addParams("cus_cards", card)
                .addParams("cus_full_name", et_shop.getText().toString())
                .addParams("link_name", et_name.getText().toString())
                .addParams("cus_short_name", et_name.getText().toString())
                .addParams("cus_boss", et_legal.getText().toString())
                .addParams("cus_boss_tel", et_phone.getText().toString())
                .addParams("cus_status", tv_type.getText().toString())
                .addParams("cus_cooprate_time", tv_time.getText().toString())
                .addParams("cus_tel", et_telphone.getText().toString())
                .addParams("cus_picpath", s.toString())
                .addParams("cus_email", et_email.getText().toString())
                .addParams("cus_addr", et_address.getText().toString())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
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
                    public void onSuccess(BaseResponse response) {
                        // For an edit, listeners get a MyShopInfo summary of the new values
                        // through EVENT_EDIT_SHOP before the screen closes. A new shop only posts
                        // EVENT_ADD_SHOP.
                        if (isEdit) {
                            mode = 1;
                            getIntent().putExtra("name", et_shop.getText().toString());
                            MyShopResponse.MyShopInfo shopInfo = new MyShopResponse.MyShopInfo();
                            shopInfo.supplier_id = supplier_id;
                            shopInfo.cus_full_name = et_shop.getText().toString();
                            shopInfo.cus_addr = et_address.getText().toString();
                            shopInfo.cus_boss = et_legal.getText().toString();
                            shopInfo.link_name = et_name.getText().toString();
                            shopInfo.link_phone = et_phone.getText().toString();
                            shopInfo.cus_file = adapter.images;
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_EDIT_SHOP, shopInfo));

                            // After a successful server update, the local database row with this
                            // record's id is deleted.
                            if (shopDetailInfo != null && !BaseActivity.isEmpty(shopDetailInfo.id)) {
                                DBManager.getInstance().delete(UserInfoCache.getInstance().getUserInfo().userid, shopDetailInfo.id, DBManager.Type.SHOP);
                            }
                            ToastUtil.getInstance().show(R.string.modify_success);
                            finish();
                            loading(false);
                        } else {
                            ToastUtil.getInstance().show(R.string.save_success);
                            loading(false);
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_SHOP));
                            finish();
                        }
                    }
                });
    }

    /**
     * 压缩并上传图片
     */
    private void uploadImage() {
        // Builds the work set. The card goes under key -1. Adapter entries starting with "http"
        // are already remote and go straight to iamge_url. Every other entry is a local path that
        // needs compressing and uploading, and count ends up as the number of those files.
        loading(true);
        count = 0;
        iamge_url = new SparseArray<>();
        image_upload = new SparseArray<>();
        if (image_temp[0] != null) {
            count++;
            image_upload.put(-1, image_temp[0]);
        }
        for (int x = 0, l = adapter.images.size(); x < l; x++) {
            String url = adapter.images.get(x);
            if (url.startsWith("http")) {
                iamge_url.put(x, url);
            } else {
                count++;
                image_upload.put(x, new File(url));
            }
        }
        // With nothing local to upload, the form is submitted at once.
        if (count == 0) {
            submit();
        } else {
            // Each file is compressed into a new randomly named jpg in the external cache dir.
            // position captures the key, so the compressed file replaces the original under the
            // same key and the map size stays the same.
            for (int x = image_upload.size() - 1; x >= 0; x--) {
                final File temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                final int position = image_upload.keyAt(x);
                ImageCompressHelper.process(image_upload.valueAt(x), temp, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("ImageCompress", "onSuccess() count: " + count + " size: " + image_upload.size() + " " + file + " " + String.valueOf(image_upload));
                        count--;
                        image_upload.put(position, file);
                        // When count reaches 0, all compressions have finished, and count is
                        // reused to count successful uploads. For example, with a card and local
                        // photos at adapter indexes 1 and 2, keys {-1,1,2} upload, and submit()
                        // runs once count returns to 3.
                        if (count == 0) {
                            for (int x = 0, l = image_upload.size(); x < l; x++) {
                                final int position = image_upload.keyAt(x);
                                // The upload result is taken as the remote URL and stored under
                                // the same key, so submit() can rebuild the order.
                                HttpManager.getInstance().uploadFile("http://img.example/", image_upload.valueAt(x), new HttpManager.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        count++;
                                        iamge_url.put(position, (String) o);
                                        if (count == image_upload.size()) {
                                            submit();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        // A failed upload stops count below image_upload.size(),
                                        // so submit() is not called in this run. The loading
                                        // indicator is hidden and a toast is shown.
                                        loading(false);
                                        ToastUtil.getInstance().show(R.string.upload_fail);
                                    }

                                    @Override
                                    public void onFail() {
                                        loading(false);
                                        ToastUtil.getInstance().show(R.string.upload_fail);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.upload_fail);
                    }
                });
            }
        }


    }

    /**
     * Fetches the record with the user's token. On success it fills the form through show().
     * Errors and failures are ignored, so the form stays blank.
     */
    private void getShopDetail() {
        HttpManager.post().url(WebAPI.GETSHOPTDETAIL)
                .addParams("supplier_id", supplier_id)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<ShopDetailResponse>() {
                    @Override
                    public void onSuccess(ShopDetailResponse shopDetailResponse) {
                        shopDetailInfo = shopDetailResponse.data;
                        show();
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Fills the form from shopDetailInfo. It sets pre_input so the unchanged name skips the
     * duplicate check, and adopts the record's supplier_id for later requests.
     */
    private void show() {
        if (shopDetailInfo != null) {
            tv_title.setText(shopDetailInfo.cus_full_name);
            pre_input = shopDetailInfo.cus_full_name;
            supplier_id = shopDetailInfo.supplier_id;
            et_shop.setText(shopDetailInfo.cus_full_name);
            et_legal.setText(shopDetailInfo.cus_boss);
            et_phone.setText(shopDetailInfo.cus_boss_tel);
            et_name.setText(shopDetailInfo.link_name);
            et_telphone.setText(shopDetailInfo.cus_tel);
            et_email.setText(shopDetailInfo.cus_email);
            et_address.setText(shopDetailInfo.cus_addr);
            tv_type.setText(shopDetailInfo.cus_status);
            tv_time.setText(shopDetailInfo.cus_cooprate_time);
            // A multi-line address is left-aligned. A single line is right-aligned and vertically
            // centered.
            if (et_address.getLineCount() > 1) {
                et_address.setGravity(Gravity.LEFT);
            } else {
                et_address.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            // card_url keeps the stored value so check() and preview() accept it. A value starting
            // with "http" is loaded as a URL with a placeholder. Anything else is treated as a
            // local file path, the form that save() writes.
            if (!isEmpty(shopDetailInfo.cus_cards)) {
                card_url = shopDetailInfo.cus_cards;
                layout_card.setVisibility(View.VISIBLE);
                iv_card_del.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(shopDetailInfo.cus_cards) || shopDetailInfo.cus_cards.startsWith("http")) {
                    ImageLoaderImpl.getInstance().display(shopDetailInfo.cus_cards, iv_card, R.mipmap.bg_img);
                } else {
                    ImageLoaderImpl.getInstance().display(new File(shopDetailInfo.cus_cards), iv_card);
                }
            }

            // An empty or missing photo list leaves the adapter as it is.
            if (shopDetailInfo.cus_picpath != null && shopDetailInfo.cus_picpath.size() > 0) {
                adapter.setData(shopDetailInfo.cus_picpath);
            }
        }
    }


    /**
     * The wheel opens on the current type: index 1 when tv_type shows the second option, otherwise
     * index 0.
     */
    private void select(List item, OptionsPickerView.OnOptionsSelectListener listener) {
        int defaultOption = 0;
        if ("成交".equals(tv_type.getText().toString())) {
            defaultOption = 1;
        }
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, listener)
                .setSubmitText(getString(R.string.ok))//确定按钮文字
                .setCancelText(getString(R.string.cancle))//取消按钮文字
                .setTitleText(getString(R.string.please_select))//标题
                .setTitleSize(20)//标题文字大小
                .setSubCalSize(18)
                .setContentTextSize(18)
                .setTitleColor(0xff1a1a1a)//标题文字颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setLabels("", "", "")
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(defaultOption, 1, 1)
                .setOutSideCancelable(true)
                .build();

        pickerView.setPicker(item);//一级选择器
        pickerView.show();
    }


    /**
     * The range runs from when the activity was created to end. Calendar months are 0-based, so
     * set(2050, 1, 1) means 1 February 2050. The default is parsed from tv_time with the same
     * yyyy-MM-dd pattern, or today when the field is empty. Only the year, month and day wheels
     * are shown.
     */
    private void chooseData(TimePickerView.OnTimeSelectListener listener) {
        //时间选择器
        Calendar end = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        end.set(2050, 1, 1);
        //计算默认的日期
        if (!StringUtil.isEmpty(tv_time.getText().toString())) {
            c.setTime(TimeUtil.toDate(tv_time.getText().toString(), "yyyy-MM-dd"));
        }
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, listener)
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancle))//取消按钮文字
                .setSubmitText(getString(R.string.ok))//确定按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText(getString(R.string.please_select))//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleColor(0xff1a1a1a)//标题文字颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setDate(c)//默认选中的日期
                .setRangDate(start, end)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvTime.show();
    }


    /**
     * The popup is created once and reused, but its listener is replaced on each call. Camera goes
     * through a CAMERA permission request, then onPermissionsGranted and camera().
     */
    private void selectImage(int position) {
        mPosition = position;
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
        }
        popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
            @Override
            public void onCamera() {
                requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
            }

            @Override
            public void onGallery() {
                ImageSelectHelper.getInstance().select(ShopDetailActivity.this, mCount, new ImageSelectHelper.OnSelectListener() {
                    @Override
                    public void onComplete(List<String> images) {
                        // For the card slot only the first picked path is used. For the grid, an
                        // mCount of 9 replaces the adapter's images, and any other limit appends
                        // to them. Gallery errors are ignored.
                        if (mPosition == 0) {
                            image_temp[0] = new File(images.get(0));
                            layout_card.setVisibility(View.VISIBLE);
                            iv_card_del.setVisibility(View.VISIBLE);
                            ImageLoaderImpl.getInstance().display(image_temp[0], iv_card);
                        } else {
                            if (mCount == 9) {
                                adapter.setData(images);
                            } else {
                                adapter.addData(images);
                            }

                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates a uniquely named temp file in the public Pictures directory and hands it to the
     * camera app through EXTRA_OUTPUT, so the full image is written there. From API 24 the file
     * must be shared as a FileProvider content URI, because file URIs are rejected there. The
     * grant flags let the camera write to it. Any exception is only printed, and no camera opens.
     */
    private void camera() {
        try {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            image_temp[mPosition] = File.createTempFile("veldador_image_" + timestamp, ".jpg", pictureDir);
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp[mPosition]);
            } else {
                uri = Uri.fromFile(image_temp[mPosition]);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_CODE_SELECT) {
            selectImage(mPosition);
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            camera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == REQUEST_CODE_CAMERA) {
            DialogHelper.show(this, "拍照需要赋予相机权限", "知道了", "", new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (requestCode == REQUEST_CODE_SELECT) {
            DialogHelper.show(this, "请打开应用读写存储卡权限", "设置", "", new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    requestPermission(REQUEST_CODE_SELECT, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ImageSelectHelper first, so gallery picks reach the
        // listener registered in selectImage.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                loading(true);
                // The photo is compressed in place, with the same file as input and output.
                // Whether compression succeeds or fails, the photo at image_temp[mPosition] then
                // goes to the card view or is appended to the grid.
                ImageCompressHelper.process(image_temp[mPosition], image_temp[mPosition], new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("ImageCompress", "onSuccess() " + file);
                        loading(false);
                        if (mPosition == 0) {
                            layout_card.setVisibility(View.VISIBLE);
                            iv_card_del.setVisibility(View.VISIBLE);
                            ImageLoaderImpl.getInstance().display(image_temp[0], iv_card);
                        } else {
                            adapter.addData(image_temp[mPosition].getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFail() {
                        Log.e("ImageCompress", "onFail() 压缩失败");
                        loading(false);
                        if (mPosition == 0) {
                            layout_card.setVisibility(View.VISIBLE);
                            iv_card_del.setVisibility(View.VISIBLE);
                            ImageLoaderImpl.getInstance().display(image_temp[0], iv_card);
                        } else {
                            adapter.addData(image_temp[mPosition].getAbsolutePath());
                        }
                    }
                });
            } else if (requestCode == REQUEST_CODE_CROP) {
                loading(false);
                if (mPosition == 0) {
                    layout_card.setVisibility(View.VISIBLE);
                    iv_card_del.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(image_temp[0], iv_card);
                } else {
                    adapter.addData(image_temp[mPosition].getAbsolutePath());
                }
            }
        } else {
            // Only a cancelled crop hides the loading indicator. A cancelled camera capture never
            // showed it.
            if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE_CROP) {
                loading(false);
            }
        }
    }

    /**
     * Lets the dialog callback reach the base back behaviour, because super inside an anonymous
     * class would refer to that class's superclass.
     */
    private void onBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A new shop asks for confirmation before leaving. Edit mode leaves directly.
        if (mode == 0) {
            DialogHelper.show(this, R.string.quit_edit_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    onBackPressedSuper();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            onBackPressedSuper();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initViewForMode bound layout_root. Removing the
        // listener stops it from running on a dead activity.
        if (layout_root != null)
            layout_root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDestroy();
    }
}
