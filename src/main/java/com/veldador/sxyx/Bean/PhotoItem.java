/*
 * Holds one media entry, or one folder entry, as mutable fields set through plain setters. The
 * picker tracks a selection with selected, selecttime and number. Because the class is
 * Serializable, items can be passed between screens in an Intent.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;

/**
 * A picture or video of the device's media store in the local chat picker, or (with dirs and
 * sum set) one of its folders. number is the 1-based order in which it was selected.
 */
public class PhotoItem implements Serializable {

    private String path;
    private String name;
    /**
     * A long holding whatever value the caller stored, since this class neither sets nor converts
     * it.
     */
    private long createTime;
    private String dirs;
    private String sum;
    /**
     * A String kept as set, with no parsing here. It stays null on any entry that never had it
     * set.
     */
    private String duration;
    /**
     * selected, selecttime and number are kept in step by whoever sets them; this class does not
     * link them. Clearing selected leaves number and selecttime as they were.
     */
    private boolean selected;
    private long selecttime;
    /**
     * Starts as "" rather than null. An item never picked keeps the empty string, and the third
     * item picked holds "3".
     */
    private String number = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDirs() {
        return dirs;
    }

    public void setDirs(String dirs) {
        this.dirs = dirs;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getSelecttime() {
        return selecttime;
    }

    public void setSelecttime(long selecttime) {
        this.selecttime = selecttime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
