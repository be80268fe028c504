/*
 * Casts a vote for one video and reads back the updated vote counts for both the voting user and
 * the video. The user id is taken from the device's unique id when the object is created, so the
 * caller passes only the video id.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.utils.Tools;

import java.io.Serializable;

public final class N40CSetVideoVote extends APIParams<N40CSetVideoVote.Response> {
    private String nns_func = "set_video_vote";
    /**
     * Field initialisers run before the constructor body, so the id is read once per request
     * object.
     */
    private String nns_user_id = Tools.getUniqueId();
    private String nns_video_id;

    public N40CSetVideoVote(String videoId) {
        nns_video_id = videoId;
        // Switches encryption off for this request; it is the only request in these files that
        // calls this.
        setEnableEncrypt(false);
    }

    @Override
    public String getApiName() {
        return "n40_c_5";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }


    public static class Response implements Serializable {

        public Result result;
        public List l;

        public static class Result implements Serializable {
            /**
             * state is a string here, while some other replies in this package read it as an int,
             * so comparisons must match this type.
             */
            public String state;
            public String reason;
        }

        public static class List implements Serializable {
            /**
             * il is a single object here, not a list as in several other replies.
             */
            public Index il;
        }

        public static class Index implements Serializable {
            public UserData user_data;
            public VideoData video_data;
        }

        public static class UserData implements Serializable {
            public String user_rate_vote_count;
            public String user_id;
        }

        public static class VideoData implements Serializable {
            public String vote_count;
            public String video_id;
        }
    }
}
