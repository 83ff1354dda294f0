/*
 * Shows two lists for one subject: knowledge points from Configuration.getKnowledgePointsList and
 * question types from the inherited getData, whose adapter also gets the readable database. It
 * reuses its parent activity's data and database field. initActions adds no handlers, and onResume
 * only calls the parent.
 */
package com.evrirel.questionbank.ui;

import android.os.Build;
import android.view.View;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.KnowledgePointsAdapter;
import com.evrirel.questionbank.adapter.TopicSelectionAdapter;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.view.CustomListView;

/**
 * 题型及知识点练习
 */
public class TopicSelectionAndKnowledgePointsActivity extends TopicSelectionActivity {
	private CustomListView listView;
	private TopicSelectionAdapter adapter;
	
	private CustomListView knowledgeListview;
	private KnowledgePointsAdapter knowledgePointsAdapter;
	private int subjectType;
	@Override
	protected void initData() {
		super.initData();
		
		// The default is this field's own current value, which is 0 on first read, so a missing
		// extra leaves subjectType at 0.
		subjectType = getIntent().getIntExtra("subjectType", subjectType);
		
	}

	@Override
	protected void initViews() {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(option);
		}
		
		setContentView(R.layout.activity_topic_selection_and_knowledge);
		
		initDefaultViews();
		
		titleText.setText("题型及知识点练习");
				
		listView = (CustomListView) findViewById(R.id.list_view);
		knowledgeListview = (CustomListView) findViewById(R.id.knowledage_list_view);
		
		// db is not declared here. It is the field inherited from TopicSelectionActivity, set here
		// before the question-type adapter needs it.
		db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
		knowledgePointsAdapter = new KnowledgePointsAdapter(mContext, Configuration.getKnowledgePointsList(getApplicationContext(),subjectType,false));
		knowledgePointsAdapter.setSubjectType(subjectType);
		knowledgeListview.setAdapter(knowledgePointsAdapter);
		
		// getData is not defined here, so the question-type rows come from the parent class.
		adapter = new TopicSelectionAdapter(mContext, getData(), db,subjectType);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initActions() {
		
	}

}
