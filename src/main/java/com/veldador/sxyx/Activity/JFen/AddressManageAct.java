/*
 * Lists the user's saved addresses and either just shows them or hands one back to the caller.
 * start opens it in browse mode. startForResult stores a request code, so that tapping an item
 * returns that address in the "address" extra with RESULT_OK. The list is fetched in onResume, so
 * it reloads every time the screen comes back, including after AddAddressAct finishes an add, edit
 * or delete.
 */
package com.veldador.sxyx.Activity.JFen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.AddressBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

public class AddressManageAct extends BaseActivity implements View.OnClickListener {

    private AddressManageAdapter adapter;
    private LinearLayout ll_add_address;

    /**
     * No requestCode extra is set, so initViews reads 0 and item taps are ignored.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, AddressManageAct.class);
        context.startActivity(starter);
    }

    /**
     * A requestCode of 0 cannot be told apart from browse mode, so a caller needs a non-zero code
     * to get a result back.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent starter = new Intent(context, AddressManageAct.class);
        starter.putExtra("requestCode", requestCode);
        context.startActivityForResult(starter, requestCode);
    }

    private int requestCode;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.act_kjds_address_manage;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(R.string.kjds_address_manage);
        // Defaults to 0 when the screen was opened through start.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new AddressManageAdapter(this));
        adapter.setOnItemClickListener(new AddressManageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AddressBean addressBean) {
                // 0 means browse mode: the tap does nothing and the screen stays open.
                if (requestCode == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", addressBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.ll_add_address).setOnClickListener(this);
    }

    @Override
    public void success(Object... obj) {

    }

    @Override
    public void onClick(View v) {
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.ll_add_address) {
            // Opens the form in add mode; the new entry appears when onResume reloads the list.
            AddAddressAct.start(this, null);
        }
    }

    @Override
    public void error(Object... obj) {

    }

    private void syncAddress() {
        loading(true);
        String token = UserInfoCache.getInstance().getUserInfo().token;
        // The token goes into the query string of a GET on the address list URL.
        String url = WebAPI.GETADDRESSLIST + "?token=" + token;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<AddressBean>>() {

            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(List<AddressBean> addressBeans) {
                loading(false);
                adapter.setData(addressBeans);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncAddress();
    }
}
