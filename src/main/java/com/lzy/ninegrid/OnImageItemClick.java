package com.lzy.ninegrid;

import android.content.Context;

import java.util.List;

/**
 * 描述：点击事件的回调
 */
public interface OnImageItemClick {
    
    /**
     * 作用：点击事件的回调
     * @param context 上下文
     * @param view 九宫格控件
     * @param index 点击项的索引
     * @param list 全部的图片地址
     */
    void onClick(Context context, NineGridView view, int index, List<ImageInfo> list);
}
