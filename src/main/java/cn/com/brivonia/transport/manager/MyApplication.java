/*
 * Application subclass that sets up process-wide libraries and offers static access to the
 * application context, the main thread's id and a main-thread Handler. attachBaseContext installs
 * multidex and xUtils before onCreate runs. onCreate then sets up the utility library, a VM
 * policy, the static fields, the question bank preload, the HTTP and Retrofit factories and the
 * SDKs in SDKInitUtils. The DRM server is held by the question bank's Configuration, and this
 * class fetches it only to stop it.
 */
package cn.com.brivonia.transport.manager;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import cn.com.brivonia.transport.util.SDKInitUtils;

import com.blankj.utilcode.util.Utils;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.net.OkHttpFactory;
import com.evrirel.questionbank.net.RetrofitFactory;
import com.evrirel.questionbank.net.RetrofitFactory2;

import org.xutils.x;

public class MyApplication extends Application {

	/**
	 * Holds the application context; it stays null until onCreate sets it.
	 */
	private static Context instance;

	private static long mMainThreadId;

	private static Handler mHandler;
    private int drmServerPort;
	private DRMServer drmServer;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs here, before onCreate, so classes in secondary dex files can load for all the setup
		// that follows.
		MultiDex.install(this);
		x.Ext.init(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.init(this);
		// 判断当前版本支持VmPolicy类
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// A builder with no detect calls gives a VM policy with no checks, which replaces any
			// earlier policy.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		instance = getApplicationContext();

		// onCreate runs on the main thread, so this records that thread's id for getMainThreadId.
		mMainThreadId = Process.myTid();

		// With no Looper argument, the Handler binds to the current thread's Looper, which is the
		// main one here, so posted work runs on the UI thread.
		mHandler = new Handler();
		// 初始化题库模块
		QuestionBankHelper.preLoad(getApplicationContext());

		OkHttpFactory.INSTANCE.init(this);

		RetrofitFactory.INSTANCE.init();

		RetrofitFactory2.INSTANCE.init();

		SDKInitUtils.UmInit(this);
	}

	@Override
	public void onTerminate() {
		drmServer = getDRMServer();
		// The null check covers the case where no DRM server was set up.
		if (drmServer != null)
			drmServer.stop();
		super.onTerminate();
	}

	public static Context getInstance() {
		return instance;
	}

	/**
	 * 获取DRMServer端口号
	 */
	public static int getDrmServerPort() {
		return Configuration.getDrmServerPort();
	}

	/**
	 * 获取DRMServer对象
	 */
	public static DRMServer getDRMServer() {
		return Configuration.getDRMServer();
	}

	// 获取主线程的handler
	public static Handler getMainHandler() {
		return mHandler;
	}

	// 获取主线程的id
	public static long getMainThreadId() {
		return mMainThreadId;
	}
}
