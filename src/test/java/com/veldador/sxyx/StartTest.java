/*
 * Drives the app from its launcher through the login screen to the main screen, using accounts
 * registered on the test server beforehand. Each test starts a screen, steps to the next one the
 * app opens, and checks what it shows, the toast it raises, and whether the app counts as logged
 * in.
 */
package com.veldador.sxyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.testing.AppTest;

import org.junit.Test;

/** The program's start: launcher, login, main screen (and the README's start command). */
public class StartTest extends AppTest {

    @Test
    public void registeredUserLogsInFromTheLauncherAndReachesMain() {
        // The account has to exist on the server before the login screen can accept it.
        registerUser("alice", "13800000001", "secret1");
        // loginFromLauncher returns the screen the login ends on, so the test can check which
        // activity that is.
        Activity main = loginFromLauncher("alice", "secret1");
        System.out.println(AppTest.describe(main));
        assertTrue(main instanceof MainActivity);
        assertEquals("alice", UserInfoCache.getInstance().getUserInfo().username);
        assertTrue(AppApplication.isLogin());
    }

    @Test
    public void savedLoginOpensMainFromTheLauncher() {
        registerUser("alice", "13800000001", "secret1");
        // The first login is stored by the app, so the second start from the launcher skips the
        // login screen.
        loginFromLauncher("alice", "secret1");
        Activity splash = launch(SplashActivity.class);
        System.out.println(AppTest.describe(splash));
        // No credentials are typed on this second start, so the splash screen alone decides to go
        // straight on to the main screen.
        assertTrue(next(MainActivity.class) instanceof MainActivity);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() {
        registerUser("alice", "13800000001", "secret1");
        // No earlier login exists in this test, so the splash screen hands over to the login
        // screen.
        launch(SplashActivity.class);
        Activity login = next(LoginActivity.class);
        System.out.println(AppTest.describe(login));
        type(login, R.id.et_login_username, "alice");
        type(login, R.id.et_login_password, "wrong");
        click(login, R.id.bt_login);
        // The toast text is the server's answer to the bad password, so the test waits until the
        // request has come back.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        // A refused login leaves the login screen open and the app not logged in.
        assertFalse(login.isFinishing());
        assertFalse(AppApplication.isLogin());
    }

    @Test
    public void emptyPasswordIsCheckedBeforeAnyRequest() {
        // No account is registered here, because the empty password must be refused on the device
        // before any request is sent.
        launch(SplashActivity.class);
        Activity login = next(LoginActivity.class);
        type(login, R.id.et_login_username, "alice");
        click(login, R.id.bt_login);
        // The toast is compared with the string resource rather than a literal, so the check
        // follows the app's own text.
        assertEquals(login.getString(R.string.login_input_password), lastToast());
    }
}
