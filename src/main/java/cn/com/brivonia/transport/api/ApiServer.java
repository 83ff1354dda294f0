/*
 * A Retrofit service interface: each method declares one HTTP request and returns an RxJava
 * Observable that emits the response when subscribed. Relative paths resolve against the base URL
 * of the Retrofit instance that creates this interface.
 */
package cn.com.brivonia.transport.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiServer {
    @FormUrlEncoded
    @POST("shopping_login.htm")
    Observable<String> LoginByRx(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("shopping_login.htm")
    Observable<String> regex(@Field("tel") String phone);

    /**
     * Sends the phone number and password as multipart parts alongside the file part.
     */
    @Multipart
    @POST("user/register.do")
    Observable<String> register(@Part("phone") RequestBody phone,
                                @Part("password") RequestBody password,
                                @Part MultipartBody.Part avatar_file);

    /**
     * An absolute URL here overrides the Retrofit base URL for this call only.
     */
    @GET("http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.billboard.billList&type=1&size=10&offset=%25")
    Observable<String> test();

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    @Multipart
    @POST("v1/auth/Login")
    Observable<String> UserLogin(@PartMap Map<String, String> params);
}
