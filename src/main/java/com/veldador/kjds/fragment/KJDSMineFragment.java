/*
 * Binds every entry of the account tab to one click handler that opens the order, review, refund,
 * balance, points and address screens. All entries except back are gated on the shop token held
 * statically by KJDSHomeAct. The name view shows the stored username or a sign-in prompt. It is
 * repainted when onEvent receives a login or mine-refresh event.
 */
package com.veldador.kjds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSAddressManageAct;
import com.veldador.kjds.activity.KJDSEmptyAct;
import com.veldador.kjds.activity.KJDSEvaluateActivity;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.activity.KJDSOrderListAct;
import com.veldador.kjds.activity.KJDSRefundAndAfterSaleListActivity;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.EventCenter;

/**
 * The mine tab of the shop's home: the user, the order lists by state, reviews, refunds, balance,
 * points and addresses. Without a shop token every entry asks for login first.
 */
public class KJDSMineFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_name;

    public static KJDSMineFragment newInstance() {
        Bundle bundle = new Bundle();
        KJDSMineFragment fragment = new KJDSMineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_kjds_mine;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_name = $(R.id.tv_name);
        int[] ids = {R.id.iv_back, R.id.tv_name, R.id.ll_order_all, R.id.ll_order_pay, R.id.ll_order_send,
                R.id.ll_order_receive, R.id.ll_order_finish, R.id.rl_evaluate, R.id.rl_refund, R.id.rl_balance,
                R.id.rl_integral, R.id.rl_address};
        // tv_name is in this list too, so tapping the name while signed out also starts login.
        for (int id : ids) $(id).setOnClickListener(this);
        showUser();
    }

    private void showUser() {
        // Reads the static token and username of KJDSHomeAct at call time, so it shows whatever
        // was last stored there; an empty token shows the sign-in text even if a username is still
        // set.
        tv_name.setText(StringUtil.isEmpty(KJDSHomeAct.userToken) ? getString(R.string.kjds_sign_in) : KJDSHomeAct.username);
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        // Only these two event types repaint the name; every other event is ignored.
        if (eventCenter.type == KJDSEventCenter.KJDS_EVENT_LOGIN || eventCenter.type == KJDSEventCenter.KJDS_EVENT_REFRESH_MINE) showUser();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before anything else, including back.
        if (UIHelper.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.onBackPressed();
            return;
        }
        // Back is handled above so it works signed out; every other entry needs a token, and
        // without one the tap starts login instead of the chosen screen.
        if (StringUtil.isEmpty(KJDSHomeAct.userToken)) {
            KJDSHomeAct.toLogin(mActivity);
            return;
        }
        if (id == R.id.ll_order_all) {
            // The numbers 0 to 4 follow the order states of the order list tab: 0 all, 1 to pay, 2
            // to send, 3 to receive, 4 finished.
            KJDSOrderListAct.start(mActivity, 0);
        } else if (id == R.id.ll_order_pay) {
            KJDSOrderListAct.start(mActivity, 1);
        } else if (id == R.id.ll_order_send) {
            KJDSOrderListAct.start(mActivity, 2);
        } else if (id == R.id.ll_order_receive) {
            KJDSOrderListAct.start(mActivity, 3);
        } else if (id == R.id.ll_order_finish) {
            KJDSOrderListAct.start(mActivity, 4);
        } else if (id == R.id.rl_evaluate) {
            KJDSEvaluateActivity.start(mActivity);
        } else if (id == R.id.rl_refund) {
            KJDSRefundAndAfterSaleListActivity.start(mActivity);
        } else if (id == R.id.rl_balance) {
            // Balance and points open the same activity, told apart by 0 and 1.
            KJDSEmptyAct.start(mActivity, 0);
        } else if (id == R.id.rl_integral) {
            KJDSEmptyAct.start(mActivity, 1);
        } else if (id == R.id.rl_address) {
            KJDSAddressManageAct.start(mActivity);
        }
    }
}
