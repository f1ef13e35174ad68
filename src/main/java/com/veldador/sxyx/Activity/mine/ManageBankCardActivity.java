/*
 * Lists the user's bank cards and lets them unbind one. The card list is fetched with the cached
 * sxyxUserToken and handed to MangBankCardAdapter. When the adapter reports a card id through its
 * item callback, a confirmation dialog appears; confirming posts a delete for that id. After a
 * successful delete the activity is recreated, which runs initViews again and so fetches the list
 * afresh.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.MangBankCardAdapter;
import com.veldador.sxyx.Bean.BankCardListInfo;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class ManageBankCardActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView iv_back;
    private MangBankCardAdapter adapter;
    private TextView title;

    public static void start(Context context) {
        Intent intent = new Intent(context, ManageBankCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void success(Object... msg) {

    }

    @Override
    public void error(Object... msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons before returning the layout.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_managebankcard;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) $(R.id.rv_bankcard);
        iv_back = (ImageView) $(R.id.iv_back);
        title = (TextView) $(R.id.tv_title);
        title.setText(getString(R.string.manage));

        iv_back.setOnClickListener(this);
        adapter = new MangBankCardAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The id given to this callback is the card id later sent to the delete request.
        adapter.setOnItemClick(new MangBankCardAdapter.onItemClick() {
            @Override
            public void onClick(final int id) {
                DialogHelper.show(ManageBankCardActivity.this, R.string.unbind_bankcard, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        delectCard(id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        getData();
    }

    /**
     * The success path does not call loading(false); the fail path shows a fixed no-network
     * message.
     */
    private void getData() {
        HttpManager.post()
                .url(WebAPI.SELECTUSERBANKINFO)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .execute(new HttpManager.ResponseCallback<BankCardListInfo>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BankCardListInfo data) {
                        // A null response or an empty list leaves the adapter unchanged, so the
                        // list stays as it was.
                        if (data == null || data.getData().size() == 0) return;
                        adapter.setData(data.getData());
                    }
                });
    }

    /**
     * Sends isdel "1" together with the card id and the user's token.
     */
    private void delectCard(int id) {
        HttpManager.post()
                .url(WebAPI.DELECTUSERBANKINFO)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .addParams("isdel", "1")
                .addParams("id", String.valueOf(id))
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loading(false);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Only code 200 counts as success. Recreating the activity rebuilds the
                        // screen, and the rebuilt screen reloads the cards so the removed one
                        // disappears. Other codes end silently.
                        if (baseResponse.code == 200) {
                            ToastUtil.showToast(getString(R.string.unbind_success));
                            recreate();
                        }
                    }
                });
    }
}
