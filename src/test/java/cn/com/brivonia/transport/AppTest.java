/*
 * Abstract Robolectric base for the app's tests. Before each test it clears static singletons by
 * reflection, swaps the RxBus subject for a new one, opens the database, resets the local backend
 * and points the app's server URL at it. Subclasses then use login to fill the preferences from a
 * real HTTP login, waitFor to run the main looper while background replies arrive, and helpers to
 * launch started activities, rebuild fragment views and gather visible text.
 */
package cn.com.brivonia.transport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.URLUtils;
import cn.com.brivonia.transport.db.SqlDbUtil;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.net.RxBus;
import io.reactivex.subjects.PublishSubject;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on 127.0.0.1, reset, is the app's server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    /**
     * The local HTTP backend shared across tests; reset in every setup, so state from one test
     * does not carry into the next.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        // The app's statics outlive a test, while each test gets a new app with empty files: a fresh
        // EventBus and RxBus keep earlier tests' screens from hearing events, and the singletons reopen
        // their files.
        clear(EventBus.class, "defaultInstance");
        clear(DbManager.class, "helper");
        clear(MySQLiteHelper.class, "dbhelper");
        clear(SharedPreferencesDB.class, "instance");
        clear(SqlDbUtil.class, "instence");
        // RxBus.DEFAULT is final, so the subject inside it is replaced instead of the instance;
        // subscribers from earlier tests stay on the old subject and hear nothing new.
        Field bus = RxBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(RxBus.getDefault(), PublishSubject.create().toSerialized());
        app = RuntimeEnvironment.getApplication();
        // Earlier tests' screens stay attached and may still lay out: they find the database open here.
        DbManager.getIntance(app);
        // The backend is reset and the URL set before any screen runs, so every request in the
        // test goes to this backend with fresh state.
        backend = Backend.get();
        backend.reset();
        URLUtils.setServerUrl(backend.url());
    }

    /**
     * Only works for static fields, since the target passed to Field.set is null; each one is left
     * null.
     */
    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected void waitFor(BooleanSupplier condition) {
        // A 20-second limit; each pass runs the queued main-thread work, checks the condition,
        // then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs tasks that other threads posted to the main looper, such as replies
            // delivered through observeOn(mainThread).
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                // Sleeping gives OkHttp's threads time to finish and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Logs in as LoginActivity does: v2/auth/Login on the backend stand-in, then the stored user,
     * the login flag, the licence and the region preferences.
     */
    protected UserBean login(String phone, String password) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "v2/auth/Login")
                    .post(new FormBody.Builder().add("username", phone).add("password", password).add("terminal", "2").build())
                    .build()).execute();
            // Expects a JSON body with a data object; a non-JSON body or a missing data field
            // throws, and the error is rethrown as IllegalStateException.
            String data = new JSONObject(response.body().string()).getJSONObject("data").toString();
            PreferenceUtils.setPrefString(app, PrefereStringUtil.userBean, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The user is read back through UserBean.getUserBean from the string just stored, not
        // parsed here.
        UserBean user = UserBean.getUserBean(app);
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.isLogin, true);
        // The same licence and region ids are written under every key the app reads, so screens
        // opened after login all see the user's licence and area.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, user.licence_id);
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.ADCity, user.city_id);
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.BannerProvince, user.province_id);
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.QuestionProvince, user.province_id);
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.QuestionCity, user.city_id);
        QuestionBankHelper.UpdataLicende(app, 0, 0, user.licence_id);
        return user;
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes one intent from Robolectric's queue, so two calls return two different
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component, whose class is loaded by name.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible before returning
            // it.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the fragment's view again, the fragment kept (as a pager or the back stack does). */
    protected static View again(Fragment fragment) {
        // commitNow applies each step at once, so the view is destroyed on detach and rebuilt on
        // attach before getView is read.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible is skipped together with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out; results are collected depth-first, a parent's text before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
