/*
 * Builds a playbill request for one video over a span of days and describes the reply. The
 * one-argument constructor keeps the defaults of six days before and none after, while the
 * three-argument constructor replaces both counts. The time zone comes from Tools.getTimeZone each
 * time an instance is created. The Response holds top-level name, type, images and an ArgList of
 * time limits, plus the listed entries in l.il, each with its own DayArgList.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A12GetPlayBill extends APIParams<N39A12GetPlayBill.Response> {

    private String nns_func = "get_playbill_by_days";
    private String nns_video_id;
    /**
     * A field initialiser runs as each object is constructed, so an instance keeps the zone that
     * was current when it was built.
     */
    private String nns_time_zone = Tools.getTimeZone();
    private int nns_before_day = 6;
    private int nns_after_day = 0;

    public N39A12GetPlayBill(String nns_video_id) {
        this.nns_video_id = nns_video_id;
    }

    /**
     * Counts are stored as given, with no range check. For example, (id, 3, 1) sets nns_before_day
     * to 3 and nns_after_day to 1 instead of 6 and 0.
     */
    public N39A12GetPlayBill(String nns_video_id, int beforeCount, int afterCount) {
        this.nns_video_id = nns_video_id;
        this.nns_before_day = beforeCount;
        this.nns_after_day = afterCount;
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n39_a_12";
    }

    public static class Response implements Serializable {

        public static class DayArgList implements Serializable {
            public String begin_time;
            public String time_len;
            public String summary;// 简介
            public String day;
            public String can_play;
        }

        public static class Result implements Serializable {
            public String reason;
            public int state;
        }

        public static class ArgList implements Serializable {
            public String time_zone;// 时区
            public String ts_default_pos;// 默认位置时间戳
            public String ts_limit_min;
            public String ts_limit_max;
        }

        public static class PlayBillList implements Serializable {
            public String id;// ID
            public String type;
            public String name;// 名称
            public DayArgList arg_list;
        }

        public static class L implements Serializable {
            public ArrayList<PlayBillList> il;
        }

        public String name;
        public String type;
        public String img_h;
        public String img_v;
        public String img_s;
        public ArgList arg_list;
        /**
         * Each entry in l.il has an arg_list of type DayArgList, a different type from the
         * top-level ArgList despite the shared field name.
         */
        public L l;
        public Result result;
    }
}
