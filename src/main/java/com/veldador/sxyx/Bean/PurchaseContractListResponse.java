/*
 * Extends BaseResponse with a data field whose sales list holds PurchaseContractInfo records, each
 * made of string fields plus one Harbour carrying ename and id.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class PurchaseContractListResponse extends BaseResponse {

    public PurchaseContractData data;

    /**
     * Non-static inner class, so constructing a Harbour needs an enclosing
     * PurchaseContractListResponse, unlike the static PurchaseContractInfo.
     */
    public class Harbour {
        public String ename;
        public String id;
    }

    public static class PurchaseContractInfo {
        public String type;
        public String create_time;
        public String order_code;
        public String id;
        public String total;
        public String sign_time;
        public String status;
        public String price;
        public Harbour harbour;
        public String address_id;
    }

    public class PurchaseContractData {
        public List<PurchaseContractInfo> sales;
    }
}
