/*
 * Carries one hot service entry as public strings. Because it is Serializable, the whole entry can
 * be put into an Intent extra or Bundle.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;

public class HomeHotServiceInfo implements Serializable {

    public String id;
    public String title;
    public String pic;
    public String payMoney;
    public String introduction;
    public String remark;
    public String user_name;
    public String user_id;
    public String user_headPicture_url;
    public String position;
    public String service_type;
    public String service_type_id;
}
