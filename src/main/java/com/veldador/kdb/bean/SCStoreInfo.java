/*
 * Holds one shop's details (name, address, phone, fax, cover image, a monthly number and its
 * product list) and passes them between components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order and types. The cover URL getter turns a stored
 * relative path into a full address, but writeToParcel writes the raw stored value, so a round
 * trip keeps the relative path and the getter prefixes it again on the other side.
 */
package com.veldador.kdb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

public class SCStoreInfo implements Parcelable {

    private int id;
    private String shop_name;
    private String shop_address;
    private String shop_fixed_phone;
    private String shop_fax;
    private int cover_id;
    private String cover_url;
    private int month_num;
    /**
     * Products of this shop; GoodsInfo supplies the CREATOR used when reading it back from a
     * Parcel.
     */
    private List<GoodsInfo> products_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_fixed_phone() {
        return shop_fixed_phone;
    }

    public void setShop_fixed_phone(String shop_fixed_phone) {
        this.shop_fixed_phone = shop_fixed_phone;
    }

    public String getShop_fax() {
        return shop_fax;
    }

    public void setShop_fax(String shop_fax) {
        this.shop_fax = shop_fax;
    }

    public int getCover_id() {
        return cover_id;
    }

    public void setCover_id(int cover_id) {
        this.cover_id = cover_id;
    }

    /**
     * Returns values starting with "http" (so also "https") unchanged; anything else is prefixed
     * with WebAPI.KDB_HOST. For example "/img/a.png" becomes KDB_HOST + "/img/a.png". A null
     * cover_url is also prefixed, and Java string concatenation turns it into the text "null"
     * after the host.
     */
    public String getCover_url() {
        if (cover_url != null && cover_url.startsWith("http")) {
            return cover_url;
        }
        return WebAPI.KDB_HOST + cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public List<GoodsInfo> getProducts_list() {
        return products_list;
    }

    public void setProducts_list(List<GoodsInfo> products_list) {
        this.products_list = products_list;
    }

    public int getMonth_num() {
        return month_num;
    }

    public void setMonth_num(int month_num) {
        this.month_num = month_num;
    }


    public SCStoreInfo() {
    }

    /**
     * Read order must mirror writeToParcel: int, four strings, int, string, int, then the typed
     * list.
     */
    protected SCStoreInfo(Parcel in) {
        id = in.readInt();
        shop_name = in.readString();
        shop_address = in.readString();
        shop_fixed_phone = in.readString();
        shop_fax = in.readString();
        cover_id = in.readInt();
        cover_url = in.readString();
        month_num = in.readInt();
        // Returns null when a null list was written.
        products_list = in.createTypedArrayList(GoodsInfo.CREATOR);
    }

    public static final Creator<SCStoreInfo> CREATOR = new Creator<SCStoreInfo>() {
        @Override
        public SCStoreInfo createFromParcel(Parcel in) {
            return new SCStoreInfo(in);
        }

        @Override
        public SCStoreInfo[] newArray(int size) {
            return new SCStoreInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shop_name);
        dest.writeString(shop_address);
        dest.writeString(shop_fixed_phone);
        dest.writeString(shop_fax);
        dest.writeInt(cover_id);
        // Writes the stored value, not the result of getCover_url().
        dest.writeString(cover_url);
        dest.writeInt(month_num);
        dest.writeTypedList(products_list);
    }
}
