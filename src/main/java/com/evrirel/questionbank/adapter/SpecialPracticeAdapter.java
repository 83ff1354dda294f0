/*
 * Binds a list of tag entries to grid cells, showing each cell's 1-based position, its tag name
 * and how many questions of the adapter's subject match it. The count comes from running the
 * cell's query on a readable database from DbManager when the cell is bound. A click runs that
 * same query again, stores the rows in the static Configuration.questionList and starts
 * AnswerActivity. QuestionBankHelper's static chapter list and listener are read at bind and click
 * time.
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

public class SpecialPracticeAdapter extends BaseAdapter {


    /**
     * Starts empty, so getCount returns 0 until setList supplies entries.
     */
    private List<SpecialPracticeActivity.SpecialPracticeModel> list = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the caller's list reference and does not notify, so the caller must call
     * notifyDataSetChanged for the grid to redraw.
     */
    public void setList(List<SpecialPracticeActivity.SpecialPracticeModel> list) {
        this.list = list;
    }

    /**
     * Readable handle from the shared helper; it is checked with isOpen before every query and
     * fetched again if it was closed.
     */
    private SQLiteDatabase db;
    private int subjectType;

    public SpecialPracticeAdapter(Context context, int subjectType) {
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
        // Recycled cells keep their holder in the view tag, so the child views are looked up only
        // when a cell is first inflated.
        if (convertView == null) {
            holder = new TopicSelectionHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_special_practice_gridview_item, null);
            convertView.setTag(holder);
            initViews(holder, convertView);
        } else {
            holder = (TopicSelectionHolder) convertView.getTag();
        }
        // Shown position is 1-based: position 0 displays "1".
        holder.positionText.setText((position + 1) + "");
        holder.titleText.setText(list.get(position).tagName);
        final String sql;
        // tagId -1 selects every question after id 2697 of this subject
        if (list.get(position).tagId == -1) {
            sql = "select * from cxt_question where question_id>2697 and subject_id=" + subjectType;
        } else {
            // When QuestionBankHelper.chapterModelList has entries, the text from getConditio is
            // appended after " and " to narrow the query; otherwise only tag and subject filter
            // it.
            if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
                sql = "select * from cxt_question where tags=" + list.get(position).tagId + " and subject_id=" + subjectType + " and " +
                        QuestionBankHelper.getConditio();
            } else {
                sql = "select * from cxt_question where tags=" + list.get(position).tagId + " and subject_id=" + subjectType;

            }
        }
        if (!db.isOpen()) {
            db = DbManager.getIntance(mContext).getReadableDatabase();
        }
        // The count is the row count of the full select. It is fixed when the cell is bound, and
        // the click handler uses this captured value.
        Cursor countCursor = db.rawQuery(sql, null);
        final int num = countCursor.getCount();
        countCursor.close();
        holder.numText.setText(num + "");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero count shows a short toast and starts nothing.
                if (num == 0) {
                    Toast.makeText(mContext, "该类型没有题", Toast.LENGTH_SHORT).show();
                } else {
                    if (QuestionBankHelper.buriedPointListener != null) {
                        // The listener gets the position offset by 200, so the first cell reports
                        // 201.
                        QuestionBankHelper.buriedPointListener.onClick(SharedPreferencesDB.getInstance(mContext).getLicenceId(), subjectType, position + 1 + 200, list.get(position).tagName);

                    }
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(mContext).getReadableDatabase();
                    }
                    Cursor cursor;
                    cursor = db.rawQuery(sql, null);

                    // AnswerActivity receives the questions through this static field, so it must
                    // be set before startActivity.
                    Configuration.questionList = DbManager.getData(mContext, cursor);
                    cursor.close();
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    // Passes the tagId as "type", including -1 for the question-id range query.
                    intent.putExtra("type", list.get(position).tagId);
                    intent.putExtra("subjectType", subjectType);
                    // Starting an activity from a context that is not an Activity requires this
                    // flag, and mContext is only typed as Context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private void initViews(TopicSelectionHolder holder, View convertView) {
        holder.titleText = convertView.findViewById(R.id.title_text);
        holder.positionText = convertView.findViewById(R.id.position_text);
        holder.numText = convertView.findViewById(R.id.num_text);

    }

    public class TopicSelectionHolder {
        public TextView titleText;
        public TextView positionText;
        public TextView numText;
    }

}
