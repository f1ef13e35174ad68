/*
 * Builds a form where a user writes a service demand (title, description, contact, payment,
 * deadline and pictures) and posts it, either as a new entry or by editing or resending an entry
 * loaded by id. initViews wires the views and switches to the employ layout for type id "16" or
 * the human-resource type name. It also loads an existing entry through getDetail and asks the
 * server for default pictures. Pictures come from the gallery picker or from a camera-then-crop
 * round trip handled in onActivityResult. Publishing runs publish for validation, then uploadImage
 * for local files, then submit, which shares the iamge_url list with uploadImage and sends every
 * field in one request.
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
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.DefaultImageAdapter;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.DefaultPicResponse;
import com.veldador.sxyx.Bean.HomeServiceDetailResponse;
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
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 需求发布活动
 */

public class ServiceDemandActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "ServiceDemandActivity";
    /**
     * Holds the detail-request callback built in getDetail so that onDestroy can drop the
     * reference.
     */
    private HttpManager.ResponseCallback callback;

    private EditText et_title, et_note, et_contact, et_price, et_wechat, et_job, et_email;
    private View layout_root;
    private View space;
    private TextView tv_pay_type, tv_data;
    private TextView tv_service_type;
    /**
     * Type chosen by the caller of the first start method, or later through the
     * REQUEST_SERVICE_TYPE result; null when the screen is opened by id. Its service_id feeds the
     * default-picture request and the service_type_id parameter of submit.
     */
    private ServiceTypeResponse.ServiceTypeInfo typeInfo;
    private ImageSelectAdapter adapter;
    private DefaultImageAdapter defaultImageAdapter;

    /**
     * A non-empty service_id means an existing entry is loaded by getDetail and its id is sent
     * back in submit; service_type_id can be overwritten by the loaded detail.
     */
    private String service_id;
    private String service_type_id;
    private SelectPopupWindow popupWindow;
    private List<String> pay_type_list;
    private EditText cur_focus;
    private InputMethodManager imm;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private TimePickerView pickerView;
    /**
     * Set only by showEmployUI; when true, publish also requires job and email, and submit adds
     * hRRemark, job and email.
     */
    private boolean isEmploy = false;
    private static final int REQUEST_SERVICE_TYPE = 9;
    /**
     * When true, getDetail copies the server's end_time into the deadline field and submit omits
     * resendType. When false with a service_id, submit sends resendType "1".
     */
    private boolean isEdit;
    private LinearLayout llDefPics;

    /**
     * Entry point for a new demand under a known type; passing showOptional as false hides the
     * optional block in initViews.
     */
    public static void start(Context context, ServiceTypeResponse.ServiceTypeInfo typeInfo, boolean showOptional){
        Intent intent = new Intent(context, ServiceDemandActivity.class);
        intent.putExtra("typeInfo", typeInfo);
        intent.putExtra("showOptional", showOptional);
        context.startActivity(intent);
    }

    /**
     * Entry point for an existing entry: the id drives getDetail, the type id picks the layout and
     * the default pictures, and isEdit chooses between editing and resending.
     */
    public static void start(Context context, String serviceId, String serviceTypeId, boolean isEdit){
        Intent intent = new Intent(context, ServiceDemandActivity.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("service_type_id", serviceTypeId);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Colours the status bar white, with the light-status-bar flag set, as a side effect of
        // supplying the layout.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_servicedemand;
    }

    @Override
    protected void initViews() {
        // Defaults to true so the optional block stays visible when the extra is absent, as with
        // the id-based start method.
        boolean showOptional = getIntent().getBooleanExtra("showOptional", true);
        View ll_optional = $(R.id.ll_optional);
        if (!showOptional){
            ll_optional.setVisibility(View.GONE);
        }

        typeInfo = getIntent().getParcelableExtra("typeInfo");

        ((TextView)$(R.id.tv_title)).setText(R.string.need_service);
        layout_root = $(R.id.layout_root);
        space = $(R.id.space);
        RecyclerView rvDefPics = (RecyclerView) $(R.id.rv_def_image);
        RecyclerView rv_image = (RecyclerView) $(R.id.rv_image);
        et_title = (EditText) $(R.id.et_title);
        et_note = (EditText) $(R.id.et_note);
        et_contact = (EditText) $(R.id.et_contact);
        et_price = (EditText) $(R.id.et_price);

        et_wechat = (EditText) $(R.id.et_wechat);
        tv_service_type = (TextView) $(R.id.tv_service_type);
        tv_data = (TextView) $(R.id.tv_data);
        tv_pay_type = (TextView) $(R.id.tv_pay_type);
        llDefPics = (LinearLayout) $(R.id.ll_def_pics);
        final TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
        $(R.id.layout_service_type).setOnClickListener(this);
        $(R.id.layout_pay_type).setOnClickListener(this);
        $(R.id.layout_data).setOnClickListener(this);

        // Pre-fills WeChat from the cached user info; a later getDetail response overwrites it
        // with the entry's own value.
        et_wechat.setText(UserInfoCache.getInstance().getUserInfo().wechat);

        rvDefPics.setLayoutManager(new GridLayoutManager(this, 4));
        rvDefPics.setAdapter(defaultImageAdapter = new DefaultImageAdapter());
        // Taps on a default picture only open a preview; this listener never changes the isChose
        // flag that publish and submit count.
        defaultImageAdapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int position) {
            }

            @Override
            public void onPreview(int position) {
                final ArrayList<String> list = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo imageInfo: defaultImageAdapter.images) {
                    list.add(imageInfo.image);
                }

                // The preview always opens at index 0, whatever position was tapped.
                ImageShowActivity.newInstance(list, 0, ServiceDemandActivity.this);
            }
        });

        rv_image.setLayoutManager(new GridLayoutManager(this, 4));
        rv_image.setAdapter(adapter = new ImageSelectAdapter());
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int position) {
                // Stores the tapped position in mCount before opening the picker. The gallery call
                // receives it, and onActivityResult replaces the whole list when it is 9 instead
                // of appending.
                mCount = position;
                selectImage();
            }

            @Override
            public void onPreview(int position) {

                final ArrayList<String> list = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo imageInfo: adapter.images) {
                    list.add(imageInfo.image);
                }

                ImageShowActivity.newInstance(list, 0, ServiceDemandActivity.this);
            }
        });

        // Caps the description at 500 characters, matching the remaining-count label updated
        // below.
        et_note.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500) });
        et_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters still available, e.g. 120 typed gives "380/500".
                tv_count.setText((500-s.length())+"/500");
            }
        });

        pay_type_list = new ArrayList<>();
        pay_type_list.add(getString(R.string.pay_in_advance));
        pay_type_list.add(getString(R.string.deposit));
        pay_type_list.add(getString(R.string.pay_after));

        if (typeInfo != null) {
            tv_service_type.setText(typeInfo.service_name);
            // The employ layout is chosen either by the type id "16" or by a type name equal to
            // the human-resource string.
            if ("16".equals(typeInfo.service_id) || getString(R.string.human_resource).equals(typeInfo.service_name)){
                showEmployUI();
            }
        }


        // Detects the soft keyboard by comparing the root height with the visible frame. For
        // example, a 1920 px screen with the visible bottom at 1100 gives a difference of 820.
        // That is above 640 (one third), so the spacer becomes 820 px tall and the form can scroll
        // above the keyboard.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect mRect = new Rect();
                layout_root.getWindowVisibleDisplayFrame(mRect);

                int screenHeight = layout_root.getRootView().getHeight();
                int heightDiff = screenHeight - mRect.bottom;
                //大于1/3高度则判定键盘弹出
                boolean isShow = heightDiff > screenHeight / 3;

                if (isShow) {
                    space.getLayoutParams().height = heightDiff;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }
            }
        };
        // Registered on every layout pass until onDestroy removes it.
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The title gets focus before the focus listener is attached below, so this first focus
        // does not pass through onFocusChange.
        et_title.requestFocus();

        service_id = getIntent().getStringExtra("service_id");
        service_type_id = getIntent().getStringExtra("service_type_id");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // When opened by id with type "16", the employ layout is set up before getDetail runs, so
        // et_job and et_email are bound by the time the detail response fills them.
        if ("16".equals(service_type_id)){
            ll_optional.setVisibility(View.GONE);
            showEmployUI();
        }

        if (!TextUtils.isEmpty(service_id)){
            getDetail(service_id);
        }
        et_title.setOnFocusChangeListener(this);
        et_note.setOnFocusChangeListener(this);

        // Must come after service_type_id is read from the intent, because the request picks its
        // id from that field first.
        reqDefaultPicUrls();
    }

    /**
     * Hides the service-type row and shows the job and email rows. It also binds et_job and
     * et_email, which stay null until this runs, while publish and getDetail's "16" branch read
     * them.
     */
    private void showEmployUI() {
        et_note.setHint(R.string.input_employ_description);
        $(R.id.layout_service_type).setVisibility(View.GONE);
        $(R.id.line_service_type).setVisibility(View.GONE);
        $(R.id.ll_job).setVisibility(View.VISIBLE);
        $(R.id.line_job).setVisibility(View.VISIBLE);
        $(R.id.ll_email).setVisibility(View.VISIBLE);
        $(R.id.line_email).setVisibility(View.VISIBLE);
        et_job = (EditText) $(R.id.et_job);
        et_email = (EditText) $(R.id.et_email);

        isEmploy = true;
    }

    /**
     * The id is chosen in this order: the intent's service_type_id, then typeInfo.service_id, then
     * "1". For example, opening with neither a type id nor a typeInfo requests the pictures for
     * "1".
     */
    private void reqDefaultPicUrls() {
        loading(true);
        String serviceId = service_type_id;
        if (TextUtils.isEmpty(serviceId)) {
            if (typeInfo != null) {
                serviceId = typeInfo.service_id;
            } else {
                serviceId = "1";
            }
        }
        HttpManager.post().url(WebAPI.DEFAULT_PIC)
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
                        // Only a non-empty list is shown. Each URL becomes an entry with rotation
                        // 0, and otherwise the visibility of llDefPics is left as it was.
                        if (baseResponse != null && baseResponse.data != null && baseResponse.data.size() > 0) {
                            List<ImageSelectAdapter.ImageInfo> list = new ArrayList<>();
                            for (String url: baseResponse.data) {
                                list.add(new ImageSelectAdapter.ImageInfo(url, 0));
                            }

                            defaultImageAdapter.setData(list);
                            llDefPics.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }


    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_pay_type:
                // The picker writes the chosen label text, not its index, into tv_pay_type, and
                // submit sends that text as pay_type.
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
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_publish:
                publish();
                break;
            default:break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logs every focus change at error level, including the view and its new state.
        Log.e("onFocusChange()", "v: "+v+" Focus: "+hasFocus);
        if (hasFocus) {
            // Gaining focus remembers the field; losing it runs checkChinese, so the user is
            // warned on leaving a field. The listener is attached only to the title and note
            // EditTexts, so both casts hold.
            cur_focus =(EditText) v;
        }else {
            checkChinese((EditText) v);
        }
    }

    /**
     *
     * @param edit the field to check
     * @return true if contains chinese
     */
    private boolean checkChinese(EditText edit) {
        boolean chinese = false;
        if (!AppApplication.getInstance().isChinese) {
            String st = edit.getText().toString();
            boolean rs = AppUtil.containChinese(st);
            chinese = rs;
        }
        if (chinese) {
            ToastUtil.showToast(R.string.please_input_english);
        }
        return chinese;
    }

    public void getDetail(String serviceId){
        // The loading dialog is made non-cancelable so the form cannot be used while the detail
        // request is running.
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
                // Any exception while filling the form, such as a null data field, is printed, and
                // the form keeps whatever was set before the failure.
                try {
                    HomeServiceDetailResponse.ServiceDetailInfo detailInfo = baseResponse.data;
                    et_title.setText(detailInfo.title);
                    et_note.setText(detailInfo.remark);
                    tv_service_type.setText(detailInfo.service_type);
                    service_type_id = detailInfo.service_type_id;
                    et_contact.setText(detailInfo.phone);
                    et_wechat.setText(detailInfo.wechat);
                    // Employ entries carry job and email; any other type carries pay type and
                    // price instead.
                    if ("16".equals(service_type_id)) {
                        et_job.setText(detailInfo.job);
                        et_email.setText(detailInfo.email);
                    } else {
                        tv_pay_type.setText(detailInfo.pay_type);
                        et_price.setText(detailInfo.payMoney);
                    }
                    // The old deadline is copied only when editing, so a resend needs a new one
                    // picked before publish passes.
                    if (isEdit){
                        tv_data.setText(detailInfo.end_time);
                    }

                    if (detailInfo.pic_urls != null && detailInfo.pic_urls.size() > 0) {
                        List<ImageSelectAdapter.ImageInfo> list = new ArrayList<>();
                        for (HomeServiceDetailResponse.ImageInfo imageInfo : detailInfo.pic_urls){
                            // Loaded pictures use their thumbnail URLs. uploadImage keeps entries
                            // starting with http by file name instead of uploading them again.
                            list.add(new ImageSelectAdapter.ImageInfo(imageInfo.thumbnail_pic, 0));
                        }
                        adapter.setData(list);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpManager.post().url(WebAPI.RECOMMEND_SERVICEDETAIL)
            .addParams("serviceId", serviceId)
            .execute(callback);
    }

    // 弹出选择器
    private void select(List<?> list, OptionsPickerView.OnOptionsSelectListener listener) {
        // A new picker is built on every call. setSelectOptions(1, 1, 1) preselects index 1, which
        // for the pay-type list is the second entry.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, listener)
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
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(1, 1, 1)//设置选择项
                .setOutSideCancelable(true)//点击外部dismiss default true
                .build();

        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * 校验输入并发布
     */
    private void publish() {

        // Counts the default pictures flagged as chosen; they are sent by file name and not
        // uploaded.
        int defPicCount = 0;
        for (ImageSelectAdapter.ImageInfo info : defaultImageAdapter.images){
            if (info.isChose){
                defPicCount++;
            }
        }

        Log.d(TAG, "publish() called --- count = " + defPicCount + "  images = " + adapter.images.size());
        // At least one and at most nine pictures in total are allowed: for example, 6 own pictures
        // plus 4 chosen defaults gives 10 and is rejected. The text checks that follow stop at the
        // first failure, each with its own toast.
        if (adapter.images.size() == 0 && defPicCount == 0){
            ToastUtil.showToast(getString(R.string.MIN_COUNT_PIC));
            return;
        }else if ((adapter.images.size() + defPicCount) > 9){
            ToastUtil.showToast(R.string.MAX_COUNT_PIC);
            return;
        }

        if (TextUtils.isEmpty(et_title.getText())){
            ToastUtil.showToast(R.string.input_title);
            return;
        }
        if (TextUtils.isEmpty(et_note.getText())){
            ToastUtil.showToast(R.string.please_input_service_description);
            return;
        }
        if (TextUtils.isEmpty(tv_service_type.getText())){
            ToastUtil.showToast(R.string.please_select_service_type);
            return;
        }
        if (TextUtils.isEmpty(et_contact.getText())){
            ToastUtil.showToast(R.string.please_input_contact);
            return;
        }
        // Accepts only eleven digits starting with 1, with the second and third digits limited to
        // the listed combinations, so spaces or a leading plus sign fail.
        if (!Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_contact.getText().toString())){
            ToastUtil.showToast(R.string.phone_format_invalid);
            return;
        }
        if (TextUtils.isEmpty(tv_data.getText())){
            ToastUtil.showToast(R.string.please_select_deadline);
            return;
        }
        // The focus-loss check only warns; these calls block publishing when the title or
        // description still contain Chinese text outside Chinese mode.
        if (checkChinese(et_title)){
            return;
        }
        if (checkChinese(et_note)){
            return;
        }
        // In the employ layout, job and email are required as well.
        if (isEmploy){
            if (TextUtils.isEmpty(et_job.getText())){
                ToastUtil.showToast(R.string.please_input_job);
                return;
            }
            if (TextUtils.isEmpty(et_email.getText())){
                ToastUtil.showToast(R.string.please_input_email);
                return;
            }
        }


        // Own pictures go through uploadImage, which calls submit once every file has a server
        // name. With none, submit runs directly.
        if (adapter.images.size() > 0){
            uploadImage(adapter.images);
        }else {
            // Clears names left from an earlier attempt so they are not sent again.
            iamge_url = null;
            submit();
        }

    }

    /**
     * Server-side picture names shared by uploadImage and submit: uploadImage fills it with
     * uploaded or existing names, and submit appends the chosen defaults. Null means nothing has
     * been collected.
     */
    private List<String> iamge_url;

    private void submit() {
        loading(true).setCancelable(false);
        // Appends the chosen default pictures after any names uploadImage collected, creating the
        // list if publish left it null.
        for (ImageSelectAdapter.ImageInfo imageInfo : defaultImageAdapter.images){
            if (iamge_url == null){
                iamge_url = new ArrayList<>();
            }
            try {
                if (imageInfo.isChose){
                    // Keeps the text after the last slash, e.g. "a/b/c.jpg" becomes "c.jpg".
                    iamge_url.add(imageInfo.image.substring(imageInfo.image.lastIndexOf('/') + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Joins the names with commas, e.g. ["x.jpg", "y.jpg"] gives "x.jpg,y.jpg".
        StringBuilder sb = new StringBuilder();
        if (iamge_url != null && iamge_url.size() > 0) {
            for (int i = 0; i < iamge_url.size(); i++){
                if (i > 0){
                    sb.append(",");
                }
                sb.append(iamge_url.get(i));
            }
        }

        // 提交数据
        HttpManager.Builder builder = HttpManager.post().url(WebAPI.RECOMMEND_ADDSERVICE)
                .addParams("service_type", tv_service_type.getText().toString())
                .addParams("title", et_title.getText().toString())
                .addParams("remark", et_note.getText().toString())
                .addParams("phone", et_contact.getText().toString())
                .addParams("wechat", et_wechat.getText().toString())
                .addParams("pay_type", tv_pay_type.getText().toString())
                .addParams("payMoney", et_price.getText().toString())
                .addParams("end_time", tv_data.getText().toString());

        // The type id comes from typeInfo when one was passed or chosen. For a loaded entry, the
        // block below adds service_type_id from the detail as well.
        if (typeInfo != null) {
            builder.addParams("service_type_id", typeInfo.service_id);
        }
        if (isEmploy){
            builder.addParams("hRRemark", et_note.getText().toString())
                    .addParams("job", et_job.getText().toString())
                    .addParams("email", et_email.getText().toString());
        }

        // For an existing entry the id is sent back. Without isEdit it is also marked with
        // resendType "1".
        if (service_id != null && service_id.length() > 0) {
            builder.addParams("id", service_id);
            if (service_type_id != null) {
                builder.addParams("service_type_id", service_type_id);
            }

            if (!isEdit){
                builder.addParams("resendType", "1");
            }
        }

        // pic_urls is added only when at least one name was collected.
        if (!TextUtils.isEmpty(sb.toString())) {
            builder.addParams("pic_urls", sb.toString());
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

            // On success this announces the publish on the EventBus, opens the demand list for the
            // chosen type name, and closes this screen.
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                loading(false);
                ToastUtil.showToast(R.string.publish_success);
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_PUBLISH_SERVICE_SUCCESS));
                ServiceDemandListActivity.start(ServiceDemandActivity.this, tv_service_type.getText().toString());
                finish();
            }
        });
    }


    /**
     * The image-grid position last tapped; read by the gallery picker call and by the
     * CHOOSE_REQUEST branch of onActivityResult.
     */
    private int mCount;

    /**
     * The source popup is created on first use and reused. Each choice continues only when the
     * permission helper returns true.
     */
    private void selectImage(){
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(ServiceDemandActivity.this)){
                        PictureUtil.getInstance().fromGallery(ServiceDemandActivity.this, mCount);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(ServiceDemandActivity.this)){
                        camera();
                    }
                }
            });
        }

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Camera and crop results are routed by these codes in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CROP = 8;
    /**
     * One file shared by the camera shot, the crop that follows and the crop result, so a new
     * camera call replaces the file the next crop and add will use.
     */
    private File image_temp;
    private void camera() {
        // A random name gives each shot its own file in the external cache.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".png");
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            fileUri = Uri.fromFile(image_temp);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read and write grants let the camera app write into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
    /**
     * Crops the shot in place: input and EXTRA_OUTPUT are the same URI, so the crop result case
     * adds image_temp's path.
     */
    private void crop(File picFile) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picFile);
        } else {
            fileUri = Uri.fromFile(picFile);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // 不开启人脸识别
        intent.putExtra("noFaceDetection", true);
        // 不以Bitmap格式返回
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void chooseData(){
        try {
            // Hides the soft keyboard first so it does not cover the date picker.
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built once and reused. The lower bound is now, the upper bound comes from
        // TimeUtil.getBeforDay(-30), and the wheel starts at today.
        if(pickerView==null){
            Calendar minCalendar = Calendar.getInstance();
            Calendar maxCalendar = Calendar.getInstance();
            Calendar mCurrDate = Calendar.getInstance();
            maxCalendar.setTime(TimeUtil.toDate(TimeUtil.getBeforDay(-30)));

            TimePickerView.OnTimeSelectListener listener = new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stores the date as zero-padded year-month-day, which submit sends as
                    // end_time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    tv_data.setText(sdf.format(date));
                }
            };

            pickerView = new TimePickerView.Builder(this, listener)
                    //年月日时分秒 的显示与否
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
                    .setDate(mCurrDate)
                    .setRangDate(minCalendar, maxCalendar)
                    .setLabel("","","","","","")
                    .isCenterLabel(true)
                    .build();
        }

        pickerView.show();
    }

    /**
     * Splits the pictures into ones already on the server (starting with http), which are kept by
     * file name, and local files. Each local file is compressed and uploaded, and its returned
     * name is added. Submit runs when the list size reaches the total: for example, with 3
     * pictures and 1 remote, the list starts at 1 and reaches 3 after both uploads.
     */
    private void uploadImage(final List<ImageSelectAdapter.ImageInfo> images){
        loading(true);
        // Recreated on every attempt, so names from a failed try are dropped.
        iamge_url = new ArrayList<>(images.size());

        List<ImageSelectAdapter.ImageInfo> unUploadImages = new ArrayList<>();
        for (ImageSelectAdapter.ImageInfo info : images) {
            try {
                if (info.image.startsWith("http")) {
                    iamge_url.add(info.image.substring(info.image.lastIndexOf('/') + 1));
                } else {
                    unUploadImages.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With nothing local to upload, the list is already complete.
        if (unUploadImages.size() == 0) {
            submit();
            return;
        }

        for (int i = 0; i < unUploadImages.size(); ++i) {
            ImageSelectAdapter.ImageInfo info = unUploadImages.get(i);
            float rotation = info.rotation;
            // Each local picture gets its own temporary JPEG so the concurrent compressions do not
            // overwrite each other.
            File temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            // Compression applies the picture's stored rotation before the upload starts.
            ImageCompressHelper.process(new File(info.image), temp, rotation, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File bmp) {
                    Log.e("ImageCompress", "onSuccess() " + bmp);
                    HttpManager.getInstance().uploadFile("http://img.veldador.com/", bmp, new HttpManager.ResponseCallback() {
                        @Override
                        public void onFail() {
                            // Any failure hides the loading dialog and shows a toast; submit is
                            // not called for that attempt.
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onSuccess(Object object) {
                            // Names are added in completion order, which need not match the grid
                            // order.
                            iamge_url.add((String) object);
                            if (iamge_url.size() == images.size()) {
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
     * Asks for confirmation before leaving so the form is not dropped by accident.
     */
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
     * Reaches the base back behaviour from inside the dialog callback; calling onBackPressed there
     * would show the dialog again.
     */
    private void onBackPressedSuper(){
        super.onBackPressed();
    }

    /**
     * Overrides of the BaseActivity hooks, left empty; responses here go through per-request
     * callbacks.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ImageSelectHelper first, whatever its code or status; only
        // RESULT_OK results are handled below.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // A finished shot goes straight to cropping the same file.
                    crop(image_temp);
                    break;
                case REQUEST_CODE_CROP:
                    adapter.addData(image_temp.getAbsolutePath());
                    break;
                case REQUEST_SERVICE_TYPE:
                    // Replaces the type with the one returned and shows its name; the name is left
                    // unchanged if no type came back.
                    typeInfo = data.getParcelableExtra("typeInfo");
                    if (typeInfo != null) {
                        tv_service_type.setText(typeInfo.service_name);
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                // 图片、视频、音频选择结果回调
                    List<String> dataList = new ArrayList<>();
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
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

                        dataList.add(path);
                    }
                    // A tap recorded at position 9 replaces the whole list with this selection;
                    // any other position appends it.
                    if (mCount == 9) {
                        List<ImageSelectAdapter.ImageInfo> menuList = new ArrayList<>();
                        for (String path: dataList
                                ) {
                            menuList.add(new ImageSelectAdapter.ImageInfo(path, 0));
                        }
                        adapter.setData(menuList);
                    } else {
                        List<ImageSelectAdapter.ImageInfo> menuList = new ArrayList<>();
                        for (String path: dataList
                                ) {
                            menuList.add(new ImageSelectAdapter.ImageInfo(path, 0));
                        }
                        adapter.addData(menuList);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Removes the keyboard listener added in initViews so it does not outlive this screen.
        layout_root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Closes ImageCompressHelper and drops the detail callback before the base teardown.
        ImageCompressHelper.close();
        callback = null;
        super.onDestroy();

    }
}
