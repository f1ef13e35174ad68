/*
 * Drives the shipping screens end to end through the UI as a logged-in user, with the server's
 * store seeded directly by the helpers at the bottom. data() registers three users and makes bob
 * ask for three freight quotes; each test then logs alice in, opens a screen from the shipping
 * home, types, taps and picks, and checks both the screens and the server tables. Other users'
 * requests go through api(), which posts with their token, so the app's own user sees them only as
 * server data. Screens that start children get the results back through deliverResult, and waits
 * go through waitFor, settle and idle, because answers arrive asynchronously.
 */
package com.veldador.sxyx.Activity.shipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.shipping.MyOrderActivity1;
import com.veldador.sxyx.activity.shipping.MyOrderListActivity;
import com.veldador.sxyx.activity.shipping.ShippingBaojiaListSelectActivity;
import com.veldador.sxyx.activity.shipping.ShippingDetailActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.testing.AppTest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MineRoutes;
import standin.server.ShippingRoutes;
import standin.server.Store;

/** Shipping and freight quotes, from the shipping home the Mine tab opens. */
public class ShippingJobsTest extends AppTest {
    /**
     * Three users made fresh for each test: bob owns the enquiries, and alice and carol quote on
     * them; only alice is ever logged in on screen.
     */
    private Store.User alice, bob, carol;
    /**
     * The enquiry records as ShippingRoutes.addEnquiry returned them; tests read their "id" and
     * "date" keys to target or check a specific enquiry.
     */
    private Map<String, Object> hamburg, rotterdam, tokyo;

    @Before
    public void data() throws IOException {
        // Usernames and passwords here must match the loginFromLauncher calls in shippingHome and
        // the last test, or the login there fails.
        alice = registerUser("alice", "13800000001", "secret1");
        bob = registerUser("bob", "13800000002", "secret2");
        carol = registerUser("carol", "13800000003", "secret3");
        // bob and carol get tokens up front; for alice, certify and api issue one only when her
        // token is still null.
        server.store.issueToken(bob);
        server.store.issueToken(carol);
        // The boxes string joins the container columns with a bar, so hamburg asks for both a 20GP
        // and a 40HQ price, and the detail screen later shows the 40HQ row but not the 40 row.
        hamburg = enquiry(bob, "SHANGHAI(上海)", "HAMBURG(汉堡)", "德国", "boxmoney20|boxmoney40HQ", "整柜");
        rotterdam = enquiry(bob, "NINGBO(宁波)", "ROTTERDAM(鹿特丹)", "荷兰", "boxmoney40", "拼柜");
        tokyo = enquiry(bob, "QINGDAO(青岛)", "TOKYO(东京)", "日本", "boxmoney20", "整柜");
    }

    /**
     * carol and alice both quote on tokyo, so the home list shows only the two enquiries alice has
     * not quoted on.
     */
    @Test
    public void shippingHomeListsTheOpenEnquiriesAndOpensOneToQuote() throws IOException {
        certify(carol);
        api(carol, WebAPI.SXSHIPPINGDETAIL, "enquiryid", tokyo.get("id"), "riseport", "QINGDAO(青岛)", "goalport", "TOKYO(东京)", "boxmoney20", "800");
        certify(alice);
        api(alice, WebAPI.SXSHIPPINGDETAIL, "enquiryid", tokyo.get("id"), "riseport", "QINGDAO(青岛)", "goalport", "TOKYO(东京)", "boxmoney20", "780");
        Activity home = shippingHome();
        // Both conditions must hold together because the list and the counter are filled by
        // separate answers.
        waitFor(() -> rows(home, R.id.recyclerView) == 2 && "1".equals(text(home, R.id.tv_today_customer)));
        System.out.println(describe(home));
        assertEquals("2", text(home, R.id.dbj_sum));
        click(home, R.id.iv_news);
        // The notice is taken as the latest dialog right after the tap, so no other dialog may
        // open between the tap and this line.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        click(notice.findViewById(R.id.zi_button));
        assertFalse(notice.isShowing());
        // Row 0 is rotterdam here: the assertion on the next screen proves it is the first of the
        // two unquoted enquiries.
        click(row(home, R.id.recyclerView, 0));
        Activity detail = next(ShippingBoajiaDetailActivity.class);
        waitFor(() -> "ROTTERDAM(鹿特丹)".equals(text(detail, R.id.tv_ship2)));
    }

