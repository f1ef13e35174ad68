/*
 * Drives the app through Robolectric from a logged-in main screen and checks both the screens and
 * the records the in-memory server store keeps. Each test seeds the store first, through
 * listing(), headline() or direct table writes, then calls login() and walks tabs, feed rows and
 * popups. Changes that screens load late are read with waitFor polls. The feed covered is the home
 * feed with its points goods and headline row, plus search with its history, the headlines screen
 * and its type picker, headline comments and publishing, and the pages opened inside the app.
 */
package com.veldador.sxyx.Activity;

import static com.veldador.sxyx.Activity.ShownViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.HomeFragment_V4;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;


/**
 * The home feed, search, headlines and in-app pages, reached
 * from the main screen's home and mine tabs after a login.
 */
public class HeadlineJobsTest extends ListingsTest {
    // ---- home feed ----

    @Test
    public void homeTabShowsTheLatestServicesAndHeadlines() {
        // Seeds one kind-3 listing carrying a remark and service type 11; the remaining key/value
        // pairs are passed through to the stored record as given.
        listing(3, "Sea freight weekly", "remark", "Shanghai to Hamburg", "service_type_id", "11");
        FragmentActivity main = login();
        RecyclerView rows = tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home);
        // The feed binds only rows near the visible ones, so each poll scrolls to position 10
        // again and gives the main looper 50 ms before reading. Repeating the scroll also covers
        // an adapter that changed after a late answer.
        waitFor(() -> {
            rows.scrollToPosition(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(rows).contains("Sea freight weekly");
        });
    }

    @Test
    public void homeTabShowsPointsGoodsInGroupsByType() {
        // Each entry is {name, type, points}. The points are parsed from the third field, so "300"
        // is stored as 300, and the type is put on the record addGoods returns.
        String[][] goods = {{"Earphones", "数码", "300"}, {"Charger", "数码", "120"}, {"Teapot", "家居", "80"}};
        for (String[] g : goods) {
            standin.server.PointsRoutes.addGoods(server.store, g[0], Integer.parseInt(g[2]), 5, "/img/1.jpg").put("type", g[1]);
        }
        // Row 3 of the feed is where the test expects the points goods. The poll waits until both
        // type groups have arrived, shown in brackets such as "[数码]".
        View row = homeRow(login(), 3);
        waitFor(() -> texts(row).contains("[数码]") && texts(row).contains("[家居]"));
        // Prices are shown in brackets with the points suffix, so 300 appears as "[300积分]".
        assertTrue(texts(row).contains("[300积分]"));
        assertTrue(texts(row).contains("[120积分]"));
    }

    // ---- search ----

