/*
 * Shows the user's sharing QR code and invite code and lets them enlarge, share or save the image.
 * initViews fills the invite line from the cached user's phone, wires the clicks and calls
 * getQRCode, which posts to the share-QR endpoint and, on success, stores the returned URL in
 * qrcode_url and loads it into iv_qrcode. Enlarging, sharing and saving all read qrcode_url or the
 * image already in iv_qrcode, so they depend on that request having finished. loading(true/false)
 * brackets both the request and the save.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.QRCodeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_qrcode ;

    private TextView tv_invite_code;

    private String qrcode_url;

    /**
     * Launcher that needs no extras; all data comes from the user cache and the QR request.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, QRCodeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initViews() {
        ((TextView)$(R.id.tv_title)).setText(R.string.share_app);
        iv_qrcode = (ImageView) $(R.id.iv_qrcode);
        tv_invite_code = (TextView) $(R.id.tv_invite_code);
        LoginResponse.UserInfo info = UserInfoCache.getInstance().getUserInfo();
        // The label and the phone number are joined with no separator between them.
        tv_invite_code.setText(getString(R.string.invite_code)+info.userphone);
        iv_qrcode.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.btn_share).setOnClickListener(this);
        $(R.id.btn_save).setOnClickListener(this);
        getQRCode();
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_qrcode:
                // A null or empty URL means the request has not succeeded yet, so the tap is
                // ignored; otherwise a one-item list is opened at index 0.
                if(qrcode_url != null && qrcode_url.length()>0) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(qrcode_url);
                    ImageShowActivity.newInstance(arrayList,0,this);
                }
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_save:
                // The spinner shown here is cleared in onSave whatever the outcome, and a toast
                // reports success or failure.
                loading(true);
                ImageLoaderImpl.getInstance().saveImage(qrcode_url, new ImageLoaderImpl.CallBack() {
                    @Override
                    public void onSave(boolean success) {
                        loading(false);
                        if(success) {
                            ToastUtil.showToast(R.string.save_success);
                        }else{
                            ToastUtil.showToast(R.string.save_fail);
                        }
                    }
                });
                break;
        }
    }

    private SharePopupWindow sharePopupWindow;

    private void share() {
        try {
            // The popup is built on the first share and reused on later ones.
            if (sharePopupWindow == null) {
                sharePopupWindow = new SharePopupWindow(this);
            }
            ShareHelper.ShareInfo info = new ShareHelper.ShareInfo();
            info.type = 1;
            info.title = getString(R.string.veldador);
            info.url = "http://www.shareapp.example";
            info.image_url = qrcode_url;
            // If iv_qrcode holds no drawable yet, or one that is not a BitmapDrawable, this line
            // throws and the catch below only prints the stack trace, so no popup appears.
            info.bmp = ((BitmapDrawable)iv_qrcode.getDrawable()).getBitmap();
            sharePopupWindow.setShareInfo(info);
            // Anchored to the window's decor view at the bottom with no offset.
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getQRCode() {
        loading(true);
        HttpManager.post().url(WebAPI.SHAREQRCODE).execute(new HttpManager.ResponseCallback<QRCodeResponse>(){

            @Override
            public void onFail() {
                // Hides the spinner without a message, unlike onError, which also shows the
                // returned text.
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(final QRCodeResponse r) {
                loading(false);
                // A null response just leaves the placeholder image and an unset qrcode_url.
                if(r != null) {
                    // qrcode_url is assigned inside the posted runnable, so it stays null until
                    // that runnable has run on the view's UI thread.
                    iv_qrcode.post(new Runnable() {
                        @Override
                        public void run() {
                            qrcode_url = r.data;
                            ImageLoaderImpl.getInstance().display(qrcode_url, iv_qrcode, 0,0);
                        }
                    });

                }
            }
        });
    }
}
