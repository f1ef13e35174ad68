/*
 * One row model for the friend circle list; FriendCircleResponse fills it for posts. Text and
 * praises are each kept twice, raw and as a prepared CharSequence to show, and setting one never
 * updates the other. The three list setters turn null into an empty list. As a result,
 * getImageUrls, getPraiseBeans and getCommentBeans never return null, and the isShow methods can
 * call size() directly.
 */
package com.veldador.sxyx.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the friend circle list. viewType is one of MailListDetailAdapter.FriendCircleType:
 * 1 header (only userBean is set), 2 a post, 3 the new-messages row.
 */
public class FriendCircleBean {

    private String id;
    private int viewType;
    private UserBean userBean;
    private String content;
    private CharSequence contentSpan;
    /**
     * showCheckAll says whether the text is long enough for the expand toggle; expanded holds
     * whether that toggle is open.
     */
    private boolean showCheckAll;
    private boolean expanded;
    private String businessTag;
    private List<String> imageUrls = new ArrayList<>();
    private OtherInfoBean otherInfoBean;
    private List<PraiseBean> praiseBeans = new ArrayList<>();
    /**
     * Built by the caller (FriendCircleResponse uses SpanUtils.makePraiseSpan); setPraiseBeans
     * does not rebuild it.
     */
    private CharSequence praiseSpan;
    private List<CommentBean> commentBeans = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CharSequence getContentSpan() {
        return contentSpan;
    }

    public void setContentSpan(CharSequence contentSpan) {
        this.contentSpan = contentSpan;
    }

    public boolean isShowCheckAll() {
        return showCheckAll;
    }

    public void setShowCheckAll(boolean showCheckAll) {
        this.showCheckAll = showCheckAll;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isBusinessTag() {
        // False for null or "", true for any other text, even whitespace.
        return businessTag != null && businessTag.length() > 0;
    }

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        // A null list becomes a new empty one; a non-null list is kept by reference, so later
        // changes to it show here.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
    }

    public OtherInfoBean getOtherInfoBean() {
        return otherInfoBean;
    }

    public void setOtherInfoBean(OtherInfoBean otherInfoBean) {
        this.otherInfoBean = otherInfoBean;
    }

    public List<PraiseBean> getPraiseBeans() {
        return praiseBeans;
    }

    public void setPraiseBeans(List<PraiseBean> praiseBeans) {
        this.praiseBeans = praiseBeans == null ? new ArrayList<PraiseBean>() : praiseBeans;
    }

    public CharSequence getPraiseSpan() {
        return praiseSpan;
    }

    public void setPraiseSpan(CharSequence praiseSpan) {
        this.praiseSpan = praiseSpan;
    }

    public boolean isShowPraise() {
        // Calls size() with no null check, relying on the field initialiser and setPraiseBeans
        // never leaving praiseBeans null.
        return praiseBeans.size() > 0;
    }

    public List<CommentBean> getCommentBeans() {
        return commentBeans;
    }

    public void setCommentBeans(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans == null ? new ArrayList<CommentBean>() : commentBeans;
    }

    public boolean isShowComment() {
        return commentBeans.size() > 0;
    }
}
