/*
 * Issues the playback-related network requests for one MediaParams instance and reports each
 * outcome on the default EventBus instead of returning it. The instance's runtime state is changed
 * here: quality is defaulted, the media position and episode index are restored from cached play
 * records, and the episode list is stored. Every request goes through APIManager and completes
 * asynchronously. Most failures post an event carrying null, so subscribers must handle that case.
 * The auth, play and preview requests build their arguments the same way from the selected day,
 * time, episode and quality.
 */
package com.dalnorix.superme.phone.play.tool;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.module.RecordManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N36A4GetPublicImage;
import com.dalnorix.superme.phone.net.bean.N39A24GetVideoInfo;
import com.dalnorix.superme.phone.net.bean.N39A30GetVideoIndexList;
import com.dalnorix.superme.phone.net.bean.N39A32GetVideoRecomVideo;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.net.bean.N51A7CheckAuthByMedia;
import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;
import com.dalnorix.superme.phone.net.bean.N51A9ApplyPreView;
import com.dalnorix.superme.phone.play.bean.EpisodeList;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.event.CheckAuthEvent;
import com.dalnorix.superme.phone.play.event.GetUrlEvent;
import com.dalnorix.superme.phone.play.event.PublicImageEvent;
import com.dalnorix.superme.phone.play.event.RelateRecommendEvent;
import com.dalnorix.superme.phone.play.event.VodVideoInfoEvent;
import com.dalnorix.superme.phone.utils.Tools;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util.BaseUtils;

public class PlayRequestManager {
    /*
     *
     *
     *
     *  所有的主动请求调用所在类
     *
     *
     */
    MediaParams mediaParams;

    /**
     * The same object is read and written by every request, so a change made by one call, such as
     * a defaulted quality, is seen by later ones.
     */
    public PlayRequestManager(MediaParams mediaParams) {
        this.mediaParams = mediaParams;
    }


