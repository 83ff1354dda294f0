/*
 * Shows a driving-test question bank as a tab bar over a ViewPager of per-subject QuestionFragment
 * pages, backed by the local SQLite table cxt_question. initView wires the title bar, pull-down
 * refresh and EventBus registration, and initData subscribes to RxBus and builds the tabs; each
 * onResume runs updateDate, which may call updateTiKu. updateTiKu either posts an RxBus message
 * that comes back to the main-thread handler to preload and rebuild the pages, or offers a full
 * bank download whose progress arrives as ProgressChangeEvent. A pull-down refresh calls upgrade,
 * and a non-empty server change list is applied row by row by updateQuestions. The pages are tied
 * together by the static currentPosition, the times counter and the shared QuestionBankHelper
 * state.
 */
package com.evrirel.questionbank.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.UpdateDialog;
import com.evrirel.questionbank.event.ProgressChangeEvent;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.evrirel.questionbank.listener.DownloadListener;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.model.UpgradeModel;
import com.evrirel.questionbank.model.UpgradeQuestionModel;
import com.evrirel.questionbank.model.VipPay;
import com.evrirel.questionbank.net.DownLoadImg;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.QuestionBankActivity;
import com.evrirel.questionbank.utils.DateUtil;
import com.evrirel.questionbank.utils.PhoneUtil;
import com.evrirel.questionbank.utils.TypeEnum;
import com.evrirel.questionbank.view.TabBarScrollView;
import com.mbg.library.DefaultPositiveRefreshers.PositiveRefresherWithText;
import com.mbg.library.IRefreshListener;
import com.mbg.library.RefreshRelativeLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by an activity whose local class name prefixes the RxBus messages it handles,
 * since both the posts and the checks use getActivity().getLocalClassName().
 */
public class QuestionBankFragment extends BaseFragment {


    private RefreshRelativeLayout refreshRelativeLayout;
    /**
     * Page labels; SubPageFragmentAdapter.getCount returns this size, so the page count always
     * follows this list and the adapter must be recreated whenever the list is rebuilt.
     */
    protected List<String> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private TabBarScrollView subWidget;
    /**
     * Static, so it is shared by every instance and a recreated fragment reopens on the last
     * selected tab; tab clicks and page selection both write it.
     */
    private static int currentPosition = 0;
    /**
     * Read from the "type" argument, 0 when absent; in freight-industry mode only 1 shows the back
     * box.
     */
    private int type = 0;
    private TextView rightText;
    private TextView titleText;
    /**
     * While true, the next page selection moves the tab indicator without animation and then
     * clears the flag.
     */
    private boolean isInitView = false;

    private SubPageFragmentAdapter subPageFragmentAdapter;
    /**
     * RxBus subscription made in initData and disposed in onDestroyView.
     */
    private Disposable subscribe = null;
    private SharedPreferencesDB sharedPreferencesDB;
    private ProgressBar progressBar;
    private ProgressBar questionProgressBar;
    /**
     * text_progress belongs to the full-download dialog and questionProgressText to the update
     * dialog; onProgressChange picks its branch partly on whether text_progress is still null.
     */
    private TextView text_progress,questionProgressText;
    LinearLayout backBox;
    /**
     * Built by downLoadTiku and dismissed either by a failure message in initData or by a
     * completed progress event.
     */
    private Dialog downLoadDialog;
    /**
     * Update-questions dialog from updateQuestionsDialog; onProgressChange only moves its progress
     * views while it is showing.
     */
    Dialog updateDialog;
    private TextView questionProgressPrentText;
    FrameLayout questiontitletextLt;
    ImageView backbottn;
    private LinearLayout updateBox, downloadBox;
    /**
     * Licence id captured in initView; updateDate writes it back to preferences in its times ==
     * 1000 branch.
     */
    private int LicenceId = 0;

