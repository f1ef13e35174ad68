/*
 * Filter form for shipping quotes, started for a result, which returns the chosen values to its
 * caller. Row taps open ShippingChoiceActivity, the offer-type popup or a date picker, and each
 * choice is written into the matching row's text. Every ShippingChoiceActivity launch uses request
 * code 1, so onActivityResult tells the fields apart by the child's result code instead. The
 * top-right button packs the port names and the displayed texts into result code 1 and closes,
 * which is what ShippingScreenBaojiaAllSearchActivity waits for.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.dialog.ChoosePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 船运-筛选
 */

public class ShippingScreenBaojiaActivityNew extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    /**
     * tv_ship3, tv_ship6 and tv_saildate act as the stored state for offer type, provider and sail
     * date; their current text is what tv_right returns.
     */
    private TextView tv_title, tv_right, tv_ship1, tv_ship2, tv_ship3,tv_ship5,tv_ship6, tv_saildate, bt_yes;
    private EditText tv_ship4;
    private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5,rl_6;
    /**
     * Port and provider names and ids set only from ShippingChoiceActivity results; riseport and
     * goalport stay null until picked and are sent as null then.
     */
    private String riseport, goalport, shippinghouse, riseportid, goalportid,shippinghouseid;
    private ChoosePopupWindow popupWindow;
    private List<String> choose;

    @Override
    public int getLayoutId() {
        // Runs before the layout is returned, so the white status bar with the light-bar flag is
        // in place as the content is built.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shippingscreen_baojia_new
                ;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("询价查询");
        tv_right = (TextView) $(R.id.tv_right);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);

        rl_1 = (RelativeLayout) $(R.id.rl_1);
        tv_ship1 = (TextView) $(R.id.tv_ship1);
        rl_2 = (RelativeLayout) $(R.id.rl_2);
        tv_ship2 = (TextView) $(R.id.tv_ship2);
        rl_3 = (RelativeLayout) $(R.id.rl_3);
        tv_ship3 = (TextView) $(R.id.tv_ship3);
        rl_4 = (RelativeLayout) $(R.id.rl_4);
        tv_ship4 = (EditText) $(R.id.tv_ship4);
        rl_5 = (RelativeLayout) $(R.id.rl_5);
        tv_ship5 = (TextView) $(R.id.tv_ship5);
        rl_6 = (RelativeLayout) $(R.id.rl_6);
        tv_ship6 = (TextView) $(R.id.tv_ship6);
        tv_saildate = (TextView) $(R.id.tv_saildate);
        bt_yes = (TextView) $(R.id.bt_yes);

        iv_back.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        rl_6.setOnClickListener(this);
        bt_yes.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, because all three launches share request code
        // 1; the child's result code (1 origin, 2 destination, 3 provider, 4 goods) says which
        // field to fill. A cancelled child returns 0, matches no case, so data is never read.
        switch (resultCode) {
            case 1:
                riseport = data.getStringExtra("riseport");
                riseportid = data.getStringExtra("riseportid");
                tv_ship1.setText(riseport);
                break;
            case 2:
                goalport = data.getStringExtra("goalport");
                goalportid = data.getStringExtra("goalportid");
                tv_ship2.setText(goalport);
                break;
            case 3:
                shippinghouse = data.getStringExtra("shippinghouse");
                shippinghouseid = data.getStringExtra("shippinghouseid");
                tv_ship6.setText(shippinghouse);
                break;
            case 4:
                // Goods type arrives as a result but lands in an editable field, so the user can
                // still change it by hand.
                tv_ship4.setText(data.getStringExtra("country_na"));
                break;
        }
    }

    /**
     * Shared fields, overwritten on every picker opening, holding today's date for preselection.
     */
    private int year1=0, month1=0,day;

    public void onOptionPicker(final TextView timeText) {
        Calendar ca = Calendar.getInstance();
        // Today is read in GMT+8 regardless of device zone; Calendar.MONTH counts from 0, so March
        // gives 2 and becomes 3 for the picker.
        ca.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year1 = ca.get(Calendar.YEAR);
        month1 = ca.get(Calendar.MONTH) + 1;
        day = ca.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        // Selectable range is fixed to 2010-10-14 through 2029-11-11.
        picker.setRangeStart(2010, 10, 14);
        picker.setRangeEnd(2029, 11, 11);
        picker.setSelectedItem(year1, month1, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String s, String s1, String s2) {
                // Joins the picker's year, month and day strings with dashes, e.g. 2024, 03, 05
                // gives "2024-03-05".
                timeText.setText(s + "-" + s1 + "-" + s2);
            }
        });
        picker.show();
    }

    @Override
    public void error(Object... enue) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void success(Object... enue) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // rl_5 has a listener but no case here, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_1:
                //选择起运港
                intent = new Intent(this, ShippingChoiceActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_2:
                //选择目的港
                intent = new Intent(this, ShippingChoiceActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_3:
                //选择报价类型
                publishHeadline();
                break;
            case R.id.rl_4:
                //选择起运时间
                onOptionPicker(tv_saildate);
                break;
            case R.id.rl_6:
                //选择服务商
                intent = new Intent(this, ShippingChoiceActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_yes:
                //筛选
                intent = new Intent(this, ShippingBaojiaHideListActivity.class);
                // Opens the list screen without a result and leaves this form open.
                startActivity(intent);
                break;
            case R.id.tv_right:
                Intent i = new Intent();
                i.putExtra("riseport", riseport);//起运港
                i.putExtra("goalport", goalport);//目的港
                i.putExtra("offertype", tv_ship3.getText().toString());//报价类型
                i.putExtra("saildate", tv_saildate.getText().toString());//起运日期
                i.putExtra("shippinghouse", tv_ship6.getText().toString());//服务商
                i.putExtra("country_na", tv_ship4.getText().toString());//商品类型
                // Result code 1 is what ShippingScreenBaojiaAllSearchActivity relays; texts of
                // rows the user never set come back as whatever the layout shows.
                setResult(1, i);
                finish();
                break;
        }
    }

    /**
     * Popup and its two options are created once and reused; the listener and data are set again
     * on each call.
     */
    private void publishHeadline() {
        if (popupWindow == null) {
            popupWindow = new ChoosePopupWindow(this);
            choose = new ArrayList<>();
            choose.add("整柜");
            choose.add("拼柜");
        }
        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object object) {
                // The click payload is the row index into choose, so 0 or 1 here.
                int position = (int) object;
                tv_ship3.setText(choose.get(position));

            }
        });
        popupWindow.setData(choose);
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
