/*
 * Builds the ranking list rows from RankBean entries in list order: the rank shown is the position
 * plus one, followed by name, score with the 分 suffix and time taken. The first three positions
 * get their own time color and rank icon, and all others share the default pair. The avatar is
 * loaded with Glide from the bean's relative path or cleared when empty. updateList replaces the
 * list and calls notifyDataSetChanged, so the rows are rebound right away.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.bean.RankBean;
import cn.com.brivonia.transport.ui.CircleImage;
import cn.com.brivonia.transport.util.MyTextUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Brief Description : 排行列表
 */
public class RankListAdapter extends BaseAdapter {

    private Context context;
    private List<RankBean> list;

    public RankListAdapter(Context context, List<RankBean> list) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {

            // parent is passed so the row gets its layout params, but attachToRoot is false
            // because the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RankBean bean = list.get(position);
        // The expression evaluates left to right, adding the numbers before joining the empty
        // string: position 0 shows "1", not "01".
        viewHolder.text_position.setText(position + 1 + "");

        //姓名
        viewHolder.text_name.setText(bean.getUser_name());

        //分数
        viewHolder.text_grade.setText(bean.getScore() + "分");

        //用时
        String pay_time = bean.getPay_time();
        if (!MyTextUtils.isEmpty(pay_time)) {
            // Example: "75" gives fen 1 and miao 15, shown as 1分15秒; a non-numeric value throws
            // from parseInt. An empty value writes an empty string so a reused row loses the old
            // time.
            int second = Integer.parseInt(pay_time);
            //640=10分40秒  分 秒
            int fen = second / 60;
            int miao = second % 60;
            viewHolder.text_time.setText(fen + "分" + miao + "秒");
        } else {
            viewHolder.text_time.setText("");
        }

        //颜色
        if (position == 0) {
            viewHolder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_7));
            viewHolder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_one);

        } else if (position == 1) {
            viewHolder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_8));
            viewHolder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_two);

        } else if (position == 2) {
            viewHolder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_9));
            viewHolder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_three);

        } else {
            viewHolder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_1));
            viewHolder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_default);

        }

        //头像
        String avatar = bean.getAvatar();
        // An empty avatar skips the load and clears the reused row's image and pending load. Glide
        // loads asynchronously and ties the request to the given context.
        if (!MyTextUtils.isEmpty(avatar)) {
            //avatar是相对路径，需要拼接地址；加版本参数避免缓存
            Glide.with(context)
                    .load("http://avatars.example/" + avatar + "?v=" + 0.025)
                    .into(viewHolder.rank_item_icon);
        } else {
            Glide.with(context).clear(viewHolder.rank_item_icon);
        }
        return convertView;
    }

    /**
     * Holds the new list by reference and refreshes at once, so the caller needs no separate
     * notify call.
     */
    public void updateList(List<RankBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the six child views of item_ranking_list, looked up once when the row is inflated.
     */
    class ViewHolder {
        private ImageView rank_item_img;
        private CircleImage rank_item_icon;
        private TextView text_position;
        private TextView text_grade;
        private TextView text_name;
        private TextView text_time;

        public ViewHolder(View itemView) {
            rank_item_img = itemView.findViewById(R.id.rank_item_img);
            rank_item_icon = itemView.findViewById(R.id.rank_item_icon);
            text_position = itemView.findViewById(R.id.rank_item_text_position);

            text_grade = itemView.findViewById(R.id.rank_item_grade);
            text_name = itemView.findViewById(R.id.rank_item_name);
            text_time = itemView.findViewById(R.id.rank_item_text_time);
        }
    }
}
