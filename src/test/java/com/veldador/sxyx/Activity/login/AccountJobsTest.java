package com.veldador.sxyx.Activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.mine.SettingActivity;
import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.Activity.mine.UnbindActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.testing.AppTest;
import com.veldador.sxyx.testing.MineGrid;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.widget.SecurityCodeView;
import com.veldador.sxyx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.AllRoutes;
import standin.server.StandInServer;
import standin.server.Store;

/** SMS login, WeChat/QQ login and binding, register, reset password, agreement, log out, unbind. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String PHONE = "13812345678";
    /**
     * Users seeded straight into the store get HttpManager.md5 of this password, while the screens
     * are typed the plain text.
     */
    private static final String PASSWD = "secret1";

    private StandInServer server;
    private Store store;

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with an empty store, so users, codes and bindings never
        // carry over.
        server = AllRoutes.server();
        server.start();
        store = server.store;
        // The cached user lives in a process-wide instance. Clearing it makes every test start
        // logged out.
        UserInfoCache.getInstance().setUserInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        // Tests set this property to answer the QQ sign-in. With it absent the sign-in is
        // cancelled, as qqLogin_cancelledOrBadPhone_staysPut relies on, so it must not leak into
        // the next test.
        System.clearProperty("standin.qq.openid");
        server.shutdown();
    }

    @Test
    public void smsCodeLogin_opensMainWithTheUser() {
        store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        LoginActivity login = launch();
        type(login, R.id.et_login_phone, PHONE);
        click(login, R.id.bt_get_login_code);
        // The code request goes out asynchronously; the test waits until the store has recorded a
        // code for the phone.
        await(() -> store.lastSmsCode(PHONE) != null);
        type(login, R.id.et_login_code, store.lastSmsCode(PHONE));
        click(login, R.id.bt_code_login);
        started(MainActivity.class);
        assertEquals(PHONE, UserInfoCache.getInstance().getUserInfo().userphone);
        // the login is kept: the next start from the launcher goes to the main screen
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(MainActivity.class);
    }

    @Test
    public void smsCodeLogin_emptyCodeOrWrongCode() {
        store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        LoginActivity login = launch();
        type(login, R.id.et_login_phone, PHONE);
        click(login, R.id.bt_code_login);
        // An empty code is rejected on the device with an immediate toast, so no waiting is
        // needed.
        assertEquals(login.getString(R.string.please_input_vercode), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_code, "0000");
        click(login, R.id.bt_code_login);
        // A wrong code is rejected by the server, so its toast arrives later and is awaited.
        awaitToast("验证码错误");
        assertNull(UserInfoCache.getInstance().getUserInfo());
    }

    @Test
    public void qqLogin_newPhone_bindsAndLogsIn() {
        System.setProperty("standin.qq.openid", "qq-openid-1");
        LoginActivity login = launch();
        click(login, R.id.tv_qq_login);
        GetVerCodeActivity getCode = next(GetVerCodeActivity.class);
        // The QQ openid is carried forward in the intent to the phone step.
        assertEquals("qq-openid-1", getCode.getIntent().getStringExtra("openid"));
        type(getCode, R.id.et_phone_number, PHONE);
        click(getCode, R.id.bt_get_code);
        answerImageCode(PHONE);
        EntryRegCodeActivity entry = next(EntryRegCodeActivity.class);
        enterSmsCode(entry, PHONE);
        BindActivity bind = next(BindActivity.class);
        type(bind, R.id.et_password, PASSWD);
        click(bind, R.id.bt_confirm);
        SetNicknameActivity nickname = next(SetNicknameActivity.class);
        type(nickname, R.id.et_nickname, "QQ Bob");
        click(nickname, R.id.bt_ok);
        started(MainActivity.class);
        Store.User user = store.userByOpenid("qq-openid-1");
        assertEquals(PHONE, user.userphone);
        assertEquals("QQ Bob", user.username);
        // With only QQ bound the stored flag string is "01". After QQ is unbound with only WeChat
        // left, unbind_fromSettings_removesTheQqLogin expects "10".
        assertEquals("01", user.authorizeStr);
        assertEquals("qq-openid-1", Preferences.getQQopenid());
    }

    @Test
    public void qqLogin_phoneWithAccount_isBoundAtOnce() {
        store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        System.setProperty("standin.qq.openid", "qq-openid-2");
        LoginActivity login = launch();
        click(login, R.id.tv_qq_login);
        GetVerCodeActivity getCode = next(GetVerCodeActivity.class);
        type(getCode, R.id.et_phone_number, PHONE);
        click(getCode, R.id.bt_get_code);
        answerImageCode(PHONE);
        EntryRegCodeActivity entry = next(EntryRegCodeActivity.class);
        enterSmsCode(entry, PHONE);
        // The phone already has an account, so the bind, password and nickname screens are
        // skipped. The openid is attached to alice and she is logged in.
        started(MainActivity.class);
        assertEquals("alice", UserInfoCache.getInstance().getUserInfo().username);
        assertEquals("qq-openid-2", store.userByPhone(PHONE).qq_openid);
    }

    @Test
    public void qqLogin_boundOpenid_logsInWithoutPhone() {
        Store.User alice = store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        // Platform "1" is the QQ binding here, and "0" is WeChat, as in
        // unbind_fromSettings_removesTheQqLogin.
        store.bindOpenid(alice, "1", "qq-openid-3");
        System.setProperty("standin.qq.openid", "qq-openid-3");
        LoginActivity login = launch();
        click(login, R.id.tv_qq_login);
        // A known openid logs in straight away, with no phone step.
        started(MainActivity.class);
        assertEquals("alice", UserInfoCache.getInstance().getUserInfo().username);
    }

    @Test
    public void qqLogin_cancelledOrBadPhone_staysPut() {
        LoginActivity login = launch();
        click(login, R.id.tv_qq_login);  // no QQ user chosen: the sign-in is cancelled
        // The cancelled sign-in starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.setProperty("standin.qq.openid", "qq-openid-4");
        click(login, R.id.tv_qq_login);
        GetVerCodeActivity getCode = next(GetVerCodeActivity.class);
        click(getCode, R.id.bt_get_code);
        assertEquals(getCode.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        // Five digits fail the phone format check after the empty-phone case.
        type(getCode, R.id.et_phone_number, "12345");
        click(getCode, R.id.bt_get_code);
        assertEquals(getCode.getString(R.string.phone_format_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLogin_newOpenid_goesOnToBindAPhone() {
        // Installs a package named like WeChat so the app finds it present and hands the sign-in
        // to it, instead of showing the dialog checked in wechatLogin_withoutWechat_saysSo.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        LoginActivity login = launch();
        click(login, R.id.tv_wechat_login);
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // WeChat answers the sign-in with a code, through the SDK's channel to the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "dave";
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // WXEntryActivity receives the bundle and starts the phone step, so it must be brought up
        // before GetVerCodeActivity can be taken.
        next(WXEntryActivity.class);
        GetVerCodeActivity getCode = next(GetVerCodeActivity.class);
        assertEquals("wx-dave", getCode.getIntent().getStringExtra("openid"));
        assertEquals("0", getCode.getIntent().getStringExtra("platform"));
        assertEquals("file:///wechat/wx-dave.png", getCode.getIntent().getStringExtra("headimage"));
    }

    @Test
    public void wechatLogin_withoutWechat_saysSo() {
        LoginActivity login = launch();
        click(login, R.id.tv_wechat_login);
        // Without the package only a dialog appears and no activity is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void register_thenLogInWithTheNewAccount() {
        LoginActivity login = launch();
        click(login, R.id.tv_register);
        RegsterActivity reg = next(RegsterActivity.class);
        type(reg, R.id.et_phone_number, PHONE);
        click(reg, R.id.bt_get_code);
        answerImageCode(PHONE);
        EntryRegCodeActivity entry = next(EntryRegCodeActivity.class);
        enterSmsCode(entry, PHONE);
        SetPasswdActivity setPasswd = next(SetPasswdActivity.class);
        // The suggested username is "KH" plus the phone, e.g. KH13812345678.
        assertEquals("KH" + PHONE, text(setPasswd, R.id.et_user_name));
        type(setPasswd, R.id.et_password, PASSWD);
        click(setPasswd, R.id.bt_confirm);
        SetNicknameActivity nickname = next(SetNicknameActivity.class);
        type(nickname, R.id.et_nickname, "carol");
        click(nickname, R.id.bt_ok);
        // Registration ends back on the login screen, not the main one, so the new account is then
        // used for a password login.
        LoginActivity again = next(LoginActivity.class);
        assertEquals("carol", store.userByPhone(PHONE).username);
        type(again, R.id.et_login_username, "carol");
        type(again, R.id.et_login_password, PASSWD);
        click(again, R.id.bt_login);
        started(MainActivity.class);
    }

    @Test
    public void register_shortPasswordOrWrongImageCode() {
        click(launch(), R.id.tv_register);
        RegsterActivity reg = next(RegsterActivity.class);
        click(reg, R.id.bt_get_code);
        assertEquals(reg.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_phone_number, PHONE);
        click(reg, R.id.bt_get_code);
        // A wrong image code is answered with "x".
        Dialog dialog = awaitImageCode();
        AppTest.type(dialog.findViewById(R.id.et_number), "x");
        AppTest.click(dialog.findViewById(R.id.sure));
        // A fixed wait is used here instead of await, because success means nothing happens: no
        // SMS code recorded and no screen started.
        idleFor(300);
        assertNull(store.lastSmsCode(PHONE));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Opens the password screen directly with the phone extra, skipping the code steps, to
        // check the length rule.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswdActivity.class).putExtra("phone", PHONE);
        SetPasswdActivity setPasswd = Robolectric.buildActivity(SetPasswdActivity.class, intent).setup().get();
        // Five characters are refused with the passwd_limit_tip toast.
        type(setPasswd, R.id.et_password, "12345");
        click(setPasswd, R.id.bt_confirm);
        assertEquals(setPasswd.getString(R.string.passwd_limit_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetPassword_resetsIt() {
        store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        LoginActivity login = launch();
        click(login, R.id.tv_forget_passwd);
        ForgetPasswdActivity forget = next(ForgetPasswdActivity.class);
        type(forget, R.id.et_phone_number, PHONE);
        click(forget, R.id.bt_huoqu_regcode);
        answerImageCode(PHONE);
        // Unlike registration, the reset flow takes the SMS code on the same screen instead of
        // opening EntryRegCodeActivity.
        await(() -> store.lastSmsCode(PHONE) != null);
        type(forget, R.id.et_reg_code, store.lastSmsCode(PHONE));
        click(forget, R.id.bt_next);
        UpdatePasswdActivity update = next(UpdatePasswdActivity.class);
        type(update, R.id.et_new_pwd, "newpass");
        click(update, R.id.bt_finish);
        LoginActivity again = next(LoginActivity.class);
        type(again, R.id.et_login_username, "alice");
        type(again, R.id.et_login_password, "newpass");
        click(again, R.id.bt_login);
        started(MainActivity.class);
    }

    @Test
    public void forgetPassword_emptyOrWrongCode() {
        store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        click(launch(), R.id.tv_forget_passwd);
        ForgetPasswdActivity forget = next(ForgetPasswdActivity.class);
        type(forget, R.id.et_phone_number, PHONE);
        click(forget, R.id.bt_next);
        assertEquals(forget.getString(R.string.please_input_vercode), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_reg_code, "9999");
        click(forget, R.id.bt_next);
        awaitToast("验证码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNumberAbroadGetsCodesToRegisterAndToResetThePassword() {
        // Both numbers use +1. The Canadian one is seeded so the reset finds an account, and the
        // US one is new, for registration.
        String us = "2025550123", ca = "4165550123";
        store.addUser("dora", ca, "+1", HttpManager.md5(PASSWD));
        LoginActivity login = launch();
        click(login, R.id.tv_register);
        RegsterActivity reg = next(RegsterActivity.class);
        click(reg, R.id.tv_phone_code);
        // The country picker's answer sets the area code used for the following code request.
        pickCountry(reg, "美国", "+1");
        type(reg, R.id.et_phone_number, us);
        click(reg, R.id.bt_get_code);
        answerImageCode(us);
        EntryRegCodeActivity entry = next(EntryRegCodeActivity.class);
        // The chosen area code travels on to the code entry screen.
        assertEquals("+1", entry.getIntent().getStringExtra("area_code"));
        assertNotNull(store.lastSmsCode(us));

        // Reuses the first login screen; its views still start the reset flow.
        click(login, R.id.tv_forget_passwd);
        ForgetPasswdActivity forget = next(ForgetPasswdActivity.class);
        click(forget, R.id.tv_phone_code);
        pickCountry(forget, "加拿大", "+1");
        type(forget, R.id.et_phone_number, ca);
        click(forget, R.id.bt_huoqu_regcode);
        answerImageCode(ca);
        // Test passes once a code is recorded for the Canadian number under the +1 area code.
        await(() -> store.lastSmsCode(ca) != null);
    }

    @Test
    public void agreement_isShownFromRegistration() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswdActivity.class).putExtra("phone", PHONE);
        SetPasswdActivity setPasswd = Robolectric.buildActivity(SetPasswdActivity.class, intent).setup().get();
        click(setPasswd, R.id.tv_Agreement);
        AgreementActivity agreement = next(AgreementActivity.class);
        assertEquals(agreement.getString(R.string.service_agreement), text(agreement, R.id.tv_title));
        assertTrue(text(agreement, R.id.tv_agreement).contains("服务协议"));
        click(agreement, R.id.iv_back);
        // The back arrow finishes the agreement screen.
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void logout_fromSettings_forgetsTheUser() {
        loginAs(store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD)));
        assertTrue(AppApplication.isLogin());
        SettingActivity settings = settings();
        click(settings, R.id.tv_logout);
        confirm();
        Intent login = started(LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK replaces the whole task, so no logged-in screen stays beneath
        // the login screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserInfoCache.getInstance().getUserInfo());
        assertFalse(AppApplication.isLogin());
    }

    @Test
    public void deregister_cancelKeepsTheUser_confirmLogsOut() {
        loginAs(store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD)));
        SettingActivity settings = settings();
        click(settings, R.id.layout_zhuxiao);
        // Cancelling the deregistration dialog keeps the user logged in.
        AppTest.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(AppApplication.isLogin());
        click(settings, R.id.layout_zhuxiao);
        // Confirming deregistration logs out and returns to the login screen.
        confirm();
        started(LoginActivity.class);
        assertFalse(AppApplication.isLogin());
    }

    @Test
    public void unbind_fromSettings_removesTheQqLogin() {
        Store.User alice = store.addUser("alice", PHONE, "+86", HttpManager.md5(PASSWD));
        store.bindOpenid(alice, "0", "wx-alice");
        // Both platforms are bound, so the unbind screen shows both rows.
        store.bindOpenid(alice, "1", "qq-alice");
        LoginResponse.UserInfo me = loginAs(alice);
        SettingActivity settings = settings();
        click(settings, R.id.layout_unbind);
        UnbindActivity unbind = next(UnbindActivity.class);
        assertEquals(View.VISIBLE, unbind.findViewById(R.id.layout_qq).getVisibility());
        click(unbind, R.id.layout_qq);
        confirm();
        // The QQ row hides only after the server has answered the unbind.
        await(() -> unbind.findViewById(R.id.layout_qq).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, unbind.findViewById(R.id.layout_wechat).getVisibility());
        assertNull(store.userByPhone(PHONE).qq_openid);
        // me is the object that was cached, and it is updated in place to "10", with only WeChat
        // left.
        assertEquals("10", me.authorizeStr);
    }

    // ---- helpers ----

    /** The user as the app keeps it after a password login. */
    private LoginResponse.UserInfo loginAs(Store.User user) {
        // Gives the user a server token. The store record is then serialized with the server's
        // Gson and read back with the app's, yielding the UserInfo a password login would cache.
        store.issueToken(user);
        LoginResponse.UserInfo me = HttpManager.getInstance().gson.fromJson(server.gson.toJson(user), LoginResponse.UserInfo.class);
        UserInfoCache.getInstance().setUserInfo(me);
        // The account and password are saved as a password login leaves them.
        Preferences.saveUserAccount(user.username);
        Preferences.savePasswd(PASSWD);
        return me;
    }

    private static void confirm() {
        // Taps the positive button of the latest dialog; the caller must have just opened an
        // AlertDialog.
        AppTest.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Starts the app as the launcher does; with no saved login it goes to LoginActivity. */
    private LoginActivity launch() {
        // setup runs the splash screen's lifecycle, which starts the next screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    /** The settings screen as the logged-in user opens it: the main screen's mine grid, then 设置. */
    private SettingActivity settings() {
        // Opens the main screen and taps the 设置 tile in its mine grid.
        MineGrid.open(Robolectric.buildActivity(MainActivity.class).setup().get(), "设置");
        SettingActivity settings = next(SettingActivity.class);
        // the main screen's tabs have had their answers (one read after logging out would find no user)
        okhttp3.Dispatcher calls = HttpManager.getInstance().mOkHttpClient.dispatcher();
        // Waits until OkHttp has no running or queued calls and the main looper is idle.
        await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        return settings;
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    private <T extends Activity> T next(Class<T> cls) {
        // Built from the exact started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Waits for the next activity the app starts and checks its class. */
    private Intent started(Class<? extends Activity> cls) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent. getNextStartedActivity removes
        // each intent it returns, so successive calls take started screens in order.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails the test when the app started a different screen.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Answers the country code picker the screen opened, as a tap on the country's row does. */
    private void pickCountry(Activity screen, String name, String code) {
        Intent picker = started(SelectPhoneCodeActivity.class);
        // Delivers the picked country as the picker's result to the screen that opened it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("area_name", name).putExtra("area_code", code));
    }

    /** Types the image code the server drew into the dialog the screen showed. */
    private void answerImageCode(String phone) {
        Dialog dialog = awaitImageCode();
        // The store keeps the last image code drawn for the phone; null means none was issued.
        String code = store.lastImageCode(phone);
        assertNotNull(code);
        AppTest.type(dialog.findViewById(R.id.et_number), code);
        AppTest.click(dialog.findViewById(R.id.sure));
    }

    private Dialog awaitImageCode() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The image is set only once the server's code image has loaded, so the code exists in the
        // store by the time answerImageCode reads it.
        await(() -> ((ImageView) dialog.findViewById(R.id.iv_number)).getDrawable() != null);
        return dialog;
    }

    private void enterSmsCode(EntryRegCodeActivity entry, String phone) {
        // The code is set into the SecurityCodeView's inner edit text and no button is tapped. The
        // tests then expect the next screen from the text change alone.
        await(() -> store.lastSmsCode(phone) != null);
        ((SecurityCodeView) entry.findViewById(R.id.scv_edittext)).getEditText().setText(store.lastSmsCode(phone));
    }

    private void awaitToast(String text) {
        // Toasts from server answers arrive late, so the latest toast text is polled until it
        // matches.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        AppTest.type(a.findViewById(id), text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        AppTest.click(a.findViewById(id));
    }

    private static void idleFor(long millis) {
        // Runs the main looper for a fixed wall-clock time whatever happens, for checks that
        // something does not happen.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void await(BooleanSupplier condition) {
        // Ten-second deadline. The condition is tested after each idle, so a condition met on the
        // last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep();
        }
    }

    private static void sleep() {
        try {
            // The 20 ms pause lets the server and network threads progress between polls.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }
}
