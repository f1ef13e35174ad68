package com.veldador.kdb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.Activity.GoodsMainActivity;
import com.veldador.sxyx.Activity.huahuaLoginActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.testing.AppTest;

import java.util.LinkedHashMap;
import java.util.Map;


import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

/** The kdb jobs and the huahua login, against the server stand-in (on the 360x640 dp phone of the harness). */
public class KdbJobsTest extends AppTest {

    /**
     * Runs after every test. System properties outlive a single test, so a scan code set in one
     * test would otherwise be seen by a scan in the next.
     */
    @After
    public void noScan() {
        System.clearProperty("standin.scan.code");
    }

    // ---- helpers: the stand-in's own endpoints, called as the logged-in user, to set up data ----

    private Map<String, Object> api(String token, String url, String... kv) throws Exception {
        // Copies the key/value pairs into an array two longer, so the last pair is always "token"
        // and the given token, and the caller's array is left as it was. Example: ("name", "x")
        // becomes ("name", "x", "token", t).
        String[] form = java.util.Arrays.copyOf(kv, kv.length + 2);
        form[kv.length] = "token";
        form[kv.length + 1] = token;
        // The reply's code is compared with the boxed double 200.0, so only a numeric 200 held as
        // a Double passes; any other reply fails the test with the whole reply as the message.
        Map<String, Object> reply = post(url, form);
        assertEquals(String.valueOf(reply), 200.0, reply.get("code"));
        return reply;
    }

    /**
     * The barcode field gets the same text as the product number, so scanning that number finds
     * the product. Cost price is always 1 and status 1. Returns the new product's id from the
     * reply's data.
     */
    private String product(String token, String name, String no, String price, String stock) throws Exception {
        return (String) api(token, KdbAPI.ADD_PRODUCT, "name", name, "product_no", no, "bcode", no, "untax_price", price,
                "cost_price", "1", "storage_cur_num", stock, "status", "1").get("data");
    }

    /**
     * A bill that is issued at once, not held: is_wait is "0".
     */
    private String bill(String token, String customer, String productId, int num, String price) throws Exception {
        return bill(token, customer, productId, num, price, "0");
    }

    /**
     * Builds the one-line detail as JSON by hand, with the product id and price quoted and the
     * count a bare number. Example: ("7", 2, "5") gives
     * [{"product_id":"7","product_num":2,"untax_price":"5"}]. The event time is today, so the bill
     * counts among today's figures unless a test rewrites it.
     */
    private String bill(String token, String customer, String productId, int num, String price, String wait) throws Exception {
        String detail = "[{\"product_id\":\"" + productId + "\",\"product_num\":" + num + ",\"untax_price\":\"" + price + "\"}]";
        return (String) api(token, KdbAPI.ADD_ORDER, "customer_name", customer, "order_detail", detail, "is_wait", wait,
                "event_time", standinToday()).get("data");
    }

