/*
 * Shows one row per question type with its count in cxt_question for the given subject. A tap
 * loads that type's questions into Configuration.questionList and opens AnswerActivity. The
 * database and the subject are fixed at construction, and each row's count is queried again every
 * time the row is bound.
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
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.SpecialPracticeActivity.SpecialPracticeModel;

import java.util.List;

/**
 * The question types of a subject with their counts; a tap practises that type in AnswerActivity
 * (type 300 + question_type, kept apart from the tag ids).
 */
public class TopicSelectionAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SpecialPracticeModel> list;
    private final SQLiteDatabase db;
    private final int subjectType;

    public TopicSelectionAdapter(Context context, List<SpecialPracticeModel> list, SQLiteDatabase db, int subjectType) {
        this.mContext = context;
        this.list = list;
        this.db = db;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_points, viewGroup, false);
        }
        final SpecialPracticeModel item = list.get(position);
        // item.tagId is matched against question_type. Both values go into the query as string
        // arguments, which are shared by the count query and the load on tap.
        final String[] args = {"" + item.tagId, "" + subjectType};
        Cursor cursor = db.rawQuery("select * from cxt_question where question_type=? and subject_id=?", args);
        // Only the row count is needed here, so the cursor is closed at once. num is captured for
        // the click handler below.
        final int num = cursor.getCount();
        cursor.close();
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.tagName);
        ((TextView) convertView.findViewById(R.id.num_text)).setText(num + "题");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type with no questions shows a toast instead of opening an empty answer
                // screen.
                if (num == 0) {
                    Toast.makeText(mContext, "该类型没有题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is read when the row is tapped, ordered by sort descending and then by
                // question_id, so it reflects the database at that moment.
                Configuration.questionList = DbManager.getData(mContext, db.rawQuery("select * from cxt_question where question_type=? and subject_id=? order by sort desc, question_id asc", args));
                Intent intent = new Intent(mContext, AnswerActivity.class);
                // The type extra is tagId plus 300. For example, question_type 2 is sent as 302.
                intent.putExtra("type", 300 + item.tagId);
                intent.putExtra("subjectType", subjectType);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
