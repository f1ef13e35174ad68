package com.veldador.sxyx.fragm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldador.sxyx.testing.AppTest;
import com.veldador.sxyx.testing.MineGrid;

import org.junit.Test;

public class TmpGridProbeTest extends AppTest {
    @Test
    public void probe() {
        registerUser("alice", "13800000001", "secret1");
        Activity main = loginFromLauncher("alice", "secret1");
        String[] labels = {"发布资讯", "发布管理", "我的订单", "商户店铺", "开单宝", "物流宝", "积分商城", "统计", "付款单", "我的收藏", "关于我们"};
        server.store.table("mine.icons." + server.store.userByAccount("alice").userid);
        for (String l : labels) {
            for (String id : new String[]{"5", "22", "25", "15", "38", "17"}) {
                server.store.table("mine.icons." + server.store.userByAccount("alice").userid).put(id, new java.util.HashMap<>(java.util.Map.of("is_select", "1")));
            }
        }
        main.recreate();
        for (String l : labels) {
            try {
                MineGrid.open(main, l);
                idle();
                Intent i = shadowOf(app()).getNextStartedActivity();
                System.out.println("PROBE " + l + " -> " + (i == null ? null : i.getComponent()));
                if (i != null) System.out.println("PROBE screen " + describe(launch(Activity.class.cast(null) == null ? (Class) loadClass(i) : null, i)));
            } catch (Throwable e) {
                System.out.println("PROBE " + l + " FAILED " + e);
            }
        }
    }

    private Class<? extends Activity> loadClass(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
