/*
 * Models one page of records: an envelope with an int code, a message and a DataBeanX page, whose
 * data list holds one DataBean per record. The page carries total, per_page and current_page as
 * ints, plus a hasmore flag that is held as set rather than computed from those counts. None of
 * the three classes implements Serializable, and all are plain fields with getters and setters.
 * Nothing is derived, validated or kept consistent between fields.
 */
package com.veldador.sxt.bean;

import java.util.List;

/**
 * The class does not implement Serializable, and neither do its nested classes. Passing an
 * instance to ObjectOutputStream therefore throws NotSerializableException.
 */
public class SxtHomeMoreResponse {

    /**
     * Because code is an int, it reads 0 when never set, so a default object looks the same as one
     * whose code was set to 0.
     */
    private int code;
    /**
     * Null until setData is called. Reading the record list means checking getData() and then
     * getData().getData() for null.
     */
    private DataBeanX data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Page wrapper whose counts are ints, so paging math needs no parsing. For example, total 45
     * and per_page 20 give (45 + 20 - 1) / 20 = 3 pages, and current_page 3 is then the last one.
     */
    public static class DataBeanX {

        private int total;
        /**
         * per_page defaults to 0 when never set. Using it as an int divisor in paging math would
         * then throw ArithmeticException.
         */
        private int per_page;
        private int current_page;
        /**
         * hasmore is stored independently. Nothing here sets it from total, per_page and
         * current_page, so it can differ from what those counts imply if a stale value is set.
         */
        private boolean hasmore;
        /**
         * Stored and returned by reference with no copy, so edits made through getData change the
         * list this page holds.
         */
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPer_page() {
            return per_page;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        /**
         * Uses the is prefix because the field is a primitive boolean, so JavaBeans introspection
         * reports the property as hasmore. It reads false until set.
         */
        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One record whose fields are all Strings, each defaulting to null. No field is parsed,
         * trimmed or cross-checked here.
         */
        public static class DataBean {

            private String id;
            private String cid;
            /**
             * order_code and order_type are independent text values. Nothing in this class ties
             * one to the other.
             */
            private String order_code;
            private String order_type;
            private String declare_port;
            private String declare_type;
            private String declare_xingshi;
            private String declare_address_id;
            private String customs_broker;
            private String customs_broke_code;
            private String currency;
            private String clause;
            /**
             * freight and premium are text, so adding them to other amounts needs a numeric parse.
             * A blank or non-numeric value fails at that parse rather than when it is set.
             */
            private String freight;
            private String premium;
            private String kaipiao_type;
            private String backage_type;
            private String receipt_type;
            /**
             * The whole_* fields are text as well. Comparing "9" and "10" as strings puts "10"
             * first, so sort or compare them only after parsing.
             */
            private String whole_count;
            private String whole_weight;
            private String whole_mao_weight;
            private String whole_pro_count;
            private String whole_huo_price;
            private String whole_backage;
            private String package_explain;
            private String package_explain_two;
            private String other_package_explain;
            /**
             * foreign_trader_id, declare_address_id, store_goods_address_id and order_link_id are
             * kept as text. This class never looks anything up by them.
             */
            private String foreign_trader_id;
            private String trade_contry;
            private String release_notice;
            private String lading_bill;
            private String complete_code;
            /**
             * totvolume is text too, so it must be parsed before any arithmetic or numeric
             * comparison.
             */
            private String totvolume;
            private String order_link_id;
            private String user_id;
            /**
             * status, declaration_status and exch_status are free text with no allowed values
             * enforced. Any branch on them depends on the exact string stored.
             */
            private String status;
            private String admin_id;
            /**
             * spic, about_file and contract_pic hold text only. Nothing here opens or validates
             * them.
             */
            private String spic;
            private String about_file;
            private String so;
            private String out_goods_about;
            private String order_about_code;
            /**
             * create_time, update_time, delete_time and pre_out_time are strings with no format
             * enforced. Ordering them as text is only correct if they share one fixed-width
             * format.
             */
            private String create_time;
            private String update_time;
            /**
             * delete_time is a plain field. Nothing in this class hides or filters a record
             * because it is set.
             */
            private String delete_time;
            private String look_goods_code;
            private String shangjian_order_code;
            private String zhiding_order_code;
            private String trade_order_type;
            private String pre_out_time;
            private String loading_type;
            private String store_goods_address_id;
            private String supply_goods_address;
            /**
             * is_special_relate, is_tequan and is_shouqi are strings, not booleans, so a check
             * must compare against the exact text stored rather than test for true or false.
             */
            private String is_special_relate;
            private String is_tequan;
            private String aims_contry;
            private String is_shouqi;
            /**
             * z_money and link_money are text amounts. Parse them before adding, and expect the
             * parse, not the setter, to reject bad input.
             */
            private String z_money;
            private String link_money;
            private String declaration_status;
            private String pre_declar_doc;
            private String declaration_code;
            private String shipment_port;
            private String arrival_port;
            /**
             * op is plain text. The settlement entry has a field of the same name, but the two
             * classes share no type and no link.
             */
            private String op;
            private String lading_code;
            private String exch_status;
            private String contract_pic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            /**
             * Returns the stored text as is, or null if it was never set. No trimming or
             * formatting is applied.
             */
            public String getOrder_code() {
                return order_code;
            }

            public void setOrder_code(String order_code) {
                this.order_code = order_code;
            }

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public String getDeclare_port() {
                return declare_port;
            }

            public void setDeclare_port(String declare_port) {
                this.declare_port = declare_port;
            }

            public String getDeclare_type() {
                return declare_type;
            }

            public void setDeclare_type(String declare_type) {
                this.declare_type = declare_type;
            }

            public String getDeclare_xingshi() {
                return declare_xingshi;
            }

            public void setDeclare_xingshi(String declare_xingshi) {
                this.declare_xingshi = declare_xingshi;
            }

            public String getDeclare_address_id() {
                return declare_address_id;
            }

            public void setDeclare_address_id(String declare_address_id) {
                this.declare_address_id = declare_address_id;
            }

            public String getCustoms_broker() {
                return customs_broker;
            }

            public void setCustoms_broker(String customs_broker) {
                this.customs_broker = customs_broker;
            }

            public String getCustoms_broke_code() {
                return customs_broke_code;
            }

            public void setCustoms_broke_code(String customs_broke_code) {
                this.customs_broke_code = customs_broke_code;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getClause() {
                return clause;
            }

            public void setClause(String clause) {
                this.clause = clause;
            }

            public String getFreight() {
                return freight;
            }

            public void setFreight(String freight) {
                this.freight = freight;
            }

            public String getPremium() {
                return premium;
            }

            public void setPremium(String premium) {
                this.premium = premium;
            }

            public String getKaipiao_type() {
                return kaipiao_type;
            }

            public void setKaipiao_type(String kaipiao_type) {
                this.kaipiao_type = kaipiao_type;
            }

            public String getBackage_type() {
                return backage_type;
            }

            public void setBackage_type(String backage_type) {
                this.backage_type = backage_type;
            }

            public String getReceipt_type() {
                return receipt_type;
            }

            public void setReceipt_type(String receipt_type) {
                this.receipt_type = receipt_type;
            }

            public String getWhole_count() {
                return whole_count;
            }

            public void setWhole_count(String whole_count) {
                this.whole_count = whole_count;
            }

            public String getWhole_weight() {
                return whole_weight;
            }

            public void setWhole_weight(String whole_weight) {
                this.whole_weight = whole_weight;
            }

            public String getWhole_mao_weight() {
                return whole_mao_weight;
            }

            public void setWhole_mao_weight(String whole_mao_weight) {
                this.whole_mao_weight = whole_mao_weight;
            }

            public String getWhole_pro_count() {
                return whole_pro_count;
            }

            public void setWhole_pro_count(String whole_pro_count) {
                this.whole_pro_count = whole_pro_count;
            }

            public String getWhole_huo_price() {
                return whole_huo_price;
            }

            public void setWhole_huo_price(String whole_huo_price) {
                this.whole_huo_price = whole_huo_price;
            }

            public String getWhole_backage() {
                return whole_backage;
            }

            public void setWhole_backage(String whole_backage) {
                this.whole_backage = whole_backage;
            }

            public String getPackage_explain() {
                return package_explain;
            }

            public void setPackage_explain(String package_explain) {
                this.package_explain = package_explain;
            }

            public String getPackage_explain_two() {
                return package_explain_two;
            }

            public void setPackage_explain_two(String package_explain_two) {
                this.package_explain_two = package_explain_two;
            }

            public String getOther_package_explain() {
                return other_package_explain;
            }

            public void setOther_package_explain(String other_package_explain) {
                this.other_package_explain = other_package_explain;
            }

            public String getForeign_trader_id() {
                return foreign_trader_id;
            }

            public void setForeign_trader_id(String foreign_trader_id) {
                this.foreign_trader_id = foreign_trader_id;
            }

            public String getTrade_contry() {
                return trade_contry;
            }

            public void setTrade_contry(String trade_contry) {
                this.trade_contry = trade_contry;
            }

            public String getRelease_notice() {
                return release_notice;
            }

            public void setRelease_notice(String release_notice) {
                this.release_notice = release_notice;
            }

            public String getLading_bill() {
                return lading_bill;
            }

            public void setLading_bill(String lading_bill) {
                this.lading_bill = lading_bill;
            }

            public String getComplete_code() {
                return complete_code;
            }

            public void setComplete_code(String complete_code) {
                this.complete_code = complete_code;
            }

            public String getTotvolume() {
                return totvolume;
            }

            public void setTotvolume(String totvolume) {
                this.totvolume = totvolume;
            }

            public String getOrder_link_id() {
                return order_link_id;
            }

            public void setOrder_link_id(String order_link_id) {
                this.order_link_id = order_link_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Stores any text, including null. The declaration and exchange status fields are not
             * updated alongside it.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getAdmin_id() {
                return admin_id;
            }

            public void setAdmin_id(String admin_id) {
                this.admin_id = admin_id;
            }

            public String getSpic() {
                return spic;
            }

            public void setSpic(String spic) {
                this.spic = spic;
            }

            public String getAbout_file() {
                return about_file;
            }

            public void setAbout_file(String about_file) {
                this.about_file = about_file;
            }

            public String getSo() {
                return so;
            }

            public void setSo(String so) {
                this.so = so;
            }

            public String getOut_goods_about() {
                return out_goods_about;
            }

            public void setOut_goods_about(String out_goods_about) {
                this.out_goods_about = out_goods_about;
            }

            public String getOrder_about_code() {
                return order_about_code;
            }

            public void setOrder_about_code(String order_about_code) {
                this.order_about_code = order_about_code;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getDelete_time() {
                return delete_time;
            }

            public void setDelete_time(String delete_time) {
                this.delete_time = delete_time;
            }

            public String getLook_goods_code() {
                return look_goods_code;
            }

            public void setLook_goods_code(String look_goods_code) {
                this.look_goods_code = look_goods_code;
            }

            public String getShangjian_order_code() {
                return shangjian_order_code;
            }

            public void setShangjian_order_code(String shangjian_order_code) {
                this.shangjian_order_code = shangjian_order_code;
            }

            public String getZhiding_order_code() {
                return zhiding_order_code;
            }

            public void setZhiding_order_code(String zhiding_order_code) {
                this.zhiding_order_code = zhiding_order_code;
            }

            public String getTrade_order_type() {
                return trade_order_type;
            }

            public void setTrade_order_type(String trade_order_type) {
                this.trade_order_type = trade_order_type;
            }

            public String getPre_out_time() {
                return pre_out_time;
            }

            /**
             * Accepts any text, so a date in a different format from create_time is stored without
             * complaint.
             */
            public void setPre_out_time(String pre_out_time) {
                this.pre_out_time = pre_out_time;
            }

            public String getLoading_type() {
                return loading_type;
            }

            public void setLoading_type(String loading_type) {
                this.loading_type = loading_type;
            }

            public String getStore_goods_address_id() {
                return store_goods_address_id;
            }

            public void setStore_goods_address_id(String store_goods_address_id) {
                this.store_goods_address_id = store_goods_address_id;
            }

            public String getSupply_goods_address() {
                return supply_goods_address;
            }

            public void setSupply_goods_address(String supply_goods_address) {
                this.supply_goods_address = supply_goods_address;
            }

            public String getIs_special_relate() {
                return is_special_relate;
            }

            public void setIs_special_relate(String is_special_relate) {
                this.is_special_relate = is_special_relate;
            }

            public String getIs_tequan() {
                return is_tequan;
            }

            public void setIs_tequan(String is_tequan) {
                this.is_tequan = is_tequan;
            }

            public String getAims_contry() {
                return aims_contry;
            }

            public void setAims_contry(String aims_contry) {
                this.aims_contry = aims_contry;
            }

            public String getIs_shouqi() {
                return is_shouqi;
            }

            public void setIs_shouqi(String is_shouqi) {
                this.is_shouqi = is_shouqi;
            }

            public String getZ_money() {
                return z_money;
            }

            /**
             * Stores the text unparsed, so an invalid amount is only caught where a caller parses
             * it.
             */
            public void setZ_money(String z_money) {
                this.z_money = z_money;
            }

            public String getLink_money() {
                return link_money;
            }

            public void setLink_money(String link_money) {
                this.link_money = link_money;
            }

            public String getDeclaration_status() {
                return declaration_status;
            }

            public void setDeclaration_status(String declaration_status) {
                this.declaration_status = declaration_status;
            }

            public String getPre_declar_doc() {
                return pre_declar_doc;
            }

            public void setPre_declar_doc(String pre_declar_doc) {
                this.pre_declar_doc = pre_declar_doc;
            }

            public String getDeclaration_code() {
                return declaration_code;
            }

            public void setDeclaration_code(String declaration_code) {
                this.declaration_code = declaration_code;
            }

            public String getShipment_port() {
                return shipment_port;
            }

            public void setShipment_port(String shipment_port) {
                this.shipment_port = shipment_port;
            }

            public String getArrival_port() {
                return arrival_port;
            }

            public void setArrival_port(String arrival_port) {
                this.arrival_port = arrival_port;
            }

            public String getOp() {
                return op;
            }

            public void setOp(String op) {
                this.op = op;
            }

            public String getLading_code() {
                return lading_code;
            }

            public void setLading_code(String lading_code) {
                this.lading_code = lading_code;
            }

            public String getExch_status() {
                return exch_status;
            }

            /**
             * Stores the value as given, including null. No check against the other status fields
             * is made.
             */
            public void setExch_status(String exch_status) {
                this.exch_status = exch_status;
            }

            public String getContract_pic() {
                return contract_pic;
            }

            /**
             * Accepts any text or null and performs no check on what it names.
             */
            public void setContract_pic(String contract_pic) {
                this.contract_pic = contract_pic;
            }
        }
    }
}
