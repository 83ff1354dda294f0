/*
 * Shows one subject's course tree as tabs and pages. loadData posts the user's region, school,
 * licence and the subject to the server. The reply is a list of chapters, each holding sections
 * that each hold videos, and it feeds initViewPager. That step rebuilds the static videos list,
 * which isAlowToPlay reads from anywhere in the app to decide whether a video may play. initViews
 * must have run before the reply arrives, because initViewPager uses the tab and pager views it
 * finds.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.study.fragment.ProjectChapterFragment;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.ToastUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程目录 of a subject (extras subjectId, text): its course tree from v2/course/frame, one page per
 * chapter (ProjectChapterFragment, whose CourseAdapter plays a video by the user's rules).
 */
public class StudyMainActivity extends BaseActivity {
    /**
     * The videos of the subject shown last, in course order, for the watch order.
     */
    private static final List<DivBean> videos = new ArrayList<>();
    private Context context = this;
    private TabLayout tab_chapter;
    private ViewPager pager_chapter;
    private int subject_id;

    /**
     * A video may be played when every video before it is watched.
     */
    public static boolean isAlowToPlay(String video_ccid) {
        // The walk goes in course order and checks for a match before the finish flag, so the
        // first unfinished video is still allowed. Example: with A finished, then B unfinished,
        // then C, B gives true and C gives false on reaching B. A ccid not in the list, or an
        // empty list, gives false.
        for (DivBean video : videos) {
            if (video.video_ccid.equals(video_ccid)) {
                return true;
            }
            if (video.is_finish != 1) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_study_main);
        Bundle extras = getIntent().getExtras();
        // subject_id is sent with the course request in loadData.
        subject_id = extras.getInt("subjectId");
        ((TextView) findViewById(R.id.title_bar_name)).setText(extras.getString("text"));
        tab_chapter = findViewById(R.id.tab_chapter);
        pager_chapter = findViewById(R.id.pager_chapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        UserBean userBean = UserBean.getUserBean(context);
        Map<String, String> params = GetMapParams.getMap();
        params.put("province_id", userBean.province_id + "");
        params.put("city_id", userBean.city_id + "");
        params.put("jiaxiao_id", userBean.jiaxiao_id + "");
        params.put("licence_id", UserBean.getLicenceId(context) + "");
        params.put("subject_id", subject_id + "");
        params.put("uid", userBean.user_id);
        MyHttpUtil.post("v2/course/frame", params, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                ArrayList<DivBean> chapters = new Gson().fromJson(result, new TypeToken<ArrayList<DivBean>>() {
                }.getType());
                // A null result or an empty list only shows the no-video toast and leaves the
                // pager without pages.
                if (chapters == null || chapters.size() == 0) {
                    ToastUtils.showToast("该科目暂无视频");
                } else {
                    initViewPager(chapters);
                }
            }
        });
    }

    private void initViewPager(final ArrayList<DivBean> chapters) {
        // Cleared first because the list is static and shared, so a reload never keeps the
        // previous subject's videos.
        videos.clear();
        final List<Fragment> fragments = new ArrayList<>();
        for (DivBean chapter : chapters) {
            // A chapter with no children still gets a page, with an empty section list, so page
            // positions stay aligned with chapters for getPageTitle.
            ArrayList<DivBean> sections = chapter.children == null ? new ArrayList<DivBean>() : chapter.children;
            for (DivBean section : sections) {
                if (section.children != null) {
                    // Only the third level of the tree holds videos; sections themselves are not
                    // added.
                    videos.addAll(section.children);
                }
            }
            // One page per chapter, in the order of chapters.
            fragments.add(ProjectChapterFragment.instance(sections, 0));
        }
        pager_chapter.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles index chapters directly, which holds because fragments were added one per
                // chapter in the same order.
                return chapters.get(position).course_name;
            }
        });
        // Builds one tab per page from getPageTitle.
        tab_chapter.setupWithViewPager(pager_chapter);
    }
}
