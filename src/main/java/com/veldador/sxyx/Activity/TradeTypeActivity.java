/*
 * Lets the user choose one of three trade types and, for type 1, fill in a budget, address,
 * dispatch value, currency, payment term and start and end ports, then returns the choice to the
 * caller. start launches it for a result with an optional TradeInfo, which initViews uses to
 * preselect the type button and, for type 1, prefill the fields. Ports and address come back from
 * other activities through onActivityResult, and currency and payment term come from a wheel
 * picker built by select. change keeps exactly one type button highlighted, and check validates
 * the form and sends the TradeInfo back.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TradeTypeActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_trade,btn_sale,btn_proxy;
    /**
     * The currently highlighted type button; it starts as btn_trade, which matches type 1, the
     * TradeInfo default.
     */
    private Button select;
    private View layout_trade;

    /**
     * Request code for the address screen. Codes 0 and 1 are used for the start and destination
     * port screens, so these three values must stay distinct.
     */
    private static final int REQUESTCODE_ADDRESS = 6;

    private EditText et_money,et_dispatch;
    private TextView tv_address,tv_checkout,tv_pay,tv_start,tv_destination;
    private List<String> pay_list;
    private List<String> exchange_list;

    /**
     * The object edited here and returned by check. onClick updates type immediately, while the
     * type-1 text fields are copied in only on confirm.
     */
    private TradeInfo tradeInfo;

    public static void start(Activity activity,int code, TradeInfo tradeInfo) {
        Intent intent = new Intent(activity, TradeTypeActivity.class);
        intent.putExtra("tradeInfo", tradeInfo);
        activity.startActivityForResult(intent,code);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_trade_type;
    }

    @Override
    protected void initViews() {

        layout_trade = $(R.id.layout_trade);

        btn_trade = (Button) $(R.id.btn_trade);
        btn_sale = (Button) $(R.id.btn_sale);
        btn_proxy = (Button) $(R.id.btn_proxy);
        select = btn_trade;

        et_money = (EditText) $(R.id.et_money);
        et_dispatch = (EditText) $(R.id.et_dispatch);
        tv_checkout = (TextView) $(R.id.tv_checkout);
        tv_pay = (TextView) $(R.id.tv_pay);
        tv_address = (TextView) $(R.id.tv_address);
        tv_start = (TextView) $(R.id.tv_start);
        tv_destination = (TextView) $(R.id.tv_destination);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_ok).setOnClickListener(this);
        btn_trade.setOnClickListener(this);
        btn_sale.setOnClickListener(this);
        btn_proxy.setOnClickListener(this);

        $(R.id.layout_start).setOnClickListener(this);
        $(R.id.layout_destination).setOnClickListener(this);

        $(R.id.layout_checkout).setOnClickListener(this);
        $(R.id.layout_pay).setOnClickListener(this);
        $(R.id.layout_address).setOnClickListener(this);

        // When the caller passes nothing, a fresh TradeInfo with type 1 is used. Only a type-1
        // object prefills the fields; types 2 and 3 just move the highlight, and any other type
        // leaves btn_trade highlighted.
        TradeInfo type = getIntent().getParcelableExtra("tradeInfo");
        if (type == null){
            tradeInfo = new TradeInfo();
        }else{
            tradeInfo = type;
            // change(btn_trade) does nothing here because select already points at btn_trade, so
            // layout_trade keeps the visibility set in the layout.
            if (tradeInfo.type == 1){
                change(btn_trade);

                et_money.setText(type.budget);
                tv_address.setText(type.address);
                et_dispatch.setText(type.dispatch);
                tv_checkout.setText(type.exchange);
                tv_pay.setText(type.pay_type);
                tv_start.setText(type.start);
                tv_destination.setText(type.end);
            }else if (tradeInfo.type == 2){
                change(btn_sale);
            }else if (tradeInfo.type == 3){
                change(btn_proxy);
            }
        }

        pay_list = new ArrayList<>();
        exchange_list = new ArrayList<>();

        // Payment terms offered in the picker as fixed codes; the chosen text is stored as is in
        // pay_type.
        pay_list.add("FOB");
        pay_list.add("CIF");
        pay_list.add("CFR");
        pay_list.add("EXW");

        exchange_list.add(getString(R.string.dollar));
        exchange_list.add(getString(R.string.rmb));
        exchange_list.add(getString(R.string.euro));

    }

    @Override
    public void success(Object... objs) {

    }

    @Override
    public void error(Object... objs) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proxy:
                tradeInfo.type = 3;
                change(btn_proxy);
                break;
            case R.id.btn_sale:
                tradeInfo.type = 2;
                change(btn_sale);
                break;
            case R.id.btn_trade:
                tradeInfo.type = 1;
                change(btn_trade);
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_start:
                // The start port comes back under request code 0 and the destination under 1;
                // onActivityResult writes both the label and tradeInfo at once.
                ChoosePortActivity.start(this, 0, 0);
                break;
            case R.id.layout_destination:
                ChoosePortActivity.start(this, 1, 1);
                break;
            case R.id.layout_address:
                AddressListActivity.start(this, 1, REQUESTCODE_ADDRESS);
                break;
            case R.id.layout_checkout:
                // The picker reports the wheel index in options1, which is looked up in the same
                // list that fed the picker, so the index and the list stay in step.
                select(exchange_list, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_checkout.setText(exchange_list.get(options1));
                    }
                });
                break;
            case R.id.layout_pay:
                select(pay_list, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_pay.setText(pay_list.get(options1));
                    }
                });
                break;
            case R.id.tv_ok:
                check();
                break;
        }
    }

    private void check(){

        // Only type 1 is validated. Fields are checked in on-screen order, and the first empty one
        // shows its toast and stops. Types 2 and 3 go straight to the result, keeping any values
        // the incoming TradeInfo carried.
        if (tradeInfo.type == 1) {
            if (TextUtils.isEmpty(et_money.getText())) {
                ToastUtil.showToast(R.string.please_input_budget);
                return;
            }else if (TextUtils.isEmpty(tv_address.getText())) {
                ToastUtil.showToast(R.string.please_select_address);
                return;
            }else if (TextUtils.isEmpty(et_dispatch.getText())) {
                ToastUtil.showToast(R.string.please_select_dispatch);
                return;
            }else if (TextUtils.isEmpty(tv_checkout.getText())) {
                ToastUtil.showToast(R.string.please_select_checkout);
                return;
            }else if (TextUtils.isEmpty(tv_pay.getText())) {
                ToastUtil.showToast(R.string.please_select_pay);
                return;
            }else if (TextUtils.isEmpty(tv_start.getText())) {
                ToastUtil.showToast(R.string.please_select_start);
                return;
            }else if (TextUtils.isEmpty(tv_destination.getText())) {
                ToastUtil.showToast(R.string.please_select_destination);
                return;
            }

            tradeInfo.budget = et_money.getText().toString();
            tradeInfo.address = tv_address.getText().toString();
            tradeInfo.dispatch = et_dispatch.getText().toString();
            tradeInfo.exchange = tv_checkout.getText().toString();
            tradeInfo.pay_type = tv_pay.getText().toString();
            tradeInfo.start = tv_start.getText().toString();
            tradeInfo.end = tv_destination.getText().toString();
        }

        // The result key is "TradeInfo" with a capital T, while start passes the input under
        // "tradeInfo"; the caller must read the capitalized key.
        Intent intent = new Intent().putExtra("TradeInfo",tradeInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void change(Button button){
        // Choosing the already highlighted button does nothing. Otherwise the new button gets the
        // blue fill with white text and the old one returns to grey with dark text. The type-1
        // form shows only while btn_trade is selected.
        if (button != select) {
            button.setBackgroundColor(0xff2c83f2);
            button.setTextColor(0xffffffff);
            select.setBackgroundColor(0xffefeff4);
            select.setTextColor(0xff1a1a1a);

            select = button;
            layout_trade.setVisibility(select == btn_trade ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a single-column wheel. setSelectOptions(1, 1, 1) opens it on index 1, so the currency
     * list starts on its second item and the payment list on CIF.
     */
    private void select(List<?> list, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, listener)
                .setSubmitText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancle))
                .setTitleText(getString(R.string.please_select))
                //标题文字大小
                .setTitleSize(20)
                //确定取消按钮大小
                .setSubCalSize(18)
                //滚轮文字大小
                .setContentTextSize(18)
                //设置标题文字颜色
                .setTitleColor(0xff1a1a1a)
                //确定按钮文字颜色
                .setSubmitColor(0xff1a1a1a)
                //取消按钮文字颜色
                .setCancelColor(0xff1a1a1a)
                //标题背景颜色
                .setTitleBgColor(0xfff0f0f0)
                //滚轮背景颜色
                .setBgColor(0xffffffff)
                .setLabels("", "", "")
                .isCenterLabel(true)
                //循环与否
                .setCyclic(false, false, false)
                //设置默认定位位置 options1  option2指在第二项中的位置 options3指在第三项中的位置
                .setSelectOptions(1, 1, 1)
                //点击外部可取消
                .setOutSideCancelable(true)
                .build();

        // setPicker fills only the first column from list, which is why the callbacks read just
        // options1.
        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so the labels and tradeInfo keep their previous values.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0: {
                    String select = data.getStringExtra("select");
                    tv_start.setText(select);
                    tradeInfo.start = select;
                }
                break;
                case 1: {
                    String select = data.getStringExtra("select");
                    tv_destination.setText(select);
                    tradeInfo.end = select;
                }
                break;
                // The address is written only to the label here; check copies it into
                // tradeInfo.address when the type-1 form is confirmed.
                case REQUESTCODE_ADDRESS: {
                    String address = data.getStringExtra("address");
                    tv_address.setText(address);
                }
                break;
            }
        }
    }

    /**
     * Carries the trade choice between activities; type values 1, 2 and 3 correspond to btn_trade,
     * btn_sale and btn_proxy.
     */
    public static class TradeInfo implements Parcelable {
        public int type = 1;
        public String budget,address,dispatch,exchange,pay_type,start,end;

        public TradeInfo(){
            type = 1;
        }
        /**
         * Fields are read in exactly the order writeToParcel writes them; adding or reordering a
         * field means changing both methods together.
         */
        protected TradeInfo(Parcel in) {
            type = in.readInt();
            budget = in.readString();
            address = in.readString();
            dispatch = in.readString();
            exchange = in.readString();
            pay_type = in.readString();
            start = in.readString();
            end = in.readString();
        }

        public static final Creator<TradeInfo> CREATOR = new Creator<TradeInfo>() {
            @Override
            public TradeInfo createFromParcel(Parcel in) {
                return new TradeInfo(in);
            }

            @Override
            public TradeInfo[] newArray(int size) {
                return new TradeInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(budget);
            dest.writeString(address);
            dest.writeString(dispatch);
            dest.writeString(exchange);
            dest.writeString(pay_type);
            dest.writeString(start);
            dest.writeString(end);
        }
    }
}