    /**
     * Today's date as yyyy-MM-dd in the JVM's default time zone. The root locale keeps the digits
     * and separators fixed whatever the default locale is.
     */
    private static String standinToday() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date());
    }

    private Map<String, Object> record(String table, String id) {
        return server.store.table(table).get(id);
    }

    /** The user's wallet (the one the user-currency endpoint shows), topped up on the stand-in. */
    private void setBalance(Store.User u, String money) {
        // A fresh map replaces any wallet the user had. It holds only the money, parsed to a
        // double, so "88.5" becomes 88.5.
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("money", Double.parseDouble(money));
        server.store.table("mine.wallet").put(u.userid, w);
    }

    private String balance(Store.User u) {
        // Reads the money back as any Number and formats it to two decimals with the root locale,
        // so 35 reads "35.00" with a dot. A user with no wallet record makes this throw.
        return String.format(java.util.Locale.ROOT, "%.2f", ((Number) server.store.table("mine.wallet").get(u.userid).get("money")).doubleValue());
    }

    /** Waits until the condition holds; on a timeout says what the screen shows and the last toast. */
    private void waitOn(Activity a, java.util.function.BooleanSupplier condition) {
        // waitFor reports a timeout as an AssertionError. It is caught and replaced by one
        // carrying the screen's description, every list on it and the last toast, so a failed wait
        // says what was showing.
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            StringBuilder lists = new StringBuilder();
            lists(a.getWindow().getDecorView(), lists);
            throw new AssertionError("timed out on " + describe(a) + lists + " toast=" + lastToast());
        }
    }

    /** Waits until the screen shows the text; on a timeout says what it shows. */
    private void waitText(Activity a, String t) {
        // The condition is that the screen's description contains the text. The timeout message
        // names the text looked for but, unlike waitOn, not the last toast.
        try {
            waitFor(() -> describe(a).contains(t));
        } catch (AssertionError e) {
            StringBuilder lists = new StringBuilder();
            lists(a.getWindow().getDecorView(), lists);
            throw new AssertionError("no '" + t + "' on " + describe(a) + lists);
        }
    }

    /**
     * Walks the view tree depth first. For each RecyclerView it appends the id's entry name ("-"
     * without one), height, whether shown, the adapter's item count (-1 without an adapter) and
     * the child views laid out, e.g. " {rv rv_goods h=400 vis=true n=2 kids=2}". An n above kids
     * means some rows exist but are not laid out.
     */
    private static void lists(View v, StringBuilder sb) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            sb.append(" {rv ").append(v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId())).append(" h=").append(v.getHeight())
                    .append(" vis=").append(v.isShown()).append(" n=").append(rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount())
                    .append(" kids=").append(rv.getChildCount()).append('}');
        }
        // Recurses into every child of a group, so lists nested anywhere, even inside another
        // list's rows, are reported.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Starts the next screen as one started for a result by the caller (its calling activity set). */
    private <T extends Activity> T nextFor(Activity caller, Class<T> type) {
        // Lets queued work run first, so a start posted by the last tap has been recorded before
        // the check.
        idle();
        // Takes, and so removes, the next start recorded by the application. The test fails if
        // there is none or if it names another class.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("expected " + type.getName() + " to start", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from that same intent, so its extras reach it, and marks the caller
        // as its calling activity before setup runs. Screens that check getCallingActivity or set
        // a result then behave as when started for a result.
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type, intent);
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        // setup takes the controller through create, start, resume and the rest of the usual
        // start-up before the instance is returned.
        return c.setup().get();
    }

    /** Waits for a screen the app starts after an answer of the stand-in, then starts it. */
    private <T extends Activity> T nextLater(Class<T> type) {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(type);
    }

    /**
     * Works for a TextView or a subclass such as EditText. Any other view type throws a
     * ClassCastException, and an id missing from the screen throws a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list row that shows the text, the list scrolled through as a user would once it is loaded. */
    private View rowWith(RecyclerView rv, String text) {
        // Waits until the list has an adapter with at least one item, so an empty list times out
        // here instead of reaching the no-row failure below.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Visits items in adapter order through row, index by index. It returns the first row
        // whose view tree holds a TextView with exactly this text; a partial match does not count.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (withText(row, text) != null) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Hands the result the called screen set back to the screen that asked for it (by the request that started it). */
    private void deliver(Activity caller, Activity called) {
        // receiveResult finds the request code by matching the called screen's start intent
        // against the caller's record of screens it started for a result. It then passes on the
        // result code and data the called screen set, and idle lets the caller's onActivityResult
        // work run. The called screen must have been started for a result by this caller.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle();
    }

    /** Taps the pay window's pay button as a user would: it ignores a tap within 800 ms of the last one. */
    private void tapPay() throws InterruptedException {
        // 900 ms is 100 ms past the guard, so a tap right after the window opened, or after the
        // previous tapPay, is not dropped. Two tapPay calls in a row are therefore at least 1.8 s
        // apart.
        Thread.sleep(900);
        click(popup().getContentView().findViewById(R.id.pay));
    }

    /**
     * Runs queued work first, so a window shown by the last tap is recorded. The result is null if
     * no popup window has been shown yet, and the waits that use it allow for that.
     */
    private PopupWindow popup() {
        idle();
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** A registered user and a token of theirs for setting up data. */
    private String user(String name, String phone) {
        return server.store.issueToken(registerUser(name, phone, "secret1"));
    }

    /**
     * Set by merchant and read by kdbHome, so kdbHome needs merchant to have run earlier in the
     * same test.
     */
    private Activity main;

    /** The merchant, logged in through the app's start; returns a token of theirs for setting up data. */
    private String merchant() {
        // Registers first, so the launcher login below has an account to accept.
        String token = user("merchant", "13800000011");
        main = loginFromLauncher("merchant", "secret1");
        return token;
    }

    /** The merchant opens the kdb home from the main screen's mine grid. */
    private KDBHomeActivity kdbHome() {
        // Opens the mine-grid entry with this label on the main screen, then takes the home screen
        // that the entry starts.
        com.veldador.sxyx.testing.MineGrid.open(main, "开单宝");
        return next(KDBHomeActivity.class);
    }

    // ---- huahua login and the shop page ----

    @Test
    public void huahuaLoginOpensTheShopPageWithTheBalance() {
        // The wallet is set before login, so the shop page reads the topped-up amount on its first
        // load.
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        setBalance(buyer, "88.5");
        huahuaLoginActivity login = launch(huahuaLoginActivity.class);
        type(login, R.id.et_login_username, "buyer");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.bt_login);
        // The login screen finishes once the credentials are accepted, and the shop page is
        // started then.
        waitOn(login, login::isFinishing);
        GoodsMainActivity shop = next(GoodsMainActivity.class);
        // The stored 88.5 is shown with two decimals, so the check looks for 88.50 inside the
        // money text, which may carry other characters.
        waitOn(shop, () -> text(shop, R.id.tv_money).contains("88.50"));
        System.out.println(describe(shop));
        assertEquals("buyer", text(shop, R.id.tv_name));
    }

    /**
     * Signing out from the shop page is confirmed in a dialog and leads back to the login screen.
     */
    @Test
    public void theShopPageSignsOutBackToTheHuahuaLogin() {
        registerUser("buyer", "13800000012", "secret1");
        huahuaLoginActivity login = launch(huahuaLoginActivity.class);
        type(login, R.id.et_login_username, "buyer");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.bt_login);
        waitOn(login, login::isFinishing);
        GoodsMainActivity shop = next(GoodsMainActivity.class);
        click(shop, R.id.sign_out);
        // Sign-out asks for confirmation in a dialog, and bt1 is the button that confirms it here.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.bt1));
        idle();
        assertTrue(shop.isFinishing());
        huahuaLoginActivity again = next(huahuaLoginActivity.class);
        // The login screen opened on sign-out comes up with the last user name already filled in.
        assertEquals("buyer", text(again, R.id.et_login_username));
    }

    /**
     * With an empty password the refusal toast is expected at once, without a wait, and the login
     * screen stays open.
     */
    @Test
    public void huahuaLoginChecksTheEmptyPassword() {
        huahuaLoginActivity login = launch(huahuaLoginActivity.class);
        type(login, R.id.et_login_username, "buyer");
        type(login, R.id.et_login_password, "");
        click(login, R.id.bt_login);
        assertEquals("请输入密码！", lastToast());
        assertFalse(login.isFinishing());
    }

    // ---- kdb home ----

    @Test
    public void kdbHomeShowsTodaysFiguresFromStoredBills() throws Exception {
        // merchant both logs in through the app and returns the token used for the setup posts
        // below.
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        // Both bills are dated today, for two different customers. Today's sales are 2×5 + 3×6 =
        // 10 + 18 = 28.00, from 2 bills and 2 customers.
        bill(mt, "张三", apple, 2, "5");
        bill(mt, "李四", apple, 3, "6");
        KDBHomeActivity home = kdbHome();
        waitFor(() -> "2".equals(text(home, R.id.tv_today_order)));
        System.out.println(describe(home));
        assertTrue(text(home, R.id.tv_today_sale).contains("28.00"));
        assertEquals("2", text(home, R.id.tv_today_customer));
    }

    // ---- a new bill with goods from the scanner and the goods list ----

    @Test
    public void newBillWithScannedAndPickedGoodsIsStoredAndTakesStock() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        String pear = product(mt, "梨", "P001", "4", "50");
        // Granted before any scan tap, so the scanner screen is not held up asking for the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        KDBHomeActivity home = kdbHome();
        click(home, R.id.tv_start_order);
        BillActivity bill = next(BillActivity.class);
        type(bill, R.id.tv_customer, "张三");
        System.setProperty("standin.scan.code", "A001");
        click(bill, R.id.ll_scan);
        // nextFor and not next, because the bill screen started the scanner for a result and reads
        // the scanned goods from that result.
        ScanQRCodeActivity scan = nextFor(bill, ScanQRCodeActivity.class);
        waitOn(scan, scan::isFinishing);
        // Handing the scan result back adds the apple to the bill as its first line.
        deliver(bill, scan);
        RecyclerView goods = bill.findViewById(R.id.rv_goods);
        waitOn(bill, () -> goods.getAdapter().getItemCount() == 1);
        // two pears picked from the goods list (their number set in the SKU window), confirmed with 确定
        click(bill, R.id.ll_selecte);
        GoodsManageActivity pick = nextFor(bill, GoodsManageActivity.class);
        // Tapping the pear row's content opens the window for choosing how many of each SKU.
        click(rowWith(pick.findViewById(R.id.rv_goods), "梨").findViewById(R.id.item_content));
        View skuWindow = popup().getContentView();
        RecyclerView skus = skuWindow.findViewById(R.id.rv_select);
        waitOn(pick, () -> skus.getAdapter().getItemCount() == 1);
        // Two plus taps on the single SKU row set the pear's count to 2, and yes confirms the
        // window's choice.
        click(row(skus, 0).findViewById(R.id.iv_plus));
        click(row(skus, 0).findViewById(R.id.iv_plus));
        click(skuWindow.findViewById(R.id.yes));
        click(pick, R.id.tv_ok);
        // The goods list finishes on OK, so its result is ready to be delivered.
        assertTrue(pick.isFinishing());
        deliver(bill, pick);
        waitOn(bill, () -> goods.getAdapter().getItemCount() == 2);
        // One apple at 5 plus two pears at 4 gives total_num 1 + 2 = 3 and total_money 5 + 8 =
        // 13.00. Stock falls to 100 − 1 = 99 and 50 − 2 = 48.
        click(bill, R.id.tv_bill);
        waitOn(bill, () -> "开单成功".equals(lastToast()));
        Map<String, Object> stored = null;
        // Keeps whichever record the table yields last. Only this one bill is made in this test,
        // so that record is it.
        for (Map<String, Object> o : server.store.table("kdb_order").values()) stored = o;
        assertNotNull(stored);
        assertEquals("张三", stored.get("customer_name"));
        assertEquals("3", stored.get("total_num"));
        assertEquals("13.00", stored.get("total_money"));
        assertEquals("99", String.valueOf(record("kdb_product", apple).get("storage_cur_num")));
        assertEquals("48", String.valueOf(record("kdb_product", pear).get("storage_cur_num")));
    }

    /**
     * Two goods picked together for one customer: only the good that customer bought before takes
     * their last price, and the other keeps its own.
     */
    @Test
    public void goodsPickedTogetherTakeOnlyTheCustomersLastPriceOfTheirOwn() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        // the pear's id ends with the apple's
        while (!String.valueOf(Long.parseLong(server.store.nextId()) + 1).endsWith(apple)) { }
        String pear = product(mt, "梨", "P001", "4", "50");
        // The chosen customer's last bill sold the pear at 9.
        bill(mt, "张三", pear, 1, "9");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.tv_start_order);
        BillActivity bill = next(BillActivity.class);
        type(bill, R.id.tv_customer, "张三");
        click(bill, R.id.ll_selecte);
        GoodsManageActivity pick = nextFor(bill, GoodsManageActivity.class);
        // Picks one of each good: the single plus tap on each SKU row sets the count to 1.
        for (String name : new String[]{"苹果", "梨"}) {
            click(rowWith(pick.findViewById(R.id.rv_goods), name).findViewById(R.id.item_content));
            View skuWindow = popup().getContentView();
            RecyclerView skus = skuWindow.findViewById(R.id.rv_select);
            waitOn(pick, () -> skus.getAdapter().getItemCount() == 1);
            click(row(skus, 0).findViewById(R.id.iv_plus));
            click(skuWindow.findViewById(R.id.yes));
        }
        click(pick, R.id.tv_ok);
        deliver(bill, pick);
        RecyclerView goods = bill.findViewById(R.id.rv_goods);
        waitOn(bill, () -> goods.getAdapter().getItemCount() == 2);
        // the apple keeps its own price 5, the pear takes the 9 张三 paid last
        assertTrue(text(bill, R.id.tv_price), text(bill, R.id.tv_price).contains("14.00"));
    }

    @Test
    public void aBillGoesToTheCustomerTypedAfterAnotherWasPicked() throws Exception {
        String mt = merchant();
        product(mt, "苹果", "A001", "5", "100");
        api(mt, KdbAPI.ADD_CUSTOMER, "name", "张三");
        // This customer's id is kept to check that the stored bill links to the typed customer by
        // id, not only by name.
        String lisi = (String) api(mt, KdbAPI.ADD_CUSTOMER, "name", "李四").get("data");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        KDBHomeActivity home = kdbHome();
        click(home, R.id.tv_start_order);
        BillActivity bill = next(BillActivity.class);
        // iv_next opens the customer list for a result, and the first customer is picked there.
        click(bill, R.id.iv_next);
        CustomerListActivity pick = nextFor(bill, CustomerListActivity.class);
        click(rowWith(pick.findViewById(R.id.rv_customer), "张三"));
        deliver(bill, pick);
        // Typing a second customer over the picked one must replace the pick, both its name and
        // its id.
        type(bill, R.id.tv_customer, "李四");
        System.setProperty("standin.scan.code", "A001");
        click(bill, R.id.ll_scan);
        ScanQRCodeActivity scan = nextFor(bill, ScanQRCodeActivity.class);
        waitOn(scan, scan::isFinishing);
        deliver(bill, scan);
        RecyclerView goods = bill.findViewById(R.id.rv_goods);
        waitOn(bill, () -> goods.getAdapter().getItemCount() == 1);
        click(bill, R.id.tv_bill);
        waitOn(bill, () -> "开单成功".equals(lastToast()));
        // Only one bill is made in this test, so the first stored record is that bill.
        Map<String, Object> stored = server.store.table("kdb_order").values().iterator().next();
        assertEquals("李四", stored.get("customer_name"));
        assertEquals(lisi, stored.get("customer_id"));
    }

    /**
     * Issuing a bill with no customer is refused.
     */
    @Test
    public void billWithoutCustomerIsRefused() {
        merchant();
        // Launched directly, with no customer picked or typed. The refusal toast is expected at
        // once, and nothing reaches the order table.
        BillActivity bill = launch(BillActivity.class);
        click(bill, R.id.tv_bill);
        assertEquals("请选择或填写客户", lastToast());
        assertTrue(server.store.table("kdb_order").isEmpty());
    }

    @Test
    public void aBillSavedOnHoldNeedsNoGoodsAndIsListedWithTheHeldBills() {
        merchant();
        KDBHomeActivity home = kdbHome();
        click(home, R.id.tv_start_order);
        BillActivity bill = next(BillActivity.class);
        type(bill, R.id.tv_customer, "王五");
        // tv_save holds the bill instead of issuing it. No goods were added, and the hold is still
        // accepted.
        click(bill, R.id.tv_save);
        waitOn(bill, () -> "挂起订单成功".equals(lastToast()));
        // After the hold succeeds the app opens the held-bills list, where the new bill is waited
        // for by its customer's name.
        MyBillActivity bills = next(MyBillActivity.class);
        waitText(bills, "王五");
        System.out.println(describe(bills));
        // is_wait 1 marks the stored bill as held.
        assertEquals("1", String.valueOf(server.store.table("kdb_order").values().iterator().next().get("is_wait")));
    }

    // ---- my bills ----

    @Test
    public void heldBillsAreListedAndOneIsDeleted() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        // One issued bill (is_wait "0", 4 apples) and two held bills (is_wait "1", 2 and 1
        // apples).
        bill(mt, "王五", apple, 4, "5");
        bill(mt, "张三", apple, 2, "5", "1");
        String second = bill(mt, "李四", apple, 1, "5", "1");
        // The later held bill gets a fixed earlier date, so a row that showed today's date instead
        // would fail the date check below.
        record("kdb_order", second).put("event_time", "2024-03-05");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_hangup_order);
        MyBillActivity bills = next(MyBillActivity.class);
        RecyclerView rv = bills.findViewById(R.id.rv_order);
        waitText(bills, "李四");
        System.out.println(describe(bills));
        // The list is read by position, and row 1, not row 0, is expected to be the later held
        // bill.
        View first = row(rv, 1);
        assertEquals("李四", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // each row shows its bill's own date
        assertEquals("2024-03-05", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        click(first.findViewById(R.id.tv_delete));
        idle();
        // Delete asks for confirmation in an AlertDialog, and its positive button confirms.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> record("kdb_order", second) == null);
        // The other held bill and the issued one remain, so 2 records are left.
        assertEquals(2, server.store.table("kdb_order").size());
        // The issued bill never appears on the held list.
        assertFalse(describe(bills).contains("王五"));
        // 96 is 100 less the 4 apples of the issued bill alone. The held bills, the deleted one
        // included, have left the stock unchanged by this point.
        assertEquals("96", String.valueOf(record("kdb_product", apple).get("storage_cur_num")));
    }

    // ---- my orders: the merchant's bills ----

    @Test
    public void myOrdersListTheMerchantsBillsWithTheirDatesAndOneIsDeleted() throws Exception {
        // The merchant's own bills are listed with their dates on the my-orders screen, and one is
        // deleted there.
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        String first = bill(mt, "张三", apple, 1, "5");
        bill(mt, "李四", apple, 2, "5");
        // The first bill gets a fixed earlier date, which its row must then show.
        record("kdb_order", first).put("event_time", "2024-03-05");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_my_order);
        MyOrderActivity orders = next(MyOrderActivity.class);
        waitOn(orders, () -> describe(orders).contains("李四"));
        // The list sits in the first MerchantFragment among the screen's fragments, so that
        // fragment must already have been created and have a view.
        RecyclerView rv = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.veldador.kdb.fragment.MerchantFragment).findFirst().get().getView().findViewById(R.id.rv_order);
        View row = rowWith(rv, "张三");
        System.out.println(describe(orders));
        assertEquals("2024-03-05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        click(rowWith(rv, "李四").findViewById(R.id.tv_delete));
        idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitOn(orders, () -> server.store.table("kdb_order").size() == 1 && !describe(orders).contains("李四"));
        assertTrue(describe(orders).contains("张三"));
    }

    // ---- a customer order: pay from the balance, ship, confirm ----

    private String customerOrder(String buyerToken, String shopId, String productId, int num) throws Exception {
        // data is a map whose id is the order id. Unlike in bill, the product id goes into the
        // detail unquoted, as a number. Example: product "7", count 3 gives
        // [{"product_id":7,"product_num":3}].
        return (String) ((Map<?, ?>) api(buyerToken, KdbAPI.ADDORDER, "sys_cid", shopId,
                "order_detail", "[{\"product_id\":" + productId + ",\"product_num\":" + num + "}]").get("data")).get("id");
    }

    /** The buyer, given 50 on the balance and the pay password 123456, orders num of the product from the merchant. */
    private String orderWithPayPassword(Store.User buyer, String buyerToken, String merchantToken, String productId, int num) throws Exception {
        // 50 covers the orders in these tests: 3 apples at 5 is 15, and 4 is 20.
        setBalance(buyer, "50");
        api(buyerToken, KdbAPI.SETPASSWORD, "password", "123456");
        // The merchant is named to the order endpoint by user id, looked up from the merchant's
        // token.
        return customerOrder(buyerToken, server.store.userByToken(merchantToken).userid, productId, num);
    }

    @Test
    public void buyerPaysAnOrderFromTheBalanceWithThePayPassword() throws Exception {
        // The merchant is only registered, not logged in, and the app logs in as the buyer.
        String mt = user("merchant", "13800000011");
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
        // The token held by the app's session after login, so the order belongs to the buyer the
        // app shows.
        String bt = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        String id = orderWithPayPassword(buyer, bt, mt, apple, 3);
        // Opens the order page in the buyer's view, without going through another screen, and then
        // takes it as the next started screen.
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitFor(() -> "待付款".equals(text(order, R.id.tv_order_state)));
        System.out.println(describe(order));
        // No pay method is tapped before the pay tap here.
        click(order, R.id.tv_payment_pay);
        waitFor(() -> popup() != null && popup().isShowing());
        tapPay();
        waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.se_password) != null);
        EditText pwd = findEdit(popup().getContentView().findViewById(R.id.se_password));
        // Setting the six digits, with no further tap, is expected to send the payment.
        pwd.setText("123456");
        // Status 1 follows the payment. The balance is 50 − 3×5 = 35.00, and the order records
        // 15.00 paid.
        waitFor(() -> "1".equals(String.valueOf(record("kdb_order", id).get("status"))));
        assertEquals("35.00", balance(buyer));
        assertEquals("15.00", record("kdb_order", id).get("payed"));
    }

    /**
     * A pay tap with the Alipay option chosen does not stop a later pay from the balance.
     */
    @Test
    public void aPayTapWithAlipayChosenLeavesTheBalanceStillPayable() throws Exception {
        String mt = user("merchant", "13800000011");
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
        String id = orderWithPayPassword(buyer, UserInfoCache.getInstance().getUserInfo().userCenterToken, mt, apple, 3);
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitFor(() -> "待付款".equals(text(order, R.id.tv_order_state)));
        click(order, R.id.tv_payment_pay);
        waitFor(() -> popup() != null && popup().isShowing());
        // Alipay is chosen and pay tapped, then the balance is chosen and pay tapped again. The
        // password window must still come up.
        click(popup().getContentView().findViewById(R.id.ll_alipay));
        tapPay();
        click(popup().getContentView().findViewById(R.id.ll_balance));
        tapPay();
        waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.se_password) != null);
    }

    /**
     * A wrong pay password is refused, and neither the balance nor the order changes.
     */
    @Test
    public void aWrongPayPasswordIsRefusedAndTheBalanceStays() throws Exception {
        String mt = user("merchant", "13800000011");
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
        String bt = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        String id = orderWithPayPassword(buyer, bt, mt, apple, 3);
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitFor(() -> "待付款".equals(text(order, R.id.tv_order_state)));
        click(order, R.id.tv_payment_pay);
        waitFor(() -> popup() != null && popup().isShowing());
        tapPay();
        waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.se_password) != null);
        findEdit(popup().getContentView().findViewById(R.id.se_password)).setText("654321");
        waitFor(() -> "支付密码错误".equals(lastToast()));
        assertEquals("50.00", balance(buyer));
        assertEquals("0", String.valueOf(record("kdb_order", id).get("status")));
    }

    @Test
    public void aRefundTheBuyerAsksForAndTheMerchantGrantsGoesBackToTheBalance() throws Exception {
        String mt = user("merchant", "13800000011");
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
        String bt = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        String id = orderWithPayPassword(buyer, bt, mt, apple, 4);
        // Paid through the endpoint directly: 4×5 = 20 leaves 30.00, and the page then opens on a
        // paid order not yet shipped.
        api(bt, KdbAPI.BALANCEPAY, "id", id, "password", "123456");
        assertEquals("30.00", balance(buyer));
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitText(order, "待发货");
        System.out.println(describe(order));
        click(order, R.id.tv_request_refund);
        // Asking for the refund on the page moves the order to status 3.
        waitFor(() -> "3".equals(String.valueOf(record("kdb_order", id).get("status"))));
        // The merchant grants it through the endpoint with pass_status 1. Status becomes 4, and
        // the 20 back makes the balance 50.00 again.
        api(mt, KdbAPI.CHECKORDER, "id", id, "pass_status", "1");
        assertEquals("4", String.valueOf(record("kdb_order", id).get("status")));
        assertEquals("50.00", balance(buyer));
    }

    /**
     * A received order is reviewed from its page, and a review that rates no good is refused.
     */
    @Test
    public void aReceivedOrderIsReviewedFromItsPageAndAnEmptyReviewIsRefused() throws Exception {
        String mt = user("merchant", "13800000011");
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
        String bt = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        String id = orderWithPayPassword(buyer, bt, mt, apple, 1);
        api(bt, KdbAPI.BALANCEPAY, "id", id, "password", "123456");
        // The merchant ships through the endpoint (send_status 1), so the page opens with the
        // order waiting for receipt.
        api(mt, KdbAPI.SEND, "id", id, "send_status", "1");
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitText(order, "待收货");
        click(order, R.id.tv_wait_confirm);
        // Confirming receipt on the page sets status 10.
        waitFor(() -> "10".equals(String.valueOf(record("kdb_order", id).get("status"))));
        allAnswered(); // the confirmation's own toast has come
        // Opened again so the page shows the completed order with its review controls.
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity done = next(SCOrderDetailsActivity.class);
        waitText(done, "已完成");
        System.out.println(describe(done));
        click(done, R.id.tv_pingjia_goods);
        // The refusal is checked at once, with no wait.
        assertEquals("至少评价一个商品", lastToast());
        // rb_hc on the first good rates it, and the review is then accepted, setting is_review to
        // 1.
        click(row(done.findViewById(R.id.rv_orders), 0).findViewById(R.id.rb_hc));
        click(done, R.id.tv_pingjia_goods);
        waitFor(() -> "1".equals(String.valueOf(record("kdb_order", id).get("is_review"))));
    }

    /**
     * A rating given at the top of a long goods list must survive scrolling to the bottom.
     */
    @Test
    public void aGoodRatedAtTheTopKeepsItsRatingAfterTheListIsScrolledDown() throws Exception {
        String mt = user("merchant", "13800000011");
        StringBuilder detail = new StringBuilder("[");
        String first = null;
        // Twelve goods priced 1 each, numbered A00 to A011. The first id is kept for the check at
        // the end.
        for (int i = 0; i < 12; i++) {
            String p = product(mt, "果" + i, "A0" + i, "1", "100");
            if (first == null) first = p;
            // Every entry but the first is preceded by a comma; product ids are unquoted and each
            // good is ordered once.
            detail.append(i == 0 ? "" : ",").append("{\"product_id\":").append(p).append(",\"product_num\":1}");
        }
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
        String bt = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        setBalance(buyer, "50");
        api(bt, KdbAPI.SETPASSWORD, "password", "123456");
        // 12 goods at 1 each cost 12 out of the 50.
        String id = (String) ((Map<?, ?>) api(bt, KdbAPI.ADDORDER, "sys_cid", server.store.userByToken(mt).userid,
                "order_detail", detail.append("]").toString()).get("data")).get("id");
        // Paid, shipped and confirmed through the endpoints, so the page opens on a completed
        // order.
        api(bt, KdbAPI.BALANCEPAY, "id", id, "password", "123456");
        api(mt, KdbAPI.SEND, "id", id, "send_status", "1");
        api(bt, KdbAPI.CONFIRMGOODS, "id", id);
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.CUSTOMER_TYPE);
        SCOrderDetailsActivity done = next(SCOrderDetailsActivity.class);
        waitText(done, "已完成");
        RecyclerView goods = done.findViewById(R.id.rv_orders);
        // The first good is rated, then rows 1 to 11 are walked through with row, so the list
        // reaches its end and the first row's view can be recycled for another good.
        click(row(goods, 0).findViewById(R.id.rb_hc));
        for (int i = 1; i < 12; i++) row(goods, i);
        // The last good gets the other rating, and the stored like votes must still hold the first
        // good's id.
        click(row(goods, 11).findViewById(R.id.rb_nc));
        click(done, R.id.tv_pingjia_goods);
        waitFor(() -> "1".equals(String.valueOf(record("kdb_order", id).get("is_review"))));
        assertTrue(String.valueOf(record("kdb_order", id).get("votes")),
                String.valueOf(((Map<?, ?>) record("kdb_order", id).get("votes")).get("like")).contains(first));
    }

    @Test
    public void merchantSeesAPaidOrderAndShipsIt() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        String bt = server.store.issueToken(buyer);
        String id = orderWithPayPassword(buyer, bt, mt, apple, 2);
        api(bt, KdbAPI.BALANCEPAY, "id", id, "password", "123456");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_my_order);
        MyOrderActivity orders = next(MyOrderActivity.class);
        ((androidx.viewpager.widget.ViewPager) orders.findViewById(R.id.vp_recommend)).setCurrentItem(1, false);
        idle();
        // One paid, unshipped order gives a count of 1 in the summary.
        waitText(orders, "还有 1 单待发货");
        System.out.println(describe(orders));
        // Opened in the merchant's view of the order, where the ship button is offered.
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.MERCHANT_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitFor(() -> "待发货".equals(text(order, R.id.tv_order_state)));
        click(order, R.id.tv_confirm_delivery);
        // Shipping sets status 5, and the buyer's confirmation through the endpoint then sets 10.
        waitFor(() -> "5".equals(String.valueOf(record("kdb_order", id).get("status"))));
        api(bt, KdbAPI.CONFIRMGOODS, "id", id);
        assertEquals("10", String.valueOf(record("kdb_order", id).get("status")));
    }

    @Test
    public void merchantGrantsARefundOnTheOrderPageAndSeesItDone() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        String bt = server.store.issueToken(buyer);
        String id = orderWithPayPassword(buyer, bt, mt, apple, 2);
        api(bt, KdbAPI.BALANCEPAY, "id", id, "password", "123456");
        // The buyer asks for the refund through the endpoint, so the merchant's page opens with
        // the grant button shown.
        api(bt, KdbAPI.POSTREFUNDSAVE, "id", id);
        SCOrderDetailsActivity.start(app(), id, SCOrderDetailsActivity.MERCHANT_TYPE);
        SCOrderDetailsActivity order = next(SCOrderDetailsActivity.class);
        waitFor(() -> order.findViewById(R.id.tv_agree_refund).isShown());
        click(order, R.id.tv_agree_refund);
        // Granting sets status 4.
        waitFor(() -> "4".equals(String.valueOf(record("kdb_order", id).get("status"))));
        // the page reloads the order as the merchant sees it
        waitOn(order, () -> "已完成".equals(text(order, R.id.tv_order_state)));
        // Once the page has reloaded, the grant button is no longer shown.
        assertFalse(order.findViewById(R.id.tv_agree_refund).isShown());
    }

    /**
     * Depth-first search for the first EditText in the tree, the view itself included. Returns
     * null if there is none. Used for inputs nested inside custom widgets and dialogs.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    // ---- goods ----

    /** Taps the screen where the view is, as a finger does: the touch goes to the view there that takes it. */
    private void fingerTap(View v) {
        // Asks the parents to scroll the whole view onto the screen, immediately rather than
        // animated, before its position is read.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        int[] at = new int[2];
        // Window coordinates suit events sent to the root view, whose origin is the window's.
        v.getLocationInWindow(at);
        // The view's centre. For example, a 40×40 view at (20, 100) is tapped at (40, 120).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, go to the root. Normal dispatch then
        // gives the touch to whichever view under the point takes it, which may be a parent or a
        // neighbour rather than this view.
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void addGoodsWithAChosenTypeStoresTheProduct() throws Exception {
        merchant();
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage1);
        GoodsManageActivity goods = next(GoodsManageActivity.class);
        // Add opens a popup menu, and its row for a new product opens the add screen.
        click(goods, R.id.iv_add);
        click(rowWith(popup().getContentView().findViewById(R.id.rv_items), "新建产品").findViewById(R.id.rl_content));
        AddGoodsActivity add = next(AddGoodsActivity.class);
        // An empty form is refused first, on the name.
        click(add, R.id.tv_ok);
        assertEquals("请填写品名", lastToast());
        type(add, R.id.et_name, "香蕉");
        type(add, R.id.et_number, "B001");
        type(add, R.id.et_sale_price, "3.5");
        type(add, R.id.et_price, "2");
        type(add, R.id.et_all_count, "40");
        type(add, R.id.et_box_count, "10");
        // two supply weekdays, ticked on their check boxes
        click(add, R.id.ll_supply_time);
        ChooseSupplyTimeActivity days = next(ChooseSupplyTimeActivity.class);
        RecyclerView weekdays = days.findViewById(R.id.rv_supply_time);
        // fingerTap instead of click, so the tap goes through touch dispatch as a finger on the
        // check box would.
        fingerTap(rowWith(weekdays, "周一").findViewById(R.id.cb_select));
        fingerTap(rowWith(weekdays, "周三").findViewById(R.id.cb_select));
        click(days, R.id.tv_right);
        deliver(add, days);
        // Each chosen day is followed by a space, so two days read with a trailing space.
        assertEquals("周一 周三 ", text(add, R.id.tv_supply_time));
        click(add, R.id.tv_ok);
        // Name, prices, counts and days are all filled in, and the form is still refused until a
        // type is chosen.
        assertEquals("请选择分类", lastToast());
        // a new type, added from the type list and then chosen there
        click(add, R.id.ll_choose_type);
        ChooseTypeActivity types = next(ChooseTypeActivity.class);
        click(types, R.id.add_type);
        AddTypeActivity newType = next(AddTypeActivity.class);
        type(newType, R.id.et_type_name, "水果");
        click(newType, R.id.tv_right);
        // Saving the new type finishes its screen, and the type list is expected to show the new
        // type. Choosing it there finishes the list.
        waitOn(newType, newType::isFinishing);
        click(rowWith(types.findViewById(R.id.rv_type_list), "水果").findViewById(R.id.ll_choose));
        assertTrue(types.isFinishing());
        deliver(add, types);
        click(add, R.id.tv_ok);
        // Prices and stock are stored as the typed text, and the category is the one created in
        // this test. The days are stored as JSON, with week_status 1 and 3 for the two ticked
        // days.
        waitOn(add, () -> !server.store.table("kdb_product").isEmpty());
        Map<String, Object> p = server.store.table("kdb_product").values().iterator().next();
        assertEquals("香蕉", p.get("name"));
        assertEquals("3.5", p.get("untax_price"));
        assertEquals("40", p.get("storage_cur_num"));
        assertEquals(server.store.table("kdb_category").keySet().iterator().next(), p.get("category_id"));
        assertEquals("[{\"week_status\":\"1\",\"week_name\":\"周一\"},{\"week_status\":\"3\",\"week_name\":\"周三\"}]", p.get("week_msg"));
    }

    @Test
    public void goodsEditedFromTheirDetailAreUpdated() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        // Two supply days are put on the stored product, so the edit screen has days to show and
        // to keep.
        String week = "[{\"week_status\":\"1\",\"week_name\":\"周一\"},{\"week_status\":\"3\",\"week_name\":\"周三\"}]";
        record("kdb_product", apple).put("week_msg", week);
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage1);
        GoodsManageActivity goods = next(GoodsManageActivity.class);
        waitText(goods, "苹果");
        click(rowWith(goods.findViewById(R.id.rv_goods), "苹果").findViewById(R.id.item_content));
        GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        waitText(detail, "苹果");
        click(detail, R.id.iv_edit);
        AddGoodsActivity edit = next(AddGoodsActivity.class);
        assertEquals("苹果", text(edit, R.id.et_name));
        // Trimmed, since the days text may end with a space.
        assertEquals("周一 周三", text(edit, R.id.tv_supply_time).trim());
        type(edit, R.id.et_sale_price, "6.5");
        type(edit, R.id.et_box_count, "10");
        click(edit, R.id.tv_ok);
        // Only the price and box count change. Saving updates the same record, so one product
        // remains and its days are written back as they were.
        waitFor(() -> "6.5".equals(record("kdb_product", apple).get("untax_price")));
        assertEquals(1, server.store.table("kdb_product").size());
        assertEquals(week, record("kdb_product", apple).get("week_msg"));
    }

    @Test
    public void goodsManageTakesCheckedGoodsOffTheShelf() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        product(mt, "梨", "P001", "4", "50");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage1);
        GoodsManageActivity goods = next(GoodsManageActivity.class);
        RecyclerView rv = goods.findViewById(R.id.rv_goods);
        waitText(goods, "梨");
        System.out.println(describe(goods));
        // tv_edit turns on selection, so tapping a row's content then checks the row instead of
        // opening the detail.
        click(goods, R.id.tv_edit);
        click(rowWith(rv, "苹果").findViewById(R.id.item_content));
        click(goods, R.id.tv_obtained);
        // Taking goods off the shelf sets the checked apple's status to "0", and the unchecked
        // pear keeps "1".
        waitFor(() -> "0".equals(record("kdb_product", apple).get("status")));
        assertEquals("1", server.store.table("kdb_product").values().stream()
                .filter(p -> "梨".equals(p.get("name"))).findFirst().get().get("status"));
    }

    // ---- a bill's view and its PDF preview from the bill list ----

    @Test
    public void aBillOpensInItsViewFromTheBillList() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        // One held bill, since this screen lists held bills.
        bill(mt, "张三", apple, 2, "5", "1");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_hangup_order);
        MyBillActivity bills = next(MyBillActivity.class);
        RecyclerView rv = bills.findViewById(R.id.rv_order);
        waitText(bills, "张三");
        // As in the held-bills test, row 1 is expected to be the bill's row.
        click(row(rv, 1).findViewById(R.id.tv_preview));
        BillViewActivity view = next(BillViewActivity.class);
        waitText(view, "苹果");
        System.out.println(describe(view));
        assertTrue(describe(view).contains("张三"));
        // the preview fetches the bill's PDF (through java.net) into the download folder a device's storage has
        java.io.File downloads = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "download");
        // Created before the preview opens, so the download has a folder to be written into.
        downloads.mkdirs();
        click(view, R.id.tv_preview);
        next(BillPreviewActivity.class);
        waitFor(() -> server.store.table(Store.FILES).size() == 1);
        Map<String, Object> pdf = server.store.table(Store.FILES).values().iterator().next();
        java.io.File file = new java.io.File(downloads, (String) pdf.get("id"));
        waitFor(() -> file.length() == ((byte[]) pdf.get("bytes")).length);
        org.junit.Assert.assertArrayEquals((byte[]) pdf.get("bytes"), java.nio.file.Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anEditedBillKeepsItsPaymentType() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        String id = bill(mt, "张三", apple, 2, "5", "1");
        // pay_type 1 is set on the stored bill. The edit screen is expected to show that type's
        // label and to save it back as "1".
        record("kdb_order", id).put("pay_type", "1");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_hangup_order);
        MyBillActivity bills = next(MyBillActivity.class);
        RecyclerView rv = bills.findViewById(R.id.rv_order);
        waitText(bills, "张三");
        click(row(rv, 1).findViewById(R.id.tv_edit));
        BillActivity edit = next(BillActivity.class);
        waitText(edit, "苹果");
        assertEquals("支付宝", text(edit, R.id.tv_sale_date));
        click(edit, R.id.tv_bill);
        waitOn(edit, () -> "编辑成功".equals(lastToast()));
        assertEquals("1", record("kdb_order", id).get("pay_type"));
    }

    // ---- customers and suppliers ----

    @Test
    public void aCustomerAddedFromTheListIsStoredAndListed() {
        merchant();
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage2);
        CustomerListActivity list = next(CustomerListActivity.class);
        click(list, R.id.iv_add);
        AddCustomerActivity add = next(AddCustomerActivity.class);
        type(add, R.id.et_customer, "王五");
        type(add, R.id.et_phone, "13900000000");
        click(add, R.id.tv_ok);
        // Saving finishes the add screen, and the stored record then holds the name and phone as
        // typed.
        waitFor(add::isFinishing);
        Map<String, Object> c = server.store.table("kdb_customer").values().iterator().next();
        assertEquals("王五", c.get("name"));
        assertEquals("13900000000", c.get("telephone"));
        waitText(list, "王五");
        System.out.println(describe(list));
        // Tapping the customer row in the list opened from home opens the customer's detail.
        click(rowWith(list.findViewById(R.id.rv_customer), "王五"));
        CustomerDetailActivity detail = next(CustomerDetailActivity.class);
        waitText(detail, "13900000000");
        // Opening the detail raises the record's clicks to 1. c is the stored record itself, so
        // the wait sees the change.
        waitFor(() -> "1".equals(String.valueOf(c.get("clicks"))));
    }

    @Test
    public void storedSuppliersAreListedAndANewOneNeedsAPhoto() throws Exception {
        String mt = merchant();
        api(mt, KdbAPI.ADD_SUPPLIER, "name", "果园", "telephone", "13700000000");
        api(mt, KdbAPI.ADD_SUPPLIER, "name", "菜场", "telephone", "13700000001");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage3);
        SupplierListActivity list = next(SupplierListActivity.class);
        waitText(list, "菜场");
        assertTrue(describe(list).contains("果园"));
        System.out.println(describe(list));
        click(list, R.id.iv_add);
        AddSupplierActivity add = next(AddSupplierActivity.class);
        type(add, R.id.et_supplier, "鱼塘");
        // A supplier with a name but no photo is refused with a toast, checked at once, and the
        // table still holds the two.
        click(add, R.id.tv_ok);
        assertEquals("请选择照片", lastToast());
        assertEquals(2, server.store.table("kdb_supplier").size());
    }

    // ---- stock-in ----

    @Test
    public void aStockInOrderRaisesTheStock() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "10");
        // A supplier with only a name, whose id comes back in data.
        String supplier = (String) api(mt, KdbAPI.ADD_SUPPLIER, "name", "果园").get("data");
        // id "0" makes a new stock-in order. 20 apples on top of 10 gives 30 at once, with no
        // screen involved.
        api(mt, KdbAPI.UPDATE_PURCHASE_ORDER, "id", "0", "supplier_id", supplier,
                "products", "[{\"product_id\":\"" + apple + "\",\"product_num\":20,\"cost_price\":\"1.5\"}]");
        assertEquals("30", String.valueOf(record("kdb_product", apple).get("storage_cur_num")));
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_add_order);
        PurchaseListActivity list = next(PurchaseListActivity.class);
        waitText(list, "果园");
        System.out.println(describe(list));
        click(list, R.id.iv_add);
        PurchaseOrderActivity order = next(PurchaseOrderActivity.class);
        // A new stock-in with no supplier picked is refused.
        click(order, R.id.tv_purchase);
        assertEquals("请选择供货商", lastToast());
    }

    @Test
    public void aStockInOrderMadeOnItsScreenRaisesTheStock() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "10");
        api(mt, KdbAPI.ADD_SUPPLIER, "name", "果园");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_add_order);
        PurchaseListActivity list = next(PurchaseListActivity.class);
        click(list, R.id.iv_add);
        PurchaseOrderActivity order = next(PurchaseOrderActivity.class);
        click(order, R.id.layout_supplier);
        SupplierListActivity suppliers = nextFor(order, SupplierListActivity.class);
        waitText(suppliers, "果园");
        // Tapping a supplier row on a list opened for a result finishes the list with that choice.
        click(rowWith(suppliers.findViewById(R.id.rv_customer), "果园"));
        assertTrue(suppliers.isFinishing());
        deliver(order, suppliers);
        System.setProperty("standin.scan.code", "A001");
        click(order, R.id.ll_scan);
        // The scanner, started by the stock-in screen for a result, reads the apple's barcode.
        ScanQRCodeActivity scan = nextFor(order, ScanQRCodeActivity.class);
        waitOn(scan, scan::isFinishing);
        deliver(order, scan);
        waitText(order, "苹果");
        System.out.println(describe(order));
        click(order, R.id.tv_purchase);
        // the server keeps the stock record, then raises the product's stock
        waitFor(() -> !server.store.table("kdb_stock").isEmpty()
                && "11".equals(String.valueOf(record("kdb_product", apple).get("storage_cur_num"))));
        assertEquals("果园", server.store.table("kdb_stock").values().iterator().next().get("supplier_name"));
    }

    // ---- shop listing, statistics ----

    @Test
    public void statisticsShowTheMonthsGoodsShare() throws Exception {
        String mt = merchant();
        String apple = product(mt, "苹果", "A001", "5", "100");
        String pear = product(mt, "梨", "P001", "4", "100");
        // Both bills are dated today: 3 apples at 5 and 1 pear at 4. The screen is expected to
        // name the apple in its goods share.
        bill(mt, "张三", apple, 3, "5");
        bill(mt, "李四", pear, 1, "4");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage4);
        StatisticsActivity stats = next(StatisticsActivity.class);
        waitText(stats, "苹果");
        System.out.println(describe(stats));
    }

    // ---- scanning a goods barcode from the kdb home ----

    @Test
    public void scanningABarcodeOpensTheGoodsDetail() throws Exception {
        String mt = merchant();
        product(mt, "苹果", "A001", "5", "100");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("standin.scan.code", "A001");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.iv_scan);
        // This scanner's result is not delivered back by hand. The detail screen is expected to
        // start on its own once the code is found.
        ScanQRCodeActivity scan = next(ScanQRCodeActivity.class);
        waitOn(scan, scan::isFinishing);
        GoodsDetailActivity detail = nextLater(GoodsDetailActivity.class);
        waitText(detail, "苹果");
        System.out.println(describe(detail));
    }

    @Test
    public void anUnknownBarcodeIsReported() throws Exception {
        merchant();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("standin.scan.code", "NOPE");
        KDBHomeActivity home = kdbHome();
        click(home, R.id.iv_scan);
        ScanQRCodeActivity scan = next(ScanQRCodeActivity.class);
        // An unknown code is reported in a toast, and the scanner stays open.
        waitFor(() -> "条码无效或对应商品不存在".equals(lastToast()));
        assertFalse(scan.isFinishing());
    }

    /**
     * Depth-first search for the first TextView, the view itself included, whose whole text equals
     * the given text. Buttons match too, being TextViews. Returns null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myShopBindsAnotherShopByItsLoginAndRefusesAWrongPassword() {
        // The shop to be bound, registered with the same password as every user here.
        user("shop2", "13800000013");
        merchant();
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage5);
        MyShopActivity shops = next(MyShopActivity.class);
        click(shops, R.id.tv_add);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The first EditText in the dialog takes the shop's login. The password box is taken as
        // the third child of that box's parent.
        type(findEdit(content), "shop2");
        EditText pwd = (EditText) ((android.view.ViewGroup) findEdit(content).getParent()).getChildAt(2);
        type(pwd, "wrong");
        click(withText(content, "确认"));
        // A wrong password is refused with a toast, and nothing is written to the listing table.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertTrue(server.store.table("kdb_listing").isEmpty());
        // The dialog is still open, so the right password goes into the same box and is confirmed
        // again.
        type(pwd, "secret1");
        click(withText(content, "确认"));
        waitFor(() -> "添加成功".equals(lastToast()));
        waitText(shops, "shop2");
        System.out.println(describe(shops));
        // One listing, shown by the bound shop's name.
        assertEquals(1, server.store.table("kdb_listing").size());
    }

    @Test
    public void myShopDeletesTheCurrentShopAndThenTheLastOne() {
        String a = user("shopA", "13800000013"), b = user("shopB", "13800000014");
        String me = server.store.userByToken(merchant()).userid;
        // Two listings are written directly, each with a fresh id and the merchant as owner: shopA
        // marked current (is_cur_shop "1"), shopB not.
        for (String[] shop : new String[][]{{a, "1"}, {b, "0"}}) {
            String id = server.store.nextId();
            server.store.table("kdb_listing").put(id, new LinkedHashMap<>(Map.of("id", id, "uid", me,
                    "shop_uid", server.store.userByToken(shop[0]).userid, "is_cur_shop", shop[1])));
        }
        KDBHomeActivity home = kdbHome();
        click(home, R.id.layout_shop_manage5);
        MyShopActivity shops = next(MyShopActivity.class);
        RecyclerView rv = shops.findViewById(R.id.recyclerview);
        waitText(shops, "shopB");
        // The current shop is deleted first, leaving shopB alone on the list.
        click(rowWith(rv, "shopA").findViewById(R.id.btn_delete_item));
        waitOn(shops, () -> !describe(shops).contains("shopA"));
        // The remaining row's iv1 is expected to be hidden, as shopB is not the current shop.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.iv1).getVisibility());
        click(row(rv, 0).findViewById(R.id.btn_delete_item));
        // Deleting the last shop empties both the table and the list.
        waitOn(shops, () -> server.store.table("kdb_listing").isEmpty() && !describe(shops).contains("shopB"));
    }

    // ---- ordering from a nearby store, paid from the balance ----

    @Test
    public void buyerOrdersFromTheNearbyStoreAndPaysFromTheBalance() throws Exception {
        String mt = user("merchant", "13800000011");
        product(mt, "苹果", "A001", "5", "100");
        Store.User buyer = registerUser("buyer", "13800000012", "secret1");
        String bt = server.store.issueToken(buyer);
        // 20 on the balance, with the pay password set and then switched off (is_need_password 0),
        // so paying needs no password.
        setBalance(buyer, "20");
        api(bt, KdbAPI.SETPASSWORD, "password", "123456");
        api(bt, KdbAPI.SETNEEDPASSWORD, "is_need_password", "0", "password", "123456");
        huahuaLoginActivity login = launch(huahuaLoginActivity.class);
        type(login, R.id.et_login_username, "buyer");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.bt_login);
        waitOn(login, login::isFinishing);
        GoodsMainActivity shop = next(GoodsMainActivity.class);
        com.veldador.sxyx.fragm.FragmentVideoMain store = storeWithOneDish(shop);
        com.veldador.sxyx.widget.store.ListContainer menu = store.findViewById(R.id.listcontainer);
        System.out.println(describe(store));
        // The dishes are the menu container's second child. Each row's third child holds the count
        // controls, and the third of those is the add button.
        RecyclerView dishes = (RecyclerView) menu.getChildAt(1);
        android.view.ViewGroup add = (android.view.ViewGroup) ((android.view.ViewGroup) row(dishes, 0)).getChildAt(2);
        // Two adds at 5 make the cart 10.00.
        click(add.getChildAt(2));
        click(add.getChildAt(2));
        idle();
        assertEquals("¥10.00", text(store, R.id.tv_price));
        click(store, R.id.tv_settle);
        waitOn(store, () -> popup() != null && popup().isShowing());
        // With no password needed, one pay tap takes 10 from 20, leaving 10.00. The order is
        // stored paid (status 1) with 10.00 paid.
        tapPay();
        waitOn(store, () -> "10.00".equals(balance(buyer)));
        Map<String, Object> order = server.store.table("kdb_order").values().iterator().next();
        assertEquals("1", String.valueOf(order.get("status")));
        assertEquals("10.00", order.get("payed"));
    }

    @Test
    public void aDishOpensItsDetailFromTheStorePage() throws Exception {
        String mt = user("merchant", "13800000011");
        // Posted directly rather than through product, so that size and remark can be added.
        api(mt, KdbAPI.ADD_PRODUCT, "name", "苹果", "product_no", "A001", "untax_price", "5", "storage_cur_num", "100",
                "status", "1", "size", "500g", "remark", "新鲜");
        // Logs in through the launcher, after which the shop page is launched directly.
        buyerLogin();
        GoodsMainActivity shop = launch(GoodsMainActivity.class);
        com.veldador.sxyx.fragm.FragmentVideoMain store = storeWithOneDish(shop);
        com.veldador.sxyx.widget.store.ListContainer menu = store.findViewById(R.id.listcontainer);
        // Tapping the dish row itself, not its add control, opens the dish's detail.
        click(row((RecyclerView) menu.getChildAt(1), 0));
        com.veldador.sxyx.Activity.SCFoodDetailAct detail = next(com.veldador.sxyx.Activity.SCFoodDetailAct.class);
        System.out.println(describe(detail));
        assertTrue(describe(detail).contains("500g"));
        assertTrue(describe(detail).contains("新鲜"));
    }

    @Test
    public void theStoreRefusesToSettleAnEmptyCart() throws Exception {
        String mt = user("merchant", "13800000011");
        product(mt, "苹果", "A001", "5", "100");
        buyerLogin();
        GoodsMainActivity shop = launch(GoodsMainActivity.class);
        com.veldador.sxyx.fragm.FragmentVideoMain store = storeWithOneDish(shop);
        // No dish was added, so settling is refused at once and no order is made.
        click(store, R.id.tv_settle);
        assertEquals("亲,快去挑个商品吧", lastToast());
        assertTrue(server.store.table("kdb_order").isEmpty());
    }

    @Test
    public void aDishPricedInTenthsOfACentIsListedAtTheRoundedPrice() throws Exception {
        String mt = user("merchant", "13800000011");
        // A price of 2.125 is expected to show as ¥2.13 on the menu.
        product(mt, "苹果", "A001", "2.125", "100");
        buyerLogin();
        GoodsMainActivity shop = launch(GoodsMainActivity.class);
        com.veldador.sxyx.fragm.FragmentVideoMain store = storeWithOneDish(shop);
        assertTrue(describe(store), describe(store).contains("¥2.13"));
    }

    /** The nearby store from the shop's home, once its menu lists the one dish. */
    private com.veldador.sxyx.fragm.FragmentVideoMain storeWithOneDish(Activity shop) {
        click(shop, R.id.food_fun);
        com.veldador.sxyx.fragm.FragmentVideoMain store = nextLater(com.veldador.sxyx.fragm.FragmentVideoMain.class);
        com.veldador.sxyx.widget.store.ListContainer menu = store.findViewById(R.id.listcontainer);
        waitOn(store, () -> menu.foodBeanList.size() == 1);
        return store;
    }

    /**
     * Registers the buyer and logs in through the app's start. Unlike merchant, it keeps no token
     * and no main screen.
     */
    private void buyerLogin() {
        registerUser("buyer", "13800000012", "secret1");
        loginFromLauncher("buyer", "secret1");
    }
}
