/*
 * Collects enquiry search filters and returns them to its caller. The first two rows open
 * ShippingChoiceActivity for riseport and goalport, the third opens a bottom popup offering "整柜"
 * and "拼柜", and the fourth opens a date picker that fills tv_saildate. The port names are stored
 * in fields by onActivityResult, while the offer type, sail date and tv_ship4 texts are read from
 * the views at confirm time. Everything goes back under result code 1.
 */
package com.veldador.sxyx.Activity.shipping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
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

@SuppressLint("NewApi")
public class ShippingScreenBaojiaActivity extends BaseActivity implements View.OnClickListener {

    @SuppressLint("NewApi")
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... obs) {

    }

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_ship1,tv_ship2,tv_ship3,tv_ship4,tv_ship5,tv_saildate;
    private RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5;
    private TextView bt_yes;
    private int year1=0;
    private int month1=0;
    private int day;
    private String goalport;
    private String riseport;
    private String goalportid;
    private String riseportid;
    private String shippinghouse;
    private String shippinghouseid;
    /**
     * Created on the first publishHeadline call together with choose, then reused.
     */
    private ChoosePopupWindow popupWindow;
    /**
     * Options shown in the popup; the clicked position indexes into this list.
     */
    private List<String> choose;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_1:
                Intent intent=new Intent(this,ShippingChoiceActivity.class);
                intent.putExtra("type",1);
                // Both port rows share request code 1; onActivityResult distinguishes them by the
                // chooser's result code.
                startActivityForResult(intent,1);
                break;
            case R.id.rl_2:
                Intent intent1=new Intent(this,ShippingChoiceActivity.class);
                intent1.putExtra("type",2);
                startActivityForResult(intent1,1);
                break;
            case R.id.rl_3:
                publishHeadline();
                break;
            case R.id.rl_4:
                onOptionPicker(tv_saildate);
                break;
            case R.id.bt_yes:
                Intent intent3=new Intent();
                intent3.putExtra("riseport",riseport);
                intent3.putExtra("goalport",goalport);
                // These texts are not trimmed, unlike the quote filter screen; offertype is
                // whatever the popup last wrote, and applyuname comes from tv_ship4, which this
                // class never writes.
                intent3.putExtra("offertype",tv_ship3.getText().toString());
                intent3.putExtra("saildate",tv_saildate.getText().toString());
                intent3.putExtra("applyuname",tv_ship4.getText().toString());
                // The port names remain null when a port was never picked.
                setResult(1, intent3);
                finish();
                break;
           default:
               break;
        }
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shippingscreen_baojia;
    }

    @Override
    protected void initViews() {
        iv_back= (ImageView) $(R.id.iv_back);
        tv_title= (TextView) $(R.id.tv_title);
        tv_title.setText("询价查询");

        rl_1= (RelativeLayout) $(R.id.rl_1);
        tv_ship1= (TextView) $(R.id.tv_ship1);
        rl_2= (RelativeLayout) $(R.id.rl_2);
        tv_ship2= (TextView) $(R.id.tv_ship2);
        rl_3= (RelativeLayout) $(R.id.rl_3);
        tv_ship3= (TextView) $(R.id.tv_ship3);
        rl_4= (RelativeLayout) $(R.id.rl_4);
        tv_ship4= (TextView) $(R.id.tv_ship4);
        rl_5= (RelativeLayout) $(R.id.rl_5);
        tv_ship5= (TextView) $(R.id.tv_ship5);
        tv_saildate= (TextView) $(R.id.tv_saildate);
        bt_yes= (TextView) $(R.id.bt_yes);


        iv_back.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        bt_yes.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1 and 2 are handled because this screen launches the chooser for ports
        // only; a cancelled chooser returns RESULT_CANCELED (0) and falls to default without
        // reading data.
        switch (resultCode){
            case 1:
                riseport=data.getStringExtra("riseport");
                riseportid=data.getStringExtra("riseportid");
                tv_ship1.setText(riseport);
                break;
            case 2:
                goalport=data.getStringExtra("goalport");
                goalportid=data.getStringExtra("goalportid");
                tv_ship2.setText(goalport);
                break;
            default:
                break;
        }
    }

    /**
     * Same setup as the quote filter's picker: today in GMT+8 preselected, the result written into
     * the passed view as year-month-day.
     */
    public void onOptionPicker(final TextView timeText){

        Calendar calendar = Calendar.getInstance();//日历对象
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));//获取东八区时间
        year1=calendar.get(Calendar.YEAR);//获取年份
        // Calendar.MONTH counts from zero, so +1 gives the one-based month used in the range calls
        // below.
        month1 = calendar.get(Calendar.MONTH)+1;//获取月份
        day=calendar.get(Calendar.DATE);//获取日

        final DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setRangeStart(2010, 10, 14);//年-月-日
        picker.setRangeEnd(2029, 11, 11);//年-月-日
        picker.setSelectedItem(year1, month1, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
               timeText.setText(year+"-"+month+"-"+day);
            }
        });
        picker.show();
    }

    /**
     * Builds the popup and its two-item list once, then on every call re-registers the click
     * listener, reloads the list and shows the popup at the bottom of the window's decor view.
     */
    private void publishHeadline() {
        if (null == popupWindow) {
            popupWindow = new ChoosePopupWindow(this);
            choose = new ArrayList<>();
            choose.add("整柜");
            choose.add("拼柜");
        }
        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object bean) {
                // The popup reports the clicked position as the bean; e.g. position 1 puts "拼柜"
                // into tv_ship3.
                int position = (int) bean;
                tv_ship3.setText(choose.get(position));
            }
        });
        popupWindow.setData(choose);
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
