package com.veldador.sxyx.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.Activity.mine.ManagementPublishActivity;
import com.veldador.sxyx.Activity.mine.MyFavouriteActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.HomeFragment_V4;
import com.veldador.sxyx.fragm.RecommendFragment_V1;
import com.veldador.sxyx.testing.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

/**
 * Jobs J10-J37: the home feed, headlines and the marketplace, reached from the main screen's home
 * and recommendation tabs (and the mine tab's entries) after a login.
 */
public class HomeJobsTest extends AppTest {
    private Store.User bob;

    /** A listing as the publish endpoints store it (1 demand, 2 supply, 3 service, 4 service need). */
    private String listing(int kind, String title, String... fields) {
        if (bob == null) bob = registerUser("bob", "13800000002", "secret2");
        Map<String, Object> rec = new LinkedHashMap<>();
        String id = server.store.nextId();
        rec.put("id", id);
        rec.put("kind", kind);
        rec.put("user_id", bob.userid);
        String[] names = {"", "post_title", "supply_title", "title", "title"};
        rec.put(names[kind], title);
        rec.put("end_time", "2030-01-01");
        for (int i = 0; i + 1 < fields.length; i += 2) rec.put(fields[i], fields[i + 1]);
        rec.put("pics", new ArrayList<>(Arrays.asList("http://img.demo-shop.example/file/1")));
        rec.put("time", System.currentTimeMillis() + Long.parseLong(id));
        rec.put("closed", false);
        server.store.table("home.listing").put(id, rec);
        return id;
    }

    private FragmentActivity login() {
        registerUser("alice", "13800000001", "secret1");
        return (FragmentActivity) loginFromLauncher("alice", "secret1");
    }

