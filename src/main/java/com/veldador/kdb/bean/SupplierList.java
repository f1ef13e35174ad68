/*
 * Holds a list of suppliers under a single data field.
 */
package com.veldador.kdb.bean;

import java.util.List;

public class SupplierList {
    public List<SupplierInfo> data;
}
