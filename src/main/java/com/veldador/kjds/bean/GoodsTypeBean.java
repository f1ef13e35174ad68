/*
 * A category record of id, name and pic; id and name also have setters so callers can build
 * entries themselves, while pic is only readable.
 */
package com.veldador.kjds.bean;

/**
 * A goods category; sub-categories are asked for with the parent's id.
 */
public class GoodsTypeBean {
    private String id;
    private String name;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }
}
