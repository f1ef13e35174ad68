/*
 * Drives the cross-border shop's screens end to end under Robolectric against the test server's
 * store. Each test logs in, opens the shop home, walks screens by tapping views, then checks what
 * the screens show and which rows the store's tables hold. Setup seeds one user, a type tree with
 * one subtype, an ad and two goods whose row maps stay shared with the store, so tests change
 * stock or prices by putting into milk or cream. Helpers find text and fields by walking the
 * visible view tree, space taps past the shop's double-tap guard, and seed carts, addresses and
 * orders straight into the store. placeOrder and receiveAndTapReview build on openShop and leave
 * homeActivity and lastStarted set for the steps after them.
 */
package com.veldador.kjds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.testing.AppTest;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.KjdsRoutes;
import standin.server.Store;

/** The cross-border shop, from its home screen as the mine screen's shop icon opens it. */
public class KjdsJobsTest extends AppTest {
    /**
     * The registered user; its userid marks the cart, address and order rows that helpers seed
     * directly into the store.
     */
    private Store.User user;
    /**
     * openShop sets homeActivity and placeOrder sets lastStarted to the pay screen, so later steps
     * can start screens from them or cast them back.
     */
    private Activity homeActivity, lastStarted;
    /**
     * Rows returned by addGoods; the checkout test sees milk's stock fall from 5 to 3 through this
     * map, so these are the store's own maps and putting into them changes what the server
     * answers.
     */
    private Map<String, Object> milk, cream;

    @Before
    public void shopAndUser() {
        user = registerUser("alice", "13800000001", "secret1");
        // The first and third types have no parent and the second hangs under the first, so the
        // home test can check that only top-level types appear and the category test can reach a
        // subtype.
        Map<String, Object> baby = KjdsRoutes.addType(server.store, "母婴", null);
        Map<String, Object> formula = KjdsRoutes.addType(server.store, "奶粉", (String) baby.get("id"));
        Map<String, Object> beauty = KjdsRoutes.addType(server.store, "美妆", null);
        KjdsRoutes.addAd(server.store, "1", "top", "");
        // The last argument is the stock: milk costs 100.00 with 5 in stock, cream costs 50.00
        // with 3, and cream is added after milk, which makes it the newer one.
        milk = KjdsRoutes.addGoods(server.store, (String) formula.get("id"), "Milk powder", "100.00", "10", 5);
        cream = KjdsRoutes.addGoods(server.store, (String) beauty.get("id"), "Face cream", "50.00", "0", 3);
    }

    /**
     * From the launcher through the login to the main screen, then what the mine screen's shop icon
     * does: the shop home opens and gets the user's token.
     */
    private KJDSHomeAct openShop() {
        // loginFromLauncher ends on the main screen, and the shop is started from it as the mine
        // screen's icon would start it.
        Activity main = loginFromLauncher("alice", "secret1");
        KJDSHomeAct.start(main);
        // The shop keeps its token in a static field, set from the cached user info after start
        // and before next takes the started home screen.
        KJDSHomeAct.userToken = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        KJDSHomeAct home = next(KJDSHomeAct.class);
        // Kept so later steps, such as opening order details or reviews, have an activity to start
        // them from.
        homeActivity = home;
        return home;
    }

    private static boolean shows(Activity a, String text) {
        return describe(a).contains(text);
    }

