/*
 * Reads subject id, index and name from the arguments that newInstance stores, then shows the
 * title and background for the stored licence. The login flag is read once when the view is
 * created, and it decides which way the single button goes. A guest goes to StudyMainActivity with
 * this subject. A logged-in user triggers v2/user/activate; on success the stored user is marked
 * paid, MainActivity starts with isFromLogin false, and all tracked activities are finished.
 */
package cn.com.brivonia.transport.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.manager.LicenceIconManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.StudyMainActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import java.util.Map;

/**
 * Guest study page for one subject. The button opens StudyMainActivity with this page's subject,
 * or for a logged-in user, not activated yet, activates the bought course.
 */
public class YouKeStudyFragment extends Fragment implements View.OnClickListener {


    private int subject_id;
    private boolean isLogin;
    private int type;
    private String name;
    private Button ll_watch_course;
    private TextView text_study_title;
    private ImageView image_study_bg;


    public YouKeStudyFragment() {
        // Required empty public constructor
    }

    /**
     * SmallCarStudyFragment passes the page's 0-based index as type.
     */
    public static YouKeStudyFragment newInstance(int subject_id, int type, String name) {
        YouKeStudyFragment fragment = new YouKeStudyFragment();
        Bundle args = new Bundle();
        args.putInt("subject_id", subject_id);
        args.putInt("type", type);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getInt("subject_id");
            type = getArguments().getInt("type");
            name = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_youke_study, container, false);
        ll_watch_course = v.findViewById(R.id.ll_watch_course);
        text_study_title = v.findViewById(R.id.text_study_title);
        image_study_bg = v.findViewById(R.id.image_study_bg);
        // Read only here, so a login after the view is created does not change the click path
        // until the view is rebuilt.
        isLogin = PreferenceUtils.getPrefBoolean(getActivity(), PrefereStringUtil.isLogin, false);
        int licenceId = UserBean.getLicenceId(getActivity());
        image_study_bg.setImageResource(LicenceIconManager.getStudyBg(licenceId));
        text_study_title.setText(LicenceIconManager.getStudyTitle(licenceId));
        ll_watch_course.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_watch_course:
                // A logged-in user on this page is not activated yet: the purchase is activated.
                if (isLogin) {
                    userActivate(UserBean.getUserBean(getActivity()).user_id);
                } else {
                    intentWhere(subject_id, name);
                }
                break;
            default:
                break;
        }
    }

    private void intentWhere(int subject_id, String text) {
        Bundle bundle = new Bundle();
        // The subject id and name are the ones this page was created with, not values from the
        // stored user.
        bundle.putInt("subjectId", subject_id);
        bundle.putString("text", text);
        UIManager.turnToAct(getActivity(), StudyMainActivity.class, bundle);
    }

    private void userActivate(String user_id) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", user_id);
        MyHttpUtil.post("v2/user/activate", map,
                new MyCallBack(getActivity()) {
                    @Override
                    protected void accessNetworkSuccess(String response) {
                        // The paid state is stored before the new screen opens, so pages that
                        // check is_pay == 2 show the paid view.
                        changeUserInfo();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromLogin", false);
                        UIManager.turnToAct(getActivity(), MainActivity.class, bundle);
                        AppManager.getAppManager().finishAllActivity();
                    }
                }
        );
    }

    private void changeUserInfo() {
        UserBean userBean = UserBean.getUserBean(getActivity());
        // 2 is the is_pay value that the study pages treat as paid.
        userBean.is_pay = 2;
        UserBean.updateUserBean(getActivity(), userBean);
    }
}
