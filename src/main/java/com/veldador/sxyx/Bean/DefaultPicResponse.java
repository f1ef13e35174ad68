/*
 * A response holding a list of picture strings. toString prints the list together with the
 * inherited code and msg.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class DefaultPicResponse extends BaseResponse{
    public List<String> data;

    @Override
    public String toString() {
        return "DefaultPicResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
