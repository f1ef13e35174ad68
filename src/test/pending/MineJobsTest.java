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

import com.veldador.sxyx.Activity.AddressListActivity;
import com.veldador.sxyx.Activity.CorporateCertificationActivity;
import com.veldador.sxyx.Activity.NewAddressActivity;
import com.veldador.sxyx.Activity.EwxActivity;
import com.veldador.sxyx.Activity.login.ChangePasswordActivity;
import com.veldador.sxyx.Activity.mine.AboutMeActivity;
import com.veldador.sxyx.Activity.mine.CorporateCertificationListActivity;
import com.veldador.sxyx.Activity.mine.CorporateOrMemberActivity;
import com.veldador.sxyx.Activity.mine.KJDSHelpCenterActivity;
import com.veldador.sxyx.Activity.mine.LabelActivity;
import com.veldador.sxyx.Activity.mine.MemberActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MineRoutes;
import standin.server.Store;

/** The mine tab's jobs (J50-J68), each from the tab a logged-in user opens (a tall screen shows the whole grid). */
@Config(qualifiers = "h1500dp")
public class MineJobsTest extends AppTest {
    private Store.User user;

    /** Logs in from the launcher and returns the main screen's mine tab, its grid loaded. */
    private MineFragment_V3 mineTab() {
        user = registerUser("alice", "13800000001", "secret1");
        FragmentActivity main = (FragmentActivity) loginFromLauncher("alice", "secret1");
        MineFragment_V3 mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment_V3) mine = (MineFragment_V3) f;
        }
        assertNotNull(mine);
        MineFragment_V3 tab = mine;
        click(main, R.id.tab_mine);
        try {
            waitFor(() -> find(tab.getView(), "联系客服") != null);
        } catch (AssertionError e) {
            androidx.recyclerview.widget.RecyclerView rv = tab.getView().findViewById(R.id.rv_statistics);
            System.out.println("DEBUG " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " w " + rv.getWidth() + " h " + rv.getHeight() + " " + describe(main));
            throw e;
        }
        return tab;
    }

    /** The first visible view showing the text. */
    private static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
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
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void iconGridShowsTheChosenIconsAndSavesAnEdit() {
        MineFragment_V3 mine = mineTab();
        View root = mine.getView();
        System.out.println(describe(mine.getActivity()));
        assertNotNull(find(root, "商品管理"));
        assertEquals(null, find(root, "帮助中心"));
        tap(root, mine.getString(R.string.edit_module));
        tap(root, "帮助中心");
        tap(root, "商品管理");
        tap(root, "联系客服");
        assertEquals(mine.getString(R.string.non_edit_module), lastToast());
        tap(root, mine.getString(R.string.complete));
        Map<String, Map<String, Object>> saved = server.store.table("mine.icons." + user.userid);
        waitFor(() -> find(root, "帮助中心") != null && find(root, "商品管理") == null);
        assertEquals("1", saved.get("36").get("is_select"));
        assertEquals("0", saved.get("7").get("is_select"));
        assertEquals("1", saved.get("11").get("is_select"));
        tap(root, "帮助中心");
        System.out.println(describe(next(KJDSHelpCenterActivity.class)));
    }

    @Test
    public void personalInformationChangesTheNameAndWeChat() {
        MineFragment_V3 mine = mineTab();
        mine.getView().findViewById(R.id.tv_name).performClick();
        Activity info = next(PersonInformationActivity.class);
        waitFor(() -> describe(info).contains("13800000001"));
        System.out.println(describe(info));
        click(info, R.id.layout_modify_username);
        Activity name = next(ModifyUsernameActivity.class);
        click(name, R.id.bt_ok);
        assertEquals(name.getString(R.string.please_input_new_nickname), lastToast());
        type(name, R.id.et_username, "alice2");
        click(name, R.id.bt_ok);
        waitFor(() -> "alice2".equals(user.username));
        click(info, R.id.layout_modify_wechat);
        Activity wechat = next(ModifyJonActivity.class);
        type(wechat, R.id.ed_change, "alice_wx");
        click(wechat, R.id.tv_right);
        waitFor(wechat::isFinishing);
        assertEquals("alice_wx", user.wechat);
    }

    @Test
    public void bankCardIsAddedFromPersonalInformation() {
        MineFragment_V3 mine = mineTab();
        mine.getView().findViewById(R.id.tv_name).performClick();
        Activity info = next(PersonInformationActivity.class);
        click(info, R.id.layout_modify_bank);
        Activity cards = next(BankCardActivity.class);
        waitFor(() -> ((ViewGroup) cards.findViewById(R.id.rv_bankcard)).getChildCount() > 0);
        View add = ((ViewGroup) cards.findViewById(R.id.rv_bankcard)).getChildAt(0);
        add.performClick();
        Activity form = next(AddBankActivity.class);
        type(form, R.id.et_account_name, "Alice");
        click(form, R.id.tv_right);
        assertEquals("请填写银行卡号", lastToast());
        type(form, R.id.et_card_number, "6222 0212 3456 7890");
        click(form, R.id.tv_right);
        waitFor(form::isFinishing);
        Map<String, Object> card = server.store.table("mine.bank." + user.userid).values().iterator().next();
        assertEquals("6222021234567890", card.get("cardnumber"));
        assertEquals("Alice", card.get("accountname"));
    }

    @Test
    public void settingsChangeTheLoginPassword() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_modify_passwd);
        Activity passwords = next(PassWordSettingActivity.class);
        click(passwords, R.id.layout_motifyloginPassword);
        Activity modify = next(ModifyPasswdActivity.class);
        type(modify, R.id.et_passwd, "secret1");
        type(modify, R.id.et_passwd_confirm, "short");
        click(modify, R.id.bt_ok);
        assertEquals(modify.getString(R.string.passwd_limit_tip), lastToast());
        type(modify, R.id.et_passwd, "wrong11");
        type(modify, R.id.et_passwd_confirm, "secret2");
        click(modify, R.id.bt_ok);
        waitFor(() -> "原密码错误".equals(lastToast()));
        type(modify, R.id.et_passwd, "secret1");
        click(modify, R.id.bt_ok);
        waitFor(() -> server.store.checkPassword(user, HttpManager.md5("secret2")));
    }

    @Test
    public void settingsVersionCheckDownloadsTheNewPackage() throws Exception {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "设置");
        FragmentActivity settings = (FragmentActivity) next(SettingActivity.class);
        click(settings, R.id.layout_version);
        waitFor(() -> "暂无更新".equals(lastToast()));
        byte[] apk = "PK-new-version".getBytes("UTF-8");
        MineRoutes.publishApp(server.store, app().getPackageName(), 999, "1", "修复问题", apk);
        click(settings, R.id.layout_version);
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("upgrade") != null);
        UpgradeFragment upgrade = (UpgradeFragment) settings.getSupportFragmentManager().findFragmentByTag("upgrade");
        View dialog = upgrade.getDialog().getWindow().getDecorView();
        System.out.println(describe(settings) + " / " + find(dialog, "修复问题").getText());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        while (!UpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildIntentService(UpdateService.class, download).create().handleIntent();
        File file = new File(download.getStringExtra("file_name"));
        assertTrue(file.exists());
        assertEquals("PK-new-version", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void customerServiceListsTheContacts() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "联系客服");
        Activity service = next(CustomerServiceActivity.class);
        waitFor(() -> describe(service).contains("4000-000-000") && describe(service).contains("service01"));
    }

    @Test
    public void walletShowsTheBalanceAndTheFundLog() {
        MineFragment_V3 mine = mineTab();
        MineRoutes.move(server.store, user, 100, "充值");
        assertFalse(MineRoutes.move(server.store, user, -500, "付款"));
        MineRoutes.move(server.store, user, -30, "付款");
        mine.onResume();
        mine.getView().findViewById(R.id.ll_wallet).performClick();
        Activity wallet = next(MyDetailActivity.class);
        waitFor(() -> describe(wallet).contains("充值") && describe(wallet).contains("-30.00"));
        System.out.println(describe(wallet));
    }

    @Test
    public void receiveMoneyCodeTurnsPaidWhenPaid() {
        MineFragment_V3 mine = mineTab();
        mine.getView().findViewById(R.id.ewm).performClick();
        Activity ewm = next(EwxActivity.class);
        Map<String, Map<String, Object>> codes = server.store.table("pos.codes");
        waitFor(() -> codes.size() == 2);
        later(1);
        waitFor(() -> true);
        assertEquals(View.GONE, ewm.findViewById(R.id.SUCCESS).getVisibility());
        for (Map<String, Object> code : codes.values()) code.put("payed", "1");
        long end = System.currentTimeMillis() + 15000;
        while (ewm.findViewById(R.id.SUCCESS).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            later(1);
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

    private void typeCode(Activity a, int id, String code) {
        ((SixPasswordEditext) a.findViewById(id)).getEditText().setText(code);
    }

    @Test
    public void settingsSetAndChangeThePayPassword() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_modify_passwd);
        Activity passwords = next(PassWordSettingActivity.class);
        waitFor(() -> passwords.findViewById(R.id.layout_setpassword).getVisibility() == View.VISIBLE);
        click(passwords, R.id.layout_setpassword);
        Activity set = next(ChangePasswordActivity.class);
        typeCode(set, R.id.ed_password, "123456");
        typeCode(set, R.id.ed_repassword, "123457");
        click(set, R.id.btn_sure);
        assertEquals(set.getString(R.string.inconsistent_passwords), lastToast());
        typeCode(set, R.id.ed_repassword, "123456");
        click(set, R.id.btn_sure);
        waitFor(set::isFinishing);
        Map<String, Object> wallet = server.store.table("kdb_wallet").get(user.userid);
        assertEquals(HttpManager.md5("123456").toLowerCase(), wallet.get("pay_password"));
        click(passwords, R.id.layout_modifypassword);
        Activity change = next(ChangePasswordActivity.class);
        typeCode(change, R.id.ed_password, "000000");
        typeCode(change, R.id.ed_repassword, "654321");
        click(change, R.id.btn_sure);
        waitFor(() -> "原支付密码错误".equals(lastToast()));
        typeCode(change, R.id.ed_password, "123456");
        click(change, R.id.btn_sure);
        waitFor(change::isFinishing);
        assertEquals(HttpManager.md5("654321").toLowerCase(), wallet.get("pay_password"));
    }

    @Test
    public void settingsSaveTheChosenLabels() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_label);
        Activity labels = next(LabelActivity.class);
        waitFor(() -> find(labels.getWindow().getDecorView(), "纺织") != null);
        tap(labels.getWindow().getDecorView(), "纺织");
        tap(labels.getWindow().getDecorView(), "钢材");
        click(labels, R.id.btn_ok);
        waitFor(labels::isFinishing);
        Map<String, Map<String, Object>> chosen = server.store.table("mine.interest." + user.userid);
        assertEquals(1, chosen.get("102").get("is_select"));
        assertEquals(1, chosen.get("202").get("is_select"));
        assertEquals(null, chosen.get("101"));
    }

    @Test
    public void settingsOpenTheAboutPage() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "设置");
        Activity settings = next(SettingActivity.class);
        click(settings, R.id.layout_about);
        Activity about = next(AboutMeActivity.class);
        System.out.println(describe(about));
    }

    @Test
    public void enterpriseCertificationIsSubmittedForReview() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        click(choice, R.id.rl_ck_ts);
        Activity list = next(CorporateCertificationListActivity.class);
        click(list, R.id.tv_right);
        Activity form = next(CorporateCertificationActivity.class);
        click(form, R.id.btn_save);
        waitFor(() -> "请填写完整企业信息".equals(lastToast()));
        type(form, R.id.et_company, "Acme Trading");
        type(form, R.id.et_business, "五金");
        click(form, R.id.btn_save);
        waitFor(() -> "请选择企业类型".equals(lastToast()));
        assertTrue(server.store.table("mine.supply." + user.userid).isEmpty());
        click(form, R.id.tv_type);
        waitFor(() -> find(topWindow(), "货运代理") != null);
        tap(topWindow(), "货运代理");
        click(form, R.id.btn_save);
        waitFor(form::isFinishing);
        Map<String, Object> sent = server.store.table("mine.supply." + user.userid).values().iterator().next();
        assertEquals("Acme Trading", sent.get("enterprise_name"));
        assertEquals("货运代理", sent.get("enterprise_type"));
        assertEquals(0, sent.get("state"));
        click(list, R.id.iv_back);
        click(choice, R.id.rl_ck_ts);
        Activity again = next(CorporateCertificationListActivity.class);
        waitFor(() -> describe(again).contains("Acme Trading") && describe(again).contains("待审核"));
    }

    /** The view of the window opened last (a popup over the screen). */
    @SuppressWarnings("unchecked")
    private static View topWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object g = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<View> all = (java.util.List<View>) views.get(g);
            return all.get(all.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void goldMembershipApplicationChecksItsFields() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "企业认证");
        Activity choice = next(CorporateOrMemberActivity.class);
        click(choice, R.id.rl_sc_dd);
        FragmentActivity apply = (FragmentActivity) next(MemberActivity.class);
        System.out.println(describe(apply));
        apply.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("请填写个体工商户名称", lastToast());
        assertTrue(server.store.table("mine.member").isEmpty());
    }

    @Test
    public void settingsAddAShippingAddress() {
        MineFragment_V3 mine = mineTab();
        tap(mine.getView(), "设置");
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

    private void slip(String number, String state, long daysAgo) {
        String id = server.store.nextId();
        server.store.table("mine.payments").put(id, new java.util.HashMap<>(java.util.Map.of("id", id, "ucenterid", user.ucenterid, "yw_number", number,
                "yw_state", state, "money", "120.00", "mtype", "1", "launch", System.currentTimeMillis() / 1000 - daysAgo * 86400)));
    }

    @Test
    public void paymentSlipsAreListedByStateAndVoided() {
        MineFragment_V3 mine = mineTab();
        slip("FK001", "1", 1);
        slip("FK002", "0", 2);
        slip("FK003", "0", 400);
        mine.getView().findViewById(R.id.ll_funds).performClick();
        Activity slips = next(ExchangeActivity.class);
        View root = slips.getWindow().getDecorView();
        waitFor(() -> find(root, "FK001") != null && find(root, "FK002") != null);
        System.out.println(describe(slips));
        assertEquals(null, find(root, "FK003"));
        View row = find(root, "FK002");
        while (row.findViewById(R.id.tv_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> server.store.table("mine.payments").size() == 2);
        waitFor(() -> find(root, "FK002") == null);
    }
}
