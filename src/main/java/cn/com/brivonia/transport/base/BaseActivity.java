/*
 * Base activity that every screen extends. onCreate runs the subclass hooks, builds a
 * network-warning overlay view and subscribes to EventBus. onResume registers a connectivity
 * receiver and applies the current connection state; NetworkChangeEvent posts later update that
 * state. A disconnected state adds the overlay to the WindowManager, and a connected one removes
 * it. mCheckNetWork records the last reported state. The class also offers toast, status-bar and
 * single-instance loading-dialog helpers.
 */
package cn.com.brivonia.transport.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.NetworkChangeEvent;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.receiver.NetBroadcastReceiver;
import cn.com.brivonia.transport.util.NetUtil;
import cn.com.brivonia.transport.util.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.evrirel.questionbank.utils.MyCrashHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * At most one loading dialog is held here; the show and dismiss helpers replace or clear it.
     */
    private LoadingProgressDialog progressDialog;
    /**
     * Created lazily on the first resume and reused, so each onResume registration pairs with the
     * unregistration in onPause.
     */
    NetBroadcastReceiver netWorkStateReceiver;
    WindowManager.LayoutParams mLayoutParams;
    WindowManager mWindowManager;
    /**
     * Overlay banner built in initTipView; it is attached to mWindowManager only while the network
     * is reported as disconnected.
     */
    View mTipView;
    /**
     * Starts true and is overwritten on every connectivity report, so it reflects the most recent
     * state.
     */
    protected boolean mCheckNetWork = true;

    /**
     * Width is the full display width and height is width divided by 6.4, rounded; a 1080 px wide
     * screen gives 1080 / 6.4 = 168.75, so 169 px.
     */
    public FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册crashHandler
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(this));
        AppManager.getAppManager().addActivity(this);
        // The subclass hooks run before initTipView, so mTipView is still null while they run.
        initViews();
        setListener();
        loadData();
        // Must run before onResume, because hasNetWork dereferences mTipView when the network is
        // down.
        initTipView();
        // Registered last; it is unregistered in onDestroy to balance this call.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
        // The parent check skips removal when the overlay was never attached, since WindowManager
        // rejects removing a view it does not hold.
        if (mTipView != null && mTipView.getParent() != null) {
            mWindowManager.removeView(mTipView);
        }
    }

    /**
     * Removes the overlay as soon as finishing starts, before onDestroy arrives.
     */
    @Override
    public void finish() {
        super.finish();
        if (mTipView != null) {
            if (mTipView.getParent() != null) {
                mWindowManager.removeView(mTipView);
            }
        }
    }

    @Override
    public void onResume() {
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
        super.onResume();
        // Applies the connectivity state now, because changes made while paused were not received.
        hasNetWork(NetUtil.isConnected(this));
    }

    @Override
    public void onPause() {
        // Unregistered on every pause, matching the registration made on each resume.
        unregisterReceiver(netWorkStateReceiver);
        super.onPause();
    }

    /**
     * color is a color resource id and is resolved through getResources().getColor; below KitKat
     * nothing changes.
     */
    public void setStatusBarBg(final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(color), true);
        }
    }

    /**
     * Uses the project's own Toast class; showAndroidToast below uses the platform toast.
     */
    public void showToast(Activity activity, String content) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    public void showAndroidToast(Activity activity, String content) {
        android.widget.Toast.makeText(activity, content, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        // A dialog that is already showing is dismissed and dropped, so a fresh one is created
        // with the fixed loading message.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        try {
            if (null == progressDialog) {
                progressDialog = LoadingProgressDialog.createDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("加载中");
                // BadTokenException is caught here when the activity window can no longer host a
                // dialog.
                try {
                    progressDialog.show();
                } catch (BadTokenException e) {
                    e.printStackTrace();
                }
            }
            // Reached with an existing hidden dialog when the creation branch was skipped, so that
            // instance is shown again.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(String message) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // No dialog is created once the activity is finishing.
        if (!isFinishing()) {
            try {
                if (null == progressDialog) {
                    progressDialog = LoadingProgressDialog.createDialog(this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(message);
                    try {
                        progressDialog.show();
                    } catch (BadTokenException e) {
                        e.printStackTrace();
                    }
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * 隐藏进度框
     */
    public void dismissProgressDialog() {
        // The reference is cleared only when the dialog was showing; a hidden instance is kept and
        // reused by the next show call.
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Optional hook with an empty default, unlike the abstract setListener and loadData.
     */
    protected void initViews() {
    }

    protected abstract void setListener();

    protected abstract void loadData();

    /**
     * Delivered on the main thread, which addView and removeView on the overlay need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        hasNetWork(event.isConnected);
    }

    /**
     * Records the state first, then adds or removes the overlay; the parent checks keep it from
     * being added twice or removed when absent.
     */
    private void hasNetWork(boolean isConnected) {
        setCheckNetWork(isConnected);
        if (isConnected) {
            // 网络已连接，移除网络提示
            if (mTipView != null) {
                if (mTipView.getParent() != null) {
                    mWindowManager.removeView(mTipView);
                }
            }
        } else {
            if (mTipView.getParent() == null) {
                mWindowManager.addView(mTipView, mLayoutParams);
            }
        }
    }

    public void setCheckNetWork(boolean isConnected) {
        mCheckNetWork = isConnected;
    }

    public boolean getNetWorkSta() {
        return mCheckNetWork;
    }

    private void initTipView() {
        mTipView = getLayoutInflater().inflate(R.layout.net_work_hint, null);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Full-width banner at the top; FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let key and
        // touch input pass through to the activity below.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }
}
