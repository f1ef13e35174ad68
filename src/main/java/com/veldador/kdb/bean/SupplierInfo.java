/*
 * Holds one supplier's contact record (name, contact person, phone, messaging and email handles,
 * address, remark, avatar and timestamps) as public fields. It moves between components as a
 * Parcelable: the Parcel constructor reads thirteen strings and one int in the same order
 * writeToParcel writes them. toString prints only id, name and character, and each entry ends with
 * a newline, so a list of suppliers prints one entry per line.
 */
package com.veldador.kdb.bean;

import android.os.Parcel;
import android.os.Parcelable;

//实体类用于序列化
public class SupplierInfo implements Parcelable {
    public String id;
    public String cover_id;
    public String name;
    public String linkman;
    public String telephone;
    public String wechat;
    public String email;
    public String address;
    public String remark;
    public String headimg;
    public String create_time;
    public String update_time;
    /**
     * The only int field; it sits between update_time and character in the Parcel layout.
     */
    public int type;
    public String character;

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", name=" + name +
                ", character=" + character +
                "}\n";
    }

    public SupplierInfo() {
    }

    protected SupplierInfo(Parcel in) {
        id = in.readString();
        cover_id = in.readString();
        name = in.readString();
        linkman = in.readString();
        telephone = in.readString();
        wechat = in.readString();
        email = in.readString();
        address = in.readString();
        remark = in.readString();
        headimg = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        // Reading type here, before character, matches the writeInt/writeString order in
        // writeToParcel.
        type = in.readInt();
        character = in.readString();
    }

    public static final Creator<SupplierInfo> CREATOR = new Creator<SupplierInfo>() {
        @Override
        public SupplierInfo createFromParcel(Parcel in) {
            return new SupplierInfo(in);
        }

        @Override
        public SupplierInfo[] newArray(int size) {
            return new SupplierInfo[size];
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
        dest.writeString(cover_id);
        dest.writeString(name);
        dest.writeString(linkman);
        dest.writeString(telephone);
        dest.writeString(wechat);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(remark);
        dest.writeString(headimg);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeInt(type);
        dest.writeString(character);
    }
}
