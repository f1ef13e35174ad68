/*
 * Holds one goods record as data and makes it, and its nested Shop, Parcelable so it can be handed
 * between Android components. MyGoodsDetailInfo writes its fields to a Parcel in a fixed order,
 * and its Parcel constructor reads them back in that order; CREATOR is how Android finds that
 * constructor. Shop is written inside the record through its own writeToParcel and rebuilt through
 * its own CREATOR.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyGoodsDetailResponse extends BaseResponse {

    /**
     * Non-static inner class holding phone, avatar and name; MyGoodsDetailInfo does not write it
     * to the parcel.
     */
    public class userInfo{
        public String phone;
        public String avatar;
        public String name;

    }

    /**
     * Writes and reads exactly two strings, cus_full_name then cus_id; if writeToParcel and the
     * Parcel constructor ever differ in order, the two values swap.
     */
    public static class Shop implements Parcelable{
        public String cus_full_name;
        public String cus_id;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cus_full_name);
            dest.writeString(this.cus_id);
        }

        /**
         * Declaring the Parcel constructor removes Java's default one, so this keeps an empty
         * instance constructible for field-by-field filling.
         */
        public Shop() {
        }

        protected Shop(Parcel in) {
            this.cus_full_name = in.readString();
            this.cus_id = in.readString();
        }

        public static final Creator<Shop> CREATOR = new Creator<Shop>() {
            @Override
            public Shop createFromParcel(Parcel source) {
                return new Shop(source);
            }

            @Override
            public Shop[] newArray(int size) {
                return new Shop[size];
            }
        };
    }

    public static class MyGoodsDetailInfo implements Parcelable {
        /**
         * id : 1
         * name : 商品名称
         * pic : ["http://img.mp.itc.cn/upload/20170515/b9c814e8390d44c9acbc1ea39a0f24e8_th.jpg","http://img0.bdstatic.com/img/image/shouye/leimu/zhuangshi-4.jpg","http://e.hiphotos.baidu.com/image/h%3D200/sign=560b01c6622762d0b97b7319cbd8b23a/a686c9177f3e6709f10dfc113ac79f3df9dc5502.jpg"]
         * price : 0.00
         * size : 尺寸
         * color : 颜色
         * material : 材料
         * product_id : 产品id
         * remark : 产品描述
         * supplier_id : 供应商id
         * supplier_code : 编号
         * box_quantity :装箱数量
         */

        public String id;
        public String serial_no;
        public String name;
        public String price;
        public String supply_price;
        public String product_id;
        public String supplier_id;
        public String supplier_code;
        public String weight;
        public String volume;
        public String size;
        public String color;
        public String material;
        public String remark;
        public String box_quantity;
        public String unit;
        public ArrayList<String> pic;
        public String wechat;
        public Shop shop;
        public String provide_id;
        public String classify;
        public String publishType;
        public String label_sys_id;
        /**
         * package is a Java keyword, so the JSON key package is bound to the field pack through
         * SerializedName.
         */
        @SerializedName("package")
        public String pack;
        public String min_order;

        /**
         * isSelect and position are written to the parcel as a byte and an int, so they survive
         * being passed to another component.
         */
        public boolean isSelect;
        public int position;

        public String ucenterid;
        public String audio_path;
        public String audio_title;
        public String audio_time;
        public String audio_addtime;

        public userInfo user_info;




        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is the parcel format: the Parcel constructor reads the same 32 values in
         * the same sequence, so a new field has to go in at the same position in both. user_info
         * is not written, so a copy rebuilt from a parcel has user_info null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.product_id);
            dest.writeString(this.supplier_id);
            dest.writeString(this.price);
            dest.writeString(this.box_quantity);
            dest.writeString(this.unit);
            dest.writeString(this.wechat);
            dest.writeString(this.name);
            dest.writeString(this.volume);
            dest.writeString(this.weight);
            dest.writeString(this.remark);
            dest.writeString(this.material);
            dest.writeString(this.color);
            dest.writeString(this.size);
            dest.writeString(this.supplier_code);
            // writeParcelable also records the class name and writes a null marker when shop is
            // null, so readParcelable gives null back.
            dest.writeParcelable(this.shop, flags);
            // writeStringList keeps a null list distinct from an empty one; createStringArrayList
            // returns null or an ArrayList to match.
            dest.writeStringList(this.pic);
            dest.writeString(this.provide_id);
            dest.writeString(this.publishType);
            dest.writeString(this.classify);
            dest.writeString(this.serial_no);
            dest.writeString(this.label_sys_id);
            dest.writeString(this.pack);
            dest.writeString(this.min_order);
            dest.writeString(this.supply_price);
            // isSelect goes as a single byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
            dest.writeInt(this.position);
            dest.writeString(this.ucenterid);
            dest.writeString(this.audio_path);
            dest.writeString(this.audio_title);
            dest.writeString(this.audio_time);
            dest.writeString(this.audio_addtime);
        }

        public MyGoodsDetailInfo() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote; one read out of place shifts every later
         * field.
         */
        protected MyGoodsDetailInfo(Parcel in) {
            this.id = in.readString();
            this.product_id = in.readString();
            this.supplier_id = in.readString();
            this.price = in.readString();
            this.box_quantity = in.readString();
            this.unit = in.readString();
            this.wechat = in.readString();
            this.name = in.readString();
            this.volume = in.readString();
            this.weight = in.readString();
            this.remark = in.readString();
            this.material = in.readString();
            this.color = in.readString();
            this.size = in.readString();
            this.supplier_code = in.readString();
            // Uses Shop's class loader so the nested Shop can be resolved when the parcel is read
            // in another component.
            this.shop = in.readParcelable(Shop.class.getClassLoader());
            this.pic = in.createStringArrayList();
            this.provide_id = in.readString();
            this.publishType = in.readString();
            this.classify = in.readString();
            this.serial_no = in.readString();
            this.label_sys_id = in.readString();
            this.pack = in.readString();
            this.min_order = in.readString();
            this.supply_price = in.readString();
            this.isSelect = in.readByte() != 0;
            this.position = in.readInt();
            this.ucenterid = in.readString();
            this.audio_path = in.readString();
            this.audio_title = in.readString();
            this.audio_time = in.readString();
            this.audio_addtime = in.readString();
        }

        /**
         * Android calls createFromParcel to rebuild one record and newArray to allocate typed
         * arrays of them.
         */
        public static final Creator<MyGoodsDetailInfo> CREATOR = new Creator<MyGoodsDetailInfo>() {
            @Override
            public MyGoodsDetailInfo createFromParcel(Parcel source) {
                return new MyGoodsDetailInfo(source);
            }

            @Override
            public MyGoodsDetailInfo[] newArray(int size) {
                return new MyGoodsDetailInfo[size];
            }
        };
    }

    public MyGoodsDetailInfo data;

}
