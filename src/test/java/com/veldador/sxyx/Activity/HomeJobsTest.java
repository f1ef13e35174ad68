/*
 * Robolectric UI tests that log in and drive the app through its home feed, recommendation tab,
 * mine tab, publish forms, detail screens, favourites and publication management, checking both
 * what the screens show and what lands in the in-memory server store. Each test seeds rows into
 * `server.store` tables such as "home.listing" or "home.news", then taps through screens and waits
 * for asynchronous answers before asserting. Seeding comes before login when the first screen load
 * must see the rows, or after it when the screen that reads them opens later. Helpers find the
 * current fragment page, ticker row or section list, and any form built from a captured intent is
 * kept in `forms` so `closeForms` can tear it down after each test.
 */
package com.veldador.sxyx.Activity;

import static com.veldador.sxyx.Activity.ShownViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.Activity.mine.ManagementPublishActivity;
import com.veldador.sxyx.Activity.mine.MyFavouriteActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.HomeFragment_V4;
import com.veldador.sxyx.fragm.RecommendFragment_V1;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;


/**
 * The home feed, headlines and the marketplace, reached from the main screen's home
 * and recommendation tabs (and the mine tab's entries) after a login.
 */
public class HomeJobsTest extends ListingsTest {
    /** The recommendation tab, opened from its tab button. */
    private View recommendTab(FragmentActivity main) {
        // `tab` hands back the view of the fragment the tab button showed, so callers can search
        // inside that tab alone.
        click(main, R.id.tab_recommend);
        return tab(main, RecommendFragment_V1.class);
    }

    /** The recommendation tab's first page (every kind), the one its pager shows when the tab opens. */
    private View allPage(FragmentActivity main) {
        recommendTab(main);
        // The tab's inner pager creates its page fragments after the tab opens, and
        // `recommendPageView` returns null until page 0 exists, so waiting here keeps callers from
        // getting a null view.
        waitFor(() -> recommendPageView(main, 0) != null);
        return recommendPageView(main, 0);
    }

    /** The mine tab, opened from its tab button, once its icon grid has loaded (its first module shows the edit button). */
    private View mineTab(FragmentActivity main) {
        click(main, R.id.tab_mine);
        View mine = tab(main, com.veldador.sxyx.fragm.MineFragment_V3.class);
        // The edit-module text appears only once the grid has answered, so waiting for it means
        // the icons can be tapped.
        waitFor(() -> findText(mine, main.getString(R.string.edit_module)) != null);
        allAnswered(); // the grid may be asked for twice (created, then shown); a late answer rebuilds it
        return mine;
    }

    /** The texts of the page a list screen's pager shows (its other category pages stay alive beside it). */
    private static String shownPage(FragmentActivity list) {
        // Returning "" rather than null lets callers call `contains` straight away while polling,
        // before any page exists.
        View page = shownPageView(list);
        return page == null ? "" : texts(page);
    }

    /** The page a list screen's pager shows, or null before it has one. */
    private static View shownPageView(FragmentActivity list) {
        // This relies on the pager marking only its current page menu-visible. The first fragment
        // that is menu-visible and has a view wins, so a page kept alive off screen is never read.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Fails on an empty table or on more than one row, so a test that expects exactly one stored
     * listing cannot pass on a stray duplicate.
     */
    private Map<String, Object> onlyListing() {
        assertEquals(1, server.store.table("home.listing").size());
        return server.store.table("home.listing").values().iterator().next();
    }

    // ---- recommendations ----

    @Test
    public void recommendTabListsEveryKind() {
        // The first argument of `listing` is the kind. Elsewhere in this file kind 1 opens a
        // demand detail, kind 2 a supply detail, kind 3 is stored for a published service and kind
        // 4 for a published service need. One row of each kind is seeded here.
        listing(2, "Cotton shirts");
        listing(1, "Steel pipes");
        listing(3, "Sea freight weekly", "service_type_id", "11");
        listing(4, "Need a customs broker", "service_type_id", "21");
        // Login comes after seeding so that the tab's first load already holds all four rows.
        FragmentActivity main = login();
        recommendTab(main);
        // Page 0 mixes every kind, so it must show all four titles at once.
        waitFor(() -> {
            String t = recommendPage(main, 0);
            return t.contains("Cotton shirts") && t.contains("Steel pipes") && t.contains("Sea freight weekly")
                    && t.contains("Need a customs broker");
        });
        // each other tab holds its own kind only
        String[] kinds = {"Sea freight weekly", "Need a customs broker", "Cotton shirts", "Steel pipes"};
        // Pages 1 to 4 map to `kinds[page - 1]`. For example, page 3 must hold "Cotton shirts"
        // (the kind-2 supply), so the tab order is service, service need, supply, demand.
        for (int page = 1; page <= 4; page++) {
            // An effectively final copy of the loop index, which the lambda below needs.
            int p = page;
            waitFor(() -> recommendPage(main, p).contains(kinds[p - 1]));
            // These checks run only after the wait has seen the page's own row. Otherwise a page
            // that had not loaded yet would pass them while empty.
            for (String other : kinds) if (!other.equals(kinds[p - 1])) assertFalse(recommendPage(main, p).contains(other));
        }
    }

    /** The texts of the rows of one page of the recommendation tab, scrolled through ("" until it is there). */
    private static String recommendPage(FragmentActivity main, int index) {
        View page = recommendPageView(main, index);
        // The rows live in the page's `rv_demand` list whatever kind the page holds.
        return page == null ? "" : listTexts(page.findViewById(R.id.rv_demand));
    }

    /** One page of the recommendation tab (null until it is there). */
    private static View recommendPageView(FragmentActivity main, int index) {
        // Only the first RecommendFragment_V1 found is searched, because the return inside the
        // loop ends it. Its child fragments are indexed in the order the fragment manager lists
        // them.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof RecommendFragment_V1)) continue;
            List<Fragment> pages = f.getChildFragmentManager().getFragments();
            // If the pager has not yet created page `index`, the result is null rather than an
            // out-of-range error.
            return pages.size() > index ? pages.get(index).getView() : null;
        }
        return null;
    }

    @Test
    public void theRecommendTickerShowsTheHeadlinesAndOpensOne() {
        FragmentActivity main = login();
        // Each headline row is keyed by a fresh store id, which is also written as its `news_id`.
        String id = server.store.nextId();
        // `Map.of` takes at most ten pairs, and this row uses exactly ten, so another field would
        // need `Map.ofEntries`. The immutable map is copied into a LinkedHashMap so that the store
        // row can still be changed.
        server.store.table("home.news").put(id, new LinkedHashMap<>(Map.of("news_id", id, "title", "Port fees fall",
                "content", "<p>Port fees fall</p>", "news_type", "1", "news_type_name", "行业资讯", "type", 0,
                "user_id", "1", "post_date", System.currentTimeMillis(),
                "pic_urls", Arrays.asList("http://img.uploads.example/file/1"), "img_thumb", "http://img.uploads.example/file/1")));
        // The ticker is looked up inside the recommendation tab's view, so a headline shown
        // elsewhere on the home feed cannot satisfy the wait.
        View ticker = recommendTab(main).findViewById(R.id.ultra_viewpager_head);
        waitFor(() -> findText(ticker, "Port fees fall") != null);
        click(findText(ticker, "Port fees fall"));
        // Tapping a headline must start the headline detail screen.
        next(HeadLineDetailActivity.class);
    }

