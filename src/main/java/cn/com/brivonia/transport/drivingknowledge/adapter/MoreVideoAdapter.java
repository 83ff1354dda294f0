/*
 * Binds VideoBean items to rows of item_watch_more_list_layout and shows each item's title and
 * thumbnail. A row view is inflated only when the list view gives no recycled one, and its child
 * views are cached in a Holder stored as the view's tag. The adapter never changes the list it
 * holds.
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

import java.util.ArrayList;
import java.util.List;

public class MoreVideoAdapter extends BaseAdapter {
    private Context context;
    private List<VideoBean>list;

    public MoreVideoAdapter(Context context, List<VideoBean> list) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.list = null==list?new ArrayList<VideoBean>():list;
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
        // The row id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_more_list_layout, viewGroup, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            //当ConvertView的holder持有者记住这个ViewHolder对象之后，下次直接拿出来就行，省去了其中findViewById的过程
            holder = (Holder) convertView.getTag();
        }

        // Only the title and the thumbnail are written for each row.
        VideoBean bean = list.get(i);
        holder.text_name.setText(bean.title);
        GlideUtil.loadPic2(context,bean.image,holder.video_image);
        return convertView;
    }

    /**
     * Looks up the child views once for each inflated row, so reused rows skip findViewById.
     */
    class Holder{
        private TextView text_name,text_video_times,text_comment_times;
        private ImageView video_image;
        public Holder(View view) {
            text_name=(TextView)view.findViewById(R.id.text_video_name);
            video_image=(ImageView) view.findViewById(R.id.video_image);
            text_video_times=(TextView)view.findViewById(R.id.text_video_times);
            text_comment_times=(TextView)view.findViewById(R.id.text_comment_times);

        }
    }

}
