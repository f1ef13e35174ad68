/*
 * Holds a list of job entries, each a position, an introduction text and a numeric user_id.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class JobResponse extends BaseResponse{


    public static  class JobInfo{
        public String position;
        public String introduction;
        public int user_id;
    }

    public List<JobInfo> data;
}
