/*
 * A standalone response with code and message (not msg) plus a category tree, where each node may
 * link to its ancestor, its parent and a list of children.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ClassifyAllResponse {
    public int code;
    public String message;
    public List<ClassifyInfo> data;

    public static class ClassifyInfo{
        public String label_sys_id;
        public String cate_sys_name_alias;
        public String serial_no;
        public String level_no;
        public ClassifyInfo ancestor;
        public ClassifyInfo parent;
        public List<ClassifyInfo> child;
    }
}
