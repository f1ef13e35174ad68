/*
 * Collects a receipt application (business type, serial number, remitter, amount, currency and
 * linked orders) and sends it to the server, either as a new record or as an update to a record
 * passed in for editing. On open it fetches the business and currency lists. Their display names
 * fill the selection popups and are mapped back to type codes when sending. Linked orders come
 * back from AssociatedOrderActivity as an activity result and fill the adapter and the total.
 * Submitting checks every field first, and pressing back with any input offers to save it
 * unsubmitted, discard it or stay.
 */
package com.veldador.sxt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.adapter.ImageSelectAdapter;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.AssociatedListAdapter;
import com.veldador.sxt.bean.BusinessType;
import com.veldador.sxt.bean.CurrencyType;
import com.veldador.sxt.bean.OrderBean;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxt.widget.SelectTypePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请回款发票业务层
 */
public class SxtApplyReceiptActivity extends BaseActivity implements View.OnClickListener {
    //新增
    public static final int TYPE_ADD = 0;
    //编辑
    public static final int TYPE_EDIT = 1;

    //关联指定订单
    public static final int ADD_ASSOCIATED_ORDER = 0x01;

    /**
     * Top submit control; its click runs checkInfo, which validates before sending.
     */
    private TextView tv_commit;

    private NestedScrollView nsv_root;

    private EditText et_number, et_remittance, et_transfor_count;

    private TextInputLayout tilAccount, til_remittance, til_transfor_count;

    private RecyclerView recyclerView;

    /**
     * Opens order linking, and is also the anchor view for every popup shown on this screen.
     */
    private Button btnCommit;

    private TextView tv_currency;

    private LinearLayout ll_currency;

    private TextView tv_business;

    private LinearLayout ll_business;

    private ImageView iv_back;

    private FrameLayout root;

    //合计申请金额
    private TextView tv_apply_amount;

    /**
     * Shows the linked orders; commitData and editData send this adapter's list, not the list
     * field.
     */
    private AssociatedListAdapter adapter;

    /**
     * One popup shared by the business and currency pickers; initWindow replaces its items and
     * click handler on each open.
     */
    private SelectTypePopupWindow window;

    /**
     * Replaced by the business response in getType; setBusinessType searches it by display name.
     */
    private List<BusinessType> businessType = new ArrayList<>();

    private List<CurrencyType> currencyType = new ArrayList<>();

    /**
     * Display names of businessType in the same order; null until the business response arrives.
     */
    private List<String> businessList;

    private List<String> currencyList;

    /**
     * Set only in edit mode; editData puts its ex_id in the URL and the currency response reads
     * its ex_currency symbol.
     */
    private ReceiptResponse receiptInfo;

    /**
     * Linked orders as last set by show, onActivityResult or the currency-change dialog;
     * checkInfo, inputData and the currency picker test this field rather than the adapter list.
     */
    private List<OrderBean> list;

    /**
     * TYPE_ADD or TYPE_EDIT from the intent; it picks POST or PUT when sending and whether the
     * form is prefilled.
     */
    private int mode;

    /**
     * Selector values for initWindow: 1 opens the business picker and 2 the currency picker.
     */
    public int choose_business = 1;

    public int choose_currency = 2;

    /**
     * Built anew on each back press that finds input, separate from window so the back menu keeps
     * its own items and handler.
     */
    private SelectTypePopupWindow saveChooseWindow;

