package cn.com.brivonia.transport.user;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.URLUtils;

import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test support of the account screens. */
public final class UserTests {
    private UserTests() {
    }

    /** Logs in the way LoginActivity stores a login: v2/auth/Login, then the stored user and prefs. */
    public static UserBean login(Context context, String phone, String password) throws IOException {
        FormBody form = new FormBody.Builder().add("username", phone).add("password", password).add("terminal", "2").build();
        Request request = new Request.Builder().url(URLUtils.BASE_URL + "v2/auth/Login").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String data = new JsonParser().parse(response.body().string()).getAsJsonObject().get("data").toString();
            PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginName, phone);
            PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, data);
            UserBean bean = UserBean.getUserBean(context);
            PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, bean.licence_id);
            PreferenceUtils.setPrefInt(context, PrefereStringUtil.ADCity, bean.city_id);
            PreferenceUtils.setPrefInt(context, PrefereStringUtil.BannerProvince, bean.province_id);
            PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionProvince, bean.province_id);
            PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionCity, bean.city_id);
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, true);
            return bean;
        }
    }

    /** Taps a WheelView the given number of rows below its current row. */
    public static void tapWheel(View wheel, int rows) {
        float y = wheel.getHeight() / 2f + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
