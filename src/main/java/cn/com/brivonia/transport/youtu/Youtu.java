/*
 * Builds a JSON body with the app id and two photos as Base64 JPEG, posts it to BASE_URL plus the
 * endpoint's path plus facecompare with an HMAC-SHA1 Authorization header, and returns the parsed
 * JSON reply. The constructor fixes the credentials and the path once. Each FaceCompare call makes
 * a new signature and a new OkHttpClient, so calls share no mutable state.
 */
package cn.com.brivonia.transport.youtu;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import cn.com.brivonia.transport.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 腾讯优图人脸比对的客户端: a signed request to the service's facecompare under the path of
 * endPoint, on the app's server (URLUtils.BASE_URL). The reply holds similarity (0-100) or an
 * errorcode.
 */
public class Youtu {
    private final String appId;
    private final String secretId;
    private final String secretKey;
    private final String path;

    public Youtu(String appId, String secretId, String secretKey, String endPoint) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        path = Uri.parse(endPoint).getPath().substring(1);
    }

    /** Blocks: call it off the main thread. */
    public JSONObject FaceCompare(Bitmap imageA, Bitmap imageB) throws Exception {
        JSONObject body = new JSONObject();
        body.put("app_id", appId);
        body.put("imageA", base64(imageA));
        body.put("imageB", base64(imageB));
        Request request = new Request.Builder().url(URLUtils.BASE_URL + path + "facecompare")
                .header("Authorization", sign())
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        // execute runs the call on the calling thread. try-with-resources closes the response
        // after the body string is read, and also when parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static String base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 JPEG; NO_WRAP keeps the Base64 on one line, so it sits in a JSON string with
        // no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 签名: HMAC-SHA1 of the request's description with secretKey, followed by the description. */
    private String sign() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // t is the current Unix time in seconds and e is t plus 2592000. r is the absolute value
        // of a random int, so every request carries a different signature.
        String original = "a=" + appId + "&k=" + secretId + "&e=" + (now + 2592000) + "&t=" + now
                + "&r=" + Math.abs(new Random().nextInt()) + "&u=&f=";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(mac.doFinal(original.getBytes("UTF-8")));
        signed.write(original.getBytes("UTF-8"));
        return Base64.encodeToString(signed.toByteArray(), Base64.NO_WRAP);
    }
}
