/*
 * Holds one goods item's evaluation as a Parcelable so it can be passed between Android
 * components. It carries identifiers and display fields for the item, the written content, two
 * star ratings stored as strings that default to "5", the chosen photos, the images still waiting
 * to upload and the URLs of images already uploaded. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and the float getters turn the rating strings into
 * numbers.
 */
package com.veldador.sxyx.kdbBean.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodEvaluateBean implements Parcelable {
    protected int orderType;
    protected String gid;
    protected String gPic;
    protected String gTitle;
    protected String gAttrs;
    protected String gNum;
    protected String content;
    /**
     * Both ratings start at "5" for a bean built with the public constructor; the Parcel
     * constructor overwrites them with whatever was written, which may be null.
     */
    protected String goodstar = "5";
    protected String logisticsstar = "5";
    protected List<String> photos;
    protected List<String> waitUploadImages = new ArrayList<>();
    protected List<String> uploadedUrls = new ArrayList<>();// 已经上传成功的图片路径
    protected String ogid;

    public GoodEvaluateBean(int orderType, String gid, String gPic, String gTitle, String gAttrs, String gNum, String ogid) {
        this.orderType = orderType;
        this.gid = gid;
        this.gPic = gPic;
        this.gTitle = gTitle;
        this.gAttrs = gAttrs;
        this.gNum = gNum;
        this.ogid = ogid;
    }

    /**
     * The read order must stay identical to writeToParcel: orderType, the six strings, the two
     * ratings, the three string lists, then ogid. Adding or moving a field on only one side shifts
     * every later value. createStringArrayList returns null for a list written as null, so photos
     * and the two upload lists can come back null.
     */
    protected GoodEvaluateBean(Parcel in) {
        orderType = in.readInt();
        gid = in.readString();
        gPic = in.readString();
        gTitle = in.readString();
        gAttrs = in.readString();
        gNum = in.readString();
        content = in.readString();
        goodstar = in.readString();
        logisticsstar = in.readString();
        photos = in.createStringArrayList();
        waitUploadImages = in.createStringArrayList();
        uploadedUrls = in.createStringArrayList();
        ogid = in.readString();
    }

    public static final Creator<GoodEvaluateBean> CREATOR = new Creator<GoodEvaluateBean>() {
        @Override
        public GoodEvaluateBean createFromParcel(Parcel in) {
            return new GoodEvaluateBean(in);
        }

        @Override
        public GoodEvaluateBean[] newArray(int size) {
            return new GoodEvaluateBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderType);
        dest.writeString(gid);
        dest.writeString(gPic);
        dest.writeString(gTitle);
        dest.writeString(gAttrs);
        dest.writeString(gNum);
        dest.writeString(content);
        dest.writeString(goodstar);
        dest.writeString(logisticsstar);
        dest.writeStringList(photos);
        dest.writeStringList(waitUploadImages);
        dest.writeStringList(uploadedUrls);
        dest.writeString(ogid);
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * The getters for gNum, gTitle, gAttrs and content return an empty string for null. The
     * getters for gid, gPic, ogid and the two ratings return the raw value.
     */
    public String getgNum() {
        return gNum == null ? "" : gNum;
    }

    public void setgNum(String gNum) {
        this.gNum = gNum;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getgPic() {
        return gPic;
    }

    public void setgPic(String gPic) {
        this.gPic = gPic;
    }

    public String getgTitle() {
        return gTitle == null ? "" : gTitle;
    }

    public void setgTitle(String gTitle) {
        this.gTitle = gTitle;
    }

    public String getgAttrs() {
        return gAttrs == null ? "" : gAttrs;
    }

    public void setgAttrs(String gAttrs) {
        this.gAttrs = gAttrs;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodstar() {
        return goodstar;
    }

    public void setGoodstar(String goodstar) {
        this.goodstar = goodstar;
    }

    /**
     * Parses the good rating. Null or empty gives 0, and the default "5" gives 5.0. A string that
     * Float.valueOf rejects, such as "abc", is caught and gives 0.
     */
    public float getGoodstarFlaot() {
        if (TextUtils.isEmpty(goodstar))
            return 0;
        try {
            return Float.valueOf(goodstar);
        } catch (Exception e) {
            return 0f;
        }
    }


    public String getLogisticsstar() {
        return logisticsstar;
    }

    public void setLogisticsstar(String logisticsstar) {
        this.logisticsstar = logisticsstar;
    }

    /**
     * Same parsing as getGoodstarFlaot, applied to the logistics rating.
     */
    public float getLogisticsstarFloat() {
        if (TextUtils.isEmpty(logisticsstar))
            return 0;
        try {
            return Float.valueOf(logisticsstar);
        } catch (Exception e) {
            return 0f;
        }
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    /**
     * Creates the list on demand, so callers always get a non-null list, and later additions go
     * into that same list.
     */
    public List<String> getWaitUploadImages() {
        if (waitUploadImages == null) {
            waitUploadImages = new ArrayList<>();
        }
        return waitUploadImages;
    }

    public void setWaitUploadImages(List<String> waitUploadImages) {
        this.waitUploadImages = waitUploadImages;
    }

    /**
     * Appends every entry of the given list to the pending images, creating the pending list first
     * if it is null. The argument itself must not be null, since addAll would throw.
     */
    public void addWaitUploadImages(List<String> waitUploadImagess) {
        if (this.waitUploadImages == null) {
            this.waitUploadImages = new ArrayList<>();
        }
        this.waitUploadImages.addAll(waitUploadImagess);
    }

    public List<String> getUploadedUrls() {
        return uploadedUrls;
    }

    public void setUploadedUrls(List<String> uploadedUrls) {
        this.uploadedUrls = uploadedUrls;
    }

    /**
     * Appends to the same list that getUploadedUrls returns, so entries added here are visible
     * through it and are written by writeToParcel.
     */
    public void addUploadUrl(String url) {
        uploadedUrls.add(url);
    }

    public String getOgid() {
        return ogid;
    }

    public void setOgid(String ogid) {
        this.ogid = ogid;
    }
}
