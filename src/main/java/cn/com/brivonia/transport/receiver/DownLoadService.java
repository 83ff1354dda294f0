/*
 * A started, unbound service that downloads an update APK into the app's external files directory.
 * Each start command deletes any previous copy and downloads again through xUtils HttpUtils. The
 * onStart callback creates a progress notification; the later callbacks update or cancel it and
 * post EventBus events. onLoading sends progress events and onSuccess sends the local file path.
 */
package cn.com.brivonia.transport.receiver;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.ApkDownSuccessEvent;
import cn.com.brivonia.transport.event.ProgressChangeEvent;
import cn.com.brivonia.transport.util.LogUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义下载apk服务
 */
public class DownLoadService extends Service{
	
	private String APK_url = "";//apk存放在服务器上的路径

	private NotificationManager mNotificationManager = null;//消息管理器
	/**
	 * The notification id is shared by all callbacks, so progress updates replace one notification
	 * and cancel removes that same one.
	 */
	private final int NotificationID = 0x10000;//消息Id
	private String APK_dir = "";

	private NotificationCompat.Builder builder;//消息构造器
	
	
	public DownLoadService() {}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	@Override  
	public void onCreate() {
		super.onCreate();
	}
	

	
	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command begins a new download, even if one is already running.
		downApk();
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * 下载apk，下载前删除本地已有的旧apk
	 */
	private void downApk() {	
		File filesDir = this.getExternalFilesDir(null);
		//下载的apk的路径
		File apkfile=new File(filesDir.getPath()+"/apk");
			
		if (!apkfile.exists()) {
			apkfile.mkdir();	
		}
		
		String APK_dir = null;//下载到本地的apk路径	
		// The file name is fixed, so every download targets the same path.
		APK_dir=apkfile.getPath()+File.separator+"chexuetang.apk";
		
		File file = new File(APK_dir);
		// The old file is deleted first, so the resume flag passed below cannot continue from a
		// stale partial file.
		if (file.exists()) {
			file.delete();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		// temp falls in [0, 100), so the query value is in [1, 101); for example, 42.5 gives
		// "?v=43.5".
		double temp = Math.random() * 100;
		
		// A final copy of the path lets the callback report it on success.
		final String tag = APK_dir;
		// 随机参数避免取到缓存
		httpUtils.download("https://download.example/chexuetang.apk?v=" + (temp + 1), APK_dir, true, false, new RequestCallBack<File>() {
			
			@Override
			public void onStart() {
				LogUtil.log("-----onStart------->");
				// The manager and builder are created here, so onLoading, onSuccess and onFailure
				// rely on onStart having run first.
				mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				builder = new NotificationCompat.Builder(getApplicationContext());
			
				builder.setSmallIcon(R.drawable.ic_launcher);// 设置图标
				builder.setTicker("正在下载新版本");
				builder.setContentTitle("运输学堂");
				builder.setContentText("正在下载,请稍后...");
				builder.setNumber(0);
				builder.setAutoCancel(true);// 点击后自动取消通知
				mNotificationManager.notify(NotificationID, builder.build());
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtil.log("downApkloading"+total+"//"+current);
				// The long values are narrowed to int; sizes beyond the int range wrap.
				int ncurrent = Long.valueOf(current).intValue();
				int ntotal = Long.valueOf(total).intValue();
				builder.setProgress(ntotal, ncurrent, false);

				// For example, current 512 and total 2048 show "25.00%".
				builder.setContentInfo(getPercent(ncurrent,ntotal));
				mNotificationManager.notify(NotificationID, builder.build());
				
				// Subscribers receive the same total and current values as the notification.
				EventBus.getDefault().post(new ProgressChangeEvent(ntotal, ncurrent));
			}

			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {	
				
				// The event carries the local file path, which is captured as tag.
				EventBus.getDefault().post(new ApkDownSuccessEvent(tag, true));
				
				mNotificationManager.cancel(NotificationID);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the notification is cancelled and the error logged; no event is
				// posted.
				mNotificationManager.cancel(NotificationID);
				LogUtil.log("onFailure"+error.getMessage()+"////"+msg);
			}
		});	
	}
	
	/**
	 * This divides in double arithmetic, so x 1 and total 3 give 0.333…, formatted as "33.33%". A
	 * total of 0 yields infinity or NaN rather than an exception.
	 */
	private String getPercent(int x, int total) {
		String result = "";// 接受百分比的值
		double x_double = x * 1.0;
		double tempresult = x_double / total;
		// 百分比格式，后面不足2位的用0补齐
		DecimalFormat df1 = new DecimalFormat("0.00%");
		result = df1.format(tempresult);
		return result;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		stopSelf();
	}
}
