/*
 * Describes one product record: catalog data such as name, box size, prices and barcode, stock
 * figures prefixed storage_, a SKU list, images and an order id. It is Parcelable, so the whole
 * record can be handed between Android components, and the Parcel constructor reads each field in
 * the exact order writeToParcel writes it. Gson fills the fields by name, and pack takes the key
 * "package" through @SerializedName. Most numbers are kept as strings; only box_amount,
 * storage_cur_num, product_num, user_id and type are ints.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.veldador.kdb.bean.PurchaseOrderInfo;

import java.util.List;

public class GoodsInfo implements Parcelable {
    public String id;


    /**
     * 产品名称
     */
    public String name;
    /**
     * 产品编号
     */
    public String product_no;
    /**
     * 箱规
     */
    public int box_amount;
    /**
     * 未税价格
     */
    public String untax_price;


    public String cost_price;
    public String status;
    public String volume;//体积
    public String weight;//重量
    public String size; //规格
    public String colour; //颜色
    @SerializedName("package")
    public String pack;//包装
    public String texture;//材质
    public String unit;//单位
    public String remark;//备注
    public String bcodeimg;//条形码图片
    public String bcode;//条形码
    public String create_time;//添加时间
    public String update_time;//编辑时间

    public List<GoodsImage> product_imgs;

    /**
     * Private, unlike the other fields, and reached through getSku_data and setSku_data. It is
     * parcelled with writeTypedList, so SkuDataBean must be Parcelable and supply the CREATOR used
     * when reading back.
     */
    private List<GoodSKUResponse.DataBean.SkuDataBean> sku_data;

    public String defaultImg; //默认封面图片地址
    public String cover_id ;  //封面图片id


    public String cover_ids; //封面图片id
    public int storage_cur_num; //当前箱数 现存箱数
    public String storage_check_to_outer_num; //目前待出库箱数 可出库箱数
    public String storage_average_enter_price; //平均进货价 未税单价
    public String storage_average_outer_price; //平均出货价 客户单价
    public String storage_single_profit; //单笔利润
    public String storage_total_sell_num; //总卖出箱数
    public String storage_cur_piece; //当前现存包数
    public String storage_check_to_outer_piece;//目前待出库包数
    public String storage_total_sell_piece; //总卖出包数
    public String week_status;
    public String category_id; //产品分类ID
    public String category_name; //产品分类名称

    public String product_id ;  // 库存id
    public String order_id; //出库单id
    public String product_name; //产品名称

    /**
     * Starts at 1 for objects built through the no-argument constructor; Gson uses that
     * constructor when one exists, so the 1 stays when the key is absent.
     */
    public int product_num = 1; //产品数量
    public String supply_start_time; //上架时间
    public String supply_end_time   ;//下架时间
    public int user_id;
    public int type;

    /**
     * Written to the parcel as one byte, 1 for true and 0 for false, and restored as true for any
     * nonzero byte.
     */
    public boolean check ;



    public List<GoodSKUResponse.DataBean.SkuDataBean> getSku_data() {
        return sku_data;
    }

    public void setSku_data(List<GoodSKUResponse.DataBean.SkuDataBean> sku_data) {
        this.sku_data = sku_data;
    }

    /**
     * Lets the object be built empty and filled field by field, alongside the protected Parcel
     * constructor.
     */
    public GoodsInfo() {
    }
    /**
     * Pairs an image id with its img value and parcels the two strings in id, img order.
     */
    public static class GoodsImage implements Parcelable {

        public String id;
        public String img;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.img);
        }

        public GoodsImage() {
        }

        protected GoodsImage(Parcel in) {
            this.id = in.readString();
            this.img = in.readString();
        }

        public static final Creator<GoodsImage> CREATOR = new Creator<GoodsImage>() {
            @Override
            public GoodsImage createFromParcel(Parcel source) {
                return new GoodsImage(source);
            }

            @Override
            public GoodsImage[] newArray(int size) {
                return new GoodsImage[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence. A Parcel carries no field names, so the constructor
     * must read the same types in the same sequence; one mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.product_no);
        dest.writeInt(this.box_amount);
        dest.writeString(this.untax_price);
        dest.writeString(this.cost_price);
        dest.writeString(this.status);
        dest.writeString(this.volume);
        dest.writeString(this.weight);
        dest.writeString(this.size);
        dest.writeString(this.colour);
        dest.writeString(this.pack);
        dest.writeString(this.texture);
        dest.writeString(this.unit);
        dest.writeString(this.remark);
        dest.writeString(this.bcodeimg);
        dest.writeString(this.bcode);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        // writeTypedList records the list size, using -1 for a null list, so the matching
        // createTypedArrayList returns null in that case rather than an empty list.
        dest.writeTypedList(this.product_imgs);
        dest.writeTypedList(this.sku_data);
        dest.writeString(this.defaultImg);
        dest.writeString(this.cover_id);
        dest.writeString(this.cover_ids);
        dest.writeInt(this.storage_cur_num);
        dest.writeString(this.storage_check_to_outer_num);
        dest.writeString(this.storage_average_enter_price);
        dest.writeString(this.storage_average_outer_price);
        dest.writeString(this.storage_single_profit);
        dest.writeString(this.storage_total_sell_num);
        dest.writeString(this.storage_cur_piece);
        dest.writeString(this.storage_check_to_outer_piece);
        dest.writeString(this.storage_total_sell_piece);
        dest.writeString(this.week_status);
        dest.writeString(this.category_id);
        dest.writeString(this.category_name);
        dest.writeString(this.product_id);
        dest.writeString(this.order_id);
        dest.writeString(this.product_name);
        dest.writeInt(this.product_num);
        dest.writeString(this.supply_start_time);
        dest.writeString(this.supply_end_time);
        dest.writeInt(this.user_id);
        dest.writeInt(this.type);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }


    /**
     * Reads back in writeToParcel's order: strings with readString, ints with readInt, the two
     * lists through their element CREATORs, and check from a byte.
     */
    protected GoodsInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.product_no = in.readString();
        this.box_amount = in.readInt();
        this.untax_price = in.readString();
        this.cost_price = in.readString();
        this.status = in.readString();
        this.volume = in.readString();
        this.weight = in.readString();
        this.size = in.readString();
        this.colour = in.readString();
        this.pack = in.readString();
        this.texture = in.readString();
        this.unit = in.readString();
        this.remark = in.readString();
        this.bcodeimg = in.readString();
        this.bcode = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.product_imgs = in.createTypedArrayList(GoodsImage.CREATOR);
        this.sku_data = in.createTypedArrayList(GoodSKUResponse.DataBean.SkuDataBean.CREATOR);
        this.defaultImg = in.readString();
        this.cover_id = in.readString();
        this.cover_ids = in.readString();
        this.storage_cur_num = in.readInt();
        this.storage_check_to_outer_num = in.readString();
        this.storage_average_enter_price = in.readString();
        this.storage_average_outer_price = in.readString();
        this.storage_single_profit = in.readString();
        this.storage_total_sell_num = in.readString();
        this.storage_cur_piece = in.readString();
        this.storage_check_to_outer_piece = in.readString();
        this.storage_total_sell_piece = in.readString();
        this.week_status = in.readString();
        this.category_id = in.readString();
        this.category_name = in.readString();
        this.product_id = in.readString();
        this.order_id = in.readString();
        this.product_name = in.readString();
        this.product_num = in.readInt();
        this.supply_start_time = in.readString();
        this.supply_end_time = in.readString();
        this.user_id = in.readInt();
        this.type = in.readInt();
        this.check = in.readByte() != 0;
    }

    /**
     * The Android framework finds this static CREATOR by name to rebuild GoodsInfo objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    public PurchaseOrderInfo belong;
}
