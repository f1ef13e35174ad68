/*
 * Runs a form that creates a new order or edits an existing one, chosen by the "pageType" extra.
 * On open it fetches three type lists from the server and, in edit mode, the order's details to
 * pre-fill the fields. Each of three image sections (contract, declaration, lading) holds up to
 * three pictures, taken from the gallery or from the camera followed by a crop. On commit the form
 * is validated, then the images are compressed and uploaded one section at a time, top, then
 * middle, then bottom. Each section's server paths are stored as a pipe-joined string, and the
 * whole form is then POSTed (add) or PUT (edit). The upload steps share uploadCount, builder and
 * image_upload, so only one section may be in progress at a time.
 */
package com.veldador.sxt.activity;

import android.Manifest;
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

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.adapter.ImageSelectAdapter;
import com.veldador.kjds.utils.ImagePreviewFragment;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxt.R;
import com.veldador.sxyx.Bean.OrderTypesBean;
import com.veldador.sxt.bean.ReceiptOrderDetaiBean;
import com.veldador.sxyx.Untils.CommonSelectTypePopWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.kjds.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AddOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_contact_type,tv_customs_clearance_type,tv_business_type;
    private ImageView iv_back;
    private EditText et_order_id,et_customs_clearance_number,et_bill_of_lading_number,et_contract_number;
    private LinearLayout ll_contract_type,ll_customs_clearance_type,ll_business_type;
    private Button btn_commit;
    private RecyclerView rv_contract_image,rv_declaration_image,rv_lading_image;
    /**
     * Replaced in init by the intent extra, which falls back to -1 when absent; with -1 neither
     * branch of the switches in initView and upLoadImg matches.
     */
    private int pageType = 1;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    /**
     * Each list stays null until its getOrderTypes response arrives; getType returns "" for a null
     * list, so submitting before the lists load sends empty type codes.
     */
    private List<OrderTypesBean> contractTypeBean,customsClearanceTypeBean,businessTypeBean;
    /**
     * Top, middle and bottom feed the contract, declaration and lading grids in that order,
     * matching TYPE_TOP, TYPE_MIDDLE and TYPE_BOTTOM.
     */
    private ImageSelectAdapter topAdapter, middleAdapter, bottomAdapter;
    private String id;
    /**
     * Pipe-separated image paths for each section, filled by the upload chain just before the
     * final request reads them; they start as "" so a section with no images sends an empty value.
     */
    private String contract_pic = "",middle_pic = "",bottom_pic = "";
    private SelectPopupWindow popupWindow;
    /**
     * REQUEST_CODE_SELECT is a permission request code and REQUEST_CODE_CROP an activity result
     * code; REQUEST_CODE_CAMERA is used as both, once for the camera permission and once for the
     * capture result.
     */
    private static final int REQUEST_CODE_CROP = 8;
    private static final int REQUEST_CODE_SELECT = 1;
    private static final int REQUEST_CODE_CAMERA = 6;
    /**
     * One file serves as the camera output and then as the crop output, and onActivityResult adds
     * its path to a grid, so it must stay the same object across the capture and crop round trip.
     */
    private File image_temp;
    /**
     * These values equal the 1, 2 and 3 stored in the type field, which is why the two can be
     * compared directly.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_BOTTOM = 3;
    /**
     * The selection count reported by the adapter is kept here because gallery selection happens
     * later, after the permission callback, and is passed to ImageSelectHelper as its limit.
     */
    private int mCount;

    @Override
    protected int getLayout() {
        return com.veldador.sxyx.R.layout.activity_add_order;
    }

    /**
     * Opens the form in edit mode for the given order id; FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it.
     */
    public static void start(Context context,String id) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageType",TYPE_EDIT);
        intent.putExtra("id",id);
        intent.setClass(context, AddOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens an empty form in add mode; no id extra is set, so the id field stays null.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageType",TYPE_ADD);
        intent.setClass(context, AddOrderActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        pageType = getIntent().getIntExtra("pageType",-1);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        TextView tv_title = $(R.id.tv_title);
        iv_back = $(R.id.iv_back);
        et_order_id = $(com.veldador.sxyx.R.id.et_order_id);
        ll_contract_type = $(com.veldador.sxyx.R.id.ll_contract_type);
        tv_contact_type = $(com.veldador.sxyx.R.id.tv_contact_type);
        ll_customs_clearance_type = $(com.veldador.sxyx.R.id.ll_customs_clearance_type);
        tv_customs_clearance_type = $(com.veldador.sxyx.R.id.tv_customs_clearance_type);
        ll_business_type = $(R.id.ll_business_type);
        tv_business_type = $(R.id.tv_business_type);
        et_customs_clearance_number = $(com.veldador.sxyx.R.id.et_customs_clearance_number);
        et_bill_of_lading_number = $(com.veldador.sxyx.R.id.et_bill_of_lading_number);
        btn_commit = $(R.id.btn_commit);
        rv_contract_image = $(com.veldador.sxyx.R.id.rv_contract_image);
        rv_declaration_image = $(com.veldador.sxyx.R.id.rv_declaration_image);
        rv_lading_image = $(com.veldador.sxyx.R.id.rv_lading_image);
        et_contract_number = $(com.veldador.sxyx.R.id.et_contract_number);
        iv_back.setOnClickListener(this);
        ll_contract_type.setOnClickListener(this);
        ll_business_type.setOnClickListener(this);
        ll_customs_clearance_type.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        topAdapter = new ImageSelectAdapter();
        middleAdapter = new ImageSelectAdapter();
        bottomAdapter = new ImageSelectAdapter();
        initSelectModule(rv_contract_image,topAdapter);
        initSelectModule(rv_declaration_image,middleAdapter);
        initSelectModule(rv_lading_image,bottomAdapter);
        // The three requests run in parallel and may finish in any order; getOrderTypes maps "1",
        // "2" and other codes to the customs clearance, contract and business lists.
        getOrderTypes("1");
        getOrderTypes("2");
        getOrderTypes("3");


        switch (pageType) {
            case TYPE_ADD:
                tv_title.setText(R.string.New_order);
                btn_commit.setText(R.string.submit);
                break;
            case TYPE_EDIT:
                tv_title.setText(R.string.edit_order);
                btn_commit.setText(R.string.save);
                // The detail response fills text fields with labels; the type dropdown lists load
                // on their own and are only matched against those labels later, in getType.
                getOrderDetails(id);
                break;
        }
    }

    /**
     * Each grid has three columns and a cap of three images, so a full section fits in a single
     * row.
     */
    private void initSelectModule(RecyclerView rv,ImageSelectAdapter adapter) {
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter);
        adapter.setMaxCount(3);
        initAdapterListener(adapter);
    }

    private void initAdapterListener(final ImageSelectAdapter adapter) {
        adapter.setEventListener(new ImageSelectAdapter.EventListener() {
            @Override
            public void onSelect(int selectCount) {
                // Records the section in the activity-wide type field instead of passing it along,
                // because the permission callback and the crop result read it later to know which
                // grid receives the image.
                if (adapter == topAdapter)
                    type = 1;
                else if (adapter == middleAdapter)
                    type = 2;
                else if (adapter == bottomAdapter)
                    type = 3;

                    // On API levels above 16 the storage permissions are requested first, and
                    // selectImage runs from onPermissionsGranted with REQUEST_CODE_SELECT; older
                    // levels go straight to selection.
                    if (Build.VERSION.SDK_INT > 16) {
                        mCount = selectCount;
                        requestPermission(REQUEST_CODE_SELECT, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    } else {
                        selectImage(type);
                    }
            }

            @Override
            public void onPreview(int position) {
                // The preview gets the plain path list plus the ImageInfo list itself, and opens
                // at the tapped position.
                ArrayList<String> images = new ArrayList<>();

                for (ImageSelectAdapter.ImageInfo image : adapter.images) {
                    images.add(image.image);
                }
                ImagePreviewFragment imagePreviewFragment = ImagePreviewFragment.newInstance(images, position);
                imagePreviewFragment.setImageInfo(adapter.images);
                imagePreviewFragment.show(getSupportFragmentManager(), "o.o");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each type row opens a popup over the matching loaded list and writes the chosen item's
        // msg into its text view; the code sent to the server is recovered from that label later
        // by getType.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case com.veldador.sxyx.R.id.ll_contract_type:
                new CommonSelectTypePopWindow(this).setTitle(getResources().getString(R.string.contract_type)).setData(contractTypeBean).setOnItemClickListener(new CommonSelectTypePopWindow.itemClick() {
                    @Override
                    public void itemClickListener(int position) {
                        tv_contact_type.setText(contractTypeBean.get(position).getMsg());
                    }
                }).show(btn_commit);
                break;
            case R.id.ll_business_type:
                new CommonSelectTypePopWindow(this).setTitle(getResources().getString(R.string.business_type)).setData(businessTypeBean).setOnItemClickListener(new CommonSelectTypePopWindow.itemClick() {
                    @Override
                    public void itemClickListener(int position) {
                        tv_business_type.setText(businessTypeBean.get(position).getMsg());
                    }
                }).show(btn_commit);
                break;
            case com.veldador.sxyx.R.id.ll_customs_clearance_type:
                new CommonSelectTypePopWindow(this).setTitle(getResources().getString(R.string.declaration_method)).setData(customsClearanceTypeBean).setOnItemClickListener(new CommonSelectTypePopWindow.itemClick() {
                    @Override
                    public void itemClickListener(int position) {
                        tv_customs_clearance_type.setText(customsClearanceTypeBean.get(position).getMsg());
                    }
                }).show(btn_commit);
                break;
            case R.id.btn_commit:
                // UIHelper.isFastDoubleClick throttles the commit button so that rapid taps do not
                // start two upload chains over the same shared upload state.
                if (UIHelper.isFastDoubleClick()){
                    ToastUtil.getInstance().show("请不要重复点击");
                    return;
                }
                checkInfo();
                break;
        }

    }
    private void getOrderTypes(String type) {
        // The token and the type code go in the query string; the token is read from
        // UserInfoCache, so the user info must already be cached when the form opens.
        String url = SxtAPI.GETORDERTYPES+ "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken + "&type=" + type;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<OrderTypesBean>>() {
            @Override
            public void onSuccess(List<OrderTypesBean> data) {

                    // Maps the request code to a list: "1" fills customsClearanceTypeBean, "2"
                    // fills contractTypeBean, and any other code fills businessTypeBean.
                    if (type.equals("1"))
                        customsClearanceTypeBean = data;
                    else if (type.equals("2"))
                        contractTypeBean = data;
                    else
                        businessTypeBean = data;
            }

            // Failures are ignored, so the affected list stays null, its popup gets no data, and
            // getType returns "" for it.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }
    private void getOrderDetails(String id) {
        // The order id is appended directly to the detail path, followed by the token in the query
        // string.
        String url = SxtAPI.GETORDERDETAILS + id + "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<ReceiptOrderDetaiBean>() {
            @Override
            public void onSuccess(ReceiptOrderDetaiBean data) {
                show(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Copies an existing order into the form; the contract number comes from the first non-empty
     * of the two contract codes, and the contract type label is taken from string resources, not
     * from the loaded list.
     */
    private void show(ReceiptOrderDetaiBean data) {
        et_order_id.setText(data.getComplete_code());
        if (!StringUtil.isEmpty(data.getZhiding_order_code())) {
            tv_contact_type.setText(R.string.Customer_Provides_Contract_Number);
            et_contract_number.setText(data.getZhiding_order_code());
        }else if (data.getShangjian_order_code().length()!=0){
            tv_contact_type.setText(R.string.Commodity_Inspection_Contract_Number);
            et_contract_number.setText(data.getShangjian_order_code());
        }
        tv_business_type.setText(data.getOrder_type_name());
        // Contract images are added unconditionally, while the other two sections are skipped when
        // their string is empty; the added entries hold server paths that UpLoadPic later
        // recognises by their "http" prefix.
        topAdapter.addData(getPicList(data.getContract_pic()));
        if (!StringUtil.isEmpty(data.getDeclare_type_name())){
            tv_customs_clearance_type.setText(data.getDeclare_type_name());
        }
        if (!StringUtil.isEmpty(data.getDeclaration_code())){
            et_customs_clearance_number.setText(data.getDeclaration_code());
        }
        if (!StringUtil.isEmpty(data.getPre_declar_doc())) {
            middleAdapter.addData(getPicList(data.getPre_declar_doc()));
        }
        if (!StringUtil.isEmpty(data.getLading_code())){
            et_bill_of_lading_number.setText(data.getLading_code());
        }
        if (!StringUtil.isEmpty(data.getLading_bill())) {
            bottomAdapter.addData(getPicList(data.getLading_bill()));
        }
    }

    //将拿到的图片数据转化成list集合
    private List<ImageSelectAdapter.ImageInfo> getPicList(String data) {
        List<ImageSelectAdapter.ImageInfo> list = new ArrayList<>();
        // split takes a regex, so the pipe is escaped; "a|b" gives two entries, and an empty
        // string gives one entry whose path is "".
        String[] image = data.split("\\|");
        for(int i = 0;i<image.length;i++){
            ImageSelectAdapter.ImageInfo imageInfo = new ImageSelectAdapter.ImageInfo(image[i], 0);
            list.add(imageInfo);
        }
        return list;
    }

    /**
     * For any non-null string this returns a value equal to its input, so "" stays "" and "abc"
     * stays "abc".
     */
    private String returnParams(String params){
        if (params.length()!=0)
            return params;
        else
            return "";
    }
    //提交
    private void submit(){
        // Called at the end of the add-mode upload chain, after bottom_pic is set; the three type
        // fields are sent as codes obtained by mapping each shown label through getType.
        com.veldador.sxyx.net.HttpManager.getInstance().post().
                url(SxtAPI.POSTNEWORDERS)
                .addParams2("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams2("contract",returnParams(et_contract_number.getText().toString().trim()))
                .addParams2("trade_order_type",returnParams(getType(tv_contact_type.getText().toString().trim(),contractTypeBean)))
                .addParams2("declare_type",returnParams(getType(tv_customs_clearance_type.getText().toString().trim(),customsClearanceTypeBean)))
                .addParams2("order_type",returnParams(getType(tv_business_type.getText().toString().trim(),businessTypeBean)))
                .addParams2("contract_pic",returnParams(contract_pic))
                .addParams2("lading_code",returnParams(et_bill_of_lading_number.getText().toString().trim()))
                .addParams2("lading_bill",returnParams(bottom_pic))
                .addParams2("declaration_code",returnParams(et_customs_clearance_number.getText().toString().trim()))
                .addParams2("pre_declar_doc",returnParams(middle_pic))
                .exec(new com.veldador.sxyx.net.HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // loading(false) closes the indicator opened by upLoadImg; the posted
                        // event announces the new order before this screen finishes.
                        loading(false);
                        ToastUtil.getInstance().show(R.string.Success);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_RECEIPT_ORDER));
                        AddOrderActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loading(false);
                        ToastUtil.getInstance().show(errorMsg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }
    //修改
    private void UpdateInfo(){
        // Edit-mode counterpart of submit: it sends the same fields, but as a PUT to UPDATEINFO
        // with the order id appended, and it posts the update event instead of the add event.
        com.veldador.sxyx.net.HttpManager.post(this)
                .url(SxtAPI.UPDATEINFO + id)
                .addParams2("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams2("contract",returnParams(et_contract_number.getText().toString().trim()))
                .addParams2("trade_order_type",returnParams(getType(tv_contact_type.getText().toString().trim(),contractTypeBean)))
                .addParams2("declare_type",returnParams(getType(tv_customs_clearance_type.getText().toString().trim(),customsClearanceTypeBean)))
                .addParams2("order_type",returnParams(getType(tv_business_type.getText().toString().trim(),businessTypeBean)))
                .addParams2("contract_pic",returnParams(contract_pic))
                .addParams2("lading_code",returnParams(et_bill_of_lading_number.getText().toString().trim()))
                .addParams2("lading_bill",returnParams(bottom_pic))
                .addParams2("declaration_code",returnParams(et_customs_clearance_number.getText().toString().trim()))
                .addParams2("pre_declar_doc",returnParams(middle_pic))
                .execPut(new com.veldador.sxyx.net.HttpManager.ResponseCallbackWrapper<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.Success);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_UPDATE_RECEIPT_ORDER));
                        AddOrderActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loading(false);
                        ToastUtil.getInstance().show(errorMsg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }
    /**
     * Maps the label shown in a type field back to its code by matching getMsg(). A label with no
     * match gives "". A list that has not loaded yet also gives "".
     */
    private String getType(String data,List<OrderTypesBean> orderTypesBeans) {
        if (orderTypesBeans == null)
            return "";
        for(OrderTypesBean orderTypesBean : orderTypesBeans){
            // The label comes from a trimmed TextView, so it matches only if getMsg returns
            // exactly the same text; for example, a resource label that differs from the server
            // msg gives "".
            if (data.equals(orderTypesBean.getMsg())){
                return orderTypesBean.getCode();
            }
        }
        return "";
    }

    /**
     * Only the contract number, contract type, business type and at least one contract image are
     * required; the declaration and lading fields may stay empty. Once they pass, the upload chain
     * starts at the top section.
     */
    private void checkInfo(){
        if (isEmpty(et_contract_number)){
            ToastUtil.getInstance().show(R.string.input_contract_number);
        }else if (isEmpty(tv_contact_type)){
            ToastUtil.getInstance().show(R.string.please_choose_the_type_of_contract);
        }else if (isEmpty(tv_business_type)){
            ToastUtil.getInstance().show(R.string.please_choose_the_business_type);
        }else {
            if (topAdapter.images.size() == 0){
                ToastUtil.getInstance().show(R.string.please_upload_the_attachment_to_the_contract);
            }else {
                upLoadImg(TYPE_TOP);
            }
        }
    }

    /**
     * Each step turns loading on, and the chosen uploader then calls back into this method with
     * the next section. The chain runs top, middle, bottom and ends in submit for add or
     * UpdateInfo for edit.
     */
    private void upLoadImg(int type){
        loading(true);
        switch (pageType) {
            case TYPE_ADD:
                if (type == TYPE_TOP)
                    upLoadAddPic(TYPE_TOP,topAdapter);
                else if (type == TYPE_MIDDLE)
                    upLoadAddPic(TYPE_MIDDLE,middleAdapter);
                else if (type == TYPE_BOTTOM)
                    upLoadAddPic(TYPE_BOTTOM,bottomAdapter);
                break;
            case TYPE_EDIT:
                if (type == TYPE_TOP)
                    UpLoadPic(TYPE_TOP,topAdapter);
                else if (type == TYPE_MIDDLE)
                    UpLoadPic(TYPE_MIDDLE,middleAdapter);
                else if (type == TYPE_BOTTOM)
                    UpLoadPic(TYPE_BOTTOM,bottomAdapter);
                break;
        }
    }

    private void UpLoadPic(int type,ImageSelectAdapter adapter) {
        // The counter, the file list and the builder still hold the previous section's values, so
        // they are reset before this section uses them.
        uploadCount = 0;
        image_upload.clear();
        if (builder.toString().length()!=0)
            builder.delete(0,builder.toString().length());
        if (adapter.images.size() != 0) {
            for (int i = 0; i < adapter.images.size(); i++) {
                String path = adapter.images.get(i).image;
                if (!path.startsWith("http")) {
                    uploadCount++;
                    File file = new File(path);
                    image_upload.add(file);
                }else {
                    builder.append(path);
                    builder.append("|");
                }
            }

            if (uploadCount == 0) {
                if (type == TYPE_TOP) {
                    contract_pic = builder.toString().substring(0,builder.toString().length() - 1);
                    upLoadImg(TYPE_MIDDLE);
                } else if (type == TYPE_MIDDLE) {
                    middle_pic = builder.toString().substring(0,builder.toString().length() - 1);
                    upLoadImg(TYPE_BOTTOM);
                } else if (type == TYPE_BOTTOM) {
                    bottom_pic = builder.toString().substring(0,builder.toString().length() - 1);
                    UpdateInfo();
                }
            } else {
                // The upload result is later appended to builder, which still holds the remote
                // prefix built above.
                upLoadFile(type, image_upload);
            }
        }else {
            // With an empty grid the section's pic field keeps whatever value it already has, and
            // the chain moves straight to the next step.
            if (type == TYPE_TOP) {
                upLoadImg(TYPE_MIDDLE);
            } else if (type == TYPE_MIDDLE) {
                upLoadImg(TYPE_BOTTOM);
            } else if (type == TYPE_BOTTOM) {
                UpdateInfo();
            }
        }
    }
    //上传图片
    private int uploadCount = 0;
    private StringBuilder builder = new StringBuilder();
    private List<File> image_upload = new ArrayList<>();
    /**
     * In add mode every image is local, so uploadCount ends up equal to the number of images;
     * upLoadFile counts it down as each compression finishes.
     */
    private void upLoadAddPic(int type,ImageSelectAdapter adapter){
        uploadCount = 0;
        image_upload.clear();
        if (adapter.images.size() != 0) {
            for (int i = 0; i < adapter.images.size(); i++) {
                String path = adapter.images.get(i).image;
                    uploadCount++;
                    File file = new File(path);
                    image_upload.add(file);
            }
            upLoadFile(type, image_upload);
        }else {
            if (type == TYPE_TOP) {
                upLoadImg(TYPE_MIDDLE);
            } else if (type == TYPE_MIDDLE) {
                upLoadImg(TYPE_BOTTOM);
            } else if (type == TYPE_BOTTOM) {
                submit();
            }
        }
    }
    //压缩并上传图片
    private void upLoadFile(int type, List<File> list) {
        // Compresses each file to a new JPEG in the external cache and counts uploadCount down on
        // each success; when it reaches zero, every list slot holds its compressed file and the
        // whole list is uploaded in one request. This depends on the caller having set uploadCount
        // to list.size().
        for (int i=list.size()-1;i>=0;i--) {
            File outFile = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            // A final copy of the index lets each completion callback replace the file at its own
            // slot, whatever order the callbacks finish in.
            final int position = i;
            ImageCompressHelper.process(list.get(i), outFile, new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(File file) {
                    uploadCount--;
                    // 替换原始图片路径为压缩后的图片路径
                    list.set(position, file);
                    if (uploadCount == 0)
                        HttpManager.getInstance().uploadFiles(SxtAPI.UPLOADIMAGE, list, new HttpManager.ResponseCallbackWrapper() {
                            @Override
                            public void onSuccess(Object data) {
                                // The server reply is cast to a String of paths; add mode stores
                                // it as is, while edit mode appends it to builder, behind any
                                // remote paths collected in UpLoadPic.
                                switch (pageType){
                                    case TYPE_ADD:
                                        if (type == TYPE_TOP) {
                                            contract_pic = (String) data;
                                            upLoadImg(TYPE_MIDDLE);
                                        } else if (type == TYPE_MIDDLE) {
                                            middle_pic = (String) data;
                                            upLoadImg(TYPE_BOTTOM);
                                        } else if (type == TYPE_BOTTOM) {
                                            bottom_pic = (String) data;
                                            submit();
                                        }
                                        break;
                                    case TYPE_EDIT:
                                        if (type == TYPE_TOP) {
                                            contract_pic = builder.append((String) data).toString();
                                            upLoadImg(TYPE_MIDDLE);
                                        } else if (type == TYPE_MIDDLE) {
                                            middle_pic = builder.append((String) data).toString();
                                            upLoadImg(TYPE_BOTTOM);
                                        } else if (type == TYPE_BOTTOM) {
                                            bottom_pic = builder.append((String) data).toString();
                                            UpdateInfo();
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                // An upload error only closes the loading indicator; the chain
                                // stops here, so no order request is sent.
                                loading(false);
                            }

                            @Override
                            public void onFail() {
                                loading(false);
                            }
                        });
                }

                @Override
                public void onFail() {
                    // If compression fails, the indicator closes and a network-error toast
                    // appears; any other pending compressions of the section still run their own
                    // callbacks.
                    loading(false);
                    ToastUtil.getInstance().showNetError();
                }
            });
        }
    }
    /**
     * Both overloads compare the trimmed text, so input made only of spaces counts as empty;
     * EditText arguments resolve to this overload because it is the more specific one.
     */
    private boolean isEmpty(EditText editText){
        return editText.getText().toString().trim().length() == 0;
    }
    private boolean isEmpty(TextView textView){
        return textView.getText().toString().trim().length() == 0;
    }

    /**
     * Holds 0 until the user taps an add cell, then 1, 2 or 3 for the section that is picking
     * images.
     */
    private int type = 0;

    /**
     * Hides the keyboard and shows a bottom popup that offers the gallery or the camera. Gallery
     * results go to the grid given by the parameter, while the camera path goes through the
     * permission request, then camera(), and finally onActivityResult.
     */
    private void selectImage(final int type) {
        UIHelper.hintKeyBoard(this);
        popupWindow = new SelectPopupWindow(this);
        popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
            @Override
            public void onGallery() {
                ImageSelectHelper.getInstance().select(AddOrderActivity.this, mCount, new ImageSelectHelper.OnSelectListener() {
                    @Override
                    public void onComplete(List<String> imagePaths) {
                        List<ImageSelectAdapter.ImageInfo> imageInfos = new ArrayList<>();
                        for (String imagePath : imagePaths) {
                            imageInfos.add(new ImageSelectAdapter.ImageInfo(imagePath, 0));
                        }

                            // A type outside 1 to 3 matches no branch, and the selected images are
                            // dropped.
                            if (type == 1)
                                topAdapter.addData(imageInfos);
                            else if (type == 2)
                                middleAdapter.addData(imageInfos);
                            else if (type == 3)
                                bottomAdapter.addData(imageInfos);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void onCamera() {
                requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
            }
        });
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Storage permission leads to selectImage using the type stored when the add cell was
        // tapped, and camera permission opens the camera.
        switch (requestCode) {
            case REQUEST_CODE_SELECT:
                selectImage(type);
                break;
            case REQUEST_CODE_CAMERA:
                camera();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only a camera denial gets a dialog, whose confirm button asks for the permission again;
        // a storage denial does nothing, so no selection opens.
        if (requestCode == REQUEST_CODE_CAMERA)
            DialogHelper.show(this, R.string.ok, R.string.ok, com.veldador.kdb.R.string.empty, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }

                @Override
                public void onCancel() {

                }
            });
    }

    private void camera() {
        //用于保存调用相机拍照后所生成的文件
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //授予读写该Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //不将数据保留在Bitmap中返回
        intent.putExtra("return-data", false);
        //输出文件格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //指定输出到file当中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * The same file is both the crop input and its EXTRA_OUTPUT, so the cropped picture overwrites
     * the camera image in image_temp.
     */
    private void crop(File file) {
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        //授予读写该Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        //是否忽略人脸识别
        intent.putExtra("noFaceDetection", true);
        //是否返回数据(根据输入的MediaStore.EXTRA_OUTPUT值决定是否空)
        intent.putExtra("return-data", false);
        //输出文件格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //输出路径（指定到file当中）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ImageSelectHelper, so its gallery flow can finish; camera
        // and crop results are handled below only when the result is RESULT_OK.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // A finished capture leads straight into the crop, and only the crop result
                    // adds the image, so cancelling the crop adds nothing.
                    crop(image_temp);
                    break;
                case REQUEST_CODE_CROP:
                        // Uses the type field set when the add cell was tapped; image_temp now
                        // holds the cropped picture.
                        if (type == 1)
                            topAdapter.addData(image_temp.getAbsolutePath());
                        else if (type == 2)
                            middleAdapter.addData(image_temp.getAbsolutePath());
                        else if (type == 3)
                            bottomAdapter.addData(image_temp.getAbsolutePath());
                    break;
            }
        }
    }
}
