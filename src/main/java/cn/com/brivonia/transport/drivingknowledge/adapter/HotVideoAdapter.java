/*
 * Feeds a list of VideoBean items to a list or grid view, one row per item, with the row layout
 * picked by a mode fixed in the constructor. getView inflates a row only when no recycled view is
 * given, caches its child views in a GridHolder kept as the view's tag, then fills in the title
 * and thumbnail; in mode 1 it also shows a formatted click count. changeList swaps the contents in
 * place and redraws, and getLastVideoId reads the id of the final item.
 */
package cn.com.brivonia.transport.drivingknowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.util.GlideUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class HotVideoAdapter extends BaseAdapter{
    private Context context;
    private List<VideoBean> list;
    /**
     * Layouts by value: 0 uses driving_video_item, 2 uses hot_video_item, and every other value, 1
     * included, uses new_video_item.
     */
    private int type;//0、2 及其他值选择不同的条目布局，1 时显示播放次数

    public HotVideoAdapter(Context context, List<VideoBean> list,int type) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
        // reference, so changeList also changes the caller's list.
        this.list = null == list ? new ArrayList<VideoBean>() : list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridHolder holder;

        // The layout is chosen only at inflation; because type never changes, a recycled view
        // always has the layout this adapter uses.
        if (null == convertView) {
            if (type==0){

                convertView = LayoutInflater.from(context).inflate(R.layout.driving_video_item, parent, false);
            }else if (type==2){
                convertView = LayoutInflater.from(context).inflate(R.layout.hot_video_item, parent, false);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.new_video_item, parent, false);
            }

            //大部分情况下ViewHolder都是在继承BaseAdapter的类里面定义的
            holder = new GridHolder(convertView);

            convertView.setTag(holder);//用setTag方法让converView记住该ViewHolder
        } else {
            //当ConvertView的holder持有者记住这个ViewHolder对象之后，下次直接拿出来就行，省去了其中findViewById的过程
            holder = (GridHolder) convertView.getTag();
        }

        VideoBean bean = list.get(position);

        // text_watch_times is looked up only in mode 1 and stays null otherwise, so this guard
        // must match the one in GridHolder; the formatted click count gets the suffix "次".
        if (type==1){
            holder.text_watch_times.setText(MyTextUtils.formatVideoClickTimes(bean.click_num)+"次");
        }

        holder.text_name.setText(bean.title);
        GlideUtil.loadPic2(context,bean.image,holder.image_thumb);

        return convertView;
    }

    class GridHolder {
        private TextView text_watch_times;
        private TextView text_name;
        private ImageView image_thumb;

        public GridHolder(View item) {
            text_name = (TextView) item.findViewById(R.id.text_video_title);
            image_thumb = (ImageView) item.findViewById(R.id.image_video_thumb);
            // Same condition as the guard in getView, which is the only place this field is read.
            if (type==1){
                text_watch_times = (TextView) item.findViewById(R.id.text_video_times);
            }
        }

    }

    /**
     * Gives the video_id of the item at size minus one, for example index 2 when there are 3
     * items; an empty list yields "".
     */
    public String getLastVideoId(){
        if (null!=list&&list.size()>0){
           return list.get(list.size()-1).video_id;
        }

        return "";
    }

    /**
     * Clears and refills the list object held by the adapter rather than replacing it, then tells
     * the view to redraw every row.
     */
    public void changeList(List<VideoBean> list){
        this.list.clear();
        this.list.addAll(list);

        notifyDataSetChanged();
    }
}
