/*
 * Holds an order's text fields, a type int and its goods list, and passes all of them between
 * components through Parcel. The constructor and writeToParcel must read and write the fields in
 * exactly the same order and with the same kinds. Any field added, removed or moved has to change
 * in both places, or every later field will be read wrongly.
 */
package com.veldador.kdb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldador.sxyx.Bean.GoodsInfo;

import java.util.List;

/** A sales bill (order) with its goods rows; type -1 marks the list's footer row. */
public class BillInfo implements Parcelable {
    public String id;
    public String order_no;
    public String customer_id;
    public String customer_name;
    public String event_time;
    public String origin_send_time;
    public String origin_pay_time;
    public String pay_type;
    public String state;
    public String total_num;
    public String total_money;
    /**
     * Written with writeInt, so it defaults to 0 in a new instance. -1 is the footer marker.
     */
    public int type;
    public List<GoodsInfo> order_detail;

    public BillInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BillInfo(Parcel in) {
        id = in.readString();
        order_no = in.readString();
        customer_id = in.readString();
        customer_name = in.readString();
        event_time = in.readString();
        origin_send_time = in.readString();
        origin_pay_time = in.readString();
        pay_type = in.readString();
        state = in.readString();
        total_num = in.readString();
        total_money = in.readString();
        type = in.readInt();
        // The typed list reader pairs with writeTypedList at the end of writeToParcel. A null list
        // written there comes back as null here, not as an empty list.
        order_detail = in.createTypedArrayList(GoodsInfo.CREATOR);
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances. newArray only allocates the array.
     */
    public static final Creator<BillInfo> CREATOR = new Creator<BillInfo>() {
        @Override
        public BillInfo createFromParcel(Parcel in) {
            return new BillInfo(in);
        }

        @Override
        public BillInfo[] newArray(int size) {
            return new BillInfo[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(order_no);
        dest.writeString(customer_id);
        dest.writeString(customer_name);
        dest.writeString(event_time);
        dest.writeString(origin_send_time);
        dest.writeString(origin_pay_time);
        dest.writeString(pay_type);
        dest.writeString(state);
        dest.writeString(total_num);
        dest.writeString(total_money);
        dest.writeInt(type);
        // Must stay last, to match the constructor's final read.
        dest.writeTypedList(order_detail);
    }
}
