package com.veldador.sxyx.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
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
    /** Every activity created during the test (by the harness, the test or the app) with its last lifecycle step. */
    private final Map<Activity, String> activities = new LinkedHashMap<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { activities.put(a, "created"); }
        @Override public void onActivityStarted(Activity a) { activities.put(a, "started"); }
        @Override public void onActivityResumed(Activity a) { activities.put(a, "resumed"); }
        @Override public void onActivityPaused(Activity a) { activities.put(a, "started"); }
        @Override public void onActivityStopped(Activity a) { activities.put(a, "created"); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { activities.put(a, "destroyed"); }
    };

    @Before
    public void startServer() throws Exception {
        app().registerActivityLifecycleCallbacks(tracker);
        // also after a test class that does not use this harness
        cancelRequests();
        resetStatics();
        server = AllRoutes.server();
        server.start();
    }

    /**
     * Leaves the process as a fresh one would start: every activity still alive is destroyed (so its
     * fragments and EventBus registrations go), requests still on the way are cancelled, and what the
     * app keeps in statics between logins is cleared.
     */
    @After
    public void stopServer() throws Exception {
        try {
            destroyActivities();
            cancelRequests();
        } finally {
            server.shutdown();
            resetStatics();
        }
    }

    /** Destroys the activities not yet destroyed, newest first, through their controller where the harness has one. */
    private void destroyActivities() {
        Map<Activity, ActivityController<?>> byActivity = new HashMap<>();
        for (ActivityController<?> c : controllers) byActivity.put(c.get(), c);
        List<Activity> open = new ArrayList<>(activities.keySet());
        Collections.reverse(open);
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        for (Activity a : open) {
            ActivityController<?> c = byActivity.get(a);
            if (c != null && !"destroyed".equals(activities.get(a))) {
                try {
                    c.close();
                } catch (RuntimeException ignored) {
                    // the steps left are taken below
                }
            }
            step(a, "resumed", () -> instrumentation.callActivityOnPause(a));
            step(a, "started", () -> instrumentation.callActivityOnStop(a));
            step(a, "created", () -> instrumentation.callActivityOnDestroy(a));
        }
        app().unregisterActivityLifecycleCallbacks(tracker);
    }

    private void step(Activity a, String state, Runnable r) {
        if (!state.equals(activities.get(a))) return;
        try {
            r.run();
        } catch (RuntimeException e) {
            activities.put(a, "destroyed"); // the activity failed its own step; nothing more to do with it
        }
    }

    /** Cancels the app's requests still on the way, and waits a little for their threads to end. */
    private void cancelRequests() throws InterruptedException {
        okhttp3.OkHttpClient client = HttpManager.getInstance().mOkHttpClient;
        client.dispatcher().cancelAll();
        long end = System.currentTimeMillis() + 2000;
        while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        client.connectionPool().evictAll();
    }

    /** The statics the app fills in while a user is logged in, back to what a fresh process starts with. */
    private static void resetStatics() {
        UserInfoCache.getInstance().setUserInfo(null);
        UserInfoCache.getInstance().setClassifyInfoList(null);
        for (String owner : new String[] {"com.veldador.kjds.activity.KJDSHomeAct", "com.veldador.sxyx.cgb.CGBHomeAct"}) {
            for (String f : new String[] {"from_ucenterid", "userToken", "username", "userphone", "userHeadUrl", "configBean"}) setStatic(owner, f, null);
            setStatic(owner, "haveDefAddress", false);
            setStatic(owner, "cardSize", 0);
        }
        setStatic("com.veldador.sxyx.Activity.JFen.JiFenShopActivity", "JifenNumber", "0");
        setStatic("com.veldador.sxyx.Activity.JFen.GoodsDetailsActivity", "haveDefAddress", false);
        setStatic("com.veldador.sxyx.Activity.mine.MemberActivity", "position", 0);
        setStatic("com.veldador.sxyx.Activity.MainActivity", "viewPager", null);
        setStatic("com.veldador.sxyx.fragm.RecommendFragment_V1", "vp_recommend", null);
        setStatic("com.veldador.sxyx.fragm.RecommendFragment_V1", "tablayout", null);
        // the classification cache's language mark; the shared double-tap guard (a tap of the next test
        // within 800 ms of simulated time after the last one of this test would be dropped); the voice player
        setStatic("com.veldador.sxyx.Activity.PublishActivity", "pre", false);
        setStatic("com.veldador.kjds.utils.UIHelper", "lastClickTime", 0L);
        setStatic("com.veldador.sxyx.Untils.CoollectVoicePlayClickListener", "isPlaying", false);
        setStatic("com.veldador.sxyx.Untils.CoollectVoicePlayClickListener", "currentPlayListener", null);
        try {
            // the photo picker's selection lives in its singleton
            Object picker = Class.forName("com.lzy.imagepicker.ImagePicker").getMethod("getInstance").invoke(null);
            picker.getClass().getMethod("clearSelectedImages").invoke(picker);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // not in the build
        }
        // a fresh process has an empty event bus (no subscriber left from a screen, service or dialog)
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        // nor pictures Glide keeps in memory or on disk (each fresh stand-in hands out the same file names)
        com.bumptech.glide.Glide.tearDown();
        // nor file provider roots resolved against an earlier test's data folder
        setStatic("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
        setStatic("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
    }

    /** Sets a static field of a class of the build; a class or field not in the build is skipped. */
    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // not in the build
        }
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

    /**
     * Runs the main looper until the condition holds (answers come from the server threads). The
     * looper's clock moves on with the waiting, so frames (layout of what an answer changed) come too.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000; // room for a loaded machine
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper until no request of the app is on the way and what their answers posted
     * has run (a screen that loads one list twice has then shown its last answer).
     */
    protected void allAnswered() {
        okhttp3.Dispatcher d = HttpManager.getInstance().mOkHttpClient.dispatcher();
        waitFor(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the stand-in as another client of it would (names and values in turn); returns the reply. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> post(String url, String... kv) throws java.io.IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        okhttp3.OkHttpClient client = HttpManager.withServerSetting(new okhttp3.OkHttpClient.Builder()).build();
        try (okhttp3.Response r = client.newCall(new okhttp3.Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new com.google.gson.Gson().fromJson(r.body().string(), Map.class);
        }
    }

    /** A small picture in the app's cache, as a gallery or camera hands one over. */
    protected java.io.File photo(String name) throws java.io.IOException {
        java.io.File f = new java.io.File(app().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * True once the view shows the picture Glide fetched for it from an address (the server's): the
     * request Glide keeps on the view has completed for an http address, and its picture is the one
     * shown. A placeholder, an error picture, a file, or a picture of the app's own (cropped or not) is not.
     */
    protected static boolean loaded(ImageView v) {
        if (!(v.getTag() instanceof com.bumptech.glide.request.SingleRequest) || !((com.bumptech.glide.request.Request) v.getTag()).isComplete()) return false;
        try {
            Field model = v.getTag().getClass().getDeclaredField("model"), resource = v.getTag().getClass().getDeclaredField("resource");
            model.setAccessible(true);
            resource.setAccessible(true);
            Object fetched = ((com.bumptech.glide.load.engine.Resource<?>) resource.get(v.getTag())).get();
            return String.valueOf(model.get(v.getTag())).startsWith("http") && v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && fetched instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap() == ((android.graphics.drawable.BitmapDrawable) fetched).getBitmap();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into a field of the activity as a user could: the field must say what it takes. */
    protected void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    /**
     * Types into a field as a user could; fails on a field that says nothing: no hint or text of its
     * own, no worded text just before it in its parent, none in its row (a horizontal or relative parent).
     */
    public static void type(View field, String text) {
        EditText e = (EditText) field;
        ViewGroup p = (ViewGroup) e.getParent();
        int i = p.indexOfChild(e);
        boolean said = words(e) || i > 0 && label(p.getChildAt(i - 1))
                || p.getParent() instanceof android.support.design.widget.TextInputLayout // it takes the field's hint as its label
                && ((android.support.design.widget.TextInputLayout) p.getParent()).getHint() != null;
        boolean row = p instanceof android.widget.RelativeLayout
                || p instanceof android.widget.LinearLayout && ((android.widget.LinearLayout) p).getOrientation() == android.widget.LinearLayout.HORIZONTAL;
        for (int k = 0; row && !said && k < p.getChildCount(); k++) said = label(p.getChildAt(k));
        if (!said) throw new AssertionError("cannot type into " + name(e) + ": no hint, and no label before it or in its row");
        e.setText(text);
    }

    private static boolean label(View v) {
        return v instanceof TextView && !(v instanceof EditText) && v.getVisibility() == View.VISIBLE && words((TextView) v);
    }

    private static boolean words(TextView t) {
        return t.getText().toString().trim().length() > 0 || t.getHint() != null && t.getHint().toString().trim().length() > 0;
    }

    /**
     * Whether a view shows a word or a picture, itself or inside it: a text or hint, a drawable beside a
     * text or a check box's mark, an image, or a background that is a picture (not a colour, shape or frame).
     */
    private static boolean shows(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getBackground() != null && v.getBackground().getCurrent() instanceof android.graphics.drawable.BitmapDrawable) return true;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        if (v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).getButtonDrawable() != null) return true;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (words(t)) return true;
            for (android.graphics.drawable.Drawable d : t.getCompoundDrawables()) if (d != null) return true;
            for (android.graphics.drawable.Drawable d : t.getCompoundDrawablesRelative()) if (d != null) return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** Whether a view drawn over this one, inside its bounds, shows a word or a picture (a label laid on a tapped background). */
    private static boolean labelledOver(View v) {
        if (!(v.getParent() instanceof ViewGroup)) return false;
        ViewGroup p = (ViewGroup) v.getParent();
        for (int k = p.indexOfChild(v) + 1; k < p.getChildCount(); k++) {
            View o = p.getChildAt(k);
            if (o.getLeft() >= v.getLeft() && o.getRight() <= v.getRight() && o.getTop() >= v.getTop() && o.getBottom() <= v.getBottom() && shows(o)) return true;
        }
        return false;
    }

    /** The screen a view is on and its id (or its kind and the id of the nearest parent with one). */
    private static String name(View v) {
        android.content.Context c = v.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        View p = v;
        while (p.getId() == View.NO_ID && p.getParent() instanceof View) p = (View) p.getParent();
        String id;
        try {
            id = p.getResources().getResourceEntryName(p.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = "(no id)";
        }
        return (c instanceof Activity ? c.getClass().getSimpleName() : "a window") + " " + (p == v ? id : v.getClass().getSimpleName() + " in " + id);
    }

    /** Taps a view of the activity as a user could: it must be shown, have a size and show a word or a picture. */
    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError(a.getClass().getSimpleName() + " has no view " + a.getResources().getResourceEntryName(id));
        click(v);
    }

    /**
     * Taps a view as a user could: brings it into the window the way a user scrolls, then fails when it
     * is not shown, shows no word and no picture, lays out with a width or height of 0, or has no part
     * inside the window.
     */
    public static void click(View v) {
        String name = name(v);
        if (!v.isShown()) throw new AssertionError("cannot tap " + name + ": not shown");
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("cannot tap " + name + ": " + v.getWidth() + "x" + v.getHeight() + " px");
        if (!shows(v) && !labelledOver(v)) throw new AssertionError("cannot tap " + name + ": it shows no word and no picture");
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) throw new AssertionError("cannot tap " + name + ": outside the window");
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row of a list (an androidx or a support RecyclerView) at a position, once the list is
     * scrolled to it as a user scrolls and a frame has laid it out (with no scroll still pending that
     * would move it again).
     */
    protected View row(View list, int position) {
        java.util.function.IntFunction<View> laidOut;
        java.util.function.IntConsumer scroll;
        if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
            laidOut = p -> rv.findViewHolderForAdapterPosition(p) == null ? null : rv.findViewHolderForAdapterPosition(p).itemView;
            scroll = rv::scrollToPosition;
        } else {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
            laidOut = p -> rv.findViewHolderForAdapterPosition(p) == null ? null : rv.findViewHolderForAdapterPosition(p).itemView;
            scroll = rv::scrollToPosition;
        }
        waitFor(() -> {
            if (!list.isLayoutRequested() && laidOut.apply(position) != null) return true;
            scroll.accept(position);
            return false;
        });
        return laidOut.apply(position);
    }

    /** Opens the swipe menu (SwipeMenuLayout) holding the view the way a finger does: a drag to the left across its row. */
    public static void swipeOpen(View inRow) {
        View row = inRow;
        while (!(row instanceof com.mcxtzhang.swipemenulib.SwipeMenuLayout)) row = (View) row.getParent();
        android.graphics.Rect r = new android.graphics.Rect();
        if (!row.getGlobalVisibleRect(r)) throw new AssertionError("cannot swipe " + row + ": outside the window");
        View window = row.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.right - 10, r.centerY(), 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, r.right - 10 - r.width() / 20f * i, r.centerY(), 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, r.right - 10 - r.width() / 2f, r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /**
     * Taps a tab of a pager and waits until the pager has slid to its page. A pager slides frame by
     * frame as a device draws it; Robolectric draws nothing, so each wait step stands in for a frame.
     */
    protected void slideTo(View tab, View pager, int page) {
        click(tab);
        waitFor(() -> {
            pager.computeScroll();
            return pager.getScrollX() == page * pager.getWidth();
        });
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
