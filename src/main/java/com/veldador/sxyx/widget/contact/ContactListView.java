/*
 * Creates one RecyclerView with a vertical LinearLayoutManager and its own ContactAdapter, and
 * adds it to fill the view. Every public setter only forwards to that adapter, so all row binding,
 * selection and click handling live in ContactAdapter.
 */
package com.veldador.sxyx.widget.contact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of contacts: a tap opens a contact, or, once a select listener is set, chooses it.
 */
public class ContactListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean item);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean item, boolean isSelected);
    }

    /**
     * Starts with an empty list so the view shows zero rows before setDataSource is called.
     */
    private final ContactAdapter adapter = new ContactAdapter(new ArrayList<ContactItemBean>());

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(List<ContactItemBean> data) {
        adapter.setDataSource(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        // A non-null listener puts every row into select mode; null turns it off.
        adapter.setOnSelectChangedListener(listener);
    }

    public void setSingleSelectMode(boolean single) {
        // Affects later taps only; selections made before are left as they are.
        adapter.setSingleSelect(single);
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        adapter.setOnDeleteClickListener(listener);
    }
}
