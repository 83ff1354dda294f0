/*
 * Lists question tags, one row per QuestionTagBean, showing the tag name next to its 1-based
 * position. Rows are inflated from item_wrong_list once, and their three TextViews are cached in a
 * Holder set as the view's tag. The position number's background and the text_title_num color are
 * the same for every row, so nothing in a row's look depends on the bean.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.exam.bean.QuestionTagBean;

import java.util.List;

public class WrongListAdapter extends BaseAdapter {


    private Context context;
    private List<QuestionTagBean> list;

    public WrongListAdapter(Context context, List<QuestionTagBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder viewHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_list, parent, false);
            viewHolder = new Holder(convertView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (Holder) convertView.getTag();
        }

        QuestionTagBean bean = list.get(position);
        viewHolder.text_title_name.setText(bean.tag_name);
        // The number goes into text_item_color, which the holder binds to R.id.text_item_name;
        // position 0 shows "1".
        viewHolder.text_item_color.setText(position + 1 + "");
        // Only the color of text_title_num is set here; its text is left as it is.
        viewHolder.text_title_num.setTextColor(context.getResources().getColor(R.color.text_color_9));
        viewHolder.text_item_color.setBackgroundResource(R.drawable.item_blue2_shape);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {

        private TextView text_item_color;
        private TextView text_title_name;
        private TextView text_title_num;

        public Holder(View view) {
            text_item_color = view.findViewById(R.id.text_item_name);
            text_title_name = view.findViewById(R.id.text_title_name);
            text_title_num = view.findViewById(R.id.text_title_num);
        }
    }
}
