/*
 * Only the created group's id is read from the answer's data object; getData is null when that
 * object is absent.
 */
package com.veldador.sxyx.Bean;

/**
 * Answer to creating a chat group: the new group's id.
 */
public class CreateChatGroupBean extends BaseResponse {

    private Group data;

    public Group getData() {
        return data;
    }

    public static class Group {
        private String id;

        public String getId() {
            return id;
        }
    }
}
