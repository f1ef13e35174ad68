/*
 * Displays one product's details: the data arrives as a Parcelable extra or is fetched from one of
 * two endpoints chosen by the isCanEdit extra, and show() then fills the text views, the picture
 * banner and the seller contact row. When the product has an audio clip, show() reuses a cached
 * local file or downloads it on a background executor, and showPlayer() prepares a MediaPlayer on
 * the UI thread that the play button toggles. The store button opens a quantity popup that adds
 * the item to the cart; it needs product_id and supplier_id, which only show() sets. Edit events
 * from the event bus either refetch by a new id or redisplay a passed-in object.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MyGoodsDetailResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.cgb.ChoosePopupWindow;
import com.veldador.sxyx.fragment.ImagePreviewFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ExecutorHelper;
import com.veldador.sxyx.Untils.RecordHelper;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_edit, tv_good_store;
    /**
     * Product id from the intent or from an edit event; sent as product_id by both fetch methods.
     */
    private String id;
    /**
     * Picture list from the last show() call; the banner click handler reads it to open the
     * preview, and it may be null.
     */
    private ArrayList<String> images;
    private GifImageView ivPlay;
    /**
     * Null until showPlayer() first runs; reused via reset() on later calls and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * When equal to "1", init hides the tag row and the store button.
     */
    private String pageType;
    private LinearLayout tag;
    /**
     * Picks the fetch endpoint in init and gates the supply-price check in show(); defaults to
     * true when the extra is absent.
     */
    private boolean isCanEdit;
    private ImageView iv_head;
    private TextView tv_shop, tv_phone, tv_call;
    /**
     * Set from the loaded details in show() and sent with the add-to-cart request; null until
     * details have been displayed.
     */
    private String supplier_id;
    private String product_id;
    /**
     * Kept as a field so the add-to-cart success callback can dismiss the same popup it was opened
     * from.
     */
    private ChoosePopupWindow popupWindow;
    private Banner banner;
    private ImageView iv_defautl;
    private TextView tv_product_name;
    private TextView tv_price;
    private TextView tv_supply_price;
    private TextView tv_box_count;
    private TextView tv_unit;
    private TextView tv_belong;
    private TextView tv_goods_no;
    private TextView tv_size;
    private TextView tv_color;
    private TextView tv_material;
    private TextView tv_weight;
    private TextView tv_volume;
    private TextView tv_note;
    private TextView tv_goods_type;
    private TextView tv_wrap;
    private TextView tv_min_order;
    private TextView tv_wechat;
    private TextView tvPriceDesc, tvPriceDesc2;

    /**
     * Last details stored by init or a fetch callback; show() calls from edit events do not update
     * it.
     */
    private MyGoodsDetailResponse.MyGoodsDetailInfo goodsDetailInfo;
    private static final String TAG = "GoodsDetailActivity";

    /**
     * Every start overload except the Parcelable one sets force_submit to true. An extra left out
     * falls back to the default read in init or show(): true for isCanEdit, isShowShop and
     * isShow_supply_price.
     */
    public static void start(Context context, String id, boolean isCanEdit, boolean isShowShop, boolean isShow_supply_price) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isCanEdit", isCanEdit);
        intent.putExtra("isShow_supply_price", isShow_supply_price);
        intent.putExtra("isShowShop", isShowShop);
        intent.putExtra("force_submit", true);
        context.startActivity(intent);
    }

    /**
     * Without isShow_supply_price, show() reads it as true, so the supply-price row stays visible.
     */
    public static void start(Context context, String id, boolean isCanEdit, boolean isShowShop) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isCanEdit", isCanEdit);
        intent.putExtra("isShowShop", isShowShop);
        intent.putExtra("force_submit", true);
        context.startActivity(intent);
    }

    /**
     * Only the id is passed, so the defaults apply: the editable-detail endpoint and a visible
     * store button.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("force_submit", true);
        context.startActivity(intent);
    }

    /**
     * Passing "1" as pageType hides the tag row and the store button after loading starts.
     */
    public static void start(Context context, String id, String pageType) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("force_submit", true);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    /**
     * The whole object travels in the intent, so init renders it directly and makes no network
     * request; isShowShop is false, which hides the store button.
     */
    public static void start(Context context, MyGoodsDetailResponse.MyGoodsDetailInfo info) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("isShowShop", false);
        context.startActivity(intent);
    }

    private boolean force_submit;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);

        $(R.id.iv_back).setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        pageType = getIntent().getStringExtra("pageType");
        force_submit = getIntent().getBooleanExtra("force_submit", false);
        goodsDetailInfo = getIntent().getParcelableExtra("info");
        // Both flags default to true, so callers that pass only an id get the GETPRODUCTDETAILS
        // endpoint and a visible store button.
        isCanEdit = getIntent().getBooleanExtra("isCanEdit", true);
        boolean isShowShop = getIntent().getBooleanExtra("isShowShop", true);

        tv_good_store = $(R.id.tv_good_store);
        tv_edit = $(R.id.tv_edit);
        tv_good_store.setVisibility(isShowShop ? View.VISIBLE : View.GONE);
        banner = $(R.id.banner);
        iv_defautl = $(R.id.iv_defautl);
        tv_product_name = $(R.id.tv_product_name);
        tv_price = $(R.id.tv_price);
        tvPriceDesc2 = $(R.id.tv_price_desc2);
        tv_supply_price = $(R.id.tv_supply_price);
        tvPriceDesc = $(R.id.tv_price_desc);
        tv_box_count = $(R.id.tv_box_count);
        tv_unit = $(R.id.tv_unit);
        tv_belong = $(R.id.tv_belong);
        tv_goods_no = $(R.id.tv_goods_no);
        tv_size = $(R.id.tv_size);
        tv_color = $(R.id.tv_color);
        tv_material = $(R.id.tv_material);
        tv_weight = $(R.id.tv_weight);
        tv_volume = $(R.id.tv_volume);
        tv_note = $(R.id.tv_note);
        tv_goods_type = $(R.id.tv_goods_type);
        tv_wrap = $(R.id.tv_wrap);
        tv_min_order = $(R.id.tv_min_order);
        ivPlay = $(R.id.iv_play);
        tag = $(R.id.tag);

        tv_wechat = $(R.id.tv_wechat);
        iv_head = $(R.id.iv_head);
        tv_shop = $(R.id.tv_shop);
        tv_phone = $(R.id.tv_phone);
        tv_call = $(R.id.tv_call);
        ivPlay.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_good_store.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);

        // Banner autoplay is off, so pages change only when swiped.
        banner.setBannerStyle(1)
                .isAutoPlay(false)
                .setDelayTime(3000)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        try {
                            String picturePath = (String) path;
                            if (!BaseActivity.isEmpty(picturePath)) {
                                if (StringUtil.isEmpty(picturePath) || picturePath.startsWith("http")) {
                                    ImageLoaderImpl.getInstance().display(picturePath, imageView, R.mipmap.def);
                                } else {
                                    File picFile = new File(picturePath);
                                    ImageLoaderImpl.getInstance().display(picFile, imageView);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (images != null && images.size() > 0) {
                            ImagePreviewFragment.newInstance(images, position).show(getSupportFragmentManager(), "view");
                        }
                    }
                });

        // Priority order: a Parcelable passed in the intent, then GETPRODUCTDETAILS when isCanEdit
        // is true, otherwise GETORDERPRODUCTMESS.
        if (goodsDetailInfo != null) {
            show(goodsDetailInfo);
        } else {
            if (isCanEdit) {
                getGoodsDetail();
            } else {
                getOrderGoodsDetail();
            }
        }

        // This runs after the isShowShop setting above, so pageType "1" hides the store button
        // even when isShowShop was true.
        if (this.pageType != null && this.pageType.equals("1")) {
            tag.setVisibility(View.GONE);
            tv_good_store.setVisibility(View.GONE);
        }
        // The cart button is shown for every caller, whatever isCanEdit is.
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setText("购物车");
    }

    @Override
    public void onClick(View v) {
        // The store button (tv_good_store) opens the add-to-cart popup rather than a store page,
        // and tv_edit opens the cart screen with "0".
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_play:
                playRecord();
                break;
            case R.id.tv_edit:
                ShoppingCartActicity.start(this, "0");
                break;
            case R.id.tv_good_store:
                publishHeadline();
                break;
            case R.id.tv_wechat://复制
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // An empty WeChat field shows a toast and returns without writing anything to the
                // clipboard.
                if (tv_wechat.getText().toString() == null || tv_wechat.getText().toString().equals("")) {
                    ToastUtil.getInstance().show(getString(R.string.nowechatdata));
                    return;
                }
                // The copied text is whatever tv_wechat currently shows, which show() filled from
                // info.wechat.
                ClipData mClipData = ClipData.newPlainText("copy", tv_wechat.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                }
                ToastUtil.getInstance().show(getString(R.string.copyied));
                break;
        }
    }

    /**
     * A new popup is built on each tap and preset with the displayed product name. The string the
     * popup hands back is sent as the count, so "3" posts count=3. "0" is rejected locally and no
     * request is sent.
     */
    private void publishHeadline() {
        popupWindow = new ChoosePopupWindow(this);
        popupWindow.setData(tv_product_name.getText().toString().trim());
        popupWindow.setYesOnclickListener(new ChoosePopupWindow.onYesOnclickListener() {
            @Override
            public void onYesClick(String str) {
                if (!str.equals("0")) {
                    // cus_id is fixed at "0" and type at "1"; product_id and supplier_id come from
                    // the last show() call.
                    HttpManager.post().url(WebAPI.ADDSHOPCARS)
                            .addParams("cus_id", "0")
                            .addParams("count", str)
                            .addParams("product_id", product_id)
                            .addParams("supplier_id", supplier_id)
                            .addParams("type", "1")
                            .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFail() {
                                    loading(false);
                                    ToastUtil.getInstance().showNetError();
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    loading(false);
                                    ToastUtil.getInstance().show(errorMessage);
                                }

                                @Override
                                public void onSuccess(BaseResponse data) {
                                    loading(false);
                                    ToastUtil.getInstance().show("添加购物车成功");
                                    // The popup is dismissed only on success, so after a network
                                    // error or server error it stays open for another try.
                                    popupWindow.dismiss();
                                }
                            });
                } else {
                    ToastUtil.getInstance().show("数量不能为0");
                }
            }
        });
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the loading state, then posts the current id and the cached user token. On success the
     * response's data field is stored and rendered. On failure the loading state is hidden and a
     * network-error or server-message toast is shown.
     */
    private void getGoodsDetail() {
        loading(true);
        HttpManager.post().url(WebAPI.GETPRODUCTDETAILS)
                .addParams("product_id", id)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyGoodsDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        loading(false);
                        ToastUtil.getInstance().show(errorMessage);
                    }

                    @Override
                    public void onSuccess(MyGoodsDetailResponse data) {
                        loading(false);
                        goodsDetailInfo = data.data;
                        show(goodsDetailInfo);
                    }
                });
    }

    /**
     * Same flow as getGoodsDetail but against GETORDERPRODUCTMESS; init uses it when the isCanEdit
     * extra is false.
     */
    private void getOrderGoodsDetail() {
        loading(true);
        HttpManager.post().url(WebAPI.GETORDERPRODUCTMESS)
                .addParams("product_id", id)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyGoodsDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        loading(false);
                        ToastUtil.getInstance().show(errorMessage);
                    }

                    @Override
                    public void onSuccess(MyGoodsDetailResponse data) {
                        loading(false);
                        goodsDetailInfo = data.data;
                        show(goodsDetailInfo);
                    }
                });
    }

    private void show(MyGoodsDetailResponse.MyGoodsDetailInfo info) {
        // A null body, for example a response without data, leaves the screen unchanged.
        if (info == null) {
            return;
        }
        try {
            String ucenterid = UserInfoCache.getInstance().getUserInfo().ucenterid;
            if (isCanEdit) {
                // The supply-price row is hidden only when all of these hold: isCanEdit is true;
                // the item's ucenterid is empty or matches the signed-in user's; and the
                // isShow_supply_price extra is false. For example, isCanEdit true, ucenterid ""
                // and the extra false hide it, while the same case with the extra absent keeps it
                // visible.
                if ((info.ucenterid == null || (info.ucenterid.length() == 0)) || (ucenterid != null && ucenterid.equals(info.ucenterid))) {
                    boolean isShow_supply_price = getIntent().getBooleanExtra("isShow_supply_price", true);
                    if (!isShow_supply_price) {
                        ((View) tv_supply_price.getParent()).setVisibility(View.GONE);
                    }
                }
            }

            supplier_id = info.supplier_id;
            product_id = info.product_id;
            tv_product_name.setText(info.name);
            // An empty price hides only the desc2 label; tv_price is still written on the next
            // line.
            if (BaseActivity.isEmpty(info.price)) {
                tvPriceDesc2.setVisibility(View.GONE);
            }
            tv_price.setText("¥" + info.price);
            // The supply price is written only when present; otherwise its label is hidden and the
            // text view keeps its layout text.
            if (!BaseActivity.isEmpty(info.supply_price)) {
                tv_supply_price.setText("¥" + info.supply_price);
            } else {
                tvPriceDesc.setVisibility(View.GONE);
            }
            tv_box_count.setText(info.box_quantity);
            tv_unit.setText(info.unit);
            if (info.shop != null) {
                tv_belong.setText(info.shop.cus_full_name);
            }
            tv_goods_no.setText(info.supplier_code);
            tv_size.setText(info.size);
            tv_color.setText(info.color);
            tv_material.setText(info.material);
            // Units are appended only to non-empty values, so weight "2.5" shows "2.5kg" and an
            // empty weight leaves the field untouched.
            if (!BaseActivity.isEmpty(info.weight)) {
                tv_weight.setText(info.weight + "kg");
            }
            if (!BaseActivity.isEmpty(info.volume)) {
                tv_volume.setText(info.volume + "m³");
            }
            tv_note.setText(info.remark);
            tv_goods_type.setText(info.classify);
            tv_wrap.setText(info.pack);
            tv_min_order.setText(info.min_order);
            tv_wechat.setText(info.wechat);
            // The avatar, name, phone and call action are set only when user_info is present. The
            // call action shows a confirmation dialog first, and confirming opens the dialer with
            // the number filled in. ACTION_DIAL does not place the call itself, so it needs no
            // call permission.
            if (info.user_info != null) {
                ImageLoaderImpl.getInstance().displayCircle(info.user_info.avatar, iv_head);
                tv_shop.setText(info.user_info.name);
                tv_phone.setText(info.user_info.phone);
                tv_call.setOnClickListener(v -> {
                    DialogHelper.show(GoodsDetailActivity.this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.user_info.phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                });
            }

            // Assigned even when null; the banner click handler checks for that before opening the
            // preview.
            images = info.pic;
            if (info.pic != null && info.pic.size() > 0) {
                iv_defautl.setVisibility(View.GONE);
                // The offscreen limit is the picture count minus one, so 4 pictures give a limit
                // of 3 and every page stays loaded.
                banner.setImages(info.pic).setOffscreenPageLimit(info.pic.size() - 1).start();
            } else {
                iv_defautl.setVisibility(View.VISIBLE);
            }
            if (info.audio_path != null) {
                String url = info.audio_path;
                // The local file name comes from audio_title. A clip whose file already exists is
                // prepared straight away, with no download.
                File file = new File(RecordHelper.filePath(getApplicationContext(), info.audio_title));
                if (file.exists()) {
                    showPlayer(file.toString());
                } else {
                    // Download the audio in the background, then prepare the player
                    ExecutorHelper.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            try {
                                URL Url = new URL(url);
                                is = Url.openStream();
                                if (is != null) {
                                    fos = new FileOutputStream(file);
                                    // Copies the stream in 4096-byte chunks until read returns -1
                                    // at end of stream.
                                    byte[] buf = new byte[4096];
                                    int ch = -1;
                                    while ((ch = is.read(buf)) != -1) {
                                        fos.write(buf, 0, ch);
                                    }
                                    fos.flush();
                                    // The logged size is in thousands of bytes, so 250000 bytes
                                    // log as "250k".
                                    Log.e("DownLoad", "size: " + file.length() / 1000 + "k");
                                    if (file.exists()) {
                                        // Called from the worker thread; showPlayer posts its work
                                        // to the UI thread itself.
                                        showPlayer(file.toString());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed download deletes the partial file, so a later show()
                                // call does not take it for a cached clip.
                                file.delete();
                            } finally {
                                // Each stream is closed in its own try, so a failure closing one
                                // does not stop the other from closing.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while filling views is printed and swallowed, leaving already-set
            // views as they are.
            e.printStackTrace();
        }
    }

    private void showPlayer(String path) {
        // Posted to the UI thread because this is called both from show() and from the download
        // worker, and it touches ivPlay.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "initPlayer: file >> " + path);
                try {
                    // A player that already exists is reset to the idle state first, because
                    // setDataSource is only allowed in that state; this lets an edit event load a
                    // new clip.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    } else {
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setDataSource(path);
                    // prepare() is synchronous. The play button becomes visible only after it
                    // succeeds, so an IOException leaves the button's visibility unchanged.
                    mediaPlayer.prepare();
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPlay.setImageResource(R.mipmap.shopping_vioce_play);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Toggles playback. Pausing keeps the position, so the next tap resumes from the same point.
     * The completion listener is set again before each start and puts the play icon back when the
     * clip ends; R.mipmap.voice marks the playing state.
     */
    private void playRecord() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivPlay.setImageResource(R.mipmap.shopping_vioce_play);
        } else {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivPlay.setImageResource(R.mipmap.shopping_vioce_play);
                    Log.d(TAG, "onCompletion() called");
                }
            });

            mediaPlayer.start();
            ivPlay.setImageResource(R.mipmap.voice);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's native resources. Setting the field to null keeps
        // stopPlayRecord's null check valid for any later call.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopPlayRecord() {
        try {
            // Only a player that is currently playing is paused and rewound to the start, so it
            // stays prepared. A paused player is left as it is, and any exception here is ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onEvent(EventCenter center) {
        super.onEvent(center);
        try {
            if (center.type == EventCenter.EVENT_MYPURCHASE_EDIT_GOODS) {
                if (center.arg instanceof String) {
                    id = (String) center.arg;
                    if (!BaseActivity.isEmpty(id)) {
                        getGoodsDetail();
                    }
                } else if (center.arg instanceof MyGoodsDetailResponse.MyGoodsDetailInfo) {
                    show((MyGoodsDetailResponse.MyGoodsDetailInfo) center.arg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayout() {
        // All view ids bound in init come from this layout.
        return R.layout.activity_goods_detail_mypurchase;
    }
}
