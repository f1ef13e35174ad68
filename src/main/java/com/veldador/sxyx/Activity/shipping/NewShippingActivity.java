/*
 * Lets the user create or edit a shipping freight quote and post it to the server. initViews reads
 * the "edit" extra: when it is 1, getShipDetail loads the existing quote by id and fills the form;
 * otherwise the form starts blank with an empty id. Port and shipping-house picks come back from
 * ShippingChoiceActivity through onActivityResult, which stores display names and ids in fields.
 * Dates come from a DatePicker, and offer type and quote type come from two lazily built bottom
 * popups, while the wharf and transit-port inputs get suggestion lists from two cache requests.
 * The confirm button validates the form, and NewShip posts every field with the stored ids to one
 * endpoint for both create and edit.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.GetCacheBean;
import com.veldador.sxyx.Bean.ShippingDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class NewShippingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5,rl_10,rl_3_new,rl_5_new,rl_6_new;
    private TextView tv_ship1,tv_ship2,tv_ship3,tv_ship4,tv_ship5,tv_ship10,tv_ship20,tv_county,tv_entime,tv_starttime;
    /**
     * tv_ship6 to tv_ship9 are the 20, 40, 40HQ and 45 box prices, judging by the parameters
     * NewShip sends them under; the confirm check needs at least one of them.
     */
    private EditText tv_ship6,tv_ship7,tv_ship8,tv_ship9,tv_cq,tv_hc;
    private TextView bt_yes;
    private AutoCompleteTextView tv_mt,tv_zzg;
    private ChoosePopupWindow popupWindow,popupWindow1;
    private List<String> choose,choose1;
    /**
     * Names and server ids of the chosen ports and shipping house, filled either by
     * onActivityResult or by getShipDetail and sent unchanged by NewShip, so they stay null on a
     * new quote if the user never picks them.
     */
    private String riseport,riseportid,goalport,goalportid,shippinghouse,shippinghouseid,country;
    /**
     * 1 means edit mode, taken from the "edit" extra; it selects the title, triggers the detail
     * load and chooses which success toast NewShip shows.
     */
    private int edit = 0;
    /**
     * Quote id; it stays empty for a new quote, so NewShip then sends an empty id.
     */
    private String mId = "";
    /**
     * Shared by both cache callbacks, so whichever response is handled last overwrites it, but
     * each callback reads it only right after its own assignment.
     */
    private GetCacheBean getCacheBean;
    private static final String[] autoStrs = new String[]{"a", "abc", "abcd", "abcde", "ba"};
    /**
     * Today's date in GMT+8, refreshed on every onOptionPicker call and used as the picker's
     * initial selection.
     */
    private int year1 = 0,month1 = 0,day = 0;


    @Override
    public int getLayoutId() {
        // Runs before the layout id is returned, so the status bar is white with the
        // light-status-bar flag set for dark icons.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_newshipping;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("新增报价");
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which means create mode.
        edit = intent.getIntExtra("edit",0);
        if (edit==1){
            mId = intent.getStringExtra("id");
            tv_title.setText("报价编辑");
            // Fills the form and the port and house id fields from the stored quote, so an
            // unchanged save resends the original selections.
            getShipDetail();
        }
        rl_1 = (RelativeLayout) $(R.id.rl_1);
        tv_ship1 = (TextView) $(R.id.tv_ship1);
        rl_2 = (RelativeLayout) $(R.id.rl_2);
        tv_ship2 = (TextView) $(R.id.tv_ship2);
        rl_3 = (RelativeLayout) $(R.id.rl_3);
        tv_ship3 = (TextView) $(R.id.tv_ship3);
        rl_4 = (RelativeLayout) $(R.id.rl_4);
        tv_ship4 = (TextView) $(R.id.tv_ship4);
        tv_ship5 = (TextView) $(R.id.tv_ship5);
        tv_ship6 = (EditText) $(R.id.tv_ship6);
        tv_ship7 = (EditText) $(R.id.tv_ship7);
        tv_ship8 = (EditText) $(R.id.tv_ship8);
        tv_ship9 = (EditText) $(R.id.tv_ship9);
        rl_5 = (RelativeLayout) $(R.id.rl_5);
        tv_ship10 = (TextView) $(R.id.tv_ship10);
        bt_yes = (TextView) $(R.id.bt_yes);
        iv_back.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        bt_yes.setOnClickListener(this);

        tv_county = $(R.id.tv_county);

        rl_3_new = $(R.id.rl_3_new);
        rl_3_new.setOnClickListener(this);
        tv_entime = $(R.id.tv_entime);
        tv_starttime = $(R.id.tv_starttime);
        rl_6_new = $(R.id.rl_6_new);
        rl_5_new = $(R.id.rl_5_new);
        rl_6_new.setOnClickListener(this);
        rl_5_new.setOnClickListener(this);

        tv_cq = $(R.id.tv_cq);
        tv_mt = $(R.id.tv_mt);
        tv_zzg = $(R.id.tv_zzg);
        // A threshold of 1 makes suggestions appear after the first typed character; the lists
        // themselves come from the two cache requests that follow.
        tv_mt.setThreshold(1);
        tv_zzg.setThreshold(1);
        getcache_wharf();
        getcache_tranport();

        tv_hc = $(R.id.tv_hc);
        rl_10 = $(R.id.rl_10);
        rl_10.setOnClickListener(this);
        tv_ship20 = $(R.id.tv_ship20);
    }

    @Override
    public void onClick(View view) {
        // Rows 1 to 3 open the choice screen with a type extra and all use request code 1, so
        // onActivityResult tells them apart by result code only.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_1:
                Intent intent1 = new Intent(NewShippingActivity.this,ShippingChoiceActivity.class);
                intent1.putExtra("type",1);
                startActivityForResult(intent1,1);
                break;
            case R.id.rl_2:
                Intent intent2 = new Intent(NewShippingActivity.this,ShippingChoiceActivity.class);
                intent2.putExtra("type",2);
                startActivityForResult(intent2,1);
                break;
            case R.id.rl_3:
                Intent intent3 = new Intent(NewShippingActivity.this,ShippingChoiceActivity.class);
                intent3.putExtra("type",3);
                startActivityForResult(intent3,1);
                break;
            case R.id.rl_4:
                // The four date rows share onOptionPicker, which writes the picked date into
                // whichever TextView is passed.
                onOptionPicker(tv_ship4);
                break;
            case R.id.rl_5:
                publishHeadline();
                break;
            case R.id.bt_yes:
                // The quote type is mandatory and is checked first; then at least one of the four
                // price fields must be non-blank after trimming, so filling only the 40HQ price is
                // enough.
                if (tv_ship20.getText().equals("")){
                    ToastUtil.showToast("必须选择报价类型");
                    return;
                }
                if (TextUtils.isEmpty(tv_ship6.getText().toString().trim())&&
                        TextUtils.isEmpty(tv_ship7.getText().toString().trim())&&
                        TextUtils.isEmpty(tv_ship8.getText().toString().trim())&&
                        TextUtils.isEmpty(tv_ship9.getText().toString().trim())){
                    ToastUtil.showToast("必须填写一个价格");
                }else {
                    NewShip();
                }

                break;
            case R.id.rl_3_new:
                onOptionPicker(tv_ship5);
                break;
            case R.id.rl_6_new:
                onOptionPicker(tv_starttime);
                break;
            case R.id.rl_5_new:
                onOptionPicker(tv_entime);
                break;
            case R.id.rl_10:
                publishHeadline1();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, because every request uses 1: 1 fills the rise
        // port, 2 fills the goal port plus country, 3 fills the shipping house. A cancelled result
        // (RESULT_CANCELED, 0) matches no case and leaves the fields unchanged.
        switch (resultCode){
            case 1:
                riseport = data.getStringExtra("riseport");
                riseportid = data.getStringExtra("riseportid");
                tv_ship1.setText(riseport);
                break;
            case 2:
                goalport = data.getStringExtra("goalport");
                goalportid = data.getStringExtra("goalportid");
                tv_ship2.setText(goalport);
                country = data.getStringExtra("country");
                tv_county.setText(country);
                break;
            case 3:
                shippinghouse = data.getStringExtra("shippinghouse");
                shippinghouseid = data.getStringExtra("shippinghouseid");
                tv_ship3.setText(shippinghouse);
                break;
        }

    }

    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }




    /**
     * Shows a bottom popup with two offer-type options and writes the chosen one into tv_ship10.
     * The window and list are built once and reused, while the listener and data are set again on
     * every show. The click object is an index into choose, so index 1 selects the second entry.
     */
    private void publishHeadline() {
        if (popupWindow == null) {
            popupWindow = new ChoosePopupWindow(NewShippingActivity.this);
            choose = new ArrayList<>();
            choose.add("整柜");
            choose.add("拼柜");
        }
        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View anchor, Object object) {
                int i = (int) object;
                tv_ship10.setText(choose.get(i));

            }
        });
        popupWindow.setData(choose);
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Same pattern as publishHeadline, for the quote type shown in tv_ship20, which the confirm
     * button requires before saving.
     */
    private void publishHeadline1() {
        if (popupWindow1 == null) {
            popupWindow1 = new ChoosePopupWindow(NewShippingActivity.this);
            choose1 = new ArrayList<>();
            choose1.add("套约");
            choose1.add("不套约");
        }
        popupWindow1.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View anchor, Object object) {
                int i = (int) object;
                tv_ship20.setText(choose1.get(i));

            }
        });
        popupWindow1.setData(choose1);
        popupWindow1.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    public void onOptionPicker(final TextView textView) {
        // Each call builds a fresh picker, and the listener captures the target TextView, so one
        // method serves all four date fields.
        Calendar c = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
        c.setTimeZone(tz);
        //取得系统日期:
        year1 = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so adding 1 gives the picker the 1-based month it
        // expects: MONTH 0 becomes 1.
        month1 =  c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels()); // 屏幕宽度
        picker.setRangeStart(2010, 10, 14);
        picker.setRangeEnd(2029, 11, 11);
        picker.setSelectedItem(year1,month1,day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Year, month and day are joined with hyphens exactly as the picker supplies them;
                // NewShip later sends this text unchanged.
                textView.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Posts the form with the user-center token to the same endpoint for create and edit, told
     * apart by whether id is empty. Text inputs are trimmed, while port and house values come from
     * the stored fields rather than the TextViews. On success the toast matches the edit mode and
     * the activity closes; on failure the loader is hidden.
     */
    private void NewShip(){
        loading(true);
        HttpManager.post().url(WebAPI.SXSHIPPINGDETAIL)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",mId)
                .addParams("riseport", riseport)
                .addParams("riseportid",riseportid)
                .addParams("goalport",goalport)
                .addParams("goalportid",goalportid)
                .addParams("shippinghouse",shippinghouse)
                .addParams("shippinghouseid",shippinghouseid)
                .addParams("validitydate",tv_ship4.getText().toString().trim())
                .addParams("saildate",tv_ship5.getText().toString().trim())
                .addParams("boxmoney20",tv_ship6.getText().toString().trim())
                .addParams("boxmoney40",tv_ship7.getText().toString().trim())
                .addParams("boxmoney40HQ",tv_ship8.getText().toString().trim())
                .addParams("boxmoney45",tv_ship9.getText().toString().trim())
                .addParams("offertype",tv_ship10.getText().toString().trim())
                .addParams("sailperiod",""+tv_cq.getText().toString().trim())
                .addParams("wharf", ""+tv_mt.getText().toString().trim())
                .addParams("tranport",""+tv_zzg.getText().toString().trim())
                .addParams("sailday",""+tv_hc.getText().toString().trim())
                .addParams("startday",""+tv_starttime.getText().toString().trim())
                .addParams("endday",""+tv_entime.getText().toString().trim())
                .addParams("bjtype",tv_ship20.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    // Only hides the loader; unlike onError, no message is shown.
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (edit==1){
                            ToastUtil.showToast("编辑成功");
                        }else {
                            ToastUtil.showToast("新增成功");
                        }
                        finish();
                    }
                });
    }

    private void getShipDetail(){
        OKHttpUitls okHttp = new OKHttpUitls();
        // The detail URL is the endpoint followed by the quote id, with sxyxUserToken as the
        // token, whereas the cache and save calls use userCenterToken.
        okHttp.get(String.format("%s/%s?token=%s",WebAPI.SXSHIPPINGDETAIL,mId,
                UserInfoCache.getInstance().getUserInfo().sxyxUserToken));
        okHttp.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String result) {
                // Parses the whole response with Gson and copies each value into its view, reading
                // getData() afresh for every field.
                ShippingDetailBean shippingDetailBean = new Gson().fromJson(result,ShippingDetailBean.class);
                tv_ship1.setText(shippingDetailBean.getData().getRiseport());
                tv_ship2.setText(shippingDetailBean.getData().getGoalport());
                tv_ship3.setText(shippingDetailBean.getData().getShippinghouse());
                tv_ship4.setText(shippingDetailBean.getData().getValiditydate());
                tv_ship5.setText(shippingDetailBean.getData().getSaildate());
                tv_ship6.setText(shippingDetailBean.getData().getBoxmoney20());
                tv_ship7.setText(shippingDetailBean.getData().getBoxmoney40());
                tv_ship8.setText(shippingDetailBean.getData().getBoxmoney40HQ());
                tv_ship9.setText(shippingDetailBean.getData().getBoxmoney45());
                tv_ship10.setText(shippingDetailBean.getData().getOffertype());

                // Restoring names and ids lets a save without re-picking send the original ports
                // and shipping house. Quote type and country are not restored here, so the quote
                // type has to be picked again before the confirm check passes.
                riseport = shippingDetailBean.getData().getRiseport();
                riseportid = shippingDetailBean.getData().getRiseportid();
                goalport = shippingDetailBean.getData().getGoalport();
                goalportid = shippingDetailBean.getData().getGoalportid();
                shippinghouse = shippingDetailBean.getData().getShippinghouse();
                shippinghouseid = shippingDetailBean.getData().getShippinghouseid();

                tv_cq.setText(shippingDetailBean.getData().getSailperiod());
                tv_mt.setText(shippingDetailBean.getData().getWharf());
                tv_zzg.setText(shippingDetailBean.getData().getTranport());
                tv_hc.setText(shippingDetailBean.getData().getSailday());
                tv_starttime.setText(shippingDetailBean.getData().getStartday());
                tv_entime.setText(shippingDetailBean.getData().getEndday());

            }

            @Override
            public void error(String result) {
                // Request errors are shown as a toast and leave the form as it is.
                ToastUtil.showToast(result);
            }
        });
    }

    /**
     * Fetches cached wharf suggestions with type=wharf, collects each entry's cache string in
     * server order and attaches the list as the dropdown for tv_mt.
     */
    private void getcache_wharf(){
        OKHttpUitls okHttp = new OKHttpUitls();
        okHttp.get(String.format("%s?token=%s&type=%s",WebAPI.GETCACHE, UserInfoCache.getInstance().
                getUserInfo().userCenterToken,"wharf"));
        okHttp.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String result) {

                Gson gson = new Gson();
                getCacheBean = gson.fromJson(result,GetCacheBean.class);
                List<String> cache = new ArrayList<>();
                for (int i=0;i<getCacheBean.getData().size();i++) {
                    cache.add(getCacheBean.getData().get(i).getCache());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(NewShippingActivity.this,
                        R.layout.simple_dropdown_item, cache);
                tv_mt.setAdapter(adapter);
            }

            @Override
            public void error(String result) {
                ToastUtil.showToast(result);
            }
        });
    }

    /**
     * Same flow as getcache_wharf with type=tranport, feeding the dropdown of tv_zzg.
     */
    private void getcache_tranport(){
        OKHttpUitls okHttp = new OKHttpUitls();
        okHttp.get(String.format("%s?token=%s&type=%s",WebAPI.GETCACHE, UserInfoCache.getInstance().
                getUserInfo().userCenterToken,"tranport"));
        okHttp.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String result) {

                Gson gson = new Gson();
                getCacheBean = gson.fromJson(result,GetCacheBean.class);
                List<String> cache = new ArrayList<>();
                for (int i=0;i<getCacheBean.getData().size();i++) {
                    cache.add(getCacheBean.getData().get(i).getCache());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(NewShippingActivity.this,
                        R.layout.simple_dropdown_item, cache);
                tv_zzg.setAdapter(adapter);
            }

            @Override
            public void error(String result) {
                ToastUtil.showToast(result);
            }
        });
    }
}
