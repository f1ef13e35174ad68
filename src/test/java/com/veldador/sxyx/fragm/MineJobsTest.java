/*
 * Drives the logged-in app's mine tab end to end under Robolectric, one job per test. Each test
 * first calls mineTab, which registers and logs in a user and keeps it in the user field, then
 * walks the screens with click, type and next. The effect of each job is checked both on screen
 * and in the tables of server.store, most of them named after that user's id. Some tests seed
 * those tables before a screen is opened, and several assertions read a row map fetched earlier,
 * so they depend on the server changing that same map in place. Private helpers find views by
 * their visible text, by the newest window or by fragment class, and build picker results and
 * seeded rows.
 */
package com.veldador.sxyx.fragm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.Activity.AddressListActivity;
import com.veldador.sxyx.Activity.CorporateCertificationActivity;
import com.veldador.sxyx.Activity.NewAddressActivity;
import com.veldador.sxyx.Activity.EwxActivity;
import com.veldador.sxyx.Activity.login.ChangePasswordActivity;
import com.veldador.sxyx.Activity.mine.AboutMeActivity;
import com.veldador.sxyx.Activity.mine.ExchangeDetailActivity;
import com.veldador.sxyx.Activity.mine.KJDSHelpCenterDetailsAct;
import com.veldador.sxyx.Activity.mine.QRCodeActivity;
import com.veldador.sxyx.Activity.mine.GoodsManageActivity;
import com.veldador.sxyx.Activity.mine.GoodsDetailActivity;
import com.veldador.sxyx.Activity.mine.AddGoodsActivity;
import com.veldador.sxyx.Activity.login.ForgetPayPasswdActivity;
import com.veldador.sxyx.Activity.mine.ManageBankCardActivity;
import com.veldador.sxyx.Activity.mine.CorporateCertificationListActivity;
import com.veldador.sxyx.Activity.mine.CorporateOrMemberActivity;
import com.veldador.sxyx.Activity.mine.KJDSHelpCenterActivity;
import com.veldador.sxyx.Activity.mine.LabelActivity;
import com.veldador.sxyx.Activity.mine.MemberActivity;
import com.veldador.sxyx.Activity.mine.MemberDetailActivity;
import com.veldador.sxyx.Activity.MyDetailActivity;
import com.veldador.sxyx.Activity.mine.AddBankActivity;
import com.veldador.sxyx.Activity.mine.BankCardActivity;
import com.veldador.sxyx.Activity.mine.CustomerServiceActivity;
import com.veldador.sxyx.Activity.mine.ExchangeActivity;
import com.veldador.sxyx.Activity.mine.ModifyJonActivity;
import com.veldador.sxyx.Activity.mine.ModifyPasswdActivity;
import com.veldador.sxyx.Activity.mine.ModifyUsernameActivity;
import com.veldador.sxyx.Activity.mine.PassWordSettingActivity;
import com.veldador.sxyx.Activity.mine.PersonInformationActivity;
import com.veldador.sxyx.Activity.mine.SettingActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.service.UpdateService;
import com.veldador.sxyx.widget.SixPasswordEditext;
import com.veldador.sxyx.testing.AppTest;
import com.veldador.sxyx.testing.MineGrid;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MineRoutes;
import standin.server.Store;

/** The mine tab's jobs, each from the tab a logged-in user opens (its grid scrolled to an icon as a user would). */
public class MineJobsTest extends AppTest {
    /**
     * Set by mineTab, so every test must call mineTab before it reads this user's userid,
     * ucenterid, phone or profile fields. The server tables below are keyed by those values.
     */
    private Store.User user;

