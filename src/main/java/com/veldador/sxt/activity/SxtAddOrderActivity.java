/*
 * Builds the screen for creating or editing an order: business type, serial number, client name,
 * currency, receivable amount and up to three attachment images. initView reads the page type and
 * mode from the Intent, loads the business and currency code lists from the server and wires the
 * image grid; in edit mode it also fills the fields from the passed OrderBean. On commit,
 * checkInfo validates the fields, local images are compressed and uploaded, and the address string
 * becomes the enclosure. submit (add) or updateInfo (edit) then sends the form, posts an EventBus
 * event and closes the screen. Camera photos go through capture, then crop, then into the grid via
 * onActivityResult.
 */
package com.veldador.sxt.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.adapter.ImageSelectAdapter;
import com.veldador.kjds.utils.ImagePreviewFragment;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.BusinessType;
import com.veldador.sxt.bean.CurrencyType;
import com.veldador.sxt.bean.OrderBean;
import com.veldador.sxt.widget.SelectTypePopupWindow;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.kjds.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建合同界面/申报收汇界面
 */

public class SxtAddOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * TYPE_HT, TYPE_BG and TYPE_TD are page types that pick the title in initView and map through
     * setOrderType to the order_type codes HT, BGD and TD. They are non-final, so they are
     * compared with == rather than used as switch labels.
     */
    public static  int TYPE_HT = 1;
    public static int TYPE_BG = 2;
    public static int TYPE_TD = 3;
    /**
     * TYPE_ADD and TYPE_EDIT are the page modes carried in the "mode" extra; only these two values
     * change the layout, and a missing extra (-1) closes the screen.
     */
    public static int TYPE_ADD= 4;
    public static int TYPE_EDIT= 5;

    /**
     * These codes are shared by permission requests and startActivityForResult: 1 leads to
     * selectImage, 6 serves both the camera permission and the capture result, 8 the crop result.
     * They must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CAMERA = 6;
    private static final int REQUEST_CODE_CROP = 8;
    private TextView tv_title;
    private TextView tv_business_type;
    private ImageView iv_back;
    private EditText et_order_id;
    private EditText et_order_no;
    private LinearLayout ll_business_type;
    private EditText et_client_name;
    private TextView tv_currency_type;
    private LinearLayout ll_currency_type;
    private EditText et_receivable_amount;
    private RecyclerView rv_contract_image;
    private Button btn_commit;
    private Button btn_delete;
    private TextView tv_right;
    private SelectTypePopupWindow window;
    private ImageSelectAdapter adapter;
    /**
     * Read from the "type" extra; the edit-mode start method does not put it, so it is -1 when
     * editing.
     */
    private int pageType;
    private List<String> businessList;
    private List<String> currencyList;
    /**
     * 选择类型的dialog的选择，1为业务类型，2为币种
     */
    public int choose_business=1;
    public int choose_currency=2;
    private int pageMode;
    private OrderBean info;
    /**
     * Count reported by the adapter's onSelect and passed to the gallery picker as the selection
     * limit; it is only updated on the permission path of onSelect.
     */
    private int mCount;
    public static String TYPE_BUSINESS = "getbusiness";//业务类型
    public static String TYPE_CURRENCY = "getcurrency";//币种
    private List<BusinessType> businessType;
    private List<CurrencyType> currencyType;
    /**
     * Number of local images still awaiting compression; the callback that brings it to zero in
     * upLoadFile starts the single batch upload.
     */
    private int uploadCount = 0;
    /**
     * Collects already-uploaded addresses, each followed by "|", so they can be joined with the
     * server reply for newly uploaded files.
     */
    private StringBuilder builder= new StringBuilder();
    /**
     * Local files to upload; each entry is replaced in place by its compressed copy before the
     * batch upload.
     */
    private List<File> image_upload = new ArrayList<>();
    /**
     * Final enclosure string sent by submit or updateInfo.
     */
    private String pic;
    private SelectPopupWindow popupWindow;
    /**
     * Target file shared by camera() and crop(); the crop writes over it and its path is what
     * enters the grid.
     */
    private File image_temp;


    /**
     * Launches in add mode with a page type. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it.
     */
    public static void start(Context context, int pagetype, int pageMode) {
        Intent starter = new Intent();
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("type",pagetype);
        starter.putExtra("mode",pageMode);
        starter.setClass(context, SxtAddOrderActivity.class);
        context.startActivity(starter);
    }
    /**
     * Launches with an existing order for edit mode; no "type" extra is set, so pageType becomes
     * -1 and setOrderType sends null as order_type.
     */
    public static void start(Context context, int pageMode,OrderBean bean) {
        Intent starter = new Intent();
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("mode",pageMode);
        starter.putExtra("bean",bean);
        starter.setClass(context, SxtAddOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }


    /**
     * Extras are read first because the title, the visible buttons and the prefilled fields all
     * depend on them.
     */
    private void initView() {
        pageType = getIntent().getIntExtra("type", -1);
        pageMode = getIntent().getIntExtra("mode", -1);
        info = (OrderBean) getIntent().getSerializableExtra("bean");
        tv_title=(TextView)findViewById(R.id.tv_title);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_business_type=(TextView)findViewById(R.id.tv_business_type);
        tv_currency_type =(TextView)findViewById(com.veldador.sxyx.R.id.tv_currency_type);
        et_order_id=(EditText)findViewById(com.veldador.sxyx.R.id.et_order_id);
        et_order_no=(EditText)findViewById(com.veldador.sxyx.R.id.et_order_no);
        et_client_name=(EditText)findViewById(com.veldador.sxyx.R.id.et_client_name);
        et_receivable_amount=(EditText)findViewById(com.veldador.sxyx.R.id.et_receivable_amount);
        ll_business_type=(LinearLayout)findViewById(R.id.ll_business_type);
        ll_currency_type =(LinearLayout) findViewById(com.veldador.sxyx.R.id.ll_currency_type);
        rv_contract_image = (RecyclerView) findViewById(com.veldador.sxyx.R.id.rv_contract_image);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_delete =(Button)findViewById(com.veldador.sxyx.R.id.btn_delete);

        ll_business_type.setOnClickListener(this);
        ll_currency_type.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        adapter = new ImageSelectAdapter();
        // A mode of -1 means no "mode" extra; finish() only schedules closing, so the rest of
        // initView still runs.
        if(pageMode!=-1){
            if (pageMode==TYPE_ADD){
                if(pageType==TYPE_HT){
                    tv_title.setText(R.string.new_contract);
                }else if(pageType==TYPE_BG){
                    tv_title.setText(R.string.new_bill_of_entry);
                }else if(pageType==TYPE_TD){
                    tv_title.setText(R.string.new_lading_bill);
                }
            }else if (pageMode == TYPE_EDIT){
                tv_title.setText(getString(R.string.edit_order));
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(getString(R.string.submit));
                btn_commit.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                // Business and currency names are not set here; getType resolves them from the
                // codes once the lists arrive.
                show(info);
            }
        }else {
            finish();
        }
        window = new SelectTypePopupWindow(this);
        // Both lists load asynchronously; until they arrive, businessList, currencyList and the
        // code lookups used by submit are null.
        getType(TYPE_BUSINESS);
        getType(TYPE_CURRENCY);

        initSelectModule(rv_contract_image, adapter);
    }

    /**
     * Three-column grid capped at three images; the adapter's listener drives picking and
     * previewing.
     */
    private void initSelectModule(RecyclerView mRecyclerView, ImageSelectAdapter mAdapter) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setMaxCount(3);
        initAdapterListener(mAdapter);
    }

    private void initAdapterListener(final ImageSelectAdapter mAdapter) {
        mAdapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                // Above API 16 storage permission is requested first, and onPermissionsGranted
                // with REQUEST_CODE_SELECT then opens selectImage. The older path skips the
                // request and leaves mCount unchanged.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mCount = count;
                    requestPermission(REQUEST_CODE_SELECT,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    selectImage();
                }
            }

            @Override
            public void onPreview(int index) {
                // Gathers the paths of every image in the grid so the preview can page through
                // them, starting at the tapped index.
                ArrayList<String> images = new ArrayList<>();
                for (ImageSelectAdapter.ImageInfo info : mAdapter.images) {
                    images.add(info.image);
                }
                ImagePreviewFragment previewFragment = ImagePreviewFragment.newInstance(images, index);
                previewFragment.setImageInfo(mAdapter.images);
                previewFragment.show(getSupportFragmentManager(), "o.o");
            }
        });
    }

    /**
     * Fills the text fields from the order; the "|"-joined enclosure is split into grid entries by
     * getPicList.
     */
    private void show(OrderBean info) {
        et_order_id.setText(info.getOrder_code());
        et_order_no.setText(info.getDy_number());
        et_client_name.setText(info.getCusname());
        et_receivable_amount.setText(info.getReceivable_money());
        adapter.addData(getPicList(this.info.getEnclosure()));

    }

    @Override
    public void onClick(View v) {
        // The ids come from two resource classes, this module's R and com.veldador.sxyx.R,
        // matching where each view was looked up in initView.
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_commit:
                // isFastDoubleClick drops a quick second tap so the same request is not sent
                // twice.
                if (UIHelper.isFastDoubleClick()) return;
                checkInfo();
                break;
            case com.veldador.sxyx.R.id.btn_delete:
                if (UIHelper.isFastDoubleClick()) return;
                deleteOrder(info.getOrder_id());
                break;
            case R.id.ll_business_type:
                initWindow(choose_business);

                break;
            case com.veldador.sxyx.R.id.ll_currency_type:
                initWindow(choose_currency);

                break;
            // In edit mode btn_commit is hidden and tv_right is the submit control, so both run
            // the same check.
            case R.id.tv_right:
                if (UIHelper.isFastDoubleClick()) return;
                checkInfo();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast; at least one image
     * is required before upLoadImg starts.
     */
    private void checkInfo() {
        if(isEmpty(tv_business_type)){
            ToastUtil.getInstance().show(getString(R.string.receipt_choose_business_type));
            return;
        }
        if(isEmpty(et_order_no)){
            ToastUtil.getInstance().show(R.string.sxt_input_serial_number);
            return;
        }
        if(isEmpty(et_client_name)){
            ToastUtil.getInstance().show(getString(R.string.sxt_input_name));
            return;
        }
        if(isEmpty(tv_currency_type)){
            ToastUtil.getInstance().show(getString(R.string.choose_currency));
            return;
        }
        if(isEmpty(et_receivable_amount)){
            ToastUtil.getInstance().show(getString(R.string.sxt_input_receivable_amount));
            return;
        }
        if (adapter.images.size()==0){
            ToastUtil.getInstance().show(R.string.upload_attachments);
            return;
        }
        upLoadImg();
    }

    /**
     * One popup is reused and its click callback is replaced each time, so the chosen string lands
     * in the field for the requested type. The list passed is null if getType has not finished.
     */
    private void initWindow(final int type) {
        if(type==choose_business){
            window.setContent(getString(R.string.business_type),businessList);
            window.setClick(new SelectTypePopupWindow.Button_back() {
                @Override
                public void click(String content) {
                    tv_business_type.setText(content);
                }
            });
            window.show(btn_commit);
        }else if(type==choose_currency){
            window.setContent(getString(R.string.currency),currencyList);
            window.setClick(new SelectTypePopupWindow.Button_back() {
                @Override
                public void click(String content) {
                    tv_currency_type.setText(content);
                }
            });
            window.show(btn_commit);
        }
    }


    /**
     * 显示加载并上传附件
     */
    private void upLoadImg() {
        // The indicator is turned off by whichever upload or submit callback ends the flow.
        loading(true);
        UpLoadPic(adapter);
    }

    /**
     * 已上传的地址用“|”拼接，本地图片交给upLoadFile上传
     *
     * @param adapter
     */
    private void UpLoadPic(ImageSelectAdapter adapter) {
        // Counter, file list and builder are reset because an earlier attempt may have left them
        // filled.
        uploadCount = 0;
        image_upload.clear();
        if(builder.toString().length()!=0){
            builder.delete(0, builder.toString().length());
        }
        if(adapter.images.size()!=0){
            for(int i=0; i<adapter.images.size(); i++ ){
                String path=adapter.images.get(i).image;
                // Paths starting with "http" count as already uploaded and are only joined; all
                // others are local files to compress and upload.
                if(!path.startsWith("http")){
                    uploadCount++;
                    image_upload.add(new File(path));
                }else{
                    builder.append(path);
                    builder.append("|");
                }
            }
            if(uploadCount!=0){
                upLoadFile(image_upload);
            }else{
                // Only remote images: the trailing "|" is cut, so entries A and B give "A|B|" and
                // then "A|B". This branch calls updateInfo whatever the page mode.
                pic = builder.toString().substring(0,builder.toString().length()-1);
                updateInfo();
            }
        }
    }


    /**
     * 压缩全部图片后一起上传
     */
    private void upLoadFile(final List<File> image_upload) {
        // Each file is compressed into a randomly named jpg in the external cache. index is
        // captured so each compressed file replaces its own slot and the order is kept.
        for (int i = image_upload.size() - 1; i >= 0; i--) {
            final int index = i;
            final  File file = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.process(image_upload.get(i), file, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File cacheFile) {
                    uploadCount--;
                    image_upload.set(index,cacheFile);
                    // Compressions may finish in any order; only the callback that brings the
                    // count to zero starts the upload, by which point every slot holds a
                    // compressed file. If one compression fails, its decrement never happens and
                    // the upload does not start.
                    if (uploadCount == 0) {
                        HttpManager.getInstance().uploadFiles(SxtAPI.UPLOADIMAGE, image_upload, new HttpManager.ResponseCallbackWrapper() {
                            @Override
                            public void onError(int errorCode, String reason) {
                                loading(false);
                            }

                            @Override
                            public void onFail() {
                                loading(false);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                loading(false);
                                // In add mode the reply alone becomes the enclosure and submit
                                // creates the order. In edit mode it is appended after the kept
                                // addresses, which already end with "|".
                                if(pageMode==TYPE_ADD){
                                    pic =(String) data;
                                    submit();
                                }else if(pageMode==TYPE_EDIT){
                                    builder.append((String) data);
                                    pic =builder.toString();
                                    updateInfo();
                                }
                            }
                        });
                    }
                }

                // Stops the loading indicator and shows a network error; other compressions still
                // running complete without triggering an upload.
                @Override
                public void onFail() {
                    loading(false);
                    ToastUtil.getInstance().showNetError();
                }
            });
        }
    }

    /**
     * Posts a new order. Display names go back to server codes through setBusinessType and
     * setCurrencyType, which return null when no loaded entry matches; the paybank value is fixed.
     */
    private void submit() {
        HttpManager.getInstance().post().url(WebAPI.POSTNEWORDER)
                .addParams("business_type", setBusinessType(tv_business_type.getText().toString()))
                .addParams("order_type",setOrderType(pageType))
                .addParams("dy_number",et_order_no.getText().toString())
                .addParams("cusname",et_client_name.getText().toString())
                .addParams("currency",setCurrencyType(tv_currency_type.getText().toString()))
                .addParams("receivable_money",et_receivable_amount.getText().toString())
                .addParams("paybank","建设银行")
                .addParams("enclosure",pic)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show(getString(R.string.submission_failed));
                    }

                    @Override
                    public void onError(String reason) {
                        loading(false);
                        super.onError(reason);
                        ToastUtil.getInstance().show(reason);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        ToastUtil.getInstance().show(getString(R.string.submission_success));
                        // The screen closes, then EVENT_ADD_RECEIPT_ORDER is posted so subscribers
                        // can react to the new order.
                        finish();
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_RECEIPT_ORDER));
                    }
                });
    }

    /**
     * Sends the same parameters as submit, but with PUT to the order's own path built from the
     * edited bean's order id. Success posts EVENT_UPDATE_RECEIPT_ORDER before closing.
     */
    private void updateInfo() {
        HttpManager.getInstance().post().url(WebAPI.POSTNEWORDER + "/" + info.getOrder_id())
                .addParams("business_type", setBusinessType(tv_business_type.getText().toString()))
                .addParams("order_type",setOrderType(pageType))
                .addParams("dy_number",et_order_no.getText().toString())
                .addParams("cusname",et_client_name.getText().toString())
                .addParams("currency",setCurrencyType(tv_currency_type.getText().toString()))
                .addParams("receivable_money",et_receivable_amount.getText().toString())
                .addParams("paybank","建设银行")
                .addParams("enclosure",pic)
                .put(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onError(int errorCode, String reason) {
                        loading(false);
                        ToastUtil.getInstance().show(reason);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show(getString(R.string.submission_failed));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        ToastUtil.getInstance().show(getString(R.string.submission_success));
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_UPDATE_RECEIPT_ORDER));
                        finish();
                    }
                });
    }

    /**
     * Deletes by order id through execDel, sending the user token as a parameter; no loading
     * indicator is shown. Success posts EVENT_DELETE_RECEIPT_ORDER and closes.
     */
    private void deleteOrder(String order_id) {
        HttpManager.post().url(WebAPI.POSTNEWORDER + "/" + order_id)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onError(int errorCode, String reason) {
                        ToastUtil.getInstance().show(reason);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().show(getString(R.string.submission_failed));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.getInstance().show(getString(R.string.submission_success));
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_DELETE_RECEIPT_ORDER));
                        finish();
                    }
                });
    }

    /**
     * Both overloads treat whitespace-only text as empty; EditText arguments resolve to this
     * overload at compile time because it is the more specific type.
     */
    private boolean isEmpty(EditText view) {
        return view.getText().toString().trim().length() == 0;
    }

    private boolean isEmpty(TextView view) {
        return view.getText().toString().trim().length() == 0;
    }
    /**
     *  把“|”分隔的附件地址拆成图片列表
     * @param enclosure
     * @return
     */
    private List<ImageSelectAdapter.ImageInfo> getPicList(String enclosure) {
        List<ImageSelectAdapter.ImageInfo> imageInfoList = new ArrayList<>();
        // The "|" is escaped because split takes a regex in which a bare | means alternation;
        // "A|B" gives two entries, each built with 0F as the gallery path also does.
        String[] split = enclosure.split("\\|");
        for (int i = 0; i < split.length; i++) {
            ImageSelectAdapter.ImageInfo imageInfo = new ImageSelectAdapter.ImageInfo(split[i],0F);
            imageInfoList.add(imageInfo);
        }
        return imageInfoList;
    }


    @Override
    protected int getLayout() {
        return com.veldador.sxyx.R.layout.activity_sxt_addorder;
    }

    /**
     * Linear search from display name to code: the first match wins, and null is returned if none
     * matches. It iterates businessType, so getType must have completed first.
     */
    private String setBusinessType(String type_name) {
        for(BusinessType type : businessType){
            if(type.getMy_name().equals(type_name)){
                return type.getType();
            }
        }
        return null;
    }
    /**
     * Maps the page type to the order_type code; any other value, such as -1 in edit mode, gives
     * null.
     */
    private String setOrderType(int type) {
        if(type==TYPE_HT){
            return "HT";
        }else if(type==TYPE_BG){
            return "BGD";
        }else if(type==TYPE_TD){
            return "TD";
        }
        return null;
    }
    private String setCurrencyType(String type_name) {
        for(CurrencyType type : currencyType){
            if(type.getCur_name().equals(type_name)){
                return type.getType();
            }
        }
        return null;
    }


    /**
     * Reverse lookups from code to display name, used to prefill the type fields in edit mode;
     * null when the code is absent from the loaded list.
     */
    private String getTypeBusiness(String type_code) {
        for(BusinessType type : businessType){
            if(type.getType().equals(type_code)){
                return type.getMy_name();
            }
        }
        return null;
    }


    private  String getCurrencyType(String type_code) {
        for(CurrencyType type : currencyType){
            if(type.getType().equals(type_code)){
                return type.getCur_name();
            }
        }
        return null;
    }
    private void getType(String url) {
        // For type getcurrency the URL is WebAPI.GETTYPE followed by ?token=<user
        // token>&type=getcurrency; the same type string then picks which callback parses the
        // reply.
        final String url_ =String.format("%s?token=%s&type=%s",WebAPI.GETTYPE,UserInfoCache.getInstance().getUserInfo().userCenterToken,url);
        if (url.equals(TYPE_BUSINESS)){
            HttpManager.getInstance().get(url_, new HttpManager.ResponseCallbackWrapper2<List<BusinessType>>() {
                @Override
                public void onSuccess(List<BusinessType> types) {
                    businessType=types;
                    businessList = new ArrayList<>();
                    for(BusinessType type : businessType){
                        businessList.add(type.getMy_name());
                    }
                    // In edit mode the name can only be resolved once this list exists, which is
                    // why show() leaves the field empty.
                    if (pageMode==TYPE_EDIT){
                        tv_business_type.setText(getTypeBusiness(info.getBusiness_type()));
                    }

                }

                // Errors and failures are ignored, so businessType and businessList stay null and
                // the popup gets no list.
                @Override
                public void onError(int errorCode, String reason) {

                }

                @Override
                public void onFail() {

                }
            });
        }else if(url.equals(TYPE_CURRENCY)){
            HttpManager.getInstance().get(url_, new HttpManager.ResponseCallbackWrapper2<List<CurrencyType>>() {
                @Override
                public void onSuccess(List<CurrencyType> types) {
                    currencyType=types;
                    currencyList = new ArrayList<>();
                    for(CurrencyType type : currencyType){
                        currencyList.add(type.getCur_name());
                    }
                    // Same late prefill as for the business type, using the order's currency code.
                    if (pageMode==TYPE_EDIT){
                        tv_currency_type.setText(getCurrencyType(info.getCurrency()));
                    }
                }

                @Override
                public void onError(int errorCode, String reason) {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Hides the keyboard, then offers gallery or camera in a popup at the bottom of the decor
     * view.
     */
    private void selectImage() {
        UIHelper.hintKeyBoard(this);
        popupWindow = new SelectPopupWindow(this);
        popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
            @Override
            public void onGallery() {
                // Picks up to mCount images; the chosen paths enter the grid as local files and
                // are uploaded on commit.
                ImageSelectHelper.getInstance().select(SxtAddOrderActivity.this, mCount, new ImageSelectHelper.OnSelectListener() {
                    @Override
                    public void onComplete(List<String> list) {
                        List<ImageSelectAdapter.ImageInfo> imageList = new ArrayList<>();
                        for (String path : list) {
                            imageList.add(new ImageSelectAdapter.ImageInfo(path, 0F));
                        }
                        adapter.addData(imageList);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void onCamera() {
                // Camera permission is requested each time; a grant continues in
                // onPermissionsGranted, which calls camera().
                requestPermission(REQUEST_CODE_CAMERA,new String[]{Manifest.permission.CAMERA});
            }
        });
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resumes the action that asked for permission, chosen by request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if(requestCode == REQUEST_CODE_SELECT){
            selectImage();
        }else if(requestCode == REQUEST_CODE_CAMERA){
            camera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only a denied camera permission shows a dialog, whose confirm asks again; a denied
        // storage permission does nothing further.
        if(requestCode == REQUEST_CODE_CAMERA){
            DialogHelper.show(this, R.string.ok, R.string.ok, com.veldador.kdb.R.string.empty, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    requestPermission(REQUEST_CODE_CAMERA,new String[]{Manifest.permission.CAMERA});
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void camera() {
        // The photo is written to this cache file rather than returned in the Intent, so crop()
        // and the grid can use its path.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(image_temp);
        } else {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void crop(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        // The same Uri is both input and output, so the cropped image overwrites image_temp;
        // return-data false keeps the bitmap out of the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so gallery results reach ImageSelectHelper; the camera and crop codes
        // are handled below.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A successful capture starts the crop, and a successful crop adds image_temp's path
            // to the grid. A cancelled capture or crop adds nothing.
            if (requestCode == REQUEST_CODE_CAMERA) {
                crop(image_temp);
            } else if (requestCode == REQUEST_CODE_CROP) {
                adapter.addData(image_temp.getAbsolutePath());
            }
        }
    }
}
