/*
 * Form fields in insertion order, which PostRequest keeps in the body; putting a key again
 * replaces its value in place.
 */
package com.bl.hifishlite.httputils.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
