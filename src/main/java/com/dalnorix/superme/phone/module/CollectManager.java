/*
 * Keeps the favourites list in memory, one entry per user id, and sends add, delete and list
 * requests through APIManager. Every request is wrapped in RequestAdapterWrapper. Its success path
 * stores the returned list through update before the caller's adapter runs, so add and delete
 * answers refresh the cache as well. isCollected and getAll always read the entry for
 * AccountManager's current user, so after a user switch they return empty until a sync answer
 * arrives.
 */
package com.dalnorix.superme.phone.module;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N40AAddVideo;
import com.dalnorix.superme.phone.net.bean.N40AGetVideoList;
import com.dalnorix.superme.phone.net.bean.N40ARemoveVideo;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.play.bean.MediaParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.obdezo.agility.net.HttpClientAgent.OnRequestAdapter;

/**
 * 广播信息，栏目,剧集收藏列表管理类
 */
public final class CollectManager {

    private static volatile CollectManager instance = null;

    // 每个用户拥有一个集合,key为userId, 用户切换时，自动刷新本地内存列表
    private Map<String, N40AVideoList> dataMap = new HashMap<String, N40AVideoList>();

    public static synchronized CollectManager getInstance() {
        if (instance == null) {
            instance = new CollectManager();
        }
        return instance;
    }

    /**
     * Wrappers still in flight belong to this old instance. Their late answers find dataMap null,
     * and update drops them.
     */
    public static void release() {
        if (instance != null) {
            instance.clearAll();
            instance.dataMap = null;
            instance = null;
        }
    }

    private CollectManager() {
    }

    /**
     * Returns the collect id of the first entry whose arg_list "video_id" matches, ignoring case,
     * or null. For example it might return "6", which remove then takes.
     */
    public String isCollected(final String video_id) {
        final String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
        // Fails fast when the current user has no cached list.
        if (dataMap == null || dataMap.size() == 0 || TextUtils.isEmpty(video_id) || !dataMap.containsKey(userId)) {
            return null;
        }
        for (final N40AVideoList.Index data : getAll()) {
            if (data.arg_list != null
                    && video_id.equalsIgnoreCase(data.arg_list.get("video_id"))) {
                return data.id;
            }
        }
        return null;
    }

    /**
     * 收藏请求（未登入 or 已登录）
     *
     * @param video_id            -小类ID
     * @param video_type          -小类类型
     * @param video_index         -小类分集index
     * @param tstv_begin_time
     * @param tstv_time_len
     * @param played_time_len
     * @param time_len
     * @param media_asset_id
     * @param category_id
     * @param requestAdapter
     */
    public void insert(final String video_id, final int video_type, final int video_index,
                       final String tstv_begin_time, final String tstv_time_len,
                       final long played_time_len, long time_len,
                       final String media_asset_id, final String category_id,
                       OnRequestAdapter<N40AVideoList> requestAdapter) {
        final N40AAddVideo addVideo = new N40AAddVideo("add_collect_v2");
        addVideo.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
        addVideo.nns_video_id = video_id;
        addVideo.nns_video_type = video_type;
        addVideo.nns_video_index = video_index;
        addVideo.nns_tstv_begin_time = tstv_begin_time;
        addVideo.nns_tstv_time_len = tstv_time_len;
        addVideo.nns_played_time_len = played_time_len;
        addVideo.nns_media_asset_id = media_asset_id;
        addVideo.nns_category_id = category_id;
        // time_len arrives in milliseconds and is sent in seconds, for example 90000 becomes 90.
        // The MediaParams overload leaves nns_time_len unset.
        addVideo.nns_time_len = time_len / DateUtils.SECOND_IN_MILLIS;

        APIManager.getInstance().execute(addVideo);
    }

    public void insert(final MediaParams mediaParams, OnRequestAdapter<N40AVideoList> requestAdapter) {
        final N40AAddVideo addVideo = new N40AAddVideo("add_collect_v2");
        addVideo.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
        addVideo.nns_video_id = mediaParams.getVideoId();
        addVideo.nns_video_type = MediaParams.convertVideoType(mediaParams.getRuntime().getVideoType());
        addVideo.nns_video_index = mediaParams.getRuntime().getSelectedEpisodeIndex();
        // An empty string is sent when no day or time is selected.
        addVideo.nns_tstv_begin_time = mediaParams.getRuntime().getSelectedDay() == null ? "" : mediaParams.getRuntime().getSelectedDay().getText();
        addVideo.nns_tstv_time_len = mediaParams.getRuntime().getSelectedTime() == null ? "" : mediaParams.getRuntime().getSelectedTime().getText();
        addVideo.nns_played_time_len = mediaParams.getRuntime().getMediaPosition();
        addVideo.nns_media_asset_id = mediaParams.getMediaAssetsId();
        addVideo.nns_category_id = mediaParams.getCategoryId();

        APIManager.getInstance().execute(addVideo);
    }

