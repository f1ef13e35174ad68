/*
 * Builds a vertical LinearLayout holding one ContactListView that fills it, created in the
 * constructor so it exists as soon as the layout does. Callers reach the list through
 * getContactListView() to set data and listeners.
 */
package com.veldador.sxyx.widget.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The contacts area of a screen; it holds the contact list.
 */
public class ContactLayout extends LinearLayout {

    private final ContactListView contactListView;

    public ContactLayout(Context context) {
        this(context, null);
    }

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contactListView = new ContactListView(context);
        addView(contactListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ContactListView getContactListView() {
        return contactListView;
    }
}
