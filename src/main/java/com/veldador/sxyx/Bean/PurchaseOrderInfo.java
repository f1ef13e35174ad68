/*
 * Carries an order record made of supplier fields, timestamps, string totals, a GoodsInfo line
 * list, an int type and an optional parent order in belong, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  采购单详情
 */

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
    public List<GoodsInfo> order_detail;
    public int type;
    /**
     * Another PurchaseOrderInfo written recursively inside this one; the chain must end in null
     * and not loop back to an earlier order, or writeToParcel recurses without end.
     */
    public PurchaseOrderInfo belong;

    /**
     * Leaves every field null or 0, for code that fills the public fields directly.
     */
    public PurchaseOrderInfo() {
    }

    /**
     * Reads must mirror writeToParcel exactly: thirteen strings, then the typed list, the int and
     * the parcelable. Adding or reordering a field on one side only shifts every later read onto
     * the wrong value.
     */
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
        // Pairs with writeTypedList: GoodsInfo.CREATOR rebuilds each element, and a null list
        // written there comes back as null.
        order_detail = in.createTypedArrayList(GoodsInfo.CREATOR);
        type = in.readInt();
        // The class loader lets readParcelable find the class named in the parcel; a null belong
        // was written as a null marker and reads back as null.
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
        // 0 flags no special content such as file descriptors.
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
        dest.writeTypedList(order_detail);
        dest.writeInt(type);
        // The same flags are passed on so the nested order is written under them too.
        dest.writeParcelable(belong, flags);
    }
}
