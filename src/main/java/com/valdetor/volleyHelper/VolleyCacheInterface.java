/*
 * Callback through which a cached result is handed back as a VolleyCacheResponse.
 */
package com.valdetor.volleyHelper;

public interface VolleyCacheInterface {
    void getVolleyCacheResponse(VolleyCacheResponse cacheResonce);
}
