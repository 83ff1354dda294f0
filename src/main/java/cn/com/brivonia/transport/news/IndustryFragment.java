/*
 * Shows a paged list of news fetched from v1/content/newsFactory with flag safetyWarning, five
 * items per page. Tapping a row opens the article screen by its content_id. onCreateView resets
 * the list, page and adapter for each new view, and initView wires the XListView and requests the
 * current page. Gson parses each reply into NewsBeanEntry, and its safety_alert rows go to the
 * adapter through addList. The listeners change the page field, while loadData takes the page as a
 * final parameter, so each callback uses the page it was sent for.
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
import cn.com.brivonia.transport.news.bean.NewsBeanEntry;
import cn.com.brivonia.transport.ui.XListView;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndustryFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * One-based number of the page last requested.
     */
    private int page = 1;
    private List<NewsBean> newsList;
    private XListView news1_mListView;
    private NewsAdapter mAdapter;
    private Context context;
    private Gson gson;

    public static IndustryFragment instance() {
        return new IndustryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_industry, container, false);
        context = getActivity();
        newsList = new ArrayList<>();
        // A view made again for the kept fragment starts from the first page, as its list does.
        page = 1;
        // The adapter starts empty over this list. The callback later points newsList at the
        // parsed rows, so rows reach the adapter only through addList.
        mAdapter = new NewsAdapter(context, newsList);

        initView(view);

        return view;
    }

    private void initView(View view) {
        news1_mListView = (XListView) view.findViewById(R.id.news1_mListView);
        news1_mListView.setPullLoadEnable(true);
        news1_mListView.setXListViewListener(this);
        loadData(page);

        news1_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsBean newsBean = (NewsBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("content_id", newsBean.content_id);
                UIManager.turnToAct(context, InfoDetailActivity.class, bundle);
            }
        });

        news1_mListView.setAdapter(mAdapter);
    }

    private void loadData(final int page) {
        String url = "v1/content/newsFactory";
        Map<String, String> map = GetMapParams.getMap();
        map.put("flag", "safetyWarning");
        map.put("size", "5");
        // Numbers are sent as strings; a load-more from page 1 sends page=2 with size=5.
        map.put("page", page + "");

        MyHttpUtil.post(url, map, new MyCallBack(context) {
            protected void accessNetworkSuccess(String response) {
                // Gson returns null for an empty reply, which the null check below covers.
                NewsBeanEntry entry = gson.fromJson(response, NewsBeanEntry.class);
                if (entry != null) {
                    // Each response replaces newsList instead of adding to it. Page 1 replaces the
                    // adapter's rows (flag 0) and later pages add to them. If safety_alert is
                    // missing or empty, nothing is added.
                    newsList = entry.safety_alert;
                    if (newsList != null && newsList.size() > 0)
                        mAdapter.addList(newsList, page - 1);
                }
            }
        });
    }

    // 刷新
    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
        // onLoad runs right after the request is sent, so the indicators stop before the data
        // arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Pre-increment moves page forward before the request, for example from 1 to 2, so the
        // callback adds the rows after the existing ones.
        loadData(++page);
        onLoad();
    }

    private void onLoad() {
        news1_mListView.stopRefresh();
        news1_mListView.stopLoadMore();

        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String date = df.format(Long.valueOf(System.currentTimeMillis()));
        news1_mListView.setRefreshTime(date);
    }
}
