/*
 * Drives the order, statistics and purchase-quote screens end to end under Robolectric: each test
 * seeds rows into the test server's store tables, logs in as alice, opens a screen by tapping the
 * way a user would, then reads the views or the stored rows back. Seeding helpers (statUser,
 * order, staffAndCustomer, request) write maps keyed by column name, and the screens read them
 * only after login() and a navigation helper run. Tests wait on screen text through
 * waitFor/waitShown, because every screen fills itself from asynchronous server answers. The alice
 * and main fields tie login() to the navigation helpers.
 */
package com.veldador.sxyx.Activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.Activity.GoodsClassificationActivity;
import com.veldador.sxyx.Activity.mine.StatisticsActivity;
import com.veldador.sxyx.Activity.mine.mypurchase.AddGoodsActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.LogisticsDetailsActivity;
import com.veldador.sxyx.activity.mine.MyOrderCustomerDetailsActivity;
import com.veldador.sxyx.activity.mine.MyOrderSupplyDetailsActivity;
import com.veldador.sxyx.activity.mine.MySupplyContractActivity;
import com.veldador.sxyx.activity.mine.NewMyOrderActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MarketActicity;
import com.veldador.sxyx.activity.mine.mypurchase.ShoppingCartActicity;
import com.veldador.sxyx.activity.purchase_price.MyOfferActivity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceDetailActivity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceListActivity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceListSelectActivity;
import com.veldador.sxyx.activity.purchase_price.PurchaseProductDetailActivity;
import com.veldador.sxyx.cgb.CGBHomeAct;
import com.veldador.sxyx.cgb.CGBMineFragment;
import com.veldador.sxyx.fragm.MineFragment_V3;
import com.veldador.sxyx.testing.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.OrderStatisticsRoutes;
import standin.server.Store;

/**
 * Orders, statistics and purchase quotes, each screen opened after a login the way
 * the Mine tab (or the purchasing assistant) opens it.
 */
public class OrderStatisticsJobsTest extends AppTest {
    /**
     * Timestamp format for the seeded reg_time and create_time columns, so the stored values read
     * as full second-precision date-times.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Seeds one statistics user registered at 09:00 on reg and active on each given day; passing
     * no active days leaves an empty list. The user_id and the table key are two separate nextId()
     * calls, so they differ.
     */
    private void statUser(String name, String platform, String model, String region, LocalDate reg, LocalDate... active) {
        Map<String, Object> u = new LinkedHashMap<>();
        List<String> days = new ArrayList<>();
        // Active days are stored as ISO strings, e.g. "2024-05-03" style from
        // LocalDate.toString(), one entry per argument, duplicates kept.
        for (LocalDate d : active) days.add(d.toString());
        u.put("user_id", server.store.nextId());
        u.put("user_name", name);
        u.put("user_headPicture_url", "");
        u.put("platform", platform);
        u.put("model", model);
        u.put("region", region);
        u.put("reg_time", reg.atTime(9, 0).format(TIME));
        u.put("active", days);
        server.store.table(OrderStatisticsRoutes.STAT_USERS).put(server.store.nextId(), u);
    }

    /**
     * The statistics icon only shows if login() has stored it in alice's mine-tab icon table, so
     * login must come before the tab is searched.
     */
    private StatisticsActivity openStatistics() {
        login();
        return statisticsFromMineTab();
    }

