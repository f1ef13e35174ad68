/*
 * A plain holder with setters only. Nothing ties viewType to the other fields, so the caller sets
 * the matching one: a drawable resource id for the add cell, an ImageItem for a photo cell.
 */
package com.veldador.sxyx.Bean;

import com.lzy.imagepicker.bean.ImageItem;

/**
 * One cell of the friend circle publish grid: view type 0 is the "add photo" cell showing
 * addPhotoDrawable, view type 1 a picked photo.
 */
public class AddMailPhoto {

    private int viewType;
    /**
     * A drawable resource id; it stays 0 until set.
     */
    private int addPhotoDrawable;
    private ImageItem imageItem;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getAddPhotoDrawable() {
        return addPhotoDrawable;
    }

    public void setAddPhotoDrawable(int addPhotoDrawable) {
        this.addPhotoDrawable = addPhotoDrawable;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }
}
