/*
 * Drives the points screens end to end under Robolectric against an in-process server whose Store
 * the tests seed and then read back. Each test starts from logIn, which leaves a user holding 80 +
 * 20 = 100 points and the logged-in main activity. The helpers chain together: openPoints, then
 * openShop, then openGoods, then buyNow. Each one taps a control, takes the activity it started
 * through next, and waits for its data before returning, so later steps read loaded screens.
 * Assertions then check both the rendered text and the store's tables, balances and stock.
 */
package com.veldador.sxyx.Activity.JFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.testing.AppTest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PointsRoutes;
import standin.server.StandInServer;
import standin.server.Store;

/** Points balance and history, the points shop, redeeming, paying, addresses, a points order. */
public class JFenJobsTest extends AppTest {
    /**
     * The user that logIn registers, needed to key seeded addresses and to read the balance.
     */
    private Store.User user;
    /**
     * The activity reached after login, from which every flow is opened.
     */
    private Activity main;

    @Before
    public void logIn() {
        user = registerUser("alice", "13800000001", "secret1");
        // The two grants are made in this order, so the second (20) is the newest and shows first
        // in the history; together they give the 100 that openShop and several assertions expect.
        PointsRoutes.grant(server.store, user, 80, "签到奖励");
        PointsRoutes.grant(server.store, user, 20, "活动奖励");
        main = loginFromLauncher("alice", "secret1");
    }

    /** The mine tab's points icon opens the points screen (a logged-in user). */
    private JfenMainActivity openPoints() {
        com.veldador.sxyx.testing.MineGrid.open(main, "积分商城");
        return next(JfenMainActivity.class);
    }

    private JiFenShopActivity openShop() {
        JfenMainActivity points = openPoints();
        click(points, R.id.ll1);
        JiFenShopActivity shop = next(JiFenShopActivity.class);
        // The balance label reads "当前积分:100", so endsWith is used; waiting on both tabs and
        // balance ensures price tabs and the button states built from the balance are ready.
        waitFor(() -> list(shop, R.id.rv_title).getAdapter().getItemCount() > 0 && text(shop, R.id.jifennumber).endsWith("100"));
        return shop;
    }

    /** Taps the redeem button of a grid cell and waits for the item's details. */
    private GoodsDetailsActivity openGoods(JiFenShopActivity shop, String title) {
        // rowWith returns null until the grid has bound a row holding exactly this title, so the
        // wait also covers the grid's network load.
        waitFor(() -> rowWith(list(shop, R.id.rv1), title) != null);
        click(rowWith(list(shop, R.id.rv1), title).findViewById(R.id.duihuan));
        GoodsDetailsActivity detail = next(GoodsDetailsActivity.class);
        waitFor(() -> title.equals(text(detail, R.id.goodsName)));
        return detail;
    }

    private OrderSureAct buyNow(GoodsDetailsActivity detail) {
        return buyNow(detail, 1);
    }

    /** Buys count of the item at once from its details (the popup's confirm); the order screen opens when there is a default address. */
    private OrderSureAct buyNow(GoodsDetailsActivity detail, int count) {
        // haveDefAddress is a static flag on GoodsDetailsActivity; buying only reaches the order
        // screen once it is true, so waiting avoids a tap that would offer to create an address
        // instead.
        waitFor(() -> GoodsDetailsActivity.haveDefAddress);
        click(detail, R.id.submit);
        View popup = latestPopup();
        // Starts from the chooser's count of 1 and taps its third child count − 1 times; for count
        // 2 this is one tap, giving 2 × 60 = 120 in anOrderDearerThanTheBalanceIsRefused.
        for (int i = 1; i < count; i++) click(((ViewGroup) popup.findViewById(R.id.qt_chooseCountView)).getChildAt(2)); // the chooser's +
        click(popup.findViewById(R.id.bt_commit));
        OrderSureAct sure = next(OrderSureAct.class);
        waitFor(() -> !text(sure, R.id.tv_sum_price).isEmpty());
        return sure;
    }