    /** The main screen's mine tab (its icon grid loaded). */
    private View mineTab() {
        // The fragment is looked up before the tab is tapped, from the main screen that login()
        // stored; main must already be set.
        MineFragment_V3 mine = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment_V3) mine = (MineFragment_V3) f;
        }
        // Tapping the tab makes the mine fragment's view the one on screen, and its icon grid
        // fills in later.
        click(main, R.id.tab_mine);
        View root = mine.getView();
        // The 统计 label is the signal that the icon grid has loaded; the mine badges and rl_order
        // are read from this same root.
        waitFor(() -> withText(root, "统计") != null);
        return root;
    }

    /** Taps the statistics icon of the mine tab's grid. */
    private StatisticsActivity statisticsFromMineTab() {
        // withText finds the label's TextView; the loop below climbs to the first ancestor with a
        // click listener, the grid cell a user taps.
        View v = withText(mineTab(), "统计");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
        // The tap must have started StatisticsActivity for next to hand it back.
        return next(StatisticsActivity.class);
    }

    /** Taps a tab of the statistics screen (用户, 商机, 我的采购) and waits for its page to come in. */
    private void page(StatisticsActivity a, int index) {
        // The tab layout's first child is the strip holding one view per tab, so index picks the
        // tab; the pager is passed along with the same index so the page slides in.
        slideTo(((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(index), a.findViewById(R.id.vp_statistics), index);
    }

    /**
     * String.valueOf turns the view's CharSequence into a String for equals checks, so an empty
     * TextView yields "".
     */
    private String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /**
     * The expected counts rest on three users: alice, registered and active today through login,
     * plus bob and carol seeded below.
     */
    @Test
    public void overviewCountsTheStoredUsers() {
        LocalDate today = LocalDate.now();
        statUser("bob", "Android", "Mate 20", "浙江", today, today);
        statUser("carol", "ios", "iPhone X", "浙江", today.minusYears(1), today.minusDays(3));
        StatisticsActivity a = openStatistics();
        // alice (logged in through the stand-in today) counts too
        waitFor(() -> "3".equals(text(a, R.id.tv_total_count)));
        // 2 new today: alice and bob; carol registered a year ago.
        assertEquals("2", text(a, R.id.tv_today_count));
        // 2 active today: alice and bob; carol was last active three days ago.
        assertEquals("2", text(a, R.id.tv_today_active));
        // All 3 count as recent, so carol's activity three days back falls inside the recent
        // window.
        assertEquals("3", text(a, R.id.tv_recent));
        assertEquals("浙江", text(a, R.id.first_address));
        // Only bob and carol are stored with 浙江, giving the top region a count of 2.
        assertEquals("2", text(a, R.id.first_address_count));
    }

    @Test
    public void todaysNewUsersOpenTheUsersBehindAPlatform() {
        // bob and alice both registered today, so today's new count becomes 2.
        statUser("bob", "Android", "Mate 20", "浙江", LocalDate.now(), LocalDate.now());
        StatisticsActivity a = openStatistics();
        waitFor(() -> "2".equals(text(a, R.id.tv_today_count)));
        click(a, R.id.layout_today);
        UserDayStatisticsActivity day = next(UserDayStatisticsActivity.class);
        // The day screen lists counts per platform in brackets; the two new users show as [2] on
        // one platform row and another row shows [0].
        waitShown(day, "[2]");
        assertTrue(describe(day).contains("[0]"));
    }

    @Test
    public void todaysActiveUsersOpenTheUsersOfAPlatform() {
        LocalDate today = LocalDate.now();
        // bob is active today; carol was last active two days ago and must not count.
        statUser("bob", "ios", "iPhone X", "浙江", today.minusYears(1), today);
        statUser("carol", "ios", "iPhone X", "浙江", today.minusYears(1), today.minusDays(2));
        StatisticsActivity a = openStatistics();
        // alice (Android) and bob were active today, carol two days ago
        waitFor(() -> "2".equals(text(a, R.id.tv_today_active)));
        click(a, R.id.layout_today_active);
        TodayActiveUserActivity day = next(TodayActiveUserActivity.class);
        // one row a platform (Android, ios, PC) with its count
        androidx.recyclerview.widget.RecyclerView rows = day.findViewById(R.id.rv_statistics);
        List<View> platforms = new ArrayList<>();
        // Rows are gathered afresh on every poll because the list fills asynchronously; only rows
        // holding a tv_num count as platform rows.
        waitFor(() -> {
            platforms.clear();
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).findViewById(R.id.tv_num) != null) platforms.add(rows.getChildAt(i));
            }
            return platforms.size() == 3;
        });
        // Row 1 is ios, holding bob alone; alice is Android and carol was not active today.
        assertEquals("1", String.valueOf(((TextView) platforms.get(1).findViewById(R.id.tv_num)).getText()));
        click(platforms.get(1));
        UserStatisticsDetailActivity users = next(UserStatisticsDetailActivity.class);
        assertEquals("今日苹果端活跃用户", text(users, R.id.tv_title));
        waitShown(users, "bob");
        // Only ios users active today are listed, so alice, who is Android, must be missing.
        assertFalse(describe(users).contains("alice"));
    }

    @Test
    public void aRowWithNoUsersOpensNothing() {
        // With no seeded users only alice exists, so the total is 1 and she has no stored phone
        // model.
        StatisticsActivity a = openStatistics();
        waitFor(() -> "1".equals(text(a, R.id.tv_total_count)));
        assertTrue(a.findViewById(R.id.layout_today).isEnabled());
        // no active user has a known phone model, so the model row opens nothing
        click(a, R.id.layout_active_model);
        idle();
        // No activity was started, so the tap on the empty model row did nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void phoneModelsAreChartedFromActiveUsers() {
        LocalDate today = LocalDate.now();
        // bob and dan share Mate 20, eve has iPhone X; dan's activity yesterday still counts,
        // making the top model's count 2.
        statUser("bob", "Android", "Mate 20", "浙江", today, today);
        statUser("dan", "Android", "Mate 20", "广东", today, today.minusDays(1));
        statUser("eve", "ios", "iPhone X", "广东", today, today);
        StatisticsActivity a = openStatistics();
        waitFor(() -> "Mate 20".equals(text(a, R.id.first_model)));
        assertEquals("2", text(a, R.id.first_model_count));
        click(a, R.id.layout_active_model);
        PhoneStatisticsActivity phone = next(PhoneStatisticsActivity.class);
        BarChart chart = phone.findViewById(R.id.bar_chat);
        waitFor(() -> chart.getData() != null);
        // Two bars, one per model (Mate 20 and iPhone X); the chart's x-axis label at index 1 is
        // Mate 20.
        assertEquals(2, chart.getData().getEntryCount());
        assertEquals("Mate 20", chart.getXAxis().getFormattedLabel(1));
    }

    @Test
    public void businessStatisticsCountListingsByTypeAndDay() {
        // a demand as the publish screen stores it counts as goods wanted (求购商品)
        Store.User bob = registerUser("bob", "13800000002", "secret2");
        // A listing row of kind 1 by bob, opened now and not closed, which the statistics count as
        // goods wanted today.
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("kind", 1);
        l.put("user_id", bob.userid);
        l.put("time", System.currentTimeMillis());
        l.put("closed", false);
        server.store.table(OrderStatisticsRoutes.LISTINGS).put(server.store.nextId(), l);
        StatisticsActivity a = openStatistics();
        // Page 1 is the 商机 tab.
        page(a, 1);
        waitShown(a, "需求服务");
        // the goods cards are further down the list
        View list = withText(a.getWindow().getDecorView(), "需求服务");
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) list = (View) list.getParent();
        ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(3);
        // After the list scrolls to its goods cards, [1/1] is the count that bob's listing
        // produces.
        waitShown(a, "[1/1]");
        View card = withText(a.getWindow().getDecorView(), "求购商品");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) card = (View) card.getParent();
        // The card is the list's direct child that contains 求购商品; its own layout_today is tapped
        // so the day screen for that card opens.
        click(card.findViewById(R.id.layout_today));
        BusinessDayStatisticsActivity day = next(BusinessDayStatisticsActivity.class);
        // The day screen names bob, the listing's owner.
        waitShown(day, "bob");
    }

    @Test
    public void purchaseStatisticsShowTodaysRecords() {
        // Staff member u_id 7 in department 1, with one Customermodel record created now, so the
        // purchase page counts one new customer today.
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("u_id", "7");
        s.put("u_truename", "Buyer Wang");
        s.put("dept_id", "1");
        server.store.table(OrderStatisticsRoutes.STAFF).put(server.store.nextId(), s);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", "Customermodel");
        r.put("u_id", "7");
        r.put("cus_full_name", "Acme");
        r.put("create_time", LocalDateTime.now().format(TIME));
        server.store.table(OrderStatisticsRoutes.PURCHASE_RECORDS).put(server.store.nextId(), r);
        StatisticsActivity a = openStatistics();
        // Page 2 is the 我的采购 tab.
        page(a, 2);
        waitShown(a, "新增客户");
        // the query of the last seven days over every department lists the buyer and the new customer;
        // its row is below today's counts
        View list = withText(a.getWindow().getDecorView(), "新增客户");
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView) || list.getId() != R.id.rv_statistics) list = (View) list.getParent();
        ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(1);
        // Searching rises to the ancestor whose id is rv_statistics, not any RecyclerView, since
        // the page nests lists; scrolling brings the query row into view.
        waitShown(a, "查询");
        clickText(a, "查询");
        PurchaseStatisticsQueryActivity q = next(PurchaseStatisticsQueryActivity.class);
        // The query screen lists the buyer by true name together with the new-customer record.
        waitShown(q, "Buyer Wang");
        assertTrue(describe(q).contains("新增客户"));
    }

    // ---- orders ----

    private Store.User alice;
    private Activity main;

    /** Alice logs in; she has put the statistics icon on her mine tab's grid. */
    private Activity login() {
        // alice is registered only once per test, so a test may register her before login() to
        // seed rows under her ids.
        if (alice == null) alice = registerUser("alice", "13800000001", "secret1");
        // Key 4 with is_select 1 in alice's mine.icons table is what puts the statistics icon on
        // her grid.
        server.store.table("mine.icons." + alice.userid).put("4", new LinkedHashMap<>(info("is_select", "1")));
        // main is kept for mineTab() and for starting the purchasing assistant.
        main = loginFromLauncher("alice", "secret1");
        return main;
    }

    /**
     * Seeds one of alice's orders; alice must already be registered because the row takes her
     * ucenterid. The info map carries the type-specific fields the detail screens show.
     */
    private Map<String, Object> order(String id, String type, String state, String detail, Map<String, Object> info) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_id", id);
        o.put("order_type", type);
        o.put("state", state);
        o.put("detail", detail);
        o.put("title", "");
        o.put("order_time", "2026-12-01 10:00:00");
        o.put("order_sum", "2");
        o.put("order_money", "30");
        o.put("order_number", "NO" + id);
        o.put("pics", "");
        o.put("ucenterid", alice.ucenterid);
        o.put("info", info);
        server.store.table(OrderStatisticsRoutes.ORDERS).put(server.store.nextId(), o);
        return o;
    }

    /**
     * Builds a map from alternating key/value arguments, which must be even in count with String
     * keys; a repeated key keeps the later value and insertion order is kept.
     */
    private static Map<String, Object> info(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private NewMyOrderActivity openOrders() {
        // rl_order on the mine tab opens the order list; mineTab() is called first so the tab is
        // loaded.
        click(mineTab().findViewById(R.id.rl_order));
        return next(NewMyOrderActivity.class);
    }

    private void confirmDialog() {
        // Idling first lets the dialog appear; the positive button is then tapped on the latest
        // dialog shown.
        idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling again lets the request that the confirm triggers run before the caller waits.
        idle();
    }

    /** Waits until the screen shows the text; a timeout names what the screen shows instead. */
    private void waitShown(Activity a, String text) {
        // A timeout is rethrown with the screen's full text so the failure shows what the screen
        // had instead.
        try {
            waitFor(() -> describe(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + describe(a));
        }
    }

    /** Taps (as a user could) the nearest clickable view around the text shown on the screen. */
    private void clickText(Activity a, String text) {
        // Searches the whole window, dialogs excluded, for the first visible TextView containing
        // the text.
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + describe(a));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // The climb stops at the root if no ancestor has a listener, and that root is tapped.
        click(v);
    }

    private static View withText(View v, String text) {
        // A hidden view hides its whole subtree, so text under a GONE or INVISIBLE parent is never
        // found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matching is by substring, so a search for "Plates" also hits longer labels containing
        // it.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Depth-first in child order: the first match wins, which matters when the same
                // text appears twice.
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myOrdersAreListedAndFilteredByState() {
        // alice is registered before the orders are seeded, since order() needs her ucenterid;
        // login() then reuses her.
        alice = registerUser("alice", "13800000001", "secret1");
        order("501", "3", "2", "Green tea", info("status", "待付款"));
        order("502", "4", "3", "Shipping to Lagos", info("status", "运输中"));
        order("503", "5", "3", "Cups supplied", info("status", "执行中"));
        login();
        // the mine tab's badges count by the states the order list filters on: 2 待付款, 3 待发货
        View mine = mineTab();
        // Badge 1 counts the one state-2 order (501), badge 2 the two state-3 orders (502 and
        // 503).
        waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_num1)).getText().toString()));
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_num2)).getText().toString());
        NewMyOrderActivity a = openOrders();
        // All three orders show on the first tab, whatever their state.
        waitFor(() -> describe(a).contains("Green tea") && describe(a).contains("Cups supplied"));
        assertTrue(describe(a).contains("Shipping to Lagos"));
        // the screen loads the whole list twice (on resume and as its first tab is bound); both have come
        allAnswered();
        // the 待发货 tab asks for state 3 only
        clickText(a, "待发货");
        try {
            // The failure message carries the screen text so a list that never filtered can be
            // read off it.
            waitFor(() -> !describe(a).contains("Green tea"));
        } catch (AssertionError e) {
            throw new AssertionError(describe(a));
        }
        assertTrue(describe(a).contains("Cups supplied"));
    }

    @Test
    public void aCustomerOrderIsShownAndDeleted() {
        login();
        // The supplier and product maps nest inside info, giving the detail screen a supplier with
        // one product line.
        order("501", "3", "1", "Green tea", info("status", "完成", "total_price", "30", "export_code", "2026-12-20",
                "supplier", java.util.Arrays.asList(info("supplier_name", "Hangzhou Tea", "products",
                        java.util.Arrays.asList(info("pro_name", "Longjing", "pro_number", "2", "pro_price", "15"))))));
        NewMyOrderActivity list = openOrders();
        waitShown(list, "Green tea");
        clickText(list, "Green tea");
        MyOrderCustomerDetailsActivity d = next(MyOrderCustomerDetailsActivity.class);
        waitFor(() -> "完成".equals(text(d, R.id.tv_status)));
        assertTrue(describe(d).contains("Longjing"));
        // A finished order offers the delete row, shown here as visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_delete).getVisibility());
        click(d, R.id.tv_delete);
        confirmDialog();
        waitFor(d::isFinishing);
        // Deleting removes the only order row from the store, leaving the table empty.
        assertTrue(server.store.table(OrderStatisticsRoutes.ORDERS).isEmpty());
    }

    @Test
    public void aSupplyOrderShowsItsContract() {
        login();
        // An order with status 执行中 and contract code HT-77 whose one product line is 40 cups at 3
        // each.
        order("601", "5", "3", "Cups supplied", info("status", "执行中", "purchase_code", "HT-77", "pur_price", "120",
                "pur_product", java.util.Arrays.asList(info("pro_name", "Cup", "pro_number", "40", "pro_price", "3"))));
        NewMyOrderActivity list = openOrders();
        waitShown(list, "Cups supplied");
        clickText(list, "Cups supplied");
        MyOrderSupplyDetailsActivity d = next(MyOrderSupplyDetailsActivity.class);
        waitFor(() -> text(d, R.id.tv_contract).contains("HT-77"));
        // an order still running cannot be deleted
        assertEquals(View.GONE, d.findViewById(R.id.rl_delete).getVisibility());
        // The contract row opens the contract screen, which shows the same code.
        click(d, R.id.rl_contract);
        MySupplyContractActivity c = next(MySupplyContractActivity.class);
        assertTrue(text(c, R.id.tv_contract).contains("HT-77"));
    }

    @Test
    public void aLogisticsOrderIsTrackedStepByStep() {
        login();
        // Logistics fields: start port, end port, booking number and customer, read by the detail
        // screen.
        order("701", "4", "3", "Shipping to Lagos", info("status", "运输中", "bnote_sport", "Ningbo", "bnote_eport", "Lagos",
                "bnote_ordernumber", "BK-1", "bnote_cus", "alice"));
        NewMyOrderActivity list = openOrders();
        waitShown(list, "Shipping to Lagos");
        clickText(list, "Shipping to Lagos");
        LogisticsDetailsActivity d = next(LogisticsDetailsActivity.class);
        // The transport state is the signal that the detail answer has arrived, so the other
        // fields can be read.
        waitFor(() -> "运输中".equals(text(d, R.id.tv_transaction_state)));
        assertEquals("Ningbo", text(d, R.id.tv_begin));
        assertTrue(describe(d).contains("已订舱"));
        // deleted from its detail screen by touch
        click(d, R.id.btn_delete);
        confirmDialog();
        waitFor(d::isFinishing);
        assertTrue(server.store.table(OrderStatisticsRoutes.ORDERS).isEmpty());
    }

    @Test
    public void aForeignGoodsOrderWaitingForRatingOffersTheRating() {
        login();
        // An empty info map; this order row needs no detail fields to show its rating button.
        order("801", "2", "5", "Milk powder", info());
        NewMyOrderActivity list = openOrders();
        waitShown(list, "Milk powder");
        View row = withText(list.getWindow().getDecorView(), "Milk powder");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The row is the list's direct child holding the title, so tv_evaluation is looked up
        // within that one row only.
        View rate = row.findViewById(R.id.tv_evaluation);
        assertEquals(View.VISIBLE, rate.getVisibility());
        click(rate);
        // Only the started intent's target class is checked; that activity is not launched here.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.veldador.kjds.activity.OrderEvaluationActivity", started.getComponent().getClassName());
    }

    // ---- buyers' purchase statistics and customer records ----

    private void staffAndCustomer(Store.User buyer) {
        // Makes the buyer staff member of department 1 (Purchasing) and gives her customer c1 plus
        // a record created now, so today's statistics list one new customer.
        server.store.table(OrderStatisticsRoutes.STAFF).put("s1", new LinkedHashMap<>(info("u_id", buyer.userid, "u_truename", "Buyer Wang", "dept_id", "1")));
        server.store.table(OrderStatisticsRoutes.DEPTS).put("d1", new LinkedHashMap<>(info("dept_id", "1", "dept_name", "Purchasing")));
        server.store.table(OrderStatisticsRoutes.CUSTOMERS).put("c1", new LinkedHashMap<>(info("cus_id", "c1", "cus_full_name", "Acme Trading",
                "cus_tel", "13700000000", "cus_cards", "http://img.example/card.png", "cus_coop_type", "批发", "cus_source", "展会",
                "cus_final", "现结", "cus_status", "合作", "cus_file_name", new ArrayList<String>())));
        server.store.table(OrderStatisticsRoutes.PURCHASE_RECORDS).put("r1", new LinkedHashMap<>(info("type", "Customermodel", "u_id", buyer.userid,
                "cus_id", "c1", "cus_full_name", "Acme Trading", "cus_charger", "Buyer Wang", "create_time", LocalDateTime.now().format(TIME))));
    }

    @Test
    public void todaysNewCustomersOpenTheCustomerRecordWhichIsSaved() {
        login();
        // Must run after login() so alice's user id exists for the staff and record rows.
        staffAndCustomer(alice);
        StatisticsActivity a = statisticsFromMineTab();
        page(a, 2);
        waitShown(a, "新增客户");
        clickText(a, "新增客户");
        CustomerStatisticsActivity list = next(CustomerStatisticsActivity.class);
        waitShown(list, "Acme Trading");
        clickText(list, "Acme Trading");
        CustomerDetailActivity d = next(CustomerDetailActivity.class);
        // The customer's name in the edit field shows that the detail has loaded.
        waitFor(() -> "Acme Trading".equals(text(d, R.id.et_name)));
        type(d, R.id.et_name, "");
        click(d, R.id.tv_save);
        // An empty name is refused with this toast and the screen stays open.
        assertEquals("请填写客户名称", lastToast());
        type(d, R.id.et_name, "Acme Trading");
        type(d, R.id.et_phone, "13711112222");
        click(d, R.id.tv_save);
        waitFor(d::isFinishing);
        // The edited phone is written back into customer row c1.
        assertEquals("13711112222", server.store.table(OrderStatisticsRoutes.CUSTOMERS).get("c1").get("cus_tel"));
    }

    /** A goods entry a buyer saves in the purchasing assistant counts as her new goods (no screen sends a new shop). */
    @Test
    public void goodsSavedInThePurchasingAssistantAreCounted() throws Exception {
        // staffAndCustomer makes alice a buyer, so the goods she saves count under her.
        login();
        staffAndCustomer(alice);
        // the goods form of the purchasing assistant: its mine tab's cart, the market, 添加商品
        CGBHomeAct.start(main);
        // tab_news in the bottom bar shows the assistant's mine fragment, whose ll_cart opens the
        // cart.
        CGBHomeAct home = next(CGBHomeAct.class);
        click(home.findViewById(R.id.bnve).findViewById(R.id.tab_news));
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CGBMineFragment) click(f.getView().findViewById(R.id.ll_cart));
        }
        // The cart's add and then the market's add lead to the goods form.
        click(next(ShoppingCartActicity.class), R.id.tv_add);
        click(next(MarketActicity.class), R.id.tv_add);
        // kept by hand: the category screen hands its choice back through onNewIntent
        ActivityController<AddGoodsActivity> c = Robolectric.buildActivity(AddGoodsActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // The form is built from the intent the market started, keeping the controller so
        // newIntent can be delivered to this same instance.
        AddGoodsActivity form = c.get();
        // a picture from the gallery
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Storage and camera permissions are granted first so the picture slot's popup can open;
        // its second entry leads to the gallery.
        click(((android.view.ViewGroup) form.findViewById(R.id.rv_image)).getChildAt(0));
        click(((android.view.ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(1));
        File photo = new File(app().getCacheDir(), "cups.jpg");
        // The file is written so the returned path points to a real file.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(photo.getAbsolutePath(), "image/jpeg"));
        // The gallery's result is handed back as one LocalMedia under the picker's result extra.
        shadowOf(form).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT_MEDIA, media));
        // the category, level by level
        click(form, R.id.layout_type);
        // Category screens are chained: top level, then the one under 服装鞋帽, then a third level.
        GoodsClassificationActivity top = next(GoodsClassificationActivity.class);
        waitShown(top, "服装鞋帽");
        clickText(top, "服装鞋帽");
        GoodsClassificationActivity sub = next(GoodsClassificationActivity.class);
        waitShown(sub, "男装");
        clickText(sub, "男装");
        next(GoodsClassificationActivity.class);
        // The third level's choice starts an intent back to the form; it is delivered through
        // newIntent because the form reads the category there.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        c.newIntent(shadowOf(app()).getNextStartedActivity());
        type(form, R.id.et_goods_name, "Tea cups");
        type(form, R.id.et_price, "6.00");
        type(form, R.id.et_supply_price, "5.50");
        type(form, R.id.et_box_number, "12");
        type(form, R.id.et_unit, "箱");
        type(form, R.id.et_wechat, "alice_wx");
        // Name, price, supply price, box count, unit and wechat are filled before saving; the form
        // closes once the save succeeds.
        click(form, R.id.tv_save);
        waitFor(form::isFinishing);
        // The statistics screen is opened from the same main screen, whose mine tab still has the
        // icon.
        StatisticsActivity a = statisticsFromMineTab();
        page(a, 2);
        waitShown(a, "新增商品");
        clickText(a, "新增商品");
        GoodsStatisticsActivity goods = next(GoodsStatisticsActivity.class);
        waitShown(goods, "Tea cups");
        // The goods row shows its category path, top level first, joined by >.
        assertTrue(describe(goods).contains("服装鞋帽>男装"));
    }

    // ---- purchase quotes ----

    private void request(String id, String name, String addDate) {
        // Seeds one purchase request keyed by id whose closing date is five days ahead;
        // temp_order_id and pro_number derive from id, e.g. 701 gives 9701 and P701.
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("name", name);
        r.put("description", "glazed");
        r.put("class_name", "tableware");
        r.put("add_date", addDate);
        r.put("closing_date", LocalDate.now().plusDays(5).toString());
        r.put("xunjia_type", "公开询价");
        r.put("temp_order_id", "9" + id);
        r.put("buyer", "Buyer Li");
        r.put("buyer_id", "77");
        r.put("pro_number", "P" + id);
        r.put("color", "white");
        r.put("material", "porcelain");
        r.put("size", "M");
        r.put("unit", "pc");
        r.put("package", "box");
        r.put("quantity", "10");
        r.put("box_quantity", "5");
        r.put("total_quantity", "100");
        r.put("img", new ArrayList<String>());
        r.put("add_userinfo", info("u_id", "77", "u_truename", "Buyer Li", "u_tel", "13912345678"));
        server.store.table(OrderStatisticsRoutes.PURCHASING).put(id, r);
    }

    /** The purchasing assistant's mine tab opens the requests to quote on. */
    private PurchasePriceListActivity openRequests() {
        // login() comes first so main exists for starting the assistant; ll_baojia on its mine
        // fragment opens the request list.
        login();
        CGBHomeAct.start(main);
        CGBHomeAct home = next(CGBHomeAct.class);
        click(home.findViewById(R.id.bnve).findViewById(R.id.tab_news));
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CGBMineFragment) click(f.getView().findViewById(R.id.ll_baojia));
        }
        return next(PurchasePriceListActivity.class);
    }

    @Test
    public void requestsToQuoteOnAreListed() {
        // Two requests added today and yesterday; both should list.
        request("701", "Tea cups", LocalDate.now().toString());
        request("702", "Plates", LocalDate.now().minusDays(1).toString());
        PurchasePriceListActivity a = openRequests();
        waitFor(() -> describe(a).contains("Tea cups") && describe(a).contains("Plates"));
        // A closing date five days ahead shows as 剩余5天.
        assertTrue(describe(a).contains("剩余5天"));
    }

    @Test
    public void aRequestOpensWithItsDetail() {
        request("701", "Tea cups", LocalDate.now().toString());
        request("702", "Plates", LocalDate.now().toString());
        // Request 702 gets a buyer with an 8-digit phone instead of the 11-digit default.
        server.store.table(OrderStatisticsRoutes.PURCHASING).get("702").put("add_userinfo", info("u_id", "78", "u_truename", "Buyer Wu", "u_tel", "88886666"));
        PurchasePriceListActivity a = openRequests();
        waitShown(a, "Tea cups");
        clickText(a, "Tea cups");
        PurchasePriceDetailActivity d = next(PurchasePriceDetailActivity.class);
        waitFor(() -> "Tea cups".equals(text(d, R.id.tv_purchase1)));
        // The 11-digit mobile number 13912345678 is masked to its first three and last three
        // digits.
        assertEquals("联系电话：139****678", text(d, R.id.tv_userphone));
        // a landline number is shorter than a mobile one
        clickText(a, "Plates");
        // Tapping the list again opens a second detail screen for Plates.
        PurchasePriceDetailActivity landline = next(PurchasePriceDetailActivity.class);
        waitFor(() -> "Plates".equals(text(landline, R.id.tv_purchase1)));
        // The 8-digit number is shown unmasked.
        assertEquals("联系电话：88886666", text(landline, R.id.tv_userphone));
    }

    @Test
    public void aQuoteIsSubmittedAndAZeroPriceIsRefused() {
        request("701", "Tea cups", LocalDate.now().toString());
        PurchasePriceListActivity a = openRequests();
        waitShown(a, "Tea cups");
        clickText(a, "Tea cups");
        PurchasePriceDetailActivity d = next(PurchasePriceDetailActivity.class);
        waitFor(() -> "Tea cups".equals(text(d, R.id.tv_purchase1)));
        click(d, R.id.my_offer);
        MyOfferActivity offer = next(MyOfferActivity.class);
        // The offer screen shows the request's name once loaded.
        waitFor(() -> "Tea cups".equals(text(offer, R.id.tv_purchase3)));
        type(offer, R.id.et_money, "0");
        click(offer, R.id.tv_confirm);
        // A zero unit price is refused with this toast and no quote row is stored.
        assertEquals("单价不能为0", lastToast());
        assertTrue(server.store.table(OrderStatisticsRoutes.QUOTES).isEmpty());
        type(offer, R.id.et_money, "2.5");
        click(offer, R.id.tv_confirm);
        waitFor(offer::isFinishing);
        assertEquals("报价成功", lastToast());
        // The single stored quote holds the price as typed and the request id it answers.
        Map<String, Object> q = server.store.table(OrderStatisticsRoutes.QUOTES).values().iterator().next();
        assertEquals("2.5", q.get("buy_price"));
        assertEquals("701", q.get("temp_pro_id"));
    }

    @Test
    public void selectedRequestsAreMarkedReadAndDeleted() {
        request("701", "Tea cups", LocalDate.now().toString());
        request("702", "Plates", LocalDate.now().toString());
        PurchasePriceListActivity a = openRequests();
        waitShown(a, "Plates");
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        // A long press on the first visible row opens the selection screen.
        rows.getChildAt(0).performLongClick();
        PurchasePriceListSelectActivity sel = next(PurchasePriceListSelectActivity.class);
        waitShown(sel, "Plates");
        click(sel, R.id.tv_right1);
        // tv_right1 is tapped before each action button in this flow, once before ll_read and once
        // before ll_delete.
        click(sel, R.id.ll_read);
        // the list comes back with both rows read
        waitFor(() -> readRows(sel) == 2);
        click(sel, R.id.tv_right1);
        click(sel, R.id.ll_delete);
        confirmDialog();
        // After confirming the delete both requests are gone from the selection screen.
        waitFor(() -> !describe(sel).contains("Plates") && !describe(sel).contains("Tea cups"));
    }

    @Test
    public void aRelatedProductOpensWithItsDetail() {
        request("701", "Tea cups", LocalDate.now().toString());
        // A related product with price 12.5 that the request's detail screen lists and opens.
        server.store.table(OrderStatisticsRoutes.PRODUCTS).put("p1", new LinkedHashMap<>(info("id", "p1", "name", "Teapot", "remark", "clay",
                "class_name", "tableware", "price", "12.5", "unit", "pc", "true_pic", java.util.Arrays.asList("http://img.example/pot.png"))));
        PurchasePriceListActivity a = openRequests();
        waitShown(a, "Tea cups");
        clickText(a, "Tea cups");
        PurchasePriceDetailActivity d = next(PurchasePriceDetailActivity.class);
        waitShown(d, "Teapot");
        clickText(d, "Teapot");
        PurchaseProductDetailActivity p = next(PurchaseProductDetailActivity.class);
        waitFor(() -> "Teapot".equals(text(p, R.id.tv_goods_name)));
        // The price shows with a ￥ prefix.
        assertEquals("￥12.5", text(p, R.id.tv_price));
    }

    @Test
    public void myQuoteIsChangedFromTheQuotedTab() {
        request("701", "Tea cups", LocalDate.now().toString());
        alice = registerUser("alice", "13800000001", "secret1");
        // An existing quote by alice on request 701: price 2.5, count 100, two photos joined by |.
        server.store.table(OrderStatisticsRoutes.QUOTES).put("q1", new LinkedHashMap<>(info("id", "q1", "temp_pro_id", "701",
                "supplier_id", alice.userid, "supplier", "alice", "buy_price", "2.5", "all_count", "100", "name", "Tea cups",
                "pro_number", "P701", "color", "white", "material", "porcelain", "size", "M", "unit", "pc", "package", "box",
                "quantity", "10", "box_quantity", "5", "description", "", "pluspl", "0", "minuspl", "0", "img", "a.png|b.png",
                "onlysave", "1", "is_baojia", "0")));
        PurchasePriceListActivity a = openRequests();
        // 待报价 shows that the first tab has appeared.
        waitShown(a, "待报价");
        // the first tab's list has come (a later answer of it would replace the quoted tab's rows)
        allAnswered();
        // the quoted tab lists it with my quote
        click(((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        // The quoted tab shows 250.0, the product of the quote's buy_price 2.5 and all_count 100.
        waitShown(a, "我的报价:250.0");
        clickText(a, "Tea cups");
        MyOfferActivity offer = next(MyOfferActivity.class);
        // The stored price 2.5 fills the edit field once the quote has loaded.
        waitFor(() -> "2.5".equals(text(offer, R.id.et_money)));
        // the screen loads the quote and the request in two calls; confirming reads both
        allAnswered();
        type(offer, R.id.et_money, "3");
        // the first of the quote's two photos is removed
        click(((android.view.ViewGroup) offer.findViewById(R.id.photos)).getChildAt(0).findViewById(R.id.ll_del));
        // Confirming saves the new price and the photos left after the first one is removed.
        click(offer, R.id.iv_confirm);
        waitFor(offer::isFinishing);
        assertEquals("报价成功", lastToast());
        // The quote is updated in place: still one row under key q1, now with price 3 and only the
        // second photo's uploaded address.
        assertEquals(1, server.store.table(OrderStatisticsRoutes.QUOTES).size());
        assertEquals("3", server.store.table(OrderStatisticsRoutes.QUOTES).get("q1").get("buy_price"));
        assertEquals("http://img.upload.example/b.png", server.store.table(OrderStatisticsRoutes.QUOTES).get("q1").get("img"));
    }

    @Test
    public void aCheckedRequestIsPinnedToTheTop() {
        request("701", "Tea cups", LocalDate.now().toString());
        request("702", "Plates", LocalDate.now().toString());
        PurchasePriceListActivity a = openRequests();
        waitShown(a, "Plates");
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        rows.getChildAt(0).performLongClick();
        PurchasePriceListSelectActivity sel = next(PurchasePriceListSelectActivity.class);
        // The selection screen shows the same requests as the list.
        waitShown(sel, "Tea cups");
        RecyclerView picked = sel.findViewById(R.id.recyclerView);
        // nothing ticked: the server refuses
        click(sel, R.id.ll_read);
        // With no row ticked, marking read is refused with this toast.
        waitFor(() -> "请选择采购单".equals(lastToast()));
        // the newest request comes first: Tea cups is the second row
        click(picked.getChildAt(1).findViewById(R.id.check_box));
        // Ticking one row changes the top button's label to 设置置顶.
        idle();
        assertEquals("设置置顶", text(sel, R.id.tv_top));
        click(sel, R.id.ll_top);
        // Once pinned, Tea cups moves to row 0; the loop reads the first visible child's name
        // until it matches.
        waitFor(() -> picked.getChildAt(0) != null
                && "Tea cups".equals(String.valueOf(((TextView) picked.getChildAt(0).findViewById(R.id.product_name)).getText())));
        // The pin mark imag2 shows on the pinned row only.
        assertEquals(View.VISIBLE, picked.getChildAt(0).findViewById(R.id.imag2).getVisibility());
        assertEquals(View.GONE, picked.getChildAt(1).findViewById(R.id.imag2).getVisibility());
    }

    /**
     * Counts visible rows whose read icon was made from R.mipmap.read; rows without the icon or
     * with another drawable are skipped.
     */
    private static int readRows(Activity a) {
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.ImageView read = rows.getChildAt(i).findViewById(R.id.read);
            if (read != null && read.getDrawable() != null
                    && shadowOf(read.getDrawable()).getCreatedFromResId() == R.mipmap.read) n++;
        }
        // Only rows the RecyclerView has laid out are counted, so rows scrolled out of view do not
        // add to n.
        return n;
    }
}
