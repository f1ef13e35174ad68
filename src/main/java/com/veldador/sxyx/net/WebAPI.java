/*
 * Holds every server address the app calls as string constants. Each one is a path joined onto one
 * of a few bases: HOST, HOSTjfen, NEW_SX_HOST, PUSH_HOST, SXT_HOST, VELDADOR_HOST or IM_APP_HOST.
 * When the interface initializes, isTest picks one of two values for most bases, and every
 * endpoint joined to such a base follows that choice. Literal-only addresses and the method-built
 * chat and update addresses ignore the flag. Fields initialize in textual order, so each base is
 * declared above the endpoints that use it. Constants ending in a slash, an id= query or a %s
 * placeholder are only complete after the caller appends or formats in a value.
 */
package com.veldador.sxyx.net;

public interface WebAPI {
	
	/**
	 * This is a boxed Boolean, not a primitive, so it is not a compile-time constant. Every
	 * ternary that reads it runs when the interface first initializes and unboxes it there. The
	 * hosts built from it are therefore read from this interface at run time, not copied into
	 * calling classes. Setting it to true switches every flag-dependent base at once, and with it
	 * every endpoint built on those bases.
	 */
	Boolean isTest = false;  // 正式环境或测试环境
	
	/**
	 * HOST has no trailing slash, and every path joined to it starts with one, so the joined
	 * string gets exactly one separator. Keep that convention when adding endpoints.
	 */
	String HOST = isTest ? "http://203.0.113.14:8081/hzxf" : "http://p.tradehub.example/hzxf";
    
	/**
	 * Base for the points-exchange endpoints below (userinfo, jfpay, goods, orders, address,
	 * commodity). Switching isTest moves all of them together, independently of HOST.
	 */
	String HOSTjfen = isTest ? "http://jifenshop.testgroup.example" : "https://jifenshop.tradehub.example" ;
 	
   /*
	 *
	 *
	 *新平台接口对接--------------------------------------------------------------------------------------------------------------------
	 */
	String NEW_SX_HOST = isTest ? "http://203.0.113.14:8086" : "http://www.infoportal.example";

	/**
	 * The addresses from here through SHARE_SUPPLY_PROVIDE are plain literals that do not read
	 * isTest, so they point to the same server in both environments. As compile-time constants,
	 * their values are copied into the classes that use them, and those classes must be recompiled
	 * after a change here.
	 */
	String CSS = "http://www.infoportal.example/pc/css/appheadline.css"; //头条页面样式
	/**
	 * Ends with the id= query key, so the caller appends the record id. For id 42 the result is
	 * this string with 42 at the end. NEWS2 works the same way.
	 */
	String NEWS = "http://m.infoportal.example/#/share/newsdetail?id="; //新闻详情
	String NEWS2 = "http://m.infoportal.example/#/APPadvert?id="; //APP广告
	String PROMOTION = "http://m.infoportal.example/#/promotion"; //推广页面
     /*
	 * 分享
	 */
public final static String SHARE_ITEMS_WANTED="http://m.infoportal.example/#/share/buyproduct?id=";//可供出售
/**
 * Each share address ends in id= and is complete only once the id of the shared record is
 * appended.
 */
public final static String SHARE_SERVICE_NEEDS="http://m.infoportal.example/#/share/serviceneeds?id=";//需求
public final static String SHARE_PURCHASE="http://m.infoportal.example/#/share/qgbuyproduct?id=";//采购
public final static String SHARE_PROVIDE_SERVICE="http://m.infoportal.example/#/share/servicedelivery?id=";//提供服务
public final static String SHARE_SUPPLY_PROVIDE="http://m.infoportal.example/#/share/productsupply?id=";//我要采购
	
	/**
	 * Takes the same two values as HOST, so REPORT_XPUSH_TOKEN reaches the same server as the HOST
	 * endpoints. Changing only this line would move only the endpoints built on PUSH_HOST.
	 */
	String PUSH_HOST = isTest ? "http://203.0.113.14:8081/hzxf" : "http://p.tradehub.example/hzxf"; //推送
	/**
	 * KDB_HOST and SXT_HOST end in a slash, unlike HOST, so paths joined to them must not start
	 * with one. For example, SXT_HOST plus neworder (GETASSOCIATEDORDERLIST) yields a single
	 * separator.
	 */
	String KDB_HOST = isTest ? "http://203.0.113.14:815/" : "http://kdb.tradehub.example/";
	String SXT_HOST = isTest ? "http://203.0.113.14:203/" : "http://sxt.tradehub.example/";

	/**
	 * Base for the payment, shipping, purchasing and order-centre endpoints near the end of the
	 * interface. It has no trailing slash, so its paths start with one and, unlike the HOST paths,
	 * carry no .do suffix.
	 */
	String VELDADOR_HOST = isTest ? "http://203.0.113.14:808" : "http://api.tradehub.example";

