/*
 * Extends BaseResponse with data made of a person list and one department, each carrying a detail
 * list of PurchaseStatisticsQueryInfo entries that can in turn nest further data through link.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class PurchaseStatisticsQueryResponse extends BaseResponse {

    public PurchaseStatisticsQueryData data;

    public static class PurchaseStatisticsQueryInfo {
        public String icon;
        public String type;
        public String name;
        public int count;
        /**
         * isAll here and isOpen in the person class are primitive booleans, false until set.
         */
        public boolean isAll;
        public int totalcount;

        /**
         * Points back to a PurchaseStatisticsQueryData, so an entry can hold a whole nested person
         * and department set of its own.
         */
        public PurchaseStatisticsQueryData link;
    }

    public static class PurchaseStatisticsQueryPerson {
        public String dept_id;
        public String u_id;
        public String u_truepic;
        public String u_dept;
        public String time;
        public String u_truename;
        public boolean isOpen;

        public List<PurchaseStatisticsQueryInfo> detail;
    }

    public static class PurchaseStatisticsQueryDepartment {
        public String time;
        public String name;

        public List<PurchaseStatisticsQueryInfo> detail;
    }
    public static class PurchaseStatisticsQueryData {
        public List<PurchaseStatisticsQueryPerson> person;
        public PurchaseStatisticsQueryDepartment department;
    }

}