    /**
     * Without arguments type keeps 0, and the cached preferences instance is later read by
     * initData and the adapter to choose the tab set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());
    }


    @Override
    protected int initLayout() {
        return R.layout.fragment_question_bank;
    }

    /**
     * Undoes initData's RxBus subscription and initView's EventBus registration, so it relies on
     * both having run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscribe.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collects the package names of every activity that resolves the home intent with
     * MATCH_DEFAULT_ONLY, that is the installed home screens; an empty list is returned when none
     * match.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.
                queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * getRunningTasks(1) yields at most the most recent task; the result is true when that task's
     * top activity belongs to one of the home packages from getHomes.
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    @Override
    protected void initView(View view) {
        questiontitletextLt=view.findViewById(R.id.question_title_textLt);
        backbottn=view.findViewById(R.id.back);
        //返回
        backBox =  view.findViewById(R.id.back_box);
        rightText =  view.findViewById(R.id.right_text);
        // Captured before any licence switch so the times == 1000 branch of updateDate can write
        // this value back.
        LicenceId=SharedPreferencesDB.getInstance(getActivity()).getLicenceId();
        // Freight mode shows the back box only for type 1 and then hides the right text; other
        // modes hide the right text always and keep the back box only when getBackIcon is 1,
        // swapping in the alternative icon.
        if (QuestionBankHelper.freightIndustry){
            if (type == 1) {
                backBox.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            } else {
                backBox.setVisibility(View.GONE);
            }
        }else {
            if(SharedPreferencesDB.getInstance(getContext()).getBackIcon()==1){
                backbottn.setImageDrawable(getResources().getDrawable(R.mipmap.witback));
            }else {
                backBox.setVisibility(View.GONE);
            }
            rightText.setVisibility(View.GONE);
        }

        // Enlarges the back button's touch area by 30 on each side so the small icon is easier to
        // hit.
        PhoneUtil.expandViewTouchDelegate(backbottn, 30, 30, 30, 30);
        refreshRelativeLayout =  view.findViewById(R.id.bottom_box);
        // Only pull-down refresh is used; pull-up is disabled, so onNegativeRefresh just ends its
        // indicator.
        refreshRelativeLayout.setPositiveRefresher(new PositiveRefresherWithText(false));
        refreshRelativeLayout.setPositiveEnable(true);
        refreshRelativeLayout.setPositiveOverlayUsed(false);
        refreshRelativeLayout.setPositiveDragEnable(true);
        refreshRelativeLayout.setNegativeEnable(false);
        refreshRelativeLayout.addRefreshListener(new IRefreshListener() {
            @Override
            public void onPositiveRefresh() {
                Log.i("info", "----------->下拉刷新监听");
                refreshRelativeLayout.startPositiveRefresh();
                upgrade(getActivity());
                refreshRelativeLayout.positiveRefreshComplete();
            }

            @Override
            public void onNegativeRefresh() {
                Log.i("info", "----------->上拉监听");
                refreshRelativeLayout.negativeRefreshComplete();
            }
        });
        titleText = view.findViewById(R.id.question_title_text);
        // A non-empty custom title from preferences wins; otherwise TypeEnum maps the current
        // licence id to a name. The handler repeats this after preload because the licence can
        // change in between.
        if (!SharedPreferencesDB.getInstance(getContext()).getBackText().equals("")){
            titleText.setText(SharedPreferencesDB.getInstance(getContext()).getBackText());
        }else {
            titleText.setText(TypeEnum.getNameByCode(SharedPreferencesDB.getInstance(getActivity()).getLicenceId()));
        }
        backBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Stored colour strings, when set, tint the title bar and title text; Color.parseColor
        // expects forms such as #RRGGBB and throws IllegalArgumentException on anything it can't
        // parse.
        if(SharedPreferencesDB.getInstance(getContext()).getTikubg()!=""){

            questiontitletextLt.setBackgroundColor(Color.parseColor(SharedPreferencesDB.getInstance(getContext()).getTikubg()));
        }
        if(SharedPreferencesDB.getInstance(getContext()).getTikuText()!=""){
            titleText.setTextColor(Color.parseColor(SharedPreferencesDB.getInstance(getContext()).getTikuText()));

        }

        viewPager = view.findViewById(R.id.view_pager);
        subWidget = view.findViewById(R.id.tab_view);
        // Tab strip is 37dp high and as wide as the display; the indicator arrow is 3dp high and
        // 120dp wide.
        subWidget.setTabBoxView(null, PhoneUtil.dip2px(37), PhoneUtil.getDisplayWidth(getActivity()));
        subWidget.setArrowView(getResources().getDrawable(R.mipmap.question_line_black), PhoneUtil.dip2px(3), PhoneUtil.dip2px(120));
        subWidget.setContainArrow(true);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting times to 1000 makes the next updateDate, run on resume after
                // QuestionBankActivity returns, take its restore-and-check branch instead of the
                // counter branch.
                times = 1000;
                SharedPreferencesDB instance = SharedPreferencesDB.getInstance(getActivity());
                QuestionBankHelper.LICENCE_CHANGE = true;
                QuestionUtils.ChangeLicende(getActivity(), instance.getProvinceId(), instance.getCityId(), instance.getCertificateType(),  QuestionBankHelper.freightIndustryId, instance.getJiaxiaoId());
                Intent intent = new Intent(getActivity(), QuestionBankActivity.class);
                startActivity(intent);
            }
        });
        // The tab bar is visible only when learning has begun and the licence id is not 214; the
        // pages still exist when it is hidden.
        if (QuestionBankHelper.isBeginToLearn && SharedPreferencesDB.getInstance(getActivity()).getLicenceId() != 214) {
            subWidget.setVisibility(View.VISIBLE);
        } else {
            subWidget.setVisibility(View.GONE);
        }

        // VIP status is only requested when a phone number is stored, because the phone is part of
        // the signed request.
        if (!TextUtils.isEmpty( SharedPreferencesDB.getInstance(context).getPhone())){
            getVipStatus();
        }
        // Registration lets onProgressChange receive download progress; onDestroyView unregisters
        // it.
        EventBus.getDefault().register(this);
        SharedPreferencesDB.getInstance(getActivity()).setShowLoginDialog(false);
    }

    Dialog successLoadDialog;
    /**
     * Main-looper handler fed by the RxBus subscription in initData: message 1 reloads the bank
     * after a 300 ms delay, message 2 shows a failure toast.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MySQLiteHelper intance = DbManager.getIntance(context);
                        SQLiteDatabase readableDatabase = intance.getReadableDatabase();
                        // Tests whether the current licence has any questions stored. When rows
                        // exist and no download is flagged, only preLoad runs; otherwise
                        // executePathSQL runs on the database first, then preLoad.
                        Cursor subjectCursor = readableDatabase.rawQuery("select distinct subject_id from cxt_question where  LICENCE_ID=" + SharedPreferencesDB.getInstance(getActivity()).getLicenceId() + " order by subject_id", null);
                        SharedPreferencesDB spDB = SharedPreferencesDB.getInstance(getContext());
                        if (subjectCursor.moveToNext() && !spDB.isDownload()) {
                            QuestionBankHelper.preLoad(getContext());
                        } else {
                            MySQLiteHelper.executePathSQL(readableDatabase);
                            QuestionBankHelper.preLoad(getContext());
                        }
                        subjectCursor.close();

                        // A pending download flag is consumed here, so a freshly downloaded bank
                        // does not also start a refresh; only without it does the first start of
                        // the day start the pull-down refresh.
                        if(spDB.isDownload()){
                            spDB.setDownload(false);
                        }else if(spDB.isTodayFirstStartApp()){
                            refreshRelativeLayout.startPositiveRefresh();
                        }

                        if (!SharedPreferencesDB.getInstance(getContext()).getBackText().equals("")){
                            titleText.setText(SharedPreferencesDB.getInstance(getContext()).getBackText());
                        }else {
                            titleText.setText(TypeEnum.getNameByCode(SharedPreferencesDB.getInstance(getActivity()).getLicenceId()));
                        }

                        // With fewer than two loaded subjects the pages collapse to one label. For
                        // example, subjectList of size 1 gives tabs of size 1, a new adapter with
                        // one page whose getFragment(0) takes that subject's id, and the tab views
                        // are removed again at the end so no strip shows.
                        if (QuestionBankHelper.subjectList.size()<2){
                            tabs.clear();
                            tabs.add("其他科目");
                            subWidget.removeAllViews();
                            subPageFragmentAdapter = new SubPageFragmentAdapter(getChildFragmentManager());
                            viewPager.setAdapter(subPageFragmentAdapter);
                            subWidget.init(getContext(), tabs, tabs.size(), new TabBarScrollView.ClickSubNavListener() {
                                @Override
                                public void initTextView(TextView textView) {
                                    if (null == textView || null == textView.getTag()) {
                                        return;
                                    }
                                    textView.setTextSize(18f);
                                    int position = (int) ((textView.getTag()));
                                    if (position == currentPosition) {
                                        textView.setTextColor(getResources().getColorStateList(R.color.text_color1));
                                        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                    } else {
                                        textView.setTextColor(getResources().getColorStateList(R.color.text_color3));
                                        textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                    }
                                }

                                @Override
                                public void onClickSubNav(View v, int position, TextView textView) {
                                    currentPosition = position;
                                    viewPager.setCurrentItem(currentPosition, true);
                                }
                            });
                            subWidget.selectCurrentTab(currentPosition);
                            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            viewPager.setCurrentItem(currentPosition);
                            subWidget.removeAllViews();
                        }

                        // Closes the shared loading dialog, if one was set, only after the reload
                        // has finished.
                        if (QuestionBankHelper.loadingDialog != null) {
                            QuestionBankHelper.loadingDialog.dismiss();
                        }

                    }
                }, 300);
            } else if (msg.what == 2) {

                // Shown for both failure codes handled in initData.
                Toast.makeText(getActivity(), "下载失败！",Toast.LENGTH_SHORT).show();

            }
        }
    };
    /**
     * Cleared by the "404"-prefixed RxBus message; afterwards the download listener shows a toast
     * instead of checking the bank.
     */
    private boolean resources=true;