	// 测试环境与正式环境使用同一地址
	private static String checkAppUpdateUrl() {
		isTest.booleanValue();
		return "http://soft.tradehub.example/item/sxyx/versions.xml";
	}

	/**
	 * The value comes from a method call, so unlike a literal it is not a compile-time constant.
	 * Callers read it from this interface at run time.
	 */
	String CHECK_APP_UPDATE = checkAppUpdateUrl();

	// 测试环境与正式环境使用同一地址
	private static String updateAppUrl() {
		isTest.booleanValue();
		return "http://soft.tradehub.example/item/sxyx/";
	}
	
	/**
	 * Ends in a slash, so whatever is appended must not begin with another one.
	 */
	String UPDATE_APP_URL = updateAppUrl();
	
	/**
	 * A plain literal, unlike the method-built chat addresses around it, so it is inlined into the
	 * classes that use it.
	 */
	String UPLOAD_IMAGE = "http://img.tradehub.example/";
	/**
	 * This call comes before imAppHost is declared in the text. That is allowed because textual
	 * order binds only field initializers, not method declarations. The method reads nothing but
	 * isTest, which is already set by then. recent_chats and the group-chat endpoints at the
	 * bottom are built on this value.
	 */
	String IM_APP_HOST = imAppHost();

	// 测试环境与正式环境使用同一地址
	private static String imAppHost() {
		isTest.booleanValue();
		return "http://chat.tradehub.example/app";
	}
	
	/**
	 * Uses the ws scheme, so it is meant for a WebSocket connection rather than an HTTP request.
	 */
	String IM_HOST = imHost();

	// 测试环境与正式环境使用同一地址
	private static String imHost() {
		isTest.booleanValue();
		return "ws://chat.tradehub.example/websocket";
	}
	
	/**
	 * Extends the IM_APP_HOST address with an upload path but is spelled out in full inside
	 * imUploadUrl. Changing one of the two addresses therefore does not change the other.
	 */
	String IM_UPLOAD_URL = imUploadUrl();
	
	// 测试环境与正式环境使用同一地址
	private static String imUploadUrl() {
		isTest.booleanValue();
		return "http://chat.tradehub.example/app/upload";
	}
	
	/**
	 * Contains a %s placeholder and must go through String.format before use.
	 * String.format(HEADLINA_WEB, "42") puts 42 right after newsId=. Unlike the literal news
	 * addresses above, this one follows isTest.
	 */
	String HEADLINA_WEB = isTest ? "http://203.0.113.14:8086/html/appNews.html?newsId=%s" : "http://www.infoportal.example/html/appNews.html?newsId=%s";
	
    //爆款推荐
  	String GETADVERTISEMENT = HOST + "/uc/getAdvertisement.do";

	/*1.用户中心接口-----------------------------------------------------------------------------------------------------------------------*/
  	String LOGIN = HOST + "/uc/v2/login.do";
  	/**
  	 * The points-shop endpoints from here to COMMODITY use HOSTjfen rather than HOST, so they
  	 * follow that base's own test and production pair.
  	 */
  	String JFEN=HOSTjfen+"/userinfo";
  	String jfpay=HOSTjfen+"/jfpay"; //兑换物品接口
  	String jfadd=HOSTjfen+"/jfadd"; //兑换地址

  	String goods=HOSTjfen+"/goods";

  	/**
  	 * Same path as jfpay plus a trailing slash, so the caller appends one more path segment after
  	 * it.
  	 */
  	String jfpayzhifu=HOSTjfen+"/jfpay/";  //兑换支付接口

  	String jforders=HOSTjfen+"/orders";   //兑换列表


	String jfORDERSCREATE=HOSTjfen+"/orders/create"; //兑换订单创建

	/**
	 * Like jfpayzhifu and GETADDRESSLIST, this ends in a slash and is complete only once a segment
	 * is appended.
	 */
	String goodsDetails=HOSTjfen+"/goods/";

	String ADDRESSDEFAULT=HOSTjfen+"/address/default";  //我的地址管理


	String GETADDRESSLIST=HOSTjfen+"/address/";
	String COMMODITY=HOSTjfen+"/commodity";      //获取金牌产品类型

