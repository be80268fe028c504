/*
 * Holds requests whose URL prefix is not yet known, grouped by parent API class, and runs each
 * parent request at most once at a time. The first request waiting on a parent instantiates it,
 * attaches a callback and sends it through APIManager. Later arrivals only join the list. On
 * success the callback lets APIManager.handleResponse store the new prefixes and then sends every
 * waiting request. On failure every waiting request receives the same error. Both paths clear the
 * parent's entry, so the next request with no prefix starts the parent again.
 */
package com.dalnorix.superme.phone.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

public class APIParentQueueUtil {

    /**
     * Per parent class: the requests waiting on it; executeAll sets the list to null, and
     * notifyError removes it.
     */
    private static HashMap<Class, List<APIParams>> queueMap =  new HashMap<>();
    /**
     * Per parent class: true while its request is in flight; a missing entry counts as false.
     */
    private static HashMap<Class, Boolean> stateMap = new HashMap<>();

    public static void executeParent(final APIParams api){

        final Class parentApiClazz = api.getParentApi();
        // A request with no prefix and no parent can never run, so its adapter is told right away.
        if (null == parentApiClazz) {
            if (null != api.getOnRequestAdapter()) {
                api.getOnRequestAdapter().onDeliverError(new NoSuchElementException("Have no parent api clazz, execute complete."));
            }
            return;
        }

        boolean state = null == stateMap.get(parentApiClazz) ? false : stateMap.get(parentApiClazz);
        List<APIParams> list = null == queueMap.get(parentApiClazz) ? new ArrayList<APIParams>() : queueMap.get(parentApiClazz);
        list.add(api);
        queueMap.put(parentApiClazz, list);

        // Only the first waiting api starts the parent request
        if (!state) {
            APIParams parentApi;
            try {
                // Class.newInstance needs an accessible no-argument constructor; on failure only
                // the current request is told, and the state flag stays unset.
                parentApi = (APIParams) parentApiClazz.newInstance();
            } catch (Exception e) {
                if (null != api && null != api.getOnRequestAdapter()) {
                    api.getOnRequestAdapter().onDeliverError(new NoSuchElementException("Have no parent api clazz, execute complete."));
                }
                return;
            }
            parentApi.setOnRequestAdapter(new CacheRequestAdapter() {
                boolean isExecuteApi = false;
                @Override
                public void onDeliverSuccess(Object entity, boolean isDispatchedCache) {

                    APIManager.getInstance().handleResponse(entity);
                    // The flag makes sure the queue is flushed only once, even if this adapter
                    // reports success more than once.
                    if (!isExecuteApi) {
                        isExecuteApi = true;
                        executeAll(parentApiClazz);
                    }
                }

                @Override
                public void onDeliverError(Exception error, boolean isDispatchedCache) {

                    notifyError(parentApiClazz, error);
                }
            });
            // Set before execute, because the parent may itself lack a prefix and be queued behind
            // its own parent through this same method.
            stateMap.put(parentApiClazz, true);
            APIManager.getInstance().execute(parentApi);
        }
    }

    /**
     * Checks each request's prefix again and sends only those that now have one; requests without
     * an adapter are skipped and dropped with the list.
     */
    private static synchronized void executeAll(Class cls){

        List<APIParams> list = queueMap.get(cls);
        if(null != list){
            APIEntityMap apiEntityMap = new APIEntityMap();
            APIPrefixPool apiPrefixPool = APIPrefixPool.getInstance();
            for(APIParams api : list) {
                if (null != api && null != api.getOnRequestAdapter()) {
                    String apiName = apiEntityMap.getAPIName(api.getClass());
                    String prefix;
                    if (!TextUtils.isEmpty(api.getBaseUrl()))
                        prefix = api.getBaseUrl();
                    else
                        prefix = apiPrefixPool.getAPIPrefix(apiName);
                    if (!TextUtils.isEmpty(prefix)) {
                        APIManager.getInstance().execute(api);
                    } else {

                        //不应该出现这种状态
                        api.getOnRequestAdapter().onDeliverError(new NoSuchMethodException("base url is null"));
                    }

                }
            }
        }
        // Clearing the list and the flag lets the next request with no prefix start the parent
        // again.
        queueMap.put(cls, null);
        stateMap.put(cls, false);
    }

    /**
     * Sends the parent's error to every waiting request and removes both entries for that parent.
     */
    private static synchronized void notifyError(Class cls, Exception error){

        List<APIParams> list = queueMap.get(cls);
        if(null != list){
            for(APIParams api : list) {
                if (null != api && null != api.getOnRequestAdapter()) {
                    api.getOnRequestAdapter().onDeliverError(error);
                }
            }
        }

        queueMap.remove(cls);
        stateMap.remove(cls);
    }

    /**
     * Drops every waiting request without notifying it and resets all flags.
     */
    public static void clearAll(){

        queueMap.clear();
        stateMap.clear();
    }
}