    @Test
    public void theMainScreenLeftWithBackIsNotKeptByTheRecommendTab() {
        FragmentActivity main = login();
        recommendTab(main);
        // Back on the main screen finishes it. The rest of the lifecycle is then driven by hand,
        // because no controller holds this activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Pause, stop and destroy are called in the order Android would use, so the fragment's
        // destroy code runs as it would on a device.
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);
        // The tab keeps its pager and tab layout in static fields. Both must be cleared on
        // destroy, so that no static reference keeps the destroyed screen alive.
        assertNull(RecommendFragment_V1.vp_recommend);
        assertNull(RecommendFragment_V1.tablayout);
    }

    // ---- publish a supply and browse supplies ----

    private final List<ActivityController<?>> forms = new ArrayList<>();

    /**
     * Runs after every test, including failed ones, so each form built in `form` is paused,
     * stopped and destroyed instead of leaking into the next test.
     */
    @After
    public void closeForms() {
        // Controllers are torn down in the order they were built. A test that built none leaves
        // the list empty and nothing happens.
        for (ActivityController<?> c : forms) c.pause().stop().destroy();
    }

    /** The publish hub, from the home tab's publish button. */
    private PublishActivity publishHub(FragmentActivity main) {
        // The publish button sits in the home tab, so the home tab is looked up first and the
        // click lands on its `iv_publish`.
        click(tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish));
        return next(PublishActivity.class);
    }

    /** The form the app started next, kept under a controller (the category comes back as a new intent). */
    private <T extends Activity> ActivityController<T> form(Class<T> type) {
        // Idling first lets the click's start request be recorded before the queue is read.
        idle();
        // `getNextStartedActivity` removes the intent from the queue, so a later `next` will not
        // see this start again.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // `setup` takes the form through create, start and resume with the captured intent.
        // Holding it under a controller is what lets `pickCategory` deliver the chosen category
        // through `newIntent`.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        forms.add(c);
        return c;
    }

    /** Picks a goods category level by level from the form's category row (R.id.layout_goods_type). */
    private void pickCategory(ActivityController<? extends Activity> c, String top, String sub) {
        // The form's category row opens the first level of the goods classification screen.
        click(c.get(), R.id.layout_goods_type);
        GoodsClassificationActivity classes = next(GoodsClassificationActivity.class);
        waitFor(() -> findText(classes.getWindow().getDecorView(), top) != null);
        // Choosing a top-level category opens a second classification screen for its
        // subcategories.
        clickRow(classes.getWindow().getDecorView(), top);
        GoodsClassificationActivity level2 = next(GoodsClassificationActivity.class);
        waitFor(() -> findText(level2.getWindow().getDecorView(), sub) != null);
        clickRow(level2.getWindow().getDecorView(), sub);
        // Choosing the subcategory starts one more classification screen. It is taken from the
        // queue here, so the form start that follows is the next intent in line.
        next(GoodsClassificationActivity.class);
        // The chosen category comes back as a start of the form, which can arrive late. The test
        // waits until something has been started.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // That start is handed to the existing form as a new intent, so the same form instance is
        // filled in and no second form is built.
        c.newIntent(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void publishingASupplyWithoutAPictureIsRefused() {
        // On the publish hub, the `layout_needs_service` row is the one that opens the supply
        // form.
        click(publishHub(login()), R.id.layout_needs_service);
        SupplyActivity form = next(SupplyActivity.class);
        type(form, R.id.et_title, "Cotton shirts");
        // A title is given but no picture, so the picture check is the one that must refuse the
        // form.
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.at_least_one_pic), lastToast());
        // The refusal happens before any request is sent, so the store stays empty.
        assertTrue(server.store.table("home.listing").isEmpty());
    }

    @Test
    public void publishedSupplyIsStoredAndListedUnderItsCategory() throws Exception {
        // Seeded under label "201", a different category from the one picked below, so that the
        // new list must leave it out.
        listing(2, "Phone cases", "label_sys_id", "201");
        FragmentActivity main = login();
        click(publishHub(main), R.id.layout_needs_service);
        ActivityController<SupplyActivity> c = form(SupplyActivity.class);
        SupplyActivity form = c.get();
        // Feeds the picture picker's result straight to the form, without opening the gallery, so
        // that the form holds one picture.
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        pickCategory(c, "服装鞋帽", "男装");
        // The two levels picked are shown joined by ">", top level first.
        assertEquals("服装鞋帽>男装", ((TextView) form.findViewById(R.id.tv_goods_type)).getText().toString());

        type(form, R.id.et_title, "Cotton shirts");
        type(form, R.id.et_price, "12");
        type(form, R.id.et_note, "White cotton shirts");
        type(form, R.id.et_number, "100");
        click(form, R.id.layout_deadline);
        // Accepting the deadline dialog with ok keeps the date it opened on, which is enough to
        // fill the field.
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);

        // The row is found by title because the store also holds the seeded "Phone cases" row.
        Map<String, Object> rec = server.store.table("home.listing").values().stream()
                .filter(m -> "Cotton shirts".equals(m.get("supply_title"))).findFirst().get();
        // The quantity typed into `et_number` ("100") is stored as `min_order`.
        assertEquals("100", rec.get("min_order"));
        // The category picked is stored as label "100", while the seeded row has "201". This
        // difference is what keeps "Phone cases" off the list checked below.
        assertEquals("100", rec.get("label_sys_id"));
        // The single picture from `picked(photo())` must be uploaded as exactly one entry in
        // `pics`.
        assertEquals(1, ((List<?>) rec.get("pics")).size());
        // After publishing, the form opens the supply list for the chosen category.
        SupplyListActivity list = next(SupplyListActivity.class);
        waitFor(() -> shownPage(list).contains("Cotton shirts"));
        // Only the page the list pager shows is read, because its other category pages stay alive
        // beside it.
        assertFalse(shownPage(list).contains("Phone cases"));
    }

    @Test
    public void theSuppliedGoodsArePickedFromMyGoods() {
        FragmentActivity main = login();
        // The goods row must belong to the logged-in account, or it would not appear under that
        // user's goods.
        String alice = server.store.userByAccount("alice").userid;
        server.store.table("mine.goods").put("g1", new LinkedHashMap<>(Map.of("product_id", "g1", "user_id", alice,
                "product_category", "Shirts", "product_goods_type", "101", "product_name", "Linen shirt",
                "pictures", new ArrayList<String>(), "product_isgrounding", "1")));
        click(publishHub(main), R.id.layout_needs_service);
        SupplyActivity form = next(SupplyActivity.class);
        click(form, R.id.layout_add);
        // `peek` leaves the intent in the queue so that `next` can still find it. The intent is
        // kept as the request to answer later.
        Intent request = shadowOf(app()).peekNextStartedActivity();
        SelectGoodsSupplyActivity goods = next(SelectGoodsSupplyActivity.class);
        waitFor(() -> describe(goods).contains("Linen shirt"));
        // Confirming with nothing selected must toast and leave the picker open.
        click(goods, R.id.tv_ok);
        assertEquals(goods.getString(R.string.please_select_goods), lastToast());
        clickRow(goods.getWindow().getDecorView(), "Linen shirt");
        click(goods, R.id.tv_ok);
        assertTrue(goods.isFinishing());
        // The picker's result code and intent are handed to the form as the answer to the recorded
        // request, as the system would do when the picker finishes.
        shadowOf(form).receiveResult(request, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        // The chosen goods' name replaces the add row's text.
        assertEquals("Linen shirt", ((TextView) form.findViewById(R.id.tv_add)).getText().toString());
    }

    @Test
    public void goodsFoundBySearchComeBackWithTheirOwnType() {
        FragmentActivity main = login();
        String alice = server.store.userByAccount("alice").userid;
        server.store.table("mine.goods").put("g1", new LinkedHashMap<>(Map.of("product_id", "g1", "user_id", alice,
                "product_category", "Shirts", "product_goods_type", "101", "product_name", "Linen shirt",
                "pictures", new ArrayList<String>(), "product_isgrounding", "1")));
        // A second goods row whose type "102" differs from the first one's "101". Only the search
        // can bring it up, and only its own type may come back.
        server.store.table("mine.goods").put("g2", new LinkedHashMap<>(Map.of("product_id", "g2", "user_id", alice,
                "product_category", "Cups", "product_goods_type", "102", "product_name", "Ceramic mug",
                "pictures", new ArrayList<String>(), "product_isgrounding", "1")));
        click(publishHub(main), R.id.layout_needs_service);
        SupplyActivity form = next(SupplyActivity.class);
        click(form, R.id.layout_add);
        SelectGoodsSupplyActivity goods = next(SelectGoodsSupplyActivity.class);
        waitFor(() -> describe(goods).contains("Linen shirt"));
        // Typing "mug" narrows the list to "Ceramic mug" (g2).
        type(goods, R.id.et_search, "mug");
        waitFor(() -> describe(goods).contains("Ceramic mug"));
        clickRow(goods.getWindow().getDecorView(), "Ceramic mug");
        click(goods, R.id.tv_ok);
        assertEquals("g2", shadowOf(goods).getResultIntent().getStringExtra("product_id"));
        // The value is compared through `String.valueOf`, so the check holds whether the extra was
        // put as a string or as a number.
        assertEquals("102", String.valueOf(shadowOf(goods).getResultIntent().getExtras().get("type_id")));
    }

    // ---- favourites ----

    @Test
    public void favouritesFromTheDetailScreensAreListedAndCancelled() {
        // The supply description and the demand remark are distinct texts, so that each detail
        // screen's wait proves the right record loaded.
        listing(2, "Cotton shirts", "supply_descript", "white");
        listing(1, "Steel pipes", "remark", "50 tons");
        FragmentActivity main = login();
        View recommend = allPage(main);
        waitFor(() -> findText(recommend, "Cotton shirts") != null && findText(recommend, "Steel pipes") != null);
        clickRow(recommend, "Cotton shirts");
        SupplyDetailActivity supply = next(SupplyDetailActivity.class);
        waitFor(() -> describe(supply).contains("white"));
        // The collect button on the supply detail stores a favourite under the logged-in user.
        click(supply, R.id.rl_conllection);
        // The recommendation page is still in the view tree behind the detail, so its second row
        // can be tapped directly.
        clickRow(recommend, "Steel pipes");
        DemandDetailActivity demand = next(DemandDetailActivity.class);
        waitFor(() -> describe(demand).contains("50 tons"));
        click(demand, R.id.rl_conllection);
        // Favourites are kept in a table named after the user id, so the live map can be polled
        // for its size.
        Map<String, Map<String, Object>> collected = server.store.table("home.collect." + server.store.userByAccount("alice").userid);
        waitFor(() -> collected.size() == 2);

        View mine = mineTab(main);
        // The mine tab's collection counter must reflect both favourites.
        waitFor(() -> "2".equals(((TextView) mine.findViewById(R.id.tv_collection_count)).getText().toString()));
        com.veldador.sxyx.testing.MineGrid.open(main, "我的收藏"); // scrolls the grid to the icon
        MyFavouriteActivity favourites = next(MyFavouriteActivity.class);
        waitFor(() -> describe(favourites).contains("Cotton shirts") && describe(favourites).contains("Steel pipes"));
        // Edit mode makes rows selectable. Tapping "Steel pipes" selects it, and cancel removes
        // the selected favourites.
        click(favourites, R.id.tv_edit);
        clickRow(favourites.getWindow().getDecorView(), "Steel pipes");
        click(favourites, R.id.tv_cancel);
        // The wait needs both the store and the screen to drop the row, so a screen that refreshes
        // late still fails the check.
        waitFor(() -> collected.size() == 1 && !describe(favourites).contains("Steel pipes"));
        assertTrue(describe(favourites).contains("Cotton shirts"));
    }

    @Test
    public void theSellerIsContactedFromTheSupplyDetail() {
        // The listing is seeded under the test's default `owner`, the seller the chat must
        // address.
        listing(2, "Cotton shirts", "supply_descript", "white");
        FragmentActivity main = login();
        View recommend = allPage(main);
        waitFor(() -> findText(recommend, "Cotton shirts") != null);
        clickRow(recommend, "Cotton shirts");
        SupplyDetailActivity detail = next(SupplyDetailActivity.class);
        waitFor(() -> describe(detail).contains("white"));
        click(detail, R.id.rl_chat);
        // The chat start is only peeked, not consumed, because the test checks the intent's extras
        // and never opens the chat screen.
        Intent chat = shadowOf(app()).peekNextStartedActivity();
        assertEquals(com.veldador.sxyx.Activity.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to the listing owner's user id and shows the name "bob".
        assertEquals(owner.userid, chat.getStringExtra("uid"));
        assertEquals("bob", chat.getStringExtra("name"));
    }

    // ---- my publications ----

    @Test
    public void aClosedPublicationMovesToCompletedAndIsDeletedThere() {
        FragmentActivity main = login();
        // `owner` is switched to the logged-in account before the next `listing`, so the seeded
        // row belongs to this user and shows under My publications.
        owner = server.store.userByAccount("alice");
        listing(1, "Steel pipes", "post_number", "50");
        ManagementPublishActivity manage = myPublications(main);
        // both tabs have loaded: the open one shows it, the completed one is empty
        waitFor(() -> describe(manage).contains("Steel pipes")
                && texts(manage.getWindow().getDecorView()).contains(manage.getString(R.string.management_publish_empty)));
        // The close button is found by its text among the open tab's rows.
        View close = findText(manage.getWindow().getDecorView(), manage.getString(R.string.close_word));
        assertNotNull(close);
        click(close);
        // A confirmation dialog is accepted only if one is showing, so the test holds whether or
        // not closing asks first.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickDialogButton(manage.getString(R.string.ok));
        }
        // `Boolean.TRUE.equals` is false while the flag is still missing, so the wait keeps
        // polling until the close is stored.
        waitFor(() -> Boolean.TRUE.equals(onlyListing().get("closed")));

        // it is now under the completed tab, where it can be deleted
        View page = completedPage(manage, "Steel pipes");
        // The delete button belongs to the completed page's row, so it is looked up inside that
        // page.
        click(page.findViewById(R.id.btn_delete));
        clickDialogButton(manage.getString(R.string.ok));
        // Deleting removes the row from the store outright, not just from the list.
        waitFor(() -> server.store.table("home.listing").isEmpty());
    }

    /** The completed tab of My publications, tapped and slid in, once it shows the title. */
    private View completedPage(ManagementPublishActivity manage, String title) {
        // Tab 1 is the completed tab. Its button is tapped and the pager slid to page 1, just as a
        // user would tap and swipe.
        slideTo(((com.google.android.material.tabs.TabLayout) manage.findViewById(R.id.tablayout)).getTabAt(1).view, manage.findViewById(R.id.vp_demand), 1);
        waitFor(() -> shownPage(manage).contains(title));
        // a page shown loads its list again (and the completed one on a close too): let the answers land
        allAnswered();
        // The page view is read only after the answers have landed, so the rows the caller taps
        // are the final ones.
        return shownPageView(manage);
    }

    @Test
    public void aClosedPublicationEditedAgainIsOpenAgain() {
        FragmentActivity main = login();
        owner = server.store.userByAccount("alice");
        String id = listing(1, "Steel pipes", "post_number", "50");
        // The flag is set in the store before the screen opens, so the listing starts under the
        // completed tab.
        server.store.table("home.listing").get(id).put("closed", true);
        ManagementPublishActivity manage = myPublications(main);
        View page = completedPage(manage, "Steel pipes");
        click(page.findViewById(R.id.btn_re_edit));
        // Editing it again must clear `closed` to false and take the row off the completed page.
        waitFor(() -> Boolean.FALSE.equals(onlyListing().get("closed")) && !shownPage(manage).contains("Steel pipes"));
        assertEquals(manage.getString(R.string.publish_success), lastToast());
    }

    /** My publications, from its icon, which is put on the mine grid first. */
    private ManagementPublishActivity myPublications(FragmentActivity main) {
        // The mine grid does not show the publications icon until it is added through edit mode.
        View mine = mineTab(main);
        // This enters edit mode, picks the "发布管理" module and confirms with complete, in that
        // order.
        clickRow(mine, main.getString(R.string.edit_module));
        clickRow(mine, "发布管理");
        clickRow(mine, main.getString(R.string.complete));
        allAnswered(); // the choice is saved and the grid loaded again
        // The wait is for the rebuilt grid, because the saved choice makes the grid load again.
        waitFor(() -> findText(mine, main.getString(R.string.edit_module)) != null);
        com.veldador.sxyx.testing.MineGrid.open(main, "发布管理"); // scrolls the grid to the icon
        return next(ManagementPublishActivity.class);
    }

    @Test
    public void editingAPublishedDemandUpdatesIt() {
        FragmentActivity main = login();
        owner = server.store.userByAccount("alice");
        // Every field the demand form needs to publish again is seeded, so only the title changed
        // below decides the result.
        String id = listing(1, "Steel pipes", "remark", "50 tons", "post_number", "50", "label_sys_id", "100",
                "product_type_one", "服装鞋帽", "deliveryTime", "2030-01-01");
        ManagementPublishActivity manage = myPublications(main);
        waitFor(() -> describe(manage).contains("Steel pipes"));
        click(manage.findViewById(R.id.btn_edit));
        DemandActivity form = next(DemandActivity.class);
        // The note field fills only once the form has loaded the listing, so the title is not
        // typed before that.
        waitFor(() -> "50 tons".equals(((TextView) form.findViewById(R.id.et_note)).getText().toString()));
        type(form, R.id.et_title, "Seamless steel pipes");
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);
        // An edit must update the same row, not add a second one.
        assertEquals(1, server.store.table("home.listing").size());
        assertEquals("Seamless steel pipes", server.store.table("home.listing").get(id).get("post_title"));
        // The picture list must equal exactly this single entry, so editing the title neither
        // drops nor adds pictures.
        assertEquals(Arrays.asList("http://img.demo-shop.example/file/1"), server.store.table("home.listing").get(id).get("pics"));
    }

    // ---- the publish forms ----

    private File photo() throws Exception {
        // The file is written into the app's cache directory and is overwritten on each call.
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four bytes are enough to make the file exist and not be empty. Nothing in this file
            // reads its content as an image.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return photo;
    }

    private Intent picked(File photo) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        // The mime type is derived from the file name, so the ".jpg" name decides the media kind
        // the form sees.
        media.add(new LocalMedia(photo.getAbsolutePath(), com.luck.picture.lib.config.PictureMimeType.fromFileName(photo.getName())));
        // The result intent carries the media list under the picture selector's own result key, as
        // the real picker would.
        return new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT_MEDIA, media);
    }

    /** Picks a service type on the type screen the publish hub opened. */
    private void pickServiceType(String name) {
        // The publish hub opens the service type screen first, and the form follows only after a
        // type is picked.
        ServiceTypeActivity types = next(ServiceTypeActivity.class);
        // Types arrive asynchronously, so the row is awaited before it is tapped.
        waitFor(() -> findText(types.getWindow().getDecorView(), name) != null);
        clickRow(types.getWindow().getDecorView(), name);
    }

    // ---- publish a service, its list and its detail ----

    @Test
    public void publishedServiceNeedsAMobileNumberAndIsListedUnderItsType() throws Exception {
        // A kind-4 row under type "21" that the new service's list must leave out.
        listing(4, "Need a customs broker", "service_type_id", "21");
        FragmentActivity main = login();
        // On the publish hub, the `layout_supply_goods` row leads to the service type picker and
        // then the service form.
        click(publishHub(main), R.id.layout_supply_goods);
        pickServiceType("海运");
        ServiceActivity form = next(ServiceActivity.class);
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        type(form, R.id.et_title, "Sea freight weekly");
        type(form, R.id.et_note, "Shanghai to Hamburg every Monday");
        // "12345" is too short, so the phone check below must refuse the form.
        type(form, R.id.et_contact, "12345");
        allAnswered(); // the form's default pictures come in late and push the date row down
        click(form, R.id.layout_data);
        clickDialogButton(form.getString(R.string.ok));
        // Accepting the pay type dialog with ok picks the choice it opened on. The store below
        // expects `single_fixed_price`.
        click(form, R.id.layout_pay_type);
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.phone_format_invalid), lastToast());
        // The refused form sends nothing, so only the seeded row is there.
        assertEquals(1, server.store.table("home.listing").size());

        // An 11-digit number passes the phone check.
        type(form, R.id.et_contact, "13800000009");
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);
        Map<String, Object> rec = server.store.table("home.listing").values().stream()
                .filter(m -> "Sea freight weekly".equals(m.get("title"))).findFirst().get();
        // A published service is stored as kind 3, and the "海运" type is stored as "11".
        assertEquals(3, rec.get("kind"));
        assertEquals("11", rec.get("service_type_id"));
        assertEquals("13800000009", rec.get("phone"));
        assertEquals(form.getString(R.string.single_fixed_price), rec.get("pay_type"));

        // After publishing, the form opens the service list for its type.
        ServiceListActivity list = next(ServiceListActivity.class);
        waitFor(() -> shownPage(list).contains("Sea freight weekly"));
        assertFalse(shownPage(list).contains("Need a customs broker"));
        // Tapping the new row on the shown page must open its detail with the note typed into the
        // form.
        clickRow(shownPageView(list), "Sea freight weekly");
        ServiceDetailActivity detail = next(ServiceDetailActivity.class);
        waitFor(() -> describe(detail).contains("Shanghai to Hamburg every Monday"));
    }

    @Test
    public void aListingRemovedSinceTheListLoadedIsReportedMissing() {
        // The returned id is kept so the row can be removed from the store after the list has
        // shown it.
        String id = listing(3, "Sea freight weekly", "remark", "Shanghai to Hamburg", "service_type_id", "11");
        FragmentActivity main = login();
        View recommend = allPage(main);
        waitFor(() -> findText(recommend, "Sea freight weekly") != null);
        // The row is removed while the list still shows it, so the detail's request finds no
        // record.
        server.store.table("home.listing").remove(id);
        clickRow(recommend, "Sea freight weekly");
        next(ServiceDetailActivity.class);
        // The detail screen must report the missing record with this toast text.
        waitFor(() -> "信息不存在".equals(lastToast()));
    }

    // ---- publish a demand, its list and its detail ----

    @Test
    public void publishingADemandWithoutATitleIsRefused() throws Exception {
        // On the publish hub, the `layout_supply_service` row opens the demand form.
        click(publishHub(login()), R.id.layout_supply_service);
        DemandActivity form = next(DemandActivity.class);
        // A picture is given first, so that the missing title is the check that refuses the form.
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.input_title), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());
    }

    @Test
    public void publishedDemandIsListedUnderItsCategoryAndOpens() throws Exception {
        // Two rows under labels "102" and "201". The new demand is stored as "200", so neither may
        // show on its list.
        listing(1, "Cotton socks", "label_sys_id", "102");
        listing(2, "Phone cases", "label_sys_id", "201");
        FragmentActivity main = login();
        click(publishHub(main), R.id.layout_supply_service);
        ActivityController<DemandActivity> c = form(DemandActivity.class);
        DemandActivity form = c.get();
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        pickCategory(c, "电子产品", "手机配件");
        type(form, R.id.et_title, "Phone chargers");
        type(form, R.id.et_note, "USB-C chargers, 20 W");
        // The quantity typed into `et_number` is stored as `post_number` for a demand.
        type(form, R.id.et_number, "500");
        click(form, R.id.layout_data);
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);
        Map<String, Object> rec = server.store.table("home.listing").values().stream()
                .filter(m -> "Phone chargers".equals(m.get("post_title"))).findFirst().get();
        // The picked "电子产品>手机配件" category is stored as label "200".
        assertEquals("200", rec.get("label_sys_id"));
        assertEquals("500", rec.get("post_number"));

        DemandListActivity list = next(DemandListActivity.class);
        waitFor(() -> shownPage(list).contains("Phone chargers"));
        assertFalse(shownPage(list).contains("Phone cases"));
        assertFalse(shownPage(list).contains("Cotton socks"));
        clickRow(shownPageView(list), "Phone chargers");
        DemandDetailActivity detail = next(DemandDetailActivity.class);
        waitFor(() -> describe(detail).contains("USB-C chargers, 20 W"));
    }

    @Test
    public void tradeTermsNeedABudgetAndTakeASearchedPort() {
        click(publishHub(login()), R.id.layout_supply_service);
        DemandActivity form = next(DemandActivity.class);
        // The trade terms screen is reached from the demand form's trade row.
        click(form, R.id.layout_trade);
        TradeTypeActivity trade = next(TradeTypeActivity.class);
        // Confirming without a budget must toast and keep the screen open.
        click(trade, R.id.tv_ok);
        assertEquals(trade.getString(R.string.please_input_budget), lastToast());
        assertFalse(trade.isFinishing());

        click(trade, R.id.layout_start);
        // The port request is peeked so it can be answered once the port list finishes.
        Intent portRequest = shadowOf(app()).peekNextStartedActivity();
        ChoosePortActivity ports = next(ChoosePortActivity.class);
        waitFor(() -> describe(ports).contains("HAMBURG") && describe(ports).contains("NINGBO"));
        EditText search = ports.findViewById(R.id.et_search);
        // The search runs on the keyboard's search action, not on typing, so both steps are
        // needed.
        search.setText("HAM");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "NINGBO" disappearing shows the filter has been applied.
        waitFor(() -> !describe(ports).contains("NINGBO"));
        // The first `tv_name` in the filtered list is read, and must be a HAMBURG port.
        String hamburg = ((TextView) ports.findViewById(R.id.tv_name)).getText().toString();
        assertTrue(hamburg.contains("HAMBURG"));
        clickRow(ports.getWindow().getDecorView(), hamburg);
        assertTrue(ports.isFinishing());
        // The port list's result is handed to the trade screen as the answer to its request, and
        // the start field must then name the port.
        shadowOf(trade).receiveResult(portRequest, shadowOf(ports).getResultCode(), shadowOf(ports).getResultIntent());
        assertTrue(((TextView) trade.findViewById(R.id.tv_start)).getText().toString().contains("HAMBURG"));
    }

    @Test
    public void aCategoryFoundBySearchFillsTheDemandForm() {
        click(publishHub(login()), R.id.layout_supply_service);
        ActivityController<DemandActivity> c = form(DemandActivity.class);
        click(c.get(), R.id.layout_goods_type);
        GoodsClassificationActivity classes = next(GoodsClassificationActivity.class);
        click(classes, R.id.layout_search);
        // The search opens as a dialog, so its views are read from the latest dialog, not from the
        // activity.
        Dialog search = ShadowDialog.getLatestDialog();
        // the dialog searches the category tree once it has come (a fresh process has none cached)
        allAnswered();
        ((EditText) search.findViewById(R.id.et_search)).setText("手机");
        // Searching "手机" must list "手机配件" and leave out unrelated categories such as "男装".
        waitFor(() -> texts(search.findViewById(R.id.rv_search)).contains("手机配件"));
        assertFalse(texts(search.findViewById(R.id.rv_search)).contains("男装"));
        // The first result row is tapped. After the wait it holds the matching category.
        View row = ((RecyclerView) search.findViewById(R.id.rv_search)).getChildAt(0);
        click(row);
        // As in `pickCategory`, the chosen category restarts the form, and that intent is
        // delivered to the existing form.
        c.newIntent(shadowOf(app()).getNextStartedActivity());
        assertTrue(((TextView) c.get().findViewById(R.id.tv_goods_type)).getText().toString().contains("手机配件"));
    }

    // ---- publish a service need, its list and its detail ----

    @Test
    public void publishingAServiceNeedWithoutAContactIsRefused() throws Exception {
        click(publishHub(login()), R.id.layout_needs_goods);
        // The type screen's "进口报关" row is stored as service type "21".
        pickServiceType("进口报关");
        ServiceDemandActivity form = next(ServiceDemandActivity.class);
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        type(form, R.id.et_title, "Need a customs broker");
        type(form, R.id.et_note, "Import of machine parts");
        // Title, note and picture are filled but no contact, so the contact check refuses the
        // form.
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.please_input_contact), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());
    }

    @Test
    public void publishedServiceNeedIsListedUnderItsTypeAndOpens() throws Exception {
        // A kind-3 service with the same type "21". Leaving it off the service need list shows
        // that lists are split by kind as well as by type.
        listing(3, "Customs clearance offered", "service_type_id", "21");
        FragmentActivity main = login();
        click(publishHub(main), R.id.layout_needs_goods);
        pickServiceType("进口报关");
        ServiceDemandActivity form = next(ServiceDemandActivity.class);
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        type(form, R.id.et_title, "Need a customs broker");
        type(form, R.id.et_note, "Import of machine parts");
        type(form, R.id.et_contact, "13800000009");
        // Pending answers are let land before the date row is tapped, as in the service form test.
        allAnswered();
        click(form, R.id.layout_data);
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);
        Map<String, Object> rec = server.store.table("home.listing").values().stream()
                .filter(m -> "Need a customs broker".equals(m.get("title"))).findFirst().get();
        // A published service need is stored as kind 4.
        assertEquals(4, rec.get("kind"));
        assertEquals("21", rec.get("service_type_id"));

        // After publishing, the form opens the service need list for its type.
        ServiceDemandListActivity list = next(ServiceDemandListActivity.class);
        waitFor(() -> shownPage(list).contains("Need a customs broker"));
        assertFalse(shownPage(list).contains("Customs clearance offered"));
        clickRow(shownPageView(list), "Need a customs broker");
        ServiceDemandDetailActivity detail = next(ServiceDemandDetailActivity.class);
        waitFor(() -> describe(detail).contains("Import of machine parts"));
    }

    @Test
    public void anEmploymentNeedAsksForTheJobAndAnEmail() throws Exception {
        click(publishHub(login()), R.id.layout_needs_goods);
        // The "招聘" type is stored as "16" and shows the job block, which the form otherwise hides.
        pickServiceType("招聘");
        ServiceDemandActivity form = next(ServiceDemandActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_job).getVisibility());
        form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(photo()));
        type(form, R.id.et_title, "Hiring a customs clerk");
        type(form, R.id.et_note, "Two years of experience");
        type(form, R.id.et_contact, "13800000009");
        allAnswered();
        click(form, R.id.layout_data);
        clickDialogButton(form.getString(R.string.ok));
        click(form, R.id.tv_publish);
        // With a job type chosen, the job field is checked first and the email field next. Each
        // refusal keeps the store empty.
        assertEquals(form.getString(R.string.please_input_job), lastToast());
        type(form, R.id.et_job, "Customs clerk");
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.please_input_email), lastToast());
        assertTrue(server.store.table("home.listing").isEmpty());

        type(form, R.id.et_email, "hr@example.com");
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);
        Map<String, Object> rec = onlyListing();
        // The type and both extra fields are stored on the one row `onlyListing` allows.
        assertEquals("16", rec.get("service_type_id"));
        assertEquals("Customs clerk", rec.get("job"));
        assertEquals("hr@example.com", rec.get("email"));
    }

    // ---- booking a hot service ----

    @Test
    public void bookingNeedsAServiceTypeAndIsStored() {
        // A kind-3 service under type "1" is seeded before login, so the home feed loads with it.
        listing(3, "Sea freight weekly", "service_type_id", "1");
        FragmentActivity main = login();
        // The booking card sits far down the home feed and is bound only once it is scrolled near.
        RecyclerView rows = tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home);
        waitFor(() -> {
            // Each attempt scrolls to position 11 and idles the main looper for 50 ms, so the feed
            // can bind the card before it is checked.
            rows.scrollToPosition(11);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return rows.findViewById(R.id.btn_appointment) != null;
        });
        // Booking before a service type is chosen must be refused with this toast.
        click(rows.findViewById(R.id.btn_appointment));
        assertEquals(main.getString(R.string.toast_need_service), lastToast());

        // The service field opens a dialog of service types, found by its "物流服务" row.
        click(rows.findViewById(R.id.et_service));
        waitFor(() -> dialogShowing("物流服务") != null);
        clickRow(dialogShowing("物流服务"), "物流服务");
        ((EditText) rows.findViewById(R.id.et_phone)).setText("13800000009");
        ((EditText) rows.findViewById(R.id.et_name)).setText("Alice");
        click(rows.findViewById(R.id.btn_appointment));
        // The booking is stored asynchronously, so the test waits for exactly one row.
        waitFor(() -> server.store.table("home.booking").size() == 1);
        Map<String, Object> b = server.store.table("home.booking").values().iterator().next();
        // The chosen service type is stored as `trade_type`.
        assertEquals("物流服务", b.get("trade_type"));
        assertEquals("13800000009", b.get("phone"));
    }

    // ---- my demands / my services (old generation; nothing in the built program opens them) ----

    @Test
    public void myDemandsAreSplitIntoOpenAndClosedAndOpenTheirDetail() {
        FragmentActivity main = login();
        owner = server.store.userByAccount("alice");
        listing(1, "Steel pipes", "remark", "50 tons");
        // A second demand is stored as closed, and a kind-3 service is added, so that each of the
        // two tabs must filter by both kind and state.
        server.store.table("home.listing").get(listing(1, "Copper wire")).put("closed", true);
        listing(3, "Sea freight weekly");
        // This screen lives in another package and uses the support library's fragment classes,
        // unlike the rest of the file.
        com.veldador.sxyx.activity.mine.MyDemandActivity.start(main);
        android.support.v4.app.FragmentActivity mine = next(com.veldador.sxyx.activity.mine.MyDemandActivity.class);
        android.support.v4.app.FragmentManager fm = mine.getSupportFragmentManager();
        // Fragment 0 is the open tab and fragment 1 the closed one. Both must exist and have
        // loaded their rows before anything is checked.
        waitFor(() -> fm.getFragments().size() == 2 && fm.getFragments().get(1).getView() != null
                && texts(fm.getFragments().get(0).getView()).contains("Steel pipes")
                && texts(fm.getFragments().get(1).getView()).contains("Copper wire"));
        String open = texts(fm.getFragments().get(0).getView());
        // The open tab must hold neither the closed demand nor the service.
        assertFalse(open.contains("Copper wire"));
        assertFalse(open.contains("Sea freight weekly"));
        android.widget.ListView rows = fm.getFragments().get(0).getView().findViewById(R.id.lv_listing);
        // The first row of the open list is clicked as an item, which must open its demand detail.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DemandDetailActivity detail = next(DemandDetailActivity.class);
        waitFor(() -> describe(detail).contains("50 tons"));
    }

    // ---- goods types ----

    @Test
    public void pickedGoodsTypesAreHandedBack() {
        FragmentActivity main = login();
        // The picker starts with an empty list of chosen types.
        GoodsTypeActivity.start(main, new ArrayList<>(), 7, 2);
        GoodsTypeActivity types = next(GoodsTypeActivity.class);
        waitFor(() -> findText(types.getWindow().getDecorView(), "男装") != null);
        click(findText(types.getWindow().getDecorView(), "男装"));
        // Two types are ticked in this order, and the result keeps that order.
        click(findText(types.getWindow().getDecorView(), "女装"));
        click(types, R.id.tv_ok);
        assertTrue(types.isFinishing());
        // The chosen types come back as a parcelable list under "TypeInfo".
        ArrayList<GoodsTypeActivity.GoodsTypeInfo> picked = shadowOf(types).getResultIntent().getParcelableArrayListExtra("TypeInfo");
        assertEquals(2, picked.size());
        assertEquals("男装", picked.get(0).type);
    }

    // ---- from the home feed ----

    /**
     * Flings the home feed to a section (its position in the feed) and taps the row of its ticker
     * (the line under the section's title) that shows the text.
     */
    private void tapTickerRow(FragmentActivity main, int position, String text) {
        // The feed binds a section only once it is scrolled near, so each attempt scrolls and
        // idles before looking.
        RecyclerView feed = tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home);
        waitFor(() -> {
            feed.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder h = feed.findViewHolderForAdapterPosition(position);
            // The wait ends only when the row text is on the ticker page currently in view, not
            // just on a page held off screen.
            return h != null && shownRow(h.itemView, text) != null;
        });
        // Late answers can rebind the section, so they are let land first.
        allAnswered();
        // The holder is looked up again, because the one seen inside the wait may have been
        // rebound since.
        clickRow(shownRow(feed.findViewHolderForAdapterPosition(position).itemView, text), text);
    }

    /** The text on the page a section's ticker shows (its other pages wait beside it), or null. */
    private static View shownRow(View section, String text) {
        // The section's ticker wraps a plain ViewPager, and its child pages are searched directly.
        androidx.viewpager.widget.ViewPager pager = tickerOf(section).getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page in view is the one whose left edge equals the pager's horizontal scroll.
            // For example, with pages at 0 and 1080 and scrollX 1080, only the second page counts.
            if (page.getLeft() == pager.getScrollX() && findText(page, text) != null) return findText(page, text);
        }
        return null;
    }

    /**
     * A depth-first search that returns the view itself if it is the ticker, otherwise the first
     * ticker found among its descendants, or null.
     */
    private static com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager tickerOf(View v) {
        if (v instanceof com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager) return (com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager) v;
        // The loop condition checks for a ViewGroup on every pass, so a leaf view skips the loop
        // and returns null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager t = tickerOf(((android.view.ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** The headline ticker of the home feed turns on after its section was scrolled off and back. */
    @Test
    public void theHomeHeadlineTickerTurnsAgainAfterBeingScrolledBack() {
        // Three headlines are seeded, so the ticker has three pages to turn through.
        for (String t : new String[]{"Port fees fall", "Freight rates rise", "New customs rules"}) {
            String id = server.store.nextId();
            server.store.table("home.news").put(id, new LinkedHashMap<>(Map.of("news_id", id, "title", t,
                    "content", "<p>" + t + "</p>", "news_type", "1", "news_type_name", "行业资讯", "type", 0,
                    "user_id", "1", "post_date", System.currentTimeMillis(),
                    "pic_urls", Arrays.asList("http://img.uploads.example/file/1"), "img_thumb", "http://img.uploads.example/file/1")));
        }
        RecyclerView feed = tab(login(), HomeFragment_V4.class).findViewById(R.id.rv_home);
        // Position 1 of the home feed holds the headline section. The wait ends once its ticker
        // adapter has all three headlines.
        waitFor(() -> feed.findViewHolderForAdapterPosition(1) != null && tickerOf(feed.findViewHolderForAdapterPosition(1).itemView).getAdapter().getCount() == 3);
        allAnswered();
        com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager ticker = tickerOf(feed.findViewHolderForAdapterPosition(1).itemView);
        // Scrolling two screen heights down takes the section off screen, and the assertion checks
        // that its ticker has been detached.
        feed.scrollBy(0, feed.getHeight() * 2);
        idle();
        assertFalse(ticker.isAttachedToWindow());
        // Scrolling three heights back up overshoots the two scrolled down, so the feed stops at
        // its top with the section attached again.
        feed.scrollBy(0, -feed.getHeight() * 3);
        idle();
        // The page shown just after coming back is the baseline for the turn.
        int shown = ticker.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // After 3.1 s the ticker must have moved exactly one page, wrapping at the end. For
        // example, showing item 2 expects item 0, since (2 + 1) % 3 = 0.
        assertEquals((shown + 1) % 3, ticker.getCurrentItem());
    }

    @Test
    public void aDemandInTheHomeTickerOpensAndIsQuotedFromMyOffer() throws Exception {
        // A purchasing record with id "701". The demand below points at it through
        // `temp_product_id`, and the quote must carry the same id.
        server.store.table(standin.server.OrderStatisticsRoutes.PURCHASING).put("701", new LinkedHashMap<>(Map.of("id", "701",
                "name", "Steel pipes", "temp_order_id", "9701", "color", "grey", "material", "steel", "size", "DN50", "unit", "t",
                "package", "bundle", "quantity", "50", "box_quantity", "1")));
        listing(1, "Steel pipes", "remark", "50 tons", "temp_product_id", "701");
        FragmentActivity main = login();
        // Position 7 of the home feed is the section whose ticker lists this demand.
        tapTickerRow(main, 7, "Steel pipes");
        DemandDetailActivity detail = next(DemandDetailActivity.class);
        // The my-offer button appears only once the detail has loaded, so the test waits until it
        // is shown.
        waitFor(() -> detail.findViewById(R.id.my_offer).isShown());
        click(detail, R.id.my_offer);
        com.veldador.sxyx.activity.purchase_price.MyOfferActivity offer = next(com.veldador.sxyx.activity.purchase_price.MyOfferActivity.class);
        // The offer screen shows the purchasing record's name once it has loaded.
        waitFor(() -> "Steel pipes".equals(((TextView) offer.findViewById(R.id.tv_purchase3)).getText().toString()));
        allAnswered();
        // a photo ticked in the gallery is uploaded with the quote
        java.nio.file.Files.copy(photo("pipes.jpg").toPath(), new File(PictureSelectorActivity.mediaDir(app()), "pipes.jpg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Tapping the photo slot opens the picture selector. Its start is peeked so the result can
        // be answered later.
        click(offer, R.id.iv_photo);
        Intent pick = shadowOf(app()).peekNextStartedActivity();
        PictureSelectorActivity gallery = next(PictureSelectorActivity.class);
        // The gallery lists files by name, and the parent of the name text is taken as the list to
        // click in.
        android.widget.ListView shots = (android.widget.ListView) findText(gallery.getWindow().getDecorView(), "pipes.jpg").getParent();
        shots.performItemClick(findText(shots, "pipes.jpg"), 0, 0);
        click(findText(gallery.getWindow().getDecorView(), "完成"));
        // The gallery's result is handed to the offer screen as the answer to its request.
        shadowOf(offer).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        allAnswered();
        // 保存 keeps the quote as a draft, which comes back when my offer is opened again
        type(offer, R.id.et_money, "800");
        click(findText(offer.getWindow().getDecorView(), "保存"));
        waitFor(offer::isFinishing);
        assertEquals("保存成功", lastToast());
        // Only one quote exists at this point, so the first value is the draft just saved.
        Map<String, Object> quote = server.store.table(standin.server.OrderStatisticsRoutes.QUOTES).values().iterator().next();
        // A draft is stored with `onlysave` "0".
        assertEquals("0", quote.get("onlysave"));
        // The quote's `img` must be a key of the store's file table, so the photo was uploaded
        // before the quote was saved.
        assertTrue(server.store.table(standin.server.Store.FILES).containsKey(quote.get("img")));
        // The detail screen is still alive behind the closed offer screen, so its button can be
        // tapped again.
        click(detail, R.id.my_offer);
        com.veldador.sxyx.activity.purchase_price.MyOfferActivity again = next(com.veldador.sxyx.activity.purchase_price.MyOfferActivity.class);
        waitFor(() -> "800".equals(((TextView) again.findViewById(R.id.et_money)).getText().toString()));
        // the draft's photo shows again, loaded from where it was uploaded
        android.widget.GridView photos = again.findViewById(R.id.photos);
        // The draft's one photo must be bound and loaded before its size is checked.
        waitFor(() -> photos.getChildCount() == 1 && loaded(photos.getChildAt(0).findViewById(R.id.fiv)));
        // Three photos must fit in one row, so one photo's width may be at most a third of the
        // grid's width.
        assertTrue(photos.getChildAt(0).getWidth() * 3 <= photos.getWidth()); // three photos to a row
        allAnswered();
        type(again, R.id.et_money, "900");
        // Confirming sends the quote for real.
        click(again, R.id.tv_confirm);
        waitFor(again::isFinishing);
        // Confirming must update the draft, not add a second quote.
        assertEquals(1, server.store.table(standin.server.OrderStatisticsRoutes.QUOTES).size());
        // These checks read the row fetched before confirming. They pass only if the store updated
        // that same row in place, with `onlysave` turning "1".
        assertEquals("701", quote.get("temp_pro_id"));
        assertEquals("900", quote.get("buy_price"));
        assertEquals("1", quote.get("onlysave"));
    }

    /** The list of the page a home section's tab pager shows, scrolled to, once it holds its rows and is laid out. */
    private RecyclerView sectionPage(FragmentActivity main, int position, int rows) {
        RecyclerView feed = tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home);
        // A one-element array lets the lambda hand the found list back out.
        RecyclerView[] shown = new RecyclerView[1];
        waitFor(() -> {
            // Each attempt scrolls to the section and idles 50 ms, so the feed and the section's
            // inner pager can bind their pages.
            feed.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder h = feed.findViewHolderForAdapterPosition(position);
            if (h == null) return false;
            // The section holds its own pager of pages, each with an `rv_service` list.
            androidx.viewpager.widget.ViewPager pager = h.itemView.findViewById(R.id.vp_service);
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.rv_service);
                // The page is accepted only when it is the one in view, holds exactly `rows` rows
                // and has no layout pending, so its children are in place to be tapped.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX() && list.getAdapter().getItemCount() == rows && !list.isLayoutRequested()) {
                    shown[0] = list;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    @Test
    public void aProvidedServiceOpensFromItsHomeSection() {
        // Three kind-3 services under type "11", matching the `rows` count of 3 passed below. The
        // kind-4 row belongs to another section.
        listing(3, "Air freight daily", "service_type_id", "11");
        listing(3, "Rail freight to Duisburg", "service_type_id", "11");
        listing(3, "Sea freight weekly", "remark", "Shanghai to Hamburg", "service_type_id", "11");
        listing(4, "Need a customs broker", "service_type_id", "21");
        FragmentActivity main = login();
        // the section's 300 dp page shows several of its rows at once, each row one of its two variants
        RecyclerView page = sectionPage(main, 4, 3);
        // The message reports how many rows were shown if fewer than two fit on the page.
        assertTrue(page.getChildCount() + " row(s) shown", page.getChildCount() > 1);
        // The row is found by title among the children laid out on the page.
        clickRow(page, "Sea freight weekly");
        ServiceDetailActivity detail = next(ServiceDetailActivity.class);
        waitFor(() -> describe(detail).contains("Shanghai to Hamburg"));
    }

    @Test
    public void aServiceNeedOpensFromItsHomeSection() {
        listing(3, "Sea freight weekly", "service_type_id", "11");
        // The remark differs from the title, so the detail's wait proves the service need's own
        // record loaded.
        listing(4, "Need a customs broker", "remark", "Import of machine parts", "service_type_id", "21");
        // Position 5 of the home feed is the section whose ticker lists service needs.
        tapTickerRow(login(), 5, "Need a customs broker");
        ServiceDemandDetailActivity detail = next(ServiceDemandDetailActivity.class);
        waitFor(() -> describe(detail).contains("Import of machine parts"));
    }
}
