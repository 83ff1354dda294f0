/*
 * Lists chapter groups, each a list of questions from one chapter, and shows the first question's
 * chapter name with the group's size. A tap hands the group to AnswerActivity through
 * Configuration.questionList. setEmphasis and setSubjectType are read in getView and in the click,
 * so they must be set before the rows are drawn.
 */
package com.evrirel.questionbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.ui.AnswerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The knowledge points (chapters) of a subject with their question counts; a tap practises the
 * chapter's questions in AnswerActivity (type = the chapter id).
 */
public class KnowledgePointsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<List<QuestionModel>> list;
    private boolean emphasis;
    private int subjectType;

    public KnowledgePointsAdapter(Context context, List<List<QuestionModel>> list) {
        this.mContext = context;
        this.list = list;
    }

    /** Key points: the count reads as key questions. */
    public void setEmphasis(boolean emphasis) {
        this.emphasis = emphasis;
    }

    public void setSubjectType(int subjectType) {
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
        // Each group must hold at least one question, because the title and the chapter id come
        // from entry 0. getKnowledgePointsList only creates a group when it adds a question to it.
        final List<QuestionModel> questions = list.get(position);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(questions.get(0).chapter_name);
        ((TextView) convertView.findViewById(R.id.num_text)).setText(questions.size() + (emphasis ? "道重点题" : "题"));
        // The listener is set again on every bind because a recycled row would otherwise keep the
        // listener of the group it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A copy, so changes the answer screen makes to questionList leave this adapter's
                // group as it was.
                Configuration.questionList = new ArrayList<>(questions);
                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("type", questions.get(0).chapter_id);
                intent.putExtra("subjectType", subjectType);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
