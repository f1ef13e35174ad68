/*
 * Wraps a friend lookup result in which data holds a FriendInfo pairing one FriendInfoBean profile
 * with a list of recent FriendCircleResponse.FriendCircle entries. FriendInfoBean is Parcelable,
 * so it can be passed between Android components; it writes and reads its five strings in one
 * fixed order. Its getShowName picks the remark over the user name for display.
 */
package com.veldador.sxyx.Bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoResponse extends BaseResponse{

    private FriendInfo data;

    public FriendInfo getData() {
        return data;
    }

    public void setData(FriendInfo data) {
        this.data = data;
    }

    public class FriendInfo {
        private FriendInfoBean friendInfo;
        private List<FriendCircleResponse.FriendCircle> recentFriendCircleList;

        /**
         * Returns a fresh empty list, not null, when the field is unset, so callers can iterate at
         * once. Items added to that empty list are not stored back in the field.
         */
        public List<FriendCircleResponse.FriendCircle> getRecentFriendCircleList() {
            return recentFriendCircleList == null ? new ArrayList<FriendCircleResponse.FriendCircle>() : recentFriendCircleList;
        }

        public void setRecentFriendCircleList(List<FriendCircleResponse.FriendCircle> recentFriendCircleList) {
            this.recentFriendCircleList = recentFriendCircleList;
        }

        public FriendInfoBean getFriendInfo() {
            return friendInfo;
        }

        public void setFriendInfo(FriendInfoBean friendInfo) {
            this.friendInfo = friendInfo;
        }
    }

    public static class FriendInfoBean implements Parcelable {
        private String user_name;
        private String user_phone;
        private String user_headPicture_url;
        private String subject_picture;
        private String remark;

        /**
         * Leaves subject_picture null; only the Parcel constructor or setSubject_picture fills it.
         */
        public FriendInfoBean(String user_name, String user_phone, String user_headPicture_url, String remark) {
            this.user_name = user_name;
            this.user_phone = user_phone;
            this.user_headPicture_url = user_headPicture_url;
            this.remark = remark;
        }

        /**
         * Reads the strings in exactly the order writeToParcel writes them. Adding or moving a
         * field means changing both methods together, or every later field is shifted into the
         * wrong slot.
         */
        protected FriendInfoBean(Parcel in) {
            user_name = in.readString();
            user_phone = in.readString();
            user_headPicture_url = in.readString();
            subject_picture = in.readString();
            remark = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(user_name);
            dest.writeString(user_phone);
            dest.writeString(user_headPicture_url);
            dest.writeString(subject_picture);
            dest.writeString(remark);
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are reported.
            return 0;
        }

        /**
         * The Android framework looks up this static CREATOR to rebuild FriendInfoBean objects and
         * arrays from a Parcel; createFromParcel delegates to the protected Parcel constructor.
         */
        public static final Creator<FriendInfoBean> CREATOR = new Creator<FriendInfoBean>() {
            @Override
            public FriendInfoBean createFromParcel(Parcel in) {
                return new FriendInfoBean(in);
            }

            @Override
            public FriendInfoBean[] newArray(int size) {
                return new FriendInfoBean[size];
            }
        };

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getUser_headPicture_url() {
            return user_headPicture_url;
        }

        public void setUser_headPicture_url(String user_headPicture_url) {
            this.user_headPicture_url = user_headPicture_url;
        }

        public String getSubject_picture() {
            return subject_picture;
        }

        public void setSubject_picture(String subject_picture) {
            this.subject_picture = subject_picture;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Uses the remark when it is non-null and non-empty, and falls back to the user name
         * otherwise. For example, remark "" with user_name "u1" gives "u1", and remark "r1" gives
         * "r1". It returns null when both are null.
         */
        public String getShowName(){
            if(!TextUtils.isEmpty(remark)){
                return getRemark();
            }
            return getUser_name();
        }
    }
}
