/*
 * Drives the export-trade screens end to end under Robolectric, against the store of the test
 * server. Tests seed rows through SxtRoutes, log in from the launcher, walk the screens by tapping
 * their views, and then check both what the screens show and what the store holds afterwards. The
 * helpers reach screen state only through views and reflection. tap clears a static click
 * timestamp so that every tap gets past the screens' repeat-click guard. deliver and back replay
 * the result and resume calls that a real activity stack would make, and loaded and field read
 * private fields to wait for server answers. A screen fetched with next must have been started by
 * the tap just before it.
 */
package com.veldador.sxt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxt.R;
import com.veldador.sxt.activity.certification.OrderDetailAct;
import com.veldador.sxt.activity.certification.OrderHomeAct;
import com.veldador.sxyx.testing.AppTest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import standin.server.Store;
import standin.server.SxtRoutes;

/**
 * The sxt jobs. The sxt home (SXTHomeAct) is opened the way the mine grid's icon 28
 * of the support-library mine tab starts it; that tab is not the one MainActivity hosts.
 */
public class SxtJobsTest extends AppTest {
    /**
     * The user registered before every test. SxtRoutes seed helpers attach rows to it, and
     * assertions look rows up by its userid.
     */
    private Store.User user;
    /**
     * The screen that the launcher login returns. Screens started through their static start
     * methods take it as their context.
     */
    private Activity main;

    /**
     * Runs before every test, so each test starts with one registered user whose name and password
     * the login calls below reuse.
     */
    @Before
    public void userWithOrders() {
        user = registerUser("alice", "13800000001", "secret1");
    }

    // ---- helpers ----

    private SXTHomeAct openHome() {
        // Logs in and starts the home from the logged-in screen. It waits for five function tiles
        // because tile lookups by title need the adapter filled. Rows a test wants the home to
        // show must be seeded before this call.
        main = loginFromLauncher("alice", "secret1");
        SXTHomeAct.start(main);
        SXTHomeAct home = next(SXTHomeAct.class);
        RecyclerView tiles = home.findViewById(R.id.recycleView);
        waitFor(() -> tiles.getAdapter().getItemCount() == 5);
        return home;
    }

