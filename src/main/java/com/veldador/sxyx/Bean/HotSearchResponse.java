/*
 * Holds a list of classify_name rows as data; the row field is package-private behind a getter and
 * setter, and both classes define toString for logging.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HotSearchResponse extends BaseResponse{

    public List<UserNewsTypeInfo> data;



    /**
     * Prints code and msg inherited from BaseResponse next to data, whose entries format
     * themselves through UserNewsTypeInfo.toString.
     */
    @Override
    public String toString() {
        return "HotSearchResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class UserNewsTypeInfo {
        String classify_name;

        public String getClassify_name() {
            return classify_name;
        }

        public void setClassify_name(String classify_name) {
            this.classify_name = classify_name;
        }

        @Override
        public String toString() {
            return "UserNewsTypeInfo{" +
                    "classify_name='" + classify_name + '\'' +
                    '}';
        }
    }
}
