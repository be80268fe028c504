/*
 * Keeps per-video statistics (score, clicks, collect count, good, bad) in an in-memory map. The
 * map is loaded from DataCacheManager under "video_data" when the singleton is first built, and
 * written back only by save2Native. addFromNetwork splits an id list into requests of at most 20
 * ids. Each response is merged through addFromObj before the caller's listener hears about it.
 * getVideoData reads the map and never returns null.
 */
package com.dalnorix.superme.phone.module;

import android.content.Context;
import android.text.TextUtils;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N39A6GetDataByVideoId;
import com.dalnorix.superme.phone.net.bean.VideoDataCache;

import java.util.List;

import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent;

/**
 * 播放数据提供者
 */
public final class VideoDataProvider {
    /**
     * Batch size for addFromNetwork; for example, 45 ids become requests of 20, 20 and 5.
     */
    public static final int PAGE_SIZE = 20;
    private static final String KEY_CACHE = "video_data";
    private static VideoDataProvider instance = null;

    private VideoDataCache cache;

    private VideoDataProvider(Context context) {
        // Anything other than a VideoDataCache under the key, including nothing at all, starts an
        // empty cache.
        Object o = DataCacheManager.getInstance(context).getObject(KEY_CACHE);
        if (o != null && o instanceof VideoDataCache) {
            cache = (VideoDataCache) o;
        } else {
            cache = new VideoDataCache();
        }
    }

    /**
     * Lazily built, synchronized singleton that uses App.instance as its context.
     */
    public static synchronized VideoDataProvider getInstance() {
        if (instance == null) {
            instance = new VideoDataProvider(App.instance);
        }
        return instance;
    }

    /**
     * This is the only place the cache is persisted; entries merged by addFromObj are lost unless
     * this is called.
     */
    public void save2Native() {
        DataCacheManager.getInstance(App.instance).setObject(KEY_CACHE, cache);
    }

    /**
     * Never null: an empty or unknown id yields a fresh VideoData with default fields, which is
     * not stored in the cache.
     */
    public VideoDataCache.VideoData getVideoData(String videoId) {
        VideoDataCache.VideoData data = null;
        if (TextUtils.isEmpty(videoId)) {
            data = new VideoDataCache.VideoData();
        } else {
            data = cache.datas.get(videoId);
            if (data == null) {
                data = new VideoDataCache.VideoData();
            }
        }
        return data;
    }

    /**
     * 从网络分批加载观看数据，每次请求最多20个
     */
    public void addFromNetwork(List<String> videoIds, final HttpClientAgent.OnRequestAdapter<N39A6GetDataByVideoId.Response> listener) {
        int size = videoIds.size();
        if (size > 0) {
            // The batch count is the ceiling of size/20, so 40 ids give 2 and 41 give 3. Each
            // batch is a separate request, so the listener is called once per batch, in whatever
            // order the responses arrive.
            for (int i = 0; i < (size % PAGE_SIZE == 0 ? size / PAGE_SIZE : size / PAGE_SIZE + 1); i++) {
                N39A6GetDataByVideoId n39A6GetDataByVideoId;
                // The last batch ends at size. For 45 ids, i=2 gives 60 < 45 false, so the batch
                // is subList(40, 45).
                if ((i + 1) * PAGE_SIZE < size) {
                    n39A6GetDataByVideoId = new N39A6GetDataByVideoId(videoIds.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
                } else {
                    n39A6GetDataByVideoId = new N39A6GetDataByVideoId(videoIds.subList(i * PAGE_SIZE, videoIds.size()));
                }
                n39A6GetDataByVideoId.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A6GetDataByVideoId.Response>() {
                    @Override
                    public void onDeliverSuccess(N39A6GetDataByVideoId.Response object) {
                        // The merge happens before the listener runs, so the listener can already
                        // read the new values through getVideoData.
                        VideoDataProvider.getInstance().addFromObj(object);
                        if (listener != null) {
                            listener.onDeliverSuccess(object);
                        }
                    }

                    @Override
                    public void onDeliverError(Exception e) {
                        if (listener != null) {
                            listener.onDeliverError(e);
                        }
                    }
                });
                APIManager.getInstance().execute(n39A6GetDataByVideoId);
            }
        }
    }

    /**
     * 从返回对象中加载播放数据
     */
    public void addFromObj(N39A6GetDataByVideoId.Response object) {
        // A null response or a missing list is ignored, and items with an empty id are skipped.
        // Each item builds a new VideoData that replaces any earlier entry for the same id.
        if (object != null && object.l != null && object.l.il != null) {
            for (N39A6GetDataByVideoId.Response.Il item : object.l.il) {
                if (!TextUtils.isEmpty(item.id)) {
                    VideoDataCache.VideoData videoData = new VideoDataCache.VideoData();
                    videoData.videoId = item.id;
                    videoData.score = item.arg_list.score;
                    videoData.total_click = item.arg_list.total_click;
                    videoData.collect_count = item.arg_list.collect_count;
                    videoData.good = item.arg_list.good;
                    videoData.bad = item.arg_list.bad;
                    cache.datas.put(videoData.videoId, videoData);
                }
            }
        }
    }

}