    /** Taps the home tile showing the title. */
    private void tile(SXTHomeAct home, String title) {
        // Scans the tile rows in adapter order and clicks the first one whose title equals the
        // given text. contentEquals compares the TextView's CharSequence by content, so a styled
        // or non-String text still matches.
        RecyclerView tiles = home.findViewById(R.id.recycleView);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View row = row(tiles, i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                click(row);
                idle();
                return;
            }
        }
        // Reached only when no row carries the title, so a renamed or hidden tile fails the test
        // here instead of silently skipping the click.
        throw new AssertionError("no tile " + title);
    }

    /**
     * Returns 0 instead of throwing when the list has no adapter yet. This lets waitFor conditions
     * poll a list before its first server answer arrives.
     */
    private static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A tap as a user makes it, later than the screens' double-tap guard (800 ms). */
    private void tap(Activity a, int id) {
        // Looks the view up on the screen and taps it the same way as the View overload.
        tap(a.findViewById(id));
    }

    private void tap(View v) {
        try {
            // lastClickTime is a static field of UIHelper, so it is written with a null receiver.
            // Setting it to 0 makes the guard see a long gap since the last click. Without this, a
            // test firing two taps within the guard window would lose the second one. A missing or
            // renamed field surfaces as IllegalStateException.
            Field last = UIHelper.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        click(v);
        idle();
    }

    /** Picks the option showing the text in the latest popup list (SelectTypePopupWindow). */
    private void pick(String option) {
        // Only the most recent popup is searched, so any earlier popup still on screen is ignored.
        // The assertion fails the test at once if nothing has opened a popup.
        PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(pw);
        RecyclerView list = pw.getContentView().findViewById(R.id.rv_choose_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            // Matches on the type-name text but clicks the row's root view, which is where the
            // option's click handling sits in this list.
            if (option.contentEquals(((TextView) r.findViewById(R.id.tv_type_name)).getText())) {
                click(r.findViewById(R.id.rl_root));
                idle();
                return;
            }
        }
        // No option with that text fails the test, which also catches a popup whose list the
        // server has not filled yet.
        throw new AssertionError("no option " + option);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private void deliver(Activity from, Activity to, int requestCode) {
        // The screen must have finished, since finishing is how it reports its result. Its result
        // code and intent are then handed to the calling screen, as onActivityResult would receive
        // them.
        assertTrue(from.isFinishing());
        // The intent built here only names the finished screen's class. The result code and data
        // come from what that screen set before finishing.
        shadowOf(to).receiveResult(new Intent(app(), from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The screen comes back to the front (the one above it has finished). */
    private void back(Activity a) {
        // Calls onResume on the screen through instrumentation, as happens when the screen above
        // it finishes. Screens that refetch on resume then show the latest store rows.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle();
    }

    private static boolean field(Object o, String name) {
        // Gives true only when the field holds Boolean.TRUE. Null and false both give false, so a
        // waitFor on it keeps polling until the screen sets the flag.
        return Boolean.TRUE.equals(value(o, name));
    }

    private static Object value(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses. A
            // field inherited from a base screen therefore throws, and the error is rethrown as
            // IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the screen's choice lists have come from the server (their popups show them). */
    private void loaded(Activity a, String... lists) {
        // Polls until every named field is non-null. These screens keep their server choice lists
        // in those fields, and opening a picker earlier would show an empty popup. With no names
        // given, the condition holds at once.
        waitFor(() -> {
            for (String l : lists) if (value(a, l) == null) return false;
            return true;
        });
    }

    private static String text(View root, int id) {
        // String.valueOf turns the CharSequence into a String so that assertEquals compares text.
        // An id that is not a TextView fails with ClassCastException.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private List<Map<String, Object>> table(String name) {
        // Copies the table's rows into a new list, so rows added to the store later do not show up
        // in a list a test already holds. The row maps themselves stay shared with the store.
        return new java.util.ArrayList<>(server.store.table(name).values());
    }

    /** Opens the receipt hub from the home tile, which first checks that the user may (an approved filing). */
    private ReceiptAct openReceipts() {
        // Seeds a record in state 1 first, because the receipt tile opens the hub only for an
        // approved filing. Without it the tile only shows a toast and next would find no screen.
        SxtRoutes.addRecord(server.store, user, "ACME Trading", 1);
        SXTHomeAct home = openHome();
        tile(home, "收汇");
        // The check for the filing answers asynchronously, so the test waits for the hub to be
        // started before taking it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ReceiptAct receipts = next(ReceiptAct.class);
        // Waits until the store's SYNCED table holds this userid, so the hub's call to the server
        // has been answered before any test reads its lists.
        waitFor(() -> server.store.table(SxtRoutes.SYNCED).containsKey(user.userid));
        idle();
        return receipts;
    }

    /** The home shows the open functions and the five newest shipping orders; "more" lists them all. */
    @Test
    public void homeShowsFunctionsAndNewestOrders() {
        // Seven orders with states i % 4, so states 0 to 3 all occur. For example, EX4 gets state
        // 0 and EX7 gets state 3.
        for (int i = 1; i <= 7; i++) SxtRoutes.addOrder(server.store, user, "EX" + i, "Ningbo", String.valueOf(i % 4));
        SXTHomeAct home = openHome();
        // Only five of the seven orders show. Newest first this gives EX7, EX6, EX5, EX4, EX3, so
        // row 0 is EX7 and row 4 is EX3.
        waitFor(() -> count(home, R.id.rv_order) == 5);
        String shown = describe(home);
        assertTrue(shown, shown.contains("结汇") && shown.contains("收汇") && shown.contains("备货") && shown.contains("认证"));
        RecyclerView orders = home.findViewById(R.id.rv_order);
        assertEquals("EX7", text(row(orders, 0), R.id.tv1));
        assertEquals("EX3", text(row(orders, 4), R.id.tv1));
        // Uses tap rather than click because this is a second tap on the home within the guard
        // window that the tile click started.
        tap(home, R.id.tv_more);
        next(SXTHomeMoreAct.class);
        // Goes back to the home screen object to tap another tile while the more screen is open.
        tile(home, "认证");
        next(com.veldador.sxt.activity.certification.CertificationHomeAct.class);
    }

    @Test
    public void moreListShowsOwnOrdersNewestFirst() {
        // Twelve own orders and one of another user check both paging and ownership. The first
        // page holds ten newest first, which is EX12 down to EX3.
        for (int i = 1; i <= 12; i++) SxtRoutes.addOrder(server.store, user, "EX" + i, "Ningbo", String.valueOf(i % 4));
        Store.User other = registerUser("bob", "13800000002", "secret2");
        SxtRoutes.addOrder(server.store, other, "BOB1", "Qingdao", "2");
        SXTHomeAct home = openHome();
        tap(home, R.id.tv_more);
        SXTHomeMoreAct more = next(SXTHomeMoreAct.class);
        RecyclerView list = more.findViewById(R.id.rv_order);
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        // The wait accepts ten or more items. The assertion then counts the order rows through
        // getItemCountImpl, which must be exactly ten.
        assertEquals(10, ((SXTHomeMoreAct.DynamicHomeAdapter) list.getAdapter()).getItemCountImpl());
        String shown = describe(more);
        assertTrue(shown, shown.indexOf("EX12") < shown.indexOf("EX11") && shown.contains("EX12"));
        assertTrue(shown, shown.contains("审核中") && shown.contains("已审核") && shown.contains("草稿") && shown.contains("取消"));
        // The bracket after EX1 stops EX10, EX11 and EX12, which begin with EX1, from matching.
        // The other user's BOB1 must not show at all.
        assertFalse(shown, shown.contains("BOB1") || shown.contains("EX1]"));
    }

    /** Without a filing the receipt tile only says the user is not a member; with one in review, that the right is missing. */
    @Test
    public void receiptTileNeedsApprovedFiling() {
        SXTHomeAct home = openHome();
        tile(home, "收汇");
        // With no record at all, the tile only shows the not-a-member toast and opens nothing.
        waitFor(() -> "该用户不是聚达通用户".equals(lastToast()));
        // Adds a filing in state 2, the in-review state. The same tile now answers with the
        // missing-right toast instead.
        SxtRoutes.addRecord(server.store, user, "ACME Trading", 2);
        tile(home, "收汇");
        waitFor(() -> "该用户没有收汇权限".equals(lastToast()));
        // A null next started activity confirms that neither tile tap started a screen.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /** The receipt hub lists the four newest applied receipts with their orders; its entries open the lists. */
    @Test
    public void receiptHubShowsNewestApplications() {
        Map<String, Object> order = SxtRoutes.addPayOrder(server.store, user, "HT100", "ACME", "1", "9000");
        // Adds five applied receipts in state 1 and one in state 2. The hub shows the four newest
        // applied ones, LS5 to LS2, and keeps LS1 and LSDONE off.
        for (int i = 1; i <= 5; i++) SxtRoutes.addReceipt(server.store, user, "1", "LS" + i, "Remitter" + i, order, "100");
        SxtRoutes.addReceipt(server.store, user, "2", "LSDONE", "Paid", order, "50");
        ReceiptAct receipts = openReceipts();
        waitFor(() -> count(receipts, R.id.recycleView) == 4);
        row(receipts.findViewById(R.id.recycleView), 0);
        String shown = describe(receipts);
        assertTrue(shown, shown.contains("LS5") && shown.contains("LS2") && !shown.contains("LS1]") && !shown.contains("LSDONE"));
        // Each receipt row shows its linked order's code and the currency of that order. The order
        // was seeded with currency 1, which displays as USD.
        assertTrue(shown, shown.contains("HT100") && shown.contains("币种：USD"));
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.iv_bottom).getVisibility());
        // The received list holds only state-2 receipts, so LSDONE shows there and LS5 does not.
        tap(receipts, R.id.ll_receipted);
        ReceiptListAct received = next(ReceiptListAct.class);
        waitFor(() -> describe(received).contains("LSDONE"));
        assertTrue(describe(received), describe(received).contains("已收汇") && !describe(received).contains("LS5"));
        tap(receipts, R.id.iv_bottom);
        ReceiptListAct applied = next(ReceiptListAct.class);
        // the fifth and oldest, after the header space
        waitFor(() -> count(applied, R.id.recycleView) > 5);
        assertEquals("LS1", text(row(applied.findViewById(R.id.recycleView), 5), R.id.tv_number));
        // a receipt whose orders are gone takes the top row, which showed LS5's order before
        ((List<?>) SxtRoutes.addReceipt(server.store, user, "1", "LSBARE", "Bare", order, "10").get("order_info")).clear();
        back(receipts);
        waitFor(() -> "LSBARE".equals(text(row(receipts.findViewById(R.id.recycleView), 0), R.id.tv_number)));
        assertEquals("", text(row(receipts.findViewById(R.id.recycleView), 0), R.id.tv_order_number));
    }

    /** A receipt is filled in, linked to the orders in its currency with their amounts, and submitted. */
    @Test
    public void applyForReceiptLinksOrdersAndSubmits() {
        // Two orders in currency 1 and one in currency 2. The picker offers only orders in the
        // receipt's currency, so once USD is picked HT3 is left out.
        Map<String, Object> a = SxtRoutes.addPayOrder(server.store, user, "HT1", "ACME", "1", "1000");
        Map<String, Object> b = SxtRoutes.addPayOrder(server.store, user, "HT2", "BETA", "1", "500");
        SxtRoutes.addPayOrder(server.store, user, "HT3", "EURO", "2", "800");
        ReceiptAct receipts = openReceipts();
        tap(receipts, R.id.layout_receipt);
        SxtApplyReceiptActivity apply = next(SxtApplyReceiptActivity.class);
        loaded(apply, "businessList", "currencyList");
        // btn_commit, which later opens the order picker, first requires a currency. So on the
        // empty form it stops with the currency toast.
        tap(apply, R.id.btn_commit);
        assertEquals("请选择币种", lastToast());
        tap(apply, R.id.ll_business_type);
        pick("一般贸易");
        tap(apply, R.id.ll_currency);
        pick("美元");
        type(apply, R.id.et_number, "LS900");
        type(apply, R.id.et_remittance, "John");
        type(apply, R.id.et_transfor_count, "900");
        // With every field filled but no linked orders, submit refuses.
        tap(apply, R.id.tv_commit);
        assertEquals("请添加关联订单", lastToast());

        tap(apply, R.id.btn_commit);
        AssociatedOrderActivity link = next(AssociatedOrderActivity.class);
        waitFor(() -> count(link, R.id.rv_order_list) >= 2);
        RecyclerView orders = link.findViewById(R.id.rv_order_list);
        String shown = describe(link);
        assertTrue(shown, shown.contains("HT1") && shown.contains("HT2") && !shown.contains("HT3"));
        // row 0 is the list's header space
        tap(row(orders, 1).findViewById(R.id.cb_select));
        tap(row(orders, 2).findViewById(R.id.cb_select));
        tap(link, R.id.btn_commit);
        // The ticked orders come back to the form through the picker's result, which fills the
        // form's linked-order list.
        deliver(link, apply, SxtApplyReceiptActivity.ADD_ASSOCIATED_ORDER);

        RecyclerView linked = apply.findViewById(R.id.rv_order_list);
        assertEquals(2, linked.getAdapter().getItemCount());
        type(row(linked, 0).findViewById(R.id.et_apply_amount), "300");
        type(row(linked, 1).findViewById(R.id.et_apply_amount), "600");
        // The total sums the per-order amounts, 300 + 600 = 900. This equals the transfer amount
        // typed earlier, which the submit then accepts.
        assertEquals("900", text(apply.getWindow().getDecorView(), R.id.tv_apply_amount));
        tap(apply, R.id.tv_commit);
        // Submitting calls the server, so the test waits for the form to finish before reading the
        // toast.
        waitFor(() -> apply.isFinishing());
        assertEquals("提交成功", lastToast());
        next(ReceiptAct.class);

        // Exactly one receipt is stored, applied, with the 900 total and the picked currency.
        List<Map<String, Object>> saved = table(SxtRoutes.RECEIPTS);
        assertEquals(1, saved.size());
        assertEquals("已申请", saved.get(0).get("ex_state"));
        assertEquals("900", saved.get(0).get("ex_applymoney"));
        assertEquals("USD", saved.get(0).get("ex_currency"));
        // the list is newest first: HT2 took 300, HT1 took 600
        assertEquals("400", a.get("surplus_money"));
        assertEquals("200", b.get("surplus_money"));
        assertEquals("600", a.get("accepted_money"));
    }

    /** An order linked before comes checked in the picker; once unchecked it stays so when the list loads again. */
    @Test
    public void orderPickerKeepsAnOrderTheUserUnchecked() {
        SxtRoutes.addPayOrder(server.store, user, "HT1", "ACME", "1", "100");
        SxtRoutes.addPayOrder(server.store, user, "HT2", "BETA", "1", "200");
        ReceiptAct receipts = openReceipts();
        tap(receipts, R.id.layout_receipt);
        SxtApplyReceiptActivity apply = next(SxtApplyReceiptActivity.class);
        loaded(apply, "businessList", "currencyList");
        tap(apply, R.id.ll_currency);
        pick("美元");
        // Links the top order, HT2, so when the picker opens again it should show that order
        // already checked.
        linkTopOrder(apply);

        tap(apply, R.id.btn_commit);
        AssociatedOrderActivity again = next(AssociatedOrderActivity.class);
        RecyclerView list = again.findViewById(R.id.rv_order_list);
        waitFor(() -> count(again, R.id.rv_order_list) == 4);
        allAnswered();
        android.widget.CheckBox linked = row(list, 1).findViewById(R.id.cb_select);
        // The earlier link shows as a ticked box on the reopened picker.
        assertTrue(linked.isChecked());
        // The box is unticked and then the list is reloaded by a search. Its state must then come
        // from the user's choice kept across the reload, not from the earlier link.
        tap(linked);
        type(again, R.id.et_search, "HT2");
        // The search narrows the list to HT2, which stays in row 1 after the header.
        waitFor(() -> count(again, R.id.rv_order_list) == 3);
        assertFalse(((android.widget.CheckBox) row(list, 1).findViewById(R.id.cb_select)).isChecked());
    }

    /** Opens the order picker from the receipt form, ticks its top order and hands it back. */
    private void linkTopOrder(SxtApplyReceiptActivity apply) {
        // The form must already have a currency, or btn_commit only shows a toast and next finds
        // no picker.
        tap(apply, R.id.btn_commit);
        AssociatedOrderActivity link = next(AssociatedOrderActivity.class);
        waitFor(() -> count(link, R.id.rv_order_list) >= 1);
        // the list's first row can stand before its page has come
        allAnswered();
        // Row 1 is the newest order in the picker, right after the header space.
        tap(row(link.findViewById(R.id.rv_order_list), 1).findViewById(R.id.cb_select));
        tap(link, R.id.btn_commit);
        deliver(link, apply, SxtApplyReceiptActivity.ADD_ASSOCIATED_ORDER);
    }

    /** Unsubmitted receipts are listed for editing and can be deleted; an applied one opens its result. */
    @Test
    public void receiptListsDeleteDraftAndShowResult() {
        Map<String, Object> order = SxtRoutes.addPayOrder(server.store, user, "HT7", "ACME", "1", "700");
        // Two drafts in state 0 and one applied receipt in state 1. Waiting drafts make the hub's
        // apply entry open the unsubmitted list instead of a new form.
        Map<String, Object> draft1 = SxtRoutes.addReceipt(server.store, user, "0", "DRAFT1", "Ann", order, "100");
        SxtRoutes.addReceipt(server.store, user, "0", "DRAFT2", "Ben", order, "200");
        SxtRoutes.addReceipt(server.store, user, "1", "APPLIED1", "Cat", order, "300");
        ReceiptAct receipts = openReceipts();
        // The hub lists only applied receipts, so it shows one row, APPLIED1.
        waitFor(() -> count(receipts, R.id.recycleView) == 1);
        // with drafts waiting, "apply" opens the unsubmitted list (once that list has answered)
        waitFor(() -> field(receipts, "toReceiptList"));
        tap(receipts, R.id.layout_receipt);
        ReceiptListAct drafts = next(ReceiptListAct.class);
        waitFor(() -> describe(drafts).contains("DRAFT1"));
        String shown = describe(drafts);
        assertTrue(shown, shown.contains("未提交") && shown.contains("DRAFT2") && !shown.contains("APPLIED1"));
        RecyclerView list = drafts.findViewById(R.id.recycleView);
        // newest first, after the header space: DRAFT2 then DRAFT1
        View delete = row(list, 2).findViewById(R.id.btn_delete_item);
        // The delete button sits behind a swipe, so the row is swiped open before the tap.
        swipeOpen(delete);
        tap(delete);
        // The deletion is checked first in the store, by the draft's ex_id, and then on screen.
        waitFor(() -> !server.store.table(SxtRoutes.RECEIPTS).containsKey(String.valueOf(draft1.get("ex_id"))));
        waitFor(() -> !describe(drafts).contains("DRAFT1"));
        // With DRAFT1 gone, DRAFT2 is the only row after the header, so row 1 opens it in the form
        // for editing.
        tap(row(list, 1).findViewById(R.id.rl_content));
        SxtApplyReceiptActivity edit = next(SxtApplyReceiptActivity.class);
        assertEquals("DRAFT2", text(edit.getWindow().getDecorView(), R.id.et_number));
        // The currency name appears only after the form has loaded its lists and the draft, so the
        // test waits for it.
        waitFor(() -> "美元".equals(text(edit.getWindow().getDecorView(), R.id.tv_currency)));

        RecyclerView applied = receipts.findViewById(R.id.recycleView);
        // The hub screen is still reachable here. Its applied row opens the result screen instead
        // of the form.
        tap(row(applied, 0).findViewById(R.id.rl_content));
        SXTResultOfReceiptActivity result = next(SXTResultOfReceiptActivity.class);
        waitFor(() -> describe(result).contains("APPLIED1"));
        shown = describe(result);
        // The result screen shows the receipt's state, remitter, linked order code and currency.
        assertTrue(shown, shown.contains("已申请") && shown.contains("Cat") && shown.contains("HT7") && shown.contains("USD"));
    }

    /** An applied amount above what an order has left is refused; leaving then offers to save the receipt unsubmitted. */
    @Test
    public void receiptOverRemainingRefusedThenSavedAsDraft() {
        // HT5 has 500 left, so the 800 applied below exceeds it and the submit must be refused.
        Map<String, Object> order = SxtRoutes.addPayOrder(server.store, user, "HT5", "ACME", "1", "500");
        ReceiptAct receipts = openReceipts();
        tap(receipts, R.id.layout_receipt);
        SxtApplyReceiptActivity apply = next(SxtApplyReceiptActivity.class);
        loaded(apply, "businessList", "currencyList");
        tap(apply, R.id.ll_business_type);
        pick("市场采购");
        tap(apply, R.id.ll_currency);
        pick("美元");
        type(apply, R.id.et_number, "LS501");
        type(apply, R.id.et_remittance, "Jane");
        type(apply, R.id.et_transfor_count, "800");
        linkTopOrder(apply);
        // The linked order sits in row 0 of the form's list, which has no header row.
        type(row(apply.findViewById(R.id.rv_order_list), 0).findViewById(R.id.et_apply_amount), "800");
        tap(apply, R.id.tv_commit);
        waitFor(() -> "订单HT5申请金额超过剩余金额".equals(lastToast()));
        // A refused submit stores no receipt.
        assertTrue(table(SxtRoutes.RECEIPTS).isEmpty());

        // Leaving a filled form opens a popup of save choices, from which pick takes the
        // save-for-review entry.
        apply.onBackPressed();
        idle();
        pick("保存待审核");
        waitFor(() -> !table(SxtRoutes.RECEIPTS).isEmpty());
        Map<String, Object> draft = table(SxtRoutes.RECEIPTS).get(0);
        // The saved receipt is unsubmitted and keeps the business type picked earlier.
        assertEquals("未提交", draft.get("ex_state"));
        assertEquals("市场采购", draft.get("ex_yewu_type"));
        // Saving a draft does not lower the order's remaining 500.
        assertEquals("500", order.get("surplus_money"));
    }

    /**
     * With only unsubmitted receipts "apply" opens them, also once the hub is back in front; one
     * edited to an amount with cents and saved on leaving stays the one receipt.
     */
    @Test
    public void draftEditedWithCentsSavedInPlace() {
        Map<String, Object> order = SxtRoutes.addPayOrder(server.store, user, "HT8", "ACME", "1", "800");
        Map<String, Object> draft = SxtRoutes.addReceipt(server.store, user, "0", "DRAFT8", "Dan", order, "100");
        ReceiptAct receipts = openReceipts();
        // Waits for the hub to learn that drafts exist. It then resumes the hub to check that the
        // apply entry still opens the list after the hub refreshes.
        waitFor(() -> field(receipts, "toReceiptList"));
        back(receipts);
        allAnswered();
        tap(receipts, R.id.layout_receipt);
        ReceiptListAct drafts = next(ReceiptListAct.class);
        waitFor(() -> describe(drafts).contains("DRAFT8"));
        // Row 1 is the only draft, after the header space.
        tap(row(drafts.findViewById(R.id.recycleView), 1).findViewById(R.id.rl_content));
        SxtApplyReceiptActivity edit = next(SxtApplyReceiptActivity.class);
        waitFor(() -> "美元".equals(text(edit.getWindow().getDecorView(), R.id.tv_currency)));
        // An amount with cents is kept as typed, so the total shows 120.50 rather than a rounded
        // value.
        type(row(edit.findViewById(R.id.rv_order_list), 0).findViewById(R.id.et_apply_amount), "120.50");
        assertEquals("120.50", text(edit.getWindow().getDecorView(), R.id.tv_apply_amount));
        edit.onBackPressed();
        idle();
        pick("保存待审核");
        waitFor(() -> edit.isFinishing());
        // Saving on leave updates the existing draft in place. There is still one row, still
        // unsubmitted, and its applied money is now 120.50.
        assertEquals(1, table(SxtRoutes.RECEIPTS).size());
        assertEquals("未提交", draft.get("ex_state"));
        assertEquals("120.50", draft.get("ex_applymoney"));
    }

    /** The order management lists the receipt orders, opens one and saves an edit of it. */
    @Test
    public void receiptOrdersListDetailAndEdit() throws Exception {
        SxtRoutes.addPayOrder(server.store, user, "HT1", "ACME", "1", "1000");
        // HT2 is in currency 2 and has one stored enclosure. The list is newest first, so HT2's
        // client comes before HT1's.
        Map<String, Object> b = SxtRoutes.addPayOrder(server.store, user, "HT2", "BETA", "2", "500");
        b.put("enclosure", "http://sxt.tradehub.example/files/contract.jpg");
        ReceiptAct receipts = openReceipts();
        tap(receipts, R.id.ll_order);
        ReceiptManagerActivity manager = next(ReceiptManagerActivity.class);
        waitFor(() -> count(manager, R.id.rv_order_list) >= 2);
        RecyclerView list = manager.findViewById(R.id.rv_order_list);
        row(list, 1);
        String shown = describe(manager);
        // Currency 2 displays as 欧元. An order with an enclosure shows the contract label.
        assertTrue(shown, shown.indexOf("BETA") < shown.indexOf("ACME") && shown.contains("欧元") && shown.contains("合同"));
        tap(row(list, 1));
        ReceiptOrderDetailAct detail = next(ReceiptOrderDetailAct.class);
        waitFor(() -> describe(detail).contains("BETA"));
        // The detail shows the amount with the currency name, and the unlinked state because no
        // receipt uses this order.
        assertTrue(describe(detail), describe(detail).contains("500 欧元") && describe(detail).contains("未关联"));
        // tv_right on the detail opens the edit form, filled in from the order.
        tap(detail, R.id.tv_right);
        SxtAddOrderActivity edit = next(SxtAddOrderActivity.class);
        loaded(edit, "businessList", "currencyList");
        assertEquals("BETA", text(edit.getWindow().getDecorView(), com.veldador.sxyx.R.id.et_client_name));
        type(edit, com.veldador.sxyx.R.id.et_client_name, "BETA GmbH");
        type(edit, com.veldador.sxyx.R.id.et_receivable_amount, "650");
        // the business type comes back filled in; the currency is chosen again
        waitFor(() -> "一般贸易".equals(text(edit.getWindow().getDecorView(), R.id.tv_business_type)));
        tap(edit, com.veldador.sxyx.R.id.ll_currency_type);
        pick("欧元");
        // two contract pictures picked beside the stored one: one upload, each picture kept
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Row 1 of the contract image list opens a popup whose second child starts the picture
        // picker. Its result is then handed back by hand with two file paths.
        tap(row(edit.findViewById(com.veldador.sxyx.R.id.rv_contract_image), 1));
        tap(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(1));
        shadowOf(edit).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                com.luck.picture.lib.PictureSelectorActivity.EXTRA_RESULT_PATHS, new java.util.ArrayList<>(java.util.Arrays.asList(photo("c1.jpg").getAbsolutePath(), photo("c2.jpg").getAbsolutePath()))));
        idle();
        tap(edit, R.id.tv_right);
        waitFor(() -> edit.isFinishing());
        assertEquals("提交成功", lastToast());
        // The enclosure joins pictures with a vertical bar, so the stored picture plus two new
        // ones gives three parts. The store holds the two new files.
        assertEquals(3, String.valueOf(b.get("enclosure")).split("\\|").length);
        assertEquals(2, table(Store.FILES).size());
        assertEquals("BETA GmbH", b.get("cusname"));
        // The edited receivable of 650 becomes surplus_money, and the order keeps its HT type.
        assertEquals("650", b.get("surplus_money"));
        assertEquals("HT", b.get("order_type"));
        waitFor(() -> describe(detail).contains("BETA GmbH"));
        // the edit screen's delete removes the order
        tap(detail, R.id.tv_right);
        // The edit form reopened from the detail deletes the order. The test checks that its row
        // is gone from PAY_ORDERS.
        tap(next(SxtAddOrderActivity.class), com.veldador.sxyx.R.id.btn_delete);
        waitFor(() -> !server.store.table(SxtRoutes.PAY_ORDERS).containsKey(b.get("order_id")));

        // a new contract starts empty: its first check is the business type
        tap(manager, com.veldador.kdb.R.id.iv_add);
        pick("合同");
        SxtAddOrderActivity add = next(SxtAddOrderActivity.class);
        assertTrue(describe(add), describe(add).contains("新建合同"));
        tap(add, R.id.btn_commit);
        assertEquals("请选择业务类型", lastToast());
    }

    /** Picks the row at position of the picker a screen opened, and hands the pick back. */
    private void select(Activity from, int position) {
        // position counts from 0 in the picker's list. The test waits until more rows than
        // position exist, then taps the row and returns the result to the calling screen.
        SXTSelectActivity picker = next(SXTSelectActivity.class);
        waitFor(() -> count(picker, R.id.rv_select_bank) > position);
        tap(row(picker.findViewById(R.id.rv_select_bank), position));
        deliver(picker, from, 0);
    }

    /**
     * A filed user applies for a quota; once it is granted, the entries open, a bank card is
     * added and an amount is settled into it out of the quota, which the home and the list show.
     */
    @Test
    public void settlementQuotaCardAndSettle() {
        // An approved record lets the settlement screen show its entries with the filed label.
        SxtRoutes.addRecord(server.store, user, "ACME Trading", 1);
        SXTHomeAct home = openHome();
        tile(home, "结汇");
        SettlementAct settlement = next(SettlementAct.class);
        waitFor(() -> describe(settlement).contains("（已备案）"));
        // Without a quota, the order entry is locked and the credit entry is open.
        assertEquals(View.VISIBLE, settlement.findViewById(R.id.iv_lock_order).getVisibility());
        assertEquals(View.GONE, settlement.findViewById(R.id.iv_lock_credit).getVisibility());

        tap(settlement, R.id.layout_credit);
        SettlementApplyCreditAct credit = next(SettlementApplyCreditAct.class);
        waitFor(() -> describe(credit).contains("ACME Trading"));
        tap(credit, R.id.tv_publish);
        // Publishing with no amount gives the amount toast, and the screen stays open.
        waitFor(() -> "请输入正确的申请金额".equals(lastToast()));
        type(credit, R.id.ed_money, "5000");
        tap(credit, R.id.tv_publish);
        waitFor(() -> credit.isFinishing());
        assertEquals("申请成功", lastToast());
        // grantQuota approves the application in the store, which the screen only picks up when it
        // is resumed.
        SxtRoutes.grantQuota(server.store, user);

        back(settlement);
        // After the resume the order lock goes away, and today's figure shows the granted 5000.
        waitFor(() -> settlement.findViewById(R.id.iv_lock_order).getVisibility() == View.GONE);
        waitFor(() -> "5000".equals(text(settlement.getWindow().getDecorView(), R.id.tv_today_order)));

        tap(settlement, R.id.layout_bank);
        sxt_BankCardActivity cards = next(sxt_BankCardActivity.class);
        // Before any card exists, the list has one row, and that row opens the add form.
        waitFor(() -> count(cards, R.id.recycleView) == 1);
        tap(row(cards.findViewById(R.id.recycleView), 0));
        sxt_AddbankCardActivity add = next(sxt_AddbankCardActivity.class);
        tap(add, R.id.tv_publish);
        assertEquals("请选择银行", lastToast());
        tap(add, R.id.ll_bank);
        // Bank row 1 and currency row 0 are picked. Currency row 0 shows as 美元 on the form.
        select(add, 1);
        tap(add, R.id.ll_coin);
        select(add, 0);
        assertEquals("美元", text(add.getWindow().getDecorView(), R.id.tv_coin));
        type(add, R.id.ed_account_name, "ACME");
        type(add, R.id.ed_bank_card, "6222 0202 0011 2233");
        tap(add, R.id.tv_publish);
        waitFor(() -> add.isFinishing());
        back(cards);
        waitFor(() -> count(cards, R.id.recycleView) == 2);
        row(cards.findViewById(R.id.recycleView), 0);
        // The card row shows the bank with its currency in brackets, and the full number as typed,
        // spaces included.
        assertTrue(describe(cards), describe(cards).contains("建设银行(美元)") && describe(cards).contains("6222 0202 0011 2233"));

        tap(settlement, R.id.layout_order);
        SettlementPublishAct publish = next(SettlementPublishAct.class);
        tap(publish, R.id.ll_bank_card);
        select(publish, 0);
        // 6000 is over the 5000 quota and is refused. 1000 then passes and leaves 5000 − 1000 =
        // 4000 in my_quota.
        type(publish, R.id.ed_money, "6000");
        tap(publish, R.id.tv_publish);
        waitFor(() -> "可用额度不足".equals(lastToast()));
        type(publish, R.id.ed_money, "1000");
        tap(publish, R.id.tv_publish);
        waitFor(() -> publish.isFinishing());
        assertEquals("4000", server.store.table(SxtRoutes.QUOTAS).get(user.userid).get("my_quota"));

        back(settlement);
        waitFor(() -> count(settlement, R.id.recycleView) == 1);
        row(settlement.findViewById(R.id.recycleView), 0);
        // The new record shows ¥7100.00, which is 1000 × 7.10, next to the 7.10 figure.
        assertTrue(describe(settlement), describe(settlement).contains("¥7100.00") && describe(settlement).contains("7.10"));
        tap(settlement, R.id.iv_bottom);
        SettlementListAct list = next(SettlementListAct.class);
        waitFor(() -> describe(list).contains("1000"));
        // The full list names the card by bank, currency and the last four digits 2233.
        assertTrue(describe(list), describe(list).contains("建设银行(美元)尾号2233"));
        // a record is deleted from the list (row 0 is the list's header space)
        View delete = row(list.findViewById(R.id.recycleView), 1).findViewById(R.id.btn_delete_item);
        swipeOpen(delete);
        tap(delete);
        // Deleting the only record empties the settlements table.
        waitFor(() -> server.store.table(SxtRoutes.SETTLEMENTS).isEmpty());
    }

    /** A second quota application is refused while the first waits for review. */
    @Test
    public void quotaApplicationWaitsForReview() {
        SxtRoutes.addRecord(server.store, user, "ACME Trading", 1);
        SettlementAct settlement = openSettlement();
        tap(settlement, R.id.layout_credit);
        SettlementApplyCreditAct credit = next(SettlementApplyCreditAct.class);
        // No quota has been granted yet, so the available amount reads 0.
        waitFor(() -> describe(credit).contains("可用额度：0"));
        type(credit, R.id.ed_money, "1000");
        tap(credit, R.id.tv_publish);
        waitFor(() -> credit.isFinishing());
        tap(settlement, R.id.layout_credit);
        SettlementApplyCreditAct again = next(SettlementApplyCreditAct.class);
        type(again, R.id.ed_money, "2000");
        tap(again, R.id.tv_publish);
        // The second application is refused while the first waits for review. The screen stays
        // open and only one application is stored.
        waitFor(() -> "已有额度申请在审核中".equals(lastToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, table(SxtRoutes.QUOTA_APPLIES).size());
    }

    private SettlementAct openSettlement() {
        SXTHomeAct home = openHome();
        tile(home, "结汇");
        SettlementAct settlement = next(SettlementAct.class);
        // Waits until the filing label has loaded. The three endings cover the filed, refused and
        // in-review labels, and the unfiled label 未备案） also ends in 备案）.
        waitFor(() -> describe(settlement).contains("备案）") || describe(settlement).contains("拒绝）") || describe(settlement).contains("审核中）"));
        return settlement;
    }

    /** An overseas purchaser files a record, sees it in review, and resubmits it after it was refused. */
    @Test
    public void purchaserFilesRecordAndResubmits() {
        SettlementAct settlement = openSettlement();
        // No record was seeded, so the label reads unfiled and the record entry opens the filing
        // choices.
        assertTrue(describe(settlement), describe(settlement).contains("（未备案）"));
        tap(settlement, R.id.layout_record);
        RecordAct record = next(RecordAct.class);
        tap(record, R.id.rl_purchaser);
        RecordPurchaserPublishAct publish = next(RecordPurchaserPublishAct.class);
        type(publish, R.id.ed_company, "Global Buyers Ltd");
        type(publish, R.id.ed_credit_code, "P1234567");
        tap(publish, R.id.tv_publish);
        // Nationality is checked after company and credit code, so it is the first missing field
        // here.
        assertEquals("请输入国籍", lastToast());
        type(publish, R.id.ed_nationality, "UK");
        type(publish, R.id.ed_company_address, "1 High St");
        type(publish, R.id.ed_phone, "4420000000");
        type(publish, R.id.ed_social_account, "gb@chat");
        type(publish, R.id.ed_birth_date, "1980-01-01");
        type(publish, R.id.ed_sex, "男");
        tap(publish, R.id.tv_publish);
        waitFor(() -> publish.isFinishing());
        assertEquals("备案提交成功", lastToast());
        back(settlement);
        waitFor(() -> describe(settlement).contains("（审核中）"));

        // reviewRecord with false refuses the filing in the store. The next resume shows the
        // refused label.
        SxtRoutes.reviewRecord(server.store, user, false);
        back(settlement);
        waitFor(() -> describe(settlement).contains("（已拒绝）"));
        tap(settlement, R.id.layout_record);
        RecordPurchaserDetialAct detail = next(RecordPurchaserDetialAct.class);
        waitFor(() -> describe(detail).contains("Global Buyers Ltd"));
        assertTrue(describe(detail), describe(detail).contains("UK") && describe(detail).contains("gb@chat"));
        // tv_right on the refused detail opens the form again, filled in with the stored data.
        tap(detail, R.id.tv_right);
        RecordPurchaserPublishAct again = next(RecordPurchaserPublishAct.class);
        assertEquals("Global Buyers Ltd", text(again.getWindow().getDecorView(), R.id.ed_company));
        type(again, R.id.ed_company_address, "2 High St");
        tap(again, R.id.tv_publish);
        waitFor(() -> again.isFinishing());
        Map<String, Object> filed = server.store.table(SxtRoutes.OVERSEAS).get(user.userid);
        assertEquals("2 High St", filed.get("address"));
        // The resubmission changes the address and puts stateCode back to 2, the in-review state.
        assertEquals(2, filed.get("stateCode"));
    }

    /** A refused domestic filing shows its data and offers a resubmission, which goes back to review. */
    @Test
    public void refusedMerchantRecordOpensResubmission() {
        // State 3 gives a refused domestic filing, which opens the user detail instead of the
        // filing choices.
        SxtRoutes.addRecord(server.store, user, "ACME Trading", 3);
        SettlementAct settlement = openSettlement();
        assertTrue(describe(settlement), describe(settlement).contains("（已拒绝）"));
        tap(settlement, R.id.layout_record);
        RecordUserDetialAct detail = next(RecordUserDetialAct.class);
        waitFor(() -> describe(detail).contains("ACME Trading"));
        assertTrue(describe(detail), describe(detail).contains("已拒绝") && describe(detail).contains("个体工商户"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_right).getVisibility());
        tap(detail, R.id.tv_right);
        RecordUserPublishAct publish = next(RecordUserPublishAct.class);
        assertEquals("ACME Trading", text(publish.getWindow().getDecorView(), R.id.ed_company));
        assertTrue(describe(publish), describe(publish).contains("重新备案"));
        tap(publish, R.id.ll_trade_name);
        SXTSelectActivity companies = next(SXTSelectActivity.class);
        // The company picker lists two rows. Row 1 sets the trade name shown on the form and, on
        // resubmit, stores trade_id T2.
        waitFor(() -> count(companies, R.id.rv_select_bank) == 2);
        tap(row(companies.findViewById(R.id.rv_select_bank), 1));
        deliver(companies, publish, SXTSelectActivity.REQUEST_CODE_COMPANY);
        assertEquals("义乌市场采购服务公司", text(publish.getWindow().getDecorView(), R.id.tv_trade_name));
        type(publish, R.id.ed_company, "ACME Trading Co");
        type(publish, R.id.ed_registered_capital, "500万");
        tap(publish, R.id.tv_publish);
        waitFor(() -> "备案提交成功".equals(lastToast()));
        next(SettlementAct.class);
        Map<String, Object> filed = server.store.table(SxtRoutes.RECORDS).get(user.userid);
        assertEquals("ACME Trading Co", filed.get("company_name"));
        assertEquals("T2", filed.get("trade_id"));
        assertEquals("500万", filed.get("cert_capital"));
        assertEquals(2, filed.get("stateCode"));
    }

    /** The certification pages show the recorded company and the filed purchaser data. */
    @Test
    public void certificationShowsRecordedCompany() {
        // Extra record fields are set on the stored row so that the certification pages have data
        // to show.
        Map<String, Object> rec = SxtRoutes.addRecord(server.store, user, "ACME Trading", 1);
        rec.put("faren_name", "Zhang San");
        rec.put("email", "acme@example.com");
        rec.put("business_licence_num", "LIC-9");
        SXTHomeAct home = openHome();
        tile(home, "认证");
        com.veldador.sxt.activity.certification.CertificationHomeAct cert = next(com.veldador.sxt.activity.certification.CertificationHomeAct.class);
        tap(cert, R.id.ll_1);
        com.veldador.sxt.activity.certification.CertificationDetailAct1 general = next(com.veldador.sxt.activity.certification.CertificationDetailAct1.class);
        // each page of the screen loads its own part
        waitFor(() -> describe(general).contains("ACME Trading") && describe(general).contains("alice"));
        String shown = describe(general);
        assertTrue(shown, shown.contains("Zhang San") && shown.contains("acme@example.com") && shown.contains("alice"));
        tap(cert, R.id.ll_2);
        com.veldador.sxt.activity.certification.CertificationDetailAct2 purchaser = next(com.veldador.sxt.activity.certification.CertificationDetailAct2.class);
        waitFor(() -> describe(purchaser).contains("LIC-9"));
        assertTrue(describe(purchaser), describe(purchaser).contains("个体工商户") && describe(purchaser).contains("ACME Trading"));
    }

    /** The list of a prepare tab (products, invoice issuers, merchant numbers). */
    private RecyclerView prepareList(Activity a, Class<?> fragment) {
        // Returns the list of the first attached fragment of the given class that has a view. A
        // tab whose fragment has no view yet is skipped, so tests select a tab before asking for
        // its list.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** The preparation tabs list the user's products, invoice issuers and merchant numbers, each opening its detail. */
    @Test
    public void preparationListsAndDetails() {
        // The first product sets img to null. Later products leave it out, and another user's
        // product must stay hidden.
        SxtRoutes.addPrepared(server.store, SxtRoutes.PRODUCTS, user, "name", "Teapot", "ename", "Teapot EN", "hscode", "6912",
                "tax_rate", "13%", "img", null);
        SxtRoutes.addPrepared(server.store, SxtRoutes.PRODUCTS, user, "name", "Cup", "hscode", "6911", "tax_rate", "9%");
        SxtRoutes.addPrepared(server.store, SxtRoutes.DRAWERS, user, "drawer_company", "Yiwu Ceramics", "identify_code", "TAX42",
                "create_time", "1767225600", "status", "已认证", "province", "浙江", "city", "金华", "county", "义乌", "address", "1号");
        SxtRoutes.addPrepared(server.store, SxtRoutes.MERCHANTS, user, "number", "M-77", "main_product", "Ceramics",
                "linkman", "Li", "telephone", "0579", "address", "Yiwu");
        Store.User other = registerUser("bob", "13800000002", "secret2");
        SxtRoutes.addPrepared(server.store, SxtRoutes.PRODUCTS, other, "name", "BobThing", "hscode", "1", "tax_rate", "0");
        SXTHomeAct home = openHome();
        tile(home, "备货");
        com.veldador.sxt.activity.certification.PrepareActivity prepare = next(com.veldador.sxt.activity.certification.PrepareActivity.class);
        RecyclerView products = prepareList(prepare, com.veldador.sxt.fragment.PrepareFragment1.class);
        waitFor(() -> describe(prepare).contains("Teapot") && describe(prepare).contains("M-77") && describe(prepare).contains("Yiwu Ceramics"));
        String shown = describe(prepare);
        // The newer Cup shows above Teapot, and the other user's product does not appear.
        assertTrue(shown, shown.indexOf("产品名称:Cup") < shown.indexOf("产品名称:Teapot") && !shown.contains("BobThing"));
        assertTrue(shown, shown.contains("提交时间:2026-01-01") && shown.contains("市场采购商户号:M-77"));
        assertEquals(View.GONE, prepare.findViewById(R.id.tv_right).getVisibility());
        // Row 2 is Teapot: row 0 is the header and row 1 is Cup.
        tap(row(products, 2));
        com.veldador.sxt.activity.certification.PrepareDetailActivity1 product = next(com.veldador.sxt.activity.certification.PrepareDetailActivity1.class);
        waitFor(() -> describe(product).contains("Teapot EN"));
        assertTrue(describe(product), describe(product).contains("6912") && describe(product).contains("13%"));
        // Switches to tab 1 so that its fragment has a view before prepareList searches for its
        // list.
        tap(((android.support.design.widget.TabLayout) prepare.findViewById(R.id.tablayout)).getTabAt(1).view);
        tap(row(prepareList(prepare, com.veldador.sxt.fragment.PrepareFragment2.class), 1));
        com.veldador.sxt.activity.certification.PrepareDetailActivity2 drawer = next(com.veldador.sxt.activity.certification.PrepareDetailActivity2.class);
        // The drawer's address joins province, city, county and street with no separators.
        waitFor(() -> describe(drawer).contains("浙江金华义乌1号"));
        tap(((android.support.design.widget.TabLayout) prepare.findViewById(R.id.tablayout)).getTabAt(2).view);
        // "add a merchant number" shows on the merchant tab only
        assertEquals("添加商户号", text(prepare.getWindow().getDecorView(), R.id.tv_right));
        // tv_right is hidden on the product tab and shown once the merchant tab is selected.
        assertTrue(prepare.findViewById(R.id.tv_right).isShown());
        tap(row(prepareList(prepare, com.veldador.sxt.fragment.PrepareFragment3.class), 1));
        com.veldador.sxt.activity.certification.PrepareDetailActivity3 merchant = next(com.veldador.sxt.activity.certification.PrepareDetailActivity3.class);
        waitFor(() -> describe(merchant).contains("Ceramics"));
    }

    /** Picks the option showing the text in the latest common type popup (CommonSelectTypePopWindow). */
    private void pickCommon(String option) {
        PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
        // This popup's list is an androidx RecyclerView, unlike the one pick reads. Each position
        // is scrolled into view first, because findViewHolderForAdapterPosition gives no holder
        // for a row that has not been laid out.
        androidx.recyclerview.widget.RecyclerView list = pw.getContentView().findViewById(com.veldador.sxyx.R.id.rv_items);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View r = list.findViewHolderForAdapterPosition(i).itemView;
            if (option.contentEquals(((TextView) r.findViewById(com.veldador.sxyx.R.id.tv_type_name)).getText())) {
                click(r.findViewById(com.veldador.sxyx.R.id.rl_content));
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /**
     * A shipping order opened for editing (nothing in the app opens this screen, so its own
     * start is used) shows its contract, and a changed contract is saved; an empty contract number
     * is refused first.
     */
    @Test
    public void editShippingOrderSavesContract() {
        // The order gets a contract number and an empty inspection number. The two picture URLs
        // are joined by a vertical bar, and the save must keep that value unchanged.
        Map<String, Object> order = SxtRoutes.addOrder(server.store, user, "EX9", "Ningbo", "1");
        order.put("complete_code", "EX9");
        order.put("zhiding_order_code", "C-100");
        order.put("shangjian_order_code", "");
        order.put("order_type_name", "综合出口订单");
        order.put("contract_pic", "http://sxt.tradehub.example/files/c1.jpg|http://sxt.tradehub.example/files/c2.jpg");
        main = loginFromLauncher("alice", "secret1");
        // Starts the edit screen directly, passing the order id as a string.
        AddOrderActivity.start(main, String.valueOf(order.get("id")));
        AddOrderActivity edit = next(AddOrderActivity.class);
        // Waits for the three choice lists from the server, which fill the form's type labels and
        // the pickers.
        loaded(edit, "contractTypeBean", "customsClearanceTypeBean", "businessTypeBean");
        waitFor(() -> "C-100".equals(text(edit.getWindow().getDecorView(), com.veldador.sxyx.R.id.et_contract_number)));
        assertEquals("客户提供合同号", text(edit.getWindow().getDecorView(), com.veldador.sxyx.R.id.tv_contact_type));
        // An emptied contract number is refused before any other field is checked.
        type(edit, com.veldador.sxyx.R.id.et_contract_number, "");
        tap(edit, R.id.btn_commit);
        assertEquals("请输入合同号", lastToast());
        type(edit, com.veldador.sxyx.R.id.et_contract_number, "SJ-200");
        tap(edit, com.veldador.sxyx.R.id.ll_contract_type);
        // Picking the inspection contract type makes the typed number go to shangjian_order_code
        // when saving.
        pickCommon("商检合同号");
        tap(edit, com.veldador.sxyx.R.id.ll_customs_clearance_type);
        pickCommon("代理报关");
        type(edit, com.veldador.sxyx.R.id.et_bill_of_lading_number, "BL-1");
        tap(edit, R.id.btn_commit);
        waitFor(() -> edit.isFinishing());
        assertEquals("提交成功", lastToast());
        assertEquals("SJ-200", order.get("shangjian_order_code"));
        assertEquals("代理报关", order.get("declare_type_name"));
        assertEquals("BL-1", order.get("lading_code"));
        // The stored contract pictures come back unchanged after the save.
        assertEquals("http://sxt.tradehub.example/files/c1.jpg|http://sxt.tradehub.example/files/c2.jpg", order.get("contract_pic"));
    }

    /** The shipping order detail (nothing in the app opens it) shows its titled form and closes on back. */
    @Test
    public void shippingOrderDetailShowsFormAndCloses() {
        main = loginFromLauncher("alice", "secret1");
        // Starts the detail screen on its own, without an order, so only the form's titles and
        // labels show.
        com.veldador.sxt.activity.certification.SxtOrderDetailActivity detail =
                launch(com.veldador.sxt.activity.certification.SxtOrderDetailActivity.class);
        String shown = describe(detail);
        assertTrue(shown, shown.contains("出运订单详情") && shown.contains("报关口岸："));
        tap(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());
    }

    /**
     * The order home opens the export order form; its steps switch the shown form and submit
     * only reminds to fill it in.
     */
    @Test
    public void placeOrderStepsAndSubmitReminder() {
        // This local main hides the field. The screens here are driven with click.
        Activity main = loginFromLauncher("alice", "secret1");
        OrderHomeAct.start(main);
        OrderHomeAct home = next(OrderHomeAct.class);
        click(home, R.id.rl_ck_ts);
        OrderDetailAct detail = next(OrderDetailAct.class);
        assertTrue(describe(detail), describe(detail).contains("服务类型：综合出口订单"));
        assertTrue(describe(detail), describe(detail).contains("服务信息"));
        // The third step switches the shown form from the service part to the customs part.
        click(detail, com.veldador.sxyx.R.id.rl_ck_ts_v3);
        String shown = describe(detail);
        assertTrue(shown, shown.contains("报关信息") && !shown.contains("服务信息"));
        click(detail, R.id.tv_right);
        // Submitting the empty form only shows a toast asking for complete information.
        assertEquals("请填写完整信息", lastToast());

        // The order home screen object is still used after the detail started. Its second entry
        // opens the same form for the market-purchase type.
        click(home, R.id.rl_sc_dd);
        OrderDetailAct market = next(OrderDetailAct.class);
        assertTrue(describe(market).contains("服务类型：市场采购订单"));
    }
}
