/*
 * Scans a code with the camera view and turns the decoded text into a goods lookup or an order
 * lookup, depending on the int "type" extra read in initViews. onStart opens the camera and starts
 * recognition. onScanQRCodeSuccess stops recognition, vibrates and sends one HTTP request. A reply
 * with an id opens a detail screen or returns a result, then finishes the activity; a reply
 * without an id shows a toast and restarts recognition.
 */
package com.veldador.kdb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

public class ScanQRCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    /**
     * Values for the "type" extra; any value other than TYPE_ORDER takes the goods path in
     * onScanQRCodeSuccess.
     */
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_ORDER = 1;

    private int type;

    private ZXingView zxingview;

    /**
     * Puts no "type" extra (TYPE_GOODS); started for a result, the scanned goods go back to the
     * caller as "goodsInfo".
     */
    public static void startFor(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanQRCodeActivity.class), requestCode);
    }

    /**
     * Not started for a result, so getCallingActivity() is null here, and with TYPE_GOODS a found
     * item opens its goods page instead of being returned.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ScanQRCodeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.kdb_activity_scanqrcode;
    }

    @Override
    protected void initViews() {
        $(R.id.iv_back).setOnClickListener(this);

        // A missing extra falls back to TYPE_GOODS, which is the mode startFor relies on, since it
        // puts no extra.
        type = getIntent().getIntExtra("type", TYPE_GOODS);

        zxingview = (ZXingView) findViewById(R.id.zxingview);
        // Registers this activity for the view's decode and camera-error callbacks.
        zxingview.setDelegate(this);
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        zxingview.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        zxingview.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so coming back to the screen reopens the preview and restarts
        // recognition.
        zxingview.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the base class finishes its own teardown.
        zxingview.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        // Vibration is feedback only; any exception is logged so that scan handling still goes on.
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(ScanQRCodeActivity.class.getSimpleName(), "QRCode:" + result);
        vibrate();
        // Stopping recognition keeps one code from firing repeated requests. It is restarted only
        // in the onSuccess handlers, when the reply has no id.
        zxingview.stopSpot();

        if(type == TYPE_ORDER) {
            try {
                // The order id is everything after the first "id=", so "x?id=42" gives "42".
                // Without "id=", indexOf returns -1 and the start index becomes 2. A null result
                // or text shorter than two characters throws, and the catch only logs it.
                String orderId = result.substring(result.indexOf("id=") + 3, result.length());
                getOrderInfo(orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The whole decoded text is sent as the barcode.
            getGoodsInfo(result);
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast("未能正确识别条码信息");
    }

    private void getGoodsInfo(String barcode) {
        loading(true);
        // The request carries the barcode and the user-center token from the cached user info.
        String url = String.format("%s?bcode=%s&token=%s", KdbAPI.PRODUCT_BARCODE, barcode, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<GoodsInfo>() {
            @Override
            public void onSuccess(GoodsInfo goodsInfo) {
                loading(false);
                // A null body or an item without an id counts as not found, so the user is told
                // and can scan again right away.
                if(goodsInfo == null || goodsInfo.id == null) {
                    ToastUtil.showToast("条码无效或对应商品不存在");
                    zxingview.startSpotAndShowRect();
                } else {
                    // TYPE_GOODS opens the goods page, unless a caller waits for a result: then, as
                    // for any other type, the goods go back as "goodsInfo". Both paths then close
                    // the scanner.
                    if(type == TYPE_GOODS && getCallingActivity() == null) {
                        GoodsDetailActivity.start(ScanQRCodeActivity.this, goodsInfo.id);
                    } else {
                        setResult(RESULT_OK, new Intent().putExtra("goodsInfo", goodsInfo));
                    }
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Only the loading indicator is cleared here, so scanning stays stopped after a
                // failed request.
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    private void getOrderInfo(String orderId) {
        loading(true);
        String url = String.format("%s?id=%s&token=%s", KdbAPI.GETORDERQR, orderId, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean orderBean) {
                loading(false);
                if(orderBean == null || orderBean.getId() == null) {
                    ToastUtil.showToast("订单不存在");
                    zxingview.startSpotAndShowRect();
                } else {
                    // Opens the order screen in CUSTOMER_SCAN_TYPE mode, using the id from the
                    // reply rather than the scanned text.
                    SCOrderDetailsActivity.start(ScanQRCodeActivity.this, orderBean.getId(), SCOrderDetailsActivity.CUSTOMER_SCAN_TYPE);
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                loading(false);
                // Unlike the goods lookup, the server's message is shown on error.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }
}
