/*
 * Models a holder whose data is one ShopDetailInfo record of customer details that can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same fields in the same order, and CREATOR links the two so the platform can rebuild the object.
 * Adding, removing or reordering a field means changing both methods together; otherwise later
 * fields are read into the wrong slots.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Adds a public data field on top of BaseResponse; it is null until assigned.
 */
public class ShopDetailResponse extends BaseResponse {
    public ShopDetailInfo data;

    /**
     * Fields are public with no accessors, so any code can change them directly.
     */
    public static class ShopDetailInfo implements Parcelable {
        public String id;
        public String supplier_id;
        public String cus_cards; //客户编码
        public String cus_full_name;//客户全名
        public String link_name;//联系人
        public String cus_boss;//法人代表
        public String cus_boss_tel;//法人代表电话
        public String cus_status;
        public String cus_cooprate_time;//合作时间
        public String cus_tel; //客户电话
        /**
         * Held as a list of strings, so it goes through the parcel as a string list rather than as
         * a single string.
         */
        public ArrayList<String> cus_picpath;//相片名字
        public String cus_email;  //邮箱
        public String cus_addr;//联系地址
        /**
         * isSelect and position start as false and 0 and travel through the parcel with the rest
         * of the fields.
         */
        public boolean isSelect; //是否选中
        public int position;

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.supplier_id);
            dest.writeString(this.cus_cards);
            dest.writeString(this.cus_full_name);
            dest.writeString(this.link_name);
            dest.writeString(this.cus_boss);
            dest.writeString(this.cus_boss_tel);
            dest.writeString(this.cus_status);
            dest.writeString(this.cus_cooprate_time);
            dest.writeString(this.cus_tel);
            dest.writeStringList(this.cus_picpath);
            dest.writeString(this.cus_email);
            dest.writeString(this.cus_addr);
            // The flag goes out as a byte: 1 for true, 0 for false.
            dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
            dest.writeInt(this.position);
        }

        /**
         * Leaves every field at its default: null strings and list, false, and 0.
         */
        public ShopDetailInfo() {
        }

        /**
         * Read side of writeToParcel, reached through CREATOR. Each read must line up with the
         * matching write.
         */
        protected ShopDetailInfo(Parcel in) {
            this.id = in.readString();
            this.supplier_id = in.readString();
            this.cus_cards = in.readString();
            this.cus_full_name = in.readString();
            this.link_name = in.readString();
            this.cus_boss = in.readString();
            this.cus_boss_tel = in.readString();
            this.cus_status = in.readString();
            this.cus_cooprate_time = in.readString();
            this.cus_tel = in.readString();
            // Counterpart of the writeStringList call in writeToParcel.
            this.cus_picpath = in.createStringArrayList();
            this.cus_email = in.readString();
            this.cus_addr = in.readString();
            // Any nonzero byte reads as true, so the 1 written for true round-trips correctly.
            this.isSelect = in.readByte() != 0;
            this.position = in.readInt();
        }

        /**
         * The platform looks up this static field by the name CREATOR to rebuild instances.
         */
        public static final Creator<ShopDetailInfo> CREATOR = new Creator<ShopDetailInfo>() {
            @Override
            public ShopDetailInfo createFromParcel(Parcel source) {
                return new ShopDetailInfo(source);
            }

            @Override
            public ShopDetailInfo[] newArray(int size) {
                // Returns an array of the requested size in which every slot is null.
                return new ShopDetailInfo[size];
            }
        };

        @Override
        public String toString() {
            // Prints every field except cus_cards, link_name and position.
            return "ShopDetailInfo{" +
                    "id='" + id + '\'' +
                    ", supplier_id='" + supplier_id + '\'' +
                    ", cus_full_name='" + cus_full_name + '\'' +
                    ", cus_boss='" + cus_boss + '\'' +
                    ", cus_boss_tel='" + cus_boss_tel + '\'' +
                    ", cus_status='" + cus_status + '\'' +
                    ", cus_cooprate_time='" + cus_cooprate_time + '\'' +
                    ", cus_tel='" + cus_tel + '\'' +
                    ", cus_picpath='" + cus_picpath + '\'' +
                    ", cus_email='" + cus_email + '\'' +
                    ", cus_addr=" + cus_addr +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
