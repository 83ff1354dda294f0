/*
 * Hosts the bottom tab bar and swaps a fragment per tab inside one container. A checked radio
 * button maps to a tab index through TAB_IDS. showTab hides the current fragment and either adds
 * the new one, creating it lazily on first use, or shows the one kept in fragments. The study and
 * question bank tabs (indices 0 and 2) pick their fragment class from the stored licence. A
 * licence change removes those two fragments so they are made again. Other screens switch tabs by
 * posting ChangeFragmentEvent.
 */
package cn.com.brivonia.transport.main;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.drivingknowledge.fragment.DidiFragment;
import cn.com.brivonia.transport.event.ChangeFragmentEvent;
import cn.com.brivonia.transport.event.LicenceChangeEvent;
import cn.com.brivonia.transport.event.VideoShareEvent;
import cn.com.brivonia.transport.exam.fragment.ExamFragment;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.news.OpenCourseFragment;
import cn.com.brivonia.transport.study.fragment.SmallCarStudyFragment;
import cn.com.brivonia.transport.study.fragment.StudyFragment;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.fragment.MineFragment;

import com.evrirel.questionbank.fragment.QuestionBankFragment;
import com.evrirel.questionbank.fragment.QuestionBankFragment1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's home: a bottom tab bar over study, exam, question bank, videos, open course and mine.
 * Each tab's fragment is added once and then shown and hidden; the study and question bank tabs
 * follow the stored licence.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The order of TAB_IDS fixes the tab indices used by newTab, fragments and
     * ChangeFragmentEvent.position.
     */
    private static final int[] TAB_IDS = {R.id.tab_study, R.id.tab_exam, R.id.tab_question,
            R.id.tab_video, R.id.tab_open, R.id.tab_mine};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup main_tabs;
    /**
     * -1 means no tab is shown yet, so showTab has nothing to hide.
     */
    private int current = -1;
    /** The licence the study and question bank tabs were made for. */
    private int tabsLicence;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        main_tabs = findViewById(R.id.main_tabs);
        tabsLicence = UserBean.getLicenceId(this);
    }

    @Override
    protected void setListener() {
        main_tabs.setOnCheckedChangeListener(this);
    }

    @Override
    protected void loadData() {
        // Checking the first button fires onCheckedChanged, which shows the study tab.
        main_tabs.check(TAB_IDS[0]);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return CourseTypeManager.isDefaultView(UserBean.getLicenceId(this)) ? new SmallCarStudyFragment() : new StudyFragment();
            case 1:
                return new ExamFragment();
            case 2:
                return CourseTypeManager.isDefaultView(UserBean.getLicenceId(this)) ? new QuestionBankFragment1() : new QuestionBankFragment();
            case 3:
                return DidiFragment.newInstance();
            case 4:
                return OpenCourseFragment.newInstance();
            default:
                return MineFragment.newInstance();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not in TAB_IDS changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Re-selecting the shown tab is a no-op, so the same fragment is never added twice.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.main_container, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost of the change not being kept in that saved state.
        ft.commitAllowingStateLoss();
        current = index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFragmentEvent(ChangeFragmentEvent event) {
        // check() goes through onCheckedChanged, so the radio button and the shown fragment stay
        // in step.
        main_tabs.check(TAB_IDS[event.position]);
    }

    /** A licence picked elsewhere: once it is stored, the licence's tabs are made anew. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenceChangeEvent(LicenceChangeEvent event) {
        // Nothing is rebuilt when the stored licence has not actually changed.
        if (UserBean.getLicenceId(this) != tabsLicence) {
            tabsLicence = UserBean.getLicenceId(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Only the licence-dependent tabs are dropped. Setting their slots to null makes
            // showTab create them again.
            for (int i : new int[]{0, 2}) {
                if (fragments[i] != null) {
                    ft.remove(fragments[i]);
                    fragments[i] = null;
                }
            }
            ft.commitAllowingStateLoss();
            int shown = current;
            // Resetting current stops showTab from returning early and from hiding a fragment that
            // was just removed. If the shown tab was 0 or 2 it is recreated; otherwise it is shown
            // again.
            current = -1;
            showTab(shown);
        }
    }

    /** Shares a video of the video tab through the system's share sheet. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShareEvent(VideoShareEvent event) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, event.bean.title);
        intent.putExtra(Intent.EXTRA_TEXT, event.bean.title + " " + event.bean.url);
        startActivity(Intent.createChooser(intent, "分享到"));
    }
}
