/*
 * URL constants for the SXT backend. Most entries append a path to HOST, which is taken from
 * WebAPI.SXT_HOST. GETFUNCTIONOPEN and HOMEMORE build on other WebAPI bases instead, and HOMEMORE2
 * is a fixed address. Entries that end in "/" expect an id appended by the caller.
 */
package com.veldador.sxyx.net;

/**
 * <p>描述：商象通API</p>
 */

public interface SxtAPI {

    /**
     * Joining is plain concatenation. Some suffixes below begin with "/" and some do not, and
     * those without one attach directly to whatever WebAPI.SXT_HOST ends with.
     */
    String HOST = WebAPI.SXT_HOST;


    /**
     * 会员升级
     */
    String GETFUNCTIONOPEN = WebAPI.HOST + "/uc/getFunctionOpen.do";

    /**
     * 根据上传图片加载地址 - POST
     */
    String UPLOAD_IMAGE = HOST + "/UploadFiles";

    /**
     * 获取证件类型
     */
    String GETIDENTITYTYPES = HOST + "/IdentityTypes";

    /**
     * 获取国家地区列表
     */
    String STATES = HOST + "/States";

    /**
     * 国内商家账户认证接口
     */
    String MERCHANTRECORDS = HOST + "/MerchantRecords";

    /**
     * 国内商家账户认证修改接口
     */
    String MERCHANTRECORDUPDATES = HOST + "/MerchantRecordUpdates";

    /**
     * 国外商家账户认证接口
     */
    String OVERSEASRECORDS = HOST + "/OverseasRecords";


    /**
     * 国外商家账户认证修改接口
     */
    String OVERSEASRECORDUPDATES = HOST + "/OverseasRecordUpdates";

    /**
     * 获取公司名称（换汇客户获取公司名称接口）
     */
    String COMPANYNAMES = HOST + "/CompanyNames";


    /**
     * QUOTAS and QUOTAS_V2 serve the same lookup on different paths, so callers choose between
     * them by constant name.
     */
    String QUOTAS = HOST + "/Quotas";       //根据币种获取额度 - GET
    String QUOTAS_V2 = HOST + "/Seeelmoneys";       //根据币种获取额度 - GET
    String ADDQUOTAS = HOST + "/AddQuotas";     //立即购汇 - POST
    String ADDBANKS = HOST + "/AddBanks";		//添加银行 - POST
    String EXCHANGEBANKS = HOST + "/ExchangeBanks";		//根据汇率id获取对应银行列表
    String EXCHANGECURRENTS = HOST + "/ExchangeCurrents";		//根据汇率id获取对应币种列表
    String BANKACCOUNTS = HOST + "/BankAccounts";		//根据汇率id获取对应银行账户列表 - GET
    String SETTLEMENTEXCHANGES = HOST + "/SettlementExchanges";		//根据汇率id获取对应结汇汇率列表 - GET
    /**
     * A second path for the settlement-rate lookup, kept beside SETTLEMENTEXCHANGES.
     */
    String SETTLEMENTEXCHANGES_V2 = HOST + "/Settls";		//根据汇率id获取对应结汇汇率列表 - GET
    String DELEXCHANGES = HOST + "/DelExchanges";	//立即结汇 - POST
    String GETCOMPANYS = HOST + "/getCompanys";//根据汇率id获取对应商家信息 - GET

    /**
     * 恒汇中心 - 获取相关币种汇率信息 -GET
     */
    String RATES = HOST + "/Rates";

    /**
     * 获取订单列表
     */
    String GETORDERS = HOST + "/getOrders/";

    /**
     * 获取用户类型
     */
    String GETUSERTYPES = HOST + "/getUserTypes";

    /**
     * 购汇审核填写信息接口
     */
    String POSTEXCHANGEAUDITS = HOST + "/exchangeAudits";

    /**
     * 请求订单列表
     */
    String GETRECEIPTORDERLIST = HOST + "/getOrders";

    /**
     * 根据用户中心ID获取订单类型
     */
    String GETORDERTYPES = HOST + "/getOrderTypes";

    /**
     * 上传图片
     */
    String UPLOADIMAGE = HOST + "UploadMoreFiles";

    /**
     * 提交订单信息
     */
    String POSTNEWORDERS = HOST + "/getOrders";

    /**
     * 订单详情
     */
    String GETORDERDETAILS = HOST + "/getOrders/";

    /**
     * 订单评论或者更新详情（提交评价或者填写结算更新订单信息接口）
     */
    String UPDATEINFO = HOST + "/getOrders/";

    /**
     * 添加新汇率
     */
    String NEWEXCHANGE = HOST + "/newexchange";

    /**
     * 创建新的商家关系接口
     */
    String NEWORDER = HOST + "/neworder/";

    /**
     * 查询用户是否存在，不存在后面创建新用户
     */
    String ADDUSER = HOST + "/adduser/";
    /**
     * 首页更多 商务列表（Get）
     */
    String HOMEMORE = WebAPI.VELDADOR_HOST + "/Sxtapi";

    /**
     * 商务认证
     */
    String CERTIFICATION1 = HOST + "getuserinfo";
    /**
     * Paired with CERTIFICATION1, and like it the suffix carries no leading "/".
     */
    String CERTIFICATION2 = HOST + "getpurchasers";


    /**
     * 备货
     */
    String PREPARE1 = HOST + "product_list";
    /**
     * The list entries pair with the detail entries by position: product, drawer and merchant,
     * each with a list path and an info path.
     */
    String PREPARE2 = HOST + "drawer_list";
    String PREPARE3 = HOST + "merchant_list";
    String PREPAREDETAIL1 = HOST + "product_info";
    String PREPAREDETAIL2 = HOST + "drawer_info";
    String PREPAREDETAIL3 = HOST + "merchant_info";

    /**
     * A literal base that is not derived from WebAPI, so changing host settings does not move it.
     * It ends in the same "/Sxtapi" path as HOMEMORE.
     */
    String HOMEMORE2 = "http://203.0.113.14:808" + "/Sxtapi";

}
