/*
 * Holds one backend's endpoint URLs as string constants, each made by appending a path to HOST,
 * which itself extends WebAPI.KDB_HOST. The interface has no methods, so callers read the
 * constants by qualified name and hand them to the HTTP layer. Interface fields are implicitly
 * public static final, so every value is fixed once the interface initializes, and it reads WebAPI
 * while doing so. The paths fall into groups: account and user, suppliers, customers, products,
 * orders, stock, statistics, merchants, payment, listings and voting.
 */
package com.veldador.sxyx.net;

public interface KdbAPI {

    /**
     * No separator is inserted between KDB_HOST and "index", so any slash between them must come
     * from KDB_HOST. Every other constant here builds on HOST, so changing it moves all of them at
     * once.
     */
    String HOST                              = WebAPI.KDB_HOST + "index";
    /**
     * Worked example: HOST + "/upload/index" resolves to KDB_HOST + "index/upload/index". The
     * other entries expand the same way.
     */
    String UPLOAD_IMAGE                      = HOST + "/upload/index";
    String HOME_STATISTICS                   = HOST + "/statistics/appindex";
    String GETTOKEN                          = HOST + "/account/loginByJwtToken";
    String USER_DETAIL                       = HOST + "/user/detail";
    String UPDATE_USER                       = HOST + "/user/update";
    /**
     * Supplier group: index lists, save creates, update edits, delete removes and detail fetches
     * one record. The commonly and click paths sit beside them under the same resource.
     */
    String SUPPLIER_LIST                     = HOST + "/supplier/index";
    String ADD_SUPPLIER                      = HOST + "/supplier/save";
    String UPDATE_SUPPLIER                   = HOST + "/supplier/update";
    String DELETE_SUPPLIER                   = HOST + "/supplier/delete";
    String SUPPLIER_DETAIL                   = HOST + "/supplier/detail";
    String COMMON_SUPPLIER                   = HOST + "/supplier/commonly";
    String SUPPLIER_CLICK                    = HOST + "/supplier/click";
    /**
     * The customer group follows the supplier layout path for path, and adds an address list for
     * shipping.
     */
    String CUSTOMER_LIST                     = HOST + "/customer/index";
    String CUSTOMER_ADDRESS_LIST             = HOST + "/customer/customer_send_address_list";
    String ADD_CUSTOMER                      = HOST + "/customer/save";
    String UPDATE_CUSTOMER                   = HOST + "/customer/update";
    String CUSTOMER_DETAIL                   = HOST + "/customer/detail";
    String DELETE_CUSTOMER                   = HOST + "/customer/delete";
    String COMMON_CUSTOMER                   = HOST + "/customer/commonly";
    String CUSTOMER_CLICK                    = HOST + "/customer/click";
    /**
     * Product endpoints. INDEXPROCUCT keeps the spelling of its server path, so the constant and
     * the path must stay matched exactly.
     */
    String ADD_PRODUCT                       = HOST + "/product/save";
    String UPDATE_PRODUCT                    = HOST + "/product/update";
    String PRODUCT_LIST                      = HOST + "/product/index";
    String INDEXPROCUCT                      = HOST + "/product/indexProcuct";
    String PRODUCT_DETAIL                    = HOST + "/product/detail";
    String PRODUCT_BARCODE                    = HOST + "/product/bcodeFind";
    /**
     * Sits among the product constants but resolves under the "/Qr" resource, not "/product".
     */
    String GETORDERQR                    = HOST + "/Qr/getOrderQr";
    String DELETE_PRODUCT                    = HOST + "/product/delete";
    String GETGOODSTYPE                      = HOST + "/productCategory/indexProductCategory";
    String ADDTYPE                           = HOST + "/productCategory/createProductCategoryByUser";
    String HOTSEARCH                         = HOST + "/product/hotSearch";
    String PUTAWAY                           = HOST + "/product/putAway";
    String INDEXPRODUCTCOMMON                = HOST + "/productCommon/indexProductCommon";
    String PRODUCT                           = HOST + "/productCategory/indexProductCategoryPc";
    /**
     * Order endpoints as used from the seller side. GET_ORDER_NO asks the server for an order
     * number, rather than having the client generate one.
     */
    String ADD_ORDER                         = HOST + "/order/save";
    String ORDER_LIST                        = HOST + "/order/index";
    String ORDER_DETAIL                      = HOST + "/order/detail";

    String DELETE_ORDER                      = HOST + "/order/delete";
    String GET_ORDER_NO                      = HOST + "/order/getOuterOrderNo";

