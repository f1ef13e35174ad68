/*
 * Keyword search screen for shipping quotes that returns either a keyword or a full filter to its
 * caller. The keyboard's search action or the search icon sends the trimmed keyword back under
 * result code 2. The accurate-search link opens ShippingScreenBaojiaActivityNew and, when it
 * returns result code 1, forwards that same intent as this screen's result, so the caller can tell
 * the two paths apart by code.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;

public class ShippingScreenBaojiaAllSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private EditText searchEt;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shipping_screen_baojia_all_search;
    }

    @Override
    protected void initViews() {
        titleTv= (TextView) $(R.id.tv_title);
        titleTv.setText("询价查询");
        searchEt= (EditText) $(R.id.et_search);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard passes a null event; a hardware Enter sends down and up, and
                // only up searches, so one press runs startSearch once. Both are consumed by
                // returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() ==KeyEvent.ACTION_UP) {
                        startSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_search).setOnClickListener(this);
        $(R.id.tv_cancel).setOnClickListener(this);
        $(R.id.tv_accurate_search).setOnClickListener(this);

    }

    @Override
    public void error(Object... enue) {

    }

    @Override
    public void success(Object... enue) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_search:
                startSearch();
                break;
            case R.id.tv_accurate_search:
                Intent intent=new Intent(this, ShippingScreenBaojiaActivityNew.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void startSearch() {
        // Input is trimmed first, so "  abc " sends "abc" and whitespace-only input counts as
        // empty, shows the toast and keeps the screen open.
        String keyword = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast("请输入关键词");
        } else {
            Intent intent=new Intent();
            intent.putExtra("keyword", keyword);
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's confirm result (code 1) is relayed; back from that screen
        // leaves this one open.
        if (1 == resultCode) {
            setResult(1, data);
            finish();
        }
    }
}