    /** An address the user saved before (as the address screen stores one). */
    private void addAddress(boolean isDefault) {
        String id = server.store.nextId();
        Map<String, Object> a = new LinkedHashMap<>();
        String[][] fields = {{"id", id}, {"uid", user.userid}, {"consignee", "张三"}, {"phone", "13900000000"}, {"province", "110000"},
                {"province_name", "北京市"}, {"city", "110100"}, {"city_name", "市辖区"}, {"town", "110101"}, {"town_name", "东城区"},
                {"address", "长安街1号"}};
        for (String[] f : fields) a.put(f[0], f[1]);
        a.put("isdefault", isDefault ? 1 : 0);
        // The row is keyed by its own id; isdefault is stored as the integer 1 or 0 while the
        // other fields are strings.
        server.store.table(PointsRoutes.ADDRESSES).put(id, a);
    }

    @Test
    public void pointsScreenShowsTheBalanceAndBothHistories() {
        JfenMainActivity points = openPoints();
        // 100 is 80 + 20, and the two rows are the two grants from logIn.
        waitFor(() -> "100".equals(text(points, R.id.jifennumber)) && list(points, R.id.rv1).getAdapter().getItemCount() == 2);
        System.out.println(describe(points));
        View newest = row(list(points, R.id.rv1), 0);
        assertEquals("活动奖励", ((TextView) newest.findViewById(R.id.remark)).getText().toString());
        assertEquals("+20", ((TextView) newest.findViewById(R.id.changenum)).getText().toString());

        click(points, R.id.ll2);
        // Switching to the exchange history empties the list because nothing has been redeemed
        // yet.
        waitFor(() -> list(points, R.id.rv1).getAdapter().getItemCount() == 0);
        assertEquals("积分记录", text(points, R.id.jilu));
        assertEquals("兑换记录", text(points, R.id.rv_title));
    }

    @Test
    public void shopBuildsPriceTabsAndFiltersTheGridByTheChosenRange() {
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        PointsRoutes.addGoods(server.store, "雨伞", 45, 5, pic("umbrella"));
        PointsRoutes.addGoods(server.store, "背包", 120, 5, pic("bag"));
        // The put on the returned map takes this item off sale after creation; it still appears in
        // the grid, but disabled.
        PointsRoutes.addGoods(server.store, "旧款杯", 20, 5, pic("old")).put("state", "0");
        JiFenShopActivity shop = openShop();
        System.out.println(describe(shop));
        RecyclerView tabs = list(shop, R.id.rv_title);
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("当前积分:100", text(shop, R.id.jifennumber));
        // The default tab lists three items, 20, 30 and 45 points, including the off-sale one; the
        // 120-point bag appears only under tab index 2.
        waitFor(() -> list(shop, R.id.rv1).getAdapter().getItemCount() == 3);
        assertTrue(rowWith(list(shop, R.id.rv1), "保温杯").findViewById(R.id.duihuan).isEnabled());
        Button old = rowWith(list(shop, R.id.rv1), "旧款杯").findViewById(R.id.duihuan);
        assertEquals("已下架", old.getText().toString());
        assertFalse(old.isEnabled());

        click(row(tabs, 2).findViewById(R.id.title));
        waitFor(() -> list(shop, R.id.rv1).getAdapter().getItemCount() == 1); // the range's answer, before rows are read
        Button bag = rowWith(list(shop, R.id.rv1), "背包").findViewById(R.id.duihuan);
        // 120 exceeds the 100-point balance, so the bag's button is disabled with the shortage
        // text rather than hidden.
        assertEquals("积分不足", bag.getText().toString());
        assertFalse(bag.isEnabled());
    }

    @Test
    public void itemDetailsShowThePriceAgainstTheBalanceAndBuyNowOpensTheOrder() {
        addAddress(true);
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        GoodsDetailsActivity detail = openGoods(openShop(), "保温杯");
        System.out.println(describe(detail));
        // The label joins the item price (30) with the current balance (100).
        assertEquals("30积分（可用积分：100）", text(detail, R.id.goodsPrice));
        assertTrue(detail.findViewById(R.id.submit).isEnabled());

        OrderSureAct sure = buyNow(detail);
        assertEquals("30", text(sure, R.id.tv_sum_price));
    }

