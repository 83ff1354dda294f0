/*
 * Caches a Retrofit proxy for one interface and rebuilds it lazily.
 */
package com.evrirel.questionbank.net;

import retrofit2.Retrofit;

/**
 * One server API over OkHttpFactory's Retrofit, made again when the app's server setting changes.
 */
public abstract class ApiFactory<T> {
    private final Class<T> type;
    private Retrofit retrofit;
    private T api;

    ApiFactory(Class<T> type) {
        this.type = type;
    }

    public void init() {
        retrofit = OkHttpFactory.INSTANCE.getRetrofit();
        api = retrofit.create(type);
    }

    public T getRetrofit() {
        // OkHttpFactory hands back the same Retrofit until the base URL changes, so a different
        // object means the proxy is stale.
        if (retrofit != OkHttpFactory.INSTANCE.getRetrofit()) {
            init();
        }
        return api;
    }
}
