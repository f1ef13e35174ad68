/*
 * Shows a payment code built from an auth code fetched with the cached user's tokens, and watches
 * for payment. getEwm fetches a code and draws it as two bitmaps; runnable1 calls it at once and
 * again every 60000 ms. A second runnable, driven by handler, asks the state endpoint about the
 * current code about once a second while the success marks are hidden. When the answer has code
 * "200" and payed "1", the marks are shown and a toast appears. While the marks are visible, it
 * keeps rescheduling without sending requests. onDestroy removes the pending callbacks and clears
 * both handlers, so late responses stop the chains.
 */
package com.veldador.sxyx.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.get_auth_code;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.QrCodeCardUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class EwxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Their visibility is the paid state: gone means still polling, visible means paid, and each
     * new code sets them back to gone.
     */
    ImageView SUCCESS, SUCCESS1;
    private Handler handler;
    private ImageView image0;
    private ImageView image1;
    private Runnable runnable;
    private ImageView iv_back;
    /**
     * An empty value means no code has arrived yet, which stops a polling run before it sends a
     * request.
     */
    String auth_code = "";
    /**
     * Drives the code refresh, separate from handler, which drives status polling.
     */
    private Handler handler1;
    private Runnable runnable1;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_ewm;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        SUCCESS1 = (ImageView) $(R.id.SUCCESS1);
        SUCCESS = (ImageView) $(R.id.SUCCESS);
        SUCCESS.setVisibility(View.GONE);
        SUCCESS1.setVisibility(View.GONE);
        image0 = (ImageView) $(R.id.image0);
        image1 = (ImageView) $(R.id.image1);
        iv_back.setOnClickListener(this);
        $(R.id.newewm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEwm();
            }
        });

        getEwm();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Once payment is shown, no more requests go out; the else branch only keeps the
                // timer alive, so requests start again when getEwm hides the marks.
                if (SUCCESS.getVisibility() == View.GONE) {
                    // When auth_code is empty, this run sends no request and schedules no next
                    // run: getEwm() starts the chain when the first code comes.
                    if (!TextUtils.isEmpty(auth_code)) {
                        // The three tokens and the current code are inserted into the query string
                        // as they are, without URL encoding.
                        String url = String.format("%s?sxyxUserToken=%s&token=%s&userCenterToken=%s&auth_code=%s", WebAPI.VELDADOR_get_state_HOST,
                                UserInfoCache.getInstance().getUserInfo().sxyxUserToken,
                                UserInfoCache.getInstance().getUserInfo().token,
                                UserInfoCache.getInstance().getUserInfo().userCenterToken, auth_code);
                        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<get_auth_code>() {
                            @Override
                            public void onFail() {
                                // Each callback schedules the next check itself, so the next
                                // request goes out about 1000 ms after this answer; after
                                // onDestroy handler is null and the chain ends.
                                if (handler != null)
                                    handler.postDelayed(runnable, 1000);
                            }

                            @Override
                            public void onError(final String msg) {
                                // The toast goes through runOnUiThread, so this callback does not
                                // have to run on the main thread.
                                loading(false);
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(msg);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (handler != null)
                                    handler.postDelayed(runnable, 1000);
                            }

                            @Override
                            public void onSuccess(get_auth_code bean) {
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both checks must pass: for example, code "200" with
                                            // payed "0" leaves the marks hidden, and polling goes
                                            // on.
                                            if (bean.getCode().equals("200") && bean.getData().getPayed().equals("1")) {
                                                SUCCESS.setVisibility(View.VISIBLE);
                                                SUCCESS1.setVisibility(View.VISIBLE);
                                                ToastUtil.showToast("支付成功！");
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (handler != null)
                                    handler.postDelayed(runnable, 1000);
                            }
                        });
                    }
                } else {
                    if (handler != null)
                        handler.postDelayed(runnable, 1000);
                }
            }
        };
        // Runs once now and once more after 1000 ms. A run that finds no code yet ends there, and
        // the first code starts the chain again.
        runnable.run();
        if (handler != null)
            handler.postDelayed(runnable, 1000);


        // Refresh chain: each run fetches a new code and posts itself again 60000 ms later.
        handler1 = new Handler();
        runnable1 = new Runnable() {
            @Override
            public void run() {
                getEwm();
                if (handler1 != null)
                    handler1.postDelayed(this, 60000);
            }
        };
        runnable1.run();
        if (handler1 != null)
            handler1.postDelayed(runnable1, 60000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks and setting the handlers to null together stop both chains,
        // because each repost first checks for a null handler.
        if (handler != null) {
            try {
                handler.removeCallbacks(runnable);
                handler = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (handler1 != null) {
            try {
                handler1.removeCallbacks(runnable1);
                handler1 = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(EventCenter e) {
        super.onEvent(e);

    }

    @Override
    public void success(Object... e) {

    }

    @Override
    public void error(Object... e) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void getEwm() {
        String url = String.format("%s?sxyxUserToken=%s&token=%s&userCenterToken=%s", WebAPI.VELDADOR_EWM_HOST,
                UserInfoCache.getInstance().getUserInfo().sxyxUserToken,
                UserInfoCache.getInstance().getUserInfo().token,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<get_auth_code>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(final String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(get_auth_code response) {
                loading(false);
                // For any code other than "200" the shown code and auth_code stay as they were.
                if (response.getCode().equals("200")) {
                    // The first code starts the polling 1000 ms later: the runs that found no
                    // code have ended their chains, and a run still pending is replaced.
                    if (TextUtils.isEmpty(auth_code) && handler != null) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 1000);
                    }
                    // The new code replaces the old one at once, so the next status request asks
                    // about the new code.
                    auth_code = response.getData().getAuth_code();
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示自定义二维码
                                Bitmap bmp1 = QrCodeCardUtil.getTx_Images(auth_code, 280 * 4, 60 * 4);
                                // Both bitmaps are drawn at four times their base size: 1120 by
                                // 240 for the first and 1120 by 1120 for the second.
                                Bitmap bmp = QrCodeCardUtil.getQC_Images(auth_code, 280 * 4, 280 * 4, (float) 0.2, null);
                                Glide.with(EwxActivity.this).load(bmp1).into(image0);
                                Glide.with(EwxActivity.this).load(bmp).into(image1);
                                // A new code clears the paid state, so the status checks send
                                // requests again.
                                SUCCESS.setVisibility(View.GONE);
                                SUCCESS1.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Base64.decode throws IllegalArgumentException for invalid input, and BitmapFactory returns
     * null when the bytes are not an image.
     */
    public Bitmap decodeBase64ToBitmap(String base64String) {
        // 解码Base64字符串为字节数组
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        // 将字节数组转换为Bitmap对象
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
