/*
 * Turns APIParams objects into HTTP requests and sends them through a shared OkHttpAgent. For each
 * request it picks a URL prefix (the request's own base URL, or else the prefix APIPrefixPool
 * holds for the class's API name), appends the query parameters and enqueues the result. A request
 * with no prefix yet is handed to APIParentQueueUtil, which runs the parent API first. When the
 * parent's response comes back, handleResponse stores the prefixes it carries, and only then are
 * the waiting requests sent again. The class is a lazily created singleton that release tears
 * down.
 */
package com.dalnorix.superme.phone.net;

import android.text.TextUtils;
import android.util.Log;

import com.dalnorix.library.encrypt.DefaultEncryptConfig;
import com.dalnorix.superme.phone.BuildConfig;
import com.dalnorix.library.encrypt.DefaultRSAKeyGroups;
import com.dalnorix.library.encrypt.EncryptApiInfo;
import com.dalnorix.library.encrypt.EncryptConfig;
import com.dalnorix.library.encrypt.EncryptManager;
import com.dalnorix.library.encrypt.EncryptTools;
import com.dalnorix.library.encrypt.RSAKeyGroups;
import com.dalnorix.superme.phone.net.bean.N1AMain;
import com.dalnorix.superme.phone.net.bean.N41GetEncryptKeys;
import com.dalnorix.superme.phone.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.net.OkHttpAgent;
import org.obdezo.agility.net.Request;
import org.obdezo.agility.util.BaseUtils;

public final class APIManager {

    private static final String TAG = APIManager.class.getSimpleName();

    /**
     * Single shared instance; getInstance and release both synchronize on the class, so they
     * cannot interleave.
     */
    private static APIManager instance;

    private HttpClientAgent httpAgent;

    private APIEntityMap apiEntityMap;

    private APIPrefixPool apiPrefixPool;


    private APIManager() {

        httpAgent = new OkHttpAgent(10);
        apiEntityMap = new APIEntityMap();
        apiPrefixPool = APIPrefixPool.getInstance();
    }

    public static synchronized APIManager getInstance() {

        if (null == instance)
            instance = new APIManager();

        return instance;
    }

    /**
     * Shuts down the HTTP agent and drops all references; the next getInstance builds a fresh
     * manager with a new agent and entity map.
     */
    public static synchronized void release() {

        if (null != instance) {
            instance.httpAgent.release();
            instance.httpAgent = null;
            instance.apiEntityMap = null;
            instance.apiPrefixPool = null;
        }
        instance = null;
    }

    /**
     * Entry point for all requests. A non-empty api.getBaseUrl() always wins over the pool prefix,
     * and getBaseUrl, getUrl and getCacheUrl repeat the same choice, so the prefix checked here is
     * the one the URL is built from.
     */
    public void execute(APIParams api) {

        String apiName = apiEntityMap.getAPIName(api.getClass());
        String prefix;

        if (!TextUtils.isEmpty(api.getBaseUrl()))
            prefix = api.getBaseUrl();
        else
            prefix = apiPrefixPool.getAPIPrefix(apiName);

        if (!TextUtils.isEmpty(prefix)) {
            httpAgent.enqueue(convert(api));
        } else {
            // No prefix known yet: queue behind the parent api that provides it
            executeParentApi(api);
        }
    }

    /**
     * Builds two URLs from the same parameters: the full one that is sent, and a cache-key URL
     * that leaves out the parameters a CacheRequestAdapter names.
     */
    private Request convert(APIParams api) {
        String url = getUrl(api);

        String cacheUrl = getCacheUrl(api);

        // Log without query parameters, they carry the user's token
        Log.d(TAG, "[" + api.getApiName() + "] " + getBaseUrl(api));
        Request request = new Request
                .Builder()
                .url(url)
                .noEncyptUrl(cacheUrl)
                .tag(api.getTag())
                .timeOut(api.getTimeOut(), 0)
                .retryTime(api.getRetryTime())
                .create();

        // Parser and adapter come straight from the APIParams; setOnRequestAdapter there has
        // already installed an EncryptGsonParser.
        request.setResponseParser(api.getDataParser(), api.getOnRequestAdapter());

        return request;
    }

    /**
     * Same prefix choice as execute, but it returns "" instead of null when neither source has a
     * prefix.
     */
    public String getBaseUrl(APIParams api) {
        String prefix;
        String apiName = apiEntityMap.getAPIName(api.getClass());
        if (!TextUtils.isEmpty(api.getBaseUrl())) {
            prefix = api.getBaseUrl();
        } else {
            prefix = apiPrefixPool.getAPIPrefix(apiName);
        }
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }

