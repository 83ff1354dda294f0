/*
 * Builds a study page with a tab strip over a pager whose pages come from the subject list that
 * v1/course/subjectList returns for the user's city, province, user id and licence. For each
 * subject it makes a guest page and a logged-in page and keeps them in two parallel lists. The
 * adapter shows the logged-in list only when the login flag is set and is_pay equals 2. EventBus
 * events move the pager: a logout (message 2) clears the user and swaps in the guest list, and a
 * ChangeProjectEvent with isJump selects the second page.
 */
package cn.com.brivonia.transport.study.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.bean.ProjectBean;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.study.bean.ChangeProjectEvent;
import cn.com.brivonia.transport.ui.ImageCycleView;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirel.questionbank.view.MarqueeTextView;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallCarStudyFragment extends Fragment {

    /**
     * Logged-in pages, one QualificationStudyBottomFragment per subject, filled by initViewPager
     * in subject order.
     */
    private List<Fragment> list_login;
    /**
     * Guest pages, one YouKeStudyFragment per subject, in the same order; the adapter switches to
     * this list on logout.
     */
    private List<Fragment> list_youke;

    private Context mContext;
    private ImageCycleView exam_image;
    private MarqueeTextView main_service_text;
    private TabLayout title_tabLayout;
    private ViewPager view_page;
    private UserBean userBean;
    private int type_id;
    private boolean isLogin;
    private String[] titles = {"基础教育", "诚信考核"};
    /**
     * Payment state copied once from the stored user in onCreateView; the value 2 selects the
     * logged-in pages.
     */
    private int isPay;
    private MyAdapter adapter;
    /**
     * Subjects from the last successful list request; they also supply every tab title through
     * getPageTitle.
     */
    private List<ProjectBean> pBeans;
    private Button tab2Button;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Drops the saved child-fragment state under this key before super.onCreate reads the
        // bundle, so the pager builds its child fragments anew.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        list_login = new ArrayList<>();
        list_youke = new ArrayList<>();
        // Paired with the unregister call in onDestroy, so both subscribers stay active for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
                LogUtil.log("收到消息 更新按钮");
                // Moves to the first page before the list swap.
                view_page.setCurrentItem(0);
                if (adapter != null) {
                    // The adapter returns POSITION_NONE for every page and removes tagged
                    // fragments before instantiating them, so this swap rebuilds each page from
                    // the guest list.
                    adapter.upDateList(list_youke);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChangeProjectEvent event) {
        if (event == null) {
            return;
        }
        if (event.isJump) {
            view_page.setCurrentItem(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_study_small_car, container, false);
        // mContext is set inside this call; the licence lookup, preference read and request below
        // all use it.
        userBean = UserBean.getUserBean(mContext = getActivity());
        type_id = UserBean.getLicenceId(mContext);
        isPay = userBean.is_pay;
        // initView must run first because the response handler in getCourseList uses the pager,
        // tabs and button it finds.
        initView(v);
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        getCourseList();
        return v;
    }


    private void getCourseList() {
        // Each id is turned into a string by concatenation, so a city_id of 12 is sent as "12".
        String cityId = "" + userBean.city_id;
        String provinceId = "" + userBean.province_id;
        String userId = "" + userBean.user_id;
        Map<String, String> map = GetMapParams.getMap();
        map.put("city_id", cityId);
        map.put("province_id", provinceId);
        map.put("user_id", userId);
        map.put("licence_id", "" + type_id);
        MyHttpUtil.post("v1/course/subjectList", map,
                new MyCallBack(mContext) {
                    @Override
                    protected void accessNetworkSuccess(String response) {
                        Type type = new TypeToken<ArrayList<ProjectBean>>() {
                        }.getType();
                        pBeans = new Gson().fromJson(response, type);
                        // A null or empty response, or one that comes after the view is gone,
                        // leaves the pager without an adapter or tabs.
                        if (pBeans != null && pBeans.size() > 0 && getView() != null) {
                            initViewPager();
                        }
                    }
                }
        );
    }

    private void initView(View v) {
        main_service_text = v.findViewById(R.id.main_service_text);
        exam_image = v.findViewById(R.id.exam_img);
        title_tabLayout = v.findViewById(R.id.study_title_tabLayout);
        view_page = v.findViewById(R.id.view_pager);
        title_tabLayout.setVisibility(View.VISIBLE);
        tab2Button = v.findViewById(R.id.tab2_button);
    }

    private void initViewPager() {
        for (int i = 0; i < pBeans.size(); i++) {
            ProjectBean projectBean = pBeans.get(i);
            // Guest pages get the 0-based index and logged-in pages the 1-based one, so the second
            // subject gets 1 and 2.
            list_youke.add(YouKeStudyFragment.newInstance(projectBean.getSubject_id(), i, projectBean.getSubject_name()));
            list_login.add(QualificationStudyBottomFragment.newInstance(projectBean.getSubject_id(), i + 1));
            int register_type = userBean.register_type;
            // This runs once per subject, so when register_type is 1 the button ends up showing
            // the last subject's name.
            if (register_type == 1) {
                tab2Button.setVisibility(View.VISIBLE);
                tab2Button.setText(projectBean.getSubject_name());
            } else {
                tab2Button.setVisibility(View.GONE);
            }
        }
        // Both conditions use values read in onCreateView, not the current preference.
        if (isLogin && isPay == 2) {
            adapter = new MyAdapter(getChildFragmentManager(), list_login);
        } else {
            adapter = new MyAdapter(getChildFragmentManager(), list_youke);
        }
        view_page.setAdapter(adapter);
        // A limit of 2 keeps both pages alive when the other tab is selected.
        view_page.setOffscreenPageLimit(2);
        // Tab titles come from getPageTitle, so they follow pBeans whichever list is shown.
        title_tabLayout.setupWithViewPager(view_page);
        title_tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tab2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "暂未收到您的任何记分情况，该课程无法学习", 1000).show();
            }
        });
    }


    class MyAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;
        private FragmentManager manager;

        public MyAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
            manager = fm;
        }

        /**
         * Replaces the page list and notifies the pager; with POSITION_NONE every current page is
         * discarded.
         */
        private void upDateList(List<Fragment> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Removing the fragment under this position's tag first makes super.instantiateItem
            // miss its tag lookup and call getItem, so the page comes from the current list
            // instead of a reattached old fragment.
            removeFragment(container, position);
            return super.instantiateItem(container, position);
        }

        private void removeFragment(ViewGroup container, int position) {
            String fragmentTag = getFragmentTag(container.getId(), position);
            Fragment fragment = manager.findFragmentByTag(fragmentTag);

            if (fragment == null) return;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // Runs the removal at once so that the lookup in super.instantiateItem no longer finds
            // the fragment.
            manager.executePendingTransactions();
        }

        private String getFragmentTag(int containerId, int position) {
            try {
                // Calls FragmentPagerAdapter's private makeFragmentName through reflection to get
                // the same tag that super.instantiateItem uses; the default item id equals the
                // position. Any failure is printed, and an empty tag is returned.
                Method declaredMethod = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", int.class, long.class);
                declaredMethod.setAccessible(true);
                return (String) declaredMethod.invoke(this, containerId, (long) position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";

        }

        @Override
        public int getCount() {
            // The count depends only on register_type: 1 gives a single page, and any other value
            // gives two.
            return (userBean.register_type == 1 ? 1 : 2);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pBeans.get(position).getSubject_name();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as changed, so each notifyDataSetChanged destroys and re-creates
            // all pages.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
