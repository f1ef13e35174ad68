/*
 * Shows the detail page of one service demand and lets the user act on it. The static start
 * methods put an id and an optional type into the Intent. initViews binds the views and listeners,
 * then calls getData, which posts both values. On success it stores the returned record in info
 * and fills the page from it. The share, dial, chat, wechat-copy and offer handlers all read info
 * or fields copied from it, so they depend on that request having succeeded. Favoriting sends a
 * separate post, then updates the checkbox and broadcasts a change event only after the server
 * accepts.
 */
package com.veldador.sxyx.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Activity.shipping.ShippingBoajiaDetailActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HomeServiceDetailResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the fetched record in info and copies the publisher's id, name, phone and avatar URL into
 * their own fields, which the avatar and chat clicks read.
 */
public class ServiceDemandDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Thumbnail URLs built from the response; it stays null when no pictures came back, so banner
     * clicks then do nothing.
     */
    private ArrayList<String> images;
    private Banner banner;
    /**
     * Null until getData succeeds; the dial, wechat-copy and share paths check it before using it.
     */
    private HomeServiceDetailResponse.ServiceDetailInfo info;
    /**
     * Held as a field so onDestroy can drop the activity's reference to the pending request's
     * callback.
     */
    private HttpManager.ResponseCallback callback;
    private RelativeLayout rl_chat, rl_conllection, rl_copy_wechat;
    private CheckBox checkbox;
    private LinearLayout my_offer, tools_root;
    private SharePopupWindow sharePopupWindow;
    private TextView tv_goods_name;
    private TextView tv_description;
    private TextView tv_service_type;
    private TextView tv_pay_method;
    private TextView tv_price;
    private TextView tv_deadline;
    private TextView tv_shop;
    private TextView tv_phone;
    private TextView tv_publish_time;
    private ImageView iv_head, iv_wechat;
    private TextView tv_call;
    private String id;
    private View layout_empty;
    private TextView tv_job_remark;
    private TextView tv_job;
    private TextView tv_email;
    private String user_phone;
    private String user_head_url;
    private String user_name;
    private String user_id;

    /**
     * Launches without a type, so the type extra is stored as null and later forwarded as the type
     * parameter of the detail request.
     */
    public static void start(Context context, String id) {
        start(context, id, null);
    }

    public static void start(Context context, String id, String type) {
        Intent intent = new Intent(context, ServiceDemandDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with the light-bar flag, as a side effect of supplying the
        // layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_servicedemand_detail;
    }

    @Override
    protected void initViews() {
        // Read before getData, because both the detail request and the share URL depend on this
        // id.
        id = getIntent().getStringExtra("id");
        ((TextView) $(R.id.tv_title)).setText(R.string.need_service);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_share).setOnClickListener(this);
        layout_empty = $(R.id.layout_empty);
        banner = (Banner) $(R.id.banner);
        rl_conllection = (RelativeLayout) $(R.id.rl_conllection);
        rl_copy_wechat = (RelativeLayout) $(R.id.rl_copy_wechat);
        rl_chat = (RelativeLayout) $(R.id.rl_chat);
        checkbox = (CheckBox) $(R.id.checkbox);
        tools_root = (LinearLayout) $(R.id.tools_root);
        iv_wechat = (ImageView) $(R.id.iv_wechat);
        tv_goods_name = (TextView) $(R.id.tv_goods_name);
        tv_description = (TextView) $(R.id.tv_description);
        tv_service_type = (TextView) $(R.id.tv_service_type);
        tv_pay_method = (TextView) $(R.id.tv_pay_method);
        tv_price = (TextView) $(R.id.tv_price);
        tv_deadline = (TextView) $(R.id.tv_deadline);
        iv_head = (ImageView) $(R.id.iv_head);
        tv_shop = (TextView) $(R.id.tv_shop);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_call = (TextView) $(R.id.tv_call);
        tv_publish_time = (TextView) $(R.id.tv_publish_time);
        iv_head.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_job_remark = (TextView) $(R.id.tv_job_remark);
        tv_job = (TextView) $(R.id.tv_job);
        tv_email = (TextView) $(R.id.tv_email);
        rl_chat.setOnClickListener(this);
        rl_conllection.setOnClickListener(this);
        rl_copy_wechat.setOnClickListener(this);
        my_offer = (LinearLayout) $(R.id.my_offer);
        my_offer.setOnClickListener(this);
        // Auto play is off, so the banner only pages by swipe; each path is cast to String, and a
        // failed load is printed instead of crashing the page.
        banner.setBannerStyle(1)
                .isAutoPlay(false)
                .setDelayTime(3000)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        try {
                            ImageLoaderImpl.getInstance().display((String) path, imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Guards taps that arrive before the pictures are loaded or when there are none.
                if (images != null) {
                    ImageShowActivity.newInstance(images, position, ServiceDemandDetailActivity.this);
                }
            }
        });
        // Called last so that every view the success callback writes into is already bound.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                share();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_call:
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        // The dialog can be confirmed before the detail arrives; without data
                        // there is no number, so nothing happens.
                        if (info == null) {
                            return;
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in, so the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + info.user_phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.iv_head://头像
                // Uses the copied publisher fields, which are still null if the detail request has
                // not succeeded.
                ProfilePageActivity.startIntent(user_id, user_name, user_phone, user_head_url, this);
                break;
            case R.id.rl_chat:
                // Falls back to an empty avatar URL when the detail is not loaded yet.
                ChatActivity.startChat(user_id, user_name, info != null ? info.user_headPicture_url : "", this);
                break;
            case R.id.rl_conllection:
                // Sends the opposite of the current checkbox state: checked sends "0", unchecked
                // sends "1". The checkbox itself changes only in follow's success callback.
                follow(checkbox.isChecked() ? "0" : "1");
                break;
            case R.id.rl_copy_wechat:
                ClipboardManager systemService = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
                // Null or empty wechat text shows a toast and returns before anything reaches the
                // clipboard.
                if (info == null || info.wechat == null || info.wechat.equals("")) {
                    ToastUtil.showToast(getString(R.string.nowechatdata));
                    return;
                }
                ClipData mClipData = ClipData.newPlainText("copy", info.wechat);
                //将ClipData内容放到系统剪贴板里。
                if (systemService != null) {
                    systemService.setPrimaryClip(mClipData);
                }
                ToastUtil.showToast(getString(R.string.copyied));
                break;
            case R.id.my_offer://报价
                // Logged-out users are sent to login instead of the offer screen.
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(this, true);
                } else {
                    Intent intent = new Intent(this, ShippingBoajiaDetailActivity.class);
                    // Passes the shipping id that decided, in getData, whether this button was
                    // shown.
                    intent.putExtra("id", info.shipping_id);
                    intent.putExtra("isoffer", "2");
                    startActivity(intent);
                }
                break;
        }

    }


    /**
     * Shows the loading state and builds a callback that either reveals the empty layout, shows a
     * toast, or fills the page. It then posts the service id and the type extra.
     */
    public void getData() {
        loading(true);
        callback = new HttpManager.SimpleResponseCallback<HomeServiceDetailResponse>() {

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(int code, String message) {
                loading(false);
                // Code 205 is handled by showing the empty layout instead of a toast; any other
                // error shows the server message.
                if (code == 205) {
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onSuccess(HomeServiceDetailResponse response) {
                loading(false);
                // Any exception while filling the page, including null data, is only printed,
                // which leaves the remaining views unfilled.
                try {
                    info = response.data;

                    // The offer button is visible only when the record has a shipping id.
                    if (info.shipping_id == null) {
                        my_offer.setVisibility(View.GONE);
                    } else {
                        my_offer.setVisibility(View.VISIBLE);
                    }
                    user_id = info.user_id;
                    user_phone = info.user_phone;
                    user_name = info.user_name;

                    if (info.pic_urls != null && info.pic_urls.size() > 0) {
                        images = new ArrayList<String>();
                        for (HomeServiceDetailResponse.ImageInfo imageInfo : info.pic_urls) {
                            images.add(imageInfo.thumbnail_pic);
                        }
                        // The offscreen limit is pictures minus one, so all pages stay loaded; for
                        // example, three pictures give a limit of two.
                        banner.setImages(images).setOffscreenPageLimit(info.pic_urls.size() - 1).start();
                    } else {
                        ((View) banner.getParent()).setVisibility(View.GONE);
                    }
                    // Chat, favorite and the tool bar are made visible only when the cached user
                    // id is non-null and differs from the publisher's id. On the user's own posts
                    // they keep their layout visibility.
                    if (UserInfoCache.getInstance().getUserInfo().userid != null) {
                        if (!UserInfoCache.getInstance().getUserInfo().userid.equals(info.user_id)) { // 不是自己发布的
                            rl_chat.setVisibility(View.VISIBLE);
                            rl_conllection.setVisibility(View.VISIBLE);
                            tools_root.setVisibility(View.VISIBLE);
                            // collectStatus 0 means not favorited; any other value checks the box.
                            if (info.collectStatus == 0) {
                                checkbox.setChecked(false);
                            } else {
                                checkbox.setChecked(true);
                            }
                        }
                    }

                    setState(tv_goods_name, info.title);

                    setState(tv_description, info.remark);

                    setState(tv_service_type, info.service_type);
                    setState(tv_pay_method, info.pay_type);
                    setState(tv_deadline, info.end_time);
                    setState(tv_shop, info.user_name);
                    setState(tv_deadline, info.end_time);
                    setState(tv_publish_time, info.post_time);

                    setState(tv_job_remark, info.hRRemark);
                    setState(tv_job, info.job);
                    setState(tv_email, info.email);
                    // The phone row text is the link_phone label followed by the number.
                    setState(tv_phone, getString(R.string.link_phone) + info.user_phone);
                    // Picks the wechat icon variant by whether the record has non-empty wechat
                    // text.
                    if (info.wechat != null && info.wechat.length() != 0) {
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number_true);
                    } else {
                        iv_wechat.setBackgroundResource(R.mipmap.wechat_number);
                    }
                    // The price row appears only for a non-empty amount, prefixed with a yuan
                    // sign; for example, "50" shows as "¥50".
                    if (!TextUtils.isEmpty(info.payMoney)) {
                        ((View) tv_price.getParent()).setVisibility(View.VISIBLE);
                        tv_price.setText("¥" + info.payMoney);
                    }
                    user_head_url = info.user_headPicture_url;
                    if (!TextUtils.isEmpty(info.user_headPicture_url)) {
                        ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url, iv_head);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };
        HttpManager.post()
                .url(WebAPI.RECOMMEND_SERVICEDETAIL)
                .addParams("serviceId", id)
                .addParams("type", getIntent().getStringExtra("type"))
                .execute(callback);
    }

    /**
     * Only ever reveals a row, never hides one. It relies on each text view's parent being the row
     * to show.
     */
    private void setState(TextView textView, String content) {
        //有内容时显示所在行并设置文本
        if (!TextUtils.isEmpty(content)) {
            ((View) textView.getParent()).setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    //    post/cancel收藏
    private void follow(final String status) {
        // Sends the record's id with the fixed type "4" and the add flag. The loading state is
        // cleared on every outcome.
        loading(true);
        HttpManager.post()
                .url(WebAPI.ADDORCANCELCOLLECTION)
                .addParams("publish_id", info.id)
                .addParams("type", "4")
                .addParams("add", status)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        // Sets the checkbox from the status that was sent, not from the response
                        // body, so it matches what the server just accepted.
                        if ("0".equals(status)) {
                            checkbox.setChecked(false);
                            ToastUtil.showToast(getString(R.string.cancel_favorite_success));
                        } else {
                            checkbox.setChecked(true);
                            ToastUtil.showToast(getString(R.string.favorite_success));
                        }
                        // Broadcasts a favorite-change event so other screens subscribed on the
                        // default bus can refresh.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHANGE_FAVOURITE));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clears the callback field and releases the banner before the base class tears down.
        callback = null;
        banner.releaseBanner();
        banner = null;
        super.onDestroy();

    }

    /**
     * Required by BaseActivity; this screen handles its results through the HttpManager callbacks
     * instead.
     */
    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }

    /**
     * Does nothing until the detail is loaded. It reuses one popup and prefers hRRemark over
     * remark for the description. The image is the first thumbnail, when there is one.
     */
    private void share() {
        if (info != null) {
            if (sharePopupWindow == null) {
                sharePopupWindow = new SharePopupWindow(this);
            }
            ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
            shareInfo.title = info.title;
            shareInfo.description = TextUtils.isEmpty(info.hRRemark) ? info.remark : info.hRRemark;
            // The share link is built from the id received at launch, not from the response.
            shareInfo.url = "http://m.sharehost.example/#/share/serviceneeds?id=" + id;
            if (info.pic_urls != null && info.pic_urls.size() > 0) {
                shareInfo.image_url = info.pic_urls.get(0).thumbnail_pic;
            }
            sharePopupWindow.setShareInfo(shareInfo);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareHelper so share flows that return here can
        // complete.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