    /**
     * Opens an empty form when mode is TYPE_ADD; FLAG_ACTIVITY_NEW_TASK lets a context that is not
     * an activity start it.
     */
    public static void start(Context context, int mode) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", mode);
        intent.setClass(context, SxtApplyReceiptActivity.class);
        context.startActivity(intent);
    }

    /**
     * receiptInfo travels as a serializable extra and is read back in initView only when mode is
     * TYPE_EDIT.
     */
    public static void startForEdit(Context context, ReceiptResponse receiptInfo, int mode) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("receiptResponse", receiptInfo);
        intent.putExtra("mode", mode);
        intent.setClass(context, SxtApplyReceiptActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_apply_receipt;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // -1 is the default when no mode extra was passed, and that case asks the activity to
        // finish.
        mode = getIntent().getIntExtra("mode", -1);
        if (mode == -1) {
            finish();
        }
        initView();
    }

    private void initView() {
        tv_commit = findViewById(R.id.tv_commit);
        nsv_root = findViewById(R.id.nsv_root);
        et_number = findViewById(R.id.et_number);
        et_remittance = findViewById(R.id.et_remittance);
        et_transfor_count = findViewById(R.id.et_transfor_count);
        tilAccount = findViewById(R.id.til_account);
        til_remittance = findViewById(R.id.til_remittance);
        til_transfor_count = findViewById(R.id.til_transfor_count);
        recyclerView = findViewById(R.id.rv_order_list);
        btnCommit = findViewById(R.id.btn_commit);
        tv_currency = findViewById(R.id.tv_currency);
        ll_currency = findViewById(R.id.ll_currency);
        tv_business = findViewById(R.id.tv_business_type);
        ll_business = findViewById(R.id.ll_business_type);
        iv_back = findViewById(R.id.iv_back);
        root = findViewById(R.id.root);
        tv_apply_amount = findViewById(R.id.tv_apply_amount);

        tv_commit.setOnClickListener(this);
        ll_currency.setOnClickListener(this);
        ll_business.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        //根据输入内容切换提示文字
        setEditTextViewHint(tilAccount, et_number, getString(R.string.serial_number_title), getString(R.string.input_serial_number));
        setEditTextViewHint(til_remittance, et_remittance, getString(R.string.sxt_remitter_man), getString(R.string.input_remitter));
        setEditTextViewHint(til_transfor_count, et_transfor_count, getString(R.string.sxt_amount), getString(R.string.input_amount));

        // Created before either picker can open, since initWindow only reconfigures this instance.
        window = new SelectTypePopupWindow(this);
        // Both type lists stay empty, and their name lists null, until their responses arrive, and
        // the two responses can come back in either order. The name-to-type lookups and the
        // selection popups depend on these lists.
        getType("getbusiness");
        getType("getcurrency");
        // The adapter must exist before show(), which loads the edited record's orders into it.
        initAdapter();

        // Currency is not filled here: its name needs currencyType, so the currency response sets
        // tv_currency for edit mode.
        if (mode == TYPE_EDIT) {
            receiptInfo = (ReceiptResponse) getIntent().getSerializableExtra("receiptResponse");
            show(receiptInfo);
        }

    }

    /**
     * 设置editText有内容时显示标题，无内容时显示提示
     *
     * @param textInputLayout
     * @param editText
     * @param content
     * @param hint
     */
    private void setEditTextViewHint(TextInputLayout textInputLayout, EditText editText, String content, String hint) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: typing the first character swaps the input prompt for the field title,
                // and deleting back to empty restores the prompt.
                if (charSequence.length() != 0) {
                    textInputLayout.setHint(content);
                } else {
                    textInputLayout.setHint(hint);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initAdapter() {
        adapter = new AssociatedListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Any amount change inside a row recomputes the total from the adapter's own list, so the
        // label follows edits made in the rows.
        adapter.setOnAmountChang(() -> tv_apply_amount.setText(getApplyAmount(adapter.getAdapterList())));

    }

    //根据type， 1是选择业务类型， 2是选择币种
    private void initWindow(int type) {

        if (type == choose_business) {

            window.setContent(getString(R.string.business_type), businessList);
            // Picking a business only sets the label text; the matching type code is looked up
            // from this text when sending.
            window.setClick(item -> {
                tv_business.setText(item);
            });
            window.show(btnCommit);
        } else if (type == choose_currency) {
            window.setContent(getString(R.string.currency), currencyList);
            // With no currency chosen yet (label still shows the prompt), the pick is taken
            // directly.
            window.setClick(item -> {
                if (tv_currency.getText().toString().equals(getString(R.string.receipt_choose_currency))) {
                    tv_currency.setText(item);
                } else {
                    // A different currency while orders are linked goes through a confirm dialog,
                    // because the linked orders were chosen with the old currency code; the same
                    // currency, or no linked orders, just sets the label.
                    if (!tv_currency.getText().toString().equals(item)) {

                        if (list != null && list.size() != 0) {

                            showTips(item);

                        } else {
                            tv_currency.setText(item);
                        }

                    } else {
                        tv_currency.setText(item);
                    }
                }

            });
            window.show(btnCommit);
        }
    }

    //這裏彈出提示，需要在改變幣種後清空已關聯訂單
    private void showTips(String item) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle("提示");

        dialog.setMessage("所关联订单会被清空，是否仍要修改币种？");

        // Cancel keeps the old currency and orders and also closes the picker popup.
        dialog.setNegativeButton("取消", (dialog1, which) -> {

            window.dismiss();

            dialog1.dismiss();

        });

        dialog.setPositiveButton("确认", ((dialog12, which) -> {

            // Clears the field list in place and hands it to the adapter before switching, so no
            // order stays linked under the old currency.
            list.clear();
            adapter.setData(list);

            tv_currency.setText(item);

            dialog12.dismiss();

        }));

        dialog.show();
    }

    //检查是否全部输入
    private void checkInfo() {

        // Checks run in screen order and stop at the first gap with one toast: business, serial
        // number, remitter, amount, currency, then linked orders. Business and currency count as
        // unset while their labels still equal the prompt strings.
        if (tv_business.getText().toString() != null && tv_business.getText().toString().equals(getString(R.string.receipt_choose_business_type))) {

            ToastUtil.getInstance().show(getString(R.string.receipt_choose_business_type));

        } else if (et_number.getText().toString() == null || et_number.getText().toString().length() == 0) {
            ToastUtil.getInstance().show(getString(R.string.input_serial_number));
        } else if (et_remittance.getText().toString() == null || et_remittance.getText().toString().length() == 0) {
            ToastUtil.getInstance().show(getString(R.string.input_remitter));
        } else if (et_transfor_count.getText().toString() == null || et_transfor_count.getText().toString().length() == 0) {
            ToastUtil.getInstance().show(getString(R.string.input_amount));
        } else if (tv_currency.getText().toString() != null && tv_currency.getText().toString().equals(getString(R.string.receipt_choose_currency))) {
            ToastUtil.getInstance().show(getString(R.string.receipt_choose_currency));
        } else if (list == null || list.size() == 0) {

            ToastUtil.getInstance().show(getString(R.string.please_add_order));

        } else {
            //编辑的情况，调用put
            if (mode == TYPE_ADD) {
                // Add mode posts with is_submit "1"; edit mode goes through editData, which also
                // sends "1".
                commitData("1");
            } else if (mode == TYPE_EDIT) {
                editData();
            }

        }
    }

    /**
     * The type argument becomes is_submit: "1" submits the application and "0" saves it from the
     * back-press menu. ex_order_info stays null when no orders are linked. The lookups below
     * give null while businessType or currencyType has not loaded.
     */
    public void commitData(String type) {

        //获取添加的订单列表参数
        List<OrderBean> list = adapter.getAdapterList();

        String orderList = null;

        // Each linked order becomes an OrderInfo with order_id, ex_apply_money and surplus_money,
        // and Gson turns the whole list into one JSON array string, e.g. two linked orders give a
        // two-element array.
        if (list != null && adapter.getAdapterList().size() != 0) {

            List<OrderInfo> orderInfos = new ArrayList<>();

            for (OrderBean item : adapter.getAdapterList()) {

                OrderInfo orderInfo = new OrderInfo();

                orderInfo.setOrder_id(item.getOrder_id());
                orderInfo.setEx_apply_money(item.getApply_money());
                orderInfo.setSurplus_money(item.getSurplus_money());

                orderInfos.add(orderInfo);
            }

            String json = new Gson().toJson(orderInfos);
            orderList = json;
        }

        // Business and currency are sent as type codes looked up from the displayed names, while
        // the three text fields go as typed.
        HttpManager.post().url(WebAPI.APPLYFORRECEIPT)
                .addParams("ex_yewu_type", setBusinessType(tv_business.getText().toString()))
                .addParams("ex_bank", "建设银行")
                .addParams("ex_huiru_liushui", et_number.getText().toString())
                .addParams("ex_remit_man", et_remittance.getText().toString())
                .addParams("ex_remit_money", et_transfor_count.getText().toString())
                .addParams("ex_currency", setCurrencyType(tv_currency.getText().toString()))
                .addParams("is_submit",type)
                .addParams("ex_order_info", orderList)
                .execute(new HttpManager.SimpleResponseCallback<ApplyInfo>() {
                    @Override
                    public void onSuccess(ApplyInfo data) {
                        // Both outcomes end in closeAllTop, which returns to ReceiptAct; a submit
                        // also finishes this screen first and shows a different toast than a save.
                        if (type.equals("1")){
                            ToastUtil.getInstance().show(R.string.submission_success);

                            SxtApplyReceiptActivity.this.finish();

                        }else {
                            ToastUtil.getInstance().show(R.string.save_success);
                        }
                        closeAllTop();
                    }

                    // The server's message is shown as is; the form stays open so the user can
                    // retry.
                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        if (type.equals("1")){
                            ToastUtil.getInstance().show(getString(R.string.submission_failed));
                        }else {
                            ToastUtil.getInstance().show(getString(R.string.save_failed));
                        }
                    }
                });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing ReceiptAct in the back
     * stack so the list screen comes back to the front, then this screen finishes.
     */
    private void closeAllTop() {
        Intent intent = new Intent(this, ReceiptAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Edit mode only, because the URL needs receiptInfo's ex_id. It sends a PUT with the same
     * fields as commitData and sends is_submit "1".
     */
    public void editData() {
        editData("1");
    }

    /**
     * Same payload as commitData but sent with put to APPLYFORRECEIPT/ex_id; type is "1" from
     * checkInfo and "0" from the back menu's save choice.
     */
    private void editData(String type) {

        List<OrderBean> list = adapter.getAdapterList();

        String orderList = null;

        if (list != null && adapter.getAdapterList().size() != 0) {
            List<OrderInfo> orderInfoList = new ArrayList<>();
            for (OrderBean orderInfos : adapter.getAdapterList()) {

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrder_id(orderInfos.getOrder_id());
                orderInfo.setEx_apply_money(orderInfos.getApply_money());
                orderInfo.setSurplus_money(orderInfos.getSurplus_money());
                orderInfoList.add(orderInfo);
            }

            String json = new Gson().toJson(orderInfoList);
            orderList = json;
        }

        HttpManager.post().url(WebAPI.APPLYFORRECEIPT + "/" + receiptInfo.getEx_id())
                .addParams("ex_yewu_type", setBusinessType(tv_business.getText().toString()))
                .addParams("ex_bank", "建设银行")
                .addParams("ex_huiru_liushui", et_number.getText().toString())
                .addParams("ex_remit_man", et_remittance.getText().toString())
                .addParams("ex_remit_money", et_transfor_count.getText().toString())
                .addParams("ex_currency", setCurrencyType(tv_currency.getText().toString()))
                .addParams("is_submit", type)
                .addParams("ex_order_info", orderList)
                .put(new HttpManager.ResponseCallbackWrapper<ApplyInfo>() {

                    @Override
                    public void onSuccess(ApplyInfo data) {
                        // One toast choice by type covers both actions, and both end in
                        // closeAllTop.
                        ToastUtil.getInstance().show(getString(type.equals("1") ? R.string.submission_success : R.string.save_success));
                        closeAllTop();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().show(getString(type.equals("1") ? R.string.submission_failed : R.string.save_failed));
                    }
                });
    }

    /**
     * Fills the form from the record being edited; tv_business receives ex_yewu_type as is, and
     * setBusinessType later matches that text against display names.
     */
    private void show(ReceiptResponse receiptInfo) {
        //填充上详情中的各项数据
        et_number.setText(receiptInfo.getEx_huiru_liushui());
        et_remittance.setText(receiptInfo.getEx_remit_man());
        et_transfor_count.setText(receiptInfo.getEx_remit_money());
        // Shows the stored total from the record rather than summing the orders; later changes
        // recompute it through getApplyAmount.
        tv_apply_amount.setText(receiptInfo.getEx_applymoney());
        tv_business.setText(receiptInfo.getEx_yewu_type());

        // Each record order's ex_applymoney becomes the bean's apply_money, which is the value
        // getApplyAmount sums and commitData sends back as ex_apply_money.
        list = new ArrayList<>();


        for (ReceiptResponse.OrderInfoBean item : receiptInfo.getOrder_info()) {

            OrderBean bean = new OrderBean();

            bean.setOrder_id(item.getOrder_id());
            bean.setOrder_code(item.getOrder_code());
            bean.setSurplus_money(item.getSurplus_money());
            bean.setApply_money(item.getEx_applymoney());

            list.add(bean);
        }

        adapter.setData(list);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:

                checkInfo();

                break;
            case R.id.ll_currency:
                initWindow(choose_currency);
                break;
            case R.id.ll_business_type:
                initWindow(choose_business);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.btn_commit:


                // Orders can be linked only after a currency is chosen, because the currency code
                // is passed to the order picker.
                if (getString(R.string.receipt_choose_currency).equals(tv_currency.getText().toString())) {

                    ToastUtil.getInstance().show(getString(R.string.receipt_choose_currency));
                    return;

                } else {

                    Intent intent = new Intent();
                    intent.setClass(this, AssociatedOrderActivity.class);

                    // Orders already linked are passed as info so the picker receives the current
                    // selection; an empty list sends no extra.
                    if (adapter.getAdapterList() != null && adapter.getAdapterList().size() != 0) {

                        intent.putExtra("info", (Serializable) adapter.getAdapterList());
                    }

                    //添加订单选择， 传递currencyType
                    if (tv_currency.getText().toString().equals(getString(R.string.receipt_choose_currency))) {
                        intent.putExtra("currency_type", "");
                    } else {
                        // Sends the chosen currency's type code, found by its displayed name.
                        intent.putExtra("currency_type", getCurrenyType(tv_currency.getText().toString()));
                    }

                    startActivityForResult(intent, ADD_ASSOCIATED_ORDER);
                }
                break;
        }
    }


    //返回时弹出选择(保存审核/不保存/取消)
    private void showChooseWindow() {

        // The three choices are matched back by their text in the click handler, so the strings
        // must stay distinct.
        List<String> contentList = new ArrayList<>();

        contentList.add(getString(R.string.save_audit_content));
        contentList.add(getString(R.string.no_preservation));
        contentList.add(getString(com.veldador.sxyx.R.string.cancel));

        saveChooseWindow = new SelectTypePopupWindow(this);

        saveChooseWindow.setContent("",contentList);

        saveChooseWindow.setClick(item -> {

            if (item.equals(getString(R.string.save_audit_content))){

                // Saving keeps the draft with is_submit "0" through the same add or edit path that
                // submitting uses.
                if (mode == TYPE_EDIT) {
                    editData("0");
                } else {
                    commitData("0");
                }

            }else if (getString(R.string.no_preservation).equals(item)){

                // super.onBackPressed skips this class's input check, so the screen closes without
                // asking again.
                super.onBackPressed();

            }else if (getString(com.veldador.sxyx.R.string.cancel).equals(item)){

                saveChooseWindow.dismiss();
            }

        });

        saveChooseWindow.show(btnCommit);
    }


    //判断用户是否已填写任何信息
    private boolean inputData() {

        // Returns true at the first field that differs from its starting state: a chosen business
        // or currency, any typed text, or a linked order. In edit mode the prefilled fields
        // already count as input.
        if (tv_business.getText().toString() != null && !tv_business.getText().toString().equals(getString(R.string.receipt_choose_business_type))) {

            return true;

        } else if (et_number.getText().toString() != null && et_number.getText().toString().length() != 0) {

            return true;

        } else if (et_remittance.getText().toString() != null && et_remittance.getText().toString().length() != 0) {

            return true;

        } else if (et_transfor_count.getText().toString() != null && et_transfor_count.getText().toString().length() != 0) {

            return true;

        } else if (tv_currency.getText().toString() != null && !tv_currency.getText().toString().equals(getString(R.string.receipt_choose_currency))) {

            return true;

        } else if (list != null && list.size() != 0) {

            return true;

        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_ASSOCIATED_ORDER) {
                // The picker returns the full linked list under data, which replaces the previous
                // list; the total is then recomputed from it.
                list = (List<OrderBean>) data.getSerializableExtra("data");
                adapter.setData(list);
                tv_apply_amount.setText(getApplyAmount(list));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An untouched form closes at once; otherwise the save, discard or cancel menu decides.
        if (inputData()){
            showChooseWindow();

        }else {
            super.onBackPressed();
        }
    }

    private List<ImageSelectAdapter.ImageInfo> getPicList(String url) {

        List<ImageSelectAdapter.ImageInfo> list = new ArrayList<>();

        // The pipe is escaped because split takes a regular expression; e.g. "a.jpg|b.jpg" gives
        // two entries, each created with 0 as its float value.
        String[] pic = url.split("\\|");

        for (int i = 0; i < pic.length; i++) {
            list.add(new ImageSelectAdapter.ImageInfo(pic[i], 00.00f));
        }

        return list;

    }

    //计算关联订单  合计申请金额
    private String getApplyAmount(List<OrderBean> list) {
        // Sums apply_money as decimal values and skips null or blank entries. For example, "100",
        // "" and "250" give "350", and "12.50" is summed with its cents.
        BigDecimal amount = BigDecimal.ZERO;

        for (OrderBean item : list) {

            if (item.getApply_money() != null && !item.getApply_money().equals("")){

                amount = amount.add(new BigDecimal(item.getApply_money()));

            }

        }

        // toPlainString keeps exponent notation out and keeps the input scale, so "12.50" plus "1"
        // shows "13.50".
        return amount.toPlainString();
    }

    private void getType(String type) {
        String url;

        // Both requests use one endpoint and differ only in the type query value; the token comes
        // from the cached user info.
        url = String.format("%s?token=%s&type=%s", WebAPI.GETTYPE, UserInfoCache.getInstance().getUserInfo().userCenterToken, type);

        if (type.equals("getbusiness")) {
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper2<List<BusinessType>>() {


                @Override
                public void onSuccess(List<BusinessType> data) {

                    // The list is replaced wholesale and the names are rebuilt in the same order,
                    // so businessList's entry at index i names businessType's entry at index i.
                    businessType = data;

                    businessList = new ArrayList<>();

                    for (BusinessType item : businessType) {
                        businessList.add(item.getMy_name());
                    }

                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.getInstance().show(message);
                }

                @Override
                public void onFail() {
                    ToastUtil.getInstance().show("类型获取失败");
                }
            });
        } else if (type.equals("getcurrency")) {
            HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper2<List<CurrencyType>>() {
                @Override
                public void onSuccess(List<CurrencyType> data) {

                    // Same replace-and-rebuild as the business response, keeping currencyList
                    // aligned with currencyType by index.
                    currencyType = data;

                    currencyList = new ArrayList<>();

                    for (CurrencyType item : currencyType) {
                        currencyList.add(item.getCur_name());
                    }

                    // In edit mode the currency label is set here, once names exist, by matching
                    // the record's ex_currency against each entry's cur_sym.
                    if (mode == TYPE_EDIT) {
                        tv_currency.setText(getCurrenyName(receiptInfo.getEx_currency()));
                    }

                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.getInstance().show(message);
                }

                @Override
                public void onFail() {
                    ToastUtil.getInstance().show("类型获取失败");
                }
            });

        }
    }

    //设置选择的业务type
    private String setBusinessType(String Name) {

        // Returns the type of the first entry whose my_name equals Name, or null when no entry
        // matches or the list has not loaded yet.
        for (BusinessType item : businessType) {
            if (item.getMy_name().equals(Name)) {
                return item.getType();
            }
        }
        return null;
    }

    //根据名字设置选择的币种type
    private String setCurrencyType(String Name) {

        // Returns the type of the first entry whose cur_name equals Name; null on no match or an
        // empty list, and then ex_currency carries null.
        for (CurrencyType item : currencyType) {
            if (item.getCur_name().equals(Name)) {
                return item.getType();
            }
        }

        return null;
    }

    //根据授信币种符号显示对应的名称
    private String getCurrenyName(String cur_sym) {

        // The reverse direction of the name lookups: matches by symbol and returns the display
        // name, or null when no symbol matches.
        for (CurrencyType item : currencyType) {
            if (item.getCur_sym().equals(cur_sym)) {
                return item.getCur_name();
            }
        }

        return null;
    }

    //根据名称获得授信币种类型
    private String getCurrenyType(String cur_name) {

        // Same name-to-type match as setCurrencyType; its result is the currency_type extra given
        // to the order picker.
        for (CurrencyType item : currencyType) {

            if (item.getCur_name().equals(cur_name)) {
                return item.getType();
            }

        }

        return null;
    }

    /**
     * Per-order payload for ex_order_info; Gson serializes the three fields by name, so these
     * field names are the JSON keys the server receives.
     */
    private class OrderInfo {

        private String order_id;

        private String surplus_money;

        private String ex_apply_money;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getSurplus_money() {
            return surplus_money;
        }

        public void setSurplus_money(String surplus_money) {
            this.surplus_money = surplus_money;
        }

        public String getEx_apply_money() {
            return ex_apply_money;
        }

        public void setEx_apply_money(String ex_apply_money) {
            this.ex_apply_money = ex_apply_money;
        }
    }


    //申请回款发票接口返回信息
    private static class ApplyInfo {

        /**
         * Response body type for both send paths; the callbacks here do not read its ex_id.
         */
        private String ex_id;

        public String getEx_id() {
            return ex_id;
        }

        public void setEx_id(String ex_id) {
            this.ex_id = ex_id;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
