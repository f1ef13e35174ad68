/*
 * Robolectric tests that drive the main screen's friend circle, contacts and messages tabs and the
 * chat screens, then check what the screens show or what the StandInServer store kept. Before each
 * test the server is rebuilt around a ChatRelay the test holds, so it can count socket connections
 * per user, and three users are registered. Other users act either by posting straight to the
 * server's endpoints or through their own OkHttp WebSocket, while alice acts through the UI after
 * logging in from the launcher. A test that starts the app's chat socket service sets
 * socketStarted, and the After method then closes the socket that is shared across the process.
 */
package com.veldador.sxyx.fragm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.veldador.sxyx.Activity.AddMailActivity;
import com.veldador.sxyx.Activity.ChatMailListActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.ProfilePageActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Activity.mine.SetRemarksActivity;
import com.veldador.sxyx.Adapter.MailListDetailAdapter;
import com.veldador.sxyx.Bean.FriendCircleBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.testing.AppTest;
import com.veldador.sxyx.websocket.SxWebSocketService;
import com.veldador.sxyx.websocket.SxWebSocketUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AllRoutes;
import standin.server.ChatRelay;
import standin.server.Routes;
import standin.server.StandInServer;
import standin.server.Store;

/** Messages, chat, contacts and the friend circle, from the main screen's tabs. */
public class ChatJobsTest extends AppTest {
    /**
     * Registered again in users() for every test; alice is the only one who logs in to the app.
     */
    private Store.User alice, bob, carol;
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own relay.
     * users() puts this same object into the server, which lets tests ask it how many sockets a
     * user has open.
     */
    private final ChatRelay relay = new ChatRelay();
    /**
     * Set only by startChatService and mainScreenStartsTheChatSocketService; closeChatSocket reads
     * it to decide whether there is a socket to close.
     */
    private boolean socketStarted;

    @Before
    public void users() throws Exception {
        // the same server, with a relay the tests can ask who is connected
        server.shutdown();
        List<Routes> parts = new ArrayList<>();
        // Each route keeps its place in the list; any ChatRelay is swapped for the field relay, so
        // connections made through the server are counted where the tests can see them.
        for (Routes r : AllRoutes.all()) parts.add(r instanceof ChatRelay ? relay : r);
        // Assigned back to the inherited field, so store lookups and the After method of the base
        // class use this server.
        server = new StandInServer(parts.toArray(new Routes[0]));
        server.start();
        alice = registerUser("alice", "13800000001", "secret1");
        bob = registerUser("bob", "13800000002", "secret2");
        carol = registerUser("carol", "13800000003", "secret3");
    }

    /** The app's chat socket is one per process: it is closed after a test that opened it. */
    @org.junit.After
    public void closeChatSocket() {
        // A test that never started the chat service has no socket to close.
        if (!socketStarted) return;
        com.veldador.sxyx.websocket.SxWebSocketUtils socket = com.veldador.sxyx.websocket.SxWebSocketUtils.getInstance();
        socket.close();
        // Either end state is accepted. The next test's service then finds the shared socket
        // already closed and does not see one still open from this test.
        waitFor(() -> socket.getStatus() == com.veldador.sxyx.websocket.SxWebSocketUtils.ConnectStatus.Closed
                || socket.getStatus() == com.veldador.sxyx.websocket.SxWebSocketUtils.ConnectStatus.Canceled);
    }

    /**
     * The cast holds only when login from the launcher ends on MainActivity; any other screen
     * makes it throw ClassCastException.
     */
    private MainActivity main() {
        return (MainActivity) loginFromLauncher("alice", "secret1");
    }

