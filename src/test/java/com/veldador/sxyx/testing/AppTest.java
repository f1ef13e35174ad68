package com.veldador.sxyx.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.AllRoutes;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The app under Robolectric against the server stand-in: a fresh server per test, screens started
 * the way the app starts them, waiting until the answers of the stand-in have reached the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AllRoutes.server();
        server.start();
        UserInfoCache.getInstance().setUserInfo(null);
    }

    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        server.shutdown();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user registered on the stand-in (as its register endpoint stores one). */
    protected Store.User registerUser(String account, String phone, String password) {
        return server.store.addUser(account, phone, "86", HttpManager.md5(password));
    }

    /** Starts an activity with an intent, as the system would, and keeps it to be torn down. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Starts the next activity the app asked the system for; fails when it is not of this type. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return launch(type, intent);
    }

    /** Runs the main looper until the condition holds (answers come from the server threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Logs in from the launcher through the login screen; returns the screen login opens. */
    protected Activity loginFromLauncher(String account, String password) {
        launch(SplashActivity.class);
        Activity login = next(com.veldador.sxyx.Activity.login.LoginActivity.class);
        type(login, com.veldador.sxyx.R.id.et_login_username, account);
        type(login, com.veldador.sxyx.R.id.et_login_password, password);
        click(login, com.veldador.sxyx.R.id.bt_login);
        waitFor(() -> login.isFinishing());
        return next(com.veldador.sxyx.Activity.MainActivity.class);
    }

    /** The activity's name and the texts shown on it. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        collectTexts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(" [").append(t).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), sb);
        }
    }
}
