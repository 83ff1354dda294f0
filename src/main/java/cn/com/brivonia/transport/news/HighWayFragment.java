/*
 * Shows one list of course items fetched from v2/course/road. Tapping an item opens either an
 * article screen or a video player. onCreate builds the list and Gson and reads the optional tag
 * argument. onCreateView inflates the layout, and initView wires the list, sends the one request
 * and sets the click handler. The callback parses a JSON array into NewsBean rows in newsList,
 * which refreshList hands to a NewsAdapter. Refresh and load-more only stop the list's indicators
 * and stamp the time; they send no request.
 */
package cn.com.brivonia.transport.news;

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
import cn.com.brivonia.transport.news.bean.NewsBean;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.ui.XListView;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

import com.google.gson.Gson;

import demo.play.MediaPlayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighWayFragment extends Fragment implements XListView.IXListViewListener {

	private ArrayList<NewsBean> newsList;
	private XListView news1_mListView;
	private NewsAdapter mAdapter;
	private Context context;
	/**
	 * Read from the arguments in onCreate; it is 0 when no arguments were given.
	 */
	private int tag;
	private Gson gson;

	/**
	 * The tag goes into the arguments Bundle, so it survives the framework recreating the
	 * fragment, and onCreate reads it back.
	 */
	public static HighWayFragment instance(int tag) {
		HighWayFragment hw = new HighWayFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tag", tag);
		hw.setArguments(bundle);
		return hw;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsList = new ArrayList<>();
		gson = new Gson();
		if (getArguments() != null) {
			tag = getArguments().getInt("tag");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_industry, container, false);
		// The hosting activity serves as the Context for the adapter, the request callback and
		// navigation.
		context = getActivity();

		initView(view);

		return view;
	}

	private void initView(View view) {
		news1_mListView = (XListView) view.findViewById(R.id.news1_mListView);
		news1_mListView.setPullLoadEnable(true);
		news1_mListView.setXListViewListener(this);

		// Each new view sends one request; rows reach the list only when the callback runs.
		loadData();

		news1_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsBean newsBean = (NewsBean) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// An item with no cc_video_id is opened as an article by its content_id. Otherwise
				// a DivBean is built from its video id and title, and the player is opened with
				// type 3.
				if (MyTextUtils.isEmpty(newsBean.cc_video_id)) {
					bundle.putString("content_id", newsBean.content_id);
					UIManager.turnToAct(context, InfoDetailActivity.class, bundle);
				} else {
					DivBean divBean = new DivBean();
					divBean.video_ccid = newsBean.cc_video_id;
					divBean.course_name = newsBean.title;
					bundle.putInt("type", 3);
					bundle.putSerializable("divBean", divBean);
					UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
				}
			}
		});
	}

	private void loadData() {

		String url = "v2/course/road";
		Map<String, String> map = GetMapParams.getMap();

		MyHttpUtil.post(url, map, new MyCallBack(context) {
			protected void accessNetworkSuccess(String response) {
				try {
					// The reply must be a top-level JSON array. Anything else throws here, before
					// clear, so the list is left as it was and the error is only logged.
					JSONArray jsonArray = new JSONArray(response);
					// The fragment keeps newsList when only its view is made again, so it is refilled.
					newsList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						NewsBean newsBean = new NewsBean();
						// getString throws when a key is missing, which ends the loop. Rows parsed
						// before the bad object stay in newsList, but refreshList is not called.
						newsBean.cc_video_id = jsonObject.getString("ccid");
						newsBean.title = jsonObject.getString("name");
						newsBean.thumb = jsonObject.getString("image");
						// The server's "id" is the article's content_id, opened when there is no
						// video.
						newsBean.content_id = jsonObject.getString("id");
						newsList.add(newsBean);
					}
					// Page 0 is passed for the single batch that this endpoint returns.
					refreshList(newsList,0);
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.log("ddddd" + e.toString());
				}
			}
		});
	}

	/**
	 * The first call for a list view creates the adapter over this list. Later calls pass the list
	 * to addList with the given page.
	 */
	private void refreshList(List<NewsBean> newsList, int page) {
		// The adapter is rebuilt when the list view has none. A view made again starts with a
		// fresh XListView without an adapter, even though mAdapter survives.
		if (mAdapter == null || news1_mListView.getAdapter() == null) {
			mAdapter = new NewsAdapter(context, newsList);
			news1_mListView.setAdapter(mAdapter);
		} else {
			mAdapter.addList(newsList, page);
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	private void onLoad() {
		news1_mListView.stopRefresh();
		news1_mListView.stopLoadMore();

		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
		// HH:mm:ss gives a 24-hour time such as 14:05:09.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String date = df.format(Long.valueOf(System.currentTimeMillis()));
		news1_mListView.setRefreshTime(date);
	}
}
