/*
 * Mutable holder for one dish. selectCount is changed by AddWidget and ListContainer as the cart
 * changes; the other fields hold menu data. ListContainer reads name, sale, price and type to draw
 * rows and find categories, and matches copies by id. Serializable, so it can be put in an Intent
 * or Bundle.
 */
package com.veldador.sxyx.widget.store;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** One dish of a store's menu as the store page shows it, with how many the cart holds (selectCount). */
public class FoodBean implements Serializable {
    private int id;
    private String name;
    /**
     * Shown after a "¥" sign by ListContainer; null shows no price.
     */
    private BigDecimal price;
    /**
     * When not null, shown on a second line under the name.
     */
    private String sale;
    /**
     * Must equal one of the category names given to ListContainer.setData for a tap on that
     * category to scroll to this dish.
     */
    private String type;
    private String icon;
    private List<String> imges;
    private String size;
    private String remark;
    private String supply_start_time;
    private String supply_end_time;
    /**
     * Kept at 0 or above by AddWidget's minus; 0 means the dish is not in the cart and hides
     * AddWidget's minus and count.
     */
    private int selectCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getImges() {
        return imges;
    }

    public void setImges(List<String> imges) {
        this.imges = imges;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSupply_start_time() {
        return supply_start_time;
    }

    public void setSupply_start_time(String supply_start_time) {
        this.supply_start_time = supply_start_time;
    }

    public String getSupply_end_time() {
        return supply_end_time;
    }

    public void setSupply_end_time(String supply_end_time) {
        this.supply_end_time = supply_end_time;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
