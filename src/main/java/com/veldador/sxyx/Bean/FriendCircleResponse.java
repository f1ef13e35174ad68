/*
 * Maps the server's post records to FriendCircleBean rows in one pass. Each post's user, text,
 * tag, pictures and time are copied over. Praises become PraiseBeans with a prebuilt praise span,
 * and comments become CommentBeans whose spans are built on the spot. A Context is needed because
 * those spans take their colours from resources. The record classes have no setters and are only
 * read here.
 */
package com.veldador.sxyx.Bean;

import android.content.Context;

import com.veldador.sxyx.Untils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈列表: one page of posts (getFriendCircleList / getFriendCircles) and, in FriendInfoResponse,
 * a user's recent posts.
 */
public class FriendCircleResponse extends BaseResponse {

    /** Posts longer than this get the 全文/收起 toggle. */
    private static final int CHECK_ALL_LENGTH = 120;

    private FriendCircleData data;

    public FriendCircleData getData() {
        return data;
    }

    /**
     * An inner class, not static, so each instance holds a reference to its enclosing
     * FriendCircleResponse.
     */
    public class FriendCircleData {
        private List<FriendCircle> records;

        public List<FriendCircle> getRecords() {
            return records;
        }

        /** The records as list rows (view type 2), with their praise and comment texts built. */
        public List<FriendCircleBean> getFriendCircleBeans(Context context) {
            List<FriendCircleBean> beans = new ArrayList<>();
            // With no records the result is an empty list, not null.
            if (records == null) {
                return beans;
            }
            for (FriendCircle circle : records) {
                FriendCircleBean bean = new FriendCircleBean();
                bean.setViewType(2);
                bean.setId(circle.id);
                UserBean userBean = new UserBean();
                userBean.setUserId(circle.user_id);
                userBean.setUserName(circle.user_name);
                userBean.setUserAvatarUrl(circle.user_headPicture_url);
                bean.setUserBean(userBean);
                // Null text becomes "" so that length() below cannot fail; the span starts out as
                // the plain text.
                String content = circle.information == null ? "" : circle.information;
                bean.setContent(content);
                bean.setContentSpan(content);
                // Only strictly longer text gets the toggle: 120 characters do not, 121 do.
                // length() counts UTF-16 units, so some emoji count as two.
                bean.setShowCheckAll(content.length() > CHECK_ALL_LENGTH);
                bean.setBusinessTag(circle.business_tag);
                // getPictures never returns null. The row therefore gets either the parsed list
                // itself or a new empty one.
                bean.setImageUrls(circle.getPictures());
                OtherInfoBean otherInfoBean = new OtherInfoBean();
                otherInfoBean.setTime(circle.create_time);
                bean.setOtherInfoBean(otherInfoBean);
                // A fresh list is made even when praises is null, so every row gets a non-null
                // list and a span built from it.
                List<PraiseBean> praiseBeans = new ArrayList<>();
                if (circle.praises != null) {
                    for (Praise praise : circle.praises) {
                        PraiseBean praiseBean = new PraiseBean();
                        praiseBean.setPraiseUserId(praise.user_id);
                        praiseBean.setPraiseUserName(praise.user_name);
                        praiseBeans.add(praiseBean);
                    }
                }
                bean.setPraiseBeans(praiseBeans);
                bean.setPraiseSpan(SpanUtils.makePraiseSpan(context, praiseBeans));
                List<CommentBean> commentBeans = new ArrayList<>();
                if (circle.comments != null) {
                    for (Comment comment : circle.comments) {
                        CommentBean commentBean = new CommentBean();
                        // Every comment read from the server gets type 0.
                        commentBean.setCommentType(0);
                        commentBean.setChildUserId(comment.user_id);
                        commentBean.setChildUserName(comment.user_name);
                        commentBean.setCommentContent(comment.comment);
                        // Builds the display text now, while the Context is at hand.
                        commentBean.build(context);
                        commentBeans.add(commentBean);
                    }
                }
                bean.setCommentBeans(commentBeans);
                beans.add(bean);
            }
            return beans;
        }
    }

    public static class FriendCircle {
        private String id;
        private String user_id;
        private String user_name;
        private String user_headPicture_url;
        private String information;
        private String business_tag;
        private String create_time;
        private List<String> pictures;
        private List<Praise> praises;
        private List<Comment> comments;

        public List<String> getPictures() {
            return pictures == null ? new ArrayList<String>() : pictures;
        }
    }

    public static class Praise {
        private String user_id;
        private String user_name;
    }

    public static class Comment {
        private String user_id;
        private String user_name;
        private String comment;
    }
}
