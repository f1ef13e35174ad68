/*
 * Only a holder for the data list; each item can still be parcelled on its own.
 */
package com.veldador.kdb.bean;

import java.util.List;

/** Holds customers in data. It is not Parcelable; pass CustomerInfo items instead. */
public class CustomerList {
    public List<CustomerInfo> data;
}
