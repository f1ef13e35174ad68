package com.veldador.sxyx.Untils;

import com.veldador.sxyx.util.EventCenter;

/**
 * Event codes passed to EventCenter (the one event class of the app). Types 40 to 48 reuse numbers
 * EventCenter gives other meanings, so a type only means something together with the event class
 * it comes in.
 */
public final class KJDSEventCenter extends EventCenter {
    public final static int KJDS_EVENT_LOGIN = 40;//登录
    public final static int KJDS_EVENT_ADD_CARD = 41;//新增购物车
    public final static int KJDS_EVENT_REFRESH_MINE = 42;//刷新我的界面
    public final static int KJDS_EVENT_HAVE_ADDRESS = 43;//有收货地址
    public final static int KJDS_EVENT_PAY_SUCCESS = 44;//支付成功
    public final static int KJDS_EVENT_PAY_FAIL = 45;//支付失败
    public final static int KJDS_EVENT_REFRESH_ORDER = 46;//刷新订单
    public final static int KJDS_EVENT_REFRESH_EVALUTE_ORDER = 47;//刷新待评价订单
    public final static int KJDS_EVENT_CARD_SIZE = 48;//刷新购物车数量

    /**
     * Same name and value 74 as in EventCenter.
     */
    public final static int EVENT_MODULE_CHAT = 74;
    public final static int KJDS_EVENT_FINISH = 76;//关闭fragmentActivity

    public KJDSEventCenter(int type, Object arg) {
        super(type, arg);
    }
}