  	/**
  	 * Back on HOST: the login, registration and verification-code endpoints live under HOST's uc
  	 * and authorize paths.
  	 */
  	String VERCODE_LOGIN = HOST + "/uc/v2/vercode_login.do"; //手机验证码登录
  	String GETLOGINVERIFYCODE = HOST + "/uc/v2/getLoginVerifyCodeNewr.do"; //登录时获取短信验证码
  	String REG = HOST + "/uc/v2/reg.do";
	String GET_VERCODE = HOST + "/uc/v2/registerSMSVerificationNewr.do";
	String GET_IMGVER=  HOST +"/authorize/v2/getimgverifyapp.do";
  	String SUBMIT_VERCODE = HOST + "/uc/v2/checkCode.do";
  	String CHANGEPASSWORD = HOST + "/uc/changePassword.do";
  	String CHANGEUSERTYPE = HOST + "/uc/changeUserType.do";
  	String GETBACKPASSWORD = HOST + "/uc/getBackPassword.do";
    //忘记密码发送验证码
  	String GETBACKSMSVERIFICATION = HOST + "/uc/v2/getBackSMSVerificationNewr.do";
  	String GETSUPPLYMESS = HOST + "/uc/getSupplyMess.do";
  	String GETSUPPLYMESSTYPE = HOST + "/uc/getSupplyMessType.do";
  	String ADDSUPPLYMESS = HOST + "/uc/addSupplyMess.do";
  	String CHANGESUPPLYMESS = HOST + "/uc/changeSupplyMess.do";
  	String GETBANNER = HOST + "/uc/getBanner.do";
  	String GETALLAPPMESS = HOST + "/uc/getAllAppMess.do";
  	String GETNOTREADMESSCOUNT = HOST + "/uc/getNotReadMessCount.do";
  	//版本检测
  	String GETAPPVERSION = HOST + "/uc/getAppVersion.do";
  	String GETUSERICON = HOST + "/uc/getUserIcon.do";
  	String REFRESHUSERMESS = HOST + "/uc/refreshUserMess.do";
  	String GETVIPPAGE = HOST + "/uc/getVIPPage.do";
  	String UPDUSERNAME = HOST + "/uc/updUserName.do";
  	String GETUSERMESSAGE = HOST + "/uc/getUserMessage.do";
  	String SHAREQRCODE = HOST + "/uc/shareQRCode.do";
  	/*2.个人信息接口-----------------------------------------------------------------------------------------------------------------*/
  	String GETMEMBER = HOST + "/members/selectOne.do";
  	String ADDMEMBER = HOST + "/members/add.do";
  	String EDITMEMBER = HOST + "/members/update.do";
	
	/*3.商务名片接口-----------------------------------------------------------------------------------------------------------------*/
  	String GETWEBURL = NEW_SX_HOST + "/news/getActivityNews.do";
  	//获取供需信息
  	String GETSUPPLYBUSNIESSCARD = HOST +"/myBusniessCard/getSupplyBusniessCard.do";
  	String ADDSUPPLYBUSNIESSCARD = HOST + "/myBusniessCard/addSupplyBusniessCard.do";
  	String CHANGESUPPLYBUSNIESSCARD  = HOST +"/myBusniessCard/changeSupplyBusniessCard.do";
	
	/*4.供需大厅接口-----------------------------------------------------------------------------------------------------------------*/
	
  	//发布求购信息
  	String PUBLISHREQUIREMENT = HOST + "/homePage/toPublishRequirement.do";
  	//发布供货信息
  	String TOPUBLISHSUPPLY = HOST + "/homePage/toPublishSupply.do";
  	//可供出售接口
  	String  SHOWREQUIRE = HOST + "/homePage/showRequire.do";
  	String SHOWSUPPLY =  HOST + "/homePage/showSupply.do";
  	String SINGLEREQUIREMENTDETAIL = HOST +"/homePage/singleRequirementDetail.do";
  	String SUPPLYDETAIL = HOST +"/homePage/supplyDetail.do";
  	String HOMESERACH = HOST +"/homePage/searchMessForAPP.do";
  	String HOMEHISTORYSERACH = HOST + "/homePage/getNewCommonClassify.do";
  	String GETCOMMODITYSTWO = HOST + "/purchase/getCommoditystwo.do";
  	
  	/*5.销售通接口-----------------------------------------------------------------------------------------------------------------*/
  	//获取地址列表
  	String GETADDRESS =  HOST + "/address/getAddress.do";
  	//新增地址接口
  	String ADDADDRESS =  HOST + "/address/addAddress.do";
  	//删除地址
  	String DELADDRESS=  HOST +"/address/delAddress.do";
  	//金牌会员管理
  	String GETALLMEMBERSMESS = HOST + "/member/getAllMembersMess.do";
  	String GETMEMBERCARD = HOST +"/member/getMemberCards.do";
  	//精品展示模块
  	String GETPREFERPRODUCTS = HOST + "/prefer/getPreferProducts.do";
  	String GETPRODUCTDETAIL  = HOST + "/prefer/getProductDetail.do";
  	//上下架商品模块
  	String ADDGOODS = HOST + "/goods/addGoods.do";
  	String DELGOODS = HOST + "/goods/delGoods.do";
  	String CHANGEGOODSGROUNDING = HOST + "/goods/changeGoodsGrounding.do";
  	String GETPRODUCTSBYNAME = HOST + "/goods/getProductsByName.do";
  	String GETPRODUCTTYPE = HOST + "/goods/getProductType.do";
  	String GETPRODUCTCATEGORY = HOST + "/goods/getProductCategorys.do";
  	String GETPRODUCTALLS = HOST + "/goods/getProductalls.do";
  	String GETGOODSTYPE = HOST + "/goods/getGoodsType.do";
  	//金牌模块
  	String UPDATELOGO = HOST + "/logo/updateLogo.do";
  	/*6.即时通讯接口-----------------------------------------------------------------------------------------------------------------*/
  	String GETRONGYUNTOKEN = HOST + "/instantMessaging/getRongYunToken.do";
  	/*7.客服电话接口-----------------------------------------------------------------------------------------------------------------*/
  	String GETCUSTOMERSERVICE = HOST + "/cs/getCustomerService.do";
  	/*8.我的求购接口-----------------------------------------------------------------------------------------------------------------*/
  	String GETMYREQUIREMENT = HOST + "/myRequirement/getMyRequirement.do";
  	String CLOSEREQUIREMENT = HOST + "/myRequirement/closeRequirement.do";
  	String GETMYSUPPLY = HOST + "/purchase/getMySupply.do";
  	String CLOSEMYSUPPLY = HOST + "/purchase/closeMySupply.do";
  	/*9.消息中心接口-----------------------------------------------------------------------------------------------------------------*/
  	String GETMESSLIST = HOST + "/message/getMessList.do";
	String GETMESSLISTNEW = HOST + "/message/getMessListNew.do";
  	String READMESS = HOST + "/message/readMess.do";
  	String DELMESSAGE = HOST + "/message/delMessageList.do";

