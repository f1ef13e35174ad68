/*
 * Lists contacts as swipeable rows on top of TempletAdapter, each with a name, an avatar, an
 * action text and a delete button. The host supplies the click listeners and addFlag, which are
 * read when each row is bound. With addFlag 1, swipe is off and the action text opens a chat with
 * that contact; otherwise swipe is on and the action text runs addNewOnClickListener. Both the
 * action text and the delete button carry the contact id as their tag, and getById and removeById
 * look contacts up by that id.
 */
package com.veldador.sxyx.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Bean.MaseListResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends TempletAdapter {

    private List<MaseListResponse.MaseItem> list = new ArrayList<>();
    /**
     * 1 selects add-friend mode and any other value selects view-profile mode with
     * swipe-to-delete; a change shows only after rows are rebound.
     */
    private int addFlag = 0;


    public void setAddFlag(int addFlag) {
        this.addFlag = addFlag;
    }

    public void setAddNewOnClickListener(View.OnClickListener addNewOnClickListener) {
        this.addNewOnClickListener = addNewOnClickListener;
    }

    public void setDeleteOnClickListener(View.OnClickListener deleteOnClickListener) {
        this.deleteOnClickListener = deleteOnClickListener;
    }

    private View.OnClickListener addNewOnClickListener;
    private View.OnClickListener deleteOnClickListener;


    /**
     * Linear scan returning the first match or null; TextUtils.equals treats two nulls as equal,
     * so a null id matches an item whose id is null.
     */
    public MaseListResponse.MaseItem getById(String id) {
        MaseListResponse.MaseItem item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (TextUtils.equals(item.getId(), id))
                return item;
        }

        return null;
    }

    /**
     * Removes only the first row with the given id and notifies just that position; an unknown id
     * changes nothing.
     */
    public void removeById(String id) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getId(), id)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            list.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setData(List<MaseListResponse.MaseItem> responses) {
        list.clear();
        list.addAll(responses);
        notifyDataSetChanged();
    }


    public void addData(List<MaseListResponse.MaseItem> responses) {

        // When the current list is empty the page is not appended, and load-more is reported
        // complete with true instead.
        if (this.list == null || this.list.size() == 0) {
            notifyLoadMoreCompleted(true);
            return;
        }
        int start = this.list.size();
        this.list.addAll(start, responses);

        // The new rows are announced as an insert at the old end, followed by a change range from
        // there; for example, 10 rows plus 5 gives insert(10, 5) and change(10, 16).
        notifyItemRangeInserted(start, responses.size());
        notifyItemRangeChanged(start, this.list.size() + 1);
        notifyLoadMoreCompleted();
    }


    @Override
    public int getItemViewType(int position) {
        // Positions outside the list get type 0, and real rows take their type from getProperty.
        if (position <= -1 || position >= list.size())
            return 0;
        else
            return list.get(position).getProperty();

    }

    //多布局场景中，每个类型对应的目标布局
    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {

        // Every view type inflates this same row layout, and viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_list_remove, parent, false);

        return new ViewHolder(view);
    }

    //多布局情况下，绑定对应的数据
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        // An exception during binding, such as for a position past the end of list, is caught, and
        // the row is left as it was.
        try {
            holder.bindData(list.get(position));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position, List<Object> payloads) {
        // Delegates binding with payloads to the TempletAdapter version unchanged.
        super.onBindViewHolderImpl(holder, position, payloads);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        private TextView nameTv;
        private ImageView avatarIv;
        private TextView addNewTv;
        private SwipeMenuLayout sml_item;
        private TextView btn_delete_item;
        /**
         * The item last bound to this holder; the add-friend click reads it at click time, so the
         * chat opens for the contact currently shown.
         */
        private MaseListResponse.MaseItem maseItem;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.another_name_tv1111);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            addNewTv = itemView.findViewById(R.id.add_new_tv);
            sml_item = itemView.findViewById(R.id.sml_item);
            btn_delete_item = itemView.findViewById(R.id.btn_delete_item);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void bindData(Object data) {
            try {
                if (data instanceof MaseListResponse.MaseItem) {
                    maseItem = (MaseListResponse.MaseItem) data;
                    nameTv.setText(maseItem.getShowName());
                    ImageLoaderImpl.getInstance().display(maseItem.getAvatar(), avatarIv);
                    addNewTv.setTag(maseItem.getId());
                    btn_delete_item.setTag(maseItem.getId());
                    // Listeners are set again on every bind because a recycled holder shows a
                    // different contact; the shared listener tells rows apart by the id tag.
                    btn_delete_item.setOnClickListener(deleteOnClickListener);
                    avatarIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // The action text stays visible in both modes; only its text, its listener and
                    // swipe differ.
                    if (addFlag == 1) {
                        addNewTv.setText("加好友");
                        sml_item.setSwipeEnable(false);
                        addNewTv.setVisibility(View.VISIBLE);
                        addNewTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChatActivity.startChat(maseItem.getId(),maseItem.getShowName(),maseItem.getAvatar(),addNewTv.getContext());
                            }
                        });

                    } else {
                        sml_item.setSwipeEnable(true);
                        addNewTv.setVisibility(View.VISIBLE);
                        addNewTv.setText("查看资料");
                        addNewTv.setOnClickListener(addNewOnClickListener);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
