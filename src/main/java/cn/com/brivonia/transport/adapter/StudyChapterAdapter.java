/*
 * Shows the study chapters as a list labelled 第N章 by 1-based position, marking one selected row
 * and showing a finish icon on chapters whose is_finish is 1. tag holds the selected position, and
 * changeTag moves it and refreshes the list so the old and new selected rows are redrawn. getView
 * sets the background, text color and icon visibility in both branches, so recycled rows carry
 * nothing over.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.study.bean.DivBean;

import java.util.List;

public class StudyChapterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package-visible list of chapters; getView reads only is_finish from each entry.
     */
    List<DivBean> list;

    private int tag;//当前选中的item位置

    public StudyChapterAdapter(Context context, List<DivBean> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the DivBean at that
        // position.
        return position;
    }

    //切换选中的位置并刷新
    public void changeTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.studay_chapter_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The label comes from the position alone, not from the bean; the first row reads 第1章.
        viewHolder.textView.setText("第" + (position + 1) + "章");

        if (tag == position) {
            viewHolder.layout.setBackgroundResource(R.color.white);
            //选中蓝色，未选中黑色
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.exam_blue));
        } else {
            viewHolder.layout.setBackgroundResource(R.color.study_chapter_bg);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.exam_black1));
        }

        /**
         * 如果 is_finish  为1 则显示图标
         *
         */
        int is_finish = list.get(position).is_finish;
        // Only the value 1 shows the icon; 0 or any other value hides it with GONE, so it takes no
        // space in the row.
        if (1 == is_finish) {
            //显示
            viewHolder.image_is_finish.setVisibility(View.VISIBLE);

        } else {
            viewHolder.image_is_finish.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private RelativeLayout layout;
        private TextView textView;
        private ImageView image_is_finish;

        public ViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.text_study_chapter);
            layout = itemView.findViewById(R.id.layout_parent);
            image_is_finish = itemView.findViewById(R.id.image_is_finish);
        }
    }
}