    /** Opens the search from the home tab and searches the word. */
    private HomeSearchActivity search(FragmentActivity main, String word) {
        // Tapping the home tab's search icon starts the search screen, and next() hands back that
        // newly started activity.
        click(tab(main, HomeFragment_V4.class).findViewById(R.id.iv_search));
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        type(box, word);
        // Firing IME_ACTION_SEARCH on the box acts like the keyboard's search key, which starts
        // the query; no button is tapped.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchFindsMatchingListingsAndKeepsTheWordInHistory() {
        listing(2, "Cotton shirts", "supply_descript", "white");
        listing(1, "Steel pipes", "remark", "50 tons");
        FragmentActivity main = login();
        HomeSearchActivity search = search(main, "Cotton");
        waitFor(() -> texts(search.findViewById(R.id.rv_search)).contains("Cotton shirts"));
        // The word "Cotton" matches only the supply title, so the demand "Steel pipes" must be
        // left out of the results.
        assertFalse(texts(search.findViewById(R.id.rv_search)).contains("Steel pipes"));

        // The search screen is closed and opened again from the home tab, so the history has to
        // have been kept past that screen's lifetime.
        search.finish();
        click(tab(main, HomeFragment_V4.class).findViewById(R.id.iv_search));
        HomeSearchActivity again = next(HomeSearchActivity.class);
        waitFor(() -> texts(again.findViewById(R.id.flow_history)).contains("Cotton"));
        // After one search the word is expected among the hot words as well as in the history.
        assertTrue(texts(again.findViewById(R.id.flow_hot)).contains("Cotton"));
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheEmptyView() {
        listing(2, "Cotton shirts", "supply_descript", "white");
        FragmentActivity main = login();
        HomeSearchActivity search = search(main, "Porcelain");
        // No seeded listing contains "Porcelain", so the screen is expected to switch to its empty
        // view.
        waitFor(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertFalse(texts(search.findViewById(R.id.rv_search)).contains("Cotton shirts"));
    }

    @Test
    public void theChatIconOfASearchResultOpensItsListing() {
        listing(2, "Cotton shirts", "supply_descript", "white");
        FragmentActivity main = login();
        HomeSearchActivity search = search(main, "Cotton");
        waitFor(() -> texts(search.findViewById(R.id.rv_search)).contains("Cotton shirts"));
        // findViewById on the list returns the first chat icon in row order, which here is the
        // only result's.
        click(search.findViewById(R.id.rv_search).findViewById(R.id.iv_chat));
        SupplyDetailActivity detail = next(SupplyDetailActivity.class);
        waitFor(() -> describe(detail).contains("white"));
    }

    // ---- headlines ----

    private String headline(String title, String type) {
        // The owner account is registered only the first time, so every headline in one test
        // shares one author.
        if (owner == null) owner = registerUser("bob", "13800000002", "secret2");
        String id = server.store.nextId();
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("news_id", id);
        n.put("title", title);
        n.put("content", "<p>" + title + "</p>");
        n.put("message", title);
        n.put("news_type", type);
        // Only type "1" is named 行业资讯; any other type, for example "2", gets 政策法规.
        n.put("news_type_name", "1".equals(type) ? "行业资讯" : "政策法规");
        // Type 0 marks a plain headline; aPromotionHeadlineOpensItsPageInTheApp overwrites it with
        // 1 and adds an h5_url.
        n.put("type", 0);
        n.put("user_id", owner.userid);
        n.put("user_name", owner.username);
        // The post date is the current time, so headlines made later in a test are newer.
        n.put("post_date", System.currentTimeMillis());
        // The picture list is put in a mutable ArrayList so that later edits to the record can
        // change it.
        n.put("pic_urls", new ArrayList<>(Arrays.asList("http://img.uploads.example/file/1")));
        n.put("img_thumb", "http://img.uploads.example/file/1");
        // The record is stored under its fresh id in the home.news table, and that id is returned
        // so a test can edit the record afterwards.
        server.store.table("home.news").put(id, n);
        return id;
    }

    /** The home feed's row at this position, once the feed has laid it out. */
    private View homeRow(FragmentActivity main, int position) {
        // The feed's row 1 is the headline row that openHeadlines and openHeadline tap.
        return row((RecyclerView) tab(main, HomeFragment_V4.class).findViewById(R.id.rv_home), position);
    }

    /** The headlines screen, opened from the home feed's headline row. */
    private NewsActivity openHeadlines(FragmentActivity main) {
        // Tapping the root of the headline row opens the headlines screen, not a single headline.
        click(homeRow(main, 1).findViewById(R.id.rl_root));
        return next(NewsActivity.class);
    }

    @Test
    public void headlinesAreListedByType() {
        headline("Port fees fall", "1");
        headline("New customs rule", "2");
        NewsActivity news = openHeadlines(login());
        ViewGroup pages = news.findViewById(R.id.vp_headline);
        // More than one child means at least two type pages have been built. The first page must
        // hold the type-1 headline and, as the next check shows, none of type 2.
        waitFor(() -> pages.getChildCount() > 1 && texts(pages.getChildAt(0)).contains("Port fees fall"));
        assertFalse(texts(pages.getChildAt(0)).contains("New customs rule"));
    }

    @Test
    public void aNewsTypeSwitchedOffIsSavedAndLeavesTheTabs() {
        headline("Port fees fall", "1");
        NewsActivity news = openHeadlines(login());
        ViewGroup tabs = news.findViewById(R.id.tablayout);
        waitFor(() -> texts(tabs).contains("政策法规"));
        // iv_add opens the type picker as a popup window, so it is read back through the latest
        // popup the app shadow recorded.
        click(news, R.id.iv_add);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(popup, "政策法规") != null);
        // Tapping the row turns type 2 (政策法规) off; tv_complete then saves the choice and rebuilds
        // the tabs.
        clickRow(popup, "政策法规");
        click(popup.findViewById(R.id.tv_complete));
        waitFor(() -> !texts(tabs).contains("政策法规") && texts(tabs).contains("行业资讯"));
        String me = com.veldador.sxyx.cache.UserInfoCache.getInstance().getUserID();
        // Choices are stored per user in "home.newstype." plus the user id, keyed by type id; type
        // 2 is expected with is_select 0.
        assertEquals(0, server.store.table("home.newstype." + me).get("2").get("is_select"));
    }

    @Test
    public void theLastNewsTypeCannotBeSwitchedOff() {
        // No headline is seeded, so this test only needs the three type names to appear in the
        // tabs and the picker.
        NewsActivity news = openHeadlines(login());
        waitFor(() -> texts(news.findViewById(R.id.tablayout)).contains("展会活动"));
        click(news, R.id.iv_add);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(popup, "展会活动") != null);
        clickRow(popup, "行业资讯");
        clickRow(popup, "政策法规");
        // The first two taps turn types off. The third would leave no type on, so it is refused
        // with the at_least_one_type toast.
        clickRow(popup, "展会活动");
        assertEquals(news.getString(R.string.at_least_one_type), lastToast());
        click(popup.findViewById(R.id.tv_complete));
        String me = com.veldador.sxyx.cache.UserInfoCache.getInstance().getUserID();
        // After tv_complete all three choices are saved, and type 3, the one whose switch-off was
        // refused, keeps is_select 1.
        waitFor(() -> server.store.table("home.newstype." + me).size() == 3);
        assertEquals(1, server.store.table("home.newstype." + me).get("3").get("is_select"));
    }

