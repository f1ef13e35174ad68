/*
 * Holds a list of service types, each of which may carry its own sub-types, so the data forms a
 * tree. ServiceTypeInfo implements Parcelable by hand. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, and the nested list goes through the same
 * CREATOR, so a whole subtree travels with its parent.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Service types (getServiceType / getNewServiceTypeToApp / getOneServiceType): a tree of types,
 * each with its sub-types in list. A type travels between screens as a Parcelable extra.
 */
public class ServiceTypeResponse extends BaseResponse {

    /**
     * Public and mutable, with no getter, and null until set.
     */
    public List<ServiceTypeInfo> data;

    public static class ServiceTypeInfo implements Parcelable {
        public String id;
        public String service_id;
        public String service_name;
        public String service_icon;
        public String client_type;
        /** -1 marks a group title row in the type list. */
        public int level;
        public boolean select;
        /**
         * Each sub-type may hold its own list, which gives the tree any depth.
         */
        public List<ServiceTypeInfo> list;

        public ServiceTypeInfo() {
        }

        /**
         * Reads fields back in exactly the order writeToParcel wrote them. A new field has to be
         * added at the same place in both methods, or every later field is read wrongly.
         */
        protected ServiceTypeInfo(Parcel in) {
            id = in.readString();
            service_id = in.readString();
            service_name = in.readString();
            service_icon = in.readString();
            client_type = in.readString();
            level = in.readInt();
            // A boolean travels as one byte: 1 for true and 0 for false. Any non-zero byte reads
            // back as true.
            select = in.readByte() != 0;
            // createTypedArrayList rebuilds each sub-type with this same CREATOR, recursing
            // through the tree. A null list written by writeTypedList comes back as null, not as
            // an empty list.
            list = in.createTypedArrayList(CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(service_id);
            dest.writeString(service_name);
            dest.writeString(service_icon);
            dest.writeString(client_type);
            dest.writeInt(level);
            dest.writeByte((byte) (select ? 1 : 0));
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            // 0, because nothing written here is a file descriptor.
            return 0;
        }

        /**
         * Parcel finds this through reflection, so it must stay a public static field named
         * exactly CREATOR.
         */
        public static final Creator<ServiceTypeInfo> CREATOR = new Creator<ServiceTypeInfo>() {
            @Override
            public ServiceTypeInfo createFromParcel(Parcel in) {
                return new ServiceTypeInfo(in);
            }

            @Override
            public ServiceTypeInfo[] newArray(int size) {
                return new ServiceTypeInfo[size];
            }
        };
    }
}
