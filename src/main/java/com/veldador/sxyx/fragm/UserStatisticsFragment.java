/*
 * Shows a pull-to-refresh dashboard of user statistics: new registrations for today, this month
 * and this year, today's and 30-day active users, and the top three phone models and regions.
 * initViews sets up the refresh header and row click listeners, disables the count rows and calls
 * getData. getData fetches one combined response and passes its list to show. show fills the text
 * views and re-enables each row only when its count is above zero, while the two CANCLICK flags
 * gate the model and region rows the same way. onClick opens the matching detail activity for the
 * tapped row.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.statistics.PhoneStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.RecentMonthActiveUserActivity;
import com.veldador.sxyx.Activity.statistics.TodayActiveUserActivity;
import com.veldador.sxyx.Activity.statistics.UserDayStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.UserMonthStatisticsActivity;
import com.veldador.sxyx.Activity.statistics.UserYearStatisticsActivity;
import com.veldador.sxyx.Bean.UserStatisticsAllResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.Calendar;
import java.util.List;

/**
 * 用户注册数统计
 */

public class UserStatisticsFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout layout_today;// 日
    private LinearLayout layout_month;// 月
    private LinearLayout layout_year;// 年
    private LinearLayout layout_today_active;// 当天活跃用户
    private LinearLayout layout_recent_active;// 最近活跃用户
    private LinearLayout layout_register_area;// 用户注册地区
    private FixPtrFrameLayout ptrFrameLayout;
    private LinearLayout layout_active_model;// 活跃用户的手机型号

    /**
     * Both flags are set false at the start of every getData call and set true in show only when
     * the model or region list is non-empty. onClick ignores taps on those two rows while a flag
     * is false, since those rows are never disabled through setEnabled.
     */
    private boolean CANCLICK_PHONE;
    private boolean CANCLICK_ADDRESS;

    /**
     * Attaches an empty argument Bundle; no arguments are read anywhere in this class.
     */
    public static UserStatisticsFragment newInstance() {
        Bundle args = new Bundle();
        UserStatisticsFragment fragment = new UserStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_statistics;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        // The StoreHouseHeader draws the given string as its pull and refresh animation, here in
        // black with 20 px of top and bottom padding.
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        int padding = 20;
        header.setPadding(0, padding, 0, padding);
        String text = "VELDADOR";
        header.initWithString(text);
        ptrFrameLayout.setHeaderView(header);
        // Registered as a UI handler so the header receives the layout's pull and refresh state
        // changes that drive its animation.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Rejects a new pull while a refresh is still running, so the gesture cannot start
                // getData a second time.
                return !ptrFrameLayout.isRefreshing();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull shows the loading indicator before fetching; every callback in getData
                // hides it again.
                loading(true);
                getData();
            }
        });

        layout_today = (LinearLayout) $(R.id.layout_today);
        layout_month = (LinearLayout) $(R.id.layout_month);
        layout_year = (LinearLayout) $(R.id.layout_year);
        layout_today_active = (LinearLayout) $(R.id.layout_today_active);
        layout_recent_active = (LinearLayout) $(R.id.layout_recent_active);
        layout_register_area = (LinearLayout) $(R.id.layout_register_area);
        layout_active_model = (LinearLayout) $(R.id.layout_active_model);

        layout_today.setOnClickListener(this);
        layout_month.setOnClickListener(this);
        layout_year.setOnClickListener(this);
        layout_today_active.setOnClickListener(this);
        layout_recent_active.setOnClickListener(this);
        layout_register_area.setOnClickListener(this);
        layout_active_model.setOnClickListener(this);

        // The five count rows start disabled so they cannot be tapped before data arrives, and
        // show enables each one whose count is above zero. The region and model rows stay enabled
        // and are gated by the CANCLICK flags instead.
        layout_today.setEnabled(false);
        layout_month.setEnabled(false);
        layout_year.setEnabled(false);
        layout_today_active.setEnabled(false);
        layout_recent_active.setEnabled(false);

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_today:
                UserDayStatisticsActivity.start(getContext());
                break;
            case R.id.layout_month:
                // Calendar.MONTH is zero-based, so 1 is added first. In March get returns 2, and
                // 2+1 gives 3, so the title becomes 3月新增注册用户. The int addition happens before the
                // string concatenation because the expression is evaluated left to right.
                UserMonthStatisticsActivity.start(getContext(), Calendar.getInstance().get(Calendar.MONTH)+1+"月新增注册用户");
                break;
            case R.id.layout_year:
                UserYearStatisticsActivity.start(getContext(), Calendar.getInstance().get(Calendar.YEAR)+"年新增注册用户");
                break;
            case R.id.layout_today_active:
                TodayActiveUserActivity.start(getContext());
                break;
            case R.id.layout_recent_active:
                RecentMonthActiveUserActivity.start(getContext());
                break;
            // The region row and the model row both open PhoneStatisticsActivity, passing 1 for
            // region and 0 for model. Each opens only after show has found a non-empty list for
            // that row.
            case R.id.layout_register_area:
                if (CANCLICK_ADDRESS)
                    PhoneStatisticsActivity.start(getActivity(), 1);
                break;
            case R.id.layout_active_model:
                if (CANCLICK_PHONE)
                    PhoneStatisticsActivity.start(getActivity(), 0);
                break;
        }
    }

    private void getData()
    {
        // The flags are cleared before the request. During a refresh, and after a failed one, the
        // model and region rows therefore ignore taps until a successful response sets the flags
        // again.
        CANCLICK_PHONE = false;
        CANCLICK_ADDRESS = false;
        // Each callback hides the loading indicator and calls refreshComplete, so the pull header
        // is released on failure, error and success alike. Only the error path also shows a
        // message.
        HttpManager.getInstance().get(WebAPI.ALLUSERSTATISTICS, new HttpManager.ResponseCallback<UserStatisticsAllResponse>(){

            @Override
            public void onFail() {
                loading(false);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onError(String error) {
                loading(false);
                ptrFrameLayout.refreshComplete();
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(UserStatisticsAllResponse userStatisticsAllResponse) {
                loading(false);
                show(userStatisticsAllResponse.data);
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    @Override
    public void success(Object... obj) {

    }

    @Override
    public void error(Object... obj) {

    }

    /**
     * Expects the list in a fixed order: index 0 holds registration totals, 1 active users, 2
     * phone models and 3 regions. A null or empty list leaves every view and flag untouched. Any
     * exception thrown while filling is caught and printed, and the views already set by then keep
     * their new values.
     */
    private void show(List<UserStatisticsAllResponse.UserStatisticsAllInfo> data){
        try {
            if (data != null && data.size() > 0){
                TextView tv_total_count = (TextView) $(R.id.tv_total_count);
                TextView tv_today_count = (TextView) $(R.id.tv_today_count);
                TextView tv_month_count = (TextView) $(R.id.tv_month_count);
                TextView tv_year_count = (TextView) $(R.id.tv_year_count);

                TextView tv_today_active = (TextView) $(R.id.tv_today_active);
                TextView tv_recent = (TextView) $(R.id.tv_recent);

                TextView first_address_count = (TextView) $(R.id.first_address_count);
                TextView second_address_count = (TextView) $(R.id.second_address_count);
                TextView third_address_count = (TextView) $(R.id.third_address_count);
                TextView first_address = (TextView) $(R.id.first_address);
                TextView second_address = (TextView) $(R.id.second_address);
                TextView third_address = (TextView) $(R.id.third_address);

                TextView first_model_count = (TextView) $(R.id.first_model_count);
                TextView first_model = (TextView) $(R.id.first_model);
                TextView second_model_count = (TextView) $(R.id.second_model_count);
                TextView second_model = (TextView) $(R.id.second_model);
                TextView third_model_count = (TextView) $(R.id.third_model_count);
                TextView third_model = (TextView) $(R.id.third_model);

                UserStatisticsAllResponse.UserStatisticsAllInfo statisticsAllInfo0 = data.get(0);
                tv_total_count.setText(statisticsAllInfo0.totalCountUser);
                // Counts are concatenated with an empty string so setText receives text;
                // TextView.setText(int) would treat the number as a string resource id.
                tv_today_count.setText(statisticsAllInfo0.presentDayIncreasedUser+"");
                tv_month_count.setText(statisticsAllInfo0.presentMonthIncreasedUser+"");
                tv_year_count.setText(statisticsAllInfo0.presentYEARIncreasedUser+"");
                // Each registration row becomes tappable only when its count is above zero. A
                // count of 0 disables the row again, even if an earlier refresh had enabled it.
                layout_today.setEnabled(statisticsAllInfo0.presentDayIncreasedUser > 0);
                layout_month.setEnabled(statisticsAllInfo0.presentMonthIncreasedUser > 0);
                layout_year.setEnabled(statisticsAllInfo0.presentYEARIncreasedUser > 0);

                UserStatisticsAllResponse.UserStatisticsAllInfo statisticsAllInfo1 = data.get(1);
                tv_today_active.setText(statisticsAllInfo1.presentDayActiveUser+"");
                tv_recent.setText(statisticsAllInfo1.presentThirtyDayActiveUser+"");
                layout_today_active.setEnabled(statisticsAllInfo1.presentDayActiveUser > 0);
                layout_recent_active.setEnabled(statisticsAllInfo1.presentThirtyDayActiveUser > 0);

                UserStatisticsAllResponse.UserStatisticsAllInfo statisticsAllInfo2 = data.get(2);
                // Only the first three entries are shown. With five models, indexes 0 to 2 fill
                // the rows and indexes 3 and 4 match no branch. With fewer than three, the
                // remaining rows keep whatever text they had before.
                CANCLICK_PHONE = statisticsAllInfo2.model.size() != 0;
                for (int k = 0; k < statisticsAllInfo2.model.size(); k ++) {
                    if (k == 0) {
                        first_model_count.setText(statisticsAllInfo2.model.get(0).count+"");
                        first_model.setText(statisticsAllInfo2.model.get(0).model);
                    } else if (k == 1) {
                        second_model_count.setText(statisticsAllInfo2.model.get(1).count+"");
                        second_model.setText(statisticsAllInfo2.model.get(1).model);
                    } else if (k == 2) {
                        third_model_count.setText(statisticsAllInfo2.model.get(2).count+"");
                        third_model.setText(statisticsAllInfo2.model.get(2).model);
                    }
                }

                UserStatisticsAllResponse.UserStatisticsAllInfo statisticsAllInfo3 = data.get(3);
                // Same top-three filling as the model list, applied to the regional list and its
                // region names.
                CANCLICK_ADDRESS = statisticsAllInfo3.regional.size() != 0;
                for (int k = 0; k < statisticsAllInfo3.regional.size(); k ++) {
                    if (k == 0) {
                        first_address_count.setText(statisticsAllInfo3.regional.get(0).count+"");
                        first_address.setText(statisticsAllInfo3.regional.get(0).region);
                    } else if (k == 1) {
                        second_address_count.setText(statisticsAllInfo3.regional.get(1).count+"");
                        second_address.setText(statisticsAllInfo3.regional.get(1).region);
                    } else if (k == 2) {
                        third_address_count.setText(statisticsAllInfo3.regional.get(2).count+"");
                        third_address.setText(statisticsAllInfo3.regional.get(2).region);
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