    /** The detail screen of the headline, opened by tapping it in the home feed's headline row. */
    private HeadLineDetailActivity openHeadline(String title) {
        // This helper logs in by itself, so tests that use it call no login() of their own.
        View row = homeRow(login(), 1);
        waitFor(() -> texts(row).contains(title));
        // The headline is tapped inside the headline row itself, which opens its detail directly
        // rather than the headlines screen.
        clickRow(row, title);
        return next(HeadLineDetailActivity.class);
    }

    @Test
    public void aCommentIsAddedToTheHeadlineAndShownBelowIt() {
        headline("Port fees fall", "1");
        HeadLineDetailActivity detail = openHeadline("Port fees fall");
        EditText box = detail.findViewById(R.id.et_comment);
        type(box, "Good news");
        // IME_ACTION_SEND on the comment box sends the comment; the test taps no send button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> server.store.table("home.comment").size() == 1);
        // the box is emptied once the comment is taken; the list below the article then shows it
        waitFor(() -> box.getText().length() == 0 && describe(detail).contains("Good news"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        headline("Port fees fall", "1");
        HeadLineDetailActivity detail = openHeadline("Port fees fall");
        ((EditText) detail.findViewById(R.id.et_comment)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The main looper is drained once; no request should have been made, so the comment table
        // must still be empty.
        idle();
        assertTrue(server.store.table("home.comment").isEmpty());
    }

    private PublishHeadLineActivity openHeadlineForm(FragmentActivity main) {
        click(tab(main, HomeFragment_V4.class).findViewById(R.id.iv_publish));
        PublishActivity publish = next(PublishActivity.class);
        // The news entry of the publish hub opens a popup, and the row showing publish_text in it
        // leads to the headline form.
        click(publish, R.id.layout_publish_news);
        android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        clickRow(popup.getContentView(), publish.getString(R.string.publish_text));
        return next(PublishHeadLineActivity.class);
    }

    @Test
    public void publishingAHeadlineWithoutATitleIsRefused() {
        PublishHeadLineActivity form = openHeadlineForm(login());
        // With nothing typed, publishing stops at the title check with the input_title toast, and
        // nothing reaches home.news.
        click(form, R.id.tv_publish);
        assertEquals(form.getString(R.string.input_title), lastToast());
        assertTrue(server.store.table("home.news").isEmpty());
    }

    @Test
    public void publishedHeadlineIsStoredUnderItsType() throws Exception {
        PublishHeadLineActivity form = openHeadlineForm(login());
        type(form, R.id.et_title, "Port fees fall");
        click(form, R.id.layout_type);
        // The type row opens a dialog whose ok button takes the preselected type; the stored
        // news_type_name is later compared with what tv_type shows.
        waitFor(() -> dialogShowing(form.getString(R.string.ok)) != null);
        clickDialogButton(form.getString(R.string.ok));
        com.veldador.sxyx.Untils.RichEditor editor = form.findViewById(R.id.editor);
        // The editor's content reaches the form through the JavaScript interface registered as
        // "RichEditor". Calling its onInput method reflectively feeds in text the way page script
        // would.
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditor");
        bridge.getClass().getMethod("onInput", String.class).invoke(bridge, "Fees at the port fall by a tenth");
        click(form, R.id.tv_publish);
        waitFor(() -> server.store.table("home.news").size() == 1);
        Map<String, Object> n = server.store.table("home.news").values().iterator().next();
        assertEquals("Port fees fall", n.get("title"));
        assertEquals(((TextView) form.findViewById(R.id.tv_type)).getText().toString(), n.get("news_type_name"));
        // The stored content holds the typed text somewhere inside it, so the check is contains
        // rather than equals.
        assertTrue(String.valueOf(n.get("content")).contains("Fees at the port fall by a tenth"));
    }

    // ---- in-app pages ----

    @Test
    public void aPromotionHeadlineOpensItsPageInTheApp() {
        String id = headline("Spring trade fair", "1");
        // Type 1 together with an h5_url marks a promotion headline; tapping it opens WebActivity
        // in place of the headline detail.
        server.store.table("home.news").get(id).put("type", 1);
        server.store.table("home.news").get(id).put("h5_url", "http://www.infoportal.example/html/fair.html");
        NewsActivity news = openHeadlines(login());
        ViewGroup pages = news.findViewById(R.id.vp_headline);
        waitFor(() -> pages.getChildCount() > 0 && texts(pages.getChildAt(0)).contains("Spring trade fair"));
        clickRow(pages.getChildAt(0), "Spring trade fair");
        WebActivity web = next(WebActivity.class);
        // The web screen is expected to show the promotion string.
        assertTrue(describe(web).contains(web.getString(R.string.promotion)));
    }

    @Test
    public void underDevelopmentPageOpensFromTheMineTab() {
        FragmentActivity main = login();
        click(main, R.id.tab_mine);
        // tv_quota gets its text only after the quota answer arrives, so the poll waits for a
        // non-empty text before tapping it.
        TextView quota = tab(main, com.veldador.sxyx.fragm.MineFragment_V3.class).findViewById(R.id.tv_quota);
        waitFor(() -> quota.getText().length() > 0); // the quota's answer gives the link its words
        click(quota);
        ImageActivity page = next(ImageActivity.class);
        assertTrue(describe(page).contains(page.getString(R.string.developing)));
    }

}
