/*
 * Holds one avatar tile and shows a user in it. A user whose id is "0" is drawn as an add tile
 * with no name, any other user gets a name and a corner-rounded avatar, and null shows the default
 * head with clicks turned off. A positive width from the adapter overrides the tile's layout width
 * on each bind. Taps on the inner avatar view report the currently bound user to the listener.
 */
package com.veldador.sxyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.R;

import jiguang.chat.database.ChatUser;
import jiguang.chat.view.imageEngine.impl.GlideEngine;

public class UserAvatarHolder extends RecyclerView.ViewHolder {

    private View mAllItemView;
    private ChatUser chatUser;
    private UserAvatarAdapter.OnItemClickListener onItemClickListener;
    private int itemWidth = 0;

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setOnItemClickListener(UserAvatarAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private ImageView mIvAvatar;
    private TextView mTvName;
    private View mItemView;


    public UserAvatarHolder(View itemView) {
        super(itemView);
        mIvAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mItemView = itemView.findViewById(R.id.v_avatar);
        mAllItemView = itemView;
    }

    public void bind(ChatUser chatUser) {
        // A width of 0 keeps the width from the layout file.
        if (itemWidth > 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mAllItemView.getLayoutParams();
            layoutParams.width = itemWidth;
            mAllItemView.setLayoutParams(layoutParams);
        }
        this.chatUser = chatUser;
        // The add tile's background is cleared first so a recycled tile showing a normal user does
        // not keep it.
        mIvAvatar.setBackground(null);
        if (this.chatUser != null) {
            // TextUtils.equals treats a null id as unequal to "0", so such a user takes the normal
            // branch.
            if (TextUtils.equals(this.chatUser.getUserId(), "0")) {
                mTvName.setText("");
                mIvAvatar.setImageResource(R.drawable.ic_baseline_add_24);
                mIvAvatar.setBackgroundResource(R.drawable.add_groud_bg_corner);
            } else {

                mTvName.setText(this.chatUser.getUserName());
                GlideEngine.loadCornerImage(mIvAvatar, this.chatUser.getUserAvatar(), null, 8.0F);
            }
            // The listener field and chatUser are read when the tap happens, so the tap reports
            // whichever user is bound at that moment.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onClick(v, UserAvatarHolder.this.chatUser);
                }
            });
        } else {
            mTvName.setText("");
            mIvAvatar.setImageResource(R.drawable.default_head);
            // Removing the listener stops a tile showing no user from reporting taps.
            mItemView.setOnClickListener(null);
        }
    }

    /**
     * Exposed so the adapter can hide or show the name per bind.
     */
    public TextView getmTvName() {
        return mTvName;
    }
}
