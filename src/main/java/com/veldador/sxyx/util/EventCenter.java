/*
 * Carries one app event as an int type code plus an optional payload object; the constants are the
 * codes, and create() builds an instance with or without a payload. Nothing ties type to the
 * constants, so any int is accepted. Every code is currently unique, as each must be to tell
 * events apart. They are not declared in numeric order, so check every value before adding one.
 * Because they are compile-time constants, their values are copied into the code that uses them,
 * and changing one means that code must be rebuilt too.
 */
package com.veldador.sxyx.util;

public class EventCenter {

    /**
     * 发布求购成功
     */
    public static final int EVENT_PUBLISH_DEMAND_SUCCESS = 0;
    /**
     * 发布供应成功
     */
    public static final int EVENT_PUBLISH_SUPPLY_SUCCESS = 1;
    /**
     * 发布产品
     */
    public static final int EVENT_ADD_GOODS_SUCCESS = 2;

    public static final int EVENT_REFRESH_HEAD = 3;
    /**
     * 关闭求购
     */
    public static final int EVENT_CLOSE_DEMAND = 4;
    /**
     * 关闭供应
     */
    public static final int EVENT_CLOSE_SUPPLY = 5;
    /**
     * 删除产品
     */
    public static final int EVENT_DELETE_GOODS = 6;
    /**
     * 发布服务成功
     */
    public static final int EVENT_PUBLISH_SERVICE_SUCCESS = 7;
    /**
     * 关闭服务
     */
    public static final int EVENT_CLOSE_SERVICE = 8;
    /**
     * 店铺数据更新
     */
    public static final int EVENT_ADD_SHOP = 9;

    /**
     * 店铺数据更新
     */
    public static final int EVENT_EDIT_SHOP = 10;

    /**
     * 客户数据更新
     */
    public static final int EVENT_ADD_CUSTOMER = 11;

    /**
     * 添加我的采购service
     */
    public static final int EVENT_MYPURCHASE_ADD_GOODS = 12;
    /**
     * 编辑我的采购service
     */
    public static final int EVENT_MYPURCHASE_EDIT_GOODS = 13;
    /**
     * 添加新闻结果页
     */
    public static final int EVENT_PUBLISH_NEWS = 14;
    /**
     * 收到推送信息
     */
    public static final int EVENT_RECEIVE_PUSH_MESSAGE = 15;

    /**
     * 首页刷新
     */

    public static final int EVENT_HOME_REFRESH = 16;
    /**
     * 更新用户名
     */
    public static final int EVENT_UPDATE_USERNAME = 17;

    public static final int EVENT_CHANGE_FAVOURITE = 18;
    /**
     * 选中底部tab
     */

    public static final int EVENT_SELECT_HOME = 19;

    /**
     * 切换语言
     */
    public static final int EVENT_SWITCH_LANGUAGE = 20;
    /**
     * 更新未读消息数量
     */
    public static final int UPDATE_UNREAD_MESSAGE_COUNT = 21;

    /**
     * Named without the EVENT_ prefix, like UPDATE_UNREAD_MESSAGE_COUNT, so a search for EVENT_
     * misses both.
     */
    public static final int SYSTEM_RC_MESSAGE = 22;

    /**
     * 登录成功
     */
    public static final int EVENT_LOGIN = 23;
    /**
     * 创建订单页
     */
    public static final int EVENT_ADD_ORDER = 24;
    /**
     * 添加编辑产品页
     */
    public static final int EVENT_ADD_EDIT_GOODS = 25;
    /**
     * 添加客户页
     */
    public static final int EVENT_KDB_ADD_CUSTOMER = 26;
    /**
     * 编辑客户页
     */
    public static final int EVENT_KDB_EDIT_CUSTOMER = 27;
    /**
     * 添加编辑客户页
     */
    public static final int EVENT_KDB_ADD_EDIT_CUSTOMER = 28;
    /**
     * 进入采购订单列表
     */
    public static final int EVENT_KDB_CUSTOMER_CLICK = 29;
    /**
     * 进入招待订单列表
     */
    public static final int EVENT_KDB_SUPPLIER_CLICK = 30;
    /**
     * 添加编辑个人信息工作信息
     */
    public static final int EVENT_UPDATE_JOB = 31;
    /**
     * 添加编辑个人信息简介
     */
    public static final int EVENT_UPDATE_INTRODUCE = 32;

    /**
     * 查询未读信息数量
     */
    public static final int EVENT_UNREAD_COUNT = 33;

    public static final int EVENT_DEL_ORDER_CUSTOMER =34;

    public static final int EVENT_DEL_ORDER_LOGISTICS =35;

    public static final int EVENT_DEL_ORDER_SUPPLY =36;


    public static final int EVENT_ADD_ORDER_SUCCESS =37; //创建订单成功

    /**
     * 添加编辑银行页
     */
    public static final int EVENT_UPDATE_BANK = 38;

    /**
     * 招待意向订单新增
     */
    public static final int EVENT_ADD_INTENTION_ORDER = 39;

