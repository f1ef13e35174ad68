/*
 * Models a paged settlement list: an envelope with an int status code, a message and a DataBeanX
 * page, whose data list holds one DataBean per settlement entry. All three classes implement
 * Serializable, and the two nested ones are static, so a page or a single entry can be built,
 * stored or serialized without an outer instance. Members are plain fields with getters and
 * setters, and nothing is computed or validated. Amounts, counts and dates arrive as text, so any
 * arithmetic or comparison needs parsing by the caller.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;
import java.util.List;

public class SettlementResponse_v2 implements Serializable {

    /**
     * Because code is an int, it reads 0 when never set, which cannot be told apart from a
     * response that set it to 0.
     */
    private int code;
    private String msg;
    /**
     * Null until setData is called. Callers reading getData().getData() must check both levels for
     * null.
     */
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Page wrapper. total and current_page are kept as strings while per_page is an int, so paging
     * math needs a parse first. For example, total "45" and per_page 20 give (45 + 20 - 1) / 20 =
     * 3 pages once total is parsed.
     */
    public static class DataBeanX implements Serializable {
        private String total;
        /**
         * per_page reads 0 if never set, and using it as an int divisor would then throw
         * ArithmeticException.
         */
        private int per_page;
        private String current_page;
        /**
         * The setter stores the list reference and the getter returns it with no copy, so changes
         * made through getData are seen by every holder of this page.
         */
        private List<DataBean> data;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public int getPer_page() {
            return per_page;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public String getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(String current_page) {
            this.current_page = current_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One settlement entry. Most fields are String, but eight are declared as Object and can
         * hold a value of any type.
         */
        public static class DataBean implements Serializable {
            /**
             * id, cid, user_id and settlement_id are four separate text fields. Nothing here links
             * them, checks that they are present or enforces uniqueness.
             */
            private String id;
            private String cid;
            private String user_id;
            private String recv_account;//收结汇账号
            private String recv_bank;//收结汇银行
            private String money_type;
            private String operation_code;//结汇单号
            /**
             * recv_time, create_time and update_time are strings with no format enforced. Ordering
             * them as text is only correct if they all share one fixed-width format.
             */
            private String recv_time;//收结汇日期
            /**
             * recv_money, middle_bank_fee, link_money and hank_money are all text. Summing or
             * comparing them needs a numeric parse, and a non-numeric value fails at that parse,
             * not when it is set.
             */
            private String recv_money;//收结汇金额
            private String payer_name;
            private String payer_account;
            private String payer_bank;
            private String middle_bank;
            private String middle_bank_fee;
            private String centra_declare_code;
            private String recv_sub_account;
            private String link_money;
            /**
             * status, is_check, need_check, is_verify and jiehui_status are free text with no
             * allowed values enforced. Any branch on them depends on the exact string stored.
             */
            private String status;
            private String is_check;
            private String create_time;
            /**
             * The file fields are typed Object, so their runtime type is whatever was set. A
             * caller must test it with instanceof before casting.
             */
            private Object baoguan_file;
            private Object xiang_file;
            private Object fapiao_file;
            private Object contract_file;
            private Object relation_file;
            private Object relation;
            /**
             * check_time is an Object rather than a String like the other time fields, so it must
             * be converted before it can be compared with them.
             */
            private Object check_time;
            /**
             * If any Object field holds a value that is not Serializable, writing this entry with
             * Java object serialization fails with NotSerializableException, even though the class
             * implements Serializable.
             */
            private Object remark;
            private String update_time;
            private String need_check;
            private String type;
            private String is_verify;
            private String settlement_id;
            private String op;
            private String jiehui_status;//结汇状态
            private String exchange_rate;//兑换币种
            private String hank_money;//结汇金额
            /**
             * This total belongs to one entry and is separate from DataBeanX.total. This code
             * never links the two or keeps them in sync.
             */
            private String total;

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

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getRecv_account() {
                return recv_account;
            }

            public void setRecv_account(String recv_account) {
                this.recv_account = recv_account;
            }

            public String getRecv_bank() {
                return recv_bank;
            }

            public void setRecv_bank(String recv_bank) {
                this.recv_bank = recv_bank;
            }

            public String getMoney_type() {
                return money_type;
            }

            public void setMoney_type(String money_type) {
                this.money_type = money_type;
            }

            public String getOperation_code() {
                return operation_code;
            }

            public void setOperation_code(String operation_code) {
                this.operation_code = operation_code;
            }

            public String getRecv_time() {
                return recv_time;
            }

            public void setRecv_time(String recv_time) {
                this.recv_time = recv_time;
            }

            public String getRecv_money() {
                return recv_money;
            }

            public void setRecv_money(String recv_money) {
                this.recv_money = recv_money;
            }

            public String getPayer_name() {
                return payer_name;
            }

            public void setPayer_name(String payer_name) {
                this.payer_name = payer_name;
            }

            public String getPayer_account() {
                return payer_account;
            }

            public void setPayer_account(String payer_account) {
                this.payer_account = payer_account;
            }

            public String getPayer_bank() {
                return payer_bank;
            }

            public void setPayer_bank(String payer_bank) {
                this.payer_bank = payer_bank;
            }

            public String getMiddle_bank() {
                return middle_bank;
            }

            public void setMiddle_bank(String middle_bank) {
                this.middle_bank = middle_bank;
            }

            public String getMiddle_bank_fee() {
                return middle_bank_fee;
            }

            public void setMiddle_bank_fee(String middle_bank_fee) {
                this.middle_bank_fee = middle_bank_fee;
            }

            public String getCentra_declare_code() {
                return centra_declare_code;
            }

            public void setCentra_declare_code(String centra_declare_code) {
                this.centra_declare_code = centra_declare_code;
            }

            public String getRecv_sub_account() {
                return recv_sub_account;
            }

            public void setRecv_sub_account(String recv_sub_account) {
                this.recv_sub_account = recv_sub_account;
            }

            public String getLink_money() {
                return link_money;
            }

            public void setLink_money(String link_money) {
                this.link_money = link_money;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getIs_check() {
                return is_check;
            }

            public void setIs_check(String is_check) {
                this.is_check = is_check;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public Object getBaoguan_file() {
                return baoguan_file;
            }

            /**
             * Stores the value with no type check, so a later cast in a caller can fail with
             * ClassCastException.
             */
            public void setBaoguan_file(Object baoguan_file) {
                this.baoguan_file = baoguan_file;
            }

            public Object getXiang_file() {
                return xiang_file;
            }

            public void setXiang_file(Object xiang_file) {
                this.xiang_file = xiang_file;
            }

            public Object getFapiao_file() {
                return fapiao_file;
            }

            public void setFapiao_file(Object fapiao_file) {
                this.fapiao_file = fapiao_file;
            }

            public Object getContract_file() {
                return contract_file;
            }

            public void setContract_file(Object contract_file) {
                this.contract_file = contract_file;
            }

            public Object getRelation_file() {
                return relation_file;
            }

            public void setRelation_file(Object relation_file) {
                this.relation_file = relation_file;
            }

            public Object getRelation() {
                return relation;
            }

            public void setRelation(Object relation) {
                this.relation = relation;
            }

            public Object getCheck_time() {
                return check_time;
            }

            public void setCheck_time(Object check_time) {
                this.check_time = check_time;
            }

            public Object getRemark() {
                return remark;
            }

            /**
             * Accepts any object, including null. Nothing here converts it to text.
             */
            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getNeed_check() {
                return need_check;
            }

            public void setNeed_check(String need_check) {
                this.need_check = need_check;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getIs_verify() {
                return is_verify;
            }

            public void setIs_verify(String is_verify) {
                this.is_verify = is_verify;
            }

            public String getSettlement_id() {
                return settlement_id;
            }

            public void setSettlement_id(String settlement_id) {
                this.settlement_id = settlement_id;
            }

            public String getOp() {
                return op;
            }

            public void setOp(String op) {
                this.op = op;
            }

            public String getJiehui_status() {
                return jiehui_status;
            }

            public void setJiehui_status(String jiehui_status) {
                this.jiehui_status = jiehui_status;
            }

            public String getExchange_rate() {
                return exchange_rate;
            }

            public void setExchange_rate(String exchange_rate) {
                this.exchange_rate = exchange_rate;
            }

            public String getHank_money() {
                return hank_money;
            }

            /**
             * Accepts any text, including null. No amount format is checked before storing.
             */
            public void setHank_money(String hank_money) {
                this.hank_money = hank_money;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }
    }

}
