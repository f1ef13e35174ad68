/*
 * Shows the result of an order paid with points. Each time the screen resumes, it fetches the
 * order by the id passed in the Intent and fills three labels with the points paid, the product
 * name and the order number. Two controls close the screen, and a third opens OrderDetailsActivity
 * for the same order id. OrderDetailsBean and its nested Data describe the response shape that the
 * callback reads.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class PayFinishActivity extends BaseActivity {


    /**
     * Read from the "orderId" extra. If the Intent had no such extra it is null, and string
     * concatenation then puts the literal text "null" into the request path.
     */
    String orderId;
    TextView jifennumber;
    TextView goodsName;
    TextView orderNumber;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_pay_finish;
    }

    @Override
    protected void initViews() {
        orderId = getIntent().getStringExtra("orderId");
        jifennumber = (TextView) $(R.id.jifennumber);
        goodsName = (TextView) $(R.id.goodsName);
        orderNumber = (TextView) $(R.id.orderNumber);
        // The back icon and bt1 both just finish, returning to the screen underneath.
        $(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(R.id.bt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        $(R.id.bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the same order id on. This screen stays on the stack, so returning to it
                // runs onResume and fetches the order again.
                startActivity(new Intent(PayFinishActivity.this,OrderDetailsActivity.class).putExtra("orderId",orderId));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initViews reloads the labels every time the screen comes
        // back to the foreground, for example after OrderDetailsActivity closes.
        getResult();
    }

    private void getResult(){
        loading(true);
        String lingqu = WebAPI.jforders;
        String token = UserInfoCache.getInstance().getUserInfo().token;
        // Unlike the pay request, a "/" separates the base from the id. Order "42" outside Chinese
        // mode gives the base plus "/42?language=0&token=" and the token.
        String requestURL = lingqu+"/"+orderId+ "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        requestURL += (("&token=" + token));

        HttpManager.getInstance().getNew(requestURL, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>() {
            @Override
            public void onError(int code, String tips) {
                loading(false);
                ToastUtil.showToast(tips);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(PayFinishActivity.OrderDetailsBean bean) {
                loading(false);

                // The labels change only on code "200". Otherwise they keep their layout text and
                // no message is shown. Each label is a fixed prefix plus a server field, so a
                // missing field shows up as "null".
                if (bean.getCode().equals("200")){
                   jifennumber.setText("支付积分："+bean.getData().getMoney());
                   goodsName.setText("商品名称："+bean.getData().getContent());
                   orderNumber.setText("订单编号："+bean.getData().getNumber());
                }
            }
        });
    }

    @Override
    public void success(Object... input) {

    }

    @Override
    public void error(Object... input) {

    }

    /**
     * Response envelope: code is compared as a string, msg is not read by this screen, and data
     * holds the order fields.
     */
    class OrderDetailsBean{

        String code;
        String msg;
        Data data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Order fields, all kept as strings; money is the points amount shown in the first label.
         */
        class Data {

            String number;
            String money;
            String content;

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
