/*
 * Holds a customer record as public fields and passes it between components as a Parcelable.
 * Fifteen strings, then type as an int, then character, are written and read in one fixed order.
 * Adding a field means adding it at the same position in both writeToParcel and the Parcel
 * constructor, or all later fields will be read into the wrong slots.
 */
package com.veldador.kdb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A customer of the kdb shop; type and character are set by the list screen (letter rows and index). */
public class CustomerInfo implements Parcelable {
    public String id;
    public String cover_id;
    public String name;
    public String linkman;
    public String telephone;
    public String wechat;
    public String qq;
    public String email;
    public String company;
    public String position;
    public String address;
    public String remark;
    public String headimg;
    public String create_time;
    public String update_time;
    /**
     * A list-screen field, not server data; read with readInt and defaulting to 0.
     */
    public int type;
    /**
     * The index letter set by the list screen; it travels with the item when the item is
     * parcelled.
     */
    public String character;

    public CustomerInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected CustomerInfo(Parcel in) {
        id = in.readString();
        cover_id = in.readString();
        name = in.readString();
        linkman = in.readString();
        telephone = in.readString();
        wechat = in.readString();
        qq = in.readString();
        email = in.readString();
        company = in.readString();
        position = in.readString();
        address = in.readString();
        remark = in.readString();
        headimg = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        type = in.readInt();
        // Read last, after the int, to match writeToParcel.
        character = in.readString();
    }

    /**
     * Lets Intent extras and Parcel rebuild a customer through the protected constructor.
     */
    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(Parcel in) {
            return new CustomerInfo(in);
        }

        @Override
        public CustomerInfo[] newArray(int size) {
            return new CustomerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the constructor: strings from id to update_time, then type,
        // then character.
        dest.writeString(id);
        dest.writeString(cover_id);
        dest.writeString(name);
        dest.writeString(linkman);
        dest.writeString(telephone);
        dest.writeString(wechat);
        dest.writeString(qq);
        dest.writeString(email);
        dest.writeString(company);
        dest.writeString(position);
        dest.writeString(address);
        dest.writeString(remark);
        dest.writeString(headimg);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeInt(type);
        dest.writeString(character);
    }
}
