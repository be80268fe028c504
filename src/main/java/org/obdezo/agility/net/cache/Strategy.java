package org.obdezo.agility.net.cache;

public enum Strategy {
    /** the cache only, no request */
    CACHE,
    /** the cache first; the response is delivered only when there was no cache */
    CACHE_NETWORK_1,
    /** the cache first, then the response too */
    CACHE_NETWORK_2
}
