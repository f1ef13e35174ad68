/*
 * Holds a list of purchase orders under a single data field.
 */
package com.veldador.kdb.bean;

import java.util.List;

public class PurchaseOrderList {
    public List<PurchaseOrderInfo> data;
}