    /**
     * Walks the new-quote form through each required choice; each failed submit is checked against
     * its toast before the missing field is filled.
     */
    @Test
    public void newFreightQuoteIsPostedAndShowsInMyQuotes() throws IOException {
        certify(alice);
        MyOrderActivity orders = myOrders();
        click(orders, R.id.iv_add);
        NewShippingActivity form = next(NewShippingActivity.class);
        // pickFromList matches by prefix, so "SHANGHAI" selects the row whose text begins with it.
        pickFromList(form, R.id.rl_1, "SHANGHAI");
        pickFromList(form, R.id.rl_2, "LOS ANGELES");
        // Picking the destination fills the country field by itself; nothing is typed into it.
        assertEquals("美国", text(form, R.id.tv_county));
        pickFromList(form, R.id.rl_3, "COSCO");
        type(form, R.id.tv_ship6, "1500");
        type(form, R.id.tv_ship8, "2900");
        type(form, R.id.tv_mt, "外高桥");
        click(form, R.id.rl_4);
        pickDate();
        String validity = text(form, R.id.tv_ship4);
        click(form, R.id.rl_5);
        // Choosing index 0 in the rl_5 popup does not set the quote type, which is why the submit
        // right after is refused.
        choose(0);
        click(form, R.id.bt_yes);
        assertEquals("必须选择报价类型", lastToast());
        click(form, R.id.rl_10);
        // Index 1 of the rl_10 popup sets the agreement field, shown by the next assertion.
        choose(1);
        assertEquals("不套约", text(form, R.id.tv_ship20));
        click(form, R.id.bt_yes);
        waitFor(form::isFinishing);
        assertEquals("新增成功", lastToast());

        // The list reloads only on resume, so the test resumes it by hand after the form finishes.
        getInstrumentation().callActivityOnResume(orders);
        waitFor(() -> rows(orders, R.id.recyclerView) == 1);
        View first = row(orders, R.id.recyclerView, 0);
        System.out.println(describe(orders));
        assertEquals("海运", text(first, R.id.tv_type));
        // The 40HQ price typed into tv_ship8 shows up formatted with two decimals.
        assertEquals("40HQ : 2900.00", text(first, R.id.tv_3));
        // The validity shown in the row equals the date picked in the form, read back from
        // tv_ship4.
        assertEquals(validity, text(first, R.id.validitydate));

        // the wharf entered is suggested on the next quote
        click(orders, R.id.iv_add);
        NewShippingActivity again = next(NewShippingActivity.class);
        AutoCompleteTextView wharf = again.findViewById(R.id.tv_mt);
        // The suggestions are loaded asynchronously, so the wait checks both that an adapter is
        // set and that it holds exactly the one wharf saved before.
        waitFor(() -> wharf.getAdapter() != null && wharf.getAdapter().getCount() == 1);
        assertEquals("外高桥", wharf.getAdapter().getItem(0));
    }