    /**
     * 招待收款订单新增
     */
    public static final int EVENT_ADD_RECEIPT_ORDER = 40;

    /**
     * 招待收款订单更新
     */
    public static final int EVENT_UPDATE_RECEIPT_ORDER = 41;

    /**
     * 招待收款订单删除
     */
    public static final int EVENT_DELETE_RECEIPT_ORDER = 42;

    /**
     * Values jump from 42 to 61. 51–56 are declared further down, and 43–50, 57–60 and 76–81 are
     * unused.
     */
    public static final int EVENT_RECEIPTORDER_ADD = 61;

    /**
     * 62; the next value, 63, belongs to EVENT_UPDATE_WECHAT, which is declared after
     * EVENT_RECEIPTORDER_UPDATE = 64.
     */
    public static final int EVENT_RECEIPTORDER_SAVE = 62;

    public static final int EVENT_RECEIPTORDER_UPDATE = 64;

    /**
     * 添加编辑微信号
     */
    public static final int EVENT_UPDATE_WECHAT = 63;

    /**
     * 添加供应类型
     */
    public static final int EVENT_ADDTYPE = 51;
    /**
     * 更新采购商订单详情
     */
    public static final int EVENT_SC_DETAIL_UPDATA = 52;

    /**
     * Part of the block 51 to 56, which appears after 61 to 64 in declaration order.
     */
    public static final int EVENT_SC_DELECT_ORDER = 53;
    /**
     * 支付成功
     */
    public static final int EVENT_PAYSUCCESS = 54;
    /**
     * 支付失败
     */
    public static final int EVENT_PAYFAIL = 55;

    /*采购商订单状态改变*/
    public static final int EVENT_SC_ORDER_STATUS_CHANGE = 56;

    /**
     * 添加消息
     */
    public static final int EVENT_MESSAGE_ADD = 65;

    /**
     * 聊天列表添加更新
     */
    public static final int EVENT_MESSAGE_CHAT_ADD = 66;
    /**
     * 未读消息数
     */
    public static final int EVENT_MESSAGE_UNREAD_NUM = 67;

    /**
     * 存储离线消息
     */
    public static final int EVENT_MESSAGE_SAVE = 68;

    /**
     * 聊天消息发送失败
     */
    public static final int EVENT_MESSAGE_CHAT_SEND_FAIL = 69;

    /**
     * 聊天消息发送成功
     */
    public static final int EVENT_MESSAGE_CHAT_SEND_SUCCESS = 70;

    /**
     * 退出登录
     */
    public static final int EVENT_MESSAGE_LOGIN_OUT = 71;

    /**
     * 更改未读消息数
     */
    public static final int EVENT_MESSAGE_CHANGE_UNREAD = 72;


    public static final int EVENT_MESSAGE_READ_REPORT = 73;

    /**
     *
     * 聊天模块未读消息数量
     */
    public static final int EVENT_MODULE_CHAT = 74;


    /**
     * 清除购物车
     */
    public static final int EVENT_CLEAR_BUY_CARD = 75;

    /**
     * 刷新我的圈子列表
     */
    public static final int EVENT_FRIENDCIRCLE_REFRESH = 83;

    /**
     * 刷新消息列表
     */
    public static final int EVENT_MESSAGE_REFRESH = 82;

    /**
     * 好友圈消息
     */
    public static final int EVENT_FRIENDCIRCLE_MESSAGE = 85;

    /**
     *
     * 刷新聊天列表
     */
    public static final int EVENT_CHAT_LIST_REFRESH = 86;

    /**
     * 刷新聊天背景
     */
    public static final int EVENT_CHAT_BACKGROUND_REFRESH = 87;

    /**
     * The codes 82 to 91 are declared out of numeric order, with 84 placed last in the list.
     */
    public static final int EVENT_CHAT_SCROLL_TO = 88;


    /**
     * 群聊房间更新名称
     */
    public static final int EVENT_CHAT_UPDATE_GROUP_NAME = 89;

    /**
     * 群聊房间更新添加人员
     */
    public static final int EVENT_CHAT_UPDATE_GROUP_MEMBER = 90;

    /**
     * 群聊房间外部删除
     */
    public static final int EVENT_CHAT_DELETE_GROUP = 91;

    /**
     * 刷新好友备注
     */
    public static final int EVENT_REFRESH_FRIEND_REMARK = 84;

    /**
     * Public and mutable; any int is accepted, not only the codes above.
     */
    public int type;
    /**
     * Null when built with create(type); otherwise its type depends on the event, and whoever
     * reads it must cast it.
     */
    public Object arg;

    public EventCenter(int type, Object arg) {
        this.type = type;
        this.arg = arg;
    }

    /**
     * Same as create(type, null).
     */
    public static EventCenter create(int type) {
        return new EventCenter(type, null);
    }

    public static EventCenter create(int type, Object arg) {
        return new EventCenter(type, arg);
    }

    @Override
    public String toString() {
        // Prints type as its number, so a log shows, for example, type=88 rather than the
        // constant's name.
        return "EventCenter{" +
                "type=" + type +
                ", arg=" + arg +
                '}';
    }
}
