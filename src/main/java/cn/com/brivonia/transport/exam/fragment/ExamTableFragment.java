/*
 * Shows the exam-practice menu for one subject and turns each tap into a launch of a practice,
 * record, game or mock-exam screen, passing the subject id and mode numbers in a Bundle. onCreate
 * reads the subject id from the arguments and caches the user, licence id and stored preferences,
 * and onCreateView then uses the licence id to choose which of two exercise layouts is visible.
 * Each click rereads the stored login flag: logged-in users go through clickButton, and others go
 * through clickButton1. For some licence ids, clickButton1 sends the mock-exam and self-test
 * entries to a login prompt. Two logged-in paths post to the server through MyHttpUtil before
 * opening ExamBeforeActivity, and the self-test path first shows an explanatory dialog with the
 * fetched paper.
 */
package cn.com.brivonia.transport.exam.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.exam.ExamBeforeActivity;
import cn.com.brivonia.transport.exam.ExamCheckActivity;
import cn.com.brivonia.transport.exam.ExamGameActivity;
import cn.com.brivonia.transport.exam.ExamMainActivity;
import cn.com.brivonia.transport.exam.ExamRecordActivity;
import cn.com.brivonia.transport.exam.QuestionTagListActivity;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.LoginActivity;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyAlertDialog;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.NetUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.google.gson.Gson;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ExamTableFragment extends Fragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the subject id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private Context context;
    private ImageView coach_order, coach_type;
    private LinearLayout linear_order_test;
    private LinearLayout linear_type_test;
    private int netStat;
    /**
     * Refreshed from preferences on every click, so a login or logout made elsewhere takes effect
     * on the next tap.
     */
    private boolean isLogin;
    private LinearLayout linear_game_go, linear_special_test, linear_knowledge_test, linear_collect_list, linear_wrong_list,
            linear_not_do_list, linear_record_list;
    private Button main_exam_moni;
    private UserBean userBean;
    /**
     * subject_id comes from the arguments and stays 0 if none were set; licence_id comes from the
     * stored user and drives layout and branch choices below.
     */
    private int subject_id, licence_id;
    private LinearLayout layout_exe_parent;
    private LinearLayout layout_other_exe;
    private String imei;
    private RelativeLayout relative_go_test_self;
    /**
     * Copied from userBean once in onCreate and sent as user_id in both server requests.
     */
    private String userId;

    /**
     * The subject id goes through the arguments Bundle because the framework restores arguments
     * when it re-creates the fragment, which a constructor parameter would not survive.
     */
    public static ExamTableFragment newInstance(int subjectId) {
        ExamTableFragment fragment = new ExamTableFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getInt(ARG_PARAM1);
        }
        // The host activity is cached here and used for preferences, navigation and dialogs in
        // every later method.
        context = getActivity();
        // User data is read only here, so userBean and userId keep their creation-time values even
        // after a later login; only isLogin is rechecked per click.
        userBean = UserBean.getUserBean(context);
        userId = userBean.user_id;
        licence_id = UserBean.getLicenceId(context);
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exam__table, container, false);
        initView(view);
        setListener();
        // Licence 2 shows layout_exe_parent and hides layout_other_exe; every other licence, for
        // example 7, gets the reverse.
        if (licence_id == 2) {
            layout_exe_parent.setVisibility(View.VISIBLE);
            layout_other_exe.setVisibility(View.GONE);
        } else {
            layout_exe_parent.setVisibility(View.GONE);
            layout_other_exe.setVisibility(View.VISIBLE);
        }
        // This check is separate from the one above, so licence 7 gets both the other-exercise
        // layout and a different mock-exam button background.
        if (licence_id == 7) {
            main_exam_moni.setBackgroundResource(R.drawable.moni_j_coach);
        }
        return view;
    }

    /**
     * Must run before setListener and the visibility code in onCreateView, since both dereference
     * the views assigned here.
     */
    private void initView(View view) {
        linear_game_go = (LinearLayout) view.findViewById(R.id.linear_game_test);
        linear_type_test = (LinearLayout) view.findViewById(R.id.linear_type_test);
        linear_order_test = (LinearLayout) view.findViewById(R.id.linear_order_test);
        linear_special_test = (LinearLayout) view.findViewById(R.id.linear_special_test);
        linear_knowledge_test = (LinearLayout) view.findViewById(R.id.linear_knowledge_test);
        linear_wrong_list = (LinearLayout) view.findViewById(R.id.linear_wrong_test);
        linear_collect_list = (LinearLayout) view.findViewById(R.id.linear_collect_test);
        linear_not_do_list = (LinearLayout) view.findViewById(R.id.linear_not_do_test);
        linear_record_list = (LinearLayout) view.findViewById(R.id.linear_record_test);
        main_exam_moni = (Button) view.findViewById(R.id.main_exam_moni);
        relative_go_test_self = (RelativeLayout) view.findViewById(R.id.relative_come_test_self);

        layout_other_exe = (LinearLayout) view.findViewById(R.id.layout_other_exercise);
        layout_exe_parent = (LinearLayout) view.findViewById(R.id.layout_exercise_parent);
        coach_order = (ImageView) view.findViewById(R.id.coach_order);
        coach_type = (ImageView) view.findViewById(R.id.coach_type);
    }

    /**
     * Every view sends its clicks to this fragment's onClick; the coach images share switch cases
     * with the order and type rows.
     */
    private void setListener() {
        relative_go_test_self.setOnClickListener(this);
        coach_order.setOnClickListener(this);
        coach_type.setOnClickListener(this);
        linear_type_test.setOnClickListener(this);
        linear_order_test.setOnClickListener(this);
        linear_special_test.setOnClickListener(this);
        linear_knowledge_test.setOnClickListener(this);
        linear_wrong_list.setOnClickListener(this);
        linear_collect_list.setOnClickListener(this);
        linear_not_do_list.setOnClickListener(this);
        linear_record_list.setOnClickListener(this);
        main_exam_moni.setOnClickListener(this);
        linear_game_go.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        netStat = NetUtil.getNetWorkState(context);
        if (isLogin) {
            clickButton(v);
        } else {
            clickButton1(v);
        }
    }

    /**
     * Logged-in dispatch. Every Bundle carries subjectId, and each case adds the type, typeId or
     * examType keys that its target activity reads.
     */
    private void clickButton(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("subjectId", subject_id);
        switch (v.getId()) {
            // The coach image and the row fall through to the same case, so both open the same
            // ordered practice with type 0 and typeId 2.
            case R.id.coach_order:
            case R.id.linear_order_test://顺序练习
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.coach_type:
            case R.id.linear_type_test://分类练习
                bundle.putInt("type", 3);
                UIManager.turnToAct(context, ExamCheckActivity.class, bundle);
                break;
            // Knowledge-point and special practice open the same tag list activity and differ only
            // in typeId, 2 versus 1.
            case R.id.linear_knowledge_test://知识点练习
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_special_test://专项练习
                bundle.putInt("typeId", 1);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_wrong_test://题目错误题
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 5);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_collect_test://收藏夹
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 6);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_not_do_test://未做题
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 8);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_record_test://考试记录
                // Licence 16 gets a toast instead of the record screen.
                if (licence_id == 16) {
                    ToastUtils.showToast("敬请期待");
                } else {
                    UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                }
                break;
            case R.id.linear_game_test:
                UIManager.turnToAct(context, ExamGameActivity.class, bundle);
                break;
            case R.id.main_exam_moni://模拟考试
                // A null rule_list counts as exam 0, which opens ExamBeforeActivity directly with
                // examType 1; any non-zero value first posts to isFinish through jCoachFinish,
                // which opens the same screen on success.
                RuleList rule_list = userBean.rule_list;
                int exam = rule_list != null ? rule_list.exam : 0;
                if (exam == 0) {
                    bundle.putInt("examType", 1);
                    UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
                } else {
                    jCoachFinish();
                }
                break;
            case R.id.relative_come_test_self://模考自测
                // Only licence 2 fetches the assessment list; every other licence just gets a
                // toast.
                if (licence_id == 2) {
                    getAssesmentList(subject_id, userId);
                } else {
                    ToastUtils.showToast("敬请期待");
                }
                break;
        }
    }

    /**
     * Guest dispatch. The practice, game and record cases match clickButton; only the mock-exam
     * and self-test cases differ.
     */
    private void clickButton1(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("subjectId", subject_id);
        switch (v.getId()) {
            case R.id.coach_order:
            case R.id.linear_order_test://顺序练习
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.coach_type:
            case R.id.linear_type_test://分类练习
                bundle.putInt("type", 3);
                UIManager.turnToAct(context, ExamCheckActivity.class, bundle);
                break;
            case R.id.linear_knowledge_test://知识点练习
                bundle.putInt("typeId", 2);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_special_test://专项练习
                bundle.putInt("typeId", 1);
                UIManager.turnToAct(context, QuestionTagListActivity.class, bundle);
                break;
            case R.id.linear_game_test:
                UIManager.turnToAct(context, ExamGameActivity.class, bundle);
                break;
            case R.id.linear_wrong_test://题目错误题
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 5);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_collect_test://收藏夹
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 6);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_not_do_test://未做题
                bundle.putInt("type", 0);
                bundle.putInt("typeId", 8);
                UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                break;
            case R.id.linear_record_test://考试记录
                if (licence_id == 16) {
                    ToastUtils.showToast("敬请期待");
                } else {
                    UIManager.turnToAct(context, ExamRecordActivity.class, bundle);
                }
                break;
            case R.id.main_exam_moni://模拟考试
                // Licence 7 guests are sent to the login prompt. Other guests open the mock exam
                // directly, without the rule_list check that logged-in users get.
                if (licence_id == 7) {
                    showToast();
                } else {
                    bundle.putInt("examType", 1);
                    UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
                }
                break;
            case R.id.relative_come_test_self://模考自测
                // For licence 2, the self-test requires a login; other licences get the same toast
                // as on the logged-in path.
                if (licence_id == 2) {
                    showToast();
                } else {
                    ToastUtils.showToast("敬请期待");
                }
                break;
        }
    }

    //    模考自测/模拟考试
    private void showToast() {
        // When there is no network, a toast is shown instead, so the login dialog is offered only
        // when the state is not NETWORK_NONE.
        if (NetUtil.getNetWorkState(context) == NetUtil.NETWORK_NONE) {
            ToastUtils.showToast("网络不好");
        } else {
            hintLoginDialog();
        }
    }

    private void hintLoginDialog() {
        // The first listener closes the dialog and starts LoginActivity, and the second only
        // closes it; both close through the static MyAlertDialog.dismiss.
        MyAlertDialog.creatTwoButtonDialog(context, "登录之后才可以进行自测哦，您是否要先登录？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
            }
        });
    }

    private void intentActivity() {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.EXIT_LOGIN));
        MyAlertDialog.creatLoginDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts subject_id, user_id and user_source. The success callback ignores the response body
     * and opens ExamBeforeActivity with examType 1, the same as the exam == 0 branch. Only success
     * is overridden, so on any other outcome this method opens nothing.
     */
    private void jCoachFinish() {
        Map<String, String> map = GetMapParams.getMap();
        map.put("subject_id", subject_id + "");
        map.put("user_id", userId);
        map.put("user_source", userBean.user_source + "");
        MyHttpUtil.post("v1/course/isFinish", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                Bundle bundle = new Bundle();
                bundle.putInt("subjectId", subject_id);
                bundle.putInt("examType", 1);
                UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
            }
        });
    }

    /**
     * Adds the user's province_id and city_id to the subject and user ids, so the returned paper
     * list depends on the user's location fields.
     */
    private void getAssesmentList(int subjectId, String userId) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("subject_id", subjectId + "");
        map.put("user_id", userId);
        map.put("province_id", userBean.province_id + "");
        map.put("city_id", userBean.city_id + "");
        MyHttpUtil.post("v1/assessment/getList", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The whole response is parsed into one ExamPaperBean; Gson throws
                // JsonSyntaxException if the body is not matching JSON.
                ExamPaperBean bean = new Gson().fromJson(result, ExamPaperBean.class);

                showExamBeforDialog(R.string.dialog_exam_before_hit_2, 2, bean);//模考试自测
            }
        });
    }

    //    考试试卷说明dialog
    private void showExamBeforDialog(int resId, final int type, final ExamPaperBean bean) {
        // The dialog shows the resId text, and only its confirm listener opens ExamBeforeActivity
        // with examType set to type and the parsed paper attached as a Serializable extra; for
        // example, the self-test passes type 2.
        MyAlertDialog.examBeforeDialog(context, resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("subjectId", subject_id);
                bundle.putInt("examType", type);
                bundle.putSerializable("bean", bean);
                UIManager.turnToAct(context, ExamBeforeActivity.class, bundle);
            }
        });
    }

}
