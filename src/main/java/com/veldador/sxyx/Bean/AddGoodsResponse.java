/*
 * A response whose data holds a new goods id and product name.
 */
package com.veldador.sxyx.Bean;

public class AddGoodsResponse extends BaseResponse{
    public AddGoodsInfo data;

    public static class AddGoodsInfo{
        public String id;
        public String product_name;
    }
}
