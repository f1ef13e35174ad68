/*
 * Exercises the purchasing assistant end to end. Each test first seeds the server's store directly
 * with products, shops, customers or cart lines owned by the user signed up before it. It then
 * logs in, opens CGBHomeAct, switches bottom tabs and follows the screens the app starts.
 * Assertions read visible texts, list sizes and toasts, and read back the rows the app wrote to
 * the store. Because answers arrive asynchronously, most checks poll with waitFor or settle
 * instead of asserting at once.
 */
package com.veldador.sxyx.cgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.Activity.GoodsClassificationActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.mine.mypurchase.AddGoodsActivity;
import com.veldador.sxyx.Activity.statistics.CustomerDetailActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.mypurchase.GoodsDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.IntentionOrderActivity;
import com.veldador.sxyx.activity.mine.mypurchase.IntentionOrderDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MarketActicity;
import com.veldador.sxyx.activity.mine.mypurchase.MyGoodsActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MyShopActivity;
import com.veldador.sxyx.activity.mine.mypurchase.MyShopLocalActivity;
import com.veldador.sxyx.activity.mine.mypurchase.NewAddGoodsActivity;
import com.veldador.sxyx.activity.mine.mypurchase.ShopGoodsActivity;
import com.veldador.sxyx.activity.mine.mypurchase.NewAddShopActivity;
import com.veldador.sxyx.activity.mine.mypurchase.PurchaseOrderDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.ShopDetailActivity;
import com.veldador.sxyx.activity.mine.mypurchase.ShoppingCartActicity;
import com.veldador.sxyx.testing.AppTest;

import java.io.File;
import java.io.FileOutputStream;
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
 * The purchasing assistant, opened after a login the way the app opens it
 * (CGBHomeAct.start), its four tabs and the screens they lead to.
 */
public class CgbJobsTest extends AppTest {
    /**
     * Set anew before each test by signUp; its userid is written as the owner into every row the
     * seeding helpers store.
     */
    private Store.User user;

    @org.junit.Before
    public void signUp() {
        // Runs before every test, so each test has exactly one registered account whose id the
        // helpers can use.
        user = registerUser("alice", "13800000001", "secret1");
    }

    private CGBHomeAct openCgb() {
        // Goes through the launcher and login first, because CGBHomeAct is started from the main
        // screen the login ends on.
        MainActivity main = (MainActivity) loginFromLauncher("alice", "secret1");
        CGBHomeAct.start(main);
        // CGBHomeAct.start only asks for the activity to be started, so next takes the started
        // screen and returns it.
        return next(CGBHomeAct.class);
    }

    /** A goods entry of the user, as the goods form stores it. */
    private String product(String name, String price, String classify, String serial_no, String supplier_id) {
        // The row is keyed by a fresh id from the store, and the same id is written into the row
        // as product_id so the app can refer back to it.
        String id = server.store.nextId();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("product_id", id);
        p.put("userid", user.userid);
        // The creation time is the current moment, so every seeded product counts as created today
        // on the mine tab.
        p.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        p.put("name", name);
        p.put("price", price);
        // The supply price is seeded equal to the price; no test here tells the two apart.
        p.put("supply_price", price);
        p.put("unit", "箱");
        p.put("classify", classify);
        p.put("serial_no", serial_no);
        p.put("supplier_id", supplier_id);
        p.put("pic", "");
        server.store.table("cgb_product").put(id, p);
        return id;
    }

    private String shop(String name, String addr) {
        // The shop row uses the same id scheme as products; its id is stored as supplier_id, which
        // product() accepts to link goods to the shop.
        String id = server.store.nextId();
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("supplier_id", id);
        x.put("create_uid", user.userid);
        x.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        x.put("cus_full_name", name);
        x.put("cus_addr", addr);
        x.put("cus_boss", "王五");
        x.put("cus_boss_tel", "13900000000");
        x.put("cus_cards", "http://img.example/card.jpg");
        server.store.table("cgb_shop").put(id, x);
        return id;
    }

    private String customer(String name) {
        // The customer is stored in the table named by OrderStatisticsRoutes.CUSTOMERS, with the
        // user as cus_charger_uid, so it shows in that user's customer list.
        String id = server.store.nextId();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cus_id", id);
        c.put("cus_charger_uid", user.userid);
        c.put("cus_full_name", name);
        c.put("cus_tel", "0571-1234");
        server.store.table(OrderStatisticsRoutes.CUSTOMERS).put(id, c);
        return id;
    }

