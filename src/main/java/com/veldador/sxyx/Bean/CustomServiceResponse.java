/*
 * A response listing contacts, each with a head picture url, name, id and a rongyunToken string.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class CustomServiceResponse extends BaseResponse{
    public List<CustomServiceInfo> data;

    public static class CustomServiceInfo{
        public String user_headPicture_url;
        public String user_name;
        public String user_id;
        public String rongyunToken;
    }

}
