package com.dalnorix.superme.phone.play.bean;

import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualities an authorisation answer offers.
 */
public class VideoQuality {

    /**
     * The distinct known qualities of the media and its other media, in order; the runtime's
     * quality becomes the played media's one when it has none.
     */
    public static List<MediaParams.QualityType> getQualityList(MediaParams mediaParams, N51A8ApplyPlay.Response response) {
        List<MediaParams.QualityType> list = new ArrayList<>();
        if (response == null || response.video == null || response.video.index == null) {
            return list;
        }
        List<N51A8ApplyPlay.Response.Media> medias = new ArrayList<>();
        medias.add(response.video.index.media);
        if (response.video.index.media_other != null) {
            medias.addAll(response.video.index.media_other);
        }
        for (N51A8ApplyPlay.Response.Media media : medias) {
            MediaParams.QualityType type = media == null ? null : typeOf(media.quality);
            if (type != null && !list.contains(type)) {
                list.add(type);
            }
        }
        if (mediaParams.getRuntime().getQuality() == null && !list.isEmpty()) {
            mediaParams.getRuntime().setQuality(list.get(0));
        }
        return list;
    }

    private static MediaParams.QualityType typeOf(String quality) {
        for (MediaParams.QualityType type : MediaParams.QualityType.values()) {
            if (type.name().equalsIgnoreCase(quality)) {
                return type;
            }
        }
        return null;
    }
}
