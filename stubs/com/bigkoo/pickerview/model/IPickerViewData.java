// Stand-in for Android-PickerView 3.x, which no registry serves; see the class comment.
package com.bigkoo.pickerview.model;

/** Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): an option that supplies its own text. */
public interface IPickerViewData {

    String getPickerViewText();
}
