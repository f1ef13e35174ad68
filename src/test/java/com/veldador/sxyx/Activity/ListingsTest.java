package com.veldador.sxyx.Activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veldador.sxyx.testing.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.Store;

/** The home and headline jobs' ground: listings of another user (bob) on the stand-in, alice logged in, the main screen's tabs. */
public abstract class ListingsTest extends AppTest {
    protected Store.User owner;

    /** A listing as the publish endpoints store it (1 demand, 2 supply, 3 service, 4 service need). */
    protected String listing(int kind, String title, String... fields) {
        // Registered only once per test instance; later calls reuse the same owner.
        if (owner == null) owner = registerUser("bob", "13800000002", "secret2");
        Map<String, Object> rec = new LinkedHashMap<>();
        String id = server.store.nextId();
        rec.put("id", id);
        rec.put("kind", kind);
        rec.put("user_id", owner.userid);
        // Index 0 is never a valid kind here. The kind picks the key the title is stored under:
        // kind 2 stores it as supply_title, kinds 3 and 4 as title. A kind above 4 throws
        // ArrayIndexOutOfBoundsException.
        String[] names = {"", "post_title", "supply_title", "title", "title"};
        rec.put(names[kind], title);
        rec.put("end_time", "2030-01-01");
        // Extra fields are read as key/value pairs. A trailing key with no value is dropped.
        for (int i = 0; i + 1 < fields.length; i += 2) rec.put(fields[i], fields[i + 1]);
        rec.put("pics", new ArrayList<>(Arrays.asList("http://img.demo-shop.example/file/1")));
        // Adding the numeric id makes a later listing's time larger even within the same
        // millisecond. The id must parse as a long, or this throws NumberFormatException.
        rec.put("time", System.currentTimeMillis() + Long.parseLong(id));
        rec.put("closed", false);
        server.store.table("home.listing").put(id, rec);
        return id;
    }

    protected FragmentActivity login() {
        registerUser("alice", "13800000001", "secret1");
        return (FragmentActivity) loginFromLauncher("alice", "secret1");
    }

    protected View tab(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Fails the test when no attached fragment is of that type.
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