        return prefix;
    }

    /**
     * Cancels through the agent by tag; convert attaches api.getTag() to each request, and that
     * tag defaults to "".
     */
    public void cancel(Object tag) {
        httpAgent.cancel(tag);
    }

    private String getUrl(APIParams api) {

        String prefix;
        String apiName = apiEntityMap.getAPIName(api.getClass());
        if (!TextUtils.isEmpty(api.getBaseUrl())) {
            prefix = api.getBaseUrl();
        } else {
            prefix = apiPrefixPool.getAPIPrefix(apiName);
        }

        Map<String, String> params = api.getParams();
        // With no parameters the bare prefix is the URL, and no "?" is added.
        if (params == null || params.isEmpty()) {
            return prefix;
        }
        // The prefix must be non-null here; convert runs only after execute has checked that it is
        // non-empty.
        StringBuilder urlStr = new StringBuilder(prefix);
        if (!prefix.contains("?")) {
            urlStr.append("?");
        }


        Set<Map.Entry<String, String>> set = params.entrySet();
        // Keys and values go in as stored, already URL-encoded by APIParams.getParams, in HashMap
        // order.
        for (Map.Entry<String, String> en : set) {
            urlStr.append("&").append(en.getKey()).append("=").append(en.getValue());
        }
        return urlStr.toString().replace("?&", "?");
    }

    /**
     * With no adapter, or an adapter that is not a CacheRequestAdapter, the cache key is simply
     * the full request URL.
     */
    private String getCacheUrl(APIParams api) {
        if (api.getOnRequestAdapter() == null || !(api.getOnRequestAdapter() instanceof CacheRequestAdapter)) {
            return getUrl(api);
        }

        // Parameters left out of the url used as cache key
        List<String> clearParamNames = Arrays.asList(((CacheRequestAdapter) api.getOnRequestAdapter()).getExpectParam());

        String prefix;
        String apiName = apiEntityMap.getAPIName(api.getClass());
        if (!TextUtils.isEmpty(api.getBaseUrl())) {
            prefix = api.getBaseUrl();
        } else {
            prefix = apiPrefixPool.getAPIPrefix(apiName);
        }

        Map<String, String> params = api.getParams();
        if (params == null || params.isEmpty()) {
            return prefix;
        }
        StringBuilder urlStr = new StringBuilder(prefix);
        if (!prefix.contains("?")) {
            urlStr.append("?");
        }

        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> en : set) {
            // Skipped parameters do not reach the cache key. For example, if getExpectParam lists
            // nns_webtoken, two users asking for the same data produce the same key.
            if (clearParamNames.contains(en.getKey())) {
                continue;
            }
            urlStr.append("&").append(en.getKey()).append("=").append(en.getValue());
        }
        return urlStr.toString().replace("?&", "?");
    }

    private void executeParentApi(final APIParams api) {
       APIParentQueueUtil.executeParent(api);
    }

    /**
     * Called by APIParentQueueUtil when a parent request succeeds, before any waiting child
     * request runs. It returns false for any entity other than the two response types handled
     * here.
     */
    public boolean handleResponse(Object entity) {
        if (entity instanceof N41GetEncryptKeys.Response) {
            N41GetEncryptKeys.Response response = (N41GetEncryptKeys.Response) entity;
            ArrayList<EncryptApiInfo> apiInfoList = new ArrayList<EncryptApiInfo>();
            // A missing api_encrypt branch leaves the list empty instead of failing.
            if (response.api_encrypt != null && response.api_encrypt.il != null && response.api_encrypt.il.i != null) {
                for (N41GetEncryptKeys.Response.I i : response.api_encrypt.il.i) {
                    apiInfoList.add(new EncryptApiInfo(i.sign, i.request_encrypt_mode, i.response_encrypt_mode));
                }
            }
            RSAKeyGroups rsaKeyGroups = new DefaultRSAKeyGroups();
            // RSA key groups come only from the first element of secret_keys.l; each entry's sign
            // is parsed as an int, with 0 when parsing fails.
            if (response.secret_keys != null
                    && response.secret_keys.l != null
                    && response.secret_keys.l.size() > 0
                    && response.secret_keys.l.get(0) != null
                    && response.secret_keys.l.get(0).il != null
                    && response.secret_keys.l.get(0).il.i != null) {
                for (N41GetEncryptKeys.Response.I i : response.secret_keys.l.get(0).il.i) {
                    rsaKeyGroups.addKeyGroup(BaseUtils.string2Int(i.sign, 0),
                            EncryptTools.filterKey(i.request_encrypt_key),
                            EncryptTools.filterKey(i.response_encrypt_key));
                }

                // The new encryption config is installed only when a second element exists,
                // because that element supplies valid_group.
                if (response.secret_keys.l.size() > 1
                        && response.secret_keys.l.get(1) != null) {
                    EncryptConfig encryptConfig = new DefaultEncryptConfig(apiInfoList, response.secret_keys.l.get(1).valid_group, rsaKeyGroups);
                    EncryptManager.getEncryptor().setEncryptConfig(encryptConfig);
                }
            }
            // This runs whether or not keys were found: the build-time URL becomes the prefix for
            // "n1_a_1", so N1AMain requests can now be sent.
            return apiPrefixPool.addFrom("n1_a_1", BuildConfig.URL_N1);
        }

        // An N1AMain response resets the app's global parameters and hands the whole response to
        // the pool, which extracts the other prefixes.
        if (entity instanceof N1AMain.Response) {
            N1AMain.Response response = (N1AMain.Response) entity;
            CommonUtils.resetGlobalParams(response);
            return apiPrefixPool.addFrom(response);
        }
        return false;
    }
}
