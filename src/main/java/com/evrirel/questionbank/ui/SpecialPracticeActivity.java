/*
 * Builds the special-practice screen for one subject. initData picks a 、-separated list of tag
 * names and a matching id array by subjectType, and getData pairs them into models for the grid
 * adapter. initViews also counts the rows of cxt_question with question_id above 2697 for that
 * subject and keeps the query in the sql field. The click handler on the new-questions box reruns
 * that query, loads the rows into the shared Configuration.questionList and opens AnswerActivity,
 * so it depends on initViews having set sql, and initViews depends on db, tags and ids from
 * initData.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.SpecialPracticeAdapter;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习
 */
public class SpecialPracticeActivity extends BaseActivity {

		private GridView listView;
		private SpecialPracticeAdapter adapter;
		private SQLiteDatabase db;
		/**
		 * Tag ids, matched by position to the names in tags; getData reads ids[i] for every split
		 * name, so both must hold the same number of entries.
		 */
		private int[] ids;
		private TextView newQuestionsText;
		private RelativeLayout new_questions_box;
		private int subjectType;
		private String sql;
		private String tags;
		@Override
		protected void initData() {
			super.initData();
			// A missing extra gives 1, and any value other than 1 takes the second tag set.
			subjectType = getIntent().getIntExtra("subjectType", 1);
			if(subjectType == 1){
				tags = "标志题、标线题、信号灯题、灯光题、时间题、手势题、仪表题、装置题、记分题、速度题、驾驶行为题、交通事故题、通行规则题、禁止行为题、驾驶证题、机动车登记题、科目考试题、处罚题、刑事责任题";
				// 19 names and 19 ids, paired in order: 标志题 gets id 1 here, and 39 in the other
				// branch.
				ids = new int[]{1,2,3,4,5,6,7,8,11,13,15,16,17,19,20,21, 22,23,24};
			}else{
				tags = "标志题、标线题、信号灯题、灯光题、手势题、距离题、仪表题、驾驶行为题、安全驾驶题、恶劣气象题、复杂道路题、高速公路题、危化品题、文明礼让题、险情预测题、夜间驾驶题、应急处置题、案例分析题、危险源辨识题";
				ids =  new int[]{39,40,41,42,44,50,45,53,63,64,65,66,67,68,69,70,71,72,73};
			}
			db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
		}

		@Override
		protected void initViews() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				View decorView = getWindow().getDecorView();
				// OR-ing keeps the flags already set and adds dark status-bar icons, which exist
				// only from API 23 (M), hence the version check.
				int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				decorView.setSystemUiVisibility(option);
			}
			setContentView(R.layout.activity_special_practice);
			
			initDefaultViews();
			
			titleText.setText("专项练习");
			
			listView = (GridView) findViewById(R.id.list_view);
			newQuestionsText = (TextView) findViewById(R.id.new_questions_text);
			new_questions_box = (RelativeLayout) findViewById(R.id.new_questions_box);
			adapter = new SpecialPracticeAdapter(mContext,subjectType);
			// getData uses tags and ids, so initData must already have run.
			adapter.setList(getData());
			listView.setAdapter(adapter);
			
			// Stored in a field because the click handler reruns the same query to load the
			// questions it counted here.
			sql = "select * from cxt_question where question_id>2697 and subject_id="+subjectType;
			Cursor cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();
			cursor.close();
			newQuestionsText.setText("共 "+count+" 道题");
		}
		
		@Override
		protected void initActions() {
			
			new_questions_box.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (QuestionBankHelper.buriedPointListener != null) {
						QuestionBankHelper.buriedPointListener.onClick(
								SharedPreferencesDB.getInstance(mContext).getLicenceId(),
								subjectType, 200, "新规题");
					}
					// The database may have been closed since initData, so it is reopened before
					// querying.
					if(!db.isOpen()){
						db = DbManager.getIntance(mContext).getReadableDatabase();
					}
					Cursor cursor = db.rawQuery(sql, null);
					// The rows are handed to AnswerActivity through the static
					// Configuration.questionList, not through the intent.
					Configuration.questionList = DbManager.getData(mContext, cursor);
					Intent intent = new Intent(mContext, AnswerActivity.class);
					intent.putExtra("type", 2698);
					intent.putExtra("subjectType", subjectType);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			
		}

		/**
		 * 专项练习
		 */
		private List<SpecialPracticeModel> getData() {
			List<SpecialPracticeModel> list = new ArrayList<SpecialPracticeModel>();
			// Splitting on 、 gives one model per tag name, and the id at the same index is paired
			// with it.
			String[] items = tags.split("、");
			for(int i = 0;i<items.length;i++){
				SpecialPracticeModel item = new SpecialPracticeModel();
				item.tagId = ids[i];
				item.tagName = items[i];
				list.add(item);
			}
			return list;
		}

		public static class SpecialPracticeModel{
		public String tagName;
		public int tagId;
	}
}
