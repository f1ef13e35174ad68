/*
 * Mirrors a response nested two levels deep: an outer code and msg, then data, whose own data
 * field holds the goods list. code and msg have no getters, so callers reach only
 * getData().getData(). Each goods entry carries its id, name, price and image as strings.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * A page of purchase goods entries (listtype "selproduct" or "tjproduct").
 */
public class CGBGoodsBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String name;
            private String price;
            private String true_img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getTrue_img() {
                return true_img;
            }
        }
    }
}
