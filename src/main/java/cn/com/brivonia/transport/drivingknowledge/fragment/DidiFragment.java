/*
 * Hosts four tabbed pages in a ViewPager: SelectedFragment instances for categories 0, 1 and 2,
 * with a WatchFragment in third place. onCreateView inflates the layout and builds the page list,
 * which the inner adapter reads by position, while titles supplies tab labels by the same index,
 * so both must keep the same length and order. When this fragment is hidden it posts a
 * PlayerStopEnent on EventBus so a subscribed page can stop playback.
 */
package cn.com.brivonia.transport.drivingknowledge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class DidiFragment extends Fragment {

    private ViewPager didi_viewPager;
    private TabLayout didi_table_layout;
    /**
     * Pages in tab order; position 3 uses category 2 because the WatchFragment takes position 2.
     */
    private List<Fragment> list;
    //设置tabLayout的标题
    private String[] titles = {"精选", "驾考知识", "看点", "安全警示"};

    public DidiFragment() {
    }

    public static DidiFragment newInstance() {
        return new DidiFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //去除fragment的缓存
        if (savedInstanceState != null) {
            // Removing this key before super.onCreate keeps the saved child fragments from being
            // restored next to the fresh pages built in initViewPager.
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        // Must come after the removal above, since the restore reads the bundle here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_didi, container, false);

        didi_viewPager = (ViewPager) view.findViewById(R.id.didi_viewPager);
        didi_table_layout = (TabLayout) view.findViewById(R.id.didi_table_layout);
        initViewPager();

        return view;
    }

    private void initViewPager() {

        list = new ArrayList<>();
        list.add(SelectedFragment.newInstance(0));
        list.add(SelectedFragment.newInstance(1));
        list.add(WatchFragment.newInstance());
        list.add(SelectedFragment.newInstance(2));

        MyAdapter adapter = new MyAdapter(getChildFragmentManager());//此处使用的是getChildFragmentManager();因为要与Fragment的生命周期同步
        didi_viewPager.setAdapter(adapter);
        //设置预加载
        didi_viewPager.setOffscreenPageLimit(4);

        // Tabs take their labels from getPageTitle, so titles needs an entry for every page in
        // list.
        didi_table_layout.setupWithViewPager(didi_viewPager);
        didi_table_layout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式

    }

    //注意要继承自FragmentPagerAdapter而不是FragmentStatePagerAdapter;
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from list instead of creating a new fragment.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //重写此方法描述标题
            return titles[position];
        }

        /**
         * Leaving this empty skips the superclass detach, so every page fragment stays attached
         * once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //页面不销毁，保留已创建的fragment
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //此处是activity与Fragment布局页面交替时状态及数据处理
        if (hidden) {
            // WatchFragment stops its player on any non-null PlayerStopEnent; it does not read the
            // true argument.
            EventBus.getDefault().post(new PlayerStopEnent(true));
        }
    }
}