    /** Logs in from the launcher and returns the main screen's mine tab, its grid loaded. */
    private MineFragment_V3 mineTab() {
        // The account exists on the server before the launcher logs in with the same name and
        // password. The returned record is kept so later lookups can build table names such as
        // "mine.bank." plus its userid.
        user = registerUser("alice", "13800000001", "secret1");
        // The cast assumes the login ends on a FragmentActivity; any other activity fails here
        // with a ClassCastException rather than later.
        FragmentActivity main = (FragmentActivity) loginFromLauncher("alice", "secret1");
        MineFragment_V3 mine = null;
        // Scans every fragment attached to the main screen. If more than one MineFragment_V3 were
        // attached, the last one in the list would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment_V3) mine = (MineFragment_V3) f;
        }
        // Fails with a clear assertion instead of a NullPointerException further down when no mine
        // fragment was attached.
        assertNotNull(mine);
        // mine is reassigned inside the loop, so it is not effectively final and the lambda below
        // cannot capture it; this copy can be captured.
        MineFragment_V3 tab = mine;
        // find only matches views that are VISIBLE along their whole path. The wait therefore
        // needs the tab both selected and its grid built before the edit-module text counts as
        // found.
        click(main, R.id.tab_mine);
        waitFor(() -> find(tab.getView(), tab.getString(R.string.edit_module)) != null);
        allAnswered(); // the grid may be asked for twice (created, then shown); a late answer rebuilds it
        return tab;
    }

    /** The first visible view showing the text. */
    private static TextView find(View v, String text) {
        // Depth-first search that prunes any subtree whose root is GONE or INVISIBLE, so hidden
        // pages and collapsed rows never match. A null view, for example a fragment with no view
        // yet, also yields null.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // Buttons and EditTexts are TextViews too, so a button label or typed text can match.
        // contentEquals compares characters only, so styled text still equals a plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        // Children are tried in index order and the first hit is returned, so when two visible
        // views show the same text the earlier one in layout order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps. */
    private void tap(View root, String text) {
        // tap climbs from the label to its first ancestor that has a click listener, because rows
        // often attach the listener to their container rather than to the text.
        View v = find(root, text);
        // The assertion gives a readable message before the climb on the next line, which would
        // otherwise throw a NullPointerException on a missing view.
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The view clicked is the ancestor found by the climb, not necessarily the label. idle
        // follows so callers can read the result of the listener at once.
        click(v);
        idle();
    }

    /**
     * Advances the main looper's simulated clock by whole seconds. Tasks posted with a delay that
     * falls due in that span run, which is how the payment-code screen's timed polls are stepped
     * without real waiting.
     */
    private void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void iconGridShowsTheChosenIconsAndSavesAnEdit() {
        MineFragment_V3 mine = mineTab();
        Activity main = mine.getActivity();
        System.out.println(describe(main));
        // Before editing, the 商品管理 icon is on the grid and 帮助中心 is not. These are the two icons
        // whose places swap after the edit.
        assertNotNull(MineGrid.icon(main, "商品管理", 0));
        assertEquals(null, MineGrid.icon(main, "帮助中心", 0));
        // In edit mode each icon tap toggles it. 帮助中心 is added and 商品管理 removed, while the 联系客服
        // tap is answered with the non_edit_module toast checked below.
        MineGrid.open(main, mine.getString(R.string.edit_module));
        MineGrid.open(main, "帮助中心");
        MineGrid.open(main, "商品管理");
        MineGrid.open(main, "联系客服");
        assertEquals(mine.getString(R.string.non_edit_module), lastToast());
        MineGrid.open(main, mine.getString(R.string.complete));
        // The table is fetched before the save arrives. The assertions after the wait read this
        // same map object, so they hold only if the store updates it rather than replacing it.
        Map<String, Map<String, Object>> saved = server.store.table("mine.icons." + user.userid);
        allAnswered(); // the save and the grid's reload
        // The grid counts as reloaded only when both conditions hold: edit_module shows again,
        // meaning edit mode has ended, and 商品管理 has gone from the grid.
        waitFor(() -> MineGrid.icon(main, mine.getString(R.string.edit_module), 0) != null && MineGrid.icon(main, "商品管理", 0) == null);
        // Saved rows are keyed by icon id as a string and hold is_select as the string "1" or "0",
        // not as numbers.
        assertEquals("1", saved.get("36").get("is_select"));
        assertEquals("0", saved.get("7").get("is_select"));
        assertEquals("1", saved.get("11").get("is_select"));
        MineGrid.open(main, "帮助中心"); // scrolls the grid to the new icon
        Activity help = next(KJDSHelpCenterActivity.class);
        // Only the first help category is opened. The detail screen is printed, not asserted, so
        // this step fails only if the screen never starts.
        click(help, R.id.ll_type1);
        System.out.println(describe(next(KJDSHelpCenterDetailsAct.class)));
    }

    @Test
    public void personalInformationChangesTheNameAndWeChat() {
        MineFragment_V3 mine = mineTab();
        // Tapping the user's name on the tab opens personal information.
        click(mine.getView().findViewById(R.id.tv_name));
        Activity info = next(PersonInformationActivity.class);
        // The phone number appears only after the profile has been fetched. Waiting for it keeps
        // the edits below from starting on an empty screen.
        waitFor(() -> describe(info).contains("13800000001"));
        System.out.println(describe(info));
        click(info, R.id.layout_modify_username);
        Activity name = next(ModifyUsernameActivity.class);
        // An empty nickname is refused on the device with a toast before any request. That is why
        // the toast can be asserted without a wait.
        click(name, R.id.bt_ok);
        assertEquals(name.getString(R.string.please_input_new_nickname), lastToast());
        type(name, R.id.et_username, "alice2");
        click(name, R.id.bt_ok);
        // The new nickname is checked on the server's user record, which changes only after the
        // request returns, hence the wait.
        waitFor(() -> "alice2".equals(user.username));
        click(info, R.id.layout_modify_wechat);
        // ModifyJonActivity serves the WeChat, position and introduction rows alike. Each row
        // opens its own instance, which is submitted with tv_right and finishes once saved.
        Activity wechat = next(ModifyJonActivity.class);
        type(wechat, R.id.ed_change, "alice_wx");
        click(wechat, R.id.tv_right);
        waitFor(wechat::isFinishing);
        // The wait for finishing comes first, so by the time this assertion runs the server
        // already holds the WeChat id.
        assertEquals("alice_wx", user.wechat);
        click(info, R.id.layout_modify_job);
        Activity job = next(ModifyJonActivity.class);
        type(job, R.id.ed_change, "Buyer");
        click(job, R.id.tv_right);
        waitFor(job::isFinishing);
        click(info, R.id.layout_modify_introduction);
        Activity intro = next(ModifyJonActivity.class);
        type(intro, R.id.ed_change, "Imports tea");
        click(intro, R.id.tv_right);
        waitFor(intro::isFinishing);
        // opened again, the screen reads position and introduction back from the server
        info.onBackPressed();
        click(mine.getView().findViewById(R.id.tv_name));
        Activity again = next(PersonInformationActivity.class);
        // Position and introduction are not read from the server here. Reopening the screen and
        // finding both values shows that they were saved and read back.
        waitFor(() -> "Buyer".equals(((TextView) again.findViewById(R.id.tv_job)).getText().toString()));
        assertEquals("Imports tea", ((TextView) again.findViewById(R.id.tv_introduction)).getText().toString());
    }

    @Test
    public void bankCardIsAddedFromPersonalInformation() {
        MineFragment_V3 mine = mineTab();
        click(mine.getView().findViewById(R.id.tv_name));
        Activity info = next(PersonInformationActivity.class);
        click(info, R.id.layout_modify_bank);
        Activity cards = next(BankCardActivity.class);
        // Even with no cards the list has a first child, and this test uses it as the add-card
        // entry. The wait only covers the list being laid out.
        waitFor(() -> ((ViewGroup) cards.findViewById(R.id.rv_bankcard)).getChildCount() > 0);
        View add = ((ViewGroup) cards.findViewById(R.id.rv_bankcard)).getChildAt(0);
        click(add);
        Activity form = next(AddBankActivity.class);
        type(form, R.id.et_account_name, "Alice");
        click(form, R.id.tv_right);
        // With only the account name filled, saving is refused with the card-number toast, so the
        // fields are checked on the device one by one.
        assertEquals("请填写银行卡号", lastToast());
        // The number is typed with spaces and stored without them. "6222 0212 3456 7890" is
        // checked below as "6222021234567890".
        type(form, R.id.et_card_number, "6222 0212 3456 7890");
        click(form, R.id.tv_right);
        waitFor(form::isFinishing);
        // values().iterator().next() takes the only row. With no row it throws
        // NoSuchElementException; with several, the map's own order decides which row is read.
        Map<String, Object> card = server.store.table("mine.bank." + user.userid).values().iterator().next();
        assertEquals("6222021234567890", card.get("cardnumber"));
        assertEquals("Alice", card.get("accountname"));
        // the bank-card row of personal information, opened again, counts the card
        info.onBackPressed();
        click(mine.getView().findViewById(R.id.tv_name));
        Activity again = next(PersonInformationActivity.class);
        // tv_bank shows the number of cards as text, here "1" for the single card just added.
        waitFor(() -> "1".equals(((TextView) again.findViewById(R.id.tv_bank)).getText().toString()));
    }

    @Test
    public void settingsChangeTheLoginPassword() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_modify_passwd);
        Activity passwords = next(PassWordSettingActivity.class);
        click(passwords, R.id.layout_motifyloginPassword);
        Activity modify = next(ModifyPasswdActivity.class);
        // The confirm field carries the new password. The five-letter "short" is refused locally
        // with passwd_limit_tip, read without a wait, while the seven-character values below get
        // past that check.
        type(modify, R.id.et_passwd, "secret1");
        type(modify, R.id.et_passwd_confirm, "short");
        click(modify, R.id.bt_ok);
        assertEquals(modify.getString(R.string.passwd_limit_tip), lastToast());
        type(modify, R.id.et_passwd, "wrong11");
        type(modify, R.id.et_passwd_confirm, "secret2");
        click(modify, R.id.bt_ok);
        // A wrong old password passes the device's checks but is refused by the server, so this
        // toast only arrives after the round trip and is waited for.
        waitFor(() -> "原密码错误".equals(lastToast()));
        // Only the old password is retyped; the confirm field still holds "secret2". checkPassword
        // is given the md5 form produced by HttpManager.md5, not the plain text.
        type(modify, R.id.et_passwd, "secret1");
        click(modify, R.id.bt_ok);
        waitFor(() -> server.store.checkPassword(user, HttpManager.md5("secret2")));
    }

    @Test
    public void settingsVersionCheckDownloadsTheNewPackage() throws Exception {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        FragmentActivity settings = next(SettingActivity.class);
        // With nothing published yet, the version check ends in the no-update toast.
        click(settings, R.id.layout_version);
        waitFor(() -> "暂无更新".equals(lastToast()));
        byte[] apk = "PK-new-version".getBytes("UTF-8");
        // Publishes a package under this app's own package name, with the notes text and the exact
        // bytes that the download must reproduce.
        MineRoutes.publishApp(server.store, app().getPackageName(), 999, "1", "修复问题", apk);
        click(settings, R.id.layout_version);
        // getDialog exists only on a DialogFragment, so the upgrade screen is a dialog fragment
        // added under the tag "upgrade". Its notes and tv_ok live in the dialog window's decor
        // view.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("upgrade") != null);
        UpgradeFragment upgrade = (UpgradeFragment) settings.getSupportFragmentManager().findFragmentByTag("upgrade");
        View dialog = upgrade.getDialog().getWindow().getDecorView();
        System.out.println(describe(settings) + " / " + find(dialog, "修复问题").getText());
        // The storage permissions are granted before tv_ok so the app goes straight to the
        // download instead of a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(dialog.findViewById(R.id.tv_ok));
        // Started services are taken off in order until UpdateService's is reached, skipping any
        // others. If none matches, the next call returns null and getComponent throws.
        Intent download = shadowOf(app()).getNextStartedService();
        while (!UpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app()).getNextStartedService();
        }
        // Robolectric records the start but does not run the IntentService. Building it with the
        // captured intent and calling handleIntent performs the download on this thread.
        Robolectric.buildIntentService(UpdateService.class, download).create().handleIntent();
        // The path comes from the intent's file_name extra, so the file is read where the service
        // was told to write it.
        File file = new File(download.getStringExtra("file_name"));
        assertTrue(file.exists());
        assertEquals("PK-new-version", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        idle();
        // Every started activity is drained and counted by the package-archive MIME type. Exactly
        // one installer intent must follow the download, not zero and not two.
        int installers = 0;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(i.getType())) installers++;
        }
        assertEquals(1, installers);
    }

    @Test
    public void customerServiceListsTheContacts() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "联系客服");
        Activity service = next(CustomerServiceActivity.class);
        // Both a phone line and an account name must appear, so the list was filled from the
        // server rather than left at any default text.
        waitFor(() -> describe(service).contains("4000-000-000") && describe(service).contains("service01"));
    }

    @Test
    public void walletShowsTheBalanceAndTheFundLog() {
        MineFragment_V3 mine = mineTab();
        // Three balance moves are made: +100, a -500 payment refused as assertFalse checks, and
        // -30, which is kept.
        MineRoutes.move(server.store, user, 100, "充值");
        assertFalse(MineRoutes.move(server.store, user, -500, "付款"));
        MineRoutes.move(server.store, user, -30, "付款");
        // onResume is called by hand so the tab asks again for its figures after the server-side
        // moves.
        mine.onResume();
        click(mine.getView().findViewById(R.id.ll_wallet));
        Activity wallet = next(MyDetailActivity.class);
        // The log shows amounts with two decimals, so the kept -30 payment reads "-30.00". The
        // refused -500 move is not checked on screen.
        waitFor(() -> describe(wallet).contains("充值") && describe(wallet).contains("-30.00"));
        System.out.println(describe(wallet));
    }

    @Test
    public void receiveMoneyCodeTurnsPaidWhenPaid() {
        MineFragment_V3 mine = mineTab();
        click(mine.getView().findViewById(R.id.ewm));
        Activity ewm = next(EwxActivity.class);
        Map<String, Map<String, Object>> codes = server.store.table("pos.codes");
        // the screen polls once its code has come back (the first poll, before that, sends nothing)
        waitFor(() -> codes.size() == 2 && !authCode(ewm).isEmpty());
        // both codes have come back (the later one is the code the screen polls for)
        allAnswered();
        // One more simulated second runs the next poll. That poll must find the code unpaid and
        // leave SUCCESS hidden.
        later(1);
        idle();
        assertEquals(View.GONE, ewm.findViewById(R.id.SUCCESS).getVisibility());
        // Both codes are marked paid, so whichever one the screen polls for reports payment.
        for (Map<String, Object> code : codes.values()) code.put("payed", "1");
        // The answer to a poll comes back off the main thread. Each round therefore steps one
        // simulated second, gives real threads 200 ms and drains the main looper. It gives up
        // after 15 real seconds, and the assertion below then reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (ewm.findViewById(R.id.SUCCESS).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            later(1);
            // An interrupt ends the test with an unchecked exception instead of being swallowed,
            // since a lambda-free loop cannot declare InterruptedException here.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertEquals(View.VISIBLE, ewm.findViewById(R.id.SUCCESS).getVisibility());
        assertEquals("支付成功！", lastToast());
    }

    @Test
    public void receiveMoneyCodeThatComesLateIsStillPolled() {
        MineFragment_V3 mine = mineTab();
        Activity ewm;
        // the server answers the codes after the screen's first two polls (holding its store holds its answers)
        synchronized (server.store) {
            click(mine.getView().findViewById(R.id.ewm));
            ewm = next(EwxActivity.class);
            later(2);
        }
        Map<String, Map<String, Object>> codes = server.store.table("pos.codes");
        // After the block ends, both codes arrive and auth_code becomes non-empty, just as in the
        // test above.
        waitFor(() -> codes.size() == 2 && !authCode(ewm).isEmpty());
        allAnswered();
        for (Map<String, Object> code : codes.values()) code.put("payed", "1");
        // Unlike the test above, no clock stepping happens here; the wait alone must see SUCCESS.
        // That shows polling goes on after the early polls that got no answer.
        waitFor(() -> ewm.findViewById(R.id.SUCCESS).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads EwxActivity's private auth_code field by reflection. String.valueOf turns a null into
     * the four-letter "null", which is not empty, so callers also require two codes on the server.
     * A missing field fails the test as an AssertionError.
     */
    private static String authCode(Activity ewm) {
        try {
            java.lang.reflect.Field f = EwxActivity.class.getDeclaredField("auth_code");
            f.setAccessible(true);
            return String.valueOf(f.get(ewm));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text of the widget's inner EditText in one call, with no key events, so the whole
     * code arrives at once.
     */
    private void typeCode(Activity a, int id, String code) {
        ((SixPasswordEditext) a.findViewById(id)).getEditText().setText(code);
    }

    @Test
    public void settingsSetAndChangeThePayPassword() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_modify_passwd);
        Activity passwords = next(PassWordSettingActivity.class);
        // The set-password row's visibility depends on the wallet fetched from the server, so it
        // is waited for before being clicked.
        waitFor(() -> passwords.findViewById(R.id.layout_setpassword).getVisibility() == View.VISIBLE);
        click(passwords, R.id.layout_setpassword);
        Activity set = next(ChangePasswordActivity.class);
        typeCode(set, R.id.ed_password, "123456");
        // Different entries are refused on the device with inconsistent_passwords, so the toast is
        // read without a wait and nothing is sent.
        typeCode(set, R.id.ed_repassword, "123457");
        click(set, R.id.btn_sure);
        assertEquals(set.getString(R.string.inconsistent_passwords), lastToast());
        typeCode(set, R.id.ed_repassword, "123456");
        click(set, R.id.btn_sure);
        waitFor(set::isFinishing);
        // The wallet row is keyed by user id. pay_password holds the lowercase md5 hex, which is
        // why the expected value is lowercased.
        Map<String, Object> wallet = server.store.table("kdb_wallet").get(user.userid);
        assertEquals(HttpManager.md5("123456").toLowerCase(), wallet.get("pay_password"));
        // the screen shows the rows of a set password when it is opened again
        passwords.finish();
        click(settings, R.id.layout_modify_passwd);
        Activity again = next(PassWordSettingActivity.class);
        waitFor(() -> again.findViewById(R.id.layout_modifypassword).getVisibility() == View.VISIBLE);
        // Once a password exists, the set row is hidden and the modify row shows in its place.
        assertEquals(View.GONE, again.findViewById(R.id.layout_setpassword).getVisibility());
        click(again, R.id.layout_modifypassword);
        Activity change = next(ChangePasswordActivity.class);
        // The wrong old code 000000 passes the local checks, since both fields are filled, and is
        // refused by the server, hence the wait for its toast.
        typeCode(change, R.id.ed_password, "000000");
        typeCode(change, R.id.ed_repassword, "654321");
        click(change, R.id.btn_sure);
        waitFor(() -> "原支付密码错误".equals(lastToast()));
        // Only the old code is retyped; the new one stays 654321. The wallet map read earlier
        // shows the change, so the store must edit that row in place.
        typeCode(change, R.id.ed_password, "123456");
        click(change, R.id.btn_sure);
        waitFor(change::isFinishing);
        assertEquals(HttpManager.md5("654321").toLowerCase(), wallet.get("pay_password"));
    }

    @Test
    public void settingsSaveTheChosenLabels() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_label);
        Activity labels = next(LabelActivity.class);
        // The labels arrive from the server, so the first one is waited for. Each tap then climbs
        // to the clickable parent of the label.
        waitFor(() -> find(labels.getWindow().getDecorView(), "纺织") != null);
        tap(labels.getWindow().getDecorView(), "纺织");
        tap(labels.getWindow().getDecorView(), "钢材");
        click(labels, R.id.btn_ok);
        waitFor(labels::isFinishing);
        Map<String, Map<String, Object>> chosen = server.store.table("mine.interest." + user.userid);
        // Chosen labels are rows keyed by label id with is_select as an Integer, unlike the string
        // flags of the icon table. A label that was not chosen has no row at all.
        assertEquals(1, chosen.get("102").get("is_select"));
        assertEquals(1, chosen.get("202").get("is_select"));
        assertEquals(null, chosen.get("101"));
    }

    @Test
    public void settingsOpenTheAboutPage() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_about);
        Activity about = next(AboutMeActivity.class);
        System.out.println(describe(about));
    }

    @Test
    public void enterpriseCertificationIsSubmittedForReview() {
        MineFragment_V3 mine = mineTab();
        // On the choice screen rl_ck_ts leads to the certification list, and rl_sc_dd, used by the
        // membership tests, leads to the membership form.
        MineGrid.open(mine.getActivity(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        click(choice, R.id.rl_ck_ts);
        Activity list = next(CorporateCertificationListActivity.class);
        click(list, R.id.tv_right);
        Activity form = next(CorporateCertificationActivity.class);
        // Saving an empty form is refused with the complete-information toast.
        click(form, R.id.btn_save);
        waitFor(() -> "请填写完整企业信息".equals(lastToast()));
        type(form, R.id.et_company, "Acme Trading");
        // With name and business filled, the missing type brings another toast. The supply table
        // is still empty, so no request was sent.
        type(form, R.id.et_business, "五金");
        click(form, R.id.btn_save);
        waitFor(() -> "请选择企业类型".equals(lastToast()));
        assertTrue(server.store.table("mine.supply." + user.userid).isEmpty());
        // tv_type opens a popup window rather than a dialog, so its option is found through
        // topWindow.
        click(form, R.id.tv_type);
        waitFor(() -> find(topWindow(), "货运代理") != null);
        tap(topWindow(), "货运代理");
        click(form, R.id.btn_save);
        waitFor(form::isFinishing);
        Map<String, Object> sent = server.store.table("mine.supply." + user.userid).values().iterator().next();
        assertEquals("Acme Trading", sent.get("enterprise_name"));
        assertEquals("货运代理", sent.get("enterprise_type"));
        // A fresh submission is stored with state 0 as an Integer, and the list shows it as 待审核
        // below.
        assertEquals(0, sent.get("state"));
        // Leaving the list and entering it again from the choice screen makes it fetch the rows
        // anew.
        click(list, R.id.iv_back);
        click(choice, R.id.rl_ck_ts);
        Activity again = next(CorporateCertificationListActivity.class);
        waitFor(() -> describe(again).contains("Acme Trading") && describe(again).contains("待审核"));
    }

    /** The view of the window opened last (a popup over the screen). */
    @SuppressWarnings("unchecked")
    private static View topWindow() {
        // Reaches the platform's hidden WindowManagerGlobal by reflection and reads its private
        // mViews list, which holds each added window's root view with the newest last. Reflection
        // failures become AssertionErrors.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object g = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<View> all = (java.util.List<View>) views.get(g);
            // the newest window of a screen still alive (a popup left open by an earlier test stays listed)
            for (int i = all.size() - 1; i >= 0; i--) {
                // The context is unwrapped through ContextWrappers until an Activity is found. A
                // window whose context chain holds no Activity is accepted as is.
                android.content.Context c = all.get(i).getContext();
                while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
                if (!(c instanceof Activity) || !((Activity) c).isDestroyed()) return all.get(i);
            }
            // An empty list, or one where every window belongs to a destroyed activity, fails the
            // test.
            throw new AssertionError("no window shown");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void goldMembershipApplicationChecksItsFields() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        click(choice, R.id.rl_sc_dd);
        FragmentActivity apply = next(MemberActivity.class);
        System.out.println(describe(apply));
        // The save button is clicked as a view found in the activity, and idle runs before the
        // toast is read. An empty form must be refused and leave the member table empty.
        click(apply.findViewById(R.id.btn_save));
        idle();
        assertEquals("请填写个体工商户名称", lastToast());
        assertTrue(server.store.table("mine.member").isEmpty());
    }

    @Test
    public void settingsAddAShippingAddress() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_address);
        Activity list = next(AddressListActivity.class);
        click(list, R.id.tv_add);
        Activity form = next(NewAddressActivity.class);
        click(form, R.id.btn_save);
        assertEquals("请输入联系人", lastToast());
        type(form, R.id.username_ed, "Alice");
        type(form, R.id.phone_ed, "13800000001");
        click(form, R.id.layout_select);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.ok));
        type(form, R.id.et_detail, "1 Harbour Road");
        click(form, R.id.btn_save);
        waitFor(form::isFinishing);
        Map<String, Object> address = server.store.table("mine.address." + user.userid).values().iterator().next();
        assertEquals("Alice", address.get("consignee_name"));
        assertEquals("1 Harbour Road", address.get("address_others"));
        assertFalse(String.valueOf(address.get("address_province")).isEmpty());
    }

    /**
     * Seeds one payment slip for this user straight into the server table. launch is in Unix
     * seconds, daysAgo days before now at 86400 seconds a day, so 400 puts FK003 more than a year
     * back. Map.of is immutable, so the row is copied into a HashMap that the server can change.
     */
    private void slip(String number, String state, long daysAgo) {
        String id = server.store.nextId();
        server.store.table("mine.payments").put(id, new java.util.HashMap<>(java.util.Map.of("id", id, "ucenterid", user.ucenterid, "yw_number", number,
                "yw_state", state, "money", "120.00", "mtype", "1", "launch", System.currentTimeMillis() / 1000 - daysAgo * 86400)));
    }

    @Test
    public void paymentSlipsAreListedByStateAndVoided() {
        MineFragment_V3 mine = mineTab();
        allAnswered();
        slip("FK001", "1", 1);
        slip("FK002", "0", 2);
        slip("FK003", "0", 400);
        // the tab's 付款单 count, shown again, counts the slips
        mine.onResume();
        // tv_dunds_count reads "3", so the count includes FK003, even though the list below shows
        // only FK001 and FK002.
        waitFor(() -> "3".equals(((TextView) mine.getView().findViewById(R.id.tv_dunds_count)).getText().toString()));
        click(mine.getView().findViewById(R.id.ll_funds));
        Activity slips = next(ExchangeActivity.class);
        View root = slips.getWindow().getDecorView();
        waitFor(() -> find(root, "FK001") != null && find(root, "FK002") != null);
        System.out.println(describe(slips));
        // FK003, launched 400 days ago, is counted on the tab but not listed here.
        assertEquals(null, find(root, "FK003"));
        com.google.android.material.tabs.TabLayout tabs = slips.findViewById(R.id.tablayout);
        slideTo(tabs.getTabAt(1).view, slips.findViewById(R.id.vp_exchange), 1); // 已付款, the page of FK002 (yw_state 0)
        waitFor(() -> find(root, "FK002") != null);
        // The climb below looks for the SwipeMenuLayout row that holds the hidden delete button,
        // and it assumes such an ancestor exists.
        View row = find(root, "FK002");
        while (!(row instanceof com.mcxtzhang.swipemenulib.SwipeMenuLayout)) row = (View) row.getParent();
        // The delete button sits under the swipe menu, so the menu is opened first. The server
        // then drops the slip, leaving 2 of the 3 rows.
        swipeOpen(row);
        click(row.findViewById(R.id.tv_delete));
        waitFor(() -> server.store.table("mine.payments").size() == 2);
        waitFor(() -> find(root, "FK002") == null);
        // Back on the first tab, FK001 must still be listed before its detail is opened.
        slideTo(tabs.getTabAt(0).view, slips.findViewById(R.id.vp_exchange), 0);
        waitFor(() -> find(root, "FK001") != null);
        tap(root, "FK001");
        Activity detail = next(ExchangeDetailActivity.class);
        waitFor(() -> find(detail.getWindow().getDecorView(), "FK001") != null);
        System.out.println(describe(detail));
    }
    @Test
    public void settingsShowMyShareQrCode() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_share);
        Activity qr = next(QRCodeActivity.class);
        // The phone number is on screen at once, without a wait, unlike the picture below.
        assertTrue(describe(qr).contains("13800000001"));
        // once the code's picture has come, a tap on the code shows it full size
        waitFor(() -> ((android.widget.ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        click(qr, R.id.iv_qrcode);
        // The tap starts a viewer whose list extra holds the picture's address first, ending in
        // /qrcode/, the userid and ".png".
        Intent show = shadowOf(app()).getNextStartedActivity();
        assertTrue(show.getStringArrayListExtra("list").get(0).endsWith("/qrcode/" + user.userid + ".png"));
    }

    /**
     * Seeds one goods row for this user with a fixed price, type and unit and no pictures. onSale
     * is stored as product_isgrounding, as "1" or "0". Map.of accepts at most ten pairs and this
     * call uses exactly ten. The copy is mutable and is returned so the test can read the server's
     * later edits.
     */
    private Map<String, Object> goods(String name, String category, String onSale) {
        String id = server.store.nextId();
        Map<String, Object> g = new java.util.HashMap<>(Map.of("product_id", id, "user_id", user.userid, "product_name", name,
                "product_category", category, "product_goods_type", "31", "product_desc", name + " for sale", "product_price", "12.5",
                "product_price_unit", "件", "pictures", new java.util.ArrayList<String>(), "product_isgrounding", onSale));
        server.store.table("mine.goods").put(id, g);
        return g;
    }

    @Test
    public void myGoodsArePutOnSaleAndDeleted() {
        MineFragment_V3 mine = mineTab();
        // Drill starts off sale ("0") and Hammer on sale ("1").
        Map<String, Object> drill = goods("Drill", "五金", "0");
        goods("Hammer", "五金", "1");
        MineGrid.open(mine.getActivity(), "商品管理");
        Activity manage = next(GoodsManageActivity.class);
        View root = manage.getWindow().getDecorView();
        waitFor(() -> find(root, "Drill") != null && find(root, "Hammer") != null);
        // The row's image must be at least 40 dp tall. density turns dp into pixels, so on a
        // density-2 display the bound is 40 × 2.0 = 80 px.
        assertTrue(((View) find(root, "Drill").getParent()).findViewById(R.id.iv_image).getHeight() >= 40 * manage.getResources().getDisplayMetrics().density);
        tap(root, "Drill");
        Activity detail = next(GoodsDetailActivity.class);
        // For goods off sale the detail's btn_chat shows put_on_sale, and the wait covers the
        // fetch.
        waitFor(() -> detail.getString(R.string.put_on_sale).contentEquals(((TextView) detail.findViewById(R.id.btn_chat)).getText()));
        click(detail, R.id.btn_chat);
        waitFor(() -> detail.getString(R.string.on_sale).equals(lastToast()));
        // drill is the map the server edits, so the new on-sale flag is read straight from it.
        assertEquals("1", drill.get("product_isgrounding"));
        // In edit mode tv_add deletes the checked goods. With none checked it is refused with
        // at_least_one_goods.
        click(manage, R.id.tv_edit);
        click(manage, R.id.tv_add);
        assertEquals(manage.getString(R.string.at_least_one_goods), lastToast());
        // The climb stops at the first ancestor that contains a checkbox. Checking Hammer and
        // pressing tv_add again deletes it, leaving only Drill.
        View row = find(root, "Hammer");
        while (row.findViewById(R.id.checkbox) == null) row = (View) row.getParent();
        click(row.findViewById(R.id.checkbox));
        click(manage, R.id.tv_add);
        waitFor(() -> find(root, "Hammer") == null);
        assertEquals(1, server.store.table("mine.goods").size());
        assertNotNull(find(root, "Drill"));
    }

    @Test
    public void aSearchForMyGoodsWithoutMatchesIsUndoneByDeletingItsText() {
        MineFragment_V3 mine = mineTab();
        goods("Drill", "五金", "1");
        MineGrid.open(mine.getActivity(), "商品管理");
        Activity manage = next(GoodsManageActivity.class);
        View root = manage.getWindow().getDecorView();
        waitFor(() -> find(root, "Drill") != null);
        // A search with no match shows the empty layout at once. Deleting the text by typing an
        // empty string then restores the full list.
        type(manage, R.id.et_search, "Saw");
        assertEquals(View.VISIBLE, manage.findViewById(R.id.layout_search_empty).getVisibility());
        type(manage, R.id.et_search, ""); // the text deleted, not the clear button tapped
        waitFor(() -> find(root, "Drill") != null);
        assertEquals(View.GONE, manage.findViewById(R.id.layout_search_empty).getVisibility());
    }

    @Test
    public void newGoodsArePublishedWithTheirTypeSourceAndUnits() throws Exception {
        MineFragment_V3 mine = mineTab();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MineGrid.open(mine.getActivity(), "商品管理");
        Activity manage = next(GoodsManageActivity.class);
        click(manage, R.id.tv_add);
        idle();
        // kept by hand: the category screen hands its choice back through onNewIntent
        org.robolectric.android.controller.ActivityController<AddGoodsActivity> c =
                Robolectric.buildActivity(AddGoodsActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // setup runs create, start and resume. The controller is kept so that newIntent can later
        // deliver the category to this same instance.
        AddGoodsActivity add = c.get();
        View fixed = add.findViewById(R.id.btn_fixed); // the chosen price way's words stand out from what is behind them
        // The cast assumes the parent's background is a ColorDrawable. The check only needs the
        // text colour to differ from it.
        assertTrue(((TextView) fixed).getCurrentTextColor() != ((android.graphics.drawable.ColorDrawable) ((View) fixed.getParent()).getBackground()).getColor());
        // The image list's first child is the add slot. Its popup offers select_gallery, and the
        // picker started for a result is answered with the photo built by picked.
        click(((RecyclerView) add.findViewById(R.id.rv_image)).getChildAt(0));
        tap(topWindow(), add.getString(R.string.select_gallery));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, picked(photo("drill.jpg")));
        type(add, R.id.et_describle, "Cordless drill");
        type(add, R.id.et_goods_name, "Drill");
        // Categories are two levels deep. The first screen lists top categories, a tap opens a
        // second for sub-categories, and the tap there starts a third instance, which next takes
        // and the test does not use.
        click(add, R.id.layout_type);
        Activity classes = next(com.veldador.sxyx.Activity.GoodsClassificationActivity.class);
        waitFor(() -> find(classes.getWindow().getDecorView(), "服装鞋帽") != null);
        tap(classes.getWindow().getDecorView(), "服装鞋帽");
        Activity level2 = next(com.veldador.sxyx.Activity.GoodsClassificationActivity.class);
        waitFor(() -> find(level2.getWindow().getDecorView(), "男装") != null);
        tap(level2.getWindow().getDecorView(), "男装");
        next(com.veldador.sxyx.Activity.GoodsClassificationActivity.class);
        Intent[] back = new Intent[1]; // the category, handed back to the form (the gallery's start was taken above)
        waitFor(() -> (back[0] = shadowOf(app()).getNextStartedActivity()) != null
                && AddGoodsActivity.class.getName().equals(back[0].getComponent().getClassName()));
        // Delivering the intent through the controller pauses the form, calls onNewIntent and
        // resumes it, as the system does for a running instance.
        c.newIntent(back[0]);
        type(add, R.id.et_price, "99");
        // each picker opens on its second choice, which 确定 takes
        for (int row : new int[]{R.id.layout_source, R.id.layout_price_unit, R.id.layout_store_unit}) {
            click(add, row);
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.ok));
        }
        click(add, R.id.btn_publish);
        // product_category joins both levels with ">", as in "服装鞋帽>男装". The source type is an
        // Integer 1, the units are the rmb and box strings, and new goods start on sale with one
        // picture.
        waitFor(() -> !server.store.table("mine.goods").isEmpty());
        Map<String, Object> g = server.store.table("mine.goods").values().iterator().next();
        assertEquals("Drill", g.get("product_name"));
        assertEquals("服装鞋帽>男装", g.get("product_category"));
        assertEquals(1, g.get("product_source_type"));
        assertEquals(add.getString(R.string.rmb), g.get("product_price_unit"));
        assertEquals(add.getString(R.string.box), g.get("product_inventory_unit"));
        assertEquals("1", g.get("product_isgrounding"));
        assertEquals(1, ((java.util.List<?>) g.get("pictures")).size());
        // the goods list, loaded again, shows the goods' picture from the stand-in
        View listed = row(manage.findViewById(R.id.rv_goods), 0);
        waitFor(() -> loaded(listed.findViewById(R.id.iv_image)));
    }

    @Test
    public void newGoodsNeedAPicture() {
        MineFragment_V3 mine = mineTab();
        MineGrid.open(mine.getActivity(), "商品管理");
        Activity manage = next(GoodsManageActivity.class);
        click(manage, R.id.tv_add);
        Activity add = next(AddGoodsActivity.class);
        type(add, R.id.et_goods_name, "Saw");
        // With a name but no picture, publishing is refused on the device and nothing reaches the
        // server.
        click(add, R.id.btn_publish);
        assertEquals(add.getString(R.string.at_least_one_pic), lastToast());
        assertTrue(server.store.table("mine.goods").isEmpty());
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheSmsCode() {
        MineFragment_V3 mine = mineTab();
        // Seeds a wallet that needs a password, with the lowercase md5 of 111111, so the page
        // shows the forgot-password row.
        server.store.table("kdb_wallet").put(user.userid, new java.util.HashMap<>(Map.of("uid", user.userid, "need_password", "1",
                "pay_password", HttpManager.md5("111111").toLowerCase())));
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_modify_passwd);
        Activity passwords = next(PassWordSettingActivity.class);
        waitFor(() -> passwords.findViewById(R.id.layout_fogetPayPassword).getVisibility() == View.VISIBLE);
        click(passwords, R.id.layout_fogetPayPassword);
        Activity forget = next(ForgetPayPasswdActivity.class);
        // Pressing next with no code is refused locally with please_input_vercode.
        click(forget, R.id.bt_next);
        assertEquals(forget.getString(R.string.please_input_vercode), lastToast());
        // Asking for the SMS code first opens an image-captcha dialog. The code the store last
        // issued for the phone is typed in, and after that the store holds an SMS code to read
        // back.
        click(forget, R.id.bt_huoqu_regcode);
        android.app.Dialog captcha = ShadowDialog.getLatestDialog();
        waitFor(() -> ((android.widget.ImageView) captcha.findViewById(R.id.iv_number)).getDrawable() != null);
        type(captcha.findViewById(R.id.et_number), server.store.lastImageCode(user.userphone));
        click(captcha.findViewById(R.id.sure));
        waitFor(() -> server.store.lastSmsCode(user.userphone) != null);
        type(forget, R.id.et_reg_code, server.store.lastSmsCode(user.userphone));
        click(forget, R.id.bt_next);
        waitFor(forget::isFinishing);
        // Once the forget form finishes, ChangePasswordActivity takes the new pay password.
        Activity reset = next(ChangePasswordActivity.class);
        typeCode(reset, R.id.ed_password, "222222");
        typeCode(reset, R.id.ed_repassword, "222222");
        click(reset, R.id.btn_sure);
        waitFor(reset::isFinishing);
        assertEquals(HttpManager.md5("222222").toLowerCase(), server.store.table("kdb_wallet").get(user.userid).get("pay_password"));
    }

    @Test
    public void bankCardIsUnbound() {
        MineFragment_V3 mine = mineTab();
        // Two cards are seeded under the string keys "71" and "72", while their id fields are
        // Integers.
        Map<String, Map<String, Object>> cards = server.store.table("mine.bank." + user.userid);
        cards.put("71", new java.util.HashMap<>(Map.of("id", 71, "bankname", "ICBC", "cardnumber", "6222021234567890", "accountname", "Alice")));
        cards.put("72", new java.util.HashMap<>(Map.of("id", 72, "bankname", "CCB", "cardnumber", "6217001234561234", "accountname", "Alice")));
        click(mine.getView().findViewById(R.id.tv_name));
        Activity info = next(PersonInformationActivity.class);
        click(info, R.id.layout_modify_bank);
        Activity list = next(BankCardActivity.class);
        click(list, R.id.tv_right);
        Activity manage = next(ManageBankCardActivity.class);
        RecyclerView rv = manage.findViewById(R.id.rv_bankcard);
        // The wait is for both rows to be laid out. The second row's unbind button then opens a
        // dialog whose ok confirms.
        waitFor(() -> rv.getChildCount() == 2);
        click(rv.getChildAt(1).findViewById(R.id.tv_unbind));
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), manage.getString(R.string.ok));
        waitFor(() -> cards.size() == 1);
        // Card 71 remains, so the second row in the list was the other card.
        assertNotNull(cards.get("71"));
        waitFor(() -> manage.getString(R.string.unbind_success).equals(lastToast()));
    }
    @Test
    public void settingsDeleteAShippingAddressByLongPress() {
        MineFragment_V3 mine = mineTab();
        Map<String, Map<String, Object>> book = server.store.table("mine.address." + user.userid);
        book.put("81", new java.util.HashMap<>(Map.of("address_id", "81", "consignee_name", "Alice", "phone", "13800000001",
                "address_province", "浙江省", "address_city", "杭州市", "address_area", "西湖区", "address_others", "1 Harbour Road", "is_select", "1")));
        book.put("82", new java.util.HashMap<>(Map.of("address_id", "82", "consignee_name", "Bob", "phone", "13800000002",
                "address_province", "江苏省", "address_city", "南京市", "address_area", "鼓楼区", "address_others", "2 River Lane", "is_select", "0")));
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_address);
        Activity list = next(AddressListActivity.class);
        View root = list.getWindow().getDecorView();
        waitFor(() -> find(root, "1 Harbour Road") != null && find(root, "2 River Lane") != null);
        // The climb stops at the first long-clickable ancestor of the text. A long press there
        // opens a confirm dialog whose ok deletes the address.
        View row = find(root, "2 River Lane");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.ok));
        waitFor(() -> find(root, "2 River Lane") == null);
        // Only address 81 is left in the book, and Bob's row has gone from both the table and the
        // list.
        assertEquals(java.util.Set.of("81"), book.keySet());
    }
    @Test
    public void goldMembershipIsAppliedForWithItsPhotos() throws Exception {
        MineFragment_V3 mine = mineTab();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MineGrid.open(mine.getActivity(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        click(choice, R.id.rl_sc_dd);
        FragmentActivity apply = next(MemberActivity.class);
        // MemberActivity holds several form fragments, and the personal one is picked by its
        // class.
        View form = memberForm(apply, MemberPersonalFragment.class);
        File photo = photo("photo.jpg");
        // Each of the three photo slots goes through the same cycle of select, gallery and an
        // answered picker, with one file serving all three.
        for (int slot : new int[]{R.id.iv_idcard_front_select, R.id.iv_idcard_back_select, R.id.iv_licence_select}) {
            click(form.findViewById(slot));
            idle();
            tap(topWindow(), apply.getString(R.string.select_gallery));
            org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(apply).getNextStartedActivityForResult();
            shadowOf(apply).receiveResult(picker.intent, Activity.RESULT_OK, picked(photo));
            idle();
        }
        fill(form, R.id.et_company, "Alice Hardware");
        fill(form, R.id.et_name, "Alice");
        fill(form, R.id.et_tel, "13800000001");
        fill(form, R.id.et_address, "1 Harbour Road");
        fill(form, R.id.et_business, "91330000MA000001");
        fill(form, R.id.et_idcard, "330100199001010011");
        click(form.findViewById(R.id.btn_save));
        // All text is filled but no province, city or district has been chosen, so saving is
        // refused with this toast.
        waitFor(() -> "请选择省市区".equals(lastToast()));
        // The region picker is confirmed as it opens, so whatever it starts on is accepted.
        click(form.findViewById(R.id.tv_address));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.ok));
        // Two boxes are checked, and package_type below reads "1".
        click(form.findViewById(R.id.cb_member1));
        click(form.findViewById(R.id.cb_member3));
        click(form.findViewById(R.id.btn_save));
        waitFor(apply::isFinishing);
        // The membership row is keyed by user id. The personal form stores type 个体工商户, and each of
        // the three photo fields must hold a non-empty value.
        Map<String, Object> member = server.store.table("mine.member").get(user.userid);
        assertEquals("Alice Hardware", member.get("company_name"));
        assertEquals("个体工商户", member.get("type"));
        assertEquals("1", member.get("package_type"));
        for (String pic : new String[]{"idcard_pic_front", "idcard_pic_back", "business_license_pic"}) {
            assertFalse(pic, String.valueOf(member.get(pic)).isEmpty());
        }
        // the same entry now shows the application under review
        Activity detail = memberDetail(mine);
        waitFor(() -> describe(detail).contains("Alice Hardware") && describe(detail).contains("审核中"));
    }

    /** 企业认证 in the mine grid, then the membership's row, which opens its detail once the membership has loaded. */
    private Activity memberDetail(MineFragment_V3 mine) {
        MineGrid.open(mine.getActivity(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        // The row opens the detail only once the membership has loaded, so the click is repeated
        // inside waitFor until the next started activity is MemberDetailActivity. Any other
        // started intents are dropped. The array lets the lambda hand back the intent, which
        // launch then starts.
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            click(choice, R.id.rl_sc_dd);
            opened[0] = shadowOf(app()).getNextStartedActivity();
            return MemberDetailActivity.class.getName().equals(opened[0].getComponent().getClassName());
        });
        return launch(MemberDetailActivity.class, opened[0]);
    }

    /** The refused membership's detail, then its edit button. */
    private FragmentActivity editRefusedMembership(MineFragment_V3 mine) {
        Activity detail = memberDetail(mine);
        // The seeded status shows as 审核不通过 before the edit button is used.
        waitFor(() -> describe(detail).contains("审核不通过"));
        click(detail, R.id.btn_edit);
        return next(MemberActivity.class);
    }

    /** The form of the given kind in MemberActivity. */
    private View memberForm(FragmentActivity member, Class<? extends Fragment> kind) {
        // Returns the view of the first fragment that is an instance of kind, or null, which a
        // later findViewById call would turn into a NullPointerException.
        for (Fragment f : member.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void aRefusedCompanyMembershipTakesANewLicencePhoto() throws Exception {
        MineFragment_V3 mine = mineTab();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The seeded status 2 is what the detail screen shows as 审核不通过 in editRefusedMembership.
        Map<String, Object> member = new java.util.HashMap<>(Map.of("id", "61", "type", "公司", "company_name", "Acme Ltd", "name", "Alice",
                "phone", "13800000001", "provinces", "浙江省杭州市西湖区", "address", "1 Harbour Road", "business_license", "91330000MA000002",
                "idcard", "330100199001010011", "status", 2));
        // the photos the server keeps, by their names
        String front = server.store.keepFile(Files.readAllBytes(photo("front.jpg").toPath()), "image/jpeg");
        String back = server.store.keepFile(Files.readAllBytes(photo("back.jpg").toPath()), "image/jpeg");
        String old = server.store.keepFile(Files.readAllBytes(photo("old.jpg").toPath()), "image/jpeg");
        // The other four fields are added with putAll because Map.of takes at most ten pairs, and
        // the call above already uses ten.
        member.putAll(Map.of("idcard_pic_front", front, "idcard_pic_back", back, "business_license_pic", old, "message", "执照模糊"));
        server.store.table("mine.member").put(user.userid, member);
        FragmentActivity edit = editRefusedMembership(mine);
        View company = memberForm(edit, MemberCompanyFragment.class);
        waitFor(() -> "Acme Ltd".contentEquals(((TextView) company.findViewById(R.id.et_company)).getText()));
        // The old licence is deleted before a new one is picked, while the two identity photos are
        // left as they are.
        click(company.findViewById(R.id.iv_licence_delete));
        click(company.findViewById(R.id.iv_licence_select));
        tap(topWindow(), edit.getString(R.string.select_gallery));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, picked(photo("licence.jpg")));
        idle();
        click(company.findViewById(R.id.cb_member2));
        click(company.findViewById(R.id.cb_member3));
        click(company.findViewById(R.id.btn_save));
        waitFor(edit::isFinishing);
        // Sending again resets status to 0 and keeps the front photo's name. The licence gets a
        // new, non-empty name different from the old one, and package_type becomes "2".
        assertEquals(0, member.get("status"));
        assertEquals(front, member.get("idcard_pic_front"));
        assertFalse(String.valueOf(member.get("business_license_pic")).isEmpty());
        assertFalse(old.equals(member.get("business_license_pic")));
        assertEquals("2", member.get("package_type"));
        // the application under review shows the kept photos and the new licence
        Activity review = memberDetail(mine);
        waitFor(() -> describe(review).contains("审核中"));
        // Each pass of an enhanced for has its own effectively final variable, so each lambda
        // captures its own view id.
        for (int photo : new int[]{R.id.iv_idcard_front, R.id.iv_idcard_back, R.id.iv_licence}) waitFor(() -> loaded(review.findViewById(photo)));
    }

    @Test
    public void aRefusedPersonalMembershipShowsAKeptPhotoAfterANewOneIsPicked() throws Exception {
        MineFragment_V3 mine = mineTab();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String front = server.store.keepFile(Files.readAllBytes(photo("front.jpg").toPath()), "image/jpeg");
        Map<String, Object> member = new java.util.HashMap<>(Map.of("id", "62", "type", "个体工商户", "company_name", "Alice Hardware",
                "name", "Alice", "idcard_pic_front", front, "idcard_pic_back", "", "business_license_pic", "", "status", 2));
        server.store.table("mine.member").put(user.userid, member);
        FragmentActivity edit = editRefusedMembership(mine);
        View form = memberForm(edit, MemberPersonalFragment.class);
        // Only the front photo is seeded; the back and licence fields are empty strings.
        android.widget.ImageView kept = form.findViewById(R.id.iv_idcard_front);
        waitFor(() -> loaded(kept));
        click(form.findViewById(R.id.iv_licence_select));
        tap(topWindow(), edit.getString(R.string.select_gallery));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, picked(photo("licence.jpg")));
        idle();
        // After a new licence is picked, tapping the kept front photo must still show the server
        // copy of that photo, named by its kept file name, and not the picked file.
        click(kept);
        Intent shown = shadowOf(edit).getNextStartedActivity();
        assertEquals(com.veldador.sxyx.Activity.ImageShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(java.util.List.of("http://img.example/" + front), shown.getStringArrayListExtra("list"));
    }

    @Test
    public void payingWithoutThePasswordIsSwitchedOnWithThePayPassword() {
        MineFragment_V3 mine = mineTab();
        // need_password "1" means a password is asked for, so the pay-without-password switch
        // starts off.
        Map<String, Object> wallet = new java.util.HashMap<>(Map.of("uid", user.userid, "need_password", "1",
                "pay_password", HttpManager.md5("111111").toLowerCase()));
        server.store.table("kdb_wallet").put(user.userid, wallet);
        MineGrid.open(mine.getActivity(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_modify_passwd);
        Activity passwords = next(PassWordSettingActivity.class);
        com.veldador.sxyx.widget.SwitchButton free = passwords.findViewById(R.id.switch_notify);
        waitFor(() -> passwords.findViewById(R.id.layout_setNeedPassWord).getVisibility() == View.VISIBLE);
        assertFalse(free.isChecked());
        // a wrong pay password is refused: the switch stays as the server has it
        click(free);
        ((SixPasswordEditext) topWindow().findViewById(R.id.se_password)).getEditText().setText("222222");
        // Filling the six digits in the popup submits them. Once the answers arrive the server has
        // refused the wrong code, and the switch and need_password stay unchanged.
        allAnswered();
        assertFalse(free.isChecked());
        assertEquals("1", wallet.get("need_password"));
        // The right code, 111111, turns the switch on and sets need_password to "0" on the server.
        click(free);
        ((SixPasswordEditext) topWindow().findViewById(R.id.se_password)).getEditText().setText("111111");
        allAnswered();
        assertTrue(free.isChecked());
        assertEquals("0", wallet.get("need_password"));
    }
    /** Types into a field of a form page as a user does: the field is tapped (scrolled into the window) first. */
    private static void fill(View form, int id, String text) {
        android.widget.EditText field = form.findViewById(id);
        click(field);
        type(field, text);
    }

    /** What the picture picker hands back when the photo is chosen. */
    private static Intent picked(File photo) {
        // Builds the result the picture-selector library hands back: a list holding one LocalMedia
        // for the file, with its MIME type taken from the file name, under EXTRA_RESULT_MEDIA.
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> media = new java.util.ArrayList<>();
        media.add(new com.luck.picture.lib.entity.LocalMedia(photo.getAbsolutePath(), com.luck.picture.lib.config.PictureMimeType.fromFileName(photo.getName())));
        return new Intent().putExtra(com.luck.picture.lib.PictureSelectorActivity.EXTRA_RESULT_MEDIA, media);
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        MineFragment_V3 mine = mineTab();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(mine.getView().findViewById(R.id.tv_name));
        Activity info = next(PersonInformationActivity.class);
        // The head row opens a popup whose select_gallery option starts the picker, which is
        // answered with a photo.
        click(info, R.id.layout_user_head);
        tap(topWindow(), info.getString(R.string.select_gallery));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, picked(photo("photo.jpg")));
        // the system's crop screen writes its square in place and answers
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // After the pick the screen starts the system crop action for a result.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // An empty Intent is enough as the answer to the crop. The upload is then seen on the user
        // record, whose picture address changes.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> user.userheadPictureurl.startsWith("http://img.example/"));
        // the profile opened again shows the new avatar, loaded from the stand-in
        click(info, R.id.iv_back);
        click(mine.getView().findViewById(R.id.tv_name));
        Activity again = next(PersonInformationActivity.class);
        waitFor(() -> loaded(again.findViewById(R.id.iv_head)));
    }
    @Test
    public void aRefusedCertificationIsCorrectedAndSentAgain() {
        MineFragment_V3 mine = mineTab();
        // State 2 with detail text shows as 审核驳回 in the list, and the second row's state 1 shows
        // as 审核通过. The misspelt name is corrected below.
        Map<String, Object> refused = new java.util.HashMap<>(Map.of("supply_id", 91, "enterprise_name", "Acme Tradng", "enterprise_business_type", "五金",
                "enterprise_type", "贸易公司", "enterprise_business_license_url", "", "state", 2, "detail", "名称有误", "post_time", "2026-12-01 10:00:00"));
        server.store.table("mine.supply." + user.userid).put("91", refused);
        server.store.table("mine.supply." + user.userid).put("92", new java.util.HashMap<>(Map.of("supply_id", 92, "enterprise_name", "Acme Freight",
                "enterprise_business_type", "运输", "enterprise_type", "货运代理", "enterprise_business_license_url", "", "state", 1, "detail", "",
                "post_time", "2026-11-01 10:00:00")));
        MineGrid.open(mine.getActivity(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        click(choice, R.id.rl_ck_ts);
        Activity list = next(CorporateCertificationListActivity.class);
        View root = list.getWindow().getDecorView();
        // Both status texts are waited for, so the whole list has loaded before the refused row is
        // tapped by its name.
        waitFor(() -> find(root, "审核驳回") != null && find(root, "审核通过") != null);
        tap(root, "Acme Tradng");
        Activity form = next(CorporateCertificationActivity.class);
        // The refusal's detail text is shown in et_remark once the form has loaded the record.
        waitFor(() -> "名称有误".contentEquals(((TextView) form.findViewById(R.id.et_remark)).getText()));
        type(form, R.id.et_company, "Acme Trading");
        click(form, R.id.btn_save);
        waitFor(form::isFinishing);
        // The record is updated in place under its own key. The type is kept and state goes back
        // to 0.
        assertEquals("Acme Trading", refused.get("enterprise_name"));
        assertEquals("贸易公司", refused.get("enterprise_type"));
        assertEquals(0, refused.get("state"));
    }
}