    /** Taps the tab of the bottom bar that shows the fragment (home, shops, customers, mine) and returns it. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(CGBHomeAct home, Class<T> type) {
        // The two arrays pair up by position. The index of the fragment class picks the bar item,
        // so CGBShopFragment taps R.id.tab_recommend. A class not in the list gives index -1 and
        // fails on the array access.
        Class<?>[] tabs = {CGBHomeFragment.class, CGBShopFragment.class, CGBCustomerFragment.class, CGBMineFragment.class};
        int[] items = {R.id.tab_home, R.id.tab_recommend, R.id.tab_message, R.id.tab_news};
        click(home.findViewById(R.id.bnve).findViewById(items[java.util.Arrays.asList(tabs).indexOf(type)]));
        // The fragment is found by type among those the activity's fragment manager holds after
        // the tap. If none matches, the test fails with the AssertionError below.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A list with no adapter yet counts as 0 rather than failing, so waitFor can poll it
        // before the screen has bound any data.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Scrolls a list to its row at position, as a user would, and returns the row. */
    private View row(View root, int id, int position) {
        // The list is looked up by id under root and handed to the RecyclerView overload of row.
        return row((RecyclerView) root.findViewById(id), position);
    }

    /** The texts shown under a view. */
    private static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        // The texts are gathered depth first, so they come out in view-tree order, each wrapped in
        // brackets.
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view is skipped with its whole subtree, so texts the user cannot
        // see never match.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty text views add nothing; a row with a title and a price would give something like
        // [苹果][5.50].
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Puts count pieces of a product into the cart of a customer ("0": none), as the goods screen does. */
    private void inCart(String cus_id, String product_id, int count) {
        // The cart line is written straight into the store, skipping the screens, so a cart test
        // can start from a known cart.
        String id = server.store.nextId();
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("shop_car_id", id);
        l.put("userid", user.userid);
        l.put("cus_id", cus_id);
        l.put("product_id", product_id);
        l.put("supplier_id", "");
        // Stored as an Integer, which is why tests compare count with Integer values.
        l.put("count", count);
        server.store.table("cgb_cart").put(id, l);
    }

