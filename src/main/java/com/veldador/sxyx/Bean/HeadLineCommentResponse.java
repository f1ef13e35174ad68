/*
 * Holds headline comments: data wraps resultMap, the list of HeadLineCommentInfo entries, together
 * with a separate int totalCount. Each entry keeps its post_time as a long.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HeadLineCommentResponse extends BaseResponse {

    public HeadLineCommentData data;

    public static class HeadLineCommentData {
        public List<HeadLineCommentInfo> resultMap;
        public int totalCount;
    }

    public static class HeadLineCommentInfo {
        public String comment_id;
        public String user_name;
        public String user_id;
        public String content;
        public String user_headPicture_url;
        public long post_time;
        public String news_id;
    }
}
