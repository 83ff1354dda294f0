/*
 * Shows one subject's study panel in a paged host: a list of study records, the earned class-hour
 * count, a progress bar, and buttons that start video study or timed question practice. The list,
 * count and bar load once, when the view exists and the tab is visible, and load again on every
 * MessageEvent 5. A start click first checks the session with v2/auth/status. verifiUser then
 * shows any prompts, and clickWitch routes to startVerify for video or to getTimingTotal and
 * srartExam for practice. Results come back through handler (branching on the shared where field)
 * or through VerifyEvent, and practice results reach the question bank through function. clickId,
 * where and uuid are shared state, so each must be set before the step that reads it.
 */
package cn.com.brivonia.transport.study.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.OcrActivity;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.base.LoadingProgressDialog;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.LogListAdapter;
import cn.com.brivonia.transport.study.StudyPlayerActivity;
import cn.com.brivonia.transport.study.bean.ChangeProjectEvent;
import cn.com.brivonia.transport.study.bean.JumpEvent;
import cn.com.brivonia.transport.study.bean.LogBean;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.ui.ListviewInScrollView;
import cn.com.brivonia.transport.ui.MyProgressSeekBar;
import cn.com.brivonia.transport.user.LoginActivity;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.AreaManagerUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.ui.ClassHourActivity;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance exists per subject tab. Each instance registers with EventBus in onCreate and
 * unregisters in onDestroy, so any post from one tab reaches all living tabs, and the handlers
 * filter on isVisibile.
 */
