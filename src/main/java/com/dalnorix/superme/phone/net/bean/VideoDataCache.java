/*
 * Holds cached per-video statistics keyed by a string, with each VideoData storing its counts as
 * strings that default to empty.
 */
package com.dalnorix.superme.phone.net.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class VideoDataCache implements Serializable {

    public Map<String, VideoData> datas = new HashMap<String, VideoData>();

    /////////////////////////////// 内部类
    public static class VideoData implements Serializable {

        public String videoId = "";
        public String score = "";
        public String total_click = "";
        public String collect_count = "";
        public String good = "";
        public String bad = "";

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VideoData videoData = (VideoData) o;

            // Identity rests on videoId alone, so entries with the same id but different scores or
            // counts are equal; videoId must stay non-null, or equals and hashCode throw
            // NullPointerException.
            if (!videoId.equals(videoData.videoId)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return videoId.hashCode();
        }


    } // VideoData
}
