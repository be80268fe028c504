/*
 * Holds the ids of the video being played, plus a Runtime with everything the player learns or
 * selects while it plays. reBuild swaps in another video's ids and resets that Runtime in place,
 * so every holder of the same Runtime sees the reset. The static converters map the server's
 * integers to the view enum and map the video enum back to the server's integer.
 */
package com.dalnorix.superme.phone.play.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The video being played, and the runtime state that every part of the player shares.
 */
public class MediaParams implements Serializable {

    public enum VideoType {
        VOD, LIVE, PLAYBACK
    }

    /**
     * The names are the server's media quality strings.
     */
    public enum QualityType {
        /**
         * VideoQuality matches these names to the server's strings ignoring case, so renaming a
         * constant stops that quality from being recognised.
         */
        HD, STD
    }

    public enum ViewType {
        NORMAL, VARIETY
    }

    /** the server's view_type of a variety show, whose episodes go by date */
    private static final int VIEW_TYPE_VARIETY = 2;

    private String videoId;
    private String mediaAssetsId;
    private String categoryId;
    /**
     * Final and reset in place rather than replaced, so a Runtime taken from getRuntime stays the
     * live one across reBuild.
     */
    private final Runtime runtime = new Runtime();

    public MediaParams(String videoId, String mediaAssetsId, String categoryId) {
        this.videoId = videoId;
        this.mediaAssetsId = mediaAssetsId;
        this.categoryId = categoryId;
    }

    /**
     * Another video: new ids, and the state of the old one reset; the video type stays.
     */
    public void reBuild(String videoId, String mediaAssetsId, String categoryId) {
        this.videoId = videoId;
        this.mediaAssetsId = mediaAssetsId;
        this.categoryId = categoryId;
        // viewType and mediaName also survive reset, so the new title shows the old name until
        // setMediaName is called.
        runtime.reset();
    }

    public String getVideoId() {
        return videoId;
    }

    public String getMediaAssetsId() {
        return mediaAssetsId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public Runtime getRuntime() {
        return runtime;
    }

    public static ViewType convertViewType(int viewType) {
        // Every value other than 2, including unknown ones, gives NORMAL.
        return viewType == VIEW_TYPE_VARIETY ? ViewType.VARIETY : ViewType.NORMAL;
    }

    /**
     * The server's nns_video_type: 0 for VOD, 1 for live and play-back.
     */
    public static int convertVideoType(VideoType videoType) {
        // Anything but VOD gives 1, and a null type gives 1 too.
        return videoType == VideoType.VOD ? 0 : 1;
    }

    public static class Runtime implements Serializable {
        private VideoType videoType = VideoType.VOD;
        private ViewType viewType = ViewType.NORMAL;
        private String mediaName = "";
        /**
         * Null until chosen; VideoQuality.getQualityList sets it to the first known quality of an
         * authorisation answer only while it is still null.
         */
        private QualityType quality;
        private List<QualityType> qualityList = new ArrayList<>();
        private int selectedEpisodeIndex;
        private long mediaPosition;
        private long preMediaPosition;
        private long mediaDuration;
        private boolean preView;
        private int preViewTime;
        private PlayBill playbill;
        /**
         * 6 and -1 form the live default that setSelectedTime describes; reset restores the same
         * pair.
         */
        private int selectedDayIndex = 6;
        private int selectedTimeIndex = -1;
        private EpisodeList episodeList;
        private int allIndex;
        private int newIndex;

        /**
         * Package-private, so only MediaParams.reBuild calls it. The quality list gets a new
         * object rather than being cleared, so a list handed out earlier keeps its contents.
         */
        void reset() {
            quality = null;
            qualityList = new ArrayList<>();
            selectedEpisodeIndex = 0;
            mediaPosition = 0;
            preMediaPosition = 0;
            mediaDuration = 0;
            preView = false;
            preViewTime = 0;
            playbill = null;
            selectedDayIndex = 6;
            selectedTimeIndex = -1;
            episodeList = null;
            allIndex = 0;
            newIndex = 0;
        }

        public VideoType getVideoType() {
            return videoType;
        }

        public void setVideoType(VideoType videoType) {
            this.videoType = videoType;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public void setViewType(ViewType viewType) {
            this.viewType = viewType;
        }

        public String getMediaName() {
            return mediaName;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public QualityType getQuality() {
            return quality;
        }

        public void setQuality(QualityType quality) {
            this.quality = quality;
        }

        public List<QualityType> getQualityList() {
            return qualityList;
        }

        public void setQualityList(List<QualityType> qualityList) {
            // Stores the caller's list itself, so the caller's later changes to it show here.
            this.qualityList = qualityList;
        }

        public int getSelectedEpisodeIndex() {
            return selectedEpisodeIndex;
        }

        public void setSelectedEpisodeIndex(int selectedEpisodeIndex) {
            this.selectedEpisodeIndex = selectedEpisodeIndex;
        }

        public long getMediaPosition() {
            return mediaPosition;
        }

        public void setMediaPosition(long mediaPosition) {
            this.mediaPosition = mediaPosition;
        }

        public long getPreMediaPosition() {
            return preMediaPosition;
        }

        public void setPreMediaPosition(long preMediaPosition) {
            this.preMediaPosition = preMediaPosition;
        }

        public long getMediaDuration() {
            return mediaDuration;
        }

        public void setMediaDuration(long mediaDuration) {
            this.mediaDuration = mediaDuration;
        }

        public boolean isPreView() {
            return preView;
        }

        public void setPreView(boolean preView) {
            this.preView = preView;
        }

        /** seconds */
        public int getPreViewTime() {
            return preViewTime;
        }

        public void setPreViewTime(int preViewTime) {
            this.preViewTime = preViewTime;
        }

        public PlayBill getPlaybill() {
            return playbill;
        }

        public void setPlaybill(PlayBill playbill) {
            this.playbill = playbill;
        }

        /**
         * (6, -1) is live: today, no programme picked.
         */
        public void setSelectedTime(int dayIndex, int timeIndex) {
            this.selectedDayIndex = dayIndex;
            this.selectedTimeIndex = timeIndex;
        }

        public int getSelectedDayIndex() {
            return selectedDayIndex;
        }

        public int getSelectedTimeIndex() {
            return selectedTimeIndex;
        }

        public PlayBill.Day getSelectedDay() {
            // Null when no play bill is set or the day index is out of range.
            return playbill == null ? null : playbill.getDay(selectedDayIndex);
        }

        public PlayBill.Time getSelectedTime() {
            PlayBill.Day day = getSelectedDay();
            // Goes through getSelectedDay, so the live default with time index -1 yields null even
            // with a bill set, because getTime rejects negative indices.
            return day == null ? null : day.getTime(selectedTimeIndex);
        }

        public EpisodeList getEpisode() {
            // Returns the whole EpisodeList, which is null after reset until a new one is set.
            return episodeList;
        }

        public void setEpisodeList(EpisodeList episodeList) {
            this.episodeList = episodeList;
        }

        public int getAllIndex() {
            return allIndex;
        }

        public void setAllIndex(int allIndex) {
            this.allIndex = allIndex;
        }

        public void setNewIndex(int newIndex) {
            this.newIndex = newIndex;
        }
    }
}