public class QualificationStudyBottomFragment extends Fragment implements View.OnClickListener {
    private LinearLayout ll_start_study, ll_start_exam;
    private ListviewInScrollView list_study_record;
    private TextView text_class_num, tv_eff_hours, tv_pre;
    /**
     * where holds the numeric phase of the current check (1 start, 2 mid-practice, 6 end), which
     * handler and verifyStudy read. clickId is the button that started the flow and stays 0 until
     * a click or jump. has_time is today's timed-practice seconds. middle and start are the rule
     * steps for mid-play and start or end checks.
     */
    private int subject_id, min_duration, where, start, clickId = 0, middle, has_time, time, examming;
    private MyProgressSeekBar duration_study;
    private View tv_noData_hint, layout_list_title;
    private LoadingProgressDialog progressDialog;
    private LinearLayout ll_duration;
    private RuleVerifyUtil ruleVerifyUtil;
    /**
     * type chooses part1 (type 1) or part4 (any other value) in getClassNum. exam_timing_duration
     * is copied from the rules in onCreate.
     */
    private int type, exam_timing_duration;
    /**
     * hasCreate and hasLoadData make the first load run once, from whichever of setUserVisibleHint
     * or onCreateView happens second.
     */
    private boolean isVisibile, hasLoadData, hasCreate;
    private LogListAdapter adapter;
    /**
     * The daily limit is in seconds. It is hours×3600 when period.vtype is 1 (vtime 2 gives 7200);
     * otherwise it takes exam_timing_duration. It stays 0 when the rules or period are null.
     */
    private int toadyCanStudy;
    private int province;
    private int city;
    /**
     * htjc comes from live_detect and gates the camera step in startVerify's case 1. threePhoto
     * comes from max_faces.
     */
    private int htjc, threePhoto;
    /**
     * Callback into the question bank, taking a success flag and a message. It stays null until
     * srartExam's listener runs, and each stage the bank requests replaces it.
     */
    private Function2 function;
    /**
     * Replaced by the server list in getLogList, and shrunk in place by updateUI after a deletion.
     */
    private ArrayList<LogBean> logList;
    private UserBean userBean;
    private Context context;
    /**
     * Id of the current study record. It is set from the start response or from VerifyEvent type
     * 1, and sent with timingAdd, the camera screens and the mid and end checks.
     */
    private String uuid;
    /**
     * Tracks whether the first record returned by v2/daily has an endtime. It is also true when
     * there are no records. With live detection on, startVerify opens the camera only when this is
     * false.
     */
    private boolean LastLogHasSingOut = true;
    LogBean logBean = new LogBean();

    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can read them again
     * after the system recreates the fragment.
     */
    public static QualificationStudyBottomFragment newInstance(int subject_id, int type) {
        QualificationStudyBottomFragment fragment = new QualificationStudyBottomFragment();
        Bundle args = new Bundle();
        args.putInt("subject_id", subject_id);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            // Message 5 is posted when a study or an exam timing ends, and it reloads the log list,
            // class count and progress bar in every registered instance.
            if (messageEvent.message == 5) {
                // These three requests each write to views in their callbacks, so they depend on
                // onCreateView having bound the view fields.
                getLogList();
                getClassNum();
                getProgressBar();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JumpEvent jumpEvent) {
        if (jumpEvent != null) {
            // Only the visible tab reacts, so the tab that posted the jump does not also start
            // verification; it starts the study there.
            if (jumpEvent.isJump && isVisibile == true) {
                // Pretends the study button was pressed, so verifiUser and clickWitch take the
                // video path. This skips onClick's expiry check and the v2/auth/status call.
                clickId = R.id.ll_start_study;
                verifiUser();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceSuccess(VerifyEvent event) {
        if (event != null) {
            if (isVisibile) {
                LogUtil.log("uuid----------->" + uuid);
                // Verification results are shared over the event bus, so they are handled only by
                // the visible fragment and only when the exam button started the flow and the
                // question bank's practice has handed over its callback.
                if (clickId == R.id.ll_start_exam && function != null) {
                    if (event.isSuccess) {
                        // The cases mirror handler's where branches. Type 1 keeps the new record's
                        // uuid and starts timing, 2 passes a mid check, and 6 ends the practice.
                        // Other types are ignored.
                        switch (event.type) {
                            case 1:
                                uuid = event.uuid;
                                function.invoke(true, "答题开始计时");
                                break;
                            case 2:
                                function.invoke(true, "验证通过");
                                break;
                            case 6:
                                function.invoke(true, "答题结束");
                                // This instance receives the post as well, so its own list, count
                                // and bar reload along with the other tabs.
                                EventBus.getDefault().post(new MessageEvent(5));
                                break;
                        }
                    } else {
                        function.invoke(false, "验证失败");
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getInt("subject_id");
            type = getArguments().getInt("type");
        }
        LogUtil.log("onCreate" + type);
        // The host activity is kept as context for requests, preferences and navigation after this
        // point.
        context = getActivity();
        // Rules are read from stored user data once here. Later, verifiUser and several callbacks
        // re-read UserBean so they see newer rules.
        userBean = UserBean.getUserBean(context);
        RuleList rule_list = userBean.rule_list;
        if (rule_list != null) {
            htjc = rule_list.live_detect;
            threePhoto = rule_list.max_faces;
            min_duration = rule_list.min_duration;
            start = rule_list.start;
            if (rule_list.playing != null) {
                middle = rule_list.playing.vtype;
                time = rule_list.playing.vtime;
            }
            if (rule_list.period != null) {
                int vtype = rule_list.period.vtype;
                int duration = rule_list.period.vtime;
                if (vtype == 1) {
                    toadyCanStudy = duration * 60 * 60;
                } else {
                    toadyCanStudy = rule_list.exam_timing_duration;
                }
            }
            exam_timing_duration = rule_list.exam_timing_duration;
        }
        // Built once for start-phase checks with an empty uuid, and its results arrive in handler.
        // Mid and end checks in verifyStudy build their own instance because they need the
        // record's uuid.
        ruleVerifyUtil = new RuleVerifyUtil(context, handler, VerifyWhereUtil.daily, VerifyWhereUtil.start, subject_id, "", null);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log("isVisibleToUser" + type + "/////" + isVisibleToUser);
        if (isVisibleToUser) {
            // This hint can arrive before onCreateView. In that case hasCreate is still false, and
            // onCreateView loads the data instead once it runs.
            if (hasCreate) {
                if (!hasLoadData) {
                    LogUtil.log("type+hasCreate---->" + type);
                    getLogList();
                    getClassNum();
                    getProgressBar();
                    hasLoadData = true;
                    // After this, changing visibility never reloads. Only MessageEvent 5 refreshes
                    // the panel again.
                    hasCreate = false;
                }
            }
            isVisibile = true;
        } else {
            isVisibile = false;
        }
    }

    /**
     * Decodes the resource and scales it to exactly width×height pixels. A target density is set
     * only when the bitmap carries none, so the drawable reports its size for the screen's
     * density.
     */
    public BitmapDrawable getNewDrawable(Activity activity, int id, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
        Bitmap bmpDraw = Bitmap.createScaledBitmap(bitmap, width, height, true);
        BitmapDrawable bmpDrawable = new BitmapDrawable(bmpDraw);
        if (bmpDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            bmpDrawable.setTargetDensity(activity.getResources().getDisplayMetrics());
        }
        return bmpDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qualification_study_bottom, container, false);
        ll_start_study = view.findViewById(R.id.ll_start_study);
        ll_start_exam = view.findViewById(R.id.ll_start_exam);
        list_study_record = view.findViewById(R.id.list_study_record);
        tv_noData_hint = view.findViewById(R.id.tv_noData_hint);
        text_class_num = view.findViewById(R.id.text_class_num);
        duration_study = view.findViewById(R.id.duration_study);
        layout_list_title = view.findViewById(R.id.layout_list_title);
        tv_eff_hours = view.findViewById(R.id.tv_effective_class_hour);
        ll_duration = view.findViewById(R.id.ll_duration);
        tv_pre = view.findViewById(R.id.tv_class_per);
        ll_start_study.setOnClickListener(this);
        ll_start_exam.setOnClickListener(this);
        logList = new ArrayList<>();
        adapter = new LogListAdapter(getActivity(), logList);
        list_study_record.setAdapter(adapter);
        // With no records the list shows tv_noData_hint instead, and updateList(null) relies on
        // this.
        list_study_record.setEmptyView(tv_noData_hint);
        province = userBean.province_id;
        city = userBean.city_id;
        // The duration row is shown only when both the province and the licence allow it.
        // Otherwise it is removed from layout.
        if (AreaManagerUtil.isShowduration(province) && CourseTypeManager.isDefaultView(userBean.licence_id)) {
            ll_duration.setVisibility(View.VISIBLE);
        } else {
            ll_duration.setVisibility(View.GONE);
        }
        list_study_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records with stage -1 always offer deletion. Stage 3 records offer it only in
                // provinces that allow deletion. Taps on other stages do nothing.
                LogBean logBean = (LogBean) parent.getItemAtPosition(position);
                if (logBean.stage == -1) {
                    timeLessDialog(logBean);
                } else if (AreaManagerUtil.isCanDeleteLog(province) && logBean.stage == 3) {
                    timeLessDialog(logBean);
                }
            }
        });
        // Re-reads stored rules. The exam button is shown only when exam_timing is 1, and it is
        // hidden when there are no rules.
        RuleList rule_list=UserBean.getUserBean(context).rule_list;
        if (rule_list != null) {
            examming = rule_list.exam_timing;
            if (examming == 1) {
                ll_start_exam.setVisibility(View.VISIBLE);
            } else {
                ll_start_exam.setVisibility(View.GONE);
            }
        }else{
            ll_start_exam.setVisibility(View.GONE);
        }
        hasCreate = true;
        // If the tab was already visible before its view existed, this is the first chance to
        // load.
        if (isVisibile) {
            if (!hasLoadData) {
                LogUtil.log("type+loadview---->" + type);
                getLogList();
                getClassNum();
                getProgressBar();
                hasLoadData = true;
            }
        }
        // The 200×200-pixel thumb is fixed in pixels, so it is not scaled per screen density.
        BitmapDrawable drawable = getNewDrawable(getActivity(), R.drawable.seek_bar_thumb, 200, 200);
        duration_study.setThumb(drawable);
        return view;
    }

    private void timeLessDialog(LogBean logBean) {
        StringBuffer stringBuffer = new StringBuffer();
        // A failed record shows the server's error_msg as the reason. A completed record instead
        // explains re-watching. In both cases confirmation deletes the record through deleteDaliy.
        if (logBean.stage == -1) {
            stringBuffer.append("原因：");
            stringBuffer.append(logBean.error_msg);
            stringBuffer.append("，您是否要删除，重新学习？");
        } else {
            stringBuffer.append("点击“确定”可以重复观看相应视频，并且再次记录学时，点击“取消”关闭提示框");
        }
        new SYDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setContent(stringBuffer.toString())
                .setPositiveButton("确定", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        deleteDaliy(logBean);
                    }
                })
                .setNegativeButton("取消", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start_study:
                long expire_time = UserBean.getUserBean(context).expire_time;
                long l = System.currentTimeMillis();
                // expire_time is in seconds, so the current milliseconds are divided by 1000. For
                // example, expire 1000 with now 999,500 ms leaves 1 and proceeds; a result of 0 or
                // less blocks. Only the study button checks expiry.
                if (expire_time - l / 1000 <= 0) {
                    Toast.makeText(getActivity(), "培训时间已过期，不能查看视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the asynchronous login check so the later steps know which flow they
                // serve.
                clickId = R.id.ll_start_study;
                checkUserLogin();
                break;
            case R.id.ll_start_exam:
                clickId = R.id.ll_start_exam;
                checkUserLogin();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("是sss", "downloadZIP: sadas");
        // Only a result for request code 1080 with both camera and storage granted retries the
        // login check. Any other code or a refusal shows the permission toast.
        if (requestCode == 1080 &&
                getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkUserLogin();
        } else {
            Toast.makeText(getActivity(), "应用缺少必要的权限下载失败！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_SHORT).show();
        }
    }

    private void startToCameraAct(int type, int where) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("where", where);
        // Passes the current uuid so the camera step is tied to the running record, plus the
        // numeric phase as where.
        bundle.putString("uuid", uuid);
        bundle.putInt("subject_id", subject_id);
        UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed tab no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The spinner is shown before the request, and each outcome dismisses it.
     */
    private void checkUserLogin() {
        showProgressDialog();
        Map<String, String> map = GetMapParams.getMap();
        map.put("uid", userBean.user_id);
        map.put("ssid", userBean.ssid);
        map.put("terminal", "2");
        // A success continues to verifiUser. A non-zero code opens the re-login dialog. A network
        // failure only hides the spinner, so the click does nothing further.
        MyHttpUtil.post("v2/auth/status", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                dismissProgressDialog();
                verifiUser();
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                dismissProgressDialog();
                intentActivity();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 做题计学时 in the question bank's ClassHourActivity, which asks this panel for the check of each
     * stage (1 start, 2 during the practice, 3 sign-out with the practice's milliseconds); function
     * hands the result back to it.
     */
    private void srartExam() {
        // Read from stored user data, and used below for log_duration_limit.
        RuleList rule_list = UserBean.getUserBean(context).rule_list;
        QuestionBankHelper.subjectId = subject_id;
        // The bank calls this once per stage. Each call installs a new function wrapping that
        // stage's verifyListener, so results always go to the listener of the latest request.
        QuestionBankHelper.setClassHourListener((subjectId, second, verifyListener, studyTime) -> {
            // Toasts the message, then forwards the success flag to the bank. It returns null
            // because Function2 requires a return value.
            function = (isSuccess, msg) -> {
                ToastUtils.showToast((String) msg);
                verifyListener.verify((Boolean) isSuccess);
                return null;
            };
            // Stage 1 reuses startVerify with clickId still on the exam button, which selects the
            // exam camera types. Stage 2 sets where to 2 and runs the mid-play rule. Any other
            // stage sets where to 6 and first reports the time, for example 125000 ms as 125
            // seconds.
            if (studyTime == 1) {
                startVerify(userBean);
            } else if (studyTime == 2) {
                where = 2;
                verifyStudy(middle, VerifyWhereUtil.playing);
            } else {
                where = 6;
                timingAdd((int) (second / 1000));
            }
        });
        // has_time fills both today's and the total count. finish is true once it reaches the
        // daily limit: 7200 against 7200 gives true.
        Bundle bundle = new Bundle();
        bundle.putInt("subjectType", subject_id);
        bundle.putInt("classHourToday", has_time);
        bundle.putInt("classHourTotal", has_time);
        bundle.putInt("timeLimit", toadyCanStudy);
        bundle.putInt("log_duration_limit", rule_list.exam_timing_duration);
        bundle.putBoolean("finish", has_time >= toadyCanStudy);
        UIManager.turnToAct(context, ClassHourActivity.class, bundle);
    }

    private void deleteDaliy(LogBean logBean) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userBean.user_id);
        map.put("uuid", logBean.uuid);
        // The record is removed on the server by uuid. The local list is then trimmed without a
        // refetch.
        MyHttpUtil.post("v2/daily/remove", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                ToastUtils.showToast("操作成功");
                updateUI(logBean);
            }
        });
    }

    /**
     * Removes only the first entry whose recnum matches. deletedLog.recnum must not be null,
     * because equals is called on it.
     */
    private void updateUI(LogBean deletedLog) {
        for (int i = 0; i < logList.size(); i++) {
            LogBean logBean = logList.get(i);
            if (deletedLog.recnum.equals(logBean.recnum)) {
                logList.remove(logBean);
                break;
            }
        }
        if (logList.size() > 0) {
            adapter.updateList(logList);
            list_study_record.setFocusable(false);
        } else {
            // Passing null clears the adapter, so the empty-view hint shows, and the header row is
            // hidden.
            adapter.updateList(null);
            layout_list_title.setVisibility(View.GONE);
        }
    }


    private void getLogList() {
        Map map = GetMapParams.getMap();
        map.put("user_id", userBean.user_id);
        map.put("subject_id", subject_id + "");
        MyHttpUtil.post("v2/daily", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                Type listType = new TypeToken<ArrayList<LogBean>>() {
                }.getType();
                Gson gson = new Gson();
                // The response is a JSON array of records, parsed straight into LogBean objects.
                ArrayList<LogBean> list = gson.fromJson(result, listType);
                if (list != null && list.size() > 0) {
                    // The first entry alone decides the sign-out state: an empty endtime means the
                    // record is still open.
                    logBean = list.get(0);
                    if (MyTextUtils.isEmpty(logBean.endtime)) {
                        LastLogHasSingOut = false;
                    } else {
                        LastLogHasSingOut = true;
                    }
                    logList = list;
                    layout_list_title.setVisibility(View.VISIBLE);
                    adapter.updateList(logList);
                    list_study_record.setFocusable(false);
                    initClassHours(logList);
                } else {
                    // With no records there is nothing left open, so the start flow may proceed as
                    // signed out.
                    LastLogHasSingOut = true;
                    tv_eff_hours.setText("0");
                    adapter.updateList(null);
                    layout_list_title.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 计算有效课时
     *
     * @param logList
     */
    private void initClassHours(List<LogBean> logList) {
        // Only stage 3 records count. For example, stages 3 (30), -1 (10) and 3 (20) give 50.
        int duration = 0;
        for (int i = 0; i < logList.size(); i++) {
            LogBean logBean = logList.get(i);
            if (logBean.stage == 3) {
                duration += logBean.duration_new;
            } else if (logBean.stage > -1) {
                int duration_new = logBean.duration_new;
            }
        }
        tv_eff_hours.setText(duration + "");
    }

    private void getClassNum() {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userBean.user_id);
        MyHttpUtil.post("v2/duration", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The raw response is cached under hasStudyTime before parsing, so the cache is
                // written even if parsing fails.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.hasStudyTime, result);
                int part = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The outer instance's type is read explicitly. A missing key throws
                    // JSONException, which is logged, and the text keeps its old value.
                    if (QualificationStudyBottomFragment.this.type == 1) {
                        part = jsonObject.getInt("part1");
                    } else {
                        part = jsonObject.getInt("part4");
                    }
                    text_class_num.setText(part + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void timingAdd(int time) {
        // This local copy shadows the field and is re-read from storage for the user id.
        UserBean userBean = UserBean.getUserBean(context);
        Map map = GetMapParams.getMap();
        map.put("user_id", userBean.user_id);
        map.put("uuid", uuid);
        map.put("duration", time + "");
        MyHttpUtil.post("v2/timing/add", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // Only a successful report adds to has_time. If the request fails, no check
                // follows and function is not invoked from here.
                has_time += time;
                // At the end phase the start rule step drives the sign-out check, and the mid
                // phase uses the playing rule.
                if (where == 6) {
                    verifyStudy(start, VerifyWhereUtil.end);
                } else if (where == 2) {
                    verifyStudy(middle, VerifyWhereUtil.playing);
                }
            }
        });
    }

    /**
     * 获取今天的考试时长
     */
    private void getTimingTotal() {
        UserBean userBean = UserBean.getUserBean(context);
        Map map = GetMapParams.getMap();
        map.put("user_id", userBean.user_id);
        map.put("subject_id", subject_id + "");
        MyHttpUtil.post("v2/timing/total", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                if (!MyTextUtils.isEmpty(result)) {
                    // The server returns minutes, so "30" becomes 1800 seconds. An empty body
                    // leaves has_time unchanged and the practice screen unopened.
                    has_time = Integer.parseInt(result) * 60;
                    srartExam();
                }
            }
        });
    }

    private void showJumpDialog() {
        new SYDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setContent("科目一与科目四全部学完才可送审约考，您已学完科目一，是否继续学习科目四？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        // Every tab receives this, and only the visible one starts the study flow
                        // in its JumpEvent handler.
                        EventBus.getDefault().post(new JumpEvent(true));
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                    }
                })
                .show();
    }

    private void getProgressBar() {
        // Captured from the field before the request, so the callback uses the rules as they were
        // when it was sent.
        RuleList ruleList = userBean.rule_list;
        Map map = GetMapParams.getMap();
        map.put("user_id", userBean.user_id);
        map.put("subject_id", subject_id + "");
        map.put("licence_id", userBean.licence_id + "");
        map.put("province_id", userBean.province_id + "");
        map.put("city_id", userBean.city_id + "");
        MyHttpUtil.post("v2/course/progressbar", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int total = jsonObject.getInt("total");
                    int count = jsonObject.getInt("count");
                    // count 0 shows an empty bar out of 100. 0<count<total shows the fraction,
                    // such as 3 of 10. count≥total shows a full bar with tv_pre. Because this also
                    // runs on each MessageEvent 5, a complete subject that allows jumping posts
                    // ChangeProjectEvent and shows the jump dialog again on every reload.
                    if (count > 0) {
                        if (count >= total) {
                            tv_pre.setVisibility(View.VISIBLE);
                            if (CourseTypeManager.isShowjump(subject_id)) {
                                if (ruleList != null) {
                                    if (ruleList.jump == 1) {
                                        EventBus.getDefault().post(new ChangeProjectEvent(true));//更改科目
                                        LogUtil.log("------subject_id" + subject_id);
                                        showJumpDialog();
                                    }
                                }
                            }
                            duration_study.setMax(total);
                            duration_study.setProgress(total);
                        } else {
                            tv_pre.setVisibility(View.GONE);
                            duration_study.setMax(total);
                            duration_study.setProgress(count);
                        }
                    } else {
                        tv_pre.setVisibility(View.GONE);
                        duration_study.setMax(100);
                        duration_study.setProgress(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void intentActivity() {
        // The login flag is cleared before the dialog, so other screens see a logged-out state
        // whichever button is chosen.
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, false);
        new SYDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setContent("您的本次登录操作已经超时，请重新登录")
                .setPositiveButton("重新登录", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        // Both buttons post MessageEvent 2. Only "重新登录" goes on to the login
                        // screen. Because the dialog is not cancelable, one of the two must be
                        // chosen.
                        EventBus.getDefault().post(new MessageEvent(2));
                        UIManager.turnToAct(context, LoginActivity.class);
                    }
                })
                .setNegativeButton("继续浏览", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        EventBus.getDefault().post(new MessageEvent(2));
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Receives RuleVerifyUtil results. It uses the looper of the thread that constructs the
     * fragment, and only what 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // where 1 is the start phase. The response carries the new record's uuid and the
                // remaining allowance, and the uuid is stored before any screen opens.
                if (where == 1) {
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    StartStudyBean startStudyBean = gson.fromJson(json, StartStudyBean.class);
                    uuid = startStudyBean.uuid;
                    Bundle bundle = new Bundle();
                    int vtype = 0;
                    RuleList rule_list = UserBean.getUserBean(context).rule_list;
                    if (rule_list != null && rule_list.period != null)
                        vtype = rule_list.period.vtype;
                    // The limit is enforced only when a period rule with a non-zero vtype exists.
                    // For example, vtype 1 with remain_duration 0 toasts and opens nothing.
                    if (vtype != 0 && startStudyBean.remain_duration <= 0) {
                        ToastUtils.showToast("今日学时已经达到上限");
                    } else {
                        // The study button opens the player with the start response. Otherwise the
                        // practice is told that timing has begun.
                        if (clickId == R.id.ll_start_study) {
                            bundle.putInt("type", 1);
                            bundle.putSerializable("startBean", startStudyBean);
                            bundle.putInt("subject_id", subject_id);
                            UIManager.turnToAct(context, StudyPlayerActivity.class, bundle);
                        } else {
                            function.invoke(true, "答题开始计时");
                        }
                    }
                } else if (where == 6) {
                    function.invoke(true, "答题结束");
                    EventBus.getDefault().post(new MessageEvent(5));
                } else if (where == 2) {
                    function.invoke(true, "验证通过");
                }
            }
        }
    };

    /**
     * check user status window
     */
    private void verifiUser() {
        // Re-read so startVerify sees the latest stored rules and collection state.
        userBean = UserBean.getUserBean(context);
        // isTodayFirstLogin records today's date as a side effect. Because && stops early, the
        // date is only recorded in provinces where the prompt applies, and the prompt appears at
        // most once per day.
        if (AreaManagerUtil.isShowJXView(province) && isTodayFirstLogin()) {
            hintJiangXiDialog();
        } else {

            // When a minimum is configured and the adapter's duration reaches it, a dialog must be
            // passed first. Otherwise the flow continues directly.
            if (min_duration > 0) {
                if (getDuration() >= min_duration) {
                    hasStudyOne();
                } else {
                    clickWitch();
                }
            } else {
                clickWitch();
            }
        }
    }

    private void clickWitch() {
        // With clickId still 0, neither branch runs and the flow stops.
        if (clickId == R.id.ll_start_study) {
            startVerify(userBean);
        } else if (clickId == R.id.ll_start_exam) {
            getTimingTotal();
        }
    }

    private int getDuration() {
        // Delegates to the adapter, so the value reflects the records it currently holds.
        return adapter.getDuration_new();
    }

    private void hasStudyOne() {
        new SYDialog.Builder(context)
                .setTitle("温馨提示")
                .setContent("按照广东省驾培约考规则，您完成的学时已经满足一个有效学时约考要求，等待初审、复审、终审大概72小时内完成，就可以约考！")
                .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                    // This button only closes the dialog, which ends the flow. "继续学习" continues
                    // it.
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                    }
                })
                .setNegativeButton("继续学习", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        clickWitch();
                    }
                })
                .show();
    }

    private void hintJiangXiDialog() {
        new SYDialog.Builder(context)
                .setTitle("温馨提示")
                .setContent("请确保学员本人学习，请注意保护个人隐私，请按示例网校平台要求进行人脸识别，一旦发现使用照片、视频截图或非法手段等打卡行为的，平台将把相关信息汇报" +
                        "至江西省公路运输管理局，由运管部门进行处理，情节严重的将交由公安部门处理。", "#ffff0000")
                .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        // Repeats verifiUser's minimum-duration branch, because this single-button
                        // dialog is the only way on from the province prompt.
                        if (min_duration > 0) {
                            if (getDuration() >= min_duration) {
                                hasStudyOne();
                            } else {
                                clickWitch();
                            }
                        } else {
                            clickWitch();
                        }
                    }
                })
                .show();
    }

    private boolean isTodayFirstLogin() {
        String time = PreferenceUtils.getPrefString(context, PrefereStringUtil.TodayTime, "");
        // Compares dates in the device's default time zone. A stored value of "" on first use
        // never matches, so the method returns true once and stores today's date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        LogUtil.log(time + "------------" + today);
        if (time.equals(today)) {
            return false;
        } else {
            PreferenceUtils.setPrefString(context, PrefereStringUtil.TodayTime, today);
            return true;
        }
    }

    private void hintCollectPhoto() {
        new SYDialog.Builder(context)
                .setTitle("温馨提示")
                .setContent("您还没有照片采集，是否采集报名照片？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                        Bundle bundle = new Bundle();
                        // Type 5 opens the OCR screen for photo capture rather than a start check.
                        bundle.putInt("type", 5);
                        UIManager.turnToAct(context, OcrActivity.class, bundle);
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog iDialog) {
                        iDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * called from click and from dialog,
     * each call has a clickId
     *
     * @param userBean
     */
    private void startVerify(UserBean userBean) {
        where = 1;
        // where is already 1 when rules are null, so a later handler result is still read as a
        // start result.
        RuleList rule_list = userBean.rule_list;
        if (rule_list == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id", subject_id);
        // The rule's start value picks the method. 1 uses the camera or OCR depending on
        // collection state. 2 and 3 use the shared checker's SMS dialog and question id. 4 uses
        // the camera with another type. Anything else asks newgetDaily with no content. The study
        // button uses types 3 and 4; the exam button uses 6 and 7.
        switch (rule_list.start) {
            case 1:
                if (userBean.is_collection == 1) {
                    if (htjc == 1) {
                        // With live detection on, the camera opens only when the last record is
                        // still open. Otherwise this branch does nothing.
                        if (!LastLogHasSingOut) {            //to whether last time have sigh out
                            if (clickId == R.id.ll_start_exam) {
                                bundle.putInt("type", 6);
                            } else {
                                bundle.putInt("type", 3);
                            }
                            bundle.putInt("where", 1);
                            UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
                        }
                    } else {
                        if (clickId == R.id.ll_start_exam) {
                            bundle.putInt("type", 6);
                        } else {
                            bundle.putInt("type", 3);
                        }
                        bundle.putInt("where", 1);
                        UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
                    }
                } else {
                    // Users without a collected photo are asked to collect one in provinces that
                    // allow it. Elsewhere they go to the OCR screen with the start type.
                    if (AreaManagerUtil.canCollectionPig(userBean.province_id)) {
                        hintCollectPhoto();
                    } else {
                        if (clickId == R.id.ll_start_exam) {
                            bundle.putInt("type", 6);
                        } else {
                            bundle.putInt("type", 3);
                        }
                        bundle.putInt("where", 1);
                        UIManager.turnToAct(context, OcrActivity.class, bundle);
                    }
                }
                break;
            case 2:
                // Uses the checker built in onCreate, whose result reaches handler and is read as
                // where 1.
                ruleVerifyUtil.dialogSendMes();
                break;
            case 3:
                ruleVerifyUtil.getVerifyQuestionId();
                break;
            case 4:
                if (clickId == R.id.ll_start_exam) {
                    bundle.putInt("type", 7);
                } else {
                    bundle.putInt("type", 4);
                }
                bundle.putInt("where", 1);
                UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
                break;
            default:
                ruleVerifyUtil.newgetDaily("", 0, 0);
                break;
        }
    }

    /**
     * step is a rule value (middle or start), and the where parameter is the phase string for
     * RuleVerifyUtil. this.where is the numeric phase passed to the camera screens.
     */
    private void verifyStudy(int step, String where) {
        switch (step) {
            case 1:
                startToCameraAct(6, this.where);
                break;
            case 2:
                // This local shadows the field for the rest of the switch. Cases 3 and default
                // assign the local, so the start checker built in onCreate is left untouched.
                RuleVerifyUtil ruleVerifyUtil;
                ruleVerifyUtil = new RuleVerifyUtil(context, handler, VerifyWhereUtil.daily, where, subject_id, uuid, null);
                ruleVerifyUtil.dialogSendMes();
                break;
            case 3:
                ruleVerifyUtil = new RuleVerifyUtil(context, handler, VerifyWhereUtil.daily, where, subject_id, uuid, null);
                ruleVerifyUtil.getVerifyQuestionId();
                break;
            case 4:
                startToCameraAct(7, this.where);
                break;
            default:
                // With no rule step, only the end phase still reports the record; mid-play passes
                // at once.
                if (this.where == 6) {
                    ruleVerifyUtil = new RuleVerifyUtil(context, handler, VerifyWhereUtil.daily, where, subject_id, uuid, null);
                    ruleVerifyUtil.newgetDaily(null, 0, 0);
                } else {
                    function.invoke(true, "验证通过");
                }
                break;
        }
    }

    /**
     * show the loading window
     */
    public void showProgressDialog() {
        // Any dialog already showing is dismissed and replaced, so at most one spinner is
        // referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        try {
            if (progressDialog == null) {
                progressDialog = LoadingProgressDialog.createDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("加载中");
                try {
                    progressDialog.show();
                } catch (WindowManager.BadTokenException e) {

                    e.printStackTrace();
                }

            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * after a network request, call this method to dismiss progressDialog
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Nulling the reference means the next showProgressDialog builds a fresh dialog.
            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    /**
     * 答题开始验证
     *
     * @param base64
     */
    private void newRecordLimit(String base64) {
        showProgressDialog();
        Map map = GetMapParams.getMap();
        // The request sends the daily type and start step with value "1" and the base64 content to
        // v2/daily/handler.
        map.put("type", VerifyWhereUtil.daily);
        map.put("step", VerifyWhereUtil.start);
        map.put("user_id", userBean.user_id);
        map.put("value", "1");
        map.put("subject_id", subject_id + "");
        map.put("content", base64);
        MyHttpUtil.post("v2/daily/handler", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new Gson();
                // On success this mirrors handler's where-1 branch: it stores the uuid, checks the
                // daily allowance, then opens the player or starts practice timing.
                StartStudyBean startStudyBean = gson.fromJson(result, StartStudyBean.class);
                uuid = startStudyBean.uuid;
                Bundle bundle = new Bundle();
                int vtype = 0;
                RuleList rule_list = UserBean.getUserBean(context).rule_list;
                if (rule_list != null && rule_list.period != null)
                    vtype = rule_list.period.vtype;
                if (vtype != 0 && startStudyBean.remain_duration <= 0) {
                    ToastUtils.showToast("今日学时已经达到上限");
                } else {
                    if (clickId == R.id.ll_start_study) {
                        bundle.putInt("type", 1);
                        bundle.putSerializable("startBean", startStudyBean);
                        bundle.putInt("subject_id", subject_id);
                        UIManager.turnToAct(context, StudyPlayerActivity.class, bundle);
                    } else {
                        function.invoke(true, "答题开始计时");
                    }
                }
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                dismissProgressDialog();
                // A non-zero code or an error both hide the spinner and report a failed face
                // comparison, and the flow stops there.
                ToastUtils.showToast("人脸比对失败");
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                dismissProgressDialog();
                ToastUtils.showToast("人脸比对失败");
            }
        });
    }
}
