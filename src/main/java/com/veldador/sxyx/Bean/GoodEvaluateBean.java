/*
 * Holds one goods item's evaluation as it is filled in: item identity and display text from the
 * constructor, review text, two star ratings kept as strings that default to "5", and image lists
 * for pending uploads and finished upload URLs. It is Parcelable, so an evaluation in progress can
 * be passed between Android components. writeToParcel and the Parcel constructor walk the same
 * thirteen fields in the same order. Several getters turn null strings into "", and the two float
 * getters turn unreadable ratings into 0.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodEvaluateBean implements Parcelable {

    protected String gid;
    protected String gPic;
    protected String gTitle;
    protected String gAttrs;
    protected String content;
    protected String goodstar = "5";
    protected String logisticsstar = "5";
    protected List<String> photos;
    /**
     * Both upload lists start empty rather than null, so addWaitUploadImages and addUploadUrl can
     * append on a freshly constructed bean.
     */
    protected List<String> waitUploadImages = new ArrayList<>();
    protected List<String> uploadedUrls = new ArrayList<>();
    protected int orderType;
    protected String gNum;
    protected String ogid;


    /**
     * Leaves content and photos null and keeps the star and list defaults from the field
     * initializers.
     */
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
     * Field order here must match writeToParcel exactly, with ogid last in both. A null list
     * written with writeStringList comes back null from createStringArrayList, so after a round
     * trip waitUploadImages or uploadedUrls can be null even though the initializers made them
     * empty.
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

    @Override
    public int describeContents() {
        return 0;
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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns "" for a null value so it can be shown or concatenated without a check. gTitle,
     * gAttrs and content follow the same rule, while gid, gPic, goodstar and ogid return the raw
     * field.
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
     * Returns 0 for a null or empty rating and for any text Float.valueOf rejects. For example,
     * "4.5" gives 4.5f, the default "5" gives 5.0f, and "abc" throws NumberFormatException, which
     * is caught and yields 0.
     */
    public float getGoodstarFlaot() {
        if (TextUtils.isEmpty(goodstar)) {
            return 0;
        }
        try {
            return Float.valueOf(goodstar);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getLogisticsstar() {
        return logisticsstar;
    }

    public void setLogisticsstar(String logisticsstar) {
        this.logisticsstar = logisticsstar;
    }

    /**
     * Same conversion as getGoodstarFlaot, applied to logisticsstar.
     */
    public float getLogisticsstarFloat() {
        if (TextUtils.isEmpty(logisticsstar)) {
            return 0;
        }
        try {
            return Float.valueOf(logisticsstar);
        } catch (Exception e) {
            return 0;
        }
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    /**
     * Recreates an empty list when the field is null, for example after a null list came through a
     * parcel. The new list is stored in the bean, so later additions by callers are kept.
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
     * Appends every given entry after creating the list if needed; passing a null urls argument
     * makes addAll throw NullPointerException.
     */
    public void addWaitUploadImages(List<String> urls) {
        if (waitUploadImages == null) {
            waitUploadImages = new ArrayList<>();
        }
        waitUploadImages.addAll(urls);
    }

    public List<String> getUploadedUrls() {
        return uploadedUrls;
    }

    public void setUploadedUrls(List<String> uploadedUrls) {
        this.uploadedUrls = uploadedUrls;
    }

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
