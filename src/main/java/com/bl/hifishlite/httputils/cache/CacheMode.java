package com.bl.hifishlite.httputils.cache;

public enum CacheMode {
    /** Always asks the server; nothing is cached. */
    NO_CACHE
}
