/*
 * Read-only id and name, each exposed by a getter.
 */
package com.veldador.kdb.bean;

/** A goods category. */
public class GoodsTypeBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
