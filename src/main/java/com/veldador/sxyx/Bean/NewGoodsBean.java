/*
 * Nests goods inside named blocks: DataBeanX is one block, and its DataBean rows give each item's
 * id, title, price and picture. The outer class holds no fields itself; only its nested types
 * carry data.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** Points-shop goods grouped in blocks (commodity?by=sells): each block holds its goods in data. */
public class NewGoodsBean {

    public static class DataBeanX {
        private String name;
        /**
         * Stays null until set, so check it before iterating a block.
         */
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String title;
            /**
             * A String, as in JfenShopList.Data, so parse it before comparing prices.
             */
            private String price;
            private String pics;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getPics() {
                return pics;
            }
        }
    }
}
