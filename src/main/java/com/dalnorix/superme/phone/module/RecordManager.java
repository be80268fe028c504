/*
 * Keeps the signed-in user's play-history list in memory and changes it on the server. insert,
 * remove and sync each send one APIManager request whose answer passes through
 * RequestAdapterWrapper. The wrapper stores the returned list under the current user's id before
 * handing it to the caller's adapter. isRecorded, getAll and removeAll read only that cached list,
 * so they see the server as of the last stored answer, and they find nothing for a user until a
 * request of theirs has stored one. clearAll drops every user's cached list.
 */
package com.dalnorix.superme.phone.module;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N40AAddVideo;
import com.dalnorix.superme.phone.net.bean.N40AGetVideoList;
import com.dalnorix.superme.phone.net.bean.N40ARemoveVideo;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.obdezo.agility.net.HttpClientAgent.OnRequestAdapter;

/**
 * 播放记录列表管理类: the play history, kept per user like CollectManager's favourites.
 */
public final class RecordManager {

    /**
     * Created lazily under the class lock in getInstance and never set back to null, so one
     * instance and its cache serve the rest of the process.
     */
    private static RecordManager instance = null;

    /**
     * Keyed by user id, so after an account switch each user sees their own list without a
     * refetch; the values are whole server answers, not just their item lists.
     */
    private final Map<String, N40AVideoList> dataMap = new HashMap<String, N40AVideoList>();

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    private RecordManager() {
    }

    /**
     * The current user's record of this video, or null.
     */
    public N40AVideoList.Index isRecorded(String videoId) {
        // -1 is the wildcard, so this returns the first record of the video whatever its episode.
        return isRecorded(videoId, -1);
    }

    /**
     * The current user's record of this episode (any episode for index -1), or null.
     */
    public N40AVideoList.Index isRecorded(String videoId, int index) {
        // Null or empty ids return before the loop, which also keeps equalsIgnoreCase from being
        // called on a null videoId.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        for (N40AVideoList.Index data : getAll()) {
            // The id is compared ignoring case and the episode as text: index 3 matches only a
            // video_index of exactly "3", not "03".
            if (data.arg_list != null && videoId.equalsIgnoreCase(data.arg_list.get("video_id"))
                    && (index < 0 || String.valueOf(index).equals(data.arg_list.get("video_index")))) {
                return data;
            }
        }
        return null;
    }

    /**
     * Both times arrive in milliseconds and are sent in whole seconds.
     */
    public void insert(String videoId, int videoType, int videoIndex, String tstvBeginTime, String tstvTimeLen,
                       long playedTimeLen, long timeLen, String mediaAssetId, String categoryId,
                       OnRequestAdapter<N40AVideoList> requestAdapter) {
        N40AAddVideo addVideo = new N40AAddVideo(N40AAddVideo.FUNC_RECORD);
        addVideo.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
        addVideo.nns_video_id = videoId;
        addVideo.nns_video_type = videoType;
        addVideo.nns_video_index = videoIndex;
        addVideo.nns_tstv_begin_time = tstvBeginTime;
        addVideo.nns_tstv_time_len = tstvTimeLen;
        // Integer division truncates, so 90500 ms is sent as 90 seconds and 999 ms as 0.
        addVideo.nns_played_time_len = playedTimeLen / DateUtils.SECOND_IN_MILLIS;
        addVideo.nns_time_len = timeLen / DateUtils.SECOND_IN_MILLIS;
        addVideo.nns_media_asset_id = mediaAssetId;
        addVideo.nns_category_id = categoryId;
        APIManager.getInstance().execute(addVideo);
    }

    /**
     * @param ids the records' ids, sent as 4,6,8; none sends nothing
     */
    public void remove(Set<String> ids, OnRequestAdapter<N40AVideoList> requestAdapter) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        N40ARemoveVideo removeVideo = new N40ARemoveVideo(N40ARemoveVideo.FUNC_RECORD);
        removeVideo.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
        // A Set has no fixed order, so ids 4, 6 and 8 may be joined in any order; the server
        // receives them as one comma-separated string.
        removeVideo.nns_playlist_id = TextUtils.join(",", ids);
        APIManager.getInstance().execute(removeVideo);
    }

    public void removeAll(OnRequestAdapter<N40AVideoList> requestAdapter) {
        // Ids come from the cached list, so records added elsewhere since the last stored answer
        // are not removed; an empty cache sends no request because remove returns early.
        Set<String> ids = new HashSet<String>();
        for (N40AVideoList.Index data : getAll()) {
            ids.add(data.id);
        }
        remove(ids, requestAdapter);
    }

    /**
     * The cached list itself, or a new empty one.
     */
    public ArrayList<N40AVideoList.Index> getAll() {
        // The user id is read on every call, so the result follows account switches; changing the
        // returned list changes the cache until the next stored answer.
        N40AVideoList list = dataMap.get(AccountManager.getInstance().getCurrentUserInfo().userId);
        if (list == null || list.l == null || list.l.il == null) {
            return new ArrayList<N40AVideoList.Index>(0);
        }
        return list.l.il;
    }

    public void sync() {
        sync(null);
    }

    public void sync(OnRequestAdapter<N40AVideoList> requestAdapter) {
        // The wrapper stores the fetched list even when requestAdapter is null; null only means no
        // caller is told.
        N40AGetVideoList getRecords = new N40AGetVideoList(N40AGetVideoList.FUNC_RECORD);
        getRecords.setOnRequestAdapter(new RequestAdapterWrapper(requestAdapter));
        APIManager.getInstance().execute(getRecords);
    }

    public void clearAll() {
        // Empties every user's entry, not only the current user's; getAll then returns empty lists
        // until an answer is stored again.
        dataMap.clear();
    }

    /**
     * Stores a whole new list (states 0 and 10001) for the current user before the caller hears it.
     */
    private class RequestAdapterWrapper extends OnRequestAdapter<N40AVideoList> {

        private final OnRequestAdapter<N40AVideoList> requestAdapter;

        RequestAdapterWrapper(OnRequestAdapter<N40AVideoList> requestAdapter) {
            this.requestAdapter = requestAdapter;
        }

        @Override
        public void onDeliverSuccess(N40AVideoList list) {
            // Other states, or a null list or result, leave the cache as it was but still reach
            // the caller as a success.
            if (list != null && list.result != null && (list.result.state == 0 || list.result.state == 10001)) {
                // The key is the user who is current when the answer is delivered.
                dataMap.put(AccountManager.getInstance().getCurrentUserInfo().userId, list);
            }
            if (requestAdapter != null) {
                requestAdapter.onDeliverSuccess(list);
            }
        }

        @Override
        public void onDeliverError(Exception e) {
            // Errors never touch the cache, so the previous list stays in place.
            if (requestAdapter != null) {
                requestAdapter.onDeliverError(e);
            }
        }
    }
}
