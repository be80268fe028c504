/*
 * Requests preview playback for one video with the same arguments as N51A8ApplyPlay and parses the
 * reply into that class's Response, so both paths share one result shape. It adds a preview flag
 * set to 1. The area code and time zone are taken when the object is created.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.Tools;

/**
 * The generic argument is N51A8ApplyPlay.Response, so changes to that class change this reply too.
 */
public final class N51A9ApplyPreView extends APIParams<N51A8ApplyPlay.Response> {
    private String nns_func = "apply_preview_play";
    private int nns_preview = 1;
    private String nns_time_zone = Tools.getTimeZone();
    private String nns_area_code = CommonUtils.getGlobalParams("area_code");
    public String nns_is_need_other_quality = "1";
    private String nns_category_id;
    private String nns_media_assets_id;
    private String nns_video_id;
    private int nns_video_type;
    private int nns_video_index;
    private String nns_day;
    private String nns_begin;
    private String nns_time_len;
    private String nns_proxy_node_id;
    private String nns_media_id;
    private int nns_preview_time;
    private String nns_quality;
    private String nns_carry;
    private String nns_drm_id;
    private String nns_is_allow_ncl;
    private String nns_caps;
    private String nns_clt_data;


    public N51A9ApplyPreView(String categoryId, String mediaAssetsId, String videoId, int videoType, int videoIndex, String quality, String day, String begin, String timeLen) {
        nns_category_id = categoryId;
        nns_media_assets_id = mediaAssetsId;
        nns_video_id = videoId;
        nns_video_type = videoType;
        nns_video_index = videoIndex;
        nns_day = day;
        nns_begin = begin;
        nns_time_len = timeLen;
        nns_quality = quality;
        // The tag is the class name followed directly by the function name:
        // N51A9ApplyPreViewapply_preview_play.
        setTag(N51A9ApplyPreView.class.getSimpleName()+nns_func);
    }

    @Override
    public String getApiName() {
        return "n51_a_9";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}
