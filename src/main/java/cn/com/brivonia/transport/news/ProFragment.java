/*
 * Loads a list of subjects from the server and shows it as a selectable list beside a ViewPager
 * that has one page per subject. onCreateView wires the list and starts getCourseFrame. The
 * network callback passes the JSON to jsonToList, which fills kList and then calls initList and
 * initViewPager. The field position is shared by both widgets: a list click sets the pager page
 * and the row highlight to the same index. Row i and page i match only because initViewPager adds
 * exactly one page per subject, in list order.
 */
package cn.com.brivonia.transport.news;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.StudyChapterAdapter;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.study.fragment.ProjectChapterFragment2;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ProFragment extends Fragment implements ViewPager.OnPageChangeListener {
	// 操作数据
	private ArrayList<DivBean> kList;// 科目
	private ArrayList<Fragment> fragments;// viewpager下的内容碎片

	/**
	 * Index of the selected subject, read by both initList and initViewPager; it starts at 0, so
	 * the first subject is highlighted and shown once data arrives.
	 */
	private int position=0;// 所选中的科目项
	private Gson gson;
	private Context context;
	// 视图
	private TextView title_bar_name;// 标题
	private ListView list_chapter;//科目列表
	private ViewPager pager;//科目内内容页面
	private StudyChapterAdapter chapterAdapter;//科目列表适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_pros, container, false);
		// 获得手机屏幕高度、宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept for initList, which runs later from the network callback and builds the adapter
		// with it.
		context = getActivity();
		gson = new Gson();
		// 注册相关组建
		list_chapter = (ListView) view.findViewById(R.id.list_chapter);
		pager = (ViewPager) view.findViewById(R.id.pager);
		//科目列表监听
		list_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Moves the pager to the page at the same index as the clicked row, then stores
				// the index and redraws the highlight.
				pager.setCurrentItem(index);
				position = index;
				initList();// 设置课目选择状态
			}
		});
		// The request runs asynchronously, so the list and pager stay empty until jsonToList
		// handles the response.
		getCourseFrame();
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Removing this saved-state key before super.onCreate keeps saved child fragments from
			// being restored, so the pager holds only the pages built from fresh data.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	// 获取科目数据
	private void getCourseFrame() {
		// Starts from the shared base parameters and adds the fixed values this request sends.
		Map<String, String> map = GetMapParams.getMap();
		map.put("province_id", "0");
		map.put("city_id", "0");
		map.put("jiaxiao_id", "0");
		map.put("licence_id", "34");
		map.put("subject_id", "98");
		map.put("uid", "0");
		MyHttpUtil.post("v2/course/frame", map, new MyCallBack(getActivity()) {
			@Override
			protected void accessNetworkSuccess(String response) {
				// An empty response is dropped: no toast is shown and nothing is built.
				if (!MyTextUtils.isEmpty(response)) {
					jsonToList(response);
				}
			}
		});
	}
	// 解析json并初始化科目列表
	private void jsonToList(String json) {
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList of
		// DivBean rather than of raw maps.
		Type type = new TypeToken<ArrayList<DivBean>>() {
		}.getType();
		kList = gson.fromJson(json, type);
		// A null or empty result only shows a toast, and neither the list nor the pager is built.
		if (kList == null || kList.size() <= 0) {
			ToastUtils.showToast(  "该章节暂无视频");
		} else {
			initList();// 设置课目选择状态,更新listview
			initViewPager(this.kList);// 初始化viewpager
		}
	}
	// 设置课目选择状态,更新listview
	private void initList() {

		// The first call for a list view creates the adapter with the current position. Later calls
		// only move the highlight and scroll the list to it.
		if (chapterAdapter == null || list_chapter.getAdapter() == null) {
			// Built with the current position, so the adapter starts with that row highlighted.
			chapterAdapter = new StudyChapterAdapter(context, kList, position);
			list_chapter.setAdapter(chapterAdapter);
		} else {
			chapterAdapter.changeTag(position);
			list_chapter.setSelection(position);
		}
	}
	// 初始化viewpager
	private void initViewPager(ArrayList<DivBean> kList) {
		// A new list is built on each call, and the adapter below receives this same list.
		fragments = new ArrayList<Fragment>();// viewpager下的内容碎片
		// 给fragments 加数据
		DivBean subject;// 课目也是要展示的项目
		for (int i = 0; i < kList.size(); i++) {
			subject = kList.get(i);
			// Every subject gets a page, an empty one when it has no children, so list row i
			// shows page i.
			// 内容碎片（章节列表来自此处）
			fragments.add(ProjectChapterFragment2.instance(subject.children,-1));
		}
		// 数据的适配器
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		// 页面的内容ViewPager
		pager.setAdapter(adapter);
		// The limit equals the page count, so every page stays alive once created; with 5 subjects
		// the limit is 5.
		pager.setOffscreenPageLimit(fragments.size());// 设置预加载相邻的页数
		pager.setCurrentItem(position);
		// The page-change callbacks below are empty, so swiping does not change position or the
		// list highlight.
		pager.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int index) {
		
	}

	// viewpager适配器
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm,
									  ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		/**
		 * Returning POSITION_NONE makes the ViewPager treat every item as changed when the data
		 * set changes, so pages are recreated instead of reused.
		 */
		public int getItemPosition(  Object object) {
			return POSITION_NONE;
		}
	}
}
