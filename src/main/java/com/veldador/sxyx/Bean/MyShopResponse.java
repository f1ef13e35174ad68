/*
 * Holds a list of supplier records and makes each MyShopInfo Parcelable so a record can be passed
 * to another component. writeToParcel writes the strings and the cus_file list in a fixed
 * sequence, and the Parcel constructor reads them back in that sequence; CREATOR exposes that
 * constructor to Android.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyShopResponse extends BaseResponse {


    public static class MyShopInfo implements Parcelable{
        /**
         * supplier_id : 供应商id
         * cus_full_name : 公司名称
         * cus_addr : 公司地址
         * cus_boss : 老板名字
         * cus_cards : 老板电话
         * link_name : 联系人名字
         * link_phone : 联系方式
         * date : 日期
         */

        public String cus_boss_tel;
        /**
         * cus_boss_tel, declared above, is written to the parcel last, after isdel.
         */
        public String supplier_id;
        public String cus_full_name;
        public String cus_addr;
        public String cus_boss;
        public String cus_cards;//老板电话
        public String link_name;
        public String link_phone;
        public String link_phone_two;
        public String link_email;
        /**
         * cus_file is parceled with writeStringList and rebuilt with createStringArrayList, so a
         * null list comes back null and an empty one comes back empty.
         */
        public ArrayList<String> cus_file;//和具体图片在一个数组里

        public String create_uid;//添加人id
        public String create_name;//添加人name
        public String u_headpic;//添加人头像
        public String create_time;//添加时间
        public String date;
        public String isdel;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This sequence is the format: supplier_id first, then the company, contact and creator
         * fields, with the cus_file list right after link_email; a field moved in one method must
         * be moved in the other, or every later string lands in the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.supplier_id);
            dest.writeString(this.cus_full_name);
            dest.writeString(this.cus_addr);
            dest.writeString(this.cus_boss);
            dest.writeString(this.cus_cards);
            dest.writeString(this.link_name);
            dest.writeString(this.link_phone);
            dest.writeString(this.link_phone_two);
            dest.writeString(this.link_email);
            dest.writeStringList(this.cus_file);
            dest.writeString(this.create_uid);
            dest.writeString(this.create_name);
            dest.writeString(this.u_headpic);
            dest.writeString(this.create_time);
            dest.writeString(this.date);
            dest.writeString(this.isdel);
            dest.writeString(this.cus_boss_tel);
        }

        public MyShopInfo() {
        }

        /**
         * Mirrors writeToParcel read for read: 16 strings and one list, 17 values in all.
         */
        protected MyShopInfo(Parcel in) {
            this.supplier_id = in.readString();
            this.cus_full_name = in.readString();
            this.cus_addr = in.readString();
            this.cus_boss = in.readString();
            this.cus_cards = in.readString();
            this.link_name = in.readString();
            this.link_phone = in.readString();
            this.link_phone_two = in.readString();
            this.link_email = in.readString();
            this.cus_file = in.createStringArrayList();
            this.create_uid = in.readString();
            this.create_name = in.readString();
            this.u_headpic = in.readString();
            this.create_time = in.readString();
            this.date = in.readString();
            this.isdel = in.readString();
            this.cus_boss_tel = in.readString();
        }

        /**
         * Android uses createFromParcel for one record and newArray for typed arrays, for example
         * when a list of records is parceled.
         */
        public static final Creator<MyShopInfo> CREATOR = new Creator<MyShopInfo>() {
            @Override
            public MyShopInfo createFromParcel(Parcel source) {
                return new MyShopInfo(source);
            }

            @Override
            public MyShopInfo[] newArray(int size) {
                return new MyShopInfo[size];
            }
        };
    }

    public List<MyShopInfo> data;
}
