/*
 * Shows one category's items in a pull-to-refresh list, fetched ten at a time from the codeZone
 * endpoint. The category comes from the arguments set by instance. onCreateView loads the first
 * page, pull-to-refresh reloads from sort "0", and load-more sends the sort value of the last item
 * received as a cursor. Each response goes through refreshList into one adapter. Tapping an item
 * opens a detail screen by content_id, or a player when the item has a video id.
 */
package cn.com.brivonia.transport.ewm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.news.InfoDetailActivity;
import cn.com.brivonia.transport.news.NewsAdapter;
import cn.com.brivonia.transport.news.bean.NewsBean;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.ui.XListView;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import demo.play.MediaPlayActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EWMFragment extends Fragment implements XListView.IXListViewListener{


	private XListView news1_mListView;
	private NewsAdapter mAdapter;
	private Context context;
	/**
	 * Holds only the most recent page parsed, not the whole list shown; load-more takes its cursor
	 * from this page's last item.
	 */
	private ArrayList<NewsBean> newsList;
	/**
	 * 分类ID
	 */
	private int tag;
	private Gson gson;

	/**
	 * 创建指定分类的实例
	 * @return
     */
	public static EWMFragment instance(int category_id) {
		EWMFragment fragment = new EWMFragment();
		Bundle bundle = new Bundle();
		// onCreate reads this key back, so a fragment created without these arguments keeps tag 0.
		bundle.putInt("tag", category_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsList = new ArrayList<>();
		gson = new Gson();
		Bundle args = getArguments();
		if(getArguments() != null) {
			tag = args.getInt("tag");
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_industry, container, false);
		// context must be set before initView, since the first request, its callback and the item
		// clicks all use it.
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		news1_mListView = (XListView) view.findViewById(R.id.news1_mListView);
		news1_mListView.setPullLoadEnable(true);
		news1_mListView.setXListViewListener(this);
		// Type 0 marks a load from the start, and sort "0" is the value used whenever loading from
		// the start.
		loadData(tag,0,"0");
		news1_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				NewsBean newsBean = (NewsBean) adapterView.getItemAtPosition(i);
				Bundle bundle = new Bundle();
				// Items without a video id open as text by content_id; the others open the player
				// with type 3 and a DivBean built from the video id and title.
				if(MyTextUtils.isEmpty(newsBean.cc_video_id)){
					bundle.putString("content_id", newsBean.content_id);
					UIManager.turnToAct(context, InfoDetailActivity.class,bundle);
				}else {
					DivBean bean = new DivBean();
					bean.video_ccid = newsBean.cc_video_id;
					bean.course_name = newsBean.title;
					bundle.putInt("type", 3);
					bundle.putSerializable("divBean", bean);
					UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
				}
			}
		});
	}

	private void loadData(int category_id, final int type, final String sort) {
		Map<String, String> map = GetMapParams.getMap();
		// Each request carries the page size, the category and the sort cursor.
		map.put("size", "10");
		map.put("category_id", ""+category_id);
		map.put("sort", ""+sort);
		MyHttpUtil.post("v1/Content/codeZone", map, new MyCallBack(context) {
			@Override
			protected void accessNetworkSuccess(String info) {
				Type model = new TypeToken<ArrayList<NewsBean>>() {}.getType();
				// An empty body shows the toast and leaves the list as it is. A body of [] is not
				// empty, so it parses to an empty list, and after that load-more sends nothing.
				if(!MyTextUtils.isEmpty(info)) {
					newsList = gson.fromJson(info, model);
					refreshList(newsList,type);
				}else {
					Toast.makeText(context, "暂无更多内容", Toast.LENGTH_SHORT).show();
				}
				// Only load-more (type 1) stops the indicators when the request ends; the two
				// error paths below do the same, so a failed load-more still stops its footer.
				if (type == 1) onLoad();
			}

			@Override
			public void codeIsNotZero(int code) {
				super.codeIsNotZero(code);
				if (type == 1) onLoad();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				if (type == 1) onLoad();
			}
		});
	}

	private void refreshList(List<NewsBean> newsList,int flag) {
		// The first successful response for a list view builds the adapter; later responses pass
		// the type flag to addList.
		if(mAdapter == null || news1_mListView.getAdapter() == null) {
			mAdapter = new NewsAdapter(context, newsList);
			news1_mListView.setAdapter(mAdapter);
		}else {
			mAdapter.addList(newsList,flag);
		}
	}

	/**
	 * xlistview的刷新
	 */
	@Override
	public void onRefresh() {
		loadData(tag, 0,"0");
		// Type 0 responses do not call onLoad, so the refresh indicator is stopped here at once
		// rather than when the data arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Before any data has loaded, no request is sent, and the indicators are stopped at once.
		// Otherwise they stop when the response arrives, so that no second load-more goes out
		// with the same cursor meanwhile.
		if(newsList.size() > 0) {
			// The cursor is the sort value of the last item in the latest page.
			loadData(tag, 1,""+newsList.get(newsList.size()-1).sort);
		} else {
			onLoad();
		}
	}

	private void onLoad() {
		news1_mListView.stopRefresh();
		news1_mListView.stopLoadMore();
		// Stamps the refresh time as 24-hour hours:minutes:seconds.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time = format.format(System.currentTimeMillis());
		news1_mListView.setRefreshTime(time);
	}
}