    @Test
    public void quoteWithoutAnyPriceIsNotSent() {
        certify(alice);
        MyOrderActivity orders = myOrders();
        click(orders, R.id.iv_add);
        NewShippingActivity form = next(NewShippingActivity.class);
        click(form, R.id.rl_10);
        choose(0);
        click(form, R.id.bt_yes);
        assertEquals("必须填写一个价格", lastToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void quoteOfAUserWhoIsNoAgentIsRefused() {
        MyOrderActivity orders = myOrders();
        click(orders, R.id.iv_add);
        NewShippingActivity form = next(NewShippingActivity.class);
        pickFromList(form, R.id.rl_1, "SHANGHAI");
        pickFromList(form, R.id.rl_2, "BUSAN");
        type(form, R.id.tv_ship6, "300");
        click(form, R.id.rl_10);
        choose(0);
        click(form, R.id.bt_yes);
        waitFor(() -> "你不是货代公司，不能报价，请联系公司分配账号".equals(lastToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void enquiriesAreSearchedByOneKeyAndHiddenAndShownAgain() {
        Activity list = enquiryList();
        waitFor(() -> rows(list, R.id.recyclerView) == 3);
        System.out.println(describe(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_clear_unread).getVisibility());

        click(list, R.id.iv_right);
        ShippingScreenBaojiaAllSearchActivity search = next(ShippingScreenBaojiaAllSearchActivity.class);
        // An empty keyword is refused before any request is made.
        click(search, R.id.iv_search);
        assertEquals("请输入关键词", lastToast());
        type(search, R.id.et_search, "汉堡");
        click(search, R.id.iv_search);
        // The search screen has finished with its result; handing it to the list triggers the
        // filtered reload.
        deliverResult(list, search);
        waitFor(() -> rows(list, R.id.recyclerView) == 1);
        // The row shows the port's Chinese name only, while the keyword matched the enquiry's full
        // goal port string.
        assertEquals("汉堡", text(row(list, R.id.recyclerView, 0), R.id.goalport));

        // long press hides the enquiry for this user
        row(list, R.id.recyclerView, 0).performLongClick();
        // The long press opens a confirmation; only the positive button sends the hide request.
        confirmDialog();
        waitFor(() -> "隐藏成功".equals(lastToast()));
        waitFor(() -> rows(list, R.id.recyclerView) == 0);

        // the hidden enquiries are listed apart, where a long press shows one again
        click(list, R.id.iv_right);
        ShippingScreenBaojiaAllSearchActivity again = next(ShippingScreenBaojiaAllSearchActivity.class);
        click(again, R.id.tv_accurate_search);
        ShippingScreenBaojiaActivityNew filter = next(ShippingScreenBaojiaActivityNew.class);
        // On this filter screen bt_yes opens the hidden list, while tv_right in the next test
        // returns the filter as a result.
        click(filter, R.id.bt_yes);
        ShippingBaojiaHideListActivity hidden = next(ShippingBaojiaHideListActivity.class);
        waitFor(() -> rows(hidden, R.id.recyclerView) == 1);
        // settle lets all requests finish before the screen is printed, so describe sees the final
        // rows.
        settle();
        System.out.println(describe(hidden));
        row(hidden, R.id.recyclerView, 0).performLongClick();
        confirmDialog();
        waitFor(() -> "显示成功".equals(lastToast()));
        waitFor(() -> rows(hidden, R.id.recyclerView) == 0);
    }

    @Test
    public void enquiriesAreFilteredByPortsAndHiddenOnesListedApart() {
        Activity list = enquiryList();
        waitFor(() -> rows(list, R.id.recyclerView) == 3);
        click(list, R.id.iv_right);
        ShippingScreenBaojiaAllSearchActivity search = next(ShippingScreenBaojiaAllSearchActivity.class);
        click(search, R.id.tv_accurate_search);
        ShippingScreenBaojiaActivityNew filter = next(ShippingScreenBaojiaActivityNew.class);
        pickFromList(filter, R.id.rl_1, "NINGBO");
        click(filter, R.id.tv_right);
        deliverResult(search, filter);
        deliverResult(list, search);
        waitFor(() -> rows(list, R.id.recyclerView) == 1);
        assertEquals("鹿特丹", text(row(list, R.id.recyclerView, 0), R.id.goalport));

        // clearing the unread marks: every enquiry of the tab is marked read on the server
        click(list, R.id.ll_clear_unread);
        // Three marks are stored, one for each enquiry of bob's, so clearing covers the whole tab
        // and not just the single filtered row.
        waitFor(() -> server.store.table(ShippingRoutes.MARKS).size() == 3);
        waitFor(() -> rows(list, R.id.recyclerView) == 1 && list.findViewById(R.id.ll_clear_unread).getVisibility() == View.GONE);
    }

    @Test
    public void aTabTappedWhileTheListRefreshesShowsItsOwnEnquiries() throws IOException {
        certify(alice);
        api(alice, WebAPI.SXSHIPPINGDETAIL, "enquiryid", tokyo.get("id"), "riseport", "QINGDAO(青岛)", "goalport", "TOKYO(东京)", "boxmoney20", "780");
        Activity list = enquiryList();
        waitFor(() -> rows(list, R.id.recyclerView) == 2);
        // a pull to refresh, and the quoted tab tapped before its answer has come
        com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refresh = list.findViewById(R.id.refresh);
        // The refresh is started and the tab tapped with no wait between them, so the refresh
        // answer and the tab answer are both still in flight.
        refresh.startRefresh();
        list.findViewById(R.id.ll2).performClick();
        // allAnswered lets both answers land in whatever order they come; the list must then show
        // the tapped tab's single enquiry.
        allAnswered();
        assertEquals(1, rows(list, R.id.recyclerView));
        assertEquals("东京", text(row(list, R.id.recyclerView, 0), R.id.goalport));
        // A zero translation on the first child means the refresh header has closed again after
        // the answers came.
        assertEquals(0f, refresh.getChildAt(0).getTranslationY(), 0f);
    }

    @Test
    public void quotingOnAnEnquiryStoresTheOfferOnIt() {
        certify(alice);
        Activity home = shippingHome();
        // With all three enquiries listed, index 2 holds hamburg, the first made in data(), as the
        // next assertion confirms.
        waitFor(() -> rows(home, R.id.recyclerView) == 3);
        click(row(home, R.id.recyclerView, 2));
        ShippingBoajiaDetailActivity quote = next(ShippingBoajiaDetailActivity.class);
        waitFor(() -> "HAMBURG(汉堡)".equals(text(quote, R.id.tv_ship2)));
        System.out.println(describe(quote));
        assertEquals(View.VISIBLE, quote.findViewById(R.id.re_40hq).getVisibility());
        assertEquals(View.GONE, quote.findViewById(R.id.re_40).getVisibility());
        // The enquiry's owner name is shown, here bob, who made it in data().
        assertEquals("bob", text(quote, R.id.tv_ship12));

        // Each submit is refused in order: first the shipping company, then the 40HQ price, then
        // the sailing schedule, each with its own toast.
        click(quote, R.id.bt_yes);
        assertEquals("必须填写船公司", lastToast());
        pickFromList(quote, R.id.rl_3, "MAERSK");
        type(quote, R.id.tv_ship6, "1100");
        // the enquiry asks for a 40HQ price too
        click(quote, R.id.bt_yes);
        assertEquals("必须填写40HQ", lastToast());
        type(quote, R.id.tv_ship8, "2100");
        click(quote, R.id.bt_yes);
        assertEquals("必须填写船期", lastToast());
        type(quote, R.id.et_cq, "周三");
        type(quote, R.id.et_mt, "洋山");
        type(quote, R.id.et_zzg, "直达");
        type(quote, R.id.tv_hc, "30");
        click(quote, R.id.re_starttime);
        pickDate();
        click(quote, R.id.re_endtime);
        pickDate();
        click(quote, R.id.bt_yes);
        waitFor(quote::isFinishing);
        // The offers table starts empty in this test, so the first value is the offer just sent.
        Map<String, Object> offer = server.store.table(ShippingRoutes.OFFERS).values().iterator().next();
        assertEquals(hamburg.get("id"), offer.get("enquiryid"));
        assertEquals("MAERSK", offer.get("shippinghouse"));
        assertEquals("2100", offer.get("boxmoney40HQ"));
    }

    @Test
    public void enquiryOpenedByANonAgentOffersTheAgentRegistration() {
        Activity home = shippingHome();
        waitFor(() -> rows(home, R.id.recyclerView) == 3);
        click(row(home, R.id.recyclerView, 0));
        ShippingBoajiaDetailActivity quote = next(ShippingBoajiaDetailActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(View.GONE, quote.findViewById(R.id.tv_xx).getVisibility());
    }

    @Test
    public void priceComparisonUnlockStaysLockedUntilTheWeChatPaymentIsPaid() throws IOException {
        certify(alice);
        certify(carol);
        api(carol, WebAPI.SXSHIPPINGDETAIL, "enquiryid", hamburg.get("id"), "riseport", "SHANGHAI(上海)", "goalport", "HAMBURG(汉堡)",
                "shippinghouse", "MSC", "boxmoney20", "1300", "boxmoney40HQ", "2500", "wharf", "外高桥", "sailday", "28", "bjtype", "套约");
        api(alice, WebAPI.SXSHIPPINGDETAIL, "enquiryid", hamburg.get("id"), "riseport", "SHANGHAI(上海)", "goalport", "HAMBURG(汉堡)",
                "shippinghouse", "COSCO", "boxmoney20", "1200", "boxmoney40HQ", "2600");
        Activity home = shippingHome();
        click(home, R.id.layout_price_comparisons);
        PriceComparisonsActivity list = next(PriceComparisonsActivity.class);
        // All three enquiries are listed before any filter is applied.
        waitFor(() -> rows(list, R.id.recyclerView) == 3);
        settle();
        click(list, R.id.tv_right);
        ShippingScreenBaojiaActivity filter = next(ShippingScreenBaojiaActivity.class);
        pickFromList(filter, R.id.rl_2, "HAMBURG");
        click(filter, R.id.bt_yes);
        deliverResult(list, filter);
        waitFor(() -> rows(list, R.id.recyclerView) == 1);
        View row = row(list, R.id.recyclerView, 0);
        System.out.println(describe(list));
        // Both quotes are counted on the one filtered row for hamburg.
        assertEquals("总计报价  2  次", text(row, R.id.h_sum));
        click(row);
        PriceComparisonsDetailActivity detail = next(PriceComparisonsDetailActivity.class);
        // The 20GP cells show 1200.00 in the first two columns and 1300.00 in the third, and the
        // 40HQ cell of the third column shows 2600.00.
        waitFor(() -> "1200.00".equals(text(detail, R.id.tv_20_1)));
        settle();
        System.out.println(describe(detail));
        assertEquals("1200.00", text(detail, R.id.tv_20_2));
        assertEquals("1300.00", text(detail, R.id.tv_20_3));
        assertEquals("2600.00", text(detail, R.id.tv_40HQ_3));
        // hamburg asks for no plain 40 box, so that row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_40).getVisibility());
        // l_zf1 is the locked block that offers to pay; it must stay visible until the payment is
        // marked paid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.l_zf1).getVisibility());

        // paid with WeChat: the app gets the prepay order to hand on; nothing is charged and it stays locked
        MineRoutes.move(server.store, alice, 25, "充值");
        payUnlock(detail);
        // Exactly one prepay order is stored; it only prepares the WeChat payment and takes
        // nothing from the wallet.
        waitFor(() -> server.store.table(ShippingRoutes.PREPAY).size() == 1);
        getInstrumentation().callActivityOnResume(detail);
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.l_zf1).getVisibility());
        // The wallet still holds the 25.0 put in above, so nothing was charged.
        assertEquals(25.0, server.store.table("mine.wallet").get(alice.userid).get("money"));

        // Only after the single prepay order is marked paid does a resume unlock the comparison.
        ShippingRoutes.markPaid(server.store, server.store.table(ShippingRoutes.PREPAY).keySet().iterator().next());
        getInstrumentation().callActivityOnResume(detail);
        waitFor(() -> detail.findViewById(R.id.ll_form1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.l_zf1).getVisibility());

        // Tapping the third 20GP column opens the details of the quote behind it: carol's, whose
        // company is MSC and whose wharf was sent with it.
        click(detail, R.id.tv_20_3);
        waitFor(() -> "MSC".equals(text(detail, R.id.tv_ship13)));
        assertEquals("外高桥", text(detail, R.id.tv_ship15));

        click(detail, R.id.select_paih);
        QuotationListActivity rank = next(QuotationListActivity.class);
        waitFor(() -> rows(rank, R.id.recyclerView) == 2);
        System.out.println(describe(rank));
        // Two quotes are ranked with the cheaper first; it is alice's own quote, so its ismy
        // marker is shown.
        assertEquals("$1200.00", text(row(rank, R.id.recyclerView, 0), R.id.bj));
        assertEquals(View.VISIBLE, row(rank, R.id.recyclerView, 0).findViewById(R.id.ismy).getVisibility());
    }

    @Test
    public void myQuotesAreFilteredAndSortedAndBookingLettersOpen() throws IOException {
        certify(alice);
        // Three quotes with 20GP prices of 700, 1500 and 900; only the first is tied to an
        // enquiry, which is why that row's type reads as an enquiry.
        api(alice, WebAPI.SXSHIPPINGDETAIL, "enquiryid", tokyo.get("id"), "riseport", "QINGDAO(青岛)", "goalport", "TOKYO(东京)", "boxmoney20", "700");
        api(alice, WebAPI.SXSHIPPINGDETAIL, "riseport", "SHANGHAI(上海)", "goalport", "HAMBURG(汉堡)", "shippinghouse", "MSC", "boxmoney20", "1500");
        api(alice, WebAPI.SXSHIPPINGDETAIL, "riseport", "NINGBO(宁波)", "goalport", "HAMBURG(汉堡)", "shippinghouse", "COSCO", "boxmoney20", "900");
        Map<String, String> booking = new LinkedHashMap<>();
        booking.put("bnote_sport", "SHANGHAI(上海)");
        booking.put("bnote_eport", "HAMBURG(汉堡)");
        booking.put("bnote_shipcompany", "MSC");
        booking.put("bnote_boxtype", "2*40HQ");
        // A booking letter is added straight to the store; its bnote_id is later checked in the
        // print URL and the saved file name.
        Map<String, Object> letter = ShippingRoutes.addBooking(server.store, alice, booking);

        MyOrderActivity orders = myOrders();
        waitFor(() -> rows(orders, R.id.recyclerView) == 3);
        settle(); // the screen asks twice on opening (create and resume); both answers are in
        click(orders, R.id.rl_updown1); // 20GP ascending (newest first before)
        // Ascending by 20GP, the 700 quote comes first, and it is the one made on the tokyo
        // enquiry.
        waitFor(() -> "20GP : 700.00".equals(text(row(orders, R.id.recyclerView, 0), R.id.tv_1))
                && "询价".equals(text(row(orders, R.id.recyclerView, 0), R.id.tv_type)));
        click(orders, R.id.rl_updown1); // 20GP descending
        // Descending puts 1500 first and 700 at index 2: 1500, 900, 700.
        waitFor(() -> "20GP : 1500.00".equals(text(row(orders, R.id.recyclerView, 0), R.id.tv_1))
                && "20GP : 700.00".equals(text(row(orders, R.id.recyclerView, 2), R.id.tv_1)));

        click(orders, R.id.tv_right);
        ShippingScreenActivity filter = next(ShippingScreenActivity.class);
        // Only the NINGBO quote uses COSCO, so the filtered list holds one row, with a price of
        // 900.
        pickFromList(filter, R.id.rl_3, "COSCO");
        click(filter, R.id.bt_yes);
        deliverResult(orders, filter);
        waitFor(() -> rows(orders, R.id.recyclerView) == 1);
        click(row(orders, R.id.recyclerView, 0));
        ShippingDetailActivity1 detail = next(ShippingDetailActivity1.class);
        waitFor(() -> "900.00".equals(text(detail, R.id.tv_ship6)));
        System.out.println(describe(detail));
        click(detail, R.id.tv_right);
        // The edit screen reuses the new-quote form, preloaded with the quote's port and a
        // different title.
        NewShippingActivity edit = next(NewShippingActivity.class);
        waitFor(() -> "NINGBO(宁波)".equals(text(edit, R.id.tv_ship1)));
        assertEquals("报价编辑", text(edit, R.id.tv_title));

        // Tab 1 lists booking letters; the one added through ShippingRoutes is its only row.
        TabLayoutHelper.select(orders, 1);
        waitFor(() -> rows(orders, R.id.recyclerView) == 1);
        click(row(orders, R.id.recyclerView, 0));
        DCWTdetailActivity doc = next(DCWTdetailActivity.class);
        String url = shadowOf((android.webkit.WebView) doc.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is checked by prefix, so any parameters the screen appends after the id are
        // allowed.
        assertTrue(url, url.startsWith(WebAPI.PRINTMB + "?id=" + letter.get("bnote_id")));
        click(doc, R.id.bt_baocun);
        // Saving writes a PNG named after the letter's id under PdfUtils.ADDRESS; the last toast
        // is used as the failure message.
        assertTrue(lastToast(), new java.io.File(com.veldador.sxyx.Untils.mypdf.PdfUtils.ADDRESS, letter.get("bnote_id") + ".png").isFile());
    }

    @Test
    public void agentCertificationIsCheckedSubmittedAndShownAgain() {
        Activity home = shippingHome();
        click(home, R.id.mine_rz_mess);
        AdditionalCertificationActivity form = next(AdditionalCertificationActivity.class);
        click(form, R.id.commit);
        assertEquals("请填写货代名称！", lastToast());
        type(form, R.id.et_dlname, "远航货代");
        type(form, R.id.et_lxdh, "021-5555000");
        click(form, R.id.commit);
        assertEquals("请填写联系人！！", lastToast());
        type(form, R.id.et_lxr, "李四");
        type(form, R.id.et_cz, "021-5555001");
        click(form, R.id.l_qu);
        // Confirms the region picker with the OK-labelled button, whatever the picker's
        // preselected region is.
        click(findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.ok)));
        String region = text(form, R.id.tv_qu);
        // The test does not fix a region; it only requires one to be set, then checks that the
        // same text comes back.
        assertFalse(region.isEmpty());
        click(form, R.id.commit);
        waitFor(form::isFinishing);
        assertEquals("提交成功", lastToast());

        // The home is still open under the finished form, so the second tap opens a fresh form
        // that loads the saved data.
        click(home, R.id.mine_rz_mess);
        AdditionalCertificationActivity again = next(AdditionalCertificationActivity.class);
        waitFor(() -> "远航货代".equals(text(again, R.id.et_dlname)));
        System.out.println(describe(again));
        assertEquals("021-5555001", text(again, R.id.et_cz));
        assertEquals(region, text(again, R.id.tv_qu));
    }

    // ---- nothing in the app opens these screens; started as the system would ----

    @Test
    public void unreachedScreensShowTheQuotesOfAnEnquiryAndMarkEnquiriesRead() throws IOException {
        // alice is certified and quotes 1250 on hamburg before logging in, so the quote lists
        // opened below hold one row.
        certify(alice);
        api(alice, WebAPI.SXSHIPPINGDETAIL, "enquiryid", hamburg.get("id"), "riseport", "SHANGHAI(上海)", "goalport", "HAMBURG(汉堡)", "boxmoney20", "1250");
        loginFromLauncher("alice", "secret1");
        // The id travels as a string extra, as the screens read it.
        Intent quotes = new Intent(app(), MyOrderActivity1.class).putExtra("id", String.valueOf(hamburg.get("id")));
        Activity list = launch(MyOrderActivity1.class, quotes);
        // These screens use the support-library RecyclerView, so rows are counted with
        // supportRows.
        waitFor(() -> supportRows(list) == 1);
        System.out.println(describe(list));
        click(list, R.id.tv_right1);
        // The header button of the quote list opens the new-quote form.
        next(NewShippingActivity.class);

        Activity ranked = launch(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class).putExtra("id", String.valueOf(hamburg.get("id"))));
        waitFor(() -> supportRows(ranked) == 1);
        click(ranked, R.id.tv_right1);
        ShippingBoajiaDetailActivity quote = next(ShippingBoajiaDetailActivity.class);
        waitFor(() -> "HAMBURG(汉堡)".equals(text(quote, R.id.tv_ship2)));
        // a cheaper second quote; the 20GP column puts it first
        api(alice, WebAPI.SXSHIPPINGDETAIL, "enquiryid", hamburg.get("id"), "riseport", "SHANGHAI(上海)", "goalport", "HAMBURG(汉堡)", "boxmoney20", "900");
        // The same sort is checked on both lists: after the 900 quote is added, ascending 20GP
        // puts 900 before 1250.
        for (Activity sorted : new Activity[]{list, ranked}) {
            click(sorted, R.id.rl_updown1);
            // The for-each variable is a fresh variable per iteration, so the lambda can capture
            // it.
            waitFor(() -> supportRows(sorted) == 2 && "20GP : 900.00".equals(text(row(sorted.findViewById(R.id.recyclerView), 0), R.id.tv_1)));
        }

        Intent enquiry = new Intent(app(), ShippingDetailActivity.class).putExtra("id", String.valueOf(rotterdam.get("id")));
        Activity detail = launch(ShippingDetailActivity.class, enquiry);
        waitFor(() -> "ROTTERDAM(鹿特丹)".equals(text(detail, R.id.tv_ship2)));
        // The enquiry's stored "date" value is shown on the detail screen.
        assertEquals(rotterdam.get("date"), text(detail, R.id.tv_bjrq));

        // With isoffer "2" the list holds two enquiries, and marking read stores a mark for each
        // of them.
        Activity select = launch(ShippingBaojiaListSelectActivity.class, new Intent(app(), ShippingBaojiaListSelectActivity.class).putExtra("isoffer", "2"));
        waitFor(() -> supportRows(select) == 2);
        click(select, R.id.ll_delete);
        click(select, R.id.ll_read);
        waitFor(() -> server.store.table(ShippingRoutes.MARKS).size() == 2);
    }

    // ---- helpers ----

    private Activity shippingHome() {
        // Every screen helper logs alice in from the launcher, so each test acts on screen as
        // alice.
        Activity main = loginFromLauncher("alice", "secret1");
        assertTrue(main instanceof MainActivity);
        // The shipping home is opened from the Mine tab's grid by the label shown on its tile.
        com.veldador.sxyx.testing.MineGrid.open(main, "物流宝");
        return next(WLBHomeActivity.class);
    }

    private MyOrderActivity myOrders() {
        Activity home = shippingHome();
        click(home, R.id.layout_my_order);
        return next(MyOrderActivity.class);
    }

    private Activity enquiryList() {
        Activity home = shippingHome();
        click(home, R.id.layout_my_bj);
        return next(ShippingBaojiaListActivity.class);
    }

    /**
     * Adds an enquiry directly to the store as the given user; the same sailing and closing dates
     * are used for every enquiry.
     */
    private Map<String, Object> enquiry(Store.User by, String rise, String goal, String country, String boxes, String type) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("riseport", rise);
        f.put("goalport", goal);
        f.put("country_na", country);
        f.put("bontype", boxes);
        f.put("offertype", type);
        f.put("saildate", "2026-12-20");
        f.put("closeday", "2026-12-18");
        return ShippingRoutes.addEnquiry(server.store, by, f);
    }

    /**
     * Sends the agent certification on the user's behalf, with a name derived from the username,
     * so the server accepts that user's quotes.
     */
    private void certify(Store.User u) {
        try {
            if (u.token == null) server.store.issueToken(u);
            api(u, WebAPI.ATHENTICATIONS, "name", u.username + "货代", "linkman", u.username, "tel", u.userphone);
        } catch (IOException e) {
            // Wrapping the IOException lets tests without a throws clause, such as
            // quoteWithoutAnyPriceIsNotSent, call certify.
            throw new AssertionError(e);
        }
    }

    /** A request of another client of the stand-in (the user's token in the form). */
    private void api(Store.User u, String url, Object... kv) throws IOException {
        // The form is the token pair followed by the given pairs: four arguments give a six-slot
        // array with "token" and the token at slots 0 and 1.
        if (u.token == null) server.store.issueToken(u);
        String[] form = new String[kv.length + 2];
        form[0] = "token";
        form[1] = u.token;
        // Each value goes through String.valueOf, so ids kept as Objects in the enquiry maps are
        // sent as text.
        for (int i = 0; i < kv.length; i++) form[i + 2] = String.valueOf(kv[i]);
        Map<String, Object> reply = post(url, form);
        // The reply's code is compared with 200.0 because the parsed number is a double; the whole
        // reply becomes the failure message.
        assertEquals(String.valueOf(reply), 200.0, reply.get("code"));
    }

    /** Opens a picker row, waits for the list and taps the row showing the text. */
    private void pickFromList(Activity form, int rowId, String name) {
        click(form, rowId);
        ShippingChoiceActivity choice = next(ShippingChoiceActivity.class);
        // The choices load asynchronously; rows returns -1 before an adapter is set, so the wait
        // needs at least one row.
        waitFor(() -> rows(choice, R.id.recyclerView) > 0);
        RecyclerView rv = choice.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(choice, R.id.recyclerView, i);
            // A prefix match lets "LOS ANGELES" select the row whose text continues after it.
            if (text(v, R.id.tv_name).startsWith(name)) {
                click(v);
                deliverResult(form, choice);
                return;
            }
        }
        // Fails with a dump of the picker when no row starts with the name.
        throw new AssertionError(name + " not offered: " + describe(choice));
    }

