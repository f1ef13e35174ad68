/*
 * Collects a merchant's record-filing form and submits it, either as a new record or, when a
 * RecordUserDetialResponse arrives in the intent, as an update with the text fields prefilled from
 * it. Three photos (ID front, ID back, licence) come from the gallery or from the camera followed
 * by a crop; backType says which slot the next image fills, and setImage stores its local path.
 * check compresses and uploads each local image and collects the returned URLs in iamgeUpload
 * under keys 1 to 3, calling submit once all three keys are present. submit posts the fields, the
 * chosen trade company and those URLs, and on success brings SettlementAct to the front.
 */
package com.veldador.sxt.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.RecordUserDetialResponse;
import com.veldador.sxt.bean.SXTCompanyResponse;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.kjds.utils.ImageSelectHelper;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class RecordUserPublishAct extends BaseActivity implements View.OnClickListener {
    /**
     * REQUEST_CODE_CAMERA serves both as the permission request code and as the camera's activity
     * result code; REQUEST_CODE_SELECT is only checked in onPermissionsGranted.
     */
    private static final int REQUEST_CODE_SELECT = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_CROP = 2;

    private EditText ed_company;
    private EditText ed_license;
    private EditText ed_credit_code; //企业统一信用代码
    private EditText ed_registered_capital; //注册资本
    private EditText ed_create_date;
    private EditText ed_legal_name; //法人姓名
    private EditText ed_legal_code; //法人身份证号
    private EditText ed_phone; //固定电话
    private EditText ed_contact_phone;
    private EditText ed_email;
    private EditText ed_company_address;
    private EditText ed_customs_number;

    private TextView tv_publish;
    private LinearLayout ll_trade_name;
    private TextView tv_trade_name;

    /**
     * Null means a new filing; this value picks the title in init and the endpoint in submit.
     */
    private RecordUserDetialResponse detialInfo;
    /**
     * Trade company to send; it is set from the SXTSelectActivity result or prefilled in showData,
     * and while it is null submit sends empty strings for both trade params.
     */
    private SXTCompanyResponse companyInfo;

    private ImageView iv_identity_positive;
    private ImageView iv_identity_reverse;
    private ImageView iv_license;
    private ImageView iv_delete_positive;
    private ImageView iv_delete_reverse;
    private ImageView iv_delete_license;

    /**
     * Each holds a local file path or an "http" URL, which check treats as already uploaded; a
     * delete sets it to "". showData never fills these, so a re-submission still needs all three
     * photos picked again.
     */
    private String imagePositive;
    private String imageReverse;
    private String imageLicense;

    /**
     * Camera output file; the crop reads from and writes back to the same file, and
     * onActivityResult reads it back after the crop.
     */
    private File image_temp;

    private SelectPopupWindow popupWindow;
    /**
     * Slot for the next picked image: 1 ID front, 2 ID back, 3 licence; setImage ignores any other
     * value.
     */
    private int backType;

    public static void start(Context context, RecordUserDetialResponse detialInfo) {
        Intent intent = new Intent(context, RecordUserPublishAct.class);
        intent.putExtra("detialInfo", detialInfo);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);

        ed_company = (EditText) $(R.id.ed_company);
        ed_license = (EditText) $(R.id.ed_license);
        ed_credit_code = (EditText) $(R.id.ed_credit_code);
        ed_registered_capital = (EditText) $(R.id.ed_registered_capital);
        ed_create_date = (EditText) $(R.id.ed_create_date);
        ed_legal_name = (EditText) $(R.id.ed_legal_name);
        ed_legal_code = (EditText) $(R.id.ed_legal_code);
        ed_phone = (EditText) $(R.id.ed_phone);
        ed_contact_phone = (EditText) $(R.id.ed_contact_phone);
        ed_email = (EditText) $(R.id.ed_email);
        ed_company_address = (EditText) $(R.id.ed_company_address);
        ed_customs_number = (EditText) $(R.id.ed_customs_number);

        tv_publish = (TextView) $(R.id.tv_publish);
        ll_trade_name = (LinearLayout) $(R.id.ll_trade_name);
        tv_trade_name = (TextView) $(R.id.tv_trade_name);

        iv_identity_positive = (ImageView) $(R.id.iv_identity_positive);
        iv_identity_reverse = (ImageView) $(R.id.iv_identity_reverse);
        iv_license = (ImageView) $(R.id.iv_license);
        iv_delete_positive = (ImageView) $(R.id.iv_delete_positive);
        iv_delete_reverse = (ImageView) $(R.id.iv_delete_reverse);
        iv_delete_license = (ImageView) $(R.id.iv_delete_license);

        iv_identity_positive.setOnClickListener(this);
        iv_identity_reverse.setOnClickListener(this);
        iv_license.setOnClickListener(this);

        iv_delete_positive.setOnClickListener(this);
        iv_delete_reverse.setOnClickListener(this);
        iv_delete_license.setOnClickListener(this);

        tv_publish.setOnClickListener(this);
        ll_trade_name.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);

        // Null when started without the extra, for example from the detail screen before its load
        // succeeded.
        detialInfo = (RecordUserDetialResponse) getIntent().getSerializableExtra("detialInfo");
        if (detialInfo != null) {
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText(getString(R.string.sxt_record_republish_user));
            showData();
        } else {
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText(getString(R.string.sxt_record_publish_user));
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, which keeps a double tap on publish from posting twice.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_publish:
                submit();
                break;
            case R.id.ll_trade_name:
                // The chosen company comes back through onActivityResult under
                // REQUEST_CODE_COMPANY.
                SXTSelectActivity.start(this, SXTSelectActivity.REQUEST_CODE_COMPANY);
                break;
            case R.id.iv_identity_positive:
                backType = 1;
                selectImage();
                break;
            case R.id.iv_identity_reverse:
                backType = 2;
                selectImage();
                break;
            case R.id.iv_license:
                backType = 3;
                selectImage();
                break;
            // Each delete restores the placeholder, blanks the path so check reports the photo as
            // missing, and makes the photo clickable again, since setImage disabled it.
            case R.id.iv_delete_positive:
                iv_identity_positive.setImageResource(R.mipmap.id_just);
                iv_delete_positive.setVisibility(View.GONE);

                imagePositive = "";
                iv_identity_positive.setClickable(true);
                break;
            case R.id.iv_delete_reverse:
                iv_identity_reverse.setImageResource(R.mipmap.id_back);
                iv_delete_reverse.setVisibility(View.GONE);

                imageReverse = "";
                iv_identity_reverse.setClickable(true);
                break;
            case R.id.iv_delete_license:
                iv_license.setImageResource(R.mipmap.picture_fron);
                iv_delete_license.setVisibility(View.GONE);

                imageLicense = "";
                iv_license.setClickable(true);
                break;
        }
    }

    private void showData() {
        // The button text changes even when the data block is missing.
        tv_publish.setText(R.string.sxt_republish);

        if (detialInfo.getData() == null) {
            return;
        }

        ed_company.setText(detialInfo.getData().getCompany_name());
        ed_license.setText(detialInfo.getData().getBusiness_licence_num());


        ed_credit_code.setText(detialInfo.getData().getCert_code());
        ed_registered_capital.setText(detialInfo.getData().getCert_capital());

        ed_legal_name.setText(detialInfo.getData().getFaren_name());
        ed_legal_code.setText(detialInfo.getData().getFaren_code());
        ed_phone.setText(detialInfo.getData().getTel());
        ed_contact_phone.setText(detialInfo.getData().getContact_phone());

        ed_email.setText(detialInfo.getData().getEmail());
        ed_company_address.setText(detialInfo.getData().getAddress());
        ed_customs_number.setText(detialInfo.getData().getCustoms_code());

        // Rebuilds companyInfo from the stored trade fields, so a re-submission keeps the same
        // company unless the user picks another.
        if (!StringUtil.isEmpty(detialInfo.getData().getTrade_name())) {
            companyInfo = new SXTCompanyResponse();
            companyInfo.setTrade_name(detialInfo.getData().getTrade_name());
            companyInfo.setTrade_id(detialInfo.getData().getTrade_id());
        }
    }

    private void check() {
        if (StringUtil.isEmpty(imagePositive)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.sxt_upload_facade_of_idcard));
            return;
        }

        if (StringUtil.isEmpty(imageReverse)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.sxt_upload_facade_of_obverse));
            return;
        }

        if (StringUtil.isEmpty(imageLicense)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.sxt_upload_license));
            return;
        }

        // A new array is built on each run. Example: the front is an "http" URL and the other two
        // are local paths; key 1 is stored at once and two uploads start, and whichever finishes
        // second brings the size to 3 and triggers submit.
        iamgeUpload = new SparseArray<>();

        if (imagePositive.startsWith("http")) {
            iamgeUpload.put(1, imagePositive);
        } else {
            uploadImage(imagePositive, 1);
        }

        if (imageReverse.startsWith("http")) {
            iamgeUpload.put(2, imageReverse);
        } else {
            uploadImage(imageReverse, 2);
        }

        if (imageLicense.startsWith("http")) {
            iamgeUpload.put(3, imageLicense);
        } else {
            uploadImage(imageLicense, 3);
        }
    }

    private SparseArray<String> iamgeUpload;

    /**
     * Shows the loading state, compresses the file into a randomly named jpg in the external cache
     * and uploads the compressed copy; the key says which slot the returned URL fills.
     */
    private void uploadImage(String fileName, final int key) {
        loading(true);

        File cacheFile = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");

        ImageCompressHelper.process(new File(fileName), cacheFile, 0, new ImageCompressHelper.OnCompletionListener() {

            @Override
            public void onSuccess(File file) {
                HttpManager.getInstance().uploadFile2(SxtAPI.UPLOAD_IMAGE, "file", file, new HttpManager.ResponseCallback() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().show(com.veldador.sxyx.R.string.upload_fail);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(com.veldador.sxyx.R.string.upload_fail);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject result = new JSONObject((String) object);
                            // org.json's optJSONObject returns null when "data" is absent, so the
                            // next call throws; that is caught, the key stays unset, and the size
                            // check below cannot reach 3 in this round.
                            String path = result.optJSONObject("data").optString("url");
                            iamgeUpload.put(key, path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Uploads run concurrently, so only the callback that fills the third key
                        // calls submit.
                        if (iamgeUpload.size() == 3) {
                            submit();
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().show(com.veldador.sxyx.R.string.upload_fail);
            }
        });
    }

    private void submit() {
        // detialInfo picks the endpoint: create when null, update otherwise. Text fields are
        // trimmed; the image params are null until check has created iamgeUpload.
        HttpManager.post().url(detialInfo == null ? SxtAPI.MERCHANTRECORDS : SxtAPI.MERCHANTRECORDUPDATES)
                .addParams("company_name", ed_company.getText().toString().trim())
                .addParams("business_licence_num", ed_license.getText().toString().trim())

                .addParams("cert_code", ed_credit_code.getText().toString().trim())
                .addParams("cert_capital", ed_registered_capital.getText().toString().trim())
                .addParams("reg_date", ed_create_date.getText().toString().trim())

                .addParams("faren_name", ed_legal_name.getText().toString().trim())
                .addParams("faren_code", ed_legal_code.getText().toString().trim())
                .addParams("tel", ed_phone.getText().toString().trim())
                .addParams("contact_phone", ed_contact_phone.getText().toString().trim())

                .addParams("email", ed_email.getText().toString().trim())
                .addParams("address", ed_company_address.getText().toString().trim())
                .addParams("customs_code", ed_customs_number.getText().toString().trim())

                .addParams("trade_name", companyInfo == null ? "" : companyInfo.getTrade_name())
                .addParams("trade_id", companyInfo == null ? "" : companyInfo.getTrade_id())
                .addParams("faren_code_pica", iamgeUpload == null ? null : iamgeUpload.get(1))
                .addParams("faren_code_picc", iamgeUpload == null ? null : iamgeUpload.get(2))
                .addParams("cert_code_pic", iamgeUpload == null ? null : iamgeUpload.get(3))
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {

                    // The failure callbacks hide the loading state and stay on the form, so the
                    // user can tap publish again.
                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    // CLEAR_TOP together with SINGLE_TOP reuses a SettlementAct already in the
                    // task and closes the activities above it, this form included.
                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.sxt_record_success);
                        Intent intent = new Intent(RecordUserPublishAct.this, SettlementAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
    }

    /**
     * The popup is created once and reused. The gallery path asks for one image and passes the
     * first path to setImage; the camera path asks for the camera permission first, and camera()
     * runs from onPermissionsGranted.
     */
    private void selectImage() {
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    ImageSelectHelper.getInstance().select(RecordUserPublishAct.this, 1, new ImageSelectHelper.OnSelectListener() {

                        @Override
                        public void onComplete(List<String> list) {
                            if (list != null && list.size() > 0) {
                                setImage(list.get(0));
                            }
                        }

                        // A failed gallery pick leaves the slot unchanged.
                        @Override
                        public void onError() {

                        }
                    });
                }

                @Override
                public void onCamera() {
                    requestPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
                }
            });
        }

        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);

        // REQUEST_CODE_SELECT reopens the chooser and REQUEST_CODE_CAMERA starts the capture;
        // other codes only go to the superclass.
        if (requestCode == REQUEST_CODE_SELECT) {
            selectImage();
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            camera();
        }
    }

    private void camera() {
        // A random name gives each capture its own file in the external cache.
        image_temp = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
        } else {
            uri = Uri.fromFile(image_temp);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void crop(File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        // EXTRA_OUTPUT points to the input URI, so the cropped image overwrites the same file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so ImageSelectHelper can complete gallery picks, which this
        // method does not handle itself.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. A camera result starts the crop, and only the crop result
        // reaches setImage, so an uncropped capture is never used.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                crop(image_temp);
            } else if (requestCode == REQUEST_CODE_CROP) {
                setImage(image_temp.getAbsolutePath());
            } else if (requestCode == SXTSelectActivity.REQUEST_CODE_COMPANY) {
                // Expects the result intent to carry a serializable "info" extra; tv_trade_name
                // then shows the chosen name.
                companyInfo = (SXTCompanyResponse) data.getSerializableExtra("info");
                tv_trade_name.setText(companyInfo.getTrade_name());
            }
        }
    }

    /**
     * Disabling clicks on the filled photo stops it from reopening the chooser until its delete
     * icon is tapped.
     */
    private void setImage(String path) {
        if (backType == 1) {
            ImageLoaderImpl.getInstance().display(new File(path), iv_identity_positive);
            iv_delete_positive.setVisibility(View.VISIBLE);

            imagePositive = path;
            iv_identity_positive.setClickable(false);
        } else if (backType == 2) {
            ImageLoaderImpl.getInstance().display(new File(path), iv_identity_reverse);
            iv_delete_reverse.setVisibility(View.VISIBLE);

            imageReverse = path;
            iv_identity_reverse.setClickable(false);
        } else if (backType == 3) {
            ImageLoaderImpl.getInstance().display(new File(path), iv_license);
            iv_delete_license.setVisibility(View.VISIBLE);

            imageLicense = path;
            iv_license.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases ImageCompressHelper before the activity is torn down.
        ImageCompressHelper.close();

        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_record_user_publish;
    }
}
