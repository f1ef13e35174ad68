/*
 * Callbacks for four popup-menu actions on a list item, each receiving its position.
 */
package com.veldador.sxyx.widget;

public interface OnItemClickPopupMenuListener {
    void onItemClickCopy(int position);

    void onItemClickCollection(int position);

    void onItemClickTranslation(int position);

    void onItemClickHideTranslation(int position);

}