	 String READBATCHMESS =  HOST + "/message/readBatchMessUpdate.do";
	
  //10.业务通接口-----------------------------------------------------------------------------------------------------------------
  String GETSALESMATERIALS = HOST + "/sales/getSalesmaterials.do";
  String GETSALESCONTRACT = HOST + "/sales/getSalesContract.do";
  String GETSUPPLYMATERIALS = HOST + "/sales/getSupplymaterials.do";
  String SALESGETSUPPLYMESS = HOST + "/sales/getSupplyMess.do";
  String SHOWPRODUCTS = HOST + "/sales/showProducts.do";
  String GETPORTS = HOST +"/port/getPorts.do";
  
  //11.特色服务接口-----------------------------------------------------------------------------------------------------------------
  String GETSERVICES = HOST + "/service/getServices.do";
  String ADDSERVICE = HOST + "/service/addService.do";
  String GETSERVICEDETAIL  = HOST +"/service/getServiceDetail.do";
  String GETMYSERVICES = HOST + "/service/getMyServices.do";
  String CLOSESERVICE  = HOST + "/service/closeService.do";
  String GETSERVICETYPE = HOST +"/service/getServiceType.do";
  String GETSERVICESSUPPLY = HOST + "/service/getServicesSupply.do";    //首页上面的热门服务（特色服务推荐）
  /**
   * Unlike its neighbours, this endpoint is on NEW_SX_HOST, so it follows that base's test and
   * production pair rather than HOST's.
   */
  String SUBSCRIBESERVICE = NEW_SX_HOST + "/service/subscribeService.do";
  String GETONESERVICETYPE = HOST +"/service/getOneServiceType.do";
  String SB_GETSERVICETYPE  = HOST + "/service/getNewServiceTypeToApp.do"; //首页上面的热门服务分类接口
  String SB_GET_HOT_SERVICE  = HOST + "/service/getNewServicesToApp.do";   //首页上面热门服务推广接口
  String SB_GET_OTHER_HOT_SERVICE  = HOST + "/service/getNewServicesSupplyToPc.do";   //首页上面热门服务接口
 
  //12.供应商端接口-----------------------------------------------------------------------------------------------------------------
  String GETHOTINFO = HOST +"/service/getHotInfo.do";  //供应商端  提供服务页面轮播接口
  /*13.外贸通接口-----------------------------------------------------------------------------------------------------------------*/
  //建议采购主接口
  String GETSALESCONTRACTS = HOST + "/contract/getSalesContracts.do";
  String PURCHASEINDEX = HOST + "/purchase/purchaseIndex.do";
  String NEWPURCHASEINDEX = HOST + "/purchase/newPurchaseIndex.do";   //建议采购改版后接口
  //建议客户
  String GETCLIENTS = HOST + "/purchase/getClients.do";
  String GETCLIENTSDETIALS = HOST + "/purchase/getClientsDetials.do";
  //建议产品
  String GETPRODUCTS = HOST + "/purchase/getProducts.do";
  String GETPRODUCTDETAILS  = HOST + "/purchase/getProductDetails.do";
  //建议店铺
  String GETMYSHOPS = HOST + "/purchase/getMyShops.do";
  String GETSHOPTDETAIL = HOST + "/purchase/getShoptDetails.do";
  //常用客户采购车
  String GETMYOFTENCLIENTS = HOST + "/purchase/getMyOftenClients.do";
  String CLICKCLIENT = HOST + "/purchase/clickClient.do";
  String GETSHOPCARS  = HOST + "/purchase/getShopCars.do";
  //添加到采购车
  String ADDSHOPCARS = HOST + "/purchase/addShopCars.do";
  String ADD_ALL_SHOP_2_CART = HOST + "/purchase/addToShopCart.do"; //将所有产品添加到采购车
  //心愿单接口
  String GETWISHLIST = HOST + "/purchase/getWishList.do";
  String GETWISHMESS = HOST + "/purchase/getWishMess.do";
  String ADDWISHORDER = HOST + "/purchase/addWishOrder.do";
  String CREATEWISH = HOST + "/purchase/createwish.do";
  
