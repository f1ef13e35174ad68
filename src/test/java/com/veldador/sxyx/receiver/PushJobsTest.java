/*
 * Checks how the app's push receiver stores, shows and drops pushed messages, and how it registers
 * and reports the push token, using the per-test server and lifecycle handling of AppTest. Each
 * test either logs alice in through loginFromLauncher or stays on the splash screen. It then hands
 * a push to XPush.transmitMessage or transmitNotification, or sets the reported manufacturer and
 * calls XPush.initByDevice and then register. Results are read from the chat database
 * (ChatItemEntry rows and MessageItemEntry summaries), the shadow NotificationManager and the
 * server's PushRoutes table, always through waitFor or settle. A test that starts the chat socket
 * service sets socketStarted, so that the @After method closes the process-wide socket.
 */
package com.veldador.sxyx.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.veldador.pushlibrary.XPush;
import com.veldador.pushlibrary.entity.XPushMsg;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.AppRegister;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.activity.message.RecommendMessageAvtivity;
import com.veldador.sxyx.testing.AppTest;
import com.veldador.sxyx.websocket.SxWebSocketService;
import com.veldador.sxyx.websocket.SxWebSocketUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import standin.server.PushRoutes;
import standin.server.Store;

/**
 * Push notices and the push token, and the WeChat SDK registration receiver. A vendor
 * channel hands a pushed message to XPush.transmitMessage / transmitNotification, which is how the
 * tests deliver one; the device maker picks the vendor client the way AppApplication does at start.
 */
public class PushJobsTest extends AppTest {
    /**
     * Registered again before every test, because AppTest starts an empty server for each one.
     */
    private Store.User alice;
    /**
     * Set only by startChatService; closeChatSocket returns at once while it is false, so tests
     * that never started the service leave the SxWebSocketUtils singleton alone.
     */
    private boolean socketStarted;

    @Before
    public void users() {
        // JUnit runs the superclass @Before first, so AppTest.startServer has already created
        // server when this runs.
        alice = registerUser("alice", "13800000001", "secret1");
    }

    private MainActivity main() {
        // The cast holds because loginFromLauncher returns next(MainActivity.class), which throws
        // unless a MainActivity was started.
        return (MainActivity) loginFromLauncher("alice", "secret1");
    }

