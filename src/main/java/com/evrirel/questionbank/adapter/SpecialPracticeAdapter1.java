/*
 * Binds tag entries to grid cells that show only the tag name, and on click loads that tag's
 * questions for the adapter's subject into the static Configuration.questionList before starting
 * AnswerActivity. Each cell's question count is worked out when it is bound, by running its query
 * against a readable database from DbManager. The click reuses the same query text. Unlike
 * SpecialPracticeAdapter, it has no special case for tagId -1 and displays no count.
 */
package com.evrirel.questionbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.SpecialPracticeActivity;

import java.util.ArrayList;
import java.util.List;

public class SpecialPracticeAdapter1 extends BaseAdapter  {


    /**
     * Starts empty, so getCount returns 0 until setList runs. setList stores the reference without
     * notifying, so the caller must call notifyDataSetChanged.
     */
    private List<SpecialPracticeActivity.SpecialPracticeModel> list = new ArrayList<>();
    private Context mContext;

    public void setList(List<SpecialPracticeActivity.SpecialPracticeModel> list) {
        this.list = list;
    }

    /**
     * Checked with isOpen before each query and fetched again from the shared helper if closed.
     */
    private SQLiteDatabase db;
    private int subjectType;

    public SpecialPracticeAdapter1(Context context, int subjectType) {
        this.mContext = context;
        db = DbManager.getIntance(context).getReadableDatabase();
        this.subjectType = subjectType;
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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        TopicSelectionHolder holder;
        // Recycled cells reuse the holder stored in the view tag, so the title view is looked up
        // only on first inflation.
        if (convertView == null) {
            holder = new TopicSelectionHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_special_practice_gridview_item1, null);
            convertView.setTag(holder);
            initViews(holder, convertView);
        } else {
            holder = (TopicSelectionHolder) convertView.getTag();
        }
        holder.titleText.setText(list.get(position).tagName);
        final String sql;
        // A non-empty chapterModelList adds the getConditio text as an extra " and " clause;
        // otherwise only tag and subject filter.
        if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
            sql = "select * from cxt_question where tags=" + list.get(position).tagId + " and subject_id=" + subjectType + " and " +
                    QuestionBankHelper.getConditio();
        } else {
            sql = "select * from cxt_question where tags=" + list.get(position).tagId + " and subject_id=" + subjectType;

        }
        if (!db.isOpen()) {
            db = DbManager.getIntance(mContext).getReadableDatabase();
        }
        // The count is not displayed; it is captured at bind time only to decide whether a click
        // opens questions.
        Cursor countCursor = db.rawQuery(sql, null);
        final int num = countCursor.getCount();
        countCursor.close();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero count shows a short toast and starts nothing.
                if (num == 0) {
                    Toast.makeText(mContext, "该类型没有题", Toast.LENGTH_SHORT).show();
                } else {
                    if (QuestionBankHelper.buriedPointListener != null) {
                        // The position is offset by 500, so the cell at position 2 reports 503 to
                        // the listener.
                        QuestionBankHelper.buriedPointListener.onClick(SharedPreferencesDB.getInstance(mContext).getLicenceId(), subjectType, position + 1 + 500, list.get(position).tagName);

                    }
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(mContext).getReadableDatabase();
                    }
                    Cursor cursor;
                    cursor = db.rawQuery(sql, null);

                    // AnswerActivity reads the questions from this static field, so it is set
                    // before the activity starts.
                    Configuration.questionList = DbManager.getData(mContext, cursor);
                    cursor.close();
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("type", list.get(position).tagId);
                    intent.putExtra("subjectType", subjectType);
                    // Required because mContext may be a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private void initViews(TopicSelectionHolder holder, View convertView) {
        // Only the title view is bound; the holder has no other fields.
        holder.titleText = convertView.findViewById(R.id.title_text);

    }

    public class TopicSelectionHolder {
        public TextView titleText;
    }

}
