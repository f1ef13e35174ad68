// Stand-in for NineGridView (com.lzy.ninegrid), which no registry serves; see the class comment.
package com.lzy.ninegrid;

import java.io.Serializable;

/** Stand-in for NineGridView's ImageInfo (com.lzy.ninegrid, not served by any registry): a thumbnail and a big image url. */
public class ImageInfo implements Serializable {

    /**
     * Holds only the urls, not the library's thumbnail size and position.
     */
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
