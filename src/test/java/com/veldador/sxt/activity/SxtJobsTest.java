package com.veldador.sxt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.veldador.sxt.R;
import com.veldador.sxt.activity.certification.OrderDetailAct;
import com.veldador.sxt.activity.certification.OrderHomeAct;
import com.veldador.sxyx.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.Store;
import standin.server.SxtRoutes;

/**
 * The sxt screens (J137-J148) that are in the build. The sxt home (SXTHomeAct, reached from the
 * mine tab's icon 28) is not built yet, so its "more" list is opened the way the home's "more"
 * does it.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class SxtJobsTest extends AppTest {
    private Store.User user;

    @Before
    public void userWithOrders() {
        user = registerUser("alice", "13800000001", "secret1");
    }

    private SXTHomeMoreAct openMore() {
        Activity main = loginFromLauncher("alice", "secret1");
        SXTHomeMoreAct.start(main);
        return next(SXTHomeMoreAct.class);
    }

    /** J137: the "more" list shows the user's shipping orders newest first, ten a page, with their states. */
    @Test
    public void moreListShowsOwnOrdersNewestFirst() {
        for (int i = 1; i <= 12; i++) SxtRoutes.addOrder(server.store, user, "EX" + i, "Ningbo", String.valueOf(i % 4));
        Store.User other = registerUser("bob", "13800000002", "secret2");
        SxtRoutes.addOrder(server.store, other, "BOB1", "Qingdao", "2");
        SXTHomeMoreAct more = openMore();
        RecyclerView list = more.findViewById(R.id.rv_order);
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals(10, ((SXTHomeMoreAct.DynamicHomeAdapter) list.getAdapter()).getItemCountImpl());
        String shown = describe(more);
        assertTrue(shown, shown.indexOf("EX12") < shown.indexOf("EX11") && shown.contains("EX12"));
        assertTrue(shown, shown.contains("审核中") && shown.contains("已审核") && shown.contains("草稿") && shown.contains("取消"));
        assertFalse(shown, shown.contains("BOB1") || shown.contains("EX1]"));
    }

    /**
     * J146: the order home opens the export order form; its steps switch the shown form and submit
     * only reminds to fill it in.
     */
    @Test
    public void placeOrderStepsAndSubmitReminder() {
        Activity main = loginFromLauncher("alice", "secret1");
        OrderHomeAct.start(main);
        OrderHomeAct home = next(OrderHomeAct.class);
        click(home, R.id.rl_ck_ts);
        OrderDetailAct detail = next(OrderDetailAct.class);
        assertTrue(describe(detail), describe(detail).contains("服务类型：综合出口订单"));
        assertTrue(describe(detail), describe(detail).contains("服务信息"));
        click(detail, com.veldador.sxyx.R.id.rl_ck_ts_v3);
        String shown = describe(detail);
        assertTrue(shown, shown.contains("报关信息") && !shown.contains("服务信息"));
        click(detail, R.id.tv_right);
        assertEquals("请填写完整信息", lastToast());

        click(home, R.id.rl_sc_dd);
        OrderDetailAct market = next(OrderDetailAct.class);
        assertTrue(describe(market).contains("服务类型：市场采购订单"));
    }
}
