/*
 * Shows one supplier's details, fetched by the "id" extra, and records a view of that supplier.
 * initViews binds the views and then fires two independent requests. The first fetches the
 * details, stores them in mSupplierInfo and shows them; the second, a click count, posts an
 * EventBus event when it succeeds. The edit button hands mSupplierInfo to AddSupplierActivity, and
 * an incoming event of type 28 refetches the details with the same id.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.SupplierInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

public class SupplierDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once from the intent and reused by onEvent to reload the same supplier.
     */
    private String supplier_id;



    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_wechat;
    private TextView tv_email;
    private TextView tv_company;
    private TextView tv_note;

    /**
     * Null until the detail request succeeds, and null again if a reply has no body. It is what
     * the edit button passes on.
     */
    private SupplierInfo mSupplierInfo;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SupplierDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_supplier_detail;
    }

    @Override
    protected void initViews() {
        iv_head = (ImageView) $(R.id.iv_head);
        tv_name = (TextView) $(R.id.tv_name);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_wechat = (TextView) $(R.id.tv_wechat);
        tv_email = (TextView) $(R.id.tv_email);
        tv_company = (TextView) $(R.id.tv_company);
        tv_note = (TextView) $(R.id.tv_note);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_edit).setOnClickListener(this);

        supplier_id = getIntent().getStringExtra("id");

        // The two requests start together and may complete in either order; neither depends on the
        // other.
        getData(supplier_id);
        count(supplier_id);
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_edit:
                // If the button is tapped before the detail reply arrives, null is passed to the
                // editor.
                AddSupplierActivity.start(this, mSupplierInfo);
                break;
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    private void count(String id) {
        String url = String.format("%s?supplier_id=%s&token=%s", KdbAPI.SUPPLIER_CLICK, id, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The response body is ignored; success only posts EVENT_KDB_SUPPLIER_CLICK on the
                // default bus.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_KDB_SUPPLIER_CLICK));
            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void getData(String id) {
        String url = String.format("%s?id=%s&token=%s", KdbAPI.SUPPLIER_DETAIL, id, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<SupplierInfo>() {
            @Override
            public void onSuccess(SupplierInfo supplierInfo) {
                // Stored even when null, so edit always uses the latest reply.
                mSupplierInfo = supplierInfo;

                show(supplierInfo);
            }

            // Errors and failures leave the views and mSupplierInfo as they were, with no message
            // to the user.
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void show(SupplierInfo info) {
        // A null reply leaves every field showing its previous text.
        if(info == null) return;

        tv_name.setText(info.name);
        tv_phone.setText(info.telephone);
        tv_wechat.setText(info.wechat);
        tv_email.setText(info.email);
        tv_company.setText(info.address);
        tv_note.setText(info.remark);

        // headimg is a path joined to WebAPI.KDB_HOST by plain string concatenation, and the image
        // is drawn cropped to a circle.
        ImageLoaderImpl.getInstance().displayCircle(WebAPI.KDB_HOST + info.headimg, iv_head);
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        switch (event.type) {
            // Only the detail fetch runs again here; count is not repeated, so a reload records no
            // extra view.
            case 28:
                getData(supplier_id);
                break;
        }
    }
}
