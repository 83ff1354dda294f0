/*
 * Sends HTTP requests through two libraries. xUtils handles GET, multipart upload and download,
 * and each of these returns a Cancelable handle. OkHttp handles form POST, which is enqueued and
 * returns nothing. POST and upload prepend URLUtils.BASE_URL to the path and add a sign entry
 * computed from the caller's map. GET and download use the URL exactly as given and add no sign.
 * Results arrive only through the caller's callback.
 */
package cn.com.brivonia.transport.util;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求工具类：GET 请求、POST 请求、文件上传与文件下载。
 * POST 请求的回调可能在子线程中执行。
 */
public class MyHttpUtil {

    /**
     * GET 请求
     *
     * @param url      请求的地址
     * @param parmMap  请求的参数
     * @param callback 请求的回调接口
     * @return 返回一个请求的任务可停止
     */
    public static <T> Callback.Cancelable Get(String url, Map<String, String> parmMap, Callback.CommonCallback<T> callback) {
        // url is used as is, without BASE_URL; a null map sends the request with no query
        // parameters.
        RequestParams params = new RequestParams(url);
        if (parmMap != null) {
            Iterator<Map.Entry<String, String>> iter = parmMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }


    public static void post(String url, Map<String, String> postMap, okhttp3.Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        StringBuilder logParams = new StringBuilder();
        if (postMap != null) {
            // sign is computed from the map and put into it before iterating, so it is sent with
            // the form. The entry also stays in the caller's map afterwards.
            postMap.put("sign", GetMapParams.getSNString(postMap));
            Iterator<Map.Entry<String, String>> iter = postMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // Values that isEmpty counts as empty, such as null, "null" or "[]", are sent as
                // empty strings, so every key still reaches the server.
                if (MyTextUtils.isEmpty(entry.getValue())) {
                    formBody.add(entry.getKey(), "");
                } else {
                    formBody.add(entry.getKey(), entry.getValue());
                }

                //打印参数
                if (entry.getValue() != null && entry.getValue().length() < 1000) {
                    logParams.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
            }
        }

        RequestBody body = formBody.build();
        Request request = new Request.Builder()
                .url(URLUtils.BASE_URL + url)
                .post(body)
                .build();

        //打印请求地址
        LogUtil.log("------->" + request.toString() + logParams);
        // enqueue returns at once and the response reaches the callback later; the caller gets no
        // handle to cancel the call.
        client.newCall(request).enqueue(callback);
    }


    /**
     * 文件上传
     */
    public static <T> Callback.Cancelable UpLoadFile(String url, Map<String, String> paramMap, Callback.CommonCallback<T> callback) {
        // The sign is added here just as in post, but values go through unchanged, including null
        // or the literal text "null".
        RequestParams params = new RequestParams(URLUtils.BASE_URL + url);
        if (paramMap != null) {
            paramMap.put("sign", GetMapParams.getSNString(paramMap));
            Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        params.setMultipart(true);  //多文件上传
        return x.http().post(params, callback);
    }


    /**
     * 文件下载
     *
     * @return
     */
    public static <T> Callback.Cancelable DownLoadFile(String filePath, String fileName, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(filePath);
        // Lets an interrupted download continue from where it stopped; fileName is passed as the
        // path the file is saved to.
        params.setAutoResume(true);     //设置支持断点续传
        params.setSaveFilePath(fileName);     //保存路径
        return x.http().get(params, callback);
    }
}
