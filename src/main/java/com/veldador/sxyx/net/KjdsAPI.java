/*
 * Collects URLs for the mall, the portal and the academy backends. A single isTest flag picks each
 * base address between a test and a production value. Mall endpoints are made by appending a path
 * to HOST. Entries that end in "/" expect an id or key appended by the caller.
 */
package com.veldador.sxyx.net;

public interface KjdsAPI {

    /**
     * A standalone absolute base that is not derived from HOST and does not depend on isTest.
     */
    String UPLOAD_IMAGE = "http://static.company-a.example/";


    /**
     * Declared as a boxed Boolean, so it is not a compile-time constant expression. The ternaries
     * below are therefore evaluated when the interface initializes, and flipping this one value
     * switches all four base strings together.
     */
    Boolean isTest = false;

    /**
     * HOST has no trailing slash, so every mall path below starts with "/".
     */
    String HOST = isTest ? "http://203.0.113.14:202" : "http://mall.company-b.example";//微商城地址


    /**
     * Unlike HOST, both branches of SXT_HOST end with "/".
     */
    String SXT_HOST = isTest ? "http://203.0.113.14:203/" : "http://company-c.example/";//商象通地址


    /**
     * Used below by GETSXXYUSERINFO, the only constant here built on SXXY_HOST.
     */
    String SXXY_HOST = isTest ? "http://203.0.113.14:8081/hzxf" : "http://portal.company-a.example/hzxf";//商象学院


    /**
     * Both branches end with a query-parameter key, so the caller appends the goods id directly to
     * form the share link.
     */
    String SHARE_GOODS = isTest ? "http://dev.company-b.example:8082/?from=singlemessage#/share/foreign?id=" : "http://mall.company-b.example/mobile/#/pages/goods/index?gid=";//分享商品

    /**
     * 创建订单（提交订单）
     */
    String CREATEORDER = HOST + "/api/user/CreateOrder";


    /**
     * 收藏
     */
    String SHOPFAVORITE = HOST + "/favorite";

    /**
     * 获取用户信息
     */
    String GETUSERINFO = HOST + "/users";
    /**
     * 首页轮播图
     */
    String ADS = HOST + "/ads";
    /**
     * 首页商品分类
     */
    String TYPES = HOST + "/types";

    /**
     * 商品列表
     */
    String GETGOODSLIST = HOST + "/goods";

    /**
     * 商品详情
     */
    String GETGOODSINFO = HOST + "/goods/";


    /**
     * 加入购物车
     */
    String ADDSHOPCART = HOST + "/shopcar";

    /**
     * 删除购物车
     */
    String REMOVEGOOGS = HOST + "/shopcar/del";


    /**
     * 调整商品数量
     */
    String ADJUSTGOOGS = HOST + "/shopcar/";

    /**
     * 购物车数量
     */
    String SHOPCARNUM = HOST + "/shopcar/create";

    /**
     * 设置
     */
    String CONFIG = HOST + "/config/";

    /**
     * 地址列表
     */
    String GETADDRESSLIST = HOST + "/address/";

    /**
     * 默认收货地址
     */
    String ADDRESSDEFAULT = HOST + "/address/default";

    /**
     * 搜索商品列表
     */
    String SEARCHGOODS = HOST + "/search";

    /**
     * 获取浏览历史
     */
    String GETFOOTPRINT = HOST + "/history";

    /**
     * 删除浏览历史
     */
    String DELFOOTPRINT = HOST + "/history/del";


    /**
     * 提交订单
     */
    String ORDERSCREATE = HOST + "/orders/create";


    /**
     * 获取订单列表
     */
    String ORDERS = HOST + "/orders";


    /**
     * 更改订单状态
     */
    String ORDERSCHANGE = HOST + "/orders/";

    /**
     * 支付宝支付
     */
    String ALIPAY = HOST + "/alipay/";

    /**
     * 微信支付
     */
    String WXPAY = HOST + "/wxpay/";

    /**
     * 获取订单详情
     */
    String GETORDERDETAILSINFO = HOST + "/orders/";

    /**
     * 提交我的评价
     */
    String PUTEVALUTE = HOST + "/comment";

    /**
     * 获取商品评价列表（所有评论）
     */
    String GETEVALUTE = HOST + "/comment";


    /**
     * 获取我的评论列表
     */
    String GETSELFEVALUTE = HOST + "/comment/";


    /**
     * 生成搜索关键字
     */
    String SEARCHCREATE = HOST + "/search/create";

    /**
     * 获取商象学院USERINFO
     */
    String GETSXXYUSERINFO = SXXY_HOST + "/homePage/userinfoByUserCenterId.do";


    /**
     * 退货原因
     */
    String PUTREASON = HOST + "/refund/";

    /**
     * 退货订单列表
     */
    String GETREFUNDORDER = HOST + "/refund";

    /**
     * 用户
     */
    String USERS = HOST + "/users";


    /**
     * 商品
     */
    String COMMODITY = HOST + "/commodity";


}
