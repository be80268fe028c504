/*
 * Caches video info objects by video id in a HashMap that persists under "video_info_map" through
 * DataCacheManager. The map is read when the singleton is first built and written back only by
 * save2Native. addFromNetwork requests ids in batches of at most 20, with a DataParser set on each
 * request. Responses are merged by addFromObj before the caller's listener is notified. Lookups
 * return null for unknown ids, and getCornerUrl falls back to an empty string.
 */
package com.dalnorix.superme.phone.module;

import android.content.Context;
import android.text.TextUtils;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N39A20GetVideoInfoList;

import java.util.HashMap;
import java.util.List;

import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent;

public class VideoInfoManager {
    public static final int PAGE_SIZE = 20;
    private static final String KEY_CACHE = "video_info_map";
    private static VideoInfoManager instance = null;

    /**
     * Values are the response Info objects themselves, not copies; a later item with the same id
     * replaces the earlier one.
     */
    private HashMap<String, N39A20GetVideoInfoList.Response.Info> infoMap;

    private VideoInfoManager(Context context) {
        Object o = DataCacheManager.getInstance(context).getObject(KEY_CACHE);
        // Any HashMap under the key is accepted; the cast is unchecked, so the key and value types
        // are not verified here.
        if (o != null && o instanceof HashMap) {
            infoMap = (HashMap<String, N39A20GetVideoInfoList.Response.Info>) o;
        } else {
            infoMap = new HashMap<>();
        }
    }

    public static synchronized VideoInfoManager getInstance() {
        if (instance == null) {
            instance = new VideoInfoManager(App.instance);
        }
        return instance;
    }

    public void save2Native() {
        DataCacheManager.getInstance(App.instance).setObject(KEY_CACHE, infoMap);
    }

    /**
     * Returns null for an empty or unknown id, unlike VideoDataProvider, which returns an empty
     * object.
     */
    public N39A20GetVideoInfoList.Response.Info getVideoData(String videoId) {
        N39A20GetVideoInfoList.Response.Info info = null;
        if (TextUtils.isEmpty(videoId)) {
            info = null;
        } else {
            info = infoMap.get(videoId);
        }
        return info;
    }

    public String getCornerUrl(String videoId) {
        N39A20GetVideoInfoList.Response.Info info = getVideoData(videoId);
        // Returns an empty string when the info, its arg_list or its corner_mark is missing;
        // corner_mark_img_1 itself may still be null.
        return info != null && info.arg_list != null && info.arg_list.corner_mark != null ? info.arg_list.corner_mark.corner_mark_img_1 : "";
    }

    /**
     * 从网络分批加载视频信息，每次请求最多20个
     */
    public void addFromNetwork(List<String> videoIds, final HttpClientAgent.OnRequestAdapter<N39A20GetVideoInfoList.Response> listener) {
        int size = videoIds.size();
        if (size > 0) {
            // Same ceiling batching as VideoDataProvider: 41 ids give 3 requests, and the last
            // covers subList(40, 41).
            for (int i = 0; i < (size % PAGE_SIZE == 0 ? size / PAGE_SIZE : size / PAGE_SIZE + 1); i++) {
                N39A20GetVideoInfoList n39A20GetDataByVideoId;
                if ((i + 1) * PAGE_SIZE < size) {
                    n39A20GetDataByVideoId = new N39A20GetVideoInfoList(videoIds.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
                } else {
                    n39A20GetDataByVideoId = new N39A20GetVideoInfoList(videoIds.subList(i * PAGE_SIZE, videoIds.size()));
                }
                n39A20GetDataByVideoId.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A20GetVideoInfoList.Response>() {
                    @Override
                    public void onDeliverSuccess(N39A20GetVideoInfoList.Response object) {
                        VideoInfoManager.getInstance().addFromObj(object);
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
                // The parser is attached to each batch request before it is executed.
                n39A20GetDataByVideoId.setDataParser(new N39A20GetVideoInfoList.DataParser());
                APIManager.getInstance().execute(n39A20GetDataByVideoId);
            }
        }
    }

    /**
     * 从返回对象中加载视频信息
     */
    public void addFromObj(N39A20GetVideoInfoList.Response object) {
        if (object != null && object.l != null && object.l.il != null) {
            for (N39A20GetVideoInfoList.Response.Info item : object.l.il) {
                if (!TextUtils.isEmpty(item.id)) {
                    // Items with an empty id are skipped; all others are stored or overwritten
                    // under their id.
                    infoMap.put(item.id, item);
                }
            }
        }
    }

}
