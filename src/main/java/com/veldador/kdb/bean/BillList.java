package com.veldador.kdb.bean;

import java.util.List;

/** Holds one page of bills in data. */
public class BillList {
    public List<BillInfo> data;
}
