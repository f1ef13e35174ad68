/*
 * Callback contract for reporting success or error results with any values.
 */
package com.veldador.sxyx.APP;

public interface BaseView {
    void success(Object ...objects);
    void error(Object ...objects);
}
