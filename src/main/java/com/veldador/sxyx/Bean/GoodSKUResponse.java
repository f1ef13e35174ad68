/*
 * Holds parsed product SKU data: the product's name and number and a list of SkuDataBean. Each SKU
 * is Parcelable, so it can travel in an Intent or Bundle. product_num is its only field with a
 * setter, the count an order row takes.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A product's SKUs (stock per size/colour) and how many of each an order row takes. */
public class GoodSKUResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ProductInfoBean product_info;
        private List<SkuDataBean> sku_data;

        public ProductInfoBean getProduct_info() {
            return product_info;
        }

        public List<SkuDataBean> getSku_data() {
            return sku_data;
        }

        public static class ProductInfoBean {
            private String product_name;
            private String product_no;

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_no() {
                return product_no;
            }
        }

        /**
         * sku_num is this SKU's stock and product_num the count taken; product_num is not checked
         * against sku_num here.
         */
        public static class SkuDataBean implements Parcelable {
            private String id;
            private String sku;
            private int sku_num;
            private int product_num;

            /**
             * No-arg constructor for parsing and plain creation; the Parcel constructor is used
             * only through CREATOR.
             */
            public SkuDataBean() {
            }

            protected SkuDataBean(Parcel in) {
                // Reads in the same order writeToParcel writes: id, sku, sku_num, product_num.
                // Changing one order without the other mixes up the fields.
                id = in.readString();
                sku = in.readString();
                sku_num = in.readInt();
                product_num = in.readInt();
            }

            public static final Creator<SkuDataBean> CREATOR = new Creator<SkuDataBean>() {
                @Override
                public SkuDataBean createFromParcel(Parcel in) {
                    return new SkuDataBean(in);
                }

                @Override
                public SkuDataBean[] newArray(int size) {
                    return new SkuDataBean[size];
                }
            };

            public String getSku() {
                return sku;
            }

            public int getSku_num() {
                return sku_num;
            }

            public int getProduct_num() {
                return product_num;
            }

            public void setProduct_num(int product_num) {
                this.product_num = product_num;
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so this returns 0.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(sku);
                dest.writeInt(sku_num);
                dest.writeInt(product_num);
            }
        }
    }
}
