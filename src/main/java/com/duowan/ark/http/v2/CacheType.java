package com.duowan.ark.http.v2;

/** Whether a request may be answered from the cache, the network, or both. */
public enum CacheType {
    NetOnly, CacheOnly, CacheThenNet, NetFirst
}
