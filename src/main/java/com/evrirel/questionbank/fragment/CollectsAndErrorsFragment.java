/*
 * Shows the user's wrong-answer or collected questions for one subject, chosen by the "type"
 * argument, with a count for today and one for all time. setData reads the "wrong" or "collect"
 * table filtered by subjectType and, when QuestionBankHelper.chapterModelList has entries, by
 * chapter conditions, then fills the labels and sets the click listeners. Tapping a box loads the
 * joined question rows into Configuration.questionList and opens AnswerActivity. The clear action
 * deletes the matching rows after a confirm dialog. setData runs again on resume and after a
 * clear, so counts and listeners are rebuilt each time.
 */
package com.evrirel.questionbank.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.dialog.HintDialog;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.utils.DateUtil;

/**
*@描述：我的错题和收藏
*/
public class CollectsAndErrorsFragment extends Fragment {
    private TextView numText,typeText,clearText;//总题数，标题，清空
    private TextView todayText,todayNumText,allText,allNumtText;//今日错题（收藏），多少题，全部错题（收藏），多少题
    private RelativeLayout vipBox,todayBox,allBox;//vip通道,今日错题（收藏），全部错题（收藏）布局
    private ImageView todayImg,allImg;//今日和全部图标
    private int type,subjectType;//type=0 错题，其他 收藏
    private SQLiteDatabase db;
    private String tables;//数据库表名
    private String date;//今日日期
    /**
     * Scratch values for the model being read in setData's loop; after the loop they hold the last
     * model's ids.
     */
    int chapterId=0,sub_chapter_id=0,course_id=0;
    /**
     * OR-joined chapter filter rebuilt by setData; only the click queries use it, and they wrap it
     * in parentheses.
     */
    String sql="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; both keys default to 0, so a missing type gives the
        // wrong-answer view.
        type=getArguments().getInt("type",0);
        subjectType=getArguments().getInt("subjectType",0);
        // This handle is shared by setData and the listeners, which fetch it again from DbManager
        // if it has been closed.
        db= DbManager.getIntance(getActivity()).getReadableDatabase();
        // Computed once, as yyyy-MM-dd text, and compared with the date column in the today
        // queries.
        date= DateUtil.getDateToString(System.currentTimeMillis(),"yyyy-MM-dd");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_collect_and_error,null);
        numText=view.findViewById(R.id.num_text);
        typeText=view.findViewById(R.id.type_text);
        clearText=view.findViewById(R.id.clear_text);
        todayText=view.findViewById(R.id.today_text);
        todayNumText=view.findViewById(R.id.today_num_text);
        allText=view.findViewById(R.id.all_text);
        allNumtText=view.findViewById(R.id.all_num_text);
        vipBox=view.findViewById(R.id.vip_box);
        todayBox=view.findViewById(R.id.today_box);
        allBox=view.findViewById(R.id.all_box);
        todayImg=view.findViewById(R.id.today_img);
        allImg=view.findViewById(R.id.all_img);
        // setData writes straight into the views found above, so it must run after all of them are
        // assigned.
        setData();
        return view;
    }

    /**
     * Builds the chapter filter, counts today's and all rows, updates the views, and replaces the
     * three click listeners; the counts are fixed into the listeners until the next call.
     */
    private void setData() {

        for(int i=0;i<QuestionBankHelper.chapterModelList.size();i++){
            chapterId=QuestionBankHelper.chapterModelList.get(i).chapter_id;
            sub_chapter_id=QuestionBankHelper.chapterModelList.get(i).sub_chapter_id;
            course_id=QuestionBankHelper.chapterModelList.get(i).course_id;
            // Example: a model with chapter_id=3, sub_chapter_id=0, course_id=5 gives "
            // b.chapter_id=3 and b.course_id=5"; a model with all ids 0 stays " 1=1", so it
            // matches every row.
            String con=" 1=1";
            if(chapterId>0)con="  b.chapter_id="+chapterId;
            if(sub_chapter_id>0) con=con+ " and b.sub_chapter_id="+sub_chapter_id;
            if(course_id>0)con=con+ " and b.course_id="+course_id;
            // The first model starts sql afresh, dropping the previous call's value; with an empty
            // list sql keeps its old text, but every query checks the list size first and then
            // leaves sql out.
            if(i==0){
                sql=con;
            }else{
                sql=sql+ " or "+con;
            }
        }

        Cursor todayCursor;
        if(type==0){
            typeText.setText("我的错题");
            todayText.setText("今日错题");
            allText.setText("全部错题");
            vipBox.setVisibility(View.GONE);
            tables="wrong";
            allImg.setBackgroundResource(R.mipmap.error_all_img);
            todayImg.setBackgroundResource(R.mipmap.error_today_img);
            // The count queries filter with QuestionBankHelper.getConditio(), not with the sql
            // string built above.
            if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
                // The date is quoted inline here, while the collect branch passes it as a bound
                // argument.
                todayCursor=db.rawQuery("select * from "+tables+" where"+" date='"+date+"' and toptype_id="+subjectType+" and "+QuestionBankHelper.getConditio(),null);
            }else{
                todayCursor=db.rawQuery("select * from "+tables+" where"+" date='"+date+"' and toptype_id="+subjectType,null);
            }
        }else{
            typeText.setText("我的收藏");
            todayText.setText("今日收藏");
            allText.setText("全部收藏");
            vipBox.setVisibility(View.GONE);
            tables="collect";
            allImg.setBackgroundResource(R.mipmap.collect_all_img);
            todayImg.setBackgroundResource(R.mipmap.collect_today_img);
            if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
                todayCursor=db.rawQuery("select * from "+tables+" where date=? and toptype_id="+subjectType+" and "+QuestionBankHelper.getConditio(),new String[]{date});
            }else{
                todayCursor=db.rawQuery("select * from "+tables+" where date=? and toptype_id="+subjectType,new String[]{date});
            }
        }
        //全部错题或收藏
        Cursor allCursor;
        if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
            allCursor=db.rawQuery("select * from "+tables+" where toptype_id="+subjectType+" and "+QuestionBankHelper.getConditio(),null);
        }else{
            allCursor=db.rawQuery("select * from "+tables+" where toptype_id="+subjectType,null);
        }
        // The today query adds a date term to the same conditions, so an empty all-time result
        // means both boxes and the clear action are hidden.
        if(allCursor.getCount()==0){
            vipBox.setVisibility(View.GONE);
            todayBox.setVisibility(View.GONE);
            allBox.setVisibility(View.GONE);
            clearText.setVisibility(View.GONE);
        }else{
            todayBox.setVisibility(View.VISIBLE);
            allBox.setVisibility(View.VISIBLE);
            clearText.setVisibility(View.VISIBLE);
        }
        //多少题
        todayNumText.setText(Html.fromHtml("共 <font color="+getResources().getColor(R.color.color_blue)+">"+todayCursor.getCount()+"</font> 题"));
        // Each count is placed inside a font tag whose color is the integer value of color_blue.
        allNumtText.setText(Html.fromHtml("共 <font color="+getResources().getColor(R.color.color_blue)+">"+allCursor.getCount()+"</font> 题"));
        // The header number shows the all-time count.
        numText.setText(""+allCursor.getCount());
        // The counts are copied into finals so the listeners can read them; the cursors are closed
        // right away because only the counts are needed.
        final int todayCount=todayCursor.getCount(),allCount=allCursor.getCount();
        todayCursor.close();
        allCursor.close();



        todayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count shows a toast and returns before any query runs.
                if(todayCount==0){
                    if(type==0){
                        Toast.makeText(getActivity(),"暂无错题",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(),"暂无收藏",Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // The handle is fetched again if something closed it after setData ran.
                if(!db.isOpen())
                    db=DbManager.getIntance(getActivity()).getReadableDatabase();
                Cursor cursor;
                if(type==0){
                    if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
                        // The left outer join keeps every saved row even without a matching
                        // cxt_question row; the parentheses keep the ORs inside sql from escaping
                        // the date and toptype_id terms.
                        cursor=db.rawQuery("select * from "+tables+" as a left outer join cxt_question as b on a.q_id = b.question_id where date='"+date+"' and toptype_id= "+subjectType+" and "+"("+sql+")",null);
                    }else{
                        cursor=db.rawQuery("select * from "+tables+" as a left outer join cxt_question as b on a.q_id = b.question_id where date='"+date+"' and toptype_id= "+subjectType,null);
                    }
                }else{
                    if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
                        cursor=db.rawQuery("select * from "+tables+" as a left outer join cxt_question as b on a.q_id = b.question_id where date=? and toptype_id="+subjectType+" and "+"("+sql+")",new String[]{date});
                    }else{
                        cursor=db.rawQuery("select * from "+tables+" as a left outer join cxt_question as b on a.q_id = b.question_id where date=? and toptype_id="+subjectType,new String[]{date});
                    }
                }

                // The rows are placed in the static list before AnswerActivity is started; the
                // cursor is closed only after DbManager.getData has taken the data from it.
                Configuration.questionList = DbManager.getData(getActivity(),cursor);
                cursor.close();
                Intent intent = new Intent(getActivity(), AnswerActivity.class);
                // Wrong answers pass 1111 from either box; collections pass 199 from the today box
                // and 2852 from the all box.
                intent.putExtra("type", type==0 ? 1111 : 199);
                intent.putExtra("subjectType", subjectType);
                intent.putExtra("showDelete", true);
                // NEW_TASK lets the activity start from the activity context returned by
                // getActivity().
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Same flow as the today box, but the query has no date term and uses allCount.
        allBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allCount==0){
                    if(type==0){
                        Toast.makeText(getActivity(),"暂无错题",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(),"暂无收藏",Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                if(!db.isOpen())
                    db=DbManager.getIntance(getActivity()).getReadableDatabase();
                Cursor cursor;
                if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
                    // Matches all saved rows for the subject and chapter filter, whatever their
                    // date.
                    cursor=db.rawQuery("select * from "+tables+" as a left outer join cxt_question as b on a.q_id = b.question_id  where toptype_id= "+subjectType+" and "+"("+sql+")",null);
                }else{
                    cursor=db.rawQuery("select * from "+tables+" as a left outer join cxt_question as b on a.q_id = b.question_id  where toptype_id= "+subjectType,null);
                }
                Configuration.questionList = DbManager.getData(getActivity(),cursor);
                cursor.close();
                Intent intent = new Intent(getActivity(), AnswerActivity.class);
                intent.putExtra("type", type==0 ? 1111 : 2852);
                intent.putExtra("subjectType", subjectType);
                intent.putExtra("showDelete", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });


        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt wording follows type: all wrong answers or all collections.
                HintDialog dialog=new HintDialog(getActivity(),R.style.mc_share_dialog_style,type==0 ?"是否删除全部错题" : "是否删除全部收藏");
                dialog.setListener(new HintDialog.DialogClickLisener(){

                    @Override
                    public void positive() {
                        // The handle is fetched again before the delete runs.
                        db=DbManager.getIntance(getActivity()).getReadableDatabase();
                        if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
                            // Deletes under the same conditions the all-time count used, so the
                            // rows removed are the ones counted.
                            db.execSQL("DELETE FROM "+tables+" where toptype_id="+subjectType+" and "+QuestionBankHelper.getConditio());
                        }else{
                            db.execSQL("DELETE FROM "+tables+" where toptype_id="+subjectType);
                        }

                        // Re-running setData refreshes the counts; with no rows left, the boxes
                        // and the clear action are hidden.
                        setData();
                    }

                    @Override
                    public void nativee() {

                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // setData runs on every resume, so the counts and listeners reflect changes made while the
        // fragment was away.
        if(!db.isOpen())
            db=DbManager.getIntance(getActivity()).getReadableDatabase();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
