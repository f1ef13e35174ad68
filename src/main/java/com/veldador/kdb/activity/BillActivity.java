/*
 * Android screen that builds a new sales order or edits an existing one, then posts it to the
 * server. The order header holds the customer, order and delivery dates, payment type, remark and
 * delivery address. Goods come back from the selection, scan and add-goods screens through
 * onActivityResult. Selected and scanned goods are first priced for the current customer by
 * getProductPrice, then merged into BillAdapter. The adapter's list, together with the activity's
 * running total_num and sum, drives the totals text, and submit serializes that same list as the
 * order detail. A locked side drawer lists the customer's previously bought products page by page.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.veldador.kdb.adapter.GodownAdapter;
import com.veldador.kdb.adapter.SearchCustomePopAdapter;
import com.veldador.kdb.bean.BillInfo;
import com.veldador.kdb.bean.CustomerInfo;
import com.veldador.kdb.bean.CustomerList;
import com.veldador.kdb.bean.GoodMessageResponse1;
import com.veldador.kdb.bean.GoodPriceResponse;
import com.veldador.sxyx.Bean.GoodSKUResponse;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ChooseSKUPopupWindow;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * One instance handles both modes: with no BillInfo extra it creates an order under a freshly
 * fetched number, and with one it pre-fills every field and resubmits under the bill's id.
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the screens started from onClick; the address list uses the literal 5 in
     * onActivityResult instead of a constant.
     */
    private final int REQUEST_CODE_CUSTOMER = 1;
    private final int REQUEST_CODE_GOODS = 2;
    private final int REQUEST_CODE_SCAN = 3;
    private final int REQUEST_CODE_ADD_GOODS = 4;
    private TextView tv_bill_no, tv_bill_date, tv_delivery_date, tv_sale_date;
    private TextView tv_tip, tv_price, tv_detail;
    private TextView tv_preview;
    private AutoCompleteTextView tv_customer;
    private EditText et_remark, et_tel;
    private EditText et_address;
    private BillAdapter adapter;
    private DrawerLayout drawerLayout;
    /**
     * bill_id is assigned only in show(), so for a new order it is null when sent as "id".
     * customer_id is also overwritten by parseCustomer just before submitting.
     */
    private String bill_id, customer_id;
    /**
     * Running totals for tv_detail and tv_price. The adapter and both row text watchers update
     * them, sometimes incrementally and sometimes by a full recount of the list.
     */
    private int total_num = 0;
    private float sum = 0;
    /**
     * Set by the button that triggers submit: true means the order is suspended ("挂起"), which
     * skips validation and is sent as is_wait "1".
     */
    private boolean is_wait = false;
    private List<String> choose;
    private ChoosePopupWindow popupWindow;
    private String pay_type; //支付类型 0：现金 1：支付宝 2：微信

    private String address; //送货地址

    /**
     * Null when the screen was opened for a new order; also decides whether the success toast says
     * edited.
     */
    private BillInfo billInfo;

    /**
     * Passing null info opens the screen in new-order mode, because getParcelableExtra then
     * returns null in initViews.
     */
    public static void start(Context context, BillInfo info) {
        Intent starter = new Intent(context, BillActivity.class);
        starter.putExtra("info", info);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        // The status bar colour is set here as a side effect of supplying the layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_bill;
    }

    @Override
    protected void initViews() {
        tv_bill_no = (TextView) $(R.id.tv_bill_no);
        tv_customer = (AutoCompleteTextView) $(R.id.tv_customer);
        tv_bill_date = (TextView) $(R.id.tv_bill_date);
        tv_delivery_date = (TextView) $(R.id.tv_delivery_date);
        tv_sale_date = (TextView) $(R.id.tv_sale_date);
        tv_tip = (TextView) $(R.id.tv_tip);
        tv_price = (TextView) $(R.id.tv_price);
        tv_detail = (TextView) $(R.id.tv_detail);
        tv_preview = (TextView) $(R.id.tv_preview);
        et_remark = (EditText) $(R.id.et_remark);
        et_tel = (EditText) $(R.id.et_tel);
        et_address = (EditText) $(R.id.et_address);
        iv_address = (ImageView) $(R.id.iv_address);
        RecyclerView rv_goods = (RecyclerView) $(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        rv_goods.setAdapter(adapter = new BillAdapter());
        $(R.id.iv_back).setOnClickListener(this);
        tv_preview.setOnClickListener(this);
        $(R.id.iv_next).setOnClickListener(this);
        $(R.id.layout_bill_date).setOnClickListener(this);
        $(R.id.layout_delivery_date).setOnClickListener(this);
        $(R.id.layout_sale_date).setOnClickListener(this);
        $(R.id.ll_scan).setOnClickListener(this);
        $(R.id.ll_selecte).setOnClickListener(this);
        $(R.id.ll_add).setOnClickListener(this);
        $(R.id.tv_bill).setOnClickListener(this);
        $(R.id.tv_save).setOnClickListener(this);
        $(R.id.iv_address).setOnClickListener(this);
        // Picking a suggestion from the autocomplete list sets both id and name. Unlike the
        // customer-list screen path, it does not load the history products.
        tv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerInfo customerInfo = (CustomerInfo) parent.getAdapter().getItem(position);
                customer_id = customerInfo.id;
                tv_customer.setText(customerInfo.name);
                // Prices depend on the customer, so existing goods are offered a re-price; with no
                // goods there is nothing to reprice.
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    showIfChangePrice();
                }
            }
        });

        // Starts the customer list request that feeds both the autocomplete suggestions and
        // parseCustomer's name matching.
        getData();
        // Both dates default to today as "yyyy-MM-dd", for example 2024-03-05 style text, until
        // the picker changes them.
        tv_bill_date.setText(formater.format(new Date()));
        tv_delivery_date.setText(formater.format(new Date()));
        // "-1" marks that no payment type has been chosen yet; publishHeadline or show() replaces
        // it with "0", "1" or "2".
        pay_type = "-1";
        tv_tip.setText("本订单共0款产品");

        billInfo = getIntent().getParcelableExtra("info");

        // New order: fetch a server-issued order number. Edit: copy the bill into the views and
        // totals instead.
        if (billInfo == null) {

            getBillNo();
        } else {
            show();
        }

        mList = (ListView) $(R.id.list);
        drawerLayout = (DrawerLayout) $(R.id.drawerLayout);
        // A fully transparent scrim leaves the order visible behind the drawer. LOCKED_CLOSED
        // blocks swipe-opening, so only the tv_preview click opens it with openDrawer.
        drawerLayout.setScrimColor(0x00000000);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mRefresh = (PullToRefreshLayout) $(R.id.refresh);
        // Pull-to-refresh reloads page 1 of the current customer's last-bought products, and
        // load-more fetches the next page and appends it.
        mRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getProductMessage(customer_id, 1);
                // isHash false makes the response replace the drawer adapter instead of appending
                // to it.
                isHash = false;
                // The refresh indicator is closed after a fixed 2000 ms whether or not the
                // response has arrived.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //结束刷新
                        mRefresh.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void loadMore() {
                // page only ever grows here; with page 1 loaded, the first load-more requests page
                // 2 with isHash true so onSuccess appends.
                page++;
                isHash = true;
                getProductMessage(customer_id, page);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //结束加载更多
                        mRefresh.finishLoadMore();
                    }
                }, 2000);
            }
        });
    }

    private ListView mList;
    private PullToRefreshLayout mRefresh;
    private int page = 1;
    private boolean isHash = false;
    /**
     * Loads one page of the customer's previously bought products into the drawer list. isHash,
     * set by the caller, chooses between appending and replacing.
     */
    private void getProductMessage(String customerId, int pageNo) {
        // All parameters go in the query string; a null customerId is formatted as the text
        // "null".
        String url = String.format("%s?customer_id=%s&page=%s&token=%s", KdbAPI.GET_CUSTOMER_LAST_BUY_PRODUCTS, customerId, pageNo, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodMessageResponse1>>() {
            @Override
            public void onSuccess(List<GoodMessageResponse1> response) {
                loading(false);
                if (response != null) {
                    // Append only when a load-more is pending and an adapter already exists; any
                    // other success rebuilds the adapter from this page alone. A null response
                    // leaves the list untouched.
                    if (isHash && godownAdapter != null) {
                        isHash = false;
                        godownAdapter.addData(response);
                    } else {
                        isHash = false;
                        godownAdapter = new GodownAdapter(BillActivity.this, response);
                        mList.setAdapter(godownAdapter);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    private GodownAdapter godownAdapter;

    private ImageView iv_address;

    @Override
    public void onClick(View view) {
        // Every click first closes the soft keyboard, so any field being typed in loses its
        // keyboard before a dialog, picker or new screen appears.
        hideInputFrom();
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_preview:
                // Opens the drawer on the end side; the drawer lock mode only blocks gestures, not
                // this call.
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.iv_next:
                CustomerListActivity.start(this, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.layout_bill_date:
                chooseData(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_bill_date.setText(formater.format(date));
                    }
                });
                break;
            case R.id.layout_delivery_date:
                chooseData(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_delivery_date.setText(formater.format(date));
                    }
                });
                break;
            case R.id.layout_sale_date: //点击选择支付方式
                publishHeadline();
                break;
            case R.id.ll_scan:
                //扫码
                ScanQRCodeActivity.startFor(this, REQUEST_CODE_SCAN);
                break;
            case R.id.ll_selecte:
                GoodsManageActivity.start(this, REQUEST_CODE_GOODS);
                break;
            case R.id.ll_add:
                AddGoodsActivity.start(this, REQUEST_CODE_ADD_GOODS);
                break;
            case R.id.tv_bill:
                // Both buttons submit the same way; only is_wait differs, and it must be set
                // before submit reads it.
                is_wait = false;
                submit(false);
                break;
            case R.id.tv_save:
                is_wait = true;
                submit(false);
                break;
            case R.id.iv_address:
                // The address list needs a customer, judged by non-blank name text; customer_id
                // itself may still be null or stale here.
                if (!tv_customer.getText().toString().trim().equals("")){
                    AdressListActivity.start(BillActivity.this,5,customer_id);
                }else{
                    ToastUtil.showToast("请选择客户");
                }
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputFrom() {
        // Any failure while hiding the keyboard is printed and ignored, so the click handling that
        // follows still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit mode: fills the screen from billInfo. If total_money or total_num is not a number, the
     * catch skips the remaining steps; the goods are already set.
     */
    private void show() {
        try {
            // Edit mode keeps the bill's id so the resubmitted order is sent with this id.
            bill_id = billInfo.id;
            customer_id = billInfo.customer_id;
            tv_preview.setVisibility(View.VISIBLE);

            tv_bill_no.setText(billInfo.order_no);
            tv_customer.setText(billInfo.customer_name);
            tv_bill_date.setText(billInfo.event_time);
            tv_delivery_date.setText(billInfo.origin_send_time);

            // pay_type is copied as-is even when it is none of "0", "1" or "2"; the label is then
            // blank.
            pay_type = billInfo.pay_type;
            if (billInfo.pay_type.equals("0")) { //0：现金 1：支付宝 2：微信
                tv_sale_date.setText("现金");
            } else if (billInfo.pay_type.equals("1")) {
                tv_sale_date.setText("支付宝");
            } else if (billInfo.pay_type.equals("2")) {
                tv_sale_date.setText("微信");
            } else {
                tv_sale_date.setText("");
            }
            int size = 0;
            if (billInfo.order_detail != null) {
                size = billInfo.order_detail.size();
                // Rows are keyed by id in BillAdapter and in the price lookup, so each detail
                // row's id is replaced by its product_id before being handed to the adapter.
                for (GoodsInfo i :
                        billInfo.order_detail) {
                    i.id = i.product_id;
                }
            }
            tv_tip.setText(String.format("本订单共%s款产品", size));
            adapter.setData(billInfo.order_detail);

            // The price text is reduced in size by StringUtil.changTVsize with factor 0.857; the
            // same call formats every later total update.
            tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", Float.parseFloat(billInfo.total_money)), 0.857f));
            tv_detail.setText(String.format("%s种%s件", size, billInfo.total_num));
            // Totals are taken from the bill, not recounted from the rows, so later incremental
            // updates start from the server's figures.
            total_num = Integer.parseInt(billInfo.total_num);
            sum = Float.parseFloat(billInfo.total_money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a new order number and shows it. On error or failure the field stays
     * empty and only the loading indicator is cleared.
     */
    private void getBillNo() {
        loading(true);
        String url = String.format("%s?token=%s", KdbAPI.GET_ORDER_NO, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BillNumber>() {

            @Override
            public void onSuccess(BillNumber response) {
                loading(false);
                tv_bill_no.setText(response.order_no);
            }

            @Override
            public void onError(int code, String message) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }

        });
    }

    /**
     * Validates unless the order is being suspended, serializes the goods, and posts the full
     * order. preview suppresses the success navigation; every call shown passes false.
     */
    private void submit(final boolean preview) {
        // Must run first: it resolves customer_id from the typed name, or clears it when the name
        // matches no known customer.
        parseCustomer();

        // A suspended order may be saved with no customer, no date and no goods; only a real order
        // needs all three.
        if (!is_wait) {
            if (isEmpty(tv_customer.getText())) {
                ToastUtil.showToast("请选择或填写客户");
                return;
            }
            if (isEmpty(tv_bill_date.getText())) {
                ToastUtil.showToast("请选择开单日期");
                return;
            }
            if (adapter.list.size() < 1) {
                ToastUtil.showToast("请添加商品");
                return;
            }
        }
        loading(true);
        // ids are cleared on the adapter's own items while serializing and restored afterwards, so
        // order_detail carries no id field.
        List<String> ids = new ArrayList<>();
        for (GoodsInfo gi :
                adapter.list) {
            ids.add(gi.id);
            gi.id = null;
        }
        String goods_json = HttpManager.getInstance().toJson(adapter.list);
        // Ids are put back by index, which relies on the list order not changing between the two
        // loops.
        for (int k = 0; k < ids.size(); k++) {
            adapter.list.get(k).id = ids.get(k);
        }
        // The JSON is parsed again only to log it with a two-space indent; a parse failure is
        // printed and does not stop the request.
        try {
            JSONArray jsonArray = new JSONArray(goods_json);
            Log.e("submit()", "goods_json: " + jsonArray.toString(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // state, imprest and pay_status are always sent as "1", "0" and "0". The customer is sent
        // both by id and by trimmed name, so a free-typed customer with an empty id still carries
        // its name.
        HttpManager.post().url(KdbAPI.ADD_ORDER)
                .addParams("id", bill_id)
                .addParams("state", "1")
                .addParams("order_no", tv_bill_no.getText().toString())
                .addParams("customer_id", customer_id)
                .addParams("event_time", tv_bill_date.getText().toString())
                .addParams("origin_send_time", tv_delivery_date.getText().toString())
                .addParams("pay_type", pay_type)
                .addParams("imprest", "0")
                .addParams("pay_status", "0")
                .addParams("order_detail", goods_json)
                .addParams("customer_name", tv_customer.getText().toString().trim()) //客户名字
                .addParams("is_wait", is_wait ? "1" : "0") //是否挂起
                .addParams("remark", et_remark.getText().toString().trim()) //备注
                .addParams("send_address", et_address.getText().toString().trim()) //送货地址
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String response) {
                        loading(false);
                        // Only non-preview submits leave the screen; the order-added event is
                        // posted only for a real order, not for a suspended one.
                        if (!preview) {
                            String s = is_wait ? "挂起订单成功" : "开单成功";
                            ToastUtil.showToast(billInfo != null ? "编辑成功" : s);
                            if (!is_wait) {
                                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADD_ORDER_SUCCESS));
                            }
                            Intent intent = new Intent(BillActivity.this, MyBillActivity.class);
                            // CLEAR_TOP with SINGLE_TOP brings an existing order list back to the
                            // top, removing the screens above it, and passes is_wait to it before
                            // this screen finishes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("is_wait",is_wait);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                });
    }

    /**
     * Shows a year-month-day picker that starts at today; the given listener writes the chosen
     * date into its own field.
     */
    private void chooseData(TimePickerView.OnTimeSelectListener send_timeListener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The lower bound is the shared start field, reset on every call; endDate is a fresh
        // calendar each time.
        start.set(1900, 1, 1);
        endDate.set(2050, 1, 1);

        TimePickerView pvTime = new TimePickerView.Builder(this, send_timeListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancle))
                .setSubmitText(getString(R.string.ok))
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText(getString(R.string.please_select))
                .setOutSideCancelable(true)
                .setTitleColor(0xFF1A1A1A)
                .setSubmitColor(0xFF1A1A1A)
                .setCancelColor(0xFF1A1A1A)
                .setTitleBgColor(0xFFF0F0F0)
                .setBgColor(0xFFFFFFFF)
                .setDate(selectedDate)
                .setRangDate(start, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)
                .build();
        pvTime.show();
    }

    /**
     * Lower bound for chooseData's picker, mutated there before each use.
     */
    Calendar start = Calendar.getInstance();

    @Override
    public void onBackPressed() {
        // Back never leaves directly: confirming suspends and submits the order, and only
        // cancelling runs the normal back behaviour.
        DialogHelper.show(this,
                "是否挂起订单?",
                "挂起订单",
                "取消",
                new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        is_wait = true;
                        submit(false);
                    }

                    @Override
                    public void onCancel() {
                        // The outer super call is needed because a plain onBackPressed here would
                        // reopen this dialog.
                        BillActivity.super.onBackPressed();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing; each request code below also assumes data is non-null
        // on RESULT_OK.
        if (resultCode == RESULT_OK) {
            // The customer chosen on the list screen replaces the typed one. The drop-down is
            // dismissed because setting the text can bring up the suggestions.
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                customer_id = data.getStringExtra("customer_id");
                String customer_name = data.getStringExtra("customer_name");
                tv_customer.setText(customer_name);
                tv_customer.dismissDropDown();
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    showIfChangePrice();
                }
                // Switches the drawer button to the history view and loads page 1 of this
                // customer's products, replacing whatever the drawer showed.
                tv_preview.setText("历史产品");
                tv_preview.setVisibility(View.VISIBLE);
                getProductMessage(customer_id, 1);
            } else if (requestCode == REQUEST_CODE_GOODS) {
                // Selected goods are priced first; getProductPrice then merges them with isChange
                // false, so goods already listed gain one unit each.
                List<GoodsInfo> list = data.getParcelableArrayListExtra("select_goods");
                if (list != null && list.size() > 0) {
                    getProductPrice(list, false);
                }
            } else if (requestCode == REQUEST_CODE_ADD_GOODS) {
                // A newly created good is added without a price lookup and counts as one unit of
                // its own untax_price in the totals.
                GoodsInfo goodsInfo = data.getParcelableExtra("select_goods");
                if (goodsInfo != null) {
                    adapter.addData(goodsInfo);
                }
            }  else if (requestCode == REQUEST_CODE_SCAN) {
                // A scanned good goes through the same pricing and merge path as selected goods,
                // as a one-item list.
                GoodsInfo gi = data.getParcelableExtra("goodsInfo");
                if (gi != null) {
                    List<GoodsInfo> goods = new ArrayList<>();
                    goods.add(gi);
                    getProductPrice(goods, false);
                }
            }else if (requestCode == 5){
                // Request code 5 is the address list started from iv_address; the address is kept
                // and shown in the editable field.
                address = data.getStringExtra("address");
                et_address.setText(address);
            }
        }
    }

    @Override
    public void success(Object... os) {

    }

    @Override
    public void error(Object... os) {

    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * Formats both default dates and every picked date as "yyyy-MM-dd".
     */
    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Set only by getData; stays null if that request fails, and parseCustomer then matches
     * nothing.
     */
    private List<CustomerInfo> customerInfoList;

    private void getData() {
        loading(true);
        // pageSize 10000 loads the whole customer list in one request, so the autocomplete and the
        // name matching work locally.
        HttpManager.post().url(KdbAPI.CUSTOMER_LIST)
                .addParams("page", "1")
                .addParams("pageSize", "10000")
                .exec(new HttpManager.ResponseCallbackWrapper<CustomerList>() {
                    @Override
                    public void onSuccess(CustomerList result) {
                        loading(false);
                        if (result != null) {

                            customerInfoList = result.data;
                            tv_customer.setDropDownVerticalOffset(20);
                            SearchCustomePopAdapter customAdapter = new SearchCustomePopAdapter(customerInfoList, BillActivity.this);
                            tv_customer.setAdapter(customAdapter);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                });
    }

    /**
     * Offers a re-price after the customer changes; "否" keeps every current price and the totals
     * as they are.
     */
    private void showIfChangePrice() {
        DialogHelper.show(this, "用户已改变，是否重置价格?", "是", "否", new DialogHelper.DialogHelperCallback() {

            @Override
            public void onConfirm() {
                // Passes the adapter's own list with isChange true, so prices are updated in place
                // and the totals recounted rather than rows added.
                getProductPrice(adapter.getList(), true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Fetches per-customer prices for list and writes non-zero prices into those items. isChange
     * then decides between refreshing the existing rows and merging the items in. list must be
     * non-empty; every caller checks its size first.
     */
    private void getProductPrice(List<GoodsInfo> list, boolean isChange) {
        loading(true);
        // Joins the ids with commas; for ids 12 and 15 the buffer holds "12,15," and the trailing
        // comma is removed below.
        StringBuffer buffer = new StringBuffer("");
        for (GoodsInfo info :
                list) {
            buffer.append(info.id);
            buffer.append(",");
        }

        int lastIndex = buffer.length() - 1;
        buffer.deleteCharAt(lastIndex);

        // The customer is identified by trimmed name, not by customer_id.
        HttpManager.post().url(KdbAPI.PRODUCTS_PRICE_BY_CUSTOMER)
                .addParams("customer_name", tv_customer.getText().toString().trim())
                .addParams("product_ids", buffer.toString())
                .exec(new HttpManager.ResponseCallbackWrapper<List<GoodPriceResponse>>() {
                    @Override
                    public void onSuccess(List<GoodPriceResponse> response) {
                        loading(false);
                        // For each item the first matching price wins; items with no match keep
                        // their current untax_price.
                        if (response != null && response.size() > 0) {
                            for (GoodsInfo info :
                                    list) {

                                for (GoodPriceResponse price :
                                        response) {
                                    // The returned product_id must equal the item's id.
                                    if (price.getProduct_id().equals(info.id)) { //价格为0时不修改价格
                                        if (!price.getUntax_price().equals("0")) {
                                            info.untax_price = price.getUntax_price();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Re-price path: rows are already in the adapter, so redraw them and
                        // recount. For example, 2 units at 3.5 plus 1 unit at 4 give 3 items and a
                        // total of 11.00.
                        if (isChange) {
                            adapter.notifyDataSetChanged();
                            total_num = 0;
                            sum = 0;
                            for (GoodsInfo info :
                                    adapter.getList()) {
                                total_num += info.product_num;
                                sum += info.product_num * Double.parseDouble(info.untax_price);
                            }
                            tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", sum), 0.857f));
                            tv_detail.setText(String.format("%d种%d件", adapter.getItemCount(), total_num));
                        } else {
                            // New goods path: merge by id, so existing rows gain one unit and
                            // unknown ids are appended.
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                });
    }

    /**
     * Makes customer_id agree with the typed name: an exact match on the trimmed text takes that
     * customer's id, otherwise the id becomes "".
     */
    private void parseCustomer() {
        boolean isEqual_ary = false;
        if (customerInfoList != null && customerInfoList.size() > 0) {
            for (CustomerInfo customerInfo : customerInfoList) {
                // The comparison is exact and case-sensitive on the trimmed text; the first
                // customer with that name wins when names repeat.
                boolean isEqual_str = customerInfo.name.equals(tv_customer.getText().toString().trim());
                if (isEqual_str) {
                    isEqual_ary = true;
                    customer_id = customerInfo.id;
                    break;
                }
            }
        }
        // A name typed freely, or edited after a pick, drops the old id so the order goes out with
        // only customer_name.
        if (!isEqual_ary) {
            if (!StringUtil.isEmpty(customer_id)) {
                customer_id = "";
            }
        }
    }

    /**
     * Shows the payment-type picker; the popup and its three labels are built once and reused on
     * later clicks.
     */
    private void publishHeadline() {
        if (popupWindow == null) {
            popupWindow = new ChoosePopupWindow(BillActivity.this);
            choose = new ArrayList<>(3);
            choose.add("支付宝");
            choose.add("微信");
            choose.add("现金");
        }

        //设置点击条目后popupWindown的处理事件
        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View v, Object data) {
                // List positions do not equal the codes: position 0 gives "1" (支付宝), 1 gives "2"
                // (微信), and 2 gives "0" (现金).
                int position = (int) data;
                if (position == 0) {
                    tv_sale_date.setText("支付宝");
                    pay_type = "1";
                } else if (position == 1) {
                    tv_sale_date.setText("微信");
                    pay_type = "2";
                } else if (position == 2) {
                    tv_sale_date.setText("现金");
                    pay_type = "0"; //0：现金 1：支付宝 2：微信
                }
            }
        });
        // The listener is replaced on every opening, but the data list stays the same object.
        popupWindow.setData(choose);
        popupWindow.show(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


    /**
     * Response shape for getBillNo; only order_no is read.
     */
    private static class BillNumber {
        private String user_id;
        private String order_no;
    }

    /**
     * Keeps the order's goods. map links an item id to its position; it is filled whenever the list
     * grows, and again when a row is bound, so merging by id finds rows that were never shown.
     */
    private class BillAdapter extends RecyclerView.Adapter<VH> {
        /**
         * The list object is never replaced, so getList() callers and the ids in map keep
         * referring to the rows shown.
         */
        private List<GoodsInfo> list = new ArrayList<GoodsInfo>();

        private Map<String, Integer> map = new HashMap<>();

        /**
         * One goods row. Price and count edits write straight into the bound GoodsInfo, which is
         * stored as the item view's tag, and then update the activity totals.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            private EditText et_price, et_number;
            private ImageView iv_image;
            private TextView tv_name, tv_sum;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_name = (TextView) $(R.id.tv_name);
                et_price = (EditText) $(R.id.et_price);
                et_number = (EditText) $(R.id.et_number);
                tv_sum = (TextView) $(R.id.tv_sum);
                tv_sum.setTextColor(getResources().getColor(R.color.red));
                $(R.id.iv_minus).setOnClickListener(this);
                $(R.id.iv_plus).setOnClickListener(this);
                $(R.id.et_number).setOnClickListener(this);
                et_price.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The focus check ignores programmatic setText from bindData, so only user
                        // typing changes the price and sum.
                        if (et_price.hasFocus()) {
                            GoodsInfo info = (GoodsInfo) itemView.getTag();
                            String old_price = info.untax_price;
                            if (isEmpty(s)) {
                                info.untax_price = "0";
                            } else {
                                info.untax_price = s.toString().trim();
                            }
                            double price = Double.parseDouble(info.untax_price);
                            double old = Double.parseDouble(old_price);
                            // The sum is adjusted by the price change only: from 5 to 6 with 3
                            // units adds 3 to sum.
                            sum += (price - old) * info.product_num;
                            tv_sum.setText(getString(R.string.kdb_sum, price * info.product_num));
                            tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", sum), 0.857f));
                        }
                    }
                });
                et_number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // No focus check, so setText from binds, payload updates, plus/minus and
                        // the SKU popup all pass through here and recount both totals from the
                        // whole list. An empty field leaves product_num unchanged.
                        if (!isEmpty(s)) {
                            GoodsInfo info = (GoodsInfo) itemView.getTag();
                            info.product_num = Integer.parseInt(s.toString().trim());
                            double price = Double.parseDouble(info.untax_price);
                            tv_sum.setText(getString(R.string.kdb_sum, price * info.product_num));
                            total_num = 0;
                            sum = 0;
                            for (GoodsInfo i :
                                    list) {
                                total_num += i.product_num;
                                sum += i.product_num * Double.parseDouble(i.untax_price);
                            }
                            tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", sum), 0.857f));
                            tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
                        }
                    }
                });
                // A long press asks for confirmation before removing the row and its units from
                // the totals.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        DialogHelper.show(itemView.getContext(),
                                "确定要删除此商品吗?",
                                "确定",
                                "取消",
                                new DialogHelper.DialogHelperCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The position is read when the dialog is confirmed, not
                                        // when it opens.
                                        int pos = getAdapterPosition();
                                        GoodsInfo i = list.remove(pos);
                                        notifyItemRemoved(pos);
                                        // remap rebuilds every index, since positions after the
                                        // removed row shift down by one.
                                        map.remove(i.id);
                                        remap();
                                        // Totals drop by the row's units: removing 2 units at 4.5
                                        // lowers total_num by 2 and sum by 9.
                                        total_num -= i.product_num;
                                        sum -= i.product_num * Double.parseDouble(i.untax_price);
                                        tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", sum), 0.857f));
                                        tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        return true;
                    }
                });
            }

            @Override
            public void onClick(View view) {
                GoodsInfo info = (GoodsInfo) itemView.getTag();
                switch (view.getId()) {
                    case R.id.iv_minus:
                        // The count never goes below 1 through the minus button; the setText then
                        // fires the count watcher, which recounts the totals.
                        if (info.product_num > 1) {
                            et_number.requestFocus();
                            et_number.setText(String.valueOf(info.product_num - 1));
                        } else {
                            ToastUtil.showToast("不能再减小了");
                        }
                        break;
                    case R.id.iv_plus:
                        et_number.requestFocus();
                        et_number.setText(String.valueOf(info.product_num + 1));
                        break;
                    case R.id.et_number:
                        // 弹出规格选择窗口，确认后更新规格和数量
                        ChooseSKUPopupWindow skuPopupWindow = new ChooseSKUPopupWindow(BillActivity.this, info.product_id);
                        // After confirming, the chosen SKUs and count replace the row's values,
                        // and setText lets the count watcher recount the totals.
                        skuPopupWindow.setYesOnclickListener(new ChooseSKUPopupWindow.onYesOnclickListener() {
                            @Override
                            public void onYesClick(List<GoodSKUResponse.DataBean.SkuDataBean> sku_data, int product_num) {
                                info.setSku_data(sku_data);
                                info.product_num = product_num;
                                et_number.setText(product_num + "");
                            }
                        });
                        skuPopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        break;
                }
            }

            @Override
            public void bindData(Object data) {
                itemView.setTag(data);
                GoodsInfo info = (GoodsInfo) data;
                // The row name comes from product_name, with name as the fallback used by goods
                // that lack it.
                if (info.product_name != null) {
                    tv_name.setText(info.product_name);
                } else {
                    tv_name.setText(info.name);
                }

                // equals runs before the empty check, so untax_price must not be null here; "0"
                // and "" both show as "0".
                if (!info.untax_price.equals("0") && !StringUtil.isEmpty(info.untax_price)) {
                    et_price.setText(info.untax_price);
                } else {
                    et_price.setText("0");
                }

                // A full bind of an item with no count yet sets product_num to the sum of the SKU
                // quantities, and getSku_data() must not be null. Example: SKUs of 2 and 3 give 5.
                // The payload bind below skips this step.
                int product_num = 0;
                for (int num = 0; num < info.getSku_data().size(); num++) {
                    int num1 = info.getSku_data().get(num).getProduct_num();
                    product_num += num1;
                }
                if (info.product_num == 0) {
                    info.product_num = product_num;
                }
                et_number.setText(String.valueOf(info.product_num));
                tv_sum.setText(getString(R.string.kdb_sum, info.product_num * Double.parseDouble(info.untax_price)));

                // Image order: first product image, then defaultImg, then a placeholder drawable.
                if (info.product_imgs != null && info.product_imgs.size() > 0) {
                    ImageLoaderImpl.getInstance().display(info.product_imgs.get(0).img, iv_image);
                } else {
                    if (!StringUtil.isEmpty(info.defaultImg)) {
                        ImageLoaderImpl.getInstance().display(info.defaultImg, iv_image);
                    }else{
                        ImageLoaderImpl.getInstance().display(R.drawable.shape_default_bg, iv_image);
                    }
                }
            }
        }


        /**
         * Appends rather than replaces; only show() calls it, once, on the empty list.
         */
        private void setData(List<GoodsInfo> list) {
            this.list.addAll(list);
            remap();
            notifyDataSetChanged();
        }

        /**
         * Full rebuild of id to position. If two rows share an id, the later position wins.
         */
        private void remap() {
            map.clear();
            for (int i = 0; i < list.size(); i++) {
                map.put(list.get(i).id, i);
            }
        }

        public List<GoodsInfo> getList() {
            return list;
        }

        /**
         * Merges incoming goods by id. Known ids add one unit to the existing row and are shown
         * through a payload bind; unknown ids are appended. The totals and the product count are
         * then recounted from the whole list.
         */
        private void addData(List<GoodsInfo> list) {
            List<Integer> changeList = new ArrayList<>();
            List<GoodsInfo> insertList = new ArrayList<>();
            for (GoodsInfo i :
                    list) {
                // map is not updated inside this loop, so the same new id twice in one call is
                // inserted twice; a known id twice adds two units.
                Integer position = map.get(i.id);
                if (position == null) {
                    insertList.add(i);
                } else {
                    changeList.add(position);
                }
            }

            if (changeList.size() > 0) {
                for (Integer integer :
                        changeList) {
                    GoodsInfo i = this.list.get(integer);
                    notifyItemChanged(integer, ++i.product_num);
                }
            }
            // For example, with rows A and B and incoming B and C, B goes to 1 unit more and C is
            // inserted at position 2.
            if (insertList.size() > 0) {
                int position = getItemCount();
                this.list.addAll(insertList);
                remap();
                notifyItemRangeInserted(position, insertList.size());
            }

            total_num = 0;
            sum = 0;
            for (GoodsInfo info :
                    this.list) {
                total_num += info.product_num;
                sum += info.product_num * Double.parseDouble(info.untax_price);
            }
            tv_tip.setText(String.format("本订单共%d款产品", getItemCount()));
            tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", sum), 0.857f));
            tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
        }

        /**
         * Single-item merge: a new id is appended, a known id gains one unit. The totals are
         * adjusted by one unit of data's price rather than recounted.
         */
        private void addData(GoodsInfo data) {
            Integer position = map.get(data.id);
            if (position == null) {
                int pos = getItemCount();
                list.add(data);
                remap();
                notifyItemInserted(pos);
            } else {
                GoodsInfo info = list.get(position);
                notifyItemChanged(position, ++info.product_num);
            }
            total_num++;
            sum += Double.parseDouble(data.untax_price);
            tv_price.setText(StringUtil.changTVsize(String.format("¥%.2f", sum), 0.857f));
            tv_detail.setText(String.format("%d种%d件", getItemCount(), total_num));
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_order_goods_b, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            // Without payloads, the full bind runs through the base class; with one, only the
            // count text is replaced.
            if (payloads == null || payloads.size() == 0) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                Log.e("onBindViewHolder()", "局部刷新 position: " + position);
                ViewHolder vh = (ViewHolder) holder;
                // The first payload is the row's new product_num from addData, and setting it
                // fires the count watcher, which recounts the totals.
                vh.et_number.setText(String.valueOf(payloads.get(0)));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int pos) {
            try {
                GoodsInfo data = list.get(pos);
                // Binding also refreshes this row's map entry; any exception during the bind is
                // printed and the row stays as it was.
                map.put(data.id, pos);
                holder.bindData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }
}