  String REMOVEWISHPRODUCT = HOST + "/purchase/removeWishProduct.do";
  String REMOVESHOPCARS = HOST + "/purchase/removeShopCars.do";
  String CREATORDER = HOST + "/purchase/creatOrder.do";
  String GETORDER = HOST + "/purchase/getOrder.do";
  String GETORDERMESS = HOST + "/purchase/getOrderMess.do";
  String GETORDERPRODUCTMESS = HOST + "/purchase/getOrderProductMess.do";
  String DELWISHIORDER = HOST + "/purchase/delWishIOrder.do";
  String GETTODAYORMONTHSHOP = HOST + "/purchase/getTodayAndMonthMyShops.do";
  
  String GETTODAYORMONTHGOODS = HOST + "/purchase/getTodayAndMonthProducts.do";
  //基础数据增删改
  String ADDPRODUCT = HOST +"/buyer/addProduct.do";
  String UPDATEPRODUCT  = HOST + "/buyer/updateProduct.do";
  String ADDCLIENT = HOST + "/buyer/addClient.do";
  String UPDATECLIENT  = HOST + "/buyer/updateClient.do";
  String ADDSTORE = HOST + "/buyer/addStore.do";
  String UPDATESTORE  = HOST + "/buyer/updateStore.do";
  String NAMEREPEAT  = HOST + "/buyer/nameRepeat.do";
  
  //14.需求发布报价系统接口-----------------------------------------------------------------------------------------------------------------
	String AUTHORIZE_LOGIN = NEW_SX_HOST + "/authorize/v2/login.do";
	/**
	 * SENTSMS and SENTSMS_NEW share the same path and differ only in base, HOST versus
	 * NEW_SX_HOST. The other authorize endpoints in this block, apart from UNBIND, are on
	 * NEW_SX_HOST.
	 */
	String SENTSMS = HOST + "/authorize/v2/sentSMSNewr.do";
	String SENTSMS_NEW = NEW_SX_HOST + "/authorize/v2/sentSMSNewr.do";
	String AUTH_REG = NEW_SX_HOST + "/authorize/v2/reg.do";
	String UNBIND = HOST + "/authorize/unbind.do";
	String AUTH_SUBMIT_VERCODE = NEW_SX_HOST + "/authorize/v2/checkCode.do";
	/**
	 * Built on PUSH_HOST rather than HOST, so this endpoint moves only when PUSH_HOST changes.
	 */
	String REPORT_XPUSH_TOKEN = PUSH_HOST + "/uc/insertPushUser.do";

	String GET_SERVICES=HOST+"/characteristicService/getServices.do";   //猜你感兴趣 接口服务
	String GETHOTPRODUCT=HOST+"/homePage/getHotProduct.do";
	String GETHOMEREQURIEMENT=HOST +"/homePage/getHomeRequriement.do";
	String GETHOMESERVICE=HOST+"/homePage/getHomeServices.do";
	String GETHOMESUPPLYS=HOST+"/homePage/getHomeSupplys.do";
	String GETNEWS=HOST+"/homePage/getNews.do"; //全行业资讯
	String GETHOMESERVICESREQUMENT=HOST+"/homePage/getHomeServicesRequment.do"; //猜你感兴趣首页接口
	String DELMESSBYTYPE=HOST+"/homePage/delMessByType.do"; //根据消息类型删除消息
	String TRADE_GOODS=HOST+"/homePage/showNewSupplyToPc.do"; //首页面货物搜索列表
	String GETCLASSIFYAPP=HOST+"/homePage/getClassifyApp.do"; //获取商品分类

	String SHOWNEWPRODUCTTYPE=HOST+"/homePage/showNewProductType.do";  //展示一级商品类型（PC端）

	String SHOWNEWPREQUIRETYPE=HOST+"/homePage/showNewRequireToPc.do";  //展示一级求购物品类型

	String GETLOGISTICLIST=HOST+"/logistics/getLogisticList.do";    //获取物流信息

	
	/*
	 * 猜你感兴趣
	 */
	
