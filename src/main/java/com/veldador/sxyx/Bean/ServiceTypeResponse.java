package com.veldador.sxyx.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Service types (getServiceType / getNewServiceTypeToApp / getOneServiceType): a tree of types,
 * each with its sub-types in list.
 */
public class ServiceTypeResponse extends BaseResponse {

    public List<ServiceTypeInfo> data;

    public static class ServiceTypeInfo implements Serializable {
        public String id;
        public String service_id;
        public String service_name;
        public String service_icon;
        public String client_type;
        /** -1 marks a group title row in the type list. */
        public int level;
        public boolean select;
        public List<ServiceTypeInfo> list;
    }
}
