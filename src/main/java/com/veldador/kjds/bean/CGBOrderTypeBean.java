/*
 * Holds a reply whose data list gives category entries, each a display name and a serial_no; code
 * sits beside it with a getter, while msg has none.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * The goods categories the cgb home filters by (listtype "myindex").
 */
public class CGBOrderTypeBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String serial_no;

        public String getName() {
            return name;
        }

        public String getSerial_no() {
            return serial_no;
        }
    }
}
