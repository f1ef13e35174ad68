/*
 * Plain mutable holder for one contact. ContactAdapter reads it for the row's name, avatar and
 * check box, and writes the selected flag back when a tap changes selection.
 */
package com.veldador.sxyx.widget.contact;

import android.text.TextUtils;

/**
 * One contact row: the user's id, nickname, remark and avatar, and whether it is chosen (and may
 * still be changed) in a picking list.
 */
public class ContactItemBean {
    private String id;
    private String nickname;
    private String remark;
    private String avatarurl;
    private boolean selected;
    /**
     * Defaults to true, so a contact can be picked and unpicked unless a caller locks it with
     * setEnable(false).
     */
    private boolean enable = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The remark when there is one, else the nickname. */
    public String getShowName() {
        // Besides an empty remark, the literal text "null" also falls back to the nickname: a
        // remark "Ann" shows "Ann", while a remark "null" shows the nickname.
        return TextUtils.isEmpty(remark) || "null".equals(remark) ? nickname : remark;
    }
}
