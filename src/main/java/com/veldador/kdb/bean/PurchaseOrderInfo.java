/*
 * Holds one purchase order (supplier contact fields, timestamps, string totals and a list of goods
 * lines) and moves it between Android components as a Parcelable. The Parcel constructor must read
 * the fields in exactly the order and with the same types that writeToParcel writes them. CREATOR
 * gives the framework that constructor. The belong field nests another order of the same type, so
 * writing an order also writes every order reachable through belong.
 */
package com.veldador.kdb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldador.sxyx.Bean.GoodsInfo;

import java.util.List;

//实体类用于序列化
public class PurchaseOrderInfo implements Parcelable {
    public String id;
    public String order_no;
    public String supplier_id;
    public String supplier_name;
    public String supplier_linkman;
    public String supplier_telephone;
    public String event_time;
    public String create_time;
    public String update_time;
    public String total_piece;
    public String total_num;
    public String total_money;
    public String total_volume;

    /**
     * Goods lines for this order; GoodsInfo must be Parcelable for writeTypedList and
     * createTypedArrayList to work on it.
     */
    public List<GoodsInfo> order_detail;
    public int type;
    /**
     * Another order of the same class, written as a nested Parcelable; a null value round-trips as
     * null.
     */
    public PurchaseOrderInfo belong;

    public PurchaseOrderInfo() {
    }

    protected PurchaseOrderInfo(Parcel in) {
        id = in.readString();
        order_no = in.readString();
        supplier_id = in.readString();
        supplier_name = in.readString();
        supplier_linkman = in.readString();
        supplier_telephone = in.readString();
        event_time = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        total_piece = in.readString();
        total_num = in.readString();
        total_money = in.readString();
        total_volume = in.readString();
        // Pairs with writeTypedList in writeToParcel; a list written as null is read back as null,
        // not as an empty list.
        order_detail = in.createTypedArrayList(GoodsInfo.CREATOR);
        type = in.readInt();
        // Uses this class's loader so the nested PurchaseOrderInfo's CREATOR can be found.
        belong = in.readParcelable(PurchaseOrderInfo.class.getClassLoader());
    }

    public static final Creator<PurchaseOrderInfo> CREATOR = new Creator<PurchaseOrderInfo>() {
        @Override
        public PurchaseOrderInfo createFromParcel(Parcel in) {
            return new PurchaseOrderInfo(in);
        }

        @Override
        public PurchaseOrderInfo[] newArray(int size) {
            return new PurchaseOrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(order_no);
        dest.writeString(supplier_id);
        dest.writeString(supplier_name);
        dest.writeString(supplier_linkman);
        dest.writeString(supplier_telephone);
        dest.writeString(event_time);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(total_piece);
        dest.writeString(total_num);
        dest.writeString(total_money);
        dest.writeString(total_volume);
        // Position matters: it must stay between total_volume and type to match the reading
        // constructor.
        dest.writeTypedList(order_detail);
        dest.writeInt(type);
        dest.writeParcelable(belong, flags);
    }
}
