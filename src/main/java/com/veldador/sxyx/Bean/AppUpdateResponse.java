/*
 * A response whose data nests per-platform entries. Only android is mapped, with version, tip,
 * download url and a force flag.
 */
package com.veldador.sxyx.Bean;

public class AppUpdateResponse extends BaseResponse{
    public AppUpdateData data;
    public static class AppUpdateData{
        public AppUpdateInfo android;
    }

    public static class AppUpdateInfo{
        public String version;
        public String tip;
        public String download_url;
        public boolean is_force;
    }
}
