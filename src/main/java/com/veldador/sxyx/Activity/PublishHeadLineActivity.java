/*
 * Lets a user compose and submit a headline news item: a title of at most 60 characters, a
 * publisher name, a news type from a server-provided list, and an HTML body built in a RichEditor
 * with inline images. Publishing takes two steps: publish() checks the plain fields and asks the
 * editor for its HTML, and the editor answers through onGetContent, which checks the body and
 * posts everything to the server. Images come from the gallery or camera through onActivityResult.
 * Each is compressed, shown at once under a local numeric id, uploaded, and then pointed at its
 * server address. A global layout listener pads the screen with a Space while the soft keyboard is
 * open, and onDestroy removes the listener and tears down the editor.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.OptionsPickerView;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.UserNewsTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.LanguageHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.RichEditor;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.SwitchButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PublishHeadLineActivity extends BaseActivity implements View.OnClickListener, RichEditor.JsCallback, View.OnFocusChangeListener {
    private static final int REQUEST_CODE_SELECT = 0x6;
    /**
     * Passed to startActivityForResult by camera() and matched in onActivityResult, which then
     * uploads the captured file.
     */
    private static final int REQUEST_CODE_CAMERA = 0x8;

    private EditText et_title;
    private EditText et_publisher;
    private EditText et_otherweb;
    private RichEditor editor;
    private TextView tv_type;
    /**
     * Counter for local image ids given to the editor: each compressed image takes the current
     * value as a string and bumps it, so images get 0, 1, 2 and so on, and updateImage can later
     * find the one to replace.
     */
    private int id = 0;

    private InputMethodManager imm;
    private SelectPopupWindow popupWindow;
    private List<UserNewsTypeResponse.UserNewsTypeInfo> newsTypeInfos;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewGroup layout_content;

    /**
     * The file the camera app writes into; camera() sets it and onActivityResult reads it after a
     * successful capture, so it must hold its value between the two calls.
     */
    private File image_temp;

    private SwitchButton switchButton;

    /**
     * Puts the user into the shared UserInfoCache singleton before launching, so the user does not
     * travel as an Intent extra.
     */
    public static void start(Context context, LoginResponse.UserInfo user) {
        UserInfoCache.getInstance().setUserInfo(user);
        Intent intent = new Intent(context, PublishHeadLineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons as a side effect of supplying the layout.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_publish_headline;
    }

    @Override
    protected void initViews() {
        layout_content = (ViewGroup) $(R.id.layout_content);
        et_title = (EditText) $(R.id.et_title);
        et_publisher = (EditText) $(R.id.et_publisher);
        et_otherweb = (EditText) $(R.id.et_otherweb);
        tv_type = (TextView) $(R.id.tv_type);
        editor = (RichEditor) $(R.id.editor);
        Space space = (Space) $(R.id.space);

        TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.tv_publish).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.layout_type).setOnClickListener(this);
        $(R.id.iv_add_image).setOnClickListener(this);

        editor.setJsCallback(this);
        editor.setPlaceholder(getString(R.string.detail_content));

        // Raw text input with a Done action gives the title a single-action keyboard, while the
        // length filter caps it at 60 characters, the limit the counter below counts down from.
        et_title.setRawInputType(InputType.TYPE_CLASS_TEXT);
        et_title.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_title.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(60),
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left: with 12 typed the label reads 48/60, and the
                // LengthFilter stops it going below 0/60.
                tv_count.setText((60 - s.length()) + "/60");
            }
        });

        // Keeps the content above the soft keyboard when it is shown
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout_content.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout_content.getRootView().getHeight();
                // The visible frame ends at the keyboard's top edge, so the gap below it stands
                // for the keyboard height. On a 2000 px root with r.bottom 1200 the gap is 800,
                // which is more than 2000/3 = 666, so the keyboard counts as open. Smaller gaps,
                // such as a navigation bar, stay under a third and are ignored.
                int heightDifference = screenHeight - r.bottom;
                boolean open = heightDifference > screenHeight / 3;

                Log.e("onGlobalLayout()", r.bottom + "#" + screenHeight + "#" + open + "#" + heightDifference);

                if (open) {
                    // Growing the Space by the gap keeps the content reachable above the keyboard,
                    // and collapsing it when the keyboard closes gives the room back.
                    space.getLayoutParams().height = heightDifference;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.getLayoutParams().height = 0;
                    space.setVisibility(View.GONE);
                }
            }
        };

        // Only the title and publisher fields report focus changes. Gaining focus records the
        // field in cur_focus, and losing it runs the English-only check.
        et_title.setOnFocusChangeListener(this);
        et_publisher.setOnFocusChangeListener(this);

        layout_content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        switchButton = (SwitchButton) $(R.id.switchButton);
        switchButton.isChecked();

        // Fetches the news types ahead of time so the type picker can open at once; false means no
        // picker pops up when the list arrives.
        getNewsType(false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reapplies the saved language to the application context before the base class finishes
        // creation.
        LanguageHelper.getInstance().setLanguage(getApplicationContext(), Preferences.getLanguage(), false);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void success(Object... args) {
    }

    @Override
    public void error(Object... args) {

    }

    /**
     * The plain text field that most recently gained focus, set in onFocusChange.
     */
    private EditText cur_focus;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            cur_focus = (EditText) view;
        } else {
            // Leaving a field shows the English-only toast if it holds Chinese while the app is
            // not in Chinese; the result is ignored here, and only publish() acts on it.
            checkChinese((EditText) view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add_image:
                Log.e("onClick()", "focus : " + editor.hasFocus());

                if (!editor.hasFocus()) {
                    editor.focus();
                }
                selectImage();
                break;
            case R.id.layout_type:
                // When no types are loaded, because the early fetch failed or returned nothing,
                // this fetches again with show set, so the picker opens when the list arrives;
                // otherwise it opens the picker directly.
                if (newsTypeInfos == null || newsTypeInfos.size() == 0) {
                    getNewsType(true);
                } else {
                    selectType(newsTypeInfos, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            UserNewsTypeResponse.UserNewsTypeInfo info = newsTypeInfos.get(options1);
                            tv_type.setText(info.news_type_name);
                            // The type id is kept in the TextView's tag, which onGetContent sends
                            // as news_type, while publish() only checks the visible text to see
                            // whether a type was chosen.
                            tv_type.setTag(info.news_type_id);
                        }
                    });
                }
                break;
            case R.id.tv_publish:
                publish();
                break;
        }
    }

    private void getNewsType(boolean show) {
        loading(true);
        HttpManager.post().url(WebAPI.GETUSERNEWSTYPE).execute(new HttpManager.ResponseCallback<UserNewsTypeResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(UserNewsTypeResponse response) {
                loading(false);
                newsTypeInfos = response.data;

                if (null == newsTypeInfos || newsTypeInfos.size() <= 0) {
                    return;
                }

                // Removes the first entry whose id is "0" so it cannot be picked; the break stops
                // after one removal, so the loop never runs on over shifted indices.
                for (int i = 0; i < newsTypeInfos.size(); i++) {
                    if ("0".equals(newsTypeInfos.get(i).news_type_id)) {
                        newsTypeInfos.remove(i);
                        break;
                    }
                }

                // The size is checked again because the removal may have emptied a one-item list.
                if (show && newsTypeInfos.size() > 0) {
                    selectType(newsTypeInfos, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            UserNewsTypeResponse.UserNewsTypeInfo info = newsTypeInfos.get(options1);
                            tv_type.setText(info.news_type_name);
                            tv_type.setTag(info.news_type_id);
                        }
                    });
                }
            }
        });
    }

    /**
     * Logcat cuts off long entries, so strings of 2000 characters or more are logged in
     * 2000-character slices. A 4500-character string gives chunks 2 and rest 500, and logs 0–1999,
     * 2000–3999, then 4000 to the end.
     */
    public void print(String msg) {
        int maxLogSize = 2000;
        int length = msg.length();
        if (length < maxLogSize) {
            Log.i("html", msg);
        } else {
            int chunks = length / maxLogSize;
            int rest = length % maxLogSize;
            for (int i = 0; i < chunks; i++) {
                int start = i * maxLogSize;
                Log.i("html", msg.substring(start, start + maxLogSize));
            }
            if (rest > 0) {
                Log.i("html", msg.substring(chunks * maxLogSize));
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: title, then chosen type, then an
     * English-only publisher. An empty publisher skips the last check.
     */
    private void publish() {
        if (TextUtils.isEmpty(et_title.getText())) {
            ToastUtil.showToast(R.string.input_title);
            return;
        } else if (TextUtils.isEmpty(tv_type.getText())) {
            ToastUtil.showToast(R.string.please_select_news_type);
            return;
        } else if (!TextUtils.isEmpty(et_publisher.getText()) && checkChinese(et_publisher)) {
            return;
        }

        // The content is delivered asynchronously through onGetContent
        editor.getContent();
    }

    /**
     * Returns true, and shows a toast, only when the app is not in Chinese and the field contains
     * Chinese text; in Chinese mode it always returns false.
     */
    private boolean checkChinese(EditText editText) {
        boolean flag = false;
        if (!AppApplication.getInstance().isChinese) {
            flag = AppUtil.containChinese(editText.getText().toString());
        }
        if (flag) {
            ToastUtil.showToast(R.string.please_input_english);
        }
        return flag;
    }

    /**
     * Second half of publishing: RichEditor calls this with its HTML after publish() asks for it.
     * The body gets the same empty and English-only checks as the fields before anything is sent.
     */
    @Override
    public void onGetContent(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(R.string.please_input_detail);
            return;
        }

        if (!AppApplication.getInstance().isChinese && AppUtil.containChinese(content)) {
            ToastUtil.showToast(R.string.please_input_english);
            return;
        }

        // Wraps the body in a div with id news, so <p>Hi</p> becomes <div
        // id="news"><p>Hi</p></div>.
        content = String.format("<div id=\"news\">%s</div>", content);

        Log.e("publish()", "news " + content);

        String title = et_title.getText().toString();
        // Reads the id string that the picker listener stored in the tag.
        String news_type_id = (String) tv_type.getTag();
        // Every submission from this screen sends type "0".
        String type = "0";
        String publisher = et_publisher.getText().toString();

        HttpManager.post().url(WebAPI.PUBLISHNEWS).addParams("title", title).addParams("news_type", news_type_id)
                .addParams("content", content).addParams("type", type).addParams("publisher", publisher)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtil.showToast(R.string.publish_headline_success);

                        Intent intent = new Intent(PublishHeadLineActivity.this, MainActivity.class);
                        intent.putExtra("news", true);
                        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity on the
                        // task and closes this screen and anything above it. The news extra goes
                        // to that instance instead of a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail() {
                    }
                });

    }

    /**
     * Hides the keyboard first so it cannot cover the wheel, then shows the list in an
     * OptionsPickerView; the listener gets the chosen index in options1. Keyboard errors are only
     * printed, so the picker still opens.
     */
    private void selectType(List<?> list_info, OptionsPickerView.OnOptionsSelectListener listener) {
        try {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        OptionsPickerView builder = new OptionsPickerView.Builder(this, listener).setSubmitText(getString(R.string.ok)).setCancelText(getString(R.string.cancle)).setTitleText(getString(R.string.please_select))// 标题
                .setTitleSize(20)// 标题字号
                .setSubCalSize(18)// 确定和取消文字大小
                .setContentTextSize(18)// 滚轮文字大小
                .setTitleColor(0xff1a1a1a)// 标题色
                .setSubmitColor(0xff1a1a1a)// 确定按钮色
                .setCancelColor(0xff1a1a1a)// 取消按钮色
                .setTitleBgColor(0xfff0f0f0)// 标题背景色
                .setBgColor(0xffffffff).setLabels("", "", "").isCenterLabel(true)// 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false).setSelectOptions(1, 1, 1)// 设置默认选中项。
                .setOutSideCancelable(true)// 点击外部dismiss default true
                .build();

        // Only one list is given, so only the first wheel carries items.
        builder.setPicker(list_info);// 条件选择器
        builder.show();
    }

    /**
     * Hides the keyboard, then shows a bottom popup offering gallery or camera. The popup is built
     * once and reused, and each choice goes ahead only when the permission helper returns true.
     */
    private void selectImage() {
        try {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(PublishHeadLineActivity.this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(PublishHeadLineActivity.this)) {
                        PictureUtil.getInstance().fromGallery(PublishHeadLineActivity.this, 20);
                    }
                }

                @Override
                public void onCamera() {
                    if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(PublishHeadLineActivity.this)) {
                        camera();
                    }
                }
            });
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each path is compressed into a new uniquely named JPEG in the external cache, put into the
     * editor at once under a local id, and uploaded; on success the editor image is pointed at the
     * address built from the upload response. A one-element array counts finished uploads, because
     * the inner classes can only capture effectively final variables. The loading dialog closes
     * when the count equals the number of paths, for example after the third of three.
     */
    private void showAndUpload(final List<String> path) {
        // The user cannot dismiss the loading dialog while images are processed.
        loading(true).setCancelable(false);
        final int[] count = {0};
        for (String temp : path) {
            File output = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
            ImageCompressHelper.OnCompletionListener listener = new ImageCompressHelper.OnCompletionListener() {
                @Override
                public void onSuccess(final File result) {
                    // Takes the next id from the shared counter when this image's compression
                    // completes.
                    final String image_id = Integer.toString(id++);
                    editor.insertImageFile(image_id, result);
                    String url = "http://img.uploads.example/";
                    HttpManager.getInstance().uploadFile(url, result, new HttpManager.ResponseCallback() {
                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onError(String msg) {
                            loading(false);
                            ToastUtil.showToast(msg);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            count[0]++;
                            // Swaps the locally inserted image for the uploaded one, matched by
                            // image_id.
                            editor.updateImage(image_id, "http://img.uploads.example/" + response);
                            if (count[0] == path.size()) {
                                editor.scrollBottom();
                                loading(false);
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                    loading(false);
                    ToastUtil.showToast(R.string.upload_fail);
                }
            };
            ImageCompressHelper.process(new File(temp), output, listener);
        }
    }

    private void camera() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "app_image_" + timeStamp;
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            image_temp = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
            Uri data = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", image_temp);
            } else {
                data = Uri.fromFile(image_temp);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ImageSelectHelper first, whatever its request code.
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results upload nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                List<String> result = new ArrayList<>();
                result.add(image_temp.getAbsolutePath());
                showAndUpload(result);
            }
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<String> imagePath = new ArrayList<String>();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    // Takes the most processed version there is: a compressed path beats a cropped
                    // one, which beats the original. An item with none of these adds an empty
                    // string.
                    String path = "";
                    if (!TextUtils.isEmpty(selectList.get(i).getPath())) {
                        path = selectList.get(i).getPath();
                    }
                    if (!TextUtils.isEmpty(selectList.get(i).getCutPath())) {
                        path = selectList.get(i).getCutPath();
                    }
                    if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                        path = selectList.get(i).getCompressPath();
                    }
                    imagePath.add(path);
                }

                showAndUpload(imagePath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving; only confirming runs the real back handling.
        DialogHelper.show(this, R.string.quit_edit_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                PublishHeadLineActivity.this.onBackPressedSuper();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Gives the dialog callback a way to run the superclass back handling without going through
     * the confirmation in onBackPressed again.
     */
    private void onBackPressedSuper() {
        super.onBackPressed();
    }

    /**
     * Removes the layout listener, then detaches the editor from its parent before turning off
     * JavaScript, loading a blank page and destroying it. The field is cleared at the end so the
     * activity no longer holds the destroyed view.
     */
    @Override
    protected void onDestroy() {
        layout_content.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        ((ViewGroup) editor.getParent()).removeAllViews();
        editor.getSettings().setJavaScriptEnabled(false);
        editor.stopLoading();
        editor.loadUrl("about:blank");
        editor.removeAllViews();
        editor.destroy();
        editor = null;
        super.onDestroy();
    }

}
