/*
 * Defines a small event value, an int type with an optional payload, plus the integer codes that
 * name each kind of event. create builds an instance with or without a payload, and toString
 * prints both fields. The codes are not declared in numeric order and leave gaps, so a new code
 * must be checked against every existing value. Within this class no two constants share a number.
 */
package com.veldador.sxyx.Untils;

public final class EventCenter {
    /**
     * Public and non-final, so any holder of the instance can change an event's type and payload
     * after creation.
     */
    public int type;
    /**
     * Payload whose runtime type depends on the event. It is null when built with create(type), so
     * readers must cast it and check for null.
     */
    public Object arg;
    /**
     * Codes 0 to 42 run without gaps in declaration order; the later groups use scattered numbers.
     */
    public final static int EVENT_PUBLISH_DEMAND_SUCCESS = 0;//发布详细供求成功
    public final static int EVENT_PUBLISH_SUPPLY_SUCCESS = 1;//发布详细商品成功
    public final static int EVENT_ADD_GOODS_SUCCESS = 2;//添加商品成功
    public final static int EVENT_REFRESH_HEAD = 3;//刷新首页头部
    public final static int EVENT_CLOSE_DEMAND = 4;//关闭供求
    public final static int EVENT_CLOSE_SUPPLY = 5;//关闭商品
    public final static int EVENT_DELETE_GOODS = 6;//删除商品
    public final static int EVENT_PUBLISH_SERVICE_SUCCESS = 7;//发布服务成功
    public final static int EVENT_CLOSE_SERVICE = 8;//作废服务
    public final static int EVENT_ADD_SHOP = 9;//新增店铺
    public final static int EVENT_EDIT_SHOP = 10;//修改店铺
    public final static int EVENT_ADD_CUSTOMER = 11;//新增商户
    public final static int EVENT_MYPURCHASE_ADD_GOODS = 12;//新增采购商品
    public final static int EVENT_MYPURCHASE_EDIT_GOODS = 13;//修改采购商品
    public final static int EVENT_PUBLISH_NEWS = 14;//发布动态
    public static final int EVENT_RECEIVE_PUSH_MESSAGE = 15;
    public static final int EVENT_HOME_REFRESH = 16;
    public static final int EVENT_UPDATE_USERNAME = 17;
    public static final int EVENT_CHANGE_FAVOURITE = 18;//特别关注状态有变
    public static final int EVENT_SELECT_HOME = 19;
    public static final int EVENT_SWITCH_LANGUAGE = 20;//切换语言
    public static final int UPDATE_UNREAD_MESSAGE_COUNT = 21;//未读消息数有变化
    public static final int SYSTEM_RC_MESSAGE = 22;//登录融云
    public static final int EVENT_LOGIN = 23;//登录

    public static final int EVENT_ADD_ORDER = 24;
    public static final int EVENT_ADD_EDIT_GOODS = 25;//新加商品 自己供应中的
    public static final int EVENT_KDB_ADD_CUSTOMER = 26;
    public static final int EVENT_KDB_EDIT_CUSTOMER = 27;//更新客户列表
    public static final int EVENT_KDB_ADD_EDIT_CUSTOMER = 28;
    public static final int EVENT_KDB_CUSTOMER_CLICK = 29;//选择客户
    public static final int EVENT_KDB_SUPPLIER_CLICK = 30;//选择供应商
    public static final int EVENT_UPDATE_JOB = 31;//更新了员工的职务
    public static final int EVENT_UPDATE_INTRODUCE = 32;//更新了自我介绍
    public static final int EVENT_UNREAD_COUNT = 33;//更新了未读数量
    public static final int EVENT_DEL_ORDER_CUSTOMER = 34;//删除货运订单(客户报名表)
    public static final int EVENT_DEL_ORDER_LOGISTICS = 35;//删除货运订单(物流报名表)

    public static final int EVENT_DEL_ORDER_SUPPLY = 36;//删除商品供给

    public static final int EVENT_ADD_ORDER_SUCCESS = 37;//添加订单成功

    public static final int EVENT_UPDATE_BANK = 38;//修改银行账
    public static final int EVENT_ADD_INTENTION_ORDER = 39;//提交意向定金
    public static final int EVENT_ADD_RECEIPT_ORDER = 40;//新增收货地址

