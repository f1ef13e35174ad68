/*
 * Builds and submits a supplier's price quote for one purchasing item. init reads the intent
 * extras and wires the views, including two text watchers that keep the total price in step. It
 * then starts two GET requests: getdetail loads the item into bean, and getdetaillist loads the
 * "after" view, which turns isbc on when a quote id comes back and then fills the form, the photos
 * and the list of other quotes. The flags isbc, ismine, ispic and isyidaiban come from extras or
 * responses and decide which buttons show, how photos preview and whether a submit goes through
 * NewOffer (POST) or EditOffer (PUT to the quote id). Photos live in selectList, and uploadImage
 * turns them into the '|'-joined img string that both submits send.
 */
package com.veldador.sxyx.activity.purchase_price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.PhotoAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.PurchasingDetailAfterBean;
import com.veldador.sxyx.bean.PurchasingDetailBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.ImagePreviewFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.PictureUtil;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOfferActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_purchase1;
    /**
     * Editable spec fields: 2 is color, 3 name, 4 material, 5 size, 6 unit, 7 package, 8 quantity
     * and 9 box_quantity. These are the eight values the confirm checks compare with bean;
     * tv_purchase1 shows pro_number.
     */
    private EditText tv_purchase2, tv_purchase3, tv_purchase4, tv_purchase5, tv_purchase6, tv_purchase7, tv_purchase8, tv_purchase9;
    /**
     * Holds the total count. It receives total_quantity from getdetail or all_count from
     * getdetaillist and is sent as all_count.
     */
    private EditText tv_purchase10;
    private TextView tv_notconfirm, tv_confirm;
    private ImageView iv_photo;
    private GridView photos;
    private PhotoAdapter mAdapter;
    /**
     * Photos shown in the grid. An entry is either a gallery pick with a local compress path, or a
     * server image string that getdetaillist wraps in LocalMedia with cut and compress path set to
     * the same string. getdetaillist replaces the list object itself.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private ImageView iv_confirm;
    private LinearLayout ll_del1, ll_add1, ll_del2, ll_add2;
    private EditText et_num1, et_num2;
    /**
     * Counters behind et_num1 and et_num2, sent as pluspl and minuspl. The minus buttons stop at
     * 0, and getdetaillist seeds both from an existing quote.
     */
    private int ass1 = 0, ass2 = 0;
    /**
     * mAdapter1 renders other quotes from the "after" response and mAdapter2 those from the base
     * detail. Whichever response sets its adapter last is the one the list shows.
     */
    private ListAdapter mAdapter1;
    private ListAdapter1 mAdapter2;
    private ListView list;
    private RelativeLayout rl_list;
    /**
     * et_allmoney is written only by the two watchers, as unit price times total count.
     */
    private EditText et_remark, et_money, et_allmoney;

    /**
     * mId is the temp_pro_id extra; it is used in both GET URLs and sent as temp_pro_id. mIdbc is
     * the quote id that EditOffer appends to the URL, replaced by the id that getdetaillist
     * returns.
     */
    private String mId = "", mIdbc = "";
    /**
     * These start from extras, are overwritten by whichever detail response fills the form, and
     * are then sent with every submit.
     */
    private String temp_order_id = "";
    private String buyer_id = "";
    private String buyer = "";
    private String supplier_id = "";
    private String supplier = "";
    /**
     * "0" means save only and "1" a confirmed quote. The value is sent to the server and also
     * picks the success toast.
     */
    private String onlysave;
    private TextView tv_title;
    /**
     * Photo strings joined with '|', either read from an existing quote or rebuilt by uploadImage,
     * and sent as the img param.
     */
    private String img = "";

    /**
     * Scratch list that uploadImage fills with one string per photo before joining them into img.
     */
    private List<String> img_list = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        // getStringExtra gives null for a missing key, so an absent extra replaces the empty
        // default with null.
        Intent intent = getIntent();
        mId = intent.getStringExtra("temp_pro_id");
        mIdbc = intent.getStringExtra("id");
        temp_order_id = intent.getStringExtra("temp_order_id");
        buyer_id = intent.getStringExtra("buyer_id");
        buyer = intent.getStringExtra("buyer");
        supplier_id = intent.getStringExtra("supplier_id");
        supplier = intent.getStringExtra("supplier");
        // isbc starts from the extra, and getdetaillist can also turn it on. ismine opens the form
        // read-only; isyidaiban swaps the two submit buttons for iv_confirm.
        isbc = intent.getBooleanExtra("isbc", false);
        ismine = intent.getBooleanExtra("ismine", false);
        isyidaiban = intent.getBooleanExtra("isyidaiban", false);

        tv_title = $(R.id.tv_title);

        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_purchase1 = $(R.id.tv_purchase1);
        tv_purchase2 = $(R.id.tv_purchase2);
        tv_purchase3 = $(R.id.tv_purchase3);
        tv_purchase4 = $(R.id.tv_purchase4);
        tv_purchase5 = $(R.id.tv_purchase5);
        tv_purchase6 = $(R.id.tv_purchase6);
        tv_purchase7 = $(R.id.tv_purchase7);
        tv_purchase8 = $(R.id.tv_purchase8);
        tv_purchase9 = $(R.id.tv_purchase9);
        tv_purchase10 = $(R.id.tv_purchase10);
        et_remark = $(R.id.et_remark);

        et_money = $(R.id.et_money);
        et_allmoney = $(R.id.et_allmoney);
        // Recomputes the total as unit price times count whenever the count changes. Example:
        // et_money "2.5" and count "4" give "10". An empty price, a price of only ".", or an empty
        // count give "0".
        tv_purchase10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is excluded because it cannot be parsed as a number, while a text
                // such as ".5" still passes.
                if (!TextUtils.isEmpty(et_money.getText().toString().trim()) && !et_money.getText().toString().trim().equals(".")) {
                    if (!TextUtils.isEmpty(tv_purchase10.getText().toString().trim())) {
                        NumberFormat bd = NumberFormat.getInstance();
                        // The default NumberFormat keeps at most three fraction digits, so 0.1 × 3
                        // prints "0.3" rather than the raw double. Turning grouping off shows
                        // 12000 as "12000" with no separator.
                        bd.setGroupingUsed(false);
                        et_allmoney.setText(bd.format(Double.valueOf(et_money.getText().toString().trim()) * Double.valueOf(tv_purchase10.getText().toString().trim())) + "");
                    } else {
                        et_allmoney.setText("0");
                    }
                } else {
                    et_allmoney.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same calculation as the count watcher, so editing either the price or the count
        // refreshes the total.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(et_money.getText().toString().trim()) && !et_money.getText().toString().trim().equals(".")) {
                    if (!TextUtils.isEmpty(tv_purchase10.getText().toString().trim())) {
                        NumberFormat bd = NumberFormat.getInstance();
                        bd.setGroupingUsed(false);
                        et_allmoney.setText(bd.format(Double.valueOf(et_money.getText().toString().trim()) * Double.valueOf(tv_purchase10.getText().toString().trim())) + "");
                    } else {
                        et_allmoney.setText("0");
                    }
                } else {
                    et_allmoney.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_notconfirm = $(R.id.tv_notconfirm);
        tv_confirm = $(R.id.tv_confirm);
        iv_confirm = $(R.id.iv_confirm);
        tv_notconfirm.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);

        iv_photo = $(R.id.iv_photo);
        photos = $(R.id.photos);
        // The adapter starts with selectList; later lists reach it through setSelect or addSelect.
        mAdapter = new PhotoAdapter(selectList);
        photos.setAdapter(mAdapter);
        iv_photo.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // ispic turns true only after a gallery pick on this screen. After that, the
                // tapped item is previewed by PictureSelector according to its media type. Before
                // that, the items hold server strings, so every cut path goes to
                // ImagePreviewFragment instead.
                if (selectList.size() > 0) {
                    if (ispic) {
                        LocalMedia media = selectList.get(position);
                        String pictureType = media.getPictureType();
                        media.setCut(true);
                        // Only results 1, 2 and 3 open a preview; any other value falls through
                        // the switch and nothing happens.
                        int mediaType = PictureMimeType.pictureToVideo(pictureType);
                        switch (mediaType) {
                            case 1:
                                // 预览图片
                                PictureSelector.create(MyOfferActivity.this).externalPicturePreview(position, selectList);
                                break;
                            case 2:
                                // 预览视频
                                PictureSelector.create(MyOfferActivity.this).externalPictureVideo(media.getPath());
                                break;
                            case 3:
                                // 预览音频
                                PictureSelector.create(MyOfferActivity.this).externalPictureAudio(media.getPath());
                                break;
                        }
                    } else {
                        // Collects the cut path of every entry, and the fragment opens at index 0
                        // whichever item was tapped.
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < selectList.size(); i++) {
                            list.add(selectList.get(i).getCutPath());
                        }
                        ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(list, 0);
                        fragment.show(getSupportFragmentManager(), "view");
                    }
                }
            }

            @Override
            public void onDelete(int position, View v) {
                // After removing an item, the remaining local photos are uploaded again so img can
                // be rebuilt from them.
                selectList.remove(position);
                mAdapter.setSelect(selectList);
                // When no local file remains, img is rebuilt at once; deleting the last photo
                // leaves img as "".
                uploadImage();
            }
        });

        ll_del1 = $(R.id.ll_del1);
        et_num1 = $(R.id.et_num1);
        ll_add1 = $(R.id.ll_add1);

        ll_del2 = $(R.id.ll_del2);
        et_num2 = $(R.id.et_num2);
        ll_add2 = $(R.id.ll_add2);

        ll_del1.setOnClickListener(this);
        ll_add1.setOnClickListener(this);
        ll_del2.setOnClickListener(this);
        ll_add2.setOnClickListener(this);

        list = $(R.id.list);
        rl_list = $(R.id.rl_list);

        // Both requests run at once and can complete in either order; each fills the form under
        // its own isbc check.
        getdetail();
        getdetaillist();

        // Read-only mode: the editing fields lose focus, the submit and add-photo controls are
        // hidden, and the adapter is given false through gettype.
        if (ismine) {
            tv_purchase2.setFocusable(false);
            tv_purchase3.setFocusable(false);
            tv_purchase4.setFocusable(false);
            tv_purchase5.setFocusable(false);
            tv_purchase6.setFocusable(false);
            tv_purchase7.setFocusable(false);
            tv_purchase8.setFocusable(false);
            tv_purchase9.setFocusable(false);
            tv_purchase10.setFocusable(false);
            et_remark.setFocusable(false);
            et_money.setFocusable(false);
            ll_del1.setFocusable(false);
            ll_add1.setFocusable(false);
            ll_del2.setFocusable(false);
            ll_add2.setFocusable(false);
            tv_notconfirm.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            iv_photo.setVisibility(View.GONE);
            mAdapter.gettype(false);
        }

        // iv_confirm runs the same checks and submit as tv_confirm.
        if (isyidaiban) {
            tv_notconfirm.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
            iv_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pur_my_offer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saving skips every check, including the wait for bean.
            case R.id.tv_notconfirm:
                onlysave = "0";
                if (isbc) {
                    EditOffer();
                } else {
                    NewOffer();
                }
                break;
            case R.id.tv_confirm:
                // bean is set only by a successful getdetail, and the checks below read their
                // reference values from it.
                if (bean == null) {
                    ToastUtil.getInstance().show("数据加载中，请稍后");
                    return;
                }
                // When any of the eight spec fields, once trimmed, differs from the server value,
                // a remark and a deviation are required. Example: server color "red", typed
                // "blue", empty remark: the toast shows and nothing is sent. The deviation check
                // compares text, so it stops the submit only when both count fields read exactly
                // "0".
                if (!tv_purchase2.getText().toString().trim().equals(bean.getData().getMyself().getColor()) || !tv_purchase3.getText().toString().trim().equals(bean.getData().getMyself().getName()) || !tv_purchase4.getText().toString().trim().equals(bean.getData().getMyself().getMaterial()) || !tv_purchase5.getText().toString().trim().equals(bean.getData().getMyself().getSize()) || !tv_purchase6.getText().toString().trim().equals(bean.getData().getMyself().getUnit()) || !tv_purchase7.getText().toString().trim().equals(bean.getData().getMyself().getPackageX()) || !tv_purchase8.getText().toString().trim().equals(bean.getData().getMyself().getQuantity()) || !tv_purchase9.getText().toString().trim().equals(bean.getData().getMyself().getBox_quantity())) {
                    if (et_remark.getText().toString().equals("")) {
                        ToastUtil.getInstance().show("备注必填");
                        return;
                    } else if (et_num1.getText().toString().equals("0") && et_num2.getText().toString().equals("0")) {
                        ToastUtil.getInstance().show("正负偏离必填");
                        return;
                    }
                }
                // Only a price whose trimmed text is exactly "0" is turned away here.
                if (et_money.getText().toString().trim().equals("0")) {
                    ToastUtil.getInstance().show("单价不能为0");
                    return;
                }
                // isbc, set once an existing quote is known, sends the confirmed quote as an edit;
                // otherwise a new quote is posted.
                onlysave = "1";
                if (isbc) {
                    EditOffer();
                } else {
                    NewOffer();
                }
                break;
            case R.id.iv_photo:
                // Room left under the limit of three photos. With two in the grid mInt is 1; with
                // three it is 0 and the gallery is not opened.
                mInt = 3 - mAdapter.getCount();
                if (mInt <= 0) {
                    ToastUtil.getInstance().show("最多添加3张");
                    return;
                }
                // mInt caps how many photos the gallery may return; onActivityResult handles
                // results carrying PictureConfig.CHOOSE_REQUEST.
                PictureUtil.getInstance().fromGallery(this, mInt);
                break;
            case R.id.iv_confirm:
                if (bean == null) {
                    ToastUtil.getInstance().show("数据加载中，请稍后");
                    return;
                }
                if (!tv_purchase2.getText().toString().trim().equals(bean.getData().getMyself().getColor()) || !tv_purchase3.getText().toString().trim().equals(bean.getData().getMyself().getName()) || !tv_purchase4.getText().toString().trim().equals(bean.getData().getMyself().getMaterial()) || !tv_purchase5.getText().toString().trim().equals(bean.getData().getMyself().getSize()) || !tv_purchase6.getText().toString().trim().equals(bean.getData().getMyself().getUnit()) || !tv_purchase7.getText().toString().trim().equals(bean.getData().getMyself().getPackageX()) || !tv_purchase8.getText().toString().trim().equals(bean.getData().getMyself().getQuantity()) || !tv_purchase9.getText().toString().trim().equals(bean.getData().getMyself().getBox_quantity())) {
                    if (et_remark.getText().toString().equals("")) {
                        ToastUtil.getInstance().show("备注必填");
                        return;
                    } else if (et_num1.getText().toString().equals("0") && et_num2.getText().toString().equals("0")) {
                        ToastUtil.getInstance().show("正负偏离必填");
                        return;
                    }
                }
                if (et_money.getText().toString().trim().equals("0")) {
                    ToastUtil.getInstance().show("单价不能为0");
                    return;
                }
                onlysave = "1";
                if (isbc) {
                    EditOffer();
                } else {
                    NewOffer();
                }
                break;
            // The buttons change the counter and then write it to the field, so a value typed into
            // et_num1 is replaced on the next press. Example: ass1 at 2 with "5" typed, plus shows
            // "3".
            case R.id.ll_del1:
                if (ass1 == 0) {
                    ToastUtil.getInstance().show("无法减少");
                    return;
                } else {
                    ass1--;
                }
                et_num1.setText(ass1 + "");
                break;
            case R.id.ll_add1:
                ass1++;
                et_num1.setText(ass1 + "");
                break;
            case R.id.ll_del2:
                // Same floor at 0 for the minus deviation counter.
                if (ass2 == 0) {
                    ToastUtil.getInstance().show("无法减少");
                    return;
                } else {
                    ass2--;
                }
                et_num2.setText(ass2 + "");
                break;
            case R.id.ll_add2:
                ass2++;
                et_num2.setText(ass2 + "");
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * ispic is set only in onActivityResult and decides the preview path in the grid's click
     * handler.
     */
    private boolean ismine = false, ispic = false, isbc;
    private boolean isyidaiban = false;

    /**
     * Base detail from getdetail, null until that request succeeds.
     */
    PurchasingDetailBean bean;

    /**
     * Loads the item by mId. Its form filling runs only while isbc is false. If getdetaillist has
     * already found a quote, that quote's values are kept; if this response comes first,
     * getdetaillist overwrites the fields later.
     */
    private void getdetail() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s/%s?token=%s", WebAPI.PURCHASING, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void success(String json) {
                Gson gson = new Gson();
                // Each success replaces bean, which the confirm checks read later.
                bean = gson.fromJson(json, PurchasingDetailBean.class);
                if (!isbc) {
                    tv_purchase1.setText(bean.getData().getMyself().getPro_number());
                    tv_purchase2.setText(bean.getData().getMyself().getColor());
                    tv_purchase3.setText(bean.getData().getMyself().getName());
                    tv_purchase4.setText(bean.getData().getMyself().getMaterial());
                    tv_purchase5.setText(bean.getData().getMyself().getSize());
                    tv_purchase6.setText(bean.getData().getMyself().getUnit());
                    tv_purchase7.setText(bean.getData().getMyself().getPackageX());
                    tv_purchase8.setText(bean.getData().getMyself().getQuantity());
                    tv_purchase9.setText(bean.getData().getMyself().getBox_quantity());
                    // Setting the count fires its watcher, so the total reads "0" if et_money is
                    // still empty at this point.
                    tv_purchase10.setText(bean.getData().getMyself().getTotal_quantity());
                    // The list appears only when other quotes exist; with none, the list's layout
                    // visibility stays as it was.
                    if (bean.getData().getOther_price().size() > 0) {
                        rl_list.setVisibility(View.VISIBLE);
                        list.setVisibility(View.VISIBLE);
                        mAdapter2 = new ListAdapter1(bean.getData().getOther_price(), MyOfferActivity.this);
                        list.setAdapter(mAdapter2);
                    }
                    // These become the ids sent with a new quote.
                    temp_order_id = bean.getData().getMyself().getTemp_order_id();
                    supplier_id = bean.getData().getMyself().getSupplier_id();
                    supplier = bean.getData().getMyself().getSupplier();
                }
            }
        });
    }

    /**
     * Loads the same item with type=after, whose getMyself carries this supplier's existing quote.
     */
    private void getdetaillist() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s/%s?type=%s&token=%s", WebAPI.PURCHASING, mId, "after", UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void success(String json) {
                Gson gson = new Gson();
                PurchasingDetailAfterBean bean = gson.fromJson(json, PurchasingDetailAfterBean.class);
                // A non-null quote id means a quote exists, so later submits edit it. Nothing here
                // turns isbc back off.
                if (bean.getData().getMyself().getId() != null) {
                    isbc = true;
                }
                if (isbc) {
                    tv_title.setText("我的报价");
                    tv_purchase1.setText(bean.getData().getMyself().getPro_number());
                    tv_purchase2.setText(bean.getData().getMyself().getColor());
                    tv_purchase3.setText(bean.getData().getMyself().getName());
                    tv_purchase4.setText(bean.getData().getMyself().getMaterial());
                    tv_purchase5.setText(bean.getData().getMyself().getSize());
                    tv_purchase6.setText(bean.getData().getMyself().getUnit());
                    tv_purchase7.setText(bean.getData().getMyself().getPackageX());
                    tv_purchase8.setText(bean.getData().getMyself().getQuantity());
                    tv_purchase9.setText(bean.getData().getMyself().getBox_quantity());
                    // The count comes from all_count here, not from total_quantity as in
                    // getdetail.
                    tv_purchase10.setText(bean.getData().getMyself().getAll_count());

                    // Setting the price fires its watcher, so the total is recomputed once both
                    // price and count are set.
                    et_money.setText(bean.getData().getMyself().getBuy_price());
                    et_remark.setText(bean.getData().getMyself().getDescription());
                    et_num1.setText(bean.getData().getMyself().getPluspl());
                    et_num2.setText(bean.getData().getMyself().getMinuspl());

                    img = bean.getData().getMyself().getImg();
                    // An empty img means there are no photos, and selectList is left as it was.
                    if (!img.equals("")) {
                        // The bar is escaped because split takes a regex. Example: "a|b" gives two
                        // entries, each with cut and compress path set to its own string.
                        String[] split = img.split("\\|");
                        selectList = new ArrayList<>();
                        for (int i = 0; i < split.length; i++) {
                            LocalMedia media = new LocalMedia();
                            media.setCutPath(split[i]);
                            media.setCompressPath(split[i]);
                            selectList.add(media);
                        }
                        // The new list is handed to the grid through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setSelect(selectList);
                            }
                        });
                        // These entries are server strings rather than local files, so uploadImage
                        // puts them straight into img_list. With nothing to upload, it joins them
                        // back into img at once.
                        uploadImage();
                    }
                    // Integer.valueOf throws NumberFormatException unless pluspl and minuspl are
                    // whole-number strings.
                    ass1 = Integer.valueOf(bean.getData().getMyself().getPluspl());
                    ass2 = Integer.valueOf(bean.getData().getMyself().getMinuspl());

                    if (bean.getData().getOther_price().size() > 0) {
                        rl_list.setVisibility(View.VISIBLE);
                        list.setVisibility(View.VISIBLE);
                        mAdapter1 = new ListAdapter(bean.getData().getOther_price(), MyOfferActivity.this);
                        list.setAdapter(mAdapter1);
                    }
                    // The returned quote id becomes the target of EditOffer.
                    mIdbc = bean.getData().getMyself().getId();
                    temp_order_id = bean.getData().getMyself().getTemp_order_id();
                    supplier_id = bean.getData().getMyself().getSupplier_id();
                    supplier = bean.getData().getMyself().getSupplier();
                }
            }
        });
    }

    /**
     * Posts a new quote built from the current field texts, with state "1" and the current
     * onlysave. img is sent as it stands when the button is pressed. On failure or error it hides
     * loading and shows the message; on success it shows the toast chosen by onlysave and closes
     * the screen.
     */
    private void NewOffer() {
        loading(true);
        HttpManager.post().url(WebAPI.PURCHASING)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("temp_order_id", temp_order_id)
                .addParams("temp_pro_id", mId)
                .addParams("supplier_id", supplier_id)
                .addParams("supplier", supplier)
                .addParams("buy_price", et_money.getText().toString().trim())
                .addParams("name", tv_purchase3.getText().toString().trim())
                .addParams("img", img)
                .addParams("state", "1")
                .addParams("pro_number", tv_purchase1.getText().toString().trim())
                .addParams("package", tv_purchase7.getText().toString().trim())
                .addParams("material", tv_purchase4.getText().toString().trim())
                .addParams("color", tv_purchase2.getText().toString().trim())
                .addParams("size", "" + tv_purchase5.getText().toString().trim())
                .addParams("unit", "" + tv_purchase6.getText().toString().trim())
                .addParams("box_quantity", "" + tv_purchase9.getText().toString().trim())
                .addParams("quantity", "" + tv_purchase8.getText().toString().trim())
                .addParams("all_count", "" + tv_purchase10.getText().toString().trim())
                .addParams("description", "" + et_remark.getText().toString().trim())
                .addParams("pluspl", "" + et_num1.getText().toString().trim())
                .addParams("minuspl", et_num2.getText().toString().trim())
                .addParams("onlysave", onlysave)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (onlysave.equals("0")) {
                            ToastUtil.getInstance().show("保存成功");
                        } else {
                            ToastUtil.getInstance().show("报价成功");
                        }
                        finish();
                    }
                });
    }

    /**
     * Sends the same fields as NewOffer as a PUT to the quote at mIdbc, adding type "upbaojia" and
     * leaving out state. Its error callback also receives an error code; success shows the toast
     * chosen by onlysave and closes the screen.
     */
    private void EditOffer() {
        loading(true);
        HttpManager.post().url(WebAPI.PURCHASING + "/" + mIdbc)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("temp_order_id", temp_order_id)
                .addParams("temp_pro_id", mId)
                .addParams("supplier_id", supplier_id)
                .addParams("supplier", supplier)
                .addParams("buy_price", et_money.getText().toString().trim())
                .addParams("name", tv_purchase3.getText().toString().trim())
                .addParams("img", img)
                .addParams("pro_number", tv_purchase1.getText().toString().trim())
                .addParams("package", tv_purchase7.getText().toString().trim())
                .addParams("material", tv_purchase4.getText().toString().trim())
                .addParams("color", tv_purchase2.getText().toString().trim())
                .addParams("size", "" + tv_purchase5.getText().toString().trim())
                .addParams("unit", "" + tv_purchase6.getText().toString().trim())
                .addParams("box_quantity", "" + tv_purchase9.getText().toString().trim())
                .addParams("quantity", "" + tv_purchase8.getText().toString().trim())
                .addParams("all_count", "" + tv_purchase10.getText().toString().trim())
                .addParams("description", "" + et_remark.getText().toString().trim())
                .addParams("pluspl", "" + et_num1.getText().toString().trim())
                .addParams("minuspl", et_num2.getText().toString().trim())
                .addParams("onlysave", onlysave)
                .addParams("type", "upbaojia")
                .put(new HttpManager.ResponseCallbackWrapper<BaseResponse>() {
                    @Override
                    public void onError(int code, String info) {
                        loading(false);
                        ToastUtil.getInstance().show(info);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (onlysave.equals("0")) {
                            ToastUtil.getInstance().show("保存成功");
                        } else {
                            ToastUtil.getInstance().show("报价成功");
                        }
                        finish();
                    }
                });
    }

    private int mInt;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful gallery pick; other request codes and cancelled picks are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            select = PictureSelector.obtainMultipleResult(data);
            // The picks go to the adapter, uploadImage then reads selectList, and ispic switches
            // later previews to PictureSelector.
            mAdapter.addSelect(select);
            uploadImage();
            ispic = true;
        }
    }

    /**
     * Latest batch returned by the gallery.
     */
    private List<LocalMedia> select;

    /**
     * Uploads every local file of selectList again, each file on its own, and adds each returned
     * string to img_list in the order the uploads finish. Entries that are not local files are
     * already server strings and go into img_list as they are. img is rebuilt only when img_list
     * holds as many entries as selectList. For example, uploads returning "a" then "b" for two
     * photos give img "a|b". Failed uploads are reported with a toast, and img keeps its earlier
     * value.
     */
    private void uploadImage() {
        // Cleared first so img_list is rebuilt from the current selectList alone.
        img_list.clear();
        for (int i = 0; i < selectList.size(); i++) {
            // An entry whose compress path is not an existing file is taken as an already uploaded
            // string and kept as it is.
            if (!new File(selectList.get(i).getCompressPath()).exists()) {
                img_list.add(selectList.get(i).getCompressPath());
                continue;
            }
            // Each upload runs on its own and the loop does not wait for it, so the callbacks add
            // their strings later.
            HttpManager.getInstance().uploadFile("http://img.upload.example/", new File(selectList.get(i).getCompressPath()), new HttpManager.ResponseCallback() {
                @Override
                public void onFail() {
                    ToastUtil.getInstance().showNetError();
                }

                @Override
                public void onSuccess(Object res) {
                    img_list.add((String) res);
                    // Once every string is present they are joined in img_list order: server
                    // strings first, then uploads in the order they finish. Example: one entry "s"
                    // plus two local files returning "x" then "y" gives "s|x|y".
                    if (img_list.size() == selectList.size()) {
                        img = "";
                        for (int i = 0; i < img_list.size(); i++) {
                            if (i == 0) {
                                img = img_list.get(i);
                            } else {
                                img = img + "|" + img_list.get(i);
                            }
                        }
                    } else if (img_list.size() == selectList.size() - 1) {
                        if (!img.equals("")) {
                            img = "";
                            img = img_list.get(0);
                            for (int i = 1; i < img_list.size(); i++) {
                                img = img + "|" + img_list.get(i);
                            }
                        }
                    } else if (img_list.size() == selectList.size() - 2) {
                        if (!img.equals("")) {
                            img = "";
                            img = img_list.get(0);
                            for (int i = 1; i < img_list.size(); i++) {
                                img = img + "|" + img_list.get(i);
                            }
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.getInstance().show(msg);
                }
            });
        }
        // Covers the case where nothing needed uploading: all server strings, or an empty list,
        // which sets img to "". While uploads are pending the sizes differ, and img is left alone
        // here.
        if (img_list.size() == selectList.size()) {
            img = TextUtils.join("|", img_list);
        }
    }

    /**
     * Rows for other suppliers' quotes from the base detail response.
     */
    public class ListAdapter1 extends BaseAdapter {
        List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context mContext;

        public ListAdapter1(List<PurchasingDetailBean.DataBean.OtherPriceBean> mDate, Context mContext) {
            // Keeps the given list itself, so getCount and getView read it directly.
            this.mDate = mDate;
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycles row views. A new row is inflated and its views cached in a ViewHolder tag;
            // a reused row reads them back.
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.purchase_price_item2, parent, false);
                holder.iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_describle = (TextView) view.findViewById(R.id.tv_describle);
                holder.tv_describle1 = (TextView) view.findViewById(R.id.tv_describle1);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(mDate.get(position).getBuyer());
            // An empty description reads "备注:无". A deviation of "0" is left out, and the two
            // deviation texts are joined with two spaces.
            String description = mDate.get(position).getDescription().equals("") ? "备注:无" : "备注:" + mDate.get(position).getDescription();
            String pluspl = mDate.get(position).getPluspl().equals("0") ? "" : "正偏离" + mDate.get(position).getPluspl();
            String minuspl = mDate.get(position).getMinuspl().equals("0") ? "" : "负偏离" + mDate.get(position).getMinuspl();
            holder.tv_describle.setText(pluspl + "  " + minuspl);
            holder.tv_describle1.setText(description);
            // "nolook" hides the price and shows the eye icon in its place.
            if (mDate.get(position).getLook_price().equals("nolook")) {
                holder.iv_eye.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.GONE);
            } else {
                holder.iv_eye.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.VISIBLE);
                if (mDate.get(position).getBuy_price().equals("") || mDate.get(position).getAll_count().equals("")) {
                    holder.tv_money.setText("\uffe50");
                } else {
                    holder.tv_money.setText("\uffe5" + Double.valueOf(mDate.get(position).getBuy_price()) * Double.valueOf(mDate.get(position).getAll_count()));
                }
            }
            return view;
        }

        /**
         * Caches the row's views so getView avoids findViewById on reused rows.
         */
        public class ViewHolder {
            ImageView iv_eye;
            TextView tv_name;
            TextView tv_describle;
            TextView tv_describle1;
            TextView tv_money;
        }
    }

    /**
     * Same row rendering as ListAdapter1, for other quotes from the "after" response built from
     * PurchasingDetailAfterBean items.
     */
    public class ListAdapter extends BaseAdapter {
        List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context mContext;

        public ListAdapter(List<PurchasingDetailAfterBean.DataBean.OtherPriceBean> mDate, Context mContext) {
            this.mDate = mDate;
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Object getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same recycling, texts and price rules as ListAdapter1.getView.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.purchase_price_item2, parent, false);
                holder.iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_describle = (TextView) view.findViewById(R.id.tv_describle);
                holder.tv_describle1 = (TextView) view.findViewById(R.id.tv_describle1);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(mDate.get(position).getBuyer());
            String description = mDate.get(position).getDescription().equals("") ? "备注:无" : "备注:" + mDate.get(position).getDescription();
            String pluspl = mDate.get(position).getPluspl().equals("0") ? "" : "正偏离" + mDate.get(position).getPluspl();
            String minuspl = mDate.get(position).getMinuspl().equals("0") ? "" : "负偏离" + mDate.get(position).getMinuspl();
            holder.tv_describle.setText(pluspl + "  " + minuspl);
            holder.tv_describle1.setText(description);
            if (mDate.get(position).getLook_price().equals("nolook")) {
                holder.iv_eye.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.GONE);
            } else {
                holder.iv_eye.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.VISIBLE);
                if (mDate.get(position).getBuy_price().equals("") || mDate.get(position).getAll_count().equals("")) {
                    holder.tv_money.setText("\uffe50");
                } else {
                    holder.tv_money.setText("\uffe5" + Double.valueOf(mDate.get(position).getBuy_price()) * Double.valueOf(mDate.get(position).getAll_count()));
                }
            }
            return view;
        }

        /**
         * View cache for rows of this adapter.
         */
        public class ViewHolder {
            ImageView iv_eye;
            TextView tv_name;
            TextView tv_describle;
            TextView tv_describle1;
            TextView tv_money;
        }
    }
}