    @Test
    public void anItemWithSpecsIsOrderedAtThePriceOfTheChosenCombination() {
        addAddress(true);
        Map<String, Object> shirt = PointsRoutes.addGoods(server.store, "T恤", 40, 9, pic("shirt"));
        String red = PointsRoutes.addSpec(server.store, shirt, "颜色", "红");
        PointsRoutes.addSpec(server.store, shirt, "颜色", "蓝");
        String large = PointsRoutes.addSpec(server.store, shirt, "尺码", "L");
        PointsRoutes.addCombination(server.store, shirt, 25, 3, red, large);
        GoodsDetailsActivity detail = openGoods(openShop(), "T恤");
        waitFor(() -> GoodsDetailsActivity.haveDefAddress);
        click(detail, R.id.submit);
        View popup = latestPopup();
        // 关闭 is drawn beside the close picture (inside its padding), clear of it
        View close = popup.findViewById(R.id.iv_del_window), word = ((ViewGroup) close.getParent()).getChildAt(1);
        // The word's right edge may reach into the picture's left padding but not past it, so it
        // never overlaps the drawn icon.
        assertTrue(word.getRight() <= close.getLeft() + close.getPaddingLeft());
        row(popup.findViewById(R.id.rv_goods_select), 1);
        // The popup shows the combination's 25, not the item's base 40, which the order total then
        // repeats.
        assertEquals("25", ((TextView) popup.findViewById(R.id.tv_goods_price)).getText().toString());
        click(popup.findViewById(R.id.bt_commit));
        OrderSureAct sure = next(OrderSureAct.class);
        waitFor(() -> !text(sure, R.id.tv_sum_price).isEmpty());
        assertEquals("25", text(sure, R.id.tv_sum_price));
        // rowWith matches whole text exactly, so the trailing space in the spec label must be
        // kept.
        assertNotNull(rowWith(list(sure, R.id.recyclerview), "红 L "));
    }

