/*
 * A response with separate department and personal lists that share one info type carrying both
 * department and user fields.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ChooseDepartmentPersonResponse extends BaseResponse{
    public ChooseDepartmentPersonData data;

    public static class ChooseDepartmentPersonData{
        public List<DepartmentPersonInfo> department;
        public List<DepartmentPersonInfo> personal;
    }

    public static class DepartmentPersonInfo{
        public String dept_id;
        public String dept_name;
        public String u_id;
        public String u_name;
        public String u_truename;
        /**
         * select and type are plain fields that default to false and 0 until set.
         */
        public boolean select;
        public int type;
    }
}
