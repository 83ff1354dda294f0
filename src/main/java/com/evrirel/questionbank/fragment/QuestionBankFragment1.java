/*
 * A two-tab question bank pager for the licence id kept in SharedPreferencesDB, which checks on
 * resume whether the local SQLite table holds subjects for that licence. If rows exist, a message
 * posted on RxBus comes back to this fragment's own subscription and becomes handler message 1.
 * That message reloads data through QuestionBankHelper 300 ms later, then rebuilds the pager and
 * tab bar. If no rows exist, a dialog offers a download, and EventBus progress events fill a
 * progress dialog until a success dialog replaces it. initData relies on views bound in initView,
 * and the static currentPosition carries the selected tab across fragment instances.
 */
package com.evrirel.questionbank.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.UpdateDialog;
import com.evrirel.questionbank.event.ProgressChangeEvent;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.DownloadListener;
import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.utils.PhoneUtil;
import com.evrirel.questionbank.utils.TypeEnum;
import com.evrirel.questionbank.view.TabBarScrollView;
import com.mbg.library.DefaultPositiveRefreshers.PositiveRefresherWithText;
import com.mbg.library.IRefreshListener;
import com.mbg.library.RefreshRelativeLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionBankFragment1 extends BaseFragment {
    //Viewpager
    private ViewPager viewPager;
    //dialog
    Dialog successLoadDialog;
    /**
     * Tab titles, and also the page count the adapter reports through getCount, so the pager
     * always has exactly as many pages as this list has entries.
     */
    protected List<String> tabs = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView text_progress;
    private RefreshRelativeLayout bottomBox;
    private Dialog downLoadDialog;
    private TextView titleText;
    private boolean isInitView = false;
    private SubPageFragmentAdapter subPageFragmentAdapter;
    /**
     * Created in initData and disposed in onDestroyView, which calls dispose without a null check,
     * so initData must have run before the view is destroyed.
     */
    private Disposable subscribe = null;
    /**
     * Static, so it is shared by every instance and outlives view recreation; a rebuilt fragment
     * reopens on the last selected tab.
     */
    private static int currentPosition = 0;
    /**
     * Written into SharedPreferencesDB only by the reset branch of updateDate.
     */
    private int LicenceId = 0;
    private TabBarScrollView subWidget;
    /**
     * Cleared when the resource-missing message arrives; from then on the download listener shows
     * a toast instead of re-checking the database.
     */
    private boolean resources = true;


    @Override
    protected int initLayout() {
        return R.layout.fragment_question_bank;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解除订阅
        subscribe.dispose();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void initView(View view) {
        bottomBox = view.findViewById(R.id.bottom_box);
        titleText = (TextView) view.findViewById(R.id.question_title_text);
        titleText.setText(TypeEnum.getNameByCode(SharedPreferencesDB.getInstance(getActivity()).getLicenceId()));
        viewPager = view.findViewById(R.id.view_pager);
        subWidget = (TabBarScrollView) view.findViewById(R.id.tab_view);
        subWidget.setTabBoxView(null, PhoneUtil.dip2px(37), PhoneUtil.getDisplayWidth(getActivity()));
        subWidget.setArrowView(getResources().getDrawable(R.mipmap.question_line_black), PhoneUtil.dip2px(3), PhoneUtil.dip2px(120));
        subWidget.setContainArrow(true);
        subWidget.setVisibility(View.VISIBLE);
        view.findViewById(R.id.right_text).setVisibility(View.GONE);
        view.findViewById(R.id.back_box).setVisibility(View.GONE);
        // Registration lets onProgressChange receive ProgressChangeEvent on the main thread.
        EventBus.getDefault().register(this);
        // Only top dragging is enabled, and the refresher is started and completed in the same
        // callback, so a pull is purely visual and loads nothing.
        bottomBox.setPositiveRefresher(new PositiveRefresherWithText(false));
        bottomBox.setPositiveEnable(false);
        bottomBox.setPositiveOverlayUsed(false);
        bottomBox.setPositiveDragEnable(true);
        bottomBox.setNegativeEnable(false);
        bottomBox.addRefreshListener(new IRefreshListener() {
            @Override
            public void onPositiveRefresh() {
                bottomBox.startPositiveRefresh();
                bottomBox.positiveRefreshComplete();
            }


            @Override
            public void onNegativeRefresh() {
                Log.i("info", "----------->上拉监听");
                bottomBox.negativeRefreshComplete();
            }
        });
        // Resetting times to 0 reopens the first branch of updateDate, so a download request
        // re-runs updateTiKu and its database check.
        QuestionBankHelper.setDownloadListener(new DownloadListener() {
            @Override
            public void download() {
                if (resources) {
                    times = 0;
                    updateDate();
                } else {
                    Toast.makeText(getActivity(), "暂未开放，敬请期待", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either storage permission being granted is enough to start. Below API 23 this branch
        // does nothing.
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //权限已经获得
                    downLoadTiku();//弹窗
                    // The progress dialog is built before the download starts, so onProgressChange
                    // already has views to update.
                    QuestionBankHelper.downloadZIP(SharedPreferencesDB.getInstance(getActivity()).getLicenceId(), getActivity());
                } else {
                    Toast.makeText(getActivity(), "存储权限获取失败，无法下载题库", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }


    @Override
    protected void initData(final Context context) {
        //rxbus
        subscribe = RxBus.getDefault().toObservable(RxBusTwoModel.class).subscribe(new Consumer<RxBusTwoModel>() {
            @Override
            public void accept(RxBusTwoModel rxBusModel) throws Exception {
                if (rxBusModel.getMsg().equals("150" + getActivity().getLocalClassName())) {
                    //加载成功
                    handler.sendEmptyMessage(1);
                } else if (rxBusModel.getMsg().equals("160" + getActivity().getLocalClassName())) {
                    //加载失败
                    if (downLoadDialog.isShowing()) {
                        downLoadDialog.dismiss();
                    }
                    handler.sendEmptyMessage(2);
                } else if (rxBusModel.getMsg().equals("404" + getActivity().getLocalClassName())) {//资源文件丢失
                    resources = false;
                    if (downLoadDialog.isShowing()) {
                        downLoadDialog.dismiss();
                    }
                    handler.sendEmptyMessage(2);
                }
            }
        });
        tabs.add("基础继续教育");
        tabs.add("诚信考核");
        subPageFragmentAdapter = new SubPageFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(subPageFragmentAdapter);
        // Each tab TextView carries its index as its tag. The tab whose tag equals currentPosition
        // gets text_color1 and bold; all others get text_color3 and normal. Views without a tag
        // are left unchanged.
        subWidget.init(context, tabs, tabs.size(), new TabBarScrollView.ClickSubNavListener() {
            @Override
            public void initTextView(TextView textView) {
                if (textView == null || textView.getTag() == null)
                    return;
                textView.setTextSize(18);
                if ((int) textView.getTag() == currentPosition) {
                    textView.setTextColor(getResources().getColorStateList(R.color.text_color1));
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    textView.setTextColor(getResources().getColorStateList(R.color.text_color3));
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }
            }

            @Override
            public void onClickSubNav(View view, int position, TextView textView) {
                // Setting the page also fires onPageSelected, which moves the tab indicator.
                currentPosition = position;
                viewPager.setCurrentItem(position, true);//带滚动
            }
        });

        subWidget.selectCurrentTab(currentPosition);//选中
        // Keeps the tab bar in step when the user swipes instead of tapping.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (isInitView) {
                    subWidget.selectCurrentTabNoAnimation(currentPosition);
                    isInitView = false;
                } else {
                    subWidget.selectCurrentTab(currentPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Restores the static position, so the pager opens on the last selected tab.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Gate for updateDate. For example, the first onResume moves times from 0 to 1 and refreshes;
     * a later onResume finds 1, matches neither branch and does nothing until the download
     * listener sets it back to 0.
     */
    int times = 0;

    /**
     * Runs updateTiKu at most once per reset of times, or in the 1000 case stores LicenceId,
     * dismisses the success dialog, refreshes and starts the count over.
     */
    private void updateDate() {
        if (times < 1) {
            times++;
            //刷新题库
            updateTiKu();
        } else if (times == 1000) {
            SharedPreferencesDB.getInstance(getActivity()).setLicenceId(LicenceId);
            if (getActivity() != null) {

                if (successLoadDialog != null) {
                    if (successLoadDialog.isShowing()) {
                        successLoadDialog.dismiss();
                    }
                }
            }
            //刷新题库
            updateTiKu();
            times = 0;
        }
    }

    //页面显示执行此方法
    @Override
    public void onResume() {
        super.onResume();
        //刷新题库
        updateDate();
    }

    //刷新题库
    private void updateTiKu() {
        // Any row for the current licence counts as a loaded question bank; only the presence of a
        // first row is checked.
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
        //判断数据库是否为空
        Cursor cursor = db.rawQuery("select distinct subject_id from cxt_question where  LICENCE_ID=" + SharedPreferencesDB.getInstance(context).getLicenceId() + " order by subject_id", null);
        if (cursor.moveToNext()) {
            //有数据则异步加载题库
            RxBusTwoModel rxBusTwoModel = new RxBusTwoModel();
            // Posted to this fragment's own subscription, which turns it into handler message 1
            // and the actual reload.
            rxBusTwoModel.setMsg("150" + getActivity().getLocalClassName());
            RxBus.getDefault().post(rxBusTwoModel);
        } else {
            //从头下载数据库
            //需要下载新题库才能使用
            viewPager.setCurrentItem(0);
            final UpdateDialog dialog = new UpdateDialog(getActivity(), R.style.mc_share_dialog_style, "需要下载新题库才能使用");
            dialog.setTitle("题库有更新");
            // Confirming starts the same path as a granted permission: progress dialog first, then
            // downloadZIP for the stored licence. Cancel runs no code here.
            dialog.setListener(new UpdateDialog.DialogClickLisener() {
                @Override
                public void positive() {//确定,点击下载题库
                    downLoadTiku();//弹窗
                    QuestionBankHelper.downloadZIP(SharedPreferencesDB.getInstance(getActivity()).getLicenceId(), getActivity());
                }

                @Override
                public void nativee() {//取消按钮,点击无效

                }
            });
            Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            Point size = new Point();
            d.getSize(size);
            // Dialog width is three quarters of the display width; for example, 1080 px becomes
            // 810 px.
            lp.width = (int) (size.x * 0.75);
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
        // Closed after both branches, because neither branch reads the cursor any further.
        cursor.close();


    }


    //弹出下载题库弹窗
    private void downLoadTiku() {
        // Each call builds a new dialog, replacing downLoadDialog, progressBar and text_progress,
        // which the RxBus callbacks and onProgressChange use later. Being non-cancelable, it stays
        // until code dismisses it.
        downLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.down_tiku_dialog, null);
        progressBar = (ProgressBar) inflate.findViewById(R.id.download_progress);
        text_progress = inflate.findViewById(R.id.text_progress);

        TextView textHint = (TextView) inflate.findViewById(R.id.text_hint);

        downLoadDialog.setCancelable(false);//点击dialog以外false不消失，true消失
        downLoadDialog.setContentView(inflate);
        Display d = downLoadDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = downLoadDialog.getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);
        lp.width = (int) (size.x * 0.75);
        downLoadDialog.getWindow().setAttributes(lp);
        downLoadDialog.show();

    }

    /**
     * Bound to the main looper, so the delayed work can touch views. Only message 1 is handled:
     * after 300 ms it re-checks the table, preloads, and rebuilds the pager.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
                        Cursor cursor = db.rawQuery("select distinct subject_id from cxt_question where  LICENCE_ID=" + SharedPreferencesDB.getInstance(getActivity()).getLicenceId() + " order by subject_id", null);
                        // Both branches preload; an empty table only adds the executePathSQL step
                        // before it.
                        if (cursor.moveToNext()) {
                            QuestionBankHelper.preLoad(getContext());
                        } else {
                            //初始化数据库路径
                            MySQLiteHelper.executePathSQL(db);
                            QuestionBankHelper.preLoad(getContext());
                        }
                        cursor.close();
                        titleText.setText(TypeEnum.getNameByCode(SharedPreferencesDB.getInstance(getActivity()).getLicenceId()));
                        // Tabs are rebuilt so the title list and the page count match a fresh
                        // adapter.
                        tabs.clear();
                        tabs.add("基础继续教育");
                        tabs.add("诚信考核");
                        // A new adapter makes the pager call getItem again, so pages are created
                        // with subject ids read from subjectList at that moment.
                        subPageFragmentAdapter = new SubPageFragmentAdapter(getChildFragmentManager());//重新加载一次
                        viewPager.setAdapter(subPageFragmentAdapter);
                        subWidget.selectCurrentTab(currentPosition);//选中
                        // The listener is the same as in initData, set again alongside the new
                        // adapter.
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                currentPosition = position;
                                if (isInitView) {
                                    subWidget.selectCurrentTabNoAnimation(currentPosition);
                                    isInitView = false;
                                } else {
                                    subWidget.selectCurrentTab(currentPosition);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        viewPager.setCurrentItem(currentPosition);

                        // Closes the loading dialog held by QuestionBankHelper once the pager has
                        // been rebuilt.
                        if (QuestionBankHelper.loadingDialog != null) {
                            QuestionBankHelper.loadingDialog.dismiss();
                        }
                    }
                }, 300);
            }
        }
    };

    //下载进度更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressChangeEvent event) {
        // Events that arrive before downLoadTiku has inflated the dialog views are dropped.
        if (event == null || text_progress == null) {
            return;
        }
        // The text shows current as it is, while the bar scales current/total to 0–100. For
        // example, current 30 and total 60 give "30%" and a bar at 50.
        text_progress.setText(event.current + "%");
        progressBar.setProgress((int) ((event.current / (double) event.total) * 100));
        // Completion needs current equal to a nonzero total, so a 0/0 event is not treated as
        // finished.
        if (event.current == event.total && event.current != 0 && event.total != 0) {
            // new Handler() takes the calling thread's looper, which is main here because of
            // ThreadMode.MAIN. The 500 ms delay leaves the full bar visible before the dialog
            // closes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    downLoadDialog.dismiss();
                    QuestionBankHelper.LICENCE_CHANGE=false;
                    if (getActivity() != null) {
                        ShowSuccess();//下载成功
                    }
                }
            }, 500);

        }

    }


    /**
     * Every page is a QuestionFragment, with its subject id and index passed as arguments.
     */
    public class SubPageFragmentAdapter extends FragmentStatePagerAdapter {

        public SubPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            int subjectId = 0;
            // Falls back to subject id 0 when subjectList is null, empty or shorter than the page
            // index.
            if (QuestionBankHelper.subjectList != null && QuestionBankHelper.subjectList.size() > 0 && i < QuestionBankHelper.subjectList.size()) {
                subjectId = QuestionBankHelper.subjectList.get(i).subject_id;
            }
            Fragment fragment = new QuestionFragment();
            bundle.putInt("subjectType", subjectId);
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count follows tabs rather than subjectList, so there are two pages even when
            // fewer subjects are known.
            return tabs.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 不调用，避免destroy掉ViewPager中的控件
        }
    }


    //dialog
    private void ShowSuccess() {
        // Cancelable success dialog at 75% of screen width. It is stored in successLoadDialog so
        // the reset branch of updateDate can dismiss it, and its OK button dismisses it too.
        successLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_down_success, null);
        Button btn_ok = (Button) inflate.findViewById(R.id.ok_btn);

        successLoadDialog.setCancelable(true);//点击dialog以外false不消失，true消失
        successLoadDialog.setContentView(inflate);
        Display d = successLoadDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = successLoadDialog.getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);
        lp.width = (int) (size.x * 0.75);
        successLoadDialog.getWindow().setAttributes(lp);
        successLoadDialog.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successLoadDialog.dismiss();
            }
        });
    }


}
