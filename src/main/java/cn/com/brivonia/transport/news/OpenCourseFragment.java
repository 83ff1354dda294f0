/*
 * Puts a tab bar over a ViewPager with one page, ProFragment, titled from the titles array. It
 * also posts a PlayerStopEnent on EventBus when the fragment is hidden. onCreateView inflates the
 * layout, and initViewPager builds a new page list, adapter and tab link for each view. titles and
 * list match by index: getPageTitle reads titles[position] for the page getItem returns, so a page
 * added to list needs a title at the same index.
 */
package cn.com.brivonia.transport.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.PlayerStopEnent;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenCourseFragment extends Fragment {
    private TabLayout didi_table_layout;
    private ViewPager didi_viewPager;
    private List<Fragment> list;
    private String[] titles = new String[]{"交通安全"};

    public static OpenCourseFragment newInstance() {
        return new OpenCourseFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved entry under this key is removed before super.onCreate reads the state, so
        // whatever it held is not restored.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_didi, container, false);
        didi_viewPager = (ViewPager) view.findViewById(R.id.didi_viewPager);
        didi_table_layout = (TabLayout) view.findViewById(R.id.didi_table_layout);
        initViewPager();
        return view;
    }

    private void initViewPager() {
        list = new ArrayList<>();
        list.add(new ProFragment());

        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        didi_viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive; with only one page it has
        // no effect yet.
        didi_viewPager.setOffscreenPageLimit(2);
        // Linked after setAdapter, so the tabs are built from the adapter's titles right away.
        didi_table_layout.setupWithViewPager(didi_viewPager);
        didi_table_layout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the child FragmentManager and calls
     * getItem only for a position that has no fragment yet.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // 不销毁页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posts only when the fragment changes to hidden; showing it again posts nothing.
        if (hidden) {
            EventBus.getDefault().post(new PlayerStopEnent(true));
        }
    }
}
