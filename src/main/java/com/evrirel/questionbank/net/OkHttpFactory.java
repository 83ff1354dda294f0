/*
 * A singleton that must be given a Context through init() before use. It builds one cached
 * OkHttpClient whose interceptor strips the server's JSON envelope from every reply. getRetrofit()
 * builds Retrofit on that client and rebuilds it whenever URLUtils.BASE_URL no longer matches,
 * which ApiFactory detects by object identity.
 */
package com.evrirel.questionbank.net;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import cn.com.brivonia.transport.util.URLUtils;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The module's one HTTP client and the Retrofit of its server APIs, on the app's server setting.
 */
public class OkHttpFactory {
    /**
     * The single instance; init() must run first, because getClient() and getRetrofit() use the
     * client it builds.
     */
    public static final OkHttpFactory INSTANCE = new OkHttpFactory();
    private OkHttpClient client;
    private Retrofit retrofit;

    private OkHttpFactory() {
    }

    public void init(Context context) {
        client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "questionbank"), 10 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // An application interceptor, so every call on this client, whether
                        // through Retrofit or direct, passes through unwrap().
                        return unwrap(chain.proceed(chain.request()));
                    }
                })
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A JSON reply comes in the server's envelope {code, msg, data}: code 0 gives data as the
     * body (a string as its text), any other code fails the call with msg.
     */
    private static Response unwrap(Response response) throws IOException {
        MediaType type = response.body() == null ? null : response.body().contentType();
        // Replies without a JSON content type pass through untouched, body included.
        if (type == null || !"json".equals(type.subtype())) {
            return response;
        }
        // string() reads and closes the original body, which is why a new body is built below.
        JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
        if (reply.get("code").getAsInt() != 0) {
            // The IOException fails the call: Rx subscribers get it as an error and enqueue
            // callers get it through onFailure.
            throw new IOException(reply.get("msg").getAsString());
        }
        JsonElement data = reply.get("data");
        // A string data gives its bare text and anything else gives its JSON text: "abc" becomes
        // abc, {"n":1} stays {"n":1}, and a missing data becomes the text null.
        String body = data != null && data.isJsonPrimitive() ? data.getAsString() : String.valueOf(data);
        return response.newBuilder().body(ResponseBody.create(type, body)).build();
    }

    /** Made anew when the server setting changes. */
    synchronized Retrofit getRetrofit() {
        // The base URL is read again on each call, so after URLUtils.BASE_URL changes, the next
        // caller gets a fresh Retrofit.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(URLUtils.BASE_URL)) {
            // Scalars is added first, so String results such as customizeLabel get the raw
            // unwrapped text, while model types fall to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(URLUtils.BASE_URL)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
