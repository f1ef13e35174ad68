/*
 * Holds the id and display name of a user who liked a post, both as mutable Strings with plain
 * getters and setters. Nothing in this class keeps the name matched to the id.
 */
package com.veldador.sxyx.Bean;

/**
 * 朋友圈点赞: who liked a post.
 */
public class PraiseBean {

    private String praiseUserId;
    private String praiseUserName;

    public String getPraiseUserId() {
        return praiseUserId;
    }

    public void setPraiseUserId(String praiseUserId) {
        this.praiseUserId = praiseUserId;
    }

    public String getPraiseUserName() {
        return praiseUserName;
    }

    public void setPraiseUserName(String praiseUserName) {
        this.praiseUserName = praiseUserName;
    }
}
