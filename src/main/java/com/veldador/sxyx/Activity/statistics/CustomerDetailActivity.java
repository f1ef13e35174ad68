/*
 * Lets the user create a customer record or edit an existing one. The form has a business-card
 * image, a round head image, a grid of up to three attachment images, pickers for type, source,
 * settlement, cooperation state and date, and free text fields. The launch mode sets the path:
 * mode 1 fetches the record and fills the form through show(), while mode 0 starts blank with
 * today's date. Saving runs check(), then uploadImage(), which compresses each local image,
 * uploads it and collects the returned URLs. Only after the last upload succeeds does it call
 * submit() to post the form. Image picking shares the cur_type field between selectImage(),
 * camera() and onActivityResult(), so a picked or captured image lands in whatever slot cur_type
 * holds when the result arrives.
 */
package com.veldador.sxyx.Activity.statistics;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Adapter.AddImageAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.CustomerChoiceResponse;
import com.veldador.sxyx.Bean.CustomerDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_save;
    private TextView tv_customer_type;
    /**
     * Local image files by slot: 0 is the business card, 1 the head image, 2 a camera capture
     * meant for the attachment grid. onActivityResult() hands slot 2 to the adapter and then
     * clears it. uploadImage() uploads each non-null slot under the key -(index + 1).
     */
    private File[] temp = new File[3];
    private ImageView iv_card_select;
    private SelectPopupWindow popupWindow;
    /**
     * Request code for the camera capture intent, also checked in onPermissionsDenied() to re-ask
     * for the camera permission.
     */
    private static final int CODE_CAMERA = 6;
    private ImageView iv_card;
    private View iv_card_del;
    private EditText et_name;
    private LinearLayout ll_month, ll_days;
    private EditText et_phone;
    private View layout_root;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private TextView tv_payment_method, tv_source;
    private EditText et_month, et_days;
    private EditText et_country;
    /**
     * Preselected row for the next options picker, set just before select() from the index of the
     * current text in the option list. indexOf gives -1 when the text is empty or not in the list.
     */
    private int sel = 0;
    private ImageView iv_head;
    /**
     * URLs already stored on the server: 0 the card, 1 the head image. Filled by show(); submit()
     * falls back to them when no new file was uploaded for that slot, and check() accepts a card
     * from here or from temp[0].
     */
    private String[] images = new String[2];

    private TextView tv_time;
    private TextView tv_state_cooperation;
    /**
     * Which image slot the current pick or capture is for: 0 card, 1 head, 2 attachments; read
     * again when the result comes back in onActivityResult().
     */
    private int cur_type;
    private static final int REQUEST_CODE_SDCARD = 5;
    private View layout_card;
    private AddImageAdapter adapter;
    private CustomerDetailResponse.CustomerDetailInfo customerDetailInfo;

    /**
     * 0 for a new customer, 1 for editing. It decides whether details are loaded, which endpoint
     * submit() posts to, and whether leaving asks for confirmation.
     */
    private int mode;
    /**
     * Customer id from the launch intent; show() replaces it with the id returned by the server,
     * and submit() sends it in both modes.
     */
    private String id;


    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_detail_edit;
    }

    /**
     * Opens the form in edit mode for the given customer id; name and showEdit travel as extras.
     */
    public static void start(Context context, String id, String name, boolean showEdit) {
        Intent starter = new Intent(context, CustomerDetailActivity.class);
        starter.putExtra("mode", 1);
        starter.putExtra("id", id);
        starter.putExtra("name", name);
        starter.putExtra("showEdit", showEdit);
        context.startActivity(starter);
    }


    /**
     * Edit-mode launch like the one above, without the showEdit extra.
     */
    public static void start(Context context, String id, String name) {
        Intent starter = new Intent(context, CustomerDetailActivity.class);
        starter.putExtra("mode", 1);
        starter.putExtra("id", id);
        starter.putExtra("name", name);
        context.startActivity(starter);
    }

    /**
     * Opens a blank form in add mode; no id extra is set, so the id field stays null.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CustomerDetailActivity.class);
        starter.putExtra("mode", 0);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        // Both extras are read before initView(), which uses mode to decide whether to load
        // details.
        id = getIntent().getStringExtra("id");
        mode = getIntent().getIntExtra("mode", 0);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermission(REQUEST_CODE_SDCARD, perms);
        }

        // Settlement options, whose positions matter. The picker callback in onClick() shows the
        // month row for index 0 and the days row for indexes 4 and 5, and show() matches the same
        // entries by text.
        payment_method = new ArrayList<>();
        payment_method.add("月结");
        payment_method.add("付款买单");
        payment_method.add("现金结算");
        payment_method.add("额度结算");
        payment_method.add("装柜日期");
        payment_method.add("收货日期");
        payment_method.add("其他");
        customer_source = new ArrayList<>();
        customer_source.add("网络");
        customer_source.add("他人介绍");
        customer_source.add("市场拓展");
        customer_source.add("其他");
        // Cooperation states; submit() posts the event value "0" when the first entry is shown and
        // "1" otherwise.
        state_cooperation = new ArrayList<>();
        state_cooperation.add("意向");
        state_cooperation.add("成交");

        initView();
        // Loads the customer type options asynchronously; until that succeeds customer_type stays
        // null and the type row ignores taps.
        getCustomerchoice(1);
    }

    private void initView() {
        // Spacer below the form that the layout listener resizes to the keyboard height.
        View space = $(R.id.space);
        layout_root = $(R.id.layout_root);
        tv_save = (TextView) $(R.id.tv_save);
        iv_card_select = (ImageView) $(R.id.iv_card_select);
        layout_card = $(R.id.layout_card);
        iv_card = (ImageView) $(R.id.iv_card);
        iv_card_del = $(R.id.iv_card_del);
        et_name = (EditText) $(R.id.et_name);
        tv_customer_type = (TextView) $(R.id.tv_customer_type);
        tv_payment_method = (TextView) $(R.id.tv_payment_method);
        iv_head = (ImageView) $(R.id.iv_head);
        et_phone = (EditText) $(R.id.et_phone);
        et_country = (EditText) $(R.id.et_country);
        tv_time = (TextView) $(R.id.tv_time);
        tv_state_cooperation = (TextView) $(R.id.tv_state_cooperation);
        ll_month = (LinearLayout) $(R.id.ll_month);
        et_month = (EditText) $(R.id.et_month);
        ll_days = (LinearLayout) $(R.id.ll_days);
        et_days = (EditText) $(R.id.et_days);
        tv_source = (TextView) $(R.id.tv_source);
        this.tv_product_line = (TextView) $(R.id.tv_product_line);
        view_line = $(R.id.view_line);
        et_name.requestFocus();

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.layout_customer_type).setOnClickListener(this);
        $(R.id.layout_head).setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_card_select.setOnClickListener(this);
        iv_card.setOnClickListener(this);
        iv_card_del.setOnClickListener(this);
        $(R.id.ll_time).setOnClickListener(this);
        $(R.id.layout_payment_method).setOnClickListener(this);
        $(R.id.tv_source).setOnClickListener(this);
        $(R.id.ll_state_cooperation).setOnClickListener(this);
        $(R.id.layout_product_line).setOnClickListener(this);


        // New records default to today in the shared yyyy-MM-dd format; in edit mode show()
        // overwrites this with the stored date.
        tv_time.setText(formater.format(new Date()));

        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        // Four columns per row, while the adapter accepts at most three images.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_image.setLayoutManager(gridLayoutManager);

        adapter = new AddImageAdapter();
        adapter.setMaxCount(3);
        rv_image.setAdapter(adapter);
        adapter.setEventListener(new AddImageAdapter.EventListener() {
            @Override
            public void onSelect(int position) {
                // Grid additions always go to slot 2, which lets selectImage() allow up to three
                // gallery picks.
                cur_type = 2;
                selectImage(2);
            }

            @Override
            public void onPreview(ArrayList<String> imageUrlList, int position) {
                ImageShowActivity.newInstance(imageUrlList, position, CustomerDetailActivity.this);
            }
        });


        // 软键盘弹出时用占位视图垫高布局
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout_root.getWindowVisibleDisplayFrame(r);
                int rootViewHeight = layout_root.getRootView().getHeight();
                // Space the keyboard takes is the part of the root view below the visible frame.
                int keyboardHeight = rootViewHeight - r.bottom;

                // Only a gap over a third of the root height counts as a keyboard. Example: root
                // 1920, visible bottom 1000 gives 920 > 640, so the spacer becomes 920 tall; a
                // bottom of 1850 gives 70 and the spacer is hidden.
                boolean keyBoard = keyboardHeight > rootViewHeight / 3;
                Log.e("onGlobalLayout()", r.bottom + "#" + rootViewHeight + "#" + keyBoard + "#" + keyboardHeight);
                if (keyBoard) {
                    ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
                    layoutParams.height = keyboardHeight;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }

            }
        };
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Details are fetched only after all views are bound, because show() writes straight into
        // them.
        if (mode == 1) {
            getCustomerInfo();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_card:
                preview();
                break;
            case R.id.iv_card_del:
                // Deleting the card clears both the local file and the stored URL, so check() will
                // ask for a card again.
                iv_card_del.setVisibility(View.GONE);
                layout_card.setVisibility(View.GONE);
                temp[0] = null;
                images[0] = null;
                break;
            case R.id.iv_card_select:
                selectImage(0);
                break;
            case R.id.layout_customer_type:
                // customer_type is null until getCustomerchoice() succeeds; taps before that do
                // nothing.
                if (customer_type != null) {
                    sel = customer_type.indexOf(tv_customer_type.getText().toString());
                    select(customer_type, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            tv_customer_type.setText(customer_type.get(options1));

                        }
                    });
                }
                break;
            case R.id.layout_head:
                selectImage(1);
                break;
            case R.id.tv_save:
                check();
                break;
            case R.id.ll_time:
                chooseData(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        tv_time.setText(formater.format(date));
                    }
                });

                break;
            case R.id.layout_payment_method:
                sel = payment_method.indexOf(tv_payment_method.getText().toString());
                select(payment_method, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tv_payment_method.setText(payment_method.get(options1));
                        // Index 0 needs a month count; indexes 4 and 5 need a day count; any other
                        // choice hides both rows. submit() still sends whatever the month and day
                        // fields contain.
                        if (options1 == 0) {
                            view_line.setVisibility(View.VISIBLE);
                            ll_month.setVisibility(View.VISIBLE);
                            ll_days.setVisibility(View.GONE);
                        } else if (options1 == 4 || options1 == 5) {
                            view_line.setVisibility(View.VISIBLE);
                            ll_days.setVisibility(View.VISIBLE);
                            ll_month.setVisibility(View.GONE);
                        } else {
                            view_line.setVisibility(View.GONE);
                            ll_month.setVisibility(View.GONE);
                            ll_days.setVisibility(View.GONE);
                        }

                    }
                });

                break;
            case R.id.ll_state_cooperation:
                sel = state_cooperation.indexOf(tv_state_cooperation.getText().toString());
                select(state_cooperation, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tv_state_cooperation.setText(state_cooperation.get(options1));

                    }
                });
                break;
            case R.id.tv_source:
                sel = customer_source.indexOf(tv_source.getText().toString());
                select(customer_source, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tv_source.setText(customer_source.get(options1));
                    }
                });
                break;
            case R.id.layout_product_line:
                // onActivityResult() fills tv_product_line from a REQUEST_CODE_LINE result that
                // carries a productline extra.
                ProductLineActivity.start(this, 1);
                break;
        }
    }

    private boolean isChinese(char c) {
        // Covers only the basic CJK Unified Ideographs block; ideographs outside it and CJK
        // punctuation return false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字符编码判断
    }

    private boolean isLetter(char c) {
        // ASCII letters only; accented or other non-ASCII letters return false.
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /**
     * Checks the card first, then type, name, phone, source and settlement, stopping at the first
     * failure with a toast. Country, date and cooperation state are not checked. When all checks
     * pass it starts uploadImage(), which ends in submit().
     */
    private void check() {
        if ((temp[0] == null || StringUtil.isEmpty(temp[0].getAbsolutePath())) && StringUtil.isEmpty(images[0])) {
            ToastUtil.showToast("请填上传名片");
            return;
        }
        if (isEmpty(tv_customer_type.getText())) {
            ToastUtil.showToast("请填写业务类型");
            return;
        }
        if (isEmpty(et_name.getText())) {
            ToastUtil.showToast("请填写客户名称");
            return;
        }

        if (isEmpty(et_phone.getText())) {
            ToastUtil.showToast("请填写联系电话");
            return;
        }

        if (isEmpty(tv_source.getText())) {
            ToastUtil.showToast("请选择来源");
            return;
        }

        if (isEmpty(tv_payment_method.getText())) {
            ToastUtil.showToast("请选择结算方式");
            return;
        }


        // The name is known to be non-empty here, so charAt(0) always has a character. Example:
        // "3M" is rejected as a digit, " abc" (leading space, not trimmed here) and "_abc" fail
        // the letter rule, and "abc" passes.
        char c = et_name.getText().toString().charAt(0);
        if (Character.isDigit(c)) {
            ToastUtil.showToast("客户名称不能以数字开头");
            return;
        } else if (!isChinese(c) && !isLetter(c)) {
            ToastUtil.showToast("客户名称只能以字母或汉字开头");
            return;
        }

        uploadImage();
    }

    /**
     * Builds the request from the URLs uploadImage() collected and from the current field values.
     * It is called only once every local image has an uploaded URL, or directly when there were
     * none.
     */
    private void submit() {
        StringBuilder name_builder = new StringBuilder();

        // Negative keys hold the card (-1) and head (-2) uploads; an empty default means that slot
        // had no new file.
        String cus_cards = iamge_url.get(-1, "");
        String cus_head_pic = iamge_url.get(-2, "");
        if (StringUtil.isEmpty(cus_cards) && !StringUtil.isEmpty(images[0])) {
            cus_cards = images[0];
        }

        if (StringUtil.isEmpty(cus_head_pic) && !StringUtil.isEmpty(images[1])) {
            cus_head_pic = images[1];
        }


        // SparseArray keys iterate in ascending order, so the negative keys come first and
        // attachments follow in grid order. Example: keys -2, -1, 0, 1 with URLs a and b under 0
        // and 1 give "a|b".
        for (int i = 0; i < iamge_url.size(); i++) {
            if (iamge_url.keyAt(i) == -1 || iamge_url.keyAt(i) == -2) continue;
            name_builder.append(iamge_url.valueAt(i));
            if (i < iamge_url.size() - 1) {
                name_builder.append('|');
            }
        }
        String cus_file_name = name_builder.toString();

        loading(true);
        // Edit mode posts to the update endpoint with the loaded id; add mode posts to the add
        // endpoint.
        HttpManager.post()
                .url(mode == 1 ? WebAPI.UPDATECLIENT : WebAPI.ADDCLIENT)
                .addParams("id", id)
                .addParams("cus_cards", cus_cards)
                .addParams("cus_coop_type", tv_customer_type.getText().toString().trim())
                .addParams("cus_full_name", et_name.getText().toString().trim())
                .addParams("cus_tel", et_phone.getText().toString().trim())
                .addParams("cus_source", tv_source.getText().toString().trim())
                .addParams("cus_class", tv_product_line.getText().toString().trim())
                .addParams("cus_final", tv_payment_method.getText().toString().trim())
                .addParams("cus_finalmonth", et_month.getText().toString().trim())
                .addParams("cus_finalday", et_days.getText().toString().trim())
                .addParams("cus_file_name", cus_file_name)
                .addParams("cooperate_time", tv_time.getText().toString().trim())
                .addParams("cus_status", tv_state_cooperation.getText().toString().trim())
                .addParams("cus_country", et_country.getText().toString().trim())
                .addParams("cus_head_pic", cus_head_pic)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast("" + msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        ToastUtil.showToast(mode == 1 ? "修改成功" : "添加成功");
                        // Notifies other screens that a customer was saved, tagged with the
                        // cooperation state, before closing this one.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_CUSTOMER, "意向".equals(tv_state_cooperation.getText().toString()) ? "0" : "1"));
                        finish();
                    }
                });


    }

    /**
     * Collects every image that still needs uploading, compresses each into the cache directory,
     * uploads the results and then calls submit(). The count field tracks progress: it counts down
     * as compressions finish and back up as uploads finish.
     */
    private void uploadImage() {
        count = 0;
        iamge_url = new SparseArray<>();
        image_upload = new SparseArray<>();

        // 名片和头像使用负数键，附件图片使用其下标
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null) {
                image_upload.put(-(i + 1), temp[i]);
                count++;
            }
        }

        // Entries starting with "http" are already on the server and go straight into iamge_url
        // under their grid index; others are local paths to upload under the same index.
        for (int i = 0; i < adapter.images.size(); i++) {
            String image = adapter.images.get(i);
            if (image.startsWith("http")) {
                iamge_url.put(i, image);
            } else {
                count++;
                image_upload.put(i, new File(image));
            }
        }
        // Nothing local to upload, so the form is posted at once with existing URLs.
        if (image_upload.size() == 0) {
            submit();
            return;
        }

        // Each file is compressed into a fresh cache file named by a random UUID, so outputs never
        // overwrite each other or the source.
        for (int i = image_upload.size() - 1; i >= 0; i--) {
            File file = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            // Key captured per iteration so each callback replaces the entry it started from.
            int position = image_upload.keyAt(i);
            ImageCompressHelper.process(image_upload.valueAt(i), file, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    Log.e("ImageCompress", "onSuccess() count: " + count + " size: " + image_upload.size() + " " + file + " " + image_upload);
                    // When count reaches 0 every entry in image_upload has been replaced by its
                    // compressed file, and uploading starts.
                    count--;
                    image_upload.put(position, file);
                    if (count == 0) {
                        for (int j = 0; j < image_upload.size(); j++) {
                            int key = image_upload.keyAt(j);
                            HttpManager.getInstance().uploadFile("http://img.uploads.example/", image_upload.valueAt(j), new HttpManager.ResponseCallback() {
                                @Override
                                public void onFail() {
                                    // A failed upload only shows a toast; count then never reaches
                                    // the size, so submit() is not called and the form stays open.
                                    ToastUtil.showToast(R.string.upload_fail);
                                }

                                @Override
                                public void onSuccess(Object url) {
                                    // Count climbs back from 0. Example: three files need three
                                    // successful uploads before count equals image_upload.size()
                                    // (3) and submit() runs.
                                    count++;
                                    iamge_url.put(key, (String) url);
                                    if (count == image_upload.size()) {
                                        submit();
                                    }
                                }

                                @Override
                                public void onError(String msg) {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onFail() {
                    // A failed compression leaves count above 0, so no upload starts and the form
                    // stays open.
                    ToastUtil.showToast(R.string.upload_fail);
                }

            });
        }
    }

    /**
     * Shared progress counter for uploadImage(); see the countdown and count-up there.
     */
    private int count;
    /**
     * Maximum number of images the gallery may return for the current pick: 3 for attachments, 1
     * for card or head.
     */
    private int mCount;
    /**
     * Request code whose result hides the loading indicator and shows the current slot's image.
     */
    private static final int CODE_CROP = 8;
    /**
     * Files to upload, keyed -1, -2, -3 for temp slots and 0 upward for grid positions.
     */
    private SparseArray<File> image_upload;
    /**
     * Uploaded or existing remote URLs under the same keys as image_upload, read by submit().
     */
    private SparseArray<String> iamge_url;


    /**
     * Requests the customer by id with the cached user-center token; on success the response is
     * kept and the form filled. A plain failure is silent; an error message is shown as a toast.
     */
    private void getCustomerInfo() {
        HttpManager.post()
                .url(WebAPI.GETCLIENTSDETIALS)
                .addParams("cus_id", id)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<CustomerDetailResponse>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(CustomerDetailResponse response) {
                        customerDetailInfo = response.data;
                        show();
                    }
                });
    }

    /**
     * Fetches customer type choices for the given option type and rebuilds customer_type from each
     * entry's cooperation type.
     */
    private void getCustomerchoice(int option) {
        HttpManager.post()
                .url(WebAPI.GETCUSTOMERCHOICE)
                .addParams("type", "" + option)
                .exec(new HttpManager.ResponseCallbackWrapper<List<CustomerChoiceResponse>>() {
                    @Override
                    public void onSuccess(List<CustomerChoiceResponse> response) {
                        // A null or empty response leaves customer_type as it was, null on first
                        // load.
                        if (response != null && response.size() > 0) {
                            customer_type = new ArrayList<>();
                            for (CustomerChoiceResponse choiceResponse : response) {
                                customer_type.add(choiceResponse.getCus_coop_type());
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                    }
                });
    }

    /**
     * Copies the loaded record into the form. Stored image URLs also go into images so check() and
     * submit() work without new uploads.
     */
    private void show() {
        CustomerDetailResponse.CustomerDetailInfo info = customerDetailInfo;
        if (info != null) {
            // The server's id replaces the one from the intent and is sent back by submit().
            id = info.cus_id;
            if (!isEmpty(info.cus_cards)) {
                images[0] = info.cus_cards;
                layout_card.setVisibility(View.VISIBLE);
                iv_card_del.setVisibility(View.VISIBLE);
                ImageLoaderImpl.getInstance().display(info.cus_cards, iv_card);
            }
            tv_customer_type.setText(info.cus_coop_type);
            et_name.setText(info.cus_full_name);
            et_phone.setText(info.cus_tel);
            tv_source.setText(info.cus_source);
            tv_product_line.setText(info.cus_class);
            tv_payment_method.setText(info.cus_final);
            // Mirrors the settlement picker logic in onClick(), matching by text instead of index;
            // any other method leaves both rows as they were.
            if ("月结".equals(info.cus_final)) {
                view_line.setVisibility(View.VISIBLE);
                ll_month.setVisibility(View.VISIBLE);
                et_month.setText(info.cus_finalmonth);
            } else if ("装柜日期".equals(info.cus_final) || "收货日期".equals(info.cus_final)) {
                view_line.setVisibility(View.VISIBLE);
                ll_days.setVisibility(View.VISIBLE);
                et_days.setText(info.cus_finalday);
            }
            // These are remote URLs, which uploadImage() keeps as they are because they start with
            // "http".
            if (info.cus_file_name != null && info.cus_file_name.size() > 0) {
                adapter.setData(info.cus_file_name);
            }

            tv_time.setText(info.cooperate_time);
            tv_state_cooperation.setText(info.cus_status);
            et_country.setText(info.cus_country);
            if (!isEmpty(info.cus_head_pic)) {
                images[1] = info.cus_head_pic;
                ImageLoaderImpl.getInstance().displayCircle(info.cus_head_pic, iv_head);
            }
        }


    }

    private List<String> payment_method, customer_source, state_cooperation, customer_type;


    /**
     * Shows a single-wheel options picker over ops, opening on sel; the other two wheel indexes
     * are unused with one level of data.
     */
    private void select(List<?> ops, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        OptionsPickerView pwOptions = new OptionsPickerView.Builder(CustomerDetailActivity.this, onOptionsSelectListener)
                .setSubmitText(getString(R.string.ok))//确定按钮文字
                .setCancelText(getString(R.string.cancle))//取消按钮文字
                .setTitleText(getString(R.string.please_select))//标题
                .setTitleSize(20)//标题文字大小
                .setSubCalSize(18)//确定和取消文字大小
                .setContentTextSize(18)//滚轮文字大小
                .setTitleColor(0xff1a1a1a)//标题文字颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setLabels("", "", "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(sel, 1, 1)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .build();


        pwOptions.setPicker(ops);
        pwOptions.show();
    }

    /**
     * Captured when the activity is created and used as the date picker's lower bound.
     */
    Calendar start = Calendar.getInstance();

    /**
     * Pattern shared by display and by chooseData(), which parses the shown text back with the
     * same pattern.
     */
    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shows a year-month-day picker that opens on the date currently shown and passes the chosen
     * date to the given listener.
     */
    private void chooseData(TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 1, 1);
        // With text present the picker opens on that date; otherwise it opens on now.
        if (!StringUtil.isEmpty(tv_time.getText().toString())) {
            selectedDate.setTime(TimeUtil.toDate(tv_time.getText().toString(), "yyyy-MM-dd"));
        }

        //时间选择器
        TimePickerView pvCustomTime = new TimePickerView.Builder(this, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancle)) //取消按钮文字
                .setSubmitText(getString(R.string.ok)) //确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText(getString(R.string.please_select))//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleColor(0xff1a1a1a)//标题文字颜色
                .setSubmitColor(0xff1a1a1a)//确定按钮文字颜色
                .setCancelColor(0xff1a1a1a)//取消按钮文字颜色
                .setTitleBgColor(0xfff0f0f0)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(start, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "") //设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvCustomTime.show();
    }

    /**
     * Records the slot and the allowed count, then shows the gallery/camera popup.
     */
    private void selectImage(int type) {
        cur_type = type;
        mCount = type == 2 ? 3 : 1;
        // The popup is built once; its listener reads mCount and, through camera(), cur_type when
        // tapped, so later calls for other slots still get their own values.
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {

                @Override
                public void onGallery() {
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(CustomerDetailActivity.this)) {
                        PictureUtil.getInstance().fromGallery(CustomerDetailActivity.this, mCount);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(CustomerDetailActivity.this)) {
                        camera();
                    }
                }
            });
        }

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Previews the card, preferring the stored URL over a local file; with neither, nothing opens.
     */
    private void preview() {
        ArrayList<String> images = new ArrayList<>();
        if (!isEmpty(this.images[0])) {
            images.add(this.images[0]);
        } else if (temp[0] != null) {
            images.add(temp[0].getAbsolutePath());
        }
        if (images.size() > 0) {
            ImageShowActivity.newInstance(images, 0, CustomerDetailActivity.this);
        }
    }

    /**
     * Creates an empty file in the public Pictures directory for the current slot and asks a
     * camera app to write the photo there.
     */
    private void camera() {
        try {
            // Launch camera to let user take picture
            String imageFileName = "app_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file goes into the slot before launch so onActivityResult() knows where the
            // photo was written.
            temp[cur_type] = File.createTempFile(imageFileName, ".jpg", path);
            Uri captureUri;
            // API 24 及以上使用 FileProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureUri = FileProvider.getUriForFile(CustomerDetailActivity.this, getPackageName() + ".fileprovider", temp[cur_type]);
            } else {
                captureUri = Uri.fromFile(temp[cur_type]);
            }
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, CODE_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == CODE_CAMERA) {
            DialogHelper.show(this, "拍照需要赋予相机权限", "知道了", "", new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    String[] perms = {Manifest.permission.CAMERA};
                    requestPermission(CODE_CAMERA, perms);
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
        // Results are forwarded to ImageSelectHelper first; the code below still runs for every
        // result.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<String> paths = new ArrayList<>();

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Later checks win, so the compressed path is preferred, then the cropped one, then
            // the original.
            for (int i = 0; i < selectList.size(); i++) {
                String path = "";
                if (!TextUtils.isEmpty(selectList.get(i).getPath())) {
                    path = selectList.get(i).getPath();
                }
                if (!TextUtils.isEmpty(selectList.get(i).getCutPath())) {
                    path = selectList.get(i).getCutPath();
                }
                if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                    path = selectList.get(i).getCompressPath();
                }
                paths.add(path);
            }
            // Card and head take only the first path, matching the single pick allowed by mCount;
            // any other slot sends all paths to the grid.
            if (cur_type == 0) {
                temp[cur_type] = new File(paths.get(0));
                layout_card.setVisibility(View.VISIBLE);
                iv_card_del.setVisibility(View.VISIBLE);
                ImageLoaderImpl.getInstance().display(temp[cur_type], iv_card);
            } else if (cur_type == 1) {
                temp[cur_type] = new File(paths.get(0));
                ImageLoaderImpl.getInstance().displayCircle(temp[cur_type], iv_head);
            } else {
                adapter.addData(paths);
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_CAMERA) {
                loading(true);
                // Compresses the photo in place, source and destination being the same file.
                ImageCompressHelper.process(temp[cur_type], temp[cur_type], new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("ImageCompress", "onSuccess() " + file);
                        loading(false);
                        if (cur_type == 0) {
                            layout_card.setVisibility(View.VISIBLE);
                            iv_card_del.setVisibility(View.VISIBLE);
                            ImageLoaderImpl.getInstance().display(temp[cur_type], iv_card);
                        } else if (cur_type == 1) {
                            ImageLoaderImpl.getInstance().displayCircle(temp[cur_type], iv_head);
                        } else {
                            // Attachment photos move into the adapter list and slot 2 is cleared,
                            // so uploadImage() picks them up only from the grid.
                            adapter.addData(temp[cur_type].getAbsolutePath());
                            temp[cur_type] = null;
                        }
                    }

                    @Override
                    public void onFail() {
                        // Compression failure still shows the uncompressed photo, the same way as
                        // success.
                        Log.e("ImageCompress", "onFail() 压缩失败");
                        loading(false);
                        if (cur_type == 0) {
                            layout_card.setVisibility(View.VISIBLE);
                            iv_card_del.setVisibility(View.VISIBLE);
                            ImageLoaderImpl.getInstance().display(temp[cur_type], iv_card);
                        } else if (cur_type == 1) {
                            ImageLoaderImpl.getInstance().displayCircle(temp[cur_type], iv_head);
                        } else {
                            adapter.addData(temp[cur_type].getAbsolutePath());
                            temp[cur_type] = null;
                        }
                    }
                });

            } else if (requestCode == CODE_CROP) {
                loading(false);
                if (cur_type == 0) {
                    layout_card.setVisibility(View.VISIBLE);
                    iv_card_del.setVisibility(View.VISIBLE);
                    ImageLoaderImpl.getInstance().display(temp[cur_type], iv_card);
                } else if (cur_type == 1) {
                    ImageLoaderImpl.getInstance().displayCircle(temp[cur_type], iv_head);
                }
            } else if (requestCode == REQUEST_CODE_LINE) {
                // Product line chosen on the other screen replaces the current text.
                String productline = data.getStringExtra("productline");
                this.tv_product_line.setText(productline);
            }
        } else if (resultCode == RESULT_CANCELED) {

            switch (requestCode) {
                case CODE_CROP:
                    loading(false);
                    break;
                // A cancelled capture leaves an empty file, which is deleted and its slot cleared.
                case CODE_CAMERA:
                    if (temp[cur_type] != null) {
                        temp[cur_type].delete();
                        temp[cur_type] = null;
                    }
                    break;
            }
        }

    }

    private TextView tv_product_line;
    private View view_line;

    /**
     * Request code matched in onActivityResult() for the product line result.
     */
    private static final int REQUEST_CODE_LINE = 1;

    /**
     * Lets the dialog callback below reach the superclass back behaviour, which an anonymous class
     * cannot call directly.
     */
    private void onBackPressedSuper() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In add mode, leaving asks for confirmation first; edit mode leaves at once.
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
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }


    /**
     * Detaches the keyboard listener so it no longer runs against this activity's views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if (layout_root != null) {
            layout_root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }
}