	String RECOMMEND_SERVICESSUPPLY=HOST+"/youxuan/getServicesSupply.do"; //服务基础数据
	String RECOMMEND_SERVICESSUPPLY_BYAPP=HOST+"/youxuan/getServicesSupplybyAPP.do"; //服务基础数据（根据付费状态展示服务内容 APP专用）
	String RECOMMEND_SERVICESREQUIRE=HOST+"/youxuan/getServicesRequire.do"; //需求基础数据
	String RECOMMEND_SERVICESREQUIRE_BYAPP=HOST+"/youxuan/getServicesRequirebyAPP.do"; //需求基础数据（根据付费状态展示服务内容 APP专用）
	String RECOMMEND_SHOWREQUIRE=HOST+"/youxuan/showRequire.do"; //可供出售
	String RECOMMEND_SHOWREQUIRE_BYAPP=HOST+"/youxuan/showRequirebyAPP.do"; //可供出售（根据付费状态展示服务内容 APP专用）
	String RECOMMEND_SHOWSUPPLY=HOST+"/youxuan/showSupply.do";  //采购
	String RECOMMEND_SHOWSUPPLY_BYAPP=HOST+"/youxuan/showSupplybyAPP.do";  //采购（根据付费状态展示服务内容 APP专用）
	String RECOMMEND_SERVICEDETAIL=HOST+"/youxuan/getServiceDetail.do";  //服务详情接口
	String RECOMMEND_ADDSERVICE=HOST+"/youxuan/addService.do";  //新增服务服务接口
	String GETMYSERVICEREQUIRE=HOST+"/youxuan/getMyServiceRequire.do";  //我的服务需求
	String CLOSESERVICEREQUIRE=HOST+"/youxuan/closeServiceRequire.do";  //关闭服务需求
	String GETTOTALMESS=HOST+"/youxuan/getTotalMess.do";  //获取汇总信息
	
	/*
	 * 用户中心---新闻咨询
	 */
	String GETUSERNEWSTYPE=HOST+"/news/getUserNewsType.do";
	String GETUSERNEWS=HOST+"/news/getNews.do";
	String GETUSERNEWSMORE=HOST+"/news/getMorePicNews.do";
	String UPDUSERSELECTNEWSTYPE=HOST+"/news/updUserSelectNewsType.do";
	String GETNEWDETAIL=HOST+"/news/getNewDetail.do";
	String PUBLISHNEWS=HOST+"/news/publishNews.do";
	String GETCOMMENT=HOST+"/news/getComments.do";
	String ADDCOMMENT=HOST+"/news/addComments.do";
	
	/*
	 * 我的图标
	 */
	String GETMYICON=HOST+"/myIcon/getMyIcon.do";
	String UPDMYICON=HOST+"/myIcon/updMyIcon.do";
	/*
	 * 数据统计------业务数据统计
	 */
	
	String BUSINESSSTATISTICS=HOST+"/businessData/getBusinessDMYStatistics.do" ; //业务数据统计（今年，今月，今日）
	String ALLBUSINESSSTATISTICS=HOST+"/businessData/getBusinessAllStatistics.do" ;  //所有业务数据
	String ALLUSERSTATISTICS=HOST+"/userData/getMainDataStatistics.do" ;  //所有用户数据
	String USERYEARSTATISTICS=HOST+"/userData/getYearIncreaseUsers.do" ;  //获得最近一年用户增长数据
	String USERMONTHSTATISTICS=HOST+"/userData/getMonthIncreaseUsers.do" ;  //获得最近一月用户增长数据（30天）
	String USERDAYSTATISTICS=HOST+"/userData/getDaliyIncreaseUsers.do" ;  //获得最近7天用户增长数据
	String TODAYACTIVEUSERSTATISTICS=HOST+"/userData/getDailyActiveUser.do" ;  //获得当前活跃用户数据
	String RECENTMONTHACTIVEUSERSTATISTICS=HOST+"/userData/getThirtyDayActiveUsers.do" ; //前30天的活跃用户数据
	String GETINCREASEUSERBYPLATFORM = HOST + "/userData/getIncreaseUserByPlatform.do"; //获取每个平台的每日新增用户数量
	String GETACTIVEUSERBYPLATFORM = HOST + "/userData/getActiveUserByPlatform.do"; //获取最近15天活跃用户
	
	String STATISUSER = HOST + "/userData/statisAppUser.do"; //统计用户
	
	String GETREGIONALINFO = HOST + "/userData/getRegionalInfo.do"; //用户分布
	String GETMODELINFO = HOST + "/userData/getModelInfo.do"; //机型信息
	
	//采购数据统计  采购员
	String GETPURCHASETODAYDATA=HOST+"/purchaseData/getPurchaseTodaysData.do"; 
	String GETDEPTSTAFFS=HOST+"/purchaseData/getDeptstaffs.do"; 
	String SEARCHSTATISTICS=HOST+"/purchaseData/searchStatistics.do"; 
	String GETPURCHASEDETAIL = HOST + "/purchaseData/getDetails.do";
	
	/*
	 * 兴趣选择
	 */
	String GETUSERINTEREST=HOST+"/domain/getUserInterest.do";
	String BINDINGUSERINTEREST=HOST+"/domain/bindingUserInterest.do";
	
	/*
	  * 资讯收藏
	  */
	String ADDORCANCELCOLLECTION=HOST+"/collect/addOrCancelCollection.do";
	String MYCOLLECTION=HOST+"/collect/getMyCollection.do";
	String CANCELCOLLECTIONS=HOST+"/collect/cancelBatChCollections.do";
 	
