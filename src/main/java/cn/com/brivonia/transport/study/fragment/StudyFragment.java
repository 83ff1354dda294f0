/*
 * Drives the online-learning home screen for the user's licence. It shows the title and background
 * for the licence and fetches the subject list in the background. Users who are logged in with
 * is_pay 2 see a class-progress block, filled by two requests. Other users see a trial-watch
 * button instead. A click made while logged in is first checked against the server session; if the
 * session has ended, a dialog clears the login and posts a logout event. EventBus message 2
 * switches the screen to the guest view, and message 5 refreshes progress for a logged-in user.
 */
package cn.com.brivonia.transport.study.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.bean.ProjectBean;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.LicenceIconManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.StudyMainActivity;
import cn.com.brivonia.transport.ui.ImageCycleView;
import cn.com.brivonia.transport.ui.MyProgressSeekBar;
import cn.com.brivonia.transport.user.LoginActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyFragment extends Fragment implements View.OnClickListener {


    /**
     * Starts empty in onCreateView and is replaced when the subject request succeeds; clickView
     * falls back to CourseTypeManager while it is empty.
     */
    private List<ProjectBean> pBeans;
    private Context mContext;
    private UserBean userBean;
    private TextView title_bar_name;
    private ImageCycleView exam_image;
    private LinearLayout layout_start_study;
    private Button btn_test_watch;
    private LinearLayout btn_start_study;
    private int type_id;
    private View layout_class_progress;
    private MyProgressSeekBar duration_study;
    private TextView text_class_num;
    /**
     * Set in onCreateView, re-read from preferences on each click, and cleared by a logout event.
     */
    private boolean isLogin;
    private TextView text_study_title;
    private ImageView image_study_bg;
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_home, container, false);
        mContext = getActivity();
        // Set before initView, because initView starts the subject request whose callback replaces
        // this list.
        pBeans = new ArrayList<>();
        userBean = UserBean.getUserBean(mContext);
        type_id = UserBean.getLicenceId(mContext);
        userId = userBean.user_id;
        initView(v);
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        // Paid logged-in users get the progress block and two requests for its numbers; all others
        // get only the trial-watch button.
        if (isLogin && userBean.is_pay == 2) {
            layout_class_progress.setVisibility(View.VISIBLE);
            btn_test_watch.setVisibility(View.GONE);
            getClassNum();
            getProgressBar();
        } else {
            layout_class_progress.setVisibility(View.GONE);
            btn_test_watch.setVisibility(View.VISIBLE);
        }
        return v;
    }

    private void initView(View v) {
        title_bar_name = v.findViewById(R.id.title_bar_name);
        exam_image = v.findViewById(R.id.exam_img);
        layout_start_study = v.findViewById(R.id.layout_start_study);
        btn_test_watch = v.findViewById(R.id.btn_test_watch);
        btn_start_study = v.findViewById(R.id.btn_start_study);
        layout_class_progress = v.findViewById(R.id.layout_class_progress);
        text_class_num = v.findViewById(R.id.text_class_num);
        duration_study = v.findViewById(R.id.duration_study);
        text_study_title = v.findViewById(R.id.text_study_title);
        image_study_bg = v.findViewById(R.id.image_study_bg);
        text_study_title.setText(LicenceIconManager.getStudyTitle(type_id));
        image_study_bg.setImageResource(LicenceIconManager.getStudyBg(type_id));
        btn_start_study.setOnClickListener(this);
        btn_test_watch.setOnClickListener(this);
        getCourseList();
        title_bar_name.setText(R.string.online_learning);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.message) {
            case 2:
                isLogin = false;
                UserBean.cleanUserInfo(getActivity());
                layout_class_progress.setVisibility(View.GONE);
                btn_test_watch.setVisibility(View.VISIBLE);
                break;
            // Refreshes class count and progress only while this fragment still counts the user as
            // logged in.
            case 5:
                if (isLogin) {
                    getClassNum();
                    getProgressBar();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click, so a login or logout made elsewhere changes which path the click
        // takes.
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        if (isLogin) {
            checkUserLogin(v);
        } else {
            clickView(v);
        }
    }

    /**
     * Uses the first loaded subject, or CourseTypeManager with argument 1 when none is loaded yet.
     * Start study opens TestCamera2Activity with type 3 and where 1 (it reads subject_id). Trial
     * watch opens StudyMainActivity with the subject name and type 1 (it reads subjectId).
     */
    private void clickView(View v) {
        int subject_id;
        String subject_name;
        if (pBeans.size() > 0) {
            subject_id = pBeans.get(0).getSubject_id();
            subject_name = pBeans.get(0).getSubject_name();
        } else {
            subject_id = CourseTypeManager.getSubjectId(type_id, 1);
            subject_name = CourseTypeManager.getCarString(type_id);
        }
        Bundle bundle = new Bundle();
        // Put for both buttons; start study also carries the same value under subject_id.
        bundle.putInt("subjectId", subject_id);
        switch (v.getId()) {
            case R.id.btn_start_study:
                bundle.putInt("subject_id", subject_id);
                bundle.putInt("type", 3);
                bundle.putInt("where", 1);
                UIManager.turnToAct(mContext, TestCamera2Activity.class, bundle);
                break;
            case R.id.btn_test_watch:
                bundle.putString("text", subject_name);
                bundle.putInt("type", 1);
                UIManager.turnToAct(mContext, StudyMainActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void intentActivity() {
        // Clears the stored login flag first, so later clicks skip the session check until the
        // user logs in again.
        PreferenceUtils.setPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        new SYDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setContent("您的本次登录操作已经超时，请重新登录")
                .setPositiveButton("重新登录", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        // Posting message 2 also reaches this fragment's own subscriber, which
                        // clears the user and shows the guest view.
                        EventBus.getDefault().post(new MessageEvent(2));
                        UIManager.turnToAct(mContext, LoginActivity.class);
                    }
                })
                .setNegativeButton("继续浏览", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new MessageEvent(2));
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void getCourseList() {
        String cityId = "" + userBean.city_id;
        String provinceId = "" + userBean.province_id;
        Map<String, String> map = GetMapParams.getMap();
        map.put("city_id", cityId);
        map.put("province_id", provinceId);
        map.put("licence_id", "" + type_id);
        MyHttpUtil.post("v1/course/subjectList", map,
                new MyCallBack(mContext) {
                    @Override
                    protected void accessNetworkSuccess(String response) {
                        Type type = new TypeToken<ArrayList<ProjectBean>>() {
                        }.getType();
                        // The result is only stored; no view changes until the next click reads
                        // it.
                        pBeans = new Gson().fromJson(response, type);
                    }
                }
        );
    }

    /**
     * Checks the session with terminal "2" and the uid and ssid read from the stored user. Success
     * continues the original click. A non-zero code shows the timeout dialog after the base
     * handling.
     */
    private void checkUserLogin(View v) {
        Map<String, String> map = GetMapParams.getMap();
        // Reads the stored user on each check instead of the field cached in onCreateView.
        map.put("uid", UserBean.getUserBean(mContext).user_id);
        map.put("ssid", UserBean.getUserBean(mContext).ssid);
        map.put("terminal", "2");
        MyHttpUtil.post("v2/auth/status", map, new MyCallBack(mContext) {

            @Override
            protected void accessNetworkSuccess(String response) {
                clickView(v);
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                intentActivity();
            }
        });
    }


    private void getProgressBar() {
        // A fresh copy of the stored user, which shadows the field.
        UserBean userBean = UserBean.getUserBean(mContext);
        Map<String, String> params = GetMapParams.getMap();
        params.put("user_id", userBean.user_id);
        // The subject comes from CourseTypeManager with argument 1, not from the loaded subject
        // list.
        params.put("subject_id", "" + CourseTypeManager.getSubjectId(type_id, 1));
        params.put("licence_id", "" + userBean.licence_id);
        params.put("province_id", "" + userBean.province_id);
        params.put("city_id", "" + userBean.city_id);
        MyHttpUtil.post("v2/course/progressbar", params, new MyCallBack(mContext) {

            @Override
            protected void accessNetworkSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int total = json.getInt("total");
                    int count = json.getInt("count");
                    // With total 40 and count 10 the bar shows a quarter; a count of zero or below
                    // shows an empty bar out of 100.
                    if (count > 0) {
                        duration_study.setMax(total);
                        duration_study.setProgress(count);
                    } else {
                        duration_study.setMax(100);
                        duration_study.setProgress(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getClassNum() {
        UserBean userBean = UserBean.getUserBean(mContext);
        Map<String, String> params = GetMapParams.getMap();
        params.put("user_id", userBean.user_id);
        MyHttpUtil.post("v2/duration", params, new MyCallBack(mContext) {

            @Override
            protected void accessNetworkSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int part1 = json.getInt("part1");
                    // For {"part1":3} the view shows "3"; a missing field leaves the old text.
                    text_class_num.setText(part1 + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
