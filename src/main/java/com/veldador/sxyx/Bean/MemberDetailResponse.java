/*
 * Holds a single application record under data, alongside the fields of BaseResponse. DataBean has
 * getters only, one for each submitted field plus status and message, so nothing in this class
 * changes a loaded record.
 */
package com.veldador.sxyx.Bean;

/**
 * The user's gold-membership application (WebAPI.GETMEMBER): the form as sent, with the review
 * status (0 pending, 1 passed, 2 refused, with message as the reason).
 */
public class MemberDetailResponse extends BaseResponse {
    /**
     * Null when the answer carries no data object. Check it before calling any getter on it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String company_name;
        private String name;
        private String phone;
        private String provinces;
        private String address;
        private String business_license;
        private String idcard;
        /**
         * The ID card and licence pictures are separate Strings from the idcard and
         * business_license text they go with. Reading one does not give the other.
         */
        private String idcard_pic_front;
        private String idcard_pic_back;
        private String business_license_pic;
        private String package_type;
        /**
         * An int, so a missing status reads as 0, which is the same as pending. Only data itself
         * being null separates an absent record from a pending one.
         */
        private int status;
        private String message;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvinces() {
            return provinces;
        }

        public String getAddress() {
            return address;
        }

        public String getBusiness_license() {
            return business_license;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getIdcard_pic_front() {
            return idcard_pic_front;
        }

        public String getIdcard_pic_back() {
            return idcard_pic_back;
        }

        public String getBusiness_license_pic() {
            return business_license_pic;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