    /**
     * 订单预览
     */
    String ORDER_PREVIEW                      = HOST + "/order/viewPDF";
    /**
     * Both lookups are keyed by customer: the first by customer name on the customer resource, the
     * second on the order resource.
     */
    String PRODUCTS_PRICE_BY_CUSTOMER        = HOST + "/customer/last_products_price_by_customer_name";
    String GET_CUSTOMER_LAST_BUY_PRODUCTS    = HOST + "/order/get_customer_last_buy_products";
    String GET_GOOD_SKU                      = HOST + "/product/get_sku_data";
    /**
     * Purchase orders map to the "/stock" resource. Note that adding posts to "/stock/in" while
     * updating posts to "/stock/save", so the two must not be swapped.
     */
    String GET_PURCHASE_ORDER_NO             = HOST + "/stock/getEnterOrderNo";
    String PURCHASE_ORDER_LIST               = HOST + "/stock/index";
    String ADD_PURCHASE_ORDER                = HOST + "/stock/in";
    String DELETE_PURCHASE_ORDER             = HOST + "/stock/delete";
    String UPDATE_PURCHASE_ORDER             = HOST + "/stock/save";
    String PURCHASE_ORDER_DETAIL             = HOST + "/stock/detail";

    /**
     * Statistics endpoints, broken down by products, orders and customers.
     */
    String STATISTICS_GOODS                  = HOST + "/statistics/products";
    String STATISTICS_ORDERS                 = HOST + "/statistics/orders";
    String STATISTICS_CUSTOMERS              = HOST + "/statistics/customers";

    /**
     * The "Merchant" segment is written with a capital letter, and DETAILMERCHANT repeats it twice
     * in its path. Both are kept exactly as the server path is spelled.
     */
    String INDEXMERCHANT                     = HOST + "/Merchant/indexMerchant";
    String DETAILMERCHANT                    = HOST + "/Merchant/Merchant/detailMerchant";
    /**
     * Customer-side order endpoints. They use their own paths for listing, deleting, saving and
     * detail, apart from the seller-side ones above.
     */
    String GETORDERLIST                      = HOST + "/order/indexCustomer";
    String DELETEORDERBYID                   = HOST + "/order/customerOrderDelete";
    String ADDORDER                          = HOST + "/order/customerOrderSave";
    String GETORDERDETAILS                   = HOST + "/order/detailCustomer";
    /**
     * GETCUSTOMERORDER and GETMERCHANTORDERDETAIL resolve to the same strings as ORDER_LIST and
     * ORDER_DETAIL.
     */
    String GETCUSTOMERORDER                  = HOST + "/order/index";
    String GETMERCHANTORDERDETAIL            = HOST + "/order/detail";
    String POSTREFUNDSAVE                    = HOST + "/order/customerOrderRefundSave";
    String CONFIRMGOODS                      = HOST + "/order/getGoodsByUser";
    String CHECKORDER                        = HOST + "/order/checkOrderRefund";
    String CUSTOMERORDERCHANGESAVE           = HOST + "/order/customerOrderChangeSave";
    String GETUSERCURRENCY                   = HOST + "/user/getUserCurrency";
    /**
     * 余额支付
     **/
    String BALANCEPAY                        = HOST + "/order/pay";
    /**
     * PAY is a separate path from BALANCEPAY, which sits just above it, so each payment method
     * posts to its own endpoint.
     */
    String PAY                               = HOST + "/order/payAliWxPay";

    /**
     * 发货
     **/
    String SEND                              = HOST + "/order/sellerOrderSend";

    /**
     * 当日统计
     **/
    String GETSTATISTICS                     = HOST + "/order/statisticsToday";
    /**
     * Payment-password settings: read the settings, change the password, reset it, and toggle
     * whether a password is required.
     */
    String GETPAYSETTING                     = HOST + "/user/getPaySetting";
    String SETPASSWORD                       = HOST + "/user/changePayPassword";
    String RESETPAYPASSWORD                  = HOST + "/user/resetPayPassword";
    String SETNEEDPASSWORD                   = HOST + "/user/changeNeedPasswordStatus";

    /**
     * 商家管理
     **/
    String SHOPMANAGEMENT                    = HOST + "/listing/index";
    /**
     * The add, shop_change and delete paths act on the same "/listing" resource that
     * SHOPMANAGEMENT lists.
     */
    String SHOPMANAGEMENTADD                 = HOST + "/listing/add";
    String SHOPMANAGEMENTREAD                = HOST + "/listing/shop_change";
    String SHOPMANAGEMENTDELETE              = HOST + "/listing/delete";

    /**
     * 获取投票商品
     **/
    String GETMENUVOTE                       = HOST + "/voteProject/thisweek_products";
    /**
     * 投票
     **/
    String SUBMITVOTE                        = HOST + "/voteProject/vote";
    /**
     * 取消投票
     **/
    String CANCELVOTE                        = HOST + "/voteProject/cancel";
    /**
     * 投票提交产品
     **/
    String SUBMITVOTEORDERPRODUCT            = HOST + "/voteProject/voteOrderProduct";
    /**
     * 获取上期未评价商品
     **/
    String LASTWEEKUNREIEW                   = HOST + "/voteProject/lastWeekUnreview";

}
