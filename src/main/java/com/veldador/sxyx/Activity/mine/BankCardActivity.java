/*
 * Lists the user's bank cards and links to the card management screen. initViews sets up the list
 * and calls getData(), which announces a bank update over EventBus and then posts the user token
 * to fetch the cards into the adapter. Coming back to this screen after it was stopped recreates
 * the activity, so the list is fetched again.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.BankCardAdapter;
import com.veldador.sxyx.Bean.BankCardListInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

public class BankCardActivity extends BaseActivity implements View.OnClickListener {

    private BankCardAdapter adapter;
    private RecyclerView recyclerView;
    private TextView mTv_right;

    public static void start(Context context) {
        Intent intent = new Intent(context, BankCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_bankcard;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(getString(R.string.mine_bank_card));
        $(R.id.iv_back).setOnClickListener(this);
        mTv_right = (TextView) $(R.id.tv_right);
        // The title bar's right text is shown here as the manage entry.
        mTv_right.setVisibility(View.VISIBLE);
        mTv_right.setText(getString(R.string.manage));
        mTv_right.setOnClickListener(this);
        recyclerView = (RecyclerView) $(R.id.rv_bankcard);
        adapter = new BankCardAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getData();
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    /**
     * Posts EVENT_UPDATE_BANK before the request, so listeners are notified on every load,
     * including each recreate.
     */
    private void getData() {
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_UPDATE_BANK));
        HttpManager.post()
                .url(WebAPI.SELECTUSERBANKINFO)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<BankCardListInfo>() {

                    @Override
                    public void onSuccess(BankCardListInfo bankCardListInfo) {
                        // An empty card list returns early and leaves the adapter as it is, which
                        // is empty on a freshly created screen.
                        if (bankCardListInfo != null) {
                            if (bankCardListInfo.getData().size() == 0) {
                                return;
                            }
                            adapter.setData(bankCardListInfo.getData());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        // Failure shows a fixed no-network message.
                        ToastUtil.showToast("无网络");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                ManageBankCardActivity.start(this);
                break;
        }
    }

    /**
     * Rebuilds the activity on return, for example from ManageBankCardActivity, so initViews runs
     * again and getData() reloads the cards.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        recreate();
    }

}