    /**
     * 发送鉴权请求
     */
    public void checkAuthByParams() {
        if (mediaParams != null) {
            // Quality is chosen only if unset: HD on Wi-Fi, otherwise STD. It is written back, so
            // later play or preview requests ask for the same quality, and it must be non-null
            // before name() is called below.
            if (mediaParams.getRuntime().getQuality() == null) {
                if (Tools.isWifiType(App.instance)) {
                    mediaParams.getRuntime().setQuality(MediaParams.QualityType.HD);
                } else {
                    mediaParams.getRuntime().setQuality(MediaParams.QualityType.STD);
                }
            }
            PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            // Missing day or time selections are sent as empty strings. The type argument is 0 for
            // on-demand and 1 otherwise.
            N51A7CheckAuthByMedia request = new N51A7CheckAuthByMedia(mediaParams.getCategoryId(), mediaParams.getMediaAssetsId(), mediaParams.getVideoId(),
                    formatVideoType(), mediaParams.getRuntime().getSelectedEpisodeIndex(), mediaParams.getRuntime().getQuality().name(),
                    day == null ? "" : day.getText(), time == null ? "" : time.getBegin(), time == null ? "" : time.getTimeLen());
            request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A7CheckAuthByMedia.Response>() {
                @Override
                public void onDeliverSuccess(N51A7CheckAuthByMedia.Response response) {
                    // A null response and a response without a result are both reported as a null
                    // event, the same as a network error.
                    if (response == null || response.result == null) {
                        EventBus.getDefault().post(new CheckAuthEvent(null));
                    } else {
                        EventBus.getDefault().post(new CheckAuthEvent(response));
                    }
                }

                @Override
                public void onDeliverError(Exception exception) {
                    EventBus.getDefault().post(new CheckAuthEvent(null));
                }
            });
            // Sent asynchronously; the result arrives only through the adapter set above.
            APIManager.getInstance().execute(request);
        }
    }

    /**
     * GetUrl
     */
    public void getUriByParams() {
        if (mediaParams != null) {
            if (mediaParams.getRuntime().getQuality() == null) {
                if (Tools.isWifiType(App.instance)) {
                    mediaParams.getRuntime().setQuality(MediaParams.QualityType.HD);
                } else {
                    mediaParams.getRuntime().setQuality(MediaParams.QualityType.STD);
                }
            }
            PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            // Uses the same argument set as the auth request. The response is posted as delivered,
            // without the null checks the auth request applies.
            N51A8ApplyPlay n51A8ApplyPlay = new N51A8ApplyPlay(mediaParams.getCategoryId(), mediaParams.getMediaAssetsId(), mediaParams.getVideoId(),
                    formatVideoType(), mediaParams.getRuntime().getSelectedEpisodeIndex(), mediaParams.getRuntime().getQuality().name(),
                    day == null ? "" : day.getText(), time == null ? "" : time.getBegin(), time == null ? "" : time.getTimeLen());
            n51A8ApplyPlay.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
                @Override
                public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                    EventBus.getDefault().post(new GetUrlEvent(response));
                }

                @Override
                public void onDeliverError(Exception exception) {
                    EventBus.getDefault().post(new GetUrlEvent(null));
                }
            });
            APIManager.getInstance().execute(n51A8ApplyPlay);
        }
    }

    /**
     * GetPreUrl
     */
    public void getPreUriByParams() {
        if (mediaParams != null) {
            if (mediaParams.getRuntime().getQuality() == null) {
                if (Tools.isWifiType(App.instance)) {
                    mediaParams.getRuntime().setQuality(MediaParams.QualityType.HD);
                } else {
                    mediaParams.getRuntime().setQuality(MediaParams.QualityType.STD);
                }
            }
            PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            // Preview uses its own request type but posts the same GetUrlEvent as the full play
            // URL, so a subscriber handles both through one event.
            N51A9ApplyPreView n51A9ApplyPreView = new N51A9ApplyPreView(mediaParams.getCategoryId(), mediaParams.getMediaAssetsId(), mediaParams.getVideoId(),
                    formatVideoType(), mediaParams.getRuntime().getSelectedEpisodeIndex(), mediaParams.getRuntime().getQuality().name(),
                    day == null ? "" : day.getText(), time == null ? "" : time.getBegin(), time == null ? "" : time.getTimeLen());
            n51A9ApplyPreView.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
                @Override
                public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                    EventBus.getDefault().post(new GetUrlEvent(response));
                }

                @Override
                public void onDeliverError(Exception exception) {
                    EventBus.getDefault().post(new GetUrlEvent(null));
                }
            });
            APIManager.getInstance().execute(n51A9ApplyPreView);
        }
    }

    /**
     * 发送VideoInfo请求
     *
     * @param isRetry
     */
    public void getVideoInfoByParams(final boolean isRetry) {
        // The cached record is read synchronously first. So the media position is already updated
        // when the info request goes out and when its event arrives, and for a selected index of 0
        // or below the episode index may be updated too.
        if (mediaParams.getRuntime().getSelectedEpisodeIndex() > 0){
            getPlayRecordIndexByParams();
        } else {
            getPlayRecordByParams();
        }
        N39A24GetVideoInfo videoInfo = new N39A24GetVideoInfo(mediaParams.getVideoId());
        videoInfo.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A24GetVideoInfo.Response>() {
            @Override
            public void onDeliverSuccess(N39A24GetVideoInfo.Response response) {
                // isRetry is passed through unchanged so that subscribers can tell a retry from
                // the first attempt.
                if (response == null || response.i == null) {
                    EventBus.getDefault().post(new VodVideoInfoEvent(isRetry, null));
                } else {
                    EventBus.getDefault().post(new VodVideoInfoEvent(isRetry, response.i));
                }
            }

            @Override
            public void onDeliverError(Exception exception) {
                EventBus.getDefault().post(new VodVideoInfoEvent(isRetry, null));
            }
        });
        APIManager.getInstance().execute(videoInfo);
    }

    /**
     * VideoIndex请求
     */
    public void getVideoIndexListByParams() {
        N39A30GetVideoIndexList request = new N39A30GetVideoIndexList(mediaParams.getVideoId(), mediaParams.getRuntime().getAllIndex(), "asc");
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A30GetVideoIndexList.Response>() {
            @Override
            public void onDeliverSuccess(N39A30GetVideoIndexList.Response response) {
                // The result is stored in the runtime state without posting an event, and errors
                // are dropped. Readers of the episode list therefore see the old value until a
                // success arrives.
                EpisodeList data = EpisodeList.convertFrom(mediaParams, response);
                mediaParams.getRuntime().setEpisodeList(data);
            }

            @Override
            public void onDeliverError(Exception exception) {
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * 插入播放记录至缓存列表
     */
    public void addPlayRecordByParams() {
        // Playback at position 0 or in preview is not recorded. The video type is stored as its
        // enum ordinal.
        if (mediaParams.getRuntime().getMediaPosition() > 0 && !mediaParams.getRuntime().isPreView()) {
            RecordManager.getInstance().insert(mediaParams.getVideoId(), mediaParams.getRuntime().getVideoType().ordinal(),
                    mediaParams.getRuntime().getSelectedEpisodeIndex(), "0", "0", mediaParams.getRuntime().getMediaPosition(),
                    mediaParams.getRuntime().getMediaDuration(), mediaParams.getMediaAssetsId(), mediaParams.getCategoryId(), null);

        }
    }

    /**
     * 从缓存列表中读取记录
     */
    public void getPlayRecordByParams() {
        // Looks up the record by video id alone. A found record restores both the position and the
        // episode index. A miss resets the position to 0 and leaves the episode index as it was.
        N40AVideoList.Index index = RecordManager.getInstance().isRecorded(mediaParams.getVideoId());
        if (index != null){
            // The stored played length is in seconds and is scaled to milliseconds, so "90"
            // becomes 90,000. 0 is passed as string2Int's fallback value.
            mediaParams.getRuntime().setMediaPosition(BaseUtils.string2Int(index.arg_list.get("played_time_len"),0)*1000L);
            mediaParams.getRuntime().setSelectedEpisodeIndex(BaseUtils.string2Int(index.arg_list.get("video_index"),0));
        } else {
            mediaParams.getRuntime().setMediaPosition(0L);
        }

    }

    /**
     *  从缓存列表读取记录
     */
    public void getPlayRecordIndexByParams(){
        // Looks up the record for this video and the selected episode. Only the position is
        // restored, scaled from seconds to milliseconds as above.
        N40AVideoList.Index index = RecordManager.getInstance().isRecorded(mediaParams.getVideoId(),
                mediaParams.getRuntime().getSelectedEpisodeIndex());
        if (index != null){
            mediaParams.getRuntime().setMediaPosition(BaseUtils.string2Int(index.arg_list.get("played_time_len"),0)*1000);
        } else {
            mediaParams.getRuntime().setMediaPosition(0L);
        }
    }

    /**
     * 推荐相关
     */
    public void getRelateRecomByParams() {
        N39A32GetVideoRecomVideo request = new N39A32GetVideoRecomVideo(mediaParams.getVideoId(), mediaParams.getMediaAssetsId(), mediaParams.getCategoryId());
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A32GetVideoRecomVideo.Response>() {
            @Override
            public void onDeliverSuccess(N39A32GetVideoRecomVideo.Response response) {
                // A missing response, list or inner item list is reported as a null event.
                if (response == null || response.l == null || response.l.il == null) {
                    EventBus.getDefault().post(new RelateRecommendEvent(null));
                } else {
                    EventBus.getDefault().post(new RelateRecommendEvent(response.l.il));
                }
            }

            @Override
            public void onDeliverError(Exception exception) {
                EventBus.getDefault().post(new RelateRecommendEvent(null));
            }
        });
        APIManager.getInstance().execute(request);
    }


    /**
     * 格式化VideoType
     *
     * @return int
     */
    private int formatVideoType() {
        // Only on-demand maps to 0; live, playback and any other type map to 1.
        return mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD ? 0 : 1;
    }

    public void getPlayBill() {
        //TODO
        // Playbill
    }

    public void getLogoUri(){
        // Takes no parameters, so unlike the other requests it does not read mediaParams.
        N36A4GetPublicImage r = new N36A4GetPublicImage();
        r.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N36A4GetPublicImage.Response>() {
            @Override
            public void onDeliverSuccess(N36A4GetPublicImage.Response response) {
                // Walks the nested response to the first image of the first entry. Any null or
                // empty level along the way posts a null event instead.
                if (response !=null && response.il != null && response.il.size()!=0 && response.il.get(0)!=null &&
                        response.il.get(0).l!=null && response.il.get(0).l.il!=null && response.il.get(0).l.il.size()!=0 &&
                        response.il.get(0).l.il.get(0)!=null && response.il.get(0).l.il.get(0).img_url!=null){
                    EventBus.getDefault().post(new PublicImageEvent(response.il.get(0).l.il.get(0).img_url));
                }else {
                    EventBus.getDefault().post(new PublicImageEvent(null));
                }

            }

            @Override
            public void onDeliverError(Exception exception) {
                EventBus.getDefault().post(new PublicImageEvent(null));
            }
        });

        APIManager.getInstance().execute(r);

    }
}
