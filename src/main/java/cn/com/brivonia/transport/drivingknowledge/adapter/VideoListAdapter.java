/*
 * Shows at most the first three VideoBean items as rows of video_list_item, each with title,
 * formatted click count, source text and thumbnail. getCount caps the row count, so getView and
 * getItem are never asked for a position above 2. Rows are recycled through a GridHolder stored in
 * each view's tag.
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

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoBean> list;

    public VideoListAdapter(Context context, List<VideoBean> list) {
        this.context = context;
        // The list is stored as given and must not be null, since getCount calls size on it.
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count is capped at three: 5 items give 3 rows and 2 items give 2.
        return list.size()<=3?list.size():3;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, viewGroup, false);
            //大部分情况下ViewHolder都是在继承BaseAdapter的类里面定义的
            holder = new GridHolder(convertView);

            convertView.setTag(holder);//用setTag方法让converView记住该ViewHolder
        } else {
            //当ConvertView的holder持有者记住这个ViewHolder对象之后，下次直接拿出来就行，省去了其中findViewById的过程
            holder = (GridHolder) convertView.getTag();
        }

        VideoBean bean = list.get(position);
        holder.text_name.setText(bean.title);
        String click_num = bean.click_num;
        // The raw click_num string goes through formatVideoClickTimes, and "次" is appended to the
        // result.
        holder.text_intr.setText(MyTextUtils.formatVideoClickTimes(click_num) + "次");
        // The "来源：" line is written only when description is non-empty; otherwise it is cleared.
        if (!MyTextUtils.isEmpty(bean.description)){
            holder.text_source_address.setText("来源："+bean.description);
        } else {
            // The view must be cleared because a recycled row may still show the previous item's
            // source.
            holder.text_source_address.setText("");
        }

        GlideUtil.loadPic2(context, bean.image, holder.image_thumb);

        return convertView;
    }

    class GridHolder {
        private TextView text_name, text_intr,text_source_address;
        private ImageView image_thumb;

        /**
         * text_intr holds the click count, which it reads from the text_video_times view.
         */
        public GridHolder(View item) {
            text_name = (TextView) item.findViewById(R.id.text_video_name);
            text_intr = (TextView) item.findViewById(R.id.text_video_times);
            image_thumb = (ImageView) item.findViewById(R.id.image_video_thumb);
            text_source_address = (TextView) item.findViewById(R.id.text_source_address);
        }
    }
}