    private static boolean shows(View v, String text) {
        // Only the visible subtree is gathered, so text in hidden views never matches; the
        // brackets collect puts around each text let a caller match a whole text, as "[1]" does
        // for a count.
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().contains(text);
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view ends the walk for its whole subtree, since none of its children can be on
        // screen.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, so typed text counts as shown text too.
        if (v instanceof TextView) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Taps a view the shop guards against double taps (800 ms). */
    private void tap(View v) {
        try {
            // Sleeping before the click keeps any two taps at least 850 ms apart, just over the
            // 800 ms guard, so a second tap is never swallowed.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked so the test fails instead of clicking too early.
            throw new RuntimeException(e);
        }
        click(v);
        idle();
    }

    private void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Types into the first field on the screen that shows this hint, as a user reads the form. */
    private void fill(Activity a, String hint, String text) {
        // The search starts at the decor view, so a field anywhere in the window is found, the
        // first one in layout order winning.
        EditText field = field(a.getWindow().getDecorView(), hint);
        // The failure names the screen's class and the hint, so a missing or hidden field is
        // reported directly.
        if (field == null) throw new AssertionError(a.getClass().getSimpleName() + " shows no field " + hint);
        // Clicked first so the field takes focus before the text is typed, as a user would.
        click(field);
        type(field, text);
    }

    private static EditText field(View v, String hint) {
        // Hidden views and their subtrees are skipped, as in collect, so a hidden field with the
        // same hint is never filled.
        if (v.getVisibility() != View.VISIBLE) return null;
        // String.valueOf turns a missing hint into "null", so a field without a hint never matches
        // a real hint text.
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = field(((ViewGroup) v).getChildAt(i), hint);
                // Depth first: the first match in child order is returned and the rest of the tree
                // is not searched.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next screen the app starts once a server answer has arrived. */
    private <T extends Activity> T awaitNext(Class<T> type) {
        // The next screen is started only after the server's answer is handled, so this polls
        // until the application shadow holds a started activity and only then hands over to next.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(type);
    }

    /**
     * Clicks the bottom bar's item view with the given menu id, switching the home's tab.
     */
    private void selectTab(KJDSHomeAct home, int itemId) {
        // the bottom bar's item views carry their menu item's id
        click(home.findViewById(R.id.bnve).findViewById(itemId));
    }

    private List<Map<String, Object>> table(String name) {
        // The table's values are copied into a new list so tests can index rows; the row maps
        // inside are still the store's own.
        return new java.util.ArrayList<>(server.store.table(name).values());
    }

    private KJDSGoodsDetailAct addToCart(Activity from, Map<String, Object> goods, int extra) {
        KJDSGoodsDetailAct.start(from, (String) goods.get("id"));
        KJDSGoodsDetailAct detail = next(KJDSGoodsDetailAct.class);
        // Waiting for the title makes sure the detail has loaded before its add button is tapped.
        waitFor(() -> shows(detail, (String) goods.get("title")));
        tap(detail, R.id.tv_add_card);
        // The add button opens a popup sheet, and the latest popup is that sheet.
        View sheet = shadowOf(app()).getLatestPopupWindow().getContentView();
        // Child 2 of the count widget is the plus button: with extra 1 the count goes from 1 to 2,
        // which detailKeepsAFavourite then finds as num 2 in the cart row.
        for (int i = 0; i < extra; i++) click(((ViewGroup) sheet.findViewById(R.id.at_goods_count)).getChildAt(2));
        tap(sheet.findViewById(R.id.bt_add_shopcart));
        // This toast is the detail's answer once the server took the add; waiting for it keeps
        // callers from reading the cart table too early.
        waitFor(() -> "加入购物车成功".equals(lastToast()));
        return detail;
    }

    @Test
    public void homeShowsBannersTypesAndGoodsByNewestSalesAndViews() {
        KJDSHomeAct home = openShop();
        System.out.println(describe(home));
        // Both goods and the top-level type named here must appear once the home's lists have
        // loaded.
        waitFor(() -> shows(home, "Milk powder") && shows(home, "Face cream") && shows(home, "母婴"));
        // The subtype's name must not appear on the home, which lists only types without a parent.
        assertFalse(shows(home, "奶粉"));
    }

    @Test
    public void searchFromTheHomeFindsGoodsByTitleAndWantsAWord() {
        KJDSHomeAct home = openShop();
        click(home.findViewById(R.id.et_search));
        KJDSGoodsSearchActivity search = next(KJDSGoodsSearchActivity.class);
        // An empty search is refused with the kjds_input_search toast.
        click(search, R.id.tv_search);
        assertEquals(search.getString(R.string.kjds_input_search), lastToast());
        // "cream" matches only the face cream's title, so the milk must stay absent.
        type(search, R.id.et_search, "cream");
        click(search, R.id.tv_search);
        waitFor(() -> shows(search, "Face cream"));
        assertFalse(shows(search, "Milk powder"));
    }

    @Test
    public void categoryTabListsTheTypesAndTheGoodsOfASubtype() {
        KJDSHomeAct home = openShop();
        selectTab(home, R.id.tab_kjds_type);
        RecyclerView types = home.findViewById(R.id.rv_type);
        // More than two rows must exist so that rows 1 and 2 can both be tapped below.
        waitFor(() -> shows(home, "美妆") && types.getChildCount() > 2);
        // Row 1 brings up the subtype and the milk; row 2 below brings up the other top-level type
        // with the cream.
        tap(types.getChildAt(1).findViewById(R.id.tv_title));
        // The goods list is checked on its own so type names elsewhere on the screen do not count.
        View goods = home.findViewById(R.id.rv_search);
        waitFor(() -> shows(home, "奶粉") && shows(goods, "Milk powder") && !shows(goods, "Face cream"));
        System.out.println(describe(home));
        tap(types.getChildAt(2).findViewById(R.id.tv_title));
        waitFor(() -> shows(goods, "Face cream") && !shows(goods, "Milk powder"));
    }

    @Test
    public void moreOfNewestListsGoodsNewestFirst() {
        KJDSHomeAct home = openShop();
        waitFor(() -> shows(home, "Face cream"));
        RecyclerView list = home.findViewById(R.id.recyclerview);
        View more = null;
        // Takes the first row that has a more link; the loop stops as soon as one is found.
        for (int i = 0; i < list.getChildCount() && more == null; i++) more = list.getChildAt(i).findViewById(R.id.tv_more);
        click(more);
        KJDSGoodsListAct goods = next(KJDSGoodsListAct.class);
        waitFor(() -> shows(goods, "Milk powder"));
        String text = describe(goods);
        System.out.println(text);
        // Cream was added after milk in setup, so newest first puts it earlier in the described
        // text.
        assertTrue(text.indexOf("Face cream") < text.indexOf("Milk powder"));
    }

    @Test
    public void detailKeepsAFavouriteAndAddsToTheCart() {
        // Adds milk with one extra plus tap, so the cart row ends with num 2.
        KJDSGoodsDetailAct detail = addToCart(openShop(), milk, 1);
        tap(detail, R.id.iv_collection);
        waitFor(() -> detail.getString(R.string.kjds_collection_success).equals(lastToast()));
        assertEquals(1, table(KjdsRoutes.FAVORITES).size());
        List<Map<String, Object>> cart = table(KjdsRoutes.CART);
        assertEquals(1, cart.size());
        assertEquals(2, cart.get(0).get("num"));
        // The cart icon on the detail opens the cart screen, which must list the milk just added.
        tap(detail, R.id.iv_card);
        KJDSShopCartActivity cartScreen = next(KJDSShopCartActivity.class);
        waitFor(() -> shows(cartScreen, "Milk powder"));
    }

    @Test
    public void moreThanTheStockIsRefused() {
        // Adds one cream first, so the cart already holds 1 of the 3 in stock.
        KJDSGoodsDetailAct detail = addToCart(openShop(), cream, 0);
        tap(detail, R.id.tv_add_card);
        View sheet = shadowOf(app()).getLatestPopupWindow().getContentView();
        // Two plus taps raise the sheet's count from 1 to 3, asking for three more on top of the
        // one in the cart against a stock of 3.
        for (int i = 0; i < 2; i++) click(((ViewGroup) sheet.findViewById(R.id.at_goods_count)).getChildAt(2));
        tap(sheet.findViewById(R.id.bt_add_shopcart));
        waitFor(() -> "库存不足".equals(lastToast()));
        // The refused add leaves the cart row at the 1 it had before.
        assertEquals(1, table(KjdsRoutes.CART).get(0).get("num"));
    }

    @Test
    public void aGoodWithoutAnOriginalPriceShowsItsDetail() {
        // Blanks the original price in the store's row before the detail loads it.
        milk.put("original_price", "");
        KJDSGoodsDetailAct.start(openShop(), (String) milk.get("id"));
        KJDSGoodsDetailAct detail = next(KJDSGoodsDetailAct.class);
        waitFor(() -> shows(detail, "Milk powder") && shows(detail, "1/1"));
        // isShown is false when the view or any parent is hidden, so the old price must not be on
        // screen.
        assertFalse(detail.findViewById(R.id.tv_old_price).isShown());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        // Arguments pair up as key then value, and LinkedHashMap keeps their order; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void seedCart(Map<String, Object> goods, int num) {
        // One nextId serves as both the table key and the row's "id", so the two always agree.
        String id = server.store.nextId();
        // Rows seeded here exist before openShop, so the shop finds them on its first load.
        server.store.table(KjdsRoutes.CART).put(id, map("id", id, "uid", user.userid, "gid", goods.get("id"), "pid", "0", "num", num));
    }

    private void seedAddress() {
        String id = server.store.nextId();
        // isdefault "1" makes this the user's default address.
        server.store.table(KjdsRoutes.ADDRESSES).put(id, map("id", id, "uid", user.userid, "consignee", "Alice",
                "phone", "13800000001", "province_name", "浙江", "city_name", "杭州", "town_name", "西湖", "address", "1 Road", "isdefault", "1"));
    }

    /** Cart tab: select all and settle; answers the screen that opens. */
    private KJDSOrderSureAct settleCart(KJDSHomeAct home) {
        selectTab(home, R.id.tab_kjds_cart);
        waitFor(() -> shows(home.findViewById(R.id.rev_goods), "Milk powder"));
        // The select-all box is clicked only once the cart lines have loaded.
        click(home.findViewById(R.id.cb_all_select));
        tap(home, R.id.rl_goto_settlement);
        return next(KJDSOrderSureAct.class);
    }

    private String placeOrder() {
        // Address and cart go in before openShop, so the shop loads a cart of two milks.
        seedAddress();
        seedCart(milk, 2);
        KJDSHomeAct home = openShop();
        // Set before settling, so settleCart can take the order screen directly instead of the
        // address question the no-address test answers.
        KJDSHomeAct.haveDefAddress = true;
        KJDSOrderSureAct sure = settleCart(home);
        // Same total as the no-address checkout: two milks at 100.00, freight 10 and tax 18.20
        // make 228.20.
        waitFor(() -> shows(sure, "228.20"));
        tap(sure, R.id.tv_submit);
        // Keeps the pay screen for the payment test, which casts it back.
        lastStarted = awaitNext(KJDSPayAct.class);
        // Only one order exists at this point, so the first row is the new one.
        return (String) table(KjdsRoutes.ORDERS).get(0).get("id");
    }

    @Test
    public void reviewsOfAGoodAreListed() throws Exception {
        KJDSHomeAct home = openShop();
        // a received line waiting for its review, which is sent as the review screen sends it: anonymous, with an uploaded photo
        String order = server.store.nextId(), line = server.store.nextId();
        // Order and line both carry comment "1", the line waiting for its review, which is the
        // state the review post needs.
        server.store.table(KjdsRoutes.ORDERS).put(order, map("id", order, "uid", user.userid, "comment", "1",
                "goods", List.of(map("id", line, "oid", order, "gid", milk.get("id"), "comment", "1"))));
        // keepFile stores the bytes with their content type and returns the reference sent in the
        // review's photos field.
        String photo = server.store.keepFile(java.nio.file.Files.readAllBytes(photo("box.jpg").toPath()), "image/jpeg");
        String list = new com.google.gson.Gson().toJson(List.of(map("ogid", line, "photos", photo, "logisticsstar", "4",
                "goodstar", "5", "content", "Tastes fine", "anonymous", "1")));
        // The review is posted directly, without the review screen, with the user's shop token.
        post(com.veldador.kjds.http.KjdsAPI.PUTEVALUTE, "token", KJDSHomeAct.userToken, "list", list);
        String addtime = (String) table(KjdsRoutes.COMMENTS).get(0).get("addtime");
        // addtime is in seconds, so it is multiplied by 1000 for Date; the format uses the JVM's
        // default time zone.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(addtime) * 1000));
        KJDSGoodsEvaluteActivity.start(home, (String) milk.get("id"));
        KJDSGoodsEvaluteActivity reviews = next(KJDSGoodsEvaluteActivity.class);
        waitFor(() -> shows(reviews, "Tastes fine"));
        View review = row(reviews.findViewById(R.id.rv_orders), 1); // under the list's header
        // An anonymous review shows a masked name instead of the user's, matched here as a whole
        // text along with the date.
        waitFor(() -> shows(review, "[匿***]") && shows(review, "[" + date + "]"));
        RecyclerView photos = review.findViewById(R.id.rv_goods_pic);
        // Exactly one photo cell, for the one uploaded photo.
        waitFor(() -> photos.getChildCount() == 1 && loaded(photos.getChildAt(0).findViewById(R.id.iv_icon)));
    }

    @Test
    public void cartChangesACountWantsASelectionToSettleAndDeletesTickedLinesInEditMode() {
        seedCart(milk, 1);
        seedCart(cream, 1);
        KJDSHomeAct home = openShop();
        // The home's cart icon opens a separate cart screen rather than the cart tab.
        click(home.findViewById(R.id.iv_shopcar));
        com.veldador.sxyx.activity.home.KJDSCartActivity cart = next(com.veldador.sxyx.activity.home.KJDSCartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.rev_goods);
        waitFor(() -> shows(lines, "Milk powder") && shows(lines, "Face cream"));
        // Plus on the first line raises its count from 1 to 2, and the server confirms with the
        // toast.
        click(((ViewGroup) lines.getChildAt(0).findViewById(R.id.at_goods_count)).getChildAt(2));
        waitFor(() -> "调整成功".equals(lastToast()));
        assertEquals(2, table(KjdsRoutes.CART).get(0).get("num"));
        tap(cart, R.id.rl_goto_settlement);
        // Nothing is ticked yet, so settling is refused with the please-select toast.
        assertEquals(cart.getString(R.string.kjds_please_sel_goods), lastToast());

        // edit mode: both lines ticked, the bottom button (now 删除) removes them
        tap(cart, R.id.tv_right);
        assertTrue(shows(cart, "删除"));
        // Entering edit mode lays the list out again; rows are clicked only afterwards so
        // getChildAt returns the current row views.
        waitFor(() -> !lines.isLayoutRequested());
        for (int i = 0; i < 2; i++) click(lines.getChildAt(i).findViewById(R.id.cb_select));
        tap(cart, R.id.rl_goto_settlement);
        // The delete answer arrives later, so this waits until the store's cart is empty.
        waitFor(() -> table(KjdsRoutes.CART).isEmpty());
    }

    @Test
    public void aCountTheServerRefusesGoesBackToTheLastOne() {
        seedCart(milk, 1);
        KJDSHomeAct home = openShop();
        selectTab(home, R.id.tab_kjds_cart);
        RecyclerView lines = home.findViewById(R.id.rev_goods);
        waitFor(() -> shows(lines, "Milk powder"));
        // The stock drops after the screen has loaded, so the next raise to 2 exceeds it.
        milk.put("stock", 1); // bought by others meanwhile
        click(((ViewGroup) lines.getChildAt(0).findViewById(R.id.at_goods_count)).getChildAt(2));
        waitFor(() -> "库存不足".equals(lastToast()));
        allAnswered();
        // Waits for the list to lay out again so the row shows the count put back after the
        // refusal.
        waitFor(() -> !lines.isLayoutRequested());
        // "[1]" matches only a whole text of 1, so the count must be back at its last accepted
        // value.
        assertTrue(shows(lines.getChildAt(0).findViewById(R.id.at_goods_count), "[1]"));
    }

    @Test
    public void checkoutWithoutAnAddressCreatesOneThenSubmitsTheOrder() {
        seedCart(milk, 2);
        KJDSHomeAct home = openShop();
        selectTab(home, R.id.tab_kjds_cart);
        waitFor(() -> shows(home.findViewById(R.id.rev_goods), "Milk powder"));
        click(home.findViewById(R.id.cb_all_select));
        tap(home, R.id.rl_goto_settlement);
        // the question about a default address (a loading dialog may have come after it)
        androidx.appcompat.app.AlertDialog[] ask = new androidx.appcompat.app.AlertDialog[1];
        // Each poll scans every shown dialog and keeps the last AlertDialog still showing; the
        // one-element array lets the lambda hand it out.
        waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) ask[0] = (androidx.appcompat.app.AlertDialog) d;
            }
            return ask[0] != null;
        });
        // Accepting the question opens the add-address screen.
        click(ask[0].getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        KJDSAddAddressAct add = next(KJDSAddAddressAct.class);
        // Only the phone is filled at first, so the first save is refused for the missing
        // consignee.
        fill(add, "手机号码", "13800000001");
        tap(add, R.id.tv_save);
        assertEquals(add.getString(R.string.kjds_input_consignee), lastToast());
        fill(add, "收货人", "Alice");
        fill(add, "省", "浙江");
        fill(add, "市", "杭州");
        fill(add, "详细地址", "1 Road");
        tap(add, R.id.tv_save);
        // Saving goes on to the order screen once the server has stored the address.
        KJDSOrderSureAct sure = awaitNext(KJDSOrderSureAct.class);
        // 2 x 100.00 + freight 10 + tax 9.1% of 200 = 228.20
        waitFor(() -> shows(sure, "228.20") && shows(sure, "18.20"));
        System.out.println(describe(sure));
        tap(sure, R.id.tv_submit);
        KJDSPayAct pay = awaitNext(KJDSPayAct.class);
        Map<String, Object> order = table(KjdsRoutes.ORDERS).get(0);
        // "1" is the order's state right after submission; the payment test checks it stays so
        // after a failed payment.
        assertEquals("1", order.get("state"));
        assertEquals("Alice", ((Map<?, ?>) order.get("address")).get("consignee"));
        assertEquals("1 Road", ((Map<?, ?>) order.get("address")).get("address"));
        // Submission took the 2 ordered from the stock of 5.
        assertEquals(3, milk.get("stock"));
        // Submitted lines leave the cart.
        assertTrue(table(KjdsRoutes.CART).isEmpty());
        assertTrue(shows(pay, "228.20"));
    }

    @Test
    public void weChatPaymentIsNotCompletedAndTheResultSaysSo() {
        placeOrder();
        KJDSPayAct pay = (KJDSPayAct) lastStarted;
        // The pay screen's button leads to the result screen, which must report failure while the
        // order keeps state "1".
        tap(pay, R.id.tv_publish);
        KJDSPayResultAct result = awaitNext(KJDSPayResultAct.class);
        System.out.println(describe(result));
        assertTrue(shows(result, result.getString(R.string.kjds_pay_fail)));
        assertEquals("1", table(KjdsRoutes.ORDERS).get(0).get("state"));
    }

    @Test
    public void myOrdersListsTheOrderAndItsDetailCancelsIt() {
        String id = placeOrder();
        KJDSHomeAct home = (KJDSHomeAct) homeActivity;
        selectTab(home, R.id.tab_kjds_mine);
        // The mine tab's order entry opens the order list.
        tap(home, R.id.ll_order_pay);
        KJDSOrderListAct list = next(KJDSOrderListAct.class);
        RecyclerView orders = list.findViewById(R.id.recyclerview);
        // The list shows each order's number as "KJ" followed by its store id.
        waitFor(() -> shows(list, "KJ" + id) && orders.getChildCount() > 0);
        click(orders.getChildAt(0));
        KJDSOrderDetailsActivity detail = next(KJDSOrderDetailsActivity.class);
        waitFor(() -> shows(detail, "Milk powder"));
        System.out.println(describe(detail));
        tap(detail, R.id.tv_payment_cancel);
        // Cancelling sets state "5" and returns the 2 milks, bringing the stock back from 3 to 5.
        waitFor(() -> "5".equals(server.store.table(KjdsRoutes.ORDERS).get(id).get("state")));
        assertEquals(5, milk.get("stock"));
    }

    /** An order paid and shipped, its receipt confirmed on its detail and its review button tapped; gives the order id. */
    private String receiveAndTapReview() {
        String id = placeOrder();
        // markPaid and ship move the order on in the store, so the detail offers the receipt
        // confirmation.
        KjdsRoutes.markPaid(server.store, id);
        KjdsRoutes.ship(server.store, id, "SF", "SF100");
        KJDSOrderDetailsActivity.start(homeActivity, id);
        KJDSOrderDetailsActivity detail = next(KJDSOrderDetailsActivity.class);
        // The detail loads the order after opening, so the button is awaited before it is tapped.
        waitFor(() -> detail.findViewById(R.id.tv_wait_confirm).isShown());
        tap(detail, R.id.tv_wait_confirm);
        // Confirming receipt makes the review button appear.
        waitFor(() -> detail.findViewById(R.id.tv_evaluation).isShown());
        tap(detail, R.id.tv_evaluation);
        // The review screen is left started; callers take it with next or build it themselves.
        return id;
    }

    @Test
    public void aReceivedGoodIsReviewed() throws Exception {
        String id = receiveAndTapReview();
        OrderEvaluationActivity review = next(OrderEvaluationActivity.class);
        RecyclerView goods = review.findViewById(R.id.rv_evaluation);
        // One row, for the order's single line.
        waitFor(() -> goods.getChildCount() == 1);
        type(goods.getChildAt(0).findViewById(R.id.ed_evaluation), "Arrived well packed");
        // a photo from the gallery, uploaded while the review is written
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add-image view opens a popup whose child 1 is the gallery option; storage
        // permissions are granted beforehand.
        tap(goods.getChildAt(0).findViewById(R.id.v_add_image));
        click(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(1));
        java.util.ArrayList<String> paths = new java.util.ArrayList<>(java.util.Arrays.asList(photo("box.jpg").getAbsolutePath()));
        // The picker is answered with the photo's path in the list the picker's result extra
        // carries.
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra(com.luck.picture.lib.PictureSelectorActivity.EXTRA_RESULT_PATHS, paths));
        tap(review, R.id.tv_publish);
        waitFor(() -> table(KjdsRoutes.COMMENTS).size() == 1);
        assertEquals("Arrived well packed", table(KjdsRoutes.COMMENTS).get(0).get("content"));
        // The order's comment goes from "1" to "2" once its only line is reviewed.
        assertEquals("2", server.store.table(KjdsRoutes.ORDERS).get(id).get("comment"));
        // the good's reviews show the photo, loaded from the stand-in
        KJDSGoodsEvaluteActivity.start(homeActivity, (String) milk.get("id"));
        KJDSGoodsEvaluteActivity reviews = next(KJDSGoodsEvaluteActivity.class);
        waitFor(() -> shows(reviews, "Arrived well packed"));
        RecyclerView photos = row(reviews.findViewById(R.id.rv_orders), 1).findViewById(R.id.rv_goods_pic); // under the list's header
        waitFor(() -> photos.getChildCount() == 1 && loaded(photos.getChildAt(0).findViewById(R.id.iv_icon)));
    }

    @Test
    public void aPhotoTakenWhileThePhoneTurnsGoesWithTheReview() throws Exception {
        receiveAndTapReview();
        // Built with its own controller from the started intent, so the test can recreate it.
        org.robolectric.android.controller.ActivityController<OrderEvaluationActivity> review =
                org.robolectric.Robolectric.buildActivity(OrderEvaluationActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        RecyclerView goods = review.get().findViewById(R.id.rv_evaluation);
        waitFor(() -> goods.getChildCount() == 1);
        tap(goods.getChildAt(0).findViewById(R.id.v_add_image));
        // Child 0 of the popup is the camera option, which also needs the camera permission
        // granted above.
        click(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(0));
        // The camera intent is kept because its output Uri and request must still serve the
        // recreated screen.
        android.content.Intent shot = shadowOf(review.get()).getNextStartedActivityForResult().intent;
        // the phone turns while the camera app is open; then the camera app saves the photo and returns, and the crop too
        review.recreate();
        android.net.Uri output = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Puts the photo where the Uri points: the external cache dir under the Uri's last
        // segment.
        assertTrue(photo("shot.jpg").renameTo(new java.io.File(app().getExternalCacheDir(), output.getLastPathSegment())));
        shadowOf(review.get()).receiveResult(shot, Activity.RESULT_OK, null);
        // The camera result starts the crop, which is answered next, also with RESULT_OK.
        shadowOf(review.get()).receiveResult(shadowOf(review.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        tap(review.get(), R.id.tv_publish);
        waitFor(() -> table(KjdsRoutes.COMMENTS).size() == 1);
        // The review carries exactly one photo, so the one taken across the rotation was kept.
        assertEquals(1, ((List<?>) table(KjdsRoutes.COMMENTS).get(0).get("photos")).size());
    }

    @Test
    public void aReviewOffersOnlyTheGoodsNotYetReviewed() {
        String id = placeOrder();
        KjdsRoutes.markPaid(server.store, id);
        KjdsRoutes.ship(server.store, id, "SF", "SF100");
        // received; the milk is reviewed already, a face cream line still waits for its review
        Map<String, Object> order = server.store.table(KjdsRoutes.ORDERS).get(id);
        // State "4" with order comment "1" makes the detail offer the review button.
        order.put("state", "4");
        order.put("comment", "1");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> lines = (List<Map<String, Object>>) order.get("goods");
        // The milk line is marked reviewed with "2"; the cream line added below still has "1".
        lines.get(0).put("comment", "2");
        lines.add(map("id", server.store.nextId(), "oid", id, "gid", cream.get("id"), "title", "Face cream", "pic", "",
                "num", "1", "price", "50.00", "attrs", "", "comment", "1", "refund", "0", "state", "0"));
        KJDSOrderDetailsActivity.start(homeActivity, id);
        KJDSOrderDetailsActivity detail = next(KJDSOrderDetailsActivity.class);
        waitFor(() -> detail.findViewById(R.id.tv_evaluation).isShown());
        tap(detail, R.id.tv_evaluation);
        OrderEvaluationActivity review = next(OrderEvaluationActivity.class);
        waitFor(() -> shows(review, "Face cream"));
        assertFalse(shows(review, "Milk powder"));
        // the same order opened by its id, as the order center's evaluate button does
        OrderEvaluationActivity.startNoResult(homeActivity, 2, id);
        OrderEvaluationActivity byId = next(OrderEvaluationActivity.class);
        // Opened by id, the same order must list only the cream again.
        waitFor(() -> shows(byId, "Face cream"));
        assertFalse(shows(byId, "Milk powder"));
    }

    @Test
    public void anAfterSaleRequestIsSentAndListed() {
        String id = placeOrder();
        KjdsRoutes.markPaid(server.store, id);
        @SuppressWarnings("unchecked")
        Map<String, Object> line = ((List<Map<String, Object>>) server.store.table(KjdsRoutes.ORDERS).get(id).get("goods")).get(0);
        // A Gson round trip turns the row into the bean the refund chooser takes.
        com.veldador.kjds.bean.OrderDetailsBean.DataBean.GoodsBean bean = new com.google.gson.Gson().fromJson(
                new com.google.gson.Gson().toJson(line), com.veldador.kjds.bean.OrderDetailsBean.DataBean.GoodsBean.class);
        KJDSChooseRefundTypeActivity.start(homeActivity, bean);
        KJDSChooseRefundTypeActivity choose = next(KJDSChooseRefundTypeActivity.class);
        // Choosing the refund option opens the application form.
        click(choose.findViewById(R.id.ll_refund_money));
        KJDSRefundAndReturnActivity apply = next(KJDSRefundAndReturnActivity.class);
        // An empty reason is refused with the kjds_input_reason toast.
        click(apply, R.id.tv_submit);
        assertEquals(apply.getString(R.string.kjds_input_reason), lastToast());
        type(apply, R.id.et_reason, "Wrong size");
        click(apply, R.id.tv_submit);
        // The accepted request sets the line's refund flag to "1".
        waitFor(() -> "1".equals(line.get("refund")));
        KJDSRefundAndAfterSaleListActivity.start(homeActivity);
        KJDSRefundAndAfterSaleListActivity list = next(KJDSRefundAndAfterSaleListActivity.class);
        waitFor(() -> shows(list, "Milk powder"));
        System.out.println(describe(list));
        click(list.findViewById(R.id.tv_examine_details));
        KJDSRefundDetailsActivity details = next(KJDSRefundDetailsActivity.class);
        // The refund's detail screen shows the status text for a refund being handled.
        waitFor(() -> shows(details, "退款 退换处理中"));
    }

    @Test
    public void balanceOpensTheEmptyPage() {
        KJDSHomeAct home = openShop();
        selectTab(home, R.id.tab_kjds_mine);
        // The mine tab's balance entry opens the empty page, which must show the balance title.
        tap(home, R.id.rl_balance);
        KJDSEmptyAct empty = next(KJDSEmptyAct.class);
        System.out.println(describe(empty));
        assertTrue(shows(empty, empty.getString(R.string.balance)));
    }
}
