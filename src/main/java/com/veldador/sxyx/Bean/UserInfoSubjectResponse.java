/*
 * Holds one UserInfoSubject, which wraps a single picture string and is reached through getData
 * and setData.
 */
package com.veldador.sxyx.Bean;

/**
 * Function:用户头像
 */
public class UserInfoSubjectResponse extends BaseResponse {

    private UserInfoSubject data;

    public UserInfoSubject getData() {
        return data;
    }

    public void setData(UserInfoSubject data) {
        this.data = data;
    }

    /**
     * Not static, so creating one outside this class needs an enclosing instance, as in
     * response.new UserInfoSubject().
     */
    public class UserInfoSubject {
        private String subject_picture;

        public String getSubject_picture() {
            return subject_picture;
        }

        public void setSubject_picture(String subject_picture) {
            this.subject_picture = subject_picture;
        }
    }
}