    @Test
    public void anItemDearerThanTheBalanceCannotBeRedeemed() {
        Map<String, Object> watch = PointsRoutes.addGoods(server.store, "手表", 500, 1, pic("watch"));
        // as the home feed's points section opens an item
        main.startActivity(new Intent(main, GoodsDetailsActivity.class).putExtra("id", (String) watch.get("id")).putExtra("isGONE", false));
        GoodsDetailsActivity detail = next(GoodsDetailsActivity.class);
        waitFor(() -> "积分不足".equals(text(detail, R.id.submit)));
        assertFalse(detail.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void withoutADefaultAddressBuyNowOffersToCreateOne() {
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        GoodsDetailsActivity detail = openGoods(openShop(), "保温杯");
        waitFor(() -> !GoodsDetailsActivity.haveDefAddress);
        click(detail, R.id.submit);
        click(latestPopup().findViewById(R.id.bt_commit));
        // Lets queued work run so the dialog offering a new address exists before it is read.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotNull(next(AddAddressAct.class));
    }

    @Test
    public void aNewAddressSavedBeforeItsRegionIsChosenAsksForTheRegion() {
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        GoodsDetailsActivity detail = openGoods(openShop(), "保温杯");
        waitFor(() -> !GoodsDetailsActivity.haveDefAddress);
        click(detail, R.id.submit);
        click(latestPopup().findViewById(R.id.bt_commit));
        idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AddAddressAct add = next(AddAddressAct.class);
        type(add, R.id.ed_consignee, "李四");
        type(add, R.id.ed_phone, "13700000000");
        type(add, R.id.ed_address_detail, "天河路2号");
        // Without this wait the save tap would come within 800 ms of the last action and be
        // ignored.
        pause();
        click(add, R.id.tv_right);
        pickFirstRegion();
        assertEquals("北京市市辖区东城区", text(add, R.id.tv_address));
        // Saving before a region is chosen opens the picker instead of submitting, so the form
        // stays open and nothing is stored even after the region is filled.
        assertFalse(add.isFinishing());
        assertTrue(server.store.table(PointsRoutes.ADDRESSES).isEmpty());
    }

    @Test
    public void payingAnOrderTakesItsPointsAndShowsTheResult() {
        addAddress(true);
        Map<String, Object> cup = PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        OrderSureAct sure = buyNow(openGoods(openShop(), "保温杯"));
        System.out.println(describe(sure));
        assertEquals("收货人：张三", text(sure, R.id.tv_name));
        pause();
        click(sure, R.id.tv_submit);
        waitFor(sure::isFinishing);
        PayFinishActivity finish = next(PayFinishActivity.class);
        waitFor(() -> text(finish, R.id.jifennumber).endsWith("30"));
        System.out.println(describe(finish));
        assertEquals("商品名称：保温杯", text(finish, R.id.goodsName));
        // 100 − 30 = 70, and the stock of 5 drops to "4", stored as a string.
        assertEquals("70", PointsRoutes.balance(server.store, user).toPlainString());
        assertEquals("4", cup.get("stock"));
    }

    @Test
    public void anOrderDearerThanTheBalanceIsRefused() {
        addAddress(true);
        PointsRoutes.addGoods(server.store, "雨伞", 60, 5, pic("umbrella"));
        JiFenShopActivity shop = openShop();
        click(row(list(shop, R.id.rv_title), 1).findViewById(R.id.title));
        OrderSureAct sure = buyNow(openGoods(shop, "雨伞"), 2);
        assertEquals("120", text(sure, R.id.tv_sum_price));
        pause();
        click(sure, R.id.tv_submit);
        // 120 is more than the 100 held, so the server refuses: the screen stays open and the
        // balance is unchanged.
        waitFor(() -> "积分不足".equals(lastToast()));
        assertFalse(sure.isFinishing());
        assertEquals("100", PointsRoutes.balance(server.store, user).toPlainString());
    }

    @Test
    public void addressesAreAddedFromTheOrderAndOneIsChosenForIt() {
        addAddress(true);
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        OrderSureAct sure = buyNow(openGoods(openShop(), "保温杯"));
        pause();
        click(sure, R.id.rl_address);
        AddressManageAct manage = next(AddressManageAct.class);
        waitFor(() -> list(manage, R.id.recyclerview).getAdapter().getItemCount() == 1);
        pause();
        click(manage, R.id.ll_add_address);
        AddAddressAct add = next(AddAddressAct.class);
        // one 保存, the title bar's: the form holds the points shop's fields only
        assertEquals(1, describe(add).split("\\[保存]", -1).length - 1);

        type(add, R.id.ed_phone, "13700000000");
        type(add, R.id.ed_address_detail, "天河路2号");
        pause();
        click(add, R.id.rl_address);
        pickFirstRegion();
        assertEquals("北京市市辖区东城区", text(add, R.id.tv_address));
        pause();
        click(add, R.id.tv_right);
        // Every field but the consignee is filled, so this save is rejected with a toast and the
        // form stays open.
        waitFor(() -> "请填写收货人".equals(lastToast()));
        assertFalse(add.isFinishing());

        type(add, R.id.ed_consignee, "李四");
        pause();
        click(add, R.id.tv_right);
        waitFor(add::isFinishing);

        // The seeded address plus the newly saved one.
        assertEquals(2, server.store.table(PointsRoutes.ADDRESSES).size());
        pause();
        click(sure, R.id.rl_address);
        AddressManageAct again = next(AddressManageAct.class);
        waitFor(() -> list(again, R.id.recyclerview).getAdapter().getItemCount() == 2);
        View second = row(list(again, R.id.recyclerview), 1);
        assertEquals("北京市市辖区东城区天河路2号", ((TextView) second.findViewById(R.id.tv_address)).getText().toString());
        pause();
        click(second);
        assertTrue(again.isFinishing());
        // Robolectric does not deliver results between activities on its own, so the manage
        // screen's result code and intent are passed to the order screen by hand.
        shadowOf(sure).receiveResult(new Intent(sure, AddressManageAct.class), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("收货人：李四", text(sure, R.id.tv_name));
    }

    @Test
    public void anAddressIsEditedAndThenDeleted() {
        addAddress(true);
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        OrderSureAct sure = buyNow(openGoods(openShop(), "保温杯"));
        pause();
        click(sure, R.id.rl_address);
        AddressManageAct manage = next(AddressManageAct.class);
        waitFor(() -> list(manage, R.id.recyclerview).getAdapter().getItemCount() == 1);
        pause();
        click(row(list(manage, R.id.recyclerview), 0).findViewById(R.id.tv_edit));
        AddAddressAct edit = next(AddAddressAct.class);
        assertEquals(edit.getString(R.string.kjds_address_edit), text(edit, R.id.tv_title));
        assertEquals("张三", text(edit, R.id.ed_consignee));
        type(edit, R.id.ed_address_detail, "长安街9号");
        pause();
        click(edit, R.id.tv_right);
        waitFor(edit::isFinishing);
        // Only one address exists, so the first value is the edited one; the unchanged town_name
        // shows editing keeps the region fields.
        Map<String, Object> saved = server.store.table(PointsRoutes.ADDRESSES).values().iterator().next();
        assertEquals("长安街9号", saved.get("address"));
        assertEquals("东城区", saved.get("town_name"));

        pause();
        click(row(list(manage, R.id.recyclerview), 0).findViewById(R.id.tv_edit));
        AddAddressAct delete = next(AddAddressAct.class);
        pause();
        click(delete, R.id.tv_del);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(delete::isFinishing);
        assertTrue(server.store.table(PointsRoutes.ADDRESSES).isEmpty());
    }

    @Test
    public void aPaidOrderOpensFromTheExchangeHistory() {
        addAddress(true);
        PointsRoutes.addGoods(server.store, "保温杯", 30, 5, pic("cup"));
        OrderSureAct sure = buyNow(openGoods(openShop(), "保温杯"));
        pause();
        click(sure, R.id.tv_submit);
        waitFor(sure::isFinishing);

        JfenMainActivity points = openPoints();
        // Waiting for 70 confirms the payment was recorded before the history is read.
        waitFor(() -> "70".equals(text(points, R.id.jifennumber)) && list(points, R.id.rv1).getAdapter().getItemCount() == 2);
        click(points, R.id.ll2);
        waitFor(() -> list(points, R.id.rv1).getAdapter().getItemCount() == 1);
        View exchange = row(list(points, R.id.rv1), 0);
        assertEquals("-30积分", ((TextView) exchange.findViewById(R.id.tv_price_unit)).getText().toString());
        click(exchange.findViewById(R.id.rl2));
        OrderDetailsActivity order = next(OrderDetailsActivity.class);
        waitFor(() -> "已付款，待发货".equals(text(order, R.id.tv_order_state)));
        System.out.println(describe(order));
        assertEquals("积分", text(order, R.id.tv_payment_method));
        assertEquals("30积分", text(order, R.id.tv_real_payment));
        assertEquals("张三   13900000000", text(order, R.id.name_and_phone));

        click(order, R.id.rl_contact_telephone);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        idle();
        // Confirming the dialog starts a dial intent, which Robolectric records instead of
        // launching.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    // ---- helpers ----

    /** A picture address on the stand-in (no picture is stored: the screens show their placeholder). */
    private static String pic(String name) {
        // Built from the server's base address in a system property; the file is never served, so
        // the screens fall back to their placeholder.
        return System.getProperty(StandInServer.PROPERTY) + "/jfimg/" + name + ".png";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Binds each adapter position in turn via row and returns the first whose subtree holds the
     * text exactly, or null if none does.
     */
    private View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (contains(v, text)) return v;
        }
        return null;
    }

    /**
     * A depth-first search comparing each TextView's whole text, so partial matches never count.
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The content of the popup window last shown. */
    private View latestPopup() {
        // Runs pending work first so the popup just requested is already showing.
        idle();
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Chooses the first province, city and town in the region picker and confirms. */
    private void pickFirstRegion() {
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms with the picker's OK button without moving its wheels, so whatever is selected
        // by default is accepted.
        clickText(picker.getWindow().getDecorView(), picker.getContext().getString(R.string.ok));
        idle();
    }

    /**
     * Clicks only the first Button, in depth-first order, whose text equals the given text, and
     * reports whether one was found.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            click(v);
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The screens drop a tap that comes within 800 ms of the one before (UIHelper.isFastDoubleClick). */
    private static void pause() {
        try {
            // 850 ms clears the screens' 800 ms double-tap window with a 50 ms margin.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
