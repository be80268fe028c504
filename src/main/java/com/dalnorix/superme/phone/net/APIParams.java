/*
 * Base class for a single API request, parameterized by its response type T. Subclasses declare
 * request fields and name a parent API. getParams turns those fields, plus a fixed set of common
 * parameters, into the URL-encoded query map that APIManager appends to the URL. The class also
 * carries per-request settings read by APIManager.convert: base URL override, timeout, retry
 * count, tag, parser and callback adapter. A setter order matters here: setOnRequestAdapter
 * replaces any parser set before it.
 */
package com.dalnorix.superme.phone.net;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.utils.Tools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.obdezo.agility.field.FieldUtils;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.net.parser.IDataParser;

public abstract class APIParams<T> {


    /**
     * When non-empty, this URL is used instead of the APIPrefixPool prefix, so the request never
     * waits on a parent API.
     */
    private String baseUrl;
    private int retryTime = 0;
    /**
     * Defaults: no retries, timeout 20, encryption on, common parameters added, tag "".
     */
    private int timeOut = 20;
    private boolean isEncrypt = true;
    private boolean isAutoAddGeneralParams = true;
    private Object tag ="";
    private String codec = null;
    private IDataParser<T> dataParser = null;
    private HttpClientAgent.OnRequestAdapter<T> onRequestAdapter = null;

    /**
     * Class whose response supplies the prefix this request needs; returning null makes
     * APIParentQueueUtil fail the request at once.
     */
    protected abstract Class<? extends APIParams> getParentApi();
    public abstract String getApiName();

    /**
     * Builds a new map on every call, first the common parameters and then this object's own
     * fields, so a field whose key matches a common parameter overwrites it.
     */
    protected final HashMap<String, String> getParams() {

        String userId = "";
        String token = "";
        String mac = "";
        HashMap<String, String> params = new HashMap<>();
        try {

            // The MAC lookup runs even when common parameters are turned off; if it throws, the
            // catch below returns an empty map.
            mac = Tools.getMacAddress().replaceAll(":", "").toUpperCase();
            if (isAutoAddGeneralParams) {
                userId = AccountManager.getInstance().getCurrentUserInfo().userId;
                token = AccountManager.getInstance().getCurrentUserInfo().token;
                params.put("nns_user_id", URLEncoder.encode(userId, "UTF-8"));
                params.put("nns_webtoken", URLEncoder.encode(token, "UTF-8"));
                params.put("nns_user_agent", URLEncoder.encode("nn_phone/aphone/1.0.0", "UTF-8"));
                params.put("nns_version", URLEncoder.encode("4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE", "UTF-8"));
                params.put("nns_output_type", URLEncoder.encode("json", "UTF-8"));
                params.put("nns_language", URLEncoder.encode(Tools.getLanguage(App.instance), "UTF-8"));
                params.put("nns_tag", URLEncoder.encode("29","UTF-8"));
                params.put("nns_mac_id", URLEncoder.encode(mac, "UTF-8"));
                params.put("nns_device_id", URLEncoder.encode(Tools.getUniqueId(),"UTF-8"));
            }

            // Fields of the concrete api become request parameters
            Map<String, String> map = FieldUtils.obj2Map(this);
            if (null != map) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    // These two keys are put in as they are, with no URL encoding, unlike every
                    // other field.
                    if ("nns_collect_id".equals(key) || "nns_playlist_id".equals(key)) {
                        params.put(key, map.get(key));
                    } else {
                        params.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(map.get(key), "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
        }
        // A "$change" key, if obj2Map produced one, is never sent as a parameter.
        params.remove("$change");
        return params;
    }

    protected final void setCodec(String codec) {
        this.codec = codec;
    }

    public final void setTimeOut(int timeOut) {
        // Negative values are clamped, so setTimeOut(-5) stores 0.
        this.timeOut = Math.max(0, timeOut);
    }
    protected final int getTimeOut() {
        return timeOut;
    }

    /**
     * An EncryptGsonParser holds a back-reference to its APIParams: the outgoing parser is
     * unlinked and the incoming one is linked to this object.
     */
    public final void setDataParser(IDataParser<T> dataParser) {
        if (this.dataParser != null) {
            if (this.dataParser instanceof EncryptGsonParser) {
                ((EncryptGsonParser)this.dataParser).setApiParams(null);
            }
        }
        if (dataParser != null) {
            if (dataParser instanceof EncryptGsonParser) {
                ((EncryptGsonParser)dataParser).setApiParams(this);
            }
        }
        this.dataParser = dataParser;
    }

    /**
     * Always installs a fresh EncryptGsonParser, so a custom parser must be set after this call or
     * it is lost.
     */
    public final void setOnRequestAdapter(HttpClientAgent.OnRequestAdapter<T> onRequestAdapter) {
        setDataParser(new EncryptGsonParser<T>());
        this.onRequestAdapter = onRequestAdapter;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final IDataParser<T> getDataParser() {
        return dataParser;
    }

    public final HttpClientAgent.OnRequestAdapter<T> getOnRequestAdapter() {
        return onRequestAdapter;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public final void setEnableEncrypt(boolean enableEncrypt) {
        this.isEncrypt = enableEncrypt;
    }

    public final boolean isEncrypt() {
        return isEncrypt;
    }

    public final void setAutoAddGeneralParams(boolean autoAddGeneralParams) {
        this.isAutoAddGeneralParams = autoAddGeneralParams;
    }

    public final String getCodec() {
        return codec;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return tag;
    }
}
