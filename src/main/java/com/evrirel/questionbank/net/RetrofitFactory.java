/*
 * A singleton ApiFactory over the same client and base URL, so its replies also pass through
 * OkHttpFactory's envelope unwrapping.
 */
package com.evrirel.questionbank.net;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The merchant platform's API.
 */
public class RetrofitFactory extends ApiFactory<RetrofitFactory.Api> {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    private RetrofitFactory() {
        super(Api.class);
    }

    /**
     * customizeLabel returns the unwrapped data as plain text, read by the scalars converter.
     */
    public interface Api {
        /** Checks the merchant's licence: body {licence_id, uuid}, key = md5(md5(licence token timestamp appKey) + unid). */
        @POST("v1/merchant/customizeLabel")
        Observable<String> customizeLabel(@Header("appKey") int appKey, @Header("appToken") String appToken, @Header("timestamp") int timestamp,
                                          @Header("key") String key, @Header("Accept") String accept, @Body RequestBody body);
    }
}
