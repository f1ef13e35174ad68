package com.veldador.kdb.bean;

/** Where the server put a bill's PDF, relative to the kdb host. */
public class BillPreviewInfo {
    public String pdf_path;
}