    private List<Map<String, Object>> cartOf(String cus_id) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Only lines of the given customer are kept; "0" selects the lines that have no customer.
        for (Map<String, Object> l : server.store.table("cgb_cart").values()) if (cus_id.equals(l.get("cus_id"))) list.add(l);
        // oldest line first (ids count up)
        list.sort(java.util.Comparator.comparingLong(l -> Long.parseLong(String.valueOf(l.get("shop_car_id")))));
        return list;
    }

    private View popup() {
        // Takes the last popup the application has shown; a dismissed one counts as no popup.
        PopupWindow w = shadowOf(app()).getLatestPopupWindow();
        if (w == null || !w.isShowing()) throw new AssertionError("no popup shown");
        return w.getContentView();
    }

    /** Lets the answers still on their way reach the screen. */
    private void settle() {
        // Ten rounds of running queued main-looper work, each followed by a 30 ms pause, give
        // background answers time to arrive and be handled. That is at least 300 ms in all.
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the app starts once an answer of the stand-in has come back. */
    private <T extends Activity> T awaitNext(Class<T> type) {
        // peekNextStartedActivity only looks and leaves the intent queued, so next can still take
        // it once the asynchronous start has happened.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** Taps a choice of the list popup that is shown. */
    private void choose(int position) {
        // The list in the choice popup is an androidx RecyclerView, so it is cast to that type
        // before the row is fetched and tapped.
        click(row((androidx.recyclerview.widget.RecyclerView) popup().findViewById(R.id.rv_select), position));
        // Lets the screen handle the choice before the caller checks the result.
        idle();
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into "null" rather than failing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void homeBrowsesSearchesAndFiltersGoods() {
        // Two products share the category and serial_no, so the category list holds "全部" plus two
        // entries, three rows in all.
        product("苹果", "5.50", "水果", "01", "");
        product("香蕉", "3.00", "水果", "01", "");
        product("白菜", "2.00", "蔬菜", "02", "");
        CGBHomeAct home = openCgb();
        CGBHomeFragment f = tab(home, CGBHomeFragment.class);
        // the category row selects "全部" when it is first bound, which loads the goods again
        waitFor(() -> count(f.getView(), R.id.rv_type) == 3);
        // Scrolling to the first category makes it bind, and settle lets the reload that binding
        // starts finish before the goods are counted.
        row(f.getView(), R.id.rv_type, 0);
        settle();
        waitFor(() -> count(f.getView(), R.id.recyclerview) == 3);
        // Typing filters the goods on its own; no search key is pressed.
        type(f.getView().findViewById(R.id.et_search), "苹");
        waitFor(() -> count(f.getView(), R.id.recyclerview) == 1);
        assertEquals("苹果", text(row(f.getView(), R.id.recyclerview, 0), R.id.tv_title));
        // Clearing the search brings all three goods back.
        click(f.getView().findViewById(R.id.iv_clear));
        settle();
        waitFor(() -> count(f.getView(), R.id.recyclerview) == 3);
        // categories: "全部" first, then the stored ones (newest first); picking 蔬菜 filters by its serial_no
        click(row(f.getView(), R.id.rv_type, 1).findViewById(R.id.tv_title));
        waitFor(() -> count(f.getView(), R.id.recyclerview) == 1);
        assertEquals("白菜", text(row(f.getView(), R.id.recyclerview, 0), R.id.tv_title));
    }

    @Test
    public void shopsAreListedSearchedAndEdited() throws Exception {
        String east = shop("东方商行", "杭州市上城区");
        shop("西湖店", "杭州市西湖区");
        // link_name is added to the stored shop row by hand after shop() has created it.
        server.store.table("cgb_shop").get(east).put("link_name", "老王");
        // The apples are linked to the east shop through supplier_id, so only they show in that
        // shop's goods list.
        product("苹果", "5.50", "水果", "01", east);
        product("白菜", "2.00", "蔬菜", "02", "");
        CGBHomeAct home = openCgb();
        CGBShopFragment f = tab(home, CGBShopFragment.class);
        waitFor(() -> shown(f.getView()).contains("东方商行") && shown(f.getView()).contains("西湖店"));
        EditText search = f.getView().findViewById(R.id.et_search);
        type(search, "东方");
        // The shop search runs on the keyboard's search action, unlike the home search, which runs
        // as the user types.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !shown(f.getView()).contains("西湖店"));
        // After the search the matching shop sits at position 1 of the list, and tapping it opens
        // its detail screen.
        click(row(f.getView(), R.id.rv_shop, 1));
        ShopDetailActivity detail = next(ShopDetailActivity.class);
        waitFor(() -> "东方商行".equals(text(detail.getWindow().getDecorView(), R.id.et_shop)));
        click(detail, R.id.tv_good_store);
        ShopGoodsActivity goods = next(ShopGoodsActivity.class);
        waitFor(() -> count(goods.getWindow().getDecorView(), R.id.rv_list) == 1);
        assertEquals("苹果", text(row(goods.getWindow().getDecorView(), R.id.rv_list, 0), R.id.tv_title));
        // The address is changed on the detail screen left open under the goods list, and it is
        // saved below together with the card.
        type(detail, R.id.et_address, "杭州市滨江区");
        // a card picked from the gallery is uploaded with the save; the list loaded again shows it
        click(detail, R.id.iv_card_select);
        // The second entry of the card popup starts the picture picker.
        click(((ViewGroup) popup()).getChildAt(1));
        idle();
        ArrayList<String> paths = new ArrayList<>(java.util.Arrays.asList(photo("card.jpg").getAbsolutePath()));
        // The picker's answer is delivered by hand: the started intent is returned with RESULT_OK
        // and the picked file path, as the picker library would return it.
        shadowOf(detail).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureSelectorActivity.EXTRA_RESULT_PATHS, paths));
        idle();
        click(detail, R.id.tv_save);
        // The save has reached the server once the stored address changes; the detail screen then
        // closes and the shop list reloads with the card image.
        waitFor(() -> "杭州市滨江区".equals(server.store.table("cgb_shop").get(east).get("cus_addr")));
        waitFor(detail::isFinishing);
        waitFor(() -> loaded(row(f.getView(), R.id.rv_shop, 1).findViewById(R.id.iv_image)));
    }

    @Test
    public void aNewShopIsKeptAsALocalDraft() throws Exception {
        CGBHomeAct home = openCgb();
        click(tab(home, CGBShopFragment.class).getView().findViewById(R.id.tv_add));
        ShopDetailActivity form = next(ShopDetailActivity.class);
        File card = new File(app().getCacheDir(), "card.jpg");
        // The card file only needs to exist, so four bytes are written.
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        click(form, R.id.iv_card_select);
        click(((ViewGroup) popup()).getChildAt(1));
        idle();
        Intent picker = shadowOf(app()).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(card.getAbsolutePath());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PictureSelectorActivity.EXTRA_RESULT_PATHS, paths));
        idle();
        type(form, R.id.et_shop, "南山商行");
        type(form, R.id.et_name, "老李");
        type(form, R.id.et_legal, "李四");
        type(form, R.id.et_phone, "13700000000");
        click(form, R.id.tv_save);
        // Checked right after the tap, without waiting, so the draft is kept on the device with no
        // request in between.
        assertTrue(form.isFinishing());
        MyShopLocalActivity drafts = next(MyShopLocalActivity.class);
        waitFor(() -> count(drafts.getWindow().getDecorView(), R.id.rv_list) == 1);
        View row = row(drafts.getWindow().getDecorView(), R.id.rv_list, 0);
        assertEquals("南山商行", text(row, R.id.tv_title));
        click(row);
        // Opening the draft brings back the form filled with what was typed.
        ShopDetailActivity again = next(ShopDetailActivity.class);
        assertEquals("南山商行", text(again.getWindow().getDecorView(), R.id.et_shop));
    }

    @Test
    public void aShopNameTakenAlreadyIsRefused() {
        shop("东方商行", "杭州市上城区");
        CGBHomeAct home = openCgb();
        CGBShopFragment f = tab(home, CGBShopFragment.class);
        click(f.getView().findViewById(R.id.tv_add));
        ShopDetailActivity form = next(ShopDetailActivity.class);
        EditText name = form.findViewById(R.id.et_shop);
        // The name field must hold the focus first, so that moving the focus to the next field
        // makes the screen check the name.
        name.requestFocus();
        type(name, "东方商行");
        form.findViewById(R.id.et_name).requestFocus();
        waitFor(() -> "店铺名称已存在".equals(lastToast()));
    }

    @Test
    public void anEmptyShopFormIsNotSaved() {
        CGBHomeAct home = openCgb();
        click(tab(home, CGBShopFragment.class).getView().findViewById(R.id.tv_add));
        ShopDetailActivity form = next(ShopDetailActivity.class);
        click(form, R.id.tv_save);
        // The card is checked first, so an empty form stops at the card toast and nothing is
        // stored.
        assertEquals("请上传名片", lastToast());
        assertTrue(server.store.table("cgb_shop").isEmpty());
    }

    @Test
    public void customersAreGroupedByLetterAndOpenTheirRecord() {
        customer("Apple Store");
        String banana = customer("Banana Co");
        customer("陈记");
        CGBHomeAct home = openCgb();
        CGBCustomerFragment f = tab(home, CGBCustomerFragment.class);
        // three letter headers (#, A, B) and three customers
        waitFor(() -> count(f.getView(), R.id.rv_customer) == 6);
        // Rows go #, 陈记, A, Apple Store, B, Banana Co, so the last customer is at position 5.
        View row = row(f.getView(), R.id.rv_customer, 5);
        assertEquals("Banana Co", text(row, R.id.tv_name));
        click(row);
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), started.getComponent().getClassName());
        // The tap starts CustomerDetailActivity and passes the customer's id in the "id" extra.
        assertEquals(banana, started.getStringExtra("id"));
    }

    @Test
    public void aCustomerSearchShowsEachHitOnce() {
        customer("Apple Store");
        customer("Banana Co");
        CGBHomeAct home = openCgb();
        CGBCustomerFragment f = tab(home, CGBCustomerFragment.class);
        // Two letter headers plus two customers make 4 rows.
        waitFor(() -> count(f.getView(), R.id.rv_customer) == 4);
        type(f.getView().findViewById(R.id.et_search), "apple");
        // the letter header and the one customer
        assertEquals(2, count(f.getView(), R.id.rv_customer));
        assertEquals("Apple Store", text(row(f.getView(), R.id.rv_customer, 1), R.id.tv_name));
    }

    private ShoppingCartActicity openCart(CGBHomeAct home) {
        // The cart is reached from the mine tab.
        click(tab(home, CGBMineFragment.class).getView().findViewById(R.id.ll_cart));
        return next(ShoppingCartActicity.class);
    }

    @Test
    public void marketPutsTheTickedGoodsIntoTheCart() {
        String apple = product("苹果", "5.50", "水果", "01", "");
        product("白菜", "2.00", "蔬菜", "02", "");
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        click(cart, R.id.tv_add);
        MarketActicity market = next(MarketActicity.class);
        waitFor(() -> count(market.getWindow().getDecorView(), R.id.rv_goods) >= 3);
        // row 1 is the newest entry (白菜), row 2 the apples: two pieces of apples
        View row = row(market.getWindow().getDecorView(), R.id.rv_goods, 2);
        assertEquals("苹果", text(row, R.id.tv_name));
        // Two taps on plus give a count of 2; a tap on plus also ticks the row, since the cart
        // line is written without a separate tick.
        click(row.findViewById(R.id.iv_plus));
        click(row.findViewById(R.id.iv_plus));
        click(market, R.id.tv_add_cart);
        // Lines added from the market carry no customer, so they are found under cus_id "0".
        waitFor(() -> cartOf("0").size() == 1);
        assertEquals(apple, cartOf("0").get(0).get("product_id"));
        assertEquals(2, cartOf("0").get(0).get("count"));
    }

    @Test
    public void aShopPickedInTheMarketShowsItsGoods() {
        String east = shop("东方商行", "杭州市上城区");
        product("苹果", "5.50", "水果", "01", east);
        product("白菜", "2.00", "蔬菜", "02", "");
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        click(cart, R.id.tv_add);
        MarketActicity market = next(MarketActicity.class);
        View root = market.getWindow().getDecorView();
        waitFor(() -> shown(root).contains("白菜"));
        click(market, R.id.layout_choose);
        // The intent is peeked before next takes the shop list, so it can be used below as the
        // request the result answers.
        Intent pick = shadowOf(app()).peekNextStartedActivity();
        MyShopActivity shops = next(MyShopActivity.class);
        waitFor(() -> count(shops.getWindow().getDecorView(), R.id.rv_list) == 1);
        click(row(shops.getWindow().getDecorView(), R.id.rv_list, 0));
        // Picking a shop closes the list at once.
        assertTrue(shops.isFinishing());
        // The list's result code and intent are handed back to the market, as the framework would
        // on return.
        shadowOf(market).receiveResult(pick, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        // The market then shows only the chosen shop's goods, the apples, and names the shop at
        // the top.
        waitFor(() -> !shown(root).contains("白菜") && shown(root).contains("苹果"));
        assertEquals("东方商行", text(root, R.id.tv_shop));
    }

    @Test
    public void aTickedGoodWithNoPiecesIsNotAdded() {
        product("苹果", "5.50", "水果", "01", "");
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        click(cart, R.id.tv_add);
        MarketActicity market = next(MarketActicity.class);
        waitFor(() -> count(market.getWindow().getDecorView(), R.id.rv_goods) >= 2);
        // Ticking the row leaves its count at 0.
        click(row(market.getWindow().getDecorView(), R.id.rv_goods, 1).findViewById(R.id.rl_check));
        click(market, R.id.tv_add_cart);
        // Checked without waiting, so the zero count is refused before any request is sent.
        assertTrue(server.store.table("cgb_cart").isEmpty());
    }

    @Test
    public void aNewGoodsEntryIsSavedWithItsPictureAndCategory() throws Exception {
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        click(cart, R.id.tv_add);
        MarketActicity market = next(MarketActicity.class);
        click(market, R.id.tv_add);
        idle();
        // kept by hand: the category screen hands its choice back through onNewIntent
        ActivityController<AddGoodsActivity> c = Robolectric.buildActivity(AddGoodsActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        AddGoodsActivity form = c.get();
        try {
            File photo = new File(app().getCacheDir(), "apple.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3, 4});
            }
            ArrayList<LocalMedia> media = new ArrayList<>();
            media.add(new LocalMedia(photo.getAbsolutePath(), com.luck.picture.lib.config.PictureMimeType.fromFileName(photo.getName())));
            // The picker's answer is fed to onActivityResult with the library's request code and
            // the picked media, as on return from the picker.
            form.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT_MEDIA, media));
            click(form, R.id.layout_type);
            GoodsClassificationActivity types = next(GoodsClassificationActivity.class);
            // The third value given to complete is what the saved row shows as serial_no.
            types.complete("水果", "7", "01");
            // The intent the category screen starts is delivered to the still-open form, which
            // then shows the chosen category.
            c.newIntent(shadowOf(app()).getNextStartedActivity());
            assertEquals("水果", text(form.getWindow().getDecorView(), R.id.tv_goods_type));
            type(form, R.id.et_goods_name, "苹果");
            type(form, R.id.et_price, "6.00");
            type(form, R.id.et_supply_price, "5.50");
            type(form, R.id.et_box_number, "12");
            type(form, R.id.et_unit, "箱");
            type(form, R.id.et_wechat, "alice_wx");
            click(form, R.id.tv_save);
            waitFor(() -> !server.store.table("cgb_product").isEmpty());
            Map<String, Object> saved = server.store.table("cgb_product").values().iterator().next();
            assertEquals("苹果", saved.get("name"));
            assertEquals("01", saved.get("serial_no"));
            // The picture is uploaded with the save, so pic holds the address of the uploaded file
            // instead of a local path.
            assertTrue(String.valueOf(saved.get("pic")).startsWith("http://img.shop.example/file/"));
        } finally {
            // The controller's activity is paused, stopped and destroyed even when an assertion
            // fails, since it was built outside the usual helpers.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aGoodsEntryNeedsAPicture() {
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        click(cart, R.id.tv_add);
        MarketActicity market = next(MarketActicity.class);
        click(market, R.id.tv_add);
        AddGoodsActivity form = next(AddGoodsActivity.class);
        type(form, R.id.et_goods_name, "苹果");
        click(form, R.id.tv_save);
        // A name alone is not enough: the missing picture is reported and nothing is stored.
        assertEquals("请至少添加一张图片", lastToast());
        assertTrue(server.store.table("cgb_product").isEmpty());
    }

    @Test
    public void aGoodsEntryOpensFromTheHomeGridAndGoesIntoTheCart() {
        String apple = product("苹果", "5.50", "水果", "01", "");
        CGBHomeAct home = openCgb();
        CGBHomeFragment f = tab(home, CGBHomeFragment.class);
        waitFor(() -> count(f.getView(), R.id.recyclerview) == 1);
        click(row(f.getView(), R.id.recyclerview, 0));
        GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        waitFor(() -> "苹果".equals(text(detail.getWindow().getDecorView(), R.id.tv_product_name)));
        click(detail, R.id.tv_good_store);
        View p = popup();
        // minus steps down from the count typed
        type(p.findViewById(R.id.et_number), "4");
        click(p.findViewById(R.id.iv_minus));
        click(p.findViewById(R.id.yes));
        waitFor(() -> cartOf("0").size() == 1);
        assertEquals(apple, cartOf("0").get(0).get("product_id"));
        assertEquals(3, cartOf("0").get(0).get("count"));
        // The edit button of the goods screen leads to the cart.
        click(detail, R.id.tv_edit);
        next(ShoppingCartActicity.class);
    }

    @Test
    public void aWholeNumberPriceIsShownInTheCart() {
        String apple = product("苹果", "5", "水果", "01", "");
        inCart("0", apple, 2);
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        View root = cart.getWindow().getDecorView();
        waitFor(() -> count(root, R.id.rv_cart) == 2);
        // Position 0 is the customer head; the one shop row holds one goods view in its container.
        ViewGroup goods = row(root, R.id.rv_cart, 1).findViewById(R.id.container);
        assertEquals(1, goods.getChildCount());
        // A price stored as "5" is shown as the whole number "5".
        assertEquals("5", text(goods.getChildAt(0), R.id.tv_price_int));
    }

    @Test
    public void theCartBecomesAnIntentionOrder() {
        String apple = product("苹果", "5.50", "水果", "01", "");
        String cabbage = product("白菜", "3.00", "蔬菜", "02", "");
        inCart("0", apple, 2);
        inCart("0", cabbage, 1);
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        // the customer head and one shop holding both goods
        waitFor(() -> count(cart.getWindow().getDecorView(), R.id.rv_cart) == 2);
        assertTrue(shown(row(cart.getWindow().getDecorView(), R.id.rv_cart, 1)).contains("苹果"));
        click(cart, R.id.tv_create);
        // The order list opens only after the server answers, so awaitNext waits for the start.
        IntentionOrderActivity orders = awaitNext(IntentionOrderActivity.class);
        waitFor(() -> count(orders.getWindow().getDecorView(), R.id.rv_list) == 1);
        // Making the order empties the cart of that customer.
        assertTrue(cartOf("0").isEmpty());
        View row = row(orders.getWindow().getDecorView(), R.id.rv_list, 0);
        // 2 apples at 5.50 make 11.00, plus 1 cabbage at 3.00 gives 14.00 for 3 pieces.
        assertTrue(shown(row).contains("共3件商品 ￥14.00"));
        click(row);
        IntentionOrderDetailActivity detail = next(IntentionOrderDetailActivity.class);
        waitFor(() -> count(detail.getWindow().getDecorView(), R.id.rv_list) == 2);
    }

    @Test
    public void cartCountsAreChangedAndLinesDeleted() {
        String apple = product("苹果", "5.50", "水果", "01", "");
        String cabbage = product("白菜", "3.00", "蔬菜", "02", "");
        inCart("0", apple, 2);
        inCart("0", cabbage, 1);
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        View root = cart.getWindow().getDecorView();
        waitFor(() -> count(root, R.id.rv_cart) == 2);
        View shopRow = row(root, R.id.rv_cart, 1);
        // Edit mode shows the plus and delete controls on each goods line.
        click(shopRow.findViewById(R.id.tv_edit));
        ViewGroup goods = row(root, R.id.rv_cart, 1).findViewById(R.id.container);
        // the apples came first: one more of them
        click(goods.getChildAt(0).findViewById(R.id.iv_plus));
        waitFor(() -> Integer.valueOf(3).equals(cartOf("0").get(0).get("count")));
        // The container is fetched again after the change, so the delete below works on the views
        // shown at that point.
        ViewGroup edited = row(root, R.id.rv_cart, 1).findViewById(R.id.container);
        // Deleting child 1, the cabbage line, leaves only the apples in the cart.
        click(edited.getChildAt(1).findViewById(R.id.iv_delete));
        waitFor(() -> cartOf("0").size() == 1);
        assertEquals(apple, cartOf("0").get(0).get("product_id"));
    }

    @Test
    public void aVoiceNoteIsRecordedForAProductInTheCart() throws Exception {
        String apple = product("苹果", "5.50", "水果", "01", "");
        inCart("0", apple, 2);
        // Both permissions are granted beforehand, so the recorder opens without a permission
        // prompt.
        shadowOf(app()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        View root = cart.getWindow().getDecorView();
        waitFor(() -> count(root, R.id.rv_cart) == 2);
        ViewGroup goods = row(root, R.id.rv_cart, 1).findViewById(R.id.container);
        click(goods.getChildAt(0).findViewById(R.id.iv_shopping_voice));
        idle();
        View recorder = popup();
        click(recorder.findViewById(R.id.iv_pop_main_bt));
        // what the microphone took down (the recorder stand-in writes nothing)
        try (FileOutputStream out = new FileOutputStream(com.veldador.sxyx.Untils.RecordHelper.filePath(cart, com.veldador.sxyx.dialog.RecordPopupWindow.mergedFileName))) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        click(recorder.findViewById(R.id.iv_pop_r));
        idle();
        // the saved note lasts one and a half seconds
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                com.veldador.sxyx.Untils.RecordHelper.filePath(cart, "apple_note")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        type(name.findViewById(R.id.et_file_name), "apple_note");
        // The dialog has to be laid out before its save button is tapped, so the test waits until
        // the button has a width.
        waitFor(() -> name.findViewById(R.id.tv_record_save).getWidth() > 0);
        click(name.findViewById(R.id.tv_record_save));
        // The note is saved against the product: its title, the uploaded file address and the 1500
        // ms length.
        waitFor(() -> "apple_note".equals(server.store.table("cgb_product").get(apple).get("audio_title")));
        assertTrue(String.valueOf(server.store.table("cgb_product").get(apple).get("audio_path")).startsWith("http://img.shop.example/file/"));
        assertEquals("1500", server.store.table("cgb_product").get(apple).get("audio_time"));
    }

    @Test
    public void anEmptyCartMakesNoOrder() {
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        click(cart, R.id.tv_create);
        waitFor(() -> "采购车是空的".equals(lastToast()));
        // No order row is written when the cart is empty.
        assertTrue(server.store.table("cgb_order").isEmpty());
    }

    @Test
    public void mineCountsTodaysGoodsAndShopsAndOpensThem() {
        product("苹果", "5.50", "水果", "01", "");
        product("白菜", "3.00", "蔬菜", "02", "");
        shop("东方商行", "杭州市上城区");
        CGBHomeAct home = openCgb();
        CGBMineFragment f = tab(home, CGBMineFragment.class);
        // tv_customer_week shows the 2 products made today and tv_goods_week the 1 shop, since all
        // were seeded with the current time.
        waitFor(() -> "2".equals(text(f.getView(), R.id.tv_customer_week)));
        assertEquals("1", text(f.getView(), R.id.tv_goods_week));
        assertEquals("2", text(f.getView(), R.id.tv_customer_month));
        waitFor(() -> shown(f.getView()).contains("共有2个商品"));
        // Each count opens its list: tv_customer_week opens the goods made today and tv_goods_week
        // the shops.
        click(f.getView().findViewById(R.id.tv_customer_week));
        NewAddGoodsActivity today = next(NewAddGoodsActivity.class);
        waitFor(() -> count(today.getWindow().getDecorView(), R.id.rv_list) == 2);
        click(f.getView().findViewById(R.id.tv_goods_week));
        NewAddShopActivity shops = next(NewAddShopActivity.class);
        waitFor(() -> shown(shops.getWindow().getDecorView()).contains("东方商行"));
        // ll_goods lists all goods of the user, 2 here.
        click(f.getView().findViewById(R.id.ll_goods));
        MyGoodsActivity goods = next(MyGoodsActivity.class);
        waitFor(() -> count(goods.getWindow().getDecorView(), R.id.rv_list) == 2);
    }

    @Test
    public void anIntentionOrderIsTurnedIntoAPurchaseOrder() {
        String apple = product("苹果", "5.50", "水果", "01", "");
        inCart("0", apple, 4);
        CGBHomeAct home = openCgb();
        ShoppingCartActicity cart = openCart(home);
        waitFor(() -> count(cart.getWindow().getDecorView(), R.id.rv_cart) == 2);
        click(cart, R.id.tv_create);
        awaitNext(IntentionOrderActivity.class);
        click(tab(home, CGBMineFragment.class).getView().findViewById(R.id.ll_order));
        CGBOrderActivity orders = next(CGBOrderActivity.class);
        View root = orders.getWindow().getDecorView();
        // the purchase orders (none yet) load first
        settle();
        click(orders, R.id.tv_ordertype);
        // Choice 1 lists the intention orders, which hold the one order made from the cart.
        choose(1);
        waitFor(() -> count(root, R.id.rv_common) == 1);
        click(row(root, R.id.rv_common, 0).findViewById(R.id.tv_state3));
        waitFor(() -> "订购单生成成功".equals(lastToast()));
        // The new order row is stored with type "1", and it leaves the intention list once
        // converted.
        assertEquals("1", server.store.table("cgb_order").values().iterator().next().get("type"));
        waitFor(() -> count(root, R.id.rv_common) == 0);
        click(orders, R.id.tv_ordertype);
        // Choice 0 returns to the purchase orders, which now hold the converted order.
        choose(0);
        waitFor(() -> count(root, R.id.rv_common) == 1);
        click(row(root, R.id.rv_common, 0));
        PurchaseOrderDetailActivity detail = next(PurchaseOrderDetailActivity.class);
        waitFor(() -> shown(detail.getWindow().getDecorView()).contains("苹果"));
    }
}
