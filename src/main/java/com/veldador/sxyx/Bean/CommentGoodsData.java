/*
 * Has no getters, so the fields are read only through serialization, and their names are the keys
 * sent.
 */
package com.veldador.sxyx.Bean;

/** One goods comment of an order review; Gson writes it into the comment_data array. */
public class CommentGoodsData {
    private String product_id;
    private String comment;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
