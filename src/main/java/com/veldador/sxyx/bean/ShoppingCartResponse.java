/*
 * Maps the cart reply onto public fields: data.cus is the customer header and data.shop the shops,
 * each holding its products.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.util.List;

/**
 * A customer's purchase cart: the customer at the head, then the goods grouped by shop.
 */
public class ShoppingCartResponse extends BaseResponse {

    public ShoppingCartData data;

    public static class ShoppingCartData {
        public ShoppingCartHead cus;
        public List<ShoppingCartShop> shop;
    }

    public static class ShoppingCartHead {
        public String cus_id;
        public String cus_full_name;
        public String cus_tel;
        public String cus_head_pic;
        /**
         * times, shop_count and product_total_count arrive as strings, unlike
         * ShoppingCartProduct.count.
         */
        public String times;
        public String shop_count;
        public String product_total_count;
    }

    public static class ShoppingCartShop {
        public String link_name;
        public String link_phone;
        public String cus_addr;
        public List<ShoppingCartProduct> products;
    }

    public static class ShoppingCartProduct {
        public String shop_car_id;
        public String product_id;
        public String supplier_id;
        public String name;
        public String unit;
        public String price;
        /**
         * The only int in the cart; a missing key gives 0.
         */
        public int count;
        public List<String> pic;
        public String audio_path;
        public String audio_title;
        public String audio_time;
        public String audio_addtime;
    }
}
