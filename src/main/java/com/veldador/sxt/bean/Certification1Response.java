/*
 * Maps the getuserinfo reply. data wraps one user record and one invoice record, and both are read
 * only through getters because no class here has setters. Any object missing from the reply leaves
 * its getter returning null, so callers check getData(), then getUser() or getInvoice(), before
 * reading fields.
 */
package com.veldador.sxt.bean;

/**
 * The user's certification (getuserinfo): the company and legal person (user) and the invoice details (invoice).
 */
public class Certification1Response {
    /**
     * Null when the reply carries no data object; every read starts here.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Groups the two halves of the reply, and either half may be null on its own.
     */
    public static class DataBean {
        private UserBean user;
        private InvoiceBean invoice;

        public UserBean getUser() {
            return user;
        }

        public InvoiceBean getInvoice() {
            return invoice;
        }

    }

    /**
     * Every value here is kept as the text that was sent, including the capital, the registration
     * date and the account numbers, so this class does no parsing or formatting.
     */
    public static class UserBean {
        private String company_name;
        private String cert_code;
        /**
         * This is text, not a number, so any sum or formatting needs the caller to parse it first.
         */
        private String cert_capital;
        private String reg_date;
        private String faren_name;
        private String faren_code;
        private String linkman;
        private String bank_name;
        private String bank_card;
        private String email;
        private String address;
        private String tel;
        private String phone;
        private String user_type;
        private String truename;
        /**
         * virtual_account and virtual_eur_account are two separate strings. Either may be absent
         * from the reply, which leaves its getter returning null.
         */
        private String virtual_account;
        private String virtual_eur_account;

        public String getCompany_name() {
            return company_name;
        }

        public String getCert_code() {
            return cert_code;
        }

        public String getCert_capital() {
            return cert_capital;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getFaren_name() {
            return faren_name;
        }

        public String getFaren_code() {
            return faren_code;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_card() {
            return bank_card;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getPhone() {
            return phone;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getTruename() {
            return truename;
        }

        public String getVirtual_account() {
            return virtual_account;
        }

        public String getVirtual_eur_account() {
            return virtual_eur_account;
        }

    }

    /**
     * The invoice record has its own address and telephone, kept apart from UserBean's address and
     * tel. A screen showing invoice details should read these fields, not the user's.
     */
    public static class InvoiceBean {
        private String name;
        private String identification_num;
        private String address;
        private String telephone;
        private String bankname;
        private String bankaccount;
        private String invoice_receipt_addr;
        private String invoice_recipient;
        private String recipient_call;

        public String getName() {
            return name;
        }

        public String getIdentification_num() {
            return identification_num;
        }

        public String getAddress() {
            return address;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getBankname() {
            return bankname;
        }

        public String getBankaccount() {
            return bankaccount;
        }

        public String getInvoice_receipt_addr() {
            return invoice_receipt_addr;
        }

        public String getInvoice_recipient() {
            return invoice_recipient;
        }

        public String getRecipient_call() {
            return recipient_call;
        }

    }

}
