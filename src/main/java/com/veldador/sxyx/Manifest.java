/*
 * Holds the app's custom push permission names as constants, each the package name plus
 * ".permission." and a suffix, so code can refer to them without retyping the strings.
 */
package com.veldador.sxyx;

public final class Manifest {
   public static final class permission {
        public static final String JPUSH_MESSAGE = "com.veldador.sxyx.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.veldador.sxyx.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.veldador.sxyx.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.veldador.sxyx.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.veldador.sxyx.permission.PUSH_WRITE_PROVIDER";
   }
}
