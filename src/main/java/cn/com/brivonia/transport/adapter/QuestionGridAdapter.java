/*
 * Draws the answer-sheet grid of questions: each cell shows its 1-based number and a background
 * chosen from the question's state. getView picks undo_bg when no answer was given, done_bg when
 * the user's answer equals the key and wrong_bg otherwise, then overrides it with current_bg for
 * currentIndex. updateList swaps the list and current index without notifying, so the caller has
 * to call notifyDataSetChanged afterwards for the grid to redraw.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.util.MyTextUtils;

import java.util.List;

public class QuestionGridAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionBean> list;
    /**
     * Index of the question now shown; getView compares it with each position to pick the
     * highlighted cell.
     */
    private int currentIndex;

    public QuestionGridAdapter(Context context, List<QuestionBean> list, int currentIndex) {
        this.context = context;
        this.list = list;
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void updateList(List<QuestionBean> list, int index) {
        this.list = list;
        this.currentIndex = index;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_grid_item, parent, false);
            holder = new ViewHolder();
            holder.question_grid_rl = convertView.findViewById(R.id.question_grid_rl);
            holder.question_grid_num = convertView.findViewById(R.id.question_grid_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Prefixing an empty string turns the int into text; passing the int alone would be taken
        // as a string resource id.
        holder.question_grid_num.setText("" + (position + 1));

        QuestionBean bean = list.get(position);
        String userAnswer = bean.userAnswer;
        String answer = bean.answer;

        if (!MyTextUtils.isEmpty(userAnswer)) {
            // The comparison is exact string equality, so an answer must match the key character
            // for character to count as done.
            if (answer.equals(userAnswer)) {
                holder.question_grid_rl.setBackgroundResource(R.drawable.done_bg);
            } else {
                holder.question_grid_rl.setBackgroundResource(R.drawable.wrong_bg);
            }
        } else {
            holder.question_grid_rl.setBackgroundResource(R.drawable.undo_bg);
        }

        //当前试题使用单独的背景
        if (position == currentIndex)
            holder.question_grid_rl.setBackgroundResource(R.drawable.current_bg);
        return convertView;
    }

    class ViewHolder {
        private TextView question_grid_num;
        private RelativeLayout question_grid_rl;
    }
}
