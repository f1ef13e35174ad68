/*
 * Holds the server endpoint strings as interface constants, each built by joining a base host and
 * a path. isTest picks between the test and production hosts when the constants are initialized,
 * so switching needs a rebuild. Paths that end in a slash expect callers to append an id or a
 * further path.
 */
package com.veldador.kjds.http;

public interface KjdsAPI {

    Boolean isTest = false;
    String HOST = isTest ? "http://203.0.113.14:202" : "http://shop.store-b.example";
    String SXT_HOST = isTest ? "http://203.0.113.14:203/" : "http://partner-c.example/" ;
    String SXXY_HOST = isTest ? "http://203.0.113.14:8081/hzxf" : "http://p.platform-a.example/hzxf";

    String UPLOAD_IMAGE = "http://img.platform-a.example/";

    /**
     * Both branches end with an id parameter, so the goods id is appended directly to form a share
     * link.
     */
    String SHARE_GOODS = isTest  ? "http://mdev.store-b.example:8082/?from=singlemessage#/share/foreign?id=": "http://shop.store-b.example/mobile/#/pages/goods/index?gid=";

    //下单
    String CREATEORDER = HOST + "/api/user/CreateOrder";

    //我的收藏
    String SHOPFAVORITE = HOST + "/favorite";

    //用户信息
    String GETUSERINFO = HOST + "/users";

    /**
     * KJDSTypeFragment appends "?type=" and an advert type to this.
     */
    String ADS = HOST + "/ads";

    /**
     * It has no trailing slash because KJDSTypeFragment joins it to a type id with "%s/%s"; an
     * empty id leaves a trailing slash.
     */
    String TYPES = HOST + "/types";

    //商品列表
    String GETGOODSLIST = HOST + "/goods";
    //商品详情
    String GETGOODSINFO = HOST + "/goods/";

    //添加购物车
    String ADDSHOPCART = HOST + "/shopcar";

    //移除商品
    String REMOVEGOOGS = HOST + "/shopcar/del";

    //商品数量调整
    String ADJUSTGOOGS = HOST + "/shopcar/";

    String SHOPCARNUM = HOST + "/shopcar/create";

    String CONFIG = HOST + "/config/";

    //地址列表获取
    String GETADDRESSLIST = HOST + "/address/";

    //设置默认
    String ADDRESSDEFAULT = HOST + "/address/default";

    //商品搜索
    String SEARCHGOODS = HOST + "/search";

    //足迹获取
    String GETFOOTPRINT = HOST + "/history";
    //删除足迹
    String DELFOOTPRINT = HOST + "/history/del";

    //生成订单
    String ORDERSCREATE = HOST + "/orders/create";

    //订单获取
    String ORDERS = HOST + "/orders";

    /**
     * Same string as GETORDERDETAILSINFO; both end in a slash for an order id.
     */
    String ORDERSCHANGE = HOST + "/orders/";

    String ALIPAY = HOST + "/alipay/";

    String WXPAY = HOST + "/wxpay/";

    //订单详细
    String GETORDERDETAILSINFO = HOST + "/orders/";

    //评价
    String PUTEVALUTE = HOST + "/comment";

    //评价商品获取
    String GETEVALUTE = HOST + "/comment";

    String GETSELFEVALUTE = HOST + "/comment/";

    String SEARCHCREATE = HOST + "/search/create";

    String COMMODITY = HOST + "/commodity";

    //获取 SXXY 用户信息
    String GETSXXYUSERINFO = SXXY_HOST + "/homePage/userinfoByUserCenterId.do";

    String USERS = HOST + "/users";
    //订单退款
    String PUTREASON = HOST + "/refund/";
    //获取退款信息
    String GETREFUNDORDER = HOST + "/refund";
}