	/*
	 * 视频上传
	 */
	String UPLOADVIDEO=HOST+"/video/uploadfile.do";
	
	/*
	 * 金管家付款单
	 */
	String PAYMENTLIST=VELDADOR_HOST+"/paymentlist"; //获取列表
	/**
	 * The payment-list endpoints sit on VELDADOR_HOST and have no .do suffix, unlike the HOST
	 * endpoints around them.
	 */
	String PAYMENTVIEW=VELDADOR_HOST+"/paymentview"; //获取详细信息
	String PAYMENTDELETE=VELDADOR_HOST+"/paymentdel"; //付款单删除（作废）

	String GETUSERINFO=HOST+"/uc/getUserinfo.do";  //获取用户信息
	String SETWECHATINFO=HOST+"/uc/v2/addWechatNumber.do";  //添加微信号
	String GETSTATISTICALINFO=HOST+"/uc/getStatisticalInfo.do";
	String UPDATEUSERBANKINFO=HOST+"/uc/updateUserBankinfo.do";  //修改银行信息
	
	/*
	 * 物流
	 */
	String HOTSEARCH=HOST+"/homePage/getCommonClassify.do";  //热门搜索
	String GETSHIPCOMPANY=HOST+"/homePage/getShipInfo.do";  //物流公司信息
	/*
	 * 我的订单
	 */
	String ORDERSUPPLYLIST=HOST+"/uc/getOrderList.do";  //订单列表
	String ORDERSUPPLY=HOST+"/uc/getOrderInfo.do";  //订单接口
	String ORDERDEL=HOST+"/uc/getOrderDel.do";  //订单删除和恢复
	
	/*
	 *商务通音频上传
	 */
	String UPLOAD_AUDIO=VELDADOR_HOST+"/uploadaudio";
	String UPDATE_AUDIO=HOST+"/buyer/updateLuyinProduct.do";


	/*
	 * 首页默认图片
	 */
	String DEFAULT_PIC=HOST+"/uc/getDefaultPic.do"; 

	String GETALLPUBLISH=HOST+"/youxuan/getUserAllPublish.do"; //获取用户全部发布

	/*
	 * 联系客服
	 */

	String GETCONTACTSERVICE=HOST+"/uc/getContactService.do"; //客服
   
	/*
	 * 汇率
	 */
	String GETREALTIMEEXCHANGERATE=HOST+"/homePage/getExchangeRate.do"; //获取当前汇率
	
	/*
	 * 基础数据
	 */
	String GETPRODUCTLINE=HOST+"/buyer/getProductLine.do"; //获取产品线
	String GETCUSTOMERCHOICE=HOST+"/buyer/getCustomerChoice.do"; //获取客户选择


	String SELECTUSERBANKINFO = HOST + "/uc/selectUserBankinfo.do"; //银行信息查询
	String ADDUSERBANKINFO = HOST + "/uc/addUserBankinfo.do"; //添加银行信息
	String DELECTUSERBANKINFO = HOST + "/uc/updateUserBankIsdel.do"; //删除银行信息

	/**
	 * A different path from GETREALTIMEEXCHANGERATE above, even though both carry the same
	 * description, so the two constants reach different endpoints.
	 */
	String REALTIMEEXCHANGERATE=HOST+"/homePage/getRealTimeExchangeRate.do"; //获取当前汇率

	String FIND_MAIL_USER = HOST+"/uc/findUser.do";
	String GET_MAIL_USER = HOST+"/uc/getFriendsList.do";
	String UPDATE_MAIL_USER = HOST+"/uc/updateFriends.do";
	/**
	 * Built on IM_APP_HOST, so it is the same in test and production.
	 */
	String recent_chats = IM_APP_HOST + "/recent_chats";

	/**
	 * GETASSOCIATEDORDERLIST and POSTNEWORDER resolve to the identical string, so any difference
	 * between them lies only in how callers use them.
	 */
	String GETASSOCIATEDORDERLIST=SXT_HOST+"neworder";   //获取关联订单(付款单)  返回值为（订单供应商，订单号）
	String APPLYFORRECEIPT=SXT_HOST+"newexchange";  //申请收款
	String GETTYPE=SXT_HOST+"selectdata";  //获取类型
	String POSTNEWORDER=SXT_HOST+"neworder"; //首页付款单

	String SXMONERYLOGS=VELDADOR_HOST+"/sxmonerylogs";  //资金流水接口
	
	//海运接口
	String SXSHIPPING=VELDADOR_HOST+"/messages";  //消息列表
	String SXSHIPPINGDETAIL=VELDADOR_HOST+"/offers";  //消息详情
	/**
	 * A sub-path of the offers path used by SXSHIPPINGDETAIL, on the same VELDADOR_HOST base.
	 */
	String GETCACHE=VELDADOR_HOST+"/offers/getcache";  //获取缓存

	
	String SXSHIPPINGCHOICE1=VELDADOR_HOST+"/shippings";  //首页选择功能
	String SXSHIPPINGCHOICE2=VELDADOR_HOST+"/ports";  //首页选择功能2
	String ATHENTICATIONS=VELDADOR_HOST+"/athentications";  //验证
	String ENQUIRYS=VELDADOR_HOST+"/enquirys";  //提交订单
	String ENQUIRYCAROUSELS=VELDADOR_HOST+"/enquirycarousels";  //轮播接口
	String ENQHITLOG=VELDADOR_HOST+"/enqhitlog";  //点击次数上传接口


