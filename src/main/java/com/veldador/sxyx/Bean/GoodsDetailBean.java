/*
 * Holds spec values only in the innermost type, SpecBean, which pairs an id with avalue through
 * getters. The outer class and AttrBean have no fields of their own.
 */
package com.veldador.sxyx.Bean;

/** A goods item's specs: each value of a spec kind with its id. */
public class GoodsDetailBean {

    public static class AttrBean {

        public static class SpecBean {
            private String id;
            private String avalue;

            public String getId() {
                return id;
            }

            public String getAvalue() {
                return avalue;
            }
        }
    }
}