    public void updateState(final MediaParams mediaParams, OnRequestAdapter<N40AVideoList> requestAdapter) {
        // Toggles the favourite using the cached list. If the cache has not synced yet, an item
        // that is already collected is sent as an add.
        final String collectId = isCollected(mediaParams.getVideoId());
        if (TextUtils.isEmpty(collectId)) {
            insert(mediaParams, requestAdapter);
        } else {
            final Set<String> collectIds = new HashSet<String>();
            collectIds.add(collectId);
            remove(collectIds, requestAdapter);
        }
    }

    /**
     * @param collect_ids    - 收藏ID集合，请求时拼接为形如 4,6,8
     * @param requestAdapter
     */
    public void remove(Set<String> collect_ids, OnRequestAdapter<N40AVideoList> requestAdapter) {
        // A null or empty set sends nothing, and the adapter is never called.
        if (collect_ids != null && !collect_ids.isEmpty()) {

            StringBuilder ids = new StringBuilder();
            for (String id : collect_ids) {
                ids.append(id).append(",");
            }

            // Drops the trailing comma, for example {"4","6"} becomes "4,6,", which becomes "4,6".
            // The order follows HashSet iteration.
            String idList = ids.toString().substring(0, ids.length() - 1);

            N40ARemoveVideo removeVideo = new N40ARemoveVideo("delete_collect_v2");
            removeVideo.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
            removeVideo.nns_collect_id = idList;
            APIManager.getInstance().execute(removeVideo);
        }
    }

    /**
     * When present, returns the cached list itself, so changes by the caller alter the cache.
     * Otherwise returns a new empty list.
     */
    public ArrayList<N40AVideoList.Index> getAll() {
        final String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
        if (dataMap == null || dataMap.size() == 0 || dataMap.get(userId) == null ||
                dataMap.get(userId).l == null || dataMap.get(userId).l.il == null) {
            return new ArrayList<N40AVideoList.Index>(0);
        }
        return dataMap.get(userId).l.il;
    }

    /**
     * @param collects: 全量同步或增量（删除/增加）同步
     */
    public void update(N40AVideoList collects) {
        // Only states 0 and 10001 are stored, and they replace the whole cached list. The key is
        // the user current at delivery time, not at request time.
        // A released instance (dataMap null) ignores answers that arrive after release().
        if (dataMap != null && collects != null && collects.result != null &&
                (collects.result.state == 0 || collects.result.state == 10001)) {
            final String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
            dataMap.put(userId, collects);
        }
    }

    // 使用用户信息同步列表
    public void sync() {
        sync(null);
    }

    public void sync(OnRequestAdapter<N40AVideoList> requestAdapter) {
        final N40AGetVideoList getCollects = new N40AGetVideoList("get_collect_list_v2");
        // Even with a null adapter, the wrapper still stores the answer through update.
        getCollects.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
        APIManager.getInstance().execute(getCollects);
    }

    public void clearAll() {
        if (dataMap != null) {
            dataMap.clear();
        }
    }

    /**
     * Makes every request update the shared cache before the caller's callback runs.
     */
    private class RequestAdapterWrapper extends OnRequestAdapter<N40AVideoList> {

        private OnRequestAdapter<N40AVideoList> requestAdapter;

        public RequestAdapterWrapper(OnRequestAdapter<N40AVideoList> requestAdapter){
            this.requestAdapter = requestAdapter;
        }

        @Override
        public void onDeliverSuccess(N40AVideoList n40AVideoList) {
            // Cache first, so a caller reading getAll or isCollected in its callback sees the new
            // list.
            update(n40AVideoList);

            if (requestAdapter != null) {
                requestAdapter.onDeliverSuccess(n40AVideoList);
            }
        }

        @Override
        public void onDeliverError(Exception e) {
            // Errors leave the cache unchanged.
            if (requestAdapter != null) {
                requestAdapter.onDeliverError(e);
            }
        }

    }

}
