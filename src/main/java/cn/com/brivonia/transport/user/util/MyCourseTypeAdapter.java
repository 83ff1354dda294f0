/*
 * Supplies list rows for a course-type picker, each showing an icon, a name and an option marker.
 * The constructor fixes the data, the calling screen (where) and the selected licence id
 * (type_id). getView compares each CourseBean's licnece_id with type_id to pick a neutral,
 * selected or unselected style, and where decides the selected colours. Row views are recycled
 * through a CourseHolder stored as the view tag.
 */
package cn.com.brivonia.transport.user.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.user.bean.CourseBean;

import java.util.List;

public class MyCourseTypeAdapter extends BaseAdapter {
    /**
     * @param context 上下文
     * @param list    数据
     * @param where   调用此适配器的地方
     */
    public MyCourseTypeAdapter(Context context, List<CourseBean> list, int where, int type_id) {
        this.context = context;
        this.list = list;
        this.where = where;
        this.type_id = type_id;
    }

    private Context context;
    private List<CourseBean> list;
    private int where;
    private int type_id;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        // Inflating only when no recycled view is given, and keeping the looked-up children in the
        // tag, avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_type_layout, parent, false);
            holder = new CourseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        CourseBean courseBean = list.get(position);
        // A licnece_id of 0 always gets the plain icon, the unselected option drawable and
        // text_color_14, whatever type_id or where are.
        if (courseBean.licnece_id == 0) {
            holder.image_icon.setBackgroundResource(courseBean.icon);
            holder.image_option.setBackgroundResource(R.drawable.type_driving_option);
            holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_14));
        } else {
            // For example, type_id 2 and a bean with licnece_id 2 show icon_action; any other
            // non-zero id falls to the unselected branch below.
            if (type_id == courseBean.licnece_id) {
                //当前选择
                holder.image_icon.setBackgroundResource(courseBean.icon_action);
                // Only where values 1 to 5 set the option drawable and text colour. For any other
                // value, those two keep whatever a recycled view last showed.
                switch (where) {
                    case 1:
                        holder.image_option.setBackgroundResource(R.drawable.type_driving_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_15));
                        break;
                    case 4:
                        holder.image_option.setBackgroundResource(R.drawable.fullmark_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_19));
                        break;
                    case 3:
                        holder.image_option.setBackgroundResource(R.drawable.qualification_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_17));
                        break;
                    case 2:
                        holder.image_option.setBackgroundResource(R.drawable.continue_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_18));
                        break;
                    case 5:
                        holder.image_option.setBackgroundResource(R.drawable.type_safe_teach_option_active);
                        holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_25));
                        break;
                }
            } else {
                holder.image_option.setBackgroundResource(R.drawable.type_driving_option);
                holder.text_name.setTextColor(context.getResources().getColor(R.color.text_color_16));
                holder.image_icon.setBackgroundResource(courseBean.icon);
            }
        }
        // The name is set on every path after the styling, so a recycled row never keeps an old
        // label.
        holder.text_name.setText(courseBean.text);
        return convertView;
    }

    class CourseHolder {
        public CourseHolder(View v) {
            image_icon = (ImageView) v.findViewById(R.id.image_icon);
            text_name = (TextView) v.findViewById(R.id.text_name);
            image_option = (ImageView) v.findViewById(R.id.image_option);
        }

        private ImageView image_icon;
        private TextView text_name;
        private ImageView image_option;
    }

}