    /** The bottom bar's tab of each page (5, the user's own circle, has none). */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_recommend, R.id.tab_message, R.id.tab_mine, R.id.tab_friend_circle, View.NO_ID, R.id.tab_contacts};

    /**
     * Clicks the bottom-bar tab, then finds the page by the tag androidx's FragmentPagerAdapter
     * gives its pages. For example, tab(main, 4) clicks tab_friend_circle and looks up
     * "android:switcher:<viewPager id>:4". The result is null if that page has not been created
     * yet.
     */
    private Fragment tab(FragmentActivity main, int position) {
        click(main, TABS[position]);
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /**
     * Returns 0 while the list has no adapter yet, so waitFor conditions can poll it before the
     * first load without throwing.
     */
    private static int rows(Fragment f, int id) {
        RecyclerView rv = f.getView().findViewById(id);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Data another user made through the stand-in's endpoints, as their app would. */
    private void befriend(Store.User a, Store.User b) throws Exception {
        // Makes b a friend of a on the server before alice's screens load, as b's own app would do
        // through the same endpoint.
        post(WebAPI.UPDATE_MAIL_USER, "userId", a.userid, "friendId", b.userid, "type", "1");
    }

    /**
     * Sends user_id and information, then one key per picture numbered from 1. For example, two
     * pictures give picture1 and picture2. The return value is the new post's id taken from the
     * reply's data map.
     */
    private String publish(Store.User u, String text, String... pictures) throws Exception {
        List<String> kv = new ArrayList<>(Arrays.asList("user_id", u.userid, "information", text));
        for (int i = 0; i < pictures.length; i++) {
            kv.add("picture" + (i + 1));
            kv.add(pictures[i]);
        }
        // post takes its arguments as alternating keys and values, which is why the list is built
        // in pairs.
        Map<?, ?> reply = post(WebAPI.FRIENDCIRCLE_PUBLISH, kv.toArray(new String[0]));
        return String.valueOf(((Map<?, ?>) reply.get("data")).get("id"));
    }

    /**
     * ContactLayout keeps a support-library RecyclerView as the first child of its list view; it
     * is a different class from the androidx RecyclerView used in the other tabs.
     */
    private static android.support.v7.widget.RecyclerView contactRows(Fragment contacts) {
        com.veldador.sxyx.widget.contact.ContactLayout layout = contacts.getView().findViewById(R.id.cl_mail_list);
        return (android.support.v7.widget.RecyclerView) layout.getContactListView().getChildAt(0);
    }

    /**
     * Alice sees her own post and bob's post but not carol's, because carol is not her friend. She
     * then likes bob's post and comments on it, and the test checks both the list and the server
     * store.
     */
    @Test
    public void friendCircleTabShowsOwnAndFriendsPostsAndTakesLikesAndComments() throws Exception {
        befriend(alice, bob);
        publish(bob, "bob's first post", "http://img.example/1.jpg", "http://img.example/2.jpg");
        publish(carol, "carol is no friend of alice");
        publish(alice, "alice's own post");
        MainActivity main = main();
        MailListDetailFragment circle = (MailListDetailFragment) tab(main, 4);
        // Three rows are one leading row plus alice's post and bob's post. Carol's post makes no
        // row, and alice's newer post comes before bob's.
        waitFor(() -> rows(circle, R.id.rv_mail_list) == 3);
        // the tab loads its list more than once (each time it is shown); the last answer rebuilds the rows
        allAnswered();
        // Prints the screen's text to the test output, so a failure can be read against what was
        // on screen.
        System.out.println(describe(main));
        MailListDetailAdapter adapter = (MailListDetailAdapter) ((RecyclerView) circle.getView().findViewById(R.id.rv_mail_list)).getAdapter();
        assertEquals("alice's own post", adapter.getFriendCircleByPosition(1).getContent());
        FriendCircleBean bobs = adapter.getFriendCircleByPosition(2);
        assertEquals("bob's first post", bobs.getContent());
        assertEquals(2, bobs.getImageUrls().size());

        // like bob's post, then comment on it through the comment bar
        View row = row((RecyclerView) circle.getView().findViewById(R.id.rv_mail_list), 2);
        // Opens the popup menu for the row; Robolectric keeps a handle on the latest popup window,
        // which is read next.
        click(row.findViewById(R.id.click_praise_or_comment));
        idle();
        android.widget.PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        android.view.ViewGroup menu = (android.view.ViewGroup) popup.getContentView();
        assertEquals("赞", ((TextView) menu.getChildAt(0)).getText().toString());
        click(menu.getChildAt(0));
        idle();
        // The bean read before the click is the one that gets the like, so its praise text now
        // names alice.
        assertTrue(bobs.getPraiseSpan().toString().contains("alice"));
        // the like redraws the list: the row shown now
        row = row((RecyclerView) circle.getView().findViewById(R.id.rv_mail_list), 2);
        click(row.findViewById(R.id.click_praise_or_comment));
        idle();
        menu = (android.view.ViewGroup) Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals("取消", ((TextView) menu.getChildAt(0)).getText().toString());
        // The second entry (index 1) is the one that opens the comment bar.
        click(menu.getChildAt(1));
        // Moves the main looper's clock forward 200 ms, so work the screen posted with a delay
        // runs before the comment field is focused and typed into.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        focus(main, circle.getView().findViewById(R.id.et_comment_content));
        type(circle.getView().findViewById(R.id.et_comment_content), "nice one");
        click(circle.getView().findViewById(R.id.btn_send));
        // the like's answer may reload the list, so the row's bean is looked up again
        waitFor(() -> adapter.getFriendCircleByPosition(2).getCommentBeans().size() == 1);

        // what the server kept: alice's like and comment on bob's post
        waitFor(() -> {
            Map<String, Object> stored = findPost(bob);
            return stored != null && ((List<?>) stored.get("comments")).size() == 1 && ((List<?>) stored.get("praises")).contains(alice.userid);
        });
    }

    /**
     * Eleven posts are more than the first page holds. Eleven rows are one leading row plus ten
     * posts. Bringing row 10 into view loads the next page, which makes 12 rows, and the oldest
     * post, "post 1", comes last at position 11.
     */
    @Test
    public void friendCircleTabLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        for (int i = 1; i <= 11; i++) publish(alice, "post " + i);
        MainActivity main = main();
        MailListDetailFragment circle = (MailListDetailFragment) tab(main, 4);
        waitFor(() -> rows(circle, R.id.rv_mail_list) == 11);
        allAnswered();
        RecyclerView list = circle.getView().findViewById(R.id.rv_mail_list);
        // The return value is ignored; the call only brings the last row into view, and that
        // starts the next-page load.
        row(list, 10);
        waitFor(() -> rows(circle, R.id.rv_mail_list) == 12);
        assertEquals("post 1", ((MailListDetailAdapter) list.getAdapter()).getFriendCircleByPosition(11).getContent());
    }

    /** The field the user tapped into (the keyboard code asks the screen which one has focus). */
    private static void focus(Activity a, View field) {
        field.requestFocus();
        Shadows.shadowOf(a).setCurrentFocus(field);
    }

    /**
     * Returns the first post by author in the order the table yields its values, or null when the
     * author has none; with several posts, which one comes back depends on that order.
     */
    private Map<String, Object> findPost(Store.User author) {
        for (Map<String, Object> p : server.store.table("circle.posts").values()) {
            if (author.userid.equals(p.get("user_id"))) return p;
        }
        return null;
    }

    /**
     * Searches depth-first and clicks the first clickable TextView whose text equals text exactly.
     * A true return stops the search in every parent; false means nothing matched, and no caller
     * here checks it.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
            click(v);
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Alice publishes from the friend circle tab with a photo picked from the gallery and some
     * text; the test then checks the text and one uploaded picture in the server's post record.
     */
    @Test
    public void publishingFromTheFriendCircleTabStoresThePostWithItsPhoto() throws Exception {
        MainActivity main = main();
        MailListDetailFragment circle = (MailListDetailFragment) tab(main, 4);
        // The one row is the leading row, because alice has no posts yet.
        waitFor(() -> rows(circle, R.id.rv_mail_list) == 1);
        click(circle.getView().findViewById(R.id.iv_fb));
        // The permissions are granted before the photo cell is tapped, so the gallery picker can
        // start without a permission prompt.
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddMailActivity add = next(AddMailActivity.class);
        // Publish stays disabled while there is neither text nor a photo.
        assertFalse(add.findViewById(R.id.btn_publish).isEnabled());
        // a photo handed back by the picker
        File photo = photo("p.jpg");
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(item));
        // The same result shape the image picker returns: a list of ImageItem under
        // EXTRA_RESULT_ITEMS.
        Intent result = new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        click(row((RecyclerView) add.findViewById(R.id.rv_photos), 0).findViewById(R.id.iv_photo));
        idle();
        clickText(Shadows.shadowOf(app()).getLatestPopupWindow().getContentView(), add.getString(R.string.select_gallery));
        // The intent the popup started is the one the result is delivered for, so the screen
        // matches it to its pending request.
        Intent picker = Shadows.shadowOf(add).getNextStartedActivity();
        Shadows.shadowOf(add).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, result);
        idle();
        type(add, R.id.et_content, "a sunny day");
        // Publish is enabled once both a photo and text are present.
        assertTrue(add.findViewById(R.id.btn_publish).isEnabled());
        click(add, R.id.btn_publish);
        // the next step after an upload waits 100 ms on the screen's clock
        waitFor(() -> {
            // Advances the clock 100 ms on each poll, so the delayed step can run and the screen
            // can finish.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return add.isFinishing();
        });
        Map<String, Object> stored = findPost(alice);
        assertEquals("a sunny day", stored.get("information"));
        assertEquals(1, ((List<?>) stored.get("pictures")).size());
        // The stored picture is an address under the server's image host, not the local file path.
        // This shows the photo was uploaded first.
        assertTrue(((List<?>) stored.get("pictures")).get(0).toString().startsWith("http://img.example/"));
    }

    /**
     * Bob, already a friend, fills the contacts tab; alice then finds carol by search and adds
     * her, and the friendship is recorded on both sides.
     */
    @Test
    public void contactsTabListsFriendsAndAddingOneBySearch() throws Exception {
        befriend(alice, bob);
        MainActivity main = main();
        ChatMailListFragment contacts = (ChatMailListFragment) tab(main, 6);
        android.support.v7.widget.RecyclerView list = contactRows(contacts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // the "add" menu opens the search screen, which adds carol as a friend
        click(contacts.getView().findViewById(R.id.iv_search_top));
        idle();
        View menu = Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(R.id.tv_add));
        ChatMailListActivity search = next(ChatMailListActivity.class);
        click(search, R.id.iv_search);
        // Searching with an empty field only shows a prompt toast and sends no request.
        assertEquals("请输入用户名、工号或手机号", lastToast());
        focus(search, search.findViewById(R.id.et_search));
        type(search, R.id.et_search, "carol");
        click(search, R.id.iv_search);
        RecyclerView found = search.findViewById(R.id.message_rv);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        // Adding from the search result opens a chat screen with the new friend.
        click(row(found, 0).findViewById(R.id.add_new_tv));
        next(ChatActivity.class);
        waitFor(() -> server.store.table("chat.friends." + alice.userid).containsKey(carol.userid));
        // Each user has a separate friends table, so both must hold the other.
        assertTrue(server.store.table("chat.friends." + carol.userid).containsKey(alice.userid));
    }

    /**
     * Alice has two friends and deletes bob from the contacts tab; the friendship ends on both
     * sides and the tab lists one friend after it is shown again.
     */
    @Test
    public void deletingAFriendInTheContactsTabEndsTheFriendshipOnTheServer() throws Exception {
        befriend(alice, bob);
        befriend(alice, carol);
        MainActivity main = main();
        ChatMailListFragment contacts = (ChatMailListFragment) tab(main, 6);
        android.support.v7.widget.RecyclerView list = contactRows(contacts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The order of the two rows is not fixed, so bob's row is found by its text.
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            if (describeView(row).contains("bob")) {
                click(row.findViewById(R.id.btn_delete_item));
                break;
            }
        }
        waitFor(() -> !server.store.table("chat.friends." + alice.userid).containsKey(bob.userid));
        // Ending the friendship must also remove alice from bob's own friends table.
        assertFalse(server.store.table("chat.friends." + bob.userid).containsKey(alice.userid));
        // coming back to the tab lists the one friend left
        tab(main, 0);
        tab(main, 6);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.store.table("chat.friends." + alice.userid).containsKey(carol.userid));
    }

    /**
     * A contact row opens the friend's profile, which shows the friend's phone and nickname, and a
     * remark set from the profile is saved on alice's friend entry for bob.
     */
    @Test
    public void profileFromContactsShowsTheFriendAndSetsARemark() throws Exception {
        befriend(alice, bob);
        MainActivity main = main();
        ChatMailListFragment contacts = (ChatMailListFragment) tab(main, 6);
        android.support.v7.widget.RecyclerView list = contactRows(contacts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        ProfilePageActivity profile = next(ProfilePageActivity.class);
        // The phone number comes from a later load, so the check repeats until it shows.
        waitFor(() -> ((TextView) profile.findViewById(R.id.tv_phone_code)).getText().toString().contains("13800000002"));
        assertEquals("bob", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());

        click(profile, R.id.v_remarks);
        SetRemarksActivity remarks = next(SetRemarksActivity.class);
        type(remarks, R.id.et_remarks, "Bobby");
        click(remarks, R.id.btn_publish);
        waitFor(() -> "Bobby".equals(server.store.table("chat.friends." + alice.userid).get(bob.userid).get("remark")));
    }

    /**
     * Alice chats with bob from his profile and sends a text and a photo; the conversation is kept
     * on the phone and listed in the messages tab.
     */
    @Test
    public void chattingFromAProfileListsTheConversationInTheMessagesTab() throws Exception {
        befriend(alice, bob);
        MainActivity main = main();
        ProfilePageActivity.startIntent(bob.userid, "bob", "", "", main);
        ProfilePageActivity profile = next(ProfilePageActivity.class);
        click(profile, R.id.v_start_chart);
        ChatActivity chat = next(ChatActivity.class);
        assertEquals("bob", ((TextView) chat.findViewById(R.id.username)).getText().toString());
        type(chat, R.id.message, "hello bob");
        // the send button shows once there is text, from the next frame on
        waitFor(() -> chat.findViewById(R.id.send).getWidth() > 0);
        click(chat, R.id.send);
        RecyclerView messages = chat.findViewById(R.id.list_chat);
        // The sent text shows at once, without waiting for the server.
        assertEquals(1, messages.getAdapter().getItemCount());
        // a photo from the picker the "more" panel opens
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat, R.id.more_function);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_bottom_function).getVisibility());
        click(chat, R.id.photo_view);
        Intent picker = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(com.veldador.sxyx.Untils.pictools.Activity.PictoolsMainAcitivty.class.getName(), picker.getComponent().getClassName());
        // The picker's own result code and PhotoData list, as the chat screen expects them back.
        Shadows.shadowOf(chat).receiveResult(picker, com.veldador.sxyx.Untils.pictools.Activity.PictoolsMainAcitivty.fanhui_code,
                new Intent().putStringArrayListExtra("PhotoData", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"))));
        assertEquals(2, messages.getAdapter().getItemCount());
        chat.finish();
        // the conversation is kept on the phone
        ChatActivity.startChat(bob.userid, "bob", "", main);
        ChatActivity again = next(ChatActivity.class);
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.list_chat)).getAdapter().getItemCount());
        again.finish();
        MessageFragmentV3 recent = (MessageFragmentV3) tab(main, 2);
        // Called directly so the fragment reloads as it does when it becomes visible; switching
        // tabs alone is not relied on here.
        recent.onVisible();
        waitFor(() -> rows(recent, R.id.message_rv) == 1);
    }

    /**
     * Bob's message comes in as a notification that opens the chat screen, and alice's reply in
     * that screen reaches bob's socket.
     */
    @Test
    public void aFriendsChatMessageArrivesAsANotificationAndTheReplyReachesThem() throws Exception {
        befriend(alice, bob);
        // The OkHttp listener adds to this list on its own thread while the test thread reads it,
        // so it must be a list that is safe across threads.
        List<String> bobInbox = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.veldador.sxyx.activity.message.ChatActivity chat = chatFromBob(bobInbox);
        type(chat, R.id.et_chat_input, "hi bob");
        click(chat, R.id.btn_chat_send);
        waitFor(() -> bobInbox.stream().anyMatch(t -> t.contains("hi bob")));
    }

    /**
     * Same as the test before, but with the app's chat socket closed first, so the reply must
     * reach bob another way.
     */
    @Test
    public void aReplySentWhileTheChatSocketIsDownReachesTheFriendByHttp() throws Exception {
        befriend(alice, bob);
        List<String> bobInbox = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.veldador.sxyx.activity.message.ChatActivity chat = chatFromBob(bobInbox);
        com.veldador.sxyx.websocket.SxWebSocketUtils.getInstance().close();
        type(chat, R.id.et_chat_input, "hi bob");
        click(chat, R.id.btn_chat_send);
        waitFor(() -> bobInbox.stream().anyMatch(t -> t.contains("hi bob")));
    }

    /** Alice's chat with bob, then its info screen. */
    private com.veldador.sxyx.activity.message.ChatInfomationActivity chatInfoWithBob() throws Exception {
        // The inbox is a throwaway list, because the tests using this helper do not read what bob
        // receives.
        com.veldador.sxyx.activity.message.ChatActivity chat = chatFromBob(new ArrayList<>());
        click(chat, R.id.chat_more_action);
        return next(com.veldador.sxyx.activity.message.ChatInfomationActivity.class);
    }

    /** Bob's "hi alice" reaches alice's phone; she opens it from the notification. */
    private com.veldador.sxyx.activity.message.ChatActivity chatFromBob(List<String> bobInbox) throws Exception {
        main();
        startChatService();
        okhttp3.WebSocket bobApp = connect(bob, bobInbox);
        waitFor(() -> relay.connections(bob.userid) == 1);
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("from", map("uid", bob.userid, "nickname", "bob", "avatar", ""));
        data.put("to", map("uid", alice.userid, "nickname", "alice", "avatar", ""));
        data.put("flag_id", "m-1");
        data.put("msg_type", "text");
        data.put("content", "hi alice");
        // The frame carries class "Chat", type "single_chat", bob's token and the message data;
        // map keeps the fields in the order they are given.
        bobApp.send(new com.google.gson.Gson().toJson(map("class", "Chat", "type", "single_chat", "token", bob.token, "data", data)));

        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor(() -> Shadows.shadowOf(nm).getAllNotifications().size() > 0);
        android.app.Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        // Robolectric's shadow PendingIntent gives back the intent it was made with, and the chat
        // screen is launched with that intent as a tap on the notification would.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        com.veldador.sxyx.activity.message.ChatActivity chat = launch(com.veldador.sxyx.activity.message.ChatActivity.class, open);
        System.out.println(describe(chat));
        // The incoming text is on screen only after the chat screen loads, so the helper returns
        // only once "hi alice" shows.
        waitFor(() -> describe(chat).contains("hi alice"));
        return chat;
    }

    // ---- from the chat screen ----

    @Test
    public void theSendersAvatarInChatOpensTheirProfileAndTheirFriendCircle() throws Exception {
        befriend(alice, bob);
        publish(bob, "bob at the beach", "http://img.example/9.jpg");
        com.veldador.sxyx.activity.message.ChatActivity chat = chatFromBob(new ArrayList<>());
        RecyclerView messages = chat.findViewById(R.id.chat_message_layout);
        // Row 0 is bob's incoming "hi alice", whose avatar sits on the left.
        click(row(messages, 0).findViewById(R.id.iv_left_avatar));
        com.veldador.sxyx.activity.message.ProfilePageActivity profile = next(com.veldador.sxyx.activity.message.ProfilePageActivity.class);
        waitFor(() -> ((TextView) profile.findViewById(R.id.tv_phone_code)).getText().toString().contains("13800000002"));
        RecyclerView pictures = profile.findViewById(R.id.rv_images);
        waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        click(profile, R.id.v_mail_list);
        com.veldador.sxyx.activity.message.FriendCirclesActivity circles = next(com.veldador.sxyx.activity.message.FriendCirclesActivity.class);
        RecyclerView posts = circles.findViewById(R.id.rv_mail_list);
        // Two items are the leading row plus bob's one post, which is why the post is read at
        // position 1.
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        System.out.println(describe(circles));
        assertEquals("bob at the beach", ((MailListDetailAdapter) posts.getAdapter()).getFriendCircleByPosition(1).getContent());
    }

    /**
     * Searching the chat records: an empty keyword gives a toast, a keyword with no match shows
     * the empty view, and "alice" finds the one record dated today. After the records are cleared,
     * nothing is found.
     */
    @Test
    public void chatInfoSearchesTheRecordsOfTheConversation() throws Exception {
        befriend(alice, bob);
        com.veldador.sxyx.activity.message.ChatInfomationActivity info = chatInfoWithBob();
        click(info, R.id.lcv_search_records);
        com.veldador.sxyx.activity.message.SearchRecordsActivity search = next(com.veldador.sxyx.activity.message.SearchRecordsActivity.class);
        focus(search, search.findViewById(R.id.et_search));
        click(search, R.id.iv_search);
        assertEquals("请输入搜索关键词", lastToast());
        type(search, R.id.et_search, "nothing like it");
        click(search, R.id.iv_search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        // Matches the text of bob's message "hi alice", the only record in this conversation.
        type(search, R.id.et_search, "alice");
        click(search, R.id.iv_search);
        android.support.v7.widget.RecyclerView results = search.findViewById(R.id.rv_messages);
        assertEquals(1, results.getAdapter().getItemCount());
        // the found record is dated the day it was sent
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitFor(() -> describe(search).contains(today));
        search.finish();

        // clearing the records leaves nothing to find
        click(info, R.id.lcv_clear_record);
        // Confirms the dialog by clicking its button with the clear_all text.
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.clear_all));
        idle();
        click(info, R.id.lcv_search_records);
        com.veldador.sxyx.activity.message.SearchRecordsActivity again = next(com.veldador.sxyx.activity.message.SearchRecordsActivity.class);
        focus(again, again.findViewById(R.id.et_search));
        type(again, R.id.et_search, "alice");
        click(again, R.id.iv_search);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * The chat background screen will not finish until a photo is picked; after a gallery pick it
     * finishes and saves a path to a file that exists.
     */
    @Test
    public void chatInfoSetsTheConversationBackgroundFromAPickedPhoto() throws Exception {
        befriend(alice, bob);
        com.veldador.sxyx.activity.message.ChatInfomationActivity info = chatInfoWithBob();
        click(info, R.id.lcv_chat_background);
        com.veldador.sxyx.activity.message.ChatBackgroundActivity background = next(com.veldador.sxyx.activity.message.ChatBackgroundActivity.class);
        // nothing picked yet: 完成 keeps the screen open
        click(background, R.id.btn_publish);
        assertFalse(background.isFinishing());
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(background, R.id.lcv_select_photo);
        Intent picker = Shadows.shadowOf(background).getNextStartedActivity();
        // Selecting a photo starts the image picker activity, and its result is delivered under
        // the other picker library's EXTRA_RESULT_PATHS key.
        assertEquals(com.zhihu.matisse.ui.MatisseActivity.class.getName(), picker.getComponent().getClassName());
        File photo = photo("bg.jpg");
        Intent picked = new Intent().putStringArrayListExtra(com.luck.picture.lib.PictureSelectorActivity.EXTRA_RESULT_PATHS,
                new ArrayList<>(Arrays.asList(photo.getAbsolutePath())));
        Shadows.shadowOf(background).receiveResult(picker, Activity.RESULT_OK, picked);
        click(background, R.id.btn_publish);
        assertTrue(background.isFinishing());
        // The background is saved in the local conversation record for the pair of alice and bob.
        String saved = jiguang.chat.database.MessageItemEntry.getMessage(alice.userid, bob.userid).getChatBackground();
        assertTrue(saved != null && new File(saved).exists());
    }

    /**
     * Taking the photo goes through CameraActivity, which is recreated while the camera app is
     * open; the saved background must still be the photo that was taken.
     */
    @Test
    public void aPhotoTakenWhileThePhoneTurnsBecomesTheConversationBackground() throws Exception {
        befriend(alice, bob);
        com.veldador.sxyx.activity.message.ChatInfomationActivity info = chatInfoWithBob();
        click(info, R.id.lcv_chat_background);
        com.veldador.sxyx.activity.message.ChatBackgroundActivity background = next(com.veldador.sxyx.activity.message.ChatBackgroundActivity.class);
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        // the device's camera app
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the system finds an app to handle the
        // capture intent.
        Shadows.shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Puts DeviceMediaStore under the MediaStore authority, so calls to the media store in
        // this test reach that class.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(android.provider.MediaStore.AUTHORITY);
        click(background, R.id.lcv_take_photo);
        idle();
        // Built from the intent the background screen started, then taken through create, start
        // and resume by setup().
        org.robolectric.android.controller.ActivityController<jiguang.chat.activity.CameraActivity> camera =
                Robolectric.buildActivity(jiguang.chat.activity.CameraActivity.class, Shadows.shadowOf(app()).getNextStartedActivity()).setup();
        // The capture intent CameraActivity started for a result; its EXTRA_OUTPUT holds the file
        // the camera app must write to.
        Intent shot = Shadows.shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        // the phone turns while the camera app is open, some seconds on; then the camera app saves the photo and returns
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Recreating the activity rebuilds it as a rotation would; the new instance must still
        // know the output file for the result to work.
        camera.recreate();
        File taken = new File(((android.net.Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        // Puts a real photo at the output path, so an empty file would show up as a different
        // length.
        assertTrue(photo("shot.jpg").renameTo(taken));
        // Delivered to the recreated activity, because camera.get() now returns the new instance.
        Shadows.shadowOf(camera.get()).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
        click(background, R.id.btn_publish);
        assertTrue(background.isFinishing());
        // the background is the photo taken, not an empty file
        String saved = jiguang.chat.database.MessageItemEntry.getMessage(alice.userid, bob.userid).getChatBackground();
        assertEquals(taken.length(), new File(saved).length());
    }

    /**
     * From the chat info screen alice starts a group with bob and carol. She renames the group,
     * adds dave, then leaves, and after each step the server's group record is checked.
     */
    @Test
    public void startingAGroupChatFromChatInfoCreatesTheGroupOnTheServer() throws Exception {
        Store.User dave = registerUser("dave", "13800000004", "secret4");
        befriend(alice, bob);
        befriend(alice, carol);
        befriend(alice, dave);
        com.veldador.sxyx.activity.message.ChatInfomationActivity info = chatInfoWithBob();
        android.support.v7.widget.RecyclerView heads = info.findViewById(R.id.rv_head_images);
        // Row 1 of the head list, after bob's, opens the friend picker.
        click(row(heads, 1));
        com.veldador.sxyx.activity.message.ChooseFriendActivity choose = next(com.veldador.sxyx.activity.message.ChooseFriendActivity.class);
        com.veldador.sxyx.widget.contact.ContactLayout layout = choose.findViewById(R.id.cl_mail_list);
        android.support.v7.widget.RecyclerView friends = (android.support.v7.widget.RecyclerView) layout.getContactListView().getChildAt(0);
        // Three candidates are bob, carol and dave, all of alice's friends.
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 3);
        System.out.println(describe(choose));
        for (int i = 0; i < 3; i++) {
            View row = row(friends, i);
            if (describeView(row).contains("carol")) click(row);
        }
        idle();
        click(choose, R.id.btn_publish);
        waitFor(() -> {
            // Moves the clock on each poll, so the screen's delayed steps run until the server has
            // a group.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return !server.store.table("chat.groups").isEmpty();
        });
        // The table was empty before this test, so its first key is the group just created.
        String groupId = server.store.table("chat.groups").keySet().iterator().next();
        assertEquals(new java.util.HashSet<>(Arrays.asList(alice.userid, bob.userid, carol.userid)), new java.util.HashSet<>(server.store.groupMembers(groupId)));

        // the new group's chat, its info (members from the server), a new name, then leaving it
        waitFor(choose::isFinishing);
        com.veldador.sxyx.activity.message.ChatActivity groupChat = next(com.veldador.sxyx.activity.message.ChatActivity.class);
        click(groupChat, R.id.chat_more_action);
        com.veldador.sxyx.activity.message.ChatInfomationActivity groupInfo = next(com.veldador.sxyx.activity.message.ChatInfomationActivity.class);
        android.support.v7.widget.RecyclerView members = groupInfo.findViewById(R.id.rv_head_images);
        // Four items are the three members plus the "+" cell.
        waitFor(() -> members.getAdapter().getItemCount() == 4);
        click(groupInfo, R.id.lcv_chat_group);
        com.veldador.sxyx.activity.message.ChatGroupNameActivity rename = next(com.veldador.sxyx.activity.message.ChatGroupNameActivity.class);
        focus(rename, rename.findViewById(R.id.et_group_name));
        type(rename, R.id.et_group_name, "Weekend trip");
        click(rename, R.id.btn_publish);
        waitFor(rename::isFinishing);
        assertEquals("Weekend trip", server.store.table("chat.groups").get(groupId).get("chat_group_name"));
        // "+" after the members adds dave (the members already in the group are not offered)
        click(row(members, 3));
        com.veldador.sxyx.activity.message.ChooseFriendActivity add = next(com.veldador.sxyx.activity.message.ChooseFriendActivity.class);
        com.veldador.sxyx.widget.contact.ContactLayout addLayout = add.findViewById(R.id.cl_mail_list);
        android.support.v7.widget.RecyclerView candidates = (android.support.v7.widget.RecyclerView) addLayout.getContactListView().getChildAt(0);
        // Only dave is offered, because the members already in the group are left out.
        waitFor(() -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() == 1);
        click(row(candidates, 0));
        click(add, R.id.btn_publish);
        waitFor(() -> server.store.groupMembers(groupId).contains(dave.userid));
        // Five items are four members plus "+".
        waitFor(() -> add.isFinishing() && members.getAdapter().getItemCount() == 5);
        click(groupInfo, R.id.tv_delete);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), groupInfo.getString(R.string.ok));
        waitFor(() -> !server.store.groupMembers(groupId).contains(alice.userid));
        // Bob, carol and dave remain after alice leaves.
        assertEquals(3, server.store.groupMembers(groupId).size());
    }

    /**
     * Joins the text of every TextView depth-first, each followed by a space; tests match names
     * against it with contains.
     */
    private static String describeView(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(describeView(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a key that is not a String throws ClassCastException. Insertion order is kept,
     * so JSON built from the map has its fields in the order given.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Another user's app on the chat socket; what it receives goes to the inbox. */
    private okhttp3.WebSocket connect(Store.User u, List<String> inbox) throws Exception {
        // Gives u the token that is put into the query below.
        server.store.issueToken(u);
        String time = String.valueOf(System.currentTimeMillis());
        // The signature is the MD5 hex of the string "sxim_<userid>_<ucenterid>_<time>_sxim",
        // using the same time that is sent in the query.
        String sign = md5("sxim_" + u.userid + "_" + u.ucenterid + "_" + time + "_sxim");
        // OkHttp's HttpUrl accepts only http and https, so the ws scheme of IM_HOST is rewritten
        // before the path and host are read.
        okhttp3.HttpUrl im = okhttp3.HttpUrl.get(WebAPI.IM_HOST.replaceFirst("^ws", "http"));
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(System.getProperty(StandInServer.PROPERTY)).newBuilder()
                .encodedPath(im.encodedPath()).addQueryParameter("token", u.token).addQueryParameter("appkey", "sxim")
                .addQueryParameter("uid", u.userid).addQueryParameter("ucenterid", u.ucenterid)
                .addQueryParameter("time", time).addQueryParameter("sign", sign).build();
        // The request goes to the local server's address with the socket endpoint's path, and the
        // header tells the server which host the app had meant.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).header(StandInServer.ORIGINAL_HOST, im.host()).build();
        return new okhttp3.OkHttpClient().newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                // Runs on OkHttp's reader thread, not the test thread.
                inbox.add(text);
            }
        });
    }

    /**
     * Returns lowercase hex, two digits per byte, 32 characters in all.
     */
    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The chat socket service MainActivity asked for, running as the system would run it. */
    private void startChatService() {
        Intent started;
        // Services are drained from Robolectric's list of started services until the chat socket
        // service comes up; when the list runs out first, assertNotNull fails the test.
        do {
            started = Shadows.shadowOf(app()).getNextStartedService();
            assertNotNull(started);
        } while (!SxWebSocketService.class.getName().equals(started.getComponent().getClassName()));
        socketStarted = true;
        // Sets the flag before the service exists, so the After method closes the socket even if
        // the next wait fails.
        Robolectric.buildService(SxWebSocketService.class, started).create().startCommand(0, 1);
        // Returns only when the relay has counted alice's socket.
        waitFor(() -> relay.connections(alice.userid) == 1);
    }

    /**
     * From their notification, the recommendation notices are listed without the system notice;
     * all of them are marked read, then deleted, which leaves only the unread system notice.
     */
    @Test
    public void recommendationNoticesOpenFromTheirNotificationAndAreMarkedReadAndDeleted() throws Exception {
        // Four notices of type 3 and one of type 2; the screen opened below asks for type 3.
        for (int i = 1; i <= 4; i++) notice(alice, 3, "recommendation " + i);
        notice(alice, 2, "a system notice");
        MainActivity main = main();
        // what a notice's notification opens (SxWebSocketUtils.sendMsgNotification)
        Intent open = new Intent(main, com.veldador.sxyx.activity.message.RecommendMessageAvtivity.class)
                .putExtra("type", 3).putExtra("message_title", "推荐");
        main.startActivity(open);
        com.veldador.sxyx.activity.message.RecommendMessageAvtivity notices = next(com.veldador.sxyx.activity.message.RecommendMessageAvtivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_message);
        // Uses at least 4, since the list may hold more rows than the four notices.
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        System.out.println(describe(notices));
        assertTrue(describe(notices).contains("recommendation 4"));
        assertFalse(describe(notices).contains("a system notice"));
        click(notices, R.id.tv_edit);
        // The select-all checkbox can only be clicked after edit mode has laid it out.
        waitFor(() -> notices.findViewById(R.id.cb_all).getHeight() > 0);
        click(notices, R.id.cb_all);
        click(notices, R.id.btn_mark);
        // Only the type 3 notices must be read; the type 2 notice is not part of the selection.
        waitFor(() -> server.store.table("notice." + alice.userid).values().stream()
                .filter(n -> "3".equals(String.valueOf(n.get("type")))).allMatch(n -> "1".equals(n.get("is_read"))));
        // marking clears the selection: untick and tick "all" again, then delete
        click(notices, R.id.cb_all);
        click(notices, R.id.cb_all);
        click(notices, R.id.btn_delete);
        // One record is left: the system notice, which is still unread.
        waitFor(() -> server.store.table("notice." + alice.userid).size() == 1);
        assertEquals("0", server.store.table("notice." + alice.userid).values().iterator().next().get("is_read"));
    }

    /** A notice the server keeps for the user (as its recommendation and system messages do). */
    private void notice(Store.User u, int type, String text) {
        String id = server.store.nextId();
        Map<String, Object> n = map("id", id, "type", type, "title", "推荐", "message", text, "classify", "1",
                "creatTime", "2026-12-15 10:00", "is_read", "0", "parameter", "");
        server.store.table("notice." + u.userid).put(id, n);
    }

    /**
     * MainActivity asks for the chat socket service. Started as the system would, it connects
     * alice and holds a wake lock; when the service is destroyed, the wake lock is released and
     * one job is left pending.
     */
    @Test
    public void mainScreenStartsTheChatSocketService() {
        MainActivity main = main();
        Intent started;
        do {
            started = Shadows.shadowOf(app()).getNextStartedService();
            assertNotNull(started);
        } while (!SxWebSocketService.class.getName().equals(started.getComponent().getClassName()));
        socketStarted = true;
        org.robolectric.android.controller.ServiceController<SxWebSocketService> service =
                Robolectric.buildService(SxWebSocketService.class, started).create().startCommand(0, 1);
        waitFor(() -> relay.connections(alice.userid) == 1);
        // the service keeps the CPU awake for the socket until it ends
        android.os.PowerManager.WakeLock wakeLock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock != null && wakeLock.isHeld());
        // when the system ends the service, a job is left to bring the socket back
        service.destroy();
        assertFalse(wakeLock.isHeld());
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(com.veldador.sxyx.websocket.WebSocketJobSchedulerService.class.getName(),
                jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    /**
     * With the server gone, the chat socket waits longer before each new connection attempt than
     * before the one it waited for just before.
     */
    @Test
    public void whileTheChatServerStaysAwayTheSocketWaitsLongerBeforeEachAttempt() throws Exception {
        main();
        startChatService();
        // the server goes away; the app still points at its address
        String address = System.getProperty(StandInServer.PROPERTY);
        server.shutdown();
        System.setProperty(StandInServer.PROPERTY, address);
        // The first wait is read, the clock is moved past it so that attempt runs and fails, and
        // the next wait is read the same way.
        long first = retryWait();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(first));
        long next = retryWait();
        assertTrue(first + " ms, then " + next + " ms", next > first);
    }

    /** How long (on the main looper's clock) the chat socket waits before the attempt it has set up next. */
    private static long retryWait() throws InterruptedException {
        android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (queue) {
                for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(SxWebSocketUtils.class.getName() + "$")) {
                        return m.getWhen() - android.os.SystemClock.uptimeMillis();
                    }
                }
            }
        }
        throw new AssertionError("the chat socket set up no new attempt");
    }

    /** The device's media store: asked to scan a file, it hands the file back as it was given. */
    public static class DeviceMediaStore extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Returns a file Uri for the given path under EXTRA_STREAM, which keeps the file the
            // camera wrote as the photo.
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
