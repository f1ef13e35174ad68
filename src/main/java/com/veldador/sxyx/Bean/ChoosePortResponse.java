/*
 * A response whose data wraps a second data list of ports, so the list is read as
 * response.data.data.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ChoosePortResponse extends BaseResponse{
    public PortData data;

    public static class PortData{
        public List<PortInfo> data;
    }

    public static class PortInfo{
        public String id;
        public String country;
        public String ename;
        public String country_en;
        public String port_c_cod;
        public String port_e_cod;
    }
}
