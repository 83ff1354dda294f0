/*
 * Shows a list of exam records, one row per record. getView inflates item_grade_list once per row
 * view, caches its TextViews in a GradeHolder stored as the view's tag, and fills them from the
 * RecordBean at that position. A record with an empty score leaves its row blank. Otherwise
 * is_passed picks the pass or fail label and the one color shared by that label, text_fen and
 * grade, and the used time and submit time are filled in when present. The list is held by
 * reference, so getCount and getView read whatever it holds at the moment they are called.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.bean.RecordBean;
import cn.com.brivonia.transport.util.MyTextUtils;

import java.util.List;

public class GradeListAdapter extends BaseAdapter {

    private Context context;
    private List<RecordBean> list;

    /**
     * Keeps the caller's list itself rather than a copy, so rows reflect later changes to it once
     * the list view is refreshed.
     */
    public GradeListAdapter(Context context, List<RecordBean> list) {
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
        // The position doubles as the row id, so ids follow rows only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GradeHolder gradeHolder = null;
        // convertView is null only when the list view has no recycled row to offer; then the
        // layout is inflated once and its holder attached, and later reuses read the holder back
        // from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_grade_list, parent, false);
            gradeHolder = new GradeHolder(convertView);
            convertView.setTag(gradeHolder);

        } else {
            gradeHolder = (GradeHolder) convertView.getTag();
        }

        RecordBean bean = list.get(position);
        // A reused row still shows its last record, so the fields this record may lack are cleared.
        gradeHolder.text_isPass.setText("");
        gradeHolder.grade.setText("");
        gradeHolder.item_text_useTime.setText("");
        gradeHolder.text_pass_time.setText("");

        // The pass decision below rests on is_passed alone, not on comparing the parsed score with
        // pass_score; Float.parseFloat throws on a non-numeric score.
        if (!MyTextUtils.isEmpty(bean.score)) {
            float score = Float.parseFloat(bean.score);
            float pass_score = bean.pass_score;
            String isPass = bean.is_passed;

            // Only the exact string "1" counts as passed; null, empty or any other value takes the
            // fail branch. Both branches set all three colors, so a reused row never keeps the
            // other state's color.
            if (("1").equals(isPass)) {
                gradeHolder.text_isPass.setText("通过");
                gradeHolder.text_isPass.setTextColor(context.getResources().getColor(R.color.text_color_5));

                gradeHolder.text_fen.setTextColor(context.getResources().getColor(R.color.text_color_5));

                gradeHolder.grade.setTextColor(context.getResources().getColor(R.color.text_color_5));
            } else {
                gradeHolder.text_isPass.setText("未通过");
                gradeHolder.text_isPass.setTextColor(context.getResources().getColor(R.color.text_color_6));

                gradeHolder.text_fen.setTextColor(context.getResources().getColor(R.color.text_color_6));

                gradeHolder.grade.setTextColor(context.getResources().getColor(R.color.text_color_6));
            }

            //设置用时--单位为秒，显示为 分:秒
            String user_time = bean.user_time;
            if (!MyTextUtils.isEmpty(user_time)) {
                // Example: user_time "640" gives minute 10 and seconds 40, shown as 10:40; a
                // non-numeric value makes parseInt throw.
                int allSeconds = Integer.parseInt(user_time);
                int minute = allSeconds / 60;
                int seconds = allSeconds % 60;
                gradeHolder.item_text_useTime.setText(minute + ":" + seconds);
            }

            //所得分数
            gradeHolder.grade.setText(bean.score);
            //交卷日期
            String text_pass_time = bean.sub_time;
            if (!MyTextUtils.isEmpty(text_pass_time)) {
                gradeHolder.text_pass_time.setText(text_pass_time);
            }

        }

        return convertView;
    }

    /**
     * Holds the row's TextViews so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class GradeHolder {
        private TextView grade;
        private TextView text_fen;
        private TextView item_text_useTime;
        private TextView text_isPass;
        private TextView text_pass_time;

        public GradeHolder(View itemView) {
            grade = itemView.findViewById(R.id.item_text_grade);

            text_fen = itemView.findViewById(R.id.text_fen);
            item_text_useTime = itemView.findViewById(R.id.item_text_useTime);

            text_isPass = itemView.findViewById(R.id.text_isPass);
            text_pass_time = itemView.findViewById(R.id.text_pass_time);
        }
    }
}
