/*
 * Adapts a list of NewsBean to item_news rows for a ListView. addList either replaces or extends
 * the backing list and then refreshes the view. getView reuses recycled rows and fills every field
 * on each call. Thumbs are loaded with Glide.
 */
package cn.com.brivonia.transport.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.news.bean.NewsBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows: the thumb, title, summary and update time, and a 视频 mark on items with a video.
 */
public class NewsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The constructor keeps the caller's list itself. Appending with a flag other than 0 before
     * any replace therefore adds to that caller's list.
     */
    private List<NewsBean> list;

    public NewsAdapter(Context context, List<NewsBean> list) {
        this.context = context;
        this.list = list;
    }

    /** flag 0 puts the list in place of the rows (first page, refresh); any other adds it below. */
    public void addList(List<NewsBean> list, int flag) {
        if (flag == 0) {
            // A copy is taken, so later appends leave the caller's list untouched.
            this.list = new ArrayList<>(list);
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NewsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so each field below is set again for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        }
        NewsBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.news_item_title)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.news_item_summary)).setText(bean.summary);
        ((TextView) convertView.findViewById(R.id.news_item_time)).setText(bean.update_time);
        // The video mark is shown only when cc_video_id is non-empty.
        convertView.findViewById(R.id.news_item_video).setVisibility(TextUtils.isEmpty(bean.cc_video_id) ? View.GONE : View.VISIBLE);
        ImageView image = convertView.findViewById(R.id.news_item_img);
        if (!TextUtils.isEmpty(bean.thumb)) {
            Glide.with(context).load(bean.thumb).into(image);
        }
        return convertView;
    }
}
