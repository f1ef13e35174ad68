/*
 * Binds ContactItemBean rows from a list it holds by reference and changes the beans' selected
 * flags in place when rows are tapped. Setting a select listener turns on select mode. A tap then
 * toggles the bean; in single-select mode it first clears every other enabled selected bean and
 * reports each change. Without select mode, a tap goes to the item listener. ContactListView
 * forwards its setters here.
 */
package com.veldador.sxyx.widget.contact;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldador.sxyx.R;

import java.util.List;

/**
 * Contact rows with avatar and shown name. In select mode each row has a check box (rows that are
 * not enabled keep theirs); with a delete listener each row has a delete button whose tag is the
 * contact's id.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {

    private List<ContactItemBean> data;
    /**
     * True exactly while onSelectChangedListener is non-null, which lets the click handler call
     * that listener without a null check.
     */
    private boolean selectMode;
    private boolean singleSelect;
    private ContactListView.OnSelectChangedListener onSelectChangedListener;
    private ContactListView.OnItemClickListener onItemClickListener;
    private View.OnClickListener onDeleteClickListener;

    public ContactAdapter(List<ContactItemBean> data) {
        this.data = data;
    }

    public void setDataSource(List<ContactItemBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnSelectChangedListener(ContactListView.OnSelectChangedListener listener) {
        this.onSelectChangedListener = listener;
        // Passing null leaves select mode and hides the check boxes on the next bind.
        this.selectMode = listener != null;
        notifyDataSetChanged();
    }

    void setSingleSelect(boolean singleSelect) {
        // There is no refresh here: the flag only changes how later taps behave.
        this.singleSelect = singleSelect;
    }

    void setOnItemClickListener(ContactListView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    void setOnDeleteClickListener(View.OnClickListener listener) {
        this.onDeleteClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ContactItemBean item = data.get(position);
        holder.name.setText(item.getShowName());
        // The else branch resets reused rows, which would otherwise keep the previous contact's
        // avatar.
        if (!TextUtils.isEmpty(item.getAvatarurl())) {
            Glide.with(holder.avatar.getContext()).load(item.getAvatarurl()).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_head);
        }
        holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(item.isSelected());
        // A disabled box still shows its checked state but cannot be toggled, and the row tap
        // below returns early for it.
        holder.check.setEnabled(item.isEnable());
        holder.delete.setVisibility(onDeleteClickListener != null ? View.VISIBLE : View.GONE);
        // The delete listener reads the contact's id from the clicked view's tag.
        holder.delete.setTag(item.getId());
        holder.delete.setOnClickListener(onDeleteClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    if (!item.isEnable()) {
                        return;
                    }
                    boolean selected = !item.isSelected();
                    // Only a tap that selects runs this; tapping the one selected row just
                    // deselects it, and disabled rows keep their selection.
                    if (singleSelect && selected) {
                        // Example: A and B are selected and B is disabled; tapping C clears A and
                        // reports (A, false), leaves B, then selects C and reports (C, true).
                        for (ContactItemBean other : data) {
                            if (other != item && other.isSelected() && other.isEnable()) {
                                other.setSelected(false);
                                onSelectChangedListener.onSelectChanged(other, false);
                            }
                        }
                    }
                    item.setSelected(selected);
                    // Beans are updated before the callback runs, and the whole list is redrawn so
                    // the boxes cleared in the loop update too.
                    notifyDataSetChanged();
                    onSelectChangedListener.onSelectChanged(item, selected);
                } else if (onItemClickListener != null) {
                    // Asks the holder for its current position, since the bound position may be
                    // stale after inserts or removals.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView avatar;
        final TextView name;
        final TextView delete;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cb_contact);
            avatar = itemView.findViewById(R.id.iv_contact_avatar);
            name = itemView.findViewById(R.id.tv_contact_name);
            delete = itemView.findViewById(R.id.btn_delete_item);
        }
    }
}