    public static final int EVENT_UPDATE_RECEIPT_ORDER = 41;//修改收货地址
    public static final int EVENT_DELETE_RECEIPT_ORDER = 42;//删除收货地址

    /**
     * Address codes 61, 62 and 64 sit around 63, which belongs to a different event, so a block of
     * numbers is not reserved for one topic.
     */
    public static final int EVENT_RECEIPTORDER_ADD = 61;//添加了收货地址
    public static final int EVENT_RECEIPTORDER_SAVE = 62;//修改了收货地址
    public static final int EVENT_RECEIPTORDER_UPDATE = 64;//更新了收货地址列表

    public static final int EVENT_UPDATE_WECHAT = 63;//更新初次登陆用户

    /**
     * Payment results and order status use 54 to 56. 75 is declared here too, apart from its
     * neighbours in number.
     */
    public static final int EVENT_PAYSUCCESS = 54;//支付成功
    public static final int EVENT_PAYFAIL = 55;//支付失败
    public static final int EVENT_SC_ORDER_STATUS_CHANGE = 56;//订单状态变化
    public static final int EVENT_CLEAR_BUY_CARD = 75;
    
    /**
     * Chat message codes take 65 to 73, with 74 next and 82 after the numbers 76 to 81, which are
     * not assigned in this class.
     */
    public static final int EVENT_MESSAGE_ADD = 65;//添加了直接聊天消息
    public static final int EVENT_MESSAGE_CHAT_ADD = 66;//收到了聊天消息
    public static final int EVENT_MESSAGE_UNREAD_NUM = 67;
    public static final int EVENT_MESSAGE_SAVE = 68;//储存了聊天消息
    public static final int EVENT_MESSAGE_CHAT_SEND_FAIL = 69;//消息发送失败
    public static final int EVENT_MESSAGE_CHAT_SEND_SUCCESS = 70;//消息发送成功
    public static final int EVENT_MESSAGE_LOGIN_OUT = 71;//异地登陆
    public static final int EVENT_MESSAGE_CHANGE_UNREAD = 72;//未读消息数量变化
    
    public static final int EVENT_MESSAGE_READ_REPORT = 73;//对方已读消息

    public static final int EVENT_MODULE_CHAT = 74;

    public static final int EVENT_MESSAGE_REFRESH = 82;

    /**
     * Cart and one-tap add codes use 51 to 53, below the payment block declared above them.
     */
    public static final int EVENT_SC_DETAIL_UPDATA = 52;//更新购物车
    public static final int EVENT_SC_DELECT_ORDER = 53;//删除购物车订单
    public static final int EVENT_ADDTYPE = 51;//一键添加成功
    // 刷新朋友圈和消息
    public static final int EVENT_FRIENDCIRCLE_REFRESH = 83;
    /**
     * Friend circle and chat refresh codes run from 83 to 91 without gaps.
     */
    public static final int EVENT_REFRESH_FRIEND_REMARK = 84;
    public static final int EVENT_FRIENDCIRCLE_MESSAGE = 85;
    public static final int EVENT_CHAT_LIST_REFRESH = 86;
    public static final int EVENT_CHAT_BACKGROUND_REFRESH = 87;
    public static final int EVENT_CHAT_SCROLL_TO = 88;
    public static final int EVENT_CHAT_UPDATE_GROUP_NAME = 89;
    public static final int EVENT_CHAT_UPDATE_GROUP_MEMBER = 90;
    public static final int EVENT_CHAT_DELETE_GROUP = 91;

    public EventCenter(int type, Object arg){
        this.type = type;
        this.arg = arg;
    }

    /**
     * Shorthand for events that need no payload; arg stays null.
     */
    public static EventCenter create(int type){
        return new EventCenter(type,null);
    }

    public static EventCenter create(int type, Object arg){
        return new EventCenter(type,arg);
    }

    @Override
    public String toString() {
        // Prints type as its raw number, so logs show e.g. type=3 rather than a constant name; arg
        // is printed with its own toString.
        return "EventCenter{" +
                "type=" + type +
                ", arg=" + arg +
                '}';
    }
}