	//库对宝接口
	String SHIPCOUNTRY=VELDADOR_HOST+"/CountryPort";  //进出口国家和始发港
	String PAYORDER=VELDADOR_HOST+"/payorder";  //提交接口订单
	String DCWTS=VELDADOR_HOST+"/dcwts";  //库对宝产品信息
	
	//库对宝信息打印
	
	String PRINTMB=VELDADOR_HOST+"/dcwts/printmb";

	String PURCHASING=VELDADOR_HOST+"/Purchasing";  //作为买家
	String PURCHASINGPRODUCT=VELDADOR_HOST+"/ProductGet";  //产品分类获取

	
	String   GETOFFERBYPRICE=VELDADOR_HOST+"/offers/getofferbyprice";
	
	String   GETOFFERPH=VELDADOR_HOST+"/enquirys/getofferph";


	String   GETCGBORDER=VELDADOR_HOST+"/ordertwo";
	String   GETORDERCENTER=VELDADOR_HOST+"/ordercenters";
	/**
	 * Although the name ends in HOST, this is a complete endpoint under VELDADOR_HOST, not a base
	 * for further paths. The same holds for the get_state constant below.
	 */
	String VELDADOR_EWM_HOST=VELDADOR_HOST+"/pospaying/get_auth_code";  //二维码状态
	String VELDADOR_get_state_HOST=VELDADOR_HOST+"/pospaying/get_state";
	//头条数量
    String  GETORDERSUM=VELDADOR_HOST+"/getListSum";
	//爆款新闻
	String GETHEADLINE=VELDADOR_HOST+"/mypurchase";
	/*************** 朋友圈 ****************/
	public final static String FRIENDCIRCLE_PUBLISH = NEW_SX_HOST + "/friendCircle/publishFriendCircle"; //发表或更新朋友圈
	/**
	 * All friend-circle endpoints sit on NEW_SX_HOST and, unlike the HOST endpoints, have no .do
	 * suffix.
	 */
	public final static String FRIENDCIRCLE_LIST = NEW_SX_HOST + "/friendCircle/getFriendCircleList";//获取朋友圈列表
	public final static String FRIENDCIRCLE_PRAISE = NEW_SX_HOST + "/friendCircle/agreeFriendCircle";//点赞
	public final static String FRIENDCIRCLE_PRAISE_CANCEL = NEW_SX_HOST + "/friendCircle/cancelFriendCircle";//取消点赞
	public final static String FRIENDCIRCLE_SUBJECT = NEW_SX_HOST + "/friendCircle/getUserInfoSubject";//推荐朋友圈封面
	public final static String FRIENDCIRCLE_SUBJECT_UPLOAD = NEW_SX_HOST + "/friendCircle/uploadSubject";//上传用户朋友圈封面列表
	public final static String FRIENDCIRCLE_FRIENDINFO = NEW_SX_HOST + "/friendCircle/getFriendInfo";//获取好友信息
	public final static String FRIENDCIRCLE_COMMENT = NEW_SX_HOST + "/friendCircle/commentFriendCircle";
	public final static String FRIENDCIRCLE_FREENDCIRCLES = NEW_SX_HOST + "/friendCircle/getFriendCircles";
	public final static String FRIENDCIRCLE_REMARK_UPDATE = NEW_SX_HOST + "/friendCircle/updateFriendRemark";//更新好友备注
	public final static String FRIENDCIRCLE_REMARK_LIST = NEW_SX_HOST + "/friendCircle/getFriendRemarkList";//获取好友友备注列表
	public final static String FRIENDCIRCLE_DELETE = NEW_SX_HOST + "/friendCircle/deleteFriendCircle";//删除朋友圈

	/*************** 群聊 ****************/
	public final static String CREATE_CHAT_GROUP = IM_APP_HOST + "/chat_groups";//创建群
	/**
	 * Ends in a slash, so the caller appends one more path segment. CREATE_CHAT_GROUP is the same
	 * path without it.
	 */
	public final static String UPDATE_CHAT_GROUP = IM_APP_HOST + "/chat_groups/";//更新群
	public final static String PUSH_UIDS_CHAT_GROUP = IM_APP_HOST + "/push_uids_to_chat_group";//新增群人员
	/**
	 * Like the other group-chat endpoints, this is built on IM_APP_HOST and does not change with
	 * isTest.
	 */
	public final static String LEAVE_CHAT_GROUP = IM_APP_HOST + "/leave_chat_group";//离开群
}
