/*
 * Shows the detail screen for one logistics record, whose id arrives through the intent, and keeps
 * it in step with the server. Each onResume calls getMessage, which posts the id to the detail
 * endpoint and stores the reply in the data field. setData then rebuilds a vertical timeline of
 * eight LogisticsItemView rows and fills the summary fields. onClick reads data for the popups,
 * the customer-service chat and the phone dialer, and it can also delete the record through
 * delMessage. delMessage announces the deletion on the EventBus and closes the screen.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.LogisticsDetailsResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.tool.RongCloudHelper;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.dialog.BillOfLadingPopupWindow;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.util.dialog.FloadPopupWindow;
import com.veldador.sxyx.util.dialog.OrderNoPopupWindow;
import com.veldador.sxyx.widget.LogisticsItemView;

import org.greenrobot.eventbus.EventBus;

/**
 * 物流查周-详情
 */
public class LogisticsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LogisticsDetailsActivit";
    private String bnoteId;
    /**
     * Stays null until the first successful fetch, and a fetch with an empty reply leaves the
     * earlier value in place. Several click handlers return early while it is null.
     */
    private LogisticsDetailsResponse.DetailInfo data;
    private LinearLayout container;
    private TextView tvState;

    /**
     * Intent extra key that start writes and init reads, so both sides agree on where the record
     * id travels.
     */
    public static final String KEY_BNOTE_ID = "bnote_id";


    /**
     * Packs the record id into the intent so that init can recover it. Passing null here leaves
     * bnoteId null, and that value is still sent as the id parameter.
     */
    public static void start(Context context, String bnoteId) {
        Intent intent = new Intent(context, LogisticsDetailsActivity.class);
        intent.putExtra(KEY_BNOTE_ID, bnoteId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_logistics_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // This id is the value getMessage and delMessage send as the "id" parameter.
        bnoteId = getIntent().getStringExtra(KEY_BNOTE_ID);
        // Only the back button gets this activity as its listener here; setData registers it for
        // the timeline's clickable texts through setTvClickableText.
        $(R.id.iv_back).setOnClickListener(this);
        container = $(R.id.container);
        tvState = $(R.id.tv_transaction_state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means the timeline is rebuilt whenever the screen returns to
        // the foreground, so changes made elsewhere show up without a manual refresh.
        getMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clickable_text:
                // The tag is cast straight to int and compared with the SEE_* constants that
                // setData hands to setTvClickableText, which tells the booking-order link apart
                // from the bill link.
                int seeWhich = (int) v.getTag();
                switch (seeWhich) {
                    case SEE_DELINUM:
                        if (data == null) {
                            return;
                        }
                        // All three popups anchor to the window's decor view at the bottom with
                        // zero offsets, so they rise from the bottom edge of the screen.
                        BillOfLadingPopupWindow popupWindow = new BillOfLadingPopupWindow(this, data);
                        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        break;
                    case SEE_ORDER:
                        OrderNoPopupWindow orderNoPopupWindow = new OrderNoPopupWindow(this, data);
                        orderNoPopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        break;
                    case SEE_FLOAD:
                        FloadPopupWindow floadPopupWindow = new FloadPopupWindow(this, data);
                        floadPopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        break;
                }
                break;
            case R.id.btn_delete:
                // Deletion happens only after the user confirms. The loading indicator is switched
                // on here, before the request, and every callback in delMessage switches it off
                // again.
                DialogHelper.show(this, R.string.quit_del_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        loading(true);
                        delMessage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ll_contact_im:
                if (data != null) {
                    // Opens the chat with the record's salesman id and name, passing an empty
                    // string as the last argument.
                    RongCloudHelper.startCustomService(this, data.bnote_salesmanid, data.bnote_salesman, "");

                }
                break;
            case R.id.ll_contact_tel:
                if (data == null)
                    return;
                //拨打电话
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {

                        // ACTION_DIAL opens the dialer with the number already filled in and
                        // leaves the call to the user. If sale_tel is null, the URI becomes
                        // "tel:null".
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.sale_tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Posts the record id with type and ordertype both set to "1" to the delete endpoint. Each of
     * the three outcomes hides the loading indicator, and only success closes the screen.
     */
    private void delMessage() {
        HttpManager.post().url(WebAPI.ORDERDEL)
                .addParams("type", "1")
                .addParams("ordertype", "1")
                .addParams("id", bnoteId)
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
                        loading(false);
                        ToastUtil.getInstance().show(R.string.delete_success);
                        // Sends the deletion event before finish, so any subscriber to this event
                        // can drop or reload the record after the screen is gone.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_DEL_ORDER_LOGISTICS));
                        finish();
                    }
                });
    }

    /**
     * Tag values that mark which clickable text was tapped. setData hands SEE_ORDER and
     * SEE_DELINUM to setTvClickableText.
     */
    private static final int SEE_DELINUM = 1;
    private static final int SEE_ORDER = 2;
    private static final int SEE_FLOAD = 3;

    /**
     * Turns the status string into a stage index from 0 to 5, or -1 if the string is not
     * recognised. Each timeline row compares that index with its own stage: earlier rows get
     * setState(1), the row for the current stage gets setState(2), and later rows get setState(3).
     * The summary text views are filled after the timeline.
     */
    private void setData() {
        if (data == null)
            return;
        $(R.id.iv_car).setVisibility(View.VISIBLE);
        $(R.id.ll_main).setVisibility(View.VISIBLE);
        tvState.setText(data.status);
        // A status that matches none of the cases keeps -1, so every row after the first gets
        // state 3. For example, the third case gives 2: the two rows after the first get 1, the
        // third-stage row gets 2, and the remaining rows get 3.
        int state = -1;
        switch (data.status) {
            case "待放舱":
                state = 0;
                break;
            case "待装柜":
                state = 1;
                break;
            case "已装柜":
                state = 2;
                break;
            case "运输中":
                state = 3;
                break;
            case "待提单":
                state = 4;
                break;
            case "交易完成":
                state = 5;
                break;
            default:
                break;
        }
        // Clearing first is what keeps repeated resumes from stacking duplicate timelines, because
        // setData runs after each successful fetch.
        container.removeAllViews();
        //待订舱
        LogisticsItemView wait = new LogisticsItemView(this);
        wait.getTvTitle().setText("待订舱");
        // The first row is always drawn with state 1, whatever the status, and it shows only its
        // date when one exists.
        wait.setState(1);

        if (!isEmpty(data.bnote_rdate))
            wait.getTvTime().setText(data.bnote_rdate);
        else
            wait.getTvTime().setVisibility(View.GONE);
        wait.getTvMsg().setVisibility(View.GONE);
        container.addView(wait);

        //已订舱
        LogisticsItemView booked = new LogisticsItemView(this);
        booked.getTvTitle().setText("已订舱");
        // This row belongs to stage 0. Only rows before the current stage (here, state 1 or
        // higher) get the clickable text that opens the booking-order popup.
        if (state < 0) {
            booked.setState(3);
            booked.getTvMsg().setVisibility(View.GONE);
            booked.getTvTime().setVisibility(View.GONE);
        } else if (state == 0) {
            booked.setState(2);
            if (!isEmpty(data.bnote_rloaddate))
                booked.getTvTime().setText(data.bnote_rloaddate);
            else
                booked.getTvTime().setVisibility(View.GONE);

            if (!isEmpty(data.bnote_ordernumber))
                booked.getTvMsg().setText("订舱号: " + data.bnote_ordernumber);
            else
                booked.getTvMsg().setVisibility(View.GONE);
        } else {
            booked.setState(1);
            if (!isEmpty(data.bnote_ordernumber))
                booked.getTvMsg().setText("订舱号: " + data.bnote_ordernumber);
            else
                booked.getTvMsg().setVisibility(View.GONE);

            if (!isEmpty(data.bnote_rloaddate))
                booked.getTvTime().setText(data.bnote_rloaddate);
            else
                booked.getTvTime().setVisibility(View.GONE);

            booked.setTvClickableText("查看订舱单", LogisticsDetailsActivity.this,  SEE_ORDER);
        }
        container.addView(booked);
        //待装柜
        LogisticsItemView waitContainer = new LogisticsItemView(this);
        waitContainer.getTvTitle().setText("待装柜");
        // Stage 1 row. It never shows a time or message, only its state.
        if (state < 1) {
            waitContainer.setState(3);
        } else if (state == 1) {
            waitContainer.setState(2);
        } else {
            waitContainer.setState(1);
        }
        waitContainer.getTvMsg().setVisibility(View.GONE);
        waitContainer.getTvTime().setVisibility(View.GONE);
        container.addView(waitContainer);
        //已装柜
        LogisticsItemView containered = new LogisticsItemView(this);
        containered.getTvTitle().setText("已装柜");
        // Stage 2 row. The date is shown for the current and earlier stages and hidden for later
        // ones.
        if (state < 2) {
            containered.setState(3);
            containered.getTvTime().setVisibility(View.GONE);
        } else if (state == 2) {
            containered.setState(2);
            if (!isEmpty(data.bnote_floaddate))
                containered.getTvTime().setText(data.bnote_floaddate);
            else
                containered.getTvTime().setVisibility(View.GONE);
        } else {
            containered.setState(1);
            if (!isEmpty(data.bnote_floaddate))
                containered.getTvTime().setText(data.bnote_floaddate);
            else
                containered.getTvTime().setVisibility(View.GONE);
        }
        containered.getTvMsg().setVisibility(View.GONE);
        container.addView(containered);
        //开船时间
        LogisticsItemView onsale = new LogisticsItemView(this);
        onsale.getTvTitle().setText("开船时间");
        // Stage 3 row, with the same rule applied to bnote_lportdate.
        if (state < 3) {
            onsale.setState(3);
            onsale.getTvTime().setVisibility(View.GONE);
        } else if (state == 3) {
            onsale.setState(2);
            if (!isEmpty(data.bnote_lportdate))
                onsale.getTvTime().setText(data.bnote_lportdate);
            else
                onsale.getTvTime().setVisibility(View.GONE);
        } else {
            onsale.setState(1);
            if (!isEmpty(data.bnote_lportdate))
                onsale.getTvTime().setText(data.bnote_lportdate);
            else
                onsale.getTvTime().setVisibility(View.GONE);
        }
        onsale.getTvMsg().setVisibility(View.GONE);
        container.addView(onsale);

        //到港时间
        LogisticsItemView inport = new LogisticsItemView(this);
        inport.getTvTitle().setText("到港时间");
        // Stage 4 row, with the same rule applied to bnote_fportdate.
        if (state < 4) {
            inport.setState(3);
            inport.getTvTime().setVisibility(View.GONE);
        } else if (state == 4) {
            inport.setState(2);
            if (!isEmpty(data.bnote_fportdate))
                inport.getTvTime().setText(data.bnote_fportdate);
            else
                inport.getTvTime().setVisibility(View.GONE);
        } else {
            inport.setState(1);
            if (!isEmpty(data.bnote_fportdate))
                inport.getTvTime().setText(data.bnote_fportdate);
            else
                inport.getTvTime().setVisibility(View.GONE);
        }
        inport.getTvMsg().setVisibility(View.GONE);
        container.addView(inport);

        //待提单
        LogisticsItemView bill = new LogisticsItemView(this);
        bill.getTvTitle().setText("待提单");
        // Nothing above 5 exists, so this row never reaches state 2. It jumps straight from 3 to 1
        // once the final status is reached.
        if (state < 5) {
            bill.setState(3);
            bill.getTvMsg().setVisibility(View.GONE);
            bill.getTvTime().setVisibility(View.GONE);
        } else {
            bill.setState(1);
            if (!isEmpty(data.bnote_billnum) || !isEmpty(data.bnote_delinum)) {
                // The newline is added only when both numbers exist. With a bill number B1 and a
                // delivery number D2, the text is the bill line, then a newline, then the delivery
                // line. With only D2, it is the delivery line alone, with no leading newline.
                String msg = "";
                if (!isEmpty(data.bnote_billnum))
                    msg = msg + "提单号: " + data.bnote_billnum;
                if (isEmpty(data.bnote_billnum) && !isEmpty(data.bnote_delinum))
                    msg = msg + "快递单号: " + data.bnote_delinum;
                else if (!isEmpty(data.bnote_delinum))
                    msg = msg + "\n快递单号: " + data.bnote_delinum;
                bill.getTvMsg().setText(msg);
            } else
                bill.getTvMsg().setVisibility(View.GONE);

            if (!isEmpty(data.bnote_senddate))
                bill.getTvTime().setText(data.bnote_senddate + "");
            else
                bill.getTvTime().setVisibility(View.GONE);

            // The bill link appears only at stage 5 and is tagged SEE_DELINUM, which onClick uses
            // to open BillOfLadingPopupWindow.
            bill.setTvClickableText("查看提单", LogisticsDetailsActivity.this,  SEE_DELINUM);
        }

        container.addView(bill);
        //交易成功
        LogisticsItemView complete = new LogisticsItemView(this);
        complete.getTvTitle().setText("交易成功");
        if (state < 5) {
            complete.setState(3);
        } else {
            complete.setState(1);
        }
        complete.getTvMsg().setVisibility(View.GONE);
        complete.getTvTime().setVisibility(View.GONE);
        // Hiding the connector line marks this as the last row, so no line runs past the end of
        // the timeline.
        complete.getVLine().setVisibility(View.GONE);
        container.addView(complete);


        // String concatenation turns a null port into the text "null" instead of passing null to
        // setText.
        TextView tvbegin = $(R.id.tv_begin);
        tvbegin.setText(data.bnote_sport + "");
        TextView tvend = $(R.id.tv_end);
        tvend.setText(data.bnote_eport + "");


        // Each summary field is hidden when its value is empty, but its text is still set. A view
        // hidden on one fetch stays hidden on later fetches, because nothing in setData makes it
        // visible again.
        TextView tvOrder = $(R.id.tv_order_no);
        if (isEmpty(data.bnote_ordernumber))
            tvOrder.setVisibility(View.GONE);
        tvOrder.setText("订舱号：" + data.bnote_ordernumber);
        if (isEmpty(data.bnote_cus))
            $(R.id.tv_logistics_1).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_1)).setText("用户名：" + data.bnote_cus);
        if (isEmpty(data.bnote_transportstyle))
            $(R.id.tv_logistics_2).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_2)).setText("运输方式："+ data.bnote_transportstyle);
        if (isEmpty(data.bnote_ecountry))
            $(R.id.tv_logistics_3).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_3)).setText("目的国："+ data.bnote_ecountry);
        if (isEmpty(data.bnote_boxtype))
            $(R.id.tv_logistics_4).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_4)).setText("柜型/量："+ data.bnote_boxtype);
        if (isEmpty(data.bnote_floaddate))
            $(R.id.tv_logistics_5).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_5)).setText("预计装柜时间："+ data.bnote_floaddate);
        if (isEmpty(data.bnote_saildate))
            $(R.id.tv_logistics_6).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_6)).setText("船期："+ data.bnote_saildate);
        if (isEmpty(data.bnote_pnumber))
            $(R.id.tv_logistics_7).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_7)).setText("件数："+ data.bnote_pnumber);
        if (isEmpty(data.bnote_gweight))
            $(R.id.tv_logistics_8).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_8)).setText("毛重："+ data.bnote_gweight);
        if (isEmpty(data.bnote_volume))
            $(R.id.tv_logistics_9).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_9)).setText("体积："+ data.bnote_volume);
        // Both the label view and the value view depend on bnote_notice, so they hide together.
        // The label text is fixed, and only the value view carries the data.
        if (isEmpty(data.bnote_notice))
            $(R.id.tv_logistics_14).setVisibility(View.GONE);
        if (isEmpty(data.bnote_notice))
            $(R.id.tv_logistics_15).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_14)).setText("通知人：");
        ((TextView)$(R.id.tv_logistics_15)).setText(data.bnote_notice + "");
        if (isEmpty(data.bnote_shipcompany))
            $(R.id.tv_logistics_16).setVisibility(View.GONE);
        ((TextView)$(R.id.tv_logistics_16)).setText("船公司："+ data.bnote_shipcompany);
    }

    /**
     * Sends the same type, id and ordertype parameters as delMessage, but to the detail endpoint.
     * bnoteId plus an empty string turns a null id into the text "null".
     */
    private void getMessage() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.ORDERSUPPLY)
                .addParams("type", "1")
                .addParams("id", bnoteId + "")
                .addParams("ordertype", "1")
                .execute(new HttpManager.ResponseCallback<LogisticsDetailsResponse>() {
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
                    public void onSuccess(LogisticsDetailsResponse response) {
                        loading(false);
                        // An empty reply returns without a toast and leaves the current data and
                        // views as they were.
                        if (response == null || response.data == null) {
                            return;
                        }
                        data = response.data;
                       // data is assigned before setData runs, because setData reads only the
                       // field and does nothing while it is null.
                       setData();
                    }
                });

    }

}
