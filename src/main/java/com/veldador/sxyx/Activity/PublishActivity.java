/*
 * Entry screen for publishing: it shows today's date in the app's language, routes five tiles to
 * the matching publish flows, and closes itself when a publish-success event arrives. While the
 * views are being set up, it checks the cached category list. If the list is empty or was loaded
 * for the other language, it fetches every category on a background executor and stores the result
 * in UserInfoCache. The static pre field records which language the cache was filled in, so a
 * language switch between visits forces a refetch.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.ClassifyAllResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ExecutorHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.ChoosePopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
    private ChoosePopupWindow popupWindow;
    private List<String> choose;

    /**
     * On API 21 and up, the given view is tagged "publish" and passed as a shared element, so the
     * transition animates from it. Older versions start the screen with no transition.
     */
    public static void start(Activity context, View share_view) {
        if (Build.VERSION.SDK_INT >= 21) {
            share_view.setTransitionName("publish");
            ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                    context, share_view, "publish");
            Intent intent = new Intent(context, PublishActivity.class);
            context.startActivity(intent, optionsCompat.toBundle());
        } else {
            Intent intent = new Intent(context, PublishActivity.class);
            context.startActivity(intent);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The true flag requests light status-bar mode, so the bar's icons stay visible over the
        // white colour.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),
                true);
        return R.layout.activity_publish;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        //设置标题
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(R.string.publish);
        //返回
        View iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(this);
        //设定日期
        TextView tv_date = (TextView) $(R.id.tv_date);
        String format_date;
        Locale locale;
        // The pattern follows the app's own language flag, not the device locale. Both patterns
        // put a line break after the day.
        if (AppApplication.getInstance().isChinese) {
            format_date = "M\u6708d\u65e5 \nyyyy\u3000EEEE";
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {

            format_date = "MMM. d \nyyyy\u3000EEEE";
            locale = Locale.ENGLISH;
        }
        int index;
        // The newline's offset in the pattern marks where the smaller second line starts. In the
        // English pattern it is 7, so the formatted text from offset 7 to the end renders at 60%
        // size. A pattern with no break would be formatted without a span.
        if ((index = format_date.indexOf('\n')) != -1) {
            String date = new SimpleDateFormat(format_date, locale).format(new Date());
            SpannableString spannableString = new SpannableString(date);
            spannableString.setSpan(new RelativeSizeSpan(0.6f),
                    index, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_date.setText(spannableString);
        } else tv_date.setText(new SimpleDateFormat(format_date, locale).format(new Date()));
        //需要服务按钮
        View layout_needs_service = $(R.id.layout_needs_service);
        layout_needs_service.setOnClickListener(this);
        //需要货物按钮
        View layout_needs_goods = $(R.id.layout_needs_goods);
        layout_needs_goods.setOnClickListener(this);
        //提供货物按钮
        View layout_supply_goods = $(R.id.layout_supply_goods);
        layout_supply_goods.setOnClickListener(this);
        //提供服务按钮
        View layout_supply_service = $(R.id.layout_supply_service);
        layout_supply_service.setOnClickListener(this);
        //发布新闻
        View layout_publish_news = $(R.id.layout_publish_news);
        layout_publish_news.setOnClickListener(this);

        //获取所有分类
        List<ClassifyAllResponse.ClassifyInfo> classifyInfoList = UserInfoCache.getInstance().getClassifyInfoList();
        // pre starts false and is set only after a successful fetch. So a first visit in Chinese,
        // or any visit after a language change, discards the cached list and refetches.
        if (pre != AppApplication.getInstance().isChinese) {
            classifyInfoList = null;
        }
        // The fetch is fired and not awaited, so the tiles stay usable while it runs.
        if (classifyInfoList == null || classifyInfoList.size() == 0) {
            ExecutorHelper.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    getAllClassification();
                }
            });
        }
    }

    /**
     * Language flag in effect when the category cache was last filled. It is static, so it
     * outlives this screen.
     */
    private static boolean pre;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_needs_service: //需要服务
                SupplyActivity.start(this);
                break;
            case R.id.layout_needs_goods: //需要货物
                // The type argument is 2 for the needs-goods tile and 1 for the supply-goods tile.
                ServiceTypeActivity.start(this, 2);
                break;
            case R.id.layout_supply_goods: //提供货物
                ServiceTypeActivity.start(this, 1);
                break;
            case R.id.layout_supply_service: //提供服务
                DemandActivity.start(this);
                break;
            case R.id.layout_publish_news://发布新闻
                publishHeadline();
                break;
        }
    }

    private void publishHeadline() {
        // The popup and its one-item list are built once and reused, but the listener is
        // reattached on every call.
        if (popupWindow == null) {
            popupWindow = new ChoosePopupWindow(this);
            choose = new ArrayList<>(2);
            choose.add(getString(R.string.publish_text));
        }
        popupWindow.setOnItemClickListener(new VH.OnItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                int position = (int) data;
                // The list holds only position 0, which opens the headline editor with the cached
                // user info. Any other position does nothing.
                switch (position) {
                    case 0:
                        PublishHeadLineActivity.start(PublishActivity.this, UserInfoCache.getInstance().getUserInfo());
                        break;
                }
            }
        });
        popupWindow.setData(choose);
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void getAllClassification() {
        // onError and onFail are empty, so a failed fetch leaves the cache unchanged and the next
        // visit tries again.
        HttpManager.post()
                .url(WebAPI.GETPRODUCTALLS)
                .execute(new HttpManager.ResponseCallback<ClassifyAllResponse>() {

                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onSuccess(ClassifyAllResponse classifyAllResponse) {
                        // The language is recorded only on success, paired with the list stored on
                        // the next line.
                        pre = AppApplication.getInstance().isChinese;
                        UserInfoCache.getInstance().setClassifyInfoList(classifyAllResponse.data);

                    }
                });
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // Any of these three publish-success events closes this screen. Other event types are left
        // to the base class.
        if (eventCenter.type == EventCenter.EVENT_PUBLISH_SERVICE_SUCCESS ||
                eventCenter.type == EventCenter.EVENT_PUBLISH_SUPPLY_SUCCESS ||
                eventCenter.type == EventCenter.EVENT_PUBLISH_DEMAND_SUCCESS)
            finish();
    }
    /**
     * Base-class result callbacks; this screen does nothing with them.
     */
    @Override
    public void success(Object... vals) {

    }

    @Override
    public void error(Object... vals) {

    }
}