    @Override
    protected void initData(Context context) {
        subscribe = RxBus.getDefault().toObservable(RxBusTwoModel.class)
                .subscribe(new Consumer<RxBusTwoModel>() {
                    @Override
                    public void accept(RxBusTwoModel bean) throws Exception {
                        // Each message is a code followed by the host activity's local class name,
                        // so messages meant for other activities never match. "150" leads to the
                        // reload message; "160" and "404" close the download dialog, which
                        // downLoadTiku must already have created, and lead to the failure message.
                        if (bean.getMsg().equals("150" + getActivity().getLocalClassName())) {
                            handler.sendEmptyMessage(1);
                        } else if (bean.getMsg().equals("160" + getActivity().getLocalClassName())) {
                            if (downLoadDialog.isShowing()) {
                                downLoadDialog.dismiss();
                            }
                            handler.sendEmptyMessage(2);
                        } else if (bean.getMsg().equals("404" + getActivity().getLocalClassName())) {
                            resources=false;
                            if (downLoadDialog.isShowing()) {
                                downLoadDialog.dismiss();
                            }
                            handler.sendEmptyMessage(2);
                        }
                    }
                });

        // The first and last labels are always added; the middle one only for licence id 2 with
        // type C1 or C2. For example, licence 2 with C2 gives three pages with the middle at index
        // 1, and any other licence gives two pages. The adapter's getItem tests the same
        // condition.
        tabs.add("科目一");
        if(sharedPreferencesDB.getLicenceId() == 2&&
                (sharedPreferencesDB.getLicenceType().equals("C1") || sharedPreferencesDB.getLicenceType().equals("C2")) ) {
            tabs.add("科目二");
        }
        tabs.add("科目四");
        subPageFragmentAdapter = new SubPageFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(subPageFragmentAdapter);
        // initTextView styles each label by the index stored in its tag: the selected one at
        // text_color1 in bold, the rest at text_color3 in normal weight, all at 18sp; untagged
        // labels are left alone.
        subWidget.init(context, tabs, tabs.size(), new TabBarScrollView.ClickSubNavListener() {
            @Override
            public void initTextView(TextView textView) {
                if (null == textView || null == textView.getTag()) {
                    return;
                }
                textView.setTextSize(18f);
                int position = (int) ((textView.getTag()));
                if (position == currentPosition) {
                    textView.setTextColor(getResources().getColorStateList(R.color.text_color1));
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    textView.setTextColor(getResources().getColorStateList(R.color.text_color3));
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }
            }

            @Override
            public void onClickSubNav(View v, int position, TextView textView) {
                // A tab click stores the index and scrolls the pager with animation;
                // onPageSelected then moves the tab indicator.
                currentPosition = position;
                viewPager.setCurrentItem(currentPosition, true);
            }
        });

        // Restores the previous selection from the static currentPosition; ViewPager clamps
        // setCurrentItem to the available pages.
        subWidget.selectCurrentTab(currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPosition);
        // QuestionBankHelper calls this listener when a download is requested. While resources is
        // still true it resets times to 0 so updateDate runs its licence-change check again.
        QuestionBankHelper.setDownloadListener(new DownloadListener() {
            @Override
            public void download() {

                if (resources){
                    times=0;
                    updateDate();
                }else {
                    Toast.makeText(getActivity(), "暂未开放，敬请期待", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * subjectType is taken from subjectList at the same index when that index exists, otherwise 0.
     * For example, with two loaded subjects and three tabs, position 2 gets subjectType 0. Both
     * subjectType and position are passed to QuestionFragment.
     */
    private Fragment getFragment(int position) {
        Bundle bundle = new Bundle();
        int subjectType = 0;
        if (QuestionBankHelper.subjectList != null && QuestionBankHelper.subjectList.size() > 0 && position < QuestionBankHelper.subjectList.size()) {
            subjectType = QuestionBankHelper.subjectList.get(position).subject_id;
            Log.e("test",subjectType+"   ");
        }
        Fragment fragment = new QuestionFragment();
        bundle.putInt("subjectType", subjectType);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateDate() {
               // times is a mode switch. Below 1, the first call raises it to 1, so later resumes
               // do nothing until the download listener resets it to 0. Exactly 1000, set by the
               // right-text click, restores the captured licence id and checks the bank. Any other
               // value does nothing.
               if (times<1){
                times++;
                // The bank is only checked after a licence change. From Android M on, storage
                // permission is requested at runtime with code 101, which
                // onRequestPermissionsResult answers; older versions grant it at install, so those
                // go straight to updateTiKu.
                if (QuestionBankHelper.LICENCE_CHANGE) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasStoragePermission()) {
                            requestPermissions(permissions, 101);
                        } else {
                            updateTiKu();
                        }
                    } else {
                        updateTiKu();
                    }
                }
            }else if (times==1000){
                   SharedPreferencesDB.getInstance(getActivity()).setLicenceId(LicenceId);
                   // Any success dialog left from an earlier download is closed before the bank is
                   // checked again.
                   if(getActivity()!=null&&successLoadDialog!=null&&successLoadDialog.isShowing()){
                       successLoadDialog.dismiss();
                   }
                    updateTiKu();
                    times=0;
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request of updateDate: with either permission granted, the bank is checked
        // as updateDate would have done.
        if (requestCode == 101 && hasStoragePermission()) {
            updateTiKu();
        }
    }

    /** Whether either storage permission is granted. */
    private boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //下载题库
    private void updateTiKu() {
        // If the current licence already has subject rows, the "150" message is posted on RxBus
        // and returns through initData to handler message 1 for a reload. Otherwise the pager goes
        // back to the first page and the update dialog is offered, and the cursor is closed on
        // both paths.
        SQLiteDatabase readableDatabase = DbManager.getIntance(context).getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("select distinct subject_id from cxt_question where  LICENCE_ID=" + SharedPreferencesDB.getInstance(context).getLicenceId() + " order by subject_id", null);
        if (cursor.moveToNext()) {
            RxBusTwoModel rxBusTwoModel = new RxBusTwoModel();
            rxBusTwoModel.setMsg("150" + getActivity().getLocalClassName());
            RxBus.getDefault().post(rxBusTwoModel);
        } else {
            viewPager.setCurrentItem(0);
            UpdateDialog updateDialog = new UpdateDialog(getActivity(), R.style.mc_share_dialog_style,"需要下载新题库才能使用");
            updateDialog.setTitle("题库有更新");
            updateDialog.setListener(new UpdateDialog.DialogClickLisener() {
                @Override
                public void positive() {
                    // downLoadTiku runs before downloadZIP so that text_progress and progressBar
                    // exist when the first progress event arrives; otherwise onProgressChange
                    // would take its update-dialog branch.
                    downLoadTiku();
                    QuestionBankHelper.downloadZIP(SharedPreferencesDB.getInstance(getActivity()).getLicenceId(),getActivity());
                }

                @Override
                public void nativee() {

                }
            });
            WindowManager m = updateDialog.getWindow().getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = updateDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            Point point = new Point();
            d.getSize(point);
            // Width is 75% of the display width, for example 810 px on a 1080 px screen; the same
            // sizing is used by every dialog in this fragment.
            p.width = (int) (point.x * 0.75); // 宽度设置为屏幕的0.75
            updateDialog.getWindow().setAttributes(p);
            updateDialog.show();
        }
        cursor.close();
    }

    private void downLoadTiku() {
        // Not cancellable, so it only closes through a completed progress event or a failure
        // message from initData.
        downLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.down_tiku_dialog, null);
        progressBar = view.findViewById(R.id.download_progress);
        text_progress = view.findViewById(R.id.text_progress);
        TextView textHint = view.findViewById(R.id.text_hint);
        downLoadDialog.setCancelable(false);
        downLoadDialog.setContentView(view);
        WindowManager m = downLoadDialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = downLoadDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        p.width = (int) (point.x * 0.75); // 宽度设置为屏幕的0.75
        downLoadDialog.getWindow().setAttributes(p);
        downLoadDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressChangeEvent progressChangeEvent) {
        if (progressChangeEvent == null || text_progress==null || progressChangeEvent.isUpdateQuestion) {
            if (updateDialog != null && updateDialog.isShowing()){
                updateBox.setVisibility(View.GONE);
                downloadBox.setVisibility(View.VISIBLE);
                questionProgressText.setText(progressChangeEvent.current + "/" + progressChangeEvent.total);
                questionProgressBar.setProgress((int) ((progressChangeEvent.current / (double) progressChangeEvent.total) * 100));
                questionProgressPrentText.setText((int) ((progressChangeEvent.current / (double) progressChangeEvent.total) * 100) + "%");
                Log.e("test",progressChangeEvent.current+" "+progressChangeEvent.total);
                // Completion needs current equal to total and both non-zero; after 500 ms the
                // update dialog closes and the per-subject summary appears.
                if (progressChangeEvent.current == progressChangeEvent.total && progressChangeEvent.current != 0 && progressChangeEvent.total != 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.dismiss();
                            showQuestionSuccess();
                        }
                    }, 500);
                }
            }
        } else {
            // In the full-download branch current is shown directly as a percentage while the bar
            // uses current/total*100. For example, 50 of 100 shows "50%" and progress 50.
            text_progress.setText(progressChangeEvent.current + "%");
            progressBar.setProgress((int) ((progressChangeEvent.current / (double) progressChangeEvent.total) * 100));
            if (progressChangeEvent.current == progressChangeEvent.total && progressChangeEvent.current != 0 && progressChangeEvent.total != 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downLoadDialog.dismiss();
                        // Clearing LICENCE_CHANGE stops later updateDate calls from checking the
                        // bank again. The success dialog is created at most once per fragment,
                        // since successLoadDialog is never reset to null.
                        QuestionBankHelper.LICENCE_CHANGE = false;
                        if(getActivity()!=null&&successLoadDialog==null){
                            ShowSuccess();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Mode counter read by updateDate: 0 means a check is pending, 1 means it has run, and 1000 is
     * set by the right-text click.
     */
    int times = 0;

    private void ShowSuccess() {
        // Kept in a field so onProgressChange does not build a second one and updateDate can close
        // it before a new check.
        successLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_down_success, null);
        Button okBtn = view.findViewById(R.id.ok_btn);
        successLoadDialog.setCancelable(true);
        successLoadDialog.setContentView(view);
        WindowManager m = successLoadDialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = successLoadDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        p.width = (int) (point.x * 0.75); // 宽度设置为屏幕的0.75
        successLoadDialog.getWindow().setAttributes(p);
        if (!successLoadDialog.isShowing()){
            successLoadDialog.show();
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successLoadDialog.dismiss();
            }
        });
    }

    /**
     * FragmentStatePagerAdapter whose page count follows tabs; the handler replaces it whenever
     * the tab list is rebuilt.
     */
    public class SubPageFragmentAdapter extends FragmentStatePagerAdapter {

        public SubPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Keep this condition identical to the one in initData. Otherwise position 1 would map
            // to the wrong tab. In that case the shared projectTwoFragment is returned rather than
            // a new page (a new subject page while the host has set none).
            if(sharedPreferencesDB.getLicenceId() == 2&&
                    (sharedPreferencesDB.getLicenceType().equals("C1") || sharedPreferencesDB.getLicenceType().equals("C2")) ){
                Fragment fragment=null;
                if(position==1){
                    fragment=QuestionBankHelper.projectTwoFragment != null ? QuestionBankHelper.projectTwoFragment : getFragment(position);
                }else {
                    fragment = getFragment(position);

                }
                return fragment;
            }else {
                return getFragment(position);
            }


        }

        /**
         * super is not called, so the adapter never removes or saves state for a page that leaves
         * the offscreen window.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }


    private void showQuestionSuccess() {
        // A local dialog, separate from the successLoadDialog field, so it does not affect the
        // once-only guard used by ShowSuccess.
        Dialog successLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_questions_success, null);
        ImageView closeImg = view.findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successLoadDialog.dismiss();
            }
        });
        Button okBtn = view.findViewById(R.id.sure_btn);
        TextView subject_title_text1 = view.findViewById(R.id.subject_title_text1);
        // Each line is a three-character label, the count, then a one-character suffix; the blue
        // span starts at index 3 and covers the count's digits. For example, a count of 1300 is
        // coloured from index 3 to 7. The counts come from the helper lists that preLoad fills.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("科目一" + QuestionBankHelper.questionListCursor.size() + "题");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), 3, 3 + String.valueOf(QuestionBankHelper.questionListCursor.size()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        subject_title_text1.setText(spannableStringBuilder);

        TextView subject_title_text2 = view.findViewById(R.id.subject_title_text2);
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder("科目四" + QuestionBankHelper.questionListCursorTwo.size() + "题");
        spannableStringBuilder1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), 3, 3 + String.valueOf(QuestionBankHelper.questionListCursorTwo.size()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        subject_title_text2.setText(spannableStringBuilder1);

        successLoadDialog.setCancelable(true);
        successLoadDialog.setContentView(view);
        WindowManager m = successLoadDialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = successLoadDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        p.width = (int) (point.x * 0.75); // 宽度设置为屏幕的0.75
        successLoadDialog.getWindow().setAttributes(p);
        if (!successLoadDialog.isShowing()) {
            successLoadDialog.show();
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successLoadDialog.dismiss();
                // Type 1001 tells AnswerActivity which question set to open.
                Intent intent = new Intent(getActivity(), AnswerActivity.class);
                intent.putExtra("type",1001);
                startActivity(intent);
            }
        });
    }

    /**
     * 得到mac地址（android_id）
     */
    protected String getMacAddress(){
        // Returns the ANDROID_ID setting, read through Settings.System; getVipStatus sends it as
        // device_id.
        String android_id=Settings.System.getString(getActivity().getContentResolver(), Settings.System.ANDROID_ID);
        return android_id;
    }
    /**
     * Signs the request as MD5 of "device_id=…&licence_id=…&phone=…&timestamp=…" in that key
     * order, then MD5 of that hex digest with a constant appended. The timestamp is whole seconds
     * since the epoch cast to int.
     */
    protected void getVipStatus() {
        int licence_id = SharedPreferencesDB.getInstance(getActivity()).getLicenceId();
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String s = DateUtil.stringToMD5("device_id=" + getMacAddress() + "&licence_id=" + licence_id + "&phone=" +  SharedPreferencesDB.getInstance(getActivity()).getPhone() + "&timestamp=" + timestamp);
        String signNormal = DateUtil.stringToMD5(s + "YOUR_SIGN_SALT");
        Observable<VipPay> observable = RetrofitFactory2.INSTANCE.getRetrofit()
                .vipStatus(timestamp, signNormal,  SharedPreferencesDB.getInstance(getActivity()).getPhone(),getMacAddress(),licence_id);
        RxUtils.wrapRestCall(observable).subscribe(new Consumer<VipPay>() {
            @Override
            public void accept(VipPay model) {
                // Status 1 stores VIP as on and any other status stores it as off; a null model
                // leaves the stored value unchanged.
                if (model!=null){
                    if(model.status!=1){

                              SharedPreferencesDB.getInstance(getActivity()).setisOpenVip(false);

                    }else {

                        SharedPreferencesDB.getInstance(getActivity()).setisOpenVip(true);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure stores VIP as off before logging the message.
                SharedPreferencesDB.getInstance(getActivity()).setisOpenVip(false);

                    Log.e("报错",throwable.getMessage());

            }
        });


    }
    /**
     * The bank version is stored per licence, so each licence upgrades on its own. The signature
     * covers city_id, licence_id, province_id, version and timestamp in exactly that order, hashed
     * twice as in getVipStatus.
     */
    protected void upgrade(final Context context) {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        int licence_id = sharedPreferencesDB.getLicenceId();
        String questions_version = sharedPreferencesDB.getTiKuUpdateVersion(licence_id);
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        int province_id = sharedPreferencesDB.getProvinceId();
        int city_id = sharedPreferencesDB.getCityId();
        String s = DateUtil.stringToMD5("city_id=" + city_id + "&licence_id=" + licence_id + "&province_id=" + province_id + "&version=" + questions_version + "&timestamp=" + timestamp);
        String sign = DateUtil.stringToMD5(s + "YOUR_SIGN_SALT");
        Observable<UpgradeModel> observable = RetrofitFactory2.INSTANCE.getRetrofit()
                .upgrade(timestamp, sign, licence_id, questions_version, province_id, city_id);
        RxUtils.wrapRestCall(observable).subscribe(new Consumer<UpgradeModel>() {
            @Override
            public void accept(UpgradeModel model) throws Exception {
                refreshRelativeLayout.positiveRefreshComplete();
                if (model != null) {
                    // Exam-rule templates replace the shared list only when appid is 0 and the
                    // list is non-empty. A non-empty change list opens the update dialog; an empty
                    // one only shows an up-to-date toast.
                    if (model.template_list != null && model.template_list.size() > 0 && SharedPreferencesDB.getInstance(getActivity()).getAppid() == 0) {
                        QuestionBankHelper.examinationRulesModelList = model.template_list;
                    }
                    if (model.list != null && model.list.size() > 0) {
                        updateQuestionsDialog(model);
                    } else {
                        Toast.makeText(getActivity(),"您已更新到最新题库",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                refreshRelativeLayout.positiveRefreshComplete();
                // On failure the rule list is reset to empty for appid 0, and only an
                // UnknownHostException, matched by its toString text, shows a network toast.
                if (SharedPreferencesDB.getInstance(getActivity()).getAppid() == 0) {
                    QuestionBankHelper.examinationRulesModelList = new ArrayList<>();
                }
                if (throwable.toString().contains("java.net.UnknownHostException")) {
                    Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateQuestionsDialog(final UpgradeModel upgradeModel) {
        // Not cancellable; only the close icon or the OK button closes it. Its progress views are
        // kept in fields so onProgressChange can reach them.
        updateDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_questions, null);
        Button okBtn = view.findViewById(R.id.sure_btn);
        updateBox = view.findViewById(R.id.update_box);
        downloadBox = view.findViewById(R.id.download_box);
        ImageView closeImg = view.findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        questionProgressBar = view.findViewById(R.id.download_progress);
        questionProgressText = view.findViewById(R.id.text_progress);
        questionProgressPrentText = view.findViewById(R.id.text_progress_prent);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK swaps the prompt for the progress box and then applies the changes on the
                // main thread; updateQuestions posts the progress events while it runs.
                updateBox.setVisibility(View.GONE);
                downloadBox.setVisibility(View.VISIBLE);
                updateQuestions(upgradeModel);
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.setContentView(view);
        WindowManager m = updateDialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = updateDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        p.width = (int) (point.x * 0.75); // 宽度设置为屏幕的0.75
        updateDialog.getWindow().setAttributes(p);
        updateDialog.show();
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(Object value) {
        // Doubles each single quote so the value fits inside a quoted SQL literal, for example
        // it's becomes it''s; null becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    //下载完成操作，更新题库后的操作
    private void updateQuestions(UpgradeModel upgradeModel) {
        // Applies the server changes in list order. Each one first posts a progress event i+1 of
        // size, and the last one, where current equals total, ends the update dialog.
        Cursor cursor = null;
        MySQLiteHelper intance = DbManager.getIntance(context);
        SQLiteDatabase db = intance.getReadableDatabase();
        SharedPreferencesDB sp = SharedPreferencesDB.getInstance(context);
        // Cleared first so the list holds only this run's changes, deleted ones included, each
        // flagged with isUpdate.
        Configuration.updateQuestionList.clear();
        try {
            for (int i = 0; i < upgradeModel.list.size(); i++) {
                EventBus.getDefault().post(new ProgressChangeEvent(upgradeModel.list.size(), i + 1, true));
                UpgradeQuestionModel model = upgradeModel.list.get(i);
                if (model.is_deleted == 1) {
                    // Deleted questions are removed by id; every other change updates the row when
                    // the id exists and inserts it otherwise.
                    db.execSQL("DELETE FROM cxt_question where question_id=" + model.question_id);
                } else {
                    if (model.cover_img == 1) {
                        DownLoadImg.downloadFile(model.image_url);
                    }
                    // One cursor is reused across the loop: the previous one is closed before each
                    // new query, and the finally block closes the last.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = db.rawQuery("select * from cxt_question where question_id=" + model.question_id, null);
                    if (!cursor.moveToNext()) {
                        DbManager.execSQL(db, "insert into cxt_question (question_id,question_type,title,items,image_url,image_type,answer,analysis,skill,difficulty,tags,licence_id,sub_chapter_id,sub_chapter_name,chapter_id,chapter_name,course_id,course_name,sort,province_id,city_id,subject_id,cover_img) values (" +
                                model.question_id + "," + model.question_type + ",'" + escapeSql(model.title) + "','" + escapeSql(new Gson().toJson(model.items)) + "','" + escapeSql(model.image_url) + "'," + model.image_type + ",'" + escapeSql(model.answer) + "','" + escapeSql(model.analysis) + "','" + escapeSql(model.skill) + "'," + model.difficulty + ",'" + escapeSql(model.tags) + "'," +
                                model.licence_id + "," + model.sub_chapter_id + ",'" + escapeSql(model.sub_chapter_name) + "'," + model.chapter_id + ",'" + escapeSql(model.chapter_name) + "'," + model.course_id + ",'" + escapeSql(model.course_name) + "'," + model.sort + "," + model.province_id + "," + model.city_id + "," + model.subject_id+ "," + model.cover_img + ")");
                    } else {
                        // The update sets every inserted column except question_id and subject_id,
                        // so a stored row keeps the subject it was first inserted with. items is
                        // stored as Gson JSON in both statements.
                        DbManager.execSQL(db, "update  cxt_question set question_type=" + model.question_type + ",title='" + escapeSql(model.title) + "',items='" + escapeSql(new Gson().toJson(model.items)) + "',image_url='" + escapeSql(model.image_url) + "',image_type=" + model.image_type + ",answer='" + escapeSql(model.answer) + "',analysis='" + escapeSql(model.analysis) + "',skill='" + escapeSql(model.skill) + "',difficulty=" + model.difficulty + ",tags='" + escapeSql(model.tags) + "',licence_id=" + model.licence_id + ",sub_chapter_id=" + model.sub_chapter_id + ",sub_chapter_name='" + escapeSql(model.sub_chapter_name) + "',chapter_id=" + model.chapter_id + ",chapter_name='" + escapeSql(model.chapter_name) + "',course_id=" + model.course_id + ",course_name='" + escapeSql(model.course_name) + "',sort=" + model.sort + ",province_id=" + model.province_id + ",city_id=" + model.city_id+ ",cover_img=" + model.cover_img + " where question_id=" + model.question_id);
                    }

                }
                QuestionModel questionModel = new QuestionModel();
                questionModel.chapter_id = model.chapter_id;
                questionModel.question_id = model.question_id;
                questionModel.city_id = model.city_id;
                questionModel.province_id = model.province_id;
                questionModel.sort = model.sort;
                questionModel.sub_chapter_name = model.sub_chapter_name;
                questionModel.sub_chapter_id = model.sub_chapter_id;
                questionModel.tags = model.tags;
                questionModel.cover_img = model.cover_img;
                questionModel.analysis = model.analysis;
                questionModel.answer = model.answer;
                questionModel.course_id = model.course_id;
                questionModel.course_name = model.course_name;
                questionModel.difficulty = model.difficulty;
                questionModel.image_type = model.image_type;
                questionModel.image_url = model.image_url;
                questionModel.chapter_name = model.chapter_name;
                questionModel.subject_id = model.subject_id;
                questionModel.skill = model.skill;
                questionModel.question_type = model.question_type;
                questionModel.licence_id = model.licence_id;
                questionModel.title = model.title;
                questionModel.itemList = model.items;
                questionModel.isUpdate=true;
                Configuration.updateQuestionList.add(questionModel);

            }
            // The version is saved only after every change and the reload succeed; an exception
            // skips it, so the next upgrade asks for the same changes again.
            QuestionBankHelper.preLoad(context);

            sp.setTiKuUpdateVersion(sp.getLicenceId(), upgradeModel.version);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