    /**
     * Builds an XPushMsg whose only payload is the map. Arguments are taken in pairs, so
     * keyValues("type", "3", "title", "x") gives {type=3, title=x}, and an odd count throws on the
     * last key. The other four fields are null, which sets these messages apart from the
     * JSON-payload ones used further down.
     */
    private static XPushMsg keyValues(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new XPushMsg(null, null, null, null, map);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<ChatItemEntry> notices(String uid, String type) {
        // Notices of a type share one conversation key: type "3" gives "notice_msg_3". Only the
        // first 20 rows from offset 0 are read, so a count above 20 can never be seen here.
        return ChatItemEntry.loadLastMessagesForMsg(uid, "notice_msg_" + type, 0, 20);
    }

    /** The receiver's database work runs on its own thread: wait for the row count. */
    private void waitForNotices(String uid, String type, int count) {
        // The count must match exactly, so an extra row also keeps it waiting until waitFor's 20 s
        // limit throws.
        waitFor(() -> notices(uid, type).size() == count);
    }

    /** Lets a push that should be dropped run its course before checking that nothing was kept. */
    private void settle() throws InterruptedException {
        // The real-time sleep lets the receiver's own thread run, and idle then runs what it
        // posted to the main looper. This only shows that nothing arrived within 300 ms.
        Thread.sleep(300);
        idle();
    }

    // ---- a pushed notice ----

    @Test
    public void pushedNoticesAreStoredWithAnUnreadCountAndTheirNotificationOpensTheNotices() throws Exception {
        // Two notices are written straight into the server's notice table, so the notice screen
        // opened at the end can load both of them; the pushes themselves carry only type, title
        // and message.
        for (int i = 1; i <= 2; i++) {
            String id = server.store.nextId();
            Map<String, Object> n = new HashMap<>();
            n.put("id", id);
            // Type 3 matches the "type" of the pushes below, so the screen opened for that type
            // lists these rows.
            n.put("type", 3);
            n.put("title", "推荐");
            n.put("message", "supply " + i + " matches your demand");
            n.put("classify", "1");
            n.put("creatTime", "2026-12-15 10:00");
            n.put("is_read", "0");
            n.put("parameter", "");
            // Notices are kept in one table per user, named "notice." plus the userid.
            server.store.table("notice." + alice.userid).put(id, n);
        }
        MainActivity main = main();
        // The first push must give one stored row and one notification before the second push is
        // sent.
        XPush.transmitMessage(main, keyValues("type", "3", "title", "推荐", "message", "supply 1 matches your demand"));
        waitForNotices(alice.userid, "3", 1);
        waitFor(() -> Shadows.shadowOf(notifications()).getAllNotifications().size() == 1);
        XPush.transmitMessage(main, keyValues("type", "3", "title", "推荐", "message", "supply 2 matches your demand"));
        waitForNotices(alice.userid, "3", 2);
        // The second push raises the conversation's unread count to 2, and its text becomes the
        // row's last content.
        waitFor(() -> MessageItemEntry.getMessage(alice.userid, "notice_msg_3").getUnread() == 2);
        MessageItemEntry row = MessageItemEntry.getMessage(alice.userid, "notice_msg_3");
        assertEquals("supply 2 matches your demand", row.getLastContent());
        assertEquals("推荐", row.getAnotherName());

        // one notification per notice type: the latest notice's replaces the first, and opens the notices of its type
        waitFor(() -> Shadows.shadowOf(notifications()).getAllNotifications().size() == 1 && "supply 2 matches your demand".equals(
                String.valueOf(Shadows.shadowOf(Shadows.shadowOf(notifications()).getAllNotifications().get(0)).getContentText())));
        // After the wait, this single notification is the one carrying the second message's text.
        Notification shown = Shadows.shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("推荐", Shadows.shadowOf(shown).getContentTitle().toString());
        // Sending the content intent is what a tap on the notification does; next then requires
        // RecommendMessageAvtivity to be the next activity started.
        shown.contentIntent.send();
        RecommendMessageAvtivity opened = next(RecommendMessageAvtivity.class);
        // Waits for the screen's list to load from the server, because the first push's text comes
        // only from the row seeded above.
        waitFor(() -> describe(opened).contains("supply 1 matches your demand"));
        System.out.println(describe(opened));
        assertTrue(describe(opened).contains("supply 2 matches your demand"));
        // Opening the notices of the type brings their unread count back to 0.
        assertEquals(0, MessageItemEntry.getMessage(alice.userid, "notice_msg_3").getUnread());
    }

    // ---- the push token ----

    @Test
    public void aHuaweiDeviceRegistersForPushAndTheTokenIsReportedForTheLoggedInUser() {
        // this machine's maker has no push client: the app's start registered nothing
        assertTrue(server.store.table(PushRoutes.TABLE).isEmpty());
        // Logs alice in first, so the token that register obtains has a user to be reported for.
        main();
        // the next start of the app on a Huawei device, the user still logged in
        ShadowBuild.setManufacturer("HUAWEI");
        // initByDevice chooses the vendor client from the Build manufacturer, so the manufacturer
        // must be set before this call; register then asks that client for a token.
        XPush.initByDevice(app());
        XPush.register();
        // platform stays null until both the install row and alice's push id are on the server.
        waitFor(() -> platform(alice) != null);
        Map<String, Object> install = server.store.table(PushRoutes.TABLE).get(server.store.pushId(alice));
        assertEquals("huawei", install.get("platform"));
        // Only a non-empty token is checked, since its value comes from the vendor client.
        assertTrue(String.valueOf(install.get("platform_token")).length() > 0);
    }

    @Test
    public void anOppoDeviceGetsItsTokenThroughTheOppoReceiverAndReportsIt() {
        main();
        // Same flow as the Huawei test, with the OPPO client chosen by the manufacturer.
        ShadowBuild.setManufacturer("OPPO");
        XPush.initByDevice(app());
        XPush.register();
        waitFor(() -> platform(alice) != null);
        assertEquals("oppo", platform(alice));
    }

    /** The platform of the user's install: register_push and the report of the user's push id are separate requests. */
    private Object platform(Store.User u) {
        // The push id stays null until the report request has arrived, and the install row stays
        // missing until register_push has; either one yields null, so callers keep polling.
        String id = server.store.pushId(u);
        Map<String, Object> install = id == null ? null : server.store.table(PushRoutes.TABLE).get(id);
        return install == null ? null : install.get("platform");
    }

    @Test
    public void aTokenArrivingBeforeLoginIsKeptAndNotReportedTwiceForTheSameUser() throws Exception {
        // Only the splash screen, with nobody logged in, so the token arrives before any login.
        launch(SplashActivity.class);
        ShadowBuild.setManufacturer("HUAWEI");
        XPush.initByDevice(app());
        XPush.register();
        // Waits until register_push has stored a row that has a token.
        waitFor(() -> !server.store.table(PushRoutes.TABLE).isEmpty()
                && server.store.table(PushRoutes.TABLE).values().iterator().next().get("platform_token") != null);
        // Allows time for any report; the null below shows that none was made for alice before her
        // login.
        settle();
        assertNull(server.store.pushId(alice));
        main();
        // kept from before the login, sent when the chat socket the main screen starts connects
        startChatService();
        waitFor(() -> server.store.pushId(alice) != null);
        // The token is kept under CUSTOM_PUSH_TOKEN_KEY, and the push id reported for alice must
        // be that same token.
        String token = Preferences.getString(CustomPushReceiver.CUSTOM_PUSH_TOKEN_KEY);
        assertEquals(token, server.store.pushId(alice));
        // marked as reported for this user once the server has answered
        waitFor(() -> token.equals(Preferences.getString(CustomPushReceiver.CUSTOM_PUSH_TOKEN_KEY + alice.userid)));
        // the same token for the same user goes out only once
        server.store.setPushId(alice, null);
        // The same user and token are reported again; the per-user key already holds this token,
        // so no request is expected.
        CustomPushReceiver.reportTokenToService();
        settle();
        assertNull(server.store.pushId(alice));
    }

    /** The chat socket service MainActivity asked for, run as the system would run it. */
    private void startChatService() {
        // Takes started services in order and discards the others until SxWebSocketService;
        // assertNotNull fails when the queue runs out first.
        Intent started;
        do {
            started = Shadows.shadowOf(app()).getNextStartedService();
            assertNotNull(started);
        } while (!SxWebSocketService.class.getName().equals(started.getComponent().getClassName()));
        // Set before the service is built, so that the @After method still closes the socket if
        // create or startCommand throws.
        socketStarted = true;
        // Creates the service and delivers one start, with flags 0 and start id 1, as the system
        // would.
        Robolectric.buildService(SxWebSocketService.class, started).create().startCommand(0, 1);
    }

    /** The app's chat socket is one per process: it is closed after a test that opened it. */
    @After
    public void closeChatSocket() {
        if (!socketStarted) return;
        SxWebSocketUtils socket = SxWebSocketUtils.getInstance();
        // Waits for Closed or Canceled, so the next test does not meet a socket of this one that
        // is still closing.
        socket.close();
        waitFor(() -> socket.getStatus() == SxWebSocketUtils.ConnectStatus.Closed
                || socket.getStatus() == SxWebSocketUtils.ConnectStatus.Canceled);
    }

    // ---- what the receiver keeps ----

    @Test
    public void aMessageWithoutPayloadOrTypeIsDropped() throws Exception {
        MainActivity main = main();
        // A title and text with null payloads, and then a map without "type", are both expected to
        // leave no trace.
        XPush.transmitMessage(main, new XPushMsg("a title", "a text", null, null, null));
        XPush.transmitMessage(main, keyValues("title", "no type", "message", "is not kept"));
        settle();
        // No conversation at all is created for alice.
        assertTrue(MessageItemEntry.getMessages(alice.userid).isEmpty());
        assertTrue(Shadows.shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aMessageIsDroppedWhileNobodyIsLoggedIn() throws Exception {
        // The splash activity serves only as the context of the push; nobody logs in.
        Activity login = launch(SplashActivity.class);
        XPush.transmitMessage(login, keyValues("type", "2", "title", "系统", "message", "kept for nobody"));
        settle();
        // alice is registered on the server but not logged in, so nothing may be kept under her
        // id.
        assertTrue(notices(alice.userid, "2").isEmpty());
        assertTrue(Shadows.shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aJsonMessageForAnotherUserIsKeptForThatUserWithoutANotification() throws Exception {
        MainActivity main = main();
        // The JSON goes in the third XPushMsg field, and its "uid" chooses the owner of the notice
        // instead of the logged-in user.
        String json = "{\"uid\":\"other-user\",\"type\":\"2\",\"title\":\"系统\",\"message\":\"for someone else\"}";
        XPush.transmitMessage(main, new XPushMsg(null, null, json, null, null));
        waitForNotices("other-user", "2", 1);
        assertEquals("for someone else", notices("other-user", "2").get(0).getContent());
        settle();
        // Nothing is copied to alice, and no notification is shown for another user's notice.
        assertTrue(notices(alice.userid, "2").isEmpty());
        assertTrue(Shadows.shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aNotificationTheChannelShowedIsStoredFromItsExtraWithoutASecondNotification() throws Exception {
        MainActivity main = main();
        String extra = "{\"type\":\"4\",\"title\":\"订单\",\"message\":\"your order shipped\"}";
        // The notice's content is taken from the JSON in the fourth field; the title and text
        // arguments are not used.
        XPush.transmitNotification(main, new XPushMsg("ignored title", "ignored text", null, extra, null));
        waitForNotices(alice.userid, "4", 1);
        assertEquals("your order shipped", notices(alice.userid, "4").get(0).getContent());
        waitFor(() -> MessageItemEntry.getMessage(alice.userid, "notice_msg_4") != null);
        // It is still counted as unread, although no notification is shown here, because the
        // channel has already shown one.
        assertEquals(1, MessageItemEntry.getMessage(alice.userid, "notice_msg_4").getUnread());
        settle();
        assertTrue(Shadows.shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    // ---- JPush broadcasts ----

    @Test
    public void openingAJPushNotificationShowsTheMessagesTabWhenLoggedInElseTheLogin() {
        MainActivity main = main();
        // setPackage restricts the broadcast to the app's own receivers.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        app().sendBroadcast(opened);
        idle();
        // Expects MainActivity with "select" set to 2; the default of 0 passed to getIntExtra
        // makes a missing extra fail.
        Intent started = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("select", 0));

        allAnswered(); // the user logs out after the tabs have loaded
        // Logs out from the main screen; the same broadcast is sent again below.
        LoginActivity.logout(main);
        idle();
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) ;
        app().sendBroadcast(opened);
        idle();
        // With nobody logged in, the same broadcast now opens the login screen.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWeChatRefreshBroadcastReachesTheSdkRegistration() {
        launch(SplashActivity.class);
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app().getPackageName());
        boolean registered = false;
        // Checks that the app registers AppRegister as a receiver for the refresh action.
        for (android.content.BroadcastReceiver r : Shadows.shadowOf(app()).getReceiversForIntent(refresh)) {
            registered |= r instanceof AppRegister;
        }
        assertTrue(registered);
        app().sendBroadcast(refresh);
        idle();
        // WeChat is not installed here, so the SDK sends it nothing
        for (Intent sent : Shadows.shadowOf(app()).getBroadcastIntents()) {
            // No broadcast of the run may be addressed to the WeChat package.
            assertTrue(!"com.tencent.mm".equals(sent.getPackage()));
        }
    }
}
