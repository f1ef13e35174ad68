/*
 * Holds the points total of an order preview in sum. Its nested type Order holds the lines sent to
 * ask for that total. Order has setters only and no getters, so its fields are filled one by one
 * and can be read back only by reflection.
 */
package com.veldador.sxyx.Bean;

/** The preview of a points order before it is placed: the points it will cost. */
public class OrderPreBean {

    /**
     * A String, so parse it before comparing it with the user's balance.
     */
    private String sum;

    public String getSum() {
        return sum;
    }

    /** One ordered line as sent in the "data" JSON: goods, spec, count and the cart line it came from. */
    public static class Order {
        private String gid;
        private String pid;
        /**
         * A String, so an int count has to be converted, for example with String.valueOf, before
         * it is set.
         */
        private String num;
        private String scid;

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setScid(String scid) {
            this.scid = scid;
        }
    }
}