    private View tab(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private void clickDialogButton(String text) {
        View b = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) b = findText(d.getWindow().getDecorView(), text);
        }
        assertNotNull("no button " + text, b);
        b.performClick();
        idle();
    }

    /** The window of a shown dialog that holds the text, or null. */
    private static View dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the list row that shows the text (the row, not the text view, holds the listener). */
    private void clickRow(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no row " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private Map<String, Object> onlyListing() {
        assertEquals(1, server.store.table("home.listing").size());
        return server.store.table("home.listing").values().iterator().next();
    }

    // ---- J10 home feed ----

    @Test
    public void homeTabShowsTheLatestServicesAndHeadlines() {
        listing(3, "Sea freight weekly", "remark", "Shanghai to Hamburg", "service_type_id", "11");
        FragmentActivity main = login();
        RecyclerView rows = tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home);
        waitFor(() -> {
            rows.scrollToPosition(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(rows).contains("Sea freight weekly");
        });
    }

    // ---- J12 search ----

    @Test
    public void searchFindsMatchingListingsAndKeepsTheWordInHistory() {
        listing(2, "Cotton shirts", "supply_descript", "white");
        listing(1, "Steel pipes", "remark", "50 tons");
        FragmentActivity main = login();
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_search).performClick();
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("Cotton");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> texts(search.findViewById(R.id.rv_search)).contains("Cotton shirts"));
        assertFalse(texts(search.findViewById(R.id.rv_search)).contains("Steel pipes"));

        HomeSearchActivity again = launch(HomeSearchActivity.class);
        waitFor(() -> texts(again.findViewById(R.id.flow_history)).contains("Cotton"));
        assertTrue(texts(again.findViewById(R.id.flow_hot)).contains("Cotton"));
    }

    // ---- J13 recommendations ----

    @Test
    public void recommendTabListsEveryKind() {
        listing(2, "Cotton shirts");
        listing(1, "Steel pipes");
        listing(3, "Sea freight weekly", "service_type_id", "11");
        listing(4, "Need a customs broker", "service_type_id", "21");
        FragmentActivity main = login();
        MainActivity.select1(1);
        idle();
        waitFor(() -> {
            String t = texts(tab(main, RecommendFragment_V1.class));
            return t.contains("Cotton shirts") && t.contains("Steel pipes") && t.contains("Sea freight weekly")
                    && t.contains("Need a customs broker");
        });
    }

    // ---- J20, J21, J25 publish a supply and browse supplies ----

    private SupplyActivity openSupplyForm(FragmentActivity main) {
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = next(PublishActivity.class);
        click(publish, R.id.layout_needs_service);
        return next(SupplyActivity.class);
    }

    @Test
    public void publishingASupplyWithoutAPictureIsRefused() {
        SupplyActivity form = openSupplyForm(login());
        type(form, R.id.et_title, "Cotton shirts");
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.at_least_one_pic), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());
    }

    @Test
    public void publishedSupplyIsStoredAndListedUnderItsCategory() throws Exception {
        FragmentActivity main = login();
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = next(PublishActivity.class);
        click(publish, R.id.layout_needs_service);
        Intent formIntent = shadowOf(app()).getNextStartedActivity();
        ActivityController<SupplyActivity> c = Robolectric.buildActivity(SupplyActivity.class, formIntent).setup();
        SupplyActivity form = c.get();

        // a picture from the gallery picker
        File photo = new File(app().getCacheDir(), "shirt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(photo.getAbsolutePath(), com.luck.picture.lib.config.PictureMimeType.fromFileName("shirt.jpg")));
        form.onActivityResult(188, Activity.RESULT_OK, new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT_MEDIA, media));

        // the category, picked level by level
        click(form, R.id.layout_goods_type);
        GoodsClassificationActivity classes = next(GoodsClassificationActivity.class);
        waitFor(() -> findText(classes.getWindow().getDecorView(), "服装鞋帽") != null);
        clickRow(classes.getWindow().getDecorView(), "服装鞋帽");
        GoodsClassificationActivity level2 = next(GoodsClassificationActivity.class);
        waitFor(() -> findText(level2.getWindow().getDecorView(), "男装") != null);
        clickRow(level2.getWindow().getDecorView(), "男装");
        next(GoodsClassificationActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        c.newIntent(shadowOf(app()).getNextStartedActivity());
        assertEquals("服装鞋帽>男装", ((TextView) form.findViewById(R.id.tv_goods_type)).getText().toString());

        type(form, R.id.et_title, "Cotton shirts");
        type(form, R.id.et_price, "12");
        type(form, R.id.et_note, "White cotton shirts");
        type(form, R.id.et_number, "100");
        click(form, R.id.layout_deadline);
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);

        Map<String, Object> rec = onlyListing();
        assertEquals("Cotton shirts", rec.get("supply_title"));
        assertEquals("100", rec.get("min_order"));
        assertEquals("100", rec.get("label_sys_id"));
        assertEquals(1, ((java.util.List<?>) rec.get("pics")).size());
        SupplyListActivity list = next(SupplyListActivity.class);
        waitFor(() -> describe(list).contains("Cotton shirts"));
        c.pause().stop().destroy();
    }

    // ---- J29, J34 favourites ----

    @Test
    public void favouriteFromTheDetailScreenShowsInMyFavourites() {
        String id = listing(2, "Cotton shirts", "supply_descript", "white");
        FragmentActivity main = login();
        SupplyDetailActivity.start(main, id);
        SupplyDetailActivity detail = next(SupplyDetailActivity.class);
        waitFor(() -> describe(detail).contains("Cotton shirts"));
        click(detail, R.id.rl_conllection);
        waitFor(() -> !server.store.table("home.collect." + server.store.userByAccount("alice").userid).isEmpty());

        MyFavouriteActivity favourites = launch(MyFavouriteActivity.class);
        waitFor(() -> describe(favourites).contains("Cotton shirts"));
    }

    // ---- J35 my publications ----

    @Test
    public void closingAPublicationMarksItClosed() {
        login();
        bob = server.store.userByAccount("alice");
        listing(1, "Steel pipes", "post_number", "50");
        ManagementPublishActivity manage = launch(ManagementPublishActivity.class);
        waitFor(() -> describe(manage).contains("Steel pipes"));
        View close = findText(manage.getWindow().getDecorView(), manage.getString(R.string.close_word));
        assertNotNull(close);
        close.performClick();
        idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickDialogButton(manage.getString(R.string.ok));
        }
        waitFor(() -> Boolean.TRUE.equals(onlyListing().get("closed")));
    }

    // ---- J14, J15, J16 headlines ----

    private String headline(String title, String type) {
        if (bob == null) bob = registerUser("bob", "13800000002", "secret2");
        String id = server.store.nextId();
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("news_id", id);
        n.put("title", title);
        n.put("content", "<p>" + title + "</p>");
        n.put("message", title);
        n.put("news_type", type);
        n.put("news_type_name", "1".equals(type) ? "行业资讯" : "政策法规");
        n.put("type", 0);
        n.put("user_id", bob.userid);
        n.put("user_name", bob.username);
        n.put("post_date", System.currentTimeMillis());
        n.put("pic_urls", new ArrayList<>(Arrays.asList("http://img.uploads.example/file/1")));
        n.put("img_thumb", "http://img.uploads.example/file/1");
        server.store.table("home.news").put(id, n);
        return id;
    }

    @Test
    public void headlinesAreListedByType() {
        headline("Port fees fall", "1");
        headline("New customs rule", "2");
        FragmentActivity main = login();
        NewsActivity.start(main);
        NewsActivity news = next(NewsActivity.class);
        ViewGroup pages = news.findViewById(R.id.vp_headline);
        waitFor(() -> pages.getChildCount() > 1 && texts(pages.getChildAt(0)).contains("Port fees fall"));
        assertFalse(texts(pages.getChildAt(0)).contains("New customs rule"));
    }

    @Test
    public void aCommentIsAddedToTheHeadlineAndShownBelowIt() {
        String id = headline("Port fees fall", "1");
        FragmentActivity main = login();
        HeadLineDetailActivity.load(main, "zh", com.veldador.sxyx.cache.UserInfoCache.getInstance().getUserInfo(),
                "Port fees fall", "行业资讯", id, System.currentTimeMillis(), "", "", "", "0");
        HeadLineDetailActivity detail = next(HeadLineDetailActivity.class);
        EditText box = detail.findViewById(R.id.et_comment);
        box.setText("Good news");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> server.store.table("home.comment").size() == 1);
        waitFor(() -> describe(detail).contains("Good news"));
    }

    private PublishHeadLineActivity openHeadlineForm(FragmentActivity main) {
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = next(PublishActivity.class);
        click(publish, R.id.layout_publish_news);
        android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        clickRow(popup.getContentView(), publish.getString(R.string.publish_text));
        return next(PublishHeadLineActivity.class);
    }

    @Test
    public void publishingAHeadlineWithoutATitleIsRefused() {
        PublishHeadLineActivity form = openHeadlineForm(login());
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.input_title), lastToast());
        assertTrue(server.store.table("home.news").isEmpty());
    }

    @Test
    public void publishedHeadlineIsStoredUnderItsType() throws Exception {
        PublishHeadLineActivity form = openHeadlineForm(login());
        type(form, R.id.et_title, "Port fees fall");
        click(form, R.id.layout_type);
        waitFor(() -> dialogShowing(form.getString(R.string.ok)) != null);
        clickDialogButton(form.getString(R.string.ok));
        com.veldador.sxyx.Untils.RichEditor editor = form.findViewById(R.id.editor);
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditor");
        bridge.getClass().getMethod("onInput", String.class).invoke(bridge, "Fees at the port fall by a tenth");
        click(form, R.id.tv_publish);
        waitFor(() -> server.store.table("home.news").size() == 1);
        Map<String, Object> n = server.store.table("home.news").values().iterator().next();
        assertEquals("Port fees fall", n.get("title"));
        assertEquals(((TextView) form.findViewById(R.id.tv_type)).getText().toString(), n.get("news_type_name"));
        assertTrue(String.valueOf(n.get("content")).contains("Fees at the port fall by a tenth"));
    }

    // ---- J23 publish a service ----

    private File photo() throws Exception {
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return photo;
    }

    private Intent picked(File photo) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(photo.getAbsolutePath(), com.luck.picture.lib.config.PictureMimeType.fromFileName(photo.getName())));
        return new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT_MEDIA, media);
    }

    @Test
    public void publishedServiceNeedsAMobileNumberAndIsStoredUnderItsType() throws Exception {
        FragmentActivity main = login();
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = next(PublishActivity.class);
        click(publish, R.id.layout_supply_goods);
        ServiceTypeActivity types = next(ServiceTypeActivity.class);
        waitFor(() -> findText(types.getWindow().getDecorView(), "海运") != null);
        clickRow(types.getWindow().getDecorView(), "海运");
        ServiceActivity form = next(ServiceActivity.class);
        form.onActivityResult(188, Activity.RESULT_OK, picked(photo()));
        type(form, R.id.et_title, "Sea freight weekly");
        type(form, R.id.et_note, "Shanghai to Hamburg every Monday");
        type(form, R.id.et_contact, "12345");
        click(form, R.id.layout_data);
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.phone_format_invalid), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());

        type(form, R.id.et_contact, "13800000009");
        click(form, R.id.tv_publish);
        waitFor(() -> server.store.table("home.listing").size() == 1);
        Map<String, Object> rec = onlyListing();
        assertEquals(3, rec.get("kind"));
        assertEquals("11", rec.get("service_type_id"));
        assertEquals("13800000009", rec.get("phone"));
    }

    // ---- J22 publish a demand ----

    @Test
    public void publishingADemandWithoutATitleIsRefused() throws Exception {
        FragmentActivity main = login();
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = next(PublishActivity.class);
        click(publish, R.id.layout_supply_service);
        DemandActivity form = next(DemandActivity.class);
        form.onActivityResult(188, Activity.RESULT_OK, picked(photo()));
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.input_title), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());
    }

    // ---- J24 publish a service need ----

    @Test
    public void publishingAServiceNeedWithoutAContactIsRefused() throws Exception {
        FragmentActivity main = login();
        tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = next(PublishActivity.class);
        click(publish, R.id.layout_needs_goods);
        ServiceTypeActivity types = next(ServiceTypeActivity.class);
        waitFor(() -> findText(types.getWindow().getDecorView(), "进口报关") != null);
        clickRow(types.getWindow().getDecorView(), "进口报关");
        ServiceDemandActivity form = next(ServiceDemandActivity.class);
        form.onActivityResult(188, Activity.RESULT_OK, picked(photo()));
        type(form, R.id.et_title, "Need a customs broker");
        type(form, R.id.et_note, "Import of machine parts");
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.please_input_contact), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());
    }

    // ---- J26, J28 lists by category and type; J30, J31, J32 detail screens ----

    @Test
    public void demandListShowsDemandsAndOpensTheirDetail() {
        String id = listing(1, "Steel pipes", "remark", "50 tons", "post_number", "50");
        listing(2, "Cotton shirts");
        FragmentActivity main = login();
        DemandListActivity.start(main);
        DemandListActivity list = next(DemandListActivity.class);
        waitFor(() -> describe(list).contains("Steel pipes"));
        assertFalse(describe(list).contains("Cotton shirts"));
        DemandDetailActivity.start(list, id);
        DemandDetailActivity detail = next(DemandDetailActivity.class);
        waitFor(() -> describe(detail).contains("50 tons"));
    }

    @Test
    public void serviceNeedsAreListedByTypeAndOpenTheirDetail() {
        String id = listing(4, "Need a customs broker", "remark", "Import of machine parts", "service_type_id", "2");
        listing(3, "Sea freight weekly", "service_type_id", "1");
        FragmentActivity main = login();
        ServiceDemandListActivity.start(main, null, true);
        ServiceDemandListActivity list = next(ServiceDemandListActivity.class);
        waitFor(() -> describe(list).contains("Need a customs broker"));
        assertFalse(describe(list).contains("Sea freight weekly"));
        ServiceDemandDetailActivity.start(list, id);
        ServiceDemandDetailActivity detail = next(ServiceDemandDetailActivity.class);
        waitFor(() -> describe(detail).contains("Import of machine parts"));
    }

    @Test
    public void servicesAreListedByType() {
        listing(3, "Sea freight weekly", "service_type_id", "11");
        listing(4, "Need a customs broker", "service_type_id", "21");
        FragmentActivity main = login();
        ServiceListActivity.start(main, null, true);
        ServiceListActivity list = next(ServiceListActivity.class);
        waitFor(() -> describe(list).contains("Sea freight weekly"));
        assertFalse(describe(list).contains("Need a customs broker"));
    }

    @Test
    public void aServiceDetailShowsTheServiceAndAMissingOneIsReported() {
        String id = listing(3, "Sea freight weekly", "remark", "Shanghai to Hamburg", "service_type_id", "1");
        FragmentActivity main = login();
        ServiceDetailActivity.start(main, id);
        ServiceDetailActivity detail = next(ServiceDetailActivity.class);
        waitFor(() -> describe(detail).contains("Shanghai to Hamburg"));
        ServiceDetailActivity.start(main, "999999");
        next(ServiceDetailActivity.class);
        waitFor(() -> "信息不存在".equals(lastToast()));
    }

    // ---- J33 booking a hot service ----

    @Test
    public void bookingNeedsAServiceTypeAndIsStored() {
        listing(3, "Sea freight weekly", "service_type_id", "1");
        FragmentActivity main = login();
        RecyclerView rows = tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home);
        waitFor(() -> {
            rows.scrollToPosition(11);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return rows.findViewById(R.id.btn_appointment) != null;
        });
        rows.findViewById(R.id.btn_appointment).performClick();
        assertEquals(main.getString(R.string.toast_need_service), lastToast());

        rows.findViewById(R.id.et_service).performClick();
        idle();
        waitFor(() -> dialogShowing("物流服务") != null);
        clickRow(dialogShowing("物流服务"), "物流服务");
        ((EditText) rows.findViewById(R.id.et_phone)).setText("13800000009");
        ((EditText) rows.findViewById(R.id.et_name)).setText("Alice");
        rows.findViewById(R.id.btn_appointment).performClick();
        waitFor(() -> server.store.table("home.booking").size() == 1);
        Map<String, Object> b = server.store.table("home.booking").values().iterator().next();
        assertEquals("物流服务", b.get("trade_type"));
        assertEquals("13800000009", b.get("phone"));
    }

    // ---- J18, J19 in-app pages ----

    @Test
    public void webPageOpensWithItsTitle() {
        FragmentActivity main = login();
        WebActivity.start(main, "Fair", "http://www.infoportal.example/html/fair.html");
        WebActivity web = next(WebActivity.class);
        assertTrue(describe(web).contains("Fair"));
    }

    @Test
    public void underDevelopmentPageShowsItsDefaultTitle() {
        FragmentActivity main = login();
        ImageActivity.start(main, null, 0);
        ImageActivity page = next(ImageActivity.class);
        assertTrue(describe(page).contains("开发中"));
    }

    // ---- J37 goods types ----

    @Test
    public void pickedGoodsTypesAreHandedBack() {
        FragmentActivity main = login();
        GoodsTypeActivity.start(main, new ArrayList<>(), 7, 2);
        GoodsTypeActivity types = next(GoodsTypeActivity.class);
        waitFor(() -> findText(types.getWindow().getDecorView(), "男装") != null);
        findText(types.getWindow().getDecorView(), "男装").performClick();
        findText(types.getWindow().getDecorView(), "女装").performClick();
        click(types, R.id.tv_ok);
        assertTrue(types.isFinishing());
        ArrayList<GoodsTypeActivity.GoodsTypeInfo> picked = shadowOf(types).getResultIntent().getParcelableArrayListExtra("TypeInfo");
        assertEquals(2, picked.size());
        assertEquals("男装", picked.get(0).type);
    }
}