    /** Hands the finished child's result to the screen that started it, as the system does. */
    private void deliverResult(Activity parent, Activity child) {
        // The child must have finished, as it does after setResult; a child still open would hand
        // over no result.
        assertTrue(child.isFinishing());
        // The child's starting intent, result code and result intent are passed as a returning
        // result would be, then idle runs the parent's handler.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps a row of the choice popup on screen. */
    private void choose(int index) {
        // Takes the most recent popup, so the popup must have been opened by the tap just before.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(row(popup.getContentView().findViewById(R.id.rv_select), index));
        idle();
    }

    /** Waits until no request of the app is in flight and its answers have reached the screens. */
    private void settle() {
        // Reads the app's shared OkHttp client, so only requests sent through HttpManager are
        // awaited.
        okhttp3.Dispatcher calls = HttpManager.getInstance().mOkHttpClient.dispatcher();
        // Both running and queued calls must be zero, or a call waiting its turn would still be
        // missed.
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // idle then runs the callbacks the finished calls posted to the main thread.
        idle();
    }

    private void payUnlock(Activity detail) {
        // Opens the payment popup for the locked comparison.
        click(detail, R.id.d_zf);
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        // the window's own background is transparent: the layout's solid one keeps the page's rows from showing through
        assertEquals(0xFF, Color.alpha(((ColorDrawable) pop.getBackground()).getColor()));
        TextView price = pop.findViewById(R.id.price);
        // The label is read from the first sibling of the price view, inside the price's parent.
        assertEquals("支付金额：", ((TextView) ((ViewGroup) price.getParent()).getChildAt(0)).getText().toString());
        ViewGroup wechat = pop.findViewById(R.id.ll_wechat);
        assertEquals("微信支付", ((TextView) wechat.getChildAt(0)).getText().toString());
        click(wechat);
        // Tapping WeChat must leave the Alipay box unchecked, so the WeChat route is the one paid.
        assertFalse(((android.widget.CheckBox) pop.findViewById(R.id.select_alipay)).isChecked());
        click(pop.findViewById(R.id.pay));
        idle();
    }

    /** Submits the date the picker dialog shows (today). */
    private void pickDate() {
        // The date picker is taken as the latest dialog, so it must be the last one opened.
        Dialog d = ShadowDialog.getLatestDialog();
        // A null text takes the first button in the tree, whatever its label.
        Button ok = findButton(d.getWindow().getDecorView(), null);
        click(ok);
        idle();
    }

    /** The first button in the view tree (with the text, when one is given). */
    private static Button findButton(View v, String text) {
        // Checks the view itself before its children, so the search is depth-first in layout
        // order, and contentEquals compares against the button's CharSequence.
        if (v instanceof Button && (text == null || text.contentEquals(((Button) v).getText()))) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private void confirmDialog() {
        // idle first so the dialog opened by the long press exists before it is looked up.
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A missing adapter gives -1 rather than 0, so waits for an empty list do not pass before
        // the list has loaded.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static int supportRows(Activity a) {
        // The same count for screens built on the support-library RecyclerView, always looked up
        // by R.id.recyclerView.
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.recyclerView);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private View row(Activity a, int id, int position) {
        return row((RecyclerView) a.findViewById(id), position);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id does not belong to a TextView, and
        // NullPointerException if it is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static android.app.Instrumentation getInstrumentation() {
        return androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
    }

    /** Selects a tab of the screen's TabLayout as a tap on it does. */
    private static final class TabLayoutHelper {
        static void select(Activity a, int index) {
            com.google.android.material.tabs.TabLayout tabs = a.findViewById(R.id.tab_layout);
            tabs.getTabAt(index).select();
        }
    }
}
